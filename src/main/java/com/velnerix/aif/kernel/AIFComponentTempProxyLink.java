/*
 * Placeholder component identified only by an application id and an object id within a session.
 * Equality and toString rest on these ids alone. The other interface methods return null, zero or
 * a fixed type name, and setCacheMode does nothing.
 */
package com.velnerix.aif.kernel;

import java.util.Hashtable;

public class AIFComponentTempProxyLink implements InterfaceAIFComponent 
{
	protected String appId = null;
	protected String objId = null;
	protected AbstractAIFSession session = null;
	
	public AIFComponentTempProxyLink(AbstractAIFSession session, String appId, String objId) 
	{
		this.appId = appId;
		this.objId = objId;
		this.session = session;
	}
	
	public AbstractAIFSession getSession()
	{
		return session;
	}
	
	public String getAppId()
	{
		return appId;
	}
	
	public String getObjId() 
	{
		return objId;
	}
	
	public String toString()
	{
		return objId;
	}

	public boolean equals(Object other)
	{
		if ( other instanceof AIFComponentTempProxyLink )
		{
			AIFComponentTempProxyLink otherLink = (AIFComponentTempProxyLink)other;
			// Both ids must match; this link's ids must be non-null for the comparison to run.
			if ( appId.equals( otherLink.getAppId() ) && objId.equals( otherLink.getObjId() ) )
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Compares against raw ids without building a second link.
	 */
	public boolean equals( String appId, String objId )
	{
		if ( this.appId.equals( appId ) && this.objId.equals( objId ) )
		{
			return true;
		}
		
		return false;
	}
	
	public Object getKey() 
	{
		return null;
	}
	
	public String getType() 
	{
		// Fixed type name shared by every link, whatever its ids.
		return "TempProxyLink";
	}
	
	public String getProperty(String property) throws Exception 
	{
		return null;
	}
	
	public String[] getProperties(String[] properties) throws Exception 
	{
		return null;
	}
	
	public Hashtable getProperties() throws Exception 
	{
		return null;
	}
	
	public void setCacheMode(int cacheMode) 
	{
	}
	
	public String getObjectString() 
	{
		return null;
	}
	
	public String getWebURL() throws Exception 
	{
		return null;
	}
	
	public AIFComponentContext[] getChildren() throws Exception 
	{
		return null;
	}
	
	public int getChildrenCount() throws Exception 
	{
		return 0;
	}
}
