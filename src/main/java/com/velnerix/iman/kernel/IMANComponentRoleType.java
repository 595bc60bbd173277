/*
 * Proxies the remote Role interface for the client. Each operation takes the ICCTRole stub held by
 * the base type, encodes string and uid arguments as bytes in the server encoding, makes one
 * remote call, and turns the filled out-holders into client objects. Uids the server returns in
 * primary and secondary holders are resolved into components through the component manager or
 * componentArray. Role changes are mirrored into the local role's properties, and listeners are
 * notified afterwards. A failed remote call is wrapped in IMANException, its stack trace is
 * written to the journal when the journal is active, and it is rethrown.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRole;
import com.velnerix.iman.kernel.icctstubs.ICCTRoleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRoleHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * IMANComponentRoleType is a cache which holds a handle to the
 * ICCTRole RPC stub. It is used to proxy RPC calls for Role.
 * The Factory is not invoked here.
 */


public class IMANComponentRoleType extends IMANComponentType {

	/**
	 * Type name string for role components; the field is public, static and not final.
	 */
	public static String TYPE_NAME = "Role";

    /**
     * Creates a role with the given name on the server and returns its client component. The
     * server fills primaryUid and secondaryUid, and that pair is what the component manager uses
     * to find or build the component. A null roleName fails at getBytes inside the try, so it
     * surfaces as IMANException.
     */
    public IMANComponentRole create(String roleName) throws IMANException {

        IMANComponentRole newRole = null;
        if (Journal.assertActive()) {
            Journal.startMethod(
                "IMANComponentRoleType.create");
            Journal.parameterIn(roleName);
            Journal.endParameter();
        }
        byteSeq_tHolder primaryUid = new byteSeq_tHolder();
        byteSeq_tHolder secondaryUid = new byteSeq_tHolder();

        ICCTRole stub = (ICCTRole) getStub();
        try {
            // The name is encoded with the server's encoding so the server reads the same
            // characters; an unsupported encoding name throws UnsupportedEncodingException, which
            // the catch wraps.
            stub.create(roleName.getBytes(getServerEncodingName()), primaryUid,
                        secondaryUid);

        } catch (Exception exc) {
            IMANException ie = new IMANException(exc);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // The cast assumes the uid pair the server returned names a role.
        newRole = (IMANComponentRole) getIMANComponentManager().getIMANComponent(primaryUid,
                                secondaryUid);
        // The create event fires only after the remote call and the lookup have succeeded, so
        // listeners never see a role whose creation failed.
        newRole.fireComponentCreateEvent();
        if (Journal.assertActive()) {
            Journal.returnValue(
                "newRole", newRole);
            Journal.endMethod();
        }

        return newRole;
    }


    /**
     * Asks the server for the users that hold this role within the given group. Both uids are
     * encoded before the call, and the server fills two parallel uid sequences that componentArray
     * resolves into components.
     */
    public IMANComponentUser[] getUsers(IMANComponentRole role,
                                        IMANComponentGroup grp)
            throws IMANException {

		if(Journal.assertActive()) {
			Journal.startMethod("IMANComponentRoleType.getUsers");
			Journal.parameterIn(role); 
			Journal.parameterIn(grp);
			Journal.endParameter();
		}

        ICCTRole stub = (ICCTRole) getStub();

        uidSeqValue_uHolder primary = new uidSeqValue_uHolder();
        uidSeqValue_uHolder secondary = new uidSeqValue_uHolder();

        try{
            stub.getUsers(role.getUid().getBytes(getServerEncodingName()),
                          grp.getUid().getBytes(getServerEncodingName()), primary, secondary);
        }catch(Exception exc){
            IMANException ie = new IMANException( exc );
            if( Journal.assertActive() ){
                Journal.printStackTrace( ie );
            }
            throw ie;
        }
        // The result has one entry per component in the same order; if componentArray yields none,
        // an empty array is returned. The casts run outside the try, so a ClassCastException from
        // a non-user component is not wrapped.
        IMANComponent[] components = componentArray(primary, secondary);
        IMANComponentUser[] users = new IMANComponentUser[components.length];
        for( int i = 0; i < components.length; i++ ){
            users[i] = (IMANComponentUser)components[i];
        }

        if (Journal.assertActive()) {
            Journal.returnValue("users", users);
            Journal.endMethod();
        }
        return users;
    }


    /**
     * Looks up an existing role by its id string. The server answers with a single uid pair rather
     * than a sequence, and the pair is resolved like the one in create. No create event is fired
     * because nothing new exists.
     */
    public IMANComponentRole find(String roleId) throws IMANException {

        IMANComponentRole theRole = null;
        if (Journal.assertActive()) {
            Journal.startMethod(
                "IMANComponentRoleType.find");
            Journal.parameterIn(roleId);
            Journal.endParameter();
        }

        ICCTRole stub = (ICCTRole) getStub();
        uidValue_uHolder primUid = new uidValue_uHolder();
        uidValue_uHolder secUid = new uidValue_uHolder();
        try {
            stub.find(roleId.getBytes(getServerEncodingName()), primUid,
                      secUid);
        } catch (Exception exc) {
            IMANException ie = new IMANException( exc );
            if( Journal.assertActive() ){
                Journal.printStackTrace( ie );
            }
            throw ie;
        }
        theRole = (IMANComponentRole) getIMANComponentManager().getIMANComponent( primUid, secUid );
        if (Journal.assertActive()) {
            Journal.returnValue(
                "foundRole", theRole);
            Journal.endMethod();
        }
        return theRole;
    }

    /**
     * Every step, including fetching the stub, is inside the try, so any failure reaches the
     * caller as IMANException. Each returned byte string is decoded with the session's server
     * encoding.
     */
    public String[] getMappedRoleAttrList() throws IMANException{
        String[] list = null;
        if( Journal.assertActive() ){
            Journal.startMethod("IMANComponentUserType.getMappedRoleAttrList");
            Journal.endParameter();
        }
        try{
            ICCTRole stub = (ICCTRole) getStub();
            stringSeqValue_uHolder attrList = new stringSeqValue_uHolder();
            stub.getMappedRoleAttrList( attrList );
            list = SequenceHelper.toStringArray( attrList.value, session.getServerEncodingName() );
        }catch(Exception e){
            IMANException ie = new IMANException(e);
            if( Journal.assertActive() ){
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if( Journal.assertActive() ){
            Journal.returnValue("Mapped role attributes", list);
            Journal.endMethod(); 
        }
        return list;
    }

    /**
     * The server returns names and icon ids as two separate sequences that are matched by
     * position, and this method zips them into one array of pairs.
     */
    public NameIconIdStruct[] getRoleAndIconIdList() throws IMANException {
        NameIconIdStruct[] struct = null;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentRoleType.getRoleAndIconIdList");
            Journal.endParameter();
        }
        try{
            ICCTRole stub = (ICCTRole) getStub();
            stringSeqValue_uHolder roleNames= new stringSeqValue_uHolder();
            longSeqValue_uHolder iconIds = new longSeqValue_uHolder();

            int[] intIconIds = null;
            String[] strRoleNames = null;   

            stub.getRoleAndIconIdList( roleNames, iconIds );


            strRoleNames = SequenceHelper.toStringArray( roleNames.value,
                                                         session.getServerEncodingName() ); 

            intIconIds = SequenceHelper.toIntArray( iconIds.value, 0 );
            
            int roleNamesLength = strRoleNames.length;
            // The sequences must match in length, because element i of each forms one pair. For
            // example, three names and two ids would leave the third name without an icon, so the
            // method throws instead.
            if (roleNamesLength != intIconIds.length) {
                throw new IMANException("Role names and Icon id array lengths are not the same");
            }

            // struct[i] pairs name i with icon id i. For names {"A","B"} and ids {4,7}, that gives
            // (A,4) and (B,7).
            struct = new NameIconIdStruct[roleNamesLength];
            for ( int i = 0 ; i < roleNamesLength; i++) {
                struct[i] = new NameIconIdStruct( strRoleNames[i], intIconIds[i] );
            }
        }catch(Exception e){
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("roleNameIconIdArray", struct);
            Journal.endMethod();
        }
        return struct;
    }

    /**
     * Fetches every role name in one remote call and decodes each one with the server encoding.
     */
    public String[] getRoleNames() throws IMANException {

        String roleNames[] = null;

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentRoleType.getRoleNames");
            Journal.endParameter(); 
        }
        try{
            ICCTRole stub = (ICCTRole)getStub();
            stringSeqValue_uHolder roleNamesList = new stringSeqValue_uHolder();
            stub.getRoleNames( roleNamesList );
            roleNames = SequenceHelper.toStringArray( roleNamesList.value, 
                                                     session.getServerEncodingName() );
             
        }catch(Exception e){
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        if (Journal.assertActive()) {
            Journal.returnValue("RoleNames", roleNames);
            Journal.endMethod();
        }
        return roleNames;
    }
    
    
    /**
     * Renames the role on the server, then updates the client copy.
     */
    protected void setRoleName(IMANComponentRole role,
                            String roleName) throws IMANException {

        if(Journal.assertActive()) {
            Journal.startMethod("IMANComponentRoleType.setRoleName");
            Journal.parameterIn(role);
            Journal.parameterIn(roleName);
            Journal.endParameter();
        }
        // The old name is read before the remote call so the change event can carry both the old
        // and the new value.
        String old_name = role.getProperty("role_name");
        ICCTRole stub = (ICCTRole) getStub();
        try{
            stub.setRoleName(role.getUid().getBytes(getServerEncodingName()), roleName.getBytes(getServerEncodingName()));
        }catch(Exception ex){
            IMANException ie = new IMANException(ex);
            if(Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        // The local property is written only after the server accepted the change, so a failed
        // call leaves the cached name untouched. The property is written before the event fires,
        // so listeners that read it see the new name.
        role.updateProperty("role_name", roleName);
        role.firePropertyChangeEvent("role_name", old_name, roleName);
        if(Journal.assertActive()) {
            Journal.endMethod();
        }
    }
            

    /**
     * Sets the role description on the server and mirrors it locally. Null is allowed as the
     * description.
     */
    protected void setRoleDescription(IMANComponentRole role,
                                      String description) throws IMANException {

        if(Journal.assertActive()) {
            Journal.startMethod("IMANComponentRoleType.setRoleDescription");
            Journal.parameterIn(role);
            Journal.parameterIn(description);
            Journal.endParameter();
        }
        ICCTRole stub = (ICCTRole) getStub();
        try{
            stringValue_u sValue = new stringValue_u();
            // For a null description the union is sent without string_value set, while the local
            // property is still updated to null below.
            if( description != null ){
                sValue.string_value( description.getBytes(getServerEncodingName()));
            }
            stub.setRoleDesc( role.getUid().getBytes(getServerEncodingName()), sValue );
        }catch(Exception ex){
            IMANException ie = new IMANException(ex);
            if(Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        role.updateProperty("description", description);
        // Unlike setRoleName, this event carries only the property name, with no old or new value.
        role.firePropertyChangeEvent("description");
        if(Journal.assertActive()) {
            Journal.endMethod();
        }
    }


     /**
      * Rebuilds this type's stub. It looks up the factory registered in the session under this
      * type's uid, obtains its remote stub via getFactoryStub2, asks that factory for the
      * component with this uid, and stores the result in componentTypeStub. Any failure is wrapped
      * in IMANException without a journal entry.
      */
     void reinitialize() throws IMANException {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTRole Stub");

         try{
	  ICCTRoleHolder h = new ICCTRoleHolder();
	  IMANComponentTypeFactory localFact = (IMANComponentTypeFactory)session.getComponentFactory(uid);

	  ICCTRoleFactory factory = (ICCTRoleFactory)localFact.getFactoryStub2(session.getSessionStub());
	  factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), h);
	  componentTypeStub = h.value;
         }catch(Exception ex){

             throw new IMANException( ex );
         }
         
     }



}
