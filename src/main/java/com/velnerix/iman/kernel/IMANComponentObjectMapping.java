package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.util.Vector;

/**
 *	This object represents the MAPPING DATA Object Mapping Component.  A Mapping Data
 *	Object Mapping maps a business object to a database table.
 */
public class IMANComponentObjectMapping extends IMANComponent
{
	/** This property points to the Item Type relation. */
	public static final String PROP_ITEMTYPE = "itemtype";
	/** This property points to the Database Object relation. */
	public static final String PROP_DATA_SOURCE = "data_source";
	/** This property points to the Persistent Data logical. */
	public static final String PROP_PERSISTENT = "persistent";
	/** This property points to the Related to Item Data logical. */
	public static final String PROP_RELATED_TO_ITEM = "related_to_item";
	/** This property points to the Update on Save Data logical. */
	public static final String PROP_UPDATE_ON_SAVE = "update_on_save";
	/** This property points to the Stored Procedure logical. */
	public static final String PROP_STORE_PROCEDURE = "store_procedure";
	/** This property points to the Mapped Database Data relation. */
	public static final String PROP_MAPPED_PROPS = "mapped_props";
	/** This property points to the Mapped Database Keys relation. */
	public static final String PROP_MAPPED_KEYS = "mapped_keys";
	/** This property points to the Database Object relation. */
	public static final String PROP_EXATT_ITEM = "exatt_item";
	/** This property points to the Database Object relation. */
	public static final String PROP_EXATT_ITEM_REV = "exatt_item_rev";
	/** This property points to the Database Object relation. */
	public static final String PROP_EXATT_ITEM_DESC = "exatt_item_desc";
	/** This property points to the Database Object relation. */
	public static final String PROP_EXATT_ITEM_NAME = "exatt_item_name";


	/**
	 * Null means toString has not yet built the composite name. The methods that change the data
	 * source or the mapped keys reset it to null.
	 */
	private String cachedCompositeName = null;



	/**
	 *	This method allows you to set the External Data Source for the Kernel table object mapping.
	 *
	 *	@param dataSource  This parameter is a pointer to the external data source Component.
	 */
	public void setDataSource(IMANComponentExternalDataSource dataSource) throws IMANException
	{
		// Tracing runs only when the journal is active. Each startMethod is matched by the
		// endMethod at the end of the method under the same check, so a new early return between
		// them must also end the journal entry.
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setDataSource");
			Journal.parameterIn(dataSource);
			Journal.endParameter();
		}
		// Once set, the source is also read by toString; a toString result already cached before
		// this call is discarded.
		add(PROP_DATA_SOURCE, dataSource);
		cachedCompositeName = null;
		if(Journal.assertActive())
			Journal.endMethod();
	}



	/** 
	 *	This method allows you to get the External Data Source for the Kernel table object mapping.
	 *
	 *	@return  This return parameter is a pointer to the external data source Component.
	 */
	public IMANComponentExternalDataSource getDataSource() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getDataSource");
			Journal.endParameter();
		}
		// The cast throws ClassCastException if a component of another kind is related under
		// "data_source".
		IMANComponentExternalDataSource data = (IMANComponentExternalDataSource)getRelatedComponent(PROP_DATA_SOURCE);
		if(Journal.assertActive())
		{
			Journal.returnValue("IMANComponentExternalDataSource", data);
			Journal.endMethod();
		}
		return data;
	}



	/** 
	 *	This method allows you to get the internal Integer Id for an object based on its Component object.
	 *
	 *	@param  item  This parameter is a pointer to the Kernel Object Component.
	 *	@return  This return parameter is an Integer value of the Kernel Object.
	 */
	public static int getObjectTag(IMANComponent item)
	{
		// Static, so it works for any component and not only for mappings. A null item throws
		// NullPointerException.
		return item.getTag();
	}



	/** 
	 *	This method allows you to get the unique String id of an object based on its Component object.
	 *
	 *	@param  item  This parameter is a pointer to the Kernel Object Component.
	 *	@return  This return parameter is a String value of the Kernel Object.
	 */
	public static String getObjectUid(IMANComponent item)
	{
		// Static like getObjectTag. A null item throws NullPointerException.
		return item.getUid();
	}



	/**
	 *	This method allows you to set the state of a Kernel table object mapping to be persistent.
	 *
	 *	@param isPersistent  This parameter is a boolean value to be placed on the Component.
	 */
	public void setPersistentFlag(boolean isPersistent) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setPersistentFlag");
			Journal.parameterIn(isPersistent);
			Journal.endParameter();
		}
		IMANProperty loc = getIMANProperty(PROP_PERSISTENT);
		// When the mapping has no "persistent" property the set is skipped without error, so the
		// call can return with nothing changed.
		if(loc != null)
			loc.setLogicalValue(isPersistent);
		if(Journal.assertActive())
			Journal.endMethod();
	}



	/**
	 *	This method allows you to get the state of a Kernel table object mapping to be persistent.
	 *
	 *	@return  This return parameter is a boolean value to be placed on the Component.
	 */
	public boolean getPersistentFlag() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getPersistentFlag");
			Journal.endParameter();
		}
		// Expects the "persistent" property to exist, because the value is read straight from it
		// with no check.
		boolean b = getIMANProperty(PROP_PERSISTENT).getLogicalValue();
		if(Journal.assertActive())
		{
			Journal.returnValue("Flag", b);
			Journal.endMethod();
		}
		return b;
	}



	/**
	 *	This method allows you to set the state of a Kernel table object mapping to be related to an item.
	 *
	 *	@param isRelated  This parameter is a boolean value to be placed on the Component.
	 */
	public void setRelatedToItemFlag(boolean isRelated) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setRelatedToItemFlag");
			Journal.parameterIn(isRelated);
			Journal.endParameter();
		}
		// As in setPersistentFlag, a missing "related_to_item" property makes this call do
		// nothing.
		IMANProperty loc = getIMANProperty(PROP_RELATED_TO_ITEM);
		if(loc != null)
			loc.setLogicalValue(isRelated);
		if(Journal.assertActive())
			Journal.endMethod();
	}



	/**
	 *	This method allows you to get the state of a Kernel table object mapping to be related to an item.
	 *
	 *	@return  This return parameter is a boolean value to be placed on the Component.
	 */
	public boolean getRelatedToItemFlag() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getRelatedToItemFlag");
			Journal.endParameter();
		}
		// Expects the "related_to_item" property to exist.
		boolean b = getIMANProperty(PROP_RELATED_TO_ITEM).getLogicalValue();
		if(Journal.assertActive())
		{
			Journal.returnValue("Flag", b);
			Journal.endMethod();
		}
		return b;
	}



	/**
	 *	This method allows you to set the state of a Component table object mapping to 
	 * 	update on save.
	 *
	 *	@param updateOnSave  This parameter is a boolean value to be placed on the Component.
	 */
	public void setUpdateOnSaveFlag(boolean updateOnSave) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setUpdateOnSaveFlag");
			Journal.parameterIn(updateOnSave);
			Journal.endParameter();
		}
		// A missing "update_on_save" property makes this call do nothing.
		IMANProperty loc = getIMANProperty(PROP_UPDATE_ON_SAVE);
		if(loc != null)
			loc.setLogicalValue(updateOnSave);
		if(Journal.assertActive())
			Journal.endMethod();
	}



	/**
	 *	This method allows you to get the state of a Component table object mapping to 
	 * 	update on save.
	 *
	 *	@return  This return parameter is a boolean value to be placed on the Component.
	 */
	public boolean getUpdataOnSaveFlag() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getUpdataOnSaveFlag");
			Journal.endParameter();
		}
		// Expects the "update_on_save" property to exist.
		boolean b = getIMANProperty(PROP_UPDATE_ON_SAVE).getLogicalValue();
		if(Journal.assertActive())
		{
			Journal.returnValue("Flag", b);
			Journal.endMethod();
		}
		return b;
	}




	/**
	 *	This method allows you to set the item which holds the names of the mapped external items for the conversion
	 * 	to the MAPPING DATA external dataset.
	 *
	 *	@param extItem  This parameter is the external class externalAttribute which holds the names of the external items
	 *			which serves as a linking key between the external item and the MAPPING DATA Component
	 */
	public void setExtAttrItem(IMANComponentExternalAttribute extItem) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setExtAttrItem");
			Journal.parameterIn(extItem);
			Journal.endParameter();
		}
		// Stored under "exatt_item"; only getExtAttrItem reads this property.
		add(PROP_EXATT_ITEM, extItem);
		if(Journal.assertActive())
			Journal.endMethod();
	}




	/**
	 *	This method allows you to get the item which holds the names of the mapped external items for the conversion 
	 * 	to the MAPPING DATA external dataset.
	 *
	 *	@return  extItem  This return parameter is the external class external attribute which holds the names of 
	 *			the external items which serves as a linking key between the external item and the MAPPING DATA Component
	 */
	public IMANComponentExternalAttribute getExtAttrItem() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getExtAttrItem");
			Journal.endParameter();
		}
		// The cast throws ClassCastException if a component of another kind is related under
		// "exatt_item".
		IMANComponentExternalAttribute a = (IMANComponentExternalAttribute)getRelatedComponent(PROP_EXATT_ITEM);
		if(Journal.assertActive())
		{
			Journal.returnValue("IMANComponentExternalAttribute", a);
			Journal.endMethod();
		}
		return a;
	}




	/**
	 *	This method allows you to set the item which holds the ids of the mapped external items for the conversion
	 * 	to the MAPPING DATA external dataset.
	 *
	 *	@param extItem  This parameter is the external class externalAttribute which holds the ids of the external items
	 *			which serves as a linking key between the external item and the MAPPING DATA Revision
	 */
	public void setExtAttrItemRev(IMANComponentExternalAttribute extItem) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setExtAttrItemRev");
			Journal.parameterIn(extItem);
			Journal.endParameter();
		}
		// Stored under "exatt_item_rev"; only getExtAttrItemRev reads this property.
		add(PROP_EXATT_ITEM_REV, extItem);
		if(Journal.assertActive())
			Journal.endMethod();
	}




	/**
	 *	This method allows you to get the item which holds the ids of the mapped external items for the conversion 
	 * 	to the MAPPING DATA external dataset.
	 *
	 *	@return  extItem  This return parameter is the external class external attribute which holds the ids of 
	 *			the external items which serves as a linking key between the external item and the MAPPING DATA Revision
	 */
	public IMANComponentExternalAttribute getExtAttrItemRev() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getExtAttrItemRev");
			Journal.endParameter();
		}
		// The cast throws ClassCastException if a component of another kind is related under
		// "exatt_item_rev".
		IMANComponentExternalAttribute a = (IMANComponentExternalAttribute)getRelatedComponent(PROP_EXATT_ITEM_REV);
		if(Journal.assertActive())
		{
			Journal.returnValue("IMANComponentExternalAttribute", a);
			Journal.endMethod();
		}
		return a;
	}




	/**
	 *	This method allows you to set the item which holds the names of the mapped external items for the conversion
	 * 	to the MAPPING DATA external dataset.
	 *
	 *	@param extItem  This parameter is the external class externalAttribute which holds the names of the external items
	 *			which serves as a linking key between the external item and the MAPPING DATA Name
	 */
	public void setExtAttrItemName(IMANComponentExternalAttribute extItem) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setExtAttrItemName");
			Journal.parameterIn(extItem);
			Journal.endParameter();
		}
		// Stored under "exatt_item_name"; only getExtAttrItemName reads this property.
		add(PROP_EXATT_ITEM_NAME, extItem);
		if(Journal.assertActive())
			Journal.endMethod();
	}




	/**
	 *	This method allows you to get the item which holds the names of the mapped external items for the conversion 
	 * 	to the MAPPING DATA external dataset.
	 *
	 *	@return  extItem  This return parameter is the external class external attribute which holds the names of 
	 *			the external items which serves as a linking key between the external item and the MAPPING DATA Name
	 */
	public IMANComponentExternalAttribute getExtAttrItemName() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getExtAttrItemName");
			Journal.endParameter();
		}
		// The cast throws ClassCastException if a component of another kind is related under
		// "exatt_item_name".
		IMANComponentExternalAttribute a = (IMANComponentExternalAttribute)getRelatedComponent(PROP_EXATT_ITEM_NAME);
		if(Journal.assertActive())
		{
			Journal.returnValue("IMANComponentExternalAttribute", a);
			Journal.endMethod();
		}
		return a;
	}




	/**
	 *	This method allows you to set the item type which is mapped to the
	 * 	MAPPING DATA external dataset.
	 *
	 *	@param extItem  This parameter is the item type which is related to the MAPPING DATA Item Type
	 */
	public void setExtAttrItemType(IMANComponentItemType extItem) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setExtAttrItemType");
			Journal.parameterIn(extItem);
			Journal.endParameter();
		}
		// The item type is stored under "itemtype", the same property getExtAttrItemType reads,
		// even though the method names use the ExtAttr prefix.
		add(PROP_ITEMTYPE, extItem);
		if(Journal.assertActive())
			Journal.endMethod();
	}




	/**
	 *	This method allows you to get the item type which is mapped to the
	 * 	MAPPING DATA external dataset.
	 *
	 *	@return  extItem  This return parameter is the item type which is related to the MAPPING DATA ItemType
	 */
	public IMANComponentItemType getExtAttrItemType() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getExtAttrItemType");
			Journal.endParameter();
		}
		// The cast throws ClassCastException if a component other than an item type is related
		// under "itemtype".
		IMANComponentItemType a = (IMANComponentItemType)getRelatedComponent(PROP_ITEMTYPE);
		if(Journal.assertActive())
		{
			Journal.returnValue("IMANComponentItemType", a);
			Journal.endMethod();
		}
		return a;
	}




	/**
	 *	This method allows you to set the item which holds the ids of the mapped external items for the conversion
	 * 	to the MAPPING DATA external dataset.
	 *
	 *	@param extItem  This parameter is the external class externalAttribute which holds the ids of the external items
	 *			which serves as a linking key between the external item and the MAPPING DATA Description
	 */
	public void setExtAttrItemDesc(IMANComponentExternalAttribute extItem) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.setExtAttrItemDesc");
			Journal.parameterIn(extItem);
			Journal.endParameter();
		}
		// Stored under "exatt_item_desc"; only getExtAttrItemDesc reads this property.
		add(PROP_EXATT_ITEM_DESC, extItem);
		if(Journal.assertActive())
			Journal.endMethod();
	}




	/**
	 *	This method allows you to get the item which holds the ids of the mapped external items for the conversion 
	 * 	to the MAPPING DATA external dataset.
	 *
	 *	@return  extItem  This return parameter is the external class external attribute which holds the ids of 
	 *			the external items which serves as a linking key between the external item and the MAPPING DATA Description
	 */
	public IMANComponentExternalAttribute getExtAttrItemDesc() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getExtAttrItemDesc");
			Journal.endParameter();
		}
		// The cast throws ClassCastException if a component of another kind is related under
		// "exatt_item_desc".
		IMANComponentExternalAttribute a = (IMANComponentExternalAttribute)getRelatedComponent(PROP_EXATT_ITEM_DESC);
		if(Journal.assertActive())
		{
			Journal.returnValue("IMANComponentExternalAttribute", a);
			Journal.endMethod();
		}
		return a;
	}




	/** 
	 *	This method allows you to set the query statement to be used to query the mapped properties.
	 * 	This query should use the mapped keys in the where clause.
	 *
	 *	@param query  This receives the query statement to be used to query the mapped properties.
	 */
	public void setQueryStmt(String query) throws IMANException
	{
		((IMANComponentObjectMappingType)componentType).setQueryStmt(this, query);
	}






	/** 
	 *	This method allows you to get the query statement to be used to query the mapped properties.
	 * 	This query should use the mapped keys in the where clause.
	 *
	 *	@return  This return parameter is the query statement to be used to query the mapped properties.
	 */
	public String getQueryStmt() throws IMANException
	{
		// The query text is handled by the type object, not read from a property here.
		// componentType must be an IMANComponentObjectMappingType or the cast throws
		// ClassCastException.
		return ((IMANComponentObjectMappingType)componentType).getQueryStmt(this);
	}






	/** 
	 *	This method allows you to add a key to the mapping data.  These keys are used in the where clause to
	 * 	gain access to the mapped data.  When mapping relational mapped data, this relation is set to the keys
	 * 	in the relation.
	 *
	 *	@param mappedKey  This parameter is the database mapped key which should be applied to the mapping data.
	 */
	public void addMappedKey(IMANComponentExternalAttribute mappedKey) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.addMappedKey");
			Journal.parameterIn(mappedKey);
			Journal.endParameter();
		}
		// Adds to the key relation. getMappedKeys returns the keys in the order the relation
		// yields them, and toString uses only the first of them.
		add(PROP_MAPPED_KEYS, mappedKey);
		cachedCompositeName = null;
		if(Journal.assertActive())
			Journal.endMethod();
	}






	/** 
	 *	This method allows you to remove an individual key from the mapping data.  These keys are used in the where 
	 * 	clause to gain access to the mapped data.  When mapping relational mapped data, this relation is set to the 
	 * 	keys in the relation.
	 *
	 *	@param mappedKey  This parameter is the database mapped key which needs to be removed.
	 */
	public void removeMappedKey(IMANComponentExternalAttribute mappedKey) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.removeMappedKey");
			Journal.parameterIn(mappedKey);
			Journal.endParameter();
		}
		// Takes only the given key off the relation and leaves the other keys in place.
		remove(PROP_MAPPED_KEYS, mappedKey);
		cachedCompositeName = null;
		if(Journal.assertActive())
			Journal.endMethod();
	}






	/** 
	 *	This method allows you to get all the keys which are applied to the mapping data.  These keys are used in the 
	 * 	where clause to gain access to the mapped data.  When mapping relational mapped data, this relation is set to 
	 * 	the keys in the relation.
	 *
	 *	@return  This return parameter is the database mapped keys which are applied to the mapping data.
	 */
	public IMANComponentExternalAttribute[] getMappedKeys() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getMappedKeys");
			Journal.endParameter();
		}
		// The array is replaced before it is returned; null only marks that it has not been filled
		// yet.
		IMANComponentExternalAttribute mappedKeys[] = null;
		{
			// Get the keys related to the object and store them in the keys array
			IMANComponent keys[] = getRelatedComponents(PROP_MAPPED_KEYS);
			// Create the array to return
			mappedKeys = new IMANComponentExternalAttribute[keys.length];
			// Each related component is cast as it is copied, so a component of another kind under
			// "mapped_keys" throws ClassCastException. With no keys the result is an empty array,
			// not null.
			for(int i=0;i<keys.length;i++)
				// Transfer the pointers from the keys array into the return array
				mappedKeys[i] = (IMANComponentExternalAttribute)keys[i];
		}
		if(Journal.assertActive())
		{
			Journal.returnValueArray("MappedKeys", mappedKeys);
			Journal.endMethod();
		}
		return mappedKeys;
	}






	/** 
	 *	This method allows you to remove all the keys which are applied to the mapping data.  These keys are used in 
	 * 	the where clause to gain access to the mapped data.  When mapping relational mapped data, this relation is set 
	 * 	to the keys in the relation.
	 *
	 */
	public void clearMappedKeys() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.clearMappedKeys");
			Journal.endParameter();
		}
		// Replaces the whole key relation with an empty set in one call instead of removing keys
		// one at a time.
		setRelated(PROP_MAPPED_KEYS, new IMANComponent[0]);
		cachedCompositeName = null;
		if(Journal.assertActive())
			Journal.endMethod();
	}







	/** 
	 *	This method allows you to add a Component Object Mapped Property relation to the mapping data.  The relation
	 * 	describes how a single column in the database column maps to a single property on a revision.
	 *
	 *	@param mappedProp  This parameter is the IMANComponentObjectMappedProperty which relates the database data to a 
	 *						revision property.
	 */
	public void addMappedProp(IMANComponentMappedProperty mappedProp) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.addMappedProp");
			Journal.parameterIn(mappedProp);
			Journal.endParameter();
		}
		add(PROP_MAPPED_PROPS, mappedProp);
		if(Journal.assertActive())
			Journal.endMethod();
	}






	/** 
	 *	This method allows you to remove a Mapped Property relation to the parent mapping data.
	 *
	 *	@param mappedProp  This parameter is the IMANComponentObjectMappedProperty which relates database data to a 
	 *						revision property.
	 */
	public void removeMappedProp(IMANComponentMappedProperty mappedProp) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.removeMappedProp");
			Journal.parameterIn(mappedProp);
			Journal.endParameter();
		}
		// Takes only the given mapped property off the relation and leaves the others in place.
		remove(PROP_MAPPED_PROPS, mappedProp);
		if(Journal.assertActive())
			Journal.endMethod();
	}






	/** 
	 *	This method allows you to get all the Mapped Properties relations related to the mapping data.  These relations 
	 * 	describe how columns in the database maps to a single property on a revision.
	 *
	 *	@return  This return parameter contains the mapped database properties.
	 */
	public IMANComponentMappedProperty[] getMappedProps() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.getMappedProps");
			Journal.endParameter();
		}
		IMANComponentMappedProperty mappedProps[] = null;
		{
			// Get the properties related to the object and store them in the keys array
			IMANComponent keys[] = getRelatedComponents(PROP_MAPPED_PROPS);
			// Create the array to return
			mappedProps = new IMANComponentMappedProperty[keys.length];
			// Same copy and cast as getMappedKeys. A component under "mapped_props" that is not a
			// mapped property throws ClassCastException, and no properties gives an empty array.
			for(int i=0;i<keys.length;i++)
				// Transfer the pointers from the keys array into the return array
				mappedProps[i] = (IMANComponentMappedProperty)keys[i];
		}
		if(Journal.assertActive())
		{
			Journal.returnValueArray("MappedProps", mappedProps);
			Journal.endMethod();
		}
		return mappedProps;
	}






	/** 
	 *	This method allows you to remove all the Component Object Mapped Property relations to the mapping data.  This 
	 *	relation describes how a single column in the database column maps to a single property on a revision.
	 */
	public void clearMappedProps() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentObjectMapping.clearMappedProps");
			Journal.endParameter();
		}
		// Replaces the whole property relation with an empty set in one call.
		setRelated(PROP_MAPPED_PROPS, new IMANComponent[0]);
		if(Journal.assertActive())
			Journal.endMethod();
	}







	/** 
	 *	This method allows you to create a Component Object Mapping relation to another Component object.  This relation 
	 * 	describes the relations which can be found on revisions of the Component Object.
	 *
	 *	@param formType  This parameter is the type of business object which should be mapped to the mapping data.  
	 * 	This business object should relate to the revision of the Component Object.
	 */
	public void relateToFormType(IMANComponentType formType) throws IMANException
	{
		((IMANComponentObjectMappingType)componentType).relateToFormType(this, formType);
	}






	/** 
	 *	This method allows you to set the key information.  This includes the keys used in the mapping, and the type
	 * 	of object which will be create as part of the mapping path.
	 *
	 *	@param keys  This parameter contains the external attribute keys which should be used in for the Component 
	 * 	Object Mapping.
	 *	@param itemKey  This parameter contains the external attribute keys which should be used in for the Component 
	 * 	Object Name.
	 */
	public void setKeysInfo(IMANComponentForm revision, IMANComponentExternalAttribute keys[], String itemKey[]) throws IMANException
	{
		((IMANComponentObjectMappingType)componentType).setKeysInfo(this, revision, keys, itemKey);
	}






	/** 
	 *	This method allows you get the key information.  This includes the keys used in the mapping, and the type
	 * 	of object which will be create as part of the mapping path.
	 *
	 *	@return  This return parameter contains the key information for the Component Object Mapping.
	 */
	public Vector getKeysInfo(IMANComponentForm revision) throws IMANException
	{
		// Also delegated to the type object, which defines what the Vector holds. The same cast
		// rule as getQueryStmt applies.
		return ((IMANComponentObjectMappingType)componentType).getKeysInfo(this, revision);
	}






	/** 
	 *	This method allows you to create a Form of a generated Form Type for the mapping.
	 *
	 *	@param typeName  This parameter is the name of the Form Type which should be generated.
	 *	@param typeDesc  This parameter is the description of the Form Type which should be generated.
	 *	@param dataType  This parameter is the datatype which should be used when creating the Type Form.
	 *	@param formAttrs  This parameter is an array of Form Type attributes used in the creation of the Form Type.
	 *	@param formAttrsNames  This parameter is the text description of the attribute names.
	 *	@param formAttrsDesc  This parameter is the text description of the attribute values.
	 *	@param valueType  This parameter is the value-type for the creation of the Form Type attributes.
	 */
	public IMANComponentForm createEintForm(String typeName, String typeDesc, IMANComponentFormType dataType, 
		IMANComponentExternalAttribute formAttrs[], String formAttrsNames[], String formAttrsDesc[], 
		String valueType[], boolean arrayInd[]) throws IMANException
	{
		// All arrays are handed to the type object unchanged; this method adds no checks of its
		// own. The same cast rule as getQueryStmt applies.
		return ((IMANComponentObjectMappingType)componentType).createEintForm(this, typeName, typeDesc, 
				dataType, formAttrs, formAttrsNames, formAttrsDesc, valueType, arrayInd);
	}




	/**
	 * The text is built once and reused until the source or keys change. It joins the data
	 * source name and the table of the first mapped key with a dot, so a source named "SRC" whose
	 * first key lies in table "PARTS" gives "SRC.PARTS".
	 */
	public String toString()
	{
		// Once a name is cached it is returned on later calls until the data source or the
		// mapped keys are changed through this class.
		if(cachedCompositeName != null)
			return cachedCompositeName;
		// Starts as "" so that a failure in the first lookup yields an empty name rather than
		// null.
		String typeName = "";
		try
		{
			typeName = this.getDataSource().getName();
			// Expects a data source to be set. With no mapped key only the source name is shown;
			// otherwise only the first key's table is used and the other keys are ignored.
			IMANComponentExternalAttribute keys[] = getMappedKeys();
			if(keys.length > 0)
				typeName = typeName + "." + keys[0].getTableName();
			cachedCompositeName = typeName;
		}catch(IMANException ex){}
		// Only a name built without an IMANException is stored, so a failed lookup is tried
		// again on the next call.
		return typeName;
	}
}
