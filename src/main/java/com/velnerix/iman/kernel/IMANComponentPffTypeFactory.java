/*
 * Supplies the ICCTPff factory and component stubs for the Pff type. The factory stub and single
 * component stubs are first looked up in the IMANSession cache, keyed by factory name and
 * component uid. On a miss they are fetched from the server and cached. Batch lookups always go to
 * the server.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPff;
import com.velnerix.iman.kernel.icctstubs.ICCTPffFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPffFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPffHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPffHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPffSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Instances of this class represent the IMANComponentPffTypeFactory.
 *
 */
public class IMANComponentPffTypeFactory extends IMANComponentTypeFactory
{

	protected ObjectReference getFactoryStub(ICCTSession session)throws Exception
	{
		IMANSession imanSession = getIMANSession();
		// On a cache hit the stored reference is narrowed through ICCTPffFactoryHelper with the
		// session; on a miss the session fills the holder, and the narrowed factory is cached so
		// later calls skip the server.
		if(imanSession.getCachedFactoryStub(factoryName)!=null)
			return ICCTPffFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));

        ObjectReferenceHolder holder = new ObjectReferenceHolder();
	   session.getFactory(factoryName, holder);
	   ICCTPffFactory cctPffFactory = ICCTPffFactoryHelper.narrow(holder.value);
		imanSession.cacheFactoryStub(factoryName,cctPffFactory);
		return cctPffFactory;
	}
	protected ObjectReference getComponentStub(
	ObjectReference factory, String comp_uid)throws Exception
    {
    	IMANSession imanSession = getIMANSession();
    	if(imanSession.getCachedComponentStub(comp_uid) !=null)
			return ICCTPffHelper.narrow(imanSession, imanSession.getCachedComponentStub(comp_uid));

        ICCTPffHolder pffHolder = new ICCTPffHolder();
		ICCTPffFactory cctFactory = (ICCTPffFactory)factory;
		cctFactory.getComponent(comp_uid.getBytes(getIMANSession().getServerEncodingName()), pffHolder);
        ICCTPff cctPff = pffHolder.value;
		imanSession.cacheComponentStub(comp_uid,cctPff);
		return cctPff;
    }
    /**
     * Asks the factory for all uids in one call, with no cache lookup, and copies the returned
     * stubs into a Vector in the order the server gives them; an empty reply yields an empty
     * Vector.
     */
    protected Vector getComponentStubs(ObjectReference objReference,String[] uids)throws Exception
    {
        ICCTPffSeq_tHolder pffSeqHolder = new ICCTPffSeq_tHolder();


        ICCTPffFactory cctFactory = (ICCTPffFactory)objReference;

        cctFactory.getComponents(SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()),pffSeqHolder);

        Vector pffVec = new Vector(pffSeqHolder.value.length);

        for(int i=0;i<pffSeqHolder.value.length;i++)
            pffVec.addElement(pffSeqHolder.value[i]);

        return pffVec;
    }
}
