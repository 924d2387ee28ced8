/*
 * Holds a rectangle that paints either an image or a text label inside its own bounds. It uses a
 * shared bold font, white text on a black background, and a fixed text offset.
 */
package brisario;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

public class BrisaRioLabel extends Rectangle {

    String label;
    Image image;
    String info;
    URL url;
    
    static final Font theFont = new Font("Helvetica", Font.BOLD, 12);
    static final Color textColor = Color.white;
    static final Color backColor = Color.black;
    static final Point offset = new Point(3, -4);
    
    public BrisaRioLabel(String l, Rectangle r) {
	super(r.x, r.y, r.width, r.height);
	label = l;
    }
    
    public BrisaRioLabel(Image i, Rectangle r) {
	super(r.x, r.y, r.width, r.height);
	image = i;
    }

    /**
     * An image takes precedence over the label. It is drawn at its natural size from the top-left
     * corner, so the rectangle's width and height do not scale it. If neither an image nor a label
     * is set, nothing is painted.
     */
    public void paint(Graphics g) {
        if (image != null) {
            g.drawImage(image, x, y, null);
        } else if (label != null) {
	    g.setColor(backColor);
	    g.fillRect(x, y, width, height);
            g.setColor(textColor);
            g.setFont(theFont);
            // The baseline sits 4 pixels above the bottom edge, and the text starts 3 pixels in
            // from the left.
            g.drawString(label, x+offset.x, y+height+offset.y);
        }
    }
}
