/*
 * Tests ThreeDButton, RadioPanel and Dial on their own, each added to a Parent panel whose
 * action() records the last action event that reaches it. Blank BufferedImages give the controls
 * fixed-size images without loading any files.
 */
package brisario;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Event;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ControlsTest {
    /** A container that keeps the last action event that reaches it. */
    static class Parent extends Panel {
	/**
	 * Stays null until an action event arrives, so assertNull shows that none was posted.
	 */
	Event last;

	public boolean action(Event e, Object arg) {
	    last = e;
	    return true;
	}
    }

    @Test
    void radioPanelKeepsOneChoiceAndTellsItsParent() {
	Image[] images = new Image[3];
	for (int i = 0; i < 3; i++)
	    images[i] = new BufferedImage(56, 44, BufferedImage.TYPE_INT_RGB);
	RadioPanel panel = new RadioPanel(images);
	Parent parent = new Parent();
	parent.add(panel);
	assertEquals(0, panel.setting());

	// A radio ThreeDButton posts its event on press with its owner as the argument, which is why
	// arg is the panel.
	UserEvents.click(panel.buttons[2], 5, 5);
	assertFalse(panel.buttons[0].state);
	assertFalse(panel.buttons[1].state);
	assertTrue(panel.buttons[2].state);
	assertEquals(2, panel.setting());
	assertSame(panel.buttons[2], parent.last.target);
	assertSame(panel, parent.last.arg);
    }

    @Test
    void pushButtonPostsItsActionOnRelease() {
	ThreeDButton button = new ThreeDButton("");
	Parent parent = new Parent();
	parent.add(button);
	button.resize(29, 32);

	// A push button only goes down on press; it posts its label's event on release.
	UserEvents.press(button, 10, 10);
	assertTrue(button.state);
	assertNull(parent.last);
	UserEvents.release(button, 10, 10);
	assertFalse(button.state);
	assertSame(button, parent.last.target);
    }

    @Test
    void dialIgnoresClicksOutsideItsSweepOnEitherSideAndStartsAtTheLevelItIsMadeWith() {
	Image[] images = new Image[5];
	for (int i = 0; i < 5; i++)
	    images[i] = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
	Dial dial = new Dial(Color.red, new String[] { "Cars" }, images);
	Parent parent = new Parent();
	parent.add(dial);
	// the centre of a 68x80 dial is at (34, 56)
	UserEvents.press(dial, 34 + 12, 56 + 20);
	UserEvents.press(dial, 34 - 12, 56 + 20);
	assertEquals(0.0, dial.setting());
	assertNull(parent.last);

	// A point 27 pixels straight above the centre gives level 2 of the five images 0 to 4.
	UserEvents.press(dial, 34, 56 - 27);
	assertEquals(2, (int)dial.discreteSetting());
	assertSame(dial, parent.last.arg);

	// a dial made at level 2 shows the same level as one set there by a click
	assertEquals(2, (int)new Dial(Color.red, new String[] { "Cars" }, 2, images).discreteSetting());
    }
}
