/*
 * A stand-in for the applet host (a browser plug-in or appletviewer), which JDK 17 does not have.
 * It reads the first <applet> tag of an HTML page, loads the applet from its code base and runs it
 * in a Frame with a status line, doing the host's part and no more. There is no browser here, so
 * showDocument prints the URL it is given.
 *
 *     java stubs/AppletViewer.java target/classes/BrisaRio.html
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {
    private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
	Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>",
	Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile(
	"([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    public final URL page;
    public final URL codeBase;
    public final String code;
    public final int width, height;
    /** The page's params, by lower-case name. */
    public final Map<String, String> params = new HashMap<>();
    public final Label status = new Label();
    public Applet applet;
    public Frame frame;
    boolean active;

    public static void main(String[] args) throws Exception {
	new AppletViewer(new File(args[0]).toURI().toURL()).open();
    }

    public AppletViewer(URL page) throws IOException {
	this.page = page;
	String html;
	try (InputStream in = page.openStream()) {
	    html = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
	}
	Matcher tag = APPLET.matcher(html);
	if (!tag.find())
	    throw new IOException("no <applet> tag in " + page);
	Map<String, String> attributes = attributes(tag.group(1));
	code = attributes.get("code").replaceFirst("\\.class$", "").replace('/', '.');
	width = Integer.parseInt(attributes.get("width"));
	height = Integer.parseInt(attributes.get("height"));
	String base = attributes.getOrDefault("codebase", ".");
	codeBase = new URL(page, base.endsWith("/") ? base : base + "/");
	Matcher param = PARAM.matcher(tag.group(2));
	while (param.find()) {
	    Map<String, String> p = attributes(param.group(1));
	    params.put(p.get("name").toLowerCase(), p.get("value"));
	}
    }

    private static Map<String, String> attributes(String text) {
	Map<String, String> result = new HashMap<>();
	Matcher m = ATTRIBUTE.matcher(text);
	while (m.find()) {
	    String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
	    result.put(m.group(1).toLowerCase(), value);
	}
	return result;
    }

    /** Loads the applet from the code base, gives it this stub and sizes it. */
    public Applet load() throws Exception {
	ClassLoader loader = new URLClassLoader(new URL[] { codeBase });
	applet = (Applet) loader.loadClass(code).getDeclaredConstructor().newInstance();
	applet.setStub(this);
	applet.resize(width, height);
	return applet;
    }

    /** As a host does: load and init the applet, show it with a status line, then start it. */
    public void open() throws Exception {
	load();
	applet.init();
	frame = new Frame(code);
	frame.add(applet, BorderLayout.CENTER);
	frame.add(status, BorderLayout.SOUTH);
	frame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		active = false;
		applet.stop();
		applet.destroy();
		System.exit(0);
	    }
	});
	frame.pack();
	frame.setVisible(true);
	applet.start();
	active = true;
    }

    // AppletStub

    public boolean isActive() {
	return active;
    }

    public URL getDocumentBase() {
	return page;
    }

    public URL getCodeBase() {
	return codeBase;
    }

    public String getParameter(String name) {
	return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
	return this;
    }

    public void appletResize(int width, int height) {
	applet.setPreferredSize(new Dimension(width, height));
	if (frame != null)
	    frame.pack();
    }

    // AppletContext

    public Image getImage(URL url) {
	return Toolkit.getDefaultToolkit().getImage(url);
    }

    public void showStatus(String text) {
	status.setText(text);
    }

    public void showDocument(URL url) {
	System.out.println("showDocument: " + url);
    }

    public void showDocument(URL url, String target) {
	System.out.println("showDocument: " + url + " " + target);
    }

    public AudioClip getAudioClip(URL url) {
	return null;
    }

    public Applet getApplet(String name) {
	return null;
    }

    public Enumeration<Applet> getApplets() {
	return null;
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
	return null;
    }

    public Iterator<String> getStreamKeys() {
	return null;
    }
}
