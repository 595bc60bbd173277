package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.InterfaceShellListener;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.IOException;
import java.util.List;

/**
* This is UG dataset object
*/

public class IMANComponentUGDataset extends IMANComponentDataset implements InterfaceInteropDataGenerator, InterfaceInteropOptionAdder {

	// job levels
	public final static String UG_PRINT_PLOT_DWG = "ugmgr_plot_dwg.grx";
	public final static String UG_PRINT_FIND_DWG = "ugmgr_find_dwg.grx";
	
	public IMANComponentUGDataset() {
		super();
		// Each new instance starts interop logging at the level named by the registry key
		// "LOGLEVEL", defaulting to "interop_warn".
		InteropSessionManager.startLogging(Registry.getRegistry(this).getString("LOGLEVEL", "interop_warn"));
	}

	/**
	* Override default open method
	* Calls open(String) 
	* @exception IMANException
	*/
	public void open() throws IMANException, IOException {
		Debug.println("interop_debug", new StringBuffer().append("> ").append(this.getClass().getName()).append(":open()").toString());

		String toolname = null;
		IMANSession sess = getIMANSession();
		IMANComponentDatasetDefinition datasetdef = this.getDatasetDefinitionComponent();
		IMANPreferenceService pref = sess.getPreferenceService();
		String dsetType = componentType.getTypeName();

		try {
			//	FIRST METHOD get default tool for dataset from the preferences
    		toolname = pref.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_"+dsetType+"_Tool");

			// A non-empty preference value wins; the type lookup below discards its result, so the
			// preference name is passed on unchanged.
			if (toolname != null && toolname.length() > 0) {
				// get the imantypes component
				TypeInfo ti = sess.getTypeComponent("Tool").getImanTypes("Tool", false);
				if (ti != null)
					ti.getTypeComponentFromName(toolname);
			} else {
			//	SECOND METHOD get default tool for dataset from the default_xx block in the itemdef
				Debug.println("interop_debug", "Trying to get default tool...");
				// Used when the preference is null or empty; a missing default tool fails here and
				// is rethrown below as IMANException.
				toolname = datasetdef.getDefaultTool().getProperty("object_name");
			}
		} catch(Exception ex) {
			Debug.println("interop_warn", new StringBuffer().append("ERROR: Failed to get default tool for ").append(this.toString()).toString());
			Debug.printStackTrace("interop_warn", ex);
			// Any lookup failure aborts before the interop type is overridden, so nothing is
			// opened.
			throw new IMANException(ex);
		}
		
		// override the interop type and set to bkm
		IMANInteropService interopserv = sess.getInteropService();
		// Forces bookmark mode for this launch. It must be set before open(toolname), because
		// IMANInteropWriter reads it through getResetNXInteropType and clears it after an archive
		// job.
		interopserv.overrideNXInteropType("bkm");			
		open(toolname);
		Debug.println("interop_debug", new StringBuffer().append("< ").append(this.getClass().getName()).append(":open()").toString());
	};

	/**
	* Override default open method
	* Opens the dataset with the given tool
	* @param	toolname Name of tool to use
	* @exception IMANException
	*/
	public void open(String toolname) throws IMANException, IOException {
		Debug.println("interop_debug", new StringBuffer().append("> ").append(this.getClass().getName()).append(":open(toolname)").toString());
		Debug.println("interop_debug", new StringBuffer().append("\ttool: ").append(toolname).toString());

		InteropSessionManager issm = InteropSessionManager.getSessionManager(getIMANSession());
		InteropSession is = issm.getSession(toolname);
		// The properties file check comes first, so without a valid file the open fails even for a
		// tool with no interop session.
		if (issm.validInteropPropsFile()) {
			// A tool with no interop session falls back to the plain dataset open.
			if (is == null) {
				// no interop session assoc with tool - use default open
				super.open();
			} else {
				Debug.println("interop_warn", new StringBuffer().append("Opening ").append(this.toString()).append(" ...").toString());
				is.interoperate(this);
				Debug.println("interop_debug", new StringBuffer().append("< ").append(this.getClass().getName()).append(":open(String, String)").toString());
			}

		} else {
			String msg = Registry.getRegistry(this).getString("noInteropPropsFile.MESSAGE");
			Debug.println(msg);
			throw new IMANException(msg);
		}
	};

	/**
	* Override default open method
	* @param toolcomp component assoc with tool to use
	* @exception IMANException
	*/
	public void open(IMANComponent toolcomp, String tempDir, String filename, boolean asWorking) throws IMANException, IOException {
		Debug.println("interop_debug", new StringBuffer().append("> ").append(this.getClass().getName()).append(":open(toolComponent, workingDirectory, primaryFileName)").toString());
		// A null tool means the definition's default tool; this overload does not check the
		// interop properties file.
		if (toolcomp == null) 
			toolcomp = this.getDatasetDefinitionComponent().getDefaultTool();

		String toolname = toolcomp.getProperty("object_name");

		InteropSessionManager issm = InteropSessionManager.getSessionManager(getIMANSession());
		InteropSession is = issm.getSession(toolname);
		if (is == null) {
			// no interop session assoc with tool - use default open
			super.open(toolcomp, tempDir, filename, asWorking);
		} else {
			Debug.println("interop_warn", new StringBuffer().append("Opening ").append(this.toString()).append(" ...").toString());
			is.interoperate(this);
			Debug.println("interop_debug", new StringBuffer().append("< ").append(this.getClass().getName()).append(":open(IMANComponent, String, String)").toString());
		}
	};

	public void print() throws IMANException, IOException {
		throw new IMANException("This operation is not implemented yet");
	};

	public void print(IMANComponent toolcomp, String tempDir, String filename, String printer) throws IMANException, IOException {
		throw new IMANException("This operation is not implemented yet");
	};

	/** 
	* Generates the bookmark data for this dataset.
	* @param intserv The IMANInteropService used to make the calls.
	* @return A string buffer containing the interop data to be passed to the application at runtime.
	* @exception com.velnerix.iman.kernel.IMANException
	*/
	public StringBuffer generateInteropData(IMANInteropService intserv, int interopType) throws IMANException {
		String clistring = null;
		// Always asks the service for bookmark data and passes interopType through unchanged.
		return intserv.generateBookmarkFromDataset(this, interopType);
	};

	/**
	* Method invoked in order to add options to the list of passthrough and/or normal arguments
	* @param intserv The Interop Service used to make the options
	* @param args A List containing additional command arguments
	* @param ptargs A List containing additional command pass-thru arguments
	* @exception com.velnerix.iman.kernel.IMANException
	*/
	public void addOptions(IMANInteropService intserv, List args, List ptargs) throws IMANException {
		if (intserv.usePlmxmlInterop()) {
			// Added only for PLM XML interop. IMANInteropWriter puts these after "-passthrough",
			// and only for archive data (type 1).
			ptargs.add("-application_id=TcEng");
			ptargs.add("-user_action_flags=0x3");
		}
	};


	public String [] getPrimaryFileNames(IMANComponent toolcomp, int mode) throws IMANException {
		// Always one name from the registry label, whatever toolcomp and mode are.
		String dsetName = Registry.getRegistry(this).getString("datasetUG.LABEL");
		String[] primaryNames = new String[1];
		primaryNames[0] = dsetName;
		return primaryNames;
	};

	public boolean isSuitableForOpenAs() throws IMANException {
		return true;
	};


	/**
	* Checks if Where Used is valid for the IMANComponent
	* @return boolean
	*/
	public boolean isWhereUsedValid() {
		return true;
	};

	/**
	* Where Used for IMANComponentUGDataset components
	* @return IMANComponent array
	*/
	public IMANComponent[] whereUsed(short levels) throws IMANException {
		// Subclasses that cannot support Where Used override this method to throw.
		return getIMANSession().getInteropService().whereUsed(this, levels);
	};

	/**
	* Where Used for IMANComponentUGDataset components
	* @return IMANComponent array
	*/
	public IMANComponent[] whereUsed(short levels, IMANComponent rev) throws IMANException {
		return getIMANSession().getInteropService().whereUsed(this, levels, rev);
	};

	class PrintListener implements InterfaceShellListener  {
			/**
			 * The completion status is ignored.
			 */
			public void shellCompleted(int status)  {
			}
	};

}
