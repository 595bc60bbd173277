/*
 * Gives client code one place to create, find, change and delete users, and to read and edit their
 * memberships, queries and surrogates, by calling the remote ICCTUser stub that getStub() returns.
 * Each public method follows the same path: trace its inputs to the Journal when tracing is
 * active, reject null required arguments with an IllegalArgumentException whose text comes from
 * the session registry, encode strings and UIDs as bytes in the server encoding, make one stub
 * call that fills holder objects, then turn the returned class/UID data into components through
 * the component manager. Every failure from the stub call is wrapped in an IMANException and is
 * also printed to the Journal when tracing is on. After a change succeeds, the method clears or
 * updates cached properties before firing component or property events, so listeners that re-read
 * values see the server's new state. The only state kept here is the userIDCache used by find,
 * plus the stub that reinitialize replaces.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTUser;
import com.velnerix.iman.kernel.icctstubs.ICCTUserFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTUserHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class define user specific TI
 */
public class IMANComponentUserType extends IMANComponentType {

    /**
     * Maps a user ID string to a two-element Vector holding the class holder at index 0 and the
     * UID holder at index 1, as filled by find. Entries are only added in this class. A hit lets
     * find skip the server round trip, and the same holder objects are handed back on every later
     * lookup of that ID.
     */
    Hashtable userIDCache = new Hashtable();

    /**
     * Creates a user on the server and returns its client component. The userID, password,
     * osUserName and defaultgroup arguments are required; defaultRole and defaultVolume may be
     * null. The server reports the new object's class and UID in the two output holders, and the
     * component manager resolves them into a component. Create events are then fired for the user,
     * its first group member and that member's role, in that order.
     */
    public IMANComponentUser create(String userID, String userName,
                                    String password, String osUserName,
                                    IMANComponentGroup defaultgroup,
                                    IMANComponentRole defaultRole,
                                    IMANComponentVolume defaultVolume)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.create");
            Journal.parameterIn(userID);
            Journal.parameterIn(userName);
            // The password is written to the Journal as a fixed placeholder, so the real value
            // never appears in a trace.
            Journal.parameterIn("xxxx");
            Journal.parameterIn(osUserName);
            Journal.parameterIn(defaultgroup);
            // Only the role is checked before tracing, so a null role leaves no trace entry; a
            // null group or volume is still passed to the Journal as is.
            if (defaultRole != null) {
                Journal.parameterIn(defaultRole);
            }
            Journal.parameterIn(defaultVolume);
            Journal.endParameter();
        }

        ICCTUser userStub = null;
        IMANComponentUser aimanComponentUser = null;
        // These output holders are empty here and are filled by stub.create with the new user's
        // class and UID bytes, which the component manager reads later in this method.
        byteSeq_tHolder compclass = new byteSeq_tHolder();
        byteSeq_tHolder compuid = new byteSeq_tHolder();
        // The checks run in the order userID, password, osUserName, defaultgroup, and the first
        // null found decides the message key. userName is not checked here: a null userName fails
        // at userName.getBytes inside the stub-call try block, and that block's catch turns it
        // into an IMANException rather than an IllegalArgumentException.
        if (userID == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullUserId"));
            throw iae;

        }
        if (password == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullPassword"));
            throw iae;

        }
        if (osUserName == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullOSUserName"));
            throw iae;

        }
        if (defaultgroup == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullDefaultGroup"));
            throw iae;
        }
        // A missing volume is not sent as null. The method builds a uidValue_u and selects the
        // union's default branch, so the remote call always gets a well-formed value that says
        // "none given". A supplied volume has its UID converted by SequenceHelper using the server
        // encoding.
        uidValue_u defaultVolumeUID = null;
        try {
            if (defaultVolume != null) {
                defaultVolumeUID = SequenceHelper.toUidValue(defaultVolume.
                    getUid(), getServerEncodingName());
            } else {
                defaultVolumeUID = new uidValue_u();
                defaultVolumeUID.__default();
            }
        } catch (UnsupportedEncodingException ex) {
            IMANException ie = new IMANException(ex);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // This is the same optional-union handling as for the volume. The two-argument-group
        // create overload always arrives here with a null role and so always sends the default
        // branch.
        uidValue_u defaultRoleUID = null;
        try {
            if (defaultRole != null) {
                defaultRoleUID = SequenceHelper.toUidValue(defaultRole.getUid(),
                    getServerEncodingName());
            } else {
                defaultRoleUID = new uidValue_u();
                defaultRoleUID.__default();
            }
        } catch (UnsupportedEncodingException ex1) {
            IMANException ie = new IMANException(ex1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        userStub = (ICCTUser) getStub();
        try {
            // Every string, including the group's UID, is encoded with getServerEncodingName()
            // immediately before the call. Because the catch covers Exception, an encoding
            // failure, a null userName or a remote error all become the same IMANException.
            userStub.create(userID.getBytes(getServerEncodingName()),
                            userName.getBytes(getServerEncodingName()),
                            password.getBytes(getServerEncodingName()),
                            osUserName.getBytes(getServerEncodingName()),
                            defaultgroup.getUid().getBytes(getServerEncodingName()),
                            defaultRoleUID, defaultVolumeUID,
                            compclass, compuid);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // The cast assumes that the class reported by the server resolves to an IMANComponentUser;
        // any other component type would raise a ClassCastException here, which is outside the try
        // block and so is not wrapped.
        aimanComponentUser = (IMANComponentUser) getIMANComponentManager().
            getIMANComponent(compclass, compuid);
        // Listeners learn about the new user before its membership. The group member and role
        // events below depend on getGroupMembers, which makes a further server call through this
        // type.
        aimanComponentUser.fireComponentCreateEvent();

        // fire component create event for the group member (includes Role.)
        IMANComponentGroupMember[] groupMember = aimanComponentUser.
            getGroupMembers();
        // A null or empty membership array skips the extra events. Only the member at index 0 gets
        // a create event, and its role (if any) gets a change event rather than a create event.
        if (groupMember != null && groupMember.length > 0) {
            groupMember[0].fireComponentCreateEvent();
            IMANComponentRole role = groupMember[0].getRole();
            if (role != null) {
                role.fireComponentChangeEvent();
            }
        }

        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponentUser", aimanComponentUser);
            Journal.endMethod();
        }
        return aimanComponentUser;
    }

    /**
     * A convenience overload that passes a null role, so the full create sends the default-branch
     * union for the role.
     */
    public IMANComponentUser create(String userID, String userName,
                                    String password, String osUserName,
                                    IMANComponentGroup defaultgroup,
                                    IMANComponentVolume defaultVolume)
        throws IMANException {
        return create(userID, userName, password, osUserName, defaultgroup,
                      null, defaultVolume);
    }

    /**
     * Resolves a user ID to its component. A cache hit skips the server lookup; a miss calls
     * stub.find and stores the resulting holders under the ID. In both cases the component manager
     * is asked to resolve the class/UID pair, so the component object itself is not held here.
     */
    public IMANComponentUser find(String userID) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.find");
            Journal.parameterIn(userID);
            Journal.endParameter();
        }
        if (userID == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserId"));
            throw iae;

        }
        IMANComponentUser user = null;
        // These stay null on a cache hit. Only the Vector taken from the cache is read later.
        uidValue_uHolder compclass = null;
        uidValue_uHolder compuid = null;
        // The new Vector is thrown away on a cache hit, where it is replaced by the cached one; on
        // a miss it becomes the cache entry.
        Vector classUidVec = new Vector(2);
        if (userIDCache.containsKey(userID)) {
            //from the cache OK
            classUidVec = (Vector) userIDCache.get(userID);
        } else {
            //if not in the cache, get from the server
            compclass = new uidValue_uHolder();
            compuid = new uidValue_uHolder();

            ICCTUser userStub = (ICCTUser) getStub();
            try {
                // If find throws, nothing has been cached yet, so a later call for the same ID
                // tries the server again instead of returning stale data.
                userStub.find(userID.getBytes(getServerEncodingName()),
                              compclass, compuid);

            }
            catch (Exception e) {
                IMANException ie = new IMANException(e);
                if (Journal.assertActive()) {
                    Journal.printStackTrace(ie);
                }
                throw ie;
            }
            //add to the Vector then to the Hashtable
            classUidVec.add(compclass);
            classUidVec.add(compuid);
            // Hashtable.put overwrites any existing key, but this branch only runs when
            // containsKey was false, so each ID is stored at most once per type object unless two
            // threads race between the check and the put.
            userIDCache.put(userID, classUidVec);
        }
        //evaluate user from here
        user = (IMANComponentUser) getIMANComponentManager().
            getIMANComponent( (uidValue_uHolder) classUidVec.get(0),
                             (uidValue_uHolder) classUidVec.get(1));
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponentUser", user);
            Journal.endMethod();
        }
        return user;
    }

    /**
     * Sends the old and new passwords to the server for the given user, then drops the user's
     * cached properties and fires a change event. The stub is fetched before the argument checks,
     * so a failing getStub() takes precedence over a null argument.
     */
    public void changePassword(IMANComponentUser userTagStruct,
                               String oldPassword, String newPassword)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.changePassword");
            Journal.parameterIn(userTagStruct);
            // Both passwords are traced as placeholders so neither value reaches the Journal.
            Journal.parameterIn("xxxx");
            Journal.parameterIn("xxxx");
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;
        }
        // A single message key covers both password arguments, so the exception text does not say
        // which one was null.
        if (newPassword == null || oldPassword == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullPassword"));
            throw iae;
        }
        try {
            userStub.changePassword(userTagStruct.getUid().getBytes(
                getServerEncodingName()),
                                    oldPassword.getBytes(
                getServerEncodingName()),
                                    newPassword.getBytes(
                getServerEncodingName()));
            // make the necessary change in the session object regarding the
            // old password
            ( (IMANSession) getSession()).getCredentials()
                .setPassword(oldPassword);

        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // clear the old property value from teh cached, so it gets recreated
        userTagStruct.clearCache();
        // The event is fired after clearCache so that listeners reading properties in response
        // fetch fresh values from the server rather than the cached ones.
        userTagStruct.fireComponentChangeEvent();

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Asks the server whether userPassword matches the user's password. The verdict comes back
     * through the BooleanHolder. A remote error throws an IMANException instead of returning
     * false, so false always means the server answered "no match".
     */
    public boolean checkPassword(IMANComponentUser userTagStruct,
                                 String userPassword) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.checkPassword");
            Journal.parameterIn(userTagStruct);
            // The password is traced only as a placeholder.
            Journal.parameterIn("XXXX");
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        BooleanHolder isPasswd = new BooleanHolder();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;
        }
        if (userPassword == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullPassword"));
            throw iae;
        }
        try {
            userStub.checkPassword(userTagStruct.getUid().getBytes(
                getServerEncodingName()),
                                   userPassword.getBytes(
                getServerEncodingName()),
                                   isPasswd);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("isPasswd", isPasswd.value);
            Journal.endMethod();
        }
        return isPasswd.value;

    }

    /**
     * Fetches the user's group memberships as two parallel sequences of class and UID values and
     * resolves them through componentVector. The result is copied into a typed array sized to the
     * vector, so an empty result gives a zero-length array, not null.
     */
    public IMANComponentGroupMember[] getGroupMembers(IMANComponentUser
        userTagStruct) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getGroupMembers");
            Journal.parameterIn(userTagStruct);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        // The holders are declared UID-first, but the stub call below takes the class holder
        // before the UID holder; the argument order at the call decides which is which.
        uidSeqValue_uHolder compuid = new uidSeqValue_uHolder();
        uidSeqValue_uHolder compclass = new uidSeqValue_uHolder();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        try {
            userStub.getGroupMembers(userTagStruct.getUid().getBytes(
                getServerEncodingName()), compclass, compuid);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        Vector v = componentVector(compclass, compuid);
        IMANComponentGroupMember[] groupMemStr = new IMANComponentGroupMember[
            v.size()];
        // toArray fills the supplied array because it is exactly v.size() long. An element that is
        // not an IMANComponentGroupMember would make this throw ArrayStoreException.
        v.toArray(groupMemStr);
        if (Journal.assertActive()) {
            Journal.returnValueArray("IMANComponentGroupMembers", groupMemStr);
            Journal.endMethod();
        }
        return groupMemStr;
    }

    /**
     * Fetches the queries linked to the user for a given query type and returns them as
     * components, using the same sequence-to-component path as getGroupMembers.
     */
    public IMANComponentQuery[] getQueries(IMANComponentUser userTagStruct,
                                           int queryType) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getQueries");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(queryType);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        uidSeqValue_uHolder compuid = new uidSeqValue_uHolder();
        uidSeqValue_uHolder compclass = new uidSeqValue_uHolder();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }
        // Only 0 and 1 are passed to the server; any other value becomes 0 instead of raising an
        // error. For example, 5 and -1 are both sent as 0, while 1 is sent unchanged.
        if (queryType > 1 || queryType < 0) {
            queryType = 0;
        }

        try {
            userStub.getQueries(userTagStruct.getUid().getBytes(
                getServerEncodingName()), queryType, compclass, compuid);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        Vector v = componentVector(compclass, compuid);
        IMANComponentQuery[] queryStr = new IMANComponentQuery[v.size()];
        v.toArray(queryStr);

        if (Journal.assertActive()) {
            Journal.returnValueArray("IMANComponentQuery", queryStr);
            Journal.endMethod();
        }
        return queryStr;
    }

    // Gets the Person, Default Group and volume of the user.
    public Vector getUserInformation(IMANComponentUser userTagStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getUserInformation");
            Journal.parameterIn(userTagStruct);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        // There are three class/UID pairs of byte holders, one each for the person, the default
        // group and the volume, all filled by the single remote call below.
        byteSeq_tHolder personCompClass = new byteSeq_tHolder();
        byteSeq_tHolder personCompUid = new byteSeq_tHolder();
        byteSeq_tHolder groupCompClass = new byteSeq_tHolder();
        byteSeq_tHolder groupCompUid = new byteSeq_tHolder();
        byteSeq_tHolder volumeCompClass = new byteSeq_tHolder();
        byteSeq_tHolder volumeCompUid = new byteSeq_tHolder();

        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        try {
            // For every pair the stub takes the UID holder before the class holder. Swapping a
            // pair here would make the decoding below read the class as the UID.
            userStub.getUserInformation(userTagStruct.getUid().getBytes(
                getServerEncodingName()),
                                        personCompUid, personCompClass,
                                        groupCompUid, groupCompClass,
                                        volumeCompUid, volumeCompClass);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        IMANComponentPerson person = null;
        IMANComponentGroup group = null;
        IMANComponentVolume volume = null;
        Vector v = new Vector();
        try {
            // Each byte sequence is decoded with the server encoding, the same encoding used to
            // send the user's UID, so the strings match what the component manager expects.
            String personUid = SequenceHelper.toString(personCompUid,
                getServerEncodingName());
            String personClass = SequenceHelper.toString(personCompClass,
                getServerEncodingName());
            String groupUid = SequenceHelper.toString(groupCompUid,
                getServerEncodingName());
            String groupClass = SequenceHelper.toString(groupCompClass,
                getServerEncodingName());
            String volumeUid = SequenceHelper.toString(volumeCompUid,
                getServerEncodingName());
            String volumeClass = SequenceHelper.toString(volumeCompClass,
                getServerEncodingName());
            // getIMANComponentGivenUid takes the UID first and the class second. Each result is
            // cast to the type its position implies.
            person = (IMANComponentPerson) getIMANComponentManager().
                getIMANComponentGivenUid(personUid, personClass);
            group = (IMANComponentGroup) getIMANComponentManager().
                getIMANComponentGivenUid(groupUid, groupClass);
            volume = (IMANComponentVolume) getIMANComponentManager().
                getIMANComponentGivenUid(volumeUid, volumeClass);

            // The returned Vector has a fixed layout: index 0 is the person, index 1 the group and
            // index 2 the volume. Callers read the values by position, so changing this order
            // breaks them.
            v.add(person);
            v.add(group);
            v.add(volume);
            if (Journal.assertActive()) {
                Journal.returnValue("UserInfo", v);
                Journal.endMethod();
            }
            return v;

        }
        catch (UnsupportedEncodingException ue) {
            throw new IMANException(ue);
        }
    }

    /**
     * Links the user to a different person on the server and announces the change as a property
     * event, with the old and new UI values of the "person" property.
     */
    public void setPerson(IMANComponentUser userTagStruct,
                          IMANComponentPerson person) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.setPerson");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(person);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }
        if (person == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullPersonParameter"));
            throw iae;

        }
        // The old property is read while its cache entry is still present, so the event below can
        // report the value from before the change.
        IMANProperty property = userTagStruct.getIMANProperty("person");
        // Both "person" and "user_name" are dropped from the user's cache before the remote call,
        // so the next reads of either fetch from the server. This happens even if the call then
        // fails, which costs only an extra fetch.
        userTagStruct.clearCache("person");
        userTagStruct.clearCache("user_name");
        try {
            userStub.setPerson(userTagStruct.getUid().getBytes(
                getServerEncodingName()),
                               person.getUid().getBytes(
                getServerEncodingName()));
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // Because the cache was cleared above, this read fetches the property again and so
        // reflects the server's state after setPerson.
        IMANProperty newProperty = userTagStruct.getIMANProperty("person");
        userTagStruct.firePropertyChangeEvent("person", property.getUIFValue(),
                                              newProperty.getUIFValue());
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Changes the user's default group on the server and fires a property event with the
     * "default_group" UI value from before and after the change. The capture, clear, call and
     * re-read sequence is the same as in setPerson.
     */
    public void setDefaultGroup(IMANComponentUser userTagStruct,
                                IMANComponentGroup group) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.setDefaultGroup");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(group);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }
        if (group == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullGroupParameter"));
            throw iae;

        }
        // The old value must be captured before clearCache; otherwise it would be read again from
        // the server and could already show the new group.
        IMANProperty property = userTagStruct.getIMANProperty("default_group");
        userTagStruct.clearCache("default_group");
        try {
            userStub.setDefaultGroup(userTagStruct.getUid().getBytes(
                getServerEncodingName()),
                                     group.getUid().getBytes(
                getServerEncodingName()));
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        IMANProperty newProperty = userTagStruct.getIMANProperty(
            "default_group");
        userTagStruct.firePropertyChangeEvent("default_group",
                                              property.getUIFValue(),
                                              newProperty.getUIFValue());
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Sets or clears the user's default volume on the server. A null volume is allowed: the union
     * is then sent as constructed, with no UID value set. This method neither updates the user's
     * cached properties nor fires an event.
     */
    public void setDefaultVolume(IMANComponentUser userTagStruct,
                                 IMANComponentVolume volume) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.setDefaultVolume");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(volume);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }
        // The uid_value branch is set only when a volume is given. This differs from create, which
        // calls __default() for a missing volume.
        uidValue_u defaultVolUID = new uidValue_u();
        try {
            if (volume != null) {
                defaultVolUID.uid_value(volume.getUid().getBytes(
                    getServerEncodingName()));
            }
        }
        catch (UnsupportedEncodingException ex1) {
            IMANException ie = new IMANException(ex1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        try {
            userStub.setDefaultVolume(userTagStruct.getUid().getBytes(
                getServerEncodingName()),
                                      defaultVolUID);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    }

    /**
     * Changes the user's operating-system user name on the server, then writes the new value
     * straight into the cached "os_username" property instead of clearing it, so no extra fetch is
     * needed before the event.
     */
    public void setOSUserName(IMANComponentUser userTagStruct,
                              String osUserName) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.setOSUserName");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(osUserName);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }
        if (osUserName == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullOSUserName"));
            throw iae;

        }
        try {
            userStub.setOSUserName(userTagStruct.getUid().getBytes(
                getServerEncodingName()),
                                   osUserName.getBytes(
                getServerEncodingName()));
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // The local update happens only after a successful remote call. If the call fails, the
        // cached value keeps the old name.
        userTagStruct.updateProperty("os_username", osUserName);
        userTagStruct.firePropertyChangeEvent("os_username");
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    }

    /**
     * Changes the user's ID on the server, updates the cached "user_id" property and fires an
     * event with the old and new IDs.
     */
    public void setUserID(IMANComponentUser userTagStruct, String userID) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.setUserID");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(userID);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }
        if (userID == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserId"));
            throw iae;

        }
        // The old ID is read before the remote call so it can be reported as the previous value in
        // the event.
        String oldUserID = userTagStruct.getProperty("user_id");
        try {
            userStub.setUserID(userTagStruct.getUid().getBytes(
                getServerEncodingName()),
                               userID.getBytes(getServerEncodingName()));
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        userTagStruct.updateProperty("user_id", userID);
        userTagStruct.firePropertyChangeEvent("user_id", oldUserID, userID);
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Asks the server to reset the user's last login time. The cached "last_login_time" is then
     * set to the empty string and the event reports old value to empty string, so listeners see
     * the property as blank without a refetch.
     */
    public void resetLastLoginTime(IMANComponentUser userTagStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.resetLastLoginTime");
            Journal.parameterIn(userTagStruct);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }
        String oldDate = userTagStruct.getProperty("last_login_time");

        try {
            userStub.resetLastLoginTime(userTagStruct.getUid().getBytes(
                getServerEncodingName()));
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        userTagStruct.updateProperty("last_login_time", "");
        userTagStruct.firePropertyChangeEvent("last_login_time", oldDate, "");
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

     /**
      * Deletes the user on the server, passing an optional new owner and new group; each is sent
      * as a union whose UID value is set only when the argument is non-null. It then fires delete
      * events for the user and for every group member the user had before the delete.
      */
     public void deleteUser(IMANComponentUser userTagStruct,
                          IMANComponentUser newOwnerStruct,
                          IMANComponentGroup newGroupStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.deleteUser");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(newOwnerStruct);
            Journal.parameterIn(newGroupStruct);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();

        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        uidValue_u newOwner = new uidValue_u();
        try {
          if (newOwnerStruct != null) {
             newOwner.uid_value(newOwnerStruct.getUid().getBytes(
                                getServerEncodingName()));
          }
        }
       catch(UnsupportedEncodingException ex1) {
            IMANException ie = new IMANException(ex1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
       }

       uidValue_u newGroup = new uidValue_u();
       try {
          if (newGroupStruct != null) {
              newGroup.uid_value(newGroupStruct.getUid().getBytes(
                                getServerEncodingName()));
          }
       }
        catch(UnsupportedEncodingException ex2) {
            IMANException ie = new IMANException(ex2);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }


        // The memberships are read before the remote delete so that the list is still available
        // for the delete events fired afterwards.
        IMANComponentGroupMember[] gms = userTagStruct.getGroupMembers();
        try {
            userStub.deleteUser(userTagStruct.getUid().getBytes(
                getServerEncodingName()), newOwner, newGroup);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        // The user's delete event is fired through getIMANComponentManager(), and the members'
        // events below go through getComponentManager().
        getIMANComponentManager().fireAIFComponentDeleteEvent(userTagStruct);

       // Also fire the delete event for the user's group members.
       if (gms != null && gms.length > 0) {
           for (int i = 0; i < gms.length; i++) {
               getComponentManager().fireAIFComponentDeleteEvent(gms[i]);
           }
       }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    }

    /**
     * Asks the server to activate the user, then sets the cached "status" property to the string
     * "0" and fires a property event naming only "status".
     */
    public void activateUser(IMANComponentUser userTagStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.activateUser");
            Journal.parameterIn(userTagStruct);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }

        try {
            userStub.activateUser(userTagStruct.getUid().getBytes(
                getServerEncodingName()));
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // String.valueOf(0) yields "0". The local value is set only after the remote call
        // returned, so a failure leaves the cached status unchanged.
        userTagStruct.updateProperty("status", String.valueOf(0));
        userTagStruct.firePropertyChangeEvent("status");
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    }

    /**
     * Asks the server to deactivate the user, with optional new owner and group unions built as in
     * deleteUser. After success the cached "status" becomes "1" and a "status" property event is
     * fired.
     */
    public void deactivateUser(IMANComponentUser userTagStruct,
                               IMANComponentUser newOwnerStruct,
                               IMANComponentGroup newGroupStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.deactivateUser");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(newOwnerStruct);
            Journal.parameterIn(newGroupStruct);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();

        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        uidValue_u newOwner = new uidValue_u();
        try {
            if (newOwnerStruct != null) {
                newOwner.uid_value(newOwnerStruct.getUid().getBytes(
                    getServerEncodingName()));
            }
        }
        catch (UnsupportedEncodingException ex1) {
            IMANException ie = new IMANException(ex1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        uidValue_u newGroup = new uidValue_u();
        try {
            if (newGroupStruct != null) {
                newGroup.uid_value(newGroupStruct.getUid().getBytes(
                    getServerEncodingName()));
            }
        }
        catch (UnsupportedEncodingException ex2) {
            IMANException ie = new IMANException(ex2);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        try {
            userStub.deactivateUser(userTagStruct.getUid().getBytes(
                getServerEncodingName()), newOwner, newGroup);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        // String.valueOf(1) yields "1", the value deactivation always writes, just as activateUser
        // always writes "0".
        userTagStruct.updateProperty("status", String.valueOf(1));
        userTagStruct.firePropertyChangeEvent("status");
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    }

    /**
     * Searches users by up to three optional name filters and wraps the matching IDs and names in
     * a UserList. A null filter leaves its union without a string value, so the server receives it
     * as not given.
     */
    public UserList getUserList(String userID, String userName,
                                String teamcenterUserName) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getUserList");
            Journal.parameterIn(userID);
            Journal.parameterIn(userName);
            Journal.parameterIn(teamcenterUserName);
            Journal.endParameter();
        }
        UserList userList = null;
        // Everything, including encoding, the remote call and the UserList construction, is inside
        // one try, so any exception, runtime ones included, reaches the caller as an
        // IMANException.
        try {
            ICCTUser userStub = (ICCTUser) getStub();
            stringValue_u userIDValue = new stringValue_u();
            stringValue_u userNameValue = new stringValue_u();
            stringValue_u teamcenterUserNameValue = new stringValue_u();
            stringSeqValue_uHolder userIDSeq = new stringSeqValue_uHolder();
            stringSeqValue_uHolder userNameSeq = new stringSeqValue_uHolder();

            if (userID != null) {
                userIDValue.string_value(userID.getBytes(
                    getServerEncodingName()));
            }
            if (userName != null) {
               userNameValue.string_value(userName.getBytes(
                    getServerEncodingName()));
            }
            if (teamcenterUserName != null) {
                teamcenterUserNameValue.string_value(
                    teamcenterUserName.getBytes(getServerEncodingName()));
            }
            userStub.getUserList(userIDValue, userNameValue,
                                 teamcenterUserNameValue, userIDSeq, userNameSeq);
            // The two returned sequences are decoded into arrays that UserList receives as a pair.
            // Their element order comes from the server and is kept as is.
            String[] userIDs = SequenceHelper.toStringArray(userIDSeq.value,
                    session.getServerEncodingName());
            String[] userNames = SequenceHelper.toStringArray(userNameSeq.value,
                session.getServerEncodingName());

            userList = new UserList((IMANSession) getSession(), userIDs,
                                    userNames);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return userList;

    }

    /**
     * Fetches from the server the list of mapped user attribute names and returns them decoded
     * with the session's server encoding. It takes no arguments, and every failure is wrapped in
     * an IMANException.
     */
    public String[] getMappedUserAttrList() throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getMappedUserAttrList");
            Journal.endParameter();
        }

        String[] serverString = null;

        try {

            ICCTUser userStub = (ICCTUser) getStub();
            stringSeqValue_uHolder seqValue = new stringSeqValue_uHolder();
            userStub.getMappedUserAttrList(seqValue);
            serverString = SequenceHelper.toStringArray(seqValue.value,
                session.getServerEncodingName());
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("Mapped user attributes", serverString);
            Journal.endMethod();
        }

        return serverString;

    }

    /**
     * Gets the formatted user names and their icon ids for the given user.
     */
    public NameIconIdStruct[] getUserAndIconIdListByUser(String
        getUserNameAndIconIdByName) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod(
                "IMANComponentUserType.getUserAndIconIdListByUser");
            Journal.parameterIn(getUserNameAndIconIdByName);
            Journal.endParameter();
        }

        NameIconIdStruct[] stru = null;
        String[] users = null;
        String[] userNames = null;
        int iconIds[] = null;

        try {
            ICCTUser userStub = (ICCTUser) getStub();
            stringValue_u userValue = new stringValue_u();
            stringSeqValue_uHolder userIDSeq = new stringSeqValue_uHolder();
            stringSeqValue_uHolder authorSeq = new stringSeqValue_uHolder();
            longSeqValue_uHolder iconIdSeq = new longSeqValue_uHolder();

            // A null argument leaves the union without a value, so the server gets no filter.
            if (getUserNameAndIconIdByName != null) {
                userValue.string_value(getUserNameAndIconIdByName.getBytes(
                    getServerEncodingName()));
            }

            userStub.getUserAndIconIdListByUser(userValue, userIDSeq, authorSeq,
                iconIdSeq);

            users = SequenceHelper.toStringArray(userIDSeq.value,
                                                 session.getServerEncodingName());
            userNames = SequenceHelper.toStringArray(authorSeq.value,
                session.getServerEncodingName());
            // The icon IDs arrive as a long-valued sequence and are converted to an int array by
            // SequenceHelper.
            iconIds = SequenceHelper.toIntArray(iconIdSeq.value, 0);

            int len = users.length;
            // The three arrays are paired by index, so all of them must be the same length. For
            // example, 3 IDs, 3 names and 2 icon IDs fail here. This exception is raised inside
            // the try, so the catch wraps it again in a second IMANException.
            if (len != userNames.length || len != iconIds.length) {
                throw new IMANException(
                    "User names and Icon id array lengths are not the same");
            }

            stru = new NameIconIdStruct[len];
            for (int i = 0; i < len; i++) {
                // Each entry's display text is built from the ID and name at the same index. The
                // icon ID at that index is stored with it, unchanged.
                String userName = IMANComponentUser.getFormattedToString(users[i], userNames[i]);
                NameIconIdStruct struct = new NameIconIdStruct(userName,
                    iconIds[i]);
                stru[i] = struct;
            }
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

        return stru;

    }

    /**
     * Finds users matching a single optional user value and returns their IDs and names as a
     * UserList. A null argument sends an empty union; all failures are wrapped in an
     * IMANException.
     */
    public UserList getUserListByUser(String getUserListByUser) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getUserListByUser");
            Journal.parameterIn(getUserListByUser);
            Journal.endParameter();
        }
        UserList userList = null;
        try {
            ICCTUser userStub = (ICCTUser) getStub();
            stringValue_u userIDValue = new stringValue_u();
            stringSeqValue_uHolder userIDSeq = new stringSeqValue_uHolder();
            stringSeqValue_uHolder authorSeq = new stringSeqValue_uHolder();

            if (getUserListByUser != null) {
                userIDValue.string_value(getUserListByUser.getBytes(
                    this.getServerEncodingName()));
            }
            userStub.getUserListByUser(userIDValue, userIDSeq, authorSeq);

            String[] userIDs = SequenceHelper.toStringArray(userIDSeq.value,
                    session.getServerEncodingName());
            String[] userNames = SequenceHelper.toStringArray(authorSeq.value,
                session.getServerEncodingName());

            userList = new UserList((IMANSession) getSession(), userIDs, userNames);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

        return userList;
    }

    /**
     * The same flow as getUserListByUser, but the single filter value is passed to the server's
     * group-based lookup.
     */
    public UserList getUserListByGroup(String getUserListByGroup) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getUserListByGroup");
            Journal.parameterIn(getUserListByGroup);
            Journal.endParameter();
        }
        UserList userList = null;
        try {
            ICCTUser userStub = (ICCTUser) getStub();
            stringValue_u groupValue = new stringValue_u();
            stringSeqValue_uHolder userIDSeq = new stringSeqValue_uHolder();
            stringSeqValue_uHolder authorSeq = new stringSeqValue_uHolder();

            if (getUserListByGroup != null) {
                groupValue.string_value(getUserListByGroup.getBytes(
                    this.getServerEncodingName()));
            }
            userStub.getUserListByGroup(groupValue, userIDSeq, authorSeq);

            String[] userIDs = SequenceHelper.toStringArray(userIDSeq.value,
                    session.getServerEncodingName());
            String[] userNames = SequenceHelper.toStringArray(authorSeq.value,
                session.getServerEncodingName());

            userList = new UserList((IMANSession) getSession(), userIDs, userNames);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

        return userList;
    }

    /**
     * The same flow as getUserListByUser, but the single filter value is passed to the server's
     * role-based lookup.
     */
    public UserList getUserListByRole(String getUserListByRole) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getUserListByRole");
            Journal.parameterIn(getUserListByRole);
            Journal.endParameter();
        }
        UserList userList = null;
        try {
            ICCTUser userStub = (ICCTUser) getStub();
            stringValue_u roleValue = new stringValue_u();
            stringSeqValue_uHolder userIDSeq = new stringSeqValue_uHolder();
            stringSeqValue_uHolder authorSeq = new stringSeqValue_uHolder();

            if (getUserListByRole != null) {
                roleValue.string_value(getUserListByRole.getBytes(
                    this.getServerEncodingName()));
            }
            userStub.getUserListByRole(roleValue, userIDSeq, authorSeq);

            String[] userIDs = SequenceHelper.toStringArray(userIDSeq.value,
                    session.getServerEncodingName());
            String[] userNames = SequenceHelper.toStringArray(authorSeq.value,
                session.getServerEncodingName());

            userList = new UserList((IMANSession) getSession(), userIDs, userNames);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

        return userList;
    }


    /**
     * Sets the core attributes of an existing user component on the server in one call. Everything
     * except defaultVolume is required. A single event then names all six affected properties; no
     * cached property is cleared or updated here.
     */
    public void initialize(IMANComponentUser userTagStruct, String userID,
                           String userName, String osUsrname, String password,
                           IMANComponentGroup defaultgroup,
                           IMANComponentVolume defaultVolume) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.initialize");
            Journal.parameterIn(userTagStruct);
            Journal.parameterIn(userID);
            Journal.parameterIn(userName);
            Journal.parameterIn(osUsrname);
            Journal.parameterIn("XXXX");
            Journal.parameterIn(defaultgroup);
            Journal.parameterIn(defaultVolume);
            Journal.endParameter();
        }
        ICCTUser userStub = (ICCTUser) getStub();
        if (userTagStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;
        }
        if (userID == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserId"));
            throw iae;

        }
        // A null userName reports the "nullUserParameter" key, the same key used for a null user
        // component, rather than a key of its own.
        if (userName == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullUserParameter"));
            throw iae;

        }
        if (osUsrname == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullOSUserName"));
            throw iae;

        }
        if (password == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullPassword"));
            throw iae;
        }
        if (defaultgroup == null) {
            IllegalArgumentException iae = new IllegalArgumentException(
                session.getRegistry().getString("nullDefaultGroup"));
            throw iae;

        }
        // A null volume sends a union with no UID value set, the same as in setDefaultVolume.
        uidValue_u defaultVolumeUID = new uidValue_u();
        try {
            if (defaultVolume != null) {
                defaultVolumeUID.uid_value(defaultVolume.getUid().getBytes(
                    getServerEncodingName()));
            }
        }
        catch (UnsupportedEncodingException ex1) {
            IMANException ie = new IMANException(ex1);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        try {
            userStub.initializeUser(userTagStruct.getUid().getBytes(
                getServerEncodingName()), userID.getBytes(
                getServerEncodingName()), userName.getBytes(
                getServerEncodingName()), osUsrname.getBytes(
                getServerEncodingName()), password.getBytes(
                getServerEncodingName()), defaultgroup.getUid().getBytes(
                getServerEncodingName()), defaultVolumeUID);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // One event carries all the property names, so listeners handle the reinitialisation once
        // instead of six times.
        userTagStruct.firePropertyChangeEvent(new String[] {
                                              "user_id", "user_name",
                                              "os_username", "password",
                                              "default_group", "volume"});
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    }

    /**
     * For the addition of new Surrogates or updation of existing ones.
     * The surrogate list, the start dates and the end dates are matched by index.
     */
    public void setSurrogates(IMANComponentUser userStruct,
                              IMANComponentUser[] surrogateListStruct,
                              Date[] surrogateStartDateArray,
                              Date[] surrogateEndDateArray) throws IMANException {

        if (Journal.assertActive()) {
            // The Journal entry names the method "addSurrogates", so traces of setSurrogates
            // appear under that name.
            Journal.startMethod("IMANComponentUserType.addSurrogates");
            Journal.parameterIn(userStruct);
            Journal.parameterIn(surrogateListStruct);
            Journal.parameterIn(surrogateStartDateArray);
            Journal.parameterIn(surrogateEndDateArray);
            Journal.endParameter();
        }

        ICCTUser userStub = (ICCTUser) getStub();

        if (userStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        // A null surrogate array uses the same message key as a null user. An empty array is
        // accepted and sends three empty sequences.
        if (surrogateListStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        // The length of the surrogate array drives all three loops, so each date array must have
        // at least that many entries. A shorter array throws ArrayIndexOutOfBoundsException, and a
        // null one throws NullPointerException; both happen outside the try and are not wrapped.
        int itemCount = surrogateListStruct.length;
        String[] surrogateListArr = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // A null element in the surrogate array throws NullPointerException here. For example,
            // two surrogates give two UID strings, matched by index to start and end dates 0 and
            // 1.
            surrogateListArr[i] = surrogateListStruct[i].getUid();
        }

        String[] surrogateStartDates = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // Dates are converted to strings by IMANDateEncoder and are later sent as byte
            // sequences alongside the UIDs.
            surrogateStartDates[i] = IMANDateEncoder.getDateString(
                surrogateStartDateArray[i]);
        }
        String[] surrogateEndDates = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            surrogateEndDates[i] = IMANDateEncoder.getDateString(
                surrogateEndDateArray[i]);
        }

        try {
            userStub.setSurrogates(userStruct.getUid().getBytes(
                getServerEncodingName()),
                                   SequenceHelper.toByteSequenceArray(
                                       surrogateListArr,
                                       session.getServerEncodingName()),
                                   SequenceHelper.toByteSequenceArray(
                                       surrogateStartDates,
                                       session.getServerEncodingName()),
                                   SequenceHelper.toByteSequenceArray(
                                       surrogateEndDates,
                                       session.getServerEncodingName())
                                   );
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // After the server call succeeds, the related "userinbox" component refreshes its three
        // surrogate properties, so its cached lists, dates included, match what was just stored.
        userStruct.getRelatedComponent("userinbox")
            .updateProperties(new String[] {"surrogate_list",
                                "surrogate_st_dates", "surrogate_end_dates"});

        if (Journal.assertActive()) {
            Journal.endMethod();
        }

        return;
    }

    /**
     * Removes one surrogate from the user on the server and returns the task components the server
     * reports for that removal, then fires a change event on the user.
     */
    public IMANComponentTask[] removeSurrogate(IMANComponentUser userStruct,
                                               IMANComponentUser
                                               surrogateListStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.removeSurrogate");
            Journal.parameterIn(userStruct);
            Journal.parameterIn(surrogateListStruct);
            Journal.endParameter();
        }

        ICCTUser userStub = (ICCTUser) getStub();

        if (userStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        if (surrogateListStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        // The stub fills these two holders with UID and class sequences; note that the UID holder
        // comes before the class holder in the call.
        uidSeqValue_uHolder compuidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder compclassHolder = new uidSeqValue_uHolder();

        try {
            userStub.removeSurrogate(userStruct.getUid().getBytes(
                getServerEncodingName()),
                                     surrogateListStruct.getUid().getBytes(
                getServerEncodingName()),
                                     compuidHolder,
                                     compclassHolder);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        IMANComponentTask[] desktopTaskStruct = null;
        try {
            // componentManager resolves the two parallel UID and class arrays into components;
            // each result is then cast to IMANComponentTask, which assumes the server returned
            // only tasks.
            IMANComponent[] tasks = componentManager
                .getIMANComponents(SequenceHelper.toUidArray(compuidHolder.value,
                    session.getServerEncodingName()),
                                   SequenceHelper.toUidArray(compclassHolder.
                value, session.getServerEncodingName()));

            desktopTaskStruct = new IMANComponentTask[tasks.length];
            for (int i = 0; i < tasks.length; i++) {
                desktopTaskStruct[i] = (IMANComponentTask) tasks[i];
            }
            if (Journal.assertActive()) {
                Journal.returnValue("Claimed Tasks[]: ", tasks);
                Journal.endMethod();
            }
        }
        catch (UnsupportedEncodingException ex1) {
            throw new IMANException(ex1);
        }
        // The change event is fired after the tasks are resolved; an encoding failure above skips
        // it and throws instead.
        userStruct.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return desktopTaskStruct;
    }

    /**
     * Reads the user's surrogate start dates. The server returns UIDs, classes and both date lists
     * in one call, but only the start dates are decoded and returned here.
     */
    public Date[] getSurrogateStartDates(IMANComponentUser userStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getSurrogateStartDates");
            Journal.parameterIn(userStruct);
            Journal.endParameter();
        }

        ICCTUser userStub = (ICCTUser) getStub();

        if (userStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        uidSeqValue_uHolder compuidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder compclassHolder = new uidSeqValue_uHolder();
        stringSeqValue_uHolder surrogateStartDatesHolder = new
            stringSeqValue_uHolder();
        stringSeqValue_uHolder surrogateEndDatesHolder = new
            stringSeqValue_uHolder();

        // getSurrogatesInfo fills all four holders every time, so callers that need surrogates,
        // start dates and end dates make three separate remote calls through the three getters.
        try {
            userStub.getSurrogatesInfo(userStruct.getUid().getBytes(
                getServerEncodingName()),
                                       compuidHolder, compclassHolder,
                                       surrogateStartDatesHolder
                                       , surrogateEndDatesHolder);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        Date[] startDates = null;
        try {
            String[] startDatesAsStrings = SequenceHelper.toStringArray(
                surrogateStartDatesHolder.value,
                session.getServerEncodingName());
            startDates = new Date[startDatesAsStrings.length];
            for (int i = 0; i < startDatesAsStrings.length; i++) {
                // Each date string is parsed by IMANDateEncoder. The array keeps the server's
                // order, which is index-matched to the list getSurrogates returns.
                startDates[i] = IMANDateEncoder.getDate(startDatesAsStrings[i]);
            }

            if (Journal.assertActive()) {
                Journal.returnValue("Surrogates Start Dates[]: ", startDates);
                Journal.endMethod();
            }
        }
        catch (UnsupportedEncodingException ex1) {
            throw new IMANException(ex1);
        }
        userStruct.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return startDates;

    }

    /**
     * Reads the user's surrogate end dates through the same combined getSurrogatesInfo call,
     * decoding only the end-date sequence.
     */
    public Date[] getSurrogateEndDates(IMANComponentUser userStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getSurrogateEndDates");
            Journal.parameterIn(userStruct);
            Journal.endParameter();
        }

        ICCTUser userStub = (ICCTUser) getStub();

        if (userStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        uidSeqValue_uHolder compuidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder compclassHolder = new uidSeqValue_uHolder();
        stringSeqValue_uHolder surrogateStartDatesHolder = new
            stringSeqValue_uHolder();
        stringSeqValue_uHolder surrogateEndDatesHolder = new
            stringSeqValue_uHolder();

        try {
            userStub.getSurrogatesInfo(userStruct.getUid().getBytes(
                getServerEncodingName()),
                                       compuidHolder, compclassHolder,
                                       surrogateStartDatesHolder, surrogateEndDatesHolder);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        Date[] endDates = null;
        try {
            String[] endDatesAsStrings = SequenceHelper.toStringArray(
                surrogateEndDatesHolder.value,
                session.getServerEncodingName());
            // The array length follows the decoded strings, so an empty server list gives a
            // zero-length array rather than null.
            endDates = new Date[endDatesAsStrings.length];
            for (int i = 0; i < endDatesAsStrings.length; i++) {
                endDates[i] = IMANDateEncoder.getDate(endDatesAsStrings[i]);
            }

            if (Journal.assertActive()) {
                Journal.returnValue("End Dates[]: ", endDates);
                Journal.endMethod();
            }
        }
        catch (UnsupportedEncodingException ex1) {
            throw new IMANException(ex1);
        }
        userStruct.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return endDates;

    }

    /**
     * Returns the user's surrogates as user components, resolved through componentManager from the
     * UID and class sequences of getSurrogatesInfo.
     */
    public IMANComponentUser[] getSurrogates(IMANComponentUser userStruct) throws
        IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentUserType.getSurrogates");
            Journal.parameterIn(userStruct);
            Journal.endParameter();
        }

        ICCTUser userStub = (ICCTUser) getStub();

        if (userStruct == null) {
            IllegalArgumentException iae = new IllegalArgumentException(session.
                getRegistry().getString("nullUserParameter"));
            throw iae;
        }

        uidSeqValue_uHolder compuidHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder compclassHolder = new uidSeqValue_uHolder();
        stringSeqValue_uHolder surrogateStartDatesHolder = new
            stringSeqValue_uHolder();
        stringSeqValue_uHolder surrogateEndDatesHolder = new
            stringSeqValue_uHolder();

        try {
            userStub.getSurrogatesInfo(userStruct.getUid().getBytes(
                getServerEncodingName()),
                                       compuidHolder, compclassHolder,
                                       surrogateStartDatesHolder, surrogateEndDatesHolder);
        }
        catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        IMANComponentUser[] surrogates = null;
        try {

            IMANComponent[] surrogateComponents = componentManager
                .getIMANComponents(SequenceHelper.toUidArray(compuidHolder.value,
                    session.getServerEncodingName()),
                                   SequenceHelper.toUidArray(compclassHolder.
                value, session.getServerEncodingName()));
            surrogates = new IMANComponentUser[surrogateComponents.length];
            for (int i = 0; i < surrogateComponents.length; i++) {
                // Each resolved component is cast to IMANComponentUser, which assumes that every
                // class the server returned is a user class.
                surrogates[i] = (IMANComponentUser) surrogateComponents[i];
            }

            if (Journal.assertActive()) {
                Journal.returnValue("Claimed Tasks[]: ", surrogateComponents);
                Journal.endMethod();
            }
        }
        catch (UnsupportedEncodingException ex1) {
            throw new IMANException(ex1);
        }
        userStruct.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return surrogates;

    }

    /**
     * Builds a new remote stub for this type and stores it in componentTypeStub. The session's
     * component factory for this type's uid supplies a factory stub tied to the current session
     * stub, and that factory fills the holder. Any failure, encoding included, is wrapped in an
     * IMANException without a Journal trace.
     */
    void reinitialize() throws IMANException
    {
        // The message is printed only when the "session_suspension" debug flag is on.
        if(Debug.isOn("session_suspension")) {
            Debug.println("Reinitializing ICCTUser Stub");
        }
        try {
           ICCTUserHolder stubHolder = new ICCTUserHolder();
                 ( (ICCTUserFactory)
                  ( (IMANComponentTypeFactory)
                   session.getComponentFactory(uid))
                  .getFactoryStub2(session.getSessionStub()))
                  .getComponent(uid.
                                getBytes(getIMANSession().
                                         getServerEncodingName()),
                                stubHolder);
           // The field is replaced only after the factory call has returned, so a failed rebuild
           // leaves the previous stub in place.
           componentTypeStub = stubHolder.value;
            }
       catch (Exception e) {
           throw new IMANException(e);
       }
   }
}
