package brisario;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A raised 3D button drawn in color, showing an image or a label, and drawn pressed while state
 * is true. A push button posts an ACTION_EVENT when the mouse is released; a radio button turns
 * on when clicked and posts an ACTION_EVENT with its owner as the argument.
 */
public class ThreeDButton extends Canvas {
    Color color=Color.lightGray;
    boolean state=false;

    String label;
    Image image;
    Object owner;
    boolean radio=false;
    int xMargin=0,yMargin=0;
    String info="";

    public ThreeDButton(String label) {
	this.label=label;
    }

    public ThreeDButton(Image image,Object owner) {
	this.image=image;
	this.owner=owner;
    }

    public void setState(boolean state) {
	this.state=state;
	repaint();
    }

    public void makeRadio() {
	radio=true;
    }

    public void setMargins(int x,int y) {
	xMargin=x;
	yMargin=y;
    }

    public void setInfo(String info) {
	this.info=info;
    }

    public String toString() {
	return info;
    }

    public Dimension preferredSize() {
	if (image==null)
	    return size();
	return new Dimension(image.getWidth(this)+2*xMargin,
			     image.getHeight(this)+2*yMargin);
    }

    public void paint(Graphics g) {
	int w=size().width,h=size().height;
	// pressed contents move down and right by one pixel
	int shift=state ? 1 : 0;

	g.setColor(color);
	g.fill3DRect(0,0,w,h,!state);
	if (image!=null) {
	    g.drawImage(image,(w-image.getWidth(this))/2+shift,
			(h-image.getHeight(this))/2+shift,this);
	} else {
	    FontMetrics fm=getFontMetrics(getFont());
	    g.setColor(Color.black);
	    g.drawString(label,(w-fm.stringWidth(label))/2+shift,
			 (h+fm.getAscent())/2+shift);
	}
    }

    public boolean mouseDown(Event e,int x,int y) {
	setState(true);
	if (radio)
	    postEvent(new Event(this,Event.ACTION_EVENT,owner));
	return true;
    }

    public boolean mouseUp(Event e,int x,int y) {
	if (!radio) {
	    setState(false);
	    postEvent(new Event(this,Event.ACTION_EVENT,label));
	}
	return true;
    }
}
