/*
 * Scrolls a message leftward across a double-buffered canvas at speed px per second, repeating it
 * end to end. setMessage resets the scroll so the text enters from the right edge. Each paint
 * advances the position by the time since the previous paint, so the rate follows the clock, not
 * the repaint rate.
 */
package brisario;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class ScrollingText extends Canvas
{
	Image offscreen;

	String message;
	int speed = 40;				// in pixels per second
	/**
	 * Pixels the text has moved left; the first copy is drawn at x = -position.
	 */
	double position = 0;
	long lastTime = 0;

	/* Width of the message in px. */
	int stringWidth = 0;
	
	Font theFont = new Font("Times", Font.PLAIN, 12);
	
	public ScrollingText()
	{
		message = "";
	}
	
	public synchronized void setMessage(String string)
	{
		message = string;
		// Starting one canvas width back puts the first copy at the right edge.
		position = -size().width;
		lastTime = System.currentTimeMillis();
		setStringWidth();
	}

	private void setStringWidth()
	{
		// If metrics can't be had, stringWidth keeps its old value, and paint retries while it is
		// below 1.
		try	/* Tolerate failures. */
		{
			FontMetrics fm = getFontMetrics(theFont);
			stringWidth = fm.stringWidth(message);
		}
		catch (Exception e) {}
	}
	
	public String toString()
	{
		return "";
	}
	
	public void setFont(Font aFont)
	{
		theFont = aFont;
		setStringWidth();
	}

	public void update(Graphics g)
	{
		// Rebuilds the buffer when the canvas is resized, draws the whole frame off screen, then
		// copies it in one step so the text does not flicker.
		if (offscreen == null
		|| offscreen.getWidth(this) != size().width
		|| offscreen.getHeight(this) != size().height)
			offscreen = createImage(size().width, size().height);
		
		Graphics og = offscreen.getGraphics();
		paint(og);
		og.dispose();
		g.drawImage(offscreen, 0, 0, this);
	}
	
	public synchronized void paint(Graphics g)
	{
		g.setColor(Color.white);
		g.fillRect(0,0,size().width, size().height);
		g.setColor(Color.black);
		g.drawRect(0,0,size().width-1, size().height-1);
	
		if (!message.equals(""))
		{
			if (stringWidth < 1)
				setStringWidth();

			updatePosition();

			g.setFont(theFont);
			g.setColor(Color.black);
			// Copies are spaced stringWidth apart until past the right edge.
			for (int i = (int) -position; i <= size().width; i += stringWidth)
				g.drawString(message, i, size().height-4);
		}
	}
	
	private void updatePosition()
	{
		long curTime = System.currentTimeMillis();
		int elapsed = (int) (curTime - lastTime);
		lastTime = curTime;
		
		// At 40 px/s, 250 ms since the last paint moves the text 10 px.
		double movement = (speed * elapsed) / 1000.0;
		position += movement;
		
		// Wrapping by one message width keeps position small, and the tiled copies look the same
		// after the shift.
		while(position > stringWidth)
			position -= stringWidth;
	}
}
