/*
 * Lets a data generator add its own command-line arguments: args feeds the -opts group and ptargs
 * the -passthrough group.
 */
package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;

import java.util.List;

/**
* -opts -option_name=option_value([:ds][.ds])
* -passthrough -option_name=option_value
*/
public interface InterfaceInteropOptionAdder {
	public void addOptions(IMANInteropService intserv, List args, List ptargs) throws IMANException;
}
