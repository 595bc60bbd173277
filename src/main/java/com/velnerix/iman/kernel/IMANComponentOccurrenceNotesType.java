package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTOccurrenceNotesFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTOccurrenceNotesHolder;
import com.velnerix.util.log.Debug;

/**
 * Provides methods and properties for the occurrence notes component type of an IMAN component used within the Java objects.
 */
public class IMANComponentOccurrenceNotesType extends IMANComponentType {
	/*
	 * Method: reinitialize
	 * Fetches the component type stub again from the type factory.
	*/	
    void reinitialize()throws IMANException {
		if (Debug.isOn("session_suspension"))
		   Debug.println("Reinitializing ICCTOccurrenceNotes Stub");
		
	    try
	    {
			// Replaces the type stub with one fetched freshly through the factory stub for this
			// type's uid. Any failure is rethrown as IMANException and leaves the previous stub
			// assigned.
			ICCTOccurrenceNotesHolder holder = new ICCTOccurrenceNotesHolder();
			ICCTOccurrenceNotesFactory factory = (ICCTOccurrenceNotesFactory)((IMANComponentTypeFactory)(this.session.getComponentFactory(uid))).getFactoryStub2(session.getSessionStub());
			factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			componentTypeStub = holder.value;
	    }
	    
	    catch(Exception e){
	    	throw new IMANException(e);
	    }
    }
	
}
