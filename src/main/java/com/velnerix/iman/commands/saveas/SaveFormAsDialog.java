package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Implement a dialog used for obtaining information for 
 * saving a form as another form.
 **/
public class SaveFormAsDialog extends AbstractSaveAsDialog
{
    /**
     * Constructor
     * @param targetComp IMANComponent which is the target to save as.
     **/
    public SaveFormAsDialog(Frame parent, InterfaceAIFComponent targetComp)
    {
        // The key "saveAsForm" goes to the base dialog together with the parent frame and the
        // target.
        super(parent, targetComp, "saveAsForm");
    }

    /**
     * Implementation of dialog contract. Creates the
     * component passed for the paste target with the 
     * 'saveAs' method. Then pastes the created component
     * with the 'paste' method.
     **/
    public void saveComponentAs()
    {
        // Every exception from these steps is printed and shown to the user, so a form that saveAs already created
        // stays in place even if a later step fails.
        try
        {
				// Save the selected form as another
				// form using the specified name.
            IMANComponentForm newForm = ((IMANComponentForm)target).saveAs(nameField.getText());

				// If a new form was created...
            if (newForm!= null)
            {
					// Get the description.
                String description = descArea.getText();

					// If a description is available, set
					// the description as an attribute of
					// the new form.
                if (description != null)
				    newForm.setProperty("object_desc", description);

					// Paste and create the form.
                pasteAndCreate(newForm);

					// If the form is to be opened on creaton
					// then unlock the form.
                if (bOpenOnCreate == true)
                    newForm.unlock();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(parent, e);
        }
    }

    /**
     * Builds the dialog's 'save' information panel.
     **/
    protected JPanel buildSavePanel()
    {
        // Stays empty when the target is not a form or the lookup fails, so the type label is then
        // blank.
        String itemType = "";

            // Get item information.
        try
        {
            if (target instanceof IMANComponentForm)
            {
                IMANComponentForm item = (IMANComponentForm)target;
                oldName = item.getProperty("object_name");
                oldDesc = item.getProperty("object_desc");
                itemType = item.getProperty("object_type");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

            // Form name components
        JLabel nameLabel = new JLabel(r.getString("name"));
        // The name is given a limit of 32 along with the server's encoding name.
        FilterDocument doc = new FilterDocument(32, IMANSession.getServerEncodingName(session));
        // The required marker is painted after the normal paint so that it stays on top of the
        // field.
        nameField = new JTextField( doc, oldName, 20) {

            public void paint(Graphics g){
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }

        };
        nameField.setBorder(new EtchedBorder());
        // Each key release re-checks the name, so OK and Apply always follow its current text.
        nameField.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }
        });

            // Form description components
        JLabel descLabel = new JLabel(r.getString("description"));
        // The description is given a limit of 240 along with the server's encoding name.
        FilterDocument docDesc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
        descArea = new JTextArea(docDesc, oldDesc, 3, 30);
        descArea.setLineWrap(true);
        descArea.setWrapStyleWord(true);
        // Description keystrokes also re-validate, though only the name decides the button state.
        descArea.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }
        });
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.getViewport().add(descArea);

            // Form type components
        JLabel typeLabel = new JLabel(r.getString("type"));
        JLabel typeName = new JLabel(itemType);

            // Construct the panel that holds the primary and secondary 'save' information.
        JPanel savePanel = getPropertyPanel();

            // Add the name components to the panel.
        savePanel.add("1.1.right.top.preferred.preferred", nameLabel);
        savePanel.add("1.2.center.center.preferred.preferred", nameField);

            // Add the description components to the panel.
        savePanel.add("2.1.right.top.preferred.preferred", descLabel);
        savePanel.add("2.2.center.center.preferred.preferred", jScrollPane);

            // Add the type components to the panel.
        savePanel.add("3.1.right.top.preferred.preferred", typeLabel);
        savePanel.add("3.2.center.center.preferred.preferred", typeName);

            // Validate the panel.
        validateEntries();

            // Return the panel.
        return savePanel;
    }

    /**
     * OK and Apply are enabled only while isValidString accepts the name; the description is never
     * checked.
     */
    private void validateEntries(){
        if( isValidString(nameField.getText()) ){
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
        }
    }
}
