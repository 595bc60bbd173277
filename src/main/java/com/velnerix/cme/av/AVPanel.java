/*
 * Builds one side (source or target) of a two-sided structure comparison: a header label and
 * toggle button on top of an AVBrowser, which can be shown alone or under a viewer in a vertical
 * split. Items arrive through loadItem, which lets the browser resolve the component and then
 * rebuilds the views through updatePanel when the item or the update flag calls for it. Panels are
 * linked with addCrossPanelSearchListener, and popup items or the compare methods send
 * CrossPanelSearchEvents carrying this browser to every linked panel, which matches lines, runs
 * acctabilityCheck or clears compare colours. As the browser's change listener, the panel rewrites
 * the header from the base view's revision rule and registers or deregisters view panes with the
 * CME application.
 */
package com.velnerix.cme.av;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.actions.AcctabilityCheckAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEActivePanelContainer;
import com.velnerix.cme.common.InterfaceCMEViewerContainer;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.cme.common.customactions.InterfaceCustomElementSelectionStatus;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;

public class AVPanel extends JPanel implements InterfaceCMEActivePanel, AVChangeEvent.AVChangeListener,
        InterfaceCMEActivePanelContainer,
        InterfaceCMEViewerContainer {
    /**
     * Created in the constructor with the same arguments for source and target; most methods use
     * it without a null check.
     */
    private AVBrowser browser = null;
    /**
     * Stays null until the toggle button is first selected, and updateGraphicsMenu relies on that
     * null to hide the graphics menu.
     */
    private AVViewerPanel viewerPane = null;

    private AbstractIMANApplication theApp = null;
    /**
     * Chooses the header text key, whether a base view is added, which find action the popup
     * offers and what isPanelTheBaseView reports.
     */
    private boolean isSource = true;
    private boolean isActive = false;
    /**
     * Compared by reference in loadItem to decide whether the browser must be cleared.
     */
    private IMANComponent loadedItem = null;
    /**
     * Starts true and is cleared by updatePanel; setting it true forces the next loadItem of the
     * same item to rebuild the views.
     */
    private boolean brNeedsUpdate = true;
    private JLabel viewLabel;
    private JToggleButton showViewerButton;
    private JSplitPane splitPane;
    private Registry registry;
    /**
     * Null until the first addCrossPanelSearchListener call; fireCrossPanelSearchEvent reads it
     * without a check, so panels must be linked before any cross-panel event is fired.
     */
    private Vector crossPanelMatchListeners;

    /**
     * The event source is always the sending panel's browser, and the receiving panel reads that
     * browser's selection; the type picks the action in processCrossPanelSearchEvent, with CLEAR
     * as 2 and lowest-only as 3.
     */
    static class CrossPanelSearchEvent extends ChangeEvent {
        protected static final int CROSS_PANEL_MATCH = 0;
        protected static final int CROSS_PANEL_COMPARE = 1;
        protected static final int CROSS_PANEL_COMPARE_LOWEST_ONLY = 3;
        protected static final int CLEAR_CROSS_PANEL_COMPARE = 2;
        private int iType;

        public CrossPanelSearchEvent(Object source, int iType) {
            super(source);
            this.iType = iType;
        }

        public int getType() {
            return iType;
        }
    }

    /**
     * Creates the view panel.
     *
     * @param capp   The prospective AIF plugin defining the application's execution.
     * @param source Flag to indicate if the view functions as source or target.
     */
    public AVPanel(AbstractBOMLineViewerApplication capp, boolean source) {
        // The header goes to NORTH and either the browser or the split pane goes to CENTER.
        super(new BorderLayout());

        theApp = capp;

        isSource = source;    // Member is source or target?

        // Create helper objects
        registry = Registry.getRegistry(this);

        viewLabel = new JLabel();

        // A 1x1 minimum keeps a long header text from forcing a wide minimum size on the panel.
        viewLabel.setMinimumSize(new Dimension(1, 1));
        if (isSource) {
            browser = new AVBrowser(capp, 1, this);
        } else {
            browser = new AVBrowser(capp, 1, this);
        }
        // Must run after the browser exists, because the label reads the revision rule from the
        // browser's base view pane.
        setHeaderLabel();

        // Register for change event
        browser.addAVChangeListener(this);
        // add browser custom popup menu items
        addBrowserCustomPopupMenuItems(isSource);
        // ...Create the viewer pane
        boolean show = false;
        // The button starts unselected, matching the initial showBrowser(false), so the panel
        // opens with the browser alone.
        showViewerButton = new JToggleButton(registry.getString("showViewerButton.NAME"), registry
                .getImageIcon("showViewerButton.ICON"), show);
        showViewerButton.setMinimumSize(new Dimension(1, 1));
        showViewerButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Selecting the button shows the viewer split and deselecting it returns to the
                // browser alone; revalidate is needed because the CENTER child is swapped.
                boolean show = (e.getStateChange() == ItemEvent.SELECTED);
                showBrowser(show);
                revalidate();
            }
        });

        //Add a panel for the header info and button
        final JPanel infoHeaderArea = new JPanel(new BorderLayout());
        infoHeaderArea.setBorder(BorderFactory.createRaisedBevelBorder());
        infoHeaderArea.add(BorderLayout.CENTER, viewLabel);
        infoHeaderArea.add(BorderLayout.EAST, showViewerButton);
        // display the component on the screen.
        add(BorderLayout.NORTH, infoHeaderArea);
        // show the browser
        showBrowser(show);

        // Only the source panel gets its base view at construction time; the target's views come
        // when an item is loaded.
        if (isSource) {
            browser.addBaseView();
        }
    }

    /**
     * True puts the viewer on top and the browser below in the split pane; false puts the browser
     * alone in CENTER. The wait cursor covers the swap.
     */
    private void showBrowser(boolean sourceBelowTarget) {
        try {
            if (browser == null)
                throw new Exception("error showing browser");
            final AIFDesktop desktop = theApp.getDesktop();

            desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (sourceBelowTarget) {
                if (viewerPane == null)
                    viewerPane = new AVViewerPanel(theApp);
                viewerPane.setVisible(true);
                // The split pane is built once and reused on later toggles, keeping the divider
                // where the user left it.
                if (splitPane == null) {
                    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                    splitPane.setOneTouchExpandable(true);
                    splitPane.setDividerLocation(0.5);
                    splitPane.setDividerSize(10);
                }

                // add panels
                if (splitPane.getTopComponent() != viewerPane)
                    splitPane.setTopComponent(viewerPane);

                if (splitPane.getBottomComponent() != browser)
                    splitPane.setBottomComponent(browser);

                // The browser is detached from this panel so the split pane is the only child
                // added to CENTER.
                remove(browser);

                // While visible, the viewer follows the browser's change events; the hide branch
                // unsubscribes it again.
                browser.addAVChangeListener(viewerPane);

                AbstractViewableTreeTable currentVTT = browser.getSelectedTreeTable();

                // If a tree table is already selected, the viewer opens on it at once instead of
                // waiting for the next selection change.
                if (currentVTT != null)
                    viewerPane.openViewer(currentVTT);

                add(BorderLayout.CENTER, splitPane);
            } else {
                // On hide, the viewer is unsubscribed and then told it is no longer visible, since
                // isVisible is already false after setVisible(false).
                if (viewerPane != null) {
                    browser.removeAVChangeListener(viewerPane);
                    viewerPane.setVisible(false);
                    viewerPane.updateOnVisibilityChange(viewerPane.isVisible());
                }

                if (splitPane != null)
                    remove(splitPane);

                add(BorderLayout.CENTER, browser);
            }
            desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception e) {
            e.printStackTrace();
            theApp.getDesktop().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            MessageBox.post(e);
        }
    }

    /**
     * Load a new matching item
     *
     * @param newComponent
     * @return boolean
     */
    boolean loadItem(InterfaceAIFComponent newComponent) {
        // The browser resolves the component; null means it cannot be loaded, and the panel
        // returns false without touching its state.
        IMANComponent mtiComp = browser.loadItem(newComponent);

        if (mtiComp == null)
            return false;

        // Rebuilds when the flag is set or a different object is loaded; loading the same object
        // again with the flag cleared returns true without a redraw.
        if (browserNeedsUpdate() || loadedItem != mtiComp) {
            if (loadedItem != mtiComp) {
                loadedItem = mtiComp;
                // Clearing first keeps the previous item's views from remaining next to the new
                // ones.
                browser.clearBrowser();
            }
            updatePanel();
        }

        return true;
    }

    /*
     * Updates the browser with the views of the loaded item
     */
    protected void updatePanel() {
        // New view.
        if (loadedItem instanceof IMANComponentAppearanceGroup) {
            if (isSource) {
                browser.addBaseView();
            }
            browser.addView((IMANComponentAppearanceGroup) loadedItem, true);
        } else if (loadedItem instanceof IMANComponentItemRevision) {
            browser.addViews(isSource);
        }

        // register the active panel
        if (theApp instanceof AbstractCMEApplication) {
            ((AbstractCMEApplication) theApp).registerActivePanel(this);
        }
        // Clearing the flag makes a repeat loadItem of the same item a no-op.
        setBrowserNeedsUpdate(false);
        revalidate();
        repaint();
    }

    /**
     * Method getTargetContexts.
     *
     * @return AIFComponentContext
     */
    public AIFComponentContext[] getTargetContexts() {
        // Returns null when there is no browser, otherwise whatever the browser reports as the
        // selected views.
        if (browser == null) {
            return null;
        }

        // Return the view selections
        return browser.getTargetContexts();
    }

    /* (non-Javadoc)
     * @see com.velnerix.cme.common.InterfaceCMEActivePanel#getComponentToListenTo()
     */
    public JComponent getComponentToListenTo() {
        return this;
    }

    /**
     * The panel contributes no menu or toolbar elements itself; view panes get theirs through
     * getChildCustomMenuBarElements.
     */
    public CustomMenuElement[] getCustomMenuBarElements() {
        return null;
    }

    public CustomToolBarElement[] getCustomToolBarElements() {
        return null;
    }

    /**
     * Enabling refreshes the graphics menu; disabling does nothing.
     */
    public void enablePanel(boolean b) {
        if (b == true) {
            updateGraphicsMenu();
        }
    }

    /**
     * Method getTreeTable.
     *
     * @return IMANTreeTable
     */
    public IMANTreeTable getTreeTable() {
        // Returns null: the tree tables live in the browser's view panes, not in this panel.
        // refresh and expandBelow below do nothing.
        return null;
    }

    /**
     * Refresh table
     *
     */
    public void refresh() {

    }

    /**
     * Expand below method.
     *
     */
    public void expandBelow() {

    }

    /**
     * Update the active status.
     *
     */
    public void setPanelActiveStatus(boolean active) {
        isActive = active;
    }

    /**
     * Return if ACP is active.
     *
     * @return boolean
     */
    public boolean getPanelActiveStatus() {
        return isActive;
    }

    /**
     * Get status if actionName is applicable to ACP or not
     *
     * @return int
     */
    public int getActionStatus(String actionName) {
        // Returns 3 for every action name, the same value getChildActionStatus falls back to.
        return 3;
    }

    // Get the browser
    public AVBrowser getBrowser() {
        return browser;
    }

    public boolean browserNeedsUpdate() {
        return brNeedsUpdate;
    }

    public void setBrowserNeedsUpdate(boolean isUpdate) {
        brNeedsUpdate = isUpdate;
    }

    // Add change listener
    public void addAVChangeListener(AVChangeEvent.AVChangeListener acl) {
        browser.addAVChangeListener(acl);
    }

    // Remove change listener
    public void removeAVChangeListener(AVChangeEvent.AVChangeListener acl) {
        browser.removeAVChangeListener(acl);
    }

    /**
     * Method close.
     */
    public void close() {
        browser.close();
    }

    /**
     * Get the abstract viewer
     *
     * @return AbstractBOMTreeViewPanel
     */
    public AbstractBOMTreeViewPanel getAbstractViewer() {
        // Returns the viewer of the browser's selected tree table, or null when nothing is
        // selected.
        AbstractViewableTreeTable avtt = browser.getSelectedTreeTable();

        if (avtt != null) {
            return avtt.getViewer();
        }
        return null;
    }

    /**
     * Sets the selection state on the view panel.
     * This is used for cut/copy/paste purpose.
     *
     */
    public void setSelectionState(boolean isSelectable) {
        AbstractViewableTreeTable avtt = browser.getSelectedTreeTable();

        // Only a BOMTreeTable is affected: its tree's editability and, when a viewer exists, the
        // viewer's selection follow the flag. The viewer is cast to BOMLineViewer.
        if (avtt instanceof BOMTreeTable) {
            BOMTreeTable tb = (BOMTreeTable) avtt;
            tb.getTree().setEditable(isSelectable);

            if (getAbstractViewer() != null) {
                ((BOMLineViewer) getAbstractViewer()).getJtViewer().setSelectionEnabled(isSelectable);
            }
        }
    }

    /**
     * Clear the tree table selection
     *
     */
    public void clearSelection() {
        // Does nothing when the browser has no selected tree table.
        AbstractViewableTreeTable avtt = browser.getSelectedTreeTable();

        if (avtt != null) {
            avtt.getViewerSelectionModel().clearSelection();
        }
    }

    /**
     * Process the paste graphics operation
     *
     */
    public void pasteGraphics() {
        // Retrieve the clipboard
        Vector pasteVec = AIFPortal.getClipboard().toVector();

        // Each clipboard object is cast to IMANComponent and added as a reference component to the
        // selected table, but only if that table is a BOMTreeTable; an empty clipboard adds
        // nothing.
        if (pasteVec != null) {
            // Adding components on the group-level for now.
            AbstractViewableTreeTable avtt = browser.getSelectedTreeTable();
            Iterator iter = pasteVec.iterator();

            while (iter.hasNext()) {
                Object next = iter.next();
                if (avtt instanceof BOMTreeTable) {
                    ((BOMTreeTable) avtt).addReferenceComponent((IMANComponent) next);
                }
            }
        }
    }

    /**
     * Add browser custom popup menu item
     *
     */
    private void addBrowserCustomPopupMenuItems(boolean isSource) {
        // The separator sets the custom items apart from the browser's own popup entries.
        browser.addCustomPopupMenuSeparator();

        // Now we add the custom popup menu items
        JMenuItem priItem = null;

        // The find item is built without a registry action and is wired below to send a
        // CROSS_PANEL_MATCH event; the three compare items get registry-defined actions instead.
        if (isSource)
            priItem = createPopupMenuItem("findInTargetAction", false);
        else
            priItem = createPopupMenuItem("findInSourceAction", false);

        priItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AVPanel.this.fireCrossPanelSearchEvent(
                        new CrossPanelSearchEvent(browser, CrossPanelSearchEvent.CROSS_PANEL_MATCH));
            }
        });

        // Add a custom menu item
        browser.addCustomPopupMenuItem(priItem);

        //Now we add the custom popup menu items for Bom Compare:
        priItem = createPopupMenuItem("CMEbomCompareAction", true);
        // Add a custom menu item
        browser.addCustomPopupMenuItem(priItem);

        priItem = createPopupMenuItem("CMEbomCompareLowestLevelAction", true);
        // Add a custom menu item
        browser.addCustomPopupMenuItem(priItem);

        priItem = createPopupMenuItem("CMEbomCompareClearAction", true);
        // Add a custom menu item
        browser.addCustomPopupMenuItem(priItem);
    }

    /**
     * Text and icon come from the keys actionId.NAME and actionId.ICON. With addAction, the
     * registry value under actionId itself is the action class, built with theApp and actionId;
     * for example "CMEbomCompareClearAction" reads "CMEbomCompareClearAction.NAME", ".ICON" and
     * the class name under "CMEbomCompareClearAction".
     */
    private JMenuItem createPopupMenuItem(String actionId, boolean addAction) {

        final JMenuItem menuItem = new JMenuItem();
        final Registry appReg = Registry.getRegistry(this);
        String menuText = appReg.getString(actionId + "." + "NAME");
        menuItem.setIcon(appReg.getImageIcon(actionId + "." + "ICON"));
        menuItem.setText(menuText);
        if (addAction)
            menuItem.addActionListener((AbstractAIFAction) Instancer.newInstance(appReg
                    .getString(actionId), new Object[]{theApp, actionId}));
        return menuItem;
    }

    /**
     * Compares this panel with the cross panels.
     *
     */
    public void crossPanelCompare(boolean isLowestLevelonly) {
        // The flag picks type 3 (lowest level only) or type 1 (full compare);
        // crossPanelCompare(CrossPanelSearchEvent) on the receiving side turns these into control
        // flags 2 and 0.
        if (isLowestLevelonly)
            fireCrossPanelSearchEvent(new CrossPanelSearchEvent(browser, CrossPanelSearchEvent.CROSS_PANEL_COMPARE_LOWEST_ONLY));
        else
            fireCrossPanelSearchEvent(new CrossPanelSearchEvent(browser, CrossPanelSearchEvent.CROSS_PANEL_COMPARE));
    }

    // Clear the compare flag on the target cross panel
    public void clearCrossPanelCompare() {
        fireCrossPanelSearchEvent(new CrossPanelSearchEvent(browser, CrossPanelSearchEvent.CLEAR_CROSS_PANEL_COMPARE));
    }

    // Post cross panel search event
    private void fireCrossPanelSearchEvent(CrossPanelSearchEvent ce) {
        // Delivery is direct and synchronous, in the order panels were linked; this panel receives
        // the event only if it was linked to itself.
        AVPanel target = null;
        for (int i = 0; i < crossPanelMatchListeners.size(); i++) {
            target = (AVPanel) crossPanelMatchListeners.elementAt(i);
            target.processCrossPanelSearchEvent(ce);
        }
    }

    // Process change events
    public void processCrossPanelSearchEvent(CrossPanelSearchEvent ce) {
        // Types other than the four constants are ignored.
        switch (ce.getType()) {
            case CrossPanelSearchEvent.CROSS_PANEL_MATCH:
                crossPanelMatch(ce);
                break;
            case CrossPanelSearchEvent.CROSS_PANEL_COMPARE:
            case CrossPanelSearchEvent.CROSS_PANEL_COMPARE_LOWEST_ONLY:
                crossPanelCompare(ce);
                break;
            case CrossPanelSearchEvent.CLEAR_CROSS_PANEL_COMPARE:
                clearCrossPanelCompare(ce);
                break;
        }
    }

    /**
     * Compare this page with a the specified cross panel
     *
     */
    protected void crossPanelCompare(CrossPanelSearchEvent ce) {
        // The sender's selected tree table is checked against this panel's selected table by
        // acctabilityCheck on this side.
        Object source = ce.getSource();

        if (source != null && source instanceof AVBrowser) {
            // Get the tree and compare
            AbstractViewableTreeTable avtt = ((AVBrowser) source).getSelectedTreeTable();
            AbstractViewableTreeTable currentTbl = browser.getSelectedTreeTable();
            short controlFlags = 0;

            //...set the control flags
            switch (ce.getType()) {
                // Only the lowest-level type changes anything here: it calls controlMode and sets
                // controlFlags to 2, while a full compare keeps 0.
                case CrossPanelSearchEvent.CROSS_PANEL_COMPARE_LOWEST_ONLY:
                    // compare lowest level only
                    AcctabilityCheckAction.controlMode();
                    controlFlags += 2;
                    break;
            }

            // Nothing is compared when this panel has no selected table.
            if (currentTbl != null)
                currentTbl.acctabilityCheck(avtt, controlFlags);
        }
    }

    /**
     * Remove color marker on this page.
     *
     */
    protected void clearCrossPanelCompare(ChangeEvent ce) {
        // Both browsers leave MBOM compare mode and both selected tables refresh their line
        // colours, so clearing from either side resets the pair.
        Object source = ce.getSource();

        if (source != null && source instanceof AVBrowser) {
            //Clear the background color of the source, target and the 2 tree tables.
            AbstractViewableTreeTable tgtavtt = ((AVBrowser) source).getSelectedTreeTable();
            //Reset compare mode to false one the browsers
            browser.setMBOMCompareMode(false);
            ((AVBrowser) source).setMBOMCompareMode(false);
            //Now clear the line background colrors on both the browsers.
            if (browser.getSelectedTreeTable() != null)
                browser.getSelectedTreeTable().refreshLineBgColors();
            if (tgtavtt != null)
                tgtavtt.refreshLineBgColors();
        }
    }

    /**
     * Find the matching item on this page.
     *
     */
    protected void crossPanelMatch(ChangeEvent ce) {
        Object source = ce.getSource();

        // The sender's selected lines are matched in this browser. A count of 0 posts an
        // information message; otherwise this panel becomes the active component of the
        // application panel, which is cast to AVApplicationPanel.
        if (source != null && source instanceof AVBrowser) {
            if (browser.matchLinesOnBrowser(((AVBrowser) source).getSelectedViewableLines()) == 0) {
                Registry appReg = Registry.getRegistry(this);
                MessageBox.post(appReg.getString("noMatchFound.NAME"), appReg.getString("searchFailed.NAME"),
                        MessageBox.INFORMATION);
            } else {
                // select this panel if view is well found
                ((AVApplicationPanel) (theApp.getApplicationPanel())).setActiveComponent(this);
            }
        }
    }

    /**
     * Links one way only, so two panels must each add the other to search both ways. Duplicates
     * are not checked, and a panel added twice gets each event twice.
     */
    public void addCrossPanelSearchListener(AVPanel cpml) {
        if (crossPanelMatchListeners == null) {
            crossPanelMatchListeners = new Vector();
        }

        crossPanelMatchListeners.add(cpml);
    }

    /**
     * The result looks like "<name> ( <rule> Effectivity: <entries> ) ", with entries of types 3
     * and 4 joined without a separator, or "Not Specified" when there are none.
     */
    public void setHeaderLabel() {
        String labelStr;

        if (isSource) {
            labelStr = registry.getString("sourceViews.NAME");
        } else {
            labelStr = registry.getString("targetViews.NAME");
        }

        // Requires the browser and its base view pane to exist; with no revision rule the label
        // shows only the source or target name.
        IMANComponentRevisionRule baseRevRule = getBrowser().getBaseViewPane().getRevisionRule();

        if (baseRevRule != null) {
            String EffBlockNums, EffPrfx;
            EffPrfx = " Effectivity: ";
            EffBlockNums = "";

            try {
                RevisionRuleEntry[] entries = baseRevRule.getEntries();

                // collect the effectivity entries (types 3 and 4)
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].getType() == 3) {
                        EffBlockNums = EffBlockNums.concat(entries[i].toString());
                    } else if (entries[i].getType() == 4) {
                        EffBlockNums = EffBlockNums.concat(entries[i].toString());
                    }
                }

                if (EffBlockNums.length() == 0) {
                    EffBlockNums = EffBlockNums.concat("Not Specified");
                }
            } catch (IMANException e) {
                e.printStackTrace();
            }

            viewLabel.setText(labelStr + " ( " + baseRevRule.toString() + EffPrfx + EffBlockNums + " ) ");
        } else {
            viewLabel.setText(labelStr);
        }
    }

    /**
     * Each revision rule change in the browser rebuilds the header label.
     */
    public void avRevisionRuleChanged(AVChangeEvent ave) {
        setHeaderLabel();
    }

    /**
     * Selection changes need no work at this level.
     */
    public void avSelectionChanged(AVChangeEvent ave) {
    }

    /**
     * In a CME application, each new view pane is registered as an active panel and, when there is
     * an effectivity change control, as an incremental change panel; avViewRemoved undoes both.
     */
    public void avViewAdded(AVChangeEvent ave) {
        if (theApp instanceof AbstractCMEApplication) {
            AbstractCMEApplication capp = (AbstractCMEApplication) theApp;
            AVChangeEvent.InterfaceViewableTreeTableContainer icontainer = ave.getViewableTreeTableContainer();
            if (icontainer != null && icontainer instanceof AVBrowser.ViewPane) {
                capp.registerActivePanel((AVBrowser.ViewPane) icontainer);
                if (capp.getEffectivityChangeControl() != null) {
                    capp.getEffectivityChangeControl().registerIncrementalChangePanel((AVBrowser.ViewPane) icontainer);
                }
            }
        }
    }

    public void avViewRemoved(AVChangeEvent ave) {
        if (theApp instanceof AbstractCMEApplication) {
            AbstractCMEApplication capp = (AbstractCMEApplication) theApp;
            AVChangeEvent.InterfaceViewableTreeTableContainer icontainer = ave.getViewableTreeTableContainer();
            if (icontainer != null && icontainer instanceof AVBrowser.ViewPane) {
                capp.deRegisterActivePanel((AVBrowser.ViewPane) icontainer);
                if (capp.getEffectivityChangeControl() != null) {
                    capp.getEffectivityChangeControl().deRegisterIncrementalChangePanel((AVBrowser.ViewPane) icontainer);
                }
            }
        }
    }

    /**
     * Update the Graphics Edit menu depending on OS Viewer state.
     *
     */
    public void updateGraphicsMenu() {
        // When the viewer was never created, the graphics menu is hidden through the CME menu bar;
        // otherwise the viewer updates the menu for its own visibility.
        if (viewerPane != null)
            viewerPane.updateOnVisibilityChange(viewerPane.isVisible());
        else
            ((AbstractCMEApplicationMenuBar) theApp.getApplicationMenuBar()).setGraphicsMenuVisibility(false);
    }

    /**
     * View panes whose browsing table is a BOMTreeTable get both the new-item insert entry and
     * paste; other view panes get paste only; anything else gets null.
     */
    public CustomMenuElement[] getChildCustomMenuBarElements(InterfaceCMEActivePanel acp) {
        if (!(acp instanceof AVBrowser.ViewPane))
            return null;

        AVBrowser.ViewPane vp = (AVBrowser.ViewPane) acp;

        if (!(vp.getBrowsingTable() instanceof BOMTreeTable)) {
            return new CustomMenuElement[]{new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteMPPAction")};
        }

        return new CustomMenuElement[]{new CustomMenuElement("insertMenu", "NewItemGrp", "newItemMPPAction"),
                new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteMPPAction")};
    }

    /**
     * newItemMPPAction returns 1 when the application has a target component or the view pane's
     * selection is null or empty; every other case returns 3.
     */
    public int getChildActionStatus(InterfaceCustomElementSelectionStatus viewPane, String actionName) {
        if (!(viewPane instanceof AVBrowser.ViewPane))
            return 3;

        if (actionName.equals("newItemMPPAction")) {
            if ((theApp.getTargetComponent() != null))
                return 1;
            else {
                InterfaceAIFComponent[] selected = ((AVBrowser.ViewPane) viewPane).getSelected();
                if (selected == null)
                    return 1;
                else if (selected != null && selected.length == 0)
                    return 1;
            }
        }

        return 3;
    }

    /**
     * The source panel is the one that counts as the base view.
     */
    public boolean isPanelTheBaseView() {
        return isSource;
    }
}
