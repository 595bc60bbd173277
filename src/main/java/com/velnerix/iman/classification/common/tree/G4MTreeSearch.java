/*
 * Holds a list of result strings and a cursor into it that next() and prev() move one step at a
 * time. search() only logs the query and clears the results, so afterwards getCount() is 0 and
 * paging returns null.
 */
package com.velnerix.iman.classification.common.tree;

import com.velnerix.util.log.Debug;

public class G4MTreeSearch
{
    public G4MTreeSearch( G4MTree tree )
    {
    }

    /**
     * Resets the search result and position.
     * 
     * @param search
     * @return number of results, always 0
     */
    public int search( String search )
    {
        Debug.println( "ICS", "G4MTreeSearch.search( " + search + " )" );
    
        m_searchResult = null;
        m_current = 0;

        return 0;
    }

    public String getSearchString()
    {
        return m_searchString;
    }

    public int getCount()
    {
        // A null result list counts as zero results.
        return m_searchResult == null ? 0 : m_searchResult.length;
    }

    public int getPosition()
    {
        return m_current;
    }

    public String next()
    {
        return page( +1 );
    }

    public String prev()
    {
        return page( -1 );
    }

    private String page( int pos )
    {
        Debug.println( "ICS", "G4MTreeSearch.page( " + pos + " )" );

        if ( m_searchResult != null )
        {
            // The cursor is moved first and the move is undone if the new position falls outside
            // the results.
            m_current += pos;
            if ( ( m_current >= 0 ) && ( m_current < m_searchResult.length ) )
            {
                int i = m_current - pos;
                return m_searchResult[i];
            }
            else
            {
                // For example, with 3 results and the cursor at 2, page(+1) moves to 3, fails the
                // bound check, goes back to 2 and returns null.
                m_current -= pos;
            }
        }
        return null;
    }

//  DATA

    private String   m_searchString;
    private String[] m_searchResult;

    private int      m_current;                             // pos in m_searchResult


}
