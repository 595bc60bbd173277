package com.velnerix.iman.kernel;

import com.velnerix.iman.interop.kernel.IMANComponentUGDataset;
import com.velnerix.iman.kernel.icctstubs.ICCTInteropService;
import com.velnerix.iman.kernel.icctstubs.ICCTInteropServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * Client-side wrapper around ICCTInteropService. It turns components into uid byte sequences in
 * the server encoding, calls the stub, decodes the holders and wraps failures in IMANException.
 * The stub is set by initialize, dropped by sessionSuspended and looked up again by
 * sessionResumed.
 */
public class IMANInteropService implements InterfaceIMANService
{	
	private IMANSession session = null; 
	private ICCTInteropService interopServiceStub = null;
    public static final int VIS_VVI_2D_MIN_VERSION = 4;
    public static final int VIS_VVI_3D_PROD_STRUCT_MIN_VERSION = 5;
    final static String  KEY = "INTEROP_SERVICE";
    
	/**
	 * Ticket mode bits. SS_READ is always sent, together with exactly one of SS_TEXT or SS_BINARY.
	 */
	private static final int SS_READ = 0x0004;
	private static final int SS_TEXT = 0x1000;
	private static final int SS_BINARY = 0x2000;

	private static String prefNXInterop = null;
	private static String prefPlmxmlStyle = null;
	// Allows developers to override the NX Interoperability
	private static String resetNXInteropeType = null;

	/**
	 * The dataset uid is sent in server encoding and option is passed through unchanged.
	 */
	public StringBuffer generateBookmarkFromDataset(	IMANComponentDataset    dataset, 
											                            	        int			     option)
			throws IMANException
	{		
        // Create a holder object to deal with Teamcenter output arguments
        stringValue_uHolder bookmarkHolder = new stringValue_uHolder();

        // A place to store our original input arguments
        byte[] currentID 		= null;

        // A place to store our translated output arguments
        String bookmarkValue 	= "";

        try 
        {
            // Every uid and string crossing the stub is converted with the session's server
            // encoding in both directions. Using another charset would change the bytes sent.
            currentID = dataset.getUid().getBytes (session.getServerEncodingName());

            interopServiceStub.generateBookmarkFromDataset(currentID, 
															   option, 
															   bookmarkHolder              	  );

            // Translate output holder to java.lang.String
            if (bookmarkHolder.value.is_string_value ()) 
            {
                // The result is decoded only when the server returned the string branch; otherwise
                // an empty StringBuffer is returned.
                bookmarkValue    = SequenceHelper.toString 
                				    (bookmarkHolder.value.string_value (),
                				     session.getServerEncodingName());
            }
		}
        catch (Exception e) 
        {
			throw new IMANException(e);
        }

        return new StringBuffer (bookmarkValue);
	}

	public StringBuffer generateBookmarkFromBom (	IMANComponentBOMWindow    bomwindowObject, 
								     													     int                    option, 
								                                                   IMANComponentBOMLine     [] componentList )
			throws IMANException
	{
		
        // Create a holder object to deal with Teamcenter output arguments
        stringValue_uHolder bookmarkHolder = new stringValue_uHolder();

        // A place to store our original input arguments
        String 		 [] componentTagList;
        byte[] 			 bomwindowID;

		// to get the componentID of each component
		componentTagList = new String [componentList.length];
    
		// A null componentList throws NullPointerException here, before the try, so it is not
		// wrapped in IMANException.
		for (int i = 0; i < componentList.length; i++)
		{
			componentTagList [i] = componentList[i].getUid();

		    if (Debug.isOn ())
            {
                Debug.println ("    [" + i + "] component tag " + 
							   componentTagList  [i] + ", name [" + 
							   componentList [i].toString() + 
							   "], IMAN Type [" +
							   componentList [i].getType () + "]");
			}
		}

        // A place to store our translated output arguments
        String bookmarkValue = "";

        try 
        {
            bomwindowID = bomwindowObject.getUid().getBytes (session.getServerEncodingName());

            interopServiceStub.generateBookmarkFromBom (   bomwindowID         , 
														option           , 
														SequenceHelper.toByteSequenceArray (componentTagList, session.getServerEncodingName())				,
														bookmarkHolder );


            // Translate output holder to java.lang.String
            if (bookmarkHolder.value.is_string_value ()) 
            {
                // As above, a non-string result gives an empty StringBuffer.
                bookmarkValue    = SequenceHelper.toString 
                						(bookmarkHolder.value.string_value (),
                						 session.getServerEncodingName());
            }
		}
        catch (Exception e) 
        {
			throw new IMANException(e);
        }

		return new StringBuffer(bookmarkValue);
	}

	/**
	 * Returns the path of the client-side copy of the generated plmxml as a StringBuffer.
	 */
	public StringBuffer generatePlmxmlforDataset (IMANComponent [] components )
	throws IMANException
	{		
    	File tempFile = null;

        // Create a Process Study value object, to contain the array 
        String[]           	   componentTagList = null;

		int componentListLength = components.length;
		componentTagList = new String [componentListLength];

        for (int i = 0; i < componentListLength; i++)
        {
            componentTagList [i] = components[i].getUid();

            if (Debug.isOn ())
            {
                Debug.println ("    [" + i + "] component tag " + 
							   componentTagList [i] + ", name [" + 
							   components [i].toString () + 
							   "], IMAN Type [" +
							   components [i].getType () + "]");
			}
		}
           
		uidSeqValue_u uidSeqValue = new uidSeqValue_u();

		try
		{
            // With no components the sequence union is sent with no value set. A null array has
            // already failed at components.length above.
            if (componentTagList != null && componentTagList.length > 0)
            	uidSeqValue.seqValue (SequenceHelper.toByteSequenceArray(componentTagList, session.getServerEncodingName()));

        	byteSeq_tHolder fileTypeHolder = new byteSeq_tHolder();
            byteSeq_tHolder filenameHolder = new byteSeq_tHolder();
            String fileName;
        	String fileType;
        	
        	interopServiceStub.generatePlmxmlFromDataset	(   uidSeqValue,
															    filenameHolder, 
															    fileTypeHolder    );

			fileName   = SequenceHelper.toString(filenameHolder, session.getServerEncodingName());
			fileType   = SequenceHelper.toString(fileTypeHolder.value, session.getServerEncodingName());

			//download the file on to the client
			tempFile = getInteropTransientFile (   fileName, 
												   fileType  );

	        return new StringBuffer (tempFile.toString());
		}
		catch (Exception e) 
        {
            throw new IMANException(e);            
        }
    }

	/**
	 * Builds the action flags from two preferences, then delegates to generatePlmxmlFileFromBom
	 * and returns the local file path.
	 */
	public StringBuffer generatePlmxmlforNXFromBom (	IMANComponentBOMWindow  bomwindowObject, 
                                                								  IMANComponentBOMLine  []  componentList	  )
			throws IMANException
	{
	   	File tempFile = null; ;
        int interopActions = 0;	
		// Get the site preference for the plmxml style to be used for impex
		if ( prefPlmxmlStyle == null ) 
		{       
			// The preference is cached statically and shared by all instances. An empty value is
			// reset to null below, so the lookup repeats on every call and no builder name is
			// passed.
			prefPlmxmlStyle = session.getPreferenceService().getString
							  (
							   IMANPreferenceService.IMAN_preference_site,
							   "BOMWriter_ITK_default_builder" 
							  );
		}
	    if (prefPlmxmlStyle != null)
	    {
	    	if (prefPlmxmlStyle.length() <=0 )
	    	{
	    		prefPlmxmlStyle = null;
	    	}
	
		}
		
		// The no-descendants and no-direct-parents preferences are turned
		// into the matching interop action flags.
		try
		{
			IMANPreferenceService preferenceService = session.getPreferenceService();

			String prefPLMXMLNoDescendants = preferenceService.getString
											(
											 IMANPreferenceService.IMAN_preference_site,
											 "BOMWriterNoDescendantsInPLMXML" 
											);

			String prefPLMXMLDirectParentsOption = preferenceService.getString
											(
											 IMANPreferenceService.IMAN_preference_site,
											 "BOMWriterNoDirectParents" 
											);
								
			// 0x0010 is always set; 0x0001 means no descendants,
			// 0x0002 means no direct parents.
			interopActions = 0x0010;

	    	if (prefPLMXMLNoDescendants != null) 
	    	{
	    		if ( prefPLMXMLNoDescendants.equalsIgnoreCase("true") )
	    		{
					interopActions |= 0x0001;
	            }
	                
	        }

	    	if (prefPLMXMLDirectParentsOption != null) 
	    	{
	    		if ( prefPLMXMLDirectParentsOption.equalsIgnoreCase("true") )
	    		{
					interopActions |= 0x0002;
	            }
	                
	        }
		}
		catch(IMANException e)
		{
			throw e;
		}
		// Generate the plmxml file through the existing kernel interop service
		tempFile = generatePlmxmlFileFromBom (   bomwindowObject, 
												 interopActions,
												 prefPlmxmlStyle,
												 componentList );

		return new StringBuffer(tempFile.toString());
	}

    
    public void initialize(IMANSession in_session, String stubName)
    		throws IMANException
	{
    	// The session must be set before any other method runs; nearly all of them read its
    	// encoding or services. A cached reference is narrowed with the session, while a fresh one
    	// from getService is narrowed without it.
    	this.session = in_session; 

    	// check in the cache for the service stub 
		ObjectReference objRef = session.getCachedServiceStub(stubName);

		// if the service is already cached create a stub for it.
		if (objRef != null)
    	{
    		interopServiceStub = ICCTInteropServiceHelper.narrow(session, objRef);
    	}
		// else query the teamcenter for the service.
		else
		{
			try
			{ 
				ObjectReferenceHolder serviceReference = new ObjectReferenceHolder();

            	session.getSessionStub().getService(stubName, serviceReference);

				interopServiceStub = ICCTInteropServiceHelper.narrow(serviceReference.value	);
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}

	}


	public String getToolMimeType (String toolName)
	throws IMANException
	{
		stringValue_uHolder mimeTypeHolder = new stringValue_uHolder();
		String mimeType = null;

		try
		{
			interopServiceStub.getToolMimeType(toolName.getBytes(session.getServerEncodingName()), mimeTypeHolder);

			// Without a string value the result is null, not an empty string.
			if (mimeTypeHolder.value.is_string_value())
            {
				// decode with the server encoding
				mimeType =  
						        new String(mimeTypeHolder.value.string_value(),
						        		   this.session.getServerEncodingName());
            }
		}
		catch(Exception e)
		{
	    	throw new IMANException(e);
		}
		return mimeType;
	}
	
	public IMANComponent[] whereUsed(IMANComponentUGDataset datasetObject, short level)
		throws IMANException
	{	
		// A null root means no root filter.
		IMANComponent[] richComponents 	= 	
			whereUsed(datasetObject,level,null);
		
		
		return richComponents;
	}
	public IMANComponent[] whereUsed (IMANComponentUGDataset datasetObject, 
										   short 		 			 level,
										   IMANComponent 			 rootObject)
		throws IMANException
		
	{
		IMANComponent[] richComponents   = null;

		// rootID stays unset when no root is given, and the server then receives the union without
		// a uid.
		uidValue_u rootID   = new uidValue_u();
		uidSeq_tHolder usedByObjectsHolder     = new uidSeq_tHolder();
		uidSeq_tHolder usedByObjectsTypesHolder     = new uidSeq_tHolder();

		try {			
		IntHolder thruHolder = new IntHolder();

			// process the optional parameter 'rootFilter'
			if(rootObject!=null)
			{
				String rootComponentID = rootObject.getUid();			
				byte[] rootComponentIDByte = 
					rootComponentID.getBytes(session.getServerEncodingName());			
				
				rootID.uid_value(rootComponentIDByte);
			}

			interopServiceStub.whereUsedInfo
                                   (  	datasetObject.getUid().getBytes(session.getServerEncodingName())    , 
                                        level            , 
                                        rootID           , 
                                        thruHolder       , 
                                        usedByObjectsHolder,
                                        usedByObjectsTypesHolder);
		}
        catch (Exception  e) 
        {
			throw new IMANException(e);
        }
		
		// The conversion runs outside the try, so exceptions from the component manager reach the
		// caller unwrapped.
		richComponents = 
			session.getIMANComponentManager().getIMANComponents(usedByObjectsHolder, usedByObjectsTypesHolder);		
		
		return richComponents;
	}
    
	/**
	 * Convenience method -
	 * Generates VIS VVI .vvi launching file for a revision rule given as a tag.
	 * The tag is converted to a uid and the uid specific version is called.
	 * 
	 * @param components - array of components to generate VVI for
	 * @param revRuleTag - tag of the revision rule
	 * @param launchType - launch mode passed to the VVI service connection
	 * @param flags - interop action flags used when generating plmxml
	 * @throws IMANException - if problems occur
	 * @see File
	 */
    public File generateVMULaunchFile(IMANComponent []components, int revRuleTag,
				      String launchType, int flags)
    throws IMANException
    {
	ICCTSession sessionStub = session.getSessionStub();
	String[] revRules = null;
	// The tag is wrapped in a one-element array because the conversion takes a list of tags; only
	// the first uid returned is used below.
	int []typeUids = new int[1];
	typeUids[0] = revRuleTag;
	try {
	    if (sessionStub != null) {
		uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
		// convert the revision rule tag to a uid
		sessionStub.convertTagsToUids(typeUids, uids);
		
		revRules = SequenceHelper.toUidArray(uids.value,session.getServerEncodingName());
	    }
	} catch (Exception ex) {
	    IMANException iex = new IMANException(ex);
	    throw iex;	    
	}

	return generateVMULaunchFile(components, revRules[0], launchType, flags);		
    }
    
	/**
	 * Convenience method -
	 * Generates VIS VVI .vvi launching file for the given components.
	 * 
	 * @param components - array of components to generate VVI for
	 * @param revRuleId - revision rule UID, the default rule is used when null
	 * @param launchType - launch mode passed to the VVI service connection
	 * @param flags - interop action flags used when generating plmxml
	 * @throws IMANException - if problems occur
	 */
	public File generateVMULaunchFile(IMANComponent []components, String revRuleId,
				      String launchType, int flags)
    throws IMANException
	{
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANInteropService.generateVMULaunchFile");
	    Journal.parameterArrayIn(components);
	    Journal.parameterIn(revRuleId);
	    Journal.parameterIn(launchType);
	    Journal.parameterIn(flags);
	    Journal.endParameter();
	}

	File file = null;
	boolean hasPlmxml = true;
	boolean hasSelection = true;
	boolean deleteIfExists = true;
	String plmxml = null;
	IMANComponentBOMWindow bomWin = null;		

	Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");

	if (components == null || components.length <= 0) {
	    IMANException exception = 
		new IMANException("Invalid input - selection to generateVMULaunchFile");
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);

	    throw exception;
	}

	String[] compUids = null;
	stringValue_u uFileName = new stringValue_u();
	// __default() puts the union into its default branch so it can be sent even when no plmxml
	// file name is set, as in the non-BOM-line path.
	uFileName.__default();
	stringValue_u root_tag = new stringValue_u();
	root_tag.__default();
	// Only the first component decides the path. If it is a BOM line, every component is cast to a
	// BOM line. The cast runs outside the try, so a mixed array fails with ClassCastException
	// rather than IMANException.
	if (components[0] instanceof IMANComponentBOMLine) {
	    // get plmxml from interop
	    bomWin =  ((IMANComponentBOMLine)components[0]).window();
	    
	    IMANComponentBOMLine [] bLines = new IMANComponentBOMLine[
				      components.length];
	    // In this path the selection sent to the server is just the window uid, so compUids has
	    // length 1 and the plmxml checks below accept it.
	    compUids = new String[1];
	    compUids[0] = bomWin.getUid();
	    for (int i = 0 ; i < components.length; i++) {
		bLines[i] = (IMANComponentBOMLine) components[i];
	    }
	    try {

		// the plmxml is put into a transient ticket on the server and
		// a handle to that file is returned
		
		String prefPlmxmlBuilder = null;		
		
		// get the builder preference value
		IMANPreferenceService prefSvc = session.getPreferenceService();					
		
		prefPlmxmlBuilder = prefSvc.getString
			(IMANPreferenceService.IMAN_preference_site, "BOMWriter_ITK_default_builder");
		
		if (prefPlmxmlBuilder != null)
		{
			if (prefPlmxmlBuilder.length() <=0 )
			{
				prefPlmxmlBuilder = null;
			}

		}
		
		// Get the plmxml from the BOM Lines now
		File pXML = generatePlmxmlFileFromBom(bomWin,
					flags,
					prefPlmxmlBuilder,
					bLines);
		
		// update the file name
		String fileName = pXML.getAbsolutePath();

		uFileName.string_value(fileName.getBytes(session.getServerEncodingName()));

		if (pXML != null) {
		    plmxml = pXML.getName();		
		}
	    }
	    catch (Exception ex) {
		throw new IMANException(ex);
	    }
	} else {
	    // get ids of components			
	    if (components != null && components.length > 0) {
		compUids = new String[components.length];
		for (int i = 0; i < components.length; i++) {
		    compUids[i] = components[i].getUid();
		}
	    }

	}

	String [] vvi=null;
	try {
	    if (plmxml != null) {
		if (plmxml.length() <= 0) {
		    hasPlmxml = false;
		}
	    } else{
		hasPlmxml = false;
	    }

	    if (compUids == null) {
		hasSelection = false;
	    } else {
		if (compUids.length <= 0){
		    hasSelection = false;
		}
	    }
	    // A plmxml file may only go with exactly one uid; any other count is rejected with the
	    // registry message. In the non-BOM path plmxml stays null, so hasPlmxml is false there.
	    if (hasPlmxml && compUids.length != 1) {
		IMANException exception = 
		    new IMANException(reg.getString("INTEROP_TAG_PLMXML_BOTH_CANNOT_EXIST"));
		if (Journal.assertActive()) 
		    Journal.printStackTrace(exception);

		throw exception;
	    }
	    

	    // With neither a plmxml file nor any uid there is nothing to send.
	    if (!hasPlmxml && !hasSelection) {
		IMANException exception = new IMANException(reg.getString("INTEROP_NULL_INPUTS"));
		if (Journal.assertActive()) 
		    Journal.printStackTrace(exception);

		throw exception;
	    }

	    if (hasPlmxml && hasSelection && (compUids.length != 1)) {
		IMANException exception = 
		    new IMANException(reg.getString("INTEROP_TAG_PLMXML_BOTH_CANNOT_EXIST"));
		if (Journal.assertActive()) 
		    Journal.printStackTrace(exception);

		throw exception;
	    }

	    // no revision rule passed in - use the default rule
	    if (revRuleId == null) {
		IMANComponentRevisionRuleType revisionRuleType   = 
		    (IMANComponentRevisionRuleType ) 
		    session.getTypeComponent ( "RevisionRule" );
		revRuleId= revisionRuleType.getDefaultRule().uid;
	    }

	    // component tags
	    uidSeqValue_u comp_tags = new uidSeqValue_u();
	    uidValue_u revRuleUidValue = new uidValue_u();
	    uidValue_u windowTagValue = new uidValue_u();

	    if (compUids != null) {
		comp_tags.seqValue(SequenceHelper.toByteSequenceArray(compUids, session.getServerEncodingName()));
	    }

	    // revision rule
	    if (revRuleId != null) {
		revRuleUidValue.uid_value(revRuleId.getBytes(session.getServerEncodingName()));
	    }

	    // The window is set only in the BOM-line path; otherwise windowTagValue goes out unset.
	    if (bomWin != null) {
		windowTagValue.uid_value(bomWin.getUid().getBytes(session.getServerEncodingName()));		

	    }

	    // send it off to Interop Service, returning the .vvi text
	    stringSeqValue_uHolder uids = new stringSeqValue_uHolder();
	    stringValue_uHolder type = new stringValue_uHolder();
		interopServiceStub.getInfoForVvi( comp_tags, // components
										revRuleUidValue, // revision rule
										uFileName, // plmxml file
										windowTagValue, // window

										uids, // big array of strings
										type);// string indicating type
	    vvi = SequenceHelper.toStringArray(uids, session.getServerEncodingName());
	    String contentType = null;
	    if (type.value.is_string_value()) {
	    	contentType = new String( type.value.string_value(),
	    			                  this.session.getServerEncodingName());
	    }
	    
	    VVIServiceConnection connection = new VVIServiceConnection(
									   this.session);

	    file = connection.getVVI(vvi, contentType,
								 connection.getLaunchMode(launchType), deleteIfExists);	    
	}

	catch (Exception ex) {
	    IMANException exception = new IMANException(ex);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);

	    throw exception;
	}

	if (Journal.assertActive()) {
	    Journal.returnValue("VMU Launch File",file);		
	    Journal.endMethod();			
	}
   
	return file;
    }

	/**
	 * Convenience method -
	 * Generates VIS VVI .vvi launching file from a plmxml file held in a
	 * transient ticket on the server, using the default revision rule.
	 * 
	 * @param component - Component to generate VVI for
	 * @param bObj - BOM window to apply the VVI to
	 * @param plmxmlName - name of the plmxml file on the server
	 * @param launchType - launch mode passed to the VVI service connection
	 * @param fileType - type of the plmxml file ("text" or binary)
	 * @throws IMANException - if problems occur
	 */
	public File generateVMUFileFromPlmxml(
				      IMANComponent component,
				      IMANComponentBOMWindow bObj,
				      String plmxmlName,
				      String launchType,
				      String fileType)
    throws IMANException
	{
	File file = null;
	boolean deleteIfExists = true;

	// component tags
	uidSeqValue_u comp_tags = new uidSeqValue_u();
	uidValue_u revRuleUidValue = new uidValue_u();
	uidValue_u windowTagValue = new uidValue_u();

	// download the plmxml file on to the client
	File interopTransientFile = getInteropTransientFile (   plmxmlName, fileType  );

	stringValue_u uFileName = new stringValue_u();
	uFileName.__default();

	// get ids of components			
	String [] compUids = new String[1];
	// The window uid is the only component uid sent, as in the BOM-line path of
	// generateVMULaunchFile.
	compUids[0] = bObj.getUid();

	if (compUids != null) {
	    try {
		comp_tags.seqValue(SequenceHelper.toByteSequenceArray(compUids, session.getServerEncodingName()));
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}

	// revision rule - always the default rule
	String revisionRuleUid = null;
	// The default revision rule is always used here; a null uid leaves the union unset.
	revisionRuleUid = ((IMANComponentRevisionRuleType ) session.getTypeComponent( "RevisionRule" )).getDefaultRule().uid;
	if (revisionRuleUid != null) {
	    try {
		revRuleUidValue.uid_value(revisionRuleUid.getBytes(session.getServerEncodingName()));
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}

	try {
		// The server receives the absolute path of the client-side download, not plmxmlName.
		uFileName.string_value(interopTransientFile.getAbsolutePath().getBytes(session.getServerEncodingName()));			

	    if (bObj != null) {
		windowTagValue.uid_value(bObj.getUid().getBytes(session.getServerEncodingName()));		

	    }

	    // send it off to Interop Service, returning the .vvi text
            stringSeqValue_uHolder uids = new stringSeqValue_uHolder();
                stringValue_uHolder type = new stringValue_uHolder();
            try
            {
			interopServiceStub.getInfoForVvi( comp_tags, // components
											revRuleUidValue, // revision rule
											uFileName, // plmxml file
											windowTagValue, // window

											uids, // big array of strings
											type);// string indicating type
            } 
            catch (Exception e) 
        {
		        throw new IMANException(e);
            }

        String [] vvi = SequenceHelper.toStringArray(uids, session.getServerEncodingName());
        
        String contentType = null;                                  
            if (type.value.is_string_value()) 
            {
                contentType = new String( type.value.string_value(),
                        this.session.getServerEncodingName());
            }

                VVIServiceConnection connection = new VVIServiceConnection(
                										this.session);

                file = connection.getVVI(vvi, contentType,
                                                                                 connection.getLaunchMode(launchType), deleteIfExists);
            
	}
	catch(UnsupportedEncodingException use)
	{
		// If the server encoding is unsupported, the error is printed and null is returned instead
		// of a file.
		use.printStackTrace();
	}

	return file;
    }

	/**
	 * Generates IMAN PLMXML files from a BOMWindow and BOM Lines.
	 *
	 * @param bomWin BOM Window object
	 * @param flags an integer with any combination of interop action bits, e.g.
	 * 			0x0001 - no descendants
	 * 			0x0002 - no direct parents
	 * 
	 * @param presetName a String containing a valid PLMXML preset name
	 * @param lines an array of BOM Lines to issue the command to generate PLMXML on

	 * @throws IMANException - if problems occur
	 */
	public File generatePlmxmlFileFromBom(IMANComponentBOMWindow bomWin,
						 int flags, String presetName, 
						 IMANComponentBOMLine []lines)
	throws IMANException
	{

	if (Journal.assertActive()) {
	    Journal.startMethod("IMANInteropService.generatePlmxmlFromBom");
	    Journal.parameterIn(bomWin);
	    Journal.parameterIn(flags);		
	    Journal.parameterIn(presetName);		
	    Journal.parameterArrayIn(lines);
	    Journal.endParameter();
	}

	// get ids of components			
	String [] components = new String[lines.length];
	for (int i = 0; i < lines.length; i++) {
	    components[i] = lines[i].getUid();

	    if (Debug.isOn ())
	    {
		Debug.println ("    [" + i + "] component tag " + 
			       components [i] + ", name [" + 
			       lines [i].toString () + 
			       "], IMAN Type [" +
			       lines [i].getType () + "]");
	    }
	}

	// local stuff to pass to interop
	uidSeqValue_u components_tag = new uidSeqValue_u();
	stringValue_u builder_tag = new stringValue_u();
	// Stays in its default branch when presetName is null or empty, so the server then gets no
	// builder name.
	builder_tag.__default();
	
	try{ 
	    // As in generatePlmxmlforDataset, an empty lines array leaves components_tag without a
	    // value.
	    if (components != null && components.length > 0) {
		components_tag.seqValue(SequenceHelper.toByteSequenceArray(components, session.getServerEncodingName()));
	    }

	    if (presetName!= null && presetName.length() > 0) {
	    	builder_tag.string_value(presetName.getBytes(session.getServerEncodingName()));
		}


		byteSeq_tHolder fileTypeHolder = new byteSeq_tHolder();
        byteSeq_tHolder filenameHolder = new byteSeq_tHolder();

	    interopServiceStub.generatePlmxmlFromBom(
		       bomWin.getUid().getBytes(session.getServerEncodingName()), // tag for window 
		       components_tag, // components  
		       flags, // actions 
		       builder_tag, 
		       filenameHolder,
		       fileTypeHolder);
            
			String fileName   = SequenceHelper.toString(filenameHolder, session.getServerEncodingName());
			String fileType   = SequenceHelper.toString(fileTypeHolder.value, session.getServerEncodingName());

			//download the file on to the client
			return getInteropTransientFile (   fileName, fileType  );
	    
	}

	catch (Exception ex) {
	    throw new IMANException(ex);
	}
    }
    

	/**
	 * @param plmxmlFileName -  a file name holding the plmxml
	 * @param fileType - "text" for text files, anything else is treated as binary
     */


	public File getInteropTransientFile  (  
	                                          String plmxmlFileName,
	                                          String fileType)
	throws IMANException
	{                                             
			try {	
			// The file can only be fetched through an FCC transient ticket, so without FCC the
			// method fails at once with the "noFCC" registry message.
			if (FmsFileCacheProxy.isFccEnabled() != true) {
				Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				// if no FCC then we can't do anything
				// need to piggyback off of FCC transient service to get file (nec. to get fmsticket)
				IMANException e =    new IMANException(
				                     reg.getString("noFCC") );
				if (Journal.assertActive())
				{
				    Journal.printStackTrace(e);
				}
				throw e;    
			}
			
			TransientTicketInfo [] info = new TransientTicketInfo[1];
			int speed = 0;
			// "text" in any letter case selects SS_TEXT; any other value selects SS_BINARY. Both
			// tickets are requested with SS_READ, and the two branches differ only in that mode.
			if (fileType.equalsIgnoreCase("text"))
			{
				speed = SS_TEXT;
				info[0] = new TransientTicketInfo(
					SS_READ, 
					speed, 
					FmsFileCacheProxy.getTransientServerMode(), 										
					true, 
					plmxmlFileName, 
					null   									
				);				
			}
			else
			{
				speed = SS_BINARY;
				info[0] = new TransientTicketInfo(
					SS_READ, 
					speed, 
					FmsFileCacheProxy.getTransientServerMode(), 										
					true, 
					plmxmlFileName, 
					null   									
				);
			} 

			// get the transient ticket, deal only with the first one and register it
			String ticket = FmsFileCacheProxy.RegisterTicket(
					IMANComponentImanFileType.getTransientFileTickets(session, info)[0]);

			// the last path element is the file name
			String baseName = null;
			// A forward slash takes precedence: if the name has one, only "/" splits it, so
			// "dir/sub/part.plmxml" gives "part.plmxml" even when backslashes are also present.
			// StringTokenizer skips empty tokens, so a trailing separator yields the last
			// non-empty element.
			if (plmxmlFileName.indexOf("/") >= 0)
			{
				StringTokenizer tokenizer = new StringTokenizer(plmxmlFileName, "/");
				while (tokenizer.hasMoreTokens())
				{
					baseName = tokenizer.nextToken();
				}
			}
			else if (plmxmlFileName.indexOf("\\") >= 0)
			{
				StringTokenizer tokenizer = new StringTokenizer(plmxmlFileName, "\\");
				while (tokenizer.hasMoreTokens())
				{
					baseName = tokenizer.nextToken();
				}
			}
			else
			{
				baseName = plmxmlFileName;
			}

			// long plmxml names are shortened to their first seven characters
			String localName;
			// Long names are cut to their first seven characters plus the extension.
			// "assembly_top.plmxml" has ".plmxml" at index 12, so it is saved as "assembl.plmxml".
			// "abc.plmxml" (index 3) and names without ".plmxml" (index -1) keep their base name.
			if (baseName.indexOf(".plmxml") > 7)
			{
				localName = baseName.substring(0, 7) + ".plmxml";
			}
			else
			{
				localName = baseName;
			}

			return FmsFileCacheProxy.DownLoadTransientFile (
	                                "IMD", // orig file name
	                                null, // file class
	                                null, // property
	                                ticket, //ticket
	                                null, // dataset type name
	                                localName); // named ref 
		} 
		 catch (Exception ex)
		 {
			throw new IMANException(ex);            
		}
		}

    public boolean isValidInteropVersion(String requestedType)
	throws IMANException
    {
        boolean valid = false;
        int vmuVersion = 0;
                    
        if (session != null) 
        {
            // Only "VMU" is recognised; any other type, or a null session, gives false.
            if(requestedType.equals("VMU"))
            {
                try
                {
                    String pref_version = session.getPreferenceService().
                        getString(IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version" );

                    if ( pref_version != null ) 
                    {
                        if (pref_version.length() > 0)
                        {
                            // A non-numeric preference throws NumberFormatException, which the
                            // catch below does not handle, so it reaches the caller unchecked. An
                            // unset or empty preference leaves version 0, which is never valid.
                            vmuVersion = (new Integer(pref_version)).intValue();
                        }
                    }
                    // 3D product structure needs at least version 5
                    if(vmuVersion >= IMANInteropService.VIS_VVI_3D_PROD_STRUCT_MIN_VERSION)
                    {
                        valid = true;
                    }
                } 
                catch (IMANException e)
                {
                    throw new IMANException(e);
                }
                    
            }
        }
            
        return valid;
        
    }

	public boolean usePlmxmlInterop()
	throws IMANException
	{
		boolean retval = false;
		 // check the cached preference

		if (session != null)
		{
			try
			{
				// The preference is cached in a static field, so it is read once and then shared
				// by every instance and session in the JVM. An empty value stays cached as "" and
				// is never read again; the result is then false.
				if ( prefNXInterop == null )
				{
					prefNXInterop = session.getPreferenceService().getString
								(
						IMANPreferenceService.IMAN_preference_user, "NX_Interop_Type" );
				}

		        if ( prefNXInterop != null )  
		        {
					if ( prefNXInterop.length() > 0 && 
								prefNXInterop.equalsIgnoreCase("plmxml") )
	        				retval = true;

		        }

			}
			catch(IMANException e)
			{
				throw new IMANException(e);
			}
		}

		return retval;
	}


	public void overrideNXInteropType (    String    nx_NXInteropType    )
	{
		// The field is static, so the override applies to every instance. Within this class only
		// getResetNXInteropType reads it; usePlmxmlInterop does not consult it.
		IMANInteropService.resetNXInteropeType = nx_NXInteropType;
	}
	
	public String getResetNXInteropType ()
	{
		return IMANInteropService.resetNXInteropeType;		
	}

	/**
	 *  Tells whether the service is suspendable.
	 * @return true, if the services implementing the InterfaceIMANService can be suspended.
	 */
	public boolean isSessionSuspendable()
	{
		return true;
	}
	
	/**
	 *  This will be called when the session is resumed.
	 * Used to resume the service and initilize the stubs.
	 */
	public void sessionResumed() 
		throws Exception
	{

		try
    	{
			// check in the cache for the service stub 
			ObjectReference objRef = session.getCachedServiceStub(KEY);
	
			// if the service is already cached create a stub for it.
			if (objRef != null)
	    	{
				interopServiceStub = ICCTInteropServiceHelper.narrow(session, objRef);
			}
			// else query the teamcenter for the service.
			else
			{
				 ObjectReferenceHolder serviceReference = new ObjectReferenceHolder();
	
				 session.getSessionStub().getService(KEY, serviceReference);
	
				 interopServiceStub = ICCTInteropServiceHelper.narrow(serviceReference.value);
			}
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}		
	}
	
	/**
	 *  This will be called before the session is suspended.
	 */
	public void sessionBeingSuspended() 	
	{
		// nothing to do before suspension
	}
	
	/**
	 *  This will be called after the session has been suspended.
	 * Releases the service stub.
	 */
	public void sessionSuspended() 
		throws Exception
	{
		// After this, every stub call fails with NullPointerException until sessionResumed sets
		// the stub again.
		interopServiceStub = null;		
	}

	
}
