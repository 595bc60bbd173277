package com.velnerix.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * This class encapsulates the functionality provided by the JFileChooser class,
 * but does not show the files in the selected directory.
 */
public class DirectoryChooser {

    /**
     * These are the UIManager values in effect before this class overrides them; they are restored
     * once the chooser is built and after each showDialog.
     */
    private String  fileNameLabelText;
    private String  acceptAllFileFilterText;
    private JFileChooser fc;


    /**
     * No arg constructor. Uses the default current directory of the
     * JFileChooser.
     */
    public DirectoryChooser() {
        // Must run before setLabels, or the overridden texts would be saved as the originals.
        saveOriginalSetting();
        setLabels();    
        // Created after setLabels so the directory texts are already in UIManager when the chooser
        // builds its UI.
        fc = new JFileChooser();
        restoreOriginalSetting();
        // Only directories can be chosen, and only one at a time.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
    }


    /**
     * Construct the file chooser with the specified current directory.
     * 
     * @param theCurrentDirectory
     *            File The current directory to use.
     */
    public DirectoryChooser(File theCurrentDirectory) {
        // Same order as the no-argument constructor: save, override, then create.
        saveOriginalSetting();
        setLabels();    
        fc = new JFileChooser(theCurrentDirectory);
        restoreOriginalSetting();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
    }


    /**
     * Construct the file chooser with the specified current directory string.
     * 
     * @param theCurrentDirectory
     *            String The current directory to use.
     */
    public DirectoryChooser(String theCurrentDirectory) {
        // Same order as the no-argument constructor: save, override, then create.
        saveOriginalSetting();
        setLabels();    
        fc = new JFileChooser(theCurrentDirectory);
        restoreOriginalSetting();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
    }


    /**
     * Set the title for the dialog.
     * 
     * @param theDialogTitle
     *            The title of the dialog.
     */
    public void setDialogTitle(String theDialogTitle) {
        fc.setDialogTitle(theDialogTitle);
    }


    /**
     * Set the type of dialog, which can be either SAVE_DIALOG or OPEN_DIALOG
     * 
     * @param theDialogType
     *            int The type of dialog that will be shown.
     */
    public void setDialogType(int theDialogType) {
        fc.setDialogType(theDialogType);
    }


    /**
     * Set the current directory.
     * 
     * @param theDir
     *            File The new current directory.
     */
    public void setCurrentDirectory(File theDir) {
        fc.setCurrentDirectory(theDir);
    }


    /**
     * Set the selected file.
     * 
     * @param theFile
     *            File The file to select.
     */
    public void setSelectedFile(File theFile) {
        fc.setSelectedFile(theFile);
    }


    /**
     * Set the text to show on the Save/Open button.
     * 
     * @param theButtonText
     *            String The text to show on the Save/Open button.
     */
    public void setApproveButtonText(String theButtonText) {
        fc.setApproveButtonText(theButtonText);
    }


    /**
     * Set the tool tip text to show on the Save/Open button.
     * 
     * @param theToolTipText
     *            String The tool tip text to show on the Save/Open button.
     */
    public void setApproveButtonToolTipText(String theToolTipText) {
        fc.setApproveButtonToolTipText(theToolTipText);
    }


    /**
     * Set the mnemonic character to show on the Save/Open button.
     * 
     * @param theMnemonic
     *            char The mnemonic character to show on the Save/Open button.
     */
    public void setApproveButtonMnemonic(char theMnemonic) {
        fc.setApproveButtonMnemonic(theMnemonic);
    }


    /**
     * This method brings up the dialog.
     * 
      * @param theParent Component
   *            Component The parent component used to place the dialog.
     * @param theApproveButtonText String
     *            If null, use the Open or Save button text as determined from
     *            the setDialogType() method.
     * @return File The File selected by the user.
     */
    public File showDialog(Component theParent, String theApproveButtonText) {   

        //default the labels. 
        setLabels();    
        

        // A null button text uses the default Open or Save text for the current dialog type. The
        // labels are set again just before this because the previous showing restored the
        // originals.
        int aRetval = fc.showDialog(theParent, theApproveButtonText);

        //Reset the labels in the UIManager          
        restoreOriginalSetting();


        File aFile;
        // Cancel, an error or a dismissed dialog all give null; only approval returns the
        // selection.
        if ((aRetval == JFileChooser.CANCEL_OPTION) || (aRetval == JFileChooser.ERROR_OPTION) )
            aFile = null;
        else
            aFile = fc.getSelectedFile();

        return aFile;
    }


    /**
     * This method brings up the Open dialog.
     * 
      * @param theParent Component
   *            Component The parent component used to place the dialog.
     * @return File The File selected by the user.
     */
    public File showOpenDialog(Component theParent) {
        // The dialog type persists, so a later showDialog call keeps it.
        setDialogType(JFileChooser.OPEN_DIALOG);
        return showDialog(theParent, null);
    }


    /**
     * This method brings up the Save dialog.
     * 
      * @param theParent Component The parent component used to place the dialog.
     * @return File The File selected by the user.
     */
    public File showSaveDialog(Component theParent) {
        setDialogType(JFileChooser.SAVE_DIALOG);
        return showDialog(theParent, null);
    }
    /**
     * Save the original text labels for values changed in this class.
     */
    private void saveOriginalSetting() {    
        // Runs at every construction, so it saves whatever UIManager holds at that moment.
        fileNameLabelText = (String)UIManager.get("FileChooser.fileNameLabelText");
        acceptAllFileFilterText = (String)UIManager.get("FileChooser.acceptAllFileFilterText");
    }
    
    /**
     * Put the saved original text labels back into the UIManager.
     */
    private void restoreOriginalSetting() {
        UIManager.put("FileChooser.fileNameLabelText", fileNameLabelText);
        UIManager.put("FileChooser.acceptAllFileFilterText", acceptAllFileFilterText);
    }

    /**
     * Set the text of some lablels in the JFileChooser to reflect directories only.
     */
    private void setLabels() {            
        //Define the labels based on the i18n values.
        Registry r = Registry.getRegistry("com.velnerix.util.util");

        //Override the File name label to indicate that directory names are
        // required
        UIManager.put("FileChooser.fileNameLabelText", r.getString("directoryName", "Directory name:"));

        //Override the label for the All Files filter to indicate that it is not
        // applicable
        UIManager.put("FileChooser.acceptAllFileFilterText", r.getString("notApplicable", "Not Applicable (N/A)"));
    }

}
