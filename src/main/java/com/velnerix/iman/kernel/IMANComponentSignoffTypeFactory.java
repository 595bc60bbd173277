/*
 * Obtains signoff stubs from the server and caches them per session. The factory stub is cached
 * under factoryName and reused on later calls. It is then used to fetch a component stub for each
 * UID, cached under that UID, or several at once. Batch lookups bypass the cache and return the
 * stubs in the order the server sends them.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoff;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * IMANComponentSignoffTypeFactory is the central management
 * object for all IMANComponentSignoffType stubs for a given
 * session.
 * 
 * @see         IMANComponentSignoffType
 */
public class IMANComponentSignoffTypeFactory extends IMANComponentTypeFactory
{

//-----------------------------------------------------------------------------
protected ObjectReference getFactoryStub(ICCTSession session)
  throws Exception
{
  IMANSession ses = getIMANSession();
  // On a cache hit the stored object is narrowed again through the helper, using the session,
  // before it is returned.
  if (ses.getCachedFactoryStub(factoryName) != null)
    return (ObjectReference)ICCTSignoffFactoryHelper.narrow(ses, ses.getCachedFactoryStub(factoryName));
  else
  {
    ObjectReferenceHolder holder = new ObjectReferenceHolder();
    // On a miss the session fills the holder with a reference to the factory named factoryName.
    // That reference is narrowed to the signoff factory and cached, so later calls take the branch
    // above.
    session.getFactory(factoryName, holder);
    ICCTSignoffFactory stub = ICCTSignoffFactoryHelper.narrow(holder.value);
    ses.cacheFactoryStub(factoryName, stub);
    return (ObjectReference)stub;
  }
}

//-----------------------------------------------------------------------------
protected ObjectReference getComponentStub(ObjectReference object_ref, String uid)
  throws Exception
{
  IMANSession ses = getIMANSession();
  // Cached stubs are keyed by UID alone, so a UID already cached by another factory would be
  // narrowed here as a signoff.
  if (ses.getCachedComponentStub(uid) != null)
    return (ObjectReference)ICCTSignoffHelper.narrow(ses, ses.getCachedComponentStub(uid));
  else
  {
    ICCTSignoffHolder holder = new ICCTSignoffHolder();
    ((ICCTSignoffFactory)object_ref).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
    ICCTSignoff stub = holder.value;
    ses.cacheComponentStub(uid, stub);
    return (ObjectReference)stub;
  }
}

//-----------------------------------------------------------------------------
protected Vector getComponentStubs(ObjectReference object_ref, String[] uids)
  throws Exception
{
  ICCTSignoffSeq_tHolder holder = new ICCTSignoffSeq_tHolder();
  ((ICCTSignoffFactory)object_ref).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);

  // The Vector is presized to the server's count and filled in server order; these stubs are not
  // placed in the session cache.
  Vector components = new Vector(holder.value.length);
  for (int ii = 0; ii < holder.value.length; ii++)
    components.addElement(holder.value[ii]);

  return components;
}

}
