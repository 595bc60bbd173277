package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.AIFImageIcon;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * A node in the program evaluation and review technique (PERT) Graph
 * describes the job to be completed. Typically a PERT Node has duration,
 * optimistic, pessimistic and most likely time values.
 * 
 * 
 */
public class TXPPertNode extends TXPAbstractPertNode {

    /**
     * @see TXPAbstractPertNode#TXPAbstractPertNode(java.lang.Object,
     *      com.velnerix.util.Registry)
     */
    public TXPPertNode(Object theModelObj, Registry r) {
        super(theModelObj, r);

    }

    public TXPPertNode(Object theModelObj, String theAttribute, String iconName, ImageIcon icon, Rectangle defualtLocation) {
        super(theModelObj, theAttribute, iconName, icon, defualtLocation);
        // getModelObject reads this field, so it is assigned here after the super constructor
        // runs.
        modelObject = theModelObj;
    }

    /**
     * Attaches the node as a predecessor
     * @param theNode The node to be attached to the pert chart
     */
    public boolean addNodeAsPredecessor(Object theNode) throws Exception {
        // The in-memory links are set in both directions first, then the server predecessor
        // relation. theNode must be a TXPPertNode wrapping an IMANComponentBOMLine, or the casts
        // throw. If the server call throws, the local links already added stay in place.
        try {
            /*Establish the parent node relationships*/
            addPredNode(theNode);
            ((TXPPertNode) theNode).addSuccNode(this);
            //! Establish the TC relationships 
            TXPTCModelServices.addNodeAsPredecessor((IMANComponentBOMLine) getModelObject(), (IMANComponentBOMLine) ((TXPPertNode) theNode).getModelObject());

        } catch (Exception e) {
            throw e;
        }
        // Always true. Failures are reported only by exceptions.
        return true;
    }
    
    /**
     * RemoveNodeFromPredecessor
     * @param theNode
     */
    public void removeNodeFromPredecessors(Object theNode) throws Exception {
        // Same order as addNodeAsPredecessor: the local lists first, then the server relation.
        try {
            //!Remove from the internal list
            removePredNode(theNode);
            ((TXPPertNode) theNode).removeSuccNode(this);
            TXPTCModelServices.removeNodeAsPredecessor(((IMANComponentBOMLine) getModelObject()), (IMANComponentBOMLine) ((TXPPertNode) theNode).getModelObject());

        } catch (Exception e) {
            throw e;
        }
    }

    /**
    * Removes this node from the MODEL! BE CAREFUL!
    **/

    public void deleteModeledObject() throws Exception {

        InterfaceAIFComponent theParent = null;

        // Requires TXPPertChartWrapper.init to have supplied an application. The parent is the
        // component of its target context.
        theParent = TXPPertChartWrapper.the().getApplication().getTargetContext().getComponent();

        AIFComponentContext child = new AIFComponentContext(theParent, (InterfaceAIFComponent) getModelObject(), "MEView Line");

        AIFComponentContext[] ci = new AIFComponentContext[1];
        ci[0] = child;

        // The remove action class is loaded by name at runtime. It receives the application, an
        // empty string and the one-element context array, and is run on the calling thread.
        AbstractAIFAction theAction = (AbstractAIFAction) Instancer.newInstanceEx("com.velnerix.cme.actions.MPPremoveAction", new Object[] { TXPPertChartWrapper.the().getApplication(), "", ci });
        theAction.run();

    }

    /**
     * Get Location from Server
     * @return String (null if none)
     */
    protected String getLocationFromServer() {
        return TXPTCModelServices.getLocation(((IMANComponentBOMLine) getModelObject()));
    }

    /**
     * Sets the location in server
     * @param newLocation
     * @throws Exception
     */
    protected void setLocationInServer(String newLocation) throws Exception {
        TXPTCModelServices.saveLocation((IMANComponentBOMLine) getModelObject(), newLocation);
    }

    /**
     * Overridden abstract method
     * @see TXPAbstractPertNode#getNodeType()
     */
    public String getNodeType() {
        return TXPTCModelServices.getLineType((IMANComponentBOMLine) getModelObject());

    }

    /**
     * getIconForFlowNode
     * @return ImageIcon
     */
    public ImageIcon getIconForFlowNode() {
        //!Local Vars
        ImageIcon theIcon = null;

        // Variant lines get the variant icon; all other lines get the process icon. Both icon
        // names come from registry keys.
        if (((IMANComponentBOMLine) getModelObject()).isVariant() == false) {
            theIcon = AIFImageIcon.getImageIcon(this, reg.getString("Process.ICON"));
        } else {
            theIcon = AIFImageIcon.getImageIcon(this, reg.getString("FlowNodeVariant.ICON"));
        }

        // If the registry icon cannot be loaded, the item revision's type icon is used instead. If
        // that lookup throws, the process icon is tried again.
        if (theIcon == null) {
            try {

                theIcon = TXPTCModelServices.getIconForFlowNode((IMANComponentBOMLine) getModelObject());
            } catch (Exception e) {
                theIcon = AIFImageIcon.getImageIcon(this, reg.getString("Process.ICON"));
            }

        }

        return theIcon;

    }

    /**
	* @return Returns the modelObject.
	*/
    public Object getModelObject() {
        return modelObject;
    }

    /** 
     * @see TXPAbstractPertNode#getDefaultTextFormula()
     */
    protected String getDefaultTextFormula() {
        // The default text formula is the line name property in brackets, "[bl_line_name]", equal
        // to PERT_NODE_DEFAULT_TEXT.
        return "[" + TXPTCModelServices.BL_LINE_NAME + "]";
    }

    /** 
     * @see TXPAbstractPertNode#getDefaultEntryType()
     */
    protected String getDefaultEntryType() {
        return TXPTCModelServices.PERT_NODE_DEFAULT_TYPE;
    }

    protected String getTypeProperty() {
        return TXPTCModelServices.PERT_NODE_TYPE_PROPERTY;
    }

    /**
    * Returns the node text as the tooltip.
    **/
    public String[] getToolTipText() {
        // A one-element array holding the current node text, which can be null.
        String[] theResult = new String[1];
        theResult[0] = nodeText;
        return theResult;
    }
}
