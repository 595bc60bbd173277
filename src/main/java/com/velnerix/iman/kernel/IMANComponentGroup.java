package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
 * The IMANComponentGroup class encasulates the properties and methods of
 *   a group object in the metadata.<p>
 *
 * @see  IMANComponentGroupType
 */

public class IMANComponentGroup extends IMANComponent
{
    
  /**
   * Property names read through getProperty; PROP_GROUP_PRIV is the one isDBA checks.
   */
  public static final String PROP_GROUP_NAME = "name";
  public static final String PROP_GROUP_DESCRIPTION = "description";
  public static final String PROP_GROUP_PRIV = "privilege";
  public static final String PROP_GROUP_VOLUME = "volume";
  public static final String PROP_GROUP_SECURITY = "security";

  /**
   * Default constructor.  Always sets the toStringProperty to "object_full_name".
   *
   */

  public IMANComponentGroup()
  {
      super();

      // Sets "object_full_name" as the toString property on every instance built through this
      // constructor.
      setToStringProperty("object_full_name");
  }

  /**
   * Gets the full name of this group.<p>
   *
   * @return  full name of group
   */

  public String getFullName() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.getFullName");
      Journal.endParameter();
    }

    // Every group operation delegates to the component type, which must be an
    // IMANComponentGroupType or the cast throws ClassCastException.
    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;
    // There is no finally, so if the delegate throws, the journal gets no return value and no
    // endMethod.
    String rc = componentGroupType.getFullName(this);

    if (Journal.assertActive())
    {
      Journal.returnValue("FullName", rc);
      Journal.endMethod();
    }
    return rc;
  }


  /**
   * Add a role to this group.<p>
   *
   * @param thisRole  the role
   */

  public void addRole(IMANComponentRole thisRole) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.addRole");
      Journal.parameterIn(thisRole);
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    // Argument order is (group, role), the reverse of addRoles below.
    componentGroupType.addRole(this, thisRole);

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }


  /**
   * Remove a role from this group.<p>
   *
   * @param thisRole  the role
   */

  public void removeRole(IMANComponentRole thisRole) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.removeRole");
      Journal.parameterIn(thisRole);
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    componentGroupType.removeRole(this, thisRole);

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }


  /**
   * Get child groups of this group.<p>
   *
   * @return  array of the child groups.
   */

  public IMANComponentGroup[] getGroups() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.getGroups");
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    IMANComponentGroup[] rc = componentGroupType.getGroups(this);

    if (Journal.assertActive())
    {
      Journal.returnValue("Groups", rc);
      Journal.endMethod();
    }
    return rc;
  }


  /**
   * Get roles of this group.<p>
   *
   * @return  array of the roles.
   */

  public IMANComponentRole[] getRoles() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.getRoles");
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    IMANComponentRole[] rc = componentGroupType.getRoles(this);

    if (Journal.assertActive())
    {
      Journal.returnValue("Roles", rc);
      Journal.endMethod();
    }
    return rc;
  }


  /**
   * Get roles and groups for this group.<p>
   *
   * @return  array of IMANComponents containing the roles and groups
   */

  public IMANComponent[] getRolesAndGroups() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.getRolesAndGroups");
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    IMANComponent[] rc = componentGroupType.getRolesAndGroups(this);

    if (Journal.assertActive())
    {
      Journal.returnValue("RolesAndGroups", rc);
      Journal.endMethod();
    }
    return rc;
  }


  /**
   * Add roles to this group.<p>
   *
   * @param roleArray  array of the roles
   */

  public void addRoles(IMANComponentRole[] roleArray) throws IMANException
  {
     if (Journal.assertActive())
     {
        Journal.startMethod("IMANComponentGroup.addRoles");
        Journal.parameterIn(roleArray);
        Journal.endParameter();
     }

     IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

     // Argument order is (array, group), unlike addRole and removeRole; keep it matched to the
     // type's signature.
     componentGroupType.addRoles(roleArray, this);

     if (Journal.assertActive())
     {
           Journal.endMethod();
 }   }


  /**
   * Remove roles from this group.<p>
   *
   * @param roleArray  array of the roles
   */

  public void removeRoles(IMANComponentRole[] roleArray) throws IMANException
  {
     if (Journal.assertActive())
     {
        Journal.startMethod("IMANComponentGroup.removeRoles");
        Journal.parameterIn(roleArray);
        Journal.endParameter();
     }

     IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

     // Same (array, group) order as addRoles.
     componentGroupType.removeRoles(roleArray, this);

     if (Journal.assertActive())
     {
        Journal.endMethod();
     }
  }

  /**
   * Remove a child group from this group.<p>
   *
   * @param group  the child group
   */

  public void removeChildGroup( IMANComponentGroup group) throws IMANException
  {


    if (Journal.assertActive())
    {
       Journal.startMethod("IMANComponentGroup.removeChildGroup");
       Journal.parameterIn(group);
       Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    // Argument order is (parent, child).
    componentGroupType.removeChildGroup(this, group);

    if (Journal.assertActive())
    {
           Journal.endMethod();
    }

  }


  /**
   * Remove child groups from this group.<p>
   *
   * @param groupArray  array of the child groups
   */

  public void removeChildGroups(IMANComponentGroup[] groupArray) throws IMANException
  {
     if (Journal.assertActive())
     {
        Journal.startMethod("IMANComponentGroup.removeChildGroups");
        Journal.parameterIn(groupArray);
        Journal.endParameter();
     }


     IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

     // Argument order is (parent, array), the reverse of addChildGroups below.
     componentGroupType.removeChildGroups(this,groupArray);

     if (Journal.assertActive())
     {
        Journal.endMethod();
     }
  }


  /**
   * Add child groups to this group.<p>
   *
   * @param gpArray  array of the child groups
   */

  public void addChildGroups(IMANComponentGroup[] gpArray) throws IMANException
  {
     if (Journal.assertActive())
     {
        Journal.startMethod("IMANComponentGroup.addChildGroups");
        Journal.parameterIn(gpArray);
        Journal.endParameter();
     }

     IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

     // Argument order is (array, parent), unlike removeChildGroups.
     componentGroupType.addChildGroups(gpArray, this);

     if (Journal.assertActive())
     {
           Journal.endMethod();
     }
  }


  /**
   * Get group info for the group.
   *
   * @return  group info
   */

  public java.util.Vector getGroupInfo() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.getGroupInfo");
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    // The Vector is returned as the component type builds it, with no change here.
    java.util.Vector rc = componentGroupType.getGroupInfo(this);

    if (Journal.assertActive())
    {
      Journal.returnValue("GroupInfo", rc);
      Journal.endMethod();
    }
    return rc;
  }

  /**
   * Set group info for the group: the name, description, and privilege.
   *
   * @param name
   * @param description
   * @param privilege
   */

  public void setGroupInfo(String name, String description, boolean privilege) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.setGroupInfo");
      Journal.parameterIn(name);
      Journal.parameterIn(description);
      Journal.parameterIn(privilege);
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    // Sets name, description and privilege in one call through the component type.
    componentGroupType.setGroupInfo(this, name, description, privilege );

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Set the group name.  Call save() after.
   *
   * @param name
   */

  public void setGroupName(String name) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.setGroupName");
      Journal.parameterIn(name);
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    // As the method comment says, the change needs a save() afterwards to persist.
    componentGroupType.setGroupName(this, name);

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Set the group description.  Call save() after.
   *
   * @param description
   */

  public void setGroupDesc(String description) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.setGroupDesc");
      Journal.parameterIn(description);
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    componentGroupType.setGroupDesc(this, description);

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Set the group privilege.  Call save() after.
   *
   * @param privilege
   */

  public void setGroupPrivilege(boolean privilege) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.setGroupPrivilege");
      Journal.parameterIn(privilege);
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    // As with the other setters, save() must follow for the change to persist.
    componentGroupType.setGroupPrivilege(this, privilege);

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Set the group default volume.  Call save() after.
   *
   * @param volume
   */

  public void setGroupDefaultVolume(String volume) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.setGroupDefaultVolume");
      Journal.parameterIn(volume);
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    componentGroupType.setGroupDefaultVolume(this, volume);

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Get the default role of a group
   *
   * @return IMANComponentRole
   */

  public IMANComponentRole getDefaultRole() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.getDefaultRole");
      Journal.endParameter();
    }

    IMANComponentGroupType componentGroupType = (IMANComponentGroupType) componentType;

    // The component type decides the default role; it is returned unchanged.
    IMANComponentRole rc = componentGroupType.getDefaultRole(this);

    if (Journal.assertActive())
    {
      Journal.returnValue("DefaultRole", rc);
      Journal.endMethod();
    }
    return rc;
  }


  /**
   * Check if this is the DBA group.
   */

  public boolean isDBA() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentGroup.isDBA");
      Journal.endParameter();
    }

    boolean rc = false;
    // Reads the privilege property as a string, not as a boolean.
    String dba = getProperty(PROP_GROUP_PRIV);
    // Only the exact string "1" counts as privileged; any other value, such as "true" or " 1",
    // gives false.
    if (dba.equals("1"))
    {
       rc = true;
    }

    if (Journal.assertActive())
    {
      Journal.returnValue("isDBA", rc);
      Journal.endMethod();
    }
    return rc;
  }

  /**
   * toString returns the value of the "object_full_name" property, or of the
   * "full_name" property if "object_full_name" is not a valid property name.
   *
   * @return the property value, or an empty string if it could not be read.
   */

	public String toString()
	{
		String property;
		// The property names are fixed here; toString does not read the property set in the
		// constructor.
		if ( isValidPropertyName( "object_full_name" ) )
		{
			property = "object_full_name";
		}
		else
		{
			// Used when "object_full_name" is not a valid property name for this component.
			property = "full_name";
		}

		// Starts as an empty string so toString never returns null.
		String result = "";
		if(property != null){
			try
			{
				result = getProperty(property);
			}
			catch (IMANException e)
			{
				// A failed read is only logged under these debug keys, and toString then returns
				// the empty string.
				Debug.printStackTrace("tostring,property,kernel",e);
			}
  	   	} else if(Debug.isOn("tostring")){
			Debug.println("WARNING: private variable [toStringProperty] not set for IMANComponent "+getUid()+", type ["+getType()+"]");
		}

		return result;
	}

}
