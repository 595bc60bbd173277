package com.velnerix.iman.kernel;

/**
 * Provides methods and properties for the PS connection item component of an IMAN component used within the Java objects.
 */
public class IMANComponentPSConnection extends IMANComponentItem
{
	/**
	 * Adds nothing to IMANComponentItem; all behavior is inherited.
	 */
	public IMANComponentPSConnection() {
		super();
	}
	
}
