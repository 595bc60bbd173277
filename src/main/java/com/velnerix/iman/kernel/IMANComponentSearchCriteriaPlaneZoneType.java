/*
 * Client-side type object for plane-zone search criteria, working through the remote
 * ICCTSearchCriteriaPlaneZone stub. The create method wraps each coordinate in a doubleValue_u and
 * sends them with the parent criterion's uid, the comparator and the options. It then resolves the
 * returned type and uid into a client component. The getters send a zone's uid in the server
 * encoding and unwrap holder results. Failures become IMANException, and reinitialize fetches a
 * new stub from the session's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZone;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZoneFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaPlaneZoneHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentSearchCriteriaPlaneZoneType 
	extends IMANComponentSearchCriteriaType{

	public  java.lang.String[] getSearchCriteriaPlaneZoneTypes()
	{
		if(Journal.assertActive())
                {
                        Journal.startMethod("IMANComponentSearchCriteriaPlaneZoneType.getSearchCriteriaPlaneZoneTypes");
						 Journal.endParameter();
		}

		String[] TypeNames = null;

		if(Journal.assertActive())
                {
                        Journal.returnValue("SearchCriteriaPlaneZone Types", TypeNames);
						 Journal.endMethod();
		}

		return TypeNames;
	}

	/**
	 * Creates a plane zone under srchCriteria from a comparator, a coordinate array and an options
	 * int, all passed to the server unchanged.
	 */
	public IMANComponentSearchCriteriaPlaneZone create(IMANComponent srchCriteria ,
						  int   zoneComparator,
						  double [] coordinates,
						  int options)
	throws IMANException
	{
		if(Journal.assertActive())
                {
                        Journal.startMethod("IMANComponentSearchCriteriaPlaneZoneType.create");
						 Journal.parameterIn(srchCriteria);
						 Journal.parameterIn(zoneComparator);
						 Journal.parameterIn(coordinates);
						 Journal.parameterIn(options);
						 Journal.endParameter();
		}

		// These are output holders that the remote create fills with the new zone's type and uid.
		byteSeq_tHolder IMANType = new byteSeq_tHolder();
		byteSeq_tHolder uid = new byteSeq_tHolder();
		// Each double becomes its own union, so {1.0, 2.0, 3.0} is sent as three doubleValue_u
		// entries in the same order. A null coordinates array throws NullPointerException here,
		// before any remote call, and an empty array sends an empty sequence.
		doubleValue_u[] sCoords = new doubleValue_u[coordinates.length];
		for (int i = 0;i < coordinates.length; i++)
		{
			sCoords[i] = new doubleValue_u();
			sCoords[i].double_value(coordinates[i]);

		}

		
		ICCTSearchCriteriaPlaneZone currentStub = (ICCTSearchCriteriaPlaneZone)getStub();

		try 
		{
			// The parent is sent as its uid bytes in the server encoding. Any exception, including
			// an encoding failure, is wrapped as an IMANException and traced when the journal is
			// active.
			currentStub.create(srchCriteria.getUid().getBytes(getServerEncodingName()), zoneComparator,sCoords, options,IMANType,uid); 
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
		// The manager turns the returned type and uid into a client component. The cast assumes
		// the server produced a plane zone.
		IMANComponentSearchCriteriaPlaneZone rm = (IMANComponentSearchCriteriaPlaneZone)
			getIMANComponentManager().getIMANComponent(IMANType,uid);

		if(Journal.assertActive())
                {
                        Journal.returnValue("SearchCriteriaPlaneZone ", rm);
                         Journal.endMethod();
		}
		return rm;
	}

	/**
	 * Reads the zone's coordinates by its uid. The remote call also fills a comparator holder,
	 * which this method ignores; the comparator is only returned by getZoneComparator.
	 */
	public double[] getCoordinates(IMANComponentSearchCriteriaPlaneZone zone)
	throws IMANException
	{
		if(Journal.assertActive())
                {
                        Journal.startMethod("IMANComponentSearchCriteriaPlaneZoneType.getCoordinates");
						Journal.parameterIn(zone);
						Journal.endParameter();
		}
		IntHolder zoneComparator = new IntHolder();
		doubleSeqValue_uHolder coordinates = new doubleSeqValue_uHolder();

		ICCTSearchCriteriaPlaneZone currentStub = (ICCTSearchCriteriaPlaneZone)getStub();

		try
		{
			currentStub.getCoordinates(zone.getUid().getBytes(getServerEncodingName()),zoneComparator, coordinates);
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
	                Journal.returnValueArray("SearchCriteriaPlaneZone coordinates is :", coordinates.value.seqValue());
			         Journal.endMethod();
		}
		// seqValue yields the double array held in the returned union. The journal reads it the
		// same way before it is returned.
		return coordinates.value.seqValue();
	}

	/**
	 * Asks the server for the zone's comparator by uid and returns the int from the IntHolder.
	 */
	public int getZoneComparator(IMANComponentSearchCriteriaPlaneZone zone)
	throws IMANException
	{
		if(Journal.assertActive())
                {
                        Journal.startMethod("IMANComponentSearchCriteriaPlaneZoneType.getZoneComparator");
						Journal.parameterIn(zone);
						Journal.endParameter();
		}
		IntHolder zoneComparator = new IntHolder();

		ICCTSearchCriteriaPlaneZone currentStub= (ICCTSearchCriteriaPlaneZone)getStub();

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
                        Journal.returnValue("SearchCriteriaPlaneZone zoneComparator is :", zoneComparator);
						Journal.endMethod();
		}
		return zoneComparator.value;
	}

	/**
	 * Fetches this type's stub again by finding the component factory registered for this uid. It
	 * asks that factory, through the session stub, for the component with the same uid, and stores
	 * the result in componentTypeStub. Failures are wrapped as an IMANException, and the call is
	 * traced under the "session_suspension" debug flag.
	 */
	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTSearchCriteriaPlaneZone Stub");
		try
		{
			ICCTSearchCriteriaPlaneZoneHolder holder = new ICCTSearchCriteriaPlaneZoneHolder();
			((ICCTSearchCriteriaPlaneZoneFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).
			getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
			componentTypeStub = holder.value;
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
	}
}
