/*
 * Shows a request object's name, description and request type in read-only fields of a modal
 * dialog and, on OK or Apply, queues a ProcessRequestObjectOperation on the session.
 * initializeDialog builds the form and, when the site preference Incremental_Change_Management is
 * "true", adds an incremental-change selector whose inner class writes the chosen revision into
 * icRev. startCreateOperation reads icRev and the application interface type to decide whether to
 * queue the operation, possibly after asking the user to confirm. The dialog then listens to that
 * operation: startOperation swaps the action buttons for Stop, and endOperation restores them and
 * closes the dialog after a successful OK. Stop, or closing the window while Stop is showing,
 * requests an abort, fires a stop property event and disposes the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.ProcessRequestObjectOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentRequestObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.incrementalchange.AbstractICSelectorPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Dialog that shows a request object and queues its processing.
 */
public class ProcessRequestObjectDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener
{
	/**
	 * OK and Apply run the same startCreateOperation and differ only in the okOrApply value they
	 * set; Stop stays hidden until an operation reports that it has started.
	 */
	private JButton    okButton;
    private JButton    applyButton;
    private JButton    cancelButton;
    private JButton    stopButton;
    /**
     * These three fields only display the request object's values and are disabled once filled in.
     */
    private JTextArea  roDescription;
    private TextField  roName;
    private TextField  roType;
    
    /**
     * Stays null unless the incremental change preference is "true", so every use must check for
     * null or the same preference.
     */
    private ICSelectorPanel changeControl;

    protected static final short OK_BUTTON_CLICKED    = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    
    /**
     * Set by OK or Apply just before queuing; endOperation disposes the dialog only when it holds
     * OK_BUTTON_CLICKED and the operation succeeded, so Apply keeps the dialog open.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;
    
	private IMANSession session = null;
	private Frame parent = null;
	/**
	 * Only assigned when the parent frame is an AIFDesktop; the request object constructor never
	 * sets it, so the confirmation dialog and the operation then receive null.
	 */
	private AIFDesktop desktop = null;
    /**
     * The most recently queued operation; Stop sets its abort flag and endOperation reads its
     * abort and success flags.
     */
    private ProcessRequestObjectOperation newRoOp = null;
    private Registry appReg;
    /**
     * Set only by the request object constructor; startCreateOperation takes the session from it
     * when the interface type name is not the base AppInterface type.
     */
    private AbstractAIFUIApplication theApp;
    /**
     * Written by ICSelectorPanel.setICRev; a non-null value lets startCreateOperation skip all
     * type checks and process directly.
     */
    private IMANComponentItemRevision icRev = null;
    /**
     * Created in initializeDialog, which every constructor calls, so add and
     * removePropertyChangeListener work as soon as construction finishes.
     */
    private PropertyChangeSupport propertySupport;
    
    private IMANComponentRequestObject reqobjAI = null;
    private IMANComponent aiIC;
    private IMANComponentAppInterface appInterface = null;
    
    
	/**
	 * Constructor
	 */
	public ProcessRequestObjectDialog(AIFDesktop desktop, InterfaceAIFComponent[] targets)
	{
		// The session comes from the first target, so targets must hold at least one component;
		// reqobjAI stays null in this and the next three constructors.
		super(desktop, true);
		this.desktop = desktop;
		this.parent = desktop;
		this.session = (IMANSession)targets[0].getSession();
		initializeDialog();
	}

   /**
    * Constructor that takes a session
    */
	public ProcessRequestObjectDialog(AIFDesktop desktop, IMANSession session)
	{
		super(desktop, true);		
		this.session = session;
		this.desktop = desktop;
		this.parent = desktop;
		initializeDialog();
	}

	/**
	 * Constructor that takes any arbitrary AIF component
	 */
	public ProcessRequestObjectDialog(Frame parent, InterfaceAIFComponent[] targets)
	{
		super(parent, true);
		this.parent = parent;
		if (parent instanceof AIFDesktop) desktop = (AIFDesktop)parent;
		session = (IMANSession)targets[0].getSession();
		initializeDialog();
	}

	public ProcessRequestObjectDialog(Frame parent, IMANSession session)
    {
	   super(parent, true);
	   this.parent = parent;
	   if (parent instanceof AIFDesktop) this.desktop = (AIFDesktop)parent;
	   this.session = session;
	   initializeDialog();
	}
      /**
       * Constructor that takes a request object and its application interface
       */
      public ProcessRequestObjectDialog(AbstractAIFUIApplication theApp, IMANComponentRequestObject reqobjAI,IMANComponentAppInterface appInterface)
      {
         // The desktop supplies the modal owner and theApp supplies the session; these fields must
         // be set before initializeDialog, which reads reqobjAI and session.
         super(theApp.getDesktop(), true);
         this.parent = theApp.getDesktop();
         this.session = (IMANSession) theApp.getSession(); 
         this.reqobjAI=reqobjAI;
         this.appInterface = appInterface;
         this.theApp = theApp;
         initializeDialog();
      }

    public void initializeDialog()
    {
        propertySupport = new PropertyChangeSupport(this);
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("ProcessRequestObject.TITLE"));
        
        JPanel mainPanel          = new JPanel(new VerticalLayout(3, 2, 2, 2, 2));
        getContentPane().add(mainPanel);

        JPanel namePanel = new JPanel(new PropertyLayout());
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        // Create the ICON
        JLabel jIconLabel = new JLabel(appReg.getImageIcon("ProcessRequestObject.ICON"), SwingConstants.CENTER);
        
        // Create the Text fields and buttons
        JLabel roDescriptionLabel = new JLabel(appReg.getString("roDescription"));
        
        String serverEncodingName = IMANSession.getServerEncodingName(session);
        // The description document is built with the limit 240 and the server's encoding name, so
        // text typed here is filtered against the server encoding.
        FilterDocument filterdocument = new FilterDocument(240, serverEncodingName);
        roDescription = new JTextArea(filterdocument, "",2, 20);
        roDescription.setLineWrap(true);
        roDescription.setWrapStyleWord(true);

        JLabel roNameLabel = new JLabel(appReg.getString("roName"));
        roName = new TextField(20);
        
        JLabel roTypeLabel = new JLabel(appReg.getString("roType"));
        roType = new TextField(20);
        
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.getViewport().add(roDescription);
        
        // Defaults to 0 when there is no request object or the property read fails, so the type
        // field then shows the publish string; 1 shows the sync string and any other value leaves
        // the type text empty.
        int reqType=0;
        try
        {
            if (reqobjAI != null) reqType=reqobjAI.getIntProperty("request_type");
        }
        catch(IMANException e)
        {
            e.printStackTrace();
        }

        String reqTypeStr="";
        switch (reqType)
        {
            case 0:reqTypeStr=IMANComponentRequestObjectType.Request_type_publish_str;
                    break;
            case 1:reqTypeStr=IMANComponentRequestObjectType.Request_type_sync_str;
                    break;
        }  
        
        // With a null request object the first getProperty call throws, the catch prints it, and
        // the remaining fields keep their empty, enabled state.
        try
        {
            this.roName.setText(reqobjAI.getProperty("object_name"));
            this.roName.setEnabled(false);
            this.roDescription.setText(reqobjAI.getProperty("object_desc"));
            this.roDescription.setEnabled(false);
            this.roType.setText(reqTypeStr);
            this.roType.setEnabled(false);
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        // Add the OK button
        okButton  = new JButton(appReg.getString("ok"));
        // The mnemonic is the first character of the registry string, so an empty registry value
        // would throw here.
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(true);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if(appInterface != null)
                {
                    // Recorded before the operation starts so that endOperation knows whether to
                    // close the dialog on success.
                    okOrApply = OK_BUTTON_CLICKED;
                    
                    startCreateOperation();
                }
                else
                {
                    okOrApply = OK_BUTTON_CLICKED;
                    
                    startCreateOperation();
                }
            }
        });
        
        // Add the APPLY button
        applyButton  = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(true);
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if(appInterface != null)
                {
                    // Apply marks the run so endOperation restores the buttons but keeps the
                    // dialog open for another run.
                    okOrApply = APPLY_BUTTON_CLICKED;
                    
                    startCreateOperation();
                }
                else
                {
                    okOrApply = APPLY_BUTTON_CLICKED;
                    
                    startCreateOperation();
                }
            }
        });
        
        // Add the CANCEL button
        cancelButton  = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		// Cancel simply disposes the dialog; it is hidden while an operation runs, so Stop is the
		// only way out then.
		cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener());													
		
		// Add the STOP button
        stopButton  = new JButton(appReg.getString("stop"));
        // Hidden until startOperation makes it visible; windowClosing uses this visibility to tell
        // whether an operation is in progress.
        stopButton.setVisible(false);
        stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener( new ActionListener() 
            {
            public void actionPerformed( ActionEvent ae )
            {
                // Only flags the abort; endOperation later sees isAbortRequested and skips
                // restoring the buttons, because the dialog is disposed here.
                if(newRoOp!= null)
                    newRoOp.setAbortRequested(true);
                stopButton.setText(appReg.getString("roaborting"));
                stopButton.setEnabled(false);
                setCursor(Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                roName.setEnabled(false);
                roType.setEnabled(false);
                roDescription.setEnabled(false);
                // The modal message blocks until the user dismisses it, so listeners are notified
                // and the dialog disposed only after acknowledgement.
                MessageBox msgBox = new MessageBox(parent,
                                                    appReg.getString("roaborted"),
                                                    appReg.getString("roaborted.TITLE"),
                                                    MessageBox.WARNING);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                msgBox = null;
                fireStopOperation();
                disposeDialog();
                setCursor(Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
                        
            }
            });
            
        // Add the windowClosing listener to set the default close operation of
        // this dialog
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With the default close disabled, the window close box is routed to Stop during an
        // operation and to Cancel otherwise, so closing mid-run always goes through the abort
        // path.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                if(stopButton.isVisible())
                {
                    stopButton.doClick();
                }
                else
                {
                    cancelButton.doClick() ;
                }
            }
        });

        mainPanel.add("top.nobind.left", jIconLabel);
        mainPanel.add("top.bind", new Separator());

            //build top panel
            namePanel.add("1.1.right.top.preferred.preferred", roNameLabel);
            namePanel.add("1.2.center.center.preferred.preferred", roName);

            namePanel.add("2.1.right.top.preferred.preferred", roDescriptionLabel);
            namePanel.add("2.2.center.center.preferred.preferred", jScrollPane);

            namePanel.add("3.1.right.top.preferred.preferred", roTypeLabel);
            namePanel.add("3.2.center.center.preferred.preferred", roType);  

        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);
        // Wrap the name panel to keep it from growing when the window is
        // resized
        JPanel namePropertyPanel = new JPanel(new VerticalLayout());
        namePropertyPanel.add("unbound.bind.center.top", namePanel);
        JPanel namePanelPropertyPanel = new JPanel(new HorizontalLayout());
        namePanelPropertyPanel.add("unbound.bind.left.top", namePropertyPanel);
        mainPanel.add("unbound.bind.left.top", namePanelPropertyPanel);
        // Add the button panel to the main panel
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
	      // Starts empty so that a missing session or a failed preference lookup leaves the
	      // incremental change selector switched off.
	      String icPref = "";
	      if (session != null)
	      {
	         try
	         {
	            icPref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
	                              "Incremental_Change_Management");
	         }
	         catch(Exception e)
	         {
	            e.printStackTrace();
	            com.velnerix.util.MessageBox.post(e);
	         }
	      }
	      if((icPref.equalsIgnoreCase("true")))
	      {
	         changeControl = new ICSelectorPanel(session);
	      }
	
	      try
	      {
	         // The request object's "ic" related component, when present and the preference is on,
	         // is handed to setICRev, which turns it into a revision in icRev before the panel
	         // refreshes; a null request object throws and the catch just prints it.
	         aiIC = this.reqobjAI.
	                 getRelatedComponent("ic");
	         if((aiIC != null) && (icPref.equalsIgnoreCase("true"))) 
	         {
	             changeControl.setICRev(aiIC);
	             changeControl.refresh();
	         }
	      }
	      catch(Exception e)
	      {
	         e.printStackTrace();
	      }  
	      // Uses the same "true" test as above, so the selector is added exactly when it was
	      // created.
	      if(changeControl != null && Boolean.valueOf(icPref).booleanValue())
	         mainPanel.add("bottom.bind.center.top",changeControl);
         pack();
         
         centerToScreen(1.0, 0.75);
    }
    
    private void startCreateOperation()
    {
        try
        {
            boolean doProcess = false;
            
            // Snapshot of the revision chosen in the selector; the same value is passed to the
            // operation.
            IMANComponentItemRevision fIC = icRev;
            
            if ((appInterface != null) && (fIC != null))
            {
                doProcess = true;
            }
            else
            {
                // Reached when no revision is set, or when appInterface is null, in which case
                // this call throws and the outer catch posts the error.
                String typeName = appInterface.getTypeComponent().getTypeName();
                
                if (typeName.equals("AppInterface"))
                {
                    doProcess = true;
                }
                else
                {
                    IMANSession session = (IMANSession) theApp.getSession();
                    // Scans every AppInterfaceType instance for one named like the interface's
                    // type and stops at the first match; with no match doProcess stays false and
                    // nothing is queued.
                    IMANComponent[] extentsArray = session.getTypeComponent("AppInterfaceType").extent();
                    boolean finished = false;
                    
                    if (extentsArray != null)
                    {
                        int len = extentsArray.length;
                        for (int i=0; (i<len) && !finished; i++)
                        {
                            IMANComponentAIType ai_type = (IMANComponentAIType) extentsArray[i];
                            
                            if (ai_type.getName().equals(typeName))
                            {
                                // A type with the IC flag set normally needs an incremental
                                // change, and none was chosen here, so the user must confirm; an
                                // answer of 1 proceeds, anything else cancels.
                                if(ai_type.getICFlag())
                                {
                                    // Ask the user to confirm processing without an incremental change
                                    int answer = ConfirmationDialog.post(desktop,
                                                                     appReg.getString("forceIC.TITLE"),
                                                                     appReg.getString("forceIC.MSG"),
                                                                     false);
                                    if (answer == 1)
                                    {
                                        doProcess = true;
                                    }
                                    else
                                    {
                                        doProcess = false;
                                    }
                                }
                                else
                                {
                                    doProcess = true;
                                }
                                finished = true;
                            }
                        }
                    }
                }
            }
            
            // The dialog registers as both operation listener and property listener, so the
            // operation's start, end and stop events drive startOperation, endOperation and
            // propertyChange.
            if ((doProcess) && (appInterface != null))
            {
                newRoOp = new  ProcessRequestObjectOperation(session, desktop, reqobjAI, fIC) ;
                newRoOp.addOperationListener(this);
                newRoOp.addPropertyChangeListener(this);
                session.queueOperation(newRoOp);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }
    
     /**
      * Shows the modal dialog; the call blocks until the dialog is hidden or disposed.
      */
     public void run()
    {
	    setVisible(true);
	}    
    /**
     * Called when the queued operation starts: only Stop remains usable and the fields are locked
     * so nothing changes mid-run.
     */
    public void startOperation(String s)
    {
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
        roName.setEnabled(false);
        roDescription.setEnabled(false);
        roType.setEnabled(false);
        validate();
        
    }

    /**
     * Removes itself from the operation first; after an abort the Stop handler has already
     * disposed the dialog, so the widgets are left as they are.
     */
    public void endOperation()
    {
        newRoOp.removeOperationListener(this);
        if (!newRoOp.isAbortRequested())
        {
            stopButton.setVisible(false);
            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            roName.setEnabled(true);
            roDescription.setEnabled(true);
            roType.setEnabled(true);
            roName.selectAll();
            validate();
            if (okOrApply == OK_BUTTON_CLICKED)
        {
            if(newRoOp.getSuccessFlag())
            {
                disposeDialog();
            }
        }
        } 
        
    }
    
    /**
     * PropertyChangeSupport still fires when both old and new values are null, so the null, null
     * pair here does not suppress the event.
     */
    public void fireStopOperation()
        {
            propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
        }


        /**
         * Reacts to the stop event from the queued operation, or from any source it is registered
         * with, by running the Stop button's abort path.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            if(e.getPropertyName().equals("iMAN Stop Operation"))
            {
                // Stop is clicked later on the event thread, so whoever fired the event is not held
                // up by the modal abort message.
                Runnable thread = new Runnable()
                {
                    public void run() 
                    {
                        // Re-enabled first because doClick on a disabled button does not run its
                        // action listener.
                        stopButton.setEnabled(true);
                        stopButton.doClick();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        }
    /**
     * Listeners added here receive the stop event sent by fireStopOperation.
     */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener)
        {
            propertySupport.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(java.beans.PropertyChangeListener listener)
        {
            propertySupport.removePropertyChangeListener(listener);
        }
    /**
     * Inner class so that the selection it receives is stored in the dialog's icRev, where
     * startCreateOperation reads it.
     */
    private class ICSelectorPanel extends AbstractICSelectorPanel 
    { 
        ICSelectorPanel(AbstractAIFUIApplication app) 
        { 
            super(app);
        }

        ICSelectorPanel(IMANSession session)
        {
            // Builds the panel from the session's current application.
            this(session.getCurrentApplication());
        }

		/* (non-Javadoc)
		 * @see com.velnerix.iman.pse.incrementalchange.AbstractICSelectorPanel#setICRev(com.velnerix.iman.kernel.IMANComponent)
		 */
		public void setICRev(IMANComponent changeObj)
		{
            // Preserve original object.
            IMANComponentItemRevision tempObj = icRev;

            // Supplies the message text for the error raised for unsupported objects.
            Registry icReg = Registry.getRegistry("com.velnerix.iman.pse.incrementalchange.incrementalchange");

            try
            {
            	// If item through extract latest rev.
            	if(changeObj instanceof IMANComponentItem)
            	{
            		IMANComponentItem f_item = (IMANComponentItem) changeObj;
                    // An item is replaced by its latest revision, so icRev always holds a revision
                    // or null.
                    icRev = f_item.getLatestItemRevision();
            	}
            	else if(changeObj instanceof IMANComponentItemRevision)
            	{
            		// This should be the ItemRevision so just set it.
            		icRev = (IMANComponentItemRevision) changeObj;
            	}
            	else
            	{
            		// A non-null object of another type throws so that the catch restores the
            		// previous value; null clears the selection.
            		if(changeObj != null)
            		{
            			throw new IMANException(icReg.getString("invalidObject")); //$NON-NLS-1$
            		} 
            		else
            		{
            			icRev = null;
            		}
            	}
            }
            catch(Exception e)
            {
            	// Base revert to original = null or IC Object.
            	icRev = tempObj;

            	// Post this error.
            	MessageBox msgBox = new MessageBox(e);
            	// The error is shown modally after icRev has been put back to its previous value.
            	msgBox.setModal(true);
            	msgBox.setVisible(true);
            }
		}

		/* (non-Javadoc)
		 * @see com.velnerix.iman.pse.incrementalchange.AbstractICSelectorPanel#getICRev()
		 */
		public IMANComponent getICRev()
		{
			// Returns the stored revision, which may be an item's latest revision rather than the
			// object passed to setICRev.
			return icRev;
		}
	}
}
