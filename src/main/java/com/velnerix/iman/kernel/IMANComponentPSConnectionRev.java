package com.velnerix.iman.kernel;

/**
 * Provides methods and properties for the PS connection “item revision” component of an IMAN component used within the Java objects.
 */
public class IMANComponentPSConnectionRev extends IMANComponentItemRevision
{
	/**
	 * Adds nothing to IMANComponentItemRevision; all behavior is inherited.
	 */
	public IMANComponentPSConnectionRev() {
		super();
	}
	
}
