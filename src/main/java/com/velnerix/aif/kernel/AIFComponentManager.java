package com.velnerix.aif.kernel;

import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The AIFComponentManager maintains a 
 * <code>Hashtable</code> of persistent components of the current session and the 
 * cache manager which is to be used in maintaining the <code>Hashtable</code> of 
 * components.  AIFComponentManager has registered factories for components.
 * AIFComponentManager also manages the component event listeners.
 * <br><br>
 * The cache mode can be set for either a specific component type or 
 * as a default for this component manager.
 */
public class AIFComponentManager
{
    /** Event dispatcher to dispatch component events. */
    protected AIFComponentEventDispatcher eventDispatcher = null;   
    
    /** Cache manager. */
    private AIFComponentCacheManager cacheManager = null;

    /** List of components cached in session. */
    protected Hashtable componentList = new Hashtable();

    /** Factory manager. */
    protected AbstractAIFComponentFactoryManager factoryManager = null;
    
    /** User session. */
    private AbstractAIFSession session = null;
    
    /** Reference queue to maintain all GC-ed objects. */
    private ReferenceQueue refQueue = null;
    
    /** Count of GC-ed references polled since the last clean-up. */
    private int cleanUpCount = 0;
    
    //
    //  Methods to manage cache policies for component  
    //  types and instances at session level - Begin
    //
    
    /**
     * Gets the cache mode for the given type.
     * 
     * @param type String
     * @return cache mode
     */     
    public int getCacheMode( String type )
    {
        // Delegates to the cache manager; a per-type setting is kept apart from the manager-wide
        // default.
        return cacheManager.getCacheMode( type );
    }
    
    /**
     * Gets the cache mode for the specified component.
     * 
     * @param component InterfaceAIFComponent
     * @return cache mode
     */
    public int getCacheMode( InterfaceAIFComponent component )
    {
        return cacheManager.getCacheMode( component );
    }
    
    /**
     * Gets the overall cache mode for this component manager.
     * 
     * @return cache mode
     */
    public int getCacheMode() throws Exception
    {
        // The overall mode depends on how many entries the table holds. That count can include
        // entries whose components were collected but not yet swept by cleanUp.
        return cacheManager.getCacheMode( componentList.size() );
    }

    /**
     * Sets the cache mode for the given type.
     * 
     * @param type String
     * @param cacheMode int
     */
    public void setCacheMode( String type, int cacheMode )
    {
         cacheManager.setCacheMode( type, cacheMode ); 
    }     
    
    /**
     * Sets cache mode shifting conditions with the given set of component counts.
     * 
     * @param counts int[]
     */
    public void setCacheModeShiftingConditions( int[] counts ) throws Exception
    {
        cacheManager.setCacheModeShiftingConditions( counts );
    }
    
    /**
     * Gets the default cache mode of this component manager.
     * 
     * @return cache mode
     */    
    public int getDefaultCacheMode()
    {
        return cacheManager.getDefaultCacheMode();
    }
    
    /**
     * Sets the default cache mode of this component manager.
     * 
     * @param cacheMode int
     */    
    public void setDefaultCacheMode( int cacheMode )
    {
        cacheManager.setDefaultCacheMode( cacheMode );
    }
    
     /**
     * Reset cache mode to the given parameter.
     * @param cacheMode int   
     */
    public void resetCacheMode( int cacheMode )
    {
        cacheManager.resetCacheMode( cacheMode );
    }
    
    //
    // Component cache modes management methods - End
    //
     
    /**
     * Gets the session being managed.
     * 
     * @return the session
     */
    public AbstractAIFSession getSession()
    {
        return session; 
    }
    
    /**
     * Gets the event dispatcher for this session.
     * 
     * @return the event dispatcher
     */
    public AIFComponentEventDispatcher getEventDispatcher()
    {
        return eventDispatcher; 
    }
    
    /**
     * Gets the component factories from the factory manager.
     * 
     * @return Vector of <code>InterfaceAIFComponentFactory</code> 
     */
    protected Vector getComponentFactories()
    {
        return factoryManager.getComponentFactories();
    }
    
    /**
     * Adds a factory to the factory vector.
     * 
     * @param factory InterfaceAIFComponentFactory
     */
    protected void addComponentFactory( InterfaceAIFComponentFactory factory )
    {
        factoryManager.addComponentFactory( factory );
    }
    
    protected void removeComponentFactory( InterfaceAIFComponentFactory factory )
    {
        factoryManager.removeComponentFactory( factory );
    }
    
    /**
     * Removes all component factories.
     */
    public void removeComponentFactories()
    {
        factoryManager.removeComponentFactories();
        Debug.printlnUp( "*kernel", "Removed all component factories" );
    }

    /**
     * Gets factory by component type.
     * 
     * @param type String
     * @return the component factory
     */
    public InterfaceAIFComponentFactory getComponentFactory( String type )
        throws Exception
    {
        return factoryManager.getComponentFactory( type );
    }
    
   ///////////////////////////////////////////////////////////////////////////
   //                            components                                 // 
   ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Locates a <code>InterfaceAIFComponent</code> object from the cached list of AIF 
     * components based on the given key.
     * 
     * Returns null if the component associated with the given key does not exist 
     * in the cached list of components in this AIFComponentManager.
     * 
     * @param cacheKey Object
     * @return InterfaceAIFComponent
     */
    public InterfaceAIFComponent getCachedComponent( Object cacheKey )
    {
        InterfaceAIFComponent component = null;    
        // Components are stored under their key wrapped in a SoftReference. Finding the key does
        // not mean the component is still reachable.
        SoftReference ref = (SoftReference) componentList.get( cacheKey );
        
        if ( ref == null )
        {
            if ( Debug.isOn( "cache_profile" ) )
            {
                session.componentCacheMissIncr();
            }
            
            return null;
        }    
        
        // A reference whose referent is gone means the collector reclaimed the component. The
        // stale entry is dropped, and the call reports a miss just as for an unknown key.
        component = (InterfaceAIFComponent) ref.get();
        if (  component == null )
        {
            if ( Debug.isOn( "cache_profile" ) )
            {
                session.componentCacheGCIncr();
            }
                   
            if ( Debug.isOn( "softreference,cache" ) )
            {
                Debug.printlnUp( "Cached component [" + cacheKey + "] had been garbage-collected");
                Debug.println( "Current cache table size is " + componentList.size() );
            }           
                     
            componentList.remove( cacheKey ); // Frees memory used by stale Reference object
            return null;
        }    
          
        if (  component != null && Debug.isOn( "cache,*kernel" ) )
        {
            // Now, cached component is not null.
            String className = component.getClass().getName();
            // Only classes whose name contains ".IMANComponent" log their key, and the cast
            // assumes that key is a String. The cast runs only while this debug flag is on.
            if ( className != null && className.indexOf(".IMANComponent") > -1 )
            {
                String uidstr = (String) component.getKey();
                if ( Debug.isOn( "cache" ) )
                {
                    Debug.printlnUp( "Got cached component uid [" + uidstr + "] [" +
                                     component.getObjectString() + 
                                     "], type is [" + component.getType() + "]" );
                }
            }
            else
            {
                if ( Debug.isOn( "cache" ) )
                {
                    Debug.printlnUp( "Got cached component [" + component.getObjectString() + 
                                     "], type is [" + component.getType() + "]" );
                }              
            }
        } 
           
        // Each call bumps at most one of the miss, collected and hit counters, and only while
        // cache_profile is on.
        if ( Debug.isOn( "cache_profile" ) )
        {
            session.componentCacheHitIncr();
        }   
        
        return component;
    }

    /**
     * Gets a component specified by Unique ID and with specified type.
     * 
     * @param uid Object
     * @param type String
     * @return the component
     */
    public InterfaceAIFComponent getComponent( Object uid,
                                               String type )
    throws Exception
    {
        InterfaceAIFComponent component = null; 
        
        try
        {
            // If the component is found in the component list return it. 
            component = getCachedComponent( uid );
            
            // Component not found; must be of the specified type so create it now.
            if ( component == null )
            {
                InterfaceAIFComponentFactory retval =
                    factoryManager.getComponentFactory( type );
                // When the factory manager yields no factory for the type, the result is null.
                if ( retval != null )
                {
                    component = retval.newComponent( uid );
                }
            }
            
            return component;
        }
        catch( Exception exception )
        {
            throw exception;
        }
    }
    
    /**
     * Gets components specified by Unique IDs.
     * 
     * @param uids Object[]
     * @param types String[]
     * @return the components
     */
    public InterfaceAIFComponent[] getComponents( Object[] uids,
                                                  String[] types )
    throws Exception
    {
        // The types array must be at least as long as uids and line up with it by index. A slot
        // stays null when neither the cache nor a factory produces a component.
        InterfaceAIFComponent[] components = new InterfaceAIFComponent[uids.length]; 
        for ( int ii = 0; ii < uids.length; ii++ )
        {
            components[ii] = getComponent( uids[ii], types[ii] );
        }
        return components;
    }
        
    /**
     * Adds the component to the cached component list.
     * 
     * @param component InterfaceAIFComponent
     */
    public void addComponent( InterfaceAIFComponent component )
    {
        // A key that is already cached has its reference replaced. Hashtable rejects a null key
        // with NullPointerException. Registering the reference with refQueue lets cleanUp count
        // collected components.
        componentList.put( component.getKey(), new SoftReference( component, refQueue ) );
        try
        {
            // The shift uses the size after the put. If it fails, the failure is only logged and
            // the component stays cached.
            cacheManager.shiftCacheMode( componentList.size() );        
        }
        catch( Exception exception )
        {
            printComponentCachingMessage( component, "Failed in shifting Cache Mode" );  
        }       

        printComponentCachingMessage( component, "Cached" ); 
    }
    
    /**
     * Adds the set of components to the cached list of components.
     * 
     * @param components InterfaceAIFComponent[]
     */
    public void addComponents( InterfaceAIFComponent[] components )
    {
        // All entries are stored first, then the mode shifts once, using the final size.
        for ( int ii = 0; ii < components.length; ii++ )
        {
            componentList.put( components[ii].getKey(), 
                               new SoftReference( components[ii], refQueue ) );
            printComponentCachingMessage( components[ii], "Cached" );  
        }   
        
        try
        {
            cacheManager.shiftCacheMode( componentList.size() ); 
        }
        catch( Exception exception )
        {
            printComponentCachingMessage( components[0], "Failed in shifting cache mode" ); 
        }    
    }    
    
    /**
     * Removes component (if found) from the cached <code>Hashtable</code> of 
     * <code>InterfaceAIFComponent</code> and tag strings.
     * 
     * @param component InterfaceAIFComponent
     */
    public void removeComponent( InterfaceAIFComponent component )
    {
        // A null component or an uncached key leaves the cache mode and the tag string table
        // untouched.
        if ( component != null && 
             componentList.containsKey( component.getKey() ) )
        {       
            componentList.remove( component.getKey() );
            
            try
            {
                cacheManager.shiftCacheMode( componentList.size() ); 
            }
            catch( Exception exception )
            {
                printComponentCachingMessage( component, "Failed in shifting cache mode" ); 
            }
            
            // The tag string entry is dropped only for components that were actually cached.
            session.removeFromTagStringTable( component );   
            printComponentCachingMessage( component, "Removed" );    
        }        
    }
    
    /**
     * Removes components (if found) from the cached <code>Hashtable</code> of 
     * <code>InterfaceAIFComponent</code> and tag strings.
     * 
     * @param components InterfaceAIFComponent[]
     */
    public void removeComponents( InterfaceAIFComponent[] components )
    {
        for ( int ii = 0; ii < components.length; ii++ )
        {
            InterfaceAIFComponent component = components[ii];
            // There is no null check here, unlike removeComponent. The mode shifts once after the
            // loop, even when nothing was removed.
            if ( componentList.containsKey( component.getKey() ) )
            {       
                componentList.remove( component.getKey() );
                session.removeFromTagStringTable( component );   
                printComponentCachingMessage( component, "Removed" );    
            }       
        }        
        
        try
        {
            cacheManager.shiftCacheMode( componentList.size() ); 
        }
        catch( Exception exception )
        {
            printComponentCachingMessage( components[0], "Failed in shifting cache mode" ); 
        }
    } 
    
    /**
     * Returns whether the component manager contains the key or not.
     * 
     * @param key Object
     * @return true if componentList contains the key, false otherwise.
     */
    public boolean containsComponentKey( Object key )
    {
        return ( componentList.containsKey( key ) );
    }
    
    /**
     * Adds an <code>InterfaceAIFComponentEventListener</code> to the session.
     * 
     * @param listener InterfaceAIFComponentEventListener
     */
    protected void addAIFComponentEventListener( InterfaceAIFComponentEventListener listener )
    {
        eventDispatcher.addAIFComponentEventListener( listener );
        // Changing listeners is also used as a point to purge collected entries.
        cleanUp();
    }

    /**
     * Removes an <code>InterfaceAIFComponentEventListener</code> from the session.
     * 
     * @param listener InterfaceAIFComponentEventListener
     */
    protected void removeAIFComponentEventListener( InterfaceAIFComponentEventListener listener )
    {
        eventDispatcher.removeAIFComponentEventListener( listener );
        cleanUp();
    }
   
    /**
     * Fires a <code>AIF Component Change</code> event to the registered 
     * <code>InterfaceAIFComponentEventListener</code> of the session.
     * 
     * @param localComponent InterfaceAIFComponent
     */
    public void fireAIFComponentChangeEvent( InterfaceAIFComponent localComponent )
    {
        eventDispatcher.fireAIFComponentChangeEvent( localComponent );
    }  
       
    /**
     * Fires a <code>AIF Component</code> event to the registered 
     * <code>AIFComponentListener</code>s of the session.
     * 
     * @param aifComponentEvent AIFComponentEvent
     */
    public void fireAIFComponentEvent( AIFComponentEvent aifComponentEvent )
    {
        eventDispatcher.fireAIFComponentEvent( aifComponentEvent );
    }   

    /**
     * Fires a <code>AIF Component Delete</code> event to the registered 
     * <code>InterfaceAIFComponentEventListener</code> of the session.
     * 
     * @param localComponent InterfaceAIFComponent
     */
    public void fireAIFComponentDeleteEvent( InterfaceAIFComponent localComponent )
    {
        // Listeners are notified while the component is still cached, so they can still look it up
        // by key. Only after that is it removed.
        eventDispatcher.fireAIFComponentDeleteEvent( localComponent );
        removeComponent( localComponent );
    }   

    /**
     * Fires a <code>AIF Component Delete</code> event to the registered 
     * <code>InterfaceAIFComponentEventListener</code> of the session.
     * 
     * @param localComponents InterfaceAIFComponent[]
     */
    public void fireAIFComponentDeleteEvent( InterfaceAIFComponent[] localComponents )
    {
        for ( int ii = 0; ii < localComponents.length; ii++ )
        {
            InterfaceAIFComponent localComponent = localComponents[ii];
            eventDispatcher.fireAIFComponentDeleteEvent( localComponent );
            removeComponent( localComponent );
        }
    }

    /**
     * Gets the registry.
     * 
     * @return Registry
     */
    protected Registry getRegistry()
    {
        return session.getRegistry();
    }

    /**
     * Gets an Enumeration of components of the given type.
     * 
     * @param classType String
     * @return Enumeration
     */ 
    protected Enumeration getComponentTypes( String classType )
    {        
        // cleanUp sweeps only once its threshold is reached, so collected referents can still
        // appear below.
        cleanUp();
        
        Vector these = new Vector();
        Enumeration elements = componentList.elements();
        
        while( elements.hasMoreElements() )
        {
            // The cache holds soft references to the components
            InterfaceAIFComponent comp = (InterfaceAIFComponent) ( (SoftReference) elements.nextElement() ).get();
            // Skips referents collected since the last sweep. A null type matches every component.
            if ( comp != null && ( classType == null || comp.getType().equals( classType ) ) )
            {
                these.addElement( comp );
            }
        }
        
        return these.elements();
    }

////////////////////////////////////////////////////////////////////////////
//  Manage/control caching of the components
////////////////////////////////////////////////////////////////////////////
    /**
     * Perform initializations that must occur after the session is created.
     * Create the cache manager, the factory manager and the event dispatcher.
     */
    void initialize( AbstractAIFSession session )
    {
        // Each collaborator comes from the registry class configured under its key, or from the
        // default class otherwise. They are created in the order cache manager, factory manager,
        // dispatcher, and each is initialized with this manager.
        this.session = session;
        
        String key = "CACHE_MANAGER";
        Object newInstance = null;
        // newInstanceFor is called only when the key has a registry value. A configured class of
        // the wrong type fails the cast below with ClassCastException.
        if ( this.session.getRegistry().getString( key, null ) != null )
        {
            newInstance = this.session.getRegistry().newInstanceFor( key );
        }
        if ( newInstance != null )
        {
            cacheManager = (AIFComponentCacheManager)newInstance;
        }
        else
        {
            cacheManager = new AIFComponentCacheManager();
        }
        cacheManager.initialize( this );
        
        // Create factory manager
        //
        key = "FACTORY_MANAGER";
        newInstance = null;
        if ( this.session.getRegistry().getString( key, null ) != null )
        {
            newInstance = this.session.getRegistry().newInstanceFor( key );
        }
        if ( newInstance != null )
        {
            factoryManager = (AbstractAIFComponentFactoryManager)newInstance;
        }
        else
        {
            factoryManager = new AIFComponentFactoryManager();
        }
        factoryManager.initialize( this );
        
        // Event Dispatcher
        //
        key = "EVENT_DISPATCHER";
        newInstance = null;
        if ( this.session.getRegistry().getString( key, null ) != null )
        {
            newInstance = this.session.getRegistry().newInstanceFor( key );
        }
        if ( newInstance != null )
        {
            eventDispatcher = (AIFComponentEventDispatcher)newInstance;
        }
        else
        {
            eventDispatcher = new AIFComponentEventDispatcher();
        }
        eventDispatcher.initialize( this );
        
        // Initialize reference queue
        refQueue = new ReferenceQueue();
    }
    
    int componentsCount()
    {
        return componentList.size();
    }
    
    protected void printComponentCachingMessage( InterfaceAIFComponent component, String action )
    { 
        // A null component is ignored, so callers can pass an array element without checking it.
        if ( component == null ) return;
        
        if ( Debug.isOn( "compmanager,cache" ) )
        {
            String className = component.getClass().getName();
            
            Debug.println( "AIFComponentManager: " + action + " " + className + 
                      ", key [" + component.getKey() + "], type [" + component.getType() + "]" );
        }
    }

    /**
     * Cleans up the cached component list for GC-ed objects.
     */
    public void cleanUp()
    {
        // Before initialize there is no queue, so there is nothing to count.
        if ( refQueue == null ) return;
        
        // The queue is drained completely. cleanUpCount keeps growing across calls until a sweep
        // resets it.
        SoftReference ref = (SoftReference) refQueue.poll();
        if ( ref == null ) return;
        while ( ref != null )
        {
            cleanUpCount = cleanUpCount + 1;
            ref = (SoftReference) refQueue.poll();
        }
        // cleanUpCount is at least 1 here because the first poll returned a reference, so the
        // integer division cannot divide by zero. Example: 1000 entries with 50 collected gives
        // 20, so no sweep; with 51 collected it gives 19, so the table is swept.
        SoftReference ref2 = null;
        // Clean up only once GC-ed objects exceed 5% of the cached list,
        // so that the cost of scanning stays low. Note hashtable may have
        // more GC-ed objects than refQueue.
        if ( ( componentList.size() / cleanUpCount ) < 20 )
        {
            Object key = null;
            for ( Enumeration keys = componentList.keys(); keys.hasMoreElements(); )
            {
                key = keys.nextElement();
                ref2 = (SoftReference) componentList.get( key );
                if ( ref2.get() == null )
                {
                    componentList.remove( key  );
                }
            }
            // Reset only after a sweep; otherwise the count carries into the next call.
            cleanUpCount = 0;
        }
    }
}
