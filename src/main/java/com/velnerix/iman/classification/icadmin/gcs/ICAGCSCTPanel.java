/*
 * Builds an admin tab for GCS connection types, with a list of loaded types on the left and, on
 * the right, a table of each type's attributes with plug value, operator and socket value. Types
 * are loaded on a background thread the first time the tab becomes selected, and again whenever
 * the refresh button is pressed. The thread fills the shared GCS context, and "LoadAll" and
 * "LoadFinished" property changes are fired around each load. Selecting a list entry sets the
 * context's current connection type and rebuilds the table row by row through addAttributeToList.
 * Mode changes reported by the context switch which of the list and buttons are enabled.
 */
package com.velnerix.iman.classification.icadmin.gcs;

import com.velnerix.iman.classification.common.AbstractG4MPanel;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.G4MTabbedPane;
import com.velnerix.iman.classification.common.HorizontalSplitPane;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MTabbedChild;
import com.velnerix.iman.classification.gcs.GCSConnectionPointDefinition;
import com.velnerix.iman.classification.gcs.GCSConnectionType;
import com.velnerix.iman.classification.gcs.GCSConstants;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.InterfaceICAdminUI;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.commands.print.TextPrintDialog;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The interface methods checkShared, update, promoteSharedSitesChange, removeDeletedObject and
 * actionPerformed have empty bodies here, so the panel's behaviour comes from the anonymous button
 * listeners and the inner listener classes.
 */
public class ICAGCSCTPanel extends AbstractG4MPanel
  implements InterfaceG4MTabbedChild, InterfaceG4MModeListener, ActionListener, InterfaceICAdminUI {
  
  /**
   * Shared GCS sub-context that holds the loaded connection types and the current one; the
   * selection listener writes the current type, and the update, report, add and remove actions
   * read it back.
   */
  private ICAGCSContext m_GCSContext;
  private ICAdminContext m_ICAContext;
  private Registry m_registry;
  
  private G4MTabbedPane m_tabbedContainer;
  /**
   * Position of this panel's tab in its container; the tab change listener compares it with the
   * selected index to decide whether the GCS context is active.
   */
  private int m_tabbedContainerIndex;
  /**
   * The session, the classification service and the GCS service are set together in the
   * constructor, and all three are reset to null if any of those steps throws.
   */
  private IMANSession m_session;
  private IMANClassificationService m_ics;
  private GCSService m_gcs;
  /**
   * Fires "LoadAll" when a load starts and "LoadFinished" when it ends, so listeners can track
   * whether a reload is running.
   */
  private PropertyChangeSupport m_propSup = new PropertyChangeSupport(this);

  /**
   * Set by the load thread after its first run; the tab listener starts an automatic load only
   * while this is false, so later tab switches reuse the data already loaded.
   */
  private boolean m_connectionTypesLoaded = false;
  
  /**
   * Created on the first click of the add button and reused by later clicks.
   */
  private ICAGCSAddAttributePopupPanel m_addAttrPanel = null;

  //panels, lists etc.
  private JPanel m_leftPanel;
  private G4MButton m_refreshButton;
  private G4MButton m_reportButton;
  private G4MButton m_updateButton;
  /**
   * Each element is a ListData whose id is the list size at the time it was appended; see
   * appendConnectionTypeToList.
   */
  private DefaultListModel m_CTListModel;
  private JList m_connectionTypesList;
  private JPanel m_rightPanel;
  private JTable m_attributeTable;
  private GCSAttributeTableModel m_attributeTableModel;
  private JComboBox m_operatorComboBox;
  private G4MButton m_addGlobalAttButton;
  private G4MButton m_removeAttButton;
  private G4MButton m_showAttInDictionaryButton;
  
  /**
   * Model indices of the five table columns; the TableColumns, the row arrays built in
   * addAttributeToList and the operator editor lookup all rely on this order.
   */
  public static final int GCS_CT_attTable_attIDColumn = 0;
  public static final int GCS_CT_attTable_attNameColumn = 1;
  public static final int GCS_CT_attTable_plugValueColumn = 2;
  public static final int GCS_CT_attTable_operatorColumn = 3;
  public static final int GCS_CT_attTable_socketValueColumn = 4;

  /** public constructor
   *
  **/
  public ICAGCSCTPanel(ICAdminContext context) {
    super(context);
    Debug.println("GCS", "ICAGCSCTPanel:constructor");
    
    m_ICAContext = context;
    // The GCS context has to be fetched before the panel registers with it, and the registry
    // before initialiseDisplay, which reads every label from it.
    m_GCSContext = m_ICAContext.getGCSContext();
    m_GCSContext.setICAGCSCTPanel(this);
    
    m_registry = m_ICAContext.getRegistry();
    initialiseDisplay();
    
    // The listener is registered after the display is built because modeChanged touches the
    // buttons and the table created there.
    m_context.addG4MModeListener(this);
    
    // Services are obtained after the UI exists; a failure is only logged, and code that later
    // uses m_gcs or m_ics relies on them having been set here.
    try {
      m_session = m_ICAContext.getSession();
      m_ics = m_session.getClassificationService();
      m_gcs = new GCSService("ICA", m_session);
    } catch (Exception e) {
      Debug.println("ICA", "getSession or getClassificationService or newICSApplicationObject throws "+e);
      m_session = null;
      m_ics = null;
      m_gcs = null;
    }
  }

  /**
   * Performs the components initialization.
  **/
  private void initialiseDisplay() {
    Debug.println("GCS", "ICAGCSCTPanel:initialiseDisplay()");
    
    m_CTListModel = new DefaultListModel();
    m_connectionTypesList = new JList(m_CTListModel);
    // Single selection keeps at most one index in the selection listener's array, so it only ever
    // reads idArr[0].
    m_connectionTypesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_connectionTypesList.addListSelectionListener(new ConnecionTypesSelectionListener());
    m_connectionTypesList.setSize(new Dimension(250, 250));
    
    //Layout - Left Panel
    m_leftPanel = new JPanel();
    m_leftPanel.setLayout(new BorderLayout());
    // The title font is the panel's own font family and size, made bold.
    m_leftPanel.setBorder(new TitledBorder(new EmptyBorder(10, 10, 10, 10), m_registry.getString("icaGCSTypesListTitle.NAME"), TitledBorder.CENTER, TitledBorder.TOP, new Font(getFont().getName(), Font.BOLD, getFont().getSize())));
    m_leftPanel.add(new JScrollPane(m_connectionTypesList), BorderLayout.CENTER);
    
    //Layout - Left Button Panel
    JPanel leftButtonPanel = new JPanel(new HorizontalLayout(2, 0, 0, 3, 0));
    // Button creation sits in one try block; if one constructor throws, the buttons after it in
    // the block are not created, and the rest of the panel is still built.
    try {
      m_refreshButton = new G4MButton(m_context, m_registry.getString("icaGCSRefreshButton.NAME"), true, new ActionListener() {
        
        public void actionPerformed(ActionEvent event) {
          m_refreshButton.getButton().setEnabled(false);//to prevent another refresh during the reload
          m_propSup.firePropertyChange("LoadAll", false, true);
          // Clearing the selection before emptying the model lets the selection listener run its
          // no-selection path, which disables report and update, clears the table and sets the
          // current type to null.
          m_connectionTypesList.clearSelection();
          if(m_connectionTypesList.hasFocus()){
            m_connectionTypesList.transferFocus();
          }
          m_CTListModel.clear();
          m_connectionTypesList.clearSelection();
          m_attributeTableModel.clear();
          // The new instance starts its own thread in its instance initializer, so constructing it
          // is enough; the thread re-enables the refresh button when it finishes.
          new ConnectionTypesLoadThread();
        }
      });
      
      m_reportButton = new G4MButton(m_context, m_registry.getString("icaGCSReportButton.NAME"), true, new ReportButtonListener());
      
      m_updateButton = new G4MButton(m_context, m_registry.getString("icaGCSUpdateButton.NAME"), true, new ActionListener() {
        
        public void actionPerformed(ActionEvent event) {
          Debug.println("ICA", "UpdateButton actionPerformed()");
          try{
            // With a null parent the dialog is placed by Swing's default frame rather than over
            // this panel.
            int result = JOptionPane.showConfirmDialog(null, 
                                                       m_registry.getString("icsGCSUpdateCTConfirm.NAME", "!!!Do you really want to update the selected GCS connection type?\nThis operation may take longer depending on the amount of data to be updated."),
                                                       m_registry.getString("icsGCSUpdateConfirm.TITLE", "!!!Update Confirmation"),
                                                       JOptionPane.YES_NO_OPTION);
            // The update runs only after a YES answer and only when a current connection type
            // exists. Any exception is logged and shown to the user.
            if (result == JOptionPane.YES_OPTION){
              GCSConnectionType ct = m_GCSContext.getCurrentConnectionType();
              if (ct != null){
                // The update call runs on the event thread, so the UI waits until updateCT returns
                // or throws.
                m_gcs.updateCT(ct.getUid());
              }
            }
          } catch (Exception e) {
            Debug.println("ICA", "UpdateButton actionPerformed() throws "+e);
            MessageBox.post(m_context.getApplication().getDesktop(),
                            m_registry.getString("icaGCSErrorUpdateCT.MSG", "!!!Error during updating the GCS Connection Type!"),
                            e+"",
                            m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"),
                            MessageBox.ERROR);
          }
        }
      });
      
      leftButtonPanel.add("left.nobind", m_refreshButton.getButton());
      leftButtonPanel.add("left.nobind", m_reportButton.getButton());
      leftButtonPanel.add("left.nobind", m_updateButton.getButton());
    } catch (Exception e) {
      Debug.println("ICA", "create GCS Connection Type Panel (leftButtonPane) UI throws "+e);
    }
    
    
    m_leftPanel.add(leftButtonPanel, BorderLayout.SOUTH);
    
    //Layout - Right Button Panel
    JPanel rightButtonPanel = new JPanel(new HorizontalLayout(2, 0, 0, 3, 0));
    try {
      m_addGlobalAttButton = new G4MButton(m_context, m_registry.getString("icaGCSaddGlobalAttButton.NAME"), true, new ActionListener() {
        
        public void actionPerformed(ActionEvent event) {
          Debug.println("ICA", "m_addGlobalAttButton actionPerformed");
          // Adding attributes is allowed only while no CPD in the database refers to the current
          // type; the popup is shared across clicks.
          if (!hasCtCpds()){
            if(m_addAttrPanel == null){
              m_addAttrPanel = new ICAGCSAddAttributePopupPanel(m_GCSContext);
            }//no else
            m_addAttrPanel.setVisible(true);
          } else {//the CT is in use, i.e. has CPDs
            MessageBox.post(m_context.getApplication().getDesktop(),
                            m_registry.getString("icaGCSErrorCTInUseAdd.MSG", "!!!The CT is already in use!\nAttributes can not be added!"),
                            m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"),
                            MessageBox.ERROR);
          }
        }
        
      });
      
      m_removeAttButton = new G4MButton(m_context, m_registry.getString("icaGCSremoveAttButton.NAME"), true, new ActionListener() {
        
        public void actionPerformed(ActionEvent event) {
          Debug.println("ICA", "m_removeAttButton actionPerformed");
          if (!hasCtCpds()){
            // When the type has no CPDs, removal is still refused unless the context mode equals
            // exactly 8; in every other mode the message is shown and nothing is removed.
            int mode = m_GCSContext.getMode();
            Debug.println("ICA","mode: "+mode);
            if (mode != 8){
              MessageBox.post(m_context.getApplication().getDesktop(),
                      m_registry.getString("The CT has already been saved! Attributes can not be removed!\nPlease change the operator to \"not applicable\" (n.a.) for the attributes you want to remove."),
                      m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"),
                      MessageBox.ERROR);
              return;
            }
            int [] rowIndexArr = m_attributeTable.getSelectedRows();
            // Example: with rows {1, 3} selected, row 3 is removed first and row 1 is still valid;
            // going forward would remove row 1 first, shift the old row 3 down to 2, and then
            // remove the wrong row.
            for(int i=rowIndexArr.length-1; i>=0; i--){//to avoid wrong row indices in case of multiple row selection
              m_attributeTableModel.removeRow(rowIndexArr[i]);
            }
          } else {//the CT is in use, i.e. has CPDs
            MessageBox.post(m_context.getApplication().getDesktop(),
                            m_registry.getString("icaGCSErrorCTInUseRemove.MSG", "!!!The CT is already in use! Attributes can not be removed!\nPlease change the operator to \"not applicable\" (n.a.) for the attributes you want to remove."),
                            m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"),
                            MessageBox.ERROR);
          }
        }
        
      });
      
      m_showAttInDictionaryButton = new G4MButton(m_context, m_registry.getString("icaGCSshowAttInDictionaryButton.NAME"), true, new ActionListener() {
        
        public void actionPerformed(ActionEvent event) {
        }
      });
      
      rightButtonPanel.add("left.nobind", m_addGlobalAttButton.getButton());
      rightButtonPanel.add("left.nobind", m_removeAttButton.getButton());
      rightButtonPanel.add("left.nobind", m_showAttInDictionaryButton.getButton());
    } catch (Exception e) {
      Debug.println("ICA", "create GCS Connection Type Panel (rightButtonPane) UI throws "+e);
    }
    
    //attribute table
    m_attributeTable = new JTable();
    // The model gets the table as well, and columns are added to the model rather than directly to
    // the table.
    m_attributeTableModel = new GCSAttributeTableModel(m_context, m_attributeTable);
    m_attributeTable.setModel(m_attributeTableModel);
    
    m_attributeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      
      public void valueChanged(ListSelectionEvent e) {
        int [] rowArr = m_attributeTable.getSelectedRows();
        // The dictionary button stays disabled whenever either bit of mask 0xc is set in the mode;
        // otherwise it is enabled only for exactly one selected row. Example: mode 4 disables it,
        // and mode 0 with one row selected enables it.
        if((m_context.getMode() & 0xc) != 0) {
          m_showAttInDictionaryButton.getButton().setEnabled(false);
        } else {
          m_showAttInDictionaryButton.getButton().setEnabled(rowArr.length == 1);
        }
      }
    });
    
    //columns
    TableColumn columnAttID = new TableColumn(GCS_CT_attTable_attIDColumn);
    // Each TableColumn's model index comes from the column constants, and the identifier names the
    // column.
    columnAttID.setIdentifier("AttributeID");
    m_attributeTableModel.addColumn(columnAttID);

    TableColumn columnAttName = new TableColumn(GCS_CT_attTable_attNameColumn);
    columnAttName.setIdentifier("AttributeName");
    m_attributeTableModel.addColumn(columnAttName);

    TableColumn columnPlugValue = new TableColumn(GCS_CT_attTable_plugValueColumn);
    columnPlugValue.setIdentifier("PlugValue");
    m_attributeTableModel.addColumn(columnPlugValue);

    TableColumn columnOperator = new TableColumn(GCS_CT_attTable_operatorColumn);
    columnOperator.setIdentifier("Operator");
    m_attributeTableModel.addColumn(columnOperator);

    TableColumn columnSocketValue = new TableColumn(GCS_CT_attTable_socketValueColumn);
    columnSocketValue.setIdentifier("SocketValue");
    m_attributeTableModel.addColumn(columnSocketValue);

    // One combo box serves as the editor for every row of the operator column, so its listener
    // works on whichever table row is currently selected.
    m_operatorComboBox = new JComboBox(GCSConstants.GCS_CC_OPERATORS);
    m_operatorComboBox.addActionListener(new OperatorListener());
    // The column is looked up by view index 3, which matches the operator column only while the
    // columns are added in the order above and not reordered.
    m_attributeTable.getColumnModel().getColumn(GCS_CT_attTable_operatorColumn).setCellEditor(new DefaultCellEditor(m_operatorComboBox));

    JScrollPane tablePane = new JScrollPane(m_attributeTable);

    //Layout - Right Panel
    m_rightPanel = new JPanel();
    m_rightPanel.setLayout(new BorderLayout());
    m_rightPanel.setBorder(new TitledBorder(new EmptyBorder(10, 10, 10, 10), m_registry.getString("icaGCSAttributesTitle.NAME", "!!!Attributes & GCS Comparison Criteria"), TitledBorder.CENTER, TitledBorder.TOP, new Font(getFont().getName(), Font.BOLD, getFont().getSize())));
    m_rightPanel.add(tablePane, BorderLayout.CENTER);
    m_rightPanel.add(rightButtonPanel, BorderLayout.SOUTH);
    // Forces the right panel to lay out again after its table and button row have been added.
    m_rightPanel.invalidate();
    m_rightPanel.repaint();
    m_rightPanel.validate();

    //Layout - left and right panels in JSplitPane
    JSplitPane splitPane = new HorizontalSplitPane();
    // The divider starts at 250, the list's initial width; zero minimum sizes let the divider move
    // all the way to either side.
    splitPane.setDividerSize(10);
    splitPane.setLeftComponent(m_leftPanel);
    splitPane.setRightComponent(m_rightPanel);
    splitPane.setOneTouchExpandable(true);
    splitPane.setDividerLocation(250);
    // Both panels get a zero minimum size so the split pane does not stop the divider at their
    // preferred sizes.
    m_leftPanel.setMinimumSize(new Dimension(0,0));
    m_rightPanel.setMinimumSize(new Dimension(0,0));

    //Layout - the whole panel
    setLayout(new BorderLayout());
    add(splitPane, BorderLayout.CENTER);
  }
  
  /**
   * Needs a selection: with none the index is -1, and DefaultListModel.getElementAt throws
   * ArrayIndexOutOfBoundsException.
   */
  public String getSelectedCTName(){
    int index = m_connectionTypesList.getSelectedIndex();
    return ((ListData)(m_CTListModel.getElementAt(index))).getName();
  }
  
  /**
   * Returns the id stored when the entry was appended, with the same need for a selection as
   * getSelectedCTName.
   */
  public int getSelectedCTId(){
    int index = m_connectionTypesList.getSelectedIndex();
    return ((ListData)(m_CTListModel.getElementAt(index))).getId();
  }
  
  ///////////////////////////////////////////////////////
  ///////// get and set methods /////////////////////////
  ///////////////////////////////////////////////////////
  public JTable getAttributeTable(){
    return m_attributeTable;
  }
  
  public void actionPerformed(ActionEvent e){
  }
  
  public AbstractICAdminSubContext getSubContext(){
    return m_GCSContext;
  }

  public void checkShared(){
  };
  
  public void update() {
  }

  public AbstrcatICSAdminObject getICSAdminObject(){
    return null;
  }

  public void promoteSharedSitesChange(){
  };

  public void removeDeletedObject(){
  };
  
  public String getRemoveImpossibleMessage() {
    return m_registry.getString("icaKeyLOVRemoveImpossible.MESSAGE", "!!!It is not possible to delete the KeyLOV because it is used by %1$ attribute(s).");
  }
  
  /**
   * Every call adds another change listener to the container, so it is meant to run once per tab.
   * The listener activates the GCS context when this tab becomes selected and deactivates it
   * otherwise.
   */
  public void setTabbedContainerInfo(G4MTabbedPane tabbedContainer, int tabbedContainerIndex) {
    
    Debug.println("GCS", "ICAGCSCTPanel:setTabbedContainerInfo("+tabbedContainer+", "+tabbedContainerIndex+")");
    
    m_tabbedContainer = tabbedContainer;
    m_tabbedContainerIndex = tabbedContainerIndex;
    m_tabbedContainer.addChangeListener(new ChangeListener(){
      
      public void stateChanged(final ChangeEvent e) {
        if (m_tabbedContainer.getSelectedIndex() == m_tabbedContainerIndex) {
          m_GCSContext.setActive(true);
          // An automatic load happens only on the first selection of the tab; later loads come
          // from the refresh button.
          if (!m_connectionTypesLoaded){//not yet loaded
            new ConnectionTypesLoadThread();
            // Pins the left panel's preferred size to its current size, so the width chosen by the
            // layout no longer follows the list contents while it refills.
            m_leftPanel.setPreferredSize(m_leftPanel.getSize());
            m_refreshButton.getButton().setEnabled(false);//to prevent another refresh during the reload
            // The event is fired after the thread has started, so the load may already be running
            // when listeners receive "LoadAll".
            m_propSup.firePropertyChange("LoadAll", false, true);
          }
        } else {
          m_GCSContext.setActive(false);
        }
      }
    });
  }
  
  /**
   * Linear search that stops at the first matching id; returns false for an empty list.
   */
  public boolean isIdInList(int id){
    boolean b_found = false;
    Enumeration e = m_CTListModel.elements();
    while (!b_found && e.hasMoreElements()) {
      int id_obj = ((ListData)(e.nextElement())).getId();
      if (id == id_obj){
        b_found = true;
      }
    }
    return b_found;
  }
  
  public void appendConnectionTypeToList(String name){
    Debug.println("GCS", "ICAGCSCTPanel:appendConnectionTypeToList("+name+")");
    ListData element = null;
    // The id is the list size before adding: the first entry gets 0, the third gets 2. The
    // selection listener uses this id as an index into the context's connection type array.
    element = new ListData(name, m_CTListModel.getSize());
    try {
      // Exceptions thrown while adding are ignored, and the entry is then missing from the list.
      m_CTListModel.addElement(element);
    } catch (Exception e) {
    }
  }
  
  public void removeNewConnectionTypeFromList(){
    Debug.println("GCS", "ICAGCSCTPanel:removeNewConnectionTypeFromList()");
    // Removes the last entry, where appendConnectionTypeToList puts the newest type; on an empty
    // model the index is -1 and removeElementAt throws.
    m_CTListModel.removeElementAt(m_CTListModel.size()-1);
    if(m_connectionTypesList.getComponentCount() > 0){
      m_connectionTypesList.setSelectionInterval(0, 0);
    }
  }
  
  public void selectConnectionTypeInList(int id){
    Debug.println("GCS", "ICAGCSCTPanel:selectConnectionTypeInList("+id+")");
    // The argument is used as a list position. It equals a ListData id only while no earlier entry
    // has been removed, because removeConnectionTypeFromList does not renumber the remaining
    // entries.
    m_connectionTypesList.setSelectedIndex(id);
  }
  
  public void selectLastCTInList(){
    Debug.println("GCS", "ICAGCSCTPanel:selectLastCTInList()");
    int length = m_CTListModel.getSize();
    // Nothing is selected when the list is empty.
    if (length > 0){
      m_connectionTypesList.setSelectedIndex(length-1);
    }
  }
  
  public void removeConnectionTypeFromList(int id){
    Debug.println("GCS", "ICAGCSCTPanel:removeConnectionTypeFromList("+id+")");
    boolean b_found = false;
    Enumeration e = m_CTListModel.elements();
    // The loop ends right after the removal, so the enumeration is never advanced over the changed
    // model; if no entry has the id, nothing changes.
    while (!b_found && e.hasMoreElements()) {
      Object o = e.nextElement();
      int id_obj = ((ListData)(o)).getId();
      if (id == id_obj){
        m_CTListModel.removeElement(o);
        b_found = true;
      }
    }
  }
  
  /**
   * add an Attribute row to the attribute table
   * (unless it is already listed there)
   * @param attId the internal id of the attribute to be added
  **/
  public void addAttributeToList(int attId){
    Debug.println("GCS", "ICAGCSCTPanel:addAttributeToList("+attId+")");
    
    String attName = "";
    
    //check for double attribute id
    boolean alreadyInList = false;
    // Duplicate check: ids are stored as strings (attId+""), so parsing them back gives the
    // original int. Example: a row holding "12" and attId 12 returns without adding anything.
    int attTableRowCount = m_attributeTableModel.getRowCount();
    if (attTableRowCount > 0){
      for(int i=0; i<attTableRowCount && !alreadyInList; i++){
        String attTableAttIdStr = m_attributeTableModel.getValueAt(i, GCS_CT_attTable_attIDColumn).toString();
        if (Integer.parseInt(attTableAttIdStr) == attId){
          alreadyInList = true;
        }
      }
    }
    if (alreadyInList){
      return;
    }
    
    // If loading the attribute fails, its name stays empty and the row is still added.
    try {
      ICSAdminAttribute attribute = m_ics.newICSAdminAttribute();
      attribute.load(attId);
      attName = attribute.getName();
    } catch (Exception e) {
    }
    
    // The list's selected index is passed to the context as the connection type index for looking
    // up the comparison criterion.
    int ctIndex = m_connectionTypesList.getSelectedIndex();
    
    String operator = "";
    String plugValue = "";
    String socketValue = "";
    // A non-null result holds the operator, plug value and socket value at indices 0, 1 and 2. A
    // null result gives operator "=" with empty values.
    String [] cc = m_GCSContext.getComparisonCriterionStrings(ctIndex, attId);
    if (cc != null){
      operator = cc[0];
      plugValue = cc[1];
      socketValue = cc[2];
    } else {//no comparison criterion known yet -> default operator
      operator = "=";
    }

    //add the new attribute to the table
    Object [] rowData = new Object[5];
    // Row array slots follow the column constants, so each value lands in its matching column.
    rowData[GCS_CT_attTable_attIDColumn] = attId+"";
    rowData[GCS_CT_attTable_attNameColumn] = attName;
    rowData[GCS_CT_attTable_plugValueColumn] = plugValue;
    rowData[GCS_CT_attTable_operatorColumn] = operator;
    rowData[GCS_CT_attTable_socketValueColumn] = socketValue;
    m_attributeTableModel.addRow(rowData);
    
    //build the extended attribute id and comparison criteria arrays of the current CT
    GCSConnectionType ct = m_GCSContext.getCurrentConnectionType();
    int [] oldAttIds = null;
    String [] oldComparisonCriteria = null;
    if (ct != null){
      oldAttIds = ct.getAttIds();
      oldComparisonCriteria = ct.getCompCriteria();
    }
    
    int length = 0;
    if (oldAttIds == null) {
      length = 1;
    } else {
      length = oldAttIds.length + 1;
    }
    int [] newAttIds = new int[length];
    String [] newComparisonCriteria = new String[length];
    
    for (int i=0; i<length-1; i++){
      newAttIds[i] = oldAttIds[i];
      newComparisonCriteria[i] = oldComparisonCriteria[i];
    }
    newAttIds[length-1] = attId;
    newComparisonCriteria[length-1] = "";
  }
  
  public void resetCommands(DefaultMutableTreeNode currNode){
    Debug.println("GCS", "ICAGCSCTPanel:resetCommands("+currNode+")");
  }

  /**
   * checks if there are any CPDs in the database using this CT
  **/
  private boolean hasCtCpds(){
    // Returns true only when the current type has a uid and the service reports at least one CPD
    // uid for it; a null type, a null uid, a null or empty array, or any exception gives false.
    GCSConnectionType ct = m_GCSContext.getCurrentConnectionType();
    if ((ct != null) && (ct.getUid() != null)){
      try {
        String [] CpdUids = m_gcs.askCPDsOfCT(ct.getUid());
        if ((CpdUids != null) && (CpdUids.length > 0)){
          return true;
        }
      } catch (Exception e) {
      }
    }
    return false;
  }

  public void modeChanged(){
    Debug.println("GCS", "ICAGCSCTPanel:modeChanged()");
    
    boolean propertiesEditable = false;
    // Mask 3 is tested first and takes priority. Example: mode 5 (5&3=1) is not editable, mode 4
    // (4&3=0, 4&0xc=4) is editable, and mode 0 is not editable.
    boolean aclWriteOrPropertiesMode = (m_context.getMode() & 3) != 0;
    if (aclWriteOrPropertiesMode){
      propertiesEditable = false;
    } else {
      boolean readObjectMode = (m_context.getMode() & 0xc) != 0;
      if (readObjectMode){
        propertiesEditable = true;
      }
    }

    // In editable mode the list and refresh are locked and add and remove are unlocked; otherwise
    // the reverse, so the selected type cannot change during an edit.
    m_connectionTypesList.setEnabled(!propertiesEditable);
    
    m_refreshButton.getButton().setEnabled(!propertiesEditable);
    m_addGlobalAttButton.getButton().setEnabled(propertiesEditable);
    m_removeAttButton.getButton().setEnabled(propertiesEditable);
    // The dictionary button needs a non-editable mode and exactly one selected table row.
    int [] rowArr = m_attributeTable.getSelectedRows();
    m_showAttInDictionaryButton.getButton().setEnabled(!propertiesEditable && rowArr.length == 1);
  }
  
  class ConnectionTypesLoadThread implements Runnable {
    
    /**
     * Field initialisers and instance initialisers run in textual order, so t is assigned before
     * the block below starts it.
     */
    Thread t = new Thread(this, "Connection Types Load Thread");
    
    {
      t.start();
    }
    
    public void run() {
      // Runs on its own thread; the list is disabled so no selection can happen while the context
      // is being filled.
      m_session.setStatus(m_registry.getString("icaGCSLoadConnectionTypes.NAME", "!!!Loading GCS Connection Types..."));
      m_connectionTypesList.setEnabled(false);
      
      int nbrCTs = 0;
      try{
        // On an exception the count stays 0, so the error message is followed by the "none found"
        // information message.
        nbrCTs = m_GCSContext.loadAllConnectionTypes();
      } catch (Exception e) {
        MessageBox.post(m_context.getApplication().getDesktop(), 
                        m_registry.getString("icaGCSErrorReadCTs.MSG", "!!!Error during reading GCS Connection Types!"),
                        e+"",
                        m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"),
                        MessageBox.ERROR);
      }
      if (nbrCTs == 0){
        MessageBox.post(m_context.getApplication().getDesktop(), 
                        m_registry.getString("icaGCSErrorNoCTsFound.MSG", "!!!No existing GCS Connection Types found!"),
                        m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"),
                        MessageBox.INFORMATION);
      }
      // The list is re-enabled and the panel marked as loaded even after a failure, so only the
      // refresh button triggers another load.
      m_connectionTypesList.setEnabled(true);
      m_connectionTypesLoaded = true;
      
      // Local final copies let the anonymous Runnable below refer to the button and the property
      // support.
      final G4MButton theRefreshButton = m_refreshButton;
      final PropertyChangeSupport theProp = m_propSup;
      try {
        // Re-enabling refresh, firing "LoadFinished" and resetting the status are passed as one
        // Runnable to Utilities.invokeNow; an exception from it is ignored, and the refresh button
        // then stays disabled.
        Utilities.invokeNow(new Runnable() {
          public void run() {
            theRefreshButton.getButton().setEnabled(true);
            theProp.firePropertyChange("LoadFinished", true, false);//meaning that the reloading has finished
            m_session.setReadyStatus();
          }
        });
      } catch (Exception e) {
      }
    }
    
  }

  /**
   * Builds a tab-separated text report for the current type (attribute table, then class and CPD
   * usage with counts) and shows it in a TextPrintDialog; any exception is logged, and no dialog
   * appears.
   */
  class ReportButtonListener implements ActionListener {
    
    public void actionPerformed(java.awt.event.ActionEvent e) {
      Debug.println("ICA", "ReportButtonListener actionPerformed()");
      try{
        String cpds = "";
        String reportText = "";
        String cc = "";
        GCSConnectionType ct = m_GCSContext.getCurrentConnectionType();
        int cpdNbr = 0;
        int cpNbr = 0;
        
        // With no current type, ct is null here, and the resulting exception is caught by the
        // outer handler, so nothing is shown.
        Debug.println("ICA", "Connection Type \""+ct.getName()+"\"");
        reportText += "Connection Type \""+ct.getName()+"\"\n\n";
        reportText += "Connection Type Details:\n";
        int [] attIds = ct.getAttIds();
        String [] attNames = ct.getAttNames();
        String [] compCriteria = ct.getCompCriteria();
        // The attribute ids, names and criteria are read as parallel arrays indexed by the same i.
        if (attIds.length > 0){
          reportText += "Attribute Id:\tAttribute Name:\tComparison Criterion:\n";
          for(int i=0; i<attIds.length; i++){
            Debug.println("ICA",  (i+1)+": "+attIds[i]+"   "+attNames[i]+"   "+compCriteria[i]);
            reportText += attIds[i]+"\t"+attNames[i]+"\t"+compCriteria[i]+"\n";
          }
        } else {
          reportText += "There are no attributes and comparison criteria defined for this connection type!\n";
        }
        reportText += "\n";
        
        if (ct != null){
          // The class ids and class uids are read as parallel arrays: classIds[i] and classUids[i]
          // describe the same class.
          String [] cpdUids = m_gcs.askCPDsOfCT(ct.getUid());//returns the uids
          String [] classIds = m_gcs.askClassIDsOfCT(ct.getUid());
          String [] classUids = m_gcs.askClassUIDsOfCT(ct.getUid());
          
          if (cpdUids != null){
            cpdNbr = cpdUids.length;
          }
          // CPD detail rows are written only when the type has at least one CPD.
          if (cpdNbr > 0){
            Debug.println("ICA",  "Is used in the following classes:");
            cpds += "\tClass Id:\tCPD Index:\tDirection:\tShape:\tNumber Of CPs:\n";
            for(int i=0; i<classIds.length; i++){
              Debug.println("ICA",  (i+1)+": "+classIds[i]);
              GCSConnectionPointDefinition cpd = null;
              String [] cpdUids_spec = m_gcs.askCPDsOfClass(classUids[i]);
              boolean classWritten = false;
              // Every CPD of the class is fetched, and only those whose connection type uid equals
              // this type's uid are reported; a failure on one CPD is logged and the loop
              // continues.
              for (int j=0; j<cpdUids_spec.length; j++){
                try {
                  cpd = m_gcs.askCPD(cpdUids_spec[j]);
                  if (cpd.getCTUid().equals(ct.getUid())){
                    String [] cps_spec = m_gcs.askCPsOfCPD(cpd.getCPDUid());
                    int cpd_cpNbr = 0;
                    if (cps_spec != null){
                      cpd_cpNbr = cps_spec.length;
                    }
                    // Running total over all matching CPDs. Example: two CPDs with 3 and 2
                    // connection points give cpNbr 5.
                    cpNbr += cpd_cpNbr;
                    Debug.println("ICA",  (i+1)+"."+(j+1)+": "+classIds[i]+"   "+cpd.getCPDIndex()+"   "+cpd.getDirection()+"   "+cpd.getShape()+"   "+cpd_cpNbr);
                    // The class number and id are written only for the first matching CPD. Later CPDs
                    // of the same class start with two empty columns.
                    if (!classWritten){
                      cpds += (i+1)+":\t"+classIds[i]+"\t";
                      classWritten = true;
                    } else {
                      cpds += "\t\t";
                    }
                    cpds += cpd.getCPDIndex()+"\t";
                    // Direction and shape codes map to labels, and any other value is printed as
                    // "???".
                    if ("2".equals(cpd.getDirection())){
                      cpds += "Downwards\t";
                    } else if("1".equals(cpd.getDirection())){
                      cpds += "Upwards\t";
                    } else {
                      cpds += "???\t";
                    }
                    if ("1".equals(cpd.getShape())) {
                      cpds += "Plug\t";
                    } else if("2".equals(cpd.getShape()))  {
                      cpds += "Socket\t";
                    } else {
                      cpds += "???\t";
                    }
                    cpds += cpd_cpNbr+"\n";
                  }
                } catch (IMANException ie) {
                  Debug.println("ICA",  "ReportButtonListener actionPerformed() throws "+ie);
                } catch (ICCTException icce) {
                  Debug.println("ICA",  "ReportButtonListener actionPerformed() throws "+icce);
                }
              }
            }
          }
          cc += classIds.length+" classes are using connection type \""+ct.getName()+"\".\n";
          cc += "There are "+cpdNbr+" CPDs and "+cpNbr+" CPs of this connection type.\n";
          cc += "\n";
          reportText += cc;
          reportText += cpds;
          new TextPrintDialog(reportText, m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types")).show();
        }
      } catch (Exception ex) {
        Debug.println("ICA", "ReportButtonListener actionPerformed() throws "+ex);
      }
    }
  }

  /**
   * Any operator other than "Diff." or "Fact." clears the plug and socket values of the selected
   * row. Example: choosing "=" with row 2 selected sets columns 2 and 4 of row 2 to "".
   */
  class OperatorListener implements ActionListener {

    /**
     *@param e  action event
    **/
    public void actionPerformed(final ActionEvent e) {
      Debug.println("GCS", "OperatorListener:actionPerformed()");
      String s = m_operatorComboBox.getSelectedItem().toString();
      if (!s.equals("Diff.") && !s.equals("Fact.")){
        //clear the plug and socket values in the selected row (only there)
        int currRow = m_attributeTable.getSelectedRow();
        // With no selected row the index is -1, and nothing is cleared.
        if (currRow > -1){
          m_attributeTable.setValueAt("", currRow, GCS_CT_attTable_plugValueColumn);
          m_attributeTable.setValueAt("", currRow, GCS_CT_attTable_socketValueColumn);
        }
      }
    }
  }

  private class ConnecionTypesSelectionListener implements ListSelectionListener {
    
    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
      Debug.println("GCS", "ConnecionTypesSelectionListener:valueChanged()");
      // Adjusting events are skipped so the table is rebuilt only once per final selection.
      if (!e.getValueIsAdjusting()) {
        int [] idArr = m_connectionTypesList.getSelectedIndices();
        
        // With no selection the report and update buttons are disabled, the table is cleared, the
        // current type becomes null and listeners are notified.
        if (idArr.length == 0){//no selection
          m_reportButton.getButton().setEnabled(false);
          m_updateButton.getButton().setEnabled(false);
          m_connectionTypesList.clearSelection();
          m_attributeTableModel.clear();
          m_GCSContext.setCurrentConnectionType(null);
          m_GCSContext.getAdminContext().fireInstanceChanged(false);
          return;//no else
        } else if(idArr.length == 1){//only this case is allowed (single selection)
          m_reportButton.getButton().setEnabled(true);
          m_updateButton.getButton().setEnabled(true);
        }
        // An empty model clears the current type without notifying listeners.
        if (m_CTListModel.getSize() == 0){//empty list
          m_GCSContext.setCurrentConnectionType(null);
          return;//no else
        } else {
          ListData list = ((ListData)(m_CTListModel.getElementAt(idArr[0])));
          int id = list.getId();
          String CT_Name = list.getName();
          int [] attIds = new int [0];
          Debug.println("GCS", "CT \""+CT_Name+"\" (ID "+id+") selected...");
          // The ListData id indexes the context's connection type array. Example: id 3 with an
          // array of length 3 falls outside it, and the current type becomes null.
          if (m_GCSContext.getConnectionTypes() != null &&
              id < m_GCSContext.getConnectionTypes().length){
            m_GCSContext.setCurrentConnectionType(m_GCSContext.getConnectionTypes()[id]);
          } else {
            m_GCSContext.setCurrentConnectionType(null);
          }
          try {
            // If the lookup throws, attIds keeps its empty initial array, and the table ends up
            // empty.
            attIds = m_GCSContext.getAttributesForConnectionType(id);
          } catch (Exception ex) {
          }

          // The table is cleared and refilled. Each addAttributeToList call reads the list's
          // selected index, which by now is the settled selection.
          m_attributeTableModel.clear();
          if (attIds != null && attIds.length > 0){
            for(int i=0; i<attIds.length; i++){
              try {
                // A failure on one attribute is reported with its position i, and the loop goes on
                // with the next one.
                addAttributeToList(attIds[i]);
              } catch (Exception ex) {
                MessageBox.post(m_context.getApplication().getDesktop(), 
                                m_registry.getString("icaGCSErrorAttRead.MSG", "!!!Error reading attribute")+" "+i, 
                                ex,
                                m_registry.getString("icaGCSTypes.TITLE", "!!!GCS Connection Types"),
                                MessageBox.ERROR);
              }
            }
          }
          // Listeners are notified only after the current type and the table have both been
          // updated.
          m_GCSContext.getAdminContext().fireInstanceChanged(false);
        }
      }
    }
  }

}
