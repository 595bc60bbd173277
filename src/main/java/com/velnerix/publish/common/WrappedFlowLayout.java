package com.velnerix.publish.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JRootPane;

/**
 * A layout that works like a FlowLayout, except that its preferred and
 * minimum sizes account for components wrapping around to further rows
 * depending on the width of the container.
 */
public class WrappedFlowLayout
extends FlowLayout
{
	private Dimension preferredLayoutSize;

	/**
	 * Constructs a new <code>WrappedFlowLayout</code> with left alignment.
	 */
	public WrappedFlowLayout()
	{
		super(FlowLayout.LEFT);
	}

	/**
	 * Constructs a new <code>WrappedFlowLayout</code> with the specified
	 * alignment.
	 */
	public WrappedFlowLayout(int align)
	{
		super(align);
	}

	/**
	 * Constructs a new <code>WrappedFlowLayout</code> with the specified
	 * alignment and the specified horizontal and vertical gaps.
	 */
	public WrappedFlowLayout(int align, int hgap, int vgap)
	{
		super(align, hgap, vgap);
	}



        /**
         * Returns the preferred dimensions for this layout given the
         * <i>visible</i> components in the specified target container.
         *
         * @param target the container that needs to be laid out
         * @return    the preferred dimensions to lay out the
         *                        subcomponents of the specified container
         * @see Container
         * @see #minimumLayoutSize
         * @see java.awt.Container#getPreferredSize
         */
        @Override
	    public Dimension preferredLayoutSize(Container target)
        {
        	return layoutSize(target, true);
        }


        /**
         * Returns the minimum dimensions needed to layout the <i>visible</i>
         * components contained in the specified target container.
         * @param target   the components to be laid out
         * @see #preferredLayoutSize
         */
        @Override
	    public Dimension minimumLayoutSize(Container target)
        {
        	return layoutSize(target, false);
        }


   	/**
	 * Computes the size of the wrapped rows from preferred or minimum
	 * component sizes.
	 */
	private Dimension layoutSize(Container target, boolean preferred) {
		// Holds the AWT tree lock like FlowLayout, so the component list can't change while
		// measuring.
		synchronized (target.getTreeLock())
		{
			Dimension dim = new Dimension(0, 0);

			try
			{
				Dimension targetSize = target.getSize();
				int maxwidth;
				// Width 0 means not yet sized; treated as unbounded, so everything measures as one
				// row.
				if (targetSize.width == 0)
				{
					maxwidth = Integer.MAX_VALUE;
				}
				else
				{
					maxwidth = targetSize.width;
				}

				int hgap = getHgap();
				int vgap = getVgap();
				Insets insets = target.getInsets();
				// Leaves room for insets and an hgap on each side: width 300, no insets, hgap 5
				// gives 290.
				maxwidth -= insets.left + insets.right + hgap * 2;

				// Row width and height.
				int rowW = 0;
				int rowH = 0;

				int n = target.getComponentCount();

				for (int i = 0 ; i < n ; i++)
				{
					Component component = target.getComponent(i);
					if (component.isVisible())
					{
						Dimension dimension = preferred ? component.getPreferredSize() : component.getMinimumSize();
						// Starts a new row before a component that would overflow the current one.
						if (rowW + dimension.width > maxwidth)
						{
							addRow(dim, rowW, rowH);
							rowW = 0;
							rowH = 0;
						}

						if (rowW > 0)
						{
							rowW += getHgap();
						}

						rowW += dimension.width;
						rowH = Math.max(rowH, dimension.height);
					}
				}

				// The last row is always added; with no visible components the size is just insets
				// plus outer gaps.
				addRow(dim, rowW, rowH);
				dim.width += insets.left + insets.right + hgap * 2;
				dim.height += insets.top + insets.bottom + vgap * 2;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return dim;
		}
	}



	/**
	 * Adds a row of the given width and height to the total size.
	 */
	private void addRow(Dimension dim, int rowW, int rowH)
	{
		dim.width = Math.max(dim.width, rowW);

		// vgap only separates rows, never before the first.
		if (dim.height > 0)
		{
			dim.height += getVgap();
		}

		dim.height += rowH;
	}

	/**
	 * Lays out the container in the specified panel.  If the container's
	 * preferred size changes, the container is invalidated and its top-level
	 * ancestor (up to a JRootPane) is revalidated instead.
	 *
	 * @param target the specified component being laid out
	 * @see Container
	 */
	@Override
	public void layoutContainer(Container target)
	{
		try
		{
			Dimension size = preferredLayoutSize(target);

			// The cached size starts null, so the first call always revalidates. When the wrapped
			// size changes, ancestors are revalidated to resize for the new row count; the layout
			// pass then repeats with a matching size.
			if(size.equals(preferredLayoutSize))
			{
				super.layoutContainer(target);
			}
			else
			{
				preferredLayoutSize = size;
				
				target.invalidate();

				Container parent = target;
				// Climbs to the nearest JRootPane, or to the topmost container if there is none.
				while ((parent.getParent() != null)
						&& !(parent instanceof JRootPane))
				{
					parent = parent.getParent();
				}

				parent.validate();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
