/*
 * Builds a short argument list for the interop application and starts it, refusing if a session is
 * already in progress. performAction asks the generator for its interop data string, then adds a
 * quoted role argument and a quoted -retrieve argument carrying that string, in that order. Unlike
 * IMANInteropWriter, it writes no files and adds no server or pass-through options, and a
 * generation failure stops the launch.
 */
package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
* Interop writer passing the generated CLI string as the retrieve option
*/
public class IMANInteropWriterUG15 extends InteropWriter {

	/**
	* Constructor
	* @param ptr InteropSession
	*/
	public IMANInteropWriterUG15(InteropSession ptr) {
		super(ptr);
	}

	/** 
	* Start up the interop job
	* @param data
	* @exception com.velnerix.iman.kernel.IMANException
	* @exception java.io.IOException
	*/
	public synchronized void performAction(InterfaceInteropDataGenerator data) throws IMANException, IOException {
		Debug.println("interop_debug", new StringBuffer().append("> ").append(this.getClass().getName()).append(":performAction(data)").toString());
		Registry appReg = Registry.getRegistry(this);
		// Don't allow another session while one is in progress
		if( inProgress() ) {
			// The check comes before any data is generated, so a refused call neither generates
			// data nor starts an application.
			String msg = appReg.getString("noMoreSessions.MESSAGE");
			Debug.println("interop_warn", msg);
			throw new IMANException(msg);
		}

		Vector v = new Vector();
		StringBuffer retrieveStrBuff = null;
		String options = null;
		if( data != null ) {
			IMANInteropService intserv = (interop_session.getInteropSessionManager()).getIMANSession().getInteropService();
			// get the interop type so we know how to create the bookmark
			int interopDataType = interop_session.getInteropDataType();
			try {
				Debug.println("interop_debug", "\tTrying to generate CLI string...");
				retrieveStrBuff = data.generateInteropData(intserv, interopDataType);
			} catch( Exception e ) { 
				Debug.println("interop_warn", "ERROR: Failed to get clistring");
				Debug.printStackTrace("interop_warn", e );
				// Generation errors are wrapped and rethrown, so startApplication is never
				// reached.
				throw new IMANException(e);
			}
			Debug.println("interop_debug", new StringBuffer().append("\tClistring:").append(retrieveStrBuff.toString()).toString());
		}

		String role = interop_session.getRole();
		if (role != null && role.length() > 0) {
			options = "\"-role=" + role + "\"";
			if (options != null) {
				v.addElement(options);
				options = null;
			}
		}
		// An absent or empty data string adds no -retrieve argument; with no role either, the
		// application starts with an empty argument array.
		if( retrieveStrBuff != null && retrieveStrBuff.toString().length() > 0 ) {
			options = "\"-retrieve=" + retrieveStrBuff.toString() + "\"";
			if (options != null) {
				v.addElement(options);
				options = null;
			}
		}
		// Copied in insertion order: the role first, then -retrieve.
		String[] args = new String[v.size()];
		int tk_i = 0;
		for (Enumeration tk = v.elements(); tk.hasMoreElements(); ) {
			args[tk_i++] = (String)tk.nextElement();
		}
		if (Debug.isOn("interop_debug")) {
			Debug.println("interop_debug", " Commandline: \n");
			for(int wj=0;wj<args.length;wj++) {
				Debug.println("interop_debug", "Argument #"+wj+": "+args[wj]);
			}
		}
		Debug.println("interop_debug", "\tStarting application...");
		startApplication(args);
		Debug.println("interop_debug", new StringBuffer().append("< ").append(this.getClass().getName()).append(":performAction(data)").toString());
	} 
	
	// intentionally does nothing
	public final void close() throws IMANException	{
	}
}
