/*
 * Creates a new item through one of two paths and then pastes and optionally opens it. The direct
 * path validates the ids against the item type, then either saves a revision as a new one or
 * creates the item outright. The template path finds the template item with a query, loads it into
 * a BOM window under a revision rule and copies it recursively. In both paths the resulting
 * component is pasted into the targets by a modal paste command whose property events this
 * operation receives: a stop event sets abortRequested, and every event is relayed to this
 * operation's own listeners. Unless an abort was requested, a save-as under a BOM line is
 * substituted into that line, and the new component is opened in the current application when the
 * open flag is set and nothing failed.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVApplication;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.commands.PasteMPPCommand;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Creates a new item, either directly or by cloning a template, pastes it
 * into the targets and optionally opens it.
 */
public class NewItemMPPOperation extends AbstractAIFOperation implements PropertyChangeListener
{

    /** Item name. */
    protected String itemName;

    /** Item id. */
    protected String itemId;

    /** Item revision id. */
    protected String revId;

    /** Item description. */
    protected String description;

    /** Type of item. */
    protected String itemType;

    /** Unit of measure. */
    protected IMANComponent unitOfMeasure;

    /**
     * When true, the component is opened in the current application after the paste, provided no
     * abort was requested, successFlag is still true and newItem is not null.
     */
    protected boolean openOnCreateFlag;

    /**
     * On the direct path, creation runs only when this is null and revToSaveAs is also null; on
     * the template path it is ignored.
     */
    protected IMANComponentItem oldItem;

    /**
     * When set, the direct path calls saveAs on this revision instead of creating an item. After
     * the paste step, its result is substituted into the first paste target if that target is a
     * BOM line.
     */
    protected IMANComponentItemRevision revToSaveAs;

    /** Paste targets. */
    protected AIFComponentContext[] pasteTargets;

    /** New item object. */
    protected IMANComponent newItem;

    /** Current session. */
    protected IMANSession session;

    /** Current desktop. */
    protected AIFDesktop desktop;

    /** New ME Product Templates */

    protected String templatePreferenceKey;
    /**
     * A non-null value selects the template path. The value is used as the ItemID search value of
     * the item query.
     */
    protected String templateId;
    /**
     * Rule for the template BOM window. When null, the session's default rule is fetched on the
     * template path. After creation it is set on the MPP or AV BOM window and passed to the PSE
     * open call.
     */
    protected IMANComponentRevisionRule templateRevRule;

    /**
     * Created in both constructors with this operation as the source. It relays events from the
     * paste commands to listeners registered on this operation.
     */
    private PropertyChangeSupport propertySupport;

    /**
     * Starts true and is cleared when direct creation throws an IMANException or when the
     * template path fails with an exception.
     */
    private boolean successFlag = true;

    /**
     * A template or revision rule that is not found only posts a message without throwing, so in
     * those cases this stays true while newItem stays null.
     */
    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    /**
     * Construct a new NewItemMPPOperation object with specified name/type
     * and set its open on create flag.
     */
    public NewItemMPPOperation(IMANSession session,
                               AIFDesktop desktop,
                               String itemName,
                               String itemId,
                               String revId,
                               String description,
                               String itemType,
                               IMANComponent unitOfMeasure,
                               boolean openOnCreateFlag,
                               AIFComponentContext[] pasteTargets,
                               IMANComponentItem oldItem,
                               IMANComponentItemRevision revToSaveAs,
                               String templatePreferenceKey,
                               String templateId,
                               IMANComponentRevisionRule templateRevRule)
    {
        //
        // Initialize values
        //
        this.itemName = null;
        this.itemId = null;
        this.revId = null;
        this.description = null;
        this.itemType = null;
        this.unitOfMeasure = null;
        this.session = null;
        this.desktop = null;
        this.oldItem = null;
        this.newItem = null;
        this.openOnCreateFlag = true;
        this.pasteTargets = null;
        // Each field reset above is overwritten here by its argument, so the resets have no
        // lasting effect. Only this constructor supplies the template fields.
        this.session = session;
        this.desktop = desktop;
        this.itemName = itemName;
        this.itemId = itemId;
        this.revId = revId;
        this.description = description;
        this.itemType = itemType;
        this.unitOfMeasure = unitOfMeasure;
        this.openOnCreateFlag = openOnCreateFlag;
        this.pasteTargets = pasteTargets;
        this.oldItem = oldItem;
        this.revToSaveAs = revToSaveAs;
        this.templatePreferenceKey = templatePreferenceKey;
        this.templateId = templateId;
        this.templateRevRule = templateRevRule;
        // Needed before executeOperation runs, because the paste commands send their events
        // through propertyChange into this support object.
        propertySupport = new PropertyChangeSupport(this);

    }

    /**
     * Construct a new NewItemMPPOperation object with specified name/type
     * and set its open on create flag.
     */
    public NewItemMPPOperation(IMANSession session,
                               AIFDesktop desktop,
                               String itemName,
                               String itemId,
                               String revId,
                               String description,
                               String itemType,
                               IMANComponent unitOfMeasure,
                               boolean openOnCreateFlag,
                               AIFComponentContext[] pasteTargets,
                               IMANComponentItem oldItem,
                               IMANComponentItemRevision revToSaveAs)
    {
        //
        // Init values
        //
        this.itemName = null;
        this.itemId = null;
        this.revId = null;
        this.description = null;
        this.itemType = null;
        this.unitOfMeasure = null;
        this.session = null;
        this.desktop = null;
        this.oldItem = null;
        this.newItem = null;
        this.openOnCreateFlag = true;
        this.pasteTargets = null;
        // This form leaves templatePreferenceKey, templateId and templateRevRule null.
        // executeOperation therefore always takes the direct creation path, and nothing sets a
        // revision rule on the opened window.
        this.session = session;
        this.desktop = desktop;
        this.itemName = itemName;
        this.itemId = itemId;
        this.revId = revId;
        this.description = description;
        this.itemType = itemType;
        this.unitOfMeasure = unitOfMeasure;
        this.openOnCreateFlag = openOnCreateFlag;
        this.pasteTargets = pasteTargets;
        this.oldItem = oldItem;
        this.revToSaveAs = revToSaveAs;
        // Without this, propertyChange and the listener methods would fail on a null support
        // object.
        propertySupport = new PropertyChangeSupport(this);

    }


    /**
     * Creates the item (or clones the template), pastes it and opens it.
     *
     * @exception Exception if the item cannot be created
     */
    public void executeOperation() throws Exception
    {
        //
        // Set the status bar
        //
        Registry mpReg = Registry.getRegistry(this);
        // Captured once at the start. It later picks the BOM window for the template copy and
        // decides how the new component is opened. The paste step instead asks the desktop again.
        AbstractAIFUIApplication currentApp = this.desktop.getCurrentApplication();
        // The status reads the registry text, a space, the item name and " ...".
        session.setStatus(mpReg.getString("creatingNewItem") + " " +
                itemName + " ...");
        //
        // Create directly unless a template is given
        //
        if(templateId == null)
        {
        //
        // Try to create the input item
        //
        try
        {
            //
            // Look up the item type
            //
            IMANComponentItemType itemTypeComp =
                    (IMANComponentItemType)session.
                    getTypeComponent(itemType);
            //
            // Validate the ID's
            //
            ItemValidationInfo valInfo = itemTypeComp.validateId(itemId, revId,
                    itemType);
            //
            // Check for modified or invalid ID's
            //
            if (valInfo.getModificationStatus() == ItemValidationInfo.OVERRIDDEN_ITEM_ID)
            {
                // The adjusted ids are adopted without asking the user.
                itemId = valInfo.getModifiedItemId();
                revId = valInfo.getModifiedItemRevId();
            }

            else if (valInfo.getModificationStatus() == ItemValidationInfo.INVALID_ITEM_ID)
            {
                // An invalid id ends creation. The handler below shows the message, clears successFlag
                // and rethrows.
                throw new IMANException(mpReg.getString("invalidID.MESSAGE"));
            }

            else if (valInfo.getModificationStatus() == ItemValidationInfo.MODIFIED_ITEM_ID)
            {
                // The user is asked whether to use the adjusted ids. The prompt reads
                // "item/rev ... adjustedItem/adjustedRev?".
                int option = ConfirmationDialog.post(this.desktop, mpReg.getString("modifiedID.TITLE"),
                        itemId + "/" + revId + " " + mpReg.getString("modifiedID.MESSAGE") + " " +
                        valInfo.getModifiedItemId() + "/" + valInfo.getModifiedItemRevId() + "?", true);
                // YES adopts the adjusted ids and NO keeps the ids as typed. Any other answer
                // cancels through an IMANException.
                if (option == ConfirmationDialog.YES)
                {
                    itemId = valInfo.getModifiedItemId();
                    revId = valInfo.getModifiedItemRevId();
                }

                else if (option != ConfirmationDialog.NO)
                {
                    throw new IMANException(mpReg.getString("cancelModifiedID.MESSAGE"));
                }
            }
            //
            // If this op is being used to save as, then call the saveAs method here
            //
            if (revToSaveAs != null)
            {
                // Only revId, name and description reach saveAs; itemId, itemType and
                // unitOfMeasure are not used on this branch.
                newItem = revToSaveAs.saveAs(revId, itemName, description, false, null);
            }
            //
            // Create the revision
            //
            else if (oldItem == null)
            {
                // Uses the ids as they stand after validation, so an overridden or accepted
                // modified id is what gets created.
                newItem = itemTypeComp.create(itemId, revId,
                        itemType,
                        itemName, description,
                        unitOfMeasure);
            }
        }

        //
        // Print the error
        //
        catch (IMANException e)
        {
            // The message is the registry's failToCreate text, the item name, " - " and the
            // exception text.
            String errMess = mpReg.getString("failToCreate") +
                    " " +
                    itemName +
                    " - " +
                    e.toString();
            // Without a desktop there is no window to own the message box, so the text goes to
            // standard output instead.
            if (desktop != null)
            {
                (new MessageBox(desktop, errMess, null, mpReg.getString("error.TITLE"), MessageBox.ERROR, true)).setVisible(true);
            }
            else
            {
                System.out.println(errMess);
            }
            // Clearing the flag and rethrowing ends executeOperation here, so neither the paste
            // nor the open step runs for a failed creation.
            successFlag = false;
            throw (e);
        }

        // A revision result, which the save-as branch is later cast to, skips pasting. It is
        // handled by the substitution block further down instead.
        if (!(newItem instanceof IMANComponentItemRevision))
        {
            // The paste commands take an array of components, so the single result is wrapped.
            IMANComponent[] comp =
                    new IMANComponent[]{newItem};
            //
            // When pasting as an ME target and the new component is an item,
            // paste its latest item revision instead
            //
            if (pasteTargets != null &&
                    pasteTargets[0].getContext() != null &&
                    pasteTargets[0].getContext().equals("Paste=IMAN_METarget") &&
                    newItem instanceof IMANComponentItem)
            {
                // For example, if the first target's context is "Paste=IMAN_METarget" and newItem
                // is an item, its latest revision is pasted rather than the item.
                comp[0] = ((IMANComponentItem)newItem).getLatestItemRevision();
            }

            //
            // Paste the new item into the targets
            //

            int targetsLen = 0;
            // Null targets give a length of zero, so finalPasteTargets is an empty array and the
            // command-selection test below fails.
            if (pasteTargets != null)
            {
                targetsLen = pasteTargets.length;
            }

            InterfaceAIFComponent[] finalPasteTargets =
                    new InterfaceAIFComponent[targetsLen];

            for (int i = 0; i < targetsLen; i++)
            {
                finalPasteTargets[i] = pasteTargets[i].getComponent();
            }

            // The plain PasteCommand is used only when the current application is a CCApplication
            // and the first target component is an ME configuration line. Every other case uses
            // PasteMPPCommand.
            if (desktop.getCurrentApplication() instanceof CCApplication
             && finalPasteTargets.length > 0
                    && finalPasteTargets[0] != null
                    && finalPasteTargets[0] instanceof IMANComponentMECfgLine)
            {
                // The command class comes from the registry key "pasteCommand" and is built with
                // the components, the unwrapped target components and the desktop.
                PasteCommand cmd = (PasteCommand)mpReg.newInstanceForEx("pasteCommand",
                        new Object[]
                        {comp, finalPasteTargets, desktop});
                cmd.setFailBackFlag(true);
                // Registering this operation lets a stop event from the command set abortRequested
                // before the abort check at the end.
                cmd.addPropertyChangeListener(this);

                // The operation is suspended while the modal paste runs and resumed after it
                // returns.
                session.suspendOperation(this);
                cmd.executeModal();
                session.resumeOperation(this);
            }

            else
            {
                // Unlike the branch above, this command gets the original context array, which may
                // be null, rather than the unwrapped components.
                PasteMPPCommand pasteMppCmd = (PasteMPPCommand)mpReg.newInstanceForEx("pasteMPPCommand",
                        new Object[]
                        {comp, pasteTargets, desktop});
                pasteMppCmd.setFailBackFlag(true);
                pasteMppCmd.addPropertyChangeListener(this);

                session.suspendOperation(this);
                pasteMppCmd.executeModal();
                session.resumeOperation(this);
            }
        }

        }
        //
        // New ME Product Templates code here
        //

        else
        {
            // From here on ids are not checked with validateId. itemId and revId go straight to
            // copyRecursively.
            session.setStatus(mpReg.getString("cloningTemplate")+ " " + templateId + " ...");

            // Declared outside the try block so the window can be closed after the catch, whether
            // or not copying succeeded.
            IMANComponentBOMWindow templateBOMWin = null;

            try
            {
                IMANComponentItem templateItem = null;

                IMANComponentQueryType queryType =
                        (IMANComponentQueryType)
                        session.getTypeComponent("ImanQuery");

                IMANTextService textService = session.getTextService();
                // A localized query name, used only if the query named "Item - simple" is not
                // found.
                String searchString = textService.getTextValue("k_find_component_name");

                // The query is looked up by name. If the first name is missing, the localized name
                // from the text service is tried instead.
                IMANComponentQuery queryForNewItem =
                        (IMANComponentQuery)queryType.find("Item - simple");

                if (queryForNewItem == null)
                {
                 queryForNewItem = (IMANComponentQuery)queryType.find(searchString);
                }


                //Execute the query
                IMANComponent[] items =
                        queryForNewItem.getExecuteResultsList
                        (
                                new String[]
                                {textService.getTextValue("ItemID")},
                                new String[]
                                {templateId}
                        ).toIMANComponentArray();

                // Only the first result is used. An empty or non-item result posts the badId
                // message with the template id and leaves templateItem null, so nothing is copied.
                if ( (items != null) &&
                             (items.length > 0) &&
                             (items[0] != null) &&
                             (items[0] instanceof IMANComponentItem) )
                {
                    //
                    // Ensure component is an item
                    //
                    if (!(items[0] instanceof IMANComponentItem))
                    {
                        MessageBox.post( mpReg.getString("newMEProductTemplates.notAnItem"),
                                mpReg.getString("newMEProductTemplates.newFailedTitle"),
                                MessageBox.ERROR );
                    }
                    else
                    {
                        templateItem = (IMANComponentItem)items[0];
                    }
                }
                else
                {
                    MessageBox.post( mpReg.getString("newMEProductTemplates.badId") + " " + templateId,
                            mpReg.getString("newMEProductTemplates.newFailedTitle"),
                            MessageBox.ERROR );
                }

                //Get the revision rule 
                if (templateRevRule == null)
                {
                    try
                    {
                        // If fetching the default rule throws, a message is posted and execution
                        // continues to the null check below rather than leaving the try block.
                        templateRevRule = ((IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule")).getDefaultRule();
                    }
                    catch( IMANException e )
                    {
                    	MessageBox.post( "revrule",
                                mpReg.getString("newMEProductTemplates.newFailedTitle"),
                                MessageBox.ERROR );
                    }
                }                    

                // A missing rule only posts a message, and the copy step is skipped. The outer
                // catch is not reached, so successFlag is not cleared.
                if (templateRevRule == null)
                {
                    MessageBox.post( mpReg.getString("newMEProductTemplates.noRevRule"),
                            mpReg.getString("newMEProductTemplates.newFailedTitle"),
                            MessageBox.ERROR );
                }

                //If template and rev rule exist, expand the template
                if( (templateItem != null) &&
                    (templateRevRule != null) )
                {
                    //Unpack the template item

                    templateBOMWin = ((IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow")).create(templateRevRule);
                    // The template item becomes the window's top line, configured by
                    // templateRevRule. That line's revision is the root of the recursive copy.
                    IMANComponentBOMLine savedTopLine = templateBOMWin.setWindowTopLine(templateItem,null,null,null);
                    
                    IMANComponentBOMLine targetBOMLine = null;
                    // Only the first paste target is examined, and it counts only if its component
                    // is a BOM line.
                    if (pasteTargets != null)
                    {
                    	if (pasteTargets[0] != null)
                    	{
                    		if (pasteTargets[0].getComponent() instanceof IMANComponentBOMLine)
                    		{
                    			targetBOMLine = (IMANComponentBOMLine)pasteTargets[0].getComponent();
                    		}
                    	}
                    }
                    
                    IMANComponentBOMWindow targetBOMWin = null;
                	// The target window is the window of the first target's BOM line, read through
                	// its bl_window property. Without such a line it falls back to the current BOM
                	// line viewer application's window, or stays null for any other application.
                	if (targetBOMLine == null)
                	{
		            	 if (currentApp instanceof AbstractBOMLineViewerApplication)
		            	 {
		            		 targetBOMWin = ((AbstractBOMLineViewerApplication)currentApp).getBOMWindow();
		            	 }
                	}
	                else
	                {
		            	targetBOMWin = (IMANComponentBOMWindow)targetBOMLine.getRelatedComponent("bl_window");
	                }
                    
                    // Copies the template structure from the template window into the target
                    // window, under templatePreferenceKey, with the new name, description and ids.
                    IMANComponentItemRevision newItemRev = savedTopLine.getItemRevision().copyRecursively
                    	(templateBOMWin, targetBOMWin, templatePreferenceKey, 
    	                itemName, description, itemId, revId);
                	
                    if (newItemRev != null)
                    {
                    	// newItem holds the item, not the revision, so the paste and open steps
                    	// below work on the item. With a null result, newItem keeps its earlier
                    	// value.
                    	newItem = newItemRev.getItem();
                    }
                    		
                    // From here the latest-revision substitution and paste-command choice match
                    // the direct path step for step.
                    IMANComponent[] comp = new IMANComponent[]{newItem};
                	
                    //
                    // When pasting as an ME target and the new component is an item,
                    // paste its latest item revision instead
                    //
                    if (pasteTargets != null &&
                            pasteTargets[0].getContext() != null &&
                            pasteTargets[0].getContext().equals("Paste=IMAN_METarget") &&
                            newItem instanceof IMANComponentItem)
                    {
                        comp[0] = ((IMANComponentItem)newItem).getLatestItemRevision();
                    }

                    //
                    // Paste the new item into the targets
                    //

                    int targetsLen = 0;
                    if (pasteTargets != null)
                    {
                        targetsLen = pasteTargets.length;
                    }

                    InterfaceAIFComponent[] finalPasteTargets =
                            new InterfaceAIFComponent[targetsLen];

                    for (int i = 0; i < targetsLen; i++)
                    {
                        finalPasteTargets[i] = pasteTargets[i].getComponent();
                    }

                    // The same test as on the direct path: CCApplication with an ME configuration
                    // line as the first target uses PasteCommand, and anything else uses
                    // PasteMPPCommand.
                    if (desktop.getCurrentApplication() instanceof CCApplication
                     && finalPasteTargets.length > 0
                            && finalPasteTargets[0] != null
                            && finalPasteTargets[0] instanceof IMANComponentMECfgLine)
                    {
                        PasteCommand cmd = (PasteCommand)mpReg.newInstanceForEx("pasteCommand",
                                new Object[]
                                {comp, finalPasteTargets, desktop});
                        cmd.setFailBackFlag(true);
                        cmd.addPropertyChangeListener(this);

                        session.suspendOperation(this);
                        cmd.executeModal();
                        session.resumeOperation(this);
                    }

                    else
                    {
                        PasteMPPCommand pasteMppCmd = (PasteMPPCommand)mpReg.newInstanceForEx("pasteMPPCommand",
                                new Object[]
                                {comp, pasteTargets, desktop});
                        pasteMppCmd.setFailBackFlag(true);
                        pasteMppCmd.addPropertyChangeListener(this);

                        // The operation is suspended around the modal paste here as well, and the
                        // command's stop events are received through propertyChange.
                        session.suspendOperation(this);
                        pasteMppCmd.executeModal();
                        session.resumeOperation(this);
                    }
                }
            }
            catch(Exception e)
            {
                // Any exception on the template path, including ones from the paste, is shown here
                // and not rethrown. successFlag is cleared and the status is reset, and execution
                // continues to the window close and the abort check.
                MessageBox.post(e);
                successFlag = false;
                session.setReadyStatus();
            }

            //close BOMWindow for the top line
            if ( templateBOMWin != null )
            {
            	// The template window is closed on success and after a caught failure alike,
            	// because it was created only to read the template structure.
            	templateBOMWin.close();
            }            
        }

        //
        // Open the new item if the flag is set
        // and abort requested is false.
        //
        if (abortRequested)
        {
            // An abort skips both the save-as substitution and the open step, and leaves the abort
            // text in the status bar.
            session.setStatus(mpReg.getString("abort"));
        }
        else
        {
            // Save-as under a BOM line: substitute the new revision into the line
            if(revToSaveAs != null && pasteTargets != null &&
                (pasteTargets[0].getComponent() instanceof IMANComponentBOMLine))
            {
                // Reached in save-as mode only when the first target is a BOM line. That line is
                // the one whose revision is replaced.
                IMANComponentBOMLine oldLine = (IMANComponentBOMLine)pasteTargets[0].getComponent();

                // The cast relies on the save-as result being a revision.
                IMANComponentItemRevision newRev = (IMANComponentItemRevision)newItem;
                // The line is substituted only when its bl_is_precise property is true, keeping
                // the same item and bom view with the new revision. Otherwise only the window
                // updates below run.
                if (oldLine.getIMANProperty("bl_is_precise").getLogicalValue())
                {
                    oldLine.substitute(oldLine.getItem(), newRev, oldLine.getReferenceProperty("bl_bomview"));
                }

                IMANComponentBOMWindow bWin = oldLine.window();
                bWin.newIrfWhereConfigured(newRev);

                // Raises a change event on the window so its listeners see the new revision after
                // the updates above.
                bWin.fireChangeEvent();

            }

            // Reaching here on the direct path means creation did not throw. On the template path,
            // a caught exception has cleared successFlag, which skips opening.
            if (openOnCreateFlag == true && successFlag && newItem != null)
            {
                // In MPPApplication, the template rule is set on the BOM window first, then the
                // new component becomes the root under "Product".
                if (currentApp instanceof MPPApplication)
                {
                    //Set the revision rule
                    if ( templateRevRule != null )
                    {
                    	((MPPApplication)currentApp).getBOMWindow().setRevisionRule(templateRevRule);
                    }
                    
                    //Open the BOMWindow
                    ((MPPApplication)currentApp).setRoot(newItem, "Product");
                }
                else if (currentApp instanceof PSEApplication)
                {
                    ((PSEApplication)currentApp).getAppPanel().open(newItem, templateRevRule, null, true);
                }
                else if(currentApp instanceof AVApplication)
                {
                    //Set the revision rule
                    if ( templateRevRule != null )
                    {
                    	((AVApplication)currentApp).getBOMWindow().setRevisionRule(templateRevRule);
                        ((AVApplication)currentApp).getAppPanel().getSourceViewPane().setHeaderLabel();
                    }

                    ((AVApplication)currentApp).open(newItem);
                }
                else
                {
                    // For any other application, a registry-built open command is run modelessly,
                    // so this operation does not wait for it.
                    OpenCommand openCmd = (OpenCommand)mpReg.newInstanceForEx("openCommand",
                            new Object[]
                            {desktop, newItem});
                    openCmd.executeModeless();
                }
            }
            else
            {
                //
                // Set the status bar
                //
                session.setReadyStatus();
            }
        }

    }

    /**
     * Flags an abort on a stop request and forwards the event to listeners.
     *
     * @param propertyChangeEvent the received event
     *
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        // Only this property name marks an abort. The flag is read once, after the paste step in
        // executeOperation.
        if (propertyChangeEvent.getPropertyName().equals("iMAN Stop Operation"))
        {
            abortRequested = true;
        }
        // Each event, including the stop event, is forwarded unchanged to this operation's
        // listeners. PropertyChangeSupport drops an event whose old and new values are equal and
        // not null.
        propertySupport.firePropertyChange(propertyChangeEvent);
    }

    /**
     * Method addPropertyChangeListener
     *
     * @param l the listener to add
     *
     */
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        // Listeners added here receive the events relayed from the paste commands during
        // executeOperation.
        propertySupport.addPropertyChangeListener(l);
    }

    /**
     * Method removePropertyChangeListener
     *
     * @param l the listener to remove
     *
     */
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.removePropertyChangeListener(l);
    }

    /**
     *  Get a reference to the created component.
     */
    public IMANComponent getNewItem()
    {
        // Null until creation succeeds. In save-as mode it is the saved revision, on the template
        // path it is the item of the copied revision, and otherwise it is the created item.
        return newItem;
    }


}
