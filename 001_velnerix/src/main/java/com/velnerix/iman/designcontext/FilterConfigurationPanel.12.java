package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchInClassElement;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that builds search criteria from the proximity, attribute, zone, saved query,
 * classification and mapped attribute inputs, and runs them against the product structure.
 */
public class FilterConfigurationPanel extends JPanel implements InterfaceDesignContext {

    private static Registry designContextRegistry;
    private AIFDesktop desktop;
    protected IMANSession session;
    private RDVUtilities rdvUtil = null;
    private ProductContextRevisionRuleObject productContextRevisionRuleObject;
    private JComboBox proximityComboBox;
    private JCheckBox validOverlaysCheckBox;
    private JCheckBox appendCheckBox;
    private ZoneFilterPanel zoneFilterPanel;
    private AttributeFilterPanel attributeFilterPanel;
    private AttributeFilterPanel mappedAttributeSearchPanel;

    /**
     * Label of the target appearance table.
     */
    private JLabel targetAppearanceTableLabel;
    /**
     * Label of the target appearance installation table.
     */
    private JLabel targetAppearanceInstallationTableLabel;
    /**
     * Label of the background appearance table.
     */
    private JLabel backgroundAppearanceTableLabel;
    /**
     * Label of the background appearance installation table.
     */
    private JLabel backgroundAppearanceInstallationTableLabel;

    protected JButton backButton;
    private JButton updateButton;
    private IMANComponentBOMWindow currentBOMWindow = null;
    private IMANComponentBOMLine[] selectedAppearanceBOMLines;
    /**
     * Selected subsets of the displayed target and background lines, used to split them for a
     * proximity search.
     */
    private Vector selectedTargetAppearanceBOMLines = new Vector();
    private Vector selectedBackgroundAppearanceBOMLines = new Vector();
    /**
     * Rule the search is run under when the BOM window carries a different one.
     */
    protected IMANComponentRevisionRule originalRevisionRule;

    /**
     * The target appearances displayed to the user.
     */
    protected Vector targetAppearanceBOMLines = new Vector();

    /**
     * The background appearances displayed to the user.
     */
    protected Vector backgroundAppearanceBOMLines = new Vector();

    private Vector backgroundAppearanceInstallationBOMLines = new Vector();
    /**
     * Invariant keys of the background lines, one entry per distinct non-null key.
     */
    private Vector backgroundAppearanceInvariantKeys = new Vector();
    /**
     * Unconfigurable lines from the last search only.
     */
    private Vector unconfigurableBOMlineVector = new Vector();
    /**
     * Variant rule applied again to the current BOM window after the overlays have been tried.
     */
    private IMANComponentVariantRule varRuleBackup;

    /**
     * Overlays that can be applied to the appearance search results.
     */
    private IMANComponentVariantRule[] variantRuleArray;

    /**
     * Result count above which the user must confirm before the search runs.
     */
    private static int maxAppearanceSearchLimit;
    private static boolean debug;
    protected DesignContextApplication app;
    protected FilterTabbedPanel filterTabbedPanel;
    protected SearchPanel searchPanel = null;
    protected FindByTypePanel fbtPanel = null;
    protected PSESearchInClassElement[] inClassViewNames = null;
    protected ICSProperty[] inClassProperties = null;
    /**
     * Holds one SearchCriteriaFilter per update; cleared on each update unless append is selected.
     */
    public Vector criteriaSCOVector;

    /**
     * Is true while the update operation refreshes the screen
     * with the parameters set in the filter view.
     */
    private boolean screenRefreshed = false;

    /**
     * Last raw search result, before null and invalid lines are removed.
     */
    private IMANComponentBOMLine[] EntityHandleBomLines;

    /**
     * Background operation that reads the filter inputs, runs the search and fills the background
     * appearance lists.
     */
    private class QueryAndUpdateTableOperation extends AbstractAIFOperation {

        public void executeOperation() {
            // Stays true for the whole operation and is reset on each return path.
            screenRefreshed = true;
            
            //ADD NEW TAB START            
        if(!appendCheckBox.isSelected())
        {
	// maximum number of tabs that can be displayed
	 int maxNumberOfTabs = Integer.parseInt(rdvUtil.getPreferenceString("DesignContextMaximumShownTabs", "5"));
	 
	int numOfTabs = filterTabbedPanel.filterTabbedPane.getTabCount();
    
	// Reaching the limit is enough to refuse. With a limit of 5 and 5 open tabs, no tab is added
	// and no search runs.
	if(numOfTabs >= maxNumberOfTabs)
    {
    	String message = designContextRegistry.getString("maxNumberOfTabsAlloowedExceeded","Failed to Add new Tab. Maximum Number of Tabs Allowed Exceeded.");
    	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") ;
    	
    	// invokeLater only queues the box on the event dispatch thread, so the cleanup below runs
    	// before the box appears.
    	SwingUtilities.invokeLater
        (
            new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
            message, null, title, 2)
        );

    	// Every early return restores the buttons, cursors, ready status and the screenRefreshed
    	// flag, the same steps as at the end of the method. A new exit path needs all of them.
    	updateButton.setEnabled(true);
    	backButton.setEnabled(true);
    	updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	session.setReadyStatus();
    	screenRefreshed = false;
    	return;
    }
        	
	//  		add new tab + and new FCP
		filterTabbedPanel.addNewTab(cloneFCP());
        } 
	//ADD NEW TAB END
            
            updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Pending cell edits are committed so the table values read below include them.
            if(attributeFilterPanel != null)
            {
                attributeFilterPanel.stopEditing();
            }

            if(zoneFilterPanel != null)
            {
                zoneFilterPanel.stopEditing();
            }
             if(mappedAttributeSearchPanel!=null){
                mappedAttributeSearchPanel.stopEditing();
            }
            
            PSESearchCriteria srchCrit = null;
            String[] attrNames = null;
            String[] attrValues = null;
            String[] operators = null;
            String[] initialAttrNames = new String[0];
            String[] initialAttrValues = new String[0];
            String[] initialOperators = new String[0];

            session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus"));

            try
            {
                String strProximityValue = null;
    
                if(proximityComboBox != null && proximityComboBox.isEnabled())
                {
                    strProximityValue = proximityComboBox.getSelectedItem().toString();
                }
                // A disabled proximity box is cleared so its old value is neither shown nor read
                // on a later run.
                if(proximityComboBox != null && !proximityComboBox.isEnabled())
                {
                    proximityComboBox.setSelectedItem("");
                }
                if(strProximityValue != null && strProximityValue.length() > 0)
                {
                    try
                    {
                        // Only checks that the text parses as a number. The parsed value is
                        // discarded and the original text goes to the search.
                        Double testInteger = new Double(strProximityValue);
                    }
                    catch(NumberFormatException nfe)
                    {
                  		RDVUtilities.dumpObject(nfe);
                    	String message = designContextRegistry.getString("invalidProxValueProvided",
                            "Please provide a valid value for the proximity field");
                    	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") + (!debug ? "" : ("[" + this.getClass() + ".Constructor]"));
                    	
                    	SwingUtilities.invokeLater
                        (
                            new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                            message, null, title, 3)
                        );
    	                updateButton.setEnabled(true);
    	                backButton.setEnabled(true);
    					updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    					FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    					session.setReadyStatus();
    					screenRefreshed = false;
    					return;
                    }
                }
    
                int numberOfAttrSearchParams = 0;
                if(attributeFilterPanel != null)
                {
                    numberOfAttrSearchParams = attributeFilterPanel.clauseTable.getRowCount();
                }
                int numberOfZoneParams = zoneFilterPanel.clauseTable.getRowCount();
    
                // Reached only when the proximity box is enabled and empty; when it is disabled
                // strProximityValue stays null and the search goes on. With an attribute panel
                // present this aborts with a message. Without one, a single empty attribute
                // parameter is sent.
                if(numberOfAttrSearchParams < 1 && numberOfZoneParams < 1 && strProximityValue != null && strProximityValue.length() < 1)
                {
                    if(attributeFilterPanel != null)
                    {
                    	String message = designContextRegistry.getString("noProximityOrAttributeFilterMsg");
                    	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")
                                + ":" + designContextRegistry.getString("filterConfigLabel.TITLE")
                                + (!debug ? "" : ("[" + this.getClass() + ".executeOperation()]"));
                    	
                    	SwingUtilities.invokeLater
                        (
                            new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                            message, null, title, 3)
                        );
    
                        updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        session.setReadyStatus();
                        updateButton.setEnabled(true);
                        backButton.setEnabled(true);
                        screenRefreshed = false;
                        return;
                    }
                    else
                    {
                        // One empty name, value and operator keep attributeParams at length one
                        // when no attribute filter is given.
                        attrNames = new String[1];
                        attrNames[0] = "";
                        attrValues = new String[1];
                        attrValues[0] = "";
                        operators = new String[1];
                        operators[0] = "";
                    }
                }
                else
                {
                    if(numberOfAttrSearchParams > 0)
                    {
                        Vector attrSearchNames = new Vector();
                        Vector attrSearchValues = new Vector();
                        Vector searchOperators = new Vector();
    
                        attributeFilterPanel.getAttributeTableValues(attrSearchNames, attrSearchValues, searchOperators);
    
                        // The table had rows but yielded no names, so the update stops without a
                        // message.
                        if(attrSearchNames == null || attrSearchNames.size() <= 0)
                        {
                            updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            session.setReadyStatus();
                            backButton.setEnabled(true);
                            updateButton.setEnabled(true);
                            screenRefreshed = false;
                            return;
                        }
                        else
                        {
                            attrNames = (String[])(attrSearchNames.toArray(new String[attrSearchNames.size()]));
                            attrValues = (String[])(attrSearchValues.toArray(new String[attrSearchValues.size()]));
                            operators = (String[])(searchOperators.toArray(new String[searchOperators.size()]));
                        }
                    }
                    else
                    {
                        attrNames = new String[1];
                        attrValues = new String[1];
                        operators = new String[1];
                        attrNames[0] = "";
                        attrValues[0] = "";
                        operators[0] = "";
                    }
                }
    
                String[] zoneNames = initialAttrNames;
                String[] zoneValues = initialAttrValues;
    
                if(numberOfZoneParams > 0)
                {
                    Vector zoneSearchNames = new Vector();
                    Vector zoneSearchValues = new Vector();
    
                    zoneFilterPanel.getZoneTableValues(zoneSearchNames, zoneSearchValues);
    
                    // The update stops without a message when the zone values come back empty.
                    if(zoneSearchNames == null || zoneSearchValues.size() <= 0)
                    {
                        updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        session.setReadyStatus();
                        updateButton.setEnabled(true);
                        backButton.setEnabled(true);
                        screenRefreshed = false;
                        return;
                    }
                    else
                    {
                        zoneNames = (String[])(zoneSearchNames.toArray(new String[zoneSearchNames.size()]));
                        zoneValues = (String[])(zoneSearchValues.toArray(new String[zoneSearchValues.size()]));
                    }
                }
                else
                {
                    // With no zone rows, a single empty name and value are sent, as with
                    // attributes.
                    zoneNames = new String[1];
                    zoneValues = new String[1];
                    zoneNames[0] = "";
                    zoneValues[0] = "";
                }

                setTargetComponents();

                PSESearchParameter proximityParam = null;
                if(strProximityValue != null && strProximityValue.length() > 0)
                {
                    proximityParam = new PSESearchParameter(strProximityValue);
                }
                PSESearchParameter[] attributeParams = new PSESearchParameter[attrNames.length];
                PSESearchParameter[] zoneParams = new PSESearchParameter[zoneNames.length];

                for(int ii = 0; ii < attributeParams.length; ii++)
                {
                    // Names, values and operators are read by the same index, so all three arrays
                    // must have the same length.
                    attributeParams[ii] = new PSESearchParameter(attrNames[ii], attrValues[ii], operators[ii]);
                }

                for(int ii = 0; ii < zoneNames.length; ii++)
                {
                    zoneParams[ii] = new PSESearchParameter(zoneNames[ii], zoneValues[ii]);
                }

                srchCrit = new PSESearchCriteria();
                if(proximityParam != null)
                {
                    srchCrit.setProximitySearchParameter(proximityParam);
                }

                // Without append, earlier criteria are dropped and only this run's filter remains.
                // With append, one filter per update accumulates.
                if(criteriaSCOVector.size() > 0 && !appendCheckBox.isSelected())
                {
                    criteriaSCOVector.removeAllElements();
                }

                SearchCriteriaFilter scfilter=new SearchCriteriaFilter();
                if (srchCrit.getProximitySearchParameter()!=null) 
                {
                	// Selection states are stored first so the selected vectors match the tables
                	// at this moment. The copies are shallow clones: later changes to the field
                	// vectors do not alter what the filter holds, but the line objects are shared.
                	storeSelectionStates();
                	Vector targetVec=(Vector) targetAppearanceBOMLines.clone();
                	Vector selTargetVec=(Vector) selectedTargetAppearanceBOMLines.clone();
                	Vector unselTargetLines=new Vector();
                	// Unselected targets are the displayed lines that are not in the selection.
                	for (int zz=0; zz<targetVec.size(); zz++)
                	{
                		if (!selTargetVec.contains(targetVec.elementAt(zz))) 
                		{
                			unselTargetLines.add(targetVec.elementAt(zz));
                		}
                	}

                	scfilter.setselectedTargetBOMLines(selTargetVec);
                	scfilter.setUnselectedTargetBOMLines(unselTargetLines);
                	
                	
                	Vector backVec=(Vector) backgroundAppearanceBOMLines.clone();
                	Vector selBackVec=(Vector) selectedBackgroundAppearanceBOMLines.clone();
                	Vector unselBackLines=new Vector();
                	for (int zz=0; zz<backVec.size(); zz++)
                	{
                		if (!selBackVec.contains(backVec.elementAt(zz))) 
                		{
                			unselBackLines.add(backVec.elementAt(zz));
                		}
                	}

                	
                	scfilter.setselectedBackgroundBOMLines(selBackVec);
                	scfilter.setUnselectedBackgroundBOMLines(unselBackLines);
                	
                	
				}
                
                // saved search panel
                if(searchPanel!= null) {
                      SearchCriteriaPanel  critPanelSaved = searchPanel.getSearchCriteriaPanel();
                      if(critPanelSaved!= null){
                          IMANComponentQuery savedQuery = critPanelSaved.getQuery();
                          Vector<String> namesList = new Vector<String>();
                          Vector<String> valuesList = new Vector<String>();
                          critPanelSaved.getEntryValues(namesList, valuesList);
                          String[] names = namesList.toArray(new String[namesList.size()]);
                          String[] values = valuesList.toArray(new String[valuesList.size()]);
                          // The saved query is attached only when it has entries; otherwise it is
                          // unloaded from the panel.
                          if(names!= null && names.length> 0 && values!= null && values.length>0){
                              srchCrit.setSavedQueryParameter(new PSESearchParameter(savedQuery, names, values));
                          }else{
                        	  searchPanel.unLoadQuery();
                          }
                      }
                }
                // in Class search panel
                if(fbtPanel!= null) {
                    Vector<String> nameVector = new Vector<String>();
                    Vector<String> valueVector = new Vector<String>();
                    fbtPanel.getNamesValues(true, nameVector, valueVector);
                    
                    Vector<String> inclassNamesVector = new Vector<String>();
                    Vector<String> inclassValuesVector = new Vector<String>();
                    
                    Vector<PSESearchParameter> inClassParameterList = new Vector<PSESearchParameter>();
                    IMANAdhocQueryClause[] qry =  fbtPanel.getAdhocQueryClauses();
                    if(qry!=null) {
                    	setInClassParameters(qry, inClassParameterList);
                    }
                    // inClassParameterList is local and filled only by setInClassParameters. When
                    // qry is null this block is skipped, so qry is never read as null below.
                    if(inClassParameterList!= null && inClassParameterList.size()> 0){
                        PSESearchParameter[] inClassAttrArray = inClassParameterList.toArray(new PSESearchParameter[inClassParameterList.size()]);
                		fbtPanel.getInclassSearchCriteria(inclassNamesVector, inclassValuesVector);
                		setInClassAttributes(inclassNamesVector, inclassValuesVector, nameVector, valueVector);
                		
                		String IDofclass="";
                		// All parameters use the class id of the first view name only.
                		if(inClassViewNames!= null && inClassViewNames.length>0 && inClassProperties!= null && inClassProperties.length> 0){
        					IDofclass = inClassViewNames[0].getClassId();
        					
                			PSESearchParameter[] inClassSearchParams = new PSESearchParameter[inClassProperties.length];
                			for(int iest = 0; iest< inClassProperties.length; iest++){
                				// qry is read with the property index, so it must have at least as
                				// many entries as inClassProperties.
                				inClassSearchParams[iest] = new PSESearchParameter(IDofclass, inClassProperties[iest]);
                				if(qry[iest]!= null){
                                    inClassSearchParams[iest].setAdhocQryClause(qry[iest]);
                                    inClassSearchParams[iest].setICSClass((IMANClass)qry[iest].getClassObject());
                				}
                			}
                			
                			srchCrit.setInClassSearchParameters(inClassSearchParams, inClassAttrArray);
                        	
                		}

                    }
                    
                }
                
                // mapped attributes for Business Object search
                
     		   if(mappedAttributeSearchPanel != null)
     		   {
     			    int roww = mappedAttributeSearchPanel.clauseTable.getRowCount();
     			    String[] attributeNames = initialAttrNames;
                    String[] attributeValues = initialAttrValues;
                    String[] attributeOperators = initialOperators;
     			    if(roww > 0)
     			    {
     			        Vector attributeSearchNames = new Vector();
     			        Vector attributeSearchValues = new Vector();
     			        Vector searchOperators = new Vector();
     			        
     			       mappedAttributeSearchPanel.getAttributeTableValues(attributeSearchNames, attributeSearchValues, searchOperators);
     			       
     			      // Unlike the main attribute panel, an empty result here does not stop the
     			      // update. The search simply gets no mapped parameters.
     			      if(attributeSearchNames != null && attributeSearchNames.size() > 0)
     		            {
     		                attributeNames = (String[])(attributeSearchNames.toArray(new String[attributeSearchNames.size()]));
     		                attributeValues = (String[])(attributeSearchValues.toArray(new String[attributeSearchValues.size()]));
     		                attributeOperators = (String[])(searchOperators.toArray(new String[searchOperators.size()]));
     		                PSESearchParameter[] searchAttributes = new PSESearchParameter[attributeNames.length];
     		                for(int ii = 0; ii < searchAttributes.length; ii++)
     		                {
     		                    searchAttributes[ii] = new PSESearchParameter(attributeNames[ii], attributeValues[ii], attributeOperators[ii]);
     		                    searchAttributes[ii].setType(128);
     		                }
     		                srchCrit.setMappedAttributeSearchParameters(searchAttributes);
     		            }
     			    }
     				
    		   }
    		   
                srchCrit.setAttributeSearchParameters(attributeParams);
                srchCrit.setZoneSearchParameters(zoneParams);

                // These target lines are replaced later if the search is switched to the original
                // revision rule.
                srchCrit.setTargetBOMLines(selectedAppearanceBOMLines);
                
                scfilter.setCriteria(srchCrit);
                
                // The filter is added before the count check and the search. It stays in the list
                // even when the user declines or the search throws.
                criteriaSCOVector.add(scfilter);
                
                session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus","Filtering product structure...") + designContextRegistry.getString("connectServerStatus","Connecting to Search Engine"));

                session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus") + designContextRegistry.getString("connectServerStatus"));

                boolean useChangedRevisionRule = false;
                IMANComponentRevisionRule changedRevisionRule = null;
               
                try
                {
                    if( currentBOMWindow != null )
                    {
                	if( productContextRevisionRuleObject != null )
                	{
                	    if( productContextRevisionRuleObject.getBOMPanel() != null )
                	    {
                		if( productContextRevisionRuleObject.getBOMPanel().getBOMWindow() != null )
                		{
                		    if( productContextRevisionRuleObject.getBOMPanel().getBOMWindow().getRelatedComponent( "revision_rule" ) != null )
                		    {
                			// Compares object identity, so a different instance of the same rule
                			// also counts as a change and triggers the switch.
                			if( originalRevisionRule != (IMANComponentRevisionRule)productContextRevisionRuleObject.getBOMPanel().getBOMWindow().getRelatedComponent( "revision_rule" ) )
                			{
                			    // The search runs under originalRevisionRule. The window is
                			    // switched back, its lines rebuilt and the targets picked again.
                			    // The user's rule is put back after the search, on cancel, or if
                			    // this switch throws.
                			    useChangedRevisionRule = true;
                			    changedRevisionRule = (IMANComponentRevisionRule)productContextRevisionRuleObject.getBOMPanel().getBOMWindow().getRelatedComponent( "revision_rule" );
                			    
                			    // search with the original revision rule
                			    productContextRevisionRuleObject.setRevisionRule( originalRevisionRule );
                			    productContextRevisionRuleObject.getBOMPanel().getBOMWindow().setRevisionRule(originalRevisionRule);
                			    rebuildBOMLines();
                			    setTargetComponents();
                			    
    		                    srchCrit.setTargetBOMLines(selectedAppearanceBOMLines);

                			}
                		    }
                		}
                	    }
                	}
                    }
                }
                catch( Exception e )
                {
                    // If switching fails, the user's rule is put back and the search goes on with
                    // the target lines already set in the criteria.
                    useChangedRevisionRule = false;
                    if( changedRevisionRule != null )
                    {
                	productContextRevisionRuleObject.setRevisionRule( changedRevisionRule );
                	productContextRevisionRuleObject.getBOMPanel().getBOMWindow().setRevisionRule( changedRevisionRule );
                    }
                }
               
                // Display the user a question whether the search for this amount of results should really be executed
                int count = productContextRevisionRuleObject.getSearchEngine().getSearchCount( srchCrit );
                // Only a count strictly above the limit asks for confirmation. A count equal to
                // the limit runs without asking.
                if( count > maxAppearanceSearchLimit )
                {
                    if( confirmProgress( count, maxAppearanceSearchLimit ) == false )
                    {
                	session.setReadyStatus();
                	updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	backButton.setEnabled(true);
                	updateButton.setEnabled(true);

			// On cancel the user's rule is restored and the lines are rebuilt for it, because the
			// window was switched to the original rule above.
			if( changedRevisionRule != null )
                	{
                	    productContextRevisionRuleObject.setRevisionRule( changedRevisionRule );
                	    productContextRevisionRuleObject.getBOMPanel().getBOMWindow().setRevisionRule( changedRevisionRule );
			    // re-build the bomlines for the restored revision rule
			    rebuildBOMLines();
                	}

                	screenRefreshed = false;
                	return;
                    }
                }
                
                session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus","Filtering product structure...") +designContextRegistry.getString("executingSearch","Executing Search in Server..."));

                IMANComponentBOMLine[] bomlinesIncludingUnconfigurable  = productContextRevisionRuleObject.getSearchEngine().executeSearch(srchCrit);
                // Keeps the raw engine result, including null entries and lines without a valid
                // uid, before they are filtered out below.
                FilterConfigurationPanel.this.EntityHandleBomLines=bomlinesIncludingUnconfigurable;
                Vector valids = new Vector();
                                                                                                
                // keep only the lines with a valid uid
                for(int i=0;i<bomlinesIncludingUnconfigurable.length;i++ )
                {
                     IMANComponentBOMLine line = bomlinesIncludingUnconfigurable[i];
                    // Null entries and lines whose uid is not valid are dropped. The
                    // unconfigurable lines merged in next are not checked this way.
                    if( (line !=  null) && line.isValidUid() )
                        valids.add( line );
                 }
                                                                                                
                bomlinesIncludingUnconfigurable =  (IMANComponentBOMLine []) valids.toArray(new IMANComponentBOMLine[ valids.size() ]);
                
                // get parameter for using unconfigurable lines to display results
                boolean useUnconfigurableSearchResults = session.getPreferenceService().isTrue(0,"PortalDesignContextUseUnconfigurableSearchResults");
                if(debug) Debug.println("useUnconfigurableSearchResults=>"+useUnconfigurableSearchResults+"<");
                if( useUnconfigurableSearchResults == true)
                {
                    IMANComponentBOMLine[] unconfigurableBOMLinesArray = productContextRevisionRuleObject.getSearchEngine().getUnconfigurableBOMLines();
                    // Valid results come first, then the unconfigurable lines. With 3 valid
                    // results and 2 unconfigurable lines the merged array has 5 entries, and the
                    // unconfigurable ones sit at indexes 3 and 4.
                    IMANComponentBOMLine[] bomlinesIncludingUnconfigurableMerged  = new IMANComponentBOMLine[bomlinesIncludingUnconfigurable.length + unconfigurableBOMLinesArray.length];
                    for (int tcount=0;tcount<bomlinesIncludingUnconfigurable.length; tcount++)
                      {
                        bomlinesIncludingUnconfigurableMerged[tcount]=bomlinesIncludingUnconfigurable[tcount];
                        if(debug) Debug.println("bomlinesIncludingUnconfigurable["+tcount+"]=>"+bomlinesIncludingUnconfigurableMerged[tcount]+"<");
                      }
                    for (int tcount=0;tcount<unconfigurableBOMLinesArray.length; tcount++)
                      {
                        bomlinesIncludingUnconfigurableMerged[bomlinesIncludingUnconfigurable.length+tcount]=unconfigurableBOMLinesArray[tcount];
                        if(debug) Debug.println("bomlinesIncludingUnconfigurable["+bomlinesIncludingUnconfigurable.length+"+"+tcount+"]=>"+bomlinesIncludingUnconfigurableMerged[bomlinesIncludingUnconfigurable.length+tcount]+"<");
                      }
                    bomlinesIncludingUnconfigurable=bomlinesIncludingUnconfigurableMerged;
                }
                // collect the result lines; with valid overlays, only lines configured by one of the overlays
                Vector ignoreList = new Vector();
                Vector validOverlayBOMLines = new Vector();
                // Overlays are used only when the checkbox is both enabled and selected and at
                // least one overlay exists. Otherwise every result line is kept, with duplicates
                // removed.
                if((validOverlaysCheckBox.isEnabled() && validOverlaysCheckBox.isSelected()) && 
                   (variantRuleArray != null && variantRuleArray.length > 0))
                {
                    // Both display flags are read once, before any overlay is applied, and are
                    // passed unchanged for every overlay.
                    boolean variantsShown = ((DesignContextApplicationMenuBar)app.getApplicationMenuBar()).getVariantsCheckBoxMenuItem().getState();
                    boolean unconfiguredOccs = productContextRevisionRuleObject.getBOMPanel().getBOMWindow().showsUnconfiguredOccs();

                    // copy array to vector
                    if( bomlinesIncludingUnconfigurable != null && bomlinesIncludingUnconfigurable.length > 0 )
                    {
                        for( int i=0;i<bomlinesIncludingUnconfigurable.length;i++ )
                        {
                            if( ignoreList.contains( bomlinesIncludingUnconfigurable[i] ) == false )
                                ignoreList.addElement( bomlinesIncludingUnconfigurable[i] );
                        }
                    }
                    // Each overlay is applied in turn to the current BOM window, and the window is
                    // refreshed before asking which lines it leaves unconfigured. After the loop
                    // the backed-up rule is applied again, so the window ends with its earlier
                    // variant rule.
                    for(int i = 0; i < variantRuleArray.length; i++)
                    {
                        // apply rule
                        variantRuleArray[i].apply(currentBOMWindow);
                        // refresh current BOMWindow
                        ((IMANComponentBOMWindowType)currentBOMWindow.getTypeComponent()).fireBOMEvents();

                        // get the indexes of the lines not configured by this rule
                        int [] indexArray = DesignContextApplication.getIndexesOfUnconfiguredBOMLines( ignoreList, unconfiguredOccs, variantsShown);
                        int arrayPointer = -1;
                        // Walks indexArray from its last entry while j counts down the ignore
                        // list, so each removal by index leaves the smaller indexes still to be
                        // compared in place. The match only works if indexArray lists the
                        // unconfigured indexes in ascending order.
                        int ignoreIndex = indexArray.length - 1;
                        if (ignoreIndex >= 0)
                            arrayPointer = indexArray[ignoreIndex];

                        for(int j = ignoreList.size() - 1; j >= 0; j--)
                        {
                            // A matching index also steps the pointer to the next lower
                            // unconfigured index. With indexArray empty the pointer stays -1 and
                            // every line moves to the results.
                            if(j == arrayPointer) // not configured, stays in the ignore list
                            {
                                if (--ignoreIndex >= 0)
                                    arrayPointer = indexArray[ignoreIndex];
                            }
                            else
                            {
                                // configured by this rule, move it to the results
                                Object obj = ignoreList.get( j );
                                // A line leaves the ignore list on the first overlay that
                                // configures it, so it is added to the results once even if later
                                // overlays would configure it too.
                                if( !validOverlayBOMLines.contains( obj ) )
                                {
                                    validOverlayBOMLines.add( obj );
                                }

                                ignoreList.remove(j);
                            }
                        }

                        // Once every line is configured by some overlay, the remaining overlays
                        // are not applied at all.
                        if( ignoreList.size() == 0 )
                            break;
                    }

                    // The message is skipped when the ignore list still holds as many lines as the
                    // search returned.
                    if( (ignoreList.size() > 0) && (ignoreList.size() != bomlinesIncludingUnconfigurable.length ))
                    {
                        int msgCount = ignoreList.size();
                        String msgParam = "";
                        for( int i=0;i<ignoreList.size();i++ )
                        {
                            msgParam += "" + ignoreList.elementAt( i ) + "\n";
                        }
                        String message = "" + msgCount + " " + designContextRegistry.getString("bomlinesNotConfiguredWithVariantRuleMsg");
                	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") ;
                	
                	SwingUtilities.invokeLater
                    (
                        new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                        message, msgParam, title, 1)
                    );
                    }

                    // reset rule
                    varRuleBackup.apply(currentBOMWindow);
                    ((IMANComponentBOMWindowType)currentBOMWindow.getTypeComponent()).fireBOMEvents();
                }
                else
                {
                    if( bomlinesIncludingUnconfigurable != null && bomlinesIncludingUnconfigurable.length > 0 )
                    {
                        for( int i=0;i<bomlinesIncludingUnconfigurable.length;i++ )
                        {
                            if( !validOverlayBOMLines.contains( bomlinesIncludingUnconfigurable[i] ) )
                            {
        			validOverlayBOMLines.addElement( bomlinesIncludingUnconfigurable[i] );
                                if( debug ) Debug.println( "bomlines[" + i + "]=" + bomlinesIncludingUnconfigurable[i]);
                            }
                        }
                    }
                }

                // incremental append
                if(!appendCheckBox.isSelected()){
                    backgroundAppearanceBOMLines.removeAllElements();
                    backgroundAppearanceInvariantKeys.removeAllElements();
                    backgroundAppearanceInstallationBOMLines.removeAllElements();
                }
                
                // invkeys is read by the same index as validOverlayBOMLines, so it must have at
                // least as many entries.
                String[]invkeys = rdvUtil.getInvariantKeys(validOverlayBOMLines);
                
                for(int i = 0; i < validOverlayBOMLines.size(); i++ )
                {
                    IMANComponentBOMLine line = (IMANComponentBOMLine) validOverlayBOMLines.get(i);
                    // if the bomline is not contained in the target/background list, add it
                	if( !backgroundAppearanceBOMLines.contains( line ) && !targetAppearanceBOMLines.contains( line ) )
                    {
                        backgroundAppearanceBOMLines.addElement( line );
                        // Null keys are skipped and a key already present is not added again, so
                        // two lines with the same key leave one entry.
                        if(null!=invkeys[i])
                        {
                        	if(!backgroundAppearanceInvariantKeys.contains(invkeys[i]))
                        	{
                        		backgroundAppearanceInvariantKeys.addElement(invkeys[i]);
                            }
                        }
                	}
                }
                
                IMANComponentBOMLine[] bomlinesUnconf = productContextRevisionRuleObject.getSearchEngine().getUnconfiguredBOMLines();
                IMANComponentBOMLine[] bomlinesUnconfigurable = productContextRevisionRuleObject.getSearchEngine().getUnconfigurableBOMLines();
                // The unconfigurable list is replaced on every run, also in append mode.
                unconfigurableBOMlineVector.removeAllElements();
                for (int i = 0; i < bomlinesUnconfigurable.length; i++) {
                	unconfigurableBOMlineVector.add(bomlinesUnconfigurable[i]);
                }
                
                if(debug) Debug.println("unconfiguredBOMLines="+bomlinesUnconf);
                if(debug) Debug.println("unconfiguredBOMLines.length="+bomlinesUnconf.length);
                if(debug) Debug.println("unconfigurableBOMLines="+bomlinesUnconfigurable);
                if(debug) Debug.println("unconfigurableBOMLines.length="+bomlinesUnconfigurable.length);

                targetAppearanceTableLabel.setText( getTargetAppearanceTableLabelText() );
                targetAppearanceInstallationTableLabel.setText( getTargetAppearanceInstallationTableLabelText() );
                backgroundAppearanceTableLabel.setText( getBackgroundAppearanceTableLabelText() );
                backgroundAppearanceInstallationTableLabel.setText( getBackgroundAppearanceInstallationTableLabelText() );

                //Check if the post of messageboxes are suppressed
                boolean suppressUnconfigurableBOMLineMessageBox = false;
                try
                {                	
                 	// Messages are suppressed only when the preference service reports this
                 	// preference as false. If reading it throws, the messages are posted.
                 	suppressUnconfigurableBOMLineMessageBox = session.getPreferenceService().isFalse(0, "PortalDesignContextPostUnconfigurableBOMLineMessageBox");
                }
                catch(Exception e)
                {
               	 e.printStackTrace();
                }
                if(debug) Debug.println("PortalDesignContextPostUnconfigurableBOMLineMessageBox=>"+suppressUnconfigurableBOMLineMessageBox+"<");
                if(!suppressUnconfigurableBOMLineMessageBox)
                {
                	if( bomlinesUnconf != null && bomlinesUnconf.length > 0 )
                    {
                        // The count includes duplicate lines while the list below names each line
                        // once, so the count can exceed the number of listed lines.
                        int msgCount = bomlinesUnconf.length;
                        // check for duplicates
                        Vector proofedBOMLines = new Vector();
                        String msgParam = "";
                        Vector installationAssembliesVector = app.getInstallationAssemblies(bomlinesUnconf);               
                        for( int i=0;i<bomlinesUnconf.length;i++ )
                        {
                if(debug) Debug.println("unconfiguredBOMLines["+i+"]="+bomlinesUnconf[i]);
                            if( proofedBOMLines.contains( bomlinesUnconf[i] ) == false )
                            {
                                proofedBOMLines.addElement( bomlinesUnconf[i] );
                                Object installationAssembly;
                                try{
                                	// The installation assembly is taken by the line's position in
                                	// bomlinesUnconf. A missing or null entry is shown as a blank.
                                	installationAssembly = installationAssembliesVector.elementAt(i);
                                }catch(Exception e){
                                	/* indexOutOfBounds Exception*/
                                	installationAssembly = " ";
                                }
                                if(installationAssembly == null){
                                	installationAssembly = " ";
                                }
                                msgParam += "" + bomlinesUnconf[ i ] + " (" + installationAssembly + ")" + "\n";
                            }
                        }
                        String message = "" + msgCount + " " + designContextRegistry.getString("unConfiguredBOMLinesMsg");
                        String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") ;                        
                        
                        SwingUtilities.invokeLater
                        (
                            new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                            message, msgParam, title, 1)
                        );
                    }
                     if( bomlinesUnconfigurable != null && bomlinesUnconfigurable.length > 0 )
                     {
                         int msgCount = bomlinesUnconfigurable.length;
                         // check for duplicates
                         Vector proofedBOMLines = new Vector();
                         String msgParam = "";
                         Vector installationAssembliesVector = app.getInstallationAssemblies(bomlinesUnconfigurable);
                         for( int i=0;i<bomlinesUnconfigurable.length;i++ )
                         {
                             if( proofedBOMLines.contains( bomlinesUnconfigurable[i] ) == false )
                             {
                                 proofedBOMLines.addElement( bomlinesUnconfigurable[i] );
                                 Object installationAssembly;
                                 try{
                                 	installationAssembly = installationAssembliesVector.elementAt(i);
                                 }catch(Exception e){
                                 	/* indexOutOfBounds Exception*/
                                 	installationAssembly = " ";
                                 }
                                 if(installationAssembly == null){
                                 	installationAssembly = " ";
                                 }
                                 msgParam += "" + bomlinesUnconfigurable[ i ] + " (" + installationAssembly + ")" + "\n";
                             }
                         }
                        String message = "" + msgCount + " " + designContextRegistry.getString("unConfigurableBOMLinesMsg");
                        String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") ;
                        
                        SwingUtilities.invokeLater
                                (
                                    new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                                    message, msgParam, title, 1)
                                );
                     }
                }
               
                session.setStatus(designContextRegistry.getString("updateFilterConfigurationPanelStatus"));
                // The user's rule is put back before the table update starts, so the update sees
                // the window under that rule.
                if( useChangedRevisionRule && changedRevisionRule != null )
                {
                    productContextRevisionRuleObject.setRevisionRule( changedRevisionRule );
                    productContextRevisionRuleObject.getBOMPanel().getBOMWindow().setRevisionRule(changedRevisionRule);
                    useChangedRevisionRule = false;
                }
                
                startUpdateTableOperation(session, srchCrit);
            }
            catch(Exception e)
            {
            	RDVUtilities.dumpObject(e);
            	String message = designContextRegistry.getString("failedToUpdateTheTableInThirdScreen","Failed to Update the Table");
            	String title = designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("filterConfigLabel.TITLE") + (!debug ? "" : ("[wipCheckBox.addActionListener()]"));
            	
            	SwingUtilities.invokeLater
                    (
                        new MessageBoxPoster(FilterConfigurationPanel.this.desktop,
                        message, null, title, 3)
                    );
            }
            // Runs after success and after a caught failure alike.
            updateToolTipTexts(srchCrit);
            session.setReadyStatus();
            updateButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            FilterConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            updateButton.setEnabled(true);
            backButton.setEnabled(true);
            
            
            screenRefreshed = false;
        }
    }

}
