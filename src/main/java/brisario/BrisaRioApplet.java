/*
 * Runs an interactive smog simulator: `init` lays out dials, sliders, radio panels, a thermometer
 * and a city view at fixed pixel positions, and loads a table of 16-byte smog series from a data
 * file. Control changes flow through `action`, which pushes each setting into the `CityScape` and
 * refreshes the emissions chart. Pressing Start totals the ROG and NOx levels from population and
 * the four source dials, picks the nearest tabulated pair, indexes the table by the weather
 * settings and hands the bytes to the graph. A background thread calls `step` about every 30 ms;
 * once the graph stops, `finishRun` shows the hazard level. `step`, `action`, `reset` and
 * `setOzoneLevels` all lock on `graph`, so the animation never overlaps a control change.
 */
package brisario;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Uses a null layout, so every child gets an explicit `move`/`resize`; also serves as the thread
 * body that drives the animation.
 */
public class BrisaRioApplet extends Applet implements Runnable {
    Thread theThread;
    Dial cartruck, industry, offroad, consumer;
    Slider population,wind;
    Thermometer temperature;
    CityScape city;
    GraphingCanvas graph;
    EmissionsCanvas emissions;
    RadioPanel invlayer, cloud;
    boolean changed;
    Windmill windmill;
    ThreeDButton resetButton, begin, help;
    BrisaRioLabel[] labels;
    HazardCanvas hazard;
    ScrollingText scroller;
    Image windmillOffscreen;
    Object lastInfoObject;
    /**
     * Set by the Start button and cleared by `finishRun`, so the end-of-run hazard display fires
     * once per run rather than on every tick after the graph stops.
     */
    boolean running;
    Polygon[] logoSquares;
    URL helpURL;
    String helpTarget=null;

    /**
     * Relative to the code base, because the one-argument `getImage` below resolves against
     * `getCodeBase()`.
     */
    String imagepath = "brisario/images/";

    /**
     * Static, so pressing D in one instance switches debug printing for every instance in the same
     * VM.
     */
    static boolean debug = false;

    private static Dimension CITYSCAPE_DIM = new Dimension(358, 150);
    private static Point LANDSCAPE_LOC = new Point(0, 72);
    private static Point CITY_LOC = new Point(94, 38);
    private static Point WINDMILL_LOC = new Point(115, 112);
    /**
     * The HELP oval is drawn here by `paintHelp`, and `mouseDown` uses the same rectangle for the
     * click test.
     */
    private static Rectangle HELP_RECT = new Rectangle(180, 68, 37, 19);
    private static Color CAR_TRUCK_COLOR = new Color(132, 62, 255);
    private static Color INDUSTRY_COLOR = new Color(162, 0, 215);
    private static Color OFF_ROAD_COLOR = new Color(238, 78, 0);
    private static Color CONSUMER_PRODUCTS_COLOR = new Color(0, 215, 88);

    /**
     * Indexed [ROG/NOx pair][cloud][inversion][temperature][wind][sample], in the same nesting
     * order `readData` reads the file; 100 × 3 × 3 × 5 × 4 records of 16 bytes each.
     */
    byte[][][][][][] data = new byte[100][3][3][5][4][16];

    /**
     * Exactly 100 pairs, one per first index of `data`; `getRognoxIndex` scans them for the pair
     * nearest the current ROG and NOx totals.
     */
    double[][] rognoxPairs = {
	new double[] { 0.0, 0.0 },
	new double[] { 7.2, 10.058 },
	new double[] { 26.533, 3.042 },
	new double[] { 36.133, 7.814 },
	new double[] { 46.0, 12.719 },
	new double[] { 51.8, 15.602 },
	new double[] { 58.2, 18.783 },
	new double[] { 60.933, 20.142 },
	new double[] { 68.738, 24.021 },
	new double[] { 72.225, 25.755 },
	new double[] { 75.5, 27.383 },
	new double[] { 78.867, 29.057 },
	new double[] { 84.2, 31.708 },
	new double[] { 86.8, 33.0 },
	new double[] { 89.933, 34.558 },
	new double[] { 92.667, 35.917 },
	new double[] { 96.9, 38.021 },
	new double[] { 100.0, 39.562 },
	new double[] { 104.0, 41.55 },
	new double[] { 106.05, 42.569 },
	new double[] { 110.5, 44.782 },
	new double[] { 113.4, 46.223 },
	new double[] { 116.55, 47.789 },
	new double[] { 118.913, 48.963 },
	new double[] { 122.55, 50.772 },
	new double[] { 125.4, 52.188 },
	new double[] { 129.6, 54.276 },
	new double[] { 132.188, 55.562 },
	new double[] { 135.6, 57.259 },
	new double[] { 137.475, 58.191 },
	new double[] { 140.7, 59.794 },
	new double[] { 143.1, 60.987 },
	new double[] { 147.533, 63.191 },
	new double[] { 150.2, 64.516 },
	new double[] { 152.775, 65.796 },
	new double[] { 155.5, 67.151 },
	new double[] { 158.55, 68.667 },
	new double[] { 161.1, 69.935 },
	new double[] { 165.0, 71.874 },
	new double[] { 166.95, 72.843 },
	new double[] { 170.267, 74.492 },
	new double[] { 171.563, 75.136 },
	new double[] { 175.838, 77.261 },
	new double[] { 176.9, 77.789 },
	new double[] { 181.238, 79.945 },
	new double[] { 182.6, 80.622 },
	new double[] { 186.5, 82.561 },
	new double[] { 189.45, 84.028 },
	new double[] { 192.1, 85.345 },
	new double[] { 196.2, 87.383 },
	new double[] { 200.0, 89.272 },
	new double[] { 200.813, 89.676 },
	new double[] { 204.6, 91.559 },
	new double[] { 207.15, 92.826 },
	new double[] { 210.4, 94.442 },
	new double[] { 212.85, 95.66 },
	new double[] { 216.6, 97.524 },
	new double[] { 219.6, 99.015 },
	new double[] { 223.95, 101.178 },
	new double[] { 225.933, 102.163 },
	new double[] { 230.1, 104.235 },
	new double[] { 233.25, 105.801 },
	new double[] { 235.913, 107.124 },
	new double[] { 240.3, 109.305 },
	new double[] { 244.4, 111.343 },
	new double[] { 247.65, 112.959 },
	new double[] { 252.4, 115.32 },
	new double[] { 255.4, 116.811 },
	new double[] { 260.3, 119.247 },
	new double[] { 264.2, 121.186 },
	new double[] { 268.9, 123.522 },
	new double[] { 273.15, 125.635 },
	new double[] { 278.438, 128.263 },
	new double[] { 282.15, 130.109 },
	new double[] { 287.2, 132.619 },
	new double[] { 291.2, 134.608 },
	new double[] { 297.113, 137.547 },
	new double[] { 301.2, 139.579 },
	new double[] { 306.0, 141.965 },
	new double[] { 308.7, 143.307 },
	new double[] { 316.6, 147.234 },
	new double[] { 319.05, 148.452 },
	new double[] { 326.1, 151.956 },
	new double[] { 330.1, 153.945 },
	new double[] { 337.5, 157.623 },
	new double[] { 341.888, 159.804 },
	new double[] { 349.65, 163.663 },
	new double[] { 356.063, 166.851 },
	new double[] { 364.05, 170.821 },
	new double[] { 371.363, 174.456 },
	new double[] { 385.538, 181.503 },
	new double[] { 397.5, 187.449 },
	new double[] { 404.7, 191.028 },
	new double[] { 422.55, 199.902 },
	new double[] { 430.8, 204.003 },
	new double[] { 454.65, 215.859 },
	new double[] { 474.9, 225.925 },
	new double[] { 501.15, 238.974 },
	new double[] { 546.3, 261.418 },
	new double[] { 600.0, 270.0 }
    };
    /**
     * Per-source contributions in the order car/truck, off-road, industry, consumer, which matches
     * the colour order given to `EmissionsCanvas`; filled by `setRognoxLevels`.
     */
    double[] rogValues = new double[4];
    double[] noxValues = new double[4];
    /**
     * Each `*_NUMS` array sums to 1.0, so with every source factor at 1 and population multiple 1,
     * the totals come to exactly `ROG` = 200 and `NOX` = 90.
     */
    final static int ROG = 200;
    final static double[] ROG_NUMS = { .563, .048, .175, .214 };
    final static int NOX = 90;
    final static double[] NOX_NUMS = { .759, .149, .053, .039 };

    /**
     * Builds the whole interface and blocks while images load, because the overridden `getImage`
     * waits on a `MediaTracker`. `readData` runs before the windmill and buttons are created, and
     * `labels` must exist before `makeLogoSquares`, which reads `labels[0]`'s position.
     */
    public void init() {
	setLayout(null);
	setBackground(Color.white);
	city = new CityScape(this);
 	add(city);
 	city.resize(CITYSCAPE_DIM.width,
		    CITYSCAPE_DIM.height);
 	city.move(219, 3);
 	city.setImages(getImage(imagepath+"sky.jpg"),
		       getImage(imagepath+"inversion.gif"),
		       getImage(getParameter("cityImage")),
		       CITY_LOC,
		       getImage(getParameter("groundImage")),
		       LANDSCAPE_LOC,
		       getImage(imagepath+"banksign.gif"));
	graph = new GraphingCanvas(getImage(imagepath+"maxSmogArrow.gif"));
	add(graph);
	graph.resize(300,88);
  	graph.move(277, 159);
	String[] carlb = { "Cars and", "Trucks" };
	String[] offlb = { "Off Road"};
	String[] indlb = { "Industry" };
	String[] conlb = { "Consumer", "Products" };
	// Loads dial0.gif through dial4.gif; all four dials share this one image array.
	Image[] dvec = getImages(imagepath+"dial",5);
	int height = 331;
	add(cartruck = new Dial(CAR_TRUCK_COLOR,carlb,dvec));
	cartruck.resize(cartruck.preferredSize());
	cartruck.move(169,height);
	cartruck.setInfo("Passenger vehicles (all sizes), large and medium trucks,"+
			 "motorcycles");
	add(industry = new Dial(INDUSTRY_COLOR,indlb,dvec));
	industry.resize(industry.preferredSize());
	industry.move(331,height);
	industry.setInfo("Manufacturing facilities, power plants, oil refineries/"+
			 "storage/distribution centers, food and agricultural processing");
	add(offroad = new Dial(OFF_ROAD_COLOR,offlb,dvec));
	offroad.resize(offroad.preferredSize());
	offroad.move(250,height);
	offroad.setInfo("Airplanes, trains, power boats, earth movers, tractors,"+
			" harvesters, forklifts, bulldozers, backhoes");
	add(consumer = new Dial(CONSUMER_PRODUCTS_COLOR,conlb,dvec));
	consumer.resize(consumer.preferredSize());
	consumer.move(409,height);
	consumer.setInfo("Hair spray, oil-based paints, paint thinner, "+
			 "charcoal lighter fluid, glue or other adhesives, gasoline");
	// Wind has four positions, matching the four wind slots in `data` and the four strings in
	// `windtext`.
	wind = new Slider(0,Color.white,4);
	wind.vertical();
	wind.setPreferredWidth(100);
	wind.resize(wind.preferredSize());
	wind.move(119,175);
	add(wind);
	wind.setInfo("Wind Speed");
	String[] windtext = { "Calm", "Light Breeze", "Breezy", "Windy" };
	wind.settingStrings = windtext;
	Image[] il = getImages(imagepath+"inversion",3);
	add(invlayer = new RadioPanel(il));
	String[] ilText = { "No inversion layer.", "High inversion layer", "Low "+
			    "inversion layer" };
	invlayer.setInfo(ilText);
	invlayer.move(49,119);
	invlayer.resize(invlayer.preferredSize());
	Image[] cl = getImages(imagepath+"weather", 3);
	add(cloud = new RadioPanel(cl));
	String[] cllb={"Clear skies","Partly cloudy skies","Cloudy skies"};
	cloud.setInfo(cllb);
	cloud.move(152, 119);
	cloud.resize(cloud.preferredSize());
	temperature = new Thermometer();
	add(temperature);
	temperature.resize(38,160);
	temperature.move(6,116);
	population = new Slider(0.5, Color.white,5);
	population.vertical();
	population.setPreferredWidth(93);
	population.resize(45, population.preferredSize().height);
	add(population);
	population.move(22, 318);
	population.setInfo("Sets the population level");
	String[] popLabels = { "Zero Population", "Half Current Population",
			       "Current Populations",
			       "1.5 Times Current Population",
			       "Twice Current Population"
	};
	population.settingStrings = popLabels;
	Color[] ec = { CAR_TRUCK_COLOR, OFF_ROAD_COLOR, INDUSTRY_COLOR,
		       CONSUMER_PRODUCTS_COLOR };
	// The four colours are in the same order as `rogValues` and `noxValues`, so each bar lines up
	// with its source.
	emissions = new EmissionsCanvas(75,94,ec);
	emissions.move(87,318);
	add(emissions);
	readData();
	windmill = new Windmill(getImage(imagepath + "windmillbase.gif"),
				getImages(imagepath + "tine", 5));
	// The windmill is not added as a component; the city holds it, and `paintWindmill` draws it
	// separately through an off-screen image.
	city.windmill = windmill;
	begin = new ThreeDButton("");
	add(begin);
	begin.resize(29,32);
	begin.move(493,325);
	begin.color = Color.green;
	resetButton = new ThreeDButton("");
	add(resetButton);
	resetButton.resize(29,32);
	resetButton.color = Color.red;
	resetButton.move(493,368);
	add(scroller = new ScrollingText());
	scroller.move(329,283);
	scroller.resize(240,16);
	add(hazard = new HazardCanvas(scroller));
	hazard.move(329,255);
	hazard.resize(240, 26);
        // Ten fixed labels are painted directly by `paint`; `labels[0]` is the logo that
        // `highlightLogo` repaints and overlays.
        labels = new BrisaRioLabel[10];
	labels[0] = new BrisaRioLabel(getImage(imagepath+"logo.gif"),
				      new Rectangle(0, 2, 0, 0));
	labels[1] = new BrisaRioLabel("Select Population Level",
				      new Rectangle(13, 286, 196, 18));
	labels[2] = new BrisaRioLabel("Select Emissions Levels",
				      new Rectangle(171, 311, 304, 18));
	labels[3] = new BrisaRioLabel(getImage(imagepath+"ozoneLevels.gif"),
				      new Rectangle(219, 159, 0, 0));
	labels[4] = new BrisaRioLabel(getImage(imagepath+"population.gif"),
				      new Rectangle(7, 339, 0, 0));
	labels[5] = new BrisaRioLabel(getImage(imagepath+"emissions.gif"),
				      new Rectangle(74, 348, 0, 0));
	labels[6] = new BrisaRioLabel(getImage(imagepath+"healthEffects.gif"),
				      new Rectangle(223, 249, 0, 0));
	labels[7] = new BrisaRioLabel("Select Weather Conditions",
				      new Rectangle(13, 90, 196, 18));
	labels[8] = new BrisaRioLabel("Start", new Rectangle(527, 336,
							     40, 11));
	labels[9] = new BrisaRioLabel("Reset", new Rectangle(527, 379,
							     40, 11));
	// The help parameter is first tried as an absolute URL; if that fails, it is retried relative
	// to the code base. If both fail, `helpURL` stays null.
	try {
	    helpURL = new URL(getParameter("helpPage"));
	} catch (Exception e) {
	    try {
		helpURL =
		    new URL(getCodeBase(), getParameter("helpPage"));
	    } catch (Exception ee) {
		System.err.println("Bad parameter for help page");
	    }
	}
	helpTarget = getParameter("helpTarget");
	getFumeImages();
	makeLogoSquares();
    }

    /**
     * Loads an a and b image for each of three wave levels (wave1a.gif … wave3b.gif) and hands
     * them to `House` as shared static state.
     */
    private void getFumeImages() {
	Image[][] fumeImages = new Image[3][2];
	for (int i=0; i<3; i++) {
	    fumeImages[i][0] =
		getImage(imagepath+"wave"+(i+1)+"a.gif");
	    fumeImages[i][1] =
		getImage(imagepath+"wave"+(i+1)+"b.gif");
	}
	House.setFumes(fumeImages);
    }
    /**
     * Builds six quads from 14 points: square i uses points 2i to 2i+3, all shifted by the logo
     * label's position. The square index is the hazard level that `highlightLogo` fills.
     */
    private void makeLogoSquares() {
	// consecutive squares share an edge, so each one starts two points on
	int[] logox = { 171,160,  163,173,  177,167,  169,180,
			184,172,  175,186,  189,178 };
	int[] logoy = {  77,74,    64,68,    58,54,   44,47,
			 37,34,   24,27,   16,13 };
	Point p = new Point(labels[0].x, labels[0].y);
	logoSquares = new Polygon[6];
	for (int i=0; i<6; i++) {
	    int[] x = new int[4];
	    int[] y = new int[4];
	    for (int j=0; j<4; j++) {
		x[j] = logox[i*2+j]+p.x;
		y[j] = logoy[i*2+j]+p.y;
	    }
	    logoSquares[i] = new Polygon(x, y, 4);
	}
    }
    /**
     * Returns `def` when the parameter is absent; `readData` uses this to fall back to "out.dat".
     */
    public String getParameter(String s, String def) {
	String result = super.getParameter(s);
	if ( result == null ) {
	    return def;
	} else {
	    return result;
	}
    }
    /**
     * The black rounded rectangle spans x 484–574 and y 313–413, forming the panel behind the
     * Start and Reset buttons at x 493.
     */
    public void paint(Graphics g) {
	g.setColor(Color.black);
	g.fillRoundRect(484,313, 90, 100, 20, 20);
	for (int i=0; i<labels.length; i++) {
	    labels[i].paint(g);
	}
	paintHelp(g);
    }
    private void paintHelp(Graphics g) {
	g.setColor(Color.black);
	g.fillOval(HELP_RECT.x, HELP_RECT.y, HELP_RECT.width, HELP_RECT.height);
	g.setColor(Color.green);
	Font font = new Font("Helvetica", Font.BOLD, 9);
	FontMetrics f = getFontMetrics(font);
	g.setFont(font);
	// Centres the text in the oval; the centre is at (180+37/2, 68+19/2) = (198, 77).
	int width = f.stringWidth("HELP");
	int x = HELP_RECT.x+HELP_RECT.width/2;
	int y = HELP_RECT.y+HELP_RECT.height/2;
	g.drawString("HELP", x-width/2, y+f.getHeight()/2-1);
    }
    /**
     * Always returns true, so events are consumed here.
     */
    public boolean action(Event evt, Object arg) {
	// Matches only the exact Dial class; subclasses of Dial get no status text.
	if ( evt.target.getClass() == Dial.class)
	    getAppletContext().showStatus(((Dial)evt.target).statusString());
	// Locked on graph, like reset, so the controls never change the city while step draws it.
	synchronized(graph) {
	if (evt.target == begin) {
	    running = true;
	    setOzoneLevels();
	} else if (evt.target == resetButton) {
	    reset();
	} else if (arg == cartruck) {
	    city.setTraffic((int)cartruck.setting());
	    updateEmissions();
	} else if (arg == offroad) {
	    city.setOffroad((int)offroad.setting());
	    updateEmissions();
	} else if (arg == industry) {
	    city.setIndustry((int)industry.setting());
	    updateEmissions();
	} else if (arg == consumer) {
	    city.setConsumer((int)consumer.setting());
	    updateEmissions();
	} else if (arg == population) {
	    city.setPopulation(population.discreteSetting());
	    city.setConsumer((int)consumer.setting());
	    updateEmissions();
	} else if (arg == invlayer) {
	    city.setInversion(invlayer.setting());
	} else if (arg == wind) {
	    // The windmill spins at twice the discrete wind setting, so Calm (0) stops it.
	    windmill.setRate(wind.discreteSetting()*2);
	    city.setWind(wind.discreteSetting());
	} else if (arg == cloud) {
	    city.setClouds(cloud.setting());
	} else if (evt.target == temperature) {
	    city.temp = temperature.discreteTemperature();
	}
	}
	return true;
    }
    /**
     * Reads 18,000 records of 16 bytes in nested cloud, inversion, temperature and wind order.
     * `readFully` throws on a short file; the catch then leaves every entry not yet read at its
     * initial zero.
     */
    public void readData() {
	InputStream in = null;
	try {
	    String datafile = getParameter("datafile", "out.dat");
	    in = (new URL(getCodeBase(), datafile)).openStream();
	    DataInputStream din = new DataInputStream(in);
	    byte[] bytes = new byte[16];
	    for (int rn=0; rn<100; rn++) {
		for (int cl=0; cl<3; cl++) {
		    for (int il=0; il<3; il++) {
			for (int te=0; te<5; te++) {
			    for (int wd=0; wd<4; wd++) {
				din.readFully(bytes);
				for (int by=0; by<16; by++) {
				    data[rn][cl][il][te][wd][by] = bytes[by];
				}
			    }
			}
		    }
		}
	    }
	} catch (Exception e) {
	    // Load errors are only logged; the applet keeps running with whatever part of the table
	    // was read.
	    System.err.println("Error loading database...");
	    System.err.println(e);
	} finally {
	    try {
		if (in != null) in.close();
	    } catch (Exception e) {
	    }
	}
    }
    /**
     * Called by the thread every tick. The graph advances while it is running. On the first tick
     * after it stops with a run still pending, `finishRun` is called once.
     */
    public void step() {
 	synchronized(graph) {
	    if ( graph.running ) {
		graph.step();
	    } else if (running) {
		finishRun();
	    }
	    city.step();
	}
	// Done outside the lock, since these only repaint and do not touch the graph or city state.
	scroller.repaint();
	paintWindmill();
    }
    /**
     * Hands the graph's peak level to the hazard display and the logo, then clears `running` so
     * `step` will not call this again until the next Start.
     */
    public void finishRun() {
	int level = graph.maxLevel();
	hazard.setLevel(level);
	highlightLogo(level);
	running = false;
    }
    /**
     * Repaints the plain logo first, which erases any earlier highlight, then fills the square for
     * `level`. `reset` passes -1 to clear it without a fill. Exceptions, such as a null `Graphics`
     * before the applet is shown, are ignored.
     */
    private void highlightLogo(int level) {
	try {
	    Graphics g = getGraphics();
	    labels[0].paint(g);
	    if (level>-1) {
		g.setColor(GraphingCanvas.colors[level]);
		g.fillPolygon(logoSquares[level]);
	    }
	    // Redrawn afterwards so the HELP oval stays on top of the logo drawing.
	    paintHelp(g);
	    g.dispose();
	} catch (Exception e) {
	}
    }

    /**
     * Draws the windmill into an off-screen image and copies it to `WINDMILL_LOC` in one
     * `drawImage`, avoiding a half-drawn frame. Nothing is drawn until the windmill has a positive
     * width.
     */
    private void paintWindmill() {
	try {
	if ( windmill.bounds().width < 1 ) return;
	// Created once at the windmill's size on the first call and reused after that.
	if (windmillOffscreen == null) {
	    Dimension d = windmill.bounds();
	    windmillOffscreen = createImage(d.width, d.height);
	}
	Graphics g = windmillOffscreen.getGraphics();
	windmill.repaint(g, new Point(0,0));
	g.dispose();
	g = getGraphics();
	g.drawImage(windmillOffscreen, WINDMILL_LOC.x,
				WINDMILL_LOC.y, this);
	g.dispose();
	} catch (Exception e) {
	    System.err.println("windmill trouble: "+e);
	}
    }

    /**
     * Puts every control back to its starting value, then pushes each value into the city in the
     * same way `action` does, so the city matches the controls.
     */
    private void reset() {
	// Locked on graph, like step, so the animation thread never steps the graph or the city while
	// they are set back.
	synchronized(graph) {
	cartruck.set(0.5);
	industry.set(0.5);
	consumer.set(0.5);
	offroad.set(0.5);
	invlayer.set(1);
	cloud.set(1);
	population.setValue(0.5);
	temperature.setValue(0.5);
	wind.setValue(0.5);
	// Hazard level 0 and the cleared logo (-1) remove the previous run's result.
	hazard.setLevel(0);

	city.setTraffic((int)cartruck.setting());
	city.setOffroad((int)offroad.setting());
	city.setIndustry((int)industry.setting());
	city.setPopulation(population.discreteSetting());
	city.setConsumer((int)consumer.setting());
	city.setInversion(invlayer.setting());
	windmill.setRate(wind.discreteSetting()*2);
	city.setWind(wind.discreteSetting());
	city.setClouds(cloud.setting());
	city.temp = temperature.discreteTemperature();
	updateEmissions();
	highlightLogo(-1);
	graph.reset();
	}
    }
    /**
     * Turns the settings into indices for `data`. For example, if the population multiple and
     * every source factor are 1, the totals are ROG 200 and NOx 90, and `getRognoxIndex` returns
     * 51.
     */
    private void setOzoneLevels() {
 	synchronized(graph) {

	int rn = getRognoxIndex();
 	int cl = cloud.setting();
	int wd = wind.discreteSetting();
	// The inversion radio order is the reverse of the table's: setting 0 reads slot 2 and setting
	// 2 reads slot 0.
	int il = 2-invlayer.setting();
	int te = temperature.setting();
	if (debug)
	System.err.println("clouds: "+(cl+1)+" inversion: "+(il+1)+" temp: "
			   +(te+1)+" wind: "+(wd+1));
	byte[] sl = data[rn][cl][il][te][wd];
	if (debug) {
	    String pr1 = "smog settings (0 to 255):";
	    String pr2 = "smog settings (0 to 523):";
	    for (int i=0; i<16; i++) {
		// bytes are stored unsigned
		int k = sl[i];
		if (k<0) k = 256+k;
		pr1 += " "+k;
		// Scales a byte from 0–255 to 0–523 using integer arithmetic; for example 128 →
		// 128·523/255 = 262.
		pr2 += " "+(k*523/255);
	    }
	    System.err.println(pr1);
	    System.err.println(pr2);
	    System.err.println("");
	}
	// The graph gets the 16 bytes exactly as stored; the unsigned conversion above only affects
	// the debug printout.
	graph.setSmog(sl);
	}
    }
    /**
     * Fills `rogValues` and `noxValues` as base × popMultiple × pc × share × source factor. For
     * example, with popMultiple 1 and car factor 1, the car ROG is 200·0.563 = 112.6 and the car
     * NOx is 90·0.759 = 68.31.
     */
    private void setRognoxLevels() {
	// Below a population multiple of 1 the per-person factor pc is 4/3 and above 1 it is 0.75, so
	// popMultiple*pc runs 0.5 to 0.667, 1.5 to 1.125 and 2 to 1.5. At zero population all values
	// are 0.
	double popMultiple = population.discreteSetting()/2.0;
	double pc;
	if ( popMultiple < 1 ) {
	    pc = 4.0/3.0;
	} else if (popMultiple > 1) {
	    pc = 0.75;
	} else {
	    pc = 1;
	}
	// Each source's discrete dial setting is halved to give its factor, so a setting of 2 gives
	// 1.0.
	double carlev = cartruck.discreteSetting()/2.0;
	double offlev = offroad.discreteSetting()/2.0;
	double indlev = industry.discreteSetting()/2.0;
	double conlev = consumer.discreteSetting()/2.0;
	double[] emvals = { carlev, offlev, indlev, conlev };
	for (int i=0; i<4; i++) {
	    rogValues[i] = ROG*popMultiple*pc*ROG_NUMS[i]*emvals[i];
	    noxValues[i] = NOX*popMultiple*pc*NOX_NUMS[i]*emvals[i];
	}
    }

    /**
     * Recomputes the per-source values, sums them and returns the index of the nearest row in
     * `rognoxPairs`. ROG differences are divided by 600 and NOx differences by 270 before the
     * distance is taken.
     */
    private int getRognoxIndex() {
	setRognoxLevels();
	double rog = 0;
	double nox = 0;
	for (int i=0; i<4; i++) {
	    rog += rogValues[i];
	    nox += noxValues[i];
	}
	int result = 0;
	// Starts high enough that the first pair compared always sets `result`.
	int lowdist = 2000;
	if (debug)
	    System.err.println("rog: "+rog+" nox: "+nox);
	// pick the tabulated ROG/NOx pair closest to the current totals
	for (int i=0; i<100; i++) {
	    double dr = Math.abs(rog-rognoxPairs[i][0])/600;
	    double dn = Math.abs(nox-rognoxPairs[i][1])/270;
	    // Truncating to whole thousandths of normalised distance makes close pairs tie, and `<`
	    // keeps the earlier index. For totals (200, 90), row 50 (200, 89.272) scores 2 and row 51
	    // (200.813, 89.676) scores 1, so row 51 is chosen.
	    int dist = (int)(Math.sqrt(dr*dr+dn*dn)*1000);
	    if (dist<lowdist) {
		result = i; lowdist = dist;
	    }
	}
	if (debug)
	    System.err.println("rognox index: "+(result+1));
	return result;
    }
    /**
     * Refreshes the emissions chart from the current dial and population settings without touching
     * the smog table.
     */
    private void updateEmissions() {
	setRognoxLevels();
	emissions.setValues(rogValues,noxValues);
    }
    /**
     * Loads name0.gif to name(count−1).gif and waits for all of them. On an error the array may
     * still hold entries that are not fully loaded.
     */
    public Image[] getImages (String name, int count) {
	MediaTracker tracker = new MediaTracker(this);
	Image[] images = new Image[count];
	try {
	    for (int i = 0; i < count; i++) {
		images[i] = getImage(name + i + ".gif");
		tracker.addImage(images[i], i);
	    }
	    tracker.waitForAll();
	} catch (Exception e) {
	    System.err.println("Some annoying problem getting an image..."
			       +name);
	}
	return images;
    }
    /**
     * Resolves against the code base, which is why the paths built from `imagepath` are relative.
     */
    public Image getImage(String filename) {
	return getImage(getCodeBase(), filename);
    }
    /**
     * Overrides the applet version so every single image is waited for before it returns; load
     * failures are logged and the image is returned anyway.
     */
    public Image getImage(URL base, String filename) {
	MediaTracker tracker = new MediaTracker(this);
	Image result = super.getImage(base, filename);
	try {
	    tracker.addImage(result,0);
	    tracker.waitForAll();
	} catch (Exception e) {
	    System.err.println("Problem loading images: "+e);
	}
	return result;
    }
    /**
     * Returns the first label, in array order, whose area contains the point, or null if none
     * does.
     */
    private BrisaRioLabel labelAt(int x, int y) {
	for (int i=0; i<labels.length; i++) {
	    if (labels[i].inside(x,y)) {
		return labels[i];
	    }
	}
	return null;
    }
    /**
     * Shows the hovered component's `toString()` in the status bar, or an empty string over the
     * applet itself.
     */
    public boolean mouseMove (Event evt, int x, int y) {
	String str = "";
	if (evt.target == this) str="";
	else str = evt.target.toString();
	lastInfoObject = evt.target;
	getAppletContext().showStatus(str);
	return true;
    }

    /**
     * Only clicks inside `HELP_RECT` open the help page, in the `helpTarget` frame when that
     * parameter was given.
     */
    public boolean mouseDown(Event evt, int x, int y) {
	if (HELP_RECT.inside(x,y)) {
	    if (helpTarget != null) {
		getAppletContext().showDocument(helpURL, helpTarget);
	    } else {
		getAppletContext().showDocument(helpURL);
	    }
	}
	return true;
    }

    /**
     * Always returns true; every other key is consumed and ignored.
     */
    public boolean keyDown(Event evt, int key) {
	// 'D' or 'd' toggles debug output
	if (key == 'D' || key == 'd') {
	    debug = !debug;
	}

	return true;
    }
    /**
     * `stop` nulls the thread, so each restart builds a fresh `Thread`; `reset` then brings the
     * controls and the city back to their defaults.
     */
    public void start() {
	if (theThread == null) {
	    theThread = new Thread(this);
	}
	theThread.start();
	reset();
    }
    /**
     * Loops until `stop` kills the thread, with at least 30 ms of sleep between steps.
     */
    public void run() {
	while (true) {
	    step();
	    try {
		Thread.sleep(30);
	    } catch (Exception e) {
		System.err.println(e);
	    }
	}
    }
    /**
     * `Thread.stop` ends the loop in `run` from outside, since `run` has no exit condition.
     */
    public void stop() {
	if (theThread != null && theThread.isAlive())
	    theThread.stop();
	theThread = null;
    }
}
