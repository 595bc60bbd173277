/*
 * Builds and runs a Swing dialog that collects a new dataset's type, name, description, tool,
 * optional import file and optional seed item, then queues a NewDatasetOperation built with this
 * dialog. Choosing a type in the types panel drives most of the state. It clears the import
 * choice, applies the server naming rule and initial property values, and reloads the tools. It
 * also reloads the seed items and the dataModelSupported flag in the background. When the site
 * preference for dataset ids is on, id and revision fields and an Assign button are added. The
 * dialog listens to the queued operation to lock the inputs during the create, restore them
 * afterwards, and turn a stop event into a click on Stop.
 */
package com.velnerix.iman.commands.newdataset;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.namedreferences.ImportFilesFileChooser;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.common.DataModelValidator;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.DatasetName;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Serves as the dialog and as the listener of the operation it queues, receiving startOperation
 * and endOperation. It also listens for property changes, reacting to the stop event name.
 */
public class NewDatasetDialog extends AbstractIMANCommandDialog implements InterfaceAIFOperationListener, PropertyChangeListener
{
    // Instance Objects.

    // whether dataset id is available.
    public boolean bDatasetId;

    // the TextField for datset id.
    public JTextField idTextField;

    // the TextField for datset revision.
    public JTextField revTextField;

    // the TextField for datset name.
    public JTextField dsNameTextField;

    // the TextArea for datset description.
    public JTextArea dsDescTextArea;

    // the scroll pane for datset description.
    public JScrollPane dsDescScrollPane;

    /**
     * Type chooser limited to Dataset types. Its action listener refreshes name, description,
     * tools, import and seed state for the chosen type.
     */
    public TypesPanel datasetTypes;

    // the main panel for input.
    public JPanel inputPanel;

    // the panel used for import file
    public JPanel importPanel;

    // the panel used for text
    public JPanel textPanel;

    // the panel used for dataset information.
    public JPanel infoPanel;

    // the panel has left side components.
    public JPanel leftPanel;

    // the label for dataset name.
    public JLabel datasetNameLabel;

    /**
     * Filled by loadTools with the string form of each tool referenced by the selected type's
     * definition. getToolUsed returns the selected entry.
     */
    public JComboBox toolComboBox;

    // the label for tool combo box.
    public JLabel toolLabel;

    // the label for seed file combo box.
    public JLabel seedLabel;

    // the combo box for seed files.
    public JComboBox seedFileIds;

    /**
     * Starts from the OpenAfterCreatePref preference and is written back by
     * saveOpenOnCreateSetting on every OK and Apply.
     */
    public JCheckBox openOnCreateCheckBox;

    // the abort button during create.
    public JButton stopButton;

    // the button used for assign identifier values
    public JButton assignButton;

    /**
     * Used for every server lookup, preference read and queued operation. Each constructor sets it
     * before initUI runs, because initUI reads it.
     */
    public IMANSession session = null;

    // the target component
    public InterfaceAIFComponent pasteTargets[] = null;

    // new dataset operation.
    public NewDatasetOperation newDatasetOp = null;

    // the dialog preference string.
    public String openOnCreatePref = null;

    /**
     * Opens the import file chooser. It is created disabled, and isPerformable enables it only
     * while a name and a type are present.
     */
    public JButton importButton;

    /**
     * Label for the import row, placed in inputPanel beside importPanel.
     */
    public JLabel importLabel;

    /**
     * Disabled so it cannot be typed in. It holds the absolute path picked in startImportFile, and
     * an empty text means no file will be imported, which lets a seed import run instead.
     */
    public JTextField fileTextField;

    /**
     * Set from the chooser when a file is approved, and reset to empty on every type change
     * together with importRefType.
     */
    public String importFileType;

    /**
     * Reference type reported by the chooser for the picked file. It is returned by
     * getImportReferenceType and cleared with the path when the type changes.
     */
    public String importRefType;

    /**
     * The file chooser to choose import files
     */
    public ImportFilesFileChooser fc = null;

    // the dataset type validator
    public static DataModelValidator dataModel = null;

    // whether the data model is supported or not.
    public boolean dataModelSupported = false;

    // used to check the naming rule configured on the server.
    public DatasetName userDatasetName = null;

    // Open when done definition.
    private static final String OPENAFTERCREATEPREF = "OpenAfterCreatePref";

    // Open when done - selected value.
    private static final String OPENONCREATE_ON = "1";

    // Open when done - deselected value.
    private static final String OPENONCREATE_OFF = "0";

    /**
     * Static, so it is shared by all dialogs: the last initial object_name value written into the
     * name field. A type change that finds the field still equal to it treats the field as
     * untouched and replaces it. Example: type A gives "Part", so the empty field becomes "Part".
     * Switching to type B with "Model" replaces it, but a user-typed "Bracket" stays.
     */
    private static String prevObjectNameInitValue = "";
    /**
     * Same role as prevObjectNameInitValue, for the description area and the object_desc initial
     * value.
     */
    private static String prevObjectDescInitValue = "";

    /**
     * Constructor.
     */
    public NewDatasetDialog(NewDatasetCommand command)
    {
        // Parent frame, session and paste targets all come from the command. The validator is
        // built from them before initUI, which reads the session.
        super(command.parentFrame, command);
        session = command.session;
        pasteTargets = command.targetArray;

        // Make dataset type validator.
        dataModel = new DataModelValidator(session, pasteTargets);

        // Initialize the user interface for this command.
        this.initUI();
    }

    /**
     * Constructor.
     */
    public NewDatasetDialog(Frame frame, InterfaceAIFComponent[] targetArray)
    {
        super(frame, null);
        // The session is taken from the first target, so this form needs a non-empty target array.
        session = (IMANSession) targetArray[0].getSession();
        pasteTargets = targetArray;

        // Make dataset type validator.
        dataModel = new DataModelValidator(session, pasteTargets);

        // Initialize the user interface for this command.
        this.initUI();
    }

    /**
     * Constructor without paste targets.
     */
    public NewDatasetDialog(Frame parentFrame, IMANSession session)
    {
        // Without paste targets pasteTargets stays null. The naming rule then gets no owner,
        // assignID asks for an id with a null target, and the seed import sends a null attach
        // component.
        super(parentFrame, null);
        this.session = session;

        // Make dataset type validator.
        dataModel = new DataModelValidator(this.session, null);

        // Initialize the user interface for this command.
        this.initUI();
    }

    /**
     * Initializes UI components associated for the dialog.
     */
    public void initUI()
    {
        // Builds the base dialog first, which supplies mainPanel, buttonPanel, dialogIcon and the
        // OK, Apply and Cancel buttons used here but not created here.
        super.initUI();

        // The inherited timer is stopped while the components are built and restarted as the last
        // step of initUI.
        stopTimer();

        // Initialize for property change support!
        propertySupport = new PropertyChangeSupport(this);

        // Decided once per dialog. When it is false, idTextField, revTextField, assignButton and
        // textPanel stay null, which is why later methods null-check them.
        bDatasetId = isDatasetIdAvailable(session);
        Registry registry = Registry.getRegistry(this);

        this.setTitle(registry.getString("command.TITLE"));
        inputPanel = new JPanel(new PropertyLayout());
        importPanel = new JPanel(new HorizontalLayout());
        dialogIcon.setIcon(registry.getImageIcon("newDataset.ICON"));
        infoPanel = new JPanel(new VerticalLayout());

        if (bDatasetId)
        {
            String idValue = registry.getString("datasetId");
            String revValue = registry.getString("revId");
            String nameValue = registry.getString("name");

            // Update for "Dataset Id / Rev - Ds Name".
            String infoValue = idValue + " / " + revValue + " - " + nameValue;
            // With ids on, one label reads id / rev - name, built from three registry strings, and
            // the three fields sit in that same order in textPanel below it.
            datasetNameLabel = new JLabel(infoValue);
            // Id and revision allow 32 characters like the name but are not marked required. Only
            // the name field paints the required marker.
            idTextField = createTextField(null, 15, 32, false);
            revTextField = createTextField(null, 6, 32, false);
            dsNameTextField = createTextField(null, 10, 32, true);
            assignButton = new JButton(registry.getString("assign"));
            // Starts disabled. isPerformable enables it only while the id or the revision is empty
            // and a type is selected.
            assignButton.setEnabled(false);
            assignButton.setMargin(new Insets(0, 0, 0, 0));
            assignButton.setFocusable(false);
            assignButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    assignPressed();
                }
            });
            textPanel = new JPanel(new HorizontalLayout());
            textPanel.add("left.nobind", idTextField);
            textPanel.add("left", new JLabel("/"));
            textPanel.add("left.nobind", revTextField);
            textPanel.add("left", new JLabel("-"));
            textPanel.add("left.nobind", dsNameTextField);
            textPanel.add("left.nobind", assignButton);
            // The titled info panel holds the label and the id row. It is added to leftPanel only
            // in this branch, above inputPanel.
            infoPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                    registry.getString("datasetInformation")));
            infoPanel.add("top", datasetNameLabel);
            infoPanel.add("top.bind", textPanel);
        }
        else
        {
            // Without ids, the name field is 20 columns wide and goes into the first row of
            // inputPanel instead of an info panel.
            datasetNameLabel = new JLabel(registry.getString("name"));
            dsNameTextField = createTextField("", 20, 32, true);
        }

        JLabel dsDescLabel = new JLabel(registry.getString("description"));

        String encodeName = IMANSession.getServerEncodingName(session);
        // The description document is given a limit of 240 and the session's server encoding name,
        // the same scheme createTextField uses with 32 for the single-line fields.
        FilterDocument doc = new FilterDocument(240, encodeName);

        // Create Dataset Description TeaxtArea instead of TextField.
        dsDescTextArea = new JTextArea(doc, "", 3, 30);
        dsDescTextArea.setLineWrap(true);
        dsDescTextArea.setWrapStyleWord(true);
        dsDescScrollPane = new JScrollPane(dsDescTextArea);

        // Restricted to Dataset types, and painted with the required marker like the name field.
        datasetTypes = new TypesPanel(session, "Dataset", new String[] { "Dataset" })
        {
            public void paint(Graphics graphics)
            {
                super.paint(graphics);
                Painter.paintIsRequired(this, graphics);
            }
        };
        datasetTypes.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // An import file is chosen against the named references of one type, so any
                // earlier choice is dropped on every type change.
                fileTextField.setText("");
                importFileType = "";
                importRefType = "";

                if (bDatasetId)
                {
                }

                // The previous type's naming rule may have made the field read-only. It is
                // reopened here, and setUserDatasetName then decides editability again for the new
                // type.
                if (!dsNameTextField.isEditable())
                {
                    dsNameTextField.setEditable(true);
                }

                // Runs before the initial values below. A naming-rule name fills an empty field
                // first, so the object_name initial value then only applies if the field is still
                // empty or holds the previous initial value.
                setUserDatasetName(getDatasetType());
                // Queued rather than run here, so the seed combo and dataModelSupported may update
                // after this listener returns.
                loadSeedFileId();

                // If the selected Dataset type has initial values for the
                // "object_name"/"object_desc" props, set them in the text fields.

                Object[] staticPropInfo = null;

                String staticPropnames[] = { "object_name", "object_desc" };
                // Returns one entry per requested property, in the same order. Index 0 holds
                // object_name and index 1 holds object_desc, and an entry is null when the type
                // has no initial value for it.
                String[] initObjectVal = PropRuleInfo.checkInitValuePropertyRule(session, getDatasetType(),
                        staticPropnames);

                // Replaces only an empty name or one still equal to the last initial value, so
                // text the user typed survives a type change.
                if (getDatasetName().equals("")
                            || getDatasetName().equals(NewDatasetDialog.prevObjectNameInitValue))
                {
                    if (initObjectVal[0] != null)
                    {
                        if (Debug.isOn("dataset"))
                        {
                            Debug.println("dstype [" + getDatasetType() + "] object_name initial value ["
                                        + initObjectVal[0] + "]");
                        }

                        dsNameTextField.setText(initObjectVal[0]);
                        NewDatasetDialog.prevObjectNameInitValue = initObjectVal[0];
                    }
                }

                if (getDatasetDescription().equals("")
                            || getDatasetDescription().equals(NewDatasetDialog.prevObjectDescInitValue))
                {
                    if (initObjectVal[1] != null)
                    {
                        if (Debug.isOn("dataset"))
                        {
                            Debug.println("dstype [" + getDatasetType() + "] object_desc initial value ["
                                        + initObjectVal[1] + "]");
                        }

                        dsDescTextArea.setText(initObjectVal[1]);
                        NewDatasetDialog.prevObjectDescInitValue = initObjectVal[1];
                    }
                }

                // Tools are loaded last, for the type that is now selected.
                loadTools();
            }
        });

        toolLabel = new JLabel(registry.getString("tool"));
        toolComboBox = new JComboBox();

        openOnCreateCheckBox = new JCheckBox(registry.getString("openOnCreate"));

        boolean openAfterCreatePref = false;

        try
        {
            // Only "1", compared ignoring case, selects the box. Any other value, or any exception
            // from the preference service, leaves it unselected.
            openAfterCreatePref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF)
                    .equalsIgnoreCase(OPENONCREATE_ON);
        }
        catch (Exception exception)
        {}

        openOnCreateCheckBox.setSelected(openAfterCreatePref);

        importLabel = new JLabel(registry.getString("importLabel"));
        fileTextField = new JTextField(20);
        fileTextField.setEnabled(false);

        importButton = new JButton(registry.getImageIcon("importButton.ICON"));
        importButton.setMargin(new Insets(0, 0, 0, 0));
        importButton.setToolTipText(registry.getString("importButton.TIP"));
        importButton.setFocusPainted(false);
        importButton.setEnabled(false);
        importButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startImportFile();
            }
        });

        // The button sits before the read-only path field in one row, and that row becomes the
        // import line of inputPanel.
        importPanel.add("right.nobind.left.center", importButton);
        importPanel.add("unbound.nobind.left.center", fileTextField);

        seedFileIds = new JComboBox();

        // Add the stop button to the dialog.
        stopButton = new JButton(registry.getString("stop"));
        stopButton.setVisible(false);
        // The mnemonic is the first character of the registry string, so that string must not be
        // empty or charAt throws.
        stopButton.setMnemonic((registry.getString("stop.MNEMONIC")).charAt(0));

        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                stopPressed();
            }
        });

        // The second argument is the label text used when the registry has no entry for seedfiles.
        seedLabel = new JLabel(registry.getString("seedfiles", "Seed Files:"));
        // The seed controls stay hidden until loadSeedFileId finds seed items for a supported
        // type.
        setSeedFileComboBox(false);

        // The two leading numbers give row and column. Without ids the name takes row 1, so every
        // later row moves down by one.
        if (bDatasetId)
        {
            inputPanel.add("1.1.right.top.preferred.preferred", dsDescLabel);
            inputPanel.add("1.2.center.center.preferred.preferred", dsDescScrollPane);

            inputPanel.add("2.1.right.top.preferred.preferred", toolLabel);
            inputPanel.add("2.2.center.center.preferred.preferred", toolComboBox);

            inputPanel.add("3.1.right.top.preferred.preferred", importLabel);
            inputPanel.add("3.2.center.center.preferred.preferred", importPanel);

            inputPanel.add("4.1.right.top.preferred.preferred", seedLabel);
            inputPanel.add("4.2.center.center.preferred.preferred", seedFileIds);
        }
        else
        {
            inputPanel.add("1.1.right.top.preferred.preferred", datasetNameLabel);
            inputPanel.add("1.2.center.center.preferred.preferred", dsNameTextField);
            inputPanel.add("2.1.right.top.preferred.preferred", dsDescLabel);
            inputPanel.add("2.2.center.center.preferred.preferred", dsDescScrollPane);

            inputPanel.add("3.1.right.top.preferred.preferred", toolLabel);
            inputPanel.add("3.2.center.center.preferred.preferred", toolComboBox);

            inputPanel.add("4.1.right.top.preferred.preferred", importLabel);
            inputPanel.add("4.2.center.center.preferred.preferred", importPanel);

            inputPanel.add("5.1.right.top.preferred.preferred", seedLabel);
            inputPanel.add("5.2.center.center.preferred.preferred", seedFileIds);
        }

        // Stop shares the button panel with OK, Apply and Cancel. startOperation and endOperation
        // swap which of them is visible.
        buttonPanel.add(stopButton);
        leftPanel = new JPanel(new VerticalLayout());

        if (bDatasetId)
        {
            leftPanel.add("top.bind", infoPanel);
        }

        leftPanel.add("unbound.bind.center.top", inputPanel);
        leftPanel.add("bottom.nobind.right", openOnCreateCheckBox);

        mainPanel.setLayout(new HorizontalLayout());
        // The types panel goes on the left and the input column to its right.
        mainPanel.add("left.bind.center.center", datasetTypes);
        mainPanel.add("unbound.bind.left.top", leftPanel);

        // Sized and centered once every part exists. Focus goes to the name field, the one
        // required text.
        this.pack();
        this.centerToScreen(1.0, .75);
        dsNameTextField.requestFocus();
        startTimer();
    }

    /**
     * The action when the OK button is pressed.
     */
    public void okPressed()
    {
        // The preference is saved on every OK or Apply before the inherited action runs.
        saveOpenOnCreateSetting();
        super.okPressed();
    }

    /**
     * The action when the Apply button is pressed.
     */
    public void applyPressed()
    {
        saveOpenOnCreateSetting();
        super.applyPressed();
    }

    /**
     * The action when the Stop button is pressed. Requests abort of the new operation, disables the inputs, posts
     * an aborted message and closes the dialog.
     */
    public void stopPressed()
    {
        // newDatasetOp is null if Stop is reached before any create was queued, so only an
        // existing operation gets the abort request.
        if (newDatasetOp != null)
        {
            newDatasetOp.setAbortRequested(true);
        }

        Registry registry = Registry.getRegistry(this);

        stopButton.setText(registry.getString("aborting"));
        stopButton.setEnabled(false);
        // The wait cursor spans only the disabling steps. It is reset before the aborted message
        // is posted.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        if (revTextField != null)
        {
            revTextField.setEnabled(false);
        }

        if (idTextField != null)
        {
            idTextField.setEnabled(false);
        }

        dsNameTextField.setEnabled(false);
        dsDescTextArea.setEnabled(false);
        datasetTypes.setEnabled(false);
        openOnCreateCheckBox.setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        MessageBox.post(parentFrame, registry.getString("aborted"), registry.getString("aborted.TITLE"),
                MessageBox.WARNING);
        // Fires the stop event to listeners registered on this dialog before it is disposed.
        // PropertyChangeSupport still delivers it although both values are null.
        fireStopOperation();
        this.disposeDialog();
    }

    /**
     * Fills id and revision through assignID, then returns focus to the name field, since the
     * Assign button cannot take focus.
     */
    public void assignPressed()
    {
        assignID();
        dsNameTextField.requestFocus();
    }

    /**
     * A visible Stop button means an operation is running, because startOperation shows it.
     * Closing the window then aborts the operation; otherwise closing acts as Cancel.
     */
    public void windowClosingPressed()
    {
        if (stopButton.isVisible())
        {
            stopButton.doClick();
        }
        else
        {
            cancelButton.doClick();
        }
    }

    /**
     * Label and combo are shown and enabled together, so the seed row appears only when there are
     * seeds to choose.
     */
    public void setSeedFileComboBox(boolean visible)
    {
        seedLabel.setEnabled(visible);
        seedLabel.setVisible(visible);
        seedFileIds.setEnabled(visible);
        seedFileIds.setVisible(visible);
    }

    public void loadSeedFileId()
    {
        Registry registry = Registry.getRegistry(this);
        // Runs as a queued session operation, so the seed lookup happens off the caller.
        // dataModelSupported and the seed controls are updated on the event thread and read by
        // startCommandOperation, so they reflect the last load that completed.
        final String datasetType = getDatasetType();
        session.queueOperation(new AbstractAIFOperation(registry.getString("loadingData"))
        {
            public void executeOperation()
                    throws Exception
            {
                boolean supported = false;
                Vector seedFileIdList = null;

            	// Without Encapsulation installed, supported stays false and no seeds are listed.
            	// The combo is then hidden, and startCommandOperation skips both validation and
            	// seed import.
            	if((IMANComponentEncapsulation.isEMInstalled(session)))
            	{
        	       IMANComponentDatasetType type = null;
        	        try
        	        {
        	            // A failed type lookup leaves type null, and that null is still handed to
        	            // the validator.
        	            type = (IMANComponentDatasetType) session.getTypeComponent(datasetType);
        	        }
        	        catch (IMANException exception)
        	        {}

        	        dataModel.setDatasetType(type);
        	        supported = dataModel.isDataModelSupported();

        	        if (supported)
        	        {
        	            try
        	            {
        	                // Any failure reading the seed folder leaves the list null, which
        	                // hides the combo the same way an empty list does.
        	                seedFileIdList = getSeedFileIds();
        	            }
        	            catch (Exception exception)
        	            {}
        	        }
            	}

                // Copied into finals so the Runnable can read them on the event thread.
                final boolean loadedSupported = supported;
                final Vector loadedSeedFileIds = seedFileIdList;

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Cleared first so seeds of a previous type never remain. Adding to the
                        // empty combo selects the first item, so getSeedFileItem returns it
                        // without any user action.
                        seedFileIds.removeAllItems();
                        dataModelSupported = loadedSupported;

                        if (loadedSeedFileIds != null && loadedSeedFileIds.size() > 0)
                        {
                            for (int i = 0; i < loadedSeedFileIds.size(); i++)
                            {
                                seedFileIds.addItem(loadedSeedFileIds.elementAt(i));
                            }

                            setSeedFileComboBox(true);
                        }
                        else
                        {
                            setSeedFileComboBox(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the tool combo box with the tools of the selected dataset type.
     */
    public void loadTools()
    {
        // Cleared before any lookup, so a missing type, a missing definition or an exception all
        // leave the combo empty.
        toolComboBox.removeAllItems();

        try
        {
            String datasetType = getDatasetType();

            if ((datasetType == null) || datasetType.length() == 0)
            {
                return;
            }

            // Definitions are found by type name through the DatasetType type component.
            // startImportFile does the same lookup.
            IMANComponentDatasetDefinitionType datasetDefType =
                (IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType");

            IMANComponentDatasetDefinition datasetDef = datasetDefType.find(datasetType);

            if (datasetDef == null)
            {
                return;
            }

            // Each tool reference is shown by its toString value, and getToolUsed returns that
            // same string.
            IMANComponent[] comps = datasetDef.getIMANProperty("list_of_tools").getReferenceValueArray();

            if ((comps != null) && (comps.length > 0))
            {
                for (int idx = 0; idx < comps.length; ++idx)
                {
                    toolComboBox.addItem(comps[idx].toString());
                }
            }
        }
        catch (IMANException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Called to start command operation.
     */
    public void startCommandOperation()
    {
        // result becomes 1 only when the type uses the data model and the validator rejects it.
        // That case posts an error instead of queueing a create.
        int result = 0;

        Registry registry = Registry.getRegistry(this);

        if (dataModelSupported)
        {
            if (!dataModel.isDataModelValid())
            {
                result = 1;
            }
        }

        if (result != 1)
        {
            // The operation class is resolved through the registry key newDatasetOperation and
            // constructed with this dialog as its only argument.
            newDatasetOp = (NewDatasetOperation) registry.newInstanceFor("newDatasetOperation",
                    new Object[] { this });
            // Registering the dialog drives startOperation and endOperation, which lock and then
            // restore the inputs.
            newDatasetOp.addOperationListener(this);

            // Import the seed file after the dataset is created.
            if (((getImportFileName() == null) || (getImportFileName().length() == 0)) && (getSeedFileItem() != null)
                        && (dataModelSupported == true))
            {
                // The seed import runs only when no file was chosen for import, a seed item is
                // selected and the type is data-model supported. An import file therefore takes
                // precedence over a seed.
                ImportSeedFileOperation importop = new ImportSeedFileOperation();
                newDatasetOp.addOperationListener(importop);
            }

            // Registers the dialog for the operation's property events. propertyChange acts only
            // on the "iMAN Stop Operation" name.
            newDatasetOp.addPropertyChangeListener(this);
            // Queued on the session, so the create runs after this method returns and is followed
            // through the listener callbacks.
            session.queueOperation(newDatasetOp);
        }
        else
        {
            MessageBox.post(parentFrame, registry.getString("notAIEConfiguredDS"),
                    registry.getString("notAIEConfiguredDS.TITLE"), MessageBox.ERROR);
        }
    }

    /**
     * Returns only the Item children of the validator's seed folder, in folder order, or an empty
     * vector when there is no seed folder. Exceptions are rethrown unchanged.
     */
    public Vector getSeedFileIds()
            throws Exception
    {
        Vector unVerSeedFiles = new Vector();

        try
        {
            IMANComponentFolder seedFolder = dataModel.getSeedFolder();

            if (seedFolder == null)
            {
                return unVerSeedFiles;
            }

            AIFComponentContext[] context = seedFolder.getChildren();

            for (int ii = 0; ii < context.length; ii++)
            {
                if (context[ii].getComponent() instanceof IMANComponentItem)
                {
                    unVerSeedFiles.add(context[ii].getComponent());
                }
            }

            return unVerSeedFiles;
        }
        catch (Exception oe)
        {
            throw oe;
        }
    }

    /**
     * Start to import file into dataset.
     */
    public void startImportFile()
    {
        IMANComponentDatasetDefinitionType datasetDefType;
        IMANComponentDatasetDefinition datasetDef = null;
        NamedReferenceContext[] nrcomps = null;

        try
        {
            datasetDefType = (IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType");

            datasetDef = datasetDefType.find(getDatasetType());

            if (datasetDef != null)
            {
                nrcomps = datasetDef.getNamedReferenceContexts();
            }
        }
        catch (IMANException exception)
        {
            // A lookup failure is shown, and nrcomps stays null, so the no-reference-type warning
            // follows as well.
            MessageBox.post(parentFrame, exception);
        }

        Registry registry = Registry.getRegistry(this);

        if ((nrcomps != null) && (nrcomps.length != 0))
        {
            // The chooser is kept between calls. It is only pointed at a new definition when the
            // type's definition object differs, compared by reference.
            if (fc == null)
            {
                fc = new ImportFilesFileChooser(datasetDef, parentFrame);
            }
            else if (datasetDef != fc.getDatasetDefinition())
            {
                fc.setDatasetDefinition(datasetDef);
            }

            int option = fc.showDialog(parentFrame, null);

            // Cancel leaves the path and the types from any earlier choice untouched.
            if (option == JFileChooser.APPROVE_OPTION)
            {
                File theFile = fc.getSelectedFile();
                importFileType = fc.getType();
                importRefType = fc.getReferenceType();

                if (theFile != null)
                {
                    fileTextField.setText(theFile.getAbsolutePath());
                    // Stores the chosen file's parent directory under DatasetImport.DIR as a file
                    // chooser cookie.
                    Utilities.setCookie("filechooser", true, "DatasetImport.DIR", theFile.getParent());
                }
                else
                {
                    MessageBox msgBox =
                        new MessageBox(parentFrame, registry.getString("noImportFileSelection"), "",
                            registry.getString("warning.TITLE"), MessageBox.WARNING, true);
                    msgBox.setVisible(true);
                }
            }
        }
        else
        {
            MessageBox.post(parentFrame, registry.getString("noRefTypeFound"),
                    registry.getString("noRefTypeFound.TITLE"), MessageBox.WARNING);
        }
    }

    /**
     * A flag to indicate whether the close button is displayed in the button panel or not.
     *
     * @return  true will show the close button.
     */
    public boolean showCloseButton()
    {
        // Returns false; the dialog is closed through OK, Cancel or Stop instead.
        return (false);
    }

    /**
     * Called when the operation starts.
     *
     * @param  desc  operation description.
     */
    public void startOperation(String desc)
    {
        // Only Stop stays usable while the create runs. Every input is locked, so nothing can be
        // changed until endOperation.
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
        dsNameTextField.setEnabled(false);
        dsDescTextArea.setEnabled(false);

        if (revTextField != null)
        {
            revTextField.setEnabled(false);
        }

        if (idTextField != null)
        {
            idTextField.setEnabled(false);
        }

        datasetTypes.setEnabled(false);
        toolComboBox.setEnabled(false);
        openOnCreateCheckBox.setEnabled(false);
        importButton.setEnabled(false);
        validate();
    }

    /**
     * Called when the operation ends.
     */
    public void endOperation()
    {
        // Unregisters first, since each create gets a fresh operation and its own registration.
        newDatasetOp.removeOperationListener(this);

        // After an abort the inputs stay locked; stopPressed has already disposed the dialog.
        if (!newDatasetOp.isAbortRequested())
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
                // Id and revision are cleared for the next create, while the name keeps its text,
                // selected below so it can be retyped.
                revTextField.setText("");
            }

            if (idTextField != null)
            {
                idTextField.setEnabled(true);
                idTextField.setText("");
            }

            datasetTypes.setEnabled(true);
            toolComboBox.setEnabled(true);
            openOnCreateCheckBox.setEnabled(true);
            importButton.setEnabled(true);
            // The import path is cleared but importFileType and importRefType keep their last
            // values until a new file or type is chosen.
            fileTextField.setText("");

            dsNameTextField.requestFocus();
            dsNameTextField.selectAll();
            validate();

            // okOrApply of 0 together with a successful create closes the dialog. A failed create,
            // or any other okOrApply value, keeps it open with the inputs restored.
            if (okOrApply == 0)
            {
                if (newDatasetOp.getSuccessFlag())
                {
                    disposeDialog();
                }
            }
        }
    }

    /**
     * This method saves the "OpenOnCreate" preference setting.
     */
    public void saveOpenOnCreateSetting()
    {
        try
        {
            // Stores "1" or "0". A failure to save is reported; it never blocks OK or Apply.
            String openOnCreate = (openOnCreateCheckBox.isSelected()) ? OPENONCREATE_ON : OPENONCREATE_OFF;
            session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREF, openOnCreate);
        }
        catch (Exception exception)
        {
            MessageBox.post(parentFrame, exception);
        }
    }

    /**
     * Notifies listeners that the operation is stopped.
     */
    public void fireStopOperation()
    {
        // Listeners receive the name "iMAN Stop Operation", the same name propertyChange reacts
        // to.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    /* Listen to whether there is a stop event from outside. */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        // Queued on the event thread, enabling Stop first, because doClick does nothing on a disabled
        // button. The click then goes through stopPressed, which aborts the operation and disposes
        // the dialog.
        if (propertyChangeEvent.getPropertyName().equals("iMAN Stop Operation"))
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            });
        }
    }

    /* The following methods allow the observer to observe the event. */

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // propertySupport is created in initUI, which every constructor calls before returning.
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Get the name of the dataset.
     *
     * @return  The dataset name.
     */
    public String getDatasetName()
    {
        return dsNameTextField.getText();
    }

    /**
     * Get the description of the dataset.
     *
     * @return  A description of the dataset.
     */
    public String getDatasetDescription()
    {
        return dsDescTextArea.getText();
    }

    /**
     * Get the selected type of the dataset.
     *
     * @return  The selected type of the dataset.
     */
    public String getDatasetType()
    {
        // The false argument is passed through to TypesPanel. Callers in this dialog treat both
        // null and empty as no type chosen.
        return datasetTypes.getSelectedType(false);
    }

    /**
     * Get the id of the dataset.
     *
     * @return  The dataset id.
     */
    public String getDatasetId()
    {
        // null whenever ids are off, since the id field then does not exist.
        String datasetId = null;

        if (bDatasetId)
        {
            datasetId = idTextField.getText();
        }

        return datasetId;
    }

    /**
     * Get the revision of the dataset.
     *
     * @return  The dataset revision.
     */
    public String getDatasetRev()
    {
        // null whenever ids are off, like getDatasetId.
        String datasetRev = null;

        if (bDatasetId)
        {
            datasetRev = revTextField.getText();
        }

        return datasetRev;
    }

    /**
     * Get the tool used of the dataset.
     *
     * @return  The tool name.
     */
    public String getToolUsed()
    {
        // Returns the toString of the selected tool entry, which loadTools filled with tool names.
        return (toolComboBox.getSelectedItem().toString());
    }

    /**
     * Get the state of the open when done (open on create) check box.
     *
     * @return  True if open on done is checked
     */
    public boolean getOpenOnCreateFlag()
    {
        return (openOnCreateCheckBox.isSelected());
    }

    /**
     * Get the file name selected for import file.
     *
     * @return  The import file name.
     */
    public String getImportFileName()
    {
        // An empty string means no import file; startCommandOperation uses that to allow a seed
        // import.
        return fileTextField.getText();
    }

    /**
     * @return  The import file type.
     */
    public String getImportFileType()
    {
        return importFileType;
    }

    /**
     * @return  The import reference type.
     */
    public String getImportReferenceType()
    {
        return importRefType;
    }

    /**
     * @return  The seed file item.
     */
    public IMANComponentItem getSeedFileItem()
    {
        // The combo is filled only from getSeedFileIds, which adds only Item components, so the
        // cast holds. The result is null when nothing is listed.
        return (IMANComponentItem) seedFileIds.getSelectedItem();
    }

    /**
     * @return  The data model support flag.
     */
    public boolean isDataModelSupported()
    {
        // Reflects the last seed load that completed, which may lag the current type while a load
        // is still queued.
        return dataModelSupported;
    }

    /**
     * Return whether this dialog is performable or not.
     *
     * @return  Performable status.
     */
    public boolean isPerformable()
    {
        // With ids on, Assign is disabled once both id and revision hold text. It is enabled when
        // either is empty and a type is selected, and disabled otherwise. Example: id "000123", an
        // empty revision and a chosen type enable Assign so a revision can be generated.
        boolean performable = false;

        if (bDatasetId)
        {
            String datasetId = idTextField.getText();
            String datasetRev = revTextField.getText();

            if ((datasetId != null) && (datasetId.length() > 0) && (datasetRev != null) && (datasetRev.length() > 0))
            {
                assignButton.setEnabled(false);
            }
            else if (datasetTypes.getSelectedType(false) != null)
            {
                assignButton.setEnabled(true);
            }
            else
            {
                assignButton.setEnabled(false);
            }
        }

        // Needs a non-empty name and a selected type; id and revision are not required.
        if ((dsNameTextField.getText().length() > 0) && (datasetTypes.getSelectedType(false) != null))
        {
            performable = true;
        }

        if (importButton != null)
        {
            // The import button follows the same condition, so a file can only be picked once name
            // and type exist.
            importButton.setEnabled(performable);
        }

        return (performable);
    }

    /**
     * Shows the dialog.
     */
    public void run()
    {
        this.setVisible(true);
    }

    public JTextField createTextField(String text, int cols, int maxChars, boolean required)
    {
        // A cols value of zero or less falls back to 10 columns, and a null text becomes empty.
        int DEFAULT_COLUMNS = 10;
        int columns = DEFAULT_COLUMNS;

        if (cols > 0)
        {
            columns = cols;
        }

        String value = text;

        if (value == null)
        {
            value = "";
        }

        String encodeName = IMANSession.getServerEncodingName(session);
        FilterDocument doc = new FilterDocument(maxChars, encodeName);
        JTextField textField;

        // Required fields paint the required marker after their normal painting.
        if (required)
        {
            textField = new JTextField(doc, value, columns)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        }
        else
        {
            textField = new JTextField(doc, value, columns);
        }

        return textField;
    }

    /**
     * Reads the site-level preference AE_dataset_id_usage, where only "ON" in any letter case
     * turns ids on. Example: "on" gives true, while "OFF", an unset value, a null session or a
     * preference error give false.
     */
    public boolean isDatasetIdAvailable(IMANSession iSession)
    {
        boolean isAvailable = false;

        if (iSession == null)
        {
            return (isAvailable);
        }

        try
        {
            String idUsg =
                iSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "AE_dataset_id_usage");

            if ((idUsg != null) && (idUsg.length() > 0))
            {
                if (idUsg.equalsIgnoreCase("ON"))
                {
                    isAvailable = true;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return (isAvailable);
    }

    public void assignID()
    {
        IMANComponent selectedWsoForDataset = null;
        // A typed id is kept and only a revision is generated for it. An empty id gets a new id
        // first.
        String dsId = idTextField.getText();

        try
        {
            IMANComponentDatasetType datasetTypeComp =
                (IMANComponentDatasetType) session.getTypeComponent(getDatasetType());

            // If Dataset ID is input by user, then just set the same for the id.
            if (dsId == null || dsId.length() <= 0)
            {
                // call the undelying method to assign a new id..
                IMANComponent target = null;

                // A target is passed only for exactly one paste target that is an item or an item
                // revision. Zero targets, several targets or any other kind give null.
                if (pasteTargets == null)
                {
                    target = null;
                }
                else if (pasteTargets.length == 0 || (pasteTargets.length > 1))
                {
                    target = null;
                }
                else if (pasteTargets[0] instanceof IMANComponentItemRevision
                            || pasteTargets[0] instanceof IMANComponentItem)
                {
                    target = (IMANComponent) pasteTargets[0];
                }

                dsId = datasetTypeComp.getNewID(target);
                idTextField.setText(dsId);
            }

            // Get the new revision for the id.
            String dsRev = datasetTypeComp.getNewRev(dsId);

            revTextField.setText(dsRev);
        }
        catch (IMANException excp)
        {
            // A server error is shown, and whatever was set before the failure stays in the
            // fields.
            MessageBox.post(parentFrame, excp);
        }
    }

    /**
     * Applies the dataset naming rule of the given type to the name field.
     *
     * @param  theType  the dataset type name.
     */
    public void setUserDatasetName(String theType)
    {
        IMANComponent owningObj = null;

        if (pasteTargets != null)
        {
            // Only the first paste target is used as the owner.
            owningObj = (IMANComponent) pasteTargets[0];
        }

        try
        {
            IMANComponentDatasetType datasetTypeComp =
                (IMANComponentDatasetType) session.getTypeComponent("Dataset");

            if (owningObj != null)
            {
                try
                {
                    // BOM and configuration lines are replaced by the object they show, through
                    // bl_line_object or me_cl_source. A failure is only logged in debug mode, and
                    // the line itself stays the owner.
                    if (owningObj instanceof IMANComponentBOMLine)
                    {
                        owningObj = owningObj.getRelatedComponent("bl_line_object");
                    }
                    else if (owningObj instanceof IMANComponentMECfgLine)
                    {
                        owningObj = owningObj.getRelatedComponent("me_cl_source");
                    }
                }
                catch (IMANException excp)
                {
                    if (Debug.isOn("dataset"))
                    {
                        Debug.printStackTrace(excp);
                    }
                }
            }

            // Looked up through the generic Dataset type component, with the chosen type name
            // passed as an argument.
            userDatasetName = datasetTypeComp.newDatasetName(owningObj, theType, null, null);

            if (Debug.isOn("dataset"))
            {
                Debug.println("  userDatasetName ["
                            + ((userDatasetName == null) ? "NULL" : userDatasetName.getDatasetName())
                            + "] for DatasetType [" + theType + "] owningObj [" + owningObj + "]");
            }
        }
        catch (Exception exception)
        {
            if (Debug.isOn("dataset"))
            {
                Debug.printStackTrace(exception);
            }

            MessageBox.post(parentFrame, exception);
        }

        if (userDatasetName == null)
        {
            // With no rule result, the name field keeps its text and its current editability.
            return;
        }

        // Whenever the rule yields a non-empty name, that name ends up in the field. An empty
        // field is filled, a different name is replaced, and the user is told when the rule
        // forbids changes. Example: field "Bracket" with a non-modifiable rule name "P-0001" gives
        // a message, "P-0001" and a read-only field.
        if ((userDatasetName.getDatasetName() != null) && !(userDatasetName.getDatasetName()).equals(""))
        {
            if (getDatasetName().equals("") || getDatasetName() == null)
            {
                dsNameTextField.setText(userDatasetName.getDatasetName());
            }
            else if (!getDatasetName().equals(userDatasetName.getDatasetName()))
            {
                if (!userDatasetName.isNameModifiable())
                {
                    Registry registry = Registry.getRegistry(this);
                    MessageBox.post(parentFrame, registry.getString("overrideName.MSG"),
                            registry.getString("overrideName.TITLE"), MessageBox.INFORMATION);
                    dsNameTextField.setText(userDatasetName.getDatasetName());
                }
                else
                {
                    dsNameTextField.setText(userDatasetName.getDatasetName());
                }
            }

            dsNameTextField.setEditable(userDatasetName.isNameModifiable());
        }
    }

    /**
     * After the create succeeds, calls the server's "seedFileAction" with the new dataset, the
     * selected seed, the underlying attach target of pasteTargets[0] (null without paste targets),
     * the type and the name. Errors are only shown.
     */
    public class ImportSeedFileOperation implements InterfaceAIFOperationListener
    {
        /**
         * Nothing to do at start; the seed is attached only after the dataset exists.
         */
        public void startOperation(String s)
        {}

        public void endOperation()
        {
            // Without a successful create there is no new dataset to attach the seed to, so
            // nothing is sent.
            if (!newDatasetOp.getSuccessFlag())
            {
                return;
            }

            try
            {
                IMANUserService userService = session.getUserService();
                IMANComponent comp = null;

                if (pasteTargets != null)
                {
                    // The first paste target goes through getUnderlyingIfAttachPanel before being
                    // sent as the attach component.
                    comp = NewDatasetDialog.dataModel.
                                                     getUnderlyingIfAttachPanel((IMANComponent) pasteTargets[0]);
                }

                // Reads the seed, type and name from the dialog at the time the create ends.
                userService.call("seedFileAction",
                    new Object[] { newDatasetOp.getNewDataset(), getSeedFileItem(), comp, getDatasetType(),
                        getDatasetName() });
            }
            catch (Exception ex)
            {
                // Errors are shown without a parent frame and do not undo the created dataset.
                MessageBox.post(ex);
            }
        }
    }

    /**
     * Reloads the seed items after the observed operation ends. It moves to the event thread
     * before calling loadSeedFileId, which itself queues the lookup.
     */
    protected class LoadSeedFilesOperation implements InterfaceAIFOperationListener
    {
        public void startOperation(String s)
        {}

        public void endOperation()
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        loadSeedFileId();
                    }
                });
        }
    }
}
