package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * IMANComponentSite is a wrapper around a site component
 * and provides a Set of methods that operate on the site.
 * 
 * @see         IMANComponent
 * @see         com.velnerix.iman.kernel.IMANComponentSiteType
 */
public class IMANComponentSite extends com.velnerix.iman.kernel.IMANComponent
{

/**
 * The Site's name property name.
 */
    static public final String PROP_NAME                  =  "name";
/**
 * The integer integral site ID property
 */
     static public final String PROP_SITE_ID               = "site_id";
/**
 * The Site's network name property name.
 * 
 * @see   IMANComponentSite#getSiteInfo
 */
    static public final String PROP_NODE                   	=   "connect_string";
/**
 * The Site's ODS property name.
 * 
 * @see   IMANComponentSite#getSiteInfo
 */
    static public final String PROP_ODS                   	= "dbms";

/**
 * The Site's Integer Identifier
 */
    protected int siteID = 0;


/**
 * Constructs an empty instance of IMANComponentSite.
 */
public IMANComponentSite()
{
  // The site's name property is what appears when the component is shown as a string.
  setToStringProperty(PROP_NAME);
}

/**
 * This returns 0 until initialize has read the site_id property.
 */
public int getSiteID()       { return siteID; } 


public IMANSiteInfo getSiteInfo()
  throws IMANException
{
  if (Journal.assertActive()) 
  {
    Journal.startMethod("IMANComponentSite.getSiteInfo");
    Journal.endParameter();
  }

	// componentType must be an IMANComponentSiteType. The site type broker carries out the actual
	// server call.
	IMANSiteInfo info = ((IMANComponentSiteType)componentType).getSiteInfo(this);

  if (Journal.assertActive()) 
  {
    Journal.returnValue("siteInfo", info);
    Journal.endMethod();
  }

	return info;
}

/**
 * Sets the site's name property
 *
 * @param   name   the new site name
 *
 * @exception   IMANException   if a CORBA or unexpected exception occurs.
 */
public void setSiteName(String name)
  throws IMANException
{
  // Each setter follows the same pattern: journal the entry, delegate to the site type, then
  // journal the exit. The site type performs the server update.
  if (Journal.assertActive()) 
  {
    Journal.startMethod("IMANComponentSite.setSiteName");
    Journal.parameterIn(name);
    Journal.endParameter();
  }

  ((IMANComponentSiteType)componentType).setSiteName(this, name);

  if (Journal.assertActive()) 
  {
    Journal.endMethod();
  }
}

/**
 * Sets the site's network name property
 *
 * @param   node   the new site node name
 *
 * @exception   IMANException   if a CORBA or unexpected exception occurs.
 */
public void setSiteNode(String node)
  throws IMANException
{
  if (Journal.assertActive()) 
  {
    Journal.startMethod("IMANComponentSite.setSiteNode");
    Journal.parameterIn(node);
    Journal.endParameter();
  }

  ((IMANComponentSiteType)componentType).setSiteNode(this, node);

  if (Journal.assertActive()) 
  {
    Journal.endMethod();
  }
}

/**
 * Sets the site's ODS property
 *
 * @param   ods which indicates if this is an ODS site
 *
 * @exception   IMANException   if a CORBA or unexpected exception occurs.
 */
public void setSiteOds(boolean ods)
  throws IMANException
{
  if (Journal.assertActive()) 
  {
    Journal.startMethod("IMANComponentSite.setSiteOds");
    Journal.parameterIn(ods);
    Journal.endParameter();
  }

  ((IMANComponentSiteType)componentType).setSiteOds(this, ods);

  if (Journal.assertActive()) 
  {
    Journal.endMethod();
  }
}

/**
 * Sets the site's hub/project site status
 *
 * @param   hub (true) or project (false) status
 *
 * @exception   IMANException   if a CORBA or unexpected exception occurs.
 */
public void setSiteHub(boolean hub)
  throws IMANException
{
  // true marks a hub site and false a project site, as documented above.
  if (Journal.assertActive()) 
  {
    Journal.startMethod("IMANComponentSite.setSiteHub");
    Journal.parameterIn(hub);
    Journal.endParameter();
  }

  ((IMANComponentSiteType)componentType).setSiteHub(this, hub);

  if (Journal.assertActive()) 
  {
    Journal.endMethod();
  }
}

/**
 * Initializes the IMANComponentSite with the specified IMANComponentManager and 
 * component's uid and class name.
 * 
 * @param manager    The IMANComponentManager to attach this IMANComponentSite to.
 * @param uid        The UID of the component from within the IMAN server
 * @param class_name The string name of the class that this object represents
 * @exception  IMANException  if a CORBA or ClassCastException occured.
 */
void initialize(IMANComponentManager manager, String uid, String class_name )
  throws IMANException
{
  if (Journal.assertActive()) 
  {
    Journal.startMethod("IMANComponentSite.initialize");
    Journal.parameterIn(manager);
    Journal.parameterIn(uid);
    Journal.parameterIn(class_name);
    Journal.endParameter();
  }

  // Base initialization must run first. It attaches the manager and uid that the property lookup
  // below depends on.
  super.initialize(manager, uid, class_name);
  // The site ID is read once here. siteID does not reflect a later server-side change unless
  // initialize runs again.
  siteID = getIMANProperty(PROP_SITE_ID).getIntValue();

  if (Journal.assertActive()) 
  {
    Journal.endMethod();
  }
}

}
