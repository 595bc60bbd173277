/*
 * Tree node for choosing checkout or export per BOM line, with its display and request state kept
 * in a shared AIECheckoutNodeData. setNode passes a request to the export driver and then to the
 * data, which notifies listeners. setBranch spreads a request down through expanded children, or
 * records it as branch state when the node is not expanded. expand restores this node's BOM line
 * as the driver's current line before asking it for children, then gives them the parent's branch
 * request.
 */
package com.velnerix.iman.commands.bompseexport;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;

public class AIECheckoutTreeNode {

	private AIECheckoutNodeData data;

	private IMANComponentBOMLine bomLineTag;

	AIECheckoutTreeNode[] childNodes;

	boolean expanded;

	private AIEExportDriver exportDriver;

	private IMANComponentBOMLine currBOMLine;

	public static final int CO_BY_USER = 0;
	public static final int CO_BY_OTHER = 1;
	public static final int CO_ALLOWED = 2;
	public static final int CO_NOT_ALLOWED = 3;
	public static final int CO_STATUS_UNKNOWN = 4;

	public static final int USER_REQUEST_CHECKOUT = 0;
	public static final int USER_REQUEST_EXPORT = 1;
	public static final int USER_REQUEST_NONE = 2;

	public AIECheckoutTreeNode(IMANComponentBOMLine bomLineTag,
			boolean childrenNode, AIECheckoutNodeData data,
			AIEExportDriver exportDriver) {

		this.bomLineTag = bomLineTag;
		this.data = data;
		this.exportDriver = exportDriver;
		// The driver's current line at construction is captured here. expand later sets it back
		// into the driver, so this line decides which children the node receives.
		currBOMLine = exportDriver.getCurrBOMLine();

	}

	public String toString() {
		return data.displayName;
	}

	AIECheckoutNodeData getData() {
		return data;
	}

	public String getDisplayName() {
		return data.displayName;
	}

	public boolean possibleChildren() {
		return data.possibleChildren;
	}

	public int getImanCheckoutStatus() {
		return data.checkoutStatus;
	}

	public String getImanCheckoutUser() {
		return data.checkoutUser;
	}

	/**
	 * Values outside the three request constants fall through and are allowed. The allow checks
	 * also return true, so every state currently passes.
	 */
	private boolean stateAllowed(int state) {

		switch (state) {
		case USER_REQUEST_CHECKOUT:
			return allowsIndividualCheckout();
		case USER_REQUEST_EXPORT:
			return allowsIndividualExport();
		case USER_REQUEST_NONE:
			return true;
		}
		return true;
	}

	public void setNode(int state) {
		if (stateAllowed(state)) {
			try {
				// The driver is given currBOMLine, not bomLineTag. An IMANException is ignored,
				// and the data state is still updated afterwards.
				exportDriver.setNodeInfo(currBOMLine, state);

			} catch (IMANException ime) {
			}
			data.setNodeState(state);
		}
	}

	/**
	 * Example: an expanded node with two children sets its own node state, then recurses into both
	 * children, and its own branch state is left unchanged. An unexpanded node instead records the
	 * branch state for use on a later expand.
	 */
	public void setBranch(int state) {
		setNode(state);
		if (expanded) {
			for (int i = 0; i < childNodes.length; i++) {
				childNodes[i].setBranch(state);
			}
		} else {
			data.setBranchState(state);
		}
	}

	public int getNodeSetting() {
		return data.userRequestForNode;
	}

	public int getBranchSetting() {
		return data.userRequestForBranch;
	}

	public String getUnderlyingObjectId() {
		return data.underlyingObjectId;
	}

	public IMANComponentBOMLine getBOMLine() {
		return bomLineTag;
	}

	/**
	 * Returns children only on the first call for a node that may have any, and null on later
	 * calls or when there are none.
	 */
	public AIECheckoutTreeNode[] expand() throws IMANException {
		if (expanded)
			return null;

		if (!data.possibleChildren)
			return null;
		expanded = true;
		exportDriver.setCurrBOMLine(currBOMLine);

		childNodes = exportDriver.retrieveCheckoutData(false);
		updateChildrenState();
		return childNodes;
	}

	public boolean allowsIndividualExport() {
		return true;
	}

	public boolean allowsIndividualCheckout() {
		return true;
	}

	public boolean isIndividualExported() {
		return data.userRequestForNode == USER_REQUEST_EXPORT;
	}

	public boolean isIndividualCheckedOut() {
		return data.userRequestForNode == USER_REQUEST_CHECKOUT;
	}

	public boolean isChildrenExported() {
		return data.userRequestForBranch == USER_REQUEST_EXPORT;
	}

	public boolean isChildrenCheckedOut() {
		return data.userRequestForBranch == USER_REQUEST_CHECKOUT;
	}

	public void setIndividualExported() {
		setNode(USER_REQUEST_EXPORT);
	}

	public void setIndividualCheckedOut() {
		setNode(USER_REQUEST_CHECKOUT);
	}

	public void setIndividualSkip() {
		setNode(USER_REQUEST_NONE);
	}

	public void setBranchExported() {
		setBranch(USER_REQUEST_EXPORT);
	}

	public void setBranchCheckedOut() {
		setBranch(USER_REQUEST_CHECKOUT);
	}

	public boolean allowsBranchExport() {
		return true;
	}

	public void addNodeStateListener(CheckoutNodeStateListener listener) {
		data.addNodeStateListener(listener);
	}

	void updateChildrenState() {
		// need to set the proper checked status for each child node. When we
		// get new children nodes, choose the same setting as the parent, then
		// use the children's setting from that point on. e.g., if the tree
		// node that is being expanded was set to CHECKOUT, then set the
		// children to CHECKOUT too.
		if (childNodes == null)
			return;
		for (int i = 0; i < childNodes.length; i++) {
			// New children are not yet expanded, so each one only sets its node request and
			// records the branch request.
			childNodes[i].setBranch(data.userRequestForBranch);
		}
	}

	/**
	 * Clearing expanded and childNodes makes the next expand fetch children again. currBOMLine is
	 * not changed, so the reset request still goes to the driver against the original line.
	 */
	public void resetNodeState(IMANComponentBOMLine newBOMLine) {
		expanded = false;
		childNodes = null;
		bomLineTag = newBOMLine;
		setIndividualSkip();
	}

}
