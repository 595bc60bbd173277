package com.velnerix.aif.kernel;

import java.util.Hashtable;

/**
 * This class is responsible for managing all exposed services of an AIF
 * system. When a service is initialized, it should be added to the map of
 * services held by this manager.
 *
 */

public abstract class AbstractAIFServiceManager
{
    /**
     * Services are held by name. A Hashtable cannot store a null name or service and throws
     * NullPointerException instead.
     */
    protected Hashtable serviceMap = new Hashtable();

    /**
     * Return the service associated with the given name.
     *
     * @param     name       name of the service to return
     * @return    service having the name specified
     */
    public abstract InterfaceAIFService getService (String name) throws Exception;

    /**
     * Add the given service to the map.
     * @param     name       name to associate with the service
     * @param     service    service to add
     */
    protected abstract void putService (String name, InterfaceAIFService service);

}
