/*
 * Starts a search from the first entry of the context's MRU list: run takes that entry, has the
 * list turn it into a query string, and passes the query with the context to a new G4MMRUSearch.
 */
package com.velnerix.iman.classification.common.mru.actions;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.common.mru.G4MMRUList;
import com.velnerix.iman.classification.common.mru.G4MMRUSearch;
import com.velnerix.util.MessageBox;

import java.util.Vector;

public class G4MMRUButtonAction extends AbstractG4MAction {

    AbstractG4MContext m_context = null;
    AbstractG4MApplication g4mApp = null;
    private G4MMRUList m_mruList;

    public G4MMRUButtonAction(AbstractG4MContext context, String name, String description) {
            super(context, name, description);
            m_context = context;
            m_mruList = m_context.getMru();
            g4mApp = (AbstractG4MApplication)m_context.getApplication();
    }

	public void run() {
        try {
			Vector entries = m_mruList.getMRUEntries();
			// With no entries run returns silently, so firstElement below cannot throw.
			if (entries.size() == 0) return;

			String itemQuery = (String)entries.firstElement();
			String query = m_mruList.getQueryString(itemQuery);

			new G4MMRUSearch(m_context, query);
		} catch (Exception e) {
			// Any failure, including an entry that is not a String, is posted to the user rather
			// than thrown.
			MessageBox.post(e);
		}
	}
}
