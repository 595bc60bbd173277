package com.velnerix.iman.kernel;

/**
 * Maintains a list of Iman user Ids and the user names in the same object.
 */

public class UserList
{
	/**
	 * users and userIds are parallel: users[i] is the display name for userIds[i].
	 */
	private String[]                users;		
	private String[]                userIds;		
	
	//The kernel session object to use for making calls
	private static IMANSession      currentSession;
 	
	//The open paranthesis string
    private static final String OPEN_PAREN = "(";		
	//The close paranthesis string
    private static final String CLOSE_PAREN = ")";		

	/**
	 *	Constructor for the UserList object.
	 *
	 *	@param	session The session to use for making calls
	 */
	public UserList( IMANSession session )
	{
		// currentSession is static, so every UserList and the static getUser methods share the
		// session most recently stored.
		this.users	    = null;
		this.userIds	= null;
		
		//Also set the session.
		currentSession = session;
	}
	
	public UserList( IMANSession session, String users[], String userIds[] )
	{
		this.users	    = users;
		this.userIds	= userIds;
		
		//Also set the session.
		currentSession = session;
	}
//------------------------------------------------------------------------------------- 	

    /************************************************************************
	 *  Gets the user attribute of the UserList object
	 *
	 *  @return     User
	************************************************************************/
	public String[] getUserNames()
	{
		return users;
	}
//------------------------------------------------------------------------------------- 	

    /************************************************************************
	 *  Gets the user Id attribute of the UserList object
	 *
	 *  @return     UserId
	************************************************************************/
	public String[] getUserIds()
	{
		return userIds;
	}
//------------------------------------------------------------------------------------- 	

    /************************************************************************
	 *  Method for setting the Users of this UserList
     *
     *  @param      Users list whose user array has to be set
	************************************************************************/
	public void setUsers( String users[] )
	{
		// A null argument is ignored and the previous array kept.
		if( users != null )
			this.users = users;
	}
//------------------------------------------------------------------------------------- 	

    /************************************************************************
	 *  Method for setting the UserIDs of this UserList
     *
     *  @param      Users list whose Ids array has to be set
	************************************************************************/
	public void setUserIds( String userIds[] )
	{
		// A null argument is ignored and the previous array kept.
		if( userIds != null )
			this.userIds = userIds;
	}
//------------------------------------------------------------------------------------- 	

    /************************************************************************
     *  Method to get this list of users in the formatted manner in a 
     *  String array, that can be used to display to users.
     *
     *  @return String array of formatted users
	************************************************************************/
    public String[] getFormattedList()
    {
        String formattedList[] = null;
        //If users and user Ids are not null
        if( users != null && userIds != null )
        {
            // The count comes from userIds, so users must be at least as long. The result is null
            // if either array is null.
            int nUsers = userIds.length;
            
            //Create and populate the string array with the formatted names.
            formattedList = new String[ nUsers ];
            for( int loop = 0; loop < nUsers; loop++ )
            {
                formattedList[ loop ] = IMANComponentUser.getFormattedToString( users[ loop ], userIds[ loop ] );
            }//for( int loop = 0;..
        }//if( users != null ..
        return formattedList;
    }
//------------------------------------------------------------------------------------- 	

    /************************************************************************
     *  Returns the IMANComponentUser component associated. This method gets
     *  the component found at the index of the User and UserId arrays required.
     *
     *  @param  index The index in the list where the user you are looking for is at
     *
     *  @return IMANComponentUser at the specified index
	************************************************************************/
    public IMANComponentUser getUserComponentAtIndex( int index ) throws IMANException
    {
        IMANComponentUser user = null;
        String curUser = "User";

        //If user Ids are not null and session is not null
        if( userIds != null && currentSession != null )
        {
            int nUsers = userIds.length;

            // An index out of range, or missing ids or session, gives null rather than an
            // exception.
            if( index >= 0 && index < nUsers )
            {
                try
                {
                    IMANComponentType type = currentSession.getTypeComponent( curUser );
                    user = ((IMANComponentUserType)type).find( userIds[ index ] );
                }//try
                catch( Exception e )
                {
                    // Any lookup failure reaches the caller wrapped in IMANException.
                    throw new IMANException( e );
                }//catch( Exception e..
            }//if( index >= 0..
        }//if( userIds != null..
        return user;
    }
//------------------------------------------------------------------------------------- 	
	
	/************************************************************************
	 * Method to get the IMAN user component from the formatted string passed
	 * in. The format we are using to display users is:
	 * ---------------------------------------------------------------
	 * | Name (UserID)                                                 |
	 * ---------------------------------------------------------------
	 *
	 * @param   session Access to the current session, in case it is not present
	 * @param   formattedUser user formatted to a certain Name (ID) scheme
	 * @return  IMANComponentUser found by getting the UserID from the formatted
	 *          string and using the IMANComponentUserType.find method to find
	 *          the User component 
	 *          Returns null if the component could not be found.
	 * @throws  IMANException if one occurs
	************************************************************************/
	public static IMANComponentUser getUser( IMANSession session, String formattedUser )
	                                                                   throws IMANException
	{
		// A null session keeps the previously stored one.
		if( session != null )
			currentSession = session;
		
		return getUser( formattedUser );
	}
//------------------------------------------------------------------------------------- 	
	
	/************************************************************************
	 * Method to get the IMAN user component from the formatted string passed
	 * in. The format we are using to display users is:
	 * ---------------------------------------------------------------
	 * | Name (UserID)                                                 |
	 * ---------------------------------------------------------------
	 *
	 * @param   formattedUser user formatted to a certain Name (ID) scheme
	 * @return  IMANComponentUser found by getting the UserID from the formatted
	 *          string and using the IMANComponentUserType.find method to find
	 *          the User component 
	 *          Returns null if the component could not be found. The session
	 *          must be not null in order to call this method.
	 * @throws  IMANException if one occurs
	************************************************************************/
	public static IMANComponentUser getUser( String formattedUser ) throws IMANException
	{
		IMANComponentUser user = null;
		
		//Check to see if the formatted user or the current session is null
		if( formattedUser != null && currentSession != null )
		{
	        //Find open paranthesis
		    int openIndex = formattedUser.indexOf( OPEN_PAREN ) + OPEN_PAREN.length();
		    //Find the close paranthesis.
		    int closeIndex = formattedUser.indexOf( CLOSE_PAREN );
		    
		    try
			{
		        // If ")" comes before "(", substring throws, and the exception is wrapped in
		        // IMANException below.
		        if( openIndex >= OPEN_PAREN.length() && closeIndex != -1 )
		        {
		            // Now we have to get the user based on the UserId
		            IMANComponentUserType userType = (IMANComponentUserType)
		    		    currentSession.getTypeComponent( "User" );
		            // If the "User" type is not found, null is returned.
		            if( userType != null )
		            	user = userType.find(  
		    		    	formattedUser.substring(             
		    				    openIndex,closeIndex ).trim() );
		        }//if( openIndex != -1 && closeIndex !=..
		    }//try
			catch( Exception e )
			{
			    throw new IMANException( e );
			}//catch( Exception e..
		}//if( formattedUser != null..
		return user;
	}
//------------------------------------------------------------------------------------- 	
	
}
