/*
 * Tests the wwCam applet by running it inside AppletHost against a PNG written to a temporary
 * folder. Each test rewrites or deletes that file, then polls until the applet paints the expected
 * colour and its container takes the expected size. Checks read the applet's output by painting it
 * into an off-screen image and sampling one corner pixel. The window title stands in for the
 * status line, and close stops and disposes any host a test started.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class wwCamTest {

    @TempDir
    Path folder;

    File file;
    wwCam cam = new wwCam();
    AppletHost host;

    @AfterEach
    void close() {
        if (host != null) {
            host.stop();
            host.frame.dispose();
        }
    }

    /**
     * Writes over the same file that the applet was given, so a reload sees the new colour and
     * size.
     */
    void write(Color color, int width, int height) throws Exception {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        ImageIO.write(picture, "png", file);
    }

    // Starts wwCam through the host, as main does, on a red 40x30 picture.
    void start() throws Exception {
        file = folder.resolve("cam.png").toFile();
        write(Color.RED, 40, 30);
        host = new AppletHost(cam, "filename=" + file, "copyright=" + cam.copyright);
    }

    // The colour that the applet paints at the corner of a picture of that size, or black.
    int painted(int width, int height) {
        BufferedImage screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        cam.paint(screen.getGraphics());
        // The mask drops the alpha byte so the value can be compared with Color.getRGB() masked
        // the same way; for example, red gives 0xFF0000. An unpainted screen stays 0, which is
        // black.
        return screen.getRGB(width - 1, height - 1) & 0xffffff;
    }

    boolean shows(Color color, int width, int height) {
        // The check also requires the applet's parent container to have been resized to the
        // picture's dimensions.
        return painted(width, height) == (color.getRGB() & 0xffffff)
                && cam.getParent().getSize().equals(new Dimension(width, height));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 5000 ms and fails with "timed out"; a condition that is
        // already true returns without sleeping.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(20);
        }
    }

    @Test
    void startShowsThePictureAtItsSize() throws Exception {
        start();
        await(() -> shows(Color.RED, 40, 30));
    }

    @Test
    void wrongCopyrightRefusesTheStart() {
        SecurityException e = assertThrows(SecurityException.class,
                () -> new AppletHost(cam, "filename=cam.png", "copyright=" + cam.copyright + "!"));
        assertEquals("Invalid Copyright", e.getMessage());
    }

    @Test
    void reloadShowsTheReplacedPictureAtItsSize() throws Exception {
        start();
        await(() -> shows(Color.RED, 40, 30));
        write(Color.BLUE, 60, 50);
        await(() -> shows(Color.BLUE, 60, 50));
    }

    @Test
    void missingFilePaintsNothingUntilItIsBack() throws Exception {
        start();
        await(() -> shows(Color.RED, 40, 30));
        assertTrue(file.delete());
        // Once the file is gone, the corner must read 0, meaning nothing was drawn.
        await(() -> painted(40, 30) == 0);
        write(Color.GREEN, 40, 30);
        await(() -> shows(Color.GREEN, 40, 30));
    }

    @Test
    void mouseOverSetsTheStatusAndLeavingClearsIt() throws Exception {
        start();
        cam.dispatchEvent(new MouseEvent(cam, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
        assertEquals("Northwind Cam", host.frame.getTitle());
        cam.dispatchEvent(new MouseEvent(cam, MouseEvent.MOUSE_EXITED, 0, 0, 5, 5, 0, false));
        assertEquals("", host.frame.getTitle());
    }

    @Test
    void stoppedPictureDoesNotFollowTheFileUntilStarted() throws Exception {
        start();
        await(() -> shows(Color.RED, 40, 30));
        host.stop();
        write(Color.BLUE, 40, 30);
        // Gives a running applet time to pick up the blue file, so the red result shows that stop
        // halted reloading.
        Thread.sleep(1000);
        assertTrue(shows(Color.RED, 40, 30));
        host.start();
        await(() -> shows(Color.BLUE, 40, 30));
    }
}
