package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
  IMANComponent for Grouping of Search Criteria  Saved in a Concert server
*/
public class IMANComponentSearchCriteriaGrouping extends IMANComponentSearchCriteria
{
	
	/**
		public int getSearchCriteriaOperator
		function returns the logical operator used for filtering the objects.
		@return int, value of the operator
		@throws IMANException If the underlying system fails to complete the action
		@see IMANComponentSearchCriteriaGroupingType#getSubCriteria(IMANComponentSearchCriteriaGrouping)
		@see class IMANComponentSearchCriteriaGroupingType
		@see class IMANComponentFactory
	*/
	public int getSearchCriteriaOperator()
	throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentItem.getSearchCriteriaOperator");
			Journal.parameterIn(getUid());
			Journal.parameterIn(this);
			Journal.endParameter();
		}
		// Each call goes to the server through the grouping type. componentType must be an
		// IMANComponentSearchCriteriaGroupingType or the cast throws ClassCastException.
		int i = ((IMANComponentSearchCriteriaGroupingType)componentType).getSearchCriteriaOperator(this);
		if(Journal.assertActive())
		{
			Journal.returnValue("Operator",i);
			Journal.endMethod();
		}
		return i;
	}
	
	/**
		IMANComponent[] getSubCriteria
		funtion returns the sub criteria attached to this grouping, generally sub criteria can be another group or value of some physical property 
		@return IMANComponent array, An array of though not necessarily  different types of IMANComponents.
		@throws IMANException If the underlying system fails to complete the action
		@see IMANComponentSearchCriteriaGroupingType#getSearchCriteriaOperator(IMANComponentSearchCriteriaGrouping)
		@see class IMANComponentSearchCriteriaGroupingType
		@see class IMANComponentFactory
	*/	
	public IMANComponent[] getSubCriteria()
	throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentItem.getSubCriterias");
			Journal.parameterIn(getUid());
			Journal.parameterIn(this);
			Journal.endParameter();
		}
		// Sub-criteria may be of mixed component types, so the array is typed as IMANComponent.
		// The entries are whatever getAccessibleComponents yields in the grouping type.
		IMANComponent aimancomponent[] = ((IMANComponentSearchCriteriaGroupingType)componentType).getSubCriteria(this);
		if(Journal.assertActive())
		{
			Journal.returnValue("Sub Criterias",aimancomponent);
			Journal.endMethod();
		}
		return aimancomponent;
	}
}
