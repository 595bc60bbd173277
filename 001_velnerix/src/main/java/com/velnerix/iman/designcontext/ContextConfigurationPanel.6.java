package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.contextobject.StructureContextObjectStorageObject;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearances;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearancesType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttribute;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAttributeType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGroupingType;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaSavedQuery;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaSavedQueryType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContextConfigurationPanel extends JPanel implements InterfaceDesignContext,
		ApplicationOpenComponentListener, AIFApplicationCloseListener, BOMEventListener
{

	private Registry designContextRegistry;
	private DesignContextApplication designContextApp;
	private IMANSession session;
	private RDVUtilities rdvUtil = null;
	private boolean debug;
	private JComboBox productContextComboBox;
	private ProductContext[] productContextArray;
	private JLabel itemIDLabel;
	protected JComboBox revRuleComboBox;
	private AIFDesktop desktop;
	private boolean pseApplicationClosed;
	private boolean pseApplicationClosedMessageDisplayed;
	protected boolean fromVariantRuleDialog = false;
	protected BOMPanel bomPanel;
	protected PSEApplication pseApplication = null;
	protected Vector partAppearanceBOMLines = new Vector();
	protected Vector selectedPartAppearanceBOMLines = new Vector();
	protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
	protected ContextDefinitionPanel previousPanelContextDefinitionPanel;
	protected FilterConfigurationPanel nextPanelFilterConfigurationPanel;
	protected ProductContextRevisionRuleObject[] currentProductContextRevRuleObjs;
	protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
	protected FilterTabbedPanel tabbedFilterConfigurationPanel = null;
	private boolean ignoreNextRevisionRuleChangeEvent = false;
	private boolean updateScreenInProgress = false;
	private boolean updateBOMInProgress = false;
	private Vector bomLinesToInvariantKeyVector = new Vector();
	protected boolean bomChanged = false;
	private boolean bomWindowVarRuleChanged = false;
	private boolean bomLineAdded = false;
	private boolean windowDirty = false;
	private IMANComponent appliedVariantRule = null;
	private boolean bomWindowVariantRuleModified = false;

	public void processBOMEvents(final AIFComponentEvent aifcomponentevent[])
	{

		bomWindowVarRuleChanged = false;
		bomLineAdded = false;
		
		// Events are scanned newest first, so the revision-rule and add-child checks below stop at
		// the newest such event and older ones are never looked at. The flags reset above are per
		// batch, but windowDirty is not cleared here and carries over from earlier batches.
		for (int eventNumber = aifcomponentevent.length - 1; eventNumber >= 0; eventNumber--)
		{
			if (!(aifcomponentevent[eventNumber] instanceof AIFComponentPropertyChangeEvent))
			{
					if ((aifcomponentevent[eventNumber] instanceof BOMEvent.BOMWindowClosedEvent) && (aifcomponentevent[eventNumber].getComponent() instanceof IMANComponentBOMWindow))
					{
						IMANComponentBOMWindow bw = (IMANComponentBOMWindow) aifcomponentevent[eventNumber].getComponent();
						// Once the window is marked dirty, a further close event stops the scan
						// and nothing older in the batch is examined.
						if (windowDirty)
							break;
						if (selectedProductContextRevRuleObject.getBOMPanel() != null)
						{
							IMANComponentBOMWindow bomWindowFromContextBOMPanel = null;
							bomWindowFromContextBOMPanel = selectedProductContextRevRuleObject.getBOMPanel().getBOMWindow();
							if (bomWindowFromContextBOMPanel != null)
							{
								try
								{
									// The context window counts as dirty when its top line has no
									// item revision, or when reading it throws.
									if (bomWindowFromContextBOMPanel.getTopBOMLine().getItemRevision() == null)
										windowDirty = true;
								}
								catch (Exception e)
								{
									windowDirty = true;
								}
							}
							else
								windowDirty = true;
						}
						else
							windowDirty = true;
					}

				// There is no break here, so later iterations (older events) can overwrite the
				// flag. The oldest variant-rule event in the batch decides whether it refers to
				// the window shown by the selected context's BOM panel.
				if ((aifcomponentevent[eventNumber] instanceof BOMEvent.BOMVariantRuleChangeEvent) && (aifcomponentevent[eventNumber].getComponent() instanceof IMANComponentBOMWindow))
				{
					if (null != aifcomponentevent[eventNumber])
					{
						IMANComponentBOMWindow anIMANComponentBOMWindow = (IMANComponentBOMWindow) aifcomponentevent[eventNumber].getComponent();
						if (null != selectedProductContextRevRuleObject)
						{
							BOMPanel currentBOMPanel = selectedProductContextRevRuleObject.getBOMPanel();
							if (null != currentBOMPanel)
							{
								if (anIMANComponentBOMWindow.equals(currentBOMPanel.getBOMWindow()))
								{
									if (debug)
										Debug.println("Same BOMWindow: Variant Rule changed");
									bomWindowVarRuleChanged = true;
								}
								else
								{
									if (debug)
										Debug.println("Different BOMWindow: Variant Rule changed");
									bomWindowVarRuleChanged = false;
								}
							}
							else
							{
								if (debug)
									Debug.println((new StringBuffer()).append(getClass()).append("processBOMEvents()").append(": currentBOMPanel is a null object").toString());
							}
						}
						else
						{
							if (debug)
								Debug.println((new StringBuffer()).append(getClass()).append("processBOMEvents()").append(": selectedProductContextRevRuleObject is a null object").toString());
						}
					}
					else
					{
						if (debug)
							Debug.println((new StringBuffer()).append(getClass()).append("processBOMEvents()").append(": event ").append(eventNumber).append(" is a null object").toString());
					}
				}
				// Any revision rule change ends the scan. When ignoreNextRevisionRuleChangeEvent
				// is set, this one event is absorbed: the flag is cleared and bomChanged stays as
				// it was.
				if (aifcomponentevent[eventNumber] instanceof BOMEvent.BOMRevisionRuleChangeEvent)
				{
					if (!ignoreNextRevisionRuleChangeEvent) 
					{
						bomChanged = true;
						break;
					}
					ignoreNextRevisionRuleChangeEvent = false;
					break;
				}
				// A child added to a BOM line ends the scan. The selection refresh for it runs
				// after the loop.
				if ((aifcomponentevent[eventNumber] instanceof AIFComponentAddChildEvent) && (aifcomponentevent[eventNumber].getComponent() instanceof IMANComponentBOMLine))
				{
					bomLineAdded = true;
					break;
				}
			}
		}
		// A dirty window invalidates the filter step. If it is on screen, the view swaps back to
		// this panel and every reference to the filter panel is dropped, so a fresh one has to be
		// built later.
		if (windowDirty)
		{
			if (designContextApp.getCurrentPanel().equals(designContextApp.filterConfigurationPanel))
			{
				parentPanelDesignContextApplicationPanel.remove((designContextApp.filterConfigurationPanel).filterTabbedPanel);
				parentPanelDesignContextApplicationPanel.add(designContextApp.contextConfigurationPanel);
				parentPanelDesignContextApplicationPanel.repaint();
				parentPanelDesignContextApplicationPanel.revalidate();
				nextPanelFilterConfigurationPanel = null;
				designContextApp.filterConfigurationPanel = null;
				selectedProductContextRevRuleObject.setFilterConfigurationPanel(null);
			}
		}

		// The rule is recorded as modified even when the screen update below is skipped, either
		// because another update is running or because syncing with PSE is off.
		if (bomWindowVarRuleChanged)
		{
			bomWindowVariantRuleModified = true;
			fromVariantRuleDialog = true;
			
			if (!(updateBOMInProgress || updateScreenInProgress))
			{
				if(  designContextApp.syncDCPSEPref ==true ){
				try
				{
					// Cursor type 3 is WAIT_CURSOR and 0 is DEFAULT_CURSOR. The in-progress flags
					// are raised before updateScreen() so that events fired during the update do
					// not start a second one.
					setCursor(Cursor.getPredefinedCursor(3));
					bomWindowVarRuleChanged = false;
					updateScreenInProgress = true;
					updateBOMInProgress = true;
					updateScreen();
					setCursor(Cursor.getPredefinedCursor(0));
				}
				catch (Exception e)
				{
					RDVUtilities.dumpObject(e);
					String message = designContextRegistry.getString("failedToApplyVariantRuleOnApplyBtnClick", "Failed to apply VariantRule to the BOMWindow");
					MessageBox.post(desktop, message, (new StringBuffer()).append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")).append(":").append(designContextRegistry.getString("dsnCntxtVarRuleDialogLabel.TITLE")).append(!debug ? "" : "[DesignContextVRuleWindowListener.windowClosing()]").toString(), 3);
				}
				}
			}
		}

		// The selection refresh goes to whichever of the two panels is current. With any other
		// panel showing, the added line is only acknowledged by clearing the flag.
		if (bomLineAdded && designContextApp.syncDCPSEPref==true) 
		{
			JPanel currentPanel = designContextApp.getCurrentPanel();
			if (currentPanel != null)
			{
				if (currentPanel == designContextApp.contextConfigurationPanel)
				{
					startPSESelectionOperation(session);
				}
				else
					if (currentPanel == designContextApp.filterConfigurationPanel)
					{
						designContextApp.filterConfigurationPanel.startPSESelectionOperation(session);
					}
			}
			bomLineAdded = false;
		}
	}

	/**
	 * There are three cases. If the stored PSE instance is still the one the desktop reports, the
	 * BOM panel is selected there. If PSE was closed, the result is false. If PSE was never
	 * opened, the caller's bomPanelExists value is returned unchanged.
	 */
	protected synchronized boolean searchEngineBOMPanelExistsInPSE(boolean bomPanelExists)
	{
		boolean searchEngineBOMPanelExistsInPSE = false;
		PSEApplicationPanel pseAppPanel = null;

		if (pseApplication != null && pseApplication.equals(desktop.getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication")))
		{
			// Still Open
			pseAppPanel = (PSEApplicationPanel) pseApplication.getApplicationPanel();
		}
		else
			if (pseApplicationClosed)
			{
				// Closed!!
				if (pseApplicationClosedMessageDisplayed)
				{
					pseApplicationClosedMessageDisplayed = false;

					String message = designContextRegistry.getString("pseApplicationHasBeenClosed", "PSEApplication has been closed...Reselecting the last selected combinations..");
	            	
					MessageBox.post(desktop, message, (new StringBuffer()).append(designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")).append(":").append(designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration")).toString(),
							1);

					// invalidate the SCO
					if (parentPanelDesignContextApplicationPanel.scoIsValid)
					{
						parentPanelDesignContextApplicationPanel.scoIsValid = false;
						previousPanelContextDefinitionPanel.finishButton.setEnabled(false);

						String scoMessage = designContextRegistry.getString("scoInvalidated", "The StructureContextObject is now invalid as the present context \nis outside the scope of the pasted StructureContextObject");
		            	
						MessageBox.post(desktop, scoMessage, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application"), 1);
					}

				}
			}
			else
			{
				// Not opened yet.
				searchEngineBOMPanelExistsInPSE = bomPanelExists;
			}

		if (pseAppPanel != null && selectedProductContextRevRuleObject != null)
		{
		    BOMPanel searchEngineBOMPanel = selectedProductContextRevRuleObject.getBOMPanel();
		    if (searchEngineBOMPanel != null)
		    {
		        pseAppPanel.selectBOM(searchEngineBOMPanel);

		        // Success requires that the panel actually became PSE's current panel after
		        // selectBOM, not merely that it was passed in.
		        if (searchEngineBOMPanel.equals(pseAppPanel.getCurrentBOMPanel()))
		                searchEngineBOMPanelExistsInPSE = true;
		    }
		    else
		    {
		            if (bomPanelExists)
		            {
		                // Without a panel of its own, the context adopts whatever panel PSE
		                // currently shows, but only when the caller says one exists.
		                selectedProductContextRevRuleObject.setBOMPanel(pseAppPanel.getCurrentBOMPanel());
		                searchEngineBOMPanelExistsInPSE = true;
		            }                    
		    }
		}

		return searchEngineBOMPanelExistsInPSE;
	}

	public FilterConfigurationPanel getNewFilterConfigurationPanel(DesignContextMRUButton referenceButton)
	{
		FilterConfigurationPanel panel = new FilterConfigurationPanel(
				designContextApp, parentPanelDesignContextApplicationPanel, this,
				selectedPartAppearanceBOMLines, selectedProductContextRevRuleObject,
				itemIDLabel.getText(), pseApplication, referenceButton);
		panel.setTabbedPaneInformation(tabbedFilterConfigurationPanel);
		return panel;
	}

	public void startSCOBasedSelectionOperation(IMANSession session) 
    {
        // The operation is queued on the session and runs later, not during this call.
        session.queueOperation(new SCOBasedSelectionOperation(session));
    }

	/**
	 * The SCO is built from the current target, search criteria and selection. Any exception
	 * yields null rather than a partial object.
	 */
	public StructureContextObjectStorageObject getStructureContextObjectContent()
	{
		startSetTargetOperation(session);
		StructureContextObjectStorageObject sco = null;

		try {
		    IMANComponentVariantRule variantRule = validateVariantRule(selectedProductContextRevRuleObject.getSearchEngine().getBOMWindow());

		    int numCriteria = 0;
			// search parameters
			IMANComponentSearchCriteriaAttribute[] searchCriteriaTextArray = null;
			IMANComponentSearchCriteriaSavedQuery[] searchCriteriaQueryArray = null;            
			// Only one criteria form is built, chosen by whether saved-query search is available.
			// The same test later picks which array to copy into searchCriteria.
			if (!selectedProductContextRevRuleObject.getSearchEngine().isSavedQuerySearchAvailable()) //Text Search 
			{
				IMANComponentSearchCriteriaAttributeType saTypeCo = (IMANComponentSearchCriteriaAttributeType) session.getTypeComponent("ApprSearchCriteriaAttribute");
				
				if(selectedProductContextRevRuleObject.getWorkPartSearchCriteria()!=null)
				{
					PSESearchParameter[] searchParms = selectedProductContextRevRuleObject.getWorkPartSearchCriteria().getAttributeSearchParameters();
	    
					searchCriteriaTextArray = new IMANComponentSearchCriteriaAttribute[searchParms.length];

					for (int i = 0; i < searchParms.length; i++) {
						searchCriteriaTextArray[i] = saTypeCo.create(
								saTypeCo,
								searchParms[i].getName(),
								searchParms[i].getValue(),
								RDVUtilities
										.getSearchCriteriaTokenValue(searchParms[i]
												.getOperator()));
					}
				}
			}
			else //Named Query
			{
				IMANComponentSearchCriteriaSavedQueryType ssqTypeCo = (IMANComponentSearchCriteriaSavedQueryType) session.getTypeComponent("ApprSearchCriteriaSavedQry");
				
				if(selectedProductContextRevRuleObject.getWorkPartSearchCriteria()!=null)
				{
					PSESearchParameter[] searchParms = selectedProductContextRevRuleObject.getWorkPartSearchCriteria().getAttributeSearchParameters();

					searchCriteriaQueryArray = new IMANComponentSearchCriteriaSavedQuery[searchParms.length];
	    
					String queryNames[] = new String[searchParms.length]; 
					String queryValues[] = new String[searchParms.length];
	                    
					for (int i = 0; i < searchParms.length; i++) {
						queryNames[i] = searchParms[i].getName();
						queryValues[i] = searchParms[i].getValue();

						// Each parameter becomes its own saved query holding a single name/value
						// pair. The query name comes from a preference key and is then mapped
						// through the text server, with "Item..." as the fallback.
						String ItemIDNameQueryName = rdvUtil.getPreferenceString("DesignContext_ItemID_Query_lookup_string", "k_find_item_name");
                            	
						searchCriteriaQueryArray[i] = ssqTypeCo.create(
								ssqTypeCo,
								rdvUtil.getTextServerString(ItemIDNameQueryName,	"Item..."),
								1,
								new String[]{ queryNames[i] },
								new String[]{ queryValues[i]});
	                            	                        	  
					}                                       
				}
			}

			if (searchCriteriaTextArray != null && searchCriteriaTextArray.length > 0)
			{
				numCriteria = searchCriteriaTextArray.length;
			}
			else
			if (searchCriteriaQueryArray != null && searchCriteriaQueryArray.length > 0) 
			{
					numCriteria = searchCriteriaQueryArray.length;
			}

			IMANComponentSearchCriteriaGrouping partSideOfCriteria = null;

			// Without search criteria the SCO carries only the item revision, revision rule and
			// variant rule. It has no BOM lines and no criteria tree.
			if (numCriteria == 0) {
				sco = new StructureContextObjectStorageObject(null, selectedProductContextRevRuleObject.getItemRevision(), null, null, null, null, selectedProductContextRevRuleObject.getRevisionRule(), variantRule);
				return sco;
			}

			IMANComponent[] searchCriteria = new IMANComponent[numCriteria];
    		 
			if(!selectedProductContextRevRuleObject.getSearchEngine().isSavedQuerySearchAvailable())
			{
	    		for(int i=0;i<searchCriteriaTextArray.length;i++)
	    		{
	    			searchCriteria[i] = searchCriteriaTextArray[i];
	    		}
			}
			else
			{
				for(int i=0;i<searchCriteriaQueryArray.length;i++)
	    		{
					searchCriteria[i] = searchCriteriaQueryArray[i];
	    		}
			}
        
			IMANComponentSearchCriteriaGroupingType groupTypeCo = (IMANComponentSearchCriteriaGroupingType) session.getTypeComponent("ApprSearchCriteriaGroup");
			// Individual criteria are combined with OR.
			partSideOfCriteria = groupTypeCo.create(
					groupTypeCo,
					searchCriteria.length,
					searchCriteria,
					RDVUtilities.getSearchCriteriaTokenValue("OR"));
                    
			// search appearances
			IMANComponentMEAppearancePathNode[] targetApnArray = new IMANComponentMEAppearancePathNode[] {};
                    
			// source
			IMANComponentBOMLine[] sourceBOMLineArray = (IMANComponentBOMLine[]) partAppearanceBOMLines.toArray(new IMANComponentBOMLine[partAppearanceBOMLines.size()]);
			IMANComponentMEAppearancePathNode[] sourceApnArray
			= new IMANComponentMEAppearancePathNode[]{};
                    
			Vector bomLinesToUse = null;
			Vector unselectedBOMLinesToUse = new Vector();
			// With nothing selected, every part appearance is a source and the target list is
			// empty. For example, 5 part lines with 2 selected give 2 source and 3 target APNs,
			// while none selected gives 5 and 0. sourceBOMLineArray above always holds all part
			// lines.
			if (selectedPartAppearanceBOMLines.size()==0) {
				bomLinesToUse = partAppearanceBOMLines;
			}
			else {
				bomLinesToUse = selectedPartAppearanceBOMLines;
						
				// determine the unselected BOMLines
				for (int i=0; i<partAppearanceBOMLines.size(); i++) {
					if (!selectedPartAppearanceBOMLines.contains(partAppearanceBOMLines.elementAt(i))) {
						unselectedBOMLinesToUse.add(partAppearanceBOMLines.elementAt(i));
					}
				}
			}
			sourceApnArray = rdvUtil.getBOMLineApns(bomLinesToUse);
			targetApnArray = rdvUtil.getBOMLineApns(unselectedBOMLinesToUse);
                    
			IMANComponentSearchCriteriaAppearances selectionAppearances = null;
			IMANComponentSearchCriteriaAppearancesType appTypeCo = (IMANComponentSearchCriteriaAppearancesType) session.getTypeComponent("ApprSearchCriteriaSlctState");
                    
			selectionAppearances = appTypeCo.create(
					appTypeCo,
					sourceApnArray.length,
					sourceApnArray,
					targetApnArray.length,
					targetApnArray);

			IMANComponent[] symbolicObjectArray = new IMANComponent[2];
			symbolicObjectArray[0] = partSideOfCriteria;
			symbolicObjectArray[1] = selectionAppearances;
                    
			// The root groups the part criteria and the selection state with OR.
			IMANComponentSearchCriteriaGrouping rootObject = groupTypeCo.create(
					groupTypeCo,
					symbolicObjectArray.length,
					symbolicObjectArray,
					RDVUtilities.getSearchCriteriaTokenValue("OR"));

			// SCO
			sco = new StructureContextObjectStorageObject(
					null,
					selectedProductContextRevRuleObject.getItemRevision(),
					sourceBOMLineArray,
					rootObject,
					null,
					null,
					selectedProductContextRevRuleObject.getRevisionRule(),
                            variantRule);

		} catch (Exception e) {
			sco = null;
			e.printStackTrace();
		}
		return sco;
	}

    /**
     * Returns null when there is no window, or when the window's rule has no complete option data.
     * A rule is only passed on when it actually sets options.
     */
    private IMANComponentVariantRule validateVariantRule(IMANComponentBOMWindow bomWindow)
            throws Exception 
    {
            if (bomWindow == null) return null;

        IMANComponentVariantRule variantRule = bomWindow.askVariantRule();

            IMANComponentVariantRule.OptionCompleteData[] s = variantRule.getCompleteOptionsData();
            if (s == null || s.length <= 0) 
            {
                    return null;
            }
            else
                    return variantRule;
    }

	public IMANComponent getVariantRule() {
		return appliedVariantRule;
	}

	public ProductContextRevisionRuleObject[] getcurrentProductContextRevRuleObjs() {
		return this.currentProductContextRevRuleObjs;
	}

	/**
	 * Selection changes only if the name matches a known product context. Otherwise the current
	 * selection is kept.
	 */
	protected void setProductContext(String prodContextToSet) {
		for (int prodContextIdx = 0; prodContextIdx < productContextArray.length; prodContextIdx++) {
			if (productContextArray[prodContextIdx].toString().equals(prodContextToSet)) {
				productContextComboBox.setSelectedItem(prodContextToSet);
				break;
			}
		}
	}

	protected void setRevisionRule(IMANComponentRevisionRule revRuleToSet) {

		// The combo is enabled even when the rule is not among its items. In that case the
		// selection is left unchanged.
		revRuleComboBox.setEnabled(true);
		int numRevRuleItems = revRuleComboBox.getItemCount();
		int revRuleIdx;

		if (numRevRuleItems > 0) {
			for (revRuleIdx = 0; revRuleIdx < numRevRuleItems; revRuleIdx++) {
				if (revRuleComboBox.getItemAt(revRuleIdx).equals(revRuleToSet)) {
					revRuleComboBox.setSelectedItem(revRuleToSet);
					break;
				}
			}
		}
	}

	/**
	 * Re-resolves the part appearance lines against the current BOM window. Nothing happens unless
	 * both the stored key list and the current line list are non-empty.
	 */
	private final void rebuildBOMLines(boolean useInvariantKeys) {
		Vector bomLines = new Vector();

		if (bomLinesToInvariantKeyVector.size() > 0 && partAppearanceBOMLines.size() > 0) {

			Vector previousBOMLines = new Vector();
			Vector invariantKeyVector = new Vector();

			if (useInvariantKeys) {
				invariantKeyVector = bomLinesToInvariantKeyVector;
			} else {
				IMANComponentMEAppearancePathNode newMEApn = null;
				IMANComponentMEAppearancePathNodeType APNTypeCo;

				// Keys are rebuilt from the current lines' appearance path node UIDs. If any line
				// yields no node, or a call throws, the partial list is discarded and the stored
				// keys are used instead.
				try {
					APNTypeCo =	 (IMANComponentMEAppearancePathNodeType) session.getTypeComponent("MEAppearancePathNode");
					for (int idx=0 ; idx<partAppearanceBOMLines.size() ; idx++) {
						newMEApn = APNTypeCo.findOrCreateMEAppearancePathNode(	(IMANComponentBOMLine)partAppearanceBOMLines.elementAt(idx));
						if (newMEApn == null) {
							throw new Exception();
						}                                                           
						invariantKeyVector.addElement(newMEApn.getUid());
					}
				} catch (Exception e) {
					invariantKeyVector.removeAllElements();
					invariantKeyVector = bomLinesToInvariantKeyVector;
				}
			}
                    
			designContextApp.rebuildBOMLinesfromInvariantStrings(invariantKeyVector, previousBOMLines, bomPanel.getBOMWindow(), bomPanel.getRevisionRule(), bomLines, "matchTargetAppearancesStatus");

			try {
                                
				boolean refreshTree = false;
                                
				// A refresh is needed when the sizes differ or a resolved line is missing from the
				// current list. Null entries and ordering are ignored, so a reordered but equal
				// set does not refresh.
				if ((previousBOMLines == null) || (partAppearanceBOMLines == null)) {
					refreshTree = true;
				}
				//vector Comparison 
				else {
					if (previousBOMLines.size() == partAppearanceBOMLines.size()) {
						for (int index = 0 ; index < previousBOMLines.size() ; index++) {
							if ((previousBOMLines.elementAt(index) != null)) {
								if  (!partAppearanceBOMLines.contains(previousBOMLines.elementAt(index))) {
									refreshTree = true;
									break; 
								}
							}
						}
					}
					else {
						refreshTree = true;
					}                             
				}
                             
				if (refreshTree) {
					// The old Vector is emptied before it is replaced, so any other holder of that
					// same Vector sees an empty list afterwards.
					partAppearanceBOMLines.removeAllElements();
					partAppearanceBOMLines = (Vector)previousBOMLines.clone();
					updateTables();                       
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
