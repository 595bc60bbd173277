/*
 * Client-side operations on sites. Each public method records its entry in the journal when
 * journaling is active, calls the matching operation on the site stub from getStub(), and wraps
 * any failure in IMANException. On success it either turns the returned uid and key holders into
 * local IMANComponentSite objects through the component manager, or updates the cached properties
 * of the given site. Strings go to the server as byte sequences in the server encoding. The
 * setters change the server first and only then update and announce the local property, so a
 * server failure leaves the cached object unchanged.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSite;
import com.velnerix.iman.kernel.icctstubs.ICCTSiteFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSiteHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Vector;

public class IMANComponentSiteType extends IMANComponentType
{


  /**
   *
   *  ODS Interface
   *
   */

  public IMANComponentSite create(String name,
				  int id,
				  String connectString,
				  boolean markAsObjectDirectoryServer,
				  boolean markAsHub) throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.create");
        Journal.parameterIn(name);
        Journal.parameterIn(id, true);
        Journal.parameterIn(connectString);
        Journal.parameterIn(markAsObjectDirectoryServer);
        Journal.parameterIn(markAsHub);
        Journal.endParameter();
      }

      Object o = null;

      // Both holders are empty out parameters that the server create call fills; the pair then
      // identifies the new site to the component manager.
      byteSeq_tHolder uid = new byteSeq_tHolder();  // the site uid
      byteSeq_tHolder uidKey = new byteSeq_tHolder(); // its key
      stringValue_u connectStringValue_u; // wrap connect string in a union

      ICCTSite siteStub = (ICCTSite)getStub();
      // The union is always created; a null connectString leaves its string_value unset, so the
      // server receives an unset union rather than an encoded string.
      connectStringValue_u = new stringValue_u();

      try {
	if (connectString != null) {
	  // Encoding failures, such as an unknown server encoding name, are reported before any server
	  // call, so nothing is created in that case.
	  connectStringValue_u.string_value(connectString.getBytes(getServerEncodingName()));
	}
      } catch (Exception e) {
	throw new IMANException(e);
      }

      // The server record must exist before the local object is built, because the component
      // manager needs the uid and key the server hands back.
      try {
				// Need to specify name, id, connectString, markAsODS, markAsHub
	siteStub.create(name.getBytes(getServerEncodingName()),
		   id,
		   connectStringValue_u,
		   markAsObjectDirectoryServer,
		   markAsHub,
		   uid,
		   uidKey);
      } catch (Exception e) {
	// The wrapped exception is journaled only when journaling is active and is always rethrown, so
	// the caller never gets a partly created site.
	IMANException ex = new IMANException(e);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ex);
	}
	throw ex;
      }

			//create the site's representation in the object hierarchy
      IMANComponentSite createdSite;
      // The manager builds or returns the local object for this uid and key pair; the cast relies
      // on the server having created a site.
      createdSite = (IMANComponentSite)(getIMANComponentManager()).getIMANComponent(uid, uidKey);

	  // Make sure the record gets added to the hierarchy.
      createdSite.fireComponentCreateEvent();

      if (Journal.assertActive()) {
        Journal.returnValue("createdSite", createdSite);
        Journal.endMethod();
      }

      return createdSite;
    }




  public IMANComponentSite find(int id) throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.find");
        Journal.parameterIn(id, true);
        Journal.endParameter();
      }


      // findSiteByID returns union holders instead of byte sequences, so the getIMANComponent
      // overload that takes uidValue_uHolder is used below.
      uidValue_uHolder uid_u = new uidValue_uHolder(); // value or state of union
      uidValue_uHolder uidKey_u = new uidValue_uHolder();

      ICCTSite siteStub = (ICCTSite)getStub();

      try {
	siteStub.findSiteByID(id,
			      uid_u,
			      uidKey_u);
      } catch (Exception e) {
	IMANException ex = new IMANException(e);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ex);
	}
	throw ex;
      }

      // No local create event is fired here, unlike create, because the site already exists and is
      // only being looked up.
      IMANComponentSite foundSite = (IMANComponentSite)getIMANComponentManager().getIMANComponent(uid_u, uidKey_u);

      if (Journal.assertActive()) {
        Journal.returnValue("foundSite", foundSite);
        Journal.endMethod();
      }

      return foundSite;
    }




  public IMANComponentSite[] ODSSites() throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.ODSSites");
        Journal.endParameter();
      }

      // The server fills two parallel sequences, one of uids and one of matching keys, with the
      // entry at index i of each describing the same site.
      uidSeqValue_uHolder uidSeq_u = new uidSeqValue_uHolder();
      uidSeqValue_uHolder uidKeySeq_u = new uidSeqValue_uHolder();

      ICCTSite siteStub = (ICCTSite)getStub();

      try {
	siteStub.extentODSSites(uidSeq_u, uidKeySeq_u);
      } catch (Exception e) {
	IMANException ex = new IMANException(e);
	if (Journal.assertActive()) {
	  Journal.printStackTrace(ex);
	}
	throw ex;
      }

      // componentVector pairs the two sequences into local components, and its order is kept in
      // the returned array.
      Vector sitesVector = componentVector(uidSeq_u, uidKeySeq_u);

      // The array is sized from the vector, so an empty result from the server gives a zero-length
      // array rather than null.
      IMANComponentSite[] odsSites =
	      new IMANComponentSite[sitesVector.size()];

      sitesVector.toArray(odsSites);

      if (Journal.assertActive()) {
        Journal.returnValueArray("ODSSites", odsSites);
        Journal.endMethod();
      }

      return odsSites;
    }




  /**
   *
   *  Site Interface
   *
   */
  protected IMANSiteInfo getSiteInfo(IMANComponentSite site) throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.getSiteInfo");
        Journal.parameterIn(site);
        Journal.endParameter();
      }

      IMANSiteInfo retval = null;
      ICCTSite siteStub = (ICCTSite)getStub();

      // Out holders for the site's name bytes and numeric id, both filled by the server call
      // below.
      byteSeq_tHolder name       = new byteSeq_tHolder();
      IntHolder       siteID     = new IntHolder();

      try {
	// The site is identified by its uid string encoded in the server encoding; the same encoding
	// decodes the returned name below.
	siteStub.getSiteInfo(site.getUid().getBytes(getServerEncodingName()),
				name,
				siteID);
      } catch (Exception e) {
	IMANException ex = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.printStackTrace(e);
        }
	throw ex;
      }

      String siteName;
      try {
        // Decoding is kept apart from the server call so that an encoding failure is wrapped
        // without a journal stack trace.
        siteName = SequenceHelper.toString(name.value,
					   getServerEncodingName());
      } catch (Exception e) {
	throw new IMANException(e);
      }

      // A fresh IMANSiteInfo is built on each call from the decoded name and siteID.value; nothing
      // is cached.
      retval = new IMANSiteInfo(siteName,
				siteID.value);

      if (Journal.assertActive()) {
        Journal.returnValue("siteInfo", retval);
        Journal.endMethod();
      }

      return retval;
    }





  public IMANSiteInfo[] getAllSiteInfo() throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.getSiteInformation");
        Journal.endParameter();
      }

      String[] names = null;
      int[] ids = null;

      try {

	ICCTSite siteStub = (ICCTSite)getStub();

	stringSeqValue_uHolder nameSeq_u       = new stringSeqValue_uHolder();
	longValueSeq_tHolder   siteIDSeq_u     = new longValueSeq_tHolder();

	// One server call returns two parallel sequences, site names and site ids, which are decoded
	// into arrays inside the same try block.
	siteStub.getAllSiteInfo(nameSeq_u,
				    siteIDSeq_u);

	names      = SequenceHelper.toStringArray(nameSeq_u.value,
						session.getServerEncodingName()) ;
	ids        = SequenceHelper.toIntArray(siteIDSeq_u.value);

      } catch (Exception e) {
	IMANException ex = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.printStackTrace(ex);
        }
	throw ex;
      }

      // The result size comes from names alone: a null names array gives an empty result. The loop
      // reads ids at the same index, so ids must have at least as many entries as names.
      int count = 0;

      if (names != null) {
	count = names.length;
      }

      IMANSiteInfo[] retval = new IMANSiteInfo[count];

      for (int i=0; i<count; i++) {
	retval[i] = new IMANSiteInfo(names[i], ids[i]);
      }

      if (Journal.assertActive()) {
        Journal.returnValue("SiteNames", names);
        Journal.returnValue("SiteIds", ids);
        Journal.endMethod();
      }
      return retval;
    }

  /**
   * Renames the site on the server, then updates the cached
   * "name" property of the local object to reflect the new value.
   */
  public void setSiteName(IMANComponentSite site, String siteName)
    throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.setSiteName");
        Journal.parameterIn(site);
        Journal.parameterIn(siteName);
        Journal.endParameter();
      }
      ICCTSite siteStub = (ICCTSite)getStub();
      try {
	// The uid and the new name are both encoded in the server encoding before the call.
	siteStub.setSiteName(site.getUid().getBytes(getServerEncodingName()),
			     siteName.getBytes(getServerEncodingName()));
      } catch (Exception e) {
	IMANException ex = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.printStackTrace(ex);
        }
	throw ex;
      }

      // The cached property is updated before the event fires, so listeners that read "name" see
      // the new value.
      site.updateProperty("name", siteName);
      site.firePropertyChangeEvent("name");

      if (Journal.assertActive()) {
        Journal.endMethod();
      }

    }



  /**
   * Sets the site's node (connect string) on the server, then updates the
   * cached "connect_string" property of the local object.
   *
   * @param site the site to change
   * @param nodeStr the new node; may be null
   */
  public void setSiteNode(IMANComponentSite site, String nodeStr)
    throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.setSiteNode");
        Journal.parameterIn(site);
        Journal.parameterIn(nodeStr);
        Journal.endParameter();
      }



      ICCTSite siteStub = (ICCTSite)getStub();
      stringValue_u node_u = new stringValue_u();

      try {
	// A null nodeStr leaves the union unset, which is how an absent node is sent to the server.
	if (nodeStr != null) {
	  node_u.string_value(nodeStr.getBytes(getServerEncodingName()));
	}
      } catch (Exception e) {
	throw new IMANException(e);
      }
      try {

	siteStub.setSiteNode(site.getUid().getBytes(getServerEncodingName()),
			     node_u);

      } catch (Exception e){
	IMANException ex = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.printStackTrace(ex);
        }
	throw ex;
      }

      // The cached connect_string is set to nodeStr as given, including null.
      site.updateProperty("connect_string", nodeStr);
      site.firePropertyChangeEvent("connect_string");
      if (Journal.assertActive()) {
        Journal.endMethod();
      }

    }




  /**
   * Sets the ODS flag of the site on the server, then clears and, if
   * requested, sets the ODS bit (0x2) in the cached "dbms" property.
   */
  public void setSiteOds(IMANComponentSite site, boolean ods) throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.setSiteOds");
        Journal.parameterIn(site);
        Journal.parameterIn(ods);
        Journal.endParameter();
      }



      ICCTSite siteStub = (ICCTSite)getStub();

      try {
	// Only the server flag is changed here; the cached "dbms" value is recalculated afterwards
	// from its current decimal string.
	siteStub.setSiteOds(site.getUid().getBytes(getServerEncodingName()), ods);
      } catch (Exception e) {
	IMANException ex = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.printStackTrace(ex);
        }
	throw ex;
      }

      //set value in cached object now
      //get cpy of int
      int dbms  = Integer.valueOf(site.getProperties(new String[] {"dbms"})[0]).intValue();

      //reset int (to include the recently changed bit)
      dbms = ((dbms & (0xFFFF ^ 0x2)));  // this sets ODS flag to zero
      // The ODS bit is first cleared with mask 0xFFFD and then set again if requested. Example: a
      // cached "7" gives 7 & 0xFFFD = 5; ods true gives 5 | 0x2 = 7, and ods false leaves 5. The
      // mask also keeps only the low 16 bits of the cached value.
      if (ods == true){
	dbms = (dbms | 0x2);   // if user chose ods=true, then set to 0x2
      }
      // The value is stored back as a decimal string, the same form that Integer.valueOf parsed.
      site.updateProperty("dbms", String.valueOf(dbms));

      site.firePropertyChangeEvent("dbms");
      if (Journal.assertActive()) {
        Journal.endMethod();
      }
    }






/* Similar to above, except that here the hub bit (0x4) of the dbms flags
   is reset while the other bits are retained.
*/

  public void setSiteHub(IMANComponentSite site, boolean hub) throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.setSiteHub");
        Journal.parameterIn(site);
        Journal.parameterIn(hub);
        Journal.endParameter();
      }


      ICCTSite siteStub = (ICCTSite)getStub();

      try {
	// As in setSiteOds, the server is changed first and the cached "dbms" value is adjusted only
	// after the call succeeds.
	siteStub.setSiteHub(site.getUid().getBytes(getServerEncodingName()), hub);
      } catch (Exception e) {
	IMANException ex = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.printStackTrace(ex);
        }
	throw ex;
      }

      //set value in cached object now
      //get cpy of int
      int dbms  = Integer.valueOf(site.getProperties(new String[] {"dbms"})[0]).intValue();

      //reset int
      dbms = ((dbms & (0xFFFF ^ 0x4)));  // this sets hub flag to zero
      // Example: a cached "3" gives 3 & 0xFFFB = 3; hub true gives 3 | 0x4 = 7, and hub false
      // leaves 3. Bits 0x1 and 0x2 are kept either way.
      if (hub == true){
	dbms = (dbms | 0x4);   // if user chose hub=true, then set to 0x4
      }

      site.updateProperty("dbms", String.valueOf(dbms));

      site.firePropertyChangeEvent("dbms");

      if (Journal.assertActive()) {
        Journal.endMethod();
      }

    }





  public Vector askSearchableSites() throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentSiteType.askSearchableSites");
        Journal.endParameter();
      }

      // The result holds four arrays of IMANComponentSite, added in a fixed order, so callers must
      // pick each group by its position.
      Vector          retval = new Vector();
      IMANComponentSite[] unlockOdsSites;
      IMANComponentSite[] lockOdsSites;
      IMANComponentSite[] unlockHubOdsSites;
      IMANComponentSite[] lockHubOdsSites;

      uidSeqValue_uHolder uidSeq_u;
      uidSeqValue_uHolder uidKeySeq_u;
      uidSeqValue_uHolder uidSeq2_u;
      uidSeqValue_uHolder uidKeySeq2_u;
      uidSeqValue_uHolder uidSeq3_u;
      uidSeqValue_uHolder uidKeySeq3_u;
      uidSeqValue_uHolder uidSeq4_u;
      uidSeqValue_uHolder uidKeySeq4_u;

      uidSeq_u       = new uidSeqValue_uHolder();
      uidKeySeq_u    = new uidSeqValue_uHolder();
      uidSeq2_u      = new uidSeqValue_uHolder();
      uidKeySeq2_u   = new uidSeqValue_uHolder();
      uidSeq3_u      = new uidSeqValue_uHolder();
      uidKeySeq3_u   = new uidSeqValue_uHolder();
      uidSeq4_u      = new uidSeqValue_uHolder();
      uidKeySeq4_u   = new uidSeqValue_uHolder();

      ICCTSite siteStub = (ICCTSite)getStub();

      try {
	// One server call fills four pairs of parallel uid and key sequences, one pair for each group
	// of sites.
	siteStub.askSearchableSites(uidSeq_u,
				    uidKeySeq_u,
				    uidSeq2_u,
				    uidKeySeq2_u,
				    uidSeq3_u,
				    uidKeySeq3_u,
				    uidSeq4_u,
				    uidKeySeq4_u);
      } catch (Exception e) {
	IMANException ex = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.printStackTrace(ex);
        }
	throw ex;
      }

      // Each pair is converted separately; an empty pair gives an empty vector and then a
      // zero-length array.
      Vector sites1Vector = componentVector(uidSeq_u, uidKeySeq_u);

      Vector sites2Vector  = componentVector(uidSeq2_u, uidKeySeq2_u);

      Vector sites3Vector = componentVector(uidSeq3_u, uidKeySeq3_u);

      Vector sites4Vector = componentVector(uidSeq4_u, uidKeySeq4_u);


      unlockOdsSites =
	      new IMANComponentSite[sites1Vector.size()];

      sites1Vector.toArray(unlockOdsSites);

      lockOdsSites =
	      new IMANComponentSite[sites2Vector.size()];

      sites2Vector.toArray(lockOdsSites);

      unlockHubOdsSites =
	      new IMANComponentSite[sites3Vector.size()];

      sites3Vector.toArray(unlockHubOdsSites);

      lockHubOdsSites =
	      new IMANComponentSite[sites4Vector.size()];

      sites4Vector.toArray(lockHubOdsSites);


      // The order is unlockOdsSites, lockOdsSites, unlockHubOdsSites, lockHubOdsSites, which
      // matches the order of the holder pairs in the server call.
      retval.addElement(unlockOdsSites);
      retval.addElement(lockOdsSites);
      retval.addElement(unlockHubOdsSites);
      retval.addElement(lockHubOdsSites);

      if (Journal.assertActive()) {
        Journal.returnValue("searchableSites", retval);
        Journal.endMethod();
      }

      return retval;
    }




  void reinitialize()
    throws IMANException
    {
      try {
        // Rebuilds the stub: gets the factory registered for this type's uid, asks it for a fresh
        // factory stub bound to the current session stub, then requests the component for this
        // uid.
        ICCTSiteFactory   f = (ICCTSiteFactory)((IMANComponentSiteTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
        ICCTSiteHolder                              h = new ICCTSiteHolder();
        f.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), h);
        // A null stub is rejected here so that componentTypeStub is never replaced with null.
        if (h.value==null) {
          if (Debug.isOn("session_suspension")) {
              Debug.println("ERROR:Unable to obtain stub again.");
          }
          throw new IMANException(new Exception("Can't get stub!"));
        }
        // Later operations use this stub through getStub().
        this.componentTypeStub=h.value;
        return;
      } catch (Exception e) {
        // The catch also receives the IMANException thrown above for a null stub, so that case
        // reaches the caller wrapped in another IMANException.
        if (Debug.isOn("session_suspension")) { Debug.printStackTrace(); }
        throw new IMANException(e);
      }
    }

}
