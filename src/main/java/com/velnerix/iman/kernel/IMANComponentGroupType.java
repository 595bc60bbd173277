package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTGroup;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Handles IMANComponentGroup factory.
 *
 */
@SuppressWarnings("javadoc")
public class IMANComponentGroupType extends IMANComponentType
{
    public static final short GROUP_SECURITY_FIELD_SIZE = 64;

    /**
     * Creates a new {@link IMANComponentGroup} object and returns a reference
     * to the new group.
     *
     * @param name
     *            the name of the new group being created.
     * @param desc
     *            the description of the group.
     * @param prv
     *            the new group's privilege property flag. If this flag is
     *            <code>true</code> then the group is cleared for export.
     * @param vol
     *            the default volume the group is associated with.
     * @param parent
     *            the parent group of the group being created. Set this
     *            parameter to <code>null</code> if the group being created is
     *            a root group.
     * @param ident
     *            the identifier of the new group. Set this parameter to
     *            <code>null</code> if it is not known.
     * @return the new <code>IMANComponent</code> of type
     *         <code>IMANComponentGroup</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public IMANComponentGroup create(final String name, final String desc, final boolean prv,
        final String vol, final IMANComponentGroup parent, final String ident) throws IMANException
    {
        // Every journal call is guarded by assertActive, so nothing is journaled while the journal
        // is inactive. On the failure path only printStackTrace is journaled; endMethod is reached
        // only on success.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.create");
            Journal.parameterIn(name);
            Journal.parameterIn(desc);
            Journal.parameterIn(prv);
            Journal.parameterIn(vol);
            Journal.parameterIn(parent);
            Journal.parameterIn(ident);
            Journal.endParameter();
        }

        // call factory create method
        IMANComponentGroup createdGroup = null;
        // obj_uid and obj_type are filled by the server call and then resolved to the client
        // component.
        final ICCTGroup stb = (ICCTGroup) getStub();
        final byteSeq_tHolder obj_uid = new byteSeq_tHolder();
        final byteSeq_tHolder obj_type = new byteSeq_tHolder();
        final stringValue_u desc_av = new stringValue_u();
        final stringValue_u vol_av = new stringValue_u();
        final stringValue_u id_av = new stringValue_u();

        try
        {
            // A null description, volume or identifier leaves its union unset. The encoded string
            // is set only when a value is given.
            if (desc != null)
            {
                desc_av.string_value(desc.getBytes(getServerEncodingName()));
            }
            
            if (vol != null)
            {
                vol_av.string_value(vol.getBytes(getServerEncodingName()));
            }

            if (ident != null)
            {
                // Only the identifier's encoding failure is swallowed, leaving it unset while
                // creation continues. The same failure for desc or vol becomes an IMANException.
                try
                {
                    id_av.string_value(ident.getBytes(getServerEncodingName()));
                }
                catch (final UnsupportedEncodingException ignored)
                {
                }
            }

        }
        catch (final UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }

        try
        {
            // A null parent leaves parent_av unset, which the method contract describes as
            // creating a root group.
            final uidValue_u parent_av = new uidValue_u();
            if (parent != null)
            {
                parent_av.uid_value(parent.getUid().getBytes(getServerEncodingName()));
            }

            // name is not checked for null. A null name raises NullPointerException here, and the
            // catch below turns it into an IMANException.
            stb.create(name.getBytes(getServerEncodingName()), desc_av, prv, vol_av, parent_av, id_av, obj_uid,
                obj_type);
        }
        catch (final Exception e)
        {
            // Every failure, including encoding and runtime exceptions, is wrapped in one
            // IMANException and journaled before the rethrow.
            final IMANException se = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(se);
            throw se;
        }

        // The component is resolved from the returned uid and type only after the server call
        // succeeded. The create event is then fired on that object.
        createdGroup = (IMANComponentGroup) getIMANComponentManager().getIMANComponent(obj_uid, obj_type);
        createdGroup.fireComponentCreateEvent();

        if (Journal.assertActive())
        {
            Journal.returnValue("createdGroup", createdGroup);
            Journal.endMethod();
        }
        return createdGroup;
    }

    /**
     * Returns the group with the specified name. This method returns a valid
     * <code>IMANComponentGroup</code> object if a group with the specified
     * name exists.
     *
     * @param name
     *            either the fully-qualified or top level name of the group.
     * @return an <code>IMANComponentGroup</code> object representing the
     *         desired group.
     * @throws IMANException
     *             to indicate an error in this method.
     * @throws IllegalArgumentException
     *             if the group name is <code>null</code>.
     */
    public IMANComponentGroup find(String name) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.find");
            Journal.parameterIn(name);
            Journal.endParameter();
        }

        uidValue_uHolder uid_av = new uidValue_uHolder();
        uidValue_uHolder type_av = new uidValue_uHolder();
        ICCTGroup stb = (ICCTGroup) getStub();
        
        // The null check runs before any server call, so a null name gives an
        // IllegalArgumentException with a registry message, not an IMANException.
        if (name == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupNameParameter"));
        }

        try
        {
            Debug.printlnUp("sa,signoff", "Getting group [" + name + "]");
            // call factory find method
            stb.find(name.getBytes(getServerEncodingName()), uid_av, type_av);
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }

        // The cast expects a group. Any other type fails with ClassCastException outside the try,
        // so it is not wrapped.
        IMANComponentGroup foundGroup = (IMANComponentGroup) getIMANComponentManager().getIMANComponent(uid_av,
            type_av);

        if (Journal.assertActive())
        {
            Journal.returnValue("foundGroup", foundGroup);
            Journal.endMethod();
        }
        return foundGroup;
    }

    /**
     * Returns the root group names and their associated Icon ids.
     * @return an array of root group names and Icon ids.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public NameIconIdStruct[] getRootGroupAndIconIdList() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getRootGroupAndIconIdList");
            Journal.endParameter();
        }
        NameIconIdStruct[] list = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder names = new stringSeqValue_uHolder();
            longSeqValue_uHolder ids = new longSeqValue_uHolder();
            // call the ICCTGroup method to get the list and icon ids
            stub.getRootGroupAndIconIdList(names, ids);
            // obtain array of names
            String[] nameArray = SequenceHelper.toStringArray(names.value, session
                    .getServerEncodingName());
            // convert the byte array to an array of Icon id integers
            int[] iconIds = SequenceHelper.toIntArray(ids.value, 0);
            // set the return array
            int size = nameArray.length;
            // Names and icon ids are paired by index and must have the same count. The
            // IMANException thrown here is caught below and wrapped again, so callers see it as
            // the cause.
            if (size != iconIds.length)
            {
                throw new IMANException("Root group names and Icon id array lengths are not the same");
            }
            // An empty list from the server gives a zero-length array, not null.
            list = new NameIconIdStruct[size];
            for (int i = 0; i < size; i++)
            {
                list[i] = new NameIconIdStruct(nameArray[i], iconIds[i]);
            }
        }
        catch (Exception e)
        {
            IMANException me = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("rootGroupNameIconIdArray", list);
            Journal.endMethod();
        }
        return list;
    }

    /**
     * Gets the top-level groups.
     *
     * @return an array of <code>IMANComponentGroup</code>
     *         objects.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public IMANComponentGroup[] getRootGroups() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getRootGroups");
            Journal.endParameter();
        }

        ICCTGroup stub = (ICCTGroup) getStub();
        uidSeqValue_uHolder uid_array = new uidSeqValue_uHolder();
        uidSeqValue_uHolder type_array = new uidSeqValue_uHolder();

        try
        {
            stub.getRootGroups(uid_array, type_array);
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }

        Vector components = componentVector(uid_array, type_array);

        int size = components.size();
        IMANComponentGroup[] rootGroups = new IMANComponentGroup[size];

        // The array is sized to the vector, so toArray fills it in place. An element that is not
        // an IMANComponentGroup raises ArrayStoreException, outside the try and therefore not
        // wrapped.
        components.toArray(rootGroups);

        if (Journal.assertActive())
        {
            Journal.returnValue("RootGroups", rootGroups);
            Journal.endMethod();
        }

        return rootGroups;

    } // getRootGroups

    /**
     * Gets the fully qualified name of the specified group.
     *
     * @param group
     *            the group whose full name is requested.
     * @return the full name as a <code>String</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     * @throws IllegalArgumentException
     *             if the <code>group</code> parameter is <code>null</code>.
     */
    String getFullName(IMANComponentGroup group) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getFullName");
            Journal.parameterIn(group);
            Journal.endParameter();
        }

        ICCTGroup stub = (ICCTGroup) getStub();
        byteSeq_tHolder fullnameHolder = new byteSeq_tHolder();
        
        // A null group is rejected here before it reaches the server.
        if (group == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter"));
        }

        try
        {
            // The server call and the decoding share the try, so a decoding failure is also
            // reported as IMANException.
            stub.getFullName(group.getUid().getBytes(getServerEncodingName()), fullnameHolder);

            String fname = SequenceHelper.toString(fullnameHolder, getServerEncodingName());
            if (Journal.assertActive())
            {
                Journal.returnValue("FullName", fname);
                Journal.endMethod();
            }
            return fname;
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }

    } // getFullName


    /**
     * Adds a role to a group.
     *
     * @param group
     *            the group to which the role is to be added.
     * @param role
     *            the role to add to the group.
     * @throws IllegalArgumentException
     *             if the <code>group</code> or <code>role</code> parameter is
     *             <code>null</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    void addRole(IMANComponentGroup group, IMANComponentRole role) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.addRole");
            Journal.parameterIn(group);
            Journal.parameterIn(role);
            Journal.endParameter();
        }

        ICCTGroup stub = (ICCTGroup) getStub();
        
        if (group == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter"));
        }
        if (role == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullRoleParameter"));
        }

        // Send request to Server to have the relation extended to the GroupType
        // Server object.
        try
        {
            // Unlike addRoles, this does not clear the group's role cache and fires no change
            // event.
            stub.addRole(group.getUid().getBytes(getServerEncodingName()), role.getUid().getBytes(
                getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException me = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }

    } // addRole


    /**
     * Removes a role from a group.
     *
     * @param group
     *            the group from which the role is to be removed.
     * @param role
     *            the role to remove from the group.
     * @throws IllegalArgumentException
     *             if the <code>group</code> or <code>role</code> parameter is
     *             <code>null</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    void removeRole(IMANComponentGroup group, IMANComponentRole role) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.removeRole");
            Journal.parameterIn(group);
            Journal.parameterIn(role);
            Journal.endParameter();
        }

        ICCTGroup stub = (ICCTGroup) getStub();
        
        if (group == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter"));
        }
        if (role == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullRoleParameter"));
        }

        // Send request to Server to have the relation removed from the
        // GroupType Server object
        try
        {
            // Unlike removeRoles, this does not clear the group's role cache and fires no change
            // event.
            stub.removeRole(group.getUid().getBytes(getServerEncodingName()), role.getUid().getBytes(
                getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException me = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }

    } // removeRole


    /***************************************************************************
     * Gets the roles belonging to the specified group.
     * 
     * @param group
     *            the group from which the roles are requested.
     * @return an array of <code>IMANComponentRole</code> objects.
     * @throws IMANException
     *             to indicate an error in this method.
     * @throws IllegalArgumentException
     *             if the <code>group</code> parameter is <code>null</code>.
     */
    IMANComponentRole[] getRoles(IMANComponentGroup group) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getRoles");
            Journal.parameterIn(group);
            Journal.endParameter();
        }

        ICCTGroup stub = (ICCTGroup) getStub();
        uidSeqValue_uHolder uid_array = new uidSeqValue_uHolder();
        uidSeqValue_uHolder type_array = new uidSeqValue_uHolder();
        
        if (group == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter"));
        }

        // Send request to Server
        // Retrieve objects related by the security relation from the Server
        // Group object.
        try
        {
            stub.getRoles(group.getUid().getBytes(getServerEncodingName()), uid_array, type_array);
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }

        IMANComponent[] components = componentArray(uid_array, type_array);

        // Convert the IMANComponent array to IMANComponentRole array
        IMANComponentRole[] roles = new IMANComponentRole[components.length];
        // Each element is cast to IMANComponentRole. A non-role from the server fails with
        // ClassCastException outside the try.
        for (int i = 0; i < components.length; i++)
        {
            roles[i] = (IMANComponentRole) components[i];
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("Roles", roles);
            Journal.endMethod();
        }
        return roles;
    }

    /**
     * Returns the group names and their associated Icon ids.
     * @return an array of group names and Icon ids.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public NameIconIdStruct[] getGroupAndIconIdList() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.getGroupAndIconIdList");
            Journal.endParameter();
        }
        NameIconIdStruct[] list = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder names = new stringSeqValue_uHolder();
            longSeqValue_uHolder ids = new longSeqValue_uHolder();
            // call the ICCTGroup method to get the list and icon ids
            stub.getGroupAndIconIdList(names, ids);
            // obtain array of names
            String[] nameArray = SequenceHelper.toStringArray(names.value, session
                    .getServerEncodingName());
            // convert the byte array to an array of Icon id integers
            int[] iconIds = SequenceHelper.toIntArray(ids.value, 0);
            // set the return array
            int size = nameArray.length;
            // This uses the same pairing rule as getRootGroupAndIconIdList, and the mismatch
            // exception is wrapped again by the catch below.
            if (size != iconIds.length)
            {
                throw new IMANException("Group names and Icon id array lengths are not the same");
            }
            list = new NameIconIdStruct[size];
            for (int i = 0; i < size; i++)
            {
                list[i] = new NameIconIdStruct(nameArray[i], iconIds[i]);
            }
        }
        catch (Exception e)
        {
            IMANException me = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("groupNameIconIdArray", list);
            Journal.endMethod();
        }
        return list;
    }

    /**
     * Lists all groups in the parent group.
     *
     * @param group
     *            the group from which the child groups are requested.
     * @return an array of <code>IMANComponentGroup</code> objects.
     * @throws IMANException
     *             to indicate an error in this method.
     * @throws IllegalArgumentException
     *             if the <code>group</code> parameter is <code>null</code>.
     */
    IMANComponentGroup[] getGroups(IMANComponentGroup group) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getGroups");
            Journal.parameterIn(group);
            Journal.endParameter();
        }

        ICCTGroup stub = (ICCTGroup) getStub();
        uidSeqValue_uHolder uid_array = new uidSeqValue_uHolder();
        uidSeqValue_uHolder type_array = new uidSeqValue_uHolder();

        if (group == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter"));
        }

        try
        {
            stub.getChildGroups(group.getUid().getBytes(getServerEncodingName()), uid_array, type_array);
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }

        Vector components = componentVector(uid_array, type_array);

        int size = components.size();
        IMANComponentGroup[] groups = new IMANComponentGroup[size];
        // toArray fills the presized array. A non-group element raises ArrayStoreException, which
        // is not wrapped.
        components.toArray(groups);

        if (Journal.assertActive())
        {
            Journal.returnValue("Groups", groups);
            Journal.endMethod();
        }
        return groups;

    } // getGroups

    /**
     * Gets the roles and subgroups associated with the indicated group.
     *
     * @param group
     *            the group whose roles and subgroups are to be obtained.
     * @return an array of <code>IMANComponent</code> objects.
     * @throws IMANException
     *             to indicate an error in this method.
     * @throws IllegalArgumentException
     *             if the <code>group</code> parameter is <code>null</code>.
     */
    IMANComponent[] getRolesAndGroups(IMANComponentGroup group) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getRolesAndGroups");
            Journal.parameterIn(group);
            Journal.endParameter();
        }

        ICCTGroup stub = (ICCTGroup) getStub();
        uidSeqValue_uHolder uid_array = new uidSeqValue_uHolder();
        uidSeqValue_uHolder type_array = new uidSeqValue_uHolder();

        if (group == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter"));
        }

        try
        {
            stub.getRolesAndChildGroups(group.getUid().getBytes(getServerEncodingName()), uid_array, type_array);
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
            Journal.printStackTrace(me);
            throw me;
        }

        // The result mixes roles and groups, so it stays typed as IMANComponent, and callers must
        // check each element's type.
        IMANComponent[] rolesAndGroups = componentArray(uid_array, type_array);

        if (Journal.assertActive())
        {
            Journal.returnValue("RolesAndGroups", rolesAndGroups);
            Journal.endMethod();
        }
        return rolesAndGroups;
    }

    /**
     * Gets all group names.
     *
     * @return an array of group names.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public String[] getGroupNames() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getGroupNames");
            Journal.endParameter();
        }
        String[] names = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder list = new stringSeqValue_uHolder();
            stub.getGroupNames(list);
            names = SequenceHelper.toStringArray(list.value, session.getServerEncodingName());
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
            Journal.printStackTrace(me);
            throw me;
        }
        // Only this name listing is sorted, after decoding. The root, role and child name listings
        // return the decoded sequence as is. The sort runs outside the try, so its failures are
        // not wrapped.
        ArraySorter.sort(names);
        if (Journal.assertActive())
        {
            Journal.returnValue("GroupNames", names);
            Journal.endMethod();
        }
        return names;
    }

    /**
     * Gets the names of the top-level groups.
     *
     * @return an array of top-level group names.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public String[] getRootGroupNames() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getRootGroupNames");
            Journal.endParameter();
        }

        String[] names = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder list = new stringSeqValue_uHolder();
            stub.getRootGroupNames(list);
            names = SequenceHelper.toStringArray(list.value, session.getServerEncodingName());
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
            Journal.printStackTrace(me);
            throw me;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("RootGroupNames", names);
            Journal.endMethod();
        }
        return names;
    }

    /**
     * Gets the names of the roles belonging to a group.
     *
     * @param groupName
     *            the group whose role names are to be obtained.
     * @return an array of role names.
     * @throws IllegalArgumentException
     *             if the <code>groupName</code> parameter is <code>null</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public String[] getRoleNames(String groupName) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getRoleNames");
            Journal.endParameter();
        }

        if (groupName == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupNameParameter"));
        }

        String[] list = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder roleNames = new stringSeqValue_uHolder();
            stub.getRoleNames(groupName.getBytes(getServerEncodingName()), roleNames);
            list = SequenceHelper.toStringArray(roleNames.value, session.getServerEncodingName());
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
            Journal.printStackTrace(me);
            throw me;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("RoleNames", list);
            Journal.endMethod();
        }
        return list;
    }

    /**
     * Returns the child group names of the specified group and their
     * associated Icon ids.
     * @param groupName the group whose subgroups are to be returned.
     * @return an array of subgroup names and Icon ids.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public NameIconIdStruct[] getChildGroupAndIconIdList(String groupName) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getChildGroupAndIconIdList");
            Journal.endParameter();
        }
        if (groupName == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupNameParameter"));
        }
        NameIconIdStruct[] list = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder childGroups = new stringSeqValue_uHolder();
            longSeqValue_uHolder ids = new longSeqValue_uHolder();
            stub.getChildGroupAndIconIdList(groupName.getBytes(getServerEncodingName()), childGroups, ids);
            // obtain array of childGroups
            String[] childArray = SequenceHelper.toStringArray(childGroups.value, session
                    .getServerEncodingName());
            // convert the byte array to an array of Icon id integers
            int[] iconIds = SequenceHelper.toIntArray(ids.value, 0);
            // set the return array
            int size = childArray.length;
            // Child names and icon ids pair by index, and a count mismatch is wrapped again by the
            // catch below.
            if (size != iconIds.length)
            {
                throw new IMANException("Child group names and Icon id array lengths are not the same");
            }
            list = new NameIconIdStruct[size];
            for (int i = 0; i < size; i++)
            {
                list[i] = new NameIconIdStruct(childArray[i], iconIds[i]);
            }
        }
        catch (Exception e)
        {
            IMANException me = new IMANException(e);
            // Here the wrapped exception is also printed to standard error on every failure,
            // whether or not the journal is active.
            me.printStackTrace();
            if (Journal.assertActive()) Journal.printStackTrace(me);
            throw me;
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("childGroupIconIdArray", list);
            Journal.endMethod();
        }
        return list;
    }
    /**
     * Returns the names of the child groups of the specified group.
     *
     * @param groupName
     *            the group whose subgroup names are to be returned.
     * @return an array of subgroup names.
     * @throws IllegalArgumentException
     *             if the <code>groupName</code> parameter is <code>null</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public String[] getChildGroupNames(String groupName) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getChildGroupNames");
            Journal.endParameter();
        }

        if (groupName == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupNameParameter"));
        }

        String[] list = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder names = new stringSeqValue_uHolder();
            stub.getChildGroupNames(groupName.getBytes(getServerEncodingName()), names);
            list = SequenceHelper.toStringArray(names.value, session.getServerEncodingName());
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
            Journal.printStackTrace(me);
            throw me;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("SubgroupNames", list);
            Journal.endMethod();
        }
        return list;
    }
    /**
     * Retrieves the attribute names to which a group or role is mapped.
     *
     * @return the mapped group attribute names.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public String[] getMappedGroupAttrList() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentUserType.getMappedGroupAttrList");
            Journal.endParameter();
        }
        String[] list = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();

            stringSeqValue_uHolder mappedGroupAttrList = new stringSeqValue_uHolder();

            stub.getMappedGroupAttrList(mappedGroupAttrList);

            list = SequenceHelper
                    .toStringArray(mappedGroupAttrList.value, session.getServerEncodingName());

        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("Mapped group attributes", list);
            Journal.endMethod();
        }
        return list;
    }
    /**
     * Gets the names of the roles belonging to a group and their assoc Icon ids.
     * @param groupName the group whose role names are to be obtained.
     * @return an array of the roles and Icon ids for the specified group.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public NameIconIdStruct[] getRoleAndIconIdListForGroup(String groupName) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getRoleAndIconIdListForGroup");
            Journal.endParameter();
        }
        if (groupName == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupNameParameter"));
        }
        NameIconIdStruct[] list = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder roles = new stringSeqValue_uHolder();
            longSeqValue_uHolder ids = new longSeqValue_uHolder();
            stub.getRoleAndIconIdListForGroup(groupName.getBytes(getServerEncodingName()), roles, ids);
            // obtain array of roles
            String[] roleArray = SequenceHelper.toStringArray(roles.value, session
                    .getServerEncodingName());
            // convert the byte array to an array of Icon id integers
            int[] iconIds = SequenceHelper.toIntArray(ids.value, 0);
            // set the return array
            int size = roleArray.length;
            // Role names and icon ids pair by index, and a count mismatch is wrapped again by the
            // catch below.
            if (size != iconIds.length)
            {
                throw new IMANException("Role group names and Icon id array lengths are not the same");
            }
            list = new NameIconIdStruct[size];
            for (int i = 0; i < size; i++)
            {
                list[i] = new NameIconIdStruct(roleArray[i], iconIds[i]);
            }
        }
        catch (Exception e)
        {
            IMANException me = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(me);
            throw me;
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("roleGroupIconIdArray", list);
            Journal.endMethod();
        }
        return list;
    }
    /**
     * Gets the names of the roles and subgroups belonging to a group.
     *
     * @param groupName
     *            the group whose role and subgroup names are to be obtained.
     * @return a list of role and subgroup names.
     * @throws IllegalArgumentException
     *             if the <code>groupName</code> parameter is <code>null</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    public String[] getRoleNamesAndChildGroupNames(String groupName) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.getRoleNamesAndChildGroupNames");
            Journal.endParameter();
        }

        if (groupName == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupNameParameter"));
        }

        String[] list = null;
        try
        {
            ICCTGroup stub = (ICCTGroup) getStub();
            stringSeqValue_uHolder subgroupNamesAndRoleNames = new stringSeqValue_uHolder();
            stub.getRoleNamesAndChildGroupNames(groupName.getBytes(getServerEncodingName()),
                subgroupNamesAndRoleNames);
            list = SequenceHelper.toStringArray(subgroupNamesAndRoleNames.value, session
                    .getServerEncodingName());
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
            Journal.printStackTrace(me);
            throw me;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("SubgroupNamesAndRoleNames", list);
            Journal.endMethod();
        }
        return list;
    }

    /***************************************************************************
     ******************* START OF PACKAGE MEMBER METHODS ***********************
     **************************************************************************/

    /**
     * Adds an array of roles to a group.
     *
     * @param roles
     *            an array of roles to add to the group.
     * @param group
     *            the group to which the specified roles will be added.
     * @throws IllegalArgumentException
     *             if the <code>roles</code> or <code>group</code> parameter
     *             is <code>null</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    void addRoles(IMANComponentRole[] roles, IMANComponentGroup group) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.addRoles");
            Journal.parameterIn(roles);
            Journal.parameterIn(group);
            Journal.endParameter();
        }

        if (roles == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullRoleParameter"));
        }
        if (group == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter"));
        }

        // An empty roles array still makes a server call with an empty uid sequence. A null
        // element fails at getUid with an unwrapped NullPointerException before anything is sent.
        int rlsLth = roles.length;
        String[] ruids = new String[rlsLth];

        ICCTGroup icct = (ICCTGroup) getStub();

        Debug.println("group,organization", "Adding " + rlsLth + " roles:");
        for (int r = 0; r < rlsLth; ++r)
        {
            ruids[r] = roles[r].getUid();
            if (Debug.isOn("roles,organization"))
                Debug.println("    [" + r + "] role uid " + ruids[r] + ", name [" + roles[r].toString() + "], IMAN Type [" + roles[r].getType() + "]");
        }

        // The role list cache is cleared before the server call, so it is also cleared when the
        // call fails. The change event below fires only on success.
        group.clearCache("list_of_role"); // clear the vector cache
        try
        {
            Debug.printlnUp("group,organization", "adding roles");
            // The role uid sequence goes first and the group uid second, the reverse of addRole
            // and removeRole.
            icct.addRoles(SequenceHelper.toByteSequenceArray(ruids, getServerEncodingName()), 
                            group.getUid().getBytes(getServerEncodingName()));
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
            Journal.printStackTrace(me);
            throw me;
        }

        // The event is fired on the group only; the roles get no event from this method.
        getIMANComponentManager().fireAIFComponentChangeEvent(group);

        if (Journal.assertActive())
        {
        Journal.endMethod();
    	}

    } // addRoles


    /**
     * Removes an array of roles from a group.
     *
     * @param roles
     *            the array of roles to be removed from the group.
     * @param group
     *            the group from which the roles are to be removed.
     * @throws IllegalArgumentException
     *             if the <code>roles</code> or <code>group</code> parameter
     *             is <code>null</code>.
     * @throws IMANException
     *             to indicate an error in this method.
     */
    void removeRoles(IMANComponentRole[] roles, IMANComponentGroup group) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentGroupType.removeRoles");
            Journal.parameterIn(roles);
            Journal.parameterIn(group);
            Journal.endParameter();
        }

        if (roles == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullRoleParameter"));
        }
        if (group == null)
        {
            throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter"));
        }

        // An empty array still reaches the server, and a null element fails at getUid before the
        // call.
        int rlsLth = roles.length;
        String[] ruids = new String[rlsLth];

        ICCTGroup icct = (ICCTGroup) getStub();

        Debug.println("group,organization", "Removing " + rlsLth + " roles:");
        for (int r = 0; r < rlsLth; ++r)
        {
            ruids[r] = roles[r].getUid();
            if (Debug.isOn("group,organization"))
                Debug.println("    [" + r + "] role uid " + ruids[r] + ", name [" + roles[r].toString() + "], IMAN Type [" + roles[r].getType() + "]");
        }

        // As in addRoles, this is cleared before the call, so a failed removal still drops the
        // cached role list.
        group.clearCache("list_of_role"); // clear the vector cache
        try
        {
            Debug.printlnUp("group,organization", "removing roles");
            icct.removeRoles(SequenceHelper.toByteSequenceArray(ruids, getServerEncodingName()), 
                            group.getUid().getBytes(getServerEncodingName()));
        }
        catch (Exception ex)
        {
            IMANException me = new IMANException(ex);
            if (Journal.assertActive())
            Journal.printStackTrace(me);
            throw me;
        }

        getIMANComponentManager().fireAIFComponentChangeEvent(group);

        if (Journal.assertActive())
        {
        Journal.endMethod();
    	}

    } // removeRoles


    /**
 *      Removes a single groups from the specified parent group's child chain.
 *
 *      @param parentGroup the parent group
 *      @param childGroup the child group to be removed from the parent
 *                        group's chain; i.e., the groups below the parent group. 
 *      @exception IMANException to indicate an error in this method.
 **/
    void removeChildGroup(IMANComponentGroup parentGroup, IMANComponentGroup childGroup) throws IMANException
    {
        
        if (Journal.assertActive())
        {
        Journal.startMethod("IMANComponentGroupType.removeChildGroup");
        Journal.parameterIn(parentGroup);
        Journal.parameterIn(childGroup);
        Journal.endParameter();
        }
        // This delegates with a one-element array, so the checks, cache clearing and events are
        // those of removeChildGroups. A null childGroup becomes a null element there and fails at
        // getUid, not at the argument check.
        IMANComponentGroup[] groups = new IMANComponentGroup[1];
        groups[0] = childGroup;
        this.removeChildGroups(parentGroup, groups);
        if (Journal.assertActive())
        {
        Journal.endMethod();
    	}

    } //removeChildGroup

    /**
     * Removes one or more groups from the specified parent group's child chain.
     *
     * @param parentGroup the group from which the child groups are to be removed.
     * @param childGroups an array of groups to be removed from the parent group's
     *                        child chain; i.e., the groups below the parent group. 
     *
     * @throws IMANException to indicate an error in this method.
     *
     */
    void removeChildGroups(IMANComponentGroup parentGroup, IMANComponentGroup[] childGroups) throws IMANException
    {
    if (Journal.assertActive())
        {
        Journal.startMethod("IMANComponentGroupType.removeChildGroups");
        Journal.parameterIn(parentGroup);
        Journal.parameterIn(childGroups);
        Journal.endParameter();
    	}

    // One message covers both a null parent and a null array. A null element inside childGroups is
    // not checked and fails at getUid with an unwrapped NullPointerException.
    if ( parentGroup == null || childGroups == null )
        {
		throw new IllegalArgumentException (session.getRegistry().getString("nullGroupParameter") );
        }

    ICCTGroup icct = (ICCTGroup) getStub();
    // An empty childGroups array is accepted. The loops do nothing, removeParent still gets an
    // empty sequence, and the parent change event still fires.
    int      lth = childGroups.length;
    String []  guids = new String[lth];

    Debug.println("group,organization", "Removing " + lth + " groups from the hierarchical group structures:");
    for (int g = 0; g < lth; ++g)
        {
        guids[g] = childGroups[g].getUid();
        if (Debug.isOn("group,organization"))
            Debug.println("    [" + g + "] group uid " + guids[g] + ", name [" + childGroups[g].toString() + "], IMAN Type [" + childGroups[g].getType() + "]");
        }
        
    // Cache the old parents before they are removed.
    IMANProperty[] oldParents = new IMANProperty[childGroups.length];
    // Each child's old parent value is read before its "parent" cache entry is cleared. This keeps
    // the value the client held before the change, which the property events below need.
    for (int i=0; i<childGroups.length; i++)
    {
        oldParents[i] = childGroups[i].getIMANProperty("parent");
        // If removeParent fails below, these entries stay cleared and no change events are fired.
        childGroups[i].clearCache("parent");
    }
        
    // All children are detached in one removeParent call on their encoded uids. parentGroup itself
    // is never sent to the server; it is used only for the change event.
    try
        {
        Debug.printlnUp("group,organization", "removing parent");
        icct.removeParent(SequenceHelper.toByteSequenceArray(guids, getServerEncodingName()));
        }
    catch (Exception ex)
        {
        IMANException me = new IMANException(ex);
        if (Journal.assertActive())
            Journal.printStackTrace(me);
        throw me;
        }

    // The new values are read after the server call. They are in the same order as oldParents, so
    // index i pairs a child with its before and after values.
    IMANProperty[] newParents = new IMANProperty[childGroups.length];
    for (int i=0; i<childGroups.length; i++)
        newParents[i] = childGroups[i].getIMANProperty("parent");

    //fire the property change to update the GUI.
    getIMANComponentManager().fireAIFComponentChangeEvent(parentGroup);
    
    // Child events fire after the parent group's change event. Each one carries the UIF values of
    // the parent property from before and after the call.
    for (int i=0; i<childGroups.length; i++)
        childGroups[i].firePropertyChangeEvent("parent",  oldParents[i].getUIFValue(), newParents[i].getUIFValue());

    if (Journal.assertActive())
        {
        Journal.endMethod();
    	}

    } //removeChildGroups


    /**
     * Add a group or an array of groups to a parent group chain as a subgroups.
     *
     *@param childGroups the array of groups to be added as subgroups to a chain.
     *@param parentGroup the group to which the subgroups will be added.
     *
     */
    void addChildGroups(IMANComponentGroup[] childGroups, IMANComponentGroup parentGroup) throws IMANException 
    {
    if (Journal.assertActive())
        {
        Journal.startMethod("IMANComponentGroupType.addChildGroups");
        Journal.parameterIn(childGroups);
        Journal.parameterIn(parentGroup);
        Journal.endParameter();
    	}

    // As in removeChildGroups, one message covers either null argument, and null elements are not
    // checked.
    if ( parentGroup == null || childGroups == null )
        {
		throw new IllegalArgumentException (session.getRegistry().getString("nullGroupParameter") );
        }

    ICCTGroup icct = (ICCTGroup) getStub();
    int      lth = childGroups.length;
    String []  guids = new String[lth];

    Debug.println("group,organization", "adding " + lth + " groups to the parent group:");
    for (int g = 0; g < lth; ++g)
        {
        guids[g] = childGroups[g].getUid();
        if (Debug.isOn("group,organization"))
            Debug.println("    [" + g + "] group uid " + guids[g] + ", name [" + childGroups[g].toString() + "], IMAN Type [" + childGroups[g].getType() + "]");
        }

    // Cache the old parents before they are added.
    IMANProperty[] oldParents = new IMANProperty[childGroups.length];
    // Old values are captured before the "parent" entries are cleared. If the server call fails,
    // the entries stay cleared and no events fire.
    for (int i=0; i<childGroups.length; i++)
    {
        oldParents[i] = childGroups[i].getIMANProperty("parent");
        childGroups[i].clearCache("parent");
    }

    try
        {
        Debug.printlnUp("group,organization", "adding groups to the parent group");
        // Unlike removeParent, this call sends the parent group's uid after the child uid
        // sequence.
        icct.addChildGroups(SequenceHelper.toByteSequenceArray(guids, getServerEncodingName()), 
                        parentGroup.getUid().getBytes(getServerEncodingName()));
        }
    catch (Exception ex)
        {
        IMANException me = new IMANException(ex);
        if (Journal.assertActive())
        Journal.printStackTrace(me);
        throw me;
        }

    // This is in the same order as oldParents, so the events below pair old and new values by
    // index.
    IMANProperty[] newParents = new IMANProperty[childGroups.length];
    for (int i=0; i<childGroups.length; i++)
        newParents[i] = childGroups[i].getIMANProperty("parent");

    //fire the property change to update the GUI.
    getIMANComponentManager().fireAIFComponentChangeEvent(parentGroup);
    
    for (int i=0; i<childGroups.length; i++)
        childGroups[i].firePropertyChangeEvent("parent", oldParents[i].getUIFValue(), newParents[i].getUIFValue());
    

    if (Journal.assertActive())
        {
        Journal.endMethod();
    	}

    } //addChildGroups

    /*************************************************************************
                               GROUP ACCESSOR METHODS
    *************************************************************************/
    /**
     * Gets information on the specified group.
     *
     * @returns a vector in the form <code>[name,description,privilage]</code>.
     * @throws IllegalArgumentException
     *             if the <code>group</code> parameter is <code>null</code>.
     *
     * @param group - the group whose information is requested.
     * @exception IMANException to indicate an error in this method.
     */
    Vector getGroupInfo(IMANComponentGroup group) throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentGroupType.getGroupInfo");
			Journal.parameterIn(group);
			Journal.endParameter();
		}

    	ICCTGroup icct = (ICCTGroup) getStub();
    	byteSeq_tHolder gname = new byteSeq_tHolder();
    	stringValue_uHolder gdesc = new stringValue_uHolder();
    	BooleanHolder gpriv = new BooleanHolder();

		if ( group == null )
    	{
			throw new IllegalArgumentException (session.getRegistry().getString("nullGroupParameter") );
    	}

		// Fetching, decoding and packaging all sit in the try, so any failure while building the
		// vector is wrapped in IMANException.
		try
    	{
    	    Debug.printlnUp("group,organization", "adding groups to the parent group");
    	    icct.getGroupInfo(group.getUid().getBytes(getServerEncodingName()), gname, gdesc, gpriv);

    	    // The name is decoded with the server encoding. The description below uses the
    	    // same encoding.
    	    String name = SequenceHelper.toString(gname.value, getServerEncodingName());
    	    String desc = null;

    	    // The description is taken only when the union holds a string value; otherwise desc
    	    // stays null.
    	    if( gdesc.value.is_string_value() )
    	    {
    	        desc = new String( gdesc.value.string_value(), getServerEncodingName() );
    	    }

    	    boolean priv = gpriv.value;

    	    //package the returned data to the caller
    	    Vector groupInfo = new Vector();
    	    // The vector holds name bytes, description bytes and a Boolean, in that order. Both
    	    // strings are re-encoded with the server encoding, an unset description is added as
    	    // null, and callers read the elements by position.
    	    groupInfo.addElement(name.getBytes(getServerEncodingName()));
    	    groupInfo.addElement(desc == null ? null : desc.getBytes(getServerEncodingName()));
    	    groupInfo.addElement(Boolean.valueOf(priv));

    	    return groupInfo;
    	}
    	catch (Exception ex)
    	{
    		IMANException me = new IMANException(ex);
    		if (Journal.assertActive())
			Journal.printStackTrace(me);
    		throw me;
    	}

    }//getGroupInfo


    /**
     * Sets information on a group.
     *
     * @param iMANComponentGroup  the group whose information is to be set.
     * @param name - the name of the group to be set.
     * @param desc - the description of the group to be set.
     * @param priv - the privilege of the group to be set.
     * @exception IMANException     to indicate an error in this method.
     * @exception IllegalArgumentException if any of the parameters are erroneous.
     */
    void setGroupInfo(IMANComponentGroup iMANComponentGroup, String name, String desc, boolean priv) throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentGroupType.setGroupInfo");
			Journal.parameterIn(iMANComponentGroup);
			Journal.parameterIn(name);
			Journal.parameterIn(desc);
			Journal.parameterIn(priv);
			Journal.endParameter();
		}

    	ICCTGroup icct = (ICCTGroup) getStub();

		// Group and name are required. A null description is allowed, sent as an unset union, and
		// later cached as null.
		if ( iMANComponentGroup == null )
    	{
			throw new IllegalArgumentException (session.getRegistry().getString("nullGroupParameter") );
    	}
    	else if ( name == null )
    	{
			throw new IllegalArgumentException (session.getRegistry().getString("nullGroupNameParameter") );
    	}

    	stringValue_u gdesc = new stringValue_u();
    	if(desc != null)
    	{
			try
    		{
    			gdesc.string_value(desc.getBytes(getServerEncodingName()));//unmarshall the string
    		}
    		catch( Exception ex )
    		{
    			throw new IMANException( ex );
    		}
    	}

		// Local properties change only after this server call succeeds, so a failure leaves the
		// cache as it was.
		try
    	{
    		Debug.printlnUp("group,organization", "setting group information");
    		icct.setGroupInfo(iMANComponentGroup.getUid().getBytes(getServerEncodingName()), name.getBytes(getServerEncodingName()),gdesc, priv );
    	}
    	catch (Exception ex)
    	{
    		IMANException me = new IMANException(ex);
    		if (Journal.assertActive())
			Journal.printStackTrace(me);
    		throw me;
    	}

        //Update local IMANProperty values
        String propertyNames[] = new String[3];
        // Names and values match by index. The privilege value is String.valueOf(priv), for
        // example "true".
        String propertyValues[] = new String[3];
        propertyNames[0] = "name";
        propertyValues[0] = name;
        propertyNames[1] = "description";
        propertyValues[1] = desc;
        propertyNames[2] = "privilege";
        propertyValues[2] = String.valueOf(priv);
        iMANComponentGroup.updateProperties(propertyNames, propertyValues);

        //Send notification that the properties changed
        iMANComponentGroup.firePropertyChangeEvent(propertyNames);

        if (Journal.assertActive())
        {
        	Journal.endMethod();
    	}

    }//setGroupInfo

    /**
     * Sets the name of a group and updates the properties of the <code>IMANComponentGroup</code>
     * and all of the properties of the groups below it.
     *
     * @param group the group whose name is to be set.
     * @param name the name to be set in the group.
     * @exception IMANException     to indicate an error in this method
     */
    void setGroupName(IMANComponentGroup group, String name) throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentGroupType.setGroupName");
			Journal.parameterIn(group);
			Journal.parameterIn(name);
			Journal.endParameter();
		}

    	ICCTGroup icct = (ICCTGroup) getStub();

		if ( group == null )
    	{
			throw new IllegalArgumentException (session.getRegistry().getString("nullGroupParameter") );
    	}
    	else if ( name == null )
    	{
			throw new IllegalArgumentException (session.getRegistry().getString("nullGroupNameParameter") );
    	}

        //Cache the oldName for the firePropertyChangeEvent
        String oldGroupName = group.getProperty("name");

		try
    	{
	    	Debug.printlnUp("group,organization", "setting group name");
    		icct.setGroupName(group.getUid().getBytes(getServerEncodingName()), name.getBytes(getServerEncodingName()));
    	}
    	catch (Exception ex)
    	{
    		IMANException me = new IMANException(ex);
    		if (Journal.assertActive())
			Journal.printStackTrace(me);
    		throw me;
    	}

        //Update the property cache for the group
    	try
        {
	        // The server call has already succeeded here and is not undone. A failure to update
	        // the local cache is still reported as IMANException, and no event fires.
	        group.updateProperty("name", name);
    	}
    	catch( Exception ex )
    	{
    		throw new IMANException( ex );
    	}

        //Send notification that the property has been updated.
        group.firePropertyChangeEvent("name", oldGroupName, name);

        if (Journal.assertActive())
        {
        	Journal.endMethod();
    	}
    }//setGroupName


    /**
     * Sets the description of the specified group and updates the cache.
     *
     * @param group the group whose description is to be set.
     * @param desc the description to be applied to the group.
     * @exception IMANException     to indicate an error in this method.
     */
    void setGroupDesc(IMANComponentGroup group, String desc) throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentGroupType.setGroupDesc");
			Journal.parameterIn(group);
			Journal.parameterIn(desc);
			Journal.endParameter();
		}

    	ICCTGroup icct = (ICCTGroup) getStub();
    	stringValue_u gdesc = new stringValue_u();

		if ( group == null )
    	{
			throw new IllegalArgumentException (session.getRegistry().getString("nullGroupParameter") );
    	}

    	// A null desc leaves the union unset and is then stored as null in the property cache.
    	if(desc != null)
    	{
    		try
    		{
    			gdesc.string_value(desc.getBytes(getServerEncodingName()));//unmarshall the string
    		}
    		catch( Exception ex )
    		{
    			throw new IMANException( ex );
    		}
    	}

    	// The cache update and event below happen only after this call succeeds.
    	try
    	{
			Debug.printlnUp("group,organization", "setting group description");
    		icct.setGroupDesc(group.getUid().getBytes(getServerEncodingName()), gdesc);
    	}
    	catch (Exception ex)
    	{
    		IMANException me = new IMANException(ex);
    		if (Journal.assertActive())
			Journal.printStackTrace(me);
    		throw me;
    	}

        //Update the property cache for the group
		group.updateProperty("description", desc);

      //Send notification that the property has been updated.
        group.firePropertyChangeEvent("description");

        if (Journal.assertActive())
        {
        	Journal.endMethod();
    	}
    }//setGroupDesc


    /**
     * Sets the privileges of the specified group and updates the cache.
     *
     * @param group the group whose privilege status is to be set
     * @param priv the privileged status of the group.
     * @exception IMANException     to indicate an error in this method.
     */
    void setGroupPrivilege(IMANComponentGroup group, boolean priv) throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentGroupType.setGroupPrivilege");
			Journal.parameterIn(group);
			Journal.parameterIn(priv);
			Journal.endParameter();
		}

    	ICCTGroup icct = (ICCTGroup) getStub();

		if ( group == null )
    	{
			throw new IllegalArgumentException (session.getRegistry().getString("nullGroupParameter") );
    	}

    	try
		{
			Debug.printlnUp("group,organization", "setting group privilege");
    		icct.setGroupPrivilege(group.getUid().getBytes(getServerEncodingName()), priv );
		}
    	catch (Exception ex)
    	{
	    	IMANException me = new IMANException(ex);
    		if (Journal.assertActive())
			Journal.printStackTrace(me);
    		throw me;
    	}

        //The cached property value is stored as the String "1" or "0".
        String strPriv = null;
        // true gives "1" and false gives "0", the same as testing priv directly.
        if(String.valueOf(priv).equalsIgnoreCase("true"))
            strPriv = "1";
        else
            strPriv = "0";

        //Update the property cache for the group
		group.updateProperty("privilege", strPriv);

        //Send notification that the property has been updated.
        group.firePropertyChangeEvent("privilege");

        if (Journal.assertActive())
        {
        	Journal.endMethod();
    	}
    }//setGroupPrivlege

    /**
     * Sets the default volume of the specified group and updates the cache.
     *
     * @param group the group whose default volume property is to be set.
     * @param volume the default volume to associate with the group.
     * @exception IMANException     to indicate an error in this method.
     */
    void setGroupDefaultVolume(IMANComponentGroup group, String volume) throws IMANException
    {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentGroupType.setGroupDefaultVolume");
			Journal.parameterIn(group);
			Journal.parameterIn(volume);
			Journal.endParameter();
		}

    	ICCTGroup icct = (ICCTGroup) getStub();
    	stringValue_u vol = new stringValue_u();

        // A null volume is sent as an unset union and then stored as null.
        if ( volume != null )
    	{
    		try
    		{
    			vol.string_value(volume.getBytes(getServerEncodingName()));//unmarshall the string
    		}
    		catch( Exception ex )
    		{
    			throw new IMANException( ex );
    		}
    	}

		// group is not checked for null. A null group raises NullPointerException inside this try
		// and surfaces as IMANException.
		try
    	{
			Debug.printlnUp("group,organization", "setting group default volume");
            icct.setGroupDefaultVolume(group.getUid().getBytes(getServerEncodingName()), vol);
    	}
    	catch (Exception ex)
    	{
    		IMANException me = new IMANException(ex);
    		if (Journal.assertActive())
			Journal.printStackTrace(me);
    		throw me;
    	}

        //Update the property cache for the group
        group.updateProperty("volume", volume);

        //Clear the cache so the default volume will be reloaded.
        group.clearCache("volume");

        //Send notification that the property has been updated.
        group.firePropertyChangeEvent("volume");

        if (Journal.assertActive())
        {
        	Journal.endMethod();
    	}
    }//setGroupDefaultVolume

    /**
     * Returns the default role of the specified group.
     *
     * @param group the group whose default role is to be returned.
     * @return an <code>IMANComponentRole</code> representing the default role.
     * @exception IMANException     to indicate an error in this method.
     */
   IMANComponentRole getDefaultRole(IMANComponentGroup group) throws IMANException
   {
	 if (Journal.assertActive())
     {
    	 Journal.startMethod("IMANComponentGroupType.getDefaultRole");
         Journal.parameterIn(group);
         Journal.endParameter();
     }

     ICCTGroup icct = (ICCTGroup) getStub();
     byteSeq_tHolder role_uid = new byteSeq_tHolder();
     byteSeq_tHolder component_type = new byteSeq_tHolder();
     
     // There is no null check here. A null group fails at getUid inside the try and surfaces as
     // IMANException, not IllegalArgumentException.
     try
     {
         icct.getDefaultRole(group.getUid().getBytes(getServerEncodingName()), role_uid, component_type);
     }
     catch (Exception ex)
     {
         IMANException me = new IMANException(ex);
         if (Journal.assertActive())
         {
         Journal.printStackTrace(me);
     	 }
         throw me;
     }

     // The cast expects a role. Any other returned type raises an unwrapped ClassCastException.
     IMANComponentRole role = (IMANComponentRole) 
                                   getIMANComponentManager().getIMANComponent( role_uid, component_type );

     if (Journal.assertActive())
     {
         Journal.returnValue("DefaultRole", role);
         Journal.endMethod();
     }

     return role;

   }//getDefaultRole


   /*************************************************************************
    * Reinitializes this component type by obtaining a new ICCTGroup stub
    * from the session's component factory.
    ************************************************************************/
   void reinitialize() throws IMANException
   {
       if (Debug.isOn("session_suspension"))
           Debug.println("Reinitializing ICCTGroup Stub");
       try
       {
           // The factory is looked up by this type's uid and bound to the session stub. The same
           // uid, encoded with the session's server encoding, selects the component.
           ICCTGroupHolder groupStubHolder = new ICCTGroupHolder();
           ICCTGroupFactory ssFactory = (ICCTGroupFactory)
               ((IMANComponentTypeFactory)session.getComponentFactory(this.uid)).getFactoryStub2( session.getSessionStub() );
           ssFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), groupStubHolder);
           // The stub field is replaced only after getComponent returns. On any failure the
           // previous stub stays in place and the error is rethrown as IMANException.
           this.componentTypeStub = groupStubHolder.value;
       }
       catch(Exception e)
       {
           throw new IMANException(e);
       }
   } // end of reinitialize
}
