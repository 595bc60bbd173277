package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;
import com.velnerix.iman.kernel.log.Journal;

/**
 * Component class for a grp_member component.
 * <P>
 * <B>extends</B>
 * <UL>
 *   <LI>IMANComponent
 * </UL>
 */
public class IMANComponentGroupMember extends IMANComponent
{
   /*----------------------------------------------------------------------*/
   /*                          CLASS METHODS AND DATA                      */
   /*----------------------------------------------------------------------*/

   public static final String PROP_GROUP = "the_group";
   public static final String PROP_USER = "the_user";
   public static final String PROP_ROLE = "the_role";
   /**
    * getUserId returns the value of this property as the member's user id.
    */
   public static final String PROP_ID = "user_name";
   public static final String PROP_PRIV = "ga";


   /*---------------------------------------------------------------------------*/
   /*                          C O N S T R U C T O R S
   /*---------------------------------------------------------------------------*/

   /**
    * Constructor.
    */
   public IMANComponentGroupMember()
   {
      super();

   }  // end constructor


   /*---------------------------------------------------------------------------*/
   /*                          I N S T A N C E   M E T H O D S
   /*---------------------------------------------------------------------------*/

   /**
    * Get the group relation.
    *
    * @return the group relation containing the group
    */
   public IMANComponentGroup getGroup()
      throws IMANException
   {
      // This literal has the same value as PROP_GROUP, so keep the two in step if the property
      // name changes.
      IMANComponent[] groupComponents =
         getRelatedComponents("the_group");

      // Only the first related component is used. An empty relation returns null rather than
      // throwing, so callers must check for null. The cast throws ClassCastException if the
      // relation holds anything other than a group.
      return (groupComponents.length > 0) ? (IMANComponentGroup) groupComponents[0] : null;

   }  // end getGroup


   /**
    * Set the group relation.
    *
    * @param group the group to assign to this relation
    */
   public void setGroup( IMANComponentGroup group )
      throws IMANException
   {
      // Enter the method
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMemberType.findByUser");
         Journal.parameterIn(group);
         Journal.endParameter();
      }

      ((IMANComponentGroupMemberType) componentType).setGroup(this, group);

      // Exit the method
      //
      if (Journal.assertActive()) Journal.endMethod();
      return;
   }  // end setGroup


   /**
    * Get the role relation.
    *
    * @return the role relation containing the role
    */
   public IMANComponentRole getRole()
      throws IMANException
   {
      IMANComponent[] roleComponents =
         getRelatedComponents("the_role");

      // An empty role relation returns null, and only the first entry is used. Any non-role entry
      // makes the cast fail.
      return (roleComponents.length > 0) ? (IMANComponentRole) roleComponents[0] : null;

   }  // end getRole


   /**
    * Set the roles relation.
    *
    * @param role the role to assign to this relation
    */
   public void setRole( IMANComponentRole role )
      throws IMANException
   {
      // Enter the method
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMemberType.findByUser");
         Journal.parameterIn(role);
         Journal.endParameter();
      }

      ((IMANComponentGroupMemberType) componentType).setRole(this, role);

      // Exit the method
      //
      if (Journal.assertActive()) Journal.endMethod();
      return;
   }  // end setRole


   /**
    * Obtain the UserName and UserId formatted as: "UserName (UserId)".
    */
   public String toString()
   {
      // Enter the method
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMember.toString");
         Journal.endParameter();
      }

      // The empty string is returned when the lookup fails, because toString cannot declare the
      // checked IMANException. The failure is only written to the journal.
      String formattedUser = "";
      try
      {
         // getUserId opens and closes its own journal entry, so it nests inside this method's
         // entry.
         formattedUser =
            IMANComponentUser.getFormattedToString(
               getProperty(PROP_USER), getUserId());
      }
      catch(IMANException e)
      {
         // Enter an exception in the journal file
         //
         if (Journal.assertActive()) Journal.printStackTrace(e, false);
      }
      
      // Exit the method
      //
      if (Journal.assertActive())
      {
         // The value is labelled with the documented "UserName (UserId)" shape. It is the empty
         // string when the lookup failed.
         Journal.returnValue("UserName (UserId)", formattedUser);
         Journal.endMethod();
      }
      return(formattedUser);

   }  // end toString


   /**
    * Obtain the user id from the group member user_name property.
    *
    * @return user id of the group member
    */
   public String getUserId()
      throws IMANException
   {
      // Enter the method
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMember.getUserId");
         Journal.endParameter();
      }

      // The id is the value of the user_name property (PROP_ID), not something read through the
      // user relation.
      String id = getProperty(PROP_ID);

      // Exit the method
      //
      if (Journal.assertActive())
      {
         Journal.returnValue("UserId", id);
         Journal.endMethod();
      }
      return (id);

   }  // end getUserId


   /**
    * Get the user relation.
    *
    * @return the user relation containing the user
    */
   public IMANComponentUser getUser()
      throws IMANException
   {
      IMANComponent[] userComponents =
         getRelatedComponents("the_user");

      // An empty user relation returns null, and only the first entry is used. Any non-user entry
      // makes the cast fail.
      return (userComponents.length > 0) ? (IMANComponentUser) userComponents[0] : null;

   }  // end getUser


   /**
    * Set the user relation.
    *
    * @param user the user for this relation
    */
   public void setUser(IMANComponentUser user)
      throws IMANException
   {
      // Enter the method
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMemberType.findByUser");
         Journal.parameterIn(user);
         Journal.endParameter();
      }

      ((IMANComponentGroupMemberType) componentType).setUser(this, user);

      // Exit the method
      //
      if (Journal.assertActive()) Journal.endMethod();
      return;
   }  // end setUser


   /**
    * Get the value of the 'priv' property.
    *
    * @return <code>true</code> if the group member has privileges in the role
    *         else <code>false</code>.
    */
   public boolean getPriv()
      throws IMANException
   {
      // This reads the logical property "ga" directly, while setPriv writes through the component
      // type.
      return getLogicalProperty(PROP_PRIV);
   }  // end getPriv 


   /**
    * Set the value of the 'priv' property.
    *
    * @param pri <code>true</code> if the group member has privileges in the role
    *            else <code>false</code>.
    */
   public void setPriv(boolean pri)
      throws IMANException
   {
      // Enter the method
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMemberType.findByUser");
         Journal.parameterIn(pri);
         Journal.endParameter();
      }

      ((IMANComponentGroupMemberType) componentType).setPriv(this, pri);

      // Exit the method
      //
      if (Journal.assertActive()) Journal.endMethod();
      return;
   }  // end setPriv 



   /**
    * Print a Debug message containing components of an
    * IMANComponentGroupMember instance.
    */
   public void dump()
   {
      try
      {
         // All output depends on the "SA,GroupMember" debug key, so when the key is off the call
         // costs only this check.
         if (Debug.isOn("SA,GroupMember"))
         {
            Debug.println("------------------------------------------------");
            Debug.println("====> Info. on  GroupMember component [" +
                          toString() + "], uid " + getUid());

            // Each relation is fetched once; an empty relation is printed as null.
            IMANComponentGroup group = getGroup();
            IMANComponentRole role = getRole();
            IMANComponentUser user = getUser();
            Debug.println("    getGroup(): uid " + (group == null ? "null" :
                          group.getUid() + ", [" + group.toString() + "]"));
            Debug.println("    getRole(): uid " + (role == null ? "null" :
                          role.getUid() + ", [" + role.toString() + "]"));
            Debug.println("    getUser(): uid " + (user == null ? "null" :
                          user.getUid() + ", [" + user.toString() + "]"));
         }
      }
      catch(IMANException e)
      {
         // This message and the stack trace below only run when an IMANException reaches here.
         // That includes failures from toString's helpers only if they propagate, which toString
         // itself never lets happen.
         if (Debug.isOn("SA,GroupMember"))
         {
            Debug.println("*** caught exception [" + e.toString() +
                          "] in SelectSignoff task definition dump();");
         }
         // This call sits outside the debug-key check above, so the trace is handed to Debug
         // whenever an IMANException is caught.
         Debug.printStackTrace(e);
      }

   }  // end dump


   /**
    * This method is a convenience method for an instance of <code>IMANComponentGroupMember</code>
    * and is delegated to <code>IMANComponentGroupMemberType</code> that manages the relation.
    * 
    * @return <code>true</code> if the instance is associated with a Release Object else
    *         <code>false</code>.
    */
   public boolean hasReleaseObject()
      throws IMANException
   {
      // Enter method.
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMemberType.findByUser");
         Journal.endParameter();
      }

      // This is delegated to the component type. componentType must be an
      // IMANComponentGroupMemberType, or the cast throws ClassCastException; the same holds for
      // every setter in this class.
      boolean status =
         ((IMANComponentGroupMemberType) componentType).hasReleaseObject(this);

      // Exit method.
      //
      if (Journal.assertActive())
      {
         Journal.returnValue("hasReleaseObject", status);
         Journal.endMethod();
      }
      return (status);

   }  // end hasReleaseObject


   /**
    * Ask <code>IMANComponentGroupMemberType</code> to return the value of a property in 
    * <g-member> table.
    *
    * @return the value of the <g-member> table property.
    */
   public boolean getMemberInactive()
      throws IMANException
   {
      // Enter the method
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMember.getMemberInactive");
         Journal.endParameter();
      }

      // The flag is obtained through the component type rather than getProperty, so no property
      // name constant applies here.
      boolean inactive =
         ((IMANComponentGroupMemberType) componentType).getMemberInactive(this);

      // Exit the method
      //
      if (Journal.assertActive())
      {
         Journal.returnValue("getMemberInactive", inactive);
         Journal.endMethod();
      }
      return (inactive);

   }  // end getMemberInactive


   /**
    * Ask <code>IMANComponentGroupMemberType</code> to set the value of a property in the
    * <g-member> table.
    *
    * @param inactive the <c>boolean</c> value to set for the <g-member> table property.
    */
   public void setMemberInactive( boolean inactive )
      throws IMANException
   {
      // Enter the method
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMember.setMemberInactive");
         Journal.parameterIn(inactive);
         Journal.endParameter();
      }

      ((IMANComponentGroupMemberType) componentType).setMemberInactive(this, inactive);

      // Exit the method
      //
      if (Journal.assertActive()) Journal.endMethod();

   }  // end setMemberInactive


   /**
    * Ask <code>IMANComponentGroupMemberType</code> to determine if the default role
    * is assigned to the group member.
    * 
    * @return <code>true</code> if the group member has the default role else
    *         <code>false</code>.
    */
   public boolean isDefaultRole()
      throws IMANException
   {
      // Enter method.
      //
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentGroupMember.isDefaultRole");
         Journal.endParameter();
      }

      // The component type decides whether the default role applies; this class only forwards the
      // request.
      boolean def =
         ((IMANComponentGroupMemberType) componentType).isDefaultRole(this);

      // Exit method.
      //
      if (Journal.assertActive()) 
      {
         Journal.returnValue("isDefaultRole", def);
         Journal.endMethod();
      }
      return (def);

   }  // end isDefaultRole


}  // end IMANComponentGroupMember class
