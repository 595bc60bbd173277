package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCodeGenAutotestService;
import com.velnerix.iman.kernel.icctstubs.ICCTCodeGenAutotestServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.log.Journal;

/**
 * Service that gives access to the code generation autotest server stub.
 */
public class IMANCodeGenAutotestService implements InterfaceIMANService
{
	private IMANSession session = null;
	private ICCTCodeGenAutotestService codeGenAutotestServiceStub = null;
	
	/**
	 * Name under which sessionResumed fetches the stub again. initialize uses its stubName
	 * argument instead.
	 */
	static final String KEY = "CODEGEN_AUTOTEST_SERVICE";

	/**
	 * This function is for internal use only.
	 * @suppress This function is for internal use only.
	 * @return The CORBA stub used by this service to call the server side functions.
	 */
	public ICCTCodeGenAutotestService getTheStub()
	{
		// Null before initialize and between sessionSuspended and sessionResumed.
		return this.codeGenAutotestServiceStub;
	}

	/**
	 * Initializes this service with the corresponding session and CORBA stub. This function is called
	 * automatically by the {@link IMANSession} object and should not be called by the user.
	 * 
	 * @param session the {@link IMANSession} object with which the user has logged in to the database
	 * @param stubName the name of the CORBA stub of this service
	 * 
	 * @throws IMANException a Teamcenter Engineering problem occurred
	 */
	public void initialize(IMANSession session, String stubName) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANCodeGenAutotestService.initialize");
			Journal.parameterIn(session);
			Journal.parameterIn(stubName);
			Journal.endParameter();
		}
		
		this.session = session;
		
		// A stub the session has cached is reused. Otherwise it is requested from the session stub
		// by name.
		ObjectReference cachedServiceStub = this.session.getCachedServiceStub(stubName);
		
		if (cachedServiceStub != null)
			this.codeGenAutotestServiceStub = ICCTCodeGenAutotestServiceHelper.narrow(this.session, cachedServiceStub);
		else{
			try{
				ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
				this.session.getSessionStub().getService(stubName,objRefHolder);
				this.codeGenAutotestServiceStub = ICCTCodeGenAutotestServiceHelper.narrow(objRefHolder.value);
			}
			catch(Exception e){
				// The failure is journaled before being rethrown as IMANException.
				IMANException imanException = new IMANException(e); 
				
				if (Journal.assertActive())
					Journal.printStackTrace(imanException);
				
				throw imanException;
			}
		}
		
		if (Journal.assertActive())
			Journal.endMethod();
	}
	
	/**
	 * @return {@code true} if this object supports the session being suspended, {@code false} otherwise. 
	 */
	public boolean isSessionSuspendable()
	{
		return true;
	}
	
	/** Set the codeGenAutotestService stub to the new one. */
	public void sessionResumed() throws Exception
	{
		try{
			// Same lookup as initialize, but by KEY. A stub registered under another name in
			// initialize is not what gets restored here.
			ObjectReference cachedServiceStub = this.session.getCachedServiceStub(KEY);
			
			if (cachedServiceStub != null)
				this.codeGenAutotestServiceStub = ICCTCodeGenAutotestServiceHelper.narrow(this.session, cachedServiceStub);
			else{
				ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
				this.session.getSessionStub().getService(KEY,objRefHolder);
				this.codeGenAutotestServiceStub = ICCTCodeGenAutotestServiceHelper.narrow(objRefHolder.value);
			}
		}
		catch(Exception e){
			IMANException imanException = new IMANException(e); 
			
			if (Journal.assertActive())
				Journal.printStackTrace(imanException);
			
			throw imanException;
		}
	}
	
	/** Set the codeGenAutotestService stub to {@code null}. */
	public void sessionSuspended() throws Exception
	{
		// Callers of getTheStub receive null until the session resumes.
		this.codeGenAutotestServiceStub = null;
	}	
	
	/** This function does nothing. */
	public void sessionBeingSuspended() {}
}
