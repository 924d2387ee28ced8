/*
 * Shows a dial whose 270-degree band is split into five coloured segments, brightened up to and
 * including the current value, with that value's image in the centre. The value is stored as a
 * fraction 0..1; setting() scales it to 0..4.99999 and discreteSetting() truncates that to 0..4.
 * Clicks and drags map the pointer angle back to the fraction, repaint and post an ACTION_EVENT so
 * the parent can read the new value.
 */
package brisario;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class Dial extends Canvas {
    private static final int DEFAULT_HEIGHT=80;
    private static final int DEFAULT_WIDTH=68;

    private static final int START_ANGLE=225;   // conforms to unit circle
    /**
     * The sweep runs clockwise from 225 to -45 degrees, 270 degrees in all.
     */
    private static final int END_ANGLE=START_ANGLE - 270;

    private static final int  MAX_VALUE=4;

    private static final int MAX_SETTING=5;

    private static final Color backColor=Color.white;

    private static final int BAND_WIDTH=10;

    private static final int OUTER_RADIUS=32,INNER_RADIUS=(OUTER_RADIUS-BAND_WIDTH);

    String info="";
    Color baseColor;

    private double setting=0.0;
    float startHue=.5f;

    String[] labels=null;

    static Font theFont=new Font("Helvetica",Font.BOLD,12);

    Image[] images;
    Image offscreen;

    public Dial(Color baseColor,String[] labels,Image[] images) {
	this.baseColor=baseColor;
	this.labels=labels;
	this.images=images;
	
	resize(DEFAULT_WIDTH,DEFAULT_HEIGHT);
    }

    public void update(Graphics g) {
	if (offscreen==null)
	    offscreen=createImage(size().width,size().height);
	Graphics og=offscreen.getGraphics();
	paint(og);
	og.dispose();
	g.drawImage(offscreen,0,0,this);
    }

    public String statusString() {	
	switch ((int)setting()) {
	case 1: return "one-half current level";
	case 3: return "1.5 times current level";
	case 4: return "twice current level";
	case 0: return "none";
	default: return "current level";
	}
    }

    public void setInfo(String info) {
	this.info=info;
    }
    
    public String toString() {
	return info;
    }

    public void set(double val) {
	setting=val;
	repaint();
    }

    public double setting() {
	// Scaling by 4.99999 keeps setting 1.0 in bucket 4 rather than 5; 0.5 gives 2.49999, discrete
	// 2.
	return setting*(MAX_SETTING-1+.99999);
    }

    public double discreteSetting() {
	return (int)setting();
    }

    public Dial(Color baseColor,String[] labels,int setting,Image[] images) {
	this.baseColor=baseColor;
	// An int setting 0..4 becomes a fraction: 2 gives 0.5, which setting() reads back as discrete
	// 2.
	this.setting=(double)setting/MAX_VALUE;
	this.labels=labels;
	this.images=images;
	resize(DEFAULT_WIDTH,DEFAULT_HEIGHT);
    }

    public void paint(Graphics g) {
	
	// sin(-pi/4)*32 truncates to -22, so the centre sits 24 px above the bottom, leaving room for
	// the sweep's lower ends 22.6 px below it; at the default height of 80, the centre y is 56.
	int 
	  yOffset=(int)(Math.sin(SW_ANGLE) * OUTER_RADIUS) - 2,//-2 for pixel border 
	  x=size().width/2,y=size().height + yOffset;

	g.setColor(Color.white);
	g.fillRect(0,0,size().width,size().height);

	FontMetrics fm=getFontMetrics(theFont);

	g.setColor(Color.black);
	g.setFont(theFont);
	   
	// label, bottom line first
	int ty=y-OUTER_RADIUS-2;
	for (int i=labels.length;i>0;i--) {
	    String s=labels[i-1];
	    int w=fm.stringWidth(s);
	    g.drawString(s,size().width/2-w/2,ty);
	    ty-=fm.getMaxAscent()+1;
	}

	float[] hsb=Color.RGBtoHSB(baseColor.getRed(),
				   baseColor.getGreen(),
				   baseColor.getBlue(),
				   null);

	// one band segment per value; full brightness up to the setting
	int step=(END_ANGLE-START_ANGLE)/MAX_SETTING;
	// step is -54 degrees, so segment i spans 225-54i down to 171-54i, and segment 0 stays bright
	// even at value 0.
	int angle=START_ANGLE;
	for (int i=0;i<=MAX_VALUE;i++) {
	    g.setColor(Color.getHSBColor(hsb[0],hsb[1],
					 (i<=discreteSetting())?1f : .5f));

	    g.fillArc(x- OUTER_RADIUS,y- OUTER_RADIUS,OUTER_RADIUS*2,OUTER_RADIUS*2,angle,step);

	    angle+=step;
	}
	
	// tick marks between the segments
	for (int i=0;i<=MAX_SETTING;i++) {
	    double r=Math.PI*(START_ANGLE+i*(END_ANGLE-START_ANGLE)/MAX_SETTING)/180;
	    double a=Math.sin(r),b=Math.cos(r);
	    int sx=x+(int)(b*OUTER_RADIUS), sy=y-(int)(a*OUTER_RADIUS),
		lx=x+(int)(b*INNER_RADIUS), ly=y-(int)(a*INNER_RADIUS);

	    g.setColor(Color.black);
	    // draw from outer radius to inner
	    g.drawLine(sx,sy,lx,ly); 
	}
	


	/* knob */

	
	g.setColor(Color.white);
	// fillArc draws filled wedges, so this white disc covers their inner part and leaves a 10 px
	// band.
	g.fillOval(x-INNER_RADIUS,y- INNER_RADIUS,INNER_RADIUS*2,INNER_RADIUS*2);
	g.setColor(Color.black);
	g.drawArc(x-INNER_RADIUS,y- INNER_RADIUS,INNER_RADIUS*2,INNER_RADIUS*2,START_ANGLE,END_ANGLE-START_ANGLE);
	g.drawArc(x-OUTER_RADIUS,y- OUTER_RADIUS,OUTER_RADIUS*2,OUTER_RADIUS*2,START_ANGLE,END_ANGLE-START_ANGLE);
	
	// The image array needs at least five entries, one per discrete value.
	Image i= images[(int)discreteSetting()];
	
	// x and y are center
	g.drawImage(i,x- i.getWidth(this)/2, y - i.getHeight(this)/2,null);

    }

    public boolean mouseDown(Event e,int mx,int my) {
	return mouseDrag(e,mx,my);
    }

    private static final double SW_ANGLE= -Math.PI/4;

    public boolean mouseDrag(Event e,int mx,int my) {
	int 
	  yOffset=(int)(Math.sin(SW_ANGLE) * OUTER_RADIUS) - 2,//-2 for pixel border 
	  x=size().width/2,y=size().height + yOffset;

	int dx=mx-x,dy=my- y;
	
	int dist= (int)Math.sqrt(dx*dx+dy*dy);
	
	// ignore out of bounds
	if (dist>OUTER_RADIUS)
	    return true;

	int degRange=START_ANGLE - END_ANGLE;

	// acos gives 0..180 degrees for points above the centre; below it, the angle is mirrored into
	// -90..0 or 180..270.
	double value=Math.acos( ((double)dx)/dist);

	// below the center: map into the lower quadrants
	if (dy>0) {
	    value = (value<Math.PI/2)? -1*value : 2*Math.PI - value;
	}

	// convert back to degrees and set origin to 0
	int a= (int)((value * 180/Math.PI))%360;

	// Offsetting by -45 puts the sweep's clockwise end at 0: pointing straight up gives 90+45=135,
	// so setting becomes 1-135/270=0.5.
	a-= END_ANGLE;
	// if point is outside the dial's sweep, ignore 
	if (a<0 || a>degRange)
	    return true;
	
	setting=1- ((double)(a))/degRange;
	repaint();
	// inform application:
	postEvent(new Event(this,Event.ACTION_EVENT,this));
	return false;
    }
    
}
