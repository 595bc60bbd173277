package com.velnerix.iman.subscriptionmonitor;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * This class creates the UI panel for IMANEvent Queue viewer. The file can be
 * configured to display either IMANEvent or IMANAction objects.
 */
public class EventActionQueuePanel extends JPanel implements
    InterfaceAIFComponentEventListener {
  // The IMANSession.
  private IMANSession session = null;

  private AbstractAIFUIApplication application;

  private Registry r;

  /**
   * The group size used by next, previous and append. It stays 30 when the preference cannot be
   * read.
   */
  private int load_limit_preference = 30;

  // Indicates whether the panel will display IMANEvents or IMANActions.
  int panelType;

  // The type name of the hosted Event/Action objects.
  String typeName;

  // The text service.
  IMANTextService textService;

  // The class service.
  IMANClassService classService;

  // The search result table.
  private EventActionTable table;

  // The cache contains loaded events/actions, their corresponding type name
  // and, for actions, their execution time.
  private Vector cache;

  private JButton findButton;

  private JButton loadAllButton;

  private JButton loadAppendButton;

  private JButton loadPreviousButton;

  private JButton loadNextButton;

  private JButton deleteButton;

  // Number of objects loaded.
  private int numLoadedComponents = 0;

  // Used to display the "x events found (x-y shown)" message.
  private JLabel messageText;

  // Prefix of the text service keys for event types.
  final static String EVENT_TYPE_NAME_PREFIX = "k_et_";

  // The displayed name of the Event Type property.
  private String eventDisplayName = "Event Type";

  // Holds the attribute name of the Event Type property.
  private String eventTypeName;

  // The displayed name of the Execution Time property.
  private String timeDisplayName = "Execution Time";

  // The property name of the Execution Time.
  private String timeName = "execution_time";

  // The preferred date format.
  private String timeFormat;

  // The null time value. Used to render null values
  private String nullTime;

  private String colName;

  /**
   * EventActionQueuePanel constructor.
   * 
   * @param app The AbstractAIFUIApplication.
   * @param workflowType Set to 0 if displaying IMANEvents 0= IMANEvent
   *        Viewer 1= IMANAction Queue Viewer
   */
  public EventActionQueuePanel(AbstractAIFUIApplication app,
      int workflowType) {
    this.application = app;
    this.panelType = workflowType;

    createDialog();
  }

  /**
   * This method creates the case panel and the table.
   */
  private void createDialog(){
    JPanel loadPanel;

    r = Registry.getRegistry(this);

    session = (IMANSession) application.getSession();

    try{
      textService = session.getTextService();
      classService = session.getClassService();

    }
    catch (Exception exception){
      session.setStatus(exception.getMessage());
      MessageBox messageBox = new MessageBox(Utilities.getCurrentFrame(),
          exception);
      messageBox.setModal(true);
      messageBox.setVisible(true);
      // On failure the panel is left without layout, table or listener.
      return;
    }

    // Registered so that deletions made anywhere in the session are reflected in this table.
    session.addAIFComponentEventListener(this);

    // Create the Vector to hold the query results.
    if (this.panelType == 0)
      cache = new Vector(2);
    else
      cache = new Vector(3);

    // This must run before buildLoadPanel, because the load button tooltips embed
    // load_limit_preference.
    setLoadLimitPreference();

    loadPanel = buildLoadPanel();

    setLayout(new BorderLayout());

    // Update the plugin display based on type of panel being created.
    if (panelType == 0){
      typeName = "ImanEvent";
      eventTypeName = "event_type";
    }
    else{
      typeName = "ImanAction";
      eventTypeName = "eventtype_id";
    }

    // Load other properties
    nullTime = r.getString("nulltime.TEXT");
    timeFormat = r.getString("timeFormat");

    table = new EventActionTable(session, "QueueTableColumns",
        "QueueTableColumnWidths");

    // Look up the display names of the event type and execution time
    // attributes.
    try{
      IMANComponentType compType = session.getTypeComponent(typeName);
      IMANAttribute[] attr = compType.getIMANClass().getAllIMANAttributes();
      for (int j = 0; j < attr.length; j++){
        String name = attr[j].getAttributeName();
        if (name.equals(eventTypeName)) eventDisplayName = attr[j]
            .getAttributeDisplayName();
        else if (name.equals(timeName)) timeDisplayName = attr[j]
            .getAttributeDisplayName();
      }

      // Initialize the column preferences.
      String colPref = typeName + "ColumnPreferences";
      String widthPref = typeName + "ColumnWidthPreferences";
      // The preference names are derived from the hosted type, e.g. "ImanEventColumnPreferences".
      String[] prefs = {colPref, widthPref};
      table.getTablePreferences().setTablePreferences(prefs);
      // Load the column preference values for the hosted type.
      table.loadColumnPreferenceValue(session, colPref, widthPref, compType);

    }
    catch (Exception e){
      MessageBox.post(Utilities.getCurrentFrame(), e);
      return;
    }
    table.setStored(true);

    table.setPreferredScrollableViewportSize(new Dimension(400, 500));

    table.getSelectionModel().addListSelectionListener(
        new ListSelectionListener(){
          public void valueChanged(ListSelectionEvent evt){
            validateButtons();
          }
        });

    // Add the custom renderers for the event type and time columns. setRenderers reapplies them
    // once a column is inserted or removed.
    applyRenderers();

    JScrollPane sp = new JScrollPane(table);
    sp.setPreferredSize(new Dimension(737, 250));
    add("Center", sp);
    add("South", loadPanel);

  }

  /**
   * This method builds the load button panel, message label and delete button
   * panel. (southPanel)
   * 
   * @return JPanel
   */
  private JPanel buildLoadPanel(){
    JPanel southPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));

    // The status message text label.
    messageText = new JLabel();
    messageText.setPreferredSize(new Dimension(100, 20));
    messageText.setBorder(BorderFactory.createLoweredBevelBorder());

    // Button to load all events.
    loadAllButton = new JButton(r.getImageIcon("allButton.ICON"));
    loadAllButton.setMargin(new Insets(0, 0, 0, 0));
    loadAllButton.setFocusPainted(false);
    loadAllButton.setEnabled(false);
    loadAllButton.setToolTipText(r
        .getString(panelType == 0 ? "allEventButton.TIP" : "allActionButton.TIP"));
    loadAllButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        LoadAllOperation operation = new LoadAllOperation(r
            .getString(panelType == 0 ? "loadAllEvents" : "loadAllActions"));

        session.queueOperation(operation);
      }
    });

    // Button to add next group of events
    loadAppendButton = new JButton(r.getImageIcon("appendButton.ICON"));
    loadAppendButton.setMargin(new Insets(0, 0, 0, 0));
    loadAppendButton.setFocusPainted(false);
    loadAppendButton.setEnabled(false);
    loadAppendButton.setToolTipText(r.getString("appendButton.TIP1") + " "
        + load_limit_preference + " "
        + r.getString(panelType == 0 ? "appendEventButton.TIP2"
            : "appendActionButton.TIP2"));
    loadAppendButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        LoadNextOperation operation = new LoadNextOperation(r
            .getString(panelType == 0 ? "loadAppendEvents" : "loadAppendActions"), 0);

        session.queueOperation(operation);
      }
    });

    loadPreviousButton = new JButton(r.getImageIcon("previousButton.ICON"));
    loadPreviousButton.setMargin(new Insets(0, 0, 0, 0));
    loadPreviousButton.setFocusPainted(false);
    loadPreviousButton.setEnabled(false);
    loadPreviousButton.setToolTipText(r.getString("previousButton.TIP1") + " "
        + load_limit_preference + " "
        + r.getString(panelType == 0 ? "previousEventButton.TIP2"
            : "previousActionButton.TIP2"));
    loadPreviousButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        LoadNextOperation operation = new LoadNextOperation(r
            .getString(panelType == 0 ? "loadPreviousEvents" : "loadPreviousActions"), -1);

        session.queueOperation(operation);
      }
    });

    // Button to replace with next group of events
    loadNextButton = new JButton(r.getImageIcon("nextButton.ICON"));
    loadNextButton.setMargin(new Insets(0, 0, 0, 0));
    loadNextButton.setFocusPainted(false);
    loadNextButton.setEnabled(false);
    loadNextButton.setToolTipText(r.getString("nextButton.TIP1") + " "
        + load_limit_preference + " "
        + r.getString(panelType == 0 ? "nextEventButton.TIP2" : "nextActionButton.TIP2"));
    loadNextButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        LoadNextOperation operation = new LoadNextOperation(r
            .getString(panelType == 0 ? "loadNextEvents" : "loadNextActions"), 1);

        session.queueOperation(operation);
      }
    });

    // Button to delete Events/Actions
    deleteButton = new JButton(r.getImageIcon("deleteButton.ICON"));
    deleteButton.setMargin(new Insets(0, 0, 0, 0));
    deleteButton.setFocusPainted(false);
    deleteButton.setEnabled(false);
    deleteButton.setToolTipText(r
        .getString(panelType == 0 ? "deleteEventButton.TIP" : "deleteActionButton.TIP"));
    deleteButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        AIFComponentContext[] contexts = table.getSelectedContextObjects();

        // Rows are not removed here. processComponentEvents removes them when delete events arrive
        // from the session.
        AbstractAIFCommand deleteCommand = (AbstractAIFCommand) Registry
            .getRegistry("com.velnerix.iman.common.actions.actions")
            .newInstanceFor("deleteCommand", new Object[]{contexts});

        try{
          deleteCommand.executeModal();
        }
        catch (Exception e){
          MessageBox.post(Utilities.getCurrentFrame(), e);
        }
        // Clearing the selection fires validateButtons, which disables the delete button.
        table.clearSelection();
      }
    });

    // Button to find Events or actions.
    findButton = new JButton(r.getImageIcon("findButton.ICON"));
    findButton.setToolTipText(r
        .getString(panelType == 0 ? "findEventButton.TIP" : "findActionButton.TIP"));

    findButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        FindOperation operation = new FindOperation();

        session.queueOperation(operation);
      }
    });

    southPanel.add("right.nobind.center.bottom", loadAllButton);
    southPanel.add("right.nobind.center.bottom", loadAppendButton);
    southPanel.add("right.nobind.center.bottom", loadNextButton);
    southPanel.add("right.nobind.center.bottom", loadPreviousButton);
    southPanel.add("unbound", messageText);
    southPanel.add("left.nobind.center.bottom", deleteButton);
    southPanel.add("left.nobind.center.bottom", findButton);

    return southPanel;
  }

  /**
   * Enables/disables the operation buttons that require objects to be selected
   * in the table.
   */
  private void validateButtons(){
    if (table.getSelectedRowCount() >= 1)
      deleteButton.setEnabled(true);
    else
      deleteButton.setEnabled(false);
  }

  /**
   * Sets the message text for the status label.
   */
  private void setMessageText(int index, boolean range){
    String indexString;

    if (range == true){
      // The first shown position is counted back from index over the displayed rows, e.g. index 60
      // with 30 rows gives "31-60". It is clamped to at least 1 and at most index, so an index of
      // 0 gives "0-0".
      int firstRange = index - table.getRowCount() + 1;

      if (firstRange < 1) firstRange = 1;

      if (firstRange > index) firstRange = index;

      indexString = firstRange + "-" + index + " ";
    }
    else
      indexString = index + " ";

    int itemCount = 0;
    if ((cache.size() != 0 && cache.elementAt(0) != null))
      itemCount = ((Vector) cache.elementAt(0)).size();

    String message = itemCount + " "
        + r.getString(panelType == 0 ? "eventsFound" : "actionsFound")
        + " ( " + indexString + " " + r.getString("shown") + " )";
    messageText.setText(message);
    messageText.validate();
    messageText.repaint();
  }

  /**
   * Disables the load buttons
   */
  private void disableButtons(){
    loadAllButton.setEnabled(false);
    loadAppendButton.setEnabled(false);
    loadNextButton.setEnabled(false);
    loadPreviousButton.setEnabled(false);
  }

  /**
   * Enables the load buttons according to the number of loaded and displayed
   * objects.
   */
  private void activateButtons(){
    int displayedItems = table.getRowCount();
    int totalItems = 0;

    if ((cache.size() != 0 && cache.elementAt(0) != null))
      totalItems = ((Vector) cache.elementAt(0)).size();

    loadAllButton.setEnabled(displayedItems < totalItems);
    loadAppendButton.setEnabled(numLoadedComponents < totalItems);
    loadNextButton.setEnabled(numLoadedComponents < totalItems);
    // Previous is enabled only while objects precede the displayed rows. Next and append stay
    // enabled while objects remain after numLoadedComponents, and load all while any object is not
    // displayed.
    loadPreviousButton.setEnabled(((numLoadedComponents - displayedItems) > 0));
  }

  /**
   * Reads the preferred max results value from the preferences.
   */
  private void setLoadLimitPreference(){
    try{
      String value = session.getPreferenceService().getString(
          IMANPreferenceService.IMAN_preference_all, "WSOM_find_set_search_limit");

      // Set the load limit preference to the new value. This value will now
      // determine the group size of events/actions loaded whenever the user
      // clicks prev/next/append.
      load_limit_preference = (new Integer(value)).intValue();
    }
    catch (IMANException e){
      MessageBox messageBox = new MessageBox(Utilities.getCurrentFrame(), e);
      messageBox.setModal(true);
      messageBox.setVisible(true);
    }
    catch (NumberFormatException e){
      // The default group size is kept.
    }
  }

  /**
   * This method is invoked on component events. Removes deleted
   * events/actions from the table and the vector and resets the status text.
   * 
   * @param events the AIFComponentEvent's.
   */
  public void processComponentEvents(AIFComponentEvent[] events){
    IMANComponent irc = null;
    boolean eventsRemoved = false;

    // Remove the deleted objects from the table.
    for (int j = 0; events != null && j < events.length; j++){
      irc = (IMANComponent) events[j].getComponent();
      if (irc != null){
        if (events[j] instanceof AIFComponentDeleteEvent){
          int rowCount = table.getRowCount();

          for (int i = 0; i < rowCount; i++){
            // Components are matched by identity, not equals. Only displayed rows are checked, and
            // the first match ends the search.
            if (irc == table.getRowComponent(i)){
              table.remove(irc);
              table.validate();
              table.repaint();
              // The removed row lies below numLoadedComponents. Removing it from the cache shifts
              // every later object down by one, so the counter must drop by one to keep marking
              // the same end.
              numLoadedComponents--;
              removeElement(irc);
              eventsRemoved = true;
              break;
            }
          }
        }
      }
    }

    // The status text is updated once, after all events are handled.
    if (eventsRemoved == true) setMessageText(numLoadedComponents, true);
  }

  /**
   * This method removes the IMANEvent/IMANAction from the vector.
   * 
   * @param comp the IMANComponent to be removed.
   */
  private void removeElement(IMANComponent comp){
    int length = 0;

    if ((cache.size() != 0 && cache.elementAt(0) != null))
      length = ((Vector) cache.elementAt(0)).size();

    // The same index is removed from every parallel vector. The time vector exists only for
    // actions.
    for (int k = 0; k < length; k++)
      if (comp == ((Vector) cache.elementAt(0)).elementAt(k)){
        ((Vector) cache.elementAt(0)).removeElementAt(k);
        ((Vector) cache.elementAt(1)).removeElementAt(k);

        if (panelType != 0) ((Vector) cache.elementAt(2)).removeElementAt(k);

        break;
      }
  }

  /**
   * This class renders the cached event type name in the event type cell.
   */
  private class EventColumnRenderer extends DefaultTableCellRenderer{
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean selected, boolean focus, int row, int column){
      InterfaceAIFComponent rowComponent = ((IMANTable) table).getRowComponent(row);

      AIFComponentContext acc = new AIFComponentContext(rowComponent, rowComponent, "context");

      IMANComponent imanObject = null;
      String type = "";

      imanObject = (IMANComponent) acc.getComponent();

      int length = 0;
      if ((cache.size() != 0 && cache.elementAt(0) != null))
        length = ((Vector) cache.elementAt(0)).size();

      for (int k = 0; k < length; k++){
        // The whole cache is scanned for every painted cell, without stopping at the first match.
        // A row with no match shows an empty cell.
        if (imanObject == ((Vector) cache.elementAt(0)).elementAt(k))
          type = ((Vector) cache.elementAt(1)).elementAt(k).toString();
      }

      setText(type);

      if (selected){
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
        setOpaque(true);
      }
      else{
        setBackground(table.getBackground());
        setForeground(table.getForeground());
      }

      return this;
    }
  } // end of class EventColumnRenderer

  /**
   * This class renders the time cell.
   */
  private class TimeColumnRenderer extends DefaultTableCellRenderer{
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean selected, boolean focus, int row, int column){
      InterfaceAIFComponent rowComponent = ((IMANTable) table).getRowComponent(row);

      AIFComponentContext acc = new AIFComponentContext(rowComponent, rowComponent, "context");

      IMANComponent imanObject = null;
      String timeString = "";

      imanObject = (IMANComponent) acc.getComponent();

      Date date = null;

      // The pattern comes from the registry key timeFormat.
      SimpleDateFormat format = new SimpleDateFormat(timeFormat);

      int length = 0;
      if ((cache.size() != 0 && cache.elementAt(0) != null))
        length = ((Vector) cache.elementAt(0)).size();

      for (int k = 0; k < length; k++){
        if (imanObject == ((Vector) cache.elementAt(0)).elementAt(k)){
          date = (Date) ((Vector) cache.elementAt(2)).elementAt(k);
          // A missing execution time is shown as the nulltime.TEXT string.
          if (date == null)
            timeString = nullTime;
          else
            timeString = format.format(date);
        }
      }

      setText(timeString);

      if (selected){
        setBackground(EventActionQueuePanel.this.table.getSelectionBackground());
        setForeground(EventActionQueuePanel.this.table.getSelectionForeground());
        setOpaque(true);
      }
      else{
        setBackground(EventActionQueuePanel.this.table.getBackground());
        setForeground(EventActionQueuePanel.this.table.getForeground());
      }

      return this;
    }
  } // end of class TimeColumnRenderer

  /**
   * This method performs a find operation on IMANEvent or IMANActions and
   * loads the event type (and, for actions, the execution time) of the first
   * group of results.
   */
  private class FindOperation extends AbstractAIFOperation{
    public void executeOperation(){
      IMANComponent[] queryResults = null;

      disableButtons();

      // The wait cursor is set on this panel only and reset after the search.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      session.setStatus(r.getString(panelType == 0 ? "eventFind.MSG"
          : "actionFind.MSG"));

      // clean-up
      cache.removeAllElements();
      table.removeAllRows();
      table.validate();
      table.repaint();
      try{
        queryResults = classService.findByClass(typeName, "objectstr_of_target",
            "*");
      }
      catch (Exception e){
        // On failure queryResults stays null and the not-found message is shown.
        MessageBox.post(Utilities.getCurrentFrame(), e);
      }

      if (queryResults == null || queryResults.length == 0){
        messageText.setText(r
            .getString(panelType == 0 ? "eventsNotFound.TEXT" : "actionsNotFound.TEXT"));
        messageText.validate();
        messageText.repaint();
      }
      else{
        // The cache holds parallel vectors that share one index. Element 0 holds the found
        // components, element 1 their event type names and, for actions only, element 2 their
        // execution times. Every insert or removal must touch all of them at the same index, or
        // type names and times get shown for the wrong rows.
        cache.add(0, new Vector(queryResults.length));
        cache.add(1, new Vector(queryResults.length));
        if (panelType != 0) cache.add(2, new Vector(queryResults.length));

        for (int k = 0; k < queryResults.length; k++){
          ((Vector) cache.elementAt(0)).add(k, queryResults[k]);
          // Add "null" values to the property and date vectors.
          // Values will be set later in getAttributes().
          ((Vector) cache.elementAt(1)).add(k, null);
          if (panelType != 0) ((Vector) cache.elementAt(2)).add(k, null);
        }

        // Only the first group is loaded, e.g. 75 found with a limit of 30 loads 30.
        numLoadedComponents = Math.min(((Vector) cache.elementAt(0)).size(),
            load_limit_preference);

        getAttributes(0, numLoadedComponents);

        try{
          for (int k = 0; k < numLoadedComponents; k++)
            table.addRow(((Vector) cache.elementAt(0)).elementAt(k));
        }
        catch (Exception e){
          e.printStackTrace();
          MessageBox.post(Utilities.getCurrentFrame(), e);
        }
        setMessageText(numLoadedComponents, true);
        activateButtons();
      }

      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

      session.setReadyStatus();

    } // end of executeOperation
  } // end of class FindOperation

  /**
   * This inner class loads the next or previous group of events or actions,
   * or appends the next group to the displayed ones.
   */
  private class LoadNextOperation extends AbstractAIFOperation{
    private int next = 0;

    public LoadNextOperation(String name, int ndx){
      super(name);
      this.next = ndx;
      // Any value outside -1..1 is treated as 0, which appends.
      if (ndx > 1 || ndx < -1) this.next = 0;
    }

    public void executeOperation(){

      disableButtons();
      int start, end;

      if (numLoadedComponents > 0){

        int displayedItems = table.getRowCount();
        int numItems = 0;

        // Compute start and end indexes for groups.
        // -1 loads the group before the displayed rows; otherwise the group
        // after the last loaded object is loaded.
        if (next == -1){
          // For "previous", the group ends just before the first displayed row. Example with a
          // limit of 30 and rows 61-90 shown: numLoadedComponents is 90 and 30 rows are displayed,
          // so end is 60 and start is 30.
          end = numLoadedComponents - displayedItems;
          start = end - load_limit_preference;

        }
        else{
          // Next and append both continue after the last loaded object. They differ only in
          // whether the displayed rows are removed first.
          start = numLoadedComponents;
          end = start + load_limit_preference;
        }

        if ((cache.size() != 0 && cache.elementAt(0) != null))
          numItems = ((Vector) cache.elementAt(0)).size();

        // Nothing is loaded when there is nothing before the rows (end not above 0) or nothing
        // after them (start at or past the total). Otherwise the range is clamped to 0..numItems,
        // so a short last group loads only what remains, e.g. start 60 with 75 items gives 60-75.
        if (end > 0 && start < numItems){

          if (start < 0) start = 0;

          if (end > numItems) end = numItems;

          // numLoadedComponents marks the cache position one past the last displayed object. Both
          // previous and next compute their ranges from it.
          numLoadedComponents = end;

          // Remove the displayed Events or Actions unless appending.
          if (next != 0){
            // Rows are removed from the last to the first so the remaining indexes stay valid
            // while removing.
            for (int k = displayedItems - 1; k >= 0; k--)
              table.removeRow(k);
          }

          getAttributes(start, end);

          for (int k = start; k < end; k++){
            try{
              table.addRow(((Vector) cache.elementAt(0)).elementAt(k));
              // The message is updated per row, so after the loop it reflects end.
              setMessageText(k + 1, true);
            }
            catch (Exception e){
              MessageBox.post(Utilities.getCurrentFrame(), e);
            }
          }
          table.revalidate();
        }
      }

      session.setStatus(null);

      activateButtons();
    } // end of executeOperation

  } // end of class LoadNextOperation

  /**
   * This inner class loads all Events or actions starting from the beginning.
   */
  private class LoadAllOperation extends AbstractAIFOperation{
    public LoadAllOperation(String name){
      super(name);
    }

    public void executeOperation(){

      disableButtons();

      int numItems = 0;

      if ((cache.size() != 0 && cache.elementAt(0) != null))
        numItems = ((Vector) cache.elementAt(0)).size();

      if (numItems > 0){
        for (int k = table.getRowCount() - 1; k >= 0; k--)
          table.removeRow(k);

        numLoadedComponents = 0;

        try{
          // All missing type names are loaded before any row is added.
          getAttributes(0, numItems);
          for (int k = 0; k < ((Vector) cache.elementAt(0)).size(); k++)
            table.addRow(((Vector) cache.elementAt(0)).elementAt(k));
          numLoadedComponents = numItems;
          // Passing false shows the count without a range.
          setMessageText(numLoadedComponents, false);
        }
        catch (Exception e){
          e.printStackTrace();
          MessageBox.post(Utilities.getCurrentFrame(), e);
        }
      }

      activateButtons();

      session.setStatus(null);

    } // end of executeOperation

  } // end of class LoadAllOperation

  /**
   * Reapplies the custom renderers after the table columns have changed.
   */
  private void setRenderers(){
    // This is deferred to the event thread, so it runs after the superclass has finished changing
    // the columns. Columns are matched by either display name or attribute name.
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        applyRenderers();
      }
    });
  }

  /**
   * Sets the event type and time renderers on the columns that show them.
   */
  private void applyRenderers(){
    TableColumnModel colmodel = table.getColumnModel();
    for (int j = 0; j < table.getColumnCount(); j++){
      // A column may be headed by the display name or the attribute name, so both are checked.
      colName = table.getColumnName(j);
      if (colName.equals(eventDisplayName) || colName.equals(eventTypeName)){
        colmodel.getColumn(j).setCellRenderer(new EventColumnRenderer());
      }
      else if (colName.equals(timeDisplayName) || colName.equals(timeName)){
        colmodel.getColumn(j).setCellRenderer(new TimeColumnRenderer());
      }
    }
  }

  /**
   * This method loads the event type names and, for actions, the execution
   * times of the given range into the cache.
   * 
   * @param start Start range of event/action.
   * @param end End range of event/action.
   */
  private void getAttributes(int start, int end){
    int objSize;

    Date value;
    try{
      objSize = 0;

      if ((cache.size() != 0 && cache.elementAt(0) != null))
        objSize = ((Vector) cache.elementAt(0)).size();

      // objSize only guards an empty cache, so callers must keep end at or below the cache size.
      // Entries whose type name is already set are skipped, so reloading a group does not query
      // the properties again.
      for (int k = start; (k < end) && objSize > 0; k++){
        IMANComponent comp = (IMANComponent) ((Vector) cache.elementAt(0))
            .elementAt(k);
        // Null or invalid components keep their null cache entries.
        if (comp == null || !comp.isValid()) continue;

        // Get the Type Name if not loaded yet
        if (((Vector) cache.elementAt(1)).elementAt(k) == null){

          String typeName;

          // Events reference an event type object whose id is used. Actions hold the type name as
          // a plain property.
          if (panelType == 0){
            IMANComponentEvent type = (IMANComponentEvent) comp
                .getReferenceProperty(eventTypeName);

            // Get type name from the property from the Event object.
            typeName = type.askId();
          }
          else // Get type name from property on the Action object.
            typeName = comp.getProperty(eventTypeName);

          // Look up the display text for the event type.
          String eventTypeValue = textService
              .getTextValue(EVENT_TYPE_NAME_PREFIX + typeName);

          // If the lookup returns the key itself, no text is defined and the
          // property value is used as the type.
          if (!eventTypeValue.equals(EVENT_TYPE_NAME_PREFIX + typeName))
            typeName = eventTypeValue;

          ((Vector) cache.elementAt(1)).setElementAt(typeName, k);

          // Cache the execution time of actions.
          if (panelType != 0){
            // The execution time is read only in the same pass that fills a missing type name, so
            // both are loaded together.
            value = comp.getDateProperty(timeName);
            ((Vector) cache.elementAt(2)).setElementAt(value, k);
          }
        }
      }
    }

    catch (Exception exception){
      // An exception stops the rest of the range. Later entries stay null until another load
      // covers them.
      MessageBox.post(Utilities.getCurrentFrame(), exception);
    }
  } // end of getAttributes

  /**
   * This class extends the IMANTable and overrides the remove and insert column
   * actions.
   */
  private class EventActionTable extends IMANTable{
    public EventActionTable(IMANSession session, String columnPrefName,
        String columnWidthPrefName){
      super(session, columnPrefName, columnWidthPrefName);
    }

    public void insertColumnAction(int index, String[] prop_names){
      super.insertColumnAction(index, prop_names);

      // Invoke the method to set up appropriate renderers for the new columns.
      setRenderers();
    }

    public void removeColumnAction(int index){
      super.removeColumnAction(index);

      // Invoke the method to set up appropriate renderers for the new columns.
      setRenderers();
    }
  }
}
