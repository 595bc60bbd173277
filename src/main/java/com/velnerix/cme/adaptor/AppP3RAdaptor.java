/*
 * Exports BOM, BOP, BOS and ME configuration lines from an IMAN session into a connection
 * directory as dataset files plus an XML descriptor (.ixf) for the P3R client, and imports edited
 * files and structure back. newSession or openSession set up myBOMWindow, currentDir and the
 * AdaptorP3RSession, which maps each ERS string to its exported files and time stamps.
 * AdaptorExportInfo picks files by load objective, checks them out and writes the ixf. commit
 * walks the root ixf recursively through importBOMLine, then saves the window. saveSession and
 * deleteSession keep or drop the session file in a WPPSession dataset, and handled errors collect
 * in statusReport.
 */
package com.velnerix.cme.adaptor;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindow;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindowType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppP3RAdaptor implements InterfaceAdaptor
{
    /**
     * Connection directory of the session. newSession starts from the preferred root directory and
     * then replaces it with a fresh WPPSession<n> subfolder, while openSession sets it to the
     * restored directory. Exported files, ixf files and bare file names passed to commit are all
     * resolved against it.
     */
    private String currentDir = "";	
    private AIFDesktop parent = null;
    /**
     * Session bookkeeping shared by every export and import step: ERS strings, their ixf paths,
     * exported files, stamps and checked-out components. It is null until newSession or
     * openSession succeeds, and deleteSession resets it to null.
     */
    private AdaptorP3RSession adaptorSession = null;
    private IMANSession imanSession = null;
    private AbstractAIFUIApplication app = null;
    /**
     * Working structure window that exports start from and that commit saves; it also supplies the
     * revision rule for the helper windows built from it.
     */
    private IMANComponentBOMWindow myBOMWindow = null;
    /**
     * Helper windows created on first need by loadItem (the configuration window also by
     * askChildLine) and then reused; each load replaces their top or source line, so a later load
     * rebinds the same window.
     */
    private IMANComponentBOMWindow dumpingBOMWindow = null;
    private IMANComponentBOPWindow dumpingBOPWindow = null;
    private IMANComponentBOSWindow dumpingBOSWindow = null;
    private IMANComponentMECfgWindow dumpingCFGWindow = null;
    /**
     * Created once and reused by locateItem, which clears its listeners before adding the new one.
     */
    private locateItemDialog locateDialog = null;
    /**
     * Item and configured revision the session datasets are attached to; saveSession and
     * deleteSession recompute the revision from rootItem and the window's revision rule when it is
     * null.
     */
    private IMANComponentItem rootItem = null;
    private IMANComponentItemRevision rootItemRev = null;

    /**
     * Accessors and access control service captured by setOwnerShip. A null accessControlService
     * is what triggers the capture, and askItemAccessibility relies on these values when a line is
     * not modifiable.
     */
    private IMANComponentUser user = null;
    private IMANComponentGroup grp = null;
    private IMANComponentRole role = null;
    private IMANAccessControlService accessControlService = null;
    /**
     * Preferences read once in the constructor, and only when the current application's session is
     * an IMANSession.
     */
    private AdaptorPreference adaptorPref = null;

    /**
     * Shared DOM parser, built on the first commit; importBOMLine and getComponentFromERS parse
     * through it and so depend on commit having created it.
     */
    private DOMParser parser = null;
	
    // record all the errors that Adaptor handled
    private AdaptorP3RReport statusReport = null;
    // reservationService
    private IMANReservationService reservationService = null;

    /**
     * Occurrence ID written for a BOM line without an occurrence object. createCompInfo flags such
     * lines as inherited, and importBOMLine keeps any child line whose ID is listed in the ixf.
     */
    private static final String INHERITED_LINE_COMP_ID = "0";

    /**
     * Values and attribute name of the modified flags that constructIXF and createCompInfo write
     * into the ixf.
     */
    private static final String XELEM_VAL_MOD_YES = "yes";
    private static final String XELEM_VAL_MOD_NO = "no";
    private static final String XELEM_ATT_MOD = "modified";

    /**
     * Element and attribute names of the ixf format. constructIXF and createCompInfo write them
     * and importBOMLine reads the same names back, so a change on one side must be made on the
     * other.
     */
    private static final String XELEM_IXF_INFO = "ixfInfo";
    private static final String XELEM_ITEM_NAME ="ItemName";

    // File information
    private static final String XELEM_FILEINFO = "ItemInfo";
    private static final String XELEM_TIME = "Time";

    // Connection Header information
    private static final String XELEM_HEADER = "Header";
    private static final String XELEM_HEADER_CONN = "ConnectionID";

    // File information
    private static final String XELEM_FILE_CONTEXT = "Context";
    private static final String XELEM_FILE_CONTEXT_NAME = "Name";
    private static final String XELEM_FILE_CONTEXT_TYPE = "type";
    private static final String XELEM_COMPONENTS = "Components";
    private static final String XELEM_COMPONENTS_ATT_MOD = "ComponentsMod";

    // Component information
    private static final String XELEM_COMPONENT = "Comp";
    private static final String XELEM_COMPONENT_FILE_SPEC = "FileSpec";
    private static final String XELEM_COMPONENT_COMPINFO = "OccInfo";
    private static final String XELEM_COMPONENT_COMPINFO_QTY = "Quantity";
    private static final String XELEM_COMPONENT_COMPINFO_SEQ = "Sequence";
    private static final String XELEM_COMPONENT_COMPINFO_XFORM = "Xform";
    private static final String XELEM_COMPONENT_COMPINFO_OCCNAME = "OccName";
    private static final String XELEM_COMPONENT_COMPINFO_APPID="AppID";
    private static final String XELEM_COMPONENT_COMPINFO_OCCOBJID = "OccObjectID";
    private static final String XELEM_COMPONENT_COMPINFO_OCCTYPE="OccType";
    private static final String XELEM_COMPONENT_COMPINFO_LOADCOMPID = "LoadCompID";
    private static final String XELEM_COMPONENT_ERS = "ExternalRef";
    //relation information
    private static final String XELEM_RELATIONS = "Relations";
    private static final String XELEM_RELATIONS_ATT_MOD = "RelationsMod";
    private static final String XELEM_RELATION = "Relation";
    private static final String XELEM_RELATION_FILE_SPEC = "FileSpec";

    private static final String XELEM_ERS = "ExternalRef";
    private static final String XELEM_IXF_FILESPEC = "IXFFileSpec";

    // Attribute
    private static final String XELEM_ATTR_BLANKED = "blocked";
    /**
     * Values of the access attribute; importBOMLine treats anything but the writable value as
     * blocking. The unreadable value is the same string as XELEM_ATTR_BLANKED, which is used as an
     * attribute name rather than a value.
     */
    private static final String XELEM_ATTR_ACCESS = "access";
    private static final String XELEM_ATTR_ACCESS_READABLE = "read";
    private static final String XELEM_ATTR_ACCESS_UNREADABLE = "blocked";
    private static final String XELEM_ATTR_ACCESS_WRITABLE = "write";
    private static final String XELEM_ATTR_COMP_INHERITED = "inherited";
	
    // Connection root directory
    private final static String WPP_CONNECTION_DIR = "WPP_connection_directory";
    // Available objectives for WPP load
    private final static String WPP_LOAD_OBJECTIVES = "WPP_load_objectives";

    /**
     * create AppP3RAdaptor and get ready for the Adaptor session.
     * 
     * @param	parent	pointer to AIFDesktop
     */
    public AppP3RAdaptor(AIFDesktop parent) throws AdaptorException
    {
	// The IMAN session is taken only from a current application whose session is an IMANSession.
	// Otherwise imanSession and adaptorPref stay null, isConnectedToIman reports false, and
	// commit, locateItem, loadItem and askOccTypes throw their No IMAN Session error.
	try
	{
	    this.parent = parent;
	    this.app = this.parent.getCurrentApplication();
	    if (this.app != null)
	    {
		AbstractAIFSession session = this.app.getSession();
		if (session != null && session instanceof IMANSession)
		{
		    this.imanSession = (IMANSession)this.app.getSession();
		}
	    }

	    if (this.imanSession != null)
	    {
		// Built here, after imanSession is set, because AdaptorPreference reads its preferences
		// through the outer instance's session.
		this.adaptorPref = new AdaptorPreference(this.imanSession);
	    }
	}
		
	catch (IMANException ie)
	{
	    System.out.println("Exception in AppP3RAdaptor:creator");
	    ie.printStackTrace();
	    throw new AdaptorException (ie);
	}
    }

    /**
     * create a new Adaptor session based on the input object
     * 
     * @param	object	The exact type of the Object could be one of the following:
     * 		1. IMANComponentBOMLine
     * 		2. IMANComponentItem
     * 		3. IMANComponentItemRevision
     * 		4. String (ERS string)
     * @return   rootFiles	the root files that need to be loaded into P3R
     * 
     */
    public String [] newSession(Object object) throws AdaptorException
    {
	IMANComponentBOMLine loadingLine = null;
	IMANComponentBOMLine childLine = null;
	IMANComponentBOMLine parentLine = null;
	// Index 0 holds the exported primary file and index 1 the ixf path; both stay empty when no
	// line can be loaded.
	String[] rootFiles = new String [] {"", ""};
	IMANComponentRevisionRule revRule = null;

	IMANComponentItem sourceItem = null;
	IMANComponentItemRevision sourceRev = null;
	IMANComponentBOMWindow sourceWindow = null;
	IMANComponentBOMWindow parentWindow = null;
		
	// Errors reported by an earlier call are dropped so that askHandledErrors reflects this call
	// only.
	if (this.statusReport != null)
	    this.statusReport.clearErrors();

	// determine the type of the object
	// and create the first line of the BOMWindow
	try
	{
	    // A selected line brings its own window, and that window decides below what kind of
	    // working window is built; item, revision and ERS inputs leave sourceWindow null.
	    if (object instanceof IMANComponentBOMLine)
	    {
		childLine = (IMANComponentBOMLine)object;
		sourceWindow = childLine.window();
		sourceItem = childLine.getItem();
		sourceRev = childLine.getItemRevision();

		// retrieve variant rule from the source bomline
		sourceWindow.askVariantRule();

		// retrieve RevisionRule from the source bomline
		revRule = (IMANComponentRevisionRule)sourceWindow.getReferenceProperty("revision_rule");
	    }
	    else if (object instanceof IMANComponentItem)
	    {
		sourceItem = (IMANComponentItem)object;
				
	    }
	    else if (object instanceof IMANComponentItemRevision)
	    {
		sourceRev = (IMANComponentItemRevision)object;
		sourceItem = sourceRev.getItem();
	    }
	    else if (object instanceof String)
	    {
		// An ERS string is reduced to its item ID; when that yields null, sourceItem stays null.
		String itemID = AdaptorCommonMthds.getItemIDFromERS((String)object);
		if (itemID != null)
		    sourceItem = (IMANComponentItem)this.imanSession.stringToComponent(itemID);
	    }
	    else
	    {
		String[] msg = new String[2];
		msg[0] = "Wrong input to start a new Adaptor session!";
		msg[1] = "Only following object types are allowed:\nString\nIMANComponentItem\nIMANComponentBOMLine";
		throw new AdaptorException(msg);
	    }

	    if (revRule == null)
	    {
		IMANComponentRevisionRuleType pRule = (IMANComponentRevisionRuleType)this.imanSession.getTypeComponent("RevisionRule");
		revRule = pRule.getDefaultRule();
	    }

	    // Construct the MyBomWindow
	    if ( sourceWindow != null && sourceWindow instanceof IMANComponentBOPWindow)
	    {
		// Lines of a BOP window are exported through a new BOS window built with the source
		// window's variant and revision rules. The selected line becomes its source line, and the
		// BOP window is kept as the parent for the session.
		parentWindow = sourceWindow;
		this.myBOMWindow = createWindowByType("BOSWindow", sourceWindow);
		loadingLine = ((IMANComponentBOSWindow)this.myBOMWindow).setSourceLine( childLine);
		parentLine = childLine;
	    }
	    else if ( sourceWindow != null && sourceWindow instanceof IMANComponentBOSWindow)
	    {
		// For a BOS source the window is duplicated. Inside the MPP application, the first main
		// selection of the Process view becomes the source line. Any failure there clears
		// parentWindow, and the top line then falls back to the source revision.
		this.myBOMWindow = duplicateWindow(sourceWindow);
		// In BOS case, should set Root as Process if possible
		try
		{
		    IMANComponentBOMLine bLine = null;
		    if ( this.app instanceof MPPApplication)
		    {
			InterfaceAIFComponent [] activeBomComps = ((MPPApplication)this.app).getMainSelection("Process");
			if ( activeBomComps != null)
			    bLine = (IMANComponentBOMLine)activeBomComps[0];
		    }

		    if ( bLine != null)
		    {
			parentWindow = bLine.window();
			loadingLine = ((IMANComponentBOSWindow)this.myBOMWindow).setSourceLine( bLine);
			parentLine = bLine;
		    }
		}
		catch ( IMANException ie)
		{
		    parentWindow = null;
		}

		if (loadingLine == null)
		{
		    loadingLine = this.myBOMWindow.setWindowTopLine(
			null, sourceRev, null, null);
		}
	    }
	    else
	    {
		// Item, revision and ERS inputs reach here with sourceWindow null, so duplicateWindow
		// builds a new BOMWindow under the default revision rule. When only the item is known, the
		// revision configured for the top line is read back, so sourceRev is set for the dataset
		// lookup and ownership below.
		this.myBOMWindow = duplicateWindow(sourceWindow);
		if (sourceRev != null)
		    loadingLine = this.myBOMWindow.setWindowTopLine(
			null, sourceRev, null, null);
		else
		{
		    loadingLine = this.myBOMWindow.setWindowTopLine(
			sourceItem, sourceRev, null, null);
		    sourceRev = loadingLine.getItemRevision();
		}
	    }

	    // Variants are shown unless the window's show_unconfigured_variants property is true; a
	    // missing property or a lookup failure counts as false.
	    boolean prefValue = false;
	    try
	    {
		IMANProperty propObj = this.myBOMWindow.getIMANProperty("show_unconfigured_variants");
		if (propObj != null)
		    prefValue = propObj.getLogicalValue();
	    }
	    catch (IMANException ie) {}

	    if (!prefValue)
		this.myBOMWindow.showVariants();

	    // Display all unconfigured occurrences
	    if (!this.myBOMWindow.showsUnconfiguredOccs())
		this.myBOMWindow.showUnconfiguredOccs(true);
	    // Packed first-level children are unpacked so that every occurrence appears as its own
	    // line in the export.
	    this.showAllChildren(loadingLine);

	    // Set the ownership information
	    if (this.accessControlService == null)
		this.setOwnerShip((IMANComponent)sourceRev);

	    // Open or create the conneciton directory for export the files
	    this.currentDir = this.adaptorPref.getConnectionRootDir();

	    // Get the connection directory names already stored in session datasets
	    Vector oldDirNames = new Vector(5);
	    // Folder names recorded in the revision's WPPSession datasets count as taken even if the
	    // folder is gone locally. Each recorded file name contributes the text before its first
	    // dot, e.g. WPPSession3.session gives WPPSession3.
	    IMANComponentDataset [] datasetComps = null;
	    datasetComps = getDatasets(sourceRev, "WPPSession");

	    for ( int i = 0; i< datasetComps.length; i++)
	    {
		IMANComponentDataset tmpDataset = datasetComps[i];
		if ( tmpDataset == null)
		    continue;
				
		String [] fileNames = tmpDataset.getFileNames("WPPSessionFile");
		for ( int j = 0; j< fileNames.length; j++)
		{
		    String tmpName = fileNames[j];
		    if ( tmpName == null)
			continue;
		    String oldConDir = tmpName.substring(0, tmpName.indexOf('.'));
		    oldDirNames.add(oldConDir);
		}
	    }
			
	    // Find a connection directory which is not exist
	    int count = 0;
	    // Picks the first WPPSession<n>, counting up from 0, that neither exists in the root
	    // directory nor is recorded. For example, with WPPSession0 on disk and WPPSession1
	    // recorded, WPPSession2 is chosen, and oneFile holds that choice after the loop.
	    boolean finding = true;
	    File oneFile = null;
	    while ( finding)
	    {
		String tmpFileName = "WPPSession" + count;
		oneFile = new File(this.currentDir, tmpFileName);
		if ( oneFile.exists() == false &&
				oldDirNames.contains(tmpFileName) == false)
		    finding = false;
		count ++;
	    }
	    if ( oneFile.exists() == false)
		oneFile.mkdirs();

	    // From here on currentDir is the session's own subfolder, where every later export lands.
	    this.currentDir = oneFile.toString();
			
	    // create the Adaptor session
	    this.adaptorSession = new AdaptorP3RSession(this.app, this.currentDir,
		this.myBOMWindow);
	    // The root item's object string is stored so that openSession can find the root item again
	    // and commit can build dataset names from it.
	    this.adaptorSession.setRootItemID(sourceItem.getObjectString());
	    if ( parentWindow != null)
		this.adaptorSession.setParentWindow(parentWindow, parentLine);

	    // A fresh report is created for each new session, replacing any earlier one.
	    this.statusReport = new AdaptorP3RReport();
							
	    if (loadingLine != null)
	    {
		    // The top line is exported with the WPP_load_wpp objective. Its primary file and ixf
		    // path become the session's root files, which commit reads back.
		    rootFiles = exportBOMLine(loadingLine, "WPP_load_wpp");
	    }
	    this.adaptorSession.setRootFiles(rootFiles);

	    // The root item and revision are recorded only after the export has succeeded.
	    this.rootItem = sourceItem;
	    this.rootItemRev = sourceRev;
	}
	catch (Exception e)
	{
	    // Every failure, including the input type error above, is rethrown wrapped in an
	    // AdaptorException.
	    System.out.println("Exception in AppP3RAdaptor:newSession");
	    e.printStackTrace();
	    throw new AdaptorException (e);
	}
	return rootFiles;
    }

    /**
     * open an Adaptor session with an existing session file
     * 
     * @param	sessionPath	the session file or the directory that contains it
     * @return   rootFiles	the root files that need to be loaded into P3R
     * 
     */
    public String[] openSession(String sessionPath) throws AdaptorException
    {
	// Stays null when no session file is found, which is how callers see that nothing was opened.
	String [] rootFiles = null;
	String connectionDir = "";
	File sessionFile = null;
		
	if (this.statusReport != null)
	    this.statusReport.clearErrors();

	// search session file under the input directory and open session
	// using the file
	if ( sessionPath == null || sessionPath.equals(""))
	{
	}
	else
	{
	    // A directory is searched for its first entry whose extension is session in any letter
	    // case, and that directory becomes the connection directory. A file path must carry that
	    // extension itself, and its parent becomes the connection directory. A name whose only dot
	    // is its first character, such as .session, is not accepted.
	    File tmpFile = new File(sessionPath);
	    if (tmpFile.isDirectory())
	    {
		String [] fileNames = tmpFile.list();
		if ( fileNames != null)
		{
		    for ( int i=0; i< fileNames.length; i++)
		    {
			int dotIndex = fileNames[i].lastIndexOf('.');
			if ( dotIndex > 0 && dotIndex < fileNames[i].length() )
			{
			    String tmpExt = fileNames[i].substring(dotIndex+1);
			    if ( tmpExt.toLowerCase().equals("session"))
			    {
				connectionDir = sessionPath;
				sessionFile = new File(connectionDir,
					fileNames[i]);
				break;
			    }
			}
		    }
		}
	    }
	    else
	    {
		int dotIndex = sessionPath.lastIndexOf('.');
		if ( dotIndex > 0 && dotIndex < sessionPath.length() )
		{
		    String tmpExt = sessionPath.substring(dotIndex+1);
		    if ( tmpExt.toLowerCase().equals("session"))
		    {
			sessionFile = tmpFile;
			connectionDir = sessionFile.getParent();
		    }
		}
	    }
	}

	// Open session based on the session file is created
	if ( sessionFile != null && sessionFile.exists())
	{
	    try
	    {
		// The session restores its file and ERS records in either case, but the working window,
		// root item and revision are rebuilt only with a live IMAN connection.
		boolean connectedToIman = this.isConnectedToIman();
		this.adaptorSession = new AdaptorP3RSession(this.imanSession,
			connectionDir);
		String sessionStr = sessionFile.getAbsolutePath();
		this.adaptorSession.restoreSession(sessionStr, connectedToIman);
		this.currentDir = connectionDir;
		rootFiles = this.adaptorSession.getRootFiles();
		if ( connectedToIman)
		{
		    // The root revision is the one the restored window's revision rule selects now, which
		    // can differ from the revision the session was saved against.
		    this.myBOMWindow = this.adaptorSession.getMyBOMWindow();
		    IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)
			this.myBOMWindow.getReferenceProperty("revision_rule");

		    String itemID = this.adaptorSession.getRootItemID();
		    this.rootItem = (IMANComponentItem)this.imanSession.stringToComponent(itemID);
		    this.rootItemRev = this.rootItem.getConfiguredItemRevision(revRule);

		    // Set the ownership information
		    if (this.accessControlService == null)
			this.setOwnerShip((IMANComponent)this.rootItem);
		}
	    }
	    catch (Exception e)
	    {
		System.out.println("Exception in AppP3RAdaptor:openSession");
		e.printStackTrace();
		throw new AdaptorException (e);
	    }
	}
	else
	{
	    // A missing session file is reported in a message box rather than as an exception, and the
	    // method returns null.
	    Registry reg = Registry.getRegistry(this);
	    MessageBox.post(this.parent,
		    reg.getString("AdaptorNoSessionFile.MESSAGE"),
		    reg.getString("AdaptorNoSessionFile.TITLE"),
		    MessageBox.ERROR);
	}
	return rootFiles;
    }

    /**
     * Open an Adaptor session with a saved session in the form of
     * a session IMANComponentDataset.
     * 
     * @param	dataset	the IMANComponentDataset which contains the
     * session information
     * @return   rootFiles	the root files that need to be loaded into P3R
     * 
     */
    public String [] openSession(IMANComponentDataset dataset) throws AdaptorException
    {
	String [] rootFiles = null;

	try
	{
	    // search for the session file in the dataset and
	    // open the session with the first session file found
	    String [] fileNames = dataset.getFileNames("WPPSessionFile");
	    // A dataset without a session file is reported in a message box, and null is returned.
	    if ( fileNames.length <= 0)
	    {
		Registry reg = Registry.getRegistry(this);
		MessageBox.post(this.parent,
			reg.getString("AdaptorNoSessionFile.MESSAGE"),
			reg.getString("AdaptorNoSessionFile.TITLE"),
			MessageBox.ERROR);
		return rootFiles;
	    }
	    // The session file is first fetched into the dataset's working directory only to read
	    // which connection directory it belongs to. It is then fetched again into that directory,
	    // created if needed, and opened by path, so the string overload takes that directory as
	    // the connection directory.
	    String tmpPath = dataset.getWorkingDir();
	    File tmpFile = dataset.getFile("WPPSessionFile",
		fileNames[0], tmpPath);
	    String connectionPath = AdaptorP3RSession.getConnectionDirFromFile(tmpFile);

	    File conDir = new File(connectionPath);
	    if ( !conDir.exists())
		conDir.mkdirs();

	    tmpFile = dataset.getFile("WPPSessionFile",
		fileNames[0], connectionPath);
	    rootFiles = openSession(tmpFile.getPath());
	}
	catch ( Exception e)
	{
	    System.out.println("Exception in AppP3RAdaptor:openSession");
	    e.printStackTrace();
	    throw new AdaptorException (e);
	}
	return rootFiles;
    }

    /**
     * delete all the session files and the connection directory
     * 
     * @return	true if everything is cleaned up
     * 
     */
    public boolean deleteSession () throws AdaptorException
    {
	try
	{
	    if (this.statusReport != null)
		this.statusReport.clearErrors();
			
	    // Only the direct entries of the connection directory are deleted, then the directory
	    // itself; the return values of File.delete are ignored, so the method reports true either
	    // way.
	    File tempFolder=new File(this.currentDir);
	    File [] files = tempFolder.listFiles();
	    if ( files != null)
	    {
		for ( int i = 0; i< files.length; i++)
		{
		    files[i].delete();
		}
	    }

	    if ( tempFolder.exists())
		tempFolder.delete();
			
	    // remove the session dataset
	    if ( this.isConnectedToIman())
	    {
		// Every component reserved through checkOut during this session is released in one call
		// before the session dataset is removed.
		IMANComponent [] compList = this.adaptorSession.getCheckedOutComponents();

		if ( this.reservationService == null)
		    this.reservationService = this.imanSession.getReservationService();
		this.reservationService.unreserve( compList);

		// Delete the corresponding connection dataset
		if ( this.rootItemRev == null)
		{
		    IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)
			this.myBOMWindow.getReferenceProperty("revision_rule");
		    this.rootItemRev = this.rootItem.getConfiguredItemRevision(revRule);
		}

		// The session dataset is the WPPSession dataset of the root revision that holds a file
		// with the session file's name. It is detached with the relation type the preferences give
		// for WPPSession and then deleted; with no match, nothing is removed.
		boolean foundMatch = false;
		String sessionPath = this.adaptorSession.getSessionFile();
		File sessionFile = new File(sessionPath);
		String fileName = sessionFile.getName();
		IMANComponentDataset [] datasetComps = null;
		datasetComps = this.getDatasets(this.rootItemRev, "WPPSession");
		IMANComponentDataset dataset = null;
		for ( int i = 0; i< datasetComps.length && foundMatch == false; i++)
		{
		    IMANComponentDataset tmpDataset = datasetComps[i];
		    if ( tmpDataset == null)
			continue;

		    String [] fileNames = tmpDataset.getFileNames("WPPSessionFile");
		    for ( int j = 0; j< fileNames.length && foundMatch == false; j++)
		    {
			if ( fileName.equals(fileNames[j]))
			{
			    dataset = tmpDataset;
			    foundMatch = true;
			}
		    }
		}

		if ( dataset != null)
		{
		    this.rootItemRev.remove(
			this.adaptorPref.getDatasetRelationType("WPPSession"),
			dataset);
		    dataset.delete();
		}
	    }

	    // reinitialize all the global variables
	    this.currentDir = "";
	    // Clearing the ownership fields makes the next newSession capture user, group and role
	    // again. statusReport, parser, the helper windows and the locate dialog are kept.
	    this.adaptorSession = null;
	    this.myBOMWindow = null;
	    this.rootItem = null;
	    this.rootItemRev = null;
	    this.user = null;
	    this.grp = null;
	    this.role = null;
	    this.accessControlService = null;
	}
	catch (Exception e)
	{
	    System.out.println("Exception in AppP3RAdaptor:deleteSession");
	    e.printStackTrace();
	    throw new AdaptorException (e);
	}
	return true;
    }

    /**
     * import the files and the structure of the session back into IMAN
     * and save the BOM window
     * 
     * @param	sessFile	name of the file to be committed, recorded
     * as the root file; if this parameter is a blank String
     * or null, no file name is added to the dataset name
     * @return	true operation succeeds; false if the root ixf file does not exist
     * 
     */
    public boolean commit(String sessFile ) throws AdaptorException
    {
	// rootFiles[1] is the root ixf path recorded by the first export; the method returns false
	// when that file is gone.
	String [] rootFiles = this.adaptorSession.getRootFiles();
	String newConnDir = rootFiles[1];
	boolean isConnected = isConnectedToIman();
		
	if ( isConnected == false)
	{
	    String [] msg = {"No IMAN Session was found!"};				
	    throw new AdaptorException(msg);
	}

	try
	{
	    if ( this.statusReport != null)
		this.statusReport.clearErrors();

	    File dirFile = new File(newConnDir);
	    if ( dirFile.exists() == false)
		return false;

	    // create the parser if necessary
	    if ( this.parser == null)
	    {
		// The parser is built once per adaptor. External general and parameter entities are
		// switched off, so ixf files cannot pull in outside content while they are parsed.
		this.parser = new DOMParser();
		// do not resolve external entities in the ixf files
		this.parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    }

	    // The top line's key is built like an ERS: root item ID, then WPP and WPPFile, then the
	    // session file name when that file exists. E.g. root ID X with a.session in currentDir
	    // gives X%WPP%WPPFile%a.session. A bare name is looked up in currentDir, and a missing or
	    // blank name leaves the trailing %.
	    String datasetName = null;
	    if ( sessFile == null || sessFile.equals("") )
	    {
		datasetName = this.adaptorSession.getRootItemID() + "%WPP" +
		    "%WPPFile" + "%";
	    }
	    else
	    {
		File tmpFile = new File(sessFile);
		if ( sessFile.equals(tmpFile.getName()))
		    tmpFile = new File(this.currentDir, sessFile);

		if ( tmpFile.exists())
		{
		    datasetName = this.adaptorSession.getRootItemID() + "%WPP" +
			"%WPPFile" + "%" +
			tmpFile.getName();
		}
		else
		{
		    datasetName = this.adaptorSession.getRootItemID() + // rootID
			"%WPP" + "%WPPFile" + "%";
		}
	    }

	    // records the ERS strings already imported
	    Vector versionedIDs = new Vector(100);
	    // versionedIDs collects every key imported so far, so a component reached through several
	    // lines is imported only once.
	    IMANComponentBOMLine topLine = this.myBOMWindow.getTopBOMLine();
	    IMANComponent activeComponent = null;
	    try
	    {
		// The session's pending change component is compared with the active change component of
		// the MPP panel; any failure while reading them is ignored and the import goes ahead.
		boolean matched = true;
		IMANComponent pendingComponent = this.adaptorSession.getPendingChangeComponent();
		if ( this.app instanceof MPPApplication)
		{
		    EffectivityChangeControl bcc = ((MPPApplicationPanel) (this.app.getApplicationPanel())).getEffectivityChangeControl();
		    if ( bcc != null)
			activeComponent = bcc.getActiveChangeComponent();
		}
		if ( pendingComponent != activeComponent)
		{
		    matched = false;
		}
	    }
	    catch ( Exception mle)
	    {
	    }

	    // Recursively imports the root ixf and every child ixf it names, updating datasets, child
	    // lines and the session's ERS records.
	    importBOMLine(topLine, datasetName, newConnDir, versionedIDs);

	    // update session parameters
	    rootFiles[0] = sessFile;
	    // The committed session file name replaces the primary file in the root files; it may be
	    // null or blank.
	    this.adaptorSession.setRootFiles(rootFiles);

	    // Save the BOMWindow which updates the UID for all the children
	    // including structure changes
	    this.myBOMWindow.lock();
	    // The unlock sits in finally, so a failed save does not leave the window locked.
	    try
	    {
		this.myBOMWindow.save();
	    }
	    finally
	    {
		this.myBOMWindow.unlock();
	    }
	}
	catch (Exception e)
	{
	    System.out.println("Exception in AppP3RAdaptor:commit");
	    e.printStackTrace();
	    throw new AdaptorException (e);
	}
	return true;
    }

    /**
     * save session information into a session file
     * 
     * @return	saved session file name
     * 
     */
    public String saveSession () throws AdaptorException
    {
	String sessionFile = "" ;

	try 
	{
	    if (this.statusReport != null)
		this.statusReport.clearErrors();
	    boolean isConnected = isConnectedToIman();

	    // The session writes its file into the connection directory and returns the path. The bare
	    // file name is what gets matched against dataset files and returned.
	    String sessionPath = this.adaptorSession.saveSession(isConnected);
	    File saveFile = new File(sessionPath);
	    sessionFile = saveFile.getName();

	    if ( isConnected)
	    {
					
		// When rootItemRev is null, it is configured from the root item by the working window's
		// revision rule.
		if ( this.rootItemRev == null)
		{
		    IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)
			this.myBOMWindow.getReferenceProperty("revision_rule");
		    this.rootItemRev = this.rootItem.getConfiguredItemRevision(revRule);
		}


		// Reuses the WPPSession dataset that already holds a file of this name. Otherwise a new
		// one is created and named after the file stem, e.g. WPPSession2.session gives
		// WPPSession2. A name without a usable dot leaves the name blank, so createDataset
		// generates one.
		boolean foundMatch = false;
		IMANComponentDataset [] datasetComps = null;
		datasetComps = this.getDatasets(this.rootItemRev, "WPPSession");
		IMANComponentDataset dataset = null;
		for ( int i = 0; i< datasetComps.length && foundMatch == false; i++)
		{
		    IMANComponentDataset tmpDataset = datasetComps[i];
		    if ( tmpDataset == null)
			continue;
		
		    String [] tmpFiles = tmpDataset.getFileNames("WPPSessionFile");
		    for ( int j = 0; j< tmpFiles.length && foundMatch == false; j++)
		    {
			if ( sessionFile.equals(tmpFiles[j]))
			{
			    dataset = tmpDataset;
			    foundMatch = true;
			}
		    }
		}

		if ( foundMatch == false)
		{
		    String dsName = "";
		    int dotIndex = sessionFile.lastIndexOf(".");
		    if ( dotIndex > 0 && dotIndex < sessionFile.length() )
		    {
			dsName = sessionFile.substring(0, dotIndex);
		    }

		    dataset = createDataset(this.rootItemRev, "WPPSession",
			dsName, "");
		}


		// Any earlier copy under the same name is removed first, so the dataset keeps a single
		// session file.
		if ( sessionFile.equals("") == false)
		{
		    dataset.removeFiles( new String[] {sessionFile},
			new String[]{"WPPSessionFile"});
		}

		dataset.setFiles(new String[]{sessionPath},
		    new String[]{"Text"},
		    new String[]{"Plain"},
		    new String[]{"WPPSessionFile"},
		    512);
	    }
	}
	catch ( IMANException ie)
	{
	    // IMAN failures are recorded rather than thrown, so the caller still gets the file name
	    // and finds the problem through askHandledErrors; any other failure is rethrown.
	    if ( this.statusReport == null)
		this.statusReport = new AdaptorP3RReport();

	    this.statusReport.recordError(new AdaptorException(ie));
	}
	catch (Exception e)
	{
	    System.out.println("Exception in AppP3RAdaptor:saveSession");
	    e.printStackTrace();
	    throw new AdaptorException (e);
	}

	return sessionFile;
    }

    /**
     * launch a search dialog for an item search
     * 
     * @param	loadObjective	the predefined load objective
     * when the specified P3R client requests the dialog
     * @param	listener	the listener which listens
     * to the selection of the searched item revision
     * 
     * @return	Adaptor used search dialog in a form of
     * AdaptorLocateItem
     * 
     */
    public AdaptorLocateItem locateItem ( String loadObjective,
	ItemSelectionListener listener)
	throws AdaptorException
    {		
	if ( this.isConnectedToIman() == false)
	{
	    String [] msg = {"No IMAN Session was found!"};
	    throw new AdaptorException(msg);
	}

	if (this.statusReport != null)
	    this.statusReport.clearErrors();

	try
	{
	    // An objective not defined in the WPP_load_objectives preference is built from its own
	    // preference keys on first use and cached for later calls.
	    AdaptorLoadObjective loadObj = this.adaptorPref.getLoadObjective(loadObjective);
	    if (loadObj == null)
	    {
		loadObj = new AdaptorLoadObjective(loadObjective);
		this.adaptorPref.setLoadObjective(loadObjective, loadObj);
	    }

	    // Item types default to Item and the class root to blank when the objective's preferences
	    // are absent.
	    String [] itemType = loadObj.itemTypes;
	    String inClassRoot = loadObj.inClassRoot;
			
	    boolean modelObjects = false;
	    // The dialog is created once. On reuse its old listeners are dropped, so only the given
	    // listener hears the next selection.
	    if ( this.locateDialog == null)
		this.locateDialog = new locateItemDialog(this.parent, modelObjects);
	    else
		this.locateDialog.removeAllItemSelectionListener();

	    this.locateDialog.setSelectionObjective(loadObjective, itemType, inClassRoot);
	    this.locateDialog.addItemSelectionListener(listener);
	    this.locateDialog.show();
	}
	catch ( Exception e)
	{
	    System.out.println("Exception in AppP3RAdaptor:locateItem");
	    e.printStackTrace();
	    throw new AdaptorException (e);
	}
	return this.locateDialog;
    }

    /**
     * Load the selected item into P3R.
     * 
     * @param	itemID	the item id string or ERS string
     * @param	loadObjective	the load objective used for the export
     * @return	the filenames of the loading files
     * 
     */
    public String[] loadItem(String itemID, String loadObjective) throws AdaptorException
    {
	IMANComponent comp = null;
	String [] files = null;
	boolean isConnected = isConnectedToIman();
		
	if ( isConnected == false)
	{
	    String [] msg = {"No IMAN Session was found!"};
	    throw new AdaptorException(msg);
	}

	// Accepts an ERS or a plain ID; when the ERS yields no item ID, the input is used as it
	// stands.
	String compID=AdaptorCommonMthds.getItemIDFromERS(itemID);
	if ( compID == null || compID.equals(""))
	    compID = itemID;
		
	try
	{
	    comp = (IMANComponent)this.imanSession.stringToComponent(compID);
	    IMANComponent prodComp = null;
	    // Processes and operations are first placed in the shared BOP window, and the line of the
	    // BOS window built from it is what gets exported. An input that is neither an item nor a
	    // revision leaves bLine null.
	    if ( comp instanceof IMANComponentMEProcess ||
		comp instanceof IMANComponentMEProcessRevision ||
		comp instanceof IMANComponentMEOP ||
		comp instanceof IMANComponentMEOPRevision)
	    {
		if ( this.dumpingBOPWindow == null)
		{
		    this.dumpingBOPWindow =
			(IMANComponentBOPWindow) createWindowByType("BOPWindow", this.myBOMWindow);
		}

		IMANComponentBOMLine bLine = null;
		if ( comp instanceof IMANComponentItem)
		    bLine = this.dumpingBOPWindow.setWindowTopLine((IMANComponentItem)comp, null, null, null);
		else if ( comp instanceof IMANComponentItemRevision)
		    bLine = this.dumpingBOPWindow.setWindowTopLine(null, (IMANComponentItemRevision)comp, null, null);

		if ( this.dumpingBOSWindow == null)
		{
		    this.dumpingBOSWindow =
			(IMANComponentBOSWindow) createWindowByType("BOSWindow", this.myBOMWindow);
		}

		prodComp = (IMANComponent) this.dumpingBOSWindow.setSourceLine(bLine);
	    }
	    else if ( comp instanceof IMANComponentAppearance ||
		comp instanceof IMANComponentAppearanceGroup)
	    {
		// Appearances and appearance groups go through a shared ME assembly window built with the
		// working window's revision rule; the window's top line for the component is what gets
		// exported.
		if ( this.dumpingCFGWindow == null)
		{
		    IMANComponentMEAssemblyWindowType mewType = (IMANComponentMEAssemblyWindowType)this.imanSession.getTypeComponent("MEAssemblyWindow");
		    IMANComponentRevisionRule rule = (IMANComponentRevisionRule) this.myBOMWindow.getReferenceProperty("revision_rule");
		    this.dumpingCFGWindow = (IMANComponentMECfgWindow) mewType.createMEAssemblyWindow(rule, this.myBOMWindow);

		}

		prodComp = (IMANComponent) ((IMANComponentMEAssemblyWindow)this.dumpingCFGWindow).createTopLine(comp);
	    }
	    else
	    {
		// Anything else becomes the top line of the shared plain BOM window. A component that is
		// neither an item nor a revision leaves prodComp null, and the method then returns null.
		if ( this.dumpingBOMWindow == null)
		{
		    this.dumpingBOMWindow =
			createWindowByType("BOMWindow", this.myBOMWindow);
		}
		if ( comp instanceof IMANComponentItem)
		    prodComp = (IMANComponent)this.dumpingBOMWindow.setWindowTopLine((IMANComponentItem)comp, null, null, null);
		else if ( comp instanceof IMANComponentItemRevision)
		    prodComp = (IMANComponent)this.dumpingBOMWindow.setWindowTopLine(null, (IMANComponentItemRevision)comp, null, null);
	    }

	    if ( prodComp != null)
	    {
		// Exported with the requested objective, which decides which datasets and files go along.
		files = exportBOMLine(prodComp, loadObjective);
	    }
	}
	catch ( Exception e)
	{
	    System.out.println("Exception in AppP3RAdaptor:loadItem"+e);
	    e.printStackTrace();
	    throw new AdaptorException (e);
	}
	return files;
    }

    /**
     * return the list of the occurrence types defined within administration
     * those occurrence types should be available for the component functions
     * within P3R
     * 
     * @return	a String array for the legitimate occurrence types
     * 
     */
    public String [] askOccTypes () throws AdaptorException
    {
	String [] occTypes = new String[0];
	IMANComponentViewType vtComp = null;
	IMANComponentBOMView vComp = null;
	IMANComponentType objType = null;
		
	boolean isConnected = isConnectedToIman();
	if ( isConnected == false)
	{
	    String [] msg = {"No IMAN Session was found!"};
	    throw new AdaptorException(msg);
	}

	if ( this.statusReport != null)
	    this.statusReport.clearErrors();
	try
	{
	    // Valid types come first from the view type of the top line's BOM view, using each type's
	    // name property.
	    IMANComponentBOMLine topLine = this.myBOMWindow.getTopBOMLine();
	    if ( topLine != null)
		vComp = (IMANComponentBOMView)topLine.getRelatedComponent("bl_bomview");

	    if ( vComp != null)
		vtComp = (IMANComponentViewType)vComp.getRelatedComponent("view_type");

	    if ( vtComp != null)
	    {
		IMANComponent [] oTypes = vtComp.getValidOccurrenceTypes();
		if ( oTypes != null && oTypes.length > 0)
		{
		    occTypes = new String[oTypes.length];
		    for ( int i = 0; i< oTypes.length; i++)
		    {
			occTypes[i] = oTypes[i].getProperty("name");
		    }
		}
	    }

	    // When no view type is found, or it lists none, every instance of PSOccurrenceType is used
	    // instead, by its string form. With neither source the result is an empty array.
	    if ( vtComp == null || occTypes.length <= 0 )
	    {
		// find the objectType based on the subclass name
		objType =
		    this.imanSession.getTypeComponent("PSOccurrenceType");

		if ( objType != null)
		{
		    // find all the instances of the subclass
		    IMANComponent [] srcInst = objType.extent();
		    if ( srcInst != null)
		    {
			occTypes = new String[srcInst.length];
			for ( int i = 0; i< srcInst.length; i++)
			{
			    occTypes[i] = srcInst[i].toString();
			}
		    }
		}
	    }
	}
	catch ( IMANException ie)
	{
	    System.out.println("Exception in AppP3RAdaptor:askOccType");
	    ie.printStackTrace();
	    throw new AdaptorException (ie);
	}
	return occTypes;
    }

    /** 
     *  returns errors that AIFAdaptor has handled
     *  this does not necessarily mean that the errors
     *  are thrown
     * 
     *  @return	AdaptorException[]	an array that stores all the
     * 		errors that the Adaptor has handled
     */
    public AdaptorException[] askHandledErrors()
    {
	// Null until a report exists, that is, before the first newSession or the first handled error;
	// otherwise a new array in the order the errors were recorded.
	AdaptorException [] errors = null;

	if ( this.statusReport != null)
	    errors = this.statusReport.askErrors();

	return errors;
    }

    /**
     * private methods
     */

    private String[] exportBOMLine( IMANComponent line, String objective) throws Exception
    {
	String[] exports = null;

	// Children are unpacked first so that AdaptorExportInfo sees every occurrence. The result is
	// the primary file (or blank) followed by the ixf path, or null when the line has no reference
	// object.
	showAllChildren(line);

	AdaptorExportInfo expInfo = new AdaptorExportInfo(line, objective);
	exports = expInfo.export();

	return exports;
    }

    /**
     * Adds the child under the parent line and returns the new line. An appearance group under a
     * BOP line uses MEWorkpiece when no occurrence type is given, an item is added without a
     * revision, and a revision is added with its own item. Other combinations add nothing and
     * return null.
     */
    private IMANComponent addChildComponent(IMANComponent parentComp,
	IMANComponent childComp,
	String occType)
	throws IMANException
    {
	IMANComponentBOMLine childLine = null;
	if ( parentComp instanceof IMANComponentBOPLine &&
	    childComp instanceof IMANComponentAppearanceGroup)
	{
	    IMANComponentBOPLine parentLine = (IMANComponentBOPLine)parentComp;
	    IMANComponentAppearanceGroup appGroup = (IMANComponentAppearanceGroup)childComp;

	    if ( occType == null || occType.equals(""))
		occType = "MEWorkpiece";
	    childLine = parentLine.add(appGroup, false, occType );
	}
	else if ( parentComp instanceof IMANComponentBOMLine)
	{
	    IMANComponentBOMLine parentLine = (IMANComponentBOMLine)parentComp;
	    if ( childComp instanceof IMANComponentItem)
	    {
		childLine = parentLine.add((IMANComponentItem)childComp, null, null, false, occType);
	    }
	    else if ( childComp instanceof IMANComponentItemRevision)
	    {
		IMANComponentItemRevision rev = (IMANComponentItemRevision)childComp;
		IMANComponentItem item = rev.getItem();
		childLine = parentLine.add(item, (IMANComponentItemRevision)childComp, null, false, occType);
	    }
	}
	return childLine;
    }

    /**
     * Cuts the child line from its parent. Only BOM lines are cut, the parent argument is not
     * consulted, and the result is always true.
     */
    private boolean removeChildLine(IMANComponent parentComp, IMANComponent childComp)
	throws IMANException
    {
	boolean status = true;

	if ( childComp instanceof IMANComponentBOMLine)
	{
	    IMANComponentBOMLine childLine = (IMANComponentBOMLine) childComp;
	    childLine.cut();
	}

	return status;
    }

    /**
     * 	Unpack all the packed children of the BOM line
     * 
     * 	@param	line	IMANComponent
     * 
     * 	@return	void
     *
    */
    private void showAllChildren(IMANComponent line) throws IMANException
    {
	// Get children of the BOM line
	AIFComponentContext[] children = new AIFComponentContext[0];
	// Only the first level is unpacked; a component that is not a BOM line has no children here,
	// and nothing happens.
	if ( line instanceof IMANComponentBOMLine)
	    children = ((IMANComponentBOMLine)line).getRelated("bl_child_lines");

	for ( int i = 0; i< children.length; i++)
	{
	    InterfaceAIFComponent childComp = children[i].getComponent();
	    if ( childComp instanceof IMANComponentBOMLine)
	    {
		if ( ((IMANComponentBOMLine)childComp).isPacked())
		    ((IMANComponentBOMLine)childComp).unpack();
	    }
	}
    }
	
	
    /**
     *	stores Ownership information
     * 
     * 	@param	comp	IMANComponent
     * 
     * 	@return	void
     *
    */
    private void setOwnerShip( IMANComponent comp) throws IMANException
    {
	// The accessors come from the current session alone; the component argument does not affect
	// them.
	this.user = this.imanSession.getUser();
	this.grp = this.imanSession.getGroup();
	this.role = this.imanSession.getRole();
	this.accessControlService = this.imanSession.getIMANAccessControlService();
		
	return;
    }
	
    /**
     *	test if the BOM Line is an appearance group
     *  if yes, return the appearance group
     * 
     * 	@param	line	the bom line to be investigated
     * 
     * 	@return	appearance group represented by the bom line
     *		null if there is no appearance group
     *
    */
    private IMANComponent askAppearanceGroup( IMANComponentBOMLine line)
    {
	IMANComponent appGroup = null;

	// Only appearance-group BOP lines can carry a group; a lookup failure is treated as no group.
	try
	{
	    if ( line instanceof IMANComponentAppGroupBOPLine)
	    {
		appGroup = line.getReferenceProperty("bl_me_appgroup");
	    }
	}
	catch (IMANException ie)
	{
	    appGroup = null;
	}
		
	return appGroup;
    }
	
    /**
     *	test if the IMANComponent is modifiable
     * 
     * 	@param	comp	IMANComponent to be tested
     * 
     * 	@return	result of the test
     *
    */
    private boolean isComponentModifiable( IMANComponent comp)
    {
	boolean isModifiable = true;

	// A null component, such as a line with no primary dataset, counts as modifiable, and so does
	// one whose is_modifiable property cannot be read.
	if ( comp == null)
	    return isModifiable;

	try
	{
	    isModifiable = comp.getLogicalProperty(
		"is_modifiable");
	}
	catch ( IMANException ie)
	{
	    isModifiable = true;
	}
	return isModifiable;
    }
	
    /**
     * get ComponentID string in the type of String
     * 
     * @param	relComp	the component which is used to
     * 			build the occurrence
     * 
     * @return	String	the component id string
     * 
     */
    private String askCompID( IMANComponent relComp)
	throws IMANException
    {
	// These IDs are what importBOMLine matches against the OccObjectID entries of the ixf. A BOM
	// line gives its occurrence's object string, or the inherited ID when it has none; a
	// configuration line gives its source's object string; anything else gives blank.
	String compID = "";
	if ( relComp instanceof IMANComponentBOMLine)
	{
	    IMANComponentBOMLine bomLine = (IMANComponentBOMLine)relComp;
	    IMANComponent compBase = null;
	    compBase = bomLine.getReferenceProperty(
		"bl_occurrence");
	    if ( compBase != null)
		compID = compBase.getObjectString();
	    else
		compID = INHERITED_LINE_COMP_ID ;
	}
	else if ( relComp instanceof IMANComponentMECfgLine)
	{
	    IMANComponent compBase = null;
	    IMANComponentMECfgLine cfgLine = (IMANComponentMECfgLine)relComp;
	    compBase = cfgLine.getRelatedComponent("me_cl_source");
	    if ( compBase != null)
		compID = compBase.getObjectString();
	}
	return compID;
    }
	
    /**
     * test if the BOM Line is suppressed
     * if there is no IMANProperty found for the BOM Line
     * return false immediately
     * 
     * @param	bLine	the line to be investigated
     * 
     * @return	boolean	indicate if the BOM Line is suppressed
     * 
     */
    private boolean isBOMLineSuppressed(IMANComponentBOMLine bLine)
    {
	boolean isSuppressed = false;
	IMANProperty propObj = null;
	try
	{
	    propObj = bLine.getIMANProperty("bl_is_suppressed");
	    if ( propObj != null)
		isSuppressed = propObj.getLogicalValue();
	}
	catch (IMANException ie)
	{
	    isSuppressed = false;
	}
	return isSuppressed;
    }
	
    /**
     * Test if there is a available connection to IMAN
     * 
     * @return	boolean if connection is available 
     * 
     */
    private boolean isConnectedToIman()
    {
	// Only checks that the constructor found an IMAN session; the session's live state is not
	// tested.
	boolean isConnected = true;
	if ( this.imanSession == null)
	    isConnected = false;
		
	return isConnected;
    }
	
    /**
     * test if the file is a representative JT file
     * 
     * @param	comp	the IMANComponent to be tested
     * @param	compFile	the filename to be tested
     * 
     * @return	boolean if this file is a representative JT file
     * 
     */
    private boolean isRepresentativeJT(IMANComponent comp, String compFile)
    {
	boolean isRepresentative = false;
	IMANProperty[] props = null;
		
	try
	{
	    // The second property, whether the JT overrides the children, decides the answer, and a
	    // read failure counts as not representative. A true answer stops AdaptorExportInfo from
	    // exporting child structure.
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		props = comp.getIMANProperties( new String[]{
			"bl_jt_dataset_tag",
			    "bl_jt_override_children" });
		isRepresentative = props[1].getLogicalValue();
	    }
	    else if( comp instanceof IMANComponentMECfgLine)
	    {
		props = comp.getIMANProperties( new String[]{
			"me_vl_jt_dataset_tag",
			    "me_vl_jt_override_children" });
		isRepresentative = props[1].getLogicalValue();
	    }
	}
	catch (IMANException ie)
	{
	    isRepresentative = false;
	}
		
	return isRepresentative;
    }

    /**
     * Check out the component for write
     * 
     * @param	comp	the IMANComponent to be checked out
     * @param	comment	check out comment
     * 
     * 
     */		
    private void checkOut( IMANComponent comp, String comment) throws IMANException
    {
	if ( this.reservationService == null)
	    this.reservationService = this.imanSession.getReservationService();

	try 
	{
	    // The comment text is passed on only when non-blank. A successful reservation is recorded
	    // in the session so that deleteSession can release it. A failed one is recorded as a
	    // handled error, not thrown, and leaves the component unrecorded.
	    if ( comment != null && comment.equals("") == false)
	    {
		this.reservationService.reserve(comp, "Application Adaptor Check Out", "",
		    (short) 2, comment);
	    }
	    else
	    {
		this.reservationService.reserve( comp, "WPP Application Adaptor Check Out", "",
		    (short) 2);
	    }
	    this.adaptorSession.recordCheckedOutComponent(comp);
	}
	catch (IMANException ie)
	{
	    if ( this.statusReport == null)
		this.statusReport = new AdaptorP3RReport();
	    this.statusReport.recordError(new AdaptorException(ie));
	}
    }

    /**
     * 	Duplicate the input BOMWindow and return the duplicated
     * 	window.
     * 
     */
    private IMANComponentBOMWindow duplicateWindow(IMANComponentBOMWindow win) throws IMANException
    {
	IMANComponentBOMWindow rtnWin = null;
		
	// Without a source window, a new plain BOMWindow under the default revision rule is created
	// instead of a copy.
	if (win != null)
	{
	    rtnWin = win.duplicateWindow();
	}
	else
	{
	    IMANComponentRevisionRule revRule = null;
	    IMANComponentRevisionRuleType revRuleType =
		(IMANComponentRevisionRuleType)this.imanSession.getTypeComponent("RevisionRule");
	    revRule = revRuleType.getDefaultRule();

	    IMANComponentBOMWindowType winType =
		(IMANComponentBOMWindowType)this.imanSession.getTypeComponent("BOMWindow");
	    rtnWin = winType.create(revRule);
	}
	return rtnWin;
    }
	
    /**
     * 	create a new MyBOMWindow based on the type of the existing
     *	MyBOMWindow
     * 
     * 	@param	objType	ApplicationObject type
     * 
     * 	@return	the new MyBOMWindow
     *
    */
    private IMANComponentBOMWindow createWindowByType(String objType, IMANComponentBOMWindow srcWindow) throws IMANException
    {
	IMANComponentBOMWindow rtnWin = null;
	IMANComponentVariantRule varRule = null;
	IMANComponentRevisionRule revRule = null;
	
	// The new window takes the source's revision rule, or the default rule when there is none, and
	// a BOS type is built through its own factory method. The source's variant rule is copied into
	// the new window and then applied to it.
	if ( srcWindow != null)
	{
	    varRule = srcWindow.askVariantRule();
	    revRule = (IMANComponentRevisionRule)srcWindow.getReferenceProperty("revision_rule");
	}

	if ( revRule == null)
	{
	    IMANComponentRevisionRuleType revRuleType =
		(IMANComponentRevisionRuleType)this.imanSession.getTypeComponent("RevisionRule");
	    revRule = revRuleType.getDefaultRule();
	}

	IMANComponentBOMWindowType winType =
	    (IMANComponentBOMWindowType)this.imanSession.getTypeComponent(objType);
		
	if ( winType instanceof IMANComponentBOSWindowType)
	{
	    rtnWin = ((IMANComponentBOSWindowType)winType).createBOSWindow(revRule);
	}
	else
	    rtnWin = winType.create(revRule);

	if ( varRule != null)
	{
	    IMANComponentVariantRule newVarRule = varRule.copy(rtnWin);
	    newVarRule.apply(rtnWin);
	}

	return rtnWin;
    }
	
    /**
     * Use recursive algorithm to import all the child components under
     * the current line including sub-assemblies
     * 
     * @param	topLine	the BOM line to be updated
     * @param	ers	the ERS string of the line
     * @param	ixfFile	the ixf file of the line, blank to use the stored one
     * @param	recordedUIDs	ERS strings of the lines already imported
     * 
     */
    private void importBOMLine(IMANComponentBOMLine topLine, String ers,
	String ixfFile, Vector recordedUIDs)
	throws IMANException, IOException, SAXException
    {
	IMANComponentItemRevision topRev = null;
	String newERS = ers;
	String oldERS = ers;
	String fileName = "";
	String fileStamp = "";
	String itemID = "";
	String dsType = "";
	String nrType = "";
	String [] exportedFiles = new String[0];
	String [] exportedStamps = new String[0];
	Vector oldFileList = new Vector(5), oldStampList = new Vector(5), datasetFileList = new Vector(5);
                
	// check if the BOMLine has been processed
	if ( recordedUIDs.contains(ers))
	    return;

	// Each key is processed at most once per commit. The revision found here is where changed
	// files are stored.
	topRev = topLine.getItemRevision();

	// retrieve dataset information from the component
	if ( this.adaptorSession.isERSExist(ers))
	{
	    // For a known key, the session supplies the ERS stored for it (which may differ from the
	    // key after earlier commits) plus the files and stamps of its last export. A blank ixf
	    // path is replaced by the stored one.
	    oldERS = this.adaptorSession.getStoredERSByERS(ers);
	    exportedFiles = this.adaptorSession.getExportedFilesByERS(ers);
	    exportedStamps = this.adaptorSession.getTimeStampsByERS(ers);

	    itemID = AdaptorCommonMthds.getItemIDFromERS(oldERS);
	    if ( ixfFile.equals(""))
		ixfFile = this.adaptorSession.getIXFByERS(ers);

	    // Get the NR file name and dataset file from the stored ERS
	    String oldNRFile = AdaptorCommonMthds.getNRFileFromERS(ers);
	    // The named reference file is taken from the key first and from the stored ERS second. The
	    // session's record gives its local path and stamp; without a record the file is assumed to
	    // be in currentDir with a blank stamp, so it counts as changed.
	    if ( oldNRFile == null || oldNRFile.equals(""))
		oldNRFile = AdaptorCommonMthds.getNRFileFromERS(oldERS);

	    if ( oldNRFile != null && !oldNRFile.equals("") )
	    {
		String [] exportNRFileInfo = this.adaptorSession.getFileInfoByDatasetFile(ers, oldNRFile);
		if ( exportNRFileInfo != null)
		{
		    fileName = exportNRFileInfo[0];
		    fileStamp = exportNRFileInfo[1];
		}
		else
		    fileName = new File(this.currentDir, oldNRFile).getPath();
	    }

	    // Get the dataset type and NR file type from the stored ERS
	    dsType = AdaptorCommonMthds.getDSTypeFromERS(oldERS);
	    nrType = AdaptorCommonMthds.getNRTypeFromERS(oldERS);
	    // Types from the stored ERS win; the key only fills in blanks.
	    if ( dsType.equals(""))
		dsType = AdaptorCommonMthds.getDSTypeFromERS(ers);
	    if ( nrType.equals(""))
		nrType = AdaptorCommonMthds.getNRTypeFromERS(ers);
	}
	else
	{
	    // An unknown key is read on its own: item ID, named reference file in currentDir, dataset
	    // type and file type, with a blank stamp.
	    itemID = AdaptorCommonMthds.getItemIDFromERS(ers);
	    // Get the NR file name and dataset file from the ERS
	    String NRFile = AdaptorCommonMthds.getNRFileFromERS(ers);
	    if ( NRFile != null && !NRFile.equals("") )
	    {
		fileName = new File(this.currentDir, NRFile).getPath();
	    }

	    // Get the dataset type and NR file type from the ERS
	    dsType = AdaptorCommonMthds.getDSTypeFromERS(ers);
	    nrType = AdaptorCommonMthds.getNRTypeFromERS(ers);
	}

	// Without an ixf file the line is left untouched and not recorded, so its session entry is not
	// updated.
	if ( new File(ixfFile).exists() == false)
	    return;

	parser.parse( ixfFile);

	// retrieve information from the ixf file

	Document ixfComp = parser.getDocument();

	NodeList fInfoList = null;
		
	// check access file for the write access to the component
	boolean canExportStructure = true;
	// The ItemInfo access attribute governs files and structure: any value other than write blocks
	// both, and a missing or blank value allows them. When files are allowed, the Components
	// access attribute governs structure alone in the same way. These are the values
	// askItemAccessibility and askStructureAccessibility wrote at export.
	boolean isWritable = true;
	fInfoList = ixfComp.getElementsByTagName(XELEM_FILEINFO);
	if ( fInfoList != null && fInfoList.item(0) != null)
	{
	    Element fileInfo = (Element)fInfoList.item(0);
	    if ( fileInfo != null)
	    {
		String accessNum = fileInfo.getAttribute(XELEM_ATTR_ACCESS);
		if ( accessNum != null && accessNum.equals("") == false)
		{
		    if ( accessNum.equals(XELEM_ATTR_ACCESS_WRITABLE)== false)
			canExportStructure = false;
		}
		else
		    canExportStructure = true;
	    }
	}
		
	if ( canExportStructure == false)
	    isWritable = canExportStructure;
	else
	{
	    fInfoList = ixfComp.getElementsByTagName(XELEM_COMPONENTS);
	    if ( fInfoList != null && fInfoList.item(0) != null)
	    {
		Element fileInfo = (Element)fInfoList.item(0);
		if ( fileInfo != null)
		{
		    String accessNum = fileInfo.getAttribute(XELEM_ATTR_ACCESS);
		    if ( accessNum != null && accessNum.equals("") == false)
		    {
			if ( accessNum.equals(XELEM_ATTR_ACCESS_WRITABLE)== false)
			    isWritable = false;
		    }
		    else
			isWritable = canExportStructure;
		}
	    }
	}

	// check if the file has been updated since last export
	if ( fileName != null && !fileName.equals("") && canExportStructure == true)
	{
	    // A file counts as changed when its current lastModified, as a decimal string, differs
	    // from the stored stamp; e.g. a stamp of 1000 and a file now at 1500 is imported again.
	    // Without dataset and file types, the import of this line stops with a message before any
	    // session update.
	    String localStamp = String.valueOf(new File(fileName).lastModified());
	    if ( !localStamp.equals(fileStamp) )
	    {
		if ( dsType == null || dsType.equals("") ||
		    nrType == null || nrType.equals(""))
		{
		    MessageBox.post(
			"Do not know how to Import this file: no corresponding Dataset/File type defined",
			"","Import File Failed", MessageBox.ERROR);
		    return;
		}
		// Create a new Dataset and add the file to the new Dataset
		IMANComponentDataset dataset = this.getDatasets(topRev, dsType)[0];
		// getDatasets returns a single null when the revision has no dataset of that type, so a
		// new dataset is created in that case; otherwise the first match is reused.
		if ( dataset == null)
		{
		    dataset = createDataset(topRev, dsType, "", "");
		}

		// The name used inside the dataset goes into the new ERS, so later lookups find the
		// dataset file rather than the local copy. The three lists grow together and stay
		// parallel.
		String oldFileName = this.setFileToDataset(dataset, oldERS, fileName, nrType);

		// construct the ERS string
		newERS = AdaptorCommonMthds.createERS(itemID, dsType, nrType, oldFileName);

		// new item to be recorded
		oldFileList.add(fileName);
		oldStampList.add(localStamp);
		datasetFileList.add(oldFileName);
	    }
	}

	// Update first level external files
	if ( canExportStructure == true)
	{
	    // Secondary files are the Relation entries, and a FileSpec that no longer exists locally
	    // is skipped. The stored stamp is that of the exported file with the same path, or blank
	    // when none matches, so an unmatched file is always imported. The dataset type comes from
	    // the Context Name text and the file type from the Context type attribute.
	    NodeList externalFileList = ixfComp.getElementsByTagName(XELEM_RELATION);
	    String relNRType = "";
	    int fileNum = externalFileList.getLength();
	    for ( int i = 0; i< fileNum; i++)
	    {
		Element alternFile = (Element)externalFileList.item(i);
		String fileSpec = AdaptorCommonMthds.getXMLNodeText(
		    alternFile.getElementsByTagName(XELEM_RELATION_FILE_SPEC).item(0));

		String orgTstamp = "";
		File tmpFile = new File(fileSpec);
		if ( tmpFile.exists() == false)
		    continue;

		for ( int j = 0; j< exportedFiles.length; j++)
		{
		    if ( exportedFiles[j] != null && exportedFiles[j].equals(fileSpec))
		    {
			orgTstamp = exportedStamps[j];
			break;
		    }
		}
							
		// add file to list if its timestamp is changed
		String localStamp = String.valueOf(tmpFile.lastModified());
		if ( !localStamp.equals(orgTstamp) )
		{
		    Element contextInfo = (Element)alternFile.getElementsByTagName(XELEM_FILE_CONTEXT).item(0);
		    if ( contextInfo != null)
			relNRType = contextInfo.getAttribute(XELEM_FILE_CONTEXT_TYPE);

		    String contextName = AdaptorCommonMthds.getXMLNodeText(
			(Element)contextInfo.getElementsByTagName(XELEM_FILE_CONTEXT_NAME).item(0));
		    // Create a new Dataset and add the file to the new Dataset
		    IMANComponentDataset dataset = this.getDatasets(topRev, contextName)[0];
		    if ( dataset == null)
		    {
			dataset = createDataset(topRev, contextName, "", "");
		    }

		    String oldFileName = this.setFileToDataset(dataset, oldERS, fileSpec, relNRType);

		    // new item to be recorded
		    oldFileList.add(fileSpec);
		    oldStampList.add(localStamp);
		    datasetFileList.add(oldFileName);
		}
	    }
	}

	// process all the children components and its associated files
	if (this.adaptorSession.isExportStructure(ers) && isWritable == true)
	{
	    // Structure is imported only when the session still allows it for this key (a
	    // representative JT turns this off) and the ixf grants write access. All OccObjectID texts
	    // anywhere in the file are collected first.
	    NodeList ersList = ixfComp.getElementsByTagName(XELEM_COMPONENT_COMPINFO_OCCOBJID);
	    int ersNum = ersList.getLength();
	    Vector knownCompIDs = new Vector(ersNum);
	    for ( int i = 0; i< ersNum; i++)
	    {
		Element tmpEle = (Element)ersList.item(i);
		knownCompIDs.add(AdaptorCommonMthds.getXMLNodeText(tmpEle));
	    }
	
	    // remove any child component not exist in the list
	    AIFComponentContext [] childLines = null;
	    // Child lines whose occurrence ID is absent from the ixf are cut. A failed cut is recorded
	    // and the loop goes on.
	    IMANComponentBOMLine splitBLine = topLine;
	    this.showAllChildren(splitBLine);
	    childLines = splitBLine.getRelated("bl_child_lines");

	    for ( int i=0; i< childLines.length; i++)
	    {
		IMANComponentBOMLine tmpLine = (IMANComponentBOMLine)childLines[i].getComponent();
		String tmpCompID = "";
		tmpCompID = this.askCompID(tmpLine);

		if ( knownCompIDs.contains(tmpCompID) == false)
		{
		    try
		    {
			this.removeChildLine(splitBLine, tmpLine);
		    }
		    catch (IMANException ie)
		    {
			if ( this.statusReport == null)
			    this.statusReport = new AdaptorP3RReport();

			this.statusReport.recordError(new AdaptorException(ie));
		    }
		}
	    }
			
	    // Each Comp names its component by ExternalRef and its own ixf by IXFFileSpec. The child
	    // lines are read again after the cuts above.
	    NodeList compList = ixfComp.getElementsByTagName(XELEM_COMPONENT);
	    IMANComponent relComp = null;
	    for ( int i = 0; i< compList.getLength(); i++)
	    {
		Element compInfoEle = (Element)compList.item(i);

		// Create corresponding BOMLine
		String loadCompID = AdaptorCommonMthds.getChildNodeText(compInfoEle,
		    XELEM_COMPONENT_ERS);
		Element tmpFileSpec = (Element)compInfoEle.getElementsByTagName(
		    XELEM_IXF_FILESPEC).item(0);

		String targetFileName = "";
		targetFileName = AdaptorCommonMthds.getXMLNodeText( tmpFileSpec);
		relComp = this.getComponentFromERS( loadCompID, targetFileName);

		// Retrieve current BOMLine information
		NodeList compInfoList = compInfoEle.getElementsByTagName(
		    XELEM_COMPONENT_COMPINFO);

		// Find corresponding BOMLine and set its properties
		AIFComponentContext [] newLines = splitBLine.getRelated("bl_child_lines");
		// Each OccInfo is matched to an existing child line by occurrence ID. With no match, a new
		// line is added from the Comp's component with the optional occurrence type.
		for ( int j = 0; j< compInfoList.getLength(); j++)
		{
		    Element compInfo = (Element)compInfoList.item(j);
		    Element oldCompEle = (Element)compInfo.getElementsByTagName( XELEM_COMPONENT_COMPINFO_OCCOBJID).item(0);
		    String occObjID = AdaptorCommonMthds.getXMLNodeText( oldCompEle);
		    IMANComponentBOMLine foundComp = null;
		    for ( int k=0; k< newLines.length; k++)
		    {
			IMANComponentBOMLine tmpLine = (IMANComponentBOMLine)newLines[k].getComponent();
			String tmpCompID = "";
			tmpCompID = this.askCompID(tmpLine);
			if ( occObjID.equals(tmpCompID))
			{
			    foundComp = tmpLine;
			    break;
			}
		    }
				
		    // Get occurrence information for the current component
		    String occQty = AdaptorCommonMthds.getChildNodeText(compInfo,
			XELEM_COMPONENT_COMPINFO_QTY);
		    String occSeq = AdaptorCommonMthds.getChildNodeText(compInfo,
			XELEM_COMPONENT_COMPINFO_SEQ);
		    String occXform = AdaptorCommonMthds.getChildNodeText(compInfo,
			XELEM_COMPONENT_COMPINFO_XFORM);
		    String occAppID = AdaptorCommonMthds.getChildNodeText(compInfo,
			XELEM_COMPONENT_COMPINFO_APPID);

		    // an empty occurrence type is passed as null so that
		    // the default occurrence type is used
		    String occType = AdaptorCommonMthds.getChildNodeText(compInfo,
			XELEM_COMPONENT_COMPINFO_OCCTYPE);
		    if ( occType.equals("") )
			occType = null;

		    // Assign the occurrence information
		    try
		    {
			// Create a new line only if no matching line exists
			if (foundComp == null)
			{
			    foundComp = (IMANComponentBOMLine)addChildComponent(splitBLine, relComp, occType);
			}

			// Sequence, quantity and transform are written only when the ixf value is non-blank
			// and differs from the line, so unchanged lines are not modified.
			if ( occSeq.equals("") == false &&
				occSeq.equals(foundComp.getStringProperty("bl_sequence_no")) == false)
			    foundComp.setStringProperty("bl_sequence_no", occSeq);
					
			if ( occQty.equals("") == false &&
				occQty.equals(foundComp.getStringProperty("bl_quantity")) == false)
			    foundComp.setStringProperty("bl_quantity", occQty);
						
			if ( occXform.equals("") == false &&
				occXform.equals(foundComp.getStringProperty(
					"bl_occ_xform_matrix")) == false)
			    foundComp.setStringProperty(
				"bl_occ_xform_matrix", occXform);

			if ( occAppID.equals("") == false )
			{
			}
		    }
		    catch ( IMANException ie)
		    {
			// An IMAN failure keeps the line, so its files and children are still imported; any
			// other failure drops it and its subtree is skipped.
			if ( this.statusReport == null)
			    this.statusReport = new AdaptorP3RReport();

			this.statusReport.recordError(new AdaptorException(ie));
		    }
		    catch ( Exception e)
		    {
			foundComp = null;
		    }

		    // Update files and children of the line
		    if ( foundComp != null)
		    {
			// The recursion carries the child's ERS, its ixf path and the shared set of finished
			// keys.
			this.importBOMLine( foundComp, loadCompID,targetFileName, recordedUIDs);
		    }
		}
	    }
	}

	// copy new information to real arrays
	String recordedFileList [] = new String[oldFileList.size()];
	// oldFileList, oldStampList and datasetFileList always grow together, so one size fits all
	// three arrays. The session then maps the key to the new ERS with these files, and the key is
	// marked done.
	String recordedStampList [] = new String[oldFileList.size()];
	String recordedDatasetFiles [] = new String[oldFileList.size()];
	for ( int i=0; i< oldFileList.size(); i++)
	{
	    recordedFileList[i] = (String)oldFileList.get(i);
	    recordedStampList[i] = (String)oldStampList.get(i);
	    recordedDatasetFiles[i] = (String)datasetFileList.get(i);
	}

	// update ERS number
	this.adaptorSession.updateERS(ers, newERS, recordedFileList,
	    recordedStampList, recordedDatasetFiles );
		
	// record UID for the BOMLine
	recordedUIDs.add(ers);
    }

    /**
     * Convert the specified connection string into a Component
     * 
     */
    private IMANComponent getComponentFromERS( String compID, String ixfFile)
	throws IMANException, IOException, SAXException
    {
	IMANComponent comp = null;
		
	// A known key resolves through the item ID the session stored for it, and a blank ixf path is
	// filled in from the session; an unknown key is parsed for its item ID. When no component
	// results, a missing ixf is reported in a message box and an existing one is parsed; null is
	// returned in both cases.
	if ( this.adaptorSession.isERSExist(compID))
	{
	    String itemID = this.adaptorSession.getItemIDByERS(compID);
	    if ( itemID.equals("") == false)
	    {
		comp = (IMANComponent)this.imanSession.stringToComponent(itemID);
	    }

	    if ( ixfFile.equals(""))
		ixfFile = this.adaptorSession.getIXFByERS(compID);
	}
	else
	{
	    String itemID = AdaptorCommonMthds.getItemIDFromERS(compID);
	    if ( itemID.equals("") == false)
	    {
		comp = (IMANComponent)this.imanSession.stringToComponent(itemID);
	    }
	}

	if ( comp == null)
	{
	    if ( new File(ixfFile).exists() == false)
	    {
		Registry reg = Registry.getRegistry(this);
		MessageBox.post(this.parent,
			reg.getString("AdaptorNoIXFFile.MESSAGE"),
			reg.getString("AdaptorNoIXFFile.TITLE"),
			MessageBox.ERROR);
	    }
	    else
		parser.parse( ixfFile);
	}
		
	return comp;
    }

    /**
     * Put the file into the dataset, replacing the file mapped to it
     * before, and return the file name used in the dataset
     * 
     * @param	dataset	the dataset to be updated
     * @param	uid	the stored ERS string of the item
     * @param	newName	the file to be put into the dataset
     * @param	datasetType	the named reference type of the file
     * 
     * @return	the file name in the dataset
     * 
     */
    private String setFileToDataset(IMANComponentDataset dataset, String uid, String newName,
	String datasetType)
    {
	String rtnName = newName;
	// The session maps this ERS and local file to the name the file carries inside the dataset.
	// E.g. local part_p1.jt mapped to part.jt: part.jt is removed, part_p1.jt added, its original
	// name reset to part.jt, and part.jt returned. Without a mapping the local file name is
	// returned. Failures are recorded, not thrown, and the name is returned regardless.
	String oldName = this.adaptorSession.getMappedDatasetFile(uid, newName);
	File tmpFile = new File(newName);

	try
	{
	    // if the oldName exists, delete it from the dataset
	    if ( oldName.equals("") == false)
	    {
		dataset.removeFiles(new String[]{oldName},
		    new String[]{datasetType});
	    }

	    dataset.setFiles( new String[]{newName},
		new String[]{"Binary"},
		new String[]{"Plain"},
		new String[]{datasetType},
		512);

	    // for the file with different name in the dataset, this
	    // dataset need to change the file name in the dataset
	    if ( oldName.equals("") == false && tmpFile.getName().equals(oldName) == false)
	    {
		IMANComponentImanFile [] iFiles = dataset.getImanFiles();
		for ( int i=0; i<iFiles.length; i++)
		{
		    String orgName = iFiles[i].getProperty("original_file_name");
		    if ( orgName.equals(tmpFile.getName()))
		    {
			iFiles[i].setOriginalFileName(dataset, oldName);
			break;
		    }
		}
	    }
	}
	catch (IMANException ie)
	{
	    if ( this.statusReport == null)
		this.statusReport = new AdaptorP3RReport();

	    this.statusReport.recordError(new AdaptorException(ie));
	}

	if ( oldName == null || oldName.equals(""))
	    rtnName = tmpFile.getName();
	else
	    rtnName = oldName;

	return rtnName;
    }

    /*This method returns the datasets of the given type in the item revision.
    If none is found, an array holding a single null is returned*/
    private IMANComponentDataset [] getDatasets( IMANComponentItemRevision itemRev, String dsType) throws IMANException
    {
	// Compares type names exactly across all children of the revision, whatever their relation, so
	// callers can index [0] without a length check.
	ArrayList selection = new ArrayList(5);

	AIFComponentContext [] children = itemRev.getChildren();
	for ( int i=0; i< children.length; i++)
	{
	    IMANComponent comp = (IMANComponent)children[i].getComponent();
	    if ( comp instanceof IMANComponentDataset)
	    {
		IMANComponentDataset tempDataset = (IMANComponentDataset)comp;
		if (tempDataset.getType().equals(dsType))
		    selection.add(tempDataset);
	    }
	}

	IMANComponentDataset[] rtnDatasets=null;
	if ( selection.size() <= 0)
	{
	    rtnDatasets = new IMANComponentDataset[1];
	    rtnDatasets[0] = null;
	}
	else
	{
	    rtnDatasets = new IMANComponentDataset[selection.size()];
	    for ( int i=0; i< selection.size(); i++)
		rtnDatasets[i] = (IMANComponentDataset)selection.get(i);
	}

	return rtnDatasets;
    }
	
    private IMANComponentDataset createDataset( IMANComponent comp,
	String dsType, String dsName, String dsDesc)
	throws IMANException
    {
	IMANComponentDatasetType kDatasetType = null;
	if ( this.adaptorSession.getPendingChangeComponent() != null)
	{
	}
	// A blank name is replaced by one the dataset type generates for the component. The new
	// dataset is attached with the relation type the load objectives give for its type,
	// IMAN_specification by default.
	kDatasetType = (IMANComponentDatasetType)this.imanSession.getTypeComponent("Dataset");
		
	if ( dsName == null || dsName.equals(""))
	{
	    dsName = kDatasetType.newDatasetName(comp,dsType,null,null ).getDatasetName();
	}

	IMANComponentDataset newDataset = kDatasetType.create(dsName, dsDesc, dsType);
			
	comp.add(adaptorPref.getDatasetRelationType(dsType), newDataset);
	return newDataset;
    }

    /**
     * private class AdaptorP3RReport
     */	

    private class AdaptorP3RReport
    {
	/**
	 * Errors in the order they were recorded; public calls clear the list at their start.
	 */
	Vector errorList = null;

	/**
	 * constructor
	 * 
	 */
	AdaptorP3RReport()
	{
	    this.errorList = new Vector(20);
	}

	/**
	 * record one error
	 * 
	 * @param	ae	the error to be recorded
	 * 
	 */
	void recordError( AdaptorException ae)
	{
	    this.errorList.add(ae);
	}

	/**
	 * return all the handled errors
	 * 
	 * @return	AdaptorException []	an array for
	 * 		all the handled errors
	 * 
	 */
	AdaptorException [] askErrors()
	{
	    AdaptorException [] errors = new AdaptorException[this.errorList.size()];
	    for (int i=0; i<this.errorList.size(); i++)
		errors[i] = (AdaptorException)this.errorList.elementAt(i);
	    return errors;
	}

	/**
	 * clear all the recorded errros
	 * 
	 */
	void clearErrors()
	{
	    this.errorList.removeAllElements();
	}
    }	

    /**
     * AdaptorLoadObjective
     */
    private class AdaptorLoadObjective
    {
	/**
	 * Defaults used when the objective's preferences are absent.
	 */
	String [] itemTypes = new String[]{"Item"};
	String inClassRoot = "";
	/**
	 * One entry per priority level. Each entry holds one vector of options, and each option is a
	 * three-slot array of relation, dataset type and named reference.
	 */
	private Vector datasetPriority = null;


	/**
	 * Reads the preferences <name>.types, <name>.inClassRoot and <name>.datasetPriority for the
	 * given objective name.
	 */
	AdaptorLoadObjective (String objName) throws IMANException
	{
	    this.datasetPriority = new Vector(5);

	    String taString = objName + ".types";
	    String [] typeStrings = null;
	    String rootString = null;
			
	    String clString = objName + ".inClassRoot";

	    String psKey = objName + ".datasetPriority";
	    String [] datasetPriStr = null;
			
	    IMANPreferenceService pService =
		AppP3RAdaptor.this.imanSession.getPreferenceService();

	    typeStrings = pService.getStringArray(IMANPreferenceService.IMAN_preference_all, taString);
	    if ( typeStrings != null)
	    {
		this.itemTypes = new String[typeStrings.length];
		for ( int i=0; i<typeStrings.length; i++)
		{
		    this.itemTypes[i] = typeStrings[i];
		}
	    }

	    rootString = pService.getString(IMANPreferenceService.IMAN_preference_all, clString);
	    if ( rootString != null)
		this.inClassRoot = rootString;

	    datasetPriStr = pService.getStringArray(IMANPreferenceService.IMAN_preference_all, psKey);
	    int underLineOff = -1;

	    Vector lsOneTmpDSL = null;
	    String lsOneDatset = "";
	    String conName = "";

	    Vector lsTmpPriorityVec = null;
			
	    String lsSeperatorOne = "&";
	    String lsSeperatorTwo = "|";
	    String lsSeperatorThree = "%";

	    // Each value is parsed as follows: take the text after the first colon (the whole value if
	    // there is none), split it by & into priority levels, split each level by | into options,
	    // and split each option by % into relation, dataset type and named reference. E.g.
	    // x:r1%D1%N1|r2%D2%N2&r3%D3%N3 gives two levels, the first offering D1 or D2. Further
	    // values append more levels. An option must have at most three parts to fit its array.
	    if ( datasetPriStr != null)
	    {
		String tmpStr = null;
		StringTokenizer  perTokenizer = null;
		StringTokenizer one, two;
		String tmpToken = null;
		String [] tmpOneList = null;
		for ( int i = 0; i< datasetPriStr.length; i++)
		{
		    tmpStr = datasetPriStr[i];
		    underLineOff = tmpStr.indexOf(":");
		    conName = tmpStr.substring(underLineOff+1);
		    perTokenizer = new StringTokenizer(conName, lsSeperatorOne);

		    while ( perTokenizer.hasMoreTokens())
		    {
			tmpToken = perTokenizer.nextToken().trim();
			lsTmpPriorityVec = new Vector(3);
			this.datasetPriority.add( lsTmpPriorityVec);
						
			two = new StringTokenizer(tmpToken,lsSeperatorTwo);
			lsOneTmpDSL = new Vector(two.countTokens());
			lsTmpPriorityVec.add(lsOneTmpDSL);
			lsOneDatset = "";


			while ( two.hasMoreTokens())
			{
			    lsOneDatset = two.nextToken().trim();
								
			    one = new StringTokenizer(lsOneDatset, lsSeperatorThree);
			    tmpOneList = new String[3]; //only allow for three items
			    int m =0;
			    while ( one.hasMoreTokens())
			    {
				tmpOneList[m] = one.nextToken().trim();
				m++;
			    }
			    lsOneTmpDSL.add(tmpOneList);
			}
		    }
		}
	    }
	}

	int getNumberPriorities()
	{
	    return this.datasetPriority.size();
	}

	/**
	 * Every level holds exactly one set of options, so this returns 1 for any valid level.
	 */
	int getNumAndListByPriority(int iPriority)
	{
	    int number = -1;
	    Vector lsDSVec = null;
	    lsDSVec = (Vector)(this.datasetPriority.elementAt(iPriority));
	    number = lsDSVec.size();

	    return number;
	}

	/**
	 * Returns the relation of the first option, across all levels, whose dataset type matches;
	 * null when none does.
	 */
	String getRelationTypeOfDataset( String iDatasetName)
	{
	    String relationName = null;
				
	    Vector lsVecPriorities, lsVecDatasetNames;
	    String [] lsOneDataset;
	    for ( int i =0;i < this.datasetPriority.size(); i++)
	    {
		lsVecPriorities = (Vector)this.datasetPriority.elementAt(i);
		for ( int j = 0; j< lsVecPriorities.size(); j++)
		{
		    lsVecDatasetNames = (Vector)lsVecPriorities.elementAt(j);            
		    for ( int k = 0; k < lsVecDatasetNames.size(); k++)
		    {
			lsOneDataset = (String [])lsVecDatasetNames.get(k);
			if ( iDatasetName.equals(lsOneDataset[1]))
			{
			    relationName = lsOneDataset[0];
			    return relationName;
			}
		    }
		}
	    }

	    return relationName;
	}

	/**
	 * Dataset types of the options in one set, in preference order; getNRs gives the named
	 * references at the same positions.
	 */
	String [] getDatasets(int iPriority, int iSetNumber)
	{
	    Vector lsVecOfDatsets = (Vector)((Vector)this.datasetPriority.elementAt(iPriority)).elementAt(iSetNumber);
	    String [] lsResult = new String[lsVecOfDatsets.size()];
	    for ( int k =0 ; k< lsVecOfDatsets.size(); k++)
	    {
		lsResult[k] = ((String[])lsVecOfDatsets.get(k))[1];
	    }
			
	    return lsResult;
	}

	String [] getNRs(int iPriority, int iSetNumber)
	{
	    Vector lsVecOfNRs = (Vector)((Vector)this.datasetPriority.elementAt(iPriority)).elementAt(iSetNumber);
	    String [] lsResult = new String[lsVecOfNRs.size()];
	    for ( int k =0 ; k< lsVecOfNRs.size(); k++)
	    {
		lsResult[k] = ((String[])lsVecOfNRs.get(k))[2];
	    }
			
	    return lsResult;	
	}
		
    }

    /**
     * private class AdaptorPreference
     */
    private class AdaptorPreference
    {
	String connectionRootDir = null;
	HashMap adaptorLoadObjectives = null;
	String [] representativeJTRefsets = null;

	AdaptorPreference(IMANSession theSession) throws IMANException
	{
	    IMANPreferenceService pService =
		AppP3RAdaptor.this.imanSession.getPreferenceService();
	    String sKey = null, crdVal = null;

	    sKey = AppP3RAdaptor.WPP_CONNECTION_DIR;

	    crdVal = pService.getString(IMANPreferenceService.IMAN_preference_all,sKey);
	    // The connection root directory falls back to the registry value IMANExportDir when the
	    // WPP_connection_directory preference is blank.
	    if (crdVal == null || crdVal.equals(""))
	    {
		Registry reg = Registry.getRegistry(this);
		crdVal = reg.getString("IMANExportDir");
	    }
	    this.connectionRootDir = crdVal;

	    sKey = AppP3RAdaptor.WPP_LOAD_OBJECTIVES;

	    this.adaptorLoadObjectives = new HashMap(20);
	    String [] alKeys = pService.getStringArray(IMANPreferenceService.IMAN_preference_all, sKey);
			
	    AdaptorLoadObjective kNewObjective = null;
	    // Every objective named in WPP_load_objectives is parsed up front; other objectives are
	    // added on demand through setLoadObjective.
	    if ( alKeys != null)
	    {
		for ( int i = 0; i< alKeys.length; i++)
		{
		    kNewObjective = new AdaptorLoadObjective(alKeys[i]);
		    this.adaptorLoadObjectives.put(alKeys[i], kNewObjective);
		}
	    }

	    this.representativeJTRefsets = pService.getStringArray(
		IMANPreferenceService.IMAN_preference_user, "JT_File_OverrideChildren_Refsets");
	}

	AdaptorLoadObjective getLoadObjective(String loadname)
	{
	    return (AdaptorLoadObjective) this.adaptorLoadObjectives.get(loadname);
	}

	void setLoadObjective(String loadname, AdaptorLoadObjective loadObj)
	{
	    this.adaptorLoadObjectives.put(loadname, loadObj);
	}

	String getConnectionRootDir()
	{
	    return this.connectionRootDir;
	}

	String [] getRepresentativeJTRefSets()
	{
	    return this.representativeJTRefsets;
	}

	/**
	 * Asks every objective in HashMap order, which is unspecified, and returns the first non-blank
	 * relation; otherwise IMAN_specification.
	 */
	String getDatasetRelationType( String dataset)
	{
	    String name = "IMAN_specification";//default value
	    AdaptorLoadObjective curObj = null;
	    Collection objColl = this.adaptorLoadObjectives.values();
	    Iterator iter = objColl.iterator();
	    while (iter.hasNext())
	    {
		curObj = (AdaptorLoadObjective)iter.next();
		String relName = curObj.getRelationTypeOfDataset(dataset);
		if ( relName != null && !relName.equals(""))
		    return relName;
	    }
	    return name;
	}
    }

    /**
     * private class AdaptorExportInfo
     * 
     */

	
    private class AdaptorExportInfo
    {
	/**
	 * The line being exported, the reference object its ERS is keyed by, and whether the line
	 * stands for an appearance, which makes it read-only in the ixf.
	 */
	IMANComponent line = null;
	IMANComponent refObj = null;
	boolean refAppearance = false;
	String objective = "";

	/**
	 * Turned off when a chosen file is a representative JT, so no child structure is written or
	 * later imported.
	 */
	boolean exportStructure = true;

	/**
	 * Files chosen at the first priority level are primary and those from later levels secondary.
	 * The first primary file is the one returned to P3R and named in the ERS.
	 */
	Vector primaryFiles = new Vector(5);
	Vector secondaryFiles = new Vector(5);

	/**
	 * One chosen named reference. exportedFile is filled in by export with the local path, and
	 * stays blank when nothing was exported.
	 */
	private class FileInformation
	{
	    IMANComponentDataset dataset;
	    String nrType;
	    String nrFile;
	    String exportedFile = "";

	    FileInformation( IMANComponentDataset compDataset, String compNRType,
		String compNRFile)
	    {
		this.dataset = compDataset;
		this.nrType = compNRType;
		this.nrFile = compNRFile;
	    }
	}

	private AdaptorExportInfo(IMANComponent comp, String objectiveName)
	    throws IMANException
	{
	    this.objective = objectiveName;
	    this.line = comp;
	    // Called with reposit false, so for a plain BOM line the ERS starts with the item's object
	    // string rather than the revision's.
	    this.refObj = this.askRefObj(comp, false);
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		if ( askAppearanceGroup((IMANComponentBOMLine)comp) != null)
		    this.refAppearance = true;
	    }
	    else if ( comp instanceof IMANComponentMECfgLine)
	    {
		this.refAppearance = true;
	    }

	    this.initialize(objectiveName);
	}

	private void initialize(String objectiveName) throws IMANException
	{
	    this.exportStructure = true;

	    // An objective missing from the preferences is built and cached here, as in locateItem.
	    AdaptorLoadObjective loadObj = adaptorPref.getLoadObjective(objectiveName);
	    if (loadObj == null)
	    {
		loadObj = new AdaptorLoadObjective(objectiveName);
		adaptorPref.setLoadObjective(objectiveName, loadObj);
	    }

	    IMANComponent [] childComps = null;
	    boolean foundFile = false;

	    // only process top level files
	    childComps = askRefChildren(this.line);

	    if ( childComps != null)
	    {
		// For each level, each set and each dataset type option in order, the first child dataset
		// of that type holding files of the option's named reference supplies its first file, and
		// the set stops there. A dataset type used once is skipped afterwards. E.g. options D1|D2
		// with only a D2 dataset on the revision make D2's first file primary.
		int numOfPriorities = loadObj.getNumberPriorities();
		Vector usedDatasetTypesVec = new Vector(5);
		int resultSize;
		for ( int i = 0; i< numOfPriorities; i++)
		{
		    resultSize = loadObj.getNumAndListByPriority(i);
		    String [] dataset = null;
		    String []nrFiles =null;
		    for ( int j = 0; j< resultSize; j++)
		    {
			dataset = loadObj.getDatasets(i, j);
			nrFiles = loadObj.getNRs( i, j);

			// stop looking once a file is found for this set
			foundFile = false;
			for ( int m = 0; m< dataset.length && foundFile ==false; m++)
			{
			    if ( usedDatasetTypesVec.contains(dataset[m]))
				continue;

			    for ( int k = 0; k< childComps.length && foundFile == false; k++)
			    {
				IMANComponent assComp = childComps[k];
				if ( assComp == null)
				    continue;

				if ( assComp instanceof IMANComponentDataset)
				{
				    IMANComponentDataset tempDataset =
					(IMANComponentDataset)assComp;

				    String contextName = tempDataset.getType();
				    if ( contextName.equals(dataset[m]))
				    {
					String [] fileArray = tempDataset.getFileNames(nrFiles[m]);
					if ( fileArray == null || fileArray.length == 0)
					    continue;

					FileInformation newFileInfo =
					    new FileInformation(tempDataset, nrFiles[m], fileArray[0]);
					if ( i == 0)
					    this.primaryFiles.add(newFileInfo);
					else
					    this.secondaryFiles.add(newFileInfo);

					foundFile = true;
					usedDatasetTypesVec.add(contextName);
					// A representative JT anywhere among the chosen files switches off structure
					// export.
					if ( isRepresentativeJT( line, fileArray[0]))
					    this.exportStructure = false;
					break;
				    }
				}
			    }
			}
		    }
		}
	    }
	}

	public String getERS()
	{
	    // Built from the reference object's string and the first primary file's dataset type,
	    // named reference and file name, each blank without a primary file; the whole ERS is blank
	    // without a reference object.
	    String ers = "";
	    String tType = "";
	    String nrType = "";
	    String nrFile = "";
	    FileInformation tInfo = null;

	    if ( this.primaryFiles.size() > 0)
		tInfo = (FileInformation)this.primaryFiles.elementAt(0);

	    if (tInfo != null)
	    {
		tType = tInfo.dataset.getType();
		nrType = tInfo.nrType;
		nrFile = tInfo.nrFile;
	    }

	    if ( this.refObj != null)
		ers = AdaptorCommonMthds.createERS(this.refObj.getObjectString(), tType, nrType, nrFile);
	    return ers;
	}

	public String [] export() throws Exception
	{
	    String [] retFiles = null;
	    String [] tsFiles = new String[0];
	    String [] tsStamps = new String[0];
	    String [] tsFilesNR = new String[0];
	    String ixfFile = "";
	    String newERS = "";

	    boolean hasPrimary = true;
	    FileInformation tmpFileInfo = null;

	    //no reference object, should not happen
	    if ( this.refObj == null)
		return null;

	    // hasPrimary decides whether the first returned entry is the primary file or blank.
	    if ( this.primaryFiles.size() <= 0)
		hasPrimary = false;

	    // All the files will be processed equally
	    Vector allFiles = new Vector(this.primaryFiles);
	    allFiles.addAll(this.secondaryFiles);

	    int totalFileNum = allFiles.size();
				
	    // A known ERS means this object was already exported in the session: files still in
	    // currentDir are reused, missing ones are exported again, and the existing ixf is kept.
	    // Otherwise the line's revision and BOM view revision are checked out, every file is
	    // exported and a new ixf is written.
	    newERS = this.getERS();

	    // If the component has been exported before, reuse the files
	    // already in the connection directory and export the missing ones
	    if ( adaptorSession.isERSExist(newERS))
	    {
		for ( int i=0; i< totalFileNum; i++)
		{
		    tmpFileInfo = (FileInformation)allFiles.elementAt(i);
		    IMANComponentDataset tempDataset = tmpFileInfo.dataset;
							
		    String tempNRType = tmpFileInfo.nrType;
		    String tempNRFile = tmpFileInfo.nrFile;
		    if ( tempNRFile == null || tempNRFile.equals("") )
		    {
		    }
		    else
		    {
			File tempFile = new File(currentDir, tempNRFile);
			if ( tempFile.exists() == false)
			{
			    tmpFileInfo.exportedFile = this.exportFile(tempDataset, tempNRType, tempNRFile);
			}
			else
			    tmpFileInfo.exportedFile = tempFile.toString();
		    }
		}
		// construct the ixf file if necessary
		File sessionFile = new File(currentDir, this.refObj.getObjectString() + ".ixf");
		if ( !sessionFile.exists())
		    ixfFile = this.constructIXF(this.refObj.getObjectString());
		else
		    ixfFile = sessionFile.getPath();
	    }
	    else
	    {
		// check out the component is necessary
		this.checkOutLine();

		// export all the related files
		for ( int i=0; i< totalFileNum; i++)
		{
		    tmpFileInfo = (FileInformation)allFiles.elementAt(i);
		    IMANComponentDataset tempDataset = tmpFileInfo.dataset;
							
		    String tempNRType = tmpFileInfo.nrType;
		    String tempNRFile = tmpFileInfo.nrFile;
		    if ( tempNRFile == null || tempNRFile.equals(""))
		    {
		    }
		    else
			tmpFileInfo.exportedFile = this.exportFile(tempDataset, tempNRType, tempNRFile);
		}

		// construct ixf file
		ixfFile = this.constructIXF(this.refObj.getObjectString());
	    }
	    // Stamps are lastModified values as decimal strings, and a blank exported path stamps as
	    // 0. importBOMLine compares against them to detect edits.
	    String stampIXF = String.valueOf(new File(ixfFile).lastModified());

	    // copy all the new element to the read arrays
	    if ( totalFileNum > 0)
	    {
		tsFiles = new String[totalFileNum];
		tsStamps = new String[totalFileNum];
		for ( int i= 0; i< totalFileNum; i++)
		{
		    tsFiles[i] = ((FileInformation)allFiles.elementAt(i)).exportedFile;
		    tsStamps[i] = String.valueOf(new File(tsFiles[i]).lastModified());
		}

		tsFilesNR = new String[totalFileNum];
		for ( int i= 0; i< totalFileNum; i++)
		{
		    tsFilesNR[i] = ((FileInformation)allFiles.elementAt(i)).nrFile;
		}
	    }

	    // The session records the ERS with its ixf, files, stamps and dataset file names; the
	    // structure flag is stored only when it is off.
	    AppP3RAdaptor.this.adaptorSession.addERS(newERS, ixfFile, stampIXF, tsFiles, tsStamps, tsFilesNR);
	    if (!this.exportStructure)
	    {
		AppP3RAdaptor.this.adaptorSession.setExportStructure(newERS, this.exportStructure);
	    }

	    // return the exported file and ixf file name
	    if (hasPrimary)
		retFiles = new String[] {((FileInformation)primaryFiles.elementAt(0)).exportedFile, ixfFile};
	    else
		retFiles = new String[] {"", ixfFile};
	    return retFiles;
	}

	/**
	 * Construct IXF file based on collected information
	 * Firstly construct and stamp the IXF file with the object ID
	 * as its file name
	 * 
	 */
	private String constructIXF(String fileName) throws Exception
	{
	    // Named after the reference object's string in currentDir, so there is one ixf per
	    // reference object and later exports of it overwrite the file.
	    File ixfFile = new File(currentDir, fileName+".ixf");
	    if ( ixfFile.exists() == false)
		ixfFile.createNewFile();

	    String primaryRole="";
	    String primaryFileName="";
	    int relNum = secondaryFiles.size();
	    if ( primaryFiles.size() > 0)
	    {
		primaryRole = ((FileInformation)primaryFiles.elementAt(0)).dataset.getType();
		primaryFileName = ((FileInformation)primaryFiles.elementAt(0)).nrType;
	    }

	    // The root ixfInfo element carries namespace, schema version and language attributes,
	    // followed by Header/ConnectionID and Time, both left empty.
	    Document docDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	    Element ixfInfo = docDoc.createElement(XELEM_IXF_INFO);
	    ixfInfo.setAttribute("xmlns", "http://www.extxml.org/Schemas/V2_0/Connection");
	    ixfInfo.setAttribute("xmlns:eXT", "http://www.extxml.org/Schemas/V2_0/eXTSchema");
	    ixfInfo.setAttribute("xmlns:cME", "http://www.extxml.org/Schemas/V2_0/cMESchema");
	    ixfInfo.setAttribute("schemaVersion", "1");
	    ixfInfo.setAttribute("language", "en");

	    docDoc.appendChild(ixfInfo);
	    // Set the header
	    Element header = docDoc.createElement("Header");
	    ixfInfo.appendChild(header);

	    Element conn = docDoc.createElement("ConnectionID");
	    header.appendChild(conn);

	    Element time = docDoc.createElement("Time");
	    ixfInfo.appendChild(time);


	    // Create the file info element
	    Element fileInfo = docDoc.createElement(XELEM_FILEINFO);
	    // ItemInfo carries the file access that importBOMLine checks first, the ERS, and a Context
	    // whose type attribute is the primary named reference and whose Name is the primary
	    // dataset type. An appearance group without a primary file uses WORKPIECE for both.
	    ixfInfo.appendChild(fileInfo);
	    fileInfo.setAttribute(XELEM_ATTR_ACCESS, askItemAccessibility(this.line));

	    Element compID = docDoc.createElement(XELEM_ERS);
	    fileInfo.appendChild(compID);
	    compID.appendChild(docDoc.createTextNode(getERS()));

	    Element fileInfoContext = docDoc.createElement(XELEM_FILE_CONTEXT);
	    String primaryFileContext = "";
	    if ( primaryFileName != null && !primaryFileName.equals(""))
	    {
		primaryFileContext = primaryFileName;
	    }
	    else if ( this.refObj instanceof IMANComponentAppearanceGroup)
	    {
		primaryFileContext = "WORKPIECE";
	    }
	    fileInfoContext.setAttribute(XELEM_FILE_CONTEXT_TYPE, primaryFileContext);
	    fileInfo.appendChild(fileInfoContext);

	    Element infoContextName = docDoc.createElement(XELEM_FILE_CONTEXT_NAME);
	    fileInfoContext.appendChild(infoContextName);
	    String primaryName = "";
	    if ( primaryRole != null && !primaryRole.equals(""))
	    {
		primaryName = primaryRole;
	    }
	    else if ( this.refObj instanceof IMANComponentAppearanceGroup)
	    {
		primaryName = "WORKPIECE";
	    }
	    infoContextName.appendChild(docDoc.createTextNode(primaryName));

	    // Components carries the structure access attribute that governs structure import.
	    Element fileInfoComList = docDoc.createElement(XELEM_COMPONENTS);
	    fileInfoComList.setAttribute(XELEM_COMPONENTS_ATT_MOD, XELEM_VAL_MOD_NO);
	    fileInfo.appendChild(fileInfoComList);
	    fileInfoComList.setAttribute(XELEM_ATTR_ACCESS, this.askStructureAccessibility(this.line));
	    Element compSpec;
	    Element compInfo;
	    Element componentERS;
	    Element loadCompID;

	    Element relSpec;
	    Element relInfo;
	    Element relERS;

			

	    // add all the components
	    // Child component will be exported only when exporting the structure is needed


	    if(exportStructure)
	    {
		// Each child line with a load component becomes one Comp holding its LoadCompID, the
		// reference object's string as ExternalRef, and an OccInfo. Later lines with the same
		// reference object, compared by identity, add their OccInfo to that Comp and are removed
		// from the list. E.g. lines A, B, A give Comp A with two OccInfo and Comp B.
		Vector lines = askChildLine(this.line);
		for ( int i =0; i< lines.size(); i++)
		{
		    IMANComponent childLine = (IMANComponent)lines.get(i);
		    if ( childLine == null)
			continue;

		    IMANComponent loadComp = askLoadComp(childLine);
		    if ( loadComp == null)
			continue;

		    compSpec = docDoc.createElement(XELEM_COMPONENT);
		    fileInfoComList.appendChild(compSpec);

		    loadCompID = docDoc.createElement(XELEM_COMPONENT_COMPINFO_LOADCOMPID);
		    compSpec.appendChild(loadCompID);
		    loadCompID.appendChild(docDoc.createTextNode(loadComp.getObjectString()));


		    componentERS = docDoc.createElement(XELEM_COMPONENT_ERS);
		    compSpec.appendChild(componentERS);
		    componentERS.appendChild(docDoc.createTextNode(askRefObj(childLine,false).getObjectString()));


		    compSpec.appendChild(createCompInfo(docDoc, childLine));

		    // Aggregate all the qualified components together
		    IMANComponent tmpComp = null;
		    tmpComp = askRefObj(childLine, false);
		    for ( int j = i+1; j< lines.size(); j++)
		    {
			IMANComponent tmpLine = (IMANComponent)lines.get(j);
			if ( tmpLine == null)
			    continue;
			if ( askRefObj(tmpLine, false) == tmpComp)
			{
			    compInfo = createCompInfo(docDoc, tmpLine);
			    compSpec.appendChild(compInfo);
			    lines.removeElementAt(j);
			    j--;
			}
		    }
		}

	    }

	    // add the secondary files as relations
	    if ( relNum > 0)
	    {	
		// Each secondary file becomes a Relation with a Context (type attribute the named
		// reference, Name the dataset type) and a FileSpec holding the exported path, the layout
		// importBOMLine reads back.
		relSpec = docDoc.createElement(XELEM_RELATIONS);
		relSpec.setAttribute(XELEM_RELATIONS_ATT_MOD, XELEM_VAL_MOD_NO);
		fileInfo.appendChild(relSpec);
		String relName = "", relType = null;

		for (int i =0; i< relNum; i++)
		{

		    IMANComponentDataset tempTarget = ((FileInformation)this.secondaryFiles.elementAt(i)).dataset;
		    if ( tempTarget!= null)
			relName = tempTarget.getType();

		    relType = ((FileInformation)this.secondaryFiles.elementAt(i)).nrType;

		    relInfo = docDoc.createElement(XELEM_RELATION);
		    relSpec.appendChild(relInfo);
		    relInfo.setAttribute(XELEM_ATT_MOD, XELEM_VAL_MOD_NO);

		    relERS = docDoc.createElement(XELEM_FILE_CONTEXT);
		    relERS.setAttribute(XELEM_FILE_CONTEXT_TYPE, relType);
		    relInfo.appendChild(relERS);

		    Element relName2 = docDoc.createElement(XELEM_FILE_CONTEXT_NAME);
		    relERS.appendChild(relName2);
		    relName2.appendChild(docDoc.createTextNode(relName));

		    Element relERS2 = docDoc.createElement(XELEM_RELATION_FILE_SPEC);
		    relInfo.appendChild(relERS2);
		    relERS2.appendChild(docDoc.createTextNode(((FileInformation)this.secondaryFiles.elementAt(i)).exportedFile));
		}
	    }

	    // add ItemName information
	    Element itemInfo = docDoc.createElement(XELEM_ITEM_NAME);
	    itemInfo.appendChild(docDoc.createTextNode(askDisplayName(this.line)));
	    fileInfo.appendChild(itemInfo);
			
	    // write the new IXF file down
	    FileOutputStream fWriter = new FileOutputStream(ixfFile);
	    // Serialized as ISO-8859-1 with indentation and a line width of 200.
	    OutputFormat oFormat = new OutputFormat(docDoc,"ISO-8859-1",true);
	    oFormat.setLineWidth(200);
	    XMLSerializer theSerializer = new XMLSerializer(fWriter, oFormat);

	    theSerializer.serialize(docDoc);
	    fWriter.close();
	    return ixfFile.getPath();
	}

	/**
	 * 	export the named reference file of the dataset into the
	 * 	connection directory; a file already there is kept and the
	 * 	new one gets a "_p" number added to its name
	 * 
	 * 	@param	dataset	the dataset holding the file
	 * 	@param	nrType	the named reference type
	 * 	@param	nrFile	the named reference file name
	 * 
	 * 	@return the exported file path, empty if nothing was exported
	 * 
	 */
	private String exportFile( IMANComponentDataset dataset, String nrType, String nrFile) throws IOException
	{
	    String retFile = "";
	    File exportFile = null;
	    File targetFile = null;
	    int tokenNum = 0;

	    boolean isWrittable = false;

	    if ( nrFile == null || nrFile.equals(""))
		return retFile;

	    // A file not yet in currentDir is fetched straight there. An existing one is kept: the new
	    // copy is fetched into the tempFile subfolder and moved into currentDir under the first
	    // free _pN name, e.g. with part.jt and part_p1.jt present it becomes part_p2.jt.
	    File expFile = new File(currentDir, nrFile);
	    if ( expFile.exists())
		isWrittable = true;

	    try
	    {
		if ( isWrittable == false)
		{
		    exportFile = dataset.getFile(nrType, nrFile, currentDir);
		}

		if ( isWrittable == true)
		{
		    // create a temp directory and put the file there, then rename it
		    File tempFolder=new File(currentDir, "tempFile");
		    if ( tempFolder.exists() == false)
			tempFolder.mkdirs();

		    exportFile = dataset.getFile(nrType, nrFile, tempFolder.getPath());
		    boolean noUnique = true;
		    tokenNum = 1;
		    String oldPath = expFile.getPath();
		    // The suffix goes before the last dot of the path, or at the end when there is none.
		    int dotIndex = oldPath.lastIndexOf('.');
		    String left = oldPath;
		    String right = "";
		    if ( dotIndex >= 0)
		    {
			left = oldPath.substring(0, dotIndex);
			right = oldPath.substring(dotIndex);
		    }
		    while (noUnique)
		    {
			targetFile = new File(
			    left + "_p" + (tokenNum) + right);
			if ( targetFile.exists() == false)
			    noUnique = false;
			tokenNum++;

		    }
					
		    File renameFile=new File(currentDir,targetFile.getName());
		    exportFile.renameTo(renameFile);
		    exportFile = renameFile;

		}

		// The dataset is checked out after every fetch, whether the name was reused or new.
		checkOut( dataset, null);
	    }

	    catch (IMANException ie)
	    {
		if ( statusReport== null)
		    statusReport = new AdaptorP3RReport();

		statusReport.recordError(new AdaptorException(ie));
	    }

	    // Anything but an existing file counts as a failed export; it is recorded as a handled
	    // error and the blank result is returned.
	    if ( exportFile != null && exportFile.isFile())
	    {
		retFile = exportFile.getPath();
	    }
	    else
	    {
		if ( statusReport== null)
		    statusReport = new AdaptorP3RReport();

		String [] msg = new String[1];
		msg[0] = nrFile + "Can not be exported";

		statusReport.recordError(new AdaptorException(msg));
	    }

	    return retFile;
	}

    /**
     * create the occurrence information element of the child line
     * 
     * @param doc input doc
     * @param childLine input child line
     *
     */     	
		
	private Element createCompInfo(Document doc, IMANComponent childLine) throws IMANException
	{

	    String strTmp = "";
			
	    // modified starts as no; blocked is yes for suppressed lines and for lines without a
	    // revision.
	    Element compInfo = doc.createElement(XELEM_COMPONENT_COMPINFO);
			
	    compInfo.setAttribute(XELEM_ATT_MOD, XELEM_VAL_MOD_NO);
	    compInfo.setAttribute( XELEM_ATTR_BLANKED, XELEM_VAL_MOD_NO);
			
	    if (this.askLineSuppressStatus(childLine))
	    {
		compInfo.setAttribute( XELEM_ATTR_BLANKED, XELEM_VAL_MOD_YES );
	    }
	    else
	    {
		compInfo.setAttribute( XELEM_ATTR_BLANKED, XELEM_VAL_MOD_NO );
	    }

	    Element seqInfo = doc.createElement(XELEM_COMPONENT_COMPINFO_SEQ);
	    Element xformInfo = doc.createElement(XELEM_COMPONENT_COMPINFO_XFORM);
	    Element nameInfo = doc.createElement(XELEM_COMPONENT_COMPINFO_OCCNAME);
	    Element occObjID = doc.createElement(XELEM_COMPONENT_COMPINFO_OCCOBJID);
	    Element appIDInfo = doc.createElement(XELEM_COMPONENT_COMPINFO_APPID);
	    Element occTypeInfo = doc.createElement(XELEM_COMPONENT_COMPINFO_OCCTYPE);


	    // Add sequence number
	    strTmp = askSeqNumber(childLine);
	    if ( strTmp != null)
		seqInfo.appendChild(doc.createTextNode(strTmp));

	    // Get transformation matrix information
	    strTmp = askXform(childLine);
	    // A missing transform is written as the 4x4 identity matrix, row by row.
	    if ( strTmp == null)
		strTmp = "1. 0. 0. 0. 0. 1. 0. 0. 0. 0. 1. 0. 0. 0. 0. 1.";
	    xformInfo.appendChild(doc.createTextNode(strTmp));

	    // Get line label informatino
	    strTmp = askDisplayName(childLine);
	    if ( strTmp != null)
		nameInfo.appendChild(doc.createTextNode(strTmp));

	    // Get OccObjectID
	    strTmp = askCompID(childLine);
	    if ( strTmp != null)
	    {
		occObjID.appendChild(doc.createTextNode(strTmp));
		// Inherited lines are flagged and never blocked.
		if ( strTmp.equals(INHERITED_LINE_COMP_ID))
		{
		    compInfo.setAttribute(XELEM_ATTR_COMP_INHERITED, XELEM_VAL_MOD_YES);
		    compInfo.setAttribute( XELEM_ATTR_BLANKED, XELEM_VAL_MOD_NO );
		}
	    }

	    //Get APP ID
	    strTmp = askAPPID(childLine);
	    if ( strTmp != null)
		appIDInfo.appendChild(doc.createTextNode(strTmp));

	    strTmp = askOccType(childLine);
	    if ( strTmp !=null)
		occTypeInfo.appendChild(doc.createTextNode(strTmp));

	    // Child elements are appended in a fixed order after all values are known.
	    compInfo.appendChild(seqInfo);
	    compInfo.appendChild(xformInfo);
	    compInfo.appendChild(nameInfo);
	    compInfo.appendChild(occObjID);
	    compInfo.appendChild(appIDInfo);
	    compInfo.appendChild(occTypeInfo);

	    return compInfo;
	}

	/**
	 * Retrieve access privilege for the item revision
	 * 
	 * 
	 */
	private String askItemAccessibility( IMANComponent comp) throws IMANException
	{
	    IMANComponent[] accessors = new IMANComponent[] {
		AppP3RAdaptor.this.user,
		    AppP3RAdaptor.this.grp,
		    AppP3RAdaptor.this.role };

	    // Appearance and configuration lines are read-only. A BOM line is write when its revision
	    // and primary dataset are both modifiable (no primary dataset counts as modifiable), read
	    // when the accessors captured by setOwnerShip pass the READ check on the revision, and
	    // blocked otherwise. Any other component is write.
	    String accessString = XELEM_ATTR_ACCESS_READABLE;
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		IMANComponentBOMLine line = (IMANComponentBOMLine)comp;
				
		if ( this.refAppearance == true)
		    return XELEM_ATTR_ACCESS_READABLE;

		IMANComponentItemRevision itemRev = line.getItemRevision();
		IMANComponent dataset = null;
		if ( !this.primaryFiles.isEmpty())
		{
		    FileInformation fileInfo = (FileInformation)this.primaryFiles.elementAt(0);
		    if ( fileInfo != null)
			dataset = fileInfo.dataset;
		}

		if (isComponentModifiable(itemRev) &&
		    isComponentModifiable(dataset))
		{
		    accessString = XELEM_ATTR_ACCESS_WRITABLE;
		}
		else if ( AppP3RAdaptor.this.accessControlService.checkAccessorsPrivilege(
		    accessors, itemRev, "READ") == true)
		    accessString = XELEM_ATTR_ACCESS_READABLE;
		else
		    accessString = XELEM_ATTR_ACCESS_UNREADABLE;
	    }
	    else if ( comp instanceof IMANComponentMECfgLine)
		accessString = XELEM_ATTR_ACCESS_READABLE;
	    else
		accessString = XELEM_ATTR_ACCESS_WRITABLE;
		
	    return accessString;
	}
	
	/**
	 * 	Retrieve access privilege for the structure
	 * 
	 * 	@return	String	String value for the structure accessibility
	 *
	*/
	private String askStructureAccessibility( IMANComponent comp) throws IMANException
	{
	    // Structure is write only when both the line's revision and its BOM view revision are
	    // modifiable; a missing BOM view revision counts as modifiable.
	    String accessString = "";
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		IMANComponentBOMLine line = (IMANComponentBOMLine)comp;
				
		if ( this.refAppearance == true)
		    return XELEM_ATTR_ACCESS_READABLE;

		IMANComponentItemRevision itemRev = line.getItemRevision();
				
		if (isComponentModifiable(itemRev) )
		{
		    IMANComponent structRev = line.getReferenceProperty("bl_bomview_rev");
		    if(isComponentModifiable(structRev))
			accessString = XELEM_ATTR_ACCESS_WRITABLE;
		    else
			accessString = XELEM_ATTR_ACCESS_READABLE;
		}
		else
		    accessString = XELEM_ATTR_ACCESS_READABLE;
	    }
	    else if ( comp instanceof IMANComponentMECfgLine)
	    {
		accessString = XELEM_ATTR_ACCESS_READABLE;
	    }
	    else
		accessString = XELEM_ATTR_ACCESS_WRITABLE;
		
	    return accessString;
	}

	/**
	 * find the children of the BOMLine component
	 * 
	 * @param	comp	BOMLine/MECfgLine
	 * 
	 * 
	 */
	private Vector askChildLine( IMANComponent comp)
	    throws IMANException
	{
	    Vector childLines = null;
	    // A plain BOM line gives its BOM child lines. A line standing for an appearance group
	    // gives the configuration children of that group's top line in the shared ME assembly
	    // window, which is created here on first need. A configuration line gives its
	    // configuration children, and any other component gives null.
	    if (comp instanceof IMANComponentBOMLine)
	    {
		IMANComponentBOMLine line = (IMANComponentBOMLine)comp;

		IMANComponent appearanceGroup = askAppearanceGroup(line);
		if ( appearanceGroup == null)
		{
		    AIFComponentContext [] childArray = line.getRelated("bl_child_lines");
		    childLines  = new Vector(childArray.length);
		    for (int i =0 ; i<childArray.length; i++)
		    {
			InterfaceAIFComponent oneChild = childArray[i].getComponent();
			if ( oneChild instanceof IMANComponentBOMLine)
			    childLines.addElement((IMANComponent)oneChild);
		    }
		}
		else
		{
		    IMANComponent[] childrenArray;
		    if (AppP3RAdaptor.this.dumpingCFGWindow == null)
		    {
			IMANComponentMEAssemblyWindowType mewType = (IMANComponentMEAssemblyWindowType)AppP3RAdaptor.this.imanSession.getTypeComponent("MEAssemblyWindow");
			IMANComponentRevisionRule rule = (IMANComponentRevisionRule) AppP3RAdaptor.this.myBOMWindow.getReferenceProperty("revision_rule");
			AppP3RAdaptor.this.dumpingCFGWindow = (IMANComponentMECfgWindow) mewType.createMEAssemblyWindow(rule, AppP3RAdaptor.this.myBOMWindow);
		    }
		    IMANComponent topLine =
			((IMANComponentMEAssemblyWindow)AppP3RAdaptor.this.dumpingCFGWindow).createTopLine(appearanceGroup);

		    childrenArray = topLine.getRelatedComponents("me_cl_child_lines");
		    childLines = new Vector(childrenArray.length);
		    for ( int i =0; i<childrenArray.length; i++)
		    {
			if ( childrenArray[i] instanceof IMANComponentMECfgLine)
			    childLines.addElement(childrenArray[i]);
		    }
		}
	    }
	    else if ( comp instanceof IMANComponentMECfgLine )
	    {
		IMANComponent []childArray;
		childArray = comp.getRelatedComponents("me_cl_child_lines");
		childLines  = new Vector(childArray.length);
		for (int i =0 ; i<childArray.length; i++)
		{
		    if ( childArray[i] instanceof IMANComponentMECfgLine)
			childLines.addElement(childArray[i]);
		}
	    }
	    return childLines;
	}

	/**
	 * find the a component which represent the line in Session
	 * 
	 * @param	comp	BOMLine/MECfgLine
	 * 
	 * 
	 */
	private IMANComponent askLoadComp(IMANComponent comp)
	    throws IMANException
	{
	    // For a BOM line the load component is its appearance group, else its revision; for a
	    // configuration line it is the source. constructIXF skips lines where it is null.
	    IMANComponent loadComp = null;
	    if (comp instanceof IMANComponentBOMLine)
	    {
		IMANComponentBOMLine line = (IMANComponentBOMLine)comp;
		// Check Appearance Group first
		IMANComponent appearanceGroup = askAppearanceGroup(line);
		if ( appearanceGroup != null)
		{
		    loadComp = appearanceGroup;
		}
		else
		    loadComp = (IMANComponent)line.getItemRevision();
	    }
	    else if ( comp instanceof IMANComponentMECfgLine)
	    {
		IMANComponentMECfgLine cfgLine = (IMANComponentMECfgLine)comp;
		loadComp = cfgLine.getRelatedComponent("me_cl_source");
	    }

	    return loadComp;
	}

	/**
	 * 	get name of the occurrence to be displayed within P3R
	 * 
	 * 	@param	comp	the BOMLine/MECfgLine
	 * 
	 * 	@return	String	the display name of the component
	 *
	*/
	private String askDisplayName( IMANComponent comp) throws IMANException
	{
	    String itemName = "";
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		IMANComponentBOMLine line = (IMANComponentBOMLine)comp;
		IMANProperty prop = line.getIMANProperty("bl_line_name");
		if ( prop != null)
		{
		    itemName = prop.getStringValue();
		    // Take off the (structure Revision)
		    int bracketStart = itemName.lastIndexOf('(');
		    if ( bracketStart >=0 && bracketStart < itemName.length())
			itemName = itemName.substring(0, bracketStart).trim();
		}
	    }
	    else if ( comp instanceof IMANComponentMECfgLine)
	    {
		IMANProperty prop = null;
				
		// A failed lookup on a configuration line yields a blank name.
		try
		{
		    prop = comp.getIMANProperty( "me_cl_display_string");
		}
		catch ( IMANException ime)
		{
		    itemName = "";
		}

		if ( prop != null)
		    itemName = prop.getStringValue();
	    }
	    return itemName;
	}

	/**
	 * 	get Suppress Line status
	 * 	a BOMLine without item revision counts as suppressed
	 * 
	 * 	@param	comp	the BOMLine to be investigated
	 * 
	 * 	@return	boolean	result if the BOMLine is suppressed
	 *
	*/
	private boolean askLineSuppressStatus( IMANComponent comp)
	    throws IMANException
	{
	    boolean isSuppressed = false;
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		IMANComponentBOMLine bomLine = (IMANComponentBOMLine)comp;
		isSuppressed = AppP3RAdaptor.this.isBOMLineSuppressed(bomLine);

		IMANComponentItemRevision itemRev = bomLine.getItemRevision();
		if ( itemRev == null)
		    isSuppressed = true;
	    }
	    return isSuppressed;
	}
	/**
	 * 	get the sequence number from the IMANComponentBOMLine
	 * 	if the property is not found in the BOMLine return an empty string
	 * 
	 * 	@param	comp	BOMLine to be investigated
	 * 
	 * 	@return	String	sequenc number in a String
	 *
	*/
	private String askSeqNumber( IMANComponent comp)
	    throws IMANException
	{
	    String seqNum = "";
	    IMANProperty propObj = null;
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		propObj = ((IMANComponentBOMLine)comp).getIMANProperty(
		    "bl_sequence_no");
		if ( propObj != null)
		    seqNum = propObj.getStringValue();
	    }
	    return seqNum;
	}

	/**
	 * 	get the transformation matrix of the line
	 * 	if the property is not found
	 * 	return an empty string
	 * 
	 * 	@param	comp	BOMLine/MECfgLine to be investigated
	 * 
	 * 	@return	String	transformation matrix in String
	 *
	*/
	private String askXform( IMANComponent comp)
	    throws IMANException
	{
	    String xform = "";
	    IMANProperty propObj = null;
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		propObj = ((IMANComponentBOMLine)comp).getIMANProperty(
		    "bl_occ_xform_matrix");
		if ( propObj != null)
		    xform = propObj.getStringValue();
	    }
	    else if ( comp instanceof IMANComponentMECfgLine)
	    {
		propObj = ((IMANComponentMECfgLine)comp).getIMANProperty(
		    "me_vl_xform_matrix");
		if ( propObj != null)
		    xform = propObj.getStringValue();
	    }

	    return xform;
	}

	/**
	 * 	get the children of the reference object of the line
	 * 
	 * 	@param	comp	the line to be investigated
	 * 
	 * 	@return	the child components
	 *
	*/
	private IMANComponent[] askRefChildren(IMANComponent comp)
	    throws IMANException
	{
	    IMANComponent [] bomLines = null;

	    // Uses the revision when there is one (reposit true), so datasets attached to the revision
	    // are the candidates for export.
	    AIFComponentContext [] children = askRefObj(comp,true).getChildren();
	    bomLines = new IMANComponent[children.length];
	    for ( int i =0; i< children.length; i++)
		bomLines[i] = (IMANComponent)children[i].getComponent();

	    return bomLines;
	}

	/**
	 * 	return the reference object of a BOMLine
	 *	Referrenced objects are handled specially
	 * 
	 * 	@return	IMANComponent reference object of the BOM line
	 * 					null if no proper reference object could be found
	 *
	*/
	private IMANComponent askRefObj(IMANComponent comp,boolean reposit) throws IMANException
	{
	    // reposit true prefers the revision and falls back to the item; false gives the item,
	    // which keys the ERS and the ExternalRef of each Comp. A configuration line uses its item
	    // revision or that revision's item in the same way, and its source when it has no
	    // revision. For a BOM line, an appearance group wins over both.
	    IMANComponent refObj = null;
	    if ( comp instanceof IMANComponentBOMLine)
	    {
		IMANComponentBOMLine line = (IMANComponentBOMLine)comp;

		// Check Appearance Group first
		IMANComponent appearanceGroup = askAppearanceGroup(line);
		if ( appearanceGroup != null)
		    refObj = appearanceGroup;
		else if (reposit == true)
		{
		    refObj = line.getItemRevision();
		    if ( refObj == null)
			refObj = line.getItem();
		}
		else
		    refObj = line.getItem();
	    }
	    else if ( comp instanceof IMANComponentMECfgLine)
	    {
		IMANComponentMECfgLine line = (IMANComponentMECfgLine)comp;
		IMANComponentItemRevision imanItemRev = (IMANComponentItemRevision)line.getReferenceProperty(
		    "me_vl_item_rev");
		if ( imanItemRev != null)
		{
		    if (reposit == true)
			refObj = imanItemRev;
		    else
			refObj = imanItemRev.getItem();
		}
		else
		    refObj = line.getReferenceProperty("me_cl_source");
	    }
	    return refObj;
	}

	/**
	 * return the Occurence Type value for the BOMLine
	 * 
	 * @return	String the occurrence type 
	 * 
	 */
	private String askOccType( IMANComponent comp)
	    throws IMANException
	{
	    String occType = "";

	    IMANProperty propObj = null;

	    if (comp instanceof IMANComponentBOMLine)
	    {
		propObj = ((IMANComponentBOMLine)comp).getIMANProperty("bl_occ_type");
		if (propObj != null)
		    occType = propObj.getStringValue();
	    }
	    return occType;
	}

	/**
	 * return the Value of APP ID property for the BOMLine
	 * 
	 * @return	String the String value of APP ID property
	 * 
	 */
	private String askAPPID( IMANComponent comp)
	    throws IMANException
	{
	    String appID = "";
	    String [] noteNames;
	    String tragetName = "WPP_appID";
	    IMANProperty propObj = null;

	    if (comp instanceof IMANComponentBOMLine)
	    {
		// The note named WPP_appID is read only when the line lists it among its note types;
		// otherwise the result is blank.
		propObj = ((IMANComponentBOMLine)comp).getIMANProperty("bl_note_types");
		noteNames = propObj.getStringValueArray();
		for (int i = 0; i<noteNames.length; i++)
		{
		    if (noteNames[i].equals(tragetName))
		    {
			propObj = comp.getIMANProperty(noteNames[i]);
			if (propObj != null)
			    appID = propObj.getStringValue();
			break;
		    }
		}
	    }
	    return appID;
	}
	/**
	 * Check out the BOM Line
	 * 
	 *	@return	void
	 *
	 */
	private void checkOutLine() throws IMANException
	{
	    // Only BOM lines are checked out: their revision and their BOM view revision, each when
	    // present. Configuration lines are exported without any reservation.
	    if ( this.line instanceof IMANComponentBOMLine )
	    {
		IMANComponentBOMLine line = (IMANComponentBOMLine)this.line;
		// get reference object and check out if necessary
		IMANComponentItemRevision imanItemRev = line.getItemRevision();
		if ( imanItemRev != null)
		{
		    checkOut( imanItemRev, null);
		}

		IMANComponent imanAttRev = line.getReferenceProperty(
		    "bl_bomview_rev");
		if ( imanAttRev != null)
		{
		    checkOut(imanAttRev, null);
		}
	    }
	}
    }
}
