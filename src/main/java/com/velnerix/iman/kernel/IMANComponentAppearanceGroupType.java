/*
 * Runs appearance-group operations on the server through the ICCTAppearanceGroup stub from
 * getStub. Those operations create groups under a path-root anchor (optionally tied to search
 * criteria), read and set search criteria, and add or remove member appearances and child groups.
 * Each method encodes uids and strings with the server encoding, calls the stub, and wraps
 * failures inside its try block in IMANException. Create and lookup calls receive uid and type
 * bytes in holders, and the component manager turns those into client components. reinitialize
 * fetches a fresh stub for this type and stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroup;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.util.log.Debug;

public class IMANComponentAppearanceGroupType
    extends IMANComponentType
{

    /**
     * Creates a group anchored at a path root. Name, description and thumbnail file are all
     * optional.
     */
    public IMANComponentAppearanceGroup
    createAppearanceGroup(IMANComponentMEAppearancePathRoot anchor,
			  String name,
			  String description,
			  String thumbnailFile)
      throws IMANException
    {
	// These holders are out-parameters. The server fills them with the new group's uid and type
	// bytes, and the manager resolves them after the call.
	byteSeq_tHolder uidHolder = new byteSeq_tHolder();
	byteSeq_tHolder typeHolder = new byteSeq_tHolder();

	// The anchor uid is read before the try block, so a null anchor throws NullPointerException
	// unwrapped, not IMANException.
	String u = anchor.getUid();
	ICCTAppearanceGroup stub = (ICCTAppearanceGroup)getStub();
	try {

	  stringValue_u nameUnion = new stringValue_u();
	  // A null name leaves the union with no string value set, so the server receives an unset
	  // value instead of an empty string. Description and thumbnail follow the same rule.
	  if(name != null)
	  {
	    nameUnion.string_value(name.getBytes(getServerEncodingName()));
	  }

	  stringValue_u descUnion = new stringValue_u();
	  if(description != null)
	  {
	    descUnion.string_value(description.getBytes(getServerEncodingName()));
	  }

	  stringValue_u thumbUnion = new stringValue_u();
	  if(thumbnailFile != null)
	  {
	    thumbUnion.string_value(thumbnailFile.getBytes(getServerEncodingName()));
	  }

	  stub.createAppearanceGroup(u.getBytes(getServerEncodingName()),nameUnion,descUnion,thumbUnion,uidHolder,typeHolder);
	}
	catch(Exception stupidException) {
	    throw new IMANException(stupidException);
	}
	// Resolution happens outside the try block, so its IMANException reaches the caller directly.
	// The cast assumes the server reports an appearance-group type.
	return (IMANComponentAppearanceGroup)getIMANComponentManager().getIMANComponent(uidHolder,typeHolder);
    }

    /**
     * Like createAppearanceGroup, but the new group is also bound on the server to the given
     * search criteria. The criteria uid is read before the try block, so a null searchCriteria
     * throws NullPointerException unwrapped.
     */
    public IMANComponentAppearanceGroup
    createAppGroupForSearchCriteria(IMANComponentMEAppearancePathRoot anchor,
				    IMANComponentSearchCriteria searchCriteria,
				    String name,
				    String description,
				    String thumbFileName)
      throws IMANException
    {
	com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder globalIdHolder = new com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder();
	com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder typeHolder = new com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder();
	String uid = anchor.getUid();
	String guid = searchCriteria.getUid();
	ICCTAppearanceGroup stub = (ICCTAppearanceGroup)getStub();
	try {

	  stringValue_u nameUnion = new stringValue_u();
	  if(name != null)
	  {
	    nameUnion.string_value(name.getBytes(getServerEncodingName()));
	  }

	  stringValue_u descUnion = new stringValue_u();
	  if(description != null)
	  {
	    descUnion.string_value(description.getBytes(getServerEncodingName()));
	  }

	  stringValue_u thumbUnion = new stringValue_u();
	  if(thumbFileName != null)
	  {
	    thumbUnion.string_value(thumbFileName.getBytes(getServerEncodingName()));
	  }

	  // The anchor and criteria uids are sent as encoded bytes, and the three optional strings are
	  // sent as unions.
	  stub.createAppGroupForSearchCriteria(uid.getBytes(getServerEncodingName()),
					       guid.getBytes(getServerEncodingName()),
					       nameUnion,
					       descUnion,
					       thumbUnion,
					       globalIdHolder,
					       typeHolder);
       }
       catch(Exception exc) {
	 throw new IMANException(exc);
       }
       return (IMANComponentAppearanceGroup)getIMANComponentManager().getIMANComponent(globalIdHolder,typeHolder);
    }

    /**
     * Only the uid of imanComp is sent. The method accepts any component and leaves it to the
     * server to reject one that is not search criteria.
     */
    public void
    setSearchCriteria(IMANComponentAppearanceGroup imanAppGroup,
		      IMANComponent imanComp)
	   throws IMANException
    {
	ICCTAppearanceGroup appGroup = (ICCTAppearanceGroup)getStub();
	try {
	    // These uid reads sit inside the try block, so a null argument here surfaces as
	    // IMANException wrapping NullPointerException.
	    String uid = imanAppGroup.getUid();
	    String gUid = imanComp.getUid();
	    appGroup.setSearchCriteria(uid.getBytes(getServerEncodingName()),gUid.getBytes(getServerEncodingName()));
	}
	catch(Exception exc) {
	    throw new IMANException(exc);
	}
    }

    public IMANComponentSearchCriteria
    getSearchCriteria(IMANComponentAppearanceGroup imanAppGroup)
           throws IMANException
    {

        // These out-parameters receive the criteria component's uid and class uid. The server must
        // fill both before resolution.
        uidValue_uHolder compUidHolder=new uidValue_uHolder();
        uidValue_uHolder classUidHolder=new uidValue_uHolder();
        ICCTAppearanceGroup appGroup = (ICCTAppearanceGroup)getStub();
        try {

	  appGroup.getSearchCriteria(imanAppGroup.getUid().getBytes(getServerEncodingName()),compUidHolder,classUidHolder);
        }
        catch(Exception exc) {
        throw new IMANException(exc);
        }
        // Resolution uses the componentManager field directly and runs outside the try block. The
        // cast fails if the server returns a component that is not search criteria.
        return (IMANComponentSearchCriteria)componentManager.getIMANComponent(compUidHolder,classUidHolder);
    }

    public void
    removeAppearance(IMANComponentAppearanceGroup appGroup,
		     IMANComponentAppearance appearance)
	         throws IMANException
    {
        // Both uids are read before the try block, so a null group or appearance throws
        // NullPointerException unwrapped. The same holds for the three membership methods below.
        String groupUid = appGroup.getUid();
        String appUid = appearance.getUid();
	try {
	  ICCTAppearanceGroup stub = (ICCTAppearanceGroup)getStub();
	  stub.removeAppearance(groupUid.getBytes(getServerEncodingName()),appUid.getBytes(getServerEncodingName()));
	}
	catch(com.velnerix.iman.kernel.icctstubs.ICCTException exception) {
	    throw new IMANException(exception);
	}
	catch(java.io.UnsupportedEncodingException exception) {
	    throw new IMANException((Exception)exception);
	}
	catch(Exception exception) {
	    throw new IMANException(exception);
	}
    }

    /**
     * Detaches childAppGroup from parentAppGroup. The parent uid goes first, matching the argument
     * order of addAppGroup.
     */
    public void
    removeAppGroup(IMANComponentAppearanceGroup parentAppGroup,
		   IMANComponentAppearanceGroup childAppGroup)
	         throws IMANException
    {
	String groupUid = parentAppGroup.getUid();
	String uid = childAppGroup.getUid();
	try {
	  ICCTAppearanceGroup stub = (ICCTAppearanceGroup)getStub();
	  stub.removeAppGroup(groupUid.getBytes(getServerEncodingName()),uid.getBytes(getServerEncodingName()));
	}
	catch(com.velnerix.iman.kernel.icctstubs.ICCTException exception) {
	    throw new IMANException(exception);
	}
	catch(java.io.UnsupportedEncodingException exception) {
	    throw new IMANException((Exception)exception);
	}
	catch(Exception exception) {
	    throw new IMANException(exception);
	}
    }

    /**
     * Adds the appearance to the group on the server. The stub is fetched inside the try block, so
     * failures from getStub are wrapped too.
     */
    public void
    addAppearance(IMANComponentAppearanceGroup appGroup,
		  IMANComponentAppearance appearance)
	       throws IMANException
    {
        String groupUid = appGroup.getUid();
        String appUid = appearance.getUid();
	try {
	  ICCTAppearanceGroup stub = (ICCTAppearanceGroup)getStub();
	  stub.addAppearance(groupUid.getBytes(getServerEncodingName()),appUid.getBytes(getServerEncodingName()));
	}
	catch(com.velnerix.iman.kernel.icctstubs.ICCTException exception) {
	    throw new IMANException(exception);
	}
	catch(java.io.UnsupportedEncodingException exception) {
	    throw new IMANException((Exception)exception);
	}
	catch(Exception exception) {
	    throw new IMANException(exception);
	}
    }

    /**
     * Nests childAppGroup under parentAppGroup. Stub and encoding failures are wrapped in
     * IMANException like the other membership calls.
     */
    public void
    addAppGroup(IMANComponentAppearanceGroup parentAppGroup,
		IMANComponentAppearanceGroup childAppGroup)
	       throws IMANException
    {
        String groupUid = parentAppGroup.getUid();
        String uid = childAppGroup.getUid();
	try {
	  ICCTAppearanceGroup stub = (ICCTAppearanceGroup)getStub();
	  stub.addAppGroup(groupUid.getBytes(getServerEncodingName()),uid.getBytes(getServerEncodingName()));
	}
	catch(com.velnerix.iman.kernel.icctstubs.ICCTException exception) {
	    throw new IMANException(exception);
	}
	catch(java.io.UnsupportedEncodingException exception) {
	    throw new IMANException((Exception)exception);
	}
	catch(Exception exception) {
	    throw new IMANException(exception);
	}
     }

    /**
     * Rebuilds this type's stub. The factory comes from the session's component factory for this
     * uid, and the stub is fetched straight from that factory rather than through the factory's
     * per-uid cache.
     */
    void
    reinitialize()
	throws IMANException
    {
	if (Debug.isOn("session_suspension"))
	    Debug.println("Reinitializing ICCTAppearanceGroup Stub");
        try {
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupHolder h = new com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupHolder();
	    com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupFactory factory =
		(com.velnerix.iman.kernel.icctstubs.ICCTAppearanceGroupFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
		factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),h);
	    // Later calls on this type object use the new stub through componentTypeStub.
	    componentTypeStub = h.value;
	}
	catch(java.lang.Exception exception) {
	    throw new IMANException(exception);
	}
    }
}
