/*
 * Sends storage-media operations from the client to the server's ICCTStorageMedia stub. create
 * makes a new medium, and the four setters each change one attribute; the matching setters of
 * IMANComponentStorageMedia call them with the medium itself as the first argument. Each remote
 * method follows the same path: encode every string in the server encoding, call the stub, and
 * wrap any failure as IMANException. Only after the server call returns does it notify listeners,
 * so no event fires for a change that threw. reinitialize fetches a fresh stub into
 * componentTypeStub when a session resumes, and Journal tracing runs only while the journal is
 * active.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTStorageMedia;
import com.velnerix.iman.kernel.icctstubs.ICCTStorageMediaFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStorageMediaHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * This is a proxy wrapper which connects a client-side IMANSession
 * to a server-side instance of a storageMedia.
 * 
 */
public class IMANComponentStorageMediaType extends IMANComponentType
{
	/**
	 * Create a new IMAN Component of class "Storage Media"
	 * @param mediaName
	 * @param logicalPath
	 * @param type
	 * @param description
	 * @return IMANComponent
	 */
    public IMANComponentStorageMedia create(String mediaName, String logicalPath, String type, String description)
    throws IMANException
    {
    	if( Journal.assertActive()){
    	    Journal.startMethod("IMANComponentStorageMediaType.create");
    	    Journal.parameterIn( mediaName );
    	    Journal.parameterIn( logicalPath );
    	    Journal.parameterIn( type );
    	    Journal.parameterIn( description );
     	    Journal.endParameter();
    	}
    	
		// The server fills these two holders with the new object's uid and class uid, and both are
		// needed below to resolve the client-side component.
		byteSeq_tHolder objectUid = new byteSeq_tHolder();
		byteSeq_tHolder classUid = new byteSeq_tHolder();
    	ICCTStorageMedia sMedia = (ICCTStorageMedia)getStub();
        try{
        	stringValue_u msg = new stringValue_u();
	        // A null description leaves the union with no string value set. The other three
	        // strings have no such check, so a null one throws NullPointerException inside the
	        // try, which the catch turns into IMANException.
	        if (description != null){
		        msg.string_value(description.getBytes(getServerEncodingName()));
	        }
        	
	        sMedia.create(mediaName.getBytes(getServerEncodingName()),logicalPath.getBytes(getServerEncodingName()),
	        		type.getBytes(getServerEncodingName()),msg, objectUid,classUid);
	                        
		} catch(Exception e) {
			// Any failure is rewrapped, including UnsupportedEncodingException from getBytes. It
			// is logged to the journal only when journaling is active.
			IMANException e2 = new IMANException(e);
			if( Journal.assertActive()) Journal.printStackTrace(e2);
			throw e2;
		}
		// The component manager maps the two returned uids to a client component, and the cast
		// treats the result as a storage medium.
		IMANComponent component = getIMANComponentManager().getIMANComponent(objectUid, classUid );
		IMANComponentStorageMedia newMedia = (IMANComponentStorageMedia)component;
    	// Fired only after the component is resolved, so listeners receive the client object
    	// rather than raw uids.
    	newMedia.fireComponentCreateEvent();
		
		if( Journal.assertActive()){
			Journal.returnValue( "NewStorageMedia", newMedia );
			Journal.endMethod();
		}
		return newMedia;
    }

    /**
     * Changes the name of this Storage Media.
     * 
     * @param String MediaNwName
     * @throws IMANException 
     */
    public void setName(IMANComponentStorageMedia sMedia,String MediaNwName) throws IMANException
    {
    	if( Journal.assertActive()){
    	    Journal.startMethod("IMANComponentStorageMediaType.setName");
    	    Journal.parameterIn( sMedia );
    	    Journal.parameterIn( MediaNwName );
    	    Journal.endParameter();
    	}
    	
		ICCTStorageMedia stub = (ICCTStorageMedia)getStub();
        try{
        	// One type stub handles every medium of this class, so the target is named by its own
        	// uid, encoded the same way as the new name.
        	stub.setName(sMedia.getUid().getBytes(getServerEncodingName()),MediaNwName.getBytes(getServerEncodingName()));
                        
		} catch(Exception e) {
			IMANException e2 = new IMANException(e);
			if( Journal.assertActive()) Journal.printStackTrace(e2);
			throw e2;
		}
		// Reached only when the server call returned. "media_name" is also the property
		// IMANComponentStorageMedia's constructor uses for its toString text, so displays can
		// refresh their label.
		sMedia.firePropertyChangeEvent("media_name");
		
		if( Journal.assertActive()) Journal.endMethod();
    }
    
	/**
	 * Set the logical device for this mediaType 
	 * @param LogicalDevice
	 *  @throws IMANException 
	 */
    public void setLogicalDevice(IMANComponentStorageMedia sMedia,String LogicalDevice) throws IMANException
    {
    	if( Journal.assertActive()){
    	    Journal.startMethod("IMANComponentStorageMediaType.setLogicalDevice");
    	    Journal.parameterIn( sMedia );
    	    Journal.parameterIn( LogicalDevice );
    	    Journal.endParameter();
    	}
    	
		ICCTStorageMedia stub = (ICCTStorageMedia)getStub();
        try{
        	stub.setLogicalDevice(sMedia.getUid().getBytes(getServerEncodingName()),LogicalDevice.getBytes(getServerEncodingName()));
                        
		} catch(Exception e) {
			IMANException e2 = new IMANException(e);
			if( Journal.assertActive()) Journal.printStackTrace(e2);
			throw e2;
		}
		// Reported under "logical_device". As in setName, a null device string fails inside the
		// try and no event fires.
		sMedia.firePropertyChangeEvent("logical_device");
		
		if( Journal.assertActive()) Journal.endMethod();
    }
    
	/**
	 * Set the media type for this sotrage media.
	 * @param Media_Type
	 * @throws IMANException
	 */
    public void setMediaType(IMANComponentStorageMedia sMedia,String Media_Type) throws IMANException
    {
    	if( Journal.assertActive()){
    	    Journal.startMethod("IMANComponentStorageMediaType.setMediaType");
    	    Journal.parameterIn( sMedia );
    	    Journal.parameterIn( Media_Type );
    	    Journal.endParameter();
    	}
    	
		ICCTStorageMedia stub = (ICCTStorageMedia)getStub();
        try{
        	stub.setMediaType(sMedia.getUid().getBytes(getServerEncodingName()),Media_Type.getBytes(getServerEncodingName()));
        	                       
		} catch(Exception e) {
			IMANException e2 = new IMANException(e);
			if( Journal.assertActive()) Journal.printStackTrace(e2);
			throw e2;
		}
		// A media type change is announced under the property name "type", not "media_type".
		sMedia.firePropertyChangeEvent("type");
		
		if( Journal.assertActive()) Journal.endMethod();
    }
    
	/**
	 * Set the description for this storage media.
	 * @param Description
	 * @throws IMANException
	 */
    public void setDescription(IMANComponentStorageMedia sMedia,String Description) throws IMANException
    {
    	if( Journal.assertActive()){
    	    Journal.startMethod("IMANComponentStorageMediaType.setDescription");
    	    Journal.parameterIn( sMedia );
    	    Journal.parameterIn( Description );
    	    Journal.endParameter();
    	}
    	
		ICCTStorageMedia stub = (ICCTStorageMedia)getStub();
        try{
        	stringValue_u msg = new stringValue_u();
	        // Same null rule as in create: a null description is sent as an unset union instead of
	        // failing.
	        if (Description != null){
		        msg.string_value(Description.getBytes(getServerEncodingName()));
	        }
	        stub.setDescription(sMedia.getUid().getBytes(getServerEncodingName()),msg);
		} catch(Exception e) {
			IMANException e2 = new IMANException(e);
			if( Journal.assertActive()) Journal.printStackTrace(e2);
			throw e2;
		}
		sMedia.firePropertyChangeEvent("description");
		
		if( Journal.assertActive()) Journal.endMethod();
    }
    
	/**
	 * Call when the session is resumed.
	 * @throws IMANException 
	 */
	void reinitialize() throws IMANException
	{
		// Printed only when the session_suspension debug flag is on.
		if( Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTStorageMedia Stub");
		// get the stub again
		try{
			ICCTStorageMediaHolder workspaceHolder = new ICCTStorageMediaHolder();
			// Looks up the factory registered for this type's uid and asks it for a factory stub
			// through the session's current session stub.
			ICCTStorageMediaFactory factory = (ICCTStorageMediaFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
	    	factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), workspaceHolder);
			// Assigned only when both remote calls succeed. Any failure leaves the old stub in
			// place and surfaces as IMANException.
			componentTypeStub = workspaceHolder.value;
		}catch (Exception e) {
			throw new IMANException(e) ;
		}
	}
}
