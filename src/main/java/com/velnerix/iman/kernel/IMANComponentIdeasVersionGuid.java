/*
 * Lazily reads the version and item GUID string properties and caches each in its field; if a read
 * gives null, it is fetched again on the next call.
 */
package com.velnerix.iman.kernel;

/**
 * Represents IDEAS version and item GUID data.
 */
public class IMANComponentIdeasVersionGuid extends IMANComponent
{
	private String versionGuid, itemGuid;

	public String getVersionGuid() throws IMANException
	{
		if( versionGuid == null )
		{
			versionGuid = getStringProperty( "version_guid" );
		}
		
		return versionGuid;
	}
	
	public String getItemGuid() throws IMANException
	{
		if( itemGuid == null )
		{
			itemGuid = getStringProperty( "item_guid" );
		}
		
		return itemGuid;
	}
	
}
