/*
 * Provides a wizard step where the user picks named variant expressions (NVEs) for BOM lines that
 * are being added, replaced or updated in an architecture breakdown. Each of the four constructors
 * ties the step to one owning wizard panel, and that owner decides the flow through loadingData.
 * For add, replace and update owners, loadingData calls populateUI to lay out the widgets; for a
 * replace-part owner it shows only the authorised table. It then gathers the authorised NVEs,
 * preselects the NVEs already on the lines and fills the splitting area. The sharing flag chooses
 * whether splitting NVEs come from a FindNVEPanel or a NamedVariantConditionPanel. The getters
 * return the user's picks, and isReady gates the wizard using the preference-driven
 * NVESelectionMode.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.NamedVariantConditionPanel;
import com.velnerix.iman.pse.common.VariantConditionPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

/**
 * Exactly one of addCmpPanel, replaceCmpPanel, updateVCPanel and replacePartPanel is set by the
 * chosen constructor. Most methods branch on which one is non-null, so that field acts as the mode
 * switch for the whole class.
 */
public class SelectVariantConditionPanel extends AbstractStepPanel implements InterfaceArchitectureModeler
{
	/**
	 * Supplies every title, info, tooltip and message string; the two-argument getString calls
	 * pass the text to use when no entry is found.
	 */
	protected Registry registry = Registry.getRegistry(this);
	protected IMANSession session = null;
	protected AddComponentPanel addCmpPanel = null;
	protected ReplaceComponentPanel replaceCmpPanel = null;
	protected ReplacePartPanel replacePartPanel = null;
	protected SelectComponentPanel compPanel = null;
	protected SelectComponentIDPanel idPanel;
	protected FindNVEPanel findNVEPanel = null;
	protected VariantConditionPanel namedVariantPanel = null;
        protected VariantXOChartDataPanel topXOChartTablePanel = null;
        protected VariantXOChartDataPanel splittingXOChartTablePanel = null;
	protected JList variantList,allList;
	protected TitledBorder variantTitleBorder;
	private JSplitPane nveSplitPane = null;
	/**
	 * Filled from idPanel.getSelectedID() only by the replace and update constructors; the add and
	 * replace-part constructors leave it null.
	 */
	String currentId = null;
	protected JPanel authorisedNVEsPanel = null;
	protected JPanel findNVEsPanel = null;
	/**
	 * The BOM lines whose existing authorised and splitting NVEs loadingData reads and preselects.
	 * The add constructor leaves it null, so nothing is preselected in add mode.
	 */
	protected IMANComponentBOMLine bomLinesToBeModified[] = null;
	protected IMANComponentBOMLine selBomLine = null;
        /**
         * First appearance path node found for the parent architecture element in replace-part
         * mode; isReady treats a non-null value as the only readiness test for that mode.
         */
        protected IMANComponentMEAppearancePathNode archAPN = null;
	protected IMANComponentArchitectureRevision archRev = null;
	protected IMANComponentArchitecture architectureItem = null;
	protected IMANComponentNamedVariantExpression unNamedVEs = null;
	protected IMANComponentNamedVariantExpression unNamedNVES = null;
        protected IMANComponentArchitectureType archTypeComponent = null;
        /**
         * Source rows of the top table. They come from idPanel.getNVEs(), or in replace-part mode
         * from getAssociatedData; if they stay null, loadingData skips reading authorised NVEs
         * from the lines.
         */
        protected IMANComponentNamedVariantExpression[] authorizedNVEs = null;
        /**
         * Holds the array built for the last BOM line that returned splitting NVEs. loadingData
         * does not reset it, so a value set by an earlier call is still seen by a later one.
         */
        protected IMANComponentNamedVariantExpression[] splittingNVEs = null;
        protected IMANComponentNamedVariantExpression[] authNVEsFromBOMLine = null;
	protected Vector iaRevs,nves = null;
	protected Vector apnVector = null;
        /**
         * Rebuilt empty by every loadingData call, then filled with authorised NVEs from all
         * lines; it is the list of rows to preselect in the top table.
         */
        protected Vector authNVEsFromBOMLineVector = null;
        protected Vector splittingNVEsFromBOMLineVector = null;
        protected Vector unNamedVEsVec = null;
	/**
	 * Starts true and is replaced by isSharing() only for add, replace and update owners. True
	 * routes splitting NVEs through FindNVEPanel; false routes them through the
	 * NamedVariantConditionPanel.
	 */
	private boolean sharing = true;
	// this indicates how many nves shall be selected by the user be selectable or not.
	protected int NVESelectionMode = 0;
	
	/**
	 * BOM line property read in replace-part mode to reach the parent line of the line being
	 * replaced.
	 */
	final private String BL_PARENT = "bl_parent";
	protected UpdateVCOnOccsPanel updateVCPanel = null;
	   
	/**
	 * Add mode: bomLinesToBeModified stays null, so loadingData has no existing NVEs to preselect.
	 */
	public SelectVariantConditionPanel(IMANSession session, SelectComponentIDPanel idPanel, AddComponentPanel addCmpPanel)
	{
		super(new VerticalLayout());
		setTitle(registry.getString("selectVariantCondition"));
		setInfo(registry.getString("selectVariantCondition.INFO"));
		setToolTip(registry.getString("selectVariantCondition.TIP"));
		this.idPanel = idPanel;
		this.session = session;
		this.addCmpPanel = addCmpPanel;
		evaluateNVESelectionMode();
	}

	/**
	 * Replace mode: it takes over the replace panel's lines, so each of them is scanned for
	 * authorised and splitting NVEs during loadingData.
	 */
	public SelectVariantConditionPanel(IMANSession session, SelectComponentIDPanel idPanel, ReplaceComponentPanel replaceCmpPanel)
	{
		super(new VerticalLayout());
		setTitle(registry.getString("selectVariantCondition"));
		setInfo(registry.getString("selectVariantConditionReplace.INFO"));
		setToolTip(registry.getString("selectVariantCondition.TIP"));
		this.idPanel = idPanel;
		this.session = session;
		this.replaceCmpPanel = replaceCmpPanel;
                bomLinesToBeModified = replaceCmpPanel.bomLinesToBeReplaced;
                currentId = idPanel.getSelectedID();
		evaluateNVESelectionMode();
	}
        
        /**
         * Update mode: it takes the lines to update from updateVCPanel. Unlike the other
         * constructors, it does not call evaluateNVESelectionMode, so NVESelectionMode keeps its
         * initial 0.
         */
        public SelectVariantConditionPanel(IMANSession session, SelectComponentIDPanel idPanel, UpdateVCOnOccsPanel updateVCPanel)
	{
		super(new VerticalLayout());
		setTitle(registry.getString("selectVariantCondition"));
		setInfo(registry.getString("selectVariantConditionReplace.INFO"));
		setToolTip(registry.getString("selectVariantCondition.TIP"));
		this.idPanel = idPanel;
                // The session field already starts as null, so a null argument leaves it unset
                // either way.
                if(null != session)
                    this.session = session;
		this.updateVCPanel = updateVCPanel;
                bomLinesToBeModified = updateVCPanel.bomLinesToBeUpdated;
                currentId = idPanel.getSelectedID();		
	}

	/**
	 * Replace-part mode: it wraps the single line being replaced in a one-element array. It then
	 * fetches the Architecture type component that loadingData needs for getAssociatedData.
	 */
	public SelectVariantConditionPanel(IMANSession session, SelectComponentPanel compPanel, ReplacePartPanel replacePartPanel)
	{
		super(new VerticalLayout());
		setTitle(registry.getString("selectVariantCondition"));
		setInfo(registry.getString("selectVariantConditionReplace.INFO"));
		setToolTip(registry.getString("selectVariantCondition.TIP"));
		this.compPanel = compPanel;
		this.session = session;
		this.replacePartPanel = replacePartPanel;
		bomLinesToBeModified = new IMANComponentBOMLine[1];
		bomLinesToBeModified[0] = replacePartPanel.bomLineToBeReplaced;
		evaluateNVESelectionMode();
		try
        {
            // If this lookup throws, the stack trace is printed and archTypeComponent stays null.
            // A later loadingData call with a top architecture would then fail when it uses it.
            archTypeComponent = (IMANComponentArchitectureType)this.session.getTypeComponent("Architecture");
        } catch (Exception e){ e.printStackTrace(); }
	}
	
	
	/**
	 * Sets NVESelectionMode from the site-wide preference. Example: a value of "1" gives mode 1,
	 * where hasSelectedNVEs accepts exactly one selected NVE. A null or empty value keeps 0, which
	 * disables the NVE check in isReady.
	 */
	private void evaluateNVESelectionMode()
	{
		try
		{
			IMANPreferenceService prefService = session.getPreferenceService();
			if(prefService != null)
			{
				String prefValue = prefService.getString(IMANPreferenceService.IMAN_preference_all, "ArchitectureModeler_design_solutions_require_NVEs");

				if(prefValue != null && prefValue.length()>0)
				{
					// Only IMANException is caught here, so a non-numeric preference value raises
					// NumberFormatException out of the constructor.
					NVESelectionMode = Integer.parseInt(prefValue);
				}
			}
		}
		catch(IMANException ime)
		{
			ime.printStackTrace();
		}		
	}
	
	
	/**
	 * Rebuilds the step each time it is shown. It first reads the sharing flag, then builds the
	 * layout and gathers the authorised NVEs. It then initialises the splitting widgets, reads the
	 * NVEs already on the lines, and finally replaces both XO chart tables with preselected rows.
	 */
	public void loadingData()throws Exception
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Sharing must be known before populateUI and the splitting code below, because
                // both branch on it.
                if(addCmpPanel != null || replaceCmpPanel != null || updateVCPanel != null)
                    sharing=isSharing();

                // Created before populateUI, which places this panel in its layout.
                authorisedNVEsPanel = new JPanel(new HorizontalLayout());
		authorisedNVEsPanel.setBorder(BorderFactory.createTitledBorder(registry.getString("authNVEStr", "Authorized Named Variant Expressions")));
			     
                // Replace-part mode shows only the authorised table and never builds a splitting
                // widget.
                if(replacePartPanel != null)
                {
                    removeAll();
                    add("unbound.bind",authorisedNVEsPanel);
                }
                
                if(addCmpPanel != null || replaceCmpPanel != null || updateVCPanel != null)
                {
                    populateUI();
                }

                IMANComponentBOMWindow window=null;
		if(idPanel != null)
		{
			window = idPanel.bomWindow;
                        authorizedNVEs = idPanel.getNVEs();
		}
		else
                if(replacePartPanel != null)
		{
			// Replace-part mode finds the parent architecture item of the selected line and asks
			// the Architecture type for its data within the top architecture. That data is the
			// appearance path nodes, the installation assembly revisions and the NVEs, which fill
			// the three vectors.
			try
                {
                    // get the AI associated to replace bomLine
                    IMANComponentArchitecture parItem = (IMANComponentArchitecture) ((IMANComponentBOMLine) replacePartPanel.selectedBOMLine.getIMANProperty(BL_PARENT).getReferenceValue()).getItem();
                    // get the corresponding AE
                    apnVector = new Vector(1,1);
                    iaRevs = new Vector(1,1);
                    nves = new Vector(1,1);

                    if (replacePartPanel.topArch != null)
                    {
                        // If topArch is null this call is skipped, so archAPN stays null and
                        // isReady returns false for this mode.
                        archTypeComponent.getAssociatedData(parItem, replacePartPanel.topArch, apnVector, iaRevs, nves);

                        if(apnVector != null && apnVector.size()>0)
                            archAPN = (IMANComponentMEAppearancePathNode)apnVector.elementAt(0);

                                    if(nves != null && nves.size()>0)
                                        authorizedNVEs = (IMANComponentNamedVariantExpression[])nves.toArray(new IMANComponentNamedVariantExpression[nves.size()]);
                    }
                }
                catch(IMANException e)
                {
                    // An IMANException from the lookup means the element could not be placed in
                    // the breakdown. The user gets a warning, and archAPN and authorizedNVEs keep
                    // their earlier values.
                    MessageBox.post(registry.getString("architectureErrorMsg", "The Selected Architectural element is not a member of the breakdown"), registry.getString("replacePartTitle", "Replace Part ..."), MessageBox.WARNING);
                    e.printStackTrace();
                }
		}
		// Add mode 1 is excluded because populateUI created neither findNVEPanel nor
		// namedVariantPanel for it. The branches below would otherwise dereference a null panel.
		if((addCmpPanel != null && addCmpPanel.mode==0) || ((replaceCmpPanel != null) || (updateVCPanel != null)))
		{   
                    if(replaceCmpPanel != null && null != replaceCmpPanel.productPanel)
                        replaceCmpPanel.productPanel.setIsFromBackOrNextOperationToSelectComponentIDPanel(true);
                    if(addCmpPanel != null && null != addCmpPanel.productPanel)
                        addCmpPanel.productPanel.setIsFromBackOrNextOperationToSelectComponentIDPanel(true);
                    // A temporary window is built on the default revision rule, topped with the
                    // installation assembly when there is one, and closed straight away. The
                    // panels below receive the idPanel window instead.
                    IMANComponentBOMWindowType wt = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
                    IMANComponentRevisionRuleType rrt = (IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
                    IMANComponentBOMWindow window1 = wt.create(rrt.getDefaultRule());
                    if(idPanel.getInstallationAssembly() != null)
                        window1.setWindowTopLine(null,idPanel.getInstallationAssembly(),null,null);
                    window1.close();
                    // Both widgets were created earlier in this call by populateUI. Only the one
                    // matching the sharing flag exists, so the branch must follow the same flag.
                    if (sharing)
                    {
                        findNVEPanel.bomWindow = window;
                        findNVEPanel.populateOptionAndValues();
                    }
                    else
                    {
                        namedVariantPanel.initialize(window);
                        namedVariantPanel.setVarCondition(null);
                    }
		}
		// Fresh vectors on each load keep preselections from an earlier load from piling up.
		authNVEsFromBOMLineVector = new Vector(1,1);
                splittingNVEsFromBOMLineVector = new Vector(1,1);
		if(bomLinesToBeModified != null && bomLinesToBeModified.length!=0)
		{
			// authNVEsFromBOMLine is replaced for each line, so it ends up holding only the last
			// line's array; the vector accumulates all lines. Entries that are not NVEs leave null
			// slots in the array but are not added to the vector.
			for(int i=0;i<bomLinesToBeModified.length;i++)
			{
				// get the existing NVE's
                                if(authorizedNVEs != null)
                                {
                                    IMANComponent[] comps = bomLinesToBeModified[i].getRelatedComponents("bl_all_authorised_nves");
				
                                    if(comps != null && comps.length>0)
                                    {
                                        authNVEsFromBOMLine = new IMANComponentNamedVariantExpression[comps.length];

                                        for(int j=0;j<comps.length;j++)
                                        {
                                            if(comps[j] instanceof IMANComponentNamedVariantExpression)
                                            {
                                                // Each NVE is refreshed before use so the table
                                                // shows its current server state.
                                                comps[j].refresh();
                                                authNVEsFromBOMLine[j] = (IMANComponentNamedVariantExpression)comps[j];
                                                authNVEsFromBOMLineVector.add(authNVEsFromBOMLine[j]);
                                            }
                                        }
                                      }
                                    }

                                    // Splitting NVEs are read even when authorizedNVEs is null,
                                    // unlike the authorised ones above.
                                    IMANComponent[] comps = bomLinesToBeModified[i].getRelatedComponents("bl_all_splitting_nves");
			
                                    if(comps != null && comps.length>0)
                                    {
                                        splittingNVEs = new IMANComponentNamedVariantExpression[comps.length];

                                        for(int j=0;j<comps.length;j++)
                                        {
                                            if(comps[j] instanceof IMANComponentNamedVariantExpression)
                                            {
                                                comps[j].refresh();
                                                splittingNVEs[j] = (IMANComponentNamedVariantExpression)comps[j];
                                                splittingNVEsFromBOMLineVector.add(splittingNVEs[j]);
                                            }
                                        }
                                       }
                                }
                }
		// The old table is cleared and detached before a new one is built, so authorisedNVEsPanel
		// never holds two tables.
		if(topXOChartTablePanel != null && topXOChartTablePanel.getxoChartTable() != null && topXOChartTablePanel.getxoChartTable().getRowCount()>0)
                    topXOChartTablePanel.removeAllXOChartTableRows();
		if(topXOChartTablePanel != null)
                    authorisedNVEsPanel.remove(topXOChartTablePanel);
                // Rows are the authorised NVEs; the ones already found on the lines start
                // selected.
                topXOChartTablePanel = new VariantXOChartDataPanel(authorizedNVEs, session);
                if(topXOChartTablePanel.getxoChartTable() != null)
                {
                    topXOChartTablePanel.selectRowsForNVEsInXOChartTable(authNVEsFromBOMLineVector);
                    topXOChartTablePanel.getxoChartTable().setAutoscrolls(true);
                }
                authorisedNVEsPanel.add("unbound",topXOChartTablePanel);
                authorisedNVEsPanel.repaint();
                authorisedNVEsPanel.revalidate();

                
                
                // Replace-part mode has no splitting widget, so splitting NVEs are shown only in
                // the other modes.
                if(replacePartPanel == null && splittingNVEs != null && splittingNVEs.length >0)
		{
                    if(sharing)
                    {
                        // With sharing, a new XO table is built over the splitting NVEs,
                        // registered as findNVEPanel's table and put in its data panel with the
                        // lines' current splitting NVEs preselected.
                        splittingXOChartTablePanel = new VariantXOChartDataPanel(splittingNVEs, session,findNVEPanel);
			findNVEPanel.xoChartTablePanel = splittingXOChartTablePanel;
			JPanel panel = findNVEPanel.getXODataPanel();
			panel.removeAll();
			splittingXOChartTablePanel.selectRowsForNVEsInXOChartTable(splittingNVEsFromBOMLineVector);
                        panel.add("Center",splittingXOChartTablePanel);
			panel.repaint();
			panel.revalidate();
			findNVEPanel.repaint();
			findNVEPanel.revalidate();
                    }
                    else
                    {
                        // Without sharing, only the first splitting NVE is shown, as the condition
                        // in the named variant panel.
                        namedVariantPanel.setVarCondition(splittingNVEs[0].getVariableOne());
                    }//else
                }
                    revalidate();
                    repaint();
                    // The wait cursor set at the start is restored only on this normal path; an
                    // exception from loadingData leaves the wait cursor in place.
                    setCursor(Cursor.getDefaultCursor());
    }
        
        /**
         * Builds the top table from the authorizedNVEs field and preselects the rows in list2,
         * then adds it to authorisedNVEsPanel. Callers must first remove any earlier table, as
         * constructNVEsPanel does.
         */
        public void buildTopPanel(IMANComponentNamedVariantExpression[] nves, Vector list2)
        {
            topXOChartTablePanel = new VariantXOChartDataPanel(authorizedNVEs,session);
            if(list2 != null && list2.size()>0)
                topXOChartTablePanel.selectRowsForNVEsInXOChartTable(list2);
            if(topXOChartTablePanel.getxoChartTable() != null)
                topXOChartTablePanel.getxoChartTable().setAutoscrolls(true);
            authorisedNVEsPanel.add("unbound", topXOChartTablePanel);
            authorisedNVEsPanel.revalidate();
            authorisedNVEsPanel.repaint();
        }
        
        /**
         * Fills both tables from components that the caller has already fetched, as an alternative
         * to the line scan in loadingData. It appends to authNVEsFromBOMLineVector, so loadingData
         * must have created that vector first.
         */
        public void constructNVEsPanel(IMANComponent[] authComponents, IMANComponent[] splNVEsComp)
        {
            try
            {
                if(authComponents != null && authComponents.length > 0)
                {
                    authNVEsFromBOMLine = new IMANComponentNamedVariantExpression[authComponents.length];

                    for(int j=0;j<authComponents.length;j++)
                    {
                        if(authComponents[j] instanceof IMANComponentNamedVariantExpression)
                        {
                            authComponents[j].refresh();
                            authNVEsFromBOMLine[j] = (IMANComponentNamedVariantExpression)authComponents[j];
                            authNVEsFromBOMLineVector.add(authNVEsFromBOMLine[j]);
                        }
                    }
                }
                
                // The previous table is detached before buildTopPanel adds its replacement.
                if(topXOChartTablePanel != null)
                authorisedNVEsPanel.remove(topXOChartTablePanel);
                buildTopPanel(authorizedNVEs, authNVEsFromBOMLineVector);

                // Splitting components are cast without a type check and shown in a new XO table
                // in findNVEPanel. Every one starts selected, so findNVEPanel must exist, which
                // means the sharing layout.
                if(splNVEsComp != null && splNVEsComp.length > 0)
                 {
                     int len = splNVEsComp.length;
                     IMANComponentNamedVariantExpression[] splNVEs = new IMANComponentNamedVariantExpression[len];
                     Vector splV = new Vector();
                     for(int j=0;j<len;j++)
                     {
                         splNVEsComp[j].refresh();
                         splNVEs[j] = (IMANComponentNamedVariantExpression) splNVEsComp[j];
                         splV.add(splNVEs[j]);
                     }
                     VariantXOChartDataPanel xoPanel = null;
                     xoPanel = new VariantXOChartDataPanel(splNVEs, session,findNVEPanel);
                     findNVEPanel.xoChartTablePanel = xoPanel;
                     xoPanel.selectRowsForNVEsInXOChartTable(splV);
                     JPanel panel = findNVEPanel.getXODataPanel();
                     panel.removeAll();
                     panel.repaint();
                     panel.revalidate();
                     panel.add("Center", xoPanel);
                     panel.repaint();
                     panel.revalidate();
                     findNVEPanel.repaint();
                      findNVEPanel.revalidate();
                     repaint();
                     revalidate();
                 }
            }
            catch(IMANException e)
            {
                e.printStackTrace();
                MessageBox.post(e);
            }
        }
	/*
	 * lays out the authorised NVE panel and, unless in mode 1, the splitting NVE panel
	 */
	private void populateUI()
	{
		// Clears the step before adding the new layout, so repeated loads do not stack components.
		removeAll();
               if(addCmpPanel != null && addCmpPanel.mode ==1)
               {
                    add("unbound.bind",authorisedNVEsPanel);
               }// if
               else
               {
                    // The authorised table takes the top of the split and the splitting widget
                    // takes the bottom; the divider starts at 55 percent.
                    SplitPane pane = new SplitPane(1);
                    pane.setTopComponent(authorisedNVEsPanel);
                    if (sharing)
                    {
                        findNVEPanel = new FindNVEPanel(session);
                        findNVEPanel.setBorder(BorderFactory.createTitledBorder(registry.getString("splitNVEStr", "Splitting Named Variant Expressions")));
                        pane.setBottomComponent(findNVEPanel);
                    }
                    else
                    {
                        // If the tree's selection is not a BOM line, selBomLine keeps its earlier
                        // value, which may be null.
                        InterfaceAIFComponent comp = idPanel.tree.getSelectedComponent();
                        if(comp instanceof IMANComponentBOMLine)
                        {
                            selBomLine = (IMANComponentBOMLine)comp;
                        }
                        namedVariantPanel = new NamedVariantConditionPanel(session, selBomLine);
                        namedVariantPanel.setBorder(BorderFactory.createTitledBorder(registry.getString("splitNVEStr", "Splitting Named Variant Expressions")));
                        pane.setBottomComponent(namedVariantPanel);
                    }
                    pane.setDividerLocation(.55);
                    pane.setDividerSize(5);
                    add("unbound.bind",pane);
                }
	}
	
	/**
	 * Returns whether the top architecture has shared NVEs enabled. It defaults to true when there
	 * is no top architecture or the query throws.
	 */
	public boolean isSharing()
	{
		boolean rv = true;
		if(idPanel.topArch != null)
		{
			try 
			{
				rv = idPanel.topArch.hasSharedNVEEnabled();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return rv;
	}
	
       /**
        * Turns the condition entered in namedVariantPanel into an NVE on the latest revision of
        * the selected architecture. It returns an array of zero or one entry, or null when the
        * condition is missing. namedVariantPanel must be non-null, which getSplittingNVEs ensures.
        */
       public IMANComponentNamedVariantExpression[] getUnNamedVariantExpression()
        {
            if (unNamedVEsVec != null)
                unNamedVEsVec.removeAllElements();
            else
                unNamedVEsVec = new Vector(1,1);
            try
            {
                // When selBomLine is null, archRev is not reset and keeps whatever an earlier call
                // left.
                if(selBomLine != null)
                {
                    // If the item is not an architecture, the cast fails inside this try, and
                    // archRev stays null.
                    archRev = null;
                    IMANComponentArchitecture archItem = (IMANComponentArchitecture)selBomLine.getItem();
                    if(archItem != null)
                        archRev = (IMANComponentArchitectureRevision)archItem.getLatestItemRevision();
                 }
            }
            catch(Exception ee)
            {
                ee.printStackTrace();
            }
                    try
                    {
                        IMANComponent varLines =  namedVariantPanel.getVarCondition();

                        // With no architecture revision, nothing is created and an empty array is
                        // returned.
                        if(archRev != null)
                        {
                            if(varLines == null)
                            {
                                 MessageBox.post("No Variant Expression Component found. Can't proceed...\n","Error",MessageBox.WARNING);
                                 return null;
                            }
                            try
                            {
                                // addNamedVariantExpression is called again on every invocation;
                                // any failure is shown to the user and leaves the vector empty.
                                unNamedNVES = session.getRDVService().addNamedVariantExpression(archRev,null,null,varLines,false);
                                if(unNamedNVES != null)
                                        unNamedVEsVec.addElement(unNamedNVES);
                            }
                            catch(Exception ex)
                            {
                                MessageBox.post(ex);
                            }
                      }
                    }
                    catch(IMANException e)
                    {
                        e.printStackTrace();
                    }
              return (IMANComponentNamedVariantExpression[])unNamedVEsVec.toArray(new IMANComponentNamedVariantExpression[unNamedVEsVec.size()]);
        }
	
	/**
	 * Returns the rows selected in the top table, or null before loadingData has built it.
	 */
	public IMANComponentNamedVariantExpression[] getAuthorizedNVEs()
        {
		return topXOChartTablePanel != null? topXOChartTablePanel.getSelectedNVEs():null;
	}
	
	/**
	 * Without sharing, the result comes from the entered condition; with sharing, from the rows
	 * picked in findNVEPanel. In add mode 1 and replace-part mode neither widget exists, so it
	 * returns null.
	 */
	public IMANComponentNamedVariantExpression[] getSplittingNVEs()
	{
            if (namedVariantPanel != null)
                return getUnNamedVariantExpression();
            else if (findNVEPanel != null)
                return findNVEPanel.getSelectedNVEs();
            else
                return null;
	}
	
	
	/**
	 * Adds context to the base info text: the chosen item revision for add and replace, or the
	 * lines being updated. Example: lines A, B and C give "info A, B, C".
	 */
	public String getInfo()
	{
            String info = super.getInfo();
            IMANComponentItemRevision itemRev = null;
		// Replace mode also needs productPanel to be set before the revision is added.
		if ((addCmpPanel != null) && (addCmpPanel.itemPanel != null))
	    {
			itemRev = addCmpPanel.itemPanel.getItemRevision();
	    }
		else if ((replaceCmpPanel != null) && (replaceCmpPanel.productPanel != null) && (replaceCmpPanel.itemPanel != null))
		{
				itemRev = replaceCmpPanel.itemPanel.getItemRevision();
		}
                else if ((null != updateVCPanel) && (null != updateVCPanel.productPanel))
		{
                    IMANComponentBOMLine[] bomLines = updateVCPanel.bomLinesToBeUpdated;
                    int bomlineCount = 0;
                    if(null != bomLines){
                        bomlineCount = bomLines.length;
                    }
                    IMANComponentBOMLine bomLine = null;
                    StringBuffer temp = new StringBuffer();
                    for(int index = 0; ((bomLines != null) && (index < bomlineCount)); index++){
                        bomLine = bomLines[index];
                        if(null != bomLine){
                            temp.append(bomLine.toString());
                            if(bomlineCount > 0)
                            {
                                if(index < bomlineCount-1)
                                {
                                    temp.append(", ");
                                }//if
                            }//if
                        }//if
                    }//for
                    // temp is always a non-null buffer, so the update branch always appends a
                    // space and the list, even when there are no lines.
                    if(null != temp){
                        info = new StringBuffer().append(info).append(" ").append(temp).toString();
                    }
		}
	    if (itemRev != null)
	    {
	    	info = new StringBuffer().append(info).append(" ").append(itemRev).toString();
	    }
	    return info;
    }
	
	/**
	 * Decides whether the wizard may move on. A non-zero NVESelectionMode comes first: unless
	 * replace mode has rows selected in its line-of-usage table, readiness depends only on
	 * hasSelectedNVEs. Otherwise the owner's own checks apply.
	 */
	public boolean isReady() 
	{
            if (NVESelectionMode != 0)
            {
                    if ((replaceCmpPanel == null) || (replaceCmpPanel.componentIDPanel == null)	|| (replaceCmpPanel.componentIDPanel.lineOfUsageTable == null)
                            || (replaceCmpPanel.componentIDPanel.lineOfUsageTable.getSelectedRowCount()<=0))
                            return hasSelectedNVEs();
            }
		if ((addCmpPanel != null))
		{
			// While the ID panel is current, the step is ready only if the manual-NVE checkbox is
			// cleared and that panel is ready. When the current panel is of any other type, the
			// method falls through to false.
			if(addCmpPanel.getCurrentPanel() instanceof SelectComponentIDPanel)
			{	
				boolean nveChckb = !addCmpPanel.componentIDPanel.isManualNVECheckboxSelected();
				return nveChckb && addCmpPanel.componentIDPanel.isReady();
			}
			else if(addCmpPanel.getCurrentPanel() instanceof SelectVariantConditionPanel)
			{
				return addCmpPanel.componentIDPanel.isReady();
			}
		}
		else if ((replaceCmpPanel != null) )
		{
			if(replaceCmpPanel.getCurrentPanel() instanceof SelectComponentIDPanel)
			{
				boolean nveChckb = !replaceCmpPanel.componentIDPanel.isManualNVECheckboxSelected();
				return nveChckb && replaceCmpPanel.componentIDPanel.isReady();
			}
			else if(replaceCmpPanel.getCurrentPanel() instanceof SelectVariantConditionPanel)
			{
				return replaceCmpPanel.componentIDPanel.isReady();
			}
		}
		else
                    if ((replacePartPanel != null) ) 
                    {
                        // Replace-part mode is ready only once loadingData has found an appearance
                        // path node.
                        return archAPN != null;
                    } else if (null != updateVCPanel) {
                        return updateVCPanel.componentIDPanel.isReady();
                    }
		return false;
	}
	
	/**
	 * True only while this step is on screen, authorised NVEs exist and the top table has a
	 * selection. Mode 1 requires exactly one selected row, so selecting 2 rows gives false; any
	 * other non-zero mode accepts one or more.
	 */
	private boolean hasSelectedNVEs()
	{
        boolean b = false;
        if (isShowing())
        {
            if (authorizedNVEs != null && authorizedNVEs.length>0)
            {
                if (topXOChartTablePanel!=null)
                {
                    IMANComponentNamedVariantExpression[] selNVEs = topXOChartTablePanel.getSelectedNVEs();
                    if (selNVEs != null && selNVEs.length > 0)
                    {
                        if(NVESelectionMode != 1)
                        {
                            b=true;
                        }
                        else if(selNVEs.length == 1)
                        {
                            b=true;
                        }
                    }
                }
            }
            else b = false;
        }           
        return b;
	}
	
	 /**
	  * Maps readiness to "TRUE", or to null when the step is not ready.
	  */
	 public String selectedStatus()
	  {
		    if (isReady())
		    {
		      return "TRUE";
		    }
		    return null;
	  }

       public void performAction(StepPanelManager mgr) throws Exception
       {
       }
	
	/**
	 * Clears the top table's rows but keeps the table in place; loadingData builds a new one
	 * later.
	 */
	public void refreshVariantPanel()
	{
		if(topXOChartTablePanel != null)
		{
			topXOChartTablePanel.removeAllXOChartTableRows();
                        topXOChartTablePanel.revalidate();
                        topXOChartTablePanel.repaint();
		}
	}
	
}
