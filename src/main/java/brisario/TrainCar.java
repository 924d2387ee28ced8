/*
 * A doubly linked train in which only the front car advances from elapsed time. Each move cascades
 * down next, placing every trailing car to the left of the one ahead. A car that has passed fully
 * beyond the visible rectangle in its direction of travel is hidden if doomed, or otherwise calls
 * jump.
 */
package brisario;

import java.awt.Image;
import java.awt.Rectangle;

public class TrainCar extends AnimatedObject {

    TrainCar previous, next;

    public TrainCar(Image i, int x, int y, int d, double xVel, double yVel, int type, Rectangle r) {
        super(i, x, y, d, xVel, yVel, type, r);
    }

    // only the front car moves itself; the cars behind are moved along by it
    public void step(int millisecs) {
        if (previous == null) {
            if (hidden) return;

            // Velocity is in pixels per second. For example, 50 over 200 ms moves the car 10
            // pixels.
            double distance = this.vx * millisecs / 1000.0;
            move(xpos + distance);
        }
    }

    public void move(double absoluteX) {
        xpos = absoluteX;
        int halfWidth = image.getWidth(null) / 2;
        int left = visibleRect.x;
        int right = visibleRect.x + visibleRect.width;
        // A car counts as gone only once its whole image is past the edge it is heading towards.
        boolean leftward = (xpos + halfWidth < left && vx < 0.0);
        boolean rightward = (xpos - halfWidth > right && vx > 0.0);
        if (leftward || rightward) {
            if (doomed) hidden = true;
            else jump();
        }
        if (next != null) {
            // The gap between centres equals the sum of both half widths, so adjacent cars touch.
            next.move(absoluteX - (image.getWidth(null) + next.image.getWidth(null))/2);
        }
    }

    public void hide() {
        doomed = true;
        hidden = true;
    }

    /**
     * Returns the newly appended tail. It is placed left of the current tail and lower by its own
     * image height, with no vertical velocity, the type TRAIN, and previous linked back.
     */
    public TrainCar addCar(Image i) {
        if (next == null) {
            int halfWidth = image.getWidth(null)/2;
            int otherHalfWidth = i.getWidth(null)/2;
            int x2 = (int)(xpos - (halfWidth + otherHalfWidth));
            next = new TrainCar(i, x2, (int)ypos + i.getHeight(null), (int)depth, vx, 0.0, TRAIN, visibleRect);
            next.previous = this;
            return next;
        } else {
            return next.addCar(i);
        }
    }
}
