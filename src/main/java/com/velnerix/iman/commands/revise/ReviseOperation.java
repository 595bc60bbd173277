/*
 * Creates a new revision of an existing item revision for the revise wizard, then finishes the
 * related work. executeOperation takes the component the dialog panel may already hold. If there
 * is none, checkItemIdAndRev validates the revision id through the item type, and createComponent
 * makes the revision, either by saving the first paste target under the new id or, in variant item
 * update context, through the variant service. It then shows the result in a BOM window.
 * Afterwards the new revision is unlocked, its master form attributes are written, alternate ids
 * are optionally created and saved, projects are assigned, and the result is opened or classified.
 * Each failure stage sets successFlag false and rethrows.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newalternateid.AdditionalIdInfoPanel;
import com.velnerix.iman.commands.newalternateid.AdditionalRevInfoPanel;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.kernel.tcservices.TcVariantService;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.variants.sosvi.viupdate.VariantItemUpdateDialog;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * This class defines the operation command for the reviser dialog
 * It defines how to create a new item revision and set all
 * wizard properties
 */
public class ReviseOperation extends NewItemOperation {
    
    //reference to the bomline
    public IMANComponentBOMLine bomLine = null;
    //deepcopy
    public DeepCopyInfo[] deepCopyInfo = null;

    /**
     * True when the dialog reports a revise in variant item update context. It selects the variant
     * service path in createComponent, which then reads bomLine and viUpdateDia.
     */
    boolean viReviseAndUpdate=false;
    public VariantItemUpdateDialog viUpdateDia=null;
    
    /**
     * The Constructor given a dialog object
     * @param d indicates we want to run the dialog
     */
    public ReviseOperation(ReviseDialog d){

        super(d);
        // May be null; createComponent then configures the new revision in the PSE application's
        // BOM window instead of this line's window.
        this.bomLine = d.bomLineComp;
        // Deep copy choices from the dialog; they go to saveAs unchanged or are converted for the
        // variant service.
        this.deepCopyInfo = d.getToTreeResult();  
        this.viReviseAndUpdate=d.isReviseInViUpdateContext();
        this.viUpdateDia = d.viUpdateDialog;
    }

    /**
     * The Constructor given the architecture's revise dialog, whose steps save their forms and ids
     * through the operation this bundle names, as the revise dialog's do
     * @param d the architecture's revise dialog
     */
    public ReviseOperation(NewItemDialog d){

        // Here bomLine and deepCopyInfo stay null and viReviseAndUpdate stays false, so
        // createComponent uses saveAs and the PSE window branch.
        super(d);
    }
    
    /**
     * The Constructor given a command object
     * @param cmd indicates we want to run from the command object
     */
    public ReviseOperation(ReviseCommand cmd)
    {
        this.session = cmd.session;
        // With no desktop, the id check and create failures are printed rather than posted in a
        // message box.
        this.desktop = null;
        this.pasteTargets = cmd.targetArray;
        this.itemName = cmd.itemName;
        this.itemId = cmd.itemId;
        this.revId = cmd.itemRevId;
        this.itemDesc = cmd.itemDesc;
        this.itemType = cmd.itemType;
        
    }

    /**
     * Method to execute the new Item operation in a new thread
     */
    public void executeOperation()
    throws Exception
    {
        this.newComp = (dialog.dialogPanel).newComponent;

        // The id and rev are only checked, and the revision only created, when the dialog panel
        // has not already provided the new component
        
        if( this.newComp == null )
        {
            // The check runs first because it may replace revId, and createComponent uses that
            // value.
            this.checkItemIdAndRev();
            if( this.processIndicator != null )
                this.processIndicator.setNextStep();

            // Passing TRUE sets skipRelatedData in createComponent.
            this.createComponent(Boolean.TRUE);
            if( this.processIndicator != null )
                this.processIndicator.setNextStep();
        }

        // Runs for both a component supplied by the panel and one just created.
        this.newComp.unlock();

        this.setFormAttrs();
        if( this.processIndicator != null )
            this.processIndicator.setNextStep();

        // Alternate ids are handled only when the dialog asks for them.
        if((dialog != null) && dialog.toCreateAlternateId() == true)
        {
            this.operationForAlternateIds();
            if( this.processIndicator != null )
                this.processIndicator.setNextStep();
        }

        if( this.projects != null && this.projects.length > 0){
            this.assignToProjects();
            if( this.processIndicator != null )
                this.processIndicator.setNextStep();
        }

        // After an abort request the new revision is neither opened nor classified, and the status
        // bar shows the abort message. Otherwise it is opened only outside PSE with the open flag
        // set, and classification runs in both cases.
        if( !this.abortRequested ){
            if( !this.newInPSE() && this.openOnCreateFlag == true ){
                this.openNewComponent();
            }
            else{
                this.session.setReadyStatus();
            }
            this.classifyNewComponent();
        }
        else{
            Registry registry = Registry.getRegistry(this);
            this.session.setStatus(registry.getString("abort"));
        }

        if( this.processIndicator != null )
            this.processIndicator.setNextStep();

    }
    
    /**
     * This method checks the id,rev they may have been modified
     */
    public void checkItemIdAndRev()
    throws IMANException 
    {
        if( Debug.isOn("NewItem") )
            System.out.println("ReviseOperation::checkItemIdAndRev()");

        ItemValidationInfo itemValidInfo;
        Registry registry = Registry.getRegistry(this);
        this.session.setStatus(registry.getString("checkingIds") + "...");
        int opt;
            
        try {
            itemValidInfo = ((IMANComponentItemType)this.session.getTypeComponent(this.itemType)).validateId(this.itemId, this.revId, this.itemType);
            // Only the revision id is ever replaced; the item id stays as entered. Status 4 takes
            // the modified revision without asking, 2 rejects the id, and 3 asks the user. Any
            // other status leaves revId unchanged.
            if( itemValidInfo.getModificationStatus() == 4) 
            {
                this.revId = itemValidInfo.getModifiedItemRevId();
            }
            else if(itemValidInfo.getModificationStatus() == 2)
            {
                throw new IMANException(registry.getString("invalidID.MESSAGE"));
            }
            else if(itemValidInfo.getModificationStatus() == 3)
            {
                // The question shows the entered pair and the proposed pair, for example "A100/B
                // ... A100/C?". YES takes the proposed revision, NO keeps the entered one, and any
                // other answer cancels with an exception.
                opt = ConfirmationDialog.post(this.desktop, registry.getString("modifiedID.TITLE"), this.itemId + "/" + this.revId + " " + registry.getString("modifiedID.MESSAGE") + " " + itemValidInfo.getModifiedItemId() + "/" + itemValidInfo.getModifiedItemRevId() + "?", true);
                if(opt == ConfirmationDialog.YES)
                {
                    this.revId = itemValidInfo.getModifiedItemRevId();
                }
                else if( opt != ConfirmationDialog.NO ){
                    throw new IMANException(registry.getString("cancelModifiedID.MESSAGE"));
                }
            }
        }
        catch(IMANException imane)
        {
            // This also catches the exceptions thrown in the try block above. Each one is
            // reported, marks the operation as failed and is rethrown, so executeOperation stops
            // before creating anything.
            if(this.desktop != null)
            {
                MessageBox.post(this.desktop, imane);
            }
            else{
                imane.printStackTrace();
            }

            this.successFlag = false;

            throw imane;
        }
    }

    /**
     * This method creates new component using saveAs Method
     */
    public void createComponent( Object require )
    throws Exception
    {
        // Monitor java call
        int handle = 16;
        // Timing is recorded only when the monitor handle is enabled; both stop calls below are
        // guarded by this flag.
        boolean start_ok = false;
        final int ON = 0;
        SystemMonitorInfo smInfo = new SystemMonitorInfo();
        // Detail text for the monitor record, for example "A100/B-Bracket".
        String buffer = this.itemId + "/" + this.revId + "-" + this.itemName;
        IMANSystemMonitorService monitor = new IMANSystemMonitorService();

        if( Debug.isOn("NewItem") )
            System.out.println("ReviseOperation::createComponent()");

        monitor = this.session.getIMANSystemMonitorService();
        start_ok = monitor.is_enabled(handle);
        if( start_ok ) {
            smInfo = monitor.start(handle);
        }

        Registry registry = Registry.getRegistry(this);
        this.session.setStatus(registry.getString("creatingNewComponent") + " " + this.itemName + " ...");

        boolean skipRelatedData = false;
        
        try {
            IMANComponentItemRevision oldComp = (IMANComponentItemRevision)this.pasteTargets[0];

            // A Boolean argument gives the value; null or any other type leaves related data
            // included.
            if( require != null && require instanceof Boolean ){
                skipRelatedData = ((Boolean)require).booleanValue();
            }
            
            
            // The master form comes from the form panel if there is one, else from the stylesheet
            // panel, else it is null.
            AbstractIMANForm formPanel = dialog.getItemRevMasterFormPanel();
            AbstractRendering formSSPanel = dialog.getItemRevMasterFormStyleSheetPanel();
            
            IMANComponentForm formComp =  null;
           
           if( formPanel != null ){
                 formComp =  formPanel.getFormComponent();
           }
           else if( formSSPanel != null ){
                 formComp =  (IMANComponentForm)formSSPanel.getComponent();
           }
                   
            // In variant update context the old revision is taken from the BOM line, not from the
            // paste target, and the target revision is the one picked in the update dialog.
            if (viReviseAndUpdate==true){
                //need an item revision to do the deed
                IMANComponentItemRevision oldItemRev=bomLine.getItemRevision();
                IMANComponentItemRevision targetItemRev= viUpdateDia.getSelectedVIRevisionForUpdate();
                // need to convert deepcopyinfo and pass that in
                TcVariantService.DeepCopyInfo_S dpCpInfoS[]=new TcVariantService.DeepCopyInfo_S[0];
                // Each deep copy entry is copied into its own service struct, one for one; with no
                // entries an empty array is passed.
                if(deepCopyInfo != null)
                {
                    dpCpInfoS = new TcVariantService.DeepCopyInfo_S[deepCopyInfo.length];

                    for( int i = 0; i < deepCopyInfo.length; i++)
                    {
                        dpCpInfoS[i] = new TcVariantService.DeepCopyInfo_S(); 
                        deepCopyInfo[i].populate(dpCpInfoS[i]);
                    }
                }    
                
                IMANComponent[] items = TcVariantService.reviseAndUpdateVariantItemRevision(
                		this.session, 
                		oldItemRev, 
                		this.bomLine, 
                		revId, itemName,itemDesc, targetItemRev, dpCpInfoS, formComp).getReturnedObjects();
                // The first item revision among the returned objects becomes newComp; if none is
                // returned, newComp keeps its previous value.
                for( int i=0;i<items.length;i++){
                    if( items[i] instanceof IMANComponentItemRevision){
                    	newComp=items[i];
                    	break;
                    }
                }
                
                
            }
            else{
            	newComp = oldComp.saveAs(this.revId, this.itemName, this.itemDesc, skipRelatedData, this.deepCopyInfo, formComp);
            }
            
            // With no BOM line, the PSE application on the current desktop is looked up, if any. A
            // BOM window found there is configured to show the new revision and notified of the
            // change.
            if( this.bomLine == null ){

                // Configure the new revision in the BOM window of the
                // PSE application, if there is one
                this.setSession( this.session );
                PSEApplication app = (PSEApplication) getCurrentDesktop().getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
                if( app != null ){
                    IMANComponentBOMWindow bomWindow = app.getBOMWindow();
                    if( bomWindow != null ){
                        IMANComponentItemRevision itemRev = (IMANComponentItemRevision)this.newComp;
                        bomWindow.newIrfWhereConfiguredNotPse( itemRev );
                        bomWindow.fireChangeEvent();
                    }
                }
            }
            else{
                if( Debug.isOn("NewItem") )
                    System.out.println("bomLine is not null");
                
                // For a precise occurrence, the line is switched to the new revision within its
                // own BOM view, so the line points at the new revision and not the old one.
                boolean isPrecise = this.bomLine.getIMANProperty("bl_occ_is_precise").getLogicalValue();
                if( isPrecise ){
                    IMANComponentItem item = this.bomLine.getItem();
                    IMANComponentItemRevision itemRev = (IMANComponentItemRevision)this.newComp;
                    this.bomLine.substitute( item, itemRev, this.bomLine.getReferenceProperty("bl_bomview"));
                }

                IMANComponentBOMWindow bomWindow = bomLine.window();
                if( bomWindow != null ){
                    IMANComponentItemRevision itemRev = (IMANComponentItemRevision)this.newComp;
                    bomWindow.newIrfWhereConfigured( itemRev );
                    bomWindow.fireChangeEvent();
                }
            }

            
            // Success is recorded as status ON (0) with metric 0.
            if( start_ok ){
                //detail records here if needed.
                smInfo.getMetricvalues()[0].numericid32(ON);
                smInfo.getString32().string_value(buffer.getBytes());
                monitor.stop(handle,
                             smInfo.getHandle(),
                             /*  Status of operation.
                              *  ON = operation succeeded
                              *  non-zero = operation did not succeed.
                              */
                             ON,
                             smInfo.getInfosize(),
                             smInfo.getMetriccount(),
                             smInfo.getMetrictypes(),
                             smInfo.getString32(),
                             smInfo.getMetricvalues());
            }

            
        } catch( IMANException imane) {
            // Only IMANException is handled here; other exceptions leave without cleanup or a
            // monitor stop call.
            String msg = registry.getString("failToRevise") + " " + this.itemId +  "/" + this.itemName + " - " + imane.toString();
            String details = imane.getDetailsMessage();

            // A partly created revision is deleted so that a failed revise leaves nothing behind.
            if(newComp != null){
                this.removeComponent(newComp);
            }
            
            if(this.desktop != null){
                MessageBox.post( this.desktop, msg, details, registry.getString("error.TITLE"), MessageBox.ERROR, true );
            }
            else{
                System.out.println( msg );
            }
           
            this.successFlag = false;
           
            // Failure is recorded with status 1, and the exception's hash code is the metric
            // value.
            if( start_ok ){
                // detail records here if needed
                smInfo.getMetricvalues()[0].numericid32(imane.hashCode() );
                smInfo.getString32().string_value( buffer.getBytes() );
                monitor.stop(handle,
                             smInfo.getHandle(),
                             /*  Status of operation.
                              *  ON = operation succeeded;
                              *  non-zero = operation did not succeed.
                              */
                              1,
                              smInfo.getInfosize(),
                              smInfo.getMetriccount(),
                              smInfo.getMetrictypes(),
                              smInfo.getString32(),
                              smInfo.getMetricvalues());
            }

            
            throw imane;
            
        }
    }

    public void pasteNewComponent()
    throws Exception
    {
        // Nothing is pasted; the new revision stays attached to its item.
        ;
    }
    
    /**
     * This method takes the data from the wizard and 
     * sets the form attributes of the new item
     */
    public void setFormAttrs()
    throws Exception
    {
        if( Debug.isOn("NewItem") )
            System.out.println("ReviseOperation::setFormAttrs()");
            
        // Only the item revision master form is written; no item master form is touched.
        setItemRevMasterFormAttrs();

    }

    /**
     * This method actually creates the new altids that reside in the
     * newIds variable
     */
        public void createNewIds()
            throws IMANException 
    {
        // When revising an existing alternate id, a single alternate revision identifier is made
        // from that id for the new revision. Otherwise the item and revision ids are built by the
        // superclass.
        if(((ReviseDialog)dialog).getIsReviseIdFlag() == true)
        {
            IMANComponentIdentifier revIds[] = new IMANComponentIdentifier[1];
            IMANComponentIdentifier idToRevise = ((ReviseDialog)dialog).getIdToRevise();
            revIds[0] = idToRevise.createAltRevIdentifier((IMANComponentItemRevision)this.newComp);
            this.newIds = revIds;
        }
        else{
            super.createNewIds();
        }
        
    }

    public void operationForAlternateIds()
    throws Exception
    {
        // A failure is fatal only when the alternate id panel marks ids as required for this item
        // type. Otherwise the first new identifier is deleted and the method returns before
        // setting any display default.
        ReviseAlternateIdInfoPanel panel = null;
        boolean required = false;
        
        try{
            this.setAndSaveAltIds();
        
            for( int i = 0;i < this.newIds.length;i++)
            {
                this.newIds[i].unlock();
            }
        
        }
        catch(IMANException imane){
            if(Debug.isOn("NewItem"))
                imane.printStackTrace();

            Registry registry = Registry.getRegistry(this);
            MessageBox.post(registry.getString("failToCreateAltId"),imane, registry.getString("error.TITLE"), MessageBox.ERROR);
        
            int step = this.dialog.dialogPanel.getAltIdInfoStep();
            panel = (ReviseAlternateIdInfoPanel)this.dialog.dialogPanel.stepPanels.get(step);
            required = panel.isRequired(this.itemType);

            if( required ){
                this.successFlag = false;
            }
            
            if( required == true )
            {
                throw imane;
            }
            else
            {
                if(this.newIds != null)
                {
                    this.newIds[0].delete();
                }
                return;
            }
        }

        IMANComponentItem owningItem;
        IMANComponentItemRevision owningItemRev;
        
        // newComp may be either an item or a revision, so both the owning item and the owning
        // revision are derived from it.
        if( ((Object)this.newComp) instanceof IMANComponentItem )
        {
            owningItem = (IMANComponentItem)this.newComp;
            owningItemRev = owningItem.getLatestItemRevision();
        }
        else
        {
            owningItemRev = (IMANComponentItemRevision)this.newComp;
            owningItem = owningItemRev.getItem();
        }

        // if revise operation sets reference properties appropriately.
        if(((ReviseDialog)dialog).getIsReviseIdFlag() == true)
        {
            if(dialog.getRevDisplayFlag() == true)
            {
                owningItemRev.setReferenceProperty("id_dispdefault", this.newIds[0]);
            }
        }
        else
        {
            if(dialog.getIdDisplayFlag() == true)
            {
                //make it the display default : for item
                owningItem.setReferenceProperty("id_dispdefault", this.newIds[0]);
            }
            if(dialog.getRevDisplayFlag() == true)
            {
                //make it the display default : for item revision
                owningItemRev.setReferenceProperty("id_dispdefault", this.newIds[1]);
            }
        }
    }
        
    /**
     * This method sets the attributes of the user entered
     * alternate item ids
     */
    public void setAndSaveAltIds()
    throws Exception
    {
        if( Debug.isOn("NewItem") )
            System.out.println("ReviseOperation::setAndSaveAltIds()");

         // Ids are created once; a later call reuses the existing array.
         if(this.newIds == null)
            this.createNewIds();

        ReviseAlternateIdInfoPanel panel = null;

        int step = this.dialog.dialogPanel.getAltIdInfoStep();
        panel = (ReviseAlternateIdInfoPanel)this.dialog.dialogPanel.stepPanels.get(step);

        // The second argument of saveProperties selects the kind: 1 is used for revision
        // identifiers and 0 for the item identifier.
        if(((ReviseDialog)dialog).getIsReviseIdFlag() == true) // when revise operation only rev is created.
        {
            panel.saveProperties( this.newIds[0], 1 );

            step = this.dialog.dialogPanel.getAdditionalAltRevInfoStep();
            AdditionalRevInfoPanel panel1 = (AdditionalRevInfoPanel)this.dialog.dialogPanel.stepPanels.get(step);
            panel1.saveAdditionalProperty(this.newIds[0]);
            this.newIds[0].save();
            for( int i = 0;i < this.newIds.length;i++)
            {
                this.newIds[i].unlock();
            }
        }
        else
        {
            // Item and revision identifiers get their properties from separate additional-info
            // steps. Both are saved only after all properties are set.
            panel.saveProperties( this.newIds[0], 0 );

            step = this.dialog.dialogPanel.getAdditionalAltIdInfoStep();
            AdditionalIdInfoPanel panel1 = (AdditionalIdInfoPanel)this.dialog.dialogPanel.stepPanels.get(step);
            panel1.saveAdditionalProperty(this.newIds[0]);

            panel.saveProperties( this.newIds[1], 1 );

            step = this.dialog.dialogPanel.getAdditionalAltRevInfoStep();
            AdditionalRevInfoPanel panel2 = (AdditionalRevInfoPanel)this.dialog.dialogPanel.stepPanels.get(step);
            panel2.saveAdditionalProperty(this.newIds[1]);

            this.newIds[0].save();
            this.newIds[1].save();
        }
    }

    /**
     * This method is called if the creation of the new component fails. It attempts to
     * delete the object
     */
    public void removeComponent( IMANComponent comp ){
    
		// Null is ignored, and a delete failure is swallowed, printed only in debug mode, so the
		// caller still reports the original error.
		if( comp == null )
			return;
		try{
			comp.delete();
		} catch( Exception e ){
			if( Debug.isOn("NewItem")){
				e.printStackTrace();
			}
		}
	}
}
