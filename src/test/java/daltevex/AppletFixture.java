/*
 * Hosts an applet for a test. The fixture is the applet's stub and answers getParameter from
 * name=value pairs. It places the applet in a frame given a native peer by addNotify, then sizes
 * it and calls init and start before the constructor returns. close stops the applet and disposes
 * the frame. The static helpers encode scripts for the coded_formula parameter and collect
 * components of one type from a container tree.
 */
package daltevex;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Gives a test's applet its parameters and a displayable parent, then calls init and start. */
public class AppletFixture implements AppletStub {
    private final Map<String, String> params = new HashMap<String, String>();
    private final Frame frame = new Frame();
    public final Applet applet;

    public AppletFixture(Applet applet, int width, int height, String... nameValues) {
        this.applet = applet;
        // Each entry splits at its first '=', so "a=b=c" names a with the value b=c; an entry
        // without '=' makes substring throw.
        for (String nv : nameValues)
            params.put(nv.substring(0, nv.indexOf('=')), nv.substring(nv.indexOf('=') + 1));
        // The stub is set before init, so parameters can be read from init.
        applet.setStub(this);
        frame.setLayout(null);
        frame.add(applet);
        frame.addNotify();
        // The bounds are set before init, so init already sees the applet's final size.
        applet.setBounds(0, 0, width, height);
        applet.init();
        applet.start();
    }

    public void close() {
        applet.stop();
        frame.dispose();
    }

    /** A script coded as the applets' coded_formula: each byte as three digits of value+500. */
    public static String code(byte[] script) {
        StringBuilder sb = new StringBuilder();
        // A signed byte runs from -128 to 127, so b + 500 always has three digits; byte 65 is
        // written as 565.
        for (byte b : script) sb.append(b + 500);
        return sb.toString();
    }

    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> res = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) res.add(type.cast(child));
            // The search is depth-first and also descends into containers that matched, so nested
            // matches are listed after their parent.
            if (child instanceof Container) res.addAll(find((Container) child, type));
        }
        return res;
    }

    public String getParameter(String name) { return params.get(name); }
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) {}
}
