package com.velnerix.cme.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Base panel for one node of a flow diagram. It keeps the lines that end here (predecessors) and
 * the lines that start here (successors). Dragging the top strip moves the node. Dragging the body
 * outward draws a rubber-band line to another node. Items can also be dropped onto it.
 */
abstract public class AbstractCMEFlowNode extends javax.swing.JPanel implements DropTargetListener {

    public static Border MyBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, java.awt.Color.lightGray, java.awt.Color.gray);
    public static CompoundBorder anotherBorder = BorderFactory.createCompoundBorder(MyBorder, MyBorder);
    public javax.swing.JPanel borderPanel;
    public javax.swing.JPanel contentPanel;
    public javax.swing.JLabel nodeIcon;
    public javax.swing.JLabel secondaryIcon;
    public javax.swing.JLabel teritiaryIcon;
    public javax.swing.JLabel nodeName;
    public javax.swing.JLabel compCountLabel;

    public int partCount = 0;
    /**
     * Static, so every node writes into this same Point. It only holds a value that is passed
     * straight to setLocation, so nodes never read each other's value from it.
     */
    public static Point location = new Point(0, 0);

    transient AMouseAdapter aMouseAdapter;
    transient AMouseMotionAdapter aMouseMotionAdapter;
    protected AbstractCMEFlowPanel parentPanel;
    //* lines which terminate on this flow node. This flow node is destination of lines
    private Vector predecessorLines;
    //* lines which originate on this flow node. This flow node is source of lines
    private Vector successorLines;
    private boolean drawTmpLine;
    private boolean hilited;
    private int relX;
    private int relY;
    public CMEFlowLine tmpFlowLine;
    private javax.swing.JPanel invisiblePanel;

    public abstract void saveLocation();

    public abstract void setCompCount() throws IMANException;

    public abstract void acceptDraggedItem(IMANComponent prodItem, IMANProperty descProperty) throws Exception;

    public abstract boolean addNodeAsPredecessor(Component node);

    public abstract boolean removeNodeFromPredecessors(CMEFlowLine line);

    public abstract boolean isDroppedItemAcceptable(IMANComponent itemRevision, IMANComponent droppedItemRevision);

    public abstract void notifyParentPanelSetSelected();

    abstract public ImageIcon getIconForFlowNode();

    abstract public String getNameForFlowNode();

    abstract public String getToolTipForFlowNode();

    abstract public IMANComponent askNodeComponent();

    public AbstractCMEFlowNode(AbstractCMEFlowPanel panel, int x, int y) {
        super(new BorderLayout(0, 0));
        predecessorLines = new Vector();
        successorLines = new Vector();

        parentPanel = panel;
        nodeName = new javax.swing.JLabel();
        compCountLabel = new javax.swing.JLabel();
        nodeIcon = new javax.swing.JLabel();
        nodeIcon.setHorizontalAlignment(SwingConstants.CENTER);
        secondaryIcon = new javax.swing.JLabel();
        secondaryIcon.setHorizontalAlignment(SwingConstants.CENTER);
        teritiaryIcon = new javax.swing.JLabel();
        teritiaryIcon.setHorizontalAlignment(SwingConstants.CENTER);
        borderPanel = new javax.swing.JPanel();
        borderPanel.setBackground(SystemColor.inactiveCaption);

        contentPanel = new javax.swing.JPanel(new FlowLayout());
        setBorder(anotherBorder);
        try {
            //** set the initial location
            location.x = x;
            location.y = y;
            setLocation(location);
            //**  add Mouse Listener
            aMouseAdapter = new AMouseAdapter(this);
            addMouseListener(aMouseAdapter);
            //**  add Mouse Motion Listener
            aMouseMotionAdapter = new AMouseMotionAdapter(this);
            addMouseMotionListener(aMouseMotionAdapter);

            borderPanel.addMouseListener(aMouseAdapter);
            borderPanel.addMouseMotionListener(aMouseMotionAdapter);
            // The hidden 2x2 panel is the loose end of the rubber-band line. Moving this panel
            // with the mouse is what stretches tmpFlowLine.
            invisiblePanel = new javax.swing.JPanel();
            invisiblePanel.setSize(2, 2);
            invisiblePanel.setVisible(false);
            tmpFlowLine = new CMEFlowLine(this, invisiblePanel);
            drawTmpLine = false;
            hilited = false;

            // Each DropTarget registers itself with its component, so no reference is kept. The
            // child panels need their own targets because a drop over a child goes to that child.
            new DropTarget((Component) this, AbstractCMEFlowNode.this);
            new DropTarget((Component) this.borderPanel, AbstractCMEFlowNode.this);
            new DropTarget((Component) this.nodeIcon, AbstractCMEFlowNode.this);
        } catch (Exception e) {
            MessageBox mBox = new MessageBox(e);
            mBox.setModal(true);
            mBox.setVisible(true);
        }
    }

    /**
     * Must run after construction and before display; until then the node has size 0.
     * getIconForFlowNode must not return null, because its width and height are read directly.
     * Each call shrinks the name font by another fifth.
     */
    public void initializeVisibleComponents() {
        int hGap = ((FlowLayout) (contentPanel.getLayout())).getHgap();
        ImageIcon icon = getIconForFlowNode();

        nodeIcon.setIcon(icon);
        contentPanel.add(nodeIcon);
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        icon = getSecondaryIcon();
        if (icon != null) {
            secondaryIcon.setIcon(icon);
            contentPanel.add(secondaryIcon);
            // Width adds each extra icon plus the FlowLayout gap. With two 16-pixel icons and the
            // default gap of 5 this gives 16 + 16 + 5 = 37. Height is the tallest item.
            width += icon.getIconWidth() + hGap;
            if (height < icon.getIconHeight()) {
                height = icon.getIconHeight();
            }

        }

        icon = getTeritiaryIcon();
        if (icon != null) {
            teritiaryIcon.setIcon(icon);
            contentPanel.add(teritiaryIcon);
            width += icon.getIconWidth() + hGap;

            if (height < icon.getIconHeight()) {
                height = icon.getIconHeight();
            }
        }
        //we want a font size smaller than default font size of jlabel
        Font aFont = nodeName.getFont();
        // A 12-point label font becomes 9.6 points.
        Font anotherFont = aFont.deriveFont(aFont.getSize() * 0.8f);
        nodeName.setFont(anotherFont);
        nodeName.setText(getNameForFlowNode());
        contentPanel.add(nodeName);
        width += nodeName.getMaximumSize().width + hGap;

        if (height < nodeName.getMaximumSize().height) {
            height = nodeName.getMaximumSize().height;
        }

        setToolTipText(getToolTipForFlowNode());

        Insets insets = new Insets(0, 0, 0, 0);
        anotherBorder.getBorderInsets(this, insets);
        // A compound of two bevel borders doubles the bevel insets. The extra 10 and 20 pixels are
        // padding around the content.
        setSize(width + insets.left + insets.right + 10,
                height + insets.top + insets.bottom + 20);

        add("North", borderPanel);
        add("South", contentPanel);
        //** set relative location 0,0;
        relX = 0;
        relY = 0;
    }

    protected ImageIcon getSecondaryIcon() {
        return null;
    }

    protected ImageIcon getTeritiaryIcon() {
        return null;
    }

    /**
     * Covers only the node's attached lines, not the node itself. With no lines it returns an
     * empty rectangle at 0,0, so repainting it does nothing.
     */
    public java.awt.Rectangle calculateUpdateRect() {
        //** Calculating the correct "rect" which should be repainted while
        //** we are moving this node.

        //* get lines falling on this node
        Enumeration lineEnumeration = askPredecessors();
        boolean firstLine = true;
        Rectangle alreadyUnionedRect = null;

        while (lineEnumeration.hasMoreElements()) {
            CMEFlowLine tmpLine = (CMEFlowLine) (lineEnumeration.nextElement());
            Rectangle rect = tmpLine.getBoundingRect();
            if (firstLine) {
                firstLine = false;
                alreadyUnionedRect = rect;
            } else {
                alreadyUnionedRect = alreadyUnionedRect.union(tmpLine.getBoundingRect());
            }
        }
        //* get lines originating from this node
        lineEnumeration = askSuccessors();
        while (lineEnumeration.hasMoreElements()) {
            CMEFlowLine tmpLine = (CMEFlowLine) (lineEnumeration.nextElement());
            Rectangle rect = tmpLine.getBoundingRect();
            if (firstLine) {
                firstLine = false;
                alreadyUnionedRect = rect;
            } else {
                alreadyUnionedRect = alreadyUnionedRect.union(tmpLine.getBoundingRect());
            }
        }

        //** if no line then return a Rectangle with 0 width and height
        if (firstLine) {
            //** == true => no lines are there
            alreadyUnionedRect = new Rectangle(0, 0, 0, 0);
        }

        return alreadyUnionedRect;
    }

    /**
     * The line is stored on both ends, so moving either node redraws and updates it.
     */
    public CMEFlowLine addPredecessorLine(AbstractCMEFlowNode predNode) {
        CMEFlowLine tmpLine = new CMEFlowLine(predNode, this);
        predecessorLines.addElement(tmpLine); //* end point of Line will be less then start point
        predNode.addSuccessorLine(tmpLine);

        return tmpLine;
    }

    public void addSuccessorLine(CMEFlowLine succLine) {
        successorLines.addElement(succLine); //* start point of line will be more than end point of line

    }

    public Enumeration askPredecessors() {
        return predecessorLines.elements();
    }

    public Enumeration askSuccessors() {
        return successorLines.elements();
    }

    public void drawFlowLines(java.awt.Graphics g) {
        //* get lines falling on this node
        Enumeration lineEnumeration = askPredecessors();
        while (lineEnumeration.hasMoreElements()) {
            ((CMEFlowLine) (lineEnumeration.nextElement())).draw(g);
        }
        //* get lines originating from this node
        lineEnumeration = askSuccessors();
        while (lineEnumeration.hasMoreElements()) {
            ((CMEFlowLine) (lineEnumeration.nextElement())).draw(g);
        }

        if (drawTmpLine) {
            tmpFlowLine.draw(g);
        }
    }

    public void updateFlowLines() {
        //* get lines falling on this node
        Enumeration lineEnumeration = askPredecessors();
        while (lineEnumeration.hasMoreElements()) {
            ((CMEFlowLine) (lineEnumeration.nextElement())).updateData();
        }
        //* get lines originating from this node
        lineEnumeration = askSuccessors();
        while (lineEnumeration.hasMoreElements()) {
            ((CMEFlowLine) (lineEnumeration.nextElement())).updateData();
        }
    }

    public int getNodeNameWidth() {
        Insets insets = new Insets(0, 0, 0, 0);
        anotherBorder.getBorderInsets(this, insets);

        return nodeName.getMaximumSize().width + insets.right + insets.left;
    }

    /** * find whether there is any line at this point */
    public CMEFlowLine lineAt(int x, int y) {

        CMEFlowLine line = null;
        for (int i = 0; i < predecessorLines.size(); i++) {
            line = (CMEFlowLine) predecessorLines.elementAt(i);
            if (line.isPointOnLine(x, y)) {
                return line;
            }
        }
        return null;
    }

    public void changeHilited() {

        if (hilited) {
            borderPanel.setBackground(SystemColor.inactiveCaption);
        } else {
            borderPanel.setBackground(SystemColor.activeCaption);
        }

        hilited = !hilited;

        borderPanel.validate();
        borderPanel.repaint();
    }

    public void removePredecessor(CMEFlowLine line) {
        // The subclass may veto the removal. Nothing changes when removeNodeFromPredecessors
        // returns false.
        boolean proceed = true;
        AbstractCMEFlowNode cmp = (AbstractCMEFlowNode) line.askStartNode();
        proceed = removeNodeFromPredecessors(line);
        if (proceed) {
            // The bounds are taken before the line is unlinked, so its old area can still be
            // repainted afterwards.
            Rectangle tmpRect = line.getBoundingRect();
            removePredecessorLine(line);
            cmp.removeSuccessorLine(line);
            parentPanel.repaint(tmpRect);
        }
    }

    private void removePredecessorLine(CMEFlowLine predLine) {
        predecessorLines.remove(predLine);
    }

    private void removeSuccessorLine(CMEFlowLine succLine) {
        successorLines.remove(succLine);
    }

    class AMouseMotionAdapter extends java.awt.event.MouseMotionAdapter {

        AbstractCMEFlowNode parent;

        public AMouseMotionAdapter(AbstractCMEFlowNode node) {
            parent = node;
        }

        public void mouseDragged(MouseEvent event) {
            // A drag on the top strip moves the node. A drag on the node body draws a rubber-band
            // line instead.
            if (event.getComponent() == parent.borderPanel) {
                Point point = parent.getLocation();
                boolean needLayout = false;
                int xroom = 0, yroom = 0;

                //** dynamically change the size of Design Panel
                int panelWidth = parentPanel.getSize().width;
                int panelHeight = parentPanel.getSize().height;
                // When the node would come within 10 pixels of the right or bottom edge, the
                // design panel grows by 100 pixels in that direction.
                if ((point.x + event.getX() + parent.getSize().width + 10) > panelWidth) {
                    panelWidth += 100;
                    needLayout = true;
                }
                if ((point.y + event.getY() + parent.getSize().height + 10) > panelHeight) {
                    panelHeight += 100;
                    needLayout = true;
                }
                // Keeps the pointer at least 10 pixels from the left and top. With point.x 0 and
                // event x 4, point.x becomes 6.
                if (event.getX() + point.x < 10) {
                    point.x = 10 - (event.getX());
                }
                if (event.getY() + point.y < 10) {
                    point.y = 10 - (event.getY());
                }
                if (needLayout) {
                    //** now do layout
                    parentPanel.setSize(panelWidth, panelHeight);
                    parentPanel.revalidate();
                }

                // relX and relY come from mousePressed. Subtracting them keeps the grab point
                // under the pointer instead of snapping the node's corner to it.
                location.x = point.x + event.getX() - parent.relX;
                location.y = point.y + event.getY() - parent.relY;
                parent.setLocation(location.x, location.y);

                JComponent contain = (JComponent) (parent.getParent());
                contain.repaint(parent.calculateUpdateRect()); //** repaint the rectangle where we want to do update
                updateFlowLines();
                validate();
                AbstractCMEFlowNode.this.repaint();  //** required to repaint the whole panel. but kind of an overhead
            } else if (event.getComponent() == parent) {
                // Right-button drags never start a line.
                if (SwingUtilities.isRightMouseButton(event)) {
                    return;
                }
                Insets insets = parent.getInsets();

                Point tmpPoint = parent.getLocation();
                int x = tmpPoint.x + event.getX();
                int y = tmpPoint.y + event.getY();
                int xmin = tmpPoint.x - insets.left;
                int xmax = tmpPoint.x + insets.right + parent.getWidth();
                int ymin = tmpPoint.y - insets.top;
                int ymax = tmpPoint.y + insets.bottom + parent.getHeight();
                //** if this point is out of the bounding rectangle of the inner canvas
                if (x < xmin || x > xmax || y > ymax || y < ymin) {
                    drawTmpLine = true;
                    parent.invisiblePanel.setLocation(x, y);

                    JComponent contain = (JComponent) (parent.getParent());
                    // The bounds are read before updateData, so the repaint clears the line's
                    // previous position.
                    Rectangle rect = parent.tmpFlowLine.getBoundingRect();
                    AbstractCMEFlowNode.this.tmpFlowLine.updateData();
                    contain.repaint(rect);
                }
            }
        }
    }

    class AMouseAdapter extends java.awt.event.MouseAdapter {

        AbstractCMEFlowNode parent;

        public AMouseAdapter(AbstractCMEFlowNode node) {
            parent = node;
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
            // A node that is not selected is lit only while the button is down. mouseReleased
            // restores the colour.
            if (!hilited) {
                borderPanel.setBackground(SystemColor.activeCaption);
                borderPanel.validate();
                borderPanel.repaint();
            }
            //** the relative x,y value will be used during MouseDragged()
            parent.relX = event.getX();
            parent.relY = event.getY();
            //** notify to the parentPanel that this node is set selected.
            parent.notifyParentPanelSetSelected();
            JComponent cmp = (JComponent) (parent.parentPanel);
            //** send the recreated MouseEvent to the parent panel
            cmp.dispatchEvent(new MouseEvent(cmp, event.getID(), event.getWhen(), event.getModifiers(), event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger()));
        }

        public void mouseReleased(java.awt.event.MouseEvent event) {
            if (drawTmpLine) {
                //* whenever line is dropped, hide it
                drawTmpLine = false;
                Container destinationPanel = parent.getParent();

                Point currPoint = invisiblePanel.getLocation();
                Component destinationComponent = null;

                //* returns the component containing this point. The component on which point is falling can be a flow line, flow panel, etc
                destinationComponent = destinationPanel.getComponentAt(currPoint);

                if ((destinationComponent != null) && (destinationComponent instanceof AbstractCMEFlowNode)) {
                    //* now I have the flow node to which we are trying to connect. Now check for validation
                    //* if everything is ok then add the flow line to this flow node.
                    Rectangle rect;
                    CMEFlowLine addedLine = null;
                    AbstractCMEFlowNode destinationFlowNode = (AbstractCMEFlowNode) destinationComponent;
                    boolean proceed;
                    //* proceed is true if the line can be connected from predecessor to successor.
                    proceed = destinationFlowNode.addNodeAsPredecessor(parent);
                    if (proceed) {
                        addedLine = destinationFlowNode.addPredecessorLine(parent);
                    }

                    rect = tmpFlowLine.getBoundingRect();
                    if (addedLine != null) {
                        // Repaints the area of both the discarded rubber-band line and the new
                        // line, so neither leaves a trace.
                        rect = rect.union(addedLine.getBoundingRect());
                    }
                    parentPanel.repaint(rect);
                } else {

                    Rectangle rect;
                    rect = tmpFlowLine.getBoundingRect();
                    parentPanel.repaint(rect);
                }

            } else if (event.getComponent() == borderPanel) {
                //** this part of the code is executed if the flow node is
                //** moved. The location is stored so that it can be saved
                //** with this node
                location.setLocation(parent.getX(), parent.getY());
                //** call the subClass implementation
                saveLocation();
            }

            if (!hilited) {
                borderPanel.setBackground(SystemColor.inactiveCaption);
                borderPanel.validate();
                borderPanel.repaint();
            }
            //** Finally reset the relative Location of the parent, so that
            //** we always get proper value
            parent.relX = 0;
            parent.relY = 0;
        }

        public void mouseClicked(MouseEvent event) {
        }
    }

    //**********************************************************
    //** Drag and Drop related methods.............
    //**********************************************************
    /**     * Called while an item is being dragged     *
     */
    public void dragOver(DropTargetDragEvent event) {
    }

    /**     * Called if the user has modified the current drop gesture     *
     * @param event the <code>DropTargetDragEvent</code>     */
    public void dropActionChanged(DropTargetDragEvent event) {
        //** copy and move are accepted
        event.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
    }

    /**     * Called when a drag operation has encountered the <code>DropTarget</code>     *
     */
    public void dragEnter(DropTargetDragEvent event) {
    }

    /**     * Called when the drag operation has terminated with a drop on this <code>DropTarget</code>     *
     * We have to handle everything that's needed to complete the drop     * here including calling event.dropComplete()     *
     * @param event the <code>DropTargetDropEvent</code>     */
    public void drop(DropTargetDropEvent event) {
        Transferable object = null;
        IMANComponent itemRevision = null;
        IMANComponent droppedItemRevision = null;
        //** get data flavors
        DataFlavor[] flavors = event.getCurrentDataFlavors();

        // Only the InterfaceAIFComponent flavour is accepted. Anything else is rejected before any
        // data is read.
        DataFlavor validFlavor = new DataFlavor(InterfaceAIFComponent.class, "AIF Component");

        //** only an AIF component can be dropped
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(validFlavor)) {
                object = event.getTransferable();

                break;
            }
        }

        if (object == null) // true => nothing to drop
        {
            event.rejectDrop();
            return;
        }

        //** from where drop is occuring
        final DropTarget dropTarget = (DropTarget) event.getSource();

        try {
            //** wait briefly before reading the transferred data
            Thread.sleep(500);
        } catch (Exception exp) {
            MessageBox mBox = new MessageBox(exp);
            mBox.setModal(true);
            mBox.setVisible(true);
        }

        event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        try {
            // If reading fails, the error is shown and itemRevision stays null when passed to
            // isDroppedItemAcceptable.
            itemRevision = (IMANComponent) object.getTransferData(validFlavor);
        } catch (Exception exp) {
            MessageBox mBox = new MessageBox(exp);
            mBox.setModal(true);
            mBox.setVisible(true);
        }

        //** now see that this object is droppable to that place
        if (!isDroppedItemAcceptable(itemRevision, droppedItemRevision)) {
            event.dropComplete(false);
            return;
        }
        //** drop is acceptable.
        boolean dropSucceeded = true;
        AbstractCMEFlowNode tmpFlowLine = null;
        // The drop counts for this node only when the target component is this node, or a direct
        // child whose parent is this node.
        if (dropTarget.getComponent() instanceof AbstractCMEFlowNode) {
            tmpFlowLine = (AbstractCMEFlowNode) dropTarget.getComponent();
        } else if (dropTarget.getComponent() instanceof JComponent) {
            if (((JComponent) dropTarget.getComponent()).getParent() instanceof AbstractCMEFlowNode) {
                tmpFlowLine = (AbstractCMEFlowNode) ((JComponent) dropTarget.getComponent()).getParent();
            }
        }
        if (tmpFlowLine == AbstractCMEFlowNode.this) {
            IMANProperty elmToken = null;
            try {
                //** call the add element method
                acceptDraggedItem(itemRevision, elmToken);
            } catch (Exception exp) {
                exp.printStackTrace();
                dropSucceeded = false;
                MessageBox mBox = new MessageBox(exp);
                mBox.setModal(true);
                mBox.setVisible(true);
            }
        }
        event.dropComplete(dropSucceeded);

    }

    /**
     * Called when the <code>DropTarget</code> is no longer interested in accepting an operation.
     *
     */
    public void dragExit(DropTargetEvent event) {
    }

    public void setHilited(boolean hilited) {
        // Repeated calls with the current state do nothing. changeHilited toggles, so it must not
        // run when the state already matches.
        if (hilited != this.hilited) {
            changeHilited();
        }
    }

    public void incrementCompCount() {
        partCount += 1;
        // partCount is read when the Runnable runs, not when it is queued. Several quick
        // increments may all show the final count.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                nodeIcon.setText("+" + partCount); //**NOI18N
            }
        });

        revalidate();
        repaint();
    }
}
