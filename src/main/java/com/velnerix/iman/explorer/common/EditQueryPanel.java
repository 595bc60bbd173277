package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.querybuilder.QueryBuilderApplicationPanel;
import com.velnerix.util.Registry;

public class EditQueryPanel extends QueryBuilderApplicationPanel {

    EditQueryPanel   editQueryPanel;


    public EditQueryPanel(AIFDesktop desktop, IMANSession session, Registry registry) {
        //
        // Tell the superclass we don't want the titlePanel added to this panel
        //
        super(desktop, session, registry, false);

    	// Disabled again in every setQuery, so the type stays locked after each repopulate.
    	queryTypeComboBox.setEnabled(false);    // The query type cannot be changed once set.
    }

	/**
	 * Unlike the PFF panel, this method always repopulates, even when the same query is passed
	 * again.
	 */
	public void setQuery(IMANComponentQuery queryToEdit) {
		// Set the new query for the panel
		this.editPanelQuery = queryToEdit;

		queryTypeComboBox.setEnabled(false);    // Do not want to allow the query types to be changed now...

		// Now, populate the builder
		super.startPopulateBuilderOperation( queryToEdit );
	}


	public void setQuery(IMANComponentQuery queryToEdit, String querySuggestedName)
	{
		// The name is set before the query so that it is in place when population starts.
		setQueryName(querySuggestedName);
		setQuery(queryToEdit);
	}


}
