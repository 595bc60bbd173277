/*
 * Editable four-column table of a PAD element's part descriptions, with instruction, part,
 * quantity and description columns. The data lives in a PADElementDescriptionTableModel, which
 * initComponents fills from a BOP line. The add, delete, move-up and move-down operations change
 * that model and then move the row selection to follow the change; most of them first commit any
 * open cell edit. The instruction column edits through a searchable combo box filled once from a
 * list of values, and a key listener on that box moves focus with Tab and Shift+Tab.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class PADElementDescriptionTable extends JTable
{
	private PADElementDescriptionTableModel mDescTableModel;
	private IMANSession mSession;
	private JComboBox mInstructionsList = null;
	
	public PADElementDescriptionTable(IMANSession session)
	{
		super();

		mSession = session;
		requestFocus();
		
		// create the model
		setAutoCreateColumnsFromModel(false); // because we create columns by our own and have to manage them
		mDescTableModel = new PADElementDescriptionTableModel();
		setModel( mDescTableModel );

		mInstructionsList = new SearchableComboBox();
		initInstructionsList();
		// Editable so the user can type an instruction that is not among the listed values.
		mInstructionsList.setEditable(true);
		
		getTableHeader().setReorderingAllowed(false); // don't allow to reorder columns
		setAutoResizeMode( JTable.AUTO_RESIZE_OFF ); // turn off standard auto-resize
		
		/**
		 * Columns for input to create our own editable fields are created here.
		 * The list of columns MUST be the same as in the table's model!!!
		 */
		// column 1 is editable and shows instructions from descriptions
		TableColumn instructionsCol = new TableColumn(0);
		instructionsCol.setHeaderValue("Instruction");
		DefaultCellEditor dce = new DefaultCellEditor(mInstructionsList);
		// One click starts editing here, unlike the double click used by the other PAD cell
		// editors.
		dce.setClickCountToStart(1);
		instructionsCol.setCellEditor(dce);
		instructionsCol.setPreferredWidth(100);
		addColumn(instructionsCol);

		// handle tab and shift-tab pressed in the instructions editor
		mInstructionsList.addKeyListener(new PADDescTableKeyListener(this,dce));
		// column 2 is editable and set its own editor
		TableColumn partUIDCol = new TableColumn(1);
		partUIDCol.setHeaderValue("Part");
		DefaultCellEditor dce1 = new DefaultCellEditor(new JTextField());
		dce1.setClickCountToStart(1);
		partUIDCol.setCellEditor(dce1);
		partUIDCol.setPreferredWidth(100);
		addColumn(partUIDCol);

		// column 3 is editable and set its own editor
		TableColumn qtyCol = new TableColumn(2);
		qtyCol.setHeaderValue("Quantity");
		DefaultCellEditor dce2 = new DefaultCellEditor(new JTextField());
		dce2.setClickCountToStart(1);
		qtyCol.setCellEditor(dce2);
		qtyCol.setPreferredWidth(100);
		addColumn(qtyCol);

		// column 4 is editable and set its own editor
		TableColumn descCol = new TableColumn(3);
		descCol.setHeaderValue("Description");
		DefaultCellEditor dce3 = new DefaultCellEditor(new JTextField());
		dce3.setClickCountToStart(1);
		descCol.setCellEditor(dce3);
		descCol.setPreferredWidth(250);
		addColumn(descCol);

		setName(" Parts Description ");
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	public void clearDescTable()
	{
		// Replacing the model drops every row, while the columns survive because automatic column
		// creation from the model is off.
		disableCellSelection();
		mDescTableModel = new PADElementDescriptionTableModel();
		setModel( mDescTableModel );
	}
	
	/**
	 * Check the current element's TC properties and show corresponding to 
	 * these properties in the description table. The business logic is there.
	 * @param comp
	 */
	public void initComponents(IMANComponent comp)
	{
	  // comp must be a BOP line; any other component throws ClassCastException here.
	  IMANComponentBOPLine curElement = (IMANComponentBOPLine)comp;

      mDescTableModel.setCurrentElement(curElement);
      mDescTableModel.initTable();
	}
	
	public void addDescriptionRow(IMANComponent objectToAdd)
	{
		disableCellSelection();
		mDescTableModel.addRow(objectToAdd);
		this.validate();
		repaint();
	}
	
	public void deleteDescriptionRows()
	{
		disableCellSelection();
		mDescTableModel.deleteRows(getSelectedRows());
		// Selects the last remaining row: deleting row 1 of 3 leaves 2 rows and selects row 1.
		// With no rows left, the selection is not set.
		if (mDescTableModel.getRowCount() > 0)
		{
			setRowSelectionInterval(mDescTableModel.getRowCount() - 1, mDescTableModel.getRowCount() - 1); 
		}
	}
	
	/**
	 * Runs before rows change so that the value being typed reaches the model first instead of
	 * being lost.
	 */
	private void disableCellSelection()
	{
		if(this.isEditing())
		{
			// saves current edited value
			getCellEditor().stopCellEditing();
		}
	}
	
    public void addNewRow()
	{
		mDescTableModel.addNewRow();
		// Selects the appended row: after the model grows from 3 to 4 rows, row 3 is selected.
		setRowSelectionInterval(mDescTableModel.getRowCount() -1 , mDescTableModel.getRowCount() -1); 
	}
    
    public void upCurrentRow()
	{
		disableCellSelection();
		// This is -1 when nothing is selected; the value goes to the model unchanged and the
		// selection is then left alone.
		int currentRow = getSelectedRow();
		mDescTableModel.upCurrentRow(currentRow);
		// The selection follows the moved row; the first row cannot move up.
		if (currentRow > 0)
		{
			setRowSelectionInterval(currentRow - 1 , currentRow - 1); 
		}
	}
    
    public void downCurrentRow()
	{
		disableCellSelection();
		// With no selection (-1), the check below still passes for a non-empty table and selects
		// row 0.
		int currentRow = getSelectedRow();
		mDescTableModel.downCurrentRow(currentRow);
		// The selection follows the moved row only if currentRow + 1 is an existing row.
		if (currentRow + 1 < mDescTableModel.getRowCount())
		{
			setRowSelectionInterval(currentRow + 1 , currentRow + 1); 
		}
	}
    
	// fill the instructions combo from the "PAD Element Instruction" list of values
	private void initInstructionsList()
	{
        IMANComponentListOfValues idComponent = null;
		IMANComponent[] idComponents = null;
		ListOfValuesInfo listOfValuesObj = null;

		try {
			// Looks up list-of-values objects by the name "PAD Element Instruction"; only the
			// first match is used.
			idComponents = mSession.getClassService().findByClass("ListOfValues", "lov_name", "PAD Element Instruction");
			if( idComponents != null)
			{
				if (idComponents.length > 0)
				{
					idComponent = (IMANComponentListOfValues)idComponents[0];
					LOVPopupButton comboBoxObj = new LOVPopupButton(idComponent,null);
					listOfValuesObj = idComponent.getListOfValues(); 

					// An empty list leaves the combo box with no items, though typing is still
					// allowed.
					if (listOfValuesObj.getLength() != 0)
					{
						Object[] values = listOfValuesObj.getListOfValues();
						for (int i = 0; i < listOfValuesObj.getLength(); i++)
						{   
							// Each value is cast to String, so a list holding any other type would
							// throw here.
							String insrItem = (String)values[i];
							mInstructionsList.addItem(insrItem);
						}
					}
				}			
			}

		} catch (IMANException ex) {
			ex.printStackTrace();
			// On failure the error is shown on the current application's desktop and the combo box
			// keeps whatever items were added before it.
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), ex);
		}
	}

	/**
	 * Moves focus out of the instruction editor on Tab and Shift+Tab. Shift is tracked by a flag
	 * that a Shift press sets and the next other key press clears.
	 */
	private class PADDescTableKeyListener implements KeyListener
	{
	    private JTable mTable;
	    private TableCellEditor mCellEditor;
	    private boolean isPrevKeyShift = false;
	    
	    PADDescTableKeyListener(JTable table, TableCellEditor desInstList)
	    {
	        mTable = table;
	        mCellEditor = desInstList;
	    }
	    
        public void keyTyped(KeyEvent e)
        {
            
        }

        public void keyReleased(KeyEvent e)
        {
                       
        }

        public void keyPressed(KeyEvent e)
        {
           if(e.getKeyCode() == KeyEvent.VK_SHIFT)
           {
               isPrevKeyShift = true;
           }
           else
           {
               if(e.getKeyCode() == KeyEvent.VK_TAB && !isPrevKeyShift)
               {
                   // The row is read before stopCellEditing, so the target row is the one that was
                   // being edited.
                   final int row = mTable.getSelectedRow();

                   mCellEditor.stopCellEditing();
                   // Deferred so the focus and selection change runs after the current key event
                   // and the editor shutdown have been handled.
                   SwingUtilities.invokeLater(new Runnable() {
                    
                      public void run()
                      {
                          mTable.requestFocusInWindow();
                          mTable.changeSelection(row, 1, false, false);
                      }
                    });
                   
               }
               else if(e.getKeyCode() == KeyEvent.VK_TAB && isPrevKeyShift)
               {
                   mCellEditor.stopCellEditing();
                   // Shift+Tab goes to the last column of the previous row. From the first row, or
                   // with no selection, it wraps to the last row, so with 4 rows and row 0
                   // selected the target is row 3, column 3.
                   final int column = mTable.getModel().getColumnCount() - 1;
                   int nextRow = mTable.getModel().getRowCount() - 1;
                   
                   if( mTable.getSelectedRow() > 0 )
                   {
                       nextRow = mTable.getSelectedRow() - 1;
                   }
                   final int row = nextRow;
                   SwingUtilities.invokeLater(new Runnable() {
                    
                      public void run()
                      {
                          mTable.requestFocusInWindow();
                          mTable.changeSelection(row, column, false, false);
                      }
                    });
                   
               }
               // Cleared after any non-Shift key, so only a Tab directly after Shift counts as
               // Shift+Tab.
               isPrevKeyShift = false;
           }
        }
	    
	}
}
