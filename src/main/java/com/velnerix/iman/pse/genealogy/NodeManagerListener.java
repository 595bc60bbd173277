/*
 * Handles mouse input for the node components of a graph displayer. Events come from child
 * components of a node, and the handlers act on the parent AbstractNodeComponent. Presses go to
 * the node's role-specific click handler, which decides the selection, and are reported to an
 * optional watcher. Drags in manual layout mode move the node and, unless single-node motion is
 * on, the rest of its structure through LayoutDisposer.moveStructure, then refresh the display.
 */
package com.velnerix.iman.pse.genealogy;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * NodeManagerListener
 * Listener class:
 * mouseListener
 * mouseMotionListener
 */
public class NodeManagerListener implements MouseListener, MouseMotionListener {
    /**
     * The last node whose click handler returned true; it is passed into the next click handler
     * and set back to null after a rejected click or clearSelection.
     */
    private AbstractNodeComponent selected = null;
    private AbstractGraphDisplayer displayer = null;
    /**
     * Optional; while null, clicks are not reported.
     */
    private AbstractWatcherWindow watchBox = null;

    public
    NodeManagerListener(AbstractGraphDisplayer displayer) {
        this.displayer = displayer;
    }

    //getter
    public AbstractNodeComponent getSelectedNode() {
        return selected;
    }

    public void clearSelection() {
        selected = null;
    }

    public void setWatcher(AbstractWatcherWindow watchBox) {
        this.watchBox = watchBox;
    }

    public void mouseDragged(MouseEvent mEvent) { //Translation
        // Dragging only works with automatic layout off, since an automatic layout pass would
        // place every node again.
        if(!displayer.getAutomaticLayout() && mEvent.getComponent() instanceof JComponent) {
            Point p = mEvent.getPoint();
            JComponent comp = (JComponent)mEvent.getComponent();
            if(comp.getParent() instanceof AbstractNodeComponent) {
                AbstractNodeComponent node = (AbstractNodeComponent)comp.getParent();
                // The point is converted from node coordinates to displayer.panel coordinates and
                // becomes the node's new top-left corner.
                p = SwingUtilities.convertPoint(node, p, displayer.panel);
                Point newP = null;
                // Each negative axis is clamped to 0; e.g. (-5,40) becomes (0,40).
                if(p.getX() < 0)
                    newP = new Point(0, p.y);
                if(p.getY() < 0)
                    newP = new Point(newP != null ? newP.x : p.x, 0);
                if(newP != null)
                    p = newP;
                // The old location must be read before the move, because moveStructure derives the
                // delta from it.
                Point from_Point = node.getLocation();
                node.setLocation(p);
                // The dragged node is passed as source, so moveStructure shifts the rest of its
                // central node's structure by the same delta without moving it twice.
                if(!displayer.getSingleNodeMotion()) {
                    AbstractNodeComponent source = node.getCentralNode();
                    if(source != null)
                        LayoutDisposer.moveStructure(node, source, from_Point);
                }
                displayer.updateDisplay();
            }
        }
    }   //end - mouseDragged

    //Selection
    public void mousePressed(MouseEvent mEvent) {
        if(mEvent.getSource() instanceof Component) {
            Component comp = (Component)mEvent.getSource();
            if(comp.getParent() instanceof AbstractNodeComponent) {
                AbstractNodeComponent node = (AbstractNodeComponent)comp.getParent();
                // The node's role is checked in the order central, top, bottom, and the watcher is
                // told about the node whatever the handler returns.
                if(node.isCentral) {
                    if(node.centralNodeSingleClick(selected, mEvent))
                        selected = node;
                    else
                        selected = null;
                    if(watchBox != null)
                        watchBox.setAction(node);
                }
                else if(node.isTop) {
                    if(node.topNodeSingleClick(selected, mEvent))
                        selected = node;
                    else
                        selected = null;
                    if(watchBox != null)
                        watchBox.setAction(node);
                }
                else if(node.isBottom) {
                    if(node.bottomNodeSingleClick(selected, mEvent))
                        selected = node;
                    else
                        selected = null;
                    if(watchBox != null)
                        watchBox.setAction(node);
                }
            }
        }
    }   //end - mousePressed

    public void mouseReleased(MouseEvent mEvent) {}

    public void mouseEntered(MouseEvent mEvent) {}

    public void mouseExited(MouseEvent mEvent) {}

    public void mouseMoved(MouseEvent mEvent) {}

    public void mouseClicked(MouseEvent mEvent) {
        if(mEvent.getSource() instanceof Component) {
            Component comp = (Component)mEvent.getSource();
            if(comp.getParent() instanceof AbstractNodeComponent) {
                AbstractNodeComponent node = (AbstractNodeComponent)comp.getParent();

                if(node.isCentral) {
                    // A double click on a central node does nothing, while on top or bottom nodes
                    // it calls nodeDoubleClick(true); single clicks are handled in mousePressed.
                    if(mEvent.getClickCount() == 2) {

                    }
                }
                else if(node.isTop) {
                    if(mEvent.getClickCount() == 2)
                        node.nodeDoubleClick(true);
                }
                else if(node.isBottom) {
                    if(mEvent.getClickCount() == 2)
                        node.nodeDoubleClick(true);
                }
            }
        }
    }   //end - mouseClicked
}
