/*
 * Draws a directed arrow from a predecessor panel to a successor panel, clipped to the panels'
 * edges, with a filled arrowhead and an optional incremental-change icon at the midpoint. The
 * two-panel constructor loads the icons, records which incremental-change types the successor's
 * component holds for the predecessor, and calls updateData to compute the geometry. updateData
 * also runs on each updateEnd, which supports dragging with no successor. draw, isPointOnLine and
 * getBoundingRect then read the computed endpoints and arrow vertices. The icon flags are
 * recomputed lazily when the session's effectivity change control reports a new icon level or hide
 * setting.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A non-opaque Swing component whose geometry fields are all derived by updateData from the two
 * panels' sizes and locations.
 */
public class CMEFlowLine extends JComponent
{
	private JPanel predecessor;		// predecessor component/node
	private JPanel successor;			// successor component/node
	private int xst, yst;		// start x and y
	private int xend, yend;	// end x and y
	/**
	 * The same Rectangle instance is refilled and returned by every getBoundingRect call.
	 */
	private Rectangle boundingRect;	// rectangle that surrounds the line
	/**
	 * Arrow vertices: index 0 is the tip at the line end, and indexes 1 and 2 are the base corners
	 * on either side of the line.
	 */
	private int arrowX[];		// arrowX array
	private int arrowY[];		// arrowY array
	private boolean hilite;			// highlight flag

	/**
	 * Starts at -1, so the first icIconChanged call that finds a control reports a change for any
	 * level other than -1, which forces an initial resetIcIconDisplay.
	 */
	private int lastIcIconLevel = -1;
        private boolean lastHideIcRemoveIcon = false;
	/**
	 * Cached display flags read by draw, rewritten only by resetIcIconDisplay.
	 */
	private boolean showIcAddIcon = false; // default to false
	private boolean showIcRemoveIcon = false;
        
	/**
	 * Set once in the constructor from the predecessor-list change elements and used as the
	 * starting point of each resetIcIconDisplay.
	 */
	private boolean isAddIncrementalChange = false; // for PSOccurrence node
	private boolean isRemoveIncrementalChange = false;  // for PSOccurrence node

	// used to determine tolerance for clicking on this line
	private static final int SELECT_LINE_TOLERANCE = 6;
        
        /**
         * Static and shared by every line; each two-panel construction reloads them from the
         * registry, and draw uses whatever was last loaded.
         */
        static private Registry reg = null;        
        static private Icon isICAddIcon;
        static private Icon isICRemoveIcon;
        static private Icon isICAddRemoveIcon;        

    /**
     * Zeroes the endpoints and allocates the three-vertex arrow arrays; predecessor and successor
     * stay null.
     */
    public CMEFlowLine()
    {
	yend = 0;
	xend = 0;
	yst = 0;
	xst = 0;
	predecessor = null;
	successor = null;
	boundingRect = new Rectangle();
	arrowX = new int[3];
	arrowY = new int[3];
	hilite = false;
    } 

    public CMEFlowLine(JPanel pred, JPanel succ)
    {
	this();
	predecessor = pred;
	successor = succ;
        
        // The registry is looked up from this object and then yields the add, remove and combined
        // icons that draw chooses between.
        reg = Registry.getRegistry(this);
        isICAddIcon = reg.getImageIcon("incrementalChangeAdd.ICON");
        isICRemoveIcon = reg.getImageIcon("incrementalChangeRemove.ICON");
        isICAddRemoveIcon = reg.getImageIcon("incrementalChangeAddRemove.ICON");

        // The successor's component is queried for changes that concern the predecessor's
        // component, so both nodes must be AbstractCMEFlowNode instances with components.
        IMANComponent nodeComp, prevComp;
        nodeComp = null;
        prevComp = null;
        if (pred instanceof AbstractCMEFlowNode)
        {
            nodeComp = ((AbstractCMEFlowNode)pred).askNodeComponent();
        }
        if (succ instanceof AbstractCMEFlowNode)
        {
            prevComp = ((AbstractCMEFlowNode)succ).askNodeComponent();
        }
        if ((nodeComp != null) && (prevComp != null))
        {
            // Any exception ends the scan silently, and flags already set by earlier elements are
            // kept.
            try
            {
                // check for incremental changes controllers for PSOccurrence objects
                IMANComponentIncrementalChangeElement [] icElements = prevComp.getIncrementalChanges(nodeComp, "PSOccurrence::pred_list");
                int changeType;

                // look through all ICE's and note whether an add (1) or remove (2) exists
                for (int i=0; i<icElements.length; i++)
                {
                    // Change type 1 marks an add and 2 a remove; other values are ignored, and one
                    // line can carry both flags.
                    changeType = icElements[i].getIntProperty("change_type");

                    if (changeType == 0x01) // Add
                    {
                        isAddIncrementalChange = true;
                    }
                    else if (changeType == 0x02) // Remove
                    {
                        isRemoveIncrementalChange = true;
                    }
                }
            }
            catch (Exception exception)
            {
            }
        }
        // Geometry is computed at once, so the line can be drawn right after construction.
        updateData();

    }
    
    /**
     * Joins the two centers and chooses an exit side per node (1 right, 2 top, 3 left, 4 bottom)
     * by comparing the absolute slope with the node's height/width ratio: a line steeper than the
     * box's diagonal leaves through top or bottom. Example: pred at (0,0) 100x40, succ at
     * (200,100) 100x40 gives centers (50,20) and (250,120), slope 0.5 > 0.4, so bottom to top,
     * with start (90,40) and end (210,100).
     */
    public void updateData()
    {
	// Set up numbers for locations and sizes of panels
	Dimension predDim = predecessor.getSize();
	Point predLoc = predecessor.getLocation();

	// Numbers for Successor/Predecessor Drawing
	Dimension succDim;
	Point succLoc;
	Point succIPoint = new Point();


	// With no successor, the current xend/yend act as a 2x2 target, so updateEnd must set them
	// before calling here.
	if (successor != null)
	{
	    succDim = successor.getSize();
	    succLoc = successor.getLocation();
	    Insets succInsets = successor.getInsets();
	}
	else { // This is to account for cursor drag creation of predecessors/successors
		succLoc = new Point();
		succDim = new Dimension();
                Insets insets = new Insets(0, 0, 0, 0);
		succLoc.x = xend;
		succLoc.y = yend;
		succDim.width = 2;
		succDim.height = 2;
		insets.right = 0;;
		insets.left = 0;
		insets.top = 0;
		insets.bottom = 0;		
	}
	// the successor side of the line is measured from its location
	succIPoint.x = succLoc.x;
	succIPoint.y = succLoc.y;
	// Centers use integer division, so odd sizes round down by half a pixel.
	int predCenterx = predLoc.x + predDim.width/2;
	int succCenterx = succLoc.x + succDim.width/2;
	int predCentery = predLoc.y + predDim.height/2;
	int succCentery = succLoc.y + succDim.height/2;
	double difx = succCenterx - predCenterx;
	double dify = succCentery - predCentery;
	double slope = 0;
	double predRatio = (double)predDim.height/(double)predDim.width;
	double succRatio = (double)succDim.height/(double)succDim.width;
	int xdir = 1;
	int ydir = 1;

	int predSide;
	int succSide;

	// Find values at which lines will start and end
	xst = predCenterx;
	yst = predCentery;
	xend = succCenterx;
	yend = succCentery;

	// Find out where lines fall with respect to the slope
	if (succCenterx != predCenterx)
		slope = Math.abs(dify/difx);

	// Vertically aligned centers: a successor below gets bottom-to-top, otherwise top-to-bottom.
	if (succCenterx == predCenterx)
	{
		if (succCentery >= predCentery)
		{
			predSide = 4;
			succSide = 2;
		}
		else
		{
			predSide = 2;
			succSide = 4;
		}
	}
	else if (succCenterx > predCenterx) // succ nodes x larger than pred nodes x
	{
		if (succCentery >= predCentery) // succ y larger than pred y
		{
			if (slope > predRatio)
				predSide = 4; // line from bottom
			else
				predSide = 1; // line from right
			if (slope > succRatio)
				succSide = 2; // line to top
			else
				succSide = 3; // line to left
		}
		else
		{
			if (slope > predRatio)
				predSide = 2; // line from top
			else
				predSide = 1; // line from right
			if (slope > succRatio)
				succSide = 4; // line to bottom
			else
				succSide = 3; // line to left
		}
	}
	else
	{
		if (succCentery >= predCentery) // succ y larger than pred y
		{
			if (slope > predRatio)
				predSide = 4; // line from bottom
			else
				predSide = 3; // line from left
			if (slope > succRatio)
				succSide = 2; // line to top
			else
				succSide = 1; // line to right
		}
		else
		{
			if (slope > predRatio)
				predSide = 2; // line from top
			else
				predSide = 3; // line from left
			if (slope > succRatio)
				succSide = 4; // line to bottom
			else
				succSide = 1; // line to right
		}
	}

	// Now that we know where the lines are coming from
	// and going to, we find xst, yst, xend, and yend
	// for drawing the line.
	if (predSide == 1)
	{
		// On a left or right side, the start y moves from the center by slope times half the
		// width, toward the successor.
		xst = predLoc.x + predDim.width;
		if (succCentery >= predCentery)
			yst = predLoc.y + predDim.height/2 + (int)(slope*predDim.width/2);
		else
			yst = predLoc.y + predDim.height/2 - (int)(slope*predDim.width/2);
	}
	else if (predSide == 2)
	{
		yst = predLoc.y;
		// Equal y gives a slope of 0, and this branch avoids the 1/slope division; otherwise x
		// moves from the center by half the height divided by the slope.
		if (succCenterx == predCenterx)
			xst = predCenterx;
		else if (succCentery == predCentery)
			xst = predLoc.x + predDim.width/2;
		else if (succCenterx > predCenterx)
			xst = predLoc.x + predDim.width/2 + (int)((double)1/slope*(predDim.height/2));
		else
			xst = predLoc.x + predDim.width/2 - (int)((double)1/slope*(predDim.height/2));

	}
	else if (predSide == 3)
	{
		xst = predLoc.x;
		if (succCentery >= predCentery)
			yst = predLoc.y + predDim.height/2 + (int)(slope*predDim.width/2);
		else
			yst = predLoc.y + predDim.height/2 - (int)(slope*predDim.width/2);
	}
	else if (predSide == 4)
	{
		yst = predLoc.y + predDim.height;
		if (succCenterx == predCenterx)
			xst = predCenterx;
		else if (succCentery == predCentery)
			xst = predLoc.x + predDim.width/2;
		else if (succCenterx > predCenterx)
			xst = predLoc.x + predDim.width/2 + (int)((double)1/slope*(predDim.height/2));
		else
			xst = predLoc.x + predDim.width/2 - (int)((double)1/slope*(predDim.height/2));
	}

	// Successor offsets carry the opposite sign to the predecessor's, because they are measured
	// back from the successor's center toward the predecessor.
	if (succSide == 1)
	{
		xend = succIPoint.x + succDim.width;
		if (succCentery >= predCentery)
			yend = succIPoint.y + succDim.height/2 - (int)(slope*succDim.width/2);
		else
			yend = succIPoint.y + succDim.height/2 + (int)(slope*succDim.width/2);
	}
	else if (succSide == 2)
	{
		yend = succIPoint.y;
		if (succCenterx == predCenterx)
			xend = succCenterx;
		else if (succCentery == predCentery)
			xend = succIPoint.x + succDim.width/2;
		else if (succCenterx > predCenterx)
			xend = succIPoint.x + succDim.width/2 - (int)((double)1/slope*(succDim.height/2));
		else
			xend = succIPoint.x + succDim.width/2 + (int)((double)1/slope*(succDim.height/2));
					}
	else if (succSide == 3)
	{
		xend = succIPoint.x;
		if (succCentery >= predCentery)
			yend = succIPoint.y + succDim.height/2 - (int)(slope*succDim.width/2);
		else
			yend = succIPoint.y + succDim.height/2 + (int)(slope*succDim.width/2);
	}
	else if (succSide == 4)
	{
		yend = succIPoint.y + succDim.height;
		if (succCenterx == predCenterx)
			xend = succCenterx;
		else if (succCentery == predCentery)
			xend = succIPoint.x + succDim.width/2;
		else if (succCenterx > predCenterx)
			xend = succIPoint.x + succDim.width/2 - (int)((double)1/slope*(succDim.height/2));
		else
			xend = succIPoint.x + succDim.width/2 + (int)((double)1/slope*(succDim.height/2));
	}

	// Now that the line end points are set up, we compute
	// the arrowhead at the end of the line.
	
	double dX = xend - xst;
	double dY = yend - yst;
	double  lineLength = Math.sqrt(dX * dX + dY * dY);
 
	double arrowHeadLength;
	
	if (lineLength < 8)
	{
		arrowHeadLength = lineLength/2;
	}
	else
	{
		arrowHeadLength = 8;
	}

	// (cX,cY) lies arrowHeadLength back from the tip along the line; the base corners are offset
	// perpendicular to it by half the head length each way. Example: a horizontal line of length
	// 100 puts the base 92 pixels from the start, with corners 4 pixels above and below.
	double bX = lineLength - arrowHeadLength;
	int cX = xst + (int)(dX * bX / lineLength);
	int cY = yst + (int)(dY * bX / lineLength);

	arrowX[0] = xend;
	arrowY[0] = yend;
	arrowX[1] = cX - (int)(dY * arrowHeadLength / (2.0 * lineLength));
	arrowY[1] = cY + (int)(dX * arrowHeadLength / (2.0 * lineLength));
	arrowX[2] = cX + (int)(dY * arrowHeadLength / (2.0 * lineLength));
	arrowY[2] = cY - (int)(dX * arrowHeadLength / (2.0 * lineLength));
    }

    // Determine if a point is on (near enough) a line segment.
    public boolean isPointOnLine(int x, int y)
    {
   	// Vertical and horizontal lines are tested against a strip within the tolerance, strictly
   	// between the endpoints. Other lines compute the signed distance along the shorter axis from
   	// the line equation. Steep lines swap to x as a function of y, and their y range is narrowed
   	// by the tolerance at each end, while shallow lines have their x range widened by it.
   	double linePos;
    int pointPos;

	// Check for horizontal or vertical lines
	if (xst == xend) // vertical line
	{
		if (Math.abs(xst-x) < SELECT_LINE_TOLERANCE)
		{
			if (yst > yend)
			{
				if ((y < yst) && (y > yend)) return true;
			}
			else 
			{
				if ((y > yst) && (y < yend)) return true;
			}
		}		
		return false;
	}
	if (yst == yend) // horizontal line
	{
		if (Math.abs(yst-y) < SELECT_LINE_TOLERANCE)
		{
			if (xst > xend)
			{
				if ((x < xst) && (x > xend)) return true;
			}
			else 
			{
				if ((x > xst) && (x < xend)) return true;
			}
		}		
		return false;
	}

	// slope of the line
	linePos = (double)(yend-yst)/(double)(xend-xst);
	if (Math.abs(linePos) > 1.0)
	{
		// linePos becomes dx/dy. Example: (0,0) to (10,100) gives 0.1, and the point (7,50) yields
		// (int)(5-7) = -2, which is within 6, so it is a hit.
		linePos = 1.0/linePos;
		if (yst > yend) // going up
		{
			if ((y < yend + SELECT_LINE_TOLERANCE) || (y > yst - SELECT_LINE_TOLERANCE)) return false;
		}		
		else // going down
		{
			if ((y < yst + SELECT_LINE_TOLERANCE) || (y > yend - SELECT_LINE_TOLERANCE)) return false;
		}		
		pointPos = (int)(linePos*(y-yst)+xst - x);
		if (Math.abs(pointPos) < SELECT_LINE_TOLERANCE) return true;
	}
	else
	{
		if (xst > xend)
		{
			if ((x < xend - SELECT_LINE_TOLERANCE) || (x > xst + SELECT_LINE_TOLERANCE)) return false;
		}
		else
		{
			if ((x < xst - SELECT_LINE_TOLERANCE) || (x > xend + SELECT_LINE_TOLERANCE)) return false;
		}
		pointPos = (int)(linePos*(x-xst)+yst - y);
		if (Math.abs(pointPos) < SELECT_LINE_TOLERANCE) return true;
	}
	return false;
    }

    // Updates line end coordinates representing a moving successor.
    public void updateEnd(int x, int y)
    {
		// Used while dragging out a new line: the end follows the cursor and updateData re-picks
		// the predecessor side toward it.
		xend = x;
		yend = y;
		updateData();
    }

    public void paintComponent(Graphics g)
    {
	super.paintComponent(g);
	draw(g);
    }

    // Draws the line, its arrowhead and any incremental change icon.
    public void draw(Graphics g)
    {		
        // set the line color
        if (hilite)
            g.setColor( java.awt.SystemColor.activeCaption);
        else
            g.setColor(java.awt.SystemColor.inactiveCaption);

        // draw the line and arrowhead
        g.drawLine(xst, yst, xend, yend);
        // The outline and fill use the same color, so the arrowhead is drawn solid.
        g.drawPolygon(arrowX, arrowY, 3);
        // fill the arrowhead with the correct color
        g.fillPolygon(arrowX, arrowY, 3);

        Icon icIcon;

        // determine where to draw the add/remove icons
        int midX = ((xst + xend) / 2);
        int midY = ((yst + yend) / 2);
        
        icIcon = null;
        // Each show call can run icIconChanged; the first one that detects a change updates the
        // remembered level and hide flag and recomputes the flags, so later calls in the same
        // paint see no change and return the cached flags.
        if (showAddIncrementalChange() && showRemoveIncrementalChange())
        {
            icIcon = isICAddRemoveIcon;
        }
        else if (showAddIncrementalChange())
        {
            icIcon = isICAddIcon;
        }
        else if (showRemoveIncrementalChange())
        {
            icIcon = isICRemoveIcon;
        }

        if (icIcon != null)
        {
            // The icons come from registry image icons, so the cast to ImageIcon is used to obtain
            // the Image.
            g.drawImage(((ImageIcon)icIcon).getImage(), midX, midY, this);
        }
    } 


    /**
     * Takes the min and max over the start, the end and the three arrow vertices, pads the width
     * and height by 2, and refills the shared rectangle; the midpoint icon is not included.
     */
    public Rectangle getBoundingRect()
    {
int minX = xst;
int maxX = xst;
int minY = yst;
int maxY = yst;

		if (xend < minX)
		{
			minX = xend;
		}
		else	if (xend > maxX)
		{
			maxX = xend;
		}
				
		if (arrowX[0] < minX)
		{
			minX = arrowX[0];
		}
		else	if (arrowX[0] > maxX)
		{
			maxX = arrowX[0];
		}
		
		if (arrowX[1] < minX)
		{
			minX = arrowX[1];
		}
		else	if (arrowX[1] > maxX)
		{
			maxX = arrowX[1];
		}
		
		if (arrowX[2] < minX)
		{
			minX = arrowX[2];
		}
		else	if (arrowX[2] > maxX)
		{
			maxX = arrowX[2];
		}
				
		if (arrowY[0] < minY)
		{
			minY = arrowY[0];
		}
		else	if (arrowY[0] > maxY)
		{
			maxY = arrowY[0];
		}

		if (arrowY[1] < minY)
		{
			minY = arrowY[1];
		}
		else	if (arrowY[1] > maxY)
		{
			maxY = arrowY[1];
		}

		if (arrowY[2] < minY)
		{
			minY = arrowY[2];
		}
		else	if (arrowY[2] > maxY)
		{
			maxY = arrowY[2];
		}
		
	boundingRect.setBounds(minX, minY, maxX-minX+2, maxY-minY+2);

	return  boundingRect;
    } 

	public boolean isStartNode(JPanel node)
	{
	// Compares by equals against the stored predecessor.
	return predecessor.equals(node);
	}
	
	public boolean isEndNode(JPanel node)
	{
	return successor.equals(node);
	}

	public JPanel askStartNode()
	{
	return predecessor;
	}
	
	public JPanel askEndNode()
	{
	return successor;
	}

	/**
	 * Flips the flag that makes draw use the active rather than the inactive caption color.
	 */
	public void changeHilited()
	{
		hilite = !hilite;
	}

        /**
         * Compares the control's current icon level and hide-remove setting with the last values
         * seen, and stores the new ones, so each change is reported once. It returns false when
         * the successor has no component, when the current application is not a BOM line viewer,
         * or when there is no control.
         */
        private boolean icIconChanged()
        {
            boolean icIconChanged = false;
            boolean hideChanged = false;
            boolean iconLevelChanged = false;
            
            int currentIconLevel;
            
            IMANComponent prevComp;
            prevComp = null;
            if (successor instanceof AbstractCMEFlowNode)
            {
                prevComp = ((AbstractCMEFlowNode)successor).askNodeComponent();
            }
            if (prevComp == null)
            {
                return false;
            }
            AbstractAIFUIApplication application = prevComp.getSession().getCurrentApplication();
            if (application instanceof AbstractBOMLineViewerApplication)
            {
                EffectivityChangeControl control = ((AbstractBOMLineViewerApplication)application).getEffectivityChangeControl();
                if (control != null)
                {
                    currentIconLevel = control.getIconLevel();
                    if (lastIcIconLevel != currentIconLevel)
                    {
                        iconLevelChanged = true;
                        lastIcIconLevel = currentIconLevel;
                    }
                    if (lastHideIcRemoveIcon != control.hideRemoveIcons())
                    {
                        hideChanged = true;
                        lastHideIcRemoveIcon = control.hideRemoveIcons();
                    }
                    icIconChanged = iconLevelChanged || hideChanged;
                }
            }
            return icIconChanged;
        }
        
        private boolean showAddIncrementalChange()
        {
            if (icIconChanged())
            {
                resetIcIconDisplay();
            }
            return showIcAddIcon;
        }
        
        private boolean showRemoveIncrementalChange()
        {
            if (icIconChanged())
            {
                resetIcIconDisplay();
            }
            return showIcRemoveIcon;
        }

        /**
         * Starts from the constructor's flags and then applies the control's icon level: level 0
         * clears both, level 1 looks only at the change element for the control's current
         * revision, and level 2 keeps the constructor's flags. Finally, the remove flag is cleared
         * whenever the control hides remove icons.
         */
        private void resetIcIconDisplay()
        {
            int i;
            IMANComponent prevComp;

            showIcAddIcon = isAddIncrementalChange; // for PSOccurrence node
            showIcRemoveIcon = isRemoveIncrementalChange; // for PSOccurrence node
            // check the incremental changes of the successor component
            prevComp = null;
            if (successor instanceof AbstractCMEFlowNode)
            {
                prevComp = ((AbstractCMEFlowNode)successor).askNodeComponent();
            }
            if (prevComp != null)
            {
                AbstractAIFUIApplication application = prevComp.getSession().getCurrentApplication();
                if (application instanceof AbstractBOMLineViewerApplication)
                {
                    EffectivityChangeControl control = ((AbstractBOMLineViewerApplication)application).getEffectivityChangeControl();
                    if (control != null)
                    {
                        switch (control.getIconLevel())
                        {
                            case 0: // no incremental changes
                            {
                                showIcAddIcon = false;
                                showIcRemoveIcon = false;
                                break;
                            }

                            case 1: // based on current Incremental Change Rev
                            {
                                IMANComponent icRev;
                                try
                                {
                                    icRev = control.getICRev();

                                    // If getICRev or this call throws, the flags are not cleared
                                    // and keep the constructor's values.
                                    IMANComponentIncrementalChangeElement [] icElements = prevComp.getIncrementalChanges(null, "");
                                    int changeType;
                                    IMANComponent icElementRevision;

                                    showIcAddIcon = false;
                                    showIcRemoveIcon = false;

                                    for (i=0; i<icElements.length; i++)
                                    {
                                        icElementRevision = icElements[i].getReferenceProperty("incr_change_rev");
                                        // A reference comparison, so a match needs the same object
                                        // instance; the first match decides the flags and ends the
                                        // loop.
                                        if (icElementRevision == icRev)
                                        {
                                            changeType = icElements[i].getIntProperty("change_type");
                                            if (changeType == 1) // Add
                                            {
                                                showIcAddIcon = true;
                                            }
                                            if (changeType == 2) // Remove
                                            {
                                                showIcRemoveIcon = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                                catch (IMANException exception)
                                {
                                }
                                break;
                            }
										
                            case 2: // all changes
                            {
                                break;
                            }
                        }
                        showIcRemoveIcon = showIcRemoveIcon && (!control.hideRemoveIcons());
                    }
                }
            }
        }
}
