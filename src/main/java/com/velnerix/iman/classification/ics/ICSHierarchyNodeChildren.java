/*
 * Pairs an array of child node descriptors with a flag telling whether some children could not be
 * read. The array is stored and returned as given, with no null check.
 */
package com.velnerix.iman.classification.ics;

/**
 * ICSHierarchyNodeChildren
 */
public class ICSHierarchyNodeChildren {
	private ICSHierarchyNodeDescriptor[] m_children;
	private boolean hasUnreadableChildren;

	/**
	 * @param children
	 * @param hasUnreadableChildren
	 */
	public ICSHierarchyNodeChildren(ICSHierarchyNodeDescriptor[] children, boolean hasUnreadableChildren) {
		super();
		m_children = children;
		this.hasUnreadableChildren = hasUnreadableChildren;
	}

	/**
	 * hasUnreadableChildren
	 * @return
	 */
	public boolean hasUnreadableChildren() {
		return hasUnreadableChildren;
	}
	
	/**
	 * getChildren
	 * @return
	 */
	public ICSHierarchyNodeDescriptor[] getChildren() {
		return m_children;
	}
}
