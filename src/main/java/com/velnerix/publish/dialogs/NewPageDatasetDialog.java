package com.velnerix.publish.dialogs;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.publish.BOMLinePublishingPagePanel;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog used to create new datasets.
 */
public class NewPageDatasetDialog extends com.velnerix.iman.common.AbstractIMANCommandDialog
         implements com.velnerix.aif.InterfaceAIFOperationListener,
                    java.beans.PropertyChangeListener,
                    com.velnerix.cme.dialogs.InterfaceUseTemplateDialog
{
    /**
     * Chooses the layout. When false, idTextField, revTextField and assignButton stay null, and
     * getDatasetId and getDatasetRev return null.
     */
    public boolean bDatasetId  = false;
    public javax.swing.JTextField idTextField;
    public javax.swing.JTextField revTextField;
    public javax.swing.JTextField dsNameTextField;
    public javax.swing.JTextArea dsDescTextArea;
    public javax.swing.JScrollPane dsDescScrollPane;
    public javax.swing.JPanel inputPanel;
    public AttachPageFilePanel pageFilePanel;
    public javax.swing.JPanel textPanel;
    public javax.swing.JPanel infoPanel;
    public javax.swing.JPanel leftPanel;

    public javax.swing.JLabel datasetNameLabel;
    public javax.swing.JCheckBox openOnCreateCheckBox;

    public javax.swing.JButton stopButton;
    public javax.swing.JButton assignButton;

    public com.velnerix.iman.kernel.IMANSession session = null;
    public com.velnerix.aif.kernel.InterfaceAIFComponent pasteTargets[] = null;
    private com.velnerix.iman.commands.newdataset.NewDatasetOperation newDatasetOp;
    private com.velnerix.publish.operations.CopyDatasetOperation copyDatasetOp;
    private boolean performOperation = true;

    public String openOnCreatePref = null;
    /**
     * Static, so every constructor replaces the one validator seen by all instances. The validator
     * built for the most recently constructed dialog is the one that startCommandOperation checks.
     */
    public static com.velnerix.iman.common.DataModelValidator dataModel = null;
    public boolean dataModelSupported = false;
    public com.velnerix.iman.kernel.DatasetName userDatasetName = null;

    BOMLinePublishingPagePanel pagePanel;

    private final static String OPENAFTERCREATEPREF = "OpenAfterCreatePref";
    private final static String OPENONCREATE_ON = "1";
    private final static String OPENONCREATE_OFF =  "0";

    /**
     * Static, so shared by every instance of this dialog. They hold the last initial values
     * applied from the property rule, which tells later dialogs whether the field text came from
     * the rule or from the user.
     */
    private static String prevObjectNameInitValue = "";
    private static String prevObjectDescInitValue = "";

  /**
   * Constructor. Creates the dialog.
   * @param parent The parent AIFCommand.
   */
    public NewPageDatasetDialog(com.velnerix.iman.commands.newdataset.NewDatasetCommand parent)
    {
        super(parent.parentFrame, parent);
        this.session = parent.session;

        pasteTargets = parent.targetArray;

        dataModel = new com.velnerix.iman.common.DataModelValidator( session, pasteTargets);

        initUI(false,  null);
    }


    /**
     * Constructor. Creates the dialog, but does not display it.
     * @param frame The frame that became the dialog's parent.
     * @param pasteToComponent The components the new dataset is pasted to.
     */
    public NewPageDatasetDialog(java.awt.Frame frame,
                                com.velnerix.aif.kernel.InterfaceAIFComponent pasteToComponent[])
    {
        super(frame, null);

        // The session comes from the first component, so the array must not be empty.
        session = (com.velnerix.iman.kernel.IMANSession)pasteToComponent[0].getSession();

        pasteTargets = pasteToComponent;

        dataModel = new com.velnerix.iman.common.DataModelValidator( session, pasteTargets);

        initUI(false,  null);
    }

    /**
     * Constructor. Creates the create page dialog from the BOMLinePublishingPagePanel
     * @param panel the BomLinePublishingPagePanel instance.
     */
    public NewPageDatasetDialog( BOMLinePublishingPagePanel panel)
    {
        super(panel.getSession().getCurrentApplication().getDesktop(), null);

        pagePanel = panel;

        session = panel.getSession();

        // The page panel's top line is the only paste target, so id generation sees a single
        // target.
        pasteTargets = new com.velnerix.aif.kernel.InterfaceAIFComponent[] {panel.getTopLine()};

        dataModel = new com.velnerix.iman.common.DataModelValidator( session, pasteTargets);

        initUI(true,  null);
    }

    /**
     * Constructor. Creates the create page dialog from the BOMLinePublishingPagePanel
     * @param attachPageFile true to add the page file panel.
     * @param panel the BomLinePublishingPagePanel instance.
     * @param title the dialog title, or null for the default title.
     */
    public NewPageDatasetDialog( boolean attachPageFile, BOMLinePublishingPagePanel panel, String title)
    {
        super(panel.getSession().getCurrentApplication().getDesktop(), null);

        pagePanel = panel;

        session = panel.getSession();

        pasteTargets = new com.velnerix.aif.kernel.InterfaceAIFComponent[] {panel.getTopLine()};

        dataModel = new com.velnerix.iman.common.DataModelValidator( session, pasteTargets);

        initUI(attachPageFile,  title);
    }

/**
 * Constructor. Creates the dialog, but does not display it.
 * @param session The session to associate this dialog request to.
 */
 public NewPageDatasetDialog(java.awt.Frame frame, com.velnerix.iman.kernel.IMANSession session)
 {
     super(frame, null);

     this.session = session;

     // No paste targets here, so ids are generated without a target and no name is suggested from
     // one.
     dataModel = new com.velnerix.iman.common.DataModelValidator( session, null);

     initUI(false,  null);
 }

    /**
     * Initializes the GUI.
     * @param bTemplateSelect  true to add the page file panel.
     * @param statusMesg the dialog title, or null for the default title.
     */
    public void initUI(boolean bTemplateSelect, String statusMesg)
    {
        super.initUI();

        // The timer is stopped while the components are built and restarted only at the end, once
        // every field that isPerformable reads exists.
        stopTimer();

        // Dialogs opened from a page panel offer OK only, with no Apply.
        if( pagePanel != null)
            buttonPanel.remove(applyButton);

        // Must exist before any listener is added, since the add and remove overrides below
        // delegate to it.
        propertySupport = new java.beans.PropertyChangeSupport( this);

        bDatasetId = isDatasetIdAvailable(session);

        Registry registry = Registry.getRegistry(this);

        if( statusMesg != null)
           setTitle(statusMesg);
        else
           setTitle(registry.getString("command.TITLE"));

        inputPanel = new javax.swing.JPanel(new com.velnerix.util.PropertyLayout());
        if( bTemplateSelect)
           pageFilePanel = new AttachPageFilePanel(parentFrame, session, this, true, pagePanel.getRoleRelation(), okButton, cancelButton);

        dialogIcon.setIcon(registry.getImageIcon("newDataset.ICON"));

        infoPanel = new JPanel(new com.velnerix.util.VerticalLayout());


        if (bDatasetId)
        {
            // The label text mirrors the row of fields below: id / rev - name.
            String dsName = registry.getString("datasetId") + " / " +
                            registry.getString("revId") + " - " +
                            registry.getString("name");
            datasetNameLabel = new javax.swing.JLabel(dsName);

            // Only the name field is drawn as required; the id and revision can come from Assign.
            idTextField  = createTextField(null, 15, 32, false);
            revTextField = createTextField(null, 6,  32, false);
            dsNameTextField  = createTextField(null, 10, 32, true);

            assignButton = new javax.swing.JButton( registry.getString("assign"));
            assignButton.setEnabled(false);
            assignButton.setMargin(new java.awt.Insets(0,0,0,0));

            // Disable tab focus on this button
            assignButton.setFocusable(false);

            assignButton.addActionListener( new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    assignPressed();
                }
            });

            textPanel = new JPanel( new com.velnerix.util.HorizontalLayout());
            textPanel.add("left.nobind", idTextField);
            textPanel.add("left", new JLabel("/"));
            textPanel.add("left.nobind", revTextField);
            textPanel.add("left", new JLabel("-"));
            textPanel.add("left.nobind", dsNameTextField);
            textPanel.add("left.nobind", assignButton);

            infoPanel.setBorder( new javax.swing.border.TitledBorder(
                                     javax.swing.BorderFactory.createEtchedBorder(),
                                     registry.getString("datasetInformation")));

            infoPanel.add("top", datasetNameLabel);
            infoPanel.add("top.bind", textPanel);
        }
        else
        {
            datasetNameLabel = new javax.swing.JLabel( registry.getString("name"));
            dsNameTextField  = createTextField("", 20, 32, true);
        }

        final javax.swing.JLabel dsDescJLabel = new javax.swing.JLabel( registry.getString("description"));
        String encodingName = com.velnerix.iman.kernel.IMANSession.getServerEncodingName(session);
        // The description is limited to 240 characters, filtered for the server encoding.
        com.velnerix.util.FilterDocument doc = new com.velnerix.util.FilterDocument( 240, encodingName);
        dsDescTextArea = new javax.swing.JTextArea(doc, "", 3, 30);
        dsDescTextArea.setLineWrap(true);
        dsDescTextArea.setWrapStyleWord(true);

        dsDescScrollPane = new javax.swing.JScrollPane(dsDescTextArea);
        // Force the name field editable before the suggested-name lookup, which may lock it again
        // through isNameModifiable.
        if (dsNameTextField.isEditable()==false)
        {
            dsNameTextField.setEditable(true);
        }

        // Runs before the property rule below, so a suggested dataset name fills the field first
        // and the rule value only applies if the field is still empty afterwards.
        setUserDatasetName(getDatasetType());

        String[] sProps = new String[]{"object_name","object_desc"};
        String[] sVals = com.velnerix.iman.kernel.PropRuleInfo.checkInitValuePropertyRule(session, getDatasetType(), sProps);
        // The rule's initial value replaces the name only when the field is empty or still holds
        // the value this rule supplied last time, so a name the user typed is kept. For example,
        // if the rule gave "Page" before and the field still reads "Page", a new rule value
        // replaces it.
        if( (getDatasetName().equals("") || getDatasetName().equals(prevObjectNameInitValue)) && sVals[0]!=null)
        {
            dsNameTextField.setText(sVals[0]);
            prevObjectNameInitValue = sVals[0];
        }
        if( (getDatasetDescription().equals("") || getDatasetDescription().equals(prevObjectDescInitValue)) && sVals[1]!=null)
        {
            dsDescTextArea.setText(sVals[1]);
            prevObjectDescInitValue = sVals[1];
        }

        String openString;

        openOnCreateCheckBox = new javax.swing.JCheckBox(registry.getString("openOnCreate"));
        boolean bOpenOnCreatePref = false;
        try
        {
            // Only "1", in any case, turns the box on. A missing preference, any other value or
            // any exception leaves it off.
            openString = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF);

            if (openString.equalsIgnoreCase("1"))
            {
                bOpenOnCreatePref = true;
            }
        }
        catch ( Exception e )
        {
        }

        openOnCreateCheckBox.setSelected(bOpenOnCreatePref);

        JPanel centerPanel = new JPanel( new com.velnerix.util.HorizontalLayout());
        centerPanel.add("right", openOnCreateCheckBox);

        stopButton = new javax.swing.JButton( registry.getString("stop"));
        stopButton.setVisible(false);
        // Throws if the mnemonic string is empty, since its first character is taken.
        stopButton.setMnemonic( registry.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                stopPressed();
            }
        });

        // With ids on, the name already sits in infoPanel, so inputPanel holds only the
        // description.
        if (bDatasetId)
        {
            inputPanel.add("1.1.right.top.preferred.preferred", dsDescJLabel);
            inputPanel.add("1.2.center.center.preferred.preferred", dsDescScrollPane);
        }
        else
        {
            inputPanel.add("1.1.right.top.preferred.preferred", datasetNameLabel);
            inputPanel.add("1.2.center.center.preferred.preferred", dsNameTextField);
            inputPanel.add("2.1.right.top.preferred.preferred", dsDescJLabel);
            inputPanel.add("2.2.center.center.preferred.preferred", dsDescScrollPane);
        }

        // Add the stop button as the last button.
        buttonPanel.add(stopButton);

        // create the left panel that will contain the id fields
        // and the name/description stuff.
        leftPanel = new JPanel( new com.velnerix.util.VerticalLayout());

        if( bDatasetId)
            leftPanel.add("top.bind", infoPanel);
        leftPanel.add("unbound.bind.center.top", inputPanel);
        leftPanel.add("bottom.nobind.right", centerPanel);

        // add the page file panel and the left panel to the main panel.
        mainPanel.setLayout(new com.velnerix.util.VerticalLayout());
        if( pageFilePanel != null)
           mainPanel.add("top.bind", pageFilePanel);
        mainPanel.add("bottom.bind.center.center", leftPanel);

        pack();

        // Place the dialog in the center of the screen.
        centerToScreen(1.0, 0.75);

        dsNameTextField.requestFocus();

        startTimer();
    }

    public void okPressed()
    {
        // The preference is saved on every OK and Apply, before the base handling runs.
        saveOpenOnCreateSetting();
        super.okPressed();
    }
    public void applyPressed()
    {
        saveOpenOnCreateSetting();
        super.applyPressed();
    }

    /**
     * Called by the stop button. Stops the operation.
     */
    public void stopPressed()
    {
        // Let the operation know to stop.
        if (newDatasetOp != null)
           newDatasetOp.setAbortRequested(true);
        if( copyDatasetOp != null)
           copyDatasetOp.setAbortRequested(true);

        // Let the user know the operation is stopping
        final Registry registry = Registry.getRegistry(this);
        stopButton.setText(registry.getString("aborting"));
        stopButton.setEnabled(false);
        // The wait cursor is reset to the default before the message box appears.
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

        // Disable everything
        if (revTextField != null)
            this.revTextField.setEnabled(false);
        if (idTextField != null)
            this.idTextField.setEnabled(false);

        dsNameTextField.setEnabled(false);
        dsDescTextArea.setEnabled(false);
        openOnCreateCheckBox.setEnabled(false);

        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

        // Post a message
        com.velnerix.util.MessageBox.post(parentFrame,
            registry.getString("aborted"),
            registry.getString("aborted.TITLE"),
            com.velnerix.util.MessageBox.WARNING);

        // Listeners hear about the stop before the dialog is disposed.
        fireStopOperation();

        // Kill the dialog.
        setVisible(false);
        dispose();
    }

    /**
     * Called by the Assign button. Fills the id and rev text fields with the new dataset
     * id and rev values.
     */
    public void assignPressed()
    {
        assignID();
        dsNameTextField.requestFocus();
    }

    /**
     * Called by the user's window closing (the X on the window's top right).
     */
    public void windowClosingPressed()
    {
        // While an operation runs, closing the window acts as Stop; otherwise it acts as Cancel.
        if (stopButton.isVisible())
           stopButton.doClick();
        else
           cancelButton.doClick();
    }

    /**
     * Starts a CopyDatasetOperation or a NewDatasetOperation.
     */
    public void startCommandOperation()
    {
    	// With data model checking on and the model invalid, nothing is queued and the dialog
    	// stays as it is.
    	if( dataModelSupported && !dataModel.isDataModelValid()){
    		return;
    	}

        Registry registry = Registry.getRegistry(this);
        if( pageFilePanel != null && pageFilePanel.useTemplateSelected())
        {
           // The element order must match what the registry's "copyDatasetOperation" class expects
           // from its constructor arguments.
           final Object[] constructorArgs = new Object[] {
               pageFilePanel,
               getDatasetName(),
               getDatasetDescription(),
               new Boolean(true),
               new Boolean(getOpenOnCreateFlag()),
                               pagePanel,
               desktop
           };
            copyDatasetOp =
                (com.velnerix.publish.operations.CopyDatasetOperation)registry.newInstanceFor("copyDatasetOperation", constructorArgs);
            if (performOperation)
            {
                copyDatasetOp.addOperationListener(this);
                copyDatasetOp.addPropertyChangeListener(this);
                session.queueOperation(copyDatasetOp);
            }
            else
            {
                disposeDialog();
            }
        }
        else
        {
            Object noObj[] = new Object[1];
            noObj[0] = this;
            // The operation receives this dialog and reads the name, description, id, revision,
            // type and import settings through its getters.
            newDatasetOp = (com.velnerix.iman.commands.newdataset.NewDatasetOperation)registry.newInstanceFor("newPageDatasetOperation", noObj);
            if (performOperation)
            {
                newDatasetOp.addOperationListener(this);
                newDatasetOp.addPropertyChangeListener(this);
                session.queueOperation(newDatasetOp);
            }
            else
            {
                disposeDialog();
            }
        }
    }

    /**
     * Don't show the close button in this dialog
     */
    public boolean showCloseButton()
    {
        return false;
    }

    /**
     * Called when the create operation is started.
     * Sets the buttons to the appropriate states.
     * @param name the name of the operation.
     */
    public void startOperation(String name)
    {
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
        dsNameTextField.setEnabled(false);
        dsDescTextArea.setEnabled(false);
        if (revTextField != null)
            revTextField.setEnabled(false);
        if (idTextField != null)
            idTextField.setEnabled(false);
        openOnCreateCheckBox.setEnabled(false);


        if( pageFilePanel != null)
           pageFilePanel.startOperation();
        validate();
    }

    /**
     * Called when the create operation is ended.
     * Sets the buttons to the appropriate states.
     */
    public void endOperation()
    {
        if (newDatasetOp != null)
           newDatasetOp.removeOperationListener(this);
        if( copyDatasetOp != null)
           copyDatasetOp.removeOperationListener(this);

        // Controls are restored only if an operation exists and was not aborted. An abort is
        // finished by stopPressed, which disposes the dialog.
        if ( (newDatasetOp != null && !newDatasetOp.isAbortRequested()) ||
             (copyDatasetOp != null && !copyDatasetOp.isAbortRequested()) )
        {
            stopButton.setVisible(false);
            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            dsNameTextField.setEnabled(true);
            dsDescTextArea.setEnabled(true);
            if (revTextField != null)
            {
                revTextField.setEnabled(true);
                // Id and revision are cleared so the next create must assign new ones. The name is
                // kept and selected for quick editing.
                revTextField.setText("");
            }
            if (idTextField != null)
            {
                idTextField.setEnabled(true);
                idTextField.setText("");
            }

            openOnCreateCheckBox.setEnabled(true);

            dsNameTextField.requestFocus();
            dsNameTextField.selectAll();
            if( pageFilePanel != null)
               pageFilePanel.endOperation();
            validate();

            //Disposes the dialog when a successful OK operation completes.
            if( okOrApply == 0 &&
                ( (newDatasetOp != null && newDatasetOp.getSuccessFlag()) ||
            	  (copyDatasetOp != null && copyDatasetOp.getSuccessFlag()) ) )
            {
               setVisible(false);
               dispose();
            }
        }
    }

    /**
     * Sets the preference for open on create
     */
    public void saveOpenOnCreateSetting()
    {
        try
        {
            String openString = openOnCreateCheckBox.isSelected() ? OPENONCREATE_ON : OPENONCREATE_OFF;
            // A failure to store the preference is ignored and the dialog carries on.
            session.getPreferenceService().setString( IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF, openString);
        }
        catch ( Exception e )
        {
        }
    }

    /**
     * Fires an iMAN stop operation.
     */
    public void fireStopOperation()
    {
        // The property name must match the one tested in propertyChange.
        firePropertyChange("iMAN Stop Operation", null, null);
    }

    /**
     * Stops the operation when an iMAN stop operation is fired.
     * @param pve The property change this call represents
     */
    public void propertyChange( java.beans.PropertyChangeEvent pve)
    {
        if (pve.getPropertyName().equals("iMAN Stop Operation"))
        {
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Enabled first, because doClick on a disabled button does nothing;
                    // stopPressed may already have disabled it.
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            });
        }
    }

    public void addPropertyChangeListener( java.beans.PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener( java.beans.PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns the name of the dataset that the user entered.
     * @return the name of the dataset that the user entered.
     */
    public String getDatasetName()
    {
        return dsNameTextField.getText();
    }

    /**
     * Returns the description of the dataset that the user entered.
     * @return the description of the dataset that the user entered.
     */
    public String getDatasetDescription()
    {
        return dsDescTextArea.getText();
    }

    /**
     * Returns the type of the dataset created by this dialog.
     * @return the type name of the dataset.
     */
    public String getDatasetType()
    {
        // This fixed type drives the name suggestion, the property rule and id generation.
        return "TCPublishingPage";
    }

    /**
     * Returns the id that was given to the dataset
     * @return id the id of the dataset.
     */
    public String getDatasetId()
    {
        String idStr = null;
        if (bDatasetId)
            idStr = idTextField.getText();
        return idStr;
    }

    /**
     * Returns the revision that was given to the dataset.
     * @return revision the revision that was given to the dataset.
     */
    public String getDatasetRev()
    {
        String revStr = null;
        if (bDatasetId)
            revStr = revTextField.getText();
        return revStr;
    }

    public BOMLinePublishingPagePanel getPagePanel()
    {
        return pagePanel;
    }

        /**
     * Returns the checked state of the openOnCreateCheckbox so that the
     * caller knows what to do when the operation has finished.
     * Setting the preferences is done in saveOpenOnCreateSetting()
     * @return If true, the caller should open the dataset on create.
     * Otherwise, don't open the dataset.
     */
    public boolean getOpenOnCreateFlag()
    {
        return openOnCreateCheckBox.isSelected();
    }

    /**
     * Returns the file name to import. Without a page file panel, the page
     * panel's sheet is saved to a file in the portal cache directory first.
     * @param datasetName the base name of the file to save the sheet to.
     * @return the file name to import, or null if there is no page panel.
     */
    public String getImportFileName(String datasetName)
    {
        // Without a page file panel, the page panel's current sheet is saved to a file and that
        // file is imported. For example, a cache path "/tmp" and the name "Page1" give
        // "/tmp/Page1.vsd"; an empty or null name gives "/tmp/save.vsd".
        if( pageFilePanel == null){

            if( pagePanel == null)
               return null;

            Registry reg = Registry.getRegistry(this);
            // Falls back to the Java temporary directory when the registry has no cache path.
            String portalCachePath = reg.getString("PortalViewer_Cache", System.getProperty("java.io.tmpdir"));
            if( datasetName == null || datasetName.length() == 0)
               datasetName = "save";
            String fileName = portalCachePath + File.separator + datasetName + ".vsd";
            String filePath = (new File(fileName)).getPath();

            pagePanel.saveSheetToDBFile(filePath);
            return filePath;
        }

        return pageFilePanel.getImportFileName(getDatasetName(), pagePanel);
     }
    /**
     * For use in creating references on the dataset, this returns the "dataset
     * file type".
     * @return the dataset file type.
     */
    public String getImportFileType()
    {
       // Defaults used when no page file panel is shown.
       if( pageFilePanel == null)
           return "Binary";

    	return pageFilePanel.getImportFileType();
    }

    /**
     * For use in creating references on the dataset, this returns the import
     * reference type.
     * @return the import reference type.
     */
    public String getImportReferenceType()
    {
        if( pageFilePanel == null)
            return "PAGE";

    	return pageFilePanel.getImportReferenceType();
    }

    public boolean isViewBeingSaved()
    {
        // With no page file panel, the view is always saved, matching getImportFileName saving the
        // sheet.
        if( pageFilePanel == null)
            return true;

        return pageFilePanel.isViewBeingSaved();
    }
    /*
     * Returns whether the data model is validated before the operation starts.
     */
    public boolean isDataModelSupported()
    {
    	return dataModelSupported; 
    }

    /**
     * Indicates whether the entered information is sufficient to allow the
     * operation to be performed.
     * @return true when the minimum required input values have been fulfilled.
     */
    public boolean isPerformable()
    {
        boolean performable = false;

        // Side effect: the Assign button stays enabled only while the id or the revision is still
        // empty.
        if (bDatasetId)
        {
             String id = idTextField.getText();
             String rev = revTextField.getText();
             if( id != null && id.length() > 0 &&
                 rev != null && rev.length() > 0)
                  assignButton.setEnabled(false);
             else
                  assignButton.setEnabled(true);
        }

        // Performable needs a non-empty name and, when a page file panel is shown, that panel's
        // own approval.
        if( dsNameTextField.getText().length() > 0)
           performable = true;

        if( pageFilePanel != null)
           performable = performable && pageFilePanel.isPerformable();

        return performable;
    }

    /**
     * Shows the dialog.
     */
    public void run()
    {
        this.setVisible(true);
    }

    /**
     * Creates a text field with a document set for character filtering.
     * @param initialValue The text to set as the initial value of the text box. Use null or ""
     * for an empty box.
     * @param width The number of characters to display at a time in the text box.
     * @param maxChars The maximum number of characters to allow in this text box.
     * @param required Set to true if you want to decorate the box as a required component.
     * @return the JTextField created.
     */
    public JTextField createTextField(String initialValue, int width, int maxChars, boolean required)
    {
        final int DEFAULT_WIDTH = 10;

        int setWidth = width;
        // A width of zero or less falls back to 10 columns, and a null initial value becomes "".
        if( setWidth <= 0)
           setWidth = DEFAULT_WIDTH;

        String defaultText = initialValue;
        if( defaultText == null)
            defaultText = "";

        // filter document to ensure only legitimate characters are put in
        // languages.
        String encodingName = com.velnerix.iman.kernel.IMANSession.getServerEncodingName(session);
        com.velnerix.util.FilterDocument fDoc = new com.velnerix.util.FilterDocument( maxChars, encodingName);
 
        JTextField textField;
        if( required)
           textField = new javax.swing.JTextField( fDoc, defaultText, setWidth)
           {
                public void paint( java.awt.Graphics g)
                {
                    // The required marker is painted after normal painting so it stays on top of
                    // the text.
                    super.paint(g);
                    Painter.paintIsRequired( this, g);
                }
           };
        else
           textField = new javax.swing.JTextField( fDoc, defaultText, setWidth);

        return textField;
    }

    /**
     * True only when the preference reads "ON" in any case. A null session, an empty value or an
     * error gives false, with the error printed.
     */
    public boolean isDatasetIdAvailable( com.velnerix.iman.kernel.IMANSession session)
    {
        boolean bDatasetId = false;
        if( session == null)
           return bDatasetId;

        try
        {
            String assignIdPreferenceState = session.getPreferenceService().getString(
                IMANPreferenceService.IMAN_preference_site, "AE_dataset_id_usage");
            if ((assignIdPreferenceState != null) && (assignIdPreferenceState.length() > 0))
            {
                if(assignIdPreferenceState.equalsIgnoreCase("ON"))
                   bDatasetId = true;
            }
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
        return bDatasetId;
    }

    /**
     * Triggered when the Assign button is pressed. Generates new id and revision
     * values for the dataset being assigned. These values are then put into the
     * id and revision text boxes.
     * A single item or item revision paste target is used to determine what
     * id to suggest for the new dataset.
     */
    public void assignID()
    {
        com.velnerix.iman.kernel.IMANComponentDatasetType datasetType;
        String id = idTextField.getText();

        try
        {
            datasetType = (com.velnerix.iman.kernel.IMANComponentDatasetType) session
                .getTypeComponent(getDatasetType());
            // A new id is generated only when the id field is empty. The revision is always
            // regenerated for the current id.
            if ((id == null) || (id != null && id.length() <= 0))
            {
                com.velnerix.iman.kernel.IMANComponent target = null;
                // A target is passed only when there is exactly one paste target and it is an item
                // or an item revision; otherwise the id is generated without one.
                if (pasteTargets == null)
                    target = null;
                else if (pasteTargets.length == 0 || pasteTargets.length > 1)
                    target = null;
                else if (pasteTargets[0] instanceof com.velnerix.iman.kernel.IMANComponentItemRevision ||
                         pasteTargets[0] instanceof com.velnerix.iman.kernel.IMANComponentItem)
                    target = (com.velnerix.iman.kernel.IMANComponent)pasteTargets[0];

                id = datasetType.getNewID(target);
                idTextField.setText(id);
            }
            String rev = datasetType.getNewRev(id);
            revTextField.setText(rev);
        }
        catch( com.velnerix.iman.kernel.IMANException e)
        {
            com.velnerix.util.MessageBox.post(parentFrame, e);
        }
    }

    public void setUserDatasetName(String datasetType)
    {
        com.velnerix.iman.kernel.IMANComponentDatasetType me;
        com.velnerix.iman.kernel.IMANComponent targets = null;
        // Only the first paste target is used. The array must be null or non-empty, because the
        // index here sits outside the try block and an empty array would throw from initUI.
        if (pasteTargets != null)
            targets = (com.velnerix.iman.kernel.IMANComponent)pasteTargets[0];
            
        try
        {
            me = (com.velnerix.iman.kernel.IMANComponentDatasetType)session.getTypeComponent("Dataset");
            userDatasetName = me.newDatasetName(targets, datasetType, null, null);
        }
        catch(java.lang.Exception e)
        {
            com.velnerix.util.MessageBox.post(parentFrame, e);
        }

        if (userDatasetName == null)
            return;

        if (userDatasetName.getDatasetName() != null && !userDatasetName.getDatasetName().equals(""))
        {
            if( getDatasetName().equals("") || getDatasetName() == null)
                dsNameTextField.setText(userDatasetName.getDatasetName());
            else if (!getDatasetName().equals(userDatasetName.getDatasetName()) )
            {
                // A name that may not be modified replaces the user's text, and the user is told
                // so.
                if (userDatasetName.isNameModifiable() == false)
                {
                    Registry reg = Registry.getRegistry(this);
                    com.velnerix.util.MessageBox.post(parentFrame,
                        reg.getString("overrideName.MSG"),
                        reg.getString("overrideName.TITLE"),
                        com.velnerix.util.MessageBox.INFORMATION);
                    dsNameTextField.setText(userDatasetName.getDatasetName());
                }
                else
                {
                    dsNameTextField.setText(userDatasetName.getDatasetName());
                }
            }
            // Editability follows the suggested name only when one exists; otherwise the field
            // stays as initUI left it.
            dsNameTextField.setEditable(userDatasetName.isNameModifiable());
        }
    }
    
    public void favoriteSelected(com.velnerix.iman.kernel.IMANComponent favorite)
    {
        // A favorite's name fills only an empty field, set later on the event thread. A failed
        // property read leaves the field unchanged.
        if( dsNameTextField.getText() == null || dsNameTextField.getText().length()==0){
            try {
                final String faveName = favorite.getStringProperty("object_name");
                javax.swing.SwingUtilities.invokeLater( new Runnable() { public void run() { dsNameTextField.setText(faveName); }});
            }
            catch( com.velnerix.iman.kernel.IMANException e){}
        }
    }

    public com.velnerix.aif.AbstractAIFOperation getUserOperation()
    {
        // With performOperation false, startCommandOperation builds the operation but does not
        // queue it and disposes the dialog instead. The caller then gets the operation back to run
        // itself.
        performOperation = false;
        run();

        // Returns null if the dialog closed before any operation was built.
        if( newDatasetOp != null)
           return newDatasetOp;
        else
           return copyDatasetOp;
    }
}
