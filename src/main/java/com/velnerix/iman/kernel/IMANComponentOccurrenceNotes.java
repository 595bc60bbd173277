package com.velnerix.iman.kernel;

/**
 * Provides methods and properties for the occurrence notes component of an IMAN component used within the Java objects.
 * This class declares no methods of its own.
 */
public class IMANComponentOccurrenceNotes extends IMANComponent 
{
	/**
	 * Adds nothing to IMANComponent; all behavior is inherited.
	 */
	public IMANComponentOccurrenceNotes() {
		super();
	}
	
}
