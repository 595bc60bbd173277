/*
 * Represents a work context component, exposing its group and role relations and the property
 * names it carries. The getters read related components by relation name and return the first one,
 * or null when none is related. The setters add a component under the same relation name.
 * createNullValueIMANProperty builds a property with no value for a valid property name of this
 * component's type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.log.Journal;

public class IMANComponentWorkContext extends IMANComponent
{
   //work context properties
    
    public static final String PROP_NAME       =  "workcontext_name";
    /**
     * These are property names of the work context. PROP_GROUP and PROP_ROLE equal the relation
     * names that the group and role accessors use as literals.
     */
    public static final String PROP_DESC       =  "workcontext_desc";
    public static final String PROP_GROUP      =  "group";
    public static final String PROP_ROLE       =  "role";
    public static final String PROP_USER       =  "user";
    public static final String PROP_PROJECT    =  "project";
    public static final String PROP_ALLOW_SUBGROUPS   =  "allow_subgroups";
    public static final String PROP_SETTING_MODIFIABLE = "setting_modifiable";
    public static final String PROP_LOGINUSER_GM = "loginuser_groupmembers";
    
    
    /**
     * Gets the group of the work context
     * @return group IMANComponentGroup
     * @exception IMANException Exception to be thrown
     */
    public IMANComponentGroup getGroup() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentWorkContext.getGroup");
            Journal.endParameter();
        }

        // Only the first related component is used. When the relation is empty, the result stays
        // null. A related component that is not a group raises ClassCastException.
        IMANComponent[] groupArr = getRelatedComponents("group");
        IMANComponentGroup compGroup = null;
        if(groupArr.length > 0)
            compGroup = (IMANComponentGroup)groupArr[0];

        if (Journal.assertActive())
        {
            Journal.returnValue("compGroup", compGroup);
            Journal.endMethod();
        }
        return compGroup;
    }

    /**
     * Sets the group of the work context
     * @param compGroup - IMANComponentGroup
     * @exception IMANException on error
     */
    public void setGroup(IMANComponentGroup compGroup) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentWorkContext.setGroup");
            Journal.parameterIn(compGroup);
            Journal.endParameter();
        }

        // The inherited add method attaches the group under the group relation.
        add("group", compGroup);

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Gets the role of the work context
     * @return role IMANComponentRole
     * @exception IMANException Exception to be thrown
     */
    public IMANComponentRole getRole() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentWorkContext.getRole");
            Journal.endParameter();
        }

        // Like getGroup, this returns the first related role or null when there is none.
        IMANComponent[] roleArr = getRelatedComponents("role");
        IMANComponentRole compRole = null;
        if(roleArr.length > 0)
            compRole = (IMANComponentRole)roleArr[0];

        if (Journal.assertActive())
        {
            Journal.returnValue("ComponentRole", compRole);
            Journal.endMethod();
        }
        
        return compRole;
    }

    /**
     * Sets the role of the work context
     * @param compRole - IMANComponentRole
     * @exception IMANException on error
     */
    public void setRole(IMANComponentRole compRole) throws IMANException
    {
      if (Journal.assertActive())
      {
        Journal.startMethod("IMANComponentWorkContext.setRole");
        Journal.parameterIn(compRole);
        Journal.endParameter();
      }

      add("role", compRole);

      if (Journal.assertActive())
      {
        Journal.endMethod();
      }
    }

    /**
     * Returns null when the name is not a valid property of this component's type. Otherwise it
     * builds a property with an empty display string and a default value union, modifiable as the
     * descriptor allows.
     */
    public IMANProperty createNullValueIMANProperty(String propName)
            throws IMANException
    {
        IMANProperty prop = null;
        if (componentType.isValidPropertyName(propName))
        {
            IMANPropertyDescriptor descriptor =
                            componentType.getPropertyDescriptor(propName);
            try
            {
                propertyData_u u = new propertyData_u();
                // Puts the union into its default branch so that the property carries no value.
                u.__default();
                prop = new IMANProperty(getIMANComponentManager(),
                        this,
                        descriptor,
                        "",
                        u,
                        descriptor.isModifiable());
            }
            catch (Exception e)
            {
                // Any construction failure yields null, so callers test the result for null
                // instead of catching an exception.
                prop = null;
            }
        }
        return prop;
    }

}
