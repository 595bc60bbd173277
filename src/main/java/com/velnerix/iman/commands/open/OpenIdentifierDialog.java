package com.velnerix.iman.commands.open;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentIdentifier;

/**
 * This dialog is used for displaying IMANComponentIdentifier property panels.
 *
 */
public class OpenIdentifierDialog extends AbstractAIFDialog {

    private IMANComponentIdentifier id = null;
    private OpenIdentifierPanel idPanel = null;
    /**
     * Only the Frame constructor sets parent. OpenIdentifierPanel uses it as the parent of its
     * error box.
     */
    protected java.awt.Frame parent = null;
    /**
     * Cleared by OpenIdentifierPanel when the viewer properties cannot be loaded.
     */
    private boolean showDialog = true;

    /**
     * Panel errors propagate from initializeOpenIdentifierDlg out of this constructor.
     */
    public OpenIdentifierDialog(java.awt.Frame parent, IMANComponentIdentifier id) throws Exception {

        // Call super constructor and indicate this dialog is modal.
        super(parent, true);

        // Save reference to component.
        this.id = id;
        this.parent = parent;

        initializeOpenIdentifierDlg();

    }

    public OpenIdentifierDialog(IMANComponentIdentifier id) throws Exception {

        // Call super constructor and indicate this dialog is modal.
        super(true);

        // Save reference to component.
        this.id   = id;

        initializeOpenIdentifierDlg();

    }

    public boolean getShowDialogFlag(){
    return showDialog;
    }

    public void setShowDialogFlag(boolean sd){
            showDialog = sd;
    }
        /**
         * Initialize the dialog.
         */
    protected void initializeOpenIdentifierDlg() throws Exception {

            // Set the dialog title to the component name.
            setTitle(this.id.toString());

        // Create OpenIdentifierPanel.
            idPanel = new OpenIdentifierPanel(this, this.id);

            // Add the panel to the dialog
            getContentPane().add(idPanel);

            // Packing before centering gives the weights a real dialog size.
            pack();

        // Center the dialog to the screen according to the set weights.
            centerToScreen(1.1,
                           1.0,
                           0.4,
                           0.5);
    }

    /**
     * Focus is requested after the dialog is made visible.
     */
    public void run() {
            setVisible(true);
            idPanel.setFocus();
    }
}
