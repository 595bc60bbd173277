/*
 * Collects the name, description, type and optional configuration context for a new structure
 * context, then runs a NewSCOperation built by the registry with this dialog as its only
 * constructor argument, and exposes the entered values through getters. initUI builds the form,
 * and isPerformable decides when the action may run. startCommandOperation registers the dialog as
 * operation and property listener before queuing the operation on the session. startOperation and
 * endOperation disable and re-enable inputs around the run. stopPressed requests abort, fires a
 * stop property change and disposes the dialog. The open-on-create checkbox is loaded from a
 * session preference and saved back on every OK or Apply.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.commands.NewSCCommand;
import com.velnerix.cme.operations.NewSCOperation;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Graphics;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class NewSCDialog extends AbstractIMANCommandDialog implements InterfaceAIFOperationListener, PropertyChangeListener{
    
    public JPanel inputPanel;
    public JPanel scInputPanel;
	public JLabel scNameLabel;
    public iTextField scNameTextField;
	public JLabel scDescLabel;
    public iTextArea  scDescTextArea;
    public JScrollPane scDescScrollPane;
	public TypesPanel scTypesPanel;
	public JCheckBox openOnCreateCheckBox;
    public JButton stopButton;
    /**
     * Taken from the command in the constructor; used for the server encoding, the types panel,
     * preferences and queuing the operation.
     */
    public IMANSession session = null;
    public  InterfaceAIFComponent[] pasteTargets = null;
    /**
     * Stays null until startCommandOperation runs, so stopPressed checks it before asking for an
     * abort.
     */
    public  NewSCOperation newSCOp = null;
    
    /**
     * Set only by the find button's selection handler and cleared when Enter is pressed in
     * selConfigName; null means no configuration context is chosen.
     */
    public IMANComponentConfigurationContext configcontext = null;
    public JLabel selConfigLabel;
    public TextField  selConfigName;
	public OpenConfigContextByNameButton findConfig;
	
    /**
     * Becomes false when the session's current application is a CCApplication; it then hides the
     * open-on-create checkbox and is returned by getDisplayFlagForOpen.
     */
    private boolean isNavigator = true;
    /**
     * Preference name shared by initUI, which reads it, and saveOpenOnCreateSetting, which writes
     * it; the stored value is "1" for on and "0" for off.
     */
    private static final String OPENAFTERCREATEPREF = "OpenAfterCreatePref";
    private static final String OPENONCREATE_ON = "1";
    private static final String OPENONCREATE_OFF = "0";

    
    public NewSCDialog(NewSCCommand command)
    {
        super(command.parentFrame, command);
        this.session = command.session;
        if (command.session.getCurrentApplication() instanceof CCApplication) 
        	this.isNavigator = false;
        this.pasteTargets = command.targetArray;
        this.initUI();
    }
    
//  =============================================================
//  = Method: initUI
//  =============================================================
    public void initUI()
    {
        // Runs the base setup first; mainPanel, dialogIcon, buttonPanel and propertySupport used
        // below are inherited fields.
        super.initUI();
        Registry registry = Registry.getRegistry(this);
        propertySupport = new PropertyChangeSupport(this);

        setTitle(registry.getString("newSC.TITLE"));
        mainPanel.setLayout(new HorizontalLayout());

        inputPanel = new JPanel(new VerticalLayout());
        scInputPanel = new JPanel(new PropertyLayout());

        dialogIcon.setIcon(registry.getImageIcon("newSC.ICON"));

        scNameLabel = new JLabel(registry.getString("name"));
        // Both text documents receive the server encoding name together with a length limit: 32
        // for the name and 240 for the description.
        String encodingName = IMANSession.getServerEncodingName(session);
        FilterDocument nameDoc = new FilterDocument(32, encodingName);
        scNameTextField = new iTextField(nameDoc, "", 20, 32, true, inputPanel);
		scNameTextField.setBorder(new EtchedBorder());

		scDescLabel = new JLabel(registry.getString("description"));
        FilterDocument descDoc = new FilterDocument(240, encodingName);
        scDescTextArea = new iTextArea(descDoc, "", 3, 30, inputPanel);
        scDescTextArea.setLineWrap(true);
        scDescTextArea.setWrapStyleWord(true);
        scDescScrollPane = new JScrollPane(scDescTextArea);
        // Lists the types for "StructureContext"; the paint override draws the required-field
        // marker over the normal painting.
        scTypesPanel = new TypesPanel(session, "StructureContext")
        {
            public void paint(Graphics graphics)
            {
                super.paint(graphics);
                Painter.paintIsRequired(this, graphics);
            }

        }
        ;
        selConfigLabel = new JLabel(registry.getString("selConfig"));
        selConfigLabel.setEnabled(true);
        selConfigName = new TextField(20);
        selConfigName.setEnabled(false);
        // Pressing Enter clears configcontext and hands the typed text to the find button as its
        // search. updateOnSelectConfig then always empties the field, because configcontext was
        // just set to null.
        selConfigName.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
            	try {
            		configcontext = null;
            		findConfig.setSearch(selConfigName.getText());
            		updateOnSelectConfig();
            	}
            	catch(Exception e) {
            		e.printStackTrace();
            	}
            }
        });

        findConfig = new OpenConfigContextByNameButton(session);
        findConfig.setEnabled(true);
                
        openOnCreateCheckBox = new JCheckBox(registry.getString("openOnCreate"));
        // The checkbox defaults to on. Any stored value other than "1" (compared ignoring case)
        // turns it off. If the lookup throws, or returns null so that equalsIgnoreCase throws, the
        // default stays.
        boolean openOnCreate = true;
        try {
        	String pref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, NewSCDialog.OPENAFTERCREATEPREF);
        	openOnCreate = pref.equalsIgnoreCase(NewSCDialog.OPENONCREATE_ON) ? true : false;
        } catch (Exception e) {/* do nothing*/}
        openOnCreateCheckBox.setSelected(openOnCreate);
        
        stopButton = new JButton(registry.getString("stop"));
        stopButton.setVisible(false);
        // charAt(0) needs a non-empty mnemonic string in the registry.
        stopButton.setMnemonic(registry.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                stopPressed();
            }
        }
        );
        
        // Three rows of label and field: name, description, then configuration with the find
        // button as a third column.
        this.scInputPanel.add("1.1.right.top.preferred.preferred", scNameLabel);
        this.scInputPanel.add("1.2.center.center.preferred.preferred", scNameTextField);
        this.scInputPanel.add("2.1.right.top.preferred.preferred", scDescLabel);
        this.scInputPanel.add("2.2.center.center.preferred.preferred", scDescScrollPane);
        this.scInputPanel.add("3.1.right.top.preferred.preferred", selConfigLabel);
        this.scInputPanel.add("3.2.center.center.preferred.preferred", selConfigName);
        this.scInputPanel.add("3.3.center.center.preferred.preferred", findConfig);
        this.inputPanel.add("unbound.bind.center.top", scInputPanel);
        // Don't show it for CC
        
        if (isNavigator)
        	this.inputPanel.add("bottom.nobind.right", openOnCreateCheckBox);
        this.buttonPanel.add(stopButton);
        this.mainPanel.add("unbound.bind.left.top", inputPanel);
        this.mainPanel.add("left.bind.center.center", scTypesPanel);
        pack();
        centerToScreen(1.0D, 0.75D);
        this.scNameTextField.requestFocus();

    }   //END:  initUI()

//  =============================================================
//  = Method: stopPressed
//  =============================================================
    public void stopPressed()
    {
        Registry registry = Registry.getRegistry(this);

        // Stop can be pressed before any operation exists, so abort is requested only when one was
        // created.
        if(newSCOp != null)
        {
            newSCOp.setAbortRequested(true);
        }
        // Every input is disabled before the modal message is shown. The stop event is fired next,
        // and the dialog is disposed last.
        stopButton.setText(registry.getString("aborting"));
        stopButton.setEnabled(false);
        scNameTextField.setEnabled(false);
        scDescTextArea.setEnabled(false);
        scTypesPanel.setEnabled(false);
        openOnCreateCheckBox.setEnabled(false);
        
        MessageBox.post(parentFrame, registry.getString("aborted"), registry.getString("aborted.TITLE"), MessageBox.WARNING);
        fireStopOperation();
        disposeDialog();

    }   //END:  stopPressed()

//  =============================================================
//  = Method: okPressed
//  =============================================================
    public void okPressed()
    {
        // The preference is saved before the base handling, so the setting is kept even if the
        // operation later fails.
        saveOpenOnCreateSetting();
        super.okPressed();

    }   //END:  okPressed()
    
//  =============================================================
//  = Method: applyPressed
//  =============================================================
    public void applyPressed()
    {
        saveOpenOnCreateSetting();
        super.applyPressed();

    }   //END:  applyPressed()
    
//  =============================================================
//  = Method: isPerformable
//  =============================================================
    public boolean isPerformable()
    {
        // Needs a non-empty name and a selected type; the description and configuration context
        // are optional.
        boolean performable = false;
        if(scNameTextField.getText().length() > 0 && scTypesPanel.getSelectedType(false) != null)
        {
            performable = true;
        }
        return performable;

    }   //END:  isPerformable()


//  =============================================================
//  = Method: showCloseButton
//  =============================================================
    public boolean showCloseButton()
    {
        return false;

    }   //END:  showCloseButton()

//  =============================================================
//  = Method: startCommandOperation
//  =============================================================
    public void startCommandOperation()
    {
        Registry registry = Registry.getRegistry(this);
        // Listeners are attached before queuing, so the start and end callbacks of the operation
        // reach this dialog.
        newSCOp = (NewSCOperation)registry.newInstanceFor("newSCOperation", new Object[] {
            this
        }
        );
        newSCOp.addOperationListener(this);
        newSCOp.addPropertyChangeListener(this);
        session.queueOperation(newSCOp);

    }   //END:  startCommandOperation()

//  =============================================================
//  = Method: startOperation
//  =============================================================
    public void startOperation(String message)
    {
        // The name field is left enabled here, unlike in stopPressed; the Stop button is shown and
        // takes focus.
        super.startOperation(message);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
		scDescTextArea.setEnabled(false);
        scTypesPanel.setEnabled(false);
        openOnCreateCheckBox.setEnabled(false);
        
        validate();

    }   //END:  startOperation()

//  =============================================================
//  = Method: endOperation
//  =============================================================
    public void endOperation()
    {
        super.endOperation();
        // Only the operation listener is removed; the property-change listener added in
        // startCommandOperation stays registered.
        newSCOp.removeOperationListener(this);
        // After an abort, stopPressed has already disposed the dialog, so the inputs are not
        // restored.
        if(!newSCOp.isAbortRequested())
        {
            stopButton.setVisible(false);
            scDescTextArea.setEnabled(true);
            scTypesPanel.setEnabled(true);
            openOnCreateCheckBox.setEnabled(true);

            scNameTextField.requestFocus();
            scNameTextField.selectAll();

            validate();
            
            // The dialog closes only when the inherited okOrApply is 0 and the operation reports
            // success. Otherwise it stays open with the name selected.
            if(okOrApply == 0 && newSCOp.getSuccessFlag())
            {
                disposeDialog();

            }
        }

    }   //END:  endOperation()

    /**
     * Save the value of the "Open New Structure Context After creating one"
     * checkbox.
     */
    public void saveOpenOnCreateSetting() {
    	try {
    		// The checkbox state is stored as "1" or "0"; failures to write the preference are
    		// ignored.
    		String val = (openOnCreateCheckBox.isSelected() ? OPENONCREATE_ON : OPENONCREATE_OFF);
    		session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_all, NewSCDialog.OPENAFTERCREATEPREF, val);
    	} catch (Exception e) {
    		/*do nothing*/
    	}
    }

    public void fireStopOperation()
    {
        // Fired with null old and new values under the same name that propertyChange tests for.
        firePropertyChange("iMAN Stop Operation", null, null);

    }   //END:  fireStopOperation()

    public void propertyChange(PropertyChangeEvent event)
    {
        // Events from the operation with this name start a thread that enables Stop and clicks it,
        // which runs stopPressed.
        if(event.getPropertyName().equals("iMAN Stop Operation"))
        {
            (new Thread() {
    
                public void run()
                {
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
    
            }
            ).start();
        }

    }   //END:  propertyChange()

    public String getSCName()
    {
        return this.scNameTextField.getText();

    }   //END:  getSCName()

    public String getSCDescription()
    {
        return this.scDescTextArea.getText();

    }   //END:  getSCDescription()

    /**
     * The flag is passed unchanged to TypesPanel.getSelectedType; isPerformable calls it with
     * false.
     */
    public String getSCType(boolean flag)
    {
        return this.scTypesPanel.getSelectedType(flag);

    }   //END:  getSCType()

    public boolean getDisplayFlagForOpen() {
    	return this.isNavigator;
    }
    
    public boolean getOpenOnCreateFlag() {
        return this.openOnCreateCheckBox.isSelected();

    }   //END:  getOpenOnCreateFlag()

    /**
     * Returns the raw text of the field, which can differ from the name of configcontext.
     */
    public String getConfigName(){
    	return this.selConfigName.getText();
    }
    
//    Update configuration text field
	private void updateOnSelectConfig() {

		try {	
			// Shows the chosen context's object_name, or blanks the field when none is set;
			// exceptions are only printed.
			if (configcontext != null )	{
				selConfigName.setText(configcontext.getStringProperty("object_name"));
			}
			else {
				configcontext = null;
				selConfigName.setText("");
			}
		} catch (Exception e) {e.printStackTrace();}
	}

//	Returns the selected configuration context, if any.
	public IMANComponentConfigurationContext  getSelectedConfigContext() {
		return configcontext;
	}
	
	/**
	 * Searches ConfigurationContext objects by object_name and stores the pick in the enclosing
	 * dialog's configcontext.
	 */
	public class OpenConfigContextByNameButton extends OpenByNameButton 
	{
		private Registry registry = Registry.getRegistry(this);

	    public OpenConfigContextByNameButton(IMANSession session)
	    {
	        super(session, "ConfigurationContext", "object_name");
	        initializeButton();
	        allowTearoff(true);
	    }
	    
	    public void initPopupWindow()
	    {
	        super.initPopupWindow();
	        setPopupTitle(registry.getString("openConfigurationContextByName.TITLE"));
	    }
	    
	    public void processSelectComponent(SelectComponentEvent event)
	    {
	        try
	        {
	        	IMANComponent component = (IMANComponent)event.getComponent();

	        	// A selection that is not a configuration context leaves the earlier configcontext
	        	// in place. The field is refreshed and postDown is called either way.
	        	if (component != null && component instanceof IMANComponentConfigurationContext)
	        		configcontext = (IMANComponentConfigurationContext)component;
	  
	    		updateOnSelectConfig();
	            postDown();
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }

	    }

	    /**
	     * Initializes the find button.
	     */
	    private void initializeButton()
	    {
	        setIcon(registry.getImageIcon("openConfigurationContextByName.ICON"));
	        setToolTipText(registry.getString("openConfigurationContextByName.TOOLTIP"));

	    }   //END:  initializeButton()
	}

}   //END:  NewSCDialog
