package com.velnerix.aif.kernel;

import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the factory manager which holds the component factories, keyed by
 * factory name.
 *
 */

public abstract class AbstractAIFComponentFactoryManager
{
    /**
     * Table of all component factories handled by this entity. The key for
     * this table is the name of the factory.
     */
    private Hashtable factories = new Hashtable();


    /**
     * The parent AIFComponentManager.
     */
    private AIFComponentManager componentManager = null;



    /**
     * Get the parent AIFComponentManager
     */
    public AIFComponentManager getComponentManager ()
    {
        return componentManager;
    }



    /**
     * Get the AIFSession
     */
    public AbstractAIFSession getSession ()
    {
        return componentManager.getSession();
    }



    /**
     * Get the Registry
     */
    public Registry getRegistry ()
    {
        return componentManager.getRegistry();
    }


    /**
     * Retrieves a list of component factories.
     * @return Vector of component factories.
     * @see InterfaceAIFComponentFactory
     */
    protected Vector getComponentFactories()
    {
        // Builds a new Vector, so later adds or removes do not change the returned list. The order
        // follows Hashtable enumeration, not insertion.
        Vector v = new Vector(factories.size());
        Enumeration e = factories.elements();
        while (e.hasMoreElements())
        {
            v.addElement(e.nextElement());
        }
        return v;
    }

    /**
     * Factories are keyed by getName(), so a factory with an existing name replaces the earlier
     * one. Hashtable throws NullPointerException for a null name.
     */
    protected void addComponentFactory(InterfaceAIFComponentFactory factory)
    {
        factories.put(factory.getName(), factory);
    }

    /**
     * Removes a component factory from this manager.
     *
     * @param     factory - InterfaceAIFComponentFactory
     */
    protected void removeComponentFactory(InterfaceAIFComponentFactory factory)
    {
        // Removes whatever factory is stored under this name, even if it is a different instance
        // with the same name.
        factories.remove(factory.getName());
    }

    /**
     * Removes a list of component factories.
     * @param factoryVec list of factories to remove.
     */
    protected void removeComponentFactories(Vector factoryVec)
    {
        for (int counter = 0; counter < factoryVec.size(); counter++)
        {
            Object object = factoryVec.elementAt(counter);

            // Elements that are not InterfaceAIFComponentFactory are ignored.
            if (object instanceof InterfaceAIFComponentFactory)
            {
                factories.remove( ((InterfaceAIFComponentFactory) object).getName() );
            }
        }
    }

    /**
     * Removes all component factories.
     */
    public void removeComponentFactories()
    {
        if (factories != null)
        {
            factories.clear();
        }
    }

    /**
     * Retrieve the component factory with the given name.
     *
     *
     * @param name Name of the component factory to retrieve.
     */
    protected InterfaceAIFComponentFactory getComponentFactory(String name)
        throws Exception
    {
        // Returns null when no factory has this name, rather than throwing.
        if (factories.containsKey(name))
        {
            return (InterfaceAIFComponentFactory) factories.get(name);
        }
        return null;
    }

    /**
     * Must be called before getSession or getRegistry, because both dereference componentManager.
     * Until then, getComponentManager returns null.
     */
    void initialize(AIFComponentManager componentManager)
    {
        this.componentManager = componentManager;
    }

}
