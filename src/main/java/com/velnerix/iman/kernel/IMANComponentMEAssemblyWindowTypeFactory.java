package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindowFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindowHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAssemblyWindowSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/*


********************************************************
*******  ICCTMEAssemblyWindow specific code ********
********************************************************


*/

public class IMANComponentMEAssemblyWindowTypeFactory extends IMANComponentBOMWindowTypeFactory
{

    /**
     * Attempts to get a stub to the factory, narrowed to
     * ICCTMEAssemblyWindowFactory.
     *
     * @param   session ICCT session stub
     *
     * @return  Stub to factory, narrowed  to ICCTMEAssemblyWindowFactory
     *
     * @exception Exception
     */
    protected ObjectReference getFactoryStub( ICCTSession session ) throws Exception
    {
    	IMANSession imanSession = this.getIMANSession();
    	
        // Factory stubs are cached per session under factoryName. A hit is narrowed again through
        // the session-aware helper with no server round trip.
        if (imanSession.getCachedFactoryStub(factoryName) != null) // return cached version.
            return ICCTMEAssemblyWindowFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
        
        ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
            
        session.getFactory( this.factoryName, factoryHolder );
        // The raw reference from getFactory is narrowed to ICCTMEAssemblyWindowFactory. The
        // narrowed stub is what gets cached and returned.
        ICCTMEAssemblyWindowFactory factoryStub = ICCTMEAssemblyWindowFactoryHelper.narrow( factoryHolder.value );
        
        // cache the narrowed factory stub.
        imanSession.cacheFactoryStub( this.factoryName, factoryStub ); 
        return( (ObjectReference) factoryStub );
    }

    /**
     * Attempts to get a stub to the request component, narrowed to
     * ICCTMEAssemblyWindow.
     *
     * @param   factory stub
     * @param   uid of desired component
     *
     * @return  Stub to component, narrowed to ICCTMEAssemblyWindow
     *
     * @exception Exception
     */
    protected ObjectReference getComponentStub( ObjectReference factory , String UID ) throws Exception
    {
		IMANSession imanSession = this.getIMANSession();
        
    	// Component stubs are cached per UID string, so a repeated UID skips the getComponent
    	// round trip to the factory.
    	if (imanSession.getCachedComponentStub(UID) != null) // return cached version.
            return ICCTMEAssemblyWindowHelper.narrow(imanSession, imanSession.getCachedComponentStub(UID));
 
        ICCTMEAssemblyWindowHolder MEAssemblyWindowHolder = null;
        MEAssemblyWindowHolder = new ICCTMEAssemblyWindowHolder();
        ( (ICCTMEAssemblyWindowFactory) factory ).getComponent( UID.getBytes(getIMANSession().getServerEncodingName()), MEAssemblyWindowHolder );
        
        // cache the retrieved stub.
        ICCTMEAssemblyWindow MEAssemblyWindow = MEAssemblyWindowHolder.value;
        // The cache key is the UID string exactly as given. A differently written UID for the same
        // object misses the cache.
        imanSession.cacheComponentStub(UID, (ObjectReference) MEAssemblyWindow);
        
        return( (ObjectReference) MEAssemblyWindow );
    }


    /**
     * Attempts to get a stub to a vector of requested components narrowed to
     * ICCTMEAssemblyWindowSeq_t.
     *
     * @param   factory stub
     * @param   vector of uids of desired components
     *
     * @return  vector of stubs to components, narrowed  ICCTMEAssemblyWindow's
     *
     * @exception Exception
     */
    protected Vector getComponentStubs( ObjectReference factory , String[] UIDs ) throws Exception
    {
        Vector result = null;
    	
        // holder for the returned component stubs.
        ICCTMEAssemblyWindowSeq_tHolder componentsHolder = new ICCTMEAssemblyWindowSeq_tHolder();

        // fetch the component stubs for the given UIDs.
        ((ICCTMEAssemblyWindowFactory) factory).getComponents(
            SequenceHelper.toByteSequenceArray(UIDs, getIMANSession().getServerEncodingName()), componentsHolder );

        // One Vector entry per returned stub, in server order. An empty reply yields an empty
        // Vector, and these stubs bypass the per-UID cache that getComponentStub uses.
        result = new Vector( componentsHolder.value.length );
        for( int stubc=0; stubc < componentsHolder.value.length; stubc++ )
            result.addElement( (ObjectReference) componentsHolder.value[stubc] );
        
        return( result );
    }


/* END OF ICCTMEAssemblyWindow SPECIFIC CODE */

}
