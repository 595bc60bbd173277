package com.velnerix.iman.classification.common;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * HorizontalSplitPane is a horizontal split pane that sets its resize
 * weight from the widths of its components.
 *
 */
public class HorizontalSplitPane extends JSplitPane
{

	 /**
	  * Starting at -1 makes the first layout always compute a weight.
	  */
	 int m_oldWidth = -1;

	/** HorizontalSplitPane
	 *  Constructor
	 **/
	public HorizontalSplitPane()	
	{
		super( JSplitPane.HORIZONTAL_SPLIT ) ;
	}	
	/**
	 * @see java.awt.Container#doLayout()
	 */
	public void doLayout()
	{
		JComponent leftComp = null;
		JComponent rightComp = null;
		Dimension minl = null;
		Dimension minr = null;
		int newWidth = getWidth();

		// The weight is recomputed only when the pane width changes, not on every layout.
		if( m_oldWidth != newWidth)
		{

			Component left = getLeftComponent();
			Component right = getRightComponent();
			double lw= left.getWidth() ;
			double rw= right.getWidth() ;

			// In the case where the width of the components are, at 
			// this point in time, both zero then we need to use their
			// preferred width. Otherwise as the split divider is moved
			// the split pane can get smaller and smaller, 
			// being unusable.
			// This bug manifests itself in the fact that the actual
			// width of the combined components may be longer than the
			// width of the split pane.
			if(0.0 == lw+rw)
			{
				Dimension l = left.getPreferredSize();
				Dimension r = right.getPreferredSize();
				lw = l.getWidth();
				rw = r.getWidth();

				// If the panes have minimum size go save it
				// and temporarily replace it with the prefered
				// size. The problem here is that the ultimate
				// solution fails when they are shrunk below their
				// preferred size hense they get shrunken too much.
				if(left instanceof JComponent)
				{
					leftComp = (JComponent)left;
					if( leftComp.isMinimumSizeSet() )
					{
						minl = leftComp.getMinimumSize();
					}
					
					// For this one layout the minimum is raised to the preferred size, so the
					// split cannot shrink a side below its preferred width.
					leftComp.setMinimumSize(l);
				}
				if(right instanceof JComponent)
				{
					rightComp = (JComponent)right;
					if( rightComp.isMinimumSizeSet() )
					{
						minr = rightComp.getMinimumSize();
					}
					
					rightComp.setMinimumSize(r);
				}
			}
			
			// The weight is the left share of the total width. For example, 200 and 600 give 0.25,
			// so a quarter of any width change goes to the left side.
			double weight = lw/(lw+rw);
			setResizeWeight(weight);


		}

		super.doLayout();
		
		if(null != leftComp)
		{
			// The saved minimum is restored. When none was set, minl is null, which clears the
			// temporary minimum again.
			leftComp.setMinimumSize(minl);
		}
		if(null != rightComp)
		{
			rightComp.setMinimumSize(minr);
		}
				
		// The width is recorded after layout, so the next call recomputes only if the size
		// changes.
		m_oldWidth = newWidth; 
	}

} // End HorizontalSplitPane
