package com.velnerix.iman.kernel;

public class IMANComponentPositionDesignatorProxy extends IMANComponent{

	/**
	 * Overwrites the IMANComponent method - returns false.
	 * @return  <CODE>boolean</CODE>
     *        true==Administrators may modify this object<BR>
     *        false==Administrators may not modify this object
	 */

	public boolean okToModify(){
		// Always false, so this check refuses modification to everyone, administrators included.
		return false;
	}
}
