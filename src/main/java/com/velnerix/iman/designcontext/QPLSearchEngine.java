/*
 * Implements a PSE search engine over a QPL build. Search criteria are flattened into parallel
 * string arrays for the session's RDV service, and the bookmark strings it returns are mapped back
 * to BOM lines of a BOM window. The window, its top line, its variant rule and a snapshot of the
 * revision-rule entries are captured either by the constructor that takes a window or lazily by
 * the first executeSearch; the three schemas are fetched together on first request. Two hashtables
 * cache bookmark-to-line and line-to-bookmark mappings across searches and are rebuilt when the
 * window's rule entries or top line change. Each search temporarily switches the window and the
 * PSE application to show unconfigured lines, records unconfigured and unconfigurable matches for
 * the later getters, and then restores the original settings. Server replies start with an
 * indicator, an error count and that many error messages, followed by their payload.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Title:QPL Search Engine
 * Description:This class represents a Search Engine based on QPL.
 */
public class QPLSearchEngine implements  InterfacePSESearchEngine,
                                              InterfaceDesignContext
{
    /**
     * The application whose desktop is asked for the PSE application when the unconfigured-line
     * display settings are switched and restored.
     */
    private  AbstractAIFApplication  application = null;
    private  QPLBuildObject          currentBuildObject = null;
    /**
     * The three schema arrays stay null until a schema getter triggers storeSchemaInformation,
     * which fills all three from one server reply.
     */
    private  String[]                attributeSchema = null;
    private  String[]                proximitySchema = null;
    private  String[]                zoneSchema = null;
    /**
     * Window searched by executeSearch. It is set by the window constructor or by setBOMWindow, or
     * built from the build object on the first search, and it stays null if no BOM view was found.
     */
    private  IMANComponentBOMWindow  bomWindow = null;
    /**
     * Variant rule of bomWindow, with the build object's full variant rule applied on top whenever
     * the window is stored or replaced.
     */
    private  IMANComponentVariantRule variantRule = null;
            
    /**
     * Top line recorded with the window. validateHashTableInformation compares it with the
     * window's current top line to decide whether the cached mappings are stale.
     */
    private  IMANComponentBOMLine    bomTopLine = null;
    /**
     * Static, so debug and registry are shared by every instance and overwritten by each
     * constructor. debug gates the extra logging and the method suffix in error-dialog titles.
     */
    private  static boolean          debug = false;
    private  static         Registry                 registry;
    private  IMANSession             session = null;
    /**
     * Bookmark caches kept in step by getBookMarkStrings and updateBookMarkStringToBOMLineTable.
     * Null means not yet built, and validateHashTableInformation treats a null in either one as a
     * reason to rebuild both.
     */
    private  Hashtable               bomLineToBookMarkStringMappingTable = null;    
    private  Hashtable               bookmarkStringToBOMLineMappingTable = null;   
    /**
     * Unconfigurable lines from the latest search. It is null before the first search and after a
     * cache reset, and an empty array after a search that found none.
     */
    private  IMANComponentBOMLine[]  unconfigurableBOMLines = null;
    /**
     * Unconfigured lines from the latest search, filled both by the RDV mapping call and by
     * storeVariantRuleUnconfiguredBOMLinesInformation; it is cleared on a cache reset.
     */
    private  Vector                  unconfiguredBOMLinesVector = null;    
            
    /**
     * Fetched in the build-object constructor, and otherwise fetched on demand by
     * getPreferenceString.
     */
    private  IMANPreferenceService   prefService = null;
 
    /**
     * Revision rule the engine reports and supports, plus its entries as strings. The strings are
     * the snapshot that areRevisionRulesEqual checks the window's current rule against.
     */
    private  IMANComponentRevisionRule storedRevisionRule = null;
    private  String[]                  revisionRuleEntryStrings = null;
    /**
     * Set once window information has been gathered, so executeSearch does not rebuild it on each
     * call.
     */
    private  boolean bomWindowInformationStored = false;
    /**
     * Display settings found before a search began. They are read afterwards to decide what to
     * undo and whether unconfigured matches stay in the result.
     */
    private  boolean pseBOMWindowShowsUnconfiguredByDate = false;
    private  boolean pseBOMWindowShowsUnconfiguredVariants = false;
    
    /**
     * Static parent for error dialogs, assigned by the build-object constructor.
     */
    private  static AIFDesktop desktop = null;
    
   /**
     * Creates a search engine for the given build object.
     */
    protected QPLSearchEngine (QPLBuildObject buildObject) throws IMANException
    {
        // A null build object fails before any field, including the static registry, is touched.
        if ( buildObject == null )
        {
            	IMANException e = new IMANException("Can't instantiate a Search Engine.");
            	String[] errors = {"QPLSearchEngine: Constructor", "No QPL Cache found. Please see your System Administrator."};
		throw getNewIMANException(e, errors);            	
        }

        registry = buildObject.getApp().getRegistry();
        desktop = buildObject.getApp().getDesktop();
        // PSESearchEngineDebug selects how many debug channels to switch on, ignoring the sign. 3
        // or -3 turns on warn, info and debug; 2 or -2 turns on warn and info; 1 or -1 turns on
        // warn only; any other value turns on none.
        switch(registry.getInt("PSESearchEngineDebug", 0))
        {
        case 3:
        case -3:
            Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
            break;
        case 2:
        case -2:
            Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info");
            break;
        case 1:
        case -1:
            Debug.on("PSESearchEngine_Warn");
            break;
        case 0:
        default:
            break;
        }
        debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
        
        session = (IMANSession)buildObject.getApp().getSession();
        
        prefService = session.getPreferenceService();
        
        application = buildObject.getApp();
        currentBuildObject = buildObject;
        bomLineToBookMarkStringMappingTable = null;
        bookmarkStringToBOMLineMappingTable = null;   
        
        // Only the revision rule is taken now. The window, top line and variant rule are left for
        // executeSearch, which the cleared flag signals.
        storedRevisionRule = buildObject.getRevisionRuleObject();
        bomWindowInformationStored = false;         
    }
    
    /**
     * Constructor where you pass in a BOMWindow.
     */
    protected QPLSearchEngine (QPLBuildObject buildObject, IMANComponentBOMWindow bomWindow) throws IMANException
    {
        if ( buildObject == null )
        {
            	IMANException e = new IMANException("Can't instantiate a Search Engine.");
                    String[] errors = {"QPLSearchEngine: Constructor", "No QPL Cache found. Please see your System Administrator."};
                    throw getNewIMANException(e, errors);
        }
        
        // Unlike the other constructor, this one assigns neither desktop nor prefService;
        // getPreferenceString fetches the service on demand.
        registry = buildObject.getApp().getRegistry();
        switch(registry.getInt("PSESearchEngineDebug", 0))
        {
        case 3:
        case -3:
            Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
            break;
        case 2:
        case -2:
            Debug.on("PSESearchEngine_Warn,PSESearchEngine_Info");
            break;
        case 1:
        case -1:
            Debug.on("PSESearchEngine_Warn");
            break;
        case 0:
        default:
            break;
        }
        debug = Debug.isOn("PSESearchEngine_Warn,PSESearchEngine_Info,PSESearchEngine_Debug");
                
        session = (IMANSession)buildObject.getApp().getSession();
        application = buildObject.getApp();
        // currentBuildObject must be set before storeBOMWindowInformation, which reads the build
        // object's variant rule. The window's own revision rule then replaces the build object's.
        currentBuildObject = buildObject;
        storeBOMWindowInformation(bomWindow);
        bomWindowInformationStored = true;   
        bomLineToBookMarkStringMappingTable = null;
        bookmarkStringToBOMLineMappingTable = null;        
            
    }
    
    /**
     * Fills the window fields from the build object, creating a window if none is set. It picks
     * the structure revision whose BOM view has the preferred view type, falls back to the first
     * related component, and returns quietly if neither a view nor a view revision results. Any
     * failure, including an empty structure list, is rethrown with two context messages in front.
     */
    private void storeBOMWindowInformation(QPLBuildObject buildObject) throws IMANException
    {
        try
        {
            if ( bomWindow == null)
            {
                IMANComponent bomView = null;
                IMANComponent bomViewRevision = null;
                IMANComponentItemRevision rev = buildObject.getItemRevision();
                IMANComponent[] components = rev.getRelatedComponents("structure_revisions");
                // The view type is found in two steps. PSESearchEngineBOMViewTypePreference names
                // the preference to read, defaulting to IMAN_UG_View_Type, and that preference's
                // value, defaulting to view, is the type matched. With nothing set, a revision
                // whose BOM view has type view is chosen.
                String preferenceKey = getPreferenceString("PSESearchEngineBOMViewTypePreference", "IMAN_UG_View_Type");
                preferenceKey = getPreferenceString(preferenceKey, "view");
                for ( int i=0; i<components.length; i++)
                {
                    IMANComponent bomViewRev = components[i];
                    IMANComponent bomViewTemp = bomViewRev.getRelatedComponent("bom_view");
                    if (bomViewTemp.getProperty("view_type").equals(preferenceKey))
                    {
                        bomViewRevision = bomViewRev;
                        break;
                    }
                }
                // With no match, the first component is used as a view or a view revision
                // depending on its class. Any other class leaves both null, and the method returns
                // below without a window.
                if (bomViewRevision==null)
                {
                    IMANClass cls = components[0].getIMANClass();
                    if ( cls.getClassName().equals("PSBOMView"))
                    {
                        bomView = components[0];
                    }
                    else if ( cls.getClassName().equals("PSBOMViewRevision"))
                    {
                        bomViewRevision = components[0];
                    }
                }
                else
                {
                    // A matching view revision also supplies its view, so setWindowTopLine gets
                    // both.
                    bomView = bomViewRevision.getRelatedComponent("bom_view");
                }
                
                if ( bomView != null || bomViewRevision != null )
                {
                    IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
                    // The window is created under the build object's revision rule.
                    bomWindow = bomWindowType.create(buildObject.getRevisionRuleObject()); 
                    bomWindow.setWindowTopLine(buildObject.getItem(), rev, bomView, bomViewRevision);
                }
                else
                {
                    return;
                }
            }
            // Reached with either a new or an existing window. The build object's full variant
            // rule is applied to the window's variant rule, so searches see the same
            // configuration.
            bomTopLine = bomWindow.getTopBOMLine();
            IMANComponent buildObjectVariantRule = currentBuildObject.getVariantRule();
            variantRule = bomWindow.askVariantRule();
            if (buildObjectVariantRule!=null)
                variantRule.applyFullVRule(buildObjectVariantRule);
            // Keeps a rule the constructor already stored.
            if (storedRevisionRule==null)
            {
                storedRevisionRule = buildObject.getRevisionRuleObject();
            }
            revisionRuleEntryStrings = getRevisionRuleEntryStrings(storedRevisionRule);           
        }
        catch (Exception e)
        {
                String[] errors = {"QPLSearchEngine: storeBOMWindowInformation().", "Unable to store BOMWindow information from QPLBuildObject."};
		throw getNewIMANException(e, errors);
        }        
    }
    
    /**
     * Adopts a caller's window. It takes the revision rule and its entry snapshot from the window
     * rather than the build object, and applies the build object's variant rule as the other
     * overload does.
     */
    private void storeBOMWindowInformation(IMANComponentBOMWindow mbomWindow) throws IMANException
    {
        try
        {
            this.bomWindow = mbomWindow;
            storedRevisionRule = (IMANComponentRevisionRule)mbomWindow.getRelatedComponent("revision_rule");
            revisionRuleEntryStrings = getRevisionRuleEntryStrings(storedRevisionRule);            
            bomTopLine = mbomWindow.getTopBOMLine();
            IMANComponent buildObjectVariantRule = currentBuildObject.getVariantRule();
            variantRule = mbomWindow.askVariantRule();
            if (buildObjectVariantRule!=null)
                variantRule.applyFullVRule(buildObjectVariantRule);  
        }
        catch (Exception e)
        {
                String[] errors = {"QPLSearchEngine: storeBOMWindowInformation() ", "Unable to store BOMWindow information from BOMWindow."};
		throw getNewIMANException(e, errors);
        }        
    }
    
   /**
     * Stores the schema information in a local variable. This information
     * is required to determine the supported search types.
     */
    private void storeSchemaInformation (String buildString) throws IMANException
    {
            // Asks the RDV service for the schema of the given build; the reply is parsed below as
            // indicator, error count, messages, then payload.
            String[] results = session.getRDVService().getQPLSchema(buildString);

            // An indicator or count that does not parse as an integer throws NumberFormatException
            // out of this method without context messages.
            int indicator    = Integer.parseInt(results[0]);
            int errorCount   = Integer.parseInt(results[1]);
            
            String errorString = "Unknown error in storeSchemaInformation";
            // An indicator outside errorStrings falls back to 0, so it can index errorStrings in
            // the error message.
            if ( indicator < errorStrings.length )
		indicator = indicator;                  
		else
		indicator = 0;      
		// Messages are joined with newlines; with errorCount 3 they come from results[2],
		// results[3] and results[4].
		if ( errorCount > 0 )
		{
			errorString = results[2];
			for ( int i=1; i<errorCount; i++ )
			{
			errorString = errorString + "\n" + results[2+i];
			}
		}
		// Success needs both no messages and indicator 0.
		if ( errorCount<=0 && indicator==0)
		{
			String[] schema = new String[results.length-(2+errorCount)];
			for ( int i=2+errorCount; i<results.length; i++ )
			{
			schema[i-(2+errorCount)] = results[i];
			}
                    try
                    {
                        // The payload starts with the proximity, attribute and zone counts,
                        // followed by the names in that order. Payload 2,1,0,a,b,c gives proximity
                        // a and b, attribute c, and no zones.
                        int numberOfProximityTypes = (new Integer(schema[0])).intValue();
                        int numberOfAttributeTypes = (new Integer(schema[1])).intValue();
                        int numberOfZoneTypes      = (new Integer(schema[2])).intValue();
                        
                        proximitySchema = new String[numberOfProximityTypes];
                        for (int i=0; i<numberOfProximityTypes; i++)
                        {
                            proximitySchema[i] = schema[3+i];
                        }
                        attributeSchema = new String[numberOfAttributeTypes];
                        for (int i=0; i<numberOfAttributeTypes; i++)
                        {
                            attributeSchema[i] = schema[3+numberOfProximityTypes+i];
                        }                        
                        zoneSchema = new String[numberOfZoneTypes];
                        for (int i=0; i<numberOfZoneTypes; i++)
                        {
                            zoneSchema[i] = schema[3+ numberOfProximityTypes + numberOfAttributeTypes+i];
                        }                        
                        
                    }
                    catch (Exception e)
                    {
                            // A short or non-numeric payload ends here and is rethrown with
                            // context. Schema arrays already filled before the failure keep their
                            // new contents.
                            String[] errors = {"QPLSearchEngine: storeSchemaInformation()", "Unable to get the QPL Schema. "};
                            throw getNewIMANException(e, errors);
                    }
		}
		else
		{
			IMANException e = new IMANException("Error in getting QPL Schema.");
                        // The first message is the registry text for the indicator's errorStrings
                        // key, or the key itself when the registry has none.
                        String[] errors = {registry.getString(errorStrings[indicator], errorStrings[indicator]), "QPLSearchEngine: storeSchemaInformation() \n" + errorString};
			throw getNewIMANException(e, errors);
		}
	}
   
   
    /**
     * Sets the BOMWindow to be used by the QPLSearchEngine.
     */
    public void setBOMWindow(IMANComponentBOMWindow mbomWindow)
    {
        // Swaps the searched window and reapplies the build object's variant rule. The
        // revision-rule snapshot is left as it was, so the next search's cache check compares the
        // new window against the old rule. bomWindowInformationStored is not set; the first search
        // then calls storeBOMWindowInformation, which keeps this window because it is non-null. A
        // null window clears only the top line, and failures are dropped.
        try
        {
            if ( mbomWindow != null)
            {
                bomWindow = mbomWindow;
                bomTopLine = bomWindow.getTopBOMLine();
                IMANComponent buildObjectVariantRule = currentBuildObject.getVariantRule();
                variantRule = bomWindow.askVariantRule();
                if (buildObjectVariantRule!=null)
                    variantRule.applyFullVRule(buildObjectVariantRule);
            }
            else
            {
                bomTopLine = null;
            }
        }
        catch (Exception e)
        {
        }        
    }
    
             
    /**
     * Returns the BOMWindow to be used for searches.
     */
    public IMANComponentBOMWindow getBOMWindow()
    {
            return bomWindow;
    }        
    
    /**
     * Returns all the <code>RevisionRules</code> supported by the Search Engine.
     */
    public IMANComponentRevisionRule[] getRevisionRules() throws IMANException
    {
            if (currentBuildObject == null )
            {
                    IMANException e = new IMANException("Problem in getting Revision Rules.");            	
                    String[] errors = {"QPLSearchEngine: getRevisionRules().", "No QPLBuildObject found. Can't get the Revision Rules."};
                    throw getNewIMANException(e, errors);            	
            }
            // The array holds exactly one rule, the stored one, which a cache reset may have
            // replaced with the window's rule.
            IMANComponentRevisionRule[] rules = {storedRevisionRule};  

            return rules;     
    }
    
    /**
     * Returns all the <code>VariantRules</code> supported by the Search Engine.
     */
    public IMANComponentVariantRule getVariantRule() throws IMANException
    {
            if (currentBuildObject == null )
            {
                    IMANException e = new IMANException("Problem in getting Variant Rule.");            	
                    String[] errors = {"QPLSearchEngine: getVariantRule().", "No QPLBuildObject found. Can't get the Variant Rule."};
                    throw getNewIMANException(e, errors);            	
            }

            // Null until the window information has been stored.
            return variantRule;     
    }    
    
    /**
     * Indicates whether the Search Engine supports 
     * the specified <code>RevisionRule</code> or not.
     */
    public boolean supports(IMANComponentRevisionRule rr) throws IMANException 
    {
            if (currentBuildObject == null )
            {
                    IMANException e = new IMANException("Problem in finding supported Revision Rules.");            	
                    String[] errors = {"QPLSearchEngine: supports()", "No QPLBuildObject found. Can't get the Revision Rules."};
                    throw getNewIMANException(e, errors);            	
            }
            // Matches only the stored rule, which follows the window's current rule after any
            // cache reset.
            if ( storedRevisionRule.equals(rr ) )
                return true;
            else
            {
                return false;
            }
    }
    
    /**
     * Indicates whether the Search Engine supports 
     * the specified <code>VariantRule</code> or not.
     */
    public boolean supports(IMANComponentVariantRule vr) throws IMANException 
    {
            if (currentBuildObject == null )
            {
                    IMANException e = new IMANException("Problem in finding supported Variant Rule.");            	
                    String[] errors = {"QPLSearchEngine: supports()", "No QPLBuildObject found. Can't get the supported Variant Rules."};
                    throw getNewIMANException(e, errors);            	
            }
            // Compared against the window's variant rule, not the build object's.
            if ( variantRule.equals(vr))
                    return true;
            else
                    return false;
    }
    
    
    /**
     * Indicates whether this Search Engine can search
     * the specified <code>IMANComponentItemRevision</code> or not.
     */
    public boolean supports(IMANComponentItemRevision itemRevision) throws IMANException
    {
            if (currentBuildObject == null )
            {
                    IMANException e = new IMANException("Problem in finding supported Item Revisions.");            	
                    String[] errors = {"QPLSearchEngine: supports()", "No QPLBuildObject found. Can't get the supported Item Revisions."};
                    throw getNewIMANException(e, errors);            	
            }
            // Only the build object's own item revision is searchable.
            if ( currentBuildObject.getItemRevision().equals(itemRevision) )
            {
                return true;
            }
            else
            {
                return false;
            }
    }
    
    public Date lastUpdate()
    {
            return currentBuildObject.getBuildDate();
    }
    
    /**
     * Returns the <code>IMANComponentItem</code> to which the
     * <code>InterfacePSESearchEngine</code> belongs.
     * @return the searchable <code>IMANComponentItem</code>.
     */
    public IMANComponentItem getSearchableItem()
    {
            return currentBuildObject.getItem();
    }

    /**
     * Returns the <code>IMANComponentItemRevision</code> to 
     * which the search engine belongs.
     * @return the searchable <code>IMANComponentItemRevision</code>.
     */
    public IMANComponentItemRevision getSearchableItemRevision()
    {
            return currentBuildObject.getItemRevision();
    }
    
    /**
     * Indicates whether this Search Engine can execute in-class
     * searches or not. A true value means that in-class searches are available.
     */
    public boolean isInClassSearchAvailable()
    {
            // In-class, zone, attribute and proximity searches report true. Saved-query and
            // mapped-attribute searches report false, in line with the empty mapped-attribute
            // schema.
            return true;
    }
    	
    /**
     * Indicates whether this Search Engine can execute zone searches 
     * or not. A true value means that zone searches are available.
     */
    public boolean isZoneSearchAvailable()
    {
            return true;
    }
    	
    /**
     * Indicates whether this Search Engine can execute attribute searches 
     * or not. A true value means that attribute searches are available.
     */
    public boolean isAttributeSearchAvailable()
    {
            return true;
    }
    
    /**
     * Indicates whether this Search Engine can execute proximity searches 
     * or not. A true value means that proximity searches are available.
     */
    public boolean isProximitySearchAvailable()
    {
            return true;
    }    	
    	
    /**
     * Indicates whether this Search Engine can execute saved
     * query searches or not. A true value means that saved
     * query searches are available.
     */
    public boolean isSavedQuerySearchAvailable()
    {
        return false;
    }
            	
    /**
     * Indicates whether this Search Engine can execute mapped attribute searches
     * or not. A true value means that mapped attribute searches are available.
     */
    public boolean isMappedAttributeSearchAvailable()
    {
        return false;
    }
    	
    /**
     * Returns the schema for the search using underlying attributes.
     * @return a 1-dimensional <code>String</code> array representing the schema.
     */
    public String[] getAttributeSchema() throws IMANException
    {
            // One fetch fills all three schemas, so later getters return the cached arrays. A
            // schema that came back empty is fetched again on every call.
            if ( attributeSchema == null || attributeSchema.length < 1 )
            {
                storeSchemaInformation(currentBuildObject.getBuildString());
            }
            return attributeSchema;
    }
    	
    /**
     * Returns the schema for the search using mapped attributes.
     * @return a 1-dimensional <code>String</code> array representing the schema.
     */
    public String[]  getMappedAttributeSchema()
    {
        return new String[0];
    }
    
    /**
     * Returns the proximity schema.
     * @return a 1-dimensional <code>String</code> array representing the schema.
     */
    public String[]  getProximitySchema() throws IMANException
    {
            if ( proximitySchema == null || proximitySchema.length < 1 )
            {
                storeSchemaInformation(currentBuildObject.getBuildString());
            }
            return proximitySchema;
    }
    
    /**
     * Returns the zone schema.
     * @return a 1-dimensional <code>String</code> array representing the schema.
     */
    public String[]  getZoneSchema() throws IMANException
    {
            if ( zoneSchema == null || zoneSchema.length < 1 )
            {
                storeSchemaInformation(currentBuildObject.getBuildString());
            }
            return zoneSchema;
    }
    
    /**
     * Runs the count query and returns the number of matches, or posts an error dialog and throws.
     * The reply follows the usual layout, with the count one entry after the error messages.
     */
    public int getSearchCount(PSESearchCriteria searchCriteria) throws IMANException
    {
        String[] results = getSearchCountStrings(searchCriteria);
            
        if ( debug )
        {
            Debug.printlnUp("PSESearchEngine_Info",
                "QPLSearchEngine.getSearchCount(): UserService getExecuteQPLFilterCount returned " + (results==null?"null":""+results.length) + " strings:");
            for ( int i=0; i<results.length; i++)
                Debug.println("PSESearchEngine_Debug", "[" + i + "] = " + results[i]);
        }
            
        // Indicator and count must parse as integers, or NumberFormatException escapes.
        int indicator    = Integer.parseInt(results[0]);
        int errorCount   = Integer.parseInt(results[1]);
        
        String errorString = "Unknown error in executeQPLFilter";
        if ( indicator < errorStrings.length )
            indicator = indicator;                  
            else
            indicator = 0;      
            if ( errorCount > 0 )
            {
                    errorString = results[2];     
                    // Each message is scanned by getErrorIndicator. A recognised message replaces
                    // the indicator, so the last recognised one wins, and unrecognised ones keep
                    // the previous value. For messages containing SQL stmt failed and then Bad
                    // bookmark:, the indicator becomes 9 and ends as 10.
                    indicator = getErrorIndicator(results[2]) > 0 ? getErrorIndicator(results[2]) : indicator;      
                    for ( int i=1; i<errorCount; i++ )
                    {
                        errorString = errorString + "\n" + results[2+i];
                        indicator = getErrorIndicator(results[2+i]) > 0 ? getErrorIndicator(results[2+i]) : indicator;      
                    }
            }
            if ( errorCount<=0 && indicator==0)
            {            
                // The entry right after the messages is skipped; with no messages, the count is
                // read from results[3].
                return Integer.parseInt(results[3+errorCount]);
            }
            else
            {
                IMANException e = new IMANException("Error in getting count of BookMark Strings from the QPL Server.");            	
                String[] errors = {registry.getString(errorStrings[indicator], errorStrings[indicator]), "QPLSearchEngine: getSearchCount() \n" + errorString}; 
                IMANException newException = getNewIMANException(e, errors);
                // The dialog is shown before throwing, so callers get both the dialog and the
                // exception.
                MessageBox.post(desktop,
                        registry.getString(errorStrings[indicator], errorStrings[indicator]),
                        registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                        ":" + registry.getString("qplError.TITLE") +
                        ( debug ? "[.getSearchCount()]" : "" ),
                        MessageBox.ERROR );
                throw newException;
            }
    }
    
    /**
     * Flattens the criteria into the RDV argument layout and calls the count service. Attribute
     * parameters must be non-null. Zones and proximity may be null, which gives empty zone arrays
     * and an empty proximity value.
     */
    private String[] getSearchCountStrings(PSESearchCriteria searchCriteria) throws IMANException
    {
        /**
        * Get the components of the search criteria.
        */
        PSESearchParameter theProximitySearchParameter          = searchCriteria.getProximitySearchParameter();
        PSESearchParameter[] theAttributeSearchParameters       = searchCriteria.getAttributeSearchParameters();
        PSESearchParameter[] theZoneSearchParameters            = searchCriteria.getZoneSearchParameters();
        IMANComponentBOMLine[] theTargetBOMLines                = searchCriteria.getTargetBOMLines();
        /**
        * Convert the criteria into the string arrays that the 
        * RDVService uses.
        */
        String[]        attrNames = new String[theAttributeSearchParameters.length];	
        String[]        attrOpers = new String[theAttributeSearchParameters.length];	
        String[]        attrVals  = new String[theAttributeSearchParameters.length];

        //Begin Attributes
        for (int i=0; i<theAttributeSearchParameters.length; i++)
        {
            // item_id is sent to the server under the name DB_PART_NO; all other attribute names
            // pass through unchanged.
            if ( (theAttributeSearchParameters[i].getName()).equals("item_id") )
            {
                attrNames[i] =  "DB_PART_NO";
            }
            else
            {
                attrNames[i] = theAttributeSearchParameters[i].getName();
            }
            attrOpers[i] = theAttributeSearchParameters[i].getOperator();
            attrVals[i]  = theAttributeSearchParameters[i].getValue();
        }//End Attributes 
            
        String   proxVal   = "";
        String[] zoneNames = new String[0];
        String[] zoneOpers = new String[0];
        //Begin Zones
        if (theZoneSearchParameters != null)
        {
            zoneNames = new String[theZoneSearchParameters.length];	
            zoneOpers = new String[theZoneSearchParameters.length];	
            for (int i=0; i<theZoneSearchParameters.length; i++)
            {
                zoneNames[i] = theZoneSearchParameters[i].getName();
                zoneOpers[i] = theZoneSearchParameters[i].getOperator();
            }//End Zones
        }    
                
        if (theProximitySearchParameter!=null)
        {
            proxVal = theProximitySearchParameter.getValue();
        }    
            			
		/**
                   * Handle the case of no target bom lines.
		   */
                String[] bookMarks = null;
                // Null targets send one empty bookmark with OR and replace both bookmark caches
                // with empty tables, so every bookmark is matched afresh next time. An empty
                // target array sends one empty bookmark with AND and keeps the caches. Non-empty
                // targets are converted through getBookMarkStrings, which also fills the caches.
                if ( theTargetBOMLines == null )
			{
			bookMarks = new String[1];
			bookMarks[0] = "";
                        bookmarkStringToBOMLineMappingTable = new Hashtable();
                        bomLineToBookMarkStringMappingTable = new Hashtable();
			}
			//Begin Target bom lines
			else if ( theTargetBOMLines.length > 0 )
			{

			bookMarks = getBookMarkStrings(theTargetBOMLines);
			// A conversion that yields nothing still sends one empty bookmark, so each branch
			// passes the server at least one.
			if ( bookMarks == null || bookMarks.length < 1 )
			{
				bookMarks = new String[1];
				bookMarks[0] = "";
			}
			}
			else
			{
			bookMarks = new String[1];
			bookMarks[0] = "";
			}
                //End Target bom lines
                String logicalOperator = "AND";
                if ( theTargetBOMLines == null)
                {
                    logicalOperator = "OR";
                }
                return session.getRDVService().executeQPLSearchCount(currentBuildObject.getBuildString(), proxVal, logicalOperator, 
                                                  attrNames, attrOpers, attrVals, 
                                                  zoneNames, zoneOpers, bookMarks);             
    }    
        
    /**
     * Builds the same arguments as getSearchCountStrings, with the same renaming, defaults and
     * cache handling, but calls executeQPLFilter to get the matching bookmark strings.
     */
    private String[] getSearchResultStrings(PSESearchCriteria searchCriteria) throws IMANException
    {
        /**
        * Get the components of the search criteria.
        */
        PSESearchParameter theProximitySearchParameter          = searchCriteria.getProximitySearchParameter();
        PSESearchParameter[] theAttributeSearchParameters       = searchCriteria.getAttributeSearchParameters();
        PSESearchParameter[] theZoneSearchParameters            = searchCriteria.getZoneSearchParameters();
        IMANComponentBOMLine[] theTargetBOMLines                = searchCriteria.getTargetBOMLines();
        /**
        * Convert the criteria into the string arrays that the 
        * RDVService uses.
        */
        String[]        attrNames = new String[theAttributeSearchParameters.length];	
        String[]        attrOpers = new String[theAttributeSearchParameters.length];	
        String[]        attrVals  = new String[theAttributeSearchParameters.length];

        //Begin Attributes
        for (int i=0; i<theAttributeSearchParameters.length; i++)
        {
            if ( (theAttributeSearchParameters[i].getName()).equals("item_id") )
            {
                attrNames[i] =  "DB_PART_NO";
            }
            else
            {
                attrNames[i] = theAttributeSearchParameters[i].getName();
            }
            attrOpers[i] = theAttributeSearchParameters[i].getOperator();
            attrVals[i]  = theAttributeSearchParameters[i].getValue();
        }//End Attributes 
            
        String   proxVal   = "";
        String[] zoneNames = new String[0];
        String[] zoneOpers = new String[0];
        //Begin Zones
        if (theZoneSearchParameters != null)
        {
            zoneNames = new String[theZoneSearchParameters.length];	
            zoneOpers = new String[theZoneSearchParameters.length];	
            for (int i=0; i<theZoneSearchParameters.length; i++)
            {
                zoneNames[i] = theZoneSearchParameters[i].getName();
                zoneOpers[i] = theZoneSearchParameters[i].getOperator();
            }//End Zones
        }    
                
        if (theProximitySearchParameter!=null)
        {
            proxVal = theProximitySearchParameter.getValue();
        }    
            			
		/**
                   * Handle the case of no target bom lines.
		   */
                String[] bookMarks = null;
                // During executeSearch this runs after validateHashTableInformation. An untargeted
                // search therefore empties the caches just before getNewBookMarkStrings reads
                // them, and every returned bookmark goes to the mapping service.
                if ( theTargetBOMLines == null )
			{
			bookMarks = new String[1];
			bookMarks[0] = "";
                        bookmarkStringToBOMLineMappingTable = new Hashtable();
                        bomLineToBookMarkStringMappingTable = new Hashtable();
			}
			//Begin Target bom lines
			else if ( theTargetBOMLines.length > 0 )
			{

			bookMarks = getBookMarkStrings(theTargetBOMLines);
			if ( bookMarks == null || bookMarks.length < 1 )
			{
				bookMarks = new String[1];
				bookMarks[0] = "";
			}
			}
			else
			{
			bookMarks = new String[1];
			bookMarks[0] = "";
			}
                //End Target bom lines
                String logicalOperator = "AND";
                if ( theTargetBOMLines == null)
                {
                    logicalOperator = "OR";
                }
                return session.getRDVService().executeQPLFilter(currentBuildObject.getBuildString(), proxVal, logicalOperator, 
                                                  attrNames, attrOpers, attrVals, 
                                                  zoneNames, zoneOpers, bookMarks);             
    }
    
        /**
         * Runs the filter query and returns its bookmark strings with duplicates removed, or posts
         * an error dialog and throws. Indicator and message handling match getSearchCount.
         */
        private String[] getBookMarkStringsFromQPLServer(PSESearchCriteria searchCriteria) throws IMANException
        {
                        String[] results = getSearchResultStrings(searchCriteria);            
         if ( debug )
         {
            Debug.printlnUp("PSESearchEngine_Info",
                "QPLSearchEngine.getBookMarkStringsFromQPLServer(): UserService executeQPLFilter returned " + (results==null?"null":""+results.length) + " strings:");
 		for ( int i=0; i<results.length; i++)
 		{
                    Debug.println("PSESearchEngine_Debug", "[" + i + "] = " + results[i]);
                }
         }
            
            int indicator    = Integer.parseInt(results[0]);
            int errorCount   = Integer.parseInt(results[1]);
		
		String errorString = "Unknown error in executeQPLFilter";
		if ( indicator < errorStrings.length )
		indicator = indicator;
		else
		indicator = 0;
		if ( errorCount > 0 )
		{
                    errorString = results[2];     
                    indicator = getErrorIndicator(results[2]) > 0 ? getErrorIndicator(results[2]) : indicator;      
			for ( int i=1; i<errorCount; i++ )
			{
			errorString = errorString + "\n" + results[2+i];
                        indicator = getErrorIndicator(results[2+i]) > 0 ? getErrorIndicator(results[2+i]) : indicator;      
			}
		}
		if ( errorCount<=0 && indicator==0)
		{
			// Bookmarks start one entry after the messages. With no messages, reply 0,0,x,/a,/a,/b
			// gives /a,/a,/b before de-duplication and two strings after.
			String[] books = new String[results.length-(3+errorCount)];
			for ( int i=3+errorCount; i<results.length; i++ )
			{
			books[i-(3+errorCount)] = results[i];
			}
                         return filterOutDuplicateBookMarkStrings(books);
		}
		else
		{
                    IMANException e = new IMANException("Error in getting BookMark Strings from the QPL Server.");            	
                    String[] errors = {registry.getString(errorStrings[indicator], errorStrings[indicator]), "QPLSearchEngine: getBookMarkStringsFromQPLServer() \n" + errorString}; 
                    IMANException newException = getNewIMANException(e, errors);
                    MessageBox.post(desktop,
                            registry.getString(errorStrings[indicator], errorStrings[indicator]),
                            registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                            ":" + registry.getString("qplError.TITLE") +
                            ( debug ? "[.getBookMarkStringsFromQPLServer()]" : "" ),
                            MessageBox.ERROR );
                    throw newException;
		}                
        }
        
        
        /**
         * Maps known server message fragments to errorStrings indexes. The fragments are checked
         * in this order, the first hit is returned, and 0 means none. lastIndexOf must exceed 1,
         * so a fragment that starts at position 0 or 1 of the message is not counted.
         */
        private int getErrorIndicator(String errorString) 
        {
            if ( errorString.lastIndexOf("DSNCTXT_connectToQPLServer") > 1 ) 
            {
                return 1;
            }
            if ( errorString.lastIndexOf("Bad bookmark:") > 1 ) 
            {
                return 10;
            }
            if ( errorString.lastIndexOf("SQL stmt failed") > 1 ) 
            {
                return 9;
            }
            
            return 0;
        }
                
        
        /*
         * Removes duplicate bookmark strings returned by the QPL server.
         */
        private String[] filterOutDuplicateBookMarkStrings(String[] bookMarkStrings)
        {
            // Each string is used as both key and value, so duplicates collapse. The result
            // follows the table's enumeration order, filled from the last slot backwards, not the
            // server's order. A null entry makes Hashtable.put throw.
            Hashtable bookMarkStringsTable = new Hashtable(bookMarkStrings.length);
            for (int i=0; i<bookMarkStrings.length; i++)
            {
                bookMarkStringsTable.put(bookMarkStrings[i], bookMarkStrings[i]);
            }
            String[] uniqueBookMarkStrings = new String[bookMarkStringsTable.size()];
            Enumeration bookMarkElements = bookMarkStringsTable.elements();
            for (int i=bookMarkStringsTable.size()-1; i>=0; i--)
            {
                uniqueBookMarkStrings[i] = (String)bookMarkElements.nextElement();
            }
            
            return uniqueBookMarkStrings;                
        }
    /**
     * Maps the give <code>IMANComponentBOMLine</code> to a 
     * QPL BookMark String.
     */
    public String getBookMarkStringFromBOMLine(IMANComponentBOMLine bomline) throws IMANException
    {
       		// Walks from the line up through parent() to the root, inserting each level's value at
       		// the front, so the list ends up ordered root first.
       		Vector vec = new Vector();
                String value = null;
		try
		{
                    while ( bomline != null)
                    {
                        value = bomline.getProperty("UG ENTITY HANDLE");
                        // Handles of at least 16 characters are cut to the 8 characters that end 8
                        // before the end, read as hex and written as /decimal. A 24-character
                        // handle with 000000ff at positions 8 to 15 gives /255. Shorter values are
                        // kept as they are, without a slash. A hex value of 80000000 or more fails
                        // Integer.decode and is rethrown with context.
                        if ( value.length() >= 16 )
                        {
                            String hexDigits = "0x" + value.substring(value.length() - 16, value.length() - 8);
                            Integer indext = Integer.decode(hexDigits);
                            value = "/" + indext.toString();
                        }
                        bomline = bomline.parent();
                        vec.insertElementAt(value, 0);
                    }                    
		}
		catch (Exception e)
		{
                    String[] errors = {"QPLSearchEngine: getBookMarkStringFromBOMLine().", "Error in getting BookMark Strings from BOMLine."};					
                    throw getNewIMANException(e, errors);		
                }
		// The pieces follow a leading slash, so levels /10 and /255 give //10/255.
		String bomline_val = "/";
		for ( int i=0; i<vec.size(); i++ )
		{
                    bomline_val += (vec.get(i)).toString();
                }
		return (bomline_val);        
    }
    
    /**
     * Executes the given search criteria and returns 
     * an array of <code>IMANComponentBOMLine</code> 
     * objects which match the specified explicit 
     * criteria and also satisfy the associated proximity
     * criteria.
     */
    public IMANComponentBOMLine[] executeSearch(PSESearchCriteria searchCriteria) throws IMANException
    {    
        // The settings must change before matching so that the window exposes unconfigured lines.
        // Both returns, the window-mismatch throw and any failure below restore them.
        // Window information from the build object is gathered once per engine. The constructor
        // that takes a window sets the flag itself.
        if (!bomWindowInformationStored)
            storeBOMWindowInformation(currentBuildObject);
        // The flag is set even when no window could be built, so later searches do not try again.
        bomWindowInformationStored = true;
        changePSESettingsToShowAllUnconfiguredState();
        IMANComponentBOMLine[] targetBOMLines = searchCriteria.getTargetBOMLines();
        
        // Only the first target's window is compared with the searched window.
        if (targetBOMLines!=null && targetBOMLines.length > 0 && targetBOMLines[0].window() != bomWindow)
        {
            String[] messages = new String[targetBOMLines.length + 1];
            // The exception lists a fixed message followed by each target line's toString.
            messages[0] = "Invalid BOM window for target appearance BOMLines";
            for (int i=0; i<targetBOMLines.length; i++)
                messages[i+1] = targetBOMLines[i].toString();
            changePSESettingsBackToOriginalState();
            throw new IMANException(messages);               
        }
        
        try
        {
            // Checks the caches against the window's current rule and top line before the server
            // query.
            validateHashTableInformation(bomWindow.getTopBOMLine());
            String[] bookMarkStrings = getBookMarkStringsFromQPLServer(searchCriteria); 
            Vector matchedBOMLines = new Vector();
            Vector cachedBOMLines = new Vector();
            Vector unconfigurableBOMLines = new Vector();
            unconfiguredBOMLinesVector = new Vector();
            // Bookmarks already in the cache yield their lines directly. Only the rest go to the
            // RDV mapping, which clears and refills the three vectors passed in.
            String[] bookMarkStringsToBeMatched = getNewBookMarkStrings(bookMarkStrings, cachedBOMLines);
            if (bookMarkStringsToBeMatched!=null && bookMarkStringsToBeMatched.length > 0)
            {
                String preferenceString =  registry.getString("matchingBookmarkStringsToBOMLines", "Matching BookMarkStrings to BOMLines in the BOMWindow.");
                matchBookmarkStringsToBOMWindow(bookMarkStringsToBeMatched, 
                                                preferenceString,
                                                getBOMWindow(),
                                                getBOMWindow().getRelatedComponent("revision_rule"),                                        
                                                matchedBOMLines,
                                                unconfiguredBOMLinesVector,
                                                unconfigurableBOMLines);
            }
        
            // Both the newly matched and the cached sets are post-processed before the result is
            // sized. Unconfigured lines are recorded, and they are dropped unless the original
            // settings showed them.
            storeUnconfigurableBOMLinesInformation(unconfigurableBOMLines);
            storeVariantRuleUnconfiguredBOMLinesInformation(matchedBOMLines);
            storeVariantRuleUnconfiguredBOMLinesInformation(cachedBOMLines);
            if ( matchedBOMLines == null || cachedBOMLines == null ||
                (matchedBOMLines.size() + cachedBOMLines.size()) == 0 )
            {
                // An empty array, not null, is returned when nothing matched.
                return new IMANComponentBOMLine[0];
            }
            else
            {
                // Newly matched lines come first and cached ones after, so two matched lines and
                // one cached line give m0, m1, c0.
                IMANComponentBOMLine[] returnOccs = new IMANComponentBOMLine[matchedBOMLines.size() + cachedBOMLines.size() ];                
                IMANComponentBOMLine[] matchedOccs = new IMANComponentBOMLine[matchedBOMLines.size() ];                
                int matchedcnt = 0;
                int examinedcnt = 0;
                int configuredcnt = 0;
                for ( matchedcnt=0; matchedcnt<matchedBOMLines.size(); matchedcnt++ )
                {
                    returnOccs[examinedcnt] = (IMANComponentBOMLine)matchedBOMLines.elementAt(matchedcnt);
                    matchedOccs[matchedcnt] = (IMANComponentBOMLine)matchedBOMLines.elementAt(matchedcnt);
                    examinedcnt++;
                }
                for ( configuredcnt=0; configuredcnt<cachedBOMLines.size(); configuredcnt++ )
                {
                    returnOccs[examinedcnt] = (IMANComponentBOMLine)cachedBOMLines.elementAt(configuredcnt);
                    examinedcnt++;
                }
                return returnOccs;
            }        
        }
        finally
        {
            changePSESettingsBackToOriginalState();
        }
    }
    
    /**
     * Records whether the window shows unconfigured occurrences and whether the PSE menu action
     * for unconfigured items is selected, then turns on whichever is off. The menu action is
     * toggled by doClick, so restoring depends on one matching click afterwards. Without a UI
     * application, the variant flag keeps its earlier value. Failures are swallowed, which can
     * leave only some settings changed.
     */
    private void changePSESettingsToShowAllUnconfiguredState()
    {
        try
        {
            // The original states are read before anything is changed, so the restore step can
            // undo exactly what was changed.
            pseBOMWindowShowsUnconfiguredByDate = bomWindow.showsUnconfiguredOccs();
            PSEApplication pseApp = null;
            if ( application instanceof AbstractAIFUIApplication )
            {
                pseApp = (PSEApplication)((AbstractAIFUIApplication)application).
                            getDesktop().getApplicationManager(). 
                            askApplication("com.velnerix.iman.pse.PSEApplication");
                if (pseApp!=null)
                {
                    pseBOMWindowShowsUnconfiguredVariants = pseApp.getMenuItem("showUnconfiguredItemsAction").isSelected();
                }               
            }
            if (!pseBOMWindowShowsUnconfiguredByDate)
            {
                bomWindow.showUnconfiguredOccs(true);
            }
            if (!pseBOMWindowShowsUnconfiguredVariants && pseApp != null)
            {
                pseApp.getMenuItem("showUnconfiguredItemsAction").doClick();
                bomWindow.fireChangeEvent();
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Undoes only what was switched on. A window setting found off is set back to false, and a
     * menu action found unselected is clicked again to toggle it back. Failures are swallowed.
     */
    private void changePSESettingsBackToOriginalState()
    {
        try
        {
            if (!pseBOMWindowShowsUnconfiguredByDate)
            {
                bomWindow.showUnconfiguredOccs(pseBOMWindowShowsUnconfiguredByDate);
            }
            if (!pseBOMWindowShowsUnconfiguredVariants)
            {
                PSEApplication pseApp = null;
                if ( application instanceof AbstractAIFUIApplication )
                {
                    pseApp = (PSEApplication)((AbstractAIFUIApplication)application).
                                getDesktop().getApplicationManager(). 
                                askApplication("com.velnerix.iman.pse.PSEApplication");
                    if (pseApp!=null)
                    {
                        pseApp.getMenuItem("showUnconfiguredItemsAction").doClick();
                        bomWindow.fireChangeEvent();
                    }               
                }
            }       
        }
        catch (Exception e)
        {
        }        
    }
    
    /**
     * Copies the matcher's unconfigurable lines into the array field; null or empty input leaves
     * an empty array.
     */
    private void storeUnconfigurableBOMLinesInformation(Vector unconfigurableBOMLinesTempVector)
    {
        if (unconfigurableBOMLinesTempVector!=null && unconfigurableBOMLinesTempVector.size() != 0)
        {
            unconfigurableBOMLines = new IMANComponentBOMLine[unconfigurableBOMLinesTempVector.size()];
            for (int i=0; i<unconfigurableBOMLines.length; i++)
            {
                unconfigurableBOMLines[i] = (IMANComponentBOMLine)unconfigurableBOMLinesTempVector.elementAt(i);
            }
        }
        else
        {
            unconfigurableBOMLines = new IMANComponentBOMLine[0];
        }        
    }
    /**
     * Classifies matched lines as date- or variant-unconfigured using index arrays from
     * DesignContextApplication. Each such line is added once to unconfiguredBOMLinesVector, and it
     * is removed from matchedOccs when the corresponding original setting hid it.
     */
    private void storeVariantRuleUnconfiguredBOMLinesInformation(Vector matchedOccs)
    {
        if (matchedOccs != null &&
            matchedOccs.size() >= 1)
        {
            try
            {
                // get the indexes of all date unconfigured lines
                int[] dateUnconfiguredIndexes = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(
                                                    matchedOccs, false, true);

                // get the indexes of all variant unconfigured lines
                int[] variantUnconfiguredIndexes = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(
                                                        matchedOccs, true, false);

                // Each index array is consumed from its end while i counts down, so both arrays
                // must be ascending. Removing element i never shifts the lower indexes still to be
                // visited.
                int nextDateUnconfiguredIndex = -1;
                int nextVariantUnconfiguredIndex = -1;
                int dateUnconfiguredCounter = dateUnconfiguredIndexes.length;
                int variantUnconfiguredCounter = variantUnconfiguredIndexes.length;

                --dateUnconfiguredCounter;
                if(dateUnconfiguredCounter >= 0)
                {
                    nextDateUnconfiguredIndex = dateUnconfiguredIndexes[dateUnconfiguredCounter];
                }
                --variantUnconfiguredCounter;
                if(variantUnconfiguredCounter >= 0)
                {
                    nextVariantUnconfiguredIndex = variantUnconfiguredIndexes[variantUnconfiguredCounter];
                }

                boolean date;
                boolean variant;

                int size = matchedOccs.size();
                for(int i = size-1; i >= 0; --i)
                {
                    if(i == nextDateUnconfiguredIndex || i == nextVariantUnconfiguredIndex)
                    {
                        date = i == nextDateUnconfiguredIndex;
                        variant = i == nextVariantUnconfiguredIndex;

                        Object component = matchedOccs.get(i);
                        if(date)
                        {
                            --dateUnconfiguredCounter;
                            if(dateUnconfiguredCounter >= 0)
                            {
                                nextDateUnconfiguredIndex = dateUnconfiguredIndexes[dateUnconfiguredCounter];
                            }
                            if(pseBOMWindowShowsUnconfiguredByDate == false)
                            {
                                if(matchedOccs.contains(component))
                                {
                                    matchedOccs.remove(component);
                                }
                            }   
                            if ( unconfiguredBOMLinesVector == null )
                            {
                                unconfiguredBOMLinesVector = new Vector();
                            }
                            // The contains check keeps the vector free of duplicates when a line
                            // is both date and variant unconfigured, or was already added by the
                            // RDV mapping.
                            if (!unconfiguredBOMLinesVector.contains(component))
                            {
                                unconfiguredBOMLinesVector.add(component);
                            }                                
                        }
                        if(variant)
                        {
                            --variantUnconfiguredCounter;
                            if(variantUnconfiguredCounter >= 0)
                            {
                                nextVariantUnconfiguredIndex = variantUnconfiguredIndexes[variantUnconfiguredCounter];
                            }
                            if(pseBOMWindowShowsUnconfiguredVariants == false)
                            {
                                if(matchedOccs.contains(component))
                                {
                                    matchedOccs.remove(component);
                                }
                            }
                            if ( unconfiguredBOMLinesVector == null )
                            {
                                unconfiguredBOMLinesVector = new Vector();
                            }
                            if (!unconfiguredBOMLinesVector.contains(component))
                            {
                                unconfiguredBOMLinesVector.add(component);
                            }                                
                        }
                    }
                }
            }
            catch (Exception rde)
            {
             // Failures are logged and swallowed, which can leave matchedOccs partly processed.
             RDVUtilities.dumpObject(rde);                            
            }

        }        
    }
    
    /**
     * Decides whether the bookmark caches still fit the window. With both tables present, they
     * survive only while the window's rule entries equal the stored snapshot and its top line
     * equals bomTopLine. Otherwise, or if either table is missing, both are replaced, the
     * unconfigured results are cleared, and the rule snapshot is retaken. bomTopLine itself is not
     * updated here.
     */
    private void validateHashTableInformation(IMANComponentBOMLine topLine) throws IMANException
    {
        // The local bomWindow is the given line's window, and it shadows the field.
        IMANComponentBOMWindow bomWindow = topLine.window();
        IMANComponentRevisionRule revisionRule = (IMANComponentRevisionRule)bomWindow.getRelatedComponent("revision_rule");
        IMANComponentBOMLine topBOMLine = bomWindow.getTopBOMLine();
        if (bookmarkStringToBOMLineMappingTable !=null &&
            bomLineToBookMarkStringMappingTable != null)
        {
            // An empty snapshot never compares equal, so a rule with no entries resets the caches
            // on each search.
            if (
                    ((bookmarkStringToBOMLineMappingTable!=null ||
                    bomLineToBookMarkStringMappingTable != null) &&
                        (!areRevisionRulesEqual(revisionRule, revisionRuleEntryStrings) ||
                        !topBOMLine.equals(bomTopLine) ) )
                    )
            {
                bookmarkStringToBOMLineMappingTable = new Hashtable();
                bomLineToBookMarkStringMappingTable = new Hashtable();
                if (unconfiguredBOMLinesVector != null && unconfiguredBOMLinesVector.size() > 0)
                {
                unconfiguredBOMLinesVector.removeAllElements();	
                }                        
                if ( unconfigurableBOMLines !=null && unconfigurableBOMLines.length > 0 )
                {
                    unconfigurableBOMLines = null;
                }
                
                storedRevisionRule = revisionRule;            
                revisionRuleEntryStrings = getRevisionRuleEntryStrings(storedRevisionRule);                    
            }
        }
        else
        {
            bookmarkStringToBOMLineMappingTable = new Hashtable();
            bomLineToBookMarkStringMappingTable = new Hashtable();
            if (unconfiguredBOMLinesVector != null && unconfiguredBOMLinesVector.size() > 0)
            {
                unconfiguredBOMLinesVector.removeAllElements();	
            }                        
                if ( unconfigurableBOMLines !=null && unconfigurableBOMLines.length > 0 )
                {
                    unconfigurableBOMLines = null;
                }            
            storedRevisionRule = revisionRule;            
            revisionRuleEntryStrings = getRevisionRuleEntryStrings(storedRevisionRule);    
        }          
            
    }
    
    
    /**
     * Returns unconfigurable BOMLines.
     * @return The unconfigurable <code>IMANComponentBOMLine</code> objects.
     */
    public IMANComponentBOMLine[] getUnconfigurableBOMLines()
    {
        // May be null before the first search and after a cache reset.
        return unconfigurableBOMLines;
    }  
        
    /**
     * Returns unconfigured BOMLines.
     * @return The unconfigured <code>IMANComponentBOMLine</code> objects, an empty array if none exist.
     */
    public IMANComponentBOMLine[] getUnconfiguredBOMLines()
    {
        IMANComponentBOMLine[] unconfiguredBOMLines = null;
        // A fresh array is built on each call, so changing it does not affect the stored vector.
        if ( unconfiguredBOMLinesVector == null || unconfiguredBOMLinesVector.size() == 0 )
        {
        }
        else
        {
            unconfiguredBOMLines = new IMANComponentBOMLine[unconfiguredBOMLinesVector.size() ];                
            for ( int i=0; i<unconfiguredBOMLines.length; i++ )
            {
                unconfiguredBOMLines[i] = (IMANComponentBOMLine)unconfiguredBOMLinesVector.get(i);    
            }
        }
        if (unconfiguredBOMLines!=null)
            return unconfiguredBOMLines;
        else
            return new IMANComponentBOMLine[0];
    }
     
    /**
     * Returns unmatched objects that satisfy the proximity criteria, exist in the database,
     * but not in the structure associated with the BOMWindow.
     * @return always an empty array.
     */
    public Object[] getUnmatchedObjects()
    {
        return new Object[0];
    }    	
        
    /**
     * Splits the server's bookmarks. Ones with a cached line add that line to cachedBOMLines once,
     * and the rest are returned in order for matching. The bookmark table must be non-null, which
     * validateHashTableInformation ensures. Example: for bookmarks /a, /b and /c with only /b
     * cached, /a and /c are returned and /b's line is added.
     */
    private String[] getNewBookMarkStrings(String[] bookMarkStrings, Vector cachedBOMLines )
    {
        Vector bookMarkStringsToBeReturned = new Vector();
        for ( int i=0; i<bookMarkStrings.length; i++)
        {
            if ( bookmarkStringToBOMLineMappingTable.get(bookMarkStrings[i]) == null)
            {
                bookMarkStringsToBeReturned.add(bookMarkStrings[i]);
            }
            else
            {
                if (!cachedBOMLines.contains(bookmarkStringToBOMLineMappingTable.get(bookMarkStrings[i]))) 
                {
                    cachedBOMLines.add(bookmarkStringToBOMLineMappingTable.get(bookMarkStrings[i]));
                }
            }
        }
	String[] newbookMarkStrings = new String[bookMarkStringsToBeReturned.size()];
	for ( int i=0; i<newbookMarkStrings.length; i++)
	{
            newbookMarkStrings[i] = (String)bookMarkStringsToBeReturned.get(i);
	}
	return newbookMarkStrings;    
    }
            
    /**
     * Converts target lines to bookmarks in input order. It uses the line-to-bookmark cache when
     * possible, and otherwise computes the bookmark and records the mapping both ways. Duplicate
     * lines give duplicate bookmarks.
     */
    private String[] getBookMarkStrings(IMANComponentBOMLine[] bomLines) throws IMANException
    {
        Vector vec = new Vector();
        if ( bomLineToBookMarkStringMappingTable == null )
        {
            bomLineToBookMarkStringMappingTable = new Hashtable();
        }
        if ( bookmarkStringToBOMLineMappingTable == null )
        {
            bookmarkStringToBOMLineMappingTable = new Hashtable();
        }
        for ( int i=0; i<bomLines.length; i++)
        {
            if ( bomLineToBookMarkStringMappingTable.get(bomLines[i]) != null)
            {
                vec.add(bomLineToBookMarkStringMappingTable.get(bomLines[i]));
            }
            else
            {
                String bookMarkString = getBookMarkStringFromBOMLine(bomLines[i]);
                vec.add(bookMarkString);
                bomLineToBookMarkStringMappingTable.put(bomLines[i], bookMarkString);
                this.updateBookMarkStringToBOMLineTable(bookMarkString, bomLines[i]);
            }    
        }
            
	String[] retvals = new String[vec.size()];
	for ( int i=0; i<retvals.length; i++)
	{
            retvals[i] = (String)vec.get(i);
	}
	return retvals;    
    }
        
    /**
     * Records which line a bookmark stands for; when two lines give the same bookmark, the latest
     * one wins.
     */
    private void updateBookMarkStringToBOMLineTable(String bookMarkString, IMANComponentBOMLine bomLine )
    {
        if ( bomLineToBookMarkStringMappingTable == null )
        {
            bomLineToBookMarkStringMappingTable = new Hashtable();
        }
        if ( bookmarkStringToBOMLineMappingTable == null )
        {
            bookmarkStringToBOMLineMappingTable = new Hashtable();
        }
        if ( bookmarkStringToBOMLineMappingTable.get(bookMarkString) == null )
        {
            bookmarkStringToBOMLineMappingTable.put(bookMarkString, bomLine);
        }
        else
        {
            Object mappedLine = bookmarkStringToBOMLineMappingTable.get(bookMarkString);
            if (!mappedLine.equals(bomLine))
            {
                bookmarkStringToBOMLineMappingTable.remove(bookMarkString);
                bookmarkStringToBOMLineMappingTable.put(bookMarkString, bomLine);
            }            
        }
    }
            
   /*
    * Creates a new IMANException whose error stack holds the given errors
    * followed by the errors of the given exception.
    */
    protected static IMANException getNewIMANException( Exception e, String[] errors )
    {
        // Example: errors A and B with an IMANException whose stack is X, Y, Z give A, B, X, Y, Z.
        // Any other exception contributes its toString as a single entry.
        String[] oldErrors = new String[1];
        oldErrors[0] = e.toString();
        if ( e instanceof IMANException )
        {
            oldErrors = ((IMANException)e).getErrorStack();
        }
        int newSize = oldErrors.length + errors.length;
        String[] finalErrors = new String[newSize];
        
        for ( int i=0; i<errors.length; i++ )
        {
            finalErrors[i] = errors[i];    
        }
        for ( int i=errors.length; i<finalErrors.length; i++ )
        {
            finalErrors[i] = oldErrors[i-errors.length];    
        }
        
        return new IMANException(finalErrors);    
    }
    
    /**
     * Reads a preference with IMAN_preference_all as scope, fetching the service on demand. Any
     * failure, a null value or an empty value yields the default.
     */
    protected String getPreferenceString(String preferenceKey, String defaultValue)
    {
        if (prefService==null)
        {
            try
            {
                prefService = session.getPreferenceService();
            }
            catch(Exception e)
            {
                return defaultValue;
            }
        }
        String value = null;
        try
        {
            value =  prefService.getString(IMANPreferenceService.IMAN_preference_all, preferenceKey );
        }
        catch(Exception e)
        {
            return defaultValue;
        }
        if ( value != null && value.length() != 0 )
            return value;
        else 
            return defaultValue;        
    }
    
    /**
     * Equal only when both sides have the same number of entries and each entry's toString matches
     * the string at the same position. Null, empty or failing input gives false. Rule entries A, B
     * compared with strings A, B are equal; compared with A alone, or with B, A, they are not.
     */
    public static boolean areRevisionRulesEqual(IMANComponentRevisionRule rr, String[] rrStrings )
    {
        if ( rr == null || rrStrings == null || rrStrings.length < 1 )
        {
            return false;
        }
        
        try
        {
            RevisionRuleEntry[] entries = rr.getEntries();
            boolean areRulesEqual = entries.length == rrStrings.length ? true: false;
            for (int i=0; i<entries.length && areRulesEqual; i++)
            {
                areRulesEqual = entries[i].toString().equals(rrStrings[i]) ? true : false;
            }
            return areRulesEqual;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * Snapshot used by areRevisionRulesEqual. A null rule, a rule without entries or a failing
     * read gives an empty array, which never compares equal.
     */
    public String[] getRevisionRuleEntryStrings(IMANComponentRevisionRule revisionRule)
    {
        try
        {
            RevisionRuleEntry[] revisionRuleEntries = revisionRule.getEntries();
            if ( revisionRuleEntries != null && revisionRuleEntries.length > 0 )
            {
                String[] ruleEntries = new String[revisionRuleEntries.length];
                for ( int i=0; i<revisionRuleEntries.length; i++ )
                {
                    ruleEntries[i] = revisionRuleEntries[i].toString();
                }
                return ruleEntries;
            }
            else
            {
                return new String[0];
            }
        }
        catch (Exception e)
        {
            return new String[0];
        }
    }
    
   /**
    * Null when there is no build object or its build string is null or empty.
    */
   public String toString()
   {
       if ( currentBuildObject != null )
       {
           String buildString = currentBuildObject.getBuildString();
           if (buildString !=null && buildString.length()>0 )
           {
              return buildString;
           }
       }
       return null;
   }      
    /**
     * Maps given bookmark strings to objects in a bom window
     * 
     * @param  bookmarks The <code>String[]</code> bookmarks to be mapped  
     * @param statusText The <code>String</code> object that is to be put on the status bar.
     */
    protected final void matchBookmarkStringsToBOMWindow(String[] bookmarks,
                                                         String statusText,
                                                         IMANComponentBOMWindow window,
                                                         Object revisionRule,
                                                         Vector matchedOccs,
                                                         Vector unconfiguredOccs,
                                                         Vector unconfigurableOccs)
    {
        // Clears the three output vectors and fills them through the RDV mapping service. A null
        // or empty bookmark array returns before anything is cleared.
        if (debug)
        {
            Debug.printlnUp("PSESearchEngine_Info",
                "QPLSearchEngine.matchBookmarkStringsToBOMWindow(): matching " 
                    + (bookmarks==null?"null":""+bookmarks.length) + " strings:");
        }
        if (bookmarks==null || bookmarks.length==0)
          return;
        if ( matchedOccs!=null )
            matchedOccs.removeAllElements();
        if ( unconfiguredOccs!=null )
            unconfiguredOccs.removeAllElements();
        if (unconfigurableOccs!=null)
            unconfigurableOccs.removeAllElements();
                
        try
        {
            // A revisionRule that is not an IMANComponentRevisionRule throws ClassCastException,
            // which the handler below does not catch.
            IMANComponentRevisionRule rr = (IMANComponentRevisionRule)revisionRule;           
            // A lone / maps straight to the window's top line, without a server call.
            if (bookmarks[0].equals("/") && bookmarks.length == 1)
            {
                 matchedOccs.add(window.getTopBOMLine());
                 return;
            }
            // The service receives the field unconfiguredBOMLinesVector; executeSearch passes that
            // same vector as unconfiguredOccs, so the two are the same there.
            session.getRDVService().mapSearchResultsToBOMLines(
                bookmarks, statusText, window, rr, 
                matchedOccs, unconfiguredBOMLinesVector, unconfigurableOccs); 
        }
        catch (IMANException e)
        {
            // Server failures are logged and shown in a dialog but not rethrown, so executeSearch
            // continues with whatever the vectors hold.
            RDVUtilities.dumpObject(e);
            String message = registry.getString("failedInMatchBookmarkStringsToBOMWindow", "Failed In matchBookmarkStringsToBOMWindow() method");
            MessageBox.post(desktop,
                    message,
                    registry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + 
                    ":" + registry.getString("qplError.TITLE") +
                    ( debug ? "["+getClass()+".Constructor]" : "" ),
                    MessageBox.ERROR );                     
            
        }
    } 
    public String getCurrentBuildObjectBuildString()  
    {
        // Null when there is no build object.
        if (null != currentBuildObject)
            return currentBuildObject.getBuildString();
        return null;
    }
}
