package brisario;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class GraphingCanvas extends Canvas {

    static Color[] colors;

    Image maxMarker; // our max emission point image

    Image offscreen;

    int maxSetting;// y-coord. of the highest reading plotted so far

    long startTime;// uses milliseconds system time
    
    boolean running;

    int[] smog; // converted readings
    
    int[] values; // y-pixel value of smog calc:  adjusted values for the canvas (scaled)
    int position=0; // position plotted so far along path.

    private static final int RUNNING_TIME=400,THICKNESS=2,MAX_SMOG_READING=256,
      SPACING=1;

    static final int TIME_HEIGHT=18;    

    /* init */
    
    public GraphingCanvas(Image marker) {
	this.maxMarker=marker;
	initColors();
    }

    public String toString() { return "";
    }

    public void reset() {
	position=0;
	Graphics g=getGraphics();
	update(g);
	g.dispose();}

    private void initColors() {
	colors=new Color[6];

	colors[0]=new Color(0,228,0);
	colors[1]=new Color(255,255,0);
	colors[2]=new Color(255,126,0);
	colors[3]=new Color(255,0,0);
	colors[4]=new Color(153,0,76);
	colors[5]=new Color(76,0,38);
    }

    public void step() {
	if (running) repaint();
    }


    // index of the color band holding the highest reading
    public int maxLevel() {
	int availableY=size().height - TIME_HEIGHT;
	
	// Smaller y means a higher reading. Example: availableY 120 and maxSetting 30 give 5-1=4, the
	// second band from the top.
	return 5 - maxSetting*6/availableY; 
    }

    /* buffering */    
    
    public void update(Graphics g) {
	if (offscreen==null) {
	    offscreen=createImage(size().width,size().height);	    
	}
	Graphics og=offscreen.getGraphics();
	paint(og);
	og.dispose();
	g.drawImage(offscreen,0,0,this);
    }
    
    public void paint(Graphics g) {
	try {
	
	    // Reset to the bottom of the plot on every paint, then raised by each plotted point. The
	    // marker therefore tracks the highest point drawn so far.
	    maxSetting=size().height-TIME_HEIGHT;
	     
	
	
	g.setColor(Color.white);
	g.fillRect(0,maxSetting,size().width,TIME_HEIGHT);

	// color bands, worst at the top
	for (int i=0;i<colors.length;i++) {
	    g.setColor(colors[colors.length-1-i]);

	    // Six equal bands, with the worst color at the top.
	    int bandTop=i*maxSetting/colors.length,
		y= (i+1)*maxSetting/colors.length;
	    
	    g.fillRect(0,bandTop,size().width,y-bandTop);
	}


	// in running mode, compute position from the elapsed time:
	if (running) {
	    long millis= System.currentTimeMillis() - startTime;
	    // The whole width is plotted in 400 ms, clamped to the last index. Example: 297 values at
	    // 200 ms give position 148.
	    position=Math.min(values.length-1,(int)(millis * values.length
						/RUNNING_TIME));
	}

 	    g.setColor(Color.lightGray);
	    for (int i=0;i<position;i++) {
		maxSetting=Math.min(values[i],maxSetting);
		g.fillOval(i-2,values[i]-2,4,4);
	    }

	    
	    // Once the last point is reached, step() stops repainting.
	    if (position>=values.length-1)
		running=false;
	    
	    if (maxMarker!=null) {
		g.drawImage(maxMarker,0,maxSetting-maxMarker.getHeight(this)/2,this);
	    }

	    Font font=new Font("Helvetica",Font.BOLD,13);
	    FontMetrics fmt=getFontMetrics(font);
	    g.setFont(font);
	    g.setColor(Color.black);
	    
	    int height=size().height - 3;

	    int hour=5,hourAfter=20;

	    // The axis labels are fixed at 5 AM, Noon and 8 PM.
	    String ts= String.valueOf(hour)+':'+"00 AM";
	    g.drawString(ts,0,height);
	    
	    ts="Noon"; 
	    int w=fmt.stringWidth(ts);
	    g.drawString(ts,size().width/2 - w/2,height);
	    
	    ts=String.valueOf((hourAfter % 12)) + ":"+"00 PM";

	    w=fmt.stringWidth(ts);
	    g.drawString(ts,size().width-w,height);

	}
	catch (Exception e) { System.err.println("trouble painting"); }
    }


    
    /* simulate  */
    public void start() {
	startTime=System.currentTimeMillis();
	    running=true;
    }

    // maps a raw reading onto [0..256), each band of adj getting an equal share
    private int convertByte(int b) {
	// Each interval between adj entries gets 256/6 of the output. Example: 45 falls between 41 and
	// 49, giving 42 + 4*256/48 = 63. 288 gives 255. Input past 288 throws inside the try, and the
	// raw value is returned.
	int v=b;
	try {
	    int[] adj={0,41,49,60,73,192,288};
	
	int  s=0,base;
	for (;b >adj[s+1];s++);
	base=s*MAX_SMOG_READING/6;
	int low=adj[s],high=adj[s+1];
	int adjusted=b-low; // put within range [0,num in thresh]
	int h=high - low;

	v=base + adjusted*MAX_SMOG_READING/(6*h);
	return v;
	} catch (Exception exe) { System.err.println(b); }

	return v;
    }

    /**
     * Called to set the points to graph the running simulation, and
     * starts the animation.  The values passed are signed bytes but are
     * interpreted as unsigned integers [0..255].
     */
    public void setSmog(byte[] data) {

	smog=new int[data.length];

	for (int i=0;i<smog.length;i++) {

	    // Restores the unsigned value 0..255.
	    int j=(data[i]<0) ? data[i] + 256 : data[i];
	    
	    int nj=convertByte(j);
	    smog[i]=nj;
	}
 
	// Needs at least 2 readings and a width of at least length-1. Example: width 297 and 12
	// readings give div=27.
	int div=size().width /  (smog.length - 1);

	values=new int[size().width];

	int maxSizeWithoutTimeHeight= size().height-TIME_HEIGHT;
	for (int i=0;i<values.length;i++) {
	    
	    int xPos=i,
		currentI=Math.min(xPos / div,smog.length-2);
		
	    int b=smog[currentI];
	    // Scales to the plot height. Subtracting from the height later puts higher readings nearer
	    // the top.
	    b=b *  maxSizeWithoutTimeHeight  /MAX_SMOG_READING;

	    if ( (xPos%div) ==0) {
		values[i]=maxSizeWithoutTimeHeight-b;
	    }
	    else {
		// interpolate linearly between neighboring readings
		int q1=smog[currentI]*maxSizeWithoutTimeHeight/MAX_SMOG_READING;
		int q2=smog[currentI+1]*maxSizeWithoutTimeHeight/MAX_SMOG_READING;
		
		// Fraction of the way across the interval. Example: div 27 and xPos 40 give 13/27 between
		// readings 1 and 2.
		double dcycle=(double)(xPos%div)/div;

		values[i]=maxSizeWithoutTimeHeight-(int)(dcycle * q2 + (1-dcycle) * q1);
	    }
	}
	// Runs only after values is filled, since paint() reads it while running.
	start();
    }

}
