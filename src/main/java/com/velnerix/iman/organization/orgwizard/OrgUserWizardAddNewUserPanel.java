/*
 * Collects the fields for one new user and keeps the wizard's Finish and Next buttons in step with
 * them. setTargetGroupRole must run first: it hands the target group's session to every select
 * button and preselects the group and role. Three paths feed validateEntries: key releases in the
 * three required text fields, the person and group popups closing, and each attach through
 * addNotify. Closing the group popup also rebuilds the role choices from the chosen group's role
 * names. The getters return whatever the controls hold at the moment of the call.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.common.SelectButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard step that collects a new user's fields. Finish and Next are enabled only when person,
 * user ID, OS user name and default group are all non-empty. Password, role and volume are
 * optional.
 */
public class OrgUserWizardAddNewUserPanel extends AbstractWizardStepPanel
{
    /**
     * The four select buttons receive no session in the constructor; their popups rely on
     * setTargetGroupRole having given them one.
     */
    private com.velnerix.iman.common.SelectButton personButton;
    private com.velnerix.iman.common.SelectButton defaultGroupButton;
    private com.velnerix.iman.common.SelectButton roleButton;
    private com.velnerix.iman.common.SelectButton defaultVolumeButton;
    private JTextField personTextField;
    private JTextField userIDTextField;
    private JTextField osUserNameTextField;
    private JTextField passwordTextField;
    /**
     * Set only in setTargetGroupRole and used there as the initial default group; later group
     * choices live in defaultGroupButton, not here.
     */
    private IMANComponentGroup targetGroup;
    
    public OrgUserWizardAddNewUserPanel(AbstractWizardPanel wizardPanel)
    {
        super(wizardPanel);
                
        //create gui items
        Registry registry = Registry.getRegistry(this);
        
        //person components
        FilterDocument personFilterDoc = new FilterDocument(32);
        personTextField = 
            new JTextField(personFilterDoc, "", 15)
            {
                // Marks the field as required. The password field has no such marker and is not
                // checked in validateEntries.
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        personButton = new com.velnerix.iman.common.SelectButton("Person")
        {
            // Copies the chosen person into the text field. Validation reads only the text, so a
            // typed name counts as much as a picked one.
            public void beforePopupWindowGoesDown()
            {
                super.beforePopupWindowGoesDown();
                // With no selection the popup closes without touching the text field, so a typed
                // name is kept.
                if(personButton.getSelectedComponent() != null)
                {
                    personTextField.setText(personButton.getSelectedComponent().toString());
                }
                
                validateEntries();
            }
        };
        personButton.setMargin(new Insets(0,0,0,0));
        personButton.setDisplayTextFlag(false);
        
        //user id, os user name and password components
        FilterDocument userIDFilterDoc = new FilterDocument(32);
        userIDTextField = 
            new JTextField(userIDFilterDoc, "", 15)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };

        FilterDocument osUserNameFilterDoc = new FilterDocument(32);
        osUserNameTextField = 
            new JTextField(osUserNameFilterDoc, "", 15)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };

        FilterDocument passwordFilterDoc = new FilterDocument(32);
        // The field is typed as JTextField but built as a JPasswordField. It has no key listener,
        // so typing a password never changes Finish or Next.
        passwordTextField = new JPasswordField(passwordFilterDoc, "", 15);

        JPanel defaultGroupPanel = new JPanel(new com.velnerix.util.HorizontalLayout(0,0,0,0,0));
        defaultGroupButton = new com.velnerix.iman.common.SelectButton("Default_Group")
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
            //override events
            public void beforePopupWindowGoesDown()
            {
                super.beforePopupWindowGoesDown();
                
                // The cast assumes the popup offers only groups. With nothing selected,
                // selectedGroup is null and getSession throws, which the catch below turns into an
                // empty role list.
                IMANComponentGroup selectedGroup = (IMANComponentGroup)getSelectedComponent();
                try
                {
                    IMANSession session = (IMANSession)selectedGroup.getSession();
                    IMANComponentGroupType groupType = 
                        (IMANComponentGroupType)session.getTypeComponent("Group");
                    String[] listComponents = groupType.getRoleNames(selectedGroup.getFullName());
                    // The role picked before the group change is passed on, by name or as null, to
                    // be preselected in the new group's role list.
                    IMANComponent selectedRole = roleButton.getSelectedComponent();
                    roleButton.setListComponents(listComponents, 
                        (selectedRole == null) ? null : selectedRole.toString());
                }
                catch(Exception e)
                {
                    // Any failure, including a null group, leaves the role button with no choices
                    // and nothing preselected.
                    roleButton.setListComponents(new String[0], null);
                }
                
                // Runs after the role rebuild because the group button's text is one of the
                // required fields.
                validateEntries();
            }
        };
        defaultGroupButton.setMargin(new Insets(1,1,1,1));
        defaultGroupPanel.add("left.bind.center.center", defaultGroupButton);

        // asPopupWindowComesUp is overridden with an empty body, so the base behaviour on popup
        // does not run. The role choices come only from the setListComponents calls in this class.
        roleButton = new com.velnerix.iman.common.SelectButton("Role")
        {
            //override events
            public void asPopupWindowComesUp(){}
        };
        roleButton.setMargin(new Insets(1,1,1,1));
        JPanel rolePanel = new JPanel(new com.velnerix.util.HorizontalLayout());
        rolePanel.add("left.bind.center.center", roleButton);

        JPanel defaultVolumePanel = new JPanel(new com.velnerix.util.HorizontalLayout(0,0,0,0,0));
        // Plain select button with no required marker; its value is never read by validateEntries.
        defaultVolumeButton = new com.velnerix.iman.common.SelectButton("ImanVolume");
        defaultVolumeButton.setMargin(new Insets(1,1,1,1));
        defaultVolumePanel.add("left.bind.center.center", defaultVolumeButton);

		//create subpanels
        JPanel searchSubPanel = new JPanel(new com.velnerix.util.PropertyLayout());
        searchSubPanel.add("1.1.right.top.preferred.preferred", 
                                new JLabel(registry.getString("personNameLabel")));
        searchSubPanel.add("1.2.center.top.preferred.preferred", personTextField);
        searchSubPanel.add("1.3.center.top.preferred.preferred", personButton);

        searchSubPanel.add("2.1.right.top.preferred.preferred", 
                                new JLabel(registry.getString("userIDLabel")));
        searchSubPanel.add("2.2.center.center.preferred.preferred", userIDTextField);

        searchSubPanel.add("3.1.right.top.preferred.preferred", 
                                new JLabel(registry.getString("os_usernameLabel")));
        searchSubPanel.add("3.2.center.center.preferred.preferred", osUserNameTextField);

        searchSubPanel.add("4.1.right.top.preferred.preferred", 
                                new JLabel(registry.getString("passwordLabel")));
        searchSubPanel.add("4.2.center.center.preferred.preferred", passwordTextField);

        searchSubPanel.add("5.1.right.top.preferred.preferred", 
                                new JLabel(registry.getString("groupLabel")));
        searchSubPanel.add("5.2.center.top.resizable.preferred", defaultGroupPanel);

        searchSubPanel.add("6.1.right.top.preferred.preferred", 
                                new JLabel(registry.getString("roleLabel")));
        searchSubPanel.add("6.2.center.top.resizable.preferred", rolePanel);

        searchSubPanel.add("7.1.right.top.preferred.preferred", 
                                new JLabel(registry.getString("volumeLabel")));
        searchSubPanel.add("7.2.center.top.resizable.preferred", defaultVolumePanel);
        
        JPanel backPanel = new JPanel(new com.velnerix.util.HorizontalLayout());
        backPanel.add("left.bind.left.center", new JLabel(
                                                registry.getOverlayImageIcon(
                                                    "stepBackground.ICON", 
                                                    "addUser32.ICON",
                                                    ImageUtilities.TOP)));
        backPanel.add("unbound.nobind.center.center", searchSubPanel);

		//set the layout
        setLayout(new com.velnerix.util.VerticalLayout());
        this.add("top.nobind.left.top", new JLabel(
                                            registry.getString("addNewUserHeader"), 
                                            registry.getImageIcon("userButton.ICON"), 
                                            JLabel.CENTER));
        this.add("top.bind", new com.velnerix.util.Separator());
        this.add("unbound.bind.left.top", backPanel);
        
        //listeners
        personTextField.addKeyListener(new KeyAdapter()
        {
             // Only keyboard releases trigger validation. Text changed by setText, as in the
             // person popup, is validated through that popup's own call.
             public void keyReleased(KeyEvent evt){validateEntries();}
        });        
        
        userIDTextField.addKeyListener(new KeyAdapter()
        {
             public void keyReleased(KeyEvent evt){validateEntries();}
        });        

        osUserNameTextField.addKeyListener(new KeyAdapter()
        {
             public void keyReleased(KeyEvent evt){validateEntries();}
        });        
    }
    
    //get/set methods
    
    public void setPanelDisplay(boolean viewOnly)
    {
        // The flag goes straight to setEnabled, so true makes the fields editable. The role button
        // is not toggled.
        personTextField.setEnabled(viewOnly);
        personButton.setEnabled(viewOnly);
        defaultGroupButton.setEnabled(viewOnly);
        defaultVolumeButton.setEnabled(viewOnly);        
        userIDTextField.setEnabled(viewOnly);
        osUserNameTextField.setEnabled(viewOnly);
        passwordTextField.setEnabled(viewOnly);
    }

    /**
     * targetGroup must be non-null, because its session is read at once. Every select button needs
     * that session before its popup is used. On any failure building the role list, only
     * targetRole itself is selected, with no list of alternatives.
     */
    public void setTargetGroupRole(IMANComponentGroup targetGroup, IMANComponentRole targetRole)
    {
        this.targetGroup = targetGroup;
        // A null targetGroup fails here, before any button is touched.
        IMANSession session = (IMANSession)targetGroup.getSession();
        
        personButton.setIMANSession(session);
        defaultGroupButton.setIMANSession(session);
        roleButton.setIMANSession(session);
        defaultVolumeButton.setIMANSession(session);
        
        // Preselecting the target group fills the required group field with no user action.
        defaultGroupButton.setSelectedComponent(this.targetGroup);

        try
        {
            IMANComponentGroupType groupType = 
                (IMANComponentGroupType)session.getTypeComponent("Group");
            // The role choices are the target group's role names, with targetRole's name
            // preselected. A null targetRole throws at toString and falls through to the catch.
            String[] listComponents = groupType.getRoleNames(targetGroup.getFullName());
            roleButton.setListComponents(listComponents, targetRole.toString());
        }
        catch(Exception e)
        {
            // Fallback: the button holds just targetRole, which is null if targetRole was null.
            roleButton.setSelectedComponent(targetRole);
        }
    }
    
    /**
     * The getters return raw text, untrimmed. A value of only spaces is non-empty and passes
     * validateEntries.
     */
    public String getPersonName(){return personTextField.getText();}
    public IMANComponentGroup getDefaultGroup()
    {
        // This may differ from targetGroup if the user picked another group in the popup.
        return (IMANComponentGroup)defaultGroupButton.getSelectedComponent();
    }
    public IMANComponentRole getRole()
    {
        // Null when no role was chosen, for example after a failed role lookup left the list
        // empty.
        return (IMANComponentRole)roleButton.getSelectedComponent();
    }    
    public IMANComponentVolume getDefaultVolume()
    {
        return (IMANComponentVolume)defaultVolumeButton.getSelectedComponent();
    }
    public String getUserID(){return userIDTextField.getText();}
    public String getOSUserName(){return osUserNameTextField.getText();}
    /**
     * getText on the JPasswordField returns the password as a plain String.
     */
    public String getPassword(){return passwordTextField.getText();}

     /**
      * Finish and Next are set from the current fields on every attach. After that they follow
      * each key release or popup close.
      */
     public void addNotify()
     {
        super.addNotify();

        setButtons();
     }

    private void setButtons()
    {
        // Home and Back are always enabled on attach. Only Finish and Next depend on the field
        // contents.
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);

        validateEntries();
    }

    //"ok" Buttons are set according to whether Mandatory fields are populated.
    //  If all mandatory entries are made, then the Finish is set to active.
    protected void validateEntries()
    {    	    	
        // Example: person "Ann", user ID "ann1", OS name "ann" and a group shown on the button
        // give lengths 3, 4, 3 and more than 0, so both buttons are enabled. Clearing the user ID
        // disables them at the next check.
        int personLength = personTextField.getText().length();
    	int osUserLength = osUserNameTextField.getText().length();
    	// The group is judged by the button's visible text, not by getSelectedComponent.
    	int defaultGroupLength = defaultGroupButton.getText().length();
        
        //special case for Default_Group button
        if(defaultGroupButton.getText().equals("    ?    "))
        {
            // A button whose text is exactly that string counts as having no group, even though
            // its text is not empty.
            defaultGroupLength = 0;        
        }        
         
    	// The user ID length is tested inline. Password, role and volume take no part, so they may
    	// stay empty.
    	if (userIDTextField.getText().length()>0 &&
    			personLength>0 &&
    			osUserLength>0 &&
    			defaultGroupLength>0){
    		
    			//=====  Enable the Finish Button if Necessary
    		
    			wizardPanel.getFinishButton().setEnabled(true);
    			wizardPanel.getNextButton().setEnabled(true);
    	}
    	else	//=====  Disable the Finish and Next Buttons if Necessary
    	{
    		wizardPanel.getFinishButton().setEnabled(false);
    		wizardPanel.getNextButton().setEnabled(false);
    	}
    }
}
