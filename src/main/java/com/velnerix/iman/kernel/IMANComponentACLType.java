package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTACL;
import com.velnerix.iman.kernel.icctstubs.ICCTACLFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTACLHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The <code>IMANComponentACLType</code> class is a
 * <code>IMANComponentType</code> which represents the  Access Control List Type.
 * <p>
 * ACLs are the sets of permissions needed by subjects to perform particular operations on
 * components.  An ACL can specify various kinds of access modes, including Read access and
 * Write access.  In Teamcenter, subjects can be users, groups, roles, and projects.
 * <p>
 * The ACL type represents a particular Access Control List type.  ACLs of a given kind are
 * listed with <code>getACLsByType</code> and the static values SYSTEM_ACLS or WORKFLOW_ACLS.
 * @see IMANComponentACL
 */

public class IMANComponentACLType extends IMANComponentType
{
    /**
     * The system type of ACLS
     */
    public static final short SYSTEM_ACLS = 0;
    /**
     * The workflow type of ACLS
     */
    public static final short WORKFLOW_ACLS = 1;

    /**
     * The constructor sets no state. The stub this type uses is the componentTypeStub field, which
     * reinitialize fills.
     */
    public IMANComponentACLType()
    {
        /**
         * do nothing
         */
    }


    /**
     * Creates a new ACL corresponding to this IMANComponentACLType and with a name of #ACLName# on
     * Teamcenter server defined by this state.
     * <p>
     * If #replace# is <b>false </b>, and the server already contains an ACL with the
     * #ACLName#, the ACL already on the server will be returned and no new ACL will be created.
     * <p>
     * If the #replace# is <b>true </b>
     * and the server already contains an ACL with the #ACLName#, the ACL already on the server will
     * be destroyed and a new ACL will be created and returned.
     * <p>
     * @param ACLName   the proposed name of the new ACL
     * @param replace   flag specifying whether to replace an existing ACL with the same name
     * @returns         the ACL with the specified name
     * @throws          IMANException
     * @see IMANSession#getTypeComponent #getTypeComponent
     */
    public IMANComponentACL create(String ACLName, boolean replace) throws IMANException
    {
        // Journal calls run only while the journal is active, so the tracing costs nothing when it
        // is off. On a successful call, startMethod is paired with the endMethod before the
        // return.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.create");
            Journal.parameterIn(ACLName);
            Journal.parameterIn(replace);
            Journal.endParameter();
        }
        // These holders are out-parameters: stub.create fills them with the class identifier and
        // unique id of the resulting ACL.
        byteSeq_tHolder classObjectIdentifier = new byteSeq_tHolder(); 
        byteSeq_tHolder uniqueId = new byteSeq_tHolder();
        
        ICCTACL stub = (ICCTACL) getStub();
        try {
            // The name is sent as bytes in the server's encoding. A null name fails here, inside
            // the try, so it reaches the caller as an IMANException and never as a bare
            // NullPointerException.
            stub.create(ACLName.getBytes(getServerEncodingName()),
                        replace,
                        classObjectIdentifier,
                        uniqueId);
        } 
        catch (Exception e) {
            // Every failure, including encoding or null-argument errors raised inside the try, is
            // wrapped in one IMANException. The stack trace is logged only while the journal is
            // active.
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        
        // The two identifiers returned by the server are resolved to a client-side component
        // through the component manager. The cast assumes the server returned an ACL.
        IMANComponentACL returnValue =
            (IMANComponentACL)getIMANComponentManager().
                    getIMANComponent(classObjectIdentifier, uniqueId);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentACL", returnValue);
            Journal.endMethod();
        }
        return returnValue;
    }

    /**
     * Returns all of the existing ACLs of the type specified on Teamcenter server defined by this
     * state.
     * <p>
     * @param ACLType      the type of ACLs sought. Must be SYSTEM_ACLS or WORKFLOW_ACLS
     * @returns            The requested IMANComponentACLs
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public IMANComponentACL[] getACLsByType(int ACLType) throws IMANException
    {

        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.getACLsByType");
            Journal.parameterIn(ACLType, true);
            Journal.endParameter();
        }
         ICCTACL stub = (ICCTACL) getStub();
         uidSeqValue_uHolder classObjectIdentifiers = new uidSeqValue_uHolder();
         uidSeqValue_uHolder uniqueIds = new uidSeqValue_uHolder();
         
         try {
             // ACLType goes to the server unchanged, with no check on the client. The documented
             // values are the short constants SYSTEM_ACLS (0) and WORKFLOW_ACLS (1), which widen
             // to int.
             stub.getACLsByType(ACLType, classObjectIdentifiers, uniqueIds);
         } 
         catch (Exception e) {
             IMANException exception = new IMANException(e);
             if (Journal.assertActive())
                 Journal.printStackTrace(exception);
             throw exception;
         }
         // Class identifiers and unique ids are paired by position. The result array is sized from
         // the vector, so an empty result gives a zero-length array rather than null.
         Vector v = componentVector(classObjectIdentifiers, uniqueIds);
         IMANComponentACL[] returnValue  = new IMANComponentACL[v.size()];
         v.toArray(returnValue);
         if (Journal.assertActive())
         {
             Journal.returnValueArray("IMANComponentACL", returnValue);
             Journal.endMethod();
         }
         return returnValue;
    }

    /**
     * Unloads the ACL corresponding to this IMANComponentACL on Teamcenter server defined in this
     * state and notifies listeners of the change.
     * <p>
     * @param ACL          The ACL that is being unloaded
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public void unload(IMANComponentACL ACL) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.unload");
            Journal.parameterIn(ACL);
            Journal.endParameter();
        }
        
        ICCTACL stub = (ICCTACL) getStub();
        try {
            // The ACL is identified to the server by its uid in the server's encoding. A null ACL
            // fails inside the try and is wrapped in an IMANException.
            stub.unload(ACL.getUid().getBytes(getServerEncodingName()));
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        // Listeners are notified only after the server call succeeds. A failure throws before this
        // line, so no event fires.
        ACL.fireComponentChangeEvent();
        if (Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Retrieve The name of the ACL on Teamcenter server defined by this state.
     * <p>
     * @param ACL          the ACL for which the name is sought
     * @returns            The ACL's name
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public String getName(IMANComponentACL ACL) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.getName");
            Journal.parameterIn(ACL);
            Journal.endParameter();
        }
        
        String returnValue = null;
        stringValue_uHolder map_value = new stringValue_uHolder();
        ICCTACL stub = (ICCTACL) getStub();
        try {
            stub.getName(ACL.getUid().getBytes(getServerEncodingName()), map_value);
            // The name is decoded only when the returned union holds a string value. Otherwise the
            // method returns null.
            if (map_value.value.is_string_value())
                returnValue = new String(map_value.value.string_value(), getServerEncodingName());
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        if (Journal.assertActive())
        {
            try {
            // The name is re-encoded only for the journal entry. An encoding failure is ignored so
            // that logging never changes the result, and endMethod still runs.
            Journal.returnValue("name", returnValue == null ? null : returnValue.getBytes(getServerEncodingName()));
            } catch (java.io.UnsupportedEncodingException e) {
                // do nothing
            }
            Journal.endMethod();
        }
        return returnValue;
    }

    /**
     * Sets the name of the ACL corresponding to this IMANComponentACLType on Teamcenter server defined
     * by this state.
     * <p>
     * @param ACL          The ACL for which the name will be set
     * @param ACLName      The new name for the given ACL
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public void setName(IMANComponentACL ACL, String ACLName) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.setName");
            Journal.parameterIn(ACL);
            try {
                // The name is logged as bytes in the server's encoding. An encoding failure only
                // drops this parameter from the journal.
                Journal.parameterIn(ACLName == null ? null : ACLName.getBytes(getServerEncodingName()));
            } catch (java.io.UnsupportedEncodingException e) {
                // do nothing
            }            
            Journal.endParameter();
        }        
        stringValue_u value_u;
        value_u = new stringValue_u();
        try {
            // With a null ACLName, value_u is sent to the server without a string value set.
            if (ACLName != null)
                value_u.string_value(ACLName.getBytes(getServerEncodingName()));
            ICCTACL stub = (ICCTACL) getStub();
            stub.setName(ACL.getUid().getBytes(getServerEncodingName()), value_u);
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        // A rename fires a property change for "ACL_Name" instead of a full component change,
        // because only the name differs.
        ACL.firePropertyChangeEvent("ACL_Name");
        
        if (Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Removes all of the entries from the given ACL on Teamcenter server defined in this state.
     * <p>
     * @param ACL          The ACL from which the entries will be removed
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public void clear(IMANComponentACL ACL) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.clear");
            Journal.parameterIn(ACL);
            Journal.endParameter();
        }        

        ICCTACL stub = (ICCTACL) getStub();
        try {
            // All entries are removed on the server in one call. The component change event below
            // tells listeners that the ACL's contents are stale.
            stub.clear(ACL.getUid().getBytes(getServerEncodingName()));
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        
        ACL.fireComponentChangeEvent();
        if (Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Returns all of the subjects (users, groups, projects, and roles) that have privileges in the
     * given ACL on Teamcenter server defined in this state.
     * <p>
     * @param ACL          The ACL whose subjects are sought
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public IMANComponent[] getAccessors(IMANComponentACL ACL) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.getAccessors");
            Journal.parameterIn(ACL);
            Journal.endParameter();
        }        
        
        uidSeqValue_uHolder classObjectIdentifiers = new uidSeqValue_uHolder();
        uidSeqValue_uHolder uniqueIds = new uidSeqValue_uHolder();
        String[] classIds = null;
        String[] compIds = null;
        ICCTACL stub = (ICCTACL) getStub();
        try {
            // The server fills two parallel sequences. Entry i of classObjectIdentifiers and entry
            // i of uniqueIds together name one subject.
            stub.getAccessors(ACL.getUid().getBytes(getServerEncodingName()), classObjectIdentifiers, uniqueIds);
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        try {
            // An unsupported encoding here is turned into an IMANException. Unlike the server-call
            // failure above, it is not logged to the journal.
            classIds = SequenceHelper.toUidArray(classObjectIdentifiers.value, getServerEncodingName());
            compIds = SequenceHelper.toUidArray(uniqueIds.value, getServerEncodingName());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IMANException(e);
        }

        // The class ids go first and the component ids second, matching their position in the
        // parallel sequences.
        IMANComponent[] returnValue = getIMANComponentManager().getIMANComponents(classIds, compIds);
        if (Journal.assertActive())
        {
            Journal.returnValueArray("accessors", returnValue);
            Journal.endMethod();
        }
        return returnValue;
    }

    /**
     * Removes all of the given subjects (users, groups, projects, and roles) from the given ACL on Teamcenter server defined in this state.
     * <p>
     * @param ACL          The ACL from which the subjects will be removed
     * @param SubjectComponents    The subjects to be removed.
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public void removeAccessors(IMANComponentACL ACL,  IMANComponent[] SubjectComponents ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.removeAccessors");
            Journal.parameterIn(ACL);
            Journal.parameterArrayIn(SubjectComponents);
            Journal.endParameter();
        }        
        byte[][] ids = null;
        int nSubjects = 0;
        // A null array returns before any server call or change event.
        if (null == SubjectComponents )
            return;
        nSubjects = SubjectComponents.length;
        // Uids are collected in the order of SubjectComponents. A null element throws a
        // NullPointerException here, outside the try, so it is not wrapped.
        String[] subNames = new String[nSubjects];
        for (int i = 0; i < nSubjects; i++) {
            subNames[i] = SubjectComponents[i].getUid();
        }
        ICCTACL stub = (ICCTACL) getStub();
        try {
            // An empty array is still sent to the server, and the change event still fires
            // afterwards.
            stub.removeAccessors(ACL.getUid().getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(subNames, getServerEncodingName()));
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        ACL.fireComponentChangeEvent();
        if (Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Grants the named privileges to the given subject (user, group, project, or role) in the given ACL
     * on Teamcenter server defined in this state.
     * <p>
     * @param ACL          The ACL.
     * @param SubjectComponent    The subject (user, group, project, or role) that is granted the privileges.
     * @param Privileges    The names of the privileges to be granted.
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public void grantPrivileges(IMANComponentACL ACL, IMANComponent SubjectComponent,  String[] Privileges) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.grantPrivileges");
            Journal.parameterIn(ACL);
            Journal.parameterIn(SubjectComponent);
            Journal.parameterArrayIn(Privileges);
            Journal.endParameter();
        }        
        ICCTACL stub = (ICCTACL) getStub();
        try {
            // The ACL uid, subject uid and each privilege name are all encoded with the server
            // encoding. A null argument fails inside the try and is wrapped in an IMANException.
            stub.grantPrivileges(ACL.getUid().getBytes(getServerEncodingName()),
                                 SubjectComponent.getUid().getBytes(getServerEncodingName()),
                                 SequenceHelper.toByteSequenceArray(Privileges, getServerEncodingName()));
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        
        ACL.fireComponentChangeEvent();
        if (Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Revokes the named privileges from the given subject (user, group, project, or role) in the given ACL
     * on Teamcenter server defined in this state.
     * <p>
     * @param ACL          The ACL from which the privileges will be revoked.
     * @param SubjectComponent    The subject (user, group, project, or role) from whom the privileges are revoked.
     * @param Privileges    The names of the privileges to be revoked
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public void revokePrivileges(IMANComponentACL ACL, IMANComponent SubjectComponent,  String[] Privileges) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.revokePrivileges");
            Journal.parameterIn(ACL);
            Journal.parameterIn(SubjectComponent);
            Journal.parameterArrayIn(Privileges);
            Journal.endParameter();
        }        
        ICCTACL stub = (ICCTACL) getStub();
        try {
            // The call has the same shape as grantPrivileges. Listeners are notified only after
            // the server accepts the change.
            stub.revokePrivileges(ACL.getUid().getBytes(getServerEncodingName()),
                                  SubjectComponent.getUid().getBytes(getServerEncodingName()),
                                  SequenceHelper.toByteSequenceArray(Privileges, getServerEncodingName()));
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        ACL.fireComponentChangeEvent();
        if (Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Unsets the given privileges for the given subject in the given ACL on Teamcenter server
     * defined in this state.
     * <p>
     * @param ACL          The ACL from which the privileges will be unset.
     * @param SubjectComponent    The subject for whom the privileges will be unset.
     * @param Privileges    The names of the privileges to be unset.
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
    public void unsetPrivileges(IMANComponentACL ACL, IMANComponent SubjectComponent,  String[] Privileges) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.unsetPrivileges");
            Journal.parameterIn(ACL);
            Journal.parameterIn(SubjectComponent);
            Journal.parameterArrayIn(Privileges);
            Journal.endParameter();
        }        
        ICCTACL stub = (ICCTACL) getStub();
        try {
            // Unsetting goes through its own server call, separate from revokePrivileges, and
            // likewise fires the change event only on success.
            stub.unsetPrivileges(ACL.getUid().getBytes(getServerEncodingName()),
                                 SubjectComponent.getUid().getBytes(getServerEncodingName()),
                                 SequenceHelper.toByteSequenceArray(Privileges, getServerEncodingName()));
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        ACL.fireComponentChangeEvent();
        if (Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * Returns all of the access privileges in the given ACL for the given subject (user, group,
     * project, or role) on Teamcenter server defined in this state.
     * <p>
     * @param ACL          The ACL from which the privileges are sought
     * @param SubjectComponent    The subject (user, group, project, or role) for whom the privileges are sought
     * @returns            The requested access
     * @throws             IMANException
     * @see                IMANSession#getTypeComponent #getTypeComponent
     */
   public ACLLine getAccessorPrivileges(IMANComponentACL ACL, IMANComponent SubjectComponent) throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentACLType.getAccessorPrivileges");
            Journal.parameterIn(ACL);
            Journal.parameterIn(SubjectComponent);
            Journal.endParameter();
        }        
        
        String[] componentIds = null;
        String[] componentClassIds = null;
        String[] roleIds = null;
        String[] roleClassIds = null;
        String[] tempPrivilegeIds = null;
        String[] extendedPrivilegeIds = null;
        int nPrivileges = 0;
        int i = 0;
        IMANComponent[] tempPriv    = null;
        IMANComponent[] tempPriv2   = null;
        IMANComponentPrivilege  privilege[] = null;
        IMANComponentPrivilege  extendedPrivilege[] = null;

        uidSeqValue_uHolder classObjectIdentifiers = new uidSeqValue_uHolder();
        uidSeqValue_uHolder uniqueIds = new uidSeqValue_uHolder();
        uidSeqValue_uHolder roleClassRefs = new uidSeqValue_uHolder();
        uidSeqValue_uHolder roleUids = new uidSeqValue_uHolder();
        stringSeqValue_uHolder privileges = new stringSeqValue_uHolder();
        stringSeqValue_uHolder extendedPrivileges = new stringSeqValue_uHolder();
        ICCTACL stub = (ICCTACL) getStub();
        try {
            // The server fills six out-parameters: two parallel uid sequences for privileges, the
            // privilege names, two parallel uid sequences for extended privileges, and the
            // extended privilege names.
            stub.getAccessorPrivileges(ACL.getUid().getBytes(getServerEncodingName()),
                                       SubjectComponent.getUid().getBytes(getServerEncodingName()),
                                       classObjectIdentifiers,
                                       uniqueIds,
                                       privileges,
                                       roleClassRefs,
                                       roleUids,
                                       extendedPrivileges);
        } 
        catch (Exception e) {
            IMANException exception = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(exception);
            throw exception;
        }
        
        try {
            // Whatever the local names, the first array always comes from classObjectIdentifiers
            // and the second from uniqueIds. That is the same class-then-component order that
            // getAccessors passes to getIMANComponents.
            componentIds = SequenceHelper.toUidArray(classObjectIdentifiers.value, getServerEncodingName());
            componentClassIds = SequenceHelper.toUidArray(uniqueIds.value, getServerEncodingName());
            // The extended privileges follow the same rule: roleClassRefs feeds the first argument
            // and roleUids the second.
            roleIds = SequenceHelper.toUidArray(roleClassRefs.value, getServerEncodingName());
            roleClassIds = SequenceHelper.toUidArray(roleUids.value, getServerEncodingName());
            tempPrivilegeIds = SequenceHelper.toStringArray(privileges, getServerEncodingName());
            extendedPrivilegeIds = SequenceHelper.toStringArray(extendedPrivileges, getServerEncodingName());
        }
        catch (java.io.UnsupportedEncodingException e) {
            // do nothing
        }
        tempPriv = getIMANComponentManager().getIMANComponents(componentIds, componentClassIds);
        tempPriv2 = getIMANComponentManager().getIMANComponents(roleIds, roleClassIds);

        // When the manager returns null, privilege stays null and ACLLine receives null. Each
        // element is cast, so a component that is not an IMANComponentPrivilege throws a
        // ClassCastException.
        if (tempPriv != null)
        {
            privilege = new IMANComponentPrivilege[tempPriv.length];
            for (i = 0; i < tempPriv.length; i++)
                privilege[i] = (IMANComponentPrivilege) tempPriv[i];

        }
        if (tempPriv2 != null)
        {
            extendedPrivilege = new IMANComponentPrivilege[tempPriv2.length];
            for (i = 0; i < tempPriv2.length; i++)
                extendedPrivilege[i] = (IMANComponentPrivilege) tempPriv2[i];

        }
        // The ACLLine holds both the privilege names and the resolved privilege components,
        // together with the subject and the ACL they belong to.
        ACLLine aclLine = new ACLLine(tempPrivilegeIds, extendedPrivilegeIds, SubjectComponent,
                           ACL, privilege, extendedPrivilege);
        if (Journal.assertActive())
        {
            Journal.returnValue("aclLine", aclLine);
            Journal.endMethod();
        }
        return aclLine;
    }// end getAccessorPrivileges()

   /**
    * Searches the specified Teamcenter server for an IMANComponentACL with #name# and returns this
    * IMANComponentACL if found.
    * <p>
    * @param name The name of the ACL for which to search
    * @return The IMANComponentACL found with the specified name.
    */
   public IMANComponentACL find(String name) throws IMANException
   {
       if (Journal.assertActive())
       {
           Journal.startMethod("IMANComponentACL.find");
           Journal.parameterIn(name);
           Journal.endParameter();
       }

       byteSeq_tHolder classObjectIdentifiers = new byteSeq_tHolder();
       byteSeq_tHolder uniqueId = new byteSeq_tHolder();
       ICCTACL stub = (ICCTACL) getStub();
       try {
           // A null name fails inside the try and reaches the caller as an IMANException.
           stub.find(name.getBytes(getServerEncodingName()), classObjectIdentifiers, uniqueId);
       } 
       catch (Exception e) {
           IMANException exception = new IMANException(e);
           if (Journal.assertActive())
               Journal.printStackTrace(exception);
           throw exception;
       }

       // The returned identifiers are resolved the same way as in create.
       IMANComponentACL retComp = (IMANComponentACL)getIMANComponentManager().
          getIMANComponent(classObjectIdentifiers, uniqueId);
       if (Journal.assertActive())
       {
           Journal.returnValue("foundACL", retComp);
           Journal.endMethod();
       }
       return retComp;
   }

    /**
     * This rebuilds componentTypeStub by asking the type factory for a fresh factory stub and
     * fetching this type's component by uid. Any failure is wrapped in an IMANException without
     * journal logging.
     */
    void reinitialize() throws IMANException 
    {
        try {
            ICCTACLHolder holder = new ICCTACLHolder();
            ICCTACLFactory factory = (ICCTACLFactory)
                (((IMANComponentTypeFactory)session.getComponentFactory(uid))
                 .getFactoryStub2(session.getSessionStub()));
            factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            componentTypeStub = holder.value;
        } 
        catch (Exception sdkE) {
            throw new IMANException(sdkE);
        }
    }

}
