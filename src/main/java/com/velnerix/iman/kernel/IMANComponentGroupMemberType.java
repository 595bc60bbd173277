package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupMember;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupMemberFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupMemberHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Client-side type for GroupMember components. Each method forwards to the ICCTGroupMember stub,
 * sending UIDs and names as bytes in the server encoding, and wraps any failure of that call in an
 * IMANException.
 */
public class IMANComponentGroupMemberType extends IMANComponentType
{
    public static String TYPE_NAME = "GroupMember"; //$NON-NLS-1$

     /**
     * Create a group member object
     *
     * @param aUser the user corresponding to the new groupmember
     * @param aGroup the group corresponding to the new group member
     * @param aRole the role corresponding to the new group member
     * @param aPriv if the member has administrative privileges
     * @return The created group member.
     *
     * @exception IMANException if a TC error occurred
     */
    public IMANComponentGroupMember create
       (IMANComponentUser aUser, IMANComponentGroup aGroup,
	IMANComponentRole aRole, boolean aPriv)
       throws IMANException
    {
	IMANComponentGroupMember gr = null;
	// Journal calls are guarded so that argument logging costs nothing while the journal is off.
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.create");   //$NON-NLS-1$
	    Journal.parameterIn (aUser);
	    Journal.parameterIn (aGroup);
	    Journal.parameterIn (aRole);
	    Journal.parameterIn (aPriv);
	    Journal.endParameter ();
	}

	byteSeq_tHolder uidOut = null;
	byteSeq_tHolder typeOut = null;

	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub ();
	uidOut = new byteSeq_tHolder ();
	typeOut = new byteSeq_tHolder (); 
	
	// These argument checks sit outside the try, so they surface as IllegalArgumentException
	// rather than being wrapped in IMANException. The stub and holders above are already obtained
	// but not used yet.
	if( aUser == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullUserParameter") );
	}

	if( aGroup == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter") );
	}

        // When aRole is null the union is sent without a value set, so a member can be created
        // with no role instead of the call failing.
        uidValue_u aRoleUID_u = new uidValue_u();
	try
	{
	    if (aRole != null )
		aRoleUID_u.uid_value(   aRole.getUid().getBytes(this.getServerEncodingName() ));
	    icctGroupMember.create( aGroup.getUid().getBytes( this.getServerEncodingName() ), 
				    aUser.getUid().getBytes(  this.getServerEncodingName() ),
				    aRoleUID_u, aPriv, uidOut, typeOut);
	}
	catch( Exception e ) {
	    // Any exception from encoding or the remote call is wrapped. It is logged to the journal
	    // first when the journal is active.
	    IMANException ie = new IMANException(e); 
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}

	IMANComponentManager comp_mgr = getIMANComponentManager();

	// The new component is resolved from the uid and type that the create call filled into the
	// holders. The cast assumes that type is a group member.
	gr =  (IMANComponentGroupMember)comp_mgr.getIMANComponent( uidOut, typeOut );
	// The create event fires first. The role is notified only when one was given, because with a
	// null role there is no object to notify.
	gr.fireComponentCreateEvent();
	if (aRole != null)
	    aRole.fireComponentChangeEvent();
	if (Journal.assertActive()) {
	    Journal.returnValue ("createdGroupMember", gr);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return gr;
    }


    /**
     * Finds all groupmember objects for a given user  and group
     *
     * @param aUser the user for which groupmembers are searched for.
     * @param aGroup the group for which the user may be in
     * @return  The found group members
     *
     * @exception IMANException if a TC error occurred
     */
    public IMANComponentGroupMember[] find
	(IMANComponentUser aUser, IMANComponentGroup aGroup)
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.find");   //$NON-NLS-1$
	    Journal.parameterIn (aUser);
	    Journal.parameterIn (aGroup);
	    Journal.endParameter ();
	}
	// Passing null for the role leaves the search unfiltered by role.
	IMANComponentGroupMember[] gr = getGroupMembers( aUser, aGroup, null );	
	if (Journal.assertActive()) {
	    Journal.returnValue ("foundGrpMembers", gr);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return gr;
    }

    /**
     * Finds all groupmember objects for a given role and a group
     *
     * @param aRole role for which groupmembers are searched for.
     * @param aGroup the group for which the user may be in.
     * @return  the found group members
     *
     * @exception IMANException if a TC error occurred
     */
    public IMANComponentGroupMember[] findByRole
	(IMANComponentRole aRole, IMANComponentGroup aGroup)
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.findByRole");   //$NON-NLS-1$
	    Journal.parameterIn (aRole);
	    Journal.parameterIn (aGroup);
	    Journal.endParameter ();
	}
	// Passing null for the user leaves the search unfiltered by user.
	IMANComponentGroupMember[] gr = getGroupMembers( null, aGroup, aRole );	
	if (Journal.assertActive()) {
	    Journal.returnValue ("foundGrpMembers", gr);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return gr;
    }


    /**
     * Finds all groupmember objects for a given group
     *
     * @param aGroup the group for which the groupmembers are searched for.
     * @return  The found group members
     *
     * @exception IMANException if a TC error occurred
     */
    public IMANComponentGroupMember[] findByGroup( IMANComponentGroup aGroup)
	                                           throws IMANException {

	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.findByGroup");   //$NON-NLS-1$
	    Journal.parameterIn (aGroup);
	    Journal.endParameter ();
	}
	// With only the group set, every member of that group is returned.
	IMANComponentGroupMember[] gr = getGroupMembers( null, aGroup, null );	
	if (Journal.assertActive()) {
	    Journal.returnValue ("foundGrpMembers", gr);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return gr;
    }


    /**
     * Finds all groupmember objects for a given user
     *
     * @param aUser the user for which the groupmembers are searched for.
     * @return  The found group members
     *
     * @exception IMANException if a TC error occurred
     */
    public IMANComponentGroupMember[] findByUser( IMANComponentUser aUser)
	                                         throws IMANException {

	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.findByUser");   //$NON-NLS-1$
	    Journal.parameterIn (aUser);
	    Journal.endParameter ();
	}
	// With only the user set, the user's memberships in every group are returned.
	IMANComponentGroupMember[] gr = getGroupMembers( aUser, null, null );	
	if (Journal.assertActive()) {
	    Journal.returnValue ("foundGrpMembers", gr);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return gr;
    }


    /**
     * Gets groupmembers for a given combination of user, group and role objects 
     * Any of the three may be null
     *
     * @param aUser the users corresponding to the returned groupmembers
     * @param aGroup the groups corresponding to the returned group members
     * @param aRole the roles corresponding to the returned group members
     * @return  The found group members
     *
     * @exception IMANException if a TC error occurred
     */
    public IMANComponentGroupMember[] getGroupMembers
        ( IMANComponentUser aUser,  IMANComponentGroup aGroup,
	  IMANComponentRole  aRole)
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.getGroupMembers");   //$NON-NLS-1$
	    Journal.parameterIn (aUser);
	    Journal.parameterIn (aGroup);
	    Journal.parameterIn (aRole);
	    Journal.endParameter ();
	}

        IMANComponentGroupMember[] gr = null;
        ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();

	uidSeqValue_uHolder uids     = new uidSeqValue_uHolder();
	uidSeqValue_uHolder types = new uidSeqValue_uHolder();
	uidValue_u aUserUID_u  =  new uidValue_u();
	uidValue_u aGroupUID_u =  new uidValue_u();
	uidValue_u aRoleUID_u  =  new uidValue_u();

       
	try
	{

	    // Each criterion that is null is left as an unset union, so any combination of the three
	    // filters can be used.
	    if (aUser != null )  
                aUserUID_u.uid_value( aUser.getUid().getBytes( this.getServerEncodingName() ));

	    if (aGroup != null )
		aGroupUID_u.uid_value( aGroup.getUid().getBytes( this.getServerEncodingName() ));

	    if (aRole != null )
		aRoleUID_u.uid_value(   aRole.getUid().getBytes( this.getServerEncodingName() ));

	    icctGroupMember.getGroupMembers( aUserUID_u,  aGroupUID_u,  aRoleUID_u,
		                             uids, types);      
	}
	catch( Exception e )
	{
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}
  
	IMANComponent comp = null;
	// componentArray pairs each uid with the type at the same position. Every result is cast to a
	// group member, so a component of any other type would fail the cast. An empty reply gives a
	// zero-length array, never null.
	IMANComponent[] comps = componentArray(uids, types);
	gr = new IMANComponentGroupMember[comps.length];
	
	for (int i = 0; i < comps.length; i++)
	{
	    comp = comps[i];
	    gr[i] = (IMANComponentGroupMember)comp;
	}
	
	if (Journal.assertActive()) {
	    Journal.returnValue ("groupmembers", gr);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return gr;
    }
    
    /**
     * Fetches the list of nameIconIdStructs for the given group and role.
     * Either name or both can be passed as null
     *
     * @param aGroupName the group for which group members need to be returned
     * @param aRoleName the role for which group members need to be returned
     * @return The array of nameIconIdStructs
     *
     * @exception IMANException
     */
    public NameIconIdStruct[] getGroupMemberAndIconIdList
                              (String aGroupName, String aRoleName) throws IMANException {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.getGroupMemberAndIconIdList");   //$NON-NLS-1$
	    Journal.parameterIn (aGroupName);
	    Journal.parameterIn (aRoleName);
	    Journal.endParameter ();
	}
	
	// This stays null unless the whole try succeeds. On failure the method exits by throwing, so
	// null is never returned from a failed call.
	NameIconIdStruct[] aNameIconIdStruct = null;
	String[] userIds                  = null;
	String[] userRoleNames            = null;
	int[] iconIds = null;
	try {	    
	    ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();
	    stringValue_u aGroupNameValue_u = new stringValue_u();
	    stringValue_u aRoleValue_u      = new stringValue_u();
	    stringSeqValue_uHolder aGroupMemberList = new stringSeqValue_uHolder();
	    stringSeqValue_uHolder aRoleNameList    = new stringSeqValue_uHolder();
	    longSeqValue_uHolder aLongHolder        = new longSeqValue_uHolder();
	    
	    // A null group or role name leaves its union unset, so either filter or both can be
	    // omitted.
	    if( aGroupName != null ) {
		aGroupNameValue_u.string_value( aGroupName.getBytes( this.getServerEncodingName() ));
	    }

	    if( aRoleName != null ) {
		aRoleValue_u.string_value( aRoleName.getBytes( this.getServerEncodingName() ));
	    }
	    
	    icctGroupMember.getGroupMemberAndIconIdList(aGroupNameValue_u, aRoleValue_u, aGroupMemberList, aRoleNameList, aLongHolder );
	    
	    // Replies are decoded with the session's server encoding, the same one used for encoding
	    // the arguments.
	    String sessionEnc = session.getServerEncodingName();
	    userIds       = SequenceHelper.toStringArray( aGroupMemberList.value, sessionEnc );
	    userRoleNames = SequenceHelper.toStringArray( aRoleNameList.value, sessionEnc );
	    iconIds = SequenceHelper.toIntArray( aLongHolder.value, 0 );
	    // The three lists are parallel, one entry per member, so they must have equal lengths
	    // before indexing by i. This exception is thrown inside the try, so the catch below wraps
	    // it in a second IMANException.
	    if( userIds.length != userRoleNames.length || 
		userRoleNames.length != iconIds.length)
		throw new IMANException("Groupmember names and Icon id array lengths are not the same");
	    aNameIconIdStruct =  new NameIconIdStruct[userIds.length];
	    
	    // Entry i pairs the formatted text of userIds[i] and userRoleNames[i] with iconIds[i].
	    // With three members, each array holds three elements and the result has three structs.
	    for( int i = 0; i < userIds.length; i++ )
	        aNameIconIdStruct[i] = new NameIconIdStruct( IMANComponentUser.getFormattedToString( userIds[i],
												 userRoleNames[i] ), 
							     iconIds[i]);
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}

	if (Journal.assertActive()) {
	    Journal.endMethod ();
	}

	return aNameIconIdStruct;
    }

    /**
     * Fetches the list of all GroupMember User Names.
     *
     * @param aGroupName the group for which member names(s) need to be returned
     * @param aRoleName the role for which member names(s) need to be returned
     * @return The array of UserList
     *
     * @exception IMANException
     */
    public UserList getGroupMemberNames( String aGroupName, String aRoleName )
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.getGroupMemberNames");   //$NON-NLS-1$
	    Journal.parameterIn (aGroupName);
	    Journal.parameterIn (aRoleName);
	    Journal.endParameter ();
	}
	
	UserList aUserList   = null;
	String[] userIds     = null;
	String[] roleNames   = null;

	try {	    

	    ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub ();
	    stringValue_u aGroupNameValue_u = new stringValue_u();
	    stringValue_u aRoleValue_u      = new stringValue_u();
	    stringSeqValue_uHolder aGroupMemberList = new stringSeqValue_uHolder();
	    stringSeqValue_uHolder aRoleNameList    = new stringSeqValue_uHolder();

	    if( aGroupName != null ) 
		aGroupNameValue_u.string_value( aGroupName.getBytes( this.getServerEncodingName() ));

	    if( aRoleName != null )
		aRoleValue_u.string_value( aRoleName.getBytes( this.getServerEncodingName() ));
	       
	    icctGroupMember.getGroupMemberNames(aGroupNameValue_u, aRoleValue_u, 
		aGroupMemberList, aRoleNameList );

	    userIds   = SequenceHelper.toStringArray( aGroupMemberList.value, session.getServerEncodingName() );
	    roleNames = SequenceHelper.toStringArray( aRoleNameList.value, session.getServerEncodingName() );

	    // Unlike getGroupMemberAndIconIdList, the two parallel arrays are not checked for equal
	    // length before UserList receives them.
	    aUserList =  new UserList( (IMANSession) this.getSession(), userIds, roleNames );
	}
	catch( Exception e )
	{
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}

	if (Journal.assertActive()) {
	    Journal.endMethod ();
	}
	return aUserList;
    }
    



    /**
     * Sets the group of the given group member object
     *
     * @param aGrMember the group member object
     * @param aGroup the new group
     *
     * @exception IMANException if a TC error occurred
     */
    public void setGroup
	( IMANComponentGroupMember aGrMember, IMANComponentGroup aGroup)
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.setGroup");   //$NON-NLS-1$
	    Journal.parameterIn (aGrMember);
	    Journal.parameterIn (aGroup);
	    Journal.endParameter ();
	}
	
	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  

	if( aGroup == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter") );
	}  	
	if( aGrMember == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupMemberParameter") );
	}  	

	try {
	    icctGroupMember.setGroup( aGrMember.getUid().getBytes( this.getServerEncodingName() ), 
				      aGroup.getUid().getBytes( this.getServerEncodingName() ));
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}
	
	IMANComponentManager comp_mgr = getIMANComponentManager();

	// Only the group passed in is notified. Listeners on any group the member belonged to before
	// receive no event from this method.
	comp_mgr.fireAIFComponentChangeEvent(aGroup);
	
	if (Journal.assertActive()) {
	    Journal.endMethod ();
	}

    } 
    
    /**
     * Sets the role of the given group member object
     *
     * @param aGrMember the group member object
     * @param aRole the new role
     *
     * @exception IMANException if a TC error occurred
     */
    public void setRole
	( IMANComponentGroupMember aGrMember, IMANComponentRole aRole)
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.setRole");   //$NON-NLS-1$
	    Journal.parameterIn (aGrMember);
	    Journal.parameterIn (aRole);
	    Journal.endParameter ();
	}
	
	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  

	if( aGrMember == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupMemberParameter") );
	}  
	uidValue_u aRoleUID_u = new uidValue_u();

	try {
	    if (aRole != null)
		aRoleUID_u.uid_value( aRole.getUid().getBytes(this.getServerEncodingName() ));
	    icctGroupMember.setRole( aGrMember.getUid().getBytes( this.getServerEncodingName() ), aRoleUID_u);
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}
	
	IMANComponentManager comp_mgr = getIMANComponentManager();

	// The event goes to the role passed in, which is the new role, not the member's previous one.
	comp_mgr.fireAIFComponentChangeEvent(aRole);
	
	if (Journal.assertActive()) {
	    Journal.endMethod ();
	}

    } 

    /**
     * Sets the user of the given group member object
     *
     * @param aGrMember the group member object
     * @param aUser the new user
     *
     * @exception IMANException if a TC error occurred
     */
    public void setUser
	( IMANComponentGroupMember aGrMember, IMANComponentUser aUser)
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.setUser");   //$NON-NLS-1$
	    Journal.parameterIn (aGrMember);
	    Journal.parameterIn (aUser);
	    Journal.endParameter ();
	}
	
	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  

	if( aGrMember == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupMemberParameter") );
	}  
	
	if( aUser == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullUserParameter") );
	}  	

	try {
	    icctGroupMember.setUser( aGrMember.getUid().getBytes( this.getServerEncodingName() ), aUser.getUid().getBytes( this.getServerEncodingName() ));
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}
	
	IMANComponentManager comp_mgr = getIMANComponentManager();

	// Listeners on the new user are notified. The group member component itself fires no event
	// here.
	comp_mgr.fireAIFComponentChangeEvent(aUser);
	
	if (Journal.assertActive()) {
	    Journal.endMethod ();
	}

    } 

    /**
     * Sets the privileges of the given group member object
     *
     * @param aGrMember the group member object
     * @param grantedPriv the new privileges
     *
     * @exception IMANException if a TC error occurred
     */
    public void setPriv
	( IMANComponentGroupMember aGrMember, boolean grantedPriv )
	throws IMANException
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.setPriv");   //$NON-NLS-1$
	    Journal.parameterIn (aGrMember);
	    Journal.parameterIn (grantedPriv);
	    Journal.endParameter ();
	}
	
	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  
	if( aGrMember == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupMemberParameter") );
	}  
	
	// Nothing after this try runs if the server call fails, so the cached "ga" value and its
	// listeners change only after the server has accepted the new privilege.
	try{
	    icctGroupMember.setPrivilege( aGrMember.getUid().getBytes( this.getServerEncodingName() ), grantedPriv );
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}
	

           // update the property to the new value
        aGrMember.updateProperty( "ga", String.valueOf(grantedPriv) );

         // let all listeners know about the property change.
        aGrMember.firePropertyChangeEvent( "ga" );
	
	if (Journal.assertActive()) {
	    Journal.endMethod ();
	}

    } 

    /**
     * Checks if the given component has a release object
     *
     * @param aGrMember The component to check
     * @return true if component has release object
     *
     * @exception IMANException if a TC error occurred
     */
    public boolean hasReleaseObject (IMANComponentGroupMember aGrMember) throws IMANException {

	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.hasReleaseObject");   //$NON-NLS-1$
	    Journal.parameterIn (aGrMember);
	    Journal.endParameter ();
	}
	
	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  
	if( aGrMember == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupMemberParameter") );
	}
	BooleanHolder aBoolean = new BooleanHolder();
        
	try{
	    // The stub writes its answer into aBoolean, and the value is read only after the call
	    // returns without an exception.
	    icctGroupMember.hasReleaseObject( aGrMember.getUid().getBytes( this.getServerEncodingName() ), aBoolean );
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}

	if (Journal.assertActive()) {
	    Journal.returnValue("hasReleaseObject", aBoolean.value);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return aBoolean.value;
    }    


    /**
     * Checks if the given component is inactive
     *
     * @param aGrMember The component to check
     * @return <code>true</code> if the group member is inactive 
     *
     * @exception IMANException if a TC error occurred
     */
    public boolean getMemberInactive (IMANComponentGroupMember aGrMember) throws IMANException {

	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.getMemberInactive");   //$NON-NLS-1$
	    Journal.parameterIn (aGrMember);
	    Journal.endParameter ();
	}
	
	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  
	if( aGrMember == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupMemberParameter") );
	}
	BooleanHolder aBoolean = new BooleanHolder();
        
	try{
	    // The flag returned by askMemberStatus is reported as "inactive". true means the member is
	    // inactive.
	    icctGroupMember.askMemberStatus( aGrMember.getUid().getBytes( this.getServerEncodingName() ), aBoolean );
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}

	if (Journal.assertActive()) {
	    Journal.returnValue("isInactive", aBoolean.value);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return aBoolean.value;
    } 
    /**
     * set the inactive flag of a member
     * 
     * @param aGrMember The group member to change
     * @param bval the value of the inactive flag
     *
     * @exception IMANException if a TC error occurred
     */
    public void setMemberInactive(IMANComponentGroupMember aGrMember, 
				  boolean bval) throws IMANException {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.setMemberInactive");   //$NON-NLS-1$
	    Journal.parameterIn (aGrMember);
	    Journal.parameterIn (bval);
	    Journal.endParameter ();
	}
	
	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  
	if( aGrMember == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupMemberParameter") );
	}
        
	try{
	    icctGroupMember.setMemberStatus(aGrMember.getUid().getBytes( this.getServerEncodingName() ),
					    bval);
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}

	
	// Only the server state changes here. No cached property is updated and no event is fired,
	// unlike in setPriv.
	if (Journal.assertActive()) {
	    Journal.endMethod ();
	}
	return;
    }

    /**
     * Checks if the given component is the default role
     *
     * @param aGrMember The group-member to check
     * @return <code>true</code> if the group member is the default role
     *
     * @exception IMANException if a TC error occurred
     */
    public boolean isDefaultRole (IMANComponentGroupMember aGrMember) throws IMANException {

	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.isDefaultRole");   //$NON-NLS-1$
	    Journal.parameterIn (aGrMember);
	    Journal.endParameter ();
	}
	
	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  
	if( aGrMember == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupMemberParameter") );
	}
	BooleanHolder aBoolean = new BooleanHolder();
        
	try{
	    // The answer comes back through the holder and is returned unchanged.
	    icctGroupMember.isDefaultRole( aGrMember.getUid().getBytes( this.getServerEncodingName() ), aBoolean );
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}

	if (Journal.assertActive()) {
	    Journal.returnValue("isDefaultRole", aBoolean.value);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return aBoolean.value;
    } 

    /**
     * Sets default role for a user in a given group
     *
     * @param aUser the user
     * @param aGroup the user's group
     * @param aRole the user's defaul role  
     *
     * @exception IMANException if a TC error occurred
     */
    public void setDefaultRole( IMANComponentUser aUser, IMANComponentGroup aGroup, IMANComponentRole aRole )
	throws IMANException 
    {
	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.setDefaultRole");   //$NON-NLS-1$
	    Journal.parameterIn (aUser);
	    Journal.parameterIn (aGroup);
	    Journal.parameterIn (aRole);
	    Journal.endParameter ();
	}

	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub();  
	
	if( aUser == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullUserParameter") );
	}  	
	
	if( aGroup == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter") );
	}  	

	try{
	    // A null role is sent as an unset union rather than being rejected, unlike a null user or
	    // group.
	    uidValue_u aRoleUID_u = new uidValue_u();
	    if (aRole != null)
		aRoleUID_u.uid_value( aRole.getUid().getBytes( this.getServerEncodingName() )  );

	    // The user and group are both required. The role may be absent, as shown above.
	    icctGroupMember.setDefaultRole(aUser.getUid().getBytes( this.getServerEncodingName() ),
					   aGroup.getUid().getBytes( this.getServerEncodingName() ), aRoleUID_u);
	}catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}
	if (Journal.assertActive()) {
	    Journal.endMethod ();
	}
    }	
    

    /**
     * Returns the default role for a user in a given group
     *
     * @param aUser the user
     * @param aGroup the user's group
     */
    public IMANComponentRole askDefaultRole(IMANComponentUser aUser, IMANComponentGroup aGroup)
	throws IMANException
    {
	IMANComponentRole aRole = null;

	if (Journal.assertActive()) {
	    Journal.startMethod ("IMANComponentGroupMemberType.askDefaultRole");   //$NON-NLS-1$
	    Journal.parameterIn (aUser);
	    Journal.parameterIn (aGroup);
	    Journal.endParameter ();
	}

	if( aUser == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullUserParameter") );
	}  
	
	if( aGroup == null )  {
	    throw new IllegalArgumentException(session.getRegistry().getString("nullGroupParameter") );
	}  
	

	ICCTGroupMember icctGroupMember = (ICCTGroupMember)getStub ();
	byteSeq_tHolder uidOut = new byteSeq_tHolder ();
	byteSeq_tHolder typeOut = new byteSeq_tHolder (); 

	try
	{
	    icctGroupMember.askDefaultRole( aUser.getUid().getBytes( this.getServerEncodingName() ),
                                            aGroup.getUid().getBytes( this.getServerEncodingName() ), uidOut, typeOut);
	}
	catch( Exception e ) {
	    IMANException ie = new IMANException(e);
	    if (Journal.assertActive())
		Journal.printStackTrace (ie);
	    throw ie;
	}
	IMANComponentManager comp_mgr = getIMANComponentManager();
	// The role is resolved from the uid and type holders filled by the server, and the cast
	// assumes a role component came back.
	aRole = (IMANComponentRole)comp_mgr.getIMANComponent( uidOut, typeOut);

	if (Journal.assertActive()) {
	    Journal.returnValue ("askDefaultRole", aRole);   //$NON-NLS-1$
	    Journal.endMethod ();
	}
	return aRole;
    }	


    /**
     * This method will reinitialize the stub corresponding
     * to this component type.
     */
    void reinitialize() throws IMANException {

	
	// Rebuilds the stub for this type, for example after the session has been suspended. Any
	// failure is wrapped in an IMANException without a journal entry.
	if (Debug.isOn("session_suspension")) {          //$NON-NLS-1$
	    Debug.println("Reinitializing ICCTGroupMember Stub");     //$NON-NLS-1$   
	}
	
	try
	{
	    ICCTGroupMemberFactory groupmemberStubFactory = null;

	    // The factory is looked up by this type's uid and then bound to the current session stub,
	    // so the new stub belongs to the live session.
	    IMANComponentTypeFactory typeFactory =
		(IMANComponentTypeFactory)session.getComponentFactory(uid);

	    groupmemberStubFactory =
		(ICCTGroupMemberFactory) typeFactory.getFactoryStub2 (session.getSessionStub ());

	    ICCTGroupMemberHolder groupmemberHolder = new ICCTGroupMemberHolder();
	    // The uid is encoded with the session's server encoding before it is handed to the
	    // factory.
	    groupmemberStubFactory.getComponent(uid.getBytes( this.getIMANSession().getServerEncodingName()), groupmemberHolder);

	    // The field is replaced only after getComponent succeeds. If any step fails, the previous
	    // stub stays in place.
	    componentTypeStub = groupmemberHolder.value;	    

	}
	catch (Exception ex) { 
	    throw new IMANException(ex); 
	}

    }
}
