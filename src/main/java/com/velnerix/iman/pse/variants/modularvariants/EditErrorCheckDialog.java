package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog that adds or replaces one ErrorCheck in a ConstraintsModel, made of a severity, a
 * message and a condition.
 */
public class EditErrorCheckDialog extends AbstractAIFDialog {
    private Registry reg = Registry.getRegistry(this);

    /** The severities of error checks */
    private static String[] types = {"inform", "warn", "error"};

    /** ConstraintsModel that we edit error checks in */
    private ConstraintsModel constraintModel;
    
    /** The error check to be replaced. Will be null if not replacing one */
    private ErrorCheck oldErrChk;

    /** The type combo. Lists the severities */
    private JComboBox typeCombo;

    /** The text field for the error message */
    private JTextField messageBox;
    
    /** The condition panel for editing the condition */
    private MVConditionEditPanel condPan;
    
    /** The condition Table model */
    private MVConditionTableModel model;
    
    /**
     * Constructor
     * @param rootFrame the parent frame for this dialog
     * @param moModel the ModularOptionModel for the Module
     * @param theConstraintsModel ConstraintsModel to use.
     * @param oldErrCheck to be replaced. Will be null if not replacing an error check
     */
    public EditErrorCheckDialog(Frame rootFrame,
                                ModularOptionModel moModel,
                                ConstraintsModel theConstraintsModel,
                                ErrorCheck oldErrCheck) {
        super(rootFrame, true);
                
        // set the title
        String theTitle = reg.getString("defineErrCheck.TITLE");

        if (moModel.bomLine != null) {
            theTitle += " - " + moModel.bomLine.toString();
        }
        
        this.setTitle(theTitle);        

        constraintModel = theConstraintsModel;
        oldErrChk = oldErrCheck;
        
        // "severity" <Combo Box>
        // "message" <text field>
        // <MVConditionEditPanel>
        
        // make the basic components
        // Create the combo boxes. 
        typeCombo = new JComboBox(types);

        // Create the message field.
        messageBox = new JTextField(50);

        // the condition model
        model = new MVConditionTableModel(moModel, moModel.publicOptions);

        // create condition editor panel with this model
        condPan = new MVConditionEditPanel(model);
                
        // if we are replacing, set the details.
        if (oldErrChk != null) {
            // A type that is not in the list leaves the combo on its first severity, because the
            // combo is not editable.
            typeCombo.setSelectedItem(oldErrChk.type);
            messageBox.setText(oldErrChk.message);
            model.setCondition(oldErrChk.condition);
        }    
        
        // make the main panel with all the value parts and the condition part
        JPanel mainPanel = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));
        
        // Property Panel for top half of screen
        JPanel propPanel = new JPanel(new PropertyLayout());
        
        // place all the components
        propPanel.add("1.1.left", new JLabel(reg.getString("severity.TEXT"))); 
        propPanel.add("1.2.left", typeCombo); 

        propPanel.add("2.1.left", new JLabel(reg.getString("message.TEXT")));
        propPanel.add("2.2.left", messageBox);
        
        // add existing components
        ImageIcon theImage = reg.getImageIcon("errorchecks.ICON");
        String theText = reg.getString("defineErrCheck.TEXT");
        mainPanel.add("top", new JLabel(theText, theImage, SwingConstants.LEFT));
        mainPanel.add("top", new Separator());
        mainPanel.add("top", propPanel);
        
        mainPanel.add("top", new Separator());

        // initial size of the condition part
        condPan.setSize(new Dimension(300, 200));

        // add the condition editor component
        mainPanel.add("unbound", condPan);

        // make the button panel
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
        
        // add the apply button
        JButton applyButton = new JButton(reg.getString("apply"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                applyPerformed();
                return;
            }
        });
        buttonPanel.add(applyButton);
        
        // add the cancel button
        JButton cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                disposeDialog();
                return;
            }
        });
        buttonPanel.add(cancelButton);
        
        // add the buttons to the main panel
        mainPanel.add("bottom", buttonPanel);
        mainPanel.add("bottom", new Separator());

        // add it all together.
        this.getContentPane().add(mainPanel);
    }
    
    /**
     * Validate and set the model. If there are errors we send messages in this method.
     *
     * @return true if the validation is complete and successful
     */
    private boolean validateAndSet() {
        // Never null: types is a fixed, non-empty array, so the combo always has a selection.
        String thisType = typeCombo.getSelectedItem().toString();

        String thisMessage = messageBox.getText();
        
        // Only a completely empty message is rejected. Whitespace passes. This check comes before
        // the condition check, so an empty message is reported first.
        if (thisMessage.equals("")) {
            /* no message has been provided */
            messageBox.requestFocus();

            
            // notify that the message is missing
            MessageBox.post(this, 
                            reg.getString("errChkNoMsg.TEXT"), 
                            reg.getString("errChkErr.TITLE"), MessageBox.ERROR);
            return false;
        }

        // validate the condition
        ConditionElement con[] = null;
        
        // On an invalid condition the offending cell is selected and nothing is saved.
        try {
            con = model.getCondition();
        } catch (MVConditionTableModel.InvalidConditionException condErr) {
            condPan.requestFocus();
            condPan.setSelectedCell(condErr.row,condErr.col);
            MessageBox.post(this, condErr.message, 
                            reg.getString("errChkErr.TITLE"), 
                            MessageBox.ERROR);
            return false;
        }
        
        // make the object
        ErrorCheck newErrChk = new ErrorCheck();
        newErrChk.type = thisType;
        newErrChk.message = thisMessage;
        newErrChk.condition = con;
        
        try {
            // A null oldErrChk means the check is added. After a successful save, oldErrChk
            // tracks the saved check, so a later Apply or OK replaces it.
            constraintModel.replaceErrorCheck(oldErrChk, newErrChk);
            // keep a track of the current one.
            oldErrChk = newErrChk;
            return true;
        } catch (IMANException err) {
            MessageBox.post(this, err);
            return false;
        }
    }
        
    /**
     * Action event for okButton
     */
    private void okPerformed() {
        // The dialog closes only after a successful save.
        if (validateAndSet()) {
            disposeDialog();
        }
    }
    
    /**
     * Action event for applyButton
     */
    private void applyPerformed() {
        // Saves and keeps the dialog open. Errors are posted by validateAndSet.
        validateAndSet();
    }
}
