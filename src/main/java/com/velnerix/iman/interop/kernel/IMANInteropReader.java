package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANException;

import java.io.IOException;

/**
* Reader for the interop stream
*/
public class IMANInteropReader extends InteropReader {

	/**
	* Processes the next message; does nothing
	* @exception IMANException
	* @exception IOException
	*/
	public synchronized void processMessage() throws IMANException, IOException {
	}
}
