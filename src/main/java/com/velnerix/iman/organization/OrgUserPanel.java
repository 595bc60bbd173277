/*
 * Shows and edits one group membership of a user: the user's person, IDs, password, default group
 * and volume, account status, and the membership's own admin, status, default-role and managed
 * flags. setComponent loads a membership from the server into the widgets and stores it as the
 * target. validateEntries then enables or disables controls based on the read-only flag, group
 * admin rights, the SSO setting and whether the required fields are filled. modifyAction writes
 * back the edited values, skipping unchanged fields when no password change is requested.
 * Deactivating a membership from this panel, which a confirmed user deactivation also does, and
 * removing a membership both look up workflow assignment lists that name the member, and open a
 * replacement dialog when any exist. propGroupMemberVal, set while loading, drives both the header
 * icon and the externally managed checkbox, so it must be set before setHeaderInfo and
 * validateEntries run.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.common.SelectButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAssignmentList;
import com.velnerix.iman.kernel.IMANComponentAssignmentListType;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.assignmentlist.ReplaceInAssignmentListDialog;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Relies on the inherited session, orgAppPanel, parentFrame, header and display panels, action
 * buttons and targetComp field; the create and add hooks are left empty and their buttons are
 * hidden, so the panel only edits or removes existing memberships.
 */
public class OrgUserPanel extends AbstractContextPanel 
{
    /**
     * Header label carrying both the member's text and the managed-status icon chosen in
     * setHeaderInfo.
     */
    private JLabel cmpIconLabel;
    private JTextField userIDTextField;
    private JTextField osUserNameTextField;
    private JPasswordField passwordTextField;	
	private JCheckBox blankPasswordCheckbox;	
    private JRadioButton activeUserButton;
    private JRadioButton inactiveUserButton;
    protected SelectButton defaultGroupButton;     
    protected SelectButton defaultVolumeButton;	
    protected SelectButton personButton;
    /**
     * Stays disabled unless the user's server status is "0" and the inactive button is selected;
     * its selection becomes the new owner passed to deactivateUser.
     */
    private SelectButton newOwnerButton; 
    protected JCheckBox groupAdminCheckBox; 
    private JCheckBox defaultRoleCheckBox; 
    private JCheckBox externallyManagedCheckBox;
    /**
     * Null while no membership is shown; the remove and modify buttons depend on it, and the
     * last-login reset does nothing while it is null.
     */
    private IMANComponentGroupMember targetGroupMember = null;
    private IMANComponentGroup targetGroup = null;
    private IMANComponentGroupType targetGroupType = null; 
    private IMANComponentRole targetRole = null;	
    private JRadioButton activeGMButton; 
    private JRadioButton inactiveGMButton; 
    private JTextField lastLoginTimeTextField;    
    private JButton lastLoginTimeResetButton;  
    /**
     * Name of the integer group-member property that setComponent reads into propGroupMemberVal.
     */
    private String MANAGED_GROUPMEMBER_ATTRIBUTE = "membership_data_source";
    /**
     * Last managed-status value loaded: 0, 1 and 2 pick distinct header icons, and 1 or 2 lock the
     * externally managed checkbox as selected; it keeps its previous value when setComponent is
     * given null.
     */
    private int propGroupMemberVal;

    public OrgUserPanel(IMANSession session, OrganizationApplicationPanel orgAppPanel, 
    Frame parentFrame) 
    {
        // initializePanel adds to the inherited headerInfoPanel and displayPanel and configures
        // the inherited action buttons, so it runs only after the superclass constructor.
        super(session, orgAppPanel, parentFrame);
        initializePanel();
    }

    /**
     * Builds every widget, wires the listeners and lays out the rows; no membership is loaded
     * here, so the fields stay empty until setComponent is called.
     */
    private void initializePanel() 
    {
        cmpIconLabel = new JLabel(); 
		headerInfoPanel.add("left.nobind.center.center", cmpIconLabel);	

        displayPanel.setLayout(new PropertyLayout(5,5,5,5,5,5));

        JPanel personButtonLine = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    	// Overridden to paint the required marker and to re-run validateEntries as its popup
    	// closes, so the modify button reflects the newly picked person.
    	personButton = new SelectButton(session, "Person") 
    	{
			public void paint(Graphics g)
			{
				super.paint(g);				
				Painter.paintIsRequired(this, g);
			}	
			
			public void beforePopupWindowGoesDown()
			{
				super.beforePopupWindowGoesDown();
				validateEntries();
			}				
    	};
		personButton.setMargin(new Insets(1, 1, 1, 1));
    	personButtonLine.add("left.bind.center.center", personButton);    	

		// Each text field gets its own FilterDocument built from the server encoding name, so all
		// of them filter input the same way without sharing content.
		String encoding = IMANSession.getServerEncodingName(session);
		FilterDocument doc1 = new FilterDocument(32, encoding);
    
        userIDTextField = new JTextField(doc1, "", 15) {
			public void paint(Graphics g)
			{
				super.paint(g);				
				Painter.paintIsRequired(this, g);
			}	
    		
    	};

		FilterDocument doc2 = new FilterDocument(32, encoding);
        osUserNameTextField = new JTextField(doc2, "", 15) {
			public void paint(Graphics g)
			{
				super.paint(g);				
				Painter.paintIsRequired(this, g);
			}	        	
    	};

		FilterDocument doc3 = new FilterDocument(32, encoding);
        passwordTextField = new JPasswordField(doc3, "", 15);

        // Typing in the password field unchecks the clear-password box; with the change listener
        // below, this keeps a typed password and a requested blank password from both being set at
        // once.
        passwordTextField.addKeyListener( new KeyListener() {
			public void keyPressed(KeyEvent e) { }
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { 
				blankPasswordCheckbox.setSelected(false);
			}
    	});

		blankPasswordCheckbox = 
            new JCheckBox(r.getString("clearPassword.TEXT"));
        
        // Selecting the box wipes any typed password; setText does not fire keyTyped, so the two
        // listeners do not undo each other.
        blankPasswordCheckbox.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent ce)
            {
                if ((blankPasswordCheckbox.isSelected())&& 
                (new String(passwordTextField.getPassword())).length() > 0)
                {                 
	                passwordTextField.setText("");
            	}
            }
        });                
        
        blankPasswordCheckbox.setToolTipText(
        	r.getString("clearPassword.TIP"));  
        	
		FilterDocument doc4 = new FilterDocument(32, encoding);        	        		       		 
		// Not editable; it only displays the server's last_login_time string loaded in
		// setComponent.
		lastLoginTimeTextField = new iTextField(doc4,"",15,32, false, this);
		lastLoginTimeTextField.setEditable(false);
		
		lastLoginTimeResetButton = new JButton(r.getString("lastLoginTimeReset"));
		
		// The reset button's visibility is decided once here; if the admin check throws, the error
		// is posted and the flag stays false, so the button is hidden. Later calls in
		// validateEntries change only whether it is enabled, not whether it is shown.
		boolean isSystemAdmin = false;
		try 
		{
			isSystemAdmin = session.isUserSystemAdmin();
		}
		catch (Exception e)
		{
			MessageBox.post(parentFrame, e);		
		}
		
		lastLoginTimeResetButton.setVisible(isSystemAdmin);
		lastLoginTimeResetButton.setEnabled(isSystemAdmin);
		
		lastLoginTimeResetButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try 
				{
					// The text is cleared only after the server reset succeeds. A failed reset
					// leaves the shown time unchanged and is reported.
					if (targetGroupMember != null)
					{
						targetGroupMember.getUser().resetLastLoginTime();
						lastLoginTimeTextField.setText("");
					}
				}
				catch (IMANException ie)
				{
					MessageBox.post(parentFrame, ie);
				}
			}
		});

        JPanel defaultGroupButtonLine = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    	defaultGroupButton = new SelectButton(session, "Default_Group"){
			public void paint(Graphics g)
			{
				super.paint(g);				
				Painter.paintIsRequired(this, g);
			}	
			
			public void beforePopupWindowGoesDown()
			{
				super.beforePopupWindowGoesDown();
				validateEntries();
			}				
    	};    	
		defaultGroupButton.setMargin(new Insets(1, 1, 1, 1));
    	defaultGroupButtonLine.add("left.bind.center.center", defaultGroupButton);

        JPanel defaultVolumeButtonLine = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
    	defaultVolumeButton = new SelectButton(session, "ImanVolume"); 
		defaultVolumeButton.setMargin(new Insets(1, 1, 1, 1));
    	defaultVolumeButtonLine.add("left.bind.center.center", defaultVolumeButton);        	

        // Grouping the two radio buttons keeps at most one account status selected at a time.
        ButtonGroup userStatusButtonGroup = new ButtonGroup(); 
        activeUserButton = new JRadioButton(r.getString("activeLabel")); 
        inactiveUserButton = new JRadioButton(r.getString("inactiveLabel"));
        userStatusButtonGroup.add(activeUserButton);
        userStatusButtonGroup.add(inactiveUserButton);
                
        // Starts disabled; only the inactive-user listener below enables it.
        JPanel changeOwnerButtonLine = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0)); 
        newOwnerButton = new SelectButton(session, "User"); 
        newOwnerButton.setMargin(new Insets(1, 1, 1, 1)); 
        newOwnerButton.setEnabled(false); 
        changeOwnerButtonLine.add("left.bind.center.center", newOwnerButton);
        groupAdminCheckBox = new JCheckBox(); 
        defaultRoleCheckBox = new JCheckBox();         
        externallyManagedCheckBox = new JCheckBox();
        // The membership status pair is grouped separately from the account status pair, so the
        // two statuses are chosen independently.
        ButtonGroup gmStatusButtonGroup = new ButtonGroup(); 
        activeGMButton = new JRadioButton(r.getString("activeLabel")); 
        inactiveGMButton = new JRadioButton(r.getString("inactiveLabel"));
        gmStatusButtonGroup.add(activeGMButton); 
        gmStatusButtonGroup.add(inactiveGMButton);       

        displayPanel.add("1.1.right.top.preferred.preferred",
                new JLabel(r.getString("personNameLabel")));
        displayPanel.add("1.2.center.top.resizable.preferred",
            personButtonLine);
        
        displayPanel.add("2.1.right.top.preferred.preferred", new JLabel(r.getString("userIDLabel")));
        displayPanel.add("2.2.center.center.preferred.preferred", userIDTextField);

        displayPanel.add("3.1.right.top.preferred.preferred", new JLabel(r.getString("os_usernameLabel")));
        displayPanel.add("3.2.center.center.preferred.preferred", osUserNameTextField);

		displayPanel.add("4.1.right.top.preferred.preferred", new JLabel(r.getString("passwordLabel")));
        displayPanel.add("4.2.center.center.preferred.preferred", passwordTextField);
        displayPanel.add("4.3.left.center", blankPasswordCheckbox);       
        
        displayPanel.add("5.1.right.top.preferred.preferred", new JLabel(r.getString("lastLoginTimeLabel")));
        displayPanel.add("5.2.center.center.preferred.preferred", lastLoginTimeTextField);
		displayPanel.add("5.3.center.center.preferred.preferred", lastLoginTimeResetButton);
        
        displayPanel.add("6.1.right.top.preferred.preferred", new JLabel(r.getString("groupLabel")));
        displayPanel.add("6.2.center.top.resizable.preferred", defaultGroupButtonLine); 
        
        displayPanel.add("7.1.right.top.preferred.preferred", new JLabel(r.getString("volumeLabel")));
        displayPanel.add("7.2.center.top.resizable.preferred", defaultVolumeButtonLine);

        displayPanel.add("8.1.right.top.preferred.preferred", new JLabel(r.getString("userStatusLabel")));
        displayPanel.add("8.2.center.top.preferred.preferred", activeUserButton);   
        displayPanel.add("8.3.center.top.preferred.preferred", inactiveUserButton);  

        displayPanel.add("9.1.right.top.preferred.preferred", new JLabel(r.getString("changeOwnerLabel")));
        displayPanel.add("9.2.center.top.resizable.preferred", changeOwnerButtonLine);

        // Membership-level settings sit in their own etched panel, apart from the user-level
        // fields above.
        JPanel gmAttrPanel = new JPanel( new PropertyLayout(5, 5, 5, 5, 5, 5) );
        gmAttrPanel.setPreferredSize( new Dimension(120, 120) ); 
        gmAttrPanel.setBorder( BorderFactory.createEtchedBorder() ); 

        gmAttrPanel.add("1.1.right.top.preferred.preferred", new JLabel(r.getString("gaLabel")));
        gmAttrPanel.add("1.2.center.top.preferred.preferred", groupAdminCheckBox);  
        gmAttrPanel.add("2.1.right.top.preferred.preferred", new JLabel(r.getString("gmStatusLabel")));
        gmAttrPanel.add("2.2.center.top.preferred.preferred", activeGMButton);   
        gmAttrPanel.add("2.3.center.top.preferred.preferred", inactiveGMButton);  
        gmAttrPanel.add("3.1.right.top.preferred.preferred", new JLabel(r.getString("defaultRole")));        
        defaultRoleCheckBox.setToolTipText(r.getString("setDefaultRoleToolTip") );        
        gmAttrPanel.add("3.2.center.top.preferred.preferred", defaultRoleCheckBox);       
        gmAttrPanel.add("4.1.right.top.preferred.preferred", new JLabel(r.getString("managedstatus")));
        gmAttrPanel.add("4.2.center.top.preferred.preferred", externallyManagedCheckBox);   

        displayPanel.add("10.1.right.top.preferred.preferred", new JLabel(r.getString("GroupMemberSettings")));
        displayPanel.add("10.2.center.top.resizable.preferred", gmAttrPanel);   

        // The create and add buttons are hidden and the remaining tooltips are set for user
        // modification and removal.
        createButton.setVisible(false);
        addButton.setVisible(false);
        modifyButton.setToolTipText(r.getString("modifyUserButton.TIP"));    
        removeButton.setToolTipText(r.getString("removeUserButton.TIP"));   

        // Each key release re-runs validateEntries so the modify button tracks whether the user ID
        // and OS user name are non-empty.
        userIDTextField.addKeyListener( new KeyAdapter() 
        {
            public void keyReleased(KeyEvent keyEvent) 
        	{
				validateEntries();
            }
    	});

        osUserNameTextField.addKeyListener( new KeyAdapter() 
        {
            public void keyReleased(KeyEvent keyEvent) 
        	{
				validateEntries();
            }
    	});
        
        // Re-reads the user's status from the server: the new-owner picker is enabled only when
        // that status is "0" and the inactive button is selected, and for status "1" it stays
        // disabled. A failed read leaves the status at "0".
        inactiveUserButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        	{
                if(targetGroupMember == null)
                    return;

                String userStatus = "0";
                try
                {
                    userStatus = targetGroupMember.getUser().getProperty("status");
                }
                catch(IMANException ex) { }
                if(userStatus.equals("0") && inactiveUserButton.isSelected()) 
				{
                    newOwnerButton.setEnabled(true); 
				}
                else 
				{
                    newOwnerButton.setEnabled(false); 
				}
            }
    	});

        // Returning to active disables the picker; modifyAction calls deactivateUser only while
        // the inactive button is selected.
        activeUserButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        	{
                newOwnerButton.setEnabled(false); 
            }
    	});
    }

	/**
	 * Shows the component's text and an icon picked by the managed value: 0, 1 and 2 select the
	 * internally, externally and remotely managed user icons, and any other value the plain user
	 * icon. Example: a value of 1 gives the Externally_Managed_User.ICON image even when component
	 * is null.
	 */
	private void setHeaderInfo(IMANComponent component, int propGroupMemberVal) 
	{
		ImageIcon icon = null;
		if(component != null)
		{
			cmpIconLabel.setText(component.toString());
		} 
		else 
		{
			cmpIconLabel.setText("");
		}
		
		// Draw the icon as per groupmember externally managed handling
        if(propGroupMemberVal == 0) 
		{
            icon = r.getImageIcon("Internally_Managed_User.ICON");
        } 
		else if(propGroupMemberVal == 1) 
		{
            icon = r.getImageIcon("Externally_Managed_User.ICON");
        } 
		else if(propGroupMemberVal == 2) 
		{
            icon = r.getImageIcon("Remotely_Managed_User.ICON");
        } 
		else 
		{
            icon = r.getImageIcon("user.ICON");  
        }
		cmpIconLabel.setIcon(icon);
	}

    /**
     * Resets the new-owner picker and the password on every call. A null membership clears all
     * fields and selects the active and non-admin defaults; otherwise the membership, its group
     * and its role become the targets. targetGroup and targetRole keep their previous values when
     * null is passed, so validateEntries still checks group-admin rights against the last group.
     */
    public void setComponent(IMANComponentGroup targetGroup,
                             IMANComponentRole targetRole,
                             IMANComponentGroupMember comp)
    {
        newOwnerButton.setEnabled(false);
        newOwnerButton.setText("    ?    ");
		passwordTextField.setText(null);        

        if (comp == null)
        {        	
            targetGroupMember = null;
            targetComp = null;
            personButton.setSelectedComponent(null);
            userIDTextField.setText(null);
            passwordTextField.setText(null);
            osUserNameTextField.setText(null);
            lastLoginTimeTextField.setText(null);
            lastLoginTimeResetButton.setEnabled(false);
            defaultGroupButton.setSelectedComponent(null);
            defaultGroupButton.setUserComponent(null);                      
            defaultVolumeButton.setSelectedComponent(null);            
            activeUserButton.setSelected(true);
            groupAdminCheckBox.setSelected(false);
            defaultRoleCheckBox.setSelected(false);
            activeGMButton.setSelected(true);
            externallyManagedCheckBox.setSelected(false);
        }
        else
        {
            targetGroupMember = comp;
            targetComp = comp;
            this.targetGroup = targetGroup;
            this.targetRole = targetRole;
        }

        if (targetGroupMember != null)
        {       	
            try
            {
                IMANComponentUser user = targetGroupMember.getUser();            	
		        IMANComponentUserType userType = 
		            new IMANComponentUserType();		        
        		    	
                // refresh runs before the properties are read, so the widgets show values fetched
                // after that refresh.
                user.refresh();            	

                // The order of this array fixes the indices used below: 0 person name, 1 user ID,
                // 2 OS user name, 5 status, 6 last login time; volume and default group are taken
                // as references rather than from indices 3 and 4.
                String props[] = new String[] {"user_name", "user_id", "os_username",
                                      "volume", "default_group", "status",
                                      "last_login_time"};
                String vals[] = user.getProperties(props);
                
				propGroupMemberVal = targetGroupMember.getIntProperty(MANAGED_GROUPMEMBER_ATTRIBUTE);
                personButton.setText(vals[0]);
                
                userIDTextField.setText(vals[1]);
                osUserNameTextField.setText(vals[2]);
                lastLoginTimeTextField.setText(vals[6]);
                
                IMANComponentVolume dv = (IMANComponentVolume)user.
	                getIMANProperty("volume").getReferenceValue();
	                
	            defaultVolumeButton.setSelectedComponent(dv);
	                
	            
	            IMANComponentGroup dg = (IMANComponentGroup)user.
	                getIMANProperty("default_group").getReferenceValue();	           
	                
	            
	            defaultGroupButton.setSelectedComponent(dg);
	            defaultGroupButton.setUserComponent(targetGroupMember.getUser());	                                    
	            
	            
				// Status "1" selects the inactive button; any other value selects active.
				if(vals[5].equals("1"))   
                {
                  inactiveUserButton.setSelected(true);
				  
                }
                else
                {
                  activeUserButton.setSelected(true); 
                }
                // The group admin flag, membership status and default-role flag are copied
                // straight from the membership.
                if(targetGroupMember.getPriv())                   
                {
                  groupAdminCheckBox.setSelected(true);
                }
                else
                {
                  groupAdminCheckBox.setSelected(false);
                }
				if(!targetGroupMember.getMemberInactive())   
                {
                  activeGMButton.setSelected(true);
                }
                else
                {
                  inactiveGMButton.setSelected(true);
                }
                if(targetGroupMember.isDefaultRole())
                {
                  defaultRoleCheckBox.setSelected(true);
                }
                else
                {
                  defaultRoleCheckBox.setSelected(false);
                }                
            }
            catch (IMANException ex)
            {
                // After a failure the error is posted, but the header and validation steps below
                // still run, and fields set before the failure stay shown.
                MessageBox.post(parentFrame, ex);
            }
        }
        // propGroupMemberVal was set above for a loaded member, so the icon and the managed
        // checkbox both match it.
        setHeaderInfo(targetGroupMember, propGroupMemberVal);
        validateEntries();
    }

    /**
     * Returns the group passed with the last non-null membership.
     */
    public IMANComponentGroup getTargetGroup()
    {
        return targetGroup;
    }

    public IMANComponentRole getTargetRole()
    {
        return targetRole;
    }

    public IMANComponentGroupMember getTargetGroupMember()
    {
        return targetGroupMember;
    }

    /**
     * Recomputes which controls are enabled. When the application is read-only and the current
     * user is not group admin of targetGroup, every editable control is disabled and the method
     * returns early, so none of the later checks run.
     */
    private void validateEntries()
    {
        if(orgAppPanel.getReadOnlyFlag() && (!orgAppPanel.isGroupAdmin(targetGroup)))
        {
            personButton.setEnabled(false);             
            userIDTextField.setEnabled(false);
            passwordTextField.setEnabled(false);
            osUserNameTextField.setEnabled(false);
            defaultGroupButton.setEnabled(false);               
            defaultVolumeButton.setEnabled(false);
            activeUserButton.setEnabled(false);
            inactiveUserButton.setEnabled(false);
            groupAdminCheckBox.setEnabled(false);
            defaultRoleCheckBox.setEnabled(false);
            newOwnerButton.setEnabled(false);
            removeButton.setEnabled(false);
            modifyButton.setEnabled(false);
            lastLoginTimeResetButton.setEnabled(false);
            return;
        }

        if(targetGroupMember != null)
        {
            removeButton.setEnabled(true);
        }
        else
        {
            removeButton.setEnabled(false);
        }

        personButton.setEnabled(true);          
		userIDTextField.setEnabled(true);
        
        // A non-empty TC_SSO_LOGIN_URL registry value disables the password field and the
        // clear-password box; a null or empty value enables the password field.
        String userSys = Registry.getRegistry(this).getString("TC_SSO_LOGIN_URL", null);       
		boolean ssoLicensed = (userSys == null || userSys.length() == 0) ? false : true;
		
		if (ssoLicensed)
		{
			passwordTextField.setEnabled(false);
			blankPasswordCheckbox.setEnabled(false);
		}
		else
		{
			passwordTextField.setEnabled(true);        
        }   
		
        osUserNameTextField.setEnabled(true);
        defaultGroupButton.setEnabled(true);    
        defaultVolumeButton.setEnabled(true);
        activeUserButton.setEnabled(true);
        inactiveUserButton.setEnabled(true);
        groupAdminCheckBox.setEnabled(true);
        defaultRoleCheckBox.setEnabled(true);
        activeGMButton.setEnabled(true);
	
		// A group admin in read-only mode reaches this point, but the last-login reset still stays
		// disabled for them.
		if (orgAppPanel.getReadOnlyFlag())
		{
			lastLoginTimeResetButton.setEnabled(false);
		}
		else
		{		
			lastLoginTimeResetButton.setEnabled(true);
		}
		
        // The text "    ?    " counts as no selection. Example: a person button showing it gives
        // personCt 0, so modify stays disabled even when the user ID, OS user name and group are
        // filled.
        int personCt = personButton.getText().length();
        
        if (personButton.getText().equals("    ?    ")) 
        {
        	personCt = 0;	
        }
                
        int osUserNameCt = osUserNameTextField.getText().length();
        int defaultGroupCt = defaultGroupButton.getText().length();
        
        if (defaultGroupButton.getText().equals("    ?    ")) 
        {
        	defaultGroupCt = 0;
        }
        
        // Modify needs all four required values plus a loaded membership.
        if(userIDTextField.getText().length() > 0 && personCt > 0 &&    	
        	osUserNameCt > 0 && defaultGroupCt > 0)
        {
            if(targetGroupMember != null)
            {
                modifyButton.setEnabled(true);
            }
            else
            {
                modifyButton.setEnabled(false);
            }
        }
        else
        {
            modifyButton.setEnabled(false);
        }
		// Managed value 0 leaves the box editable and unchecked; 1 and 2 force it checked and
		// locked; any other value leaves it as it was.
		if(propGroupMemberVal == 0)
        {
            externallyManagedCheckBox.setSelected(false);
            externallyManagedCheckBox.setEnabled(true);
        }
		else if(propGroupMemberVal == 1)
        {
            externallyManagedCheckBox.setSelected(true);
            externallyManagedCheckBox.setEnabled(false);
        }
		else if(propGroupMemberVal == 2)
        {
            externallyManagedCheckBox.setSelected(true);
            externallyManagedCheckBox.setEnabled(false);
        }
    }


    /**
     * The create and add hooks do nothing, and their buttons are hidden in initializePanel.
     */
    protected void startCreateOperation()
    {
    }

    protected void startAddOperation()
    {
    }

    /**
     * Writes the edited values back to the user and the membership. Current server values are read
     * first so that unchanged fields can be skipped. All exceptions are caught and posted, so an
     * error part way through leaves the earlier server changes in place.
     */
    protected void modifyAction() throws IMANException
    {
        try
        {
            IMANComponentUser user = targetGroupMember.getUser();
    	        
            String props[] = new String[] {"user_name", "user_id", "os_username", 
                                           "volume", "default_group", "status"};
            String vals[] = user.getProperties(props);

            // The current default group is compared by full name against the selected group
            // further down.
            IMANComponentGroup defGrp = (IMANComponentGroup)
                    user.getReferenceProperty("default_group");

            String userName = personButton.getText();

            if (userName.equals("    ?    "))                
            {
            	userName = "";	
            }
            
            String userID = userIDTextField.getText();
            String osUserName = osUserNameTextField.getText();
            
            IMANComponentGroup dg = (IMANComponentGroup)defaultGroupButton.getSelectedComponent();
                   
            IMANComponentVolume v = (IMANComponentVolume) 
            		defaultVolumeButton.getSelectedComponent();                        

			// Apply password
			String passwordValue = new String(passwordTextField.getPassword() );

        	// A typed password with the clear box unchecked, or the clear box checked, calls
        	// initialize with every field and either the typed password or an empty string,
        	// without comparing against server values. Example: "abc" typed with the box unchecked
        	// initializes with "abc", then clears the field so a later modify does not resend it.
        	if (passwordValue.length() > 0 && 
        	(blankPasswordCheckbox.isSelected()==false))
        	{
				user.initialize(userID, userName, osUserName, passwordValue, dg, v);
				passwordTextField.setText("");	
        	}
        	else if (blankPasswordCheckbox.isSelected() == true)
        	{
        		String blankPasswordVal = new String();
        		
        		user.initialize(userID, userName, osUserName, blankPasswordVal, dg, v);
				blankPasswordCheckbox.setSelected(false);				
        	}
        	else
        	{
	            // Without a password change each field is set only if it differs. Example: if only
	            // the OS user name was edited, vals[2] differs and setOSUserName is the only
	            // setter called in this branch.
	            if(!vals[0].equals(userName))
	            {
	                user.setPerson((IMANComponentPerson)
	                    personButton.getSelectedComponent());
	            }
            
	            if(!vals[1].equals(userID))
	            {
	                user.setUserID(userID);
	            }
	        
	            if(!vals[2].equals(osUserName))
	            {
	                user.setOSUserName(osUserName);
	            }

	            // A user with no default group compares as an empty name, so any selected group
	            // counts as changed and is set.
	            String defGrpPropName = "";
	            if(defGrp != null)
	            {
	                defGrpPropName = defGrp.getFullName();
	            }
            
	            if(!defGrpPropName.equals(dg.getFullName()))
	            {
	                user.setDefaultGroup(dg);
	            }

	            // The volume is compared by its string form against the volume value read earlier;
	            // a null selection compares as empty.
	            String volName = "";
	            if(v != null)
	            {
	                volName = v.toString();
	            }
            
	            if(!vals[3].equals(volName)) 
	            {
	                user.setDefaultVolume(v);
	            }	               	
        	}        	        
            
            // Status "1" with active selected reactivates the account; status "0" with inactive
            // selected deactivates it; any other combination leaves the account status alone.
            if (vals[5].equals("1") && activeUserButton.isSelected() == true)
            {
                user.activateUser();
            }
            else if(inactiveUserButton.isSelected() == true && vals[5].equals("0"))
            {
                // The new owner's own default group is passed along; with no owner picked, both
                // arguments are null.
                IMANComponentGroup defGrp1 = null;

                IMANComponentUser newOwner = (IMANComponentUser) newOwnerButton.getSelectedComponent();
                if (newOwner != null)
                {
                    defGrp1 = (IMANComponentGroup) newOwner.getIMANProperty("default_group").getReferenceValue();
                }

                user.deactivateUser(newOwner, defGrp1);

                // The prompt comes only after the account has been deactivated.
                int answer = ConfirmationDialog.post(     
	                    (JFrame)parentFrame, r.getString("confirmDeactivateAllMembers.TITLE"),     
	                    r.getString("confirmDeactivateAllMembers.MESSAGE"),   
	                    false);  
                
                // Only answer YES goes on to deactivate the other memberships; any other answer
                // leaves them unchanged.
                if (answer == ConfirmationDialog.YES)
                {        
	                IMANComponentGroupMember[] gmArray = user.getGroupMembers();               
	                Vector errMessageVec = new Vector();  
	                
		            // The shown membership is skipped by reference; failures on other memberships
		            // are collected instead of stopping the loop, then posted together as one
		            // exception.
		            for (int i = 0; i < gmArray.length; i++)     
		            {                
		                if (targetGroupMember != gmArray[i])    
		                {        
			                try  
			                {      
			                    gmArray[i].setMemberInactive(true);   
			                }        
			                catch (Exception ex)        
			                {               
			                    errMessageVec.add(ex.toString());        
			                }           
		            	}    
		            }     
		            
		            // Output error message(s)     
		            if (errMessageVec.size() > 0)      
		            {                
		              String[] errMessages = new String[errMessageVec.size()];               
		              errMessageVec.toArray(errMessages);               
		              IMANException imanEx = new IMANException(errMessages);            
		              MessageBox.post(parentFrame, imanEx, false);          
		            }     
		            // Selecting the inactive membership button makes the membership step below
		            // find the shown membership still active and deactivate it as well, which also
		            // runs processAssignmentLists.
		            inactiveGMButton.setSelected(true);    
                }  
            }

            // The group admin flag is written only when the checkbox differs from the server
            // value.
            boolean oldGA = targetGroupMember.getPriv();
            
            if(oldGA == true && groupAdminCheckBox.isSelected() == false)
            {//remove group admin priv if the checkbox has been unselected by the user
                targetGroupMember.setPriv(false);
                
                //now that we cleared our GA flag, make sure to clear our cache value for our
                //group member
                targetGroupMember.clearCache("ga");
            }
            else if(oldGA == false && groupAdminCheckBox.isSelected() == true)
            {//grant group admin privilege if the user clicked the checkbox to do such
                targetGroupMember.setPriv(true);
                
                //now that we changed our GA flag, make sure to clear our cache value for our
                //group member
                targetGroupMember.clearCache("ga");
            }

			// Membership status is written only when it changes; a deactivation then checks the
			// workflow assignment lists for this member.
			boolean oldMemberInactive = targetGroupMember.getMemberInactive();
            
            if(oldMemberInactive == true && activeGMButton.isSelected() == true)
            {//re-activate the group member
                targetGroupMember.setMemberInactive(false);
            }
            else if(oldMemberInactive == false && inactiveGMButton.isSelected() == true)
            {//deactivate the group member
                targetGroupMember.setMemberInactive(true);

                //We need to find all workflow assignment lists that contain
                //the user we just deactivated.
                //If we find those lists, raise a dialog asking the user what
                //replacement we should use
                processAssignmentLists(targetGroupMember);
            }
            
            // When the checkbox differs, the member's role is passed to make it the default, or
            // null to clear it, through the GroupMember type component for this user and group.
            if(targetGroupMember.isDefaultRole() != defaultRoleCheckBox.isSelected())
            {
                IMANComponentRole defaultRole = null;
                if(defaultRoleCheckBox.isSelected())
                {//we have a new default role
                    defaultRole = targetGroupMember.getRole();
                }//otherwise pass in a null
                
                IMANComponentGroupMemberType groupMemberType = (IMANComponentGroupMemberType)session.
                getTypeComponent("GroupMember");
                groupMemberType.setDefaultRole(targetGroupMember.getUser(), targetGroupMember.getGroup(), defaultRole);                               
            }
            
        }
        catch (Exception e)
        {
            MessageBox.post(parentFrame, e);
        }
    }

    /**
     * Asks for confirmation with a message that depends on whether the membership has released
     * objects; if that check fails, the error is posted and the message for no released objects is
     * used. An answer of NO stops before anything changes.
     */
    protected void removeAction() throws IMANException
    {
        boolean hasReleaseObjects = false;
        try
        {
            hasReleaseObjects = targetGroupMember.hasReleaseObject();
        }
        catch (IMANException ie)
        {
            MessageBox.post(parentFrame, ie);
        }
        if(hasReleaseObjects)
        {
            // Answer NO cancels the removal. Any other answer goes on to delete.
            if(ConfirmationDialog.post(r.getString("confirmRemoveUser.TITLE"),
                        r.getString("confirmRemoveUserWithReleasedObject.MESSAGE") + " " + targetGroupMember.toString()) == ConfirmationDialog.NO)
            {
                return;
            }
        } 
        else if(ConfirmationDialog.post(r.getString("confirmRemoveUser.TITLE"),
                        r.getString("confirmRemoveUserWithoutReleasedObject.MESSAGE") + " " + targetGroupMember.toString()) == ConfirmationDialog.NO)
        {
            return;
        }

        // Assignment lists are handled before deletion; a failure here is posted and removal still
        // goes on.
        try 
        {
            //We need to find all workflow assignment lists that contain
            //the member being removed.
            //If we find those lists, raise a dialog asking the user what
            //replacement we should use
            processAssignmentLists(targetGroupMember);
        }
        catch (IMANException ie)
        {
            MessageBox.post(parentFrame,ie);
        }

        // delete is not caught here, so its IMANException reaches the caller and the panel keeps
        // showing the member; on success, setComponent with null clears the fields while keeping
        // the group and role.
        targetGroupMember.delete();
        setComponent(targetGroup, targetRole, null);
    }


    /**
     * Looks up the EPMAssignmentList type and the lists that reference the member as a resource;
     * it opens ReplaceInAssignmentListDialog for the member only when at least one list exists. A
     * missing type or a null or empty result does nothing, and lookup errors are rethrown to the
     * caller.
     */
    private void processAssignmentLists(IMANComponentGroupMember targetGroupMember)
            throws IMANException
    {
        try 
        {
            ReplaceInAssignmentListDialog rialDialog = null;

            IMANComponentAssignmentListType dogListType = (IMANComponentAssignmentListType) 
                session.getTypeComponent("EPMAssignmentList");

            if (dogListType != null)
            {
                IMANComponentAssignmentList[] theList = dogListType.findByResource(targetGroupMember);

                if (theList != null && theList.length > 0)
                {
                    rialDialog = new ReplaceInAssignmentListDialog(parentFrame, session, targetGroupMember);
                    rialDialog.show();
                }
            }
        }
        catch (IMANException ie)
        {
            throw ie;
        }
    }    
}
