/*
 * Represents one activity as a PERT chart node, reading and writing its location, predecessors and
 * deletion through the activity held as the model object. Predecessor changes update both nodes'
 * local predecessor and successor lists before the activity itself is changed. Tooltips combine
 * the node text with a duration taken from the activity's "time" property.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.cme.mpp.pertchart.utils.MathExtensions;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

public class TXPActivityPertNode extends TXPAbstractPertNode {
	public TXPActivityPertNode(Object userObject, Registry reg) {
		super(userObject, reg);
	}

	protected void setLocationInServer(String location)throws Exception {
		( (IMANComponentMEActivity) getModelObject()).setLocation(location);
	}

	/**
	 * Add the specific <i>node</i> as a predecessors <i>to this node</i>
	 * @param node Object
	 * @return boolean
	 * @throws Exception
	 */
	public boolean addNodeAsPredecessor(Object node) throws Exception {
		// Local links are added before the activity is changed, so if addPredecessor throws they
		// remain and the exception is rethrown to the caller; true is returned only after the
		// activity accepts the predecessor.
		addPredNode(node);
		( (TXPActivityPertNode) node).addSuccNode(this);
		try {
	 	 ((IMANComponentMEActivity)getModelObject()).addPredecessor(
					 ((IMANComponentMEActivity) ((TXPActivityPertNode)node).getModelObject()));
	 	 ((IMANComponentMEActivity)getModelObject()).refreshComponentProperty("pred_list"); 
			// If it was done properly
			return true;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void removeNodeFromPredecessors(Object node) throws Exception {
		try {
			// As in addNodeAsPredecessor, local links are removed first, and a failure in the
			// activity call leaves them removed while the exception propagates.
			removePredNode(node);
			( (TXPActivityPertNode) node).removeSuccNode(this);
	 	 ((IMANComponentMEActivity)getModelObject()).removePredecessor
					 (((IMANComponentMEActivity) ((TXPActivityPertNode)node).getModelObject()));
			((IMANComponentMEActivity)getModelObject()).refreshSuccessorProperties("pred_list");
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void deleteModeledObject() throws Exception {
	    ((IMANComponentMEActivity)getModelObject()).delete();
	}

	public void notifyParentPanelSetSelected() {
	}

	protected String getLocationFromServer() throws Exception {
		return ( (IMANComponentMEActivity) getModelObject()).getLocation();
	}

	/**
	 * Returns null when the object_type property cannot be read.
	 */
	public String getNodeType() {
		String attValue = null;
		try {
			attValue = ( (IMANComponentMEActivity) getModelObject())
					.getStringProperty(getTypeProperty());
		} catch (Exception e) {}
		return attValue;
	}

	public boolean IsLineUndefined() {
		return isLinesUndefiend;
	}

	/**
	 * Returns null when no model object is set.
	 */
	public ImageIcon getIconForFlowNode() {
		if (getModelObject() != null)
			return IMANTypeRenderer.getIcon(
					(IMANComponentMEActivity) getModelObject(), false);
		return null;
	}

	public Object getModelObject() {
		return modelObject;
	}

	/**
	 * The default node text shows the activity's object_name.
	 */
	protected String getDefaultTextFormula() {
		return "[object_name]";
	}

	protected String getTypeProperty() {
		return "object_type"; //$NON-NLS-1$ 
	}

	/**
	 * Returns "" when there is no model object or when reading "time" fails; if the value cannot
	 * be parsed as a number, the raw property text is returned instead.
	 */
	public String getDurationStr() {
		String timeProp = "";
		if (getModelObject() != null) {
			IMANComponentMEActivity activity = (IMANComponentMEActivity) getModelObject();
			if (activity != null) {
				try {
					timeProp = ((IMANComponentMEActivity) getModelObject())
							.getProperty("time"); //$NON-NLS-1$ 
					// The parsed duration is passed to MathExtensions.round with 3 before being
					// turned back into text.
					timeProp = Double.toString(MathExtensions.round(Double
							.parseDouble(timeProp), 3));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return timeProp;
	}

	/**
	 * The first entry is the node text and the second the duration line.
	 */
	public String[] getToolTipText() {
		String[] toolTipText = new String[2];
		toolTipText[0] = nodeText;
		toolTipText[1] = "Duration: " + getDurationStr(); //$NON-NLS-1$ 
		return toolTipText;
	}
	
	protected String getDefaultEntryType(){
		return "ActivityDefault";
	}
}
