/*
 * Holds a multi-site definition as a name and a numeric site id, both fixed at construction;
 * toString returns the name, which may be null.
 */
package com.velnerix.iman.kernel;

/**
* This class represents a Teamcenter Engineering multi-site definition.
*/
public class IMANSiteInfo
{
  private String name   =   null;
  private int siteID    =   0;

  public IMANSiteInfo(String name, int siteID)
  {
    this.name = name;
    this.siteID = siteID;
  }

  public String getSiteName()
  {
    return name;
  }

  public int getSiteID()
  {
    return siteID;
  }

  public String toString() 
  { 
    return name; 
  }
}
