package com.velnerix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The JButton of the i* family (see {@link iToggleButton}): in its flat look, the default, the
 * border is painted only while the mouse is over the button.
 */
public class iButton extends JButton
{
	boolean flatLook = true;

	/** One handler is shared by all instances; it is only added to iButtons. */
	private static MouseAdapter handler = new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				iButton b = (iButton) e.getSource();
				if(b.isFlatLook() && b.isEnabled())
					b.setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e)
			{
				iButton b = (iButton) e.getSource();
				if(b.isFlatLook())
					b.setBorderPainted(false);
			}
		};

	public iButton()
	{
		super();
		initializeComponent();
	}

	public iButton(Icon icon)
	{
		super(icon);
		initializeComponent();
	}

	public iButton(String text)
	{
		super(text);
		initializeComponent();
	}

	public iButton(String text, Icon icon)
	{
		super(text, icon);
		initializeComponent();
	}

	/** Sets the flat look (on by default); off, the button paints as a regular button. */
	public void setFlatLook(boolean flat)
	{
		flatLook = flat;
		setBorderPainted(!flat);
	}

	public boolean isFlatLook()
	{
		return flatLook;
	}

	private void initializeComponent()
	{
		addMouseListener(handler);
		setBorderPainted(!flatLook);
	}
}
