package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AbstractAIFServiceManager;
import com.velnerix.aif.kernel.InterfaceAIFService;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.util.Registry;

import java.util.Map;

/**
* This class provides the capability of managing the Session level service stubs.
* Instances of this class cache previously acquired stubs, which is especially
* useful when suspending and resuming services.
*/
public class IMANServiceManager extends AbstractAIFServiceManager implements InterfaceAIFSessionSuspensionListener
{
  /** The session within which this collection of services exists. */
  private IMANSession session = null;  

  /** The Registry service manager. */
  private Registry registry = null;  

  /**
   * The manager listens for suspension itself, so sessionBeingSuspended can empty the cache.
   */
  public IMANServiceManager(IMANSession s)
  {
    session     =   s;
    registry    =   Registry.getRegistry(this);

    session.addAIFSessionSuspensionListener(this);
  }

  /**
  * Acquire a stub for Service whose name is the service string. If the stub
  * is not already in the cache then a new instance is created from the registry.
  *
  * @param service the name of the service
  * @return the newly acquired service
  * @throws IMANException if the service cannot be initialized
  */
  public InterfaceAIFService getService(String service) throws IMANException
  {
    InterfaceIMANService myService = null;
    
    // A cached stub is returned as is, without being initialized again.
    if (serviceMap.containsKey(service))
    {
      myService = (InterfaceIMANService) serviceMap.get(service);
    }
    else
    {
      // The registry key is the service name with a "SERVICE." prefix; for example, "X" becomes
      // "SERVICE.X".
      String regName = "SERVICE." + service;
      myService = (InterfaceIMANService) registry.newInstanceFor(regName);
    
      // When the registry gives null, nothing is cached and null is returned, so the next call
      // tries again.
      if (myService != null)
      {
        // initialize runs before caching; if it throws, the service is neither registered as a
        // listener nor cached.
        myService.initialize(session,service);
        
        if ( myService != null )
        {
          // Each service gets suspension callbacks directly from the session, not through this
          // manager.
          session.addAIFSessionSuspensionListener(myService);
        }

        putService( service, (InterfaceAIFService) myService );
      }
    }        

    return (InterfaceAIFService) myService;
  }

  /**
   * Places the specified service into the serviceMap.
   */
  protected void putService(String serviceName, InterfaceAIFService service)
  {
    // A null name or a null service is ignored rather than stored.
    if ((serviceName == null) || (service == null))
    {
      return;
    }

    serviceMap.put(serviceName, service);    
  }

  public boolean isSessionSuspendable()
  {
    return true;
  }

  /**
   * 
   * Drops all cached services.
   */
   public void sessionBeingSuspended()
   {
     // Only the cache is emptied; the next getService for each name creates and initializes a
     // fresh instance.
     serviceMap.clear();
   }

   /**
    * 
    * Iterate through the list of services and suspend each one's stub.
    */
  public void clearServices() throws Exception
  {
    int size = serviceMap.size();

    // Entries are copied to an array before the callbacks run, so the loop does not walk the live
    // map.
    Object[] mapEntries = serviceMap.entrySet().toArray();        

    for (int i = 0; i < size; i++)
    {
      Map.Entry m = (Map.Entry) mapEntries[i];
      InterfaceIMANService nextServ = (InterfaceIMANService) m.getValue();
      nextServ.sessionSuspended();
    }
  }

  public void sessionResumed() throws Exception
  {
  }

  public void sessionSuspended() throws Exception
  {
  }
}
