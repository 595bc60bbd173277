/*
 * Tree node whose user object may be a component, an attribute, a property, a property descriptor,
 * a class, a list of values or a canned method, with typed accessors that return null when the
 * user object is of another type. A static initializer reads class names from the renderer's
 * resources and instantiates one object per name, and isLeaf treats a component of exactly one of
 * those classes as having no children. toString gives display names that fall back to internal
 * names, toRealName gives the internal names, and the session-based lookups can replace the user
 * object with the type or class they find.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeCannedMethod;
import com.velnerix.util.Instancer;
import com.velnerix.util.log.Debug;

/**
 * This class is the extension of AIFTreeNode for IMAN structures.
 */
public class IMANTreeNode extends AIFTreeNode {
	/**
	 * Used by getAttributeReferenceClass in place of the attribute's own referenced class; it
	 * takes effect only while the user object is an attribute.
	 */
	protected IMANClass referenceClass = null;

	public String toolTipText = null;

	/**
	 * Sample instances of the classes whose components show no children; null when the resource
	 * lists no names.
	 */
	protected static Object[] orphans;
	static {
		String[] noChildren = IMANTypeRenderer.r.getStringArray("NoChildrenAllowed", null);
		if (noChildren != null) {
			orphans = new Object[noChildren.length];
			if (Debug.isOn("imantree,imantreenode,tree,children"))
				Debug.println("" + noChildren.length + " classes are not allowed to show children:");
			for (int i = 0; i < noChildren.length; i++) {
				// Only the runtime class of each instance is used, for the exact class comparison
				// in isLeaf.
				orphans[i] = Instancer.newInstance(noChildren[i]);
				if (Debug.isOn("imantree,imantreenode,tree,children"))
					Debug.println("    " + noChildren[i]);
			}
		} else
			orphans = null;
	}

	/**
	 * This class creates the IMANTreeNode.
	 * 
	 */
	public IMANTreeNode() {
		super();
	} // IMANTreeNode

	/**
	 * This class creates the IMANTreeNode.
	 */
	public IMANTreeNode(Object userObject) {
		super(userObject);
	} // IMANTreeNode

	public IMANTreeNode(Object userObject, Object property) {
		super(userObject, property);
	}

	public IMANTreeNode(Object userObject, Object type, Object property) {
		super(userObject, type, property);
	}

	public boolean isLeaf() {
		InterfaceAIFComponent comp = getComponent();
		boolean leaf = false;
		// Descriptors with a type from 1 to 8 are leaves; a descriptor of any other type,
		// including 0, is not.
		if (userObject instanceof IMANPropertyDescriptor) {
			IMANPropertyDescriptor desc = getPropertyDescriptor();
			if (desc != null) {
				int ptype = desc.getType();
				if (ptype > 0 && ptype <= 8)
					leaf = true;
			}
		} else if (userObject instanceof IMANAttribute || userObject instanceof IMANProperty)
			leaf = true;
		else if (comp != null) {
			// A component whose class is not listed is never a leaf, subclasses of a listed class
			// do not match, and the superclass decides only when there is no component.
			if (orphans != null) {
				for (int i = 0; i < orphans.length; i++)
					if (comp.getClass() == orphans[i].getClass())
						leaf = true;
			}
		} else
			leaf = super.isLeaf();
		if (Debug.isOn("imantree,imantreenode,tree,children")) {
			if (userObject == null) {
				Debug.println("Returns " + leaf + " from " + this + ".isLeaf() for component ["
						+ (comp == null ? "null" : comp.getClass().getName()) + "]");
			} else
				Debug.println("Returns " + leaf + " from " + this + ".isLeaf() for component ["
						+ (comp == null ? "null" : comp.getClass().getName()) + "] userObject class ["
						+ userObject.getClass().getName() + "]");
		}
		return leaf;
	}

	public IMANComponent getIMANComponent() {
		InterfaceAIFComponent comp = getComponent();
		if (comp instanceof IMANComponent)
			return (IMANComponent) comp;
		else
			return null;
	}

	public IMANComponentType getTypeComponent() {
		if (getComponent() instanceof IMANComponentType) {
			return (IMANComponentType) getComponent();
		} else
			return null;
	} // getTypeComponent()

	public IMANComponentType getTypeComponent(IMANSession session, boolean replace) {
		IMANComponentType type = getTypeComponent();
		// The fallback looks the type up by the user object's string form; an IMANException leaves
		// null, and with replace set, a found type becomes the user object so later calls return
		// it directly.
		if (type == null && session != null) {
			try {
				// Look for a type based on this node's data
				type = session.getTypeComponent(getUserObject().toString());
			} catch (IMANException ive) {
				// Eat this exception
			}
			if (type != null && replace)
				setUserObject(type); // set the node if one was found
		} // if type missing
		return type;
	} // getTypeComponent(session, replace)

	public IMANPropertyDescriptor getPropertyDescriptor() {
		return (userObject instanceof IMANPropertyDescriptor) ? (IMANPropertyDescriptor) userObject : null;
	} // getPropertyDescriptor()

	public IMANProperty getProperty() {
		return (userObject instanceof IMANProperty) ? (IMANProperty) userObject : null;
	} // getProperty()

	public IMANComponentListOfValues getLOV() {
		return (userObject instanceof IMANComponentListOfValues) ? (IMANComponentListOfValues) userObject : null;
	}

	public IMANAttribute getAttribute() {
		return (userObject instanceof IMANAttribute) ? (IMANAttribute) userObject : null;
	} // getAttribute()

	public IMANClass getAttributeReferenceClass() {
		IMANClass referenceClass = null;
		IMANAttribute attr = getAttribute();
		if (attr != null) {
			referenceClass = this.referenceClass != null ? this.referenceClass : attr.getAttributeReferencedClass();
		}
		return referenceClass;
	} // getAttributeReferenceClass()

	public void setAttributeReferenceClass(IMANClass referenceClass) {
		this.referenceClass = referenceClass;
	}
	
	public IMANClass getIMANClass() {
		return (userObject instanceof IMANClass) ? (IMANClass) userObject : null;
	} // getIMANClass()

	public IMANClass getIMANClass(IMANSession session, boolean replace) {
		IMANClass objClass = getIMANClass();
		if (objClass == null && session != null) {
			try {
				// The lookup uses this node's text from toString, so for an attribute with a
				// referenced class the name includes the bracketed class suffix; any exception
				// leaves objClass null.
				objClass = session.getClassService().find(this.toString());
			} catch (Exception ive) {
				// Eat this exception
			}
			if (objClass != null && replace)
				setUserObject(objClass); // set the node if one was
											// found
		} // if objClass missing
		return objClass;
	} // getIMANClass(session, replace)

	/**
	 * Example: an attribute named owner whose referenced class prints as User gives "owner [ User
	 * ]"; properties and descriptors give their internal names.
	 */
	public String toRealName() {
		String realName = "";
		if (userObject instanceof IMANAttribute) {
			realName = ((IMANAttribute) userObject).getAttributeName();
			IMANClass attrClass = getAttributeReferenceClass();
			if (attrClass != null) {
				realName = realName + " [ " + attrClass + " ]";
			}
		} else if (userObject instanceof IMANProperty) {
			realName = ((IMANProperty) userObject).getPropertyName();
		} else if (userObject instanceof IMANPropertyDescriptor) {
			realName = ((IMANPropertyDescriptor) userObject).getName();
		} else
			realName = super.toString();

		return realName;
	}

	/**
	 * A display name that is null or blank after trimming falls back to the internal name;
	 * attributes also get the referenced class suffix, as in toRealName.
	 */
	public String toString() {
		String nodeValue = "";
		if (userObject instanceof IMANAttribute) {
			nodeValue = ((IMANAttribute) userObject).getAttributeDisplayName();
			if (nodeValue == null || nodeValue.trim().length() == 0)
				nodeValue = ((IMANAttribute) userObject).getAttributeName();
			IMANClass attrClass = getAttributeReferenceClass();
			if (attrClass != null) {
				nodeValue = nodeValue + " [ " + attrClass + " ]";
			}
		} else if (userObject instanceof IMANProperty) {
			nodeValue = ((IMANProperty) userObject).getPropertyDisplayName();
			if (nodeValue == null || nodeValue.trim().length() == 0)
				nodeValue = ((IMANProperty) userObject).getPropertyName();

		} else if (userObject instanceof IMANPropertyDescriptor) {
			nodeValue = ((IMANPropertyDescriptor) userObject).getDisplayName();
			if (nodeValue == null || nodeValue.trim().length() == 0)
				nodeValue = ((IMANPropertyDescriptor) userObject).getName();
		} else
			nodeValue = super.toString();
		return nodeValue;
	}

	public TypeCannedMethod getCannedMethod() {
		if (userObject instanceof TypeCannedMethod) {
			return ((TypeCannedMethod) userObject);
		} else
			return null;
	}

	public void setToolTipText(String text) {
		toolTipText = text;
	}

	public String getToolTipText() {
		return toolTipText;
	}

} // IMANTreeNode
