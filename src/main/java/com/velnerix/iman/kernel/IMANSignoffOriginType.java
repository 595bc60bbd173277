package com.velnerix.iman.kernel;

/**
* This class contains all the possible values for a signoff's
* origin type of a workflow process. These values, which
* are defined within this class, are basically a set of
* constants which have string equivalents.
* This class is not instantiable in the usual way.
* The user simply references the appropriate
* state constants directly.
*/
public final class IMANSignoffOriginType
{
  /**
   * The constructor is private, so these five are the only instances and can be compared by
   * reference. PROFILE through ALIASLIST map to 0 to 3, and UNDEFINED maps to 9999.
   */
  public static final IMANSignoffOriginType        PROFILE = new IMANSignoffOriginType("SignoffProfile",0);
  public static final IMANSignoffOriginType     ADHOC_USER = new IMANSignoffOriginType("AdhocUser",1);
  public static final IMANSignoffOriginType  ADHOC_RESOURCEPOOL = new IMANSignoffOriginType("AdhocResourcePool",2);
  public static final IMANSignoffOriginType ALIASLIST = new IMANSignoffOriginType("AliasList",3);
  public static final IMANSignoffOriginType UNDEFINED = new IMANSignoffOriginType("undefined",9999);

  private String siotype = null;
  private int originType = -1;
  private IMANSignoffOriginType(String name,int val)
  {
    originType = val;
    siotype = name;
  }
  /**
   * toString gives the string form and getIntValue the numeric code of the same constant.
   */
  public final String toString() { return siotype; }
  
  public final int getIntValue() { return originType; }
}
