package com.velnerix.iman.classification.common.tree;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceModifiedListener;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.util.Registry;

/**
 * Method definitions that any service that wants to modify a tree should
 * implement.
 */
public interface InterfaceG4MTreeUser {
	boolean isAdminApp();

	Registry getRegistry();

	IMANClassificationService getClassificationService();

	/**
	 * Return children of a node.
	 * 
	 * @param parentUid
	 *            parent object
	 * @param objectType
	 *            type of children to return
	 * @return children
	 */
	ICSHierarchyNodeDescriptor[] getChildren(String parentUid, int objectType);

	/**
	 * Return parents of a node.
	 * 
	 * @param nodeUid
	 *            child object
	 * @return parents
	 */
	String[] getParents(String nodeUid);

	/**
	 * Registration is the only listener operation this interface declares. There is no matching
	 * remove method, so callers cannot detach a listener through it.
	 */
	void addG4MViewListener(InterfaceG4MViewListener listener);

	void addG4MInstanceListener(InterfaceG4MInstanceListener listener);

	void addG4MInstanceModifiedListener(InterfaceG4MInstanceModifiedListener listener);

	void addG4MModeListener(InterfaceG4MModeListener listener);

		int getMode();

	AbstractG4MContext getContext();


}
