package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.log.Debug;

import java.util.Arrays;

/**
 * Class ExtensionQueryComboBox.
 *
 */
public class ExtensionQueryComboBox extends iComboBox
{
	/**
	 * An instance of query name.
	 * If Query Name is null no items are loaded.
	 */

	protected String           	queryName = "";

	/**
	 * An instance of IMANSession.
	 */

	protected IMANSession      	imanSession = null;

	/**
	 * An instance of Registry
	 */
	protected Registry         	reg = Registry.getRegistry(this);

	/**
	 * An array of IMANComponent to hold the results of the query.
	 */
	protected IMANComponent[]  	results = null;

	/**
	 * A String array that used to hold the items.
	 */
	protected String[] values;

	/**
	 * Constructor for ExtensionQueryComboBox.
	 * @param mandatory whether the combo box is mandatory
	 * @param imanSession instance of IMANSession.
	 * @param queryName instance of name of the query.
	 */
	public ExtensionQueryComboBox(boolean mandatory, IMANSession imanSession, String queryName)
	{
		super(mandatory);
		setMandatory(mandatory);

		this.imanSession = imanSession;
		this.queryName   = queryName;
	}

	/**
	 * loadSelectionItems: Function for loading the items.
	 *
	 */
	 public void loadSelectionItems()
	 {
		/* Checks if the query name is null then return.
		 */

		if(queryName == null)
		{
			return;
		}

		setEnabled(false);

		// This blocks the caller until loading finishes. The box stays disabled meanwhile and is
		// re-enabled at the end.
		imanSession.queueOperationAndWait(new AbstractAIFOperation(reg.getString("EXT.loadingValuesFromQuery"))
		{
			public void executeOperation() throws Exception
			{
				// With the bmfargnoquery debug switch on, no query runs and the box is enabled
				// with no new items.
				if(Debug.isOn("bmfargnoquery"))
				{
					setEnabled(true);
					return;
				}
				try
				{
					/* Invoking the query .
					 */

					IMANComponentQuery query = getQuery(imanSession, queryName);
					// Runs with no criteria. getQuery returns null for an empty name or a name
					// that is not found, and then no items are loaded.
					if(query == null)
					{
						setEnabled(true);
						return;
					}
					results = query.execute(new String[]{}, new String[]{});
				}
				catch(IMANException ieg)
				{
					ieg.printStackTrace();
					setEnabled(true);
					return;
				}
				/* Putting resultant values to invoke display real property names setting.
				 */

				ExtensionRealDisplayStringHelper[] itemsToset = ExtensionRealDisplayStringHelper.geteRDHelperArray(imanSession,results);
				/* Sorts the result array elements before adding to the combo box.
				 */

				Arrays.sort(itemsToset);
				// Items are appended to the existing ones. Nothing is removed first, so a second
				// load adds the items again.
				for(int j = 0; j < itemsToset.length; j++)
				{
					/* Putting final sorted Real Display items in to the Combo Box.
					 */

					ExtensionRealDisplayStringHelper nextSorted = itemsToset[j];
					addItem(nextSorted);
				}
				setEnabled(true);
			}
		});
	 }

	 /**
	  * getQuery.
	  * Looks up the saved query with the given name.
	  *
	  * @param tmp_session holds the IMANSession.
	  * @param query_name holds the query Name.
	  * @return the query found, or null
	  */
	 private IMANComponentQuery getQuery(IMANSession tmp_session, String query_name)
	 {
		/* Invoking the query with the given query name.
		 */

		IMANComponentQuery query = null;
		if((tmp_session != null) && (query_name != null) && (query_name.length() > 0))
		{
			try
			{
				IMANComponentQueryType queryType = (IMANComponentQueryType) tmp_session.getTypeComponent("ImanQuery");
				query = (IMANComponentQuery) queryType.find(query_name);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return query;
	 }
}
