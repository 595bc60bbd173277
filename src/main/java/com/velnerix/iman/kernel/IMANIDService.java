/*
 * Gets a remote ID-service stub through the session and asks it for the next ID built from a named
 * seed, turning strings into bytes and back with the server's encoding. initialize must run first,
 * because it stores the session and the stub that getNextID uses. The stub comes from the
 * session's cache when one is there, and otherwise from the session stub's getService call. The
 * suspend callback drops the stub and the resume callback gets it again, so after a suspend
 * getNextID needs a resume first.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIDService;
import com.velnerix.iman.kernel.icctstubs.ICCTIDServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;

public class IMANIDService implements InterfaceIMANService
{


	/**
	 * Set by initialize; gives the encoding name, the stub cache and the session stub.
	 */
	private IMANSession session;
	/**
	 * Null before initialize, and after sessionSuspended until sessionResumed gets it again.
	 */
	private ICCTIDService idServiceStub;
	
	/**
	 * Service name that sessionResumed looks up; initialize uses the name passed to it instead.
	 */
	static final String KEY = "ID_SERVICE";

	 public void initialize(IMANSession session, String serviceName) throws IMANException
     {
		this.session = session;

	  	  // A cached reference is narrowed together with the session; otherwise the stub is
	  	  // requested from the server through a holder that getService fills.
	  	  ObjectReference objRef = this.session.getCachedServiceStub(serviceName);

	  	  if (objRef != null)
                idServiceStub = ICCTIDServiceHelper.narrow(this.session,objRef);
	      else {
	          try {
				  System.out.println("1.1.1");
	              ObjectReferenceHolder idServiceStubHolder = new ObjectReferenceHolder();
                  this.session.getSessionStub().getService(serviceName,idServiceStubHolder);
				  System.out.println("1.1.1");
	              this.idServiceStub = ICCTIDServiceHelper.narrow( idServiceStubHolder.value );
				  System.out.println("1.1.1");
	              if( this.idServiceStub == null )
				      System.out.println("service stub is null");
	          }
	          catch ( Exception e )
	          {
	              // Any failure in the request or the narrowing reaches the caller wrapped as an
	              // IMANException.
	              throw new com.velnerix.iman.kernel.IMANException( e );
	          }
          } 
            
     }

	public String getNextID(String seedName) throws IMANException
    {
		System.out.println("Check1.1");
    	// Stays empty when the returned union does not hold a string value.
    	String result = "";
    	try{
    		
    	    stringValue_u seed = new stringValue_u();
			System.out.println("Check1.2");
    	    
    	    // With a null seed name the seed union is sent without a string value set.
    	    if(seedName != null)
        	    seed.string_value( seedName.getBytes(this.session.getServerEncodingName()) );                
			
        	stringValue_uHolder  next = new stringValue_uHolder();
			System.out.println("Everything OK");
			if (idServiceStub == null)
			    System.out.println("Service stub is null");
			
        	idServiceStub.getNextID(seed, next);
			
			System.out.println("Got ID");
    	
        	// The reply is decoded with the same server encoding that was used to encode the seed.
        	if(next.value.is_string_value()){
        		result = new String(next.value.string_value(), this.session.getServerEncodingName());
        	}
			System.out.println("ID " + result);
    	}
    	catch (Exception e)
    	{
    		// Encoding errors and remote failures are both wrapped as an IMANException.
    		throw new IMANException(e);
    	}
		System.out.println("Check1.3");
       return result;
    }
	
	
	/**
     * isSessionSuspendable
     *
     * <p> returns true if this service can be suspended when the session is suspended.
     *

     * @return boolean - true if the service allows to be suspended
     *                 - false otherwise
     */
    public boolean isSessionSuspendable( )
    {
    	return false;
    }
    
    
    /**
     * sessionResumed
     *
     * <p> Notification callback triggered when the session is resumed.
     *     Reacquires the ID service stub.
     */
    public void sessionResumed() throws Exception
    {
    	try
        {
    		 // Same lookup as in initialize, but keyed by KEY rather than the service name given
    		 // to initialize.
    		 ObjectReference objRef = this.session.getCachedServiceStub(KEY);
    	  	  if(objRef != null)
    	                 idServiceStub = ICCTIDServiceHelper.narrow(this.session,objRef);
    		    else {
    			       ObjectReferenceHolder idServiceStubHolder = new ObjectReferenceHolder();
    	               this.session.getSessionStub().getService(KEY,idServiceStubHolder);
    	               idServiceStub = ICCTIDServiceHelper.narrow( idServiceStubHolder.value );
    		        }
    		}
        	 catch ( Exception e )
		     {
		              throw new com.velnerix.iman.kernel.IMANException( e );
		     }
    }
    
    
    
    
    /**
     * sessionSuspended
     *
     * <p> Notification callback triggered on suspension of the session.
     *     Releases the ID service stub.
     */
    public void sessionSuspended() throws Exception
    {
		idServiceStub = null;		
    }
    
    /**
     * sessionBeingSuspended
     *
     * <p> Notification callback triggered before the suspension of the session.
     *     Does nothing for this service.
     */
    public void sessionBeingSuspended()
    {
		
    }
    
}
