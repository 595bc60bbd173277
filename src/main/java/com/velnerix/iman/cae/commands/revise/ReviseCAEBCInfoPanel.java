package com.velnerix.iman.cae.commands.revise;

import com.velnerix.iman.cae.commands.CAEeIntQryDialog;
import com.velnerix.iman.cae.commands.InterfaceCAEeIntDlgCallback;
import com.velnerix.iman.commands.revise.ReviseItemInfoPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentCAEBCItemRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * the left panel of ReviseCAEPanel in Revise CAE CAE BC wizard.
 */
public class ReviseCAEBCInfoPanel extends ReviseItemInfoPanel
    implements InterfaceCAEeIntDlgCallback
{
    protected IMANComponentItem oldItemComp = null;
    protected ReviseCAEPanel revisePanel;

    // vault mode componenets
    protected JLabel vaultModeLabel;
    protected LOVUIComponent vaultModeComboBox;

    // eint components
    protected JLabel eintFormTypeLabel;

    protected JLabel linkPathLabel;
    protected iTextField linkPathTextField;
    protected JButton browseButton;

    // eInt query button and eInt query dialog
    protected JButton eintQryButton;
    protected CAEeIntQryDialog qryDlg;

    // variables used to pass form type and criteria info from eInt dialog to this panel
    protected String selectedFormTypeName = null;
    protected String[] criteriaNames = null;
    protected String[] criteriaValues = null;
    private boolean bInitialized = false;

    /**
     * Constructs a new instance of this class with specified parent
     * frame and ReviseCAEPanel.
     *
     * @param  parentFrame the parent frame of this class
     * @param  session the Session of this class
     * @param  revisePanel the ReviseCAEPanel which this class belongs to
     */
    public ReviseCAEBCInfoPanel(Frame parentFrame, IMANSession session,
        ReviseCAEPanel revisePanel)
    {
        super(parentFrame, session, revisePanel);
        this.revisePanel = revisePanel;

        // This starts disabled to match the key listener below. The listener re-enables it only
        // when the revision text is blank.
        assignButton.setEnabled(false);

        // Build the additional property components.
        myInitPanel();
        revTextField.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyReleased(KeyEvent event)
                {
                    // Assign is offered only while the revision field is blank. Typing any
                    // revision text disables it again.
                    if (getItemRev().trim().length() == 0)
                    {
                        assignButton.setEnabled(true);
                    }
                    else
                    {
                        assignButton.setEnabled(false);
                    }
                }
            });
        bInitialized = true;
    }

    /** Initializes the panel area with properties. */
    public void myInitPanel()
    {
        String serverEncoding = IMANSession.getServerEncodingName(session);
        Registry r = Registry.getRegistry(this);

        // vault mode components
        vaultModeLabel = new JLabel(r.getString("vaultMode"));

        vaultModeComboBox = new LOVUIComponent(session, "CAE BC vault mode", null, -1,
                true);
        // Direct is the initial mode. For it, the eInt button, link path field and browse button
        // all end up disabled in isPerformable.
        vaultModeComboBox.setText("Direct");

        // eInt components
        eintFormTypeLabel = new JLabel(r.getString("eIntFormType"));

        // One query dialog is created per panel, with this panel as its callback. Its Done action
        // lands in callbackWheneIntDlgDone.
        qryDlg = new CAEeIntQryDialog(parentFrame, session, this);

        eintQryButton = new JButton(r.getImageIcon("eintQryButton.ICON"));
        eintQryButton.setToolTipText(r.getString("eintQryButton.TIP"));
        eintQryButton.setMargin(new Insets(0, 0, 0, 0));
        // The registry mnemonic string must not be empty, or charAt(0) throws while the panel is
        // built.
        eintQryButton.setMnemonic(r.getString("eintQryButton.MNEMONIC")
                                   .charAt(0));
        eintQryButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    qryDlg.setDialogVisible();
                }
            });

        // External Link components
        linkPathLabel = new JLabel(r.getString("linkPath"));

        /** used to filter the input to be 32bytes **/
        FilterDocument fd = new FilterDocument(32, serverEncoding);

        // The filter caps the link path at 32 bytes as measured in the server's encoding.
        // Multi-byte characters therefore use more of the limit than single-byte ones.
        linkPathTextField = new iTextField(fd, "", 20, 240, false, null);

        // One chooser is built and reused, so it keeps its current directory between openings of
        // the browse dialog.
        final JFileChooser chooserDialog = new JFileChooser();
        chooserDialog.setApproveButtonText(r.getString(
                "fileChooserConfirmButton"));
        chooserDialog.setDialogTitle(r.getString("fileChooser.TITLE"));

        // currently don't support multiple file or dir selection
        browseButton = new JButton(r.getImageIcon("browse.ICON"));
        browseButton.setToolTipText(r.getString("browse.TIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setMnemonic(r.getString("browse.MNEMONIC").charAt(0));
        browseButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    int result = chooserDialog.showOpenDialog(parentFrame);

                    // Only an approved selection gets past this test. Cancel and error both leave
                    // the text field unchanged.
                    if ((result != JFileChooser.CANCEL_OPTION)
                            && (result != JFileChooser.ERROR_OPTION))
                    {
                        String path = chooserDialog.getSelectedFile()
                                                   .getPath();
                        linkPathTextField.setText(path);
                    }
                }
            });

        // Add the above elements to the panel.
        otherPropertyPanel.add("3.1.right.top", vaultModeLabel);
        otherPropertyPanel.add("3.2", vaultModeComboBox);

        otherPropertyPanel.add("4.1.right.top", eintFormTypeLabel);
        otherPropertyPanel.add("4.2.right.center", eintQryButton);

        otherPropertyPanel.add("5.1.right.top", linkPathLabel);
        otherPropertyPanel.add("5.2.center.center.resizable.resizable",
            linkPathTextField);
        otherPropertyPanel.add("5.3.right.center", browseButton);
    }

    /**
    * This method returns true is the panel is performable otherwise false.
    * @return true is the panel is performable otherwise false
    */
    @Override
    public boolean isPerformable()
    {
        int iID = getItemID()
                      .trim()
                      .length();
        int iRev = getItemRev()
                       .trim()
                       .length();
        int iItmName = getItemName()
                           .trim()
                           .length();

        // based on vault mode maintain the availability of comp.
        if (vaultModeComboBox.getText() != null)
        {
            // enable eintQryButton only for eInt vault mode
            if (vaultModeComboBox.getText()
                                     .equalsIgnoreCase("eInt"))
            {
                eintQryButton.setEnabled(true);
            }
            else
            {
                eintQryButton.setEnabled(false);
            }

            // if External Link or File vault mode is chosen enable linkPathTextField
            if (vaultModeComboBox.getText()
                                     .equalsIgnoreCase("File")
                    || vaultModeComboBox.getText()
                                            .equalsIgnoreCase("External link"))
            {
                linkPathTextField.setEnabled(true);
            }
            else
            {
                linkPathTextField.setEnabled(false);
            }

            // browseButton is only enabled for File vault mode
            if (vaultModeComboBox.getText()
                                     .equalsIgnoreCase("File"))
            {
                browseButton.setEnabled(true);
            }
            else
            {
                browseButton.setEnabled(false);
            }

            // if all properties are present, make the NEXT button enabled
            if ((iID > 0) && (iRev > 0) && (iItmName > 0))
            {
                // The Next button is switched on only while the wizard is on the item-info step.
                // The disabling calls inside the vault-mode checks below ignore the step.
                if (controlWizardPanel.step == revisePanel.getItemInfoStep())
                {
                    controlWizardPanel.getNextButton()
                                          .setEnabled(true);
                }

                String vaultMode = vaultModeComboBox.getText();

                // This returns true only when id, revision and name are non-blank, the vault mode
                // is non-blank, and the field that mode requires is filled. eInt needs a form
                // type; File and External link need a link path. Any other mode, such as the
                // default Direct, needs nothing extra. Mode names are compared without regard to
                // case.
                if ((vaultMode != null)
                        && (vaultMode.trim()
                                         .length() > 0))
                {
                    // validate supporting ui's
                    // for eInt vault mode, form type must be selected
                    if (vaultMode.equalsIgnoreCase("eInt"))
                    {
                        String formType = getEintFormType();

                        if ((formType == null)
                                || (formType.trim()
                                                .length() <= 0))
                        {
                            controlWizardPanel.getNextButton()
                                                  .setEnabled(false);

                            return false;
                        }
                    }

                    // for file or external link mode, link path should be entered
                    else if (vaultMode.equalsIgnoreCase("File"))
                    {
                        String linkPath = getLinkPath();

                        if ((linkPath == null) || (linkPath.trim().length() <= 0))
                        {
                            controlWizardPanel.getNextButton()
                                                  .setEnabled(false);

                            return false;
                        }
                    }
                    else if (vaultMode.equalsIgnoreCase("External link"))
                    {
                        String linkPath = getLinkPath();

                        if ((linkPath == null) || (linkPath.trim().length() <= 0))
                        {
                            controlWizardPanel.getNextButton()
                                                  .setEnabled(false);

                            return false;
                        }
                    }

                    return true;
                }
                else
                {
                    controlWizardPanel.getNextButton()
                                          .setEnabled(false);
                }
            }
            else
            {
                if (controlWizardPanel.step == revisePanel.getItemInfoStep())
                {
                    controlWizardPanel.getNextButton()
                                          .setEnabled(false);
                }
            }
        }

        // This is also reached when the vault mode text is null. In that case no component's
        // enabled state was touched at all.
        return false;
    }

    /**
     * Synchronize item type related properties.
     * This call will override superclass method, filling the fields
     * from the revision being revised.
     */
    @Override
    public void itemTypeSelected()
    {
        // The override does nothing until the constructor has finished. This class's field
        // initializers and constructor body run only after the superclass constructor returns, so
        // an earlier call would find vaultModeComboBox, qryDlg and the other components still
        // null.
        if (!bInitialized)
        {
            return;
        }

        super.itemTypeSelected();

        // Get properties from old CAEBCItemRevision

        /**
        * Check the property rule of all the fields
        */
        try
        {
            IMANComponentItemRevision oldRevision = (IMANComponentItemRevision) revisePanel.dialog.pasteTargets[0];
            oldItemComp = oldRevision.getItem();
            String itemID = oldItemComp.getProperty("item_id");
            String itemName = oldItemComp.getProperty("object_name");

            // Only IMANException is caught. The same target must also be a CAE BC item revision,
            // otherwise the cast throws out of this method. Fields set before a failing property
            // read keep their new values.
            IMANComponentCAEBCItemRevision caeBC = (IMANComponentCAEBCItemRevision) revisePanel.dialog.pasteTargets[0];

            // vault mode
            String vaultMode = caeBC.getProperty("vault_mode");
            vaultModeComboBox.setText(vaultMode);

            // if vault mode is eInt, set form type and query criteria
            if (vaultMode.equalsIgnoreCase("eInt"))
            {
                String formType = caeBC.getProperty("eint_form_type");

                // The form type and criteria fields are set here from the old revision. They are
                // replaced when the eInt dialog reports Done through callbackWheneIntDlgDone.
                selectedFormTypeName = formType;
                criteriaNames = caeBC.getIMANProperty("criteria_names")
                                               .getStringValueArray();
                criteriaValues = caeBC.getIMANProperty("criteria_values")
                                                 .getStringValueArray();

                // set form type and criteria info in eInt dialog
                qryDlg.setFormTypeAndCriteria(formType, criteriaNames,
                    criteriaValues);
            }
            // otherwise remove any values which may have been set in eInt dialog
            else
            {
                // clear form types and criteria
                criteriaNames = new String[0];
                criteriaValues = new String[0];
            }

            // link path
            String linkPath = caeBC.getProperty("link_path");
            linkPathTextField.setText(linkPath);

            String itemDesc = caeBC.getProperty("object_desc");
            String uomTag = caeBC.getProperty("uom_tag");

            // update main dialog components
            JComponent field = getNameField();

            if (field instanceof iTextField)
            {
                nameTextField.setText(itemName);
            }
            else
            {
                nameLOVUI.setSelectedValue(itemName);
            }

            descTextArea.setText(itemDesc);

            /*
             * Call the api and get the initial values for the properties from the server
             */
            String[] checkProps = { "object_name", "object_desc" };
            // The result follows the order of checkProps: index 0 is object_name and index 1 is
            // object_desc. Server initial values are used only where the old revision's value is
            // an empty string.
            String[] initValArray = PropRuleInfo.checkInitValuePropertyRule(session,
                    caeBC.getType(), checkProps);

            /**
            * Modify the fields based on the information received from the server
            * for the initial value
            */
            if (itemName.equals("") && (initValArray[0] != null))
            {
                if (field instanceof iTextField)
                {
                    nameTextField.setText(initValArray[0]);
                }
                else
                {
                    nameLOVUI.setSelectedValue(initValArray[0]);
                }
            }

            if (itemDesc.equals("") && (initValArray[1] != null))
            {
                descTextArea.setText(initValArray[1]);
            }

            // The unit of measure is copied from the old revision and then locked, so it cannot be
            // changed when revising.
            uomLovComboBox.setSelectedValue(uomTag);

            // first disable uomLovComboBox
            uomLovComboBox.setEnabled(false);

            // The item id comes from the existing item and is locked against both editing and
            // focus.
            idTextField.setText(itemID);

            // the id field is not editable when revising
            idTextField.setEditable(false);
            idTextField.setEnabled(false);
        }
        catch (IMANException e)
        {
            // report property read errors
            MessageBox.post(parentFrame, e);
        }
    }

    /**
     * Return the vault mode text as selected in the combo box lov.
     */
    public String getVaultModeComp()
    {
        return vaultModeComboBox.getText();
    }

    /**
     * Return the eint form type.
     */
    public String getEintFormType()
    {
        return selectedFormTypeName;
    }

    /**
     * Return the eint query criteria names.
     */
    public String[] getEintCriteriaNames()
    {
        // Never returns null: a missing array is replaced once by an empty one. Callers get the
        // field's own array.
        if (criteriaNames == null)
        {
            criteriaNames = new String[0];
        }

        return criteriaNames;
    }

    /**
     * Return the eint query criteria values.
     */
    public String[] getEintCriteriaValues()
    {
        if (criteriaValues == null)
        {
            criteriaValues = new String[0];
        }

        return criteriaValues;
    }

    /**
     * Return the link path text.
     */
    public String getLinkPath()
    {
        return linkPathTextField.getText();
    }

    /**
    * Called when the 'Done' button is clicked on the eInt query dialog.
    * This method collects up the selected values from the dialog and saves them.
    */
    public void callbackWheneIntDlgDone()
    {
        // get user input from eInt dialog
        Vector names = new Vector();
        Vector values = new Vector();

        // The dialog fills names and values and returns the chosen form type. The form type is
        // overwritten even when it comes back null.
        selectedFormTypeName = qryDlg.getSelectedeIntQuery(names, values);

        // format the names and values
        // An empty vector gives an empty array, so no earlier criteria stay.
        criteriaNames = (String[]) names.toArray(new String[names.size()]);

        criteriaValues = (String[]) values.toArray(new String[values.size()]);
    }
}
