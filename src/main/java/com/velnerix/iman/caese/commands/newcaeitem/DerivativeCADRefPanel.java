/*
 * Gathers a list of item revisions in a three-column table (item ID, revision, name) as one step
 * of a wizard. Rows come from typing into a blank row or from updateSelectedIRsList, which splits
 * "ID/revision" strings and looks up each name through the session. Button listeners and a table
 * selection listener share the model, the table and rowSelectionModel to add, delete, clear and
 * reorder rows, and they switch each other's enabled state. validateData checks only the last row
 * against the session. getDerItemIds, getDerItemRevs and noOfRefs read the finished table for the
 * caller.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * The panel hands itself to the search command built in invokeSearch, with multiple selection
 * requested.
 */
public class DerivativeCADRefPanel extends AbstractControlWizardStepPanel
    implements SwingConstants, CAESearchDlgSelection { 
    
    public JPanel reftypPanel;   
    public JPanel buttonPanel;
    public JLabel reftypLabel, infoLabel; 
    public DefaultTableModel model;
    public JTable refTable;
    public JButton addButton, deleteButton, clearButton, upButton, 
                    downButton;
    public iButton searchButton;
    /**
     * The column order fixes the indices used everywhere below: 0 is the item ID, 1 the revision
     * and 2 the name.
     */
    public String colNames[] = { "Item ID", "Revision", "Name" };
    public JScrollPane scrollPane;    
    /**
     * Stays null until the first table selection event assigns it. processMoveRequest reads it,
     * and the up and down buttons that call that method start disabled and are only enabled inside
     * the selection listener after the assignment.
     */
    private ListSelectionModel rowSelectionModel = null;
    public Frame parentFrame;
    public IMANSession session;
    public NewCAEItemPanel itemPanel;
    /**
     * Written only by clear(), which stores there the row count it found before emptying the
     * table.
     */
    public int rowcount;

    /*
     *   Constructor
     */
    public DerivativeCADRefPanel(Frame appFrame,
        IMANSession session, NewCAEItemPanel itemPanel)    {  
        // Every component and listener is built by initPanel, so all GUI fields are null until it
        // returns.
        super(itemPanel);
        this.parentFrame = appFrame;
        this.session = session;
        this.itemPanel = itemPanel;
        this.initPanel();       // create panel
    }
    
        
    /*
     *  Initialize panel; create gui components
     */
    public void initPanel()  {
       
       Insets insets = new Insets(0, 0, 0, 0);
       
       // Set layout
       setLayout(new VerticalLayout(10, 5, 35, 2, 2));
       
       Registry res = Registry.getRegistry(this);
       infoLabel = new JLabel(res.getString("derCADRefInfo.LABEL"), 
           res.getImageIcon("info.ICON"), SwingConstants.LEFT);
       infoLabel.setForeground(Color.BLUE);
       
       // Create panel to hold table
       reftypPanel = new JPanel(new VerticalLayout(10));  
   
       // Create panels and set layouts
       buttonPanel  = new JPanel(new HorizontalLayout(2, 5, 2, 5, 2));  
       
       // Create Labels
       reftypLabel = new JLabel(res.getString("derCADRef.LABEL"), SwingConstants.LEFT);  
      
       // Create buttons
       addButton = new JButton(res.getImageIcon("add.ICON"));
       addButton.setMargin(insets);
       addButton.setToolTipText(res.getString("add.TOOLTIP"));
       addButton.setEnabled(true);
       addButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt)   { 
               // A blank row is appended only when the last row passes validateData and holds both
               // an ID and a revision. validateData runs first and commits any open cell edit, so
               // the reads after it see the typed text. With a last row of {"A100", ""}, a warning
               // is shown and no row is added.
               if (model.getRowCount()>0)  {
                   if (validateData() &&
                       model.getValueAt(model.getRowCount()-1,0)!=null &&
                       !(model.getValueAt(model.getRowCount()-1,0).equals(""))&&
                       ((model.getValueAt(model.getRowCount()-1,1)!=null) &&
                       !(model.getValueAt(model.getRowCount()-1,1).
                       equals(""))))    {
                       Object rowData[] = {};                    
                       model.addRow(rowData);         
                    }
                }
               // The block above never empties the table, so this only fires when the table was
               // already empty at the time of the click.
               if (model.getRowCount()==0) {                   
                   Object rowData[] = {}; 
                   model.addRow(rowData);
               }
               if (model.getRowCount()>=1) {
                   clearButton.setEnabled(true);
               }
            }  // end of actionPerformed
       });
        
       deleteButton = new JButton(res.getImageIcon("delete.ICON"));
       deleteButton.setMargin(insets);
       deleteButton.setToolTipText(res.getString("delete.TOOLTIP"));
       deleteButton.setEnabled(false);
       deleteButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt)   {   
               // After deleting, fewer than two rows leaves nothing to reorder, so both move
               // buttons are turned off.
               Utilities.deleteRows(refTable, null, false);
               if (model.getRowCount()<2)    {
                   upButton.setEnabled(false);
                   downButton.setEnabled(false);
               }
           }  // end of actionPerformed
       });

       clearButton = new JButton(res.getImageIcon("clear.ICON"));
       clearButton.setMargin(insets);
       clearButton.setToolTipText(res.getString("clear.TOOLTIP"));
       clearButton.setEnabled(true);
       clearButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt)  {
               // Once the table is emptied, add is the only button left enabled besides search, so
               // the user can start again with a blank row.
               clear();          
               upButton.setEnabled(false);
               downButton.setEnabled(false);
               clearButton.setEnabled(false);
               deleteButton.setEnabled(false);
               addButton.setEnabled(true);
           }
       });
       
       upButton = new JButton(res.getImageIcon("upButton.ICON"));
       upButton.setMargin(insets);
       upButton.setToolTipText(res.getString("upButton.TOOLTIP"));
       upButton.setEnabled(false);
       upButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt)  {
               // processMoveRequest takes -1 to move the selected rows one step up and 1 to move
               // them one step down.
               processMoveRequest(-1);
           }
       });

       downButton = new JButton(res.getImageIcon("downButton.ICON"));
       downButton.setMargin(insets);
       downButton.setToolTipText(res.getString("downButton.TOOLTIP"));
       downButton.setEnabled(false);
       downButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt)  {
               processMoveRequest(1);
           }
       });
       
       searchButton = new iButton("Search",
           res.getImageIcon("searchButton.ICON"));
       searchButton.setMargin(insets);
       searchButton.setToolTipText(res.getString("search.TOOLTIP"));
       searchButton.setEnabled(true);
       searchButton.addActionListener( new ActionListener() {
           public void actionPerformed(ActionEvent evt) {         
               invokeSearch();
           }
       });

       buttonPanel.add("right.nobind", searchButton);
       buttonPanel.add("right", clearButton);
       buttonPanel.add("right", downButton);
       buttonPanel.add("right", upButton);
       buttonPanel.add("right", deleteButton);
       buttonPanel.add("right", addButton);

        // Create a JTable to display the references
        model = new DefaultTableModel(colNames, 1);

        refTable = new JTable(model);
        refTable.setSelectionMode(ListSelectionModel.
            MULTIPLE_INTERVAL_SELECTION);
        refTable.getSelectionModel().
            addListSelectionListener(new ListSelectionListener()  {
            public void valueChanged(ListSelectionEvent ev)  {
                // The delete button follows whether any row is selected, and the clear button
                // follows whether any rows exist.
                boolean selection = (refTable.getSelectedRowCount() > 0);
                deleteButton.setEnabled(selection); 
                clearButton.setEnabled(refTable.getRowCount() > 0);
                int rowCount = model.getRowCount();
                // Kept in a field so that processMoveRequest reads and updates the same selection
                // the table shows.
                rowSelectionModel = (ListSelectionModel)ev.getSource();
                if (rowSelectionModel.getMaxSelectionIndex() == -1) {
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                }
                // The move buttons are decided from the lowest selected row. With 4 rows,
                // selecting index 3 enables up only, index 0 enables down only, and index 1 or 2
                // enables both. With a single row, this block leaves them as they were.
                if (rowCount > 1)   {
                    int index = refTable.getSelectedRow();
                    if ((index > 0) && (index == (rowCount - 1)))   {
                        upButton.setEnabled(true);
                        downButton.setEnabled(false);
                    }
                    else if ((index > 0) && (index < (rowCount - 1)))   {
                        upButton.setEnabled(true);
                        downButton.setEnabled(true);
                    }
                    else if (index == 0)    {
                        upButton.setEnabled(false);
                        downButton.setEnabled(true);
                    }                    
                }
            }
        });
               
        // One editor instance serves all three columns and shares its single text field, which
        // works because a JTable edits only one cell at a time.
        TableRender defaultEditor = new TableRender();

        TableColumn col1 = refTable.getColumnModel().getColumn(0);
        TableColumn col2 = refTable.getColumnModel().getColumn(1);
        TableColumn col3 = refTable.getColumnModel().getColumn(2);

        col1.setCellEditor(defaultEditor);
        col2.setCellEditor(defaultEditor);
        col3.setCellEditor(defaultEditor);
                
        scrollPane = new JScrollPane(refTable);
        refTable.setPreferredScrollableViewportSize(new Dimension(350, 180));
  
        // add reftype label, 
        reftypPanel.add("top.bind.center.center", reftypLabel);
        
        // add the scroller to the reftyp panel.. 
        reftypPanel.add("top", scrollPane);
        
        add("top.bind.center.center", infoLabel);
        add("top.bin", new Separator());
        add("top", reftypPanel);
        add("top", buttonPanel);  
    } // end of initPanel

    
    /*
     * Get control name
     */
    public String getControlName() {
        return Registry.getRegistry(this).getString("derCADRefStep.NAME");
    }
    
    /*
     * Get control tooltip
     */
    public String getToolTip() {
        return Registry.getRegistry(this).getString("derCADRefStep.TOOLTIP");
    }

    public void setPanelDisplay(boolean display)   {
        
    }
   
   /*
    * Clears all items from the table
    */
   public void clear() {
       rowcount = model.getRowCount();
       // Removing from the last index down leaves the indices still to be removed unchanged.
       for (int i = rowcount - 1; i >= 0; i--) {
           model.removeRow(i);
       }   
   }
   
   /*
    * Get the item name for the given item revision
    */
   public String getItemName(String itemID, String revID)   { 
       // Returns "" when the session has no ItemRevision type component, when no revision matches,
       // or when the lookup throws IMANException. Otherwise it returns the revision's object_name
       // property.
       String itemName = "";
       IMANComponentItemRevisionType irType = null;
       IMANComponentItemRevision ir = null;
       
       try {
           irType = (IMANComponentItemRevisionType)
                        session.getTypeComponent("ItemRevision");
            if (irType != null) {
                ir = irType.findRevision(itemID, revID);
                }
            if (ir != null) {
                itemName = ir.getProperty("object_name");
            }
       }
         catch (IMANException ie) {
            ir = null;
        }
       return itemName;
   }

   /*
    * Update the selected item revision list
    */
  public void updateSelectedIRsList(DefaultListModel list)  {
      String itemID = null, revID = null , itemName;
      String[] data = null;

      // Committing an open edit first makes the last-row check below see what the user typed.
      if (refTable.isEditing())     {
          refTable.getCellEditor().stopCellEditing();
      }
      for (int i = 0; i < list.size(); i++)  {
            
            // Each list entry is checked against the current last row. After the first entry is
            // appended, the last row is filled, so later entries are simply appended.
            int rowCount = model.getRowCount();
            // Get last row
            if (rowCount>0) {
                itemID = (String)model.getValueAt(rowCount-1,0);                
                revID = (String)model.getValueAt(rowCount-1,1);
                // Each entry must contain "/". For example, "A100/B" gives ID "A100" and revision
                // "B", and the name is then looked up for that pair.
                data = ((String)list.getElementAt(i)).split("/");
                itemName = getItemName(data[0], data[1]);
                Object rowData[] = {data[0], data[1], itemName};
                // A last row whose ID and revision are both empty is the blank placeholder row, so
                // it is replaced by the new row rather than kept above it.
                if ((itemID==null ||itemID.equals("")) && 
                    (revID == null || revID.equals("")))  {                 
                    model.removeRow(rowCount-1);
                }              
                model.addRow(rowData);
            }
            else {
                // rowCount is never negative, so this test always holds in the else branch.
                if (rowCount==0)   {                    
                    data = ((String)list.getElementAt(i)).split("/");
                    itemName = getItemName(data[0], data[1]);
                    Object rowData[] = {data[0], data[1], itemName};
                    model.addRow(rowData);
                 } 
            }            
            if (model.getRowCount()>=1) {
                clearButton.setEnabled(true);
            } 
        }   // end of for     
    }
   
   /*
    * Validate data
    */
   public boolean validateData()  {
       boolean validFlag = false;
       String itemID = null , revID = null;
       int rowCount = model.getRowCount();
       // An empty table counts as valid, so the add button and other callers go ahead.
       if (rowCount == 0) {
           return true;
       }
       IMANComponentItemRevision itemRev = null;
       IMANComponentItemRevisionType itemRevType = null;
       
       Registry res = Registry.getRegistry(this);
       if (refTable.isEditing()) {
           refTable.getCellEditor().stopCellEditing();
       }
       
       // Only the last row is checked, which is the row the add button guards before appending
       // after it.
       itemID = (String)model.getValueAt(rowCount-1,0);
       revID = (String)model.getValueAt(rowCount-1,1);
       
       if (itemID != null && !(itemID.equalsIgnoreCase("")) && 
           (revID != null && !(revID.equalsIgnoreCase(""))))  
       {
            try {
                itemRevType = (IMANComponentItemRevisionType)
                    session.getTypeComponent("ItemRevision");
                 if (itemRevType != null) {
                    itemRev = itemRevType.findRevision(itemID, revID);
                    }
            }
            catch (IMANException ie) {
                itemRev = null;
            }

            // The row is valid only when the session finds a revision for the exact ID and
            // revision pair. A failed lookup or a missing type gives the same warning as an
            // unknown revision.
            if (itemRev != null)  {
                validFlag = true;
            }
            else  {
                MessageBox.post(parentFrame,
                    res.getString("invalidCADRev"), 
                    res.getString("error.TITLE"), MessageBox.WARNING);
                validFlag = false;
            }
        }        
      
       // User entered either itemID or revisionID but not both.
       else   {
            // Exactly one of the two fields is filled here. The warning names the missing part,
            // and validFlag stays false.
            if ((itemID != null && !(itemID.equalsIgnoreCase("")) ||
                (revID != null && !(revID.equalsIgnoreCase(""))))) { 
                if ((itemID != null && !(itemID.equalsIgnoreCase(""))) && 
                    (revID==null || revID.equalsIgnoreCase("")))  {
                    MessageBox.post(parentFrame,
                        res.getString("nullCADRev"), 
                        res.getString("error.TITLE"), MessageBox.WARNING);
                }
                else if ((itemID==null || itemID.equalsIgnoreCase("")) && 
                    (revID != null && !(revID.equalsIgnoreCase(""))))  {
                    MessageBox.post(parentFrame,
                        res.getString("nullCADId"), 
                        res.getString("error.TITLE"), MessageBox.WARNING);
                }
            }
            // Both itemID and revID are empty
            else   {               
                // A fully blank last row is accepted, so the placeholder row does not block the
                // wizard.
                validFlag = true;                
            }
       }
       return validFlag;   
   }
   
   /**
    * Process up or down decrement movement
    *
    * @param dStep step by which selected element is to be moved
    */
   public void processMoveRequest(final int dStep) {
        // The bounds are read once before any row moves. Rows between them that are not selected
        // are skipped by the isSelectedIndex test.
        int minIndex = rowSelectionModel.getMinSelectionIndex();
        int maxIndex = rowSelectionModel.getMaxSelectionIndex();
        int rowCount = model.getRowCount();

        if (refTable.isEditing()) {
            refTable.getCellEditor().stopCellEditing();
        }
        // The upward pass runs from the top so that each moved row lands in a slot that has
        // already been handled. With rows 2 and 3 selected, row 2 goes to 1 and then row 3 goes to
        // 2, leaving {1, 2} selected. Running from the bottom instead would move row 3 onto
        // selected row 2 and then move it again.
        if (dStep == -1) {
            for (int mfrowIndex = minIndex;
                mfrowIndex <= maxIndex; mfrowIndex++) {
                int mtorowIndex = mfrowIndex + dStep;
                // Row 0 cannot move up and the last row cannot move down. Those rows stay where
                // they are while the other selected rows still move, except that a row moving
                // down also stays when the row below it is a selected row that stayed.
                if (rowSelectionModel.isSelectedIndex(mfrowIndex)
                    && (mfrowIndex > 0)) {
                    model.moveRow(mfrowIndex, mfrowIndex, mtorowIndex);
                    rowSelectionModel.removeSelectionInterval(mfrowIndex,
                        mfrowIndex);
                    rowSelectionModel.addSelectionInterval(mtorowIndex,
                        mtorowIndex);
                    refTable.scrollRectToVisible(refTable
                        .getCellRect(mtorowIndex, 0, true));
                }
            }
         } else {
            // The downward pass runs from the bottom for the same reason. With rows 3 and 4
            // selected out of 6, row 4 goes to 5 and its old index is deselected, so row 3 can
            // then move to 4.
            for (int mfrowIndex = maxIndex; mfrowIndex >= minIndex;
                mfrowIndex--) {
                int mtorowIndex = mfrowIndex + dStep;
                if (rowSelectionModel.isSelectedIndex(mfrowIndex)
                    && (mfrowIndex < (rowCount - 1))
                    && !rowSelectionModel.isSelectedIndex(mtorowIndex)) {
                    model.moveRow(mfrowIndex, mfrowIndex, mtorowIndex);
                    rowSelectionModel.removeSelectionInterval(mfrowIndex,
                        mfrowIndex);
                    rowSelectionModel.addSelectionInterval(mtorowIndex,
                        mtorowIndex);
                    refTable.scrollRectToVisible(refTable
                            .getCellRect(mtorowIndex, 0, true));
                }
            }
        }
    }
   
    /*
     * Get Derivative item ids selected. 
     */
   public String[] getDerItemIds()    {
       String derItemIds[];
       // cnt-1 is always the next free slot, so IDs are packed to the front in row order.
       int cnt = 1;
       int derRowCount = model.getRowCount();
       derItemIds = new String[derRowCount];
       int i=0;
       while (i<derRowCount) {
           // Only a null ID skips a row. An empty-string ID left in a cell after editing is kept.
           if ((String)model.getValueAt(i, 0) != null) {
               derItemIds[cnt-1] = (String)model.getValueAt(i, 0);
               cnt++;
           }
           i++;
       }
       // For 3 rows whose middle ID is null, the result is {"A", "C", null}. The array length
       // always equals the row count, and the slots after the packed IDs stay null.
       return derItemIds;
   }

   /*
    * Get Derivative item revisions selected. 
    */
   public String[] getDerItemRevs()    {
       String derItemRevs[];
       // Packed from the rows getDerItemIds keeps, so the two arrays are aligned by index.
       int cnt=1;
       int k=model.getRowCount();
       derItemRevs = new String[k];
       int i = 0;
       while (i<k) {
           if ((String)model.getValueAt(i, 0) != null) {
               // The revision is copied as it stands in the cell, so it can be null or empty even
               // though the row's ID is not null.
               derItemRevs[cnt-1] = (String)model.getValueAt(i, 1);
               cnt++;
           }           
           i++;
       }
       return derItemRevs;
   }

   /*
    * Get the no of Reference Item IDs selected 
    */
   public int noOfRefs()    {
       // Uses the same null-ID test as getDerItemIds, so the count equals the number of filled
       // slots at the front of that array.
       int count = 0 , k = model.getRowCount();
       for (int i = 0; i < k; i++) {
           if ((String)model.getValueAt(i, 0) != null) {
            count++;
           }
       }
       return count;
   }

   /*
    * Method to invoke CAE Search
    */
   public void invokeSearch() {

       Registry reg = Registry.getRegistry(this);
       
       // The search class name is the item type chosen on the item panel with "_Target" appended;
       // type X gives "X_Target".
       String baseClassName = itemPanel.selectedItemType + "_Target";
       
       // The registry builds the command from the key openSearchCommand and passes the frame, the
       // session, the class name, the ItemRevision type, the multiple-selection mode and this
       // panel.
       AbstractAIFCommand cmd = (AbstractAIFCommand)
            reg.newInstanceFor("openSearchCommand", new Object[]{parentFrame, session,
                baseClassName, 
                "ItemRevision", 
                CAENavigatorPanelAdapter.MULTIPLE_SELECTION,
                this});
       try    {
           // executeModal blocks until the search dialog closes. Any exception, including one from
           // a null command, is printed and then shown in a warning box.
           cmd.executeModal();
       }
       catch (Exception e)  {
           e.printStackTrace();
           MessageBox.post(parentFrame, e.toString(),
               reg.getString("error.TITLE"), MessageBox.WARNING);
       }
    }

   /*
    *  Sets other wizard buttons
    */
   public void addNotify() {
       // The wizard buttons are set whenever the panel is attached to a displayable container, so
       // returning to this step re-enables them.
       super.addNotify();
       setButtons();
   }
   
   /*
    * Set the wizard buttons
    */
    public void setButtons()    {
        // controlWizardPanel is inherited from the wizard step base class. Back, home and next are
        // all enabled because nothing here makes this step block navigation.
        controlWizardPanel.getBackButton().setEnabled(true);
        controlWizardPanel.getHomeButton().setEnabled(true);
        controlWizardPanel.getNextButton().setEnabled(true);
    }
    
    
    /**
     * TableRenderer implementation. 
     * Editing starts on a double click.
     */
    
    private class TableRender extends AbstractCellEditor 
        implements TableCellEditor    {
        
        protected EditorDelegate textDelegate;
        protected JTextField textField;
        /**
         * A mouse event must reach this click count before editing starts, which lets single
         * clicks only select rows.
         */
        protected int clickCountToStart = 2;
        
        public TableRender()    {
            textField = new JTextField();
            // The anonymous delegate stores the cell value in the text field instead of its own
            // value field, so what the editor returns is whatever text is in the field.
            textDelegate = new EditorDelegate()    {
                public void setValue(Object value)    {
                    textField.setText((value != null) 
                                        ? value.toString() : "");
                }
                public Object getCellEditorValue() {
                    return textField.getText();
                }
            };
            // Pressing Enter in the field fires an action event, which makes the delegate stop
            // editing and commit the text.
            textField.addActionListener(textDelegate);
        }

        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
            // A null cell value shows as an empty field.
            textDelegate.setValue(value);
            return textField;
        }

        public Object getCellEditorValue()    {
            return textDelegate.getCellEditorValue();
        }

        public boolean isCellEditable(EventObject anEvent)    {
            return textDelegate.isCellEditable(anEvent);
        }

        /**
         * TableEditor implementation. 
         */
        protected  class EditorDelegate implements ActionListener, ItemListener, 
            Serializable  {
            
            protected Object value;
            
            /**
             * Returns the value of this cell.
             */
            public Object getCellEditorValue()    {
                return value;
            }

            public void setValue(Object value)    {
                this.value = value;
            }

            public boolean isCellEditable(EventObject anEvent)    {
                if (anEvent instanceof MouseEvent)   {
                    // Mouse events need two clicks. Any other event, such as a key press or a
                    // programmatic edit start, starts editing at once.
                    return ((MouseEvent)anEvent).getClickCount() >= 
                        clickCountToStart;
                }
                return true;
            }
            
            /**
             * Call stopCellEditing to close the editor and accept
             * the edited value.
             */
            public void actionPerformed(ActionEvent e)    {
                // stopCellEditing resolves to the enclosing TableRender's AbstractCellEditor
                // method, which notifies the table so that it reads getCellEditorValue into the
                // model.
                stopCellEditing();
            }

            /**
             * Call stopCellEditing to close the editor and accept
             * the edited value.
             */
            public void itemStateChanged(ItemEvent e)    {
                stopCellEditing();
            }
        }
    }
}
