/*
 * Shows one organization role in an editable form and turns the form into create, modify and
 * delete operations on roles. setComponent loads the role's name, description and managed-role
 * value into shared state (targetRole, propRoleValue) and the fields. It then refreshes the header
 * and calls validateEntries. validateEntries also runs on every key release in the name field. It
 * decides which buttons are enabled and which fields can be edited. The action methods read the
 * fields back and call the role or role type.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/************************************************************************
 * RolePanel
 ***********************************************************************/
public class RolePanel extends AbstractDisplayPanel {

	private JTextField roleNameTextField;
	private JTextArea descTextArea;
	private JLabel cmpIconLabel;

	/**
	 * Null when no role is shown; validateEntries enables the modify button only when this is set,
	 * and modifyAction and deleteAction call methods on it.
	 */
	private IMANComponentRole targetRole;
	private IMANComponentRoleType targetRoleType;
	/**
	 * Name of the integer role property that setComponent reads into propRoleValue.
	 */
	private String MANAGED_ROLE_ATTRIBUTE = "data_source";
    /**
     * Set in setComponent: read from a loaded role, or 0 when no role is shown. 0, 1 and 2 choose
     * the header icon and which fields stay editable.
     */
    private int propRoleValue;

	public RolePanel(IMANSession session, OrganizationApplicationPanel appPanel, Frame parent) {
		super(session, appPanel, parent);
		initializePanel();
	}

	private void initializePanel() {

		/*===============================
		 * header info
		 *==============================*/
		cmpIconLabel = new JLabel();
        headerInfoPanel.add("left.nobind.center.center", cmpIconLabel);

        /*=================================
		 * role info
		 *================================*/
        displayPanel.setLayout(new VerticalLayout());
        JPanel roleInfoPanel = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));

        // Name input is capped at 32 characters and uses the server's encoding; the same limit is
        // passed again to the text field.
        FilterDocument roleNameDoc = new FilterDocument(
                32,
                IMANSession.getServerEncodingName(session));
        roleNameTextField = new iTextField(roleNameDoc, "", 20,
                32, true, this);

        // Description input is capped at 240 characters, with word wrapping inside a scroll pane.
        FilterDocument descDoc = new FilterDocument(
                240,
                IMANSession.getServerEncodingName(session));
        descTextArea = new iTextArea(descDoc, "", 3, 30,
                240, false, this);
        descTextArea.setLineWrap(true);
        descTextArea.setWrapStyleWord(true);
        JScrollPane descScrollPane = new JScrollPane(descTextArea);


       	roleInfoPanel.add("1.1.right.top", new JLabel(r.getString("roleName.LABEL")));
        roleInfoPanel.add("1.2", roleNameTextField);
        roleInfoPanel.add("2.1.right.top", new JLabel(r.getString("description.LABEL")));
        roleInfoPanel.add("2.2", descScrollPane);

        displayPanel.add("top.bind.center.center", roleInfoPanel);

        // Rechecks the entries after each key release so the buttons follow the name as it is
        // typed.
        roleNameTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }
        });

	}

	/**
	 * The label text is the component's string form, or empty without one; the icon is picked by
	 * dataSource: 0 internal, 1 external, 2 remote, anything else the plain role icon. Clearing
	 * the panel passes 0, so the internal icon shows even with no role.
	 */
	private void setHeaderInfo(IMANComponent comp, int dataSource) {

		ImageIcon icon = null;
		if (comp != null) {

			cmpIconLabel.setText(comp.toString());
		} else {

			cmpIconLabel.setText("");
		}
		
	     // determine the icon
	    if (dataSource == 0) {
	        icon = r.getImageIcon("Internally_Managed_Role.ICON");    
	    } else if (dataSource == 1){
	        icon = r.getImageIcon("Externally_Managed_Role.ICON");	    
	    } else if (dataSource == 2){
	        icon = r.getImageIcon("Remotely_Managed_Role.ICON");        
	    } else {
	        icon = r.getImageIcon("Role.ICON");  
	    }
		cmpIconLabel.setIcon(icon);
		
		
	}

	/**
	 *	Displays information about the passed in component
	 */
	public void setComponent(IMANComponent comp) {

		// Any component that is not a role is handled like null and clears the panel.
		if (comp != null && comp instanceof IMANComponentRole) {
			targetRole = (IMANComponentRole)comp;
			targetComp = comp;

			try {
			    // The order of names fixes the result indexes: sVals[0] is the name, sVals[1] the
			    // description.
			    String[] props = {"role_name", "description"};
			    String[] sVals = targetRole.getProperties(props);
                 propRoleValue = targetRole.getIntProperty(MANAGED_ROLE_ATTRIBUTE); 
				 roleNameTextField.setText(sVals[0]);
			     descTextArea.setText(sVals[1]);		        				
			} catch (Exception e) {
				// The fields are cleared here, since targetRole already points to the new role.
				roleNameTextField.setText("");
				descTextArea.setText("");
				MessageBox.post(parentFrame, e);
			}

		} else {
			targetRole = null;
			targetComp = null;
			propRoleValue = 0;

			roleNameTextField.setText("");
			descTextArea.setText("");
		}

		// Runs after both branches so the icon, buttons and editability match the role just shown
		// or the cleared state.
		setHeaderInfo(targetRole, propRoleValue);
		validateEntries();
	}

	private void validateEntries() {
		// In read-only mode both fields are disabled and the button and editability checks are
		// skipped.
		if (orgAppPanel.getReadOnlyFlag()) {
			roleNameTextField.setEnabled(false);
			descTextArea.setEnabled(false);

			return;
		}

		roleNameTextField.setEnabled(true);
		descTextArea.setEnabled(true);

		// Example: an empty name disables both buttons; "Sales" with no role loaded enables create
		// only, and with a role loaded enables modify as well.
		int groupNameStrLength = roleNameTextField.getText().length();

		//User must enter a role name
		if (groupNameStrLength > 0) {
			createButton.setEnabled(true);
			if (targetRole != null) {
				modifyButton.setEnabled(true);
			} else {
				modifyButton.setEnabled(false);
			}
		} else {
			createButton.setEnabled(false);
			modifyButton.setEnabled(false);
		}

          // 0 leaves both fields editable, 2 makes both read-only, and 1 locks only the fields the
          // mapped-attribute list reports (index 0 name, index 1 description); other values leave
          // editability as it was.
          if(propRoleValue == 0) {
               roleNameTextField.setEditable(true);
               descTextArea.setEditable(true);
           } else if (propRoleValue == 1) {
               roleNameTextField.setEditable(true);
               descTextArea.setEditable(true);
               if(OrganizationMappedAttributeList.isMappedAttribute(targetRole, 0))
                   roleNameTextField.setEditable(false);
               if(OrganizationMappedAttributeList.isMappedAttribute(targetRole, 1))
                   descTextArea.setEditable(false);
           } else if (propRoleValue == 2) {
               roleNameTextField.setEditable(false);
               descTextArea.setEditable(false);
           }   


	}

	protected IMANComponent createAction() throws IMANException {
		
        // Creates the role from the name first, then sets the description on the new object, and
        // returns it.
        IMANComponentRoleType roleType = (IMANComponentRoleType)session.getTypeComponent("Role");

        IMANComponentRole newRole = roleType.create(roleNameTextField.getText());
        newRole.setRoleDescription(descTextArea.getText());

        return newRole;
	}

	protected void modifyAction() throws IMANException {
          // Rereads the stored values so that a setter is called only for a field whose text
          // differs; an unchanged field causes no update.
          String[] props = { "role_name", "description" };
          String[] vals = targetRole.getProperties(props);
          String roleName = roleNameTextField.getText();
          String description = descTextArea.getText();
          if (!roleName.equals(vals[0]))
              targetRole.setRoleName(roleNameTextField.getText());
          if (!description.equals(vals[1]))
              targetRole.setRoleDescription(descTextArea.getText());
	}

	protected void deleteAction() throws IMANException {

		targetRole.delete();
		// Clearing the panel nulls targetRole, so the modify button is disabled at the next
		// validation.
		setComponent(null);
	}
}
