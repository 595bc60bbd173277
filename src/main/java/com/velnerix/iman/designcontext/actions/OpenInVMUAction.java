/*
 * Validates the components selected in the design context application and launches VMU on the ones
 * that pass, through an interop session. run takes the target components and hands them to
 * openInVMU, which first calls validateSelectionForVMULaunch. That method sorts each component by
 * kind and records it either in validSelections or, with a registry message key, in
 * invalidSelectionMessages, then queues a DisplayInvalidSelection operation whose
 * InvalidSelectionDialog lists the rejected ones. openInVMU then builds PLMXML export flags from
 * site preferences and passes the valid components, wrapped in a LaunchVVISelection, to the
 * session for the default VMU tool. The three selection collections are action-level state that
 * every validation call rebuilds, and the dialog's click handlers read their message keys from
 * that shared table.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.interop.kernel.InterfaceInteropDataGenerator;
import com.velnerix.iman.interop.kernel.InteropSessionManager;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This is an action class to handle the "Open in VMU" function
 * in the design context application.
 */
public class OpenInVMUAction extends AbstractAIFAction 
                             implements InterfaceDesignContext

{
    /**
     * Registry for the design context application, set by init; it supplies log level, message and
     * title strings for every error path, so it must be loaded before run is called.
     */
    Registry appReg = null;
    /**
     * Session taken from the application in init; it is used for site preferences, the interop
     * session manager, the status line and queueing the invalid-selection dialog.
     */
    IMANSession iman_session = null;
    /**
     * Name of the site preference that lists the dataset type names accepted for a VMU launch; the
     * dataset branch of validation compares each selected dataset's type against this list.
     */
    public static final String VMU_DATASETS = "VMU_Datasets";
    /**
     * Launch mode string handed to LaunchVVISelection and from there to generateVMULaunchFile.
     */
    private static final String OPENINVMU_INTEROP = "Interop";
    
    /**
     * Maps each rejected component to the registry key prefix of its message; the dialog appends
     * ".MESSAGE" and ".TITLE" to the key when the user clicks the error icon.
     */
    Hashtable invalidSelectionMessages = null;
    /**
     * The invalid vector receives a component on every store call, so it can repeat, while the
     * table above keeps one key per component; the valid vector keeps first-seen order without
     * repeats.
     */
    Vector invalidSelections = null;
    Vector validSelections = null;
    /**
     * Creates a <code>OpenInVMUAction</code> instance.
     *
     * @param application the design context application.
     * @param frame the frame the operation was initialised in.
     * @param label the name of this operation.
     */    
    public OpenInVMUAction(AbstractAIFApplication application,
                           Frame frame,
                           String label)
    {
        // Both constructors call init, so the registry, logging and session are ready whichever
        // constructor builds the action.
        super(application, frame, label);        
        init();        
    }
    
    /**
     * Constructor
     *
     * @param   application application object of the calling program
     * @param   cmd Menu item for invoking the operation
     */
    public OpenInVMUAction(AbstractAIFUIApplication application, String cmd)
    {
        super(application, cmd);        
        init();        
    }

    /**
     * Initializer method.
     */
    private void init()
    {
        // Loads the application's registry bundle; all later message lookups use this registry
        // except the dialog's own title, label and button texts.
        appReg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        
        // Starts interop logging at the level named by the LOGLEVEL registry entry, or at
        // "interop_warn" when the entry is absent.
        InteropSessionManager.startLogging(appReg.getString("LOGLEVEL",
        														"interop_warn"));
        
        // Cast to IMANSession because the preference, interop and status calls below need that
        // type rather than the generic session.
        iman_session = (IMANSession)application.getSession();
    }    

    /**
     * All action classes need this method, the action is performed
     * by the run method.
     */
    public void run()
    {
        try
        {
            // The application's current target components drive the whole launch; a null result is
            // reported here, while an empty array reaches the error message inside
            // validateSelectionForVMULaunch.
            InterfaceAIFComponent[] selected = application.getTargetComponents();            

            if( selected != null  )
            {
                openInVMU( selected );
            }
            else
            {
                // The same registry message and title are used for an empty selection, so both
                // cases show one error text.
                String message = appReg.getString("noSelectionOrNoValid.MESSAGE");
                
                Debug.println("interop_warn", "ERROR: "+message);

                MessageBox.post(parent,
                                message,
                                appReg.getString("noSelectionOrNoValid.TITLE"),
                                MessageBox.ERROR);
            }            
        }
        catch (Exception e)
        {
            // Any exception escaping validation or the launch, including an IMANException thrown
            // before the launch starts, is shown to the user here instead of propagating out of
            // run.
            MessageBox.post(parent, e);    
        }
    }

    /**
     * Open the given list of components in VMU
     * 
     * @param selected An array of objects to be opened in VMU
     * 
     * @throws IMANException 
     */	
    private void openInVMU( InterfaceAIFComponent[] selected )
                                                         throws IMANException
    {
        Debug.println("interop_debug", "> " +this.getClass().getName()+ ":openInVMU()");
        
        InteropSessionManager sessionManager = null;

        // Using default rule
        IMANComponentRevisionRule selectedRule = null;

        // selectedRule stays null here: the default rule that validation resolves is assigned only
        // to its own parameter, so the launch below still receives null and uses the default-rule
        // path in LaunchVVISelection.
        IMANComponent[] validSelection = validateSelectionForVMULaunch(selected, selectedRule);

        // Flags are built bit by bit: 0x01 when BOMWriterNoDescendantsInPLMXML is "true", 0x02
        // when BOMWriterNoDirectParents is "true", and 0x10 always. With both preferences "true"
        // the value is 0x13 (19); with neither, or either missing, it is 0x10 (16).
        int plmxmlFlags = 0x00;
        IMANPreferenceService preference = iman_session.getPreferenceService();	
        String exportChildString = preference.getString(IMANPreferenceService.IMAN_preference_site,
        													"BOMWriterNoDescendantsInPLMXML");
        String exportParentsString = preference.getString(IMANPreferenceService.IMAN_preference_site,
				"BOMWriterNoDirectParents");

        // The comparison ignores case, so "TRUE" also sets the bit; a missing preference (null)
        // leaves it clear.
        if(exportChildString != null && exportChildString.equalsIgnoreCase("true"))
        {
        	plmxmlFlags |= 0x01;
        }
        
        if(exportParentsString != null && exportParentsString.equalsIgnoreCase("true"))
        {
        	plmxmlFlags |= 0x02;
        }
        
        // This bit is set unconditionally, whatever the two preferences say.
        plmxmlFlags |= 0x10;
        
        // When nothing passed validation no launch is attempted; the user then sees only the
        // invalid-selection dialog or the empty-selection error raised during validation.
        if (validSelection.length > 0)
        {
	        LaunchVVISelection vvi = new LaunchVVISelection(validSelection, plmxmlFlags, OPENINVMU_INTEROP, selectedRule);
        
	        try
	        {
	            // The session manager is looked up for this session, and the tool registered as
	            // the default for "VMU" selects which interop session receives the generator.
	            sessionManager = InteropSessionManager.getSessionManager(iman_session);		                
	            // interoperate receives the LaunchVVISelection, whose generateInteropData produces
	            // the launch file through the interop service and returns its absolute path.
	            sessionManager.getSession(sessionManager.getDefaultTool("VMU")).interoperate(vvi);
	        }
	        catch(IMANException ex)
	        {
	        	String message = appReg.getString("failedToStartVMUApplication");
	        	Debug.println("interop_warn", "ERROR: "+message);
	        	Debug.printStackTrace("interop_warn", ex);

	        	// The same registry string serves as both message and title, and the exception's
	        	// error text is passed as the detail; the status line then gets the same message.
	        	MessageBox.post(parent, message, ex.getError(), appReg.getString("failedToStartVMUApplication"), MessageBox.ERROR, false);
	        	this.iman_session.setStatus(message);
	        }
	        catch(IOException e)
	        {
	        	// For an I/O failure the exception's own message is shown, with the title taken
	        	// from "startFailed.TITLE".
	        	String message = e.getMessage();
	        	Debug.println("interop_warn", "ERROR: "+message);
	        	Debug.printStackTrace("interop_warn", e);

	        	MessageBox.post(parent, message, e, appReg.getString("startFailed.TITLE"), MessageBox.ERROR);
	        }
        }
        
        Debug.println("interop_debug", "< " +this.getClass().getName()+ ":openInVMU()");
    }
    
    /**
     * Adds the component to the vector validSelections, if it is not
     * already there.
     *  
     * @param component The component to store.
     */
    private void storeValidObject(IMANComponent component) 
	{
    	Debug.println("interop_debug", "> " +this.getClass().getName()+ ":storeValidObject() ");
    	
    	// The contains check keeps a component that is reached twice, such as one selected twice,
    	// from being launched twice.
    	if(!validSelections.contains(component))
    		validSelections.add(component);
    	
    	Debug.println("interop_debug", "> " +this.getClass().getName()+ ":storeValidObject() ");
    }
    
    private void storeInvalidObjectMessage(String messageKey, IMANComponent component)
	 {
    	Debug.println("interop_debug", "> " +this.getClass().getName()+ ":storeInvalidObjectMessage");
    	
    	 /* If a message is already stored for the component, the existing message is kept */
    	String existingMessagekey = (String)invalidSelectionMessages.get(component);
    	// Only the first key stored for a component survives: if a component was first stored with
    	// "noJTPARTNamedReference" and later with "invalidItem", the table still holds
    	// "noJTPARTNamedReference".
    	if(null == existingMessagekey)
    	{
    		existingMessagekey = messageKey;
    	}
    	
   		invalidSelectionMessages.put(component, existingMessagekey);
   		// Unlike the table, the vector gets the component again on every call.
   		invalidSelections.add(component);
    	
    	Debug.println("interop_debug", "> " +this.getClass().getName()+ ":storeInvalidObjectMessage");
    	return;
	 }
    

    /**
     * Inspects the ItemRevision for validity and stores the component
     * either as valid or with a message as invalid.
     * 
     * @param selection The revision whose validity is in question.
     * @param component The component to store.
     * @return true, if neither a valid object nor an invalid message was stored.
     * @throws IMANException 
     */
    private boolean checkItemRevisionAndStore(IMANComponentItemRevision selection, IMANComponent component) throws IMANException
	{
    	Debug.println("interop_debug", "> " +this.getClass().getName()+ ":checkItemRevisionAndStore()");
    	
    	boolean objectStored = false;
    	boolean invalidStored = false;
    	
    	// A revision with any structure revision is accepted at once without looking at its
    	// datasets; only a revision without structure needs a rendering dataset.
    	IMANComponent[] structureRevisions = selection.getRelatedComponents("structure_revisions");
    	
    	if (0 == structureRevisions.length)
    	{
    		AIFComponentContext[] secondaries = selection.getSecondary();
    		// The rendering relation is searched for the first component whose type is
    		// "DirectModel", compared without case; other rendering types are ignored.
    		IMANComponent []relatedComponents = selection.getRelatedComponents("IMAN_Rendering");
    		IMANComponentDataset dataset = null;
    		for (int  k=0; k < relatedComponents.length; k++)
    		{
    			if(relatedComponents[k].getType().equalsIgnoreCase("DirectModel"))
    			{
    				dataset = (IMANComponentDataset)relatedComponents[k];
    				break;
    			}
    		}
    		// No DirectModel rendering at all rejects the component with
    		// "noRenderingDirectModelFound".
    		if (null == dataset)
    		{
    			String messageKey = "noRenderingDirectModelFound";
    			storeInvalidObjectMessage(messageKey, component);
    			invalidStored = true;
    		}
    		else
    		{
        		// The dataset also has to appear among the revision's secondary objects; the first
        		// secondary that equals it decides the outcome and ends the loop through the break
        		// below.
        		for(int j = 0; j < secondaries.length; j++)
        		{
        			// Only the rendering dataset attached as a secondary object counts
        			if (!dataset.equals(secondaries[j].getComponent()))
        			{
        				continue;
        			}
        			// The matched dataset is accepted only when it has at least one JTPART named
        			// reference; otherwise the component is stored with "noJTPARTNamedReference".
        			if(dataset.getNamedRefComponents("JTPART").length > 0)
        			{
            			objectStored = true;
            			storeValidObject(component);
        			}
        			else
        			{
        				String messageKey = "noJTPARTNamedReference";
        				storeInvalidObjectMessage(messageKey, component);
        				invalidStored = true;
        			}
        			break;
        		}
        	   	if(!objectStored && !invalidStored)
            	{
        	   		invalidStored = true;
            		String messageKey = "noSecondaryDirectModel";
            		storeInvalidObjectMessage(messageKey, component);
            	}
    		}
    	}
    	else
    	{
    		// The passed component is stored, not the revision, so for an Item the Item itself is
    		// launched even though its configured revision was inspected.
    		storeValidObject(component);
			objectStored = true;
    	}
    		
		Debug.println("interop_debug", "< " +this.getClass().getName()+ ":checkItemRevisionAndStore()");
    	
    	return (!objectStored && !invalidStored);
	}
    
    /**
     * Inspects the WorkspaceObject for validity and stores the component
     * either as valid or with a message as invalid.
     * 
     * @return true, if neither a valid object nor an invalid message was stored.
     * @throws IMANException 
     */
    private boolean checkWorkspaceObjectAndStore(IMANComponent component) throws IMANException 
	{
    	Debug.println("interop_debug", "> " +this.getClass().getName()+ ":checkWorkspaceObjectAndStore()");
    	
    	boolean objectStored = false;
    	boolean invalidStored = false;
    	// Components that are not WorkspaceObject fall through with both flags false, so the
    	// method returns true and the caller stores its own, more specific message key.
    	if(component.isTypeOf("WorkspaceObject"))
    	{
    		// Check whether the rendering dataset has a named reference of JT type
    		IMANComponent []relatedComponents = component.getRelatedComponents("IMAN_Rendering");
    		if(relatedComponents.length != 0)
    		{
    			// Only the first rendering component is examined, and it is cast to a dataset; a
    			// JTPART named reference on it accepts the component, otherwise "noNamedReference"
    			// is stored.
    			IMANComponentDataset dataset = (IMANComponentDataset)relatedComponents[0];
	        	if(dataset.getNamedRefComponents("JTPART").length > 0)
	        	{
	        		objectStored = true;
	        		storeValidObject(component);
	        	}
	    		else
	    		{
	        		String messageKey = "noNamedReference";
	    			storeInvalidObjectMessage(messageKey, component);
	    			invalidStored = true;
	    		}
    		}
    		else
    		{
        		String messageKey = "invalidWorkspaceObject";
        		storeInvalidObjectMessage(messageKey, component);
        		invalidStored = true;
    		}
    	}
    	
    	Debug.println("interop_debug", "< " +this.getClass().getName()+ ":checkWorkspaceObjectAndStore()");
    	return !objectStored && !invalidStored;
	}

    
    
    /**
     * Validates the selection in the design context applciation and 
     * checks for the following cases.
     * 
     * 1) Selection is not a JT dataset
     * 2) Name reference of the selected dataset is not JTPART
     * 
     * @param selection An array of objects selected in the design context application.
     * @return the valid objects of the selection.
     */	
    public IMANComponent[] validateSelectionForVMULaunch(InterfaceAIFComponent[] selection, IMANComponentRevisionRule selectedRuleLocal)
                                                         throws IMANException

    {
    	Debug.println("interop_debug", "> " +this.getClass().getName()+ ":()");
    	
        IMANSession imanSession = null;
                
    	// The three collections are replaced on every call, so results from an earlier selection
    	// never mix with this one; the dialog's handlers read whichever table is current when they
    	// are clicked.
    	invalidSelectionMessages = new Hashtable();
    	invalidSelections = new Vector();
    	validSelections = new Vector();
    	
        for(int i = 0; i < selection.length; ++i)
        {
            IMANComponent component = (IMANComponent)selection[i];

            // BOM lines and BOM view revisions are accepted without any check.
            if(component instanceof IMANComponentBOMLine)
            {
            	storeValidObject(component);
            }
            else if(component instanceof IMANComponentBOMViewRevision)
            {
            	storeValidObject(component);
            }
            else if(component instanceof IMANComponentBOMView)
        	{
        		IMANComponentBOMView bomview = (IMANComponentBOMView)component;

        		// The BOM view's parent item is read to find the item revision that the rule
        		// configures.
        		IMANComponentItem item = (IMANComponentItem)bomview.getReferenceProperty("parent_item");


        		imanSession = item.getIMANSession();

        		boolean foundMatch = false;

        		IMANComponentRevisionRuleType revRuleType = null;

        		// The default rule is fetched from the RevisionRule type component only when no
        		// rule is set; because the parameter itself is reassigned, later BOM views and
        		// Items in the same call reuse that rule without another lookup.
        		if (null == selectedRuleLocal)
        		{
            		revRuleType = (IMANComponentRevisionRuleType)imanSession
   		        					.getTypeComponent("RevisionRule");

            		// Using default rule
            		selectedRuleLocal = revRuleType.getDefaultRule();            			
        		}

        		// The configured revision's structure revisions are the candidates the selected
        		// BOM view must match.
        		IMANComponentItemRevision revision = item
        												.getConfiguredItemRevision(selectedRuleLocal);

        		IMANComponent[] userViewRevsForSelectedItemRevision = revision
        															.getRelatedComponents("structure_revisions");
        		
        		for(int j = 0; j < userViewRevsForSelectedItemRevision.length; j++)
        		{
        			IMANComponentBOMViewRevision viewRev = (IMANComponentBOMViewRevision)userViewRevsForSelectedItemRevision[j];

        			// A match means the view_type of the selected BOM view equals the view_type of
        			// the bom_view behind one of the structure revisions; the first match accepts
        			// the component and stops the loop.
        			if(bomview.getProperty("view_type").equals((viewRev.getReferenceProperty("bom_view")
        					.getProperty("view_type"))))
        			{
        				foundMatch = true;
                    	storeValidObject(component);
                        break;
        			}
        		}

        		// The source BOM view should match any of the structure revisions of the 
        		// configured item revision
        		if(!foundMatch)
        		{
            		// No structure revision of the configured revision has the same view type, so
            		// the BOM view is rejected.
            		String messageKey = "invalidBOMView"; 
            		storeInvalidObjectMessage(messageKey, component);
        		}		            		
        	}                
            else if(component instanceof IMANComponentItemRevision)
            {
            	boolean foundMatch = false;
            	// A true result means the revision check stored nothing, which is the only case
            	// where "invalidItemRevision" is recorded.
            	foundMatch = checkItemRevisionAndStore((IMANComponentItemRevision)component, component);
            	// Nothing was stored for the ItemRevision
            	if(foundMatch)
            	{
            		String messageKey = "invalidItemRevision";
            		storeInvalidObjectMessage(messageKey, component);                		
            	}
            }
            else if(component instanceof IMANComponentItem)
        	{
        		IMANComponentItem ite = (IMANComponentItem)component;
        
        		imanSession = ite.getIMANSession();
        		
        		boolean foundMatch = false;
        		
        		IMANComponentRevisionRuleType revRuleType = null;	            		
        		// Same default-rule resolution as for BOM views, sharing the resolved rule through
        		// the reassigned parameter.
        		if (null == selectedRuleLocal)
        		{
            		revRuleType = (IMANComponentRevisionRuleType)imanSession
   		        								.getTypeComponent("RevisionRule");

            		// Using default rule
            		selectedRuleLocal = revRuleType.getDefaultRule();	            			
        		}
        			            		
        		IMANComponentItemRevision latestRevision = ite
        												.getConfiguredItemRevision(selectedRuleLocal);		
        		
        		// The configured revision is checked, but the Item is what gets stored, so valid
        		// and invalid records are keyed by the selected Item.
        		foundMatch = checkItemRevisionAndStore(latestRevision, component); 
        		// Nothing was stored for the configured Item revision
        		if(foundMatch)
        		{
            		String messageKey = "invalidItem";
            		storeInvalidObjectMessage(messageKey, component);
        		}
        	}
            else if(component instanceof IMANComponentDataset)
            {	
        		// The accepted type list comes from the dataset's own session preferences under
        		// the VMU_Datasets site preference.
        		String []vmuDataTypes = ((IMANComponentDataset)component).getIMANSession()
        							.getPreferenceService()
        							.getStringArray(IMANPreferenceService.IMAN_preference_site, 
        												VMU_DATASETS);
        		boolean foundValidTypeMatch = false;
        		boolean typeFound = false;
        		for(int  j = 0; j < vmuDataTypes.length; j++)
        		{
        			// Type names are compared exactly here, while the DirectModel test below
        			// ignores case; the first matching entry decides and the break ends the scan.
        			if(component.getType().equals(vmuDataTypes[j]))
        			{
        				IMANComponentDataset ds = (IMANComponentDataset)component;
        		        // A DirectModel dataset needs a JTPART named reference; any other listed
        		        // type is accepted when it has at least one file and rejected with
        		        // "noNamedReference" when it has none.
        		        if(component.getType().equalsIgnoreCase("DirectModel"))
        		        {
        		        	if(ds.getNamedRefComponents("JTPART").length > 0)
        					{
        						foundValidTypeMatch = true;
        						storeValidObject(component);
        					}
        					else
        					{
        		        		String messageKey = "noJTPARTNamedReference";
        		    			storeInvalidObjectMessage(messageKey, component);
        		    			typeFound = true;
        					}
        		        }
        		        else if(ds.getImanFiles().length > 0)
        		        {
        		        	foundValidTypeMatch = true;
        		        	storeValidObject(component);
        		        }
        		        else
        		        {
        		        	String messageKey = "noNamedReference";
        	    			storeInvalidObjectMessage(messageKey, component);
        	    			typeFound = true;
        		        }
        		        break;
        			}
        		}	
        		// Neither valid nor invalid so far: fall back to the WorkspaceObject check
        		if(!foundValidTypeMatch && !typeFound && checkWorkspaceObjectAndStore(component))
        		{
            		// The workspace check runs only when the type was not in the list, because the
            		// && stops early otherwise; it reaches this line only when that check also
            		// stored nothing, as for a component that is not a WorkspaceObject.
            		String messageKey = "invalidDatasetType";
            		storeInvalidObjectMessage(messageKey, component);
        		}
            }
            else
        	{
        		// Check with WorkspaceObject type
        		if(checkWorkspaceObjectAndStore(component))
        		{
            		// Any other component kind gets the workspace check, and "invalidObject" is
            		// recorded only when that check did not handle it.
            		String messageKey = "invalidObject";
            		storeInvalidObjectMessage(messageKey, component);
        		}
        	}
        }// Loop End for the selected objects      

        
        // An empty selection reaches this method from run when the target array exists but holds
        // no components, and gets the same error as a null selection.
        if (selection.length > 0)
        {
        	// The dialog is queued on the session as an operation instead of being shown here, and
        	// only when at least one component was rejected.
        	if(invalidSelectionMessages.size() > 0) 
        	{
	            DisplayInvalidSelection invalidSelectionDisplay = new DisplayInvalidSelection(invalidSelectionMessages);

	            iman_session.queueOperation(invalidSelectionDisplay);
        	}
		}
        else
        {
            String message = appReg.getString("noSelectionOrNoValid.MESSAGE");
            
            Debug.println("interop_warn", "ERROR: "+message);

            MessageBox.post(parent,
                            message,
                            appReg.getString("noSelectionOrNoValid.TITLE"),
                            MessageBox.ERROR);
        }
        
        Debug.println("interop_debug", "< " +this.getClass().getName()+ ":validateSelectionForVMULaunch()");
        
        // The array follows the order in which components were first accepted.
        return (IMANComponent[])validSelections.toArray(new IMANComponent[validSelections.size()]);
    }
       
    /**
     * This class is used to display pop up list of invalid selection for opening in VMU.
     */
    private class InvalidSelectionDialog extends AbstractAIFDialog 
    {
	    private final JButton cancelButton;
	    
	    private ImageIcon errorIcon;
    /**
     * This constructor creates a dialog box with given params.
     *
     * @param  frame
     *         The parent frame for the dialog.
     */
    public InvalidSelectionDialog( Frame frame,
                               Hashtable errorMessages )
    {
    	
    	// Modal dialog over the given frame; its strings come from the registry found for the
    	// dialog class, not from the action's registry.
    	super(frame, true);
       
        Registry registry = Registry.getRegistry(this);               
    
        setTitle(registry.getString("InvalidSelectionDescription.TITLE"));

        //
        // layout the components
        //
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        JPanel msgPanelTop = new JPanel(new VerticalLayout(0));
        JScrollPane scrollPane = new JScrollPane();

        // The list viewport takes a quarter of the frame's preferred height, with a width of one
        // and a half times that height; for a preferred height of 800 this gives 200 high and 300
        // wide, and integer division makes 801 give the same.
        int listViewPortHeight = (frame.getPreferredSize().height)/4;  
        int listViewPortWidth = 3*(listViewPortHeight)/2;

        Hashtable messages = errorMessages;
        
        errorIcon = registry.getImageIcon("defaultError.ICON");
        
        mainPanel.add("top.bind", new Separator());
        
        JPanel msgSubPanel = new JPanel();
        msgSubPanel.add("top.nobind.left", new JLabel(registry.getString("InvalidSelectionDescription.MESSAGE")));    
        msgSubPanel.setVisible( true );
        mainPanel.add("top.nobind.left", msgSubPanel );

        msgPanelTop.removeAll();
        
        scrollPane.getViewport().setPreferredSize(new Dimension(listViewPortWidth, listViewPortHeight));

    	// Rows follow the table's key order, one per rejected component, and the component's text
    	// is shown with its type icon.
    	Enumeration en = messages.keys();
    	while(en.hasMoreElements())
    	{
    		// Declared final so the click listener below can capture the component and look up its
    		// key later.
    		final IMANComponent childCmp = (IMANComponent)en.nextElement();
    		
    	    JPanel jPanel = new JPanel();
    	    jPanel.setLayout(new HorizontalLayout(5, 2, 2, 2, 2));
    	        
    	    // The button starts with a blank 16x16 icon and is then given the registry's error
    	    // icon.
    	    Icon icon = BlankIcon.icon16x16;
    	    String label = childCmp.toString();
    	    jPanel.add("left.bind.left", new JLabel(label, IMANTypeRenderer.getIcon(childCmp, false), JLabel.CENTER));
    
    	    JButton button = new JButton(icon);
    	    button.setIcon(this.errorIcon);
    	    button.setBorderPainted(false);
    	    button.setFocusPainted(false);
    	    button.setMargin(new Insets(0, 0, 0, 0));
    	        
    	    jPanel.add("right.bind.center.center", button);
    	    
    	    // Set the action to be taken on the click in the error icon
    	    button.addActionListener(new ActionListener() 
    	    {    	        
    	        public void actionPerformed(ActionEvent e)
			    {
			    	// The key is read from the action's current table at click time, then joined
			    	// with ".MESSAGE" and ".TITLE"; for example "invalidBOMView" looks up
			    	// "invalidBOMView.MESSAGE" and "invalidBOMView.TITLE".
			    	String messageKey = (String)invalidSelectionMessages.get(childCmp);
		    		
		    		String message = appReg.getString(messageKey + ".MESSAGE");
		    		
		    		Debug.println("interop_warn", message);
    		
		    		MessageBox.post(message, appReg.getString(messageKey + ".TITLE"), MessageBox.WARNING);
    	        }
    	    });
    	    msgPanelTop.add("top", jPanel);
    	}
    	
        scrollPane.getViewport().add(msgPanelTop);   
        mainPanel.add("unbound.bind.center.top", scrollPane);
        

        // The label and mnemonic come from the "cancel" and "cancel.MNEMONIC" entries, and the
        // first character of the latter is used as the mnemonic.
        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setVisible( true );
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        // Closing the window does nothing by itself; the listener below clicks the cancel button,
        // so the window close and the button run the same dispose listener.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        this.addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e) 
            {
                cancelButton.doClick();
            }
        });
        buttonPanel.add(cancelButton);

        mainPanel.add("bottom.bind.center.top", buttonPanel);    
        mainPanel.add("bottom.bind", new Separator());    
        
        getContentPane().add( mainPanel );   

        pack();
      
        centerToScreen(1.5, 1.0, 0.4 );
    }    
   
    /**
     * Repacks and recenters with different factors from the constructor just before showing the
     * dialog.
     */
    public void setVisible( boolean visible )
    {
    	pack();
    	validate();
    	
    	centerToScreen(1.25, 1.0);
    	
        super.setVisible(true);
    }
    }
   
    /**
     * Wraps the dialog so it can be queued as a session operation; executeOperation builds the
     * dialog over the action's parent frame and shows it.
     */
    private class DisplayInvalidSelection extends AbstractAIFOperation 
    {
    	private Hashtable errorMessages = null;
    	public DisplayInvalidSelection(Hashtable errorMessages) 
        {
    		this.errorMessages = errorMessages;
        }

    	public void executeOperation() throws Exception 
    	{
    		new InvalidSelectionDialog(parent, errorMessages).setVisible(true);
        }
    }
    
	/**
     * This is the internal class that is used during interoperate to suppy the VVI with selection set of
     * IManComponent.
     */
    private class LaunchVVISelection implements InterfaceInteropDataGenerator
    {
        /**
         * Values are fixed at construction: the components to launch, the PLMXML flag bits, the
         * launch mode and the rule, which may be null.
         */
        private IMANComponent[] selection = null;
        private int plmxmlType = 0;
        private String launchMode = null;
        
        // Null means the default rule
        private IMANComponentRevisionRule configRule = null;
        
        public LaunchVVISelection(IMANComponent[] selection, int plmxmlType, String launchMode, IMANComponentRevisionRule configRule)
        {
            this.selection = selection;
            this.plmxmlType = plmxmlType;
            this.launchMode = launchMode;
            this.configRule = configRule;
        }
        
        /** 
         * Generates the VMU launch file and returns its absolute path.
         */
        public StringBuffer generateInteropData(IMANInteropService interopService, int purpose) throws IMANException
        {        	
        	File file = null;
        	
        	// A non-null rule passes its key, cast to Integer, as the rule argument; a null rule
        	// passes 0 instead.
        	if (null != configRule)
        	{
            	file = interopService.generateVMULaunchFile(selection, ((Integer)configRule.getKey()).intValue(),
            									launchMode, plmxmlType);
        	}
        	else
        	{
            	file = interopService.generateVMULaunchFile(selection, 0, launchMode, plmxmlType);        		
        	}
        	
            // The interop data is the absolute path of the generated launch file, returned in a
            // StringBuffer.
            return (
            		new StringBuffer(file.getAbsolutePath())
            		);
        }
    }    
}
