/*
 * Sends structure-context operations to the server's ICCTStructureContext stub. create and saveAs
 * ask the server for a new object and resolve the returned uid through the component manager. The
 * flag setters and queries send this type's own uid, either with a boolean or with a BooleanHolder
 * the server fills, and deleteScType sends the uid alone. saveAs is reached from
 * IMANComponentStructureContext.saveAs, which passes itself as the context to copy. Every server
 * or encoding failure surfaces as IMANException, and reinitialize fetches a new componentTypeStub
 * when a session resumes.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContext;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureContextHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * This is a proxy wrapper which connects a client-side IMANSession
 * to a server-side instance of a structure context.
 * 
 */
public class IMANComponentStructureContextType extends IMANComponentType
{
	/**
	 * Create a structure context
	 * @return IMANComponentStrucutreContext
	 * @throws IMANException 
	 */
    public IMANComponentStructureContext create(String id , String revId, String name ) throws IMANException
    {
		// The server fills these holders with the new context's object uid and class uid.
		byteSeq_tHolder objectUid = new byteSeq_tHolder();
		byteSeq_tHolder classUid = new byteSeq_tHolder();
		ICCTStructureContext stub = (ICCTStructureContext)getStub();
        try{
        	stringValue_u pid = new stringValue_u();
	        // Each of the three strings maps to its own union. A null argument leaves its union
	        // with no string value instead of throwing, so any of id, revId or name may be null
	        // here.
	        if (id != null){
		        pid.string_value(id.getBytes(getServerEncodingName()));
	        }
	        stringValue_u prid = new stringValue_u();
	        if (revId != null){
		    	prid.string_value(revId.getBytes(getServerEncodingName()));
	        }
	        stringValue_u pdesc = new stringValue_u();
	        if (name != null){
		    	pdesc.string_value(name.getBytes(getServerEncodingName()));
	        }
        	// The name travels in the third union, after id and revId.
        	stub.create(pid, prid, pdesc,objectUid,classUid);
		} catch(Exception e) {
			// No journal trace or creation event is produced here; failures are only wrapped.
			throw new IMANException(e);
		}
		// Resolves the two returned uids to a client component and casts it to a structure
		// context.
		IMANComponent component = getIMANComponentManager().getIMANComponent(objectUid, classUid );
		return (IMANComponentStructureContext)component;
    }

    /**
     *	Sets the isComposition
     * @param isComposition boolean 
     *
     */
    public void setIsComposition( boolean isComposition) throws IMANException{	
		try{
			ICCTStructureContext scContextStub = (ICCTStructureContext)getStub();
			// The flag is set on the object named by this type's own getUid(), not on a component
			// passed in.
			scContextStub.setIsComposition(getUid().getBytes(getServerEncodingName()), isComposition);
		} catch(ICCTException e) {
			// All three catch clauses wrap the same way, so any exception, checked or runtime,
			// reaches the caller as IMANException.
			throw new IMANException(e);
		} catch(UnsupportedEncodingException e){
			throw new IMANException(e);
		} catch (Exception e) {
			throw new IMANException(e);
		}
    }
    
    /**
     * Does this structure context point to a composition ? 
     * @return boolean
     * @throws IMANException
     */
   public boolean askIsComposition() throws IMANException{
    	try{
			// The server writes the answer into this holder, and its value is read only after the
			// call returns without throwing.
			BooleanHolder result = new BooleanHolder();
	    	ICCTStructureContext scContextStub = (ICCTStructureContext)getStub();
    		scContextStub.askIsComposition(getUid().getBytes(getServerEncodingName()),result);
	    	return result.value ;
    	}catch(SystemException e) {
    		// SystemException is the CORBA runtime failure. It and every other exception are
    		// wrapped identically, so callers see only IMANException.
    		throw new IMANException(e) ;
    	} catch(ICCTException e){
    		throw new IMANException(e);
    	} catch(UnsupportedEncodingException e){
    		throw new IMANException(e);
    	}catch (Exception e) {
    		throw new IMANException(e);
    	}
    }
    
    /**
     *	Sets the isSingleEndItem
     * @param isSingleEndItem boolean 
     *
     */
    public void setIsSingleEndItem( boolean isSingleEndItem) throws IMANException{	
		try{
			ICCTStructureContext scContextStub = (ICCTStructureContext)getStub();
			scContextStub.setIsSingleEndItem(getUid().getBytes(getServerEncodingName()), isSingleEndItem);
		} catch(ICCTException e) {
			throw new IMANException(e);
		} catch(UnsupportedEncodingException e){
			throw new IMANException(e);
		} catch (Exception e) {
			throw new IMANException(e);
		}
    }
    
    /**
     * Is this structure context a single end item ? 
     * @return boolean
     * @throws IMANException
     */
   public boolean askIsSingleEndItem() throws IMANException{
    	try{
			BooleanHolder result = new BooleanHolder();
	    	ICCTStructureContext scContextStub = (ICCTStructureContext)getStub();
    		// Same pattern as askIsComposition: this type's uid goes out, and the server sets
    		// result.value.
    		scContextStub.askIsSingleEndItem(getUid().getBytes(getServerEncodingName()),result);
	    	return result.value ;
    	}catch(SystemException e) {
    		throw new IMANException(e) ;
    	} catch(ICCTException e){
    		throw new IMANException(e);
    	} catch(UnsupportedEncodingException e){
    		throw new IMANException(e);
    	}catch (Exception e) {
    		throw new IMANException(e);
    	}
    }
   
   /**
    * Deletes this structure context type on the server.
    * @return boolean the value of a holder the server call does not fill
    * @throws IMANException 
    */
    public boolean deleteScType() throws IMANException {
     	try{
	    	BooleanHolder result = new BooleanHolder();
	     	ICCTStructureContext scContextStub = (ICCTStructureContext)getStub();
     		// Only this type's uid is sent; no holder is passed to the server.
     		scContextStub.deleteScType(getUid().getBytes(getServerEncodingName()));
	     	return result.value ;
     	}catch(SystemException e) {
     		throw new IMANException(e) ;
     	} catch(ICCTException e){
     		throw new IMANException(e);
     	} catch(UnsupportedEncodingException e){
     		throw new IMANException(e);
     	}catch (Exception e) {
     		throw new IMANException(e);
     	}
    }
   
   
 	/**
	 * Save this object as a new object
	 * @param cc the structure context that is being saved as 
	 * @param saveAsName the new name for this object
	 * @param saveAsDescription the new description for this object
	 * @return IMANComponentObject the newly created cc
	 * @throws IMANException 
	 */
	IMANComponentStructureContext saveAs(IMANComponentStructureContext cc,String saveAsName, String saveAsDescription) throws IMANException {
        if( Journal.assertActive()){
		    Journal.startMethod("IMANComponentStructureContextType.saveAs");
    		Journal.parameterIn(cc);
    		Journal.parameterIn(saveAsName);
       		Journal.endParameter();
    	}
        // Receives the uid of the copy as bytes from the server.
        byteSeq_tHolder newUid = new byteSeq_tHolder();
        ICCTStructureContext stub = (ICCTStructureContext)getStub();
    	String result = null ;
        try{
        	stringValue_u pid = new stringValue_u();
	        // saveAsName fills the first union and saveAsDescription the second. A null one is
	        // sent unset rather than failing.
	        if (saveAsName != null){
		        pid.string_value(saveAsName.getBytes(getServerEncodingName()));
	        }
	        stringValue_u prid = new stringValue_u();
	        if (saveAsDescription != null){
		    	prid.string_value(saveAsDescription.getBytes(getServerEncodingName()));
	        }
	        // The source is named by the passed context's uid, unlike the flag calls, which use
	        // this type's uid.
	        stub.saveAs(cc.getUid().getBytes(getServerEncodingName()),pid, prid, newUid);
	        result = null ;
		} catch(Exception e) {
			IMANException e2 = new IMANException(e);
			if( Journal.assertActive()) Journal.printStackTrace(e2);
			throw e2 ;
		}

        // The byte uid is turned back into a String with the same server encoding used to send
        // data. An unsupported encoding is wrapped and journaled like a server failure.
        try{
	        result = com.velnerix.iman.kernel.SequenceHelper.toString(newUid,getServerEncodingName());
        }catch(UnsupportedEncodingException e) {
    		IMANException e2 = new IMANException(e);
			if( Journal.assertActive()) Journal.printStackTrace(e2);
			throw e2 ;
		}
		
		// The copy is looked up from its string uid together with this type's uid, then cast, so
		// the caller gets a client-side structure context.
		IMANComponentStructureContext newCC = (IMANComponentStructureContext)getIMANComponentManager().getIMANComponentGivenUid(result,getUid());		
		if( Journal.assertActive()){
			Journal.returnValue("saveAs StructureContext",newCC);
			Journal.endMethod();
		}
		return newCC;		
	}

	/**
	 * Call when the session is resumed.
	 * @throws IMANException 
	 */
	void reinitialize() throws IMANException
	{
		// get the stub again
		try{
			ICCTStructureContextHolder typeholder = new ICCTStructureContextHolder();
			// Recovers the factory registered for this type's uid and, through the session's
			// current session stub, asks it again for the component stub.
			ICCTStructureContextFactory factory = (ICCTStructureContextFactory)((IMANComponentStructureContextTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), typeholder);
			// A null stub is turned into an IMANException here. The handler below catches that
			// exception and wraps it again, and componentTypeStub keeps its previous value.
			if( typeholder.value== null ){
				if( Debug.isOn("session_suspension")){
					Debug.println("ERROR:Unable to obtain stub again.");
				}
				throw new IMANException( new Exception("Can't get stub!"));
			}
			componentTypeStub = typeholder.value;
		}catch (Exception e) {
			// The stack trace is printed only when the session_suspension debug flag is on, and
			// the exception is rethrown in either case.
			if( Debug.isOn("session_suspension")){
				Debug.printStackTrace();
			}
			throw new IMANException(e);
		}
	}
}
