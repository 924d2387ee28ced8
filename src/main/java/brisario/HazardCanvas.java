/*
 * Shows an air-quality hazard level as a colored band with its name, and pushes the matching
 * advice text into a shared ScrollingText. setLevel stores the level, updates the scroller and
 * repaints, and paint then reads currentLevel to pick the fill color and the label.
 */
package brisario;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class HazardCanvas extends Canvas
{
	ScrollingText scroller;
	int currentLevel = 0;

	/**
	 * Indexed by level 0 to 5, and messages below uses the same indices.
	 */
	static final String[] levels =
	{
		"Good",
		"Moderate",
		"Unhealthy for sensitive groups",
		"Unhealthy",
		"Very unhealthy",
		"Hazardous"
	};
	static final String[] messages =
	{
		"None",
		"Unusually sensitive people should consider limiting prolonged outdoor exertion.",
		"Active children and adults, and people with respiratory disease, such as asthma, should limit prolonged outdoor exertion.",
		"Active children and adults, and people with respiratory disease, such as asthma, should avoid prolonged outdoor exertion; " +
			"everyone else, especially children, should limit prolonged outdoor exertion.",
		"Active children and adults, and people with respiratory disease, such as asthma, should avoid all outdoor exertion; " +
			"everyone else, especially children, should limit outdoor exertion.",
		"Members of sensitive groups are likely to experience severe symptoms and impaired breathing.  The general public are likely to " +
			"experience increasingly severe respiratory effects.  Everyone should avoid all outdoor exertion. "
	};

	public HazardCanvas(ScrollingText s)
	{
		scroller = s;
	}
	
	public String toString()
	{
		return "";
	}

	/* Level from 0 to 5. */
	public void setLevel(int level)
	{
		try
		{
			currentLevel = level;
			
			// Level 0 clears the scroller instead of scrolling "None". The trailing dots separate
			// one copy of the message from the next as the scroller tiles it.
			if (currentLevel != 0)
				scroller.setMessage(messages[currentLevel] + "............");
			else
				scroller.setMessage("");
			
			repaint();
		}
		catch (ArrayIndexOutOfBoundsException e)
			{ setLevel(Math.min(messages.length-1, Math.max(0, level))); /* Force to a legal value. */  }
	}

	public void paint(Graphics g)
	{
		Color color = GraphingCanvas.colors[currentLevel];
		g.setColor(color);
		g.fillRect(0,0, size().width, size().height);
		
		float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		// Bands with brightness below 0.7 get white text and lighter ones get black, so the label
		// stays readable.
		g.setColor(
			hsb[2] < .7
			? Color.white
			: Color.black);
			
		int height = size().height;
		Font font = new Font("Helvetica", Font.BOLD, height/2);
		g.setFont(font);

		// Text is half the canvas height, inset height/4 from the left, with its baseline three
		// quarters down; a 40 px canvas gives a 20 pt font at x 10, baseline 30.
		g.drawString(levels[currentLevel], height/4, height*3/4);
	}
}
