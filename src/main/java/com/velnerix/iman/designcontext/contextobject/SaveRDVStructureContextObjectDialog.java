/*
 * Collects a name, description and type for a new structure context object in a modal dialog, then
 * saves the application's current structure context contents as that object through the session's
 * operation queue. Pressing OK disposes the dialog and queues an SCOSaveOperation. That operation
 * reads the dialog's fields and radio buttons and asks the RDV service to create the object. It
 * then files the object in the user's Newstuff folder, puts it on the portal clipboard, or both.
 * It relates the object to an engineering change revision when exactly one is active, and may
 * attach a clearance analysis form. The newest saved object is kept in a static field that every
 * instance of the dialog shares.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.DesignContextLaunchClearanceDBAction;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Cursor;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SaveRDVStructureContextObjectDialog extends AbstractAIFDialog implements InterfaceDesignContext
{
    private Registry reg;
    private AIFDesktop desktop;
    private AIFClipboard aifClipboard = null;
    private DesignContextApplication app;
    private RDVUtilities rdvUtil = null;
    private JButton okButton, cancelButton;
    protected iTextField contextObjectName;
    protected iTextArea contextObjectDesc;
    private JComboBox typeComboBox;
    private JRadioButton clipboardRadioButton, newstuffRadioButton;
    /**
     * Static, so it holds the object from the latest create by any instance of this dialog; it is
     * assigned after the filing, clipboard and change-revision steps and before the form step, and
     * stays null until a save gets that far.
     */
    protected static IMANComponentStructureContext latestSCO;
    /**
     * Last operation queued by startSCOSaveOperation; null until OK is pressed or that method is
     * called directly.
     */
    protected SCOSaveOperation startedSCOSaveOperation;
    private JScrollPane scrollPane;

    /**
     * Instantiates the new sCO save dialog.
     *
     * @param aifapplication
     *            the AIF App
     */
    public SaveRDVStructureContextObjectDialog(
            DesignContextApplication aifapplication)
    {
        super(aifapplication.getDesktop(), true);
        this.app = aifapplication;
        // Used later only to read the pseudo-folder preference for relating the new object to an
        // engineering change revision.
        this.rdvUtil = new RDVUtilities(aifapplication,
                (IMANSession) aifapplication.getSession());
        this.desktop = aifapplication.getDesktop();
        reg = Registry
                .getRegistry("com.velnerix.iman.designcontext.designcontext");

        // All components are built here once; the OK button starts disabled until a name is typed.
        createDialog(aifapplication);
    }

    /**
     * This method creates the dialog at first instantiation
     */
    @SuppressWarnings("serial")
    private void createDialog(DesignContextApplication aifapplication)
    {
        reg = Registry
                .getRegistry("com.velnerix.iman.designcontext.designcontext");

        this.setTitle(reg.getString("saveRDVStructureContextObjectTitle"));
        this.getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 0));
        this.getContentPane().add(
                "top.nobind.left",
                new JLabel(reg
                        .getImageIcon("saveRDVStructureContextObjectAction.ICON")));
        this.getContentPane().add("top.bind", new Separator());

        JPanel inputPanel = new JPanel(new PropertyLayout());
        inputPanel.add("1.1", new JLabel(reg.getString("saveObjectName")));
        contextObjectName = new iTextField(20);
        contextObjectName.setLengthLimit(27);
        contextObjectName.setEnabled(true);
        // The name is re-checked on every key release, so the OK button follows typed text; a
        // setText call fires no key event and so does not update the button.
        contextObjectName.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent keyevent)
            {
                validateEntries();
            }

        });
        inputPanel.add("1.2", contextObjectName);

        inputPanel.add("2.1", new JLabel(reg.getString("saveObjectDesc")));
        contextObjectDesc = new iTextArea(5, 40);
        contextObjectDesc.setEnabled(true);
        contextObjectDesc.setLineWrap(true);
        contextObjectDesc.setWrapStyleWord(true);
        scrollPane = new JScrollPane(contextObjectDesc);
        inputPanel.add("2.2", scrollPane);
        this.typeComboBox = new JComboBox();
        this.typeComboBox.setEditable(false);

        // A failed type lookup is only printed, which leaves the combo box empty.
        IMANComponentType types[] = null;
        try
        {
            types = ((IMANSession) aifapplication.getSession())
                    .getTypeService().getTypes("StructureContext");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (types != null && types.length > 0)
        {
            for (int i = 0; i < types.length; i++)
            {
                this.typeComboBox.addItem(types[i].toString());
            }
        }
        // In a non-editable JComboBox this takes effect only if the registry name matches an added
        // type name; otherwise the first added type, which the default model selects on the first
        // addItem, stays selected.
        this.typeComboBox.setSelectedItem(reg
                .getString("defaultStructureContextObjectType"));
        inputPanel.add("3.1", new JLabel(reg.getString("saveObjectType")));
        inputPanel.add("3.2", this.typeComboBox);
        this.getContentPane().add("top.bind", inputPanel);

        this.getContentPane().add("top.bind", new Separator()); // separator

        JPanel copyArea = new JPanel();
        clipboardRadioButton = new JRadioButton(
                reg.getString("clipboardRadioButtonText"));
        newstuffRadioButton = new JRadioButton(
                reg.getString("newstuffRadioButtonText"));
        clipboardRadioButton.setSelected(true);
        // The two radio buttons are not in a ButtonGroup, so both can be on at once; these
        // listeners only stop both being off. Example: with only the clipboard button on, clicking
        // it off turns the Newstuff button on.
        clipboardRadioButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                if (!newstuffRadioButton.isSelected()
                        && !clipboardRadioButton.isSelected())
                {
                    newstuffRadioButton.setSelected(true);
                }
            }
        });
        // Mirror of the clipboard listener: turning Newstuff off while the clipboard button is off
        // turns the clipboard button back on.
        newstuffRadioButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                if (!clipboardRadioButton.isSelected()
                        && !newstuffRadioButton.isSelected())
                {
                    clipboardRadioButton.setSelected(true);
                }
            }
        });
        copyArea.add(clipboardRadioButton);
        copyArea.add(newstuffRadioButton);
        this.getContentPane().add("top.bind", copyArea);

        JPanel buttonPanel = new JPanel(new ButtonLayout(1));

        okButton = new JButton(reg.getString("sco_ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionevent)
            {
                okOperation();
            }
        });
        // Only validateEntries turns this on, so the OK path cannot start a save with a blank
        // name.
        okButton.setEnabled(false);
        buttonPanel.add("left", okButton);

        cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        buttonPanel.add("right", cancelButton);
        this.getContentPane().add("bottom.bind", buttonPanel);
    }// end createDialog

    private void okOperation()
    {
        // The dialog is disposed first, and the queued operation still reads the name,
        // description, type and radio buttons from these components when it runs, so it depends on
        // them keeping their values after dispose.
        disposeDialog();
        startSCOSaveOperation((IMANSession) app.getSession());
    }

    /**
     * Start sco save operation.
     * 
     * @param session
     *            the session
     */
    public void startSCOSaveOperation(IMANSession session)
    {

        SCOSaveOperation operation = new SCOSaveOperation(session);
        // Stored before queuing so getSCOSaveOperation can return this operation.
        startedSCOSaveOperation = operation;
        session.queueOperation(operation);
    }

    /**
     * Gets the sCO save operation.
     * 
     * @return com.velnerix.iman.designcontext.
     *         SaveRDVStructureContextObjectDialog.SCOSaveOperation
     */
    public SCOSaveOperation getSCOSaveOperation()
    {
        return startedSCOSaveOperation;
    }

    /**
     * Enables the OK button only while a non-blank name is entered.
     */
    private void validateEntries()
    {
        if (isValidString(contextObjectName.getText()))
        {
            okButton.setEnabled(true);
        }
        else
        {
            okButton.setEnabled(false);
        }
    }

    /**
     * Checks if is valid string.
     * 
     * @param text
     *            the text
     * @return boolean
     */
    protected boolean isValidString(String text)
    {
        // Null gives false; "   " trims to empty and gives false; " A1 " trims to "A1" and gives
        // true.
        boolean result = false;
        String trimmed = null;

        if (text != null)
        {
            trimmed = text.trim();
        }

        if ((trimmed != null) && (trimmed.length() > 0))
        {
            result = true;
        }

        return result;
    }

    /**
     * May return an object saved by another instance of this dialog, because the field is static;
     * null if nothing has been saved yet.
     */
    public IMANComponentStructureContext getStructureContextObject()
    {
        return latestSCO;
    }

    /**
     * This Class runs the SCO Save operation.
     * 
     */
    private class SCOSaveOperation extends AbstractAIFOperation implements
            ClipboardOwner
    {
        private IMANSession session;

        /**
         * Instantiates a new sCO save operation.
         * 
         * @param imansession
         *            the session
         */
        public SCOSaveOperation(IMANSession imansession)
        {
            this.session = imansession;
        }

        /**
         * Contains the actual save task to be performed.
         */
        public void executeOperation()
        {
            // The wait cursor and status are set up front; both exit paths below restore the
            // default cursor and the ready status.
            SaveRDVStructureContextObjectDialog.this
                    .setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            session.setStatus(reg.getString("savingSCObject",
                    "Saving Structure Context Object..."));

            // Any exception from the create step, not only IMANException, lands here: an error box
            // is shown and the method returns before the success message.
            try
            {
                saveContextObject(app);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                String errorMessage = reg.getString(
                        "saveStructureContextObjectFailed",
                        "Save Structure Context Object Failed");

                MessageBox.post(desktop, errorMessage, reg
                        .getString(
                                "com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE",
                                "DesignContext Application")
                        + ":"
                        + reg.getString("saveStructureContextObjectTitle",
                                "Save RDV Structure Context Object"),
                        MessageBox.ERROR);
                session.setReadyStatus();
                SaveRDVStructureContextObjectDialog.this.setCursor(Cursor
                        .getDefaultCursor());
                return;
            }

            String successMessage = reg.getString(
                    "saveStructureContextObjectSuccessful",
                    "Structure Context Object");
            // With both radio buttons on, the name is followed by "successfully saved", a newline,
            // then the Newstuff phrase and the clipboard phrase in that order; with only one on,
            // only that phrase is added.
            String saveMessage = successMessage + "  "
                    + contextObjectName.getText()
                    + "  successfully saved \n";

            if (newstuffRadioButton.isSelected())
            {
                saveMessage = saveMessage + " in Newstuff Folder";
            }
            if (clipboardRadioButton.isSelected())
            {
                saveMessage = saveMessage + " and pasted to Cilpboard";
            }

            MessageBox.post(desktop, saveMessage, reg.getString(
                    "com.velnerix.iman.designcontext.contextobject.DesignContextApplication.TITLE",
                    "DesignContext Application")
                    + ":"
                    + reg.getString("saveStructureContextObjectTitle",
                            "Save RDV Structure Context Object"),
                    MessageBox.INFORMATION);

            session.setReadyStatus();
            SaveRDVStructureContextObjectDialog.this.setCursor(Cursor
                    .getDefaultCursor());
        }

        /**
         * Save Structure Context results as new object.
         * 
         * @param aifapp
         *            the application holding the context object contents
         */
        private void saveContextObject(DesignContextApplication aifapp)
                throws IMANException
        {
            // The name and description are passed as typed, untrimmed, so leading or trailing
            // spaces in the name reach the created object.
            createStructCntxtObj(aifapp.getStructureContextObjectContents(),
                    typeComboBox.getSelectedItem().toString(),
                    contextObjectName.getText(), contextObjectDesc.getText());
        }

        /**
         * Creates the struct cntxt obj.
         * 
         * @param storageobject
         *            the object
         * @param objType
         *            the object type
         * @param objName
         *            the object name
         * @param desc
         *            the description
         * @throws IMANException
         *             the iMAN exception
         */
        private void createStructCntxtObj(
                StructureContextObjectStorageObject storageobject,
                String objType, String objName, String desc)
                throws IMANException
        {
            // Each array is passed with its count, and a null array counts as 0; for example, null
            // work parts with three target lines give i = 0 and j = 3.
            int i = (storageobject.getWorkParts() == null) ? 0 : storageobject
                    .getWorkParts().length;
            int j = (storageobject.getTargetBOMLines() == null) ? 0
                    : storageobject.getTargetBOMLines().length;
            int k = (storageobject.getBackgroundBOMLines() == null) ? 0
                    : storageobject.getBackgroundBOMLines().length;
            IMANComponentStructureContext sco = session.getRDVService()
                    .createStructureContextObject(objType, objName, desc,
                            storageobject.getProductItemRevision(),
                            storageobject.getRevisionRule(),
                            storageobject.getVariantRule(), i,
                            storageobject.getWorkParts(), j,
                            storageobject.getTargetBOMLines(), k,
                            storageobject.getBackgroundBOMLines(),
                            storageobject.getTargetSearchCriteriaGrouping(),
                            storageobject.getBackgroundSearchCriteriaGrouping());

            // Store the result in Newstuff folder :
            if (newstuffRadioButton.isSelected())
            {
                // Adds the new object to the "contents" relation of the user's Newstuff folder.
                session.getUser().getNewStuffFolder().add("contents", sco);
            }

            // Paste this SCO to the ClipBoard
            if (clipboardRadioButton.isSelected())
            {
                // The object goes onto the portal clipboard as a one-element Vector, with this
                // operation registered as the clipboard owner.
                Vector<IMANComponent> scoToCopy = new Vector<IMANComponent>();
                scoToCopy.addElement(sco);
                aifClipboard = AIFPortal.getClipboard();
                AIFTransferable transferable = new AIFTransferable(scoToCopy);
                aifClipboard.setContents(transferable, this);
            }

            // If exactly one engineering change revision is active, relate
            // the new SCO to it
            if (app.getActiveEngineeringChangeRevisions() != null
                    && app.getActiveEngineeringChangeRevisions().length == 1)
            {
                // The relation name comes from a preference and defaults to IMAN_reference.
                String pseudoFolderName = rdvUtil
                        .getPreferenceString(
                                "DesignContextRDVContextObjectAddToECObjectPseudoFolderPreference",
                                "IMAN_reference");
                IMANComponent[] relatedComponents =
                    new IMANComponent[]
                { sco };
                app.getActiveEngineeringChangeRevisions()[0].setRelated(
                        pseudoFolderName, relatedComponents);
            }

            // Reached only if creation, filing, clipboard and change-revision steps all succeed;
            // an exception in any of them leaves the previous value.
            latestSCO = sco;

            int processedObjectCount = 0;
            // this will create a Clearance Analysis Form if needed
            boolean bDumpPropertiesToForm = new DesignContextLaunchClearanceDBAction(
                    app, "CREATE").createFormValue();
            // The form type name is read from the registry and falls back to the key text itself.
            String strDefaultClearanceStudyFormTypeName = reg
                    .getString("RDVClearanceAnalysisFormType",
                            "RDVClearanceAnalysisFormType");
            IMANComponentForm createdForm = null;

            // createForm reports its own failures and returns null, so a failed form leaves the
            // saved object in place without a form relation instead of failing the save.
            if (sco != null && bDumpPropertiesToForm == true)
            {
                createdForm = createForm(objName, desc,
                        strDefaultClearanceStudyFormTypeName);
                if (createdForm != null)
                {
                    IMANComponent[] relatedComponents =
                        new IMANComponent[]
                    { createdForm };
                    sco.setRelated("IMAN_reference",
                            relatedComponents);
                }
            }// if bDumpPropertiesToForm
        }// createStructCntxtObj

        /**
         * Empty: nothing is done when other content replaces this object on the clipboard.
         */
        @Override
        public void lostOwnership(Clipboard clipboard, Transferable contents)
        {

        }

    }// SCOSaveOperation

    /**
     * Creates a form of the given type through the session's generic "Form" type component. On
     * IMANException it shows an error dialog and posts the exception when a desktop exists, or
     * prints the message to standard output otherwise, and then returns null.
     */
    private IMANComponentForm createForm(String name, String description,
            String formType)
    {
        IMANComponentForm form = null;

        try
        {
            IMANSession session = (IMANSession) this.app.getSession();
            IMANComponentFormType typeComponent = (IMANComponentFormType) session
                    .getTypeComponent("Form");
            session.setStatus(reg.getString("creatingNewForm") + " " + name
                    + "  ...");
            form = typeComponent.create(name, description, formType);
        }
        catch (IMANException e)
        {
            String errMsg = reg.getString("failToCreate") + " " + name + " - "
                    + e.toString();
            if (this.app.getDesktop() != null)
            {
                new MessageBox(this.app.getDesktop(), errMsg, null,
                        reg.getString("error.TITLE"), MessageBox.ERROR, true)
                        .setVisible(true);

                MessageBox.post(e);
            }
            else
            {
                System.out.println(errMsg);
            }
        }
        return form;
    }

}
