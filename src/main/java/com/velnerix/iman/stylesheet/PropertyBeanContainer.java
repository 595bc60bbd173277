package com.velnerix.iman.stylesheet;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * PropertyBeanContainer This class implements loading, 
 * saving and refresh information for the renderable components, 
 * which implement InterfacePropertyComponent. The class uses passed top 
 * JPanel container and searches through it for the renderable 
 * components. When these components are found they are loaded
 * through InterfacePropertyComponent.
 */
public class PropertyBeanContainer extends AbstractRendering implements InterfaceAIFComponentEventListener,
            InterfaceSignalOnClose {
    

    /**
     * base container to render
     */
    protected JPanel mainPanel;
    
    /**
     * list of properties needed to save the object
     */
    protected LinkedList propertiesToSave = null;
    
    /**
     * list of property values to save the object
     */
    protected LinkedList propertiesValues = null;
    
    /**
     *  table of the exceptions occured during save
     */
    protected Hashtable exceptionTable;

    /**
     * table that specifies the required status of the property components.
     */
    protected Hashtable requiredTable = null;
    
    /**
     * table that specifies the enabled status of property components.
     */
    protected Hashtable enabledTable = null;

    /**
     * table of properties for objects based on this IMANComponentType 
     */
    protected Hashtable propTable = null;
    protected IMANSession session;

    
    /**
     * This constructor registers no session listener and loads nothing, so session stays null and
     * closeSignaled has nothing to remove.
     */
    public PropertyBeanContainer(JPanel panel) throws Exception {
	setLayout(new BorderLayout());
	mainPanel = panel;
	add("Center", mainPanel);
    }

    public PropertyBeanContainer(JPanel panel, IMANComponent component)
                throws Exception {
	// The component may be null; then no listener is registered and nothing is loaded until
	// loadRendering is called.
	super(component);	
        setLayout(new BorderLayout());
        mainPanel = panel;	
        add("Center", mainPanel);
        if(component != null)
        {
            session = component.getIMANSession();
            session.addAIFComponentEventListener(this);        
	    loadRendering();
        }
    }

    public PropertyBeanContainer(JPanel panel, IMANComponentType component)
                throws Exception {
	super(component);
	setLayout(new BorderLayout());
	mainPanel = panel;	
        add("Center", mainPanel);
	if(component != null) {
            session = component.getIMANSession();
            session.addAIFComponentEventListener(this);        
	    loadRendering();
	}
    }

    /**
     * In this constructor it is possible to set up properties that must be filled (required)
     * and properties that are enabled.
     * @see AbstractRendering
     */

     public PropertyBeanContainer(JPanel panel, IMANComponent component, Hashtable reqHt, Hashtable enHt)
                throws Exception {
	super(component);
	// Both tables map property names to Boolean values; any other value type fails the cast in
	// loadPropertyBeans and is reported as an error for that property.
	requiredTable = reqHt;
	enabledTable = enHt;
	setLayout(new BorderLayout());
	mainPanel = panel;
	add("Center", mainPanel);
	if(component != null)
	{
	    session = component.getIMANSession();
	    session.addAIFComponentEventListener(this);        
	    loadRendering();
	}
    }

    /**
     * In this constructor it is possible to set up properties that must be filled (required),
     * properties that are enabled and their own IMANProperties. Used when we have objects based on 
     * the same IMANComponentType and the same set of properties, and therfore the same
     * set of renderable property beans. There is a subtle point here. We must call 
     * component.getRelated before we start to render form. We call this method 
     * in loadRendering method for components that are not forms.
     * @see AbstractRendering
     */
     public PropertyBeanContainer(JPanel panel, IMANComponent component, Hashtable propHt, Hashtable hashReq, Hashtable hashEn)
                throws Exception {
	super(component);
	requiredTable = hashReq;
	enabledTable = hashEn;
	// Entries in propTable take precedence over the component's own properties for load, save and
	// modification checks.
	propTable = propHt;
	setLayout(new BorderLayout());
	mainPanel = panel;
        add("Center", mainPanel);
	if(component != null) {
            session = component.getIMANSession();
            session.addAIFComponentEventListener(this);        
	    loadRendering();
	}
    }

    /**
     * This constructor uses the IMANComponentType
     * to load property beans and also passes in the required and enabled tables.
     * This constructor can be used when we have objects based on 
     * the same IMANComponentType and the same set of properties, and therfore the same
     * set of renderable property beans. 
     */
     public PropertyBeanContainer(JPanel panel, IMANComponentType type, Hashtable reqHt, Hashtable enHt)
                throws Exception {
	super(type);
	requiredTable = reqHt;
	enabledTable = enHt;
	setLayout(new BorderLayout());
	mainPanel = panel;
        add("Center", mainPanel);
	if(type != null) {
            session = type.getIMANSession();
            session.addAIFComponentEventListener(this);        
	    loadRendering();
	}
    }

   
    /** 
     * Loads renderable property beans if any. And sets up whether the property bean fields
     * should be displayed as required or not. 
     */ 
    public void loadRendering() {
	IMANComponent component = getComponent();
	if(component != null && !(component instanceof IMANComponentForm)) {
	    try
	    {
		// A failure here is only logged; loading of the property beans still goes ahead.
		component.getRelated();
	    }
	    catch(IMANException iex) {
		if (Debug.isOn("stylesheet,form,property,properties")) {
		    Debug.printStackTrace(iex);
		}
	    }
	}
	Hashtable exHt = new Hashtable();
	loadPropertyBeans(this, exHt);
	if(!exHt.isEmpty()) {
	    // errorFlag stays set once raised; nothing in this class clears it.
	    errorFlag = true;
	    new ExceptionsDialog(Utilities.getCurrentFrame(), exHt).setVisible(true);
	}
    }
    
    /**
     * Processes a container to extract contained components. Then, if the component
     * is of type InterfacePropertyComponent,
     * uses uses it to get a IMANProperty and based on IMANProperty renders it on the 
     * PropertyBeanContainer.
     */
    private void loadPropertyBeans(Container container, Hashtable exHt) {	
        IMANComponent component = getComponent();
        IMANComponentType compType = getTypeComponent();    	
        for(int i=0; i<container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            // A component that is both a property component and a container is loaded itself, and
            // its children are never searched.
            if(comp instanceof InterfacePropertyComponent) {
                InterfacePropertyComponent pComp = (InterfacePropertyComponent)comp;
                String propertyName = pComp.getProperty();
                try {
                    /**
                     * if the property table was specified for this object than
                     * we render property bean using corresponding value in the
                     * table. If not - we load fresh IMANProperty and render it.
                     */
                    if(propTable != null && propTable.containsKey(propertyName)) {
                        // A property found in propTable is loaded from there, even when a
                        // component is present.
                        pComp.load((IMANProperty)propTable.get(propertyName));
                    }
                    else {
                        if(component != null) {
                            pComp.load(component);
                        }
                        else {
                            pComp.load(compType);
                        }
                    }
                    /**
                     * determine if property component must to be rendered as required field
                     */
                    if(requiredTable != null) {
                        if(requiredTable.containsKey(propertyName)) {
                            // The table only overrides what the component's own load set; names
                            // absent from the table keep that state.
                            pComp.setMandatory(((Boolean)requiredTable.get(propertyName)).booleanValue());
                        }
                    }
                    /**
                     * determine if property component must to be rendered as modifiable
                     */
                    if(enabledTable != null) {
                        if(enabledTable.containsKey(propertyName)) {
                            pComp.setModifiable(((Boolean)enabledTable.get(propertyName)).booleanValue());
                        }
                    }
                }
                catch (Exception ex) {
                    if (Debug.isOn("stylesheet,form,property,properties")) {
                        Debug.printStackTrace(ex);
                    }
                    // Entries are keyed by the exception object, so two failures for the same
                    // property make two entries.
                    exHt.put(ex, propertyName);
                }
            }
            else if(comp instanceof Container) {
                loadPropertyBeans((Container)comp, exHt);
            }
        }
    }
    
    /**
     * This method calls recursive method passing in this container
     * to parse it
     */
    public void saveRendering() {
        IMANComponent component = getComponent();
        if(component == null) {
	    // Saving needs a component; a container built from a type never saves.
	    return;
	}
        // Fresh lists on each save. propertiesToSave and propertiesValues are parallel: index i in
        // both belongs to the same bean, because saveBean adds to them together.
        propertiesToSave = new LinkedList();
        propertiesValues = new LinkedList();
        exceptionTable = new Hashtable();
        savePropertyBeans(this);
        if(!propertiesToSave.isEmpty()) {
            try {
		/**
		 * make property array
		 */
                IMANProperty[] props = new IMANProperty[propertiesToSave.size()];    
                
		HashMap valueMap = new HashMap();
                for(int i=0; i<propertiesToSave.size(); i++) {
                    props[i] = (IMANProperty)propertiesToSave.get(i);
                    // Keyed by property name, so if two beans share a name, the later bean's value
                    // wins.
                    valueMap.put(props[i].getPropertyName(), propertiesValues.get(i));
                }
                /**
                 * If the component that needs to be saved is in a group (ex. assembly in session) 
                 * then fashion properties for the entire group
                 */
                AIFComponentContext[] explored = getExploreComponentContexts();
                if(explored != null && explored.length > 0) {
                    Hashtable allProperties = new Hashtable();
                    // The main component is always an entry, so a size above one means at least
                    // one explored child is affected.
                    allProperties.put(component, props);
                    for (int i = 0 ; i < explored.length ; i++) {
                        IMANComponent childComp = (IMANComponent)(explored[i].getComponent());
                        // see if we have any properties that the child cares about.
                        IMANProperty[] propValues = getAffectedPropertyValues(childComp, valueMap, props);
                        if(propValues != null) {
                            allProperties.put(childComp, propValues);
                        }
                    }
                    if(allProperties.size() > 1) {
                        // allComps[i] must pair with allProps[i]. Both walks go over the same
                        // unmodified Hashtable, so they visit keys in the same order.
                        IMANComponent[] allComps = (IMANComponent[])allProperties.keySet().toArray(new IMANComponent[allProperties.size()]);
                        IMANProperty[][] allProps = new IMANProperty[allProperties.size()][];
                        Enumeration compKeys = allProperties.keys();
                        for(int i = 0; compKeys.hasMoreElements(); i++) {
                            IMANComponent key = (IMANComponent)compKeys.nextElement();
                            allProps[i] = (IMANProperty[])allProperties.get(key);
                        }
                        // All affected components are set in one call. refreshAfterSave is not
                        // consulted on this path.
                        IMANComponentType.setPropertiesSet(allComps,allProps);
                    }
		    else {
                        component.setIMANProperties(props);
			if(refreshAfterSave) {
			    component.refresh();
			}
		    }
                }
		else {
                    component.setIMANProperties(props);
		    if(refreshAfterSave) {
			component.refresh();
		    }
		}
		// Exceptions from single beans are shown only after the batch has been set. A failing bean
		// does not stop the others from being saved.
		if(!exceptionTable.isEmpty()) {
                    errorFlag = true;
                    new ExceptionsDialog(exceptionTable).setVisible(true);
                }
            }
            catch(Exception ex) {
                if (Debug.isOn("stylesheet,form,property,properties")) {
                    ex.printStackTrace();
                }
                errorFlag = true;
                MessageBox.post(ex);
		// Beans of every property that was to be saved are reloaded from the component, so the
		// fields show the stored values again.
		ArrayList updateList = new ArrayList();
		Object [] propObjects = propertiesToSave.toArray();
		for(int i = 0; i<propObjects.length; i++) {
		    if(propObjects[i] != null) {
			updateList.add(((IMANProperty)(propObjects[i])).getPropertyName());
		    }
		}
		updateBeans(this, updateList);
            }
        }
    }

    /**
     * Recursive method which, if encounter a container, calls itself, passing in the container.
     * If a component is of type InterfacePropertyComponent then it is saved.
     */
    private void savePropertyBeans(Container container) {
        IMANComponent component = getComponent();
        for(int i=0; i<container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if(comp instanceof InterfacePropertyComponent) {
                saveBean((InterfacePropertyComponent)comp, component);
            }
            else if(comp instanceof Container) {
                savePropertyBeans((Container)comp);
            }
        }
    }

    /**
     * Method that processes a PropertyComponent (either normal or InterfaceBufferedPropertyComponent)
     * depending on what interface is supported.
     * Any exception - store on Hashtable: exceptionTable. 
     */
    private void saveBean(InterfacePropertyComponent pComp, IMANComponent component) {
	boolean impl = useSaveMethod(pComp);
	String propertyName = pComp.getProperty();
	try {
	    // Buffered components that do not override save return a property to be set in the batch.
	    // All other components write their value themselves.
	    if(pComp instanceof InterfaceBufferedPropertyComponent && !impl)
	    {
		IMANProperty saveProp = null;
		if(propTable != null && propTable.containsKey(propertyName)) {
		    saveProp = ((InterfaceBufferedPropertyComponent)pComp).saveProperty((IMANProperty)propTable.get(propertyName));
		}
		else {
		    saveProp = ((InterfaceBufferedPropertyComponent)pComp).saveProperty(component);
		}
		// A null result means the bean has nothing to save, and no value is queued for it.
		if(saveProp != null) {
		    propertiesToSave.add(saveProp);
		    propertiesValues.add(pComp.getEditableValue());
		}
	    }
	    else {
		/**
		 * following code is for normal property component 
		 */
		if(propTable != null && propTable.containsKey(propertyName)) {
		    pComp.save((IMANProperty)propTable.get(propertyName));
		}
		else {
		    pComp.save(component);
		}
	    }
	}
	catch(Exception ex) {
	  if (Debug.isOn("stylesheet,form,property,properties")) {
	      Debug.printStackTrace(ex);
	  }
	    // Keyed by the exception object, as in loadPropertyBeans.
	    exceptionTable.put(ex,propertyName);
	}
    }
    
    /**
     * This method is used to determine if we can save object. Checks
     * for the required property fields.
     * returns true, if all required property fields are filled otherwise 
     * returns false. 
     */
    public boolean isObjectSavable() {
        ArrayList reqFields = new ArrayList();
        checkRequiredField(this, reqFields);
        return reqFields.isEmpty();
    }

    /**
     * Returns the unfilled mandatory components themselves, in container traversal order. An empty
     * list matches isObjectSavable returning true.
     */
    public ArrayList getUnfilledReqFields() {
        ArrayList reqFields = new ArrayList();
        checkRequiredField(this, reqFields);
        return reqFields;
    }

    /**
     * Recursively parse the Container and check for the required property component fields.
     */
    private void checkRequiredField(Container container, ArrayList unfilledFields) {
        for(int i=0; i<container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if(comp instanceof InterfacePropertyComponent) {
                InterfacePropertyComponent pc = (InterfacePropertyComponent)comp;
                if(pc.isMandatory()) {
                    Object value = pc.getEditableValue();
                    // An empty array counts as unfilled. Any other value is unfilled when null or
                    // when its text is empty: "" is unfilled, but " " (length 1) counts as filled.
                    if(value instanceof Object[]) {
                        Object [] objArr = (Object[])value;
                        if(objArr == null || objArr.length == 0) {
                            unfilledFields.add(pc);
                        }
                    }
                    else {
                        if(value == null || value.toString().length() == 0) {
                            unfilledFields.add(pc);
                        }
                    }
                }
            }
            else if(comp instanceof Container) {
                checkRequiredField((Container)comp, unfilledFields);
            }
        }
    }
    
    /**
     * Determines whether the plain save method must be used for the component.
     * A buffered component uses saveProperty unless its class overrides
     * save for the rendered component's class.
     */

    private boolean useSaveMethod(InterfacePropertyComponent pComp) {
	// Non-buffered components always use save.
	boolean result = true;
        if(pComp instanceof InterfaceBufferedPropertyComponent) {
    	     Class componentClass = pComp.getClass();
	     Class superClass = componentClass.getSuperclass();
	     Class []tempClass = new Class[1];
	     // getMethod matches parameter types exactly and finds only public methods. A save
	     // declared only for a supertype of the component's runtime class is not found, and the
	     // lookup failure leaves result false.
	     tempClass[0] = getComponent().getClass();

	     Method method1 = null, method2 = null;
	     try {
		 method1 = componentClass.getMethod("save", tempClass);
		 method2 = superClass.getMethod("save",tempClass);
	     }
	     catch(Exception ex) {
	     }
	  
             // For example, with class B extending A and save found only in A, both lookups
             // resolve to A, so the result is false and saveProperty is used. If B declares its
             // own save, the result is true.
             if(method2 != null && method1 != null) {
		if(method1.getDeclaringClass() == method2.getDeclaringClass()) {
		   result = false;
		}   
	     }
	     else {
		result = false;
	     }
	}
	return result;
    }

    /**
     * This method is used to determine if the PropertyBeanContainer was modified.
     * Counts the number of modified fields. If it is greater than zero 
     * then returns <code>true</code> otherwise <code>false</code>.
     * @return a <code>boolean</code> value
     */
    public boolean isRenderingModified() {
        ArrayList modifiedFields = new ArrayList();
        checkModified(this, modifiedFields);
        return !modifiedFields.isEmpty();
    }
    
    /**
     * Parses container and counts number of modifed fields. If modified -
     * adds to list
     */
    private void checkModified(Container container, ArrayList modifiedFields) {
	IMANComponent component = getComponent();
	boolean modified = false;
        for(int i=0; i<container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if(comp instanceof InterfacePropertyComponent) {
                InterfacePropertyComponent pc = (InterfacePropertyComponent)comp;
		String propertyName = pc.getProperty();
		try {
		    // Reset for each bean. An exception leaves the bean counted as unmodified.
		    modified = false;
		    if(propTable != null && propTable.containsKey(propertyName)) {
			modified = pc.isPropertyModified((IMANProperty)propTable.get(propertyName));
		    }
		    else {
			modified = pc.isPropertyModified(component);
		    }
		    if(modified) {
			modifiedFields.add(pc);
		    }
		}
		catch(Exception ex) {
		}
            }
            else if(comp instanceof Container) {
                checkModified((Container)comp, modifiedFields);
            }
        }
    }

    /**
     * This method is used when we have components of a group (assembly in session) and save of 
     * one of the components affects other components in the group. Method is passed in the values
     * of the properties that were modified and the list of all modified IMANProperty.
     * Returns the properties of the passed in component that are affected, filled with the
     * new values, or null if none of them applies to the component.
     */
    private IMANProperty[] getAffectedPropertyValues(IMANComponent component, HashMap valueMap, IMANProperty[] allProps) throws Exception {
	int size = allProps.length;
	IMANProperty[] values = null;
	Vector propToRetrieve = new Vector();
	for(int i = 0; i < size; i++) {
	    String propName = allProps[i].getPropertyName();
	    // Only properties valid for the child are fetched. If none are valid, null is returned and
	    // the child is left out of the batch.
	    if(component.isValidPropertyName(propName)) {
		propToRetrieve.addElement(propName);
	    }
	}
	if(propToRetrieve.size() > 0) {
	    String [] propsToGet = (String [])propToRetrieve.toArray(new String[propToRetrieve.size()]);
	    IMANProperty [] props = component.getIMANProperties(propsToGet);
	    values = new IMANProperty[props.length];
	    for(int i = 0; i < props.length; i++) {
		PropertyRendererComponent pc = new PropertyRendererComponent(props[i]);
		// The new value comes from the bean of the same name on the main component.
		pc.saveValueData(valueMap.get(props[i].getPropertyName()));
		values[i] = pc.getIMANProperty();
	    }
	}		
	return values;
    }
    /**
     * Reloads all property beans when the rendered component changes, or only
     * the beans of the changed properties.
     */
    public void processComponentEvents(AIFComponentEvent[] events)
    {
	boolean refreshAll = false;
        ArrayList updateArray = new ArrayList();
        // Events must be mutually comparable. The caller's array is reordered in place.
        Arrays.sort(events);
        for(int i = 0; i < events.length; i++) {
            AIFComponentEvent currEvent = events[i];
            IMANComponent changedComp = (IMANComponent)currEvent.getComponent();
            // Compares identity: only events for this exact component object count.
            if(changedComp == getComponent()) {
                if(currEvent instanceof AIFComponentPropertyChangeEvent) {
                    String [] props = ((AIFComponentPropertyChangeEvent)currEvent).getChangedProperties();
                    for(int j = 0; props != null && j < props.length; j++) {
                        if(!updateArray.contains(props[j])) {
                            updateArray.add(props[j]);
                        }
                    }
                }
                else if(currEvent instanceof AIFComponentChangeEvent) {
                    refreshAll = true;
                    // A full change reloads everything, so the remaining events need no scan.
                    break;
                }
            }
        }
        if(refreshAll) {
            // if refresh all then we must reload all properties in the table if there is one
            // and get the latest values into the table
            if(propTable != null) {
                // get the latest values
                Enumeration oldKeys = propTable.keys();
                ArrayList pNameList = new ArrayList();
                for(; oldKeys.hasMoreElements();) {
                    pNameList.add(oldKeys.nextElement());
                }
                String [] propsToGet = (String [])pNameList.toArray(new String[pNameList.size()]);
                IMANComponent myComp = getComponent();
                try {
                    IMANProperty [] newProps = myComp.getIMANProperties(propsToGet);
                    // The table is cleared only after the fetch succeeded; on failure the old
                    // entries stay. newProps is assumed to line up with propsToGet by index.
                    propTable.clear();
                    for(int i = 0; i < propsToGet.length; i++) {
                        propTable.put(propsToGet[i], newProps[i]);
                    }
                }
                catch(IMANException iex) {
		    if (Debug.isOn("stylesheet,form,property,properties")) {
			Debug.printStackTrace(iex);
		    }	
                }
            }
            // A full reload may raise the exceptions dialog, as on first load.
            loadRendering();
        }
        else {
            if(updateArray.isEmpty() == false) {
                updateBeans(this, updateArray);
            }
        }
    }

    /**
     * Reloads only the beans whose property name is in props. Failures are silently ignored.
     */
    private void updateBeans(Container container, ArrayList props) {
	IMANComponent component = getComponent();
        for(int i=0; i<container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if(comp instanceof InterfacePropertyComponent) {
                InterfacePropertyComponent pc = (InterfacePropertyComponent)comp;
		String propertyName = pc.getProperty();
		if(props.contains(propertyName)) {
		    try {
			if(propTable != null && propTable.containsKey(propertyName)) {
			    IMANProperty newProp = component.getIMANProperty(propertyName);
			    // Replaces the cached property, so later saves and modification checks use the
			    // fresh one.
			    propTable.remove(propertyName);
			    propTable.put(propertyName, newProp);
			    pc.load(newProp);
			}
			else {
			    pc.load(component);
			}
		    }
		    catch(Exception ex) {
		    }
		}
            }
            else if(comp instanceof Container) {
                updateBeans((Container)comp, props);
            }
        }
    }
    /**
     * Method to set property bean values from the object passed in.
     * Loads the corresponding property bean (if any) with the supplied values.
     */
    public void setValues(String [] propName, Object[] values) {
	if(propName == null || values == null) {
	    return;
	}
	// Arrays of unequal length are ignored entirely; no bean is touched.
	if(propName.length != values.length) {
	    return;
	}
	Hashtable contentHash = new Hashtable();
	for(int i = 0; i < propName.length; i++) {
	    // Hashtable rejects null keys and values, so a null name or value throws
	    // NullPointerException. With duplicate names, the last value wins.
	    contentHash.put(propName[i], values[i]);
	}
	setPropertyBeanValues(this, contentHash);
    }
    
    /**
     * Recursive method to the set value for property bean components.
     */
    private void setPropertyBeanValues(Container container, Hashtable contentHash) {
        for(int i=0; i<container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if(comp instanceof InterfacePropertyComponent) {
		InterfacePropertyComponent pc = (InterfacePropertyComponent)comp;
		// Labels are never given values.
		if(pc instanceof PropertyNameLabel) {
		    // no  processing for the label
		}
		else {
		    if(contentHash.containsKey(pc.getProperty())) {
			pc.setUIFValue(contentHash.get(pc.getProperty()));
		    }
		}
	    }
	    else if(comp instanceof Container) {
		setPropertyBeanValues((Container)comp, contentHash);
	    }
        }
    }
    
    public void closeSignaled() {
        if(session != null)
        {
            // Undoes the registration made in the constructors, so this container stops receiving
            // events after close.
            session.removeAIFComponentEventListener(this);
        }
    }
}
