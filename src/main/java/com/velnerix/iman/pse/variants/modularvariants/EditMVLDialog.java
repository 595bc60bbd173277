package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog for editing the raw MVL text of a line. OK saves the text through the constraints
 * model's variant service.
 */
public class EditMVLDialog extends AbstractAIFDialog {
    private Registry reg = Registry.getRegistry(this);
    private MVLEditPane editPane;
    private JScrollPane scrolly;
    private String text;
    ConstraintsModel cModel;
    
    /**
     * Constructor
     * @param rootFrame the parent frame for this dialog
     * @param model the ModularOptionModel to use.
     * @param theCModel constraints model to use.
     * @param theText the initial mvl text
     */
    public EditMVLDialog(Frame rootFrame,
                         ModularOptionModel model,
                         ConstraintsModel theCModel,
                         String theText) {
        super(rootFrame, true);                
        
        // text keeps the initial value until a save succeeds, so getText returns the original
        // after Cancel or a failed save.
        this.text = theText;
        cModel = theCModel;

        // set the title
        String theTitle = reg.getString("editExpert.TITLE");

        if (model.bomLine != null) {
            theTitle += " - " + model.bomLine.toString();
        }
        
        this.setTitle(theTitle);        

        // make the main panel with the mvl editor and the buttons
        JPanel mainPanel = new JPanel(new BorderLayout());

        // create an MVLEditPane 
        editPane = new MVLEditPane(true);
        editPane.setOptionModel(model);
        editPane.setText(theText);
        
        // add it to the mainPanel
        scrolly = new JScrollPane(editPane);
        mainPanel.add(scrolly, BorderLayout.CENTER);
        
        // Now lay out that dialog
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        
        // add the ok button
        JButton okButton = new JButton(reg.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                okPerformed();
                return;
            }
        });
        buttonPanel.add(okButton);
                
        // add the cancel button
        JButton cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        buttonPanel.add(cancelButton);
                            
        // add the buttons to the main panel
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        // finally add it all together.
        this.getContentPane().add(mainPanel);

        return;
    }
    
    /**
     * Get final text returned by the user
     * @return the text
     */
    public String getText() {
        return text;
    }
    
    /**
     * Save the mvl and set the final text
     */
    private void okPerformed() {
        String newText = editPane.getText();
        try {
            // The MVL is written to cModel.bomLine, the constraints model's line, not the option
            // model's line used in the title. text changes and the dialog closes only after this
            // call succeeds. On failure the edits stay in the pane.
            cModel.varService.setLineMvl(cModel.bomLine, newText);
            text = newText;
            disposeDialog();
        } catch (IMANException err) {
            MessageBox.post(err);
        }
    }
}
