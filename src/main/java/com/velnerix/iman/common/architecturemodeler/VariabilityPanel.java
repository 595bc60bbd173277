/*
 * Shows the variant options a BOM line inherits from its parent next to the values set on the line
 * itself, for editing in an EditVariabilityPanel. The panel follows the line selected in the BOM
 * tree table and uses the top line when nothing is selected. It refreshes on clicks while showing,
 * and whenever it or an ancestor is added to the hierarchy or made visible. updatePanel rebuilds
 * only when the selected line differs from the one already shown. It then calls
 * populateOptionsAndValues, which reads variability from the RDV service, turns it into parallel
 * option and value vectors with processVariability, and stores the result in currentData before
 * the edit panel is rebuilt.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class VariabilityPanel extends JPanel {

    private IMANSession session = null;
    
    /**
     * Window whose top line is used when nothing is selected and to decide whether the selected
     * line is the top.
     */
    private IMANComponentBOMWindow bomWindow = null;
    
    /**
     * Tree table of the application's BOM panel; its selection drives selectedLine.
     */
    private BOMTreeTable treeTable = null;
    
    /**
     * Line chosen at construction or by the latest click that selected one line or none.
     */
    protected IMANComponentBOMLine selectedLine = null;
    
    /**
     * Line last handed to populateOptionsAndValues; updatePanel skips rebuilding while it equals
     * selectedLine.
     */
    protected IMANComponentBOMLine bomLineShowing = null;
    
    /**
     * Recomputed in updatePanel; when true, parent variability is read from the first product
     * revision instead of from the line's parent.
     */
    protected boolean isTopLineSelected = false;
    
    /**
     * Read once from the architecture at construction and used to choose which output vector of
     * the parent query is kept.
     */
    protected boolean hasHeirarchichalVariability = false;
    
    private ArchitectureModelerApplication app = null;
    
    private ArchitectureModelerApplicationPanel appPanel = null;
    
    private EditVariabilityPanel editVariabilityPanel = null;
    
    /** Current data of the selected Line */
    protected OptionValuesData currentData = null;
    
    /**
     * Last selection read from the tree table.
     */
    private IMANComponentBOMLine[] selectedBOMLines = null;
    
    /**
     * Only the first entry is read, and only when the top line is selected.
     */
    protected IMANComponentItemRevision[] productItemRevs = null;
    
    /**
     * Holds, per option, the value strings that variability positions index into; while it is
     * null, processVariability does nothing.
     */
    protected GOIOptionValueData goiData = null;

    /**
     * Constructor.
     *
     * @param session the TC session.
     * @param bomWindow
     */
    public VariabilityPanel(
        IMANSession session, 
        final IMANComponentBOMWindow bomWindow,
        ArchitectureModelerApplication app,
        IMANComponentItemRevision[] productItemRevs) 
    {

        // Border layout with 5 pixel gaps; the edit panel is added to its centre by createUI.
        super(new BorderLayout(5,5));

        this.session = session;
        this.bomWindow = bomWindow;
        this.app = app;
        this.appPanel = (ArchitectureModelerApplicationPanel)this.app.getApplicationPanel();
        this.productItemRevs = productItemRevs;
        this.treeTable = appPanel.getPSEApplication().getBOMPanel().getTreeTable();
        goiData = app.getGoiVariantData();
        
        try
        {
        	// The top line's item must be an architecture, or the cast throws out of the
        	// constructor; an IMANException only leaves hierarchical variability off.
        	IMANComponentArchitecture arch = 
        		(IMANComponentArchitecture)this.bomWindow.getTopBOMLine().getItem();
            hasHeirarchichalVariability = arch.hasHierarchicalVariabilityEnabled();
        }
        catch (IMANException e)
        {
            e.printStackTrace();
        }
        
        treeTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent aEvent)
            {
                selectedBOMLines = treeTable.getSelectedBOMLines();
                
                // An empty selection falls back to the top line, while several selected lines
                // leave the previous selection and the panel unchanged.
                if(selectedBOMLines == null || selectedBOMLines.length == 0)
                {
                    try {
                        selectedLine = bomWindow.getTopBOMLine();
                        isTopLineSelected = true;
                    } catch (Exception e1) {
                    	
                        e1.printStackTrace();
                        
                    }
                }
                else if (selectedBOMLines.length > 1)
                {
                    return;
                }
                else
                {
                    // This branch keeps the old isTopLineSelected value; updatePanel recomputes
                    // it.
                    selectedLine = treeTable.getSelectedBOMLines()[0];
                }
                
                // Refreshes only while on screen; the ancestor listener covers the case where the
                // panel is shown later.
                if(isShowing())
                {
                    updatePanel();
                }

            }
        });
        
        addAncestorListener(new AncestorListener(){

			public void ancestorAdded(AncestorEvent arg0) {
				updatePanel();
			}

			public void ancestorMoved(AncestorEvent arg0) {
			}

			public void ancestorRemoved(AncestorEvent arg0) {
			}
        	
        });
        
        
        selectedBOMLines = treeTable.getSelectedBOMLines();
        // With no selected line in the tree table, the top line is used.
        if(selectedBOMLines == null || selectedBOMLines.length == 0)
        {
            try {
                selectedLine = bomWindow.getTopBOMLine();
                isTopLineSelected = true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        else
        {
            selectedLine = selectedBOMLines[0];
        }
        // The edit panel is built last, after selectedLine is set.
        createUI();
    }
    
    /** Constructor */
    public VariabilityPanel(
        IMANSession aSession, 
        IMANComponentBOMWindow aBOMWindow)
    {
        // This constructor builds no edit panel and adds no listeners, and productItemRevs stays
        // null, so updatePanel records the line but builds nothing.
        this.session = aSession;
        this.bomWindow = aBOMWindow;
        
        // app and goiData stay null unless the current application is an architecture modeler;
        // without goiData processVariability returns at once.
        if(session.getCurrentApplication() instanceof ArchitectureModelerApplication )
        {
            app = (ArchitectureModelerApplication)session.getCurrentApplication();
            goiData = app.getGoiVariantData();
            
        }
    }

    /**
     * Create GUI.
     */
    private void createUI()
    {
        editVariabilityPanel = new EditVariabilityPanel(session,bomWindow,appPanel,this);
        add(editVariabilityPanel);
    }

    /**
     * Update data for this Panel
     */
    public void updatePanel()
    {
        // The wait cursor goes on the current application's panel and is always restored below,
        // because every exception is caught inside.
        session.getCurrentApplication().getApplicationPanel().setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        if(!selectedLine.equals(bomLineShowing))
        {
            // Recorded before loading so repeated calls for the same line do nothing.
            bomLineShowing = selectedLine;
            
            try
            {
                if(editVariabilityPanel != null)
                {
                    // Equality with the window's top line decides which source
                    // populateOptionsAndValues queries.
                    if (selectedLine.equals(bomWindow.getTopBOMLine()))
                    {
                        isTopLineSelected = true;
                    }
                    else
                    {
                        isTopLineSelected = false;
                    }
                    
                    populateOptionsAndValues(selectedLine);
                    editVariabilityPanel.createUI();
                    editVariabilityPanel.updateEditPanel();
                }
            }
            catch (Exception e1)
            {
                // Cleared so the next updatePanel call for the same line tries again.
                bomLineShowing = null;
                e1.printStackTrace();
            }
        }
        session.getCurrentApplication().getApplicationPanel().setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Populates the Options and their corresponding values.
     *
     * @param aBOMLine the selected BOM line.
     */
    public void populateOptionsAndValues(IMANComponentBOMLine aBOMLine)
    {
        IMANComponentVariantOption voptArray[] = null;
        Vector topVars = new Vector(1, 1);
        Vector vars = new Vector(1, 1);
        Vector topLineVars = new Vector(1, 1);
        Vector lineVars = new Vector(1, 1);
        Hashtable compOptTbl = null;
        Hashtable parentOptTbl = null;
        
        try
        {
            // For the top line, parent variability comes from the first product revision and its
            // second output vector is kept; for other lines it comes from the line's parent.
            if(isTopLineSelected)
            {
                session.getRDVService().getVariabilityFromBOMLine(productItemRevs[0], topLineVars, topVars);
                vars = topVars;
            }
            else
            {
                IMANComponentBOMLine pLine = aBOMLine.parent();
                session.getRDVService().getVariabilityFromBOMLine(pLine, vars, lineVars);
                
                // With hierarchical variability on and a parent below the top line, the parent
                // query's first output vector is kept; otherwise the second one replaces it.
                if(!hasHeirarchichalVariability || pLine == bomWindow.getTopBOMLine())
                {
                    vars = lineVars;
                }
            }
            
            // Without parent variability there are no options to show, so currentData is cleared.
            if(vars != null && vars.size() > 0 )
            {
                Vector optVars = new Vector(1, 1);
                Vector optValues = new Vector(1, 1);
                processVariability(vars, optVars, optValues, null);
                
                Vector compOptVars = new Vector(1, 1);
                Vector compOptValues = new Vector(1, 1);
                // The line's own variability is read into the same topLineVars and lineVars
                // vectors used above; the second output is kept for the top line and the first for
                // any other line.
                session.getRDVService().getVariabilityFromBOMLine(aBOMLine, topLineVars, lineVars);
                
                if(isTopLineSelected)
                {
                    topLineVars = lineVars;
                }
                
                processVariability(topLineVars, compOptVars, compOptValues, null);
                
                // Both tables are keyed only by the parent's options.
                compOptTbl = new Hashtable(1, 1);
                parentOptTbl = new Hashtable(1, 1);
                
                /* Map each parent option to its values and to the values set on the line */
                if(optVars != null && optVars.size() > 0 
                        && optValues != null && optValues.size() > 0)
                {
                    for(int i = 0; i < optVars.size(); i++)
                    {
                        IMANComponent comp = (IMANComponent)optVars.elementAt(i);
                        Vector values = (Vector)optValues.elementAt(i);
                        parentOptTbl.put(comp, values.toArray(new String[values.size()]));
                        
                        // An option the line does not set maps to an empty vector, and line
                        // options the parent lacks are dropped. For example, a parent with A
                        // (values x, y) and B (value z) and a line setting A to y gives a parent
                        // table of A to [x, y] and B to [z], and a line table of A to [y] and B to
                        // an empty vector.
                        if(compOptVars.contains(comp))
                        {
                            compOptTbl.put(comp, (Vector)compOptValues.elementAt(compOptVars.indexOf(comp)));
                        }
                        else
                        {
                            compOptTbl.put(comp, new Vector(1, 1));
                        }
                    }
                }
                
                // Options keep the order in which they first appear in the parent variability.
                voptArray = (IMANComponentVariantOption[])optVars.toArray(new IMANComponentVariantOption[optVars.size()]);
                currentData = new OptionValuesData(voptArray, parentOptTbl, compOptTbl);
            }
            else
            {
                currentData = null;
            }
        }
        catch (Exception e)
        {
            // Any failure clears currentData, including a null or empty product revision array
            // when the top line is selected.
            currentData = null;
            e.printStackTrace();
        }
    }
    
    /**
     * Pops the Options/Options and Values "aOptVariables" and "aOptValues".
     * One Option may have one or more values.
     * If options is already populated don't pop again.
     * Just pop the value.
     *
     * @param aOptVariables
     * @param aOptValues
     */
    public void processVariability(
        Vector aVars, 
        Vector aOptVariables, 
        Vector aOptValues, 
        Vector aTopVars)
    {
        // Empty input or missing option data leaves the output vectors untouched.
        if(aVars == null || aVars.size() <= 0 || goiData == null)
        {
            return;
        }
        
        for(int i = 0; i < aVars.size(); i++)
        {
            try
            {
                IMANComponent var = (IMANComponent)aVars.elementAt(i);
                // The option comes from the variable_one reference and is added only once, so its
                // index in aOptVariables also indexes its value vector in aOptValues.
                IMANComponentVariantOption opt = (IMANComponentVariantOption)var.getReferenceProperty("variable_one");
                
                if(!aOptVariables.contains(opt))
                {
                    aOptVariables.addElement(opt);
                }
                
                int optIndex = aOptVariables.indexOf(opt);
                Vector valueVector = null;
                
                // A value vector is inserted at the option's index the first time the option is
                // seen, which keeps the two vectors parallel.
                if(aOptValues.size() > optIndex)
                {
                    valueVector = (Vector)aOptValues.elementAt(optIndex);
                }
                else
                {
                    valueVector = new Vector(1, 1);
                    aOptValues.add(optIndex, valueVector);
                }

                String values[] = (String[])goiData.goiOptionValuesHash.get(opt);
                // The trimmed string property is a position in the option's value array; with
                // values Red, Blue and Green, a property of " 1 " adds Blue.
                int postn = Integer.parseInt(var.getProperty("string").trim());
                
                // A position past the array end, or an option without values, adds nothing. A
                // non-numeric or negative position throws and is printed, leaving the option
                // without that value. Values are appended with no duplicate check.
                if (null != values && values.length > postn) {

					String value = values[postn].toString();				
					valueVector.addElement(value);
				}
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * This class contains the parent and child options and values
     */
    protected class OptionValuesData
    {
        /**
         * Parent options, in the order they first appear in the parent variability.
         */
        protected IMANComponentVariantOption[] options = null;
        /**
         * Maps each option to the String array of values from the parent's variability.
         */
        protected Hashtable parentOptValuesTable = null;
        /**
         * Maps each option to the Vector of values set on the line, which is empty when the line
         * sets none.
         */
        protected Hashtable compOptValuestable = null;
        
        public OptionValuesData(
            IMANComponentVariantOption[] aOptions, 
            Hashtable aParentOptValuesTbl, 
            Hashtable aCompOptValuesTbl)
        {
            this.options = aOptions;
            this.parentOptValuesTable = aParentOptValuesTbl;
            this.compOptValuestable = aCompOptValuesTbl;
        }
    }
}
