package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTGDELink;
import com.velnerix.iman.kernel.icctstubs.ICCTGDELinkFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTGDELinkHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/** This component corresponds to the class used to create a new GDE link definition.
 */

public class IMANComponentGDELinkType extends IMANComponentGDEType  {
	public IMANComponentGDELinkType() {
		super();
	}

	/** Method to create a new GDE   
	 *  @param itemId the id of the new object   
	 *  @param name the name of the new object   
	 *  @param type the type of object to create    
	 *  @return the newly created GDE link
	 *  @exception IMANException 
	 */
	public IMANComponentGDE createGDE(String itemId, String name, String type)
	throws IMANException {
		// This overrides the GDE factory method, so creating a GDE through this type always yields
		// a GDE link.
		return createGDELink(itemId, name, type);
	}
	
	/** Method to create a new GDE link   
	 *  @param itemId the id of the new object   
	 *  @param name the name of the new object   
	 *  @param type the type of object to create    
	 *  @return the newly created GDE link
	 *  @exception IMANException 
	 */
	public IMANComponentGDELink createGDELink(String itemId, String name, String type)
	throws IMANException {
		// The arguments are journalled as bytes in the server encoding, the same form sent to the
		// server. An unknown encoding fails the call before anything is created.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentGDELinkType.create");
			try {
                Journal.parameterIn(itemId.getBytes(getServerEncodingName())); 
				Journal.parameterIn(name.getBytes(getServerEncodingName()));    
				Journal.parameterIn(type.getBytes(getServerEncodingName()));
			} catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
			Journal.endParameter();    
		}
			
		// These are out-parameters. The server fills them with the uid and revision uid of the new
		// link.
		byteSeq_tHolder gdelinkUid = new byteSeq_tHolder();
		byteSeq_tHolder gdelinkRevUid = new byteSeq_tHolder();
		ICCTGDELink stub = (ICCTGDELink) getStub();
		
		try {         
			// A null name leaves the union value unset instead of failing. itemId and type have no
			// such guard and must not be null.
			stringValue_u val = new stringValue_u();
			if (name != null)
				val.string_value(name.getBytes(getServerEncodingName())); 
			stub.createGDELink(itemId.getBytes(getServerEncodingName()), val, type.getBytes(getServerEncodingName()), gdelinkUid, gdelinkRevUid);       
		} catch (Exception e) { 
			IMANException im = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(im);
			throw im;    
		} 
    
		// The new component is looked up from the returned uids. The create event fires only after
		// the server call has succeeded, so a failed create never announces a component.
		IMANComponentGDELink newGDELink = (IMANComponentGDELink)getIMANComponentManager().getIMANComponent(gdelinkUid, gdelinkRevUid);
		newGDELink.fireComponentCreateEvent();    
		if (Journal.assertActive()) {
			Journal.returnValue("newGDELink", newGDELink);
			Journal.endMethod();
		}    
		return newGDELink;  		
	}

	/** Returns the names of the GDE link types    
	 *  @return Array of String names for the GDE link types     
	 *  @exception IMANException
	 */
	public String [] getTypeNames() 
	throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentGDELinkType.getTypeNames");   
			Journal.endParameter();    
		}
    
		ICCTGDELink stub = (ICCTGDELink) getStub();        
		String [] typeNames = null;
		try {        
			uidSeqValue_uHolder gdelinkUids = new uidSeqValue_uHolder();
			uidSeqValue_uHolder gdelinkRevUids = new uidSeqValue_uHolder();
    
			// The link types come back as uid pairs. Each name is taken from getType, so the names
			// keep the server's order, and an empty result gives a zero-length array.
			stub.getGDELinkTypes(gdelinkUids, gdelinkRevUids);
			IMANComponent [] gdelinkTypes = componentArray (gdelinkUids, gdelinkRevUids);   
			
			typeNames = new String[gdelinkTypes.length];
			for(int i =0; i < gdelinkTypes.length; i++) {
				typeNames[i] = gdelinkTypes[i].getType();
			}    
		} catch (Exception e) {
			if ( Journal.assertActive())
				Journal.printStackTrace(e);
			throw new IMANException(e);
		}
    
		if (Journal.assertActive()) {
			Journal.returnValueArray("TypeNames", typeNames);
			Journal.endMethod();
		}
    
		return typeNames;  
	} 

    
    /** Method reinitialize the cached stub for the ICCTGDELink object. This is
    *  used to restore a stub for this object in a session where the stub
    *  for the object is not active. 
    *  @exception IMANException
    */
    void reinitialize() throws IMANException {
		if ( Debug.isOn( "session_suspension")) {
			Debug.println( "Reinitializing ICCTGDELink Stub");
		}   
		// The cached componentTypeStub is replaced with one fetched again by this type's uid,
		// encoded in the session's server encoding.
		try {
			ICCTGDELinkHolder icct = new ICCTGDELinkHolder();  
			IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
			ICCTGDELinkFactory fstub = (ICCTGDELinkFactory)factory.getFactoryStub2(session.getSessionStub());
			fstub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), icct);
			componentTypeStub = icct.value;        
		} catch (Exception e){
			throw new IMANException(e);
		}
    }

	/**
	 * Creates a new GDE link type.
	 */
	public IMANComponentGDELinkType createGDELinkType(String objType, String objDesc) 
	throws IMANException {
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentGDELinkType.create");
			try {
				Journal.parameterIn(objType.getBytes(getServerEncodingName()));
				Journal.parameterIn(objDesc.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
			Journal.endParameter();
		}
		byteSeq_tHolder uid = new byteSeq_tHolder();
		byteSeq_tHolder revUid = new byteSeq_tHolder();
		ICCTGDELink stub = (ICCTGDELink) getStub();
		try { 
			// A null description leaves the union unset. objType must not be null.
			stringValue_u objDesc_u = new stringValue_u();
			if (objDesc!= null)
				objDesc_u.string_value (objDesc.getBytes(getServerEncodingName()));
			stub.createGDELinkType ( objType.getBytes(getServerEncodingName()), objDesc_u, uid, revUid);
		} catch (Exception e) {
			IMANException im = new IMANException(e);
			if (Journal.assertActive())	
				Journal.printStackTrace(im);
			throw im;
		}
		// The create event fires only once the server call and the lookup have both succeeded.
		IMANComponentGDELinkType newGDELinkType = (IMANComponentGDELinkType)getIMANComponentManager().getIMANComponent (uid, revUid);
		newGDELinkType.fireComponentCreateEvent();
		if (Journal.assertActive())	{
			Journal.returnValue("newGDELinkType", newGDELinkType);
			Journal.endMethod(); 
		}
		return newGDELinkType;
	}

	/**
	 * Deletes a GDE link type.
	 */
	public void removeGDELinkType(IMANComponentGDELinkType gdeLinkType)throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentGDELinkType.remove");
			Journal.parameterIn(gdeLinkType);
			Journal.endParameter();
		}
		ICCTGDELink stub = (ICCTGDELink) getStub();
		try {
			// gdeLinkType must not be null, because its uid is read before the server call.
			stub.removeGDELinkType(gdeLinkType.getUid().getBytes(getServerEncodingName()));
		} catch(Exception e) {
			IMANException im = new IMANException(e);
			if (Journal.assertActive())	
				Journal.printStackTrace(im);
			throw im;
		}

		// The delete event fires before the type is cleared from the type service. Both steps
		// happen only after the server removal has succeeded.
		getComponentManager().fireAIFComponentEvent(new AIFComponentDeleteEvent(getSession(),gdeLinkType));
		this.session.getTypeService().clearTypeComponent(gdeLinkType.getUid());
		
		if (Journal.assertActive()) Journal.endMethod();
	}
}
