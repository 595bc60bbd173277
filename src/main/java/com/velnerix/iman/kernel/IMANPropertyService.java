/*
 * Wraps a remote property service stub for one session and exposes component property reads and
 * property definition queries. initialize stores the session and gets the stub in one of two ways:
 * it narrows a cached object reference, or it asks the session stub for the named service.
 * sessionSuspended drops the stub and sessionResumed fetches it again under KEY, so stub-backed
 * calls need initialize first, and after a suspend they need sessionResumed. The simple property
 * reads delegate straight to the component. getAllCompoundPropertyDefs and
 * getAllPropertyDescriptions call the stub, decode its byte sequences with the server encoding and
 * build components or descriptors from them, wrapping failures in IMANException after journal
 * tracing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTPropertyService;
import com.velnerix.iman.kernel.icctstubs.ICCTPropertyServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDescriptorSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDescriptor_s;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;

public class IMANPropertyService implements com.velnerix.iman.kernel.InterfaceIMANService
{
	/**
	 * Set only by initialize; stub lookup, encoding name and component manager all come from it,
	 * so any call other than the constructor needs initialize first.
	 */
	private IMANSession m_session;
	/**
	 * Null before initialize and after sessionSuspended; the stub-backed methods dereference it
	 * without checking.
	 */
	private ICCTPropertyService m_propertyServiceStub;
	/**
	 * Name sessionResumed uses to look the stub up again; initialize uses the name it is passed,
	 * so both reach the same service only when initialize is given this value.
	 */
	static final String KEY = "PROPERTY_SERVICE";

	public IMANPropertyService()
	{
		m_session = null;
		m_propertyServiceStub = null;
	}

	//Begin Session Suspend methods

	public boolean isSessionSuspendable()
	{
		// Always returns true: the stub is released in sessionSuspended and rebuilt in
		// sessionResumed, so nothing blocks suspension.
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.isSessionSuspendable");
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
	 * Rebuilds the stub cleared by sessionSuspended, looking it up under KEY: a cached reference
	 * is narrowed with the session, otherwise the session stub fills a holder whose value is
	 * narrowed. Any failure in either branch is wrapped in IMANException, traced, and thrown.
	 */
	public void sessionResumed() throws Exception
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.sessionResumed");
			Journal.endParameter();
		}
		try{
		ObjectReference objstub = m_session.getCachedServiceStub(IMANPropertyService.KEY);
		if(objstub!= null)
			m_propertyServiceStub = ICCTPropertyServiceHelper.narrow(m_session,objstub);		
		else
		{
			ObjectReferenceHolder objstubHolder = new ObjectReferenceHolder();
			m_session.getSessionStub().getService(IMANPropertyService.KEY, objstubHolder);
			m_propertyServiceStub = ICCTPropertyServiceHelper.narrow(objstubHolder.value);
		}
		}catch(Exception _ex)
		{
		 IMANException imanEx = new IMANException(_ex);
		 if(Journal.assertActive())
		 Journal.printStackTrace(imanEx);
		 throw imanEx;
		}
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	/**
	 * Empty because nothing is released ahead of suspension; the stub is cleared only once
	 * sessionSuspended runs.
	 */
	public void sessionBeingSuspended()
	{	
	}
	
	public void sessionSuspended() throws Exception
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.sessionSuspended");
			Journal.endParameter();
		}
		// After this, any stub-backed call made before sessionResumed fails on the null stub and
		// surfaces as IMANException.
		m_propertyServiceStub = null;
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}
	//Begin More Methods that are not in InterfaceIMANService
	public String getProperty(IMANComponent component, String key) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.getProperty");
			Journal.parameterIn(component);
			Journal.parameterIn(key);
			Journal.endParameter();
		}
		// The component answers the read itself; the stub is not involved, so this works even
		// while the session is suspended.
		String value = component.getProperty(key);
		if(Journal.assertActive()) 
		{
			Journal.returnValue("property", value);
			Journal.endMethod();
		}
		return value;
	}

	public String[] getProperties(IMANComponent component, String keys[]) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.getProperties");
			Journal.parameterIn(component);
			Journal.parameterArrayIn(keys);
			Journal.endParameter();
		}
		// Result array comes straight from the component; this method only adds tracing around it.
		String as[] = component.getProperties(keys);
		if(Journal.assertActive()) 
		{
			Journal.returnValueArray("properties", as);
			Journal.endMethod();
		}
		return as;
	}
	
	public Hashtable getProperties(IMANComponent component) throws IMANException
    {
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.getProperties");
			Journal.parameterIn(component);
			Journal.endParameter();
		}
		// Returns the component's own table of properties without copying or filtering it here.
		Hashtable hashtable = component.getProperties();
		if(Journal.assertActive()) 
		{
			Journal.returnValue("properties",hashtable);
			Journal.endMethod();
		}
		return hashtable;

	}

	public IMANComponent[] getAllCompoundPropertyDefs() throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.getAllCompoundPropertyDefs");
			Journal.endParameter();
		}
		IMANComponent imanComponents[] = null;
		// Out-parameter holders that the stub call fills with two uid sequences, decoded below in
		// the same order.
		uidSeqValue_uHolder compoundDefs = new uidSeqValue_uHolder();
		uidSeqValue_uHolder uomDefs = new uidSeqValue_uHolder();

		String as[] = null;
		String as1[] = null;
		try
		{
			// Both holders are filled by this one remote call; decoding uses the session's server
			// encoding so the uid strings match what the server sent.
			m_propertyServiceStub.getAllCompoundPropertyDefs(compoundDefs,uomDefs);		
			as = SequenceHelper.toUidArray(compoundDefs.value,m_session.getServerEncodingName());
			as1= SequenceHelper.toUidArray(uomDefs.value,m_session.getServerEncodingName());			
		}
		catch(ICCTException _ex)
		{
		 IMANException imanEx = new IMANException(_ex);
		 if(Journal.assertActive())
		 Journal.printStackTrace(imanEx);
		 throw imanEx;
		}
		catch(BAD_OPERATION _ex)
		{
		 IMANException imanEx = new IMANException(_ex);
		 if(Journal.assertActive())
		 Journal.printStackTrace(imanEx);
		 throw imanEx;
		}
		catch(Exception _ex)
		{
		 if(Journal.assertActive())
		 Journal.printStackTrace(_ex);
		 throw new IMANException(_ex);
		}

		// Returns null rather than an empty array when no compound uid array was decoded;
		// otherwise both uid arrays go to the component manager together.
		if(as != null)
			imanComponents = m_session.getIMANComponentManager().getIMANComponents(as,as1);
		if(Journal.assertActive()) 
		{
			Journal.returnValueArray("components", imanComponents);
			Journal.endMethod();
		}
		return imanComponents;
	}
	
	
	//start virtual methods of the interface InterfaceIMANService
	public void initialize(IMANSession imansession, String serviceName) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.initialize");
			Journal.parameterIn(imansession);
			Journal.parameterIn(serviceName);
			Journal.endParameter();
		}

		m_session = imansession;
		// A cached reference is preferred; narrowing it sits outside the try, so exceptions from
		// that branch are not wrapped by this method.
		ObjectReference objstub = m_session.getCachedServiceStub(serviceName);
		if(objstub!= null)
			m_propertyServiceStub = ICCTPropertyServiceHelper.narrow(m_session,objstub);		
		else
		{
			try
			{
				ObjectReferenceHolder objstubHolder = new ObjectReferenceHolder();
				m_session.getSessionStub().getService(serviceName, objstubHolder);
				m_propertyServiceStub = ICCTPropertyServiceHelper.narrow(objstubHolder.value);
			}
			catch(Exception _ex)
			{
				IMANException imanEx = new IMANException(_ex);
				if(Journal.assertActive())
					Journal.printStackTrace(imanEx);
				throw imanEx;
			}
		}
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
	}

	/**
	 * Builds one descriptor per entry the stub returns for the component's uid. The uid is encoded
	 * with getBytes() and no charset, while the returned names are decoded with the server
	 * encoding.
	 */
	public IMANPropertyDescriptor[]	getAllPropertyDescriptions(IMANComponent component) throws Exception
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANPropertyService.getAllPropertyDescriptions");
			Journal.endParameter();
		}		
		IMANPropertyDescriptor imanPD[] = null;
		propertyDescriptorSeq_tHolder holder = new propertyDescriptorSeq_tHolder();
		try
		{
			m_propertyServiceStub.getAllPropertyDescriptions(component.getUid().getBytes(),holder);
			String encoding = m_session.getServerEncodingName();
			propertyDescriptor_s propertyDescriptor[] = holder.value;
			// Sized from the reply, so an empty sequence yields an empty array rather than null.
			imanPD = new IMANPropertyDescriptor[propertyDescriptor.length];

			for(int i=0; i<propertyDescriptor.length;i++)
			{
				String labelName    = SequenceHelper.toString(propertyDescriptor[i].displayName, encoding);	
				String internalName = SequenceHelper.toString(propertyDescriptor[i].propertyName,encoding);
				String lovUID = null;
				String[] interdependentProps=null;
				// The lov union is read as a uid only when it holds one. Otherwise lovUID and
				// interdependentProps both stay null, so interdependent properties are decoded
				// only alongside a uid list of values.
				if(propertyDescriptor[i].lov.is_uid_value())
				{
 				    lovUID = SequenceHelper.toString(propertyDescriptor[i].lov.uid_value(), encoding);
					interdependentProps = SequenceHelper.toStringArray(propertyDescriptor[i].interdependentProps, encoding);
				}
				// Type, array, modifiable, displayable, enabled, required, attached specifier and
				// max length pass through from the reply unchanged; only the names and uid strings
				// are decoded.
				imanPD[i] = new IMANPropertyDescriptor(component.getTypeComponent(), internalName, labelName,
										     propertyDescriptor[i]. propertyType, propertyDescriptor[i].propertyType2,
													propertyDescriptor[i].array, propertyDescriptor[i].modifiable, propertyDescriptor[i].isDisplayable, 
													 propertyDescriptor[i].isEnabled, propertyDescriptor[i].isRequired, lovUID,
											    propertyDescriptor[i].attachedSpecifier, interdependentProps, propertyDescriptor[i].maxStringLength);							                                    			
 			}
		}
		catch(Exception _ex)
		{
		 // Decoding errors, a null stub and remote failures all end up wrapped here as a single
		 // IMANException.
		 IMANException imanEx = new IMANException(_ex);
		 if(Journal.assertActive())
			 Journal.printStackTrace(imanEx);
		 throw imanEx;
		}
		if(Journal.assertActive()) 
		{
			Journal.returnValueArray("descriptors", imanPD);
			Journal.endMethod();
		}
		return imanPD;
	}
}
