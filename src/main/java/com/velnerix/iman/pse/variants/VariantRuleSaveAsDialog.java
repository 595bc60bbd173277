package com.velnerix.iman.pse.variants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Variant Rule Save As dialog class.
 */
public class VariantRuleSaveAsDialog extends AbstractAIFDialog implements ActionListener {

    private JButton okBtn;
    private JButton cancelBtn;	// OK and Cancel Buttons and their respective action names.
    private JTextField nameField;
    private JTextField descField;
    private JComboBox relTypeCombo;		// Individual Components of the dialog.
    /**
     * Becomes true only when OK is pressed; Cancel and closing the window leave it false.
     */
    private boolean toSave = false;
    private Registry reg;

    private IMANComponentItemRevision revision;
    /**
     * Parallel to the combo entries: relationNames[k] is the internal name of the k-th displayed
     * relation.
     */
    private String[] relationNames;

    /**
     * Variant Rule Save As Dialog Class.
     * @param frame Frame.
     */
    public VariantRuleSaveAsDialog(Frame frame, IMANComponentItemRevision reviseMe) {
        super(frame);
        createDialog(reviseMe);
    }
    /**
     * Creates the components within this dialog.
     */
    public void createDialog(IMANComponentItemRevision reviseMe) {
	    revision = reviseMe;
	    reg = Registry.getRegistry(this);
	    setTitle(reg.getString("varRuleSaveAs.title"));

	    getContentPane().setLayout(new VerticalLayout(5, 5, 5, 5, 5));

	    JPanel mainPanel = new JPanel();
	    mainPanel.setLayout(new PropertyLayout(5, 5, 5, 5, 5, 5));

	    mainPanel.add("1.1.left", new JLabel(reg.getString("varRuleSaveAs.Name")));

	    nameField = new JTextField(15);
	    nameField.setActionCommand("nameField");
	    nameField.addKeyListener(new LocalKeyAdapter());
	    mainPanel.add("1.2.left", nameField);

	    mainPanel.add("2.1.left", new JLabel(reg.getString("varRuleSaveAs.Description")));
	    descField = new JTextField(25);
	    mainPanel.add("2.2.left", descField);

	    mainPanel.add("3.1.left", new JLabel(reg.getString("varRuleSaveAs.RelationType")));
	    relTypeCombo = new JComboBox();
	    // populate the relationship type combo box with the available paste relations.
	    try {
	    	// This preference restricts which relations are offered. An entry may give either the
	    	// internal or the display name. An empty list offers every paste relation.
	    	String[] refRelations = reviseMe.getIMANSession().getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "PSESavedConfigRelationTypes");
	    	IMANPropertyDescriptor[] pasteRelations = revision.getPasteRelations();
	    	// With no paste relations, the combo stays empty and relationNames stays null.
	    	if (pasteRelations != null && pasteRelations.length != 0){
	    		int pasteLength = pasteRelations.length;
	    		// Sized for all paste relations. When filtering, only the first index slots are
	    		// filled and the rest stay null.
	    		relationNames = new String[pasteLength];
	    		int index = 0;
	    		for (int i = 0; i < pasteLength; i++){
	    			if (refRelations.length > 0){ //We have a list of restricted relations.
	    				for (int j = 0; j < refRelations.length; j++){
							String relationName = pasteRelations[i].getName();
							String relationDisplName = pasteRelations[i].getDisplayName();
	    					if(refRelations[j].equals(relationName) || refRelations[j].equals(relationDisplName)){ //paste relation is a member of the allowed relations.
								relationNames[index] = relationName;
								relTypeCombo.addItem(relationDisplName);
								index++;
								// Ends the inner loop after the first match, so a relation listed
								// under both its names is added only once.
								j = refRelations.length;
	    					}
	    				}
	    			}
	    			else {
						relationNames[i] = pasteRelations[i].getName();
						relTypeCombo.addItem(pasteRelations[i].getDisplayName());
	    			}
	    		}
	    	}	    		  
	    }
	    catch (Exception e){
	        // Shown modally so the error is seen before the dialog appears. The dialog is still
	        // built, with whatever relations were added.
	        MessageBox msgBox = new MessageBox(e);
	        msgBox.setModal(true);
	        msgBox.setVisible(true);
	    }

	    mainPanel.add("3.2.left", relTypeCombo);

	    getContentPane().add("top", mainPanel);

	    // Button panel.
	    JPanel okCancelPanel = new JPanel();
	    okCancelPanel.setLayout(new ButtonLayout());

	    okBtn = new JButton(reg.getString("ok"));
	    okBtn.setActionCommand("ok");
	    // OK stays disabled until a name is typed. LocalKeyAdapter toggles it.
	    okBtn.setEnabled(false);
	    okBtn.addActionListener(this);
	    okCancelPanel.add(okBtn);
	    cancelBtn = new JButton(reg.getString("cancel"));
	    cancelBtn.setActionCommand("cancel");
	    cancelBtn.setEnabled(true);
	    cancelBtn.addActionListener(this);
	    okCancelPanel.add(cancelBtn);

	    JPanel superPanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
	    superPanel.setBorder(BorderFactory.createRaisedBevelBorder());
	    superPanel.add("bottom", okCancelPanel);
	    getContentPane().add("bottom", superPanel);
    }

    /**
     * Performs the corresponding action when a button is pressed.
     */
    public void actionPerformed(ActionEvent e) {
	    String cmd = e.getActionCommand();
	    if (cmd.equals("ok")) {
	        toSave = true;		
	    }
	    disposeDialog();
    }

    /**
     * Fetches the details from the dialogue box.
     * @return String[] name and description of saved configuration.
     */
    public String[] getNameAndDesc(){
	    String name = nameField.getText();
	    String descr = descField.getText();
		return new String[]{name, descr};
    }

    /**
     * Fetches the details from the dialogue box.
     * @return String the name of the relation type selected by the user
     * in the comboBox/menu.
     */
    public String getRelationType(){
	    // Valid only because names and combo items are appended together in the same order.
	    return relationNames[relTypeCombo.getSelectedIndex()];
    }

    /**
     * Returns if the dialog was closed via the "OK" or
     * the "Cancel" button.
     * @return boolean true if "OK" was clicked.
     */
    public boolean isToSave(){
    	return toSave;
    }

    /**
     * Key adapter class which will enable the OK button if its a valid string.
     */
    class LocalKeyAdapter extends KeyAdapter {

    	/**
    	 * Key event.
    	 * @param e the key event
    	 */
	    public void keyReleased(KeyEvent e) {
		    // Re-evaluated on every key release. Any non-empty text, including spaces only,
		    // enables OK while a relation is offered to save the rule under.
		    if (e.getSource() == nameField) {
			    if (nameField.getText().length() > 0 && relTypeCombo.getSelectedIndex() >= 0)
				    okBtn.setEnabled(true);
			    else
				    okBtn.setEnabled(false);
		    }
	    }
    }
}
