/*
 * Supplies the release status type with its factory and component stubs, reusing the ones cached
 * on the IMANSession when present. getFactoryStub looks up the factory by factoryName, and
 * getComponentStub resolves one uid through that factory. Both store newly fetched stubs in the
 * session cache, so later calls skip the server. getComponentStubs fetches many uids in one
 * request and neither reads nor fills the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatus;
import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatusFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatusFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatusHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatusHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTReleaseStatusSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentReleaseStatusTypeFactory extends IMANComponentTypeFactory
{
  
   protected ObjectReference getFactoryStub( ICCTSession o)
        throws Exception
   {
       IMANSession session = getIMANSession();
       // A cached factory stub is narrowed together with the session. On a miss, the session stub
       // returns a generic reference that is narrowed to the release status factory and cached
       // under factoryName.
       if (session.getCachedFactoryStub(factoryName) != null)
         return ICCTReleaseStatusFactoryHelper.narrow(session,
                                                session.getCachedFactoryStub(factoryName));

       ObjectReferenceHolder holder = new ObjectReferenceHolder();
       o.getFactory(factoryName, holder);

       ICCTReleaseStatusFactory stub = ICCTReleaseStatusFactoryHelper.narrow(holder.value);
       session.cacheFactoryStub(factoryName, stub);
       return stub;
   }
 
   protected ObjectReference getComponentStub( ObjectReference o, String uid)
        throws Exception
   {
    IMANSession session = getIMANSession();
    // o must be the release status factory, since it is cast to ICCTReleaseStatusFactory. The uid
    // is encoded with the server encoding for the lookup, but the stub is cached under the plain
    // uid string.
    if (session.getCachedComponentStub(uid) != null)
      return ICCTReleaseStatusHelper.narrow(session,
                                                session.getCachedComponentStub(uid));


     ICCTReleaseStatusHolder holder = new ICCTReleaseStatusHolder();
     String h = null;

     ( (ICCTReleaseStatusFactory)o).getComponent( uid.getBytes(getIMANSession().getServerEncodingName()), holder);

     ICCTReleaseStatus component =  holder.value;
     session.cacheComponentStub(uid, component);
     return component;
  }
 
   protected Vector getComponentStubs( ObjectReference o, String[] uids )
        throws Exception
   {
     ICCTReleaseStatusSeq_tHolder holder = new ICCTReleaseStatusSeq_tHolder();
     IMANSession session = getIMANSession();

     ((ICCTReleaseStatusFactory)o).getComponents( SequenceHelper.toByteSequenceArray( uids, session.getServerEncodingName()),
                                                         holder);
     // The Vector is sized to the server's result count and keeps the stubs in the order they
     // appear in holder.value.
     Vector components = new Vector( holder.value.length );
     for ( int i=0; i<holder.value.length; i++ )
     {
       components.addElement( holder.value[i] );
     }
     return components;
   }
 
 }
