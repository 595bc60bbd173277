package com.velnerix.iman.commands.open;

import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANCreateInfo;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel showing the viewer properties of an IMANComponentIdentifier.
 *
 */
public class OpenIdentifierPanel extends JPanel {
    /**
     * Renders the identifier type's viewer properties; OK and Apply write its values back.
     */
    private PropertyPanelRenderer propPanel = null;
    private IMANComponentIdentifier id ;
    private OpenIdentifierDialog idDialog;
    private JButton okButton = null;
    private JButton applyButton = null;
    private JButton cancelButton = null;
    /**
     * Set to <code>TRUE</code> if button panel constructed; that is, show
     * button panel.
     */
    private boolean showButtonPanel = false;

    /**
     * idDialog may be null. In that case no OK or Cancel button is built, only Apply when the
     * identifier is modifiable.
     */
    public OpenIdentifierPanel(OpenIdentifierDialog idDialog, IMANComponentIdentifier id)  throws Exception{

        super (new VerticalLayout(2,2,2,2,2));

        this.id = id;
        this.idDialog = idDialog;
        initializePanel();
    }

    public OpenIdentifierPanel(IMANComponentIdentifier id)  throws Exception{

        this((OpenIdentifierDialog)null, id);
    }


    protected void initializePanel() throws Exception{

        JPanel buttonPanel = new JPanel (new ButtonLayout());
        JScrollPane scrollPane = new JScrollPane();

        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(15);

        Registry registry = Registry.getRegistry(this);

        // First retrieve viewer properties from the identifier type.
        try{
            // Create a property panel renderer for the viewer properties.
            IMANCreateInfo viewerPropManager =
                ((IMANComponentIdentifierType)this.id.getTypeComponent()).getViewerProperties();
            // The three arrays are parallel, with one entry per viewer property: the property,
            // whether it is required, and whether it is enabled.
            IMANProperty[] propertyArray = viewerPropManager.getProperties(id);
            boolean[] booleanArray = viewerPropManager.getRequired();
            boolean[] enabledArray = viewerPropManager.getEnabled();
            propPanel = new PropertyPanelRenderer(propertyArray,
                                                  booleanArray,
                                                  enabledArray);
        } catch (Exception ex){
            // The modal error box is shown before rethrowing, so construction fails only after the
            // user dismisses it. The dialog is suppressed only when it has a parent; otherwise the
            // error box has no parent.
            MessageBox errorDialog = null;
            if(idDialog != null && idDialog.parent != null){

                // Keep the dialog from being shown.
                idDialog.setShowDialogFlag(false);

                // Create an exception dialog with the dialog's parent as the parent.
                // The exception dialog must be modal.
                errorDialog = new MessageBox(idDialog.parent, ex);
            }
            else{

                errorDialog = new MessageBox(ex);
            }
            errorDialog.setModal(true);
            errorDialog.setVisible(true);

            throw(ex);
        }

        scrollPane.setViewportView(this.propPanel);

        // Evaluated once; decides both the OK and Apply buttons.
        boolean checkIfAllowedToModify = id.okToModify();

        // OK needs both a dialog and modify rights.
        if(idDialog != null && checkIfAllowedToModify){

            // Show ok button.
            this.showButtonPanel = true;

            // Create ok button.
            this.okButton = new JButton(registry.getString("ok"));
            this.okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));

            // Add an ok button listener.
            this.okButton.addActionListener(new ActionListener(){

                    /**
                     * When this action is performed, set the properties display
                     * in the property panel and then dispose of the component
                     * renderer dialog.
                     */
                    public void actionPerformed(ActionEvent evt) {

                        try {
                            propPanel.setPropertiesValues();
                        } catch (Exception ex) {

                            com.velnerix.util.MessageBox.post(ex);
                            return;
                        }

                        // The dialog is disposed only when saving succeeded; after a failure it stays
                        // open with the edits.
                        idDialog.disposeDialog();
                    }
                });

            // Place ok button into button panel.
            buttonPanel.add(this.okButton);
        }

        // Apply saves without closing and needs only modify rights, so it also appears without a
        // dialog.
        if (checkIfAllowedToModify){

            this.showButtonPanel = true; // show button panel

            // Create Apply button.
            this.applyButton = new JButton(registry.getString("apply"));
            this.applyButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));

            // Add an apply button listener.
            this.applyButton.addActionListener(
                    new ActionListener(){

                        /**
                         * When this action is performed, set the properties display
                         * in the property panel.
                         */
                        public void actionPerformed(ActionEvent evt) {

                            try {
                                propPanel.setPropertiesValues();
                            } catch (Exception ex) {

                                com.velnerix.util.MessageBox.post(ex);
                            }
                        }
                    });

            // Place apply button into button panel.
            buttonPanel.add(this.applyButton);
        }

        // Cancel closes without saving and exists whenever there is a dialog.
        if(idDialog != null){

            // Show button panel
            this.showButtonPanel = true;

            cancelButton = new JButton(registry.getString("cancel"));
            cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));

            // Listener
            cancelButton.addActionListener(
                    new ActionListener(){

                        public void actionPerformed(ActionEvent evt) {

                            idDialog.disposeDialog();
                        }
                    }
                    );

            buttonPanel.add(cancelButton);
        }


        JLabel label = new JLabel(registry.getImageIcon("Alias.ICON"));
        // Places the icon and a separator at the top. Buttons and a separator go at the bottom
        // only if a button exists, and the scroll pane fills the rest.
        this.add("top.nobind.left.center", label);
        this.add ("top.bind", new Separator());
        if (this.showButtonPanel){
            this.add("bottom.bind.center.top", buttonPanel);
            this.add("bottom.bind", new Separator());
        }
        this.add("unbound.bind.left.top", scrollPane);
        this.setFocus();
    }


    /**
     * Focus goes to the first visible button in the order OK, Apply, Cancel. Nothing happens when
     * no button was built.
     */
    public void setFocus() {

        // See if ok button is showing.

        if (this.showButtonPanel) {

            if (this.okButton != null && this.okButton.isVisible()) {

                this.okButton.requestFocus();
            }

            else {

                if (this.applyButton != null && this.applyButton.isVisible()) {

                    this.applyButton.requestFocus();
                }

                else {

                    if (this.cancelButton != null &&
                        this.cancelButton.isVisible()) {

                        this.cancelButton.requestFocus();
                    }
                }
            }
        }
    }


}
