/*
 * Edits the property rules of one selected component type as rows of a seven-column table:
 * property name, modifiability, initial value, visible, enabled, required and complex property.
 * addClauses loads the stored rules from the session's type service into rows and refills the
 * static vectors modPrules, modIndex, modVals and toDelRules; rows whose index is below modIndex's
 * size are loaded rules, and later rows were added by the user. The table model's isCellEditable
 * both decides editability and clears cells that conflict with a row's modifiability, visibility
 * or reference type. The add and remove buttons, the combo box editors and the checkbox editors
 * keep the list of offered property names and the dependent cells in step. getRules turns the rows
 * back into changed, new-or-inherited and deleted rule lists for the owning PropertyRulePanel,
 * whose save button this panel enables and disables through validateButtons and checkChangesSaved.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PropertyRuleTablePanel extends JPanel
{
   /**
    * Display labels read from the registry in initializeTable. They are static, so they are shared
    * by all instances and reassigned each time a panel is constructed; cells are compared against
    * them ignoring case.
    */
   public static String YES = null;
   public static String NO = null;
   public static String READ_ONLY = null;
   public static String WRITEABLE= null;
   public static String ONLY_IF_NULL= null;

   public static boolean propNameEditable = false;
   /**
    * One entry per rule loaded by addClauses, holding that rule's index in the fetched array. Its
    * size is the boundary isCellEditable uses: rows below it hold loaded rules, whose property
    * name cell is locked. When null, the count is taken as 0.
    */
   public static Vector modIndex = null;
   /**
    * Receives one Hashtable per loaded rule in addClauses, keyed by registry column labels.
    */
   public static Vector modVals = null;

   /**
    * Assigned by the selection listener when the table selection changes; processRemoveRequest
    * reads the selection from it.
    */
   private ListSelectionModel rowSelectionModel = null;

   private DefaultTableModel clauseTableModel;
   private JTable clauseTable;
   private JButton removeButton;
   private JButton addButton;
   /**
    * The type whose rules are shown. When it is null, no property descriptors are read, no rules
    * are loaded, and the type-dependent checks in isCellEditable are skipped.
    */
   private IMANComponentType selectedType = null;

   /**
    * Supplies every column header, label, tooltip, icon and filter list. Columns are found
    * everywhere by comparing header text with r.getString results, so the header texts act as
    * column keys.
    */
   private Registry r = Registry.getRegistry(this);
   /**
    * Taken lazily from selectedType in addClauses, then used for type service calls by remove,
    * delete and getRules.
    */
   private IMANSession session;
   private JCheckBox logicalValueComboBox;
   private JComboBox propertyNamesComboBox;
   private JComboBox isModifiableComboBox;
   /**
    * The three protection codes match the modifiable flags that addClauses decodes: 0 writeable, 1
    * read only, 2 only if null.
    */
   public static final int WRITE_PROTECTION = 0;
   public static final int READ_ONLY_PROTECTION = 1;
   public static final int WRITE_ONLY_IF_NULL_PROTECTION = 2;


   /**
    * Rules as loaded by addClauses. processRemoveRequest removes entries here and from modIndex at
    * the same position, so the two vectors stay index-aligned. getRules compares rows against
    * these entries.
    */
   public static Vector modPrules = null;
   /**
    * Rules of the selected type that the user removed. getRules returns this very vector as its
    * third element.
    */
   public static Vector toDelRules = null;
   /**
    * When the property name combo selects an item equal to this text (ignoring case), the
    * descriptor defaults are not reapplied.
    */
   public static String propEventName = null;
   /**
    * Set to the chosen modifiable value just before updateDependantFields runs, which happens only
    * for the read-only choice.
    */
   public static String modEventName = null;
   /**
    * Every offered property name of the selected type, in descriptor order and unsorted.
    * checkAndResetPropertyNames rebuilds the combo from it, so setupPropertyTableColumn must have
    * run with a type selected before a row is added.
    */
   public static Vector allPropertyNames = null;
   /**
    * checkChangesSaved clears this around its getRules call so that checking for changes does not
    * commit the cell being edited.
    */
   public static boolean stopCellEdits = true;
   /**
    * Owner panel. It provides the save button toggles and the rule tree whose selected node drives
    * property filtering.
    */
   private PropertyRulePanel pRulePanel;

//==============================================================================
// Constructor.
//==============================================================================
   public PropertyRuleTablePanel(IMANComponentType selectedType,
                            PropertyRulePanel pRulePanel)
   {
      // Both fields are set before initializeTable because column setup reads selectedType and,
      // through propertyNameDisplayable, pRulePanel.
      this.selectedType = selectedType;
      this.pRulePanel = pRulePanel;
      initializeTable();
   }




   /**
    * Builds a panel with no type and no owner. With a null type, the property combo starts empty.
    */
   public PropertyRuleTablePanel()
   {
      this(null, null);
   }


   /**
    * Builds the model, table, column editors and buttons in a fixed order: the model's editability
    * rules refer to clauseTable, and the column setup needs both the table and the label statics.
    */
   private void initializeTable()
   {
      // The header texts become both the displayed names and the keys later code uses to find
      // columns by name.
      String[] columnNames = {r.getString("propertyName"),
           r.getString("isModifiable"),
           r.getString("initialValue"),
           r.getString("isVisible"),
           r.getString("isEnabled"),
           r.getString("isRequired"),
           r.getString("complexProperty")};
      // The labels are assigned before the column setup loop because setupIsModifiableValueColumn
      // puts three of them into its combo box.
      YES = r.getString("Yes");
      NO = r.getString("No");
      READ_ONLY = r.getString("ReadOnly");
      WRITEABLE = r.getString("Writeable");
      ONLY_IF_NULL = r.getString("OnlyIfNull");
      // Empty header names are replaced by a blank.
      for (int i = 0; i < columnNames.length; i++)
      {
         // A missing or empty header text becomes a single space, so every column still has a
         // non-empty name.
         if (columnNames[i] == null || columnNames[i].length() <= 0)
         {
            columnNames[i] = " ";
         }
      }

      clauseTableModel = new DefaultTableModel(columnNames,0)
      {
         // JTable calls this before starting an edit. processRemoveRequest and getRules also call
         // it on column 0 to tell loaded rows from added ones. Besides answering, it writes into
         // cells to clear values the row's state forbids, so asking whether a cell is editable can
         // change the model.
         public boolean isCellEditable(int row, int column)
         {
            // Columns after the property name column are editable unless one of the rules below
            // refuses; column 0 is handled in the else branch and by the row count test at the
            // end.
            if (0 < column)
            {
               // If no header matches, modCol and visCol stay 0.
               int modCol = 0;
               for (int i = 0; i < clauseTable.getColumnCount(); i++)
               {
                 if (clauseTable.getColumnName(i).equalsIgnoreCase( r.getString("isModifiable")))
                 {
                    modCol = i;
                    break;
                 }
               }
               int visCol = 0;
               for (int i = 0; i < clauseTable.getColumnCount(); i++)
               {
                 if (clauseTable.getColumnName(i).equalsIgnoreCase( r.getString("isVisible")))
                 {
                    visCol = i;
                    break;
                 }
               }
               // The enabled cell is forced to FALSE and locked when the row is read only or its
               // visible cell holds Boolean FALSE. For example, a row whose modifiable text is the
               // ReadOnly label gets enabled set to FALSE and returns false.
               if (clauseTable.getColumnName(column).equalsIgnoreCase( r.getString("isEnabled")))
               {
                  String cellText = (String)clauseTable.getValueAt(row, modCol);
                  if (cellText.equalsIgnoreCase(READ_ONLY))
                  {
                      clauseTableModel.setValueAt(Boolean.FALSE, row, column);
                      return false;
                  }
                  // The visible cell blocks editing only when it holds a Boolean; text or null
                  // there does not block.
                  Boolean b = null;
                  Object cellValue = clauseTable.getValueAt(row, visCol);
                  if (cellValue != null)
                  {
                     if (cellValue instanceof Boolean)
                     {
                        b = (Boolean) cellValue;
                        if (b == false)
                        {
                           clauseTableModel.setValueAt(Boolean.FALSE, row, column);
                           return false;
                        }
                     }
                  }
               }
               else if (clauseTable.getColumnName(column).equalsIgnoreCase( r.getString("initialValue")))
               {
                  String cellText = (String)clauseTable.getValueAt(row, modCol);
                  if (cellText.equalsIgnoreCase(READ_ONLY))
                  {
                     clauseTable.setValueAt("", row, column);
                     return false;
                  }
                  // The reference check needs a selected type; without one, the initial value
                  // stays editable unless the row is read only.
                  if (PropertyRuleTablePanel.this.selectedType != null)
                  {
                     String propName = null;
                     for (int i = 0; i < clauseTable.getColumnCount(); i++)
                     {
                       if (clauseTable.getColumnName(i).equalsIgnoreCase( r.getString("propertyName")))
                       {
                          propName = (String)clauseTable.getValueAt(row, i);
                          break;
                       }
                     }
                    boolean isRef = false;
                    if (propName != null && propName.length() > 0)
                       isRef = isReferencePropertyType(selectedType, propName);
                    // Column 2 gets no renderer of its own in the setup loop, so this tooltip is
                    // set on the renderer JTable supplies for the cell, and the cast assumes that
                    // renderer is a DefaultTableCellRenderer.
                    if (isRef)
                    {
                       ((DefaultTableCellRenderer)clauseTable.getCellRenderer(row, column)).setToolTipText(r.getString("initVal.TIP"));
                       clauseTable.setValueAt("", row, column);
                       return false;
                    }
                  }
               }
               /*
               * The complex property column is only editable when the row's
               * property is a complex property.
               * =======================================================================
               */
               else if (clauseTable.getColumnName(column).equalsIgnoreCase( r.getString("complexProperty")))
               {
                  // The complex property cell is editable only when a descriptor for the row's
                  // property name has type 8, which the inline comment marks as complex. A row
                  // with no name, or with no such descriptor, is locked. Without a selected type
                  // the cell stays editable.
                  if (PropertyRuleTablePanel.this.selectedType != null)
                  {
                     String propName = null;
                     for (int i = 0; i < clauseTable.getColumnCount(); i++)
                     {
                       if (clauseTable.getColumnName(i).equalsIgnoreCase( r.getString("propertyName")))
                       {
                          propName = (String)clauseTable.getValueAt(row, i);
                       }
                     }
                     String[] propertyNames = null;
                     if (propName != null && propName.length() > 0)
                        propertyNames = new String[]{propName};
                     boolean exists = false;
                     if (propertyNames != null && propertyNames.length > 0)
                     {
                        IMANPropertyDescriptor[] propertyDescriptors = PropertyRuleTablePanel.this.selectedType.getPropertyDescriptors(propertyNames);
                        if (propertyDescriptors != null)
                         {
                            int j = 0;
                            for (j=0; j < propertyDescriptors.length; j++)
                            {
                               int type = propertyDescriptors[j].getType();
                               if (type == 8)
                               {
                                  // This property is a complex property.
                                  exists = true;
                                  break;
                               }
                            }
                         }
                     }
                     if (!exists)
                        return false;
                  }
               }
               return true;
            }
            else
            {
               // For the property name column: if the row's name is a reference property, any
               // initial value already in the row is cleared, keeping the rule applied to the
               // initial value column above.
               String cellText = (String)clauseTable.getValueAt(row, column);
               if (selectedType != null)
               {
                  if (cellText != null && cellText.length() > 0)
                  {
                     boolean isRef = isReferencePropertyType(selectedType, cellText);
                     if (isRef)
                     {
                        for (int i = 0; i < clauseTable.getColumnCount(); i++)
                        {
                           if (clauseTable.getColumnName(i).equalsIgnoreCase( r.getString("initialValue")))
                           {
                               String init = (String)clauseTable.getValueAt(row, i);
                               if (init != null && init.length() > 0)
                               {
                                 clauseTable.setValueAt("", row, i);
                               }
                               break;
                           }
                        }
                     }
                  }
               }
            }
            // Reached only for column 0. The name cell is editable only for rows at or past the
            // number of loaded rules. For example, with 3 loaded rules, rows 0 to 2 are locked and
            // an added row 3 is editable; with modIndex null, every row is editable.
            int cnt = 0;
            if (PropertyRuleTablePanel.modIndex != null)
               cnt = PropertyRuleTablePanel.modIndex.size();
            if (row >= cnt)
               return true;
            else
               return false;
         }

         // Returns true as soon as a descriptor for the name is a typed or untyped reference. It
         // returns false for a null type, a null or empty name, no descriptors, or an exception,
         // which is posted to the user.
         public boolean isReferencePropertyType(IMANComponentType selectedType, String propName)
         {
            boolean isRef = false;
            if (selectedType == null || propName == null || propName.length() == 0)
               return isRef;

            try
            {
               IMANPropertyDescriptor[] propDescriptors = selectedType.getPropertyDescriptors(new String[]{propName});
               if (propDescriptors != null)
               {
                  for (int i=0; i < propDescriptors.length; i++)
                  {
                     if (propDescriptors[i].getType() == IMANProperty.PROP_typed_reference
                           ||
                           propDescriptors[i].getType() == IMANProperty.PROP_untyped_reference)
                     {
                        isRef = true;
                        return isRef;
                     }
                  }
               }
            }
            catch (Exception e)
            {
               MessageBox.post(e);
            }
            return isRef;
         }

      };

      clauseTable = new JTable(clauseTableModel);
      // Multiple interval selection lets processRemoveRequest remove several scattered rows in one
      // request.
      clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      clauseTable.setPreferredScrollableViewportSize(new Dimension(50, 150));
      // Automatic resizing is off so the widths from initColumnSizes hold and the scroll pane
      // scrolls horizontally.
      clauseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Column reordering is off so view positions keep matching the model positions that the
      // setup loop and initColumnSizes address by index.
      clauseTable.getTableHeader().setReorderingAllowed(false);

      JScrollPane clausePane = new JScrollPane(clauseTable);
      // initColumnSizes works on the clauseTable field, which is assigned above.
      initColumnSizes(clauseTable);

      // A mouse click and any model change both rerun validateButtons, so the remove and save
      // buttons follow the selection and the table contents.
      clauseTable.addMouseListener(new MouseAdapter()
         {
            public void mouseClicked(MouseEvent e)
            {
               validateButtons();
            }
         });


      clauseTableModel.addTableModelListener(new TableModelListener()
         {
            public void tableChanged(TableModelEvent e)
            {
               validateButtons();
            }
         });

      // Editors are set by position: 0 gets the property name combo, 1 the modifiable combo, 2
      // (initial value) keeps the default text editor, the last column gets a tooltip renderer,
      // and columns 3 to 5 (visible, enabled, required) each get a checkbox editor.
      for (int i = 0; i < columnNames.length; i++)
      {
         if (i == 0)
            setupPropertyTableColumn(clauseTable.getColumnModel().getColumn(i));
         else if (i == 1)
            setupIsModifiableValueColumn(clauseTable.getColumnModel().getColumn(i));
         else if (i== 2 || i == columnNames.length - 1)
         {
            if (i == columnNames.length - 1)
              setupComplexPropertyColumn(clauseTable.getColumnModel().getColumn(i));
         }
         else
            setupLogicalValueColumn(clauseTable.getColumnModel().getColumn(i));
      }

    // Keeps the selection model for processRemoveRequest.
    clauseTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener()
        {
          public void valueChanged(ListSelectionEvent e)
          {
            rowSelectionModel = (ListSelectionModel) e.getSource();
          }
        }
        );

      // Create a remove button.
    removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
    removeButton.setMargin(new Insets(0, 0, 0, 0));
    removeButton.setFocusPainted(false);
    removeButton.setToolTipText(r.getString("removePropRule.TIP"));
    removeButton.setEnabled(false);
    removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          processRemoveRequest();
        }
      }
     );

      // Create an add button.
    addButton = new JButton(r.getImageIcon("addButton.ICON"));
    addButton.setMargin(new Insets(0, 0, 0, 0));
    addButton.setFocusPainted(false);
    addButton.setToolTipText(r.getString("addPropRule.TIP"));
    // The add button starts disabled; enableAddButton or setReadOnly turns it on, and clearTable
    // turns it off again.
    addButton.setEnabled(false);

    addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          processAddRequest();
          // A freshly added row has no property name yet, so saving is disabled until the row is
          // filled in.
          pRulePanel.disableSaveButton();
        }
      }
     );

      JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
      buttonPanel.add("top", removeButton);
      buttonPanel.add("top", addButton);



      this.setLayout(new BorderLayout());
      this.add(clausePane, "Center");
      this.add(buttonPanel, "East");

   }



   /**
    * Remove is enabled only when the table has rows and at least one selected row. Save is
    * disabled when checkChangesSaved finds nothing to save and the name combo's selected index is
    * 0 or less; otherwise save is enabled.
    */
   public void validateButtons()
   {
      if (clauseTable != null
          && (clauseTable.getSelectedRowCount() <= 0
               || clauseTable.getRowCount() <= 0))
      {
         removeButton.setEnabled(false);
      }
      else
      {
         removeButton.setEnabled(true);
      }
      if (!checkChangesSaved() && propertyNamesComboBox.getSelectedIndex() <= 0)
      {
         pRulePanel.disableSaveButton();
      }
      else
         pRulePanel.enabledSaveButton();
      validate();
      repaint();

   }

   /**
    * Each call creates a new combo box and editor, replacing the previous ones; setSelectedType
    * calls it again for a new type. Descriptors of relation type are skipped, each name is offered
    * once, and only names accepted by propertyNameDisplayable are kept. allPropertyNames gets the
    * same names in descriptor order, while the combo gets them sorted.
    */
   public void setupPropertyTableColumn(TableColumn propertyNameEditorColumn)
   {
      propertyNamesComboBox = new JComboBox();
      try
      {
         if (selectedType != null)
         {
            IMANPropertyDescriptor[] propertyDescriptors = selectedType.getPropertyDescriptors();
            Vector propList = new Vector();
            // allPropertyNames is recreated only when a type is selected; with a null type it
            // keeps its previous contents.
            allPropertyNames = new Vector();
            if (propertyDescriptors != null)
            {
               for (int i = 0; i < propertyDescriptors.length; i++)
               {
                  // Relation descriptors are never offered. Each name appears once, and
                  // only if propertyNameDisplayable accepts it.
                  if (propertyDescriptors[i].getType() == IMANProperty.PROP_typed_relation ||
                      propertyDescriptors[i].getType() == IMANProperty.PROP_untyped_relation)
                  {
                         continue;
                  }
                  if (!propList.contains(propertyDescriptors[i].getName()))
                  {
                  String propName = propertyDescriptors[i].getName();
                   if (propertyNameDisplayable(propName))
                   {
                     propList.add(propName);
                     allPropertyNames.add(propName);
                   }
                  }
               }
               ArraySorter.sort(propList, true);
               for (int i = 0; i < propList.size(); i++)
               {
                  propertyNamesComboBox.addItem(propList.elementAt(i));
               }
            }
         }
      }
      catch (Exception e)
      {
          MessageBox.post(e);
      }
      // The name column edits through this combo, so a name cell can only be set to one of the
      // listed names.
      propertyNameEditorColumn.setCellEditor(new DefaultCellEditor(propertyNamesComboBox));
      DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
      rend.setToolTipText(r.getString("combo.TIP"));
      propertyNameEditorColumn.setCellRenderer(rend);

      TableCellRenderer rr = propertyNameEditorColumn.getHeaderRenderer();
      if (rr instanceof DefaultTableCellRenderer)
      {
         ((DefaultTableCellRenderer)rr).setToolTipText(r.getString("choice.TIP"));
      }

      // Choosing a name fills the matching row's modifiable, visible, enabled and required cells
      // from the property descriptor, then enables save if checkChangesSaved reports changes.
      propertyNamesComboBox.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getStateChange() == ItemEvent.SELECTED && !e.getItem().toString().equalsIgnoreCase(propEventName))
            {
               processUpdateDefaultRequest((String)propertyNamesComboBox.getSelectedItem());
               if (checkChangesSaved())
                  pRulePanel.enabledSaveButton();
            }

         }
      });
   }


    /**
     * Gives the complex property column and its header a tooltip; editing there uses the default
     * text editor, subject to isCellEditable.
     */
    public void setupComplexPropertyColumn(TableColumn column)
    {
       DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
       rend.setToolTipText(r.getString("complexProp.TIP"));
       column.setCellRenderer(rend);

       TableCellRenderer rr = column.getHeaderRenderer();
       if (rr instanceof DefaultTableCellRenderer)
       {
          ((DefaultTableCellRenderer)rr).setToolTipText(r.getString("complexProp.TIP"));
       }
    }


//==============================================================================
// Method: setupLogicalValueColumn is called to add an editor to the value column.  The editor
// will consist of one check box.
//==============================================================================
   public void setupLogicalValueColumn(TableColumn logicalValueColumn)
   {
      logicalValueComboBox = new JCheckBox();
      logicalValueComboBox.setSelected(true);
      logicalValueColumn.setCellEditor(new DefaultCellEditor(logicalValueComboBox));
      // MultiRenderer draws Boolean cells as checkboxes, which is why added and loaded rows put
      // Boolean values in these columns.
      MultiRenderer multiRenderer = new MultiRenderer();

      multiRenderer.setToolTipText(r.getString("combo.TIP"));
      logicalValueColumn.setCellRenderer(multiRenderer);
      TableCellRenderer rr = logicalValueColumn.getHeaderRenderer();
      if (rr instanceof DefaultTableCellRenderer)
      {
         ((DefaultTableCellRenderer)rr).setToolTipText(r.getString("choice.TIP"));
      }

      logicalValueComboBox.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Object widget = e.getSource();
            if (widget instanceof JCheckBox)
            {
               boolean selected = ((JCheckBox)widget).isSelected();
               if (selected)
               {
                  checkForReqWarn();
               }
               else
               {
                 checkForVisDisable();
               }
            }
         }
      });
   }

//==============================================================================
// Method: setupIsModifiableValueColumn is called to add an editor to the value column.  The editor
// will consist of one combo box.
//==============================================================================
   public void setupIsModifiableValueColumn(TableColumn isModifiableColumnEdior)
   {
      isModifiableComboBox = new JComboBox();
      isModifiableComboBox.addItem(READ_ONLY) ;
      isModifiableComboBox.addItem(WRITEABLE);
      isModifiableComboBox.addItem(ONLY_IF_NULL);

      isModifiableColumnEdior.setCellEditor(new DefaultCellEditor(isModifiableComboBox));
      DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
      rend.setToolTipText(r.getString("combo.TIP"));
      isModifiableColumnEdior.setCellRenderer(rend);
      TableCellRenderer rr = isModifiableColumnEdior.getHeaderRenderer();
      if (rr instanceof DefaultTableCellRenderer)
      {
         ((DefaultTableCellRenderer)rr).setToolTipText(r.getString("choice.TIP"));
      }
      isModifiableComboBox.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            // Only the read-only choice triggers updateDependantFields; choosing writeable or
            // only-if-null leaves the dependent cells unchanged.
            if (e.getStateChange() == ItemEvent.SELECTED && e.getItem().toString().equalsIgnoreCase(READ_ONLY))
            {
               modEventName = (String)isModifiableComboBox.getSelectedItem();
               updateDependantFields();
             }
         }
      });
   }




//===========================================================================
// Method: processRemoveRequest is called when the remove button (minus) is
// pushed.
//===========================================================================
  public void processRemoveRequest()
  {
    if (rowSelectionModel.isSelectionEmpty())
    {
      String message = r.getString("nothingSelected.MESSAGE");
      String title   = r.getString("nothingSelected.MESSAGE.TITLE");
      MessageBox mb  = new MessageBox(message, "", title, MessageBox.INFORMATION, false);

      mb.setVisible(true);
    }
    else
    {
        int minSelection = rowSelectionModel.getMinSelectionIndex();
        int maxSelection = rowSelectionModel.getMaxSelectionIndex();
        // getSelectedRows returns indices in ascending order, which Arrays.binarySearch needs.
        // This snapshot decides which indices between min and max are visited even after the
        // selection changes below.
        int[] selectedRows = clauseTable.getSelectedRows();

      // Ending any edit first keeps a pending value from being written into a row that is about to
      // be removed or shifted.
      stopEditing();

      for (int i = maxSelection; i >= minSelection; i--)
      {
         if (Arrays.binarySearch(selectedRows, i) < 0)
            continue;
         int index = i;
        /*
         * Select the first row following the deleted one.
         */
        int rc = clauseTableModel.getRowCount();
        if (index >= rc)
           index--;
        if (index >= 0 && index < rc)
        {
              // Narrowing the selection to the row being processed makes the isSelectedIndex test
              // below true for it. For example, with rows 1 and 3 selected out of 5, row 3 is
              // handled and removed, row 2 is skipped by the binary search, then row 1 is handled
              // and removed.
              rowSelectionModel.setSelectionInterval(index, index);
              clauseTable.scrollRectToVisible(clauseTable.getCellRect(index, 0, true));
        }
        /*
         * Look through every cell in the row being removed. Re-enable the row Components
         * where appropriate and remove the rules from the database.
         */
        int colCount = clauseTable.getColumnCount();
        for (int j = 0; j < colCount; j++)
        {
           String colName = (String) (clauseTable.getColumnModel().getColumn(j).getHeaderValue());
           if (colName.equalsIgnoreCase( r.getString("propertyName")))
           {
              String name = (String)clauseTable.getValueAt(index, j);
              String typeName = selectedType.getTypeName();
              /*
               * If uneditable, the rule is coming from a supertype, and should
               * be deleted from the modified rules list so that it is not
               * modified again when the 'save' button is hit. Otherwise,
               * the rule should be deleted, so put it in the list of rules to
               * delete AND remove it from the modified rules list (if it's in there).
               */
              if (!clauseTableModel.isCellEditable(i, j))
              {
                 try
                 {
                    for (int k = 0; k < modPrules.size(); k++)
                    {
                       PropRuleInfo propRule = (PropRuleInfo)modPrules.elementAt(k);
                       if (session.getTypeService().isPropRuleInherited(typeName, name) &&
                           propRule.getPropertyName().equalsIgnoreCase(name))
                       {
                          modPrules.remove(k);
                          PropertyRuleTablePanel.modIndex.remove(k);
                       }
                       else if (propRule.getPropertyName().equalsIgnoreCase(name) &&
                                    propRule.getTypeName().equalsIgnoreCase(typeName))
                       {
                             toDelRules.add(propRule);
                             modPrules.remove(k);
                             PropertyRuleTablePanel.modIndex.remove(k);
                       }
                    }
                 }
                 catch(Exception e)
                 {
                    MessageBox.post(e);
                    // On a type service error, the message is posted and the whole removal stops,
                    // leaving the remaining selected rows in place.
                    return;
                 }
              }
              if (name != null && name.length() > 0)
                processPropertyNamesWhenRemoved(name);
           }
        }

        // If the row is selected, remove it from the table.
        //
        if (rowSelectionModel.isSelectedIndex(i))
        {
            clauseTableModel.removeRow(i);
        }
      }
    }
     // Clearing the combo selection lets the same name raise a new selection event later.
     propertyNamesComboBox.setSelectedIndex(-1);
     validateButtons();

  }




  /**
   * Asks the type service to delete the rule at once, rather than queueing it. It returns early
   * only when both arguments are null, and errors are posted to the user.
   */
  protected void deletePropRule(String typeName, String propertyName)
  {
    if (typeName == null && propertyName == null)
      return;
    try
      {
        session.getTypeService().deletePropRule(typeName, propertyName);
      }
    catch (Exception e)
      {
      	MessageBox.post(e);
      	return;
      }
  }

//===========================================================================
// Method: processAddRequest is called when the add button (plus) is
// pushed.
//===========================================================================
  public void processAddRequest()
  {
     checkAndResetPropertyNames();
     // Add an empty row.
     Object[] oa = new Object[] {"","", "", "", "", "", ""};
     PropertyRuleTablePanel.propNameEditable = true;
     processPropertyNames();

     clauseTableModel.addRow(oa);

     // Visible, enabled and required start unchecked.
     int col = clauseTable.getColumnModel().getColumnIndex( r.getString("isVisible"));
     int col1 = clauseTable.getColumnModel().getColumnIndex(r.getString("isEnabled"));
     int col2 = clauseTable.getColumnModel().getColumnIndex(r.getString("isRequired"));
     clauseTableModel.setValueAt(Boolean.FALSE, clauseTableModel.getRowCount()-1, col);
     clauseTableModel.setValueAt(Boolean.FALSE, clauseTableModel.getRowCount()-1, col1);
     clauseTableModel.setValueAt(Boolean.FALSE, clauseTableModel.getRowCount()-1, col2);
  }


   /**
    * Looks up the descriptor for the chosen name, ends the current edit so the combo value lands
    * in its row, then updates each row whose name matches ignoring case. Modifiable becomes the
    * writeable or read-only label from isModifiable, visible and enabled copy the descriptor's
    * displayable and enabled flags, and required becomes FALSE. The initial value and complex
    * property cells are left as they are.
    */
   public void processUpdateDefaultRequest(String newPropName)
   {
      IMANPropertyDescriptor propDesc = null;
      try
      {
         if (newPropName != null && newPropName.length() > 0)
            propDesc = selectedType.getPropertyDescriptor(newPropName);
      }
      catch (IMANException ime)
      {
         MessageBox.post(ime);
      }
     PropertyRuleTablePanel.propNameEditable = true;
      int rowCount = clauseTableModel.getRowCount();
      int colCount = clauseTableModel.getColumnCount();
      String name = null;
      TableCellEditor cEdit = clauseTable.getCellEditor();
      if (cEdit != null)
         cEdit.stopCellEditing();
      try
      {
         for (int row=0; row < rowCount; row++)
         {
            for (int col = 0; col < colCount; col++)
            {
               String colName = clauseTable.getColumnName(col);
               // The name column comes first, so name holds the current row's property name before
               // the other columns of that row are compared.
               if (colName.equalsIgnoreCase( r.getString("propertyName")))
                  name = (String)clauseTable.getValueAt(row, col);
               if (name.equalsIgnoreCase(newPropName))
               {
                  if (colName.equalsIgnoreCase( r.getString("isModifiable")))
                  {
                     if (propDesc.isModifiable())
                        clauseTable.setValueAt(WRITEABLE, row, col);
                     else
                        clauseTable.setValueAt(READ_ONLY, row, col);
                  }
                  if (colName.equalsIgnoreCase( r.getString("isVisible")))
                  {
                     if (propDesc.isDisplayable())
                        clauseTable.setValueAt(Boolean.TRUE, row, col);
                     else
                        clauseTable.setValueAt(Boolean.FALSE, row, col);
                  }
                  if (colName.equalsIgnoreCase( r.getString("isEnabled")))
                  {
                     if (propDesc.isEnabled())
                        clauseTable.setValueAt(Boolean.TRUE, row, col);
                     else
                        clauseTable.setValueAt(Boolean.FALSE, row, col);
                  }
                  if (colName.equalsIgnoreCase( r.getString("isRequired")))
                  {
                        clauseTable.setValueAt(Boolean.FALSE, row, col);
                  }
               }
            }
         }
         propertyNamesComboBox.setSelectedIndex(-1);
      }
      catch (Exception e)
      {
         MessageBox.post(e);
       }
   }


   /**
    * Runs when any checkbox is checked. For each row whose required cell is checked, it reads the
    * visible and initial value cells. A row that is required, not visible and has an empty initial
    * value gets a message and has required reset to FALSE, and the scan stops at the first such
    * row. For example, a row with required TRUE, visible FALSE and initial value "" is unchecked.
    */
   public void checkForReqWarn()
   {
      int rowCount = clauseTableModel.getRowCount();
      int colCount = clauseTableModel.getColumnCount();
      int reqCol = 0;
      Boolean visible = Boolean.FALSE;
      stopEditing();
      try
      {
         // Finds the required column by header; reqCol stays 0 if no header matches.
         for (int row=0; row < rowCount; row++)
         {
            for (int col = 0; col < colCount; col++)
            {
               if (clauseTableModel.getColumnName(col).equalsIgnoreCase( r.getString("isRequired")))
               {
                  reqCol = col;
                  break;
               }
            }
         }
         for (int row=0; row < rowCount; row++)
         {
            // visible restarts at TRUE for each row, so a row whose required cell is unchecked
            // never triggers the message.
            visible = Boolean.TRUE;
            String initVal = null;
            for (int col = 0; col < colCount; col++)
            {
               Boolean selected = (Boolean)clauseTable.getValueAt(row, reqCol);
               String colName = clauseTable.getColumnName(col);
               if (selected)
               {
                  if (colName.equalsIgnoreCase( r.getString("isVisible")))
                  {
                     visible = (Boolean)clauseTable.getValueAt(row, col);
                  }
                  if (colName.equalsIgnoreCase( r.getString("initialValue")))
                  {
                     initVal = (String)clauseTable.getValueAt(row, col);
                  }
               }
            }
            if (initVal == null || (initVal != null && initVal.length() == 0))
            {
               if (!visible )
               {
                  MessageBox.post(r.getString("invalidCombi") + r.getString("initialValue") + "," + r.getString("isVisible") + " & " +r.getString("isRequired"),
                                  r.getString("command.TITLE"),
                                  MessageBox.INFORMATION);
                  clauseTable.setValueAt(Boolean.FALSE, row, reqCol);
                  break;
               }
            }
         }
      }
      catch (Exception e)
      {
         MessageBox.post(e);
       }

   }

   /**
    * Runs when any checkbox is unchecked. Every row whose visible cell is FALSE has its enabled
    * cell set to FALSE, matching the rule isCellEditable applies to the enabled column.
    */
   public void checkForVisDisable()
   {
      int rowCount = clauseTableModel.getRowCount();
      int colCount = clauseTableModel.getColumnCount();
      int visCol = 0;
      Boolean visible = Boolean.FALSE;
      stopEditing();
      try
      {
         for (int row=0; row < rowCount; row++)
         {
            for (int col = 0; col < colCount; col++)
            {
               if (clauseTableModel.getColumnName(col).equalsIgnoreCase( r.getString("isVisible")))
               {
                  visCol = col;
                  break;
               }
            }
         }
         for (int row=0; row < rowCount; row++)
         {
            for (int col = 0; col < colCount; col++)
            {
               visible = (Boolean)clauseTable.getValueAt(row, visCol);
               String colName = clauseTable.getColumnName(col);
               if (!visible )
               {
                  if (colName.equalsIgnoreCase( r.getString("isEnabled")))
                  {
                     clauseTable.setValueAt(Boolean.FALSE, row, col);
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         MessageBox.post(e);
       }
   }

   /**
    * Runs when read only is chosen. Every row whose modifiable text is the read-only label gets
    * enabled set to FALSE and its initial value emptied, matching the isCellEditable rules. An
    * added row whose modifiable cell is still "" is left alone.
    */
   public void updateDependantFields()
   {
      int rowCount = clauseTableModel.getRowCount();
      int colCount = clauseTableModel.getColumnCount();
      int modCol = 0;
      String cellText = null;
      stopEditing();
      try
      {
         for (int row=0; row < rowCount; row++)
         {
            for (int col = 0; col < colCount; col++)
            {
               if (clauseTableModel.getColumnName(col).equalsIgnoreCase( r.getString("isModifiable")))
               {
                  modCol = col;
                  break;
               }
            }
         }
         for (int row=0; row < rowCount; row++)
         {
            for (int col = 0; col < colCount; col++)
            {
               cellText = (String)clauseTable.getValueAt(row, modCol);
               String colName = clauseTable.getColumnName(col);
               if (cellText.equalsIgnoreCase(READ_ONLY))
               {
                  if (colName.equalsIgnoreCase( r.getString("isEnabled")))
                  {
                     clauseTable.setValueAt(Boolean.FALSE, row, col);
                  }
                  if (colName.equalsIgnoreCase( r.getString("initialValue")))
                  {
                     clauseTable.setValueAt("", row, col);
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         MessageBox.post(e);
       }
   }



    /**
     * Lets the owner enable the add button, for example once a type has been chosen.
     */
    public void enableAddButton(boolean state)
    {
        addButton.setEnabled(state);
    }


  /**
   * Removes all rows, then switches type. setSelectedType reloads the combo and rules only when
   * the type differs, and the add button ends disabled either way.
   */
  public void clearTable(IMANComponentType type)
  {
    removeAllClauses();
    validate();
    repaint();
    setSelectedType(type);
    addButton.setEnabled(false);


  }



  /**
   * Resets the shared vectors, fetches the rules for the selected type and appends one row per
   * rule. Each row vector is built in column order: name, modifiable label, initial values joined
   * with commas, three Booleans and the complex property or "". For example, initial values
   * {"a","b"} become "a,b", which getRules splits back apart. Finally, names now in the table are
   * removed from the combo.
   */
  public void addClauses()
  {
     Hashtable table = new Hashtable();
     modVals = new Vector();
     modIndex = new Vector();
     if (modPrules != null)
        modPrules.removeAllElements();
     modPrules = new Vector();
     if (toDelRules != null)
        toDelRules.removeAllElements();
     toDelRules = new Vector();
     if (selectedType != null)
       {
         try
         {
            // The session is taken from the type on first load and then reused.
            if (session == null)
               session = (IMANSession)selectedType.getSession();
            PropRuleInfo[] propertyRules = null;
            PropRuleInfo propertyRule = null;
            propertyRules = session.getTypeService().getPropertyRules(selectedType.toString());
            if (propertyRules != null)
            {
               for (int j = 0; j < propertyRules.length; j++)
               {
                  if (modPrules != null && !modPrules.contains(propertyRules[j]))
                     modPrules.add(propertyRules[j]);
                  Vector v1 = new Vector();

                  table.put(r.getString("typeName"), propertyRules[j].getTypeName());
                  String propName = propertyRules[j].getPropertyName();
                  table.put(r.getString("propertyName"), propName);
                  v1.addElement(propName);
                  int modifiableFlag = propertyRules[j].getModifiableFlag();
                  table.put(r.getString("isModifiable"), Integer.toString(modifiableFlag));
                  // Flags 0, 1 and 2 map to the writeable, read-only and only-if-null labels, the
                  // same codes as the protection constants.
                  if (modifiableFlag == 0)
                     v1.addElement(WRITEABLE);
                  else if (modifiableFlag == 1)
                     v1.addElement(READ_ONLY);
                  else if (modifiableFlag == 2)
                     v1.addElement(ONLY_IF_NULL);

                  if (propertyRules[j].getInitialValue().length > 0)
                  {
                     StringBuffer sb = new StringBuffer();
                     for (int i=0; i < propertyRules[j].getInitialValue().length; i++)
                     {
                        sb.append(propertyRules[j].getInitialValue()[i]);
                         if (i != propertyRules[j].getInitialValue().length - 1)
                            sb.append(",");
                     }
                     v1.addElement(sb.toString());
                     table.put(r.getString("initialValue"), sb.toString());
                  }
                  else
                  {
                  	table.put(r.getString("initialValue"), "");
                     v1.addElement("");
                  }
                  if (propertyRules[j].getVisibilityFlag())
                  {
                     table.put(r.getString("isVisible"), YES);
                     v1.addElement(Boolean.TRUE);
                  }
                  else
                  {
                  	table.put(r.getString("isVisible"), NO);
                     v1.addElement(Boolean.FALSE);
                  }
                  if (propertyRules[j].getEnabledFlag())
                  {
                     table.put(r.getString("isEnabled"), YES);
                     v1.addElement(Boolean.TRUE);
                  }
                  else
                  {
                  	table.put(r.getString("isEnabled"), NO);
                     v1.addElement(Boolean.FALSE);
                  }
                  if (propertyRules[j].getRequiredFlag())
                  {
                     table.put(r.getString("isRequired"), YES);
                     v1.addElement(Boolean.TRUE);
                  }
                  else
                  {
                  	table.put(r.getString("isRequired"), NO);
                     v1.addElement(Boolean.FALSE);
                  }
                  if (propertyRules[j].getComplexProperty() != null)
                  {
                     table.put(r.getString("complexProperty"), propertyRules[j].getComplexProperty());
                     v1.addElement(propertyRules[j].getComplexProperty());
                  }
                  else
                  {
                      table.put(r.getString("complexProperty"), "");
                     v1.addElement("");
                  }
                  modVals.add(table);
                  // One modIndex entry per appended row moves the loaded-row boundary that
                  // isCellEditable uses.
                  modIndex.add(Integer.toString(j));
                  this.clauseTableModel.addRow(v1);
               }
               processPropertyNames();
            }
         }
         catch (Exception e)
         {
            MessageBox.post(e);
         }
      }
  }

   /**
    * Turns both buttons on or off together; validateButtons may change the remove button again
    * later.
    */
   public void setReadOnly(boolean readOnly)
   {
      addButton.setEnabled(!readOnly);
      removeButton.setEnabled(!readOnly);
   }

//===========================================================================
// Method: removeAllClauses is called remove all of the clauses from the
// table.
//===========================================================================
  public void removeAllClauses()
  {
    int controlRowCount = clauseTableModel.getRowCount();

    /*
     * Clear the selection.
     * ======================
     */
    ListSelectionModel rowSM = clauseTable.getSelectionModel();
    if (rowSM != null && !rowSM.isSelectionEmpty())
       rowSM.clearSelection();
    if(controlRowCount > 0)
       stopEditing();

    for(int selectedRow = controlRowCount -1; selectedRow >= 0; selectedRow--)
    {
      clauseTableModel.removeRow(selectedRow);
    }
  }

  public JTable getClauseTable()
  {
     return clauseTable;
  }


    /*
     * This method sets the minimum and preferred column sizes.
     */
    private void initColumnSizes(JTable table) {
        Component comp = null;

        for (int i = 0; i < 7; i++) {
             TableColumn column = clauseTable.getColumnModel().getColumn(i);
             if (i == 0)
             {
                column.setMinWidth(90);
                column.setPreferredWidth(90);
             }
             else if (i == 6)
             {
               column.setMinWidth(100);
             }
             else
             {
                column.setMinWidth(3);
             }
        }
    }


  /**
   * Acts only when the reference differs from the current type: it rebuilds the name combo for the
   * new type, empties the table and reloads its rules. Passing the same type again does nothing.
   */
  public void setSelectedType(IMANComponentType pType)
  {
    if (pType != selectedType)
    {
      selectedType = pType;
      this.setupPropertyTableColumn(clauseTable.getColumnModel().getColumn(0));
      removeAllClauses();
      this.addClauses();
    }

  }


   /**
    * Returns a three-element vector: index 0 holds changed rules that are not inherited, index 1
    * holds rules from added rows plus changed inherited rules, and index 2 is the toDelRules
    * vector itself. Each row starts from writeable, enabled, visible and not required, and rows
    * missing a type or property name are skipped.
    */
   public Vector getRules(String pTypeName)
   {
      int rowCount = clauseTableModel.getRowCount();
      int colCount = clauseTableModel.getColumnCount();

      Vector metaCol = new Vector();
      Vector chMetaCol = new Vector();
      Vector inCol = new Vector();
      if (pTypeName == null && selectedType != null)
         pTypeName = selectedType.getTypeName();

      String typeName = null;
      String propName = null;
      String complexProperty = null;
      String[] initialVal = null;
      int isModifiable = 0;
      boolean isEnabled = true;
      boolean isRequired = false;
      boolean isVisible = true;
      TableCellEditor cEdit = clauseTable.getCellEditor();
      // checkChangesSaved clears stopCellEdits so that an in-progress edit survives its check.
      if (cEdit != null && stopCellEdits)
         cEdit.stopCellEditing();
      try
      {
       for (int row=0; row < rowCount; row++)
       {
            typeName = null;
            propName = null;
            initialVal = null;
            isModifiable = 0;
            isEnabled = true;
            isRequired = false;
            isVisible = true;
            complexProperty = null;
            // Every row is given the same type name, from the argument or the selected type.
            typeName = pTypeName;
          for (int col = 0; col < colCount; col++)
          {
             String colName = clauseTable.getColumnName(col);
             if (colName.equalsIgnoreCase(r.getString("propertyName")))
                propName = (String)clauseTable.getValueAt(row, col);
             else if (colName.equalsIgnoreCase( r.getString("isModifiable")))
             {
               String cellText = (String)clauseTable.getValueAt(row, col);
               if (cellText == null)
                  isModifiable = WRITE_PROTECTION;
               // The label is mapped to a protection code. An added row whose cell is still ""
               // matches none of the labels and keeps WRITE_PROTECTION.
               if (cellText.equalsIgnoreCase(READ_ONLY))
                  isModifiable = READ_ONLY_PROTECTION;
               else if (cellText.equalsIgnoreCase(WRITEABLE))
                  isModifiable = WRITE_PROTECTION;
               else if (cellText.equalsIgnoreCase(ONLY_IF_NULL))
                  isModifiable = WRITE_ONLY_IF_NULL_PROTECTION;
             }
             else if (colName.equalsIgnoreCase( r.getString("initialValue")))
             {
                  String cellText = (String)clauseTable.getValueAt(row, col);
                  if (cellText != null && cellText.length() > 0)
                     initialVal = cellText.split(",");
             }
             else if (colName.equalsIgnoreCase( r.getString("isVisible")))
             {
                  Object cellValue = clauseTable.getValueAt(row, col);
                  // The visible, enabled and required columns accept either a Boolean from the
                  // checkbox editor or a YES or NO label as text.
                  if (cellValue instanceof String)
                  {
                     String cellText = (String)cellValue;
                     if (cellText != null && cellText.equalsIgnoreCase(NO))
                        isVisible = false;
                  }
                  else if (cellValue instanceof Boolean)
                     isVisible = ((Boolean)cellValue).booleanValue();
             }
             else if (colName.equalsIgnoreCase( r.getString("isEnabled")))
             {
                 Object cellValue = clauseTable.getValueAt(row, col);
                  if (cellValue instanceof String)
                  {
                        String cellText = (String)clauseTable.getValueAt(row, col);
                        if (cellText != null && cellText.equalsIgnoreCase(NO))
                           isEnabled = false;
                  }
                  else if (cellValue instanceof Boolean)
                     isEnabled = ((Boolean)cellValue).booleanValue();
             }
             else if (colName.equalsIgnoreCase( r.getString("isRequired")))
             {
                 Object cellValue = clauseTable.getValueAt(row, col);
                 if (cellValue instanceof String)
                 {
                    String cellText = (String)clauseTable.getValueAt(row, col);
                    if (cellText != null && cellText.equalsIgnoreCase(YES))
                       isRequired = true;
                 }
                 else if (cellValue instanceof Boolean)
                    isRequired = ((Boolean)cellValue).booleanValue();
             }
             else if (colName.equalsIgnoreCase(r.getString("complexProperty")))
             {
                 complexProperty = (String)clauseTable.getValueAt(row, col);
             }
          }

          if (typeName != null && typeName.length() > 0 && propName != null && propName.length() > 0)
          {
               PropRuleInfo tPropRule = new PropRuleInfo(typeName, propName, complexProperty,
                                                         initialVal, isModifiable,
                                                         isRequired, isVisible,
                                                         isEnabled);
               /*
                * Rows that already existed are only collected when they differ
                * from a stored rule; new rows always go into inCol.
                */
               if (!clauseTableModel.isCellEditable(row, 0))
               {
                  /*
                   * A modified rule that is not inherited goes into chMetaCol,
                   * a modified inherited rule goes into inCol.
                   */
                  for (int i=0; i < modPrules.size(); i++)
                  {
                     PropRuleInfo mprule = (PropRuleInfo)modPrules.elementAt(i);
                     if (tPropRule.equals(mprule) && tPropRule.modified(mprule))
                     {
                        if (!session.getTypeService().isPropRuleInherited(tPropRule.getTypeName(),
                                                             tPropRule.getPropertyName()))
                        {
                           chMetaCol.add(tPropRule);
                        }
                        else
                        {
                           inCol.add(tPropRule);
                           continue;
                        }
                     }
                  }
               }
               else
               {
                  inCol.add(tPropRule);
                  continue;
               }
          }

       }
      }
      catch (Exception e)
      {
         MessageBox.post(e);
       }
       // The order is fixed because checkChangesSaved reads the three lists by position.
       metaCol.add(chMetaCol);
       metaCol.add(inCol);
       metaCol.add(toDelRules);
       return metaCol;
   }


    /**
     * Commits the value of the cell being edited, if any, into the model.
     */
    public void stopEditing()
    {
      TableCellEditor cEdit = clauseTable.getCellEditor();
      if (cEdit != null)
         cEdit.stopCellEditing();
    }

    /**
     * Puts a removed row's name back into the combo, if it is not already there, and rebuilds the
     * combo in sorted order.
     */
    public void processPropertyNamesWhenRemoved(String name)
    {
       Vector all = new Vector();
       for (int i=0; i < this.propertyNamesComboBox.getItemCount(); i++)
          all.add((String)this.propertyNamesComboBox.getItemAt(i));
       if (!all.contains(name))
       {
          all.add(name);
          ArraySorter.sort(all);
          propertyNamesComboBox.removeAllItems();
          for (int i=0; i < all.size(); i++)
             propertyNamesComboBox.addItem(all.elementAt(i));
       }
    }

    /**
     * Removes from the combo every name present in the property name column, ignoring case, so a
     * name cannot be chosen twice.
     */
    public void processPropertyNames()
    {
       String name1 = null, name2 = null;
       if (clauseTableModel != null)
       {
           for (int j=0; j < this.clauseTableModel.getColumnCount(); j++)
           {
              if (clauseTableModel.getColumnName(j).equalsIgnoreCase( r.getString("propertyName")))
              {
                 for (int i=0; i < clauseTableModel.getRowCount(); i++)
                 {
                    for (int k=0; k < propertyNamesComboBox.getItemCount(); k++)
                    {
                       name1 = (String)clauseTableModel.getValueAt(i, j);
                       name2 = (String)propertyNamesComboBox.getItemAt(k);
                       if (name1 != null && name2 != null && name1.equalsIgnoreCase(name2))
                          propertyNamesComboBox.removeItemAt(k);
                    }
                 }
              }
           }
       }
    }

    /**
     * Clears the combo selection only when an item past index 0 is selected.
     */
    public void unselectPropertyName()
    {
       if (propertyNamesComboBox != null && propertyNamesComboBox.getSelectedIndex() > 0)
           propertyNamesComboBox.setSelectedIndex(-1);
    }

    /**
     * Reports whether anything needs saving. When deletions are pending or there are more rows
     * than loaded rules, the answer is false only if every row beyond the loaded count has an
     * empty name. For example, 2 loaded rules and 3 rows with the third name "" give cnt 1 and 3 -
     * 2 == 1, so false. When row and rule counts are equal, it asks getRules for differences;
     * otherwise it returns false.
     */
    public boolean checkChangesSaved()
    {
       if ((toDelRules != null && toDelRules.size() > 0)
           || (modPrules != null && clauseTableModel != null && modPrules.size() < clauseTableModel.getRowCount()))
       {
          int rc = clauseTable.getRowCount();
          int col = clauseTable.getColumnModel().getColumnIndex( r.getString("propertyName"));
          int cnt = 0;
          for (int i=0; i < rc; i++)
          {
             String cellText = (String)clauseTable.getValueAt(i, col);
             if (cellText == null || cellText.length() == 0)
                cnt++;
          }
          if (cnt > 0 && rc - modPrules.size() == cnt)
             return false;
          else
             return true;
       }

       else if (modPrules != null && clauseTableModel != null
                && this.selectedType != null && modPrules.size() == clauseTableModel.getRowCount())
       {
          // The flag is dropped so that getRules does not end the user's current edit, and it is
          // restored right after.
          stopCellEdits = false;
          Vector check = getRules(this.selectedType.getTypeName());
          stopCellEdits = true;
          Vector modified = (Vector)check.elementAt(0);
          Vector inherited = (Vector)check.elementAt(1);
          Vector deleted = (Vector)check.elementAt(2);
          if ((modified !=  null && modified.size() > 0) ||
              (inherited != null && inherited.size() > 0) ||
               (deleted != null && deleted.size() > 0))
             return true;
          else
             return false;
        }
       else
          return false;
   }

   /**
    * Empties the deletion queue, the loaded-rule list and the property name combo; modIndex and
    * the table rows are not touched.
    */
   public void clearVectors()
   {
       if (toDelRules != null)
         toDelRules.clear();
	   if (modPrules != null)
	      modPrules.clear();
       if (propertyNamesComboBox != null)
          propertyNamesComboBox.removeAllItems();
   }

   /**
    * Rebuilds the combo from allPropertyNames minus the names already in the table, matched
    * exactly rather than ignoring case, then disables save. allPropertyNames and pRulePanel must
    * be non-null.
    */
   public void checkAndResetPropertyNames()
   {
	  int rc = this.clauseTable.getRowCount();
      int col = clauseTable.getColumnModel().getColumnIndex( r.getString("propertyName"));
      Vector vec = new Vector();
      for (int i=0; i < allPropertyNames.size(); i++)
         vec.add(allPropertyNames.elementAt(i));
	  for (int k=0; k < rc; k++)
	  {
		 String cellText = (String)clauseTableModel.getValueAt(k, col);
		 if (vec.contains(cellText))
		    vec.remove(cellText);
	  }
      ArraySorter.sort(vec);
      propertyNamesComboBox.removeAllItems();
      for (int j=0; j < vec.size(); j++)
         propertyNamesComboBox.addItem(vec.elementAt(j));
   this.pRulePanel.disableSaveButton();
   }


    /**
     * A name is hidden when it appears, ignoring case, in the registry list
     * WorkspaceObject.FILTER_PROPERTIES. It is also hidden when it appears in the
     * FILTER_PROPERTIES list keyed by the selected rule tree node, or by that node's parent if the
     * node has no list. Errors are posted and the name is treated as displayable.
     */
    public boolean propertyNameDisplayable(String propName)
    {
      try
      {
        String[] displayTypes = null;
        if (displayTypes == null)
        {
            String[] excluded = r.getStringArray("WorkspaceObject.FILTER_PROPERTIES");
            for (int j=0; j < excluded.length; j++)
            {
               if (propName.equalsIgnoreCase(excluded[j]))
                return false;
            }
        }

        AbstractRuleTreeNode curTypeNode=null;
        curTypeNode = pRulePanel.ruleTree.getSelectedNode();
        if (curTypeNode != null)
        {
         if (curTypeNode.getKeyName() != null)
            displayTypes = r.getStringArray(curTypeNode.getKeyName()+".FILTER_PROPERTIES");
         if (displayTypes == null)
         {
            AbstractRuleTreeNode parent = (AbstractRuleTreeNode)curTypeNode.getParent();
                  if (parent.getKeyName() != null)
                  displayTypes = r.getStringArray(parent.getKeyName()+".FILTER_PROPERTIES");
         }
         if (displayTypes != null)
         {
            for (int i = 0; i < displayTypes.length; i++)
            {
               if (propName.equalsIgnoreCase(displayTypes[i]))
                  return false;
            }
            return true;
         }
       }
       return true;
      }
      catch (Exception e)
      {
         MessageBox.post(e);
         return true;
       }
    }


   /**
    * Renders Boolean values as a centered checkbox, reusing one checkbox for every cell. Any other
    * value is drawn as text, and null as an empty string.
    */
   class MultiRenderer extends DefaultTableCellRenderer
   {
    JCheckBox checkBox;

    public MultiRenderer()
    {
    super();
    checkBox = new JCheckBox();
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean hasFocus, int row, int column)
      {
           if ( value instanceof Boolean )
        {
            checkBox.setSelected(((Boolean) value).booleanValue());
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            return checkBox;
       }
      else
      {
            return super.getTableCellRendererComponent(table,
                                          (value == null) ? "" : value.toString(), isSelected,
                                          hasFocus, row, column);
      }
   }
}



}
