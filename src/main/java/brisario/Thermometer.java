/*
 * A draggable thermometer canvas that holds a temperature between 80 and 120. It shows that
 * temperature rounded up to one of five quarter steps. Clicks and drags set the temperature from
 * the pointer height, post an action event and repaint. setValue sets it from a fraction. Painting
 * goes through an offscreen image, and the layout is derived from the component's current size.
 */
package brisario;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class Thermometer extends Canvas {

    private static final int WIDTH = 40;
    private static final int HEIGHT = 150;
    private static final int MERCURY_WIDTH = 12;
    private static final int BALL_RADIUS = 10;
    private static final int MAX_TEMP = 120;
    private static final int MIN_TEMP = 80;
    private static final int BUFFER = 8;

    int temperature = 100;
    
    Image offscreen;

    Font theFont = new Font("Helvetica", Font.PLAIN, 10);

    /**
     * Maps the temperature onto 0..4 by rounding the quarter step up. For example, 100 gives
     * 0.5*4=2, while 101 gives ceil(2.1)=3.
     */
    public int setting() {
	double ratio = (temperature - MIN_TEMP) / (double)(MAX_TEMP - MIN_TEMP);
	return (int)Math.ceil(ratio * 4);
    }
    
    /**
     * Converts the step back to degrees. Setting 3 gives 80+3*40/4=110.
     */
    public int discreteTemperature() {
	return MIN_TEMP + setting() * (MAX_TEMP - MIN_TEMP) / 4;
    }

    /**
     * A fraction of 0.5 gives 80+0.5*40=100.
     */
    public void setValue(double t) {
	temperature = (int)(MIN_TEMP + t * (MAX_TEMP - MIN_TEMP));
	repaint();
    }
    
    public String toString() {
	return "Maximum daily temperature";
    }

    /**
     * Draws the whole picture into an offscreen image and copies it in one operation, so the white
     * clear in paint never shows on screen. The image is created once, at the size the component
     * has on the first update.
     */
    public void update(Graphics g) {
        if (offscreen == null) {
            offscreen = createImage(size().width, size().height);
	}
        Graphics og = offscreen.getGraphics();
        paint(og);
        og.dispose();
        g.drawImage(offscreen, 0, 0, this);
    }

    public void paint(Graphics g) {
	g.setColor(Color.white);
	g.fillRect(0, 0, size().width, size().height);

	int centerx = BALL_RADIUS + 1;
	// The ball's centre sits BUFFER plus one radius above the bottom edge.
	int centery = size().height - BUFFER - BALL_RADIUS;

	int leftx = centerx - MERCURY_WIDTH / 2;
	int colHeight = columnHeight();

	g.setColor(Color.black);
	g.drawRect(leftx, BUFFER - 1, MERCURY_WIDTH, colHeight + 2);
	
	g.setColor(Color.red);

	g.fillOval(centerx - BALL_RADIUS, centery - BALL_RADIUS, BALL_RADIUS * 2, BALL_RADIUS * 2);
	g.setColor(Color.black);
	g.drawOval(centerx - BALL_RADIUS, centery - BALL_RADIUS, BALL_RADIUS * 2, BALL_RADIUS * 2);

        // The mercury shows the rounded setting, not the raw temperature. At height 150, colHeight
        // is 150-36=114; setting 2 gives 57 pixels, with the top at 8+57=65.
        int mercHeight = setting() * colHeight / 4;
        int mercLevel = BUFFER + (colHeight - mercHeight);
	
	g.setColor(Color.gray);
        g.fillRect(leftx + 1, BUFFER, MERCURY_WIDTH - 1, colHeight - mercHeight);
	g.setColor(Color.red);
        // Extending the fill by one radius carries the red column down into the ball.
        g.fillRect(leftx + 1, mercLevel, MERCURY_WIDTH - 1, mercHeight + BALL_RADIUS);

	int rightEdge = centerx + MERCURY_WIDTH / 2 + 2;

	g.setFont(theFont);
	g.setColor(Color.black);
	FontMetrics fm = getFontMetrics(theFont);
	String s1 = String.valueOf(MAX_TEMP);
	g.drawString(s1, rightEdge, BUFFER + fm.getHeight() / 2);
	
	String s3 = String.valueOf(MIN_TEMP);
	g.drawString(s3, rightEdge, centery - BALL_RADIUS + fm.getHeight() / 2);
	
	// Five tick lines mark the 0, 1/4, 1/2, 3/4 and full positions of the column.
	for (int i = 0; i <= 4; i++) {
	    int y = BUFFER + i * colHeight / 4;
	    g.drawLine(centerx - MERCURY_WIDTH / 2, y, centerx + MERCURY_WIDTH / 2, y);
	}
    }

    private int ballTop() {
        return size().height - BUFFER - BALL_RADIUS * 2;
    }

    private int columnHeight() {
        return size().height - 2 * (BALL_RADIUS + BUFFER);
    }

    public boolean mouseDrag(Event e, int x, int y) {
	return mouseDown(e, x, y);
    }

    /**
     * Measures the pointer height upward from the top of the ball, scales it to degrees and clamps
     * the result to 80..120. At height 150, ballTop is 122; y=65 gives 57 and 80+57*40/114=100.
     */
    public boolean mouseDown(Event e, int x, int y) {
        int inverseY = ballTop() - y;
        int newTemp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, MIN_TEMP + inverseY * (MAX_TEMP-MIN_TEMP) / columnHeight()));
	temperature = newTemp;
	// Posts an ACTION_EVENT with the argument "temperature" so that enclosing components can react
	// to the change.
	postEvent(new Event(this, Event.ACTION_EVENT, "temperature"));
	repaint();
        return true;
    }
}
