package com.velnerix.cme.common;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane whose proportional divider location holds even when it is set before the pane has
 * a size: the proportion is kept and applied at the first layout with a size.
 */
public class FixedJSplitPane extends JSplitPane
{
	/** The proportion waiting for a size, or a negative value when none waits. */
	private double pendingProportion = -1.0;

	public FixedJSplitPane(int orientation)
	{
		super(orientation);
	}

	public FixedJSplitPane(int orientation, Component first, Component second)
	{
		super(orientation, first, second);
	}

	public void setDividerLocation(double proportionalLocation)
	{
		int size = getOrientation() == VERTICAL_SPLIT ? getHeight() : getWidth();
		if (size <= 0)
		{
			if (proportionalLocation < 0.0 || proportionalLocation > 1.0)
				throw new IllegalArgumentException("proportional location must be between 0.0 and 1.0.");
			pendingProportion = proportionalLocation;
			return;
		}
		pendingProportion = -1.0;
		super.setDividerLocation(proportionalLocation);
	}

	public void setDividerLocation(int location)
	{
		pendingProportion = -1.0;
		super.setDividerLocation(location);
	}

	public void doLayout()
	{
		if (pendingProportion >= 0.0 && (getOrientation() == VERTICAL_SPLIT ? getHeight() : getWidth()) > 0)
		{
			double proportion = pendingProportion;
			pendingProportion = -1.0;
			super.setDividerLocation(proportion);
		}
		super.doLayout();
	}
}
