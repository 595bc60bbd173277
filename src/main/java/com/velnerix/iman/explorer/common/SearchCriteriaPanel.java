/*
 * Shows the user-entry clauses of a saved query as a form of labelled fields, lets the user add
 * classification clauses and limit lists in a dialog, and runs the query with what was entered.
 * The constructor calls buildPanel, which queues BuildQueryFormOperation on the session; that
 * operation describes the query, fills criteriaTable and criteriaPairs, then on the event thread
 * calls initializeCriteria and sets panelBuiltDone. displayCriteria lays out the fields, and uses
 * per-query counts that storeQueryToCookie keeps in a shared cookie to decide which fields the
 * short view shows. executeSearch and executeSearchTags gather the entries through getEntryValues,
 * add the adhoc clauses and the six limit lists, and pass them to the query. The dialog, the four
 * limit combo boxes and the clipboard check box exist only after showICSClassQueryDialog first
 * runs, so most code tests them for null.
 */
package com.velnerix.iman.explorer.common;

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
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateFormat;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.DateButton;
import com.velnerix.util.ExpressPreferenceCheck;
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
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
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

/**
 * A component that displays search criteria and provides the ability for the
 * user to enter values for the search criteria attributes.
 *
 * {@link com.velnerix.iman.kernel.IMANComponentQuery}
 */
public class SearchCriteriaPanel extends JPanel
{
	/**
	 * Preference name whose value joins several values in one field; pasteText and the LOV fields
	 * read the same preference, and generateToolTipText shows it in the multi-value hint.
	 */
	public static final String FIND_LIST_SEPERATOR = "WSOM_find_list_separator";
	/**
	 * Preference name read by generateToolTipText; its values "1", "2" and "3" each pick one
	 * wildcard hint, and any other value leaves the wildcard hint empty.
	 */
	public static final String PATTERN_MATCH_STYLE_PREF = "IMAN_pattern_match_style";
	
    /**
	 * LOV threshold read from the lovPopupButtonThreshHold preference.
	 */
	public static int lovComboLimit = -1;

	/**
	 * Called when Enter is pressed in any criteria or classification field; every field listener
	 * calls it directly, so setButtonListener must run before the user can type into the form.
	 */
	protected ActionListener buttonListener = null;

	/**
	 * These are the components that will show the search criteria.
	 */
	protected CriteriaPair criteriaPairs [] = null;

	/**
	 * The registry of this panel.
	 */
	protected Registry r;

	/**
	 * The application's Registry property file manager.
	 */
	protected Registry appReg;

	/**
	 * The component "more" or "less" label.
	 */
	protected MoreLessLabel moreLessLabel = null;

	/**
	 * The currently selected query chosen by the user.
	 */
    protected IMANComponentQuery currentQuery;

    /**
	 * The current stringified query.  The stringified query is used by the
	 * cookie record to identify the query.
	 */
	protected String currentQueryString;

    /**
     * Clauses returned by describe on the current query, set by BuildQueryFormOperation and handed
     * out by getQueryClauses.
     */
    private IMANQueryClause clauses [] = null;

    /**
     * Holds the criteria rows; buildPanel first puts a progress label in it, and displayCriteria
     * later replaces that with the rows on the event thread.
     */
    private JPanel formPanel = null;

    /**
     * Holds the classification banners and fields that displayICSClassQueryClauses draws.
     */
    private JPanel inclassPanel = null;

    /**
     * Holds one row per limit list in use; showLimitSearchSelections rebuilds it each time.
     */
    private JPanel limitsearchPanel = null;

 	/**
 	 * Built on the first showICSClassQueryDialog call and kept, hidden, for later calls; null
 	 * until then, which several methods test for.
 	 */
 	private ICSClassQueryDialog inClassQueryDialog = null;
 	 
    /**
     * Loaded in buildPanel; either icon stays null when the registry lookup throws.
     */
    private ImageIcon ICSClassIcon = null, ICSViewIcon = null;

	/**
	 * Parallel lists filled by displayICSClassQueryClauses: element j of adhocValueFields is the
	 * field for the display name at element j of adhocEntryNames, and the dialog's
	 * updateICSClassQueryClauses relies on that alignment.
	 */
	private Vector  adhocEntryNames = null, adhocValueFields = null;

	/**
	 * Classification clauses currently applied; getEntryValues appends them after the adhoc marker
	 * entry, and adhocQueryClauseChanged compares new clauses against them.
	 */
	IMANAdhocQueryClause adhocQueryClauses [] = null;

	/**
	 * Set on the event thread after a build's first initializeCriteria; until then both search
	 * methods use initialNames and initialValues instead of the field contents.
	 */
	protected boolean panelBuiltDone = false;
	
	/**
	 * True when the described query has a clause with an empty user entry name; such a query may
	 * run with no entered value.
	 */
	private boolean hasFixedEntry = false;

    /**
     * When set, told when BuildQueryFormOperation starts and when it ends.
     */
    protected InterfaceAIFOperationListener opListener = null;

	/**
	 * Right-click menu on text and LOV fields; its two items paste the system clipboard into
	 * whichever field opened it.
	 */
	JPopupMenu  pasteMenu;
    private JMenuItem replaceText, appendToText;
	/**
	 * Created by the dialog constructor, so it is tested for null outside the dialog.
	 */
	private JCheckBox clipboardCheckBox = null;
	private IMANComponent[] clipboardComps;
	/**
	 * Limit lists held as components. For the prior search and PSE lists the tag arrays are what
	 * the counts, searches and rows read; priorSrchComps and pseComps are only filled from them on
	 * request.
	 */
	IMANComponent[] applnComps, priorSrchComps, refersComps, workflowComps;
	/**
	 * inputComponents is the concatenation of all limit lists built by populateComponents and
	 * passed to the query by executeSearch.
	 */
	private IMANComponent[] pseComps, inputComponents;
	String[] priorSrchTags;
	private String[] pseTags;
	
	static Object[] comboLoad = null;

	protected Frame parent;
	protected IMANSession session;
	
	/**
	 * Kept from the first setExpAppPanel call that passes a panel.
	 */
	protected ExplorerApplicationPanel expAppPanel = null;
	
	protected iTabbedPane expTabPane;
	
	private QueryPSEPopupButton pseButton;
	
	 /**
	  * Suffixes of the cookie keys: query string plus TOTAL counts stored searches, plus LATEST
	  * and VALUE hold the last names and values, and query string, a dot, an entry name and TOTAL
	  * count the searches that used that entry.
	  */
	 protected static String TOTAL = ".TOTAL";
	    protected static String LATEST = ".LATEST";
	    protected static String VALUE = ".VALUE";

	    /**
	     * Placeholder text for the count fields and labels; resetting a count field to it marks
	     * its limit list as unused.
	     */
	    private static final String FIFTEEN_BLANKS =
	       "               ";
	    
	    private JLabel clipboardCntLabel = new JLabel(FIFTEEN_BLANKS);
	    private JLabel priorSrchCntLabel = new JLabel(FIFTEEN_BLANKS);
	    private JLabel referencersCntLabel = new JLabel(FIFTEEN_BLANKS);
	    private JLabel workflowCntLabel = new JLabel(FIFTEEN_BLANKS);
	    private JLabel pseCntLabel = new JLabel(FIFTEEN_BLANKS);
	    private JLabel applicationCntLabel = new JLabel(FIFTEEN_BLANKS);
	    
	    /**
	     * Read-only count displays in the dialog, one per limit list, showing four spaces, the
	     * list size and the onlist text.
	     */
	    private JTextField clipboardCntTxtFld =
	       new JTextField(FIFTEEN_BLANKS);
	    JTextField priorSrchCntTxtFld =
	       new JTextField(FIFTEEN_BLANKS);
	    JTextField referencerCntTxtFld =
	       new JTextField(FIFTEEN_BLANKS);
	    JTextField workflowCntTxtFld =
	       new JTextField(FIFTEEN_BLANKS);
	    private JTextField pseCntTxtFld =
	       new JTextField(FIFTEEN_BLANKS);
	    JTextField applicationCntTxtFld =
	       new JTextField(FIFTEEN_BLANKS);
	    
	    /**
	     * Created by the dialog constructor, so all four are null until the dialog first opens.
	     */
	    private isLoadedComboBox referencersCb = null;
	    private isLoadedComboBox priorSearchCb = null;
	    private isLoadedComboBox workflowCb = null;
	    private isLoadedComboBox applicationCb = null;

	    /**
	     * Exposes the combo box's inherited initialized flag, so the dialog reloads only boxes
	     * that were already filled.
	     */
	    class isLoadedComboBox extends iComboBox
	  {
	    public boolean isLoaded()
	    {
	       return initialized;
	    }
	 }


    /**
     * Entries passed to the constructor; used for the first form build and by the search methods
     * until panelBuiltDone is set.
     */
    protected String[] initialNames;
    protected String[] initialValues;

    
	/**
	 * Maps each user entry name to its value component; a later clause with the same name replaces
	 * the earlier one here, though both keep a CriteriaPair and a row.
	 */
	protected Hashtable criteriaTable = new Hashtable();

	/**
	 * True when the QRY_display_details preference is set; labels then show operator, attribute
	 * and comparison, and fixed entries get fields too.
	 */
	protected boolean displayDetailsFlag;

    /**
     * Properties read for the details dialog, which shows the second and third of them.
     */
    private String[] queryProps = {
		"query_name",
		"query_desc",
		"query_class"
	};

	/**
	 * Creates a SearchCriteriaPanel using <code>query</code>.
	 * The criteria fields are initialized to blanks.
	 *
	 * @param query the query upon which the panel displays
	 * search criteria.
	 */
	public SearchCriteriaPanel( IMANComponentQuery query)
	{
		// Same as the three-argument form with no initial entries.
		this( query, null, null);
	}

    /**
	 * Creates a SearchCriteriaPanel using <code>query</code>.
     * The criteria fields are initialized using the given <code>entryNames</code>
     * and <code>entryValues</code>, if any.
     *
	 * @param query the query upon which the panel displays
	 * search criteria.
     * @param entryNames the entry names (identifiers) used
     * with the query. If null or empty, no applicable
     * initial <code>entryValues</code>.
     * @param entryValues the initial values
     * for entry values. If null or empty, no
     * initial values will be set.
	 */
	public SearchCriteriaPanel( IMANComponentQuery query,
        String[] entryNames, String[] entryValues)
	{
		// The layout is vertical, so buildPanel's three sub-panels stack top to bottom.
		super( new VerticalLayout());

          r = Registry.getRegistry( this);

          revalidate();

          this.initialNames = entryNames;
          this.initialValues = entryValues;

        // The session comes from the query, so query must not be null.
        session = query.getIMANSession();

        
		// Create the registries.
		appReg =  Registry.getRegistry( this);

		//Create the POPUPS
		pasteMenu = new JPopupMenu();
        // Replace overwrites the field text with the clipboard text; append joins it to the
        // existing text with the list separator.
        replaceText = new JMenuItem( appReg.getString( "query.ReplaceText"));
        appendToText = new JMenuItem( appReg.getString( "query.AppendText"));
        pasteMenu.add( replaceText);
        pasteMenu.add( appendToText);
        replaceText.addActionListener(
                new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						// getInvoker is the field on which the right click opened the menu, so the
						// paste goes to that field.
						pasteText( pasteMenu.getInvoker(), false);
					}
        		} );
		appendToText.addActionListener(
                    new ActionListener() {
							public void actionPerformed(ActionEvent e)
							{
								pasteText( pasteMenu.getInvoker(), true);
							}
					} );

		// Right-click popup that opens the query details
		JPopupMenu detailPopupMenu = new JPopupMenu();
		// Opens a QueryDetailDialog with the current query and the classification clauses applied
		// at the moment of the click.
		JMenuItem detailMenuItem = new JMenuItem( appReg.getString( "queryDetail")+" ...");
		detailPopupMenu.add( detailMenuItem);
		detailMenuItem.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e)
			{
				new QueryDetailDialog( AbstractAIFDialog.getParentFrame( SearchCriteriaPanel.this),
					SearchCriteriaPanel.this.currentQuery, SearchCriteriaPanel.this.adhocQueryClauses).setVisible( true);
			}
		});

		addMouseListener( new MouseAdapter()
		{
			public void mousePressed( MouseEvent e)
			{
				int modifiers = e.getModifiers();
				// The test is equality with the button-3 mask alone, so a right click with a
				// modifier key held opens no menu.
				if( modifiers == MouseEvent.BUTTON3_MASK)
				{
					detailPopupMenu.show( SearchCriteriaPanel.this, e.getX(), e.getY());
				}
			}
		});
		setOpaque( false);

        addAncestorListener( new AncestorListener()
        {
           public void ancestorMoved( AncestorEvent event)
           {
           }

           public void ancestorAdded( AncestorEvent event)
           {
              // When the panel is added to a parent, every ancestor up to the root is validated
              // and repainted so the panel gets laid out there.
              for( Container container = getParent(); container != null; container = container.getParent())
              {
                 container.validate();
                 container.repaint();
              }
           }

           public void ancestorRemoved( AncestorEvent event)
           {
           }
        });
        
        // currentQuery is still null here, so buildPanel never returns early and always queues the
        // first build.
        buildPanel( query, null);
   }


   /**
    * Initialize the panel using <code>entryNames</code> and <code>entryValues</code>.
    *
    * @param entryNames the entry names (user criteria identifers) used
    * in the query. If null or empty, no initialization is done
    * by this entry.
    * @param entryValues values associated with corresponding
    * <code>entryNames</code>.
    */
   public void initializeCriteria( final String[] entryNames, final String[] entryValues)
   {
       // Null clauses count as a change whenever clauses were applied, so this form removes any
       // applied classification clauses.
       initializeCriteria( entryNames, entryValues, null);
   }


   /**
    * Initialize the panel using <code>entryNames</code>, <code>entryValues</code> and
    * <code>adhocQueryClauses</code>.
    *
    * @param entryNames the entry names (user criteria identifers) used
    * in the query. If null or empty, no initialization is done
    * by this entry.
    * @param entryValues values associated with corresponding
    * <code>entryNames</code>.
	* @param adhocQueryClauses the advanced clauses created in the "In-CLASS"
	* dialogs. If null, it is treated as a change for the previous clauses.
    */
   public void initializeCriteria( final String[] entryNames, final String[] entryValues, IMANAdhocQueryClause[] adhocQueryClauses)
   {
       // Stays true when no names are given, so then the classification area is always redrawn and
       // the dialog reloaded from the given clauses.
       boolean onChange = true;

       if( entryNames != null && entryNames.length > 0)
       {
   	// Finds the first adhoc marker, compared ignoring case; entries from it on are classification
   	// clauses and are not put into fields.
   	int len = entryNames.length, adhocIdx=-1;
   	for (int ii=0; ii<len; ii++)
   	{
   		if (entryNames[ii].equalsIgnoreCase(IMANComponentQuery.ADHOC_ICSCLASS_ENTRY))
   		{
   			adhocIdx = ii;
   			break;
   		}
   	}

   	// Check if new adhoc is needed before clear
   	onChange = adhocQueryClauseChanged( adhocQueryClauses);

   	// Clear old criteria values

           clear( onChange);
   	// Stop at the adhoc entry; the adhoc clauses follow it
 	for (int ii=0; ii<len && ii != adhocIdx; ii++)
           {
   		// Values are taken by position, so entryValues needs an element for each name before the
   		// marker. Example: names A, B, marker, X set only A and B. A name with no field gives a
   		// null component, which setFieldValue ignores.
   		setFieldValue( criteriaTable.get( entryNames[ii]), entryValues[ii]);
   	}
        }

	// Layout runs later on the event thread, after the values above are in the fields, because the
	// short view depends on which fields have values.
	displayCriteria();

	// Also copies the PSE button's list into pseTags before the limit rows are drawn.
	showLimitSearchSelections();

	// Display all the advanced selected clauses
	if( onChange)
	{
        // Only redrawn on a change, so text typed into classification fields under an unchanged
        // clause set is kept.
        displayICSClassQueryClauses( adhocQueryClauses);
		if( inClassQueryDialog != null)
		{
			inClassQueryDialog.loadAdhocQueryClauses( adhocQueryClauses);
		}
	}
	// Stored even when unchanged, so the caller's array replaces the equal one held before.
	this.adhocQueryClauses = adhocQueryClauses;
	// Focuses the first visible criteria field.
	requestFocus();
	}

	/**
	 * Tells whether newAdhocClauses differs from the applied clauses. Equal length with every new
	 * clause isSame as some applied one counts as unchanged, in any order: applied a, b and new b,
	 * a give false. Duplicates may match one applied clause, so new a, a against a, b also gives
	 * false. Both null gives false; one null or different lengths give true.
	 */
	private boolean adhocQueryClauseChanged( IMANAdhocQueryClause[] newAdhocClauses)
	{
		 if( (adhocQueryClauses != null && newAdhocClauses != null)
					&& (adhocQueryClauses.length == newAdhocClauses.length))
		 {
				 boolean found = true;
				 for( int i = 0; i < newAdhocClauses.length; i++)
				 {
				 	found = false;
				 	for( int j = 0; j < adhocQueryClauses.length && !found; j++)
				 	{
						found = newAdhocClauses[i].isSame( adhocQueryClauses[j]);
					}
					if( !found)
					{
						break;
					}
				 }
				 // found ends false only when the inner loop met a new clause with no matching
				 // applied clause.
				 return !found;
		 }
		 else if( adhocQueryClauses == null && newAdhocClauses == null)
		 {
			 return false;
		 }

		 return true;
	}

	/**
      * Gets the currently specified value for the alias name <code>aliasName</code>.
     *
     * @param aliasName the queryClause alias name.
     * @return the current value associated with the specified <code>aliasName</code>.
     * Returns empty string if there is no associated field.
     */
    public String getEntryValue( String aliasName)
    {
		// Stays empty when the alias is null or has no field; a JComboBox field gives null, as
		// getFieldDisplayableValue has no case for it.
		String val = "";
        if( aliasName != null)
        {
   			Object objValue = criteriaTable.get( aliasName);
   			if( objValue != null)
   			{
   					// Uses the shown text, so an LOV field gives what the user sees rather than
   					// its returned value.
   					val = getFieldDisplayableValue( objValue);
   			}
   		}
		return val;
    }

    /**
	 * Gets the current IMANComponentQuery.
	 *
	 * @return The query component.
	 *
	 * {@link com.velnerix.iman.kernel.IMANComponentQuery}
	 */
    public IMANComponentQuery getQuery()
    {
	return currentQuery;
    }

    /**
	 * Sets the listener notified when the user presses Enter in a criteria field.
	 *
	 * @param listener the listener to notify.
	 */
	public void setButtonListener( ActionListener listener)
	{
	    buttonListener = listener;
	}

	/**
	 * Obtain the contents for each type of component.
	 */
	protected String getFieldValue( Object o)
	{
    	// Returns the value that goes to the query for each supported field type, trimmed; any
    	// other type, or an LOV with nothing selected, gives null.
    	String fieldValue = null;
    	
    	if( o instanceof JTextField)
    	{
    		fieldValue = ((JTextField)o).getText();
    	}
    	else if( o instanceof LOVUIComponent)
    	{
    		// getValue is the value the LOV returns, which can differ from its shown text.
    		Object selected = ((LOVUIComponent)o).getValue();
            if( selected != null)
    		{
                fieldValue = selected.toString();
    		}
    	}
    	else if( o instanceof JTextArea)
    	{
    		fieldValue = ((JTextArea)o).getText();
    	}
    	else if( o instanceof DateButton)
    	{
    		fieldValue = ((DateButton)o).getDateString();
    	}
    	else if( o instanceof JComboBox)
    	{
			((JComboBox)o).getName();
    		// The selected item is cast to String; the solve type box built in
    		// BuildQueryFormOperation holds only strings.
    		fieldValue = (String)(((JComboBox)o).getSelectedItem());
    	}

    	return (fieldValue == null) ? null : fieldValue.trim();
	}

	/**
	 * Obtain the contents for each type of component, but keeps the humanly displayed value.
     * This is useful for storing the values for LOV buttons without keeping its returnable
     * value.
     *
     * @param o the component whose displayable value is to be obtained.
     * @return null or the trimmed value.
	 */
	protected String getFieldDisplayableValue( Object o)
	{
    	String fieldValue = null;

    	if( o instanceof JTextField)
    	{
    		fieldValue = ((JTextField)o).getText();
    	}
    	else if( o instanceof LOVUIComponent)
    	{
    		Object selected = ((LOVUIComponent)o).getText();
            if( selected != null)
    		{
                fieldValue = selected.toString();
    		}
    	}
    	else if( o instanceof JTextArea)
    	{
    		fieldValue = ((JTextArea)o).getText();
    	}
    	else if( o instanceof DateButton)
    	{
    		fieldValue = ((DateButton)o).getDateString();
    	}

    	return (fieldValue == null) ? null : fieldValue.trim();
	}

	/**
	 * Put the value in the component.
	 */
	protected void setFieldValue( Object component, String value)
	{
    		// Null becomes empty so the field is cleared. JComboBox and other types have no case
    		// here and keep their value.
    		String val = (value == null) ? "" : value;

    		if( component instanceof JTextField)
    		{
    			((JTextField)component).setText( val);
    		}
    		else if( component instanceof LOVUIComponent)
    		{
    			((LOVUIComponent)component).setSelectedValue( val);
    		}
    		else if( component instanceof JTextArea)
    		{
    			((JTextArea)component).setText( val);
    		}
    		else if( component instanceof DateButton)
    		{
    			((DateButton)component).setDate( val);
    		}
	}

	/**
	 * Gets the panel (non-blank) criteria entry values. If there
	 * were no criteria entered, both <tt>entryNames</tt> and
	 * <tt>entryValues</tt> are empty.
	 *
	 * @param entryNames vector to be filled with criteria names entered
     * by user.
     * @param entryValues vector to be filled with values for the
     * corresponding <tt>entryNames</tt>.
     * @see #getQuery
	 */
	public void getEntryValues( Vector entryNames, Vector entryValues)
	{
		// Both vectors are cleared first, so callers may pass reused vectors.
		entryNames.clear();
		entryValues.clear();

		// Hashtable key order is unspecified, so the names do not follow the form order. Fields
		// blank after trimming are left out.
		Enumeration aliasNames = criteriaTable.keys();
        while( aliasNames.hasMoreElements())
		{
			Object aliasName = aliasNames.nextElement();
			String value = getFieldValue( criteriaTable.get( aliasName));
			if(( value != null) && ( value.length() != 0))
			{
                entryNames.addElement( aliasName);
                entryValues.addElement( value);
			}
		}
	   	// After the field entries comes the adhoc marker with an empty value, then the clauses;
	   	// initializeCriteria and storeQueryToCookie both split at this marker.
	   	if (adhocQueryClauses != null && adhocQueryClauses.length > 0)
		{
	   		entryNames.addElement( IMANComponentQuery.ADHOC_ICSCLASS_ENTRY);
                	entryValues.addElement("");
			int numClauses = adhocQueryClauses.length;
			Object prevClassObject = null;
			for (int ii=0; ii<numClauses; ii++)
			{
				//Check if the Adhoc clause has got blank value, then don't add it
				//to the entries or values vector
				String clauseName = adhocQueryClauses[ii].getDisplayName();
				String clauseVal = adhocQueryClauses[ii].getValue();
				// Clauses with no display name are always kept, as they carry only the class;
				// named clauses are kept only with a value. The last kept clause's class object
				// goes to getClauseName, so dropping a clause changes what the next kept one
				// receives.
				if (clauseName.length() == 0 || clauseName.equals("") || clauseVal.length() != 0)
				{
		   			entryNames.addElement( adhocQueryClauses[ii].getClauseName( prevClassObject));
					entryValues.addElement( adhocQueryClauses[ii].getClauseValue());
					prevClassObject = adhocQueryClauses[ii].getClassObject();
				}
   			}
		}
	}

	/**
	 * Provides the AdHoc queries entered in the advanced search dialog
	 * @return An array containing AdHoc queries entered in the advanced search dialog.
	 */
	public IMANAdhocQueryClause[] getAdhocQueryClauses()
	{
		return this.adhocQueryClauses;
	}

	/**
	 * Appends the current value of each classification field in adhocValueFields order, matching
	 * adhocEntryNames for the dialog's updateValues call.
	 */
	private void getICSClassFieldValues( Vector values)
	{
		if( adhocValueFields != null && adhocValueFields.size() > 0)
		{
			int numFields = adhocValueFields.size();
			for( int j = 0; j < numFields; j++)
			{
				values.addElement(getFieldValue(adhocValueFields.elementAt(j)));
			}
		}
	}

	/**
	 * Sets the explorer application panel, unless one was set before.
	 * @param expAppPanel
	 */
   public void setExpAppPanel(ExplorerApplicationPanel expAppPanel)
   {
	   // The first panel set wins; later calls are ignored.
	   if(this.expAppPanel == null)
	   {
		   this.expAppPanel = expAppPanel;
	   }
   }

   /**
	 * Collects the components of all limit lists into <code>inputComponents</code>.
	 */
   public void populateComponents()
   {
	   // The size is the sum of all six lists; prior search and PSE count by their tags.
	   int totObj = 0, appobj=0;

	   if( clipboardComps != null) totObj += clipboardComps.length;
	   if( applnComps != null) totObj += applnComps.length;
	   if( priorSrchTags != null) totObj += priorSrchTags.length;
	   if( refersComps != null) totObj += refersComps.length;
	   if( workflowComps != null) totObj += workflowComps.length;
	   if( pseTags != null) totObj += pseTags.length;
	   
  	   inputComponents = new IMANComponent[totObj];

  	   // Copies in a fixed order: clipboard, application, prior search, referencers, workflow,
  	   // PSE; appobj is the next free slot. Example: two clipboard and three application
  	   // components fill slots 0-1 and 2-4.
  	   if( clipboardComps != null)
	   {
			int i;
			for( i = 0; i < clipboardComps.length; i++)
			{
				inputComponents[i] = clipboardComps[i];
			}
			appobj = i;
	    }

	    if( applnComps != null)
		{
			int i;
			for( i = 0; i < applnComps.length; i++)
			{
				inputComponents[i+appobj] = applnComps[i];
			 }
			 appobj = i+appobj;
		}

		if( priorSrchTags != null)
		{
			int i;
			for( i = 0; i < priorSrchTags.length; i++)
			{
				try
				{
					// Tags are resolved through the query's component manager; a failed lookup
					// leaves its slot null, and the offset still advances by the full tag count.
					IMANComponent intag = ((IMANComponentManager) currentQuery.getComponentManager()).getIMANComponent( priorSrchTags[i]);
					inputComponents[i+appobj] = intag;
				}
				catch( Exception iex)
				{
				}
			 }
			appobj = i+appobj;
		}

		if( refersComps != null)
		{
			int i;
			for( i = 0; i < refersComps.length; i++)
			{
				inputComponents[i+appobj] = refersComps[i];
			 }
			appobj = i+appobj;
		}

		if( workflowComps != null)
		{
			int i;
			for( i = 0; i < workflowComps.length; i++)
			{
				inputComponents[i+appobj] = workflowComps[i];
			 }
			appobj = i+appobj;
		}

		if( pseTags != null)
		{
			int i;
			for( i = 0; i < pseTags.length; i++)
			{
				try
				{
					IMANComponent intag = ((IMANComponentManager) currentQuery.getComponentManager()).getIMANComponent( pseTags[i]);
					inputComponents[i+appobj] = intag;
				}
				catch( Exception iex)
				{
				}
			 }
			appobj = i+appobj;
		}

	}

	/**
	 *
	 * Actions to be performed for executing search
	 */
	public IMANComponentContextList executeSearch()
    {
		// Null is returned when the user is told no criteria were entered, or when the query
		// throws.
		IMANComponentContextList results = null;
		try
		{
			// Constructor entries are the default; once built, entered values replace them only
			// when something was entered, so an empty built form still runs with the constructor
			// entries.
			String[] entryNames = initialNames;
			String[] entryValues = initialValues; 
			if (panelBuiltDone) 
			{
		    		Vector entryTable = new Vector(), entryVal=new Vector();
		    		getEntryValues(entryTable, entryVal);
		    		if (entryTable != null && entryTable.size() > 0)
		    		{
		    			entryNames  = (String[])entryTable.toArray(new String[entryTable.size()]);
		    		}
		    		if (entryVal != null && entryVal.size() > 0)
		    		{
		    			entryValues  = (String[])entryVal.toArray(new String[entryVal.size()]);
		    		}
		    		// Every search from a built panel updates the cookie counts before the query
		    		// runs, even if it then fails.
		    		storeQueryToCookie( entryNames, entryValues); 
			}
			// Null here means nothing was entered and the constructor gave no entries.
			if( entryNames == null || entryValues == null)
			{
				// A query with criteria fields needs an entered value, unless it
				// has a fixed entry or is a user-exit query.
				String queryFlag = currentQuery.getProperty( IMANComponentQuery.PROP_QUERY_FLAG);
				if( criteriaTable.isEmpty() || hasFixedEntry || queryFlag.equals( "32"))
				{
					entryNames = new String[0];
					entryValues = new String[0];
				}
				else
				{
					MessageBox.post( parent, appReg.getString( "noCriteriaEntered.MESSAGE"), appReg.getString( "message.TITLE"), MessageBox.INFORMATION);
					return results;
				}
			}

			if( clipboardComps != null || applnComps != null 
				|| priorSrchTags != null || refersComps != null || 
				workflowComps != null || pseTags != null)
			{
				// With any limit list in use, the overload that also takes the concatenated
				// components is called.
				populateComponents();
				results = currentQuery.getExecuteResultsList( entryNames, entryValues, inputComponents);
			}
			else
			{
				results = currentQuery.getExecuteResultsList( entryNames, entryValues);
			}
		}
		catch( IMANException ime)
		{
			MessageBox.post( AbstractAIFDialog.getParentFrame(this), ime);
		}

		return results;
    }


/**
	 *
	 * Actions to be performed for executing search with the limit list tags
	 */
	public IMANComponentContextList executeSearchTags()
    {
		// Same as executeSearch, except that limit lists go to the query as UID strings from
		// getLimitListTags, so inputComponents is not rebuilt and no tag lookup is needed.
		IMANComponentContextList results = null;
		try
		{
			String[] entryNames = initialNames;
			String[] entryValues = initialValues; 
			if (panelBuiltDone) 
			{
		    		Vector entryTable = new Vector(), entryVal=new Vector();
		    		getEntryValues(entryTable, entryVal);
		    		if (entryTable != null && entryTable.size() > 0)
		    		{
		    			entryNames  = (String[])entryTable.toArray(new String[entryTable.size()]);
		    		}
		    		if (entryVal != null && entryVal.size() > 0)
		    		{
		    			entryValues  = (String[])entryVal.toArray(new String[entryVal.size()]);
		    		}
		    		storeQueryToCookie( entryNames, entryValues); 
			}
			if( entryNames == null || entryValues == null)
			{
				// A query with criteria fields needs an entered value, unless it
				// has a fixed entry or is a user-exit query.
				String queryFlag = currentQuery.getProperty( IMANComponentQuery.PROP_QUERY_FLAG);
				if( criteriaTable.isEmpty() || hasFixedEntry || queryFlag.equals( "32"))
				{
					entryNames = new String[0];
					entryValues = new String[0];
				}
				else
				{
					MessageBox.post( parent, appReg.getString( "noCriteriaEntered.MESSAGE"), appReg.getString( "message.TITLE"), MessageBox.INFORMATION);
					return results;
				}
			}

			if( clipboardComps != null || applnComps != null 
				|| priorSrchTags != null || refersComps != null || 
				workflowComps != null || pseTags != null)
			{
				// The UIDs follow the same list order as populateComponents.
				String[] selectPrefs = getLimitListTags();
				results = currentQuery.getExecuteResultsList( entryNames, entryValues, selectPrefs);
			}
			else
			{
				results = currentQuery.getExecuteResultsList( entryNames, entryValues);
			}
		}
		catch( IMANException ime)
		{
			MessageBox.post( AbstractAIFDialog.getParentFrame(this), ime);
		}

		return results;
    }

	/**
	 * True from the first populateComponents until every limit list is closed or the dialog's
	 * cancel or clear runs.
	 */
	public boolean hasTargetList()
    {
            return (inputComponents != null);
    }

	/**
	 * Sets the query, lays out the header panels and queues the building
	 * of the criteria form. Does nothing if <tt>query</tt> is already the
	 * current query.
	 */
	public void buildPanel( IMANComponentQuery query, String header)
	{
	    // Identity check; passing the current query again does nothing.
	    if( currentQuery == query)
	       return;
	    
		// The header is the given text, or the registry message when it is null or empty, followed
		// by the query name.
		String message = ((header != null) && (header.length() != 0))
			? header
			: appReg.getString( "buildQueryForm.MESSAGE");

      message = message + " " + query.toString();

	    // set query
        this.currentQuery = query;
        // set session
	    if( session == null)
	    {
	        session = query.getIMANSession();
		}

	    // create header panel
	    formPanel = new JPanel( new VerticalLayout( 3, 4, 4, 4, 4));
		ImageIcon icon = r.getImageIcon( "time.ICON");
		formPanel.add( "top.nobind.center.center", new JLabel( message, icon, SwingConstants.CENTER));
		formPanel.setOpaque( false);
		
		inclassPanel = new JPanel( new VerticalLayout());
		inclassPanel.setOpaque( false);
		limitsearchPanel = new JPanel( new VerticalLayout());
		limitsearchPanel.setOpaque(false);

		// Each call adds a fresh form, classification and limit panel to this panel's vertical
		// layout.
		add( "top.bind", formPanel);
		add( "unbound", inclassPanel);
		add( "bottom.bind", limitsearchPanel);

		// create the form panel
		BuildQueryFormOperation op = new BuildQueryFormOperation(initialNames, initialValues, adhocQueryClauses, message); 
	    // The build runs when the session runs its queue, using the constructor entries and the
	    // applied clauses; its values reach the fields on the event thread.
	    session.queueOperation( op);

		// Icons for the classification class and view banners
		Registry advancedReg = Registry.getRegistry( "com.velnerix.iman.classification.common.common");
		try
		{
			// A missing icon throws; the exception is dropped and the icon stays null.
			ICSClassIcon = advancedReg.getImageIcon( "g4mTree.ClassNode.ICON");
			ICSViewIcon = advancedReg.getImageIcon( "g4mTree.ViewNode.ICON");
		}
		catch( Exception ex)
		{
			// ignore
		}
	}

	/**
	 * Focuses the first visible value component, so in the short view focus goes to the first
	 * shown field; does nothing before the form is built.
	 */
	public void requestFocus()
	{
		if( criteriaPairs != null && criteriaPairs.length > 0)
		{
			for( int i = 0; i < criteriaPairs.length; i++)
			{
				JComponent component = criteriaPairs[i].getValueComponent();
				if( component != null && component.isVisible())
				{
					component.requestFocus();
					break;
				}
			}
	}
	}

	/**
	 * Uses getEntryValues, so an applied classification clause alone makes the panel count as not
	 * empty.
	 */
	public boolean isEmpty()
	{
		// Checks if all criteria fields are blank and not just trailing and leading blanks.
		Vector values = new Vector();
		Vector aliasNames = new Vector();

		getEntryValues( aliasNames, values);

		if( aliasNames.isEmpty() || values.isEmpty())
		{
			// A fixed entry or a user-exit query counts as not empty.
			String queryFlag = null;
			try
			{
				// A failing property read leaves the flag null, so only the fixed-entry test can
				// then make the result false.
				queryFlag = currentQuery.getProperty( IMANComponentQuery.PROP_QUERY_FLAG);
			}
			catch (IMANException ime)
			{
				//Disregard the exception
			}
			if( hasFixedEntry || (queryFlag != null &&  queryFlag.equals( "32")))
			{
				return false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Clears every field, classification fields included.
	 */
	public void clear()
	{
	       clear( true);
	}

	/**
	 * Text and LOV fields become empty and date buttons lose their date; JComboBox fields keep
	 * their selection. Classification fields are cleared only when clearAdhocFlag is set.
	 */
	private void clear( boolean clearAdhocFlag)
	{
		Enumeration comps = criteriaTable.elements();
		while( comps.hasMoreElements())
		{
			Object object = comps.nextElement();

			if( object instanceof JTextField)
			{
				((JTextField)object).setText( "");
			}
			else if( object instanceof LOVUIComponent)
			{

				((LOVUIComponent)object).setText("");

			}
			else if( object instanceof DateButton)
			{
				((DateButton)object).setDate( (Date)null);
			}
		}

		if( clearAdhocFlag)
		{
			if( adhocValueFields != null && adhocValueFields.size() > 0)
			{
				int numFields = adhocValueFields.size();
				for( int j = 0; j < numFields; j++)
				{
					Object object = adhocValueFields.elementAt(j);

					if( object instanceof JTextField)
					{
						((JTextField)object).setText( "");
					}
					else if( object instanceof LOVUIComponent)
					{

						((LOVUIComponent)object).setText("");

					}
				}
				// Also clears the values held in the classification dialog, once it exists.
				if( inClassQueryDialog != null)
				{
					inClassQueryDialog.clearValues();
				}
			}
		}
	}

    final void displayCriteria()
    {
          // Runs later on the event thread, so it sees the values just set by initializeCriteria.
          SwingUtilities.invokeLater( new Runnable()
          {
             public void run()
             {
                  // Rebuilt from scratch: each shown pair gets a row with its label in column 1
                  // and its value component in column 2.
                  formPanel.removeAll();
                  formPanel.setLayout( new PropertyLayout( 3, 3, 4, 4, 4, 4));

				  int displayItems = 1;
                  if( criteriaPairs != null)
                  {
					// Text "more" means the short view is on: only pairs whose isFieldsVisible
					// holds are added, and the value components of the rest are hidden.
					boolean isMoreDisplay = moreLessLabel.isMoreDisplay();
					boolean isLessNeeded = false, isMoreNeeded = false, isAllDisplay = true;
					int numClauses = criteriaPairs.length;
					for( int i = 0; i < numClauses; i++)
					{
				    		boolean isVisible = criteriaPairs[i].isFieldsVisible();
				    		isMoreNeeded = (isMoreNeeded || !isMoreDisplay || isVisible);
				    		isLessNeeded = (isLessNeeded || isVisible);
				    		// isAllDisplay stays true only when every pair would be shown in the
				    		// short view anyway.
				    		isAllDisplay = (isAllDisplay && isVisible);

				    		if( !isMoreDisplay || isVisible)
				    		{
							StringBuffer constraint = new StringBuffer();
							// Constraint for row n, column 1; the first shown row gets
							// "1.1.RIGHT.CENTER.PREFERRED.PREFERRED".
							String domain = constraint.append( displayItems).append( ".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString();
							formPanel.add( domain, criteriaPairs[i].getNameComponent());

							JComponent valComp = criteriaPairs[i].getValueComponent();

							constraint = new StringBuffer();
							// LOV fields get RESIZABLE appended so they can widen with the panel.
							domain = constraint.append( displayItems).append( ".2.LEFT.CENTER").append( (valComp instanceof LOVUIComponent) ? ".RESIZABLE" : "").toString();
							criteriaPairs[i].getValueComponent().setVisible( true);
							formPanel.add( domain, criteriaPairs[i].getValueComponent());

							displayItems ++;
							} else
								criteriaPairs[i].getValueComponent().setVisible(false);				    		
					}
					// When the short view would show nothing, the label flips to "less" and the
					// layout runs again as a new queued event, showing every pair.
					if( !isLessNeeded && moreLessLabel.isMoreDisplay()) // No field to show in the short view, so show all
					{
				    		moreLessLabel.changeStatus();
				    		displayCriteria();
					}

					// The more/less link is added only when the short view differs from the full
					// one, in the row after the last field.
					if( isLessNeeded && !isAllDisplay)
					{
				    		formPanel.add( new StringBuffer().append( displayItems).append( ".1.LEFT.CENTER.PREFERRED.PREFERRED").toString(), moreLessLabel);
					}
                  }

                  // displayItems still 1 means no row was added, either because there are no pairs
                  // or because none was shown.
                  if( displayItems == 1)
                  {
                     formPanel.setLayout( new VerticalLayout( 3, 4, 4, 4, 4));
                     formPanel.add( "top.nobind", new MLabel( r.getString( "noCriteria")));
                  }

				  requestFocus();
                  iTextField.transferFocus( SearchCriteriaPanel.this, true);
				  requestFocus();
                  revalidate();
                  repaint();
             }
          });
    }

    public void paint(Graphics g)
    {
		// Express users get a gradient fill under the children; both colours are white, so it
		// paints a plain white background.
		if( ExpressPreferenceCheck.getInstance().isExpressUser())
		{
			Color clr1 = Color.white;
			Color clr2 = Color.white;

			Graphics2D g2d = (Graphics2D) g;
			Dimension size = getSize();
			GradientPaint gp = new GradientPaint( (size.width/2), 0, clr1,
				(size.width/2), size.height-1, clr2);
			g2d.setPaint(gp);
			g2d.fillRect(0, 0, size.width, size.height);

			g.setColor( clr2);
		}
		super.paint( g);
    }

	/**
	 * Ten days in milliseconds: 10 × 24 × 3600 × 1000 = 864,000,000.
	 */
	protected static long timePeriod = 10 * 24 * 3600 * 1000L;  // 10 days
	/**
	 * Shared by every panel in the process; its counts decide which fields each query's short view
	 * shows.
	 */
	protected static Cookie cookie = Cookie.getCookie( "SearchCriteria", true);

	public static void setTimePeriod( int time)
	{
		// The argument is in days; zero or negative is ignored. The cast to long before
		// multiplying keeps large values from overflowing int: 30 days gives 2,592,000,000.
		if( time > 0)
		{
			timePeriod = (long)time * 24 * 3600 * 1000L;
		}
	}


	/**
	 * Records the entries currently in the fields and applied clauses.
	 */
	public void storeQueryToCookie()
	{
		Vector entryNames = new Vector();
		Vector entryValues = new Vector();
		getEntryValues( entryNames, entryValues);
		storeQueryToCookie( (String[])entryNames.toArray( new String[entryNames.size()]),
			(String[])entryValues.toArray( new String[entryValues.size()]));
	}


	public void storeQueryToCookie( final String[] entryNames, final String[] entryValues)
    {
   	// Null arrays record nothing.
   	if( entryNames != null && entryValues != null)
		{
		int len = entryNames.length, adhocIdx=-1;
		for (int ii=0; ii<len; ii++)
		{
			if (entryNames[ii].equalsIgnoreCase(IMANComponentQuery.ADHOC_ICSCLASS_ENTRY))
			{
				adhocIdx = ii;
				break;
			}
		}
		
		// Only entries before the adhoc marker are stored, so classification clauses never reach
		// the cookie. Example: A, B, marker, X store A and B.
		String[] actName = entryNames, actValue = entryValues;
		if (adhocIdx>=0)
		{
			//Ad-hoc entries have been found
			//Remove these ad-hoc entries before you store into cookie
			actName = new String[adhocIdx];
			actValue = new String[adhocIdx];
			System.arraycopy(entryNames, 0, actName, 0, adhocIdx);
			System.arraycopy(entryValues, 0, actValue, 0, adhocIdx);
		}
		if (actName != null)
	    	{
	        // Keys start with the stringified query, so each query keeps its own history; the
	        // latest names and values replace the previous ones, and the query total grows by one.
	        cookie.setStringArray( currentQueryString + LATEST, actName);
	        cookie.setStringArray( currentQueryString + VALUE, actValue);
  	      	String key = currentQueryString + TOTAL;
	        cookie.setString( key, cookie.getNumber( key) + 1);

			len = actName.length;
       		// Each non-blank name's own count grows by one. Example: names A and B for query
       		// string Q raise Q.TOTAL, Q.A.TOTAL and Q.B.TOTAL by one each.
       		for( int i = 0; i < len; i++)
			{
    	    		if( actName[i] != null && actName[i].trim().length() > 0)
    	    		{
    	        		key = currentQueryString + "." + actName[i] + TOTAL;
    	        		int number = cookie.getNumber( key);
    	        		cookie.setString( key, number + 1);
    	    		}
    			}
		}
	}
    }



    /**
     * Static and shared, so closing affects every panel; any failure is ignored.
     */
    public static void closeCookie()
    {
		try
		{
            cookie.close();
		}
		catch( Exception ex)
		{
		}
    }

	public IMANQueryClause[] getQueryClauses()
	{
		return clauses;
	}

	public void showICSClassQueryDialog( JFrame parent)
	{
		try
		{
			// The first call builds the dialog, which also creates the limit combo boxes and the
			// clipboard check box.
			if( inClassQueryDialog == null)
			{
				String title = appReg.getString( "query.Advanced");
				inClassQueryDialog = new ICSClassQueryDialog( title, parent);
			}
			else
			{
				if( adhocValueFields != null)
				{
					// Pushes the classification field values into the dialog, so it opens with
					// what the user typed in the panel.
					inClassQueryDialog.updateICSClassQueryClauses();
				}

				// Boxes that were already loaded are emptied and reloaded so they list current
				// objects, and their text goes back to blanks.
				if (referencersCb != null && referencersCb.isLoaded())
				{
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
            // Any failure, including one while building the dialog, is shown in a message box.
            inClassQueryDialog.setVisible( true);
			inClassQueryDialog.requestFocus();
		}
		catch( Exception e)
		{
				MessageBox.post( e);
		}
	}

	public void updateICSClassQueryClauses()
	{
		// With the dialog, clauses are rebuilt from the field values; without it, the applied
		// clauses are dropped.
		if( inClassQueryDialog != null)
		{
			inClassQueryDialog.updateICSClassQueryClauses();
		}
		else
		{
			adhocQueryClauses = null;
	}
	}

	private void displayICSClassQueryClauses( IMANAdhocQueryClause[] adhocQueryClauses)
	{
		// The lists are reused across calls and emptied, so they always match the fields drawn
		// now.
		if( adhocValueFields == null)
		{
			adhocValueFields = new Vector();
			adhocEntryNames = new Vector();
		}
		else
		{
			adhocValueFields.clear();
			adhocEntryNames.clear();
		}

		IMANICSClass prevClassObject = null;
		inclassPanel.removeAll();
		inclassPanel.setLayout( new VerticalLayout());
		
		int j=0;
		if( adhocQueryClauses != null && adhocQueryClauses.length > 0)
		{
			int numClauses = adhocQueryClauses.length;
			JPanel topPanel, childPanel=null;
			int k=1;//helps to place the row's component
			int bannerIndex = 0;//index of the class banner
			topPanel=null;
			
			// Consecutive clauses with the same class object, compared by identity, share a
			// banner; a new class starts a group with its own banner, row grid and row counter k.
			for( j = 0; j < numClauses; j++)
			{
				IMANICSClass currClassObject = (IMANICSClass)adhocQueryClauses[j].getClassObject();
				
				if( j == 0 || prevClassObject != currClassObject)
				{
					topPanel = new JPanel(new VerticalLayout());
					topPanel.setOpaque( false);
					
					JLabel banner;
					ICSClassQueryBanner rightAlignLabel; 

					// Class and View types get their own icons; other types get a plain banner,
					// and their close mark is sized from the class icon.
					String objType = currClassObject.askClassType();
					if(objType.equals("Class"))
					{
						banner = new JLabel( currClassObject.toString(), ICSClassIcon, JLabel.LEFT);
						rightAlignLabel = new ICSClassQueryBanner(bannerIndex, currClassObject.toString(), ICSClassIcon);
					}
					else if(objType.equals("View"))
					{
						banner = new JLabel( currClassObject.toString(), ICSViewIcon, JLabel.LEFT);
						rightAlignLabel = new ICSClassQueryBanner(bannerIndex, currClassObject.toString(), ICSViewIcon);
					}
					else
					{
						banner = new JLabel( currClassObject.toString());
						rightAlignLabel = new ICSClassQueryBanner(bannerIndex, currClassObject.toString(),ICSClassIcon);
					}
					// bannerIndex counts groups from 0; removeAdhocClauseGroup and the find
					// panel's removal are given this same index.
					bannerIndex++;

					rightAlignLabel.setCloseListener( new ActionListener()
					{
						public void actionPerformed(ActionEvent ae)
						{
							ICSClassQueryBanner icq = (ICSClassQueryBanner)ae.getSource();
							removeICSClassQuery(icq.getIndex());
								
						}
					});
					topPanel.add( "top.bind", new com.velnerix.util.Separator());
					
					JPanel bannerPanel = new JPanel( new HorizontalLayout(3, 0, 0, 4, 4)) ;
                   bannerPanel.setOpaque( false);
					bannerPanel.add( "left.nobind", banner);
					bannerPanel.add( "right.bind", rightAlignLabel);
					topPanel.add("top.bind" , bannerPanel);
                   inclassPanel.add( "top.bind", topPanel);
					childPanel = null;
					k=1;//new topPanel
				}
					
				String displayName = adhocQueryClauses[j].getDisplayName();
				// A clause without a display name only names its class, so it gets a banner but no
				// row or field.
				if( displayName.length() == 0 || displayName.equals("") )
				{
					prevClassObject = currClassObject;
					continue;
				}
				// A group's row grid is created at its first named clause, so a group of only
				// unnamed clauses shows just the banner.
				if( childPanel == null)
				{
					childPanel = new JPanel( new PropertyLayout(3, 3, 0, 0, 4, 4));
					childPanel.setOpaque( false);
					topPanel.add( "top.bind", childPanel);
				}
				JComponent fieldValue = null;
				JLabel leftAlignLabel;
				if( displayDetailsFlag)
				{
					leftAlignLabel = new JLabel( adhocQueryClauses[j].getLogicalOperator() +
						" " + adhocQueryClauses[j].getAttributeName() + " " + adhocQueryClauses[j].getMathOperator());
				}
				else
				{
					leftAlignLabel = new JLabel( displayName +":");
				}

                IMANComponentListOfValues lov = null;

                // A negative key LOV id gets an editable LOV field; any other id gets a plain text
                // field.
                int keyId = currClassObject.getKeyLOV( adhocQueryClauses[j].getAttributeName());
				if( keyId < 0)
                {
                    if( lovComboLimit < 0)
                    {
                       // The limit is read once from preferences and cached in the static field
                       // for all panels.
                       lovComboLimit = getLOVComboLimit();
                    }
                    
                    final LOVUIComponent button = new LOVUIComponent( session, lov, keyId, lovComboLimit);
                    button.setEditable( true);
                    button.addKeyListener(new KeyAdapter()
                    {
                       public void keyPressed(KeyEvent ke)
                       {
                          int key = ke.getKeyCode();
                          if (key == KeyEvent.VK_ENTER)
                          {
					buttonListener.actionPerformed( new ActionEvent( button, 1, ""));
                          }
                       }
                    });

                final String fValue = adhocQueryClauses[j].getValue();
                // A non-empty value is selected later on the event thread; an empty value leaves
                // the field blank.
                if( fValue.length() != 0)
                {
                       SwingUtilities.invokeLater(new Runnable()
                       {
                          public void run()
                          {
                                 button.setSelectedValue(fValue);
                          }
                  });
                    }                  
                  fieldValue = button;
				}
				else
				{
					JTextField textField = new JTextField( 12);
					textField.setText( adhocQueryClauses[j].getValue());
					textField.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ae)
						{
							buttonListener.actionPerformed( ae);
						}
					});
					fieldValue = textField;
				}
				
				childPanel.add( new StringBuffer().append( k).append( ".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(), leftAlignLabel);
				childPanel.add( new StringBuffer().append( k).append( ".2.LEFT.CENTER").toString(), fieldValue);

				k++;
				// Field and display name are appended together so the two lists stay aligned.
				adhocValueFields.addElement( fieldValue);
				adhocEntryNames.addElement( displayName);
				
				prevClassObject = currClassObject;
				
			}
		}
		
		requestFocus();
		revalidate();
		repaint();
	}

	private void removeICSClassQuery( int closeIndex)
	{
		// Without a dialog the clauses of the banner are removed here.
		if( inClassQueryDialog == null)
		{
			removeAdhocClauseGroup( closeIndex);
			return;
		}
		// Field values are pushed into the dialog first, so edits in the remaining groups survive
		// the removal.
		updateICSClassQueryClauses();
		if( closeIndex >= 0)
		{
			inClassQueryDialog.removeICSClassQuery( closeIndex);
		}
	}

	/**
	 * Drops the run of clauses shown under the banner at closeIndex, counting banners as
	 * displayICSClassQueryClauses does, and redraws the classification area.
	 */
	private void removeAdhocClauseGroup( int closeIndex)
	{
		Vector kept = new Vector();
		// Starts at -1 so the first clause opens banner 0. Example: classes C1, C1, C2, C1 give
		// banners 0, 0, 1, 2; closing 1 keeps the first two clauses and the last.
		int banner = -1;
		Object prevClass = null;
		for( int j = 0; adhocQueryClauses != null && j < adhocQueryClauses.length; j++)
		{
			Object currClass = adhocQueryClauses[j].getClassObject();
			if( j == 0 || currClass != prevClass)
			{
				banner++;
			}
			if( banner != closeIndex)
			{
				kept.addElement( adhocQueryClauses[j]);
			}
			prevClass = currClass;
		}
		// The kept clauses become the applied clauses, so the next search leaves out the removed
		// group.
		adhocQueryClauses = (IMANAdhocQueryClause[])kept.toArray( new IMANAdhocQueryClause[kept.size()]);
		displayICSClassQueryClauses( adhocQueryClauses);
	}
		
		/**
		 * Shows a row for each limit list in use, with the number of its objects.
		 */
		public void showLimitSearchSelections()
		{
			//Collect the tags chosen in the PSE popup into pseTags
			if(pseButton != null)
			{
			// A null limList leaves pseTags as set by setLimitListPSE or earlier calls.
			if(pseButton.limList != null)
			{
			
			Object objectArray[] = pseButton.limList.toArray();
			pseTags = new String[objectArray.length];
			for( int i = 0; i < objectArray.length; i++)
			{
				pseTags[i] = ( String)objectArray[i];
			}
			repaint();
			}
			
			}
			
			// Rows are rebuilt in the order clipboard, prior search, referencers, workflow, PSE,
			// application; the index passed to createPanel tells its close handler which list to
			// clear.
			limitsearchPanel.removeAll();
			limitsearchPanel.setLayout( new VerticalLayout());
			
			JPanel topPanel = null;
			
			//Show List of Limit Search and number in their respective list
			if(clipboardComps != null)
			{
				topPanel = new JPanel(new VerticalLayout());
		         topPanel.setOpaque( false);
            		String text = " " + appReg.getString("query.fromClipboard") + " : "+
                		    clipboardComps.length + " " + appReg.getString("query.object");
			// Index 0 marks the clipboard list for the close handler.
			JPanel jpane = createPanel(0, text, topPanel);
					
					topPanel.add( "top.bind", new com.velnerix.util.Separator());
					topPanel.add("top.bind" , jpane);
               			limitsearchPanel.add( "top.bind", topPanel);
			}
		
			if(priorSrchTags != null)
			{
				topPanel = new JPanel(new VerticalLayout());
		         topPanel.setOpaque( false);
            		String text = " " + appReg.getString("query.fromPrior") + " : "+
                		    priorSrchTags.length + " " + appReg.getString("query.object");
				JPanel jpane = createPanel(1, text, topPanel);
					
					topPanel.add( "top.bind", new com.velnerix.util.Separator());
					topPanel.add("top.bind" , jpane);
               			limitsearchPanel.add( "top.bind", topPanel);
			}
			
			if(refersComps != null)
			{
				topPanel = new JPanel(new VerticalLayout());
		         topPanel.setOpaque( false);
            		String text = " " + appReg.getString("query.fromReferencers") + " : "+
                		    refersComps.length + " " + appReg.getString("query.object");
			JPanel jpane = createPanel(2, text, topPanel);
					
					topPanel.add( "top.bind", new com.velnerix.util.Separator());
					topPanel.add("top.bind" , jpane);
               			limitsearchPanel.add( "top.bind", topPanel);
			}
			
			if(workflowComps != null)
			{
				topPanel = new JPanel(new VerticalLayout());
		         topPanel.setOpaque( false);
            		String text = " " + appReg.getString("query.fromWorkflow") + " : "+
                		    workflowComps.length + " " + appReg.getString("query.object");
			JPanel jpane = createPanel(3, text, topPanel);
					
					topPanel.add( "top.bind", new com.velnerix.util.Separator());
					topPanel.add("top.bind" , jpane);
               			limitsearchPanel.add( "top.bind", topPanel);
			}
			
			if(pseTags != null)
			{
				topPanel = new JPanel(new VerticalLayout());
		         topPanel.setOpaque( false);
            		String text = " " + appReg.getString("query.fromPse") + " : "+
                		    pseTags.length + " " + appReg.getString("query.object");
				JPanel jpane = createPanel(4, text, topPanel);
					
					topPanel.add( "top.bind", new com.velnerix.util.Separator());
					topPanel.add("top.bind" , jpane);
					limitsearchPanel.add( "top.bind", topPanel);
			}
			
			if(applnComps != null)
			{
				topPanel = new JPanel(new VerticalLayout());
		         topPanel.setOpaque( false);
           			String text = " " + appReg.getString("query.fromAppl") + " : "+
                		   applnComps.length + " " + appReg.getString("query.object");
				JPanel jpane = createPanel(5, text, topPanel);
					
					topPanel.add( "top.bind", new com.velnerix.util.Separator());
					topPanel.add("top.bind" , jpane);
               			limitsearchPanel.add( "top.bind", topPanel);
			}
			requestFocus();
			revalidate();
			repaint();
		}

		
		/**
	         * Creates the row of a limit list, with a close button that removes the list.
		 */
			private JPanel createPanel(int index, String text, JPanel sPanel)
        		{
            			// Builds a row with the label text and a close mark; sPanel is the row's
            			// outer panel, which the close handler removes from limitsearchPanel.
            			JLabel leftAlignLabel = new JLabel(text, JLabel.LEFT);

            			JPanel panel = new JPanel(new HorizontalLayout(3, 0, 0, 4, 4));
	    			panel.setOpaque( false);
	    			ICSClassQueryBanner rightAlignLabel = new ICSClassQueryBanner( index, sPanel, text, ICSClassIcon);

            			rightAlignLabel.setCloseListener( new ActionListener()
            			{
                			public void actionPerformed(ActionEvent ae)
                			{
					ICSClassQueryBanner ice = (ICSClassQueryBanner)ae.getSource();
					// Removes the row at once, then clears the list its index names: 0 clipboard,
					// 1 prior search, 2 referencers, 3 workflow, 4 PSE, 5 application, resetting
					// its count text and selector.
					limitsearchPanel.remove( ice.getICSClassPanel());
					
					revalidate();
					repaint();
					
					if(ice.index == 0)
					{
						clipboardComps = null;
						clipboardCntTxtFld.setText(FIFTEEN_BLANKS);
						if(clipboardCheckBox != null)
                         		clipboardCheckBox.setSelected(false);
					}
					
					if(ice.index == 1)
					{
						priorSrchComps = null;
						priorSrchTags = null;
						priorSrchCntTxtFld.setText(FIFTEEN_BLANKS);
						if(priorSearchCb != null)
						{
                      				priorSearchCb.deSelectAllItems();
                      				priorSearchCb.setText(" ");
						}
					}
					
					if(ice.index == 2)
					{
						refersComps = null;
						referencerCntTxtFld.setText(FIFTEEN_BLANKS);
						if(referencersCb != null)
						{
                      				referencersCb.deSelectAllItems();
                      				referencersCb.setText(" ");
						}
					}
					
					if(ice.index == 3)
					{
						workflowComps = null;
						workflowCntTxtFld.setText(FIFTEEN_BLANKS);
						if(workflowCb != null)
						{
                      				workflowCb.deSelectAllItems();
                      				workflowCb.setText(" ");
						}
					}
					
					if(ice.index == 4)
					{
						pseComps = null;
						pseTags = null;
						if(pseButton != null)
							pseButton.clearList();
						pseCntTxtFld.setText(FIFTEEN_BLANKS);
					}
					
					if(ice.index == 5)
					{
						applnComps = null;
						applicationCntTxtFld.setText(FIFTEEN_BLANKS);
						if(applicationCb != null)
						{
                      		applicationCb.deSelectAllItems();
                      		applicationCb.setText(" ");
						}
					}
					
					// The concatenated components are dropped only when no list remains; otherwise
					// they stay as last built until the next executeSearch rebuilds them.
					if(clipboardComps == null && applnComps == null && priorSrchTags == null && refersComps == null && workflowComps == null && pseTags == null)
						inputComponents = null;
					
					repaint();
                			}
            			});

            			panel.add( "left.nobind", leftAlignLabel);
            			panel.add( "right.bind", rightAlignLabel);

            			return panel;
        		}

		
		private int getLOVComboLimit()
		{
			// Zero when there is no session, the preference is missing, or its value is not an
			// integer.
			int limit = 0;
			if( session != null)
			{
				try
				{
					String strLimit = session.getPreferenceService().getString( IMANPreferenceService.IMAN_preference_user, "lovPopupButtonThreshHold");
					if( strLimit != null)
					{
						limit = Integer.parseInt( strLimit);
					}
				}
				catch( Exception ex)
				{
					// Do nothing
				}
			}
			return limit;
		}

		private String generateToolTipText(IMANQueryClause tmpClause)
		{
			try
	    {
			IMANPreferenceService pSvc = session.getPreferenceService();
			String tooltipText;

			String tmpVal, tmpOP;
			boolean wildcard = false;
			String wildCardToolTipTxt;
			String listOfVal;
			String multiVals;
			// Only the remainder modulo 1000 of the attribute type is matched against the property
			// type constants; only string attributes get a wildcard hint.
			switch ((tmpClause.getAttributeType())%1000)
			{
           		    case IMANProperty.PROP_char:
						tmpVal = appReg.getString("QTip.char"); break;
			        case IMANProperty.PROP_date:
						tmpVal = appReg.getString("QTip.date"); break;
			        case IMANProperty.PROP_double:
					case IMANProperty.PROP_float:
						tmpVal = appReg.getString("QTip.float"); break;
			        case IMANProperty.PROP_int:
					case IMANProperty.PROP_short:
						tmpVal = appReg.getString("QTip.int");break;
			        case IMANProperty.PROP_logical:
						tmpVal = appReg.getString("QTip.logical"); break;
               		case IMANProperty.PROP_string:
						tmpVal = appReg.getString("QTip.string");
						wildcard = true;break;
					default:
						tmpVal = " ";
			} //choose the validation string
					// Set the Wildcard Type
			wildCardToolTipTxt = "";
			if(wildcard)
			{
				tmpOP= pSvc.getString( IMANPreferenceService.IMAN_preference_all, PATTERN_MATCH_STYLE_PREF);
				// Each of the three pattern styles adds the shared heading and its own wildcard
				// text.
				if(tmpOP.equals("1"))
					wildCardToolTipTxt = appReg.getString("QTip.wildcardHead") + appReg.getString("QTip.wildcard1");
                         	else if(tmpOP.equals("2"))
                       	     	wildCardToolTipTxt = appReg.getString("QTip.wildcardHead") + appReg.getString("QTip.wildcard2");
                        	else if(tmpOP.equals("3"))
                               	wildCardToolTipTxt = appReg.getString("QTip.wildcardHead") + appReg.getString("QTip.wildcard3");
				}
			else
			{
               	wildCardToolTipTxt = appReg.getString("QTip.noWildCard");
         	 }

         		// Set the multi operators
         		listOfVal = "";
         		multiVals = null;
         		// Multiple values are described only for = and !=; for those, an empty separator
         		// preference gives the no-separator hint.
         		if((tmpClause.getMathOperator().compareTo("=")==0) || (tmpClause.getMathOperator().compareTo("!=")==0))
			{
               		tmpOP = pSvc.getString(IMANPreferenceService.IMAN_preference_all, FIND_LIST_SEPERATOR);
               		if(tmpOP.length() > 0)
				{
                    		multiVals = appReg.getString("QTip.Multi") + " " +
                                	tmpOP + " "  + appReg.getString("QTip.Multi2");
                     	} else
				{
				   	//No separator defined for multiple values
						multiVals = appReg.getString("QTip.noMulti-SEP");
						}
			}//multiple Vals gather
				else
					multiVals = appReg.getString("QTip.noMulti-OP");

         	// If the clause has list of values
         		if(tmpClause.getLOV() != null)
         			listOfVal = appReg.getString("QTip.lov");
         		// Lines are joined with newlines: type hint, the LOV line when the clause has an
         		// LOV, wildcard hint, multi-value hint.
         		if(listOfVal.length() == 0)
         			tooltipText = new String (tmpVal + "\n" + wildCardToolTipTxt + "\n" + multiVals) ;
         		else
         			tooltipText = new String (tmpVal + "\n" + listOfVal + "\n" + wildCardToolTipTxt + "\n" + multiVals) ;
         		return Utilities.getToolTipHTML( tooltipText, 2);
			}
	        catch(Exception error)
	        {
				// Any exception while building gives an empty tooltip.
				return "";
		    }
	}



/****
         * Pastes the clipboard text into the caller field. Tab separated values are
         * joined with the list separator. With <tt>insert</tt> the text is appended,
         * otherwise it replaces the field text.
         ****/
      final void 	pasteText( Component caller, boolean insert)
      {
         JTextField textField;
         String insString;
         try
         {
			// The separator is read again on each paste, so a changed preference applies at once.
			String    listOfValues=session.getPreferenceService().getString( IMANPreferenceService.IMAN_preference_all, "WSOM_find_list_separator");
	    	java.awt.datatransfer.Transferable data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
	        insString = (String)data.getTransferData(DataFlavor.stringFlavor);
         	String value=null;
         	// Example: clipboard text a, b and c separated by tabs, with separator ",", gives
         	// "a,b,c"; appending that to a field holding "x" gives "x,a,b,c".
         	StringTokenizer st = new StringTokenizer(insString,"\t");
         	if(st.hasMoreTokens())
         		value = st.nextToken();
         	while (st.hasMoreTokens())
         	{
         		   value = value.concat(listOfValues).concat(st.nextToken());
		    }
         if( caller instanceof JTextField)
		    {
				textField = (JTextField) caller;
				// Append adds the separator only when the field already has text, so an empty
				// field gets the pasted value alone.
				if(insert)
				{
					if(textField.getText().length() > 0)
						value = textField.getText() + listOfValues + value;
				}

		       textField.setText(value);
		    }
		    else if( caller instanceof LOVUIComponent)
		    {
				LOVUIComponent tff = (LOVUIComponent) caller;
				if(insert)
				{
					if(tff.getText().length() > 0)
					value = tff.getText() + listOfValues + value;
				}

		       tff.setText(value);
		    }

         }	catch (Exception error) { }
      }

	public void updateQueryClauseForm( String[] entryNames, String[] entryValues, IMANAdhocQueryClause[] adhocClauses)
	{
		// Queues a new build with the given entries and clauses; the fields receive them when the
		// operation finishes, on the event thread.
		String message = appReg.getString( "buildQueryForm.MESSAGE") + " " + currentQuery.toString();
		BuildQueryFormOperation op = new BuildQueryFormOperation( entryNames, entryValues, adhocClauses, message);
		session.queueOperation( op);
	}
    
    public int getLimitListClipboardCnt()
    {
    	if (clipboardComps != null)
    	{
    		return clipboardComps.length;
    	}
    	
    	return 0;
    }
    
    public IMANComponent[] getLimitListClipboard()
    {
    	return clipboardComps;
    }
    
	public void setLimitListClipboard(IMANComponent clipboardComps[]){
		this.clipboardComps = clipboardComps;
		if( this.clipboardComps != null && this.clipboardComps.length > 0)
        	{
			// The count text is four spaces, the size and the onlist text; a null or empty array
			// resets it to blanks and unticks the check box.
			clipboardCntTxtFld.setText("    "+
                                                  Integer.toString(this.clipboardComps.length)+
                                                  " ..."+appReg.getString("query.onlist"));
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
    	if (applnComps != null)
    	{
    		return applnComps.length;
    	}
    	
    	return 0;
    }
    
    public IMANComponent[] getLimitListApplns()
    {
    	return applnComps;
    }
	public void setLimitListApplns(IMANComponent[] applnComps){
			this.applnComps = applnComps;
			if( this.applnComps != null && this.applnComps.length > 0){
				applicationCntTxtFld.setText("    "+
	                                                  Integer.toString(this.applnComps.length)+
	                                                  " ..."+appReg.getString("query.onlist"));
			}
			else
			{
			   applicationCntTxtFld.setText(FIFTEEN_BLANKS);
			}

			// After the list is set, the combo box's own selection is cleared and its text
			// blanked.
			if (applicationCb != null ) {
				applicationCb.setText("   ");
				applicationCb.deSelectAllItems();
			}

		}

    public int getLimitListPriorSrchCnt()
    {
    	if (priorSrchTags != null)
    	{
    		return priorSrchTags.length;
    	}
    	
    	return 0;
    }
    public String[] getLimitListPriorSrchTags()
    {
    	return priorSrchTags;
    }
    
    public IMANComponent[] getLimitListPriorSrch()
    {
    	// Needs priorSrchTags set; each call builds a new array, and tags that fail to resolve
    	// leave null slots.
    	priorSrchComps = new IMANComponent[priorSrchTags.length];
    	for( int i = 0 ; i < priorSrchTags.length ; i++)
        	{
        	        try
                	{
                        	IMANComponent intag =
                        	((IMANComponentManager) currentQuery.getComponentManager()).getIMANComponent(priorSrchTags[i]);
	                        priorSrchComps[i] = intag;
        		}
	                catch( Exception iex)
        	        {
        	        }
        	}
        return 	priorSrchComps;	 
    }
    
    public void setLimitListPriorSrch(IMANComponent[] priorSrchComps)
   	{
		this.priorSrchComps = priorSrchComps;
		// Tags become the components' UIDs; unlike the String form, the count text and combo box
		// are left as they were.
		priorSrchTags = new String[priorSrchComps.length];

        for( int i = 0 ; i < priorSrchComps.length ; i++)
        	{
        			priorSrchTags[i] = priorSrchComps[i].getUid();
        	}
	}
	public void setLimitListPriorSrch(String []priorSrchTags)
	   	{
			this.priorSrchTags = priorSrchTags;
			if( this.priorSrchTags != null && this.priorSrchTags.length > 0){
				priorSrchCntTxtFld.setText("    "+
	                                                  Integer.toString(this.priorSrchTags.length)+
	                                                  " ..."+appReg.getString("query.onlist"));
			}
			else
			{
			   priorSrchCntTxtFld.setText(FIFTEEN_BLANKS);
			}

			if (priorSearchCb != null ) {
				priorSearchCb.setText("   ");
				priorSearchCb.deSelectAllItems();
			}

		}

	public int getLimitListRefersCnt()
	{
		if (refersComps != null)
		{
			return refersComps.length;
		}

		return 0;
	}

	public IMANComponent[] getLimitListRefers()
	{
		return refersComps;
	}
	public void setLimitListRefers(IMANComponent[] refersComps)
   	{
			this.refersComps = refersComps;
			if( this.refersComps != null && this.refersComps.length > 0){
				referencerCntTxtFld.setText("    "+
					Integer.toString(this.refersComps.length)+
					" ..."+appReg.getString("query.onlist"));
			}
			else
			{
				referencerCntTxtFld.setText(FIFTEEN_BLANKS);
			}

			if (referencersCb != null ) {
				referencersCb.setText("   ");
				referencersCb.deSelectAllItems();
			}

	}

    public int getLimitListWorkflowCnt()
    {
		if (workflowComps != null)
		{
		    return workflowComps.length;
		}

		return 0;
	}

	public IMANComponent[] getLimitListWorkflow()
	{
		return workflowComps;
	}

	public void setLimitListWorkflow(IMANComponent[] workflowComps)
    {
    	this.workflowComps = workflowComps;
    	if( this.workflowComps != null && this.workflowComps.length > 0)
    	{
    		workflowCntTxtFld.setText("    "+
    		Integer.toString(this.workflowComps.length)+
    		" ..."+appReg.getString("query.onlist"));
    	}
    	else
    	{
    		workflowCntTxtFld.setText(FIFTEEN_BLANKS);
    	}

        if (workflowCb != null ) {
        workflowCb.setText("   ");
        workflowCb.deSelectAllItems();
        }

    }
    public int getLimitListPSECnt()
    {
    	if (pseTags != null)
    	{
    		return pseTags.length;
    	}
    	
    	return 0;
    }
    
    public IMANComponent[] getLimitListPSE()
    {
    
    	// Needs pseTags set; each call builds a new array, and tags that fail to resolve leave
    	// null slots.
    	pseComps = new IMANComponent[pseTags.length];
    	for( int i = 0 ; i < pseTags.length ; i++)
    	{
    	        try
              	{
                    IMANComponent intag =
                    ((IMANComponentManager) currentQuery.getComponentManager()).getIMANComponent(pseTags[i]);
                    pseComps[i] = intag;
    		}
	                catch( Exception iex)
    	        {
    	        }
    	}    	
    	return pseComps;
    }
   
    public String[] getLimitListPSETags()
    {
    	return pseTags;
    }
   public void setLimitListPSE(IMANComponent []pseComps)
   	{
		this.pseComps = pseComps;
		// Tags become the components' UIDs; the count text is left as it was.
		pseTags = new String[this.pseComps.length];

                for( int i = 0 ; i < this.pseComps.length ; i++)
                {
                        pseTags[i] = this.pseComps[i].getUid();
                }


	}

	/**
	 * Sets the tags and the count text; no combo box is touched for the PSE list.
	 */
	public void setLimitListPSE(String []pseTags )
	   	{
			this.pseTags = pseTags;
			if( this.pseTags != null && this.pseTags.length > 0){
				pseCntTxtFld.setText("    "+
	                                                  Integer.toString(this.pseTags.length)+
	                                                  " ..."+appReg.getString("query.onlist"));
			}
			else
			{
			   pseCntTxtFld.setText(FIFTEEN_BLANKS);
			}
			
		}


	public int getLimitListInputCnt() {

	   if (inputComponents != null)
            {
                    return inputComponents.length;
            }

           return 0;

	}

	public IMANComponent[] getLimitList() {
	   return inputComponents;
	}
	public String[] getLimitListTags() {
		int totObj = 0;
		String[] inObj;
		// The size is the sum of the six list counts, which matches the slots filled below.
		totObj = getLimitListClipboardCnt()+getLimitListApplnsCnt()+getLimitListPriorSrchCnt()+getLimitListRefersCnt()+getLimitListWorkflowCnt()+getLimitListPSECnt();
		inObj = new String[totObj];
		int k=0;
		
		// UIDs go in the same order as populateComponents: clipboard, application, prior search,
		// referencers, workflow, PSE.
		if (clipboardComps != null)
    	{
    		for( int i = 0; i < clipboardComps.length; i++)
    		{
    			inObj[k] = clipboardComps[i].getUid();
    			k++;
    		}    		
    	}
		   
		if (applnComps != null)
    	{
    		for( int i = 0; i < applnComps.length; i++)
    		{
    			inObj[k] = applnComps[i].getUid();
    			k++;
    		}    		
    	}

		if (priorSrchTags != null)
    	{
    		for( int i = 0; i < priorSrchTags.length; i++)
    		{
    			inObj[k] = priorSrchTags[i];
    			k++;
    		}    		
    	}
		
		if (refersComps != null)
    	{
    		for( int i = 0; i < refersComps.length; i++)
    		{
    			inObj[k] = refersComps[i].getUid();
    			k++;
    		}    		
    	}
		
		if (workflowComps != null)
    	{
    		for( int i = 0; i < workflowComps.length; i++)
    		{
    			inObj[k] = workflowComps[i].getUid();
    			k++;
    		}    		
    	}
		
		if (pseTags != null)
    	{
    		for( int i = 0; i < pseTags.length; i++)
    		{
    			inObj[k] = pseTags[i];
    			k++;
    		}    		
    	}
		
		return inObj;
	}
    
    /**
     * Same total as the length of the array getLimitListTags builds.
     */
    public int getLimitListTagCnt(){
		
		return (getLimitListClipboardCnt()+getLimitListApplnsCnt()+getLimitListPriorSrchCnt()+getLimitListRefersCnt()+getLimitListWorkflowCnt()+getLimitListPSECnt());
	}

	public void updateInput(AIFInputEvent event)
    {
		String propName = event.getProperty().toString();
		Object propValue = event.getInputValue();
		String val = (propValue != null) ? propValue.toString() : "";
	 	IMANComponent query = (IMANComponent)event.getComponent();

		// Events for other queries are ignored; for the current query, the field named by the
		// event's property gets the value, and a null value clears it.
		if( query.equals( currentQuery))
		{
			Object objectValue = criteriaTable.get( propName);
			if( objectValue != null)
			{
				setFieldValue( objectValue, val);
			}
		}
    }

    /**
     * A JLabel that displays either "more" or "less" and triggers
     * SearchCriteriaPanel to show more or fewer search criteria fields.
     */
	protected class MoreLessLabel extends HyperLink
	{
	   private String more, less;

	   public MoreLessLabel()
	   {
	       // Starts with blanks, replaced by the "more" text at once.
	       super( "        ");

	       more = appReg.getString( "more");
	       less = appReg.getString( "less");
	       setText( more);

	       addMouseListener( new MouseAdapter()
	       {
	          public void mousePressed( MouseEvent e)
	          {
			// A press toggles the text; BuildQueryFormOperation adds a second listener that
			// re-initializes and redraws the form.
			changeStatus();
	          }
	       });
	   }

	   public boolean isMoreDisplay()
	   {
		String val = getText();
		if( val != null)
		{
			// Text equal to "more" means the short view is showing.
			return getText().equals( more);
		}
		return false;
	   }

	   protected void changeStatus()
	   {
		// Toggles between the two texts; the text is the only state.
		String newVal = less;
		if( !isMoreDisplay())
		{
			newVal = more;
		}
		setText( newVal);
	   }
	}

	/**
	 * This pairs the search criteria name to the corresponding user-entry
	 * value component.  User may use the criteria pair to determine the state
	 * of the (value) component - empty or with pattern to match to.
	 */
	protected class CriteriaPair
	{
	    private JComponent nameComp = null;
		private JComponent valueComp = null;
		private String userEntryName = null;

		public CriteriaPair( JComponent name, String entryName, JComponent value)
		{
			nameComp = name;
			valueComp = value;
			userEntryName = entryName;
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
		 * Decides whether the pair shows in the short view: when it has a value, when its name is
		 * among the last stored names, when the query has no stored search, or when more than half
		 * the stored searches used it. Example: total 10 with entry count 6 gives 0.6, shown;
		 * count 5 gives 0.5, hidden.
		 */
		public boolean isFieldsVisible()
		{
			String fildVal = getFieldValue( getValueComponent());
			boolean ret = (fildVal != null) && (fildVal.trim().length() > 0);
			if( ret)
			{
				return ret;
			}

			// Names from the last stored search of this query.
			String []names = cookie.getStringArray( currentQueryString + LATEST);
		   if( names != null)
			{
				for( int i = names.length-1; i >=0; i--)
				{
	           		if( userEntryName.equals( names[i]))
		      		{
                       	        ret = true;
                       	        break;
				}
				}
			}

			if( ret)
			{
				return ret;
			}

			int total = cookie.getNumber( currentQueryString + TOTAL);
			// No stored search yet shows every field, and it also keeps the division below from
			// dividing by zero.
			ret = (total == 0);

			if( !ret)
			{
				int num = cookie.getNumber( currentQueryString + "." + userEntryName + TOTAL);
				ret = (double)num / total > 0.5;
			}
			return ret;
		}

		public String getValueString()
		{
			// Gives the value sent to the query, not the displayed text.
			return SearchCriteriaPanel.this.getFieldValue( valueComp);
		}
	}

	/**
	 * A small close mark shown at the right of a banner row; a click on it
	 * notifies the close listener.
	 */
	private class ICSClassQueryBanner extends JComponent
	{
		/**
		 * index identifies the group or limit list to remove; icsClassPanel is set only by the
		 * four-argument constructor.
		 */
		private int index;
		private JPanel icsClassPanel = null;
		private ImageIcon classIcon = null;
		private ActionListener closeListener;
		/**
		 * Set on each paint, so presses before the first paint are ignored.
		 */
		private Rectangle closeRectangle;
		private boolean insideClose;

		public ICSClassQueryBanner( int index, JPanel icsClassPanel, String text, ImageIcon classIcon)
		{
			this.index = index;
			this.icsClassPanel = icsClassPanel;
			closeListener = null;
			this.classIcon = classIcon;
			addListeners();
		}

		public ICSClassQueryBanner( int index, String text, ImageIcon classIcon)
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
			addMouseListener( new MouseAdapter()
			{
				public void mousePressed( MouseEvent e)
				{
					Point point = new Point( e.getX(), e.getY());
					// Only a press inside the close area with a listener set fires; the event
					// source is this banner, which the listener reads back.
					if( closeRectangle != null && closeListener != null)
					{
						if( closeRectangle.contains( point))
						{
							closeListener.actionPerformed( new ActionEvent( ICSClassQueryBanner.this,
								ActionEvent.ACTION_PERFORMED, "Remove inCLASS Panel"));
						}
					}
				}

				public void mouseExited( MouseEvent e)
				{
					insideClose = false;
					repaint();
				}
			});
			addMouseMotionListener( new MouseMotionListener()
			{
				public void mouseMoved( MouseEvent e)
				{
					// Hovering inside the close area sets insideClose, which makes paint draw a
					// box around the mark.
					if( closeRectangle == null)
					{
						return;
					}
					Point point = new Point( e.getX(), e.getY());
					if( closeRectangle.contains( point))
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

				public void mouseDragged( MouseEvent e)
				{
				}
			});
		}

		public Dimension getPreferredSize()
		{
			Dimension size = super.getPreferredSize();
			// Width is the icon width plus 30 and height the icon height plus 8, leaving room for
			// the close mark.
			size.width = classIcon.getIconWidth() + 30;
			size.height = classIcon.getIconHeight() + 8;
			return size;
		}

		public void setCloseListener( ActionListener listener)
		{
			closeListener = listener;
		}

		public void paint( Graphics g)
		{
			// With width w the X runs from (w-10, 5) to (w-5, 10), and the hover box spans w-12 to
			// w-3; with w = 40 the X lies between x 30 and 35.
			Dimension size = getSize();
			// the close mark
			g.drawLine( size.width - 5, 5, size.width - 10, 10);
			g.drawLine( size.width - 10, 5, size.width - 5, 10);
			if( insideClose)
			{
				g.drawLine( size.width - 3, 3, size.width - 12, 3);
				g.drawLine( size.width - 12, 3, size.width - 12, 12);
				g.drawLine( size.width - 12, 12, size.width - 3, 12);
				g.drawLine( size.width - 3, 12, size.width - 3, 3);
			}
			// The hit area is 10 by 10 from (w-10, 5), so with width 40 it covers x 30 to 40 and y
			// 5 to 15.
			closeRectangle = new Rectangle( size.width - 10, 5, 10, 10);
			super.paint( g);
		}
	}

	/**
	 * Wraps an application for display in a list; its text is the application's title, or blanks
	 * when there is none.
	 */
	class ApplicationMenuHolder
	{
		private AbstractAIFUIApplication thisApp;

		public ApplicationMenuHolder( AbstractAIFUIApplication app)
		{
			thisApp = app;
		}

		public AbstractAIFUIApplication getApp()
		{
			return thisApp;
		}

		public String toString()
		{
			if( thisApp != null)
			{
				return thisApp.getTitle();
			}
			return FIFTEEN_BLANKS;
		}
	}

	/**
	 * Dialog for the classification clauses and the target limit lists.
	 ****/
	class ICSClassQueryDialog extends AbstractAIFDialog
	{
		private FindByTypePanel fbtPanel = null;
		private JButton okButton = null, cancelButton = null, clearAdHoc = null, clearFilter = null;

		public ICSClassQueryDialog( String title, JFrame parent) throws Exception
		{
			super( parent, title, true);

			// Hiding instead of disposing lets showICSClassQueryDialog reuse the same dialog.
			setDefaultCloseOperation( HIDE_ON_CLOSE);

			fbtPanel = new FindByTypePanel( session, 2,
											true, 131072);
			fbtPanel.setPreferredSize(new Dimension(450, 250));

			JPanel buttonPanel = new JPanel( new FlowLayout());
			okButton = new JButton( appReg.getString( "ok"));
			cancelButton = new JButton( appReg.getString( "cancel"));
			clearAdHoc = new JButton( appReg.getString( "clear"));
			clearFilter = new JButton( appReg.getString( "clear"));

			okButton.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae)
				{
					// OK applies the clauses from the find panel and redraws both the
					// classification area and the limit rows.
					adhocQueryClauses = fbtPanel.getAdhocQueryClauses();
					//Display all the advanced selected clauses
					displayICSClassQueryClauses( adhocQueryClauses);
					showLimitSearchSelections();
					setVisible( false);
				}
			});

			cancelButton.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae)
				{
					// Cancel throws away the find panel's edits and every limit list, and clears
					// the PSE button's list so showLimitSearchSelections cannot restore pseTags
					// from it.
					fbtPanel.cancel();
					//Cancel all the selected List Filters
					clipboardComps = null;
					applnComps = null;
					priorSrchComps = null;
					priorSrchTags = null;
					refersComps = null;
					workflowComps = null;
					pseComps = null;
					pseTags = null;
					inputComponents = null;
					//Cancel all the target list display Filters
					pseButton.limList = null;
					clipboardCheckBox.setSelected(false);
					clipboardCntTxtFld.setText(FIFTEEN_BLANKS);
					priorSrchCntTxtFld.setText(FIFTEEN_BLANKS);
					referencerCntTxtFld.setText(FIFTEEN_BLANKS);
					workflowCntTxtFld.setText(FIFTEEN_BLANKS);
					pseCntTxtFld.setText(FIFTEEN_BLANKS);
					applicationCntTxtFld.setText(FIFTEEN_BLANKS);

					if (referencersCb != null ) {
						referencersCb.deSelectAllItems();
						referencersCb.setText(" ");
					}

					if (priorSearchCb != null ) {
						priorSearchCb.deSelectAllItems();
						priorSearchCb.setText(" ");
					}
					if (workflowCb != null ) {
						workflowCb.deSelectAllItems();
						workflowCb.setText(" ");
					}
					if (applicationCb != null ) {
						applicationCb.deSelectAllItems();
						applicationCb.setText(" ");
					}
					//Hide the dialog now
					setVisible( false);
				}
			});

			// Clears only the classification tab; the limit lists stay.
			clearAdHoc.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae)
				{
					//Clear the In class tab
					fbtPanel.clear();
				}
			});

			// Same limit list reset as cancel, but the dialog stays open and classification edits
			// are kept.
			clearFilter.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae)
				{
					//Clear the all target tab
					//Cancel all the selected List Filters
					clipboardComps = null;
					applnComps = null;
					priorSrchComps = null;
					priorSrchTags = null;
					refersComps = null;
					workflowComps = null;
					pseComps = null;
					pseTags = null;
					inputComponents = null;
					//Cancel all the target list display Filters
					pseButton.limList = null;
					clipboardCheckBox.setSelected(false);

					clipboardCntTxtFld.setText(FIFTEEN_BLANKS);
					priorSrchCntTxtFld.setText(FIFTEEN_BLANKS);
					referencerCntTxtFld.setText(FIFTEEN_BLANKS);
					workflowCntTxtFld.setText(FIFTEEN_BLANKS);
					pseCntTxtFld.setText(FIFTEEN_BLANKS);
					applicationCntTxtFld.setText(FIFTEEN_BLANKS);

					if (referencersCb != null ) {
						referencersCb.deSelectAllItems();
						referencersCb.setText(" ");
					}

					if (priorSearchCb != null ) {
						priorSearchCb.deSelectAllItems();
						priorSearchCb.setText(" ");
					}
					if (workflowCb != null ) {
						workflowCb.deSelectAllItems();
						workflowCb.setText(" ");
					}
					if (applicationCb != null ) {
						applicationCb.deSelectAllItems();
						applicationCb.setText(" ");
					}
				}
			});

			//Add the buttons
			buttonPanel.add( okButton);
			buttonPanel.add( cancelButton);

			// Six rows of label, selector and count: clipboard, referencers, prior search,
			// workflow, application, then PSE with an empty first cell.
			JPanel limitSearchPanel = new JPanel( new GridLayout(6,3));
			limitSearchPanel.setPreferredSize(new Dimension(400, 250));
			
			// Creating the boxes here assigns the panel's fields, which stay null until the dialog
			// exists.
			referencersCb = new NavigatorPanelComboBox(this, SearchCriteriaPanel.this);
			priorSearchCb = new QueryNavigatorComboBox(this, SearchCriteriaPanel.this);
			workflowCb = new ActiveWorkflowComboBox(this, SearchCriteriaPanel.this);
			applicationCb = new ApplicationComboBox(this, SearchCriteriaPanel.this);
			
			// Count fields and combo boxes are made read-only with the dialog's background colour.
			Color clr = getBackground();
			clipboardCntTxtFld.setEditable(false);
			clipboardCntTxtFld.setBackground(clr);
			clipboardCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
			
			priorSrchCntTxtFld.setEditable(false);
			priorSrchCntTxtFld.setBackground(clr);
			priorSrchCntTxtFld.setBorder(BorderFactory.createEtchedBorder());

			referencerCntTxtFld.setEditable(false);
			referencerCntTxtFld.setBackground(clr);
			referencerCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
			
			
			workflowCntTxtFld.setEditable(false);
			workflowCntTxtFld.setBackground(clr);
			workflowCntTxtFld.setBorder(BorderFactory.createEtchedBorder());	
			
			pseCntTxtFld.setEditable(false);
			pseCntTxtFld.setBackground(clr);
			pseCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
			
			applicationCntTxtFld.setEditable(false);
			applicationCntTxtFld.setBackground(clr);					
			applicationCntTxtFld.setBorder(BorderFactory.createEtchedBorder());
			
			referencersCb.setBackground(clr);
			referencersCb.setEditable(false);
			iTextField tf = referencersCb.getTextField();
			tf.setBackground(clr);
			tf.setEditable(false);
			// Each box allows several selections.
			referencersCb.setMultipleSelect(true);
			
			priorSearchCb.setBackground(clr);
			priorSearchCb.setEditable(false);
			iTextField tf1 = priorSearchCb.getTextField();
			tf1.setBackground(clr);
			tf1.setEditable(false);
			priorSearchCb.setMultipleSelect(true);		
			
			workflowCb.setBackground(clr);
			workflowCb.setEditable(false);
			iTextField tf2 = workflowCb.getTextField();
			tf2.setBackground(clr);
			tf2.setEditable(false);
			workflowCb.setMultipleSelect(true);
			
			applicationCb.setBackground(clr);
			applicationCb.setEditable(false);
			iTextField tf3 = applicationCb.getTextField();
			tf3.setBackground(clr);
			tf3.setEditable(false);
			applicationCb.setMultipleSelect(true);
			
			clipboardCheckBox = new JCheckBox();
			clipboardCheckBox.addActionListener(new ActionListener()
			{
				public void actionPerformed( ActionEvent ae)
				{
					AIFClipboard clipboard = AIFPortal.getClipboard();
					// An empty clipboard shows an error and unticks the box, leaving
					// clipboardComps as it was.
					if( clipboard.isEmpty())
					{
						MessageBox.post( SearchCriteriaPanel.this.parent, appReg.getString( "query.emptyClipboard"),
						appReg.getString( "Error"), MessageBox.ERROR);
						clipboardCheckBox.setSelected(false);
					}
					else
					{
						// Ticking takes a snapshot of the clipboard contents, each cast to a
						// component; unticking drops the list and shows a zero count.
						if(clipboardCheckBox.isSelected())
						{
							Object objectArray[] = clipboard.toVector().toArray();
							clipboardComps = new IMANComponent[objectArray.length];
							for( int i = 0; i < objectArray.length; i++)
							{
								clipboardComps[i] = ( IMANComponent)objectArray[i];
							}
							clipboardCntTxtFld.setText("    "+
                                                  Integer.toString(clipboardComps.length)+
                                                  " ..."+appReg.getString("query.onlist"));
							repaint();
						}
						else
						{
							clipboardCntTxtFld.setText("    "+
                                                  Integer.toString(0)+
                                                  " ..."+appReg.getString("query.onlist"));	
							clipboardComps = null;												  
						}						
					}
				}
			});
			
			ImageIcon pseImg = r.getImageIcon( "psewindowPopup.ICON");
			ImageIcon appImg = r.getImageIcon( "applicationList.ICON");
			// The PSE button icon merges two registry icons over the dialog background.
			ImageIcon pseUnion = ImageUtilities.union( pseImg.getImage(), appImg.getImage(), clr);
			pseButton = new QueryPSEPopupButton(appReg.getString("query.fromPse"), pseUnion, SearchCriteriaPanel.this);
			pseButton.setHorizontalAlignment( SwingConstants.LEFT);
			pseButton.setHorizontalTextPosition( SwingConstants.RIGHT);
			JPanel otherPanel = new JPanel( new HorizontalLayout());
			// The PSE button writes its count to the label and text field passed here.
			pseButton.setLabel( pseCntLabel);
			pseButton.setTextLabel( pseCntTxtFld);
			otherPanel.add( pseButton);
			otherPanel.add( pseCntLabel);



			clipboardCntLabel.setText(appReg.getString("query.fromClipboard"));
			clipboardCntLabel.setIcon(r.getImageIcon("clipboardButton.ICON"));
			limitSearchPanel.add(clipboardCntLabel);
			limitSearchPanel.add(clipboardCheckBox);
			limitSearchPanel.add(clipboardCntTxtFld);
			
			referencersCntLabel.setText(appReg.getString("query.fromReferencers"));
			referencersCntLabel.setIcon(r.getImageIcon("referencersTab.ICON"));
			limitSearchPanel.add(referencersCntLabel);
			limitSearchPanel.add(referencersCb);
			limitSearchPanel.add(referencerCntTxtFld);
			
			priorSrchCntLabel.setText(appReg.getString("query.fromPrior"));
			priorSrchCntLabel.setIcon(r.getImageIcon("localQuery.ICON"));
			limitSearchPanel.add(priorSrchCntLabel);
			limitSearchPanel.add(priorSearchCb);
			limitSearchPanel.add(priorSrchCntTxtFld);
			
			workflowCntLabel.setText(appReg.getString("query.fromWorkflow"));
			workflowCntLabel.setIcon(r.getImageIcon("EPMJob.ICON"));
			limitSearchPanel.add(workflowCntLabel);
			limitSearchPanel.add(workflowCb);
			limitSearchPanel.add(workflowCntTxtFld);
			
			applicationCntLabel.setText(appReg.getString("query.fromAppl"));
			applicationCntLabel.setIcon(r.getImageIcon("defaultApplication.ICON"));
			limitSearchPanel.add(applicationCntLabel);
			limitSearchPanel.add(applicationCb);
			limitSearchPanel.add(applicationCntTxtFld);

			limitSearchPanel.add(new JLabel(" "));
			limitSearchPanel.add(pseButton);
			limitSearchPanel.add(pseCntTxtFld);
			
			JPanel limitPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

			//Create a tab with 2 panes  one for limits and other for search criteria
			JTabbedPane tabbedPane = new JTabbedPane();

			JPanel inClassPane = new JPanel( new BorderLayout());
			inClassPane.add(fbtPanel, BorderLayout.NORTH);
			JPanel clearPanel = new JPanel(new FlowLayout());
			clearPanel.add(clearAdHoc);
			inClassPane.add(clearPanel, BorderLayout.SOUTH);
			
			JPanel limPane = new JPanel(new BorderLayout());
			limPane.add(limitSearchPanel, BorderLayout.NORTH);
			clearPanel = new JPanel(new FlowLayout());
			clearPanel.add(clearFilter);
			limPane.add(clearPanel, BorderLayout.SOUTH);
 			
 			tabbedPane.addTab( appReg.getString("inClassQueryDialog.TITLE"), inClassPane);
 			tabbedPane.addTab( appReg.getString("query.target"), limPane);
			
			//Add the target selection panel to layout
			limitPanel.add("unbound", tabbedPane);

			// The classification tab is only enabled for suitable local queries
			if( enableAdvanced( currentQuery))
			{
				tabbedPane.setEnabledAt(0, true);
				tabbedPane.setSelectedIndex(0);
			}
			else
			{
				tabbedPane.setEnabledAt( 0, false);
				tabbedPane.setSelectedIndex(1);
			}


			getContentPane().setLayout( new BorderLayout());
			getContentPane().add( limitPanel, BorderLayout.NORTH);
			getContentPane().add( buttonPanel, BorderLayout.SOUTH);
			pack();
			centerToScreen( 1.1, 1.0);
		}

		/**
		 * Sends the panel's classification field values to the find panel, then takes its
		 * resulting clauses as the applied clauses.
		 */
		public void updateICSClassQueryClauses()
		{
			Vector fieldValues = new Vector();
			getICSClassFieldValues( fieldValues);
			fbtPanel.updateValues( adhocEntryNames, fieldValues);
			adhocQueryClauses = fbtPanel.getAdhocQueryClauses();
		}

		public void clearValues()
		{
			fbtPanel.clearValues();
		}

		/**
		 * Removes group index in the find panel, takes its remaining clauses and redraws the
		 * classification area from them.
		 */
		public void removeICSClassQuery( int index)
		{
			fbtPanel.removeICSClassQuery( index);
			adhocQueryClauses = fbtPanel.getAdhocQueryClauses();
			displayICSClassQueryClauses( adhocQueryClauses);
			SearchCriteriaPanel.this.revalidate();
			repaint();
		}

		public IMANAdhocQueryClause[] getAdhocQueryClauses()
		{
			return fbtPanel.getAdhocQueryClauses();
		}

		public void loadAdhocQueryClauses( IMANAdhocQueryClause[] adhocQueryClauses)
		{
			fbtPanel.loadAdhocQueryClauses( adhocQueryClauses);
		}

		/**
		 * True only for a local query whose class is an Item, ItemRevision or Dataset type, or has
		 * a property descriptor named IMAN_classification with type 14. Any failure gives false.
		 */
		private boolean enableAdvanced( IMANComponentQuery query)
		{
			boolean isValid = false;

			try
			{
				String qrytype = query.getProperty( IMANComponentQuery.PROP_QUERY_FLAG);
				if( qrytype.equals( IMANComponentQuery.QRY_DOMAIN_LOCAL))
				{
					String classname = query.getProperty( IMANComponentQuery.PROP_QUERY_CLASS);
					IMANComponentType compType = session.getTypeService().getTypeComponent( classname);
					if( compType.isTypeOf( new String[]{ "Item", "ItemRevision", "Dataset"}))
					{
						isValid = true;
					}
					IMANPropertyDescriptor[] info = compType.getPropertyDescriptors();
					int size = info.length;

					for ( int i = 0; i < size; i++)
					{
						int type = info[i].getType();
						String name = info[i].getName();
						if( type == 14 && name.equals("IMAN_classification"))
							{
								isValid = true;
								break;
							}
						}
				}
			}
			catch( IMANException ime)
			{
				//Disregard the exception
			}

			return isValid;
		}
	}

   /**
    * Builds the criteria fields from the query description and then
    * initializes them on the event thread.
    */
    protected class BuildQueryFormOperation extends AbstractAIFOperation
    {
        /**
         * Entries and clauses applied once the form is built.
         */
        private String[] names, values ;
        private IMANAdhocQueryClause[] adhocClauses;

        public BuildQueryFormOperation( String[] names, String[] values, IMANAdhocQueryClause[] adhocClauses, String message)
        {
			super( message);
			this.names = names;
			this.values = values;
			this.adhocClauses = adhocClauses;
        }

        public void executeOperation()
        {
			// Runs when the session runs the queued operation; the widgets are created here and
			// the field values are set afterward on the event thread.
			if( opListener != null)
			{
				opListener.startOperation( "");
			}

			try
        	{
			  boolean isAllFields = AbstractOptionPanel.isPreferenceTrue( session,
				 "QRY_display_details", "1");
        	  // Stored in the field so displayICSClassQueryClauses labels classification rows the
        	  // same way.
        	  displayDetailsFlag = isAllFields;

              // This string keys the cookie entries for the query.
              currentQueryString = session.componentToString( currentQuery);
				
			  clauses = currentQuery.describe();

			  String  listOfValues=session.getPreferenceService().getString( IMANPreferenceService.IMAN_preference_all, "WSOM_find_list_separator", "").trim();
			  // The table and fixed-entry flag are reset so a rebuild reflects only this query.
			  criteriaTable.clear();
			  hasFixedEntry = false;

			  int numClauses = 0;
			  if( clauses != null)
			  {
				 numClauses = clauses.length;
			  }

			  Vector tempPairs = new Vector();
        	  for(int i=0 ; i < numClauses ; i++)
        	  {
	            IMANQueryClause clause = clauses[i];
                String uname = clause.getUserEntryNameDisplay();
                int keyLOVId;
                IMANComponentListOfValues lov;
                IMANQueryClause[] rootNodes;

                rootNodes = clause.getInterdependentClauses();

                // An empty user entry name marks a fixed entry: it is skipped unless details are
                // shown, and then it gets a field keyed by the empty name.
                if( uname.length() == 0)
                {
					hasFixedEntry = true;
                      if( !isAllFields)
                      {
                            continue;
                      }
                }
                  
	            JLabel label;
			    if( isAllFields)
                {
					label = new JLabel( clause.getLogicalOperator() +
			    		" " + clause.getAttributeName() +
			    		" " + clause.getMathOperator());
                }
                else
                {
                	label = new JLabel( uname +":");
                }
        		lov = clause.getLOV();
                keyLOVId = clause.getKeyLOVId();

                if( lovComboLimit < 0)
                {
                    lovComboLimit = getLOVComboLimit();
                }
	          	
			    // No LOV and key id 0 give a date button when the type modulo 1000 is 2, the solve
			    // type box for the configured query and attribute, or else a text field; any other
			    // clause gets an LOV field.
			    if( lov == null && keyLOVId == 0)
			    {
                   if( clause.getAttributeType()%1000 == 2)
                   {
                        String dateString = clause.getDefaultValue();
                        IMANDateFormat imanDateFormat =  session.askIMANDateFormat();
                        // The date format is the session default, and the clause default value is
                        // the start date.
                        final DateButton dateButton = new DateButton( imanDateFormat.askDefaultDateFormat());
                        
                        dateButton.setDate( dateString);

                        dateButton.addKeyListener( new KeyAdapter()
                        {
			    	       public void keyPressed( KeyEvent ke)
			    	       {
			    	          int key = ke.getKeyCode();
			    	          if( key == KeyEvent.VK_ENTER)
			    	          {
                              buttonListener.actionPerformed( new ActionEvent( dateButton, 1, ""));
			    	          }
			    	       }
               			});

					tempPairs.add( new CriteriaPair( label, uname,
                                 dateButton));
                        criteriaTable.put( uname, dateButton);
                    
                    //To add tool tip text for date button as well
                        String clsTipText = generateToolTipText( clause);
                        dateButton.setToolTipText( clsTipText);
                        label.setToolTipText( clsTipText);
                   }

                   //Add Solve Type Selection Box 
                   else if( currentQuery.toString().equalsIgnoreCase(appReg.getString("lineOfUsage.NAME")) && clause.getAttributeName().equalsIgnoreCase("BomSolve.SOLVETYPE"))
                   {
                        // The first item is empty, so no solve type is chosen by default.
                        String[] solveTypes = appReg.getStringArray("BomSolve.TYPES");
                        Vector solveTypeVec = new Vector();
                        solveTypeVec.add(""); //empty default entry
                        for(int j=0; j < solveTypes.length; j++)
                            solveTypeVec.add(solveTypes[j]);
                        JComboBox solveCB = new JComboBox(solveTypeVec);
					tempPairs.add(new CriteriaPair( label, uname,
                                 solveCB));
                        criteriaTable.put( uname, solveCB);
                        String clsTipText = generateToolTipText( clause);
                        solveCB.setToolTipText(clsTipText);
                        solveCB.setToolTipText( clsTipText);
                   } 
                   else
                   {
     				 iTextField textField = new iTextField(12, SearchCriteriaPanel.this);
     				 String entryValue = clause.getDefaultValue();
     				 if( entryValue.length() != 0)
                     {
                        textField.setText(entryValue);
                        // Prefilled fixed entries can't be edited in details mode
                        if (uname.equals("") && displayDetailsFlag)
                                textField.setEnabled(false);
					 }

                     // Enter in the text field is passed on to buttonListener.
                     textField.addActionListener( new ActionListener()
               		 {
                            public void actionPerformed( ActionEvent ae)
                            {
                               buttonListener.actionPerformed( ae);
                            }
               		 });
                
					tempPairs.add( new CriteriaPair( label, uname, textField));
        			criteriaTable.put( uname, textField);
                    
                    String clsTipText = generateToolTipText( clause);
                    textField.setToolTipText( clsTipText);
                    label.setToolTipText( clsTipText);
			
					// A right click opens the paste menu on this field, making the field the
					// menu's invoker and so the paste target.
					textField.addMouseListener( new MouseAdapter()
				    {
				        public void mousePressed( MouseEvent e)
				        {
				            int modifiers = e.getModifiers();
				            if( modifiers == MouseEvent.BUTTON3_MASK)
				            {
                                pasteMenu.show( (Component)e.getSource(), e.getX(), e.getY());
                            }
				        }
				    });
			     }
			     } 
				else
				{                
					// The list separator splits multiple values
					final LOVUIComponent button = new LOVUIComponent( session, lov, keyLOVId, lovComboLimit, clause, rootNodes, false);
					button.setMultipleDelimeter(listOfValues);
                    button.setEditable( true);
                    button.addKeyListener( new KeyAdapter()
                    {
                          public void keyPressed( KeyEvent ke)
                          {
                             int key = ke.getKeyCode();
                             if( key == KeyEvent.VK_ENTER)
                             {
                                buttonListener.actionPerformed( new ActionEvent( button, 1, ""));
                             }
                          }
                    });

		 		  // The row count comes from the combo box registry, 15 when that key is not set.
		 		  button.setMaximumRowCount(
		 		  	Registry.getRegistry("com.velnerix.util.combobox.combobox").getInt("comboBoxDisplaySize",15));
                    final String entryValue = clause.getDefaultValue();
                    if( entryValue.length() != 0)
                    {
                        // A non-empty default is selected later on the event thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {       
                            public void run()
                            {
                                button.setSelectedValue(entryValue);
                            }
                        });
                    }
                    
                    tempPairs.add( new CriteriaPair( label, uname, button));
        			criteriaTable.put( uname, button);

                    String clsTipText = generateToolTipText( clause);
                    button.setToolTipText( clsTipText);
                    label.setToolTipText( clsTipText);
                    
                    button.addMouseListener( new MouseAdapter()
                    {
                        public void mousePressed( MouseEvent e)
                        {
                            int modifiers = e.getModifiers();
                            if( modifiers == MouseEvent.BUTTON3_MASK)
                            {
                                pasteMenu.show( (Component)e.getSource(),
                                    e.getX(), e.getY());
                            }
                        }
                    });
				}
			  }

			  // Pairs keep describe order, which is the order of the form rows.
			  criteriaPairs = (CriteriaPair[])tempPairs.toArray( new CriteriaPair[tempPairs.size()]);
			  moreLessLabel = new MoreLessLabel();
           	  moreLessLabel.addMouseListener( new MouseAdapter()
    		  {
        	  public void mousePressed( MouseEvent e)
          	  {
		    	   // On each more/less press, fields are cleared and refilled from the operation's
		    	   // entries when it had any, and the form is redrawn either way.
		    	   initializeCriteria( names, values, adhocQueryClauses);

                   // After switching to the full view, value components whose label text is among
                   // the entered names get focus.
                   if( !moreLessLabel.isMoreDisplay())
                   {
                      Vector names = new Vector();
                      Vector values = new Vector();
                      getEntryValues( names, values);
                      CriteriaPair criteriaPairs[] = SearchCriteriaPanel.this.criteriaPairs;
                      int numCriteria = criteriaPairs.length;
                      for( int i = 0; i < numCriteria; i++)
                      {
                         JComponent nameComp = criteriaPairs[i].getNameComponent();
                         if( nameComp instanceof JLabel && names.contains( ((JLabel)nameComp).getText()))
                         {
                            JComponent comp = criteriaPairs[i].getValueComponent();
                            if( comp instanceof iTextField)
                            {
                               ((iTextField)comp).requestTextFocus();
                            }
                            else
                            {
                               comp.requestFocus();
                            }
                         }
                      }
                   }
                   else
                   {
                      requestFocus();
                   }
        	  }
           	  });
			}
			catch( IMANException ime)
			{
				MessageBox.post( ime);
			}

			// Runs even after a failure above, so the panel ends built with whatever fields were
			// made.
			SwingUtilities.invokeLater(  new Runnable()
			{
				public void run()
				{
					initializeCriteria( names, values, adhocClauses);

					SearchCriteriaPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));

					// From here on the search methods read the fields.
					panelBuiltDone = true;
				}
			});

			if( opListener != null)
			{
				opListener.endOperation();
			}
        }
   }

	protected class QueryDetailDialog extends AbstractAIFDialog
	{
        protected IMANComponentQuery query;

        /**
         * Shows each described clause in a five-column row: logical operator, attribute, user
         * entry name, comparison, value; classification clauses follow in further rows.
         */
        public QueryDetailDialog( Frame parent, final IMANComponentQuery query, IMANAdhocQueryClause[] clauses)
		{
			super( parent, true);

            this.query = query;

			setTitle( appReg.getString( "queryDetail")+" ... "+query);

			JPanel mainContainer = new JPanel( new VerticalLayout( 2, 4, 4, 8, 2));
			getContentPane().add( mainContainer);

			JButton close = new JButton( appReg.getString( "close"));
			close.setMnemonic( appReg.getString( "close.MNEMONIC").charAt( 0));
			close.addActionListener( new IC_DisposeActionListener());
			JPanel buttonPanel = new JPanel( new ButtonLayout());
			buttonPanel.add( close);

			JPanel scrollPanel = new JPanel( new PropertyLayout( 10, 0, 2, 2, 2, 2));
            Vector labelList1 = new Vector();
            Vector labelList2 = new Vector();
            Vector labelList3 = new Vector();
            Vector labelList4 = new Vector();

			try
			{
				IMANQueryClause[] queryClauses = query.describe();
	            if( queryClauses != null)
		    	{
	                int numClauses = queryClauses.length;
		        	for( int i = 0; i < numClauses; i++)
		        	{
                        IMANQueryClause queryClause = queryClauses[i];
                        String uname = queryClause.getUserEntryNameDisplay();

                        String value, logicalOperator = "";
                        // Clauses with a field show the text displayed in it; others show their
                        // default value.
                        if( criteriaTable.get( uname) == null)
                        {
                        	value = queryClause.getDefaultValue();
                        }
                        else
                        {
                            value = getEntryValue( uname);
                        }

                        JLabel label;
                        StringBuffer buf;
                        // The first row has no logical operator, so its first cell is a blank
                        // label.
                        if( i == 0)
                        {
                            label = new JLabel( " ");
                            scrollPanel.add( "1.1", label);
                        }
                        else
                        {
                            logicalOperator = queryClause.getLogicalOperator();
                            if( logicalOperator == null)
                            {
                                logicalOperator = "";
                            }
                            label = new JLabel( logicalOperator);
                            buf = new StringBuffer();
                            scrollPanel.add( buf.append( i+1).append( ".1.left.center").toString(), label);
                        }

						boolean invalidField = false;
                        Font font = label.getFont();
                        // Clauses without a user entry name are shown in italics
                        if( (uname == null) || (uname.trim().length() <= 0))
                        {
							font = new Font( font.getName(), Font.ITALIC, font.getSize());
						}

						label.setFont( font);
						label.setEnabled( !invalidField);

                        String clauseName = queryClause.getAttributeName();

                        label = new JLabel( clauseName == null ? "" : clauseName);
			            label.setFont( font);
			            label.setEnabled( !invalidField);
                        labelList1.addElement( label);
			            buf = new StringBuffer();
                        scrollPanel.add( buf.append( i+1).append( ".2.left.center").toString(), label);

			            // The column 3 label is empty when the attribute name is null.
			            label = new JLabel( clauseName == null ? "" : uname);
			            label.setFont( font);
			            label.setEnabled( !invalidField);
                        labelList2.addElement( label);
			            buf = new StringBuffer();
                        scrollPanel.add( buf.append( i+1).append( ".3.left.center").toString(), label);

                        String compOp = queryClause.getMathOperator();

			            label = new JLabel( compOp == null ? "" : compOp);
			            label.setFont( font);
			            label.setEnabled( !invalidField);
                        labelList3.addElement( label);
			            buf = new StringBuffer();
                        scrollPanel.add( buf.append( i+1).append( ".4.left.center").toString(), label);

			            label = new JLabel( compOp == null ? "" : value);
			            label.setFont( font);
			            label.setEnabled( !invalidField);
                        labelList4.addElement( label);
			            buf = new StringBuffer();

                        scrollPanel.add( buf.append( i+1).append( ".5.left.center").toString(), label);
                        
		        	}

					// clauses here is the constructor's classification array; its rows are
					// numbered after the last query clause.
					if( clauses != null && clauses.length > 0)
					{
						addAdhocClauses( numClauses, clauses, scrollPanel, labelList1, labelList2, labelList3, labelList4);
					}

					// Labels in each column get one size so the columns line up.
					setSameSize( (JComponent[])labelList1.toArray( new JComponent[labelList1.size()]), null);
					setSameSize( (JComponent[])labelList2.toArray( new JComponent[labelList2.size()]), null);
					setSameSize( (JComponent[])labelList3.toArray( new JComponent[labelList3.size()]), null);
					setSameSize( (JComponent[])labelList4.toArray( new JComponent[labelList4.size()]), null);
				}
			}
			catch( Exception exe)
			{
			}

			JLabel icon = new JLabel( getQueryIcon( query));
			mainContainer.add( "left.nobind.left.top", icon);
			mainContainer.add( "top.bind", new com.velnerix.util.Separator());

			try
			{
				String[] props = query.getProperties( queryProps);
		    	int size = props.length;

		    	for( int i = 0; i < size; i++)
		    	{
		    		// Empty properties become a blank so the labels still have text.
		    		if( props[i] == null || props[i].trim().length() <= 0)
		    		{
		    			props[i] = " ";
		    		}
			    }

		    	if( props != null)
		    	{
		    		JPanel panel = new JPanel( new PropertyLayout( 5, 2, 2, 2, 2, 2));

			    	JLabel label = new JLabel( appReg.getString( "description"));
    				panel.add( "1.1.right.top", label);
		            Font fontStyle = label.getFont();

		        	fontStyle = new Font( fontStyle.getName(), Font.BOLD, fontStyle.getSize());
		            label.setFont( fontStyle);
					// The second and third properties are shown as description and class.
					panel.add( "1.2.left.top", new MLabel( props[1]));

					label = new JLabel( appReg.getString( "queryClass"));
		            label.setFont( fontStyle);
					panel.add( "2.1.right.top", label);
					panel.add( "2.2.left.top", new JLabel( props[2]));

		            mainContainer.add( "top.bind", panel);
	            }
	        }
	        catch( Exception ex)
	        {
                MessageBox.post( AbstractAIFDialog.getParentFrame( SearchCriteriaPanel.this), ex);
	    	}

	    	TitledBorder border = new TitledBorder( BorderFactory.createEtchedBorder(), appReg.getString( "searchCriteria"));
		    JPanel scrollContainer = new JPanel( new BorderLayout());
			scrollContainer.setBorder( border);
			scrollContainer.add( new JScrollPane( scrollPanel), BorderLayout.CENTER);
	        // The scroll area is sized to 0.45 of the screen width and 0.26 of its height.
	        scrollContainer.setPreferredSize( getSizeRelatedToScreen( .45, .26));
			mainContainer.add( "unbound.bind.center.center", scrollContainer);
	        
            mainContainer.add( "bottom.bind", buttonPanel);
            pack();
			centerToScreen();
		}

        /**
         * Picks the icon by the query flag: local, remote, or any other value; a failure falls
         * back to the type renderer, and a panel argument is replaced by its query.
         */
        public Icon getQueryIcon( Object object)
        {
            ImageIcon icon = null;
            if( object instanceof SearchCriteriaPanel)
            {
                object = ((SearchCriteriaPanel)object).getQuery();
            }
            if( object instanceof IMANComponentQuery)
            {
                IMANComponentQuery query = (IMANComponentQuery)object;
                try
                {
                    String queryFlag = query.getProperty( IMANComponentQuery.PROP_QUERY_FLAG);
                    if( queryFlag.equals( IMANComponentQuery.QRY_DOMAIN_LOCAL))
                    {
                        icon = appReg.getImageIcon( "localQuery.ICON");
                    }
                    else if( queryFlag.equals( IMANComponentQuery.QRY_DOMAIN_REMOTE))
                    {
                        icon = appReg.getImageIcon( "remoteQuery.ICON");
                    }
                    else
                    {
						icon = appReg.getImageIcon( "userExitQuery.ICON");
					}
                }
                catch( Exception ex)
                {
                    icon = IMANTypeRenderer.getIcon( query, false);
                }
            }
            else if( object instanceof IMANComponent)
            {
                icon = IMANTypeRenderer.getIcon( object, false);
            }
            return icon;
        }

		private void addAdhocClauses( int clauseCount, IMANAdhocQueryClause[] advancedClauses, JPanel mainPanel,
							Vector labelList1, Vector labelList2, Vector labelList3, Vector labelList4)
		{
			try
			{
				// Each clause becomes a row numbered after clauseCount, all in italics, with AND
				// as the operator when none is set.
				int numClauses = advancedClauses.length;
				for( int i = 0; i < numClauses; i++)
				{
                    IMANAdhocQueryClause queryClause = advancedClauses[i];
					String subString = "";
					String logicalOpr = queryClause.getLogicalOperator();
					if (logicalOpr != null && logicalOpr.length() > 0)
					{
						subString = logicalOpr;
					} else {
						subString = "AND";
					}
					JLabel label = new JLabel( subString);
					mainPanel.add( new StringBuffer().append( clauseCount+i+1).append( ".1.left.center").toString(), label);
		            Font font = label.getFont();
		            font = new Font( font.getName(), Font.ITALIC, font.getSize());
		            boolean invalidField = false;

		            label.setFont( font);
		            label.setEnabled( !invalidField);

					String clauseName = queryClause.getClauseName( null, true);
					if( clauseName == null)
                    {
                        clauseName = "";
                    }

					label = new JLabel( clauseName);
		            label.setFont( font);
		            label.setEnabled( !invalidField);
                    labelList1.addElement( label);

		            mainPanel.add( new StringBuffer().append( clauseCount+i+1).append( ".2.left.center").toString(), label);

                    // Without a display name the class name is shown
					String aname = queryClause.getDisplayName();
                    if( aname == null || aname.length() <= 0)
                    {
                    	aname = queryClause.getClassName( true);
					}

					if( aname == null)
                    {
    	                aname = "";
					}
                    
		            label = new JLabel( aname);
		            label.setFont( font);
		            label.setEnabled( !invalidField);
                    labelList2.addElement( label);
		            
                    mainPanel.add( new StringBuffer().append( clauseCount+i+1).append( ".3.left.center").toString(), label);

                    String compOp = queryClause.getMathOperator();
                    if( compOp == null)
        	        {
    	                compOp = "";
					}

					label = new JLabel( compOp);
		            label.setFont( font);
		            label.setEnabled( !invalidField);
                    labelList3.addElement( label);
		            
		            mainPanel.add( new StringBuffer().append( clauseCount+i+1).append( ".4.left.center").toString(), label);

                    String value = queryClause.getValue();
                    if( value == null)
        	        {
    	                value = "";
					}

					label = new JLabel( value);
		            label.setFont( font);
		            label.setEnabled( !invalidField);
                    labelList4.addElement( label);
		            
		            mainPanel.add( new StringBuffer().append( clauseCount+i+1).append( ".5.left.center").toString(), label);
				}
			}
	    	catch( Exception exe)
			{
			}
		}
	}
}
