/*
 * Shows several selected components as rows of a tree table and lets the user edit one property
 * column for all selected rows at once. Descriptors are indexed by display name, then the editor
 * row (label, submit, cancel, equals and a renderer slot) and the tree tables are built, with rows
 * loaded on queued session operations. A cell or header click runs validateFields, which fills the
 * slot through updatePanel and getUIComponent. Submit writes into the active table's model via
 * updateProperties and, for multi-column LOVs, updateInterdependentProperties. With BOM lines, a
 * second tab holds their revisions or items, and setPropertyValues saves the models later.
 */
package com.velnerix.iman.common.propertyrenderer.smartedit;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.common.lov.MultiColumnLOVPopupButton;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Editing happens in two stages: submit and cancel change only the table models, and nothing
 * reaches the components until setPropertyValues saves the models.
 */
public class SmartEditPropertyPanel extends JPanel
{

    /**
     * Components given to the constructor; element 0 supplies the session and decides whether the
     * panel runs in BOM-line mode, so the array must not be empty.
     */
    protected IMANComponent[] componentArray = null;
    /**
     * Parallel arrays filled by initializeClassMembers; the internal names become the column names
     * of a tree table built from them, and both arrays are rebuilt whenever the tab changes.
     */
    protected String[] actualPropertyNames = null;
    protected String[] displayPropertyNames = null;
    /**
     * Set by validateFields from the resolved descriptor; updateProperties and
     * updateInterdependentProperties use this name to find the model column to write.
     */
    protected String selectedPropertyName = null;
    /**
     * Holds whichever key found the descriptor in validateFields (header text or column
     * identifier), so getSelectedPropertyDescriptor can look it up again with its first lookup.
     */
    protected String selectedPropertyDisplayName = null;
    protected int selectedPropertyType;
    /**
     * True when the first component is a BOM line; it switches on the tabbed layout and makes
     * setPropertyValues save both tables.
     */
    protected boolean bomLinesSelected = false;
    /**
     * Maps display name to descriptor for the active table only; initializeClassMembers replaces
     * it wholesale when the tab changes.
     */
    protected Hashtable propertyDescriptorsHashTable = null;
    protected IMANSession session = null;

    protected JTabbedPane tabPane = null;

    /**
     * The active table; every selection, lookup and edit method works through this reference, and
     * the tab listener swaps it between the two tables below.
     */
    protected SmartEditTreeTable seTreeTable = null;
    /**
     * Always built; in non-BOM mode it is the only table.
     */
    protected SmartEditTreeTable componentsTreeTable = null;
    /**
     * Stays null when no item revisions or items could be collected, or when building that tab
     * failed.
     */
    protected SmartEditTreeTable itemRevisionsTreeTable = null;

    /**
     * Result of getItemRevisionsFromBOMLines; despite the name it may hold items in place of
     * released revisions.
     */
    protected IMANComponent[] itemRevisions = null;

    /**
     * Descriptors for the item revisions tab, loaded into the lookup table when tab 1 is selected.
     */
    protected IMANPropertyDescriptor[] itemRevPropDescs = null;
    protected IMANPropertyDescriptor[] compPropDescs = null;

    protected Registry registry = null;
    protected JButton equalsButton = null;
    protected JButton submitChangesButton = null;
    protected JButton cancelChangesButton = null;
    /**
     * Slot for the current editor; code that reads it takes the editor from index 0, so it is
     * always cleared before a new editor is added.
     */
    protected JPanel propertyRendererPanel = null;

    /**
     * Shared text field used for text editing of type 8 properties and for showing owning user and
     * group values; it starts disabled and in the slot.
     */
    protected iTextField propertyValueTextField = null;
    private JScrollPane treeTableScrollPane = null;

    private JScrollPane itemRevTreeTableScrollPane = null;
    private JLabel propertyLabel = null;

    /**
     * Snapshot of the editor's value, taken when an editor is shown or gains focus; the cancel
     * button puts it back.
     */
    private Object valueBeforeSubmit = null;
    private Frame parentFrame = null;
    private EventHandler eventHandler = null;
    /**
     * Supplies the property names for the item revisions tab.
     */
    private PropertyPanelRenderer panelRenderer = null;

    /**
     * Renderer for the current property, set by getUIComponent; null when the shared text field
     * edits a type 8 property or after validateFields resets it, which decides where submit and
     * cancel read and write.
     */
    private PropertyRendererComponent propRendererCmp = null;

    public SmartEditPropertyPanel(PropertyPanelRenderer panelRenderer,IMANComponent[] componentArray,IMANPropertyDescriptor[] compPropDescs)
    {
        this.componentArray = componentArray;
        // Every row is assumed to share the session of the first component.
        session = (IMANSession)componentArray[0].getSession();
        this.compPropDescs = compPropDescs;
        this.panelRenderer = panelRenderer;

        if (componentArray[0] instanceof IMANComponentBOMLine)
        {
            bomLinesSelected = true;
        }
        else
        {
            bomLinesSelected = false;
        }

        // Must run before initializePanel, because buildTreeTable takes its columns from
        // actualPropertyNames.
        initializeClassMembers(compPropDescs);
        // Needed before initializePanel, which may call getItemRevisionsFromBOMLines, and that
        // posts its dialogs with this frame as parent.
        parentFrame = Utilities.getCurrentFrame();
        initializePanel();

    }

    /**
     * Collects one revision per non-GDE BOM line, in array order. The first line whose revision
     * has a non-empty release_status_list triggers a single yes/no question; the answer then holds
     * for every released line: yes swaps in the line's item, no drops the line. Lines without
     * release status always contribute their revision. Returns null rather than an empty array
     * when nothing was collected, and an IMANException ends the loop, posts the error and returns
     * what was gathered so far.
     */
    public IMANComponent[] getItemRevisionsFromBOMLines()
    {

        Vector itemRevisionList = new Vector();

        try {
            IMANComponentBOMLine bomline = null;
            IMANComponent itemRev = null;

            // validateRelease records that the question was asked; includeItems keeps the answer.
            // Example: three lines, the second and third released, answer No: only the first
            // line's revision is returned.
            boolean validateRelease = false;
            boolean includeItems = false;
            String releaseStatusString = "release_status_list";
            String releaseStatus = null;
            int confirmResult = 0;

            for (int i=0; i < componentArray.length; i++)
            {
                // Other component types in the array are skipped silently.
                if (componentArray[i] instanceof IMANComponentBOMLine)
                {
                    // Getting the ItemRevisions ignoring the GDE line
                    if (!(componentArray[i] instanceof IMANComponentGDELine))
                    {
                        bomline = (IMANComponentBOMLine)componentArray[i];

                        itemRev = bomline.getItemRevision();

                        // Any text at all in release_status_list counts as released; null or an
                        // empty string counts as not released.
                        releaseStatus = itemRev.getProperty(releaseStatusString);
                        
                        if (releaseStatus != null  && releaseStatus.length() > 0)
                        {
                            if (!validateRelease)
                            {
                                //post question dialog if you want to use items
                                //that have release statues on the item revisions
                                confirmResult = ConfirmationDialog.post( (JFrame)parentFrame,
                                         registry.getString("includeItems.TITLE"),
                                         registry.getString("includeItems.MESSAGE"));

                                // Any answer other than YES, including closing the dialog, leaves
                                // includeItems false.
                                if (confirmResult == ConfirmationDialog.YES)
                                {
                                    includeItems = true;
                                }

                                validateRelease = true;
                            }

                            if (includeItems)
                            {
                                // The item replaces the revision, so the second tab can mix
                                // revisions and items.
                                itemRev = bomline.getItem();
                            }
                            else
                            {
                                itemRev = null;
                            }
                        }
                        // Null here means the line was released and the user declined to include
                        // it.
                        if (itemRev != null )
                        {
                            itemRevisionList.addElement(itemRev);
                        }
                    }
                }
            }// end of for
        }
        catch (IMANException imanEx)
        {
            // One failing line stops the whole loop, not just that line.
            MessageBox.post(parentFrame, imanEx);
        }

        IMANComponent[] components = null;
        // An empty list gives null; initializePanel checks for null before building the second
        // tab.
        if (itemRevisionList.size() > 0)
        {
            components = (IMANComponent[])itemRevisionList.toArray(new IMANComponent[itemRevisionList.size()]);
        }

        return components;
    }

    /**
     * @param prop
     * @return com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent
     * This is a separate method so that there is a unique place
     * to change the renderer in case there are custom renderer's
     * for certain LOV types or property data type key values.
     */
    public PropertyRendererComponent getPropertyRendererComponent(IMANProperty prop)
    {
        // A new renderer is built on every call; getUIComponent keeps it in propRendererCmp until
        // the next column selection.
        return new PropertyRendererComponent(prop, false, true);
    }

    public Registry getRegistry()
    {
        return registry;
    }

    /**
     * Reads the active table, so the result changes with the selected tab; getUIComponent uses
     * element 0 of it.
     */
    public InterfaceAIFComponent[] getSelectedComponents()
    {
        return seTreeTable.getSelectedComponents();
    }

    public String getSelectedPropertyDisplayName()
    {
        return selectedPropertyDisplayName;
    }

    public String getSelectedPropertyName()
    {
        return selectedPropertyName;
    }

    public int getSelectedPropertyType()
    {
        return selectedPropertyType;
    }

    /**
     * Returns null when the active table has no selected column. The selected column acts only as
     * a gate and as the identifier fallback; the first lookup uses the display name stored by the
     * last validateFields, which may belong to a different column if the selection moved without a
     * click.
     */
    public IMANPropertyDescriptor getSelectedPropertyDescriptor()
    {
        IMANPropertyDescriptor propDesc = null;

        int selectedColumn = seTreeTable.getSelectedColumn();

        // JTable reports -1 when no column is selected.
        if (selectedColumn >= 0)
        {
            TableColumnModel tcm = seTreeTable.getColumnModel();
            TableColumn column = tcm.getColumn(selectedColumn);

            //look up the descriptor by the selected display name first,
            //then fall back to the column identifier
            propDesc = (IMANPropertyDescriptor)propertyDescriptorsHashTable.get(getSelectedPropertyDisplayName());
            if (propDesc == null)
            {
                String identifier = (String)column.getIdentifier();
                if (identifier != null)
                {
                    propDesc = (IMANPropertyDescriptor)propertyDescriptorsHashTable.get(identifier);
                }
            }
        }

        return propDesc;
    }

    public IMANSession getSession()
    {
        return session;
    }

    public JTreeTable getTreeTable()
    {
        return seTreeTable;
    }

    /**
     * Queued on the session so the saves run as a session operation rather than on the caller's
     * thread. In BOM mode the components table is saved before the item revisions table, and since
     * both share one try, a failure in the first skips the second. A failure opens a failure
     * dialog shown non-modally.
     */
    public void setPropertyValues()
    {
        session.queueOperation(new AbstractAIFOperation(){
            public void executeOperation()
            {
                try
                {
                    // Outside BOM mode seTreeTable is the components table, so only one save is
                    // needed.
                    if (bomLinesSelected)
                    {
                        if (componentsTreeTable != null)
                        {
                            componentsTreeTable.saveValues();
                        }
                        if (itemRevisionsTreeTable != null)
                        {
                            itemRevisionsTreeTable.saveValues();
                        }
                    }
                    else
                    {
                        seTreeTable.saveValues();
                    }
                }
                catch (IMANException faEx)
                {
                    SmartEditFailureDialog faDlg = new SmartEditFailureDialog(parentFrame, faEx);
                    faDlg.setModal(false);
                    faDlg.setVisible(true);
                }
            }
        });
    }

    /**
     * Creates a table whose columns come from propNames, wires cell and header clicks to
     * validateFields, and queues the row load. The table is returned before its rows exist; they
     * appear once the queued operation runs.
     */
    private SmartEditTreeTable buildTreeTable(String[] propNames, final IMANComponent[] cmps)
    {
        //Create the main tree table panel where all the properties are shown
        final SmartEditTreeTable seLocalTreeTable = new SmartEditTreeTable(session, propNames);

        seLocalTreeTable.addMouseListener( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent evt )
            {
                // Holds the x pixel of the click, not an index; getColumnIndexAtX turns it into
                // the view column under the pointer.
                int columnIndex = evt.getX();

                //get the column where the mouse was clicked
                TableColumnModel tcm = seLocalTreeTable.getColumnModel();
                int index = tcm.getColumnIndexAtX(columnIndex);
                TableColumn column = tcm.getColumn(index);

                //validate the fields based on the clicked column
                validateFields(column);
            }
        });

        seLocalTreeTable.getTableHeader().addMouseListener( new MouseAdapter()
        {
            public void mousePressed( MouseEvent evt )
            {
                //a plain left click on the header selects the column for editing
                if (evt.getModifiers() == InputEvent.BUTTON1_MASK)
                {
                    int columnIndex = evt.getX();
                    int index = seLocalTreeTable.getColumnModel().getColumnIndexAtX(columnIndex);
                    TableColumn column = seLocalTreeTable.getColumnModel().getColumn(index);

                    //validate the fields based on the clicked column
                    validateFields(column);

                    //give focus to the property editing component
                    Component comp = null;
                    // validateFields has just refilled the slot, so index 0 is the new editor.
                    if ( propertyRendererPanel.getComponentCount() > 0 )
                    {
                        comp = propertyRendererPanel.getComponent(0);
                        if (comp != null)
                        {
                            comp.requestFocus();
                        }
                    }
                }
            }
        });

        // The operation name is the label the session queue uses for it.
        session.queueOperation(new AbstractAIFOperation("Loading Properties")
        {
            public void executeOperation()
            {
                try
                {
                    //Get the property set for the selected IMANComponents
                    IMANComponentType.getIMANPropertiesSet(cmps, propNames);
                    seLocalTreeTable.addRows(cmps);
                }
                catch (Exception e)
                {
                    // On failure the error is posted and the table keeps whatever rows were added,
                    // possibly none.
                    MessageBox.post(parentFrame, e);
                }
            }
        });

        return seLocalTreeTable;
    }

    /**
     * Rebuilds both name arrays and the lookup table from one descriptor array. Keys are display
     * names, so two descriptors sharing a display name leave only the later one in the table while
     * both stay in the arrays; a null display name would make Hashtable.put throw.
     */
    private void initializeClassMembers(IMANPropertyDescriptor[] propDescs)
    {
        propertyDescriptorsHashTable = new Hashtable();
        actualPropertyNames = new String[propDescs.length];
        displayPropertyNames = new String[propDescs.length];
        for (int z = 0; z < propDescs.length; z++)
        {
            actualPropertyNames[z] = propDescs[z].getName();
            displayPropertyNames[z] = propDescs[z].getDisplayName();
            propertyDescriptorsHashTable.put(displayPropertyNames[z], propDescs[z]);
        }
    }

    //Builds the editing controls and the tree tables of the panel
    private void initializePanel()
    {
        registry = Registry.getRegistry("com.velnerix.iman.common.propertyrenderer.smartedit.smartedit");
        setLayout(new VerticalLayout(2, 0, 0, 0, 0));


        JPanel labelCompContainer = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));

        propertyLabel = new JLabel(registry.getString("propertyName.LABEL"));
        Font labelFont = propertyLabel.getFont();
        propertyLabel.setFont(new Font(labelFont.getName(), Font.BOLD, labelFont.getSize()));

        // One handler instance serves the shared text field and every renderer component added
        // later.
        eventHandler = new EventHandler();

        propertyRendererPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));

        //used for when a Non-LOV property (identifier, float, etc..)
        propertyValueTextField = new iTextField(25);
        propertyValueTextField.addActionListener(eventHandler);
        propertyValueTextField.addFocusListener(eventHandler);
        propertyValueTextField.addKeyListener(eventHandler);
        // Disabled until a column is chosen; validateFields disables it again on reset.
        propertyValueTextField.setEnabled(false);

        // The shared text field is the slot's first occupant, so index 0 is filled before any
        // column is selected.
        propertyRendererPanel.add("unbound.bind", propertyValueTextField);

        //opens the additional options dialog for the selected property
        equalsButton = new JButton(registry.getImageIcon("equals.ICON"));
        equalsButton.setEnabled(false);
        equalsButton.setMargin(new Insets(0,0,0,0));
        equalsButton.setToolTipText(registry.getString("equalsButton.TIP"));
        equalsButton.setBorderPainted(false);
        equalsButton.setOpaque(true);
        equalsButton.setRolloverIcon(registry.getImageIcon("equalsRollOver.ICON"));
        equalsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                IMANPropertyDescriptor selPropDesc = getSelectedPropertyDescriptor();
                // The dialog opens only for a type 8 or owning user/group property, and for an
                // item ID property only when at most one row is selected. Example: item_id with
                // three rows selected opens nothing, while a type 8 property other than item ID
                // opens the dialog whatever the selection.
                if ((selPropDesc != null) && (selPropDesc.getType() == 8
                        || isOwningUserGroupProperty(selPropDesc)) && ( !isItemIDProperty(selPropDesc) ||
                        (seTreeTable.getSelectedRowCount() <= 1)))
                {
                   SmartEditAdditionalOptionsDialog seAOD = new SmartEditAdditionalOptionsDialog(SmartEditPropertyPanel.this);
                   seAOD.setVisible(true);
                }
            }
        });

        //Submit the changes to the IMANProperty
        submitChangesButton = new JButton(registry.getImageIcon("submitChanges.ICON"));
        submitChangesButton.setEnabled(false);
        submitChangesButton.setMargin(new Insets(0,0,0,0));
        submitChangesButton.setToolTipText(registry.getString("submitChangesButton.TIP"));
        submitChangesButton.setBorderPainted(false);
        submitChangesButton.setOpaque(true);
        submitChangesButton.setRolloverIcon(registry.getImageIcon("submitChangesRollOver.ICON"));
        // Reads the edited value, writes it into every selected row through updateProperties,
        // then, for a multi-column LOV popup, also writes the dependent properties. Both buttons
        // are then disabled until focus or a keystroke enables them again.
        submitChangesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (propertyRendererPanel.getComponentCount() > 0 )
                {
                    Component comp = propertyRendererPanel.getComponent(0);
                    Object propertyValue = null;

                    // A stored renderer wins over the text field. For owning user/group properties
                    // getUIComponent keeps the renderer while showing the shared text field, so
                    // the renderer's value, not the field's text, is submitted.
                    if (propRendererCmp != null)
                    {
                        propertyValue = propRendererCmp.getEditableValue(false);

                    }
                    else if ( comp instanceof JTextField )
                    {
                        // Reached for type 8 text editing, where getUIComponent cleared the
                        // renderer.
                        propertyValue = propertyValueTextField.getText();
                    }

                    //propagate the updated value to all selected rows
                    updateProperties(propertyValue);


                    //update the properties that depend on a multi-column LOV value
                    if (propRendererCmp != null)
                    {
                        JComponent propRenderer = propRendererCmp.getPropertyRenderer();
                        if (propRenderer instanceof MultiColumnLOVPopupButton)
                        {
                            updateInterdependentProperties(propRendererCmp, propertyValue);
                        }
                    }

                    // Disabling both buttons marks the edit as done; the models now hold the new
                    // value until saved.
                    submitChangesButton.setEnabled(false);
                    cancelChangesButton.setEnabled(false);
                }
            }
        });

        //Cancel the changes made to the property rendered ui component
        cancelChangesButton = new JButton(registry.getImageIcon("cancelChanges.ICON"));
        cancelChangesButton.setEnabled(false);
        cancelChangesButton.setMargin(new Insets(0,0,0,0));
        cancelChangesButton.setToolTipText(registry.getString("cancelChangesButton.TIP"));
        cancelChangesButton.setBorderPainted(false);
        cancelChangesButton.setOpaque(true);
        cancelChangesButton.setRolloverIcon(registry.getImageIcon("cancelChangesRollOver.ICON"));
        // Puts valueBeforeSubmit back into the editor: as text for a text field, through the
        // renderer for a popup button. With no snapshot nothing is restored and only the buttons
        // are disabled. The table model is not touched, so a value already submitted stays.
        cancelChangesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (valueBeforeSubmit != null)
                {
                    // Assumes the slot is not empty, which validateFields and updatePanel keep
                    // true after any column selection.
                    Component comp = propertyRendererPanel.getComponent(0);

                    if ( comp instanceof JTextField)
                    {
                        ( (JTextField) comp ).setText( valueBeforeSubmit.toString() );
                    }
                    else if ( comp instanceof AbstractPopupButton)
                    {
                        propRendererCmp.setUIFValue(valueBeforeSubmit);
                    }
                }

                submitChangesButton.setEnabled(false);
                cancelChangesButton.setEnabled(false);
            }
        });


        JPanel leftPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));

        leftPanel.add("left.bind", cancelChangesButton);
        leftPanel.add("left.bind", submitChangesButton);
        leftPanel.add("left.bind", propertyLabel);
        leftPanel.add("left.bind", equalsButton);

        labelCompContainer.add("left.bind", leftPanel);
        labelCompContainer.add("unbound.bind", propertyRendererPanel);

        // The components table is built first and made active; in non-BOM mode it is the only
        // table.
        componentsTreeTable = buildTreeTable(actualPropertyNames, componentArray);
        seTreeTable = componentsTreeTable;
        treeTableScrollPane = new JScrollPane();
        treeTableScrollPane.getViewport().add(seTreeTable);

        if (bomLinesSelected)
        {
            tabPane = new JTabbedPane();
            // Registered before any tab is added, so adding the first tab, which selects it,
            // already runs the index 0 branch. Each branch makes its table active, loads the
            // matching descriptors so header lookups resolve, resets the editor row through
            // validateFields(null), and clears the other table's selection so returning to it
            // starts with no chosen column.
            tabPane.addChangeListener( new ChangeListener()
            {
                public void stateChanged(ChangeEvent evt)
                {
                    if (tabPane.getSelectedIndex() == 0)
                    {
                        seTreeTable = componentsTreeTable;
                        initializeClassMembers(compPropDescs);
                        //need to validate the fields when the user clicks on the other tab to
                        //reflect the column header and update the panel renderer
                        validateFields(null);
                        if (itemRevisionsTreeTable != null)
                        {
                            itemRevisionsTreeTable.clearSelection();
                            itemRevisionsTreeTable.clearHeaderSelection();
                        }
                    }
                    else if (tabPane.getSelectedIndex() == 1)
                    {
                        seTreeTable = itemRevisionsTreeTable;
                        // Tab 1 exists only after itemRevPropDescs was assigned, so this branch
                        // always finds descriptors.
                        initializeClassMembers(itemRevPropDescs);
                        //need to validate the fields when the user clicks on the other tab to
                        //reflect the column header and update the panel renderer
                        validateFields(null);
                        componentsTreeTable.clearSelection();
                        componentsTreeTable.clearHeaderSelection();
                    }
                }
            });


            // The components tab is added before anything that can fail, so a failure below still
            // leaves it in place.
            try
            {
                //add the bom line tab for validation of property render panel
                tabPane.addTab(registry.getString("bomLinesTab.TITLE"), treeTableScrollPane);

                //add Item Revisions tab
                itemRevisions = getItemRevisionsFromBOMLines();

                if ((itemRevisions != null) && (itemRevisions.length > 0))
                {
                    // Property names for the second tab come from the panel renderer, based on the
                    // collected revisions.
                    String[] irPropertyNames = panelRenderer.buildPropertiesStringArray(itemRevisions);

                    itemRevPropDescs = new IMANPropertyDescriptor[ irPropertyNames.length ];

                    // The first element's type supplies the descriptors for every row of the
                    // second tab.
                    itemRevPropDescs = itemRevisions[0].getTypeComponent().getPropertyDescriptors(irPropertyNames);

                    itemRevisionsTreeTable = buildTreeTable(irPropertyNames, itemRevisions);
                    itemRevTreeTableScrollPane = new JScrollPane();
                    itemRevTreeTableScrollPane.getViewport().add(itemRevisionsTreeTable);
                    tabPane.addTab(registry.getString("itemRevisionsTab.TITLE"), itemRevTreeTableScrollPane);
                }
            }
            catch (Exception ex)
            {
                //the item revisions tab is left out if it cannot be built
            }

            // Ensures the components table is the active one on first display.
            tabPane.setSelectedIndex(0);

            add("top.bind", labelCompContainer);
            add("top.bind", new Separator());
            add("unbound.bind", tabPane);
        }
        else
        {
            // Non-BOM mode has no tabs or separator; the scroll pane sits directly under the
            // editor row.
            add("unbound.bind", treeTableScrollPane);
            add("top.bind", labelCompContainer);
        }
    }

    /**
     * Writes the value into the selected column of every selected row. When the value is a group
     * member, a second owner column of the same row gets the same value: for owning_user or
     * owning_group the pair is owning_user/owning_group, for any other property it is
     * rev_owning_user/rev_owning_group. Example: with owning_group selected, the partner is
     * owning_user, whose index differs, so both columns receive the group member.
     */
    public void updateProperties(Object propertyValue)
    {
        //get the selected column to update the value
        int columnSelected = seTreeTable.getColumn(getSelectedPropertyName()).getModelIndex();
        ComponentNode[] selectedRows = (ComponentNode[])seTreeTable.getSelectedNodes(ComponentNode.class);
        int ownerColumnName = -1;

        if (propertyValue instanceof IMANComponentGroupMember)
        {
            if (getSelectedPropertyName().equals("owning_user") || getSelectedPropertyName().equals("owning_group"))
            {
                ownerColumnName = seTreeTable.getColumn("owning_user").getModelIndex();
                // If the first candidate is the selected column itself, the other column of the
                // pair becomes the partner.
                if (ownerColumnName == columnSelected)
                {
                    ownerColumnName = seTreeTable.getColumn("owning_group").getModelIndex();
                }
            }
            else
            {
                ownerColumnName = seTreeTable.getColumn("rev_owning_user").getModelIndex();
                if (ownerColumnName == columnSelected)
                {
                    ownerColumnName = seTreeTable.getColumn("rev_owning_group").getModelIndex();
                }
            }
        }

        SmartEditTreeTableModel model = (SmartEditTreeTableModel)seTreeTable.getModel();

        // Exceptions are caught per row, so one row that rejects the value does not stop the
        // remaining rows.
        for(int x = 0; x < selectedRows.length; x++)
        {
            try
            {
                model.setValueAt(propertyValue, selectedRows[x], columnSelected);

                if (propertyValue instanceof IMANComponentGroupMember)
                {
                    model.setValueAt(propertyValue, selectedRows[x], ownerColumnName);
                }

            }
            catch (Exception e){}
        }
    }

    /**
     * Collects property names with values from the submitted multi-column LOV, then writes each
     * value into its column for every selected row. Without a value map from the popup, the names
     * come from the LOV's lov_attached_properties and the values from the first selected row. With
     * a map, the list starts with the current property and the submitted value, may get one
     * attached property prepended, and then takes the map entries not already listed. Any
     * exception quietly ends the whole update.
     */
    public void updateInterdependentProperties(PropertyRendererComponent propRendererCmp, Object propertyValue)
    {
        try
        {
            IMANComponentListOfValues lov = propRendererCmp.getIMANProperty().getLOV();
            ComponentNode[] selectedRows = (ComponentNode[])seTreeTable.getSelectedNodes(ComponentNode.class);
            ArrayList interDepenedentPropsList = null;
            ArrayList interDepenedentPropsValList = null;

            // A non-multi-column LOV leaves both lists null, so nothing is written.
            if (lov != null && propRendererCmp.representsMultiColumnLOV(lov))
            {
                IMANProperty interDependentProperties = null;
                String currentPropertyName = getSelectedPropertyName();

                interDepenedentPropsList = new ArrayList();
                interDepenedentPropsValList = new ArrayList();

                MultiColumnLOVPopupButton propRenderer = (MultiColumnLOVPopupButton)propRendererCmp.getPropertyRenderer();
                Map lovCompoundPairs = propRenderer.getPropValues();
                if (lovCompoundPairs == null)
                {
                    try
                    {
                        interDependentProperties = lov.getIMANProperty("lov_attached_properties");
                        String[] propNames = interDependentProperties.getStringValueArray();
                        for(int i = 0; propNames != null && i < propNames.length; i++)
                        {
                            // Values come from the first selected row only, yet are later written
                            // into every selected row.
                            String compoundPairs = selectedRows[0].getProperty(propNames[i]);
                            interDepenedentPropsList.add(propNames[i]);
                            interDepenedentPropsValList.add(compoundPairs);
                        }
                    }
                    catch (Exception e)
                    {
                        MessageBox.post(e);
                    }
                }
                else
                {
                    interDepenedentPropsList.add(currentPropertyName);
                    interDepenedentPropsValList.add(propertyValue);

                    // Example: map {A: a1, B: b1}, current property A, attached properties [X, A,
                    // B]. The list starts [A]; A is in the map, so X is prepended, giving [X, A];
                    // B is then appended and A skipped, giving names [X, A, B] with values [row
                    // 0's X, submitted value, b1].
                    Set propNames = lovCompoundPairs.keySet();
                    //put the lovAttachedProperties first for appropriate validation of the compound properties
                    if (propNames.contains(currentPropertyName))
                    {
                        try
                        {
                            interDependentProperties = lov.getIMANProperty("lov_attached_properties");
                            String[] propNameArray = interDependentProperties.getStringValueArray();
                            for (int i=0; propNameArray != null && i < propNameArray.length; i++)
                            {
                                if (!propNames.contains(propNameArray[i]))
                                {
                                    // Only the first attached property missing from the map is
                                    // prepended, because of the break.
                                    interDepenedentPropsList.add(0, propNameArray[i]);
                                    interDepenedentPropsValList.add(0, selectedRows[0].getProperty(propNameArray[i]));
                                    break;
                                }
                            }
                        }
                        catch(IMANException imanEx)
                        {
                            MessageBox.post(imanEx);
                            // An error here posts a message and abandons the whole update before
                            // anything is written.
                            return;
                        }
                    }

                    Object[] propArray = propNames.toArray();
                    Object[] propValArray = lovCompoundPairs.values().toArray();
                    if ((propArray != null) && (propValArray != null))
                    {
                        for (int i=0; i < propArray.length; i++)
                        {
                            // Names already in the list keep their earlier value, so the submitted
                            // value of the current property is not replaced by the map's entry.
                            if ( !interDepenedentPropsList.contains(propArray[i].toString()) )
                            {
                                interDepenedentPropsList.add(propArray[i].toString());
                                interDepenedentPropsValList.add(propValArray[i].toString());
                            }
                        }
                    }
                }
            }

            if ((interDepenedentPropsList != null) && (interDepenedentPropsList.size() > 0))
            {
                String[] interDepenedentProps = (String[])interDepenedentPropsList.toArray(new String[interDepenedentPropsList.size()]);
                String[] interDependentPropsVal = (String[])interDepenedentPropsValList.toArray(new String[interDepenedentPropsValList.size()]);

                // Leaves every name and value as the toString() form of its list entry.
                for (int i=0; i < interDepenedentPropsList.size(); i++)
                {
                    interDepenedentProps[i] = interDepenedentPropsList.get(i).toString();
                    interDependentPropsVal[i] = interDepenedentPropsValList.get(i).toString();
                }

                SmartEditTreeTableModel model = (SmartEditTreeTableModel)seTreeTable.getModel();

                for(int x = 0; selectedRows != null && x < selectedRows.length; x++)
                {
                    for (int y=0; y < interDepenedentProps.length; y++)
                    {
                        int columnIndex = -1;
                        try
                        {
                            // JTable.getColumn throws IllegalArgumentException for a name that is
                            // not a column here; such properties keep index -1 and are skipped.
                            columnIndex = seTreeTable.getColumn(interDepenedentProps[y]).getModelIndex();
                        }
                        catch (IllegalArgumentException iae)
                        {
                        }
                        if (columnIndex >= 0)
                        {
                            model.setValueAt(interDependentPropsVal[y], selectedRows[x], columnIndex);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Always clears propRendererCmp first, even when it returns early. With a column and at least
     * one selected row, it resolves the descriptor from the header text (a String or a JButton's
     * text) or, failing that, from the column identifier, records the selection, and lets
     * updatePanel fill the slot; if neither key matches it returns leaving the old editor in
     * place. With no column or no selected row it resets the editor row.
     */
    private void validateFields(TableColumn column)
    {
        propRendererCmp = null;
        int numSelectedRows = seTreeTable.getSelectedRowCount();

        if ( ( column != null ) && (numSelectedRows > 0) )
        {
            String propertyName = null;
            Object headerValue = column.getHeaderValue();

            if (headerValue instanceof String)
            {
                propertyName = (String)headerValue;
            }
            else if (headerValue instanceof JButton)
            {
                propertyName =((JButton)headerValue).getText();
            }

            //get the IMANPropertyDescriptor
            IMANPropertyDescriptor propDesc = (IMANPropertyDescriptor)propertyDescriptorsHashTable.get(propertyName);

            //if the header text is not a known display name,
            //try the column identifier instead
            if (propDesc == null)
            {
                propertyName = (String)column.getIdentifier();
                if (propertyName != null)
                {
                    propDesc = (IMANPropertyDescriptor)propertyDescriptorsHashTable.get(propertyName);
                }

                //return if still null
                if (propDesc == null)
                {
                    // Nothing else changes here, so the label and the old editor stay as they
                    // were.
                    return;
                }
            }

            selectedPropertyDisplayName = propertyName;
            selectedPropertyName = propDesc.getName();

            selectedPropertyType = propDesc.getType();
            propertyLabel.setText(propertyName);
            // The slot is emptied before updatePanel adds the new editor, keeping the editor at
            // index 0.
            propertyRendererPanel.removeAll();

            updatePanel(column, propDesc);

            // Enabled for any resolved column; the equals button's handler decides whether the
            // dialog actually opens.
            equalsButton.setEnabled(true);

            propertyRendererPanel.validate();
            propertyRendererPanel.repaint();
        }
        else
        {
            submitChangesButton.setEnabled(false);
            cancelChangesButton.setEnabled(false);
            equalsButton.setEnabled(false);
            propertyLabel.setText(registry.getString("propertyName.LABEL"));
            propertyValueTextField.setEnabled(false);
            propertyValueTextField.setText("");
            propertyRendererPanel.removeAll();
            // Puts the shared text field back at index 0 so later getComponent(0) calls find an
            // editor.
            propertyRendererPanel.add("unbound.bind", propertyValueTextField);
        }
    }

    /**
     * True only for the four owner names; a null descriptor gives false.
     */
    public boolean isOwningUserGroupProperty(IMANPropertyDescriptor propDesc)
    {
        boolean isUserGroupProperty = false;

        if (propDesc != null)
        {
            String propName = propDesc.getName();
            if(propName.equals("owning_user") || propName.equals("owning_group") ||
               propName.equals("rev_owning_user") || propName.equals("rev_owning_group") )
            {
                isUserGroupProperty = true;
            }
        }

        return isUserGroupProperty;
    }

    /**
     * True only for item_id and bl_item_item_id; a null descriptor gives false.
     */
    public boolean isItemIDProperty(IMANPropertyDescriptor propDesc)
    {
        boolean isItemIDProperty = false;

        if (propDesc != null)
        {
            String propName = propDesc.getName();
            if(propName.equals("item_id") || propName.equals("bl_item_item_id"))
            {
                isItemIDProperty = true;
            }
        }

        return isItemIDProperty;
    }

    /**
     * Builds a renderer for the property of the first selected row and stores it in
     * propRendererCmp. A JLabel renderer, or any exception, gives null and so no editor. A type 8
     * property with a text field or text area renderer is shown in the shared text field and the
     * renderer is dropped; an owner property is shown in the shared text field while the renderer
     * is kept.
     */
    protected JComponent getUIComponent(IMANPropertyDescriptor selectedPropertyDescriptor)
    {
        JComponent propertyRendererComp = null;
        IMANProperty imanProp = null;
        String propName = selectedPropertyDescriptor.getName();
        InterfaceAIFComponent[] selectedRows = getSelectedComponents();

        try
        {
            // validateFields calls this only with at least one selected row; with none, the index
            // error is caught and null returned.
            IMANComponent imanCmp = (IMANComponent)selectedRows[0];
            imanProp = imanCmp.getIMANProperty(propName);
            propRendererCmp = getPropertyRendererComponent(imanProp);
            propertyRendererComp = propRendererCmp.getPropertyRenderer();

            //Return either a textfield or a LOV renderer.  Other property renderer types
            //like link to file, icon, etc... are not inline
            if (propertyRendererComp instanceof JLabel)
            {
                propertyRendererComp = null;
            }
            else
            {  //type 8 properties edited as text use the shared value text field
               if (selectedPropertyDescriptor.getType() == 8)
               {
                   if( (propertyRendererComp instanceof JTextField) ||
                       (propertyRendererComp instanceof JTextArea) )
                   {
                       propertyRendererComp = propertyValueTextField;
                       propRendererCmp = null;
                   }
               }
               else if (isOwningUserGroupProperty(selectedPropertyDescriptor))
               {
                   propertyRendererComp = propertyValueTextField;
               }
           }
        }
        catch(Exception exception)
        {
            propertyRendererComp = null;
        }

        return propertyRendererComp;
    }

    /**
     * Shows the first selected row's value of the column in the right kind of editor. Text and
     * owner editors are only prepared here, and their buttons are enabled later by EventHandler;
     * renderer editors go through addPropertyRendererComponent, which enables the buttons at once.
     */
    private void updatePanel(TableColumn column, IMANPropertyDescriptor selectedPropertyDescriptor)
    {
        JComponent component = getUIComponent(selectedPropertyDescriptor);
        int[] selectedIndices = seTreeTable.getSelectedRows();
        int numSelectedIndices = seTreeTable.getSelectedRowCount();
        int columnIndex = column.getModelIndex();
        // The value shown comes from the first selected row only, even when several rows are
        // selected.
        Object propertyValue = seTreeTable.getModel().getValueAt(selectedIndices[0], columnIndex);

        // Buttons start disabled for every editor kind; only the renderer path turns them back on
        // in this method.
        submitChangesButton.setEnabled(false);
        cancelChangesButton.setEnabled(false);


        if (component != null)
        {
            if ( selectedPropertyDescriptor.getType() == 8 )
            {
                if (component instanceof JTextField)
                {
                    JTextField textField = null;
                    Object propVal = null;

                    textField = (JTextField)component;

                    textField.setEnabled(true);

                    // Example: item_id with two rows selected shows the registry message,
                    // disabled, instead of a value, since one ID cannot suit several rows.
                    if (isItemIDProperty(selectedPropertyDescriptor) && numSelectedIndices > 1)
                    {
                        propVal = registry.getString("itemID.MESSAGE");
                        component.setToolTipText(propVal.toString());
                        component.setEnabled(false);
                    }
                    else
                    {
                        component.setEnabled(true);
                        propVal = propertyValue;
                    }

                    textField.setText((String)propVal);

                    // No snapshot is taken for the disabled item ID case, so valueBeforeSubmit
                    // keeps its earlier value.
                    if (component.isEnabled())
                    {
                        valueBeforeSubmit = ((JTextField)component).getText();
                    }
                    propertyRendererPanel.add("unbound.bind", textField);
                }
                else
                {
                    // A type 8 property whose renderer is not a text field, such as an LOV, takes
                    // the renderer path.
                    addPropertyRendererComponent(component, propertyValue);
                }
            }
            else
            {
                //the owning user and owning group properties are shown read-only
                if( isOwningUserGroupProperty(selectedPropertyDescriptor) )
                {
                    propertyRendererPanel.add("unbound.bind", component);
                    component.setEnabled(false);
                    Object propVal = null;
                    if (numSelectedIndices == 1)
                    {
                        propVal = (String)seTreeTable.getModel().getValueAt(selectedIndices[0], columnIndex);
                    }
                    else
                    {
                        propVal = registry.getString("owningUserGroup.MESSAGE");
                        component.setToolTipText(propVal.toString());
                    }
                    ((JTextField)component).setText((String)propVal);
                }
                else
                {
                    addPropertyRendererComponent(component, propertyValue);
                }
            }

            //place focus to the value text field
            component.requestFocus();
        }
    }

    /**
     * Hooks focus tracking into the editor: for an LOV component the inner field at index 0 gets
     * the listener, since that is what receives focus. The renderer's own value is captured before
     * the cell value is applied, so cancel returns to the value the renderer was built with. Reads
     * and sets through propRendererCmp, so it needs the renderer that getUIComponent stored.
     */
    private void addPropertyRendererComponent( final JComponent component, Object propertyValue)
    {
        if ( component instanceof LOVUIComponent )
        {
            //need to add the focus listener to the lov textfield
            Component textfieldComp = component.getComponent(0);
            textfieldComp.addFocusListener(eventHandler);
        }
        else
        {
            component.addFocusListener(eventHandler);
        }

        valueBeforeSubmit = propRendererCmp.getEditableValue(false);
        propRendererCmp.setUIFValue(propertyValue);
        propertyRendererPanel.add( "left.bind.left.center", component);
        // Renderer editors can be submitted or cancelled right away, without waiting for focus or
        // typing.
        submitChangesButton.setEnabled(true);
        cancelChangesButton.setEnabled(true);
    }

    //------------------------------------------------------------------------//
    private class EventHandler extends KeyAdapter
    implements ActionListener, FocusListener
    {
        //------------------------------------------------------------------------//
        public void focusGained(FocusEvent event)
        {
            // On focus of any editor it retakes the snapshot used by cancel, so cancel reverts
            // only changes made since the editor last gained focus. Submit and cancel follow the
            // text field's enabled state, or are always enabled for other editors; equals is
            // always enabled.
            boolean enabled = false;

            if ( propertyRendererPanel.getComponentCount() > 0 )
            {
                Component comp = propertyRendererPanel.getComponent(0);

                if (comp instanceof JTextField)
                {
                    enabled = ((JTextField)comp).isEnabled();
                    valueBeforeSubmit = ((JTextField)comp).getText();
                }
                else
                {
                    enabled = true;
                    // Non-text editors read the snapshot through the stored renderer.
                    valueBeforeSubmit = propRendererCmp.getEditableValue(false);
                }
            }

            submitChangesButton.setEnabled(enabled);
            cancelChangesButton.setEnabled(enabled);
            equalsButton.setEnabled(true);
        }

        //------------------------------------------------------------------------//
        public void focusLost(FocusEvent event)
        {

        }

        //------------------------------------------------------------------------//
        public void actionPerformed(ActionEvent event)
        {
            // Fires when Enter is pressed in the shared text field; it only marks an edit as
            // pending by matching the buttons to the field's enabled state.
            boolean enabled = false;
            enabled = propertyValueTextField.isEnabled();
            submitChangesButton.setEnabled(enabled);
            cancelChangesButton.setEnabled(enabled);
        }

        //------------------------------------------------------------------------//
        public void keyReleased(KeyEvent event)
        {
            // JTextField fires its action on the Enter press, so the buttons are already enabled
            // when the release arrives here and clicks submit.
            if(event.getKeyCode() == KeyEvent.VK_ENTER)
            {
                submitChangesButton.doClick();
            }
            else
            {
                // Any other key marks an edit as pending while the field is enabled.
                boolean enabled = false;
                enabled = propertyValueTextField.isEnabled();
                submitChangesButton.setEnabled(enabled);
                cancelChangesButton.setEnabled(enabled);
            }
        }
    }
}
