package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSource;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSourceFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTExternalDataSourceHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * IMAN Component Type object used to create External Data Source components in the Teamcenter Data Repository.
 */
public class IMANComponentExternalDataSourceType extends IMANComponentType
{
    /**
     * Creates (and returns) a new IMANComponentExternalDataSource with the given name, type, and connection info.
     * 
     * @param name name of new component
     * @param type the component type for the new component
     * @param property a string containing the component attribute property name (defaults to "url")
     * @param value a string containing value of above attribute property
     */
    public IMANComponentExternalDataSource create(String name, String type, String property, String value) throws IMANException
    {
        // Arguments are journaled before property is defaulted below; a null property is journaled as empty.
        // An encoding failure here surfaces as IMANException.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.create");
            try {
                Journal.parameterIn(name.getBytes( getServerEncodingName() ));
                Journal.parameterIn(type.getBytes( getServerEncodingName() ));
                Journal.parameterIn((property == null ? "" : property).getBytes( getServerEncodingName() ));
                Journal.parameterIn(value.getBytes( getServerEncodingName() ));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }
        // A null or empty property name falls back to "url", so the server always receives a
        // non-empty property name.
        if (property == null || property.equals(""))
            property = "url";

        if (Debug.isOn("EINT"))
            Debug.println("Creating IMANComponentExternalDataSource(" + name + ", " +
                type + ", " + property + ", " + value + ")");

        // Out-parameters filled by the server call; together, tag and uid identify the new
        // component.
        byteSeq_tHolder tag = new byteSeq_tHolder();
        byteSeq_tHolder uid = new byteSeq_tHolder();
        // The stub held by this type is expected to be an ICCTExternalDataSource; any other stub
        // fails here with ClassCastException.
        ICCTExternalDataSource factory = (ICCTExternalDataSource) getStub();
        try
        {
            // Every string reaches the server as bytes in the server's encoding, not the platform
            // default.
            factory.create(name.getBytes( getServerEncodingName() ),
                type.getBytes( getServerEncodingName() ),
                property.getBytes(getServerEncodingName() ),
                value.getBytes( getServerEncodingName() ) , tag,
                uid);
        } catch (Exception e)
        {
            // Any failure, including an unsupported encoding, is wrapped in IMANException and
            // journaled before it is rethrown, so callers only ever see IMANException.
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
          // The cast assumes the component manager maps these identifiers to an external data
          // source component.
          IMANComponentExternalDataSource newComponent = (IMANComponentExternalDataSource) getIMANComponentManager().getIMANComponent(tag, uid);
          // The create event is fired only after the server call succeeded and the component
          // resolved.
          newComponent.fireComponentCreateEvent();

        if (Journal.assertActive()) {
            Journal.returnValue("newExternalDataSource", newComponent);
            Journal.endMethod();
        }
          return newComponent;
    }

    /**
     * Searches for External Data Source components by name.
     */
    public IMANComponentExternalDataSource[] find(String nameQuery) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.find");
            try {
                Journal.parameterIn(nameQuery.getBytes( getServerEncodingName() ));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }
        // Out-parameters that receive parallel sequences of tags and uids, one pair per match.
        uidSeqValue_uHolder candidateTag = new uidSeqValue_uHolder();
        uidSeqValue_uHolder candidateUid = new uidSeqValue_uHolder();

        ICCTExternalDataSource factory = (ICCTExternalDataSource) getStub();
        try {
            factory.find(nameQuery.getBytes( getServerEncodingName() ), candidateTag,
                candidateUid);
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        // componentVector pairs the two sequences into components. The result array keeps that
        // order and has length 0, never null, when nothing matches.
        Vector v = componentVector(candidateTag, candidateUid);
        IMANComponentExternalDataSource[] out = new IMANComponentExternalDataSource[v.size()];
        for (int i = 0; i < v.size(); i++)
            out[i] = (IMANComponentExternalDataSource)v.elementAt(i);

        if (Journal.assertActive()) {
            Journal.returnValueArray("ExternalDataSourceComponents", out);
            Journal.endMethod();
        }
        return out;
    }
    
    /**
     * Find a proxy account on the given External Data Source for the specified Teamcenter User.
     * @param ds the already-existing ExternalDataSource object
     * @param user The Teamcenter username
     * @return the proxy account component
     */
    public IMANComponent findProxyAccount(IMANComponentExternalDataSource ds, String user) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.findProxyAccount");
            try {
                Journal.parameterIn(ds);
                Journal.parameterIn(user.getBytes( getServerEncodingName() ));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }
        uidValue_uHolder tag = new uidValue_uHolder();
        uidValue_uHolder uid = new uidValue_uHolder();
        ICCTExternalDataSource sourceStub = (ICCTExternalDataSource) getStub();
        try
        {
            // The data source is identified to the server by its uid, encoded like the other
            // strings.
            sourceStub.findProxyAccount(ds.getUid().getBytes( getServerEncodingName() ),
                user.getBytes( getServerEncodingName() ), tag, uid);
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        // Returned as a plain IMANComponent; no narrower type is assumed for the proxy account.
        IMANComponent newAuth = getIMANComponentManager().getIMANComponent(tag, uid);
        // A create event is fired for the resolved account, as in create, even though this call
        // only looks it up.
        newAuth.fireComponentCreateEvent();
        if (Journal.assertActive()) {
            Journal.returnValue("newAuthentication", newAuth);
            Journal.endMethod();
        }
        return newAuth;
    }

    /**
     * Adds a proxy account with the given user name, password and access level
     * to the External Data Source.
     */
    public void addProxyAccount(IMANComponentExternalDataSource ds, String user,
        String passwd, int readWriteLevel) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.addProxyAccount");
            try {
                Journal.parameterIn(ds);
                Journal.parameterIn(user.getBytes( getServerEncodingName() ));
                // the password itself is kept out of the journal
                Journal.parameterIn("********".getBytes( getServerEncodingName() ));
                // The access level is journaled and sent as given; no range check is made here.
                Journal.parameterIn(readWriteLevel);
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }
        ICCTExternalDataSource factory = (ICCTExternalDataSource) getStub();
        try {
            // Unlike the journal, the server receives the real password.
            factory.addProxyAccount(ds.getUid().getBytes( getServerEncodingName() ),
                user.getBytes( getServerEncodingName() ), passwd.getBytes( getServerEncodingName() ),
                readWriteLevel);
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        // The change event is fired on the data source, not on an account component, and only
        // after the server accepted the change.
        ds.fireComponentChangeEvent();
        if (Journal.assertActive())
            Journal.endMethod();
    }


    /**
     * Removes the proxy account for the specified Teamcenter user from the connection information.
     * @param ds the IMANComponentExternalDataSource
     * @param user The Teamcenter username
     */
    public void removeProxyAccount(IMANComponentExternalDataSource ds, String user) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.removeProxyAccount");
            try {
                Journal.parameterIn(ds);
                Journal.parameterIn(user.getBytes( getServerEncodingName() ));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }
        ICCTExternalDataSource factory = (ICCTExternalDataSource) getStub();
        try {
            factory.removeProxyAccount(ds.getUid().getBytes( getServerEncodingName() ),
                user.getBytes( getServerEncodingName() ));
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        // Fired only when the removal succeeded; after a failure, listeners are not notified.
        ds.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Sets the properties of the proxy account for a Teamcenter object.
     * @param ds the IMANComponentExternalDataSource.
     * @param target the object to set (replace or store) the proxy account on.
     * @param proxy the name of the proxy account object 
     * @param value value of proxy account object 
     * @param type type of value
     */
    public void setProxyAccount(IMANComponentExternalDataSource ds, IMANComponent target,
        String proxy, String value, int type) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.setProxyAccount");
            try {
                Journal.parameterIn(ds);
                Journal.parameterIn(target);
                Journal.parameterIn(proxy.getBytes( getServerEncodingName() ));
                Journal.parameterIn(value.getBytes( getServerEncodingName() ));
                Journal.parameterIn(type);
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }
        ICCTExternalDataSource factory = (ICCTExternalDataSource) getStub();
        try {
            // type is passed through unchanged; its meaning is defined by the server.
            factory.setProxyAccount(ds.getUid().getBytes( getServerEncodingName() ),
                target.getUid().getBytes( getServerEncodingName() ), proxy.getBytes( getServerEncodingName() ),
                value.getBytes( getServerEncodingName() ), type);
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        ds.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Retrieves the proxy account of the given object on the External Data Source.
     * @param ds the IMANComponentExternalDataSource
     * @param target the object for which to retrieve the proxy account.
     * @return Vector containing two Strings (either may be null) and an Integer
     */
    public Vector getProxyAccount(IMANComponentExternalDataSource ds, IMANComponent target)
        throws IMANException
    {
        // No strings are encoded while journaling here, so this block needs no
        // UnsupportedEncodingException handling.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentData.getProxyAccount");
            Journal.parameterIn(ds);
            Journal.parameterIn(target);
            Journal.endParameter();
        }
        // Union holders may carry a string or another variant, so the decoded results start as
        // null.
        stringValue_uHolder value = new stringValue_uHolder();
        stringValue_uHolder tag = new stringValue_uHolder();
        IntHolder type = new IntHolder();

        String stringVal = null;
        String stringTag = null;
        Integer integerType = null;
        
        ICCTExternalDataSource sourceStub = (ICCTExternalDataSource) getStub();
        try {
            sourceStub.getProxyAccount(ds.getUid().getBytes( getServerEncodingName() ),
                target.getUid().getBytes( getServerEncodingName() ), value, tag, type);
            // Only string-valued results are decoded; any other variant leaves the entry null.
            // Decoding sits inside the try, so an encoding failure also becomes IMANException.
            if (value.value.is_string_value())
                stringVal = new String(value.value.string_value(), getServerEncodingName());
            if (tag.value.is_string_value())
                stringTag = new String(tag.value.string_value(), getServerEncodingName());
            // The type is always set once the call succeeds.
            integerType = new Integer(type.value); 
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
          // Fixed layout read by position: index 0 is the value, index 1 the tag, index 2 the type
          // as an Integer.
          Vector propertyVector = new Vector();
          propertyVector.add( stringVal );
          propertyVector.add( stringTag );
          propertyVector.add( integerType );
          
          if (Journal.assertActive()) {
              Journal.returnValue("Proxy Account", propertyVector);
              Journal.endMethod();
          }
          return propertyVector;
    }
    
    /**
     * Retrieves the group member proxy account of the given object on the External Data Source.
     * @param ds the IMANComponentExternalDataSource
     * @param target the object for which to retrieve the proxy account.
     * @return Vector containing two Strings (either may be null) and an Integer
     */
    public Vector getGroupMemberProxyAccount(IMANComponentExternalDataSource ds, IMANComponent target)
        throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentData.getGroupMemberProxyAccount");
            Journal.parameterIn(ds);
            Journal.parameterIn(target);
            Journal.endParameter();
        }
        stringValue_uHolder value = new stringValue_uHolder();
        stringValue_uHolder tag = new stringValue_uHolder();
        IntHolder type = new IntHolder();

        String stringVal = null;
        String stringTag = null;
        Integer integerType = null;

        ICCTExternalDataSource sourceStub = (ICCTExternalDataSource) getStub();
        try {
            // Same call shape and result handling as getProxyAccount, but asks for the group
            // member proxy account.
            sourceStub.getGroupMemberProxyAccount(ds.getUid().getBytes( getServerEncodingName() ),
                target.getUid().getBytes( getServerEncodingName() ), value, tag, type);
            if (value.value.is_string_value())
                stringVal = new String(value.value.string_value(), getServerEncodingName());
            if (tag.value.is_string_value())
                stringTag = new String(tag.value.string_value(), getServerEncodingName());
            integerType = new Integer(type.value); 
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
          // Index 0 is the value, 1 the tag, 2 the type, matching getProxyAccount.
          Vector propertyVector = new Vector();
          propertyVector.add( stringVal );
          propertyVector.add( stringTag );
          propertyVector.add( integerType );
          
          if (Journal.assertActive()) {
              Journal.returnValue("Proxy Account", propertyVector);
              Journal.endMethod();
          }
          return propertyVector;
    }

    /**
     * Adds group members to the accessor list of an indicated proxy account.
     * Does nothing if otherUsers is null.
     * @param ds the IMANComponentExternalDataSource.
     * @param target the object for which to set the proxy accessors.
     * @param otherUsers the users to add as proxy accounts accessors
     */
    public void addProxyAccountAccessors(IMANComponentExternalDataSource ds, IMANComponent target,
        IMANComponentGroupMember[] otherUsers)
        throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.addProxyAccountAccessors");
            Journal.parameterIn(ds);
            Journal.parameterIn(target);
            Journal.parameterArrayIn(otherUsers);
            Journal.endParameter();
        }
        
        // A null array returns before any server call or change event. The journal still gets a
        // return value and endMethod, so the entry it started is closed. An empty array does not
        // take this path and still goes to the server.
        if (otherUsers == null)
        {
            if (Journal.assertActive()) {
                Journal.returnValue("addProxyAccountAccessors", (IMANComponent)null);
                Journal.endMethod();
            }
            return;
        }
        
        int otherUsersLength = otherUsers.length;
       
        String[] otherUserUids = new String[otherUsersLength];
       
        // Uids keep the array's order. A null element throws NullPointerException here, outside
        // the try, before anything reaches the server.
        for (int i = 0; i < otherUsersLength; i++)
            otherUserUids[i] = otherUsers[i].getUid();
                      
        ICCTExternalDataSource factory = (ICCTExternalDataSource) getStub();
        try {
            // The accessor uids are sent as one sequence of byte arrays in the server encoding.
            factory.addProxyAccountAccessors(ds.getUid().getBytes( getServerEncodingName() ),
                target.getUid().getBytes( getServerEncodingName() ), 
                SequenceHelper.toByteSequenceArray( otherUserUids, getServerEncodingName() ));                
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        // Only the data source gets a change event; target and the listed members are not
        // notified.
        ds.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }
    
    /**
     * Removes group members from the accessor list of an indicated proxy account.
     * Does nothing if otherUsers is null.
     * @param ds the IMANComponentExternalDataSource.
     * @param target the object for which to set the proxy accessors.
     * @param otherUsers the users to remove as proxy accounts accessors
     */
    public void removeProxyAccountAccessors(IMANComponentExternalDataSource ds, 
        IMANComponent target,
        IMANComponentGroupMember[] otherUsers)
        throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.removeProxyAccountAccessors");
            Journal.parameterIn(ds);
            Journal.parameterIn(target);
            Journal.parameterArrayIn(otherUsers);
            Journal.endParameter();
        }
        
        // Same null handling as addProxyAccountAccessors: no server call and no change event.
        if (otherUsers == null)
        {
            if (Journal.assertActive()) {
                Journal.returnValue("removeProxyAccountAccessors", (IMANComponent)null);
                Journal.endMethod();
            }
            return;
        }
       
        int otherUsersLength = otherUsers.length;
       
        String[] otherUserUids = new String[otherUsersLength];
       
        // Same ordering and null-element behaviour as when adding accessors.
        for (int i = 0; i < otherUsersLength; i++)
            otherUserUids[i] = otherUsers[i].getUid();  
        
          
        ICCTExternalDataSource factory = (ICCTExternalDataSource) getStub();
        try {
            factory.removeProxyAccountAccessors(ds.getUid().getBytes( getServerEncodingName() ),
                target.getUid().getBytes( getServerEncodingName() ), 
                SequenceHelper.toByteSequenceArray( otherUserUids, getServerEncodingName() ));                
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        ds.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Returns the accessor group members for the specified proxy account.
     * @param gs IMANComponentExternalDataSource
     * @param target Teamcenter object.
     * @return the accessor group members
     */
    public IMANComponentGroupMember[] listProxyAccountAccessors(IMANComponentExternalDataSource gs, 
        IMANComponent target) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.listAccessors");
            Journal.parameterIn(gs);
            Journal.parameterIn(target);
            Journal.endParameter();
        }
        uidSeqValue_uHolder memGrpTag = new uidSeqValue_uHolder();
        uidSeqValue_uHolder memGrpUid = new uidSeqValue_uHolder();

        ICCTExternalDataSource dataSetStub = (ICCTExternalDataSource) getStub();
        try {
            dataSetStub.listProxyAccountAccessors(gs.getUid().getBytes( getServerEncodingName() ),
            target.getUid().getBytes( getServerEncodingName() ), memGrpTag, memGrpUid);
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        // Each resolved component is cast to IMANComponentGroupMember. The array is empty, never
        // null, when there are no accessors.
        Vector v = componentVector(memGrpTag, memGrpUid);
        IMANComponentGroupMember[] out = new IMANComponentGroupMember[v.size()];
        for (int i = 0; i < v.size(); i++)
            out[i] = (IMANComponentGroupMember)v.elementAt(i);

        if (Journal.assertActive()) {
            Journal.returnValueArray("Accessors", out);
            Journal.endMethod();
        }
        return out;
    }

    /**
     * Removes the entire list of accessors for the specified proxy account.
     * @param gs IMANComponentExternalDataSource
     * @param target Teamcenter object.
     */
    public void clearProxyAccountAccessors(IMANComponentExternalDataSource gs, 
        IMANComponent target) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentExternalDataSourceType.clearProxyAccountAccessors");
            Journal.parameterIn(gs);
            Journal.parameterIn(target);
            Journal.endParameter();
        }
        ICCTExternalDataSource factory = (ICCTExternalDataSource) getStub();
        try {
            // Clears all accessors in one server call, whereas removeProxyAccountAccessors needs
            // the members to be named.
            factory.clearProxyAccountAccessors(gs.getUid().getBytes( getServerEncodingName() ),
                target.getUid().getBytes( getServerEncodingName() ));
        } catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        gs.fireComponentChangeEvent();
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }
        
    
    /**
     * Rebuilds the stub for this type from the current session, looking up the component factory
     * by this type's uid. Any failure is wrapped in IMANException.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTExternalDataSource Stub");

        try
        {
            ICCTExternalDataSourceHolder helperHolder = new ICCTExternalDataSourceHolder();
            IMANComponentTypeFactory factoryFactory = (IMANComponentTypeFactory)
                session.getComponentFactory(uid);
            ICCTExternalDataSourceFactory factory = (ICCTExternalDataSourceFactory)
                factoryFactory.getFactoryStub2(session.getSessionStub());
            factory.getComponent(uid.getBytes( getIMANSession().getServerEncodingName() ),
                helperHolder);
            // Assigned only after getComponent succeeded, so any earlier failure keeps the
            // previous stub.
            componentTypeStub = helperHolder.value;
        } catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}
