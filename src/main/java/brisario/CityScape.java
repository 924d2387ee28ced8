/*
 * Draws an animated city scene on a double-buffered canvas. setImages must run first: it stores
 * the backdrop images and builds the object managers. step then advances each moving manager by
 * the real time elapsed and repaints. Painting layers the sky, inversion band, skyline, bank sign,
 * factories, ground and windmill, then the depth-sorted shared list of animated objects. The set*
 * methods turn control levels into object counts, house levels, cloud speeds and the inversion
 * height.
 */
package brisario;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class CityScape extends Canvas {
    Image offscreen;                  // offscreen buffer
    
    Image sky;                        // blue background of pollution scene
    Image city;                       // skyline of cityscape
    Image ground;                     // foreground of cityscape
    Image inversion;                  // grey inversion layer image
    long lastTime=0;                   // time at which last drawn
                                      //  (for computing elapsed time)
    int inversionLayer=0;              // position within INVERSION_POSITIONS of it
    Point cityLocation,groundLocation; // locations of images within scene
    int width,height;                 // size of display

    BrisaRioApplet applet;            // reference to parent

    double windDirection=1;

    Windmill windmill;
    Image banksign;

    int temp;                     // bank temperature

    // object stuff
    
    ObjectManager planes,cars,houses,clouds,factories,trains;
    // needed to z-sort, draw background beneath all objects
    Vector allObjects;

    

    // constants (for the base image size)
    
    static final int WIDTH=358;
    static final int HEIGHT=150;

    private static final int[] INVERSION_POSITIONS={-100,5,25};

    static final Point WINDMILL_LOC=new Point(190,55);
    static final Point BANK_LOC=new Point(80,50);

    static final int MAX_SPEED=75;    //in <units> per second 

    
    public CityScape(BrisaRioApplet applet) {
	this.applet=applet;
	allObjects=new Vector();
    }


    public String toString() { return "";}

    public void setImages(Image sky,Image inversion,Image city,
			  Point cityLoc,
			  Image ground,Point groundLoc,Image bankSign) {
	this.inversion=inversion;


	this.sky=sky;
	this.city=city;
	this.cityLocation=cityLoc;
	this.ground=ground;
	this.groundLocation=groundLoc;
	this.banksign=bankSign;

	// set up objects:

	Rectangle area=new Rectangle(0,0,WIDTH,HEIGHT);

	// Every manager except factories adds its objects to allObjects; factories are painted on
	// their own between skyline and ground, and are never stepped.
	planes=ObjectManager.planeManager(applet.getImages(applet.imagepath+"plane",4),
					  area);
	planes.addObjectsTo(allObjects);
	cars=ObjectManager.carManager(applet.getImages(applet.imagepath+"car",4),area);
	cars.addObjectsTo(allObjects);
	houses=ObjectManager.houseManager(applet.getImages(applet.imagepath+"house",6),
					  area);
	houses.addObjectsTo(allObjects);
	clouds=ObjectManager.cloudManager(applet.getImages(applet.imagepath+"cloud",3),
					  area);
	clouds.addObjectsTo(allObjects);
	// Trains get a region 200 px wider to the right, so they run further past the right edge
	// before counting as gone, and a train moving left re-enters from that far edge.
	Rectangle trainArea=new Rectangle(area.x,area.y,
					  area.width+200,area.height);
	trains=ObjectManager.trainManager(applet.getImages(applet.imagepath+"train",2),
					  trainArea);
	trains.addObjectsTo(allObjects);
	factories=ObjectManager.factoryManager(applet.getImages(applet.imagepath+"factory",4),
					       area);
	sortAllObjects();
    }
    
    public void step() {
	long currentTime=System.currentTimeMillis();
	// The first call sees lastTime 0 and steps by 0 ms, so objects don't jump by the whole clock
	// value.
	int elapsed=(int)((lastTime==0)?0 : (currentTime-lastTime));
	lastTime=currentTime;

	planes.step(elapsed);
	cars.step(elapsed);
	houses.step(elapsed);
	clouds.step(elapsed);
	trains.step(elapsed);

	refresh();
    }

    public void refresh() {
	Graphics g=getGraphics();
	update(g);
	g.dispose();
    }

    public void update(Graphics g) {
	// The buffer is made once, at the size the canvas has on its first update.
	if (offscreen==null)
	    offscreen=createImage(size().width,size().height);
	Graphics og=offscreen.getGraphics();
	paint(og);
	og.dispose();
	g.drawImage(offscreen,0,0,this);
    }

    /**
     * Bubble sort by ascending depth; paint draws the list in index order, so objects with larger
     * depth end up drawn over those with smaller depth.
     */
    public void sortAllObjects() {
	int len=allObjects.size();
	for (int i=len-1;i>=0;i--) {
	    for (int j=0;j<i;j++) {
		AnimatedObject a=(AnimatedObject)allObjects.elementAt(j),
		    b=(AnimatedObject)allObjects.elementAt(j+1);
		
		if (a.depth > b.depth) {
		    allObjects.setElementAt(b,j);
		    allObjects.setElementAt(a,j+1);
		}
	    }
	}
    }


    public void paint(Graphics g) {
	g.drawImage(sky,0,0,this);
	// draw inversion layer
	g.drawImage(inversion,0,INVERSION_POSITIONS[inversionLayer],this);
	g.drawImage(city,cityLocation.x,cityLocation.y,this);
	paintBanksign(g);
	factories.paint(g);
	g.drawImage(ground,groundLocation.x,groundLocation.y,this);
	windmill.paint(g,WINDMILL_LOC);
	
	// now to deal with the objects
	Enumeration e=allObjects.elements();
	while (e.hasMoreElements()) {
	    ((AnimatedObject)e.nextElement()).paint(g);
	}
    }

    private void paintBanksign(Graphics g) {
	g.drawImage(banksign,BANK_LOC.x,BANK_LOC.y,this);
	
	Font font=new Font("Helvetica",Font.BOLD,16);
	FontMetrics fm=getFontMetrics(font);
	
	g.setColor(Color.green);
	g.setFont(font);

	
	// The text is centred on the sign horizontally, with its baseline 18 px below the sign's top;
	// temp 72 gives "72° F".
	int x=BANK_LOC.x+banksign.getWidth(this)/2,y=BANK_LOC.y+18;
	
	String t=String.valueOf(temp)+'\u00b0'+" F";

	g.drawString(t,x-fm.stringWidth(t)/2,y);
    }


    public void setPopulation(int num) {
	houses.set(num);
    }

    public void setIndustry(int num) {
	factories.set(num);
    }

    public void setOffroad(int num) {
	planes.set(num);
	trains.set(num);
    }

    public void setTraffic(int num) {
	cars.set(num);
    }
    
    public void setClouds(int num) {
	clouds.forceSet(num);
    }

    /**
     * Parameters range from 0-4:
     * 0 = None.  Nobody buys catalytic converters or CNG cars/fuel.
     * 1 = ~12% for CATs
     * 2 = ~50% for CATs
     * 3 = ~75% for CATs, 25% for CNG
     * 4 = ~100% for CATs, 50% for CNG
     */
    public void setConsumer(int consumer) {
	// Share of houses reaching each level
	double[][] Percent = {{0.0,0.0,0.0},
			      {0.5,0.12,0},
			      {1.0,0.5,0},
			      {1.0,0.75,0.25},
			      {1.0,1.0,0.5}};

	// Thresholds are counts of houses: with consumer 2 and 10 houses, thresh is {10,5,0}.
	int ts=houses.count();
	int thresh[]={(int)(Percent[consumer][0]*ts),
			  (int)(Percent[consumer][1]*ts),
			  (int)(Percent[consumer][2]*ts)};

	// Each of the first 16 house slots gets the number of thresholds above its index: with the
	// example above, house 3 gets level 2 and house 7 gets level 1.
	for (int i=0;i<16;i++) {
	    House h=(House)houses.objects[i];
	    
	    // force reset, then keep moving up 
	    h.level=0;

	    for (int j=0;j<3;j++) {
		if (i<thresh[j]) h.level=j+1;
	    }
	}
    }

    public void setWind(int wind) {
	// A calm wind flips the stored direction with 15% chance, so the next nonzero wind may blow
	// the other way.
	if (wind==0&&Math.random()<.15) windDirection*=-1.0;
	double vx=MAX_SPEED*wind*windDirection/clouds.counts.length;
	for (int i=0;i<clouds.objects.length;i++) {
	    AnimatedObject cl=clouds.objects[i];
	    // The factor is 0.5*(1-ypos/55), so a cloud at ypos 0 moves at half vx, one at ypos 22 at
	    // 0.3 vx, and one at ypos 55 not at all.
	    cl.vx= vx*(1-(.5*cl.ypos/55 + .5));
	}
    }
    
    public void setInversion(int level) {
	// High levels are clamped to the last index: level 7 draws the layer at y 25.
	inversionLayer=Math.min(level,INVERSION_POSITIONS.length-1);
    }
}
