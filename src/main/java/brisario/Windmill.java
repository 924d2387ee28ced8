/*
 * An animated windmill built from a base image and an array of blade frames. Each paint advances a
 * fractional frame position by the time elapsed since the previous paint multiplied by rate. It
 * then draws the base shifted down by half the frame height, with the current frame over it.
 */
package brisario;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class Windmill {

    int rate = 0;
    Image[] tines;
    Image base;
    /**
     * This starts at construction time, so the first paint counts the time since the windmill was
     * created.
     */
    long lastTime;
    double position = 0.0;

    public Windmill(Image b, Image[] t) {
        base = b;
        tines = t; 
        lastTime = System.currentTimeMillis();
    }

    private void setPosition() {
        long time = System.currentTimeMillis();
        int millisPassed = (int)(time - lastTime);
        lastTime = time;

        // Rate is in turns per second. For example, rate 2, 250 ms and 4 frames give 0.5 turns and
        // 2 frame steps.
        double turns = millisPassed * rate / 1000.0;
        double steps = turns * tines.length;

        position += steps;
        // A single subtraction can leave the position above the frame count; the modulo in paint
        // still picks a valid frame.
        if (position > tines.length) position -= tines.length;
    }

    public void repaint(Graphics g, Point where) {
        erase(g, where);
        paint(g, where);
    }
    
    public Dimension bounds() {
        Dimension bounds = new Dimension(base.getWidth(null)+1,
                                         base.getHeight(null));
        // Adds half the base width to the height for the blades drawn above the base.
        return new Dimension(bounds.width, 
                             bounds.height + bounds.width/2);
    }

    public void erase(Graphics g, Point where) {
        g.setColor(Color.white);
        Dimension bounds = bounds();
        g.fillRect(where.x, where.y, bounds.width, bounds.height);
    }

    public void paint(Graphics g, Point where) {
        try {
            setPosition();
            Image current = tines[(int)position % tines.length];
            int tineHeight = current.getHeight(null);
            g.drawImage(base, 
                        where.x, 
                        where.y + tineHeight/2, 
                        null);
            g.drawImage(current, 
                        where.x,
                        where.y,
                        null);
        } catch (Exception e) { }
    }

    public void setRate(int r) {
        rate = r;
    }
}
