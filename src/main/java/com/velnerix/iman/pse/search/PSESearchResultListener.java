package com.velnerix.iman.pse.search;

/** Defines the listener for the <code>PSESearchResultRetriever</code>.
 * The listener is waiting for new search data.
 *
 */public interface PSESearchResultListener
{

    /**
     * Adds a search retriever to the results list.
     * @param resultRetriever searchResultRetriever to add.
     */
    public void searchResultRetriever( final PSESearchResultRetriever resultRetriever );

}
