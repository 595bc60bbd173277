package com.velnerix.iman.kernel;

import com.velnerix.iman.aie.AIEAdvancedEncapsulation;
import com.velnerix.iman.aie.AIEEncapsulationShell;
import com.velnerix.util.Registry;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * This class represents an AIE encapsulated entity. Each object of this class
 * has a pointers to its owner dataset
 */
public class IMANComponentEncapsulation extends IMANComponentConnection{

    public static final String POM_CLASS_NAME = "AIEEncapsulation";

    // Variables to represent the different state in which encapsulation is registered.      
    public static final int AIE_ENCAPSULATION_ACTIVE = 0;
    public static final int AIE_ENCAPSULATION_FAILED = 1;
    public static final int AIE_ENCAPSULATION_UNKNOWN = 2;
    
    /** Holds a Count */
    private static int encapsulationCount = 0;

     /** Holds reference to the current session id */
    private static String AIE_IMAN_SESSION_ID = null;

    /*
    * These are the names of preferences.
    */
    public static final String AIE_INSTALLED = "AIE_installed";
    public static final String AIE_EM_INSTALLED = "AIE_em_installed" ;

    /**
     * The id is fetched from the server once and kept in a static field. Every later call gets the
     * same value, whatever session is passed, until cleanupStatics resets it.
     */
    public static String currentSessionID(IMANSession session) throws IMANException
    {
        // cache the session id for further use
        if ( AIE_IMAN_SESSION_ID == null )
        {
            AIE_IMAN_SESSION_ID = ( ( String[] ) session.getUserService().call("AIE_us_em_get_session_id",new Object[] {}))[0].toString();
        }
        
        return AIE_IMAN_SESSION_ID;
    }
    
    public void setFailed()
    {
        Object[] params = { this };
    }
    
    /**
     * UNKNOWN counts as failed too, so an encapsulation registered in another session is never
     * treated as usable here.
     */
    public boolean isFailed() throws IMANException
    {
        int status = getEncapsulationStatus();
        
        return ((status == AIE_ENCAPSULATION_FAILED) || (status == AIE_ENCAPSULATION_UNKNOWN));
    }

    /**
    * Determines if all of the following conditions are true
    *    -- encapsulation was registered in the current session
    *    -- encapsulation is open in current session (local encapsulation exists)
    */
    public int getEncapsulationStatus() throws IMANException
    {
        // get session id that was used during registration

        String regSessionID = getStringProperty("session_id1");
        
        // An empty session_id1 means it was never registered. FAILED is returned without asking
        // the server for the session id.
        if ( regSessionID.equals("") ) {
            return AIE_ENCAPSULATION_FAILED;
        }
                
        // Only an encapsulation registered in this session can be checked locally, by looking for
        // a shell in this client that owns it.
        if ( regSessionID.equals(currentSessionID(session)) )
        {
            // it was registered in the current session - find local enc.

            AEShell[] shells = session.getAEShellManager().getShells();

            for ( int i = 0; i < shells.length; i++)
            {
                if ( shells[i] instanceof AIEEncapsulationShell )
                {
                    // This is an identity comparison: the shell must hold this very object, not an
                    // equal one.
                    if( this == ((AIEEncapsulationShell) shells[i]).getOwningEncapsulation())  {
                            return AIE_ENCAPSULATION_ACTIVE;
                    }
                }
            }

            // The encapsulation was registered in this session, but no open shell owns it.
            setFailed();
            return AIE_ENCAPSULATION_FAILED;
        }

        // It was registered in a different session, so its state cannot be determined from this
        // client.
        return AIE_ENCAPSULATION_UNKNOWN;
    }

    /** Free static variables maintained on client session */
    public static void cleanupStatics()
    {
        // The next currentSessionID call will query the server again.
        AIE_IMAN_SESSION_ID = null;
    }

    /**
     * This static method is used to generate automatically a unique name for
     * an encapsulation (given the component).
     *
     * @param component The component for whose AIE encapsulation a name is
     *        generated for.
     * @return A unique name for an encapsulation based on the specified component.
     *
     */
    public static String generateName( IMANComponent component)
    {
        // The counter is static and shared by all components, so numbers keep rising across calls.
        // It is zero-padded to at least three digits. For example, a count of 7 gives "X_007", 42
        // gives "X_042", and 1234 gives "X_1234".
        String name = component.toString() + "_" ;

        encapsulationCount++;
        if (encapsulationCount < 10  ) { name +="0"; }
        if (encapsulationCount < 100 ) { name +="0"; }
        name += encapsulationCount;

        return name;
    }

    /**
     * This static method is used to generate automatically a unique name and a
     * directory for a new AIE encapsulation dataset/connection.
     *
     * @param component The component for which an AIE encapsulation will be
     *        instantiated.
     * @exception IMANException
     * @return A two-element array of Strings. The first element in the array
     *         is the name generated for a new AIE Encapsulation dataset, and
     *         the second element is the name of the absolute directory that
     *         will be used to locate the AIE encapsulation dataset's files.
     *
     * @see #generateName
     */
    public static String[] chooseNameAndDirectory(IMANSession session, IMANComponent component)
        throws IMANException
    {
        String dir = "";
        String sep = File.separator;
        String name = "";
        String absPath = "";

        try
        {

            // get base directory from preferences
            IMANPreferenceService pref = session.getPreferenceService();
            // A failed preference lookup is swallowed so that the registry fallback below applies.
            dir = pref.getString(IMANPreferenceService.IMAN_preference_all, "AIE_export_dir");
        }
        catch (IMANException ex)
        {
        }

        // if preference was not or cannot be accessed
        if ( dir.equals("") )
        {
            // use the "global" property in the registry
            Registry reg = Registry.getRegistry(session);
            // This is reached when the preference is empty or could not be read.
            dir = reg.getString("IMANExportDir");
        }

        name = generateName(component);

        // This avoids a doubled separator. For example, "/exp/" + name and "/exp" + "/" + name
        // give the same path.
        if ( dir.endsWith(sep) ) {
            absPath = dir + name;
        }
        else {
            absPath = dir + sep + name;
        }

        File file = new File(absPath);
        String[] names =  getAllUserEncapsulationNames(session);

        // A new name is generated until nothing exists at the path and no existing encapsulation
        // has the name. Each retry advances the shared counter. The list of used names is read
        // once, before the loop.
        while ( file.exists() || isNameUsed(name, names) )
        {
            name = generateName(component);
            absPath = dir + sep + name;
            file = new File(absPath);
        }

        return new String[]{name,absPath};
    }

    /**
     * This method is a helper method for {@link #chooseNameAndDirectory}. It
     * tells whether the name is contained in the given array.
     */
    private static boolean isNameUsed(String name, String[] names)
    {
        // The match is exact and case-sensitive.
        for (int i = 0; i < names.length; i++)
        {
            if (name.equals(names[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * This method is used to obtain the names of all existing user
     * encapsulations.
     *
     * @param session The current IMAN session.
     * @return An array of String containing all known encapsulation names.
     */
    public static String[] getAllUserEncapsulationNames(IMANSession session)
        throws IMANException
    {
        IMANComponentConnection[] conns = IMANComponentConnection.getAllUserConnections(session, POM_CLASS_NAME );
        // The names are in the same order as the connections.
        String[] names = new String[conns.length];

        for (int i=0; i < conns.length; i++)
        {
            names[i] = conns[i].getStringProperty("name");
        }

        return names;
    }

    /**
     * Creates an IMANComponentEncapsulation object through the user service.
     *
     * @param session the IMAN session to which this encapsulation will be registered
     * @param name the name of the encapsulation to be created
     * @param type the digestible type : a App type or Relation type
     * @param component the IMANComponent to be used to create the encapsulation
     */
    public static IMANComponentEncapsulation create(IMANSession session, String name, String type, IMANComponent component)
        throws IMANException
    {
        IMANUserService service = session.getUserService();
        Object[] params = {name, type, component};
        // The server creates the encapsulation and returns the object, which is cast here.
        return ((IMANComponentEncapsulation)service.call("AIE_us_em_initialize_encapsulation", params));
    }

    public static boolean isRegistered(IMANSession session, String datasetType, String tool, int mode) throws IMANException
    {
        IMANUserService service = session.getUserService();
        // The mode is boxed because user-service arguments travel as an Object array.
        Object[] params = {datasetType, tool, new Integer(mode)};
        return ((Boolean)service.call("AIE_us_em_is_aie_encapsulation", params)).booleanValue();
    }
    
    /**
     * This static method determines the name of the file to launch for a
     * dataset, given an AIE encapsulation and a file of that encapsulation.
     * An <code>IMANException</code> is thrown if no file is found in the
     * connection or the file is missing in the export directory.
     *
     * @param dataset An <code>IMANComponentDataset</code> representing the
     *        dataset for which to find the file to launch.
     * @param encapsulation An AIE encapsulation representing the
     *        dataset passed in.
     * @param exportDir A <code>String</code> that specifies the absolute path
     *        of the directory from which the file to launch will be located.
     * @param imanFile The <code>IMANComponentImanFile</code> passed to the
     *        user service together with the encapsulation.
     * @return A <code>String</code> containing the file name of the file that
     *         should be used for this dataset given the context of the export
     *         directory.
     * @exception IMANException Thrown if an error occurs.
     */
    public static String getAIEFilespecToLaunch(
    		IMANComponentDataset dataset, 
            IMANComponentEncapsulation encapsulation, 
            String exportDir, 
            IMANComponentImanFile imanFile) throws IMANException
    {
        IMANSession session = dataset.getIMANSession();
        String fullPath;

        IMANUserService service1 = session.getUserService();
        Object p[] = new Object[2];
        p[0] = encapsulation;
        p[1] = imanFile;
        String[] fileSpec = (String[])service1.call("AIE_us_cm_get_filespec", p);
        
        
        /*
         * Throw an exception if the file list is empty
         */
        Registry registry = Registry.getRegistry( encapsulation );
        
        // A null result, an empty result, or a blank first entry all mean that no file is recorded
        // in the connection. Only the first entry is ever used.
        if ( (fileSpec == null) || (fileSpec.length == 0) || fileSpec[0].equals("") )
        {   
        	throw new IMANException(registry.getString("fileToOpen") + " " + 
                    		    	    registry.getString("notFoundInConnection" ) );
        }else {
        	// file_spec returned by function file name with the ext.
        	fullPath = (new File(exportDir,fileSpec[0])).getAbsolutePath();
        	// The file is resolved against exportDir only to check that it exists. The bare file
        	// name is returned, not the full path.
        	if(!new File(fullPath).exists()) {
        		throw new IMANException( registry.getString("fileToOpen") + " " + 
        								registry.getString("notFoundInDirectory" ) );
        	}
            
        	return(fileSpec[0]);
        }
                
    }

    
    
    /**
     * Retrieves the IMANComponentImanFile that represents the primary named
     * reference for this dataset for the specified tool version.
     *
     * @param dataset The dataset whose files are searched.
     * @param tool The IMANComponentTool associated with a version of an application that
     *        supports this dataset type.
     * @param version The version of the application specified by the tool.
     * @param nameRefStr The original file name to look for, or null to use the
     *        first primary file name of the dataset.
     * @return The matching IMANComponentImanFile, or null if the dataset has
     *        no primary file names.
     */
    public static IMANComponentImanFile getAIEPrimaryFile(
    		IMANComponentDataset dataset, 
            IMANComponentTool tool, int version, String nameRefStr)
            throws IMANException
    {

        /*
         * If the caller did not specify a primary named reference, we
         * defer to the dataset to supply it to us based on
         * the tool and version.
         */
        if (nameRefStr == null)
        {
            // With no name given, the first primary file name for this tool and version is used.
            // If there are none, null is returned instead of throwing.
            String fileArray[] = dataset.getAIEPrimaryFileNames(tool, version);

            if (fileArray == null || fileArray.length == 0)
            {
                return null;
            }

            nameRefStr = fileArray[0];
        }

        IMANComponentImanFile file;
        IMANComponentImanFile[] files = dataset.getImanFiles();
        file = null;

        // file is reset to null after each mismatch, so it is non-null after the loop only if some
        // entry matched. The first match wins.
        for (int i=0; i < files.length; i++)
        {
            file = files[i];
            String fileName = file.getStringProperty("original_file_name");

            if (fileName.equals(nameRefStr))
            {
                break;
            }

            file = null;
        }

        // A name that is known but matches no file throws, unlike the "no primary names" case,
        // which returns null.
        if (file == null)
        {
            Registry registry = Registry.getRegistry(dataset);
            throw new IMANException(registry.getString("noPrimaryNamedRef"));
        }

        return file;
    }


    /**
     * This is a delegation method which actually pulls out the
     * primary named reference info.
     *
     * @param dataset The dataset whose type supplies the info.
     * @param component The IMANComponent node in a structure (item or dataset).
     * @param version The revision number for the component
     * @return The structure that has role.type, extension.
     */
    public static NamedReferenceContext getPrimaryNamedRefInfo(IMANComponentDataset dataset, 
    		IMANComponent component, int version)
        throws IMANException
    {
    	IMANComponentDatasetType datasetType;
    	datasetType = (IMANComponentDatasetType)dataset.componentType;
    	return datasetType.getPrimaryNamedRefInfo(dataset, component, version);
    }

	/**
	 * This method is a cover for the buildInputParams method in IMANComponentDataset.
	 * @param imanDataset
	 * @param string1
	 * @param strings
	 * @param contextLaunch
	 * @param version
	 * @return the input parameters built by the dataset
	 */
	public static String[] buildAIEInputParams(IMANComponentDataset imanDataset, String string1, String[] strings, String contextLaunch, int version) 
	{
		return imanDataset.buildInputParams(string1, strings, contextLaunch, version);
	}
	
	
	/** Returns owning Specification and Manifestation contexts in the given lists                                          
	 *
	 * @param owners list which will hold the owning contexts
	 * @param ownerKinds list which will hold the kind (relation name) of each owning context
	 */
	public static void getOwningContexts(IMANComponentDataset imanDataset, ArrayList owners, ArrayList ownerKinds) throws IMANException
	{
		Object[]p=new Object[1];
		p[0]=imanDataset;

		IMANUserService service = imanDataset.getIMANSession().getUserService();    
	   	// Both user-service calls take the same single-element array holding the dataset.
	   	IMANComponent[] manifestations = (IMANComponent[])service.call("AIE_us_get_mani_dataset_context", p);
	   	IMANComponent[] specs = (IMANComponent[])service.call("AIE_us_get_spec_dataset_context", p);

	   	// Specifications are added before manifestations. owners and ownerKinds grow together, so
	   	// their indexes stay aligned. The caller's lists are appended to, never cleared.
	   	for (int spec_row=0; spec_row< specs.length;spec_row++)
	   	{   
	   		owners.add(specs[spec_row]);
	   		ownerKinds.add(Registry.getRegistry("com.velnerix.iman.kernel.kernel").getString("iman_specification.NAME"));
	   	}
	   	
	   	for (int mani_row=0; mani_row< manifestations.length;mani_row++)
	   	{   
	   		owners.add(manifestations[mani_row]);
	   		ownerKinds.add(Registry.getRegistry("com.velnerix.iman.kernel.kernel").getString("iman_manifestation.NAME"));
	   	}   
	}

	public static boolean isEMInstalled(IMANSession session)
	{
		boolean isInstalled = false;

		// Both preferences must read "yes", ignoring case. Any preference error leaves the result
		// false.
		try {
			IMANPreferenceService preferenceSvc = session.getPreferenceService();

			String AIEInstalled = preferenceSvc.getString(IMANPreferenceService.IMAN_preference_all,AIE_INSTALLED);
			String EMInstalled  = preferenceSvc.getString(IMANPreferenceService.IMAN_preference_all,AIE_EM_INSTALLED);
			if (AIEInstalled.equalsIgnoreCase("yes") && 
					EMInstalled.equalsIgnoreCase("yes")) {
				isInstalled = true;
			}
		}catch (IMANException ie)
		{
			//Just ignore this error
		}
		return isInstalled;
	}

    public void delete() throws com.velnerix.iman.kernel.IMANException
    {
        // The connection is marked not alive before any cleanup starts.
        connectionIsAlive = false;
        String dir = getConnectionDir();
        File fdir = new File(dir);

        // if debug is set save transaction log

        String debug = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "AIE_save_transaction_log");
        // The log is kept only when the preference is exactly "true". An error reading the log
        // reference is ignored, so the deletion still goes ahead.
        if (debug != null && debug.equals("true"))
        {
            try
            {
                // extract transaction log into files
                IMANComponentImanFile logDSFile = (IMANComponentImanFile)getReferenceProperty("transaction_log");

                if (logDSFile != null)
                {
                    // The log is extracted into the parent of the connection directory. It is then
                    // renamed to name_N.log, with a random N from 0 to 99999, retrying until a
                    // rename succeeds.
                    File logFile = logDSFile.getFile(fdir.getParent());
                    String name = getStringProperty("name");

                    // get unique name
                    long count = 0;
                    String newName;
                    do
                    {

                        count = (int)(Math.random() * 100000);
                        newName = name + "_" + count + ".log";

                    }
                    while (!logFile.renameTo((new File(fdir.getParentFile(), newName))) );

                }
            }
            catch (IMANException ex){}
        }

        // The local directory is removed before the server-side evidence components are deleted.
        removeConnectionDirectory(fdir);

        // delete all the evidence components associated with encapsulations and name references
        IMANUserService service = getIMANSession().getUserService();
        Object[] params = {this};
        service.call("AIE_us_cm_delete_connection_components", params);
        
        // The file_list reference is taken before super.delete(). The list itself is deleted only
        // after the connection.
        IMANComponent fileList = getReferenceProperty("file_list");
        super.delete();

        fileList.delete();
    }


	public File getTransactionLogFile(String dir) throws Exception
	{
		try
		{
			IMANComponentImanFile logDSFile = (IMANComponentImanFile)getReferenceProperty("transaction_log");
			return logDSFile.getFile(dir);
		}
		catch (Exception ex)
		{
           throw ex;
		}
	}

	public static boolean openAdvancedEncapsulation(IMANComponentDataset _dataset) throws IMANException {
		
		boolean isEMLaunched = false;
		boolean okToProceed = true;
		
		// These listed types return false immediately, without checking whether AIE is installed.
		String objectType = _dataset.getType();
		
		//Skip over AIE-candidate objects
		if(objectType.equals("MSExcel") ||
		   objectType.equals("MSExcelTemplate") ||
		   objectType.equals("MSWord") ||
		   objectType.equals("MSWordTemplate") ||
		   objectType.equals("Image") ||
		   objectType.equals("PCF") ||
		   objectType.equals("Text")) {
			return isEMLaunched;
		}
		
		// Nothing is launched unless both AIE and its EM are installed.
		if(!isEMInstalled(_dataset.getIMANSession())) {
			okToProceed = false;
			isEMLaunched = false;
		}
			
		if(okToProceed) {
            IMANComponentTool defaultTool = (IMANComponentTool)_dataset.getDatasetDefinitionComponent().getDefaultTool();
			// Solid Edge types always go to the edge manager. Any other type is launched only if
			// it is registered for the default tool with mode 3, the same mode passed to
			// launchAdvancedEncapsulation.
			if(objectType.equals("SE Assembly") || 
			   objectType.equals("SE Draft") ||
			   objectType.equals("SE Part") ||
			   objectType.equals("SE SheetMetal") ||
			   objectType.equals("SE Weldment") ||
               objectType.equals("SE Component") ||
               objectType.equals("SE Connection")) {
			   		AIEEdgeManagerUtil.launchEdgeManager(_dataset, defaultTool);
					isEMLaunched = true;
			}else if(isRegistered(_dataset.getIMANSession(), objectType, defaultTool.toString(), 3)) {	
				AIEAdvancedEncapsulation.launchAdvancedEncapsulation(_dataset, defaultTool, null, 3, null);
				isEMLaunched = true;
			} 
		}
		
		return isEMLaunched;
		
	}
}
