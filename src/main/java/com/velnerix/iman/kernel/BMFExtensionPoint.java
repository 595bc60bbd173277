/*
 * Holds one business-rule extension point: its uid, name, integer kind, overridable and
 * single-extension flags, and an array of extension descriptors. A point can be built with only a
 * uid and completed later by fillDetails, which fetches a full point from the session's BMF
 * service at most once and copies its fields over. getTypeAsString turns the kind into a label
 * from the shared registry, and that label drives both toString and the Comparable ordering.
 * getExtnDescriptorListofOwnType filters the descriptors by derievedFromTypeName, so that name
 * must be set first.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.Registry;

import java.util.Vector;

public class BMFExtensionPoint implements java.lang.Comparable {
	/**
	 * Shared by all instances and resolved once when the class is initialised; every type label
	 * shown to users is read from this registry.
	 */
	public static Registry bruleReg = Registry
			.getRegistry("com.velnerix.iman.businessrules.common.common");

	public static final int EXTENSIONPOINTTYPE_UNKNOWN = 0;

	public static final int EXTENSIONPOINTTYPE_PRECONDITION = 1;

	public static final int EXTENSIONPOINTTYPE_PREACTION = 2;

	public static final int EXTENSIONPOINTTYPE_POST = 3;

	public static final int EXTENSIONPOINTTYPE_BASE = 4;

	protected String uid = null;

	protected String name = null;

	/**
	 * Starts at -1, which matches none of the constants, so a point whose type was never set
	 * reports the UNKNOWN label.
	 */
	protected int extType = -1;

	protected boolean isOverridable;

	protected boolean singleExtensionOnly;

	protected BMFExtensionDescriptor[] extnDescriptor;

	protected String typeName = null;

	/**
	 * Set to true only by fillDetails or setFilled; once true, fillDetails no longer asks the
	 * service for details.
	 */
	protected boolean isFilled = false;

	protected String derievedFromTypeName = null;

	public BMFExtensionPoint() {
	}

	public BMFExtensionPoint(String uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		extType = type;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return extType;
	}

	public String getTypeAsString() {

		// Any value other than 1 to 4, including 0 and the initial -1, falls through to the
		// UNKNOWN key.
		if (extType == EXTENSIONPOINTTYPE_PRECONDITION)
			return bruleReg.getString("EXT.extpointType.PRECONDITION");
		else if (extType == EXTENSIONPOINTTYPE_PREACTION)
			return bruleReg.getString("EXT.extpointType.PREACTION");
		else if (extType == EXTENSIONPOINTTYPE_POST)
			return bruleReg.getString("EXT.extpointType.POSTACTION");
		else if (extType == EXTENSIONPOINTTYPE_BASE)
			return bruleReg.getString("EXT.extpointType.BASEACTION");
		else
			return bruleReg.getString("EXT.extpointType.UNKNOWN");
	}

	public String toString() {
		return getTypeAsString();

	}

	public boolean isOverridable() {
		return isOverridable;
	}

	public void setOverridable(boolean overridable) {
		isOverridable = overridable;
	}

	public boolean isSingleExtensionOnly() {
		return singleExtensionOnly;
	}

	public void setSingleExtensionOnly(boolean singleExtensionOnly) {
		this.singleExtensionOnly = singleExtensionOnly;
	}

	public BMFExtensionDescriptor[] getExtnDescriptorList() {
		return extnDescriptor;
	}
	/**
	 * Keeps, in their original order, the descriptors whose inHeritedType equals
	 * derievedFromTypeName; extnDescriptor and derievedFromTypeName must both be non-null. When
	 * nothing matches, the result is an empty array rather than null.
	 */
	public BMFExtensionDescriptor[] getExtnDescriptorListofOwnType() {
		Object[] ownExtensionList = null;
		Vector tempList = new Vector();
		for(int i = 0; i < extnDescriptor.length ; i++) {
			if(derievedFromTypeName.equals(extnDescriptor[i].inHeritedType)) {
				tempList.add(extnDescriptor[i]);
			}
		}
		// The array is created with runtime type BMFExtensionDescriptor[], which is what lets the
		// cast on return succeed even though the variable is declared as Object[].
		ownExtensionList = new BMFExtensionDescriptor[tempList.size()];
		
		for (int k = 0; k < tempList.size(); k++) {
			ownExtensionList[k] = ((BMFExtensionDescriptor) tempList.get(k));
		}
		return (BMFExtensionDescriptor[])ownExtensionList;
	}
	public void setExtnDescriptorList(BMFExtensionDescriptor[] extnDescriptor) {
		this.extnDescriptor = extnDescriptor;
	}

	public void printObject() {
		System.out.println("BMFExtensionPoint Uid=" + this.getUid());
		System.out.println("BMFExtensionPoint Name=" + this.getName());
		System.out.println("BMFExtensionPoint Type=" + this.getType());
		System.out.println("BMFExtensionPoint Overridable="
				+ this.isOverridable());
		System.out.println("BMFExtensionPoint SingleExtensionOnly="
				+ this.isSingleExtensionOnly());
		// Requires a non-null descriptor array; each descriptor prints its own details after its
		// index.
		for (int i = 0; i < this.getExtnDescriptorList().length; i++) {
			System.out.println("BMFExtensionPoint ExtensionDescriptor=" + i);
			this.getExtnDescriptorList()[i].printObject();
		}
	}

	public boolean isFilled() {
		return isFilled;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	/**
	 * Example: a point built from a uid alone has isFilled false, so the service is asked for that
	 * uid. If the service returns null, nothing changes and isFilled stays false, so a later call
	 * tries again. If isFilled is already true, extPoint stays null and the method returns at
	 * once.
	 */
	public void fillDetails(IMANSession session) throws IMANException {
		BMFExtensionPoint extPoint = null;
		if (!isFilled)
			extPoint = session.getBMFService().getExtensionPointDetails(
					this.getUid());
		if (extPoint == null)
			return;
		this.name = extPoint.name;
		this.extType = extPoint.getType();
		this.isOverridable = extPoint.isOverridable();
		this.singleExtensionOnly = extPoint.isSingleExtensionOnly();
		// The fetched point's array reference is stored directly; its elements are not copied one
		// by one.
		this.extnDescriptor = extPoint.getExtnDescriptorList();
        this.typeName = extPoint.getTypeName();
		this.isFilled = true;
	}
    public String getTypeName()
    {
        return typeName;
    }

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

	public String getDerievedFromTypeName() {
		return derievedFromTypeName;
	}

	public void setDerievedFromTypeName(String string) {
		derievedFromTypeName = string;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object other) {
		// Compares the upper-cased type labels, so two points of the same kind compare as equal
		// whatever their names. other is compared through its toString, whatever its class.
		return this.toString().toUpperCase().compareTo(
				other.toString().toUpperCase());

	}

}
