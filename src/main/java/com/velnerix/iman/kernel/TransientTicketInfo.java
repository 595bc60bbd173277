package com.velnerix.iman.kernel;

/**
 * Plain holder for a transient file ticket, with no validation. The default constructor leaves the
 * ints at 0, the delete switch false and both strings null. Fields are protected, so subclasses
 * read them directly.
 */
public class TransientTicketInfo
{
	/**************************************************************************
	* FILE ACCESS METHOD
	**/
	protected int ticketAccessMethod;

	/**************************************************************************
	* FILE TYPE
	**/
	protected int ticketFileType;

	/**
     * Serverfile mode
     */ 
	protected int ticketServerMode;

	/**************************************************************************
	* FILE DELETE SWITCH
	**/
	protected boolean ticketDeleteSW;

	/**************************************************************************
	* ABSOLUTE FILE PATH of the ticket file.
	**/
	protected String ticketAbsoluteFilePath;

	/**************************************************************************
	* TRANSIENTTICKET SERVER URL
	**/
	protected String ticketURL;


	/**************************************************************************
	* CLASS CONSTRUCTOR
	**/
	public TransientTicketInfo() 
	{

	}

	/**************************************************************************
	* CLASS CONSTRUCTOR
	**/
	public TransientTicketInfo( 
		int accessMethod, int fileType, int serverMode, boolean deleteSW, String absoluteFilePath, String ticketURL) 
	{
		this.ticketAccessMethod = accessMethod;
		this.ticketFileType = fileType;
		this.ticketServerMode = serverMode;
		this.ticketDeleteSW = deleteSW;
		this.ticketAbsoluteFilePath = absoluteFilePath;
		this.ticketURL = ticketURL;
	}

	/**************************************************************************
	* Method for setting the value for ticketFileType.
	**/
	public void setFileType(int fileType)
	{
		this.ticketFileType = fileType;
	}

	/**************************************************************************
	* Method for setting the value for ticketAccessMethod.
	**/
	public void setAccessMethod(int accessMethod)
	{
		this.ticketAccessMethod = accessMethod;
	}

	/**************************************************************************
	* Method for setting the value for ticketServerMode.
	**/
	public void setServerMode(int serverMode)
	{
		this.ticketServerMode = serverMode;
	}

	/**************************************************************************
	* Method for setting the value DeleteSW.
	**/
	public void setDeleteSW(boolean delete)
	{
		this.ticketDeleteSW = delete;
	}

	/**************************************************************************
	* Method for setting the value for ticketAbsoluteFilePath.
	**/
	public void setFilePath(String path)
	{
		this.ticketAbsoluteFilePath = path;
	}

	/**************************************************************************
	* Method for setting the value for ticketURL.
	**/
	public void setTransientServerURL(String URL)
	{
		this.ticketURL = URL;
	}

	/**************************************************************************
	* Method for getting the value for ticketFileType.
	**/
	public int getTicketFileType()
	{
		return this.ticketFileType;
	}

	/**************************************************************************
	* Method for getting the value for ticketAccessMethod.
	**/
	public int getTicketAccessMethod()
	{
		return this.ticketAccessMethod;
	}

	/**************************************************************************
	* Method for getting the value for ticketServerMode.
	**/
	public int getTicketServerMode()
	{
		return this.ticketServerMode;
	}

	/**************************************************************************
	* Method for getting the value for ticketDeleteSW.
	**/
	public boolean getTicketDeleteSW()
	{
		return this.ticketDeleteSW;
	}

	/**************************************************************************
	* Method for getting the value for ticketAbsoluteFilePath.
	**/
	public String getTicketAbsoluteFilePath()
	{
		return this.ticketAbsoluteFilePath;
	}

	/**************************************************************************
	* Method for getting the value for ticketURL.
	**/
	public String getTicketURL()
	{
		return this.ticketURL;
	}
}
