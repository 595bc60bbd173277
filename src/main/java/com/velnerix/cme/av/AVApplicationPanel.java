package com.velnerix.cme.av;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.CMEOpenProductButton;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceCMEViewerContainer;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.common.ListAlternatesButton;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * Application panel with source and target AVPanels side by side in a split pane. A bottom button
 * bar's enabled state follows whichever view pane is active.
 */
public class AVApplicationPanel extends AbstractCMEApplicationPanel 
												implements SelectComponentListener, 
												           ActionListener {
	private AVApplication theApp;
	private AVPanel sourceViewPane;
	private AVPanel targetViewPane;
	private AVPanel selectedAVPanel;
	private IMANComponentBOMLine endItem;

	private JPanel topPanel = null;
	private IMANInformationCenter infoCenter;
	private ListAlternatesButton listAlternatesButton;
	private IMANSession session;
	private CMEOpenProductButton openProductButton = null;
	private OpenByNameButton findGroupByName = null;
	private JButton apprSearch = null;
	private Registry registry = null;
	private JSplitPane normalPane;

	/**
	 * Only the top panel is built here. The panes and buttons are created in initPanel, so until
	 * then sourceViewPane and targetViewPane are null, which close and the getters allow for.
	 */
	public AVApplicationPanel(AVApplication app) {
		super(app);
		theApp = app;
		registry = theApp.getRegistry();
		session = (IMANSession) theApp.getSession();

		topPanel = new JPanel(new BorderLayout());
		add(BorderLayout.NORTH, topPanel);
	}

	public void initPanel() {
		// Defaults to "false", so a failed preference lookup leaves the incremental change menu
		// off. Only the exact strings "true" and "True" turn it on.
		String showIncrButton = "false";
		try {
			showIncrButton = session.getPreferenceService()
			        .getString(IMANPreferenceService.IMAN_preference_site, 
	                           "Incremental_Change_Management");
		} catch (Exception e1) {
			// ignore error
		}
	    if (showIncrButton.equals("true") ||
	    	showIncrButton.equals("True")) {
		    changeControl = new EffectivityChangeControl(theApp);
		    changeControl.createIncrementalChangeMenu("toolsMenu");
	    }

		this.sourceViewPane = new AVPanel(theApp, true);
		this.targetViewPane = new AVPanel(theApp, false);

		// Each pane listens to the other, so a cross-panel search started in either pane reaches
		// its partner.
		sourceViewPane.addCrossPanelSearchListener(targetViewPane);
		targetViewPane.addCrossPanelSearchListener(sourceViewPane);

		this.normalPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
		                                 sourceViewPane, 
		                                 targetViewPane);
		normalPane.setOneTouchExpandable(true);
		normalPane.setDividerSize(10);
	
		add(BorderLayout.CENTER, normalPane);

		openProductButton = new CMEOpenProductButton(theApp);
		
		// Searches AppearanceGroup objects by object_name. The chosen component comes back through
		// processSelectComponent.
		findGroupByName = new OpenByNameButton(session, 
	                                          "AppearanceGroup", 
	                                          "object_name");
		findGroupByName.addSelectComponentListener(this);

		listAlternatesButton = new ListAlternatesButton(theApp);
		// Starts disabled, as do the other buttons. setActiveComponent enables them to suit the
		// active tree table.
		listAlternatesButton.setEnabled(false);

		// apprSearch is created only with the RDV search license, so every later use checks it for
		// null.
		if (theApp.checkRDVSearchLicense()) {
			apprSearch = new JButton("Search");
			ImageIcon icon = registry.getImageIcon("AppearanceSearch.ICON");
			apprSearch.setIcon(icon);
			apprSearch.setToolTipText(registry.getString("AppearanceSearch.TOOLTIP"));
			apprSearch.addActionListener(this);
		}
		
		// Buttons are laid out in the order they are added on the "left" side.
		JPanel bottomPanel = new JPanel(new HorizontalLayout(2,2,2,2,
		                                                     2));
		bottomPanel.add("left", 
		                this.openProductButton);

		bottomPanel.add("left", 
                        this.findGroupByName);
		ImageIcon findGroupByNameImageIcon = registry.getImageIcon("AppearanceGroupSearch.ICON");
		findGroupByName.setIcon(findGroupByNameImageIcon);
		findGroupByName.setToolTipText(registry.getString("AppearanceGroupSearch.TOOLTIP"));
		findGroupByName.setEnabled(false);
	
		if (apprSearch != null) {
			bottomPanel.add("left", 
                            apprSearch);
			apprSearch.setEnabled(false);
		}

		bottomPanel.add("left", 
		                this.listAlternatesButton);
		
		// Add the Change Toolbar
		if (changeControl != null) {
			bottomPanel.add("left", changeControl);
		}
		
		// Add Information Center
		if (infoCenter != null) {
			bottomPanel.add("right", infoCenter);
		}
		
		add(BorderLayout.SOUTH, bottomPanel);

	}
	
	/**
	 * Opens the component into the application, first telling both view
	 * panes whether their browsers need an update.
	 */
	public void open(InterfaceAIFComponent component, boolean updateStaleAppearances) {
		sourceViewPane.setBrowserNeedsUpdate(updateStaleAppearances);
		targetViewPane.setBrowserNeedsUpdate(updateStaleAppearances);
		open(component);
	}
	
	/**
	 * Loads the component into both view panes.
	 */
	public void open(InterfaceAIFComponent component) {

		// The check short-circuits: if the source pane rejects the component, the target pane is
		// never loaded. On failure, endItem keeps its earlier value.
		if (!sourceViewPane.loadItem(component)  ||  !targetViewPane.loadItem(component)) {
			MessageBox.post(registry.getString("invalidComponentType.MESSAGE"),
							registry.getString("invalidComponentType.TITLE"),
							MessageBox.ERROR);
		}
		else {
			// Puts the divider at half the panel's preferred width, e.g. 400 for a width of 800.
			this.normalPane
					.setDividerLocation((int) (this.getPreferredSize().width * .5));
		
			// The end item always comes from the source pane's browser.
			this.endItem = sourceViewPane.getBrowser().getEndItemBOMLine();
		}
	}

	/**
	 * Always returns true. The null checks cover a close before initPanel has run.
	 */
	public boolean close() {
		super.close();
		if (sourceViewPane != null) {
				sourceViewPane.close();
		}
		if (targetViewPane != null) {
				targetViewPane.close();
		}
		return true;
		}

	/**
	 * @return the sourceViewPane
	 */
	public AVPanel getSourceViewPane() {
		return sourceViewPane;
		}

	/**
	 * @return the endItem
	 */
	protected IMANComponentBOMLine getEndItem() {
		return endItem;
	}
	
	
	/*
	 * Get the components selected in the active panel
	 * 
	 */
	protected InterfaceAIFComponent[] getSelectedViewableLines() {

		// Get the active panel
		InterfaceCMEActivePanel activePanel = getSelectedComponent();

		// When no view pane is active, a message is posted and null is returned, so callers must
		// handle null.
		if (activePanel instanceof AVBrowser.ViewPane) {
			AVBrowser.ViewPane pan = (AVBrowser.ViewPane) activePanel;
			AbstractViewableTreeTable viewableTreeTable = pan.getViewableTreeTable();
			return viewableTreeTable.getSelectedComponents();
		}
		MessageBox
				.post("no active panel or unexpected active panel", "active panel error",
						MessageBox.ERROR);
		return null;
	}
	
	
	/*
	 * Overrides default method to also set active panel in the viewPane
	 */
	protected void setActiveComponent(InterfaceCMEActivePanel comp) {

		// Remembered so the button states below are recomputed only when the active panel really
		// changes.
		InterfaceCMEActivePanel oldPanel = getSelectedComponent();
		// An AVPanel is never made active itself; its browser's selected view pane is. If there is
		// no browser or view pane, nothing is activated here.
		if (comp instanceof AVPanel) { 
			AVBrowser browser = ((AVPanel) comp).getBrowser(); 
			if (browser != null) {
				AVBrowser.ViewPane viewPane = browser.getSelectedViewPane();
				if (viewPane != null) {
					super.setActiveComponent(viewPane, true);
				}
			}
		}
		else
			super.setActiveComponent(comp);

		// Make sure the AV Panel passed in becomes the selected AV Panel.
		InterfaceCMEViewerContainer viewContainer = getViewerContainer();
		// The instanceof test already rejects null. The AVPanel is selected even when the active
		// panel turns out unchanged.
		if (viewContainer != null && viewContainer instanceof AVPanel)
			selectAVPanel((AVPanel) viewContainer);

		InterfaceCMEActivePanel newPanel = getSelectedComponent();
		if (newPanel == oldPanel)
			return;

		if (newPanel != null && newPanel instanceof AVBrowser.ViewPane) {
			AVBrowser.ViewPane activePane = (AVBrowser.ViewPane) newPanel;
			if (apprSearch != null) {
				// Inform pane that it should be supplying the search button and cursor whenever
				// it is the active viewer window. 
				//
				activePane.setSearchButton(apprSearch);
			}
			
			// Enable the appropriate buttons
			if (activePane.getViewableTreeTable() instanceof AVTreeTable) {
				findGroupByName.setEnabled(true);	
				listAlternatesButton.setEnabled(false);
				if (apprSearch != null) {
					apprSearch.setEnabled(false);
				}
			}
			else if (activePane.getViewableTreeTable() instanceof BOMTreeTable) {
				if (apprSearch != null && activePane.hasAppearances()) {
					apprSearch.setEnabled(theApp.checkRDVSearchLicense());
				}
				listAlternatesButton.setEnabled(true);
				findGroupByName.setEnabled(false);	
			}
		}
		else {
			// The active panel is not a view pane, so every context button is disabled.
			findGroupByName.setEnabled(false);	
			if (apprSearch != null) {
				apprSearch.setEnabled(false);
			}
			listAlternatesButton.setEnabled(false);
		}
	}

	/**
	 * This is used by the Search button to add the base search criteria
	 * to the active view pane.
	 *
	 * @param event   An event object describing the search trigger
	 */
	public void actionPerformed(ActionEvent event) {
		
		// Get the active panel		
		InterfaceCMEActivePanel activePanel = getSelectedComponent();
		// Does nothing unless a view pane is active.
		if (activePanel instanceof AVBrowser.ViewPane) {
			AVBrowser.ViewPane activePane = (AVBrowser.ViewPane) activePanel;
			activePane.addBaseSearchCriteria();
		}
	}

	/**
	 * Looks up the selected appearance group in the active appearance
	 * tree table and shows a message if it is not found.
	 */
	public void processSelectComponent( SelectComponentEvent e ) 
	{
		InterfaceCMEActivePanel activePanel = getSelectedComponent();
		if ((activePanel != null) && (activePanel instanceof AVBrowser.ViewPane)) {
			// Get the active panel		
			AVBrowser.ViewPane pane = (AVBrowser.ViewPane) activePanel;
			AbstractViewableTreeTable viewableTreeTable = pane.getViewableTreeTable();
			if (viewableTreeTable != null && 
				viewableTreeTable instanceof AVTreeTable) {
				AVTreeTable avTreeTable = (AVTreeTable) viewableTreeTable;
				// The selected component is cast to IMANComponent. A result of 0 from the lookup
				// is taken as "not found".
				IMANComponent imanComponent = (IMANComponent) e.getComponent();
				if (avTreeTable.findAppearanceInTreeTable(imanComponent) == 0) {
					MessageBox.post(registry.getString("groupNotFound.NAME"),
							registry.getString("searchFailed.NAME"),
							MessageBox.INFORMATION);
				}
			}
		}
	}
	
	/** Returns the browsing table of the active panel, if it has one
	 */
	protected JTable getBrowsingTable() {
        InterfaceCMEActivePanel panel = getSelectedComponent();
        if (panel instanceof InterfaceCMEBrowsingPanel) {
            return ((InterfaceCMEBrowsingPanel) panel).getBrowsingTable();
        } else
            return null;
    }

	/**
	 * Get active tree table
	 */
	public BOMTreeTable getActiveBOMTreeTable() {

		// Uses the selected AVPanel, falls back to the source pane, and returns null if neither
		// has a browser.
		BOMTreeTable treeTable = null;
		AVBrowser avBrowser = null;
		
		if (selectedAVPanel != null)
			avBrowser = selectedAVPanel.getBrowser();
		else if (sourceViewPane != null) {
			avBrowser = sourceViewPane.getBrowser();
		}
		
		if (avBrowser != null) {
			treeTable = avBrowser.getBaseBOMTreeTable();
		}
		
		return treeTable;
	}

	/**
	 * Get index for active tree table
	 */
	public int getIndexActiveBOMTreeTable()
	{
		return getIndexSelectedComponent();
	}
	
	/**
	 * Select the local AVPanel and set its state to ACTIVE
     * @param inAVPanel
     */
    protected void selectAVPanel(AVPanel inAVPanel) {
        // The outgoing panel gets a 2-pixel empty border in place of the 2-pixel line border, so
        // its size does not change. inAVPanel must not be null when it differs from the current
        // selection.
        if (selectedAVPanel != inAVPanel) {
            if (selectedAVPanel != null) {
                selectedAVPanel.setBorder(BorderFactory.createEmptyBorder(2, 2,
                                                                          2, 2));
            }
            selectedAVPanel = inAVPanel;
            selectedAVPanel.setBorder(BorderFactory
                            .createLineBorder(Color.black, 2));
            selectedAVPanel.enablePanel(true);        
        }       

        // Enable/disable the Absolute Occurrence edit toggle button only when
        // we are in the selected view pane of the base view browser.
        //
        updateButtonPanelForAbsoccMode(inAVPanel);
    }

	/**
	 * @return Returns the assembly view tab controller
	 */
	public InterfaceTabController getAssemblyViewTabController() {
		if (selectedAVPanel != null) {
			return selectedAVPanel.getBrowser();
		}
		
		else if (sourceViewPane != null) {
			return sourceViewPane.getBrowser();
		}
		
		return null;
	}

    private void updateButtonPanelForAbsoccMode(AVPanel inPanel) {
        boolean enableAbsoccEdit;
        boolean activateAbsoccEdit;

        if (inPanel == null) {
            return;
        }

        enableAbsoccEdit = false;

        AVBrowser avb = inPanel.getBrowser();

        // Absolute occurrence editing is allowed only in the base view panel, and only while its
        // browser's selected pane is the base view pane.
        if (inPanel.isPanelTheBaseView() && avb != null &&
            avb.getBaseViewPane() == avb.getSelectedViewPane()) {

            enableAbsoccEdit = true;
        }

        activateAbsoccEdit = false;

        if (enableAbsoccEdit) {

            // Starts as true once editing is allowed. It stays true if there is no tree table or
            // BOM window. It is cleared if a call below throws before the edit mode is read.
            activateAbsoccEdit = true;

            BOMTreeTable treeTable = avb.getBaseBOMTreeTable();

            if (treeTable != null) {
                try {
                    IMANComponentBOMWindow bw = treeTable.getBOMWindow();
                    if (bw != null) {
                        IMANComponentBOMLine rootBOMLine =
                            bw.getTopBOMLine();
                        IMANComponentBOMLine absOccRoot =
                            bw.getAbsoccRoot();
                        IMANComponentBOMLine absOccContext =
                            bw.getAbsoccContext();

                        // If the absOcc root is not the top line and a context
                        // is set, leave absOcc edit mode and clear the context.
                        if (absOccRoot != null  &&
                            (rootBOMLine != absOccRoot)  &&
                            (absOccContext != null)) {
                            String refName = absOccContext.toString();
                            bw.setAbsoccEditMode(false);
                            bw.setAbsoccContextBOMLine(null);

                            MessageBox
                                .post(registry
                                        .getString("absOccContextNoLongerActive.MESSAGE"),
                                      ((refName + "  ") + registry
                                        .getString("absOccContextNoLongerActive.TITLE")),
                                      MessageBox.INFORMATION);
                        }

                        // If we are in absOcc edit mode, make the toggle button
                        // "down"
                        activateAbsoccEdit = bw.getAbsoccEditMode();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    activateAbsoccEdit = false;
                }
            }
        }

        // Update the menu and toolbar toggle state to reflect the
        // absOcc edit mode.
        AbstractButton button = theApp.getMenuButton("modifyAbsOccToggle");

        if (button != null) {
            button.setSelected(activateAbsoccEdit);
            button.setEnabled(enableAbsoccEdit);
        }

        button = theApp.getToolBarItem("modifyAbsOccToggle");

        if (button != null) {
            button.setSelected(activateAbsoccEdit);
            button.setEnabled(enableAbsoccEdit);
        }
        return;
    }

}
