package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;

/**
* Data generator interface for datasets, item revisions
*/
public interface InterfaceInteropDataGenerator {
	/**
	 * type is the session's data type; IMANInteropWriter treats 1 as archive, 2 as bookmark and 6
	 * as vvi.
	 */
	public StringBuffer generateInteropData(IMANInteropService intserv, int type) throws IMANException;
}
