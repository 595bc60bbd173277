package com.velnerix.iman.classification.common;

import java.util.EventListener;

/**
 * modType is one of the three constants below, numbered 1 to 3, so 0 matches none of them.
 */
public interface InterfaceG4MInstanceModifiedListener extends EventListener
{
	/** Flag used to tell listeners that a new instance was created */
	public static final int INSTANCE_CREATED = 1 ;

	/** Flag used to tell listeners that an instance was modifed */
	public static final int INSTANCE_MODIFIED = 2 ;

	/** Flag used to tell listeners that an instance was deleted */
	public static final int INSTANCE_DELETED = 3 ;

	/**
	 * @param modType
	 * @param instanceCount
	 */
	public void instanceModified( int modType, int instanceCount )	;
	
} // End G4MInstanceModifiedListener
