package com.velnerix.iman.classification.common;

import java.util.EventListener;

/** Interface that, when implemented, requires a
 *		property name-value pair. This interface is to be used in
 *		combination with the G4MForm class to provide a linkage
 *		between the different properties in the form, for example between
 * 		the USCS and SI measures.
 *		This class listens to the text fields in the form for property name-value events.
 *
*/
public interface InterfaceG4MTextFieldUser extends EventListener
{
	/**
	 * This method gives the implementing class an indication of which 
	 * property has been set and the new textual representation of the 
	 * value of that property.  If the text is null the listened to 
	 * property has been cleared.
	 * The return value indicates of the change should be stored as a value change. 
	 * One reason to not reflect the change is a factor isn't set.  
	 * NOTE: The message resulting from a return value of false must be 
	 * communicated in this method implementation, as the value is used as the 
	 * return of getComment in the data object subsequently.
	 *
	 * @param theName - The property name that is to be set.
	 * @param theText - The textual value to be set.
	 * @return boolean - false on error which should leave the curent 
	 *							value of the property unchanged, 
	 *							      othrwise true.
	 */
	public boolean setTextFieldProperty(String theName, String theText);
	
} // End InterfaceG4MTextFieldUser
