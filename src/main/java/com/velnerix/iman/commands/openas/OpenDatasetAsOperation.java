package com.velnerix.iman.commands.openas;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * This operation is used for the purpose of opening a dataset selected 
 * from the "OpenDatasetAs" Dialog.
 * <p>
 */
public class OpenDatasetAsOperation extends AbstractAIFOperation
{
    private Frame parent = null;
    private IMANSession session = null;
    private IMANComponentDataset component = null;
    private IMANComponent toolUsed = null;
    private String filename = null;
    
    /**
     * Constructor for OpenDatasetAsOperation.
     *
     * @param component Dataset version to be opened.
     * @param toolUsed Tool used for opening the dataset.
     * @param option Not used.
     * @param filename Name of the file to open, may be null.
     * @param parent Parent frame for dialogs.
     */
    public OpenDatasetAsOperation(
    		final IMANComponentDataset component,
            final IMANComponent toolUsed,
            final String option,
            final String filename,
            final Frame parent) 
    {
        // component must not be null; the session used for status messages is taken from it.
        this.component = component;
        this.session = this.component.getIMANSession();
        this.toolUsed = toolUsed;
        this.filename = filename;
        this.parent = parent;
    }
    
    //
    // (non-Javadoc)
    // @see com.velnerix.aif.AbstractAIFOperation#executeOperation()
    //
    public void executeOperation() throws Exception {
        Registry registry = Registry.getRegistry(this);
        // With a null file name, the status text ends in the word "null".
        this.session.setStatus(
        		new StringBuffer().append(registry.getString(
						"openingFile")).
				append(" ").append(this.filename).toString());
		try {
			
			// If uploading confirmation is true - display warning.		
			boolean okToModify = this.component.okToModify();
			
			if (this.component.askUploadingFlag()) {
	    		int ans = ConfirmationDialog.post((JFrame)this.parent,
			            new StringBuffer().append(
			                    registry.getString("upLoading.TITLE")).
								append(" ").
			                    append(this.component.toString()).toString(),
			                    new StringBuffer().append(component.toString()).
										append(" ").
			                    		append(registry.getString("upLoading.MSG")).toString());
				

				// Any answer other than 2 abandons the open. The status is reset here because this
				// return skips the reset at the end.
				if (ans != ConfirmationDialog.YES) {
		 			session.setReadyStatus();
					return;
				}				
			}

			if (okToModify == false) {
				int ans = ConfirmationDialog.post((JFrame)this.parent,
			            new StringBuffer().append(
			                    registry.getString("readOnly.TITLE")).
								append(" ").
			                    append(this.component.toString()).toString(),
			                    new StringBuffer().append(component.toString()).
										append(" ").
			                    		append(registry.getString("readOnly.MSG")).toString(),
			                    		"FormReadOnlyConfirmation");				

				if (ans != ConfirmationDialog.YES) {
					session.setReadyStatus();
					return;
				}				
			}
			
			// AIEOpenDatasetAsOperation.open() is tried first. Only when it returns false is the
			// dataset opened directly with the chosen tool and file. The option argument is always
			// null.
			if (!AIEOpenDatasetAsOperation.open(this.component, toolUsed, null, filename, this.parent))
				this.component.open(toolUsed, null, this.filename);
			
		} catch (Exception e ) {
	    	// Exceptions are shown here and not rethrown, so the calling thread treats the open as
	    	// successful and OK still closes the dialog.
	    	MessageBox msgBox = new MessageBox(this.parent,  e);
	    	msgBox.setModal(true);
	    	msgBox.setVisible(true);
		}
		this.session.setReadyStatus();
    }
}
