/*
 * Creates kernel components from uids. Given a uid and an optional type uid, it fills in a missing
 * type uid from the session's type service and maps that type to a class name through
 * "COMPONENT.<typeName>" registry keys. When no such key exists it walks the type's class-name
 * hierarchy, then falls back to the base "COMPONENT" entry. It then instantiates that class,
 * initializes it, and registers it with the component manager. initialize must run first, because
 * every creation path reads componentFactoryManager and baseComponentClassName, and resolved class
 * names are cached per type uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentManager;
import com.velnerix.aif.kernel.AbstractAIFComponentFactoryManager;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentFactory;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;
import java.util.Vector;

public class IMANComponentFactory implements InterfaceAIFComponentFactory {
    protected String factoryName = null;
    protected IMANComponentFactoryManager componentFactoryManager = null;
    protected String baseComponentClassName = null;
    /**
     * Maps a type uid to its resolved class name; getComponentClassName fills it, and nothing here
     * removes entries, so a registry change after first lookup is not seen.
     */
    protected Hashtable typeComponentClassList = new Hashtable();

public String getName() {
  return factoryName;
}

/**
 * Only String input is handled, as a uid with no type uid; any other object, including null,
 * yields null instead of an exception.
 */
public InterfaceAIFComponent newComponent(Object component) throws IMANException {
  if (component instanceof String) {
    return newComponent((String)component);
  }

  return (InterfaceAIFComponent) null;
}

/**
 * Returns null, not an empty vector, for a null or empty input, and silently skips non-String
 * elements. For ["a", 5, "b"], listLen is 2 and only "a" and "b" are built.
 */
public Vector newComponents(Vector uids) throws IMANException {
    if (uids == null) {
        return null;
    }

    int size = uids.size();
    if (size == 0) {
        return null;
    }

    String uidArray[] = new String[size];
    int listLen = 0;
    for (int ii = 0; ii < uids.size(); ii++) {
        if (uids.elementAt(ii) instanceof String) {
            uidArray[listLen++] = (String)uids.elementAt(ii);
        }
    }

    return newComponents(listLen, uidArray, (String[])null);
}

Vector newComponents(int length, String uids[]) throws IMANException {
    return newComponents(length, uids, (String[])null);
}

/**
 * Builds the first length uids in order, one component each. With typeUids null every entry keeps
 * NULLUID, so each type is looked up from its uid; otherwise typeUids needs at least length
 * entries.
 */
Vector newComponents(int length, String uids[], String typeUids[]) throws IMANException {
    // new uids for a length number of components are assumed in uid[]
    Vector components = new Vector(length);
    Object currentComponent = null;
    String currentTypeUid = IMANComponent.NULLUID;

    for (int ii = 0; ii < length; ii++) {
        if (typeUids != null)
            currentTypeUid = typeUids[ii];

        components.addElement(newComponent(true, uids[ii], currentTypeUid));
    }

    return components;
}

public AbstractAIFSession getSession() {
    return componentFactoryManager.getSession();
}

public IMANSession getIMANSession() {
    return (IMANSession)componentFactoryManager.getSession();
}

public AIFComponentManager getComponentManager() {
    return componentFactoryManager.getComponentManager();
}

public IMANComponentManager getIMANComponentManager() {
    return (IMANComponentManager)componentFactoryManager.getComponentManager();
}

protected AbstractAIFComponentFactoryManager getComponentFactoryManager() {
    return componentFactoryManager;
}

protected InterfaceAIFComponent newComponent(boolean isNewComponent, String uid, String typeUid) throws IMANException {

    IMANComponent component = null;
    String pimClassName = null;
    // Starts as the caller's type uid and is replaced below when the caller passed the NULLUID
    // constant or an empty string.
    String componentType = typeUid;
    IMANTypeService typeService = null;

    // set typeUid if not given
    if (componentType == IMANComponent.NULLUID ||
        componentType.length() == 0) {
        IMANSession session = (IMANSession)getSession();

        typeService = session.getTypeService();
        componentType = typeService.getObjectTypeUid(uid);
    }

    // drive the PIM class from the typeUid
    pimClassName = getComponentClassName(componentType);
    // A null result becomes an IMANException carrying the registry's invalidFactoryComponentEntry
    // text and the class name.
    component = (IMANComponent)Instancer.newInstance(pimClassName);

    if (component == null) {
        Registry registry = getComponentFactoryManager().getRegistry();
        throw new IMANException(registry.getString("invalidFactoryComponentEntry") +
                                " " + pimClassName);
    }

    // Initialization happens before registration, so the component manager only receives
    // components that already carry their uid and type uid.
    initializeComponent(component, uid, componentType);
    getComponentManager().addComponent((InterfaceAIFComponent)component);

    if (Debug.isOn("cache,kernel,imancomponent")) {
        Debug.addToLoadedUids (uid);
        Debug.println ("Created a new [" + pimClassName + "] from uid " + uid +
                       ", typeUid " + componentType +
                       "\n     toString() returns [" + component.toString() + "]"+ 
                       ", object type [" + component.getType() + "]"); 
    }

    return component;
}

protected void initializeComponent(IMANComponent component, String uid, String typeUid)
    throws IMANException {

    component.initialize((IMANComponentManager)componentFactoryManager.getComponentManager(), uid,
                         typeUid);
}

/**
 * Stores the manager and name, then requires the registry's "COMPONENT" entry as the last-resort
 * class. Without it, it throws with the registry text or the built-in default message.
 */
void initialize(IMANComponentFactoryManager componentFactoryManager, String name)
    throws IMANException {

    this.componentFactoryManager = componentFactoryManager;
    this.factoryName = name;

    String registryKey = "COMPONENT";
    Registry registry = this.componentFactoryManager.getRegistry();

    baseComponentClassName = registry.getString(registryKey, (String)null);
    if (baseComponentClassName == null) {
        throw new IMANException(registry.getString("missingFactoryComponentRegistryEntry",
                                                   "Missing factory component registry entry :")
                                + " " + registryKey);
    }
}

InterfaceAIFComponent newComponent(String uid) throws IMANException {

    return newComponent(true, uid, IMANComponent.NULLUID);
}

InterfaceAIFComponent newComponent(String uid, String typeUid) throws IMANException {

    return newComponent(true, uid, typeUid);
}

/**
 * Lookup order: cache, then "COMPONENT.<typeName>", then "COMPONENT.<name>" for each hierarchy
 * entry in array order, then the base class. For example, with no entry for the type's own name
 * and a hierarchy [A, B] where only COMPONENT.B exists, B's class is chosen.
 */
protected String getComponentClassName(String typeUid) throws IMANException {
    String pimClassName = null;
    String lookup = typeUid;
    IMANComponentType typeComponent = null;

    if (typeComponentClassList.containsKey(lookup)) {
        pimClassName = (String)typeComponentClassList.get(lookup);
    } else {
        IMANSession session = (IMANSession)getSession();
        Registry registry = null;
        String registryKey = null;
        String typeName = null;
        String nameClassHierarchy[];

        typeComponent = session.getTypeService().getTypeComponentGivenUid(typeUid);
        typeName = typeComponent.getTypeName();

        // Every subtype of ExternalObject is looked up under the single key
        // "COMPONENT.ExternalObject"; if that key is absent, the hierarchy search still runs.
        if (typeComponent.isTypeOf("ExternalObject")) {
            typeName = "ExternalObject";
        }

        // drive the PIM class from typeName
        registryKey = "COMPONENT." + typeName;
        registry = componentFactoryManager.getRegistry();
        pimClassName = registry.getString(registryKey, (String)null);
        if (pimClassName == null) {
            nameClassHierarchy = typeComponent.getClassNameHierarchy();
            for (int ii = 0; ii < nameClassHierarchy.length; ii++) {
                registryKey = "COMPONENT." + nameClassHierarchy[ii];
                pimClassName = registry.getString(registryKey, (String)null);
                if (pimClassName !=  null) {
                    break;
                }
            }
            if (pimClassName == null) {
                pimClassName = baseComponentClassName;
            }
        }

        // The base-class fallback is cached too, so later calls for the same type uid skip the
        // type service and registry.
        typeComponentClassList.put(lookup, pimClassName);
    }

    return pimClassName;
}
}
