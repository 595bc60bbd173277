/*
 * Describes one classification hierarchy node: its broad type and subtype, object uid, id, name,
 * image tickets and counts of instances, views, subclasses and class children. It is built by
 * parsing a semicolon-separated string, by converting an ICSChildren_s stub through
 * SequenceHelper, or by copying another descriptor. Both parsers map the raw type to a pair:
 * StorageClass becomes Class/StorageClass and SubClass becomes View/SubClass. So isClass and
 * isView test the broad kind, while isStorageClass and isSubClass test the finer one.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICSChildren_s;

/**
 * ICSHierarchyNodeDescriptor
 */
public class ICSHierarchyNodeDescriptor {
	/**
	 * Stays null when the raw type matches none of the five names, and then isGroup, isClass,
	 * isView, isSMLClass and hasAnyChildren throw NullPointerException.
	 */
	private String m_type;
	private String m_subType;
	private String m_objectUid;
	private String m_id;
	private String m_name;
	private int m_instanceCount;
	private int m_viewCount;
	private int m_subClassCount;
	private int m_classChildrenCount;
	/**
	 * Only the stub constructor fills the two image tickets; the other two constructors leave them
	 * null.
	 */
	private String m_iconImageTicket;
	private String m_classImageTicket;

	public static final String GROUP = "Group";
	public static final String CLASS = "Class";
	public static final String VIEW = "View";
	public static final String STORAGECLASS = "StorageClass";
	public static final String SUBCLASS = "SubClass";

	/**
	 * ICSHierarchyNodeDescriptor
	 * @param name
	 */
	public ICSHierarchyNodeDescriptor(String name) {
		splitDescriptor(name);
	}
	
	/**
	 * ICSHierarchyNodeDescriptor
	 * @param children
	 * @param nlsid
	 * @throws IMANException
	 */
	public ICSHierarchyNodeDescriptor(ICSChildren_s children, String nlsid) throws IMANException {
		splitDescriptor2(children, nlsid);
		}

	/**
	 * ICSHierarchyNodeDescriptor
	 * @param children
	 */
	public ICSHierarchyNodeDescriptor(ICSHierarchyNodeDescriptor children) {
		// Copies every field except the image tickets.
		m_type = children.getType();
		m_subType = children.getSubType();
		m_objectUid = children.getUid();
		m_id = children.getId();
		m_name = children.getName();
		m_instanceCount = children.getInstanceCount();
		m_viewCount = children.getViewCount();
		m_subClassCount = children.getSubClassCount();
		m_classChildrenCount = children.getClassChildrenCount();
	}

	/**
	 * setType
	 * @param type
	 */
	public void setType(String type) {
		m_type = type;
	}

	/**
	 * getType
	 * @return
	 */
	public String getType() {
		return m_type;
	}

	/**
	 * getSubType
	 * @return
	 */
	public String getSubType() {
		return m_subType;
	}

	/**
	 * setSubType
	 * @param subType
	 */
	public void setSubType(String subType) {
		m_subType = subType;
	}

	/**
	 * isGroup
	 * @return
	 */
	public boolean isGroup() {
		return m_type.equals(GROUP);
	}

	/**
	 * isClass
	 * @return
	 */
	public boolean isClass() {
		return m_type.equals(CLASS);
	}

	/**
	 * isView
	 * @return
	 */
	public boolean isView() {
		return m_type.equals(VIEW);
	}

	/**
	 * isStorageClass
	 * @return
	 */
	public boolean isStorageClass() {
		return m_subType.equals(STORAGECLASS);
	}
	
	/**
	 * isSubClass
	 * @return
	 */
	public boolean isSubClass() {
		return m_subType.equals(SUBCLASS);
	}
	
	/**
	 * isSMLClass
	 * @return
	 */
	public boolean isSMLClass() {
		// Storage classes count too, since their m_type is also CLASS.
		return m_type.equals(CLASS) && m_subClassCount > 0;
	}

	/**
	 * getId
	 * @return
	 */
	public String getId() {
		return m_id;
	}
	
	/**
	 * setId
	 * @param id
	 */
	public void setId(String id) {
		m_id = id;
	}
	
	/**
	 * getUid
	 * @return
	 */
	public String getUid() {
		return m_objectUid;
	}

	/**
	 * getName
	 * @return
	 */
	public String getName() {
		return m_name;
	}
	
	/**
	 * getInstanceCount
	 * @return
	 */
	public int getInstanceCount() {
		return m_instanceCount;
	}
	
	/**
	 * setInstanceCount
	 * @param instanceCount
	 */
	public void setInstanceCount(int instanceCount) {
		m_instanceCount = instanceCount;
	}
	
	/**
	 * getViewCount
	 * @return
	 */
	public int getViewCount() {
		return m_viewCount;
	}

	/**
	 * getSubClassCount
	 * @return
	 */
	public int getSubClassCount() {
		return m_subClassCount;
	}

	/**
	 * getClassChildrenCount
	 * @return
	 */
	public int getClassChildrenCount() {
		return m_classChildrenCount;
	}

	/**
	 * getIconImageTicket
	 * @return
	 */
	public String getIconImageTicket() {
		return m_iconImageTicket;
	}

	/**
	 * getClassImageTicket
	 * @return
	 */
	public String getClassImageTicket() {
		return m_classImageTicket;
	}
	
	/**
	 * hasAnyChildren
	 * @return
	 */
	public boolean hasAnyChildren() {
		// A view reports no children whatever its counts; for any other node, e.g. counts 0, 2 and
		// 0, the positive sum means true.
		if(m_type.equals(VIEW))
			return false;
		return m_viewCount + m_subClassCount + m_classChildrenCount > 0;
	}

	/**
	 * splitDescriptor
	 * @param descriptor
	 */
	private void splitDescriptor(String descriptor) {
		// Expects type;uid;id;name;instances;classChildren;views;subClasses; with a trailing ';'
		// after every field. Example: "Class;u1;ICM01;Parts;5;2;0;1;" gives Class/Class, 5
		// instances, 2 class children, 0 views and 1 subclass. A missing ';' makes substring throw
		// StringIndexOutOfBoundsException, and a non-numeric count makes parseInt throw
		// NumberFormatException.
		int n1 = descriptor.indexOf(';');
		String type = descriptor.substring(0, n1);

		if(type.equals(STORAGECLASS)) {
			m_type = CLASS;
			m_subType = STORAGECLASS;
		} else if(type.equals(CLASS)) {
			m_type = CLASS;
			m_subType = CLASS;
		} else if(type.equals(GROUP)) {
			m_type = GROUP;
			m_subType = GROUP;
		} else if(type.equals(VIEW)) {
			m_type = VIEW;
			m_subType = VIEW;
		} else if(type.equals(SUBCLASS)) {
			m_type = VIEW;
			m_subType = SUBCLASS;
		}

		// n1 and n2 take turns, each cutting off one field; no field may itself contain ';'.
		String rest = descriptor.substring(n1 + 1);
		int n2 = rest.indexOf(';');
		m_objectUid = rest.substring(0, n2);

		rest = rest.substring(n2 + 1);
		n1 = rest.indexOf(';');
		m_id = rest.substring(0, n1);

		rest = rest.substring(n1 + 1);
		n2 = rest.indexOf(';');
		m_name = rest.substring(0, n2);

		rest = rest.substring(n2 + 1);
		n1 = rest.indexOf(';');
		m_instanceCount = Integer.parseInt(rest.substring(0, n1));
		
		rest = rest.substring(n1 + 1);
		n2 = rest.indexOf(';');
		// Class children come before views here, which is not the order the fields are declared
		// in.
		m_classChildrenCount = Integer.parseInt(rest.substring(0, n2));

		rest = rest.substring(n2 + 1);
		n1 = rest.indexOf(';');
		m_viewCount = Integer.parseInt(rest.substring(0, n1));

		rest = rest.substring(n1 + 1);
		n1 = rest.indexOf(';');
		// The last count still needs its own ';'.
		m_subClassCount = Integer.parseInt(rest.substring(0, n1));
	}
	
	/**
	 * @param children
	 * @param nlsid
	 * @throws IMANException
	 */
	private void splitDescriptor2(ICSChildren_s children, String nlsid) throws IMANException {
		try {
			// Every string field of the stub goes through SequenceHelper with the given nlsid.
			String type = SequenceHelper.toString(children.childtype, nlsid);
	
			if(type.equals(STORAGECLASS)) {
				m_type = CLASS;
				m_subType = STORAGECLASS;
			} else if(type.equals(CLASS)) {
				m_type = CLASS;
				m_subType = CLASS;
			} else if(type.equals(GROUP)) {
				m_type = GROUP;
				m_subType = GROUP;
			} else if(type.equals(VIEW)) {
				m_type = VIEW;
				m_subType = VIEW;
			} else if(type.equals(SUBCLASS)) {
				m_type = VIEW;
				m_subType = SUBCLASS;
			}
	
			m_objectUid = SequenceHelper.toString(children.childtag, nlsid);
			m_id = SequenceHelper.toString(children.childId, nlsid);
			m_name = SequenceHelper.toString(children.childName, nlsid);
			m_instanceCount = children.childInstanceCount;
			m_viewCount = children.childViewCount;
			m_subClassCount = children.childSubClassCount;
			m_classChildrenCount = children.childClassChildrenCount;
			m_iconImageTicket = SequenceHelper.toString(children.iconImageTicket, nlsid);
			m_classImageTicket = SequenceHelper.toString(children.classImageTicket, nlsid);
		} catch(Exception e) {
			// Any failure, including an unknown conversion error, becomes an IMANException whose
			// message holds only the caught exception's toString text.
			throw new IMANException("splitDescriptor2( children )\n" + e);
		}
	}
}
