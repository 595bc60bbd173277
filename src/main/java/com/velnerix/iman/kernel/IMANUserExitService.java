package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTUserExitService;
import com.velnerix.iman.kernel.icctstubs.ICCTUserExitServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.io.UnsupportedEncodingException;

/**
 * The IMANUserExitService is an InterfaceIMANService for the CCT Configuration Management Library.
 * This service is providing access to IMAN system 'user exit' funtionalities.
 * 
 * There is currently only one system user exit functionality available:
 * - Mapping 'external' objects (like CAD models) to IMAN objects. 
 */
public class IMANUserExitService implements InterfaceIMANService
{
	//------------------ fields -------------------------------------

	/**
	 * Cached session.
	 */
	private IMANSession session = null;

	/**
	 * Cached stub of server-side ICCTUserExitService.
	 */
	private ICCTUserExitService userExitServiceStub = null;

	/**
	 * Cached reference to the component manager.
	 */
	private IMANComponentManager componentManager = null;

	static final String KEY = "USER_EXIT_SERVICE";

	//------------------ IMANUserExitService methods -------------------
	/**
	 * Initializes the user exit service.
	 * This method is called by an IMANSession to initialize a user exit service (InterfaceIMANService).
	 * It is called automatically after the service is created.
	 * @param session The session this user exit service is part of.
	 * @param serviceName The (logical) service name of the user exit service.
	 */
	public void initialize(IMANSession session, String serviceName) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANUserExitService.initialize");
				Journal.parameterIn(session);
				Journal.parameterIn(serviceName);
			Journal.endParameter();
		}

		// No null check is made. A null session fails with NullPointerException on the next line,
		// after the journal entry was opened.
		this.session = session;

		// try and get the service from the cache first
		ObjectReference serviceRef = this.session.getCachedServiceStub(serviceName);
		if (serviceRef != null)
		{
			//use cached ObjectReference
			userExitServiceStub = ICCTUserExitServiceHelper.narrow(this.session, serviceRef);
		}
		else
		{
			//fetch afresh
			try
			{
				//Get service reference from session stub
				ObjectReferenceHolder stubRef = new ObjectReferenceHolder();
				this.session.getSessionStub().getService(serviceName, stubRef);
				userExitServiceStub = ICCTUserExitServiceHelper.narrow(stubRef.value);
			}
			catch(Exception e)
			{
				if (Journal.assertActive()) 
				{
					Journal.printStackTrace(e);
				}
				// componentManager stays unset when this is thrown, so the service cannot map
				// objects after a failed initialize.
				throw new IMANException(e);
			}
		}	
		// The component manager is fetched after the stub. It turns the server's uid replies into
		// IMANComponent objects.
		componentManager = this.session.getIMANComponentManager();		
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
		
	}

	/**
	 * Maps an IMANComponent to another IMANComponent.
	 * This method will lookup the user exit DB for a mapping entry having the 'input'
	 * and will return the corresponding 'output'.
	 * @param component The component to be mapped.
	 * @return The mapped component.
	 */
	public IMANComponent mapObject(IMANComponent component) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANUserExitService.mapObject");
				Journal.parameterIn(component);
			Journal.endParameter();
		}
		// A null component throws NullPointerException here, before the server is contacted.
		IMANComponent imanComponent = mapObject(component.getUid());

		if (Journal.assertActive())
		{
			Journal.returnValue("IMANComponent", imanComponent);
			Journal.endMethod();
		}
		return imanComponent;
	}

	/**
	 * Maps a set of IMANComponents to another set IMANComponents.
	 * This method is used to map the external objects in bulk mode. It will lookup
	 * the database for the corresponding entries and will return the list of all mapped
	 * components.
	 * @param components An array of component's to be mapped.
	 * @return The sequence of mapped components.
	 */
	public IMANComponent[] mapObjects(IMANComponent[] components) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANUserExitService.mapObjects");
				Journal.parameterArrayIn(components);
			Journal.endParameter();
		}
		// The uids keep the order of components. A null element throws NullPointerException, and
		// an empty array still makes one server call with an empty sequence.
		int n = components.length;
		String[] uids = new String[n];

		for (int i = 0; i < n; i++)
		{
			uids[i] = components[i].getUid();
		}

		IMANComponent[] resultComps = mapObjects(uids);

		if (Journal.assertActive())
		{
			Journal.returnValueArray("IMANComponents", resultComps);
			Journal.endMethod();
		}
		return resultComps;
	}

	/**
	 * Maps an IMANComponent to another IMANComponent.
	 * This method will lookup the user exit DB for a mapping entry having the 'input'
	 * and will return the corresponding 'output'.
	 * @param componentUid The uid of the component to be mapped.
	 * @return The mapped component.
	 */
	private IMANComponent mapObject(String componentUid) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANUserExitService.mapObject");
				Journal.parameterIn(componentUid);
			Journal.endParameter();
		}
		uidValue_uHolder inElement = new uidValue_uHolder();
		uidValue_uHolder outElement = new uidValue_uHolder();

        try {
            // The uid is sent in the server encoding. An encoding failure, or a null stub between
            // sessionSuspended and sessionResumed, is caught below and rethrown as IMANException.
            userExitServiceStub.mapObject(componentUid.getBytes(session.getServerEncodingName()), inElement, outElement);
        } catch (Exception e) {				
            if (Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }	
		// The server fills both holders, and the component manager receives the echoed input
		// together with the mapped output.
		IMANComponent outComp = componentManager.getIMANComponent(inElement, outElement);
		if (Journal.assertActive())
		{
			Journal.returnValue("IMANComponent", outComp);
			Journal.endMethod();
		}
		return outComp;
	}

	/**
	 * Maps a set of IMANComponents to another set IMANComponents.
	 * This method is used to map the external objects in bulk mode. It will lookup
	 * the database for the coresponding entries and will return the list of all mapped
	 * components.
	 * @param componentUids The uids of the components to be mapped.
	 * @return The sequence of mapped components.
	 */
	private IMANComponent[] mapObjects(String[] componentUids) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANUserExitService.mapObjects");
				Journal.parameterArrayIn(componentUids);
			Journal.endParameter();
		}
		uidSeqValue_uHolder inElements = new uidSeqValue_uHolder();
		uidSeqValue_uHolder outElements = new uidSeqValue_uHolder();


		try 
		{
	        // All uids go to the server in a single call, encoded with the server encoding.
	        userExitServiceStub.mapObjects(SequenceHelper.toByteSequenceArray(componentUids,session.getServerEncodingName()), inElements, outElements);
		} 
        catch (Exception e) 
		{
			if (Journal.assertActive()) 
			{
				Journal.printStackTrace(e);
			}
            throw new IMANException(e);
        }

		IMANComponent[] resultComponents;
		try
		{
			// Both reply sequences are decoded with the same server encoding used for the request.
			String[] outUids = SequenceHelper.toUidArray(outElements.value, session.getServerEncodingName());
			// Input and output uid arrays are passed side by side, matching input to output by
			// position.
			resultComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(inElements.value, session.getServerEncodingName()), outUids);
		}
        catch (UnsupportedEncodingException  encEx) 
		{
		    // Encoding failures while decoding the reply surface as IMANException, as request
		    // failures do.
		    throw new IMANException(encEx);
		}
		if (Journal.assertActive())
		{
			Journal.returnValueArray("IMANComponents", resultComponents);
			Journal.endMethod();
		}
		return resultComponents;
	}

	/**
	 * Returns a boolean value indicating if the IMANUserExitService is willing to be 
	 * suspended or not. If the service has an established connection/locking to a resource
	 * like a file, stream or DB connection it will not accept to be suspended, thus this
	 * method should return false. This service holds no such resource and returns true.
	 * @return true
	 */
	public boolean isSessionSuspendable()
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANUserExitService.isSessionSuspendable");
			Journal.endParameter();
		}
		// This always returns true, because this service holds only the server stub, which
		// sessionSuspended clears.
		boolean verdict = true;
		if (Journal.assertActive())
		{
			Journal.returnValue("verdict", verdict);
			Journal.endMethod();
		}
		return verdict;
	}

	/**
	 * Notification from a session: This method is called by its owning session when it is
	 * suspended; i.e. this service should dereference any resources (like e.g. the server 
	 * stub reference) which should not last during a session suspend.
	 */
	public void sessionSuspended() throws Exception
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANUserExitService.sessionSuspended");
			Journal.endParameter();
		}

		// Dropping the stub makes every mapping call fail with IMANException until sessionResumed
		// supplies a new one. componentManager is kept.
		userExitServiceStub = null;
		
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Notification from a session associated with this service that the session 
	 * is about to be suspended.
	 */
	public void sessionBeingSuspended()
	{
		// nothing to do
	}

	/**
	 * Notification from a session associated with this service that the session 
	 * has been resumed (and probaly this service with it).
	 */
	public void sessionResumed() throws Exception
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANUserExitService.sessionResumed");
			Journal.endParameter();
		}
		try
		{
			// we were suspended and must resume ourselves: refresh the
			// server stub first
			// try and get the service from the cache first
			ObjectReference serviceRef = session.getCachedServiceStub(KEY);
			if (serviceRef != null)
			{
				//use cached ObjectReference
				userExitServiceStub = ICCTUserExitServiceHelper.narrow(session, serviceRef);
			}
			else
			{
				// if not in cache, contact server to get object reference
				ObjectReferenceHolder stubRef = new ObjectReferenceHolder();
				session.getSessionStub().getService(KEY, stubRef);
				userExitServiceStub = ICCTUserExitServiceHelper.narrow(stubRef.value);
			}
		}
		catch (Exception e)
		{
			if (Journal.assertActive()) 
			{
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}	
	
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}
}
