package com.velnerix.iman.commands.open;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *
 * This dialog is used for displaying IMANComponentRequestObject panels.
 *
 *
 */
public class OpenRequestObjectDialog extends AbstractAIFDialog {

    /**
     * Reference to request object being displayed.
     */
    protected IMANComponentRequestObject requestObject = null;
    /**
     * Created in initializeOpenRequestObjectDlg; fills the dialog above the OK row.
     */
    protected OpenRequestObjectPanel requestObjectPanel = null;

    /**
     * Parent of this dialog.
     */
    protected java.awt.Window parent = null;

    /**
     * The only constructor: the dialog is modal and has a Frame parent.
     */
    public OpenRequestObjectDialog(java.awt.Frame parent, IMANComponentRequestObject requestObject) throws Exception {

        // Call super constructor and indicate this dialog is modal.
        super(parent, true);

        // Save reference to component.
        this.requestObject = requestObject;
        this.parent = parent;

        initializeOpenRequestObjectDlg();

    }

    /**
     * Initialize the dialog.
     */
    protected void initializeOpenRequestObjectDlg() throws Exception {

        // Set the dialog title to the component name.
        setTitle(requestObject.toString());

        JPanel northPanel = new JPanel(new VerticalLayout());
        Registry registry = Registry.getRegistry(this);

        // Need to add a OK button for easier resize of the dialog
        JPanel okopanel = new JPanel();

        // Create OpenRequestObjectPanel.
        requestObjectPanel = new OpenRequestObjectPanel(requestObject);

        // Create an ok button that disposes the dialog
        JButton okButton;
        okButton = new JButton(registry.getString("ok"));
        okButton.addActionListener(new IC_DisposeActionListener());
        okopanel.add("1.1.left.bottom.preferred.preferred", okButton);

        // The request object panel takes the free space, and the OK row sits at the bottom.
        northPanel.add("unbound.bind.center.top", requestObjectPanel);
        northPanel.add("bottom.bind.center.top", okopanel);

        getContentPane().add(northPanel);


        // Packing before centering gives the weights a real dialog size.
        pack();

        // Center the dialog to the screen according to the set weights.
        centerToScreen(1.1, 1.0, 0.4, 0.5);
    }

    /**
     * Unlike the identifier and form dialogs, no focus is set after showing.
     */
    public void run() {
        setVisible(true);
    }
}
