/*
 * Creates PS connections on the server and refreshes this type's remote stub. create takes a left
 * item id and type and a right item id and type, and encodes them in the server encoding. It wraps
 * the optional right item id in a stringValue_u union and receives the new object's uid and class
 * code through holders. The result is resolved through the component manager, its create event is
 * fired and it is returned. Server failures become IMANException, journaled when the journal is
 * active.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPSConnection;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPSConnectionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * Provides methods and properties for the PS connection “item” component type of an IMAN component used within the Java objects.
 */
public class IMANComponentPSConnectionType extends IMANComponentItemType {
    /**
     * Creates a PS connection instance.
     * 
     * @param pLeftItemId Left item ID
     * @param pLeftItemType Left item type
     * @param pRightItemId Right item ID, may be null
     * @param pRightItemType Right item type
     * 
     * @return Instance
     * @exception IMANException Exception thrown
     */
    public IMANComponentPSConnection create(String pLeftItemId, String pLeftItemType, String pRightItemId, String pRightItemType ) throws IMANException
    { 

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentPSConnection.create");
            try {
             // With the journal active, a null left id, left type or right type throws
             // NullPointerException here, outside the catch, which handles only an unknown
             // encoding.
             Journal.parameterIn (pLeftItemId.getBytes(getServerEncodingName()));
             Journal.parameterIn (pLeftItemType.getBytes(getServerEncodingName()));
             // Only the right item id may be null; it is logged as a null byte array.
             Journal.parameterIn (pRightItemId == null ? (byte[]) null : pRightItemId.getBytes(getServerEncodingName()));
             Journal.parameterIn (pRightItemType.getBytes(getServerEncodingName()));
            }
         catch  (UnsupportedEncodingException uEE)
         {
             throw new IMANException(uEE);
         }
            Journal.endParameter();
        }
        
        byteSeq_tHolder       theuid = new byteSeq_tHolder();
        byteSeq_tHolder     classes = new byteSeq_tHolder();

        ICCTPSConnection theoutput = (ICCTPSConnection)getStub();
        try 
        {
            // The right item id travels in a union that is set only when the id is non-null, so an
            // absent id is sent in the union's constructed state.
            String byteCode  = pRightItemId;
            stringValue_u byteVal = new stringValue_u();
            
            if(byteCode != null) {
                byteVal.string_value( byteCode.getBytes(getServerEncodingName()) );
            }         
            
            // The left id, left type and right type are passed as plain encoded bytes; a null
            // among them fails here and is wrapped as IMANException.
            theoutput.createPSConnection(pLeftItemId.getBytes(getServerEncodingName()),pLeftItemType.getBytes(getServerEncodingName()),byteVal, pRightItemType.getBytes(getServerEncodingName()),theuid,classes);
        }
        catch (Exception theEx)
        {
            IMANException newExcept = new IMANException(theEx);        
            if (Journal.assertActive()) {
                Journal.printStackTrace(newExcept);
            }
            throw newExcept;
        };

        // The cast requires the resolved component to be a PS connection.
        IMANComponentPSConnection  newobj = (IMANComponentPSConnection)getIMANComponentManager().getIMANComponent(theuid,classes);
        // Listeners are told of the new connection only once the server call and the lookup have
        // succeeded.
        newobj.fireComponentCreateEvent();

        if (Journal.assertActive()) {
            Journal.returnValue("PSConnection", newobj);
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
		   Debug.println("Reinitializing ICCTPSConnection Stub");
		
	    try
	    {
			ICCTPSConnectionHolder holder = new ICCTPSConnectionHolder();
			// Uses the type factory registered under this type's uid to get a factory stub bound
			// to the current session stub, then fetches the component stub for the uid encoded in
			// the server encoding.
			ICCTPSConnectionFactory factory = (ICCTPSConnectionFactory)((IMANComponentTypeFactory)(this.session.getComponentFactory(uid))).getFactoryStub2(session.getSessionStub());
			factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			// The stub field changes only after both remote calls succeed; any exception is
			// rethrown as IMANException.
			componentTypeStub = holder.value;
	    }
	    
	    catch(Exception e){
	    	throw new IMANException(e);
	    }
    }
	
}
