/*
 * Supplies remote design-proxy stubs to the generic component type factory it extends, caching
 * both factory and component stubs in the IMANSession by name so that repeated lookups skip a
 * server round trip. Single lookups check the cache first and store what the server returns, while
 * the batch lookup always goes to the server.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTDesignProxy;
import com.velnerix.iman.kernel.icctstubs.ICCTDesignProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTDesignProxyFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTDesignProxyHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTDesignProxyHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTDesignProxySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentDesignProxyTypeFactory extends IMANComponentTypeFactory
{

	
    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
    {
	 IMANSession imanSession = getIMANSession();

      // On a cache hit the stored reference is narrowed to the design-proxy factory type, and no
      // server call is made.
      if(imanSession.getCachedFactoryStub(factoryName) != null)
      {
        return ICCTDesignProxyFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
      }
      ObjectReferenceHolder stubHolder = new ObjectReferenceHolder();
      // getFactory fills the holder as an out parameter, so its value is only valid after this
      // call returns.
      sessionStub.getFactory(factoryName, stubHolder);
      ICCTDesignProxyFactory factoryStub = ICCTDesignProxyFactoryHelper.narrow(stubHolder.value);

      // Storing the stub here is what lets the check above succeed on the next call with the same
      // factoryName.
      imanSession.cacheFactoryStub(factoryName, factoryStub);
      return factoryStub;
    }
    //Override with version for String name uid
    protected ObjectReference getComponentStub(ObjectReference factoryStub, String name) throws Exception
    {
      IMANSession imanSession = getIMANSession();
      // The name string serves both as the cache key and, once encoded, as the identifier sent to
      // the server.
      if(imanSession.getCachedComponentStub(name) != null)
      {
        return ICCTDesignProxyHelper.narrow(imanSession, imanSession.getCachedComponentStub(name));
      }
      // The name is encoded with the server's encoding before getComponent fills this holder.
      ICCTDesignProxyHolder holder = new ICCTDesignProxyHolder();
      ((ICCTDesignProxyFactory)factoryStub).getComponent(name.getBytes(getIMANSession().getServerEncodingName()), holder);
      ICCTDesignProxy componentStub = holder.value;
      imanSession.cacheComponentStub(name, componentStub);
      return componentStub;
    }
    
    
    
    /**
     * The batch path neither reads nor fills the component cache, and it returns the stubs in the
     * order the server put them in the sequence.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub, String[] nameUids) throws Exception
    {
      ICCTDesignProxySeq_tHolder seqHolder = new ICCTDesignProxySeq_tHolder();
      ((ICCTDesignProxyFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(nameUids, getIMANSession().getServerEncodingName()), seqHolder);
      ICCTDesignProxy[] stubArray = seqHolder.value;
      Vector stubs = new Vector(stubArray.length);
      for(int i=0; i < stubArray.length; i++)
      {
        stubs.addElement(stubArray[i]);
      }
      return stubs;
    }

}
