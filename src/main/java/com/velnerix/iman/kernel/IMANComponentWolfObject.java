package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.io.IOException;

/**
 *  A Wolf Object component of IMAN.
 *
 */

public class IMANComponentWolfObject extends IMANComponent {

    /**
     *  Constants for standard wolf objects
     */
    public static final String REQUIREMENT_TYPE = "Requirements";
    public static final String ENGINEERING_TYPE = "Engineering";


    /**
     *  Constants for possible proxy link statuses
     */
    public static final int DELETED_STATUS = 2;

	/**
	 *  Gets the external object link of a wolf object or a proxy object
	 *
	 *@return                      The objectURL value
	 *@exception  IMANException  if the property can't be read
	 */
	public String getExternalObjectLink() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentWolfObjectType.getExternalObjectLink");
		}
		String objectURL = getProperty("ext_obj_id");
		if (Journal.assertActive()) {
			Journal.returnValue("objectURL", objectURL);
			Journal.endMethod();
		}
		return objectURL;
	}

	/**
	 *  Adds a dataset containing the object icon file to the wolf object
	 *
	 *@param  objectIcon          File name of the object icon
	 *@param  datasetName			Name of the dataset to store the icon file in
	 *@exception  IMANException  if the icon can't be added
	 */
	public void addObjectIcon(String objectIcon, String datasetName) throws IMANException{
		IMANComponentDataset iconDataset = null;
		try{
			IMANTextService ts = session.getTextService();
			String findDatasetString = ts.getTextValue("k_find_dataset_name");
			String nameString = ts.getTextValue("Name");
			// The dataset is located by a saved query. The query name and its Name field label are
			// both read through the text service.
			IMANComponentQueryType qt = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
			IMANComponentQuery laq = (IMANComponentQuery) qt.find(findDatasetString);
			IMANComponent[] datasets = laq.execute(new String[]{nameString}, new String[] {datasetName} );
			IMANComponentDatasetType dstype = (IMANComponentDatasetType) session.getTypeComponent("Image");
			String[] fileTypes = { "Image" };
			String[] fileNames = { objectIcon };
			// With no match, a new Image dataset is created and filled. With several matches, only
			// the first is used.
			if (datasets == null || datasets.length == 0){
				iconDataset = dstype.create(datasetName, null, null, null, "Image", null );
				// Fill the new dataset with the icon file
				iconDataset.setFiles(fileNames, fileTypes);
			} else {
				// Use the first dataset found
				iconDataset = (IMANComponentDataset) datasets[0];
				// Check if the dataset already contains a file of this type with this name
				String[] imageStrings = iconDataset.getFileNames("Image");
				// Keeps the part after the last backslash, e.g. "C:\icons\part.bmp" gives
				// "part.bmp". With no backslash, lastIndexOf is -1 and the whole string is kept.
				String fileName= objectIcon.substring(objectIcon.lastIndexOf("\\")+1);
				boolean isInDataset=false;
				for (int i=0; i < imageStrings.length; i++) {
					// The comparison ignores case, so "PART.BMP" already in the dataset counts as
					// the same file and nothing is uploaded.
					if (imageStrings[i].equalsIgnoreCase(fileName))
						isInDataset = true;
				}
				if (!isInDataset)
					iconDataset.setFiles(fileNames, fileTypes);
			}
			// Attached under IMAN_external_object_icon, the relation that getObjectIcon reads
			// back.
			add("IMAN_external_object_icon", iconDataset);
		} catch (IMANException ex){
			throw ex;
		}
	}

	/**
	 *  Retrieves the object icon as a file
	 *
	 *@param  destDir            Directory to retrive file to
	 *@param  objectIcon         File name of the object icon
	 *@return                    File name of the object icon
	 *@exception  IMANException  if the icon can't be retrieved
	 */
	public String getObjectIcon(String destDir, String objectIcon) throws IMANException {
		IMANComponentDataset iconDataset = null;
		String retVal = null;
		try{
			// Returns null when no dataset is related under IMAN_external_object_icon.
			iconDataset = (IMANComponentDataset) getRelatedComponent("IMAN_external_object_icon");
			if (iconDataset != null) {
				try {
					String outputFileName =  iconDataset.getFile("Image", objectIcon, destDir).toString();
					retVal = outputFileName;
				} catch (IOException e) {
					throw new IMANException(e);
				}
			}
		}
		catch (IMANException ex)
		{
			throw ex;
		}
		return retVal;
	}

        public void updateProxy( String proxyKeys[][] ) throws IMANException{
            IMANComponentWolfObjectType type;

            // Assumes this component's type is an IMANComponentWolfObjectType; any other type
            // throws ClassCastException.
            type = ( IMANComponentWolfObjectType ) this.componentType;

            type.updateProxy( this, proxyKeys );
        }

    /**
    *   A utility method to check if an object is deleted proxy
    *
    *   @return true if an object is a deleted proxy
    */
    public boolean isDeleteStatus(){
        try {
            // isTypeOf is evaluated first, so the status property is read only for ProxyLink
            // objects. Any IMANException from either check yields false.
            if( isTypeOf( "ProxyLink" ) && getIntProperty("status") == DELETED_STATUS ) {
                return true;
            } else {
                return false;
            }
        } catch( IMANException ime ){
            return false;
        }

    }
    
    /**
     *  Traces this component back to the Requirement.
     *
     @return an array of top level objects that this component traces back to
     *
     */
    public IMANComponent[] getComplyingTrace() throws IMANException {

        if( Journal.assertActive() ) {
             Journal.startMethod( "IMANComponentWolfObject.getTraceReport()" );
             Journal.endParameter();
        }

        // Same cast as updateProxy; a component of another type throws ClassCastException.
        IMANComponentWolfObjectType wolType = ( IMANComponentWolfObjectType ) this.componentType;

        IMANComponent[] compTypes = wolType.getComplyingTrace( this );

        if( Journal.assertActive() ) {
             Journal.returnValueArray( "Trace Components", compTypes );
             Journal.endMethod();
        }

        return compTypes;
    }
}
//  IMANComponentWolfObject
