/*
 * Draws a house with a pair of fume images above it that alternate every 250 ms, taken from the
 * shared fumes table row chosen by level. With level 0 only the house itself is drawn.
 */
package brisario;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class House extends AnimatedObject
{
	static Image[][] fumes;	// fumes[level-1] gets a set of images to flutter from.
	
	private static final int A=0, B=1;
	
	int state=A;
	int level=0;
	
	private static final int GAP=3;	// px between the object and its fumes
	
	static final int millisecondPause = 250;
	
	long timeToGo;

	public House(Image i, int x, int y, int d, double xspeed, double yspeed, int typeID, Rectangle bounds)
	{
		super(i, x, y, d, xspeed, yspeed, typeID, bounds);
	}
	
	public void step(int millis)
	{
		super.step(millis);
		// timeToGo starts at 0, so the first step flips the fumes. After that it is reset to 250
		// rather than carried over, so one long step flips only once.
		timeToGo -= millis;
		
		if (timeToGo < 0)
			switcheroo();
	}

	public static void setFumes(Image[][] array)
	{
		fumes = array;
	}
	
	public void switcheroo()
	{
		state = (state == A) ? B : A;
		timeToGo = millisecondPause;
	}
	
	public Image getImage()
	{
		// Needs level to be at least 1, and paint checks this before calling.
		return fumes[level-1][state];
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		
		if (level <= 0 || hidden)
			return;
		
		Image image = getImage();
		// Centers the fumes on xpos and places their bottom GAP px above ypos.
		int x = (int) xpos - image.getWidth(null)/2;
		int y = (int) ypos - image.getHeight(null) - GAP;
		g.drawImage(image, x, y, null);
	}
}
