/*
 * Describes one business-rule operation, identified by a uid and a message name, tied to a type
 * name and optionally a property name, and carrying the extension points attached to it. toString
 * turns the message name into display text through a registry, and compareTo orders operations by
 * that text. calculateNoOveridenExPts walks the extension points and stores in noInheritedExPts
 * how many of them were derived from the operation's own type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.Registry;

public class BMFOperation implements java.lang.Comparable {
	public static final int BMFOPERATIONTYPE_UNKNOWN = 0;

	public static final int BMFOPERATIONTYPE_TYPEOPERATION = 1;

	public static final int BMFOPERATIONTYPE_PROPERTYOPERATION = 2;
	private Registry bruleComReg = Registry
			.getRegistry("com.velnerix.iman.businessrules.common.common");

	protected String uid = null;

	/**
	 * No constructor or setter in this class changes it, so isTypeOperation and
	 * isPropertyOperation both report false unless it is assigned elsewhere.
	 */
	protected int operationType = BMFOPERATIONTYPE_UNKNOWN;

	protected String msgName = null;

	protected String typeName = null;

	protected String propertyName = null;

	protected BMFExtensionPoint[] extpnts = null;

	protected int noInheritedExPts = 0;

	public BMFOperation() {

	}

	public BMFOperation(String uid, String msgName, String typeName) {
		this.uid = uid;
		this.msgName = msgName;
		this.typeName = typeName;
	}

	public BMFOperation(String uid, String msgName, String typeName,
			String propName) {
		this.uid = uid;
		this.msgName = msgName;
		this.typeName = typeName;
		this.propertyName = propName;
	}

	/**
	 * Sets only the message name; uid, type name and property name stay null.
	 */
	public BMFOperation(String msgName) {
		this.msgName = msgName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getUid() {
		return uid;
	}

	public String getMsgName() {
		return msgName;
	}

	public String getTypeName() {
		return typeName;
	}

	public BMFExtensionPoint[] getExtensionPoints() {
		return extpnts;
	}

	public void setExtensionPoints(BMFExtensionPoint pnts[]) {
		extpnts = pnts;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propName) {
		this.propertyName = propName;
	}

	public boolean isTypeOperation() {
		return operationType == BMFOPERATIONTYPE_TYPEOPERATION;
	}

	public boolean isPropertyOperation() {
		return operationType == BMFOPERATIONTYPE_PROPERTYOPERATION;
	}

	public String toString() {
		// The message name is passed both as the lookup key and as the second argument, so the
		// display text is tied to the registry entry for that name.
		return bruleComReg.getString(msgName, msgName);
	}

	public void printObject() {
		System.out.println("BMFOperation Uid=" + this.getUid());
		System.out.println("BMFOperation Uid=" + this.getUid());
		System.out.println("BMFOperation OpType=" + this.getTypeName());
		System.out.println("BMFOperation OpProp=" + this.getPropertyName());
		System.out.println("BMFOperation MessageName=" + this.getMsgName());

		// Needs a non-null extension point array; each point prints its own details after its
		// index.
		for (int i = 0; i < this.getExtensionPoints().length; i++) {
			System.out.println("BMFExtension Point Details" + i);
			this.getExtensionPoints()[i].printObject();
		}
	}

	public int getNoOveridenExPts() {
		return noInheritedExPts;
	}

	public void setNoOveridenExPts(int noInheritedExPts) {
		this.noInheritedExPts = noInheritedExPts;
	}

	/**
	 * Requires the extension points and each point's derievedFromTypeName to be set. Example: with
	 * type name "Item" and points derived from "item", "Item" and "Dataset", the stored count is
	 * 2, because the match ignores case.
	 */
	public void calculateNoOveridenExPts() {
		int noOveridenCount = 0;
		BMFExtensionPoint[] extPnts = this.getExtensionPoints();
		for (int i = 0; i < extPnts.length; i++) {
			if (extPnts[i].derievedFromTypeName.compareToIgnoreCase(this
					.getTypeName()) == 0)
				noOveridenCount++;
		}
		setNoOveridenExPts(noOveridenCount);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object other) {
		// Display names are upper-cased before comparing, so case does not affect order; other may
		// be any object, through its toString.
		return this.toString().toUpperCase().compareTo(
				other.toString().toUpperCase());
	}
}
