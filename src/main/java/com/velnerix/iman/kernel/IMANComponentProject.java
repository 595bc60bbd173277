package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
 * This class represents projects in IMAN.
 * <P>
 * @see IMANComponentProjectType
 *
 */
public class IMANComponentProject extends IMANComponent
{
    /**
     * The property name for the name of the Project.
     */
	public static final String PROP_PROJ_NAME 	= "project_name";
	/**
	 * The property name for the id of the Project
	 */
	public static final String PROP_PROJ_ID 		= "project_id";
	/**
	 * The property name for the description of the Project
	 */
	public static final String PROP_PROJ_DESC		= "project_desc";
	/**
	 * The property name for the status of the Project
	 */
	public static final String PROP_PROJ_STATUS	= "is_active";
	/**
	 * The property name to hold the set of Project Team Members of the Project
	 */
	public static final String PROP_PROJ_TEAM		= "project_team";
	/**
	 * The property name to hold the Authorization Manager tree of the Project
	 *
	 */
    public static final String PROP_PROJ_AMTREE     = "am_tree";
    /**
     * The role of Project Administrator
     */
    public static final String PROJ_PA_ROLE 		= "Project Administrator";
    /**
     * The role of Project Team Administrator
     */
    public static final String PROJ_PTA_ROLE		= "Project Team Administrator";
    /**
     * The role of Project Author
     */
    public static final String PROJ_AUTHOR_ROLE 	= "Project Author";
    /**
     * The group of Project Administration
     */
    public static final String PROJ_PA_GROUP		= "Project Administration";

	/**
	 * Constructor
	 *
	 */
	public IMANComponentProject()
	{
	    // No toString property is set, because toString below reads object_string directly.
	    super();
		setToStringProperty(null);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// toString cannot throw a checked exception, so a failed read of object_string yields an
		// empty string.
		try
		{
			return getProperty("object_string");
		}
		catch(IMANException ime)
		{
			return "";
		}
	}

	/**
	 * Assigns whatever objects are passed in to this project
	 * @param objs the Objects to be assigned to project
	 * @exception IMANException if an exception occurs
	 */
	public void assignToProject(IMANComponent[] objs)
		throws IMANException
	{
		// The work is done by the project type, so componentType must be an
		// IMANComponentProjectType or the cast throws ClassCastException.
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProject.assignToProjects");
			Journal.parameterIn(objs);
			Journal.endParameter();
		}

        ((IMANComponentProjectType) componentType).assignToProject(this, objs);

		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Removes whatever objects are passed in from this project
	 * @param objs the Objects to be removed from project
	 * @exception IMANException if an exception occurs
	 */
	public void removeFromProject(IMANComponent[] objs)
		throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProject.removeFromProjects");
			Journal.parameterIn(objs);
			Journal.endParameter();
		}

        ((IMANComponentProjectType) componentType).removeFromProject(this, objs);

		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
	}


    /**
    * Queries the project's team definition
     *
     * @return Vector which contains the project's team definition.
     * @exception IMANException if an error occurs
     */
	public Vector getTeam()
		throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProject.getTeam");
			Journal.endParameter();
		}

        // The team Vector comes straight from the type and is returned unchanged.
        Vector rval = ((IMANComponentProjectType) componentType).getTeam(this);

		if(Journal.assertActive())
		{
			Journal.returnValue("Team Definition", rval);
			Journal.endMethod();
		}
		return rval;
	}


	/**
	* Adds/removes the users to/from the team for this project
	* @param users the users to be added as team members
	* @param user the user to be modified
	* @param roles the roles that the user is assigned on this project
	* @exception IMANException if an error occurs
	*/
	public void modifyTeam(IMANComponent[] users, IMANComponentUser user, IMANComponentUser [] roles)
		throws IMANException
	{
		// All arguments pass unchanged to the project type, which applies the team change for this
		// project.
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProject.modifyTeam");
			Journal.parameterIn(users);
			Journal.parameterIn(user);
			Journal.parameterIn(roles);
			Journal.endParameter();
		}

        ((IMANComponentProjectType) componentType).modifyTeam(this, users, user, roles);

		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
	}


    /**
    * Return the owning user of this project
    *
    * @return IMANComponentUser owning user
    * @exception IMANException Error from server
    *
    */
    public IMANComponentUser getPAUser() throws IMANException
    {
        IMANComponentUser paUser = null;

        // The owner comes from the owning_user reference and is cast to IMANComponentUser. Unlike
        // the other methods here, this one is not journaled and logs only under the project debug
        // key.
        paUser = (IMANComponentUser)getIMANProperty("owning_user").getReferenceValue();

        if (Debug.isOn("project"))
        {
           Debug.println("getPAUser: "+(paUser!=null?paUser.toString():"null"));
        }
        return paUser;
    }




}
