/*
 * Shows three labeled combo boxes for picking a group, a role and a user of the session's
 * organization, and keeps them consistent with each other. Choosing a group can rebuild the role
 * list and refills the user list. Choosing a role refills the user list. Choosing a user marks a
 * change and calls the overridable processUserChanges hook. updateCombos fills all three from
 * scratch, and a fixed group or role narrows its list and leaves out the "*" wildcard entry. Each
 * refill detaches that combo's listener while it works, and the listeners ignore events whose
 * selection equals the one last recorded.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.UserList;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class contains combo boxes so the user can select a Group, Role, and User.
 */
public class OrgComboPanel extends JPanel 
{

    /**
     * Default width in pixels given to all three combos by initializePanel, which keeps the height
     * from the group combo's own preferred size; setComboSize can override the width afterwards.
     */
    private int PREFERED_COMBO_WIDTH = 160;

    /**
     * Registry keys that initializePanel looks up to get the three label texts.
     */
    private static final String GROUP_LABEL_REG_KEY = "orgGroupLabel";
    private static final String ROLE_LABEL_REG_KEY  = "orgRoleLabel";
    private static final String USER_LABEL_REG_KEY  = "orgUserLabel";

    /**
     * Supplies the login group, role and user, the type components, and the queue on which group
     * and role listeners run user refills.
     */
    protected IMANSession session = null;
    protected Registry appReg = null;

    /**
     * Type components and extents are fetched from the session on first need and then kept. Once
     * allGroups or allRoles is non-null it is reused, so this panel does not reload the full group
     * or role sets later.
     */
    IMANComponentGroupType      groupType = null;
    IMANComponentRoleType       roleType  = null;
    IMANComponentUserType       userType  = null;
    IMANComponent[]             allGroups = null;
    IMANComponent[]             allRoles  = null;

    /**
     * Result of the last user query; its formatted strings fill the user combo.
     */
    UserList userList = null;

    private JLabel      groupLabel;
    private JLabel      roleLabel;
    private JLabel      userLabel;

    /**
     * Group and role combos hold component objects plus an optional "*" string, while the user
     * combo holds formatted user strings. A non-empty refill replaces userCombo with a new
     * instance, so a reference to the old one held elsewhere no longer reflects the panel.
     */
    protected iComboBox groupCombo = null;
    protected iComboBox roleCombo  = null;
    protected iComboBox userCombo  = null;

    /**
     * Kept in fields so each refill method can detach the listener while it clears and refills a
     * combo, and reattach it afterwards, so programmatic changes do not run the selection
     * handlers.
     */
    private ActionListener groupComboListener = null;
    private ActionListener roleComboListener  = null;
    private ActionListener userComboListener  = null;

    /**
     * The star flags say whether a trailing "*" wildcard entry is appended. updateCombos sets the
     * group and role flags through setFilters, true when no fixed value is given, and
     * initializePanel sets userHasStar. changeFlag stays true after any selection change or
     * updateCombos call until a caller resets it.
     */
    private boolean groupHasStar = false;
    private boolean roleHasStar  = false;
    private boolean userHasStar  = false;
    private boolean changeFlag   = false;

    /**
     * current* hold the session's login group, role and user, used as fallback selections.
     * previous* hold the last selection each listener saw, compared by reference, so an event that
     * leaves the selection unchanged is ignored.
     */
    private IMANComponentGroup currentGroup = null;
    private IMANComponentGroup previousGroup = null;
    private IMANComponentRole  currentRole = null;
    private IMANComponentRole  previousRole = null;
    private IMANComponentUser  currentUser = null;
    private IMANComponentUser  previousUser = null; 

    /**
     * Construct an OrgComboPanel. 
     */
    public OrgComboPanel(IMANSession s, IMANComponentGroup g,
                         IMANComponentRole r, IMANComponentUser u,
                         IMANComponentGroup fixedGroup,
                         IMANComponentRole fixedRole)
    {
        // Fills the combos with g, r and u preselected, with the fixed values narrowing the
        // choices. previousUser is set only after the fill, so a user event that reselects u is
        // ignored.
        super(true);

        this.session = s;
        initializePanel();
        updateCombos(g,r,u, fixedGroup, fixedRole, false);
        previousUser = u;
    }

    /**
     * Construct an OrgComboPanel. 
     */
    public OrgComboPanel(IMANSession s, IMANComponentGroup g,
                         IMANComponentRole r, IMANComponentUser u)
    {
        // With no fixed values, both the group and role combos get a "*" entry and all groups are
        // listed.
        super(true);

        this.session = s;

        initializePanel();
        updateCombos(g,r,u, null, null, false);
        previousUser = u;
    }


    /**
     * Construct an OrgComboPanel.
     */
    public OrgComboPanel(IMANSession s)
    {
        // Builds the labels and empty combos only; nothing is listed until updateCombos is called.
        super(true);

        this.session = s;

        initializePanel();         
    }

    /**
     * initialize the panel properties
     */
    private void initializePanel()
    {
        appReg = Registry.getRegistry(this);

        try 
        {
            // Element 0 of the session information is read as the group and element 1 as the role.
            // On an exception the error is shown and the current fields may stay null, which
            // leaves the later fallbacks to the first entry or "*".
            Vector info = session.getUserSessionInformation();
            currentGroup = (IMANComponentGroup) info.elementAt(0);
            currentRole = (IMANComponentRole) info.elementAt(1);
            currentUser = session.getUser();
        }
        catch (IMANException ie)
        {
            MessageBox mb = new MessageBox(ie);
            mb.setVisible(true);
        }

        setLayout(new PropertyLayout(10, 10, 5, 5, 5, 5));

        groupLabel = new JLabel(appReg.getString(GROUP_LABEL_REG_KEY));
        roleLabel = new JLabel(appReg.getString(ROLE_LABEL_REG_KEY));
        userLabel = new JLabel(appReg.getString(USER_LABEL_REG_KEY));

        groupCombo = new iComboBox();
        roleCombo  = new iComboBox();
        userCombo  = new iComboBox();

        // A single Dimension is shared by all three combos: the default height is kept and only
        // the width is forced.
        Dimension d = new Dimension(groupCombo.getPreferredSize());
        d.width = PREFERED_COMBO_WIDTH;
        groupCombo.setPreferredSize(d);
        roleCombo.setPreferredSize(d);
        userCombo.setPreferredSize(d);

        // Gives the user combo a trailing "*", which getSelectedUser maps to null.
        userHasStar = true;

        // Each label shares its leading row number with its combo. processUpdateUserComboRequest
        // re-adds the user combo with the same "3.2" string to put it back in this slot.
        add("1.1.right.center.preferred.preferred", groupLabel);
        add("1.2.left.center.preferred.preferred", groupCombo);

        add("2.1.right.center.preferred.preferred", roleLabel);
        add("2.2.left.center.preferred.preferred", roleCombo);
    
        add("3.1.right.center.preferred.preferred", userLabel);
        add("3.2.left.center.preferred.preferred", userCombo);

        //GROUP COMBO BOX LISTENER
        groupComboListener = new ActionListener()
             {
                 // Skips the event if the same group object is still selected. Otherwise it
                 // rebuilds the roles when the role is not fixed, then queues a user refill for
                 // the group and the role now shown.
                 public void actionPerformed(ActionEvent evt)
                 {
                     IMANComponentGroup group = getSelectedGroup();
                     if (previousGroup == group)
                     {
                         return;
                     }
                     else
                     {
                         previousGroup = group;
                     }

                     if (roleHasStar)
                     {
                         updateRoleCombo(group);
                     }

                     // Records the role that updateRoleCombo left selected. The user refill gets a
                     // null user, so setUserSelection falls back to the login user or "*".
                     IMANComponentRole role = getSelectedRole();
                     previousRole = role;                    
                     updateUserCombo(group, role, null);
                     changeFlag = true;
                     revalidate();
                     repaint();
                 } 
             };

        //ROLE COMBO BOX LISTENER
        roleComboListener = new ActionListener()
             {
                 // Refills only the users for the group already shown and the newly chosen role;
                 // the group combo is not touched.
                 public void actionPerformed(ActionEvent evt)
                 {
                     IMANComponentRole role = getSelectedRole();
                     if (previousRole == role)
                     {
                         return;
                     }
                     else
                     {
                         previousRole = role;
                     }

                     IMANComponentGroup group = getSelectedGroup();
                     updateUserCombo(group, role, null);
                     changeFlag = true;
                     revalidate();
                     repaint();
                 } 
             };

        //USER COMBO BOX LISTENER
        userComboListener = new ActionListener()
             {
                 // No other combo depends on the user, so a real change only sets changeFlag and
                 // calls the hook; getSelectedUser may show an error and yield null.
                 public void actionPerformed(ActionEvent evt)
                 {
                     IMANComponentUser user = getSelectedUser();

                     if (previousUser == user)
                     {
                         return;
                     }
                     else
                     {
                        previousUser = user;
                     }

                     changeFlag = true;
                     processUserChanges();
                 } 
             };

        // Listeners are attached only after every label and combo exists, because each handler
        // reads the other combos.
        groupCombo.addActionListener(groupComboListener);
        roleCombo.addActionListener(roleComboListener);
        userCombo.addActionListener(userComboListener);
    }

    /**
     * Indicates whether the Group and Role filters should have a '*' entry.
     */
     private void setFilters(boolean groupHS, boolean roleHS)
     {
         groupHasStar = groupHS; 
         roleHasStar  = roleHS; 
     }


    /**
     * Update all of the combos settings
     */
     public void updateCombos(IMANComponentGroup group,
                              IMANComponentRole  role,
                              IMANComponentUser  user, 
                              IMANComponentGroup fixedGroup,
                              IMANComponentRole  fixedRole,
                              boolean loadGroups)
     {
         // Example: fixedGroup null and fixedRole R give gStar true and rStar false. The group
         // combo then lists R's groups plus "*", the role combo holds only R, and group changes do
         // not rebuild roles.
         boolean gStar = false;
         boolean rStar = false;

         if (fixedGroup == null)
         {
             gStar = true;
         }

         if (fixedRole == null)
         {
             rStar = true;
         }

         setFilters(gStar,rStar);

         // Captured before the init methods overwrite previousGroup and previousRole with their
         // new selections.
         IMANComponentGroup prevGroup = previousGroup;
         IMANComponentRole  prevRole  = previousRole;

         // Groups come first because the role list depends on the group the group combo ends on,
         // and both are needed for the user query.
         initGroupCombo(group, role, fixedGroup, fixedRole, loadGroups);
         IMANComponentGroup selectedGroup = getSelectedGroup();
         initRoleCombo(role, selectedGroup, fixedRole, fixedGroup);
         IMANComponentRole selectedRole = getSelectedRole();  

         // If the group and role selections are unchanged, only the user
         // selection is updated; otherwise the user combo is repopulated.

         if ((prevGroup == selectedGroup) && (prevRole == selectedRole))
         {
             // previousGroup and previousRole start null. So a first call where both combos end on
             // "*", or are empty, counts as unchanged and only reselects in a user combo that is
             // still empty.
             setUserSelection(user);            
         }
         else
         {
             // Runs directly rather than queued as in the listeners, so the user combo is filled
             // when updateCombos returns.
             processUpdateUserComboRequest(selectedGroup, selectedRole, user);
         }

         // Set even when nothing differs from the previous state.
         changeFlag = true;
     }

    /**
     * Initialize the group combo and its dependent combos
     */
     private void initGroupCombo(IMANComponentGroup group,
                                 IMANComponentRole  role,
                                 IMANComponentGroup fixedGroup,
                                 IMANComponentRole  fixedRole,
                                 boolean loadSubGroups)
     {
        try
        {
            groupCombo.removeActionListener(groupComboListener);
            groupCombo.removeAllItems();

            // With a fixed group, the combo lists that group and then its qualifying subgroups. No
            // "*" is added in this branch, and the fixed group stays selected.
            if (fixedGroup != null)
            {
                IMANComponentGroup[] subGroups = null;

                if (loadSubGroups)
                {
                    try
                    {
                        // If fetching subgroups fails, the error is shown and only the fixed group
                        // is listed.
                        subGroups = fixedGroup.getGroups();
                    }
                    catch (IMANException ie)
                    {
                        MessageBox mb = new MessageBox(ie);
                        mb.setVisible(true);
                    }
                }
                           
                groupCombo.addItem(fixedGroup);
                  
                if (subGroups != null)
                {
                    for (int gc = 0; gc < subGroups.length; gc++)
                    {
                        // test roles in group to see if fixedRole is valid.
                        boolean validGroup = false;
                        // A subgroup is kept only if fixedRole is among its roles, compared by
                        // reference, or if fixedRole is null; a subgroup whose roles are null is
                        // skipped. Example: subgroup A has roles R and S, subgroup B has role S,
                        // and fixedRole is R; the list becomes fixedGroup, A. A getRoles failure
                        // jumps to the outer catch with a partial list.
                        IMANComponentRole[] roles = subGroups[gc].getRoles();
                        if (roles != null)
                        {
                            for (int rc = 0; rc < roles.length; rc++)
                            {
                                if (fixedRole == null || roles[rc] == fixedRole)
                                {
                                    validGroup = true;
                                    break;                                    
                                }
                            }
                            if (validGroup)
                            {
                                groupCombo.addItem(subGroups[gc]);
                            }
                        }
                    }
                }

                groupCombo.setSelectedItem(fixedGroup);
            }
            else
            {            
                IMANComponentGroup[] groups = null;

                // A fixed role limits the list to the groups that hold it; otherwise every group
                // from the cached Group extent is listed.
                if (fixedRole != null)
                {
                    groups = fixedRole.getAllGroups();
                }
                else
                {
                    if (groupType == null)
                    {
                        groupType = (IMANComponentGroupType) session.getTypeComponent("Group");
                    }

                    if (allGroups == null)
                    {
                        allGroups = groupType.extent();                    
                    }

                    if ((allGroups != null) && (allGroups.length > 0))
                    {
                        groups = new IMANComponentGroup[allGroups.length];
                        for (int gc = 0; gc < groups.length; gc++)
                        {
                            groups[gc] = (IMANComponentGroup) allGroups[gc];
                        }
                    }
                }

                if ((groups != null) && (groups.length > 0))
                {            
                    for (int i = 0; i < groups.length; i++)
                    {
                        groupCombo.addItem(groups[i]);
                    }
                    // Selection preference: the requested group, then the login group, then the
                    // first entry.
                    if(group != null)
                    {
                        groupCombo.setSelectedObject(group);
                    }
                    else
                    {
                        groupCombo.setSelectedObject(currentGroup);
                    }

                    if (groupCombo.getSelectedObject() == null)
                    {
                        groupCombo.setSelectedIndex(0);
                    }
                }

                // "*" goes last and is selected only when it is the sole entry. Example: an empty
                // group list leaves the combo as just "*", and getSelectedGroup returns null.
                if (groupHasStar)
                {
                    groupCombo.addItem("*");

                    if (groupCombo.getItemCount() == 1)
                    {
                        groupCombo.setSelectedItem("*");
                    }
                }
            }            

            // Synced to the final selection so that, once the listener is back, an event for the
            // same group is ignored.
            previousGroup = getSelectedGroup();
            groupCombo.addActionListener(groupComboListener);
        }
        catch (IMANException ie)
        {
            // The listener is reattached even after a failure, so the combo stays live with
            // whatever items were added before the error.
            groupCombo.addActionListener(groupComboListener);
            MessageBox mb = new MessageBox(ie);
            mb.setVisible(true);
        }
    }

    /**
     * Initialize the (role) combo and its dependent combos.
     */
    private void initRoleCombo(IMANComponentRole role,
                               IMANComponentGroup group,
                               IMANComponentRole fixedRole,
                               IMANComponentGroup fixedGroup)
    {
        try 
        {
            roleCombo.removeActionListener(roleComboListener);
            roleCombo.removeAllItems();

            if (fixedRole != null)
            {
                roleCombo.addItem(fixedRole);
                roleCombo.setSelectedItem(fixedRole);
            }
            else
            {
                // Source of the role list, in order: fixedGroup's roles, which apply even when a
                // subgroup is selected, then the selected group's roles, then every role in the
                // cached Role extent.
                IMANComponentRole[] roles = null;

                if (fixedGroup != null)
                {
                    roles = fixedGroup.getRoles();
                }
                else
                if (group != null)                       
                {
                    roles = group.getRoles();
                }
                else
                {
                    if (roleType == null)
                    {
                        roleType = (IMANComponentRoleType) session.getTypeComponent("Role");
                    }

                    if (allRoles == null)
                    {
                        allRoles = roleType.extent();
                    }

                    if ((allRoles != null) && (allRoles.length > 0))
                    {
                        roles = new IMANComponentRole[allRoles.length];
                        for (int rc = 0; rc < roles.length; rc++)
                        {
                            roles[rc] = (IMANComponentRole) allRoles[rc];
                        }
                    }
                }


                if ((roles != null) && (roles.length > 0))
                {
                    for (int i = 0; i < roles.length; i++)
                    {
                        roleCombo.addItem(roles[i]);
                    }
                    // Selection preference: the requested role, then the login role, then the
                    // first entry.
                    if(role != null)
                    {
                        roleCombo.setSelectedObject(role);
                    }
                    else
                    {
                        roleCombo.setSelectedObject(currentRole);
                    }

                    if (roleCombo.getSelectedObject() == null)
                    {
                        roleCombo.setSelectedIndex(0);
                    }
                }

                if (roleHasStar)
                {
                    roleCombo.addItem("*");
                    if (roleCombo.getItemCount() == 1)
                    {
                        roleCombo.setSelectedItem("*");
                    }
                }
            }
            // Synced like previousGroup so the reattached listener ignores an unchanged role.
            previousRole = getSelectedRole();
            roleCombo.addActionListener(roleComboListener);
        }
        catch (IMANException ie)
        {
            roleCombo.addActionListener(roleComboListener);
            MessageBox mb = new MessageBox(ie);
            mb.setVisible(true);
        }
    }

    /**
     * Rebuilds the roles for a group chosen in the group listener. Unlike initRoleCombo, it
     * ignores any earlier role choice and prefers the login role, then the first entry. A null
     * group, as when "*" is chosen, lists every role.
     */
    private void updateRoleCombo(IMANComponentGroup group)
    {
        if (roleHasStar)
        {
            try
            {
                roleCombo.removeActionListener(roleComboListener);
                roleCombo.removeAllItems();

                IMANComponentRole[] roles = null;

                if (group != null)
                {
                    roles = group.getRoles();
                }
                else
                {
                    if (roleType == null)
                    {
                        roleType = (IMANComponentRoleType) session.getTypeComponent("Role");
                    }

                    if (allRoles == null)
                    {
                        allRoles = roleType.extent();
                    }

                    if ((allRoles != null) && (allRoles.length > 0))
                    {
                        roles = new IMANComponentRole[allRoles.length];
                        for (int gc = 0; gc < roles.length; gc++)
                        {
                                roles[gc] = (IMANComponentRole) allRoles[gc];
                        }
                    }
                }

                if ((roles != null) && (roles.length > 0))
                {
                    for (int i = 0; i < roles.length; i++)
                    {
                        roleCombo.addItem(roles[i]);
                    }

                    roleCombo.setSelectedObject(currentRole);

                    if (roleCombo.getSelectedObject() == null)
                    {
                        roleCombo.setSelectedIndex(0);
                    }
                }

                roleCombo.addItem("*");

                if (roleCombo.getItemCount() == 1)
                {
                    roleCombo.setSelectedItem("*");
                }     
                
                previousRole = getSelectedRole();
                roleCombo.addActionListener(roleComboListener);
            }
            catch (IMANException ie)
            {
                roleCombo.addActionListener(roleComboListener);
                MessageBox mb = new MessageBox(ie);
                mb.setVisible(true);
            }
        }
    }

    private void updateUserCombo(final IMANComponentGroup aGroup, 
                                 final IMANComponentRole aRole, 
                                 final IMANComponentUser aUser)
    { 
         // Runs the refill as a session operation with the registry message as its title; the
         // group, role and user are final so the operation can capture them.
         session.queueOperation(new AbstractAIFOperation(appReg.getString("settingMemberData.MSG")) 
         {
             public void executeOperation() throws Exception 
             {
                 processUpdateUserComboRequest(aGroup, aRole, aUser); 
             }
         });
    }

    private void processUpdateUserComboRequest(final IMANComponentGroup group, 
                                               final IMANComponentRole role, 
                                               final IMANComponentUser aUser)
    {
        // The selection is recorded before the combo is cleared, since clearing loses it.
        previousUser = getSelectedUser();  

        userCombo.removeActionListener(userComboListener);
        userCombo.removeAllItems();
        // Removed from the panel because a new instance may replace it below.
        remove(userCombo);
        try
        {
            // Only the group and role narrow the query, and the user filter stays "*". A null
            // group or role, as when "*" is chosen, leaves its filter at "*" as well.
            String userFilter = "*";
            String groupFilter = "*";
            String roleFilter = "*";

            if (userType == null)
            {
                userType = (IMANComponentUserType)session.getTypeComponent("User");

                // If no User type is found, the emptied combo is put back with its listener and
                // the method returns with no entries.
                if (userType == null)
                {
                    userCombo.addActionListener(userComboListener);
                    add("3.2.left.center.preferred.preferred", userCombo);
                    revalidate();
                    repaint();
                    return;
                }
            }

            if (role != null)
            {
                roleFilter = role.toString();
            }

            if (group != null)
            {
                groupFilter = group.toString();
            }                  

            userList = userType.getUserList(userFilter, groupFilter, roleFilter);

            if (userList != null)
            {
                String[] userStrings = userList.getFormattedList();

                // A non-empty list builds a new combo from the strings, while an empty list keeps
                // the old, emptied combo. A new combo does not get the preferred width set in
                // initializePanel or setComboSize.
                if (userStrings.length > 0)
                {
                    userCombo = new iComboBox(userStrings);
                }
            }
            else 
            {
                userCombo = new iComboBox();
            }

            // "*" follows the users, so it becomes the fallback when no listed user matches.
            if (userHasStar)
            {
                userCombo.addItem("*");
            }   

            // The selection is made before the listener is attached, so it starts no user event.
            setUserSelection(aUser);  
        }
        catch (IMANException me)
        {
            // Errors are logged and shown; the combo is still re-added below.
            Debug.println("exception", "OrgComboPanel.updateUserCombo: caught exception.");

            MessageBox mb = new MessageBox(me);
            mb.setVisible(true);
        }

        // The listener goes onto whichever instance is now current, and that instance returns to
        // the third-row slot.
        userCombo.addActionListener(userComboListener);
        add("3.2.left.center.preferred.preferred", userCombo);
        revalidate();
        repaint();
    }      

    private void setUserSelection(IMANComponentUser aUser)
    {
        // Does nothing on an empty combo. Users are matched by their string form because the combo
        // holds strings; aUser is tried first, then the login user. Example: aUser null and the
        // login user not listed leads to "*", or to the first entry without "*".
        if (userCombo.getItemCount() > 0)
        {
            if (aUser != null)
            {
                userCombo.setSelectedObject(aUser.toString());
            }
            else if (currentUser != null)
            {
                userCombo.setSelectedObject(currentUser.toString());
            }

            if (userCombo.getSelectedObject() == null)
            {
                if (userHasStar)
                {
                    userCombo.setSelectedItem("*");
                }
                else
                {
                    userCombo.setSelectedIndex(0);
                }
            }
        }
    }

    /**
     * Allow the caller to show or hide the panel
     *
     * @param enableIndicator show the panel
     */
    public void setPanelVisibility(boolean enableIndicator)
    {
        // Toggles each label and combo separately rather than the panel itself.
        groupLabel.setVisible(enableIndicator);
        roleLabel.setVisible(enableIndicator);
        userLabel.setVisible(enableIndicator);

        groupCombo.setVisible(enableIndicator);
        roleCombo.setVisible(enableIndicator);
        userCombo.setVisible(enableIndicator);
    }

    /**
     * Allow the caller to enable the panel
     *
     * @param enableIndicator enable the panel
     */
    public void setPanelEnability(boolean enableIndicator)
    {
        // Enables or disables each label and combo separately, including the whole combo, unlike
        // setGroupEnabled and setRoleEnabled.
        groupLabel.setEnabled(enableIndicator);
        roleLabel.setEnabled(enableIndicator);
        userLabel.setEnabled(enableIndicator);

        groupCombo.setEnabled(enableIndicator);
        roleCombo.setEnabled(enableIndicator);
        userCombo.setEnabled(enableIndicator);
    }

    /**
     * Allow the caller to change the text of the Group label
     *
     * @param label the new label text
     */
    public void setGroupLabel(String label)
    {
        groupLabel.setText(label);
    }

    /**
     * Allow the caller to change the text of the Role label
     *
     * @param label the new label text
     */
    public void setRoleLabel(String label)
    {
        roleLabel.setText(label);
    }

    /**
     * Allow the caller to change the text of the User label
     *
     * @param label the new label text
     */
    public void setUserLabel(String label)
    {
        userLabel.setText(label);
    }

    /**
     * Allow the caller to make the combo dropdowns wider (or narrower), default = 160
     *
     * @param width width in pixels
     */
    public void setComboSize(int width)        
    {
        // The height comes from the group combo's current preferred size. Only the user combo
        // present now gets the width, since a later refill builds a new one.
        Dimension d = new Dimension(groupCombo.getPreferredSize());
        d.width = width;
        groupCombo.setPreferredSize(d);
        roleCombo.setPreferredSize(d);
        userCombo.setPreferredSize(d);
    }

    /**
     * Allow the caller to set the status of the changeFlag
     */
    public void setChangeFlag(boolean changeFlag)
    {
        // The only method in this class that can set changeFlag back to false.
        this.changeFlag = changeFlag;
    }

    /**
     * Get the IMANComponentGroup object that is currently selected
     */
    public IMANComponentGroup getSelectedGroup()
    {
        IMANComponentGroup result = null;

        // getComponentCount counts the combo's child Swing components, not its items. The result
        // is null unless the selected item is a group object, so "*" or an empty combo yields
        // null.
        if(groupCombo.getComponentCount() > 0)
        {
            Object selObj = groupCombo.getSelectedItem();

            if(selObj instanceof IMANComponentGroup)
            {
                result = (IMANComponentGroup)selObj;
            }
        }

        return result;
    }

    /**
     * Get the IMANComponentRole object that is currently selected
     */
    public IMANComponentRole getSelectedRole()
    {
        IMANComponentRole result = null;

        if(roleCombo.getComponentCount() > 0)
        {
            Object selObj = roleCombo.getSelectedItem();
            if(selObj instanceof IMANComponentRole)
            {
                 result = (IMANComponentRole)selObj;
            }
        }

        return result;
    }

    /**
     * Get the IMANComponentUser object that is currently selected
     */
    public IMANComponentUser getSelectedUser()
    {
        IMANComponentUser result = null;   

        // The user combo holds strings, so the selection is cast to String. "*" maps to null, and
        // any other entry is resolved through UserList.getUser. On failure the error is shown and
        // null is returned.
        String selUser = (String) userCombo.getSelectedItem();
        if (selUser != null)
        {
            if (userHasStar && selUser.equals("*"))
            {
                return null;
            }
            else
            {
                try
                {
                    result = UserList.getUser(selUser);
                }
                catch (IMANException imane)
                {
                    Debug.println("exception", "OrgComboPanel.getSelectedUser: caught exception");
                    imane.printStackTrace();

                    MessageBox mb = new MessageBox(imane);
                    mb.setVisible(true);
                }
            }
        }

        return result;
    }

    /**
     * Allow the caller to get the changeFlag
     */
    public boolean isChanged()
    {
        // True after any updateCombos call or real selection change until setChangeFlag(false) is
        // called.
        return changeFlag;
    }

    /**
     * Method used to process any changes made to the Organization panel.  This method can 
     * be overridden and implemented according to the specific needs of different selectors.
     */
    public void processUserChanges()
    {
    }

    /**
     * Toggles only the combo's text field, not the combo as setPanelEnability does.
     */
    public void setGroupEnabled(boolean enableFlag)
    {
        groupCombo.getTextField().setEnabled(enableFlag);
    }

    /**
     * Same as setGroupEnabled, applied to the role combo's text field.
     */
    public void setRoleEnabled(boolean enableFlag)
    {
        roleCombo.getTextField().setEnabled(enableFlag);
    }
}
