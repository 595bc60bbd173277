package com.velnerix.iman.commands.populatedatabase;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This dialog is used to collect information for populating the
 * database.
 */
public class PopulateDatabaseDialog extends AbstractIMANCommandDialog
        implements InterfaceAIFOperationListener {

    public JPanel inputPanel;
    public JPanel databaseInputPanel;
    public JLabel databaseTypeLabel;
    public iComboBox typeComboBox;
    public JLabel databasePersonUserLabel;
    public iTextField personUserTextField;
    public JLabel databaseSizeLabel;
    public iTextField sizeTextField;
    public JLabel databaseNamePrefixLabel;
    public iTextField namePrefixTextField;
    public JLabel databaseIndexLabel;
    public iTextField indexTextField;
    public JLabel databaseTargetLabel;
    public iComboBox targetComboBox;
    public JButton stopButton;
    public IMANSession session = null;
    public InterfaceAIFComponent[] pasteTargets = null;
    public PopulateDatabaseOperation populateDatabaseOp = null;

    /**
     * Constructor.
     *
     * @param cmd Command that is waiting on this dialog to comtlete
     *            before it can continue.
     */
    public PopulateDatabaseDialog(PopulateDatabaseCommand cmd) {
        // Uses the command's parentFrame, which only the frame-based command constructor assigns.
        super(cmd.parentFrame, cmd);
        session = cmd.session;
        // May be null when the command failed to check its targets. checkTarget treats null as "no
        // folder selected".
        pasteTargets = cmd.targetArray;
        initUI();
    }

    /**
     * Initializes the user interface.
     */
    public void initUI() {
        super.initUI();

        Registry r = Registry.getRegistry(this);
        propertySupport = new PropertyChangeSupport(this);

        setTitle(r.getString("command.TITLE"));
        mainPanel.setLayout(new HorizontalLayout());
        inputPanel = new JPanel(new VerticalLayout());
        databaseInputPanel = new JPanel(new PropertyLayout());
        databaseTypeLabel = new JLabel(r.getString("type"));
        // Every FilterDocument below uses the server encoding name.
        String transEncName = IMANSession.getServerEncodingName(session);
        typeComboBox = new iComboBox();
        typeComboBox.setTextFieldLength(10);
        typeComboBox.addItem(r.getString("person"));
        typeComboBox.addItem(r.getString("user"));
        typeComboBox.addItem(r.getString("group"));
        typeComboBox.addItem(r.getString("role"));
        typeComboBox.addItem(r.getString("item"));
        typeComboBox.addItem(r.getString("folder"));
        typeComboBox.addItem(r.getString("form"));
        typeComboBox.addItem(r.getString("dataset"));
        // The initial type is person. The field states below must match what SymAction sets for a
        // non-user, non-target type: the person/user field is not editable and the target is
        // disabled.
        typeComboBox.setText(r.getString("person"));
        typeComboBox.setEditable(false);
        typeComboBox.addActionListener(new SymAction());

        databasePersonUserLabel = new JLabel(r.getString("personUser"));
        FilterDocument document = new FilterDocument(32, transEncName);
        personUserTextField = new iTextField(document, "", 10, 32, true, inputPanel);
        personUserTextField.setEditable(false);

        databaseSizeLabel = new JLabel(r.getString("size"));
        // Only digits are accepted, so size and index never carry a sign. They can still be empty,
        // which isPerformable rejects.
        document = new FilterDocument("0123456789", 10, transEncName, false);
        document.setNegativeAccepted(false);  // No Sign Allowed
        sizeTextField = new iTextField(document, "", 10, 32, true, inputPanel);

        databaseNamePrefixLabel = new JLabel(r.getString("name"));
        document = new FilterDocument(128, transEncName);
        namePrefixTextField = new iTextField(document, "", 10, 32, true, inputPanel);

        databaseIndexLabel = new JLabel(r.getString("index"));
        document = new FilterDocument("0123456789", 10, transEncName, false);
        document.setNegativeAccepted(false);  // No Sign Allowed
        indexTextField = new iTextField(document, "", 10, 32, true, inputPanel);

        databaseTargetLabel = new JLabel(r.getString("target"));
        targetComboBox = new iComboBox();
        targetComboBox.setTextFieldLength(10);
        targetComboBox.setText("");
        targetComboBox.addItem(r.getString("home"));
        targetComboBox.addItem(r.getString("newstuff"));
        targetComboBox.addItem(r.getString("mySelection"));
        targetComboBox.setEditable(false);
        // Stays disabled until SymAction selects a type that needs a location, so
        // getDatabaseTarget returns null until then.
        targetComboBox.setEnabled(false);

        stopButton = new JButton(r.getString("stop"));
        // Hidden until startOperation shows it.
        stopButton.setVisible(false);
        // The mnemonic resource must be non-empty, otherwise charAt(0) throws.
        stopButton.setMnemonic(r.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopPressed();
            }
        });

        // Labels go in column 1 and inputs in column 2, with one row per field.
        databaseInputPanel.add("1.1.right.top.preferred.preferred", databaseTypeLabel);
        databaseInputPanel.add("1.2.center.center.preferred.preferred",
                typeComboBox);
        databaseInputPanel.add("2.1.right.top.preferred.preferred",
                databasePersonUserLabel);
        databaseInputPanel.add("2.2.center.center.preferred.preferred",
                personUserTextField);
        databaseInputPanel.add("3.1.right.top.preferred.preferred",
                databaseSizeLabel);
        databaseInputPanel.add("3.2.center.center.preferred.preferred",
                sizeTextField);
        databaseInputPanel.add("4.1.right.top.preferred.preferred",
                databaseNamePrefixLabel);
        databaseInputPanel.add("4.2.center.center.preferred.preferred",
                namePrefixTextField);
        databaseInputPanel.add("5.1.right.top.preferred.preferred",
                databaseIndexLabel);
        databaseInputPanel.add("5.2.center.center.preferred.preferred",
                indexTextField);
        databaseInputPanel.add("6.1.right.top.preferred.preferred",
                databaseTargetLabel);
        databaseInputPanel.add("6.2.center.center.preferred.preferred",
                targetComboBox);
        inputPanel.add("unbound.bind.center.top", databaseInputPanel);
        buttonPanel.add(stopButton);

        mainPanel.add("unbound.bind.left.top", inputPanel);

        pack();
        centerToScreen(1.0, 0.75);
        typeComboBox.requestFocus();
    }

    /**
     * Stop pressed method.
     */
    public void stopPressed() {
        Registry r = Registry.getRegistry(this);
        // The operation is null if Stop is pressed before any operation has started.
        if (populateDatabaseOp != null) {
            // The abort flag is set first so that endOperation skips re-enabling the fields on a
            // dialog that is about to be disposed.
            populateDatabaseOp.setAbortRequested(true);
        }
        stopButton.setText(r.getString("aborting"));
        stopButton.setEnabled(false);
        typeComboBox.setEnabled(false);
        sizeTextField.setEnabled(false);
        namePrefixTextField.setEnabled(false);
        indexTextField.setEnabled(false);
        targetComboBox.setEnabled(false);

        MessageBox.post(parentFrame,
                r.getString("aborted"), r.getString("aborted.TITLE"),
                MessageBox.WARNING);

        fireStopOperation();
        disposeDialog();
    }

    /**
     * Ok pressed method.
     */
    public void okPressed() {
        if (checkTarget((String) typeComboBox.getSelectedItem())) {
            super.okPressed();
        }
    }

    /**
     * Apply pressed method.
     */
    public void applyPressed() {
        if (checkTarget((String) typeComboBox.getSelectedItem())) {
            super.applyPressed();
        }
    }

    /**
     * Check Target Method.
     *
     * @see #okPressed
     * @see #applyPressed
     */
    public boolean checkTarget(String selectionType) {
        Registry r = Registry.getRegistry(this);
        // Only these four types use a target location. For person, user, group and role, no target
        // check is made.
        if (selectionType.equals(r.getString("item")) ||
                selectionType.equals(r.getString("folder")) ||
                selectionType.equals(r.getString("form")) ||
                selectionType.equals(r.getString("dataset"))) {

            // This is null whenever the target combo box is disabled.
            String target_type = getDatabaseTarget();
            if (target_type != null &&
                    target_type.equals(r.getString("mySelection"))) {

                // Only the first paste target is examined. A non-null array must have at least one
                // element, otherwise indexing [0] throws.
                if (pasteTargets == null ||
                        (pasteTargets != null &&
                                !(pasteTargets[0] instanceof IMANComponentFolder))) {
                    String aText = r.getString("notFolderObject");
                    MessageBox.post(desktop, aText,
                            r.getString("error.TITLE"), MessageBox.ERROR);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Can this operation be performed? Depends on the validity of the input in
     * the dialog fields.
     */
    public boolean isPerformable() {
        // The person/user text is required only while its field is editable, which is only when
        // the type is user.
        boolean performable = false;

        if (typeComboBox != null && sizeTextField != null &&
                namePrefixTextField != null && indexTextField != null &&
                targetComboBox != null) {
            // Make sure all text fields have a non-empty string
            if (sizeTextField.getText().length() > 0 &&
                    namePrefixTextField.getText().length() > 0 &&
                    indexTextField.getText().length() > 0 &&
                    ((!personUserTextField.isEditable()) ||
                            (personUserTextField.isEditable() &&
                                    personUserTextField.getText().length() > 0))) {
                performable = true;
            }

        }
        return performable;
    }

    /**
     * Close button not needed when we have the StopButton.
     */
    public boolean showCloseButton() {
        return false;
    }

    /**
     * This method is called by the framework to start the operation. This
     * may be used to show a busy icon or to clear some fields.
     */
    public void startCommandOperation() {
        // A new operation is built for each run, taking this dialog as its argument. Registering
        // as listener lets endOperation run, and endOperation removes this listener again.
        populateDatabaseOp = (PopulateDatabaseOperation) Registry.
                getRegistry(this).newInstanceFor("populateDatabaseOperation",
                new Object[]{this});
        populateDatabaseOp.addOperationListener(this);

        // Now queue up the instantiated operation
        session.queueOperation(populateDatabaseOp);
    }

    /**
     * This method is called by the framework when the operation starts.
     * It's passed the Operation that has started. This method could be
     * used to track time elapsed, enable status bars, etc...
     *
     * @param operationName The name of the operation that has started
     */
    public void startOperation(String operationName) {
        super.startOperation(operationName);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();  // We don't want to fire the populate op
        typeComboBox.setEnabled(false);
        sizeTextField.setEnabled(false);
        namePrefixTextField.setEnabled(false);
        indexTextField.setEnabled(false);
        targetComboBox.setEnabled(false);  // Disable the target also
        validate();
    }

    /**
     * This method is called by the framework when an operation ends.
     * It's passed the Operation that has ended. This method could be
     * used to track time elapsed, disable status bars, etc...
     */
    public void endOperation() {
        super.endOperation();
        populateDatabaseOp.removeOperationListener(this);
        // After an abort the controls stay disabled, because stopPressed has already disposed the
        // dialog.
        if (!populateDatabaseOp.isAbortRequested()) {
            Registry r = Registry.getRegistry(this);
            stopButton.setVisible(false);
            typeComboBox.setEnabled(true);
            sizeTextField.setEnabled(true);
            namePrefixTextField.setEnabled(true);
            indexTextField.setEnabled(true);
            typeComboBox.setEnabled(true);

            // This mirrors SymAction: person, user, role and group leave the target disabled, so
            // getDatabaseTarget yields null for them.
            if (((String) typeComboBox.getSelectedItem()).equals(
                    r.getString("person")) ||
                    ((String) typeComboBox.getSelectedItem()).equals(
                            r.getString("user")) ||
                    ((String) typeComboBox.getSelectedItem()).equals(
                            r.getString("role")) ||
                    ((String) typeComboBox.getSelectedItem()).equals(
                            r.getString("group"))) {
                targetComboBox.setEnabled(false);
            }
            else {
                targetComboBox.setEnabled(true);
            }
            sizeTextField.requestFocus();  // Leave the focus in the size text field
            sizeTextField.selectAll();
            validate();

            // Dispose if OK pressed
            if (okOrApply == 0 && populateDatabaseOp.getSuccessFlag()) {
                disposeDialog();
            }
        }
    }

    /**
     * Fires a message to dialog telling it to stop the
     * operation.
     */
    public void fireStopOperation() {
        // Notify the listeners that the operation should stop.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    /**
     * Invoked when a bound property is changed.
     *
     * @param event A PropertyChangeEvent object describing the event
     *              source and the property that has changed.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // The name must match the one fired by fireStopOperation.
        if (event.getPropertyName().equals("iMAN Stop Operation")) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The button is re-enabled first because doClick on a disabled button fires no
                    // action. stopPressed disables it.
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            });
        }

    }

    /**
     * Get the type of the database objects
     */
    public String getDatabaseType() {
        return (String) typeComboBox.getSelectedItem();
    }

    /**
     * Get the database person user's substring name
     */
    public String getDatabasePersonUser() {
        // Returns null unless the type is user, because only then is the field editable.
        if (personUserTextField.isEditable()) {
            return personUserTextField.getText();
        }
        return null;
    }

    /**
     * Get the number of database objects to create
     */
    public String getDatabaseSize() {
        return sizeTextField.getText();
    }

    /**
     * Get the name prefix for the objects to be created
     */
    public String getDatabaseNamePrefix() {
        return namePrefixTextField.getText();
    }

    /**
     * Get the starting index for the name sequence.
     */
    public String getDatabaseIndex() {
        return indexTextField.getText();
    }

    /**
     * Get the target location or null if disabled
     */
    public String getDatabaseTarget() {
        if (targetComboBox.isEnabled()) {
            return (String) targetComboBox.getSelectedItem();
        }
        return null;
    }

    /**
     * Action listener for the event when the type combo box is changed.
     */
    private class SymAction implements java.awt.event.ActionListener {

        Registry r = Registry.getRegistry(this);

        public void actionPerformed(java.awt.event.ActionEvent e) {
            String comboBoxText = (String) typeComboBox.getSelectedItem();

            if (comboBoxText.equals(r.getString("item")) ||
                    comboBoxText.equals(r.getString("folder")) ||
                    comboBoxText.equals(r.getString("form")) ||
                    comboBoxText.equals(r.getString("dataset"))) {
                targetComboBox.setEnabled(true);
                targetComboBox.setText(r.getString("home"));
            }
            else {
                // Clearing and disabling the target makes getDatabaseTarget return null, so
                // checkTarget skips the folder test.
                targetComboBox.setText(null);
                targetComboBox.setEnabled(false);
                targetComboBox.setEditable(false);
            }

            if (comboBoxText.equals(r.getString("user"))) {
                personUserTextField.setEditable(true);
            }
            else {
                // The text is cleared on leaving the user type so that an old substring is not
                // shown when the field becomes editable again.
                personUserTextField.setText(null);
                personUserTextField.setEditable(false);
            }

        }
    }

}
