/*
 * Holds one checkout-tree node's display name, checkout status and user, and object id, along with
 * the user's current request for the node and for its branch. setNodeState and setBranchState
 * store the new value and then notify every registered listener in the order they were added.
 */
package com.velnerix.iman.commands.bompseexport;

import java.util.ArrayList;

public class AIECheckoutNodeData {
	String displayName;
	boolean possibleChildren;
	/**
	 * Uses the status codes defined on AIECheckoutTreeNode, starting out unknown.
	 */
	int checkoutStatus = AIECheckoutTreeNode.CO_STATUS_UNKNOWN;
	String checkoutUser;
	
	// by default nothing is requested for the node
	int userRequestForNode = AIECheckoutTreeNode.USER_REQUEST_NONE;
	
	/**
	 * Records a request for the whole branch, which AIECheckoutTreeNode copies to children when
	 * the node is expanded.
	 */
	int userRequestForBranch = AIECheckoutTreeNode.USER_REQUEST_NONE;
	
	String underlyingObjectId;
	
	ArrayList listeners;
	
	
		
	
	
	public  AIECheckoutNodeData(String displayName, boolean possibleChildren, String underlyingObjectId,
			int checkoutStatus, String checkoutUser) {
	this.displayName = displayName;
		this.possibleChildren = possibleChildren;
		this.checkoutStatus = checkoutStatus;
		this.checkoutUser = checkoutUser;
		this.underlyingObjectId = underlyingObjectId;
		listeners = new ArrayList();

	}
	
	void addNodeStateListener(CheckoutNodeStateListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * The value is stored before listeners run, so a listener that reads the node sees the new
	 * state.
	 */
	void setNodeState(int state) {
		userRequestForNode = state;
		for (int i = 0; i < listeners.size(); i++) {
			CheckoutNodeStateListener listener = (CheckoutNodeStateListener) listeners.get(i);
			listener.nodeStateChanged(state);
		}
	}
	
	void setBranchState(int state) {
		userRequestForBranch = state;
		for (int i = 0; i < listeners.size(); i++) {
			CheckoutNodeStateListener listener = (CheckoutNodeStateListener) listeners.get(i);
			listener.branchStateChanged(state);
		}
	}
	
	
}
