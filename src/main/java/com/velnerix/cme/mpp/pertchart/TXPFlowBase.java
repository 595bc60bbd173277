/*
 * Base jgraph edge that holds the predecessor and successor nodes, the incremental change flags
 * and the icon chosen for the edge. Its three icons are static and shared by all flows, loaded
 * from the common registry by initIcons.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

import org.jgraph.graph.DefaultEdge;

public class TXPFlowBase extends DefaultEdge {
    protected static ImageIcon isICAddIcon;
    protected static ImageIcon isICRemoveIcon;
    protected static ImageIcon isICAddRemoveIcon;
    protected boolean isAddIncrementalChange = false;
    protected boolean isRemoveIncrementalChange = false;
    protected ImageIcon lineIcon = null;
    protected Registry comdReg = Registry.getRegistry(
    "com.velnerix.cme.common.common");
    // Source object
    protected TXPAbstractPertNode predNode = null;
    // Target object
    protected TXPAbstractPertNode sucNode = null;

    /**
     * Each call overwrites the shared icons, so all flows see whatever was loaded last.
     */
    public void initIcons() {
        isICAddIcon = comdReg.getImageIcon(
            "incrementalChangeAdd.ICON");
        isICRemoveIcon = comdReg
            .getImageIcon("incrementalChangeRemove.ICON");
        isICAddRemoveIcon = comdReg
            .getImageIcon(
                "incrementalChangeAddRemove.ICON");
    }

    /**
     * Stays null unless a subclass assigns an icon.
     */
    public ImageIcon getFlowIcon() {
        return lineIcon;
    }

    public TXPAbstractPertNode getPredNode() {
        return predNode;
    }

    public TXPAbstractPertNode getSucNode() {
        return sucNode;
    }
}
