/*
 * Stand-in for the applet host (a browser page or the JDK's appletviewer, both
 * gone from these machines): puts an applet in a Frame of the given size,
 * answers its parameters from name=value arguments, shows the frame, calls
 * init() while the applet is hidden (it has its peer, but is painted only
 * after init), shows it and calls start(), and stop() and destroy() when the
 * window closes.
 *
 *   java -cp target/chemtools.jar AppletHost <applet class> <width> <height> [name=value ...]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public class AppletHost implements AppletStub {
	private final Hashtable params = new Hashtable();

	public static void main(String[] args) throws Exception {
		if(args.length < 3) {
			System.out.println("usage: java AppletHost <applet class> <width> <height> [name=value ...]");
			System.exit(1);
		}
		final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		AppletHost host = new AppletHost();
		for(int i = 3; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if(eq > 0)
				host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		applet.setStub(host);

		final Frame frame = new Frame(args[0]);
		applet.setVisible(false);
		frame.add(applet);
		frame.addNotify();
		Insets ins = frame.getInsets();
		frame.setSize(Integer.parseInt(args[1]) + ins.left + ins.right,
			Integer.parseInt(args[2]) + ins.top + ins.bottom);
		frame.setVisible(true);
		applet.setSize(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		applet.init();
		applet.setVisible(true);
		frame.validate();
		applet.start();
	}

	/**
	 * This is always true, even before start() and after stop(), unlike the AppletStub contract.
	 */
	public boolean isActive() { return true; }

	public URL getDocumentBase() { return getCodeBase(); }

	public URL getCodeBase() {
		try {
			return new File(".").getAbsoluteFile().toURI().toURL();
		}
		catch(MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public String getParameter(String name) { return (String) params.get(name); }

	/**
	 * Applets that ask for a context get null here.
	 */
	public AppletContext getAppletContext() { return null; }

	public void appletResize(int width, int height) {}
}
