package com.velnerix.util;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/** 
 * This is a JToggleButton subclass that, in its flat look, paints the border
 * only while the mouse is over the button.
 */
public class iToggleButton extends JToggleButton
{
	/**
	 * Flag to control whether button has a flat look to the user
	 */
	boolean flatLook = true;

	/**
	 * One handler is shared by all instances. It is only added to iToggleButtons, so the cast
	 * holds.
	 */
	private static MouseAdapter handler = new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				iToggleButton b = (iToggleButton) e.getSource();
				// In the flat look, the border shows only while the mouse is over the button.
				if(b.isFlatLook())
					b.setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e)
			{
				iToggleButton b = (iToggleButton) e.getSource();
				if(b.isFlatLook())
					b.setBorderPainted(false);
			}
		};
	public iToggleButton()
	{
		super();
		initializeComponent();
	}

	public iToggleButton(Icon icon) 
	{
		super(icon);
		initializeComponent();
	}

	public iToggleButton(Icon icon, boolean selected) 
	{
		super(icon, selected);
		initializeComponent();
	}

	public iToggleButton(String text) 
	{
		super(text);
		initializeComponent();
	}

	public iToggleButton(String text, boolean selected) 
	{
		super(text, selected);
		initializeComponent();
	}

	public iToggleButton(Action a) 
	{
		super(a);
		initializeComponent();
	}

	public iToggleButton(String text, Icon icon) 
	{
		super(text, icon);
		initializeComponent();
	}

	public iToggleButton(String text, Icon icon, boolean selected)
	{
		super(text, icon, selected);
		initializeComponent();
	}

	/**
	 * Set the flat look value (enabled by default). When enabled, the border
	 * is painted only while the mouse is over the button or the button is
	 * selected or armed; otherwise the button paints as a regular button.
	 *
	 * @param flat mouse down flat look
	 */
	public void setFlatLook(boolean flat)
	{
		flatLook = flat;
		if(flatLook)
			updateLook();
		else
		{
			// Not a "flat look" so paint as regular button
			setBorderPainted(true);
			setOpaque(true);
			setContentAreaFilled(true);
		}
	}

	/**
	 * Check whether button has flat mouse down look to it.
	 * @return is flat mouse down look.
	 */
	public boolean isFlatLook()
	{
		return flatLook;
	}
	/**
	 * Color the background if we are doing a flat mouse down look AND the button
	 * is selected AND the armed flag is false (ie, the mouse is no longer down).
	 */
	public void paint(Graphics g)
	{
	   // The dithered background is drawn first, so super.paint draws text and icon over it.
	   if(isFlatLook() && isSelected() && !getModel().isArmed())
	   		Utilities.paintDitheredBackground(g, this);
	   super.paint(g);
	}

	private void initializeComponent() 
	{
		addMouseListener(handler);
		// flatLook is already true here because field initialisers run before the constructor
		// body, so new buttons start without a border.
		setBorderPainted(!flatLook);
	}
 
	private void updateLook()
	{
	    boolean shouldPaintBorder = getModel().isSelected() || getModel().isArmed();
	    if(shouldPaintBorder != isBorderPainted())
	         setBorderPainted(shouldPaintBorder);
	    // A selected button is not opaque and does not fill its content area, so super.paint
	    // leaves the dithered background visible.
	    setOpaque(!getModel().isSelected());
	    setContentAreaFilled(!getModel().isSelected());
	}
}
