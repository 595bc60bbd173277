/*
 * Creates PS connection revisions on the server and refreshes this type's remote stub. create
 * encodes an optional string value into a stringValue_u union and sends it with the parent PS
 * connection's uid. It receives the new uid and class code through holders, resolves them to a
 * local component and fires that component's create event. Failures of the remote call are wrapped
 * in IMANException and, when the journal is active, logged before being rethrown.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRev;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRevFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionRevHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * Provides methods and properties for the PS connection “item revision” component type of an IMAN component used within the Java objects.
 */
public class IMANComponentPSConnectionRevType extends IMANComponentItemRevisionType {
	
    /**
     * Creates instances of type IMANComponentPSConnectionRev
     * @param pCompItemType PS connection the revision belongs to
     * @param pStringValue String value, may be null
     * @return Newly created instance
     * @exception IMANException
     */
    public IMANComponentPSConnectionRev create(IMANComponentPSConnection pCompItemType, String pStringValue) throws IMANException
    {  
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentPSConnectionRev.create");
            try {
             // The journal records the value as bytes in the server encoding; a null value is
             // logged as a null byte array instead of failing.
             Journal.parameterIn (pStringValue == null ? (byte[]) null : pStringValue.getBytes(getServerEncodingName()));
            }
         catch  (UnsupportedEncodingException uEE)
         {
             // An unknown server encoding stops the call here, before any server request is made.
             throw new IMANException(uEE);
         }
    
            Journal.endParameter();
        }

        byteSeq_tHolder 	theuid = new byteSeq_tHolder();
		byteSeq_tHolder	classes = new byteSeq_tHolder();

        ICCTPSConnectionRev theoutput = (ICCTPSConnectionRev)getStub();
    
        try
        {
            String byteCode  = pStringValue;
            // The union is filled only when a value is given; for a null value it is sent as
            // constructed.
            stringValue_u byteVal = new stringValue_u();
            
            if(byteCode != null) {
                byteVal.string_value( byteCode.getBytes(getServerEncodingName()) );
            }
            
            // A null pCompItemType throws inside this try and is therefore reported as
            // IMANException.
            theoutput.create((pCompItemType).getUid().getBytes(getServerEncodingName()),byteVal,theuid,classes);
         }

        catch (Exception theEx)
        {
            IMANException newExcept = new IMANException(theEx);        
            if (Journal.assertActive()) {
                Journal.printStackTrace(newExcept);
            }
            throw newExcept;
        };

        // The returned uid and class code are resolved through the component manager; the cast
        // requires the result to be a PS connection revision.
        IMANComponentPSConnectionRev  newobj = (IMANComponentPSConnectionRev)getIMANComponentManager().getIMANComponent(theuid,classes);
        // The create event fires only after the server call and the lookup have both succeeded.
        newobj.fireComponentCreateEvent();

        if (Journal.assertActive()) {
            Journal.returnValue("PSConnectionRev", newobj);
            Journal.endMethod();
        }

        return newobj;
    };
	
    
	/*
	 * Method: reinitialize
	 * Fetches the component type stub again from the type factory.
	*/	
    void reinitialize()throws IMANException {
		if (Debug.isOn("session_suspension"))
		   Debug.println("Reinitializing ICCTPSConnectionRev Stub");
		
	    try
	    {
			ICCTPSConnectionRevHolder holder = new ICCTPSConnectionRevHolder();
			// Gets the factory stub through the type factory registered for this uid, bound to the
			// current session stub, and then asks it for this type's component stub.
			ICCTPSConnectionRevFactory factory = (ICCTPSConnectionRevFactory)((IMANComponentTypeFactory)(this.session.getComponentFactory(uid))).getFactoryStub2(session.getSessionStub());
			factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			// The stub is replaced only when every step succeeded; otherwise the old one remains
			// and the error surfaces as IMANException.
			componentTypeStub = holder.value;
	    }
	    
	    catch(Exception e){
	    	throw new IMANException(e);
	    }
    }
	
}
