package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.iman.classification.common.AbstractG4MPanel;
import com.velnerix.iman.classification.gcs.GCSCPDException;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

/**
 * This <code>GCSCPD</code> class controls the user interaction with the GCS connection point definition tab in the G4M UI.
 * It also controls creation and layout of the tab and listeners.
 * GCS tab is used to create GCS connection point definitions and to assign property values to attributes.
 */
public class GCSCPDPanel extends AbstractG4MPanel implements ChangeListener 
{
    /**
     * Both are static, so every panel instance shares them: whichever panel creates them first
     * fixes them for the rest. The CT controller is built from the GCS service, so the service
     * must exist before it.
     */
    protected static GCSService m_GCSService = null; 
    protected static CTController m_CTController = null; 

    /**
     * Set only at the end of initialize(), after the listeners are registered. stateChanged()
     * reads it so the display and listeners are built once, on the first selection of this tab.
     */
    protected boolean m_isInitialized = false;
    
    JPanel m_ConnectionPointDefinitionsPanel = null;
    JPanel m_ConnectionPointDefinitionsButtonPanel = null;
    JPanel m_AttributeMappingPanel = null;
    JPanel m_MappedAttributesPanel = null;
    JPanel m_AttributeMappingButtonPanel = null;
    JPanel m_ClassAttributesPanel = null;
    
    // CPD panel buttons
    JButton m_AddConnectionPointDefinitionButton = null;
    JButton m_RemoveConnectionPointDefinitionButton = null;
    JButton m_updateCpsForCpdButton = null;
    JButton m_updateCpsForClassButton = null;
    JButton m_cpdReportForClassButton = null;
    
    // Attribute mapping panel buttons
    JButton m_AddAttributeMappingButton = null;
    JButton m_AutomaticAttributeMappingButton = null;
    JButton m_RemoveAttributeMappingButton = null;
    JTable m_MappedAttributesTable = null;
    JTable m_ClassAttributesTable = null;
    JTable m_ConnectionPointDefinitionsTable = null;
    
    CPDController m_CPDController = null;
    protected PropertiesController m_PropertiesController = null;
    protected ICAHierarchyContext m_hierarchyContext = null;
    
    //=================================================================================================================
    /**
     * Creates a GCSCPD UI instance. The display elements and listeners are created
     * when the tab is selected for the first time.
     * @param context The ICAdmin context.
     */
    public GCSCPDPanel(ICAdminContext context)
    {
        super(context);
        Debug.println("GCS", "GCSCPDPanel.GCSCPDPanel( " + context + " )");
    }

    
    //=================================================================================================================
    /**
     * Initialize everything related to the GCS tab.
     */
    protected void initialize()
    {
        Debug.println("GCS", "GCSCPDPanel.initialize()");                     
        
        // Order matters. getCTController() reads the m_GCSService field directly, not through the
        // getter, so the service must be created first or the CT controller receives null.
        getGCSService();
        getCTController();
        // The CPD controller must exist before initializeDisplay(). The tables, models and every
        // EventController below are built from m_CPDController.
        getCPDController();        
        getPropertiesController();         

        // A display failure is reported but does not stop initialization. The listeners are still
        // added and m_isInitialized still becomes true, so the display is not rebuilt on the next
        // selection of the tab.
        try 
        {
            initializeDisplay();
        } 
        catch (Exception exception) 
        {
            MessageBox.post(exception);
            
            if(Debug.isOn("GCS"))
            {
                exception.printStackTrace();
            }
        }  
        
        m_hierarchyContext = (((ICAdminContext)getG4MContext()).getHierarchyContext());
        
        // add class selection listener for GCS CPD
        EventController classSelectionListener, g4mModeListener;
        // Class selection comes from the hierarchy context and mode changes from m_context. Both
        // are routed to the CPD controller under the keys "Class.select" and "Mode.change". Each
        // call adds another pair of listeners, which is why initialize() runs only while
        // m_isInitialized is false.
        classSelectionListener = new EventController(m_CPDController, m_hierarchyContext, "Class.select" );
        m_hierarchyContext.addG4MViewListener(classSelectionListener);
        g4mModeListener = new EventController(m_CPDController, m_hierarchyContext , "Mode.change");
        m_context.addG4MModeListener(g4mModeListener);
        m_isInitialized = true;
    }


    //=================================================================================================================
    /**
     * Get a reference to the Connection Point Definition table.
     * 
     * @return Connection Point Definition table.
     */
    public JTable getConnectionPointDefinitionsTable()
    {
        Debug.println("GCS", "GCSCPDPanel.getConnectionPointDefinitionsTable()");
        
        return m_ConnectionPointDefinitionsTable;
    }

    
    //=================================================================================================================
    /**
     * Get a reference to the Mapped Attributes table.
     * 
     * @return Mapped Attributes table.
     */
    public JTable getMappedAttributesTable()
    {
        Debug.println("GCS", "GCSCPDPanel.getMappedAttributesTable()");
        
        return m_MappedAttributesTable;
    }
    /**
     * Get a reference to the Class Attributes table.
     * 
     * @return Class Attributes table.
     */
    public JTable getClassAttributesTable()
    {
        Debug.println("GCS", "GCSCPDPanel.getClassAttributesTable()");
        
        return m_ClassAttributesTable;
    }
    
    
    //=================================================================================================================
    /**
     * Initialize the display elements of the GCS Classification/Connection Tab.
     */
    protected void initializeDisplay() throws Exception
    {
        Debug.println("GCS", "GCSCPDPanel.initializeDisplay()");
        
        // Vertical BoxLayout. The glue added before the first panel and after the last splits any
        // spare height equally, which centres the two panels with a 2-pixel strut between them.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        createConnectionPointDefinitionsPanel();
        createAttributeMappingPanel();

        // Layout using vertical glue to center panels.
        // Add initial filler.
        
        int space = 2;
        this.add(Box.createVerticalGlue());
        this.add(m_ConnectionPointDefinitionsPanel); // GCS Connection Points Panel
        this.add(Box.createVerticalStrut(space));
        this.add(m_AttributeMappingPanel); // Attribute Mapping Panel
        
        // Add trailer filler.
        this.add(Box.createVerticalGlue());
        
        // Called only after both panels, their tables and all buttons exist, so the controller
        // sees a complete display when the mode is first applied.
        m_CPDController.modeChanged();
    }

    
    //=================================================================================================================
    /**
     * Create the GCS Connection Points panel.
     */
    void createConnectionPointDefinitionsPanel()
    {
        Debug.println("GCS", "GCSCPDPanel.createConnectionPointDefinitionsPanel()");
        // BorderLayout panel: the table scroll pane goes to CENTER and takes the spare space, and
        // the buttons go to SOUTH.
        m_ConnectionPointDefinitionsPanel = createFramedPanel("ConnectionPointDefinitions");

        
        //----------------------------------------------------------------------------------------
        // Create elements of the panel.
        createConnectionPointDefinitionsTable();
        // The table and buttons must be created before the listeners below are attached. Until
        // then the button fields are null and addActionListener would throw.
        createConnectionPointDefinitionsButtonPanel();
        
        // Create the panel layout.
        JScrollPane table = new JScrollPane(getConnectionPointDefinitionsTable());
        m_ConnectionPointDefinitionsPanel.add(table, BorderLayout.CENTER);
        m_ConnectionPointDefinitionsPanel.add(m_ConnectionPointDefinitionsButtonPanel, BorderLayout.SOUTH);
        
        //----------------------------------------------------------------------------------------
        // Add the listeners.
        ListSelectionModel rowSM = getConnectionPointDefinitionsTable().getSelectionModel();
        ListSelectionListener rowSL;
        
        rowSL = null;
        // Each EventController forwards to the CPD controller with its source component and a
        // command key. The key strings are the names the controller dispatches on, so they must
        // not change on one side only.
        rowSL = new EventController(m_CPDController, getConnectionPointDefinitionsTable(), "CPD.select");
        rowSM.addListSelectionListener(rowSL);
    
        EventController listener;
        listener = null;
        listener = new EventController(m_CPDController, m_AddConnectionPointDefinitionButton, "CPD.add");
        m_AddConnectionPointDefinitionButton.addActionListener(listener);
        
        listener = null;
        listener = new EventController(m_CPDController, m_RemoveConnectionPointDefinitionButton, "CPD.remove");
        m_RemoveConnectionPointDefinitionButton.addActionListener(listener);
        
        EventController cpdForCpd;
        cpdForCpd = new EventController(m_CPDController, m_updateCpsForCpdButton, "CPD.updateCpsForCpd");
        m_updateCpsForCpdButton.addActionListener(cpdForCpd);
        
        EventController cpdForClass;
        cpdForClass = new EventController(m_CPDController, m_updateCpsForClassButton, "CPD.updateCpsForClass");
        m_updateCpsForClassButton.addActionListener(cpdForClass);
        
        EventController report;
        report = new EventController(m_CPDController, m_cpdReportForClassButton, "CPD.cpdReportForClass");
        m_cpdReportForClassButton.addActionListener(report);
    }

    /**
     * Create the Attribute Mapping panel.
     */
    void createAttributeMappingPanel()
    {
        int space = 2; 
        Debug.println("GCS", "GCSCPDPanel.createAttributeMappingPanel()");
        // Horizontal BoxLayout. The glue on both ends centres the row (mapped attributes, buttons,
        // class attributes), and 2-pixel struts separate the parts.
        m_AttributeMappingPanel = createHorizontalBoxPanel("AttributeMapping");

        //----------------------------------------------------------------------------------------
        // Create elements of the panel.
        createMappedAttributesPanel();
        createAttributeMappingButtonPanel();
        createClassAttributesPanel();
        
        // Create the panel layout.
        // (Mapped Attributes, Attribute Mapping Buttons, Class Attributes)
        m_AttributeMappingPanel.add(Box.createHorizontalGlue());
        m_AttributeMappingPanel.add(m_MappedAttributesPanel);
        m_AttributeMappingPanel.add(Box.createHorizontalStrut(space));
        m_AttributeMappingPanel.add(m_AttributeMappingButtonPanel);
        m_AttributeMappingPanel.add(Box.createHorizontalStrut(space));
        m_AttributeMappingPanel.add(m_ClassAttributesPanel);
        m_AttributeMappingPanel.add(Box.createHorizontalGlue());
        
    }
    
    
    
    //=================================================================================================================
    /**
     * Create the table that lists the connection point definitions.
     */
    void createConnectionPointDefinitionsTable()
    {
        Debug.println("GCS", "GCSCPDPanel.createConnectionPointDefinitionsTable()");
        // Requires m_CPDController to be set already; initialize() creates it before the display.
        m_ConnectionPointDefinitionsTable = new CPDTable(m_CPDController);
    }

    
    //=================================================================================================================
    /**
     * Create the GCS Connection Points buttons panel. 
     */
    void createConnectionPointDefinitionsButtonPanel()
    {
        Debug.println("GCS", "GCSCPDPanel.createConnectionPointDefinitionsButtonPanel()");
        
        
        // LEADING keeps the buttons packed against the start edge of the row.
        m_ConnectionPointDefinitionsButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

        //----------------------------------------------------------------------------------------
        // Create elements of the panel.

        // Create the buttons
        m_AddConnectionPointDefinitionButton        =  new JButton(getPropertiesController().getTitle("AddConnectionPointDefinition"));
        m_AddConnectionPointDefinitionButton.setToolTipText(getPropertiesController().getTip("AddConnectionPointDefinition"));
        m_RemoveConnectionPointDefinitionButton     =  new JButton(getPropertiesController().getTitle("RemoveConnectionPointDefinition"));
        m_RemoveConnectionPointDefinitionButton.setToolTipText(getPropertiesController().getTip("RemoveConnectionPointDefinition"));
        // These three are icon-only buttons. Their label survives only as the tooltip.
        m_updateCpsForCpdButton = createIconButton("UpdateCpsForCpd");
        m_updateCpsForClassButton = createIconButton("UpdateCpsForClass");
        m_cpdReportForClassButton = createIconButton("CpdReportForClass");
        // Add the elements to the panel.
        m_ConnectionPointDefinitionsButtonPanel.add(m_AddConnectionPointDefinitionButton);
        m_ConnectionPointDefinitionsButtonPanel.add(m_RemoveConnectionPointDefinitionButton);
        m_ConnectionPointDefinitionsButtonPanel.add(m_updateCpsForCpdButton);
        m_ConnectionPointDefinitionsButtonPanel.add(m_updateCpsForClassButton);
        m_ConnectionPointDefinitionsButtonPanel.add(m_cpdReportForClassButton);
    }
     

    
    //=================================================================================================================
    /**
     * Create the Mapped Attributes panel. 
     */
    void createMappedAttributesPanel()
    {
        Debug.println("GCS", "GCSCPDPanel.createMappedAttributesPanel()");
        m_MappedAttributesPanel = createBorderLayoutPanel();

        //----------------------------------------------------------------------------------------
        // Create elements of the panel.
        JLabel label = new JLabel(getPropertiesController().getTitle("MappedAttributes"));        
        createMappedAttributesTable();
        JScrollPane table = new JScrollPane(m_MappedAttributesTable);

        // Create the panel layout.
        m_MappedAttributesPanel.add(label, BorderLayout.NORTH);
        m_MappedAttributesPanel.add(table, BorderLayout.CENTER);
        
    }
     

    
    //=================================================================================================================
    /**
     * Create the Attribute Mapping button panel. 
     */
    void createAttributeMappingButtonPanel()
    {
        Debug.println("GCS", "GCSCPDPanel.createAttributeMappingButtonPanel()");
        m_AttributeMappingButtonPanel = new JPanel();
        m_AttributeMappingButtonPanel.setLayout(new BoxLayout(m_AttributeMappingButtonPanel, BoxLayout.Y_AXIS));


        //----------------------------------------------------------------------------------------
        // Create elements of the panel.

        // Create the buttons
        m_AddAttributeMappingButton        =  new JButton(getPropertiesController().getTitle("AddAttributeMappingButton"));
        m_AddAttributeMappingButton.setToolTipText(getPropertiesController().getTip("AddAttributeMappingButton"));
        m_AutomaticAttributeMappingButton  =  new JButton(getPropertiesController().getTitle("AutomaticAttributeMappingButton"));
        m_AutomaticAttributeMappingButton.setToolTipText(getPropertiesController().getTip("AutomaticAttributeMappingButton"));
        m_RemoveAttributeMappingButton     =  new JButton(getPropertiesController().getTitle("RemoveAttributeMappingButton"));
        m_RemoveAttributeMappingButton.setToolTipText(getPropertiesController().getTip("RemoveAttributeMappingButton"));
        
        // Set the alignment so that all the buttons line up
        m_AddAttributeMappingButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        m_AutomaticAttributeMappingButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        m_RemoveAttributeMappingButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        
        EventController listener;
        listener = null;
        listener = new EventController(m_CPDController, m_AddAttributeMappingButton, "Mapping.add");
        m_AddAttributeMappingButton.addActionListener(listener);
        
        listener = null;
        listener = new EventController(m_CPDController, m_AutomaticAttributeMappingButton, "Mapping.auto");
        m_AutomaticAttributeMappingButton.addActionListener(listener);
       
        listener = null;
        listener = new EventController(m_CPDController, m_RemoveAttributeMappingButton, "Mapping.remove");
        m_RemoveAttributeMappingButton.addActionListener(listener);
       
        // Align the buttons
        JComponent[] group = {m_AddAttributeMappingButton, m_AutomaticAttributeMappingButton,  m_RemoveAttributeMappingButton};
        // Must follow setting the button texts, since the shared width is taken from each button's
        // current preferred size.
        this.makeSameWidth(group);
       
        int space = 2;

        // Add the elements to the panel.
        m_AttributeMappingButtonPanel.add(Box.createVerticalGlue());
        m_AttributeMappingButtonPanel.add(m_AddAttributeMappingButton);
        m_AttributeMappingButtonPanel.add(Box.createVerticalStrut(space));
        m_AttributeMappingButtonPanel.add(m_AutomaticAttributeMappingButton);
        m_AttributeMappingButtonPanel.add(Box.createVerticalStrut(space));
        m_AttributeMappingButtonPanel.add(m_RemoveAttributeMappingButton);
        m_AttributeMappingButtonPanel.add(Box.createVerticalGlue());
    }

    /**
     * Create the Class Attributes panel. 
     */
    void createClassAttributesPanel()
    {
        Debug.println("GCS", "GCSCPDPanel.createClassAttributesPanel()");
        m_ClassAttributesPanel = createBorderLayoutPanel();

        //----------------------------------------------------------------------------------------
        // Create elements of the panel.
        JLabel label = new JLabel(getPropertiesController().getTitle("ClassAttributes"));
        createClassAttributesTable();
        JScrollPane table = new JScrollPane(getClassAttributesTable());

        // Create the panel layout.
        m_ClassAttributesPanel.add(label, BorderLayout.NORTH);
        m_ClassAttributesPanel.add(table, BorderLayout.CENTER);
        
    }

    //=================================================================================================================
    /**
     * Create the table that lists the mapped attributes.
     */
    void createMappedAttributesTable()
    {
        Debug.println("GCS", "GCSCPDPanel.createMappedAttributesTable()");
        // The model takes the controller from getCPDController(), so it exists even if this runs
        // first.
        m_MappedAttributesTable = new JTable(new MappedAttributesTableModel(getCPDController()));
        
        // Properties
        getMappedAttributesTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With auto-resize off the columns keep their own widths, and the scroll pane shows a
        // horizontal scrollbar instead of squeezing them into 300 pixels.
        getMappedAttributesTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getMappedAttributesTable().setPreferredScrollableViewportSize(new Dimension(300, 150));

        EventController listener;
        listener = null;
        // Selection changes in the mapped attributes table go to the controller as
        // "Mapping.select". The class attributes table gets no selection listener here.
        listener = new EventController(m_CPDController, m_MappedAttributesTable, "Mapping.select");
        getMappedAttributesTable().getSelectionModel().addListSelectionListener(listener);
        
    }

    //=================================================================================================================
    /**
     * Create the table that lists the class attributes.
     */
    void createClassAttributesTable()
    {
        Debug.println("GCS", "GCSCPDPanel.createClassAttributesTable()");
        m_ClassAttributesTable = new JTable(new ClassAttributesTableModel(getCPDController()));
        
        // Properties
        getClassAttributesTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getClassAttributesTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getClassAttributesTable().setPreferredScrollableViewportSize(new Dimension(300, 150));
        
    }


    //=================================================================================================================
    /**
     * Create a panel with BorderLayout.
     * @return Panel with BorderLayout.
     */
    JPanel createBorderLayoutPanel()
    {
        Debug.println("GCS", "GCSCPDPanel.createBorderLayoutPanel()");
        return new JPanel(new BorderLayout());
    }

    
    //=================================================================================================================
    /**
     * Creates a panel with a border specified by key and BorderLayout.
     * @param key The property key for the border name.
     * @return Panel with border and BorderLayout.
     */
    JPanel createFramedPanel(String key)
    {
        Debug.println("GCS", "GCSCPDPanel.createFramedPanel( " + key + " )");
        JPanel panel = createBorderLayoutPanel();
        panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                         getPropertiesController().getTitle(key)));
        return panel;
    }
    
    //=================================================================================================================
    /**
     * Creates a panel with a border specified by key and horizontal BoxLayout.
     * @param key The property key for the border name.
     * @return Panel with border and horizontal BoxLayout.
     */
    JPanel createHorizontalBoxPanel(String key)
    {
        Debug.println("GCS", "GCSCPDPanel.createFramedPanel( " + key + " )");
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                         getPropertiesController().getTitle(key)));
        return panel;
    }

    //=================================================================================================================
    /**
     * Creates a button with just the graphic
     * @param key The property key for the button name.
     * @return button with just the graphic.
     */
    JButton createIconButton(String key)
    {
        Debug.println("GCS", "GCSCPDPanel.createIconButton( " + key + " )");

        // The title is given to the constructor and then cleared by setText(null). Only the icon
        // is shown, and the tooltip carries the text.
        JButton button = new JButton(getPropertiesController().getTitle(key));
        button.setIcon(m_CPDController.getIcon(key));
        button.setToolTipText(getPropertiesController().getTip(key));
        button.setText(null);
        return button;
    }

    
    //=================================================================================================================
    /**
     * Make the JComponents in the given array all the same width based on a maximum preferred width of the arrray.
     * 
     * @param components Array of components to realign.
     */
    public void makeSameWidth( JComponent[] components )
    {
        // Works in two passes. The first finds the widest preferred width; the second sets every
        // component to that width. Example: preferred widths 80, 120 and 95 all become 120. An
        // empty array does nothing.
        Debug.println("GCS", "GCSCPDPanel.makeSameWidth( " + components  + " )");
        int maxWidth, buttonHeight;
        maxWidth = 0;
        for (int componentCounter = 0; componentCounter < components.length; componentCounter++)
        {
            int actualWidth = components[componentCounter].getPreferredSize().width;
            if( actualWidth > maxWidth )
            {
                maxWidth = actualWidth;
            }
        }

        buttonHeight = 0;
        
        for (int componentCounter = 0; componentCounter < components.length; componentCounter++)
        {
            // Each component keeps its own preferred height; only the width is equalised.
            Dimension alignSize = new Dimension(maxWidth, components[componentCounter].
                                                                     getPreferredSize().height);
            // Minimum, preferred and maximum are all set to the same size, so BoxLayout can
            // neither stretch nor shrink the components and they stay equal in width.
            components[componentCounter].setMinimumSize( alignSize );
            components[componentCounter].setPreferredSize( alignSize );
            components[componentCounter].setMaximumSize( alignSize );
        }
    }
    
    //=================================================================================================================
    /**
     * Identify when the selected tab is this panel and initialize.
     * @param changeEvent event source must be the top tabbed pane.
     * @uti.ifndef doc
     */
    public void stateChanged( ChangeEvent changeEvent )
    {
        Debug.println("GCS", "GCSCPDPanel.stateChanged( " + changeEvent + " )");

        Object source = changeEvent.getSource();
        // The event source must be a JTabbedPane; any other source throws ClassCastException here.
        JTabbedPane pane = (JTabbedPane)source;
        Component component = pane.getSelectedComponent();

        // Display the GCS Tab.
        if (component != this)
            return;

        // If this is the first time then initialize prior to display.
        if (!m_isInitialized)
        {
            initialize();
        }
        
        // Runs on every selection of this tab, the first included, so the panel is refreshed for
        // the currently selected class.
        m_CPDController.classChanged();
        
    }

    //======================================================================================
    /**
     * Handle the user selection of a toolbar action or button for the GCS panel.
     * @param actionCommand names are "Save,SaveAs,Remove,Create,Edit,Cancel"
     * @param widgetSource not used.
     * @return Whether editing is allowed.
     * @uti.ifndef doc
     */
    public boolean invokeCommand( String actionCommand, String widgetSource )
    {
        Debug.println("GCS", "GCSCPDPanel.invokeCommand( " + actionCommand + ", " + widgetSource + " )");


        // Set the command.
        if (actionCommand == null || actionCommand.length() == 0)
        {
            MessageBox.post("invokeCommand()", 
                            getPropertiesController().getMessage("ErrorMissingCommandName"), 
                            getPropertiesController().getTitle("Panel"),
                            MessageBox.ERROR );
            return m_CPDController.isEditAllowed();
        }

        // Captured before the command runs. Mode changes made below are not reflected in it, which
        // is why the return statements query the controller again.
        boolean isAllowed = m_CPDController.isEditAllowed();
        try
        {
            // Save the mapped attributes and connection point definitions.
            if (actionCommand.equals("Save"))
            {
                // Save has an effect only while editing is allowed, and only after the user
                // confirms with Yes.
                if (isAllowed)
                {
                    Registry reg = getG4MContext().getRegistry();

                    // The second argument is the text used when the registry has no entry for the
                    // key.
                    String msg = reg.getString("icsGCSSaveCPDConfirm.NAME",
                            "!!!Do you really want to save the GCS connection point definitions for the selected class?\nThis operation creates items and GCS connection points for all instances in the selected class.\nIt may take longer depending on the amount of data to be created/updated.");
                    
                    int rc = JOptionPane.showConfirmDialog(null,msg ,
                            reg.getString("icsGCSSaveConfirm.TITLE", "!!!Save Confirmation"), 
                            JOptionPane.YES_NO_OPTION);
                    
                    if (rc == JOptionPane.YES_OPTION)
                    {
                        // Steps run in this order: mapped attributes, then CPD saves, then CPD
                        // removals, then the mode change. If one step throws, the later steps and
                        // the mode change are skipped.
                        m_CPDController.saveMappedAttributes();
                        m_CPDController.saveCPDs();
                        m_CPDController.removeCPDs();
                        // Save, Remove and Cancel all set mode 2 once their work is done.
                        m_hierarchyContext.setMode(2);                    
                    }
                }
            }
            // Remove all connection point definitions of the selected class.
            else if (actionCommand.equals("Remove"))
            {
                if (isAllowed)
                {
                    m_CPDController.removeAllCPDs();
                    m_hierarchyContext.setMode(2);
                }
            }
            else if (actionCommand.equals("Edit"))
            {
                // Goto edit mode
                if (!isAllowed)
                {
                    // Edit and Create switch modes (4 and 8) only when editing is not already
                    // allowed. In an edit mode they do nothing.
                    m_hierarchyContext.setMode(4);
                }
            }
            else if (actionCommand.equals("Create"))
            {
                // Goto create mode
                if (!isAllowed)
                {
                    m_hierarchyContext.setMode(8);
                }
            }
            else if (actionCommand.equals("Cancel"))
            {
                if (isAllowed)
                {
                    // Cancel reloads the CPDs through the controller before setting mode 2.
                    m_CPDController.loadCPDs();
                    m_hierarchyContext.setMode(2);
                }
            }
            else if (actionCommand.equals("SaveAs") ||
                     actionCommand.equals("AddGroup") ||
                     actionCommand.equals("AddClass") ||
                     actionCommand.equals("AddAttribute") ||
                     actionCommand.equals("AddSubclass") ||
                     actionCommand.equals("AddView") ||
                     actionCommand.equals("AddImage") ||
                     actionCommand.equals("AddIcon") ||
                     actionCommand.equals("RemoveIcon") ||
                     actionCommand.equals("RemoveImage") )
            {
                // Known commands that this panel ignores.
            }
            else
            {
                // Report unknown command.
                MessageBox.post("invokeCommand()", 
                                getPropertiesController().getMessage("ErrorUnknownCommandName") + 
                                " " + actionCommand, 
                                getPropertiesController().getTitle("Panel"),
                                MessageBox.ERROR );
            }
        }
        catch (Exception exception) 
        {
            String msg = exception.getMessage();
            // A GCSCPDException, recognised either by type or by a message starting with its name,
            // returns quietly with no message box. Any other exception is posted, and its stack
            // trace is printed when GCS debugging is on.
            if (exception instanceof GCSCPDException)
            {
                return m_CPDController.isEditAllowed();
            }
            else if( msg != null && msg.startsWith("GCSCPDException"))
            {
                return m_CPDController.isEditAllowed();
            }
            MessageBox.post(exception);
            if(Debug.isOn("GCS")) exception.printStackTrace();
        }
        // Queried again so the result reflects any mode change made above.
        return m_CPDController.isEditAllowed();

    }    
    
    //=================================================================================================================
    /**
     * Get the <code>GCSService</code>.
     * If the service is not existing, create and return it.
     *
     * @return  <code>GCSService</code> to use
     * @uti.ifndef doc
     */
    public GCSService getGCSService() 
    {
        Debug.println("GCS", "GCSCPDPanel.getGCSService()");
        // Created lazily, once per class, with the "ICA" name and the session of the first panel
        // that asks. Later panels reuse it whatever their own context's session is.
        if (m_GCSService == null)
        {
            // Get the IMAN session
            IMANSession session = getG4MContext().getSession();
            m_GCSService = new GCSService( "ICA", session );
        }

        return m_GCSService;
    }

    //=================================================================================================================
    /**
     * Get the <code>CTController</code>.
     * If the controller is not existing, create and return it.
     *
     * @return  <code>CTController</code> to use
     * @uti.ifndef doc
     */
    public CTController getCTController() 
    {
        Debug.println("GCS", "GCSCPDPanel.getCTController()");
        if (m_CTController == null)
        {
            
            // Uses the field rather than getGCSService(). If this runs before the service exists,
            // the controller is built with null.
            m_CTController = new CTController(m_GCSService);
        }

        return m_CTController;
    }

    
    //=================================================================================================================
    /**
     * Get the <code>CPDController</code>.
     * If the controller is not existing, create and return it.
     *
     * @return  <code>CPDController</code> to use
     * @uti.ifndef doc
     */
    public CPDController getCPDController() 
    {
        Debug.println("GCS", "GCSCPDPanel.getCPDController()");
        if (m_CPDController == null)
        {
            // Unlike the service, the CPD controller belongs to this panel instance and is bound
            // to it.
            m_CPDController = new CPDController(this);
        }

        return m_CPDController;
    }

    
    //=================================================================================================================
    /**
     * The <code>getPropertiesController</code> method gets the <code>PropertiesController</code> to use.
     * If the <code>PropertiesController</code> is not existing, create and return it.
     *
     * @return  <code>PropertiesController</code> to use
     * @uti.ifndef doc
     */
    public PropertiesController getPropertiesController() 
    {
        Debug.println("GCS", "GCSCPDPanel.getPropertiesController()");
        if (m_PropertiesController == null)
        {
            m_PropertiesController = new PropertiesController(this);
        }
        return m_PropertiesController;
    }



}
