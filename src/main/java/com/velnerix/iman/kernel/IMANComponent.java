package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentManager;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AIFComponentRemoveChildEvent;
import com.velnerix.aif.kernel.AIFComponentSaveEvent;
import com.velnerix.aif.kernel.AIFInputEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.tagValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.pse.variants.modularvariants.ConstraintsModel;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.HTMLViewerPanel;
import com.velnerix.util.Registry;
import com.velnerix.util.StringHelper;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client-side proxy for one server object, identified by its uid. Most work is delegated to its
 * IMANComponentType. Properties, children and related lists are cached locally until they are
 * cleared or refreshed.
 */
public class IMANComponent implements InterfaceAIFComponent {
	public static final int NULLTAG = 0;
	public static final String NULLUID = null;
	public static final byte NULLBYTEARRAY[] = null;
	
	public static final short WHERE_USED_ALL = 0;
	public static final short WHERE_USED_PRECISE = 1;
	public static final short WHERE_USED_CONFIGURED = 2;

    /**
     * Cleared by toString once no rendering property is found, so the registry is not asked again.
     */
    private boolean useCustomProperty = true;
    private String customProperty = null;
	// Uid of this object.
	protected String uid = null;
	// Value of IMAN object_string obtained from server.
	protected String objectString = null;
	// Manager that maintains machine wide component repository.
	protected IMANComponentManager componentManager = null;
	// Reference to login session.
	protected IMANSession session = null;
	// Cache of the properties of this object.
	protected PropertyCache propertyCache = new PropertyCache();
	// Reference to component <IMANComponentType>
	protected IMANComponentType componentType = null;
	// List of children components.
	protected IMANComponentContextList childrenContextList = null;

	/**
	 * Special property name that, passed to clearCache, clears the whole cache instead of one
	 * entry.
	 */
	private static final String UPDATEALLPROPS = "_update_all_";
	//Actual property name to be used by toString().
	private String toStringPropertyName = null;
    
	/**
	 * Registry switch for caching related lists, read once and shared by all components.
	 */
	public static String cacheRelated = null;
	private boolean cacheRelatedByComponent = true;
	/**
	 * Type names whose related lists are never cached. The table keys and values are both the type
	 * name.
	 */
	static protected Hashtable disableRelatedCacheList = null; 
	/**
	 * Registry switch for caching IMAN properties, read once by PropertyCache and shared by all
	 * components.
	 */
	private static String cacheIMANProperty = null;
	
	/**
	 * Cached answer of okToModify. null means not asked yet. refresh and clearCache reset it.
	 */
	private Boolean bModifiable = null;

	/**
	 * The key is the uid. equals, isLoaded and the component manager all use it.
	 */
	public Object getKey() {
		return uid;
	}

	/**
	 * Default constructor.
	 */
	public IMANComponent() {
		// Set the default property for the tostring method.
		setToStringProperty("object_string");
		// The list is static, so it is loaded from the registry only by the first component
		// created. It is shared by all components and used by initialize.
		if (disableRelatedCacheList == null) {
			Registry registry = Registry.getRegistry(this);
			disableRelatedCacheList = new Hashtable();
			String [] stringArray = registry.getStringArray("disableCacheRelatedList");
			int size = stringArray.length;
			for ( int i=0; i < size; i++){
				disableRelatedCacheList.put(stringArray[i], stringArray[i]);
			}
		}
	}

	/**
	 * Return the type name of this object has a string.
	 * 
	 * @return the object's type name
	 */
	public String getType() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getType");
			Journal.endParameter();
		}
		String typeName = null;

		// null when no type was resolved, for example when the uid was empty.
		if (componentType == null) {
			if (Journal.assertActive()) {
				Journal.returnValue("typeName", typeName);
				Journal.endMethod();
			}
			return null;
		}

		typeName = componentType.getTypeName();

		if (Journal.assertActive()) {
			Journal.returnValue("typeName", typeName);
			Journal.endMethod();
		}

		return typeName;
	}

	/**
	 * Return the subtype of this object.
	 * 
	 * @return the subtype
	 * @throws IMANException
	 */
	public String getSubType() throws IMANException {
		//Default implementation to be reimplemented when subtype applies.
		return getType();
	}

	/**
	 * @return the string name of object type
	 */
	public String getClassType() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getClassType");
			Journal.endParameter();
		}

		// Starts with the type name and replaces it with the class name only when the class can be
		// resolved. A failed lookup keeps the type name.
		String classTypeName = getType();
		
		try {
			IMANClass imanClass = componentType.getIMANClass();
			
			if (imanClass != null) {
				classTypeName = imanClass.getClassName();
			}
		} catch (IMANException e) {
			// Ignore
		}

		if (Journal.assertActive()) {
			Journal.returnValue("classTypeName", classTypeName);
			Journal.endMethod();
		}

		return classTypeName;
	}
	
	public String getServerEncodingName() throws IMANException {
	    if (componentType == null) {
	        return null;
	    }
	    return componentType.getServerEncodingName();
	}

	/**
	 * Return the object's properties as a String-String hashtable.Return null if
	 * the property does not exist or if there is an error.
	 * 
	 * @return a String-String <a href="Hashtable.html">Hashtable</a> object
	 *         containing the property/value pairs.
	 */
	public Hashtable getProperties() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getProperties");
			Journal.endParameter();
		}
		if (Debug.isOn("property,getProperties")) {
			Debug.printlnUp("Getting All Properties for IMANComponent [" + uid
					+ "]");
		}
		
		Hashtable properties = null;
		// Cached values are used only after a full fetch has been stored. A table filled by single
		// reads may be incomplete.
		if (propertyCache.hasAllProperties()) {
			if (Debug.isOn("cache_profile")) {
				session.propertyCacheHitIncr();
			}
			properties = propertyCache.getProperties();
		}
		else {
			if (Debug.isOn("cache_profile")) {
				session.propertyCacheMissIncr();
			}
			// Get all the properties for this component at one time.
			properties = componentType.getProperties(this);
			// The full fetch is stored and marks the cache complete, unless caching is off for
			// this component.
			propertyCache.updateAllProperties(properties);
		}
		
		if (Debug.isOn("property,getproperty")) {
			Debug.printlnUp("Getting all properties for  " + this.getClass().getName() + " object " + uid);
		}
		if (Journal.assertActive()) {
			Journal.returnValue("properties", properties);
			Journal.endMethod();
		}
		return properties;
	}

	/**
	 * Return a list of object's properties for the passed propertyNames. The
	 * <i>value</i> of an element in the returned String array is an empty
	 * string if the specified property does not exist.
	 * 
	 * @param String
	 *      [] PropertyNames - list of property names.
	 * @return String [] - array of property value for the specified property
	 *         names.
	 * @exception IMANException
	 *              if IMAN server is inactive.
	 */
	public String[] getProperties(String[] propertyNames) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getProperties");
			Journal.parameterIn(propertyNames);
			Journal.endParameter();
		}
		// A null array is rejected. Any null values in the result become empty strings.
		if (propertyNames == null) {
			throw new IllegalArgumentException();
		}

		String[] temporaryProperties = null;
		if (Debug.isOn("property,getProperty")) {
			String tmpName = "";
			for (int index = 0; index < propertyNames.length; index++) {
				tmpName += "[" + propertyNames[index] + "]";
			}
			Debug.printlnUp("Getting properties [" + tmpName
					+ "] for IMANComponent [" + uid + "]");
		}
		
		// Only valid property names are checked against the cache.
		String [] validPropertyNames = componentType.getValidPropertyNames(propertyNames); 
	
		// Only valid names decide whether the cache is hit. Invalid names have no entry and would
		// otherwise force a server call every time.
		if (propertyCache.hasProperties(validPropertyNames)) {
			if (Debug.isOn("cache_profile")) {
				session.propertyCacheHitIncr();
			}
			// The result is aligned with the original propertyNames, including invalid names.
			temporaryProperties = propertyCache.getProperties(propertyNames);
		}else {
			if (Debug.isOn("cache_profile")) {
				session.propertyCacheMissIncr();
			}
			// The fetched values are not written to the cache.
			temporaryProperties = componentType.getProperties(this, propertyNames);
			// Note - cannot update the cache here because this call may not return all the properties.
		}
		
		// Replace nulls with empty strings
		String[] properties = StringHelper.swap(temporaryProperties, null, "");
		if (Journal.assertActive()) {
			Journal.returnValue("properties", properties);
			Journal.endMethod();
		}
		return properties;
	}

	/**
	 * Sets a set of properties.
	 * 
	 * @param Hashtable
	 *            properties - Property Value pairs in a Hashtable.
	 * @exception IMANException
	 *                if IMAN server is inactive.
	 */
	public void setProperties(Hashtable properties) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setProperties");
			Journal.parameterIn(properties);
			Journal.endParameter();
		}

		String[] propertyNames;
		String[] propertyValues;
		// The hashtable must map String names to String values; other entries fail the cast.
		int size = properties.size();
		
		propertyNames = new String[size];
		propertyValues = new String[size];

		// keys() and elements() of the same unmodified Hashtable are walked in step, so names[i]
		// and values[i] come from the same entry.
		Enumeration names = properties.keys();
		Enumeration values = properties.elements();

		for (int i = 0; i < size; i++) {
			propertyNames[i] = (String) names.nextElement();
			propertyValues[i] = (String) values.nextElement();
		}

		setProperties(propertyNames, propertyValues);

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	
	/**
	 * Sets a set of properties.
	 * 
	 * @param String []
	 *      PropertyNames - array of propertyname.
	 * @param String []
	 *            PropertyValues - array of property value for the specified
	 *            property names.
	 * @exception IMANException
	 *                if IMAN server is inactive.
	 */
	public void setProperties(String[] propertyNames, String[] propertyValues)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setProperties");
			Journal.parameterIn(propertyNames);
			Journal.parameterIn(propertyValues);
			Journal.endParameter();
		}

		componentType.setProperties(this, propertyNames, propertyValues);

		if (Debug.isOn("property,setproperty")) {
			String tmpName = "";
			for (int index = 0; index < propertyNames.length; index++) {
				tmpName += "[" + propertyNames[index] + "]";
			}
			Debug.printlnUp("Setting properties [" + tmpName
					+ "] for IMANComponent [" + uid + "]");
		}
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set a property to a <i>value</i>. The <i>value</i> is a string.
	 * 
	 * @param String
	 *            propertyName - name of the property
	 * @param String
	 *            value - string value
	 * @exception IMANException
	 *                if the property is not valid, the type of the property does
	 *                not match the property type from property descriptor or
	 *                the server is inactive.
	 */
	public void setProperty(String propertyName, String value)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(value);
			Journal.endParameter();
		}

		componentType.setProperty(this, propertyName, value);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Lock the component by refreshing it in lock mode.
	 * 
	 * @exception IMANException
	 *                if the object is already locked or the server is inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#unlock
	 * @see com.velnerix.iman.kernel.IMANComponent#save
	 */
	public void lock() throws IMANException {
		// Mode 1 refreshes with a lock. unlock and refresh both use mode 0.
		refresh(1);
	}

	/**
	 * Unlock the component by refreshing it in unlock mode.
	 * 
	 * @exception IMANException
	 *                if the refresh fails.
	 * @see com.velnerix.iman.kernel.IMANComponent#lock
	 * @see com.velnerix.iman.kernel.IMANComponent#save
	 */
	public void unlock() throws IMANException {
		refresh(0);
	}

	

	/**
	 * Saves changes made to an object remotely.
	 * 
	 * @exception IMANException
	 *                if save failed.
	 * @see com.velnerix.iman.kernel.IMANComponent#lock
	 * @see com.velnerix.iman.kernel.IMANComponent#unlock
	 */
	public void save() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.save");
			Journal.endParameter();
		}

		componentType.save(this);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Return if this object can be modified.
	 * 
	 * @return true if the object can be modified. Return false otherwise.
	 */
	public boolean okToModify() throws IMANException {
		
		// Asks the type only once until the next refresh or cache clear.
		if (null == bModifiable) 
			bModifiable = componentType.okToModify(this);
		return bModifiable.booleanValue();
	}

	/**
	 * Validates the uid of this object.
	 * 
	 * @see com.velnerix.iman.kernel.IMANComponent#uid
	 * @return true if the uid is valid.
	 */
	public boolean isValidUid() throws IMANException {
		return componentType.isValidUid(this);
	}

	/**
	 * Check if this object is valid.
	 * 
	 * @see com.velnerix.iman.kernel.IMANComponent#uid
	 * @return true if the object is valid, otherwise return false.
	 */
	public boolean isValid() throws IMANException {
		return componentType.isValid(this);
	}

	/**
	 * Return true, if the object supports 'open' operation.
	 * 
	 * <p>
	 * The Method returns true by default i.e. all the objects support opening
	 * of applications.<br>
	 * 
	 * @return true, if this object supports launching of application.
	 */
	public boolean isSuitableForOpenAs() throws IMANException {
		return true;
	}

	/**
	 * Remove the specified object that is related to the object via the
	 * specified relation.
	 * 
	 * @param relationName -
	 *            the relative position / context name.
	 * @param comp -
	 *            the object to be removed.
	 * @exception IMANException
	 *                if the relation/context does not exists between this
	 *                object and comp object or the server is inactive.
	 */
	public void remove(String relationName, IMANComponent comp)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.remove");
			Journal.parameterIn(relationName);
			Journal.parameterIn(comp);
			Journal.endParameter();
		}
		
		componentType.remove(this, relationName, comp);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	
	public void remove(String relationName, IMANComponent [] comp)
				throws IMANException {
			remove(relationName, comp, true);
	}

	/**
	 * Remove the specified objects that are related to the object via the
	 * specified relation.
	 * 
	 * @param relationName -
	 *            the relative position / context name.
	 * @param comp -
	 *            the objects to be removed.
	 * @param updateIncrChangeTable -
	 *            whether the incremental change table is updated.
	 * @exception IMANException
	 *                if the relation/context does not exists between this
	 *                object and comp object or the server is inactive.
	 */
	public void remove(String relationName, IMANComponent [] comp,  boolean updateIncrChangeTable)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.remove");
			Journal.parameterIn(relationName);
			Journal.parameterIn(comp);
			Journal.endParameter();
		}

		componentType.remove(this, relationName, comp, updateIncrChangeTable);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Remove a set of specified objects that are related to the object via the
	 * specified relationship.
	 * 
	 * @param relationName -
	 *            the relative position / context name.
	 * @param components -
	 *            Vector of components to be removed.
	 * @exception IMANException
	 *                if the context does not exists between this object and
	 *                the components or the server is inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#add
	 * @see com.velnerix.iman.kernel.IMANComponent#insertRelated
	 */
	public void remove(String relationName, Vector components)
			throws IMANException {
		remove(relationName,  components, true);



	}

	/**
	 * Remove a set of specified objects that are related to the object via the
	 * specified relationship.
	 * 
	 * @param relationName -
	 *            the relative position / context name.
	 * @param components -
	 *            Vector of components to be removed.
	 * @param updateIncrChangeTable -
	 *            whether the incremental change table is updated.
	 * @exception IMANException
	 *                if the context does not exists between this object and
	 *                the components or the server is inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#add
	 * @see com.velnerix.iman.kernel.IMANComponent#insertRelated
	 */
	public void remove(String relationName, Vector components,  boolean updateIncrChangeTable)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.remove");
			Journal.parameterIn(relationName);
			Journal.parameterIn(components);
			Journal.endParameter();
		}
		if (components == null) {
			return;
		}

		IMANComponent[] imanObjects = new IMANComponent[components.size()];
		for (int index = 0; index < components.size(); index++) {
			imanObjects[index] = (IMANComponent) components.elementAt(index);
		}
		componentType.remove(this, relationName, imanObjects, updateIncrChangeTable);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Remove this object from the given parent via the specified context and
	 * destroy it. For a task parent in the "parent_process" context the
	 * attachments are refreshed afterwards; for an item parent in the
	 * "altid_list" context the "Alternate IDs" folders of the revisions are
	 * refreshed.
	 * 
	 * @param strContext -
	 *            the relative position / context name.
	 * @param iComponent -
	 *            the parent object
	 * @exception IMANException
	 *                if the context does not exists between this object and the
	 *                parent object or the server is inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#add
	 * @see com.velnerix.iman.kernel.IMANComponent#insertRelated
	 */
	public void removeAndDestroy(String strContext, IMANComponent iComponent)
				throws IMANException {
		if (Debug.isOn("imancomponent,cache,kernel,delete")) {
			Debug.printlnUp("removeAndDestroy() ["
					+ this
					+ "], "
					+ getClass().getName()
					+ " object uid "
					+ getUid()
					+ ", type ["
					+ getType()
					+ "] from parent ["
					+ iComponent 
					+ "], context ["
					+ strContext
					+ "]");
		}
		// Captures the objects to refresh before the destroy call, while the parent still lists
		// them.
		IMANComponent[] relObjs = null;

		try {
			// For a task parent in the "parent_process" context, its global attachments are
			// refreshed afterwards.
			if (iComponent != null && iComponent instanceof IMANComponentTask && strContext != null && strContext.trim().equals("parent_process")) {
				relObjs = ((IMANComponentTask)iComponent).getAttachments(IMANAttachmentScope.GLOBAL, 1);
			} 
			// A pseudo folder is replaced by its owning component
			else if (iComponent instanceof IMANComponentPseudoFolder) {
				// A pseudo folder is replaced by its owning component before the "altid_list"
				// check and the destroy call.
				iComponent = ((IMANComponentPseudoFolder)iComponent).getOwningComponent();
			}
			// For an item in the "altid_list" context, its revisions are collected so their
			// "Alternate IDs" folders can be refreshed afterwards.
			if (iComponent != null && iComponent instanceof IMANComponentItem && strContext != null && strContext.trim().equals("altid_list")) {
				relObjs = ((IMANComponentItem)iComponent).getRelatedComponents("revision_list");
			}
		} catch (IMANException e) {
			throw e;
		}
		
		// The parent may still be null here, and it is passed on as is.
		componentType.removeAndDestroy(iComponent, strContext, this);
		
		// Refreshes run only after a successful destroy. A failure propagates before them.
		if (relObjs != null) {
			for (int i = 0; relObjs != null && i < relObjs.length; i++) {
				IMANComponent relObj = relObjs[i];
				if (relObj != null && strContext.trim().equals("parent_process")) {
					// Refresh the attachment and notify listeners.
					relObj.refresh();
					
					if (relObj != null)
					relObj.fireComponentChangeEvent();
				}
				
				// Each revision's children are searched for the folder whose rendered name is
				// "Alternate IDs", compared without case, and every match is refreshed.
				if (strContext != null && strContext.trim().equals("altid_list")) {
					// Refresh the "Alternate IDs" folder of the item revision
					AIFComponentContext[] children = relObj.getChildren();
					IMANComponentPseudoFolder item_rev_aid_list = null;
					for (int j = 0; children != null && j < children.length; j++) {
						String fName = children[j].getComponent().toString(); 
						if (fName.equalsIgnoreCase("Alternate IDs")) {
							item_rev_aid_list = (IMANComponentPseudoFolder) children[j].getComponent();
							item_rev_aid_list.refresh();
						}
					}
				}
			}
		}	
	}

	/**
	 * Add the component related to the object via the specified relationship.
	 * 
	 * 
	 * @param iRelationName -
	 *            relationship name
	 * @param component -
	 *            component to be added
	 * @exception IMANException
	 *                if the component reference is not valid or the server is
	 *                inactive.
	 */
	public void add(String iRelationName, IMANComponent component)
			throws IMANException {
		add(iRelationName, component, true);
		
	}
	
	/**
	 * Add the component related to the object via the specified relationship.
	 * 
	 * 
	 * @param iRelationName -
	 *            relationship name
	 * @param component -
	 *            component to be added
	 * @param updateIncrChangeTable -
	 *            whether the incremental change table is updated.
	 * @exception IMANException
	 *                if the component reference is not valid or the server is
	 *                inactive.
	 */
	public void add(String iRelationName, IMANComponent component, boolean updateIncrChangeTable)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.add");
			Journal.parameterIn(iRelationName);
			Journal.parameterIn(component);
			Journal.endParameter();
		}

		componentType.add(this, iRelationName, component, updateIncrChangeTable);

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}



	/**
	 * Add a set of objects with the given context name.
	 * 
	 * 
	 * @param iRelationName -
	 *            relationship name
	 * @param components -
	 *            components to be added
	 * @exception IMANException
	 *                if the component reference is not valid or the server is
	 *                inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#remove
	 * @see com.velnerix.iman.kernel.IMANComponent#insertRelated
	 */
	public void add(String iRelationName, IMANComponent[] components)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.add");
			Journal.parameterIn(iRelationName);
			Journal.parameterIn(components);
			Journal.endParameter();
		}
		
		componentType.add(this, iRelationName, components);

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Add a set of objects with the given context name.
	 * 
	 * 
	 * @param iRelationName -
	 *            relationship name
	 * @param components -
	 *            Vector of components to be added
	 * @exception IMANException
	 *                if the component reference is not valid or the server is
	 *                inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#remove
	 * @see com.velnerix.iman.kernel.IMANComponent#insertRelated
	 */
	public void add(String iRelationName, Vector components)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getValidPropertyNames");
			Journal.parameterIn(iRelationName);
			Journal.parameterIn(components);
			Journal.endParameter();
		}

		if (components == null) {
			return;
		}
		IMANComponent[] imanObjects = new IMANComponent[components.size()];
		for (int index = 0; index < components.size(); index++) {
			imanObjects[index] = (IMANComponent) components.elementAt(index);
		}
		
		componentType.add(this, iRelationName, imanObjects);

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	
	/**
	 * Add the component related to the object via the specified relationship
	 * at the given position.
	 * 
	 * 
	 * @param iRelationName -
	 *            relationship name
	 * @param component -
	 *            component to be added
	 * @param position -
	 *            insertion position
	 * @exception IMANException
	 *                if the component reference is not valid or the server is
	 *                inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#remove
	 * @see com.velnerix.iman.kernel.IMANComponent#insertRelated
	 */
	public void add(String iRelationName, IMANComponent component, int position)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.add");
			Journal.parameterIn(iRelationName);
			Journal.parameterIn(component);
			Journal.parameterIn(position);
			Journal.endParameter();
		}

		componentType.add(this, iRelationName, component, position);

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Add a set of objects with the given context name at the given position.
	 * 
	 * 
	 * @param iRelationName -
	 *            relationship name
	 * @param components -
	 *            components to be added
	 * @param position -
	 *            insertion position
	 * @exception IMANException
	 *                if the component reference is not valid or the server is
	 *                inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#remove
	 * @see com.velnerix.iman.kernel.IMANComponent#insertRelated
	 */
	public void add(String iRelationName, IMANComponent[] components, int position)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.add");
			Journal.parameterIn(iRelationName);
			Journal.parameterIn(components);
			Journal.parameterIn(position);
			Journal.endParameter();
		}

		componentType.add(this, iRelationName, components, position);

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Add a set of objects with the given context name at the given position.
	 * 
	 * 
	 * @param iRelationName -
	 *            relationship name
	 * @param components -
	 *            Vector of components to be added
	 * @param position -
	 *            insertion position
	 * @exception IMANException
	 *                if the component reference is not valid or the server is
	 *                inactive.
	 * @see com.velnerix.iman.kernel.IMANComponent#remove
	 * @see com.velnerix.iman.kernel.IMANComponent#insertRelated
	 */
	public void add(String iRelationName, Vector components, int position)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.add");
			Journal.parameterIn(iRelationName);
			Journal.parameterIn(components);
			Journal.parameterIn(position);
			Journal.endParameter();
		}

		if (components == null) {
			return;
		}
		IMANComponent[] imanObjects = new IMANComponent[components.size()];
		for (int index = 0; index < components.size(); index++) {
			imanObjects[index] = (IMANComponent) components.elementAt(index);
		}
		
		componentType.add(this, iRelationName, imanObjects, position);

		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Inserts the specified components related to the object via the
	 * specified relationship at the specified index.
	 * 
	 * @param iRelationName
	 *            the relative position / context name.
	 * @param components
	 *            the components to be inserted
	 * @param nIndex
	 *            the insertion index
	 * @exception IMANException
	 *                if the insertion fails.
	 */
	protected void insertRelated(String iRelationName,
			IMANComponent[] components, int nIndex) throws IMANException {
			
			componentType.insertRelated(this, iRelationName, components, nIndex);
	}

	/**
	 * Inserts the specified components related to the object via the
	 * specified relationship at the specified index.
	 * 
	 * @param iRelationName
	 *            the relative position / context name.
	 * @param components
	 *            Vector with the components to be inserted
	 * @param nIndex
	 *            the insertion index
	 * @exception IMANException
	 *                if the insertion fails.
	 */
	public void insertRelated(String iRelationName, Vector components, int nIndex)
			throws IMANException {
		if (components == null) {
			return;
		}
		
		IMANComponent[] imanObjects = new IMANComponent[components.size()];
		for (int index = 0; index < components.size(); index++) {
			imanObjects[index] = (IMANComponent) components.elementAt(index);
		}
		componentType.insertRelated(this, iRelationName, imanObjects, nIndex);

	}

	/**
	 * Inserts the specified components related to the object via the
	 * specified relationship at the specified index in one call.
	 * 
	 * @param iRelationName
	 *            the relative position / context name.
	 * @param components
	 *            the components to be inserted
	 * @param nIndex
	 *            the insertion index
	 * @return the result table of the insertion
	 * @exception IMANException
	 *                if the insertion fails.
	 */
	protected Hashtable insertRelatedChunk(String iRelationName, IMANComponent[] components, int nIndex) throws IMANException {
		return componentType.insertRelatedChunk(this, iRelationName, components, nIndex);
	}

	/**
	 * Inserts the specified components related to the object via the
	 * specified relationship at the specified index in one call.
	 * 
	 * @param iRelationName
	 *            the relative position / context name.
	 * @param components
	 *            Vector with the components to be inserted
	 * @param nIndex
	 *            the insertion index
	 * @return the result table of the insertion, or null if components is null
	 * @exception IMANException
	 *                if the insertion fails.
	 */
	public Hashtable insertRelatedChunk(String iRelationName, Vector components, int nIndex)
			throws IMANException {
		if (components == null) {
			return null;
		}
		
		IMANComponent[] imanObjects = new IMANComponent[components.size()];
		for (int index = 0; index < components.size(); index++) {
			imanObjects[index] = (IMANComponent) components.elementAt(index);
		}
		return componentType.insertRelatedChunk(this, iRelationName, imanObjects, nIndex);
	}

	
	/**
	 * Sets the components related to this object via the specified
	 * relationship.
	 * 
	 * @param iRelationName
	 *            the relationship name
	 * @param components
	 *            the related components
	 * @exception IMANException
	 *                if the operation fails.
	 */

	public void setRelated(String iRelationName, IMANComponent[] components)
			throws IMANException {
		componentType.setRelated(this, iRelationName, components);
	}


	/**
	 * Change the relation for the list of objects.
	 * 
	 * @param oldItemRelationName -
	 *            existing relation for components.
	 * @param newItemRelationName -
	 *            new relation for the components.
	 * @param iComponents -
	 *            components for which the relation is to be changed.
	 * @exception IMANException
	 *                if the operation fails.
	 */
	public void changeRelation(String oldItemRelationName,
			String newItemRelationName, IMANComponent[] iComponents)
			throws IMANException {
		
		componentType.changeRelation(this, oldItemRelationName, newItemRelationName, iComponents, true);
	}

	/**
	 * Refresh the object.
	 * 
	 * @exception IMANException
	 *                if refresh fails.
	 * @see com.velnerix.iman.kernel.IMANComponent#lock
	 */
	public void refresh() throws IMANException {
		// Same mode as unlock.
		refresh(0);
	}


	/**
	 * Refresh the object in the given mode.
	 * 
	 * @param mode -
	 *            refresh mode
	 * @exception IMANException
	 *                if refresh fails.
	 */
	protected void refresh(int mode) throws IMANException {
		// The cached modifiable state is dropped before refreshing, because a lock or unlock can
		// change it.
		bModifiable = null;
		componentType.refresh(this, mode);
	}

	/* (non-Javadoc)
	 * @see com.velnerix.aif.kernel.InterfaceAIFComponent#setPendingCut(boolean)
	 */
	public void setPendingCut(boolean pendingCut) throws IMANException {
		// default implementation
		// Let's override only where necessary
	}

	/* (non-Javadoc)
	 * @see com.velnerix.aif.kernel.InterfaceAIFComponent#getPendingCut()
	 */
	public boolean getPendingCut() throws IMANException {
		return false;
	}
	
	public void processPendingCut() throws IMANException {
		// default implementation
		// Let's override only where necessary
	}
	
	/**
	 * Delete the object.
	 * 
	 * @exception IMANException
	 *                if failure occurs.
	 */
	public void delete() throws IMANException {
		componentType.delete(this);
	}

	/**
	 * Clear the property cache and the children cache.
	 * 
	 * @see com.velnerix.iman.kernel.IMANComponent#refresh
	 */
	public void clearCache() {
		bModifiable = null;
		if (propertyCache != null) {
			propertyCache.clear();
		}
		clearChildrenCache();

		if (Debug.isOn("cache,kernel")) {
			Debug.printlnUp("Cleared all cache for " + this.getClass().getName()
					+ " object uid " + getUid() + ", type [" + getType() + "]");
		}
	}

	/**
	 * Clear the property cache for a specific property. A null, empty or
	 * "_update_all_" name clears the whole cache.
	 * 
	 * @param propertyName
	 *            the name of the property to be cleared
	 */
	public void clearCache(String propertyName) {
		// A null name, an empty name or "_update_all_" clears all cached state, including the
		// children list. Any other name drops only that property.
		if (null == propertyName || propertyName.equals("")
				|| propertyName.equals(UPDATEALLPROPS)) {
			clearCache();
		}
		else {
			propertyCache.clearProperty(propertyName);
			if (Debug.isOn("cache,kernel")) {
				Debug.printlnUp("Cleared cache for " + this.getClass().getName()
						+ " object uid " + getUid() + ", type [" + getType()
						+ "], context [" + propertyName + "]");
			}
		}
	}

	public void changeOwner(IMANComponentUser  user, IMANComponentGroup group) throws IMANException{
		
		componentType.changeOwner(this, user, group);
		
	}
	
	/**
	 * Clear the property cache for a list of properties.
	 * 
	 * @param propertyNames
	 *            the property name array. Names after the first null are
	 *            ignored. If one of the names is "_update_all_", the whole
	 *            cache is cleared.
	 * @see com.velnerix.iman.kernel.IMANComponent#updateProperties
	 */
	public void clearCache(String[] propertyNames) {
		// Names after the first null are ignored. "_update_all_" among the earlier names clears
		// everything and returns at once.
		for (int i = 0; i < propertyNames.length && null != propertyNames[i]; i++) {
			if (null == propertyNames[i] || propertyNames[i].equals(UPDATEALLPROPS)) {
				clearCache();
				return;
			}
		}
		// Empty names are skipped, and names without a cached entry are left alone by
		// clearProperty.
		for (int i = 0; i < propertyNames.length && null != propertyNames[i]; i++) {
			if (!propertyNames[i].equals("")) {
				propertyCache.clearProperty(propertyNames[i]);
			}
		}

		if (Debug.isOn("cache,kernel")) {
			String props = "";
			for (int i = 0; i < propertyNames.length && null != propertyNames[i]; i++) {
				props += "," + propertyNames[i];
			}
			Debug.printlnUp("Cleared cache for " + this.getClass().getName()
					+ " object uid " + getUid() + ", type [" + getType()
					+ "], contexts [" + props + "]");
		}
	}

	/**
	 * Clear the cache for Children.
	 * 
	 * @see com.velnerix.iman.kernel.IMANComponent#refresh
	 */
	public void clearChildrenCache() {
		childrenContextList = null;
	}

	/**
	 * Perform a copy of the Assembly and Children.
	 * 
	 * @param bomWindow
	 * @param sourceRevUid
	 * @param itemId
	 * @param revId
	 * @return the copied component
	 * @throws IMANException
	 */

	public IMANComponent copyRecursively(IMANComponentBOMWindow bomWindow , String sourceRevUid,
			String itemId, String revId) throws IMANException {
		return componentType.copyRecursively(this, bomWindow, sourceRevUid, itemId, revId);
	}

	/**
	 * Set the cache mode. Mode 0 clears the cache.
	 * 
	 * @param mode - the cache mode
	 */
	public void setCacheMode(int mode) {
		// Only mode 0 has an effect, and it clears the cache. Other modes are accepted and
		// ignored.
		switch (mode) {
			case 0:
				clearCache();
				break;
			default:
				break;
		}
	}


	/**
	 * Return the string form of the object - the value of the rendering
	 * property registered for the type or its classes, otherwise of
	 * <i>toStringProperty</i>.
	 * 
	 * @return string form of the object
	 */
	public String toString() {
		String tmpStrProp = null;
		String propValue = "";
		
		// The rendering property is resolved once and remembered. The order is customProperty,
		// then the registry key "<type>.RENDERING_PROPERTY", then the same key for each class in
		// the class hierarchy, and finally toStringPropertyName.
		if (useCustomProperty) {
			if (null != customProperty) {
				propValue = customProperty;
			} else {
				Registry registry = Registry.getRegistry(this);
				String typeName = getType();
				propValue = registry.getString(typeName + ".RENDERING_PROPERTY", null);
				if (null == propValue) {
					// Try for super class type.
					try {
						// Hierarchy lookup failures are expected here. The IMANEXCEPTION debug
						// output is switched off for the call and switched back on after it, so
						// rendering does not flood the log.
						boolean bIMANExcEnabled = Debug.isOn("IMANEXCEPTION");
						if (bIMANExcEnabled) {
							// No more error
							Debug.off("IMANEXCEPTION");
						}
						String[] classNameHierarchy = getClassNameHierarchy();
						if (bIMANExcEnabled) {
							Debug.on("IMANEXCEPTION");
						}
						if (null != classNameHierarchy) {
							for (int j = 0; j < classNameHierarchy.length; j++) {
								propValue = registry.getString(classNameHierarchy[j] + ".RENDERING_PROPERTY", null);
								if (null != propValue) {
									// Setting j to the array length ends the loop at the first
									// class that has a rendering property, so the most specific
									// class wins.
									j =classNameHierarchy.length;
								}
							}
						}
					} catch (Exception e) {
					}
				}
				if (null == propValue) {
					// Use default
					propValue = toStringPropertyName;
					// When no rendering property is found, the registry is not asked again on
					// later calls. They go straight to toStringPropertyName.
					useCustomProperty = false;
				} else {
					// A found rendering property is remembered, so later calls skip the registry
					// lookup.
					customProperty = propValue;
				}
			}
		} else {
			propValue = toStringPropertyName;
		}
		// toString never throws. A failing property read gives an empty string, and an unset
		// property name also gives an empty string.
		if (null != propValue) {
			try {
				
				tmpStrProp = getProperty(propValue);
			}
			catch (IMANException e) {
				tmpStrProp = "";
				Debug.printStackTrace("tostring,property,kernel", e);
			}
		}
		else {
			if (Debug.isOn("tostring")) {
				Debug.println("WARNING: private variable [toStringProperty] not set for IMANComponent " + getUid() + ", type [" + getType() + "]");
			}
			tmpStrProp = "";
		}
		return tmpStrProp;
	}

	/**
	 * Return the object_string of the object, fetched from the session
	 * on first use. Errors are logged and null is returned.
	 * 
	 * @return object_string of the object
	 */
	
	public String getObjectString() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getObjectString");
			Journal.endParameter();
		}

		// The object string is fetched once and kept. A failure is logged and leaves the field
		// null, so the next call tries again.
		if (objectString == null) {
			try {
				objectString = session.componentToString(this);
			} catch (IMANException e) {
				Debug.println("IMANComponent.getObjectString() error: " + e);
				e.dump();
				Debug.printStackTrace(e);
			} 
		}

		if (Journal.assertActive()) {
			Journal.returnValue("objectString", objectString);
			Journal.endMethod();
		}

		return objectString;
	}

	/**
	 * @return IMANClass instance associated with this object
	 * @see com.velnerix.iman.kernel.IMANClass
	 */
	public IMANClass getIMANClass() throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getIMANClass");
			Journal.endParameter();
		}

		IMANClass imancls = componentType.getIMANClass();

		if (Journal.assertActive()) {
			Journal.returnValue("imanClass", imancls);
			Journal.endMethod();
		}

		return imancls;
	}

	/**
	 * Return the default relationship for the object while pasting
	 * 
	 * @return String - name of the relationship.
	 */
	public String getDefaultPasteRelation() throws IMANException {
		return componentType.getDefaultPasteRelation();
	}

	/**
	 * Return the preferred relationship for the object while pasting an Interface object to this object.
	 * 
	 * @param InterfaceAIFComponent copyComponents to be pasted
	 * @return String preferred relationship.
	 */
	public String getPreferredPasteRelation(InterfaceAIFComponent copyComponent) throws IMANException {
		String preferredPasteRel = null;
		// The preferred relation is computed from the underlying component. The type's default
		// paste relation is the fallback for non-IMAN components and when the type has no
		// preference.
		if (copyComponent instanceof IMANComponent) {
			IMANComponent copyCompUnderlying = ((IMANComponent)copyComponent).getUnderlyingComponent();
			preferredPasteRel = componentType.getPreferredPasteRelation(copyCompUnderlying); 
		} 
		
		if (null == preferredPasteRel) {
			preferredPasteRel = getDefaultPasteRelation();
		}
		
		return preferredPasteRel;
	}

	/**
	 * Return the preferred relationship for the object while pasting an array of Interface objects to this object.
	 * 
	 * @param InterfaceAIFComponent [] copyComponents to be pasted
	 * @return String [] preferred relationship for the each of the objects.
	 */
	public String [] getPreferredPasteRelation(InterfaceAIFComponent [] copyComponents) throws IMANException {
		IMANComponent underlyingCopyComps [] = null;
		underlyingCopyComps = new IMANComponent [copyComponents.length];
		// Elements that are not IMAN components are passed on as null, keeping the result aligned
		// with the input.
		for (int index = 0; index < copyComponents.length; index++) {
			if (copyComponents[index] instanceof IMANComponent) {
				underlyingCopyComps [index] = ((IMANComponent)copyComponents[index]).getUnderlyingComponent();
			} else {
				underlyingCopyComps [index] = null;
			}
		}
		return componentType.getPreferredPasteRelation(underlyingCopyComps);
	}

	/**
	 * Return the relationships for the object while pasting
	 * 
	 * @return IMANPropertyDescriptor [] - array of relationship descriptors.
	 */
	public IMANPropertyDescriptor[] getPasteRelations() throws IMANException {
		return componentType.getPasteRelations();
	}

	/**
	 * Return the extended list of relationships for the object while pasting.
	 * 
	 * @param variant -
	 *            the variant of the list to return.
	 * @return IMANPropertyDescriptor [] array of relationship descriptors.
	 * @throws IMANException
	 */
	public IMANPropertyDescriptor[] getExtendedPasteRelations(int variant) throws IMANException {
		
		return componentType.getExtendedPasteRelations(this, variant);
		
	}

	/**
	 * Return the relationships for the object while pasting
	 * 
	 * @return String [] - array of relationship names.
	 */
	public String[] getPasteRelationNames() throws IMANException {

		IMANPropertyDescriptor[] relations = componentType.getPasteRelations();
		
		String [] relNames = new String[relations.length];
		for (int i = 0; i < relations.length; i++) {
			relNames[i] = relations[i].getName();
		}
		return relNames;
	}


	/**
	 * This method provides the underlying component contained within the current
	 * InterfaceAIFComponent.
	 */
	public IMANComponent getUnderlyingComponent() throws IMANException {
		return this;
	}

	/**
	 * Prints the object.
	 * 
	 * @exception Exception
	 */
	public void print() throws Exception {
		componentType.print(this);
	}
	
	/**
	 * Prints the object to a printer.
	 * 
	 * @param printerName -
	 *            iMAN printer name
	 * @exception Exception
	 */
	public void print(String printerName) throws Exception {
		componentType.print(this, printerName, true);
	}

	/**
	 * Prints the object to a print file.
	 * 
	 * @param sPrintFilename -
	 *            Fully qualified filename for the print file.
	 * @exception Exception
	 */
	public void printToFile(String sPrintFilename) throws Exception {
		componentType.printToFile(this, sPrintFilename);
	}
	
	public void printComponent() {
	}


	/**
	 * Return the current process (IMANComponentProcess) associated with this object.
	 * 
	 * @return IMANComponentProcess. The current process.
	 * @exception -
	 *                if the call fails.
	 */

	public IMANComponentProcess getCurrentJob() throws Exception {
		return componentType.getCurrentJob(this);
	}

	/**
	 * Set the component type uid for this object.
	 * 
	 * @throws IMANException
	 */
	private void initializeType(String typeUid) throws IMANException {
		// A null or empty uid leaves componentType null. getType then returns null, and methods
		// that delegate to the type cannot be used.
		if (uid != NULLUID && uid.length() > 0) {
			String typeUidComp = typeUid; // Optimization for "Components" who already know their type.
			String fctName = null;
			IMANSession session = null;
			IMANTypeService typeService = getIMANSession().getTypeService();
			// The given type uid is used when present, which saves a server call. Otherwise it is
			// looked up through the type service.
			if (typeUidComp == NULLUID || typeUidComp.length() == 0) {
				session = getIMANSession();
				typeUidComp = typeService.getObjectTypeUid(uid);
			}
			// Objects whose uid is their type uid are their own type.
			if (!uid.equals(typeUidComp)) {
				if (session == null) {
					session = getIMANSession();
				}
				fctName = session.getTypeFactoryName(typeUidComp);
				componentType = (IMANComponentType) getIMANComponentManager().getComponent(typeUidComp, fctName);
			}
			else {
				if (Debug.isOn("IMANComponent")) {
					Debug.println("uid and typeUid are identical for class [" + this.getClass().getName() + "]");
				}
				// When the uid equals its own type uid, this object is its own type. That cast
				// requires this instance to be an IMANComponentType.
				componentType = (IMANComponentType) this;
			}
		}
	}

	public String getWebURL() throws Exception {
		return getSession().createComponentURL(this);
	}

	/**
	 * Return the iMAN tag associated with this object.
	 * 
	 * @return the iMAN tag, or -1 if it cannot be obtained
	 */
	protected int getTag() {
		// Converts this object's uid into a server tag through the session stub. The result is -1
		// when there is no stub or when the conversion fails; the failure is only written to the
		// journal.
		String uids[] = { this.uid };

		//Converting Uid to Tag
		tagSeqValue_uHolder tagHolder = new tagSeqValue_uHolder();
		int tag = -1;

		try {
			ICCTSession stub = session.getSessionStub();
			if (stub != null) { 
				stub.convertUidsToTags(
						SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName()), tagHolder);
				int tagArray[] = SequenceHelper.toTagArray(tagHolder);
				// One uid was sent, so the single result is at index 0.
				tag = tagArray[0];
			}
		} catch (Exception e) {
			Journal.printStackTrace(e);
		}
		return tag;
	}

	/**
	 * Return the Uid of the current <i> Component </i>.
	 * 
	 * @return Uid of the current Component.
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Set the <i> property </i> for the object to be
	 * returned by toString method.
	 * 
	 * @param property
	 *            the property name
	 */
	public void setToStringProperty(String property) {
		toStringPropertyName = property;
	}

	/**
	 * Return the property to be returned by
	 * toString method.
	 * 
	 * @return the property name
	 */
	public String getToStringProperty() {
		return toStringPropertyName;
	}

	/**
	 * Return the component manager.
	 * 
	 * @return component manager.
	 */
	public AIFComponentManager getComponentManager() {
		return componentManager;
	}

	/**
	 * Return the IMAN component manager.
	 * 
	 * @return IMAN component manager.
	 */
	protected IMANComponentManager getIMANComponentManager() {
		return componentManager;
	}

	/**
	 * Notify properties of this component have changed.
	 * 
	 * @param names
	 *            the property names
	 */
	public void firePropertyChangeEvent(String[] names) {
		componentManager
		.fireAIFComponentEvent(new AIFComponentPropertyChangeEvent(
				session, this, names));
	}

	/**
	 * Notify properties of this component have changed.
	 * 
	 * @param names
	 *            the property names
	 */
	public void firePropertyChangeEvent(String[] names, boolean clearCache) {
		componentManager
		.fireAIFComponentEvent(new AIFComponentPropertyChangeEvent(
				session, this, names, clearCache));
	}

	/**
	 * Notify the property of this component has changed.
	 * 
	 * @param iPropName
	 *            the property name
	 */
	public void firePropertyChangeEvent(String iPropName) {
		componentManager
		.fireAIFComponentEvent(new AIFComponentPropertyChangeEvent(
				session, this, iPropName));
	}

	/**
	 * Notify the property of this component has changed.
	 * 
	 * @param iPropName
	 *            the property name
	 * @param iOldValue
	 *            old value of the conmponent
	 * @param iNewValue
	 *            new value of the component
	 */
	public void firePropertyChangeEvent(String iPropName, Object iOldValue,
			Object iNewValue) {
		componentManager
		.fireAIFComponentEvent(new AIFComponentPropertyChangeEvent(
				session, this, iPropName, iOldValue,
				iNewValue));
	}

	/**
	 * Notify input for this component has changed.
	 */
	public void fireInputEvent(Object iSource, InterfaceAIFComponent iRealSource,
			String iPropName, Object iPropValue) {
		// A null source defaults to the session, and a null real source defaults to this
		// component.
		componentManager
		.fireAIFComponentEvent(new AIFInputEvent(
				(iSource == null ? session : iSource),
				// If null Source just set real source
				(iRealSource == null ? this : iRealSource), iPropName,
				iPropValue));
	}

	/**
	 * Notify that this component has changed
	 */
	public void fireComponentChangeEvent() {
		componentManager
		.fireAIFComponentEvent(new AIFComponentChangeEvent(session,
				this));
	}

	/**
	 * Notify that this component has changed
	 */
	public void fireComponentChangeEvent(boolean deleted) {
		componentManager
		.fireAIFComponentEvent(new AIFComponentChangeEvent(session,
				this, deleted));
	}

	/**
	 * Notify that a component has been added to this component.
	 * 
	 * @param iOwningWindow
	 *            window that contains this component.
	 * @param iKidComponent
	 *            the component
	 */
	public void fireComponentAddChildEvent(InterfaceAIFComponent iOwningWindow,
			InterfaceAIFComponent iKidComponent) {
		componentManager
		.fireAIFComponentEvent(new AIFComponentAddChildEvent(
				session, this, iOwningWindow,
				iKidComponent));
	}

	/**
	 * Notify that this component has been deleted.
	 */
	public void fireComponentDeleteEvent() {
		componentManager
		.fireAIFComponentEvent(new AIFComponentDeleteEvent(session,
				this));
	}

	/**
	 * Notify that this component has been created.
	 */
	public void fireComponentCreateEvent() {
		componentManager
		.fireAIFComponentEvent(new AIFComponentCreateEvent(session,
				this));
	}

	/**
	 * Notify an incremental change of this component.
	 * 
	 * @param iOwningWindow
	 *            the owning window
	 * @param iContext
	 *            the context where the change occurred
	 * @param iPosition
	 *            the location of the change
	 */
	public void fireComponentIncrementalChangeEvent(InterfaceAIFComponent iOwningWindow,
			String iContext, int iPosition) {
		componentManager
		.fireAIFComponentEvent(new AIFComponentIncrementalChangeEvent(
				session,iOwningWindow, this, iContext, iPosition));
	}

	/**
	 * Notify that this component has added or removed a child.
	 * 
	 * @param context
	 *            the context where the change occurred
	 */
	public void fireChildCountChange(String context) {
		// The children cache is dropped before listeners are told, so a listener that reads the
		// children gets a fresh list.
		clearChildrenCache();
		componentManager
		.fireAIFComponentEvent(new AIFComponentChildCountChangeEvent(
				session, this, context));
	}

	public void fireAddChildEvent(InterfaceAIFComponent iOwningWindow,
			InterfaceAIFComponent iKidComponent) {
		clearChildrenCache();
		componentManager
		.fireAIFComponentEvent(new AIFComponentAddChildEvent(
				session, this, iOwningWindow,
				iKidComponent));
	}

	/**
	 * Notify that a child has been removed from this component.
	 */
	public void fireRemoveChildEvent(String contextName,
			InterfaceAIFComponent iComponent) {
		clearChildrenCache();
		componentManager
		.fireAIFComponentEvent(new AIFComponentRemoveChildEvent(
				session, this, iComponent,
				contextName));
	}

	/**
	 * Notify that this component has saved values.
	 */
	public void fireComponentSaveEvent() {
		componentManager
		.fireAIFComponentEvent(new AIFComponentSaveEvent(session,
				this));
	}

	/**
	 * Return the number of children of this object. Throws exception if the
	 * server is inactive.
	 * 
	 * @return int - the number of child of this object.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public int getChildrenCount() throws IMANException {
		int count = 0;
		// The count comes from the cached children list, which is filled on first use. A null list
		// counts as 0.
		if (childrenContextList == null) {
			// Populate cache.
			getChildrenList();
		}
		if (childrenContextList != null) {
			count = childrenContextList.getListCount();
		}
		return count;
	}

	/**
	 * Return the Session Object.
	 * 
	 * @return session.
	 */
	public AbstractAIFSession getSession() {
		return session;
	}

	/**
	 * Return the iMAN session.
	 * 
	 * @return iMAN session.
	 */
	public IMANSession getIMANSession() {
		return session;
	}

	/**
	 * Return if <i>propertyName</i> is a valid property
	 * name for this object.
	 * 
	 * @param propertyName
	 *            the property name
	 * @return true if valid else false
	 */
	public boolean isValidPropertyName(String propertyName) {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.isValidPropertyName");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		boolean isValid = componentType.isValidPropertyName(propertyName);

		if (Journal.assertActive()) {
			Journal.returnValue("isValidPropName", isValid);
			Journal.endMethod();
		}

		return isValid;
	}

	/**
	 * Returns true if the component is known to its component manager.
	 * 
	 * @return boolean
	 */
	public boolean isLoaded() {
		boolean isLoaded;
		AIFComponentManager manager;
		manager = getComponentManager();
		if (manager != null) {
			// Without a component manager the component counts as not loaded.
			isLoaded = manager.containsComponentKey(getKey());
		}
		else {
			isLoaded = false;
		}
		return isLoaded;
	}

	/**
	 * Return valid properties of this object that matches with the passed property names.
	 * 
	 * @param props -
	 *            property names.
	 * @return String [] - list of property names.
	 */
	public String[] getValidPropertyNames(String[] props) {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getValidPropertyNames");
			Journal.parameterIn(props);
			Journal.endParameter();
		}

		String[] names = componentType.getValidPropertyNames(props);

		if (Journal.assertActive()) {
			Journal.returnValue("validPropNames", names);
			Journal.endMethod();
		}

		return names;
	}

	/**
	 * Return the names of the properties belonging to this component.
	 * 
	 * @return String [] - the name of the properties
	 */
	public String[] getPropertyNames() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getPropertyNames");
			Journal.endParameter();
		}

		String[] name = componentType.getPropertyNames();

		if (Journal.assertActive()) {
			Journal.returnValue("propertyName", name);
			Journal.endMethod();
		}

		return name;
	}

	/**
	 * Get property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return String - property value, empty if the property is invalid
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public String getProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}
		
		// A null name is rejected with IllegalArgumentException. An invalid name is not an error:
		// it returns an empty string without contacting the server.
		if (propertyName == null) {
			if (Debug.isOn("property")) {
				Debug.println("NULL propertyName passed to IMANComponent::getProperty(String propertyName) for IMANComponent uid " + getUid());
			}
			throw new IllegalArgumentException ();
		}

		String propValue = null;

		// Requests for invalid property names are not sent.
		if (componentType.isValidPropertyName(propertyName)) {
			// Try to get it from cache.
			propValue = propertyCache.getProperty(propertyName);

			// Non-empty values of "bl_variant_condition" are passed through
			// ConstraintsModel.getI18NString before being returned.
			if (propertyName.equals("bl_variant_condition") && propValue != null && !propValue.equals("")) {
				propValue = ConstraintsModel.getI18NString(propValue);
			}
			
			// null means a cache miss. A cached failure has already been rethrown by getProperty
			// of the cache.
			if (propValue == null) {
				// Get the IMAN property.
				
				try {
					// A failure is stored in the cache before it is rethrown. Later calls for this
					// name then throw it from the cache, without a server call, until the entry is
					// cleared.
					propValue = componentType.getProperty(this, propertyName);
				} catch (IMANException e) {
					// Update the cache with the exception
					propertyCache.updateIMANProperty(propertyName, e);
					throw e;
				}
				if (propertyName.equals("bl_variant_condition") && propValue != null && !propValue.equals("")) {
					propValue = ConstraintsModel.getI18NString(propValue);
				}
				// Cache it!
				propertyCache.updateProperty(propertyName, propValue, false);
				
				// The miss counter is incremented only after a successful fetch. A failed fetch
				// leaves the cache statistics unchanged.
				if (Debug.isOn("cache_profile")) {
					session.propertyCacheMissIncr();
				}
				if (Debug.isOn("cache,property,getproperty,toString")) {
					Debug.printlnUp("IMANComponent " + getUid() + " prop ["+ propertyName + "] value is [" + propValue + "]");
				}
			} 
			else {
				if (Debug.isOn("cache_profile")) {
					session.propertyCacheHitIncr();
				}
				if (Debug.isOn("cache,property,getproperty")) {
					Debug.printlnUp("IMANComponent  " + getUid() + " cached prop ["+ propertyName + "] value is [" + propValue + "]");
				}
			}
		} else {
			if (Debug.isOn("tostring,propertyDescriptor")) {
				Debug.println("PropName [" + propertyName + "] is INVALID for component " + getUid());
			}
		}
		
		if (Debug.isOn("cache,property,getproperty")) {
			Debug.printlnUp("property [" + propertyName + "] value is [" + ((null == (Object) propValue)? "null":propValue) + "] for " +  this.getClass().getName() + " object " + getUid());
		}
		
			
		// Replace null with an empty string
		String prop = StringHelper.swap(propValue, null, "");
		if (Journal.assertActive()) {
			Journal.returnValue("property", prop);
			Journal.endMethod();
		}
		return prop;
	}

	/**
	 * Return the <a href="IMANProperty.html">IMANProperty</a> object by 
	 * <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return <a href="IMANProperty.html">IMANProperty</a> object. If the 
	 * propertyName is invalid null is returned.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public IMANProperty getIMANProperty(String propertyName) throws IMANException {

	    if (Journal.assertActive()) {
		  	Journal.startMethod("IMANComponent.getIMANProperty");
		  	Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		IMANProperty prop = null;
			
		// Invalid names return null without touching the cache or the server.
		if (componentType.isValidPropertyName(propertyName)) {
		    //Try to get it from cache.
			prop = propertyCache.getIMANProperty(propertyName);
			
			// The cache also returns null when its data cannot be turned into a property, and then
			// the property is fetched from the server.
			if (prop == null) {
				// Get the IMANProperty.
				prop = componentType.getIMANProperty(this, propertyName);
				
				if (Debug.isOn("getProperty_profile")) {
					DebugUtilities.printTrace();
				}
				
				if (Debug.isOn("property,getproperty")) {
					Debug.printlnUp("IMANComponent  " + getUid() + " getIMANProperty ["+ propertyName + "] value is [" + prop + "]");
				}
			} 
		} 
		else if (Debug.isOn("tostring,propertyDescriptor")) {
			Debug.println("PropName [" + propertyName + "] is INVALID for component " + getUid());
		}

		if (Journal.assertActive()) {
			Journal.returnValue("prop", prop);
			Journal.endMethod();
		}

		return prop;
	}

	/**
	 * Get char property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return char - property value
	 * @exception IMANException
	 *                if property does not exist or server is inactive.
	 */
	public char getCharProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getCharProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		// The name must be valid for this type, because getIMANProperty returns null otherwise.
		// The same applies to the other typed getters and setters that call it directly.
		char propValue = getIMANProperty(propertyName).getCharValue();

		if (Journal.assertActive()) {
			Journal.returnValue("charPropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}

	/**
	 * Get Date property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return Date - property value
	 * @exception IMANException
	 *                if property does not exist or the server is inactive.
	 */
	public Date getDateProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getDateProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		Date propValue = getIMANProperty(propertyName).getDateValue();

		if (Journal.assertActive()) {
			Journal.returnValue("datePropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}

	/**
	 * Get double property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return double - property value
	 * @exception IMANException
	 *                if property does not exist or server is inactive.
	 */
	public double getDoubleProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getDoubleProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		double propValue = getIMANProperty(propertyName).getDoubleValue();

		if (Journal.assertActive()) {
			Journal.returnValue("doublePropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}

	/**
	 * Get float property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return float - property value
	 * @exception IMANException
	 *                if property does not exist or server is inactive.
	 */
	public float getFloatProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getFloatProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		float propValue = getIMANProperty(propertyName).getFloatValue();

		if (Journal.assertActive()) {
			Journal.returnValue("floatPropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}

	/**
	 * Get integer property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return int - property value
	 * @exception IMANException
	 *                if property does not exist or server is inactive.
	 */
	public int getIntProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getIntProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		int propValue = getIMANProperty(propertyName).getIntValue();

		if (Journal.assertActive()) {
			Journal.returnValue("intPropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}

	/**
	 * Get logical property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return boolean - property value
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public boolean getLogicalProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getLogicalProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		// An invalid name reads as false instead of failing.
		IMANProperty prop = getIMANProperty(propertyName);
		boolean propValue = false;
		
		if (prop != null) {
			propValue = prop.getLogicalValue();
		}

		if (Journal.assertActive()) {
			Journal.returnValue("logicalPropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}


	/**
	 * Return the object for the given <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name
	 * @return the object reference.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public IMANComponent getReferenceProperty(String propertyName)
		throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getReferenceProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		IMANProperty prop = getIMANProperty(propertyName);
		// An invalid name gives a null reference.
		IMANComponent propValue = (prop == null ? null : prop.getReferenceValue());

		if (Journal.assertActive()) {
			Journal.returnValue("referencePropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}

	/**
	 * Get short property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return short - property value
	 * @exception IMANException
	 *                if property does not exist or server is inactive.
	 */
	public short getShortProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getShortProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		short propValue = getIMANProperty(propertyName).getShortValue();

		if (Journal.assertActive()) {
			Journal.returnValue("shortPropValue", propValue);
			Journal.endMethod();
		}
		 
		return propValue;
	}

	/**
	 * Move the given components to the given position in this component.
	 * 
	 * @param iComponents -
	 *            components to be moved.
	 * @param position -
	 *            insertion position.
	 * @exception IMANException
	 *                if operation fails.
	 */
	public void move(Vector iComponents, int position) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.move");
			Journal.parameterIn(iComponents);
			Journal.parameterIn(position);
			Journal.endParameter();
		}
		
		if (iComponents == null) {
			return;
		}
		
		IMANComponent[] imanObjects = new IMANComponent[iComponents.size()];
		for (int index = 0; index < iComponents.size(); index++) {
			imanObjects[index] = (IMANComponent) iComponents.elementAt(index);
		}
		
		componentType.move(this, imanObjects, position);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
		
	/**
	 * Delegates the whole name generation to the type.
	 */
	public String generateName(IMANComponent iComponentProject, IMANComponent iComponentSourceObj,
			String iProjectId, String iFolderId, 
			String iSep, String iProjectName, String iBaseMangProp, String iMangProp) 
			throws IMANException {
			
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.generateName");
			Journal.parameterIn(iComponentProject);
			Journal.parameterIn(iComponentSourceObj);
			Journal.parameterIn(iProjectId);
			Journal.parameterIn(iFolderId);
			Journal.parameterIn(iSep);
			Journal.parameterIn(iProjectName);
			Journal.parameterIn(iBaseMangProp);
			Journal.parameterIn(iMangProp);
			Journal.endParameter();
		}
			
		String folderName = null;
		
		folderName = componentType.generateName
								(iComponentProject, iComponentSourceObj, iProjectId, iFolderId, iSep, iProjectName, iBaseMangProp, iMangProp);
		return folderName;
	}

	/**
	 * Get String property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return String - property value
	 * @exception IMANException
	 *                if property does not exist.
	 */
	public String getStringProperty(String propertyName)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getStringProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		String propValue = getIMANProperty(propertyName).getStringValue();

		if (Journal.assertActive()) {
			Journal.returnValue("stringPropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}

	/**
	 * Get Note property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return String - property Note value
	 * @exception IMANException
	 *                if property does not exist or server is inactive.
	 */
	public String getNoteProperty(String propertyName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getNoteProperty");
			Journal.parameterIn(propertyName);
			Journal.endParameter();
		}

		String propValue = getIMANProperty(propertyName).getNoteValue();

		if (Journal.assertActive()) {
			Journal.returnValue("notePropValue", propValue);
			Journal.endMethod();
		}

		return propValue;
	}

	/**
	 * Return list of all the properties of the component.
	 * 
	 * @return IMANProperty [] - array of IMANProperty
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public IMANProperty[] getAllIMANProperties() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getAllIMANProperties");
			Journal.endParameter();
		}

		IMANProperty[] props = null;
	
		// A full fetch of IMAN properties is also written back. When caching is disabled, the flag
		// stays false and each call goes to the server.
		if (propertyCache.hasAllIMANProperties()) {
			if (Debug.isOn("cache_profile")) {
				session.imanpropertyCacheHitIncr();
			}
			props = propertyCache.getIMANProperties();
		}
		else {
			if (Debug.isOn("cache_profile")) {
				session.imanpropertyCacheMissIncr();
			}
			// Get all the properties for this component at one time.
			props = componentType.getAllIMANProperties(this);
			propertyCache.updateAllIMANProperties(props);
		}
	
		if (Journal.assertActive()) {
			Journal.returnValue("allIMANProps", props);
			Journal.endMethod();
		}

		
		return props;
	}

	/**
	 * Return the <a href="IMANProperty.html">IMANProperty</a> list for the specified 
	 * property names. If the specified property name does not exist,
	 * its corresponding element will be null.
	 * @param <i>propertyNames</i>
	 *            the property name array.
	 * @return array of IMANProperty objects, empty if none is returned.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public IMANProperty[] getIMANProperties(String[] propertyNames) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getIMANProperties");
			Journal.parameterIn(propertyNames);
			Journal.endParameter();
		}

		if (Debug.isOn("property,getproperty,properties")) {
			String tmpName = "";
			if (null != propertyNames) {
				for (int index = 0; index < propertyNames.length; index++) {
					tmpName += "[" + propertyNames[index] + "]";
				}
			} 
			Debug.printlnUp("Getting " + propertyNames.length + " properties [" + tmpName + "]\n  for IMANComponent [" + uid + "] [" + toString() + "]");
		}

		// Only valid property names are checked against the cache.
		String [] validPropertyNames = componentType.getValidPropertyNames(propertyNames); 

		IMANProperty[] props = null;
			
		// As in getProperties(String[]), only valid names decide a cache hit. Every one of them
		// must have an entry with property data.
		if (propertyCache.hasIMANProperties(validPropertyNames)) {
			if (Debug.isOn("cache_profile")) {
				session.imanpropertyCacheHitIncr();
			}
			props = propertyCache.getIMANProperties(propertyNames);
		}
		else {
			if (Debug.isOn("cache_profile")) {
				session.imanpropertyCacheMissIncr();
			}
			props = componentType.getIMANProperties(this, propertyNames);
		}

		// Callers get an empty array, never null.
		if (props == null) {
			props = new IMANProperty[0];
		}

		if (Debug.isOn("properties")) {
			Debug.println("Return " + props.length + " IMANProperties");
		}

		if (Journal.assertActive()) {
			Journal.returnValue("props", props);
			Journal.endMethod();
		}

		return props;
	}
		
	/**
	 * Set the IMAN property (value and property data type) for an IMAN
	 * property.
	 * 
	 * See {@link com.velnerix.iman.kernel.IMANProperty}
	 * 
	 * @param <b>propertyObject</b> - <a
	 *            href="IMANProperty.html">IMANProperty</a> object which is to
	 *            be set
	 */
	public void setIMANProperty(IMANProperty propertyObject) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setIMANProperty");
			Journal.parameterIn(propertyObject);
			Journal.endParameter();
		}
		
		componentType.setIMANProperty(this, propertyObject);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set char property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @param val
	 *            the value
	 * @exception IMANException
	 *                if property does not exist or the server is inactive.
	 */
	public void setCharProperty(String propertyName, char val) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setCharProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}

		getIMANProperty(propertyName).setCharValue(val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set the <i>propertyName</i> value.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of Date
	 * @exception IMANException
	 *                if property does not exist or if server is inactive or if
	 *                the value is not supported.
	 */
	public void setDateProperty(String propertyName, Date val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setDateProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}
		
		getIMANProperty(propertyName).setDateValue(val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set the <i>propertyName</i> value as a double.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of double
	 * @exception IMANException
	 *                if property does not exist or if server is inactive or if
	 *                the value is not supported.
	 */
	public void setDateProperty(String propertyName, double val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setDateProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}
		
		getIMANProperty(propertyName).setDoubleValue(val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set the <i>propertyName</i> value.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of float
	 * @exception IMANException
	 *                if property does not exist or if server is inactive or if
	 *                the value is not supported.
	 */
	public void setFloatProperty(String propertyName, float val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setFloatProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}
		
		getIMANProperty(propertyName).setFloatValue(val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set the <i>propertyName</i> value.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of integer
	 * @exception IMANException
	 *                if property does not exist or if server is inactive or if
	 *                the value is not supported.
	 */
	public void setIntProperty(String propertyName, int val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setIntProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}

		getIMANProperty(propertyName).setIntValue(val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set the <i>propertyName</i> value. Nothing is done if the property
	 * is not found.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of logical
	 * @exception IMANException
	 *                if server is inactive or if the value is not supported.
	 */
	public void setLogicalProperty(String propertyName, boolean val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setLogicalProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}
		
		// An invalid name is ignored and nothing is set.
		IMANProperty prop = getIMANProperty(propertyName);
		if (prop != null) {
			prop.setLogicalValue(val);
		}
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	
	/**
	 * Set the <i>propertyName</i> value.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of logical
	 * @exception IMANException
	 *                if property does not exist or if server is inactive or if
	 *                the value is not supported.
	 */
	public void setLogicalProperty(String propertyName, Boolean val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setLogicalProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}

		componentType.setLogicalProperty(this, propertyName, val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	
	/**
	 * Set the <i>propertyName</i> value.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of reference
	 * @exception IMANException
	 *                if property does not exist or if server is inactive or if
	 *                the value is not supported.
	 */
	public void setReferenceProperty(String propertyName, IMANComponent val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setReferenceProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}
		
		getIMANProperty(propertyName).setReferenceValue(val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set the <i>propertyName</i> value.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of short
	 * @exception IMANException
	 *                if property does not exist or if server is inactive or if
	 *                the value is not supported.
	 */
	public void setShortProperty(String propertyName, short val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setShortProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}

		getIMANProperty(propertyName).setShortValue(val);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set String property value by <i>propertyName</i>.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @param val
	 *            the value
	 * @exception IMANException
	 *                if operation failed.
	 */
	public void setStringProperty(String propertyName, String val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setStringProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}
		
		getIMANProperty(propertyName).setStringValue(val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Set the note property value by <i>propertyName</i>.
	 * 
	 * @param propertyName -
	 *            the property name.
	 * @param val -
	 *            property value in the form of note
	 * @exception IMANException
	 *                if property does not exist or if server is inactive or if
	 *                the value is not supported.
	 */
	public void setNoteProperty(String propertyName, String val)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setNoteProperty");
			Journal.parameterIn(propertyName);
			Journal.parameterIn(val);
			Journal.endParameter();
		}

		getIMANProperty(propertyName).setNoteValue(val);
		
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}
	
	

	public boolean isModifiable(String propertyName) throws IMANException {
		return getIMANProperty(propertyName).isModifiable();
	}

	public boolean isEnabled(String propertyName) throws IMANException {
		return getIMANProperty(propertyName).isEnabled(); 
	}

	/**
	 * Sets an array of <i>IMANProperty</i> objects.
	 * See {@link com.velnerix.iman.kernel.IMANProperty}
	 * 
	 * @param propertys -
	 *            the array of IMAN Property objects
	 */
	public void setIMANProperties(IMANProperty[] propertys)
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setIMANProperties");
			Journal.parameterIn(propertys);
			Journal.endParameter();
		}

		componentType.setIMANProperties(this, propertys);

	if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Get all components related to this object.
	 * 
	 * @return the related components, never null.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public IMANComponent[] getRelatedComponents() throws IMANException {
		// Never returns null: a missing list or a missing array gives an empty array.
		IMANComponent[] relComps = null;
		IMANComponentContextList relations = getRelatedList();

		if (relations != null) {
			relComps = relations.toIMANComponentArray();
		}
		if (relComps == null) {
			relComps = new IMANComponent[0];	
		}
		return relComps;
	}

	/**
	 * Get the components related to this object via the specified <code>relation name</code>.
	 * 
	 * @param iRelation
	 *            relationship name.
	 * @return IMANComponent [] - the related objects, never null.
	 * @exception IMANException
	 *                if server is inactive.
	 */

	public IMANComponent[] getRelatedComponents(String iRelation)
			throws IMANException {
		IMANComponent[] relComps = null;
		IMANComponentContextList relations = null;
		if (iRelation != null) {
			relations = getRelatedList(new String []{iRelation});
		}
		if (relations != null) {
			relComps = relations.toIMANComponentArray();
		}
		if (relComps == null) {
			relComps = new IMANComponent[0];	
		}
		return relComps;
	}


	/**
	 * Get the first component related to this object via the specified <code>relation name</code>.
	 * This method returns null if there is none.
	 * 
	 * @param relationName -
	 *            the relative position / context name.
	 * @return IMANComponent - the first related component.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public IMANComponent getRelatedComponent(String relationName) throws IMANException {
		IMANComponent relComp = null;
		IMANComponentContextList relations = null;
		
		if (relationName != null) {
			relations = getRelatedList(new String []{relationName});
		}
		if (relations != null) {
			// get(0) is assumed to give null for an empty list. In that case no component is
			// returned.
			AIFComponentContext arwCtxtElem = relations.get(0);
			if (arwCtxtElem != null) {
				relComp = (IMANComponent)arwCtxtElem.getComponent();
			}
		}
		return relComp;
	}

	/**
	 * Return the children of this object.
	 * 
	 * @return the children, empty if there are none.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public AIFComponentContext[] getChildren() throws IMANException {
		IMANComponentContextList list = getChildrenList();
		
		// A null list gives an empty array.
		if (null != list) {
			return list.toArray();
		}
		return new AIFComponentContext[0];
	}

	/**
	 * Return the children of this object via the specified <code> context name </code>.
	 * 
	 * @param contextName
	 *            the relative position / context name.
	 * @return the children, or null if there is no list.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public AIFComponentContext[] getChildren(String contextName) throws IMANException {
		// Unlike the other getChildren methods, this one returns null instead of an empty array
		// when no list comes back.
		IMANComponentContextList list = getChildrenList(contextName);
		if (null != list) {
			return list.toArray();
		}

		return null;
	}

	/**
	 * Return the children of this object via the specified <code> context names </code>.
	 * 
	 * @param contextNames
	 *            array representing relative positions / context names.
	 * @return the children, empty if there are none.
	 * @exception IMANException
	 *                if server is inactive.
	 */
	public AIFComponentContext[] getChildren(String[] contextNames)
			throws IMANException {
		IMANComponentContextList list = getChildrenList(contextNames);
		if (null != list) {
			return list.toArray();
		}

		return (new AIFComponentContext[0]);
	}

	/**
	 * Returns the children of this object as a context list. The list is
	 * cached.
	 * 
	 * @return an instance of <code>IMANComponentContextList</code>
	 * @exception IMANException
	 *                if server is inactive.
	 * @see com.velnerix.iman.kernel.IMANComponentContextList
	 */
	public IMANComponentContextList getChildrenList() throws IMANException {
		IMANComponentContextList ret = null;
		// The full children list is cached until clearChildrenCache or any of the child-change
		// events below.
		if (childrenContextList != null) {
			ret = childrenContextList;
		}
		else {
			ret = componentType.getChildrenList(this);
			childrenContextList = ret;
		}
		return ret;
	}

	/**
	 * Returns the children of this object via the specified <code> context name </code>
	 * as a context list.
	 * 
	 * @param relationName
	 *            the relative position / context name.
	 * @return an instance of <code>IMANComponentContextList</code>
	 * @exception IMANException
	 *                if server is inactive.
	 * @see com.velnerix.iman.kernel.IMANComponentContextList
	 */
	public IMANComponentContextList getChildrenList(String relationName)
		throws IMANException {
		IMANComponentContextList ret = null;
	
		// Only the unfiltered list, where relationName is null, is read from or written to the
		// cache. Filtered lists are always fetched.
		if (childrenContextList == null || relationName != null) {
			ret = componentType.getChildrenList(this, relationName);
			// Cache only when <code> relationName </code> is null.
			if (relationName == null) {
				childrenContextList = ret;
			}
		}
		else {
			ret = childrenContextList;
		}
	
		return ret;
	}

	/**
	 * Returns the children of this object via the specified <code> context name(s) </code>
	 * as a context list.
	 * 
	 * @param iRelationNames
	 *            array of strings with the relative position / context names.
	 * @return an instance of <code>IMANComponentContextList</code>
	 * @exception IMANException
	 *                if server is inactive.
	 * @see com.velnerix.iman.kernel.IMANComponentContextList
	 */
	public IMANComponentContextList getChildrenList(String[] iRelationNames)
		throws IMANException {
		IMANComponentContextList ret = null;
		// Same rule for several names: a null array means the full list, which is served from and
		// stored in the cache.
		if (childrenContextList == null || iRelationNames != null) {
			ret = componentType.getChildrenList(this,iRelationNames);
			// Cache only when <code> iRelationNames </code> is null.
			if (iRelationNames == null)  {
				childrenContextList = ret;
			}
		}
		else {
			ret = childrenContextList;
		}
		return ret;
	}

	/**
	 * Returns all the related components. 
	 * 
	 * @return related items.
	 * @exception IMANException
	 *                if the server fails.
	 */
	public AIFComponentContext[] getRelated() throws IMANException {
		AIFComponentContext[] ret = null;
		IMANComponentContextList list = getRelatedList();
		if (null != list) {
			ret = list.toArray();
		}
		return ret;
	}

	/**
	 * Return the primary objects of this component
	 * @return
	 * @throws IMANException
	 */
	public AIFComponentContext[] getPrimary() throws IMANException {
		// Delegates to the type. Unlike getRelated, the result is not cached.
		return componentType.getPrimaryRelated(this);
	}

	/**
	 * Return the secondary objects of this component
	 * @return
	 * @throws IMANException
	 */
	public AIFComponentContext[] getSecondary() throws IMANException {
		return componentType.getSecondaryRelated(this);
		}

	/**
	 * Return an array of components related to this object via the specified <code>relation name</code>.
	 * 
	 * @return related items.
	 * @param iRelationName
	 *            the relative position / context name.
	 * @exception IMANException
	 *                if the server fails.
	 */
	public AIFComponentContext[] getRelated(String iRelationName)
			throws IMANException {
		AIFComponentContext[] ret = null;

		IMANComponentContextList list = getRelatedList(iRelationName);
		if (null != list) {
			ret = list.toArray();
		}
		return ret;

	}

	/**
	 * Return an array of components related to this object via the specified
	 * <code>relation name(s)</code>.
	 * 
	 * @param iRelationNames
	 *            the relative position / context name.
	 * @return related items.
	 * @exception IMANException
	 *                if the server fails.
	 * @see com.velnerix.iman.kernel.IMANComponent#getPrimary
	 */
	public AIFComponentContext[] getRelated(String[] iRelationNames)
		throws IMANException {
		AIFComponentContext[] ret = null; 
		IMANComponentContextList list = getRelatedList(iRelationNames);
		if (null != list) {
			ret = list.toArray();
		}
		return ret;
	}

	/**
	 * Return a structured list of all related components of this
	 * component.
	 * @throws IMANException 
	 */
	public IMANComponentContextList getRelatedList() throws IMANException {
		// cacheRelated is static. It is read from the registry once, by the first component that
		// needs it, and then applies to every component.
		if (cacheRelated == null) {
			cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES"); 
		}
		// Related lists are cached only when the registry switch is "YES" and this component's
		// type is not on the disableCacheRelatedList. With either off, every call goes to the
		// server.
		if (cacheRelated.equalsIgnoreCase("YES") && cacheRelatedByComponent) {
			IMANComponentContextList ret = null;

			// A full IMAN property fetch also fills the relation entries, so either flag means the
			// cache holds every relation.
			if (propertyCache.hasAllRelated() || propertyCache.hasAllIMANProperties()) {
				ret = toContextList(propertyCache.getAllRelates());
			} else {
				ret = componentType.getRelatedList(this);
				// The freshly fetched list is written back into the property cache and marks all
				// related as cached, because null is passed as the relation names.
				updateRelatedProperties(ret, null);
			}
			return ret;
		} else {
			return componentType.getRelatedList(this);
		}
	}

	/**
	 * Return a structured list of the components related to this
	 * component via the given context name.
	 * @throws IMANException 
	 * @param iRelationName
	 *            string with the relative position / context name.
	 */
	public IMANComponentContextList getRelatedList(String iRelationName) throws IMANException {
		if (cacheRelated == null) {
			cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES"); 
		}
		// The single name is wrapped in an array so the same cache check and update used for
		// several names can be applied.
		if (cacheRelated.equals("YES") && cacheRelatedByComponent) {
			IMANComponentContextList ret = null;
			String[] iRelationNames = new String[1];
			iRelationNames[0] = iRelationName;
			// The cache is used only when this relation's entry holds property data. An entry
			// filled with only a display string does not count.
			if (propertyCache.hasIMANProperties(iRelationNames)) {
				ret = toContextList(propertyCache.getRelates(iRelationNames));
			} else {
				ret = componentType.getRelatedList(this, iRelationName);
				updateRelatedProperties(ret, iRelationNames);
			}
			return ret;
		} else {
			return componentType.getRelatedList(this, iRelationName);
		}
	}

	/**
	 * Return a structured list of all components related 
	 * to this component with the given context names.
	 * @throws IMANException 
	 * @param iRelationNames
	 *            array of strings with the relative position / context names.
	 */
	public IMANComponentContextList getRelatedList(String iRelationNames[]) throws IMANException {
		if (cacheRelated == null) {
			cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES"); 
		}
		if (cacheRelated.equalsIgnoreCase("YES") && cacheRelatedByComponent) {
			IMANComponentContextList ret = null;

			// Every requested relation must be cached with property data. Otherwise all of them
			// are fetched again, and only those names are updated in the cache.
			if (propertyCache.hasIMANProperties(iRelationNames)) {
				ret = toContextList(propertyCache.getRelates(iRelationNames));
			} else {
				ret = componentType.getRelatedList(this, iRelationNames);
				updateRelatedProperties(ret, iRelationNames);
			}
			return ret;
		} else {
			return componentType.getRelatedList(this, iRelationNames);	
		}
	}

	/**
	 * This API returns the delegate.
	 * 
	 * @return IMANComponentType
	 */
	public IMANComponentType getTypeComponent() {
		return componentType;
	}

	/**
	 * Return true if the type of object matches with that of the passed typename.
	 * 
	 * @param typeName
	 *            the name of the type(i.e. <a
	 *            href="IMANComponentType.html">IMANComponentType</a>).
	 * @return true if the type of object matches with that of the passed
	 *         typename.
	 * @exception IMANException
	 */
	public boolean isTypeOf(String typeName) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.isTypeOf");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}

		boolean isTypeOf = componentType.isTypeOf(typeName);
		
		if (Journal.assertActive()) {
			Journal.returnValue("isTypeOf", isTypeOf);
			Journal.endMethod();
		}
		
		return isTypeOf;
	}

	/**
	 * Return true if the type of object matches with any type of the passed array of types.
	 * 
	 * @param typeNames
	 *            the names of the types(i.e. <a
	 *            href="IMANComponentType.html">IMANComponentType</a>).
	 * @return true if the type of object matches with one of the passed
	 *         typenames.
	 * @exception IMANException
	 */
	public boolean isTypeOf(String typeNames[]) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.isTypeOf");
			Journal.parameterIn(typeNames);
			Journal.endParameter();
		}
		
		boolean isTypeOf = componentType.isTypeOf(typeNames);
		
		if (Journal.assertActive()) {
			Journal.returnValue("isTypeOf", isTypeOf);
			Journal.endMethod();
		}
		
		return isTypeOf;
	}

	/**
	 * Return true if the type of this object is a runtime type.
	 * 
	 * @return boolean
	 */
	public boolean isRuntimeType() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.isRuntimeType");
			Journal.endParameter();
		}
		
		boolean isRunTimeType = componentType.isRuntimeType();
		
		if (Journal.assertActive()) {
			Journal.returnValue("isRunTimeType", isRunTimeType);
			Journal.endMethod();
		}
		
		return isRunTimeType;
	}
	
	public Vector getAllEventTypesApplicable() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getAllEventTypesApplicable");
			Journal.endParameter();
		}
		Vector vect; 
		String uid = componentType.getUid();
		vect = componentType.getAllEventTypesApplicableGivenUid(uid);
		
		if (Journal.assertActive()) {
			Journal.returnValue("Vector", vect);
			Journal.endMethod();
		}
		
		return vect;
	}
	
	/**
	 * Finds where this component is referenced through the specified relation
	 * names and object types.
	 * @param relationNames - relation names
	 * @param  objectTypes - object types
	 * @return AIFComponentContext[] - parent objects
	 * @throws IMANException.
	 * @see com.velnerix.iman.kernel.IMANComponentType#whereReferencedByTypeRelation
	 */
	public AIFComponentContext[] whereReferencedByTypeRelation(String[] relationNames, String objectTypes[])
			throws IMANException {
		return componentType.whereReferencedByTypeRelation(this, relationNames, objectTypes);
	}


	/**
	 * Finds where this component is referenced.
	 * 
	 * @return AIFComponentContext[] - parent objects
	 * @throws IMANException.
	 * @see com.velnerix.iman.kernel.IMANComponentType#whereReferenced
	 */
	public AIFComponentContext[] whereReferenced() throws IMANException {
		return componentType.whereReferenced(this);
	}

	/**
	 * Finds where this component is referenced.
	 * @param onlySingleLevel - whether to search a single level only
	 * @return the where referenced list.
	 * @throws IMANException
	 */
	public AIFComponentContext[] whereReferenced(boolean onlySingleLevel) throws IMANException {
		return componentType.whereReferenced(this, onlySingleLevel);
	}

	public boolean isWhereUsedValid() {
		return false;
	}
	/**
	 * Finds where-used for this component. This method is to be overridden by any component type 
	 * which does support where-used.
	 * 
	 * @param configFlag - config flags, please refer valid configuration flags in {@link IMANComponentBOMLine}.
	 * @return IMANComponent[] - parent objects
	 * @throws IMANException if invoked.
	 */
	public IMANComponent[] whereUsed(short configFlag) throws IMANException {
		// The base class has no where-used support. Subclasses that support it must override this
		// and both methods below.
		throw new IMANException( "Programming Error - Where Used Not valid for " + this.getType()); 
	}
	
	/**
	 * Finds where-used for this component.
	 * This method is to be overridden by any component type which does support where-used. 
	 * @param configFlag - config flags, please refer valid configuration flags in {@link IMANComponentBOMLine}.
	 * @param comp - an additional component.
	 * @return IMANComponent[] - parent objects
	 * @throws IMANException if invoked.
	 */
	public IMANComponent[] whereUsed(short configFlag, IMANComponent comp)throws IMANException{
		throw new IMANException( "Programming Error - Where Used Not valid for " + this.getType()); 
	}
	
	/**
	 * Finds number of the parents object to which this component is
	 * the child object.
	 * 
	 * @return returns the parent object count.
	 * @throws IMANException if invoked.
	 */
	public int getWhereUsedCount() throws IMANException {
		throw new IMANException( "Programming Error - Where Used Not valid for " + this.getType()); 
	}
	
	/**
	 * Finds number of the objects referencing this component.
	 * 
	 * @return returns the referencing object count.
	 * @throws IMANException
	 */
	public int getWhereReferencedCount() throws IMANException {
		return componentType.getWhereReferencedCount(this);
	}

	/**
	 * Return an array of class names for the current object.
	 * @return String [] - hierarchy of class names
	 * @throws IMANException
	 */
	public String[] getClassNameHierarchy() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getClassNameHierarchy");
			Journal.endParameter();
		}	
		
		String[] classNames = componentType.getClassNameHierarchy();

		if (Journal.assertActive()) {
			Journal.returnValue("classNameHierarchy", classNames);
			Journal.endMethod();
		}	
		
		return classNames;
	}

	/**
	 * Publishes this component.
	 * @throws IMANException 
	 */
	public void publish() throws IMANException {
			session.getPublicationService().publish(this);
	}
	
	/**
	 * Publishes this component to the passed site.
	 * @param site 
	 * @throws IMANException
	 */
	public void publish(IMANComponentSite site) throws IMANException {
		session.getPublicationService().publish(site, this);
	}
	
	/**
	 * Unpublishes this component.
	 * @throws IMANException
	 */
	public void unPublish() throws IMANException {
		session.getPublicationService().unPublish(this);
	}
	
	/**
	 * Unpublishes component from the passed site.
	 * @param site 
	 * @throws IMANException
	 */
	public void unPublish(IMANComponentSite site) throws IMANException {
		session.getPublicationService().unPublish(site, this);
	}
	
	/**
	 * Set all the references within the component to null.
	 */
	protected void shutdown() {
		if (Debug.isOn("imancomponent,cache,kernel,delete")) {
			Debug.printlnUp("Shutting down " + getClass().getName()
						+ " object uid " + getUid() + ", type [" + getType()
						+ "]");
		}
		// Clear all the attributes 
		clearCache();
		// clearCache has already run and still needed propertyCache. The references are set to
		// null only after it.
		objectString = null;
		componentManager = null;
		session = null;
		propertyCache = null;
		componentType = null;
		childrenContextList = null;
		toStringPropertyName = null;
	}

	/**
	 * Default Initialization of IMAN Component.
	 * 
	 * @param mgr
	 *            IMANComponentManager which owns this component.
	 * @param iUid
	 *            indicates the id of this component. 
	 * @param itypeUid
	 *            uid of the type of this component
	 */
	void initialize(IMANComponentManager mgr, String iUid, String itypeUid) throws IMANException {
		// The order matters here. The session comes from the manager, initializeType needs both
		// the uid and the session, and the toString and cache settings below depend on the
		// resolved type name.
		componentManager = mgr;
		session = componentManager.getIMANSession();
		uid = iUid;
		initializeType(itypeUid);

		String toStringProperty = Registry.getRegistry(this).getString("TO_STRING." + getType(), "");
		// A non-empty "TO_STRING.<type>" registry value replaces the default property used by
		// toString. An empty value keeps the default.
		if (toStringProperty == null || toStringProperty.length() > 0) {
			setToStringProperty(toStringProperty);
		}
		
		String type = getType();
		// Types listed in disableCacheRelatedList always fetch related lists from the server,
		// whatever the global cacheRelated switch says.
		if (null != type && disableRelatedCacheList.contains(type)) {
			setCacheRelatedByComponent(false);
		}
	}

	/**
	 * Update the property cache with specified <i>property</i> and
	 * its value.
	 * 
	 * @param property
	 *            the property name
	 */
	void updateProperty(String property, String value) {
		updateProperty(property, value, true);
	}

	/**
	 * Update the property cache with specified <i>property</i> and
	 * its value.
	 * 
	 * @param property
	 *            the property name
	 */
	void updateProperty(String property, String value, boolean force) {
		propertyCache.updateProperty(property, value, force);
	}
	
	/**
	 * Update the iman property in the property cache;
	 */
	void updateIMANProperty(String propertyName, Object value) {
		 propertyCache.updateIMANProperty(propertyName, value);
	}

	/**
	 * Update the iman property in the property cache;
	 */
	void updateIMANProperty(String propertyName, IMANProperty prop) {
		 propertyCache.updateIMANProperty(propertyName, prop.getPropertyDescriptor(), prop.getUIFValue(), prop.getPropertyValue(), false, null);
	}

	/**
	 * Update the iman property in the property cache;
	 */
	void updateIMANProperty(String propertyName, IMANProperty prop, Boolean modifiable) {
		 propertyCache.updateIMANProperty(propertyName, prop.getPropertyDescriptor(), prop.getUIFValue(), prop.getPropertyValue(), false, modifiable);
	}

	/**
	 * Update the iman property in the property cache;
	 */
	void updateIMANProperty(String propertyName, IMANPropertyDescriptor propDesc, String uifValue, Object value) {
		updateIMANProperty(propertyName, propDesc, uifValue, value, false);
	}

	/**
	 * Update the iman property in the property cache;
	 */
	void updateIMANProperty(String propertyName, IMANPropertyDescriptor propDesc, String uifValue, Object value, Boolean modifiable) {
		updateIMANProperty(propertyName, propDesc, uifValue, value, false, modifiable);
	}

	/**
	 * Update the iman property in the property cache;
	 */
	void updateIMANProperty(String propertyName, IMANPropertyDescriptor propDesc, String uifValue, Object value, boolean clearToString) {
		propertyCache.updateIMANProperty(propertyName, propDesc, uifValue, value, clearToString, null);
	}

	void updateIMANProperty(String propertyName, IMANPropertyDescriptor propDesc, String uifValue, Object value, boolean clearToString, Boolean bModifiable) {
		propertyCache.updateIMANProperty(propertyName, propDesc, uifValue, value, clearToString, bModifiable);
	}

	/**
	 * Update the iman properties in the property cache;
	 */
	void updateIMANProperties(String[] propertyName, IMANPropertyDescriptor[] propDesc, String[] uifValue, Object[]value) {
		updateIMANProperties(propertyName, propDesc, uifValue, value, true);
	}

	void updateIMANProperties(String[] propertyName, IMANPropertyDescriptor[] propDesc, String[] uifValue, Object[]value, boolean clearToString) {
		propertyCache.updateIMANProperties(propertyName, propDesc, uifValue, value, clearToString);
	}
	
	/**
	 * Verify if the property is in the property cache;
	 */
	boolean hasPropertyCached(String property) {
		return propertyCache.hasProperty(property);
	}
	
	/**
	 * Verify if the iman properties are in the property cache;
	 */
	boolean hasIMANPropertiesCached(String[] properties) {
		return propertyCache.hasIMANProperties(properties);
	}

	boolean hasPropertiesCached(String[] properties) {
		return propertyCache.hasProperties(properties);
	}

	String[] propertiesNotCached(String[] properties) {
		return propertyCache.propertiesNotCached(properties);
	}

	/**
	 * Update the property cache with specified <i>properties</i> and
	 * their values.
	 * 
	 * @param properties
	 *            the property names
	 */
	void updateProperties(String[] properties, String[] values) {
		updateProperties(properties, values, true);
	}

	/**
	 * Update the property cache with specified <i>properties</i> and
	 * their values.
	 * 
	 * @param properties
	 *            the property names
	 */
	void updateProperties(String[] properties, String[] values, boolean force) {
		propertyCache.updateProperties(properties, values, force);
	}

	/**
	 * Fetch the given properties from the type component and update the
	 * property cache with them.
	 */
	public void updateProperties(String[] propertyNames) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.updateProperties");
			Journal.parameterIn(propertyNames);
			Journal.endParameter();
		}

		if (propertyNames == null) {
			throw new IllegalArgumentException();
		}
	
		if (Debug.isOn("property,updateProperties")) {
			String msg = "";
			for (int index = 0; index < propertyNames.length; index++) {
				msg += "[" + propertyNames[index] + "]";
			}
			Debug.printlnUp("Getting properties [" + msg + "] for IMANComponent [" + uid + "]");
		}
		
		// The values come from the type without going through the server cache check. The cache
		// update passes false, so the cached toString value is kept.
		String[] props = componentType.getProperties(this, propertyNames);
		// Update the cache without clearing the toString property
		propertyCache.updateProperties(propertyNames, props, false);
	
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * Update the property cache.
	 * 
	 * @param props
	 *            the property table
	 */
	void updateAllProperties(Hashtable props) {
		propertyCache.updateAllProperties(props);
	}

	/**
	 * Determines if this object must be updated.
	 * 
	 * @param typeUid
	 *            type uid.
	 * @return true if update is required else false
	 */
	boolean requireUpdate(String typeUid) throws IMANException {
		// Returns false only when the given type uid is non-empty, a type name is known, and that
		// type uid names the current type. Every other case asks for an update.
		String typeName = getType();
		String currentTypeUid = typeUid;
		if (currentTypeUid != NULLUID && currentTypeUid.length() != 0
				&& typeName != null) {
			IMANTypeService typeService = session.getTypeService();
			String objectClass = typeService.getTypeName(currentTypeUid);
			if (objectClass.equals(typeName))
			{
				return false;
			}
		}
		return true;
	}		

	/**
	 * Print the cache. The property table is printed when the context is
	 * null or "cachedPropertyTable".
	 * 
	 * @param context
	 *            the type of cache
	 */
	public void dump(String context) throws IMANException {

		if (Debug.isOn("cache,property,dump")) {
			
			Debug.println("--------- Dumping component " + getUid() + " given context [" + context + "]");

			// Runs only with the "cache,property,dump" debug flag. A null context or
			// "cachedPropertyTable" prints the full property table, which may be fetched if it is
			// not cached yet.
			if (context == null || (context != null && context.equalsIgnoreCase("cachedPropertyTable"))) {
				Debug.println("===> Dumping CACHED PROPERTY TABLE for component " + getUid());
				Hashtable ht = getProperties();
				int cnt = 0;
				Enumeration propnames = ht.keys();
				while (propnames.hasMoreElements()) {
					String propName = (String) propnames.nextElement();
					String propValue = null;
					try {
						cnt++;
						if (null != propName) {
							try {
								propValue = (String) ht.get(propName);
								if (propValue != null) {
									Debug.println("  PropName [" + cnt
											+ "] value is [" + propValue + "]");
								} else {
									Debug.println("  PropName [" + cnt
											+ "] value is null");
								}

							} catch (Exception e) {
								Debug
										.println("ERROR: Failed to process CACHED PROPERTY TABLE component uid "
												+ getUid());
								Debug.printStackTrace(e);
							}
						} else {
							Debug.println("  PropName [" + cnt + "] is null");
						}
					} catch (Exception e) {
						Debug
								.println("ERROR: Failed to process CACHED PROPERTY TABLE component uid "
										+ getUid());
						Debug.printStackTrace(e);
					}
				}
			}
		}
	}
	
	/**
	 * One row of the property listings: display name, real name and value. Rows sort by display
	 * name, then real name, then value.
	 */
	class Property implements Comparable {
		String displayName = null;
		String realName = null;
		String value = null;
		
		public Property ( String displayName, String realName, String value) {
			this.displayName = displayName;
			this.realName = realName;
			this.value = value;
		}
		
		public String getDisplayName () {
			return displayName;
		}

		public String getRealName () {
			return realName;
		}

		public String getValue () {
			return value;
		}

		/**
		 * Comparison ignores case. A null name sorts before a non-null one, and a null argument
		 * sorts before this row.
		 */
		public int compareRealName (Property prop) {
			int ret = 0;
			
			if (prop == null) {
				ret = 1;
			} else {
				String tgt = prop.getRealName();
				String src = realName;
				if ( src == tgt ) {
					ret = 0;
				} else if ( tgt == null ) {
					ret = 1;
				} else if ( src == null ) {
					ret = -1;
				} else {
					ret = src.compareToIgnoreCase(tgt);
				}
			}
			return ret;
		}
		
		public int compareDisplayName (Property prop) {
			int ret = 0;

			if (prop == null) {
				ret = 1;
			} else {
				String tgt = prop.getDisplayName();
				String src = displayName;
				if (src == tgt) {
					ret = 0;
				} else if (tgt == null) {
					ret = 1;
				} else if (src == null) {
					ret = -1;
				} else {
					ret = src.compareToIgnoreCase(tgt);
				}
			}
			
			return ret;
		}
		
		public int compareValue (Property prop) {
			int ret = 0;

			if ( prop == null ) {
				ret = 1;
			} else {
				String tgt = prop.getValue();
				String src = value;
				if ( src == tgt ) {
					ret = 0;
				} else if ( tgt == null ) {
					ret = 1;
				} else if ( src == null ) {
					ret = -1;
				} else {
					ret = src.compareToIgnoreCase(tgt);
				}
			}
			
			return ret;
		}
		
		/**
		 * The three keys are compared in turn, so rows with equal display names are ordered by
		 * real name and then by value.
		 */
		public int compareTo( Property prop ) {
			int ret = compareDisplayName(prop);
			
			if ( ret != 0 ) {
				return ret;
			}	
			
			ret = compareRealName(prop);
			
			if ( ret != 0 ) {
				return ret;
			}
			
			return compareValue (prop);
		}
		
		/**
		 * The columns follow the flags: the display name, then the real name, each only if
		 * requested. The value is always the last column.
		 */
		public String [] getPropertyArray(boolean isDisplayName, boolean isRealName) {
			String [] arr = null;
			if ( isDisplayName && isRealName ) {
				arr = new String [] { getDisplayName(), getRealName(), getValue() };
			} else if (isDisplayName) {
				arr = new String [] {getDisplayName(), getValue() };
			} else if ( isRealName ) {
				arr = new String [] {getRealName(), getValue() };
			} else {
				arr = new String [] { getValue() };
			}
			
			return arr;
		}

		/**
		 * Bridges the raw Comparable interface that ArraySorter uses. A non-Property argument
		 * fails the cast.
		 */
		public int compareTo(Object pObj) {
			return compareTo( (Property) pObj );
		}		
	}
	
	/**
	 * Builds a text table of the properties, sorted as Property defines. Only properties with a
	 * non-blank display name are listed. The result is null for a null or empty array. A null
	 * separator becomes ",".
	 */
	public StringBuffer getPropertiesText(IMANProperty [] arrProps, String title, String sep, boolean isDisplayName, boolean isRealName, boolean isSizing ) {
		StringBuffer sbuf = null;
		
		if (arrProps != null && arrProps.length > 0) {
			if (sep == null) {
				sep = ",";
			}
			int len = arrProps.length;
			Vector vProps = new Vector();
			int maxDisplayLen = 0;
			int maxRealLen = 0;
			int maxValueLen = 0;
			for (int i = 0; i < len; i++ ) {
				try {
					String realName = arrProps[i].getPropertyName();
					String displayName = arrProps[i].getPropertyDisplayName();
					String value = arrProps[i].toString();
					// Properties without a display name are skipped, and a failure reading one
					// property only skips that row.
					if (displayName != null) {
						int dlen = displayName.trim().length();
						if (dlen > 0) {	
							// With sizing on, column widths track the longest trimmed display
							// name, real name and value.
							if (isSizing) {		
								if ( maxDisplayLen < dlen) {
									maxDisplayLen = dlen;
								}
								if (realName != null && realName.trim().length() > maxRealLen) {
									maxRealLen = realName.trim().length();									
								}
								if (value != null && value.trim().length() > maxValueLen) {
									maxValueLen = value.trim().length();
								}
							}
							
							vProps.add(new Property(displayName.trim(), realName.trim(), value.trim()) );
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			sbuf = new StringBuffer();
			Registry regLoc = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
			
			if (title != null) {
				sbuf.append("\t" + title + "\n");
			}
			String arrPropertyHeaders [] = regLoc.getStringArray( "propertyHeaders", "," );
			
			// Setup the headers
			int arrEqualFactor [] = null;
			
			// Headers come from the "propertyHeaders" registry entry, ordered as display name,
			// real name and value.
			if ( arrPropertyHeaders != null 
					&& arrPropertyHeaders.length >= 2 ) {
				// Add the headers based on the options
				Vector vHeaders = new Vector();
				if (isDisplayName) {
					vHeaders.add(arrPropertyHeaders[0]);
				}
				if (isRealName) {
					vHeaders.add(arrPropertyHeaders[1]);
				}
				vHeaders.add(arrPropertyHeaders[2]);
				len = vHeaders.size();
				arrEqualFactor = new int [len];
				// A name column is as wide as its longest entry or its header, whichever is
				// longer. Example: names of up to 12 characters under a 4-character header give
				// width 12. The value column keeps width 0 and is not padded.
				if ( isSizing ) {
					int ioffset = 0; 
					if (isDisplayName ) {
						arrEqualFactor[ioffset++] = (maxDisplayLen > vHeaders.elementAt(ioffset-1).toString().length() ? maxDisplayLen : vHeaders.elementAt(ioffset-1).toString().length());
					}
					if ( isRealName ) {
						arrEqualFactor[ioffset++] = (maxRealLen > vHeaders.elementAt(ioffset-1).toString().length() ? maxRealLen : vHeaders.elementAt(ioffset-1).toString().length());
					}
				}
				sbuf.append("\n");
				String strSep = null;
				for (int i = 0; i < len; i++) {
					// The last column gets no trailing separator.
					strSep = (i == len-1 ? "" : sep);
					sbuf.append(getEqualLengthString(vHeaders.elementAt(i).toString(), arrEqualFactor[i], strSep)   );
				}
			} 

			// Sort all the contents
			ArraySorter.sort(vProps);
			
			// Each row's columns line up with the header widths computed above.
			for (int i = 0, lastindex = vProps.size()-1; i <= lastindex; i++ ) {
				String [] arr = ((Property) vProps.elementAt(i)).getPropertyArray(isDisplayName, isRealName);
				len = arr.length;
				sbuf.append("\n");
				String strSep = null;
				for (int j = 0; j < len; j++) {
					strSep = (j == len-1 ? "" : sep);
					sbuf.append(getEqualLengthString(arr[j], arrEqualFactor[j], strSep)   );
				}
			}
		}
		
		return sbuf;		
	}
	
	/**
	 * Pads text to maxLen, or cuts it to maxLen, and places sep between the text and the padding.
	 * Example: "abc", 5, "," gives "abc,  ", and "abcdef", 4, "," gives "abcd,". A null text or
	 * separator counts as empty.
	 */
	protected String getEqualLengthString(String text, int maxLen, String sep) {
		sep = (sep == null ? "" : sep);
		text = (text == null ? "" : text);
		// A width of 0 or less means no padding or truncation.
		if (maxLen <= 0) {
			return text + sep;
		}
		
		int curLen = text.length();
		
		if ( curLen > maxLen ) {
			return text.substring(0, maxLen) + sep;
		} else {
			// The padding goes after the separator, so separators stay next to the text and the
			// spaces trail.
			int available = maxLen - curLen;
			text = text + sep;
			for ( int i = 0; i < available; i++ ) {
				text += " ";
			}
		}
		return text;
	}
	
	/**
	 * Get the properties in the form of HTML tables given an array of
	 * {@link IMANProperty} objects.
	 * 
	 * @param arrProps -
	 * 			The array of {@link IMANProperty} objects 
	 * @param isDisplayName -
	 * 			Determines if the display name is to be displayed.
	 * @param isRealName -
	 * 			Determines if the real name is to be displayed.
	 * @return StringBuffer - The HTML textual representation of the properties.
	 */
	public StringBuffer getPropertiesHTML(IMANProperty [] arrProps, boolean isDisplayName, boolean isRealName) {
		// Same rows as getPropertiesText, rendered as a centred HTML table. Returns null for a
		// null or empty array.
		StringBuffer sbuf = null;
		
		if (arrProps != null && arrProps.length > 0) {
			
			int len = arrProps.length;
			Vector vProps = new Vector();
			for (int i = 0; i < len; i++ ) {
				try {
					String realName = arrProps[i].getPropertyName();
					String displayName = arrProps[i].getPropertyDisplayName();
					String value = arrProps[i].toString();
					// Rows with a blank display name are left out, and a failure reading one
					// property only skips that row.
					if (displayName != null) {
						if (displayName.trim().length() > 0) {
							vProps.add(new Property(displayName.trim(), realName.trim(), value.trim()) );
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			sbuf = new StringBuffer();
			sbuf.append("<CENTER>");
			HTMLViewerPanel.beginHTMLTable(sbuf);
			Registry regLoc = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
			String arrPropertyHeaders [] = regLoc.getStringArray( "propertyHeaders", "," );
			
			// Setup the headers
			Vector vHeaders = new Vector();
			if (isDisplayName) {
				vHeaders.add(arrPropertyHeaders[0]);
			}
			if (isRealName) {
				vHeaders.add(arrPropertyHeaders[1]);
			}
			vHeaders.add(arrPropertyHeaders[2]);
			
			len = vHeaders.size();
			
			String arrHeaders [] = new String [len];
			for (int i = 0; i < len; i++ ) {
				arrHeaders[i] = (String) vHeaders.elementAt(i);
			}
			
			sbuf.append("\n" + HTMLViewerPanel.getHTMLTableHeaders(arrHeaders, null));
			
			// Sort all the contents
			ArraySorter.sort(vProps);
			
			for (int i = 0, lastindex = vProps.size()-1; i <= lastindex; i++ ) {
				Property prop = (Property)vProps.elementAt(i);
				sbuf.append("\n" + HTMLViewerPanel.getHTMLTableRow(prop.getPropertyArray(isDisplayName, isRealName), null));
			}
			HTMLViewerPanel.endHTMLTable(sbuf);
			sbuf.append("</CENTER>");
		}
		
		return sbuf;
		
	}

	/**
	 * Get all the properties of this component in the form of an HTML page.
	 * 
	 * @return StringBuffer - The HTML textual representation of the properties.
	 */
	public StringBuffer getObjectPropertyHTML() {
		// Returns null when the properties cannot be read or there are none, because a failure is
		// swallowed here. Otherwise it returns a full page titled with the registry text and this
		// component's toString.
		StringBuffer sbuf = null;
		IMANProperty [] props = null;
		try {
			props = getAllIMANProperties();
		} catch (Exception e) {
			
		}
		if (props != null && props.length > 0) {
			Registry regLoc = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
			String title = regLoc.getString("objectPropety.TITLE") + " " + this.toString();
			sbuf = getPropertiesHTML(props, true, true);
			StringBuffer t = new StringBuffer();
			HTMLViewerPanel.beginHTML(title, t);
			sbuf.insert(0, t.toString());
			HTMLViewerPanel.endHTML(sbuf);
		}
		
		return sbuf;
	}

	/**
	 * Returns the classification attributes of this object.
	 * 
	 * @return Hashtable The hashtable with the classification attributes.
	 */
	public Hashtable getClassificationAttributes() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getClassificationAttributes");
			Journal.endParameter();
		}
		Hashtable attributes = null;
		
		attributes = componentType.getClassificationAttributes(this);
		
		if (Journal.assertActive()) {
			Journal.returnValue("allClassificationAttributes", attributes);
			Journal.endMethod();
		}
		
		return attributes;
	}
	
	/**
	 * Returns an array of the classification objects of this object.
	 * 
	 * @return The array with the classification objects attached to this object.
	 */
	public IMANComponentICO[] getClassificationObjects() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getClassificationObjects");
			Journal.endParameter();
		}
		IMANComponentICO[] ret = null;
		
	    ret = componentType.getClassificationObjects(this);

	    if (Journal.assertActive()) {
			Journal.returnValue("classificationObjects", ret);
			Journal.endMethod();
		}

		return ret;
	}
	
	/**
	 * Returns the classification class of this object.
	 * 
	 * @return The classification class.
	 */
	public String getClassificationClass() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getClassificationClass");
			Journal.endParameter();
		}
		String ret = null;
		
		ret = componentType.getClassificationClass(this);
		
	    if (Journal.assertActive()) {
			Journal.returnValue("className", ret);
			Journal.endMethod();
		}

		return ret;
	}
	
	/**
	 * Returns the classification subclass of this object.
	 * 
	 * @return The classification subclass.
	 */
	public String getClassificationSubclass() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getClassificationSubclass");
			Journal.endParameter();
		}
		String ret = null;
		
		ret = componentType.getClassificationSubclass(this);
		
	    if (Journal.assertActive()) {
			Journal.returnValue("subclassName", ret);
			Journal.endMethod();
		}

		return ret;
	}


	/**
	 * Components are equal when their keys, which are their uids, are equal. Two components that
	 * both have a null uid are also equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj instanceof IMANComponent) {
			IMANComponent other = (IMANComponent) obj;
			Object thisKey = getKey();
			Object otherKey = other.getKey();

			if ((thisKey == null) && (otherKey == null)) {
				return true;
			}
			else if ((thisKey != null) && (otherKey != null)) {
				return (getKey().equals(other.getKey()));
			}
		}
		return false;
	}
	
	/**
	 * A null array gives null. Each element must be non-null.
	 */
	public static String []	getComponentUids(IMANComponent [] arrComp) {
		String [] arruid = null;
		if ( arrComp != null ) {
			arruid = new String [arrComp.length];
			for ( int i = 0; i < arrComp.length; i++ ) {
				arruid[i] = arrComp[i].getUid();
			}
		}
		return arruid;
	}
	/**
	 *  Utility to check if two components are same.
	 *  Basically, it compares both objects in terms of their keys.
	 * @param iComp1
	 * @param iComp2
	 * @return true if both are null or have equal keys
	 */
	public static boolean equals(IMANComponent iComp1, IMANComponent iComp2) {
		// Two nulls count as equal. A null and a non-null component do not.
		if (iComp1 == null && iComp2 == null) {
			return true;
		}
		
		if (iComp1 != null && iComp2 != null) {
			// Both are not null. Now check if their keys are same
			if (iComp1.getKey().equals(iComp2.getKey())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * This is to Set the Type name of the Type Component 
	 * @param typeName
	 */
	public void setType( String typeName ) {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.setType");
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}
		// Does nothing when no type has been resolved.
		if (componentType == null ) {
			if (Journal.assertActive()) {
				Journal.endMethod();
			}
			return;
		}
		componentType.setTypeName(typeName);
		if (Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
	 * A null list from the type gives an empty array.
	 */
	public AIFComponentContext[] getValidChildren(IMANComponent parentObj) throws IMANException {
		IMANComponentContextList ret = componentType.getValidChildren(this, parentObj);
		
		if (null != ret) {
			return ret.toArray();
		}
		
		return (new AIFComponentContext [0]);
	}

	public IMANComponentIncrementalChangeElement [] getIncrementalChanges(IMANComponent pWindowObject, String pContextText) throws IMANException {
		return componentType.getIncrementalChanges(this, pWindowObject, pContextText);
	}
	
	public void removeIncrementalChanges(IMANComponent pWindowObject, String pContextText, IMANComponentIncrementalChangeElement [] pIncChanges) throws IMANException {
		componentType.removeIncrementalChanges(this, pWindowObject, pContextText, pIncChanges);
	}
	
	/**
     * Paste the component.
     *
     * @param iCopyKeyContext specifies keyName, component and its context involved in the operation to paste the component.
     */
	public AIFComponentContext pasteOperation(AIFComponentContext iCopyKeyContext) throws IMANException {
		// The component is added under the context of the copied entry. Its pending cut is then
		// processed, which a subclass may use to finish a cut and paste move.
		AIFComponentContext context = iCopyKeyContext;
		String context_name; 
		IMANComponent src_component, parentComponent;
		src_component = (IMANComponent)context.getComponent();
		parentComponent = (IMANComponent)context.getParentComponent();
		context_name = (String)context.getContext();
		// The single-target check runs only when debug is on. Without debug, a context for another
		// parent is pasted here anyway.
		if ((Debug.isOn()) && (parentComponent != this)) {
			throw new IMANException("Attempt to paste objects to multiple targets");
		}
		// The underlying component is added, not a wrapper that may stand in for it.
		add(context_name, src_component.getUnderlyingComponent());
		src_component.processPendingCut();
		
		return context;
	}

	/**
     * Paste the components.
     *
     * @param iCopyKeyContext specifies keyName, component and its context involved in the operation to paste the component.
     */
	public Object pasteOperation(AIFComponentContext[] iCopyKeyContext) throws IMANException {
		// All components are pasted in one call under the context of the first entry, at position
		// -1. iCopyKeyContext must hold at least one entry.
		IMANComponent src_components[] = new IMANComponent[iCopyKeyContext.length];
		
		String common_context_name = (String)iCopyKeyContext[0].getContext();
		
		for (int i=0; i < iCopyKeyContext.length; i++)
		{
			AIFComponentContext context = iCopyKeyContext[i];
			String context_name;  
			IMANComponent parentComponent;
			src_components[i] = (IMANComponent)context.getComponent();
			parentComponent = (IMANComponent)context.getParentComponent();
			context_name = (String)context.getContext();
			src_components[i] = src_components[i].getUnderlyingComponent();
			// Both checks, for a single target and a single relation, run only when debug is on.
			if ((Debug.isOn()) && (parentComponent != this)) {
				throw new IMANException("Attempt to paste objects to multiple targets");
			}
			
			// Only paste operations which target the same context are supported.
			if ((Debug.isOn()) && (common_context_name != null && !common_context_name.equals(context_name))) {
				throw new IMANException("Attempt to paste objects via multiple relations");
			}
		}
		
		Hashtable failedUids = null;
		
		// Paste the objects at one shot.
		
		failedUids = insertRelatedChunk(common_context_name, src_components, -1);

		// Pending cuts are processed only for components whose uid is absent from the returned
		// table of failures. When the table is null, none are processed.
		for (int i = 0; i < src_components.length; i++) {
			if (failedUids != null && failedUids.get(src_components[i].getUid()) == null) {
				src_components[i].processPendingCut();
			}
		}
		
		return failedUids;
	}

	/**
     * Cut the components.
     *
     * @param iKeyName key name that is involved in the cut operation
     * @param iCutObj array of components involved in the cut operation
     */
	public void cutOperation(String iKeyName,  IMANComponent iCutObj[]) throws IMANException
    {
    	remove(iKeyName, iCutObj);
    }

    public void cutOperation(String iKeyName,  IMANComponent iCutObj[], boolean updateIncrChangeTable) throws IMANException
    {
    	remove(iKeyName, iCutObj, updateIncrChangeTable);
    }

	/**
	 * Rebuilds the cached relation and reference properties from a related list that was just
	 * fetched. Each matching property descriptor gets one cache entry, so later calls to
	 * getRelatedList can be answered without a server call. A null or empty relationsToBeUpdated
	 * covers every descriptor of the type and, at the end, marks all related as cached.
	 */
	private void updateRelatedProperties(IMANComponentContextList relations, String [] relationsToBeUpdated) throws IMANException {
		IMANPropertyDescriptor[] propDescs = null;

		// Only the named relations are refreshed when names are given. Otherwise the full
		// descriptor list of the type is used.
		if (relationsToBeUpdated != null && relationsToBeUpdated.length != 0 ) {
			propDescs = componentType.getPropertyDescriptors(relationsToBeUpdated);
		} else {
			// Get the property descriptors from cache
			propDescs = componentType.getPropertyDescriptors();
		}

		// contextMap, uids and typeUids are parallel arrays taken from the same list, so index j
		// refers to the same entry in all three.
		int size = relations.getListCount();

		Object[] contextMap = relations.toContextArray();
		String[] uids = relations.getUidList();
		String[] typeUids = relations.getTypeUidList();
		
		String[] realUids = null;
		String[] realTypeUids = null;
		uidValueSeq_tHolder uidVal = null;
		uidValueSeq_tHolder typeUidVal = null;
		uidValue_u uidVu = null;
		int from = -1;
		int to = -1;
		int arrayLength = 0;
		
		Vector propDescsVec = null;

		// Only the five descriptor types handled by the switch below are cached here. They are the
		// typed, untyped and external references and the typed and untyped relations. All other
		// descriptors are skipped.
		for (int i = 0; i < propDescs.length; i++) {
			// Only for the relations and references.
			if (propDescs[i].isType(IMANProperty.PROP_untyped_relation) ||
					propDescs[i].isType(IMANProperty.PROP_typed_relation) || 
					propDescs[i].isType(IMANProperty.PROP_typed_reference) ||
					propDescs[i].isType(IMANProperty.PROP_untyped_reference) ||
					propDescs[i].isType(IMANProperty.PROP_external_reference)
					) {
				String context = propDescs[i].getName();
				from = -1;
				to = -1;
				arrayLength = 0;

				// Records the first and last list index whose context matches this property. The
				// slice taken below assumes the entries of one relation sit next to each other.
				// Example: contexts [a, a, b] give from 0 and to 1 for "a", and from 2 and to 2
				// for "b".
				for (int j = 0; j < size; j++) {
					if (((String)contextMap[j]).equals(context)) {
						if (from == -1)
							from = j;
						to = j;
					}
				}

				// Array properties are cached as a Vector holding the uid sequence at element 0
				// and the type uid sequence at element 1. This is the layout that toIMANProperty
				// and getReferenceUids read back.
				if (propDescs[i].isArray()) {
					// A relation with no entries in the list is still cached, as empty arrays. The
					// cache then knows the relation is empty and does not treat it as missing.
					if (from == -1) {
						realUids = new String[0];
						realTypeUids = new String[0];
					} else {
						// The slice is inclusive at both ends. from 2 and to 4 give 3 entries,
						// copied from uids[2..4] into realUids[0..2].
						arrayLength = to - from + 1;
						realUids = new String[arrayLength];
						realTypeUids = new String[arrayLength];
						// Prepare arrays.
						for (int k = 0, l = from; l < to + 1; l++, k++) {
							realUids[k] = uids[l];
							realTypeUids[k] = typeUids[l];
						}
					}

					// A failure while encoding this relation is only logged, and the relation is
					// left uncached. The other relations in the loop are still processed.
					try {

						uidVal = new uidValueSeq_tHolder();
						typeUidVal = new uidValueSeq_tHolder();

						SequenceHelper.setUidArray(uidVal, realUids, session.getServerEncodingName());
						SequenceHelper.setUidArray(typeUidVal, realTypeUids, session.getServerEncodingName());

						propDescsVec = new Vector();
						propDescsVec.addElement(uidVal);
						propDescsVec.addElement(typeUidVal);

						propertyCache.updateIMANProperty(context, propDescs[i], null, propDescsVec, false, null);

					} catch (Exception e) {
						// forget it.
						if (Debug.isOn("property,getproperty")) {
							Debug.println("WARNING: Error while attempting to get a cached IMAN property ["+ context + "] :" + e.getMessage());
						}
					}

				}
				else {
					// Scalar references keep only the first matching uid, wrapped in the union
					// branch that matches the descriptor type.
					propertyData_u pData = new propertyData_u();
					pData.__default();
					uidVu = new uidValue_u();
					uidVu.__default();
					
					switch (propDescs[i].getType()) {
					case IMANProperty.PROP_typed_reference:
						// When the relation has no entry, from stays -1 and the
						// default-initialised uid value is cached unchanged.
						if (from > -1) {
							try {
								// Uids go to the server as bytes in the server encoding. An
								// unknown encoding is turned into an IMANException, which aborts
								// the whole update.
								uidVu.uid_value((uids[from]).getBytes(session.getServerEncodingName()));
							} catch (UnsupportedEncodingException e) {
								throw new IMANException(e);
							}
						}
						pData.typedRef_value(uidVu);
						break;

					case IMANProperty.PROP_untyped_reference:
						if (from > -1) {
							try {
								uidVu.uid_value((uids[from]).getBytes(session.getServerEncodingName()));
							} catch (UnsupportedEncodingException e) {
								throw new IMANException(e);
							}
						}
						pData.untypedRef_value(uidVu);
						break;

					case IMANProperty.PROP_external_reference:
						if (from > -1) {
							try {
								uidVu.uid_value((uids[from]).getBytes(session.getServerEncodingName()));
							} catch (UnsupportedEncodingException e) {
								throw new IMANException(e);
							}
						}
						pData.externalRef_value(uidVu);
						break;

					case IMANProperty.PROP_typed_relation:
						if (from > -1) {
							try {
								uidVu.uid_value((uids[from]).getBytes(session.getServerEncodingName()));
							} catch (UnsupportedEncodingException e) {
								throw new IMANException(e);
							}
						}
						pData.typedRelation_value(uidVu);
						break;

					case IMANProperty.PROP_untyped_relation:
						if (from > -1) {
							try {
								uidVu.uid_value((uids[from]).getBytes(session.getServerEncodingName()));
							} catch (UnsupportedEncodingException e) {
								throw new IMANException(e);
							}
						}
						pData.untypedRelation_value(uidVu);
						break;
					default:
						break;
					}

					propertyCache.updateIMANProperty(context, propDescs[i], null, pData, false, null);

				}
			}
		}

		// Only a pass over every descriptor may claim that all relations are cached. A partial
		// update leaves the flag as it was.
		if (relationsToBeUpdated == null) {
			propertyCache.setAllRelated(true);
		}		
	}
	
	/**
	 * Flattens cached relation entries into one context list. Each uid is paired with its type uid
	 * and the name of the relation it came from. Example: entries for "a" with 2 uids and for "b"
	 * with 1 uid give 3 rows, with contexts [a, a, b].
	 */
	private IMANComponentContextList toContextList(CachedPropertyObject [] objs) throws IMANException {
		IMANComponentContextList noc = null;
		Vector uidTypeUid = null;
		String[] contexts = new String[0];
		String[] types = new String[0];
		String[] uids = null;
		String[] typeUids = null;
		
		// The caller passes the result of getRelates or getAllRelates, and this method expects a
		// non-null array.
		if (objs.length > 0) {

			int index = 0;
			int total = 0;
			String[][] partialUids = new String[objs.length][];
			String[][] partialTypeUids = new String[objs.length][];

			for (int i = 0; i < objs.length; i++) {
				uidTypeUid = objs[i].getReferenceUids();
				partialUids[i] = (String[]) uidTypeUid.elementAt(0);
				partialTypeUids[i] = (String[]) uidTypeUid.elementAt(1);
				total += partialUids[i].length;
			}

			// Every entry is empty, so an empty list is built. The same zero-length array serves
			// as uids, type uids and contexts.
			if (total == 0) {
				noc = new IMANComponentContextList(getIMANComponentManager(), this, contexts, contexts, types);
			} else {

				uids = new String[total];
				typeUids = new String[total];
				contexts = new String[total];

				// index runs across all entries, so rows keep the order of objs and, within each
				// entry, the order of its uid array.
				for (int k = 0; k < objs.length; k++) {
					if (partialUids[k].length != 0) {
						
						String propertyName = objs[k].getPropertyDescriptor().getName();

						for (int l = 0; l < partialUids[k].length; l++) {
							uids[index] = partialUids[k][l];
							typeUids[index] = partialTypeUids[k][l];
							contexts[index] = propertyName;
							index++;
						}
					}
				}
				noc = new IMANComponentContextList(getIMANComponentManager(), this, uids, typeUids, contexts);
			}
		} else {
			// An empty input array also gives an empty list rather than null.
			noc = new IMANComponentContextList(getIMANComponentManager(), this, contexts, contexts, types );
		}
		
		return noc;
	}
	
	/**
	 * Returns the audit info
	 * @param pSimpleOut
	 * @return
	 * @throws IMANException
	 */
	public String getAuditInfo(boolean pSimpleOut) throws IMANException {
		return componentType.getAuditInfo(this, pSimpleOut);
	}
	
	/**
	 * Per-component cache keyed by property name. A value is either a CachedPropertyObject or an
	 * IMANException stored from a failed fetch. Three flags record whether a full fetch of
	 * strings, of IMAN properties or of relations has been cached since the last clear.
	 */
	class PropertyCache {
		/**
		 * This is only the starting capacity of the table, which grows as properties are added.
		 */
		private final int INITIAL_HASHSIZE = 31; 

		// Has all properties been fetched from the server ?
		private boolean allProperties = false;
		
		// Has all IMAN properties been fetched from the server ?
		private boolean allIMANProperties = false;
		
		// Have all related been fetched from the server ?
		private boolean allRelated = false;

		// Hashtable containing property_name-property_object.
		private Hashtable propertyTable = null;

		public PropertyCache() {
		}

		/**
		 * Update a property in the cache. A null value removes the cached entry.
		 */
		void updateProperty(String propertyName, String propValue, boolean bClearTostring) {
			// Cache property if caching is enabled.
			if (IMANComponent.this.getComponentManager().getCacheMode(IMANComponent.this) != 0) {
				if (propertyTable == null) {
					propertyTable = new Hashtable(INITIAL_HASHSIZE);
				}
				
				// Callers that change a property can drop the cached toString value as well. That
				// value may be derived from the changed property and would otherwise be shown
				// stale.
				if (bClearTostring)
					clearProperty(IMANComponent.this.toStringPropertyName);
	
				CachedPropertyObject cpo = null;
				Object cached = propertyTable.get(propertyName);
				
				if (cached instanceof CachedPropertyObject) {
					cpo = (CachedPropertyObject)cached;
				}
				// A null value removes the entry, so the next read goes to the server instead of
				// returning a cached null.
				if (propValue != null) {
					if (cpo == null) {
						IMANPropertyDescriptor propDesc = null;
						// A new entry gets its descriptor from the type. If the descriptor lookup
						// fails, the entry is cached with a null descriptor and the failure is
						// only logged.
						try {
							propDesc = IMANComponent.this.getTypeComponent().getPropertyDescriptor(propertyName);
						} catch (IMANException e) {
							if (Debug.isOn("property,getproperty")) {
								Debug.println("WARNING: Error while attempting to get a cached IMAN property ["+ propertyName + "] :" + e.getMessage());
							}
						}
						cpo = new CachedPropertyObject(propDesc, null, propValue );	
						propertyTable.put(propertyName, cpo);
					}
					else {
						cpo.setUIFValue(propValue);
					}
				}
				else {
					if (cpo != null) {
						propertyTable.remove(propertyName);
					}
				}
			}
		}

		/**
		 * Update the properties in the cache. A null value removes the cached entry.
		 */
		void updateProperties(String[] propertyNames, String[] propValues, boolean bClearTostring) {
			// Cache property if caching is enabled.
			if (IMANComponent.this.getComponentManager().getCacheMode(IMANComponent.this) != 0) {
				if (propertyTable == null) {
					propertyTable = new Hashtable(INITIAL_HASHSIZE);
				}
				if (bClearTostring)
					clearProperty(IMANComponent.this.toStringPropertyName);
				

				for (int i = 0; i < propertyNames.length; i++) {
					CachedPropertyObject cpo = null;
					Object cached = propertyTable.get(propertyNames[i]);
					
					if (cached instanceof CachedPropertyObject) {
						cpo = (CachedPropertyObject)cached;
					}
					// Same rule as updateProperty: a non-null value adds or updates the display
					// value, and a null value drops the cached entry. propValues must be at least
					// as long as propertyNames.
					if (propValues[i] != null) {
						if (cpo == null) {
							IMANPropertyDescriptor propDesc = null;
							try {
								propDesc = IMANComponent.this.getTypeComponent().getPropertyDescriptor(propertyNames[i]);
							} catch (IMANException e) {
								if (Debug.isOn("property,getproperty")) {
									Debug.println("WARNING: Error while attempting to get a cached IMAN property ["+ propertyNames[i] + "] :" + e.getMessage());
								}
							}
							cpo = new CachedPropertyObject(propDesc, null, propValues[i] );	
							propertyTable.put(propertyNames[i], cpo);
						}
						else {
							cpo.setUIFValue(propValues[i]);
						}
					}
					else {
						if (cpo != null) {
							propertyTable.remove(propertyNames[i]);
						}
					}
				}
			}
		}
		/**
		 * Update all IMAN properties in the cache from an array.
		 */
		void updateAllIMANProperties(IMANProperty [] props) {
			// Cache property if caching is enabled.
			int cacheMode = IMANComponent.this.getComponentManager().getCacheMode(IMANComponent.this);
			
			// cacheIMANProperty is static and read from the registry once. Any value other than
			// "YES", in any case, turns off caching of IMAN properties for all components.
			if (cacheIMANProperty == null) {
				cacheIMANProperty = Registry.getRegistry(this).getString("cacheIMANProperty", "YES");
			}
			
			boolean bCache = (cacheIMANProperty.equalsIgnoreCase("YES") ? true : false );

			if (cacheMode != 0 && bCache) {
				if (propertyTable == null) {
					propertyTable = new Hashtable(INITIAL_HASHSIZE);
				}
		
				// The toString property is always cleared here, because a full refresh may change
				// the property it reads.
				clearProperty(IMANComponent.this.toStringPropertyName);

				String propertyName = null;
				Object propValue = null;
				IMANPropertyDescriptor desc = null;
				CachedPropertyObject cpo = null;
				String uiFValue = null;

				for (int i = 0; i < props.length; i++) {
					propertyName = props[i].getPropertyName();
					cpo = null;
					Object cached = propertyTable.get(propertyName);
					
					if (cached instanceof CachedPropertyObject) {
						cpo = (CachedPropertyObject)cached;
					}
					
					// An existing entry keeps its descriptor and only gets the new display value
					// and data. A new entry takes the descriptor from the fetched property.
					if (props[i] != null) {
						uiFValue = props[i].getUIFValue();
						propValue = props[i].getPropertyValue();
						if (cpo == null) {
							desc = props[i].getPropertyDescriptor();
							cpo = new CachedPropertyObject(desc, propValue, uiFValue );	
							propertyTable.put(propertyName, cpo);
						} else if (cpo instanceof CachedPropertyObject) {
							cpo.setUIFValue(uiFValue);
							cpo.setPropertyData(propValue);
						} else if (cached instanceof IMANException) {
							// Overwrite the IMAN exception
							desc = props[i].getPropertyDescriptor();
							cpo = new CachedPropertyObject(desc, propValue, uiFValue );	
							propertyTable.put(propertyName, cpo);
						}
					}
				}
				// Keep flags consistent
				allRelated = true;
				// A full IMAN property fetch includes the relations, so both flags are set
				// together. getRelatedList relies on either flag.
				allIMANProperties = true;
			}
		}
	
		/**
		 * Update a IMAN property in the cache.
		 */
		void updateIMANProperty(String propertyName, IMANPropertyDescriptor propDesc, String uiFValue, Object propValue, boolean bClearTostring, Boolean bModifiable) {
		
		// Cache property if caching is enabled.
			int cacheMode = IMANComponent.this.getComponentManager().getCacheMode(IMANComponent.this);
			
			if (cacheIMANProperty == null) {
				cacheIMANProperty = Registry.getRegistry(this).getString("cacheIMANProperty", "YES");
			}
			
			boolean bCache = (cacheIMANProperty.equalsIgnoreCase("YES") ? true : false );
			
			if (cacheMode != 0 && bCache) {
				if (propertyTable == null) {
					propertyTable = new Hashtable(INITIAL_HASHSIZE);
				}
				if (bClearTostring) {
					clearProperty(IMANComponent.this.toStringPropertyName);
				}
				CachedPropertyObject cpo = null;
				Object cached = propertyTable.get(propertyName);
				
				if (cached instanceof CachedPropertyObject) {
					cpo = (CachedPropertyObject)cached;
				}
				
				// A null value removes any entry, including a stored exception.
				if (propValue != null) {
					if (cached == null) {
						// A new entry that was given no modifiable state takes it from the
						// descriptor, so propDesc must be non-null on this path.
						if (bModifiable == null) {
							bModifiable = propDesc.isModifiable();
						}
						cpo = new CachedPropertyObject(propDesc, propValue, uiFValue, bModifiable );	
						propertyTable.put(propertyName, cpo);
					} else if (cached instanceof CachedPropertyObject) {
						cpo.setUIFValue(uiFValue);
						cpo.setPropertyData(propValue);
						// An existing entry keeps its earlier modifiable state unless a new one is
						// given.
						if (bModifiable != null) {
							cpo.setIsModifiable(bModifiable);
						}
					} else if (cached instanceof IMANException) {
						// Overwrite the IMAN exception
						if (bModifiable == null) {
							// A stored exception is replaced by a real entry once a value arrives.
							bModifiable = propDesc.isModifiable();
						}
						cpo = new CachedPropertyObject(propDesc, propValue, uiFValue, bModifiable );	
						propertyTable.put(propertyName, cpo);
					}
				}
				else {
					if (cached != null) {
						propertyTable.remove(propertyName);
					}
				}
			}
		}
		
		/**
		 * Update a IMAN property in the cache. An IMANException value is cached as is.
		 */
		void updateIMANProperty(String propertyName, Object propValue) {
		
		// Cache property if caching is enabled.
			int cacheMode = IMANComponent.this.getComponentManager().getCacheMode(IMANComponent.this);
			
			if (cacheIMANProperty == null) {
				cacheIMANProperty = Registry.getRegistry(this).getString("cacheIMANProperty", "YES");
			}
			
			boolean bCache = (cacheIMANProperty.equalsIgnoreCase("YES") ? true : false );
			
			if (cacheMode != 0 && bCache) {
				if (propertyTable == null) {
					propertyTable = new Hashtable(INITIAL_HASHSIZE);
				}
				
				// A fetch failure is cached as the exception itself and replaces any entry.
				// getProperty and getIMANProperty rethrow it until the entry is cleared or
				// overwritten.
				if (propValue instanceof IMANException) {
					propertyTable.put(propertyName, propValue);
				} else {
				
					Object cached = propertyTable.get(propertyName);
					// A stored exception is replaced by a new entry, as a missing one is.
					CachedPropertyObject cpo = (cached instanceof CachedPropertyObject) ? (CachedPropertyObject) cached : null;

					if (cpo != null) {
						if (propValue != null) {
							cpo.setPropertyData(propValue);
						}
						else {
							propertyTable.remove(propertyName);
						}
					}
					else {
						// try to get IMANProperty descriptor.
						IMANPropertyDescriptor propDesc = null;
						try {
							propDesc = IMANComponent.this.componentType.getPropertyDescriptor(propertyName);
						} catch (IMANException e) {
							if (Debug.isOn("property,getproperty")) {
								Debug.println("WARNING: Error while attempting to get a cached IMAN property ["+ propertyName + "] :" + e.getMessage());
							}
						}
						cpo = new CachedPropertyObject(propDesc, propValue, null );	
						propertyTable.put(propertyName, cpo);
					}
				}
			}
		}

		/**
		 * Update IMAN properties in the cache.
		 */
		void updateIMANProperties(String[] propertyNames, IMANPropertyDescriptor[] propDescs, String[] uiFValues, Object[] propValues, boolean bClearTostring) {
		
		// Cache property if caching is enabled.
			int cacheMode = IMANComponent.this.getComponentManager().getCacheMode(IMANComponent.this);
			if (cacheIMANProperty == null) {
				cacheIMANProperty = Registry.getRegistry(this).getString("cacheIMANProperty", "YES");
			}
			
			boolean bCache = (cacheIMANProperty.equalsIgnoreCase("YES") ? true : false );

			if (cacheMode != 0 && bCache) {
				if (propertyTable == null) {
					propertyTable = new Hashtable(INITIAL_HASHSIZE);
				}
				if (bClearTostring) {
					clearProperty(IMANComponent.this.toStringPropertyName);
				}
				for (int i = 0; i < propertyNames.length; i++) {
					CachedPropertyObject cpo = null;
					Object cached = propertyTable.get(propertyNames[i]);
					
					if (cached instanceof CachedPropertyObject) {
						cpo = (CachedPropertyObject)cached;
					}
					
					if (propValues[i] != null) {
						if (cpo == null) {
							cpo = new CachedPropertyObject(propDescs[i], propValues[i], uiFValues[i] );	
							propertyTable.put(propertyNames[i], cpo);
						} else {
							cpo.setUIFValue(uiFValues[i]);
							cpo.setPropertyData(propValues[i]);
						}
					}
					else {
						if (cpo != null) {
							propertyTable.remove(propertyNames[i]);
						}
					}
				}
			}
		}

		/**
		 * Update the property cache.
		 */
		void updateAllProperties(Hashtable props) {
			// Cache property if caching is enabled.
			if (IMANComponent.this.getComponentManager().getCacheMode(IMANComponent.this) != 0) {
				if (propertyTable == null) {
					propertyTable = new Hashtable(INITIAL_HASHSIZE);
				}
				String propertyName;
				Object propValue;
				Enumeration enum_ = props.keys();
				while (enum_.hasMoreElements()) {
					propertyName = (String) enum_.nextElement();
					propValue = props.get(propertyName);
			
					Object cached = propertyTable.get(propertyName);
					
					// A null value removes the entry, whatever it held before.
					if (cached != null && propValue == null) {
						propertyTable.remove(propertyName);
					} else if (cached instanceof CachedPropertyObject && propValue instanceof String) {
						((CachedPropertyObject)cached).setUIFValue((String)propValue);
					} else if (propValue instanceof IMANException) {
						// An exception from the full fetch is kept in place of the value, so later
						// reads of that one property fail the same way.
						propertyTable.put(propertyName, propValue);
					} else if (propValue instanceof String) {
						IMANPropertyDescriptor propDesc = null;
						try {
							propDesc = IMANComponent.this.getTypeComponent().getPropertyDescriptor(propertyName);
						} catch (IMANException e) {
							if (Debug.isOn("property,getproperty")) {
								Debug.println("WARNING: Error while attempting to get a cached IMAN property ["+ propertyName + "] :" + e.getMessage());
							}
						}
						CachedPropertyObject cpo = new CachedPropertyObject(propDesc, null, (String)propValue );	
						propertyTable.put(propertyName, cpo);
					}
				}
				// All properties are now cached.
				allProperties = true;
			}
		}
		
		/**
		 * Returns true only when every name has an entry. A stored exception also counts as
		 * present, so a later getProperties call for that name gets null in its slot.
		 */
		boolean hasProperties(String [] propertyNames) {
			if (propertyTable == null) {
				return false;
			}
			
			boolean has = true;
			for (int i = 0; i < propertyNames.length; i++) {
				if (!propertyTable.containsKey(propertyNames[i])) {
					has = false;
					break;
				}
			}
			return has;
		}
		
		/**
		 * Stricter than hasProperties: an entry holding only a display string counts as missing,
		 * because an IMANProperty cannot be built without property data.
		 */
		boolean hasIMANProperties(String [] propertyNames) {
			if (propertyTable == null) {
				return false;
			} 
			boolean has = true;
			
			for (int i = 0; i < propertyNames.length; i++) {
				if (!propertyTable.containsKey(propertyNames[i])) {
					has = false;
					break;
				} else {
					Object cached = propertyTable.get(propertyNames[i]);
					if (cached instanceof CachedPropertyObject) {
						CachedPropertyObject cpo = (CachedPropertyObject)cached;
						if (cpo.getPropertyData() == null) {
							has = false;
							break;
						}
					}
				}
			}
			return has;
		}

		boolean hasProperty(String property) {
			if (propertyTable == null) {
				return false;
			} 
			return propertyTable.containsKey(property);
		}
		
		/**
		 * Returns the names that have no entry at all, keeping their order. When nothing is
		 * cached, the input array itself is returned.
		 */
		String [] propertiesNotCached(String [] properties) {
			if (propertyTable == null) {
				return properties;
			}
			
			Vector v = new Vector(properties.length);
			
			for (int i = 0; i < properties.length; i++) {
				if (!propertyTable.containsKey(properties[i])) {
					v.addElement(properties[i]);
				}
			}
			String [] notCached = new String[v.size()];
			for (int i = 0; i < v.size(); i++) {
				notCached[i] = (String)v.elementAt(i);
			}
			
			return notCached;
		}

		/**
		 * Returns null when the name is not cached, so the caller fetches it. A stored exception
		 * is rethrown instead.
		 */
		public String getProperty(String propertyName) throws IMANException {
			String ret = null;
			if (propertyTable != null) { 
				Object cached = propertyTable.get(propertyName);
				
				if (cached instanceof CachedPropertyObject) {
					ret = ((CachedPropertyObject)cached).getUIFValue();
				}
				else if (cached instanceof IMANException) {
					throw (IMANException)cached;
				}
			} else {
				if (Debug.isOn("cache,property,getproperty"))		{
					Debug.println("WARNING: Attempt to get a cached property ["+ propertyName + "] while the property is not cached for tagged object " + getUid());
				}
			}
			return ret;
		}

		/**
		 * Returns null when nothing is cached. Otherwise it returns one slot per name, and a slot
		 * is null for names that are missing or hold an exception.
		 */
		public String [] getProperties(String [] propertyNames) {
			String [] result = null;
			if (propertyTable == null) { 
				result = null;
			} else {
				result = new String[propertyNames.length];
				Object cached = null;
				
				for (int i = 0; i < propertyNames.length; i++) {
					cached = propertyTable.get(propertyNames[i]);
					if (cached instanceof CachedPropertyObject) {
						result[i] = ((CachedPropertyObject)cached).getUIFValue();
					} else {
						result[i] = null;	
					}
				}
			}
			
			return result;
		}
		
		/**
		 * Stored exceptions are returned as values in the table, so callers cannot assume every
		 * value is a String.
		 */
		public Hashtable getProperties () {
			Hashtable ht = null;
            Object cached = null;
			if (propertyTable != null) {
				ht =  new Hashtable();
				Enumeration enum_ = propertyTable.keys();
				while (enum_.hasMoreElements()) {
					String key =  (String) enum_.nextElement();
					cached = propertyTable.get(key);
					if (cached instanceof CachedPropertyObject) {
						ht.put(key, ((CachedPropertyObject)cached).getUIFValue());
					} else {
                        // Possibly an error
    					ht.put(key, cached);
                    }
                }
			}
			return ht;
		}
		
		/**
		 * Builds an IMANProperty from cached data. The result is null when the entry has no
		 * property data or no display value, which happens when only a string was cached. It is
		 * also null when building the property fails, so callers treat it like a cache miss.
		 */
		private IMANProperty toIMANProperty (CachedPropertyObject cpo) {
			if (cpo == null)
				return null;
			Object propData = cpo.getPropertyData();
			if (propData == null) {
				return null;
			}

			String uiFValue = cpo.getUIFValue();
			
			if (uiFValue == null) {
				return null;
			}

			IMANPropertyDescriptor propDesc = cpo.getPropertyDescriptor();

			int type = 0;
			boolean bModifiable = false;
			{
				// An explicit modifiable state stored with the entry wins. Otherwise the
				// descriptor decides.
				Boolean bObjModifiable = cpo.getIsModifiable();
				if (bObjModifiable == null) {
					// qualify with the value in the propertyDescriptor.
					bModifiable = propDesc.isModifiable();
				} else {
					bModifiable = (bObjModifiable.booleanValue() == true ? true : false);
				}
			}
			IMANProperty prop = null;
			try { 
					IMANComponentManager mgr = IMANComponent.this.getTypeComponent().getIMANComponentManager();
				    // A single value is rebuilt from the display string, encoded with the server
				    // encoding, plus the cached union data.
				    if (!propDesc.isArray()) { // Single value 
		      			stringValue_u logicalData = new stringValue_u();
		      			logicalData.string_value(uiFValue.getBytes(IMANComponent.this.getServerEncodingName()));
					    prop = new IMANProperty(mgr, IMANComponent.this, propDesc, logicalData, (propertyData_u) propData, bModifiable);		      			
				    }
				    else { // array of values
				      	// For arrays, the expected holder type depends on the descriptor type.
				      	// Cached data of any other shape makes the cast fail, and the method
				      	// returns null.
				      	switch (propDesc.getType()) {
			      		case IMANProperty.PROP_char:
			      		case IMANProperty.PROP_string:
			      		case IMANProperty.PROP_note:
							prop = new IMANProperty(mgr, IMANComponent.this, propDesc, uiFValue, (stringValueSeq_tHolder) propData, bModifiable);
							break;

			      			case IMANProperty.PROP_date:
				      			// Date arrays are cached as a Vector of Date objects rather than a
				      			// holder. They are copied into an array here.
				      			Vector vectDate = (Vector) propData;
				      			Date [] arrDateData = new Date [vectDate.size()];
				      			for (int i = 0; i < vectDate.size(); i++) {
				      				arrDateData[i] = (Date) vectDate.elementAt(i);
				      			}
				      			prop = new IMANProperty(mgr, IMANComponent.this, propDesc, uiFValue, arrDateData, bModifiable);
			      			break;

			      			case IMANProperty.PROP_double:
				      			prop = new IMANProperty(mgr, IMANComponent.this, propDesc, uiFValue, (doubleValueSeq_tHolder) propData, bModifiable);
				      			break;

			      			case IMANProperty.PROP_float:
				      			prop = new IMANProperty(mgr, IMANComponent.this, propDesc, uiFValue, (floatValueSeq_tHolder) propData, bModifiable);
				      			break;

							case IMANProperty.PROP_int:
							case IMANProperty.PROP_short:
							prop = new IMANProperty(mgr, IMANComponent.this, propDesc, uiFValue, (longValueSeq_tHolder) propData, bModifiable);
							break;

							case IMANProperty.PROP_logical:
							prop = new IMANProperty(mgr, IMANComponent.this, propDesc, uiFValue, (booleanValueSeq_tHolder) propData, bModifiable);
							break;
		    
			      			case IMANProperty.PROP_typed_reference:
			      			case IMANProperty.PROP_untyped_reference:
			      			case IMANProperty.PROP_external_reference:
			      			case IMANProperty.PROP_typed_relation:
			      			case IMANProperty.PROP_untyped_relation:
				      			
				      			// Reference and relation arrays use the two-element Vector written
				      			// by updateRelatedProperties: uids first, type uids second.
				      			Vector vectUidTag = (Vector) propData;
				      			uidValueSeq_tHolder uidTags = (uidValueSeq_tHolder) vectUidTag.elementAt(0);
				      			uidValueSeq_tHolder typeTags = (uidValueSeq_tHolder) vectUidTag.elementAt(1);
				      			prop = new IMANProperty(mgr, IMANComponent.this, propDesc, uiFValue, uidTags, typeTags, bModifiable);
				      			
				      			break;
	
							default:
				      			assert(false): "Unsupported property type : " + propDesc.getType();
					      		break;
				      	} 
				    }
					if (Debug.isOn("cache,property,getproperty"))		{
						Debug.println("created IMAN property [" + propDesc.getName()+ "] from cached data for component: " + getUid());
					}
		  		} catch (Exception e) {
		  		// The cached value is not usable; null is returned
					if (Debug.isOn("property,getproperty"))		{
						Debug.println("WARNING: Error while attempting to get a cached IMAN property ["+ propDesc.getName() + "] :" + e.getMessage());
					}
		  	}
		
		  	// null here means "not usable from the cache", not "no such property".
		  	return prop;
		}

		public IMANProperty getIMANProperty(String propertyName) throws IMANException {
			if (propertyTable == null) { 
				if (Debug.isOn("cache,property,getproperty"))		{
					Debug.println("WARNING: Attempt to get a cached IMAN property ["+ propertyName + "] while the property is not cached for tagged object " + getUid());
				}
				return null;
			}
			Object cached = propertyTable.get(propertyName);
			
			if (cached instanceof CachedPropertyObject) {
				return toIMANProperty((CachedPropertyObject)cached);
			}
			else if (cached instanceof IMANException) {
				// A failure stored in the cache is rethrown, so a known-bad property does not
				// cause a new server call on each read.
				throw (IMANException)cached;
			}
		   	return null;
		}

		/**
		 * Only CachedPropertyObject entries are converted. Stored exceptions are skipped, and
		 * entries that cannot be converted add null elements. An empty result is returned as null.
		 */
		public IMANProperty [] getIMANProperties() {
			if (propertyTable == null) { 
				return null;
			}
			

			// Collect the properties built from the cached property objects
			ArrayList arrL = new ArrayList();
			
			Enumeration properties = propertyTable.elements();
			// Get CachedPropertyObjects
			while (properties.hasMoreElements())
			{
				Object cached = properties.nextElement();
				if (cached instanceof CachedPropertyObject) {
					arrL.add(toIMANProperty((CachedPropertyObject)cached));
				}
			}
			
			if (!arrL.isEmpty()) {
				return (IMANProperty [])arrL.toArray(new IMANProperty[arrL.size()]);
			}
			
			return null;
		}
		
		/**
		 * The result has one slot per requested name. A slot is null when the name is not cached,
		 * cannot be converted, or holds a stored exception, because that exception is swallowed
		 * here.
		 */
		public IMANProperty [] getIMANProperties(String [] propertyNames) {
			if (propertyTable == null) { 
				return null;
			}
			
			IMANProperty [] results = new IMANProperty[propertyNames.length];
			for (int i = 0; i < propertyNames.length; i++) {
				results[i] = null;
				try {
					results [i] = getIMANProperty(propertyNames[i]);
				} catch (Exception e) {
				}
			}
			
			return results;
		}
		
		/**
		 *  Specialized getter for Relates
		 * @param properties
		 */
		public CachedPropertyObject [] getRelates(String [] properties) {
			// Returns null when nothing is cached, and toContextList expects a non-null array.
			// Callers only get here after hasIMANProperties returned true, which already requires
			// the table.
			if (propertyTable == null) {
				return null;
			}
			
			CachedPropertyObject [] results = new CachedPropertyObject[properties.length];
			Object cached = null;

			// A name without a CachedPropertyObject leaves a null slot in the result.
			for (int i =0; i < properties.length; i++) {
				cached = propertyTable.get(properties[i]);
				if (cached instanceof CachedPropertyObject) {
					results[i] = (CachedPropertyObject)cached;
				}
			}
			return results;
		}
		
		/**
		 * Collects the cached entries whose descriptor is one of the five reference or relation
		 * types. Entries without a descriptor count as type 0 and are left out.
		 */
		public CachedPropertyObject [] getAllRelates() {
			if (propertyTable == null) {
				return null;
			}
			// Collect the cached objects of relation and reference properties.
			Vector vTemp = new Vector();
			int count = 0;
			
			//Iterate through all elements in the hashtable.
			IMANPropertyDescriptor propDesc = null;
			int type = 0;
			CachedPropertyObject cpopert = null;
			for (Enumeration propFull = propertyTable.elements(); propFull.hasMoreElements(); ) {
				propDesc = null;
				type = 0;
				Object cached = propFull.nextElement();
				// A stored fetch failure is no relation entry and is left out.
				cpopert = (cached instanceof CachedPropertyObject) ? (CachedPropertyObject)cached : null;
				if (cpopert != null)
					propDesc = cpopert.getPropertyDescriptor();
				
				if (propDesc != null)
					type = propDesc.getType();
				if (type == 14 ||
						type == 13 ||
						type == 9 ||
						type == 10 ||
						type == 11
						) {
					// Put it in the vector.
					vTemp.addElement(cpopert);
					count++;
				}
            }
			
			CachedPropertyObject [] relates = new CachedPropertyObject[count ];
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					relates[i] = (CachedPropertyObject) vTemp.elementAt(i);
				}
			}
			return relates;
		}
		
		/**
		 * Drops the whole table, so every property is fetched again and all three completeness
		 * flags are reset.
		 */
		public void clear() {
			allProperties = false;
			allIMANProperties = false;
			allRelated = false;
			propertyTable = null;
		}

		public void clearProperty(String propertyName) {
			if (propertyTable != null) {
				// Removing a single entry means no full fetch is complete any more, so all three
				// flags are reset. They are reset only when the entry actually existed.
				if (null != propertyName && propertyTable.containsKey(propertyName)) {
					propertyTable.remove(propertyName);
                    // Reset combined states.
                    allRelated = false;
					allProperties = false;
                    allIMANProperties = false;
				}
			}
		}

		public void clearProperties(String[] propertyNames) {
			for (int index = 0; index < propertyNames.length; index++) {
				clearProperty(propertyNames[index]);
			}
		}

		public boolean hasAllProperties() {
			return allProperties;
		}
		
		public boolean hasAllIMANProperties() {
			return allIMANProperties;
		}
		
		public boolean hasAllRelated() {
			return allRelated;
		}

		public void setAllRelated(boolean allRelated) {
			this.allRelated = allRelated;
		}
	}


	/**
	 * One cached property. uifValue is the display string. propertyData is the raw server form: a
	 * union, a value sequence holder, or a Vector, depending on the property type. isModifiable is
	 * null when the descriptor should decide.
	 */
	class CachedPropertyObject {
		protected String uifValue = null;
		protected IMANPropertyDescriptor propertyDescriptor = null;
		protected Object propertyData = null;
		protected Boolean isModifiable = null;

		public CachedPropertyObject() {
		}

		/**
		 * Constructor from PropertyDescriptor
		 * 
		 * @param propDesc
		 *            the property descriptor.
		 * @param propData
		 *            the property data.
		 * @param uiFValue
		 *            the display value.
		 */
		public CachedPropertyObject(IMANPropertyDescriptor propDesc, Object propData, String uiFValue) {
			propertyDescriptor = propDesc;
			propertyData = propData;
			uifValue = uiFValue;
		}
				
		/**
		 * Constructor with the modifiable state.
		 * @param propertyDescriptor
		 * @param propertyData
		 * @param uiFValue
		 * @param isModifiable
		 */
		public CachedPropertyObject(IMANPropertyDescriptor propertyDescriptor , Object propertyData, String uiFValue, Boolean isModifiable) {
			this.propertyDescriptor = propertyDescriptor;
			this.propertyData = propertyData;
			this.uifValue = uiFValue;
			this.isModifiable = isModifiable;
		}

		public IMANPropertyDescriptor getPropertyDescriptor() {
			return propertyDescriptor;
		}

		public String getUIFValue() {
			return uifValue;
		}

		public Object getPropertyData() {
			return propertyData;
		}

		public void setUIFValue(String uiFValue) {
			this.uifValue = uiFValue;
		}
		
		public void setPropertyData(Object propData) {
			propertyData = propData;
		}
		
		public void setPropertyDescriptor(IMANPropertyDescriptor propDesc) {
			propertyDescriptor = propDesc;
		}
		
		public void setIsModifiable(Boolean isModifiable) {
			this.isModifiable = isModifiable;
		}
		
		public Boolean getIsModifiable() {
			return isModifiable;
		}
		
		/**
		 * Converts the cached reference uids into server tags through the session stub. The result
		 * holds the uid tags at element 0 and the type tags at element 1.
		 */
		public Vector getReferenceTags() throws IMANException {
			Vector res = getReferenceUids();
			Vector comps = new Vector();
			String[] uid = null;
			String[] typeUid = null;
			// With fewer than two elements, neither conversion runs and the empty holders are read
			// below.
			if (res != null && res.size() > 1) {
				uid = (String[])res.get(0);
				typeUid = (String[])res.get(1);
			}
			ICCTSession sessionStub = IMANComponent.this.getIMANSession().getSessionStub();
			tagSeqValue_uHolder uidTag = new tagSeqValue_uHolder();
			tagSeqValue_uHolder typeUidTag = new tagSeqValue_uHolder();
			
			try {

				if (uid != null) {
					sessionStub.convertUidsToTags(SequenceHelper.toByteSequenceArray(uid, IMANComponent.this.getServerEncodingName()), uidTag);
				}
				
				if (typeUid != null) {
					sessionStub.convertUidsToTags(SequenceHelper.toByteSequenceArray(typeUid, IMANComponent.this.getServerEncodingName()), typeUidTag);
				}
			} catch (ICCTException cctException) {
				throw new IMANException(cctException);
			} catch (UnsupportedEncodingException e) {
				throw new IMANException(e);
			} catch (Exception genEx) {
				throw new IMANException(genEx);
			}
			
			comps.add(uidTag.value.seqValue()); 
			comps.add(typeUidTag.value.seqValue());

			return comps;
		}
			
		/**
		 * Returns a Vector with the uid array at element 0 and the type uid array at element 1. A
		 * scalar reference gives at most one entry, and an unset reference gives two empty arrays.
		 */
		public Vector getReferenceUids() throws IMANException {
			String[] uid = null;
			String[] typeUid = null;
			String sUid = null;
			Vector res = new Vector();
			// A scalar reference is stored as a union. Every other shape is assumed to be the
			// two-element Vector of uid holders written by updateRelatedProperties.
			if (propertyData instanceof propertyData_u) {
				propertyData_u propD = (propertyData_u) propertyData;
				uidValue_u val = null;
				String objuid = IMANComponent.NULLUID;
				try {
					switch(propD.discriminator()) {
					case 9 : 
						val = propD.typedRef_value();
						break;
					case 10 : 
						val = propD.untypedRef_value();
						break;
					case 11 : 
						val = propD.externalRef_value();
						break;
					case 13 : 
						val = propD.typedRelation_value();
						break;
					case 14 : 
						val = propD.untypedRelation_value();
						break;
					default:
						break;
					}
					
					// The uid is read only when the union branch carries a value. Otherwise objuid
					// stays null and the empty arrays are returned.
					if (val.discriminator()) {
						byte tmpUid[] = val.uid_value();
						objuid = SequenceHelper.toString(tmpUid, session.getServerEncodingName());
					}
				} catch (UnsupportedEncodingException e) {
					throw new IMANException(e);
				}
				if (objuid != IMANComponent.NULLUID && objuid.length() > 0) {
					sUid = objuid;
					uid = new String[] { sUid };
					// The type uid of a scalar reference is not cached, so it is taken from the
					// component that the component manager returns for the uid.
					IMANComponent component = IMANComponent.this.componentManager.getIMANComponent(sUid);
					IMANComponentType cType= component.getTypeComponent();
					typeUid = new String[] { cType.getUid() };
				}
				else {
					uid = new String[] {};
					typeUid = new String[] {};
				}
			} else {
				Vector propD = (Vector) propertyData;
				
				try {
					uid = SequenceHelper.toUidArray((uidValueSeq_tHolder) propD.elementAt(0), session.getServerEncodingName());
					typeUid = SequenceHelper.toUidArray((uidValueSeq_tHolder) propD.elementAt(1), session.getServerEncodingName());
				} catch (UnsupportedEncodingException e) {
					throw new IMANException(e);
				}
			}

			// This two-element layout is what toContextList expects from every entry.
			res.addElement(uid);
			res.addElement(typeUid);
			return res;
		}
		
		// Copy of the propertyData

	protected void copyPropertyObject(Object pObjPropertyData) {
			
			// A null argument leaves the current data untouched.
			if (pObjPropertyData == null) {
				return;
			}

			
			// A union is rebuilt branch by branch into a new union, so this entry no longer shares
			// the union object with the caller. An unknown branch keeps the original object.
			if (pObjPropertyData instanceof propertyData_u) {
				propertyData_u propData = (propertyData_u)pObjPropertyData;
				propertyData_u propertyDataCpy =new propertyData_u(); 
				propertyDataCpy.__default();
				propertyData = propertyDataCpy;
				if (propData.is_char_value()) {
					propertyDataCpy.char_value(propData.char_value());
				} else if (propData.is_string_value()) {
					propertyDataCpy.string_value(propData.string_value());
				}else if (propData.is_short_value()) {
					propertyDataCpy.short_value(propData.short_value());
				}else if (propData.is_boolean_value()) {
					propertyDataCpy.boolean_value(propData.boolean_value());
				}else if (propData.is_float_value()) {
					propertyDataCpy.float_value(propData.float_value());
				}else if (propData.is_double_value()) {
					propertyDataCpy.double_value(propData.double_value());
				}else if (propData.is_long_value()) {
					propertyDataCpy.long_value(propData.long_value());
				}else if (propData.is_date_value()) {
					propertyDataCpy.date_value(propData.date_value());
				}else if (propData.is_typedRef_value()) {
					propertyDataCpy.typedRef_value(propData.typedRef_value());
				}else if (propData.is_untypedRef_value()) {
					propertyDataCpy.untypedRef_value(propData.untypedRef_value());
				}else if (propData.is_externalRef_value()) {
					propertyDataCpy.externalRef_value(propData.externalRef_value());
				}else if (propData.is_note_value()) {
					propertyDataCpy.note_value(propData.note_value());
				}else if (propData.is_typedRelation_value()) {
					propertyDataCpy.typedRelation_value(propData.typedRelation_value());
				}else if (propData.is_untypedRelation_value()) {
					propertyDataCpy.untypedRelation_value(propData.untypedRelation_value());
				} else {
					// Just point to the same object
					propertyData = pObjPropertyData;
				}
			}else if (pObjPropertyData instanceof booleanValueSeq_tHolder) {
				// Sequence holders are replaced by new holders wrapping the same value, so a later
				// assignment to the caller's holder does not reach this entry.
				booleanValueSeq_tHolder propData = (booleanValueSeq_tHolder)pObjPropertyData;
				propertyData = new booleanValueSeq_tHolder(propData.value);
			}else if (pObjPropertyData instanceof longValueSeq_tHolder) {
				longValueSeq_tHolder propData = (longValueSeq_tHolder)pObjPropertyData;
				propertyData = new longValueSeq_tHolder(propData.value);
			}else if (pObjPropertyData instanceof stringValueSeq_tHolder) {
				stringValueSeq_tHolder propData = (stringValueSeq_tHolder)pObjPropertyData;
				propertyData = new stringValueSeq_tHolder(propData.value);
			}else if (pObjPropertyData instanceof doubleValueSeq_tHolder) {
				doubleValueSeq_tHolder propData = (doubleValueSeq_tHolder)pObjPropertyData;
				propertyData = new doubleValueSeq_tHolder(propData.value);
			}else if (pObjPropertyData instanceof floatValueSeq_tHolder) {
				floatValueSeq_tHolder propData = (floatValueSeq_tHolder)pObjPropertyData;
				propertyData = new floatValueSeq_tHolder(propData.value);
			}else if (pObjPropertyData instanceof Vector) {
				// The Vector itself is kept, not copied. Only a pair of tag holders inside it is
				// swapped in place for new holders.
				Vector propData1 = (Vector)pObjPropertyData;
				propertyData = pObjPropertyData;
				
				if (propData1.size() == 2) {
					Object first = propData1.elementAt(0);
					
					// Only tag holder pairs are rewrapped. Uid holder pairs, as cached for
					// relations, are kept as they are.
					if (first instanceof tagValueSeq_tHolder) {
						tagValueSeq_tHolder propData = (tagValueSeq_tHolder)first;
						tagValueSeq_tHolder propDatatyp = (tagValueSeq_tHolder)propData1.elementAt(1);
						tagValueSeq_tHolder propData2 = new tagValueSeq_tHolder(propData.value);
						tagValueSeq_tHolder propDatatyp2 = new tagValueSeq_tHolder(propDatatyp.value);
						propData1.removeAllElements();
						propData1.addElement(propData2);
						propData1.addElement(propDatatyp2);
					}
				}
				
			}else {
				// Just point to the same object
				propertyData = pObjPropertyData;
			}

			return;
		}

	}
	
	void clearStub() {
	}
	
	/**
	 * This API returns the list of displayable Property Descriptors of the component's type
	 * 
	 * @return array of <a href="IMANPropertyDescriptor.html">IMANPropertyDescriptor</a> object
	 */
	public IMANPropertyDescriptor [] getDisplayablePropertyDescriptors() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponent.getDisplayablePropertyDescriptors");
			Journal.endParameter();
		}

		IMANPropertyDescriptor [] result = getTypeComponent().getDisplayablePropertyDescriptors();
		
		if (Journal.assertActive()) {
			Journal.returnValueArray("Property Descs", result);
			Journal.endMethod();
		}
		
		return result;
		
	}
	
	/**
	 * Opaque object attached by a client. This class only stores it and returns it.
	 */
	private Object clientObject;
	
	public void setClientObject(Object clientObj) {
		clientObject = clientObj;
	}
	
	public Object getClientObject() {
		return clientObject;
	}
	
	/**
	 * Turns related-list caching off or on for this component only. initialize turns it off for
	 * the types listed in disableCacheRelatedList.
	 */
	protected void setCacheRelatedByComponent(boolean onOff) {
		this.cacheRelatedByComponent = onOff;
	}
	
	protected boolean getCacheRelatedByComponent() {
		return this.cacheRelatedByComponent;
	}
}
