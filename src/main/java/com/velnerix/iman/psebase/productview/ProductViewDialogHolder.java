/*
 * Ties a product-view dialog's life to a BOM line viewer by listening to the viewer's showing
 * state, to tree selection and expansion on its viewable tree table, and to a toolbar button. Root
 * and selection checks enable or disable the toolbar snapshot button and the dialog's buttons, and
 * a missing or changed root closes the dialog. A button click creates the dialog lazily or wakes
 * it and adds a tab. Hiding the viewer puts an awake dialog to sleep, and showing it again wakes
 * that dialog. When no tree table exists at construction, isDelayAddTreeListener is set and
 * addTreeListeners must be called later; closePanels detaches everything.
 */
package com.velnerix.iman.psebase.productview;

import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.JTViewerToolBar;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ProductViewDialogHolder implements ActionListener, HierarchyListener
															, TreeExpansionListener, TreeSelectionListener 
{																														    

    /**
     * Set only when the dialog was put to sleep because the viewer stopped showing;
     * hierarchyChanged uses it to decide whether reappearing should wake the dialog, and
     * wakenTheDialog uses it to skip adding a tab on such a wake.
     */
    private boolean dialogSleepingFromViewerInvisibility = false;
 
    /**
     * Null until the first button action creates the dialog, and again after closeDialog; every
     * use checks for null.
     */
    private ProductViewTabbedDialog ssDialog = null;
    /**
     * Root seen by an earlier checkRootElement, compared by identity to detect that the tree now
     * shows a different structure.
     */
    private IMANComponent rootElement = null;
    private AbstractBOMLineViewerApplication theApp = null;
    private AbstractViewableTreeTable vbTreeTable = null;
    private JTViewerToolBar jtToolBar = null;
    BOMLineViewer bomLineViewer=null;
    /**
     * True when neither the viewer nor the application gave a tree table in the constructor, so no
     * tree listeners are registered yet and the owner must call addTreeListeners.
     */
    public boolean isDelayAddTreeListener=false;

    public ProductViewDialogHolder(AbstractBOMLineViewerApplication app, 
												     BOMLineViewer bomLineViewer,
												     JTViewerToolBar jtToolBar)
    {
	    this.jtToolBar = jtToolBar;
	    this.theApp = app;
	    this.bomLineViewer=bomLineViewer;
	    // Registered before the table lookup, so showing and hiding of the viewer panel drive
	    // sleep and wake even when tree listeners are delayed.
	    this.bomLineViewer.addPanelHierarchyListener(this);	    
	    // Runs before the viewer's own table is read below, so its root and selection lookups go
	    // through getViewableTreeTable, which may cache the application's table; the next
	    // statement then overwrites that cache.
	    this.checkInitialBOMWindowConditions();
	    
	    vbTreeTable = this.bomLineViewer.getAbsViewableTreeTable();
		if (vbTreeTable == null)
			vbTreeTable = theApp.getAbstractViewableTreeTable();
		
		if (vbTreeTable == null)
		{
			isDelayAddTreeListener = true;
			return;
		}
		vbTreeTable.addTreeSelectionListener(this);
		vbTreeTable.addTreeExpansionListener(this);
	    
    }//end constructor
    
    /**
     * Finishes the delayed registration; returns without effect while no table can be found.
     */
    public void addTreeListeners()
    {
    	if (getViewableTreeTable() == null)
    		return;
    	vbTreeTable.addTreeSelectionListener(this);
		vbTreeTable.addTreeExpansionListener(this);   
    }
  
	/**
	 * Once a table is cached it is returned without asking the application again; otherwise the
	 * application's table, possibly null, is cached and returned.
	 */
	public AbstractViewableTreeTable getViewableTreeTable()
	{
		if ( vbTreeTable != null )
		{
			return vbTreeTable;
		}
		vbTreeTable = theApp.getAbstractViewableTreeTable();
		return vbTreeTable;
	}//end getViewableTreeTable()
	/**
	 * Replaces only the cached reference; listeners registered on the previous table stay there.
	 */
	public void setViewableTreeTable(AbstractViewableTreeTable vbTreeTable)
	{
		this.vbTreeTable = vbTreeTable;
	}	
	
	/**
	 * No effect once closePanels has released the toolbar.
	 */
	private void dimTheIcon( boolean makeItEnabled )
	{
		if( jtToolBar != null )
			jtToolBar.enableSnapshotDialogButton( makeItEnabled );
	}//end 
	
    /**
     * The toolbar button always follows the flag, but the dialog is shown or hidden only when it
     * exists and is awake, so a sleeping dialog is not popped up by a selection change.
     */
    private void dimOrNot( boolean makeItEnabled )
    {
        this.dimTheIcon( makeItEnabled );
        if( (ssDialog == null) || (ssDialog.isSleeping() == true) ) //if the dialog is closed or sleeping then maybe we don't want
        	return;							//to pop ourselves up here..
        ssDialog.setVisible( makeItEnabled );
    }//end dimOrNot
    /**
     * Full teardown: closes the dialog, detaches tree and hierarchy listeners, removes this holder
     * from the toolbar's snapshot button and drops the toolbar so later dimming calls do nothing.
     */
    public void closePanels()
    {
	    this.closeDialog();
	    
	    if (vbTreeTable != null){
		    vbTreeTable.removeTreeSelectionListener(this);
		    vbTreeTable.removeTreeExpansionListener(this);
	    }
	    if (bomLineViewer != null)
		    bomLineViewer.removePanelHierarchyListener(this);
	    if( jtToolBar != null )
	    {//OnceClosed, we don't need this to be here anymore.
	        jtToolBar.removeSnapshotDialogButton( this );
	        jtToolBar = null;
	    }
    }
    /**
     * Dropping the reference after closeSignaled makes the next button action build a fresh
     * dialog.
     */
    public void closeDialog()
    {
        if( ssDialog != null )
        {
            ssDialog.setVisible( false );
            ssDialog.closeSignaled();
            ssDialog = null;
        }
    }//end closeDialog
    /**
     * Only an awake dialog is put to sleep, so the flag marks sleeps caused by the viewer being
     * hidden.
     */
    private void putTheDialogToSleep()
    {
        if( (ssDialog != null) && (ssDialog.isSleeping() == false) )
        {
            ssDialog.putToSleep();
            dialogSleepingFromViewerInvisibility = true;
        }
    }//end putTheDialogToSLeep
    
    /**
     * With no dialog, one is built, owned by owner when that is non-null, and run; with an
     * existing one, it is woken and a tab is added only when rows are selected and the wake did
     * not follow a hide.
     */
    public void wakenTheDialog(Dialog owner )
    {
        if( ssDialog == null )
        {
            try
            {
                if( owner == null )
                    ssDialog = new ProductViewTabbedDialog(theApp, this.bomLineViewer );
				else
				    ssDialog = new ProductViewTabbedDialog( owner, theApp, this.bomLineViewer );
				ssDialog.run();
				dialogSleepingFromViewerInvisibility = false;
            }
            catch ( ProductViewException pE )
            {
                // Failed creation leaves ssDialog null so the next click retries; a product-view
                // failure shows its own message modally.
                ssDialog = null;
			    Registry reg = Registry.getRegistry( this );
				MessageBox mb = new MessageBox( pE.toString(), reg.getString( "ProductViewErrorTitle" ), MessageBox.ERROR);
				mb.setModal( true );
	            mb.setVisible( true );
            }
            catch ( Exception e )
            {
                // Any other failure is logged and shown with a generic registry message instead.
                ssDialog = null;
                Registry reg = Registry.getRegistry( this );
				Debug.println( e.toString() );
				Debug.printStackTrace( e );
				MessageBox mb = new MessageBox( reg.getString( "ProductViewPane.generalDialogCreateError" ), 
							   						reg.getString( "ProductViewErrorTitle" ), 
							   						MessageBox.ERROR);
				mb.setModal( true );
	            mb.setVisible( true );
            }
        }
        else if( ssDialog != null )
        {
            // Example: hide then show the viewer sets the flag and wakes the dialog through
            // hierarchyChanged, so no tab is added and the flag is reset; a later click with two
            // selected rows adds a tab.
            ssDialog.wakeUp();
            if( (getNumberOfSelectedElement() > 0) && (dialogSleepingFromViewerInvisibility == false) )//only add if viewer visibile and
                ssDialog.createNewTab();										//selected row > 0
            dialogSleepingFromViewerInvisibility = false;
        }
    	
    }//end wakenTheDialog
    
    /**
     * Without selections the toolbar button and dialog buttons are disabled, but the dialog stays
     * visible because dimOrNot is not called; with selections the dialog buttons are enabled and
     * dimOrNot(true) enables the button and shows an awake dialog.
     */
    public void checkBOMWindowForDimmingConditions( boolean selectionsActuallyExist )
    {
	    if( selectionsActuallyExist == false ) //no selections, no preview icon
	    {
		    dimTheIcon( false );
		    if( ssDialog != null )
		        ssDialog.enableButtonsWhenBomLineElSelected( false );
            return;
	    }
	    boolean elementSelected = false;
        if( selectionsActuallyExist == true  )
        {
            elementSelected = true;
            if( ssDialog != null )
                ssDialog.enableButtonsWhenBomLineElSelected( true );
        }
        else
        {
            elementSelected = true;
            if( ssDialog != null )
                ssDialog.enableButtonsWhenBomLineElSelected( true );
        }
        
       this.dimOrNot( elementSelected );
       
    }//end checkBOMWindowForDimmingConditions
    
    /**
     * Runs at construction and on every expand or collapse; a bad root dims everything, otherwise
     * the current selected-row count picks the dimming state.
     */
    public void checkInitialBOMWindowConditions()
    {
        if( this.checkRootElement() == false )//dim the button..global check
        {
            this.dimOrNot( false );
        }//end if rootelement is bad
        else
        {//happenstance roots are theparents..check nonroot conditions
            if( this.getNumberOfSelectedElement() <= 0 )
            {
                this.checkBOMWindowForDimmingConditions( false );
            }//end if row <=0 is selected
            else
            {
                this.checkBOMWindowForDimmingConditions( true );
            }//end else root is good and row < 0 is selected
        }//end else rootelement might be ok..
    }//end checkInitialBOMWindowConditions
    
    /**
     * Returns false only when no root can be obtained, closing any dialog; a root differing by
     * identity while a dialog is open closes the dialog and is remembered, and the first non-null
     * root seen is simply remembered.
     */
    public boolean checkRootElement()
    {    
    	boolean answer = true;
    	IMANComponent _rootElement = getRootElement();
        if( _rootElement == null )
        {	
        	answer = false;
        	killTheDialog();
        }//end if bad root, dial needs to die..it may have already been...either way, kill it off..
        else if( (rootElement != null) && (_rootElement != rootElement) )
		{//dial exists, and is different root of present, OK- set other stuff here..
        	if( ssDialog != null )
        	{
	            killTheDialog();
	            rootElement = _rootElement;
        	}
		}
		else if( rootElement == null )
		{
			rootElement = _rootElement;
		}
		if( answer == false )//option to cancel
			this.dimOrNot( answer );
		return answer;
    }//end checkRootElement
    
   
    /**
     * Null while the dialog is absent or asleep, so callers only see a selection from an awake
     * dialog.
     */
    public IMANComponentDataset getSelectedSnapshotDataset()
    {
    	if( (ssDialog == null) || (ssDialog.isSleeping() == true) )
    	    return null;
    	return ssDialog.getSelectedSnapshotDataset();    	
    }//end getSelectedSnapshotDataset
    public void refreshDialog()
    {
    	if( ssDialog != null )
    	    ssDialog.refreshDialog();
    }//end refreshDialog
    /**
     * Counts selected rows for the two known table kinds; any other table type, no table, or an
     * exception gives 0.
     */
    private int getNumberOfSelectedElement()
    {
        int rowCnt = 0;
        try
        {
        	if (getViewableTreeTable() != null){
        		if (vbTreeTable instanceof BOMTreeTable)
        			rowCnt = ((BOMTreeTable) vbTreeTable).getSelectedBOMLines(true).length;
        		else if (vbTreeTable instanceof AVTreeTable)
        			rowCnt = ((AVTreeTable) vbTreeTable).getSelectedViewable().length;
        	}
        }
        catch ( Exception e )
        {
            Debug.println( e.toString() );
            Debug.printStackTrace( e );
        }
        return rowCnt;    
    }//end getNumberOfSelectedElements
    /**
     * Null when no table is available or the lookup throws; the exception is only logged.
     */
    private IMANComponent getRootElement()
    {
        IMANComponent tc = null;
        try
        {
        	if (getViewableTreeTable() == null)
				return tc;
        	tc = vbTreeTable.getBOMRoot();
        }
        catch ( Exception e )
        {
            Debug.println( e.toString() );
            Debug.printStackTrace( e );
        }
        return( tc );
    }//end getRootElement
    /**
     * No effect when there is no dialog; otherwise the same as closeDialog.
     */
    public void killTheDialog()
    {
        if( ssDialog != null )
        {
            this.closeDialog();
            ssDialog = null;
        }
    }//end killTheDialog
	/**
	 * Acts only with a valid root, since a bad root has already dimmed everything; a selection
	 * counts only with a new lead path and at least one selected row, so clearing the selection
	 * disables the button.
	 */
	public void valueChanged( TreeSelectionEvent event )
	{
	    boolean selectionsActuallyExist = false;
        if( this.checkRootElement() == true )
        {
        if( (event.getNewLeadSelectionPath() != null) && ( this.getNumberOfSelectedElement() > 0 ) )
            selectionsActuallyExist = true;
            this.checkBOMWindowForDimmingConditions( selectionsActuallyExist );
        }//end if rootelement ok
	}//end valueChanged
	/**
	 * Expansion can change the root or selection, so the full initial check is rerun.
	 */
	public void treeExpanded( TreeExpansionEvent e )
	{
	    this.checkInitialBOMWindowConditions();
	}//end treeExpanded
	public void treeCollapsed( TreeExpansionEvent e )
	{
	    this.checkInitialBOMWindowConditions();
	}//end treeCollapsed
    /**
     * The dialog is parented to the enclosing Dialog when the clicked component sits inside one;
     * otherwise owner stays null and the dialog is built from the application alone.
     */
    public void actionPerformed( ActionEvent event )
    {
        Dialog owner = null;
        Object source = event.getSource();
        if(source instanceof Component) 
        {
            Component root = SwingUtilities.getRoot((Component)source);
            if(root instanceof Dialog)
                owner = (Dialog)root;
        }
	    this.wakenTheDialog( owner );
	}//end actionPerformed
	
	/**
	 * Only SHOWING_CHANGED events matter; hiding sleeps an awake dialog, and showing wakes it only
	 * when the flag marks a hide-caused sleep, so showing the viewer alone does not open a dialog.
	 */
	public void hierarchyChanged( HierarchyEvent event )
	{
	    if( ( event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 )	// if really the "showing" property that changed
        {
			if(bomLineViewer.isShowing() == true )
			{
				if( dialogSleepingFromViewerInvisibility == true )
					this.wakenTheDialog( null );//owner can be null here if just sleeping from this invisibility...maybe
			}//end if showing		
			else
			{
			    this.putTheDialogToSleep();//kill without bar
			}//end else not showing, de-ikon..
        	return;
        }//end if showing changed		
	}//end hierarchyChanged
	
}//end class ProductViewDialogHolder
