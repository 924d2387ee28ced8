package brisario;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

//
// class AnimatedObject
// represents a moving object, within the city scene, of a particular class
// The object could be a plane, train, car, cloud, etc.
// 
// The AnimatedObject interacts with the ObjectManager class:  the manager
// tells the AnimatedObject when to slide off-screen, and it is returned
// to an edge when it leaves the visible area.  When one of the objects is "removed,"
// it temporarily hid() until it's time for it to enter again.
//
public class AnimatedObject {
    Image image;		  // image to display
    double depth;		  // position on z axis for depth cuing
    double vx,vy;		  // velocity

    double xpos,ypos;		  // position
    protected boolean hidden=false;// is visible?
    protected boolean doomed=false;// has hide() been called?
    int type; 			  // passed from ObjectManager
    Rectangle visibleRect;
    
    static final int CLOUD=0;
    static final int TRAIN=1;
    static final int PLANE=2;
    static final int CAR=3;
    static final int HOUSE=4;
    static final int FACTORY=5;
    



    public AnimatedObject(Image image,int x,int y,int depth,double vx,
			  double vy,int t,Rectangle gridBounds) {
	this.image=image;
	xpos=x;
	// The y argument is the bottom edge of the image; ypos holds the top edge, which is where
	// paint() draws it.
	ypos=y-image.getHeight(null);
	this.depth=depth;
	this.vx=vx;
	this.vy=vy;
	visibleRect=new Rectangle(gridBounds.x,gridBounds.y,
				  gridBounds.width,gridBounds.height);
	type=t;
    }

    /* accessor for "doomed" so ObjectManager can update pop counts
       w/o logical inconsistency 
     */
    public boolean doomed() {
	return doomed;
    }

    // same as hide(), without animation
    public void hideNow() {
	hidden=true;
    }
    
    public boolean isVisible() {
	return !hidden;
    }
    
    /**
     * A moving object keeps going until it leaves the visible area, and step() then hides it
     * instead of wrapping it. A stationary object would never leave, so it hides at once.
     */
    public void hide() {
	doomed=true;
	// no reason to be able to tell that _these_ were hid() gradually
	if (vy==0&&vx==0) {
	    hidden=true;
	}
    }

    /**
     * Clears both flags, so a doomed object still on screen goes back to wrapping round.
     */
    public void show() {
	hidden=false;
	doomed=false;
    }
    

    public void step(int millis) {
	if (hidden) return;
        
	// Velocity is in units per second. For example, vx=50 with millis=40 moves the object 2 units.
	xpos+=vx*millis/1000.0;
	ypos+=vy*millis/1000.0;

	// check if we're at the end of the road
	
	int halfWid=image.getWidth(null)/2;
	int left=visibleRect.x,
	    right=visibleRect.x+visibleRect.width;

	
	
	
	// only restart if it's really gone
	if (((xpos+halfWid < left) && vx < 0) ||
	    ((xpos-halfWid > right) && vx > 0) ) {
	    if (doomed) hidden=true;
	    else jump();
	}
    }

    public void paint(Graphics g) {
	if (hidden) return;

	int halfWid=image.getWidth(null)/2;
	
	g.drawImage(image,(int)(xpos-halfWid),(int)ypos,null);
    }

    /**
     * Puts the object half an image width beyond the edge it will enter from, so it slides back
     * in.
     */
    void jump() {
	int myWidth=image.getWidth(null);
	int left=visibleRect.x,
	    right=left+visibleRect.width;
	
	
	if (vx<0) {
	    xpos=right+ myWidth/2;
	} else {
	    xpos=left - myWidth/2;
	}
    }

}
