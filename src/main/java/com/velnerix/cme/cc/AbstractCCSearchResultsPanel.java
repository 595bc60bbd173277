/*
 * Base class for a tab panel that runs a saved query and shows its results, with subclasses
 * supplying how results are opened and counted. A panel gets its query and criteria either from a
 * search-context structure in the constructor, or later from a criteria panel through
 * setSearchCriteriaPanel, which then calls openComponent. openComponent calls the subclass openMe
 * only when the component to open differs from the one last opened, and isLoaded compares these
 * two fields. isValidSearchResult executes the query once per panel and wraps the results in a
 * paging iterator sized by a user preference. The tooltip, tab title and icon are built from the
 * query, its criteria and the limit lists copied from the criteria panel.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.CCAttachmentsTreeTable;
import com.velnerix.cme.common.StructureContextPanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.explorer.common.AbstractOptionPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCCSearchContext;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Subclasses implement closeSignaled, getChildCount and openMe; the rest of the panel's lifecycle
 * is driven from here.
 */
public abstract class AbstractCCSearchResultsPanel extends StructureContextPanel {

	/**
	 * Stays null until setSearchCriteriaPanel or getSearchCriteriaPanel sets it; addLimitContent
	 * and setLimitContentLists read it without a check, so it must be set before they run.
	 */
	protected CCSearchCriteriaPanel criteriaPanel;
    	/**
    	 * The component this panel shows; when it is the same object as openedComponent the panel
    	 * counts as loaded.
    	 */
    	protected IMANComponent openComponent;
    	/**
    	 * The component openMe was last run for; setSearchCriteriaPanel resets it to null so that
    	 * the next openComponent call runs openMe again.
    	 */
    	protected IMANComponent openedComponent;
    	/**
    	 * Criteria names and values are parallel arrays; getToolTip reads values at each index of
    	 * names, so values must be at least as long as names.
    	 */
    	protected String[] names;
    	protected String[] values;
    	/**
    	 * Taken from the criteria panel in setSearchCriteriaPanel and handed back to it through
    	 * initializeCriteria in getSearchCriteriaPanel.
    	 */
    	private IMANAdhocQueryClause[] adhocQueryClauses  = null;
    	protected IMANComponentContextList queryResults = null;
    	protected IMANComponentType queryResultTypeComp = null;
    	/**
    	 * Null means the query has not been run yet; once isValidSearchResult sets it, the query
    	 * is not executed again for this panel.
    	 */
    	protected AIFComponentContextListIterator resultsIterator = null;
    	protected String panelTitle = null;
    
    
	/**
	 * Copies of the criteria panel's limit lists, kept so that getSearchCriteriaPanel can push
	 * them back into a reused or newly built criteria panel.
	 */
	private IMANComponent[] limitClip  = null;
    	private IMANComponent[] limitAppl  = null;
    	private String[] limitPrior  = null;
    	private IMANComponent[] limitRefrs  = null;
    	private IMANComponent[] limitWkfl  = null;
	private String[] limitPse  = null;
    
    
    	protected final int PREVIOUS = -1;
    	protected final int NEXT = 1;
    	protected final int ALL = 0;
    
	protected Icon panelIcon = null;
    
    	/**
    	 * Shared by every panel; -1 means not read yet, and any value of zero or more stays cached
    	 * for all later panels.
    	 */
    	public static int loadLimitPreference = -1;
    	/**
    	 * Per panel; -1 means the site preference has not been read or could not be parsed.
    	 */
    	protected int totalLimitPreference = -1;
    
    
    	protected AIFComponentContext[] loadedObjs = null;
    
    	//Tuple information
	IMANComponent[] theTuples = null;
    	/**
    	 * isValidSearchResult refreshes this only when it is already non-null; numTuples and
    	 * numInTuple come from slots 0 and 1 of the info array filled by the same call.
    	 */
    	String[] theTuplesArray = null;
	int numTuples = 0;
    	int numInTuple = 0;
    	int numTuplesDone = 0;
    
    
    
    
        	/**
        	 * Only a search-context structure sets up the panel here; any other structure leaves
        	 * the component, criteria and title unset until setSearchCriteriaPanel runs.
        	 */
        	public AbstractCCSearchResultsPanel(AbstractCMEApplication theApp, IMANComponentCCObject ccObject,
                                            IMANComponentAbstractCCStructure ccStruct, CCAttachmentsTreeTable attTreeTable) {
                super(theApp, ccObject, ccStruct, attTreeTable);
        
       		if (ccStruct instanceof IMANComponentCCSearchContext) {
            		IMANComponentCCSearchContext context = (IMANComponentCCSearchContext)ccStruct;
            		// Takes the first entry of the context's contents as the component to open, so
            		// the context must hold at least one item.
            		openComponent = context.getContents()[0];
            		names = context.getSearchCriteriaNames();
            		values = context.getSearchCriteriaValues();
            		// Must run after openComponent is set, because the icon and the generated
            		// title are both derived from it.
            		initPanel();
            
           
            		if (openComponent instanceof IMANComponentQuery) {
                		if (criteriaPanel != null) {
			
					// Limit lists are copied only when a criteria panel already exists and reports
					// at least one limit tag.
					if(criteriaPanel.getLimitListTagCnt() > 0){
			    			setLimitContentLists();
                    			}
                		}
            		}
        	}
    	}

    	/**
    	 * Subclasses drop their references before the superclass finishes closing the panel.
    	 */
    	public void closePanel() {
        	closeSignaled();
        	super.closePanel();
    	}


    	/** Null any unnecessary references in the panel. */
    	public abstract void closeSignaled();
    
    	/**
     	* Returns the number of root objects in the attachments tree.
     	*/
    	public abstract int getChildCount();
    
    	protected abstract void openMe();
      
	/**
	 * Passing null to setTabTitle makes it generate a title from the component instead of using a
	 * given one.
	 */
	protected void initPanel() {
        	if (openComponent != null) {
            		panelIcon = getTabIcon(openComponent);
            		setTabTitle(null);
		}
	}

	public IMANComponent getComponentToOpen() {
 		return openComponent;
 	}

	public IMANComponent getOpenedComponent() {
 		return openedComponent;
 	}

 	/** Called when component has not been opened.*/
 	public synchronized void openComponent() {
 		// Setting openedComponent before openMe makes isLoaded true while openMe runs, and a
 		// second call for the same component does nothing.
 		if (openComponent != null && openComponent != openedComponent) {
             		openedComponent = openComponent;
             		openMe();
 		}
 	}

 	/**
 	 * A null panel is ignored. The limit lists and ad hoc clauses are captured before
 	 * openComponent, so openMe already sees the new criteria.
 	 */
 	public void setSearchCriteriaPanel(CCSearchCriteriaPanel theSearchCriteriaPanel) {

		if(theSearchCriteriaPanel != null){
			criteriaPanel = theSearchCriteriaPanel;
        		openComponent = criteriaPanel.getQuery();
        		// Clearing this makes the component differ from the opened one, so the
        		// openComponent call below always runs openMe for the new query.
        		openedComponent =  null;
        
        // get search criteria entries
        		Vector _names = new Vector();
			Vector _values = new Vector();
			criteriaPanel.getEntryValues(_names, _values);
        		// Converts the Vectors filled by getEntryValues into the parallel name and value
        		// arrays.
        		names = (String[])_names.toArray(new String[_names.size()]);
        		values = (String[])_values.toArray(new String[_values.size()]);
        
        		setLimitContentLists();
        		adhocQueryClauses = criteriaPanel.getAdhocQueryClauses();
        		openComponent();
    		}
 	}

    	/**
    	 * Returns null for anything but a query. An existing criteria panel is re-initialised with
    	 * this panel's criteria; otherwise a new one is built from names and values only, without
    	 * the ad hoc clauses. In both cases the saved limit lists are then restored and displayed.
    	 */
    	public CCSearchCriteriaPanel getSearchCriteriaPanel() {

		if (openComponent instanceof IMANComponentQuery) {
			if (criteriaPanel != null) {
				criteriaPanel.initializeCriteria(names, values,adhocQueryClauses);
		    	
			}else{
			    	criteriaPanel = new CCSearchCriteriaPanel((IMANComponentQuery) openComponent, names, values);
			}
		
			criteriaPanel.setLimitListClipboard(limitClip);
			criteriaPanel.setLimitListApplns(limitAppl);
			criteriaPanel.setLimitListPriorSrch(limitPrior);
			criteriaPanel.setLimitListRefers(limitRefrs);
			criteriaPanel.setLimitListWorkflow(limitWkfl);
			criteriaPanel.setLimitListPSE(limitPse);

			criteriaPanel.showLimitSearchSelections();
			return criteriaPanel;
		} else {
		    return null;
		}
    	}
	/**
	 * Appends a plain-text summary with one line for each limit source that has a non-zero count;
	 * the header is added even when all counts are zero. Example: html "X" with 3 clipboard and 2
	 * PSE objects gives "XThe Search was limited by: \n   3 from Clipboard\n   2 from PSE \n".
	 */
	protected String addLimitContent(String html){
   
	    	String results = html + "The Search was limited by: \n";
	    	int size;
	    	size = criteriaPanel.getLimitListClipboardCnt();
	    	if(size > 0){
			results += "   " + Integer.toString(size) +" from Clipboard\n";
	    	}

	    	size = criteriaPanel.getLimitListApplnsCnt();
	    	if(size > 0){
			results += "   " + Integer.toString(size) +" from Applications\n";
	    	}

	    	size = criteriaPanel.getLimitListPriorSrchCnt();
	    	if(size > 0){
			results += "   " + Integer.toString(size) +" from Prior search\n";
	    	}

	    	size = criteriaPanel.getLimitListRefersCnt();

	    	if(size > 0){
			results += "   " + Integer.toString(size) +" from Referencers \n";
	
	    	}

	    	size = criteriaPanel.getLimitListWorkflowCnt();
	    	if(size > 0){
			results += "   " + Integer.toString(size) +" from Workflow \n";
	    	}

		size = criteriaPanel.getLimitListPSECnt();
	    	if(size > 0){
			results += "   " + Integer.toString(size) +" from PSE \n";
	    	}

	    	return results;
    	}



	/**
	 * Snapshots the criteria panel's six limit lists into this panel's fields; for prior searches
	 * and PSE the tag lists are stored.
	 */
	void setLimitContentLists(){
		limitClip  = criteriaPanel.getLimitListClipboard();
	    	limitAppl  = criteriaPanel.getLimitListApplns();
	    	limitPrior  = criteriaPanel.getLimitListPriorSrchTags();
		limitRefrs  = criteriaPanel.getLimitListRefers();
	    	limitWkfl  = criteriaPanel.getLimitListWorkflow();
		limitPse  = criteriaPanel.getLimitListPSETags();
	}



    	/**
    	 * Builds an HTML tooltip only when the component is a query and returns null otherwise. It
    	 * shows the query name, a status line, a criteria table and, if any limits apply, a limit
    	 * table.
    	 */
    	public String getToolTip() {
        
        	String toolTip = null;

        	if (openComponent instanceof IMANComponentQuery) {
            		Registry theRegistry = Registry.getRegistry(this);
            		String titleStatus = theRegistry.getString("status");
            
            		String html = "<P align=center><STRONG><EM><FONT size=3>"
                        			+ openComponent + "</FONT></EM></STRONG><br>";
            
            
            		// When loaded, the status shows the iterator's result count, or 0 if the query
            		// produced no iterator; otherwise it shows the registry's not-executed text.
            		if (isLoaded()) {
                		html += ("<STRONG><FONT size=2>" + titleStatus + "&nbsp;"
                        + (resultsIterator == null ? 0
                        : resultsIterator.getListCount()) + " " + theRegistry
                        .getString("foundObjects") + "</FONT></STRONG>");
                    
            		} else {
                		html += ("<STRONG><FONT size=2>" + titleStatus + "&nbsp;"
                        		+ theRegistry.getString("notExecuted")
                        		+ "</FONT></STRONG>");
            		}
            		html += "<TABLE>";
            
            		if ((names != null) && (names.length > 0)) {
                		// Walks the criteria from last to first, so table rows appear in reverse
                		// entry order.
                		for (int index = names.length - 1; index >= 0; index--) {
                    			html += ("<TR><TD><P align=right><FONT size=2>"
                                + names[index] + "</FONT></P></TD><TD><FONT size=2>"
                                + "=" + "</FONT></TD>"
                                + "<TD><FONT size=2>" + values[index]
                                + "</FONT></TD></TR>");
                    
                		} 
            		}
            		html = html + "</TABLE>"; 

            		if (criteriaPanel != null) {
		
                 		// The limit section appears only when the criteria panel reports at least
                 		// one limit tag, and each source row only when its own count is above
                 		// zero.
                 		if(criteriaPanel.getLimitListTagCnt() > 0) {
                    
                        		html = html + ("<P align=center><STRONG><EM><FONT size=3>" + "The Search was limited by:" + "</FONT></EM></STRONG>");
  		
		
                        		html += ("<TABLE>");
			
                        		int size;
		    
                        		size = criteriaPanel.getLimitListClipboardCnt();
                        		if(size > 0){
                        				html += ("<TR><TD><P align=right><FONT size=2>" + "   " + Integer.toString(size) +" objects"+" from Clipboard "
			   			 + "</FONT></TD></TR>");
                        			
			
                        		}
		

                        		size = criteriaPanel.getLimitListApplnsCnt();
                        		if(size > 0){
                        				html += ("<TR><TD><P align=right><FONT size=2>" + "   " + Integer.toString(size) +" objects"+" from Application "
			   			 + "</FONT></TD></TR>");
                        			
			
                        		}
		
                        		size = criteriaPanel.getLimitListPriorSrchCnt();
                        		if(size > 0){
                        				html += ("<TR><TD><P align=right><FONT size=2>" + "   " + Integer.toString(size) +" objects"+" from Prior Search "
			   			 + "</FONT></TD></TR>");
                        			
			
                        		}
		
			
                        		size = criteriaPanel.getLimitListRefersCnt();
                        		if(size > 0){
                        				html += ("<TR><TD><P align=right><FONT size=2>" + "   " + Integer.toString(size) +" objects"+" from Referencers "
			   			 + "</FONT></TD></TR>");
                        			
			                
                        		}

		
                        		size = criteriaPanel.getLimitListWorkflowCnt();
                        		if(size > 0){
                        				html += ("<TR><TD><P align=right><FONT size=2>" + "   " + Integer.toString(size) +" objects"+" from Workflows "
			   			 + "</FONT></TD></TR>");
                        		
                        		}
			
                        		size = criteriaPanel.getLimitListPSECnt();
                        		if(size > 0){
                        				html += ("<TR><TD><P align=right><FONT size=2>" + "   " + Integer.toString(size) +" objects"+" from PSE "
			   			 + "</FONT></TD></TR>");
                        			
			
                        		}
		
					html = html + "</TABLE>"; 
                		}
           		}
            		// The paragraph opened with the query name is closed here, after both tables.
            		toolTip = "<html><body>" + html + "</P></body></html>";
        	} 
        
        	return toolTip;
    	}

    	/**
    	 * Maps the query's class property to a type name and looks up that type. PublicationRecord
    	 * maps to PublishedObject, flags "8" and "32" use the query name, and a class that
    	 * trimICSClassName accepts maps to "icm0". An IMANException gives null. The local variable
    	 * hides the field, so the caller has to store the result itself.
    	 */
    	protected IMANComponentType getQueryResultType(IMANComponentQuery query) {
        	//Find the result type of the query Class
    
 
        	String queryName = null;
        	String queryFlag = null;
        	String queryClass = null;
 
        	IMANComponentType queryResultTypeComp = null;
        	try {
            		queryClass = query.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
            		queryFlag = query.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
            		if (queryClass.equals("PublicationRecord")) {
                		// PublicationRecord results are typed as PublishedObject
                		queryClass = "PublishedObject";
			} else if (queryFlag.equals("8") || queryFlag.equals("32")) {
                		// user defined query and
                		// global query defined on user defined query class
                		queryName = query.getProperty("query_name");
                		// The name is capped at 32 characters, including the added underscore.
                		// Example: "my.query" becomes "my_query_", and a 40-character name keeps
                		// its first 31 characters plus "_".
                		if (queryName.length() < 32) {
                    			queryName += "_";
                		} else {
		    			queryName = queryName.substring(0,(32 - 1)) + "_";
		    		}
			
		    		queryClass = queryName.replace('.','_');
			} else {
			    	//Protect against the case where : User adds an attribute
                    	    	//to an ics class and then to his user class.
			    	String ICSClassName = IMANICSClass.trimICSClassName(queryClass);
                		    if (ICSClassName != null) {
				   	queryClass = "icm0";
			    	}
			}
            // Type information for the chosen name is initialised before the type component is
            // requested.
            query.getIMANSession().getTypeService().initTypeInfoByNames(new String[]{ queryClass });
            queryResultTypeComp = query.getIMANSession().getTypeComponent(queryClass);
        	} catch (IMANException e) {
           	 	queryResultTypeComp = null;
        	}
    
        	return queryResultTypeComp;
    	}

	/**
	 * Builds a root label such as "Q( 31 ~ 60 / 120 )" from the iterator position, the number of
	 * loaded objects and the total count; it returns "" when there is no iterator. Example: a
	 * nextIndex of 30 with 30 loaded objects and 120 results gives start 31 and end 31 + 30 - 1 =
	 * 60.
	 */
	protected String getSearchRootName(boolean needToLoadTheFirstPage,
                                       Object[] loadedObjs) {
        	String rootName = "";
        	int currentListIndex = 0;
        
        	if (resultsIterator != null) {
            		Registry theRegistry = Registry.getRegistry(this);
            		String theRootNodeName = new StringBuffer().append(resultsIterator.getListCount()).append(" ").append(theRegistry.getString("rootNodeName")).toString();
            
            		// When the first page is being loaded the start index stays 0; otherwise a
            		// negative nextIndex is clamped to 0 before the 1-based increment.
            		if (needToLoadTheFirstPage == false) {
                		currentListIndex = resultsIterator.nextIndex() < 0 ? 0 : resultsIterator.nextIndex();
            		}
            		currentListIndex++;
            		int endNumber = 0;
            
            		// The parameter hides the field; without loaded objects the subclass's root
            		// count is used as the page size.
            		if (loadedObjs != null) {
                		endNumber = loadedObjs.length;
            		} else {
                		endNumber = getChildCount();
            		}
            
            		String number = new StringBuffer().append(currentListIndex).append(" ~ ").append((currentListIndex + endNumber - 1)).append(" / ").append(resultsIterator.getListCount()).toString();
            
            		rootName = new StringBuffer().append(this.getComponentToOpen()).append("( ").append(number).append(" )").toString();
        	}
        
        	return rootName;
    	}

    	/**
    	 * Reads the user's search-limit preference into the shared static once. Exceptions leave
    	 * it at -1, so it is tried again on the next call. A stored value of zero is never
    	 * re-read, and any value that is not positive returns the default of 30.
    	 */
    	protected int getLoadLimitPreference() {
        	String value = null;
        	if (loadLimitPreference < 0) {
            		try {
                		session.getPreferenceService().getValuesSet(new int[]{4, 1}, new String[]{"WSOM_find_set_total_limit", AbstractOptionPanel.SEARCH_LIMIT_PREF});
                		value = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, AbstractOptionPanel.SEARCH_LIMIT_PREF);
                
                		if (!(value == null)) {
                    			loadLimitPreference = Integer.parseInt(value);
                		}
            		} catch (Exception ex) {}
        	}
        
        	return (loadLimitPreference > 0) ? loadLimitPreference : 30;
    	}

    	/**
    	 * Returns 0 when element 3 of the session information is Boolean true; otherwise it reads
    	 * the site total limit once and returns -1 if that is missing or cannot be parsed.
    	 */
    	protected int getTotalLimitPreference() {
        	try {
            		Vector allInfo = session.getUserSessionInformation();
            		// Any exception here, such as a wrong element type or a short Vector, is
            		// ignored, and the preference path is used instead.
            		if (((Boolean) allInfo.elementAt(3))
                    			.booleanValue() == true) {
                		return 0;
            		} 
        	} catch (Exception ex) {}
        
        	String value = null;
        
        	if (totalLimitPreference < 0) {
            		try {
                		value = session.getPreferenceService().getString(
                        		IMANPreferenceService.IMAN_preference_site, "WSOM_find_set_total_limit");
                		if (!(value == null)) {
                    			totalLimitPreference = Integer.parseInt(value);
                		}
            		} catch (Exception ex) {}
        	}
        	return totalLimitPreference;
    	}


 
    	/**
    	 * Runs the query only on the first call, using the limit-tag form when the criteria panel
    	 * has tags. Returns false when execution fails or the user cancels on an empty result, and
    	 * otherwise true only if an iterator now exists, except that an empty result the user
    	 * accepts also returns true.
    	 */
    	public boolean isValidSearchResult(final IMANComponentQuery searchQuery,
                                           String[] entryNames, String[] values,boolean showMessages) {
        
        	if (resultsIterator == null) { // Execute the query only on the first
            		// load
            
            		try {
                		if(criteriaPanel != null && criteriaPanel.getLimitListTagCnt() > 0){
					queryResults = searchQuery.getExecuteResultsList(entryNames,values,criteriaPanel.getLimitListTags());
				}else{
                    			queryResults = searchQuery.getExecuteResultsList(entryNames, values);
				}
                		if (criteriaPanel != null) {
                    			criteriaPanel.storeQueryToCookie();
                		}
               		}catch(final IMANException ex){
				if(showMessages){
               				// Execution errors are shown later on the Swing event thread, and only
               				// when showMessages is set.
               				SwingUtilities.invokeLater(new Runnable(){
			     				public void run(){
			         				MessageBox.post(theApp.getDesktop(), ex);
			     				}
                    				});
			    		}
                		return false;

            		}
            
            		if ((queryResults == null) || (queryResults.getListCount() <= 0)) {
                		//No objects found.
				Registry theRegistry = Registry.getRegistry(this);
                		String msg = theRegistry.getString("noObjectFound")
                         +" "+theRegistry.getString("noObjectFoundConfirm");

				// Without messages, or when the user confirms, an empty result is accepted;
				// cancelling schedules closeTab on the event thread and returns false.
				if (showMessages && (ConfirmationDialog.post(theApp.getDesktop(),
                   		theRegistry.getString("search.TITLE"), msg)
				== JOptionPane.CANCEL_OPTION)) {
						//close this tab
                    			SwingUtilities.invokeLater(new Runnable() {
					
                        			public void run() {
                            					closeTab();
                        			}
                    			});
						return false;	    
				}
				// resultsIterator is still null here, so a later call runs the query again.
				return true;
            		} else {
                
		    		// Determine the result type of the query.
                		Registry theRegistry = Registry.getRegistry(this);

                		if ((queryResultTypeComp == null) && (searchQuery != null)) {
                    			// The result type is looked up once and cached in the field for
                    			// later calls.
                    			queryResultTypeComp = getQueryResultType(searchQuery);
                		}
                		resultsIterator = queryResults.getIterator();

                		// Sets the number of results fetched per page from the load-limit
                		// preference, which defaults to 30.
                		resultsIterator.setPageSize(this.getLoadLimitPreference());

				int dsize = getTotalLimitPreference();
				
                		// Zero or a negative value skips the warning. Example: a site limit of
                		// 1000 with 1500 results posts the information message, which quotes the
                		// cached totalLimitPreference.
                		if ((dsize > 0) && (queryResults.getListCount() > getTotalLimitPreference())) {
                    			MessageBox.post(theApp.getDesktop(), queryResults.getListCount() 
                                    + " " + theRegistry.getString("search.siteLimitMSG1") + " \n"
                                    + theRegistry.getString("search.siteLimitMSG2") +" "+  totalLimitPreference + "\n" +
                                    totalLimitPreference+" "+theRegistry.getString("search.siteLimitMSG3"),
                                    theRegistry.getString("search.siteLimitMSG4"), theRegistry.getString("search.TITLE"), MessageBox.INFORMATION);
                		}
                    
		    		try{

					// Tuples are re-executed only when a tuple array already exists; any exception
					// is swallowed and leaves the previous tuple fields in place.
					if ( theTuplesArray != null)
					{
						int tuplesInfo[] = new int[2];
						String[] limitTags  = null;
						if(criteriaPanel != null) {
							limitTags = criteriaPanel.getLimitListTags();
						}
						if(limitTags != null){

		    					theTuplesArray = searchQuery.execute_tuples_noload(entryNames, values ,limitTags, tuplesInfo);
						}else{

							theTuplesArray = searchQuery.execute_tuples_noload(entryNames, values, tuplesInfo);
						}
						numTuples = tuplesInfo[0];
						numInTuple = tuplesInfo[1];
					}
				}catch(Exception e){      
				}
      
            		}
        	}
        
       		return (resultsIterator == null) ? false : true;
    	}

    	/**
    	 * Does nothing when this panel is not hosted in a tab.
    	 */
    	public void setToolTip() {
        
        	Tab theTab = iTabbedPane.getComponentTab(this);
        
        	if (theTab != null) {
            		theTab.setToolTipText(getToolTip());
        	}
    	}

    	/**
    	 * Removes the tab through its structure, and only when the owning pane is a
    	 * StructuresTabbedPane; for any other pane nothing happens.
    	 */
    	public void closeTab() {
        	Tab theTab = iTabbedPane.getComponentTab(this);

        	if (theTab != null) {
            		if (theTab.tabbedPane instanceof com.velnerix.cme.cc.CCStructuresPanel.StructuresTabbedPane) {
                		CCStructuresPanel.StructuresTabbedPane structTabPane =
                (CCStructuresPanel.StructuresTabbedPane)theTab.tabbedPane;
                
                		structTabPane.removeTab(this.getStructure());
            		}
        	}
    	}

 	/**
 	 * Stores the title even when the panel is not yet in a tab, and updates the tab text when it
 	 * is.
 	 */
 	public void setName(String aName) {
        	panelTitle = aName;
        	Tab theTab = iTabbedPane.getComponentTab(this);
        
        	if (theTab != null) {
            		theTab.setText(aName);
        	}
    	}

	public void setPanelIcon(Icon icon)
	{
		panelIcon = icon;
	}

	/**
	 * While not loaded, the not-loaded image is passed to ImageUtilities.overlay with the stored
	 * icon's image, and only when both icons exist.
	 */
	public Icon getPanelIcon() {
        	if (!isLoaded()) {
            		Registry theRegistry = Registry.getRegistry(this);
            		ImageIcon icon = theRegistry.getImageIcon("notLoaded.ICON");
            		ImageIcon loadedIcon = (ImageIcon) panelIcon;
            
            		if ((icon != null) && (loadedIcon != null)) {
               			ImageUtilities.overlay(loadedIcon.getImage(),icon.getImage(), getBackground());
            		}
        	}
        
        	return panelIcon;
    	}

    	/**
    	 * Compares by reference, so a panel with neither a component to open nor an opened one
    	 * also counts as loaded.
    	 */
    	public boolean isLoaded() {
        	return getComponentToOpen() == getOpenedComponent();
    	}

     	/**
     	 * Returns an empty array before any query results exist.
     	 */
     	public String[] getAllFoundUids() {
        	String[] foundUids = new String[0];
        	if (queryResults != null) {
            		foundUids = queryResults.getUidList();
        	}
        
        	return foundUids;
    	}	
	
    	/**
    	 * A criteria panel is first replaced by its query. A query's icon is chosen by its domain
    	 * flag: local, remote, or any other flag as user exit. If reading the flag fails, the type
    	 * renderer's icon is used. Other components get the renderer icon, and any other object
    	 * gives null.
    	 */
    	public static Icon getTabIcon(Object object) {
		
		ImageIcon icon = null;
		
		if (object instanceof CCSearchCriteriaPanel)
		{
			object = ((CCSearchCriteriaPanel)object).getQuery();
		}
		
		if (object instanceof IMANComponentQuery)
		{
        		IMANComponentQuery query = (IMANComponentQuery)object;
        		Registry theRegistry = Registry.getRegistry(object);

        		try
        		{
            			String queryFlag = query.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);

            			if (queryFlag.equals(IMANComponentQuery.QRY_DOMAIN_LOCAL))
            			{
                	    		icon = theRegistry.getImageIcon("localQuery.ICON");
            			}
            			else if (queryFlag.equals(IMANComponentQuery.QRY_DOMAIN_REMOTE))
            			{
                    			icon = theRegistry.getImageIcon("remoteQuery.ICON");
            			}
            			else
            			{
                    			icon = theRegistry.getImageIcon("userExitQuery.ICON");
            			}
        		}
        		catch (Exception ex)
        		{
            			icon = IMANTypeRenderer.getIcon(query, false);
        		}
		}
		else if (object instanceof IMANComponent)
		{
			icon = IMANTypeRenderer.getIcon(object, false);
		}
		
        	return icon;

    	}

    	/**
    	 * A non-empty title is used as given. Without one, a query gets "name (n)", where n starts
    	 * at one more than the number of panels opened on the same query object and rises until it
    	 * matches no such panel's toString. Example: two such panels printing "Q (3)" and "Q (4)"
    	 * lead to "Q (5)".
    	 */
    	protected void setTabTitle(String title) {
        	if ((title == null) || (title.length() <= 0)) {
            		if (getComponentToOpen() == null) {
                		title = "";
            		} else {
                		if (openComponent instanceof IMANComponentQuery) {
                    			AbstractCCSearchResultsPanel[] panels = ((CCApplicationPanel)theApp.getApplicationPanel())
                                        .getSearchResultsPanels();
                    			int intCount = 1;

                   		 	for (int j = 0; j < panels.length; j++) {
                        			IMANComponent component = panels[j].getComponentToOpen();

                        			if ((component instanceof IMANComponentQuery) && (component == openComponent)) {
                            				intCount++;
                        			} 
                    			}

                    			boolean isUnique = false;

                    			while (!isUnique) {
                        			title = new StringBuffer().append(openComponent
                                   			 .toString()).append(" (").append(intCount).append(")").toString();

                        			int i = 0;

                        			for (i = 0; i < panels.length; i++) {
                            				IMANComponent component = panels[i].getComponentToOpen();

                            				if ((component instanceof IMANComponentQuery) && (component == openComponent)) {
                                				if (title.equals(panels[i].toString())) {
                                    					break;
                                				} 
                            				} 
                        			}

                        			if (i >= panels.length) {
                            				isUnique = true;
                        			} else {
                            				intCount++;
                        			} 
                    			} 
                		} else {
		    			// Components that are not queries are titled with their own toString.
		    			title = (openComponent == null) ? "" : openComponent.toString();
				}
            		}
        	} 

        	setName(title);
    	}

    	/**
    	 * The stored array itself is returned, so changes by the caller also change the panel's
    	 * criteria.
    	 */
    	public String[] getEntryNames() {
        	return names;
    	}

    	public String[] getEntryValues() {
        	return values;
    	}

}
