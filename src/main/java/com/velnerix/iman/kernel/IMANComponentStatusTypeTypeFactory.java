/*
 * Supplies status-type stubs to the generic component-type factory. The factory stub and each
 * single component stub are first looked up in the session's caches, keyed by factory name or by
 * uid string. On a miss they are fetched from the server, narrowed to the status-type interfaces
 * and cached. The batch method fetches all requested stubs in one server call without touching the
 * cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTStatusType;
import com.velnerix.iman.kernel.icctstubs.ICCTStatusTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStatusTypeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStatusTypeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTStatusTypeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTStatusTypeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentStatusTypeTypeFactory extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
      IMANSession imanSession = getIMANSession();
      // A cached factory reference is narrowed with the session-aware helper, and no server call
      // is made.
      if (imanSession.getCachedFactoryStub(factoryName) != null) {
	return ICCTStatusTypeFactoryHelper.narrow(
                imanSession,
                imanSession.getCachedFactoryStub(factoryName));
      }
      ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
      session.getFactory(factoryName, factoryHolder);
      ICCTStatusTypeFactory sf = ICCTStatusTypeFactoryHelper.narrow(factoryHolder.value);

      imanSession.cacheFactoryStub(factoryName, sf);
      return sf;
    }



    protected ObjectReference getComponentStub(ObjectReference factory,
					       String k)
      throws Exception
    {
      IMANSession imanSession = getIMANSession();
      if (imanSession.getCachedComponentStub(k) != null) {
	// Cache hit for this uid: the stored reference is narrowed and returned without asking the
	// server.
	return ICCTStatusTypeHelper.narrow(imanSession,
				     imanSession.getCachedComponentStub(k));
      }

      ICCTStatusTypeHolder icctStatusTypeHolder = new ICCTStatusTypeHolder();
      ICCTStatusType icctStatusType = null;
      ((ICCTStatusTypeFactory)factory).getComponent(k.getBytes(getIMANSession().getServerEncodingName()),
					      icctStatusTypeHolder);
      icctStatusType = icctStatusTypeHolder.value;

      // The stub is cached under the unencoded uid string so that later calls with the same k use
      // the cache.
      imanSession.cacheComponentStub(k, icctStatusType);
      return icctStatusType;
    }


    /**
     * Fetches the stubs for the given uids in a single server call.
     */

    protected Vector getComponentStubs(ObjectReference factory,
				       String[] k) throws Exception
    {
      ICCTStatusTypeSeq_tHolder statusTypesSeqHolder = new ICCTStatusTypeSeq_tHolder();
      ((ICCTStatusTypeFactory)factory).getComponents(SequenceHelper.toByteSequenceArray(k,
        getIMANSession().getServerEncodingName()),
	statusTypesSeqHolder);

      // The vector is presized to the returned count, and stubs are added in the order the server
      // returned them.
      Vector statusTypesVector = new Vector(statusTypesSeqHolder.value.length);

      for (int i=0; i < statusTypesSeqHolder.value.length; i++) {
	ObjectReference stub = statusTypesSeqHolder.value[i];
	statusTypesVector.addElement(stub);
      }
      return statusTypesVector;
    }
}
