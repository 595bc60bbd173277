/*
 * Supplies the form for application interface types used for intermediate data capture, with a
 * name field, a description area and a combo box of export transfer modes. The combo box holds a
 * blank entry followed by one helper object per transfer mode whose direction is 0, and each
 * helper displays the mode name. loadData selects the entry matching the component's export mode,
 * and getExportTransferMode maps the selected helper back to a component through its rule UID.
 * createType creates the type through the AppInterfaceType component, sets the export mode and the
 * IDC flag, and saves. saveType updates the description, renames both the object and its type
 * definition, refreshes components of that type, then sets the export mode.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAITypeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.MessageBox;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * @file IntermediateDataCaptureTypePanel.java
 *
 * This class implements main 'panel' for IMANComponentAITypeType.
 *
 */
public class IntermediateDataCaptureTypePanel extends AbstractTypePanel
{
    private JTextArea descTextArea;
    private JComboBox plmxmlExportComboBox;

    public IntermediateDataCaptureTypePanel(TypesApplicationPanel theAppPanel)
    {
        super(theAppPanel);
        
        // The name field is limited to 32 characters and the description to 240, both checked
        // against the server encoding.
        JPanel panel = this.createPanel("IDCType.ICON", null); // $NON-NLS-1$
        String sessionEncoding = IMANSession.getServerEncodingName(this.getSession());
        primaryTextField = this.createTextField(sessionEncoding, 20, 32, true, true);
        descTextArea = this.createTextArea(sessionEncoding, 3, 30, 240, true);
        JScrollPane descScrollPane =  new JScrollPane(descTextArea);
        this.plmxmlExportComboBox = this.createComboBox(true);
        
        panel.add("1.1.right.center", new JLabel(r.getString("IDCTypeName")));   // $NON-NLS-1$
        panel.add("1.2.left.center", primaryTextField);      // $NON-NLS-1$

        panel.add("2.1.right.top", new JLabel(r.getString("IDCTypeDesription")));       // $NON-NLS-1$
        panel.add("2.2.left.center", descScrollPane);

        panel.add("3.1.right.center", new JLabel(r.getString("IDCTransferMode")));      // $NON-NLS-1$
        panel.add("3.2.left.center", this.plmxmlExportComboBox);
        this.plmxmlExportComboBox.addActionListener(new IC_ActionListener());

        // If loading the transfer modes throws, validateFields is skipped and only an error
        // message is shown.
        try {
            loadPLMXMLExportTools();
            validateFields();

        } catch (Exception ex) {
            MessageBox.post(ex);
        }
    }

    private String getDescription() {
        return descTextArea.getText();
    }

    /**
     * Returns null when the blank entry is selected or the helper carries no mode; otherwise the
     * session component manager resolves the mode's rule UID into a component.
     */
    private IMANComponent getExportTransferMode() throws IMANException {

        IMANComponent compTM = null;
        TransferMode tm;

        if (this.plmxmlExportComboBox.getSelectedItem() instanceof IC_TransferModeComboBoxHelper) {
            tm = ((IC_TransferModeComboBoxHelper)this.plmxmlExportComboBox.getSelectedItem()).transferMode;

            if (tm != null) {
                compTM = this.getSession().getIMANComponentManager().
                         getIMANComponentGivenUid(tm.getRuleUid(), IMANComponent.NULLUID);
            }
        }

        return compTM;
    }

    /**
     * Only the description and combo box are toggled here; the rest of the checks belong to the
     * base panel.
     */
    protected boolean validateFields()
    {
        boolean readOnly = appPanel.getReadOnlyFlag();

        descTextArea.setEnabled(!readOnly);
        this.plmxmlExportComboBox.setEnabled(!readOnly);

        return super.validateFields();
    }

    /**
     * The blank first entry has an empty string form, so the requirement fails until a real
     * transfer mode is chosen; for example a mode named "Export" passes with length 6.
     */
    protected boolean areRequiredFieldsSet() {
        return super.areRequiredFieldsSet() &&
               (descTextArea.getText().length() > 0) &&
               (this.plmxmlExportComboBox.getSelectedItem().toString().length() > 0);
    }

    /**
     * Selects the first helper whose transfer mode equals the given component; when none matches,
     * the current selection is left unchanged.
     */
    private void setTMComboBoxSelectedItem(JComboBox comboBox, IMANComponent compTM) {

        for (int i = 0; i < comboBox.getItemCount(); i++) {
            if ((comboBox.getItemAt(i) instanceof IC_TransferModeComboBoxHelper) &&
                (((IC_TransferModeComboBoxHelper)comboBox.getItemAt(i)).transferMode.equals(compTM))) {
                comboBox.setSelectedIndex(i);
                break;
            }
        }
    }

    protected void loadData(IMANComponent component) throws IMANException
    {
        component.refresh();
        IMANComponentAIType type = (IMANComponentAIType) component;

    /*Retrieve the app interface type info and load it into the field components*/

        String name = component.getProperty("name");
        String desc = component.getProperty("desc");

        primaryTextField.setText(name);
        descTextArea.setText(desc);

        IMANComponent compTM = type.getExportTransferMode();
        if (compTM != null) {
            setTMComboBoxSelectedItem(this.plmxmlExportComboBox, compTM);
        } else {
            // Selecting the empty string picks the blank first entry when the type has no export
            // mode.
            this.plmxmlExportComboBox.setSelectedItem("");
        }

        validateFields();
    }

    protected IMANComponent createType() throws IMANException
    {
        IMANComponentAIType newType = null;
        IMANSession session = getSession();

        IMANComponentAITypeType defaultType = (IMANComponentAITypeType)session.getTypeComponent("AppInterfaceType");
        newType = defaultType.create(getName(), this.getDescription());
        newType.setExportTransferMode(this.getExportTransferMode());
        // The IDC flag is set before save so that it is stored together with the new type.
        newType.setIsUsedForIDCFlag(true);

        newType.save();

        return newType;
    }

    /**
     * Save this type given component, session and properties in derived classes.
     * Derived TypePanel objects should extend this routine to save appropriately.
     *
     * @throws IMANException
     */
    protected void saveType(IMANComponent component) throws IMANException
    {
        if ((!(component instanceof IMANComponentAIType)))
        {
            return;
        }

        String name = getName();
        name = name.trim();

        // A blank trimmed name skips every update, including the description and the export mode.
        if ((name != null)  &&
            (name.length() > 0))
        {
            IMANComponentAIType type = (IMANComponentAIType)component;
            // The old name is read before renaming because the type service lookup below must find
            // the type definition under that old name.
            String oldName = component.getProperty("name");

            try {

                type.setDescription(getDescription());          // Always update description even if its unchanged

                /*
                 * Retrieve the session and type service.
                 */
                IMANSession theSession = type.getIMANSession();
                IMANTypeService ts = theSession.getTypeService();

                IMANComponentType typeComponent = ts.getTypeComponent(oldName);
                /*
                 *  Assign new name to object.
                 */
                type.setName(name);
                /*
                 * Assign new name to type definition.
                 */
                typeComponent.setTypeName(name);
                /*
                 * Refresh all objects derived from the new/current class
                 * name.
                 */
                theSession.refreshComponentsByType(name);

                /* Now Update the export tool */

                type.setExportTransferMode(this.getExportTransferMode());

            } catch (IMANException ime) {
                // Any failure is rethrown as is; steps already done, such as the description or
                // rename, are not rolled back here.
                throw ime;
            }
        }
    }

    /**
     * Delete the specified type.  Derived TypePanel objects should extend this
     * routine to delete a type appropriately, by invoking the base class
     * to do it and then doing additional work (if any).
     */
    protected void deleteType(IMANComponent type) throws IMANException {

        if (!(type instanceof IMANComponentAIType)) {
            return;
        }

        // Only application interface types are deleted; other components are silently ignored.
        IMANComponentAIType appIntType = (IMANComponentAIType) type;
        appIntType.delete();
    }

    private void loadPLMXMLExportTools() throws Exception {

        TransferMode [] tm;
        tm = null;

        tm = this.getSession().getPIEService().extentTransferModes();

        // The blank entry comes first so a type can be left with no export transfer mode.
        this.plmxmlExportComboBox.addItem("");    // $NON-NLS-1$

        if (tm != null) {

            // Only export transfer modes (direction 0) are offered
            for (int i = 0; i < tm.length; i++) {
                if (tm[i].getDirection() == 0) {
                    this.plmxmlExportComboBox.addItem(new IC_TransferModeComboBoxHelper(tm[i]));
                }
            }
        }

        // The combo box is re-laid out and repainted because items were added after it was placed
        // on the panel.
        this.plmxmlExportComboBox.invalidate();
        this.plmxmlExportComboBox.doLayout();
        this.plmxmlExportComboBox.repaint();
    }

    /**
     * Wraps a TransferMode so the combo box displays its name while the mode object stays
     * reachable for UID lookup and matching.
     */
    private static class IC_TransferModeComboBoxHelper {
        public TransferMode transferMode;

        IC_TransferModeComboBoxHelper(TransferMode tm) {
        	transferMode = tm;
        }
        
        public String toString() {
            return this.transferMode.getName();
        }
    }
}
