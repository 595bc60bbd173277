/*
 * Runs the structure-editing application: it holds one or more BOM panels through a
 * PSEApplicationPanel and passes open, close, selection, search, printing and save requests to
 * that panel or to the current BOM panel. Opening several components picks one top object by a
 * fixed priority and hands it to the app panel with any revision and variant rule found among
 * them. A private change listener keeps toolbar and menu state in step with whichever BOM panel
 * changes; it runs from the constructor, on each panel change, and from an operation queued after
 * a session change. A look-and-feel listener is registered globally in the constructor and removed
 * only when close succeeds. For comparison, resetRootBOMWindows reopens the left and right panels
 * on new roots while keeping each panel's rule setup.
 */
package com.velnerix.iman.pse;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentEvent;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class PSEApplication
    extends AbstractBOMLineViewerApplication implements InterfaceBOMEditingApplication
{
    /**
     * Read this only through getAppPanel(), which fills it lazily from the base class's
     * application panel.
     */
    private PSEApplicationPanel pseAppPanel;
    
    /**
     * Both bars are recast from the base class by setPanelToolBarAndMenuBar(), which runs in the
     * constructor and again after each session change. appMenuBar is protected because the change
     * listener reads it through bomPanel.getApp().
     */
    private PSEApplicationToolBar appToolBar;
    protected PSEApplicationMenuBar appMenuBar;
    
    /**
     * Stays null until the first listener is added. add and remove are synchronized on this
     * application.
     */
    private Vector applicationOpenListeners;
    
    /**
     * This one instance is both registered with the app panel and called directly when buttons
     * must be refreshed without a change event.
     */
    private BOMPanelChangeListener bomPanelChangeListener;
    
    /**
     * Kept as a field so close() can remove this exact instance from the global UIManager.
     */
    private PropertyChangeListener lookAndFeelListener;
    
    public PSEApplication(AIFDesktop desktop)
        throws Exception
    {
        super(desktop);
        
        // This must run before updateButtons below, because updateButtons and the search updates
        // dereference appToolBar and appMenuBar.
        setPanelToolBarAndMenuBar();
        
        bomPanelChangeListener = new BOMPanelChangeListener();
        addBOMPanelChangeListener(bomPanelChangeListener);
        isXformDlgVisible = false;
        
		// This listener is added to the global UIManager and is removed when the application closes.
		lookAndFeelListener = new PropertyChangeListener()
        {
			public void propertyChange(PropertyChangeEvent event)
            {
                // Refresh the BOM panels when the look and feel changes
				String prop = event.getPropertyName();
				if (prop.equals("lookAndFeel"))
                {
					// Rebuilds the BOM panels under the new look and feel, and clears the
					// inherited transform-dialog flag, as the constructor also does.
					getAppPanel().updateBOMPanels(PSEApplication.this);
                    isXformDlgVisible = false;
				}
			}
		};
		UIManager.addPropertyChangeListener(lookAndFeelListener);
        
        // Syncs the buttons once for the initial panel, because stateChanged only fires on later
        // panel changes.
        bomPanelChangeListener.updateButtons(getBOMPanel());
        
        setGraphicsMenuVisibility(false);
    }
    
    @Override
    public void addBOMPanelChangeListener(ChangeListener l)
    {
        getAppPanel().addBOMPanelChangeListener(l);
    }
    
    @Override
    public void removeBOMPanelChangeListener(ChangeListener l)
    {
        getAppPanel().removeBOMPanelChangeListener(l);
    }
    
    /**
     * Package-private and called from two places: the constructor and the operation queued by
     * sessionChanged. The casts assume the base class built PSE-specific bars; any other type
     * raises ClassCastException.
     */
    void setPanelToolBarAndMenuBar()
    {
        appToolBar = (PSEApplicationToolBar)getApplicationToolBar();
        appMenuBar = (PSEApplicationMenuBar)getApplicationMenuBar();
    }
    
    @Override
    public boolean open(InterfaceAIFComponent uiComponent)
    {
        // Opens a single component with no revision or variant rule.
        return getAppPanel().open( (IMANComponent)uiComponent, null, null, true);
    }
    
    @Override
    public boolean open(InterfaceAIFComponent[] uiComponents)
    {
        boolean result = false;

        if (uiComponents != null && uiComponents.length > 0)
        {
            IMANComponentRevisionRule rule = null;
            IMANComponent variantRule = null;
            IMANComponent bvr = null;
            IMANComponent bv = null;
            IMANComponent itemRev = null;
            IMANComponent item = null;
            IMANComponent line = null;
        
            // Sorts the inputs by kind. A later element of the same kind overwrites an earlier
            // one. The order of the instanceof checks decides where an object that matches several
            // interfaces lands. A plain IMANComponent counts only when its type string is
            // "VariantRule"; anything else, including null entries, is ignored.
            for (int i = 0; i < uiComponents.length; i++)
            {
                InterfaceAIFComponent uiComponent = uiComponents[i];
                if(uiComponent instanceof IMANComponentBOMViewRevision)
                {
                    bvr = (IMANComponent)uiComponent;
                }
                else if(uiComponent instanceof IMANComponentItemRevision)
                {
                    itemRev = (IMANComponent)uiComponent;
                }
                else if(uiComponent instanceof IMANComponentBOMView)
                {
                    bv = (IMANComponent)uiComponent;
                }
                else if(uiComponent instanceof IMANComponentItem)
                {
                    item = (IMANComponent)uiComponent;
                }
                else if(uiComponent instanceof IMANComponentBOMLine)
                {
                    line = (IMANComponent)uiComponent;
                }
                else if(uiComponent instanceof IMANComponentRevisionRule)
                {
                    rule = (IMANComponentRevisionRule)uiComponent;
                }
                else if(uiComponent instanceof IMANComponentVariantRule)
                {
                    variantRule = (IMANComponent)uiComponent;
                }
                else if(uiComponent instanceof  IMANComponent)
                {
                    String type = uiComponent.getType();
                    if(type.equals("VariantRule"))
                    {
                        variantRule = (IMANComponent)uiComponent;
                    }
                }
            }

            // Picks the top object by priority: BOM view revision, then BOM view, then item
            // revision, then item, then BOM line. For example, [item, itemRev, revisionRule] opens
            // itemRev under that rule. If none of these kinds is present, line is null and the
            // panel is asked to open null.
            IMANComponent topBOMLine = null;

            if(bvr != null)
            {
                topBOMLine = bvr;
            }
            else if(bv != null)
            {
                topBOMLine = bv;
            }
            else if(itemRev != null)
            {
                topBOMLine = itemRev;
            }
            else if(item != null)
            {
                topBOMLine = item;
            }
            else
            {
                topBOMLine = line;
            }

            result = getAppPanel().open(topBOMLine, rule, variantRule, true);
        }
        else
        {
            // A null or empty array opens with every argument null.
            result = getAppPanel().open( (IMANComponent)null, null, null,true);
        }
        return result;
    }
    
    /**
    * Override needsServerDuringClose() to enforce server processing
    * during close.
    */
    @Override
    public boolean needsServerDuringClose()
    {
        return true;
    }

    @Override
    public boolean close()
        throws Exception
    {
        // Stops any in-progress cell edit first, so the edited value is committed or dropped
        // before confirmClose decides whether there is unsaved work.
        BOMPanel currentPanel = getBOMPanel();
        // Finish any pending cell edit before closing
        if( currentPanel != null )
        {
            BOMTreeTable tbl = currentPanel.getTreeTable();
            if( tbl != null && tbl.isEditing() )
            {
                TableCellEditor e = tbl.getCellEditor();
                if( e != null )
                {
                    e.stopCellEditing();
                }
            }
        }
        // When the user declines, nothing is torn down and the look-and-feel listener stays
        // registered.
        if( !getAppPanel().confirmClose() )
        {
           return false;
        }
        else
        {
            boolean closed = super.close();
            if (closed)
            {
                // The listener is removed only when the base close actually succeeds; a failed
                // close leaves the application live with its listener.
                UIManager.removePropertyChangeListener(lookAndFeelListener);
            }
            return closed;
        }
    }

    @Override
    public AIFComponentContext[] getTargetContexts()
    {
        // Returns null, not an empty array, when no BOM panel is current; the same holds for
        // getTargetComponents.
        BOMPanel bp = getBOMPanel();
        if(bp == null)
        {
            return null;
        }
        return bp.getSelectedContexts();
    }

    @Override
    public InterfaceAIFComponent[] getTargetComponents()
    {
        BOMPanel bp = getBOMPanel();
        if(bp == null)
        {
            return null;
        }
        return bp.getSelectedComponents();
    }

    /**
     * Intentionally empty.
     */
    public void initializeDisplay()
    {}

    @Override
    public void initialize()
    {
        getAppPanel().initialize();
    }

    @Override
    public void initialize(InterfaceAIFComponent uiComponent)
    {
        // The panel is initialized before anything is opened into it.
        initialize();
        if (uiComponent != null)
        {
            open(uiComponent);
        }
    }
    
    @Override
    public void initialize(InterfaceAIFComponent[] uiComponents)
    {
        initialize();
        // Only the first element is checked for null; null entries later in the array are skipped
        // by open's instanceof checks.
        if (uiComponents != null && uiComponents.length > 0 && uiComponents[0] != null)
        {
            open(uiComponents);
        }
    }
    
    @Override
    public void expandBelow()
    {
        getAppPanel().expandBelow();
    }
    
    @Override
    public void expand()
    {
        getAppPanel().expand();
    }
    
    /**
     * Return the BOMTreeTable for viewing occurrences in this application
     *
     * @return BOMTreeTable
     */
    public BOMTreeTable getViewableTreeTable()
    {
        return getBOMPanel().getTreeTable();
    }
    
    public AbstractViewableTreeTable getAbstractViewableTreeTable()
    {
        return getBOMPanel().getTreeTable();
    }
    /**
     * Return all the available table trees
     *
     * @return AbstractViewableTreeTable[]
     */    
    public AbstractViewableTreeTable[] getViewableTreeTables()
    {
        // Builds one entry per BOM panel, in the app panel's order, from getStructureTable(). The
        // single-table getters use getTreeTable() instead.
        BOMPanel[] panels = getAppPanel().getAllBOMPanels();
        AbstractViewableTreeTable[] bomTables = new AbstractViewableTreeTable[panels.length];
        for (int i = 0; i < panels.length; i++)
        {
            bomTables[i] = panels[i].getStructureTable();
        }
        return bomTables;
    }
    
    @Override
    public void performAction(final String actionCommand) 
    {
        // Dispatches on the command string. Commands not matched here go unchanged to the base
        // class.
        if(actionCommand.equals("newBOMPanel"))
        {
            getAppPanel().newPanel();
        }
        else if(actionCommand.equals("tabToggle"))
        {
            // Hiding the tab panel happens at once; showing it is queued on the session's
            // operation queue and runs later.
            if(getBOMPanel().getTabPanelShown())
            {
                getBOMPanel().setTabPanelShown(false);
            }
            else
            {
                getSession().queueOperation(new AbstractAIFOperation() 
                {
                    @Override
                    public void executeOperation() 
                    {
                        getBOMPanel().setTabPanelShown(true);
                    }
                });
            }
        }
        else if(actionCommand.equals("searchPanelToggle"))
        {
            getBOMPanel().showSearchPanel();
        }
        else if(actionCommand.equals("searchResultPanelToggle"))
        {
            // Flips the search result dialog to the opposite of its current visibility.
            getAppPanel().showSearchResultDialog(!getAppPanel().getSearchResultPanelShown());
        }
        else if(actionCommand.equals("selectBelowAll"))
        {
            getBOMPanel().selectBelowAll();
        }
        else if(actionCommand.equals("selectBelowLeaf"))
        {
            getBOMPanel().selectBelowLeaf();
        }
        else if (actionCommand.equals("cutAction"))
        {
            // While the tab panel is active, the base class is asked for "realCutAction" instead
            // of "cutAction".
            if (getBOMPanel().isTabPanelActive())
            {
                super.performAction("realCutAction");
            }
            else
            {
                super.performAction(actionCommand);
            }
        }
        else if (actionCommand.equals("copyAction"))
        {
            // Any pending cuts on the current tree table are cleared before the base class handles
            // the copy.
            BOMTreeTable treeTable = getViewableTreeTable();
            if (treeTable != null)
            {
                treeTable.clearPendingCuts();
            }
            super.performAction(actionCommand);
        }
        else
        {
            super.performAction(actionCommand);
        }
    }

    public void saveBOM()
    {
        try
        {
            // IMANException is shown in a message box instead of being thrown; other runtime
            // exceptions still propagate.
            getAppPanel().saveBOM();
        }
        catch(IMANException e)
        {
            MessageBox.post(e);
        }
    }

    public BOMPanel getBOMPanel()
    {
        // May return null when no panel is current. Some callers here check for null; others, such
        // as the selection and SOS methods, call through directly.
        return getAppPanel().getCurrentBOMPanel();
    }

    @Override
    public Component getPanelComponent()
    {
        return getBOMPanel();
    }
    
    public IMANComponentBOMLine[] getSelectedBOMLines()
    {
        BOMPanel bomPanel = getBOMPanel();
        if (bomPanel != null)
        {
            return bomPanel.getTreeTable().getSelectedBOMLines();
        }
        return null;
    }

    public IMANComponentBOMLine getTopBOMLine()
    {
        BOMPanel bomPanel = getBOMPanel();
        if (bomPanel != null)
        {
            // The top line is taken from the root node of the current panel's tree table.
            return bomPanel.getTreeTable().getRootBOMLineNode().getBOMLine();
        }
        return null;
    }
    
    public BOMTreeTable getBOMTreeTable()
    {
        BOMPanel bomPanel = getBOMPanel();
        if (bomPanel != null)
        {
            return bomPanel.getTreeTable();
        }
        return null;
    }
    
    public PSEApplicationPanel getAppPanel()
    {
        // Resolved once and cached. The assert only fires when assertions are enabled, so
        // otherwise a null panel is cached and returned.
        if (pseAppPanel == null)
        {
            pseAppPanel = (PSEApplicationPanel)getApplicationPanel();
            assert pseAppPanel != null;
        }
        return pseAppPanel;
    }
    
    public void updateToolbar()
    {
        getAppPanel().updateToolbar();
    }
    
    public InterfaceConfigurable getCurrentConfigurable()
    {
        return getBOMPanel();
    }
    
    public GBCResultInterface getBOMCompareResult()
    {
        // Always returns null here.
        return null;
    }
    
    public AbstractBOMTreeViewPanel getAbstractViewer()
    {
        AbstractBOMTreeViewPanel bomViewer = null;
        
        try
        {
            // Falls back to the inherited comparison dialog's viewer when there is no panel, the
            // panel has no viewer, or comparison is active. Any exception is printed and yields
            // null.
            if ((getBOMPanel() == null) ||
                (getBOMPanel().getBOMViewer() == null) ||
                (isGBCActive == true))
            {
                if (gbcDialog == null)
                {
                    bomViewer = null;
                }
                else
                {
                    bomViewer = gbcDialog.getGBCPanel().getViewer();
                }
            }
            else
            {
                bomViewer = getBOMPanel().getBOMViewer().getViewer();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            bomViewer = null;
        }
        return bomViewer;
    }
    /**
     * For each of the left and right panels: reads the current revision rule and the variant rule
     * or stored option set, saves the window, cleans up the tree table, then reopens the panel on
     * roots[0] or roots[1] with the same setup. roots must have at least two entries. The dialog
     * is added as a loaded-children listener on both table models before the reopen.
     */
    public  void resetRootBOMWindows(IMANComponentItemRevision[] roots,GBCApplicationDialog dlg)
        throws Exception
    {
        BOMPanel leftpanel = getAppPanel().getLeftBOMPanel();
        BOMPanel rightpanel = getAppPanel().getRightBOMPanel();

		TreeTableModel lefttable = (TreeTableModel)leftpanel.getTreeTable().getModel();
        lefttable.addLoadedChildrenListener(dlg);
        TreeTableModel righttable = (TreeTableModel)rightpanel.getTreeTable().getModel();
        righttable.addLoadedChildrenListener(dlg);
        dlg.setTablesModel( lefttable,righttable);

        //For LeftPanel
        IMANComponentBOMLine topbomline = leftpanel.getBOMWindow().getTopBOMLine();
        IMANComponentVariantRule vrule_comp = topbomline.window().askVariantRule();
        IMANComponentRevisionRule rule = leftpanel.getRevisionRule();
        IMANComponent vrule = null;
        IMANComponent sos = null;
        BooleanHolder flag = new BooleanHolder();
    	// A non-empty variant rule name takes precedence over the SOS name. When both are empty,
    	// only the revision rule is reused.
    	if (leftpanel.getVariantRuleName().length() > 0)
    	{
            // The same BooleanHolder is reused for the right panel, and its value is not read
            // afterwards.
            vrule = vrule_comp.askVRule(flag);
    	}
    	else if (leftpanel.getSOSName().length() > 0)
    	{
           IMANComponent[] ssos = topbomline.getItemRevision().getStoredOptionSets(null);
           // Takes the first stored option set whose object_name equals the panel's SOS name. With
           // no match, sos stays null and the panel reopens with just the revision rule.
           for(int i = 0; i < ssos.length ; i++)
           {
               if(leftpanel.getSOSName().equals(ssos[i].getStringProperty("object_name")))
               {
                    sos = ssos[i];
                    break;
               }
           }
    	}
    	// The configuration is read from the old window before it is saved and the table is
    	// cleaned up; after cleanup the top line is no longer used.
    	leftpanel.getBOMWindow().save();
        getAppPanel().cleanUpBOMTreeTable(leftpanel);
    	if (vrule != null)
    	{
    		leftpanel.open(roots[0], rule, vrule);
    	}
    	else if(sos != null)
        {
            leftpanel.open(roots[0],rule,sos);
        }
    	else
    	{
    		leftpanel.open(roots[0], rule, null);
    	}

        //for Right Panel

        IMANComponentBOMLine topbomline_right = rightpanel.getBOMWindow().getTopBOMLine();
        // Mirrors the left-panel steps for the right panel, using roots[1].
        IMANComponentVariantRule vrule_comp_right = topbomline_right.window().askVariantRule();
        IMANComponentRevisionRule rule_right = rightpanel.getRevisionRule();
        IMANComponent vrule_right = null;
        IMANComponent sos_right = null;

    	if (rightpanel.getVariantRuleName().length() > 0)
    	{
            vrule_right = vrule_comp_right.askVRule(flag);
    	}
    	else if (rightpanel.getSOSName().length() > 0)
    	{
           IMANComponent[] ssos = topbomline_right.getItemRevision().getStoredOptionSets(null);
           for(int i = 0; i < ssos.length ; i++)
           {
               if(rightpanel.getSOSName().equals(ssos[i].getStringProperty("object_name")))
               {
                    sos_right = ssos[i];
                    break;
               }
           }
    	}
        rightpanel.getBOMWindow().save();
        getAppPanel().cleanUpBOMTreeTable(rightpanel);
    	if (vrule_right != null)
    	{
    		rightpanel.open(roots[1], rule_right, vrule_right);
    	}
    	else if(sos_right != null)
        {
            rightpanel.open(roots[1],rule_right,sos_right);
        }
    	else
    	{
    		rightpanel.open(roots[1], rule_right, null);
    	}

    }

    public void setSelectionState(boolean selected)
    {
        getBOMPanel().setSelectionState(selected);
    }

    public void clearSelection()
    {
        getBOMPanel().clearSelection();
    }

    public void pasteGraphics()
    {
        getBOMPanel().pasteGraphics();
    }

    public EffectivityChangeControl getEffectivityChangeControl()
    {
        return getAppPanel().getEffectivityChangeControl();
    }

    public IMANComponentBOMWindow getBOMWindow()
    {
        BOMPanel bomPanel = getBOMPanel();
        if (bomPanel == null)
        {
            return null;
        }
        return bomPanel.getBOMWindow();
    }
    
    public void print(boolean interactive)
    {
        getAppPanel().print(interactive,getDesktop());
    }

    public boolean isPrintSupported()
    {
        return true;
    }

    /**
     * Adds a {@link ApplicationOpenComponentListener} to the list of
     * listeners.
     *
     * @param listener The listener.
     */
    public synchronized void addApplicationOpenListener( ApplicationOpenComponentListener listener ){
        // The vector is created on first registration. Duplicates are not checked, so a listener
        // added twice is notified twice.
        if( applicationOpenListeners == null ){
            applicationOpenListeners = new Vector();
        }
        applicationOpenListeners.addElement( listener );
    }

    /**
     * Removes a {@link ApplicationOpenComponentListener} from the list of
     * listeners.
     *
     * @param listener The listener.
     */
    public synchronized void removeApplicationOpenListener( ApplicationOpenComponentListener listener ){
        if( applicationOpenListeners == null ){
            return;
        }
        applicationOpenListeners.removeElement( listener );
    }

    /**
     * Notifies all registered {@link ApplicationOpenComponentListener}'s
     * that a component was opened.
     *
     * @param component The opened component.
     */
    public void fireApplicationOpen( IMANComponent component ){
        if( applicationOpenListeners == null ){
            return;
        }
        final ApplicationOpenComponentEvent event = new ApplicationOpenComponentEvent( this, component );

        // Iterates a snapshot, so a listener that adds or removes listeners while being notified
        // does not disturb this loop.
        final Vector listeners = (Vector)applicationOpenListeners.clone();
        for( int i = 0 ; i < listeners.size() ; i++ ){
            final ApplicationOpenComponentListener listener = (ApplicationOpenComponentListener)listeners.elementAt( i );
            listener.openedComponent( event );
        }
    }
    
    public void selectComponents (InterfaceAIFComponent[] components)
       throws Exception
    {
        // get the app panel to handle the selection
        getAppPanel().selectComponents(components);
    }
    
    /**
     * The base class handles the session change first; the toolbar and menu refresh is then queued
     * and runs later on the session's operation queue.
     */
    public synchronized void sessionChanged(SessionChangedEvent e)
    {
        super.sessionChanged(e);
        
        // Defer the toolbar and menu bar update to the session's operation queue
        AbstractAIFOperation sessionChange = new AbstractAIFOperation() 
        {
            @Override
            public void executeOperation() 
            {
                try
                {                
                    // Re-reads the bars from the base class before the listener uses them. An
                    // exception is reported in a message box instead of escaping the queued
                    // operation.
                    setPanelToolBarAndMenuBar();
                    BOMPanel bp = getBOMPanel();
                    if (bp != null && bomPanelChangeListener != null)
                    {
                        bomPanelChangeListener.updateButtons(bp);
                        getAppPanel().updateToolbar();
                    }
                }
                catch (Exception ex)
                {
                    MessageBox.post(ex);
                }
            }
        };
        getSession().queueOperation(sessionChange);
    }
    
    public String getCurrentSOSName()
    {
        return getBOMPanel().getSOSName();
    }
    
    public boolean isCurrentSOSModified()
    {
        return getBOMPanel().isSOSModified();
    }

    public void setCurrentSOSName(String sosName ,boolean modified)
    {
        getBOMPanel().setSOSName(sosName,modified);
    }

    public boolean isICContextSet()
    {
        boolean icContextSet = false;
        // Returns false when there is no current BOM window.
        if(getAppPanel() != null )
        {
            IMANComponentBOMWindow bomWin = getBOMWindow();
            if( bomWin  != null )
            {
                icContextSet = bomWin.isICContextSet();
            }
        }
        return icContextSet;
    }
    
    public boolean isRefreshNotifyEnabled()
    {
        return true;
    }
    
    
    /**
     * Receives panel changes from the app panel, whose event source must be a BOMPanel. It is also
     * called directly by the constructor and the queued session-change operation.
     */
    private class BOMPanelChangeListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent event)
        {
            updateButtons((BOMPanel)event.getSource());
        }
    
        private void updateButtons(final BOMPanel bomPanel)
        {
            // The tab toggle's selected state mirrors whether the panel's tab panel is shown.
            appToolBar.getTabToggle().setSelected(bomPanel.getTabPanelShown());
            updateSearchStatus(bomPanel);
            updateMenuToolbarStatus(bomPanel);
            EffectivityChangeControl effectivityChangeControl = getEffectivityChangeControl();
            if (effectivityChangeControl != null)
            {
                effectivityChangeControl.refresh();
            }
        }

        private final void updateSearchStatus(BOMPanel bomPanel)
        {
            // All search-related updates happen only when the license check passes; otherwise the
            // search controls are left as they were.
            if (checkRDVSearchLicense() == true)
            {
                if (appMenuBar.getSearchItem() != null) 
                {
                    // Enabled while the search panel is already shown, even if search is no longer
                    // available, as well as whenever search is available.
                    appMenuBar.getSearchItem().setEnabled(bomPanel.getSearchPanelShown() || bomPanel.isSearchAvailable());
                }
                if (appToolBar.getSearchToggle() != null)                       
                {
                    appToolBar.getSearchToggle().setEnabled(bomPanel.getSearchPanelShown() || bomPanel.isSearchAvailable());
                    appToolBar.getSearchToggle().setSelected(bomPanel.getSearchPanelShown());
                }
                
                if (appToolBar.getSearchResultToggle() != null)
                {
                    appToolBar.getSearchResultToggle().setEnabled(getAppPanel().isSearchResultAvailable());
                    appToolBar.getSearchResultToggle().setSelected(getAppPanel().getSearchResultPanelShown());
                }
                
                if (appMenuBar.getSearchResultItem() != null)
                {
                    appMenuBar.getSearchResultItem().setEnabled(getAppPanel().isSearchResultAvailable());
                }
    
                // When search is unavailable, the spatial dialog is closed as needed, and a
                // BOMLineViewer also stops showing its bounding box.
                if (!bomPanel.isSearchAvailable())
                {
                    bomPanel.closeSpatialDialogAsNeeded();
                    if (bomPanel.getBOMViewer() != null &&
                        bomPanel.getBOMViewer().getViewer() != null)
                    {
                        if (bomPanel.getBOMViewer().getViewer() instanceof BOMLineViewer)
                        {
                            BOMLineViewer bomViewer = (BOMLineViewer)bomPanel.getBOMViewer().getViewer();
                            bomViewer.showBoundingBox(false);
                        }
                    }
                }
            }               
        }
        
        /**
         * Reads the bars through the panel's own application, not this instance's fields. If the
         * menu item is missing, the toolbar button is left untouched too.
         */
        private void updateMenuToolbarStatus(BOMPanel bomPanel)
        {
            // enable "Open In UG" menu and button only when the
            // BOM window can interoperate with UG
            if (bomPanel.getApp() != null &&
                bomPanel.getApp().appMenuBar.getOpenInUGMenuItem() != null)
            {
                // False when the panel has no BOM window, so both the menu item and the button are
                // disabled.
                boolean enableButton = ((bomPanel.getBOMWindow() != null) && bomPanel.getBOMWindow().canInteroperateWithUG());
                bomPanel.getApp().appMenuBar.getOpenInUGMenuItem().setEnabled(enableButton);
                bomPanel.getApp().appToolBar.getOpenInUgButton().setEnabled(enableButton);
            }
        }
    }

}
