package com.velnerix.aif.registryeditor;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.io.File;

import javax.swing.JFileChooser;

/** {@link AbstractAIFUIApplication} implementation for the RegistryEditor
* application.
* <p>
* 
* @see AbstractAIFUIApplication
*/
public class RegistryEditorApplication extends AbstractAIFUIApplication {
    
    private RegistryFileFilter fileFilter; // Properties file filter
    private JFileChooser fileChooser;  // file chooser for opening files
    
    /**
    * Constructor for <code>RegistryEditorApplication</code>.
    * A registry file filter is created for this application
    * with the extensions associated with this file type.
    * <p>
    * It initializes the file chooser for this application
    * with the last directory process file for this application.
    *
    * @param desktop an <code>AIFDesktop</code> reference.
    * @exception Exception when creation of the application fails.
    */
    public RegistryEditorApplication(AIFDesktop desktop) throws Exception {
        
        super(desktop);
        // The registry can only be read after super(desktop). It supplies the filter description.
        Registry registry = Registry.getRegistry(this);
        
        // create the file filter
        fileFilter = new RegistryFileFilter(new String[]{"properties"},
                                registry.getString("RegistryFiles"));
			
        // create the file chooser
        fileChooser = new JFileChooser(Utilities.getCookie("filechooser",
                                     "RegistryEditor.DIR", true));
        // The filter is both added to the choices and made current, so dialogs start out showing
        // only .properties files.
        fileChooser.addChoosableFileFilter(fileFilter);
        fileChooser.setFileFilter(fileFilter);

    }
    
    /** This method is invoked when an "Open" menu item or toolbar button
    * is pressed.
    *
    * It opens a file chooser for the user to find the properties file
    * to load into the table.
    */
    public void open() {

    	RegistryEditorApplicationPanel rep =
                   (RegistryEditorApplicationPanel) getApplicationPanel();

    	// If the save prompt is cancelled, the current file stays open and no chooser is shown.
    	if (closeFile()) {   // user did not cancel close
            // Load the propertiess file into the table
            fileChooser.setDialogTitle(Registry.getRegistry(this).
                                       getString("open.TITLE"));

            // The same chooser is reused, so it starts in the last directory visited during this
            // session.
            if (fileChooser.showOpenDialog(rep) ==
                JFileChooser.APPROVE_OPTION) {

                rep.open(fileChooser.getSelectedFile());
            }

    	}

    }
    
    /** This method is invoked when an "Save" menu item or toolbar button
    * is pressed.
    *
    * It saves the table to the properties file.
    */
    public void save() {
        
        RegistryEditorApplicationPanel rep =
                  (RegistryEditorApplicationPanel) getApplicationPanel();
        rep.save();
        
        // update cookie if file was saved
        if (rep.getCurrentFile() != null) {
            
            // This stores the file's absolute path under RegistryEditor.DIR, the key the
            // constructor reads for the chooser's starting location. Nothing is stored when the
            // panel has no current file.
            Utilities.setCookie("filechooser", true, "RegistryEditor.DIR",
                                rep.getCurrentFile().getAbsolutePath());
        }
    }
    
    /** This method is invoked when an "Save-As" menu item or toolbar button
    * is pressed.
    *
    * It opens a file chooser for the user to specify a filename and
    * then saves the table to that properties file.
    */
    public void saveAs() {
        
        RegistryEditorApplicationPanel rep =
                   (RegistryEditorApplicationPanel) getApplicationPanel();
        Registry registry = Registry.getRegistry(this);
        fileChooser.setDialogTitle(registry.getString("saveAs.TITLE"));

        if (fileChooser.showSaveDialog(rep) ==
                JFileChooser.APPROVE_OPTION) {

            File selectedFile = fileChooser.getSelectedFile();
            rep.saveAs(selectedFile);
            // saveAs stores the parent directory of the chosen file under the same key.
            Utilities.setCookie("filechooser", true, "RegistryEditor.DIR",
                                selectedFile.getParent());
        }
    }
    
    /** This method is invoked when the application is closed.
     * <p>
     * If the table was modified the user is asked whether it
     * should be saved before closing, and the result is returned.
     */
    public boolean close() throws Exception {
        
        // This returns closeFile's answer, so cancelling the save prompt gives false.
        return closeFile();
    }
    
    /** Closes the current file, asking the user whether
     * modified content should be saved first.
     *
     * @return boolean value of true if the file was closed okay
     */
    public boolean closeFile() {
        
        RegistryEditorApplicationPanel rep =
                   (RegistryEditorApplicationPanel) getApplicationPanel();
        Registry registry = Registry.getRegistry(this);
            
        // Check to see if the file has changed. If it has then
        // ask if they want to save or not. The result is saved in
        // result.
        
        if (rep.isModified()) {
            
            // Generate the save confirmation.
            int result = ConfirmationDialog.post(getDesktop(),
                                  registry.getString("saveModified.TITLE"),
                                  registry.getString("saveModified.MESSAGE"),
                                  true);

            // Save or not.
            if (result == ConfirmationDialog.YES) {
                // A dialog result of YES means save and then close, and NO means close without
                // saving. Any other value counts as cancel.
                rep.save();
                return true;
            } else if (result == ConfirmationDialog.NO) {
                return true;
            }
            
            return false; // cancel was pressed
        }
 
        // document was not modified, simply close it
        return true;
        
    }
    
}
