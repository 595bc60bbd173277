/*
 * Supplies factories by name and routes uids to them. getComponentFactory asks the superclass and,
 * when nothing is registered, builds one with newFactory and registers it, so each name is created
 * once. A uid whose type name is "ImanType" goes to the factory name the session reports for it;
 * every other uid shares BASE_COMPONENT_FACTORY. newFactory makes a plain IMANComponentFactory for
 * the base name, otherwise a registry-declared "FACTORY.<name>" class or a default
 * IMANComponentTypeFactory, and initializes it before returning.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AbstractAIFComponentFactoryManager;
import com.velnerix.aif.kernel.InterfaceAIFComponentFactory;

public class IMANComponentFactoryManager extends AbstractAIFComponentFactoryManager {
private static final String IMANTYPE_TYPE_NAME = "ImanType";
private static final String BASE_COMPONENT_FACTORY = "BASE_COMPONENT_FACTORY";

/* Method: getComponentFactory()
 * Description: Returns the factory(overrides super method) associated with the
 * given factory name
 */
protected InterfaceAIFComponentFactory getComponentFactory(String factoryName)
    throws IMANException {
    InterfaceAIFComponentFactory factory = null;

    // Superclass failures surface only as IMANException: existing ones are rethrown, anything else
    // is wrapped.
    try {
        factory = super.getComponentFactory(factoryName);
    } catch (Exception e) {
        if (e instanceof IMANException) {
            throw (IMANException)e;
        } else {
            throw new IMANException(e);
        }
    }

    if (factory == null) {
        // Registering the new factory lets the superclass find it on the next call; a failed
        // newFactory throws before this, so nothing is added.
        if ((factory = newFactory(factoryName)) != null) {
            addComponentFactory(factory);
        }
    }

    return factory;
}

void shutdown() {
    removeComponentFactories();
}

IMANComponentFactory getIMANComponentFactory(String factoryName) throws IMANException {

    return (IMANComponentFactory)getComponentFactory(factoryName);
}

IMANComponentFactory getIMANComponentFactoryGivenUid(String uid)
    throws IMANException {

    return getIMANComponentFactory(uid, IMANComponent.NULLUID);
}

/**
 * Type name comes from the type uid when one is given (not the NULLUID constant and non-empty),
 * otherwise from the uid itself.
 */
IMANComponentFactory getIMANComponentFactory(String uid, String typeUid)
    throws IMANException {
    IMANSession session = (IMANSession)getSession();
    IMANTypeService typeService = session.getTypeService();
    String typeName = null;
    String factoryName = null;

    // If typeUid, get the factory associated with it
    if (typeUid != IMANComponent.NULLUID && typeUid.length() > 0) {
        typeName = typeService.getObjectTypeNameGivenTypeUid(typeUid);
    } else {
        typeName = typeService.getObjectTypeName(uid);
    }

    // if instance of ImanType, get the factory name for the uid
    // otherwise
    // get the factory for the typeName
    if (typeName.equals(IMANTYPE_TYPE_NAME)) {
        factoryName = session.getFactoryName(uid);
    } else {
        factoryName = BASE_COMPONENT_FACTORY;
    }

    return (IMANComponentFactory)getComponentFactory(factoryName);
}

private IMANComponentFactory newFactory(String factoryName)
    throws IMANException {
    IMANComponentFactory factory = null;

    if (factoryName.equals(BASE_COMPONENT_FACTORY)) {
        factory = new IMANComponentFactory();
    } else {
        String registryKey = "FACTORY." + factoryName;
        IMANComponentTypeFactory typeFactory = null;
        Object customFactory = null;

        // Use custom factory if declared in registry otherwise use factory for type specified
        customFactory =
            getRegistry().getString(registryKey, (String)null) == null ? null :
            getRegistry().newInstanceFor(registryKey);

        if (customFactory != null)
            typeFactory = (IMANComponentTypeFactory)customFactory;
        else
            typeFactory = new IMANComponentTypeFactory();

        factory = (IMANComponentFactory)typeFactory;
    }

    // Initialization reads the registry's "COMPONENT" entry and can throw, in which case the
    // caller never registers this factory.
    factory.initialize(this, factoryName);

    return factory;
}
}
