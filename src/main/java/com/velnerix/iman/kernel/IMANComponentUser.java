package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.ArraySorter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Client-side user object. Nearly every operation casts componentType to IMANComponentUserType and
 * delegates to it, so this class only works when componentType is an IMANComponentUserType.
 * Journal calls bracket a method only while Journal.assertActive() is true.
 */
public class IMANComponentUser extends IMANComponent
{
    // property names
    public static final String PROP_HOME_FOLDER = "home_folder";
    public static final String PROP_NEWSTUFF_FOLDER = "newstuff_folder";
    public static final String PROP_TASK_INBOX = "taskinbox";
    public static final String PROP_USER_INBOX = "userinbox";
    public static final String PROP_MAILBOX = "mailbox";
    public static final String PROP_OS_USERNAME = "os_username";
    public static final String PROP_USER_ID = "user_id";
    public static final String PROP_LAST_LOGIN_TIME = "last_login_time";
    public static final String PROP_LOGIN_GROUP = "login_group";
    public static final String PROP_USER_NAME = "user_name";
    public static final String PROP_USER_STATUS = "status";
    public static final String PROP_DEFAULT_GROUP = "default_group";
    public static final String PROP_PERSON = "person";
    public static final String PROP_VOLUME = "volume";
    public static final String PROP_OWNING_SITE = "owning_site";
    public static final String PROP_IS_MEMBER_OF_DBA = "is_member_of_dba";
    public static final String PROP_SUBSCRIBED_REMOTE_INBOX = "remote_inboxes";
    public static final String PROP_WORK_CONTEXTS = "work_contexts";

    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";
    /**
     * Order matters: toString reads index 0 as the user name and index 1 as the user id, and
     * builds "name (id)" from them.
     */
    public static final String[] USER_TOSTRING_PROPERTIES = {
        PROP_USER_NAME, PROP_USER_ID
    };

    /**
     * caches the user's userinbox object
     */
    private IMANComponent userInBox;


    /**
     * Returns the user's home folder
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentFolder getHomeFolder()
        throws IMANException
    {
        // The guard means nothing is logged while journaling is off. Each startMethod is paired
        // with an endMethod before the return below.
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getHomeFolder");
            Journal.endParameter();
        }

        IMANComponentFolder folder = null;
        IMANComponent[] comp = getRelatedComponents(PROP_HOME_FOLDER);

        // Only the first related component is used, and null is returned when the relation is
        // empty. The cast throws ClassCastException if that component is not a folder.
        if (comp.length > 0)
            folder = (IMANComponentFolder)comp[0];

        if(Journal.assertActive())
        {
            // Logs the whole related array, not only the folder that is returned.
            Journal.returnValue("HomeFolder", comp);
            Journal.endMethod();
        }

        return folder;
    }

    /**
     * Returns the user's newstuff folder
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentFolder getNewStuffFolder()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getNewStuffFolder");
            Journal.endParameter();
        }

        IMANComponentFolder folder = null;
        IMANComponent[] comp =  getRelatedComponents(PROP_NEWSTUFF_FOLDER);

        if (comp.length > 0)
            folder = (IMANComponentFolder)comp[0];

        if(Journal.assertActive())
        {
            Journal.returnValue("NewStuffFolder", comp);
            Journal.endMethod();
        }

        return folder;
    }

    /**
     * Returns the user's userinbox object.
     * Same as {@link #getUserInBox()}.
     *
     * @exception IMANException thrown if an error occurs
     */
    public IMANComponent getTaskInBox()
        throws IMANException
    {
        // Shares getUserInBox's cache and relation; PROP_TASK_INBOX is not read here.
        return getUserInBox();
    }

    /**
     * Returns the user's userinbox object
     *
     * @exception IMANException thrown if an error occurs
     */
    public IMANComponent getUserInBox()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getTaskInBox");
            Journal.endParameter();
        }

        IMANComponent folder = null;

        // Only do this once and then cache
        if (userInBox == null)
        {
            IMANComponent[] comp =  getRelatedComponents(PROP_USER_INBOX);

            if (comp.length > 0)
                folder = comp[0];
            userInBox = folder;
        }
        else
        {
            folder = userInBox;
        }

        if(Journal.assertActive())
        {
            Journal.returnValue("Inbox",  userInBox);
            Journal.endMethod();
        }

        return folder;
    }

    /**
     * Gets the user's mailbox.
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentFolder getMailBox()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getMailBox");
            Journal.endParameter();
        }

        IMANComponentFolder folder = null;
        IMANComponent[] comp =  getRelatedComponents(PROP_MAILBOX);

        if (comp.length > 0)
            folder = (IMANComponentFolder)comp[0];

        if(Journal.assertActive())
        {
            Journal.returnValue("Mailbox", comp);
            Journal.endMethod();
        }

        return folder;
    }

    /**
     * Returns the user's OS username
     *
     * @exception IMANException thrown if an error occurs
     */

    public String getOSUserName()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getOSUserName");
            Journal.endParameter();
        }

        String OSUserName = getProperty(PROP_OS_USERNAME);

        if(Journal.assertActive())
        {
            Journal.returnValue("OSUserName", OSUserName);
            Journal.endMethod();
        }

        return OSUserName;
    }

    /**
     * Returns the user id
     *
     * @exception IMANException thrown if an error occurs
     */

    public String getUserId()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getUserId");
            Journal.endParameter();
        }

        String userId = getProperty(PROP_USER_ID);

        if(Journal.assertActive())
        {
            Journal.returnValue("UserId", userId);
            Journal.endMethod();
        }

        return userId;
    }

    /**
     * Returns the user's login group
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentGroup getLoginGroup()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getLoginGroup");
            Journal.endParameter();
        }

        IMANComponentGroup group = null;
        IMANComponent[] comp =  getRelatedComponents(PROP_LOGIN_GROUP);

        if (comp.length > 0)
            group = (IMANComponentGroup)comp[0];

        if(Journal.assertActive())
        {
            Journal.returnValue("LoginGroup", comp);
            Journal.endMethod();
        }

        return group;
    }

    /**
     * Changes the user's password
     *
     * @param oldPassword  the old password
     * @param newPassword  the new password
     * @exception IMANException thrown if an error occurs
     */
    public void changePassword(String oldPassword, String newPassword)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.changePassword");
            // Passwords are logged only as a fixed placeholder, one per password argument, so
            // their values never reach the journal.
            Journal.parameterIn("xxxx");
            Journal.parameterIn("xxxx");
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).changePassword(
              this, oldPassword, newPassword);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Checks whether a given password is correct for the specified user
     *
     * @param password  the password
     * @exception IMANException thrown if an error occurs
     */

    public boolean checkPassword(String password)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.checkPassword");
            // Placeholder instead of the password, as in changePassword.
            Journal.parameterIn("xxxx");
            Journal.endParameter();
        }

        boolean isPasswd = ((IMANComponentUserType)componentType).checkPassword(
            this, password);

        if(Journal.assertActive())
        {
            Journal.returnValue("isPasswd", isPasswd);
            Journal.endMethod();
        }

        return isPasswd;
    }

    /**
     * Returns the user's group membership information.
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentGroupMember[] getGroupMembers()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getGroupMembers");
            Journal.endParameter();
        }

        IMANComponentGroupMember[] memberArray =
            ((IMANComponentUserType)componentType).getGroupMembers(this);

        if(Journal.assertActive())
        {
            Journal.returnValueArray("GroupMember", memberArray);
            Journal.endMethod();
        }

        return memberArray;
    }

    /**
     * Returns the user's groups
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentGroup[] getGroups()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getGroups");
            Journal.endParameter();
        }

        // We make our own list of unique groups so that multiple roles
        // for a given group does not result in duplicates.

        IMANComponentGroup[] groups = null;
        IMANComponentGroupMember[] memberList = getGroupMembers();

        if(memberList != null)
        {
            // collate component groups in their own list, but only
            // once for each instance.

            ArrayList groupList = new ArrayList();
            IMANComponentGroup searchGroup;

            for (IMANComponentGroupMember member : memberList)
            {
                searchGroup = member.getGroup();
                // contains compares with equals, so a group reached through several memberships
                // (one per role) is listed once. The linear search makes this quadratic in the
                // number of memberships.
                if (!groupList.contains(searchGroup))
                    groupList.add(searchGroup);
            }

            // With no memberships, groups stays null, so callers get null rather than an empty
            // array.
            if ((groupList != null) && !groupList.isEmpty())
            {
                groups = (IMANComponentGroup[])groupList.toArray(new IMANComponentGroup[groupList.size()]);

                // cache the group properties
                IMANComponentType.cachePropertiesSet(groups);
                // Properties are cached for the whole array in one call before sorting, and the
                // sorted array is the one returned.
                ArraySorter.sort(groups);
            }
        }

        if(Journal.assertActive())
        {
            Journal.returnValueArray("Groups", groups);
            Journal.endMethod();
        }

        return groups;
    }

    /**
     * Returns the accessible volumes for a given group
     *
     * @return array of volumes
     * @param group the group for which volumes should be obtained
     */
    public IMANComponentVolume[] getVolumes(IMANComponent group)
    {
        IMANComponentVolume[] volumes = null;
        // A null group returns null without contacting the server.
        if (group != null) {
            try {
                IMANComponentVolumeType volumeType =
                    (IMANComponentVolumeType)getIMANSession().getTypeComponent("ImanVolume");
                volumes = volumeType.getAccessibleVolumes(this, group);

                // CACHE THE PROPERTIES
                IMANComponentType.cachePropertiesSet(volumes);

                ArraySorter.sort(volumes);
            } catch (Exception e) {
                if(Journal.assertActive())
                    Journal.printStackTrace(e,false);
            }
        }
        return volumes;
    }

    /**
     * Returns a Hashtable of groups and roles for the user
     */

    public Hashtable getGroupRolesTable()
    {
        // We make our own list of unique groups so that multiple roles
        // for a given group does not result in duplicates.

        IMANComponentGroupMember[] memberList = null;
        try
        {
            // A failure to read memberships yields an empty table instead of an exception; so does
            // a null member array.
            memberList = getGroupMembers();
        }
        catch(IMANException ex)
        {
            // ignore
        }
        // Keys are groups. Values are ArrayLists while collecting and are replaced below by sorted
        // IMANComponentRole arrays, so callers only ever see arrays.
        Hashtable groups = new Hashtable();

        if(memberList == null)
        {
            return groups;
        }

        // collate component groups in their own list, but only
        // once for each instance.

        IMANComponentGroup group = null;
        IMANComponentRole role = null;
        ArrayList groupRole = null;
        int len = memberList.length;

        HashSet groupSet = new HashSet();
        HashSet roleSet = new HashSet();

        for (int i = 0; i < len; i++)
        {
            group = null;
            role = null;
            // A membership whose group or role cannot be read, or is null, is skipped rather than
            // failing the whole table.
            try
            {
                group = memberList[i].getGroup();
                role = memberList[i].getRole();
            }
            catch(Exception ex)
            {
                // ignore
            }

            if((group != null) && (role != null))
            {
                // lookup the group in the table
                groupRole = (ArrayList)groups.get(group);

                if (groupRole == null)
                {
                    groupRole = new ArrayList();
                }

                // Roles are not de-duplicated here, unlike in getRoles, so a role held twice in
                // one group appears twice in that group's array.
                groupRole.add(role);
                groups.put(group, groupRole);
                groupSet.add(group);
                roleSet.add(role);
            }
        }

        // attempt to cache all properties for groups(all) and roles(all)
        if (!groupSet.isEmpty())
        {
            IMANComponentType.cachePropertiesSet(groupSet.toArray());
            IMANComponentType.cachePropertiesSet(roleSet.toArray());
        }

        if(!groups.isEmpty())
        {
            Enumeration enumeration = groups.keys();
            Object key = null;
            while(enumeration.hasMoreElements())
            {
                key = enumeration.nextElement();
                groupRole = (ArrayList)groups.get(key);

                if (groupRole != null)
                {
                    // Obtain roles from the groupRole list,
                    // sort it and replace the groupRole
                    // value in the hashtable for a given group.
                    IMANComponentRole[] roles = (IMANComponentRole[])groupRole
                        .toArray(new IMANComponentRole[groupRole.size()]);

                    // order each roles array
                    ArraySorter.sort(roles);

                    // put replaces the value of a key that already exists, so the key set does not
                    // change and the enumeration stays valid.
                    groups.put(key, roles);
                }
            }
        }

        return groups;
    }


    /**
     * Returns roles for user in a given group.  Can be a component of type IMANComponentGroup
     * or it can be a string with the group name
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentRole[] getRoles(Object anObj)
        throws IMANException
    {
        IMANComponentGroup targetGroup = null;

        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentUser.getRoles");
            Journal.parameterIn(anObj);
            Journal.endParameter();
        }

        IMANComponentRole[] roles = null;

        // A group component is used as it is. Any other non-null object is looked up by its
        // toString() as a group name. Null, or a name that finds no group, gives null roles.
        if ((anObj instanceof IMANComponentGroup))
        {
            targetGroup = (IMANComponentGroup)anObj;
        }
        else if(anObj != null)
        {
            IMANComponentGroupType groupType =
                (IMANComponentGroupType)getIMANSession().getTypeComponent("Group");
            targetGroup = groupType.find(anObj.toString());
        }

        if(targetGroup != null)
        {
            // obtain group/role information from the user
            IMANComponentGroupMember[] memberList = getGroupMembers();

            if (memberList != null)
            {
                //
                // We make our own list of unique roles
                // for the given group.
                //

                IMANComponentGroup group = null;
                IMANComponentRole role = null;
                ArrayList roleList = new ArrayList();
                int len = memberList.length;

                for (int i = 0; i < len; i++)
                {
                    group = memberList[i].getGroup();
                    role = memberList[i].getRole();
                    if((group != null) && (role != null))
                    {
                        // Only memberships in the target group count, compared with equals, and
                        // contains keeps each role once.
                        if (targetGroup.equals(group))
                        {
                            if (!roleList.contains(role))
                                roleList.add(role);
                        }
                    }
                }
                // When the user holds no role in the group, null is returned rather than an empty
                // array.
                if ((roleList != null) && !roleList.isEmpty())
                {
                    roles = (IMANComponentRole[])roleList.toArray(new IMANComponentRole[roleList.size()]);
                    ArraySorter.sort(roles);
                }
            }
        }

        if(Journal.assertActive())
        {
            Journal.returnValueArray("Roles", roles);
            Journal.endMethod();
        }

        return roles;
    }

    /**
     * Returns the user's favorite queries
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentQuery[] getFavoriteQueries()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getFavoriteQueries");
            Journal.endParameter();
        }

        // 0 selects the favorite queries
        IMANComponentQuery[] queryArray =
            ((IMANComponentUserType)componentType).getQueries(this, 0);


        if(Journal.assertActive())
        {
            Journal.returnValueArray("Favorites", queryArray);
            Journal.endMethod();
        }

        return queryArray;
    }

    /**
     * Returns the user's non_favorite queries
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentQuery[] getNonFavoriteQueries()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getNonFavoriteQueries");
            Journal.endParameter();
        }

        // 1 selects the non-favorite queries
        IMANComponentQuery[] queryArray =
            ((IMANComponentUserType)componentType).getQueries(this, 1);

        if(Journal.assertActive())
        {
            Journal.returnValueArray("nonFavorites", queryArray);
            Journal.endMethod();
        }

        return queryArray;
    }


    /**
     * Returns a Vector with the user's information.
     *
     * @exception IMANException thrown if an error occurs.
     */

    public Vector getUserInformation()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getUserInformation");
            Journal.endParameter();
        }

        Vector userInfo = ((IMANComponentUserType)componentType).getUserInformation(this);

        if(Journal.assertActive())
        {
            Journal.returnValue("UserInfo", userInfo);
            Journal.endMethod();
        }

        return userInfo;
    }

    // *******************************************************************
    // Returns an icon containing the picture of the user.
    // *******************************************************************
    public ImageIcon getUserImage()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.getUserImage");
            Journal.endParameter();
        }

        // The picture is taken from the person referenced by PROP_PERSON, not from the user object
        // itself.
        IMANComponentPerson person=
            (IMANComponentPerson)this.getReferenceProperty(PROP_PERSON);
        ImageIcon imageicon=person.getPersonImage();

        if(Journal.assertActive())
            Journal.endMethod();

        return imageicon;
    }

    /**
     * Associates the user with a person object.
     * @param person  the person to associate with
     * @exception IMANException thrown if an error occurs.
     */

    public void setPerson(IMANComponentPerson person)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.setPerson");
            Journal.parameterIn(person);
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).setPerson(this, person);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Sets the user's default group
     *
     * @exception IMANException thrown if an error occurs
     * @param group  the default group
     */

    public void setDefaultGroup(IMANComponentGroup group)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.setDefaultGroup");
            Journal.parameterIn(group);
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).setDefaultGroup(this, group);

        if(Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Sets the user's default volume
     *
     * @exception IMANException thrown if an error occurs
     * @param volume  the default volume
     */

    public void setDefaultVolume(IMANComponentVolume volume)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.setDefaultVolume");
            Journal.parameterIn(volume);
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).setDefaultVolume(this, volume);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Sets the user's OS username
     *
     * @exception IMANException thrown if an error occurs
     * @param OSUserName  the OS username to set
     */

    public void setOSUserName(String OSUserName)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.setOSUserName");
            Journal.parameterIn(OSUserName);
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).setOSUserName(this, OSUserName);

        if(Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Sets the user's userId
     *
     * @exception IMANException thrown if an error occurs
     * @param userId  the userId to set
     */

    public void setUserID(String userId)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.setUserID");
            Journal.parameterIn(userId);
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).setUserID(this, userId);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Resets the user's last login time
     *
     * @exception IMANException thrown if an error occurs
     */

    public void resetLastLoginTime()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.resetLastLoginTime");
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).resetLastLoginTime(this);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Deletes a user
     *
     * @exception IMANException thrown if an error occurs
     * @param newOwner  the new owner
     * @param newGroup  the new group
     */

    public void deleteUser(IMANComponentUser newOwner, IMANComponentGroup newGroup)
         throws IMANException
    {
        if(Journal.assertActive())
        {

            Journal.startMethod(
                "IMANComponentUser.deleteUser");
            Journal.parameterIn(newOwner);
            Journal.parameterIn(newGroup);
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).deleteUser(this,
            newOwner, newGroup);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Activates a user
     *
     * @exception IMANException thrown if an error occurs
     */

    public void activateUser()
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.activateUser");
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).activateUser(this);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Deactivates a user
     *
     * @exception IMANException thrown if an error occurs
     * @param newOwner  the new owner
     * @param newGroup  the new group
     */

    public void deactivateUser(IMANComponentUser newOwner, IMANComponentGroup newGroup)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.deactivateUser");
            Journal.parameterIn(newOwner);
            Journal.parameterIn(newGroup);
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).deactivateUser(this, newOwner,
            newGroup);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Initializes the user object.
     *
     * @exception IMANException thrown if an error occurs
     * @param userId  the user id
     * @param userName  the user name
     * @param OSUserName  the OS user name
     * @param password  the password
     * @param defaultGroup the default group
     * @param defaultVolume the default volume
     */

    public void initialize(String userId, String userName, String OSUserName,
        String password, IMANComponentGroup defaultGroup,
        IMANComponentVolume defaultVolume)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod(
                "IMANComponentUser.initialize");
            Journal.parameterIn(userId);
            Journal.parameterIn(userName);
            Journal.parameterIn(OSUserName);
            // The password is replaced by a placeholder in the journal; every other argument is
            // logged as given.
            Journal.parameterIn("XXXX");
            Journal.parameterIn(defaultGroup);
            Journal.parameterIn(defaultVolume);
            Journal.endParameter();
        }

        ((IMANComponentUserType)componentType).initialize(this,
            userId, userName, OSUserName,
            password, defaultGroup, defaultVolume);

        if(Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Returns a String representation of this object.
     * @return the String
     */
    public String toString()
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentUser.toString");
            Journal.endParameter();
        }

        String stringRep = "";

        String[] propValues = null;

        try {
            propValues = this.getProperties(USER_TOSTRING_PROPERTIES);
        }
        catch(IMANException e) {
            if(Journal.assertActive())
                Journal.printStackTrace(e,false);
            propValues = new String[USER_TOSTRING_PROPERTIES.length];
        }

        // Index 0 is the user name and index 1 the user id, matching the order of
        // USER_TOSTRING_PROPERTIES.
        stringRep = getFormattedToString(propValues[0], propValues[1]);

        if (Journal.assertActive())
        {
            Journal.returnValue("UserName (UserID) ", stringRep);
            Journal.endMethod();
        }

        return stringRep;
    }

    /**
     * Returns the formatted String used in toString.
     * @param userName user name
     * @param userId userId
     * @return formatted string
     */
    public static String getFormattedToString(String userName, String userId)
    {
        // Produces "name (id)". Both parsers below rely on exactly one space before the
        // parenthesis and on the id coming last. A null argument is appended as the text "null".
        StringBuffer sbuf = new StringBuffer().append(userName).append(" ");
        sbuf.append(OPEN_PAREN).append(userId).append(CLOSE_PAREN);
        return sbuf.toString();
    }

    /**
     * Returns the userId as extracted from a string created using
     * <code>getFormattedToString</code>.
     * @param formattedString user string
     * @return userId string
     */
    public static String getUserIdFromFormattedString(String formattedString)
    {
        // Both searches use lastIndexOf, so a name that itself holds parentheses still yields the
        // id from the final pair: "Jane (QA) (jdoe)" gives "jdoe".
        int openPos = formattedString.lastIndexOf(OPEN_PAREN);
        int closePos = formattedString.lastIndexOf(CLOSE_PAREN);
        String userId = formattedString;
        // When '(' is absent (-1) or at position 0, the whole string is returned, so a bare id
        // passes through unchanged.
        if (openPos > 0) {
            userId = formattedString.substring(openPos+1, closePos);
        }
        return userId;
    }

    /**
     * Returns the userName as extracted from a string created using
     * <code>getFormattedToString</code>.
     * @param formattedString user string
     * @return name string
     */
    public static String getUserNameFromFormattedString(String formattedString)
    {
        int openPos = formattedString.lastIndexOf(OPEN_PAREN);
        String userName = formattedString;
        if (openPos > 0) {
            // openPos-1 drops the single space that getFormattedToString puts before "(": "Jane
            // Doe (jdoe)" has openPos 9, giving substring(0, 8) = "Jane Doe". A string with no '('
            // after position 0 is returned whole.
            userName = formattedString.substring(0, openPos-1);
        }
        return userName;
    }


    public IMANComponentWorkContext[] getWorkContexts()
        throws IMANException
    {

        if (Journal.assertActive()) {
            Journal.startMethod(
                "IMANComponentUser.getWorkContexts");
            Journal.endParameter();
        }
        IMANComponentWorkContext[] contexts = null;
        // A missing property or a null reference array gives null. Otherwise every element is
        // cast, and a component that is not a work context throws ClassCastException.
        IMANProperty prop = getIMANProperty(PROP_WORK_CONTEXTS);
        if (prop != null) {
            IMANComponent[] comps = prop.getReferenceValueArray();
            if (comps != null) {
                contexts = new IMANComponentWorkContext[ comps.length ];
                for (int i=0; i<comps.length; i++) {
                    contexts[i] = (IMANComponentWorkContext)comps[i];
                }
            }
        }
        if (Journal.assertActive()) {
            Journal.returnValueArray("WorkContext", contexts);
            Journal.endMethod();
        }
        return contexts;
    }



    /**
     * Sets the surrogate.
     *
     * @exception IMANException thrown if an error occurs
     */

    public void setSurrogates(
                IMANComponentUser[] surrogateUsers,
                Date[] surrogateStartDates,
                Date[] surrogateEndDates
                )
         throws IMANException
    {
        if(Journal.assertActive())
        {

            Journal.startMethod(
                "IMANComponentUser.setSurrogates");

            Journal.endParameter();
        }

        // The catch rethrows unchanged, so on failure the exception propagates and endMethod is
        // not reached.
        try {
            ((IMANComponentUserType)componentType).setSurrogates(
                    this,
                    surrogateUsers,
                    surrogateStartDates,
                    surrogateEndDates
                    );
        }
        catch (IMANException ex) {
            throw ex;
        }


        if(Journal.assertActive())
            Journal.endMethod();
    }






    /**
     * Removes the surrogate.
     *
     * @exception IMANException thrown if an error occurs
     */

    public IMANComponentTask[] removeSurrogate(IMANComponentUser surrogateUser)
         throws IMANException
    {
        if(Journal.assertActive())
        {

            Journal.startMethod(
                "IMANComponentUser.removeSurrogate");

            Journal.endParameter();
        }

        Object oneShot = null;
        IMANComponentTask migrantComps[];
        try {
            // Returns whatever tasks the type reports for the removed surrogate; on failure the
            // exception propagates without endMethod.
            migrantComps = ((IMANComponentUserType)componentType).removeSurrogate(
                    this,
                    surrogateUser
                    );
        }
        catch (IMANException ex) {
            throw ex;
        }

        if(Journal.assertActive())
            Journal.endMethod();

        return migrantComps;
    }


    /**
     * Update the surrogate dates.
     *
     * @exception IMANException thrown if an error occurs
     */

    public void updateSurrogateDates(
                IMANComponentUser surrogateUser,
                Date surrogateStartDate,
                Date surrogateEndDate
                )
         throws IMANException
    {
        if(Journal.assertActive())
        {

            Journal.startMethod(
                "IMANComponentUser.updateSurrogateDates");

            Journal.endParameter();
        }

        try {
                        // Passes a single surrogate through setSurrogates by wrapping each
                        // argument in a one-element array, so index 0 of the three arrays
                        // describes the same surrogate.
                        IMANComponentUser[] oneShot = new IMANComponentUser[1];
            Date[] oneShot1 = new Date[1];
            Date[] oneShot2 = new Date[1];

            // Create an array of components with only one element
            oneShot[0] = surrogateUser;

            // Create an array of dates with only one element
            oneShot1[0] = surrogateStartDate;

            // Create an array of dates with only one element
            oneShot2[0] = surrogateEndDate;

            ((IMANComponentUserType)componentType).setSurrogates(
                    this,
                    oneShot,
                    oneShot1,
                    oneShot2
                    );
        }
        catch (IMANException ex) {
            throw ex;
        }

        if(Journal.assertActive())
            Journal.endMethod();

    }



    /**
     * Query the surrogate start date.
     *
     * @exception IMANException thrown if an error occurs
     */

    public Date[] getSurrogatesStartDates()
         throws IMANException
    {


        // Unlike the other getters, this one is not journaled.
        return((IMANComponentUserType)componentType).getSurrogateStartDates(this);


    }




    /**
     * Query the surrogate end date.
     *
     * @exception IMANException thrown if an error occurs
     */

    public Date[] getSurrogatesEndDates()
         throws IMANException
    {


        return((IMANComponentUserType)componentType).getSurrogateEndDates(this);


    }


}
