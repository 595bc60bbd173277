/*
 * A Swing table that shows the children of one root component as rows, with one column per
 * property. The expansion rule supplies the children, and setting a root loads them, bulk-caches
 * their properties and adds them as rows. Column names, widths and sort order come from user
 * preferences, and header drags, fits and column inserts or removals write them back.
 * Auto-filtering, reloads after component events and preference saves run as operations queued on
 * the session when there is one, or on a new thread when there is not. The optional threshold
 * panel hides the table while it is too small and loads any pending root once it is shown again.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.AIFTable;
import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.common.AIFTableModel;
import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.common.QueryCondition;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AIFComponentRemoveChildEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.findwithproperties.InterfaceFindWithProperties;
import com.velnerix.iman.common.table.AbstractIMANTableCellRenderer;
import com.velnerix.iman.common.table.AutoFilterButton;
import com.velnerix.iman.common.table.AutoFilterListener;
import com.velnerix.iman.common.table.TableColumnCustomizationListener;
import com.velnerix.iman.common.table.TableColumnCustomizationPopupMenu;
import com.velnerix.iman.common.table.TablePreferences;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.Cookie;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table of components that also reacts to component events, column customization menus, find
 * dialogs and drag and drop. Its rows come from the root set through setRoot and the expansion
 * rule, and its columns from preferences or from the names passed to a constructor.
 */
public class IMANTable extends AIFTable implements InterfaceAIFComponentEventListener,
    TableColumnCustomizationListener, InterfaceFindWithProperties, InterfaceIMANDnD {
    /**
     * 快速缓存以下属性
     */
    protected String[] cachingIMANProperties = {"is_vi", "has_variant_module", "has_module"};
    /**
     * Created on the first call to getCookie and reused after that.
     */
    protected Cookie cookie = null;
    public static String FILTER_CONDITION = "FilterCondition";
    /**
     * Read once from the common registry when the class loads, with "All" used when the key is
     * missing.
     */
    public static String ALL = Registry.getRegistry("com.velnerix.iman.common.common").getString("all", "All");
    /**
     * Suffix of the user preference that holds the sort order, stored under prefNameKey followed
     * by a dot and this value.
     */
    protected final String SORTING_COLUMN = "SORTING_COLUMN";
    /**
     * Minimum width and height in pixels that the threshold panel must reach before the table is
     * made visible.
     */
    protected int threshold = 100;
    /**
     * Master switch checked first by isCellEditable; when false, no cell can be edited.
     */
    protected boolean bEditable = true;
    protected boolean bStored = true;
    /**
     * Reads and writes the column name and width preferences; each constructor builds it and gives
     * it the typed and untyped default keys below.
     */
    protected TablePreferences tablePrefs = null;
    /**
     * Preference names for the column list and the column widths; while both are null,
     * saveTableToPrefs writes nothing.
     */
    protected String prefNameKey = null;
    protected String prefWidthKey = null;
    /**
     * Supplies the child contexts of the displayed root, which become the table rows.
     */
    protected ExpansionRule rule;
    /**
     * The root whose children are currently loaded. It differs from targetRoot while a requested
     * root has not been loaded yet, for example because the table was not showing.
     */
    protected IMANComponent displayedRoot = null;
    /**
     * The root most recently requested; setVisible and setRootComponent compare it with
     * displayedRoot to decide whether a load is still due.
     */
    protected IMANComponent targetRoot = null;
    /**
     * Created by getThreshHoldManagerPanel. Once it is non-null, setVisible only shows the table
     * while this panel is visible too.
     */
    protected JPanel mgrPanel = null;
    /**
     * Common registry for messages and icons, fetched lazily by the methods that need it.
     */
    protected Registry r;
    protected MessageBox mbb;
    protected String currentRenderingID;
    /**
     * 自动过滤操作句柄
     */
    protected AutoFilterButton filterHistory;
    /**
     * 过滤图标
     */
    protected Icon filtedIcon;
    /**
     * 不过滤的默认的表头图标
     */
    protected Icon notFiltedIcon;
    /**
     * 额外的数据
     */
    protected String extraData = "";
    /**
     * 额外数据的标题
     */
    protected String extraDataTitle = "";
    /**
     * Untyped default preference names handed to TablePreferences.setDefaults together with the
     * typed suffixes on the next line.
     */
    protected String[] unTyped = {"WSColumnsShownPref", "WSShownColumnWidthsPref"};
    protected String[] typed = {"_object_columns_shown", "_object_widths_shown"};
    /**
     * Component type used as the prefix when header names are built from preferences, and the type
     * the customization menu offers columns for.
     */
    private String rowComponentType = null;
    /**
     * Type taken from the type argument of loadColumnPreferenceValue; the customization menu falls
     * back to it when no row type was given.
     */
    private String columnPrefComponentType = null;
    protected boolean dragDropEnabled = true;
    /**
     * Listeners told after each filter run, and after clear, which sends a one-element array
     * holding null to mean that no filter is set.
     */
    protected ArrayList autoFilterListeners = new ArrayList();
    /**
     * Empty table using the inherited session. The model must be installed before initialize and
     * assignColumnRenderer, since both read the column model.
     */
    public IMANTable() {
        rule = new ExpansionRule();
        dataModel = new IMANTableModel();
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setModel(dataModel);
        tablePrefs = new TablePreferences((IMANSession)session);
        tablePrefs.setDefaults(typed, unTyped);
        addMouseListenerToHeaderInTable();
        initialize();
        enableDnDrop();
        assignColumnRenderer();
    }

    /**
     * 带内部属性标识与显示属性属性名称的构造函数
     *
     */
    public IMANTable(String[] dispNames, String[] intNames) {
        // Pairs internal and display names row by row, as internal then display. When the arrays
        // differ in length, the missing side borrows the other name: display {"Name","Type"} with
        // internal {"object_name"} gives {"object_name","Name"} and {"Type","Type"}.
        super(dispNames);
        rule = new ExpansionRule();
        int len = (dispNames.length > intNames.length ? dispNames.length : intNames.length);
        String[][] s = new String[len][2];

        for (int i = 0; i < len; i++) {
            s[i][1] = i < dispNames.length ? dispNames[i] : intNames[i];
            s[i][0] = i < intNames.length ? intNames[i] : dispNames[i];
        }

        dataModel = new IMANTableModel(s);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setModel(dataModel);
        tablePrefs = new TablePreferences((IMANSession)session);
        tablePrefs.setDefaults(typed, unTyped);
        addMouseListenerToHeaderInTable();
        initialize();
        enableDnDrop();
        assignColumnRenderer();
    }

    /**
     * Registers this table as both a drag source and a drop target with the drag-and-drop adapter.
     */
    protected void enableDnDrop() {
        IMANDnDAdapter.addDragListener(this);
        IMANDnDAdapter.addDropListener(this);
    }

    /**
     * 带显示属性名称的构造函数
     *
     */
    public IMANTable(String[] names) {
        // Columns are the given names with no preference keys, so layout changes are not stored.
        super(names);
        rule = new ExpansionRule();
        dataModel = new IMANTableModel(names);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setModel(dataModel);
        tablePrefs = new TablePreferences((IMANSession)session);
        tablePrefs.setDefaults(typed, unTyped);
        addMouseListenerToHeaderInTable();
        initialize();
        enableDnDrop();
        assignColumnRenderer();
    }

    /**
     *
     *
     * @param session
     *            会话
     * @param propNames
     *            属性集
     */
    public IMANTable(IMANSession session, String[] propNames) {
        // The session must be set before the model is built, because the header texts are looked
        // up through its text service.
        setSession(session);
        rule = new ExpansionRule();
        // Define Table Model
        if (session != null) {
            // Without a type, each plain name gets the "Folder." prefix before its text lookup,
            // and the caller's array is rewritten in place with those prefixes.
            String[][] ht = getDisplayableHeaderValue(session, propNames, null);
            dataModel = new IMANTableModel(ht);
        }
        else {
            // With no session there is no text service, so the given names are used as they are.
            dataModel = new IMANTableModel(propNames);
        }

        setAutoResizeMode(AUTO_RESIZE_OFF);
        setModel(dataModel);
        // Save prefrenace
        tablePrefs = new TablePreferences(session);
        tablePrefs.setDefaults(typed, unTyped);
        addMouseListenerToHeaderInTable();
        initialize();
        enableDnDrop();
        assignColumnRenderer();
    }

    /**
     * 列显示名称偏好设置和列宽度偏好设置的名称的构就函数
     *
     * @param nameKey
     *            列名称偏好设置的名称
     * @param widthKey
     *            列宽度偏好设置的名称
     */
    public IMANTable(IMANSession session, String nameKey, String widthKey) {
        // Delegates to the typed constructor with no type, so columns come only from the saved
        // preferences.
        this(session, nameKey, widthKey, (IMANComponentType)null);
        enableDnDrop();
    }

    /**
     * 列显示名称偏好设置和列宽度偏好设置的名称的构就函数
     *
     *
     * @param nameKey
     *            列名称偏好设置的名称
     * @param widthKey
     *            列宽度偏好设置的名称
     * @param t
     *            类型
     */
    public IMANTable(IMANSession session, String nameKey, String widthKey, IMANComponentType t) {
        // Columns come from the name and width preferences. When a type is given and no names are
        // stored, the type's displayable properties are used instead.
        setSession(session);
        rule = new ExpansionRule();
        // Define Table Model
        dataModel = new IMANTableModel();
        // Save prefrenace
        String[] keys = {nameKey, widthKey};
        tablePrefs = new TablePreferences(session, keys);
        tablePrefs.setDefaults(typed, unTyped);
        // Must follow the creation of tablePrefs, since this call reads the stored columns through
        // it.
        loadColumnPreferenceValue(session, nameKey, widthKey, t);
        addMouseListenerToHeaderInTable();
        initialize();
        enableDnDrop();
        assignColumnRenderer();
    }

    public IMANTable(IMANSession session, String nameKey, String widthKey, String type) {
        setSession(session);
        rule = new ExpansionRule();
        // Define Table Model
        dataModel = new IMANTableModel();
        // Save prefrenace
        String[] keys = {nameKey, widthKey};
        // Stored before loadColumnPreferenceValue runs, because that method prefixes the stored
        // property names with this type when building the headers.
        rowComponentType = type;
        tablePrefs = new TablePreferences(session, keys);
        tablePrefs.setDefaults(typed, unTyped);
        loadColumnPreferenceValue(session, nameKey, widthKey);
        addMouseListenerToHeaderInTable();
        initialize();
        enableDnDrop();
    }

    /**
     * @wbp.parser.constructor
     */
    public IMANTable(IMANSession session, String nameKey, String widthKey, String type, boolean dnDrop) {
        // Same as the string-typed constructor, but registers drag and drop only when dnDrop is
        // true.
        setSession(session);
        rule = new ExpansionRule();
        // Define Table Model
        dataModel = new IMANTableModel();
        // Save prefrenace
        String[] keys = {nameKey, widthKey};
        rowComponentType = type;
        tablePrefs = new TablePreferences(session, keys);
        tablePrefs.setDefaults(typed, unTyped);
        loadColumnPreferenceValue(session, nameKey, widthKey);
        addMouseListenerToHeaderInTable();
        initialize();
        if (dnDrop) {
            enableDnDrop();
        }
    }

    /**
     * 设置列名称
     *
     * @param names
     *            列的数据属性名
     * @param otherIds
     *            列的其它标识
     */
    public void setColumnNames(String[] names, String otherIds) {
        // Uses the table's own session for the header text lookup.
        setColumnNames((IMANSession)session, names, otherIds);
    }

    /**
     * 设置列名称
     *
     *
     * @param s
     *            会话
     * @param names
     *            列的数据属性名
     * @param otherIds
     *            列的其它标识
     */
    public void setColumnNames(IMANSession s, String[] names, String otherIds) {
        // A null session argument falls back to the table's own session.
        IMANSession session = s;

        if (session == null) {
            session = (IMANSession)this.session;
        }

        // The untyped prefix rule applies here too, so plain names in the array are rewritten with
        // "Folder." prefixes.
        String[][] ht = getDisplayableHeaderValue(session, names, otherIds);
        dataModel.setColumnIdentifiers(ht);
        // New columns need their renderers and editors assigned again.
        assignColumnRenderer();
    }

    public void setEditable(boolean bb) {
        bEditable = bb;
    }

    /**
     * 是否编辑<br>
     * 如果该表是可编辑的，则根据该属性被定义属性决定
     *
     * @param i
     *            行
     * @param j
     *            列
     *
     * @return 是否编辑
     */
    @Override
	public boolean isCellEditable(int i, int j) {
        // Any exception while checking, including a missing property, leaves the result false.
        boolean b = false;

        if (bEditable) {
            IMANComponent comp = (IMANComponent)getRowComponent(i);

            if (comp != null) {
                try {
                    Object o = getColumnPropertyName(j);
                    String propName = o.toString();

                    // A relation column is editable for datasets and forms whose row parent is an
                    // item or item revision, so the relation can be picked from the combo editor
                    // that prepareEditor fills.
                    if (propName.equalsIgnoreCase("relation") &&
                            ((comp instanceof IMANComponentDataset) || (comp instanceof IMANComponentForm))) {
                        InterfaceAIFComponent p = getRowLine(i).getComponentParent();

                        if ((p instanceof IMANComponentItem) || (p instanceof IMANComponentItemRevision)) {
                            return true;
                        }
                    }
                    IMANProperty prop = comp.getIMANProperty(propName);

                    // Signoff and ReleaseStatus rows are never editable, and their property is
                    // also marked not modifiable. Should the property be null, the call throws and
                    // the catch returns false.
                    if (comp.getType().equalsIgnoreCase("Signoff") || comp.getType().equalsIgnoreCase("ReleaseStatus")) {
                        prop.setModifiable(false);
                        return false;
                    }

                    // Otherwise the property's enabled flag decides whether the cell can be
                    // edited.
                    if (prop != null) {
                        b = prop.isEnabled();
                    }
                }
                catch (Exception e) {
                }
            }
        }

        return b;
    }

    /**
     * 取偏好设置表对象
     *
     * @return 偏好设置表对象
     */
    public TablePreferences getTablePreferences() {
        return tablePrefs;
    }

    /**
     * 取阀值管理器面板
     *
     * @return 阀值管理器面板
     */
    public JPanel getThreshHoldManagerPanel() {
        // Wraps the table in a scroll pane inside a panel that hides the table while the panel is
        // smaller than the threshold, and puts the auto-filter button in the top-right corner.
        // Each call builds a new panel and replaces mgrPanel.
        JScrollPane scrollPane = new JScrollPane(this);
        // Asks Swing to scroll this viewport by blitting, copying the pixels already drawn.
        scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);

        mgrPanel = new JPanel(new BorderLayout()) {
            /**
             * Changes the size of this component to the specified <CODE>width</CODE>
             * and <CODE>height</CODE>. Overrided to hide the table to prevent
             * rendering of the table when the width and height are below the
             * threshhold.
             * <P>
             *
             * @param x
             *            New x coordinate of component.
             * @param y
             *            New y coordinate of component.
             * @param width
             *            New width of component.
             * @param height
             *            New height of component.
             */
            @Override
			public void setBounds(int x, int y, int width, int height) {
                // Both dimensions must reach the threshold. With a threshold of 100, a size of 150
                // by 80 hides the table, and 150 by 120 shows it and lets setVisible load a
                // pending root.
                if ((width >= threshold) && (height >= threshold)) {
                    IMANTable.this.setVisible(true);
                }
                else {
                    IMANTable.this.setVisible(false);
                }

                super.setBounds(x, y, width, height);
            }

            /**
             * Changes the bounds of this component to the specified
             * <CODE>bounds</CODE> object.
             *
             * <P>
             * This call gets relayed to <CODE>setSize</CODE> and
             * <CODE>setLocation</CODE> as needed.
             * </P>
             *
             * @param rect
             *            New bounds of component.
             */
            @Override
			public void setBounds(Rectangle rect) {
                // Same rule as the four-argument form, applied to the rectangle's size.
                if ((rect.width >= threshold) && (rect.height >= threshold)) {
                    IMANTable.this.setVisible(true);
                }
                else {
                    IMANTable.this.setVisible(false);
                }

                super.setBounds(rect);
            }
        };

        mgrPanel.add(BorderLayout.CENTER, scrollPane);
        
        if (r == null) {
            r = Registry.getRegistry("com.velnerix.iman.common.common");
        }

        // The button's starting icon is kept as the unfiltered icon, so clear and filteringTable
        // can switch between it and the filtered icon.
        filterHistory = new AutoFilterButton(this, true);
        notFiltedIcon = filterHistory.getIcon();
        filtedIcon = r.getImageIcon("filted.ICON");
        // Swing only shows the upper-right corner when the vertical scrollbar is present, so
        // keeping the scrollbar always on keeps the filter button visible.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, filterHistory);
        
        return mgrPanel;
    }

    public void reloadAutoFilterHistory() {
        if (filterHistory != null) {
            // Marks the filter button's history to be rebuilt on its next use.
            filterHistory.setReload(true);
        }
    }


    /**
     * 设置列的渲染器和编辑器
     *
     *
     */
    public void assignColumnRenderer() {
        // Removed from the tooltip manager while renderers are replaced and registered again at
        // the end.
        ToolTipManager.sharedInstance().unregisterComponent(this);

        int count = getColumnCount();
        Registry registry = r;

        if (registry == null) {
            registry = r = Registry.getRegistry("com.velnerix.iman.common.common");
        }

        // Renderer class used when neither column-specific registry key is defined.
        String defaultRenderer = registry.getString("default.RENDERER");

        // Listen for the second mouse click to start the editor.
        DefaultCellEditor cEditor = new DefaultCellEditor(new iTextField()) {
            // Only allow editing on double-clicks

            @Override
			public boolean isCellEditable(EventObject e) {
                return (e instanceof MouseEvent) && super.isCellEditable(e);
            }
        };
        cEditor.setClickCountToStart(2);

        for (int i = 0; i < count; i++) {
            // The registry is first asked for a renderer keyed by the column's full property name,
            // then by its plain property name, before the default is used.
            String renderingName = registry.getString(getColumnPropertyFullName(i) + ".RENDERER", null);

            if ((renderingName == null) || (renderingName.length() <= 0)) {
                renderingName = registry.getString(getColumnPropertyName(i) + ".RENDERER", defaultRenderer);
            }

            // A renderer that fails to load is printed and skipped, so that column keeps its
            // previous renderer while the other columns are still set up.
            try {
                AbstractIMANTableCellRenderer ic = (AbstractIMANTableCellRenderer)Instancer
                    .newInstance(renderingName);

                if (ic != null) {
                    getColumnModel().getColumn(i).setCellRenderer(ic);
                }

                if (getColumnModel().getColumn(i).getCellEditor() == null) {
                    getColumnModel().getColumn(i).setCellEditor(cEditor);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        ToolTipManager.sharedInstance().registerComponent(this);
        validate();
        repaint();
    }

    @Override
	public void setVisible(boolean b) {
        // Without the threshold panel this is a plain visibility change.
        if (mgrPanel == null) {
            super.setVisible(b);
        }
        else {
            // When the table becomes visible and a root requested while it was hidden has not been
            // loaded, the load is queued on the session, or done at once if there is no session.
            if (b && mgrPanel.isVisible()) {
                super.setVisible(true);

                if (targetRoot != displayedRoot) {
                    if (session == null) {
                        setRoot(targetRoot);
                    }
                    else {
                        session.queueOperation(new AbstractAIFOperation() {
                                @Override
								public void executeOperation() {
                                    setRoot(targetRoot);
                                }
                            });
                    }
                }
            }
            else {
                super.setVisible(false);
            }
        }
    }

    public void setThreshold(int i) {
        threshold = i;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setStored(boolean bb) {
        bStored = bb;
    }

    public void setColumnPreferenceKeys(String nameKey, String widthKey) {
        prefNameKey = nameKey;
        prefWidthKey = widthKey;
    }

    // ///////////////////////////////////////////////////////////////
    // Methods for this table.
    // ///////////////////////////////////////////////////////////////

    /**
     * 清除该表中的所有内容
     */
    @Override
	public synchronized void clear() {
        // 清除当前的根
        displayedRoot = null;
        // 自动清除其相关历史
        if (filterHistory != null) {
            // The unfiltered icon is restored, and listeners receive an array holding only null,
            // the same value filteringTable treats as no filter.
            filterHistory.setIcon(notFiltedIcon);
            fireAutoFilterAction(new QueryCondition[1]);
        }

        // 清除数据
        super.clear();
    }

    /**
     * 清除当前根对象,并清除其内容
     */
    public synchronized void clearRoot() {
        // 清除当前的根
        targetRoot = null;
        // 清除数据
        clear();
    }

    /**
     * 通过对象上下文设置对象
     *
     *
     * @param root
     *            对象上下文
     */
    public synchronized void setRoot(AIFComponentContext root) {
        // A null context clears the table through setRootComponent.
        IMANComponent item = null;

        if (root != null) {
            item = (IMANComponent)root.getComponent();
        }

        setRoot(item);
    }

    /**
     * 设置该表的根对象
     *
     *
     * @param root
     *            根对象
     */
    public synchronized void setRoot(IMANComponent root) {
        setRootComponent(root);
    }

    /**
     * 用于设置根对象
     *
     * @param targetRoot
     *            The root item
     */
    public synchronized void setRootComponent(IMANComponent targetRoot) {
        // Records the requested root first. The children are only loaded while the table is
        // showing; otherwise the request waits in targetRoot until setVisible runs.
        this.targetRoot = targetRoot;

        // A null root clears the rows only when something is displayed, and returns before the
        // session status is touched.
        if (this.targetRoot == null) {
            if (displayedRoot != null) {
                displayedRoot = this.targetRoot; // reset current root
                clear();
            }

            return;
        }

        if (r == null) {
            r = Registry.getRegistry("com.velnerix.iman.common.common");
        }

        // A table built without a session takes its session from the first root it gets.
        if ((session == null) && (targetRoot != null)) {
            session = targetRoot.getSession();
        }

        // The loading status and wait cursor are reset at the end on every path, including a
        // failed load.
        session.setStatus(r.getString("loadTableDataMsg"));
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // 如果当前根对象与其不相同
        if (displayedRoot != this.targetRoot) {
            clear();
        }

        // Setting the same root again while it is displayed loads nothing; callers that need a
        // refresh set displayedRoot to null first, as the reload operation in
        // processComponentEvents does.
        if (isShowing() && (displayedRoot != this.targetRoot)) {
            // 将显示根对象设为目标根对象
            displayedRoot = this.targetRoot;

            if (displayedRoot != null) {
                try {
                    // The rule decides which child contexts become rows.
                    AIFComponentContext[] children = rule.getChildren(displayedRoot);

                    if (children != null) {
                        addRows(children);
                    }

                    // 加载当前属性集

                    IMANComponentType.cachePropertiesSet(children, getColumnPropertyNames());

                    //cache iman properties
                    if (cachingIMANProperties != null) {
                        IMANComponentType.cacheIMANPropertiesSet(children, cachingIMANProperties, false);
                    }
                }
                catch (Exception e) {
                    // On any failure the partly loaded rows are removed and the error is shown to
                    // the user.
                    clear();
                    MessageBox.post(Utilities.getParentFrame(this), e, r.getString("loadTableDataMsg"));
                }
            }
        }

        setCursor(Cursor.getDefaultCursor());
        session.setReadyStatus();
    }

    /**
     * Sets the rule used for expansion.
     *
     *
     * @param rule
     *            The rule used for expansion.
     */
    public void setExpansionRule(ExpansionRule rule) {
        this.rule = rule;
    }

    /**
     * 取得扩展规则
     *
     * @return 扩展规则
     */
    public ExpansionRule getExpansionRule() {
        return rule;
    }

    /**
     * handles processing of component events.
     *
     *
     * @param event
     *            事件对象
     */
    @Override
	public void processComponentEvents(AIFComponentEvent[] event) {
        // Events are sorted first and then handled one at a time. Events whose component is null
        // are skipped.
        final IMANComponent changingComp = null;
        Arrays.sort(event);

        for (int i = 0; i < event.length; i++) {
            final IMANComponent changingComp2 = (IMANComponent)event[i].getComponent();

            if (changingComp2 == null) {
                continue;
            }

            // Deleting the requested root empties the table; deleting any other component removes
            // just its row.
            if (event[i] instanceof AIFComponentDeleteEvent) { // delete
                // event

                if (changingComp2 == targetRoot) {
                    targetRoot = null;
                    setRoot(targetRoot); // remove all
                }
                else {
                    remove(changingComp2);
                }

                // Update Events
            }
            else if (event[i].isUpdateAll() || (event[i] instanceof AIFComponentAddChildEvent) ||
                    (event[i] instanceof AIFComponentChildCountChangeEvent) ||
                    (event[i] instanceof AIFComponentRemoveChildEvent)) {
                // Structural changes cause a reload only for the displayed root; the same events
                // for other components are ignored here.
                if (changingComp2 == displayedRoot) {
                    final IMANComponent changingComp1 = changingComp2;
                    AbstractAIFOperation reThaw = new AbstractAIFOperation() {
                            @Override
							public void executeOperation() throws Exception {
                                // Setting displayedRoot to null forces setRootComponent to reload
                                // even though the root is the same component.
                                displayedRoot = null; // set to null so always
                                // refresh
                                clear();
                                setRoot(changingComp1);
                            }
                        };

                    // operations are queued onto the session
                    AbstractAIFSession aifSession = session;

                    // If the table has no session, the operation's own session is tried, and
                    // failing both a new thread runs the reload.
                    if (aifSession == null) { // ops are supposed to set their
                        // session object if we don't
                        // get to them via the ui
                        aifSession = reThaw.getSession();
                    }

                    if (aifSession != null) {
                        aifSession.queueOperation(reThaw);
                    }
                    else {
                        (new Thread(reThaw)).start();
                    }
                }
            }
            else if ((event[i] instanceof AIFComponentPropertyChangeEvent) ||
                    (event[i] instanceof AIFComponentChangeEvent)) {
                // Property or content changes refresh only the rows of that component.
                update(changingComp2);
            }
        }
    }

    /**
     * 保存表偏好设置
     */
    public synchronized void saveTableToPrefs() {
        // Queues an operation that compares the current column layout with the cached names and
        // widths, and writes the preferences only when something changed.
        if (session == null) {
            return;
        }

        session.queueOperation(new AbstractAIFOperation("saveTablePreference") {
                @Override
				public void executeOperation() {
                    if ((prefNameKey == null) && (prefWidthKey == null)) {
                        return; // no preferences
                    }

                    // Names and widths are read in view order, so columns that were dragged keep
                    // their new order.
                    DefaultTableColumnModel colmodel = (DefaultTableColumnModel)getColumnModel();
                    int count = colmodel.getColumnCount();
                    String[] colNames = new String[count];
                    String[] colWidths = new String[count];
                    boolean namesChanged = false;
                    boolean widthsChanged = false;

                    if (currentColumnNames == null) {
                        currentColumnNames = new String[count];
                    }

                    if (currentColumnWidths == null) {
                        currentColumnWidths = new int[count];
                    }

                    for (int i = 0; i < count; i++) {
                        TableColumn col = colmodel.getColumn(i);
                        int colWidth = col.getPreferredWidth();
                        // Widths are stored in characters, not pixels; at a charWidth of 7, a
                        // 150-pixel column is stored as 21, the rest being dropped by integer
                        // division.
                        colWidth = colWidth / charWidth;

                        if (currentColumnWidths[i] != colWidth) {
                            currentColumnWidths[i] = colWidth; // save it
                            // here
                            widthsChanged = true;
                        }

                        colWidths[i] = colWidth + "";
                        colNames[i] = getColumnName(i);

                        // The cached arrays are updated in place, so the next save compares
                        // against this layout.
                        if ((currentColumnNames[i] == null) || !(currentColumnNames[i].equals(colNames[i]))) {
                            currentColumnNames[i] = colNames[i]; // update
                            // list
                            namesChanged = true;
                        }
                    }

                    try {
                        if (namesChanged || widthsChanged) {
                            // The name preference stores each column's other id, its full property
                            // name, rather than the header text.
                            if (prefNameKey != null) {
                                String[] otherIds = getColumnOtherIds();
                                tablePrefs.savePreferences(prefNameKey, otherIds);
                            }

                            if (prefWidthKey != null) {
                                tablePrefs.savePreferences(prefWidthKey, colWidths);
                            }
                        }
                    }
                    catch (Exception e) {
                        String msg = r.getString("errorSavingPropTablePrefs.TITLE");
                        MessageBox.post(Utilities.getParentFrame(IMANTable.this), e, msg);
                    }
                }
            });
    }

    /**
     * 保存表的排序偏好
     *
     *
     * @param cis
     *            此表的列标识符
     */
    @Override
	protected void saveSortingInfo(AIFIdentifier[] cis) throws Exception {
        // Each sort column is stored as its id, a dot and its client data, for example
        // "object_name.true". An empty or null list stores a null array.
        Vector v = new Vector();

        if (cis != null) {
            for (int i = 0; i < cis.length; i++) {
                String id = getIdSortingInfo(cis[i]);

                if (id != null) {
                    v.add(id);
                }
            }
        }

        String[] sortingInfo = null;

        if (v.size() > 0) {
            sortingInfo = (String[])v.toArray(new String[v.size()]);
        }

        // Now store the array in the preference service

        try {
            IMANSession s = (IMANSession)session;
            // Saved at user level, under the name preference key with the sorting suffix that
            // loadColumnPreferenceValue reads back.
            s.getPreferenceService().setStringArray(IMANPreferenceService.IMAN_preference_user, prefNameKey + "." + SORTING_COLUMN, sortingInfo);
        }
        catch (Exception e) {
            String msg = r.getString("errorSavingPropTablePrefs.TITLE");
            MessageBox.post(Utilities.getParentFrame(this), e, msg);
        }
    }

    private String getIdSortingInfo(AIFIdentifier ci) {
        String info = null;

        if (ci != null) {
            // The client data holds the ascending flag, which the load side parses back with
            // Boolean.valueOf.
            info = "" + ci.getColumnId() + "." + (ci.getClientData());
        }

        return info;
    }

    /**
     * 改变当前的数据模型
     *
     *
     * @param data
     *            数据
     * @param widths
     *            新的宽度
     */
    public void changeDataModel(String[][] data, String[] widths) {
        // When the counts differ, every column gets a width of "20"; two columns with three widths
        // give {"20","20"}.
        if ((data != null) && (widths != null)) {
            if (data.length != widths.length) {
                widths = new String[data.length];

                for (int i = 0; i < data.length; i++) {
                    widths[i] = "20";
                }
            }
        }

        // A new model replaces the old one, so rows, filters and sorting state held by the old
        // model are not carried over.
        dataModel = new IMANTableModel(data);
        setModel(dataModel);
        setColumnWidths(widths);
    }

    /**
     * 装载列的偏好属性集的值
     *
     *
     * @param nameKey
     *            列名称偏好设置的名称
     * @param widthKey
     *            列宽度偏好设置的名称
     */
    public void loadColumnPreferenceValue(IMANSession session, String nameKey, String widthKey) {
        // Loads the columns without a type, so stored names are prefixed with the row type, or
        // with "Folder." when there is none.
        loadColumnPreferenceValue(session, nameKey, widthKey, null);
    }

    /**
     * 装载列的偏好属性集的值
     *
     *
     * @param nameKey
     *            列名称偏好设置的名称
     * @param widthKey
     *            列宽度偏好设置的名称
     * @param t
     *            类型
     */
    public void loadColumnPreferenceValue(IMANSession session, String nameKey, String widthKey, IMANComponentType t) {
        // Sets the session and preference keys, builds the columns and widths from the preferences
        // or from the type, restores the saved sort order, and finally installs the relation combo
        // editor. Errors are printed and otherwise ignored, and the editor is installed even then.
        String[][] ht = null;
        this.session = session;
        prefNameKey = nameKey;
        prefWidthKey = widthKey;

        String[] names = null;
        String[] widths = null;

        try {
            if (this.session instanceof IMANSession) {
	            IMANSession s = (IMANSession)this.session;
	            // Fetches both preference values in one request before the two loads below.
	            s.getPreferenceService().getValuesSet(IMANPreferenceService.IMAN_preference_all, new String[] {nameKey, widthKey});
	        }

            names = tablePrefs.loadPreferences((IMANSession)this.session, nameKey, t);
            widths = tablePrefs.loadPreferences((IMANSession)this.session, widthKey, t);

            // Stored names are used when present. Without a type, they are used even when empty,
            // and then the header builder returns null.
            if (((names != null) && (names.length > 0)) || (t == null)) {
                if (t != null) {
                    columnPrefComponentType = t.getTypeName();
                    ht = getDisplayableHeaderValue(session, names, columnPrefComponentType);
                }
                else {
                    ht = getDisplayableHeaderValue(session, names, rowComponentType);
                }
            }
            else {
                // A type with no stored names falls back to its displayable properties, each with
                // a width of 20 and an other id of the type name, a dot and the property name.
                IMANPropertyDescriptor[] createDispProp = t.getDisplayablePropertyDescriptors();
                String typeName = t.getTypeName();
                widths = new String[createDispProp.length];
                ht = new String[createDispProp.length][3];

                for (int i = 0; i < createDispProp.length; i++) {
                    ht[i][0] = createDispProp[i].getDisplayName();
                    ht[i][1] = createDispProp[i].getName();
                    ht[i][2] = typeName + "." + ht[i][1];
                    widths[i] = "20";
                }

                columnPrefComponentType = typeName;
            }

            // The structure-changed event rebuilds the view's columns before the widths are
            // applied to them.
            dataModel.setColumnIdentifiers(ht);
            setModel(dataModel);
            dataModel.fireTableStructureChanged();
            setColumnWidths(widths);

            IMANSession s = (IMANSession)getSession();
            // Restores the sort order saved by saveSortingInfo. Entries with no dot are skipped,
            // and columns that no longer exist give no identifier and are dropped.
            String[] sortingColumn = s.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_user, nameKey + "." + SORTING_COLUMN);

            if ((sortingColumn != null) && (sortingColumn.length > 0)) {
                Vector v = new Vector();

                for (int i = 0; i < sortingColumn.length; i++) {
                    if (sortingColumn[i].indexOf('.') >= 0) {
                        StringTokenizer st = new StringTokenizer(sortingColumn[i], ".");
                        String ids = st.nextToken();
                        Boolean ascending = Boolean.valueOf(st.nextToken());
                        int index = getColumnIndex(ids);
                        AIFIdentifier ci = getColumnIdentifier(index);

                        if (ci != null) {
                            ci.setClientData(ascending);
                            v.add(ci);
                        }
                    }
                }

                if (v.size() > 0) {
                    sortColumns((AIFIdentifier[])v.toArray(new AIFIdentifier[v.size()]));
                }
            }
        }
        catch (Exception pe) {
            // Problems writting to or reading from the pref file.

            pe.printStackTrace();
        }

        /* 默认创建编辑器列 */
        createCellEditor("relation");
    }

    /**
     * 在给定位置插入给定属性集的列<BR>
     *  e.g.<BR>
     *  如下所示<BR>
     *
     *   <ul>
     *   <li>位置： 1</li>
     *   <li>要插入的属性集：a,b</li>
     *   <li>原始列属性集：d,e,f</li>
     *   </ul>
     *
     * <p>
     *  插入后为d,a,b,e,f
     * </p>
     *
     * @param position
     *            起始位置
     * @param propsToInsert
     *            添加的列属性集合
     */
    public void insertColumnAction(int position, String[] propsToInsert) {
        // Only tables with an IMAN session and a name preference can change their columns, because
        // the new layout is saved to that preference.
        if ((session == null) || (prefNameKey == null)) {
            return;
        }

        if (!(session instanceof IMANSession)) {
            return;
        }

        int oldCount = getColumnCount();

        // An out-of-range position means appending: position 5 or -1 on a 3-column table becomes
        // 3.
        if ((position < 0) || (position > oldCount)) {
            position = oldCount;
        }

        int count = (propsToInsert == null) ? 0 : propsToInsert.length;
        String[][] ht = getDisplayableHeaderValue((IMANSession)session, propsToInsert, null);

        String[][] allHt = new String[oldCount + count][3];
        String[] colWidths = new String[oldCount + count];
        // Widths are looked up by header text, so an inserted column whose header matches an
        // existing one reuses its width. Headers with no match get "15".
        Hashtable colWidthTable = new Hashtable();
        int colCount = getColumnCount();

        for (int i = 0; i < colCount; i++) {
            colWidthTable.put(getColumnName(i), getColumnWidth(i));
        }

        int index = 0;

        // The table is rebuilt in three passes: the columns before the position, then the inserted
        // ones, then the rest, each copying text, property id and other id in view order.
        for (int i = 0; i < position; i++, index++) {
            allHt[index][0] = getColumnName(i);
            allHt[index][1] = dataModel.getColumnIdentifier(convertColumnIndexToModel(i));
            allHt[index][2] = dataModel.getColumnOtherId(convertColumnIndexToModel(i));
            colWidths[index] = (String)colWidthTable.get(allHt[index][0]);

            if (colWidths[index] == null) {
                colWidths[index] = "15";
            }
        }

        for (int i = 0; i < count; i++, index++) {
            allHt[index][0] = ht[i][0];
            allHt[index][1] = ht[i][1];
            allHt[index][2] = ht[i][2];
            colWidths[index] = (String)colWidthTable.get(allHt[index][0]);

            if (colWidths[index] == null) {
                colWidths[index] = "15";
            }
        }

        for (int i = position; i < oldCount; i++, index++) {
            allHt[index][0] = getColumnName(i);
            allHt[index][1] = dataModel.getColumnIdentifier(convertColumnIndexToModel(i));
            allHt[index][2] = dataModel.getColumnOtherId(convertColumnIndexToModel(i));
            colWidths[index] = (String)colWidthTable.get(allHt[index][0]);

            if (colWidths[index] == null) {
                colWidths[index] = "15";
            }
        }

        // The rebuild runs later on the event thread and also saves the new preferences.
        setNewColumns(allHt, colWidths);
    }

    /**
     * 在给定的位置移除该列
     *
     * @param position
     *            位置
     */
    public void removeColumnAction(int position) {
        int oldCount = getColumnCount();

        // An invalid position is ignored. Removing position 1 of four columns keeps the columns
        // now at positions 0, 2 and 3.
        if ((position < 0) || (position >= oldCount)) {
            return;
        }

        String[][] allHt = new String[oldCount - 1][3];
        String[] colWidths = new String[oldCount - 1];
        int index = 0;

        for (int i = 0; i < oldCount; i++) {
            if (i != position) {
                allHt[index][0] = getColumnName(i);
                allHt[index][1] = dataModel.getColumnIdentifier(convertColumnIndexToModel(i));
                allHt[index][2] = dataModel.getColumnOtherId(convertColumnIndexToModel(i));
                colWidths[index] = getColumnWidth(i);
                index++;
            }
        }

        setNewColumns(allHt, colWidths);
    }

    /**
     * 准备要执行的搜索<br>
     *
     * NOTE: 本方法非同步执行
     *
     * @return FindingList 执行搜索列表
     */
    @Override
	public FindingList getSearchableComponents() {
        // Collects every row line currently in the view, so rows hidden by a filter are not
        // searched.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        int count = getRowCount();
        FindingList flist = new FindingList();

        for (int i = 0; i < count; i++) {
            flist.add(getRowLine(i));
        }

        setCursor(Cursor.getDefaultCursor());

        return flist;
    }

    /**
     * 取得可以搜索的属条件
     *
     * @return AIFIdentifier[] 可以搜索的属性条件
     */
    @Override
	public AIFIdentifier[] getSearchableProperties() {
        // Returns null when there are no columns. Otherwise identifiers are listed in view order
        // by mapping each view index to the model.
        AIFIdentifier[] ids = null;

        int ccount = getColumnCount();

        if (ccount > 0) {
            ids = new AIFIdentifier[ccount];

            for (int i = 0; i < ccount; i++) {
                ids[i] = dataModel.getTableColumnIdentifier(convertColumnIndexToModel(i));
            }
        }

        return ids;
    }

    /**
     * set the components which have been selected in findDialog <br>
     * clear all selections then,<br>
     * select these components
     *
     * @param comps
     *            the results list
     */
    @Override
	public void setSearchedComponents(final Object[] comps) {
        // A null array clears the selection. Otherwise the first element decides the kind of
        // result, and an array of table lines selects those lines.
        if (comps != null) {
            // Without a session the selection runs on a new thread and shows a wait cursor while
            // it works; with a session it is queued with a status message.
            if (session == null) {
                (new Thread(new Runnable() {
                            @Override
							public void run() {
                                int num = comps.length;
                                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                                if (comps[0] instanceof AIFTableLine) { // select table line

                                    AIFTableLine[] sels = new AIFTableLine[num];

                                    for (int i = 0; i < num; i++) {
                                        sels[i] = (AIFTableLine)comps[i];
                                    }

                                    setSelected(sels);
                                }
                                else if (comps[0] instanceof InterfaceAIFComponent) { // should be IMANComponent
                                }

                                setCursor(Cursor.getDefaultCursor());
                            }
                        })).start();
            }
            else {
                session.queueOperation(new AbstractAIFOperation(r.getString("selectStatus.MSG")) {
                        @Override
						public void executeOperation() throws Exception {
                            int num = comps.length;

                            if (comps[0] instanceof AIFTableLine) { // select table line
                                AIFTableLine[] sels = new AIFTableLine[num];

                                for (int i = 0; i < num; i++) {
                                    sels[i] = (AIFTableLine)comps[i];
                                }

                                setSelected(sels);
                            }
                            else if (comps[0] instanceof InterfaceAIFComponent) { // should be IMANComponent
                            }
                        }
                    });
            }
        }
        else {
            clearSelection();
        }
    }

    /**
     * Gets the root component displayed by this table.
     *
     * @return <CODE>InterfaceAIFComponent</CODE> containing root.
     */
	public IMANComponent getRootComponent() {
        return displayedRoot;
    }

    /**
     * Gets the component for the table line indicated by <CODE>aPoint</CODE>.
     *
     * @param aPoint
     *            Location on this component.
     *
     * @return <CODE>InterfaceAIFComponent</CODE> for line, <CODE>null</CODE>
     *         if none found.
     */
    @Override
	public IMANComponent getComponentForLocation(Point aPoint) {
        // Returns null when the point lies below the last row.
        int row = rowAtPoint(aPoint);
        return((row != -1) ? (IMANComponent)getRowComponent(row) : null);
    }

    /**
     * Selects the table line at <CODE>aPoint</CODE>, if there is one.
     * Used to support drag selection.
     *
     * @param aPoint
     *            Point for which to set the selection.
     */
	public void resetDragSelection(Point aPoint) {
        // Points outside any row leave the selection unchanged.
        int row = rowAtPoint(aPoint);

        if (row >= 0) {
            getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /**
     * 关于新的选中列的设置
     *
     * @param headers
     * @param widths
     */
    protected void setNewColumns(final String[][] headers, final String[] widths) {
        // Runs on the event thread. The selected lines are saved before the column identifiers are
        // replaced and reselected after, so the model change does not lose the selection.
        SwingUtilities.invokeLater(new Runnable() {
                @Override
				public void run() {
                    AIFTableLine[] sels = getSelected();
                    dataModel.setColumnIdentifiers(headers);
                    assignColumnRenderer();
                    setColumnWidths(widths);
                    setSelected(sels);
                    // Puts the sort arrows back on the headers, which the new columns would
                    // otherwise lack.
                    setSortColumnIcon(dataModel.getSortingProperties());

                    // Saves at once, without the change check in saveTableToPrefs, storing the
                    // widths as given.
                    if (session != null) {
                        try {
                            if (prefNameKey != null) {
                                String[] otherIds = getColumnOtherIds();
                                tablePrefs.savePreferences(prefNameKey, otherIds);
                            }

                            if (prefWidthKey != null) {
                                tablePrefs.savePreferences(prefWidthKey, widths);
                            }
                        }
                        catch (Exception e) {
                            String msg = r.getString("errorSavingPropTablePrefs.TITLE");
                            MessageBox.post(Utilities.getParentFrame(IMANTable.this), e, msg);
                        }
                    }
                }
            });
    }

    /**
     * Gets the displayable header value for each property.
     *
     * @param propnames
     *            Internal names for properties in the table.
     *
     * @return Array of internal name,displayName pair arrays for each localized
     *         display name in the preference table for the given internal name.
     */
    protected String[][] getDisplayableHeaderValue(IMANSession session, String[] propnames, String type) {
        // Returns one row per property: header text, internal name and full name. A null list
        // returns null. The input array is rewritten in place, so callers see the prefixed names
        // afterwards.
        if (propnames == null) {
            return null;
        }

        int len = propnames.length;

        // If it is only a property Name then Append only property Name
        // if it is specialised cell (like ImageColumn) do not append
        for (int i = 0; i < len; i++) {
            // "relation" and names that already contain a dot are left alone; "object_name"
            // becomes "<type>.object_name", or "Folder.object_name" without a type.
            if (!propnames[i].equals("relation") && (propnames[i].indexOf(".") < 0)) {
                if (type != null) {
                    propnames[i] = type + "." + propnames[i];
                }
                else {
                    propnames[i] = "Folder." + propnames[i];
                }
            }
        }

        String[] values = null;
        String[] intNames = new String[len];
        int i = 0;

        for (i = 0; i < len; i++) {
            int index = propnames[i].indexOf(".");
            // The internal name is everything after the first dot; "relation" has no dot, so it is
            // kept whole.
            intNames[i] = propnames[i].substring(index + 1);
        }

        try {
            // One text-service call looks up all the header texts. A failure prints the error and
            // returns null for the whole header.
            values = session.getTextService().getTextValues(propnames);
        }
        catch (IMANException e) {
            e.printStackTrace();
            return null;
        }

        String[][] h = new String[len][3];

        for (i = 0; i < len; i++) {
            // An empty or missing text falls back to the internal name, so "Folder.object_name"
            // with no text gets the header "object_name".
            if ((values[i] != null) && (values[i].length() > 0)) {
                h[i][0] = values[i];
            }
            else {
                h[i][0] = intNames[i];
            }

            h[i][1] = intNames[i];
            h[i][2] = propnames[i];
        }

        return h;
    }

    /**
     * Initializes this component. Adjusts the row height and adds the popup menu listener.
     */
    protected void initialize() {
        // ///////////////////////////////////////////////////////////////
        // Row adjust
        // ///////////////////////////////////////////////////////////////
        int fontHeight = getRowHeight();
        // One pixel is added to the default row height.
        setRowHeight(fontHeight + 1);

        // ///////////////////////////////////////////////////////////////
        // Creates a new popup adapter for your table.
        // ///////////////////////////////////////////////////////////////
        addMouseListener(new PopupTriggerAdapter() {
                @Override
				protected void processPopupEvent(MouseEvent e) {
                    // The row under the pointer is selected before the menu opens, so the menu
                    // acts on the row that was clicked rather than on an older selection.
                    IMANTable l = (IMANTable)e.getSource();

                    Point p = new Point(e.getX(), e.getY());

                    // Selects the element under the mouse.
                    int curRow = l.rowAtPoint(p);

                    if (curRow != -1) {
                        l.setRowSelectionInterval(curRow, curRow);
                    }
                    else {
                        l.clearSelection();
                    }

                    AIFComponentContext[] acs = l.getSelectedContextObjects();

                    // The menu is built from the selected rows' contexts, which are empty when the
                    // click hit no row.
                    postPopupMenu((Component)e.getSource(), p, acs);
                }
            });
    }

    /**
     * Displays a popup menu with popup actions for the context items.
     *
     * @param list
     *            The source component for the popup.
     * @param loc
     *            The location of the popup.
     * @param components
     *            The context components (or objects) for the popup.
     */
    protected void postPopupMenu(Component list, Point loc, AIFComponentContext[] components) {
        // Shows the shared component popup menu for the given contexts at the given point.
        IMANComponentPopupMenuManager.post(list, loc, components);
    }

    /**
     * Adds a mouse listener to the table header.
     */
    protected void addMouseListenerToHeaderInTable() {
        listMouseListener = new MouseAdapter() {
                @Override
				public void mouseClicked(MouseEvent e) {
                // Sorting happens only on a plain left click with
                // no modifier keys, and only when sorting is enabled and rows exist.
                if (e.getModifiers() != InputEvent.BUTTON1_MASK) {
                    // Modifiers must equal the left-button mask exactly, so clicks with Shift,
                    // Ctrl or other buttons are ignored.
                    return; // not left click
                }

                if (!bSorted) {
                    return;
                }

                if (getRowCount() <= 0) {
                    return;
                }

                TableColumnModel columnModel = getColumnModel();
                // Maps the click's x position to a view column; -1 means the click was past the
                // last column.
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());

                if ((e.getClickCount() == 1) && (viewColumn != -1)) {
                    sortColumn(viewColumn);
                }
            }

                @Override
				public void mouseReleased(MouseEvent e) {
                    int modifiers = e.getModifiers();

                    // Releases with any other button or modifier combination do not save.
                    if (modifiers != InputEvent.BUTTON1_MASK) {
                        return; // not left click
                    }

                    int clicks = e.getClickCount();

                    // save the column layout after the drag event
                    // //////////////////////////////////////////////
                    if ((clicks) != 2) {
                        saveTableToPrefs();
                    }

                    // //////////////////////////////////////////////
                }

                @Override
				public void mousePressed(MouseEvent e) {
                    int modifiers = e.getModifiers();

                    TableColumnModel columnModel = getColumnModel();
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());

                    // The customization menu uses the row type when
                    // one was given, otherwise the type the column preference was built from.
                    if (modifiers == InputEvent.BUTTON3_MASK) {
                        // right click : Display the table customization menu.
                        String typeName;

                        // The menu is told whether a name preference exists, since columns can
                        // only be customized then, and whether no row type was fixed.
                        if (rowComponentType != null) {
                            typeName = rowComponentType;
                        }
                        else {
                            typeName = columnPrefComponentType;
                        }

                        TableColumnCustomizationPopupMenu tableCol = new TableColumnCustomizationPopupMenu((IMANSession)session,
                                typeName, (prefNameKey != null), (rowComponentType == null));
                        // This table listens to the menu, which calls back for column inserts and
                        // removals.
                        tableCol
                            .addTableColumnCustomizationListener(IMANTable.this);
                        tableCol.show((Component)e.getSource(), viewColumn, getColumnCount(), e.getX(), e.getY());
                    }
                    else if (modifiers == InputEvent.BUTTON1_MASK) { // left click
                        // A double left click fits the column to its header and contents; clicking
                        // past the last column does nothing there.
                        if (e.getClickCount() == 2) { // double left click
                            // resize the column according to the content

                           fitColumn(viewColumn);
                        }
                    }
                }
            };

        // The listener is kept in the inherited field as well as being added to the header.
        getTableHeader().addMouseListener(listMouseListener);
    }

    /**
     * 执行表格的过滤动作
     *
     *
     * @param conds
     * @param negative
     */
    public void filteringTable(final QueryCondition[] conds, final boolean negative) {
        // Filters the rows by the given conditions in an operation run on the session, or on a new
        // thread when there is no session. When negative is true, the kept rows are those that do
        // not match.
        AbstractAIFOperation fOp = new AbstractAIFOperation(r.getString("filter") + " ...") {
                @Override
				@SuppressWarnings("unchecked")
                public void executeOperation() throws Exception {
                    final AIFTable t = IMANTable.this;

                    // Works on a copy so the caller's array is not changed when its first entry is
                    // replaced below.
                    QueryCondition[] queryConditions = conds.clone();

                    AIFTableModel model = (AIFTableModel)t.getModel();

                    Vector filteredResult = null;

                    // A null first condition removes the filter and restores the unfiltered icon.
                    if ((queryConditions == null) || (queryConditions[0] == null)) {
                        model.setFiltedData(filteredResult);

                        if (filterHistory != null) {
                            filterHistory.setIcon(notFiltedIcon);
                        }
                    }
                    else {
                        if (filterHistory != null) {
                            filterHistory.setIcon(filtedIcon);
                        }

                        Vector data = model.getAllData();

                        if ((queryConditions != null) && (data != null) && !data.isEmpty()) {
                            // The first condition is cloned before its logic operator is set to
                            // AND, so the caller's condition object is not changed.
                            queryConditions[0] = (QueryCondition)queryConditions[0]
                                .clone();
                            queryConditions[0]
                                .setLogicOperator("AND");

                            boolean inverse = negative;
                            filteredResult = new Vector();

                            Object o = null;
                            // Each row starts as a match and is passed through every condition in
                            // turn. Walking backwards and inserting at the front keeps the
                            // original order: with rows A, B, C where only B matches, the result
                            // is [B], and with negative it is [A, C].
                            for (int i = data.size() - 1; i >= 0; i--) {
                                boolean present = true;
                                o = data.elementAt(i);

                                for (QueryCondition queryCondition : queryConditions)
                                    present = queryCondition
                                        .checkQuery(present, o);

                                if (inverse) {
                                    present = !present;
                                }

                                if (present) {
                                    filteredResult.insertElementAt(o, 0);
                                }
                            }
                        }

                        // With no data, the filtered result stays null, which the model receives
                        // as the filtered data.
                        model.setFiltedData(filteredResult);
                    }

                    // Listeners receive the caller's original conditions, not the copy changed
                    // above.
                    fireAutoFilterAction(conds);
                }
            };

        AbstractAIFSession fSession = session;

        if (fSession == null) {
            fSession = fOp.getSession();
        }

        if (fSession != null) {
            fSession.queueOperation(fOp);
        }
        else { // sometimes it's nice to be able to use these w/o being
            // part of the whole service
            (new Thread(fOp)).start();
        }
    }

    public int getOriginalRowCount() {
        // Counts every row the model holds, including rows hidden by a filter, and returns 0 when
        // there is no data.
        Vector data = ((AIFTableModel)getModel()).getAllData();

        return data == null ? 0 : data.size();
    }

    /**
     * 获取过滤之后的消息
     * @return 过滤消息
     */
    public String getFilteredText() {
        // Combines the visible and total row counts with registry words, for example 3 rows shown
        // of 10.
        String filterInfo = "( " + getRowCount() + " " + r.getString("of") + " " + getOriginalRowCount() + " " +
                r.getString("shown") + ")";
        return r.getString("filtered") + filterInfo;
    }

    /**
     * 获取无过滤的消息
     *
     * @return String
     */
    public String getNoFilteredText() {
        return "                        ";
    }

    public void addAutoFilterListener(AutoFilterListener l) {
        // Null listeners and listeners already registered are ignored, so each listener is told
        // once per filter.
        if (l == null) {
            return;
        }

        if (autoFilterListeners == null) {
            autoFilterListeners = new ArrayList();
        }

        if (!autoFilterListeners.contains(l)) {
            autoFilterListeners.add(l);
        }
    }

    public void removeAutoFilterListener(AutoFilterListener l) {
        if (autoFilterListeners != null) {
            autoFilterListeners.remove(l);
        }
    }

    private void fireAutoFilterAction(QueryCondition[] conditions) {
        if (autoFilterListeners != null) {
            AutoFilterListener listener;
            int size = autoFilterListeners.size();

            // Listeners are called in the order they were added, on whatever thread runs the
            // filter.
            for (int i = 0; i < size; i++) {
                listener = (AutoFilterListener)autoFilterListeners.get(i);
                listener.autoFiltered(IMANTable.this, conditions);
            }
        }
    }

    /**
     * 改变列使其适合数据
     *
     *@param column
     */
    public void fitColumn(int column) {
        // Computes a width that fits the header and every row's text, sets it as the column's
        // preferred width and saves the layout.
        if ((column < 0) || (column >= getColumnCount())) {
            return; // no column still is selected
        }

        // default fit width is title
        String colName = getColumnName(column);
        FontMetrics fm = getFontMetrics(getFont());
        // The header text gets 21 pixels of padding and each cell's text 7, measured in the table
        // font.
        int maxWidth = fm.stringWidth(colName) + 21;

        int rowNum = getRowCount();
        TableCellRenderer cellRender = getColumnModel().getColumn(column).getCellRenderer();

        // Without a column renderer the width is left unchanged.
        if (cellRender == null) {
            return;
        }

        for (int i = 0; i < rowNum; i++) {
            Object value = getValueAt(i, column);

            // The renderer is called only to find a cell's icon; the width is measured from the
            // value's string form, not from the rendered text.
            Component defaultCellRenderer = cellRender.getTableCellRendererComponent(IMANTable.this,
                    value, false, false, i, column);
            String cellValue = value == null ? "" : value.toString();
            int cellWidth = fm.stringWidth(cellValue) + 7;

            if (defaultCellRenderer instanceof JLabel) {
                Icon icon = ((JLabel)defaultCellRenderer).getIcon();

                if (icon != null) {
                    // An icon adds its width plus 3 pixels. With a 60-pixel header (81) and a
                    // 90-pixel cell with a 16-pixel icon (116), the column becomes 116.
                    cellWidth = icon.getIconWidth() + 3 + cellWidth;
                }
            }

            if (cellWidth > maxWidth) {
                maxWidth = cellWidth;
            }
        }

        getColumnModel().getColumn(column).setPreferredWidth(maxWidth);
        // Saving compares with the cached widths, so a fit that changes nothing writes no
        // preference.
        saveTableToPrefs();
    }


    /**
     * 设置额外的数据，如过滤的数量
     *
     *@param extraData
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraDataTitle(String extraDataTitle) {
        this.extraDataTitle = extraDataTitle;
    }

    public String getExtraDataTitle() {
        return extraDataTitle;
    }

    /**
     * A table is associated with a cookie.
     *
     * user preferences can be recorded in this cookie.
     *@return the cookie in session.
     */
    public Cookie getCookie() {
        if (cookie == null) {
            // The name is the running application's class name without its package plus "_Table",
            // so "a.b.MyApp" gives "MyApp_Table". Without an application the name is "Table".
            AbstractAIFUIApplication app = AbstractAIFUIApplication.getCurrentApplication(this);
            String cookieName = null;

            if (app != null) {
                cookieName = app.getClass().getName();

                int index = cookieName.lastIndexOf('.');

                if ((index >= 0) && (index + 1 < cookieName.length())) {
                    cookieName = cookieName.substring(index + 1);
                }
            }

            cookieName = (cookieName == null) ? "Table" : cookieName + "_Table";
            cookie = Cookie.getCookie(cookieName, true);
        }

        return cookie;
    }

    /**
     * 提供可以在表格给定列中使用的创建编辑器
     * <p>
     * 如创建下列编辑器，我们用列表框架
     *
     *
     * @param prop
     *            自定义编辑器的属性名
     */
    private void createCellEditor(final String prop) {
        // Gives each column whose property name equals prop exactly a combo editor that shows five
        // items at most and starts on a double click. prepareEditor fills its choices when editing
        // begins.
        if (prop != null) {
            JComboBox comboBox = new JComboBox();
            comboBox.setMaximumRowCount(5);

            // Listen for the second mouse click to start the editor.
            DefaultCellEditor cEditor = new DefaultCellEditor(comboBox) {
                    // Only allow editing on double-clicks

                    @Override
					public boolean isCellEditable(EventObject e) {
                        return (e instanceof MouseEvent) && super.isCellEditable(e);
                    }
                };
            cEditor.setClickCountToStart(2);

            for (int i = 0; i < getColumnCount(); i++) {
                int colIndex = i;

                if (getColumnPropertyName(colIndex).equals(prop)) {
                    getColumnModel().getColumn(colIndex).setCellEditor(cEditor);
                }
            }
        }
    }

    /**
     * 为Relation属性根据其父亲动态的添加其可以创建的属性
     */
    @Override
	public Component prepareEditor(TableCellEditor aEditor, int row, int column) {
        // For the relation column, the combo is filled with the relations the row's parent can
        // paste, sorted, before editing begins.
        if (getColumnPropertyName(column).toString().equalsIgnoreCase("relation")) {
            if (aEditor instanceof DefaultCellEditor) { // Default Cell Editor
                // 取该行的父亲
                IMANComponent parent = (IMANComponent)getRowLine(row).getComponentParent();

                IMANPropertyDescriptor[] desc = null;
                // Real property names are used unless the preference has another value. If either
                // call throws first, the real names are kept.
                String reUseMeta = "1";

                try {
                    desc = parent.getPasteRelations();
                    IMANSession s = (IMANSession)parent.getSession();
                    reUseMeta = s.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "IMAN_display_real_prop_names");
                }
                catch (IMANException ipe) {
                }

                String[] names = null;

                if ((desc != null) && (desc.length != 0)) {
                    int len = desc.length;
                    names = new String[len];

                    for (int i = 0; i < len; i++) {
                        if (reUseMeta.equalsIgnoreCase("1")) {
                            names[i] = desc[i].getName();
                        }
                        else {
                            names[i] = desc[i].getDisplayName();
                        }
                    }

                    // The names are sorted so the list order does not depend on the order the
                    // parent returns them.
                    ArraySorter.sort(names);
                }

                Component c = ((DefaultCellEditor)aEditor).getComponent();

                if (c instanceof JComboBox) {
                    JComboBox clEditor = (JComboBox)c;
                    clEditor.setModel(new DefaultComboBoxModel(names));
                }
            }
        }

        // Other columns, and editors that are not DefaultCellEditors, go straight to the default
        // preparation.
        return super.prepareEditor(aEditor, row, column);
    }

}
