/*
 * Holds the user, person, node and login date of one session. The four-argument constructor also
 * copies them into a table keyed by the POM_SESSION_* names. getProperties answers name-based
 * requests by looking up that table.
 */
package com.velnerix.iman.kernel;

import java.util.Hashtable;

public class ListUsersInfo
{
	/**
	 * Leaves hashedStrings null, so getProperties needs the four-argument constructor.
	 */
	public ListUsersInfo()
	{
	}

	public ListUsersInfo(String userName, String personName, String nodeName, String loginDate)
	{
		this.userName = userName;
		this.personName = personName;
		this.nodeName = nodeName;
		this.loginDate = loginDate;
		// Hashtable rejects null values, so a null argument makes one of these puts throw
		// NullPointerException.
		hashedStrings = new Hashtable();
		hashedStrings.put("session_user_name", this.userName);
		hashedStrings.put("session_person_name", this.personName);
		hashedStrings.put("session_node_name", this.nodeName);
		hashedStrings.put("session_login_date", this.loginDate);
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPersonName()
	{
		return personName;
	}

	public String getNodeName()
	{
		return nodeName;
	}

	public String getLoginDate()
	{
		return loginDate;
	}

	/**
	 * The result lines up with propertyNames, and any name that is not one of the four keys gives
	 * null in that slot.
	 */
	public String[] getProperties(String propertyNames[])
		throws Exception
	{
		String values[] = new String[propertyNames.length];
		for(int i = 0; i < propertyNames.length; i++)
			values[i] = (String)hashedStrings.get(propertyNames[i]);

		return values;
	}

	protected String userName;
	protected String personName;
	protected String nodeName;
	protected String loginDate;
	protected Hashtable hashedStrings = null;
	public static final String POM_SESSION_NODE_NAME = "session_node_name";
	public static final String POM_SESSION_LOGIN_DATE = "session_login_date";
	public static final String POM_SESSION_USER_NAME = "session_user_name";
	public static final String POM_SESSION_PERSON_NAME = "session_person_name";

}
