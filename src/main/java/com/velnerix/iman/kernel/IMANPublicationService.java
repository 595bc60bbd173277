/*
 * Publishes and unpublishes components through a remote publication stub, registers item ids, and
 * looks up publication records. initialize stores the session, caches its component manager and
 * gets the stub, either from a cached reference or by asking the session stub for the service
 * name. sessionSuspended clears the stub and sessionResumed fetches it again under KEY. Each
 * publish and unPublish overload funnels into its site-plus-array form, which maps the site to an
 * id (0 when null), encodes uids with the server encoding and calls the stub once. It then clears
 * each component's cache and fires a change event. The record lookups resolve the type and object
 * uid holders filled by the stub into a component through the component manager.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPublicationService;
import com.velnerix.iman.kernel.icctstubs.ICCTPublicationServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.io.UnsupportedEncodingException;

public class IMANPublicationService implements InterfaceIMANService
{
	private IMANSession m_session;
	private ICCTPublicationService m_publicationServiceStub;	
	/**
	 * Taken from the session in initialize and kept across suspend and resume; it turns the uid
	 * pairs the stub returns into components.
	 */
	private IMANComponentManager m_componentManager;	
	/**
	 * Service name that sessionResumed uses to look the stub up again; initialize uses the name it
	 * is given.
	 */
	static final String KEY = "PUBLICATION_SERVICE";

	public IMANPublicationService()
	{
		m_session = null;
		m_publicationServiceStub = null;	
		m_componentManager = null;	
	}

	//Begin Session Suspend methods

	public boolean isSessionSuspendable()
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.isSessionSuspendable");
			Journal.endParameter();
		}
		
		if(Journal.assertActive()) 
		{
			Journal.returnValue("verdict", true);
			Journal.endMethod();
		}
		return true;
	}
		

	/**
	 * Same lookup order as initialize, but under the fixed KEY; any failure is traced in its raw
	 * form and rethrown wrapped in IMANException.
	 */
	public void sessionResumed() throws Exception
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.sessionResumed");
			Journal.endParameter();
		}
		try{
		ObjectReference objstub = m_session.getCachedServiceStub(IMANPublicationService.KEY);
		if(objstub!= null)
			m_publicationServiceStub = ICCTPublicationServiceHelper.narrow(m_session,objstub);		
		else
		{
			ObjectReferenceHolder objstubHolder = new ObjectReferenceHolder();
			m_session.getSessionStub().getService(IMANPublicationService.KEY, objstubHolder);
			m_publicationServiceStub = ICCTPublicationServiceHelper.narrow(objstubHolder.value);
		}
		}catch(Exception _ex)
		{
		 if(Journal.assertActive())
		 Journal.printStackTrace(_ex);
		 throw new IMANException(_ex);
		}
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	public void sessionBeingSuspended()
	{	
	}
	
	public void sessionSuspended() throws Exception
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.sessionSuspended");
			Journal.endParameter();
		}
	// Only the stub is dropped; the session and component manager stay, so sessionResumed need
	// only rebuild the stub.
	m_publicationServiceStub = null;
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	//Begin More Methods that are not in InterfaceIMANService
	public IMANComponent getPublicationRecord(IMANComponent imanComponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.getPublicationRecord");
			Journal.parameterIn(imanComponent);
			Journal.endParameter();
		}
		// Passing a null site makes the two-argument form use site id 0.
		IMANComponent pc = getPublicationRecord(null, imanComponent);
		if(Journal.assertActive()) 
		{
			Journal.returnValue("IMANComponent", pc);
			Journal.endMethod();
		}
		return pc;
	}

	public IMANComponent getPublicationRecord(IMANComponentSite  imanComponentSite, IMANComponent imanComponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.getPublicationRecord");
			Journal.parameterIn(imanComponentSite);
			Journal.parameterIn(imanComponent);
			Journal.endParameter();
		}
		uidValue_uHolder pubRecTypeUID  = new uidValue_uHolder();
		uidValue_uHolder pubRecObjectUID= new uidValue_uHolder();
		// Default site id sent to the stub when no site is given.
		int siteID = 0;

		if (imanComponentSite != null)
		{
			siteID = imanComponentSite.getSiteID();		
		}
		try 
		{
			// The uid is encoded with the server encoding. The stub fills both holders, one naming
			// the record's type and one the record object.
			m_publicationServiceStub.getPublicationRecord(siteID, imanComponent.getUid().getBytes(m_session.getServerEncodingName()), pubRecTypeUID, pubRecObjectUID);
		}
		catch (Exception _ex)
		{
		 if(Journal.assertActive())
		 Journal.printStackTrace(_ex);
		 throw new IMANException(_ex);
		}
		// Resolution runs outside the try, so exceptions from the component manager reach the
		// caller unchanged.
		IMANComponent pc = m_componentManager.getIMANComponent(pubRecTypeUID, pubRecObjectUID);
		if(Journal.assertActive()) 
		{
			Journal.returnValue("IMANComponent", pc);
			Journal.endMethod();
		}
		return pc;
	}
	
	public void publish(IMANComponent imanComponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.publish");
			Journal.parameterIn(imanComponent);
			Journal.endParameter();
		}
		// Wraps the single component in a one-element array so that the site-plus-array overload
		// does all the work, here with site id 0.
		IMANComponent as[] = new IMANComponent[1];
		as[0] = imanComponent;
		publish(null, as);
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}
	
	public void publish(IMANComponentSite  imanComponentSite, IMANComponent imanComponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.publish");
			Journal.parameterIn(imanComponentSite);
			Journal.parameterIn(imanComponent);
			Journal.endParameter();
		}
		// Same wrapping as the single-component form, but with the caller's site passed through.
		IMANComponent as[] = new IMANComponent[1];
		as[0] = imanComponent;
		publish(imanComponentSite, as);
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}
	

	public void publish(IMANComponent imanComponent[]) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.publish");
			Journal.parameterArrayIn(imanComponent);
			Journal.endParameter();
		}
		
		// A null site makes the array overload use site id 0.
		publish(null, imanComponent);
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	public void publish(IMANComponentSite  imanComponentSite, IMANComponent imanComponent[]) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.publish");
			Journal.parameterIn(imanComponentSite);
			Journal.parameterArrayIn(imanComponent);
			Journal.endParameter();
		}
		
		// Stays 0 unless a site is supplied, in which case that site's id is sent.
		int siteID = 0;
		if (imanComponentSite != null)
		{
			siteID = imanComponentSite.getSiteID();		
		}

		// Uids are gathered before any remote call. A null element throws from getUid here, so
		// nothing is sent and no cache is cleared.
		String[] uids = new String[imanComponent.length];		
		for(int i = 0; i < imanComponent.length; i++)
		{
			uids[i] = imanComponent[i].getUid();
		}
		
		try 
		{
			// All uids go to the server in a single call, encoded with the session's server
			// encoding.
			m_publicationServiceStub.publish(siteID, SequenceHelper.toByteSequenceArray(uids,m_session.getServerEncodingName()));
		}
		catch (Exception _ex)
		{
			if(Journal.assertActive())
			Journal.printStackTrace(_ex);
			throw new IMANException(_ex);
		}
		
		// This runs only after the stub call returns, so a failed publish leaves every component's
		// cache and listeners untouched. Each component is cleared and then notified, in array
		// order.
		for(int i = 0; i < imanComponent.length; i++)
		{
			imanComponent[i].clearCache();
			imanComponent[i].fireComponentChangeEvent();
		}
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
		return ;
	}
	
	
	public void unPublish(IMANComponent imanComponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.unPublish");
			Journal.parameterIn(imanComponent);
			Journal.endParameter();
		}
		
		IMANComponent as[] = new IMANComponent[1];
		as[0] = imanComponent;
		// Single component wrapped in a one-element array with site id 0, mirroring publish.
		unPublish(null, as);
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	public void unPublish(IMANComponentSite  imanComponentSite, IMANComponent imanComponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.unPublish");
			Journal.parameterIn(imanComponentSite);
			Journal.parameterIn(imanComponent);
			Journal.endParameter();
		}
		
		IMANComponent as[] = new IMANComponent[1];
		as[0] = imanComponent;
		unPublish(imanComponentSite, as);
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	public void unPublish(IMANComponent[] imanComponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.unPublish");
			Journal.parameterArrayIn(imanComponent);
			Journal.endParameter();
		}
		
		// A null site makes the array overload use site id 0.
		unPublish(null, imanComponent);
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	public void unPublish(IMANComponentSite  imanComponentSite, IMANComponent[] imanComponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.unPublish");
			Journal.parameterIn(imanComponentSite);
			Journal.parameterArrayIn(imanComponent);
			Journal.endParameter();
		}
		
		int siteID = 0;
		if (imanComponentSite != null)
		{
			siteID = imanComponentSite.getSiteID();		
		}

			// Uids are collected before the remote call, so a null element fails here before
			// anything is sent.
			String[] uids = new String[imanComponent.length];		
		for(int i = 0; i < imanComponent.length; i++)
		{
			uids[i] = imanComponent[i].getUid();
		}

		try 
		{
			// One remote call unpublishes the whole batch, with the uids encoded in the server
			// encoding.
			m_publicationServiceStub.unpublish(siteID, SequenceHelper.toByteSequenceArray(uids,m_session.getServerEncodingName()));
		}
		catch (Exception _ex)
		{
		 if(Journal.assertActive())
		 Journal.printStackTrace(_ex);
		 throw new IMANException(_ex);
		}
		
		// Caches are cleared and events fired only after the remote unpublish succeeds, so
		// listeners are never told about a failed unpublish.
		for(int i = 0; i < imanComponent.length; i++)
		{
			imanComponent[i].clearCache();
			imanComponent[i].fireComponentChangeEvent();
		}		
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
		return ;
	}
	public void registerItemId(String aitemId[]) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.register");
			Journal.parameterArrayIn(aitemId);
			Journal.endParameter();
		}
		
		// The holder starts without a sequence and is filled only for a non-empty array.
		stringSeqValue_u aitemIdHolder = new stringSeqValue_u();
			
		// When the input is null or empty, or the encoding is unsupported (that exception is
		// swallowed), the stub still receives the holder, with no sequence set.
		if(aitemId != null && aitemId.length > 0)			
			try
			{
				aitemIdHolder.seqValue(SequenceHelper.toByteSequenceArray(
										aitemId, m_session.getServerEncodingName()));
			}
			catch(UnsupportedEncodingException _ex) { }
		try
		{
			m_publicationServiceStub.registerItemId(aitemIdHolder);		
		}
		catch(Exception _ex)
		{
		 if(Journal.assertActive())
		 Journal.printStackTrace(_ex);
		 throw new IMANException(_ex);
		}
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	public void unregisterItemId(String aitemId[]) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.unregister");
			Journal.parameterArrayIn(aitemId);
			Journal.endParameter();
		}
		
		stringSeqValue_u aitemIdHolder = new stringSeqValue_u();
			
		if(aitemId != null && aitemId.length > 0)			
			try
			{
				aitemIdHolder.seqValue(SequenceHelper.toByteSequenceArray(aitemId, m_session.getServerEncodingName()));
			}
			catch(UnsupportedEncodingException _ex) { }
		// Only the remote call itself is wrapped, so the encoding step above cannot raise
		// IMANException here.
		try
		{
			m_publicationServiceStub.unregisterItemId(aitemIdHolder);		
		}
		catch(Exception _ex)
		{
		 if(Journal.assertActive())
		 Journal.printStackTrace(_ex);
		 throw new IMANException(_ex);
		}
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}
	//start virtual methods of the interface InterfaceIMANService
	public void initialize(IMANSession imansession, String serviceName) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.initialize");
			Journal.parameterIn(imansession);
			Journal.parameterIn(serviceName);
			Journal.endParameter();
		}
		

		m_session = imansession;
		// Cached here because the record lookups resolve their results through it without going
		// back to the session.
		m_componentManager = m_session.getIMANComponentManager();	
		
		// A cached reference is preferred; narrowing it sits outside the try, so exceptions from
		// that branch are not wrapped here.
		ObjectReference objstub = m_session.getCachedServiceStub(serviceName);
		if(objstub!= null)
			m_publicationServiceStub = ICCTPublicationServiceHelper.narrow(m_session,objstub);		
		else
		{
			try
			{
				ObjectReferenceHolder objstubHolder = new ObjectReferenceHolder();
				m_session.getSessionStub().getService(serviceName, objstubHolder);
				m_publicationServiceStub = ICCTPublicationServiceHelper.narrow(objstubHolder.value);
			}
			catch(Exception _ex)
			{
			 if(Journal.assertActive())
			 Journal.printStackTrace(_ex);
			 throw new IMANException(_ex);
			}
		}
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}
	
	public IMANComponent getUnpublished(IMANComponent imancomponent) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPublicationService.getUnpublished");
			Journal.parameterIn(imancomponent);
			Journal.endParameter();
		}
		uidValue_uHolder pubRecTypeUID  = new uidValue_uHolder();
		uidValue_uHolder pubRecObjectUID= new uidValue_uHolder();

		try 
		{
			// Same remote pattern as getPublicationRecord but without a site id. The uid is sent
			// in the server encoding, and the two holders receive the type and object uids.
			m_publicationServiceStub.getUnpublished(imancomponent.getUid().getBytes(m_session.getServerEncodingName()), pubRecTypeUID, pubRecObjectUID);
		}
		catch (Exception _ex)
		{
		 if(Journal.assertActive())
		 Journal.printStackTrace(_ex);
		 throw new IMANException(_ex);
		}
		// The holders are resolved after the try, so errors from the component manager propagate
		// unchanged.
		IMANComponent pc = m_componentManager.getIMANComponent(pubRecTypeUID, pubRecObjectUID);
		if(Journal.assertActive()) 
		{
			Journal.returnValue("IMANComponent", pc);
			Journal.endMethod();
		}
		return pc;
	}
}
