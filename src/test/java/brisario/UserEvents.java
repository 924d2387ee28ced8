/*
 * Builds java.awt.event mouse and key events and hands them to the component with dispatchEvent on
 * the calling thread, so the component's handlers run before the call returns and tests can assert
 * straight away.
 */
package brisario;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** Test helper: sends a component the AWT events that a user's mouse and keyboard make. */
class UserEvents {
    static void mouse(Component c, int id, int x, int y) {
	// Button 1, no modifiers, a click count of 1 and no popup trigger.
	c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false,
				       MouseEvent.BUTTON1));
    }

    static void press(Component c, int x, int y) {
	mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
    }

    static void release(Component c, int x, int y) {
	mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
    }

    static void click(Component c, int x, int y) {
	press(c, x, y);
	release(c, x, y);
    }

    static void typeKey(Component c, char ch) {
	// Only KEY_PRESSED is sent, carrying the character and its extended key code.
	c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				     KeyEvent.getExtendedKeyCodeForChar(ch), ch));
    }
}
