/*
 * Wizard step panel that collects the source item revisions for a new CAE item in an editable
 * three-column table of ID, revision and name. Rows are added, deleted, cleared and reordered with
 * buttons, or filled from a modal search that gets this panel as its selection target;
 * updateSelectedIRsList turns "id/rev" strings into rows. The type chosen in itemPanel
 * (selectedItemType) decides the rules. "CAEGeometry" may grow a list row by row, and each new row
 * depends on the last row passing validateData. "CAEModel" searches in single-selection mode, and
 * other types get one row per click of Add. Callers read the result through getSrcItemIds,
 * getSrcItemRevs and noOfRefs.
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
 * Implementing SwingConstants lets the constructor code write LEFT without a prefix. Implementing
 * CAESearchDlgSelection lets the panel be handed to the search command in invokeSearch.
 */
public class SourceRepRefPanel extends AbstractControlWizardStepPanel implements SwingConstants, CAESearchDlgSelection
{

    
    public JPanel reftypPanel;
    public JPanel buttonPanel;
    public JLabel reftypLabel;
    public JLabel infoLabel;   
    public DefaultTableModel model;
    public JTable refTable;
    public JButton addButton;
    public JButton deleteButton;
    public JButton clearButton;
    public iButton searchButton;
    public JButton upButton;
    public JButton downButton;    
    /**
     * Column order matters: validation and the getters read the ID from index 0 and the revision
     * from index 1, and updateSelectedIRsList fills the name into index 2.
     */
    public String[] colNames = new String[] {"Item ID","Revision","Name"};
    public JScrollPane scrollPane;
    /**
     * Stays null until the table's selection listener first fires; it then holds the event source
     * that processMoveRequest reads the selection range from.
     */
    private ListSelectionModel rowSelectionModel = null;
    public Frame parentFrame;
    public IMANSession session;
    public NewCAEItemPanel itemPanel;
    /**
     * Written only by clear; the other methods declare local variables of the same name that hide
     * it.
     */
    public int rowcount;
    

   
    /**
     * The whole UI is built at once, so every button and the table model exist before the wizard
     * shows the step.
     */
    public SourceRepRefPanel(Frame parentFrame, IMANSession session,NewCAEItemPanel itemPanel)    
    {
        super(itemPanel);
        this.parentFrame = parentFrame;
        this.session = session;
        this.itemPanel = itemPanel;
        initPanel();
               
    }
  
  public void initPanel()    
  {
    
    setLayout(new VerticalLayout(10, 5, 35,2, 2 ));
    Registry registry = Registry.getRegistry( this );
    
    infoLabel = new JLabel(registry.getString("srcRepRefInfo.LABEL"),
        registry.getImageIcon("info.ICON"),
        LEFT);
    
    infoLabel.setForeground(Color.BLUE); 
 
    reftypPanel = new JPanel(new VerticalLayout(10));
    buttonPanel = new JPanel(new HorizontalLayout(2, 5, 2,5,2));    
    reftypLabel = new JLabel(registry.getString("srcRepRef.LABEL"), LEFT);
    addButton = new JButton(registry.getImageIcon("add.ICON"));    
    addButton.setMargin( new Insets( 0, 0, 0, 0 ) );
    addButton.setToolTipText(registry.getString("add.TOOLTIP"));    
  
    // Add button: the rules differ by item type, and the other handlers re-enable Add after it has
    // been disabled here.
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        if(itemPanel.selectedItemType.equalsIgnoreCase("CAEGeometry"))                       
        {          
          // The && order means validateData runs whenever any row exists, so it may post a warning
          // even when no row is added. For example, if the last row has ID "A" and an empty
          // revision, the "nullsrcItemRev" warning appears and no row is added. If the last row is
          // fully blank, validateData returns true, but the blank-cell checks still block a second
          // blank row.
          if(model.getRowCount()>0 && validateData() && model.getValueAt(model.getRowCount()-1, 0)!= null && !model.getValueAt(model.getRowCount()-1, 0).equals("") && model.getValueAt(model.getRowCount()-1, 1)!=null && !model.getValueAt(model.getRowCount()-1, 1).equals("")) 
            {
              Object[] objects = new Object[]{};
              model.addRow(objects);
          }            
          // Only an empty table gets its first blank row here; a table that already has rows
          // relies on the check above.
          if(model.getRowCount() == 0) 
          {
            Object[] objects = new Object[]{};
            model.addRow(objects);
          }
          if(model.getRowCount()>=1)
            clearButton.setEnabled(true);        
          
          addButton.setEnabled(true);          
        }
        else
        {            
            // For every type other than CAEGeometry, one blank row is added and Add is disabled
            // until Delete or Clear enables it again.
            Object[] objects = new Object[]{};
            model.addRow(objects);            
            clearButton.setEnabled(true);
            addButton.setEnabled(false);
        }
      }
    });
    
    deleteButton = new JButton(registry.getImageIcon("delete.ICON"));    
    deleteButton.setMargin( new Insets( 0, 0, 0, 0 ) );
    deleteButton.setToolTipText(registry.getString("delete.TOOLTIP"));    
    deleteButton.setEnabled(false);
    deleteButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // After rows are removed, Add is enabled again so that single-row types can add a row.
        // With fewer than two rows left there is nothing to reorder.
        Utilities.deleteRows(refTable,null,false);
        addButton.setEnabled(true);
        if(model.getRowCount()<2)
        {
          upButton.setEnabled(false);
          downButton.setEnabled(false);
        }
     }
    });
    
    
    
    clearButton = new JButton(registry.getImageIcon("clear.ICON"));    
    clearButton.setMargin( new Insets( 0, 0, 0, 0 ) );
    clearButton.setToolTipText(registry.getString("clear.TOOLTIP"));    
    clearButton.setEnabled(true);
    
    clearButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // clear() stops any open edit before removing rows. These flags put the buttons back into
        // their empty-table state.
        clear();
        clearButton.setEnabled(false);
        deleteButton.setEnabled(false);
        addButton.setEnabled(true);
        upButton.setEnabled(false);
        downButton.setEnabled(false);

     }
    });
    
    
    upButton = new JButton(registry.getImageIcon("upButton.ICON"));    
    upButton.setMargin( new Insets( 0, 0, 0, 0 ) );
    upButton.setToolTipText(registry.getString("upButton.TOOLTIP"));    
    upButton.setEnabled(false);
    
    upButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        processMoveRequest(-1) ;
     }
    });
    
    downButton = new JButton(registry.getImageIcon("downButton.ICON"));    
    downButton.setMargin( new Insets( 0, 0, 0, 0 ) );
    downButton.setToolTipText(registry.getString("downButton.TOOLTIP"));    
    downButton.setEnabled(false);
    
    downButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        processMoveRequest(1);
     }
    });
    
    
    // Unlike the icon-only buttons, this one carries the literal label "Search".
    searchButton = new iButton("Search",registry.getImageIcon("searchButton.ICON"));    
    searchButton.setMargin( new Insets( 0, 0, 0, 0 ) );
    searchButton.setToolTipText(registry.getString("search.TOOLTIP"));    
    searchButton.setEnabled(true);
    
    searchButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        invokeSearch();
     }
    });

    
    
    
    
    buttonPanel.add("right.nobind",searchButton);
    buttonPanel.add("right",clearButton);
    buttonPanel.add("right",downButton);
    buttonPanel.add("right",upButton);
    buttonPanel.add("right",deleteButton);
    buttonPanel.add("right",addButton);   
    
    // The model starts with one blank row, so the step opens with a row ready for typing.
    model = new DefaultTableModel(colNames, 1);
    refTable = new JTable(model);   
    refTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    refTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {        
        boolean refTableSelected;
        // Delete follows the selection, and Clear stays usable while any row exists.
        refTableSelected = refTable.getSelectedRowCount() > 0 ? true : false;
        deleteButton.setEnabled(refTableSelected);
        clearButton.setEnabled(refTable.getRowCount() > 0);     
        int rowcount = model.getRowCount();
        // The move logic keeps this reference to add and remove selection intervals directly.
        rowSelectionModel = (ListSelectionModel)e.getSource();        
         if (rowSelectionModel.getMaxSelectionIndex() == -1 ) {            
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
        // Up/Down are only turned on for CAEGeometry with at least two rows. getSelectedRow gives
        // the lowest selected index. With three rows: selecting row 2 enables Up only, row 1
        // enables both, and row 0 enables Down only. For other types the buttons stay in whatever
        // state the earlier handlers left them.
        if(itemPanel.selectedItemType.equalsIgnoreCase("CAEGeometry") && rowcount>1)
        {
          int selectedRow = refTable.getSelectedRow();
          if(selectedRow>0 && selectedRow == rowcount-1)
          { 
            upButton.setEnabled(true);
            downButton.setEnabled(false);            
          }
          else if(selectedRow>0 && selectedRow<rowcount-1)
          { 
            upButton.setEnabled(true);
            downButton.setEnabled(true);            
          }
          else if(selectedRow==0)
          { 
            upButton.setEnabled(false);
            downButton.setEnabled(true);            
          }
          
        }
      }
    });  
    
    // One editor instance serves all three columns, so double-clicking starts editing in any cell,
    // the Name column included.
    TableRender tableRender = new TableRender();
    TableColumn columnTypeName = refTable.getColumnModel().getColumn(0);
    TableColumn columnTypeDesc = refTable.getColumnModel().getColumn(1);
    TableColumn cpftype = refTable.getColumnModel().getColumn(2);
    columnTypeName.setCellEditor(tableRender);
    columnTypeDesc.setCellEditor(tableRender);
    cpftype.setCellEditor(tableRender);
    
    scrollPane = new JScrollPane(refTable);
    // The table asks for a 350 by 180 pixel viewport inside the scroll pane.
    refTable.setPreferredScrollableViewportSize(new Dimension(350, 180));
        
    
    
    reftypPanel.add("top.bind.center.center", reftypLabel);
    reftypPanel.add("top", scrollPane);    
    
    
    add("top.bind.center.center", infoLabel);
    add("top.bin",  new Separator());
    add("top", reftypPanel);
    add("top", buttonPanel);
    
   
   }      
    
    /**
     * Gives the wizard the step title from the registry; getToolTip below does the same for the
     * step's tooltip.
     */
    public String getControlName()
    {
        return Registry.getRegistry(this).getString("srcRepRefStep.NAME");
    }
    
    
    public String getToolTip()
    {
        return Registry.getRegistry(this).getString("srcRepRefStep.TOOLTIP");
    }
    
   public void setPanelDisplay( boolean bSetFocus )
    {
    }
   
   public void clear()
   {
     // Committing the open edit first means no editor is left attached to a row that is about to
     // be removed.
     if(refTable.isEditing()) refTable.getCellEditor().stopCellEditing();
     rowcount = model.getRowCount();
     // Rows are removed from last to first, so the indexes still to be visited stay valid.
     for(int i=rowcount-1;i>=0;i--)
       model.removeRow(i);        
   }
      
      
  /**
   * Only the last row is checked. An empty table or a fully blank last row counts as valid. A
   * filled ID and revision are valid only if the session finds that revision. A half-filled row,
   * or a revision that is not found, posts a warning and returns false.
   */
  public boolean validateData()
  {
        IMANComponentItemRevisionType irtype = null;
        IMANComponentItemRevision ir = null;
        boolean valid=false;
        Registry registry = Registry.getRegistry(this);
        int rowcount = model.getRowCount();
        if(rowcount==0)
          return true;
        // Committing the editor first makes text that is still being typed in the last row part of
        // the check.
        if(refTable.isEditing()) refTable.getCellEditor().stopCellEditing();
        String itemId = (String)model.getValueAt(rowcount-1, 0);
        String itemRev = (String)model.getValueAt(rowcount-1, 1);
        
        if(itemId!=null && !itemId.equalsIgnoreCase("") && itemRev!=null && !itemRev.equalsIgnoreCase("") )
        {
          try
          {
                irtype = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
                if(irtype!=null)
                  ir = irtype.findRevision(itemId,itemRev);
          }
          catch(IMANException ie)
          {
              // An IMANException during lookup is handled like a missing revision, so the
              // "invalidsrcItemRev" warning is posted.
              ir = null;
              int x = 0;
          }
          if(ir!=null)
            valid = true;
          else
          {
            MessageBox.post(parentFrame,registry.getString("invalidsrcItemRev"),registry.getString("error.TITLE"),MessageBox.WARNING);
            valid = false;
          }
        }
        else if((itemId == null || itemId.equalsIgnoreCase("")) && (itemRev == null || itemRev.equalsIgnoreCase("")) )
        {
          valid = true;
        }
        else if((itemId == null || itemId.equalsIgnoreCase("")) && itemRev != null && !itemRev.equalsIgnoreCase("") )
        {
          MessageBox.post(parentFrame,registry.getString("nullsrcItemId"),registry.getString("error.TITLE"),MessageBox.WARNING);
        }
        else if((itemId != null && !itemId.equalsIgnoreCase("")) && (itemRev == null || itemRev.equalsIgnoreCase("")) )
        {
             MessageBox.post(parentFrame,registry.getString("nullsrcItemRev"),registry.getString("error.TITLE"),MessageBox.WARNING);
        }
        return valid;
  }
 
  
  /**
   * iDirection -1 moves the selected rows up and 1 moves them down, and the selection follows each
   * moved row.
   */
  public void processMoveRequest( int iDirection )
  {
        int       iIndex, iNext, iMin, iMax, iCount;
 
        /*-------------------------------------------
          Typically, this only moves a single row.
          We need to index through the selection.
          Note the move must be performed in the
          direction of the move (up/down).
          -------------------------------------------*/
        iMin   = rowSelectionModel.getMinSelectionIndex();
        iMax   = rowSelectionModel.getMaxSelectionIndex();
        iCount = model.getRowCount();
        // The open edit is committed before rows move, so its value lands in the row it was typed
        // into.
        if(refTable.isEditing()) refTable.getCellEditor().stopCellEditing();
        // Moving up
        if ( iDirection == -1 ){
            // Rows are walked from the top down when moving up. With rows 0 to 3 and selection
            // {1,2}: row 1 moves to 0 and the selection becomes {0,2}; then row 2 moves to 1 and
            // the selection becomes {0,1}.
            for ( iIndex=iMin ; iIndex<=iMax ; iIndex++ ){
                 iNext  = iIndex + iDirection;
                 if ( rowSelectionModel.isSelectedIndex( iIndex ) ){
                     if ( iIndex > 0 ){                     
                         model.moveRow( iIndex, iIndex, iNext );
                 
                         rowSelectionModel.removeSelectionInterval( iIndex, iIndex );
                         rowSelectionModel.addSelectionInterval( iNext, iNext );
                         refTable.scrollRectToVisible( refTable.getCellRect( iNext, 0, true ) );
                     }
                 }
            }
        }
        // Moving down
        else {
            // Rows are walked from the bottom up when moving down. A row moves only if it is not
            // the last row and the row below it is not selected. With rows 0 to 3 and selection
            // {1,2}: row 2 moves to 3, giving {1,3}; then row 1 moves to 2, giving {2,3}.
            for ( iIndex=iMax ; iIndex>=iMin ; iIndex-- ){
                 iNext  = iIndex + iDirection;
                 if ( rowSelectionModel.isSelectedIndex( iIndex ) ){
                     if ( iIndex < iCount-1 && !rowSelectionModel.isSelectedIndex( iNext ) ){
                         model.moveRow( iIndex, iIndex, iNext );                 
                         rowSelectionModel.removeSelectionInterval( iIndex, iIndex );
                         rowSelectionModel.addSelectionInterval( iNext, iNext );
                         refTable.scrollRectToVisible( refTable.getCellRect( iNext, 0, true ) );
                     }
                 }
            }
        }
    }
  
  /**
   * The array is sized to all rows, and non-null IDs are packed to the front. With rows A, null, C
   * the result is {A, C, null}. getSrcItemRevs packs revisions of the same rows, so pairs stay
   * aligned.
   */
  public String[] getSrcItemIds()
  {    
    int rowcount = model.getRowCount();
    int refcount = 1;
    String[] srcItemIds = new String[rowcount];
    refcount = 0;
    for(int i = 0; i < rowcount; i++ )
    {
      // A row counts when its ID is not null. An empty-string ID typed in the editor still counts,
      // while a never-edited blank row does not.
      if((String)model.getValueAt(i, 0)!=null)
      {
        srcItemIds[refcount]=(String)model.getValueAt(i, 0);
        refcount++;
      }
    }    
    return srcItemIds;
  }
  
   public String[] getSrcItemRevs()
  {    
    int rowcount = model.getRowCount();
    int refcount = 1;
    String[] srcItemRevs = new String[rowcount];
    refcount = 0;
    for(int i = 0; i < rowcount; i++ )
    {
      // The test uses the ID column rather than the revision column, so this array selects the
      // same rows as getSrcItemIds. A counted row with a null revision leaves null in its slot.
      if((String)model.getValueAt(i, 0)!=null)
      {
        srcItemRevs[refcount]=(String)model.getValueAt(i, 1);
        refcount++;
      }
    }    
    return srcItemRevs;
  }
   
   /**
    * Counts rows with a non-null ID, which equals the number of filled slots at the front of the
    * getSrcItemIds and getSrcItemRevs arrays.
    */
   public int noOfRefs()
   {
     int refcount =0;
     int rowcount = model.getRowCount();
     for(int i = 0; i < rowcount; i++ )
    {
      if((String)model.getValueAt(i, 0)!=null)
        refcount++;
     }
     return refcount;
   }  
   
  /**
   * Each time the panel is added to a displayable parent, setButtons re-enables the wizard's Back,
   * Home and Next buttons, whatever an earlier step left them as.
   */
  public void addNotify()
    {
        super.addNotify();
        setButtons();
      
        }

        public void setButtons()
        {
          controlWizardPanel.getBackButton().setEnabled(true);
          controlWizardPanel.getHomeButton().setEnabled(true);
          controlWizardPanel.getNextButton().setEnabled(true);
        }
        
 /**
  * Looks up the revision by ID and revision through the session and returns its "object_name"
  * property. If the lookup throws IMANException, the result is the empty string.
  */
 public String getItemName(String itemId,String itemRev)     
 {    
   String irName ="";
   IMANComponentItemRevisionType irtype = null;
   IMANComponentItemRevision ir = null;
   try
   {
     irtype = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
     if(irtype!=null)
       ir = irtype.findRevision(itemId,itemRev);
     irName = ir.getProperty("object_name");
   }
   catch(IMANException ie)
   {
     ir = null;
   }
    return irName;    
 }
    
 /**
  * Each element is an "id/rev" string split on "/". For example, "P100/A" becomes the row {"P100",
  * "A", name}, where the name comes from getItemName.
  */
 public void updateSelectedIRsList(DefaultListModel selectedItemRevs)
 {
     int rowcount;
     String itemId,itemRev,objName;
     String[] itemIdRev;
     
     if(refTable.isEditing()) refTable.getCellEditor().stopCellEditing();
     for (int i = 0; i < selectedItemRevs.size(); i++)
     {  
       rowcount = model.getRowCount();
       
       if(rowcount>0)
       {
         itemId = (String)model.getValueAt(rowcount-1, 0);
         itemRev = (String)model.getValueAt(rowcount-1, 1);
         itemIdRev = ((String)selectedItemRevs.getElementAt(i)).split("/");
         objName = getItemName(itemIdRev[0],itemIdRev[1]);
         Object[] row = new Object[]{itemIdRev[0],itemIdRev[1],objName};
         
         // For CAEModel the last row is replaced with each entry, so the table keeps one row for
         // that type.
         if(itemPanel.selectedItemType.equals("CAEModel"))    
         {
           model.removeRow(rowcount-1);
           model.addRow(row);
         } 
         else
         {
           // For other types a blank last row is replaced, and a filled one is kept. Starting from
           // one blank row with "P1/A" and "P2/B", the blank row gives way to P1, and P2 is
           // appended after it.
           if((itemId==null || itemId.equals("")) && (itemRev ==null || itemRev.equals("")) )
           {
             model.removeRow(rowcount-1); 
           }  
           model.addRow(row);
         }
         
       }
       else if(rowcount == 0)
       {
         itemIdRev = ((String)selectedItemRevs.getElementAt(i)).split("/");
         objName = getItemName(itemIdRev[0],itemIdRev[1]);
         Object[] row = new Object[]{itemIdRev[0],itemIdRev[1],objName};
         model.addRow(row);
        } 
         if(model.getRowCount()>=1)
         {
          clearButton.setEnabled(true);
          // Since CAEModel is limited to one row, Add is disabled once a selected revision fills
          // it.
          if(itemPanel.selectedItemType.equals("CAEModel"))
            addButton.setEnabled(false);
         }

      }
   } 

  
  
  public void invokeSearch()
  {
    
  Registry registry = Registry.getRegistry(this);
  // The search type is the selected type with "_Source" appended; for example, "CAEModel" becomes
  // "CAEModel_Source".
  String srcItemType = itemPanel.selectedItemType + "_Source";
  String srcItemRev ="ItemRevision";
  AbstractAIFCommand searchcmd = null;
  // The command comes from the registry key "openSearchCommand". CAEModel uses single selection to
  // match its one-row table, and the other types allow multiple selection.
  if(itemPanel.selectedItemType.equals("CAEModel"))
   searchcmd = (AbstractAIFCommand) registry.newInstanceFor("openSearchCommand", new Object[]{this.parentFrame,session,srcItemType,srcItemRev,CAENavigatorPanelAdapter.SINGLE_SELECTION,this});
  else
   searchcmd = (AbstractAIFCommand) registry.newInstanceFor("openSearchCommand", new Object[]{this.parentFrame,session,srcItemType,srcItemRev,CAENavigatorPanelAdapter.MULTIPLE_SELECTION,this});
  
   try
   {
    // Any failure of the modal search is reported, and the table is left unchanged.
    searchcmd.executeModal();
   }
   catch(Exception ex)
   {
    ex.printStackTrace();
    MessageBox.post(parentFrame, ex);
   }
  }
 /**
 * The table cell editor.
 */
private class TableRender extends AbstractCellEditor implements TableCellEditor
{
        /**
         * The real editor delegate.
         */
        protected EditorDelegate textDelegate;

        /**
         * The editor field.
         */
        protected JTextField textField;
        /**
         * The click count to start editing.
         */
        protected int clickCountToStart = 2;

        /**
         * The delegate is overridden to read and write the text field directly, so the value the
         * table receives is the field's text.
         */
        public TableRender()
        {
            super();
            textField = new JTextField();
            textDelegate = new EditorDelegate()
            {
                public void setValue(Object value)
                {
                    textField.setText((value != null) ? value.toString() : "");
                }
                public Object getCellEditorValue()
                {
                    return textField.getText();
                }
            };
            // Pressing Enter in the field fires this action, which ends editing and commits the
            // text to the model.
            textField.addActionListener(textDelegate);         
                  
        }


        /**
         * Get the editor component, loaded with the cell value.
         *
         * @param table JTable the table
         * @param value Object the cell value
         * @param isSelected boolean whether the cell is selected
         * @param row int the row
         * @param column int the column
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column)
        {
            // A null cell is shown as empty text, so a blank row opens with an empty field.
            textDelegate.setValue(value);
            return textField;
        }

   
        public Object getCellEditorValue()
        {
            // The result is the field's String text, which is why the panel's methods can cast
            // cell values to String.
            return textDelegate.getCellEditorValue();
        }

        public boolean isCellEditable(EventObject anEvent)
        {
            // Mouse events need clickCountToStart clicks, which is 2, and any other event starts
            // editing at once.
            return textDelegate.isCellEditable(anEvent);
        }
      /**
     * Book keeper for the actual editing.
     */
    protected class EditorDelegate implements ActionListener, ItemListener, Serializable
    {

        /**
         * The value of this cell.
         */
        protected Object value;

        /**
         * Get the value of this cell.
         */
        public Object getCellEditorValue()
        {
            // The anonymous subclass in the constructor replaces this with the text field's
            // content.
            return value;
        }

        /**
         * Set the value of this cell.
         *
         * @param value the new value of this cell
         */
        public void setValue(Object value)
        {
            this.value = value;
        }

        public boolean isCellEditable(EventObject anEvent)
        {
           if (anEvent instanceof MouseEvent)
           {
              // With clickCountToStart of 2, a single click returns false and only selects the
              // cell; a double click starts editing.
              return ((MouseEvent)anEvent).getClickCount() >= clickCountToStart;
           }
           else
              return true;
        }

        /**
         * Stops editing when the text field fires an action.
         */
        public void actionPerformed(ActionEvent e)
        {
            // This calls the enclosing editor's stopCellEditing, which notifies the table so that
            // it stores getCellEditorValue in the edited cell.
            stopCellEditing();

        }

        /**
         * Stops editing when the item state changes.
         */
        public void itemStateChanged(ItemEvent e)
        {
            // An item state change takes the same commit path as an action event.
            stopCellEditing();
        }
    }
}
    }
