package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTEffectivity;
import com.velnerix.iman.kernel.icctstubs.ICCTEffectivityFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTEffectivityFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTEffectivityHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTEffectivityHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTEffectivitySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * This is the Effectivity type factory.
 *
 * @see IMANComponentTypeFactory
 */
public class IMANComponentEffectivityTypeFactory extends IMANComponentTypeFactory
{
	
	/**
	 * Retrieves an ICCT Effectivity Factory stub, using the stub cached in
	 * the session if there is one and caching it otherwise.
	 *
	 * @param  session <code>ICCTSession</code> session to use for retrieving the ICCT Factory
	 * @return         an instance of an ICCT Factory stub
	 */

	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {
		IMANSession imanSession = getIMANSession();
		ICCTEffectivityFactory factoryStub;

		// A cached stub for this factory name is reused and narrowed through the session. Only on
		// a miss is the server asked for the factory, and that result is then cached under the
		// same name, so later calls skip the server lookup.
		if(imanSession.getCachedFactoryStub(this.factoryName) != null) {
			factoryStub = ICCTEffectivityFactoryHelper.narrow(imanSession,
																						imanSession.getCachedFactoryStub(this.factoryName));
		} else {
		ObjectReferenceHolder holder = new ObjectReferenceHolder ( ) ;
		// session.getFactory fills holder.value. It must be narrowed to the effectivity factory
		// type before it is cached or returned.
		session.getFactory(this.factoryName, holder);
			factoryStub = ICCTEffectivityFactoryHelper.narrow(holder.value) ;
			imanSession.cacheFactoryStub(this.factoryName, factoryStub);
		}

		return factoryStub;
	}


    /**
     * Retrieves an ICCT Effectivity stub, using the stub cached in the
     * session if there is one and caching it otherwise.
     *
     * @param factoryStub an <CODE>ObjectReference</CODE> representing the
     *                    Effectivity factory
     * @param uid         the unique id of the Effectivity to get
     * @return            an <CODE>ObjectReference</CODE> representing the
     *                    ICCT Effectivity
     */

	protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception {
		IMANSession imanSession = getIMANSession();
		ICCTEffectivity component;
		
		// Component stubs are cached per uid string. A hit avoids a server round trip, and a miss
		// caches the fetched stub under that same uid.
		if(imanSession.getCachedComponentStub(uid) != null) {
			component = ICCTEffectivityHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));
		} else {
		ICCTEffectivityHolder holder = new ICCTEffectivityHolder ( ) ;
		ICCTEffectivityFactory efactory = (ICCTEffectivityFactory) factoryStub ;
			byte[] ns = null;
			// The uid is sent as bytes in the server's encoding name. Encoding it any other way
			// could produce a different byte sequence for non-ASCII uids. An unknown encoding name
			// makes getBytes throw UnsupportedEncodingException.
			efactory.getComponent ( uid . getBytes (this.getIMANSession().getServerEncodingName() ) , holder ) ;
			component = holder.value ;
			imanSession.cacheComponentStub(uid, component);
		}

		return component ;
	}


    /**
     * Returns a list of ICCT Effectivity stubs for the given unique ids.
     *
     * @param factoryStub an <CODE>ObjectReference</CODE> representing the
     *                    Effectivity factory
     * @param uids        an array of unique ids representing the Effectivities
     *                    to get
     * @return            a list of <CODE>ObjectReference's</CODE> representing
     *                    the ICCT Effectivities
     */

	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids) throws Exception {
    	ICCTEffectivity component;
    	Vector component_list;
		ICCTEffectivitySeq_tHolder holder = new ICCTEffectivitySeq_tHolder ( ) ;
		ICCTEffectivityFactory efactory = (ICCTEffectivityFactory) factoryStub ;
		// All uids are fetched in one server call. This path neither consults nor fills the
		// per-uid session stub cache.
		efactory . getComponents ( SequenceHelper . toByteSequenceArray ( uids, this.getIMANSession().getServerEncodingName() ) , holder ) ;
   		// The Vector keeps the order of holder.value. When the server returns no stubs, an empty
   		// Vector is returned.
   		component_list = new Vector (holder . value . length);
		for ( int i = 0 ; i < holder . value . length ; i++)
		{
			component = holder . value [ i ] ;
			component_list . addElement ( component ) ;
		}
		return component_list ;
    }
}
