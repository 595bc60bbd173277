/*
 * Builds a Swing form for running a stored query. A background operation describes the query and
 * creates one value field per clause, and the form shows those fields, hiding rarely used ones
 * based on usage counts kept in a shared cookie. executeSearch gathers the entered names and
 * values and runs the query. A modal dialog adds ICS class and view clauses, shown in a middle
 * panel, and target lists from six sources, summarized by removable banners in a bottom panel and
 * passed along with the criteria. State is shared through fields (criteriaTable and criteriaPairs
 * for generated fields, adhocQueryClauses for class clauses, six list fields for targets), and
 * searches read the panel's fields only after panelBuiltDone is set on the event thread.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFInputEvent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.common.findwithproperties.IMANAdhocQueryClause;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.explorer.common.AbstractOptionPanel;
import com.velnerix.iman.explorer.common.QueryPSEPopupButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.DateButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class CCSearchCriteriaPanel extends JPanel
{
    /**
     * Shared by all panels; -1 means the preference has not been read yet, and the first LOV field
     * built reads it through getLOVComboLimit. A negative preference value keeps it below zero, so
     * the preference is read again for the next field.
     */
    public static int lovComboLimit = -1;
    /**
     * 10 * 24 * 3600 * 1000 = 864,000,000 ms; the L suffixes keep the product in long arithmetic.
     */
    protected static long timePeriod = 10L * 24L * 3600L * 1000L;  // default is 10 days
    /**
     * One cookie named SearchCriteria is shared by every panel; keys are prefixed with the query
     * string, so the usage counts of different queries stay apart. closeCookie closes it for all
     * panels at once.
     */
    protected static Cookie cookie = Cookie.getCookie("SearchCriteria", true);

    /**
     * Read in this order by QueryDetailDialog, which shows index 1 as the description and index 2
     * as the query class, so the order must not change.
     */
    private String [] queryProps =
	{
	    "query_name",
	    "query_desc",
	    "query_class"
	};

    protected Frame parent;
    protected Registry appReg; // resource bundle registry
    protected IMANSession session;
    /**
     * Set by buildPanel, which returns early when handed the same query object again.
     */
    protected IMANComponentQuery currentQuery;
    /**
     * Query key from session.componentToString, set in the background build; it prefixes every
     * cookie key, for example Q.LATEST for a query shown as Q.
     */
    protected String currentQueryString;
    /**
     * Maps each clause's user entry display name to its value component. Clauses sharing a display
     * name overwrite each other here, so only the last one's field is read by getEntryValues.
     */
    protected Hashtable criteriaTable = new Hashtable();
    protected boolean displayDetailsFlag;
    /**
     * Criteria given to the constructor; executeSearch uses them until panelBuiltDone is set, and
     * later whenever the panel yields no entries.
     */
    protected String [] initialNames;
    protected String [] initialValues;
    protected Registry reg;

    protected ActionListener buttonListener = null;
    /**
     * Name/value component pairs in clause order, built by the background operation and laid out
     * by displayCriteria.
     */
    protected CriteriaPair[] criteriaPairs = null;
    protected MoreLessLabel moreLessLabel = null;
    private IMANQueryClause[] clauses = null;
    private JPanel formPanel = null;  // panel to hold query components.
    private JPanel inclassPanel = null;  // panel to hold inClass query components.
    private JPanel limitsearchPanel = null;  // panel to hold target query components.
    private ICSClassQueryDialog inClassQueryDialog = null;  // dialog to hold the advanced ICS Query UI.
    private ImageIcon ICSClassIcon = null;
    private ImageIcon ICSViewIcon = null;
    private Vector adhocEntryNames = null;
    private Vector adhocValueFields = null;

    /**
     * Class clauses last accepted; getEntryValues appends them after the marker entry, and
     * adhocQueryClauseChanged compares new clauses against them.
     */
    IMANAdhocQueryClause[] adhocQueryClauses = null;

    /**
     * Set true on the event thread after the background build has run initializeCriteria; until
     * then executeSearch ignores the fields and uses initialNames and initialValues.
     */
    protected boolean panelBuiltDone = false;
    /**
     * True when any clause has an empty user entry name; such a query may run with no criteria
     * entered.
     */
    private boolean hasFixedEntry = false;
    protected InterfaceAIFOperationListener opListener = null;

    public static final String PATTERN_MATCH_STYLE_PREF = "IMAN_pattern_match_style";
    /**
     * Preference holding the separator that joins several values in one field; used for LOV
     * delimiters, pasting and tooltips.
     */
    public static final String FIND_LIST_SEPERATOR = "WSOM_find_list_separator";
    JPopupMenu pasteMenu;
    private JMenuItem replaceText;
    private JMenuItem appendToText;

    // AddSearchContext button variables
    private JCheckBox clipboardCheckBox = null;
    /**
     * Each target source is held as components, except prior searches and PSE, which are held as
     * uid tags in priorSrchTags and pseTags and resolved to components only when needed.
     */
    private IMANComponent[] clipboardComps;
    IMANComponent[] applnComps;
    IMANComponent[] priorSrchComps;
    IMANComponent[] refersComps;
    IMANComponent[] workflowComps;
    private IMANComponent[] pseComps;

    /**
     * Flattened target list built by populateComponents in the order clipboard, applications,
     * prior searches, referencers, workflow, PSE; hasTargetList reports whether it is set.
     */
    private IMANComponent[] inputComponents;
    String[] priorSrchTags;
    private String[] pseTags;
    /**
     * Shared by all panels: a blank entry followed by the result panels that show a query or
     * folder, rebuilt by updateComboLoad.
     */
    static Object[] comboLoad = null;

    protected CCApplicationPanel ccAppPanel = null;

    private QueryPSEPopupButton pseButton;
    /**
     * Cookie key suffixes: LATEST and VALUE hold the names and values of the last stored search,
     * TOTAL counts searches per query and per entry name.
     */
    protected static String TOTAL = ".TOTAL";
    protected static String LATEST = ".LATEST";
    protected static String VALUE = ".VALUE";
    
    /**
     * Count labels and fields start as fifteen blanks, the same text that FIFTEEN_BLANKS restores
     * when a list is cleared.
     */
    private JLabel clipboardCntLabel = new JLabel("               ");
    private JLabel priorSrchCntLabel = new JLabel("               ");
    private JLabel referencersCntLabel = new JLabel("               ");
    private JLabel workflowCntLabel = new JLabel("               ");
    private JLabel pseCntLabel = new JLabel("               ");
    private JLabel applicationCntLabel = new JLabel("               ");
    private JTextField clipboardCntTxtFld = new JTextField("               ");
    JTextField priorSrchCntTxtFld = new JTextField("               ");
    JTextField referencerCntTxtFld = new JTextField("               ");
    JTextField workflowCntTxtFld = new JTextField("               ");
    private JTextField pseCntTxtFld = new JTextField("               ");
    JTextField applicationCntTxtFld = new JTextField("               ");
    
    private static final String FIFTEEN_BLANKS = "               ";
    
    /**
     * Multi-select combo boxes of the target dialog; null until the dialog is first built, so
     * every use outside the dialog checks for null.
     */
    private isLoadedComboBox referencersCb = null;
    private isLoadedComboBox priorSearchCb = null;
    private isLoadedComboBox workflowCb = null;
    private isLoadedComboBox applicationCb = null;
	
	
    /**
     *  Create a search panel that accepts input from the keyboard for all possible
     *  key words.   Preferably from a query class.
     *  @param query The IMANComponentQuery
     */

    public CCSearchCriteriaPanel(IMANComponentQuery query)
    {
	// Passes no initial criteria, so the first search reads the panel's fields once they are
	// built.
	this(query, null, null);
    }

    /**
     *  Create a query criteria panel that will invoke the specified query
     *  against the configured database in the session object.
     * @param   query        query object
     * @param   names        String[] of search criteria
     * @param   values       String[] of values matching the criteria
     */
    public CCSearchCriteriaPanel(IMANComponentQuery query, String[] names, String[] values)
    {
	super(new VerticalLayout());
	// reg and appReg come from the same lookup on this class; reg supplies icons and the
	// noCriteria text, appReg the messages and labels.
	reg = Registry.getRegistry(this);
	revalidate();
	initialNames = names;
	initialValues = values;
	session = query.getIMANSession();
	appReg = Registry.getRegistry(this);

	// One paste menu is shared by every text and LOV field; getInvoker tells pasteText which field
	// was right-clicked.
	pasteMenu = new JPopupMenu();
	replaceText = new JMenuItem(appReg.getString("query.ReplaceText"));
	appendToText = new JMenuItem(appReg.getString("query.AppendText"));
	pasteMenu.add(replaceText);
	pasteMenu.add(appendToText);
	replaceText.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent ae)
	    {
		pasteText(pasteMenu.getInvoker(), false);
	    }
	});

	appendToText.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent ae)
	    {
		pasteText(pasteMenu.getInvoker(), true);
	    }

	});

	// pop up and detail
	final JPopupMenu popupMenu = new JPopupMenu();
	// The detail dialog is built fresh on each selection from the current query and the accepted
	// class clauses.
	JMenuItem detailItem = new JMenuItem(appReg.getString("queryDetail") + " ...");
	popupMenu.add(detailItem);
	detailItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    new QueryDetailDialog(parent, currentQuery, adhocQueryClauses).setVisible(true);			
		}
	    });
	// Right click without modifier keys opens the query detail menu.
	this.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
		    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
			popupMenu.show(CCSearchCriteriaPanel.this, e.getX(), e.getY());
		    }
		}
	    });

	// The panel is transparent, so when it is added to a container each ancestor up the chain is
	// repainted to draw the background behind it.
	setOpaque(false);
	this.addAncestorListener(new AncestorListener()
	{
	    public void ancestorAdded(AncestorEvent e)
	    {
		// call all ancestor to repaint
		Container ancestor = getParent();

		while(ancestor != null)
		{
		    ancestor.repaint();
		    ancestor = ancestor.getParent();
		}
	    }

	    public void ancestorMoved(AncestorEvent e) {}

	    public void ancestorRemoved(AncestorEvent e) {}
	});

	// currentQuery is still null here, so buildPanel proceeds and queues the background build with
	// the constructor's names and values.
	buildPanel(query, null);
    }

    /**
     *  Assign new query keys and values to the search panel without
     *  adhoc class clauses.
     *  @param names string array of keywords
     *  @param values string array of values
     */
    public void initializeCriteria(String[] names, String[] values)
    {
	initializeCriteria(names, values, null);
    }

    /**
     *  Assign new query keys and values to the search panel
     *  @param names string array of keywords
     *  @param values string array of values
     */
    public void initializeCriteria(String[] names, String[] values, IMANAdhocQueryClause[] adhocQueryClauses)
    {
	// Stays true when no names are given, so the class clause display is rebuilt from the supplied
	// clauses in that case.
	boolean adhocChanged = true;
		
	// for the existing criteria
	if (names != null && names.length > 0)
	{
	    int len = names.length;
	    // Index of the marker entry that separates ordinary criteria from class clauses; -1 when
	    // absent.
	    int starteAdHoc = -1;

	    for (int i = 0; i < len; i++)
	    {
		if (names[i].equalsIgnoreCase(IMANComponentQuery.ADHOC_ICSCLASS_ENTRY))
		{
		    starteAdHoc = i;
		    break;
		}
	    }

	    // Compared before clearing so the class fields are reset only when the clauses differ from
	    // the accepted ones.
	    adhocChanged = adhocQueryClauseChanged(adhocQueryClauses);
	    clear(adhocChanged);

	    // the adhoc entries start at the marker entry
	    for (int i = 0; i < len && i != starteAdHoc; i++) {
		// The loop stops at the marker, so only entries before it are written into fields; a name
		// with no field gives null from criteriaTable, which setFieldValue ignores. values must be
		// at least as long as names up to the marker.
		setFieldValue(criteriaTable.get(names[i]), values[i]);
	    }
	}

	// displayCriteria runs later on the event thread, after the field values above are set, so
	// visibility is judged on the new values.
	displayCriteria();
	showLimitSearchSelections();

	if (adhocChanged) {
	    displayICSClassQueryClauses(adhocQueryClauses);
	    
	    if (inClassQueryDialog != null)
	    {
		inClassQueryDialog.loadAdhocQueryClauses(adhocQueryClauses);
	    }
	}

	// Stored after the change check so the next call compares against these clauses.
	this.adhocQueryClauses = adhocQueryClauses;

	requestFocus();
    }

    /**
     * Reports whether queryClauses differs from the accepted clauses, ignoring order. Both null
     * counts as unchanged and one null as changed; equal lengths count as unchanged when each new
     * clause isSame some accepted clause. Duplicates are not counted: new [A, A] against accepted
     * [A, B] is reported unchanged.
     */
    private boolean adhocQueryClauseChanged(IMANAdhocQueryClause[] queryClauses)
    {
	boolean ret = true;   // assume the clause is changed.

	if (this.adhocQueryClauses == null || queryClauses == null) {
	    if (this.adhocQueryClauses == null && queryClauses == null) {
		ret = false;
	    }
	} else {
	    if (this.adhocQueryClauses.length == queryClauses.length) {
		ret = false;

		for (int i = 0; i < queryClauses.length; i++) {
		    boolean foundThisClause = false;

		    for (int j = 0; j < this.adhocQueryClauses.length; j++) {
			if (queryClauses[i].isSame(this.adhocQueryClauses[j])) {
			    foundThisClause = true;
			    break;
			}
		    }

		    if (!foundThisClause) {
			ret = true;
			break;
		    }
		}
	    }
	}

	return ret;
    }

    /**
     *  Ask the panel for an entry value by a key name
     *  @param key key name
     * @return value
     */
    public String getEntryValue(String key)
    {
	// Returns the displayed text of the field, so an LOV field yields its shown text rather than
	// its value; an unknown, null or empty key gives an empty string.
	String value = "";

	if (key != null && key.length() > 0)
	{
	    Object field = criteriaTable.get(key);
	    if (field != null)
	    {
		value = getFieldDisplayableValue(field);
	    }
	}
	return value;
    }

    public IMANComponentQuery getQuery() { return currentQuery; }

    /**
     *   Assigns the listener that is notified when Enter is pressed in a criteria field
     *   @param al assigned action listener to route buttons
     */
    public void setButtonListener(ActionListener al)
    {
	buttonListener = al;
    }

    /**
     *  Get the value from the assigned object in the panel
     * @param key assigned object
     * @return String representation of value
     */
    protected String getFieldValue(Object key)
    {
	// Reads the value sent to the query: an LOV component gives its selected value rather than its
	// text, and a combo box its selected item. Any other type, or a missing value, gives null;
	// results are trimmed.
	String value = null;

	if (key instanceof JTextField)
	{
	    JTextField thisField = (JTextField) key;
	    value = thisField.getText();
	}
	else if (key instanceof LOVUIComponent)
	{
	    LOVUIComponent thisField = (LOVUIComponent) key;
	    Object lovValue = thisField.getValue();
	    if (lovValue != null)
	    {
		value = lovValue.toString();
	    }
	}
	else if (key instanceof JTextArea)
	{
	    JTextArea thisField = (JTextArea) key;
	    value = thisField.getText();
	}
	else if (key instanceof DateButton)
	{
	    DateButton thisField = (DateButton) key;
	    value = thisField.getDateString();
	}
	else if (key instanceof JComboBox)
	{
	    JComboBox comboBox = (JComboBox) key;
	    String keyName = comboBox.getName();

	    // The cast holds for the solve type combo built in the background operation, whose items
	    // are all strings.
	    value = (String) comboBox.getSelectedItem();
	}

	return (value == null) ? null : value.trim();
    }

    /**
     *  get the non-concatenated list of value for this Field.
     *  This return value is meant to be displayed on UI
     */
    protected String getFieldDisplayableValue(Object key)
    {
	// Same as getFieldValue except that an LOV component gives its shown text and combo boxes are
	// not read, so they return null.
	String value = null;

	if (key instanceof JTextField)
	{
	    JTextField thisField = (JTextField) key;
	    value = thisField.getText();
	}
	else if (key instanceof LOVUIComponent)
	{
	    LOVUIComponent thisField = (LOVUIComponent) key;
	    // use the displayed text instead of the value
	    Object lovText = thisField.getText();
	    if (lovText != null)
	    {
		value = lovText.toString();
	    }
	}
	else if (key instanceof JTextArea)
	{
	    JTextArea thisField = (JTextArea) key;
	    value = thisField.getText();
	}
	else if (key instanceof DateButton)
	{
	    DateButton thisField = (DateButton) key;
	    value = thisField.getDateString();
	}

	return (value == null) ? null : value.trim();
    }

    /**
     *  Assign a specified value to the object
     *  Verifies the type of object and casts it to match that object
     * @param key object to set
     * @param value to create
     */
    protected void setFieldValue(Object key, String value)
    {
	// null becomes an empty string, so passing null clears the field; combo boxes and other types
	// are left unchanged.
	String text = (value == null) ? "" : value;

	if (key instanceof JTextField)
	{
	    JTextField thisField = (JTextField) key;
	    thisField.setText(text);
	}
	else if (key instanceof LOVUIComponent)
	{
	    LOVUIComponent thisField = (LOVUIComponent) key;
	    thisField.setSelectedValue(text);
	}
	else if (key instanceof JTextArea)
	{
	    JTextArea thisField = (JTextArea) key;
	    thisField.setText(text);
	}
	else if (key instanceof DateButton)
	{
	    DateButton thisField = (DateButton) key;
	    thisField.setDate(text);
	}
    }

    /**
     *   Packages the currently entered values into two vectors names and values
     * @param   names   keywords that have values
     * @param   values  string values of the keywords
     */
    public void getEntryValues(Vector names, Vector values)
    {
	// Both vectors are emptied first and filled in parallel, so names.get(i) pairs with
	// values.get(i). Fields come out in Hashtable order, not clause order, and only fields with a
	// non-empty trimmed value are included.
	names.clear();
	values.clear();
	String value = null;

	// Prepare for panel.
	Enumeration keys = criteriaTable.keys();

	while (keys.hasMoreElements())
	{
	    Object key = keys.nextElement();
	    Object field = criteriaTable.get(key);
	    //  Add a key only if it there is a value
	    value = getFieldValue(field);
	    if (value != null && value.length() != 0)
	    {
		names.addElement(key);
		values.addElement(value);
	    }
	}

	// Class clauses follow a marker entry with an empty value; storeQueryToCookie and
	// initializeCriteria rely on this marker to split the two parts.
	if (adhocQueryClauses != null && adhocQueryClauses.length > 0)
	{
	    names.addElement(IMANComponentQuery.ADHOC_ICSCLASS_ENTRY);
	    values.addElement("");

	    Object previousClassObject = null;
	    int length = adhocQueryClauses.length;

	    for (int i = 0; i < length; i++)
	    {
		String attributeName = adhocQueryClauses[i].getDisplayName();
		String attributeValue = adhocQueryClauses[i].getValue();
		// Only add adhocQueryClause whose name exists and value is not empty

		if (attributeName.length() == 0 || attributeName.equals("") ||
		    attributeValue.length() != 0)
		{
		    // A clause is passed on when its display name is empty or its value is non-empty, so
		    // only named clauses left blank are dropped. getClauseName is given the class object
		    // of the previously added clause, null for the first.
		    String keyName = adhocQueryClauses[i].getClauseName(previousClassObject);
		    String keyValue = adhocQueryClauses[i].getClauseValue();

		    names.addElement(keyName);
		    values.addElement(keyValue);
		    previousClassObject = adhocQueryClauses[i].getClassObject();
		}
	    }
	}
    }

    public IMANAdhocQueryClause[] getAdhocQueryClauses()
    {
	return adhocQueryClauses;
    }

    /**
     *  Retrieve the values on the ICS Class tab
     *  @param values receives the values entered in the ICS Class fields
     */
    private void getICSClassFieldValues(Vector values)
    {
	// Reads the class value fields in display order; the result lines up with adhocEntryNames,
	// which ICSClassQueryDialog.updateICSClassQueryClauses passes alongside it.
	if (adhocValueFields != null && adhocValueFields.size() > 0)
	{
	    int len = adhocValueFields.size();

	    for (int i = 0; i < len; i++)
	    {
		Object field = adhocValueFields.elementAt(i);
		values.addElement(getFieldValue(field));
	    }
	}
    }

    public void setccAppPanel(CCApplicationPanel pnl)
    {
        // Only the first panel given is kept; later calls are ignored.
        if(ccAppPanel == null)
        {
            ccAppPanel = pnl;
        }
    }

    public void populateComponents()
    {
	// Sizes inputComponents as the sum of the six list lengths, then copies each list in a fixed
	// order, with start marking where the next list begins. Example: 2 clipboard items and 3 prior
	// search tags give size 5, clipboard in slots 0-1 and the prior search components in slots
	// 2-4.
	int size = 0;
	int start = 0;
	int end = 0;

	if (clipboardComps != null)
	{
	    size = size + clipboardComps.length;
	}

	if (applnComps != null)
	{
	    size = size + applnComps.length;
	}

	if (priorSrchTags != null)
	{
	    size = size + priorSrchTags.length;
	}

	if (refersComps != null)
	{
	    size = size + refersComps.length;
	}

	if (workflowComps != null)
	{
	    size = size + workflowComps.length;
	}

	if (pseTags != null)
	{
	    size = size + pseTags.length;
	}

	inputComponents = new IMANComponent[size];

	if (clipboardComps != null)
	{
	    int i = 0;

	    for (i = 0; i < clipboardComps.length; i++)
	    {
		inputComponents[i] = clipboardComps[i];
	    }

	    start = i;
	}

	if (applnComps != null)
	{
	    int i = 0;

	    for (i = 0; i < applnComps.length; i++)
	    {
		inputComponents[i+start] = applnComps[i];
	    }

	    start = i+start;
	}

	if (priorSrchTags != null)
	{
	    int i = 0;

	    for (i = 0; i < priorSrchTags.length; i++)
	    {
		// Tags are resolved through the query's component manager; a tag that fails to resolve
		// leaves its slot null and the loop goes on.
		try
		{	
		    IMANComponentManager cm = (IMANComponentManager) currentQuery.getComponentManager();
		    IMANComponent comp = cm.getIMANComponent(priorSrchTags[i]);

		    inputComponents[i + start] = comp;
		}
		catch (Exception ex)
		{
		}
	    }

	    // start advances by the tag count even when lookups failed, keeping later lists at their
	    // computed offsets.
	    start = i+start;
	}

	if (refersComps != null)
	{
	    int i = 0;
	    
	    for (i = 0; i < refersComps.length; i++)
	    {
		inputComponents[i+start] = refersComps[i];
	    }

	    start = i+start;
	}

	if (workflowComps != null)
	{
	    int i = 0;

	    for (i = 0; i < workflowComps.length; i++)
	    {
		inputComponents[i+start] = workflowComps[i];
	    }

	    start = i+start;
	}

	// PSE tags come last, so start is not advanced after them.
	if (pseTags != null)
	{
	    int i = 0;
	    
	    for (i = 0; i < pseTags.length; i++)
	    {
		try
		{	
		    IMANComponentManager cm = (IMANComponentManager) currentQuery.getComponentManager();
		    IMANComponent comp = cm.getIMANComponent(pseTags[i]);
		    inputComponents[i + start] = comp;
		}
		catch (Exception ex)
		{
		}
	    }
	}
    }

    /**
     * Perform the query with the current criteria.
     * @return returns a ContextList of the items found
     */
    public IMANComponentContextList executeSearch()
    {
	IMANComponentContextList resultsList = null;

	try
	{
	    // Starts from the constructor's criteria; once the form is built, any entered criteria
	    // replace them and are recorded in the cookie.
	    String[] names    = initialNames;
	    String[] values   = initialValues;
	    if (panelBuiltDone)
	    {
		// Collect the entered criteria
		Vector v1 = new Vector();
		Vector v2 = new Vector();
		this.getEntryValues(v1, v2);

		// If nothing was entered the vectors stay empty and names keeps the initial array, which
		// may be null.
		if (v1.size() > 0) 
		{
		    names = new String[v1.size()];
		    v1.copyInto(names);
		}
		if (v2.size() > 0) 
		{
		    values = new String[v2.size()];
		    v2.copyInto(values);
		}
		// Stored before running, so the usage counts grow with each search even if the query then
		// fails.
		storeQueryToCookie(names, values);
	    }
	    if (names == null || values == null)
	    {
		// With no criteria the query still runs with empty arrays when the form has no fields,
		// when a clause has a fixed entry, or when the query flag is "32"; otherwise the user is
		// told no criteria were entered and null is returned.
		String queryType = currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
		if (criteriaTable.isEmpty() || hasFixedEntry || queryType.equals("32"))
		{
		    names = new String[0];
		    values = new String[0];
		}
		else
		{
		    String msgToDisplay = appReg.getString("noCriteriaEntered.MESSAGE");
		    String title = appReg.getString("message.TITLE");
		    MessageBox.post(parent, msgToDisplay, title, MessageBox.INFORMATION);
		    return resultsList;
		}
	    }
	
	    // With no target list the plain query runs; otherwise the lists are flattened into
	    // inputComponents and passed along with the criteria.
	    if (clipboardComps == null && applnComps == null && priorSrchTags == null && refersComps == null && workflowComps == null && pseTags == null)
	    {
		resultsList = currentQuery.getExecuteResultsList(names, values);
	    }
	    else
	    {
		populateComponents();

		resultsList = currentQuery.getExecuteResultsList(names, values, inputComponents);
	    }
	}
	catch (IMANException ie)
	{
	    // Query errors are shown to the user and null is returned.
	    MessageBox.post(AbstractAIFDialog.getParentFrame(this), ie);
	}

	return resultsList;
    }

    /**
     * Perform the query with the current criteria.
     * @return returns a ContextList of the items found
     */
    public IMANComponentContextList executeSearchTags()
    {
	// Same steps as executeSearch, but target lists are passed as uid strings from
	// getLimitListTags and inputComponents is not filled, so hasTargetList is not changed by this
	// path.
	IMANComponentContextList resultsList = null;

	try
	{
	    String[] names    = initialNames;
	    String[] values   = initialValues;
	    if (panelBuiltDone)
	    {
		// Collect the entered criteria
		Vector v1 = new Vector();
		Vector v2 = new Vector();
		this.getEntryValues(v1, v2);

		if (v1.size() > 0) 
		{
		    names = new String[v1.size()];
		    v1.copyInto(names);
		}
		if (v2.size() > 0) 
		{
		    values = new String[v2.size()];
		    v2.copyInto(values);
		}
		storeQueryToCookie(names, values);
	    }
	    if (names == null || values == null)
	    {
		String queryType = currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
		if (criteriaTable.isEmpty() || hasFixedEntry || queryType.equals("32"))
		{
		    names = new String[0];
		    values = new String[0];
		}
		else
		{
		    String msgToDisplay = appReg.getString("noCriteriaEntered.MESSAGE");
		    String title = appReg.getString("message.TITLE");
		    MessageBox.post(parent, msgToDisplay, title, MessageBox.INFORMATION);
		    return resultsList;
		}
	    }
	
	    if (clipboardComps == null && applnComps == null && priorSrchTags == null && refersComps == null && workflowComps == null && pseTags == null)
	    {
		resultsList = currentQuery.getExecuteResultsList(names, values);
	    }
	    else
	    {
		String[] limitList = getLimitListTags();
		resultsList = currentQuery.getExecuteResultsList(names, values, limitList);
	    }
	}
	catch (IMANException ie)
	{
	    MessageBox.post(AbstractAIFDialog.getParentFrame(this), ie);
	}

	return resultsList;
    }

    public boolean hasTargetList()
    {	
	// return true if the findby target panel has input
	if (inputComponents != null)
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    /**
     * Assigns the query object to the panel
     * builds the query name for display on the panel header
     * @param query an object that responds to the iQueryClause
     */
    public void buildPanel(IMANComponentQuery query, String header)
    {
	// Identity compare: the same query object leaves the panel untouched, while a different one
	// gets new sub-panels and a new background build.
	if (currentQuery == query)
	{
	    return;  // no change needed.
	}

	String localTitle;

	if (header == null || header.length() == 0)
	{
	    localTitle = appReg.getString("buildQueryForm.MESSAGE");
	}
	else
	{
	    localTitle = header;
	}

	// Example: a null header and a query shown as Q give the buildQueryForm.MESSAGE text followed
	// by " Q"; this is both the title label and the operation name.
	localTitle = new StringBuffer(localTitle).append(" ").append(query.toString()).toString();

	currentQuery = query;

	if (session == null)
	{
	    session = query.getIMANSession();
	}

	// Until the background build finishes, formPanel shows only the title label; displayCriteria
	// later replaces it with the fields.
	formPanel = new JPanel(new VerticalLayout(3, 4, 4, 4, 4));

	ImageIcon ic = reg.getImageIcon("time.ICON");
	JLabel lb = new JLabel(localTitle, ic, SwingConstants.CENTER);
	formPanel.add("top.nobind.center.center", lb);
	formPanel.setOpaque(false);

	inclassPanel = new JPanel(new VerticalLayout());
	inclassPanel.setOpaque(false);
	limitsearchPanel = new JPanel(new VerticalLayout());
	limitsearchPanel.setOpaque(false);

	// Criteria go at the top, class clauses in the middle, and target list banners at the bottom.
	add("top.bind", formPanel);
	add("unbound", inclassPanel);
	add("bottom.bind", limitsearchPanel);

	BuildQueryFormOperation bqfp = new BuildQueryFormOperation(initialNames, initialValues, adhocQueryClauses, localTitle);

	// The session runs the build off the event thread; the build ends by queueing
	// initializeCriteria back on the event thread.
	session.queueOperation(bqfp);

	// Load up in-class tree icons
	Registry reg = Registry.getRegistry("com.velnerix.iman.classification.common.common");
	try
	{
	    ICSClassIcon = reg.getImageIcon("g4mTree.ClassNode.ICON");
	    ICSViewIcon = reg.getImageIcon("g4mTree.ViewNode.ICON");
	}
	catch (Exception e)
	{
	}
    }

    public void requestFocus()
    {
	// Gives focus to the first value component that is visible; does nothing before the form is
	// built.
	if (criteriaPairs == null || criteriaPairs.length == 0) return;

	for (int i = 0; i < criteriaPairs.length; i++)
	{
	    JComponent field = criteriaPairs[i].getValueComponent();

	    if (field != null &&
		field.isVisible())
	    {
		field.requestFocus();
		break;
	    }
	}
    }

    /**
     * Checks if any criteria fields or advanced
     *  search has values in them
     * @return true if no criteria were entered and the query needs some
     */
    public boolean isEmpty()
    {
	// Class clauses count too, since getEntryValues adds them. An empty panel is still reported
	// non-empty when the query has a fixed entry or its flag is "32", the same exceptions
	// executeSearch allows; a failed flag read gives no exception.
	Vector names = new Vector();
	Vector values = new Vector();

	this.getEntryValues(names, values);
		
	if (names.isEmpty() || values.isEmpty())
	{
	    String queryType = null;
	    try
	    {
		queryType = currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
	    }
	    catch (IMANException ie)
	    {
	    }

	    if (hasFixedEntry || (queryType != null && queryType.equals("32")))
	    {
		// if it is only a quick action search of just table names
		// or if it is a user exit  then do allow the search to go
		return false;
	    }
	    return true;  // may be empty
	}
	else
	{
	    return false;   // not empty
	}
    }

    /**
     * Clear all the entries in the field.text and field value
     */
    public void clear()
    {
	// Clears the criteria fields and also the class fields and dialog values.
	clear(true);
    }

    /**
     * Resets text fields, LOV components and date buttons in criteriaTable; other field types keep
     * their values. With clearAdhoc the class value fields are emptied and the dialog's values
     * cleared, but adhocQueryClauses itself is not changed here.
     */
    private void clear(boolean clearAdhoc)
    {
	Enumeration keys = criteriaTable.elements();

	while (keys.hasMoreElements())
	{
	    Object key = keys.nextElement();

	    if (key instanceof JTextField)
	    {
		JTextField thisField = (JTextField) key;
		thisField.setText("");
	    }
	    else if (key instanceof LOVUIComponent)
	    {
		LOVUIComponent thisField = (LOVUIComponent) key;
		thisField.setText("");
	    }
	    else if (key instanceof DateButton)
	    {
		DateButton thisField = (DateButton) key;
		thisField.setDate((Date)null);
	    }
	}

	if (clearAdhoc)
	{
	    if (adhocValueFields != null && adhocValueFields.size() > 0)
	    {
		int len = adhocValueFields.size();

		for (int i = 0; i < len; i++)
		{
		    Object field = adhocValueFields.elementAt(i);

		    if (field instanceof JTextField)
		    {
			((JTextField) field).setText("");
		    }
		    else if (field instanceof LOVUIComponent)
		    {
			((LOVUIComponent) field).setText("");
		    }
		}

		// The dialog is cleared only when class fields exist on the panel.
		if (inClassQueryDialog != null)
		{
		    inClassQueryDialog.clearValues();
		}
	    }
	}
    }

    /**
     * Display the criteria objects onto the panel.
     */
    final void displayCriteria()
    {
	// Runs on the event thread because it rebuilds Swing components; calls from the background
	// build or elsewhere are deferred.
	SwingUtilities.invokeLater(new Runnable()
	{
	    public void run()
	    {
		formPanel.removeAll();  // clean the panel, removes the old fields.
		// PropertyLayout constraints start with row and column: each shown pair takes one row,
		// name in column 1 and value in column 2, and LOV components are also made resizable.
		formPanel.setLayout(new PropertyLayout(3, 3, 4, 4, 4, 4));

		int index = 1;

		if (criteriaPairs != null)
		{
		    // while "more" is displayed, the rarely used fields are hidden
		    boolean moreDisplay = moreLessLabel.isMoreDisplay();

		    boolean noFieldShown = true;
		    // noFieldShown ends true when no field passes isFieldsVisible, gapFound when at least
		    // one fails it; the link is useful only when both kinds exist.
		    boolean gapFound = false;

		    for (int i = 0, size = criteriaPairs.length; i < size; i++)
		    {
			boolean isVisible = criteriaPairs[i].isFieldsVisible();

			noFieldShown = noFieldShown && !isVisible;
			gapFound = gapFound || !isVisible;

			// Hidden fields are only made invisible, not removed from criteriaTable, so their
			// values still reach the query.
			if (moreDisplay && !isVisible)
			{
			    criteriaPairs[i].getValueComponent().setVisible(false);
			}
			else
			{
			    String leftCons = index + ".1.RIGHT.CENTER.PREFERRED.PREFERRED";
			    formPanel.add(leftCons, criteriaPairs[i].getNameComponent());
			    JComponent comp = criteriaPairs[i].getValueComponent();
			    String rightCons = index + ".2.LEFT.CENTER" + (comp instanceof LOVUIComponent ? ".RESIZABLE" : "");
			    criteriaPairs[i].getValueComponent().setVisible(true);
			    formPanel.add(rightCons, criteriaPairs[i].getValueComponent());
			    index++;
			}
		    }

		    // nothing would be shown, so switch to showing all fields
		    if (noFieldShown && moreLessLabel.isMoreDisplay())
		    {
			// Switching to less and redrawing queues another pass, which shows every field because
			// moreDisplay is then false; this pass still finishes its own layout first.
			moreLessLabel.changeStatus();
			displayCriteria();
		    }

		    // add more/less button
		    if (!noFieldShown && gapFound)
		    {
			// The link goes in the first column of the row after the last shown field.
			String cons = index + ".1.LEFT.CENTER.PREFERRED.PREFERRED";
			formPanel.add(cons, moreLessLabel);
		    }
		}

		// index 1 means no row was added, because the query has no clauses with fields or the form
		// is not built, so a no-criteria message is shown instead.
		if (index == 1) {
		    formPanel.setLayout(new VerticalLayout(3, 4, 4, 4, 4));
		    formPanel.add("top.nobind", new MLabel(reg.getString("noCriteria")));
		}
		requestFocus();
		iTextField.transferFocus(CCSearchCriteriaPanel.this, true);
		requestFocus();
		revalidate();
		repaint();
	    }
	});
    }

    public void paint(Graphics g)
    {
	super.paint(g);
    }

    /**
     * Ignores zero and negative durations. The cast to long comes first so the product cannot
     * overflow int: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE of 2,147,483,647.
     */
    public static void setTimePeriod(int duration)  // in days
    {
	if (duration > 0)
	    timePeriod = (long) duration * 24 * 3600 * 1000;
    }

    public void storeQueryToCookie()
    {
	// Records the current panel entries; the arrays from getEntryValues may include class entries,
	// which the two-argument form cuts off.
	Vector names = new Vector();
	Vector values = new Vector();

	this.getEntryValues(names, values);
	String []tempNames = new String[names.size()];
	names.copyInto(tempNames);
	String []tempValues = new String[values.size()];
	values.copyInto(tempValues);
	storeQueryToCookie(tempNames, tempValues);
    }

    // only store quick action search entry. should not store inClass search entries
    public void storeQueryToCookie(String []names, String []values)
    {
	if (names == null || values == null)
	{
	    return;
	}

	// Everything from the marker entry on is dropped. Example: query string Q with names [Name,
	// Type, marker, ...] keeps [Name, Type], writes them to Q.LATEST and their values to Q.VALUE,
	// and adds one to Q.TOTAL, Q.Name.TOTAL and Q.Type.TOTAL.
	int len = names.length;
	int starteAdHoc = -1;

	for (int i = 0; i < len; i++)
	{
	    if (names[i].equalsIgnoreCase(IMANComponentQuery.ADHOC_ICSCLASS_ENTRY))
	    {
		starteAdHoc = i;
		break;
	    }
	}

	String []tempNames = names;
	String []tempValues = values;

	if (starteAdHoc >= 0)
	{
	    tempNames = new String[starteAdHoc];
	    tempValues = new String[starteAdHoc];

	    System.arraycopy(names, 0, tempNames, 0, starteAdHoc);
	    System.arraycopy(values, 0, tempValues, 0, starteAdHoc);
	}
	
	if (tempNames != null)
	{
	    cookie.setStringArray(currentQueryString+LATEST, tempNames);
	    cookie.setStringArray(currentQueryString+VALUE, tempValues);

	    String queryStringTotal = currentQueryString+TOTAL;

	    // The query total is the divisor CriteriaPair.isFieldsVisible uses for each entry's count.
	    cookie.setString(queryStringTotal, cookie.getNumber(queryStringTotal)+1);
	    len = tempNames.length;

	    for (int i = 0; i < len; i++)
	    {
		// Blank names are not counted per entry, though the query total still grows.
		if (tempNames[i] == null || tempNames[i].trim().length() <= 0)
		{
		    continue;
		}

		String key = currentQueryString+"."+tempNames[i]+TOTAL;
		cookie.setString(key, cookie.getNumber(key)+1);
	    }
	}
    }

    /**
     * Closes the shared cookie for every panel; failures are ignored.
     */
    public static void closeCookie()
    {
	try
	{
	    cookie.close();
	}
	catch (Exception ex) 
	{
	}
    }
	
    /**
     * Clauses from the last background describe; null before the build or when describe returned
     * null.
     */
    public IMANQueryClause[] getQueryClauses()
    {
	return clauses;
    }

    /**
     *   Generates the user interface to specify inCLASS/VIEW
     *  conditions.
     */
    public void showICSClassQueryDialog(JFrame parentFrame)
    {
	// The dialog is built on first use and hidden, not disposed, on close, so later calls reuse
	// the same instance.
	try
	{
	    if (inClassQueryDialog == null)
	    {
		String title = appReg.getString("query.Advanced");
		inClassQueryDialog = new ICSClassQueryDialog(title, parentFrame);
	    }
	    else
	    {
		// Before reshowing, values typed into the panel's class fields are pushed into the dialog
		// so it opens with them.
		if (adhocValueFields != null)
		{
		    inClassQueryDialog.updateICSClassQueryClauses();
		}
		// reload the selection lists that were already loaded
		if (referencersCb != null && referencersCb.isLoaded())
		{
		    // Only lists already loaded are reloaded; each is emptied first so items are not added
		    // twice, and its text reset to blanks.
		    referencersCb.removeAllItems();
		    referencersCb.loadSelectionItems();
		    referencersCb.setText(FIFTEEN_BLANKS);
		}
	
		if (applicationCb != null && applicationCb.isLoaded())
		{
		    applicationCb.removeAllItems();
		    applicationCb.loadSelectionItems();
		    applicationCb.setText(FIFTEEN_BLANKS);
		}
	
		if (workflowCb != null && workflowCb.isLoaded())
		{
		    workflowCb.removeAllItems();
		    workflowCb.loadSelectionItems();
		    workflowCb.setText(FIFTEEN_BLANKS);
		}
		
		if (priorSearchCb != null && priorSearchCb.isLoaded())
		{
		    priorSearchCb.removeAllItems();
		    priorSearchCb.loadSelectionItems();
		    priorSearchCb.setText(FIFTEEN_BLANKS);
		}
	    }
	
	    inClassQueryDialog.setVisible(true);
	    inClassQueryDialog.requestFocus();
	}
	catch (Exception ex)
	{
	    // Any failure, including from the dialog constructor, is shown in a message box.
	    MessageBox.post(ex);
	}
    }

    /**
     * With the dialog, adhocQueryClauses is rebuilt from the panel fields; without it the clauses
     * are dropped, since there is nothing to rebuild them from.
     */
    public void updateICSClassQueryClauses()
    {
	if (inClassQueryDialog != null)
	{
	    inClassQueryDialog.updateICSClassQueryClauses();
	}
	else
	{
	    adhocQueryClauses = null;
	}
    }

    /**
     *   Displays the ICS Class search criteria on the ICS Class
     *  tab.
     *   @param  clauses  list of clauses specified in the ICS Class
     *                    panel.
     */

    private void displayICSClassQueryClauses(final IMANAdhocQueryClause[] clauses)
    {
	// if  this is the first time, then create the vector of fields and fields names
	if (adhocValueFields == null)
	{
	    // adhocValueFields and adhocEntryNames are parallel lists, emptied and refilled together
	    // each time the clauses are drawn.
	    adhocValueFields = new Vector();
	    adhocEntryNames  = new Vector();
	}
	else
	{
	    adhocValueFields.clear();
	    adhocEntryNames.clear();
	}

	inclassPanel.removeAll();  // clean the panel, removes the old fields.
	inclassPanel.setLayout(new VerticalLayout());

	if (clauses != null && clauses.length > 0)
	{
	    int index = 1;
	    IMANICSClass ics = null;
	    JPanel icsPanel = null;
	    JPanel detailPanel = null;
	    int panelCount = 0;

	    // Clauses are grouped by consecutive runs of the same class object, compared by identity;
	    // each run gets its own panel with a separator and a banner. Example: classes [A, A, B, A]
	    // give three panels, the last A forming a new one.
	    for (int i = 0, size = clauses.length; i < size; i++)
	    {
		IMANICSClass nextics = (IMANICSClass) clauses[i].getClassObject();
		// check to see if the ICS has changed
		if (i == 0 || ics != nextics)
		{
		    // new class value, default layout to property layout
		    icsPanel = new JPanel(new VerticalLayout());
		    icsPanel.setOpaque(false);

		    // create a banner bar for this class
		    ICSClassQueryBanner banner;
		    JLabel label;

		    // What kind of object is this?
		    String type = nextics.askClassType();

		    // The banner index counts panels in display order, and removeICSClassQuery passes it
		    // to the dialog to remove that group; all three branches advance it alike, so group n
		    // has index n.
		    if(type.equals("Class"))
		    {
			label = new JLabel (nextics.toString(), ICSClassIcon, SwingConstants.LEFT);
			banner = new ICSClassQueryBanner(panelCount, nextics.toString(), ICSClassIcon);
			++panelCount;
		    }
		    else if (type.equals("View"))
		    {
			label = new JLabel (nextics.toString(), ICSViewIcon, SwingConstants.LEFT);
			banner = new ICSClassQueryBanner(panelCount, nextics.toString(), ICSViewIcon);
			++panelCount;
		    }
		    else
		    {
			label = new JLabel (nextics.toString());
			banner = new ICSClassQueryBanner(panelCount, nextics.toString(), ICSClassIcon);
			++panelCount;
		    }
		    
		    banner.setCloseListener (new ActionListener() 
		    {
			public void actionPerformed(ActionEvent ae)
			{
			    ICSClassQueryBanner thisBanner = (ICSClassQueryBanner)ae.getSource();
			    removeICSClassQuery(thisBanner.getIndex());
			}
		    });

		    // add the horizontal bar separator
		    JPanel bannerPanel;

		    icsPanel.add("top.bind", new com.velnerix.util.Separator());

		    // now add the banner
		    bannerPanel = new JPanel(new HorizontalLayout(3,0,0,4,4));
		    bannerPanel.setOpaque(false);

		    bannerPanel.add("left.nobind", label);
		    bannerPanel.add("right.bind", banner);
		    icsPanel.add("top.bind", bannerPanel);
		    inclassPanel.add("top.bind", icsPanel);

		    detailPanel = null;
		    ics = nextics;
		    index = 1;
		}

		// Only clauses with a non-empty display name get a row; the detail panel is created on the
		// first such row of a group, so a group with none shows only its banner.
		String logOp = clauses[i].getDisplayName();

		if (logOp.length() != 0 && !logOp.equals(""))
		{
		    if (detailPanel == null)
		    {
			detailPanel = new JPanel(new PropertyLayout(3, 3, 0, 0, 4, 4));
			detailPanel.setOpaque(false);

			icsPanel.add("top.bind", detailPanel);
		    }

		    JLabel label;
			
		    // With the details preference the label spells out operator, attribute and comparison
		    // instead of the entry name.
		    if (this.displayDetailsFlag)
		    {
			label = new JLabel(clauses[i].getLogicalOperator() + " " + clauses[i].getAttributeName() + " " + clauses[i].getMathOperator());
		    }
		    else
		    {
			label = new JLabel(logOp + ":");
		    }

		    // A negative key from getKeyLOV yields an LOV component built from that key; any other
		    // key gives a 12-column text field.
		    int val = nextics.getKeyLOV(clauses[i].getAttributeName());
		    JComponent field;	
	
		    if (val < 0)
		    {
			if (lovComboLimit < 0)
			{
			    lovComboLimit = getLOVComboLimit();
			}

			final LOVUIComponent lovPopup = new LOVUIComponent(session, null, val, lovComboLimit);
			lovPopup.setEditable(true);
			lovPopup.addKeyListener(new KeyAdapter()
			{
			    public void keyPressed(KeyEvent event)
			    {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
				{
				    // Enter in either field kind is passed on to buttonListener, which must be set
				    // before the user types.
				    buttonListener.actionPerformed(new ActionEvent(lovPopup, 1, ""));
				}
			    }
			});
                    
    
			final String entryValue = clauses[i].getValue();

			if (entryValue.length() != 0)
			{
			    // select the value later on the event thread
			    SwingUtilities.invokeLater(new Runnable() 
			    {
				public void run()
				{
				    lovPopup.setSelectedValue(entryValue);
				}
			    });
			}

			field = lovPopup;
		    }
		    else
		    {
			JTextField tf = new JTextField(12);
			tf.setText(clauses[i].getValue());
			tf.addActionListener(new ActionListener()
			{
			    public void actionPerformed(ActionEvent ae)
			    {
				buttonListener.actionPerformed(ae);
			    }
			});
			field = tf;
		    }

		    detailPanel.add(index + ".1.RIGHT.CENTER.PREFERRED.PREFERRED",  label);
		    detailPanel.add(index + ".2.LEFT.CENTER",  field);

		    // Fields are stored in row order and read back by getICSClassFieldValues to line up
		    // with adhocEntryNames.
		    adhocValueFields.addElement(field);
		    adhocEntryNames.addElement(logOp);

		    index++;
		}
	    }
	}

	requestFocus();
	revalidate();
	repaint();
    }

	
    /**
     *   Removes the selected inCLASS query entries.
     * @param  index  index of the first parameter to be removed.
     */

    private void removeICSClassQuery(int index)
    {
	// Field values are pushed into the clause list first so edits in other groups survive. With
	// the dialog, its panel removes group index and then redraws; without it,
	// updateICSClassQueryClauses has set adhocQueryClauses to null, so the redraw empties the
	// class panel.
	updateICSClassQueryClauses();  // update the list with latest values.
		
	if (index >= 0 && inClassQueryDialog != null)
	{
	    inClassQueryDialog.removeICSClassQuery(index);
	}
	else if (inClassQueryDialog == null)
	{
	    displayICSClassQueryClauses(adhocQueryClauses);
	}
    }

    /**
     * Displays the selected target lists on the limit search panel.
     */

    public void showLimitSearchSelections()
    {
	// Will not enter if pseButton is null
	if(pseButton != null && pseButton.limList != null)
	{
	    // The PSE button's chosen tags replace pseTags on each call; while its list is null,
	    // pseTags keeps its current value. Each item is cast to String.
	    Object[] limItems = pseButton.limList.toArray();
	    pseTags = new String[limItems.length];

	    for (int i = 0; i < limItems.length; i++)
	    {
		pseTags[i] = (String)limItems[i];
	    }

	    repaint();
	}

	// The bottom panel is rebuilt from scratch with one banner per non-null list; each fixed index
	// from 0 to 5 tells the close handler in createPanel which list to drop.
	limitsearchPanel.removeAll();  // clean the panel, removes the old fields.
	limitsearchPanel.setLayout(new VerticalLayout());

	JPanel icsPanel = null;
	JPanel bannerPanel = null;
	String criteriaInfo = null;

	if (clipboardComps != null)
	{
	    // The banner text is the source label, the list length and the object label, for example "
	    // " + fromClipboard + " : 4 " + object for four items.
	    criteriaInfo = new StringBuffer(" ").append(appReg.getString("query.fromClipboard")).append(" : ").append(clipboardComps.length).append(" ").append(appReg.getString("query.object")).toString();
	    icsPanel = new JPanel(new VerticalLayout());
	    icsPanel.setOpaque(false);

	    
	    bannerPanel = createPanel(0, criteriaInfo, icsPanel);
	    // add the horizontal bar separator
	    icsPanel.add("top.bind", new com.velnerix.util.Separator());
	    icsPanel.add("top.bind", bannerPanel);
	    limitsearchPanel.add("top.bind", icsPanel);
	}

	
	if (priorSrchTags != null)
	{
	    criteriaInfo = new StringBuffer(" ").append(appReg.getString("query.fromPrior")).append(" : ").append(priorSrchTags.length).append(" ").append(appReg.getString("query.object")).toString();
	    icsPanel = new JPanel(new VerticalLayout());
	    icsPanel.setOpaque(false);

	    
	    bannerPanel = createPanel(1, criteriaInfo, icsPanel);
	    // add the horizontal bar separator
	    icsPanel.add("top.bind", new com.velnerix.util.Separator());
	    icsPanel.add("top.bind", bannerPanel);
	    limitsearchPanel.add("top.bind", icsPanel);
	}

	
	if (refersComps != null)
	{
	    criteriaInfo = new StringBuffer(" ").append(appReg.getString("query.fromReferencers")).append(" : ").append(refersComps.length).append(" ").append(appReg.getString("query.object")).toString();
	    icsPanel = new JPanel(new VerticalLayout());
	    icsPanel.setOpaque(false);

	    
	    bannerPanel = createPanel(2, criteriaInfo, icsPanel);
	    // add the horizontal bar separator
	    icsPanel.add("top.bind", new com.velnerix.util.Separator());
	    icsPanel.add("top.bind", bannerPanel);
	    limitsearchPanel.add("top.bind", icsPanel);
	}

		
	if (workflowComps != null)
	{
	    criteriaInfo = new StringBuffer(" ").append(appReg.getString("query.fromWorkflow")).append(" : ").append(workflowComps.length).append(" ").append(appReg.getString("query.object")).toString();
	    icsPanel = new JPanel(new VerticalLayout());
	    icsPanel.setOpaque(false);

	    
	    bannerPanel = createPanel(3, criteriaInfo, icsPanel);
	    // add the horizontal bar separator
	    icsPanel.add("top.bind", new com.velnerix.util.Separator());
	    icsPanel.add("top.bind", bannerPanel);
	    limitsearchPanel.add("top.bind", icsPanel);
	}

		
	if (pseTags != null)
	{
	    criteriaInfo = new StringBuffer(" ").append(appReg.getString("query.fromPse")).append(" : ").append(pseTags.length).append(" ").append(appReg.getString("query.object")).toString();
	    icsPanel = new JPanel(new VerticalLayout());
	    icsPanel.setOpaque(false);

	    
	    bannerPanel = createPanel(4, criteriaInfo, icsPanel);
	    // add the horizontal bar separator
	    icsPanel.add("top.bind", new com.velnerix.util.Separator());
	    icsPanel.add("top.bind", bannerPanel);
	    limitsearchPanel.add("top.bind", icsPanel);
	}

	if (applnComps != null)
	{
	    criteriaInfo = new StringBuffer(" ").append(appReg.getString("query.fromAppl")).append(" : ").append(applnComps.length).append(" ").append(appReg.getString("query.object")).toString();
	    icsPanel = new JPanel(new VerticalLayout());
	    icsPanel.setOpaque(false);

	    
	    bannerPanel = createPanel(5, criteriaInfo, icsPanel);
	    // add the horizontal bar separator
	    icsPanel.add("top.bind", new com.velnerix.util.Separator());
	    icsPanel.add("top.bind", bannerPanel);
	    limitsearchPanel.add("top.bind", icsPanel);
	}

	requestFocus();
	revalidate();
	repaint();
    }

    /**
     * Builds one banner row; the banner keeps icsPanel so its close handler can remove that whole
     * block from limitsearchPanel.
     */
    private JPanel createPanel(final int panelCount, String criteriaInfo, final JPanel icsPanel)
    {
	JLabel label = new JLabel(criteriaInfo, SwingConstants.LEFT);
	ICSClassQueryBanner banner;
	JPanel bannerPanel = new JPanel(new HorizontalLayout(3,0,0,4,4));
	bannerPanel.setOpaque(false);
	banner = new ICSClassQueryBanner(panelCount, icsPanel, criteriaInfo, ICSClassIcon);
		
	banner.setCloseListener (new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae)
	    {
		ICSClassQueryBanner thisBanner = (ICSClassQueryBanner)ae.getSource();

		JPanel panel = thisBanner.getICSClassPanel();

		limitsearchPanel.remove(panel); 
		revalidate();
		repaint();

		// Close resets the list named by the index (0 clipboard, 1 prior searches, 2 referencers,
		// 3 workflow, 4 PSE, 5 applications), including its count field and its control in the
		// dialog.
		if (thisBanner.index == 0)
		{
		    clipboardComps = null;
		    clipboardCntTxtFld.setText(FIFTEEN_BLANKS);
		    if (clipboardCheckBox != null)
		    {
			clipboardCheckBox.setSelected(false);
		    }
		}
		if (thisBanner.index == 1)
		{
		    priorSrchComps = null;
		    priorSrchTags  = null;
		    priorSrchCntTxtFld.setText(FIFTEEN_BLANKS);
		    if (priorSearchCb != null)
		    {
			priorSearchCb.deSelectAllItems();
			priorSearchCb.setText(" ");
		    }
		}
		if (thisBanner.index == 2)
		{
		    refersComps = null;
		    referencerCntTxtFld.setText(FIFTEEN_BLANKS);
		    if (referencersCb != null)
		    {
			referencersCb.deSelectAllItems();
			referencersCb.setText(" ");
		    }
		} 
		if (thisBanner.index == 3)
		{
		    workflowComps = null;
		    workflowCntTxtFld.setText(FIFTEEN_BLANKS);
		    if (workflowCb != null)
		    {
			workflowCb.deSelectAllItems();
			workflowCb.setText(" ");
		    }
		}
		if (thisBanner.index == 4)
		{
		    pseComps = null;
		    pseTags  = null;
		    if (pseButton != null)
		    {
			pseButton.clearList();
		    }
		    pseCntTxtFld.setText(FIFTEEN_BLANKS);
		}
		if (thisBanner.index == 5)
		{
		    applnComps = null;
		    applicationCntTxtFld.setText(FIFTEEN_BLANKS);
		    if (applicationCb != null)
		    {
			applicationCb.deSelectAllItems();
			applicationCb.setText(" ");
		    }
		}
		// When no list remains, inputComponents is dropped so hasTargetList turns false.
		if (clipboardComps == null && applnComps == null && priorSrchTags == null && refersComps == null && workflowComps == null && pseTags == null)
		{
		    inputComponents = null;
		}

		repaint();
	    }
	});

	bannerPanel.add("left.nobind", label);
	bannerPanel.add("right.bind", banner);
	return bannerPanel;
    }
	
    /**
     *  Get the LOV limit set in preference.
     * @return the threshhold (limit) for the lovs
     */
    private int getLOVComboLimit()
    {
	// Reads lovPopupButtonThreshHold from the user preferences; a missing session, a missing
	// preference or a value Integer.parseInt rejects all give 0.
	int val = 0;

	if (session != null)
	{
	    try
	    {
		IMANPreferenceService preferences = this.session.getPreferenceService();
		String threshold = preferences.getString(IMANPreferenceService.IMAN_preference_user, "lovPopupButtonThreshHold");

		if (threshold != null)
		{
		    val = Integer.parseInt(threshold);
		}
	    }
	    catch (Exception ex)
	    {

	    }
	}

	return val;
    }

    /**
     * Exposes iComboBox's initialized flag, which showICSClassQueryDialog checks so that only
     * lists loaded before are reloaded.
     */
    class isLoadedComboBox extends iComboBox
    {
	public boolean isLoaded()
	{
	    return initialized;
	}
    }

    /**
     * Small component drawing a close cross; a click inside the cross sends an action to the close
     * listener with the banner as source, which the owner reads through getIndex or
     * getICSClassPanel.
     */
    private class ICSClassQueryBanner extends JComponent
    {		
	private int index; 
	private JPanel icsClassPanel = null;
	private ImageIcon classIcon = null;
	private ActionListener closeListener;
	private Rectangle closeRectangle;
	private boolean insideClose;

	/**
	 * Used for target list banners; the other constructor, used for class banners, leaves
	 * icsClassPanel null.
	 */
	public ICSClassQueryBanner(int index, JPanel icsClassPanel, String banner, ImageIcon classIcon)
	{
	    this.index = index;
	    this.icsClassPanel = icsClassPanel;
	    closeListener = null;
	    this.classIcon = classIcon;

	    addListeners();
	}

	public ICSClassQueryBanner(int index, String banner, ImageIcon classIcon)
	{
	    this.index = index;
	    closeListener = null;
	    this.classIcon = classIcon;
			
	    addListeners();
	}

	public int getIndex()
	{
	    return index;
	}
	public JPanel getICSClassPanel()
	{
	    return icsClassPanel;
	}

	private void addListeners()
	{
		
	    addMouseListener(new MouseAdapter()
	    {
		public void mousePressed(MouseEvent me)
		{
		    Point loc = new Point(me.getX(), me.getY());

		    // Clicks before the first paint, or without a listener, are ignored because
		    // closeRectangle is only set in paint.
		    if(closeRectangle == null ||
		       closeListener == null)
		    {
			return;
		    }
		    else
		    {
			if (closeRectangle.contains(loc)) 
			{
			    // Generate an action that our owner can handle
			    closeListener.actionPerformed(new ActionEvent(ICSClassQueryBanner.this, ActionEvent.ACTION_PERFORMED, "Remove inCLASS Panel"));
			}
		    }
		}

		public void mouseExited(MouseEvent me)
		{
		    insideClose = false;
		    repaint();
		}
	    });

	    addMouseMotionListener(new MouseMotionListener()
	    {
		public void mouseDragged(MouseEvent me) {}

		// Hover state drives the highlight box drawn in paint.
		public void mouseMoved(MouseEvent me)
		{
		    if(closeRectangle == null)
		    {
			return;  // not ready yet
		    }
		    else
		    {
			Point loc = new Point(me.getX(), me.getY());

			if(closeRectangle.contains(loc))
			{
			    insideClose = true;
			    repaint();
			}
			else
			{
			    insideClose = false;
			    repaint();
			}
		    }
		}
	    });
	}

	public Dimension getPreferredSize()
	{
	    Dimension size = super.getPreferredSize();

	    // Size comes from the icon plus room for the cross: a 16 by 16 icon gives 46 by 24.
	    size.width = classIcon.getIconWidth() + 30;
	    size.height = classIcon.getIconHeight() + 8;

	    return size;
	}
	
	public void setCloseListener (ActionListener listener)
	{
	    closeListener = listener;
	}

	public void paint(Graphics g)
	{		    
	    Dimension d = getSize();

	    // The two lines form an X between (width-10, 5) and (width-5, 10).
	    g.drawLine(d.width - 5,	5, d.width - 10, 10);
	    g.drawLine(d.width - 10,	5, d.width - 5, 10);

	    
	    if (insideClose == true)
	    {
		// The hover box is a square from x width-12 to width-3 and y 3 to 12, around the cross.
		g.drawLine(d.width - 3,	3, d.width - 12, 3);
		g.drawLine(d.width - 12,	3, d.width - 12, 12);
		g.drawLine(d.width - 12,	12, d.width - 3, 12);
		g.drawLine(d.width - 3,	12, d.width - 3, 3);
	    }

	    // The hit area is recomputed on each paint so it follows resizing; it spans x from
	    // width-10 to width and y from 5 to 15.
	    closeRectangle = new Rectangle(d.width - 10, 5, 10,10);
	    super.paint(g);
	}
    }

    /**
     *  declare an inner class for defining a dialog to edit the query
     */

    class ICSClassQueryDialog extends AbstractAIFDialog
    {
	private FindByTypePanel fbtPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JButton clearAdHoc = null;
	private JButton clearFilter = null;

	/**
	 * Modal dialog with two tabs: a FindByTypePanel for class clauses and a grid of target list
	 * sources. Its buttons write into the outer panel's fields directly.
	 */
	public ICSClassQueryDialog(String title, JFrame parentFrame) throws Exception
	{
	    super (parentFrame, title, true);
	    // Hidden, not disposed, on close, so showICSClassQueryDialog can show the same instance
	    // again.
	    setDefaultCloseOperation(HIDE_ON_CLOSE);

	    fbtPanel = new FindByTypePanel(session, 2, true, 131072);
	    fbtPanel.setPreferredSize(new Dimension(450, 250));

	    JPanel buttonPanel = new JPanel(new FlowLayout());
	    okButton = new JButton(appReg.getString("ok"));
	    cancelButton = new JButton(appReg.getString("cancel"));
	    clearAdHoc = new JButton (appReg.getString("clear"));
	    clearFilter = new JButton (appReg.getString("clear"));

	    okButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent ae)
		{
		    // OK takes the clauses from the find panel and redraws both the class and target
		    // banners on the outer panel; the target lists themselves were already set by the
		    // controls.
		    adhocQueryClauses = fbtPanel.getAdhocQueryClauses();
		    
		    displayICSClassQueryClauses(adhocQueryClauses);
		    showLimitSearchSelections();
		    ICSClassQueryDialog.this.setVisible(false);
		}
	    });

	    cancelButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent ae)
		{
		    // Cancel discards the find panel's edits and also drops every target list, resets each
		    // count field and selection, then hides the dialog.
		    fbtPanel.cancel();

		    clipboardComps  = null;
		    applnComps      = null;
		    priorSrchComps  = null;
		    priorSrchTags   = null;
		    refersComps     = null;
		    workflowComps   = null;
		    pseComps        = null;
		    pseTags         = null;
		    inputComponents = null;

		    // Nulling the button's list keeps showLimitSearchSelections from copying old PSE tags
		    // back into pseTags.
		    pseButton.limList = null;
		    clipboardCheckBox.setSelected(false);

		    clipboardCntTxtFld.setText(FIFTEEN_BLANKS);
		    priorSrchCntTxtFld.setText(FIFTEEN_BLANKS);
		    referencerCntTxtFld.setText(FIFTEEN_BLANKS);
		    workflowCntTxtFld.setText(FIFTEEN_BLANKS);
		    pseCntTxtFld.setText(FIFTEEN_BLANKS);
		    applicationCntTxtFld.setText(FIFTEEN_BLANKS);

		    if(referencersCb != null)
		    {
			referencersCb.deSelectAllItems();
			referencersCb.setText(" ");
		    }

		    if(priorSearchCb != null)
		    {
			priorSearchCb.deSelectAllItems();
			priorSearchCb.setText(" ");
		    }

		    if(workflowCb != null)
		    {
			workflowCb.deSelectAllItems();
			workflowCb.setText(" ");
		    }

		    if(applicationCb != null)
		    {
			applicationCb.deSelectAllItems();
			applicationCb.setText(" ");
		    }

		    ICSClassQueryDialog.this.setVisible(false);
		}
	    });

	    clearAdHoc.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent ae)
		{
		    // Clears only the find panel; the outer panel's clauses change only when OK is
		    // pressed.
		    fbtPanel.clear();
		}
	    });

	    clearFilter.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent ae)
		{
		    // Same reset of target lists as Cancel, but the find panel is left as is and the
		    // dialog stays open.
		    clipboardComps  = null;
		    applnComps      = null;
		    priorSrchComps  = null;
		    priorSrchTags   = null;
		    refersComps     = null;
		    workflowComps   = null;
		    pseComps        = null;
		    pseTags         = null;
		    inputComponents = null;

		    pseButton.limList = null;
		    clipboardCheckBox.setSelected(false);

		    clipboardCntTxtFld.setText(FIFTEEN_BLANKS);
		    priorSrchCntTxtFld.setText(FIFTEEN_BLANKS);
		    referencerCntTxtFld.setText(FIFTEEN_BLANKS);
		    workflowCntTxtFld.setText(FIFTEEN_BLANKS);
		    pseCntTxtFld.setText(FIFTEEN_BLANKS);
		    applicationCntTxtFld.setText(FIFTEEN_BLANKS);

		    if(referencersCb != null)
		    {
			referencersCb.deSelectAllItems();
			referencersCb.setText(" ");
		    }

		    if(priorSearchCb != null)
		    {
			priorSearchCb.deSelectAllItems();
			priorSearchCb.setText(" ");
		    }

		    if(workflowCb != null)
		    {
			workflowCb.deSelectAllItems();
			workflowCb.setText(" ");
		    }

		    if(applicationCb != null)
		    {
			applicationCb.deSelectAllItems();
			applicationCb.setText(" ");
		    }

		}
	    });

	    buttonPanel.add(okButton);
	    buttonPanel.add(cancelButton);

	    // Six rows of three cells each: source label, selector and count field.
	    JPanel targetSearchPanel = new JPanel(new GridLayout(6,3));
	    targetSearchPanel.setPreferredSize(new Dimension(400,250));
	    
	    referencersCb = new isLoadedComboBox()
	    {
		String [] EOs = null;

		// Loads the referencer types in the background.
		class GetRelationsOperation extends AbstractAIFOperation
		{
		    /**
		     * Runs on the session queue; when not yet loaded it fills the list with referencer
		     * types from the GetReferencers LOV definition, sorted by name. Errors leave the list
		     * as far as it got.
		     */
		    public void executeOperation()
		    {
			Vector eoVector = null;

			try
			{
			    if(referencersCb.isLoaded() == false)
			    {
				eoVector = LOVdefinitions.getLOVObjectTypes(session, "GetReferencers");
					
				EOs = new String[eoVector.size()];
				eoVector.copyInto(EOs);
					
				Arrays.sort(EOs);
										
				int size = EOs.length;

				for (int i = 0; i < size; i++)
				{
				    String type = EOs[i];
				    addItem(type);
				}
			    }
			}
			catch (Exception ex)
			{
			}
		    }
		}
	    
		public void loadSelectionItems()
		{

		    // The load runs in the background; whether items are added is decided inside the
		    // operation by isLoaded.
		    GetRelationsOperation referenceQry = new GetRelationsOperation();
		    session.queueOperation(referenceQry);
		}
	    };

	    priorSearchCb = new isLoadedComboBox()
	    {
		// Loads on the calling thread from the session's queries, sorted, and reselects the entry
		// whose text matches the current field text.
		public void loadSelectionItems()
		{
		    int selectedIndex = -1;
		
		    IMANComponentQuery[] cq = session.getQueries();

		    Arrays.sort(cq);
										
		    for (int i = 0; i < cq.length; i++)
		    {
			String type = cq[i].toString();
			addItem(type);

			if(getTextField().getText().equals(type))
			{
			    selectedIndex = i;
			}
		    }

		    if(selectedIndex >= 0)
		    {
			setSelectedIndex(selectedIndex);
		    }
		}
	    };

	
	    workflowCb = new isLoadedComboBox()
	    {

		String [] EOs = null;

		// Loads the workflow process types in the background.
		class GetWorkflowProcessesOperation extends AbstractAIFOperation
		{
		    public void executeOperation()
		    {
			Vector eoVector = null;

			// Loads workflow process types from the EPMproc LOV definition when not yet loaded; a
			// null result adds nothing.
			if(workflowCb.isLoaded() == false)
			{
			    eoVector = LOVdefinitions.getLOVObjectTypes(session, "EPMproc");
				
			    if(eoVector != null)
			    {
				EOs = new String[eoVector.size()];
				eoVector.copyInto(EOs);
				Arrays.sort(EOs);
									
				int size = EOs.length;

				for(int i = 0; i < size; i++)
				{
				    String type = EOs[i];
				    addItem(type);
				}
			    }
			}
		    }
		}

		public void loadSelectionItems()
		{

		    if (workflowCb.isLoaded() == false)
		    {
			GetWorkflowProcessesOperation wfQry = new GetWorkflowProcessesOperation();
			session.queueOperation(wfQry);
		    }
		}
	    };

	    applicationCb = new isLoadedComboBox()
	    {
		String [] apps = null;

		class GetApplicationOptionsOperation extends AbstractAIFOperation
		{
		    public GetApplicationOptionsOperation() {}

		    public void executeOperation()
		    {
			// Wraps each application of the current desktop in ApplicationMenuHolder so the list
			// shows titles.
			Vector appInfo = session.getSessionManager().getKernel().getPortal().getDesktopManager().getCurrentDesktop().getApplications();

			ApplicationMenuHolder sh;

			for (int i = 0; i < appInfo.size(); i++)
			{						
			    sh = new ApplicationMenuHolder((AbstractAIFUIApplication)appInfo.elementAt(i));						
			    addItem(sh);
			}
		    }						
		}

		public void loadSelectionItems()
		{
		    GetApplicationOptionsOperation wfQry = new GetApplicationOptionsOperation();
		    session.queueOperation(wfQry);
		}
	    };

	    // Count fields are read-only and take the dialog background with an etched border, so they
	    // read as labels.
	    Color background = getBackground();

	    clipboardCntTxtFld.setEditable(false);
	    clipboardCntTxtFld.setBackground(background);
	    clipboardCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
	    priorSrchCntTxtFld.setEditable(false);
	    priorSrchCntTxtFld.setBackground(background);
	    priorSrchCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
	    referencerCntTxtFld.setEditable(false);
	    referencerCntTxtFld.setBackground(background);
	    referencerCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
	    workflowCntTxtFld.setEditable(false);
	    workflowCntTxtFld.setBackground(background);
	    workflowCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
	    pseCntTxtFld.setEditable(false);
	    pseCntTxtFld.setBackground(background);
	    pseCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
	    applicationCntTxtFld.setEditable(false);
	    applicationCntTxtFld.setBackground(background);
	    applicationCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
			
	    priorSearchCb.setBackground(background);
	    priorSearchCb.setEditable(false);

	    iTextField tempField = priorSearchCb.getTextField();
	    tempField.setBackground(background);
	    tempField.setEditable(false);
				
	    // Multi selection lets several queries, types or applications be chosen per source.
	    priorSearchCb.setMultipleSelect(true);

	    referencersCb.setBackground(background);
	    referencersCb.setEditable(false);

	    tempField = referencersCb.getTextField();
	    tempField.setBackground(background);
	    tempField.setEditable(false);
				
	    referencersCb.setMultipleSelect(true);

	    workflowCb.setBackground(background);
	    workflowCb.setEditable(false);

	    tempField = workflowCb.getTextField();
	    tempField.setBackground(background);
	    tempField.setEditable(false);
				
	    workflowCb.setMultipleSelect(true);

	    applicationCb.setBackground(background);
	    applicationCb.setEditable(false);

	    tempField = applicationCb.getTextField();
	    tempField.setBackground(background);
	    tempField.setEditable(false);
				
	    applicationCb.setMultipleSelect(true);
			
	    clipboardCheckBox = new JCheckBox();
	    clipboardCheckBox.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent ae)
		{
		    AIFClipboard clipboard;
		    clipboard = AIFPortal.getClipboard();

		    // Ticking with an empty clipboard shows an error and unticks the box. Otherwise
		    // ticking copies the clipboard's entries into clipboardComps, each cast to
		    // IMANComponent, and unticking drops them.
		    if (clipboard.isEmpty())
		    {
			MessageBox.post(CCSearchCriteriaPanel.this.parent,appReg.getString("query.emptyClipboard"),appReg.getString("Error"),MessageBox.ERROR);
			clipboardCheckBox.setSelected(false);
		    }
		    else
		    {
			if((clipboardCheckBox.isSelected()))
			{						
			    Object[] fromclip = clipboard.toVector().toArray();
			    clipboardComps = new IMANComponent[fromclip.length];

			    for(int i = 0; i < fromclip.length; i++)
			    {
				clipboardComps[i] = (IMANComponent)fromclip[i];
			    }

			    // Example: 3 components give the text "    3 ..." followed by the query.onlist
			    // string.
			    clipboardCntTxtFld.setText("    " + Integer.toString(clipboardComps.length) + " ..." + appReg.getString("query.onlist"));
			    ICSClassQueryDialog.this.repaint();
			}
			else
			{
			    clipboardCntTxtFld.setText("    " + Integer.toString(0) + " ..." + appReg.getString("query.onlist"));
			    clipboardComps = null;
			}
		    }
		}
	    });

	    ImageIcon testIcon = reg.getImageIcon("psewindowPopup.ICON");
	    ImageIcon testIcon2 = reg.getImageIcon("applicationList.ICON");

	    Image image1 = testIcon.getImage();
	    Image image2 = testIcon2.getImage();

	    // The PSE button icon is the two registry icons merged over the dialog background.
	    final ImageIcon combo = ImageUtilities.union(image1, image2, background);

	    pseButton = new QueryPSEPopupButton(appReg.getString("query.fromPse"), combo, null);
	    pseButton.setHorizontalAlignment(SwingConstants.LEFT);
	    pseButton.setHorizontalTextPosition(SwingConstants.RIGHT);
	    JPanel psePanel = new JPanel(new HorizontalLayout());
			
	    // The PSE button updates pseCntLabel and pseCntTxtFld itself; its chosen list is read back
	    // in showLimitSearchSelections.
	    pseButton.setLabel(pseCntLabel);
	    pseButton.setTextLabel(pseCntTxtFld);

	    psePanel.add(pseButton);
	    psePanel.add(pseCntLabel);

	    clipboardCntLabel.setText(appReg.getString("query.fromClipboard"));
	    clipboardCntLabel.setIcon(reg.getImageIcon("clipboardButton.ICON"));

	    targetSearchPanel.add(clipboardCntLabel);

	    targetSearchPanel.add(clipboardCheckBox);
	    targetSearchPanel.add(clipboardCntTxtFld);

	    referencersCntLabel.setText(appReg.getString("query.fromReferencers"));
	    referencersCntLabel.setIcon(reg.getImageIcon("referencersTab.ICON"));

	    targetSearchPanel.add(referencersCntLabel);
	    targetSearchPanel.add(referencersCb);
	    targetSearchPanel.add(referencerCntTxtFld);   

	    priorSrchCntLabel.setText(appReg.getString("query.fromPrior"));
	    priorSrchCntLabel.setIcon(reg.getImageIcon("localQuery.ICON"));

	    targetSearchPanel.add(priorSrchCntLabel);
	    targetSearchPanel.add(priorSearchCb);
	    targetSearchPanel.add(priorSrchCntTxtFld);

	    workflowCntLabel.setText(appReg.getString("query.fromWorkflow"));
	    workflowCntLabel.setIcon(reg.getImageIcon("EPMJob.ICON"));

	    targetSearchPanel.add(workflowCntLabel);
	    targetSearchPanel.add(workflowCb);
	    targetSearchPanel.add(workflowCntTxtFld);

	    applicationCntLabel.setText(appReg.getString("query.fromAppl"));
	    applicationCntLabel.setIcon(reg.getImageIcon("defaultApplication.ICON"));

	    targetSearchPanel.add(applicationCntLabel);
	    targetSearchPanel.add(applicationCb);
	    targetSearchPanel.add(applicationCntTxtFld);

	    // The PSE row has an empty first cell because the button carries its own text and icon.
	    targetSearchPanel.add(new JLabel(" "));
	    targetSearchPanel.add(pseButton);
	    targetSearchPanel.add(pseCntTxtFld); 
																				
	    JPanel panel1 = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

	    JTabbedPane tabs = new JTabbedPane();
	    JPanel qcP = new JPanel(new BorderLayout());
	    JPanel bP;

	    qcP.add(fbtPanel, BorderLayout.NORTH);
	    bP = new JPanel(new FlowLayout());
	    bP.add(clearAdHoc);
	    qcP.add(bP, BorderLayout.SOUTH);

	    JPanel fP = new JPanel(new BorderLayout());

	    fP.add(targetSearchPanel, BorderLayout.NORTH);
	    bP = new JPanel(new FlowLayout());
	    bP.add(clearFilter);
	    fP.add(bP, BorderLayout.SOUTH);

						
	    tabs.addTab(appReg.getString("inClassQueryDialog.TITLE"), qcP);
	    tabs.addTab(appReg.getString("query.target"), fP);
	    
	    panel1.add("unbound", tabs);

	    // the advanced tab is only available for classifiable query classes
	    if(enableAdvanced(currentQuery) == false)
	    {
		// Tab 0 holds the class clauses; when enableAdvanced says no, it is disabled and the
		// target tab is shown instead.
		tabs.setEnabledAt(0, false);
		tabs.setSelectedIndex(1);
	    }
	    else
	    {
		tabs.setEnabledAt(0, true);
		tabs.setSelectedIndex(0);
	    }

	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(panel1, BorderLayout.NORTH);
	    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	    pack();
	    this.centerToScreen(1.1,1.0,0.0);
	}

	/**
	 *   Translate the entered, adhoc criteria into a list.
	 */

	public void updateICSClassQueryClauses()
	{
	    // Pairs the panel's class entry names with their field values, lets the find panel apply
	    // them, and takes back the resulting clauses as adhocQueryClauses.
	    Vector values = new Vector();

	    getICSClassFieldValues(values);
	    fbtPanel.updateValues(adhocEntryNames, values);

	    adhocQueryClauses = fbtPanel.getAdhocQueryClauses();
	}
	
	public void clearValues()
	{
	    fbtPanel.clearValues();
	}

	/**
	 *   Removes all the ICS class query UI elements that
	 *  belong to the specified idx.
	 */
	public void removeICSClassQuery(int idx)
	{
	    // Removes group idx in the find panel, then redraws the outer class panel from the reduced
	    // clause list.
	    fbtPanel.removeICSClassQuery(idx);
			
	    adhocQueryClauses = fbtPanel.getAdhocQueryClauses();
			
	    displayICSClassQueryClauses(adhocQueryClauses);

	    CCSearchCriteriaPanel.this.revalidate();
	    this.repaint();
	    
	}

	public IMANAdhocQueryClause[] getAdhocQueryClauses()
	{
	    return fbtPanel.getAdhocQueryClauses();
	}


	public void loadAdhocQueryClauses(IMANAdhocQueryClause[] clauses)
	{
	    fbtPanel.loadAdhocQueryClauses(clauses);
	}
	
	private boolean enableAdvanced(IMANComponentQuery query)
	{
	    // True only for local domain queries whose class is an Item, ItemRevision or Dataset type,
	    // or has a property named IMAN_classification of type 14. Any IMANException gives false.
	    boolean enableAdvanced = false;

	    try
	    {
		String queryType = query.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);

		if(queryType.equals(IMANComponentQuery.QRY_DOMAIN_LOCAL) == true)
		{
		    String className = query.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
		    IMANComponentType type = session.getTypeService().getTypeComponent(className);

		    if(type.isTypeOf(new String[] {	"Item", "ItemRevision", "Dataset" }))
		    {
			enableAdvanced = true;
		    }

		    IMANPropertyDescriptor[] propDes=type.getPropertyDescriptors();
			
		    for (int i=0;i<propDes.length;++i)
		    {
			if (propDes[i].getType()==14
			    && propDes[i].getName().equals("IMAN_classification"))
			{
			    // Returns at once; the loop only matters when the type check above did not already
			    // enable the tab.
			    return true;
			}
		    }
		}
	    }
	    catch (IMANException ie)
	    {
	    }

	    return enableAdvanced;
	}
    }

    /**
     *  Dialog that shows the clauses and the properties of a query.
     */
    protected class QueryDetailDialog extends AbstractAIFDialog
    {
	protected IMANComponentQuery query;

	/**
	 * Builds a read-only view of the query: its clauses in a five-column grid, then the accepted
	 * class clauses, plus the description and query class properties.
	 */
	public QueryDetailDialog(Frame parentFrame, IMANComponentQuery query, IMANAdhocQueryClause[] adhocClauses)
	{
	    super(parentFrame, true);
	    this.query = query;
	    setTitle(appReg.getString("queryDetail") + " ... " + query);

	    JPanel mainPanel = new JPanel(new VerticalLayout(2, 4, 4, 8, 2));
	    getContentPane().add(mainPanel);

	    JButton closeButton = new JButton(appReg.getString("close"));
	    closeButton.setMnemonic(appReg.getString("close.MNEMONIC").charAt(0));
	    closeButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent ae)
		{
		    QueryDetailDialog.this.setVisible(false);
		    QueryDetailDialog.this.dispose();
		}
	    });

	    JPanel buttonPanel = new JPanel(new ButtonLayout());
	    buttonPanel.add(closeButton);

	    JPanel clausePanel = new JPanel(new PropertyLayout(10, 0, 2, 2, 2, 2));
	    Vector attributeLabels = new Vector();
	    Vector entryLabels = new Vector();
	    Vector operatorLabels = new Vector();
	    Vector valueLabels = new Vector();

	    try
	    {
		// describe is called fresh, so the grid shows the clauses the query reports now, not the
		// form's fields.
		IMANQueryClause[] queryClauses = query.describe();

		if (queryClauses != null)
		{
		    for (int i = 0; i < queryClauses.length; i++)
		    {
			String entryName = queryClauses[i].getUserEntryNameDisplay();
			String entryValue;

			// A clause with a field on the panel shows the entered text; one without, such as a
			// fixed entry, shows its default value.
			if (criteriaTable.get(entryName) == null)
			{
			    entryValue = queryClauses[i].getDefaultValue();
			}
			else
			{
			    entryValue = getEntryValue(entryName);
			}

			JLabel opLabel;

			// Row i+1 of the grid holds column 1 logical operator (blank for the first clause), 2
			// attribute, 3 entry name, 4 comparison, 5 value.
			if (i == 0)
			{
			    opLabel = new JLabel(" ");
			    clausePanel.add("1.1", opLabel);
			}
			else
			{
			    String logicalOperator = queryClauses[i].getLogicalOperator();
			    opLabel = new JLabel(logicalOperator == null ? "" : logicalOperator);
			    clausePanel.add((i + 1) + ".1.left.center", opLabel);
			}

			Font font = opLabel.getFont();

			// fixed entries are shown in italics
			if (entryName == null || entryName.trim().length() <= 0)
			{
			    font = new Font(font.getName(), Font.ITALIC, font.getSize());
			}

			opLabel.setFont(font);
			opLabel.setEnabled(true);

			String attributeName = queryClauses[i].getAttributeName();
			JLabel attributeLabel = new JLabel(attributeName == null ? "" : attributeName);
			attributeLabel.setFont(font);
			attributeLabel.setEnabled(true);
			attributeLabels.addElement(attributeLabel);
			clausePanel.add((i + 1) + ".2.left.center", attributeLabel);

			// The entry name is shown only when an attribute name exists, and the value only when
			// a comparison exists; otherwise the cell is empty.
			JLabel entryLabel = new JLabel(attributeName == null ? "" : entryName);
			entryLabel.setFont(font);
			entryLabel.setEnabled(true);
			entryLabels.addElement(entryLabel);
			clausePanel.add((i + 1) + ".3.left.center", entryLabel);

			String mathOperator = queryClauses[i].getMathOperator();
			JLabel operatorLabel = new JLabel(mathOperator == null ? "" : mathOperator);
			operatorLabel.setFont(font);
			operatorLabel.setEnabled(true);
			operatorLabels.addElement(operatorLabel);
			clausePanel.add((i + 1) + ".4.left.center", operatorLabel);

			JLabel valueLabel = new JLabel(mathOperator == null ? "" : entryValue);
			valueLabel.setFont(font);
			valueLabel.setEnabled(true);
			valueLabels.addElement(valueLabel);
			clausePanel.add((i + 1) + ".5.left.center", valueLabel);
		    }

		    if (adhocClauses != null && adhocClauses.length > 0)
		    {
			// Class rows continue after the query's rows, starting at row queryClauses.length + 1.
			addAdhocClauses(queryClauses.length, adhocClauses, clausePanel, attributeLabels, entryLabels, operatorLabels, valueLabels);
		    }

		    // Each column's labels are given one common size so the rows line up.
		    setSameSize((JComponent[]) attributeLabels.toArray(new JComponent[attributeLabels.size()]), null);
		    setSameSize((JComponent[]) entryLabels.toArray(new JComponent[entryLabels.size()]), null);
		    setSameSize((JComponent[]) operatorLabels.toArray(new JComponent[operatorLabels.size()]), null);
		    setSameSize((JComponent[]) valueLabels.toArray(new JComponent[valueLabels.size()]), null);
		}
	    }
	    catch (Exception ex)
	    {
	    }

	    mainPanel.add("left.nobind.left.top", new JLabel(getQueryIcon(query)));
	    mainPanel.add("top.bind", new com.velnerix.util.Separator());

	    try
	    {
		// Results follow queryProps: index 1 is the description and index 2 the query class. Blank
		// entries become a single space.
		String[] properties = query.getProperties(queryProps);

		for (int i = 0; i < properties.length; i++)
		{
		    if (properties[i] == null || properties[i].trim().length() <= 0)
		    {
			properties[i] = " ";
		    }
		}

		if (properties != null)
		{
		    JPanel propPanel = new JPanel(new PropertyLayout(5, 2, 2, 2, 2, 2));
		    JLabel descLabel = new JLabel(appReg.getString("description"));
		    propPanel.add("1.1.right.top", descLabel);

		    Font font = descLabel.getFont();
		    Font boldFont = new Font(font.getName(), Font.BOLD, font.getSize());
		    descLabel.setFont(boldFont);
		    propPanel.add("1.2.left.top", new MLabel(properties[1]));

		    JLabel classLabel = new JLabel(appReg.getString("queryClass"));
		    classLabel.setFont(boldFont);
		    propPanel.add("2.1.right.top", classLabel);
		    propPanel.add("2.2.left.top", new JLabel(properties[2]));

		    mainPanel.add("top.bind", propPanel);
		}
	    }
	    catch (Exception ex)
	    {
		MessageBox.post(AbstractAIFDialog.getParentFrame(CCSearchCriteriaPanel.this), ex);
	    }

	    TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(), appReg.getString("searchCriteria"));
	    JPanel criteriaPanel = new JPanel(new BorderLayout());
	    criteriaPanel.setBorder(border);
	    criteriaPanel.add(new JScrollPane(clausePanel), BorderLayout.CENTER);
	    criteriaPanel.setPreferredSize(getSizeRelatedToScreen(0.45, 0.26));

	    mainPanel.add("unbound.bind.center.center", criteriaPanel);
	    mainPanel.add("bottom.bind", buttonPanel);

	    pack();
	    centerToScreen();
	}

	/**
	 * Accepts a panel, a query or another component. For a query the icon follows its flag: local,
	 * remote, otherwise the user exit icon; if the flag cannot be read, the type renderer's icon
	 * is used. Anything else gives null.
	 */
	public Icon getQueryIcon(Object obj)
	{
	    ImageIcon icon = null;

	    if (obj instanceof CCSearchCriteriaPanel)
	    {
		obj = ((CCSearchCriteriaPanel) obj).getQuery();
	    }

	    if (obj instanceof IMANComponentQuery)
	    {
		IMANComponentQuery thisQuery = (IMANComponentQuery) obj;

		try
		{
		    String queryType = thisQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);

		    if (queryType.equals(IMANComponentQuery.QRY_DOMAIN_LOCAL))
		    {
			icon = appReg.getImageIcon("localQuery.ICON");
		    }
		    else if (queryType.equals(IMANComponentQuery.QRY_DOMAIN_REMOTE))
		    {
			icon = appReg.getImageIcon("remoteQuery.ICON");
		    }
		    else
		    {
			icon = appReg.getImageIcon("userExitQuery.ICON");
		    }
		}
		catch (Exception ex)
		{
		    icon = IMANTypeRenderer.getIcon(thisQuery, false);
		}
	    }
	    else if (obj instanceof IMANComponent)
	    {
		icon = IMANTypeRenderer.getIcon(obj, false);
	    }

	    return icon;
	}

	/**
	 * Appends one italic row per class clause after offset rows; a missing logical operator is
	 * shown as AND, and an empty display name falls back to the class name. An error stops the
	 * rows where they are.
	 */
	private void addAdhocClauses(int offset, IMANAdhocQueryClause[] adhocClauses, JPanel panel, Vector attributeLabels,
				     Vector entryLabels, Vector operatorLabels, Vector valueLabels)
	{
	    try
	    {
		for (int i = 0; i < adhocClauses.length; i++)
		{
		    // Example: with 3 query clauses, the first class clause lands on row 4.
		    int row = i + offset + 1;

		    String logicalOperator = adhocClauses[i].getLogicalOperator();
		    JLabel opLabel = new JLabel(logicalOperator != null && logicalOperator.length() > 0 ? logicalOperator : "AND");
		    panel.add(row + ".1.left.center", opLabel);

		    Font font = opLabel.getFont();
		    Font italicFont = new Font(font.getName(), Font.ITALIC, font.getSize());
		    opLabel.setFont(italicFont);
		    opLabel.setEnabled(true);

		    String clauseName = adhocClauses[i].getClauseName(null, true);
		    JLabel attributeLabel = new JLabel(clauseName == null ? "" : clauseName);
		    attributeLabel.setFont(italicFont);
		    attributeLabel.setEnabled(true);
		    attributeLabels.addElement(attributeLabel);
		    panel.add(row + ".2.left.center", attributeLabel);

		    String displayName = adhocClauses[i].getDisplayName();

		    if (displayName == null || displayName.length() <= 0)
		    {
			displayName = adhocClauses[i].getClassName(true);
		    }

		    JLabel entryLabel = new JLabel(displayName == null ? "" : displayName);
		    entryLabel.setFont(italicFont);
		    entryLabel.setEnabled(true);
		    entryLabels.addElement(entryLabel);
		    panel.add(row + ".3.left.center", entryLabel);

		    String mathOperator = adhocClauses[i].getMathOperator();
		    JLabel operatorLabel = new JLabel(mathOperator == null ? "" : mathOperator);
		    operatorLabel.setFont(italicFont);
		    operatorLabel.setEnabled(true);
		    operatorLabels.addElement(operatorLabel);
		    panel.add(row + ".4.left.center", operatorLabel);

		    String value = adhocClauses[i].getValue();
		    JLabel valueLabel = new JLabel(value == null ? "" : value);
		    valueLabel.setFont(italicFont);
		    valueLabel.setEnabled(true);
		    valueLabels.addElement(valueLabel);
		    panel.add(row + ".5.left.center", valueLabel);
		}
	    }
	    catch (Exception ex)
	    {
	    }
	}
    }

    /**
     * Link whose text toggles between the more and less strings; while it reads more,
     * displayCriteria hides the fields that fail isFieldsVisible.
     */
    protected class MoreLessLabel extends HyperLink
    {
	private String more =  appReg.getString("more");
	private String less =  appReg.getString("less");

	public MoreLessLabel()
	{
	    super("        ");
	    setText(more);
	    // Pressing toggles the text; the release handler added in the background build then
	    // redraws the form, so the toggle happens before the redraw.
	    addMouseListener(new MouseAdapter()
	    {
		public void mousePressed(MouseEvent me)
		{
		    changeStatus();
		}
	    });
	}

	/**
	 * False for null text, so a label without text counts as showing all fields.
	 */
	public boolean isMoreDisplay()
	{
	    String displayText = this.getText();
			
	    if (null != displayText)
		return displayText.equals(more);			
	    else
		return false;
	}

	protected void changeStatus()
	{
	    String text = less;
			
	    if (!isMoreDisplay())
	    {
		text = more;
	    }
			
	    this.setText(text);
	}
    }

    /**
     * Pairs a clause's label and value component with its user entry name, which isFieldsVisible
     * uses to look up usage counts.
     */
    protected class CriteriaPair
    {
	private JComponent nameComp = null;
	private JComponent valueComp = null;
	private String userEntryName = null;

	public CriteriaPair(JComponent nameComp, String userEntryName, JComponent valueComp)
	{
	    this.nameComp = nameComp;
	    this.valueComp = valueComp;
	    this.userEntryName = userEntryName;
	}


	public JComponent getNameComponent()
	{
	    return nameComp;
	}

	public JComponent getValueComponent()
	{
	    return valueComp;
	}

	/**
	 * A field is shown when it holds a value, when its name was in the last stored search, when
	 * the query has no stored searches, or when it was used in more than half of them. Example:
	 * used in 6 of 10 searches gives 0.6 and shows it; 5 of 10 gives 0.5 and hides it.
	 */
	public boolean isFieldsVisible()
	{
	    String valStr= getFieldValue(getValueComponent());
			
	    if (valStr != null && valStr.trim().length() > 0)
	    {
		return true;
	    }

	    valStr = userEntryName;
			
	    String[] names = cookie.getStringArray(currentQueryString+LATEST);
	
	    if (names != null)
	    {
		int len = names.length;

		// Scans the last stored names for this entry name.
		for (int i = len-1; i >=0; i--)
		{
		    if (valStr.equals(names[i]))
		    {
			return true;
		    }
		}
	    }

	    int total = cookie.getNumber(currentQueryString+TOTAL);

	    if (total == 0)
	    {
		return true;
	    }
	    else
	    {
		int xTotal = cookie.getNumber(currentQueryString+"."+valStr+TOTAL);

		if ((double)xTotal/(double)total > 0.5)
		{
		    return true;
		}
		else
		{
		    return false;
		}
	    }
	}

	public String getValueString()
	{
	    return CCSearchCriteriaPanel.this.getFieldValue(valueComp);
	}
    }

    /**
     *   This class builds the query form in the background.
     */

	
    protected class BuildQueryFormOperation extends AbstractAIFOperation
    {
	/**
	 * Runs on the session queue: it reads the query description and preferences, builds
	 * criteriaTable and criteriaPairs, then hands off to the event thread to fill and show them.
	 */
	private String[] names;
	private String[] values;
	private IMANAdhocQueryClause[] adhocClauses;

	public BuildQueryFormOperation(String[] names, String[] values, IMANAdhocQueryClause[] adhocClauses, String opName)
	{
	    super(opName);

	    this.names = names;
	    this.values = values;
	    this.adhocClauses = adhocClauses;
	}

	/**
	 *   Perform the actual work in here
	 */
	public void executeOperation()
	{
	    // The listener, if any, is told that the build started and, at the end, that it finished.
	    if (opListener != null)
	    {
		opListener.startOperation("");
	    }

	    try
	    {
		// The details preference decides both whether fixed entries get a row and how labels read.
		displayDetailsFlag = AbstractOptionPanel.isPreferenceTrue(session, "QRY_display_details", "1");
		currentQueryString = session.componentToString(currentQuery);
		clauses = currentQuery.describe();
		String sep = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, FIND_LIST_SEPERATOR, "").trim();
		// Old fields are dropped before new ones are built, so a rebuild for the same query starts
		// clean.
		criteriaTable.clear();  // clean out any old items
		hasFixedEntry = false;

		// When describe gives null the method returns here: initializeCriteria is not queued, so
		// panelBuiltDone stays false and searches keep using the initial criteria.
		if (clauses == null)
		{
		    return;
		}

		CriteriaPair comp;
		int numComps = clauses.length;

		// Create an array of all the components and size it to handle all options.
		Vector nameValueComps = new Vector();

		// Build a name/value pair for each clause
		for (int i = 0; i < numComps; i++)
		{
		    IMANQueryClause clause = clauses[i];
		    String displayName = clause.getUserEntryNameDisplay();
		    IMANQueryClause[] dependentClauses=clause.getInterdependentClauses();
		    // An empty entry name marks a fixed entry: it is recorded and, without the details
		    // flag, gets no field.
		    if (displayName.length() == 0)
		    {
			hasFixedEntry = true;
			if (!displayDetailsFlag)
			{
			    continue;
			}
		    }

		    JComponent nameComp;

		    if (displayDetailsFlag)
		    {
			JLabel label = new JLabel(clause.getLogicalOperator() + " " + clause.getAttributeName() + " " + clause.getMathOperator());
			nameComp = label;
		    }
		    else
		    {
			JLabel label = new JLabel(displayName + ":");
			nameComp = label;
		    }

		    IMANComponentListOfValues lov = clause.getLOV();
		    int keyLOVId = clause.getKeyLOVId();
					
		    if(lovComboLimit < 0)
		    {
			lovComboLimit = getLOVComboLimit();
		    }

		    // A clause without an LOV and with key 0 gets a date button when its attribute type
		    // modulo 1000 is 2, a fixed list for the line-of-usage query's BomSolve.SOLVETYPE
		    // attribute, and a text field otherwise; every other clause gets an LOV component.
		    if (lov == null && keyLOVId == 0)
		    {
			// Example: attribute type 1002 gives 1002 % 1000 = 2, so a date button.
			if (clause.getAttributeType()%1000 == 2)
			{
			    String tempText = clause.getDefaultValue();
	
			    IMANDateFormat dateFormat = session.askIMANDateFormat();
						
			    final DateButton dateButton = new DateButton(dateFormat.askDefaultDateFormat());
						
			    dateButton.setDate(tempText);
									
			    dateButton.addKeyListener(new KeyAdapter()
			    {
				public void keyPressed(KeyEvent event)
				{
				    if (event.getKeyCode() == KeyEvent.VK_ENTER)
				    {
					// Enter in the date field calls buttonListener, as in the other field kinds.
					buttonListener.actionPerformed(new ActionEvent(dateButton, 1, ""));
				    }
				}
			    });

			    comp = new CriteriaPair(nameComp, displayName, dateButton);
			    nameValueComps.addElement(comp);
			    criteriaTable.put(displayName, dateButton);
			    String tip = generateToolTipText(clause);

			    dateButton.setToolTipText(tip);
			    nameComp.setToolTipText(tip);
			}
			else if (getQuery().toString().equalsIgnoreCase(appReg.getString("lineOfUsage.NAME"))
				 && clause.getAttributeName().equalsIgnoreCase("BomSolve.SOLVETYPE"))
			{
			    // The list starts with an empty entry, so nothing is chosen by default;
			    // getFieldValue then returns an empty string and getEntryValues leaves the entry
			    // out.
			    String[] bomSolveTypes = appReg.getStringArray("BomSolve.TYPES");
			    Vector displayValues = new Vector();
			    displayValues.add("");

			    for (int ii = 0; ii < bomSolveTypes.length; ii++)
			    {
				displayValues.add(bomSolveTypes[ii]);
			    }

			    final JComboBox solveCombo = new JComboBox(displayValues);
			    comp = new CriteriaPair(nameComp, displayName, solveCombo);

			    nameValueComps.addElement(comp);
			    criteriaTable.put(displayName, solveCombo);
			    String tip = generateToolTipText(clause);

			    solveCombo.setToolTipText(tip);
			    nameComp.setToolTipText(tip);
			}			
			else
			{
			    final JTextField textField = new iTextField(12, CCSearchCriteriaPanel.this);

			    String tempText = clause.getDefaultValue();
	
			    if (tempText.length() != 0)
			    {
				textField.setText(tempText);
					
				// A fixed entry shown under the details flag keeps its default value but cannot be
				// edited.
				if (displayName.equals("") && displayDetailsFlag)
				{
				    textField.setEnabled(false);
				}
					
			    }

			    textField.addActionListener(new ActionListener()
			    {
				public void actionPerformed(ActionEvent event)
				{
				    buttonListener.actionPerformed(event);
				}
			    });

			    comp = new CriteriaPair(nameComp, displayName, textField);
			    nameValueComps.addElement(comp);
			    criteriaTable.put(displayName, textField);
			    String tip = generateToolTipText(clause);

			    textField.setToolTipText(tip);
			    nameComp.setToolTipText(tip);

			    textField.addMouseListener(new MouseAdapter() {
				    public void mousePressed(MouseEvent e) {
					// Equality means only a right click with no modifier keys opens the paste menu.
					if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
					    pasteMenu.show((Component) e.getSource(), e.getX(), e.getY());
					}
				    }
				});
			}
		    }
		    else
		    {
			final LOVUIComponent lovPopup = new LOVUIComponent(session, lov, keyLOVId, lovComboLimit, clause, dependentClauses);

			// The separator preference lets one LOV field carry several values.
			lovPopup.setMultipleDelimeter(sep);
			lovPopup.setEditable(true);
			lovPopup.addKeyListener(new KeyAdapter()
			{
			    public void keyPressed(KeyEvent event)
			    {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
				{
				    buttonListener.actionPerformed(new ActionEvent(lovPopup, 1, ""));
				}
			    }
			});

			// The default value is selected on the event thread because this code runs on the
			// session queue.
			final String entryValue = clause.getDefaultValue();

			if (entryValue.length() != 0)
			{
			    // select the value later on the event thread
			    SwingUtilities.invokeLater(new Runnable() 
			    {
				public void run()
				{
				    lovPopup.setSelectedValue(entryValue);
				}
			    });
			}

			comp = new CriteriaPair(nameComp, displayName, lovPopup);
			nameValueComps.addElement(comp);
			criteriaTable.put(displayName, lovPopup);
		
			String tip = generateToolTipText(clause);

			lovPopup.setToolTipText(tip);
			nameComp.setToolTipText(tip);

			lovPopup.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
				    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
					pasteMenu.show((Component) e.getSource(), e.getX(), e.getY());
				    }
				}
			    });
		    }
		}

		// criteriaPairs keeps clause order, which displayCriteria follows when laying out rows.
		criteriaPairs = (CriteriaPair[]) nameValueComps.toArray(new CriteriaPair[nameValueComps.size()]);
	
		// A new link is made on each build, so its state starts again at more.
		moreLessLabel = new MoreLessLabel();
		moreLessLabel.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent mouseEvent) {
			    CCSearchCriteriaPanel.this.displayCriteria();
			}
		    });
	    }
	    catch (IMANException ie)
	    {
		// Errors are shown, and initializeCriteria is still queued below with whatever fields were
		// built.
		MessageBox.post(ie);
	    }

	    // Filling values, resetting the cursor and setting panelBuiltDone happen in one
	    // event-thread task, after the fields exist.
	    SwingUtilities.invokeLater(new Runnable()
	    {
		public void run()
		{
		    initializeCriteria(names, values, adhocClauses);
		    CCSearchCriteriaPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    CCSearchCriteriaPanel.this.panelBuiltDone = true;
		}
	    });

	    if (opListener != null)
	    {
		opListener.endOperation();
	    }
	}
    }

    /**
     * Rebuilds the form for the current query in the background and fills it with the given
     * criteria and class clauses.
     */
    public void updateQueryClauseForm(String[] names, String[] values, IMANAdhocQueryClause[] adhocClauses)
    {
	String localTitle = appReg.getString("buildQueryForm.MESSAGE");

	localTitle = new StringBuffer(localTitle).append(" ").append(currentQuery.toString()).toString();

	BuildQueryFormOperation bqfp = new BuildQueryFormOperation(names, values, adhocClauses, localTitle);

	session.queueOperation(bqfp);
    }


    /**
     * Rebuilds the shared comboLoad array: a blank entry, then every search results panel of
     * ccAppPanel whose opened component is a query or folder; with no panels only the blank entry
     * remains. ccAppPanel must be set first through setccAppPanel.
     */
    final void updateComboLoad()
    {
	AbstractCCSearchResultsPanel [] srchPnlArray = ccAppPanel.getSearchResultsPanels();
	if (srchPnlArray.length > 0)
	{
	    ArrayList tempLoad = new ArrayList(srchPnlArray.length + 1);
	    tempLoad.add(FIFTEEN_BLANKS);
	    for (int ii = 0; ii < srchPnlArray.length; ii++)
	    {
		IMANComponent type = srchPnlArray[ii].getOpenedComponent();
		if (type instanceof IMANComponentQuery || type instanceof IMANComponentFolder)
		{
		    tempLoad.add(srchPnlArray[ii]);
		}
	    }

	    comboLoad = tempLoad.toArray();
	}
	else
	{
	    comboLoad = new Object[] {FIFTEEN_BLANKS};
	}
    }

    /**
     * Each count method returns 0 for a null list; getLimitListTags and getLimitListTagCnt add
     * them up.
     */
    public int getLimitListClipboardCnt()
    {
	if(clipboardComps != null)
	{
	    return clipboardComps.length;
	}
	else
	{
	    return 0;
	}
    }

    public IMANComponent[] getLimitListClipboard()
    {
        return clipboardComps;
    } 

    public void setLimitListClipboard(IMANComponent[] list)
    {
	// The checkbox, when the dialog exists, is ticked or unticked to match. An empty array shows
	// blanks like null but is still stored.
	clipboardComps = list;

	if (clipboardComps != null && clipboardComps.length > 0)
	{
	    clipboardCntTxtFld.setText("    " + Integer.toString(clipboardComps.length) + " ..." + appReg.getString("query.onlist"));
	    
	    if(clipboardCheckBox != null)
	    {
		clipboardCheckBox.setSelected(true);
	    }
	}
	else
	{
	    clipboardCntTxtFld.setText(FIFTEEN_BLANKS);

	    if(clipboardCheckBox != null)
	    {
		clipboardCheckBox.setSelected(false);
	    }
	}
    }  

    public int getLimitListApplnsCnt()
    {
	if(applnComps != null)
	{
	    return applnComps.length;
	}
	else
	{
	    return 0;
	}
    }

    public IMANComponent[] getLimitListApplns()
    {
        return applnComps;
    }

    public void setLimitListApplns(IMANComponent[] list)
    {
	applnComps = list;

	// Stores the list, shows its count or blanks, and clears any selection in the application
	// list.
	if (applnComps != null&& applnComps.length > 0)
	{
	    applicationCntTxtFld.setText("    " + Integer.toString(applnComps.length) + " ..." + appReg.getString("query.onlist"));
	}
	else
	{
	    applicationCntTxtFld.setText(FIFTEEN_BLANKS);
	}

	if(applicationCb != null)
	{
	    applicationCb.setText("   ");
	    applicationCb.deSelectAllItems();
	}
    }

    public int getLimitListPriorSrchCnt()
    {
	if(priorSrchTags != null)
	{
	    return priorSrchTags.length;
	}
	else
	{
	    return 0;
	}
    }

    public String[] getLimitListPriorSrchTags()
    {
        return priorSrchTags;
    }

    public IMANComponent[] getLimitListPriorSrch()
    {
	// Resolves each stored tag to a component on every call and keeps the result in
	// priorSrchComps; tags that fail to resolve give null entries. priorSrchTags must not be null.
	priorSrchComps = new IMANComponent[priorSrchTags.length];

	for (int i = 0; i < priorSrchTags.length; i++)
	{
	    try
	    {
		IMANComponentManager cm = (IMANComponentManager) currentQuery.getComponentManager();
		IMANComponent comp = cm.getIMANComponent(priorSrchTags[i]);

		priorSrchComps[i] = comp;
	    }
	    catch (Exception ex)
	    {
	    }
	}

        return priorSrchComps;
    }

    /**
     * Converts the components to uid tags, the form prior searches are held in; the count field
     * and combo box are not touched here.
     */
    public void setLimitListPriorSrch(IMANComponent[] list)
    {
	priorSrchComps = list;
	priorSrchTags  = new String[priorSrchComps.length];

	for (int i = 0; i < priorSrchComps.length; i++)
	{
	    priorSrchTags[i] = priorSrchComps[i].getUid();
	}
    }  

    public void setLimitListPriorSrch(String[] tags)
    {
	// Stores tags directly and updates the count field; null or empty shows blanks.
	priorSrchTags  = tags;

	if (priorSrchTags != null&& priorSrchTags.length > 0)
	{
	    priorSrchCntTxtFld.setText("    " + Integer.toString(priorSrchTags.length) + " ..." + appReg.getString("query.onlist"));
	}
	else
	{
	    priorSrchCntTxtFld.setText(FIFTEEN_BLANKS);
	}

	if(priorSearchCb != null)
	{
	    priorSearchCb.setText("   ");
	    priorSearchCb.deSelectAllItems();
	}
    }
          
    public int getLimitListRefersCnt()
    {
	if(refersComps != null)
	{
	    return refersComps.length;
	}
	else
	{
	    return 0;
	}
    }

    public IMANComponent[] getLimitListRefers()
    {
        return refersComps;
    }  

    public void setLimitListRefers(IMANComponent[] list)
    {
	refersComps = list;

	if (refersComps != null&& refersComps.length > 0)
	{
	    referencerCntTxtFld.setText("    " + Integer.toString(refersComps.length) + " ..." + appReg.getString("query.onlist"));
	}
	else
	{
	    referencerCntTxtFld.setText(FIFTEEN_BLANKS);
	}

	if(referencersCb != null)
	{
	    referencersCb.setText("   ");
	    referencersCb.deSelectAllItems();
	}
    }

    public int getLimitListWorkflowCnt()
    {
	if(workflowComps != null)
	{
	    return workflowComps.length;
	}
	else
	{
	    return 0;
	}
    }

    public IMANComponent[] getLimitListWorkflow()
    {
        return workflowComps;
    }  

    public void setLimitListWorkflow(IMANComponent[] list)
    {
	workflowComps = list;

	if (workflowComps != null&& workflowComps.length > 0)
	{
	    workflowCntTxtFld.setText("    " + Integer.toString(workflowComps.length) + " ..." + appReg.getString("query.onlist"));
	}
	else
	{
	    workflowCntTxtFld.setText(FIFTEEN_BLANKS);
	}

	if(workflowCb != null)
	{
	    workflowCb.setText("   ");
	    workflowCb.deSelectAllItems();
	}
    }

    public int getLimitListPSECnt()
    {
	if(pseTags != null)
	{
	    return pseTags.length;
	}
	else
	{
	    return 0;
	}
    }

    public IMANComponent[] getLimitListPSE()
    {
	// Resolves PSE tags to components on each call into pseComps; unresolved tags leave null
	// entries. pseTags must not be null.
	pseComps = new IMANComponent[pseTags.length];

	for (int i = 0; i < pseTags.length; i++)
	{
	    try
	    {
		IMANComponentManager cm = (IMANComponentManager) currentQuery.getComponentManager();
		IMANComponent comp = cm.getIMANComponent(pseTags[i]);

		pseComps[i] = comp;
	    }
	    catch (Exception ex)
	    {
	    }
	}

        return pseComps;
    }

    public String[] getLimitListPSETags()
    {
        return pseTags;
    }  

    public void setLimitListPSE(String[] tags)
    {
	pseTags = tags;

	if (pseTags != null && pseTags.length > 0)
	{
	    pseCntTxtFld.setText("    " + Integer.toString(pseTags.length) + " ..." + appReg.getString("query.onlist"));
	}
	else
	{
	    pseCntTxtFld.setText(FIFTEEN_BLANKS);
	}
    }

    public void setLimitListPSE(IMANComponent[] list)
    {
	// Converts components to uid tags, the form PSE lists are held in; the count field is not
	// updated here.
	pseComps = list;

	pseTags = new String[pseComps.length];

	for (int i = 0; i < pseComps.length; i++)
	{
	    pseTags[i] = pseComps[i].getUid();
	}
    }  

    public int getLimitListInputCnt()
    {
	if(inputComponents != null)
	{
	    return inputComponents.length;
	}
	else
	{
	    return 0;
	}
    }

    public IMANComponent[] getLimitList()
    {
	return inputComponents;
    }

    public String[] getLimitListTags()
    {
	// Sized from the six counts and filled in the same order as populateComponents: clipboard,
	// applications, prior searches, referencers, workflow, PSE. Component lists contribute their
	// uids, tag lists their tags as held. Example: 2 clipboard items and 1 PSE tag give a
	// 3-element array with the PSE tag last.
	String[] tagsList = new String[getLimitListClipboardCnt() + getLimitListApplnsCnt() + getLimitListPriorSrchCnt() + getLimitListRefersCnt() + getLimitListWorkflowCnt() + getLimitListPSECnt()];

	int count = 0;
	if(clipboardComps != null)
	{
	    for (int i = 0; i < clipboardComps.length; i++)
	    {
		tagsList[count] = clipboardComps[i].getUid();
		count++;
	    }
	}
	if(applnComps != null)
	{
	    for (int i = 0; i < applnComps.length; i++)
	    {
		tagsList[count] = applnComps[i].getUid();
		count++;
	    }
	}
	if(priorSrchTags != null)
	{
	    for (int i = 0; i < priorSrchTags.length; i++)
	    {
		tagsList[count] = priorSrchTags[i];
		count++;
	    }   
	}
	if(refersComps != null)
	{
	    for (int i = 0; i < refersComps.length; i++)
	    {
		tagsList[count] = refersComps[i].getUid();
		count++;
	    }
	}
	if(workflowComps != null)
	{
	    for (int i = 0; i < workflowComps.length; i++)
	    {
		tagsList[count] = workflowComps[i].getUid();
		count++;
	    }
	}
	if(pseTags != null)
	{
	    for (int i = 0; i < pseTags.length; i++)
	    {
		tagsList[count] = pseTags[i];
		count++;
	    }
	}
	return tagsList;
    }

    public int getLimitListTagCnt()
    {
	return getLimitListClipboardCnt() + getLimitListApplnsCnt() + getLimitListPriorSrchCnt() + getLimitListRefersCnt() + getLimitListWorkflowCnt() + getLimitListPSECnt();
    }

    /**
     * Builds a multi-line HTML tooltip: the value type, an LOV note when the clause has one,
     * wildcard behavior and how several values may be entered. Any exception gives an empty
     * tooltip.
     */
    private String generateToolTipText(IMANQueryClause clause)
    {
	try
	{
	    IMANPreferenceService pref = session.getPreferenceService();
	    String toolTipText = new String();
	    int attributeType = clause.getAttributeType();
	    boolean wildCard = false;
	    String queryToolTipLine1 = null;

	    // Set first line of tool tip from the attribute type
	    switch (attributeType % 1000)
	    {
	    // Only the remainder modulo 1000 is used: 1008 gives 8, the string case, which is also the
	    // only case that turns on the wildcard line.
	    case 1:
		queryToolTipLine1 = appReg.getString("QTip.char");
		break;

	    case 2:
		queryToolTipLine1 = appReg.getString("QTip.date");
		break;

	    case 3:
		queryToolTipLine1 = appReg.getString("QTip.float");
		break;

	    case 4:
		queryToolTipLine1 = appReg.getString("QTip.float");
		break;

	    case 5:
		queryToolTipLine1 = appReg.getString("QTip.int");
		break;

	    case 6:
		queryToolTipLine1 = appReg.getString("QTip.logical");
		break;

	    case 7:
		queryToolTipLine1 = appReg.getString("QTip.int");
		break;

	    case 8:
		queryToolTipLine1 = appReg.getString("QTip.string");
		wildCard = true;
		break;

	    default:
		queryToolTipLine1 = " ";
	    }

	    // Set second line of tool tip for wild card behavior:
	    // Read preferences to see if Wild Cards are turned on and, if so,
	    // what style is in use
	    String queryToolTipLine2 = new String();
					
	    if (wildCard)
	    {
		// Pattern style 1, 2 or 3 picks one of three wildcard texts; any other style leaves the
		// line empty.
		String matchStyle = pref.getString(IMANPreferenceService.IMAN_preference_all, PATTERN_MATCH_STYLE_PREF);
		if (matchStyle.equals("1"))
		{
		    queryToolTipLine2 = new StringBuffer(appReg.getString("QTip.wildcardHead")).append(appReg.getString("QTip.wildcard1")).toString();
		}
		else if (matchStyle.equals("2"))
		{
		    queryToolTipLine2 = new StringBuffer(appReg.getString("QTip.wildcardHead")).append(appReg.getString("QTip.wildcard2")).toString();
		}
		else if (matchStyle.equals("3"))
		{
		    queryToolTipLine2 = new StringBuffer(appReg.getString("QTip.wildcardHead")).append(appReg.getString("QTip.wildcard3")).toString();
		}
	    }
	    else
	    {
		queryToolTipLine2 = appReg.getString("QTip.noWildCard");
	    }

	    // Set third line of tool tip for Multiple Search criteria and separator character:
	    String queryToolTipLine3 = new String();
					
	    // Only = and != clauses accept a list; the tip names the separator preference, or says
	    // none is set when it is empty.
	    if((clause.getMathOperator().compareTo("=") == 0) || (clause.getMathOperator().compareTo("!=") == 0))
	    {
		String separater = pref.getString(IMANPreferenceService.IMAN_preference_all, FIND_LIST_SEPERATOR);

		if(separater.length() > 0)
		{
		    queryToolTipLine3 = new StringBuffer(appReg.getString("QTip.Multi")).append(" ").append(separater).append(" ").append(appReg.getString("QTip.Multi2")).toString();
		}
		else
		{
		    queryToolTipLine3 = appReg.getString("QTip.noMulti-SEP");
		}
	    }
	    else
	    {
		queryToolTipLine3 = appReg.getString("QTip.noMulti-OP");
	    }
							
	    String queryLOV = new String();

	    if(clause.getLOV() != null)
	    {
		queryLOV = appReg.getString("QTip.lov"); 
	    }

	    // Set tool tip, depending on if there's a LOV or not:
	    toolTipText = new String();

	    // The LOV line goes second when present, giving four lines instead of three.
	    if(queryLOV.length() == 0)
	    {
		toolTipText = new StringBuffer(queryToolTipLine1).append("\n").append(queryToolTipLine2).append("\n").append(queryToolTipLine3).toString();
	    }
	    else
	    {			
		toolTipText = new StringBuffer(queryToolTipLine1).append("\n").append(queryLOV).append("\n").append(queryToolTipLine2).append("\n").append(queryToolTipLine3).toString();
	    }		

	    return Utilities.getToolTipHTML(toolTipText, SwingConstants.LEFT);
	}
	catch(Exception e)
	{
	    return "";
	}
    }

    final void pasteText(Component field, boolean isAppend)
    {
	try
	{
	    // Reads string text from the system clipboard, splits it on tabs and rejoins the pieces
	    // with the list separator. Example: A, tab, B, tab, C with separator comma gives A,B,C;
	    // appending to a field holding X gives X,A,B,C, and replacing gives A,B,C.
	    IMANPreferenceService pref = session.getPreferenceService();
	    String separator = pref.getString(IMANPreferenceService.IMAN_preference_all, FIND_LIST_SEPERATOR);
	    String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this).getTransferData(DataFlavor.stringFlavor);
	    String displayText = null;
	    StringTokenizer st = new StringTokenizer(text, "\t");

	    if (st.hasMoreTokens())
	    {
		displayText = st.nextToken();
	    }

	    while (st.hasMoreTokens())
	    {
		displayText = displayText.concat(separator).concat(st.nextToken());
	    }

	    // Other component types are not changed; any failure, such as clipboard content without a
	    // string flavor, is ignored.
	    if (field instanceof JTextField)
	    {
		JTextField tf = (JTextField) field;

		if (isAppend)
		{
		    String buf = ((JTextField) field).getText();

		    if (buf.length() > 0)
		    {
			tf.setText(buf +separator +displayText);
		    }
		    else
		    {
			tf.setText(displayText);					
		    }
		}
		else
		{
		    tf.setText(displayText);
		}
	    }
	    else if (field instanceof LOVUIComponent)
	    {								
		LOVUIComponent tf = (LOVUIComponent) field;
								
		if (isAppend)
		{							
		    String buf = tf.getText();    

		    if (buf.length() > 0)
		    {
			tf.setText(buf + separator + displayText);
		    }
		    else
		    {
			tf.setText(displayText);
		    }
		}
		else
		{
		    tf.setText(displayText);
		}
	    }		
	}
	catch (Exception e)
	{
	}				
    }

    /**
     * Applies an input event to the field named by its property, only when the event's component
     * equals the current query; a null input value clears the field and unknown properties are
     * ignored.
     */
    public void updateInput(AIFInputEvent event)
    {
	String property = event.getProperty().toString();
	Object value = event.getInputValue();
	String strValue = value != null ?
	    value.toString() : new String("");

	if (((IMANComponent)event.getComponent()).equals(currentQuery) == true)
	{
	    Object field = criteriaTable.get(property);
	
	    if (field != null) 
	    {
		setFieldValue(field, strValue);
	    }
	}
    }

    /**
     * Wraps an application so the combo list shows its title; a null application shows fifteen
     * blanks.
     */
    class ApplicationMenuHolder
    {				
	private AbstractAIFUIApplication thisApp;

	public ApplicationMenuHolder(AbstractAIFUIApplication app)
	{
	    thisApp = app;
	}

	public AbstractAIFUIApplication getApp()
	{
	    return thisApp;
	}

	public String toString()
	{
	    if (thisApp != null)
	    {
		return thisApp.getTitle();
	    }
	    else
	    {
		return FIFTEEN_BLANKS;
	    }	
	}
    }
}
