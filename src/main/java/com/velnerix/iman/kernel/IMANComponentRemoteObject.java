/*
 * Represents a remote object whose label, icon and children come from ro_ properties and the
 * ro_child_objects relation. getIconKey reads ro_object_type, and toString reads ro_object_string,
 * returning an empty string when the read fails. getChildrenCount fetches the whole related list
 * only to take its length.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * The UI Object for the Remote Object
 *
 */
public class IMANComponentRemoteObject extends IMANComponent
{
  static public String PROP_RO_OBJECT_STRING = "ro_object_string";
  static public String PROP_RO_OBJECT_TYPE = "ro_object_type";
  static public String PROP_RO_OBJECT_CLASS = "ro_object_class";
  static public String PROP_RO_OBJECT_RELATION = "ro_object_relation";
  static public String PROP_RO_OBJECT_OWNING_SITE = "ro_owning_site";
  static public String PROP_RO_OBJECT_REPLICA_STATUS = "ro_replica_status";
  static public String PROP_RO_OBJECT_MASTER_LMD = "ro_master_lmd";
  static public String PROP_RO_OBJECT_REPLICA_LMD = "ro_replica_lmd";
  static public String PROP_RO_OBJECT = "ro_object_tag";
  static public String PROP_RO_OBJECT_PARENT = "ro_parent_object_tag";
  static public String PROP_RO_OBJECT_REPLICA_CO = "ro_replica_is_remote_co";

  static public String idNameSep = null;

  public IMANComponentRemoteObject()
  {
  }

  public String getIconKey()
    throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentRemoteObject.getIconKey");
      Journal.endParameter();
    }
    String key = getProperty(PROP_RO_OBJECT_TYPE);
    if ( Journal.assertActive() )
    {
      Journal.returnValue("IconKey", key);
      Journal.endMethod();
    }
    return key;
  }

  public String toString()
  {
    String toString = "";
    try
    {
      // A failed property read is logged under the tostring,property,kernel debug key instead of
      // being thrown, so toString never propagates the IMANException.
      toString = getProperty(PROP_RO_OBJECT_STRING);
    }
    catch(IMANException err)
    {
      Debug.printStackTrace("tostring,property,kernel", err);
    }
    return toString;
  }

  public AIFComponentContext[] getChildren() throws IMANException
  {
    return getRelated("ro_child_objects");
  }

  public int getChildrenCount() throws IMANException
  {
    return (getRelated("ro_child_objects")).length;
  }

}
