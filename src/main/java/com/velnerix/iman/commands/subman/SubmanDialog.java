package com.velnerix.iman.commands.subman;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.commands.subscribe.DateTimeButton;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentSubscription;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSubscriptionManagerService;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The Subscription Manager Dialog UI.
 */
public class SubmanDialog 
extends AbstractAIFDialog 
implements InterfaceAIFOperationListener,
PropertyChangeListener,
InterfaceAIFComponentEventListener
{    
    
    /**
     * Taken from the first target in one constructor or passed in by the other; every service
     * lookup, operation queue and status message goes through it, so createDialog cannot run
     * before it is set.
     */
    private IMANSession session = null;           
    /**
     * The most recent find operation; kept in a field so endOperation can detach this dialog from
     * it once it finishes, which means startFindOperation must set it before queueing.
     */
    private ListSubscriptionOperation ListOp;
    /**
     * Wraps the chosen object; it stays null when the dialog is opened with no target, and the
     * object picker replaces it each time it selects something.
     */
    private AIFComponentContext aifComponentContext = null;
    /**
     * Last component handed to the dialog: the first target, or the latest pick from either picker
     * button, so after a subscriber pick it holds the chosen User rather than the queried object.
     */
    private InterfaceAIFComponent comp = null;  
    private Frame parent = null;  
    private Registry r;
    /**
     * Set to false when setup fails, so run shows nothing; createDialog returns early in that case
     * and leaves the rest of the UI unbuilt.
     */
    private boolean showDialog = true;
    /**
     * Page size for the table; setLoadLimitPreference replaces it with the
     * WSOM_find_set_search_limit preference and keeps 30 when that value is missing or not a
     * number.
     */
    private int load_limit_preference = 30;    
    /**
     * Set in createDialog from the session; used to read each subscription's dates, event type,
     * validity and target, and to check validity before enabling modify.
     */
    IMANSubscriptionManagerService subManService;
    /**
     * Maps keys built from EVENT_TYPE_NAME_PREFIX plus an event type id to the text shown for that
     * event type.
     */
    IMANTextService textService;
    IMANTypeService typeService;
    
    private JTextField before_date_text;
    private JTextField after_date_text;
    private JTextField before_time_text;
    private JTextField after_time_text;    
    /**
     * Element 0 belongs to the General tab and element 1 to the copy of the general fields inside
     * the Advanced tab; every handler writes both elements so the two tabs agree.
     */
    private JTextField[] object_text = new JTextField[2];
    private JTextField[] subscriber_text = new JTextField[2];
    /**
     * Both boxes are built from the shared eventNames vector, which loadEvents and
     * FindEventTypesOperation fill.
     */
    private JComboBox[] event_box = new JComboBox[2];
    private DateTimeButton before_date_button;
    private DateTimeButton after_date_button;
    private DateTimeButton before_time_button;
    private DateTimeButton after_time_button;
    /**
     * Kept as fields so the Clear button can click them and so restore range mode, with the date
     * and time pickers enabled again.
     */
    private JRadioButton dateButton2;
    private JRadioButton timeButton2;
    private SubscriptionTable table;
    private JButton findButton;
    private JButton clearButton;
    private JButton cancelButton;
    private JButton loadAllButton;		
    private JButton loadAppendButton;	
    private JButton loadPreviousButton; 
    private JButton loadNextButton;	
    private JButton deleteButton;
    private JButton modifyButton;
    
    /**
     * This vector contains the objects loaded by the
     * ListSubscriptionOperation find.It also contains
     * the rest of the attributes (per object) listed 
     * in the dialog's table.
     */
	private Vector cache;
	
	/**
	 * The current number of objects loaded in the table.
	 */
	private int numLoadedComponents=0;	
    /**
     * Status line under the table that shows how many subscriptions were found and which range is
     * shown; written by setMessageText and by propertyChange for an empty result.
     */
    private JLabel messageText;
    /**
     * Index 0 is General and 1 is Advanced; startFindOperation and the Clear button branch on the
     * selected index.
     */
    JTabbedPane tabbedPane;
    
    /**
     * The human readable locale-specific strings
     * corresponding to the attributes in the table.
     */
    private String nullDate;
    /**
     * Shown by DateColumnRenderer for a missing execution time, as nullDate is for a missing
     * expiration date.
     */
    private String nullTime;
    /**
     * Text that TargetColumnRenderer shows when a row has no cached target.
     */
    private String invalidTarget;   
    /**
     * Pattern for the expiration-date pickers and for the SimpleDateFormat in DateColumnRenderer;
     * timeFormat plays the same part for execution times.
     */
    private String dateFormat;
    private String timeFormat;    
    
    /**
     * The user id of the subscriber to query for;
     * defaults to the current user.
     */
    private String subscriber;
    
    /**
     * Stores the most recently selected
     * workspace object from the object_text
     * field/button.
     */
    private IMANComponent component;
    /**
     * Display name picked in either event box; startFindOperation swaps it for the matching
     * database name before querying, and the empty string is the blank first choice.
     */
    private String eventType="";
    /**
     * Item list behind both event boxes; it starts with a blank entry, and display names are
     * appended to it only when not already present.
     */
    private Vector eventNames = new Vector(1);
    /**
     * Bounds set by the Advanced tab pickers; null means that bound is unset, and these values
     * reach the query only when the Advanced tab is selected.
     */
    private Date expirationDateBefore;
    private Date expirationDateAfter;
    private Date executionTimeBefore;
    private Date executionTimeAfter;
    /**
     * True when the Advanced tab asks for subscriptions without an expiration date; the date range
     * is then neither validated nor sent.
     */
    private boolean noExpirationDate=false;
    /**
     * True when the Advanced tab asks for immediate execution; the execution-time range is then
     * neither validated nor sent.
     */
    private boolean executeImmediately=false;
    /**
     * Read once in createDialog; when true each general panel gains a fourth row with the
     * persistent or transient choice.
     */
    private boolean refreshNotifyEnabled = false;
    /**
     * Each makeGeneralPanel call creates its own pair, so these fields end up holding the pair
     * from the last call, the Advanced tab's; both pairs write isSessionSubscription.
     */
    private JRadioButton persistentRB = null;
    private JRadioButton sessionRB = null;
    /**
     * Sent with each find; set by either pair of radio buttons, and false by default to match the
     * preselected persistent button.
     */
    private boolean isSessionSubscription=false;
    
    /**
     * Prefix joined to an event type id to form the text service key for its display name.
     */
    final static String EVENT_TYPE_NAME_PREFIX = "k_et_";
	/**
	 * Event type ids for the current object, index-aligned with displayNames, which is sorted;
	 * both are null when no event types were found, and that blocks a find.
	 */
	private String[] dataBaseNames;
	private String[] displayNames;
    /**
     * Every event type id in the database, index-aligned with allDisplayEventNames sorted by
     * display name; FindEventTypesOperation copies these when no object is chosen.
     */
    private String[] allDataBaseEventNames;
    private String[] allDisplayEventNames;
    /**
     * Column headings used to match table columns to renderers; they start as English defaults and
     * are replaced by the subscription type's attribute display names when those are found.
     */
    private String expDateDisplayName;
    private String execTimeDisplayName;
    private String eventTypeDisplayName;
    private String targetDisplayName;
  

    /**
     * The constructor for this class. Opens the 
     * subscription manager dialog.
     * 
     * @param parent Frame
     * @param target InterfaceAIFComponent[]
     * @param application AbstractAIFUIApplication
     */
    public SubmanDialog(Frame parent, InterfaceAIFComponent[] target, AbstractAIFUIApplication application)
    {
        // Modal dialog owned by the given frame.
        super(parent, true);      
        // Only the first element is used; an empty array throws here before any UI is built.
        comp = target[0];        
        // The session comes from the target, cast to IMANSession, so the target must belong to
        // one.
        session = (IMANSession) comp.getSession();
        this.parent = parent;        
        // Built before createDialog, which reads the query object out of this context.
        aifComponentContext = new AIFComponentContext(comp, comp, "context");           
        createDialog();
    }
    
    /**
     * The constructor for this class.  This launches the
     * subscription dialog when there are no selected
     * target objects.
     * 
     * @param parent
     * @param session
     * @param application
     */
    public SubmanDialog(Frame parent, IMANSession session, AbstractAIFUIApplication application)
    {
        // Modal dialog owned by the given frame; no context is built here.
        super(parent, true);      
        this.session = session;
        this.parent = parent;           
        // With no context, component stays null, so the object field shows the null-object text
        // and the event boxes get the full event list.
        createDialog();
    }
    
    private void createDialog( )
    {
        // Registry for this class's resource strings and icons; every label and icon below reads
        // from it.
        r = Registry.getRegistry(this); 
        // A null context, from the no-target constructor, leaves component null.
        component = (aifComponentContext==null ? null : (IMANComponent) aifComponentContext.getComponent());

        // Any failure here shows the error, hides the dialog and stops setup, because every later
        // step relies on these services and the user id.
        try
        {
            subscriber = session.getUser().getUserId();
            subManService = session.getSubscriptionManagerService();
            textService = session.getTextService();
            typeService = session.getTypeService();
            
            // The result decides whether the general panels show the persistent or transient radio
            // buttons.
            refreshNotifyEnabled = session.isRefreshNotifyEnabled(false);
        }
        catch(Exception e)
        {
            session.setStatus(e.getMessage());
            MessageBox msgboxs = new MessageBox(parent, e);
            msgboxs.setModal(true); 
            msgboxs.setVisible(true);
            showDialog = false;       
            return;      
        }        

        nullDate = r.getString("nulldate.TEXT");
        nullTime = r.getString("nulltime.TEXT");
        invalidTarget = r.getString("invalidTargetObject");
        dateFormat = r.getString("dateFormat");
        timeFormat = r.getString("timeFormat");
        // Gets its five slots only once a find returns; see propertyChange.
        cache = new Vector(5);    
        // Must run before buildQueryPanel, because loadEvents, called there, copies these lists
        // when no object is chosen.
        getAllEventNames(); 
        // Blank first entry lets index 0 of the event boxes stand for no event filter.
        eventNames.addElement("");        
        // Read before buildLoadPanel so the load button tooltips include the configured page size
        // rather than the default.
        setLoadLimitPreference();   
        
        // Table area on top and query tabs below, with the divider set to 65 percent further down.
        SplitPane queryPanel = new SplitPane(1);    
        queryPanel.setDividerSize(10); 
        
        JPanel tableButtonsPanel = buildLoadPanel();
        JPanel tableComboPanel = new JPanel(new BorderLayout());
        
        // Subscription type whose attributes supply the column display names and whose preference
        // names hold the column list and widths.
        String typeName = "ImanSubscription";
        String preferenceName = typeName + "ColumnPreferences";
        String subTypeSizeName = typeName + "ColumnWidthPreferences";        
        table = new SubscriptionTable(session, "SubscriptionColumns", "SubscriptionColumnWidths");        
        expDateDisplayName = "Expiration Date";
        execTimeDisplayName = "Execution Time";
        eventTypeDisplayName = "Event Type";
        targetDisplayName = "Target";
        IMANAttribute[] attributes;      
        try 
        {
            // Looks up the subscription type and takes display names for the three attributes the
            // renderers need; any failure here reports the error and hides the dialog.
            IMANComponentType type = session.getTypeComponent(typeName);                                   
            attributes = type.getIMANClass().getAllIMANAttributes();           
            for(int i=0; i<attributes.length; i++)
            {
                String attributeName = attributes[i].getAttributeName();
                
                if ( attributeName.equals("expiration_date") )
                {
                    expDateDisplayName = attributes[i].getAttributeDisplayName();
                }
                else if ( attributeName.equals("execution_time") )
                {
                    execTimeDisplayName = attributes[i].getAttributeDisplayName();
                }
                else if ( attributeName.equals("event_type") )
                {
                    eventTypeDisplayName = attributes[i].getAttributeDisplayName();
                }
            }
            // Preference names for the column list and widths, handed to the table's preference
            // handler and then used to load the columns.
            String[] preferences = new String[2];
            preferences[0] = preferenceName;
            preferences[1] = subTypeSizeName;            
            table.getTablePreferences().setTablePreferences(preferences);            
            table.loadColumnPreferenceValue(session, preferenceName, subTypeSizeName, type); 
        }
        catch(Exception exception)
        {
            MessageBox.post(parent, exception); 
            showDialog = false;            
            return;
        }        

        table.setStored(true);
        JScrollPane tableScrollPane = new JScrollPane(table);
        table.setPreferredScrollableViewportSize(new Dimension(500, 300));
        // Each selection change re-evaluates the delete and modify buttons.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {                       
       public void valueChanged(ListSelectionEvent listselectionevent)
        {
            validateButtons();
        }
    
    
        });
        
        TableColumnModel cmodel = table.getColumnModel();
        
        // Initial renderer assignment; setRenderers repeats it whenever columns are added or
        // removed later. A column matches on either its display name or its raw attribute name,
        // and a failure on one column skips just that column.
        for(int i = 0; i < table.getColumnCount(); i++)
        {
            String name = table.getColumnName(i);
            
            try
            {                
                if ( name.equals(expDateDisplayName) || name.equals("expiration_date") )
                {
                    TableColumn tablecolumn = cmodel.getColumn(i);  
                    tablecolumn.setCellRenderer(new DateColumnRenderer(true));
                }
                else if ( name.equals(execTimeDisplayName) || name.equals("execution_time") )
                {
                    TableColumn tablecolumn1 = cmodel.getColumn(i);  
                    tablecolumn1.setCellRenderer(new DateColumnRenderer(false));
                }
                else if (name.equals(eventTypeDisplayName) || name.equals("event_type") )
                {
                    TableColumn tablecolumn = cmodel.getColumn(i);  
                    tablecolumn.setCellRenderer(new EventColumnRenderer());
                }
                else if ( name.equals(targetDisplayName) || name.equals("target"))
                {
                    TableColumn tablecolumn2 = cmodel.getColumn(i);  
                    tablecolumn2.setCellRenderer(new TargetColumnRenderer());
                }                
            }           
            catch(Exception exception1)
            {
                continue;
            }
        }        

        tableScrollPane.setPreferredSize(new Dimension(840, 600));
        tableComboPanel.add("Center", tableScrollPane);
        tableComboPanel.add("South", tableButtonsPanel);        
        JPanel findButtonsPanel = buildFindPanel();
        
        // Builds both tabs and loads the event types, so both event boxes exist from here on.
        JPanel comboPanel = buildQueryPanel();
        JScrollPane findScrollPanel = new JScrollPane(comboPanel);
        findScrollPanel.setPreferredSize(new Dimension(840, 500));
        
        // Registers for component delete and change events, handled in processComponentEvents; the
        // Cancel button removes this registration.
        if (session != null)
        {
            session.addAIFComponentEventListener(this);
        }
        
        queryPanel.setTopComponent(tableComboPanel);
        queryPanel.setBottomComponent(findScrollPanel);
        // Gives the table 65 percent of the split height.
        queryPanel.setDividerLocation(.65D);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("Center", queryPanel);
        getContentPane().add("South", findButtonsPanel);
        pack();
        centerToScreen(1.5D, 1.0D, 0.7D, 0.7D);
        // Closing the window clicks Cancel, so this path also removes the event listener before
        // disposing.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent windowevent)
            {
                cancelButton.doClick();
            }
        });
    }
    
    /**
     * Execute the dialog.
     */
   public void run() 
   {
        // Shows the modal dialog unless setup failed; after a failure showDialog is false and the
        // dialog stays hidden.
        setVisible(showDialog);
   }
   
   /**
    * Builds the Query tab panel.
    * 
    * @return The Query tab panel.
    */
   private JPanel buildQueryPanel()
  {
        tabbedPane = new JTabbedPane();        
        // General is built first so index 0 of the shared field arrays exists; the Advanced panel
        // builds index 1.
        JPanel generalPanel = makeGeneralPanel(0);        
        JPanel advancedPanel = makeAdvancedPanel();        
        tabbedPane.addTab(r.getString("general.LABEL"), null, generalPanel,
                r.getString("general.TIP"));
        tabbedPane.addTab(r.getString("advanced.LABEL"), null, advancedPanel,
                r.getString("advanced.TIP")); 
        tabbedPane.setSelectedIndex(0);        
        // Runs only after both tabs exist, because it clears and selects in both event boxes.
        loadEvents();         
        setTitle(r.getString("command.TITLE"));        
        JPanel tabPanel = new JPanel(new GridLayout(1, 1));
        tabPanel.add(tabbedPane);        
        return tabPanel; 
  }
       
    /**
     * Builds the General tab panel.
     * 
     * @param index The index of the tab (0 or 1).
     * @return The General tab panel.
     */
    private JPanel makeGeneralPanel(final int index)
    {              
        // General Panel Contents       
        object_text[index]= new JTextField((component==null ? r.getString("nullobject.TEXT") : component.toString()));
        // Read-only; the field changes only through the picker button beside it.
        object_text[index].setEditable(false);
        object_text[index].setPreferredSize(new Dimension(150,20));        
        // Picker over WorkspaceObject by object_name; a selection replaces the queried object,
        // mirrors its name into both tabs and reloads the event types that apply to it.
        OpenByNameButton object_button = new OpenByNameButton(session, "WorkspaceObject", "object_name")
        {        
            public void processSelectComponent(SelectComponentEvent event)
            {
                comp = event.getComponent();
                // A null selection leaves the previous object in place but still closes the popup.
                if ( comp != null )
                {
                    try
                    {
                        aifComponentContext = new AIFComponentContext(comp, comp, "context");                
                        component = (IMANComponent) aifComponentContext.getComponent();
                        
                        for (int i=0; i<2; i++)
                        {
                            object_text[i].setText(component.toString());  
                        }
                        
                        // Refills the event boxes for the new object, which also resets both boxes
                        // to the blank entry.
                        loadEvents();
                    }
                    catch ( Exception exception )
                    {
                        MessageBox.post(parent, exception);
                    }
                }
                
                postDown();
            }

            public void postUp()
            {
                super.postUp();
                tearoff();
            }
        };

        object_button.setSuggestedVerticalAlignment(SwingConstants.TOP);
        object_button.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
        object_button.setPopupTitle(r.getString("object.TIP"));        
        object_button.setToolTipText(r.getString("object.TIP"));
        // A search is set only when the resource defines a non-empty one.
        if (r.getString("object.SEARCH") != null && (r.getString("object.SEARCH")).length() > 0 )
        {
            object_button.setSearch(r.getString("object.SEARCH"));
        }        
        object_button.setNameLabelText(r.getString("object.NAME"));
        object_button.getOpenByNamePanel().setNameFieldFocus();
        object_button.setMargin(new Insets(0, 0, 0, 0));
        
        // Starts as the current user's id read in createDialog.
        subscriber_text[index]= new JTextField(subscriber);         
        subscriber_text[index].setPreferredSize(new Dimension(150,20));                                                     
        subscriber_text[index].setEditable(false);
        // Picker over User by user_id; the chosen user's id becomes the subscriber filter in both
        // tabs.
        OpenByNameButton subscriber_button = new OpenByNameButton(session, "User", "user_id")
        {
            public void processSelectComponent(SelectComponentEvent event)
            {
                comp = event.getComponent();
                
                if ( comp != null )
                {
                    try
                    {
                        // If reading the property throws, subscriber and both text fields keep
                        // their previous value.
                        subscriber =  event.getComponent().getProperty("user_id");
                        
                        for (int i=0; i<2; i++)
                        {
                            subscriber_text[i].setText(subscriber);
                        }
                    }
                    catch (Exception exception)
                    {
                        MessageBox.post(parent, exception);
                    }
                }
                
                postDown();
            }
                        
            public void postUp()
            {
                super.postUp();
                tearoff();
            }
        };
        
        // User search results show id and name columns, each given a width of 20.
        String columnAttributes[] = {"user_id", "user_name"};
        String columnWidths[] = {"20", "20"};
        subscriber_button.setTableColumn(columnAttributes, "User");
        subscriber_button.setTableColumnWidths(columnWidths);
        subscriber_button.setSuggestedVerticalAlignment(SwingConstants.TOP);
        subscriber_button.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
        subscriber_button.setPopupTitle(r.getString("subscriber.TIP"));        
        subscriber_button.setToolTipText(r.getString("subscriber.TIP"));
        if (r.getString("subscriber.SEARCH") != null && (r.getString("subscriber.SEARCH")).length() > 0 )
        {
            subscriber_button.setSearch(r.getString("subscriber.SEARCH"));
        }        
        subscriber_button.setNameLabelText(r.getString("subscriber.NAME"));
        subscriber_button.getOpenByNamePanel().setNameFieldFocus();
        subscriber_button.setIcon(r.getImageIcon("user.ICON"));
        subscriber_button.setMargin(new Insets(0, 0, 0, 0));
        
        // The box's items come from the shared eventNames vector.
        event_box[index] = new JComboBox(eventNames);        
        event_box[index].setEditable(false);
        event_box[index].setPreferredSize(new Dimension(170,20));   
        event_box[index].setAutoscrolls(true);     
        // The final index tells this listener which box fired; it copies the choice into both
        // boxes so the tabs stay in step.
        event_box[index].addActionListener(new java.awt.event.ActionListener() 
        { 
            public void actionPerformed(java.awt.event.ActionEvent event) 
            {
                eventType = (String)event_box[index].getSelectedItem();
                
                for (int i=0; i<2; i++)
                {
                    event_box[i].setSelectedItem(eventType);   
                }
            }
        });
               
        // PropertyLayout placement strings: row.column.alignment, with label, field and button in
        // rows 1 to 3.
        JPanel panel = new JPanel(new PropertyLayout());
        panel.add("1.1.right.top", new JLabel(r.getString("object.LABEL")));
        panel.add("1.2.center.top", object_text[index]);
        panel.add("1.3.right.top", object_button);
        panel.add("2.1.right.top", new JLabel(r.getString("subscriber.LABEL")));
        panel.add("2.2.center.top", subscriber_text[index]);
        panel.add("2.3.right.top", subscriber_button);
        panel.add("3.1.right.top", new JLabel(r.getString("event_type.LABEL")));
        panel.add("3.2.right.top", event_box[index]);
        
        // Only when refresh notification is enabled does the panel get a fourth row with the
        // persistent or transient choice, persistent selected by default.
        if ( refreshNotifyEnabled )
        {
        	persistentRB = new JRadioButton(r.getString("persistentSubs.TITLE", "Persistent"));
        	persistentRB.setSelected(true);
        	persistentRB.setToolTipText(r.getString("persistentSubs.TIP"));
        	persistentRB.addActionListener(new ActionListener()
            {
        	       public void actionPerformed(ActionEvent e)
        	       {
        	    	      isSessionSubscription = false;
        	       }
            });
        	
        	sessionRB = new JRadioButton(r.getString("sessionSubs.TITLE", "Transient"));
        	sessionRB.setToolTipText(r.getString("sessionSubs.TIP"));
        	sessionRB.addActionListener(new ActionListener()
            {
        	       public void actionPerformed(ActionEvent e)
        	       {
        	    	      isSessionSubscription = true;
        	       }
            });
        	
        	// Each call makes its own group, so a choice on one tab is not shown on the other,
        	// though both write the same flag.
        	ButtonGroup buttons = new ButtonGroup();
        	buttons.add(persistentRB);
        	buttons.add(sessionRB);
        	panel.add("4.1.right.top", new JLabel(""));
        	panel.add("4.2.center.top", persistentRB);
        	panel.add("4.3.right.top", sessionRB);
        }
        
        return panel;      
    }
       
    /**
     * Builds the Advanced tab panel.
     * 
     * @return The Advanced tab panel.
     */
    private JPanel makeAdvancedPanel()
    {           
        // Advanced Panel Contents       
        JRadioButton dateButton1 = new JRadioButton(r.getString("dateButton.TEXT1")); 
        // dateButton2 is the range mode and starts selected unless noExpirationDate is already
        // set.
        dateButton2 = new JRadioButton(r.getString("dateButton.TEXT2"));        
        dateButton2.setSelected(!noExpirationDate);        
        ButtonGroup groupDate = new ButtonGroup();        
        groupDate.add(dateButton2);
        groupDate.add(dateButton1);        
        // Choosing no expiration date disables both date pickers and sets the flag that makes
        // startFindOperation skip the date range.
        dateButton1.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent event) 
            {     
                before_date_button.setEnabled(false);
                after_date_button.setEnabled(false);
                noExpirationDate=true;
            }
        });        
        
        // Choosing the range mode enables both date pickers again and clears the flag.
        dateButton2.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent event) 
            {               
                before_date_button.setEnabled(true);
                after_date_button.setEnabled(true);
                noExpirationDate=false;
            }
        });        
        before_date_text = new JTextField();
        before_date_text.setPreferredSize(new Dimension(150,20));
        before_date_text.setEditable(false);        
        before_date_button = new DateTimeButton(true, null, dateFormat);
        before_date_button.setToolTipText(r.getString("before_date.TIP"));
        before_date_button.setMargin(new Insets(0, 0, 0, 0));
        
        // An empty date string from the picker clears the bound and its text; otherwise both the
        // bound and its display text take the picked value.
        before_date_button.addChangeListener(
            new ChangeListener() 
            {
                public void stateChanged(ChangeEvent e) 
                {
                    String dateString = before_date_button.getDateString();                
                    if ( dateString.equals("") )
                    {
                        expirationDateBefore = null;
                        before_date_text.setText("");
                    }
                    else
                    {
                        expirationDateBefore = before_date_button.getDate();
                        before_date_text.setText(dateString);
                    }
                }
                
            }
        );
        
        after_date_text = new JTextField();
        after_date_text.setPreferredSize(new Dimension(150,20));
        after_date_text.setEditable(false);
        after_date_button = new DateTimeButton(true, null, dateFormat);
        after_date_button.setToolTipText(r.getString("after_date.TIP"));
        after_date_button.setMargin(new Insets(0, 0, 0, 0));
        
        // Same rule as the before picker: an empty string clears the after bound.
        after_date_button.addChangeListener(
            new ChangeListener() 
            {
                public void stateChanged(ChangeEvent e) 
                {
                    String afterDateString = after_date_button.getDateString(); 
                    if ( afterDateString.equals("") )
                    {
                        expirationDateAfter = null;
                        after_date_text.setText("");
                    }
                    else
                    {
                        expirationDateAfter = after_date_button.getDate();
                        after_date_text.setText(afterDateString);
                    }
                }
            }
        );
        
        JRadioButton timeButton1 = new JRadioButton(r.getString("timeButton.TEXT1"));
        timeButton2 = new JRadioButton(r.getString("timeButton.TEXT2"));       
        timeButton2.setSelected(!executeImmediately);        
        ButtonGroup groupTime = new ButtonGroup();        
        groupTime.add(timeButton1);
        groupTime.add(timeButton2);        
        // Choosing immediate execution disables both time pickers and sets the flag that makes
        // startFindOperation skip the time range.
        timeButton1.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent event) 
            {              
                before_time_button.setEnabled(false);
                after_time_button.setEnabled(false);
                executeImmediately=true;
            }
        });
                
        timeButton2.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent event) 
            {              
                before_time_button.setEnabled(true);
                after_time_button.setEnabled(true);
                executeImmediately=false;
            }
        });        
        before_time_text = new JTextField();
        before_time_text.setPreferredSize(new Dimension(150,20));
        before_time_text.setEditable(false);        
        before_time_button = new DateTimeButton(false, null, timeFormat);
        before_time_button.setToolTipText(r.getString("before_time.TIP"));
        before_time_button.setMargin(new Insets(0, 0, 0, 0));
        
        // An empty string from the picker clears the before bound for execution time; otherwise
        // the bound and its text take the picked value.
        before_time_button.addChangeListener(
            new ChangeListener() 
            {
                public void stateChanged(ChangeEvent e) 
                {
                    String dateString = before_time_button.getDateString();
                    if ( dateString.equals("") )
                    {
                        executionTimeBefore = null;
                        before_time_text.setText("");
                    }
                    else
                    {
                        executionTimeBefore = before_time_button.getDate();
                        before_time_text.setText(dateString);
                    }
                }
                
            }
        );
        
        after_time_text = new JTextField();
        after_time_text.setPreferredSize(new Dimension(150,20));
        after_time_text.setEditable(false);
        after_time_button = new DateTimeButton(false, null, timeFormat);
        after_time_button.setToolTipText(r.getString("after_time.TIP"));
        after_time_button.setMargin(new Insets(0, 0, 0, 0));
        
        // Same rule for the after bound of execution time.
        after_time_button.addChangeListener(
            new ChangeListener() 
            {
                public void stateChanged(ChangeEvent e) 
                {
                    String dateString = after_time_button.getDateString();
                    
                    if ( dateString.equals("") )
                    {
                        executionTimeAfter = null;
                        after_time_text.setText("");
                    }
                    else
                    {
                        executionTimeAfter = after_time_button.getDate();
                        after_time_text.setText(dateString);
                    }
                }
            }
        );
        
        JPanel dateRadioPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        dateRadioPanel.add("left", dateButton2);
        dateRadioPanel.add("left", dateButton1);
        JPanel dateFieldPanel = new JPanel(new PropertyLayout());
        dateFieldPanel.add("1.1.right", new JLabel(r.getString("before.LABEL")));
        dateFieldPanel.add("1.2.left", before_date_text);
        dateFieldPanel.add("1.3.left", before_date_button);        
        dateFieldPanel.add("2.1.right", new JLabel(r.getString("after.LABEL")));
        dateFieldPanel.add("2.2.left", after_date_text);
        dateFieldPanel.add("2.3.left", after_date_button);        
        
        JPanel timeRadioPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        timeRadioPanel.add("left", timeButton2);
        timeRadioPanel.add("left", timeButton1);
        JPanel timeFieldPanel = new JPanel(new PropertyLayout());
        timeFieldPanel.add("1.1.right", new JLabel(r.getString("before.LABEL")));
        timeFieldPanel.add("1.2.left", before_time_text);
        timeFieldPanel.add("1.3.left", before_time_button);
        timeFieldPanel.add("2.1.right", new JLabel(r.getString("after.LABEL")));
        timeFieldPanel.add("2.2.left", after_time_text);
        timeFieldPanel.add("2.3.left", after_time_button);  

        JPanel panel = new JPanel(new VerticalLayout());                 
        panel.add("top", new Separator());
        panel.add("top", dateRadioPanel);
        panel.add("top", dateFieldPanel);    
        panel.add("top", new Separator());
        panel.add("top", timeRadioPanel);
        panel.add("top", timeFieldPanel);
          
        JPanel advancedPanel = new JPanel(new BorderLayout());   
        
        // Second copy of the general fields, index 1, placed above the date and time sections; it
        // lets an Advanced query also filter by object, subscriber and event.
        JPanel general = makeGeneralPanel(1);

        advancedPanel.add(general, "Center");
        advancedPanel.add(panel, "South");
        
        return advancedPanel;
    }
    
 
    /**
     * Builds the query panel buttons
     * 
     * @return JPanel
     */
    private JPanel buildFindPanel() 
    {
        JPanel panel = new JPanel(new ButtonLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
        
        findButton = new JButton(r.getString("findButton"), r.getImageIcon("findButton.ICON"));
        findButton.setToolTipText(r.getString("findButton.TIP"));
        // Validates the input and queues the find.
        findButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent event) 
            {
                startFindOperation();
            }
        });       
            
        clearButton = new JButton(r.getString("clearButton"), r.getImageIcon("clearButton.ICON"));
        clearButton.setToolTipText(r.getString("clearButton.TIP"));
        clearButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent event) 
            {
                // Empties both tabs' text fields and resets both event boxes to the blank entry.
                for (int i=0; i<2; i++)
                {                    
                    object_text[i].setText("");
                    subscriber_text[i].setText("");
                    event_box[i].setSelectedIndex(0);
                }
                
                // A null component makes loadEvents revert to the full event list; subscriber
                // becomes empty rather than the current user.
                component=null;
                subscriber="";
                eventType="";
                loadEvents();
                
                // Date and time state is reset only when Advanced is showing; on General it stays
                // in place, but startFindOperation ignores it there.
                if ( tabbedPane.getSelectedIndex() == 1 )
                {
                    // doClick runs the action listeners, so both sections return to range mode
                    // with pickers enabled and flags cleared.
                    dateButton2.doClick();
                    timeButton2.doClick();
                    before_date_text.setText("");
                    after_date_text.setText("");
                    before_time_text.setText("");
                    after_time_text.setText("");
                    expirationDateBefore = null;
                    expirationDateAfter = null;
                    executionTimeBefore = null;
                    executionTimeAfter = null;
                }
            }
        });        
   
        cancelButton = new JButton(r.getString("cancelButton.LABEL"));
        cancelButton.setMnemonic(r.getString("cancelButton.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent event) 
            {
                // Deregisters before disposing so no further component events reach the closed
                // dialog.
                session.removeAIFComponentEventListener(SubmanDialog.this);
                disposeDialog();
            }
        });        
        
        panel.add(findButton);
        panel.add(clearButton);
        panel.add(cancelButton);             
        
        return panel;
    }
   
    /**
     * Builds the load, delete and modify buttons
     * shown beneath the table of subscriptions.
     * 
     * @return JPanel
     */
    private JPanel buildLoadPanel() 
    {
        JPanel buttonPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        JPanel loadPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        
        messageText = new JLabel();
        messageText.setPreferredSize(new Dimension(300,20));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());

        loadAllButton = new JButton(r.getImageIcon("allButton.ICON"));
        loadAllButton.setMargin(new Insets(0, 0, 0, 0));
        loadAllButton.setFocusPainted(false);
        // All load buttons start disabled; activateButtons enables them after a find according to
        // how much of the cache is shown.
        loadAllButton.setEnabled(false);
        loadAllButton.setToolTipText(r.getString("allButton.TIP"));
        loadAllButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent event) 
            {
                // Queued on the session; the operation itself disables and then re-enables the
                // buttons.
                LoadAllOperation operation = new LoadAllOperation(r.getString("loadAll"));
                session.queueOperation(operation);
            }
        });

        loadAppendButton = new JButton(r.getImageIcon("appendButton.ICON"));
        loadAppendButton.setMargin(new Insets(0, 0, 0, 0));
        loadAppendButton.setFocusPainted(false);
        loadAppendButton.setEnabled(false);
        // The tooltip embeds the page size, which is why setLoadLimitPreference runs before this
        // panel is built.
        String loadAppendTip = r.getString("appendButton.TIP1") + " " + load_limit_preference + " " + r.getString("appendButton.TIP2");
        loadAppendButton.setToolTipText(loadAppendTip);
        loadAppendButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent event) 
            {
                // Mode 0 appends the next page to the rows already shown.
                LoadNextOperation operation = new LoadNextOperation(r.getString("loadAppend"), 0);
                session.queueOperation(operation);
            }
        });
        
        loadPreviousButton = new JButton(r.getImageIcon("previousButton.ICON"));
        loadPreviousButton.setMargin(new Insets(0, 0, 0, 0));
        loadPreviousButton.setFocusPainted(false);
        loadPreviousButton.setEnabled(false);
        String loadPreviousTip = r.getString("previousButton.TIP1") + " " + load_limit_preference + " " + r.getString("previousButton.TIP2");
        loadPreviousButton.setToolTipText(loadPreviousTip);
        loadPreviousButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent event) 
            {
                // Mode -1 replaces the rows with the page before them.
                LoadNextOperation operation = new LoadNextOperation(r.getString("loadPrevious"), -1);
                session.queueOperation(operation);
            }
        });

        loadNextButton = new JButton(r.getImageIcon("nextButton.ICON"));
        loadNextButton.setMargin(new Insets(0, 0, 0, 0));
        loadNextButton.setFocusPainted(false);
        loadNextButton.setEnabled(false);
        String loadNextTip = r.getString("nextButton.TIP1") + " " + load_limit_preference + " " + r.getString("nextButton.TIP2");    
        loadNextButton.setToolTipText(loadNextTip);
        loadNextButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent event) 
            {
                // Mode 1 replaces the rows with the page after them.
                LoadNextOperation operation = new LoadNextOperation(r.getString("loadNext"), 1);
                session.queueOperation(operation);
            }
        }); 
        
        deleteButton = new JButton(r.getImageIcon("deleteButton.ICON"));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setFocusPainted(false);
        deleteButton.setEnabled(false);
        deleteButton.setToolTipText(r.getString("deleteButton.TIP"));
        deleteButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent event) 
            {
            	// The command comes from the actions registry under deleteCommand with the
            	// selected row contexts; rows leave the table later, when delete events reach
            	// processComponentEvents, not in this handler.
            	AIFComponentContext[] objects = table.getSelectedContextObjects();
	            Registry registry =  Registry.getRegistry("com.velnerix.iman.common.actions.actions");
	            AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor("deleteCommand", new Object[]{ objects });	              
	            try
	            {
	                cmd.executeModal();
	            }
	            catch (Exception e)
	            {
	                MessageBox.post(parent, e);
	            }
	            
                // Clearing a non-empty selection fires the selection listener, which disables
                // delete and modify again.
                table.clearSelection();
            }
        });
        
        modifyButton = new JButton(r.getImageIcon("modifyButton.ICON"));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        modifyButton.setFocusPainted(false);
        modifyButton.setEnabled(false);
        modifyButton.setToolTipText(r.getString("modifyButton.TIP"));
        modifyButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent event) 
            {
                InterfaceAIFComponent[] comps = table.getSelectedComponents();
	            Registry registry =  Registry.getRegistry("com.velnerix.iman.common.actions.actions");
	            // subscribeCommand receives the selected subscriptions as its second argument,
	            // with null first and third arguments.
	            AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor("subscribeCommand", new Object[]{null, comps, null});	            
	            try
	            {
	                cmd.executeModal();
	            }
	            catch (Exception e)
	            {
	                MessageBox.post(parent, e);
	            }
                
                table.clearSelection();
            }
        });
        
        // Load buttons sit on the right, the status line in the middle and delete and modify on
        // the left.
        buttonPanel.add("right.nobind.center.bottom", loadAllButton);
        buttonPanel.add("right.nobind.center.bottom", loadAppendButton);
        buttonPanel.add("right.nobind.center.bottom", loadNextButton);
        buttonPanel.add("right.nobind.center.bottom", loadPreviousButton);   
        buttonPanel.add("unbound", messageText);   
        buttonPanel.add("left.nobind.center.bottom", deleteButton);
        buttonPanel.add("left.nobind.center.bottom", modifyButton);
        loadPanel.add("bottom.nobind.center.center", buttonPanel);
        loadPanel.add("bottom.bind", new Separator());
       
        return loadPanel;
    }
    
    /**
     * Handles button state changes posted by selection changes
     */
    private void validateButtons() 
    {           
        // Modify needs exactly one selected row whose component is valid and which the service
        // reports as a valid subscription; delete needs one or more selected rows.
        int rows = table.getSelectedRowCount();           
        
        if ( rows == 1 )
        {            
            try
            {
                IMANComponent tc = (IMANComponent) table.getSelectedContextObjects()[0].getComponent();
                if ( tc.isValid() && subManService.isSubscriptionValid(tc) )
                {
                    modifyButton.setEnabled(true);                       
                }
                else
                {
                    modifyButton.setEnabled(false);
                }
            }
            catch (Exception e)
            {
                // An exception here leaves the modify button in its previous state.
                e.printStackTrace();
                MessageBox.post(parent, e);
            }
        } 
        else
        {
            modifyButton.setEnabled(false);
        }
        
        if ( rows == 0 )
        {
            deleteButton.setEnabled(false);       
        }
        else
        {
            deleteButton.setEnabled(true);   
        }
    }
    
    /**
     * Whether the event types of the subscription service are loaded, so a find can name one.
     */
    private boolean hasEventTypes()
    {
        // Null or empty after FindEventTypesOperation when the object has no applicable event
        // types or loading them failed.
        return dataBaseNames != null && dataBaseNames.length > 0;
    }

    /**
     * Start the query, if all user-inputted data is valid.
     */
    private void startFindOperation() 
    {    
        MessageBox msgbox;
        
        // A range is rejected when its after bound is later than its before bound, for example
        // before set to one day and after to the next; equal bounds pass. These checks run
        // whichever tab is selected.
        if ( !noExpirationDate && expirationDateBefore != null && expirationDateAfter != null && expirationDateAfter.after(expirationDateBefore) )
        {
            msgbox = new MessageBox(parent, r.getString("expiration_date.TEXT"), r.getString("find.TITLE"), MessageBox.WARNING);
            msgbox.setModal(true); 
            msgbox.setVisible(true);              
            return;
        }
        else if ( !executeImmediately && executionTimeBefore != null && executionTimeAfter != null && executionTimeAfter.after(executionTimeBefore) )
        {          
            msgbox = new MessageBox(parent, r.getString("execution_time.TEXT"), r.getString("find.TITLE"), MessageBox.WARNING);
            msgbox.setModal(true); 
            msgbox.setVisible(true);                
            return;
        }        
        
        // Without event types no database name can be resolved, so the find stops with an
        // information message.
        if (!hasEventTypes())
        {
        	MessageBox.post(parent, r.getString("NoEventTypes.TEXT"), r.getString("NoEventTypes.TITLE"), MessageBox.INFORMATION);
            return;
        }
        
        // Old rows and the page cursor are reset before the query is queued; the cache itself is
        // rebuilt when the result arrives.
        table.clear();        
        numLoadedComponents=0;
        
        // Swaps the chosen display name for its database name, and the field keeps the database
        // name afterwards; with no match, such as the blank entry, eventType passes unchanged.
        for (int i = 0; eventType != null && displayNames != null && i < displayNames.length; i++)
        {
        	if ( eventType.equals(displayNames[i]) )
        	{
        		eventType = dataBaseNames[i];
        		break;
        	}
        }
        
        boolean queryExecuteImmediately;
        boolean queryNoExpirationDate;
        Date queryExecutionTimeBefore;
        Date queryExecutionTimeAfter;
        Date queryExpirationDateBefore;
        Date queryExpirationDateAfter;
        
        // General tab: no date or time filtering at all, whatever the Advanced fields hold.
        if ( tabbedPane.getSelectedIndex() == 0 )
        {
            queryExecuteImmediately = false;
            queryNoExpirationDate = false;
            queryExecutionTimeBefore = null;
            queryExecutionTimeAfter = null;
            queryExpirationDateBefore = null;
            queryExpirationDateAfter = null;            
        }
        else
        {
            queryExecutionTimeBefore = null;
            queryExecutionTimeAfter = null;
            
            // Immediate execution replaces the time range; otherwise the range is sent, each bound
            // possibly null.
            if ( executeImmediately )
            {
                queryExecuteImmediately = true;
            }
            else
            {
                queryExecuteImmediately = false;
                queryExecutionTimeBefore = executionTimeBefore;
                queryExecutionTimeAfter = executionTimeAfter;
            }
            
            queryExpirationDateBefore = null;
            queryExpirationDateAfter = null;
            
            // No expiration date replaces the date range; otherwise the range is sent, each bound
            // possibly null.
            if ( noExpirationDate )
            {
                queryNoExpirationDate = true;
            }
            else
            {
                queryNoExpirationDate = false;
                queryExpirationDateBefore = expirationDateBefore;
                queryExpirationDateAfter = expirationDateAfter;
            }
        }
        
        // Null values are sent as empty strings.
        if ( subscriber == null )
        {
            subscriber = "";
        }
        
        if ( eventType == null )
        {
            eventType = "";
        }
        
        // Results come back through propertyChange; the start and end of the run arrive through
        // startOperation and endOperation.
        ListOp = new ListSubscriptionOperation(session, component, subscriber, eventType, queryExecutionTimeBefore, queryExecutionTimeAfter, queryExecuteImmediately, 
                                    queryExpirationDateBefore, queryExpirationDateAfter, queryNoExpirationDate, isSessionSubscription);   
        ListOp.addOperationListener(this);
        ListOp.addPropertyChangeListener(this);
        session.queueOperation(ListOp);
    }

    /**
     * Called when the queued find starts: blocks the query and load buttons, shows a wait cursor
     * and posts a status message.
     */
    public void startOperation(String name) 
    {       
        disableButtons();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        session.setStatus(r.getString("subscriptionFind.MSG"));
    }
    
    /**
     * Called when the find ends: stops listening to it, enables buttons by what the result left in
     * the cache and table, and restores the cursor.
     */
    public void endOperation() 
    {        
        ListOp.removeOperationListener(this);
        activateButtons();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        session.setReadyStatus();
    }
    
    /**
     * Handles the find result; only the property named List Subscription Operation is acted on,
     * and its new value is the array of found subscriptions.
     */
    public void propertyChange(PropertyChangeEvent event)
    {    
         String propertyName = event.getPropertyName();
                 
         if ( propertyName.equals("List Subscription Operation") )
         {
             Object comp[] = (Object[])event.getNewValue();
             // Clearing first means an empty result leaves the cache with no slots, which every
             // size check below reads as zero.
             cache.removeAllElements();
             
             if ( comp == null || comp.length == 0 )
             {                 
                 messageText.setText(r.getString("subscriptionsNotFound.TEXT"));
                 messageText.validate();
                 messageText.repaint();
                 return;
             }
             
             // Slot 0 holds the subscriptions and slots 1 to 4 their expiration date, execution
             // time, event display name and target, all index-aligned; the null entries mark
             // values not yet fetched.
             cache.add(0, new Vector(comp.length));
             cache.add(1, new Vector(comp.length));
             cache.add(2, new Vector(comp.length));
             cache.add(3, new Vector(comp.length));
             cache.add(4, new Vector(comp.length));
             
             for(int i = 0; i < comp.length; i++)
             {                 
                 ((Vector)cache.elementAt(0)).add(i, comp[i]);
                 ((Vector)cache.elementAt(1)).add(i, null);
                 ((Vector)cache.elementAt(2)).add(i, null);
                 ((Vector)cache.elementAt(3)).add(i, null);
                 ((Vector)cache.elementAt(4)).add(i, null);                 
             }
             
             // First page only: for example 75 found with a limit of 30 loads indexes 0 to 29 and
             // reports 1-30 of 75.
             numLoadedComponents = Math.min(((Vector)cache.elementAt(0)).size(),load_limit_preference);
             // Attributes are fetched before rows are added so the renderers find them in the
             // cache.
             getAttributes(0,numLoadedComponents);
             
             try
             {
                 for(int i=0; i<numLoadedComponents; i++)
                 {
                     table.addRow(((Vector)cache.elementAt(0)).elementAt(i));
                 }
             }
             catch (Exception exception)
             {
                 exception.printStackTrace();
                 MessageBox.post(parent, exception);
             }
             
             setMessageText(numLoadedComponents,true);
         }
    }
    
    /**
     * Updates the 'messageText' field (beneath the table buttons) noting the current load status.
     * 
     * @param numberLoaded The number of records loaded.
     * @param findOperation Distinguish between loads after a find or otherwise (to show range).
     */
    private void setMessageText(int numberLoaded, boolean findOperation)
    {   
    	String number;
    	
    	if ( findOperation ) // Show range
    	{
    		// The first shown number is numberLoaded minus the rows shown plus one, at least 1: 60
    		// loaded with 30 rows gives 31-60, and 30 loaded with 30 rows gives 1-30.
    		int diff = numberLoaded - table.getRowCount();
    		int low = Math.max(diff + 1, 1);
    		number = (low < numberLoaded ? low : numberLoaded) + "-" + numberLoaded + " ";
    	}
    	else 
    	{
    		number = numberLoaded + " ";
    	}    	

        // The total found comes from cache slot 0, and is zero when the cache has no slots.
        int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());
        String message = cacheVecSize + " " + r.getString("subscriptionsFound") + " ( " + number + " " +
                         r.getString("shown") + " )";    
        messageText.setText(message);
        messageText.validate();
        messageText.repaint();        
    }
        
    /**
     * Disable the buttons while an operation is executing.
     */
    private void disableButtons( )
    {
        // Delete and modify are not touched here; the table selection drives them.
        findButton.setEnabled(false);
        clearButton.setEnabled(false);
        loadAllButton.setEnabled(false);  
        loadAppendButton.setEnabled(false);
        loadNextButton.setEnabled(false);
        loadPreviousButton.setEnabled(false);
    }
    
    /**
     * Activate the buttons after an operation.
     */
    private void activateButtons( )
    {
        findButton.setEnabled(true);
        clearButton.setEnabled(true);
        
        // Load all stays on while the table shows less than the cache, next and append while the
        // cursor has not reached the end, previous while rows precede the current page. With cache
        // 75, cursor 60 and 30 rows all four are on; at cursor 75 next and append go off.
        int rowCnt = table.getRowCount();
        int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());        
        loadAllButton.setEnabled(rowCnt < cacheVecSize);
        loadAppendButton.setEnabled(numLoadedComponents < cacheVecSize);
        loadNextButton.setEnabled(numLoadedComponents < cacheVecSize);
        loadPreviousButton.setEnabled(numLoadedComponents - rowCnt > 0);
    }
    
    /**
     * Set the number of records to load using 'WSOM_find_set_search_limit'
     */
    private void setLoadLimitPreference()
    {    
        try
        {
            String loadLimit;
            // The preference is read as a string and parsed into the page size.
            loadLimit = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "WSOM_find_set_search_limit");
            load_limit_preference = new Integer(loadLimit).intValue();
        }
        catch (IMANException iMANException)
        {
            // A read failure is reported, but setup continues with the default page size.
            MessageBox msgBox = new MessageBox(parent, iMANException);
            msgBox.setModal(true); 
            msgBox.setVisible(true);
        }
        catch (NumberFormatException numberFormatException)
        {
            // An unset or non-numeric value leaves the default in effect.
        }
    }
    
    /**
     * Loads the event types from the appropriate
     * query attributes.
     */
    private void loadEvents()
    {        
        // Emptying the boxes first removes the previous object's event types.
        for (int i = 0; i < 2; i++)
        {
            event_box[i].removeAllItems(); 
        }
        
        // Re-adds the blank first entry so index 0 again means no event filter.
        eventNames.addElement("");
        FindEventTypesOperation queryOperation = new FindEventTypesOperation();        
        
        try
        {            
            // Runs through performOperation, unlike the queued find and load operations; errors
            // are shown and the boxes are still reset below.
            session.performOperation(queryOperation);
        }
        catch(Exception e)
        {
            MessageBox.post(parent, e);
        }        
        
        for (int i = 0; i < 2; i++)
        {
            // Index 0 is the blank entry, so both boxes end with no event chosen.
            event_box[i].setSelectedIndex(0);
            event_box[i].validate();
            event_box[i].repaint();
        }
    }
    
    /**
     * Finds all available Event Types along
     * with their locale-specific names.
     */
    private void getAllEventNames()
    {        
        try
        {              
            // All ImanEventType instances in the database; a null or empty extent leaves both
            // all-name arrays null.
            IMANComponent[] components = typeService.getTypeComponent("ImanEventType").extent(); 
   
            if ( components != null && components.length > 0 )
            {
                ArrayList eventNames1 = new ArrayList();
                ArrayList eventNames2 = new ArrayList();
                ArrayList eventNames3 = new ArrayList();
                
                for (int i=0; components != null && i<components.length; i++)
                {
                    // The id is the database name; the display name is the text service value for
                    // the prefixed key.
                    String eventName1 = ((IMANComponentEvent)components[i]).askId();
                    eventNames1.add(eventName1);
                    
                    String keyName = EVENT_TYPE_NAME_PREFIX + eventName1;
                    String eventName2 = textService.getTextValue(keyName);
    
                    if ( eventName2.equals(eventName1) )
                    {
                        eventNames2.add(eventName1);
                        eventNames3.add(eventName1);
                    }
                    else
                    {
                        eventNames2.add(eventName2);
                        eventNames3.add(eventName2);
                    }                       
                }
                   
                eventNames1.trimToSize();
                eventNames2.trimToSize();
                eventNames3.trimToSize();
                // Only the display copy is sorted; eventNames1 and eventNames2 keep extent order
                // so ids can be found by position.
                Collections.sort(eventNames3);            
                
                allDataBaseEventNames = new String[components.length];
                allDisplayEventNames = new String[components.length];
                
                // Maps each sorted display name back to its id: ids x and y with display names
                // Zeta and Alpha give display [Alpha, Zeta] and database [y, x]. Equal display
                // names all map to the first id that has that name.
                for (int i=0; i<components.length; i++)
                {
                	allDisplayEventNames[i] = (String)eventNames3.get(i);
                
	                for (int k=0; k<components.length; k++)
	                {
	                    if ( allDisplayEventNames[i].equals(eventNames2.get(k)) )
	                    {
	                    	allDataBaseEventNames[i] = (String)eventNames1.get(k);
	                        break;
	                    }
	                }
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            MessageBox.post(parent, exception);
        }
    }
    
     
    /**
     * Session callback for component events; only subscriptions found in the table or cache are
     * affected.
     */
    public void processComponentEvents(AIFComponentEvent[] events)
    {         
        // This local variable shadows the selected-object field, so these events never change the
        // query object.
        IMANComponent component = null;
        boolean setMsgText = false;
        
        for ( int j=0; events != null && j<events.length; j++ )
        {            
            component = (IMANComponent) events[j].getComponent();
            
            if ( component == null )
            {
                continue;
            }            

            // Deleted subscriptions leave both the table and the cache; the identity comparison
            // matches the exact row component.
            if (events[j] instanceof AIFComponentDeleteEvent) 
            {              
                for (int i = 0; i < table.getRowCount(); i++) 
                {                        
                    if (component == table.getRowComponent(i)) 
                    {                                                          
                        table.remove(component);                    
                        table.validate();
                        table.repaint();
                        
                        // The removed row was shown, so the cursor moves back one.
                        numLoadedComponents--;
                        removeElement(component);
                        setMsgText = true;
                        break;
                    }
                }
            }
            else if ( events[j] instanceof AIFComponentChangeEvent )
            {
            	// Changed components get fresh dates and event name in the cache before the table
            	// redraws them; editElement skips components that are not cached.
            	editElement(component);
            	table.update(component);
            }
        }
    
        // The message is rewritten once, after all events are handled.
        if ( setMsgText )
        {
        	setMessageText(numLoadedComponents,true);
        }
    }
    
    /**
     * Removes the component's index from all five vectors together so the slots stay aligned; only
     * the first identical match is removed.
     */
    private void removeElement(IMANComponent component)
    {  
    	int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());        
        
        for (int i=0; i<cacheVecSize; i++)
        {
            if ( component == ((Vector)cache.elementAt(0)).elementAt(i) )
            {                
                ((Vector)cache.elementAt(0)).removeElementAt(i);
                ((Vector)cache.elementAt(1)).removeElementAt(i);
                ((Vector)cache.elementAt(2)).removeElementAt(i);
                ((Vector)cache.elementAt(3)).removeElementAt(i);
                ((Vector)cache.elementAt(4)).removeElementAt(i);                
                
                break;
            }
        }
    }
    
    /**
     * Refreshes expiration date, execution time and event name for a cached component, while the
     * target slot keeps its earlier value; when the text service returns the key itself, the raw
     * id is stored.
     */
    private void editElement(IMANComponent component)
    {
    	int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());
        
        for (int i=0; i<cacheVecSize; i++)
        {
            if ( component == ((Vector)cache.elementAt(0)).elementAt(i) )
            {
                try
                {
                	Date expirationDate = subManService.askExpirationDate(component);
                    ((Vector)cache.elementAt(1)).setElementAt(expirationDate, i);
                    Date executionTime = subManService.askExecutionTime(component);
                    ((Vector)cache.elementAt(2)).setElementAt(executionTime, i);
                	String eventName = ((IMANComponentEvent)subManService.askEventType(component)).askId();    		
            		String key = EVENT_TYPE_NAME_PREFIX + eventName;
            		String value = textService.getTextValue(key);
            				
            		if ( value.equals(key) )
            		{
            			value = eventName;
            		}
            		
            		((Vector)cache.elementAt(3)).setElementAt(value, i);
                }
                catch ( Exception exception )
                {
                    exception.printStackTrace();
                    MessageBox.post(parent, exception);
                }
                
                break;
            }
        }        
    }
    
    /**
    * Finds the event types applicable to the selected object,
    * or all event types when no object is selected.
    */    
   private class FindEventTypesOperation extends AbstractAIFOperation
   {         
       /**
        * Fills dataBaseNames and displayNames and appends new display names to eventNames, from
        * the full list when no object is chosen and from the object's applicable types otherwise.
        */
       public void executeOperation() throws IMANException 
       {
          try
           {              
       	   	// Cleared first so a failure or empty result leaves hasEventTypes false.
       	   	dataBaseNames = null;
       	   	displayNames = null;
       	   	
              if ( component == null )
              {
               // The arrays are sized only when the full list exists; the loop below is guarded by
               // the same null check.
               if ( allDataBaseEventNames != null && allDataBaseEventNames.length > 0 )
               {
            	  dataBaseNames = new String[allDataBaseEventNames.length];
            	  displayNames = new String[allDataBaseEventNames.length];
               }
            	   
            	for (int i=0; allDataBaseEventNames != null && i<allDataBaseEventNames.length; i++)
               {
                   if ( !eventNames.contains(allDisplayEventNames[i]) )
                   {
                       eventNames.addElement(allDisplayEventNames[i]);
                   }
                   
                   dataBaseNames[i] = allDataBaseEventNames[i];
                   displayNames[i] = allDisplayEventNames[i];
               }
              }
              else
              {              
	              int ctr=0;
	              // Expected shape: element 0 is a vector of Boolean flags and element 2 holds the
	              // event types at matching positions; a result with fewer than three elements
	              // yields no event types.
	              Vector vector = component.getAllEventTypesApplicable();
	              
	              if ( vector != null && vector.size() >= 3)
	              {  
	                  Vector vector1 = (Vector)vector.elementAt(0);                              
	                  Vector vector2 = (Vector)vector.elementAt(2);                
	                  ArrayList eventNames1 = new ArrayList();
	                  ArrayList eventNames2 = new ArrayList();
	                  ArrayList eventNames3 = new ArrayList();
	                  
	                  for (int i = 0; vector1 != null && i < vector1.size(); i++)
	                  {          
	              		  // Only flagged types are kept; ctr counts them and sizes the arrays.
	              		  if ( (Boolean)vector1.elementAt(i) )
	                      {                              
	                          IMANComponentEvent eventType = (IMANComponentEvent)vector2.elementAt(i);
	                          // No fallback here: the text service value is used as the display
	                          // name exactly as returned.
	                          String eventDisplayName = textService.getTextValue(EVENT_TYPE_NAME_PREFIX + eventType.askId());
	                          eventNames1.add(eventType.askId());
	                          eventNames2.add(eventDisplayName);
	                          eventNames3.add(eventDisplayName);
	                          ctr++;
	                      }
	                  }
	                  
	                  eventNames1.trimToSize();                  
	                  eventNames2.trimToSize();
	                  eventNames3.trimToSize();
	                  // Display names are sorted and mapped back to ids by matching the unsorted
	                  // list, as in getAllEventNames.
	                  Collections.sort(eventNames3);
	                  
	                    if ( ctr > 0 )
	                    {
	                    	dataBaseNames = new String[ctr];
	                    	displayNames = new String[ctr];
	                    	
		                    for (int i=0; i<ctr; i++)
		                    {
		                    	displayNames[i] = (String)eventNames3.get(i);
		                    	
		                        if ( !eventNames.contains(displayNames[i]) )
		                        {
		                            eventNames.addElement(displayNames[i]);
		                        }
		                        
		                        for (int k=0; k<ctr; k++)
	    		                {
	    		                    if ( displayNames[i].equals(eventNames2.get(k)) )
	    		                    {
	    		                    	dataBaseNames[i] = (String)eventNames1.get(k);
	    		                        break;
	    		                    }
	    		                }
		                    }
	                    }
	              }
              }
          }
          catch (Exception exception)
          {
        	  exception.printStackTrace();
              MessageBox.post(parent, exception);
          }
       }
   }
   
   // A table that reapplies the column renderers whenever a column is inserted or removed
   private class SubscriptionTable extends IMANTable
   {
	   public SubscriptionTable(IMANSession session,
                String typeName,
                String subTypeSizeName)
	   {
		   super(session, typeName, subTypeSizeName);
	   }
	   
	   /**
	    * After the base class inserts the column, the custom renderers are assigned again for the
	    * new layout.
	    */
	   public void insertColumnAction(int colIndex, String columnName[])
	   {
		   super.insertColumnAction(colIndex, columnName);
		   setRenderers();
	   }
	   
	   /**
	    * After the base class removes the column, the custom renderers are assigned again so the
	    * shifted indexes keep their renderers.
	    */
	   public void removeColumnAction(int colIndex)
	   {
		   super.removeColumnAction(colIndex);
		   setRenderers();
	   }
   }
   
   /**
    * Reapplies the column renderers; called from
    * SubscriptionTable.insertColumnAction(int, String[])
    * and SubscriptionTable.removeColumnAction(int).
    */
   private void setRenderers()
   {
	   // Deferred to the event thread so it runs after the column change finishes and sees the
	   // final column model.
	   SwingUtilities.invokeLater(new Runnable() 
       {
           public void run() 
           {
        	   TableColumnModel cmodel = table.getColumnModel();
                  
               for(int i = 0; i < table.getColumnCount(); i++)
               {
                   String name = table.getColumnName(i);
                   
                   // Columns are matched on the attribute display names or on the raw attribute names.
                   if ( name.equals(expDateDisplayName) || name.equals("expiration_date") )
                   {
                       cmodel.getColumn(i).setCellRenderer(new DateColumnRenderer(true));
                   }
                   else if ( name.equals(execTimeDisplayName) || name.equals("execution_time") )
                   {
                       cmodel.getColumn(i).setCellRenderer(new DateColumnRenderer(false));
                   }
                   else if (name.equals(eventTypeDisplayName) || name.equals("event_type") )
                   {
                       cmodel.getColumn(i).setCellRenderer(new EventColumnRenderer());
                   }
                   else if ( name.equals(targetDisplayName) || name.equals("target"))
                   {
                       cmodel.getColumn(i).setCellRenderer(new TargetColumnRenderer());
                   }
               }
           }
       });
   }
   
   /**
    * Renderer for the Event-Type column.
    */
   private class EventColumnRenderer extends DefaultTableCellRenderer 
   {         
       /**
        * Ignores the cell value and looks the row's subscription up in cache slot 0 by identity,
        * showing slot 3, the event display name, or blank when that slot is null.
        */
       public Component getTableCellRendererComponent(JTable jtable, Object cellValue, boolean isSelected, boolean hasFocus, int i, int j) 
       {
           InterfaceAIFComponent comp = ((IMANTable)jtable).getRowComponent(i);
           AIFComponentContext context = new AIFComponentContext(comp,comp,"context");
           IMANComponentSubscription sub = null;
           String value = ""; 
           sub = (IMANComponentSubscription)context.getComponent();           
           int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());        

           for (int k=0; k<cacheVecSize; k++)
           {
               if ( sub == ((Vector)cache.elementAt(0)).elementAt(k) )
               {                  
                   Object eventType = ((Vector)cache.elementAt(3)).elementAt(k);
                   value = (eventType==null ? "" : eventType.toString());                   
                   setText(value);
                   break;
               }
           }
       
           // Colours follow the table's selection state; opacity is set only for selected cells.
           if (isSelected)
           {                 
               setBackground(jtable.getSelectionBackground());
               setForeground(jtable.getSelectionForeground());                
               setOpaque(true);
           } 
           else
           {
               setBackground(jtable.getBackground());
               setForeground(jtable.getForeground());
           }
           
           return this;
       }
   }
   
   /**
    * Renderer for the Target column.
    */
   private class TargetColumnRenderer extends DefaultTableCellRenderer 
   {         
       /**
        * A cached target gives the type icon and the table's own cell text; a null target, which
        * getAttributes stores for subscriptions the service reports invalid, shows invalidTarget
        * with no icon.
        */
       public Component getTableCellRendererComponent(JTable jtable, Object cellValue, boolean isSelected, boolean hasFocus, int i, int j) 
       {
           InterfaceAIFComponent comp = ((IMANTable)jtable).getRowComponent(i);
           AIFComponentContext context = new AIFComponentContext(comp,comp,"context");
           IMANComponentSubscription sub = null;
           String value = ""; 
           ImageIcon icon = null;
           sub = (IMANComponentSubscription)context.getComponent();           
                     
           try
           {
               int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());                   

                for(int k=0; k<cacheVecSize; k++)
                {
                    if ( sub == ((Vector)cache.elementAt(0)).elementAt(k) )
                    { 
                        // if target is properly set.                   
                        Object target = ((Vector)cache.elementAt(4)).elementAt(k);                        
                        
                        if ( target != null )
                        {
                            icon = IMANTypeRenderer.getIcon(target,false);  
                            // The table's own cell text is used only when a target exists.
                            value = cellValue.toString();
                        }
                        else
                        {
                            value = invalidTarget; 
                        }
                        
                        setValue(value);           
                        setIcon(icon);                       
                        break;
                    }
                }
           }
           catch (Exception exception)
           {
               exception.printStackTrace();
               MessageBox.post(parent, exception);
           }
                                             
           if (isSelected)
           {                 
               setBackground(jtable.getSelectionBackground());
               setForeground(jtable.getSelectionForeground());                
               setOpaque(true);
           } 
           else
           {
               setBackground(jtable.getBackground());
               setForeground(jtable.getForeground());
           }
           
           return this;
       }
   }
   
   /**
    * Renderer for the Expiration Date and Execution Time columns.
    */
   private class DateColumnRenderer extends DefaultTableCellRenderer 
   {         
       /**
        * True renders slot 1 with dateFormat, false renders slot 2 with timeFormat.
        */
       private boolean show_date;   
       
       /**
        * 
        * @param isDate 'true' if rendering the expiration date column.
        */
       public DateColumnRenderer(boolean isDate)
       {
           show_date = isDate;        
       }
       
       public Component getTableCellRendererComponent(JTable jtable, Object cellValue, boolean isSelected, boolean hasFocus, int i, int j) 
       {
           InterfaceAIFComponent comp = ((IMANTable)jtable).getRowComponent(i);
           AIFComponentContext context = new AIFComponentContext(comp,comp,"context");
           IMANComponentSubscription sub = null;
           String value = ""; 
           Date date=null;
           // A new formatter is built for every cell drawn.
           SimpleDateFormat formatter = new SimpleDateFormat(show_date ? dateFormat : timeFormat);
           sub = (IMANComponentSubscription)context.getComponent();           
           int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());
           
           for (int k=0; k<cacheVecSize; k++)
           {
               if ( sub == ((Vector)cache.elementAt(0)).elementAt(k) )
               {
                   Object expirationDate = ((Vector)cache.elementAt(1)).elementAt(k);
                   Object executionTime = ((Vector)cache.elementAt(2)).elementAt(k);
                   date = (Date) (show_date ? expirationDate : executionTime);                                     
                   // A null date shows nullDate or nullTime.
                   value = (date==null ? (show_date ? nullDate : nullTime)  : formatter.format(date));                
                   setText(value);
                   break;
               }
           }
       
           if (isSelected)
           {                 
               setBackground(jtable.getSelectionBackground());
               setForeground(jtable.getSelectionForeground());                
               setOpaque(true);
           } 
           else
           {
               setBackground(jtable.getBackground());
               setForeground(jtable.getForeground());
           }
           
           return this;
       }
   }
   
   /**
    * Loads all found subscriptions into the table.
    */
   private class LoadAllOperation extends AbstractAIFOperation
   {
       public LoadAllOperation(String name)
       {
           super(name);
       }

       /**
        * Replaces the table with every cached subscription: fetches all missing attributes, adds
        * every row, then moves the cursor to the end.
        */
       public void executeOperation( )
       {   
           disableButtons();
           int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());            

           if ( cacheVecSize > 0 )
           {           
               // Rows are removed from the end so the remaining indexes stay valid while deleting.
               for (int i = table.getRowCount() - 1; i >= 0; i--)
               {
                   table.removeRow(i);
               }
               
               numLoadedComponents = 0;
               
               try
               {
                   getAttributes(0,cacheVecSize);
                   
                   for(int i=0; i<((Vector)cache.elementAt(0)).size(); i++)
                   {
                       table.addRow(((Vector)cache.elementAt(0)).elementAt(i));
                   }
               
                   numLoadedComponents=cacheVecSize;
                   // false makes the message show a count rather than a range.
                   setMessageText(numLoadedComponents,false);
               }
               catch ( Exception exception)
               {
                   exception.printStackTrace();
                   MessageBox.post(parent, exception);
               }
           }   
           
           activateButtons();
           session.setStatus(null);
       }
   }
   
   /**
    * Loads the next or previous page of found subscriptions
    * into the table, or appends the next page to it.
    */
   private class LoadNextOperation extends AbstractAIFOperation
   {
       /**
        * 1 means next page, -1 previous page and 0 append the next page; the constructor forces
        * any other value to 0.
        */
       private int next=0;

       public LoadNextOperation(String name, int nx)
       {
           super(name);
           next = nx;
           
           if ( next > 1 || next < -1 )
           {
               next=0;
           }
       }

        public void executeOperation( )
        {
            int low=0;
            int high=0;
            disableButtons();
            
            // Nothing is loaded before a find has put rows in the table.
            if ( numLoadedComponents > 0 )
            {      
                int rowCount = table.getRowCount();
                
                // Previous takes the page ending where the shown rows begin: cache 100, cursor 60
                // and 30 rows give low 0 and high 30.
                if ( next == -1 )
                {
                    low = numLoadedComponents - rowCount - load_limit_preference;
                    high = numLoadedComponents - rowCount;                    
                }
                else                   
                {
                    // Next and append start at the cursor: cursor 60 gives 60 to 90.
                    low = numLoadedComponents;
                    high = numLoadedComponents + load_limit_preference;
                }
                
                int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());                

                // Skipped when the range is empty: previous from the first page gives high 0, and
                // next at the end gives low equal to the cache size.
                if ( high > 0 && low < cacheVecSize )
                {
                    // Clamps the range to the cache: with cache 75 and cursor 60, high 90 becomes
                    // 75, a 15-row last page.
                    if ( low < 0 )
                    {
                        low=0;
                    }
                    
                    if ( high > cacheVecSize )
                    {
                        high=cacheVecSize;
                    }
                    
                    // The cursor marks one past the last cached index shown.
                    numLoadedComponents = high;                 
                    
                    // Next and previous clear the table first; append keeps the rows already
                    // shown.
                    if ( next != 0 )
                    {
                        for (int i = rowCount - 1; i >= 0; i--)
                        {
                            table.removeRow(i);
                        }
                    }
                    
                    getAttributes(low,high);
 
                    for (int i=low; i<high; i++)
                    {
                        try
                        {
                            table.addRow(((Vector)cache.elementAt(0)).elementAt(i));
                            // The message updates per row; after next to 90 it reads 61-90, and
                            // after an append from 30 to 60 it reads 1-60.
                            setMessageText(i+1, true);
                        }
                        catch (Exception exception)
                        {
                            MessageBox.post(parent, exception);
                        }            
                    }
                     
                    table.revalidate();
                }
            }
            
            session.setStatus(null);
            activateButtons();
        }
   }
 
   /**
    * Fills in the attributes of the cached subscriptions in the given range.
    * 
    * @param low The value of the low index to begin attribute populations
    * @param high The value of the high index to end attribute populations
    */
   private void getAttributes(int low, int high)
   {
       // This local variable shadows the selected-object field.
       IMANComponent component;
       
       try
       {
           int cacheVecSize = (cache.size()==0 || cache.elementAt(0)==null ? 0 : ((Vector)cache.elementAt(0)).size());
           
           // Callers keep high within the cache size.
           for (int i=low; i<high && cacheVecSize > 0; i++)
           {
               component = (IMANComponent)((Vector)cache.elementAt(0)).elementAt(i);
               
               // Invalid components are skipped and keep null slots; a valid one is fetched while
               // slot 1 is null, which also holds for subscriptions with no expiration date, so
               // those are fetched again on every call.
               if ( component != null && component.isValid() && (((Vector)cache.elementAt(1)).elementAt(i)) == null )
               {
                   Date expirationDate = subManService.askExpirationDate(component);
                   Date executionTime = subManService.askExecutionTime(component);
                   ((Vector)cache.elementAt(1)).setElementAt(expirationDate,i);
                   ((Vector)cache.elementAt(2)).setElementAt(executionTime,i);
                   
                   String eventName = ((IMANComponentEvent)subManService.askEventType(component)).askId();    		
               		String key = EVENT_TYPE_NAME_PREFIX + eventName;
               		String value = textService.getTextValue(key);
               				
               		// When the text service returns the key itself, the raw id is shown.
               		if ( value.equals(key) )
               		{
               			value = eventName;
               		}
               		
                   ((Vector)cache.elementAt(3)).setElementAt(value,i);
                   
                   // The target is read only for subscriptions the service reports valid; null
                   // makes TargetColumnRenderer show invalidTarget.
                   Object target = (subManService.isSubscriptionValid(component) ? subManService.askTarget(component) : null);
                   ((Vector)cache.elementAt(4)).setElementAt(target,i);
               }
           }
       }
       catch ( Exception exception )
       {
           // A single failure ends the loop, leaving the rest of the range unfetched.
           MessageBox.post(parent, exception);
       }
   }    
}
