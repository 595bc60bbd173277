package com.velnerix.iman.classification.common.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Defines action for a Scroll Bar 
 */
public class G4MScrollBarAction extends AbstractAction
{
	public static final int 	UNIT 		= 0;
	public static final int 	BLOCK 		= 1;
	public static final int	INCREASE	= 1;
	public static final int	DECREASE	= -1;
	
	private JScrollPane m_scrollPane;
	private int m_orientation;
	private int m_type;
	private int m_direction;
	
	/**
	 * Constructs a G4MScrollBarAction for the specified scrollPane.
	 * 
	 * @param aScrollPane	the scroll pane
	 * @param aOrientation	The orientation of the scroll bar.
	 * <code>SwingConstants.HORIZONTAL</code> or <code>SwingConstants.VERTICAL</code>.
	 * @param aType what type of scheme to use for the increments of the scroll bar.
	 * One of <code>UNIT</code> or <code>BLOCK</code>
	 * @param aDirection direction of movement. One of <code>INCREASE</code> or <code>DECREASE</code>.
	 */
	public G4MScrollBarAction(JScrollPane aScrollPane, int aOrientation, int aType, int aDirection)
	{
		m_scrollPane = aScrollPane;
		m_orientation = aOrientation;
		m_type = aType;
		m_direction = aDirection;
	}
	
	/**
	 * Any orientation other than HORIZONTAL scrolls the vertical bar, and any type other than UNIT
	 * uses the block increment.
	 */
	public void actionPerformed(ActionEvent aEvent)
	{
		System.out.println("in actionPerformed");
		JScrollBar bar;
		
		if(m_orientation == SwingConstants.HORIZONTAL)
			bar = m_scrollPane.getHorizontalScrollBar();
		else
			bar = m_scrollPane.getVerticalScrollBar();

		if(bar == null)
			System.out.println("bar null");

		if(bar != null)
		{
			int delta = 0;
			if(m_type == UNIT)
				delta = bar.getUnitIncrement(m_direction);
			else
				delta = bar.getBlockIncrement(m_direction);

			if(m_direction == DECREASE)
				delta = -delta;

			System.out.println("delta : "+delta);
			System.out.println(" getValue : "+bar.getValue());

			// JScrollBar keeps the value within its model range. For example, value 100 with a
			// block of 50 and DECREASE becomes 50, and near the start it stops at the minimum.
			bar.setValue(bar.getValue()+delta);
		}
	}
}
