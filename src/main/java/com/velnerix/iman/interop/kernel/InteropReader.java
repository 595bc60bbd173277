package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANException;

import java.io.IOException;

/**
 * The <code>InteropReader</code> class is an abstract class, subclassed depending on the interop protocol
 * being used, containing methods to retrieve the data from an external application.
 */
public abstract class InteropReader
{
	// ---------------------
	// abstract methods
	// ---------------------

	/**
	 * This method fetches and processes the message coming from the external application.
	 *
	 * @exception IMANException if the message cannot be retrieved
	 */
	public abstract void processMessage() throws IMANException, IOException;
}
