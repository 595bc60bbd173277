package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFApplicationCloseEvent;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentEvent;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Cursor;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContextConfigurationPanel extends JPanel implements InterfaceDesignContext, ApplicationOpenComponentListener, AIFApplicationCloseListener, 
BOMEventListener {
	
	private IMANSession session;

	private RDVUtilities rdvUtil = null;

	private boolean debug;
	
	private JComboBox productContextComboBox;
	
	private ProductContext[] productContextArray;
	
	private ProductContext currentProductContext = null;

	private JLabel itemIDLabel;
	
	protected JComboBox revRuleComboBox;
	
	private DesignContextApplication designContextApp;
	
	private JLabel workPartAppearanceListLabel;
	private JLabel installationAssemblyListLabel;

	private int workPartAppearanceListCount;
	private int installationAssemblyListCount;
	
	private JButton backButton;
			
	private boolean propagateUpdates = true;
	
	private AIFDesktop desktop;
	
	private boolean pseApplicationClosed;
	private boolean pseApplicationClosedMessageDisplayed;
	
	private String variantComponentString;
	
	private boolean populatedApplicationFromCache = false;
		
	private Registry designContextRegistry;
	private Registry pseRegistry;
	
	private String[] optionValuesArrayToBeSavedToMRU = new String[0];
	private IMANPreferenceService prefService = null;
    private String[] optionValuesArrayFromMRU;
	
	private String revRuleCompStringToBeSavedToMRU;
	
	protected IMANComponentVariantRule variantRule = null;
	
	protected boolean fromVariantRuleDialog = false;
	
	protected PSEApplication pseApplication = null;
		
	protected Vector partAppearanceBOMLines = new Vector();
	
	protected IMANTable partAppearanceTable;

	protected Vector selectedPartAppearanceBOMLines = new Vector();
	protected Vector selectedIABOMLines = new Vector();

	protected Vector partAppearanceInstallationBOMLines = new Vector();
	
	protected IMANTable partAppearanceInstallationTable;
	
	Hashtable targetIAs;
		
	protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
	
	protected ContextDefinitionPanel previousPanelContextDefinitionPanel;
	
	protected FilterConfigurationPanel nextPanelFilterConfigurationPanel;
	
	protected String[] workPartIds = null;

	protected ProductContextRevisionRuleObject[] currentProductContextRevRuleObjs;
	protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
	
	private Hashtable invariantKeyToMEApprPathNodeTable = new Hashtable();
	
	private Hashtable invariantKeyToBOMLineTable = new Hashtable();
	
	private boolean updateScreenInProgress = false;
	
	private Vector bomLinesToInvariantKeyVector = new Vector();
		
	protected boolean bomChanged = false;
		
	private boolean windowDirty = false;
		
	private class UpdateBOMOperation extends AbstractAIFOperation
	{
		public UpdateBOMOperation(IMANSession session)
		{
			// Constructing this operation replaces the panel's own session field with the one
			// passed in, so every later call on this panel uses that session.
			ContextConfigurationPanel.this.session = session;
		}
		public void executeOperation()
		{
			ContextConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ContextConfigurationPanel.this.updateBOM();
			ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	protected synchronized void updateScreen() {
		try {
			// This flag is set back to false on the success path, in both catch blocks and at the
			// end, so an exception never leaves it set.
			updateScreenInProgress = true;
			
			session.setStatus(designContextRegistry.getString("configuringWorkPartAppearancesStatus","Applying revision rule and variant rule to configure WorkPart appearances..."));
	
			// remove all table lines from partAppearance table
			partAppearanceBOMLines.removeAllElements();
			partAppearanceTable.removeAllRows();
			
			partAppearanceInstallationBOMLines.removeAllElements();
			partAppearanceInstallationTable.removeAllRows();
			
			targetIAs.clear();
	
			bomLinesToInvariantKeyVector.removeAllElements();
				
			// get selected index of revision rule (the first entry is blank)
			int selectedIndex = revRuleComboBox.getSelectedIndex() - 1;
			
			// Any negative index takes the else branch and only clears the MRU revision rule and
			// re-enables Back.
			if (selectedIndex >= 0) {
				try {
					selectedProductContextRevRuleObject = currentProductContextRevRuleObjs[selectedIndex];
				
					// check whether BomPanel exists in PSE
					if (!searchEngineBOMPanelExistsInPSE(false)) {
						// if not, drop the BOM panel and restore the revision rule
						selectedProductContextRevRuleObject.setBOMPanel(null);
												
						selectedProductContextRevRuleObject.restoreRevisionRule();
													
						// clear variant rule, component string, dialog values
						variantRule = null;
						variantComponentString = null;
						fromVariantRuleDialog = false;
							
					}
					
					backButton.setEnabled(false);
					
					IMANComponentRevisionRule revRule = selectedProductContextRevRuleObject.getRevisionRule();
					if (revRule != null)
						revRuleCompStringToBeSavedToMRU = session.componentToString(revRule);
							
					desktop = designContextApp.getDesktop();
	
					// if PSEApplication is already loaded in AIF, reuse it
					if (desktop.getApplicationManager().isApplicationLoaded("com.velnerix.iman.pse.PSEApplication")) {
						// The listener is registered again only when the loaded PSE instance
						// differs from the one already held, so one instance gets it once.
						if ( (pseApplication == null) || 
								!pseApplication.equals(desktop.getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication")) ){
							// register as an ApplicationOpenComponentListener
							pseApplication = (PSEApplication) desktop.getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
							pseApplication.addApplicationOpenListener(this);
						}
					} else {
						// create an instance of PSEApplication
						pseApplication = new PSEApplication(desktop);
												
						// add it to the Application Manager
						desktop.addApplication(pseApplication);
						
						// attach an ApplicationOpenComponentListener
						pseApplication.addApplicationOpenListener(this);
					}
					// pseApplication is assigned on both branches above, so the registry lookup
					// always has an instance.
					pseRegistry = Registry.getRegistry(pseApplication);
	
					// check whether the selected context already has a BOM panel
					boolean showBOM = (selectedProductContextRevRuleObject.getBOMPanel()==null);
					
					// reuse a BOM panel already opened for another context with the same item revision
					if (showBOM) {
						// The inner break only leaves the inner loop; the showBOM check in the
						// outer loop ends the scan after the first reuse.
						for (int i=0; i<productContextArray.length; i++) {
							ProductContextRevisionRuleObject[] productContextRevRuleObjs = 
								productContextArray[i].getProductContextRevisionRuleObjects();
							
							if (showBOM) {
								for (int j=0; j<productContextRevRuleObjs.length; j++) {
									// The BOM panel of the first context found with an equal item
									// revision is shared with the selected context.
									if (productContextRevRuleObjs[j].getItemRevision().equals(selectedProductContextRevRuleObject.getItemRevision())) {
										if (productContextRevRuleObjs[j].getBOMPanel() != null) {
											selectedProductContextRevRuleObject.setBOMPanel(productContextRevRuleObjs[j].getBOMPanel());
											showBOM = false;
											break;
										}
									}
								}
							} else
								break;
						}
					}
						
					// show the item revision with the search engine's last update time
					IMANComponentItemRevision productRev = selectedProductContextRevRuleObject.getItemRevision();
					
					DateFormat lastUpdateFormatter = 
						new SimpleDateFormat ("dd-MMM-yyyy HH:mm", Locale.getDefault());
					String lastUpdateString = lastUpdateFormatter.format(selectedProductContextRevRuleObject.getSearchEngine().lastUpdate());
					
					if (null != lastUpdateString && lastUpdateString.length() > 1)
						itemIDLabel.setText(productRev+" ["+lastUpdateString+"]");
					else
						itemIDLabel.setText(productRev+" [ ]");
						
					if (showBOM) {
						// open the structure revision whose BOM view matches the preferred view type
						IMANComponent[] components = (productRev).getRelatedComponents("structure_revisions");
						
						IMANComponent toOpen = null;
						
						// This is a two-step lookup: the first preference names the preference
						// that holds the view type, and that preference's value, defaulting to
						// "view", is what structure revisions are compared against.
						String prefName = rdvUtil.getPreferenceString("PSESearchEngineBOMViewTypePreference", "IMAN_UG_View_Type");

						String defaultPrefVal = rdvUtil.getPreferenceString(prefName, "view");
						
						for (int i=0; i<components.length; i++) {
							IMANComponent comp = components[i];
							
							String viewType = comp.getRelatedComponent("bom_view").getProperty("view_type");
							if (viewType.equals(defaultPrefVal)) {
								toOpen = comp;
								break;
							}
						}
						
						// If no structure revision has a matching view type, the item revision
						// itself is opened.
						if (null != toOpen) {
							pseApplication.open(toOpen);
						} else {
							pseApplication.open(productRev);				
						}
						
					} else {
						// The BOM panel already exists, so it is updated on the session queue
						// instead of being opened again.
						UpdateBOMOperation updateBOM = new UpdateBOMOperation(session);
						session.queueOperation(updateBOM);
					}
					
					// reset flag
					if (windowDirty)
						windowDirty = false;
					
				} catch (Exception e) {
					updateScreenInProgress = false;
					String methodName = "ContextConfigurationPanel: updateScreen() failed";
					RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, new String[] {methodName} ));
					String title = designContextRegistry.getString("errorInUpdatingScreen", "Error In Updating Screen"); 
					MessageBox.post(desktop,title, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", 
							"DesignContext Application")+":"+designContextRegistry.getString("cntxtConfigLabel.TITLE", 
							"Context Configuration")+(debug ? "["+this.getClass()+".updateScreen()]" : ""), 3);
					// After a failure Back is re-enabled so the user can leave this panel.
					backButton.setEnabled(true);
				}
			} else {
				// blank revision rule selected: clear the MRU revision rule and allow going back
				revRuleCompStringToBeSavedToMRU = "";
				backButton.setEnabled(true);
			}

			session.setReadyStatus();
			setCursor(Cursor.getDefaultCursor());
			
		} catch (Exception exc) {
			updateScreenInProgress = false;
		}
		
		updateScreenInProgress = false;

	}
	
	protected void saveEntriesToMRU() {
		try{
			// cache entry values for subsequent re-use
			String entry1 = "";
			String entry2 ="";
			String entry3 ="";
			String entry4 ="";

			// These keys are built from the class name and must match the keys read back in
			// populateApplicationFromCache.
			String productContextEntryKey = this.getClass().getName()+"."+
			"ProductContextMRUEntryKey";
			String revRuleEntryKey = this.getClass().getName()+"."+
			"RevisionRuleMRUEntryKey";
			String originalVariantRuleEntryKey = this.getClass().getName()+"."+
			"VariantRuleMRUEntryKey";
			String originalVariantRuleOptionsKey = this.getClass().getName()+"."+
			"VariantOptionsMRUEntryKey";

			String selectedItem = (String)productContextComboBox.getSelectedItem();

			// Nothing is stored when no product context entry is selected; the blank entry is an
			// empty string, not null, so it is stored.
			if (null != selectedItem) {
				prefService.setString(0, productContextEntryKey, selectedItem);

				if (revRuleCompStringToBeSavedToMRU != null)
					prefService.setString(0, revRuleEntryKey, revRuleCompStringToBeSavedToMRU);

				if (null != variantComponentString)
					prefService.setString(0, originalVariantRuleEntryKey, variantComponentString);

				// The field starts as an empty array, so an empty option list is written unless
				// values were set.
				if (null != optionValuesArrayToBeSavedToMRU)
					prefService.setStringArray(0, originalVariantRuleOptionsKey, optionValuesArrayToBeSavedToMRU);			
			}
		}
		catch (Exception exc) {
			RDVUtilities.dumpObject(exc);
		}
		
	}
	
	public void openedComponent(ApplicationOpenComponentEvent evt) {
		// Handling of the opened component is deferred to the session's operation queue.
		startOpenedComponentOperation(session, evt);
	}

	private void startOpenedComponentOperation(IMANSession sess, final ApplicationOpenComponentEvent evt)  {
			sess.queueOperation(new StartOpenedComponentOperation(sess,evt));
	}
	
	public void applicationClosed(AIFApplicationCloseEvent evt) {
		if (debug) Debug.println("applicationClosed( "+evt+"): desktop.desktopIsExiting() = "+desktop.desktopIsExiting());
		
		if (evt.getApplication() instanceof PSEApplication) {
			pseApplicationClosed = true;
			pseApplication = null;
			
			// When the whole desktop is exiting, the flag is still set but the panels are not
			// rearranged.
			if (!desktop.desktopIsExiting())
				resetPSEApplicationClosed();
		}
		
	}
	
	protected void resetPSEApplicationClosed() {
		// PSE was closed: return to the context configuration panel
		if (designContextApp != null) {
			pseApplicationClosedMessageDisplayed = true;
			
			// check if filter is currently selected. if so, revert back to configure context panel
			if (designContextApp.getCurrentPanel() instanceof FilterConfigurationPanel) {
				// The filter tab is swapped out for this panel, and both filter panel references
				// are cleared so that the panel is rebuilt the next time.
				parentPanelDesignContextApplicationPanel.remove(designContextApp.filterConfigurationPanel.filterTabbedPanel);
				parentPanelDesignContextApplicationPanel.add(designContextApp.contextConfigurationPanel);
				parentPanelDesignContextApplicationPanel.repaint();
				parentPanelDesignContextApplicationPanel.revalidate();
				nextPanelFilterConfigurationPanel = null;
				designContextApp.filterConfigurationPanel = null;
			}
			
			// mark the BOM as changed
			bomChanged = true;
		}
		
	}
	
	protected void resetContextConfigurationPanel(String[] workPartIds, Vector productContexts) {
		// Kept false while the tables and combo boxes are emptied and refilled, and set back to
		// true before any selection is made below.
		propagateUpdates = false;
		
		workPartAppearanceListCount = 0;
		installationAssemblyListCount = 0;

		// close/remove any existing
		partAppearanceTable.removeAllRows();
		if (partAppearanceBOMLines!=null) partAppearanceBOMLines.removeAllElements();
		
		partAppearanceInstallationTable.removeAllRows();
		if (partAppearanceInstallationBOMLines!=null) partAppearanceInstallationBOMLines.removeAllElements();
		
		workPartAppearanceListLabel.setText(workPartAppearanceListCount+" "+
				designContextRegistry.getString("workPartAppearanceListLabel.TITLE", "Part Appearances"));
		installationAssemblyListLabel.setText(installationAssemblyListCount+" "+
				designContextRegistry.getString("installationAssemblyListLabel.TITLE", "Installation Assemblies"));
		
		if (selectedPartAppearanceBOMLines!=null) selectedPartAppearanceBOMLines.removeAllElements();
		if (selectedIABOMLines!=null) selectedIABOMLines.removeAllElements();
		
		// A null argument keeps the work part ids from the previous call. Otherwise the array is
		// copied, so later changes to the caller's array do not reach this panel.
		if (workPartIds != null) {
			this.workPartIds = new String[workPartIds.length];
			for (int i=0; i<workPartIds.length; i++)
				this.workPartIds[i] = workPartIds[i];
		}
		
		revRuleComboBox.removeAllItems();
		revRuleComboBox.setEnabled(false);
		
		// clear the title
		itemIDLabel.setText("");
		
		// refresh product contexts; removeAllItems() clears all selections
		productContextComboBox.removeAllItems();
		// The blank first entry shifts positions by one: productContextArray[i] sits at combo
		// index i+1, and rr_index 0 means the current context was not found.
		productContextComboBox.addItem("");
		
		int rr_index = 0;
		
		// fill the combo box, remembering the position of the current product context
		productContextArray = new ProductContext[productContexts.size()];
		for (int i=0; i<productContextArray.length; i++) {
			productContextArray[i] = (ProductContext)productContexts.get(i);
			productContextComboBox.addItem(productContextArray[i].toString());
			// Contexts are matched by their toString() text, not by identity.
			if ( (currentProductContext != null) && currentProductContext.toString().equals(productContextArray[i].toString()) )
				rr_index = i+1;
		}
		
		if (designContextApp.appPanel.scoIsValid) {
			propagateUpdates = true;
			
			IMANComponentItemRevision targetItemRev= designContextApp.scRetrievedContents.getProductItemRevision();
			if (targetItemRev != null) {
				// select the product context of the retrieved item revision
				String contextIdentifier = previousPanelContextDefinitionPanel.productContextPanel.getProductContextIdentifierForItemRevision(targetItemRev);
				setProductContext(contextIdentifier);
				
				revRuleComboBox.setEnabled(true);
			}

		} else {
			propagateUpdates = true;
						
			// restore previous selection if possible
			if (rr_index != 0)
				productContextComboBox.setSelectedIndex(rr_index);
			else if (productContextArray.length == 1)
				productContextComboBox.setSelectedIndex(1);
		}
	
        
        // The invariant-key lookups are cleared last, after any selection set above.
        invariantKeyToMEApprPathNodeTable.clear();
        invariantKeyToBOMLineTable.clear();
        bomLinesToInvariantKeyVector.removeAllElements();
	}
	
	
	private void populateApplicationFromCache() {
		try{
			String entry1 = null;

			String appName = this.getClass().getName();
			
			String productContextEntryKey =
				appName +
				".ProductContextMRUEntryKey";
			
			entry1 = prefService.getString(0,productContextEntryKey);
						
			// The cached revision rule is used only when none was pasted or sent; an empty stored
			// string is ignored.
			if (parentPanelDesignContextApplicationPanel.getPastedOrSentRevisionRule() == null) {
				String systemRevRuleString= 
					prefService.getString(0,
							this.getClass().getName()+
							"."+
							"RevisionRuleMRUEntryKey");
				
				if (systemRevRuleString != null && systemRevRuleString.length() > 0) {
					IMANComponentRevisionRule rev = 
						(IMANComponentRevisionRule) session.stringToComponent(systemRevRuleString);
					parentPanelDesignContextApplicationPanel.setPastedOrSentRevisionRule(rev);
				}
					
			}
			
			// Variant options are read from the MRU only when no variant rule was pasted or sent,
			// even if the stored variant rule string is empty.
			if (parentPanelDesignContextApplicationPanel.getPastedOrSentVariantRule() == null) {
				String systemVarRuleString= 
					prefService.getString(0,
							this.getClass().getName()+
							"."+
							"VariantRuleMRUEntryKey");
				
				if (systemVarRuleString != null && systemVarRuleString.length() > 0) {
					IMANComponent varRule = 
						(IMANComponent) session.stringToComponent(systemVarRuleString);
					if (varRule != null)
						parentPanelDesignContextApplicationPanel.setPastedOrSentVariantRule(varRule);
				}
				
				optionValuesArrayFromMRU =  prefService.getStringArray(0,
						this.getClass().getName()+
						"."+
						"VariantOptionsMRUEntryKey");
			}

			// The cached product context is not applied when scoIsValid is true, and only the
			// first matching context is selected.
			if ((entry1 != null) && !parentPanelDesignContextApplicationPanel.scoIsValid) {
				for (int i=0; i<productContextArray.length; i++) {
					if (productContextArray[i].toString().equals(entry1)) {
						populatedApplicationFromCache = true;
						
						propagateUpdates = true;
						
						// setting of selected item will trigger updates
						productContextComboBox.setSelectedItem(entry1);
						
						return;
					} 
				}
			}
		}
		catch (Exception exc) {
			RDVUtilities.dumpObject(exc);
		}
		
	}
	
	public void startShowUnconfiguredItemsAction(IMANSession session) {
		session.queueOperation(new ShowUnconfiguredItemsAction(session));
	}
	
	public void startShowUnconfiguredOccsAction(IMANSession session) {
		session.queueOperation(new ShowUnconfiguredOccsAction(session));
				
	}
	
	/**
	 * Selects the rows of the part appearance table whose item or item revision matches one of the given components.
	 * @param targets The components to select in the Design Context Application Panel.
	 * @see InterfaceDesignContext
	 */
	public void selectComponents(InterfaceAIFComponent[] targets) throws Exception {
		Vector rows = new Vector();
		// getRowComponents takes an inclusive range, so 0 to rowCount-1 covers every row.
		IMANComponentBOMLine[] targetComps = (IMANComponentBOMLine []) partAppearanceTable.getRowComponents(0, partAppearanceTable.getRowCount()-1);
		IMANComponentBOMLine[] iaTargetComps = (IMANComponentBOMLine []) partAppearanceInstallationTable.getRowComponents(0, partAppearanceTable.getRowCount()-1);
		
		int rowCount = partAppearanceTable.getRowCount();
		for (int i=0; i<rowCount; i++) {
			for (int j=0; j<targets.length; j++) {
				// Each row is compared against the item and the item revision from both tables. A
				// row is added once for every target it matches, so its index can appear more than
				// once.
				if (targetComps[i].getItem().equals(targets[j]) || targetComps[i].getItemRevision().equals(targets[j]) ||
						iaTargetComps[i].getItem().equals(targets[j]) || iaTargetComps[i].getItemRevision().equals(targets[j]) )
					rows.add(new Integer(i));
			}
		}	
		
		int[] selectedRows = new int[rows.size()];
		for (int i=0; i<selectedRows.length; i++)
			selectedRows[i] = (Integer)rows.get(i);
		
		DesignContextApplication.setSelectedTableLinesSorted(partAppearanceTable, selectedRows);
	}
	
}
