package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRoot;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRootFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRootFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRootHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRootHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathRootSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/*


********************************************************
*******  ICCTMEAppearancePathRoot specific code ********
********************************************************


*/



public class IMANComponentMEAppearancePathRootTypeFactory extends IMANComponentTypeFactory
{

    /**
     * Attempts to get a stub to the factory, narrowed to
     * ICCTMEAppearancePathRootFactory.
     *
     * @param   session ICCT session stub
     *
     * @return  Stub to factory, narrowed  to ICCTMEAppearancePathRootFactory
     *
     * @exception Exception
     */
    protected ObjectReference getFactoryStub( ICCTSession session ) throws Exception
    {
    	IMANSession imanSession = this.getIMANSession();
    	
        // Factory stubs are cached per session under factoryName. A cached entry is narrowed again
        // through the session-aware helper instead of asking the server for the factory.
        if (imanSession.getCachedFactoryStub(factoryName) != null) // return cached version.
            return ICCTMEAppearancePathRootFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
        
        ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
            
        session.getFactory( this.factoryName, factoryHolder );
        // The raw reference from getFactory is narrowed to the typed factory. The narrowed stub,
        // not the raw reference, goes into the cache.
        ICCTMEAppearancePathRootFactory factoryStub = ICCTMEAppearancePathRootFactoryHelper.narrow( factoryHolder.value );
        
        // cache the narrowed factory stub.
        imanSession.cacheFactoryStub( this.factoryName, factoryStub ); 
        return( (ObjectReference) factoryStub );
    }

    /**
     * Attempts to get a stub to the request component, narrowed to
     * ICCTMEAppearancePathRoot.
     *
     * @param   factory stub
     * @param   uid of desired component
     *
     * @return  Stub to component, narrowed to ICCTMEAppearancePathRoot
     *
     * @exception Exception
     */
    protected ObjectReference getComponentStub( ObjectReference factory , String UID ) throws Exception
    {
		IMANSession imanSession = this.getIMANSession();
        
    	// Component stubs are cached per UID string, so a UID already in the cache skips the
    	// getComponent round trip.
    	if (imanSession.getCachedComponentStub(UID) != null) // return cached version.
            return ICCTMEAppearancePathRootHelper.narrow(imanSession, imanSession.getCachedComponentStub(UID));
 
        ICCTMEAppearancePathRootHolder MEAppearancePathRootHolder = null;
        MEAppearancePathRootHolder = new ICCTMEAppearancePathRootHolder();
        ( (ICCTMEAppearancePathRootFactory) factory ).getComponent( UID.getBytes(getIMANSession().getServerEncodingName()), MEAppearancePathRootHolder );
        
        // cache the retrieved stub.
        ICCTMEAppearancePathRoot me_apr = MEAppearancePathRootHolder.value;
        // Cached under the UID exactly as passed in, so later lookups must use the same string to
        // hit the cache.
        imanSession.cacheComponentStub(UID, (ObjectReference) me_apr);
        
        return( (ObjectReference) me_apr );
    }


    /**
     * Attempts to get a stub to a vector of requested components narrowed to
     * ICCTMEAppearancePathRootSeq_t.
     *
     * @param   factory stub
     * @param   vector of uids of desired components
     *
     * @return  vector of stubs to components, narrowed  ICCTMEAppearancePathRoot's
     *
     * @exception Exception
     */
    protected Vector getComponentStubs( ObjectReference factory , String[] UIDs ) throws Exception
    {
        Vector result = null;
    	
        // holder for the returned component stubs.
        ICCTMEAppearancePathRootSeq_tHolder componentsHolder = new ICCTMEAppearancePathRootSeq_tHolder();

        // fetch the component stubs for the given UIDs.
        ((ICCTMEAppearancePathRootFactory) factory).getComponents(
            SequenceHelper.toByteSequenceArray(UIDs, getIMANSession().getServerEncodingName()), componentsHolder );

        // One Vector entry per returned stub, in the server's order, with capacity sized to that
        // count. An empty reply gives an empty Vector. Unlike getComponentStub, nothing here reads
        // or fills the cache.
        result = new Vector( componentsHolder.value.length );
        for( int stubc=0; stubc < componentsHolder.value.length; stubc++ )
            result.addElement( (ObjectReference) componentsHolder.value[stubc] );
        
        return( result );
    }


/* END OF ICCTMEAppearancePathRoot SPECIFIC CODE */
}
