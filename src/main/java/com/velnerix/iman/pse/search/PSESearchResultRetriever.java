package com.velnerix.iman.pse.search;

import com.velnerix.iman.kernel.IMANComponentBOMLine;

/**
 * The Interface PSESearchResultRetriever. <br>
 * Definition of a retriever through which the results of a search are
 * handed back, in one go or in portions.
 */
public interface PSESearchResultRetriever {

    /**
     * Ask number of all matches to the search criteria.
     * 
     * @return the number of matches.
     */
    int askNumberOfAllMatches();

    /**
     * Ask number of remaining matches which were not already retrieved.
     * 
     * @return the number of remaining matches.
     */
    int askNumberOfRemainingMatches();

    /**
     * Retrieve a given number of matches.
     * 
     * @param numberOfMatches the number of matches to retrieve.
     * 
     * @return the BOMLines matching search criteria.
     */
    IMANComponentBOMLine[] askNextBOMLines(int numberOfMatches);

    /**
     * Retrieve all remaining matches to the search.
     * 
     * @return the IMAN component BOM line[].
     */
    IMANComponentBOMLine[] askRemainingBOMLines();
}
