/*
 * Holds one row of option values for an action tree node as a Vector, either taken as given or
 * copied element by element from an array, and shows the row as its values joined by " :: ".
 */
package com.velnerix.iman.businessrules.common;

import java.util.Vector;

public class ActionAdditionalInfo {

	protected Vector additionalInfo;
	protected ActionRuleTreeNode node;

	public ActionAdditionalInfo(ActionRuleTreeNode node, Vector additionalInfo){
		this.node = node;
		this.additionalInfo = additionalInfo;
	}

	public ActionAdditionalInfo(ActionRuleTreeNode node, Object[] additionalInfo){
		this.node = node;
		setAdditionalInfo(additionalInfo);
	}

	public void setAdditionalInfo(Vector v){
		additionalInfo = v;
	}

	/**
	 * A null array gives an empty Vector rather than null, so toString then returns an empty
	 * string.
	 */
	public void setAdditionalInfo(Object[] additionalInfo){
		this.additionalInfo = new Vector();
		if (additionalInfo != null){
			for (int i=0; i<additionalInfo.length; i++){
				this.additionalInfo.add(additionalInfo[i]);
			}
		}
	}

	public Vector getAdditionalInfo(){
		return additionalInfo;
	}

	/**
	 * Example: values a, b and c give "a :: b :: c"; a null element is concatenated as "null".
	 */
	public String toString(){
		String returnStr = "";
		if (additionalInfo != null){
			int size = additionalInfo.size();
			for (int i=0; i<size; i++){
				if (i==0){
					returnStr += additionalInfo.elementAt(i);
				}else{
					returnStr += " :: "+additionalInfo.elementAt(i);
				}
			}
		}
		return returnStr;
	}

}
