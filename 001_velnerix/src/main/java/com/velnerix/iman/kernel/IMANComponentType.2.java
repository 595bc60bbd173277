package com.velnerix.iman.kernel;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;
import java.util.HashSet;

/**
 * Represents a TC persistent <b>Type</b> object.  This class follows
 * the <b>Flyweight</b> design pattern;  type IMANComponentType instances are shared
 * between all instances of that type.
 *
 * @see IMANComponent
 * @see com.velnerix.iman.kernel.IMANComponentItem
 */
public class IMANComponentType extends IMANComponent {

	/**
	 *  Cache the property values of the given components and property names.
	 * 	A side effect of this method is to update the cache of property values
	 *  of all the given components.  It is equivalent to calling :
	 * 		IMANComponentType.getPropertiesSet(components, propertyNames)
	 *
	 * @param	components	An array or list of <u>AIFComponentContexts</u> and/or <u>IMANComponents</u>
	 * @param	propertyNames	The names of the properties in the set
	 * @param	includeToStringProperty
	 * 					if TRUE, the property names string will be augmented
	 *					with the "toString" properties for each object in the components
	 *					preference list
	 * @return	the set of unique property names found in the components list.
	 *					The return list may be larger than the intput property names.
	 */
	public static String[] cachePropertiesSet(Object[] components, String[] propertyNames, boolean includeToStringProperty)
	{
		if (components == null || components.length < 1)
			return null;
		int componentCount = components.length;
		// Hash sets drop duplicate components and names, so each goes to the server once; the
		// returned names come in set order, not input order.
		HashSet<IMANComponent> componentSet = new HashSet<IMANComponent>();
		HashSet<String> propertyNameSet = new HashSet<String>();
		if (propertyNames != null)
			for (int indx = 0; indx < propertyNames.length; indx++)
				if (propertyNames[indx] != null && propertyNames[indx].trim().length() > 0)
					propertyNameSet.add(propertyNames[indx].trim());
		for (int i = 0; i < componentCount; i++)
		{
			IMANComponent component = null;
			// Elements that are neither IMANComponent nor AIFComponentContext are skipped without
			// notice.
			if (components[i] instanceof IMANComponent)
				component = (IMANComponent)components[i];
			else
			if (components[i] instanceof AIFComponentContext)
			{
				AIFComponentContext context = (AIFComponentContext)components[i];
				// The context's component must be an IMANComponent, or the cast throws
				// ClassCastException.
				component = (IMANComponent)context.getComponent();
			}
			if (component != null)
			{
				componentSet.add(component);
				/* If include_toString_property is on, then add this properties' toString property. */
				if (includeToStringProperty)
				{
					String toStringProperty = component.getToStringProperty();
					if (toStringProperty != null) toStringProperty = toStringProperty.trim();
					if (toStringProperty != null && toStringProperty.length() > 0)
						propertyNameSet.add(toStringProperty);
				}
			}
		}
		// With no usable component or no property name left, nothing is fetched and null is
		// returned.
		if (componentSet.isEmpty() || propertyNameSet.isEmpty())
			return null;
		//	Ok, we're all set to make a call to grab these beautiful properties for these wonderful
		//  components.
		IMANComponent[] queryComponents = componentSet.toArray(new IMANComponent[componentSet.size()]);
		String[] propertyNamesList = propertyNameSet.toArray(new String[propertyNameSet.size()]);
		try
		{
			// Failures are ignored here; the caller still gets the name list, even if some values
			// were not fetched.
			IMANComponentType.getPropertiesSet(queryComponents, propertyNamesList);
		}
		catch(Exception tce)
		{
			//	Note : Even though an exception has been returned, the component will
			//			updated its property cache of the components that actually have their
			//			property values fetched.
		}
		// The list can be longer than propertyNames because of the added toString properties.
		return propertyNamesList;
	}

	/**
	 *  Get the values of properties found in the component list.
	 *  The order of the property list passed into this method maps directly to
	 *  to the property list returned.
	 *
	 * @param	components	An array or list of classes deriving from <u>IMANComponent</u>
	 * @param	propertyNames	The names of the properties in the set
	 * @return	A table of property values.  The first dimension of this table corresponds
	 * 			corresponds to the components list.
	 * @exception com.velnerix.iman.kernel.IMANException
	 * @see #getProperties
	 * @see #getIMANPropertiesSet
	 */
	public static String[][] getPropertiesSet(IMANComponent[] components, String[] propertyNames)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentType.getPropertiesSet");
			Journal.parameterArrayIn(components);
			Journal.parameterArrayIn(propertyNames);
			Journal.endParameter();
		}
		// Null or empty input of either kind gives null, with no server call.
		if (components == null || components.length < 1 || propertyNames == null || propertyNames.length < 1)
		{
			if (Journal.assertActive())
				Journal.endMethod();
			return null;
		}
		
		if (Debug.isOn("property,getProperty"))
		{
			String properties = "";
			for (int j = 0; j < propertyNames.length; j++)
				properties += "[" + propertyNames[j] + "]";
			String uids = "";
			for (int i= 0; i < components.length; i++)
				uids += " " + components[i].uid;
			Debug.printlnUp("Getting properties set [" + properties + "] for IMANComponents [" + uids + "]");
		}

		//	This is a "bulk call" to get the property values for a set of IMANComponet objects. The primary
		//	advantage of this method is to minimize the number of server round trip hits.
		//	First, we have to match the proper types with the incoming array of Components.
		IMANComponentType typeComponent = components[0].getTypeComponent();
		// Stub, encoding and session come from the first component only, so every component in the
		// array goes through that one server stub and encoding.
		ICCT serverStub = typeComponent.getStub();
		String serverEncoding = typeComponent.getServerEncodingName();
		IMANSession session = components[0].getIMANSession();
		
		// Rows follow the order of components, and each row's columns follow the order of
		// propertyNames.
		String[][] properties = new String[components.length][];

		//	We also add a performance side effect to check for cached properties. If some or all
		//	of the properties are cached, we get increase the number of components that
		// 	llokup on the server.  If none of the properties are in cache then send the property
		//	list on in as it was passed, in (less duplicates);  otherwise send a subset of the list
		//	(since some objects have the requested properties cached).
		int cachedComponentCount = 0;
		try
		{
			/** Find which components have been requested and have properties in cache. */
			boolean doFetch[] = new boolean[components.length];
			for (int indx = 0; indx < components.length; indx++)
			{
				// The cache test uses only the names valid for this component's type, but the
				// cached read below still asks for the full propertyNames list.
				String[] query_properties = components[indx].getTypeComponent().getValidPropertyNames(propertyNames);
				if (components[indx].hasPropertiesCached(query_properties))
				{
					doFetch[indx] = false;
					properties[indx] = components[indx].getProperties((String[])propertyNames);
				}
				else
				if (components[indx] instanceof IMANComponentICO)
				{
					doFetch[indx] = false;
				}
				else
				{
					doFetch[indx] = true;
					// cachedComponentCount counts the components that must be fetched from the
					// server, not the ones already cached; it sizes the uids array.
					cachedComponentCount++;
				}
			}
			String[][] fetchedProperties = (String[][])null;
			if (cachedComponentCount > 0)
			{
				// uids keeps only components with doFetch set, in array order; the server must
				// return one row per uid in that order. For example, with A, B, C and B cached,
				// uids is {A, C}, and rows 0 and 1 go back to A and C through fetch_indx.
				String uids[] = new String[cachedComponentCount];
				int uid_indx = 0;
				for (int indx = 0; indx < components.length; indx++)
					if (doFetch[indx])
						uids[uid_indx++] = components[indx].uid;
				stringValueSeqSeq_tHolder propertyValues = new stringValueSeqSeq_tHolder();
				serverStub.getPropertiesSet(
						SequenceHelper.toByteSequenceArray(uids, serverEncoding),
						SequenceHelper.toByteSequenceArray(propertyNames, serverEncoding),
						propertyValues);
				// The miss counter rises once per bulk call, however many components it fetched.
				if (Debug.isOn("cache_profile"))
					session.propertyCacheMissIncr();
				fetchedProperties = SequenceHelper.toArrayOfStringArray(propertyValues.value, "", serverEncoding);
			}
			int fetch_indx = 0;
			for (int indx = 0; indx < components.length; indx++)
			{
				if (doFetch[indx])
				{
					// fetchedProperties is null only when cachedComponentCount is 0, and then no
					// doFetch entry is true, so this line is never reached with a null table.
					properties[indx] = fetchedProperties[fetch_indx++];
					components[indx].updateProperties(propertyNames, properties[indx], false);
				}
				else
				if (properties[indx] == null)
				{
					// This makes one separate call per component that neither came from cache nor
					// went into the bulk call.
					properties[indx] = components[indx].getTypeComponent().getProperties(
							components[indx], propertyNames);
					if (Debug.isOn("cache_profile"))
						session.propertyCacheMissIncr();
					components[indx].updateProperties(propertyNames, properties[indx], false);
				}
			}
		}
		catch(Exception tce)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(tce);
			throw new IMANException(tce);
		}
		//	If we are using the debug property string then cycle thru all of the property values returned
		//	and show the output.  This is expensive. It chews up cycles and rips through the heap.
		if (Debug.isOn())
		{
			for (int i = 0; i < components.length; i++)
			{
				IMANComponent component = components[i];
				IMANComponentType indxTypeComponent = component.getTypeComponent();
				for (int indx = 0; indx < propertyNames.length; indx++)
				{
					// This reads properties[i][indx], so each row must hold at least
					// propertyNames.length values.
					if (Debug.isOn(indxTypeComponent.getDebugTokens(component, propertyNames[indx], "property,getproperty")))
						Debug.println(2,
							"property [" + propertyNames[indx] +
							"] value has value [" + (properties[i][indx] == null? "null" : properties[i][indx]) + "] for " +
							component.getClass().getName() + " object " + component.uid);
				}
			}
		}
		if (Journal.assertActive())
		{
			Journal.returnValueArray("PropertyValues", properties);
			Journal.endMethod();
		}
		return properties;
	}

	/**
	 *  Save the values of IMANPropertys specified in the component list.
	 *
	 * @param	components	An array or list of classes deriving from <u>IMANComponent</u>
	 * @param	propertys	The properties to save, one array per component
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public static void setIMANPropertiesSet(IMANComponent[] components,IMANProperty[][] propertys)
	throws IMANException
	{
    if (Journal.assertActive())
    {
        Journal.startMethod("IMANComponentType.setIMANPropertiesSet");
        Journal.parameterArrayIn(components);
        Journal.parameterArrayIn(propertys);
        Journal.endParameter();
    }
		// Null or empty components means no server call at all.
		if (components == null || components.length <= 0)
		{
			return;
		}

		//  Setting up parameters for server calls
    try
    {
        IMANComponentType typeComponent = components[0].getTypeComponent();
        ICCT serverStub = typeComponent.getStub();
        String serverEncoding = typeComponent.getServerEncodingName();
				String uids[] = new String[components.length];
				byte propertyNamesList[][][] = 
								new byte[components.length][][];
				propertyData_u[][] propertyValues = 
								new propertyData_u[components.length][];
				IMANProperty[] properties = null;
				String[] propertyNames = null;
				for (int i=0; i<components.length; i++)
				{
					uids[i] = components[i].getUid();
					// propertys needs one non-null row per component; propertys[i] pairs with
					// components[i].
					properties = propertys[i]; 
					propertyNames = new String[properties.length];
					for (int j=0; j<properties.length; j++)
					{
						propertyNames[j] = properties[j].getPropertyName();
					}
					propertyNamesList[i] = SequenceHelper.toByteSequenceArray(propertyNames,serverEncoding);
					// The built values are kept per component so the same data can be passed to
					// updateIMANProperties after the server call.
					propertyValues[i] = buildPropertyData(properties, serverEncoding);
				}
				stringValueSeqSeq_tHolder returnedProperties = new stringValueSeqSeq_tHolder();
				serverStub.setIMANPropertiesSet(
								SequenceHelper.toByteSequenceArray(uids, serverEncoding),
								propertyNamesList,
								propertyValues,
								returnedProperties);
				String[][] returnList = (String[][])null;
				returnList = SequenceHelper.toArrayOfStringArray(returnedProperties.value, "", serverEncoding);
				// A null or empty reply leaves every component's cache unchanged and fires no
				// change events.
				if (returnList == null || returnList.length == 0)
					return;
				
				//  Updating properties after server call done.
				for (int i=0; i<components.length; i++)
				{
					properties = propertys[i];
					// Names are rebuilt from the same propertys rows, so they match the order that
					// was sent.
					propertyNames = new String[properties.length];
					IMANPropertyDescriptor[] propertyDescriptors = 
									new IMANPropertyDescriptor[properties.length];
					for (int j=0; j<properties.length; j++)
					{
						propertyNames[j] = properties[j].getPropertyName();
						propertyDescriptors[j] = properties[j].getPropertyDescriptor();
					}
					// returnList[i] assumes the reply has one row per uid in request order. The
					// cache is updated before the event fires, so listeners read the new values.
					components[i].updateIMANProperties(propertyNames, propertyDescriptors, returnList[i], propertyValues[i]);
					components[i].firePropertyChangeEvent(propertyNames);
					
					//  Write to debug if property on
					if (Debug.isOn("property,getProperty"))
					{
							String properties_str = "";
							for (int j = 0; j < properties.length; j++)
								properties_str += "[" + propertyNames[j] + "]";
							String uids_str = "";
							uids_str += " " + components[i].uid;
							Debug.printlnUp("Getting properties set [" + properties_str + "] for IMANComponents [" + uids_str + "]");
					}
				}
    }catch(Exception tce)
    {
        if (Journal.assertActive())
            Journal.printStackTrace(tce);
        throw new IMANException(tce);
    }
    if (Journal.assertActive())
        Journal.endMethod();
	}
	
	/**
	 * 
	 * Cache the property values of the given IMANPropertys and property names.
	 * 	A side effect of this method is to update the cache of property values
	 *  of all the given components.  It is equivalent to calling :
	 * 		IMANComponentType.getIMANPropertiesSet(components, propertyNames)
	 *
	 * @param	components	An array or list of <u>AIFComponentContexts</u> and/or <u>IMANComponents</u>
	 * @param	propertyNames	The names of the properties in the set
	 * @return	the set of unique property names found in the components list.
	 */
	public static String[] cacheIMANPropertiesSet(Object[] components, String[] propertyNames, boolean includeToStringProperty)
	{
		if (components == null || components.length < 1)
			return null;
		int componentCount = components.length;
		HashSet<IMANComponent> componentSet = new HashSet<IMANComponent>();
		HashSet<String> propertyNameSet = new HashSet<String>();
		if (propertyNames != null)
			for (int indx = 0; indx < propertyNames.length; indx++)
				if (propertyNames[indx] != null && propertyNames[indx].trim().length() > 0)
					propertyNameSet.add(propertyNames[indx].trim());
		for (int i = 0; i < componentCount; i++)
		{
			IMANComponent component = null;
			if (components[i] instanceof IMANComponent)
				component = (IMANComponent)components[i];
			else
			if (components[i] instanceof AIFComponentContext)
			{
				AIFComponentContext context = (AIFComponentContext)components[i];
				component = (IMANComponent)context.getComponent();
			}
			if (component != null)
			{
				componentSet.add(component);
				/* If include_toString_property is on, then add this properties' toString property. */
				if (includeToStringProperty)
				{
					String toStringProperty = component.getToStringProperty();
					if (toStringProperty != null) toStringProperty = toStringProperty.trim();
					if (toStringProperty != null && toStringProperty.length() > 0)
						propertyNameSet.add(toStringProperty);
				}
			}
		}
		if (componentSet.isEmpty() || propertyNameSet.isEmpty())
			return null;
		//	Ok, we're all set to make a call to grab these beautiful properties for these wonderful
		//  components.
		IMANComponent[] queryComponents = componentSet.toArray(new IMANComponent[componentSet.size()]);
		String[] propertyNamesList = propertyNameSet.toArray(new String[propertyNameSet.size()]);
		try
		{
			// Same as cachePropertiesSet except that this fetch goes through getIMANPropertiesSet;
			// its failures are likewise ignored.
			IMANComponentType.getIMANPropertiesSet(queryComponents, propertyNamesList);
		}
		catch(Exception tce)
		{
			//	Note : Even though an exception has been returned, the component will
			//			updated its property cache of the components that actually have their
			//			property values fetched.
		}
		return propertyNamesList;
	}
	
	
}
