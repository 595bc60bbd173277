/*
 * Tree node that wraps either an IMAN class or an IMAN attribute and produces the label
 * POMAttributeTree shows and filters on. An attribute node also records the class its attribute
 * references; that class appears in brackets after the name and is what POMAttributeTree loads
 * when the node is expanded.
 */
package com.velnerix.iman.common.pomclassattributetree;

import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node used in POMAttributeTree.
 */
public class POMClassAttributeTreeNode extends DefaultMutableTreeNode {
	// the node's user object
	private IMANClass classComponent = null;
	/**
	 * Taken from the attribute at construction and replaceable through setReferencedClass; null
	 * for class nodes.
	 */
	private IMANClass referencedClass = null;
	private IMANAttribute attributeComponent = null;
	/**
	 * When true, an attribute node is labelled with its attribute name; otherwise it uses the
	 * display name.
	 */
	private boolean realNameMode = true;

	public POMClassAttributeTreeNode(IMANClass imanClass) {
		super(imanClass);
		this.classComponent = imanClass;
	}

	public POMClassAttributeTreeNode(IMANAttribute imanAtt) {
		super(imanAtt);
		this.attributeComponent = imanAtt;
		this.referencedClass = imanAtt.getAttributeReferencedClass();
	}

	/**
	 * Neither a class nor an attribute is recorded, so toString returns null for such a node and
	 * isLeaf is false.
	 */
	public POMClassAttributeTreeNode(Object obj) {
		super(obj);
	}

	public IMANClass getIMANClass() {
		return classComponent;
	}

	public IMANAttribute getIMANAttribute() {
		return attributeComponent;
	}

	public IMANClass getReferencedClass() {
		return this.referencedClass;
	}

	public void setReferencedClass(final IMANClass referencedClass) {
		this.referencedClass = referencedClass;
	}

	public void setRealNameMode(boolean newRealNameMode) {
		realNameMode = newRealNameMode;
	}

	/**
	 * Only attribute nodes whose attribute reports isRealType are leaves; class nodes and
	 * referencing attributes keep an expand handle.
	 */
	public boolean isLeaf() {
		return ((attributeComponent != null) && attributeComponent.isRealType());
	}

	/**
	 * Example: attribute name "owner" referencing class Item gives "owner [ Item ]". A null or
	 * empty base label yields null, which makes POMAttributeTree skip the node.
	 */
	public String toString() {
		String label = null;
		if (userObject == null) {
			return null;
		} else if (classComponent != null) {
			label = classComponent.toString();
		} else if (attributeComponent != null) {
			if (realNameMode) {
				label = attributeComponent.getAttributeName();
			} else {
				label = attributeComponent.getAttributeDisplayName();
			}
		}
		if (label == null || label.length() == 0) {
			return null;
		}
		if (referencedClass != null) {
			label = new StringBuffer().append(label).append(" [ ").append(referencedClass.toString()).append(" ]").toString();
		}
		return label;
	}
}
