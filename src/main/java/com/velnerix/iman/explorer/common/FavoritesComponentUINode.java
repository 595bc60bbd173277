package com.velnerix.iman.explorer.common;

import com.velnerix.iman.common.IMANComponentUINode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.AbstractUINode;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A node that represents a UI component in the favorites tree
 */
public class FavoritesComponentUINode extends IMANComponentUINode
{


    /**
     * Favorites component UI node constructor
     */
    public FavoritesComponentUINode(IMANComponent theComponent)
    {
        super(theComponent);

        // The hyperlink handler gives the node its link-style mouse behaviour, which the underline
        // in paint reflects.
        addMouseListener(new AbstractUINode.HyperLinkEventHandler());
    }

	public void paint(Graphics g)
	{
		// The background is drawn only for a selected node. The flag must be set before
		// super.paint, which does the drawing.
		bgRequired = isSelected();
		super.paint(g);

		// underline node text if mouse is over node...
		Dimension rect = getSize();

	    // Draw the underline
		if (isEnabled() && (cursorIn || underLine))
	        g.drawLine(0, rect.height-1, rect.width, rect.height-1);
	}

}
