/*
 * Lays out a container's children as equal-sized cells in a single row or column, separated by a
 * fixed gap. Every cell uses the largest preferred size among all children, floored at
 * MINBUTTONWIDTH by MINBUTTONHEIGHT. preferredLayoutSize and minimumLayoutSize report container
 * sizes from that cell size. layoutContainer compares the container's actual size with its
 * preferred size. When the cells fit, it places them according to the alignment. Otherwise it
 * packs them from the origin, and Box.Filler children take either their minimum size or an equal
 * share of the spare space.
 */
package com.velnerix.iman.classification.icadmin.keylov;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;

public class FlexButtonLayout implements LayoutManager
{
	private int     gap;
	private int     orientation;
	private int     alignment;

	public final static int HORIZONTAL             = 1;
	public final static int VERTICAL               = 2;
	public final static int CENTER                 = 1;
	public final static int LEFT                   = 2;
	public final static int RIGHT                  = 3;
	public final static int TOP                    = 4;
	public final static int BOTTOM                 = 5;
	public final static int DEFAULTGAP     	       = 10;
	public final static int MINBUTTONWIDTH         = 20;
	public final static int MINBUTTONHEIGHT        = 15;

	public FlexButtonLayout()
	{
		this(HORIZONTAL, CENTER, DEFAULTGAP);
	}


	public FlexButtonLayout(int orientation)
	{
		this(orientation, CENTER, DEFAULTGAP);
	}


	/**
	 * Out-of-range arguments are replaced rather than rejected: an unknown orientation becomes
	 * HORIZONTAL, an unknown alignment becomes CENTER, and a negative gap becomes DEFAULTGAP.
	 */
	public FlexButtonLayout(int orientation, int alignment, int gap)
	{
		if ((orientation != HORIZONTAL) && (orientation != VERTICAL))
		{
			orientation = HORIZONTAL;
		}

		if ((alignment != CENTER) && (alignment != LEFT) && (alignment != RIGHT) &&
			(alignment != TOP) && (alignment != BOTTOM) )
		{
			alignment = CENTER;
		}

		if ( (gap < 0))
		{
			gap = DEFAULTGAP;
		}

		this.gap = gap;
		this.orientation = orientation;
		this.alignment = alignment;
	}


	/**
	 * Children are read directly from the container on each call, so nothing is recorded when they
	 * are added or removed.
	 */
	public void addLayoutComponent(String name, Component comp) { }


	public void removeLayoutComponent(Component comp) { }


	public Dimension preferredLayoutSize(Container target)
	{
		int cnt = target.getComponentCount();
		Dimension dim = new Dimension(0, 0);
		Insets border = target.getInsets();
		
		// Hidden children still count toward the cell size; only the count below is limited to
		// visible ones.
		Dimension buttonDim = getButtonPreferredSize(target);
		
		int visible = 0;
		for (int i = 0; i < cnt; i++)
		{
			Component component = target.getComponent(i);
			if (component.isVisible())
			{
				++visible;
			}
		}

		if (orientation == HORIZONTAL && visible > 0)
		{
			// With 3 visible cells of 80x25, a gap of 10 and zero insets, the result is 80*3+10*2
			// = 260 wide and 25 high. With no visible children the size stays 0x0.
			dim.width = (buttonDim.width * visible) + (gap * (visible - 1)) +
						border.left + border.right;
			dim.height = buttonDim.height + border.top + border.bottom;
		}
		else if (visible > 0 )
		{
			dim.width = border.left + buttonDim.width + border.right;
			dim.height = (buttonDim.height * visible) + (gap * (visible - 1)) +
						border.top + border.bottom;
		}
		return dim;
	}


	/**
	 * Unlike the preferred size, Box.Filler children add their own minimum extent instead of a
	 * full cell. Only the non-filler count is used to multiply cells and gaps.
	 */
	public Dimension minimumLayoutSize(Container target)
	{
		int cnt = target.getComponentCount();
		Dimension dim = new Dimension(0, 0);
		Insets border = target.getInsets();
		int width = 0;
		int height = 0;		
		int Fillers = 0;
		int fwidth = 0;
		int fheight = 0;
		
		Dimension buttonDim = getButtonMinimumSize(target);
		
		for (int i = 0; i < cnt; i++)
		{
			Component component = target.getComponent(i);
			if (component.isVisible())
			{
				// At this point width counts all visible children. It is reduced by the filler
				// count before use.
				++width;
				if (component instanceof Box.Filler)
				{
					++Fillers;
					fheight += component.getMinimumSize().height;
					fwidth += component.getMinimumSize().width;
				}
			}
		}

		if (orientation == HORIZONTAL && width > 0)
		{
			width -= Fillers;
			// With 4 visible children, including one filler of minimum width 0, a minimum cell of
			// 20 and a gap of 10, the result is 20*3+0+10*2 = 80 plus insets.
			dim.width = (buttonDim.width * width) + fwidth + (gap * (width - 1)) +
						border.left + border.right;
			dim.height = buttonDim.height + border.top + border.bottom;
		}
		else if (width > 0 )
		{
			dim.width = border.left + buttonDim.width + border.right;
			height = width - Fillers;
			dim.height = (buttonDim.height * height) + fheight + (gap * (height - 1)) +
						border.top + border.bottom;
		}
		return dim;
	}


	public void layoutContainer(Container target)
	{
		Insets border = target.getInsets();
		int cnt = target.getComponentCount();
		// Unless a preferred size has been set on the container, this value comes back from
		// preferredLayoutSize, so it already includes the insets and gaps.
		Dimension dimTarget = target.getPreferredSize();
		Dimension dimTargetMin = target.getMinimumSize();
		Dimension dimCont = target.getSize();
		int gaps = gap;
		int left = 0;
		int artlen = 0;		

		Dimension buttonDim = getButtonPreferredSize(target);
		
		if (orientation == HORIZONTAL)		
		{			
			// Any alignment other than LEFT or CENTER, including TOP and BOTTOM, takes the
			// right-aligned branch. The row is always centred vertically.
			if(dimCont.width>=dimTarget.width)		// Fit
			{
				if (alignment == LEFT)
				{
					left = border.left;
					artlen = (dimCont.height - dimTarget.height)/2;
				}
				else if (alignment == CENTER)
				{
					// A 400-wide container with a preferred width of 260 starts the row at x = 70.
					left = (dimCont.width - dimTarget.width)/2;
					artlen = (dimCont.height - dimTarget.height)/2;
				}
				else			// Right alignment
				{
					left = dimCont.width-dimTarget.width;
					artlen = (dimCont.height - dimTarget.height)/2;
				}
					
				for (int i = 0 ; i < cnt ; i++)
				{
					Component component = target.getComponent(i);
					if (component.isVisible())
					{
						// In this branch fillers get a full cell just like buttons.
						component.setBounds(left,artlen, buttonDim.width, buttonDim.height);
						left += buttonDim.width + gaps;
					}
				}	
			}
			else							// Does not fit
			{
				// Only zero-minimum-width fillers stretch. Fillers with a nonzero minimum keep
				// that width.
				int fillers = 0;
				int fillerSize = 0;
				for (int i = 0 ; i < cnt ; i++)
				{
					Component component = target.getComponent(i);
					if (component.isVisible())
					{
						if (component instanceof Box.Filler)
						{
							if(component.getMinimumSize().width == 0)
								fillers++;
						}
					}
				}
				// spare width is shared among the zero-width fillers
				if(dimCont.width>dimTargetMin.width && fillers > 0)
					fillerSize = (dimCont.width-dimTargetMin.width)/fillers;
				
	       		// Packing starts at x = 0.
	       		int x = 0;
				int y = 0;

				// The row is centred vertically only when the full preferred height fits;
				// otherwise it starts at y = 0.
				if (dimCont.height >= dimTarget.height )
					y = (dimCont.height - dimTarget.height)/2;

				for (int i = 0 ; i < cnt ; i++)
				{
					Component component = target.getComponent(i);
					if (component.isVisible())
					{
						if (component instanceof Box.Filler)
						{
							if (component.getMinimumSize().width == 0)
							{
								component.setBounds(x, y, fillerSize, buttonDim.height);
								// No gap follows a filler; only buttons add the gap after
								// themselves.
								x += fillerSize ;
							}
							else
							{
								component.setBounds(x, y, component.getMinimumSize().width, buttonDim.height);
								x += component.getMinimumSize().width;
							}
						}
						else
						{
							component.setBounds(x, y, buttonDim.width, buttonDim.height);
							x += buttonDim.width  + gaps;
						}
					}
				}
			}
		}
		else						// Vertical
		{

			// Mirrors the horizontal case on the other axis. Any alignment other than TOP or
			// CENTER is treated as bottom, and the column is always centred horizontally.
			if(dimCont.height>=dimTarget.height)		  // Fit
			{
				if (alignment == TOP)
				{
					left = (dimCont.width - dimTarget.width)/2;
					artlen = border.top;
				}
				else if (alignment == CENTER)
				{
					left = (dimCont.width - dimTarget.width)/2;
					artlen = (dimCont.height - dimTarget.height)/2;
				}
				else			// Bottom alignment
				{
					left = (dimCont.width - dimTarget.width)/2;
					artlen = dimCont.height - dimTarget.height;
				}
					
				for (int i = 0 ; i < cnt ; i++)
				{
					Component component = target.getComponent(i);
					if (component.isVisible())
					{
						component.setBounds(left,artlen, buttonDim.width, buttonDim.height);
						artlen += buttonDim.height + gaps;
					}
				}	
			}
			else							// Does not fit
			{
				int fillers = 0;
				int fillerSize = 0;
				for (int i = 0 ; i < cnt ; i++)
				{
					Component component = target.getComponent(i);
					if (component.isVisible())
					{
						if (component instanceof Box.Filler)
						{
							if(component.getMinimumSize().height == 0)
								fillers++;
						}
					}
				}
				// spare height is shared among the zero-height fillers
				if(dimCont.height>dimTargetMin.height && fillers > 0)
					fillerSize = (dimCont.height-dimTargetMin.height)/fillers;
				
	       		int x = 0;
				int y = 0;

				if (dimCont.width >= dimTarget.width )
					x = (dimCont.width - dimTarget.width)/2;

				for (int i = 0 ; i < cnt ; i++)
				{
					Component component = target.getComponent(i);
					if (component.isVisible())
					{
						if (component instanceof Box.Filler)
						{
							if (component.getMinimumSize().height == 0)
							{
								component.setBounds(x, y, buttonDim.width, fillerSize);
								y += fillerSize ;
							}
							else
							{
								component.setBounds(x, y, buttonDim.width, component.getMinimumSize().height);
								y += component.getMinimumSize().height;
							}
						}
						else
						{
							component.setBounds(x, y, buttonDim.width, buttonDim.height);
							y += buttonDim.height  + gaps;
						}
					}
				}
			}
		}
	}
	
	public int getGap()
	{
		return gap;
	}


	public void setGap(int gap)
	{
		this.gap = gap;
	}


	public int getOrientation()
	{
		return orientation;
	}


	/**
	 * Every value other than HORIZONTAL becomes VERTICAL.
	 */
	public void setOrientation(int newOrientation)
	{
		if (newOrientation == HORIZONTAL)
		{
			orientation = HORIZONTAL;
		}
		else
		{
			orientation = VERTICAL;
		}
	}


	public int getAlignment()
	{
		return alignment;
	}


	/**
	 * Stored without checking; layoutContainer treats unrecognised values as right or bottom
	 * alignment.
	 */
	public void setAlignment(int align)
	{
		alignment = align;
	}


	/**
	 * Children of 60x20 and 90x12 give a 90x20 cell. An empty container gives 20x15.
	 */
	private Dimension getButtonPreferredSize(Container target)
	{
		int cnt = target.getComponentCount();
		Dimension dim = new Dimension(0, 0);
		for (int i = 0; i < cnt; i++)
		{
			Dimension comp = target.getComponent(i).getPreferredSize();
			dim.width = Math.max(dim.width, comp.width);
			dim.height = Math.max(dim.height, comp.height);
		}
		dim.width = Math.max(dim.width, MINBUTTONWIDTH);
		dim.height = Math.max(dim.height, MINBUTTONHEIGHT);
		return  dim;
	}

	private Dimension getButtonMinimumSize(Container target)
	{
		int cnt = target.getComponentCount();
		Dimension dim = new Dimension(0, 0);
		for (int i = 0; i < cnt; i++)
		{
			Dimension comp = target.getComponent(i).getMinimumSize();
			dim.width = Math.max(dim.width, comp.width);
			dim.height = Math.max(dim.height, comp.height);
		}
		dim.width = Math.max(dim.width, MINBUTTONWIDTH);
		dim.height = Math.max(dim.height, MINBUTTONHEIGHT);
		return  dim;
	}
}
