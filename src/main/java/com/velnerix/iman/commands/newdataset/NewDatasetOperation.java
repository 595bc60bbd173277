/*
 * Creates a dataset of a chosen type through the session's type component, optionally attaches one
 * import file to it, then links it to the paste targets and optionally opens it. The fields are
 * filled by one of four constructors: from a NewDatasetCommand, from a NewDatasetDialog, or from
 * explicit arguments with or without import details. executeOperation runs in a fixed order:
 * create, import, restore cursors, call the datasetCreated hook, try a direct relation when
 * dataModelSupported, else run a modal PasteCommand, then open the dataset or set ready status
 * unless a stop was requested. A stop event sets the inherited abortRequested flag and is passed
 * on to this object's listeners.
 */
package com.velnerix.iman.commands.newdataset;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This is the operation to perform a create new <code> PSDataset. </code> 
 * It will create a <code> PSDataset </code>, import 
 * a file if requested and pop up an <code> OpenCommand </code> to open 
 * the new data set.
 *
 * <p><code>NewDatasetOperation</code> implements <code>PropertyChangeListener</code>
 * interface and listen on the halt operation (<code>AbstractIMANApplication</code>).
 *
 * @see NewDatasetCommand
 * @see NewDatasetDialog
 * @see OpenCommand
 * @see OpenOperation
 * @see IMANComponentDatasetType
 * 
 */
public class NewDatasetOperation extends AbstractAIFOperation
        implements PropertyChangeListener 
{
    /**
     * Passed to create and also shown in the status text and the failure message.
     */
    protected String          dsName = null;
    protected String          dsDescription = null;
    protected String          datasetId = null;
    protected String          datasetRev = null;
    protected String          dsType = null;
    protected String          toolUsed = null;
    protected boolean         openOnCreateFlag = false;
    /**
     * The whole array goes to the PasteCommand, but setValidPasteRelation reads only element 0.
     */
    protected InterfaceAIFComponent[] pasteTargets = null;
    /**
     * Stays null until create succeeds. After an import failure it still refers to the deleted
     * dataset, because it is not cleared.
     */
    protected IMANComponentDataset newDataset = null;
    protected IMANSession     session = null;
    protected AIFDesktop      desktop = null;
    /**
     * Set only inside executeOperation, so getPasteCommand works only after executeOperation has
     * started.
     */
    protected Registry        registry;
    protected PropertyChangeSupport propertySupport;
    /**
     * Starts true and is cleared on a create or import failure. After an import failure it is the
     * only failure signal, because no exception is thrown.
     */
    protected boolean         successFlag = true;
	
    /**
     * Set only by the dialog constructor. When it is non-null, executeOperation switches the
     * dialog panels between the wait and default cursors.
     */
    private NewDatasetDialog  datasetDlg = null;
    /**
     * Null in the constructors without import arguments, so the import step is skipped. An empty
     * string is skipped too.
     */
    protected String          importFileName = null;
    protected String          importFileType;
    protected String          importRefType;

    /**
     * When true, a direct relation through the user service is tried before falling back to the
     * interactive paste.
     */
    protected boolean         dataModelSupported = false;

    public NewDatasetOperation() {}


    /** Constructor NewDatasetOperation for the NewdatasetCommand
     *
     */
    public NewDatasetOperation( NewDatasetCommand command ) {
        // This path leaves openOnCreateFlag false and importFileName null, so nothing is imported
        // or opened. desktop is null, so a create failure is printed to standard output instead of
        // shown in a box.
        session = command.session;
        desktop = null;
        dsName = command.dsName;  
        dsDescription = command.dsDesc;
        datasetId = command.dsId;
        datasetRev = command.dsRev;
        dsType = command.dsType;
        toolUsed = command.toolUsed;
        pasteTargets = command.targetArray;

        propertySupport = new PropertyChangeSupport(this);
    }
 
    /** Constructor NewDatasetOperation with NewdatasetDialog parameter
     *
     * @param datasetDlg NewDatasetDialog object
     *
     */
    public NewDatasetOperation( NewDatasetDialog datasetDlg ) {
        session = datasetDlg.session;
        desktop = datasetDlg.desktop;

        dsName = datasetDlg.getDatasetName();
        dsDescription = datasetDlg.getDatasetDescription();
        datasetId = datasetDlg.getDatasetId();	    
        datasetRev = datasetDlg.getDatasetRev();	    
        // The same string picks the type component that is looked up and is also passed as the
        // type to create.
        dsType = datasetDlg.datasetTypes.getSelectedType( true );  
        toolUsed = datasetDlg.getToolUsed();	    
        openOnCreateFlag = datasetDlg.getOpenOnCreateFlag();
        importFileName = datasetDlg.getImportFileName();
        importFileType = datasetDlg.getImportFileType();
        importRefType  = datasetDlg.getImportReferenceType();

        pasteTargets = datasetDlg.pasteTargets;

        dataModelSupported = datasetDlg.isDataModelSupported();

        // Kept so that executeOperation can set and reset the wait cursor on the dialog's panels.
        this.datasetDlg = datasetDlg;

        // begins property change
        propertySupport = new PropertyChangeSupport(this);
    }



    /** Constructor NewDatasetOperation without a file to import
     *
     */
    public NewDatasetOperation( IMANSession session,
			        AIFDesktop desktop,
                                String dsName,
                                String dsDescription,
                                String datasetId,
			        String datasetRev,
                                String dsType,
                                String toolUsed,
			        boolean openOnCreate,
                                boolean dataModelSupported,
                                InterfaceAIFComponent []pasteTargets)
    {
        this.session = session;
        this.desktop = desktop;
        this.dsName = dsName;
        this.dsDescription = dsDescription;
        this.datasetId = datasetId;
        this.datasetRev = datasetRev;
        this.dsType = dsType;
        this.toolUsed = toolUsed;
        this.openOnCreateFlag = openOnCreate;
        this.pasteTargets = pasteTargets;

        this.dataModelSupported = dataModelSupported;

        // begins property change
        propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Same as the previous constructor, plus the file name, file type and reference type used by
     * the import step.
     */
    public NewDatasetOperation( IMANSession session,
			        AIFDesktop desktop,
                                String dsName,
                                String dsDescription,
                                String datasetId,
			        String datasetRev,
                                String dsType,
                                String toolUsed,
                                boolean openOnCreate,
			        String importFileName,
			        String importFileType,
			        String importRefType,
                                boolean dataModelSupported,
                                InterfaceAIFComponent []pasteTargets)
    {
        this.session = session;
        this.desktop = desktop;
        this.dsName = dsName;
        this.dsDescription = dsDescription;
        this.datasetId = datasetId;
        this.datasetRev = datasetRev;
        this.dsType = dsType;
        this.toolUsed = toolUsed;
        this.openOnCreateFlag = openOnCreate;

        this.importFileName = importFileName;
        this.importFileType = importFileType;
        this.importRefType  = importRefType;
        this.pasteTargets = pasteTargets;

        this.dataModelSupported = dataModelSupported;

        // begins property change
        propertySupport = new PropertyChangeSupport(this);
    }

    public IMANComponent getNewDataset(){
        return newDataset;
    }

    public boolean getSuccessFlag(){
        return successFlag;
    }
	
    /**
     * Executes <code> PSDatasetType.create() </code> and <code> setFiles() </code>
     * to create a new data set and pops up a <code> OpenCommand </code>
     */
    public void executeOperation() throws Exception {

        registry = Registry.getRegistry( this );

        session.setStatus( registry.getString("creatingNewDataset")+" "+dsName+" ..."    );

        // Each exit path below resets both panels to the default cursor, whether it ends in an
        // error, a return or normal completion.
        if( datasetDlg != null ) {
            datasetDlg.parentPanel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            datasetDlg.mainPanel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        }

        try {
            // The cast assumes the component registered under dsType is a dataset type component.
            IMANComponentDatasetType typeComp = (IMANComponentDatasetType)(session.getTypeComponent(dsType));
            newDataset = typeComp.create( dsName, dsDescription, datasetId, datasetRev, dsType, toolUsed );
			
        }   
        catch( IMANException e ) {
            String msg = registry.getString("failToCreate") + " " + dsName + " - " + e.toString();
            String detailsMsg = e.getDetailsMessage();
            // With no desktop, only the short message is printed and the details message is
            // dropped.
            if( desktop != null ) {
                MessageBox msgBox = new MessageBox( desktop, msg, detailsMsg, registry.getString("error.TITLE"), MessageBox.ERROR, true );
                msgBox.setVisible( true );
            }
            else {
                System.out.println( msg );
            }
				
            successFlag = false;
            if( datasetDlg != null ) {
                datasetDlg.parentPanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                datasetDlg.mainPanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
            // Rethrown after the cleanup so the caller sees the create failure.
            throw e;
        }

        if( importFileName != null && importFileName.length() > 0 ) {
            session.setStatus( registry.getString("importingFile") );

            try {					
                // Four parallel one-element arrays, where index 0 of each describes the same file.
                // Note that setFiles receives them in the order files, ACPs, format, ref_types, so
                // importFileType goes in the second slot and the fixed "Plain" format goes in the
                // third.
                String[] files = { importFileName }; 
                String[] ref_types ={ importRefType };
                String[] format = { "Plain" };
                String[] ACPs = { importFileType };
                newDataset.setFiles( files, ACPs, format, ref_types );
            }
            catch( IMANException e ) {
                // The new dataset is deleted so no half-built dataset is left behind. The method
                // then returns normally, unlike a create failure, which rethrows.
                newDataset.delete();
                MessageBox msgBox = new MessageBox( desktop, e );
                msgBox.setModal( true );
                msgBox.setVisible( true );

                successFlag = false;

                if( datasetDlg != null ) {
                    datasetDlg.parentPanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                    datasetDlg.mainPanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                }

                return;
            }
        }

        // Reset here so the dialog does not keep the wait cursor during the modal paste or the
        // open that follows.
        if( datasetDlg != null ) {
            datasetDlg.parentPanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            datasetDlg.mainPanel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }


        boolean relationSet = false;
        PasteCommand pasteCmd;

        // Hook for subclasses, called after creation and import but before any relation or paste
        // is made.
        datasetCreated( newDataset );
        if( dataModelSupported == true ) { 
            relationSet = setValidPasteRelation();
        }
		    
        // Reached when the data model is not supported, when no valid relation was found, or when
        // the direct paste threw an exception.
        if( relationSet == false ) {
            pasteCmd = getPasteCommand();
            pasteCmd.setFailBackFlag( true );		
            // Lets stop events raised during the paste reach propertyChange and set
            // abortRequested.
            pasteCmd.addPropertyChangeListener( this );

            // The operation is suspended for the whole modal paste and resumed right after it, so
            // each suspend is matched by a resume.
            session.suspendOperation( this );
            pasteCmd.executeModal();
            session.resumeOperation( this );
        }          

        // Checked only after the paste. An abort therefore leaves the dataset created and linked,
        // but not opened.
        if( abortRequested ) {
            session.setStatus( registry.getString("abort") );
            return;
        }
            
        if( openOnCreateFlag ) {
            OpenCommand openCmd = (OpenCommand) 
                        registry.newInstanceForEx( "openCommand", new Object[] {desktop, newDataset} );
            openCmd.executeModeless();
        }
        else {
            session.setReadyStatus();
        }

    }

    /**
     * Wraps the new dataset in a one-element array and builds the command from the registry's
     * "pasteCommand" entry with the targets and the desktop.
     */
    public PasteCommand getPasteCommand() throws Exception {
        IMANComponent comps[] = { newDataset };
        return (PasteCommand) registry.newInstanceForEx(
                                            "pasteCommand",
                                             new Object[] { comps, pasteTargets, desktop } );
    }

    // called after the dataset has been created; does nothing by default
    public void datasetCreated(IMANComponentDataset newDS) {
    }


    public void propertyChange(PropertyChangeEvent evt){	
	    // Only this exact property name sets the abort flag, but every event is forwarded to the
	    // listeners, whatever its name.
	    if( evt.getPropertyName().equals("iMAN Stop Operation")) 
            abortRequested = true;
	
	    propertySupport.firePropertyChange(evt);

    }

    /**
     * Registers PropertyChangeListener for this class.
     * <p>Support for the <code>PropertyChangeListener</code> event mechanism is provided
     * by <code>PropertyChangeSupport</code> class. 
     *
     * @param listener the PropertyChangeListener 
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
	    propertySupport.addPropertyChangeListener(listener);
    }
	
    /**
     * removes  PropertyChangeListener.
     *
     * @param listener the PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
	    propertySupport.removePropertyChangeListener(listener);
    }


  /**
   * Returns true only when the user service returns a relation name and the PasteOperation
   * completes. A null name or an IMANException returns false, so executeOperation falls back to
   * the interactive paste.
   */
  protected boolean setValidPasteRelation() {
      try {
        String relName = null;

        // find the valid relation between the new dataset and the first target
        relName = (String)session.getUserService().call("getValidRelation",
                        new Object[] {newDataset, pasteTargets[0]} );

        // A null relation name returns false, so the interactive paste runs instead.
        if(relName != null) {
            // Links the new dataset directly under the first target with the returned relation
            // name, using the desktop's current application.
            PasteOperation pasteOp = new PasteOperation( desktop.getCurrentApplication(), 
                                                     (IMANComponent) pasteTargets[0], 
                                                      newDataset, 
                                                      relName );
            pasteOp.executeOperation();
        }
        return relName != null;
      }
      catch (IMANException e) {
        return false;
      }
	
  }

}

/* end of file */
