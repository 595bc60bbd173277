/*
 * Lays out a container as a dock in which any number of toolbars can sit along each of the four
 * edges around one center component, and records in a cookie which toolbars sit where. Components
 * are sorted into per-edge lists by their BorderLayout constraint. layoutContainer sizes each edge
 * from the largest preferred size in its list and hands that area to placeComponents, which packs
 * the toolbars and wraps them into extra rows or columns, growing the edge's stored size so the
 * center shrinks. Adding or removing a component arms cookie saving, placement writes each edge's
 * order while saving is armed, and the end of layoutContainer disarms it, so an order is saved
 * only on the layout that follows a change. Under a Windows look and feel, toolbar separators are
 * rebuilt to match the edge's direction.
 */
package com.velnerix.util.viewer;

import com.velnerix.util.Cookie;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class ToolbarDockLayout extends BorderLayout
{
    /**
     * Toolbars docked on each edge, kept in the order they were added; that order is both the
     * placement order and the order saved to the cookie.
     */
    private ArrayList north = new ArrayList(1);
    private ArrayList south = new ArrayList(1);
    private ArrayList east = new ArrayList(1);
    private ArrayList west = new ArrayList(1);

    private Component center = null;
    /**
     * Edge sizes set by layoutContainer and then grown by placeComponents by one row height or
     * column width for every wrap, so they are recomputed on each layout.
     */
    private int northHeight, southHeight, eastWidth, westWidth;

    /**
     * Holds the four edge lists themselves, in the order north, south, west, east, so changes made
     * through it alter the lists this layout uses.
     */
    public Object[] curImbeddedTBRs = new Object[4];
    
    /**
     * Position codes passed to placeComponents and written to the cookie as the ORIENTATION value;
     * TOP and BOTTOM select row packing, LEFT and RIGHT column packing.
     */
    public final static int TOP = 1;
    public final static int BOTTOM = 3;
    public final static int LEFT = 2;
    public final static int RIGHT = 4;
    
    public final static String ENABLED = ".Enabled";
    /**
     * Suffix appended to a toolbar's class name to form the cookie key that holds its position
     * code.
     */
    public final static String ORIENTATION = ".Orientation";
    
    
    private Cookie toolbarCookie = null;
    /**
     * saveCookieEnabled is armed by each add or remove and cleared after each layout;
     * interceptSaveCookieEnabled overrides it and keeps saving off while set.
     */
    private boolean saveCookieEnabled = false;
    private boolean interceptSaveCookieEnabled = false;
    
    public ToolbarDockLayout()
    {
        curImbeddedTBRs[0] = north;
        curImbeddedTBRs[1] = south;
        curImbeddedTBRs[2] = west;
        curImbeddedTBRs[3] = east;
    }

    /**
     * Adds the specified component to the layout at the desired location.
     * @param component the component to be added
     * @param constraints an object containing constraints info about the component
     */
    public void addLayoutComponent(Component component, Object constraints)
    {
        // Runs under the AWT tree lock, which layoutContainer also takes, so the edge lists are
        // not changed while a layout reads them.
        synchronized (component.getTreeLock())
        {
            // A null constraint leaves the component untracked, so this layout never positions it;
            // a constraint that matches no region is also left out of every list, though it still
            // makes the component visible and arms cookie saving.
            if (constraints != null)
            {
                String direction = constraints.toString();
                
                // first ensure the component is visible
                component.setVisible(true);
                setCookieSaveState(true); 
                
                // Several components may share an edge and are appended in arrival order, while
                // CENTER holds one component and a later one replaces it.
                if (direction.equals(BorderLayout.NORTH))
                {
                    this.north.add(component);
                }
                else if (direction.equals(BorderLayout.SOUTH))
                {
                    this.south.add(component);
                }
                else if (direction.equals(BorderLayout.EAST))
                {
                    this.east.add(component);
                }
                else if (direction.equals(BorderLayout.WEST))
                {
                    this.west.add(component);
                }
                else if (direction.equals(BorderLayout.CENTER))
                {
                    this.center = component;
                }
                // Requires the component to already have a parent; validating the parent runs the
                // layout that places the new toolbar and saves the cookie.
                component.getParent().validate();
            }
        }
    }

    /**
     * Removes the component from the layout.
     * @param component the component to be removed
     */
    public void removeLayoutComponent(Component component)
    {
        // The component is removed from every list because this method is not told which edge held
        // it.
        this.north.remove(component);
        this.south.remove(component);
        this.east.remove(component);
        this.west.remove(component);
        if (component == this.center)
        {
            this.center = null;
        }
        // Restores vertical separators, the orientation used on the top and bottom edges, so a
        // toolbar taken from a side edge does not keep horizontal ones.
        flipSeparators(component, JSeparator.VERTICAL);
        setCookieSaveState(true);
        component.getParent().repaint();
        component.getParent().validate();
    }

    /**
     * Calculates the components sizes and locations within a container.
     * @param container the container having children to be calculated
     */
    public void layoutContainer(Container container)
    {
        synchronized (container.getTreeLock())
        {
            // The working rectangle starts as the area inside the insets and is narrowed edge by
            // edge: north and south span the full width, east and west take only the height left
            // between them, and the center gets the remainder.
            Insets insets = container.getInsets();

            int top = insets.top;
            int bottom = container.getHeight() - insets.bottom;
            int left = insets.left;
            int right = container.getWidth() - insets.right;

            //get the preferred sizes
            this.northHeight = getPreferredDimension(this.north).height;
            this.southHeight = getPreferredDimension(this.south).height;
            this.eastWidth = getPreferredDimension(this.east).width;
            this.westWidth = getPreferredDimension(this.west).width;

            //assign the available areas to the components
            //north components
            placeComponents(container, this.north, left, top, right - left, this.northHeight, TOP);
            // northHeight is read after placement, so extra rows added by wrapping push the center
            // down.
            top += (this.northHeight + getVgap());

            //south components
            placeComponents(container, this.south, left, bottom - this.southHeight, right - left, this.southHeight, BOTTOM);
            bottom -= (this.southHeight + getVgap());

            //east components
            placeComponents(container, this.east, right - this.eastWidth, top, this.eastWidth, bottom - top, RIGHT);
            // eastWidth likewise includes wrapped columns, which placeComponents lays further to
            // the left.
            right -= (this.eastWidth + getHgap());

            //west components
            placeComponents(container, this.west, left, top, this.westWidth, bottom - top, LEFT);
            left += (this.westWidth + getHgap());

            //center component
            if (this.center != null)
            {
                this.center.setBounds(left, top, right - left, bottom - top);
            }
            
            // Disarms saving so later layouts without an add or remove do not rewrite the cookie.
            setCookieSaveState(false);
        }
    }

    /**
     * Gets the maximum width and height for the components of the provided list.
     * @param list the ArrayList object with components
     */
    private Dimension getPreferredDimension(ArrayList list)
    {
        Dimension size = null;

        int width = 0;
        int height = 0;

        // Width and height are maximized separately, so the result can pair the width of one
        // component with the height of another; an empty list gives 0 by 0.
        for (int i = 0; (i < list.size()); i++)
        {
            size = ((Component) list.get(i)).getPreferredSize();
            width = Math.max(width, size.width);
            height = Math.max(height, size.height);
        }
        return new Dimension(width, height);
    }

    /**
     * Places component within allocated space, wrapping into a new row or
     * column when the components do not fit.
     * @param container the parent container
     * @param list the components to place
     * @param x left edge of the area
     * @param y top edge of the area
     * @param width width of the area
     * @param height height of the area
     * @param position one of TOP, BOTTOM, LEFT or RIGHT
     */
    private void placeComponents(Container container, ArrayList list, int x, int y, int width, int height, int position)
    {
            int yDiff = 0;
            
            int prevHeight = 0;
            int curHeight = 0;
            int prevHeightTotal = 0;
            int curHeightTotal = 0;
            
            
            Component component = null;
            
            
            // Rows for TOP and BOTTOM, columns for LEFT and RIGHT; both branches follow the same
            // scheme with width and height swapped.
            if (position == TOP || position == BOTTOM)
            {
                int xDiff = 0;
                
                int prevWidth = 0;
                int curWidth = 0;
                int prevWidthTotal = 0;
                int curWidthTotal = 0;

                // horizontal row
                for (int i = 0, size = list.size(); (i < size); i++)
                {
                	component = (Component) list.get(i);
                    flipSeparators(component, JSeparator.VERTICAL);
                    
                    // Keeps the running total before this component and the previous component's
                    // width, so the previous component can be stretched if this one must wrap.
                    prevWidthTotal = curWidthTotal;
                    prevWidth = curWidth;
                    curWidth = component.getPreferredSize().width;
                    curWidthTotal += curWidth;

                    // When the running total exceeds the area width, this component starts a new
                    // row and the one before it is stretched to fill the old row: with width 300
                    // and three toolbars of 120, the third brings the total to 360, so the second
                    // gets 300 - 240 + 120 = 180 and ends at 300. The first component never wraps,
                    // however wide it is.
                    if ((width < curWidthTotal) && (i != 0))
                    {
                    	Component overlapCompA = (Component) list.get(i-1);
                        Rectangle oldBounds = overlapCompA.getBounds();
                        overlapCompA.setBounds(oldBounds.x, oldBounds.y, width-prevWidthTotal+prevWidth, oldBounds.height);
                        xDiff = 0;
                        // A TOP row is added below the previous one and a BOTTOM row above it, and
                        // the edge grows by one row so layoutContainer moves the center away.
                        if (position == TOP)
                        {
                        	y += height;
                	        this.northHeight += height;
                        }
                        else if (position == BOTTOM)
                        {
                	        this.southHeight += height;
                	        y -= height;
                        }
                        
                        // The new row's total starts with the wrapped component's own width.
                        curWidthTotal = curWidth; // current width becomes new base
                    }
        	       
                    // Every component but the last gets its preferred width; the last is stretched
                    // to the end of the area, in the example 300 - 120 + 120 = 300.
                    if ((i+1) != size)
                    {
                        component.setBounds(x + xDiff, y, curWidth, height);
                        xDiff += curWidth;
                    }
                    else
                    {
                        component.setBounds(x + xDiff, y, width-curWidthTotal+curWidth, height);                    	
                    }
                }
            
                // Saves this edge's order only while saving is armed and not intercepted.
                if (issaveCookieEnabled())
                {
                	toolbarCookieSaveSequence(list, position);
                }
                // component holds the last one placed, or null for an empty list, which
                // flipSeparators ignores.
                flipSeparators(component, JSeparator.VERTICAL);
            }
            else
            {
                // vertical column
                for (int i = 0, size = list.size(); (i < size); i++)
                {
                	component = (Component) list.get(i);
                    flipSeparators(component, JSeparator.HORIZONTAL);
                    prevHeightTotal = curHeightTotal;
                    prevHeight = curHeight;
                    curHeight = component.getPreferredSize().height;
                    curHeightTotal += curHeight;

                    // Same wrapping as for rows: a component that overflows the height starts a
                    // new column, the one above it is stretched to the bottom, and LEFT columns go
                    // rightward while RIGHT columns go leftward, each widening its edge by one
                    // column.
                    if ((height < curHeightTotal) && (i != 0))
                    {
                    	Component overlapCompA = (Component) list.get(i-1);
                        Rectangle oldBounds = overlapCompA.getBounds();
                        overlapCompA.setBounds(oldBounds.x, oldBounds.y, oldBounds.width, height-prevHeightTotal+prevHeight);
                        yDiff = 0;
                        if (position == LEFT)
                        {
                        	x += width;
                        	this.westWidth += width;
                        }
                        else if (position == RIGHT)
                        {
                        	this.eastWidth += width;
                        	x -= width;
                        }
                        curHeightTotal = curHeight;
                    }
                    
                    if ((i+1) != size)
                    {
                        component.setBounds(x, y + yDiff, width, curHeight);
                        yDiff += curHeight;
                    }
                    else
                    {
                        component.setBounds(x, y + yDiff, width, height-curHeightTotal+curHeight);
                    }
                }
                
                if (issaveCookieEnabled())
                {
                	toolbarCookieSaveSequence(list, position);
                }
                flipSeparators(component, JSeparator.HORIZONTAL);
            }
    }

    /**
     * Replaces each JSeparator in a JToolBar with a new one of the given orientation, sized 2 by 6
     * when vertical and 6 by 2 when horizontal, at the same index and with the same visibility;
     * null and non-toolbar components are ignored.
     */
    private void flipSeparators(Component comp, int orientation)
    {
        if ((comp == null) || (!(comp instanceof JToolBar)))
            return;

        // Acts only when the look and feel's name contains windows in any letter case; under other
        // looks the separators are left unchanged.
        if (UIManager.getLookAndFeel().getName().toLowerCase().indexOf("windows") == -1)
            return;

        JToolBar tb = (JToolBar) comp;
        Component[] compList = tb.getComponents();

        if ((compList == null) || (compList.length <= 0))
            return;

        for (int i = 0; i < compList.length; i++) {
            try
            {
                Component curComp = compList[i];
                if ((curComp == null) || (!(curComp instanceof JSeparator)))
                    continue;

                boolean isVisible = curComp.isVisible();

                // Removing and then inserting at index i keeps the component count and order, so
                // the loop index stays aligned with the array taken before the loop.
                tb.remove(curComp);

                JSeparator bar = new JSeparator();
                bar.setVisible(isVisible);

                if (orientation == JSeparator.VERTICAL) {
                    bar.setOrientation(JSeparator.VERTICAL);
                    bar.setMinimumSize(new Dimension(2, 6));
                    bar.setPreferredSize(new Dimension(2, 6));
                    bar.setMaximumSize(new Dimension(2, 100));
                } else {
                    bar.setOrientation(JSeparator.HORIZONTAL);
                    bar.setMinimumSize(new Dimension(6, 2));
                    bar.setPreferredSize(new Dimension(6, 2));
                    bar.setMaximumSize(new Dimension(100, 2));
                }

                tb.add(bar, i);
            } catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
    }

    
    
    
    /********************************************                         
     * Support Methods for Storing Cookies
     ********************************************/
    public void toolbarCookieSaveSequence(ArrayList collection, int position)
    {
    	// For each component, stores the position code under its class name plus ORIENTATION, then
    	// stores the ordered class names under the BorderLayout region name for the position and
    	// closes the cookie; components are known only by class name, so two toolbars of one class
    	// share one orientation entry.
    	String[] strList = null;
    	
    	if (collection.size() > 0)
    		strList = new String[collection.size()];
    	
    	try {
	    	for (int i = 0; i < collection.size(); i++) 
	        {
	    		Component comp = (Component) collection.get(i); 
	    		strList[i] = comp.getClass().getName();
	            // Without a cookie from setCookieFile, names are still collected but nothing is
	            // written.
	            if (toolbarCookie != null)
	            {
		    		toolbarCookie.setString(comp.getClass().getName() + ORIENTATION, Integer.toString(position));
	            }
	        }
	    	
	    	if (toolbarCookie != null)
    		{
		    	switch (position)
		    	{
			    	case TOP:
			    		toolbarCookie.setStringArray(BorderLayout.NORTH, strList);
			    		break;
			    	case LEFT:
			    		toolbarCookie.setStringArray(BorderLayout.WEST, strList);
			    		break;
			    	case BOTTOM:
			    		toolbarCookie.setStringArray(BorderLayout.SOUTH, strList);
			    		break;
			    	case RIGHT:
			    		toolbarCookie.setStringArray(BorderLayout.EAST, strList);
			    		break;
			    	default:
			    		break;
		    	}
		    	
    			toolbarCookie.close();
    		}
    	}
    	catch (Exception ex)
    	{
    	}
    }
    
    public void setCookieFile(Cookie cookieFile)
    {
    	this.toolbarCookie = cookieFile;
    }
    
    private boolean issaveCookieEnabled()
    {
    	// True only when armed and not intercepted; the outcome is logged when the ViewerToolbar
    	// debug flag is on.
    	boolean result = false;
    	if (this.saveCookieEnabled)
    		result = true;
    	
    	if (this.interceptSaveCookieEnabled)
    		result = false;
    	
    	if (Debug.isOn("ViewerToolbar"))
    		Debug.println("Cookie Status is " + result);
    	
    	return result;
    }
    
    public void interceptSaveCookie(boolean cookieState)
    {
    	// While true, saving is blocked both here and in setCookieSaveState; clearing it does not
    	// re-arm saving until setCookieSaveState(true) is called.
    	this.interceptSaveCookieEnabled = cookieState;
    }
    
    
    public void setCookieSaveState(boolean cookieState)
    {
    	// An active intercept turns any request into false, so saveCookieEnabled stays cleared.
    	if (this.interceptSaveCookieEnabled)
    		cookieState = false;
    	
    	this.saveCookieEnabled = cookieState;
    	
    	if (Debug.isOn("ViewerToolbar"))
    		Debug.println("Setting Cookie State to " + cookieState);
    }
}
