/*
 * Shows one role of a group with its name and description, and lets the user edit them, add users
 * to the role, or remove the role from the group. setComponent loads the role's values and its
 * integer "data_source" property into propRoleValue. It then calls validateEntries, which also
 * runs on every key release in the name field and decides which fields and buttons are enabled or
 * editable. Modify writes back only the attributes whose text changed. Remove locks the group,
 * removes the role, saves the group and clears the panel. targetRole, targetGroup and
 * propRoleValue are shared by all of these methods.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.organization.orgwizard.OrgUserWizardDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class OrgRolePanel extends AbstractContextPanel
{
    private JTextField roleNameTextField;
    private JTextArea descTextArea;
    private JLabel cmpIconLabel;

    private IMANComponentRole targetRole;
    private IMANComponentGroup targetGroup;

    /**
     * Name of the integer role property read into propRoleValue; setHeaderInfo and validateEntries
     * read 0, 1 and 2 as internally, externally and remotely managed.
     */
    private String MAPPED_ROLE_ATTR = "data_source";
    /**
     * 0 makes both fields editable, 1 makes each field editable unless it is mapped, and 2 makes
     * both read-only; any other value leaves editability as it was.
     */
    private int propRoleValue;

    public OrgRolePanel(IMANSession session, OrganizationApplicationPanel orgAppPanel, Frame parentFrame)
    {
        super(session, orgAppPanel, parentFrame);
        initializePanel();
    }

    private void initializePanel()
    {
        cmpIconLabel = new JLabel();
        headerInfoPanel.add("left.nobind.center.center", cmpIconLabel);

        displayPanel.setLayout(new VerticalLayout());

        JPanel topPanel = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));
        // The paint override draws the required-field marker after normal painting, so the marker
        // comes back on every repaint.
        roleNameTextField = new JTextField(new FilterDocument(32), "", 20)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };


        // Word wrapping inside the scroll pane keeps long descriptions in a fixed three-row area
        // with no horizontal scrolling.
        descTextArea = new JTextArea(new FilterDocument(240), "", 3, 30);
        descTextArea.setLineWrap(true);
        descTextArea.setWrapStyleWord(true);
        JScrollPane jsp = new JScrollPane(descTextArea);

        topPanel.add("1.1.right.top", new JLabel(r.getString("roleName.LABEL")));
        topPanel.add("1.2", roleNameTextField);

        topPanel.add("2.1.right.top", new JLabel(r.getString("description.LABEL")));
        topPanel.add("2.2", jsp);

        displayPanel.add("top.bind.center.center", topPanel);

        // Create is hidden and startCreateOperation is empty; Add is relabelled for users and
        // opens the user wizard in startAddOperation.
        createButton.setVisible(false);
        addButton.setText(r.getString("addUser"));
        addButton.setIcon(r.getImageIcon("addUser.ICON"));
        addButton.setToolTipText(r.getString("addUserButton.TIP"));
        modifyButton.setToolTipText(r.getString("modifyRoleButton.TIP"));
        removeButton.setToolTipText(r.getString("removeRoleButton.TIP"));

        // Checking again on each key release disables Modify as soon as the name field becomes
        // empty.
        roleNameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent ke)
            {
                validateEntries();
            }
        });
    }

    /**
     * The label text is comp.toString(), or empty for null; any imService value outside 0 to 2
     * falls back to the generic role icon.
     */
    private void setHeaderInfo(IMANComponent comp, int imService)
    {
        String title = "";
        ImageIcon icon = null;

        if(comp != null)
        {
            title = comp.toString();
            cmpIconLabel.setText(title);
        }
        else
            cmpIconLabel.setText("");

        // 0 = internally, 1 = externally, 2 = remotely managed
        if(imService == 0)
            icon = r.getImageIcon("Internally_Managed_Role.ICON");
        else if(imService == 1)
            icon = r.getImageIcon("Externally_Managed_Role.ICON");
        else if(imService == 2)
            icon = r.getImageIcon("Remotely_Managed_Role.ICON");
        else
            icon = r.getImageIcon("role.ICON");

        cmpIconLabel.setIcon(icon);
    }

    /**
     * A null role clears the fields, targetRole and targetComp but keeps targetGroup. A non-null
     * role also sets targetGroup.
     */
    public void setComponent(IMANComponentGroup group, IMANComponentRole role, IMANComponentGroupMember member)
    {
        String[] values = null;

        if(role == null)
        {	
        	targetRole = null;
        	targetComp = null;
        	roleNameTextField.setText("");
        	descTextArea.setText("");
        }
        else
        {	
        	targetRole = role;
        	targetComp = role;
        	targetGroup = group;
            try
            {
                
                // The order of names fixes the result order: values[0] is the role name and
                // values[1] is the description.
                String[] attrNames = { "role_name", "description" };
                values = targetRole.getProperties(attrNames);
                propRoleValue = targetRole.getIntProperty(MAPPED_ROLE_ATTR);            
                
                roleNameTextField.setText(values[0]);
                descTextArea.setText(values[1]);
            }
            catch(Exception e)
            {
                // On failure the error is posted, and the header and button states below are still
                // refreshed.
                MessageBox.post(parentFrame, e);
            }
        }
        
        // Runs on both paths, so the header and the controls always reflect the current selection,
        // including the empty one.
        this.setHeaderInfo(targetRole, propRoleValue);
        validateEntries();
    }


    public IMANComponentGroup getTargetGroup()
    {
        return targetGroup;
    }

    public IMANComponentRole getTargetRole()
    {
        return targetRole;
    }

    /**
     * A read-only panel without group admin rights disables the fields, Add, Remove and Modify, then
     * returns before any editability change. Modify is enabled only when a role is loaded and the
     * name is not empty.
     */
    private void validateEntries()
    {
    	if(orgAppPanel.getReadOnlyFlag() && orgAppPanel.isGroupAdmin(targetGroup) == false)
        {
            roleNameTextField.setEnabled(false);
            descTextArea.setEnabled(false);
            removeButton.setEnabled(false);
            addButton.setEnabled(false);
            modifyButton.setEnabled(false);
            return;
        }

        if(targetRole != null)
        {
        	addButton.setEnabled(true);
        	removeButton.setEnabled(true);            
        }
        else
        {
        	addButton.setEnabled(false);
        	removeButton.setEnabled(false);            
        }

        roleNameTextField.setEnabled(true);
        descTextArea.setEnabled(true);

        if(roleNameTextField.getText().length() > 0)
        {
            if(targetRole != null)
                modifyButton.setEnabled(true);
            else
                modifyButton.setEnabled(false);
        }        
        else
        {
            modifyButton.setEnabled(false);
        }
        
        // Example: with value 1, a description that is mapped and a name that is not, the name
        // stays editable and the description becomes read-only.
        if(propRoleValue == 0)
        {
        	roleNameTextField.setEditable(true);
        	descTextArea.setEditable(true);
        }
        else if(propRoleValue == 1)
        {	
        	// 0 = role name, 1 = description
        	roleNameTextField.setEditable(!OrganizationMappedAttributeList.isMappedAttribute(targetRole, 0));
        	descTextArea.setEditable(!OrganizationMappedAttributeList.isMappedAttribute(targetRole, 1));
        }
        else if(propRoleValue == 2)
        {
        	roleNameTextField.setEditable(false);
        	descTextArea.setEditable(false);            	
        }
    }

    protected void startCreateOperation()
    {
    }

    protected void startAddOperation()
    {
        // validateEntries enables Add only when a role is loaded, so the wizard normally gets a
        // non-null targetRole.
        OrgUserWizardDialog oud = new OrgUserWizardDialog(parentFrame, targetGroup, targetRole);
        oud.setVisible(true);
    }

    /**
     * Reads the stored name and description again and compares them with the field text, so only
     * changed attributes are sent. Example: editing only the description calls setRoleDescription
     * and never setRoleName.
     */
    protected void modifyAction() throws IMANException
    {
        String roleName, oldRoleName;
        String desc, oldDesc;

        String[] attrNames = {"role_name", "description"};

        String[] values = targetRole.getProperties(attrNames);

        roleName = roleNameTextField.getText();
        desc = descTextArea.getText();

        oldRoleName = values[0];
        oldDesc = values[1];

        if(roleName.equals(oldRoleName) == false)
            targetRole.setRoleName(roleNameTextField.getText());

        if(desc.equals(oldDesc) == false)
            targetRole.setRoleDescription(descTextArea.getText());
    }

    protected void removeAction() throws IMANException
    {
        // With no group there is nothing to remove from, so the panel is left unchanged.
        if(targetGroup == null)
            return;

        // The lock is taken before the try; an IMANException from remove or save still unlocks the
        // group and is then rethrown to the caller.
        targetGroup.lock();

        try
        {
            targetGroup.removeRole(targetRole);
            targetGroup.save();
            targetGroup.unlock();
        }
        catch(IMANException ie)
        {
            targetGroup.unlock();
            throw ie;
        }

        // Reached only after remove and save succeed; it clears the panel through setComponent
        // with a null role.
        setComponent(targetGroup, null, null);
    }
}
