/*
 * Builds the argument list for an interop application launch and hands it to startApplication.
 * performAction collects server connection flags, the role and client options into one group, and
 * lets the generator add pass-through flags. It then turns the generated data into a bookmark file
 * path, a PLM XML string or a vvi string, depending on the session's interop data type, and puts
 * everything in launch order. createBookmarkFile and getSessionCookie are helpers that
 * performAction calls. State comes from the interop_session inherited from InteropWriter and the
 * interop service's type override, which the archive case clears after use.
 */
package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcServiceGatewayWebServiceConnection;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
* Writer that builds the command line and starts the interop application
*/	
public class IMANInteropWriter extends InteropWriter {

	/**
	 * Registry for this class, used for the PDI web server key and the bookmark-failure dialog
	 * texts.
	 */
	Registry appReg = Registry.getRegistry(this);

	/**
	* Constructor
	* @param ptr InteropSession
	*/
	public IMANInteropWriter(InteropSession ptr) {
		super(ptr);
	}

	/**
	 * Writes the bookmark text to a temporary file and returns its absolute path, or null when the
	 * write fails; a null result means the caller adds no bookmark argument.
	 */
	private String createBookmarkFile(StringBuffer bkm) {
		Debug.println("interop_debug", new StringBuffer().append("> ").append(this.getClass().getName()).append(":createBookmarkFile(bookmark)").toString());
		PrintWriter pw;
		String bkmfile  = null;
		try {
			// temporary file of the bookmark kind
			File temp = this.getTemporaryFile(1);
			// Deleted when the JVM exits rather than here, so the file still exists after this
			// method returns and its path is handed to the started application.
			temp.deleteOnExit();
			pw = new PrintWriter(new BufferedWriter(new FileWriter(temp)));
			bkmfile = temp.getAbsolutePath();
			Debug.println("interop_warn", new StringBuffer().append("\t===> bookmark file name:  ").append(bkmfile).toString());
			pw.println(bkm.toString());

			pw.close();
		} catch (IOException ioe) {
			Debug.println("interop_warn", new StringBuffer().append("ERROR: Unable to create bookmark file [").append(bkmfile).append("]").toString());
			Debug.printStackTrace("interop_warn", ioe);
			// The path may already be set when the write fails, so it is cleared to keep a partly
			// written file off the command line.
			bkmfile = null;
		}
		Debug.println("interop_debug", new StringBuffer().append("< ").append(this.getClass().getName()).append(":createBookmarkFile(bookmark)").toString());
		return bkmfile;
	}

	/** 
	* Start up the interop job
	* @param generator
	* @exception com.velnerix.iman.kernel.IMANException
	* @exception java.io.IOException
	*/
	public synchronized void performAction(InterfaceInteropDataGenerator generator) throws IMANException, IOException {
		Debug.println("interop_debug", new StringBuffer().append("> ").append(this.getClass().getName()).append(":performAction(data)").toString());
		// The session is reached through the session manager; its interop service supplies the
		// type override and is passed to the generator.
		IMANSession sess = (interop_session.getInteropSessionManager()).getIMANSession();
		IMANInteropService intserv = sess.getInteropService();
		String options = null;

		// it collects the -opts group (server flags, role, client options and generator arguments)
		// and it_pt the -passthrough group; both reach the command line only for archive data,
		// type 1.
		Vector it         = new Vector();
		Vector it_pt      = new Vector();
	
		// GET PDI SERVER SETTINGS
		if (interop_session.usePDIHttp()) {
			IMANPreferenceService ms = sess.getPreferenceService();
			Object val = null;
			String pdiWebApp_key = "portalWebServer";
			// web application deployment name on the server
			String pdiWebApp_name = ms.getString(IMANPreferenceService.IMAN_preference_all, "WEB_default_site_deployed_app_name");
			String pdiWebApp_context = "/aiws/aiwebservice";
			String sep = "/";
			String pdiWebServer = appReg.getString(pdiWebApp_key);
			if( pdiWebServer.endsWith("/") ) sep = "";
			// For example a server setting of srv/ and an app name of app give
			// srv/app/aiws/aiwebservice; a setting of srv without the slash gets it from sep and
			// gives the same result.
			val = pdiWebServer + sep + pdiWebApp_name + pdiWebApp_context;
			it.add("-http_url=" + val);

			// session cookie
			val = getSessionCookie(sess);
			it.add("-http_cookie=" + val);

			// get vm_id
			val = ((TcServiceGatewayWebServiceConnection)sess.getServerConnection()).getVMID();
			it.add("-http_vmid=" + val.toString());
			
		} else if (interop_session.usePDICorba()) {
			Debug.println("interop_debug", "\tTrying to get the PDI server IOR...");
			String ior = sess.getPDIServerIOR();
			// With no IOR nothing is written and no -corba_ior_file argument is added; unlike the
			// HTTP flags, this flag and the role are each wrapped in quotes as a whole.
			if( ior != null && ior.length() > 0 ) {
				// temporary file of the IOR kind
				File t = getTemporaryFile(2);
				t.deleteOnExit();
				PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(t)));
				String iorfile = t.getAbsolutePath();
				Debug.println("interop_warn", new StringBuffer().append("\t===> ior file name:  ").append(iorfile).toString());
				pw.println(ior);
				pw.close();
				it.add("\"-corba_ior_file=" + iorfile + "\"");
			}
		}

		String role = interop_session.getRole();
		if (role != null && role.length() > 0) {
			it.add("\"-role=" + role + "\"");
		}

		// get the additional opts arguments from the client
		interop_session.addAdditionalOptsArguments(it);

		// v holds the final arguments in launch order.
		Vector v = new Vector();

		int interopDataType = interop_session.getInteropDataType();
		
		// get the interop type so we know how to create the bookmark
		String interopType = intserv.getResetNXInteropType();
		
		// With no generator, options stays null and only the archive case can add arguments, from
		// it and it_pt. A type of bkm (the value IMANComponentUGDataset.open() passes to
		// overrideNXInteropType) forces a bookmark file for archive data and skips addOptions.
		if( generator != null ) {
			// vvi data
			if( interopDataType == 6 ) {
				Debug.println("interop_debug", "\tTrying to generate vvi file...");
				// Not inside a try, so a generation failure for vvi data propagates out of
				// performAction; the resulting string becomes a single unquoted argument.
				String clistr = generator.generateInteropData(intserv, interopDataType).toString();
				if( clistr != null && clistr.length() > 0 ) {
					options = clistr;
				}
			} 
			// bookmark data
			else if( interopDataType == 2 ) {
				StringBuffer clistring = null;
				try {
					Debug.println("interop_debug", "\tTrying to generate bookmark...");
					clistring = generator.generateInteropData(intserv, interopDataType);
				} catch(Exception e) { 
					Debug.println("interop_warn", "ERROR: Failed to generate bookmark.");
					Debug.printStackTrace("interop_warn", e);
					clistring = null;
					// The failure is shown in a dialog, and the launch still goes ahead without
					// the bookmark argument.
					MessageBox.post(appReg.getString("bkmgenFailed.MESSAGE","The server failed to generate the bookmark file"), 
						e,
						appReg.getString("bkmgenFailed.TITLE","No Bookmark File"),
						MessageBox.ERROR);
				}
				if( Debug.isOn("interop_debug") ) {
					Debug.println("interop_debug", "\tBookmark:\n"+((clistring == null) ? "null" : clistring.toString()));
				}
				String clistr = null;
				if( clistring != null ) {
					clistr = createBookmarkFile(clistring);
				}
				if( clistr != null && clistr.length() > 0 ) {
					// The quoted bookmark path goes first; for type 2 nothing else joins v,
					// because it and it_pt are added only for type 1.
					v.insertElementAt(new StringBuffer().append("\"")
										.append(clistr)
										.append("\"")
										.toString(),
						0);
				}
			} 
			// archive data
			else if(  interopDataType == 1 ) {
				StringBuffer clistring = null;
				String clistr = null;
				// 0 = bookmark file, 1 = PLM XML data passed directly
				int opts = 0;
				// Example: with PLM XML interop on and a type of bkm, opts ends at 0, so a
				// bookmark file is written and its quoted path becomes options.
				if( intserv.usePlmxmlInterop() ) opts = 1;
				if( interopType != null && interopType.equalsIgnoreCase("bkm")) {
					opts = 0;
					// reset the type so the override is used only once
					intserv.overrideNXInteropType(null);
				}
				try {
					Debug.println("interop_debug", "\tTrying to generate bookmark...");
					if( opts == 1 ) {
						// In PLM XML mode the generated text itself is passed, quoted, instead of
						// a file path, and createBookmarkFile is skipped because opts is 1.
						clistr = generator.generateInteropData(intserv, interopDataType).toString();
					} else {
						clistring = generator.generateInteropData(intserv, interopDataType);
					}
				} catch( Exception e ) { 
					Debug.println("interop_warn", "ERROR: Failed to generate bookmark.");
					Debug.printStackTrace("interop_warn", e);
					// A failure leaves both strings null, so no data argument is added and the
					// application still starts.
					clistring = null;
					MessageBox.post(appReg.getString("bkmgenFailed.MESSAGE","The server failed to generate the bookmark file"), 
						e,
						appReg.getString("bkmgenFailed.TITLE","No Bookmark File"),
						MessageBox.ERROR);
				}
				if( Debug.isOn("interop_debug") ) {
					Debug.println("interop_debug", "\tBookmark:\n"+((clistring == null) ? "null" : clistring.toString()));
				}
				if( opts == 0 && clistring != null ) {
					clistr = createBookmarkFile(clistring);
				}
				if( clistr != null && clistr.length() > 0 ) {
					options = new StringBuffer().append("\"")
										.append(clistr)
										.append("\"")
										.toString();
				}
			} 
		}
		//****************************************
		// set passthrough options
			if( interopType == null ) {
				// addOptions runs when there is no type override or when the type is anything but
				// bkm (case-insensitive). It may add to both groups; for example,
				// IMANComponentUGDataset adds two pass-through flags when PLM XML interop is on.
				if( generator instanceof InterfaceInteropOptionAdder ) {
					((InterfaceInteropOptionAdder)generator).addOptions(intserv, it, it_pt);
				}
			} else if( !interopType.equalsIgnoreCase("bkm") ) {
				if( generator instanceof InterfaceInteropOptionAdder ) {
					((InterfaceInteropOptionAdder)generator).addOptions(intserv, it, it_pt);
				}
			}
		//****************************************
			if( options != null ) {
				v.add(options);
			}
			// Archive order is: the data argument, then -passthrough and its flags, then -opts and
			// its flags; an empty group adds no marker.
			if( interopDataType == 1 ) {
				if( !it_pt.isEmpty() ) {
					v.add("-passthrough");
					v.addAll(it_pt);
				}
				if( !it.isEmpty() ) {
					v.add("-opts");
					v.addAll(it);
				}
			}

		String[] args = (String[]) v.toArray(new String[v.size()]);
		
		if (Debug.isOn("interop_debug")) {
			Debug.println("interop_debug", " Commandline: \n");
			for(int wi=0;wi<args.length;wi++) {
				String arg = args[wi];
				// keep the session cookie out of the log
				if (arg != null && arg.startsWith("-http_cookie=")) arg = "-http_cookie=****";
				Debug.println("interop_debug", "Argument #"+wi+": "+arg);
			}
		}
		
		Debug.println("interop_debug", "\tStarting application...");
		
		// Because performAction is synchronized, two launches on the same writer cannot interleave
		// while the arguments are built and handed over.
		startApplication(args);

		Debug.println("interop_debug", new StringBuffer().append("< ").append(this.getClass().getName()).append(":performAction(data)").toString());
	} 
	
	// intentionally does nothing
	public final void close() throws IMANException	{
	}

	/** 
	* Get the session cookie associated with the given session
	* @return The session cookie
	* @exception com.velnerix.iman.kernel.IMANException
	*/
	protected String getSessionCookie(IMANSession sess) throws IMANException {
		// Each cookie byte is XORed with a mask taken from a running key. The key is stepped
		// before every byte, so equal bytes at different positions get different masks.
		int PRIVATE_KEY	      =	19731111;
		String t = "";
		byte[] theCookie = sess.getCookie();
 		// A null or empty cookie leaves t as an empty string, which the quote-stripping loop
 		// returns unchanged.
 		if (theCookie != null && theCookie.length > 0) {
			int key = PRIVATE_KEY;
			byte[] cookie = new byte[theCookie.length];
			for (int i = 0; i < theCookie.length; i++) {
				// The int multiply may overflow and Java wraps it, so the key sequence is the same
				// on every call.
				key = 17 + 23 * key;
				// Only the low 8 bits of the key XORed with its own 14-bit right shift form the
				// mask.
				char mask = (char) (((key >> 14) ^ key) & 255);
				cookie[i] = theCookie[i];
				cookie[i] ^= mask;
			}
			//ASSUMPTION: cookie contains ascii chars
			t = new String(cookie);
		}
		// strip the double quotes
		int  loc1 = 1;
		String left = null;
		// Removes every double quote, e.g. a"b"c becomes abc. The loop stops when
		// indexOf returns -1, or at once when there is no cookie.
		while (t != null && loc1 >= 0) {
			loc1 = t.indexOf("\"");
			if( loc1 >= 0 ) {
				left = t.substring(0, loc1);
				t = t.substring(loc1+1);
				t = left.concat(t);
			}
		}
		return t;
	}
}
