package com.velnerix.aif.kernel;

import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class encapsulates the cache management of it's related component
 * management. This class is associated with it's component manager, and cannot
 * live independently, i.e. it cannot exist without it's component manager.
 * 
 * This manager defines different cache modes to be applied to components on the
 * client side. This manager allows user to controll the cache mode for
 * individual component type. By default, the cache mode is set to CACHE_MEDIUM
 * for all components. User can shift the default cache mode based on the number
 * of components in the AIFComponentManager.
 */
public class AIFComponentCacheManager {
    private AIFComponentManager componentManager = null;

    private Hashtable cacheForTypes = new Hashtable();

    /**
     * A value of -1 means no default has been set yet. initialize replaces any negative value with
     * CACHE_MEDIUM.
     */
    private int defaultCacheMode = -1;

    // cache mode for the component remains in cache as soft reference
    public static final int CACHE_MINIMUM = 0;

    // cache mode for the component gets saved locally
    public static final int CACHE_LOW = 1;

    // cache mode for the component stays in cache
    public static final int CACHE_MEDIUM = 2;

    // cache mode for the component gets kept in the cache permanently
    public static final int CACHE_HIGH = 3;

    public static final int CACHE_MAXIMUM = 4;

    /**
     * Number of shifting conditions, one for each cache mode below
     * CACHE_MAXIMUM.
     */
    private static final int CACHE_MODES_COUNT = 5 - 1;

    /**
     * <PRE>
     * shiftConditionHigh and shiftConditionLow holds the range of number of components used
     * in AIF for a particular cache mode. The values for high and low shift condition
     * are determined as follows:
     *     shiftConditionLow = cacheShiftingCondition[currentCacheMode] + 1;
     *     shiftConditionHigh = cacheShiftingCondition[currentCacheMode - 1];
     * see  resetShiftingCondition()
     * </PRE>
     * shiftConditionHigh value is upper limit of numbe of component in AIF for a particular
     * cache mode. shiftConditionLow value is the lower limit.  
     * 
     * @see getCacheMode()
     */
    private int shiftConditionHigh = -1;

    /**
     * Both bounds belong to this manager instance. Calling resetShiftingCondition changes the
     * range that shiftCacheMode checks for this instance only.
     */
    private int shiftConditionLow = -1;

    /**
     * Array to hold the shift conditions for different Cache modes. These values
     * basically control when the cache mode for a component type should be
     * shifted to other mode.
     * 
     * By default the kernel will choose the initial cache mode to be CACHE_MEDIUM.
     */
    private int[] cacheShiftingCondition = { 0, 0, 0, 0 };

    /**
     * 
     * @param component
     *            which cache mode is to be retrieved.
     * @return cache mode defined for that component type. If there is no
     *         specific cache mode defined for that component type, then return
     *         the default cache mode.
     */
    public int getCacheMode(InterfaceAIFComponent component) {
        return getCacheMode(component.getType());
    }

    /**
     * 
     * @param componentType
     *            for which cache mode is to be retrieved.
     * @return cache mode defined for that component type. If there is no
     *         specific cache mode defined for that component type, then return
     *         the default cache mode.
     */
    public int getCacheMode(String componentType) {
        // a null component type always gets the default cache mode
        if (componentType == null) {
            return getDefaultCacheMode();
        }

        // else lookup the cache mode
        Object mode = cacheForTypes.get(componentType);

        if (mode == null) {
            return getDefaultCacheMode();
        }

        // Entries are only ever stored as Integer by setCacheMode, so this cast holds.
        return ((Integer) mode).intValue();
    }

    public int getDefaultCacheMode() {
        return defaultCacheMode;
    }

    /**
     * 
     * @param mode
     *            to be used as the default cache mode. Also sets the cache mode
     *            for all existing components NOT in the map.
     * 
     */
    public void setDefaultCacheMode(int mode) {
        // When the mode is unchanged this returns early, so neither the shifting range nor any
        // component is touched.
        if (defaultCacheMode == mode)
            return;

        /**
         * Set cache shifting condition. 
         */
        resetShiftingCondition(mode);
        defaultCacheMode = mode;
        // Set all other (not in the map!) component Caches to the same default
        // Cache
        Enumeration components = componentManager.getComponentTypes(null);
        while (components.hasMoreElements()) {
            InterfaceAIFComponent component = (InterfaceAIFComponent) components
                    .nextElement();
            // Types with their own entry in cacheForTypes keep that mode.
            if (!cacheForTypes.containsKey(component.getType())) {
                setComponentCacheMode(component, defaultCacheMode);
            }
        }
    }

    /**
     * Sets the cache mode for the specified component type. if there was a cache
     * mode already defined for this component type, then that value is
     * overwritten.
     * 
     * If the new cache mode is different that existsing cache mode, then set
     * the modes for components of that type.
     * 
     */
    public void setCacheMode(String componentType, int mode) {
        // if the componentType is null - then just set the default cache
        if (componentType == null) {
            setDefaultCacheMode(mode);
        } else {
            // put returns the previous mapping, or null if this type had no entry.
            Integer current = (Integer) cacheForTypes.put(componentType,
                    new Integer(mode));

            // if the mode has changed then reset the mode for any components
            // already in the cache
            boolean changed = false;
            if (current == null) {
                // Components of a new type were already on the default, so they only need a pass
                // if the new mode differs from it.
                changed = (mode != defaultCacheMode);
            } else {
                changed = (current.intValue() != mode);
            }

            if (changed) {
                Enumeration eEnum = componentManager
                        .getComponentTypes(componentType);
                while (eEnum.hasMoreElements()) {
                    InterfaceAIFComponent component = (InterfaceAIFComponent) eEnum
                            .nextElement();
                    setComponentCacheMode(component, mode);
                }
            }
        }
    }

    /**
     * Resets all existing cache modes to the given value
     * 
     * @param mode
     */
    public void resetCacheMode(int mode) {
        Enumeration components = componentManager.getComponentTypes(null);
        /**
         * For each AIF component whose current cache mode differs from the
         * given mode, set its cache mode to the given mode.
         */

        while (components.hasMoreElements()) {
            InterfaceAIFComponent component = (InterfaceAIFComponent) components
                    .nextElement();
            // This compares against the mode the component's type resolves to, not the mode stored
            // on the component.
            if (mode != getCacheMode(component.getType())) {
                setComponentCacheMode(component, mode);
            }
        }

        // Clearing happens after the loop because getCacheMode reads cacheForTypes. Clearing first
        // would compare every type against the old default.
        cacheForTypes.clear();
        defaultCacheMode = mode;
    }

    /**
     * This method allows user to change the shifting conditions for a cache
     * mode. The parameter consists of an array of integer values corresponding
     * to each cache mode in ascending order starting with CACHE_MINIMUM. The
     * array must contain exactly one value for each of the cache modes
     * CACHE_MINIMUM to CACHE_HIGH.
     * 
     * @param conditions
     * @throws Exception
     */
    public void setCacheModeShiftingConditions(int[] conditions)
            throws Exception {
        // first check that the length of conditions matches the max cache mode
        if (conditions.length != CACHE_MODES_COUNT) {
            // A wrong length throws before anything is copied, so the previous thresholds stay
            // intact. A null array throws NullPointerException.
            throw new Exception(
                    "Shifting conditions for all cache modes are not defined.");
        }

        // copy the user defined values to the cacheShiftingCondition[] class
        // variable
        for (int i = 0; i < CACHE_MODES_COUNT; i++) {
            cacheShiftingCondition[i] = conditions[i];
        }
    }

    /**
     * This method allows user to retrieve the proper cache mode depending on
     * the shifting conditions.
     * 
     * @param totalComponents
     *            in AIFComponentManager, parameter which will be used to
     *            determine the cache mode
     * @return
     * @throws Exception
     */

    public int getCacheMode(int totalComponents) throws Exception {
        // set the cacheMode to the minimum value
        int cacheMode = CACHE_MINIMUM;
        // The scan runs from CACHE_HIGH down, and the first threshold not below the count wins.
        // With the defaults, 3000 gives CACHE_MAXIMUM (4), 12000 gives CACHE_MEDIUM (2), and 25000
        // matches none and stays CACHE_MINIMUM.
        for (int i = CACHE_MODES_COUNT - 1; i >= 0; i--) {
            if (totalComponents <= cacheShiftingCondition[i]) {
                cacheMode = i + 1;
                break;
            }
        }

        // As a side effect, this manager's shifting range is reset for the computed mode even if
        // the caller does not adopt it.
        resetShiftingCondition(cacheMode);
        return cacheMode;
    }

    /**
     * This method automatically shifts the cache mode if the cache size exceeds
     * the shifting condition defined for default mode. Shifting to the new
     * cache mode means changing cache mode for all the existing components to
     * the newly defined cache mode.
     * 
     * @throws Exception
     */
    public void shiftCacheMode(int totalComponents) throws Exception {
        /**
         * If defaultCache mode is CACHE_MINIMUM then shift condition should be
         * until it will be less than shiftConditionLow. 
         */
        if ((defaultCacheMode == CACHE_MINIMUM)
                && (totalComponents >= shiftConditionLow)) {
            // With the defaults, CACHE_MINIMUM's lower bound is 20001. Any count of 20001 or more
            // keeps the mode.
            return;
        }

        /**
         * if defaultCache mode is other than CACHE_MINIMUM then shift condition
         * should be in the range of shiftConditionHigh and shiftConditionLow.
         */
        if ((defaultCacheMode != CACHE_MINIMUM)
                && (totalComponents >= shiftConditionLow)
                && (totalComponents <= shiftConditionHigh)) {
            // With the defaults, CACHE_MEDIUM's range is 10001 to 15000. Counts inside it return
            // here with no change.
            return;
        }
        
        int cacheMode = defaultCacheMode;
        try {
            cacheMode = getCacheMode(totalComponents);
        } catch (Exception ignore) {
            throw new Exception("Failed to shift cache mode");
        }

        if (defaultCacheMode == cacheMode)
            return;

        // Unlike setDefaultCacheMode, this switches every component, including types that have
        // their own entry in cacheForTypes.
        Enumeration eEnum = componentManager.getComponentTypes(null);
        while (eEnum.hasMoreElements()) {
            InterfaceAIFComponent component = (InterfaceAIFComponent) eEnum.nextElement();
            setComponentCacheMode(component, cacheMode);
        }

        // The default is updated after the pass. The shifting range already matches cacheMode,
        // because getCacheMode reset it.
        defaultCacheMode = cacheMode;
    }

    // ------------------------------------------------------------------------------------
    //  This is part of internal implementation of AIFComponentCacheManager (hidden)
    // ------------------------------------------------------------------------------------

    /**
     *   AIFComponentCacheManager is not suppose to be constructed independently.
     *   It should always be associated with a AIFComponentManager.
     *   Hence, the constructor is protected to ensure a AIFComponentManager 
     *   if created before using AIFComponentCacheManager
     */
    protected AIFComponentCacheManager() {
    }

    /**
     * This method returns the registry in context of its associated component
     * manager
     */
    protected Registry getRegistry() {
        return componentManager.getRegistry();
    }
    
    /**
     * Sets a component's cache mode in the context of this manager.
     */
    protected void setComponentCacheMode(InterfaceAIFComponent component, int mode) {
        // All per-component mode changes go through here, so a subclass can override this one
        // method.
        component.setCacheMode(mode);
    }

    protected AIFComponentManager getComponentManager() {
        return componentManager;
    }

    /* Sets upper (shiftConditionHigh) and lower (shiftConditionLow) limit for 
     * number of components in AIF for a particular Cache mode 
     */
    protected void resetShiftingCondition(int mode) {
        // With the defaults the ranges are: MINIMUM 20001 and up, LOW 15001-20000, MEDIUM
        // 10001-15000, HIGH 5001-10000, MAXIMUM 0-5000.
        switch (mode) {
        case CACHE_MINIMUM:
            // Shift condition low (see shiftCacheMode())
            shiftConditionLow = cacheShiftingCondition[CACHE_MINIMUM] + 1;
            shiftConditionHigh = shiftConditionLow;
            break;
        case CACHE_LOW:
            // Shift condition high and shift condition low (see shiftCacheMode())
            shiftConditionHigh = cacheShiftingCondition[mode - 1];
            shiftConditionLow = cacheShiftingCondition[mode] + 1;
            break;
        case CACHE_MEDIUM:
            // Shift condition high and shift condition low (see shiftCacheMode())
            shiftConditionHigh = cacheShiftingCondition[mode - 1];
            shiftConditionLow = cacheShiftingCondition[mode] + 1;
            break;
        case CACHE_HIGH:
            //Shift condition high and shift condition low (see shiftCacheMode())
            shiftConditionHigh = cacheShiftingCondition[mode - 1];
            shiftConditionLow = cacheShiftingCondition[mode] + 1;
            break;
        case CACHE_MAXIMUM:
            // Shift condition high and shift condition low (see shiftCacheMode())
            shiftConditionHigh = cacheShiftingCondition[mode - 1];
            // CACHE_MAXIMUM has no lower bound; a low of 0 accepts any count up to the high bound.
            shiftConditionLow = 0;
            break;
        // An unknown mode leaves the previous range in place.
        default:
            /* do nothing */
        }
    }

    /**
     * Initialize this instance of AIFComponentCacheManger
     * @param componentManager
     */
    void initialize(AIFComponentManager componentManager) {
        this.componentManager = componentManager ;
        
        // assure that defaultCacheMode is defined in a propert way
        if (defaultCacheMode < 0) {
            // Only a negative (unset) default is replaced here.
            defaultCacheMode = AIFComponentCacheManager.CACHE_MEDIUM;
        }
        
        // Set Cache shifting conditions 
        int[] cacheShiftingConditions = new int[4];
        cacheShiftingConditions[AIFComponentCacheManager.CACHE_MINIMUM] = 20000;
        cacheShiftingConditions[AIFComponentCacheManager.CACHE_LOW] = 15000;
        cacheShiftingConditions[AIFComponentCacheManager.CACHE_MEDIUM] = 10000;
        cacheShiftingConditions[AIFComponentCacheManager.CACHE_HIGH] = 5000;

        try {
            // Four values match CACHE_MODES_COUNT, so this call does not throw.
            setCacheModeShiftingConditions(cacheShiftingConditions);
        } catch (Exception ignore) {
            System.err.println("Failed to set cache mode shifting conditions.");
        }

        // set the default cache mode from the current number of components
        try {
            // The thresholds must be set first, because getCacheMode reads them. An empty manager
            // (count 0) resolves to CACHE_MAXIMUM.
            setDefaultCacheMode(getCacheMode(this.componentManager
                    .componentsCount()));
        } catch (Exception ignore) {
            System.err.println("Failed to get shifting cache mode.");
        }

    }

}
