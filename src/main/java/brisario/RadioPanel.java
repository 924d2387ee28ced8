/*
 * Stacks one radio-style ThreeDButton per image in a single column, starting with the first one
 * pressed. The index of the pressed button is the panel's setting, and a click clears every other
 * button.
 */
package brisario;

import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;

public class RadioPanel extends Panel
{
	ThreeDButton[] buttons;

	public RadioPanel(Image[] images)
	{
		buttons = new ThreeDButton[images.length];
		setLayout(new GridLayout(images.length, 1));
		
		for (int i = 0; i < images.length; i++)
		{
			buttons[i] = new ThreeDButton(images[i], this);
			buttons[i].setMargins(3,1);
			buttons[i].makeRadio();
			add(buttons[i]);
		}
		
		buttons[0].setState(true);
	}
	
	public void setInfo(String[] infoStrings)
	{
		// infoStrings may be shorter than the button list but not longer.
		for (int i = 0; i < infoStrings.length; i++)
			buttons[i].setInfo(infoStrings[i]);
	}
	
	public void set(int setting)
	{
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setState(setting==i);
	}
	
	public String toString()
	{
		return "";
	}

	/**
	 * Clears every button except the one clicked; returning false lets the event go on to the
	 * container.
	 */
	public boolean action(Event e, Object arg)
	{	
		for (int i=0;i<buttons.length;i++)
			if (buttons[i] != e.target)
				buttons[i].setState(false);
			
		return false;
	}
	
	/**
	 * Returns the index of the first pressed button, or 0 if none is pressed.
	 */
	public int setting()
	{
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].state)
				return i;
				
		return 0;
	}
}
