/*
 * Drives the BrisaRio and GraphTester applets end to end through stubs.AppletViewer, which loads,
 * inits and starts an applet from its HTML page inside a Frame. The tests then send it mouse and
 * key events and check its fields, the viewer's status label and console output captured from it.
 * The viewer and applet fields are set by open and openBrisaRio, and the other helpers and close()
 * read them. After each test, close() stops any animation thread while it sleeps, disposes of the
 * frame and clears the static debug flag, so no test leaks state into the next. Graph runs and
 * animation are checked by polling with waitFor, which gives up after five seconds.
 */
package brisario;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import stubs.AppletViewer;

/** Each job of the applets, started from their pages by the host in stubs/ and used by mouse and key. */
class AppletJobsTest {
    AppletViewer viewer;
    BrisaRioApplet applet;

    static URL page(String name) throws Exception {
	// The path is relative to the working directory, so pages and classes must already be built
	// into target/classes.
	return new File("target/classes/" + name).toURI().toURL();
    }

    void open(String name) throws Exception {
	viewer = new AppletViewer(page(name));
	viewer.open();
    }

    BrisaRioApplet openBrisaRio() throws Exception {
	open("BrisaRio.html");
	// The cast applet is kept in the field so the other helpers and close() can reach its controls
	// and thread.
	return applet = (BrisaRioApplet) viewer.applet;
    }

    Thread animation() {
	// For anything but a GraphTester this reads the BrisaRio field, so openBrisaRio must have set
	// it first.
	return viewer.applet instanceof GraphTester ? ((GraphTester)viewer.applet).theThread : applet.theThread;
    }

    /**
     * Calls the applet's stop() while its animation thread sleeps between steps: Thread.stop during
     * a draw can leave the AWT lock held for good.
     */
    void stopWhileAsleep() throws InterruptedException {
	Thread thread = animation();
	// TIMED_WAITING means the thread is in a timed wait such as a sleep between steps, not in the
	// middle of drawing.
	waitFor(() -> thread.getState() == Thread.State.TIMED_WAITING);
	viewer.applet.stop();
	// The join has a two-second bound, so a thread that keeps running fails the assertion instead
	// of hanging the test.
	thread.join(2000);
	assertFalse(thread.isAlive());
    }

    @AfterEach
    void close() throws InterruptedException {
	// The frame is null when a test only called load(), as the missing data file test does;
	// nothing was started then.
	if (viewer != null && viewer.frame != null) {
	    if (animation() != null)
		stopWhileAsleep();
	    viewer.frame.dispose();
	}
	// debug is static, so a test that turns it on with the D key would otherwise leave it on for
	// later tests.
	BrisaRioApplet.debug = false;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
	// The condition is polled every 10 ms against a 5000 ms deadline, and the test fails with
	// "timed out" once the deadline passes.
	long end = System.currentTimeMillis() + 5000;
	while (!condition.getAsBoolean()) {
	    assertTrue(System.currentTimeMillis() < end, "timed out");
	    Thread.sleep(10);
	}
    }

    /** What r prints to standard output, or to standard error when err is true. */
    static String capture(boolean err, Runnable r) {
	PrintStream old = err ? System.err : System.out;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	PrintStream into = new PrintStream(bytes, true);
	if (err) System.setErr(into); else System.setOut(into);
	try {
	    r.run();
	} finally {
	    // The stream is restored in finally, so a runnable that throws does not leave System.out
	    // or System.err redirected for later tests.
	    if (err) System.setErr(old); else System.setOut(old);
	}
	return bytes.toString();
    }

    /**
     * Counts non-zero bytes across all five nested levels of the table; 0 means nothing was read
     * into it.
     */
    static int nonZero(BrisaRioApplet applet) {
	int count = 0;
	for (byte[][][][][] row : applet.data)
	    for (byte[][][][] cloud : row)
		for (byte[][][] inversion : cloud)
		    for (byte[][] temperature : inversion)
			for (byte[] curve : temperature)
			    for (byte b : curve)
				if (b != 0) count++;
	return count;
    }

    Dial[] dials() {
	return new Dial[] { applet.cartruck, applet.offroad, applet.industry, applet.consumer };
    }

    /** Clicks each emission dial dx from its centre on the horizontal: -27 is none, 27 twice. */
    void setDials(int dx) {
	// (34, 56) is the dial centre, so each click lands on the centre row, left of centre for a
	// negative dx.
	for (Dial dial : dials())
	    UserEvents.click(dial, 34 + dx, 56);
    }

    /** Presses Start and returns the hazard level once the run has finished. */
    int runGraph() throws InterruptedException {
	UserEvents.click(applet.begin, 10, 10);
	// Polls until running is false, then checks that the hazard shown matches the highest level
	// the graph reached.
	waitFor(() -> !applet.running);
	assertEquals(applet.graph.maxLevel(), applet.hazard.currentLevel);
	return applet.hazard.currentLevel;
    }

    /**
     * These are the values at start-up and after Reset: emission dials and population at step 2,
     * wind, inversion and cloud at 1, temperature at 2, and the city counts those settings give.
     */
    void assertMidSettings() {
	for (Dial dial : dials())
	    assertEquals(2, (int)dial.discreteSetting());
	assertEquals(2, applet.population.discreteSetting());
	assertEquals(1, applet.wind.discreteSetting());
	assertEquals(1, applet.invlayer.setting());
	assertEquals(1, applet.cloud.setting());
	assertEquals(2, applet.temperature.setting());
	CityScape city = applet.city;
	assertEquals(5, city.cars.count());
	assertEquals(8, city.houses.count());
	assertEquals(2, city.factories.count());
	assertEquals(2, city.planes.count());
	assertEquals(2, city.trains.count());
	assertEquals(10, city.clouds.count());
	assertEquals(1, city.inversionLayer);
	assertEquals(100, city.temp);
	assertEquals(2, applet.windmill.rate);
    }

    @Test
    void startUpLoadsTheTableAndEveryImageAndShowsTheMidSettings() throws Exception {
	openBrisaRio();
	assertTrue(nonZero(applet) > 0);

	CityScape city = applet.city;
	List<Image> images = new ArrayList<>(List.of(city.sky, city.inversion, city.city, city.ground,
						       city.banksign, applet.graph.maxMarker, applet.windmill.base));
	images.addAll(List.of(applet.cartruck.images));
	images.addAll(List.of(applet.windmill.tines));
	for (RadioPanel panel : new RadioPanel[] { applet.invlayer, applet.cloud })
	    for (ThreeDButton button : panel.buttons)
		images.add(button.image);
	for (BrisaRioLabel label : applet.labels)
	    if (label.image != null)
		images.add(label.image);
	for (Image[] fumes : House.fumes)
	    images.addAll(List.of(fumes));
	for (ObjectManager manager : new ObjectManager[] { city.planes, city.cars, city.houses, city.clouds,
							   city.trains, city.factories })
	    for (AnimatedObject object : manager.objects)
		images.add(object.image);
	// Every image is tracked under ID 0, so waitForAll blocks until each has loaded or failed, and
	// isErrorAny reports any failure.
	MediaTracker tracker = new MediaTracker(applet);
	for (Image image : images)
	    tracker.addImage(image, 0);
	tracker.waitForAll();
	assertFalse(tracker.isErrorAny());

	assertMidSettings();
    }

    @Test
    void anEmissionDialSetsItsLevelInTheCityAndTheBars() throws Exception {
	openBrisaRio();
	double before = applet.emissions.rog[0];
	// A click 27 pixels right of centre gives the top level, 4: cars go from 5 to 12 and rog[0]
	// doubles.
	UserEvents.click(applet.cartruck, 34 + 27, 56);
	assertEquals(4, (int)applet.cartruck.discreteSetting());
	assertEquals(12, applet.city.cars.count());
	assertEquals(2 * before, applet.emissions.rog[0], 1e-9);
	assertEquals("twice current level", viewer.status.getText());
    }

    @Test
    void thePopulationSliderSetsHousesAndEmissions() throws Exception {
	openBrisaRio();
	double before = applet.emissions.rog[0];
	// This click sets twice the current population: houses go from 8 to 16, while rog[0] rises by
	// only half.
	UserEvents.click(applet.population, 20, 1);
	assertEquals(16, applet.city.houses.count());
	assertEquals(1.5 * before, applet.emissions.rog[0], 1e-9);
	assertEquals("Twice Current Population", viewer.status.getText());
    }

    @Test
    void theWeatherControlsChangeTheCity() throws Exception {
	openBrisaRio();
	AnimatedObject cloud = applet.city.clouds.objects[0];
	double speed = Math.abs(cloud.vx);
	// The wind click takes the windmill rate from 2 to 6 and triples the cloud speed; abs keeps
	// the check independent of drift direction.
	UserEvents.click(applet.wind, 9, 1);
	assertEquals(6, applet.windmill.rate);
	assertEquals(3 * speed, Math.abs(cloud.vx), 1e-9);

	UserEvents.click(applet.invlayer.buttons[2], 5, 5);
	assertEquals(2, applet.city.inversionLayer);
	UserEvents.click(applet.cloud.buttons[2], 5, 5);
	assertEquals(20, applet.city.clouds.count());
	UserEvents.click(applet.temperature, 10, 0);
	assertEquals(120, applet.city.temp);
    }

    @Test
    void startPlotsTheGraphAndSetsTheHazardThatTheSettingsGive() throws Exception {
	openBrisaRio();
	// With every emission dial at none, the hazard is 0 and the scroller stays empty.
	setDials(-27);
	assertEquals(0, runGraph());
	assertEquals("", applet.scroller.message);

	setDials(27);
	int high = runGraph();
	assertTrue(high > 0);
	// The scroller shows the message for the level reached, followed by twelve dots.
	assertEquals(HazardCanvas.messages[high] + "............", applet.scroller.message);
    }

    @Test
    void resetPutsEverythingBack() throws Exception {
	openBrisaRio();
	setDials(27);
	UserEvents.click(applet.population, 20, 1);
	UserEvents.click(applet.wind, 9, 1);
	UserEvents.click(applet.invlayer.buttons[2], 5, 5);
	UserEvents.click(applet.cloud.buttons[0], 5, 5);
	UserEvents.click(applet.temperature, 10, 0);
	assertTrue(runGraph() > 0);

	// Every control was moved and a graph was run, so Reset must restore all of the mid settings,
	// clear the hazard and scroller, and rewind the graph to position 0.
	UserEvents.click(applet.resetButton, 10, 10);
	assertMidSettings();
	assertEquals(0, applet.hazard.currentLevel);
	assertEquals("", applet.scroller.message);
	assertEquals(0, applet.graph.position);
    }

    @Test
    void helpOpensTheHelpPage() throws Exception {
	openBrisaRio();
	// The click at (198, 77) is in the applet's own coordinates; the viewer's showDocument prints
	// the URL to standard output, which is captured here.
	String out = capture(false, () -> UserEvents.click(applet, 198, 77));
	assertEquals("showDocument: " + new URL(viewer.codeBase, "help.html"), out.trim());
    }

    @Test
    void hoveringOverAControlShowsItsInfo() throws Exception {
	openBrisaRio();
	// MOUSE_MOVED is dispatched like a hover, and the text is read back from the viewer's status
	// label.
	UserEvents.mouse(applet.cartruck, MouseEvent.MOUSE_MOVED, 30, 30);
	assertTrue(viewer.status.getText().startsWith("Passenger vehicles"));
	UserEvents.mouse(applet.invlayer.buttons[0], MouseEvent.MOUSE_MOVED, 5, 5);
	assertEquals("No inversion layer.", viewer.status.getText());
    }

    @Test
    void theDKeyTogglesDebugOutput() throws Exception {
	openBrisaRio();
	// The lower-case d turns debug on, so the Start click then writes its index trace to standard
	// error.
	UserEvents.typeKey(applet, 'd');
	String err = capture(true, () -> UserEvents.click(applet.begin, 10, 10));
	assertTrue(err.contains("rognox index: "), err);
	// The upper-case D is also handled and turns debug back off.
	UserEvents.typeKey(applet, 'D');
	assertFalse(BrisaRioApplet.debug);
    }

    @Test
    void stopAndStartStopAndRestartTheAnimation() throws Exception {
	openBrisaRio();
	Thread first = applet.theThread;
	stopWhileAsleep();
	assertNull(applet.theThread);
	// lastTime stays fixed for 100 ms only if the stopped thread no longer advances the city.
	long stoppedAt = applet.city.lastTime;
	Thread.sleep(100);
	assertEquals(stoppedAt, applet.city.lastTime);

	// start() must create a new thread, checked by identity against the stopped one.
	applet.start();
	waitFor(() -> applet.city.lastTime > stoppedAt);
	assertNotSame(first, applet.theThread);
    }

    @Test
    void graphTesterPlotsItsSampleAndAClickReplaysIt() throws Exception {
	open("GraphTester.html");
	GraphingCanvas graph = ((GraphTester)viewer.applet).graph;
	// GraphTester plots its sample on its own once started; when running clears, the position is
	// at the last index.
	waitFor(() -> !graph.running);
	assertEquals(graph.values.length - 1, graph.position);

	UserEvents.click(graph, 150, 80);
	// The first wait sees the replay begin, by position dropping below the end; the second waits
	// for it to finish.
	waitFor(() -> graph.position < graph.values.length - 1);
	waitFor(() -> !graph.running);
	assertEquals(graph.values.length - 1, graph.position);
    }

    @Test
    void aMissingDataFileLeavesTheTableEmpty() throws Exception {
	// Only load() is called, with no init, frame or start, so readData can be run directly against
	// the overridden datafile param.
	viewer = new AppletViewer(page("BrisaRio.html"));
	viewer.params.put("datafile", "missing.dat");
	BrisaRioApplet applet = (BrisaRioApplet) viewer.load();
	String err = capture(true, applet::readData);
	assertTrue(err.startsWith("Error loading database..."), err);
	assertEquals(0, nonZero(applet));
    }

    @Test
    void anOutOfRangeHazardLevelIsForcedIntoRange() {
	ScrollingText scroller = new ScrollingText();
	HazardCanvas hazard = new HazardCanvas(scroller);
	// setLevel clamps 9 down to 5 and -3 up to 0, and level 0 leaves the scroller message empty.
	hazard.setLevel(9);
	assertEquals(5, hazard.currentLevel);
	assertEquals(HazardCanvas.messages[5] + "............", scroller.message);
	hazard.setLevel(-3);
	assertEquals(0, hazard.currentLevel);
	assertEquals("", scroller.message);
    }
}
