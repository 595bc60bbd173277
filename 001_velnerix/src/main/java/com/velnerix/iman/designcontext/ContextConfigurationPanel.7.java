package com.velnerix.iman.designcontext;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaAppearances;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;

/**
 * This class implements the Design Context Configuration Panel
 * 
 */
public class ContextConfigurationPanel extends JPanel implements InterfaceDesignContext, ApplicationOpenComponentListener, AIFApplicationCloseListener, BOMEventListener {
	
	private Registry				designContextRegistry;
	private Registry 				pseRegistry;
	private DesignContextApplication	designContextApp;
	private IMANSession 			session;	
	private RDVUtilities			rdvUtil = null;
	protected JComboBox				revRuleComboBox;
	private int 					workPartAppearanceListCount;
	private int 					installationAssemblyListCount;
	private AIFDesktop				desktop;
	protected BOMPanel				bomPanel;
	protected PSEApplication		pseApplication = null;
	protected Vector                partAppearanceBOMLines = new Vector();
	protected IMANTable				partAppearanceTable;
	protected Vector				selectedPartAppearanceBOMLines = new Vector();
	protected IMANTable				partAppearanceInstallationTable;
	protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel;
	protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
	private boolean					addNewlyIncludedInstancesMode = false;
	private Hashtable				invariantKeyToMEApprPathNodeTable = new Hashtable();
	private Hashtable				invariantKeyToBOMLineTable = new Hashtable();
  
	public BOMPanel getBOMPanel() {
		 
		return bomPanel;
	}
	
	/**
	 * Get the array of IMANComponentBOMLines objects selected in the Part Appearances table.
	 * 
	 * @return the array of IMANComponentBOMLines objects selected in the Part Appearances table.
	 */
	public IMANComponentBOMLine[] getSelectedPartAppearanceBOMLines() {
	    
	    IMANComponentBOMLine[] selectedPartAppearanceBOMLineObjects = null;
	    // This returns null, not an empty array, when nothing is selected, so callers must check
	    // for null.
	    if (selectedPartAppearanceBOMLines != null && selectedPartAppearanceBOMLines.size() > 0) {
	        selectedPartAppearanceBOMLineObjects = 
	            (IMANComponentBOMLine[]) selectedPartAppearanceBOMLines.toArray(new IMANComponentBOMLine[selectedPartAppearanceBOMLines.size()]);
	    }
	    return selectedPartAppearanceBOMLineObjects;
	}
	
	/**
	 * Re-evaluate the context configuration by re-selecting the current revision rule.
	 */
	public void reEvaluateContextConfigurationPanel() {
		
		//Just re-select the revision rule to re invoke the revision rule selection listener
		revRuleComboBox.setSelectedIndex(revRuleComboBox.getSelectedIndex());
	}
	
	/**
	 * Get the text for the label describing the Work Part Appearance List.
	 * 
	 * @return String The localized text to describe the Work Part Appearance List.
	 */
	private String getWorkPartAppearanceListLabelText() {
	    
        // For 5 appearances with 2 rows selected, this gives "5 Part Appearances (2 ...)". The
        // trailing text comes from the PSE registry key, which has no default here.
        String labelText = "" + workPartAppearanceListCount + " " +
                   designContextRegistry.getString("workPartAppearanceListLabel.TITLE", "Part Appearances");
        
        int numSelected = partAppearanceTable.getSelectedRowCount();
        if (0 < numSelected) {           
            labelText += " (" + numSelected + " " + pseRegistry.getString("selectedBomLines") + ")";
        }				
        return labelText;
	}
	
	/**
	 * Get the text for the label describing the Installation Assembly List.
	 * 
	 * @return String The localized text to describe the Installation Assembly List.
	 */
	private String getInstallationAssemblyListLabelText() {
	    
        String labelText = "" + installationAssemblyListCount + " " +
                   designContextRegistry.getString("installationAssemblyListLabel.TITLE", "Installation Assemblies");
        
        int numSelected = partAppearanceInstallationTable.getSelectedRowCount();
        if (0 < numSelected) {           
            labelText += " (" + numSelected + " " + pseRegistry.getString("selectedBomLines") + ")";
        }				
        return labelText;
	}
	
	/**
	 * This operation will run in the background and update the table selection according to the
	 * structure context object parameters
	 */
	private class SCOBasedSelectionOperation extends AbstractAIFOperation {

	    private IMANSession session;
	    public SCOBasedSelectionOperation(IMANSession session) {
	        
	        super();
	        this.session = session;
	    }
	    
		public void executeOperation() {
			
			// Every exit path below must restore the ready status and the default cursor set here.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			session.setStatus(designContextRegistry.getString("updatingTablesBasedonSCOParameters", "Updating Tables based on Structure Context Object parameters.."));

			try {
			    //Checking whether the current revision rule matches with that present in the scObject. 
			    //If not, do not perform the selection.
			    if(parentPanelDesignContextApplicationPanel != null && 
			       parentPanelDesignContextApplicationPanel.scObject != null) {
			        
				    IMANComponent confObject = parentPanelDesignContextApplicationPanel.scObject.getReferenceProperty("configuration_context");
				    if(confObject == null) { //if no value found(blank value) then do not perform selection..
				        session.setReadyStatus();
			            setCursor(Cursor.getDefaultCursor());
			            // Each early exit clears finishOperationInProgress only when no background
			            // appearance groups were retrieved. When background groups exist, the flag
			            // is left set for the finish flow.
			            if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
			                if(designContextApp.appPanel.finishOperationInProgress) {
			                    designContextApp.appPanel.finishOperationInProgress = false;
			                }
			            }
			            return;
			        }
				    IMANComponent revRuleObject = ((IMANComponentConfigurationContext)confObject).getReferenceProperty("revision_rule");
				    IMANComponentRevisionRule currRevRule = selectedProductContextRevRuleObject.getRevisionRule();
				    
				    // This compares by reference. A different component object that stands for the
				    // same rule is treated as a different rule and stops the selection.
				    if(revRuleObject != null && (IMANComponentRevisionRule)revRuleObject != currRevRule) {
				        session.setReadyStatus();
			            setCursor(Cursor.getDefaultCursor());
                		if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
                    		if(designContextApp.appPanel.finishOperationInProgress) {
                        		designContextApp.appPanel.finishOperationInProgress = false;
                    		}
                		}
				        return; //return directly if the current Revision Rule differs from the Revision Rule value present in the sc object
			        }
			    }
			} catch(Exception exp) {
			    if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
                	if(designContextApp.appPanel.finishOperationInProgress) {
                    	designContextApp.appPanel.finishOperationInProgress = false;
                	}
            	}
			    exp.printStackTrace();
			}
			
			//get any target appearance group configured in the structure context object
			IMANComponentAppearanceGroup targetAppearanceGroup = null;
	        if(designContextApp.scRetrievedContents.getTargetAppearanceGroups() != null && designContextApp.scRetrievedContents.getTargetAppearanceGroups().length > 0) {
	            // Only the first target appearance group is used. A null first element ends the
	            // operation without changing the selection.
	            targetAppearanceGroup = designContextApp.scRetrievedContents.getTargetAppearanceGroups()[0];
	            if(targetAppearanceGroup == null) { //no target appearance group found in the context object..
	                session.setReadyStatus();
	                setCursor(Cursor.getDefaultCursor());
	                if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
	                    if(designContextApp.appPanel.finishOperationInProgress) {
	                        designContextApp.appPanel.finishOperationInProgress = false;
	                    }
	                }
	                return;
	            }
	        } else { //no target appearance groups are configured, check for the background ones
	            // A background group is only checked for presence. When there is one and no target
	            // group, no search criteria are read, and the selection comes from what the maps
	            // already hold.
	            IMANComponentAppearanceGroup backgroundAppearanceGroup = null;
	            if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() != null && designContextApp.scRetrievedContents.getBackgroundAppearanceGroups().length > 0) {
	                backgroundAppearanceGroup = designContextApp.scRetrievedContents.getBackgroundAppearanceGroups()[0];
	            } 
	            
	            if(backgroundAppearanceGroup == null) {
	                //no background appearance group found either, hence return
	                session.setReadyStatus();
	                setCursor(Cursor.getDefaultCursor());
	                if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
	                    if(designContextApp.appPanel.finishOperationInProgress) {
	                        designContextApp.appPanel.finishOperationInProgress = false;
	                    }
	                }
	                return;
	            }
	        }
	        Vector selectedBOMLines = new Vector();
	        //get the rdv context object loading preference
	        String lRdvVersionString = rdvUtil.getPreferenceString("DesignContextLoadRDVContextObjectMode", "2");
	        if(lRdvVersionString.equals("1")) {
	            addNewlyIncludedInstancesMode = false;
	        } else {
	            //add all the newly included instances to the earlier selected ones
	            addNewlyIncludedInstancesMode = true;
	        }
	        //The case where target appearance group is found
	        try {
	                IMANComponentSearchCriteriaGrouping targetAppearSearchCrit = null;
	                if(targetAppearanceGroup != null)  {
	                    targetAppearSearchCrit = (IMANComponentSearchCriteriaGrouping)targetAppearanceGroup.getSearchCriteria();
	                	if(targetAppearSearchCrit == null) { //no direct search criteria is found on the target appearance group
	                	    session.setReadyStatus();
			                setCursor(Cursor.getDefaultCursor());
			                if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
			                    if(designContextApp.appPanel.finishOperationInProgress) {
			                        designContextApp.appPanel.finishOperationInProgress = false;
			                    }
			                }
	                	    return;
	                	}
	                	if (rdvUtil == null)
				        {
					      rdvUtil = new RDVUtilities(designContextApp, session);
				        }
	                	    	 
	   	                IMANComponent[] unGroupedSearchCriteria = targetAppearSearchCrit.getSubCriteria();
	                    for(int cnt=0; cnt < unGroupedSearchCriteria.length; cnt++) {
	                        if(unGroupedSearchCriteria[cnt].getType().equalsIgnoreCase("ApprSearchCriteriaSlctState")) {
	                            if(!addNewlyIncludedInstancesMode) { //Use the entire list of RDV entries - ignoring any earlier selected entries
	                                IMANComponentMEAppearancePathNode[] selectedAppearancePathNodes = 
	                                    ((IMANComponentSearchCriteriaAppearances)unGroupedSearchCriteria[cnt]).getSelectedMEApprPathNodes();	                            
									// This relies on getInvariantKeys returning one key per node,
									// in the same order, because keys and nodes are paired by
									// index.
									String[] invariantKeys = rdvUtil.getInvariantKeys(selectedAppearancePathNodes);
									for (int i=0; i<selectedAppearancePathNodes.length; i++)
									{
										if (!invariantKeyToMEApprPathNodeTable.containsValue(selectedAppearancePathNodes[i]))
										{
											invariantKeyToMEApprPathNodeTable.put(invariantKeys[i], selectedAppearancePathNodes[i]);
										}
									}
                                } else { //Add to the entire list of RDV entries - the earlier selected entries as well..
									IMANComponentMEAppearancePathNode[] selectedAppearancePathNodes = 
                                    ((IMANComponentSearchCriteriaAppearances)unGroupedSearchCriteria[cnt]).getUnselectedMEApprPathNodes();	                            
									String[] invariantKeys = rdvUtil.getInvariantKeys(selectedAppearancePathNodes);
									for (int i=0; i<selectedAppearancePathNodes.length; i++)
									{
										if (!invariantKeyToMEApprPathNodeTable.containsValue(selectedAppearancePathNodes[i]))
										{
											rdvUtil.getInvariantKey(selectedAppearancePathNodes[i]);
											invariantKeyToMEApprPathNodeTable.put(invariantKeys[i], selectedAppearancePathNodes[i]);
										}
									}
                                }
							// Get all the bomlines which can be selected...
							selectedBOMLines = partAppearanceBOMLines;                      

							IMANComponentBOMLine[] selBOMLines = (IMANComponentBOMLine[])selectedBOMLines.toArray
																	(new IMANComponentBOMLine[selectedBOMLines.size()]);
							String[] invariantKeys = rdvUtil.getInvariantKeys(selBOMLines);
							for (int i=0; i<selectedBOMLines.size(); i++)
							{
								if (!invariantKeyToBOMLineTable.containsValue(selectedBOMLines.get(i)))
								{
									invariantKeyToBOMLineTable.put(invariantKeys[i], selectedBOMLines.get(i));
								}									
							}
	                        }
	                    } 
                    
	                } 	
	        } catch(Exception exp) {
	            if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
                    if(designContextApp.appPanel.finishOperationInProgress) {
                        designContextApp.appPanel.finishOperationInProgress = false;
                    }
                }
	            exp.printStackTrace();
	        }	                  

			// Both maps are fields and are not cleared here, so entries from earlier runs take
			// part. Hashtable enumeration order is unspecified, so the order of the collected
			// indices is too.
			Enumeration e = invariantKeyToMEApprPathNodeTable.keys();
			int counter = 0;
			int supplement = 0;
			int[] indexes = new int[invariantKeyToMEApprPathNodeTable.size()];
			Vector indices = new Vector();
            Vector selectedLines = new Vector();
			while (e.hasMoreElements())
			{
				String invKey = (String)e.nextElement();
				if (invariantKeyToBOMLineTable.containsKey(invKey))
				{
					IMANComponentBOMLine bl = (IMANComponentBOMLine)invariantKeyToBOMLineTable.get(invKey);
					int index = selectedBOMLines.indexOf(bl);					
					if(!addNewlyIncludedInstancesMode) {
					    indices.addElement(new Integer(index));
					    selectedLines.addElement(bl);
					} else {
					    indexes[supplement++] = index;
					}
				}				
			}
			
			// Add mode selects every row except the matched ones. With 4 lines and the unselected
			// nodes matching rows 1 and 3, indexes holds {1, 3}, and rows 0 and 2 are selected.
			// This check is a nested scan, so it costs rows times matches.
			if(addNewlyIncludedInstancesMode) {
				//get all the remaining lines which needs to be selected
				for(int cnt = 0; cnt < selectedBOMLines.size(); cnt++) {
	                boolean matched = false;
	                for(int cnt1= 0; cnt1 < indexes.length; cnt1++) {
	                    if(cnt == indexes[cnt1]) {
	                        matched = true;
	                        break;
	                    }
	                }
	                if(!matched) {
	                    indices.addElement(new Integer(cnt));      
                        selectedLines.addElement(partAppearanceBOMLines.elementAt(cnt));  
	                }
	            }
			}
			// The chosen lines are stored in the retrieved contents before the table selection is
			// applied.
			designContextApp.scRetrievedContents.setSelectedBOMLinesInSecondScreen(selectedLines);
			int[] indices1 = new int[indices.size()];
			for(int cnt=0; cnt < indices1.length; cnt++){
				indices1[cnt]=((Integer)indices.get(cnt)).intValue();
				}
			DesignContextApplication.setSelectedTableLines(partAppearanceTable, indices1);

			// The flag survives this point only when background appearance groups exist. So the
			// next button step below runs only in that case.
			if(designContextApp.scRetrievedContents.getBackgroundAppearanceGroups() == null) {
                if(designContextApp.appPanel.finishOperationInProgress) {
                    designContextApp.appPanel.finishOperationInProgress = false;
                }
            }
				
			//If a finish operation is still in progress, continue with the next step
			if(designContextApp.appPanel.finishOperationInProgress) {
			    startNextButtonOperation(session);
			} 
			
	        session.setReadyStatus();
	        setCursor(Cursor.getDefaultCursor());
		}
	}
		
	/**
	 * The following class is the custom cell renderer for the Part Appearance List
	 */
	private class ComboBoxCellRenderer extends JLabel implements ListCellRenderer  {
  		
  		public ComboBoxCellRenderer() {
    		// A JLabel is transparent by default, so without this the background colors set below
    		// would not be painted.
    		setOpaque(true);
  		}
  		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The tooltip is set on the whole list, not the cell. It follows the selected value
			// and is cleared when an empty value is selected.
			ToolTipManager.sharedInstance().registerComponent(list); 
            if ((value != null) && (value.toString().length() > 0)) {
		    	setText(value.toString());
		    	setBackground(isSelected ? Color.blue : Color.white);
		    	setForeground(isSelected ? Color.white : Color.black);
		    	if(isSelected == true){
		    		list.setToolTipText(value.toString());
		    	}
	    	} else {
	    		// A single space keeps the row at normal text height for null or empty values.
	    		setText(" ");
	    		if(isSelected == true){
		    		list.setToolTipText(null);
		    	}
	    	}
	    	return this;
		}
	}
	
	/**
	 * The following class updates the tables for unconfigured occurrences
	 */
	private class ShowUnconfiguredOccsAction extends AbstractAIFOperation {

	    private IMANSession 	session;
	    public ShowUnconfiguredOccsAction(IMANSession session) {
	        
	        super();
	        this.session = session;
	    }
	    
	    public void executeOperation() {
	        
	        try {
	            
	            // This returns before the wait cursor and status are set, so there is nothing to
	            // restore.
	            if (selectedProductContextRevRuleObject == null)
	                return;
	            
	            boolean modified = false;
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            session.setStatus(designContextRegistry.getString("updatingTablesForUnconfOccs", "Updating Tables for unconfigured occurrences..."));
	            boolean selected = false;
	            boolean occsShown = selectedProductContextRevRuleObject.getBOMPanel().getBOMWindow().showsUnconfiguredOccs();
	            if(pseApplication != null) {
	                selected = pseApplication.getMenuItem("showUnconfiguredItemsAction").isSelected();
	    		}
	            boolean varSelected = ((DesignContextApplicationMenuBar)(designContextApp.getApplicationMenuBar())).getVariantsCheckBoxMenuItem().getState();
				boolean occSelected = ((DesignContextApplicationMenuBar)(designContextApp.getApplicationMenuBar())).getOccsCheckBoxMenuItem().getState();	                
	            // The menu check boxes are brought in line with the PSE menu item and the BOM
	            // window before their states decide which rows count as unconfigured.
	            if(selected != varSelected) {
	                ((DesignContextApplicationMenuBar)(designContextApp.getApplicationMenuBar())).getVariantsCheckBoxMenuItem().setState(selected);
	                varSelected = selected;
	            }
	            if(occsShown != occSelected) {
	                ((DesignContextApplicationMenuBar)(designContextApp.getApplicationMenuBar())).getOccsCheckBoxMenuItem().setState(occsShown);
	                occSelected = occsShown;
	            }
	            IMANComponentBOMLine[] unConfigBomLines = selectedProductContextRevRuleObject.getUnConfiguredBOMLineArray();		            
                Vector allUnConfiguredBOMLines = new Vector();
                int	counter = 0;
                // Walking rowsToBeRemoved and unConfigBomLines together from the end requires
                // rowsToBeRemoved to be indexes into unConfigBomLines in ascending order. For
                // example, with 5 lines and rows {1, 3}, lines 3 and 1 are taken out of
                // partAppearanceBOMLines. Lines 0, 2 and 4 are appended if they are absent.
                int[] rowsToBeRemoved = DesignContextApplication.getIndexesOfUnconfiguredBOMLines(unConfigBomLines, occSelected, varSelected);				
                int itemIndex = -1;
				counter = rowsToBeRemoved.length;
                -- counter;
                if (counter >= 0)
                    itemIndex = rowsToBeRemoved[counter];
                for (int index = unConfigBomLines.length - 1; index >= 0; index -- ) {
        			if (index == itemIndex) {//then remove this item
        				-- counter;
        				if (counter >= 0)
        					itemIndex = rowsToBeRemoved[counter];
        				// Only lines actually present are removed and reported. A line already
        				// absent changes nothing.
        				if (partAppearanceBOMLines.contains(unConfigBomLines[index])) {
                            partAppearanceBOMLines.removeElement(unConfigBomLines[index]);
                            allUnConfiguredBOMLines.add(unConfigBomLines[index]);
                            modified = true;
                        }
        			} else if (!partAppearanceBOMLines.contains(unConfigBomLines[index])) {
		                partAppearanceBOMLines.add(unConfigBomLines[index]);
		                modified = true;					            
		            }
	            }
	            // The table is refreshed whenever lines were added or removed. The message appears
	            // only when some were removed.
	            if( modified == true) {
	                IMANComponentBOMLine[] postMessageBOMLines = (IMANComponentBOMLine[])allUnConfiguredBOMLines.toArray(new IMANComponentBOMLine[allUnConfiguredBOMLines.size()]);
	                if(postMessageBOMLines != null && postMessageBOMLines.length > 0) {
	                    String messageToPost = "";
		                for (int i=0; i<postMessageBOMLines.length; i++ ) {
		                    messageToPost = messageToPost + postMessageBOMLines[i] + "\n";
		                }	                    
		                // The title holds the count, for example "2 BOMLines are not
		                // configured...", and the detail lists each line's text on its own line.
		                MessageBox.post(desktop, "" + postMessageBOMLines.length + " " + designContextRegistry.getString("unConfiguredBOMLinesMsg", "BOMLines are not configured..."),
		                                         		messageToPost, (designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE", "DesignContext Application")) + ":" + designContextRegistry.getString("cntxtConfigLabel.TITLE", "Context Configuration"), 1);
	                }
	                //update again the tables if there are newly configured entries
					startUpdateTableOperation(session);
 					modified = false;   
	            }
 					
	            session.setReadyStatus();
	            setCursor(Cursor.getDefaultCursor());
	        } 
	        catch (Exception exp) {
	            return;
	        }
	    }
 		
	}

}
