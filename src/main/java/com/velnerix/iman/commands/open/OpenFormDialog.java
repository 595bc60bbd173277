package com.velnerix.iman.commands.open;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;

/**
 * This dialog is used for displaying IMANComponentForm property panels.
 *
 *
 */
public class OpenFormDialog extends AbstractAIFDialog {

    /**
     * Reference to Form being displayed.
     */
    protected IMANComponentForm form;

    /**
     * Created during construction; the listener methods delegate to it.
     */
    protected OpenFormPanel formPanel;


    /**
     * Parent of this dialog.
     */
    protected Window parent;

    /**
     * When false, setVisible still lets the form panel display itself, but the dialog window is
     * never shown or hidden.
     */
    private boolean showDialog = true;
    public static final String FORM_DIALOG_PARAMETERS_COOKIE_NAME = "FormDialogParameters";

    /**
     * super is told the dialog is modal, but initializeOpenFormDlg later makes it non-modal.
     */
    public OpenFormDialog(java.awt.Frame parent, IMANComponentForm form) throws Exception {

        // Call super constructor and indicate this dialog is modal.
        super(parent, true);

        // Save reference to component.
        this.form = form;
        this.parent = parent;

        initializeOpenFormDlg();

    }

    public OpenFormDialog(Dialog parent, IMANComponentForm form) throws Exception {

        // Call super constructor and indicate this dialog is modal.
        super(parent, true);

        // Save reference to component.
        this.form = form;
        this.parent = parent;

        initializeOpenFormDlg();

    }

    public OpenFormDialog(IMANComponentForm form) throws Exception {

        // Call super constructor and indicate this dialog is modal.
        super(true);

        // Save reference to component.
        this.form = form;

        initializeOpenFormDlg();

    }


    public boolean getShowDialogFlag() {
        return showDialog;
    }

    public void setShowDialogFlag(boolean sd) {
        showDialog = sd;
    }


    /**
     * Initialize the dialog.
     */
    protected void initializeOpenFormDlg() throws Exception {

        // Size and position persist in the "FormDialogParameters" cookie file. They are keyed by
        // form type, so each type keeps its own layout.
        setPersistentDisplay(true);
        setPersistentDisplayCookieFileName(FORM_DIALOG_PARAMETERS_COOKIE_NAME);
        setPersistendDisplayCookiePrefix(form.getType());

        // Set the dialog title to the component name.
        setTitle(form.toString());

        // Create OpenFormPanel.
        formPanel = new OpenFormPanel(this, form);

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(BorderLayout.CENTER, formPanel);

        // Packing first gives centerToScreen a real size to work with.
        pack();

        // Center the dialog to the screen according to the set weights.
        UIUtilities.centerToScreen(this,
                                   1.5,
                                   1.0,
                                   0.6,
                                   0.4,
                                   true,
                                   false);
        // Switched to non-modal after layout, overriding the modal flag given to super; the panel
        // is switched to match.
        setModal(false);
        formPanel.setModal(false);

    }

    /**
     * Focus is requested only after the dialog has been made visible.
     */
    public void run() {
        // show the dialog, then set the focus to the form panel
        setVisible(true);
        formPanel.setFocus();
    }


    /**
     * Override super's <code>setVisible</code> method to display the form
     * panel, read only if it is not modifiable, before the dialog is shown.
     */
    public void setVisible(boolean visible) {
        // If none of the stylesheet info is present, then display the
        // default user interface for the Form Dialog using the Java UI.
        if(visible && !Registry.getRegistry("portal").getBoolean("useStyleSheet", false)) {
            formPanel.getFormPanel().displayDialog(this, visible);

            if(!formPanel.getFormPanel().isModifiable()) {
                formPanel.getFormPanel().setFormReadOnly();
            }
        }

        if(getShowDialogFlag() == true) {
            super.setVisible(visible);
        }
    }

    public void addOkButtonListener(ActionListener al) {
        formPanel.addOkButtonListener(al);
    }

    public void addApplyButtonListener(ActionListener al) {
        formPanel.addApplyButtonListener(al);
    }

    public void addCancelButtonListener(ActionListener al) {
        formPanel.addCancelButtonListener(al);
    }
}
