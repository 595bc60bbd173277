/*
 * Creates allocation-map revisions on the server and can rebuild this type's server stub. create
 * encodes the map uid and the new revision id in the server encoding, then calls
 * createMapRevision. It turns the returned uid and stub-type bytes into a component through the
 * component manager and fires a change event on it. reinitialize asks the type factory for a fresh
 * component stub, rejects a null result, and only then replaces componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRev;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRevFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationMapRevHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentAllocationMapRevType extends IMANComponentItemRevisionType
{
	/**
	 * Creates an Allocation Map Revision in the specified Map.
	 * @param mapCmp Specify the target IMANComponentAllocationMap .
	 * @param newRevID Specify the new Revision ID for the Allocation Map Revision to be created.
	 * @return An IMANComponentAllocationMapRev in the specified IMANComponentAllocationMap with the specified Revision ID.
     * 
	 */	
	public IMANComponentAllocationMapRev create(IMANComponentAllocationMap mapCmp,
												String newRevID)
		throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAllocationMapRev.create");
            
            // The byte forms are encoded here only for the Journal. An unknown encoding name
            // therefore fails before any server call, and only while tracing is active.
            try
            {
                Journal.parameterIn(mapCmp.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(newRevID.getBytes(getServerEncodingName()));
            }
            catch(UnsupportedEncodingException e)
            {
            	throw new IMANException(e);
            }
            
            Journal.endParameter();
        }
        
        IMANComponentAllocationMapRev itemRevCmp;
        
        byteSeq_tHolder objUidHldr   = new byteSeq_tHolder();
        byteSeq_tHolder objStubTySHdr = new byteSeq_tHolder();

		ICCTAllocationMapRev allocationMapRevStub = (ICCTAllocationMapRev)getStub();
        try
        {
			// mapCmp and newRevID must be non-null, since both are dereferenced here whether or
			// not tracing is on. Server failures are wrapped in IMANException without a Journal
			// stack trace.
			allocationMapRevStub.createMapRevision(mapCmp.uid.getBytes(getServerEncodingName()),
			                                       newRevID.getBytes(getServerEncodingName()),
			                                       objUidHldr,
			                                       objStubTySHdr);
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }

		// The returned pair must map to an IMANComponentAllocationMapRev for the cast to succeed.
		itemRevCmp = (IMANComponentAllocationMapRev)getIMANComponentManager().
									  getIMANComponent(objUidHldr, objStubTySHdr);
        
		// Fire the component changed event.
		itemRevCmp.fireComponentChangeEvent();
		
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentAllocationMapRev", itemRevCmp);
            
            Journal.endMethod();
        }

        return itemRevCmp;
    }

	/**
	 * Refreshes the internal stubs of this object.
	 * 
	 */	
	void reinitialize()
		throws IMANException
	{
		try
		{
			ICCTAllocationMapRevHolder compStubHldr = new ICCTAllocationMapRevHolder();
			
			IMANComponentTypeFactory compTypeFactory = 
				(IMANComponentTypeFactory)session.getComponentFactory(uid);
	
			((ICCTAllocationMapRevFactory)compTypeFactory.getFactoryStub2(session.getSessionStub()))
				.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), compStubHldr);
			// Check if the stub is obtained properly.
			if (compStubHldr.value == null) 
			{
				// The diagnostic prints only when the session_suspension Debug flag is on.
				if (Debug.isOn("session_suspension"))
					Debug.println("ERROR:Unable to obtain stub again.");
				// This IMANException is thrown inside the try, so the catch below wraps it in a
				// second IMANException.
				throw new IMANException(new Exception("Can't get stub!"));	
			}
			componentTypeStub = compStubHldr.value;
	    }
	    catch(Exception e)
	    {
	    	// Every failure, including the null-stub case, prints a stack trace under the same
	    	// Debug flag before being rethrown. componentTypeStub keeps its previous value because
	    	// the assignment above was skipped.
	    	if (Debug.isOn("session_suspension"))
				Debug.printStackTrace();   
	        throw new IMANException(e);
	    }	  
            
	}	
}
