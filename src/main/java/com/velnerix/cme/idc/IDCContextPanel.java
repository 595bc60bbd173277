/*
 * Displays an IDC (application interface) structure as a list of its request objects, each of
 * which can be opened as its own BOM panel. The constructors fetch the structure's
 * "request_objects" relation into requests. initializeHeader puts those requests into a searchable
 * combo box, and picking one calls updatePanel. updatePanel builds an IDCBOMPanel inside
 * treeTablePanel, which startBOM creates empty, and registers this panel as active with the
 * application. Selection, target contexts, enabling and data-panel status all go through the shown
 * IDCBOMPanel's tree table. Child-count events on the current IDC fetch the requests again and
 * refill the combo box, keeping the selected position where possible.
 */
package com.velnerix.cme.idc;

import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.CCAttachmentsTreeTable;
import com.velnerix.cme.common.CMEBOMCompare;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.StructureContextPanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class IDCContextPanel extends StructureContextPanel {
    /**
     * BOM panel of the request chosen in the combo box; it stays null until a request is chosen,
     * is replaced on each different choice and is cleared when a non-request entry is chosen.
     * getBrowsingTable, setDataPanelStatus and enablePanel use it without a null check, so they
     * assume a request is shown.
     */
    private IDCBOMPanel 				idcBomPanel 		= null;
    /**
     * Request objects of the structure as returned by getEndItems; filled at construction, filled
     * again on child-count events, and read by the combo box listener.
     */
    private IMANComponent[] 			requests			= null;
    /**
     * Set as a side effect of getEndItems; processComponentEvents compares event components with
     * it by identity.
     */
    private IMANComponentAppInterface 	currentIDC 			= null;
    /**
     * Last combo box item handed to invokeAVBrowser, used to drop repeated action events for the
     * same item.
     */
    private InterfaceAIFComponent 		currentlySelectedRequestObject = null;
    
    /**
     * Selection colours of the newest tree table, captured in updatePanel so that
     * enablePanel(true) can restore them after it has greyed them.
     */
    private Color defaultSelectionBackground;
    private Color defaultSelectionForeground;
    
    /**
     * Each constructor calls initPanel after super, so getStructure() already returns the
     * structure passed in when the requests are fetched.
     */
    public IDCContextPanel(AbstractCMEApplication TheApp, IMANComponentCCObject cccWorkingObj, IMANComponentAbstractCCStructure theIDC) {
        super(TheApp, cccWorkingObj, theIDC);

        this.initPanel();
    }

    public IDCContextPanel(AbstractCMEApplication TheApp, IMANComponentCCObject cccWorkingObj,
            IMANComponentAbstractCCStructure theIDC, CCAttachmentsTreeTable attachmentsTable) {
        super(TheApp, cccWorkingObj, theIDC, attachmentsTable);

        this.initPanel();
    }

    public IDCContextPanel(AbstractCMEApplication TheApp, IMANComponentAbstractCCStructure theIDC,
            CCAttachmentsTreeTable attachmentsTable) {
        super(TheApp, theIDC, attachmentsTable);

        this.initPanel();
    }

	/**
	 * Returns the "request_objects" related components of the structure. It returns null after
	 * posting an error when the structure is not an IMANComponentAppInterface, and also when the
	 * fetch throws.
	 */
	protected IMANComponent[] getEndItems(IMANComponentAbstractCCStructure structure) {
		if(!(structure instanceof IMANComponentAppInterface)) {
			MessageBox.post("Cannot get end items. The input structure must be an IDC or Application Interface.", 
					"IDCContextPanel", MessageBox.ERROR);
			return null;
		}
		
		IMANComponentAppInterface idc = (IMANComponentAppInterface)structure;

		IMANComponent[] request_objects = null;

		// Assigned before the fetch, so currentIDC points at this structure even when the fetch
		// fails.
		currentIDC = idc;
		try {
            request_objects = currentIDC.getRelatedComponents("request_objects");
        } catch (IMANException e) {
            e.printStackTrace();
            MessageBox.post(e);
        }
		
		return request_objects;
	}

	@Override
	public void startBOM(boolean showReferences) {
		treeTablePanel = new JPanel(new BorderLayout());
	}

	@Override
	public JComponent getComponentToListenTo() {
		return this;
	}

    /**
     * Method to return the current IDC. 
     * @return the current IDC
     */
    public IMANComponentAppInterface IDC() {
        return currentIDC;
    }
    
    /**
     * Method to initialize IDCContextPanel. It gets the requests belonging to the IDC.
     * If those requests are of wrong type, an error message is shown.
     */
    private void initPanel() {
        
        // initialize based on IDC type input
    	//
    	requests = getEndItems(getStructure());

        // A null or empty result leaves nothing to check. Only the first element's type is tested,
        // and a wrong type only posts a message: requests keeps the fetched array, and
        // initializeHeader repeats the same test to decide whether to fill the combo box.
        if (requests == null || requests.length == 0) {
            return;
        }
        
        // check valid end item type: request_object
        //
        if (!(requests[0] instanceof IMANComponentRequestObject)) {
            MessageBox.post("Cannot open end item. Wrong type of object.", "IDCContextPanel", 
                    MessageBox.ERROR);
            return;
        }
    }
	
	private Hashtable getBgColourMap(IDCBOMTreeTable bomTreeTable) {
        return CMEBOMCompare.getLineBgColorMap(bomTreeTable);
	}
	
    @Override
    public JTable getBrowsingTable() {
    	// Throws a NullPointerException until a request has been opened by updatePanel.
    	return idcBomPanel.getIDCBOMTreeTable();
    }
    
	@Override
    public InterfaceAIFComponent[] getSelected() {
    	JTable table = getBrowsingTable();
    	// Returns null when the browsing table is not an IDCBOMTreeTable, for example before any
    	// request is shown.
    	if(table instanceof IDCBOMTreeTable){
    		return ((IDCBOMTreeTable)table).getSelectedComponents();
    	}
		return null;
	}

	@Override
	public BOMTreeTable getBOMTreeTable() {
		// Not available here; callers must go through getBrowsingTable, which returns the IDC tree
		// table.
		MessageBox.post("getBOMTreeTable() not supported", "IDCContedtPanel", MessageBox.ERROR);
		return null;
	}

	@Override
    public void setCompareMode(boolean compareMode) {
        // Ignored while no request is shown; a later IDCBOMPanel is not given this mode by
        // updatePanel.
        if (idcBomPanel != null) {
            idcBomPanel.setMBOMCompareMode(compareMode);
        }
    }
	
    /**
     * Wraps updatePanel so that any exception ends as a posted message instead of reaching the
     * combo box listener.
     */
    protected void invokeAVBrowser(InterfaceAIFComponent targetObject) {
		try {
		    updatePanel(targetObject);
		} catch (Exception exception) {
			exception.printStackTrace();
		    MessageBox.post(exception);
		}
    }
    
    /**
     * Updates this panel when an item different than the one currently being displayed is selected
     * in the combo box.
     * 
     * @param targetObject - selected IMANComponentRequestObject
     */
    protected void updatePanel(InterfaceAIFComponent targetObject) {
        
        // A null or non-request selection deregisters this panel and removes the shown BOM panel,
        // leaving the tree table area empty.
        if(targetObject == null || !(targetObject instanceof IMANComponentRequestObject)){ 	// target is (-) of combo box
        	theApp.deRegisterActivePanel(this);
        	if(idcBomPanel != null) {
        	    treeTablePanel.remove(idcBomPanel);
        	    idcBomPanel = null;
        	}
        	return;
        }
        
        IMANComponentRequestObject ro = (IMANComponentRequestObject)targetObject;

        try {
            // Rebuilds only when the chosen request differs by identity from the shown one, so
            // choosing the same request again keeps the existing panel and its state.
            if ((idcBomPanel == null) ||
            	(idcBomPanel.getRequestObject() != ro)) {
            	
                // The panel stays deregistered while the table is swapped and is registered again
                // only after the new table is the browsing table; if building the panel throws, it
                // remains deregistered.
                theApp.deRegisterActivePanel(this);
                	
                if(idcBomPanel != null) {
                    treeTablePanel.remove(idcBomPanel);
                }
                
        		idcBomPanel = new IDCBOMPanel(
        		        askApplication(), (IMANComponentRequestObject)targetObject);

        		treeTablePanel.add(idcBomPanel, BorderLayout.CENTER);
        		
        		IDCBOMTreeTable bomTreeTable = idcBomPanel.getIDCBOMTreeTable();
        		
    			setBrowsingTable(bomTreeTable);
    			
    			// Colours come from CMEBOMCompare's line colour map for the new table, and the
    			// default selection colours are saved before enablePanel can grey them.
    			bomTreeTable.setBgColourMap(getBgColourMap(bomTreeTable));
                defaultSelectionBackground = bomTreeTable.getSelectionBackground();
                defaultSelectionForeground = bomTreeTable.getSelectionForeground();
                
				// Carries a data panel that is switched on over to the new IDCBOMPanel; a false
				// status is not pushed, as new panels are left with their own setting.
				if(dataPanelStatus) {
					setDataPanelStatus(dataPanelStatus);
				}
					
				theApp.registerActivePanel(this);
            }
        }		
        catch (Exception exception) {
    		exception.printStackTrace();
            MessageBox.post(exception);
        }
    }
    
    /**
     * Initialize the header. It shows a search box with the list of requests contained
     * in the current IDC.
     */
    protected void initializeHeader() {
        // Builds the header row: structure name on the left, then the request selector and its
        // label on the right. The selector gets items and a listener only when the first request
        // is a request object.
        JLabel structName = new JLabel(getStructure().toString(), null, JLabel.CENTER);

        headerPanel = new JPanel(new HorizontalLayout());
        headerPanel.setBorder(BorderFactory.createEtchedBorder());
        headerPanel.add("left", structName);

        // Create combo box
        //
        Registry imanRegistry = Registry.getRegistry( "com.velnerix.cme.idc.idc" );
        JLabel label = new JLabel( imanRegistry.getString( "CapturedStates.LABEL" ) );
        
        endItemSelector = new SearchableComboBox();

        if (endItemSelector != null && requests != null && requests.length > 0 &&
        	requests[0] instanceof IMANComponentRequestObject) {

            endItemSelector.addItems(requests);

            endItemSelector.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {

                    InterfaceAIFComponent targetObject = (InterfaceAIFComponent) endItemSelector
                            .getSelectedItem();

                    // Identity check against the last handled item, so a repeated action event for
                    // the same item does nothing.
                    if (currentlySelectedRequestObject == targetObject) {
                        return;
                    }
                    // A null selection is ignored while requests is non-empty, which keeps the
                    // shown BOM panel. Once a refresh has left requests empty, a null selection
                    // passes through and updatePanel removes the panel.
                    if (targetObject == null && requests != null && requests.length > 0) {
                        return;
                    }

                    currentlySelectedRequestObject = targetObject;
                    invokeAVBrowser(currentlySelectedRequestObject);
                }
            });

        }
        
        // Wraps the header and the selector in one bordered row at the top of the panel.
        JPanel panel_AIS = new JPanel(new HorizontalLayout());
        panel_AIS.setBorder(BorderFactory.createEtchedBorder());
        panel_AIS.add("unbound.bind", headerPanel);
        panel_AIS.add("right", endItemSelector);
        panel_AIS.add("right", label);    // Added label for combo box

        add(panel_AIS, BorderLayout.NORTH);

    }
    
	@Override
    protected void refreshTooltip() {

        // Does nothing until initializeHeader has created the header.
        if(headerPanel == null) {
            return;
        }
        
        Registry registry = Registry.getRegistry(this);
        // Text is a tab, the structure name and a newline, prefixed by the registry's "structure"
        // string and turned into HTML by Utilities.getToolTipHTML.
        String lineComponent            = "\t";
    
        String idcName = getStructure().toString();
        
        lineComponent += idcName + "\n";
            
        lineComponent                = Utilities.getToolTipHTML(registry.getString("structure") + lineComponent, 2);
        headerPanel.setToolTipText(lineComponent);
    }

	public void processMEEvents(AIFComponentEvent[] meEvents) {
	}

	@Override
	protected void refreshConfigOnComponentEvents(AIFComponentEvent[] events) {
	}

	public CustomMenuElement[] getCustomMenuBarElements() {
		
		// Entries are menu, group and action names from this panel's menus.
		CustomMenuElement[] menuElement = new CustomMenuElement[] {
			new CustomMenuElement("fileMenu", "SessionGrp", "CMEsaveSessionAction"),
    		new CustomMenuElement("editMenu", "CutCopyPasteGrp", "copyAction"),
    		new CustomMenuElement("viewMenu", "RefreshExpandGrp", "refreshWindowAction"),
    		new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandBelowAction"),
    		new CustomMenuElement("toolsMenu", "SearchGrp", "avBrowserFindClipboardItemsAction")
		};

		return menuElement;
	}

	@Override
	public CustomMenuElement[] getChildCustomMenuBarElements(
			InterfaceCMEActivePanel activePanel) {
		// Returns an empty array, never null, when there is no companion; activePanel is not
		// consulted.
		CustomMenuElement[] menuElements = (getCompanion()==null)?new CustomMenuElement[0]:
				getAdditionalMenuBarElementsForCompanion();
		
    	return menuElements;
	}

	
    @Override
    public AIFComponentContext[] getTargetContexts() {

        // Returns null while the inherited bomTree is null, without looking at the selection.
        if(bomTree == null){
            return null;
        }
        
        AIFComponentContext[] ctx = null;
    
    	InterfaceAIFComponent[] targetObjs = getSelected();
    	
        // Builds one context per selected line, with the line's parent as component, the line
        // itself and the relation "BOM Line". A non-IDC line posts an error and leaves its slot
        // null, so the array can hold nulls.
        if (targetObjs != null && targetObjs.length > 0) {
            IMANComponentIDCLine component = null;
        	ctx = new AIFComponentContext[targetObjs.length];
            for (int i = 0; i < targetObjs.length; i++) {
                try {
                    if(targetObjs[i] instanceof IMANComponentIDCLine) {
                    	// Create context with the parent component
                        component = ((IMANComponentIDCLine) targetObjs[i])
                                .parent();
                    } else {
                        throw new IMANException("IDCContextPanel: line type not supported.");
                    }
                    // create new context with selected line	
                    ctx[i] = new AIFComponentContext(component, targetObjs[i], "BOM Line");
                }
                catch (IMANException exception) {
                	MessageBox.post(exception);
                }
            }
        }
        return ctx;

    }

    public boolean processBalancing(String fileName, String actionType)      {
        return true;
    }

	@Override
	public CustomMenuElement[] getAdditionalMenuBarElementsForCompanion() {
		
		// BOM compare actions that getChildCustomMenuBarElements returns when a companion exists.
		CustomMenuElement[] menuElements = new CustomMenuElement[] {
    		new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUnderUsedAction"),
    		new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUsedAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectOverUsedAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareClearAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareGrpSetup", "AcctabilityCheckAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "FindInCompanion")
		};
        
        return menuElements;
	}

	@Override
	public void setDataPanelStatus(boolean newStatus) {
        // The stored value is what updatePanel applies again to the next IDCBOMPanel.
        idcBomPanel.setDataPanelStatus(newStatus);
        dataPanelStatus = newStatus;
	}

    public void enablePanel(boolean status) {
        // Disabled: selection is drawn with the system control and inactive-caption colours.
        // Enabled: the colours saved in updatePanel are restored.
        super.enablePanel(status);
        
        final IDCBOMTreeTable treeTable = idcBomPanel.getIDCBOMTreeTable();
        
        if(treeTable != null) {
            if(status) {
                treeTable.setSelectionBackground(defaultSelectionBackground);
                treeTable.setSelectionForeground(defaultSelectionForeground);
            } else {
                Color grayBackground = SystemColor.control;
                treeTable.setSelectionBackground(grayBackground);
                Color grayForeground = SystemColor.inactiveCaption;
                treeTable.setSelectionForeground(grayForeground);
            }        
        }
    }
    
    @Override
	public void processComponentEvents(AIFComponentEvent[] components) {
	    // Only the first event whose component is the current IDC is handled, and the loop breaks
	    // after it. super.processComponentEvents runs afterwards unless the rebuild returns early
	    // on an empty request list or an exception is thrown.
	    try {
	        for(int i=0; i<components.length;i++)
	        {
    	        if(currentIDC == components[i].getComponent()) {
    	            // Current IDC received an event; if the child count changed, then we need to rebuild
    	            // the list of request objects.
    	            if(components[i] instanceof AIFComponentChildCountChangeEvent) {
                        InterfaceAIFComponent currentIDC = components[i].getComponent();
                        AIFComponentContext[] addedChildren = currentIDC.getChildren();
                        
                        if(addedChildren != null) {
                            boolean selectionFound = false;
                            // Counts only request-object children up to the selected one, giving
                            // its position among requests, on the assumption that the combo box
                            // follows the same order.
                            int index = -1;
                            
                            // Get the currently selected request object
                            //
                            IMANComponentRequestObject currentlySelectedRequestObject = 
                                (IMANComponentRequestObject)this.endItemSelector.getSelectedItem();
                            
                            if(currentlySelectedRequestObject != null) {
                                // find the index of the object in the combo box
                                //
                                for(int j= 0; j< addedChildren.length; j++) {
                                    if(addedChildren[j].getComponent() instanceof IMANComponentRequestObject) {
                    	                index++;
                                        if(addedChildren[j].getComponent() == currentlySelectedRequestObject) {
                                            selectionFound = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            
                            // Fetches the requests again and clears the combo box; an empty result
                            // returns here and skips the superclass call.
                            requests = getEndItems(getStructure());
                            this.endItemSelector.removeAllItems();
                            if (requests == null || requests.length == 0) {
                                return;
                            }
                             
                            this.endItemSelector.addItems(requests);
                            // Example: if the third request was selected, index is 2 and
                            // setSelectedIndex(2) restores it. If the first request was selected,
                            // index is 0, no index is set, and the selection is whatever addItems
                            // leaves.
                            if(selectionFound && index > 0) {
                                if(index < this.endItemSelector.getItemCount()) {
                                   this.endItemSelector.setSelectedIndex(index);
                                }
                            }
                        } else {
                            // With no children the combo box is emptied, but requests keeps its
                            // previous array.
                            this.endItemSelector.removeAllItems();
                        }
    	            }
    	            break;
	            }
            }
            super.processComponentEvents(components);
        } catch(Exception ex) {
            ex.printStackTrace();
            MessageBox.post(ex);
        }
    }
}
