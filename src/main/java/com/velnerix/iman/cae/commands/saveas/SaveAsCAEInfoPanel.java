/*
 * Adds CAE vault settings to the item-info step of the save-as wizard: a vault-mode list, a button
 * that opens an eInt query dialog, and a link-path field with a file browser. itemTypeSelected
 * copies the source revision's vault mode, eInt form type, criteria and link path into these
 * widgets and fields. The query dialog reports a new choice through callbackWheneIntDlgDone, which
 * replaces the form type and criteria. isPerformable enables widgets to match the chosen mode and
 * decides whether the wizard's Next button is usable. SaveAsCAEItemRevOperation reads the getters
 * after the new item exists and writes their values onto its latest revision.
 */
package com.velnerix.iman.cae.commands.saveas;

import com.velnerix.iman.cae.commands.CAEeIntQryDialog;
import com.velnerix.iman.cae.commands.InterfaceCAEeIntDlgCallback;
import com.velnerix.iman.commands.saveas.SaveAsItemInfoPanel;
import com.velnerix.iman.commands.saveas.SaveAsItemRevPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentCAEBCItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAELoadItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class SaveAsCAEInfoPanel extends SaveAsItemInfoPanel implements InterfaceCAEeIntDlgCallback {

    protected JLabel vaultModeLabel;
    protected LOVUIComponent vaultModeComboBox;
    protected JLabel eIntFormTypeLabel;
    protected JLabel linkPathLabel;
    protected iTextField linkPathTextField;
    protected JButton browseButton;
    protected JButton eintQryButton;
    protected CAEeIntQryDialog qryDlg;
    /**
     * Filled from the source revision when its mode is eInt, or by the query dialog callback;
     * while it is null, isPerformable rejects eInt mode.
     */
    protected String selectedFormTypeName = null;
    /**
     * Criteria names and values are held as two separate arrays; each is null until set, and its
     * getter swaps null for an empty array.
     */
    protected String[] criteriaNames = null;
    protected String[] criteriaValues = null;
    /**
     * Stays false until the constructor ends; while it is false, itemTypeSelected calls
     * myInitPanel first so the widgets exist before it fills them.
     */
    private boolean isInited;

    public SaveAsCAEInfoPanel(Frame pFrame, IMANSession pSession, SaveAsCAEPanel pCAEPanel) {
        super(pFrame, pSession, pCAEPanel);

        isInited = false;
        // saveAsPanel must be set before myInitPanel runs, because that method picks the
        // vault-mode list from the panel's itemString.
        saveAsPanel = pCAEPanel;
        myInitPanel();

        // Assign starts disabled, and the listener enables it only while the trimmed revision text
        // is empty; for example, "  " enables it and "A" disables it.
        assignButton.setEnabled(false);
        revTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (getItemRev().trim().length() == 0) {
                    assignButton.setEnabled(true);
                } else {
                    assignButton.setEnabled(false);
                }
            }
        });
        isInited = true;
    }

    /**
     * Each call creates new widgets and a new query dialog and adds them to otherPropertyPanel
     * again, replacing the fields this class reads.
     */
    public void myInitPanel() {
        String serverEncoding = IMANSession.getServerEncodingName(session);
        Registry reg = Registry.getRegistry(this);

        vaultModeLabel = new JLabel(reg.getString("vaultMode"));

        // The list is created only when saveAsPanel is set. An itemString of "CAEBCItem" picks the
        // BC vault-mode list, any other value the Load list, and either starts at "Direct".
        if (saveAsPanel != null) {
            if (((SaveAsCAEPanel) saveAsPanel).itemString.equals("CAEBCItem")) {
                vaultModeComboBox = new LOVUIComponent(session, "CAE BC vault mode", null, -1, true);
            } else {
                vaultModeComboBox = new LOVUIComponent(session, "CAE Load vault mode", null, -1, true);
            }
            vaultModeComboBox.setText("Direct");
        }

        eIntFormTypeLabel = new JLabel(reg.getString("eIntFormType"));
        // The panel passes itself as the callback, so the dialog can report a finished query to
        // callbackWheneIntDlgDone.
        qryDlg = new CAEeIntQryDialog(parentFrame, session, this);

        eintQryButton = new JButton(reg.getImageIcon("eintQryButton.ICON"));
        eintQryButton.setToolTipText(reg.getString("eintQryButton.TIP"));
        eintQryButton.setMargin(new Insets(0, 0, 0, 0));
        eintQryButton.setMnemonic(
                reg.getString("eintQryButton.MNEMONIC").charAt(0));
        eintQryButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        qryDlg.setDialogVisible();
                    }
                });

        linkPathLabel = new JLabel(reg.getString("linkPath"));

        FilterDocument fDoc = new FilterDocument(32, serverEncoding);
        linkPathTextField = new iTextField(fDoc, "", 20, 240, false, null);

        final JFileChooser chooserDialog = new JFileChooser();
        chooserDialog.setApproveButtonText(reg.getString("fileChooserConfirmButton"));
        chooserDialog.setDialogTitle(reg.getString("fileChooser.TITLE"));

        browseButton = new JButton(reg.getImageIcon("browse.ICON"));
        browseButton.setToolTipText(reg.getString("browse.TIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setMnemonic(
                reg.getString("browse.MNEMONIC").charAt(0));
        browseButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        int result = chooserDialog.showOpenDialog(parentFrame);
                        // Cancel or an error leaves the field as it was; only an approved choice
                        // writes the file's full path into it.
                        if (result == JFileChooser.CANCEL_OPTION || result == JFileChooser.ERROR_OPTION) {
                            return;
                        }

                        String fileName = chooserDialog.getSelectedFile().getPath();
                        linkPathTextField.setText(fileName);
                    }
                });

        otherPropertyPanel.add("3.1.right.top", vaultModeLabel);
        otherPropertyPanel.add("3.2", vaultModeComboBox);

        otherPropertyPanel.add("4.1.right.top", eIntFormTypeLabel);
        otherPropertyPanel.add("4.2.right.center", eintQryButton);

        otherPropertyPanel.add("5.1.right.top", linkPathLabel);
        otherPropertyPanel.add("5.2.center.center.resizable.resizable", linkPathTextField);
        otherPropertyPanel.add("5.3.right.center", browseButton);
    }

    @Override
    public boolean isPerformable() {
        int idLen;
        int nameLen;
        int revLen;

        idLen = getItemID().trim().length();
        revLen = getItemRev().trim().length();
        nameLen = getItemName().trim().length();

        // eInt enables the query button, File and External link enable the path field, and only
        // File enables browse; all comparisons ignore case, and a null mode disables all three.
        if (vaultModeComboBox.getText() != null) {
            if (vaultModeComboBox.getText().equalsIgnoreCase("eInt")) {
                eintQryButton.setEnabled(true);
            } else {
                eintQryButton.setEnabled(false);
            }
            if (vaultModeComboBox.getText().equalsIgnoreCase("File")
                    || vaultModeComboBox.getText().equalsIgnoreCase("External link")) {
                linkPathTextField.setEnabled(true);
            } else {
                linkPathTextField.setEnabled(false);
            }
            if (vaultModeComboBox.getText().equalsIgnoreCase("File")) {
                browseButton.setEnabled(true);
            } else {
                browseButton.setEnabled(false);
            }
        } else {
            eintQryButton.setEnabled(false);
            linkPathTextField.setEnabled(false);
            browseButton.setEnabled(false);
        }

        // ID, revision and name must all be non-blank. Next is changed here only while the wizard
        // is on the item-info step, and any blank field returns false whatever the mode.
        if (idLen > 0 && revLen > 0 && nameLen > 0) {
            if (controlWizardPanel.step == saveAsPanel.getItemInfoStep()) {
                controlWizardPanel.getNextButton().setEnabled(true);
            }
        } else {
            if (controlWizardPanel.step == saveAsPanel.getItemInfoStep()) {
                controlWizardPanel.getNextButton().setEnabled(false);
            }
            return false;
        }

        String vaultMode = vaultModeComboBox.getText();

        // A blank mode fails. eInt also needs a form type, and File and External link need a link
        // path; Direct and any other mode need nothing more. For example, mode "File" with path "
        // " disables Next and returns false.
        if (vaultMode == null
                || vaultMode.trim().length() <= 0
                || (vaultMode.equalsIgnoreCase("eInt")
                && (getEintFormType() == null || getEintFormType().trim().length() <= 0))
                || (vaultMode.equalsIgnoreCase("File")
                && (getLinkPath() == null || getLinkPath().trim().length() <= 0))
                || (vaultMode.equalsIgnoreCase("External link")
                && (getLinkPath() == null || getLinkPath().trim().length() <= 0))) {
            controlWizardPanel.getNextButton().setEnabled(false);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void itemTypeSelected() {
        String vaultMode;
        String formTypeName;
        String linkPath;
        String[] local_criteriaNames;
        String[] local_criteriaValues;
        if (!isInited) {
            myInitPanel();
        }
        // Runs after the widgets are sure to exist, so the base class and the code below can fill
        // them.
        super.itemTypeSelected();

        try {
            // The source is the first paste target. Its item's object_type picks the revision
            // class: "CAEBCItem" reads it as a BC revision, anything else as a Load revision.
            oldItemRevComp = ((IMANComponentItemRevision) saveAsPanel.dialog.pasteTargets[0]).getItem();
            vaultMode = null;
            formTypeName = null;
            linkPath = null;
            local_criteriaNames = null;
            local_criteriaValues = null;
            String itemType = oldItemRevComp.getProperty("object_type");
            if (itemType.equals("CAEBCItem")) {
                IMANComponentCAEBCItemRevision compCAEBCItemRevision = (IMANComponentCAEBCItemRevision) saveAsPanel.dialog.pasteTargets[0];
                vaultMode = compCAEBCItemRevision.getProperty("vault_mode");
                formTypeName = compCAEBCItemRevision.getProperty("eint_form_type");
                linkPath = compCAEBCItemRevision.getProperty("link_path");
                local_criteriaNames = compCAEBCItemRevision.getIMANProperty("criteria_names").getStringValueArray();
                local_criteriaValues = compCAEBCItemRevision.getIMANProperty("criteria_values").getStringValueArray();
            } else {
                IMANComponentCAELoadItemRevision compCAEtLoadItemRevision = (IMANComponentCAELoadItemRevision) saveAsPanel.dialog.pasteTargets[0];
                vaultMode = compCAEtLoadItemRevision.getProperty("vault_mode");
                formTypeName = compCAEtLoadItemRevision.getProperty("eint_form_type");
                linkPath = compCAEtLoadItemRevision.getProperty("link_path");
                local_criteriaNames = compCAEtLoadItemRevision.getIMANProperty("criteria_names").getStringValueArray();
                local_criteriaValues = compCAEtLoadItemRevision.getIMANProperty("criteria_values").getStringValueArray();
            }  // end else

            vaultModeComboBox.setText(vaultMode);

            // For "eInt" the source form type and criteria go to this panel and to the query
            // dialog; callbackWheneIntDlgDone replaces them. Other modes reset the criteria to
            // empty arrays.
            if (vaultMode.equalsIgnoreCase("eInt")) {
                qryDlg.setFormTypeAndCriteria(formTypeName, local_criteriaNames, local_criteriaValues);
                selectedFormTypeName = formTypeName;
                criteriaNames = local_criteriaNames;
                criteriaValues = local_criteriaValues;
            } else {
                criteriaNames = new String[0];
                criteriaValues = new String[0];
            }

            // The link path is copied whatever the mode, so a Direct source still shows its stored
            // path, though the field stays disabled.
            linkPathTextField.setText(linkPath);

            // The item's object_name fills the name field, or the name list when the name field is
            // not an iTextField. Description and unit of measure also come from the item, not the
            // revision.
            String id = oldItemRevComp.getProperty("object_name");
            String desc = oldItemRevComp.getProperty("object_desc");
            String uom = oldItemRevComp.getProperty("uom_tag");
            if (this.getNameField() instanceof iTextField) {
                nameTextField.setText(id);
            } else {
                nameLOVUI.setSelectedValue(id);
            }
            descTextArea.setText(desc);
            uomLovComboBox.setSelectedValue(uom);

            // The unit of measure keeps the source's value and cannot be changed in the copy.
            uomLovComboBox.setEnabled(false);

        } catch (IMANException cae) {
            // The error is shown and the method goes on, so fields already copied stay filled.
            MessageBox.post(parentFrame, cae);
        }
        // Called after both success and failure, so automatic ID assignment always gets its
        // chance.
        autoAssign();
    }

    /**
     * @return the vaultModeComp
     */
    public String getVaultModeComp() {
        // Returns the list's current text, which isPerformable treats as missing when it is null
        // or blank.
        return vaultModeComboBox.getText();
    }

    /**
     * @return the eintFormType
     */
    public String getEintFormType() {
        return selectedFormTypeName;
    }

    /**
     * @return the eintCriteriaNames
     */
    public String[] getEintCriteriaNames() {
        // Never returns null. Once set empty, the same empty array is returned on later calls.
        if (criteriaNames == null) {
            criteriaNames = new String[0];
        }
        return criteriaNames;
    }

    /**
     * @return the criteriaValues
     */
    public String[] getEintCriteriaValues() {
        if (criteriaValues == null) {
            criteriaValues = new String[0];
        }

        return criteriaValues;
    }

    /**
     * @return the linkPath
     */
    public String getLinkPath() {
        return linkPathTextField.getText();
    }

    /* (non-Javadoc)
     * @see com.velnerix.iman.cae.commands.InterfaceCAEeIntDlgCallback#callbackWheneIntDlgDone()
     */
    public void callbackWheneIntDlgDone() {
        Vector<String> local_criteriaNames = new Vector<String>();
        Vector<String> local_criteriaValues = new Vector<String>();
        // The dialog fills the two vectors passed in and returns the form type, which replaces the
        // earlier choice.
        selectedFormTypeName = qryDlg.getSelectedeIntQuery(local_criteriaNames, local_criteriaValues);

        // An empty result resets the arrays to empty, so no criteria from an earlier choice
        // remain.
        criteriaNames = local_criteriaNames.toArray(new String[local_criteriaNames.size()]);
        criteriaValues = local_criteriaValues.toArray(new String[local_criteriaValues.size()]);
    }
}
