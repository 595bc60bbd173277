/*
 * Shows component tree lines in a tree table whose property columns are built from
 * preference-stored column ids and whose layout is written back to preferences. Constructors
 * either wrap a ready model or build one from the preferences. Either way they install a tree
 * renderer that can show checkboxes, renderers for the other columns that add tooltips to
 * overflowing cells, header and body mouse handlers, and drag-and-drop. Component events are
 * matched to tree lines and then remove lines, insert children, refresh caches, reorder children
 * or set incremental change marks. Column inserts and removals rebuild the header and width arrays
 * and pass them to setNewColumns, which applies them on the event thread and saves them. Checkbox
 * clicks in the tree column advance a line's select status and notify the registered
 * LoadPartListeners.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeLine;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.common.AIFTreeTable;
import com.velnerix.aif.common.AIFTreeTableModel;
import com.velnerix.aif.common.AIFTreeTableModelAdapter;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.print.StructurePrintDialog;
import com.velnerix.iman.common.table.TableColumnCustomizationListener;
import com.velnerix.iman.common.table.TableColumnCustomizationPopupMenu;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Column 0 is the tree column: setColumnRenderers gives it the tree renderer, and
 * reorderTreeColumn moves it back to the front after a drag. Every other column shares one
 * DefaultTableCellRenderer.
 */
public class IMANTreeTable extends AIFTreeTable implements TableColumnCustomizationListener,

        InterfaceIMANDnD
{

    /** whether the column preferences are stored */
    private boolean bStored = true;

    /** Preference key of the shown column names */
    private String prefNameKey = null;

    /**
     * A null key makes saveChangesToPrefs and setNewColumns skip writing widths.
     * saveChangesToPrefs writes widths as character counts, while setNewColumns writes the width
     * strings it is given.
     */
    private String prefWidthKey = null;

    /**
     * Built once, on the first setColumnRenderers call. Later calls reuse it for every non-tree
     * column after a column change.
     */
    protected DefaultTableCellRenderer defaultCellRender;

    protected Hashtable columnKeyTable = null;

    /** the listener list */
    protected Vector listeners = new Vector();

    /**
     * Must be assigned before any CheckRenderer is constructed, because the CheckRenderer
     * constructor reads its icon through reg. Both full constructors assign it before building the
     * renderer.
     */
    private Registry reg;

    //the BOM window used when creating tree lines
    private IMANComponentBOMWindow bomWindow = null;

    /**
     * Takes a ready model. When the root is an AIFTreeLine holding an IMANComponent and no session
     * is set yet, the session is taken from that component, so getSession works without loading
     * preferences.
     */
    public IMANTreeTable(AIFTreeTableModel model)
    {
        super(model);
        Object root = model.getRoot();
        if (AIFTreeLine.class.isInstance(root))
        {
            InterfaceAIFComponent ifcomp = ((AIFTreeLine) root).getComponent();
            if ((IMANComponent.class.isInstance(ifcomp)) && (session == null))
                session = ((IMANComponent) ifcomp).getSession();
        }
        // Set here, ahead of the renderer built below, because the CheckRenderer constructor
        // dereferences reg.
        reg = Registry.getRegistry("com.velnerix.iman.common.common");
        addEventListeners();
        // This anonymous subclass narrows coloring to AIFTreeLine nodes. Any other node gets null
        // colors, whereas the CheckRenderer base accepts any AIFTreeNode.
        CheckRenderer render = new CheckRenderer()
        {
            public Color getNodeBackgroundColor(Object node, boolean isSelected)
            {
                Color bg = null;
                if (node instanceof AIFTreeLine)
                {
                    bg = getBackgroundColorForComponent(((AIFTreeLine) node).getComponent(), isSelected);
                }
                return bg;
            }

            public Color getNodeForegroundColor(Object node, boolean isSelected)
            {
                Color fg = null;
                if (node instanceof AIFTreeLine)
                {
                    fg = getForegroundColorForComponent(((AIFTreeLine) node).getComponent(), isSelected);
                }
                return fg;
            }
        };
        // The renderer must be installed before setCheckRendererEnabled(false). That method only
        // acts when the tree's renderer is an IMANTreeCheckRenderer, so the checkboxes start out
        // disabled.
        setTreeCellRenderer(render);
        setColumnRenderers();
        setColumnEditors();
        addMouseListerner();
        setCheckRendererEnabled(false);
        //add the DnD listener
        IMANDnDAdapter.addDragListener(this);
        IMANDnDAdapter.addDropListener(this);
    }

    /** 
     * The column headers are loaded from the preferences.
     */

    public IMANTreeTable(IMANSession session, String key1, String key2)
    {
        //the tree root is not set here, use setRoot

        //load preference value
        loadColumnPreferenceValue(session, key1, key2);

        // By this point loadColumnPreferenceValue has already set the session, the preference keys
        // and a model with an empty root line. The remaining steps repeat the setup of the
        // model-based constructor.
        reg = Registry.getRegistry("com.velnerix.iman.common.common");
        addEventListeners();
        CheckRenderer render = new CheckRenderer()
        {
            public Color getNodeBackgroundColor(Object node, boolean isSelected)
            {
                Color bg = null;
                if (node instanceof AIFTreeLine)
                {
                    bg = getBackgroundColorForComponent(((AIFTreeLine) node).getComponent(), isSelected);
                }
                return bg;
            }

            public Color getNodeForegroundColor(Object node, boolean isSelected)
            {
                Color fg = null;
                if (node instanceof AIFTreeLine)
                {
                    fg = getForegroundColorForComponent(((AIFTreeLine) node).getComponent(), isSelected);
                }
                return fg;
            }
        };
        setTreeCellRenderer(render);
        setColumnRenderers();
        setColumnEditors();
        addMouseListerner();
        setCheckRendererEnabled(false);
        //add the DnD listener
        IMANDnDAdapter.addDragListener(this);
        IMANDnDAdapter.addDropListener(this);
    }

    /**
     * Uses the default key pair that loadColumnPreferenceValue also falls back to when given null
     * keys.
     */
    public IMANTreeTable(IMANSession session)
    {
        this(session, "PortalPSEColumnsShownPref", "PortalPSEShownColumnWidthsPref");
    }

    /** 
     * Set the first Node(root), the root should be the first line
     */

    public void setRoot(IMANTreeLine parent)
    {

        // Requires the model to be an AIFTreeTableModelAdapter; any other model type fails the
        // cast. A null parent leaves the current root unchanged.
        AIFTreeTableModelAdapter mdl = (AIFTreeTableModelAdapter) getModel();
        if (null != parent)
        {
            // After the root is replaced, the session is taken from the root's component when none
            // is set. processExpand then loads the root's children right away, but only when the
            // root wraps a component.
            mdl.setRoot(parent);
            if (parent != null)
            {
                AIFTreeLine aIFTreeLine = (AIFTreeLine) parent;
                InterfaceAIFComponent comp = aIFTreeLine.getComponent();
                if ((IMANComponent.class.isInstance(comp)) && (session == null))
                    session = ((IMANComponent) comp).getSession();
                if (comp != null)
                    processExpand(aIFTreeLine);

            }
        }
    }


    /** 
     * set renderers of column for table;
     * use for adding and deleting column.
     */

    public void setColumnRenderers()
    {
        // The table is unregistered from the shared tooltip manager during the rebuild and
        // registered again at the end, so each call leaves it registered once.
        javax.swing.ToolTipManager.sharedInstance().unregisterComponent(this);

        // The count is read up front. Starting the loop at 1 leaves column 0 for the tree renderer
        // assigned below.
        int nTemp = getColumnCount();

        if (defaultCellRender == null)
        {
            defaultCellRender = new DefaultTableCellRenderer()
            {

                public java.awt.Component getTableCellRendererComponent(JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int row,
                        int column)
                {
                    super.getTableCellRendererComponent(table,
                            value,
                            isSelected,
                            hasFocus,
                            row,
                            column);
                    // Colors come from the row rather than the cell, so every non-tree cell in a
                    // row matches the tree column's coloring for that row.
                    super.setForeground(getForegroundColorForRow(row, isSelected));
                    super.setBackground(getBackgroundColorForRow(row, isSelected));

                    // A tooltip appears only when the text is wider than the cell minus 4 pixels.
                    // For example, 130 px of text in a 120 px cell (limit 116) gets the full text
                    // as its tooltip, while 100 px of text clears the tooltip.
                    if (this.getFontMetrics(this.getFont()).stringWidth(value.toString()) > table.getCellRect(
                            row,
                            column,
                            false).width - 4)
                    {
                        this.setToolTipText(value.toString());
                    }
                    else
                    {
                        this.setToolTipText(null);
                    }
                    return this;
                }
            };

        }

        for (int i = 1; i < nTemp; i++)
        {
            // Each column is looked up through its header name, so the renderer attaches to
            // whichever TableColumn the table resolves for that name.
            TableColumn column = getColumn(getColumnName(i));
            column.setCellRenderer(defaultCellRender);
        }

        //for Column 0 to use tree render and set tree render property name;
        TableColumn column = getColumn(getColumnName(0));
        // The tree itself renders column 0. Its property name is taken from column 0's identifier,
        // so a column rebuild must call this again to keep the tree labels matched to the first
        // column.
        column.setCellRenderer(tree);
        setTreeRendererPropertyName(getColumnIdentify(0));

        javax.swing.ToolTipManager.sharedInstance().registerComponent(this);
    }


    /** 
     * set editors of column for table;
     * use for adding and deleting column.
     */

    public void setColumnEditors()
    {
    }

    /**
     * Duplicates are ignored. fireLoadPart notifies listeners in the order they were added.
     */
    public void addLoadPartListener(LoadPartListener lpl)
    {
        if (!listeners.contains(lpl))
            listeners.addElement(lpl);
    }

    public void removeLoadPartListener(LoadPartListener lpl)
    {
        if (listeners.contains(lpl))
            listeners.removeElement(lpl);
    }

    /**
     * Returning null makes CheckRenderer.getRendererIcon fall back to the icon from its
     * superclass.
     */
    public javax.swing.ImageIcon getIconForComponent(InterfaceAIFComponent comp)
    {
        return null;
    }

    /** 
     * if to readWrite the column perference to Object,default is true;
     */
    public void setStored(boolean bStored)
    {
        // When false, saveChangesToPrefs returns at once. setNewColumns does not check this flag.
        this.bStored = bStored;
    }

    /**
     * Either key may be null. Saving skips the null key and does nothing when both are null.
     * insertColumnAction also returns early when the name key is null.
     */
    public void setColumnPreferenceKeys(String nameKey, String widthKey)
    {
        this.prefNameKey = nameKey;
        this.prefWidthKey = widthKey;
    }

    /**
     * Processes an array of AIF ComponentEvents.
     */

    public void processComponentEvents(AIFComponentEvent[] events)
    {
        // For each event the matching line is found first. Incremental change events on a BOM line
        // are matched through the line's item revision, and all other events by the component
        // itself. Events with no component or no matching line are skipped. Each event component
        // must be an IMANComponent or null, or the cast below fails.
        IMANComponent com = null;
        AIFTreeLine line = null;
        for (int i = 0; i < events.length; i++)
        {
            com = (IMANComponent) events[i].getComponent();
            line = null;
            if ((events[i] instanceof AIFComponentIncrementalChangeEvent)
                    && (com instanceof IMANComponentBOMLine))
            {
                try
                {
                    line = findNode(((IMANComponentBOMLine) com).getItemRevision());
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
                line = findNode(com);
            if ((com == null) || (line == null))
            {
                continue;
            }
            // The first matching instanceof branch handles the event. An event passing more than
            // one test is handled only by the earliest branch.
            if (events[i] instanceof AIFComponentDeleteEvent)
            {
                removeNode(line);
            }
            else if (events[i] instanceof AIFComponentAddChildEvent)
            {
                //record the current selection for reset selection
                AIFTreeLine[] selecteds = getSelectedLines();
                AIFComponentAddChildEvent ae = (AIFComponentAddChildEvent) events[i];
                IMANComponent childComp = (IMANComponent) ae.getAddedChild();
                IMANComponent sibling = (IMANComponent) ae.getSibling();
                int pos = 0;
                int childIndex = 0;
                boolean found = false;
                for (Enumeration enumx = line.children(); enumx.hasMoreElements(); childIndex++)
                {
                    IMANTreeLine child = (IMANTreeLine) enumx.nextElement();
                    if (child.getComponent() == sibling)
                        pos = childIndex + 1;
                    if (child.getComponent() == childComp)
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    // The new line's context has the parent line's component as parent and an
                    // empty context string. It uses the table's current column identifiers so it
                    // fills every visible column.
                    insertNode(line,
                            createTreeLine(new AIFComponentContext(line.getComponent(),
                                    childComp,
                                    ""),
                                    getColumnIdentifiers()),
                            pos);
                    // Selection is restored right away, and again on the event queue so that it is
                    // applied after the insertion has been processed.
                    if ((null != selecteds) && (selecteds.length > 0))
                        javax.swing.SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                setSelected(selecteds);
                            }
                        });
                }
                if ((null != selecteds) && (selecteds.length > 0))
                    setSelected(selecteds);
            }
            else if (events[i] instanceof AIFComponentPropertyChangeEvent)
            {
                // Only the line's cached property values are refreshed; the tree structure is left
                // as is.
                line.refreshPropertyCache();
            }
            else if (events[i] instanceof AIFComponentChangeEvent)
            {
                // A general change event reorders the line's children.
                reorderChildren(line);
            }
            else if (events[i] instanceof AIFComponentIncrementalChangeEvent)
            {
                //on parent component increment change(add/remove/create/delete), line maybe affected
                //find the line need refresh
                int changeType = ((AIFComponentIncrementalChangeEvent) events[i]).changeType();
                // The event's parent and context string are compared with each matched line's own
                // context below. This decides which lines take add or remove marks.
                IMANComponent parent = (IMANComponent) ((AIFComponentIncrementalChangeEvent) events[i]).getParentComponent();
                String parentContext = ((AIFComponentIncrementalChangeEvent) events[i]).getContext();
                AIFTreeLine[] titems = null;
                // As in the lookup above, a BOM line component is matched through its item
                // revision. Here every line for it is collected rather than the first one.
                if ((events[i] instanceof AIFComponentIncrementalChangeEvent)
                        && (com instanceof IMANComponentBOMLine))
                {
                    try
                    {
                        titems = findNodes(((IMANComponentBOMLine) com).getItemRevision());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                    titems = findNodes(com);
                for (int j = 0; j < titems.length; j++)
                {
                    AIFComponentContext acc = titems[j].getContextComponent();
                    InterfaceAIFComponent ioparent = acc.getParentComponent();
                    IMANComponent iomparent = (IMANComponent) ioparent;
                    String ioparentContext = (String) acc.getContext();
                    // Add and remove marks go only to non-BOM lines whose context parent is the
                    // event's parent object (compared by reference) and whose context string
                    // equals the event's. Create and delete marks go to every matched line, and
                    // type 5 clears all four marks. Any other type changes no mark.
                    if ((changeType == 1) && (!(com instanceof IMANComponentBOMLine))
                            && (iomparent == parent) && (ioparentContext.equals(parentContext))) // IncrementalChangeEvent Add
                    {
                        ((IMANTreeLine) titems[j]).setIncrementalChangeAdd(true);
                    }
                    else if ((changeType == 2) && (!(com instanceof IMANComponentBOMLine))
                            && (iomparent == parent)
                            && (ioparentContext.equals(parentContext))) // IncrementalChangeEvent Remove
                    {
                        ((IMANTreeLine) titems[j]).setIncrementalChangeRemove(true);
                    }
                    else if (changeType == 3) // IncrementalChangeEvent Create
                    {
                        ((IMANTreeLine) titems[j]).setIncrementalChangeCreate(true);
                    }
                    else if (changeType == 4) // IncrementalChangeEvent Delete
                    {
                        ((IMANTreeLine) titems[j]).setIncrementalChangeDelete(true);
                    }
                    else if (changeType == 5)
                    {
                        //clear all incremental change marks
                        ((IMANTreeLine) titems[j]).setIncrementalChangeAdd(false);
                        ((IMANTreeLine) titems[j]).setIncrementalChangeRemove(false);
                        ((IMANTreeLine) titems[j]).setIncrementalChangeCreate(false);
                        ((IMANTreeLine) titems[j]).setIncrementalChangeDelete(false);
                    }
                    // Each matched line is refreshed whether or not a mark changed, so
                    // type-specific rendering of the marks takes effect.
                    refreshNode(titems[j]);
                }
            }
            // Runs once for each event that reached a branch. Skipped events (no component or
            // line) do not trigger a repaint.
            validate();
            repaint();
        }
    }


    /** 
     * Get the array of the columns' other ids
     */

    public String[] getColumnOtherIds()
    {
        // Ids are listed in view order: each view index is converted to its model index before the
        // lookup. With zero columns the result is null, not an empty array.
        int count = getColumnCount();
        String[] otherIds = null;
        if (count > 0)
        {
            otherIds = new String[count];
            for (int i = 0; i < count; i++)
            {
                otherIds[i] =
                        modelAdapter.getColumnOtherID(convertColumnIndexToModel(i));
            }
        }
        return otherIds;
    }


    /**
     * Updates preference strings with the current column layout and header widths.
     */
    public synchronized void saveChangesToPrefs()
    {

        // Nothing is saved when storage is off or there is no session. Otherwise the work is
        // queued on the session, so the column model is read when the operation runs, not when
        // this method is called.
        if (!bStored || session == null)
        {
            return;
        }

        // Re-fetched here in case the registry was never set, because the operation title is read
        // from it.
        if(reg == null)
        	reg = Registry.getRegistry("com.velnerix.iman.common.common");
        session.queueOperation(new AbstractAIFOperation(reg.getString("saveTreeTablePreference"))
        {
            public void executeOperation()
            {
                if ((prefNameKey == null) && (prefWidthKey == null))
                {
                    return;
                }
                // Requires the column model to be a DefaultTableColumnModel.
                DefaultTableColumnModel tcm =
                        (DefaultTableColumnModel) getColumnModel();

                int columns = tcm.getColumnCount();
                String[] shownColumnNames = new String[columns];
                String[] shownColumnWidths = new String[columns];

                //used to determine whether or not to update the prefs
                boolean bColumnNamesChanged = false;
                boolean bColumnWidthsChanged = false;

                // initialize arrays if necessary
                if (columnNames == null)
                {
                    columnNames = new String[columns];
                }
                if (columnWidths == null)
                {
                    columnWidths = new int[columns];
                }

                for (int i = 0; i < columns; i++)
                {
                    int width =
                            tcm.getColumn(i).getWidth();

                    // The average character width is measured once from 'w' and 'a' and then
                    // cached. For example, widths of 9 and 7 give 8, so a 200-pixel column is
                    // saved as 25. Integer division drops remainders, so 207 pixels also saves as
                    // 25.
                    if (charWidth == 0)
                    {
                        FontMetrics fm =
                                getFontMetrics(getFont());
                        charWidth =
                                (fm.charWidth('w') + fm.charWidth('a')) / 2;
                    }

                    width = width / charWidth;

                    if (columnWidths[i] != width)
                    {
                        columnWidths[i] = width;
                        bColumnWidthsChanged = true;
                    }

                    shownColumnWidths[i] =
                            "" + width;
                    shownColumnNames[i] =
                            getColumnName(i);

                    // A missing saved name counts as a change, so the first save after start-up
                    // writes both preferences.
                    if (columnNames[i] == null || !columnNames[i].equals(shownColumnNames[i]))
                    {
                        columnNames[i] = shownColumnNames[i];
                        bColumnNamesChanged = true;
                    }
                }
                try
                {
                    if (bColumnNamesChanged || bColumnWidthsChanged)
                    {
                        // The names preference is given the columns' other ids, not the display
                        // names compared above, matching the ids that loadColumnPreferenceValue
                        // reads back.
                        IMANPreferenceService prefService = ((IMANSession) getSession()).getPreferenceService();
                        if (prefNameKey != null)
                        {
                            String[] otherIds = getColumnOtherIds();
                            prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, prefNameKey, otherIds);
                        }
                        if (prefWidthKey != null)
                        {
                            prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, prefWidthKey, shownColumnWidths);
                        }
                    }
                }
                catch (Exception exx)
                {
                    exx.printStackTrace();
                }
            }
        });
    }


    /**
     * Override the columnMoved method to keep the tree column first.
     */

    public void columnMoved(TableColumnModelEvent e)
    {

        // The superclass applies the move first, then the tree column is restored to the front, so
        // the user cannot leave it elsewhere.
        super.columnMoved(e);
        reorderTreeColumn();
    }

    /**
     * Enables or disables the checkboxes of the tree's check renderer.
     */

    public void setCheckRendererEnabled(boolean check)
    {

        // This only acts when the tree's renderer is an IMANTreeCheckRenderer; any other renderer
        // is left untouched.
        TreeCellRenderer render = tree.getCellRenderer();

        if (render instanceof IMANTreeCheckRenderer)
        {
            ((IMANTreeCheckRenderer) render).setCheckEnabled(check);
        }

    }

    /**
     * cell is editable except the tree-column
     */

    public boolean isCellEditable(int row, int column)
    {
        // Column 0 defers to the superclass. Every other column reports editable, but whether an
        // edit reaches the model depends on setComponentProperty in setValueAt.
        boolean bRet = false;
        if (column == 0)
        { //collumn 0 is tree, use super method
            bRet = super.isCellEditable(row, column);
        }
        else
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Sets the visual state of a node for a check renderer.
     */

    public void setPartChecked(InterfaceAIFComponent comp, boolean status)
    {
        // Null components are ignored. Only lines found by findNode that are IMANTreeLine
        // instances are changed, with status 1 for checked and 0 for unchecked.
        if (comp == null)
        {
            return;
        }

        AIFTreeLine node = findNode(comp);

        if (node != null && node instanceof IMANTreeLine)
        {
            IMANTreeLine portalNode = (IMANTreeLine) node;
            if (status)
            {
                portalNode.setSelectStatus(1);
            }
            else
            {
                portalNode.setSelectStatus(0);
            }
            this.validate();
            this.repaint();
        }
    }

    /**
     * Sets the visual state of a set of nodes for a check renderer.
     */

    public void setPartChecked(InterfaceAIFComponent[] comps, boolean status)
    {
        // A null or empty array does nothing. Each element is handled separately, so every found
        // line causes its own validate and repaint.
        if (comps != null && comps.length > 0)
        {
            for (int i = 0; i < comps.length; i++)
            {
                setPartChecked(comps[i], status);
            }
        }
        return;
    }

    /**
     * Sets the value in the cell at <code>column</code> and
     * <code>row</code> to <code>value</code>.
     *
     * @param   value           the new value
     * @param   row             the row whose value is to be changed
     * @param   column        the column whose value is to be changed
     */

    public void setValueAt(Object value, int row, int column)
    {
        // Rows without an IMANComponent are ignored. The column identifier is the property name,
        // and the value is passed on as its toString() form.
        InterfaceAIFComponent comp = getComponentForRow(row);
        if (comp == null || !(comp instanceof IMANComponent))
            return;
        String property = getColumnIdentify(column);
        String realObj = value.toString();

        // The table model is updated only when setComponentProperty reports success. With the
        // implementation in this class it returns false, so edits do not change the displayed
        // value here.
        if (setComponentProperty((IMANComponent) comp, property, realObj))
            super.setValueAt(value, row, column);
    }


    /**
     * Handles clipboard paste events.
     */

    public void paste(IMANComponent[] source, IMANComponent[] target, String operation)
    {}

    /**
     * Sets a column property on the component; returns false here, subclasses may override.
     */
    public boolean setComponentProperty(IMANComponent comp, String property, String realObj)
    {
        return false;
    }

    /**
     * Editable in-place cell.  Currently unimplemented.
     */

    protected boolean editInPlace(InterfaceAIFComponent comp, String property, Object realObj)
    {
        // Called by MouseEventHandler on a double-click inside the grid. The caller ignores the
        // return value.
        return true;
    }


    protected void addMouseListerner()
    {
        // Installs the body mouse handler that drives double-click editing, popup menus and
        // checkbox toggling.
        addMouseListener(new MouseEventHandler());
    }

    /**
     * The inherited session is cast to IMANSession, so a session of another type fails here.
     */
    public IMANSession getSession()
    {
        return (IMANSession) session;
    }

    /**
     * Prints the structure starting at the given node.
     */

    public void printNodeStructure(IMANTreeLine node)
    {
        // The dialog gets the starting node and the underlying tree. It is shown at once.
        StructurePrintDialog dlg =
                new StructurePrintDialog(node, getTree());

        dlg.setVisible(true);
    }


    /**
     * clients should override this method to create the correct type of AIFTreeNode subclasses.
     */

    public IMANTreeLine createTreeLine(String title)
    {
        // Both factory methods pass in the bomWindow current at creation, so setBOMWindow has to
        // be called before the lines that should carry that window are built.
        return new IMANTreeLine(title, bomWindow);
    }


    public IMANTreeLine createTreeLine(AIFComponentContext acc, String[] tableheader)
    {
        // Used by processComponentEvents for newly added children, with the table's current column
        // identifiers as the header.
        return new IMANTreeLine(acc, tableheader, bomWindow);
    }

    protected void addEventListeners()
    {
        // Children load lazily: only a line with no children yet is expanded through
        // processExpand, and the selection is saved and restored around that load.
        tree.addTreeWillExpandListener(new TreeWillExpandListener()
        {

            public void treeWillExpand(TreeExpansionEvent e)
            {
                TreePath treePath = e.getPath();
                if (treePath == null)
                {
                    return;
                }

                Object node =
                        treePath.getLastPathComponent();
                if (node == null)
                {
                    return;
                }

                if (node instanceof AIFTreeLine && ((AIFTreeLine) node).getChildCount() == 0)
                {
                    AIFTreeLine[] selecteds = getSelectedLines();
                    processExpand((AIFTreeLine) node);
                    setSelected(selecteds);
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e)
            {
            }
        });

        MouseAdapter nodeHeaderMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Anything other than a plain left click is ignored, as is a click on an empty
                // table.
                if (e.getModifiers() != InputEvent.BUTTON1_MASK)
                {
                    return;
                }

                if (getRowCount() <= 0)
                {
                    return;
                }
            }

            // adds a listener to the title so when resizing we get called when the mouse goes up
            public void mouseReleased(MouseEvent e)
            {
                // A left-button release on the header ends a resize or column drag and queues a
                // preference save. Plain header clicks also reach this and queue a save.
                if (e.getModifiers() == InputEvent.BUTTON1_MASK)
                {
                    saveChangesToPrefs();
                }
            }

            public void mousePressed(MouseEvent e)
            {
                // A right press on the header opens the column customization menu for the column
                // under the pointer. This table is registered as its listener, so menu actions
                // come back through insertColumnAction and removeColumnAction.
                if (e.getModifiers() == InputEvent.BUTTON3_MASK)
                {
                    int index =
                            getColumnModel().getColumnIndexAtX(e.getX());

                    TableColumnCustomizationPopupMenu pop =
                            new TableColumnCustomizationPopupMenu((IMANSession) session, null, (prefNameKey != null));

                    pop.addTableColumnCustomizationListener(IMANTreeTable.this);
                    pop.show((java.awt.Component) e.getSource(), index, getColumnCount(), e.getX(), e.getY());
                }
            }
        };
        getTableHeader().addMouseListener(nodeHeaderMouseListener);
    }


    private void reorderTreeColumn()
    {
        // The column whose identifier equals the first saved column name is moved to index 0. When
        // columnNames is null or that column is already first, the order is left unchanged.
        TableColumnModel tcm = getColumnModel();

        int index =
                -1;
        if (columnNames != null)
        {
            index = tcm.getColumnIndex(columnNames[0]);
        }
        if (index > 0)
        {
            tcm.moveColumn(index, 0);
        }
    }


    protected void loadColumnPreferenceValue(IMANSession ss, String key1, String key2)
    {
        // The defaults fill only the stored key fields. The lookups below use key1 and key2
        // exactly as passed in.
        session = ss;
        this.prefNameKey = key1;
        if (prefNameKey == null)
            prefNameKey = "PortalPSEColumnsShownPref";
        this.prefWidthKey = key2;
        if (prefWidthKey == null)
            prefWidthKey = "PortalPSEShownColumnWidthsPref";

        String[] shownColumnNames = null;
        String[] shownColumnWidths = null;

        try
        {
            //get the preferences
            IMANPreferenceService prefService = ss.getPreferenceService();
            // If the given keys return nothing, the lookup falls back to the generic PSE names and
            // widths preferences, separately for names and for widths.
            shownColumnNames = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, key1);
            if (shownColumnNames == null || shownColumnNames.length <= 0)
            {
                //fall back to the PSE preference
                shownColumnNames =
                        prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSEColumnsShownPref");
            }
            shownColumnWidths =
                    prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, key2);
            if (shownColumnWidths == null || shownColumnWidths.length <= 0)
            {
                shownColumnWidths =
                        prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSEShownColumnWidthsPref");
            }


            // Each header row holds display name, column id and full key. The model root is an
            // empty-titled line, and the tree column's property name is the first column's id. Any
            // exception is printed and leaves the table without this model.
            String[][] tree_column_info = getDisplayableHeaderValue(ss, shownColumnNames);

            IMANTreeLine top = createTreeLine("");
            //use the header infomation to set model
            AIFTreeTableModel treeModel = new AIFTreeTableModel(top, tree_column_info);
            initializeTreeTable(treeModel);
            //set the property name of the tree column
            setTreeRendererPropertyName(tree_column_info[0][1]);
            // adjust the width of the columns to the prefs
            setColumnWidths(shownColumnWidths);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /** 
     * get the column information for BOMLine Obejct
     * param1:column's ids// DatabaseKey
     */

    private String[][] getDisplayableHeaderValue(IMANSession session, String[] shownColumnNames)
    {
        // Ids without a dot are prefixed with "BOMLine.", changing the caller's array in place.
        // For example, "name" becomes "BOMLine.name" with column id "name". For "Item.name", the
        // column id is the text after the first dot, also "name".
        int size = shownColumnNames.length;
        for (int i = 0; i < size; i++)
        {
            if (shownColumnNames[i].indexOf(".") < 0)
                shownColumnNames[i] = "BOMLine." + shownColumnNames[i];
        }
        //split shownColumnNames's name
        String[] colmnIds_1 = new String[size];
        int articlenumber_index = 0;

        for (int i = 0; i < size; i++)
        {
            int k = shownColumnNames[i].indexOf(".");
            colmnIds_1[i] = shownColumnNames[i].substring(k + 1);
        }

        String[] tree_column_names = null;

        try
        {
            // Display names come from the session's text service in one call. Any IMANException
            // makes the whole method return null.
            tree_column_names =
                    session.getTextService().getTextValues(shownColumnNames);
        }
        catch (IMANException ex)
        {
            ex.printStackTrace();
            return null;
        }

        // create three element of the column information
        String[][] tree_column_info = new String[size][3];
        for (int i =
                0; i < size; i++)
        {

            // A missing or empty display name falls back to the bare column id.
            if ((tree_column_names[i] != null) && tree_column_names[i].length() > 0)
            {
                tree_column_info[i][0] = tree_column_names[i]; // Displayable value
            }
            else
            {
                tree_column_info[i][0] = colmnIds_1[i]; // Displayable value
            }

            tree_column_info[i][1] = colmnIds_1[i]; // column id value

            tree_column_info[i][2] = shownColumnNames[i]; // Databased key value

        }
        return tree_column_info;
    }

    ;

    /** 
     * Notifies the load part listeners.
     */

    private void fireLoadPart(LoadPartEvent lpe)
    {
        // Listeners are notified from a copy, so a listener that adds or removes listeners during
        // dispatch does not disturb the loop.
        Vector targets =
                (Vector) listeners.clone();
        for (int i =
                0; i < targets.size(); i++)
        {
            ((LoadPartListener) targets.elementAt(i)).loadPartRequested(lpe);
        }
    }

    //for debug use to dump the tree

    protected void dumpTree()
    {
        // Output is produced only when the "bomevents" debug flag is on.
        if (!Debug.isOn("bomevents"))
        {
            return;
        }
        Debug.println(getRoot().toString());
        StringBuffer  data =dumpNode(getRoot(), 1);
        Debug.println(data.toString());
        data =null;
    }

    /**
     * Each level is indented by two more spaces and marked "+-". The method recurses only into
     * children that have their own children.
     */
    private StringBuffer dumpNode(TreeNode node, int indent)
    {
        StringBuffer prefix =new StringBuffer();
        StringBuffer intersection =new StringBuffer();
        Enumeration children = node.children();
        int i = 0;
        for (i = 0; i < indent; i++)
            prefix =prefix.append( "  ");
        while (children.hasMoreElements())
        {
            TreeNode child =
                    (TreeNode) children.nextElement();
            intersection.append(prefix).append("+-").append(child.toString()).append('\n');
            if (child.getChildCount() > 0)
            {
                intersection.append(dumpNode(child, indent + 1));
            }
        }
        return intersection;
    }

    /** 
     * Inserts the given columns before the column at fromIndex;
     * an index out of range appends them at the end.
     */

    public void insertColumnAction(int fromIndex, String[] colmnIds)
    {
        // Requires an IMANSession and a names key. A fromIndex below 0 or past the end appends the
        // new columns.
        if (session == null || prefNameKey == null || !(session instanceof IMANSession))
        {
            return;
        }
        int coulum_all = getColumnCount();
        int fromCol = 0;
        // For example, with 4 columns, fromIndex 2 and two new ids, the result is old0, old1,
        // new0, new1, old2, old3.
        if (fromIndex < 0 || fromIndex > coulum_all)
        {
            fromCol = coulum_all;
        }
        else
        {
            fromCol = fromIndex;
        }
        int column_number = (colmnIds != null) ? colmnIds.length : 0;

        String[][] newColData =
                getDisplayableHeaderValue((IMANSession) session, colmnIds);
        String[][] tree_column_info =
                new String[coulum_all + column_number][3];
        String[] tree_column_width =
                new String[coulum_all + column_number];

        //widths of the current columns by name
        Hashtable widthsByName = new Hashtable();
        // Current widths are keyed by display name. A new column whose display name matches an
        // existing one takes that width, and any column without a match gets "15".
        for (int m = 0; m < (getColumnCount()); m++)
        {
            String valuename = this.getColumnName(m);
            String width = this.getColumnWidth(m);
            widthsByName.put(valuename, width);
        }

        int j = 0;


        for (int i = 0; i < fromCol; i++)
        {

            //			a) 保留原来位置的column信息

            tree_column_info[j][0] = this.getColumnName(i);

            tree_column_info[j][1] = this.getColumnIdentify(i);

            // Each kept column's full key is read through its model index, so it stays correct
            // after the user has reordered columns in the view.
            tree_column_info[j][2] =
                    this.modelAdapter.getColumnOtherID(convertColumnIndexToModel(i));


            tree_column_width[j] =
                    (String) widthsByName.get(tree_column_info[j][0]);

            if (tree_column_width[j] == null)
                tree_column_width[j] = "15";

            j++;

        }

        for (int i = 0; i < column_number; i++)
        {
            //			b) 把新增的字段加入到表格columns里，

            tree_column_info[j][0] = newColData[i][0]; // Displayable value

            tree_column_info[j][1] = newColData[i][1]; // column id value

            tree_column_info[j][2] = newColData[i][2]; // Databased key value

            tree_column_width[j] =
                    (String) widthsByName.get(tree_column_info[j][0]);

            if (tree_column_width[j] == null)
                tree_column_width[j] = "15";

            j++;

        }


        for (int i = fromCol; i < coulum_all; i++)
        {
            //			c) 保留原来位置的column信息

            tree_column_info[j][0] = this.getColumnName(i);

            tree_column_info[j][1] = this.getColumnIdentify(i);

            tree_column_info[j][2] =
                    this.modelAdapter.getColumnOtherID(convertColumnIndexToModel(i));

            tree_column_width[j] =
                    (String) widthsByName.get(tree_column_info[j][0]);

            if (tree_column_width[j] == null)
                tree_column_width[j] = "15";

            j++;
        }

        // The rebuilt arrays replace the whole column set, and the preferences are written in
        // setNewColumns.
        setNewColumns(tree_column_info, tree_column_width);
    }


    /** 
     * Removes the column at toIndex.
     */

    public void removeColumnAction(int toIndex)
    {
        // An index outside 0 to count-1 is ignored. For example, removing index 1 of columns A, B,
        // C leaves A and C with their current widths.
        int coulum_all = getColumnCount();
        int fromCol = toIndex;
        if (toIndex < 0 || toIndex >= coulum_all)
        {
            return;
        }

        String[][] colNewData =
                new String[coulum_all - 1][3];

        String[] tree_column_width =
                new String[coulum_all - 1];
        int j = 0;

        for (int i = 0; i < coulum_all; i++)
        {
            if (i != fromCol)
            {
                colNewData[j][0] = getColumnName(i); // Displayable value
                colNewData[j][1] = getColumnIdentify(i); // column id value

                colNewData[j][2] =
                        modelAdapter.getColumnOtherID(convertColumnIndexToModel(i)); // Databased key value 

                tree_column_width[j] = this.getColumnWidth(i);

                j++;
            }
        }
        setNewColumns(colNewData, tree_column_width);
    }


    /**
     * The change runs later on the event thread. The selection is captured before the model's
     * identifiers change and restored after the renderers, editors and widths are rebuilt.
     * Preferences are written last, with the same width strings, and any failure there is dropped
     * silently.
     */
    private void setNewColumns(final String[][] newHeaders, final String[] newColumnWidths)
    {
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                AIFTreeLine[] selecteds = getSelectedLines();

                modelAdapter.getTreeTableModel().setColumnIdentifiers(newHeaders);
                modelAdapter.processTableStructureChange();
                setColumnRenderers();
                setColumnEditors();
                setColumnWidths(newColumnWidths);
                setSelected(selecteds);
                //update the preferences
                if (session != null)
                {
                    try
                    {
                        if (prefNameKey != null || prefWidthKey != null)
                        {
                            IMANPreferenceService prefService =
                                    ((IMANSession)session).getPreferenceService();
                            if (prefNameKey != null)
                            {
                                String[] otherIds = getColumnOtherIds();
                                prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, prefNameKey, otherIds);
                            }
                            if (prefWidthKey != null)
                            {
                                prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, prefWidthKey, newColumnWidths);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        });
    }


    public IMANComponent getComponentForLocation(Point point)
    {
        // Returns the component in the row under the point, cast to IMANComponent.
        int row = rowAtPoint(point);
        return (IMANComponent) getComponentForRow(row);
    }

    /**
     * During a drag, if scrolled to where no part is present,
     * node is reset to last selection, as cell renderer forces
     * selection even during drag.
     *
     */
    public void resetDragSelection(Point point)
    {
        // Only rows above 0 are reselected, so a point over row 0 or outside any row leaves the
        // selection unchanged.
        int row = rowAtPoint(point);
        if (row > 0)
            getSelectionModel().setSelectionInterval(row, row);
    }

    /**
     * Prints the array to standard output.
     */
    public void printArray(String title, String[] array)
    {
        // A null title uses a default header. Each element is printed numbered from 1.
        String header = (title == null) ? "Array value are: " : title;

        System.out.println(header);
        int size = array.length;
        System.out.println("Element value are: " + size);
        for (int i = 0; i < size; i++)
        {
            System.out.println((i + 1) + "'s element is: " + array[i].toString());
        }
    }


    /**
     * Sets the BOM window.
     */
    public void setBOMWindow(IMANComponentBOMWindow window)
    {
        // Affects only tree lines created after this call through createTreeLine.
        bomWindow = window;
    }

    public IMANComponentBOMWindow getBOMWindow()
    {
        return bomWindow;
    }

    private class MouseEventHandler extends MouseAdapter
    {
        public void mouseClicked(MouseEvent event)
        {
            // Get row and column where the click occured:
            int row = rowAtPoint(event.getPoint());
            // A double-click is acted on only when both the row and the column fall inside the
            // grid. Single clicks do nothing here.
            int column = columnAtPoint(event.getPoint());

            //edit in place on double-click
            if (event.getClickCount() == 2 && row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())
            {
                String property = getColumnIdentify(column);
                Object realObj = getValueAt(row, column);
                InterfaceAIFComponent comp = getComponentForRow(row);
                editInPlace(comp, property, realObj);
                return;
            }
        }

        public void mousePressed(MouseEvent event)
        {
            int mod = event.getModifiers();

            // On a right press the clicked row is selected in the table, after the tree's own
            // selection is cleared. The tree column gets the component popup for the selection,
            // and any other column gets the table popup.
            if (mod == InputEvent.BUTTON3_MASK)
            {
                /*
                 * get the row index that contains the specified
                 * x-coordinate, which is in the Jtable's coordinates.
                 */
                Point p = event.getPoint();
                int selTableRow = rowAtPoint(p);

                // it must also put the tree in the same selected row
                // for rendering in a different color
                tree.clearSelection();
                getSelectionModel().setSelectionInterval(selTableRow, selTableRow);
                AIFComponentContext[] selectedTargets = getSelected();

                if (selTableRow >= 0 && selectedTargets != null)
                {
                    // see if the point is in column 0 -- tree column
                    Rectangle rect = getCellRect(selTableRow, 0, true);
                    if (rect.contains(p))
                    {
                        IMANComponentPopupMenuManager.post((java.awt.Component) event.getSource(),
                                p,
                                selectedTargets);
                    }
                    else
                    {
                        IMANTreeTablePopupMenu.post((java.awt.Component) event.getSource(), event.getX(), event.getY());
                    }
                }
            }
            else if (mod == java.awt.event.InputEvent.BUTTON1_MASK)
            {
                int x = event.getX();
                int y = event.getY();
                // A left press toggles a checkbox only when the check renderer is installed and
                // enabled. The hit area is the row's bounds cut down to the checkbox's preferred
                // size at the row's top-left corner.
                int row = tree.getRowForLocation(x, y);
                TreeCellRenderer r = tree.getCellRenderer();

                if (!(r instanceof IMANTreeCheckRenderer))
                {
                    return;
                }

                IMANTreeCheckRenderer renderer = (IMANTreeCheckRenderer) r;

                if (!renderer.isCheckEnabled())
                {
                    return;
                }

                Dimension d = renderer.getCheckBoxPreferredSize();

                TreePath path = tree.getPathForRow(row);
                if (path != null)
                {
                    IMANTreeLine selectedNode = (IMANTreeLine) path.getLastPathComponent();
                    Rectangle rect = tree.getRowBounds(row);
                    if (rect == null)
                    {
                        return;
                    }
                    rect.setSize(d);
                    if (!rect.contains(x, y))
                    {
                        return;
                    }
                    if (selectedNode != null)
                    {
                        // fire load part
                        selectedNode.setSelectStatus(selectedNode.getSelectedStatus() + 1);

                        if (selectedNode.getComponent() != null)
                        {
                            fireLoadPart(new LoadPartEvent(selectedNode.getComponent(),
                                    selectedNode.getSelectedStatus() == 1));
                        }
                        validate();
                        repaint();
                    }
                }
            }
        }
    }

    /**
     * Shared tree renderer. Its icon comes from the registry key "occurrence.ICON" unless
     * getIconForComponent supplies one. Colors are looked up for any AIFTreeNode, and checkbox
     * state comes from the line's isSelected.
     */
    private class CheckRenderer extends IMANTreeCheckRenderer
    {
        public CheckRenderer()
        {
            // Reads reg from the enclosing table, which must already be set when the renderer is
            // built.
            super(reg.getImageIcon("occurrence.ICON"));
        }

        public Color getNodeBackgroundColor(Object node, boolean isSelected)
        {
            Color bg = null;
            if (node instanceof AIFTreeNode)
            {
                bg = getBackgroundColorForComponent(((AIFTreeNode) node).getComponent(), isSelected);
            }
            return bg;
        }

        public Color getNodeForegroundColor(Object node, boolean isSelected)
        {
            Color fg = null;
            if (node instanceof AIFTreeNode)
            {
                fg = getForegroundColorForComponent(((AIFTreeNode) node).getComponent(), isSelected);
            }
            return fg;
        }

        public ImageIcon getRendererIcon(Object node)
        {
            ImageIcon img = null;
            // A non-null component icon from getIconForComponent wins. Otherwise the superclass
            // icon is used.
            if (node != null && node instanceof AIFTreeNode)
            {
                img = getIconForComponent(((AIFTreeNode) node).getComponent());
            }
            if (img == null)
            {
                img = super.getRendererIcon(node);
            }
            return img;
        }

        public boolean getStatus(Object value)
        {
            // Lines that are not IMANTreeLine instances show as unchecked.
            boolean bChecked = false;
            if (value instanceof IMANTreeLine)
            {
                bChecked = ((IMANTreeLine) value).isSelected();
            }
            return bChecked;
        }
    }
}
