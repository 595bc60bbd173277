/*
 * Builds a Swing tab for editing a class's connection point definitions and the attribute mappings
 * of the selected definition, and passes user actions on to a CPDController. Nothing is built in
 * the constructor. The first time an enclosing JTabbedPane selects this panel, stateChanged calls
 * initialize, which gets the shared service and controllers, lays out the tables and buttons, and
 * registers for class-selection and mode events. Every table selection and button press goes
 * through an EventController tagged with a command string such as "CPD.add", so the controller can
 * tell the sources apart. Toolbar commands arrive through invokeCommand, which calls the
 * controller and switches the context mode. GCSService and CTController are static and shared by
 * all instances; each panel has its own CPDController.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.AbstractG4MPanel;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.gcs.GCSConstants;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * This class implements a top level component for displaying ConnectionPointDefinitions.
 */

public class ICAGCSCPDPanel extends AbstractG4MPanel 
  implements ChangeListener
{
  // Singletons
  protected static GCSService   m_GCSService   = null;
  /**
   * Set only at the end of initialize. stateChanged checks it so the content is built once, on the
   * first selection of this tab.
   */
  protected boolean           m_isInitialized  = false;
  /**
   * Shared by all panels. getCTController builds it from the static m_GCSService, so getGCSService
   * must have run before it.
   */
  protected static CTController m_CTController = null;
  
  // Layout Managers
  BorderLayout m_BorderLayout = new BorderLayout();

  // Panels 
  JPanel m_ConnectionPointDefinitionsPanel = null;
  JPanel m_ConnectionPointDefinitionsButtonPanel = null;
 
  JPanel m_AttributeMappingPanel = null;
  JPanel m_MappedAttributesPanel = null;
  JPanel m_AttributeMappingButtonPanel = null;
  JPanel m_ClassAttributesPanel = null;

  /**
   * Editor for column 2 of the mapped attributes table; its choices come from
   * GCSConstants.GCS_CC_OPERATORS.
   */
  JComboBox m_OperatorComboBox = null;

  // Buttons
  JButton m_AddConnectionPointDefinitionButton = null;
  JButton m_RemoveConnectionPointDefinitionButton = null;
  JButton m_updateCpsForCpdButton = null;
  JButton m_updateCpsForClassButton = null;
  JButton m_cpdReportForClassButton = null;
  JButton m_AddAttributeMappingButton = null;
  JButton m_AutomaticAttributeMappingButton = null;
  JButton m_RemoveAttributeMappingButton = null;
  
  // Tables
  JTable m_MappedAttributesTable = null;
  JTable m_ClassAttributesTable = null;
  JTable m_ConnectionPointDefinitionsTable = null;
  
  /**
   * Created lazily by getCPDController with this panel as its argument. Every EventController
   * built in this class routes to it.
   */
  CPDController m_CPDController = null;
  
  // Methods

  public ICAGCSCPDPanel(ICAdminContext aContext)
  {
    super(aContext);
    Debug.println("GCS", "ICAGCSCPDPanel.ICAGCSCPDPanel( " + aContext + " )");
  }

  protected void initialize()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.initialize()");

    // The order matters. getCTController passes the static m_GCSService, which would still be null
    // if this call came second. The CPD controller must exist before initializeDisplay, because
    // the tables and listeners built there take it as an argument.
    getGCSService();
    getCTController();
    getCPDController();

    try
    {
      // A failure while building the display is only printed. Listener registration still runs and
      // m_isInitialized still becomes true, so a later selection of the tab does not try again.
      initializeDisplay();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Register for Class selection events.
    ICAHierarchyContext context =
      ((ICAdminContext)getG4MContext()).getHierarchyContext();

    EventController listener = null;
    // "Class.select" events from the hierarchy context reach the CPD controller through this
    // listener.
    listener = new EventController(m_CPDController, context, "Class.select");
    context.addG4MViewListener(listener);

    // Register for Mode events.
    listener = new EventController(m_CPDController, context, "Mode.change");
    // The mode listener goes on m_context, the inherited context, while the view listener above
    // goes on the hierarchy context.
    m_context.addG4MModeListener(listener);
    
    m_isInitialized = true;
  }
  
  public JTable getConnectionPointDefinitionsTable()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.getConnectionPointDefinitionsTable()");

    return m_ConnectionPointDefinitionsTable;
  }
  

  // ================================================================================
  // Protected Methods
  // ================================================================================

  protected void initializeDisplay() throws Exception
  {
    Debug.println("GCS", "ICAGCSCPDPanel.initializeDisplay()");

    setLayout(m_BorderLayout);
    
    createConnectionPointDefinitionsPanel();

    createAttributeMappingPanel();
    
    add(m_ConnectionPointDefinitionsPanel, BorderLayout.NORTH);
    add(m_AttributeMappingPanel, BorderLayout.CENTER);
    
    // The controller learns the current mode only after every table, button and listener above
    // exists, so anything it touches on this panel is already built.
    m_CPDController.modeChanged();
  }
    
  void createConnectionPointDefinitionsPanel()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createConnectionPointDefinitionsPanel()");
  
    // The framed panel uses a BorderLayout from createBorderLayoutPanel, which the CENTER and
    // SOUTH placements below rely on.
    m_ConnectionPointDefinitionsPanel = createFramedPanel("ConnectionPointDefinitions");

    // The table and buttons must exist before the listeners further down are attached to them;
    // attaching to a null field would throw.
    createConnectionPointDefinitionsTable();
    createConnectionPointDefinitionsButtonPanel();

    JScrollPane scrollPane = new JScrollPane(m_ConnectionPointDefinitionsTable);

    m_ConnectionPointDefinitionsPanel.add(scrollPane, BorderLayout.CENTER);
    m_ConnectionPointDefinitionsPanel.add(m_ConnectionPointDefinitionsButtonPanel,
      BorderLayout.SOUTH);

    // Row selection is watched through the selection model, so each change of the selected row
    // fires "CPD.select".
    ListSelectionModel rowSM = m_ConnectionPointDefinitionsTable.getSelectionModel();

    EventController listener = null;
    listener = new EventController(m_CPDController, m_ConnectionPointDefinitionsTable, "CPD.select");
    rowSM.addListSelectionListener(listener);

    listener = new EventController(m_CPDController, m_AddConnectionPointDefinitionButton, "CPD.add");
    m_AddConnectionPointDefinitionButton.addActionListener(listener);

    listener = new EventController(m_CPDController, m_RemoveConnectionPointDefinitionButton, "CPD.remove");
    m_RemoveConnectionPointDefinitionButton.addActionListener(listener);

    listener = new EventController(m_CPDController, m_updateCpsForCpdButton, "CPD.updateCpsForCpd");
    m_updateCpsForCpdButton.addActionListener(listener);

    listener = new EventController(m_CPDController, m_updateCpsForClassButton, "CPD.updateCpsForClass");
    m_updateCpsForClassButton.addActionListener(listener);

    listener = new EventController(m_CPDController, m_cpdReportForClassButton, "CPD.cpdReportForClass");
    m_cpdReportForClassButton.addActionListener(listener);
  }

  void createAttributeMappingPanel()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createAttributeMappingPanel()");
  
    m_AttributeMappingPanel = createFramedPanel("AttributeMapping");

    // All three subpanels are built before they are added. The result is mapped attributes on the
    // left, the mapping buttons in the middle and class attributes on the right.
    createMappedAttributesPanel();
    createAttributeMappingButtonPanel();
    createClassAttributesPanel();
  
    m_AttributeMappingPanel.add(m_MappedAttributesPanel, BorderLayout.WEST);
    m_AttributeMappingPanel.add(m_AttributeMappingButtonPanel, BorderLayout.CENTER);
    m_AttributeMappingPanel.add(m_ClassAttributesPanel, BorderLayout.EAST);
  }

  void createConnectionPointDefinitionsTable()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createConnectionPointDefinitionsTable()");

    // Create Table
    m_ConnectionPointDefinitionsTable = new CPDTable(m_CPDController);
  }

  void createConnectionPointDefinitionsButtonPanel()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createConnectionPointDefinitionsButtonPanel()");
  
    // LEADING alignment packs the buttons against the start edge of the row.
    m_ConnectionPointDefinitionsButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
  
    m_AddConnectionPointDefinitionButton = 
      new JButton(getProperty("AddConnectionPointDefinition"));
  
    m_RemoveConnectionPointDefinitionButton = 
      new JButton(getProperty("RemoveConnectionPointDefinition"));

    // These three buttons show only an icon: createIconButton clears the text it first takes from
    // the registry.
    m_updateCpsForCpdButton= 
      createIconButton("UpdateCpsForCpd");

    m_updateCpsForClassButton= 
      createIconButton("UpdateCpsForClass");

    m_cpdReportForClassButton= 
      createIconButton("CpdReportForClass");
  
    m_ConnectionPointDefinitionsButtonPanel.add(
      m_AddConnectionPointDefinitionButton);
    m_ConnectionPointDefinitionsButtonPanel.add(
      m_RemoveConnectionPointDefinitionButton);

    m_ConnectionPointDefinitionsButtonPanel.add(m_updateCpsForCpdButton);
    m_ConnectionPointDefinitionsButtonPanel.add(m_updateCpsForClassButton);
    m_ConnectionPointDefinitionsButtonPanel.add(m_cpdReportForClassButton);
  }

  void createMappedAttributesPanel()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createMappedAttributesPanel()");
  
    m_MappedAttributesPanel = createBorderLayoutPanel();

    JLabel label = new JLabel(getProperty("MappedAttributes"));

    // Create Table
    createMappedAttributesTable();

    JScrollPane scrollPane = new JScrollPane(m_MappedAttributesTable);

    // Set Preferred Size
    m_MappedAttributesTable.setPreferredScrollableViewportSize(
      new Dimension(300, 150));

    m_MappedAttributesPanel.add(label, BorderLayout.NORTH);
    m_MappedAttributesPanel.add(scrollPane, BorderLayout.CENTER);
  }

  void createAttributeMappingButtonPanel()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createAttributeMappingButtonPanel()");
  
    m_AttributeMappingButtonPanel = new JPanel();
    m_AttributeMappingButtonPanel.setLayout(
      new BoxLayout(m_AttributeMappingButtonPanel, BoxLayout.Y_AXIS));

    m_AddAttributeMappingButton = 
      new JButton(getProperty("AddAttributeMappingButton"));

    m_AutomaticAttributeMappingButton = 
      new JButton(getProperty("AutomaticAttributeMappingButton"));

    m_RemoveAttributeMappingButton = 
      new JButton(getProperty("RemoveAttributeMappingButton"));

    // An X alignment of 0.5 centres each button within the vertical BoxLayout column.
    m_AddAttributeMappingButton.setAlignmentX(0.5f);
    m_AutomaticAttributeMappingButton.setAlignmentX(0.5f);
    m_RemoveAttributeMappingButton.setAlignmentX(0.5f);

    EventController listener = null;
    listener = new EventController(m_CPDController, m_AddAttributeMappingButton, "Mapping.add");
    m_AddAttributeMappingButton.addActionListener(listener);

    listener = new EventController(m_CPDController, m_AutomaticAttributeMappingButton, "Mapping.auto");
    m_AutomaticAttributeMappingButton.addActionListener(listener);

    listener = new EventController(m_CPDController, m_RemoveAttributeMappingButton, "Mapping.remove");
    m_RemoveAttributeMappingButton.addActionListener(listener);

    // Runs after the labels are set, so that the widest preferred size is known; see makeSameWidth
    // for how the width is computed.
    makeSameWidth(new JComponent[] { 
      m_AddAttributeMappingButton,
      m_AutomaticAttributeMappingButton,
      m_RemoveAttributeMappingButton
    });
  
    // A 2-pixel strut separates the buttons. The glue above and below splits the spare height,
    // which centres the group vertically.
    int gap = 2;

    m_AttributeMappingButtonPanel.add(Box.createVerticalGlue());

    m_AttributeMappingButtonPanel.add(m_AddAttributeMappingButton);
    m_AttributeMappingButtonPanel.add(Box.createVerticalStrut(gap));

    m_AttributeMappingButtonPanel.add(m_AutomaticAttributeMappingButton);
    m_AttributeMappingButtonPanel.add(Box.createVerticalStrut(gap));

    m_AttributeMappingButtonPanel.add(m_RemoveAttributeMappingButton);
    m_AttributeMappingButtonPanel.add(Box.createVerticalGlue());
  }

  void createClassAttributesPanel()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createClassAttributesPanel()");
  
    m_ClassAttributesPanel = createBorderLayoutPanel();

    JLabel label = new JLabel(getProperty("ClassAttributes"));

    // Create Table
    createClassAttributesTable();

    JScrollPane scrollPane = new JScrollPane(m_ClassAttributesTable);

    // Set Preferred Size
    m_ClassAttributesTable.setPreferredScrollableViewportSize(
      new Dimension(300, 150));

    m_ClassAttributesPanel.add(label, BorderLayout.NORTH);
    m_ClassAttributesPanel.add(scrollPane, BorderLayout.CENTER);
  }
  
  void createMappedAttributesTable()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createMappedAttributesTable()");

    // The model starts with the controller's header and zero rows.
    DefaultTableModel model = 
        new DefaultTableModel(CPDController.getMappedAttributesTableHeader(), 0);

    m_MappedAttributesTable = new JTable(model);

    EventController listener = null;
    listener = new EventController(m_CPDController, m_MappedAttributesTable, "Mapping.select");
    m_MappedAttributesTable.getSelectionModel().addListSelectionListener(listener);
         
    // Column index 2 must exist in the header; getColumn throws if the header has fewer than three
    // columns.
    TableColumn col = m_MappedAttributesTable.getColumnModel().getColumn(2);
    m_OperatorComboBox = new JComboBox(GCSConstants.GCS_CC_OPERATORS);
    DefaultCellEditor dce = new DefaultCellEditor(m_OperatorComboBox);
    col.setCellEditor(dce);
  }

  void createClassAttributesTable()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createClassAttributesTable()");

    // The class attribute rows are read from the controller once, when the table is built, and
    // passed as a plain array.
    Object[][] cellData = m_CPDController.getClassAttributes();
    m_ClassAttributesTable = new JTable(cellData, CPDController.getClassAttributesTableHeader());

    EventController listener = null;
    listener = new EventController(m_CPDController, m_ClassAttributesTable, "Attribute.select");
    m_ClassAttributesTable.getSelectionModel().addListSelectionListener(listener);
  }

  JPanel createBorderLayoutPanel()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createBorderLayoutPanel()");

    return new JPanel(new BorderLayout());
  }

  JPanel createFramedPanel(String pid)
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createFramedPanel( " + pid + " )");

    JPanel p = createBorderLayoutPanel();

    // The title text comes from the registry through getProperty, so a missing key shows the "!!!
    // " marker.
    p.setBorder(
      new TitledBorder(
        BorderFactory.createEtchedBorder(), 
        getProperty(pid)));

    return p;
  }

  JButton createIconButton(String pid)
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createIconButton( " + pid + " )");

    // The constructor text is replaced by null two lines below. The icon is looked up from the
    // controller with the same pid.
    JButton  b = new JButton(getProperty(pid));
    b.setIcon(m_CPDController.getIcon(pid));
    b.setText(null);
    
    return b;
  }

  G4MButton createG4MButton(String pid) 
    throws IMANException
  {
    Debug.println("GCS", "ICAGCSCPDPanel.createG4MButton( " + pid + " )");

    return new G4MButton( 
      m_context,
      getProperty(pid),
      true, 
      new ActionListener() 
      {
        public void actionPerformed(ActionEvent e)
        {
        }
      });
  }
  
  /**
   * Works in two passes. The first finds the largest preferred width, and the second gives each
   * component that width with its own preferred height, as both preferred and maximum size. For
   * example, widths 80, 120 and 95 all become 120. Setting the maximum stops BoxLayout from
   * stretching one button past the others. An empty array changes nothing.
   */
  public void makeSameWidth(final JComponent cbs[])
  {
    Debug.println("GCS", "ICAGCSCPDPanel.makeSameWidth( " + cbs + " )");

    int width  = 0;
    int height = 0;
        
    for( int jj = 0; jj < cbs.length; jj++)
    {
      int nextW = cbs[jj].getPreferredSize().width;

      if( nextW > width )
      {
        width = nextW;
      }
    }
        
    for( int jj = 0; jj < cbs.length; jj++)
    {
      Dimension d = new Dimension(width, cbs[jj].getPreferredSize().height);
      cbs[jj].setPreferredSize( d );
      cbs[jj].setMaximumSize( d );
    }
  }

    
  String getProperty(String pid)
  {
    Debug.println("GCS", "ICAGCSCPDPanel.getProperty( " + pid + " )");

    // The key is built from pid. For example, "ClassAttributes" reads
    // "ICAGCSCPDClassAttributesTitle.NAME", and when that key is absent the visible text is "!!!
    // ClassAttributes".
    String name = "ICAGCSCPD" + pid + "Title.NAME";
    String dflt = "!!! " + pid;
    String value = m_context.getRegistry().getString(name, dflt);

    return value;
  }

  // ================================================================================
  // ChangeListener
  // ================================================================================

  /**
   * Handle Changed State situations.
   *  
   * @param evt  the ChangeEvent
   */
  public void stateChanged(ChangeEvent evt)
  {
    Debug.println("GCS", "ICAGCSCPDPanel.stateChanged( " + evt + " )");

    // Check that we are the selected Component.

    JTabbedPane tp = (JTabbedPane)evt.getSource();
    // The source is cast to JTabbedPane, so this listener must only be registered on a tabbed
    // pane. Selecting any other tab returns without work.
    if (tp.getSelectedComponent() != this)
    {
      // No
      return;
    }
    
    // The content is built here on the first selection of this tab only.
    if (! m_isInitialized)
    {
      // Need to create the content on the fly.
      initialize();
    }

    // Runs on every selection of this tab, including the first, after the content exists.
    m_CPDController.classChanged();
  }


  // ================================================================================
  // Commands
  // ================================================================================
  
  public void invokeCommand(String name, String type)
  {
    Debug.println("GCS", "ICAGCSCPDPanel.invokeCommand( " + name + ", " + type + " )");

    // A null or empty name posts an error box and does nothing else.
    if (name == null || name.length() == 0)
    {
      MessageBox.post("invokeCommand()", "Missing Command Name", "ICAGCSCPDPanel", MessageBox.ERROR);
      return;
    }

    AbstractG4MContext context = getG4MContext();
    // Read once, before dispatch, so every branch below tests the same edit state.
    boolean isEdit = m_CPDController.isEditAllowed();
    
    try
    {
      // Save, Remove and Cancel act only while editing is allowed and then go to mode 2. Edit and
      // Create act only when it is not allowed, going to modes 4 and 8. A command given in the
      // wrong state is silently ignored.
      if (name.equals("Save"))
      {
        if (isEdit) 
        { 
          // First:  Save Attribute mappings for all managed elements.
          m_CPDController.saveMappedAttributes();

          // Second:  Save CpDs for all managed elements
          boolean saved = m_CPDController.saveCPDs();

          // Third:  Remove CPDs waiting to be removed.
          m_CPDController.removeCPDs();

          // Reached only if all three calls above returned normally; an exception skips the mode
          // change and is swallowed by the catch below. A failed CPD save keeps the edit mode.
          if (saved)
            context.setMode(2);
        }
      }
      else if (name.equals("Remove"))
      {
        if (isEdit) 
        { 
          // Remove all CPDs.
          m_CPDController.removeAllCPDs();
          // If removeAllCPDs throws, the mode change is skipped and the catch below reports the
          // error.
          context.setMode(2);
        }
      }
      else if (name.equals("Edit"))
      {
        if (! isEdit) 
        {
          context.setMode(4);
        }
      }
      else if (name.equals("Create"))
      {
        if (! isEdit) 
        {
          context.setMode(8);
        }
      }
      else if (name.equals("Cancel"))
      {
        if (isEdit) 
        {
          // The definitions are reloaded through the controller before leaving edit mode, so
          // unsaved edits are not kept.
          m_CPDController.loadCPDs();
          context.setMode(2);
        }
      }
      else if (name.equals("SaveAs")
        || name.equals("AddGroup")
        || name.equals("AddClass")
        || name.equals("AddAttribute")
        || name.equals("AddSubclass")
        || name.equals("AddView")
        || name.equals("AddImage")
        || name.equals("AddIcon")
        || name.equals("RemoveIcon")
        || name.equals("RemoveImage"))
      {
        // Known commands that are ignored by this panel.
      }
      else
      {
        // Only names outside both the handled list and the ignored list reach this error.
        MessageBox.post("invokeCommand()", "Unknown Command Name " + name, "ICAGCSCPDPanel", MessageBox.ERROR);
      }
    }
    catch (Exception e)
    {
      // Any exception from the controller or setMode ends up here. The mode stays as it was when
      // the throw happened before setMode.
      e.printStackTrace();
      MessageBox.post("invokeCommand()", "Command " + name + " failed: " + e, "ICAGCSCPDPanel", MessageBox.ERROR);
    }
  }
  

  // ================================================================================
  // Singleton Accessors
  // ================================================================================
  
  public GCSService getGCSService()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.getGCSService()");

    // The service is created once, with the session of the first panel to ask. Later instances
    // reuse it whatever their own session is.
    if (m_GCSService == null)
    {
      IMANSession session = getG4MContext().getSession();

      // There is only 1 GCSService object, shared by all instances.
      m_GCSService = new GCSService("ICA", session);
    }

    return m_GCSService;
  }

  public CTController getCTController()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.getCTController()");

    if (m_CTController == null)
    {
      // Reads the static field directly, so the controller gets null unless getGCSService ran
      // first.
      m_CTController = new CTController(m_GCSService);
    } 

    return m_CTController;
  }

  public CPDController getCPDController()
  {
    Debug.println("GCS", "ICAGCSCPDPanel.getCPDController()");

    if (m_CPDController == null)
    {
      // The panel passes itself, so the controller is tied to this instance, unlike the static
      // singletons above.
      m_CPDController = new CPDController(this);
    } 

    return m_CPDController;
  }
  
}
