/*
 * Replays a saved query string: it parses the class id and attribute/value pairs, then sets the
 * context's view to them and, when the count is not 1, also runs the search.
 */
package com.velnerix.iman.classification.common.mru;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

import java.util.StringTokenizer;

public class G4MMRUSearch
{
	// --------------------------------------------------
	StringTokenizer strtok = null;
	int index;
	AbstractG4MContext m_context;
      
	// --------------------------------------------------
	String m_classId = null;
	int attributeId;
	String attributeValue;
	String strArray[];
  
	// --------------------------------------------------
	ICSProperty[] m_properties;
	String queryString = null;
	protected boolean isMRUinvoked = false;

	private G4MMRUList m_mruList;

	// --------------------------------------------------
	public G4MMRUSearch(AbstractG4MContext context, String queryString)
	{
		this(context,queryString,1);
	}
	
	// --------------------------------------------------
	public G4MMRUSearch(AbstractG4MContext context, String query, int count)
	{
		super();
		
		m_context = context;
		queryString = query;

		m_mruList = m_context.getMru();

		// This must run first, because setView and search read the m_classId and m_properties it
		// fills.
		initializeSearch();

		try
		{
			// In modes 4 and 8 the query is parsed but neither the view nor the search is touched.
			if ((m_context.getMode() != 4) &&
				(m_context.getMode() != 8))
			{
				m_context.setView(m_classId,m_properties);
				if (count != 1)
				{
					m_context.search(m_properties);
					// move the entry to the top of the list
					m_mruList.removeEntry(query);
				}
			}
		}
		catch (IMANException e)
		{
			// IMANException from setView or search is only logged, so the constructor still
			// returns normally.
			Debug.println("Exception in G4MVavoritesSearch(): "+e);
		}
	}
	
	// --------------------------------------------------
	public void initializeSearch()
	{
		StringTokenizer tokenizer = new StringTokenizer(queryString, "|");
		int size = tokenizer.countTokens();
		strArray = new String[size];
		// Tokens are stored in reverse, so the first "|" token becomes the class id. For example,
		// "CLS|100~abc|200~xyz" gives the class id "CLS", then properties[0]=(200,"xyz") and
		// properties[1]=(100,"abc").
		for (int a = size-1; a >= 0; a--)
		{
			strArray[a] = tokenizer.nextToken();
       	}
		// An empty query gives size 0, and this index of -1 throws.
		m_classId = strArray[size - 1];
		m_properties = new ICSProperty[size-1];
		for (int a = size-2; a >= 0; a--)
		{
			String attributeToken = strArray[a];
			StringTokenizer strTok = new StringTokenizer(attributeToken, "~");
			int innerSize = strTok.countTokens();
			String[] attrTokenArray = new String[innerSize];
			for (int b = innerSize-1; b >= 0; b--)
			{
				attrTokenArray[b] =  strTok.nextToken();
           	}
			// Within each token, the first "~" part is the numeric attribute id and the second is
			// the value. A non-numeric id throws NumberFormatException, and a token with no "~"
			// throws an index error.
			attributeId =  Integer.parseInt(attrTokenArray[innerSize - 1]);
			attributeValue = attrTokenArray[innerSize - 2];
			m_properties[a] = new ICSProperty(attributeId, attributeValue);
		}
	}

} // end of: class G4MMRUSearch
