package com.velnerix.cme.mpp;

import com.velnerix.cme.common.AbstractCMEFlowNode;
import com.velnerix.cme.common.AbstractCMEFlowPanel;
import com.velnerix.cme.common.CMEFlowLine;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * This class provides the implementation for the actual widgets that get
 * displayed on the flow pad.
 * 
 * @see com.velnerix.cme.common.AbstractCMEFlowNode
 */
public class ActivityFlowNode extends AbstractCMEFlowNode
{

    // --------------------------------------
    // class private variables
    // --------------------------------------
    private IMANComponentMEActivity thisComponent;

    // --------------------------------------
    // class public constants
    // --------------------------------------
    public static final int NODENAMEGAP = 10;
    /**
     * createFlowNode uses the node height to decide whether the panel must grow downward.
     */
    public static final int NODEHEIGHT = 50;

    // --------------------------------------
    // constructors
    // --------------------------------------
    /**
     * @param parentPanel Flow panel that contains this node.
     * @param x The x coordinate for the top left of this node. This coordinate
     * is absolute.
     * @param y The y coordinate for the top left of this node. This coordinate
     * is absolute.
     * @param comp The IMAN component associated with this node.
     */
    public ActivityFlowNode(AbstractCMEFlowPanel parentPanel, int x,
            int y, IMANComponentMEActivity comp)
    {
        super(parentPanel, x, y);
        thisComponent = comp;

        // This runs after thisComponent is set, because restoring and saving the location go
        // through the component.
        createFlowNode();
    }

    // --------------------------------------
    // accessors/mutators
    // --------------------------------------
    /**
     * Retrieve the Activity Component for this node.
     * 
     * @return IMANComponentMEActivity Component
     */
    public IMANComponentMEActivity askComponent()
    {
        return thisComponent;
    }

    // --------------------------------------
    // implementations of comp-specific abstract methods
    // --------------------------------------
    /**
     * This method provides the implementation used by the base class to request
     * the IMAN component associated with this node.
     * 
     * @return IMAN Component
     */
    public IMANComponent askNodeComponent()
    {
        return thisComponent;
    }

    public void setCompCount() throws IMANException
    {
    }

    /**
     * This method provides the implementation used by the base class to accept
     * an IMAN dragged item. Nothing is done here.
     */
    public void acceptDraggedItem(IMANComponent comp, IMANProperty prop)
            throws Exception
    {
        // can't drop anything on these
    }

    /**
     * This method provides the implementation used by the base class to add an
     * IMAN dragged item to the list of predecessors for this node.
     */
    public boolean addNodeAsPredecessor(java.awt.Component node)
    {
        // A null node or a node of another type is refused without any change. The other node's
        // activity becomes a predecessor of this one.
        boolean nodeAddedOK = true;
        if (node == null)
            return false;
        if (!(node instanceof ActivityFlowNode))
            return false;

        ActivityFlowNode newPred = (ActivityFlowNode) node;
        IMANComponentMEActivity predComp = null;
        try
        {
            predComp = newPred.askComponent();
            thisComponent.addPredecessor(predComp);
            // The predecessor list is refreshed so later reads include the new link.
            thisComponent.refreshComponentProperty("pred_list");
        }
        catch (IMANException ex)
        {
            nodeAddedOK = false;
            MessageBox.post(ex);

            // On failure the area under tmpFlowLine is repainted.
            Rectangle bounds = tmpFlowLine.getBoundingRect();
            parentPanel.repaint(bounds);
        }

        return nodeAddedOK;
    }

    /**
     * This method provides the implementation used by the base class to remove
     * the specified node from the list of predecessors for this node.
     */
    public boolean removeNodeFromPredecessors(CMEFlowLine nodeLine)
    {
        boolean nodeRemovedOK = true;

        // The start node of the line is the predecessor being removed.
        ActivityFlowNode predNode = (ActivityFlowNode) nodeLine
                .askStartNode();

        IMANComponentMEActivity pred;
        try
        {
            pred = predNode.askComponent();
            thisComponent.removePredecessor(pred);
            thisComponent.refreshSuccessorProperties("pred_list");

        }
        catch (IMANException ex)
        {
            nodeRemovedOK = false;
            MessageBox.post(ex);
        }

        return nodeRemovedOK;
    }

    /**
     * This method provides the implementation used by the base class to verify
     * that a dragged item is acceptable prior to adding it as a predecessor.
     */

    public boolean isDroppedItemAcceptable(IMANComponent draggedComponent,
            IMANComponent destinationComponent)
    {
        // Every dropped item is accepted.
        return true;
    }

    // --------------------------------------
    // extended methods
    // --------------------------------------
    /**
     * Save the current location of this node so that future invocations of the
     * flow panel displays this node in the same position.
     */
    public void saveLocation()
    {
        thisComponent.getLocation();

        // The location is written back only when the panel is modifiable. On other panels the node
        // is shown but its position is not stored.
        if (parentPanel.isModifiable())
        {
            try
            {
                // The location is stored as "x, y", for example 120 and 45 give "120, 45".
                // locationOf and restoreLocation parse this form.
                String newLocation = (Integer.toString(location.x)).concat(
                        ", ").concat(Integer.toString(location.y));
                thisComponent.setLocation(newLocation);
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
        }

    }

    /**
     * Notify the parent panel that this node has been selected.
     */
    public void notifyParentPanelSetSelected()
    {
        parentPanel.setSelected(thisComponent); // a rather obscure
                                                // communication
    }

    /**
     * Returns the type icon of this node's component.
     */
    public ImageIcon getIconForFlowNode()
    {
        ImageIcon nodeIcon = null;
        if (thisComponent != null)
            nodeIcon = IMANTypeRenderer.getIcon(thisComponent, false);

        return nodeIcon;
    }

    /**
     * Retrieve the name to apply to this flow node.
     * 
     * @return String component name
     */
    public String getNameForFlowNode()
    {
        String nodeName = null;
        try
        {
            // If the read fails, the error is shown modally and null is returned.
            nodeName = thisComponent.getProperty("object_name");
        }
        catch (Exception e)
        {
            MessageBox box = new MessageBox(e);
            box.setModal(true);
            box.setVisible(true);
        }

        return nodeName;
    }

    /**
     * Retrieve the tool tip for this flow node.
     * 
     * @return String tool tip
     */
    public String getToolTipForFlowNode()
    {
        String nodeName = null;
        try
        {
            nodeName = thisComponent.getProperty("object_desc");
        }
        catch (Exception e)
        {
            MessageBox box = new MessageBox(e);
            box.setModal(true);
            box.setVisible(true);
        }

        return nodeName;
    }

    /**
     * Utilty method to parse the string stored in the location property and
     * returns an instance of java.awt.Point
     */
    public static Point locationOf(IMANComponentMEActivity activity)
    {
        Point location = null;
        String stringLoc = activity.getLocation();
        // "0, 0", an empty string, and text without ", " all mean no stored location, and the
        // method returns null. The panel relies on this null to find activities still to be
        // placed.
        if (!(stringLoc.equals("0, 0")) && !(stringLoc.equals(""))
                && (stringLoc.indexOf(", ") != -1))
        {
            int stringLength = stringLoc.length();

            int commaLoc = stringLoc.indexOf(", ");
            // Anything after a second comma is ignored, so "120, 45, 7" gives (120, 45). A
            // non-numeric part throws NumberFormatException.
            int secondCommaLoc = stringLoc.indexOf(",", commaLoc + 1);

            Integer xCoord = new Integer(stringLoc.substring(0,
                    commaLoc));
            Integer yCoord = null;
            if (secondCommaLoc == -1)
            {
                // commaLoc + 2 skips both the comma and the following space.
                yCoord = new Integer(stringLoc.substring(commaLoc + 2,
                        stringLength));
            }
            else
            {
                yCoord = new Integer(stringLoc.substring(commaLoc + 2,
                        secondCommaLoc));
            }

            location = new Point(xCoord.intValue(), yCoord.intValue());
        }
        return location;
    }

    /**
     * This method just coordinates calls to helper methods to do the real work
     */
    private void createFlowNode()
    {
        try
        {
            initializeVisibleComponents();

            // A node without a stored location keeps the position given to the constructor and
            // saves it, so the next load finds it.
            if (!restoreLocation())
            {
                saveLocation();
            }

            // extend canvas size as needed
            boolean needToExpand = false;
            int width = super.getNodeNameWidth();
            int currXMax = parentPanel.getWidth();
            int currYMax = parentPanel.getHeight();
            // Each side that overflows grows by a fixed 100, whatever the overshoot. For example,
            // a 400-wide panel and a node reaching 450 give a width of 500.
            if (location.x + width > currXMax)
            {
                currXMax += 100;
                needToExpand = true;
            }
            if (location.y + NODEHEIGHT > currYMax)
            {
                currYMax += 100;
                needToExpand = true;
            }
            if (needToExpand)
                parentPanel.setSize(currXMax, currYMax);
        }
        catch (Exception e)
        {
            MessageBox box = new MessageBox(e);
            box.setModal(true);
            box.setVisible(true);
        }
    }

    /**
     * Utility function for initializing node location
     */
    private boolean restoreLocation()
    {
        Point stored = locationOf(thisComponent);
        if (stored != null)
        {
            // the activity has a location stored (i.e., a saved diagram)

            location.x = stored.x;
            location.y = stored.y;

            // This moves the component to the restored point.
            setLocation(location);
            return true;
        }

        return false;
    }
}
