package com.velnerix.iman.kernel;

/**
 * Request Object Component.
 */
public class IMANComponentRequestObject extends IMANComponent
{
	
	/**
	 * Property for Sync type.
	 */
	public static String PROP_SYNC_RO_TYPE = "SyncRequest";
	
	/**
	 * Property for Publish type.
	 */
	public static String PROP_PUBLISH_RO_TYPE = "PublishRequest";

	/**
	 * Gets Temporary files for Meta Data files for each Partial.
	 * 
	 * @return Array of Partial Data. <code>RequestObjectFile</code> has java.io.File and the file type.
	 */
	public IMANComponentRequestObjectType.RequestObjectFile[] getMetaFileFiles(String importDir) throws IMANException
	{

		return ((IMANComponentRequestObjectType) componentType).getMetaFiles(this, importDir);

	}

	/**
	 * Processes this request.
	 * 
	 * @throws IMANException
	 */
	public void process() throws IMANException
	{

		((IMANComponentRequestObjectType) componentType).process(this);

	}

	/**
	 * Rejects this request.
	 */
	public void reject()
	{

		try
		{
			// The cached state_str is cleared before the event, so listeners reading it get the
			// rejected state's string.
			setIntProperty("state", IMANComponentRequestObjectType.Request_state_rejected);
			this.clearCache("state_str");
			firePropertyChangeEvent("state_str");
		}
		catch (IMANException e)
		{
			// Failures are only printed, so callers of reject get no signal that the state was not
			// changed.
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the Icon key.
	 * @returns the icon key.
	 */
	public String getIconKey() throws IMANException
	{
		// Request types other than sync and publish return a null key.
		String iconKey = null;
		int requestType = getIntProperty("request_type");
		
		if(requestType == IMANComponentRequestObjectType.Request_type_sync)
		{
			iconKey = PROP_SYNC_RO_TYPE;
		}
		else if(requestType == IMANComponentRequestObjectType.Request_type_publish)
		{
			iconKey = PROP_PUBLISH_RO_TYPE;
		}
		
		return iconKey;
	}
}
