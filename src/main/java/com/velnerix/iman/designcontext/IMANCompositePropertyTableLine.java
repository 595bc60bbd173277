package com.velnerix.iman.designcontext;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTableLine;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;

/**
 * An extension of the IMANTableLine class to get the composite property values
 * using the rdv service.
 * 
 */
public class IMANCompositePropertyTableLine extends IMANTableLine implements
        InterfaceDesignContext {

    private IMANRDVService rdvService = null;
    private Registry designContextRegistry;
    private boolean debug;

    /**
     * The constructor passes the given aifComponentContext to the super class
     * 
     * @param aifComponentContext AIFComponentContext object
     */
    public IMANCompositePropertyTableLine(AIFComponentContext aifComponentContext) {
        super(aifComponentContext);
        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // registry debug level: 1 warn, 2 info, 3 debug; the sign is ignored
        switch(designContextRegistry.getInt("designContextDebug", 0)){
            case -3: case 3: { Debug.on(DEBUG_LOG_LEVEL); break; }
            case -2: case 2: { Debug.on(INFO_LOG_LEVEL); break; }
            case -1: case 1: { Debug.on(WARN_LOG_LEVEL); break; }
        }
        
        debug = Debug.isOn(DEBUG_LOG_LEVEL);
    }

    /**
     * The constructor passes the given aifComponentContext to the super class.
     * The property specified in the string array is used to obtain the
     * corresponding composite property value.
     * 
     * @param aifComponentContext AIFComponentContext object
     * @param nameArray array of property names
     */
    public IMANCompositePropertyTableLine(AIFComponentContext aifComponentContext,
            String[] nameArray) {
        // this(...) sets up the registry and debug flag first, because the error title below
        // depends on them.
        this(aifComponentContext);
        // With no context or no names, nothing is prefetched, and getProperty then fetches values
        // one at a time.
        if ((aifComponentContext == null) || (nameArray == null)) {
            return;
        }
        // propertyValues comes from the superclass and may not exist yet.
        if (propertyValues == null) {
            propertyValues = new Hashtable<String, Object>(10);
        }
        try {
            rdvService = ((IMANComponent) getComponent()).getIMANSession().getRDVService();
            if (null != rdvService) {
                String values[] = rdvService.askCompositeProperties(
                        (IMANComponent) getComponent(), nameArray);
                if (values != null && values.length > 0) {
                    // Returned values are matched to nameArray by position, so the service result
                    // must follow the order of the names requested.
                    for (int i = 0; i < values.length; ++i) {
                        String value = values[i];
                        propertyValues.put(nameArray[i], value);
                    }
                }
            }
        } catch (Exception e) {
           // A failure keeps any values already stored and is reported to the user. The line is
           // still created.
           RDVUtilities.dumpObject(e);
           String message = designContextRegistry.getString("errorWhileputtinValue",
                                                          "Error while getting/putting composite Property into the table");
           String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + 
                            ":" + designContextRegistry.getString("compositePropertyLabel.TITLE") +
                            (debug ? ("[" + this.getClass() + ".Constructor]") : "");
           MessageBox.post(Utilities.getCurrentFrame(), message, title, MessageBox.ERROR);
        }
    }

    /**
     * Returns the composite property value for the given property
     * 
     * @param propName property name
     */
    @Override
    public Object getProperty(String propName) {
        // A null name returns null without touching the cache.
        if (propName == null) {
            return null;
        }
        if (propertyValues == null) {
            propertyValues = new Hashtable<String, Object>(10);
        }
        Object value = propertyValues.get(propName);
        // On a cache miss, the RDV service is asked for this one name and the answer is stored for
        // later calls.
        if (value == null) {
            IMANComponent imanComponent = getIMANComponent();
            if (imanComponent != null) {
                try {
                    rdvService = imanComponent.getIMANSession().getRDVService();
                    if (null != rdvService) {
                        String nameArray[] = new String[] { propName };
                        String values[] = rdvService.askCompositeProperties(imanComponent,
                                nameArray);
                        if (values != null && values.length > 0) {
                            value = values[0];
                        }
                    }
                    propertyValues.put(propName, value);
                } catch (Exception e) {
                    // Failures here are only dumped, not shown. The name stays uncached, so the
                    // next call asks the service again.
                    RDVUtilities.dumpObject(e);
                }
            }
        }
        return value;
    }
}
