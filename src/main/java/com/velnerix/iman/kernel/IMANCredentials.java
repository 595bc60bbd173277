package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFCredentials;

/** This class is used to implement a Credentials object to login to the IMAN Server.*/

public class IMANCredentials extends AIFCredentials
{
	/** Group Name field */
	private String groupName;
	/** Role Name field */
	private String roleName;
	/** SSO flag field */
	private boolean ssoFlag;
	/** Server Connection field */
	private InterfaceServerConnection serverConnection;
	
	/** Constructor for IMANCredentials calls super class' constructor,
	 * sets group Name, role Name and Sso flag for this new Credentials object.
	 * @param user 			The IMAN login user name
	 * @param password 		The IMAN login password
	 * @param serverConnection is corresponding IMAN server connection 
	 * @param groupName is the group Name
	 * @param roleName is the role Name
	 * @param ssoFlag is the sso flag value
	 */
	public IMANCredentials(String user, String password, InterfaceServerConnection serverConnection, String groupName, String roleName, boolean ssoFlag)
	{
	 	// User and password are passed to AIFCredentials; this class keeps only group, role, SSO
	 	// flag and connection.
	 	super(user, password);

		// No value is checked; nulls are stored as given.
		this.groupName = groupName;
		this.roleName = roleName;
		this.ssoFlag = ssoFlag;
		this.serverConnection = serverConnection;
	}

	/**
	 * This method returns group name
	 * @return Group name
	 */
	public String getGroupName()
	{
		return groupName;
	}
	/**
	 * This method returns role name
	 * @return Role name
	 */
	public String getRoleName()
	{
		return roleName;
	}
	/**
	 * This method returns flag for single sign on
	 * @return Flag for single sign on
	 */
	public boolean getSSOFlag()
	{
		return ssoFlag;
	}
	/**
	 * This method returns server connection
	 * @return Server connection
	 */
	public InterfaceServerConnection getServerConnection()
	{
		return serverConnection;
	}
	/**
	 * This method sets group name
	 * @param groupName
	 */
	public void setGroupName(String groupName)
	{
		// All fields stay changeable after construction through these setters.
		this.groupName = groupName;
	}
	/**
	 * This method sets role name
	 * @param roleName
	 */
	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
	}
	/**
	 * This method sets flag for single sign on
	 * @param ssoFlag
	 */
	public void setSSOFlag(boolean ssoFlag)
	{
		this.ssoFlag = ssoFlag;
	}
	/**
	 * This method sets server connection
	 * @param serverConnection
	 */
	public void setServerConnection(InterfaceServerConnection serverConnection)
	{
		this.serverConnection = serverConnection;
	}
}
