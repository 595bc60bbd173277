/*
 * Supplies ICCTPositionDesignatorProxy factory and component stubs. The factory stub and single
 * component stubs are read from the IMANSession cache first, keyed by factory name and component
 * uid, and are narrowed through their helper classes. On a miss they are fetched from the server
 * and cached. The batch method always fetches from the server.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPositionDesignatorProxy;
import com.velnerix.iman.kernel.icctstubs.ICCTPositionDesignatorProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPositionDesignatorProxyFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPositionDesignatorProxyHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPositionDesignatorProxyHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPositionDesignatorProxySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Instances of this class represent the Position Designator Proxy Type Factory.
 *
 */
public class IMANComponentPositionDesignatorProxyTypeFactory extends IMANComponentTypeFactory
{

	protected ObjectReference getFactoryStub(ICCTSession session)throws Exception
	{
		IMANSession imanSession = getIMANSession();
		// A cached factory reference is narrowed with the session; otherwise the session fills the
		// holder by factory name, and the narrowed factory is cached before it is returned.
		if(imanSession.getCachedFactoryStub(factoryName)!=null)
			return ICCTPositionDesignatorProxyFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));

		ObjectReferenceHolder holder = new ObjectReferenceHolder();
		session.getFactory(factoryName, holder);
		 ICCTPositionDesignatorProxyFactory cctFactory = ICCTPositionDesignatorProxyFactoryHelper.narrow(holder.value);
		imanSession.cacheFactoryStub(factoryName,cctFactory);
		return cctFactory;
	}
	protected ObjectReference getComponentStub(
	ObjectReference factory, String comp_uid)throws Exception
    {
    	IMANSession imanSession = getIMANSession();
    	// The cache key is the bare component uid, and a hit is narrowed through
    	// ICCTPositionDesignatorProxyHelper; on a miss the uid is encoded in the server's
    	// encoding, fetched from the factory, and cached.
    	if(imanSession.getCachedComponentStub(comp_uid) !=null)
			return ICCTPositionDesignatorProxyHelper.narrow(imanSession, imanSession.getCachedComponentStub(comp_uid));

		ICCTPositionDesignatorProxyHolder ProductViewHolder = new ICCTPositionDesignatorProxyHolder();
		ICCTPositionDesignatorProxyFactory cctFactory = (ICCTPositionDesignatorProxyFactory)factory;
		cctFactory.getComponent(comp_uid.getBytes(getIMANSession().getServerEncodingName()), ProductViewHolder);
		ICCTPositionDesignatorProxy cctProductView = ProductViewHolder.value;

		imanSession.cacheComponentStub(comp_uid,cctProductView);
		return cctProductView;
    }
    /**
     * All uids go to the factory in one request with no cache check, and the returned stubs are
     * copied into a Vector in server order; the Vector is sized to the reply length.
     */
    protected Vector getComponentStubs(ObjectReference objReference,String[] uids)throws Exception
    {
    	ICCTPositionDesignatorProxySeq_tHolder PositionDesignatorProxySeqHolder = new ICCTPositionDesignatorProxySeq_tHolder();

    	ICCTPositionDesignatorProxyFactory cctFactory = (ICCTPositionDesignatorProxyFactory)objReference;
    	cctFactory.getComponents(SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()),PositionDesignatorProxySeqHolder);

    	Vector ProductViewVec = new Vector(PositionDesignatorProxySeqHolder.value.length);

        for(int i=0;i<PositionDesignatorProxySeqHolder.value.length;i++)
        	ProductViewVec.addElement(PositionDesignatorProxySeqHolder.value[i]);

        return ProductViewVec;
    }

}
