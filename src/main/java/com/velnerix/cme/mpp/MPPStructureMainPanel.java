/*
 * Provides the structure panel for one partition of a manufacturing planning application, such as
 * "Process", "Product" or "WorkArea". Outside the "Process" partition it can enter an assign mode,
 * which wraps the main component in a vertical split with a process panel below it. It can also
 * move that main component into another container and put it back later, keeping the split's
 * divider position. It keeps a second browser and swaps it with the active one whenever the
 * structure data is swapped. It also supplies partition-specific custom menu elements and status
 * codes for custom actions.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.av.AVChangeEvent;
import com.velnerix.cme.common.BOPTreeTable;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEActivePanelContainer;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.cme.common.StructureContextEndItemBrowser;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.InterfaceCustomElementSelectionStatus;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.InterfaceStructurePanel;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;

public class MPPStructureMainPanel extends StructureMainPanel
	implements AVChangeEvent.AVChangeListener, InterfaceCMEActivePanelContainer {
    /**
     * Typed application reference, used to read partition roots and to build the process panel.
     */
    MPPApplication mppApp;
    /**
     * Created the first time assign mode is turned on and kept afterwards, so it stays null until
     * then; closePanel closes it when present.
     */
    private AssignModeProcessPanel processPanel = null;
    /**
     * Divider position saved whenever the assign-mode split is taken apart or moved, and restored
     * when it is rebuilt.
     */
    private int assignModePaneSplitLoc;
    /**
     * While true, the main component lives in simplifiedLayoutParent instead of this panel, as
     * recorded by moveComponentTo.
     */
    private boolean simplifiedLayoutMode = false;
    private Component simplifiedLayoutChild;
    private Container simplifiedLayoutParent;
    /**
     * Browser for the non-active structure; swapStructureData exchanges it with theBrowser.
     */
    private AVBrowser  otherTheBrowser;
    /**
     * Zero means no position has been captured yet, so the first show takes the split pane's
     * current divider location.
     */
    int savedDataDividerLoc = 0;
	/**
	 * Built once on the first entry to assign mode and then added to and removed from the browser
	 * popup on each toggle.
	 */
	private Vector assignModeBrowserPopupMenuItems = null;

    public MPPStructureMainPanel(MPPApplication theapp, String partitionName) {
		// The third argument is true only for the "Process" partition.
		super(theapp,partitionName,partitionName.equals("Process"));
		mppApp = theapp;
    }

@Override
public String[] getStructureDependentPanelKeys()
{
	String[] value = null;
	// Picks the registry key by table type: a BOMTreeTable in partition "Process" reads
	// "Process.STRUCTURETABS", and any other table reads "AVProduct.STRUCTURETABS".
	Registry reg = theApp.getRegistry();
	if (getBrowsingTable()instanceof BOMTreeTable)
		value = reg.getStringArray(context+".STRUCTURETABS" );
	else
		value = reg.getStringArray("AVProduct."+"STRUCTURETABS" );
	return value;
}

@Override
public void updateOnVisibilityChange(boolean visibleStatus)
{
        if(visibleStatus)
        {
                if(secondStructurePanelStatus)
                {
                        // Flips the selection so invokeAVBrowser runs against the second
                        // structure, then flips it back, so both structures get a browser
                        // invocation.
                        setSecondStructureSelected(!getSecondStructureSelected());
                        invokeAVBrowser();
                        setSecondStructureSelected(!getSecondStructureSelected());
                }
                invokeAVBrowser();
                if(context.equals("Process"))
                {
                        if(getSecondStructureSelected())
                        {
                                // Temporarily points the data at the base structure so
                                // restoreBaseTreeTable acts on it, then flips back.
                                setSecondStructureData(!getSecondStructureSelected());
                                theBrowser.restoreBaseTreeTable();
                                setSecondStructureData(!getSecondStructureSelected());
                        }
                        else
                                theBrowser.restoreBaseTreeTable();
                        //restore operationDetailsPanel only if dataPanel is true for the corresponding tab
                        if(dataPane!=null && dataPanelStatus)
                        {
                                if(normalPane instanceof JSplitPane)
                                {
                                        ((JSplitPane)normalPane).setRightComponent(dataPane);
                                        // The first show captures the current divider position;
                                        // later shows reuse the position saved when the panel was
                                        // hidden.
                                        if(savedDataDividerLoc == 0)
                                                savedDataDividerLoc = ((JSplitPane)normalPane).getDividerLocation();
                                        ((JSplitPane)normalPane).setDividerLocation(savedDataDividerLoc);
                                }
                                // This listener is removed again when the panel is hidden, so the
                                // data pane only follows selection while it is visible.
                                theBrowser.getBaseBOMTreeTable().addTreeSelectionListener(dataPane);
                        }
                }
        }
        else
        {
                if(context.equals("Process") && dataPane!=null && dataPanelStatus)
                {
                        if(normalPane instanceof JSplitPane)
                                savedDataDividerLoc =((JSplitPane)normalPane).getDividerLocation();
                        theBrowser.getBaseBOMTreeTable().removeTreeSelectionListener(dataPane);
                }
        }
        if(processPanel!=null)
                processPanel.setVisible(assignModeOn&& visibleStatus);
        // In "Process" the base table is assumed to be a BOPTreeTable, and it is flagged as being
        // in the assign-mode panel exactly while this panel is hidden.
        if(context.equals("Process"))
                ((BOPTreeTable)theBrowser.getBaseBOMTreeTable()).setInAssignModePanel(!visibleStatus);
        super.updateOnVisibilityChange(visibleStatus);
}

public void updateOnRootSelectionChange(AIFComponentContext context)
{
	super.updateOnRootSelectionChange(context);
	// The parameter shadows the context field, so the partition name here comes from the event,
	// not from this panel.
	if("Process".equals(context.getContext()))
	{
		// The process panel follows root changes only while the base structure is selected.
		if(!getSecondStructureSelected())
		{
			if(processPanel!=null)
				processPanel.setRoot(context);
		}
	}
}

    public void setAssignMode(boolean assignOn) {
    	// The "Process" partition has no assign mode, so the call returns before any state
    	// changes.
    	if(context.equals("Process"))
    		return;
        assignModeOn = assignOn;
             // i is 0 when the process panel already existed, so the saved divider position is
             // reused; on first creation the divider is centred at 0.5 instead.
             int i = processPanel == null ? 1 : 0;
             Container c;
             Component c1;
             // The wrapped component is either the one moved out by moveComponentTo or, normally,
             // this panel's main split pane.
             if (simplifiedLayoutMode) {
                     c = simplifiedLayoutParent;
                     c1 = simplifiedLayoutChild;
             }
             else {
                     c = this;
                     c1 = getMainSplitPane();
             }

             if (assignOn) {
                     if (processPanel == null) {
                             // Forces the base structure data while the process panel is built and
                             // given the "Process" root, then restores the caller's flag.
                             boolean flg =  getSecondStructureSelected();
                         setSecondStructureData(false);
                             processPanel = new AssignModeProcessPanel(mppApp,this);
                             processPanel.setRoot(
                                     mppApp.getRoot("Process"));
                         setSecondStructureData(flg);
                             assignModePane = new FixedJSplitPane(JSplitPane.
                                     VERTICAL_SPLIT);
                             assignModePane.setBottomComponent(processPanel);

                     }

                     // Moves c1 out of its container and into the top half of the assign-mode
                     // split.
                     c.remove(c1);
                     assignModePane.setTopComponent(c1);
                     c.add(assignModePane);

                             if (i == 0) assignModePane.setDividerLocation(
                                     assignModePaneSplitLoc);
                             else assignModePane.setDividerLocation(.5);

                     if (assignModeBrowserPopupMenuItems == null) assignModeBrowserPopupMenuItems = createBOMComparePopupMenuItems();
                     theBrowser.addCustomPopupMenuItems(assignModeBrowserPopupMenuItems);
             }
             else {
                     // Turning assign mode off requires an earlier call with true, because
                     // assignModePane and processPanel are created only in the branch above.
                     assignModePaneSplitLoc = assignModePane.getDividerLocation();
                     c.remove(assignModePane);
                     assignModePane.remove(c1);
                     c.add(c1);
                     if (assignModeBrowserPopupMenuItems != null) theBrowser.removeCustomPopupMenuItems(assignModeBrowserPopupMenuItems);
             }
             // The process panel is shown only when assign mode is on and this panel is actually
             // on screen.
             processPanel.setVisible(assignModeOn && isShowing());
             c.validate();
             c.repaint();
    }

    public void moveComponentTo(Component comp, Container cont) {
        simplifiedLayoutMode = true;
                simplifiedLayoutParent = cont;
                simplifiedLayoutChild = comp;
                // With assign mode on, the whole split moves with the component and keeps its
                // divider position; otherwise only the component moves.
                if (assignModeOn) {
                        assignModePaneSplitLoc = assignModePane.getDividerLocation();
                        remove(assignModePane);
                        assignModePane.remove(getMainSplitPane());
                     assignModePane.setTopComponent(simplifiedLayoutChild);
                     simplifiedLayoutParent.add(assignModePane);
                        assignModePane.setDividerLocation(assignModePaneSplitLoc);
                }
                else {
                        // "Center" is the BorderLayout centre constraint.
                        cont.add("Center", comp);
                }
    }

        /**
         * reHang Bottom component {OperationPane or ChildPane } in the Main Panel again.
         */
         public void restoreVisibleDataComponent() {
                    // Leaves simplified layout first so the main split pane is back in this panel
                    // before the superclass rehangs the data component.
                    setSimplifiedLayoutModeOff();
                     super.restoreVisibleDataComponent();
         }

        public void restoreTreeComponent() {
                    setSimplifiedLayoutModeOff();
                // The left side gets whichever browser belongs to the currently selected
                // structure.
                if (normalPane instanceof JSplitPane){
                        if(getSecondStructureSelected())
                                ((JSplitPane)normalPane).setLeftComponent(otherTheBrowser);
                        else
                                ((JSplitPane)normalPane).setLeftComponent(theBrowser);
                }
    }

    /**
     * Returns null when no browser exists yet; with two browsers it returns both and, as a side
     * effect, resets the selection to the base structure.
     */
    public InterfaceStructurePanel[] getBrowserPanels() {
        InterfaceStructurePanel[] panels = null;
        if (theBrowser != null) {
                if (otherTheBrowser != null) {
                        panels = new InterfaceStructurePanel[2];
                        panels[0] = theBrowser;
                        panels[1] = otherTheBrowser;
                        setSecondStructureSelected(false);
                }
                else {
                        panels = new InterfaceStructurePanel[1];
                        panels[0] = theBrowser;
                }
        }
        return panels;
    }

/**
 * Reverses moveComponentTo by taking the component or the assign-mode split back from
 * simplifiedLayoutParent into this panel.
 */
private void setSimplifiedLayoutModeOff() {
        simplifiedLayoutMode = false;
        if (assignModeOn) {
                assignModePaneSplitLoc = assignModePane.getDividerLocation();
                remove(getMainSplitPane());
                simplifiedLayoutParent.remove(assignModePane);
                assignModePane.remove(simplifiedLayoutChild);
                assignModePane.setTopComponent(getMainSplitPane());
                add(assignModePane);
                assignModePane.setDividerLocation(assignModePaneSplitLoc);
        }
        else
                add(getMainSplitPane());
    }

    protected AVBrowser createBrowser() {
        // openStructureContext casts theBrowser back to this browser type.
        return new StructureContextEndItemBrowser(theApp, 1, this, useBOPWindow);
    }

    public void openStructureContext(IMANComponentStructureContext sc) {
        ((StructureContextEndItemBrowser)theBrowser).openStructure(sc);
    }

    public void closePanel() {
        super.closePanel();

        if (processPanel != null) {
            processPanel.closePanel();
	}
    }

    /**
     * After the superclass swaps the data, swapping the browser references keeps theBrowser tied
     * to the active structure.
     */
    protected void swapStructureData() {
            super.swapStructureData();
            AVBrowser temp = theBrowser;
            theBrowser = otherTheBrowser;
            otherTheBrowser = temp;
    }

    
    public CMETabbedPane getTabbedPane(){
    	// Forces the base structure data so the tabbed pane is read or created for it, then
    	// restores the previous flag.
    	boolean flg =  getSecondStructureSelected();
    	setSecondStructureData(false);
    	if(dataPane == null)
    		createTabbedPane();
    	CMETabbedPane tabbedPane = dataPane;
    	setSecondStructureData(flg);
    	return tabbedPane;
    }

@Override
public CustomMenuElement[] getChildCustomMenuBarElements(InterfaceCMEActivePanel panel)
{
	// Non-view panels get nothing, and tables that are not BOM tables get only paste; otherwise
	// the menu depends on the partition.
	if(!(panel instanceof AVBrowser.ViewPane))
		return null;
	else if(!(((AVBrowser.ViewPane)panel).getBrowsingTable() instanceof com.velnerix.iman.pse.common.BOMTreeTable))
		return new CustomMenuElement[]
                   				{
										new CustomMenuElement("editMenu","CutCopyPasteGrp","pasteMPPAction"),
                                   };
	else if("Product".equals(context))
		return new CustomMenuElement[]
                   				{
										new CustomMenuElement("insertMenu","NewItemGrp","newItemMPPAction"),
                                       	new CustomMenuElement("editMenu","AssignResourceGrp","AssignResourceAction"),
                                       	new CustomMenuElement("editMenu","CutCopyPasteGrp","pasteMPPAction"),
                                       };
	else if("Process".equals(context))
		return new CustomMenuElement[]
                   				{
									   new CustomMenuElement("insertMenu","NewItemGrp","newMEProcessAction"),
                                       new CustomMenuElement("insertMenu","NewItemGrp","newMEOperationAction"),
                                       new CustomMenuElement("editMenu","CutCopyPasteGrp","pasteMPPAction"),
                                       new CustomMenuElement("editMenu","AssignResourceGrp","AssignResourceAction"),
                                   };
	else if("WorkArea".equals(context))
		return new CustomMenuElement[]
                   				{
									   new CustomMenuElement("insertMenu","NewItemGrp","newMEWorkareaAction"),
                                       new CustomMenuElement("editMenu","CutCopyPasteGrp","pasteMPPAction"),
                                       new CustomMenuElement("editMenu","AssignResourceGrp","AssignResourceAction"),
                                   };
	// An unrecognised partition contributes no elements.
	return null;
}

@Override
public int getChildActionStatus(InterfaceCustomElementSelectionStatus panel,String actionId)
{
	// Codes used here: 3 for non-view panels and unhandled actions, 1 or 2 depending on the
	// selection. For example, newMEOperationAction with a BOM line whose item is an ME process and
	// an active panel gives 1.
	if(!(panel instanceof AVBrowser.ViewPane))
		return 3;
	if(actionId.equals("newItemMPPAction") || actionId.equals("newMEWorkareaAction") ||
           actionId.equals("newMEOperationAction") || actionId.equals("newMEProcessAction"))
	{
		if(!(((AVBrowser.ViewPane)panel).getBrowsingTable() instanceof com.velnerix.iman.pse.common.BOMTreeTable))
			return 3;
		InterfaceAIFComponent[] comps = getSelected();
		// An empty selection gives 1 for all four new-object actions; with a selection, only the
		// process and operation actions are checked, and the others fall through to 3.
		if(comps==null || (comps!=null && comps.length == 0))
			return 1;
		if(actionId.equals("newMEOperationAction") || actionId.equals("newMEProcessAction"))
		{
			if(comps[0] instanceof IMANComponentAppGroupBOPLine)
				return 2;
			try
			{
				if(!(comps[0] instanceof IMANComponentBOMLine))
					return 2;
				if(!(((IMANComponentBOMLine)comps[0]).getItem() instanceof IMANComponentMEProcess))
					return 2;
				if(!getPanelActiveStatus())
					return 3;
				return 1;
			}
			catch (IMANException ex)
			{
				// A failure reading the line's item gives 3.
				return 3;
			}
		}
	}
	else if(actionId.equals("newAVAction") && context.equals("Process"))
	{
		InterfaceAIFComponent[] comps = getSelected();
		if(comps!=null && comps.length>0)
		{
			if(comps[0] instanceof IMANComponentAppGroupBOPLine)
				return 1;
			else
				return 2;
		}
		else
			return 2;
	}
	return 3;
}

public void invokeAVBrowser() {
    	// Uses this partition's root; in "Product" it is converted to its manufacturing BVR first,
    	// and nothing happens when the root has no component.
    	InterfaceAIFComponent toSet = mppApp.getRoot(context).getComponent();
		if(toSet!=null)
		{
			if (context.equals("Product")) {
				toSet = getManufacturingBVR(toSet) ;
			}
            invokeAVBrowser(toSet);
		}
	}

	public AssignModeProcessPanel getAssignModeProcessPanel() {
                return processPanel;
	}


	/**
	 * Stays null until assign mode has been turned on once.
	 */
	public InterfaceComparable getCompanion(){
		return processPanel;
	}

	private Vector createBOMComparePopupMenuItems() {
		// A separator followed by the find-used and three compare actions.
		Vector menuItems = new Vector();
		menuItems.add(new JSeparator(JSeparator.HORIZONTAL));
		menuItems.add(createPopupMenuItem("findUsedAction",true));
                menuItems.add(createPopupMenuItem("CMEbomCompareAction",true));
                menuItems.add(createPopupMenuItem("CMEbomCompareClearAction",true));
                menuItems.add(createPopupMenuItem("CMEbomCompareBatchAction",true));
		return menuItems;
	}

	/**
	 * Text comes from "<key>.NAME" and the icon from "<key>.ICON"; the value stored under the key
	 * itself names the action class, built with the application and the key.
	 */
	private JMenuItem createPopupMenuItem(String actionKey,boolean createAction) {
		JMenuItem item = null;
		item = new JMenuItem();
		Registry reg = Registry.getRegistry(this);
		String menuname = reg.getString(actionKey + "." + "NAME");
		item.setIcon(reg.getImageIcon(actionKey + "." + "ICON"));
		item.setText(menuname);
		if(createAction)
		{
			String acname = reg.getString(actionKey);
			AbstractAIFAction action = (AbstractAIFAction) Instancer.newInstance(acname ,
				new Object[] {theApp , actionKey});
		item.addActionListener(action);
		}
		return item;
	}
}
