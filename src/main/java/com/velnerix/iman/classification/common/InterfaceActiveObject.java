package com.velnerix.iman.classification.common;

/**
 * An interface to provide parallel information to the
 * IMANComponentObject interface to view some information
 * for an AbstractICSView or an ICSProperty from an active
 * instance.
 *
 */
public interface InterfaceActiveObject
{
	/**
	 * Check if the active object is owned byt he current user.
	 * The properties for an active class are locked to the
	 * user opening the object, hence some properties can't
	 * be edited if locked by another user.
	 *
	 * This property should not be confused with the IMANComponentObject
	 * isModifiable() method.
	 *
	 * @return true if the owning user is also the current iMAN user.
	 */
	public boolean isLocallyOwned() ;

	/**
	 * @param name int argument with the value MODIFY_PRIVILEGE or DELETE_PRIVILEGE
	 * @return true if the privelege is available
	 */
	public boolean isPrivileged( int name ) ;

	/**
	 * Check to see if this object can be deleted or not.
	 * Returning false prevents a delete action but does not prevent
	 * users from directly modifying this instance.
	 *
	 * This method does not affect the <c>isPrivileged()</c>, <c>isLocallyOwned()</c>
	 * or <c>isModifiable()</c> methods of an <c>InterfaceActiveObject</c> or an associated
	 * <c>IMANComponentObject</c>
	 *
	 * @return boolean - true if it is safe to delete this instance
	 */
	public boolean canRemove() ;

} // End InterfaceActiveObject.java
