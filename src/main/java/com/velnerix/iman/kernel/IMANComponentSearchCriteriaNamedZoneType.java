/*
 * Client-side type object for named-zone search criteria, talking to the remote
 * ICCTSearchCriteriaNamedZone stub obtained through getStub. The create method encodes the name
 * and the parent criterion's uid in the server encoding and sends them with the comparator. It
 * gets back type and uid bytes and resolves them through the component manager into a client
 * object. The getters send a zone's uid and unwrap the answer from holder objects. Failures are
 * rethrown as IMANException, and reinitialize fetches a new type stub from the session's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaNamedZone;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaNamedZoneFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaNamedZoneHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

public class IMANComponentSearchCriteriaNamedZoneType 
	extends IMANComponentSearchCriteriaType{

	public  java.lang.String[] getSearchCriteriaNamedZoneTypes()
	{
		if(Journal.assertActive())
                {
                        Journal.startMethod("IMANComponentSearchCriteriaNamedZoneType.getSearchCriteriaNamedZoneTypes");
			Journal.endParameter();
		}

		String[] TypeNames = null;

		if(Journal.assertActive())
                {
                        Journal.returnValue("SearchCriteriaNamedZone Types", TypeNames);
			Journal.endMethod();
		}

		return TypeNames;
	}

	/**
	 * Creates a named zone under srchCriteria and returns the client component for it.
	 */
	public IMANComponentSearchCriteriaNamedZone create(IMANComponent srchCriteria ,
						  java.lang.String  name,
						  int  zoneComparator)
	throws IMANException
	{
		if(Journal.assertActive())
                {
                        Journal.startMethod("IMANComponentSearchCriteriaNamedZoneType.create");
			Journal.parameterIn(srchCriteria);
			Journal.parameterIn(name);
			Journal.parameterIn(zoneComparator);
			Journal.endParameter();
		}

		// These holders are output parameters: the remote create fills them with the new object's
		// type and uid, which then key the lookup in the component manager.
		byteSeq_tHolder rmIMANType = new byteSeq_tHolder();
		byteSeq_tHolder rmuid = new byteSeq_tHolder();
		stringValue_u sname = new stringValue_u();

		// When name is null, sname is sent without any string value set, and the server decides
		// how to treat it.
		if (null != name)
		{
			try
			{
				// The name goes over the wire as bytes in the server encoding. An unknown encoding
				// name fails here and is wrapped as an IMANException before any remote call.
				sname.string_value(name.getBytes(getServerEncodingName()));

			}
			catch(Exception e)
			{
        	        	IMANException e1 = new IMANException(e);
                		throw e1;
			}
		}
		
		ICCTSearchCriteriaNamedZone currentStub = (ICCTSearchCriteriaNamedZone)getStub();

		try
		{
			// The parent criterion is identified by its uid, encoded as bytes. Any failure, remote
			// or from encoding, is wrapped as an IMANException and traced when the journal is
			// active.
			currentStub.create(srchCriteria.getUid().getBytes(getServerEncodingName()),sname,zoneComparator,rmIMANType,rmuid);
		}
		catch (Exception e)
		{
        		IMANException e1 = new IMANException(e);
        		if (Journal.assertActive())
        		{
                		Journal.printStackTrace(e1);
        		}
        	throw e1;
		}
		// The returned type and uid are turned into a client component by the manager. The cast
		// assumes the server created a named zone, and throws ClassCastException otherwise.
		IMANComponentSearchCriteriaNamedZone rm = (IMANComponentSearchCriteriaNamedZone)
		getIMANComponentManager().getIMANComponent(rmIMANType,rmuid);
		if(Journal.assertActive())
                {
                        Journal.returnValue("SearchCriteriaNamedZone ", rm);
			Journal.endMethod();
		}
		return rm;
	}

	/**
	 * Reads the zone's name from the server by its uid and decodes the returned bytes with the
	 * server encoding.
	 */
	public java.lang.String getName(IMANComponentSearchCriteriaNamedZone zone)
	throws IMANException
	{
		if(Journal.assertActive())
                {
                        Journal.startMethod("IMANComponentSearchCriteriaNamedZone.getName");
			Journal.parameterIn(zone);
			Journal.endParameter();
		}
		stringValue_uHolder name = new stringValue_uHolder();

		ICCTSearchCriteriaNamedZone currentStub =(ICCTSearchCriteriaNamedZone)getStub();

		try
		{
			currentStub.getName(zone.getUid().getBytes(getServerEncodingName()),name);
			// SequenceHelper.toString turns the string_value bytes back into a Java String using
			// the same encoding used to send uids, so both directions of the conversion match.
			String result = SequenceHelper.toString(name.value.string_value(),getServerEncodingName());
			if(Journal.assertActive())
			{
				Journal.endMethod();
			}
			return result;
		}
		catch (SystemException syse)
		{
        		if (Journal.assertActive())
	        	{
        	        	Journal.printStackTrace(syse);
	        	}
	        	throw new IMANException(syse);
		}
		catch (UnsupportedEncodingException uee)
		{
			if (Journal.assertActive())
                	{
                        	Journal.printStackTrace(uee);
                	}
                	throw new IMANException(uee);
		}
		catch(ICCTException e2)
        	{
                	if (Journal.assertActive())
                	{
                        	Journal.printStackTrace(e2);
                	}
                	throw new IMANException(e2);
        	}
		catch(java.lang.Exception e3)
        	{
                	if (Journal.assertActive())
                	{
                        	Journal.printStackTrace(e3);
                	}
                	throw new IMANException(e3);
        	}
	}

	/**
	 * Asks the server for the zone's comparator. The answer arrives in an IntHolder and is
	 * returned as its int value.
	 */
	public int getZoneComparator(IMANComponentSearchCriteriaNamedZone zone)
	throws IMANException
	{
		if(Journal.assertActive())
                {
                        Journal.startMethod("IMANComponentSearchCriteriaNamedZoneType.getZoneComparator");
			Journal.parameterIn(zone);
			Journal.endParameter();
		}
		IntHolder zoneComparator = new IntHolder();

		ICCTSearchCriteriaNamedZone currentStub= (ICCTSearchCriteriaNamedZone)getStub();

		try
		{
			currentStub.getZoneComparator(zone.getUid().getBytes(getServerEncodingName()),zoneComparator);
		}
		catch (Exception e)
		{
        		IMANException e1 = new IMANException(e);
        		if (Journal.assertActive())
        		{
                		Journal.printStackTrace(e1);
        		}
        		throw e1;
		}
		if(Journal.assertActive())
		{
                        Journal.returnValue("SearchCriteriaNamedZone zoneComparator is :", zoneComparator);
			Journal.endMethod();
		}
		return zoneComparator.value;
	}

	/**
	 * Fetches this type's stub again by looking up the component factory registered for this uid.
	 * It then asks that factory, through the session stub, for the component with the same uid,
	 * encoded in the server encoding. The result replaces componentTypeStub. Any failure is
	 * wrapped as an IMANException, and the "session_suspension" debug flag traces the call.
	 */
	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTSearchCriteriaNamedZone Stub");
		try
		{
			ICCTSearchCriteriaNamedZoneHolder holder = new 
			ICCTSearchCriteriaNamedZoneHolder();
			((ICCTSearchCriteriaNamedZoneFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).
			getFactoryStub2(session.getSessionStub())).getComponent
			(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
			componentTypeStub = holder.value;
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
	}
}
