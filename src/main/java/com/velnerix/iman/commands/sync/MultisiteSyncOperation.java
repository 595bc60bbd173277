/*
 * Runs a multi-site sync request for one or more selected components and either reports the sync
 * state or starts the sync itself. Every constructor casts its inputs into the components array
 * and takes the session from the first of them. executeOperation sets a status line, checks any
 * named revision rule, gets the import/export service and then branches on syncType and
 * isReportMode. Reports appear as a message box, Explorer tabs or PSE remote BOM lines. A real
 * sync instead hands the returned progress record uid to the progress dialog held in the static
 * syncProgressDlg field.
 */
package com.velnerix.iman.commands.sync;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANComponentRemoteObject;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JPanel;

/**
 *  An operation for performing a multi-site sync.
 *  
 */
public class MultisiteSyncOperation extends AbstractAIFOperation
{
	
    /**
     * Filled by every constructor by casting each input to IMANComponent, so an input of any other
     * type throws ClassCastException; service results are read in the same index order.
     */
    private IMANComponent[] components = null;
	private IMANSession session = null;
	private JPanel panel = null;
	/**
	 * Passed unchanged to every service call; the two-argument constructors leave it false.
	 */
	private boolean useSessionPref;
	/**
	 * Read only by the assembly sync calls when syncType is 2.
	 */
	private int assemblyLevel;
	private boolean isReportMode = false;
	private int syncType;
	/**
	 * Null skips the rule check in executeOperation; otherwise the name must equal a listed rule's
	 * toString exactly.
	 */
	private String revRule = null;
    /**
     * One progress window is shared by all sync operations: the first sync that returns a progress
     * uid creates it, and later ones reuse it until its close button or window close sets this
     * back to null.
     */
    public static MultisiteSyncProgressDialog syncProgressDlg = null;
    /**
     * Given to the progress dialog, which calls completeBackgroundOperation on it when a COMPLETE
     * update arrives or the service cannot be fetched.
     */
    private MultisiteSyncDialog syncDlg = null;
	
	// Flag for revision rule option
	private int revRuleOption = 0;
	
    /**
	 *  Constructor for a single component
	 * 
	 *  @param comp - An InterfaceAIFComponent
	 */
	public MultisiteSyncOperation(InterfaceAIFComponent comp, int syncType,
			String revRule, int assemblyLevel, boolean isReportMode, boolean useSessionPref)
	{
		// The cast fails with ClassCastException if the component's session is not an IMANSession.
		session = (IMANSession)comp.getSession();
		components = new IMANComponent[1];
        components[0] = (IMANComponent)comp;
		this.useSessionPref = useSessionPref;
		this.isReportMode = isReportMode;
		this.revRule = revRule;
		this.assemblyLevel = assemblyLevel;

        // 0 = object status, 1 = component sync, 2 = assembly sync
		this.syncType = syncType;	 
	}
	
	
    /**
	 *  Constructor for a single component
	 * 
	 *  @param comp - An InterfaceAIFComponent
	 *  @param panel - A JPanel
	 */
	public MultisiteSyncOperation(InterfaceAIFComponent comp, int syncType, JPanel panel,
			String revRule, int assemblyLevel, boolean isReportMode, boolean useSessionPref, MultisiteSyncDialog syncDlg)
	{
		session = (IMANSession)comp.getSession();
        components = new IMANComponent[1];
        components[0] = (IMANComponent)comp;

		this.useSessionPref = useSessionPref;
		this.isReportMode = isReportMode;
		this.revRule = revRule;
		this.assemblyLevel = assemblyLevel;

        // 0 = object status, 1 = component sync, 2 = assembly sync
		this.syncType = syncType;
		this.panel = panel;
		this.syncDlg = syncDlg;
	}
	
	
    /**
	 *  Constructor for several components
	 * 
	 *  @param comp - An InterfaceAIFComponent[]
	 *  @param panel - A JPanel
	 */
	public MultisiteSyncOperation(InterfaceAIFComponent[] comp, int syncType, JPanel panel,
			String revRule, int assemblyLevel, boolean isReportMode, boolean useSessionPref, MultisiteSyncDialog syncDlg)
	{
		// Only the first element supplies the session, so an empty array throws
		// ArrayIndexOutOfBoundsException before any field is set.
		session = (IMANSession)comp[0].getSession();
        components = new IMANComponent[comp.length];
        
        for (int i=0; i<comp.length; ++i)
        {
            components[i] = (IMANComponent)comp[i];
        }
		this.useSessionPref = useSessionPref;
		this.isReportMode = isReportMode;
		this.revRule = revRule;
		this.assemblyLevel = assemblyLevel;

        // 0 = object status, 1 = component sync, 2 = assembly sync
		this.syncType = syncType;
		this.panel = panel;
		this.syncDlg = syncDlg;
	}

	
	
    /**
	 *  Constructor for several components
	 * 
	 *  @param comp - An InterfaceAIFComponent[]
	 */
	public MultisiteSyncOperation(InterfaceAIFComponent[] comp, int syncType, 
                   String revRule, int assemblyLevel, boolean isReportMode, boolean useSessionPref)
	{
		session = (IMANSession)comp[0].getSession();
		this.useSessionPref = useSessionPref;
		this.isReportMode = isReportMode;
		this.revRule = revRule;
		this.assemblyLevel = assemblyLevel;

        components = new IMANComponent[comp.length];
        for (int i=0; i<comp.length; ++i)
        {
            components[i] = (IMANComponent)comp[i];
        }

        // 0 = object status, 1 = component sync, 2 = assembly sync
        this.syncType = syncType;	 
	}
	
	
	/**
	 * Constructor for multi-select
	 * 
	 * @param aifcontext
     * @param syncType - 0 = object status, 1 = component sync, 2 = assembly sync
	 */
	public MultisiteSyncOperation(AIFComponentContext[] aifcontext, int syncType)
	{
		// As with the array constructors, an empty context array fails here; revRule stays null,
		// so no rule is checked.
		session = (IMANSession)aifcontext[0].getComponent().getSession();

		components = new IMANComponent[aifcontext.length];

        for (int i=0; i<aifcontext.length; ++i)
        {
            components[i] = (IMANComponent)aifcontext[i].getComponent();
        }
		
		// This constructor and the next set neither panel nor syncDlg, so both stay null.
		this.syncType = syncType;
		
		// report mode
		isReportMode = true;
	}
	
	
	/**
	 * Constructor for multi-select
	 * 
	 * @param comp
     * @param syncType - 0 = object status, 1 = component sync, 2 = assembly sync
	 */
	public MultisiteSyncOperation(InterfaceAIFComponent[] comp, int syncType)
	{
		// Like the context constructor, this forces report mode and leaves revRule, panel and
		// syncDlg null.
		session = (IMANSession)comp[0].getSession();

        components = new IMANComponent[comp.length];
             
        for (int i=0; i<comp.length; ++i)
        {
            components[i] = (IMANComponent)comp[i];
        }
		
		this.syncType = syncType;
		
		// report mode
		isReportMode = true;
	}


    /**
     * Sync result codes
     *
     */
    public interface SyncResult
    {
        /**
         * Codes returned per component by checkObjectSyncStatus; each is shown through the
         * registry key "objSyncResult." followed by the number.
         */
        public final static int AOM_SYNC_STATE_UP_TO_DATE          = 1;   
        public final static int AOM_SYNC_STATE_OUT_OF_DATE         = 2;   
        public final static int AOM_SYNC_STATE_REPLICA_HAS_LATER_DATE   = 3; 
        public final static int AOM_SYNC_STATE_UNKNOWN            = 4;   
        
        public final static int AOM_SYNC_STATE_NOT_REPLICATED     = 5; 
        public final static int AOM_SYNC_STATE_MASTER_DOES_NOT_EXIST    = 6; 
        public final static int AOM_SYNC_STATE_UP_TO_DATE_PER_HUB  = 7; 
        public final static int AOM_SYNC_STATE_UNKNOWN_OWNING_SITE  	= 8; 
        public final static int AOM_SYNC_STATE_REPLICA_HAS_BEEN_SUPERSEDED 	= 9; 
        public final static int AOM_SYNC_STATE_NOT_A_REPLICA       = 10; 

        /**
         * One past the last real code.
         */
        public final static int END_OF_LIST                      = 11; 
    }


	/**
	 * Execute
	 */
	public void executeOperation() throws Exception
	{
		String[] objArray = null;
        // Every message text in executeOperation comes from this registry.
        Registry reg = Registry.getRegistry(this);
		
        // Set session status
		if (isReportMode)
		{
			// The status line names report or sync mode. setReadyStatus at the end clears it when
			// the operation finishes.
			session.setStatus(reg.getString("syncReportMsg")+"  ...");
		}
        else
        {
		    session.setStatus(reg.getString("syncMsg")+"  ...");
        }
        // The finally block resets the status line on every exit, including the early return when
        // the service is unavailable and a thrown rule error.
        try
        {
		
        // Validate the revision rule
        if (revRule != null)
        {
            boolean foundRule = false;
            // Linear, case-sensitive match: a rule named "Latest" does not match a revRule of
            // "latest".
            IMANComponentRevisionRule[] allRevRules = IMANComponentRevisionRule.listAllRules(session);
            for (int i = 0; i < allRevRules.length; i++) 
            {
                if (allRevRules[i].toString().equals(revRule))
                {
                    foundRule = true;
                    break;
                }
            }
            
            if (!foundRule)
            {
                // Thrown out of executeOperation; the user sees no message from this class.
                throw new IMANException(reg.getString("revRuleNotFoundError"));
            }
        }
        
		IMANImportExportService service = null;

        try
        {
		    // A failure here is posted to the user, and the operation then stops.
		    service = session.getImportExportService();
        }
        catch (IMANException ime)
        {
            Debug.printStackTrace("giman", ime);
            MessageBox.post(new Exception(ime));
            return;
        }

		// Object sync status
		if (syncType == 0)
		{
            try
            {
			    // Outside report mode an object status request does nothing.
			    if (isReportMode)
			    {
//                  call service that tells if you can sync object
                    int[] result = service.checkObjectSyncStatus(components);
                    // Builds one line per result. Example: result {1, 2} gives two lines ending in
                    // the texts for keys objSyncResult.1 and objSyncResult.2.
                    String message = reg.getString("objSyncResultLine")+"\n";
                    for (int i=0; i<result.length; ++i)
                    {
                        // result[i] is paired with components[i], so the service's array is read
                        // as one entry per component in the same order.
                        message += components[i].getProperty("object_type")+" - "+components[i].getProperty("object_name")+
                                          " "+reg.getString("objSyncResult."+result[i])+"\n";
                    }

                    MessageBox.post(message, reg.getString("objSyncResult.TITLE"), MessageBox.INFORMATION);                
			    }
            }
            catch (IMANException ime)
            {
                Debug.printStackTrace("giman", ime);
                MessageBox.post(new Exception(ime));
            }
		}
		else if (syncType == 1)
		{
			
			if (isReportMode)
			{
                IMANComponentRemoteObject newITRev = null;
//              call service that tells you what's in hub db
                IMANComponentRemoteObject[] remoteObjects = service.askComponentSyncInfo(
                        components, revRule, revRuleOption, useSessionPref);

                // A null answer produces no report output.
                if (remoteObjects != null)
                {
                    for (int j = 0; j < remoteObjects.length; j++) 
                    {
                        IMANComponent parent = null;
                        
                        try
                        {
                            // If reading the parent throws, the object itself becomes the parent,
                            // which is non-null, so that object gets no tab.
                            parent = remoteObjects[j].getReferenceProperty(IMANComponentRemoteObject.PROP_RO_OBJECT_PARENT);
                        }
                        catch (Exception e)
                        {
                            Debug.printStackTrace("giman", e);
                            parent = remoteObjects[j];
                        }

                        // Only objects with no parent open a report tab, and only in an Explorer
                        // panel; other panels show nothing.
                        if (parent == null)
	                    {
                            if(panel instanceof ExplorerApplicationPanel)
                            {
                                ((ExplorerApplicationPanel) panel).createTab(remoteObjects[j], 
                                        reg.getString("syncReport.TITLE"), null, null, true);
                            }

                            if(panel instanceof PSEApplicationPanel)
                            {
                            }
    	                }
                    } 
                } 
			}
			else
            {
                String progRecUid = "";

			    // call service that syncs one or more components
				progRecUid = service.performComponentSync(components, 
                                                        revRule, revRuleOption, useSessionPref);
				
	            // An empty uid means nothing to track, so no progress window appears.
	            if (progRecUid.length() > 0)
	            {
	    			if (syncProgressDlg == null)  // Use single dialog for all import/export op's
	    	        {
	    	            // The window stops its poll timer after numComps COMPLETE or ERROR
	    	            // updates; a reused window keeps the count it was created with.
	    	            syncProgressDlg = new MultisiteSyncProgressDialog(session, components.length);
	                    syncProgressDlg.pack();
	                    syncProgressDlg.setVisible(true);
	    	        }
	                // Starts a Swing timer that polls progress for this uid at least once a
	                // second.
	                syncProgressDlg.run(progRecUid, syncDlg);
                }
			}
        } 
		else if (syncType == 2) // Assembly sync
		{
            // Gather IRs
            IMANComponent[] theIRs = new IMANComponent[components.length];
            // Builds an array parallel to components: each BOM line is replaced by its item
            // revision, and any other component is passed as is.
            for (int i=0; i<components.length; ++i)
            {
                if (components[i] instanceof IMANComponentBOMLine)
                {
                    theIRs[i] = ((IMANComponentBOMLine)components[i]).getItemRevision();
                }
                else
                {
                    theIRs[i] = components[i];
                }
            }

			if (isReportMode)
			{
				// assembly reports need a PSE panel
				if(panel instanceof ExplorerApplicationPanel)
				{
					throw new IMANException(reg.getString("assemblyPanelError"));
				}
                IMANComponentRemoteBOMLine[] bomLines = null;

				// A panel that is neither Explorer nor PSE fails this cast with
				// ClassCastException.
				PSEApplicationPanel pse = (PSEApplicationPanel)panel;
					
//					call service that tells you what's in hub db
					bomLines = service.askAssemblySyncInfo(theIRs, 
                                    revRule, revRuleOption, assemblyLevel, useSessionPref);
				    
				    // Open the top-level remote BOM lines
                    for (int j = 0; j < bomLines.length; j++) 
                    {
                        // Null entries in the answer are skipped.
                        if (bomLines[j] != null)
                        {
                            IMANComponent parent = null;
                            try
                            {
                                // On failure the line itself becomes the parent, so it is not
                                // opened.
                                parent = bomLines[j].getReferenceProperty(IMANComponentRemoteBOMLine.PROP_RBL_OBJECT_PARENT);
                            }
                            catch (Exception e)
                            {
                                Debug.printStackTrace("giman", e);
                                parent = bomLines[j];
                            }
                            
     	                if (parent == null)
    		            {
			    		    // Only top-level remote lines are opened in the PSE panel; their
			    		    // children are reached through them.
			    		    pse.openRemoteBOMLine(bomLines[j]);
			    		}
                        }
	                } 
    		} 
			else
			{
                String progRecUid = "";
			    // call service that syncs one or more components
				progRecUid = service.performAssemblySync(theIRs, 
                                                        revRule, revRuleOption, assemblyLevel, useSessionPref);
				
	            if (progRecUid.length() > 0)
	            {
	    			if (syncProgressDlg == null)  // Use single dialog for all import/export op's
	    	        {
	    	            // Sized by theIRs.length, which always equals components.length.
	    	            syncProgressDlg = new MultisiteSyncProgressDialog(session, theIRs.length);
	                    syncProgressDlg.pack();
	                    syncProgressDlg.setVisible(true);
	    	        }
	                syncProgressDlg.run(progRecUid, syncDlg);
	            }
			}
    	}
        }
        finally
        {
            // Runs after any branch, whether it succeeded, returned early or threw.
            session.setReadyStatus();
        }
	}
}
