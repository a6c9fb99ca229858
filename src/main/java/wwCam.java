/*
 * Applet that keeps reloading the image file named by the "filename" parameter and shows the
 * latest complete copy. init queues the first load under tracker ID 0. The thread made by start
 * waits on that ID, copies each finished image into an offscreen buffer, resizes the parent when
 * the size changes, and queues the next load. paint draws that buffer.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Webcam image viewer applet.
 **/

public class wwCam extends Applet implements Runnable {

    // Tracks the loading of the webcam image.
    MediaTracker tracker;

    // Control Thread.
    Thread animator;

    // The new image.
    Image img = null;

    // The image currently displayed.
    Image image = null;

    // width.
    int width = 0;
    // height.
    int height = 0;

    // Delay between refreshes, in milliseconds.
    int refresh = 100;

    // the status string.
    String status = "";

    // the copyright
    String copyright = "Copyright (c) 2003 Willing Webcam";

    public void init() {
        if (getParameter("copyright") != null &&
                getParameter("copyright").equals(copyright)) {
            tracker = new MediaTracker(this);
            setBackground(Color.white);
            setVisible(true);
            status = "Northwind Cam is loading...";
            repaint();
            // The path resolves against the page's document base; ID 0 is used for every load.
            img = getImage(getDocumentBase(), getParameter("filename"));
            tracker.addImage(img, 0);
        } else {
            throw new SecurityException("Invalid Copyright");
        }
    }


    public boolean mouseExit(Event e, int x, int y) {
        showStatus("");
        return true;
    }

    public boolean mouseMove(Event e, int x, int y) {
        showStatus("Northwind Cam");
        return true;
    }

    public void start() {
        animator = new Thread(this);
        animator.start();
    }

    public void stop() {
        animator = null;
    }

    public void run() {
        status = "";

        try {
            // Blocks until the first load completes or fails; an interrupt here ends the thread
            // before the loop.
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            return;
        }

        Thread me = Thread.currentThread();
        // stop sets animator to null and start assigns a new thread, so an older thread fails this
        // check and exits.
        while (animator == me) {
            try {
                // Passing true also starts loading any tracked image not yet started.
                if (tracker.statusID(0, true) == MediaTracker.COMPLETE) {
                    // the loading has completed.
                    if (image != null) {
                        image.flush();
                        image = null;
                    }
                    // The copy gives paint a stable frame while img is dropped and reloaded.
                    image = createImage(img.getWidth(this), img.getHeight(this));
                    Graphics g = image.getGraphics();
                    g.drawImage(img, 0, 0, this);
                    g.dispose();

                    if (img != null) {
                        tracker.removeImage(img);
                        img.flush();
                        img = null;
                    }

                    // auto resize.
                    if (width != image.getWidth(this) ||
                            height != image.getHeight(this)) {
                        width = image.getWidth(this);
                        height = image.getHeight(this);
                        // Only a size change resizes the parent, e.g. going from 640x480 to
                        // 320x240; equal sizes skip this.
                        getParent().setSize(width, height);
                        getParent().invalidate();
                    }

                    img = getImage(getDocumentBase(), getParameter("filename"));
                    tracker.addImage(img, 0);
                    tracker.waitForID(0);
                } else if (tracker.statusID(0, true) == MediaTracker.ERRORED) {
                    // load Again
                    if (img != null) {
                        tracker.removeImage(img);
                        img.flush();
                        img = null;
                    }

                    img = getImage(getDocumentBase(), getParameter("filename"));
                    tracker.addImage(img, 0);
                    tracker.waitForID(0);
                } else {
                    // keep loading.
                    tracker.waitForID(0);
                }
                try {
                    // Waits refresh milliseconds (100 by default) between cycles; an interrupt
                    // ends the loop.
                    Thread.sleep(refresh);
                } catch (InterruptedException e) {
                    break;
                }
            } catch (Exception e) {
                // ignore.
            } finally {
                repaint();
            }
        }
    }

    /**
     * Calls paint directly, skipping the default background clear, so frames replace each other
     * without a blank flash.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        // If any tracked image has errored, nothing is drawn, status text included.
        if ((tracker.statusAll(false) & MediaTracker.ERRORED) != 0)
            return;

        if (image != null)
            g.drawImage(image, 0, 0, this);

        if (status != null)
            g.drawString(status, 10, 20);
    }
}
