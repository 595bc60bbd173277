/*
 * Provides a wizard step where the user lists CAE result item revisions as Item ID, Revision and
 * Name rows in an editable table. The buttons add, delete and clear rows and keep each other's
 * enabled state in step, while a selection listener does the same as rows are picked. The search
 * button builds a modal search command from the registry and passes this panel in as its selection
 * target. updateSelectedIRsList writes "id/rev" entries into the last table row. validateData
 * checks that last row against the session, and getResItemIds, getResItemRevs and noOfRefs read
 * the rows back out by column index.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemRevision;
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

public class CAEResultReferencePanel extends AbstractControlWizardStepPanel
implements SwingConstants, CAESearchDlgSelection
{
  public JPanel reftypPanel;
  public JPanel buttonPanel;
  public JLabel reftypLabel, infoLabel;
  public DefaultTableModel model;
  public JTable refTable;
  public JButton addButton, deleteButton, clearButton;
  public iButton searchButton;
  public JButton upButton, downButton;
  /**
   * Column order matters: validateData, the getters and updateSelectedIRsList read index 0 as ID,
   * 1 as revision and 2 as name.
   */
  public String[] colNames = {"Item ID", "Revision", "Name"};
  public JScrollPane scrollPane;
  public Frame parentFrame;
  public IMANSession session;
  public NewCAEItemPanel itemPanel;
  /**
   * Written only by clear(); validateData declares a local with the same name and does not read
   * this field.
   */
  public int rowcount;


  public CAEResultReferencePanel(Frame parentFrame, IMANSession session, NewCAEItemPanel itemPanel)
  {
    // The same itemPanel is kept so that invokeSearch can read its selectedItemType later.
    super(itemPanel);
    this.parentFrame = parentFrame;
    this.session = session;
    this.itemPanel = itemPanel;
    initPanel();
  }


  public void initPanel()
  {
    setLayout(new VerticalLayout(10, 5, 35, 2, 2));
    Registry registry = Registry.getRegistry(this);

    infoLabel = new JLabel(registry.getString("resRefInfo.LABEL"),
    registry.getImageIcon("info.ICON"), JLabel.LEFT);
    infoLabel.setForeground(Color.BLUE);

    reftypPanel = new JPanel(new VerticalLayout(10));

    buttonPanel = new JPanel(new HorizontalLayout(2, 5, 2, 5, 2));

    reftypLabel = new JLabel(registry.getString("resRef.LABEL"), JLabel.LEFT);

    addButton = new JButton(registry.getImageIcon("add.ICON"));
    addButton.setMargin(new Insets(0, 0, 0, 0));
    addButton.setToolTipText(registry.getString("add.TOOLTIP"));
    // Starts disabled because the model is created with one empty row. Delete or clear enables it
    // again, so only one blank row can be pending at a time.
    addButton.setEnabled(false);
    addButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        // An empty array adds a row whose three cells are all null, so noOfRefs ignores it until
        // an ID is typed.
        Object [] tempData = {};
        model.addRow(tempData);
        clearButton.setEnabled(true);
        deleteButton.setEnabled(false);
        addButton.setEnabled(false);
      }
    });

    deleteButton = new JButton(registry.getImageIcon("delete.ICON"));
    deleteButton.setMargin(new Insets(0, 0, 0, 0));
    deleteButton.setToolTipText(registry.getString("delete.TOOLTIP"));
    deleteButton.setEnabled(false);

    deleteButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        // After rows are removed, add is enabled again so a new blank row can follow.
        Utilities.deleteRows(refTable, null, false);
        addButton.setEnabled(true);
      }
    });

    clearButton = new JButton(registry.getImageIcon("clear.ICON"));
    clearButton.setMargin(new Insets(0, 0, 0, 0));
    clearButton.setToolTipText(registry.getString("clear.TOOLTIP"));
    clearButton.setEnabled(true);

    clearButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        // Once every row is gone, only add stays usable; clear and delete have nothing left to act
        // on.
        clear();
        clearButton.setEnabled(false);
        deleteButton.setEnabled(false);
        addButton.setEnabled(true);
      }
    });


    upButton = new JButton(registry.getImageIcon("upButton.ICON"));
    upButton.setMargin(new Insets(0, 0, 0, 0));
    upButton.setToolTipText(registry.getString("upButton.TOOLTIP"));
    upButton.setEnabled(false);

    upButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
      }
    });

    downButton = new JButton(registry.getImageIcon("downButton.ICON"));
    downButton.setMargin(new Insets(0, 0, 0, 0));
    downButton.setToolTipText(registry.getString("downButton.TOOLTIP"));
    downButton.setEnabled(false);

    downButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
      }
    });


    searchButton = new iButton("Search", registry.getImageIcon("searchButton.ICON"));
    searchButton.setMargin(new Insets(0, 0, 0, 0));
    searchButton.setToolTipText(registry.getString("search.TOOLTIP"));
    searchButton.setEnabled(true);

    searchButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        invokeSearch();
      }
    });

    buttonPanel.add("right.nobind", searchButton);
    buttonPanel.add("right", clearButton);
    buttonPanel.add("right", downButton);
    buttonPanel.add("right", upButton);
    buttonPanel.add("right", deleteButton);
    buttonPanel.add("right", addButton);

    // One initial empty row lets the user type a reference straight away without pressing add.
    model = new DefaultTableModel(colNames, 1);
    refTable = new JTable(model);
    refTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    refTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
    {
      //called when a list selection occurs
      public void valueChanged(ListSelectionEvent e) 
      {
        // Delete follows the current selection, and clear stays enabled whenever the table has any
        // rows.
        boolean selected = (refTable.getSelectedRowCount() > 0);
        deleteButton.setEnabled(selected);
        clearButton.setEnabled((refTable.getRowCount() > 0));
      }
    });

    //Create cell editors for each column of the grid
    TableRender renderer = new TableRender();
    TableColumn idCol = refTable.getColumnModel().getColumn(0);
    TableColumn revCol = refTable.getColumnModel().getColumn(1);
    TableColumn nameCol = refTable.getColumnModel().getColumn(2);
    // A single editor instance serves all three columns; it owns one text field, which works
    // because the table edits only one cell at a time.
    idCol.setCellEditor(renderer);
    revCol.setCellEditor(renderer);
    nameCol.setCellEditor(renderer);


    scrollPane = new JScrollPane(refTable);
    refTable.setPreferredScrollableViewportSize(new Dimension(350, 180));


    reftypPanel.add("top.bind.center.center", reftypLabel);
    reftypPanel.add("top", scrollPane);

    add("top.bind.center.center", infoLabel);
    add("top.bin", new Separator());
    add("top", reftypPanel);
    add("top", buttonPanel);
  }


  public String getControlName()
  {
    return Registry.getRegistry(this).getString("resRefStep.NAME");
  }

  public String getToolTip()
  {
    return Registry.getRegistry(this).getString("resRefStep.TOOLTIP");
  }

  public void setPanelDisplay(boolean flag)
  {
  }

  public void clear()
  {
    // Rows are removed from last to first so the indexes still to be removed never shift; with 3
    // rows it removes 2, then 1, then 0.
    rowcount = model.getRowCount();
    for(int i = rowcount - 1; i >= 0; i--)
    {
      model.removeRow(i);
    }
  }

  public boolean validateData()
  {
    boolean isValid = false;
    int rowcount = model.getRowCount();

    // An empty table is accepted, which makes result references optional for this step.
    if(rowcount == 0)
    {
      return true;
    }


    IMANComponentItemRevision revision = null;

    Registry registry = Registry.getRegistry(this);

    //stop cell editing of the JTable
    if(refTable.getCellEditor() != null)
    {
      refTable.getCellEditor().stopCellEditing();
    }

    // Only the last row is read; earlier rows are not checked here.
    String itemID = (String)model.getValueAt(rowcount - 1, 0);
    String itemRev = (String)model.getValueAt(rowcount - 1, 1);

    // Both ID and revision are filled: the revision is looked up, and it must be a CAE result
    // revision to pass.
    if(!((itemID == null) || itemID.equalsIgnoreCase("")) && !((itemRev == null) || itemRev.equalsIgnoreCase("")))
    {
      try
      {
        IMANComponentItemRevisionType type = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
        if(type != null)
        {
          revision = type.findRevision(itemID, itemRev);
        }
      }
      catch(IMANException imanexception3)
      {
        // A failed lookup is handled like a missing revision, so the user sees the non-existing
        // message.
        revision = null;        
      }
      
      if(revision != null)
      {
        // A revision that exists but is of another type gets the invalid-result warning and fails
        // validation.
        if((revision instanceof IMANComponentCAEResultItemRevision))
        {
            isValid = true;
        }
        else
        {
          MessageBox.post(parentFrame, registry.getString("invalidResultItemRev"),
          registry.getString("error.TITLE"), MessageBox.WARNING);
          isValid = false;
        }
      }
      else
      {
        MessageBox.post(parentFrame, registry.getString("nonExistingResultItemRev"),
        registry.getString("error.TITLE"), MessageBox.WARNING);
        isValid = false;
      }        
    }
    else if((!((itemID == null) || itemID.equalsIgnoreCase("")) ||
    !((itemRev == null) || itemRev.equalsIgnoreCase(""))))
    {
      if((!((itemID == null) || itemID.equalsIgnoreCase("")) &&
      ((itemRev == null) || itemRev.equalsIgnoreCase(""))) ||
      (((itemID == null) || itemID.equalsIgnoreCase("")) &&
      !((itemRev == null) || itemRev.equalsIgnoreCase(""))))
      {
           if((itemID == null) || itemID.equalsIgnoreCase(""))
           {
              MessageBox.post(parentFrame, registry.getString("nullResultItemId"),
              registry.getString("error.TITLE"), MessageBox.WARNING);
           }
           else
           {
            MessageBox.post(parentFrame, registry.getString("nullResultItemRev"),
            registry.getString("error.TITLE"), MessageBox.WARNING);
           }  
        }
    }        
    else
    {
      isValid = true;
    }

    return isValid;
  }
  
    
    /**
     * The array is sized by the total row count, but only rows with a non-null ID are packed in
     * from the front. For example, rows A, null, B give {A, B, null}, so callers should read only
     * the first noOfRefs entries.
     */
    public String [] getResItemIds()
    {
        int addition = 1;
        int colSize = model.getRowCount();
        String [] resItemIds = new String[colSize];
        int i = 0;
        
        for(int row = 0; row < colSize; row++)
        {
            if(((String)model.getValueAt(row, 0)) != null)
            {
                resItemIds[i++] = (String)model.getValueAt(row, 0);
            }
        }
        
        return  resItemIds;
    }
    
    /**
     * Revisions of the rows getResItemIds packs, so positions line up with it.
     */
    public String [] getResItemRevs()
    {
        int addition = 1;
        int colSize = model.getRowCount();
        String [] resItemRevs = new String[colSize];
        int i = 0;
        
        for(int row = 0; row < colSize; row++)
        {
            // This filters on the ID column, not the revision column, so positions match
            // getResItemIds. A row with an ID but no revision puts null at that position.
            if(((String)model.getValueAt(row, 0)) != null)
            {
                resItemRevs[i++] = (String)model.getValueAt(row, 1);
            }
        }
        
        return  resItemRevs;
    }
    
    /**
     * The count uses the same non-null ID test as the two getters. An edited cell holds a String,
     * so an ID cell that was edited and left empty ("") is still counted.
     */
    public int noOfRefs() 
    {
        int noOfRefs = 0;
		int rowCount = model.getRowCount();
		for (int row = 0;row<rowCount;row++) 
        {
			if (((String)model.getValueAt(row,0)) != null) 
            {
				++noOfRefs;
			}
		}
		return noOfRefs;
    }	  

    /**
     * Each time the panel joins a displayed hierarchy, the wizard's back, home and next buttons
     * are enabled again.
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
     * The result is the revision's "object_name" property; on IMANException it stays "", so the
     * row gets a blank name.
     */
    public String getItemName(String itemId, String itemRev) 
    {
        String name = "";
        IMANComponentItemRevision revision = null;
        
        try
        {
            IMANComponentItemRevisionType type = (IMANComponentItemRevisionType)session.getTypeComponent("ItemRevision");
            if(type != null)
            {
                revision = type.findRevision(itemId, itemRev);
            }
            name = revision.getProperty("object_name");
        }
        catch(IMANException imanexception3)
        {
            revision = null;        
        }        
        return name;
    }
    
    public void updateSelectedIRsList(DefaultListModel irListModel) 
    {        
        // Editing is stopped first so that an open editor cannot commit its old text over the row
        // about to be replaced.
        if(refTable.isEditing()) {
            refTable.getCellEditor().stopCellEditing();
        }
        
        // Each entry is split on "/" into ID and revision. Every pass removes the current last row
        // before appending, so the entry replaces it. Starting from one blank row, {X/A} leaves
        // one row X, A, name; with {X/A, Y/B}, the second pass removes X/A and the table ends with
        // Y/B.
        for(int i=0; i < irListModel.size(); i++) {            
            
              int rowCount = model.getRowCount();
              String[] irString = ((String) irListModel.getElementAt(i)).split("/");

              String name = getItemName(irString[0], irString[1]);
              
              Object [] data = {irString[0], irString[1], name};
            if(rowCount>0) {
                
                model.removeRow(rowCount-1);
            }
            model.addRow(data);

            // With a filled row present, clear is enabled and add disabled, the same state the add
            // button leaves.
            if(model.getRowCount() >= 1) {
                clearButton.setEnabled(true);
                addButton.setEnabled(false);
            }
         }   
    }
    
    public void invokeSearch() {
                
        Registry navigatorRegistry = Registry.getRegistry(this);
        // The search is limited to a type named after the selected item type plus "_Results"; for
        // example, "Foo" gives "Foo_Results".
        String resItemTypeName = itemPanel.selectedItemType + "_Results";

        // The command class comes from the "openSearchCommand" registry entry. It receives the
        // frame, session, result type name, "ItemRevision", single-selection mode and this panel
        // as its selection target.
        AbstractAIFCommand searchCommand = (AbstractAIFCommand)navigatorRegistry.newInstanceFor
        ("openSearchCommand",
        new Object[] {parentFrame, session,  resItemTypeName, "ItemRevision", CAENavigatorPanelAdapter.SINGLE_SELECTION, this});
        try
        {
            // Any failure from the command is printed and shown in a message box, and is not
            // passed on to the caller.
            searchCommand.executeModal();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            MessageBox.post(parentFrame, ex);
        }
    }
    
    
//==============================================================================
  //Inner Classes
  //==============================================================================
  private class TableRender extends AbstractCellEditor
  implements TableCellEditor
  {

    /**
     * The delegate moves values between the table and the text field, and decides which events
     * start an edit.
     */
    protected EditorDelegate textDelegate;
    protected JTextField textField;
    /**
     * With 2, a mouse edit needs a double-click; a single click only selects the row.
     */
    protected int clickCountToStart = 2;


    public TableRender()
    {
      textField = new JTextField();
      // The anonymous subclass reads and writes the text field itself instead of the delegate's
      // own value field.
      textDelegate = new EditorDelegate()
      {
        public void setValue(Object cellValue)
        {
          // A null cell is shown as an empty field, so new blank rows open empty.
          textField.setText((cellValue != null) ? cellValue.toString() : "");
        }

        public Object getCellEditorValue()
        {
          return(textField.getText());
        }
      };

      // Pressing Enter in the field fires this listener, which ends editing and commits the text.
      textField.addActionListener(textDelegate);
    }


    /**
     * The same text field is loaded with each cell's value and returned for every cell.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      textDelegate.setValue(value);
      return textField;
    }


    public Object getCellEditorValue()
    {
      return(textDelegate.getCellEditorValue());
    }


    public boolean isCellEditable(EventObject eventobject)
    {
      return(textDelegate.isCellEditable(eventobject));
    }


    protected class EditorDelegate
    implements ActionListener, ItemListener, Serializable
    {
      protected Object value;

      public Object getCellEditorValue()
      {
        return(value);
      }


      public void setValue(Object cellValue)
      {
        value = cellValue;
      }


      /**
       * Only mouse events are gated by click count. Any other event, such as a key press, starts
       * editing at once.
       */
      public boolean isCellEditable(EventObject eventobject)
      {
        if(eventobject instanceof MouseEvent)
        {
          return((((MouseEvent)eventobject).getClickCount() >= clickCountToStart));
        }
        else
        {
          return(true);
        }
      }


      /**
       * This calls the enclosing AbstractCellEditor's stopCellEditing, which tells the table to
       * fetch getCellEditorValue and store it in the model.
       */
      public void actionPerformed(ActionEvent actionevent)
      {
        stopCellEditing();
      }


      public void itemStateChanged(ItemEvent itemevent)
      {
        stopCellEditing();
      }

    }


  }

}
