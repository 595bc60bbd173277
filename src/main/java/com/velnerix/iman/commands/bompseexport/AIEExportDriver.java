/*
 * Drives the export of a BOM structure over a connection: doCheckOut records the top BOM line and
 * window and runs performOperation. performOperation builds the root tree node, shows
 * AIEExportDialog, and then runs an immediate or batch export through the persistent connection
 * service. The dialog and each tree node receive the driver, which exposes initializeExport to
 * bind the connection and start the service operation, setDatasetType to resolve dataset types,
 * retrieveCheckoutData to build child nodes from the current BOM line, and setNodeInfo to push
 * per-line export flags. The connection and service set by initializeExport are shared by every
 * later service call, and performOperation's finally block cancels and finishes the operation on
 * that connection.
 */
package com.velnerix.iman.commands.bompseexport;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANAIEPersistentConnService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinition;
import com.velnerix.iman.kernel.IMANComponentAppDataModelDefinitionType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Class AIEExportDriver collects the checkout data of a BOM structure, shows the
 * export dialog and performs the export.
 */

public class AIEExportDriver 
{
	//Attributes
	IMANSession imanSession;
	IMANUserService userService;
	private Registry	registry;
	private JFrame		parentFrame;
	/**
	 * Root tree nodes built by performOperation, which holds a single node wrapping the top BOM
	 * line.
	 */
	private AIECheckoutTreeNode[] rootNodes;
	private AIEExportDialog 	selectionDialog;
	/**
	 * Lazily filled cache of master dataset type names; it stays null while none are configured,
	 * so the lookup repeats on each call.
	 */
	private String[] AIEMasterDatasetTypeNames;
	private String changeID;
	private String reason;
	private String datasetTypeName = null;
	private IMANComponentDatasetDefinition[] datasetTypes;
	private IMANComponentTool 	tool;
	private String[] AIEDatasetTypeNames;
	/**
	 * Node data keyed by BOM line object string and shared across retrieveCheckoutData calls, so a
	 * line's state survives the rebuilding of its tree nodes; performOperation empties it at each
	 * start.
	 */
	private HashMap nodeDataMap;
	/**
	 * Cache of isRegisteredCombination results; it is created in performOperation, so registration
	 * checks need that method to have run first.
	 */
	private HashMap  dsToolCombinations;
	private IMANComponentBOMLine bomTopLine;
	/**
	 * Cursor over the BOM: retrieveCheckoutData reads it as the parent and leaves it on the last
	 * node it built.
	 */
	private IMANComponentBOMLine currBOMLine;
	private IMANComponentItemRevision topItemRev = null;
	/**
	 * Set only by initializeExport; every connection service call passes it.
	 */
	private IMANComponentConnection selectedConn = null;
	private IMANComponentBOMWindow window = null;
	private IMANAIEPersistentConnService persistentConnService = null;
	
	/* User request codes, as used by setNodeInfo */
	public static final int USER_REQUEST_CHECKOUT = 0;
	public static final int USER_REQUEST_EXPORT = 1;
	public static final int USER_REQUEST_NONE = 2;
	
	
	//Constructors
	public AIEExportDriver(JFrame frame, IMANSession session) throws IMANException {
		imanSession = session;
 		userService = imanSession.getUserService();
		parentFrame = frame;
		registry  = Registry.getRegistry(this);						
	}

	/**
	 * Returns the master dataset types that are both registered with the AppDataModelDefinition
	 * type and listed in an AIE family preference, computing them on the first call that finds
	 * any.
	 */
	public String[] getAIEMasterDatasetTypeNames()
	{
		if( this.AIEMasterDatasetTypeNames == null )
		{
			try
			{
				IMANComponentAppDataModelDefinition[] acads = null;
				// The registered dataset types' dataset_type_name values are the candidates that
				// the preference values must match below.
				IMANComponentAppDataModelDefinitionType  type = (IMANComponentAppDataModelDefinitionType)imanSession.getTypeComponent( "AppDataModelDefinition" );
				acads = type.askRegisteredDatasettypes();
				if( acads.length > 0 )
				{
					String[] vals = new String[acads.length];
					for( int i = 0; i < acads.length; i++)
						vals[i] = acads[i].getStringProperty( "dataset_type_name" );

					//Parse preference value string, and compare the dataset_type_names against
					// available values
					String[] families = 
						imanSession.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "AIE_master_family_list");
					String famPrefName;
					String famPrefValue[];

					Vector valArray = new Vector<String>();
					for (int i = 0; i < families.length; i++) {
						// Each family named in AIE_master_family_list has its own preference, e.g.
						// family F is read from AIE_F_master_ds_types.
						famPrefName = new String("AIE_"+families[i]+"_master_ds_types");
						famPrefValue = 
							imanSession.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, famPrefName);
						for (int j = 0; j < famPrefValue.length; j++) {
							// Values carry one leading character before the type code; the five SE
							// codes are mapped to display names before matching, e.g. a value
							// ending in SEPART becomes SE Part. A type listed by several families
							// is added once per family.
							String shortDSName = famPrefValue[j].substring(1); // Strip leading character
							if (shortDSName.equals("SEPART"))
								shortDSName = "SE Part";
							if (shortDSName.equals("SEASSM"))
								shortDSName = "SE Assembly";
							if (shortDSName.equals("SEDRFT"))
								shortDSName = "SE Draft";
							if (shortDSName.equals("SESMTL"))
								shortDSName = "SE SheetMetal";
							if (shortDSName.equals("SEWELD"))
								shortDSName = "SE Weldment";
							for (int k = 0; k < vals.length; k++) {
								if (shortDSName.equals(vals[k])) {
									valArray.add(shortDSName);
									break;
								}
							}
						}
					}
					// Order follows the families and then each family's values.
					if (valArray.size() > 0) {
						this.AIEMasterDatasetTypeNames = new String[valArray.size()];
						for ( int i = 0; i < valArray.size(); i++) {
							this.AIEMasterDatasetTypeNames[i] = (String)valArray.get(i);
						}

					} else {
						System.out.println("Configuration problem: no datasetypes defined");
					}
				}
			}
			catch( Exception e){};
		}
		// Null when no types are registered, none match, or any lookup threw, since the catch
		// swallows exceptions.
		return this.AIEMasterDatasetTypeNames;
	}


/**
 * Builds tree nodes for the current BOM line: with isRoot, one node for currBOMLine itself;
 * otherwise one node per child, after first passing the parent line and dataset types to the
 * service through setComponentInfo. Callers must point currBOMLine at the parent first, e.g. with
 * setCurrBOMLine, because the loop moves it onto each child in turn.
 */
public AIECheckoutTreeNode[] retrieveCheckoutData( boolean isRoot ) throws IMANException
{
	
	AIFComponentContext[] children = null;
	if(this.currBOMLine.hasChildren() && !isRoot)
	{
		try
		{
		this.persistentConnService.setComponentInfo(this.selectedConn, this.bomTopLine, this.currBOMLine, this.datasetTypes);
		}
		catch(IMANException ime)
		{
			throw new IMANException(ime);
		}
		children = this.currBOMLine.getChildren();
		
	}
		
	// E.g. a parent with three children yields three nodes, while isRoot always yields one.
	int size = isRoot ? 1 : this.currBOMLine.getChildrenCount();
	AIECheckoutTreeNode[] nodes = new AIECheckoutTreeNode[size];
	
	for( int i = 0; i < size; i++ )
	{
		this.currBOMLine = isRoot ? this.currBOMLine : (IMANComponentBOMLine)children[i].getComponent();
		String name = this.currBOMLine.toString();
		boolean hasChildren = this.currBOMLine.hasChildren();
		String id = this.currBOMLine.getObjectString();

		// Default state information
		int code = 4; // Default value		
		String checkoutUser = "";
		
		/* Reuse the node data cached for this object string, if any */
		AIECheckoutNodeData data = 
			(AIECheckoutNodeData)this.nodeDataMap.get(id);
		// A line already seen keeps its existing data, so building its node again does not reset
		// its state.
		if(data == null)
		{
			data = new AIECheckoutNodeData(name, hasChildren, id, code, checkoutUser);
			this.nodeDataMap.put(id,data);
		}
		nodes[i] = new AIECheckoutTreeNode(this.currBOMLine, false, data,this);		
	}
	
	return nodes;

}

	//Methods
	private void performOperation()
	{
		// Repaint the desktop before the dialog is shown
		if (this.parentFrame != null && this.parentFrame instanceof AIFDesktop)		
			this.parentFrame.repaint();

		try
		{
			// Cleared at each run so that node data from an earlier export does not carry over.
			if(nodeDataMap == null)
				nodeDataMap = new HashMap(101);
			else 
				nodeDataMap.clear();

			rootNodes = retrieveCheckoutData(true);
			// Sized from the root count, which is 5 with one root node; the map grows as needed.
			dsToolCombinations = new HashMap(rootNodes.length * 5);			

			selectionDialog = new AIEExportDialog(parentFrame, rootNodes, imanSession, this);		
			selectionDialog.disposeDialog(); //We want the operation to work like a modal dialog;			
			// Cancel unlocks the desktop and returns, but the finally block still cancels and
			// finishes the operation on any bound connection.
			if (selectionDialog.wasCanceled()) {
				if (this.parentFrame != null && this.parentFrame instanceof AIFDesktop)
					((AIFDesktop)this.parentFrame).setIdleAndUnlock();
				return;
			}
			//Get ChangeId and reason
			this.changeID = selectionDialog.getChangeId();
			this.reason = selectionDialog.getChangeReason();

			//Set the main screen to a busy state before performing the export
			((AIFDesktop)this.parentFrame).setBusyAndLock(registry.getString("performExport.TEXT") +
					" " + this.selectedConn.getStringProperty("name") + "...");

			String[] result = null;
			
			// Retrieve batch options from the dialog
			boolean batchRequested = selectionDialog.okToBatchExport();
			String batchExportDate = selectionDialog.getbatchDate();
			String batchExportTime = selectionDialog.getbatchTime();
			boolean emailNotification = selectionDialog.okToemailNotify();
			String batchServer = selectionDialog.getbatchServer();
			String batchUser = selectionDialog.getbatchUser();
			String batchPassword = selectionDialog.getbatchPassword();
			boolean achiveOptionSelected = selectionDialog.isAchiveRequested();
			
			// Without the batch option the export runs now; otherwise the dialog's date, time,
			// server and credentials go to performBatchExport.
			if(!batchRequested)
				result = this.persistentConnService.performExport(selectedConn, this.changeID, this.reason, achiveOptionSelected);
			else
			{
				result = this.persistentConnService.performBatchExport(selectedConn, this.changeID, this.reason, emailNotification,
						batchExportDate, batchExportTime, batchServer, batchUser, batchPassword, achiveOptionSelected);
			}
			
			//The export has completed, set idle the main session;
			((AIFDesktop)this.parentFrame).setIdleAndUnlock();
		
			// A non-null result is shown to the user as text.
			if(result != null)
			{
				StringViewerDialog dialog = new StringViewerDialog(parentFrame, result);		
				dialog.setVisible(true);
			}
		}
		catch(Exception e)
		{
			//The export has failed, set idle the main session;
			((AIFDesktop)this.parentFrame).setIdleAndUnlock();
			MessageBox.post(this.parentFrame, e);
		}
		finally
		{
			// Runs after success, cancel and failure alike; the cancelExport and finishRMOperation
			// pair closes what initializeExport began with startRMOperation, and its errors are
			// ignored.
			if(this.parentFrame != null)			
				((AIFDesktop)this.parentFrame).setIdleAndUnlock();	
			
			try
			{
				if(this.selectedConn != null)
				{
					this.persistentConnService.cancelExport(selectedConn);
					this.persistentConnService.finishRMOperation(selectedConn);				
				}
			}
			catch(Exception e){}	
		}
	
		
	}
	
	/**
	 * Entry point: the top line becomes currBOMLine so that the first retrieveCheckoutData(true)
	 * wraps it, and performOperation runs the whole dialog and export before this returns.
	 */
	public void doCheckOut(IMANComponentBOMLine topLine, IMANComponentBOMWindow theWindow)
	{	
		this.bomTopLine = topLine;
		this.window = theWindow;
		this.currBOMLine = this.bomTopLine;
		this.performOperation();
	}

	public void setCurrBOMLine(IMANComponentBOMLine value) { this.currBOMLine = value; }
	public IMANComponentBOMLine getCurrBOMLine() { return this.currBOMLine; }

	/**
	 * 'all' in any case selects every configured master dataset type and makes the first the
	 * current type name; any other value selects just that type. Each name is then resolved to a
	 * dataset definition. If no master types are configured, an error is posted and the earlier
	 * selection is kept.
	 */
	public void setDatasetType( String value )
	{
		int size;
		if(value.equalsIgnoreCase("all"))
		{
			String[] values = this.getAIEMasterDatasetTypeNames();
			if (values == null) {
				MessageBox.post("Configuration problem: no datasetypes defined", "Error", MessageBox.ERROR);
				return;
			}
			this.AIEDatasetTypeNames = new String[values.length];
			for( int i = 0; i < this.AIEDatasetTypeNames.length; i++ )
				this.AIEDatasetTypeNames[i] = values[i];
	
			this.datasetTypeName = this.AIEDatasetTypeNames[0];
			size = this.AIEDatasetTypeNames.length;
			this.datasetTypes = new IMANComponentDatasetDefinition[size];
		}
		else
		{
			this.AIEDatasetTypeNames = new String[1];
			this.AIEDatasetTypeNames[0] = value;
			this.datasetTypeName = value;
			size = 1;
			this.datasetTypes = new IMANComponentDatasetDefinition[size];
		}

		try
		{
			IMANComponentDatasetDefinitionType   type =
				(IMANComponentDatasetDefinitionType)imanSession.getTypeComponent( "DatasetType" );
			for( int i = 0; i < this.AIEDatasetTypeNames.length; i++ )
				this.datasetTypes[i] = type.find( this.AIEDatasetTypeNames[i] );
		}
		catch( IMANException ime)
		{
			MessageBox.post(ime);
		}
	}
	
	/**
	 * Picks the first tool of the first dataset definition whose combination with datasetTypeName
	 * is registered; if none matches, tool keeps its earlier value.
	 */
	public void getAIETool( IMANComponentDatasetDefinition[] dss)
	{
		IMANComponent[] tools = null;
		try
		{
			tools = dss[0].getTools();
			int size = tools.length;
			for( int i = 0 ; i < size; i++ )
			{				
				// Registration checks go through the dsToolCombinations cache, which
				// performOperation must already have created.
				if(this.isRegisteredCombination(this.datasetTypeName, tools[i].toString(), 3))
				{
					this.tool = (IMANComponentTool)tools[i];
					break;
				}
			}
		}
		catch( IMANException ime)
		{
			MessageBox.post(this.parentFrame, ime);
		}
	}

	/**
	 * Binds the connection and starts the service operation; it posts a message and returns false
	 * when the connection directory is missing or a service call fails.
	 */
	public boolean initializeExport( IMANComponentConnection conn, 
			int modality)
	{
		this.selectedConn = conn;
		// Check to see if the connection directory exists
		try {
			String requestDir = this.selectedConn.getConnectionDir();
			File f = new File(requestDir);
			// The directory is checked on the local file system before any service call is made.
			if (!f.exists()) {
				 ((AIFDesktop)this.parentFrame).setIdleAndUnlock();
				 MessageBox.post(registry.getString("directoryDoesNotExist"),
						 	     "Error",
						 	     MessageBox.ERROR);
				 return false;
			}
		} catch (IMANException ime) {
			 MessageBox.post(ime);
			 return false;
		} 
		try
		{
			this.persistentConnService = 	
						this.imanSession.getIMANAIEPersistentConnService();
			// This startRMOperation is matched by finishRMOperation in performOperation's finally
			// block.
			this.persistentConnService.startRMOperation(this.selectedConn);

			this.persistentConnService.initializeExport(this.selectedConn,
										modality);
		}
		catch(IMANException ime)
		{			
			((AIFDesktop)this.parentFrame).setIdleAndUnlock(); //Release the screen lock on failure
			
			MessageBox.post(ime);
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the top line's item revision and selects the tool, then has the service analyze the
	 * root with the selected dataset types and the tool's object_name. setDatasetType and
	 * initializeExport must have run first so that datasetTypes and the connection are set.
	 */
	public void getTopBOMLineRev(AIECheckoutTreeNode topNode) throws IMANException
	{
		try
		{
			this.topItemRev = this.bomTopLine.getItemRevision(); 
			this.getAIETool(this.datasetTypes);			
		}
		catch(IMANException ime )
		{
			throw new IMANException(ime);
		}
		try
		{
			this.persistentConnService.analyzePSERoot(this.selectedConn, this.window, this.bomTopLine, this.topItemRev, 
					this.datasetTypes, this.tool.getProperty("object_name"), 5 );					
		}
		catch(IMANException ime )
		{
			throw new IMANException(ime);
		}
	}
	
	
	public IMANComponentBOMLine getTopBOMLine()
	{
		return this.bomTopLine;
	}
	
	/* Caches whether a dataset type / tool combination is registered */
	public boolean isRegisteredCombination(String ds, String tc, int at) throws IMANException
	{
		// E.g. ds 'SE Part', tc 'T1' and at 3 give the key 'SE PartT13'; the first lookup asks the
		// server, and later ones reuse the stored Boolean.
		String key = ds+tc+at;
		boolean registered = false;
		Object value = this.dsToolCombinations.get(key);
		if( value != null )
			registered = ((Boolean)value).booleanValue();
		else
		{
			registered = IMANComponentEncapsulation.isRegistered(imanSession, ds, tc, at);
			this.dsToolCombinations.put(key, registered);
		}
		return  registered;
	}

	/** setNodeInfo sets the export flags of the given line according to the user request */
	public void setNodeInfo(IMANComponentBOMLine line, int userRequest) throws IMANException
	{
		// Flags default to false, so USER_REQUEST_NONE or any unknown code sends all four as
		// false.
		boolean cadFlag = false;
		boolean nativeFlag = false;
		boolean jtFlag = false;
		boolean neutralFlag = false;
		if (userRequest == USER_REQUEST_CHECKOUT) {
			cadFlag = true;
			nativeFlag = true;
			jtFlag = true;
			neutralFlag = true;
		} else if (userRequest == USER_REQUEST_EXPORT) {
			// Export keeps the CAD and native flags but drops JT and neutral.
			cadFlag = true;
			nativeFlag = true;
			jtFlag = false;
			neutralFlag = false;
		}
		try
		{			
			this.persistentConnService.setExportInfo(this.selectedConn, this.bomTopLine,line,
					cadFlag, nativeFlag, jtFlag, neutralFlag );
		}
		catch(IMANException ime)
		{
			throw new IMANException(ime);
		}

	}
	
	

}
