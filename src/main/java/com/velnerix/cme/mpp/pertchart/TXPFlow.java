/*
 * Draws a PERT chart flow between two nodes whose model objects are BOM lines, with an arrow at
 * the successor end and a label centred on the edge. Each new flow reads the site preference
 * Incremental_Change_Management into a shared static flag. When that flag is set, the successor
 * line's affecting incremental change mask and the application's icon level decide whether an add,
 * remove or combined icon is put on the edge.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

import java.awt.Point;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

public class TXPFlow extends TXPFlowBase {
    /**
     * jgraph measures label positions in thousandths of the edge, so 500 on both axes centres the
     * label.
     */
    public static int u2 = 500;
    /**
     * Static and only ever set to true, so once any flow sees the preference enabled, every later
     * flow treats it as enabled.
     */
    private static boolean icmFlag = false;
    IMANPreferenceService prefService = null;    
    private void initIcmFlag(IMANSession sess) {
        try {
            if (prefService == null) {
            	prefService = sess.getPreferenceService();
            }
            // The preference value is compared case-insensitively, so "TRUE" also enables the
            // flag.
            if (prefService.getString(IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management").equalsIgnoreCase("true")) {
                icmFlag = true;
            }
        } catch (IMANException e) {
            e.printStackTrace();
        }
    }
    public static Point center = new Point(
            TXPFlow.u2,
            TXPFlow.u2);

    /**
     * Expects a list holding the predecessor node at index 0 and the successor at index 1.
     */
    public TXPFlow(Object vertex) {
        this((TXPPertNode) ((List) vertex).get(0), (TXPPertNode) ((List) vertex).get(1));
    }

    public TXPFlow(TXPPertNode predNode,
            TXPPertNode sucNode) {
        AttributeMap map = new AttributeMap();

        this.setFlowUILook(map);
        attributes = map;
        
        // The successor's model object must be a BOM line; this cast is outside the try block, so
        // a mismatch escapes the constructor.
        IMANComponentBOMLine line = (IMANComponentBOMLine) sucNode.getModelObject();
        initIcmFlag((IMANSession) line.getSession());
        // Reloads the shared static icons on every construction.
        initIcons();
        try {
            this.predNode = predNode;
            this.sucNode = sucNode;

            ((IMANComponentBOMLine) predNode.getModelObject()).toString();

            ((IMANComponentBOMLine) sucNode.getModelObject()).toString();

            if (icmFlag) {
                // A mask of 3 sets both flags, while a mask of 2 sets only the removal flag.
                int ICEMask = ((IMANComponentBOMLine) sucNode.getModelObject()).getIntProperty(
                        "bl_affecting_ice_types");

                // bit 1: added by an incremental change, bit 2: removed by one
                isAddIncrementalChange = ((ICEMask & 1) != 0);

                isRemoveIncrementalChange = ((ICEMask & 2) != 0);

            }

        } catch (Exception e) {
            // A failure here leaves both incremental change flags false.
            e.printStackTrace();
        }

        if (icmFlag) {
            // With icon level 1 and both current change properties true, the combined icon wins;
            // when neither side applies, lineIcon stays null and the edge gets no icon.
            if (showAddIncrementalChange(line) && showRemoveIncrementalChange(line)) {
                lineIcon = isICAddRemoveIcon;
            } else if (showAddIncrementalChange(line)) {
                lineIcon = isICAddIcon;
            } else if (showRemoveIncrementalChange(line)) {
                lineIcon = isICRemoveIcon;
            }


        }
        if(lineIcon != null)
        	GraphConstants.setIcon(getAttributes(), lineIcon);
        
    }

    /**
     * Level 0 and any unknown level give false, level 1 asks the line for bl_added_by_current_ic
     * with false on error, and level 2 uses the mask bit read in the constructor; false also
     * results when the application is not a BOM line viewer or has no change control.
     */
    protected boolean showAddIncrementalChange(IMANComponentBOMLine line) {
        boolean isAdded = false;
        AbstractAIFUIApplication app = ((IMANSession) line.getSession()).getCurrentApplication();
        if (app instanceof AbstractBOMLineViewerApplication) {
            EffectivityChangeControl ecControl = ((AbstractBOMLineViewerApplication) app).getEffectivityChangeControl();
            if (ecControl != null) {
                switch (ecControl.getIconLevel()) {
                    case 0:
                        isAdded = false;
                        break;
                    case 1:
                        try {
                            isAdded = line.getLogicalProperty("bl_added_by_current_ic");
                        } catch (IMANException e) {
                            isAdded = false;
                        }

                        break;
                    case 2:
                        isAdded = isAddIncrementalChange;
                        break;
                    default:
                        break;
                }
            }
        }

        return isAdded;
    }

    protected boolean showRemoveIncrementalChange(IMANComponentBOMLine line) {
        boolean isRemoved = false;
        AbstractAIFUIApplication app = ((IMANSession) line.getSession()).getCurrentApplication();
        if (app instanceof AbstractBOMLineViewerApplication) {
            EffectivityChangeControl ecControl = ((AbstractBOMLineViewerApplication) app).getEffectivityChangeControl();
            if (ecControl != null) {
                int level = ecControl.getIconLevel();
                boolean hideRemoveIcons = ecControl.hideRemoveIcons();
                // Hidden remove icons yield false before the icon level is considered.
                if (hideRemoveIcons)
                    return isRemoved;
                switch (level) {
                    case 0:
                        isRemoved = false;
                        break;
                    case 1:
                        try {
                            isRemoved = line.getLogicalProperty("bl_removed_by_current_ic");
                        } catch (IMANException e) {
                            isRemoved = false;
                        }

                        break;
                    case 2:
                        isRemoved = isRemoveIncrementalChange;
                        break;
                    default:
                        break;
                }
            }
        }

        return isRemoved;

    }

    /**
     * The edge starts without a marker and ends in a filled arrow, cannot be edited and carries a
     * label made only of spaces, placed at the shared centre point.
     */
    public void setFlowUILook(Map map) {
        GraphConstants.setLineBegin(map, 0);
        GraphConstants.setBeginSize(map, 30);
        GraphConstants.setFont(map, GraphConstants.DEFAULTFONT.deriveFont(10f));
        GraphConstants.setLineEnd(map, 2);
        GraphConstants.setEndFill(map, true);
        GraphConstants.setEditable(map, false);
        GraphConstants.setValue(map, "            ");
        GraphConstants.setLabelPosition(map, new Point(TXPFlow.center));
    }
}
