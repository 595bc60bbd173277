package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Implement a dialog used for obtaining information for
 * saving a structure context as another structure context.
 * <p>
 **/
public class SaveStructureContextAsDialog extends AbstractSaveAsDialog
{
    /**
     * Constructor
     * @param targetComp IMANComponent which is the target to save as.
     **/
    public SaveStructureContextAsDialog(Frame parent, InterfaceAIFComponent targetComp)
    {
        super(parent, targetComp, "saveAsStructureContext");
    }

    /**
     * Implementation of dialog contract. Creates the
     * component passed for the paste target with the
     * 'saveAs' method. Then pastes the created component
     * with the 'paste' method.
     **/
    public void saveComponentAs()
    {
        
    		// Initialize Local variables.
        IMANComponentStructureContext newSC = null;
        
    		// paste as an SC.
        if( target instanceof IMANComponentStructureContext ){
            	// Save the selected structure context as another
            try{ 
            		// Name and description both go straight to saveAs; there is no property step
            		// or unlock afterwards as in the form dialog.
            		newSC = ((IMANComponentStructureContext)target).saveAs(nameField.getText(), descArea.getText());
             // Paste and create the new structure context.
		        if (newSC != null) { pasteAndCreate(newSC); }
            }
	        catch( Exception e ){
	            // A failure is printed and shown to the user; nothing is pasted.
	            e.printStackTrace();
	            MessageBox.post(parent, e);
	        }
	    }
    }

    /**
     * Builds the dialog's 'save' information panel.
     **/
    protected JPanel buildSavePanel()
    {
        // Stays empty when the target is not a structure context or the lookup fails.
        String itemType = "";

        try{
            if( target instanceof IMANComponentStructureContext ){
        			// The properties are read through the target's own interface, so no cast is
        			// needed here.
        			oldName = target.getProperty("object_name");
        			oldDesc = target.getProperty("object_desc");
        			itemType = target.getProperty("object_type");
            }
        }
        catch( Exception e ){
            e.printStackTrace();
        }


            // SC name components
        JLabel nameLabel = new JLabel(r.getString("name"));
        nameField = createTextField(oldName, 20, 32, true);
		// Each key release re-checks the name so OK and Apply follow it.
		nameField.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {
				validateEntries();
			}
		});

            // SC description components
        JLabel descLabel = new JLabel(r.getString("description"));
        // The description is given a limit of 240 along with the server's encoding name.
        FilterDocument docDesc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
        
        descArea = new JTextArea(docDesc, oldDesc, 3, 30);
        descArea.setLineWrap(true);
        descArea.setWrapStyleWord(true);
        descArea.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {
				validateEntries();
			}
		});
		
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.getViewport().add(descArea);

            // SC type components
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
     * Only the name decides whether OK and Apply are enabled.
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
