package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANException;

/**
 * Methods to be implemented for clas specific forms.
 * Currently only used to set the view so it is available to the ClassForm Submit() method.
 *
 */
public interface InterfaceG4MForm
{
	/**
	 * Set the view associated with this form.
	 * @param view - the view associated with this form
	 */
	public void setView( ICSView view ) ;

	/**
	 * Tis method is used in the inherited methods to force setting the property list
	 * @param property
	 */
	public void setProperty( ICSProperty property ) ;

	/**
	 * This is a method to replace the prior ClassForm extension where the PropertyList was replaced
	 * @param index
	 * @return ICSProperty or null
	 * @throws IMANException
	 */
	public ICSProperty getProperty( int index ) throws IMANException ;

	/**
	 * This is a duplicate of the direct method setProperties in ClassForm
	 * @param properties
	 */
	public void setProperties( ICSProperty[] properties ) ;

	/**
	 * This method is a direct duplication of ClassForm.getProperties so that we can insert the property information without reuse.
	 * @return ICSProperty[]
	 */
	public ICSProperty[] getProperties() ;

	/**
	 * Sets the mode for the form.  Currently this is used for UPDATE and CREATE modes.
	 * CREATE is meant to mean to save the palette items. UPDATE is meant to mean only save the modified items.
	 * @param mode the mode used to set the form. Currently valid values are CREATE and UPDATE.
	 */
	public void setMode( int mode ) ;

	/**
	 * Get the mode currently in force
	 * @return the mode used to set the form.  Currently valid values are CREATE and UPDATE.
	 */
	public int getMode() ;

} // End InterfaceG4MForm.java
