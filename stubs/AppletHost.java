/*
 * Stand-in for the browser or applet viewer that hosts the applet, which does not run on Java 17
 * here. It does the host's part and no more: the page's parameters, the document base, image
 * loading, the status line (the window's title) and the init, start, stop and destroy calls.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost extends WindowAdapter implements AppletStub, AppletContext {

    final Applet applet;

    // The page's parameters, as <param name=... value=...>.
    final Map<String, String> parameters = new HashMap<>();

    // The page's folder: the working directory.
    final URL documentBase = new File("").getAbsoluteFile().toURI().toURL();

    final Frame frame = new Frame();

    boolean active;

    /** Each argument is a page parameter, name=value. */
    public static void main(String[] args) throws MalformedURLException {
        new AppletHost(new wwCam(), args);
    }

    /** Hosts the applet as a browser does: setStub, init, show the window, start. */
    AppletHost(Applet applet, String... args) throws MalformedURLException {
        this.applet = applet;
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            parameters.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        applet.setStub(this);
        frame.add(applet);
        applet.init();
        frame.addWindowListener(this);
        appletResize(320, 240);
        frame.setVisible(true);
        start();
    }

    void start() {
        active = true;
        applet.start();
    }

    void stop() {
        active = false;
        applet.stop();
    }

    public void windowIconified(WindowEvent e) {
        stop();
    }

    public void windowDeiconified(WindowEvent e) {
        start();
    }

    public void windowClosing(WindowEvent e) {
        stop();
        applet.destroy();
        System.exit(0);
    }

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return documentBase;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        frame.pack();
    }

    /** Not cached, so each reload reads the file as it is now. */
    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    public void showStatus(String status) {
        frame.setTitle(status);
    }

    // wwCam calls none of the members below.

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.emptyEnumeration();
    }

    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
