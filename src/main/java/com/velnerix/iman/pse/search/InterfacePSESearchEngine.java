package com.velnerix.iman.pse.search;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;

import java.util.Date;

/************************************************************************************************
 *      Title: InterfacePSESearchEngine
 *
 *      Description: This object encapsulates : 
 *      An interface class for a generic PSESearch Engine object
 *      This interface allow to perform part search on the target bom context +
 *      other of reference items. It must be initialized with a target context (BOMLine)
 ************************************************************************************************
 * 
 */
public interface InterfacePSESearchEngine
{
    //logging levels and identifiers
    public final static String DEBUG = "PSESearchEngine_Debug";
    public final static String INFO = "PSESearchEngine_Info";
    public final static String WARN = "PSESearchEngine_Warn";
    /**
     * Levels are cumulative. Each wider level is the narrower one plus its own identifier,
     * comma-separated, e.g. DEBUG_LOG_LEVEL is
     * "PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug".
     */
    public final static String WARN_LOG_LEVEL = WARN;
    public final static String INFO_LOG_LEVEL = WARN_LOG_LEVEL+","+INFO;
    public final static String DEBUG_LOG_LEVEL = INFO_LOG_LEVEL+","+DEBUG;        
    
    /**
     * Gets the current revision rules for this search engine.
     *
     * @exception IMANException There is a problem with the database transaction
     */
    public IMANComponentRevisionRule[] getRevisionRules()throws IMANException;
    
    /**
     * Gets the current variant rule for this search engine.
       @throws IMANException Thrown on database errors
     */
    public IMANComponentVariantRule getVariantRule() throws IMANException;
    
    /**
     * Checks the revisionrule for this search engine.
     * @param rule The revisionrule to check.
     * emthod return true or false
     */
    public boolean supports( IMANComponentRevisionRule rule )throws IMANException;
        
    /**
     * Checks the variantrule for this search engine.
     * @param rule The variantrule to check.
     * emthod return true or false
     */
    public boolean supports( IMANComponentVariantRule rule )throws IMANException;

    /**
     * Checks if the itemRevision for this search engine.
     * @param revision to check.
     * method return true or false
     */
    public boolean supports( IMANComponentItemRevision revision )throws IMANException;
    

    /** Get the last update time for the search engine
     *
     * @return Date The date of the last update time.
     */
    public Date lastUpdate();

     /**
     * method that returns a IMENComponentItem based on the search engine
     */
    public IMANComponentItem getSearchableItem()throws IMANException;

     /**
     * method that returns a IMENComponentItemRevision based on the search engine
     */
    public IMANComponentItemRevision getSearchableItemRevision()throws IMANException;


    /**
     * Capability queries, one for each kind of criterion PSESearchCriteria can hold: proximity,
     * in-class, zone, attribute, mapped attribute and saved query.
     */
    public boolean isProximitySearchAvailable();


    public boolean isInClassSearchAvailable();
    
    public boolean isZoneSearchAvailable();
    
    public boolean isAttributeSearchAvailable();

    public boolean isMappedAttributeSearchAvailable();

    public boolean isSavedQuerySearchAvailable();

    /**
     * Schema getters for the attribute, mapped attribute, proximity and zone criteria kinds.
     * Unlike the capability queries, these may throw IMANException.
     */
    public String[] getAttributeSchema() throws IMANException ;

    public String[] getMappedAttributeSchema() throws IMANException ;
    
    public String[] getProximitySchema() throws IMANException;

    public String[] getZoneSchema() throws IMANException;
    
    /**
     * Takes the same criteria object as executeSearch, so a count and the search that follows can
     * share one criteria instance.
     */
    public int getSearchCount( PSESearchCriteria criteria ) throws IMANException;

    /** 
     * @param criteria The search criteria to apply.
     * @return IMANComponentBOMLine[] The matching BOM lines
     */
    public IMANComponentBOMLine[] executeSearch( PSESearchCriteria criteria ) throws IMANException;
    
    /**
     * @return IMANComponentBOMLine[] The unconfigurable BOM lines
     */
    public IMANComponentBOMLine[] getUnconfigurableBOMLines();
        
    /**
     * @return IMANComponentBOMLine[] The unconfigured BOM lines
     */
    public IMANComponentBOMLine[] getUnconfiguredBOMLines();

    /**
     * @return Object[] The unmatched objects
     */
    public Object[] getUnmatchedObjects();

    /** 
     * reset the BOMWindow to target context.
     * @param bomWindow The new bom window
     */
    public void  setBOMWindow( IMANComponentBOMWindow bomWindow );
    
    /** 
     * get the target BOMWindow
     *
     * @return The current bom window.
     */
    public IMANComponentBOMWindow getBOMWindow();
    
}
