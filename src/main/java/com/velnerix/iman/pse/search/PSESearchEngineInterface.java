package com.velnerix.iman.pse.search;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentSearchResult;
import com.velnerix.iman.kernel.IMANException;

/************************************************************************************************
 *      Title: PSESearchEngineInterface
 *
 *      Description: This object encapsulates :
 *      An interface for an engine to perform part search
 ************************************************************************************************
 * 
 */
public interface  PSESearchEngineInterface
{
    /**
     * Init the part search engine with a target context
     * @param target:  Bomline to be used as target for part search
     */
    public void inititlaizePSESearch( IMANComponentBOMLine target )throws IMANException;
    
    /**
     * return true if proximity search is available
     * @return boolean
     */
    public boolean isProximitySearchAvailable();
    
    /**
     * Perform the part search based on the search parameters
     * @param parameters 
     * @return IMANComponentSearchResult
     */
    public IMANComponentSearchResult performSearch( PSESearchOperationParameters parameters )throws IMANException;
}
