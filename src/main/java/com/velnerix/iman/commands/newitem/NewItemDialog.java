/*
 * Constructors gather the frame, session, paste targets and closeOnFinish, then initUI builds the
 * title, layout and registry-made panel and sizes the window. run shows the dialog, and
 * startCommandOperation queues a new operation with the dialog registered as its listener, so the
 * startOperation and endOperation callbacks reach the panel. fireStopOperation sends the stop
 * event to listeners added here, such as NewItemCommand, which passes it on to its own listeners.
 * The value getters only forward to dialogPanel.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.variants.sosvi.DialogForBOMLine;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that hosts NewItemPanel. The getters all delegate to that panel, and it queues the
 * NewItemOperation.
 */
public class NewItemDialog
  extends AbstractAIFDialog
  implements InterfaceAIFOperationListener,PropertyChangeListener 
{
    public Frame         parentFrame;
    public AIFDesktop desktop;
    public IMANSession session = null;
    public InterfaceAIFComponent[] pasteTargets = null;
    
    public JPanel        parentPanel;
    public JLabel        dialogIcon;
    
    public NewItemPanel    dialogPanel;
	/**
	 * Null for the BOM line and (Frame, boolean) constructors, so getTargets then returns
	 * pasteTargets unchanged.
	 */
	public NewItemCommand 	cmd = null;
    public NewItemOperation operation = null;
    
    public PropertyChangeSupport propertySupport;

    /**
     * Set only by the BOM line constructor; initUI checks it to choose the variant title and to
     * append the line's item revision.
     */
    public DialogForBOMLine viDialog = null;
    /**
     * Handed to the panel in initUI; it stays null with the (Frame, boolean) constructor, which
     * never calls initUI.
     */
    protected Boolean closeOnFinish = null;
    
    
    public NewItemDialog(NewItemCommand cmd)
    {    	
    	// By default the dialog does not close when the operation finishes.
    	this(cmd, Boolean.FALSE);
    }
    
    public NewItemDialog(NewItemCommand cmd, Boolean closeFinish)
    {    	
        // cmd must not be null, because its frame is read for the modal super call before anything
        // else.
        super( cmd.parentFrame, true );
    	parentFrame = cmd.parentFrame;
    	// desktop stays null when the parent frame is not an AIFDesktop.
    	if ( parentFrame instanceof AIFDesktop  )
    		desktop = (AIFDesktop)parentFrame;
    	session = cmd.session;
        this.cmd = cmd;
        // A failed target lookup is only posted; construction goes on with pasteTargets null, and
        // getTargets tries again later.
        try {
        	pasteTargets = cmd.getTargets();
        }
        catch (Exception exception) {
        	MessageBox.post( exception );        	
        }
        closeOnFinish = closeFinish;
        // Must come after session is assigned, because initUI passes session to the registry-made
        // panel and the ItemInfoPanel.
        initUI();
    }
    
    

    /**
     * Does not call initUI, so session, dialogPanel and propertySupport stay null until the caller
     * sets them. dialogPanel is set through setDialogPanel.
     */
    public NewItemDialog( Frame parent, boolean modal ) {
        super( parent, modal );
        parentFrame = parent;
        if ( parentFrame instanceof AIFDesktop  )
    		desktop = (AIFDesktop)parentFrame;
    }


    /*
     * Constructor used from the variant dialog of a BOM line */
    public NewItemDialog(DialogForBOMLine dialogForBOMLine)
    {
        super(dialogForBOMLine.getFrame(), true);
        
        viDialog = dialogForBOMLine;
        parentFrame = dialogForBOMLine.getFrame();
        if ( parentFrame instanceof AIFDesktop  )
    		desktop = (AIFDesktop)parentFrame;
        // No command exists on this path, so cmd and pasteTargets stay null.
        session = (IMANSession) dialogForBOMLine.getApplication().getSession();
        closeOnFinish = Boolean.TRUE;
        initUI();
    }
    
    public void initUI()
    {
        setPersistentDisplay( true );
        setOptimalDisplay( true );
        
        Registry registry = Registry.getRegistry( this );
        
        // Listener registration is ignored until this line has run.
        propertySupport = new PropertyChangeSupport( this );
        String dialogTitle = null;
        if( viDialog == null )
        	dialogTitle = registry.getString( "dialog.TITLE" );
        else {
        	dialogTitle = registry.getString( "dialog.vi.TITLE" );
        	try {
        		// If the revision lookup throws, dialogTitle keeps the plain variant title, since
        		// the concatenation never happens.
        		dialogTitle = dialogTitle + " " + viDialog.getBOMLine().getItemRevision().toString();
        	}
        	catch (IMANException ie) {
        		MessageBox.post(ie, true);        		
        	}
        }
        setTitle( dialogTitle );
        
        dialogIcon = new JLabel( registry.getImageIcon( "newItem.ICON" ) );
        
        parentPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2 ) );
        getContentPane().add( parentPanel );
        
        // Built from the registry with (frame, session, dialog), so the class can be swapped
        // through the registry.
        dialogPanel = (NewItemPanel) registry.newInstanceFor( "newItemDialogPanel", new Object[] {parentFrame, session, this} );
        // When the registry gives no panel, setCloseOnFinish is skipped.
        if (dialogPanel != null)
        	dialogPanel.setCloseOnFinish(closeOnFinish);
        
        parentPanel.add( "top.nobind.left.top", dialogIcon );
        parentPanel.add( "top.bind", new Separator() );
        parentPanel.add( "unbound.bind", dialogPanel );
        // A throwaway item info panel is used only to measure its preferred width. For example, a
        // width of 400 and a divider value of 0.2 give 400 / 0.8 + 20 = 520 pixels wide; the
        // height is fixed at 300.
        ItemInfoPanel itemBasePanel = new ItemInfoPanel( session, dialogPanel );
        itemBasePanel.buildBaseItemInfoPanel();
        Dimension itemBasePanelDim = itemBasePanel.itemInfoPanel.getPreferredSize();
        pack(); // lays the split pane out first: before that it has no divider location to read
        // dividerloc is the share of the split pane's width left of the divider, and dividerSize
        // is the share right of it; dialogWidth is chosen so that share equals the measured item
        // info width.
        double dividerloc = (double) dialogPanel.splitPane.getDividerLocation() / dialogPanel.splitPane.getWidth();
        double dividerSize = 1.0 - dividerloc;
        double dialogWidth = itemBasePanelDim.getWidth() / dividerSize ;
        Dimension pack_dim = new Dimension((int)(dialogWidth + 20.0), 300);
        parentPanel.setPreferredSize(pack_dim);
        pack();
        centerToScreen( 1.0, 0.75 );
    }
    

    public void startCommandOperation()
    {
    	Registry registry = Registry.getRegistry( this );
        
        // A new operation is made on every call. The dialog receives its operation events and
        // property changes, and the session runs it from its queue rather than immediately.
        operation = (NewItemOperation) registry.newInstanceFor( "newItemOperation", new Object[] {this} );
        // Both listeners are added before queueing, so events from the operation reach this dialog
        // once the session runs it.
        operation.addOperationListener( this );
        operation.addPropertyChangeListener(this);
        session.queueOperation( operation );
	}
    
    
    public void run()
    {
    	// NewItemCommand passes this dialog to setRunnable, so running the command shows it;
    	// setVisible on a modal dialog blocks until it is hidden.
    	setVisible( true );
    }

	
	/**
	 * NewItemCommand adds itself as a listener in its constructors, so it receives this event and
	 * fires it again to its own listeners.
	 */
	public void fireStopOperation()
	{
		// Uses the same event name that NewItemCommand.propertyChange reacts to.
		propertySupport.firePropertyChange( "iMAN Stop Operation", null, null );
	}
	
	
	/**
	 * The operation registers this dialog in startCommandOperation, but its property changes are
	 * received and ignored here.
	 */
	public void propertyChange( PropertyChangeEvent propertychangeevent )
	{
	}
	
	
	/**
	 * With the (Frame, boolean) constructor propertySupport stays null, so listeners added to such
	 * a dialog are dropped.
	 */
	public void addPropertyChangeListener( PropertyChangeListener propertychangelistener )
    {
        if( propertySupport != null )
        {
            propertySupport.addPropertyChangeListener( propertychangelistener );
        }
    }

	
	public void removePropertyChangeListener( PropertyChangeListener propertychangelistener )
    {
        if( propertySupport != null )
            propertySupport.removePropertyChangeListener( propertychangelistener );
    }

	
	/**
	 * Operation listener callback, forwarded to the panel; dialogPanel must be set by initUI or
	 * setDialogPanel before an operation starts.
	 */
	public void startOperation( String operationName )
	{
		dialogPanel.startOperation( operationName );
	}
	
	
	/**
	 * Forwarded to the panel when the operation reports its end.
	 */
	public void endOperation()
	{
		dialogPanel.endOperation();
	}

	
	public boolean toCreateAlternateId() 
	{
		return dialogPanel.toCreateAlternateId();
	}
	

     /**
      * Like the other value getters here, except getTargets, this reads straight from dialogPanel
      * and keeps no copy, so it reflects the panel's current state.
      */
     public String getItemId()
    {
        return dialogPanel.getItemId();
    }
    
    public String getItemRev()
    {
        return dialogPanel.getItemRev();
    }
    
    public String getItemName()
    {
        return dialogPanel.getItemName();
    }

    public String getItemDescription()
    {
        return dialogPanel.getItemDescription();
    }

    public IMANComponent getUOMComp()
    {
        return dialogPanel.getUOMComp();
    }
    
	public IMANComponentProject[] getSelectedProjects() {
		return dialogPanel.getSelectedProjects();
	}
    
    public boolean getOpenOnCreateFlag()  {
    	return dialogPanel.getOpenOnCreateFlag(); 
    }
    
    public boolean getClassifyFlag() {
    	return dialogPanel.getClassifyFlag();
    } 
    
    public String getClassifyType() {
    	return dialogPanel.getClassifyType(); 
    }
    
    public boolean getIdDisplayFlag() {
    	return dialogPanel.getIdDisplayFlag();
    } 
    
    public boolean getRevDisplayFlag() {
    	return dialogPanel.getRevDisplayFlag();
    }
    
    public String getItemType()
    {
    	return dialogPanel.getItemType();
    }

    public boolean isConfigurationItem() {
    	return dialogPanel.isConfigurationItem();
    }
    
    public AbstractIMANForm getItemMasterFormPanel()
    {
    	return dialogPanel.getItemMasterFormPanel();
    }
    
    public AbstractRendering getItemMasterFormStyleSheetPanel()
    {
    	return dialogPanel.getItemMasterFormStyleSheetPanel();
    }
    
    public AbstractIMANForm getItemRevMasterFormPanel()
    {
    	return dialogPanel.getItemRevMasterFormPanel();
    }
    
    public AbstractRendering getItemRevMasterFormStyleSheetPanel()
    {
    	return dialogPanel.getItemRevMasterFormStyleSheetPanel();
    }
    

    public IMANComponentIdContext getContext()
    {
        return dialogPanel.getContext();
    }
    
    public String getIdType()
    {
        return dialogPanel.getIdType();
    }
    
    public String getAlternateId()
    {
        return dialogPanel.getAlternateId();
    }
    
    public String getAlternateRev()
    {
        return dialogPanel.getAlternateRev();
    }
    
    public String getAlternateName()
    {
        return dialogPanel.getAlternateName();
    }
    
    /**
     * Fetched lazily and retried while null; without a command this always returns null.
     */
    public InterfaceAIFComponent[] getTargets()
        throws Exception
    {
    	// cmd.getTargets falls back to the application's target components when its own cache is
    	// empty.
    	if ((cmd != null) && (pasteTargets == null))
    		pasteTargets = cmd.getTargets();
    	
    	return pasteTargets;
    }

    public String getAlternateDescription()
    {
        return dialogPanel.getAlternateDescription();
    }	

    public PropertyPanelRenderer getAdditionalIdInfoPropertyPanel()
    {
    	return dialogPanel.getAdditionalIdInfoPropertyPanel();
    }
 
    public PropertyPanelRenderer getAdditionalRevInfoPropertyPanel()
    {
    	return dialogPanel.getAdditionalRevInfoPropertyPanel();
    }
    
	
	/**
	 * Only replaces the reference; closeOnFinish is not passed to the new panel and it is not
	 * added to parentPanel.
	 */
	public void setDialogPanel( NewItemPanel panel )
	{
		this.dialogPanel = panel;
	}
	
	public NewItemPanel getDialogPanel()
	{
		return this.dialogPanel;
	}
	
	
    /**
     * The next startCommandOperation call replaces this value, and an operation set here does not
     * get the dialog registered as its listener.
     */
    public void setOperation( NewItemOperation operation )
    {
        this.operation = operation;
    }
    
    
    public NewItemOperation getOperation()
    {
        return this.operation;
    }
}
