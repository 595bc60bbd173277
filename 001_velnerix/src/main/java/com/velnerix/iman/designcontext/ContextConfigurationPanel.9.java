package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import java.awt.Cursor;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Panel that configures the selected product context against its PSE. It reacts to BOM events,
 * open-component events and application close.
 */
public class ContextConfigurationPanel extends JPanel implements InterfaceDesignContext, ApplicationOpenComponentListener, AIFApplicationCloseListener, BOMEventListener {

	// registry for Context Configuration
	private Registry designContextRegistry = null;
	private DesignContextApplication designContextApp = null;
	private IMANSession session = null;

	private RDVUtilities rdvUtil = null;

	private boolean debug = false;

	private AIFDesktop desktop = null;
	
	protected BOMPanel bomPanel = null;

	// vectors for storing bomlines found in the selected PSE
	// for any PartAppearance BOMLines in the selected BOM
	protected Vector partAppearanceBOMLines = new Vector();
	protected Vector selectedPartAppearanceBOMLines = new Vector();
	protected Vector selectedIABOMLines = new Vector();
	protected Vector partAppearanceInstallationBOMLines = new Vector();

	// ids of the work parts
	protected String[] workPartIds = null;

	// reference to the currently selected product context revision rule record
	protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
	
	private Vector bomLinesToInvariantKeyVector = new Vector();

	
	
	/***EndItemEffectivityAdditionSynchronizationOperation**start***/
	private class EndItemEffectivityAdditionSynchronizationOperation extends AbstractAIFOperation {
		/**
		 * Each operation's constructor writes into the panel's own session field, so building any
		 * operation replaces the session that every other operation uses.
		 */
		public EndItemEffectivityAdditionSynchronizationOperation(IMANSession session) {
			// save params
			ContextConfigurationPanel.this.session = session;
		}
		public void executeOperation() {
			try {
				// With no selected record, BOMPanel or BOM window, the operation returns without
				// changing the cursor or status.
				if ((ContextConfigurationPanel.this.selectedProductContextRevRuleObject == null)
					|| (ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel() == null)){
					return;
				}
				if ( ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel().getBOMWindow() == null) {
					return;
				}
				IMANComponentRevisionRule newRule =
					(IMANComponentRevisionRule) ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel().getRevisionRule();
				IMANComponentRevisionRule modifiedRule = (IMANComponentRevisionRule) ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getRevisionRule();
				Registry rulesKeysReg = Registry.getRegistry("com.velnerix.iman.pse.revisionrules.revisionrules");
				if (rulesKeysReg == null) {
					rulesKeysReg = ContextConfigurationPanel.this.designContextRegistry;
				}
				
				// get the rule names to compare them
				String newRuleStr = newRule.toString();
				String modifiedStr = modifiedRule.toString();
				String modifiedOptionStr = (String) ContextConfigurationPanel.this.rdvUtil.getTextServerString("k_revrule_modified_rule", " (Modified)");
				
				// ensure rule string has (Modified) already appended to it
				if (!newRuleStr.endsWith(modifiedOptionStr)) {
					newRuleStr += modifiedOptionStr;
				}
				if (!modifiedStr.endsWith(modifiedOptionStr)) {
					modifiedStr += modifiedOptionStr;
				}
				// if the rules are the same, then the effectivity was changed:	
				if ( newRuleStr.equals(modifiedStr) ) {
					
					
					BOMPanel newBOMPanel = ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel();
					
					
	
					// apply only if the rule differs from the stored rule strings
					if ( DesignContextApplication.areRevisionRulesEqual(newRule, ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getRevisionRuleStrings()) == false ) {
						
						// The search engine's window takes the new rule before the record and the
						// panel field are pointed at the new rule and BOMPanel.
						ContextConfigurationPanel.this.selectedProductContextRevRuleObject
							.getSearchEngine().getBOMWindow().setRevisionRule(newRule);
						ContextConfigurationPanel.this.selectedProductContextRevRuleObject.setRevisionRule(newRule);
						ContextConfigurationPanel.this.selectedProductContextRevRuleObject.setBOMPanel(newBOMPanel);
						ContextConfigurationPanel.this.bomPanel = newBOMPanel;
	
						// show wait cursor
						ContextConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	
						ContextConfigurationPanel.this.session.setStatus(ContextConfigurationPanel.this.designContextRegistry.getString("syncEffectivityChangesFromPSE", "Synchronizing Display with PSE Changes for Effectivity Item..."));
	
						// clear out the vector
						ContextConfigurationPanel.this.partAppearanceBOMLines.removeAllElements();
						ContextConfigurationPanel.this.partAppearanceInstallationBOMLines.removeAllElements();
						ContextConfigurationPanel.this.bomLinesToInvariantKeyVector.removeAllElements();
	
						// find all PartAppearance BOMLines in selected PSE 
						// and create a vector with them
						IMANComponentBOMLine[] bomLines = null;
	
						bomLines = 
							(IMANComponentBOMLine[]) ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMLines(ContextConfigurationPanel.this.workPartIds);
						// rdvUtil is created here when it is absent, before the invariant keys are
						// fetched.
						if(ContextConfigurationPanel.this.rdvUtil == null) {
							ContextConfigurationPanel.this.rdvUtil = new RDVUtilities(ContextConfigurationPanel.this.designContextApp, ContextConfigurationPanel.this.session);
						}
						if (bomLines != null) {
							// invariantKeys is read at the same index as bomLines. Lines with a
							// null key are dropped, and only the first line for each key is kept.
							// For example, keys [A, null, A, B] keep lines 0 and 3.
							String invariantKeys[] = ContextConfigurationPanel.this.rdvUtil.getInvariantKeys(bomLines);
							for(int j=0; j<bomLines.length; j++)
							{
								
									if(null != invariantKeys[j])
									{
										if(!ContextConfigurationPanel.this.bomLinesToInvariantKeyVector.contains(invariantKeys[j])) {
											ContextConfigurationPanel.this.partAppearanceBOMLines.add(bomLines[j]);
											ContextConfigurationPanel.this.bomLinesToInvariantKeyVector.add(invariantKeys[j]);
										}
									}
								
							}
						}
	
						// warn the user about non-configurable bomlines
						IMANComponentBOMLine[] unConfigurableBOMLines = ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getUnConfigurableBOMLineArray();
						if ((unConfigurableBOMLines != null) && (unConfigurableBOMLines.length > 0)) {
							
							// Each line is listed once in the message. The count in the header is
							// the full array length, duplicates included.
							Vector processed = new Vector();
							String msg = "";
							
							for (int j=0; j<unConfigurableBOMLines.length; j++) {
								if (!processed.contains(unConfigurableBOMLines[j]) ) {
									processed.addElement(unConfigurableBOMLines[j]);
								msg += unConfigurableBOMLines[j]+"\n";
								}
							}
							
							
							MessageBox.post(desktop,
									unConfigurableBOMLines.length 
									+ " "
									+  designContextRegistry.getString("unConfigurableBOMLinesMsg", "BOMLines are not configureable..."),
									msg,
									designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")+":"+ designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration"), 1);
							
						}
	
						// warn the user about unconfigured bomlines
						IMANComponentBOMLine[] unConfiguredBOMLines = ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();
						if ((unConfiguredBOMLines != null) && (unConfiguredBOMLines.length > 0)) {
						
							Vector processed = new Vector();
							String msg = "";
							
							for (int j=0; j<unConfiguredBOMLines.length; j++) {
								if (!processed.contains(unConfiguredBOMLines[j]) ) {
									processed.addElement(unConfiguredBOMLines[j]);
								msg += unConfiguredBOMLines[j]+"\n";
								}
							}
							
							
							MessageBox.post(desktop,
									unConfiguredBOMLines.length 
									+ " "
									+  designContextRegistry.getString("unConfiguredBOMLinesMsg", "BOMLines are not configured..."),
									msg,
									designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")+":"+ designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration"), 1);
							
						}
	
						
	
							// The table update starts only after both warning dialogs have been
							// posted.
							ContextConfigurationPanel.this.startUpdateTableOperation(ContextConfigurationPanel.this.session);
						
					}
				} else {
					// otherwise restore the stored revision rule
					ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getBOMPanel().setRevisionRule(modifiedRule);
					ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getSearchEngine().getBOMWindow().setRevisionRule(modifiedRule);
					ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
					ContextConfigurationPanel.this.session.setReadyStatus();
				}
			} catch (Exception ex) {
				RDVUtilities.dumpObject(ex);
				String errorMsgKey =designContextRegistry.getString("errorInExecuteOperation", "Error In ExecuteOperation");
				String detailLabel =
					designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")+":"+ designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration") + (ContextConfigurationPanel.this.debug ? ( "[" + getClass() + ".executeOperation()]" ) :
					(  ""  ));
				MessageBox.post(desktop, errorMsgKey, detailLabel, 3);
			}
		}
	}
	/***EndItemEffectivityAdditionSynchronizationOperation**end***/

	

	/***PSESelectionOperation**start***/
	/**
	 * Operation that selects the relevant bomlines in the PSE tree
	 */
	private class PSESelectionOperation extends AbstractAIFOperation
	{
		public PSESelectionOperation(IMANSession session)
		{
			// save params
			ContextConfigurationPanel.this.session = session;
		}

		public void executeOperation()
		{
			// set cursor to be a wait cursor
			ContextConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

			// show message
			ContextConfigurationPanel.this.session.setStatus(ContextConfigurationPanel.this.designContextRegistry.getString("loadContextConfigurationPanelStatus", "Loading Context Configuration Panel...") );
			try {
				if(ContextConfigurationPanel.this.bomPanel != null) {
					// With no tree table the cursor is reset and nothing is selected.
					if(ContextConfigurationPanel.this.bomPanel.getTreeTable() == null) {
						ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
						return;
					}
					// Clear the current tree selection first so that only the lines worked out
					// below end up selected.
					ContextConfigurationPanel.this.bomPanel.getTreeTable().setSelectionPaths(new TreePath[0] );
	
					IMANComponentBOMLine[] bomLines = null;
	
					// find all of selected bomlines
					int vectorSize = ContextConfigurationPanel.this.selectedPartAppearanceBOMLines.size()
							+ ContextConfigurationPanel.this.selectedIABOMLines.size();
	
					// With no explicit selection, every collected PartAppearance line is selected.
					if (vectorSize == 0) {
						bomLines = (IMANComponentBOMLine[]) 
							ContextConfigurationPanel.this.partAppearanceBOMLines.toArray( new IMANComponentBOMLine[partAppearanceBOMLines.size()] );
					} else {
						// The array holds the selected PartAppearance lines first, then the IA
						// lines. For example, sizes 2 and 3 fill indices 0-1 and then 2-4.
						bomLines = new IMANComponentBOMLine[vectorSize];
						for (int i=0; i<selectedPartAppearanceBOMLines.size(); i++) {
							bomLines[i] = (IMANComponentBOMLine) ContextConfigurationPanel.this.selectedPartAppearanceBOMLines.get(i);
						}
						for (int i=0; i<selectedIABOMLines.size(); i++) {
							bomLines[selectedPartAppearanceBOMLines.size()+i] = 
									(IMANComponentBOMLine) ContextConfigurationPanel.this.selectedIABOMLines.get(i);
						}
					}
	
					final IMANComponentBOMLine[] selectedBOMLines = bomLines;
					try {
						// The tree table is changed on the Swing event thread, and this operation
						// waits until that is done. A failure there is only printed, and the
						// status and cursor are still reset afterwards.
						SwingUtilities.invokeAndWait( new Runnable() {
							public void run() {
								ContextConfigurationPanel.this.bomPanel.getTreeTable().addSelectedBOMLines( selectedBOMLines );
							}
						} );
					} catch ( Exception ex ) {
						ex.printStackTrace();
					}
				}
			} catch ( Exception ex) {
				RDVUtilities.dumpObject(ex);
				String errorMsgKey =designContextRegistry.getString("failedToGetTheBOMPanel", "Failed to get the BOMPanel or RevisionRule");

				String detailLabel =
					designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")+":"+ designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration") + (ContextConfigurationPanel.this.debug ? ( "[" + getClass() + ".executeOperation()]" ) : (  ""  ));
				MessageBox.post(ContextConfigurationPanel.this.desktop, errorMsgKey, detailLabel, 3);
			}

			ContextConfigurationPanel.this.session.setReadyStatus();
			// set cursor to be a default cursor
			ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor() );
		}
	}
	
	/***PSESelectionOperation**end***/

	
	
	/***RebuildBOMLinesOperation**start***/
	
	private class RebuildBOMLinesOperation extends AbstractAIFOperation {
		public RebuildBOMLinesOperation(IMANSession session) {
			// save params
			ContextConfigurationPanel.this.session = session;
		}

		/**
		 * Run the operation
		 */
		public void executeOperation() {
			// show wait cursor
			ContextConfigurationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ContextConfigurationPanel.this.session.setStatus(ContextConfigurationPanel.this.designContextRegistry.getString("matchTargetAppearancesStatus", "Configuring target appearances..."));
			// An AppearanceSearchEngine rebuilds with false and any other engine with true.
			if (ContextConfigurationPanel.this.selectedProductContextRevRuleObject.getSearchEngine() instanceof AppearanceSearchEngine) {
				ContextConfigurationPanel.this.rebuildBOMLines(false);
			} else {
				ContextConfigurationPanel.this.rebuildBOMLines(true);
			}

			ContextConfigurationPanel.this.session.setReadyStatus();
			ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor());
		}

		
	}
	
	/***RebuildBOMLinesOperation**end***/

	private class BackButtonOperation extends AbstractAIFOperation {
		public BackButtonOperation(IMANSession session) {
			ContextConfigurationPanel.this.session = session;
		}

		public void executeOperation() {
			// The flag is cleared before the definition panel is shown.
			ContextConfigurationPanel.this.designContextApp.appPanel.finishOperationInProgress = false;

			ContextConfigurationPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			ContextConfigurationPanel.this.session.setStatus( ContextConfigurationPanel.this.designContextRegistry.getString("loadContextDefinitionPanelStatus", "Loading Context Definition Panel...") );
			showContextDefinitionPanel();
			ContextConfigurationPanel.this.session.setReadyStatus();
			ContextConfigurationPanel.this.setCursor(Cursor.getDefaultCursor() );
		}
	}
	
}
