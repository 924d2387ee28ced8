/*
 * A chain of train cars in which each Train links to the car behind it through next. Stepping,
 * painting and length queries recurse down the chain. When a stepped car is no longer visible, the
 * link to it is dropped.
 */
package brisario;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class Train extends AnimatedObject {

    Train next;

    public Train(Image i, int x, int y, int d, double xVel, double yVel, Rectangle r) {
        super(i, x, y, d, xVel, yVel, TRAIN, r);
    }

    public void step(int millisecs) {
        super.step(millisecs);
        if (next != null) {
            if (!next.isVisible()) next = null;
            else next.step(millisecs);
        }
    }

    /**
     * Appends the new car at the tail. It is placed to the right of the current last car by the
     * sum of both half widths and shares that car's velocity and depth.
     */
    public void addCar(Image i) {
        if (next == null) {
            int halfWidth = image.getWidth(null)/2;
            int otherHalfWidth = i.getWidth(null)/2;
            int x2 = (int)(xpos + (halfWidth + otherHalfWidth));
            next = new Train(i, x2, (int)ypos, (int)depth, vx, vy, visibleRect);
        } else {
            next.addCar(i);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (next != null) next.paint(g);
    }

    public int length() {
        if (next != null) return 1 + next.length();
        else return 1;
    }

    /**
     * Only shortens the chain. Each killLastCar call flags one more car as doomed.
     */
    public void setLength(int l) {
        int toLose = length() - l;
        if (toLose > 0) {
            for (int i = 0; i < toLose; i++)
                killLastCar();
        }
    }

    /**
     * Walks to the first car whose successor is missing or already doomed. With three cars, the
     * first call dooms car 3 and the second dooms car 2.
     */
    public void killLastCar() {
        if (next == null || next.doomed) doomed = true;
        else next.killLastCar();
    }

    public Train lastCar() {
        if (next == null) return this;
        else return next.lastCar();
    }
}
