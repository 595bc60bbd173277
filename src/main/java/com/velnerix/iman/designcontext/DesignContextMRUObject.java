package com.velnerix.iman.designcontext;

import com.velnerix.iman.kernel.IMANComponent;

/**
 * This object is used for MRUButton in Design Context
 * Multiple IMANComponents and a String additional data information can be associated with MRUObject
 */

class DesignContextMRUObject
{
	private IMANComponent[] imanComponents= null;

	private String[] strings = null;
//	Number of latest entries in the MRU 
	private int purgeLimit = 5;
	
	public DesignContextMRUObject( IMANComponent[] imanComponents, String[] strings )
	{
		// Null and empty arrays are both stored as null, so the getters return null for either.
		// Non-empty arrays are kept by reference, not copied.
		if( imanComponents != null && imanComponents.length > 0 )
		{
			this.imanComponents = imanComponents;
		}

		if( strings != null && strings.length > 0 )
		{
			this.strings = strings;
		}
	}
	
	public DesignContextMRUObject( IMANComponent[] imanComponents, String[] strings, int purgeLimit )
	{
		this( imanComponents, strings );
		this.setPurgeLimit(purgeLimit);
	}
	
	public DesignContextMRUObject( IMANComponent[] imanComponents, int purgeLimit )
	{
		this( imanComponents, null, purgeLimit );
	}
	
	public DesignContextMRUObject( String[] strings, int purgeLimit )
	{
		this( null, strings, purgeLimit );
	}
	
	public int getPurgeLimit() {
		return purgeLimit;
	}
	/**
	 * Any int is accepted, including zero or negative values.
	 */
	public void setPurgeLimit( int purgeLimit ) {
		this.purgeLimit = purgeLimit;
	}
	public IMANComponent[] getIMANComponents() {
		return imanComponents;
	}
	public String[] getStrings() {
		return strings;
	}
}
