/*
 * Draws four bar columns, each a quarter of the width. The lower bar shows rog in its colour and
 * the darker bar stacked above it shows nox, both scaled so that 750 fills the height. update
 * double-buffers the drawing.
 */
package brisario;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class EmissionsCanvas extends Canvas {
    private static final int MAX_VALUE=750;
    Color colors[]={Color.blue,Color.red,
			     Color.green,Color.yellow};
    double[] rog=new double[4];
    double[] nox=new double[4];

    Image offscreen;

    public EmissionsCanvas(int w,int h,Color[] colors) {
	// The array passed in replaces the defaults and must hold four colours.
	this.colors=colors;
	resize(w,h);
    }

    public String toString() { return ""; }
    
    public void paint(Graphics g) {
	g.setColor(Color.white);
	g.fillRect(0,0,size().width,size().height);
	int[] x= new int[5];

	for (int i=0;i<5;i++)
	    x[i]=i *  size().width/ 4;
	for (int i=0;i<4;i++) {
	    // The +1 keeps a sliver visible at zero; with height 100, rog 375 gives 51 px.
	    int rh=(int)Math.round(rog[i] * size().height / MAX_VALUE)+1,
		nh=(int)Math.round(nox[i] * size().height / MAX_VALUE);
	    g.setColor(colors[i]);
	    g.fillRect(x[i],size().height- rh,x[i+1]-x[i],rh);
	    g.setColor(colors[i].darker());
	    g.fillRect(x[i],size().height-(rh+nh),x[i+1]-x[i],nh);
	    g.setColor(Color.black);

	    g.drawRect(x[i],size().height-(rh+nh),x[i+1]-x[i]-1,rh+nh-1);
	}
	
    }

    public void update(Graphics g) {
	if (offscreen==null) {
	    offscreen=createImage(size().width,size().height);	    
	}
	Graphics og=offscreen.getGraphics();
	paint(og);
	og.dispose();
	g.drawImage(offscreen,0,0,this);
    }

    public void setValues(double[] r,double[] n) {
	rog=r;nox=n;
	repaint();
    }
}
