/*
 * Shows the lines of one BOM window as rows of a Swing tree table and keeps those rows in step
 * with BOM events, a connected graphics viewer and user preferences. processBOMEvents handles each
 * event in a batch, changing nodes at once and gathering follow-up work in the toReorder,
 * toUnload, toTransform, toReload and toExpand sets, which it then drains in a fixed order and
 * sets back to null. Handlers that run outside a batch see those sets as null and act at once.
 * Orphan lines sit under an OrphanageNode kept as child 0 of the root line, while all-history and
 * reference lines sit under container nodes added as extra model roots. Graphics work goes to the
 * load listener through StateChangeOperation and JtLineIterator, and most of it is queued on the
 * session. The column list and widths come from session preferences, and so do search hooks, popup
 * menus, session suspension, snapshot files and sub-solid trees.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.cme.actions.AcctabilityCheckAction;
import com.velnerix.cme.av.AVApplication;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.common.IMANDnDAdapter;
import com.velnerix.iman.common.InterfaceIMANDnD;
import com.velnerix.iman.common.findwithproperties.InterfaceFindWithProperties;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.common.table.TableColumnCustomizationListener;
import com.velnerix.iman.common.table.TableColumnCustomizationPopupMenu;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELink;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentNoteTypeType;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANComponentVariantRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.kernel.bom.BOMSuspensionHelper;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.pse.operations.OpenSessionLoadViewables;
import com.velnerix.iman.pse.treetable.ExpansionCompleteListener;
import com.velnerix.iman.pse.treetable.JTreeTableHeader;
import com.velnerix.iman.pse.treetable.NodePropertyChangeEvent;
import com.velnerix.iman.pse.treetable.NodePropertyChangeListener;
import com.velnerix.iman.pse.treetable.StateChangeListener;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.pse.treetable.TreeTableTreeSelectionModel;
import com.velnerix.util.GetDoubleValue;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;
import com.velnerix.util.log.Timing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class represents a list of components and thier associated
 * properties.  It is used to represent a structure as a list.
 *
 */
public class BOMTreeTable
        extends AbstractViewableTreeTable
        implements BOMEventListener, TableColumnCustomizationListener,
        InterfaceFindWithProperties,
        TreeSelectionListener,
        InterfaceIMANDnD,
        ExpansionCompleteListener,
        InterfaceAIFSessionSuspensionListener,
        InterfaceG4MInClassDialogListener
{

  /**
   * Colour maps looked up by getForeground and getBackground, keyed by the string value of the BOM
   * line property named in the matching *PropName field; a null map means no override and the
   * inherited colour is used.
   */
  public Dictionary fgColours = null;
  public Dictionary fgColoursWhenSelected = null;
  public Dictionary bgColours = null;
  public Dictionary bgColoursWhenSelected = null;

  /**
   * Property names used as keys into the colour maps above; each setter writes its name only when
   * it also installs a non-null map.
   */
  public String fgColourPropName;
  public String fgColourWhenSelectedPropName;
  public String bgColourPropName;
  public String bgColourWhenSelectedPropName;

    /**
     * Resource registry fetched once in initialize; supplies menu titles, feature flags, editor
     * class names and per-property edit actions.
     */
    private Registry reg;
    /**
     * Receives the action name when a double-click lands on a column whose editor is a
     * MyTableCellEditor; while null, double-clicks do nothing beyond recording the column.
     */
    private BOMTreeTableCellEditListener cellEditListener;
    /**
     * View column index of the most recent double-click, or -1 before any; read through
     * getEditInPlaceCol.
     */
    private int editInPlaceColumn = -1;
    /**
     * Viewer that receives load, unload, visibility and transform requests; several paths skip
     * graphics work entirely while it is null.
     */
    private LoadListener loadListener = null;
    /**
     * Both containers are created on first use by their getters and reset to null by ModelHandler
     * when the model reports them removed, so the next request makes a fresh one.
     */
    private ReferenceContainerNode referenceContainer = null;
    private AllHistoryContainerNode allHistoryContainer = null;
    /**
     * Window whose events are accepted by processBOMEvents; written by setRoot and setBOMWindow.
     */
    private IMANComponentBOMWindow bomWindow;
    /**
     * Model index handed to the next created column; it only grows, so a column removed and added
     * again gets a new index and a new model mapping.
     */
    private int nextModelIndex = 0;
    /**
     * Counter shared by all instances; each constructor increments it so the first table gets key
     * "BOMTreeTable:1", the second "BOMTreeTable:2", and so on.
     */
    private static int tree_key = 0;
    /**
     * Per-instance key under which the BOM window is stored on session suspension and looked up
     * again on resume.
     */
    private String bomKey = null;

    /**
     * Preference names and the values last read or written; saveChangesToPrefs compares the live
     * columns with storedColumns and storedColumnWidths to skip writes when nothing changed.
     */
    protected String prefNameKey = null;
    protected String prefWidthKey = null;
    protected String[] storedColumns;
    protected String[] storedColumnWidths;

    private static String GRAPHICS_TIMING_TAG = "graphics";
    /**
     * Units read from the root BOM view revision's assy_units property; 0.0 means none were found,
     * and getAssemblyUnits then falls back to legacyUnitsPref.
     */
    private double assemblyUnits = 0.0;
    /**
     * Set once getAssemblyInformation has run; until then setAssemblyInfoOnLoadListener sends
     * nothing to the viewer.
     */
    private boolean readyToSetUnitsInfo = false;
    /**
     * Static, so the legacy-units preference is read at most once for all tables in the JVM.
     */
    private static double legacyUnitsPref = 0.0;
    private static boolean legacyUnitsPrefChecked = false;
    private String rootNodeName = null;
    /**
     * Last revision rule name passed to the viewer; processBOMEvents compares the window's current
     * rule with it and notifies only on change.
     */
    private String currentRevisionRule = null;
    private ViewerFileImportListener viewerFileImportListener = null;
    /**
     * Property name fired through propertySupport after loadSubSolidTree has built a sub-solid
     * tree.
     */
    public static String LOADED_SUBSOLID_TREE = "LOADED_SUBSOLID_TREE";
    private OpenSessionPropertyChangeSupport propertySupport;
    /**
     * Listeners told by notifyWindowChangeListeners when setBOMWindow installs a window.
     */
    private Vector windowListenerList = new Vector();
    /**
     * Guided component search dialog, created on the first search with matches and reused for
     * later searches.
     */
    G4MInClassDialog m_dialog = null;

    // View types whose children are only auto-displayed when they carry a transform
    private static HashSet specialViewTypes;
    /**
     * Index of the event being handled in the current batch; used only in debug output.
     */
    protected int eventIndex;
    /**
     * Refreshed from the "pse" debug flag at the start of each batch.
     */
    private boolean debug = false;

    // Guards the row scheduled to be scrolled into view after a selection change
    private Object makeVisibleLock = new Object();
    /**
     * Row waiting to be scrolled into view, or -1 when no scroll is posted; read and written only
     * under makeVisibleLock.
     */
    private int rowToMakeVisible = -1;


    /**
     * initialize must run first because loadColumnPreferenceValue needs the session and the
     * installed model to register each new column.
     */
    public BOMTreeTable(IMANSession session) {
        super();
        initialize(session);

        loadColumnPreferenceValue(null, null);

        tree_key++;
        bomKey = "BOMTreeTable:"+tree_key;

    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Builds one TableColumn per entry, appends it to the column model and, when a model exists,
     * maps its identifier to its model index and installs its editor.
     */
    protected void addColumns(String[] columns, String[] columnsWidth)
    {
        //Get the columns to display and columns to use to create the tree
	//column model.
	String[] displayCol = columns.clone();
	// Strips the "BOMLine." prefix, so "BOMLine.bl_line_name" becomes "bl_line_name".
	for (int i=0;i < displayCol.length; i++)
	  if (displayCol[i].startsWith("BOMLine."))
	    displayCol[i] = displayCol[i].substring(8);

	// The stripped names become column identifiers; names without a dot then get "BOMLine." added
	// back for the header lookup, so "bl_line_name" is looked up as "BOMLine.bl_line_name" while
	// "Item.object_name" is used unchanged for both.
	String[] treeCol = displayCol.clone();
	for (int i=0; i < displayCol.length; i++)
	{
	    if (displayCol[i].indexOf('.') < 0)
	      displayCol[i] = "BOMLine."+displayCol[i];
	}

	//Get the column headers, and column widths.
	String[] headerNames = getColumnHeaders(displayCol);

        String[] widthNames = (columnsWidth != null) ? columnsWidth.clone() : null;

	 // Widths are stored in characters and turned into pixels here, so a stored "20" with an
	 // average character width of 7 gives 140 pixels.
	 int charWidth = getAverageCharWidth();
        for (int i=0; i < displayCol.length; i++) {

            TableColumn col;

            col = new TableColumn(nextModelIndex++);

	    if (headerNames == null)
		col.setHeaderValue(displayCol[i]);
	    else
		col.setHeaderValue(headerNames[i]);

	    col.setIdentifier(treeCol[i]);

	    // Columns without a stored width get 15 characters.
	    int width = 15;
	    if ((widthNames != null) && (widthNames.length > i))
	    {
		if (widthNames[i] != null && i >= widthNames.length)
		    width = Integer.parseInt(widthNames[widthNames.length-1]);
		else
		    width = Integer.parseInt(widthNames[i]);
	    }

	    col.setWidth(width*charWidth);
	    col.setPreferredWidth(width*charWidth);
            getColumnModel().addColumn(col);

	    //notify listener of new column
	    if (getTreeTableModel() != null) {
		getTreeTableModel().setPropertyForIndex(
		    col.getIdentifier(), col.getModelIndex());
		setColumnEditor(col);
	    }

        }

    }


    /**
     * Null arguments select the Portal preference names; when a preference is missing or empty the
     * plain PSE preference is read instead, and any exception is only printed, leaving the columns
     * not added.
     */
    protected void loadColumnPreferenceValue(String pref1,String pref2)
    {

	try {
	    IMANPreferenceService prefService;
	    prefService = session.getPreferenceService();

	    if (pref1 == null)
		prefNameKey = "PortalPSEColumnsShownPref";
	    else
		prefNameKey = pref1;

	    if (pref2 == null)
		prefWidthKey = "PortalPSEShownColumnWidthsPref";
	    else
		prefWidthKey = pref2;


	    storedColumns = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, prefNameKey);
	    if (storedColumns == null || storedColumns.length <= 0)
		storedColumns = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSEColumnsShownPref");

	    storedColumnWidths = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, prefWidthKey);
	    if (storedColumnWidths == null || storedColumnWidths.length <= 0)
		storedColumnWidths = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSEShownColumnWidthsPref");


	    addColumns(storedColumns, storedColumnWidths);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void saveChangesToPrefs() {
        // Runs as a queued session operation, so the preference write happens after this call
        // returns.
        session.queueOperation(new AbstractAIFOperation(
	    reg.getString("saveTreeTablePreference")) {
	    public void executeOperation() {

                DefaultTableColumnModel tcm;
		tcm = (DefaultTableColumnModel)getColumnModel();
		TreeTableModel tm= getTreeTableModel();
		int length = tcm.getColumnCount();
		String[] treeCol = new String[length];
		String[] treeColWidth = new String[length];
		int charWidth = getAverageCharWidth();

                // A change in column count counts as changed at once; otherwise each name and
                // width is compared with its stored value.
                boolean hasChanged =
                    ((length != storedColumns.length) ||
                    (length != storedColumnWidths.length));

                for (int i=0; i < length; i++) {
                    TableColumn tempCol;
		    tempCol = tcm.getColumn(i);
		    // Names are read in current view order through each column's model index, so dragging
		    // a column changes the saved order.
		    treeCol[i] = tm.getPropertyForIndex(tempCol.getModelIndex()).toString();
                    if (!hasChanged)
                        hasChanged = !treeCol[i].equals(storedColumns[i]);
                    // Pixel widths go back to characters by integer division, so 143 pixels at 7
                    // per character is saved as "20".
                    treeColWidth[i] = Integer.toString(tempCol.getWidth()/charWidth);
		    if (!hasChanged)
			hasChanged = !treeColWidth[i].equals(storedColumnWidths[i]);
                }

                try {
                    if (hasChanged) {
                        IMANPreferenceService prefService;
			prefService = ((IMANSession)getSession()).getPreferenceService();
			prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, prefNameKey, treeCol);
			prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, prefWidthKey, treeColWidth);
                        // The stored copies are updated only after both preference writes succeed,
                        // so a failed write is compared again on the next save.
                        storedColumns = treeCol;
                        storedColumnWidths = treeColWidth;
                    }
		}
		catch (Exception E) {
		    String _title = reg.getString("errorSavingPSEPropTablePrefs.TITLE");
		    MessageBox.post(Utilities.getParentFrame(BOMTreeTable.this),
			E, _title);
		}

		// Runs whether or not anything was saved, so column changes can switch line icons.
		updateTreeColumnIconsBasedOnColumnChanges();
            }
      });
    }

	/**
	 * Updates the tree column icons based on any column changes (additions or removals)
	 * provided that the preference is enabled. See use of this method.
	 */
	private void updateTreeColumnIconsBasedOnColumnChanges()
	{
		// The registry flag defaults to false, in which case nothing is refreshed.
		boolean updateTree = false;
		if(reg!=null)
		{
			updateTree = reg.getBoolean("enableAbsoccBomlineIconOverrideVisibilityFilterMode.FLAG", false);
		}
		//only for absocc bomlines
		if(updateTree)
		{
			// Only rows currently shown in the table are visited; nodes under collapsed parents
			// keep their icons.
			final int nRows = this.getRowCount(); //num of lines under the tree
			for(int i=0; i<nRows; i++)
			{
				IMANComponent imanCompt = this.getComponentForRow(i);
				if(imanCompt!=null && imanCompt instanceof IMANComponentBOMLine)
				{
					BOMLineNode node = this.getNode((IMANComponentBOMLine)imanCompt);
					if(node!=null)
					{
					    //refreshIcon will check for db_absocc_bl_visibility_filter type columns
					    //and apply visibility filter overide icons accordingly
					    node.refreshIcon();
					}
				}
			}
			this.revalidate();
			this.repaint();
		}

	}

    /**
     * Overrides the default ListSelectionModel creation.
     *
     * @return A BOMListSelectionModel object.
     */
    protected ListSelectionModel createDefaultSelectionModel() {
    	// The BOM-aware list selection model is created with a reference back to this table.
    	return new BOMListSelectionModel(this);
    }


    protected TreeTableTreeSelectionModel createTreeSelectionModel() {
    	// The tree selection model is tied to the shared viewer selection model so tree and viewer
    	// selections follow each other.
    	return new BOMTreeTableTreeSelectionModel(this, getViewerSelectionModel());
    }

    protected JTableHeader createDefaultTableHeader() {
    	// The header adds a column-customization popup with a restore-order entry, and saves the
    	// column layout whenever a column drag ends.
    	return new JTreeTableHeader(columnModel) {
	    protected void postCustomizationMenu(int x, int y, int column) {

                TableColumnCustomizationPopupMenu tccpm = new TableColumnCustomizationPopupMenu(BOMTreeTable.this.session, "BOMLine",
                    true,
                    false);// droppable, orderable


                tccpm.addTableColumnCustomizationListener(BOMTreeTable.this);

		JMenuItem menuItem = new JMenuItem(reg.getString("restoreDefaultOrder.TITLE"));
		tccpm.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			((JTreeTableHeader)BOMTreeTable.this.getTableHeader()).setSortOrder(
			    -1, false);
		    }
		});


                tccpm.show(this, x, getColumnModel().getColumnCount(), y, column);
            }

	    protected void moveFinished() {
		saveChangesToPrefs();
	    }

        };

    }

    /**
     * Picks the popup for a right-click: a configured multi-line menu when several BOM lines are
     * selected, otherwise the model's menu for the node, then appends the find-connected and
     * guided search entries.
     */
    public JPopupMenu getPopupMenu(TreeTableNode treeTableNode, int popupColumn) {

	JPopupMenu menuToReturn = null;

	TreePath rootPath = treeTableNode.getTreePath();
	TreeSelectionModel tsm = getTreeSelectionModel();
	String selectionMenu = reg.getString("multiple.POPUP_MENU", null);

	// Clicking an unselected node, or having no multi-selection menu configured, reduces the
	// selection to the clicked node.
	if (!tsm.isPathSelected(rootPath) ||
	    selectionMenu == null)
	    tsm.setSelectionPath(rootPath);

	TreePath[] selectedPaths = tsm.getSelectionPaths();
	int lineCount = 0;
	for (int i=0; i < selectedPaths.length; i++) {
            if (selectedPaths[i].getLastPathComponent() instanceof BOMLineNode) {
                lineCount++;
            } //end if instance of BOMLineNode
        } //end for loop through selected paths

	// A mixed selection that includes any non-BOM node is also reduced to the clicked node, so the
	// multi-line branch below sees only BOMLineNodes.
	if (lineCount != selectedPaths.length)
	    tsm.setSelectionPath(rootPath);

	selectedPaths = tsm.getSelectionPaths();
	if (selectedPaths.length > 1) {
	    menuToReturn = null;
	    if (selectionMenu != null) {
		try {
		    // The menu class is created by name from the registry and seeded with one context per
		    // selected line; any failure leaves no menu.
		    menuToReturn = (JPopupMenu)Instancer.newInstanceEx(selectionMenu);
		    AbstractIMANComponentPopupMenu componentMenu = (AbstractIMANComponentPopupMenu)menuToReturn;
		    AIFComponentContext[]  tempCC = new AIFComponentContext[selectedPaths.length];
		    for (int i=0; i < selectedPaths.length; i++) {
	                BOMLineNode node = (BOMLineNode)selectedPaths[i].getLastPathComponent();
		    tempCC[i] = new AIFComponentContext(null, node.getBOMLine(), null);
		    }
		    componentMenu.setComponents(tempCC);
		}
		catch (Exception E) {
		    menuToReturn = null;
		    E.printStackTrace();
		}
	    }
	}
	else
	    menuToReturn = model.getPopupMenu(treeTableNode, popupColumn);

	// Both additions need an AbstractIMANComponentPopupMenu, since they read its component
	// contexts.
	if (menuToReturn != null && menuToReturn instanceof AbstractIMANComponentPopupMenu) {
	  	AbstractIMANComponentPopupMenu popup = (AbstractIMANComponentPopupMenu) menuToReturn;
	  	addFindConnectedToMenu(popup);
	}
	//////////////////////////Guided Component Search ///////////////////
	if (menuToReturn != null && menuToReturn instanceof AbstractIMANComponentPopupMenu)
	{
	    AbstractIMANComponentPopupMenu popup = (AbstractIMANComponentPopupMenu) menuToReturn;
	    addGCSSearchToMenu(popup);
	}
	//////////////////////////Guided Component Search ///////////////////


	return menuToReturn;


    }
//////////////////////////Guided Component Search ///////////////////

    void addGCSSearchToMenu(AbstractIMANComponentPopupMenu newMenu)
    {
		// Only the first selected component is examined, and the entry is added only for the
		// object types "GCS_CP_Plug" and "GCS_CP_Socket".
		AIFComponentContext[]   acc      = newMenu.getComponentContexts();
		InterfaceAIFComponent   cmp      = (acc[0]).getComponent();
		try
		{
		    if (!(cmp instanceof IMANComponentBOMLine))
		        return;
		    String po_type = ((IMANComponentBOMLine)cmp).getProperty("bl_item_object_type");
		    if ((po_type.equals("GCS_CP_Plug")) || (po_type.equals("GCS_CP_Socket")))
		    {
		        JMenuItem gcsSearchItem = new JMenuItem(reg.getString("GCSSearchAction.NAME","!!!Guided Component Search"));
		        gcsSearchItem.setIcon(reg.getImageIcon("GCSSearchAction.ICON"));
		        gcsSearchItem.addActionListener(
		            new ActionListener()
		            {
		                public void actionPerformed(ActionEvent e)
		                {
		                     gcsSearch(cmp );
		                }
		            }
		        );
		   	    newMenu.add(gcsSearchItem);
		    }
		}
		catch (IMANException ie) {ie.printStackTrace();}

    }
    /**
     * Asks the search service for the occurrence behind the line; going by the debug output,
     * out[0], out[1] and out[2] are parallel rows of connection points, ICOs and classes.
     */
    public void gcsSearch(InterfaceAIFComponent routingOccurrence)
    {

        String[][] out=null;
        try
        {
            IMANComponentBOMLine ro = (IMANComponentBOMLine) routingOccurrence;
            IMANComponent cp_occ = ro.getReferenceProperty("bl_occurrence");
            String cp_uid = cp_occ.getUid();
            GCSService gcs = new GCSService("ICA", session);
            out = gcs.searchCPsICOsAndClassesbyOcc(cp_uid);
            //get list of classes
            List rcl = new ArrayList();
            List ricos = new ArrayList();
            rcl.clear();
            ricos.clear();

            // The loop is bounded by the first row's length; null entries are skipped, so the
            // class and ICO lists can differ in size.
            for (int i=0;(out!=null)&&(i<out[0].length);i++)
            {
                Debug.println("ICA","Found: CP    "+i+"  "+out[0][i]);
                Debug.println("ICA","Found: ICO   "+i+"  "+out[1][i]);
                Debug.println("ICA","Found: Class "+i+"  "+out[2][i]);

                if (out[2][i]!=null)
                    rcl.add(out[2][i]);
                if (out[1][i]!=null)
                   ricos.add(out[1][i]);
            }
            // Only the ICO count decides the outcome: zero shows an information box, any other
            // count opens the dialog with that count in its title.
            int count_ics = ricos.size();
            if (count_ics > 0)
            {
                // if not create
                if (m_dialog==null)
                {
                    // The dialog is created once and registers this table as its listener, so
                    // later selections arrive in inClassDialogInstanceSelected.
                    m_dialog = new G4MInClassDialog(session.getCurrentApplication(), 0);
                    m_dialog.addG4MInClassDialogListener(this);
                }

                String[] rcls = new String[rcl.size()];
                String[] reducedICOList = new String[ricos.size()];

                rcl.toArray(rcls);
                ricos.toArray(reducedICOList);
                // set props & run
                m_dialog.setTitleText("Guided Component Search ("+count_ics+" matches)");
                m_dialog.setReducedClassList(rcls);
                m_dialog.setReducedICOList(reducedICOList);
                m_dialog.run();
                m_dialog.setVisible(true);

            }
            else
            {
              MessageBox.post("Sorry, no matching components found!","Guided Component Search...",MessageBox.INFORMATION);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Adds the first picked instance as a new BOM line: under the root in MRMApplication,
     * otherwise under the grandparent of the first selected line, or under its parent when that
     * parent is the top.
     */
    public void inClassDialogInstanceSelected(AIFComponentContext[] instances, G4MInClassDialog dialog)
    {
        Debug.println("ICA","BOMTreeTable.inClassDialogInstanceSelected()");
        if (instances==null){ return; }
        AbstractAIFUIApplication app = session.getCurrentApplication();

        try {
            IMANComponentBOMLine[] selectedLines = getSelectedBOMLines();
            IMANComponentBOMLine parentBomLine = null;
            IMANComponentBOMLine myNewLine = null;
            IMANComponent compRev = (IMANComponent) instances[0].getComponent();
            if (selectedLines!=null)
                parentBomLine = selectedLines[0].parent();

            // add component to bom of selected bomline for class/ics setup
            // add component to bom of  bom root for manufacturing setup
            IMANComponentBOMLine bomToAddLine = null;
            // A null instances array returns early; a null selection leaves parentBomLine null,
            // which the non-MRM branch then dereferences.
            if (app instanceof MRMApplication)
            {
                bomToAddLine = getRoot();
            }
            else
                bomToAddLine = (parentBomLine.parent()==null ? parentBomLine : parentBomLine.parent());

            // do add
            if (bomToAddLine!=null)
            {
                if (compRev instanceof IMANComponentItem)
                    myNewLine = bomToAddLine.add((IMANComponentItem) compRev, null, null, false);
                else if (compRev instanceof IMANComponentItemRevision)
                    myNewLine = bomToAddLine.add(null, (IMANComponentItemRevision) compRev, null, false);

                /// create predecessor structure : if parent != bomToAddLine
                if (parentBomLine != bomToAddLine)
                {
		            IMANComponent parentOcc = selectedLines[0].getReferenceProperty("bl_occurrence");
		            GCSService gcs = new GCSService("ICA", session);
		            String myDir = gcs.askCPOfOcc(parentOcc.getUid()).getDirection();
                    if  (app instanceof MRMApplication)
		            {
		                // Direction "1" puts the new line between the parent and the parent's
		                // first existing predecessor; any other direction makes the parent the new
		                // line's predecessor.
		                if (myDir.equals("1"))
		                {
		                    // move the current predecessor to the new line and
		                    // make the new line the predecessor of the parent
                            AIFComponentContext[] pLines = parentBomLine.getRelated("bl_predecessor_lines");
	                        IMANComponentBOMLine cPred = null;
		                    if ((pLines!=null)&&(pLines.length>0))
		                    {
		                        cPred = (IMANComponentBOMLine) pLines[0].getComponent();
		                        parentBomLine.removePredecessor(cPred);
		                        myNewLine.addPredecessor(cPred);
		                    }
		                        parentBomLine.addPredecessor(myNewLine);
		                }
		                else
		                {
		                    myNewLine.addPredecessor(parentBomLine);
		                }
                    }
                }

                ((IMANComponentBOMWindow)bomToAddLine.getRelatedComponent("bl_window")).fireChangeEvent();
            }
        }
        catch (Exception ex)
        {
              MessageBox.post(ex);
        }

    }


//////////////////////////Guided Component Search ///////////////////


    void addFindConnectedToMenu(AbstractIMANComponentPopupMenu newMenu) {
		AIFComponentContext[]   acc      = newMenu.getComponentContexts();
		InterfaceAIFComponent   cmp      = (acc[0]).getComponent();
		try {
		    if (!(cmp instanceof IMANComponent))
		        return;
		    IMANComponent underlyingBLLine = ((IMANComponent)cmp).getUnderlyingComponent();
		    JMenuItem findConnectedToItem = new JMenuItem(
			reg.getString("findConnectedTo.NAME"));
		    newMenu.add(findConnectedToItem);
		    // Java precedence groups this as (neither type) or (not exactly one selected), and
		    // either case disables the entry.
		    if (!(underlyingBLLine instanceof IMANComponentPSConnectionRev) &&
			!(underlyingBLLine instanceof IMANComponentGDELink) || (acc.length != 1))
		        findConnectedToItem.setEnabled(false);
		    else
		        findConnectedToItem.addActionListener(
		            new ActionListener() {
		                public void actionPerformed(ActionEvent e) {
		                     findConnectedTo(cmp);
		                }
		            }
		        );

		    IMANComponentBOMLine topLevelLine = getRoot();
		    if (topLevelLine != null &&
			topLevelLine.getItem() instanceof IMANComponentArchitecture)
		        findConnectedToItem.setEnabled(false);
		} catch (IMANException me) {
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }

    /**
     * Lists the ports connected to the line and shows them highlighted; a lookup error is posted
     * and leaves nothing to show.
     */
    public void findConnectedTo(InterfaceAIFComponent connectedTo) {

	IMANComponentBOMLine bomLine = (IMANComponentBOMLine)connectedTo;
	IMANComponentBOMLine[] connectedLines = null;
	try {
	    connectedLines = bomLine.listConnectedPorts();
	} catch (IMANException error) {
	    error.printStackTrace();
	    MessageBox.post(error);
	}

	if ((connectedLines == null) || (connectedLines.length == 0))
	    return;

	// Passing no show map queues the load on the session instead of running it now.
	showNodesForLines(connectedLines,
	    null, // showMap
	    true, // highlight
	    true); // throwError
    }
    public String getColumnName(int column) {
	return getColumnModel().getColumn(column).getHeaderValue().toString();
    }


    /**
     * Created on first use and shared by the tree selection model, the tree listeners and the
     * batch code.
     */
    public ViewerSelectionModel getViewerSelectionModel() {
	if (viewerSelectionModel == null)
	    viewerSelectionModel = new ViewerSelectionModel(this);
	return viewerSelectionModel;
    }

    /**
     * Climbs through BOMLineNode ancestors only, loading children of any that are not partially
     * expanded, so the selection model will accept the path.
     */
    private void ensurePathIsExpandable(BOMLineNode bln) {
	Object parent = bln.getParent();
	while (parent instanceof BOMLineNode) {
	    bln = (BOMLineNode)parent;
            if (!bln.isPartiallyExpanded())
            bln.loadChildren();
	    parent = bln.getParent();
	}
    }
    /**
     * Does nothing when the line has no node.
     */
    public void addSelectedBOMLine(IMANComponentBOMLine bomLine) {
        BOMLineNode rootNode = (BOMLineNode)((BOMTreeTableModel)getTreeTableModel()).getNode(bomLine);

	if (rootNode == null)
	    return;

	TreePath treePath = rootNode.getTreePath();

	//We need to ensure all the ancestor paths are loaded before we can
	// select this path, if a node can't be selected in the tree the
	//selection model will not allow it...
        ensurePathIsExpandable(rootNode);

	addSelectionPath(treePath);
    }


    public void addSelectedBOMLines(IMANComponentBOMLine[] bomLine)
    {

	// Lines are visited from last to first, lines without a node are skipped, and all paths are
	// added in one call.
	Vector treePathsToSelect = new Vector(bomLine.length, bomLine.length);
	for (int i=bomLine.length-1; i >=0; i--) {
	    BOMLineNode rootNode = (BOMLineNode)((BOMTreeTableModel)getTreeTableModel()).getNode(bomLine[i]);
	    if (rootNode != null) {
		TreePath treePath = rootNode.getTreePath();
		ensurePathIsExpandable(rootNode);
		treePathsToSelect.add(treePath);
	    }
	}
	if (treePathsToSelect.size() > 0) {
	    TreePath[] tmpPaths = new TreePath[treePathsToSelect.size()];
	    tmpPaths = (TreePath[])treePathsToSelect.toArray(tmpPaths);
	    addSelectionPaths(tmpPaths);
	}
    }

    public BOMLineNode getNode(IMANComponentBOMLine bomLine) {
	    return (BOMLineNode)((BOMTreeTableModel)getTreeTableModel()).
		    getNode(bomLine);
    }

    /**
     * Passes false so the check never creates an orphanage.
     */
    public boolean isNodeUnattached(TreeTableNode node) {
	OrphanageNode orphanage = getOrphanage(false);
        if (orphanage == null)
            return false;
	return orphanage.isNodeDescendant(node);
    }

    public boolean isNodeInAllHistory(TreeTableNode node) {
        if (allHistoryContainer == null)
            return false;
        return allHistoryContainer.isNodeDescendant(node);
    }

    public boolean hasUnattachedNodes() {
        try {	// This is more often called when nothing exist under
	        // RootNode. To avoid the RootNode rendering rather beg
	        // forgiveness path is used.
       OrphanageNode orphanage = getOrphanage(false);
       return (orphanage != null && orphanage.getChildCount() > 0);
	}catch (Exception e) {
		return false;
	}
    }

    public boolean hasAllHistoryNodes() {
        return (allHistoryContainer != null &&
	    allHistoryContainer.getChildCount() > 0);
    }

    /**
     * The orphanage is recognised only as child 0 of the root line; with create set, a new one is
     * inserted there on the event thread and returned even if the insertion posted an error.
     */
    private OrphanageNode getOrphanage(boolean create) {
	OrphanageNode theOrphanage = null;
	BOMLineNode root = getRootBOMLineNode();
	if (root != null) {
	    if ((root.getChildCount() > 0) &&
	        (root.getChildAt(0) instanceof OrphanageNode))
	        theOrphanage = (OrphanageNode)root.getChildAt(0);
            else {
	        if (!create)
		    return null;
	        theOrphanage = new OrphanageNode();
		final BOMLineNode fRoot = root;
		final OrphanageNode fon = theOrphanage;
		try {
		    Utilities.invokeNow(new Runnable() {
			public void run() {
			    fRoot.insert(fon, 0);
			}
		    });
	        } catch (Exception e) {
		    MessageBox.post((java.awt.Window)getTopLevelAncestor(), e);
		}
	    }
	}
	return theOrphanage;
    }

    /**
     * Only builds the node; it is placed in the tree later, for example by processShowEvent.
     */
    private BOMLineNode createOrphanNode(IMANComponentBOMLine bomLine) {
	// create node for orphan
	BOMLineNode retVal = ((BOMTreeTableModel)getTreeTableModel()).
	    createNode(bomLine);

	//Mark the BOMLine as attached so we can decide if it is attached
	//or not by querying the database..
	try {
	    // Marks the line as shown so the server can answer later whether it is attached.
	    bomLine.setLogicalProperty("bl_is_shown_in_tree", true);
	} catch (Exception e) {
	    MessageBox.post((java.awt.Window)getTopLevelAncestor(), e);
	}
	return retVal;
    }
    /**
     * For a packed line whose pack master has a node, unpacks the master's siblings so the line
     * gets its own node, then looks again; returns null when no master node exists or unpacking
     * did not create one.
     */
    public BOMLineNode unpackAndEnsureNodeExists(IMANComponentBOMLine bomLine) throws IMANException {
        BOMLineNode node = getNode(bomLine);
      if (node != null)
    	    return node;
        BOMLineNode nodeMaster = getNode(bomLine.getPackMaster());
        if (nodeMaster != null) {

	        if ((nodeMaster != null))
	            nodeMaster.loadPackedSiblings();

	        //try to find linenode again (needed) after unpacking all packed.
	        node = getNode(bomLine);
	        if (node != null) return node;
	    }
        return null;
    }
    /**
     * Works upward through visible parents, building each missing ancestor first and then loading
     * that parent's children so this line's node appears.
     */
    public BOMLineNode ensureNodeExists(IMANComponentBOMLine bomLine) throws IMANException {
	//See if we already have a treetable node for this bom line
	BOMLineNode node = getNode(bomLine);
      if (node != null)
    	    return node;

	// All-history and orphan lines have no tree parent to load through, so they get stand-alone
	// nodes.
	if (bomLine.isAllHistoryLine())
	    return createAllHistoryLine(bomLine);

	if (bomLine.isOrphan())
	    return createOrphanNode(bomLine);


	//If it wasn't an orphan we should be able to get the parent
        IMANComponentBOMLine parentLine = bomLine.visibleParent();

        if (parentLine == null)
	    return null;

	//if we can't construct the parent we can't construct this node
        BOMLineNode parentNode = ensureNodeExists(parentLine);
	if (parentNode == null)
	    return null;

	//Ask the parent to load its children to ensure the node has been created
	if (parentNode.loadState() == IMANComponentBOMLine.LOAD_STATE_REMOTE)
	    parentNode.reloadChildren();
        parentNode.loadChildren();

	node = getNode(bomLine);

	// A line hidden in a pack resolves to its pack master's node; any other miss is treated as a
	// broken structure and throws.
	if (node == null) {
	    IMANComponentBOMLine master = bomLine.getPackMaster();
	    if ((master != null)) {
	        node = getNode(master);
	        if ((node != null))
	            return node;
	    }
	    throw new RuntimeException("Failed to construct node " +
		bomLine+"@"+bomLine.getKey()+" as child of parent "+parentLine);
	}
	return node;
    }


    /**
     * Unlike ensureNodeExists, does not load every child of each parent: a missing node is created
     * alone and inserted as the parent's first child.
     */
    public BOMLineNode ensureNodeExistsPartiallyExpanded(IMANComponentBOMLine bomLine) throws IMANException {

	//See if we already have a treetable node for this bom line
      BOMLineNode node = getNode(bomLine);
      if (node != null)
    	    return node;

	if (bomLine.isAllHistoryLine())
	    return createAllHistoryLine(bomLine);

	if (bomLine.isOrphan())
	    return createOrphanNode(bomLine);


	//If it wasn't an orphan we should be able to get the parent
        IMANComponentBOMLine parentLine = bomLine.visibleParent();

        if (parentLine == null)
	    return null;

	//if we can't construct the parent we can't construct this node
    	    BOMLineNode parentNode = ensureNodeExistsPartiallyExpanded(parentLine);
        if (parentNode == null)
	    return null;

	node = getNode(bomLine);

	if (node == null) {
	    IMANComponentBOMLine master = bomLine.getPackMaster();
	    //node gotten above is null
	    if (master != null)
	        node = getNode(master);
	    // A master node is reused only when it sits under the same parent; otherwise a separate
	    // node is created for the line.
	    if (node != null && (parentNode == node.getParent()))
	        return node;
	    node = ((BOMTreeTableModel)model).createNode(bomLine);
	}


        try {
	    final BOMLineNode node1 = node;
	    // Insertion and show run on the event thread through invokeNow; errors are printed and the
	    // node is still returned.
	    Utilities.invokeNow(new Runnable() {
	        public void run() {
		    parentNode.insert(node1, 0);
		    parentNode.show(node1, true);
	        }

            });
        } catch (Exception ex) {
                    ex.printStackTrace();
        }


	return node;
    }

    /**
     * Follows parent() instead of visibleParent() and builds every ancestor from the top down,
     * loading each one's children before checking for this line's node.
     */
    public BOMLineNode ensurePathExists(IMANComponentBOMLine bomLine) throws IMANException {

	IMANComponentBOMLine parentLine = bomLine.parent();
	BOMLineNode parentNode = null;

	//Our parent must exist in order to construct the node
	if (parentLine != null)
	{
	    parentNode = ensurePathExists(parentLine);
	    //Make sure the parent has loaded it children.
	    if (parentNode.loadState() == IMANComponentBOMLine.LOAD_STATE_REMOTE)
	        parentNode.reloadChildren();
	    parentNode.loadChildren();
	}

	//See if we already have a treetable node for this bom line
	BOMLineNode node = getNode(bomLine);

	// Only a line with no parent and no node throws the "not in BOM" error; packed lines fall back
	// to the pack master's node.
	if (node == null) {
	    if (parentLine == null)
	        throw new RuntimeException("Ask for path of component not in BOM");

	    IMANComponentBOMLine master = bomLine.getPackMaster();
	    if (master != null) {
	        node = getNode(master);
	        if ((node != null))
	            return node;
	    }
	}

	if (node == null)
	    throw new RuntimeException("Failed to construct node " +
		bomLine+"@"+bomLine.getKey()+" as child of parent "+parentLine);

	return node;
    }

    public LoadListener getLoadListener() {
	return loadListener;
    }

    /**
     * Pushes the stored assembly details to the new listener at once, if they have already been
     * read.
     */
    public void setLoadListener(LoadListener l) {
	loadListener = l;
	setAssemblyInfoOnLoadListener();
    }

    /**
     * Sets up the model and its listeners, registers existing columns, links the selection models
     * and drag and drop, and routes node state changes to queued graphics operations.
     */
    protected void initialize(IMANSession session) {
        this.session=session;

	setAutoCreateColumnsFromModel(false);

	if (reg == null)
	    reg = Registry.getRegistry(this);


	cellEditListener = null;
        addMouseListener(new BOMMouseListener());


	// createModel is the hook for subclasses to supply another model.
	BOMTreeTableModel model = createModel();
	setModel(model);
 	ModelHandler modelListener = new ModelHandler();
        model.addTreeModelListener(modelListener);
	model.addBOMTreeTableModelListener(modelListener);
        model.addNodePropertyChangeListener(
	    new NodePropertyChangeHandler());

        setRootVisible(false);

        // Columns already in the column model are mapped to model indices here, because addColumns
        // skips that step while no model is installed.
        Enumeration e = getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            TableColumn col = (TableColumn)e.nextElement();
            //notify listener of new column
            model.setPropertyForIndex(
                col.getIdentifier(), col.getModelIndex());
            setColumnEditor(col);
        }

	// The tree's selection model listens to the viewer selection model, so selecting in the viewer
	// selects rows in the tree.
	viewerSelectionModel.addViewerSelectionListener(
	    (BOMTreeTableTreeSelectionModel)getTree().getSelectionModel());
	model.addExpansionCompleteListener(this);
	addTreeSelectionListener(this);

        setDnDEnabled(IMANDnDAdapter.isDragDropEnabled());
        IMANDnDAdapter.addDragListener(this);
        IMANDnDAdapter.addDropListener(this);


	// State changes become queued StateChangeOperations only while a load listener is set;
	// otherwise they are dropped.
	model.addStateChangeListener(
	    new StateChangeListener() {
	        // A node becoming loaded maps to LOAD and one becoming unloaded maps to BLANK.
	        public void stateChanged(TreeTableNode n, boolean loaded) {
        		if (BOMTreeTable.this.loadListener != null)
	                BOMTreeTable.this.session.queueOperation(
			    new StateChangeOperation(n,
			    loaded ? StateChangeOperation.LOAD : StateChangeOperation.BLANK));
	        }
	        public void unloadThisNode(TreeTableNode n)
	        {
		    if (BOMTreeTable.this.loadListener != null)
			    BOMTreeTable.this.session.queueOperation(new StateChangeOperation(n,
				StateChangeOperation.UNLOAD_THIS));
	        }
	    }
	);


	// The viewer selection model follows tree selection, expansion and will-expand events.
	addTreeSelectionListener(getViewerSelectionModel());
	addTreeExpansionListener(getViewerSelectionModel());
	addTreeWillExpandListener(getViewerSelectionModel());

        bn2ItMap = new HashMap();
        ssTMap = new HashMap();
	propertySupport = new OpenSessionPropertyChangeSupport(BOMTreeTable.this);

        // Add the listener
        this.session.addAIFSessionSuspensionListener(this);

        // Set the property for the editing
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /**
     * Returns the BOM line under the point, or null for points outside any row, on the tree
     * handle, or on a non-BOM row.
     */
    public IMANComponent getComponentForLocation(Point point) {

	int row = rowAtPoint(point);
	if (row == -1)
	    return null;

	// a click on the expansion handle of the tree column selects no component
	if (columnAtPoint(point) <= 0 &&
	    hitTest(point).hit == 4) {
	    return null;
	}

	TreeTableNode selectedNode = getNodeForRow(row);

	if ((selectedNode == null) || !(selectedNode instanceof BOMLineNode)) {
	    return null;
	}
	else {
            return ((BOMLineNode)selectedNode).getComponent();
	}

    }


    /**
     * Replaces the selection with the single row under the point, except outside any row or on the
     * tree handle.
     */
    public void resetDragSelection(Point point) {

	int row = rowAtPoint(point);
	if (row == -1)
	    return;
	if (columnAtPoint(point) <= 0 &&
	    hitTest(point).hit == 4 ) {
	    return;
	}

	tree.setSelectionInterval(row, row);
    }

  /**
   * Same setup as the one-argument constructor, but with caller-chosen preference names for
   * columns and widths.
   */
  public BOMTreeTable(IMANSession session, String pref1, String pref2) {
  	super();
    initialize(session);
    loadColumnPreferenceValue(pref1, pref2);
    tree_key++;
    bomKey = "BOMTreeTable:"+tree_key;
  }


    public void archModsetDnDEnabled(boolean dndEnabled) {
	setDnDEnabled(dndEnabled);
    }

    /**
     * Created on first use and added to the model as an extra root beside the BOM root.
     */
    private ReferenceContainerNode getReferenceContainer() {
	if (referenceContainer == null) {
	    referenceContainer = new ReferenceContainerNode();
	    ((BOMTreeTableModel)(getTreeTableModel())).addRoot(referenceContainer);
        }
	return referenceContainer;
    }


    /**
     * Gathers the revision rule name, root display name and assembly units; an IMANException
     * leaves earlier values in place.
     */
    private void getAssemblyInformation() {
	try {
	    if (bomWindow != null)
		currentRevisionRule = ((IMANComponentRevisionRule)bomWindow.getRelatedComponent("revision_rule")).toString();
	    IMANComponentBOMLine root = getRoot();
	    if (root != null)
	    {
		rootNodeName = getBOMWriterRootName(root);
		IMANComponent rootBOMView = root.getRelatedComponent("bl_bomview_rev");
		if (rootBOMView != null)
		    assemblyUnits = GetDoubleValue.valueOf(((IMANComponentBOMViewRevision)rootBOMView).getIMANProperty("assy_units").getUIFValue());
	    }
	} catch (IMANException ime) {
	}

	// Site preference read once per JVM: "INCHES" gives 0.0254, "MILLIMETERS" and any other value
	// give 0.001.
	if (!legacyUnitsPrefChecked) {
	    try {
		IMANPreferenceService prefs = getRoot().
		    getIMANSession().getPreferenceService();
		String preferenceUnits = prefs.
		    getString(IMANPreferenceService.IMAN_preference_site,
		    "PS_assume_legacy_transform_units");
		if (preferenceUnits.toUpperCase().equals("INCHES"))
		    legacyUnitsPref = 0.0254;
		else if (preferenceUnits.toUpperCase().equals("MILLIMETERS"))
		    legacyUnitsPref = 0.001;
		else legacyUnitsPref = 0.001;
	    } catch (IMANException e) {
		//set default to millimeters
		legacyUnitsPref = 0.001;
	    }
	    legacyUnitsPrefChecked = true;

	}
	readyToSetUnitsInfo = true;
    }

    /**
     * When the item id equals the object name, builds "<revision>-<name> (<view type>)", such as
     * "A100/B-A100 (view)"; otherwise returns bl_line_name, or null on any exception.
     */
    private String getBOMWriterRootName(IMANComponentBOMLine root) {
        String name = null;
        try {
            String[] propNames = {"bl_line_name", "bl_item_item_id", "bl_item_object_name", "bl_view_type"};
            IMANProperty[] rootLineProps = root.getIMANProperties(propNames);
            String bl_line_name = rootLineProps[0].getStringValue();
            String bl_item_item_id = rootLineProps[1].getStringValue();
            String bl_item_object_name = rootLineProps[2].getStringValue();
            if (bl_item_item_id.equals(bl_item_object_name)) {
                IMANComponentItemRevision rev = root.getItemRevision();
                String id_rev = rev.toString();
                String view_type = rootLineProps[3].getStringValue();
                name = id_rev + "-" + bl_item_object_name + " (" + view_type + ")";
            } else {
                name = bl_line_name;
            }
        } catch (IMANException ime) {
            ime.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Sends units, the legacy-units factor, root name and revision rule only to a BOMLineViewer
     * that has a JT viewer, and only after getAssemblyInformation has run.
     */
    private void setAssemblyInfoOnLoadListener() {
	if (loadListener != null) {
	    if (loadListener instanceof BOMLineViewer) {
		if (((BOMLineViewer)loadListener).getJtViewer() != null) {
		    if (readyToSetUnitsInfo) {
		        loadListener.setAssemblyUnits(assemblyUnits);
			loadListener.setPreferenceUnits(legacyUnitsPref);
			loadListener.setNodeNameAndRevRule(rootNodeName, currentRevisionRule);
		    }
		}
	    }
	}
    }

    /**
     * An assembly with no units reports the legacy factor, so a zero assy_units value with an
     * inches preference returns 0.0254.
     */
    public double getAssemblyUnits() {
	if (assemblyUnits != 0.0)
	    return assemblyUnits;
	else
	    return legacyUnitsPref;
    }

    // get the previous allHistory Container or create it for the first
    // request

    private AllHistoryContainerNode getAllHistoryContainer()
    {
        if (allHistoryContainer == null)
        {
           allHistoryContainer = new AllHistoryContainerNode();
            ((BOMTreeTableModel)(getTreeTableModel())).addRoot(allHistoryContainer);
        }
        return allHistoryContainer;
    }

    // create an All History node to be added to the All History
    // container node

    private AllHistoryNode createAllHistoryLine(IMANComponentBOMLine bomLine)
    {
        // Builds the node without inserting it; processShowEvent later adds it to the all-history
        // container.
        AllHistoryNode retVal;

        retVal = new AllHistoryNode((BOMTreeTableModel)getTreeTableModel(),
            bomLine);
        try {
            bomLine.setLogicalProperty("bl_is_shown_in_tree", true);
        } catch (Exception e) {
            MessageBox.post((java.awt.Window)getTopLevelAncestor(), e);
        }

        return retVal;
    }


   /**
    * Adds the node to the reference container on the event thread, expands the container and makes
    * a viewable node visible in the viewer; a Viewable node needs a load listener here.
    */
   public void addReferenceNode(final TreeTableNode node) {

        try
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    ReferenceContainerNode rcn = getReferenceContainer();
                    rcn.addChild(node);
                    expandNode(getReferenceContainer());
                    if( node instanceof Viewable )
                    {
                        loadListener.setVisible( (Viewable)node, true);
                    }
                }
            });
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }

    }
    /**
     * Removal and unloading are posted to the event thread in the same way as additions.
     */
    public void removeReferenceNode( final TreeTableNode node )
    {

        try
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    ReferenceContainerNode rcn = getReferenceContainer();
                    rcn.remove( node );
                    if( node instanceof Viewable )
                    {
                        loadListener.load( (Viewable)node, false);
                    }
                }
            });
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
    }
    public void addReferenceFile(String fileName) {
	addReferenceNode(new ReferenceJTNode(fileName, session));
    }

    public void addReferenceComponent(IMANComponent comp) {
	addReferenceNode(new ReferenceComponentNode(comp));
    }


    public IMANSession getSession() {
	return session;
    }

    public IMANComponentBOMLine getRoot() {
        BOMLineNode root = getRootBOMLineNode();
        if (root == null)
            return null;
        return root.getBOMLine();
    }

    /**
     *
     * Gets either the top bomline or the absoccContext if in absocc mode
     *
     */
    public IMANComponentBOMLine getBOMRoot()
    {
        boolean absoccMode = false;
        IMANComponentBOMLine theBOMRoot = null;
        IMANComponentBOMWindow bomWindow = null;
        try
        {
            bomWindow =  getBOMWindow();
            if ( bomWindow != null )
            {
                absoccMode = bomWindow.getDbAbsoccEditMode();
            }
            if( absoccMode )
            {
                theBOMRoot = bomWindow.getAbsoccContext();
            }
            else
            {
                theBOMRoot = getRoot();
            }
        }
        catch( IMANException ex )
        {
        }
        return theBOMRoot;
    }

    public AbstractViewableNode getRootNode()
    {
        return (AbstractViewableNode)getRootBOMLineNode();
    }

    /**
     * Scans the model's root children and returns the first BOMLineNode, skipping the reference
     * and all-history containers; null when the model is empty.
     */
    public BOMLineNode getRootBOMLineNode() {

	BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();

	// See if the root context has been cleared
        if (model == null ||
	    ((TreeTableNode)model.getRoot()).getChildCount() == 0)
	    return null;

	int num = ((TreeTableNode)model.getRoot()).getChildCount();
	for (int i=0; i < num ; i++) {
            TreeTableNode node = model.getRoot(i);
	    if (node != null)
	    {
		if (node instanceof BOMLineNode)
		    return (BOMLineNode)node;
	    }
        }

	return null;
    }

    /**
     * Null when no root line is shown.
     */
    public IMANComponentBOMWindow getBOMWindow() throws IMANException {
	IMANComponentBOMLine root = getRoot();
	return (root == null) ?  null : root.window();
    }


  public IMANComponentBOMLine[] getSelectedBOMLines() {
	return getSelectedBOMLines(true);
    }
    public InterfaceAIFComponent[] getSelectedComponents() {
	return getSelectedBOMLines();
    }

    /**
     * Return all BOMLineNode object for the currently selected lines
     *
     * @return Array of all BOMLineNode objects for the currently selected lines
     */
    public BOMLineNode[] getSelectedBOMLineNodes()
    {

	TreeTableNode[] selectedNodes = getSelectedNodes(
	    BOMLineNode.class);
	BOMLineNode[] retNodes = new BOMLineNode[selectedNodes.length];
	for (int i=0; i<selectedNodes.length; i++)
	    retNodes[i] = (BOMLineNode)selectedNodes[i];

	return retNodes;

    }
  public AbstractViewableNode[] getSelectedViewable()
  {

	TreeTableNode[] selectedNodes = getSelectedNodes(
	    AbstractViewableNode.class);
	AbstractViewableNode[] retNodes = new AbstractViewableNode[selectedNodes.length];
	for (int i=0; i<selectedNodes.length; i++)
	    retNodes[i] = (AbstractViewableNode)selectedNodes[i];

	return retNodes;

    }

    /**
     * With findMasters the lines come from the tree's selected nodes; without it they come from
     * the viewer selection model, which can hold nodes that have no selected row.
     */
    public IMANComponentBOMLine[] getSelectedBOMLines(boolean findMasters) {
	if (findMasters) {
	    TreeTableNode[] selectedNodes = getSelectedNodes(
		BOMLineNode.class);
	    IMANComponentBOMLine[] retComps = new IMANComponentBOMLine[selectedNodes.length];
	    for (int i=0; i<selectedNodes.length; i++) {
		retComps[i] = ((BOMLineNode)selectedNodes[i]).getBOMLine();
	    }
	    return retComps;
	}
	else {
	    Iterator selectedNodes = getViewerSelectionModel().iterator();
	    ArrayList tmpSelectedComps = new ArrayList();
	    while (selectedNodes.hasNext())
	    {
    		Object tempSelectedNode = selectedNodes.next();
    		if (tempSelectedNode instanceof BOMLineNode)
    		    tmpSelectedComps.add(((BOMLineNode)tempSelectedNode).getBOMLine());
	    }
	    return (IMANComponentBOMLine[])tmpSelectedComps.toArray(new IMANComponentBOMLine[tmpSelectedComps.size()]);
	}
    }


    /**
     * A null window is ignored; otherwise it becomes the root and listeners are told of the
     * change.
     */
    public void setBOMWindow(IMANComponentBOMWindow bomWindow)
    {
	if (bomWindow != null)
	{
	    this.bomWindow = bomWindow;
	    try {
		setRoot(bomWindow.getTopBOMLine());
		this.revalidate();
		notifyWindowChangeListeners();
	    } catch (IMANException me) {
		MessageBox.post(me);
	    }
	}

    }

    /**
     * Makes the line's node a model root, expands the invisible model root so the line shows, and
     * expands the line itself when PSE_expand_on_open is "" or "1".
     */
    public void setRoot(IMANComponentBOMLine root)
    {
	BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	BOMLineNode bomNode = model.createNode(root);
	try {
	    // The window of the new root replaces bomWindow, so later batches accept only its events.
	    bomWindow = root.window();
	} catch (IMANException ime) {
	    MessageBox.post((java.awt.Window)getTopLevelAncestor(), ime);
	}
	model.addRoot(bomNode);
	expandNode(((TreeTableNode)model.getRoot()));

	//if pref to load subs exists - load all children
	try {
	    String prefExpandAll = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "PSE_expand_on_open");
	    if (prefExpandAll.equals("") || prefExpandAll.equals("1"))
		expandNode(bomNode);
	} catch (IMANException ime) {
	    MessageBox.post(ime);
	}
    	getAssemblyInformation();
    	setAssemblyInfoOnLoadListener();

	// Runs last so rows selected before the root change are cleared.
	selectionModel.clearSelection();


    }

    protected BOMTreeTableModel createModel() {
	return new BOMTreeTableModel();
    }

    /**
     * removeReferenceNode posts each removal to the event thread, so the container is still intact
     * while this loop walks it.
     */
    public void emptyReferenceContainer() {
        if (referenceContainer != null)
        {
            // remove every reference node from the container

            Iterator eachReference = referenceContainer.childIterator();
            while (eachReference.hasNext()) {
                Object child = eachReference.next();

                if (child instanceof TreeTableNode)
                    removeReferenceNode((TreeTableNode)child);
            }
        }
    }

    /**
     * Runs the operation on the calling thread instead of queuing it.
     */
    public void displayAllChildren(TreeTableNode node)
    {
        (new StateChangeOperation(node,
            StateChangeOperation.LOAD)).executeOperation();
    }
    public void blankAllChildren(TreeTableNode node)
    {
        (new StateChangeOperation(node,
            StateChangeOperation.BLANK)).executeOperation();
    }


    /**
     * Only LOAD makes the iterator filter out lines that need a transform.
     */
    protected Iterator createJtLineIterator(TreeTableNode root, int type) {
	return new JtLineIterator(root,
	    type == StateChangeOperation.LOAD);
    }

    /**
     * Installs the cell editor for the given column.
     *
     * @param col The column for which to define an editor.
     */
    private void setColumnEditor(TableColumn col) {
	// Picks the column's editor; note-type columns use the key "bl_one_note" for registry lookups.
	String tempIdentify = (String) col.getIdentifier();


	String searchProp = tempIdentify;
	try
	{
	    IMANComponentNoteTypeType theType =
		(IMANComponentNoteTypeType)session.getTypeComponent("NoteType");
	    if (theType != null &&
		theType.find(tempIdentify) != null)
		tempIdentify = "bl_one_note";
	}
	catch (IMANException ieE)
	{

	}

        String action = "";

	// With the LAUNCH_EXPRESS system property set to true and the occurrence.EDITOR flag on, the
	// registry's editor class is used for every column and the edit-action lookup is skipped.
	String launchExpress = System.getProperty("LAUNCH_EXPRESS");
	if ((launchExpress != null) &&
	    (launchExpress.equalsIgnoreCase("true")) &&
	    reg.getBoolean("occurrence.EDITOR", false))
	{
	    TableCellEditor expressEditor = null;
	    expressEditor = (TableCellEditor)reg.newInstanceFor(
		"occurrence.EDITORCLASS",
		new Object[] { session, col, this , tempIdentify });
	    if (expressEditor != null)
		col.setCellEditor(expressEditor);
	    return;
	}


	// Columns with a "<key>_editInPlaceAction" entry get a MyTableCellEditor carrying that action;
	// others keep the default editor.
	action = reg.getString(tempIdentify + "_editInPlaceAction", null);
        if (action == null)
            return;

	col.setCellEditor(new MyTableCellEditor(action));


    }

    /**
     *  Overrides the default editCellAt() method to ensure
     *  that combo boxes when editing will have focus.
     *
     *  @param row, The row to edit.
     *  @param col, The column to edit.
     *  @param e, The Event to edit.
     *
     *  @return True if the cell is editable.
     */
    public boolean editCellAt(int row, int col, EventObject e) {
	 boolean retVal = false;

	 retVal = super.editCellAt(row, col, e);

	 if (retVal) {
		Component c = getEditorComponent();
		// Combo box editors take focus so they can be used without another click.
		if (c instanceof JComboBox) {
		    c.requestFocus();
		}
	 }

	 return retVal;
    }

    public void setBOMTreeTableCellEditListener(BOMTreeTableCellEditListener listener)
    {
	cellEditListener = listener;
    }

    /**
     * Override getForeground in JTreeTable to look for a snap shot fg colour
     */
    public Color getForeground(TreeTableNode n, boolean forSelection)
    {
        // Colours come from the matching map, keyed by the line's property value; no match, a
        // non-BOM node or any exception falls back to the inherited colour.
        Color col = null;

        if (n instanceof BOMLineNode)
        {
            try
            {
                BOMLineNode bln = (BOMLineNode) n;
                if (forSelection)
                {
                    if (fgColoursWhenSelected != null)
                    {
                        col = (Color) fgColoursWhenSelected.get(
                            bln.getBOMLine().getProperty(fgColourWhenSelectedPropName));
                    }
                }
                else
                {
                    if (fgColours != null)
                    {
                        col = (Color) fgColours.get(
                            bln.getBOMLine().getProperty(fgColourPropName));
                    }
                }

                if (col != null)
                    return col;
            }
            catch (Exception x)
            {
            }
        }

        return super.getForeground(n, forSelection);
    }


    /**
     * Override getBackground in JTreeTable to look for a snap shot bg colour
     */
    public Color getBackground(TreeTableNode n, boolean forSelection)
    {
        Color col = null;

        if (n instanceof BOMLineNode)
        {
            try
            {

                BOMLineNode bln = (BOMLineNode) n;
                if (forSelection)
                {
                    if (bgColoursWhenSelected != null)
                    {
                        col = (Color) bgColoursWhenSelected.get(
                            bln.getBOMLine().getProperty(bgColourWhenSelectedPropName));
                    }
                }
                else
                {
                    if (bgColours != null)
                    {
                        col = (Color) bgColours.get(
                            bln.getBOMLine().getProperty(bgColourPropName));
                        // When the mapped colour is the table's own background, the colour is read
                        // instead from keys "16", "32" or "64", picked in that order by whether
                        // the line has alternates, is precise, or neither.
                        if (col == getBackground())
                        {
                            // no background colour, check for alternates and precise or not
                            if (bln.getBOMLine().hasAlternates())
                            {
                                col = (Color) bgColours.get(Integer.toString(16));
                            }
                            else if (isPrecise(bln.getBOMLine()))
                            {
                                col = (Color) bgColours.get(Integer.toString(32));
                            }
                            else
                            {
                                col = (Color) bgColours.get(Integer.toString(64));
                            }
                        }
                    }
                }

                if (col != null)
                    return col;
            }
            catch (Exception x)
            {
            }
        }

        return super.getBackground(n, forSelection);
    }


    /**
     * Returns true of BOM line is precise, false otherwise.
     */
    private boolean isPrecise(IMANComponentBOMLine bln)
    {
        // Only the value "Y" counts as precise; any error counts as not precise.
        try
        {
            if (!bln.getProperty("bl_is_precise").equals("Y"))
            {
                return false;
            }
        }
        catch (IMANException x)
        {
            return false;
        }
        return true;
    }


    /**
     * Convenience method to define the mapping from the specified Dictionary
     * and which BOM line property value is used to decide the fg colour when not selected
     *
     * @param propName name of property for which map values are expected to
     *                 be Color objects
     * @param map      a dictionary of String (as returned by getProperty())
     *                 keys to Color objects
     */
    public void setFgColourMap(String propName, Dictionary map)
    {
        // A null name or map clears the map but leaves the earlier property name in the field.
        if (propName == null || map == null)
        {
            this.fgColours = null;
            return;
        }

        this.fgColours = map;
        fgColourPropName = propName;
    }


    /**
     * Convenience method to define the mapping from the specified Dictionary
     * and which BOM line property value is used to decide the fg colour when selected
     *
     * @param propName name of property for which map values are expected to
     *                 be Color objects
     * @param map      a dictionary of String (as returned by getProperty())
     *                 keys to Color objects
     */
    public void setFgColourWhenSelectedMap(String propName, Dictionary map)
    {
        if (propName == null || map == null)
        {
            this.fgColoursWhenSelected = null;
            return;
        }

        this.fgColoursWhenSelected = map;
        fgColourWhenSelectedPropName = propName;
    }


    /**
     * Convenience method to define the mapping from the specified Dictionary
     * and which BOM line property value is used to decide the bg colour when not selected
     *
     * @param propName name of property for which map values are expected to
     *                 be Color objects
     * @param map      a dictionary of String (as returned by getProperty())
     *                 keys to Color objects
     */
    public void setBgColourMap(String propName, Dictionary map)
    {
        if (propName == null || map == null)
        {
            this.bgColours = null;
            return;
        }

        this.bgColours = map;
        bgColourPropName = propName;
    }

    /**
     * Remove colours from lines from the snap shot of table
     */
    public void refreshLineBgColors()
    {
       // Clears each loaded line's cached value of the background property so the next paint reads
       // current values.
       Iterator it = ((BOMTreeTableModel) getTreeTableModel()).loadedLinesIterator();

       while (it.hasNext())
       {
           Object loadedLine = it .next();
           if (loadedLine instanceof IMANComponentBOMLine)
           {
               IMANComponentBOMLine line = (IMANComponentBOMLine) loadedLine;
               line.clearCache(bgColourPropName);
           }
       }

       super.refreshLineBgColors();

    }

    /**
     * Convenience method to define the mapping from the specified Dictionary
     * and which BOM line property value is used to decide the bg colour when selected
     *
     * @param propName name of property for which map values are expected to
     *                 be Color objects
     * @param map      a dictionary of String (as returned by getProperty())
     *                 keys to Color objects
     */
    public void setBgColourWhenSelectedMap(String propName, Dictionary map)
    {
        if (propName == null || map == null)
        {
            this.bgColoursWhenSelected = null;
            return;
        }

        this.bgColoursWhenSelected = map;
        bgColourWhenSelectedPropName = propName;
    }


    /**
     * Places a newly shown line in the tree: all-history lines under their container, orphans
     * under their parent's node or the orphanage, other existing nodes moved beside their sibling,
     * and unknown lines created there.
     */
    protected void processShowEvent(BOMEvent.BOMShowEvent event)
    {
	if (debug)
	    Debug.println("BOMTreeTable Event: "+eventIndex+" shown: "+event.getComponent()+
		" @"+event.getComponent().getKey()+" under: "+event.getParent()+" @"+
		(event.getParent() == null ? "0" : event.getParent().getKey())+" sibling: "+
		event.getSibling()+" @"+
		(event.getSibling() == null ? "0" : event.getSibling().getKey()));

	BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	TreeTableNode parentNode = model.getNode(event.getParent());
	IMANComponentBOMLine line = (IMANComponentBOMLine)event.getComponent();
	TreeTableNode existingNode = model.getNode(line);

	// In the all-history and orphan branches the node is expected to exist already, as created by
	// ensureNodeExists.
	if (line.isAllHistoryLine()) {
	    BOMLineNode bln = (BOMLineNode)existingNode;
	    if (debug)
		Debug.println("BOMTreeTable: showing all history line");
	    getAllHistoryContainer().addChild(bln);
	    expandNode(getAllHistoryContainer());
	    if (getViewerSelectionModel().isSelected(bln)) {
		int row = getRowForNode(bln);
		if (row >= 0)
		    addRowSelectionInterval(row, row);
	    }
	    if (bln != null) {
		super.updateAbsOccUIDMap(bln, true);
		showPVVisibleLine(bln);
	    }
	}
	else if (line.isOrphan()) {
	    if (debug)
		Debug.println("BOMTreeTable: showing orphan line");
	    BOMLineNode bln = (BOMLineNode)existingNode;
	    try {
		IMANComponentBOMLine bomParent = line.parent();
		OrphanageNode orphanage = getOrphanage(true);
		TreeTableNode parentInTree = model.getNode(bomParent);
		// An orphan whose BOM parent has a node goes under that node; otherwise it waits in the
		// orphanage.
		TreeTableNode target = (parentInTree == null) ? orphanage : parentInTree;
		target.add(bln);
		if (target instanceof BOMLineNode)
		    ((BOMLineNode)target).show(bln, true);
		toExpand.add(target);

		// adopt any orphans whose parent is the line just shown
		int count = orphanage.getChildCount();
		if (target == orphanage)
		    count--;
		for (int i=count-1; i >= 0; i--) {
		    BOMLineNode orphan = (BOMLineNode)orphanage.getChildAt(i);
		    if (orphan.getBOMLine().parent() == line) {
			toExpand.addAll(getExpansionState(orphan));
			orphanage.remove(orphan);
			bln.add(orphan);
			bln.show(orphan, true);
			toExpand.add(bln);
		    }
		}
		// Selection is reapplied to the node's row because inserting it does not restore the row
		// selection.
		if (getViewerSelectionModel().isSelected(bln)) {
		    int row = getRowForNode(bln);
		    if (row >= 0)
			addRowSelectionInterval(row, row);
		}
		if (bln != null) {
		    super.updateAbsOccUIDMap(bln, true);
		    showPVVisibleLine(bln);
		}
	    } catch (IMANException e) {
		MessageBox.post((java.awt.Window)getTopLevelAncestor(), e);
	    }
	}
	else if (existingNode != null && parentNode != null) {
	    BOMLineNode bln = (BOMLineNode)existingNode;
	    BOMLineNode siblingNode = (BOMLineNode)model.getNode(event.getSibling());
	    // The index is one past the sibling, so a sibling at index 2 gives 3; no sibling gives 0.
	    int index = (siblingNode == null) ? 0 : parentNode.getIndex(siblingNode)+1;
	    // A node already under this parent is left where it is; a different index only prints a
	    // message.
	    if (bln.getParent() == parentNode) {
		if (parentNode.getIndex(bln) != index)
		    System.err.println("Child "+bln+" being shown at different index was: "+
			parentNode.getIndex(bln)+" is: "+index);
		return;
	    }
	    // The selection state is read before the node is moved so it can be reapplied afterwards.
	    bln.reloadChildren();
	    boolean selected = getViewerSelectionModel().isSelected(bln);
	    BOMLineNode packedWith = (BOMLineNode)bln.getPackedWith();
	    // Unpacking from a pack master deselects the master's row unless the master or another
	    // packed appearance of it is still selected.
	    if (packedWith != null) {
		packedWith.unpackSibling(bln);
		boolean packSelected = getViewerSelectionModel().isSelected(packedWith);
		if (!packSelected) {
		    Iterator packed = getVisibleAppearance(packedWith).packedAppearances();
		    while (packed.hasNext()) {
			if (getViewerSelectionModel().isSelected((Viewable)packed.next())) {
			    packSelected = true;
			    break;
			}
		    }
		}
		if (!packSelected) {
		    int row = getRowForNode(packedWith);
		    if (row >= 0)
			removeRowSelectionInterval(row, row);
		}
	    }
	    parentNode.insert(bln, index);
	    super.updateAbsOccUIDMap(bln, true);
	    showPVVisibleLine(bln);
	    if (selected) {
		int row = getRowForNode(bln);
		if (row >= 0)
		    addRowSelectionInterval(row, row);
	    }
	}
	else if (parentNode != null) {
	    BOMLineNode bln = model.createNode((IMANComponentBOMLine)event.getComponent());
	    int index;
	    if (event.getSibling() == null)
		index = 0;
	    else {
		BOMLineNode siblingNode = (BOMLineNode)model.getNode(event.getSibling());
		// A sibling without a node appends the new line at the end.
		if (siblingNode == null) {
		    System.err.println("BOMTreeTable: Asking to show after sibling that doesn't exist");
		    index = parentNode.getChildCount();
		}
		else
		    index = parentNode.getIndex(siblingNode)+1;
	    }
	    parentNode.insert(bln, index);
	    // As for an added line, the root line's first child schedules expansion of the root.
	    if (parentNode.getChildCount() == 1 && parentNode == getRootBOMLineNode())
		toExpand.add(parentNode);
	    if (bln != null && bln instanceof AbstractViewableNode) {
		super.updateAbsOccUIDMap((AbstractViewableNode)bln, true);
		showPVVisibleLine((AbstractViewableNode)bln);
	    }
	}
    }

    /**
     * The reorder is only recorded here; processBOMEvents reorders each recorded node once after
     * the whole batch.
     */
    protected void processReorderEvent(BOMEvent.BOMReorderEvent event)
    {
	if (debug)
	    Debug.println("BOMTreeTable Reorder Event: "+eventIndex+" "+event.getComponent()+
		" "+event.getComponent().getKey());
	BOMLineNode bln = (BOMLineNode)((BOMTreeTableModel)getTreeTableModel()).
	    getNode((IMANComponentBOMLine)event.getComponent());
	if (bln != null)
	    toReorder.add(bln);
    }

    /**
     * Orphan and all-history nodes are removed along with their model mapping; other nodes leave
     * their parent but stay mapped, and their selection is restored inside one selection group.
     */
    protected void processHideEvent(BOMEvent.BOMHideEvent event)
    {
	if (debug)
	    Debug.println("BOMTreeTable Hide Event: "+eventIndex+" "+event.getComponent()+
		" "+event.getComponent().getKey());
	BOMLineNode bln = (BOMLineNode)((BOMTreeTableModel)getTreeTableModel()).
	    getNode((IMANComponentBOMLine)event.getComponent());
	if (bln == null)
	    return;

	TreeTableNode parent = (TreeTableNode)bln.getParent();
	if (isNodeUnattached(bln) || isNodeInAllHistory(bln)) {
	    parent.remove(bln);
	    ((BOMTreeTableModel)getTreeTableModel()).removeNode(bln.getBOMLine());
	    return;
	}
	if (parent != null) {
	    // keep the selection of the hidden line
	    boolean selected = getViewerSelectionModel().isSelected(bln);
	    try {
		getViewerSelectionModel().startGroup();
		parent.remove(bln);
		if (selected)
		    getViewerSelectionModel().add(bln);
	    } finally {
		getViewerSelectionModel().endGroup();
	    }
	}
    }

    /**
     * Places an added child under its parent's node; events without a parent, or whose parent has
     * no node, are ignored.
     */
    protected void processAddEvent(AIFComponentAddChildEvent event)
    {
	if (debug)
	    Debug.println("BOMTreeTable Event: "+eventIndex+" added: "+event.getAddedChild()+
		" @"+event.getAddedChild().getKey()+" under: "+event.getComponent()+" @"+
		(event.getComponent() == null ? "0" : event.getComponent().getKey())+" sibling: "+
		event.getSibling()+" @"+
		(event.getSibling() == null ? "0" : event.getSibling().getKey()));

	if (event.getComponent() == null)
	    return;

	BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	BOMLineNode parentNode = (BOMLineNode)model.getNode((IMANComponentBOMLine)event.getComponent());
	if (parentNode == null)
	    return;

	IMANComponentBOMLine addedLine = (IMANComponentBOMLine)event.getAddedChild();
	BOMLineNode childNode = (BOMLineNode)model.getNode(addedLine);
	// An existing node under the right parent stays; one in the orphanage is moved with its
	// expansion state recorded; one elsewhere is reinserted under the new parent.
	if (childNode != null) {
	    super.updateAbsOccUIDMap(childNode, true);
	    showPVVisibleLine(childNode);
	    TreeTableNode oldParent = (TreeTableNode)childNode.getParent();
	    if (debug)
		Debug.println("BOMTreeTable: Child node already exists with "+
		    (oldParent == parentNode ? "correct" : "incorrect")+" parent");
	    if (oldParent == parentNode)
		return;
	    if (oldParent instanceof OrphanageNode) {
		toExpand.addAll(getExpansionState(childNode));
		oldParent.remove(childNode);
	    }
	    else if (debug)
		Debug.println("BOMTreeTable: Node seems to be misplaced...");
	}
	else
	    childNode = model.createNode(addedLine);

	// getChildCount(false) is the insertion point, so the child goes after the parent's current
	// children.
	int childCount = parentNode.getChildCount(false);
	parentNode.insert(childNode, childCount);
	// The root line's first child schedules the root for expansion at the end of the batch.
	if (childCount == 0 && parentNode == getRootBOMLineNode())
	    toExpand.add(parentNode);
    }

    /**
     * Removes a deleted line's node and every node beneath it, dropping model and absocc mappings
     * and purging them from the pending sets so the end of the batch does not touch them.
     */
    protected void processDeleteEvent(AIFComponentDeleteEvent event)
    {
	if (debug)
	    Debug.println("BOMTreeTable: delete event: "+eventIndex+" "+event.getComponent()+
		" @"+event.getComponent().getKey());

	BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	BOMLineNode bln = (BOMLineNode)model.getNode((IMANComponentBOMLine)event.getComponent());
	if (bln == null)
	    return;

	TreeTableNode parent = (TreeTableNode)bln.getParent();
	Iterator descendants = bln.depthFirstIterator();
	while (descendants.hasNext()) {
	    TreeTableNode current = (TreeTableNode)descendants.next();
	    if (current instanceof BOMLineNode) {
		model.removeNode(((BOMLineNode)current).getBOMLine());
		super.updateAbsOccUIDMap((BOMLineNode)current, false);
	    }
	    toReorder.remove(current);
	    toReload.remove(current);
	    toTransform.remove(current);
	    toExpand.remove(current);
	}
	if (parent != null) {
	    // When this was the only child, the parent is collapsed first and, if it is a BOM node,
	    // queued for expansion again.
	    if (parent.getChildCount() == 1) {
		collapseNode(parent);
		if (parent instanceof BOMLineNode)
		    toExpand.add(parent);
	    }
	    parent.remove(bln);
	}
    }

    /**
     * Refreshes the node's properties; a leaf that gained children under the root line gets a
     * structure change so its expand handle appears, and a shown row is repainted.
     */
    protected void processPropertyChangeEvent(AIFComponentPropertyChangeEvent event)
    {
	if (debug)
	    Debug.println("BOMTreeTable Change Event: "+eventIndex+" "+event.getComponent()+
		" "+event.getComponent().getKey());

	BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	BOMLineNode bln = (BOMLineNode)model.getNode((IMANComponentBOMLine)event.getComponent());
	if (bln != null) {
	    boolean wasLeaf = bln.isLeaf();
	    try {
		bln.refresh();
	    } catch (IMANException e) {
	    }
	    int row = getRowForNode(bln);
	    if (wasLeaf && !bln.isLeaf() && bln.isNodeAncestor(getRootBOMLineNode()))
		model.fireTreeStructureChanged(model, bln.getPath(), null, null);
	    if (row >= 0)
		model.fireTableRowsUpdated(row, row);
	}
	else if (debug)
	    Debug.println("BOMTreeTable Change Event: "+eventIndex+" on unknown node: "+
		event.getComponent().getKey());
    }

    /**
     * Clears the line's cached parent, then moves this line's orphans from the orphanage under its
     * node, removing and re-adding selected orphans around the move so they stay selected.
     */
    protected void processReparentEvent(BOMEvent.BOMReparentEvent event)
    {
	if (debug)
	    Debug.println("BOMTreeTable Reparent Event: "+eventIndex+" "+event.getComponent()+
		" "+event.getComponent().getKey()+" newParent: "+event.getNewParent()+
		" "+event.getNewParent().getKey());

	IMANComponentBOMLine line = (IMANComponentBOMLine)event.getComponent();
	line.setParent(null);
	BOMLineNode bln = (BOMLineNode)((BOMTreeTableModel)getTreeTableModel()).getNode(line);
	if (bln == null)
	    return;

	OrphanageNode orphanage = getOrphanage(false);
	if (orphanage == null)
	    return;

	// A line with no entry in the orphanage returns early; the debug text names packed lines as
	// the expected case.
	Set children = orphanage.getChildren(line);
	if (children == null) {
	    if (Debug.isOn("pse"))
		Debug.println("BOMTreeTable: reparent on packed line?: "+line);
	    return;
	}

	// move the orphans of this line under its node
	BOMLineNode[] orphans = (BOMLineNode[])children.toArray(new BOMLineNode[children.size()]);
	ViewerSelectionModel vsm = getViewerSelectionModel();
	for (int i=0; i < orphans.length; i++) {
	    BOMLineNode orphan = orphans[i];
	    toExpand.addAll(getExpansionState(orphan));
	    boolean selected = vsm.isSelected(orphan);
	    if (selected)
		vsm.remove(orphan);
	    bln.add(orphan);
	    bln.show(orphan, true);
	    if (selected)
		vsm.add(orphan);
	    toExpand.add(bln);
	}
    }

    /**
     * Change type 1 sets the add status and 2 the remove status; type 5 sets both from
     * bl_affecting_ice_types, so a value of 3 marks the node both added and removed.
     */
    protected void processIncrementalChangeEvent(AIFComponentIncrementalChangeEvent event)
    {
	BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	BOMLineNode bln = (BOMLineNode)model.getNode((IMANComponentBOMLine)event.getComponent());
	if (bln == null)
	    return;

	int changeType = event.changeType();
	if (changeType == 1)
	    bln.setAddIncrementalChangeStatus(true);
	else if (changeType == 2)
	    bln.setRemoveIncrementalChangeStatus(true);
	else if (changeType == 5) {
	    try {
		int iceTypes = bln.getBOMLine().getIntProperty("bl_affecting_ice_types");
		boolean added = (iceTypes & 1) != 0;
		boolean removed = (iceTypes & 2) != 0;
		bln.setAddIncrementalChangeStatus(added);
		bln.setRemoveIncrementalChangeStatus(removed);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	model.fireNodeUpdated(bln);
    }

    /**
     * Handles one batch of BOM events and then runs the deferred work in order: revision rule
     * notice, reorders, unloads and transforms, reloads, and expansions.
     */
    public void processBOMEvents(AIFComponentEvent[] events)
    {
	// Without a root line the whole batch is ignored.
	if (getRoot() == null)
	    return;

	debug = Debug.isOn("pse");
	// Fresh sets for this batch; while they are non-null, ModelHandler and
	// NodePropertyChangeHandler add to them instead of acting at once.
	toReload = new HashSet();
	toTransform = new HashSet();
	toUnload = new HashSet();
	toReorder = new HashSet();
	toExpand = new HashSet();

	if (debug)
	    Debug.println("BOMTreeTable.processBOMEvents: "+events.length);

	for (eventIndex = 0; eventIndex < events.length; eventIndex++) {
	    AIFComponentEvent event = events[eventIndex];
	    // IMANExceptions are posted and any other exception is printed, so one failing event never
	    // stops the rest of the batch.
	    try {
		// Delete events are handled before the window check, so deletions are processed even for
		// lines of another window.
		if (event instanceof AIFComponentDeleteEvent)
		    processDeleteEvent((AIFComponentDeleteEvent)event);
		else if (event.getComponent() instanceof IMANComponentBOMLine &&
		    ((IMANComponentBOMLine)event.getComponent()).window() != bomWindow) {
		    if (debug)
			Debug.println("BOMTreeTable: ignored event for different window: "+
			    eventIndex+" "+event);
		}
		else if (event instanceof BOMEvent.BOMShowEvent)
		    processShowEvent((BOMEvent.BOMShowEvent)event);
		else if (event instanceof BOMEvent.BOMHideEvent)
		    processHideEvent((BOMEvent.BOMHideEvent)event);
		else if (event instanceof BOMEvent.BOMReorderEvent)
		    processReorderEvent((BOMEvent.BOMReorderEvent)event);
		else if (event instanceof BOMEvent.BOMReparentEvent)
		    processReparentEvent((BOMEvent.BOMReparentEvent)event);
		else if (event instanceof AIFComponentAddChildEvent)
		    processAddEvent((AIFComponentAddChildEvent)event);
		else if (event instanceof AIFComponentPropertyChangeEvent)
		    processPropertyChangeEvent((AIFComponentPropertyChangeEvent)event);
		else if (event instanceof AIFComponentIncrementalChangeEvent)
		    processIncrementalChangeEvent((AIFComponentIncrementalChangeEvent)event);
		else if (debug)
		    Debug.println("BOMTreeTable: ignored event: "+eventIndex+" "+event);
	    } catch (IMANException e) {
		MessageBox.post((java.awt.Window)getTopLevelAncestor(), e);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	try {
	    // A changed revision rule is passed to the load listener together with the stored root
	    // name.
	    String revRule = ((IMANComponentRevisionRule)bomWindow.getRelatedComponent("revision_rule")).toString();
	    if (!revRule.equals(currentRevisionRule)) {
		currentRevisionRule = revRule;
		if (loadListener != null)
		    loadListener.setNodeNameAndRevRule(rootNodeName, currentRevisionRule);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	Iterator reorderIt = toReorder.iterator();
	while (reorderIt.hasNext())
	    ((BOMLineNode)reorderIt.next()).reorderChildren();
	// Each set is nulled as soon as it is drained, so later events outside a batch are handled at
	// once.
	toReorder = null;

	try {
	    // Entries reach toUnload and toTransform only while a load listener is set, and the viewer
	    // calls run inside one selection group.
	    viewerSelectionModel.startGroup();
	    Iterator unloadIt = toUnload.iterator();
	    while (unloadIt.hasNext())
		loadListener.load((Viewable)unloadIt.next(), false);
	    Iterator transformIt = toTransform.iterator();
	    while (transformIt.hasNext())
		loadListener.transform((Viewable)transformIt.next());
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    viewerSelectionModel.endGroup();
	    toTransform = null;
	    toUnload = null;
	}

	// Reloads are queued as LOAD operations, so they run after the unloads already queued while
	// the batch ran.
	Iterator reloadIt = toReload.iterator();
	while (reloadIt.hasNext())
	    session.queueOperation(new StateChangeOperation(
		(BOMLineNode)reloadIt.next(), StateChangeOperation.LOAD));
	toReload = null;

	// Expansion runs last, after all structure changes in the batch.
	Iterator expandIt = toExpand.iterator();
	while (expandIt.hasNext())
	    expandNode((TreeTableNode)expandIt.next());
	toExpand = null;
    }

    public BOMLineNode getVisibleAppearance(BOMLineNode node)
    {
	return getVisibleAppearance(node, false);
    }

    /**
     * Non-BOM nodes are returned only when currently visible.
     */
    public TreeTableNode getVisibleNode(TreeTableNode node)
    {
	if (node instanceof BOMLineNode)
	    return getVisibleAppearance((BOMLineNode)node);
	return isVisible(node) ? node : null;
    }

    public void addBOMLineAsReference(BOMLineNode node)
    {
	// Adds immediately on the calling thread, unlike addReferenceNode, which posts the change.
	getReferenceContainer().addChild(node);
	expandNode(getReferenceContainer());
    }

    /**
     * Finds the node in the tree which currently shows the given line,
     * possibly as a packed sibling.
     *
     * @param node the node to look for
     * @param expand whether collapsed parents may be expanded to show it
     * @return the visible node, or null if it is not visible
     */
    public BOMLineNode getVisibleAppearance(BOMLineNode node, boolean expand)
    {
	if (node.getBOMLine() == getRoot())
	    return node;

	TreeTableNode parent = (TreeTableNode)node.getParent();
	// A parent that is neither null nor a BOMLineNode, such as a container, is used directly as
	// the visible parent.
	if (parent == null || parent instanceof BOMLineNode) {
	    BOMLineNode bomParent = node.getBOMParent();
	    if (bomParent == null)
		return null;
	    parent = getVisibleAppearance(bomParent, expand);
	}
	if (parent == null)
	    return null;

	boolean needsExpand = false;
	if (isCollapsed(parent)) {
	    if (!expand)
		return null;
	    needsExpand = true;
	}

	// When the node is not a direct child of the visible parent, the children are searched by
	// occurrence tag, with each child's packed siblings checked too.
	if (node.getParent() != parent) {
	    Iterator children = parent.childIterator();
	    int occurrenceTag = node.getOccurrenceTag();
	    node = null;
	    searchChildren:
	    while (children.hasNext()) {
		BOMLineNode child = (BOMLineNode)children.next();
		if (child.getOccurrenceTag() == occurrenceTag) {
		    node = child;
		    break;
		}
		Iterator packed = child.getPackedSiblings();
		while (packed.hasNext()) {
		    if (((BOMLineNode)packed.next()).getOccurrenceTag() == occurrenceTag) {
			node = child;
			break searchChildren;
		    }
		}
	    }
	}

	// A found node is shown in its parent; with expand set, a collapsed parent is also expanded.
	if (node != null) {
	    if (needsExpand) {
		if (parent instanceof BOMLineNode)
		    ((BOMLineNode)parent).show(node, false);
		expandNode(parent);
	    }
	    else if (parent instanceof BOMLineNode)
		((BOMLineNode)parent).show(node, false);
	}
	return node;
    }

    /**
     * Expands each node as soon as the model reports its children loaded.
     */
    public void expansionComplete(TreeTableNode node)
    {
	expandNode(node);
    }

    public void expandToSelected()
    {
	Iterator selected = getViewerSelectionModel().iterator();
	while (selected.hasNext()) {
	    Viewable v = (Viewable)selected.next();
	    if (v instanceof TreeTableNode)
		ensureNodeIsVisible((TreeTableNode)v);
	}
    }

    /**
     * BOM nodes are first mapped to their visible appearance, expanding ancestors as needed; null
     * is returned when none can be found.
     */
    public TreeTableNode ensureNodeIsVisible(TreeTableNode node)
    {
	TreeTableNode visibleNode = node;
	if (visibleNode instanceof BOMLineNode)
	    visibleNode = getVisibleAppearance((BOMLineNode)visibleNode, true);
	if (visibleNode == null) {
	    if (Debug.isOn("pse"))
		Debug.println("BOMTreeTable: ensureNodeIsVisible: could not find node for: "+node);
	    return visibleNode;
	}
	return super.ensureNodeIsVisible(visibleNode);
    }

    public void paste(IMANComponent[] source, IMANComponent[] targets, String propName)
    {
	// Exactly one source is required; otherwise an error box is shown and nothing changes.
	if (source.length != 1) {
	    MessageBox.post(reg.getString("multipleClip"), reg.getString("clipError"), MessageBox.ERROR);
	    return;
	}

	// Ordinary properties are copied from the source to every target, with each failure posted
	// separately.
	if (!propName.equals("bl_variant_condition") && !propName.equals("bl_condition_tag")) {
	    for (int i=0; i < targets.length; i++) {
		try {
		    targets[i].setProperty(propName, source[0].getProperty(propName));
		} catch (IMANException e) {
		    MessageBox.post(e);
		}
	    }
	    return;
	}

	// variant conditions are copied onto the first target only
	try {
	    IMANComponentBOMLine sourceLine = (IMANComponentBOMLine)source[0];
	    IMANComponent conditionTag = sourceLine.getReferenceProperty("bl_condition_tag");
	    // Without a condition tag the source's text condition is applied through the variant
	    // service; with one, a condition built in the source line's window is set as the target's
	    // tag.
	    if (conditionTag == null) {
		String condition = sourceLine.getProperty("bl_variant_condition");
		IMANComponentBOMLine targetLine = (IMANComponentBOMLine)targets[0];
		targetLine.getIMANSession().getVariantService().setLineMvlCondition(targetLine, condition);
	    }
	    else {
		VariantCondition condition = VariantCondition.create(conditionTag, sourceLine.window());
		targets[0].setReferenceProperty("bl_condition_tag", condition.toCondition());
	    }
	} catch (IMANException e) {
	    MessageBox.post(e);
	}
    }

    public boolean setComponentProperty(IMANComponent comp, String propName, String value)
    {
	try {
	    comp.setProperty(propName, value);
	    return true;
	} catch (IMANException e) {
	    MessageBox.post(e);
	    return false;
	}
    }

    public int getEditInPlaceCol()
    {
	return editInPlaceColumn;
    }

    /**
     * addColumns appends the new columns, and each is then moved to its position, so inserting 2
     * columns at 1 in a 5-column table moves column 5 to 1 and column 6 to 2.
     */
    public void insertColumnAction(int index, String[] columns)
    {
	int oldCount = getColumnModel().getColumnCount();
	addColumns(columns, null);
	if (index > -1) {
	    // new columns are appended; move them to the requested position
	    for (int i=index; i < index + columns.length; i++) {
		getColumnModel().moveColumn(oldCount, i);
		oldCount++;
	    }
	}
	saveChangesToPrefs();
    }

    public void removeColumnAction(int index)
    {
	// The index is a view index; the model mapping of the removed column stays, and its model
	// index is never reused.
	TableColumnModel tcm = getTableHeader().getColumnModel();
	tcm.removeColumn(tcm.getColumn(index));
	saveChangesToPrefs();
    }

    /**
     * Collects every BOMLineNode under the root line, including orphans under the orphanage; lines
     * under the separate containers and lines with no node yet are not collected.
     */
    public FindingList getSearchableComponents()
    {
	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	FindingList list = new FindingList();
	BOMLineNode rootNode = getRootBOMLineNode();
	if (rootNode != null) {
	    Iterator iter = rootNode.depthFirstIterator();
	    while (iter.hasNext()) {
		TreeTableNode node = (TreeTableNode)iter.next();
		if (node instanceof BOMLineNode)
		    list.add(((BOMLineNode)node).getBOMLine());
	    }
	}
	setCursor(Cursor.getDefaultCursor());
	return list;
    }

    /**
     * One identifier per view column, pairing header text with property name; null when there are
     * no columns.
     */
    public AIFIdentifier[] getSearchableProperties()
    {
	AIFIdentifier[] identifiers = null;
	int columnCount = getColumnCount();
	if (columnCount > 0) {
	    BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	    identifiers = new AIFIdentifier[columnCount];
	    for (int i=0; i < columnCount; i++) {
		int modelIndex = convertColumnIndexToModel(i);
		identifiers[i] = new AIFIdentifier(
		    getColumnModel().getColumn(i).getHeaderValue().toString(),
		    model.getPropertyForIndex(modelIndex), null);
	    }
	}
	return identifiers;
    }

    /**
     * Selects the found lines and scrolls to the first one; non-BOM results are skipped, each
     * found line is expected to have a node, and null clears the selection.
     */
    public void setSearchedComponents(Object[] found)
    {
	if (found != null) {
	    ArrayList paths = new ArrayList();
	    BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	    for (int i=0; i < found.length; i++) {
		if (found[i] instanceof IMANComponentBOMLine)
		    paths.add(((BOMLineNode)model.getNode((IMANComponentBOMLine)found[i])).getTreePath());
	    }
	    setSelectionPaths((TreePath[])paths.toArray(new TreePath[paths.size()]));
	    if (!paths.isEmpty())
		ensureNodeIsVisible((TreeTableNode)((TreePath)paths.get(0)).getLastPathComponent());
	}
	else
	    clearSelection();
    }

    public String getColumnIdentify(int column)
    {
	return (String)((BOMTreeTableModel)getTreeTableModel()).getPropertyForIndex(
	    convertColumnIndexToModel(column));
    }

    /**
     * A cell is editable only when its row holds a component whose column property reports
     * enabled; any lookup error means not editable.
     */
    public boolean isCellEditable(int row, int column)
    {
	boolean editable = false;
	IMANComponent comp = getComponentForRow(row);
	if (comp != null) {
	    try {
		IMANProperty prop = comp.getIMANProperty(getColumnIdentify(column));
		if (prop != null)
		    editable = prop.isEnabled();
	    } catch (Exception e) {
	    }
	}
	return editable;
    }

    /**
     * Finds the topmost row among paths newly selected; events that only deselect leave
     * Integer.MAX_VALUE and return.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
	TreePath[] paths = e.getPaths();
	TreeSelectionModel tsm = getTreeSelectionModel();
	int firstRow = Integer.MAX_VALUE;
	for (int i=0; i < paths.length; i++) {
	    if (tsm.isPathSelected(paths[i])) {
		int row = tree.getRowForPath(paths[i]);
		if (row < firstRow)
		    firstRow = row;
	    }
	}
	if (firstRow == Integer.MAX_VALUE)
	    return;

	// scroll only once for a burst of selection changes
	synchronized (makeVisibleLock) {
	    if (rowToMakeVisible == -1) {
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			int row;
			synchronized (makeVisibleLock) {
			    row = rowToMakeVisible;
			    rowToMakeVisible = -1;
			}
			ensureRowIsVisible(row);
		    }
		});
	    }
	    rowToMakeVisible = firstRow;
	}
    }

    public IMANComponent getComponentForRow(int row)
    {
	TreeTableNode node = getNodeForRow(row);
	if (node instanceof BOMLineNode)
	    return ((BOMLineNode)node).getComponent();
	return null;
    }

    public Object getRow(int row)
    {
	return getNodeForRow(row);
    }


    /**
     * The class to handle events generated by the BOMTreeTable
     */
    private class ModelHandler
	    implements TreeModelListener, BOMTreeTableModel.Listener {
	public void treeStructureChanged(TreeModelEvent e) {
	}

	public void treeNodesInserted(TreeModelEvent e) {
	}


	public void treeNodesRemoved(TreeModelEvent e) {
	    Object[] removedNodes = e.getChildren();
	    for (int i=0; i < removedNodes.length; i++) {
		if (removedNodes[i] == allHistoryContainer)
		    allHistoryContainer = null;

		if (removedNodes[i] == referenceContainer)
		    referenceContainer = null;
	    }
	}


       public void treeNodesChanged(TreeModelEvent e) {
       }

	public void nodeRemoved(TreeTableNode removed) {
	    if (removed instanceof Viewable) {
		Viewable v = (Viewable)removed;
		getViewerSelectionModel().remove(v);
		if (loadListener != null) {
		    // Inside a batch, unloading waits in toUnload; outside one, it is done at once.
		    if (toUnload != null)
			toUnload.add(v);
		    else
		        loadListener.load(v, false);
		}
	    }
	}
    }

    /**
     * Carries an edit action name for a column; its isCellEditable returns false for every event,
     * so JTable does not start an edit through it, and BOMMouseListener reads the name on
     * double-click.
     */
    public class MyTableCellEditor extends Component implements TableCellEditor
    {
	private Object myValue;
	private String actionName;
	public MyTableCellEditor(String actionName)
	{
	    this.actionName = actionName;
	}

	public String getActionName()
	{
	    return this.actionName;
	}

	public Component getTableCellEditorComponent(JTable table,
						     Object value,
						     boolean isSelected,
						     int row,
						     int column)
	{
	    return this;
	}

	public void addCellEditorListener(CellEditorListener l)
	{
	}

	public void cancelCellEditing()
	{
	}

	public Object getCellEditorValue()
	{
	    return myValue;
	}

	public boolean isCellEditable(EventObject anEvent)
	{
	    return false;
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
	    return true;
	}

	public boolean stopCellEditing()
	{
	    return true;
	}

    }
    public interface BOMTreeTableCellEditListener
    {
	public void cellEditPerformed(String action);
    }

    /**
     * On a double-click records the column, then forwards the editor's action name when the cell's
     * editor is a MyTableCellEditor and a listener is set.
     */
    private class BOMMouseListener extends MouseAdapter
    {
	public void mouseClicked(MouseEvent e)
	{
	    if (e.getClickCount() == 2)
	    {
		Point p = e.getPoint();
		TableCellEditor editor;
		int row=rowAtPoint(p);
		int column=columnAtPoint(p);

		editInPlaceColumn = column;
		editor = getCellEditor(row,column);
		if (editor instanceof MyTableCellEditor)
		{
		    String theAction = ((MyTableCellEditor)editor).getActionName();
		    if (cellEditListener == null)
			return;
		    if (theAction != null)
			cellEditListener.cellEditPerformed(theAction);
		}
	    }
	}
    }

    /**
     * Reacts only while a load listener is set: a changed JT dataset reloads the node's graphics,
     * and a changed absolute transform moves it in the viewer.
     */
    private class NodePropertyChangeHandler implements NodePropertyChangeListener {
	public void propertyChanged(NodePropertyChangeEvent event) {

	    if (loadListener != null)
	    {
		if (event.getProperty().equals(
		    "bl_jt_dataset_tag")) {
		    TreeTableNode node = event.getNode();
		    if (node instanceof BOMLineNode) {
			BOMLineNode bln = (BOMLineNode)node;
			// Inside a batch the unload is queued now and the reload waits in toReload, which
			// holds only visible nodes.
			if (toReload != null) {
			    if (debug)
				Debug.println("BOMTreeTable: "+bln+
				    " JT file has changed, reload later: "+bln.isVisible());
			    if (bln.isVisible())
			        toReload.add(bln);
			    session.queueOperation(
				new StateChangeOperation(bln, StateChangeOperation.UNLOAD_THIS));
		        }
		        else {
			    // JT Viewer expects the unload/load to be queued
			    // seperately unfortunately...
			    if (Debug.isOn("pse"))
				Debug.println("BOMTreeTable: "+bln+
				    " JT file has changed, reload now: "+bln.isVisible());
			    session.queueOperation(new StateChangeOperation(
				bln, StateChangeOperation.UNLOAD_THIS));
			    session.queueOperation(new StateChangeOperation(
				bln, StateChangeOperation.LOAD));
			}
		    }
		}
		else if (event.getProperty().equals(
		    "bl_plmxml_abs_xform")) {
		    TreeTableNode node = event.getNode();
		    if (node instanceof BOMLineNode) {
			BOMLineNode bln = (BOMLineNode)node;
			if (Debug.isOn("pse"))
			    Debug.println("BOMTreeTable: "+bln+" transform has changed, update now: "+(toTransform == null));
			// Inside a batch the transform waits in toTransform; outside one it is sent at once.
			if (toTransform != null)
			    toTransform.add(bln);
			else
			    loadListener.transform(bln);
		    }
		}
	    }
	}
    }

    /**
     * Session suspension support: the BOM window is stored when the session
     * is suspended and restored when it is resumed.
     */
    public boolean isSessionSuspendable()
    {
        // Answers from the BOM world service; any exception means not suspendable.
        boolean doesSupport;
        doesSupport = false;
        try
        {
            doesSupport = getSession().getBOMWorldService().isSessionSuspendable();
            if (Debug.isOn("session_suspension"))
                Debug.println("BOMTreeTable::isSessionSuspendable" +
                              " returning " + doesSupport);
        }
        catch (Exception _e)
        {

        }
        return doesSupport;
    }

    public void sessionResumed()
    {
        if (Debug.isOn("session_suspension"))
            Debug.println("Enter BOMTreeTable::sessionResumed!");

        try
        {
            // Looks up the window stored under this table's key and makes its top line the root
            // again.
            setBOMWindow(BOMSuspensionHelper.retrieveBOMWindow(this.bomKey));
        } catch (Exception _e)
        {
            if (Debug.isOn("session_suspension"))
            {
                Debug.println("Exception is " + _e);
                Debug.println("Caught exception while trying to restore BOMWindow");
                _e.printStackTrace();
            }
            MessageBox.post(_e);
        }
    }

    public void sessionSuspended()
    {
    }

    public void addBOMWindowChangeListener(InterfaceBOMTreeTableWindowChangeListener listener) {
            // Null listeners are ignored; the Vector accepts duplicates, and remove drops only the
            // first match.
            if (listener != null)
                windowListenerList.add(listener);
    }

    public void removeBOMWindowChangeListener(InterfaceBOMTreeTableWindowChangeListener listener) {
            if (listener != null)
                windowListenerList.remove(listener);
    }

    public void notifyWindowChangeListeners() {

        int size = windowListenerList.size();
        InterfaceBOMTreeTableWindowChangeListener i = null;
        // getBOMWindow is called again for each listener; an IMANException is posted and the loop
        // goes on.
        for (int x=0; x<size; x++) {
            try {
                i = (InterfaceBOMTreeTableWindowChangeListener)windowListenerList.elementAt(x);
                i.bomWindowChanged(getBOMWindow());
            } catch (IMANException me) {
                    MessageBox.post(me);
            }

        }
    }

    public void sessionBeingSuspended()
    {
        if (Debug.isOn("session_suspension"))
            Debug.println("Enter BOMTreeTable::sessionBeingSuspended!");

        try
        {
            // Stores the window under this table's key, removes its root row and closes the
            // window; with no window nothing happens.
            IMANComponentBOMWindow bomWindow = getBOMWindow();
            if (bomWindow == null) return;
            BOMSuspensionHelper.storeBOMWindow(this.bomKey, bomWindow, getSession());
            removeRootNode(bomWindow.getTopBOMLine());
            bomWindow.close();
        }
        catch (Exception _e)
        {

            if (Debug.isOn("session_suspension"))
            {
                Debug.println("Caught exception while trying to store BOMWindow!");
                Debug.printStackTrace();
            }
            MessageBox.post(_e);
        }
    }

    /**
     *	<b>Usage:</b>
     *		call it when bom compare is performed to set the specific nodes as stop-lines.
     *
     *	<b>Input parameters:</b>
     *	    vnlist	- Vector containing selected nodes
     *
     *	<b>Output:</b>
     *	    true - if successful , false - otherwise.
     */

    protected boolean bomCompareSetStopLines(Vector vnlist) {
        // Hands the lines of the given nodes to the root line's type as stop lines; an empty
        // vector passes an empty array, and any exception posts an error and returns false.
        boolean retVal = true;
		IMANComponentBOMLine topline = getRoot();
		try {
			IMANComponentBOMLine[] lines = new IMANComponentBOMLine[vnlist.size()];

			IMANComponentBOMLine[] stops = null;

			if ((vnlist == null)||(vnlist.size() < 1))
			    stops = new IMANComponentBOMLine[0];
			else {
			    stops = new IMANComponentBOMLine[vnlist.size()];
			    for (int i=0; i < vnlist.size(); i++)
				stops[i] = ((BOMLineNode)vnlist.elementAt(i)).getBOMLine();
			}
			((IMANComponentBOMLineType)topline.getTypeComponent()).bomCompareSetStopLines(topline,stops);


		} catch (Exception ex) {
			retVal = false;
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	return retVal;
    }

    public void clearPendingCuts() {
	TreeTableNode[] lines =
	    getAllNodes(BOMLineNode.class);
	// Clears the pending-cut flag on every BOM node in the table that has it set.
	for (int i=0; i < lines.length; i++) {
	    try {
		if (((BOMLineNode)lines[i]).getBOMLine().getPendingCut())
		    ((BOMLineNode)lines[i]).getBOMLine().setPendingCut(false);
	    } catch (IMANException ie) {
		MessageBox.post(ie);
	    }
	}
    }

    public void applySnapshot(String fileName, boolean checkAll, boolean reset) {
		// Only a BOMLineViewer is handled; reset first restores the viewer position and blanks
		// every part.
		BOMLineViewer theViewer = (BOMLineViewer)getViewer();
        if (theViewer == null)
            return;

		if (reset) {
			theViewer.resetViewerPosition();
			theViewer.blankAll();
		}
		try {
			SessionsXMLSAXParser parser = new SessionsXMLSAXParser();
			parser.parseURI(fileName);
			IMANComponentBOMWindow bomWindow = getBOMWindow();

			// With checkAll, the snapshot's revision rule is applied, then the variant rule whose
			// object_name matches the snapshot's, taken from the rules listed for the root's
			// revision; the first match wins.
			if (checkAll) {
				String sessionXML = parser.getRevRuleXML(fileName);
				bomWindow.setRevisionRule(
				session.getPVViewerService().getRevisionRuleTagFromXML(
				new StringBuffer(sessionXML)));

		//apply variant rule from snapshot
	            	IMANComponentBOMLine root = getRoot();
	                String sVariantRuleName = parser.getVariantRule();
		if (root != null &&
		    sVariantRuleName != null) {
		    IMANComponentItemRevision rev = root.getItemRevision();
		    IMANComponentVariantRule varRule = bomWindow.askVariantRule();
	            IMANComponentVariantRuleType varRuleType = (IMANComponentVariantRuleType)varRule.getTypeComponent();
		    IMANComponent[] varRules = varRuleType.listVRules(rev);
		    IMANComponent correctVarRule = null;
		    for (int i=0; i < varRules.length; i++) {
	                String name = varRules[i].getProperty("object_name");
			if (sVariantRuleName.equals(name)) {
			    correctVarRule = varRules[i];
			    break;
	                        }
	                    }
	                    if (correctVarRule != null) {
	                        varRule.applyFullVRule(correctVarRule);
	                        varRule.apply(bomWindow);
	                    }
				}
			}
			// Viewer state in the file is applied by a queued OpenSessionLoadViewables operation.
			if (parser.hasViewerInformation()) {
			    OpenSessionLoadViewables loadOperation =
				new OpenSessionLoadViewables(this, true, parser);
			    getSession().queueOperation(loadOperation);
			}
		} catch (Exception e) {
			MessageBox.post(e);
			e.printStackTrace();
		}


    }

	public void saveSession(String fileName, String comment) {
		try {

			IMANComponentBOMWindow bomWindow = getBOMWindow();
			Viewable[] componentTags = null;

            BOMLineViewer theViewer = (BOMLineViewer)getViewer();
            if (theViewer == null)
                return;

			IMANComponentBOMLine topLine = bomWindow.getTopBOMLine();
			// Builds "@DB/<item id>/<revision id>", for example "@DB/A100/B".
			String poUID = ("@DB/"+topLine.getProperty("bl_item_item_id")) + "/"+
				topLine.getProperty("bl_rev_item_revision_id");

			// Only loaded parts the viewer reports visible are saved; with none, the tags stay
			// null.
			Viewable[] loadedParts = theViewer.getLoadedParts();
			if (loadedParts != null) {
				Vector partTemp = new Vector();
				for (int i=0; i < loadedParts.length; i++) {
		    		if (theViewer.isVisible(loadedParts[i]))
						partTemp.add(loadedParts[i]);
		        }
				if (partTemp.size() > 0) {
					componentTags = new Viewable[partTemp.size()];
		            componentTags = (Viewable[])partTemp.toArray(componentTags);
		        }
	        }

            String rvnName = null;
            java.util.Vector relatedRVNs = null;
    		IMANComponentVariantRule varRuleTag = bomWindow.askVariantRule();
    		IMANComponentRevisionRule revRuleTag =
                (IMANComponentRevisionRule)bomWindow.getReferenceProperty("revision_rule");
			BookmarkGenerator bookMark = new BookmarkGenerator(componentTags, fileName, poUID, comment, 1, 3,
				(revRuleTag != null ? revRuleTag.toString() : ""), revRuleTag,
				(varRuleTag != null ? varRuleTag.getProperty("object_name") : ""),
                                theViewer, session);
			bookMark.generateBookmarkFile();
		} catch (Exception e) {
			MessageBox.post(e);
			e.printStackTrace();
        }
    }

    /**
     * Null unless the window is in absocc edit mode; this uses getAbsoccEditMode, while getBOMRoot
     * uses getDbAbsoccEditMode.
     */
    public IMANComponent askAbsOccContext()
    {
        IMANComponentBOMLine theAbsOccCtx = null;
        try
        {
            IMANComponentBOMWindow bomWindow = getBOMWindow();
            if( bomWindow != null )
            {
                if( bomWindow.getAbsoccEditMode() )
                {
                    theAbsOccCtx = bomWindow.getAbsoccContext();
                }
            }
        }
        catch( IMANException err )
        {
            err.printStackTrace();
            theAbsOccCtx = null;
        }

        return theAbsOccCtx;
    }


    /**
     * Refreshes rows affected by change notices on structure-capable components; skipped without a
     * window or session, or when refresh notify is off.
     */
    public void processNotifyEvents(AIFComponentEvent events[]) {
	if (bomWindow == null || session == null)
	    return;
	if (!session.isRefreshNotifyEnabled(true))
	    return;

	ArrayList alList = new ArrayList();
	for( int i=0;i<events.length;i++) {
	    AIFComponentEvent event = events[i];
	    IMANComponent component = (IMANComponent)event.getComponent();
	    if (Debug.isOn("RefreshNotify"))
		System.out.println("BOMTreeTable.processNotifyEvents= " +
		    (event != null ? event.toString() : "null"));
	    if (event instanceof AIFComponentChangeEvent)
	    {
		try
		{
		    if (IMANComponentType.canHaveStructure(component))
		    {
			if (Debug.isOn("RefreshNotify"))
			    System.out.println("BOMTreeTable.processNotifyEvents: processing item (item rev) event...");
			alList.add(component);
		    }
		}
		catch (Exception e)
		{
		    e.printStackTrace ();
		}
	    }
	}

	if (alList.size () > 0)
	{
	    // Matching is by substring of each line's display text, so item id "A1" also matches a
	    // line showing "A100/B".
	    String[] arPropValsToCompare = getPropertyValuesToCompare((IMANComponent[]) alList.toArray (new IMANComponent[alList.size ()]));
	    this.setCursor (new Cursor (Cursor.WAIT_CURSOR));
	    BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	    BOMLineNode rootNode = getRootBOMLineNode();
	    if (rootNode != null)
	    {
		Iterator iter = rootNode.depthFirstIterator();
		while (iter.hasNext())
		{
		    TreeTableNode nextNode = (TreeTableNode)iter.next();
		    if (nextNode instanceof BOMLineNode)
		    {
			IMANComponentBOMLine line = ((BOMLineNode)nextNode).getBOMLine();
			try
			{
			    String toStringProp = line.getToStringProperty();
			    String propValue = line.getStringProperty(toStringProp);
			    for (int i=0; i<arPropValsToCompare.length; i++)
			    {
				if (arPropValsToCompare[i] != null
				    && propValue.indexOf(arPropValsToCompare[i]) >= 0)
				{
				    // The whole line cache is cleared before its row is repainted so the new
				    // values are read.
				    line.clearCache();
				    int row = this.getRowForNode(nextNode);
				    if (Debug.isOn("RefreshNotify"))
					System.out.println("BOMTreeTable.processNotifyEvents: refreshing "+propValue+" on row="+Integer.toString(row));
				    model.fireTableRowsUpdated(row, row);
				}
			    }
			}
			catch (Exception e)
			{
			    Debug.printStackTrace(e);
			}
		    }
		}
	    }
	    this.setCursor (Cursor.getDefaultCursor ());
	}
    }


    /**
     * Given an array of IMANComponents, return a string array of those components 'item_id' property values.
     * null values will be returned in the case of null components or errors with properties.
     *
     * @param ar array of IMANComponents
     * @return string array of 'item_id' property values
     */
    private String[] getPropertyValuesToCompare(IMANComponent[] ar)
    {
	// Entries for components whose item_id cannot be read stay null, and the caller skips them.
	String[] values = new String[ar.length];
	for (int i=0; i<ar.length; i++)
	{
	    try
	    {
		values[i] = ar[i].getStringProperty("item_id");
	    }
	    catch(Exception e)
	    {
		values[i] = null;
		Debug.printStackTrace(e);
	    }
	}
	return values;
    }


    /**
     * With clearCache the node re-reads its properties first; the row is repainted only when
     * shown.
     */
    public void refreshBOMLine(IMANComponentBOMLine line, boolean clearCache)
    {
	BOMTreeTableModel model = (BOMTreeTableModel)getTreeTableModel();
	BOMLineNode node = (BOMLineNode)model.getNode(line);
	if (Debug.isOn("RefreshNotify"))
	    System.out.println("refreshBOMLine: "+line.toString());
	if (node != null)
	{
	    try
	    {
		if (clearCache)
		    node.refresh();
		int row = this.getRowForNode(node);
		if (row >= 0)
		model.fireTableRowsUpdated(row, row);
	    }
		catch (Exception e)
	    {
		e.printStackTrace ();
	    }
	 }
    }


    /**
     * The class to handle events coming from the JtViewer
     */

    class ViewerFileImportListener implements PropertyChangeListener {
		    public void propertyChange(PropertyChangeEvent e) {
			    if ( e.getPropertyName().equals("IMPORT_FILE_OK")){
                      BOMLineViewer currentViewer = (BOMLineViewer)e.getSource();
                     Viewable v = (Viewable)e.getOldValue();
			         SubSolidTree sst =(SubSolidTree)e.getNewValue();
			          loadSubSolidTree(currentViewer,v,sst);

                    // Reset the pointer while currentViewer processed
                      if (currentViewer != null){
                        // After this, ssTMap is the object the viewer returns, so its later
                        // changes are seen here.
                        ssTMap = currentViewer.getSolidTreeMap();
                      }

                   // viewerFileImportListener unregister
                   if (currentViewer.equals(loadListener)){
                     ((BOMLineViewer)loadListener).removePropertyChangeListener(viewerFileImportListener);
                      if (Debug.isOn("BOMTreeTable"))
                            System.out.println("removePropertyChangeListener");
                    }
                   else{
                         if (Debug.isOn("BOMTreeTable"))
                            System.out.println("Can not remove listener- wrong viewer");
                   }
                   }
            }

	}

/**
This class is used to fire/fetch a PropertyChange event that has import sub solid tree done.
*/
 public class OpenSessionPropertyChangeSupport extends PropertyChangeSupport {
    HashMap listenerToData = null;

    OpenSessionPropertyChangeSupport(BOMTreeTable bomTreeTable){
      super( bomTreeTable);
    }

    public void setData(String componentName, PropertyChangeListener listener){
      if (listenerToData == null) {
        listenerToData = new HashMap();
      }
      if(Debug.isOn("OpenSession"))
        System.out.println("Put in Data :: "+componentName);

      listenerToData.put(listener, componentName) ;
    }

    public String getData(PropertyChangeListener listener){
        if(Debug.isOn("OpenSession"))
            System.out.println("Got out Data :: "+(listenerToData.get(listener)));
        return (String)listenerToData.get(listener) ;
    }

     public void removeData(PropertyChangeListener listener){
        listenerToData.remove(listener);
    }

  }

/**
This method is used to get the private PropertyChangeSupport .
*/
public OpenSessionPropertyChangeSupport getPropertySupport(){
return propertySupport;
}

/**
This method is used to fire a event .
*/
private void fireLoadTreeEvent(String propertyName, Object o, Object o1){
    PropertyChangeEvent propertychangeevent =
                         new PropertyChangeEvent(this, propertyName, o, o1);
    if (Debug.isOn("OpenSession"))
            System.out.println("Fire load sub solid tree done event");
     // Delivered to listeners registered through addLoadTreeListener.
     propertySupport.firePropertyChange(propertychangeevent);
}

/**
This method is used to add a PropertyListener to the OpenSessionPropertyChangeSupport.
*/
public void addLoadTreeListener(String data, PropertyChangeListener listener) {
       // Registers the listener and remembers its data string; does nothing before propertySupport
       // exists.
       if (propertySupport != null)
        {
            propertySupport.addPropertyChangeListener(listener);
            propertySupport.setData(data, listener);
        }
}

/**
This method is used to remove a PropertyListener to the OpenSessionPropertyChangeSupport.
*/
public void removeLoadTreeListener(PropertyChangeListener listener) {
           if (propertySupport != null)
        {
            propertySupport.removePropertyChangeListener(listener);
            propertySupport.removeData(listener);
        }
    }

    /**
    Hides all viewable children of the given node and removes the child nodes
    of a BOMLineNode from the tree, remembering them first.
    */
   protected void removeAllChildrenNodes(Viewable vbNode, BOMLineViewer bv){
    // find all the viewable object children we cache it in Vector
    Vector childList = bv.getAllViewableChildren(vbNode);
    // we start to reset the visibility of all children to false
    for (int i=0; i<childList.size(); i++){
        AbstractViewableNode vb =  (AbstractViewableNode) childList.get(i);
        vb.setVisible(false);

    }
       if (vbNode instanceof BOMLineNode){
           BOMLineNode bn = ((BOMLineNode)vbNode) ;
            ArrayList childrenJTProps = bn.getChildrenInTree();
                    // With no children the viewable children are still hidden, but nothing is
                    // removed.
                    if (childrenJTProps == null) {
                        return;
                    }

                     if ( bn2ItMap.containsKey(bn) == false ){
                        bn2ItMap.put(bn, childrenJTProps.clone());
                       }

                     // Remove each child node
                     for ( int m=0; m<childrenJTProps.size(); m++){
		                  Object value = childrenJTProps.get(m);
                          if (Debug.isOn("BOMTreeTable"))
                             System.out.println("Removing BOMLineNode");

			      if (value instanceof BOMLineNode)
				   bn.remove((BOMLineNode)value);
                     }

       }
   }

     /**
         * Adds the nodes of a sub solid tree below the given node.
         *
         */
        private void internalLoadSubSolidTree(AbstractViewableNode node, SubSolidLineNode rnode, SubSolidTree stree ) {
            final SubSolidTree ss = stree;
            SubSolidLineNode rootNode = ss.getRootNode();
            if (rootNode.isSingleSolidNode())
            {
                    // Expanding right away makes the inserted child visible in the tree.
                    node.insert(rootNode, 0);
                    expandNode(node);//without this the children do not visible in the tree
                    return;
            }
            SubSolidLineNode[] childrenArray = ss.getChildren(rnode);
            if (childrenArray == null) return;

            for (int i=0; i<childrenArray.length;i++)
            {
                      int nType = childrenArray[i].getNodeType();
                      // leaf nodes are added, others are descended into
                      if (nType == 2)
                          node.add(childrenArray[i]);
                      else
                         internalLoadSubSolidTree(node, childrenArray[i], ss);

            }
        }

    /**
     * Registers the import listener only when the load listener is a BOMLineViewer and is the
     * given viewer; the listener object is created once and reused.
     */
    public void addViewerImportFileListener(AbstractBOMTreeViewPanel theViewer){
        // First check if current viewer is a BOMLineViewer;
        // Then create new ViewerFileImportListener;
        // add the ViewerFileImportListener to Viewer

        if (loadListener!= null && loadListener instanceof BOMLineViewer){
             if (viewerFileImportListener == null)
                viewerFileImportListener = new ViewerFileImportListener();

             if (theViewer.equals(loadListener)){
               ((BOMLineViewer)loadListener).addPropertyChangeListener(viewerFileImportListener);
                  if (Debug.isOn("BOMTreeTable"))
                   System.out.println("addViewerImportFileListener");
              }
             else{
                 if (Debug.isOn("BOMTreeTable"))
                   System.out.println("Pass Wrong viewer");
             }
        }
        else{
            if (Debug.isOn("BOMTreeTable"))
                System.out.println("No Viewer available!");
        }
    }

    /**
        This method is used to remove those subsolid lines under breakdown node

        */
       public void removeSolidLines(){
        // For each selected viewable node with a stored sub-solid tree, removes that tree's nodes
        // from it and forgets the tree.
        Iterator selectedNodes = viewerSelectionModel.iterator();

        // Off the event thread this only prints a stack trace and carries on.
        if (!SwingUtilities.isEventDispatchThread()) {
            new Exception("Called on wrong thread?").printStackTrace();
        }

        while (selectedNodes.hasNext()){

            Object selectedVBNode = selectedNodes.next();
            // make sure the selected node is AbstractViewableNode
            if (selectedVBNode instanceof AbstractViewableNode){
                AbstractViewableNode vb = (AbstractViewableNode)selectedVBNode;
                // check whether the parent node stored the solidTree
                SubSolidTree ss = (SubSolidTree)ssTMap.get(selectedVBNode);
                if (ss != null){
                    // get root node
                    SubSolidLineNode rootn = ss.getRootNode();
                    if (rootn.isSingleSolidNode()){
                           vb.remove(rootn);
                    }
                    else{
                      // get all sub solid nodes and remove them
                        Vector solidNodes = ss.getAllSoildNodes();
                        for (int i=0;i<solidNodes.size();i++){
                        	SubSolidLineNode sn = (SubSolidLineNode)solidNodes.elementAt(i);
                        	vb.remove(sn);
                        }

                     }
                    // remove the solidTree from HashMap
                    ssTMap.remove(selectedVBNode);
                 }// end if (ss != null)
              }// end if ( selectedVBNode instanceof AbstractViewableNode)
            } // end while(selectedNodes.hasNext())
     }


    /**
     *	<b>Usage:</b>
     *	    This method removes root Node from the treeTable.
     *
     *	<b>Input parameters:</b>
     *	    BOMLine - The Line to be removed from screen.
     */

    public void removeRootNode(IMANComponentBOMLine bLine) {

        // Removes a root line's row, clearing row selection and dropping the model mapping of
        // every BOM node beneath it.
        BOMTreeTableModel model =
    	(BOMTreeTableModel) getTreeTableModel();

        TreeTableNode root = (TreeTableNode) model.getRoot();
	TreeTableNode node = model.getNode(bLine);

	if (node == null)
	    return;

	int index = root.getIndex(node);
        if (index < 0)
	    return;

        ListSelectionModel rowsSelected = getSelectionModel();
        if (rowsSelected != null)
    	rowsSelected.clearSelection();

      // Drop the model's mapping for every line below the node.
	Iterator depthFirstIterator = node.depthFirstIterator();
	while (depthFirstIterator.hasNext())
	{
	    TreeTableNode currentNode =
		(TreeTableNode)depthFirstIterator.next();
	    if (currentNode instanceof BOMLineNode) {
		model.removeNode(((BOMLineNode)currentNode).getBOMLine());
	    }
	}

    	root.remove(index);

      // The removal event is fired with the index the node held.
      model.
         fireTreeNodesRemoved(model, root.
         getPath(),
         new int[] { index },
         new Object[] { node });

    }

    //gives back a set of headers matching the provided ones
    protected String[] getColumnHeaders(String[] iHeaders) {
	try {
	    // Null on failure, which makes addColumns use the lookup names as headers.
	    return session.getTextService().getTextValues(iHeaders);
	} catch (IMANException E) {
	    return null;
	}
    }


    /**
     * Shows the parent, or all ancestors, of the input node.  Will force them
     * to load if required.
     * @param node the node whose ancestors should be shown
     * @param parentOnly whether only the parent should be shown
     */
    public void showAncestors(final BOMLineNode node ,final boolean parentOnly)
    {
        // Runs queued. With parentOnly, a node that already has a BOM parent needs nothing;
        // otherwise the parent is loaded, marked configured, built and shown.
        getSession().queueOperation(
            new AbstractAIFOperation()
                {
                    public void executeOperation()
                    {
                        if( parentOnly && node.getParent() instanceof BOMLineNode)
                        {
                            return;
                        }

                        IMANComponentBOMLine line = node.getBOMLine();

		if (Debug.isOn("pse")) {
		    if (parentOnly)
			Debug.println("BOMTreeTable: showing Parent of: "+line);
		    else
			Debug.println("BOMTreeTable: showing all ancestors of: "+line);
		}

                        try
                        {
                        if( parentOnly )
                        {
                            line.loadAncestors(true /*showLine*/);
                            line.parent().setLogicalProperty("bl_is_item_configured",true);

                            BOMLineNode parentNode =
                                    ensureNodeExists(line.parent());
                            // show the parent line
                            ensureNodeIsVisible(parentNode);
                            return;
                        }

                        // For all ancestors, climbs to the topmost BOM node in the tree; only when
                        // that sits in the orphanage are its ancestors loaded and a path built
                        // from the top.
                        BOMLineNode top2 = node;
                        while (top2.getParent() instanceof BOMLineNode){
                                 top2 = (BOMLineNode) top2.getParent();
                        }

                        final BOMLineNode lineToAttach = top2;
                        if (lineToAttach.getParent() instanceof OrphanageNode)
                        {
                            IMANComponentBOMLine topComponent = lineToAttach.getBOMLine();
			  Set expandedSet = getExpansionState(lineToAttach);

                            topComponent.loadAncestors(false/*showLine*/);

                            BOMLineNode parentNode =
                                    ensurePathExists(topComponent);
                            // show the parent line
                            ensureNodeIsVisible(parentNode);

			  // The saved expansion state is applied in a separately queued operation, which runs
			  // after this one finishes.
			  getSession().queueOperation(new AbstractAIFOperation() {
			      public void executeOperation() {
				  setExpansionState(lineToAttach, expandedSet);
			      }
			  });

                        }

                        }
                        catch( IMANException ime )
                        {
                            MessageBox.post(getCurrentDesktop(), ime);
                        }
                    }
                }
            );
    }

    public AbstractBOMTreeViewPanel getViewer()
    {
        return (AbstractBOMTreeViewPanel)getLoadListener();
    }

    public void setViewer(AbstractBOMTreeViewPanel bomViewer)
    {
        this.setLoadListener(bomViewer);
    }

    /**
     * Finds configured lines for an absolute occurrence or appearance and shows them;
     * AVApplication never searches substitutes or all contexts, other applications follow the
     * accountability check settings.
     */
    public int findMatchedLinesAndNodesInTreeTable(IMANComponent absOccOrAppearance, Vector showMap, Vector vNode, boolean atOnce) {
        int count = 0;
        IMANComponentBOMLine[] lines = null;
        try {
            boolean searchSubstituts;
            boolean searchAllContexts;

            AbstractAIFUIApplication app = session.getCurrentApplication();

            if (app instanceof AVApplication) {
                searchSubstituts = false;
                searchAllContexts = false;
            }
            else {

                searchSubstituts = AcctabilityCheckAction.controlMode().SearchByIdOnly();
                searchAllContexts = AcctabilityCheckAction.controlMode().SearchesAllContexts();
            }
            IMANComponent absoccctxbomline = askAbsOccContext();
            lines = bomWindow.findConfigedBOMLinesForAbsOccOrAPN(absOccOrAppearance, searchSubstituts, searchAllContexts, absoccctxbomline);
        }
        catch (IMANException err) {
            lines = null;
        }
        if ((lines == null) || (lines.length == 0))
            return 0;

                // The count is of lines found, and vNode gets nodes only when showMap is non-null,
                // since otherwise the load is queued.
                count = lines.length;
                Vector tempNodes = new Vector();
                tempNodes = showNodesForLines(lines, showMap, atOnce, true);
                if (vNode != null)
                {
                    for(int x = 0; x < tempNodes.size(); x++)
                        vNode.addElement(tempNodes.elementAt(x));
                }
        return count;
    }

    public int findAppearanceInTreeTable(IMANComponent appearance, Vector showMap, boolean atOnce) {
        return findMatchedLinesAndNodesInTreeTable(appearance, showMap, null, atOnce);
    }

    public int findAppearanceInTreeTable(String id, Vector showMap, boolean atOnce) {
        int count = 0;
        // A cached id returns its node with a count of 1, without searching the window.
        if (AO2VN_Map != null && AO2VN_Map.containsKey(id))
        {
        	AbstractViewableNode vn = (AbstractViewableNode)AO2VN_Map.get(id);
        	if (showMap != null)
        	    showMap.addElement(vn);
        	count = 1;
        	return count;
        }

        IMANComponentBOMLine lines[] = null;
        try {
            lines = bomWindow.findAppearance(id);
        }
        catch (IMANException err) {
            lines = null;
        }

        if (lines == null || lines.length == 0)
            return 0;

        count = lines.length;

        Vector vOutputLineList = new Vector();
        // An empty show map forces the load to run now, and the nodes returned are added to the
        // caller's showMap.
        vOutputLineList = showNodesForLines(lines, new Vector(), atOnce, true);

        if (showMap != null)
        {
            for (int x = 0; x < vOutputLineList.size(); x++)
                showMap.addElement(vOutputLineList.elementAt(x));
            return vOutputLineList.size();
        }
        return count;
    }

    public int findAbsOccInTreeTable(String id, Vector showMap, boolean atOnce){
        int count = 0;
        IMANComponentBOMLine[] lines = null;
        // A null or empty id finds nothing.
        if ((id == null) || (id.length() == 0))
            return 0;
        try {
            boolean searchAllContexts;

            AbstractAIFUIApplication app = session.getCurrentApplication();

            if (app instanceof AVApplication) {
                searchAllContexts = false;
            }
            else {

                searchAllContexts = AcctabilityCheckAction.controlMode().SearchesAllContexts();
            }

            IMANComponent absoccctxbomline = askAbsOccContext();
            lines = bomWindow.findConfigedBOMLinesForAbsOccID(id, searchAllContexts, absoccctxbomline);
        }
        catch (IMANException err) {
            lines = null;
        }
        if ((lines == null) || (lines.length == 0))
            return 0;
        count = lines.length;
        Vector tempNodes = showNodesForLines(lines, showMap, atOnce, true);
        return count;
    }


    protected void expandOutNodesForLines(Vector lines) throws IMANException
    {
        IMANComponentBOMLine[] bomlines;
        Object tempObj;

        // Every entry must be a BOM line, or an IMANException is thrown before anything is shown.
        if (lines == null)
            throw new IMANException("empty list of lines passed to BOMTreeTable.expandOutNodesForLines()");

        bomlines = new IMANComponentBOMLine[lines.size()];

        for(int i = 0; i < lines.size(); i++)
        {
            tempObj = lines.elementAt(i);

            if(tempObj instanceof IMANComponentBOMLine)
                bomlines[i] = (IMANComponentBOMLine)tempObj;
            else
                throw new IMANException("Wrong type of lines passed to BOMTreeTable.expandOutNodesForLines()");
        }
        showNodesForLines(bomlines, null, false, true);
    }

    /**
     * Without a show map the load is queued and an empty vector is returned; with one it runs now,
     * and each line, plus any different master it resolved to, is added to the map.
     */
    public Vector showNodesForLines(IMANComponentBOMLine bomLines[],
        Vector showMap,
        boolean atOnce,
        boolean throwError)
    {
        Vector vNodes = new Vector();
	LoadBOMLineToTreeTableOperation queueOperation = null;

	try
	{
	    queueOperation =
		new LoadBOMLineToTreeTableOperation(bomLines,
		    atOnce, throwError);

		if (showMap != null)
		{
		queueOperation.executeOperation();
		TreeTableNode[] nodes = queueOperation.returnNodes();
		for (int i = 0; i < bomLines.length; i++)
		{
                    IMANComponentBOMLine tempLine = bomLines[i];
                    showMap.add(tempLine);
		BOMLineNode tempNode = null;
		if (nodes[i] != null) {
			// A line resolved to its pack master's node is unpacked so the returned vector holds
			// the line's own node; a line in a pack of M yields showMap entries for the line and
			// M.
			if (tempLine != ((AbstractViewableNode) nodes[i]).getComponent()) {
			    IMANComponent tempComp =  ((AbstractViewableNode) nodes[i]).getComponent();
			    if (tempComp == null)
				throw new IMANException("Error finding master line.");
			    else{
				    showMap.add(tempComp);
                }
			    tempNode = unpackAndEnsureNodeExists(tempLine);
			    vNodes.addElement(tempNode);
		    }
		    else
		        vNodes.addElement(nodes[i]);
		}
            }
	}

		else {
	session.queueOperation(queueOperation);
	}
	}
	catch (Exception e)
	{
	    // Errors are printed and posted only when throwError is set; otherwise they are dropped.
	    if (throwError) {
	        e.printStackTrace();
	        MessageBox.post(e);
	    }
	}
        return vNodes;
    }

    /**
     *	<b>Usage:</b> Update Viewer Panel (BOMTreeTable View) if already shown
     *
     *	<b>Note:</b> to optimize model view update
     */
    public void updateViewerVisibility() {
	// Tells the model whether the viewer panel is on screen.
	AbstractBOMTreeViewPanel viewer = getViewer();
	boolean visible = false;
	if (viewer != null)
	    visible = viewer.isShowing();
	BOMTreeTableModel model =
	    (BOMTreeTableModel)getTreeTableModel();
	if (model != null)
	    model.setViewerVisible(visible);
    }

  /**
   * This methods is used to load the sub solid tree for the current part node.
   *
   */
    public void loadSubSolidTree(final BOMLineViewer bv, final Viewable vb, final SubSolidTree stree) {
        // Runs on the event thread: adds the sub-solid nodes under the BOM node, refreshes the
        // viewer if the node is in view, marks the node broken down, unloads its original part if
        // loaded, and sets its check state from the solids.
        try {
             SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                  // check if the viewable object valid
                  if (vb == null) return;

	                    if (vb instanceof BOMLineNode)
                    {
                        BOMLineNode bn = (BOMLineNode)vb ;

                        SubSolidLineNode rootDefaultNode  = stree.getRootNode();
                        if (rootDefaultNode != null)
                        {
                              internalLoadSubSolidTree(bn, rootDefaultNode,stree);
                        }
                        // check if current BOMLineNode in view
                        boolean nodeInView = bv.isVisible(bn);

                        // if jt view showing, reset the transformation matrix we need to load the whole subsolidtree.
                        if (nodeInView)
                        {
                            stree.resetAllTransformMatrix();
                            stree.loadAllSubSolids();
                            // refresh the jt view so we can see subsolid tree
                            bv.getJtViewer().refresh();
                        }
                           // set the property of solid breaked down
                           bn.setSolidBreakDown(true);

                           // check if the badnode loaded, if so we unload the original loaded part
                            if(bn.getLoaded())
                                bv.unloadPartOnly(vb);
                           // Set the part state
                          boolean anyChecked = stree.isAnySolidChecked();
                           bn.setChecked(anyChecked);

                        } //end if (vb instance of BOMLineNode)

                        // The event is fired only when property change listeners are registered.
                        if(propertySupport.getPropertyChangeListeners().length > 0)
                            fireLoadTreeEvent(LOADED_SUBSOLID_TREE, vb, stree);

                } // end run()
          }); // end SwingUtilities.invokeLater(new Runnable()
         } // end try
         catch (Exception e) {
            e.printStackTrace();
          }
    } // end loadSubSolidTree

//  Operation used to load BOM lines into the tree table
    class LoadBOMLineToTreeTableOperation extends AbstractAIFOperation
    {
	/**
	 * For each line, ensures a node exists and is visible, and records the visible node at the
	 * same index; with highlight, the created node joins the viewer selection.
	 */
	private TreeTableNode[] retNodes;
	private IMANComponentBOMLine[] theLines;
	private boolean highlight;
	private boolean showException = true;
	public LoadBOMLineToTreeTableOperation(IMANComponentBOMLine[]
	    theLines, boolean highlight, boolean showException)
	{
	    this.theLines = theLines;
	    this.highlight = highlight;
	    retNodes = new TreeTableNode[this.theLines.length];
	    this.showException = showException;
	}

	public TreeTableNode[] returnNodes()
	{
	    return retNodes;
	}

	void loadBOMLineNodeToTreeTable() {
            try {
		for (int q=0; q <theLines.length ; q++) {
		BOMLineNode myNode =
                    ensureNodeExistsPartiallyExpanded(theLines[q]);

		if ((myNode != null)	&&
			    (highlight)) {
                    retNodes[q] = ensureNodeIsVisible(myNode);
		    getViewerSelectionModel().add(myNode);
		}
		else if (myNode != null)
		    retNodes[q] = ensureNodeIsVisible(myNode);
        }
	    } catch (IMANException imanE) {
		if (showException) {
		    imanE.printStackTrace();
		    MessageBox.post(imanE);
		}
	    }
       }

	public void executeOperation()
        {
	    try {
                // The whole load runs on the event thread, and the caller waits for it to finish.
                Utilities.invokeNow(new Runnable() {
		    public void run() {
		        loadBOMLineNodeToTreeTable();
		    }
	        });
	    } catch (Exception E) {
		E.printStackTrace();
	    }
	}
    }

    /**
     * Operation that loads, unloads or blanks the graphics of a node and
     * the lines below it in the viewer.
     */
    protected class StateChangeOperation extends AbstractAIFOperation
    {
	/**
	 * Operation that applies one state to a node's graphics; the constructor reads the
	 * LoadWithXFormOnly.VIEW_TYPE site preference into the shared set once, and a failure leaves
	 * it empty.
	 */
	private static final int LOAD = 1;
	private static final int UNLOAD_THIS = 2;
	private static final int BLANK = 3;

	private TreeTableNode node;
	private int newState;

	public StateChangeOperation(TreeTableNode node, int newState)
	{
	    super(BOMTreeTable.this.reg.getString("loadingGraphics"));
	    System.out.println("--------> Processing Node ---> "+node.toString());
	    this.node = node;
	    this.newState = newState;
	    if (specialViewTypes == null) {
		specialViewTypes = new HashSet();
		try {
		    String[] viewTypes = session.getPreferenceService().
			getStringArray(IMANPreferenceService.IMAN_preference_site, "LoadWithXFormOnly.VIEW_TYPE");
		    for (int i=0; i < viewTypes.length; i++)
			specialViewTypes.add(viewTypes[i]);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}

	private void changeState(Viewable v)
	{
	    switch (newState) {
	    case LOAD:
		loadListener.load(v, true);
		break;
	    case UNLOAD_THIS:
		loadListener.load(v, false);
		break;
	    case BLANK:
		loadListener.setVisible(v, false);
		break;
	    default:
		break;
	    }
	}

	/**
	 * Acts only on a BOMLineViewer and a node with a stored sub-solid tree: the requested
	 * visibility if asked, otherwise the partial-load flag for a checked node, else visible.
	 */
	private void breakdownNodeChangeState(BOMLineNode bln, boolean useRequested, boolean requestedVisible)
	{
	    if (!(loadListener instanceof BOMLineViewer))
		return;
	    SubSolidTree solidTree = (SubSolidTree)ssTMap.get(bln);
	    if (solidTree == null)
		return;

	    int tableIndex = ((BOMLineViewer)loadListener).getTableIndex();
	    loadListener.startGroup(tableIndex);
	    try {
		boolean visible;
		if (useRequested)
		    visible = requestedVisible;
		else if (bln.getChecked())
		    visible = bln.isBreakDownNodePartiallyLoaded();
		else
		    visible = true;
		bln.setBreakdownNodeVisible(visible, solidTree);
	    } finally {
		loadListener.endGroup(tableIndex);
	    }
	}

	public void executeOperation()
	{
	    if (node instanceof BOMLineNode) {
		BOMLineNode bln = (BOMLineNode)node;
		// A broken-down node is shown through its sub-solids instead of its own graphics.
		if (bln.getSolidBreakDown()) {
		    breakdownNodeChangeState(bln, false, true);
		    return;
		}
		long start = Timing.start(GRAPHICS_TIMING_TAG);
		int loadedCount = 0;
		int tableIndex = 0;
		if (loadListener instanceof BOMLineViewer)
		    tableIndex = ((BOMLineViewer)loadListener).getTableIndex();
		loadListener.startGroup(tableIndex);
		try {
		    Iterator appearances = bln.packedAppearances();
		    // UNLOAD_THIS applies to the node's packed appearances only; LOAD and BLANK also walk
		    // the graphics lines beneath each appearance.
		    if (newState != LOAD && newState != BLANK) {
			while (appearances.hasNext() && !isAbortRequested())
			    changeState((Viewable)appearances.next());
		    }
		    else {
			while (appearances.hasNext()) {
			    BOMLineNode appearance = (BOMLineNode)appearances.next();
			    Iterator jtLines = createJtLineIterator(appearance, newState);
			    // An abort request stops the walk between items, leaving what was already changed
			    // in place.
			    while (jtLines.hasNext() && !isAbortRequested()) {
				Viewable v = (Viewable)jtLines.next();
				boolean breakDown = false;
				if (v instanceof BOMLineNode)
				    breakDown = ((BOMLineNode)v).getSolidBreakDown();
				if (!breakDown) {
				    changeState(v);
				    loadedCount++;
				    Timing.report(start, GRAPHICS_TIMING_TAG,
					"loading "+loadedCount+" objects");
				}
				else
				    breakdownNodeChangeState((BOMLineNode)v, true, newState == LOAD);
			    }
			}
		    }
		} finally {
		    loadListener.endGroup(tableIndex);
		}
	    }
	    else if (node instanceof SubSolidLineNode) {
		// A sub-solid node toggles its own visibility on the event thread.
		if (loadListener instanceof BOMLineViewer) {
		    int tableIndex = ((BOMLineViewer)loadListener).getTableIndex();
		    loadListener.startGroup(tableIndex);
		    try {
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				SubSolidLineNode solidNode = (SubSolidLineNode)StateChangeOperation.this.node;
				if (!solidNode.isTransformSet())
				    solidNode.resetTransformMatrix();
				SubSolidTree solidTree = (SubSolidTree)ssTMap.get(solidNode.getBOMLineNode());
				solidNode.updateVisibility(!solidNode.isVisible(), solidTree);
			    }
			});
		    } finally {
			loadListener.endGroup(tableIndex);
		    }
		}
	    }
	    else if (node instanceof Viewable) {
		int tableIndex = 0;
		if (loadListener instanceof BOMLineViewer)
		    tableIndex = ((BOMLineViewer)loadListener).getTableIndex();
		loadListener.startGroup(tableIndex);
		try {
		    Iterator jtLines = createJtLineIterator(node, newState);
		    while (jtLines.hasNext() && !isAbortRequested())
			changeState((Viewable)jtLines.next());
		} finally {
		    loadListener.endGroup(tableIndex);
		}
	    }
	}
    }

    /**
     * Iterates over the nodes below a root that can carry JT data, including
     * packed siblings.
     */
    public static class JtLineIterator extends TreeTableNode.FilteredChildrenIterator
    {
        private TreeTableNode root;
        private boolean forLoad;
        private TreeTableNode lastCheckedNode;
        private boolean lastResult;


        protected JtLineIterator(TreeTableNode root,
            boolean forLoad) {
            super(root);
            this.root = root;
            this.forLoad = forLoad;
            lastCheckedNode = null;
        }

        /**
         * For loads with special view types configured, suppresses a non-root line whose parent's
         * view type is listed and whose bl_plmxml_occ_xform is missing or empty.
         */
        private boolean dontAutodisplay(BOMLineNode node)
        {
            if (!forLoad) return false;
            if (specialViewTypes.size() == 0) {
		return false;
	    }
	    // traverseChildren and returnThis both ask about the same node, so a one-entry cache
	    // answers the repeat.
	    if (lastCheckedNode == node)
	    {
                //check last state performed on current packmaster
                return lastResult;
            }

            boolean retVal = false;
	    if (!retVal && (node != root)) {
		try {
		    IMANComponentBOMLine bomLine =
			node.getBOMLine();

		    IMANComponentBOMLine	parent = bomLine.parent();
		    if (parent != null) {
			String viewType = parent.getProperty("bl_view_type");
			if (specialViewTypes.contains(viewType))
			{
                IMANProperty plmxmlOccXformProperty = null;
			    try {
			        plmxmlOccXformProperty = bomLine.getIMANProperty("bl_plmxml_occ_xform");
			    } catch (IMANException e) {
			        if (e.getErrorCode() == 43010) {	// No such property
				    plmxmlOccXformProperty = null;
			        }
			        else
				    MessageBox.post(e);
			    } finally {
				if (plmxmlOccXformProperty == null ||
				    plmxmlOccXformProperty.getStringValue().length() == 0)
				    retVal = true;
			    }
			}
		    }
		} catch (IMANException ide) {
		    MessageBox.post(ide);
                }
	    }
            lastCheckedNode = node;
            lastResult = retVal;
	    return retVal;
	}

        /**
         * Suppressed lines and lines whose own rendering overrides their children are not entered;
         * others have their children loaded first.
         */
        protected boolean traverseChildren(TreeTableNode n)
        {
            if( n instanceof BOMLineNode )
            {
                BOMLineNode node = (BOMLineNode)n;
                if (dontAutodisplay(node)) {
                    return false;
                }

                node.loadChildren();
                if( AbstractViewableNode.EnableBatchLoad && node.hasChildren() )
                {
                    node.cacheInChildrenJTProperties();
                }

                if( node.hasRendering() && node.overrideChildren() )
                {
                    return false;
                }
		return true;
	    }
	    return (n instanceof Viewable);
	}

	//only return actual nodes which can have JT data
        protected boolean returnThis(TreeTableNode n)
        {
	    if (n instanceof BOMLineNode) {
		return ((n instanceof BOMLineNode ) &&
	    		((BOMLineNode) n).hasRendering() &&
                    !dontAutodisplay((BOMLineNode)n));
	    }
	    return n instanceof Viewable;
	}
	protected Iterator addExtraSiblings(TreeTableNode n)
	{
	    if (n instanceof BOMLineNode)
	    {
		// the packed siblings of the root are not included
		if (n == root)
		    return null;
	        return ((BOMLineNode)n).getPackedSiblings();
	    }
	    else
		return null;
	}
    }

    /**
    Holds the sub solid tree of each BOMLineNode.
    */
    private HashMap ssTMap;
     /**
      * Child list each BOM node had before removeAllChildrenNodes first removed its children.
      */
     private HashMap bn2ItMap;

     // Temp Attributes
     private HashSet toReload;
     private HashSet toTransform;
     private HashSet toUnload;
     private HashSet toReorder;
     private HashSet toExpand;
    }
