/*
 * Horizontal or vertical slider that holds a value from 0 to 1 and maps it onto range discrete
 * settings. Mouse presses and drags set the value from the pointer, show the matching
 * settingStrings entry in the applet status bar and post an ACTION_EVENT. paint draws the groove,
 * the filled part and, when enabled, a beveled tab into an offscreen image, then copies it. The
 * tab and fill snap to the discrete setting, while value itself stays continuous.
 */
package brisario;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

// posts an ACTION_EVENT when the value is changed with the mouse.

public class Slider extends Canvas
{
	private final int INSET = 5;
	private final int BORDER = 3;
	private final int EDGE = 4;
	private static final int HEIGHT = 18;

	/**
	 * Fraction of the track; setValueAtLoc clamps it to 0..1, but setValue stores what it is
	 * given.
	 */
	public double value = .1;
	private double oldValue = -1;
	
	private Image offscreen = null;
	private int imagewidth = 0;
	private int imageheight = 0;
	private int preferredWidth = 1000;
	
	/**
	 * True while paint runs, so setValueAtLoc does not start a second paint into the shared
	 * offscreen image.
	 */
	private boolean busy = false;

	/**
	 * Number of discrete settings; sliderPosition divides by range-1.
	 */
	int range;
	String info = "";
	/**
	 * Must hold at least range entries before the user presses the slider, since each press looks
	 * one up.
	 */
	String[] settingStrings;
	
	private static final int HORIZONTAL = 1;
	private static final int VERTICAL = 2;
	private int orientation = HORIZONTAL;
	
	private boolean enabled = true;
	
	private static final int LIGHT_SHADE = 240;
	private static final int DARK_SHADE = 150;
	private static final int MED_SHADE = 195;
	
	private static final Color LIGHT_EDGE = new Color(LIGHT_SHADE, LIGHT_SHADE, LIGHT_SHADE);
	private static final Color DARK_EDGE = new Color(DARK_SHADE, DARK_SHADE, DARK_SHADE);
	
	private static final Color SURFACE = new Color(MED_SHADE, MED_SHADE, MED_SHADE);
	
	
	public Slider()
	{ 
		offscreen = null;
	}
	
	public Slider(double v)
	{
		offscreen = null;
		value = v;
	}
	
	public Slider(double v, Color c, int range)
	{
		offscreen = null;
		value = v;
		setBackground(c);
		this.range=range;
	}
	
	/**
	 * enable and disable only flip the flag that handleEvent and the drawing code check, then
	 * repaint.
	 */
	public void enable()
	{
		enabled = true;
		repaint();
	}

	public void disable()
	{
		enabled = false;
		repaint();
	}

	public void horizontal()
	{
		orientation = HORIZONTAL;
	}

	public void vertical()
	{
		orientation = VERTICAL;
	}

	public void setPreferredWidth(int pw)
	{
		preferredWidth = pw;
	}
	
	public void setInfo(String infoString)
	{
		info = infoString;
	}

	/**
	 * Length is preferredWidth and thickness is fixed at 18; the two are swapped for vertical
	 * sliders.
	 */
	public Dimension preferredSize()
	{
		if (orientation==HORIZONTAL)
			return new Dimension(preferredWidth, HEIGHT);		// fixed height.
		else
			return new Dimension(HEIGHT, preferredWidth);		// fixed width.
	}

	public Dimension minimumSize()
	{
		if (orientation==HORIZONTAL)
			return new Dimension(20, HEIGHT);				
		else
			return new Dimension(HEIGHT, 20);
	}	
	
	/**
	 * Track length in px along the slider's axis: the size minus INSET and 6 more, so a width of
	 * 100 gives 89.
	 */
	public int usableWidth()
	{
		Dimension d = size();

		if (orientation==HORIZONTAL)
			return d.width-INSET-6;
		else
			return d.height-INSET-6;
	}
	
	public boolean handleEvent(Event e)
	{
		// A disabled slider consumes every event.
		if (!enabled)
			return true;
		
		Dimension d = size();
		
		switch (e.id)
		{
			case Event.MOUSE_DRAG:
			case Event.MOUSE_DOWN:
				// Vertical sliders measure from the bottom, so the bottom end maps to 0.
				if (orientation==HORIZONTAL)
					setValueAtLoc(e.x);
				else
					setValueAtLoc(d.height-e.y);
				
				displaySettingText();
				postEvent(new Event(this, Event.ACTION_EVENT, this));
				break;
		}
		return false;
	}
	
	private void displaySettingText()
	{
		((Applet)this.getParent()).getAppletContext().showStatus(settingAsString());
	}

	private String settingAsString()
	{
		return settingStrings[discreteSetting()];
	}
	
	
	public int discreteSetting()
	{
		// The small subtraction keeps value 1 inside the last setting: with range 5, value 1 gives
		// 4.99995, truncated to 4, and value 0.5 gives 2.
		return (int) ((value * (range-.00001)));
	}
	
	public double setting()
	{
		return value * (range-.00001);
	}
	
	public double value()
	{
		return value;
	}
	
	public String toString()
	{
		return info;
	}
	
	public void setValue(double v)
	{
		value = v;
		repaint();
	}

	public void setValueAtLoc(int x)
	{
		oldValue = value;
		// With width 100, x 50 gives (50-5)/89, about 0.51.
		value = (double)(x-INSET)/(usableWidth());
		
		if(value < 0)
			value = 0;
		if(value > 1)
			value = 1;
		
		// Paints at once through getGraphics for quick feedback while dragging, skipped when
		// nothing changed or a paint is under way.
		if (!busy)
			if (oldValue != value)
			{
				Graphics g = getGraphics();
				paint(g);
				g.dispose();
			}
	}
	
	public void paint(Graphics g)
	{
		busy = true;
		checkOffscreen();

		Graphics g2 = offscreen.getGraphics();
		
		drawBackground(g2);
		if (enabled)
			drawTab(g2);
		g2.dispose();
		g.drawImage(offscreen, 0, 0, this);

		busy = false;
	}
	
	public void update(Graphics g)
	{
		// Skips the default clear before paint, since the offscreen image covers the whole area.
		paint(g);
	}
	
	private void checkOffscreen()
	{
		Dimension d = size();

		// The buffer is rebuilt only when the component size changes.
		if ((offscreen == null) || (imageheight != d.height) || (imagewidth != d.width))
		{
			offscreen = null;
			imageheight = d.height;
			imagewidth = d.width;
			offscreen = this.createImage(imagewidth, imageheight);
		}
	}
	
	private void drawTab(Graphics g)
	{
		if (orientation==HORIZONTAL)
			drawHTab(g);
		else
			drawVTab(g);
	}
	
	private void drawHTab(Graphics g)
	{
		int x = sliderPosition()-INSET;		// left edge of the tab
		int TAB_WIDTH = 10;
		final int top = 0;
        int botY = imageheight-1;		// bottom edge of the tab

		// The dark polygon forms the bottom and right bevel and the light one the top and left,
		// each BORDER px thick, so the 10 px tab looks raised.
		int[] darkPolyX = { x,         x+TAB_WIDTH,        x+TAB_WIDTH,       x+TAB_WIDTH-BORDER,  x+TAB_WIDTH-BORDER, x+BORDER };
		int[] lightPolyX = { x,         x,                 x+TAB_WIDTH,       x+TAB_WIDTH-BORDER,  x+BORDER,           x+BORDER };
		int[] darkPolyY =  { botY,      botY,              top,               top+BORDER,          botY-BORDER,        botY-BORDER };
		int[] lightPolyY = { botY,      top,               top,               top+BORDER,          top+BORDER,         botY-BORDER };
		
		g.setColor(SURFACE);
		g.fillRect(x, 0, TAB_WIDTH, imageheight-1);
		
       	g.setColor(DARK_EDGE);
		g.fillPolygon(new Polygon(darkPolyX, darkPolyY, 6));	
			
		g.setColor(LIGHT_EDGE);
		g.fillPolygon(new Polygon(lightPolyX, lightPolyY, 6));

		g.setColor(Color.black);
		g.drawRect(x, 0, TAB_WIDTH, imageheight-1);
	}

	private void drawVTab(Graphics g)
	{
		// Flips the position so value 0 puts the tab near the bottom; y is the tab's top edge.
		int y = size().height-sliderPosition()-INSET-1;	// top edge of the tab
		int TAB_WIDTH = 10;
		final int higherX = imagewidth-1;		// right edge of the tab

		int[] darkPolyX = { higherX,  higherX,           0,                  BORDER,              higherX-BORDER,  higherX-BORDER };
		int[] lightPolyX = { higherX,  0,                 0,                  BORDER,              BORDER,          higherX-BORDER };
		int[] darkPolyY =  { y,        y+TAB_WIDTH,       y+TAB_WIDTH,        y+TAB_WIDTH-BORDER,  y+TAB_WIDTH-BORDER, y+BORDER };
		int[] lightPolyY = { y,        y,                 y+TAB_WIDTH,        y+TAB_WIDTH-BORDER,  y+BORDER,        y+BORDER };
		
		g.setColor(SURFACE);
		g.fillRect(0, y, higherX, TAB_WIDTH);
		
       	g.setColor(DARK_EDGE);
		g.fillPolygon(new Polygon(darkPolyX, darkPolyY, 6));	
			
		g.setColor(LIGHT_EDGE);
		g.fillPolygon(new Polygon(lightPolyX, lightPolyY, 6));

		g.setColor(Color.black);
		g.drawRect(0, y, higherX, TAB_WIDTH);
	}
	
	private int sliderPosition()
	{
		int uwidth = usableWidth();
		// The cast truncates setting() before scaling, so the tab snaps to a setting: with width
		// 100, range 5 and value 0.6, setting is 2.99997, cast to 2, giving 2*89/4+5 = 49, so the
		// tab's left edge is at 44.
		return ((int)setting()* uwidth/(range-1))+INSET;
	}
	
	private void drawBackground(Graphics g)
	{
		if (enabled)
			if (orientation == HORIZONTAL)
				drawHBackground(g);
			else
				drawVBackground(g);
		else
		{
			// A disabled slider gets a flat light gray groove with a dark gray outline and no tab.
			final int INDENT = 4;
			Dimension d = size();
			int h = d.height-(2*INDENT);
		
			Color c = getBackground();
			g.setColor(c);
			g.fillRect(0,0,d.width, d.height);
   
			g.setColor(Color.lightGray);
			g.fillRect(0,INDENT,d.width-1,h-1);
			g.setColor(Color.darkGray);
			g.drawRect(0,INDENT,d.width-1,h-1);
		}
	}
	
	private void drawHBackground(Graphics g)
	{
		Dimension d = size();
		final int INDENT = 4;
		int h = d.height-(2*INDENT);
		int setting=sliderPosition()-INSET;		// position of tab, which is to say filled segment, horizontally on the screen.
		
		Color c = getBackground();
		g.setColor(c);
		g.fillRect(0,0,d.width, d.height);
   
		g.setColor(LIGHT_EDGE);
		g.fillRect(0,INDENT,d.width,h);
 
		g.setColor(Color.gray);
		// Gray fills from the left end up to the tab's left edge.
		g.fillRect(0,INDENT,setting,h);
		
		g.setColor(Color.black);
		g.drawRect(0,INDENT,d.width-1,h-1);
	}
	
	private void drawVBackground(Graphics g)
	{
		Dimension d = size();
		final int INDENT = 4;		// inset value left and right.
		int w = d.width-(2*INDENT);
		int currPos = sliderPosition()-INSET;		// position of tab, which is to say filled segment, vertically on the screen.
		
		Color c = getBackground();
		g.setColor(c);
		g.fillRect(0,0,d.width, d.height);

		g.setColor(LIGHT_EDGE);
		g.fillRect(INDENT,0,w,d.height);
 
		g.setColor(Color.gray);
		// The fill grows upward from the bottom by currPos px.
		g.fillRect(INDENT,d.height-currPos,w,currPos);

		g.setColor(Color.black);
		g.drawRect(INDENT,0,w-1,d.height-1);

		// tick marks between settings
		g.setColor(Color.lightGray);
		// Draws lines at i*height/(range-1) for the inner settings only: range 5 and height 100
		// give lines at 25, 50 and 75.
		for (int i = 1; i < range-1; i++)
		{
			int yPosition = i*d.height/(range-1);
			g.drawLine(INDENT + 1, yPosition, INDENT + w - 2, yPosition);
		}
	}
}
