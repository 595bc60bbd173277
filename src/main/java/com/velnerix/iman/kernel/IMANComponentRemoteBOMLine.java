/*
 * Represents a remote BOM line whose label, icon and children come from rbl_ properties and the
 * rbl_child_objects relation instead of a local item. Most structure-editing and item operations
 * inherited from IMANComponentBOMLine do nothing here beyond printing a debug message when their
 * debug key is on. They return null, false or an empty array; substitute alone throws. window()
 * returns null, so callers that expect a BOM window for the line get none.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * The UI Object for the Remote BOMLine
 *
 */
public class IMANComponentRemoteBOMLine extends IMANComponentBOMLine
{

  /**
   * The object string name feeds toString and the object class name feeds getIconKey.
   */
  static public String PROP_RBL_OBJECT_STRING = "rbl_object_string";
  static public String PROP_RBL_OBJECT_CLASS = "rbl_object_class";
  static public String PROP_RBL_OBJECT_PARENT = "rbl_parent_object_tag";
  static public String PROP_RBL_OBJECT_TAG = "rbl_object_tag";
  static public String PROP_RBL_SYNC_STATE = "rbl_replica_status";

  static public String idNameSep = null;

  public IMANComponentRemoteBOMLine()
  {
  }

  /**
   * Each add overload returns null and sends nothing to the server, so callers must check for null
   * instead of expecting a new child line.
   */
  public IMANComponentBOMLine add(IMANComponentItem     item,
                                  IMANComponentItemRevision     revision,
                                  IMANComponent     bvr,
                                  boolean     firstLine)
              throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("Adding a new Item line under a RemoteBOMLine is not allowed");
    }
    return null;
  }


  public IMANComponentBOMLine add(IMANComponentItem    item,
                        IMANComponentItemRevision    revision,
                        IMANComponent    bvr,
                        boolean     firstLine,
                        String    name)
                  throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("Adding a new Item line under a RemoteBOMLine is not allowed");
    }
    return null;
  }

  public IMANComponentBOMLine add(IMANComponentBOMLine child, boolean r)
        throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("Adding a new Item line under a RemoteBOMLine is not allowed");
    }
    return null;
  }


  /**
   * Returns silently, so a caller cannot tell from the result that no predecessor link was made.
   */
  public void addPredecessor(IMANComponentBOMLine pred)
  throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
  }

  public void removePredecessor(IMANComponentBOMLine pred)
    throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
  }

  /**
   * Always false, so a remote line never reports itself as substitutable; the message here is
   * gated by the bomline,remoteline key.
   */
  public boolean isSubstitutable() throws IMANException
  {
    if (Debug.isOn("bomline,remoteline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
    return false;
  }

  /**
   * Unlike the other unsupported operations, this one throws, so a substitute attempt fails with
   * this message rather than continuing.
   */
  public void substitute(IMANComponentItem    item,
                         IMANComponentItemRevision    itemRev,
                         IMANComponent     bvr)
    throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
    throw new IMANException("This functionality is not supported for a RemoteBOMLine");
  }

  /**
   * pack and unpack leave the line unchanged and report nothing to the caller.
   */
  public void pack() throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
  }


  public void unpack() throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
  }


  /**
   * Returns an empty array rather than null, so callers can loop over the result without a null
   * check.
   */
  public IMANComponentBOMLine[] listAlternates() throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
    return new IMANComponentBOMLine[0];
  }

  /**
   * Callers get null for both the item and the item revision, whatever the line refers to.
   */
  public IMANComponentItem getItem() throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
    return null;
  }

  public IMANComponentItemRevision getItemRevision() throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
    return null;
  }

  public IMANComponentBOMLine getPackMaster()
              throws IMANException
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
    return null;
  }

  /**
   * Kept false so that it agrees with listAlternates, which always returns an empty array.
   */
  public boolean hasAlternates()
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
    return false;
  }

  public boolean isVariant()
  {
    if (Debug.isOn("bomline,remotebomline"))
    {
      Debug.println("This functionality is not supported for a RemoteBOMLine");
    }
    return false;
  }

  public String getIconKey()
    throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentRemoteBOMLine.getIconKey");
      Journal.endParameter();
    }
    // The icon key is the value of the remote object class property, so the icon follows the class
    // reported for the remote line.
    String key = getProperty(PROP_RBL_OBJECT_CLASS);
    System.out.println("XYZ key = " + key);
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
    // A failed property read is logged under the tostring,property,kernel key and the empty string
    // is returned, so toString never throws.
    try
    {
      toString = getProperty(PROP_RBL_OBJECT_STRING);
    }
    catch(IMANException e)
    {
      Debug.printStackTrace("tostring,property,kernel", e);
    }
    return toString;
  }

  public IMANComponentBOMWindow window() throws IMANException
  {
    return null;
  }

  public boolean hasChildren()
  {
    int count = 0;
    // Any exception from getChildrenCount leaves count at 0, so a failed lookup reads as having no
    // children.
    try
    {
      count = getChildrenCount();
    }
    catch (Exception e)
    {
    }
    if (count > 0)
    {
      return true;
    }
    return false;
  }

  public AIFComponentContext[] getChildren() throws IMANException
  {
    // getChildren and getChildrenCount both query rbl_child_objects, so counting fetches the full
    // related list just to take its length.
    return getRelated("rbl_child_objects");
  }

  public int getChildrenCount() throws IMANException
  {
    return (getRelated("rbl_child_objects")).length;
  }

}
