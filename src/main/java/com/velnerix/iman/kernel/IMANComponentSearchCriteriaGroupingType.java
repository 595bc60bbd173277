package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGrouping;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGroupingFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGroupingHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
  IMANComponentTypeUtility for SearchCriteriaGroupings saved in a Concert server
*/
public class IMANComponentSearchCriteriaGroupingType extends IMANComponentSearchCriteriaType
{
	
	public String[] getSearchCriteriaGroupingTypes()
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSearchCriteriaGroupingType.getSearchCriteriaGroupingTypes");
			Journal.endParameter();
		}
		String as[] = null;
		if(Journal.assertActive())
		{
			Journal.returnValue("SearchCriteriaGrouping Types",as);
			Journal.endMethod();
		}
		return as;
	}

	
	/**
		public IMANComponentSearchCriteriaGrouping create
		creates new instance of this component type with the specified master component, number of subcriterias, subcriterias and operator.
		@param IMANComponent, master component of this component
		@param Int, The number of subcriterias taken from the array
		@param IMANComponent Array, The subcriterias attached to this grouping
		@param Int, The operator used in grouping
		@return IMANComponentSearchCriteriaGrouping, Component Value object for this component class.
		@throws IMANException If the underlying system fails to complete the action
		@see class IMANComponentFactory
	*/
	public IMANComponentSearchCriteriaGrouping create( IMANComponent masterc, int nNoCriterias,IMANComponent[] ImanComps, int operator)
	throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSearchCriteriaGroupingType.create");
			Journal.parameterIn(masterc);
			Journal.parameterIn(nNoCriterias);
			Journal.parameterIn(ImanComps);
			Journal.parameterIn(operator);
			Journal.endParameter();
		}
		
		// The server fills these holders with the new grouping's identifiers. Both are passed to
		// the component manager.
		byteSeq_tHolder byteseq_tholder = new byteSeq_tHolder();
		byteSeq_tHolder byteseq_tholder1 = new byteSeq_tHolder();
		// Only the first nNoCriterias entries of ImanComps are used, and any extra are ignored.
		// With nNoCriterias 2 and three components, only the first two uids are sent. Fewer
		// components than the count fails here with ArrayIndexOutOfBoundsException, before any
		// server call. A negative count throws NegativeArraySizeException. Zero sends an empty
		// sequence.
		String as[] = new String[nNoCriterias];
		for(int i = 0; i < nNoCriterias; i++)
			as[i] = ImanComps[i].getUid();
		
		ICCTSearchCriteriaGrouping searchcriteriagrouping = (ICCTSearchCriteriaGrouping)getStub();
		try
		{
			// The count and the uid sequence always agree, because the sequence was built from
			// exactly nNoCriterias entries.
			searchcriteriagrouping.create(masterc.getUid().getBytes(getServerEncodingName()) ,nNoCriterias, SequenceHelper.toByteSequenceArray(as, getServerEncodingName()), operator, byteseq_tholder, byteseq_tholder1);
		}
		catch(Exception ex)
		{
			// Remote and encoding failures alike become IMANException. The trace is journaled only
			// when tracing is active.
			IMANException iman2 = new IMANException(ex);
			if(Journal.assertActive())
			{
				Journal.printStackTrace(iman2);
			}
			throw iman2;
		}
		// The cast expects the manager to build an IMANComponentSearchCriteriaGrouping from the
		// returned identifiers.
		IMANComponentSearchCriteriaGrouping imancomponentsearchcriteriagrouping = (IMANComponentSearchCriteriaGrouping)getIMANComponentManager().getIMANComponent(byteseq_tholder, byteseq_tholder1);
		if(Journal.assertActive())
		{
			Journal.returnValue("SearchCriteriaGrouping ",imancomponentsearchcriteriagrouping);
			Journal.endMethod();
		}
		return imancomponentsearchcriteriagrouping;		
		
	}
	
	/**
		int getSearchCriteriaOperator(IMANComponentSearchCriteriaGrouping searchcriteriagrouping)
		function returns the logical operator used for filtering the objects.
		@param IMANComponentSearchCriteriaGrouping, component of this component type with specified operator required
		@return int, value of the operator
		@throws IMANException If the underlying system fails to complete the action
		@see IMANComponentSearchCriteriaGroupingType#getSubCriteria(IMANComponentSearchCriteriaGrouping)
		@see class IMANComponentSearchCriteriaGroupingType
		@see class IMANComponentFactory
	*/
	public int getSearchCriteriaOperator( IMANComponentSearchCriteriaGrouping searchcriteriagrouping)
	throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSearchCriteriaGroupingType.getSearchCriteriaOperator");
			Journal.parameterIn(searchcriteriagrouping);
			Journal.endParameter();
		}
		IntHolder intholder = new IntHolder();
		ICCTSearchCriteriaGrouping searchcriteriagrouping2 = (ICCTSearchCriteriaGrouping)getStub();
		try
		{
			// The operator is read from the server each time, keyed by the grouping's uid bytes in
			// the server encoding.
			searchcriteriagrouping2.getSearchCriteriaOperator(searchcriteriagrouping.getUid().getBytes(getServerEncodingName()), intholder);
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
			Journal.returnValue("SearchCriteriaGrouping SearchCriteriaOperator is :",intholder);
			Journal.endMethod();
		}
		return intholder.value;
	}
	
		/**
		IMANComponent[] getSubCriteria
		funtion returns the sub criteria attached to this grouping, generally sub criteria can be another group or value of some physical property 
		@param IMANComponentSearchCriteriaGrouping, componet of this type class whose subcriteria required
		@return IMANComponent array, An array of though not necessarily  different types of IMANComponents.
		@throws IMANException If the underlying system fails to complete the action
		@see IMANComponentSearchCriteriaGroupingType#getSearchCriteriaOperator(IMANComponentSearchCriteriaGrouping)
		@see class IMANComponentSearchCriteriaGroupingType
		@see class IMANComponentFactory
	*/
	public IMANComponent[] getSubCriteria(IMANComponentSearchCriteriaGrouping searchcriteriagrouping) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSearchCriteriaGroupingType.getSearchCriterias");
			Journal.parameterIn(searchcriteriagrouping);
			Journal.endParameter();
		}
		// The server fills two uid sequences here. They are converted in the same order and passed
		// together to getAccessibleComponents. The int holder's value is not read.
		IntHolder intholder = new IntHolder();
		uidSeqValue_uHolder uidseqvalueholder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder uidseqvalueholder1 = new uidSeqValue_uHolder();
		ICCTSearchCriteriaGrouping searchcriteriagrouping2 = (ICCTSearchCriteriaGrouping)getStub();
		try
		{
			searchcriteriagrouping2.getSubCriteria(searchcriteriagrouping.getUid().getBytes(getServerEncodingName()), intholder, uidseqvalueholder, uidseqvalueholder1);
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
		// The uid conversion sits outside the remote try, so its UnsupportedEncodingException is
		// caught separately and wrapped below.
		IMANComponent aimancomponent[];
		try
		{
			aimancomponent = getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(uidseqvalueholder.value, getServerEncodingName()), SequenceHelper.toUidArray(uidseqvalueholder1.value, getServerEncodingName()));
		}
		catch(UnsupportedEncodingException unsupportedencodingexception)
		{
			throw new IMANException(unsupportedencodingexception);
		}
		if(Journal.assertActive())
		{
			Journal.returnValueArray("Components",aimancomponent);
			Journal.endMethod();
		}
		return aimancomponent;
	}
	
	/**
	 * Fetches a new stub for this type's uid and replaces componentTypeStub. componentTypeStub is
	 * assigned only after getComponent succeeds, so on failure the old stub is kept and the error
	 * is rethrown as IMANException.
	 */
	void reinitialize()
	throws IMANException
	{
		if(Debug.isOn("session_suspension"))
		{
			Debug.println("Reinitializing ICCTSearchCriteriaGrouping Stub");
		}
		ICCTSearchCriteriaGroupingHolder searchcriteriagroupingholder;
		ICCTSearchCriteriaGroupingFactory iccttypesearchcriteriagroupingfactory;
		try
		{
			searchcriteriagroupingholder = new ICCTSearchCriteriaGroupingHolder();
			// The factory registered for uid must be an IMANComponentTypeFactory, and its stub an
			// ICCTSearchCriteriaGroupingFactory. Otherwise the cast fails and becomes
			// IMANException.
			iccttypesearchcriteriagroupingfactory = (ICCTSearchCriteriaGroupingFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			iccttypesearchcriteriagroupingfactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), searchcriteriagroupingholder);
			componentTypeStub = searchcriteriagroupingholder.value;
		}
		catch(Exception ex)
		{
			IMANException iman2 = new IMANException(ex);
			throw iman2;
		}
	}	
}
