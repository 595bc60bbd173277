package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZone;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZoneFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZoneHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
  IMANComponentTypeUtility for SearchCriteriaBoxZones saved in a Concert server
*/
public class IMANComponentSearchCriteriaBoxZoneType extends IMANComponentSearchCriteriaType
{
	public String[] getSearchCriteriaBoxZoneTypes()
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSearchCriteriaBoxZoneType.getSearchCriteriaBoxZoneTypes");
			Journal.endParameter();
		}
		String as[] = null;
		if(Journal.assertActive())
		{
			Journal.returnValue("SearchCriteriaBoxZone Types",as);
			Journal.endMethod();
		}
		return as;
	}	
	
	/**
		public IMANComponentSearchCriteriaBoxZone create
		creates new instance of this component.
		@return IMANComponentSearchCriteriaBoxZone, value object of this component.
		@throws IMANException If the underlying system fails to complete the action
		@see class IMANComponentFactory
	*/
	
	public IMANComponentSearchCriteriaBoxZone create( IMANComponent java2, int attribute, double coord[], int operator )
	throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSearchCriteriaBoxZoneType.create");
			Journal.parameterIn(java2);
			Journal.parameterIn(attribute);
			Journal.parameterIn(coord);
			Journal.parameterIn(operator);
			Journal.endParameter();
		}
		// The server fills these two holders with the new component's identifiers. Both go to the
		// component manager to build the returned object.
		byteSeq_tHolder byteseq_tholder = new byteSeq_tHolder();
		byteSeq_tHolder byteseq_tholder1 = new byteSeq_tHolder();
		// The stub takes union values, not raw doubles, so each coordinate is wrapped in order. A
		// three-element coord becomes three unions, keeping the same order. An empty array sends
		// no coordinates. A null coord fails here, before any server call.
		int nLength = coord.length;
		doubleValue_u dV_u[] = new doubleValue_u[nLength];
		for(int i=0;i < nLength; i++)
		{
			dV_u[i] = new doubleValue_u();
			dV_u[i].double_value(coord[i]);
		}
		ICCTSearchCriteriaBoxZone searchcriteriaboxzone = (ICCTSearchCriteriaBoxZone)getStub();
		try
		{
			// Any failure, including an unknown server encoding, is rethrown as IMANException. The
			// stack trace is journaled only when tracing is active.
			searchcriteriaboxzone.create(java2.getUid().getBytes(getServerEncodingName()),attribute, dV_u, operator, byteseq_tholder, byteseq_tholder1);
		}
		catch(Exception ex)
		{
			IMANException iman2 = new IMANException(ex);
			if(Journal.assertActive())
			{
				Journal.printStackTrace(iman2);
			}
			throw iman2;
		}
		// The cast expects the manager to build an IMANComponentSearchCriteriaBoxZone from the
		// returned identifiers. Any other type throws ClassCastException.
		IMANComponentSearchCriteriaBoxZone imancomponentsearchcriteriaboxzone = (IMANComponentSearchCriteriaBoxZone)getIMANComponentManager().getIMANComponent(byteseq_tholder, byteseq_tholder1);
		if(Journal.assertActive())
		{
			Journal.returnValue("SearchCriteriaBoxZone ",imancomponentsearchcriteriaboxzone);
			Journal.endMethod();
		}
		return imancomponentsearchcriteriaboxzone;
	}
	
	/**
		double[] getCoordinates
		function gets coordinates of SearchCriteriaBoxZone represented by input component.
		@param IMANComponentSearchCriteriaBoxZone, component of this component type whoes coordinates is required.  
		@return double array, coordinates of the component in double array format
		@throws IMANException If the underlying system fails to complete the action
		@see IMANComponentSearchCriteriaBoxZone#getCoordinates()
		@see IMANComponentSearchCriteriaBoxZone#getZoneComparator()
		@see class IMANComponentSearchCriteriaBoxZone
		@see class IMANComponentFactory
	*/
	
	public double[] getCoordinates(IMANComponentSearchCriteriaBoxZone searchcriteriabox) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSearchCriteriaBoxZoneType.getCoordinates");
			Journal.parameterIn(searchcriteriabox);
			Journal.endParameter();
		}
		// The stub fills an int as well as the coordinate sequence. This method returns only the
		// coordinates.
		IntHolder intholder = new IntHolder();
		doubleSeqValue_uHolder doubleseqholder = new doubleSeqValue_uHolder();
		ICCTSearchCriteriaBoxZone searchcriteriaboxzone = (ICCTSearchCriteriaBoxZone)getStub();
		try
		{
			searchcriteriaboxzone.getCoordinates(searchcriteriabox.getUid().getBytes(getServerEncodingName()), intholder, doubleseqholder);
		}
		catch(Exception ex)
		{
			IMANException iman2 = new IMANException(ex);
			if(Journal.assertActive())
			{
				Journal.printStackTrace(iman2);
			}
			throw iman2;
		}
		
		if(Journal.assertActive())
		{
			Journal.returnValueArray("SearchCriteriaPlaneZone coordinates is :",doubleseqholder.value.seqValue());
			Journal.endMethod();
		}
		return doubleseqholder.value.seqValue();
	}
	
	/**
		int getZoneComparator
		Gets the zone comparator of this SearchCriteriaZone
		@param IMANComponentSearchCriteriaBoxZone, component of this component type which zone comparator is required.
		@return int, An int.
		@throws IMANException If the underlying system fails to complete the action
		@see IMANComponentSearchCriteriaBoxZone#getCoordinates()
		@see IMANComponentSearchCriteriaBoxZone#getZoneComparator()
		@see class IMANComponentSearchCriteriaBoxZone
		@see class IMANComponentFactory
	*/
	public int getZoneComparator(IMANComponentSearchCriteriaBoxZone searchcriteriabox) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSearchCriteriaBoxZoneType.getZoneComparator");
			Journal.parameterIn(searchcriteriabox);
			Journal.endParameter();
		}
		IntHolder intholder = new IntHolder();
		ICCTSearchCriteriaBoxZone searchcriteriaboxzone = (ICCTSearchCriteriaBoxZone)getStub();
		try
		{
			// The comparator is read from the server on each call, keyed by the component's uid in
			// the server encoding.
			searchcriteriaboxzone.getZoneComparator(searchcriteriabox.getUid().getBytes(getServerEncodingName()), intholder);
		}
		catch(Exception ex)
		{
			IMANException iman2 = new IMANException(ex);
			if(Journal.assertActive())
			{
				Journal.printStackTrace(iman2);
			}
			throw iman2;
		}
		if(Journal.assertActive())
		{
			Journal.returnValue("SearchCriteriaBoxZone zoneComparator is :",intholder);
			Journal.endMethod();
		}
		return intholder.value;
	}
	
	/**
	 * Fetches a new stub for this type's uid through its factory and replaces componentTypeStub.
	 * componentTypeStub is assigned only after getComponent succeeds, so on failure the old stub
	 * stays and the error is rethrown as IMANException. A trace line is printed only when the
	 * session_suspension debug flag is on.
	 */
	void reinitialize()
	throws IMANException
	{
		if(Debug.isOn("session_suspension"))
		{
			Debug.println("Reinitializing ICCTSearchCriteriaBoxZone Stub");
		}
		ICCTSearchCriteriaBoxZoneHolder searchcriteriaboxzoneholder;
		ICCTSearchCriteriaBoxZoneFactory iccttypesearchcriteriaboxzonefactory;
		try
		{
			searchcriteriaboxzoneholder = new ICCTSearchCriteriaBoxZoneHolder();
			// The factory registered for uid must be an IMANComponentTypeFactory, and its stub an
			// ICCTSearchCriteriaBoxZoneFactory. Otherwise the cast throws and the error surfaces
			// as IMANException.
			iccttypesearchcriteriaboxzonefactory = (ICCTSearchCriteriaBoxZoneFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			iccttypesearchcriteriaboxzonefactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), searchcriteriaboxzoneholder);
			componentTypeStub = searchcriteriaboxzoneholder.value;
		}
		catch(Exception ex)
		{
			IMANException iman2 = new IMANException(ex);
			throw iman2;
		}
	}	
}
