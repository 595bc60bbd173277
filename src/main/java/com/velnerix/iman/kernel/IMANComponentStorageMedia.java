package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * This class represents any IMAN component of the "StorageMedia" class.
 * 
 */
public class IMANComponentStorageMedia extends IMANComponent
{	

    public IMANComponentStorageMedia(){
    	super();
		// The display string is the media_name property, the same one setName changes and
		// announces with a property change event.
		setToStringProperty("media_name");
    }

    /**
     * Changes the name of this Storage Media.
     * 
     * @Param String mediaNewName
     *
     */
	public void setName(String MediaNewName) throws IMANException{
		
		// Each setter hands the work to the component type, which must be an
		// IMANComponentStorageMediaType or the cast fails. If that call throws, Journal.endMethod
		// is not reached.
		if( Journal.assertActive()){
		    Journal.startMethod("IMANComponentStorageMedia.setName");
			Journal.parameterIn( MediaNewName );
 			Journal.endParameter();
		}

    	((IMANComponentStorageMediaType)componentType).setName(this ,MediaNewName);

		if( Journal.assertActive()) Journal.endMethod();
	}

	
	/**
	 * Set the logical device for this mediaType 
	 * @param String device
	 * @throws IMANException
	 */
	public void setLogicalDevice(String MediaNewDevice) throws IMANException{
		
	if( Journal.assertActive()){
	    Journal.startMethod("IMANComponentStorageMedia.setLogicalDevice");
		Journal.parameterIn( MediaNewDevice );
		Journal.endParameter();
	}

	((IMANComponentStorageMediaType)componentType).setLogicalDevice(this,MediaNewDevice);

	if( Journal.assertActive()) Journal.endMethod();
	}

	
	/**
	 * Set the media type for this sotrage media.
	 * @param String type
	 * @throws IMANException
	 */
	public void setMediaType(String Media_Type) throws IMANException{
		
	if( Journal.assertActive()){
	    Journal.startMethod("IMANComponentStorageMedia.setMediaType");
		Journal.parameterIn( Media_Type );
		Journal.endParameter();
	}

	((IMANComponentStorageMediaType)componentType).setMediaType(this,Media_Type);

	if( Journal.assertActive()) Journal.endMethod();
	}
	
	/**
	 * Set the description for this storage media.
	 * @param String description
	 * @throws IMANException
	 */
	public void setDescription(String Media_description) throws IMANException{
		
	if( Journal.assertActive()){
	    Journal.startMethod("IMANComponentStorageMedia.setDescription");
		Journal.parameterIn( Media_description );
		Journal.endParameter();
	}

	((IMANComponentStorageMediaType)componentType).setDescription(this,Media_description);

	if( Journal.assertActive()) Journal.endMethod();
	}

}
