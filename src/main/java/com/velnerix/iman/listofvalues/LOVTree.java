/*
 * Shows lists of values as first-level nodes under a root labelled from the registry, and
 * optionally each list's values as second-level leaves. getChildren supplies nodes lazily: the
 * root's children come from the lovs array or, when that is null, from every list-of-values
 * component in the session. createNode wraps objects in IMANTreeNode subclasses that set leaf
 * status by level and, when classification display is on, derive each value's classification and
 * append it to the label. Component events for a newly created list of values reload the root;
 * other events go to the IMANTree handling.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.InterfaceCondition;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;

/**
 * Tree for managing list of values type.
 */
public class LOVTree extends IMANTree{
	/**
	 * When true, level-1 nodes are expandable and getChildren returns their values.
	 */
	protected boolean displayingValue = false;
	
	/**
	 * Fixed set of lists to show; null means all lists in the session.
	 */
	protected IMANComponentListOfValues[] lovs = null;

	/**
	 * Has an effect only while displayingValue is also true.
	 */
	protected boolean showingClassification = false;
	
	public LOVTree(IMANSession session) {
		this(session, null, false);
	}
	public LOVTree(IMANSession session, boolean displayingValue) {
		this(session, null, displayingValue);
	}
	
	public LOVTree(IMANSession session, IMANComponentListOfValues[] lovs, boolean displayingValue) {
		super(null, session, false, false, false, false);
		this.displayingValue = displayingValue;
		this.session = session;
		this.lovs = lovs;
		// The root label falls back to "List of Values" when the registry has no entry.
		setRoot(createNode(r.getString("lovTreeRootText", "List of Values")));
		
		// A node with its own list gets the LOV icon; a value node whose parent has a list gets
		// the attribute icon for that list's type. Any other node, or a failure, falls back to
		// lovIcon.
		setCellRenderer(new IMANTreeCellRenderer(){
			protected Icon getNodeIcon(TreeNode node, boolean selected, boolean hasFocus) {
				ImageIcon icon = null;
				if (node instanceof IMANTreeNode){
					IMANComponentListOfValues comp = ((IMANTreeNode)node).getLOV();
					if (comp != null)
						icon =
							IMANTypeRenderer.getLOVIcon(
								comp);
					else if (node.getParent() instanceof IMANTreeNode){
						comp = ((IMANTreeNode)node.getParent()).getLOV();
						if (comp != null)
							try {
								icon =
									IMANTypeRenderer.getAttributeIcon(
										comp.getListOfValuesType(),
										1);
							} catch (Exception ex) {
							}
					}
				}
				if (icon == null)
					icon = IMANTypeRenderer.lovIcon;
				return icon;
			}
		});
	}
	
	public void reloadLOVTree(){
		refreshNode(getRootNode(), false);
	}
	public Object[] getChildren(AIFTreeNode parentNode) {
		Object[] children = null;
		// The root returns an empty array rather than null when there are no lists.
		if (parentNode == getRootNode()) {
				children = getDisplayingLOVs();
				if (children==null || children.length == 0)
					return new Object[0];
		}
		else if (parentNode.getLevel() == 1 && displayingValue) {
			InterfaceAIFComponent comp = parentNode.getComponent();
			if (comp instanceof IMANComponentListOfValues) {
				try {
					children = 
						((IMANComponentListOfValues)comp).getListOfValues().getListOfValues();
				} catch (Exception ex) {
				}
			}
		}

		return children;
	}

	public AIFTreeNode createNode(Object object, Object componentHandle) {
		IMANTreeNode node = new IMANTreeNode(object, componentHandle) {
			// With values displayed, level-1 nodes are never leaves, so they can expand before
			// loading; level 2 and deeper are always leaves.
			public boolean isLeaf() {
				boolean isLeaf = super.isLeaf();
				if (displayingValue && getLevel() == 1)
					isLeaf = false;
				else if (getLevel()>=2)
					isLeaf = true;
				return isLeaf;
			}
			// For a value node with no stored client data, the classification is derived from the
			// parent's list on each call.
			public Object getClientData(){
				Object clientData = super.getClientData();
				if (showingClassification && displayingValue &&
					clientData == null && getLOV() == null && getParent() instanceof IMANTreeNode){
					IMANComponentListOfValues lov = ((IMANTreeNode)getParent()).getLOV();
					Object valueObject = getUserObject();
					clientData = getValueClassification(lov, valueObject);
				}
				return clientData;
			}
			public String toString(){
				String retString = super.toString();
				// For example, value A with classification X is labelled "A [X]".
				if (showingClassification && displayingValue && 
					getClientData() != null)
					retString += " [" + getClientData() + "]";
				return retString;
			}
		};
		
		return node;
	}
	
	public void displayClassification(boolean showClassification){
		showingClassification = showClassification;
	}
	
	/**
	 * Requires both display flags. The selection is cleared first, so blank input leaves nothing
	 * selected. The tree is loaded from the root before searching, then every node whose string
	 * client data equals the classification is selected.
	 */
	public void setClassificationSelection(final String classification){
		if (!displayingValue || !showingClassification)
			return;

		clearSelection();
		if (classification == null || classification.trim().length()<1)
			return;
		
		loadNode(getRootNode(), true, -1);
		setSelectedNode(findNodesByCondition(new InterfaceCondition(){
				public boolean checkCondition(Object node) {
					boolean retFlag = false;
					if (node instanceof AIFTreeNode) {
						Object clientData = ((AIFTreeNode) node).getClientData();
						if (clientData instanceof String)
							retFlag = ((String)clientData).equals(classification);
					}
					return retFlag;
				}
        	}));
	}

	/**
	 * Returns an array of LOVs to display in tree as parent nodes
	 *
	 * @return <code>Object[]</code>
	 */
	protected Object[] getDisplayingLOVs() {
		// With no fixed array, all list-of-values components of the session are shown.
		if (lovs == null)
			return IMANComponentListOfValuesType.getLOVComponents((IMANSession)session);
		else
			return lovs;
	}
	
	/**
	 * Sets whether the values of each LOV are shown below its node.
	 */
	protected void setDisplayingValue(boolean displayingValues){
		displayingValue = displayingValues;
	}
	
	/**
	 * Gets corresponding classification string associated with a LOV constant
	 * @return <code>String</code>
	 */
	protected String getValueClassification(IMANComponentListOfValues lov, Object valueObject){
		// Returns the classification stored at the value's index in the list info; null if either
		// argument is null, reading fails, no classifications exist, or the index is beyond the
		// array.
		if (lov==null || valueObject == null)
			return null;
		
		String[] classifications = null;
		ListOfValuesInfo lovInfo = null;
		try {
			lovInfo = lov.getListOfValues();
			classifications = lovInfo.getValueClassifications();
		} catch (Exception ex) {
		}
		
		if (classifications==null || classifications.length == 0)
			return null;
		
		int valueIndex = lovInfo.getValueIndex(valueObject);
		if (valueIndex<classifications.length)
			return classifications[valueIndex];
		else
			return null;
	}

    /**
     * Process component events to react to changes in component.
     *
     * @param events component events to process
     */
	public void processComponentEvents(AIFComponentEvent[] events) {
		// Events are handled one at a time: creation of a list of values reloads the root,
		// creation of any other component is ignored, and every other event is forwarded to the
		// superclass on its own.
		for(int i=0; i<events.length; i++){
			if (events[i] instanceof AIFComponentCreateEvent){
				if (events[i].getComponent() instanceof IMANComponentListOfValues){
					refreshNode(getRootNode(), false);
				}
			}
			else
				super.processComponentEvents(new AIFComponentEvent[]{events[i]});
		}
    }
}
