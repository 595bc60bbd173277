package com.velnerix.iman.kernel;

/**
* Represents an instance of the <tt>AppDataModelDefinition</tt> POM class.
* The calls are delegated to its component type.
*/
public class IMANComponentAppDataModelDefinition extends IMANComponent
{

	/** The name of the POM class represented by this component type */
	public static final String POM_CLASS_NAME = "AppDataModelDefinition";


	/**
	* Returns the registered dataset types.
	*
	* @return registered dataset types
	* @throws IMANException if a IMAN API/server error occurs
	*/
	public IMANComponentAppDataModelDefinition [] askRegisteredDatasettypes() 
		throws IMANException
	{
		// Every method here casts componentType to IMANComponentAppDataModelDefinitionType. A
		// component whose type is anything else fails with a ClassCastException.
		return ((IMANComponentAppDataModelDefinitionType) this.componentType).askRegisteredDatasettypes();
	}
	
	/**
	* Retrieves the relations of the given dataset definition.
	*
	* @param datasetDef dataset definition whose relations are to be returned
	* @return the relation names
	* @throws IMANException if a IMAN API/server error occurs
	*/
	public String[] askDatasettypeRelations(IMANComponentDatasetDefinition datasetDef) 
		throws IMANException
	{
		// Relations are returned by name as strings, not as components.
		return ((IMANComponentAppDataModelDefinitionType) this.componentType).askDatasettypeRelations(datasetDef);
	}

	/**
	* Retrieves the matching datasets under the given item revision.
	*
	* @param session a <code>IMANSession</code> object
	* @param itemID item id
	* @param itemRevision item revision object
	* @return matching datasets under the item revision
	* @throws IMANException if a IMAN API/server error occurs
	*/
	public IMANComponentDataset[] askMatchingDatasetsUnderItemrev
												(IMANSession session,
												 String itemID,
												 IMANComponentItemRevision itemRevision) 
		throws IMANException
	{
		// The caller passes the session explicitly, and it is forwarded unchanged. This
		// component's own session is not substituted.
		return ((IMANComponentAppDataModelDefinitionType) this.componentType).askMatchingDatasetsUnderItemrev(session,
														itemID, itemRevision);
	}

	/**
	* Retrieves the datasets under the given item revision that are related
	* to the seed dataset via the given connection.
	*
	* @param session a <code>IMANSession</code> object
	* @param connector the connection
	* @param itemRevision item revision object
	* @param fromDataset the seed dataset
	* @return related datasets under the item revision
	* @throws IMANException if a IMAN API/server error occurs
	*/
	public IMANComponentDataset[] askRelatedDatasetsUnderItemrev
												(IMANSession session,
												IMANComponentConnection connector,
												IMANComponentItemRevision itemRevision,
												IMANComponentDataset fromDataset) 
		throws IMANException
	{
		// The seed dataset and the connection both go to the type. This method adds no filtering
		// of its own.
		return ((IMANComponentAppDataModelDefinitionType) this.componentType).askRelatedDatasetsUnderItemrev(session,
																connector, itemRevision,
																fromDataset);
	}

	/**
	* Returns the item types for the given dataset type.
	*
	* @param datasettypeName dataset type name
	* @param itemType item type
	* @return item type names
	* @throws IMANException if a IMAN API/server error occurs
	*/
	public String[] askDatasettypeItemtypes(String datasettypeName, String itemType)
		throws IMANException
	{
		// Both arguments are plain names. Matching is left entirely to the type.
		return ((IMANComponentAppDataModelDefinitionType) this.componentType).askDatasettypeItemtypes(datasettypeName,
															itemType);
	}


	/**
	* Returns the imanFiles of the given source dataset that are supported by
	* its named references.
	*
	* @param desktopSourceObj the source dataset
	* @return	the data files associated with the source dataset
	* @throws IMANException if a IMAN API/server error occurs
	*/
	public IMANComponentImanFile[] askSupportedNRsUnderDataset(IMANComponentDataset desktopSourceObj)
		throws IMANException
	{
		// Only files under named references the type reports as supported are returned.
		return ((IMANComponentAppDataModelDefinitionType) this.componentType).askSupportedNRsUnderDataset
						(desktopSourceObj);
	}

}
