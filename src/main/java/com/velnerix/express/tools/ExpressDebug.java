/*
 * Prints messages to standard output, gated on each call by the registry integers Debug and
 * ShowError; a value of 1, which is also the default when unset, enables printing.
 */
package com.velnerix.express.tools;

import com.velnerix.util.Registry;

public class ExpressDebug {
	public static void debug(String message){
		Registry appReg=Registry.getRegistry(new ExpressDebug());
		int iType=appReg.getInt("Debug",1 );
		if(iType==1) System.out.println(message);
	}
	public static void error(String message){
		Registry appReg=Registry.getRegistry(new ExpressDebug());
		int iType=appReg.getInt("ShowError",1);
		if(iType==1) System.out.println(message);
	}
}
