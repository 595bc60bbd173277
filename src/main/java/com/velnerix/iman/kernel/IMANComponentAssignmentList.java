package com.velnerix.iman.kernel;

public class IMANComponentAssignmentList extends IMANComponent
{
	public static final String PROP_ASSIGNMENTLIST_NAME = "list_name";

	/**
	 * Constructor for IMANComponentAssignmentList
	 */
	public IMANComponentAssignmentList() 
	{
		super();
		// Makes toString show the list_name property, so the list displays by its name.
		super.setToStringProperty(PROP_ASSIGNMENTLIST_NAME);
	}
	
	/** 
	 * Update an agreed upon assignment list. 
	 * @param list_name name of the assignment list
	 * @param list_desc description of the list
	 * @param process_temp process template for which to associate the assignment list to
	 * @param list_content List of resource members to associate to this assignment list
	 * @param isShared whether the assignment list is shared
	 */
	public void modify(String list_name, String[] list_desc, IMANComponentTaskTemplate process_temp,
			ResourceMember[] list_content, boolean isShared) throws IMANException
	{
		// The stack trace is printed here, but the same IMANException still reaches the caller.
		try
		{
			((IMANComponentAssignmentListType)componentType).modify(this,list_name,list_desc,process_temp,list_content,isShared);
		}
		catch (IMANException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Get the detailed description of the list
	 * @return ResourceMember[]
	 */
	public ResourceMember[] getDetails() throws IMANException
	{
		try
		{
			return ((IMANComponentAssignmentListType)componentType).getDetails(this);
		}
		catch (IMANException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Returns the assignment list's configured process template
	 * @return <code>null</code> if no configured process template
	 */
	public IMANComponentTaskTemplate getProcessTemplate() throws IMANException
	{
		// Stays null when the type reports that no process template is configured.
		IMANComponentTaskTemplate template = null;
		
		try
		{
			try
			{
				template = ((IMANComponentAssignmentListType)componentType).getProcessTemplate(this);
			}
			catch (IMANException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
		catch (IMANException ex)
		{    	
			throw ex;
		}
		return template;
	}
	
	/**
	 * Get the description of the assignment list
	 * @return The description of the assignment list
	 */
	public String getDescription()
	{
		String desc = null;
		try
		{
			IMANProperty property = getIMANProperty("list_desc");
			if (property != null)
			{
				desc = null;
				String values[] = property.getStringValueArray();
				if (values != null && values.length > 0)
				{
					// Starting from an empty string keeps the first append from writing the text
					// "null". Values are joined with no separator, so {"Ab","Cd"} gives "AbCd". An
					// empty array leaves the result null.
					desc = new String();
				}
				for (int i = 0; i < values.length; i++)
					desc = new StringBuffer().append(desc).append(values[i]).toString();
			}
		}    	
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		return desc;	
	}
	
	/**
	 * Get the name of the assignment list
	 * @return The name of the assignment list
	 */
	public String getName()
	{
		// Any failure is printed and swallowed, so null means either no property or an error.
		String name = null;
		try
		{
			IMANProperty property = getIMANProperty(PROP_ASSIGNMENTLIST_NAME);
			if (property != null)
			{
				name = property.getStringValue();
			}
		}    	
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		return name;
	}
	
	/**
	 * Get if the assignment list is shared.
	 * @return True if the assignment list is shared, false if not
	 */
	public boolean isShared()
	{
		// Any failure is printed and swallowed, so false is also returned on error.
		boolean bReturn = false;
		try
		{
			IMANProperty property = getIMANProperty("shared");
			if (property != null)
			{
				bReturn = property.getLogicalValue();
			}
		}    	
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
		return bReturn;
	}
}
