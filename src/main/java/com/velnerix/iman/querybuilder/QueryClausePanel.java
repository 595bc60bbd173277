package com.velnerix.iman.querybuilder;

import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class QueryClausePanel extends JPanel
{
	//member variables	
	private ListSelectionModel rowSelectionModel=null;
	private DefaultTableModel clauseTableModel; 
	private JTable clauseTable;
	private QueryBuilderApplicationPanel qAppPanel;
	private JButton upButton;
	private JButton downButton;
	private JButton removeButton;
	private JButton addButton;		
	
	//to get the resources
	private Registry registry;
	
	// Selected class
	private IMANClass selClass = null;
	
	// ComboBox as a separate component because its contents need to be manipulated
	private JComboBox mathOpComboBox;
	
	// track user entry changes
	private String userEntryL10nKeyHolder = "";
									
	//constructor
	public QueryClausePanel(QueryBuilderApplicationPanel qAppPanel)
	{
		//register the component
		registry = Registry.getRegistry(this);
		
		// Store query panel
		this.qAppPanel = qAppPanel;
		
		//build the clause table model
		String headings[] = {registry.getString("logicalOperatorColumnHeading"),
							 registry.getString("attributeColumnHeading"),
							 registry.getString("userEntryRealNameColumnHeading"),
							 registry.getString("userEntryDisplayNameColumnHeading"),
							 registry.getString("mathOperatorColumnHeading"),
							 registry.getString("defaultValueColumnHeading")};
		
		//ensure headings are not empty
		for(int headingsIdx=0; headingsIdx < headings.length; ++headingsIdx)
			if(headings[headingsIdx] == null || headings[headingsIdx].length() <= 0)
				headings[headingsIdx]=" ";
	 
		// Row 0 has no preceding clause to join, so its logical operator is locked. Column 3 holds
		// the display name and is never edited directly.
		clauseTableModel=new DefaultTableModel(headings, 0)
			{
				//overrride the isCellEditable method to lock the first logical op cell and the display name column
				public boolean isCellEditable(int row, int column)
				{	
					//the logical op of the first row is not editable
					if(column ==0 && row ==0) return false;

					// the user entry display name is not editable
					if((column==3)) return false;
					
					//everything else is editable
					return true;
				}
			
			}; //end table model instantiation
	
		//create the table
		clauseTable=new JTable(clauseTableModel);		
		clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		clauseTable.setPreferredScrollableViewportSize(new Dimension(500, 150));
		
		//add it to a scrollpane
		JScrollPane clauseTableScrollPane = new JScrollPane(clauseTable);
		
		//initialise column sizes
	    initColumnSizes(clauseTable);		
		
		//add mouse listener to the table
		clauseTable.addMouseListener(new MouseListener()
		{
			//mouseclicked
			public void mouseClicked(MouseEvent e)	{validateButtons(false);}
			
			//required methods to do nothing
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}		
		});
		 
		//add table model listener to the table
		clauseTableModel.addTableModelListener(new TableModelListener()
		{
			//tablemodel changed
			public void tableChanged(TableModelEvent e)	{validateButtons(false);}	
		});

		//set up the first column to be a combo box
		setUpLogicalOperatorColumn(clauseTable.getColumnModel().getColumn(0));

		// column 2 is user entry real name. Be able to configure this
		setUpUserEntryL10nKeyColumn(clauseTable.getColumnModel().getColumn(2));
		
		//set up the mamth op column to be a combo box
		setUpMathOperatorColumn(clauseTable.getColumnModel().getColumn(4));
		
		//set up the last column to show a lov when required
		setUpDefaultValueColumn(clauseTable.getColumnModel().getColumn(5));
		
		// get l10n user entry
		TableColumn ueNameColumn = clauseTable.getColumnModel().getColumn(2);
		
		// set tool tip
		DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
		tableCellRenderer.setToolTipText(registry.getString("LocalizationKey.TIP"));		
		
		// set cell renderer
		ueNameColumn.setCellRenderer(tableCellRenderer);		

		//create a selection listener
		ListSelectionModel rowSM = clauseTable.getSelectionModel();
		// The stored model is what the move and remove handlers read. The combo is refreshed so
		// its choices match the newly selected row.
		rowSM.addListSelectionListener(new ListSelectionListener()
		{
			
			public void valueChanged(ListSelectionEvent e) 
			{
				rowSelectionModel = (ListSelectionModel)e.getSource();
				resetMathOpComboBox();
			}
		});		
					
		//set up the button panel
		upButton=new JButton(registry.getImageIcon("upButton.ICON"));
		upButton.setMargin(new Insets(0,0,0,0));	
		upButton.setFocusPainted(false);
		upButton.setToolTipText(registry.getString("upButton.TIP"));
		upButton.setEnabled(false);
		upButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event) 
				{
					processMoveRequest(-1);
				}
			});		
						
		downButton=new JButton(registry.getImageIcon("downButton.ICON"));
		downButton.setMargin(new Insets(0,0,0,0));	
		downButton.setFocusPainted(false);
		downButton.setToolTipText(registry.getString("downButton.TIP"));
		downButton.setEnabled(false);
		downButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event) 
				{
					processMoveRequest(1);
				}
			});				

		removeButton=new JButton(registry.getImageIcon("removeButton.ICON"));
		removeButton.setMargin(new Insets(0,0,0,0));	
		removeButton.setFocusPainted(false);
		removeButton.setToolTipText(registry.getString("removeButton.TIP"));
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event) 
			{
				processRemoveRequest();
			}
			});



		addButton=new JButton(registry.getImageIcon("addButton.ICON"));
		addButton.setMargin(new Insets(0,0,0,0));	
		addButton.setFocusPainted(false);
		addButton.setToolTipText(registry.getString("addButton.TIP"));
		addButton.setEnabled(false);
		addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event) 
				{
					processAddRequest();
				}
		});

		JPanel buttonPanel=new JPanel(new VerticalLayout(2,2,2,2,2));
		buttonPanel.add("top",upButton);
		buttonPanel.add("top",downButton);			
		buttonPanel.add("bottom",removeButton);
		buttonPanel.add("bottom",addButton);				
		
		//set the layout
		setLayout(new BorderLayout());
		add(clauseTableScrollPane, BorderLayout.CENTER);		
		add(buttonPanel, BorderLayout.EAST);
	}	
				
	//method to enable/disable buttons
	//otherButtons forces the buttons to be enabled
	public void validateButtons(boolean otherButtons)
	{
		// Up, down and remove share one state. Add is switched separately through enableAddButton.
		if(otherButtons || ((clauseTable != null) && (clauseTable.getSelectedRowCount() > 0) && (clauseTable.getRowCount() > 0)))
		{
			upButton.setEnabled(true);
			downButton.setEnabled(true);
			removeButton.setEnabled(true);
		}
		else
		{
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			removeButton.setEnabled(false);
		}		 
		// Propagates the change so the parent panel's buttons track the clause table too.
		qAppPanel.validateButtons();
		this.validate();
		this.repaint();		
	}

	// Set up the logical operator combo box columns (and necessary tooltips, etc.)
	public void setUpLogicalOperatorColumn(TableColumn logicalOperatorColumn)
	{ 
		//and as a combo box
		JComboBox lOpComboBox=new JComboBox();
		lOpComboBox.addItem("AND");
		lOpComboBox.addItem("OR");
		logicalOperatorColumn.setCellEditor(new DefaultCellEditor(lOpComboBox));
		
		//get a default cell renderer
		DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
		tableCellRenderer.setToolTipText(registry.getString("combo.TIP"));		

		//set the cell renderer
		logicalOperatorColumn.setCellRenderer(tableCellRenderer);
		
		// Set the column tooltip
		TableCellRenderer cellRenderer = logicalOperatorColumn.getHeaderRenderer();
		if(cellRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)cellRenderer).setToolTipText(registry.getString("choice.TIP")); 		
	}

	// Set up the math operator combo box columns (and necessary tooltips, etc.)
	public void setUpMathOperatorColumn(TableColumn mathOperatorColumn)
	{ 
		//and as a combo box
		mathOpComboBox=new JComboBox();
		mathOpComboBox.addItem("=");
 		mathOpComboBox.addItem("!=");
		mathOpComboBox.addItem(">");
		mathOpComboBox.addItem(">=");		
		mathOpComboBox.addItem("<");		
		mathOpComboBox.addItem("<=");
		// IN is offered only while the "puid_in" debug flag is on. resetMathOpComboBox checks the
		// same flag.
		if(Debug.isOn("puid_in")) mathOpComboBox.addItem("IN");
		mathOpComboBox.addItem("IS_NULL");
		mathOpComboBox.addItem("IS_NOT_NULL");		
		
		mathOperatorColumn.setCellEditor(new DefaultCellEditor(mathOpComboBox));
	
		//get a default cell renderer
		DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
		tableCellRenderer.setToolTipText(registry.getString("combo.TIP"));		

		//set the cell renderer
		mathOperatorColumn.setCellRenderer(tableCellRenderer);
		
		// Set the column tooltip
		TableCellRenderer cellRenderer = mathOperatorColumn.getHeaderRenderer(); 
		if(cellRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)cellRenderer).setToolTipText(registry.getString("choice.TIP")); 		
	}

	// Set up the user entry real name column
	public void setUpUserEntryL10nKeyColumn(TableColumn ueNameColumn)
	{
		// create text field
		JTextField userEntryTextField = new JTextField();
		
		//  add focus listener
		userEntryTextField.addFocusListener(new FocusListener()
			{
				// get the current user entry in case of change later
				public void focusGained(FocusEvent event)
				{
					// Snapshots the key when editing starts so that editingStopped can tell a real
					// change from a plain commit. Both handlers assume the edited row is the
					// selected row.
					userEntryL10nKeyHolder = (String)clauseTable.getModel().getValueAt(
						clauseTable.getSelectedRow(), 2);
				}
				
				// nothing happens here
				public void focusLost(FocusEvent event)	{}				
			});
		
		// create editor using text field
		DefaultCellEditor defaultCellEditor = new DefaultCellEditor(userEntryTextField);
		
		// set number of click to change
		defaultCellEditor.setClickCountToStart(1);
		
		// set column editor
		ueNameColumn.setCellEditor(defaultCellEditor);		
		
		// add cell editor listener
		defaultCellEditor.addCellEditorListener(new CellEditorListener()
			{
				// determine if user entry value changed due to editing this cell
				public void editingStopped(ChangeEvent event)
				{
					// get newer value
					String userEntryL10nKeyNew = (String)clauseTable.getModel().getValueAt(
						clauseTable.getSelectedRow(), 2);
					
					// if actual change cause update
					if(!userEntryL10nKeyHolder.equals(userEntryL10nKeyNew))
						qAppPanel.setUserEntryName(userEntryL10nKeyNew, clauseTable.getSelectedRow());
				}
				
				// nothing happens here
				public void editingCanceled(ChangeEvent event) {}			
			});
	}
		
	//set up the final column, the default value column
	public void setUpDefaultValueColumn(TableColumn defaultValueColumn)
	{
		// The LOV fetcher is bound to a class name when the editor is built, so setSelectedClass
		// rebuilds the editor. Before any class is set, a single space is passed.
		String className = " ";
		
		//use the selected class name once setSelectedClass() has been called
		if (selClass != null) className = selClass.toString();
		
		//get the LOV Fetcher
		queryClauseLOVFetcher lovFetcher = new queryClauseLOVFetcher(qAppPanel.getImanSession(), className);		
		LOVandJTextTableCellEditor lovEditor = new LOVandJTextTableCellEditor(lovFetcher) ;		
		defaultValueColumn.setCellEditor(lovEditor);
		
		//set tool tip
		DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
		defaultValueColumn.setCellRenderer(tableCellRenderer);
		tableCellRenderer.setToolTipText(registry.getString("LOV.TIP"));
		
		// Set the column tooltip
		TableCellRenderer cellRenderer = defaultValueColumn.getHeaderRenderer();
		if(cellRenderer instanceof DefaultTableCellRenderer)
			((DefaultTableCellRenderer)cellRenderer).setToolTipText(registry.getString("choice.TIP")); 		
	}	
	
	//process the move request
	//move clauses up or down, handle multiple selections
	public void processMoveRequest(int direction)
	{
		// rowSelectionModel is only set by the selection listener, so moving and removing need at
		// least one selection event first.
		if(rowSelectionModel.isSelectionEmpty())
		{
			String msg=registry.getString("nothingSelected.MESSAGE");
			String title=registry.getString("nothingSelected.MESSAGE.TITLE");
			MessageBox messageBox=new MessageBox(msg, "", title, MessageBox.INFORMATION, false);
			messageBox.setVisible(true);
		}
		else 
		{
			int firstSelectionIndex=rowSelectionModel.getMinSelectionIndex();
			int lastSelectionIndex=rowSelectionModel.getMaxSelectionIndex();
			
			int first = 0;
			int last = clauseTableModel.getRowCount();

			// Commits any open cell edit before rows move, so the value stays with the row it was
			// typed into.
			stopEditing();

			// Moving up walks from the top and moving down walks from the bottom, so each selected
			// row steps into a slot its neighbour has already left. Each moved row takes its
			// selection along.
			if (direction == -1) //handle moving up
			{		
				for(int i=firstSelectionIndex; i <= lastSelectionIndex; i++)
				{
					int lowerIndex=i;
					int upperIndex=lowerIndex+direction;
						
					// a selected row that cannot move keeps the selected row below it in place too
					if(rowSelectionModel.isSelectedIndex(i) && upperIndex < first) first = i + 1;
					//move row up
					else if(rowSelectionModel.isSelectedIndex(i) && upperIndex >= first)
					{
						clauseTableModel.moveRow(lowerIndex,lowerIndex,upperIndex);
						rowSelectionModel.removeSelectionInterval(lowerIndex, lowerIndex);
						rowSelectionModel.addSelectionInterval(upperIndex, upperIndex);
						clauseTable.scrollRectToVisible(clauseTable.getCellRect(upperIndex, 0, true));
					}			
				}
			}
			else //handle moving down
			{		
				for(int i=lastSelectionIndex; i >= firstSelectionIndex; i--)
				{
					int lowerIndex=i;
					int upperIndex=lowerIndex+direction;
														
					// a selected row that cannot move keeps the selected row above it in place too
					if(rowSelectionModel.isSelectedIndex(i) && upperIndex >= last) last = i;
					//move row down
					else if(rowSelectionModel.isSelectedIndex(i) && upperIndex < last)
					{
						clauseTableModel.moveRow(i,i,upperIndex);
						rowSelectionModel.removeSelectionInterval(lowerIndex, lowerIndex);
						rowSelectionModel.addSelectionInterval(upperIndex, upperIndex);
						clauseTable.scrollRectToVisible(clauseTable.getCellRect(upperIndex, 0, true));
					}			
				}
			}
		}			
	}

	//process remove button request
	public void processRemoveRequest() 
	{
		if(rowSelectionModel.isSelectionEmpty())
		{
			//display a message box			
			String msg=registry.getString("nothingSelected.MESSAGE");
			String title=registry.getString("nothingSelected.MESSAGE.TITLE");
			MessageBox messageBox=new MessageBox(msg, "", title, MessageBox.INFORMATION, false);
			messageBox.setVisible(true);	
		}
		else 
		{
			int firstSelectionIndex=rowSelectionModel.getMinSelectionIndex();
			int lastSelectionIndex=rowSelectionModel.getMaxSelectionIndex();

			stopEditing();

			// Rows are removed from the bottom up so a deletion does not shift the indices still
			// to be visited.
			for(int i=lastSelectionIndex; i >= firstSelectionIndex; i--)
			{
				//delete row if its row has been selected
				if(rowSelectionModel.isSelectedIndex(i)) clauseTableModel.removeRow(i);
								
				//see if there is a new selection
				int newSlectedIndex=i;
				int rowCount=clauseTableModel.getRowCount();
				// After the last row is deleted, the selection moves to the new last row. On an
				// empty table rowCount-1 is -1, so nothing is selected.
				if(newSlectedIndex >= rowCount) newSlectedIndex=(rowCount-1); 
				if(i == firstSelectionIndex && newSlectedIndex >= 0 && newSlectedIndex < rowCount)
				{
					rowSelectionModel.setSelectionInterval(newSlectedIndex, newSlectedIndex);	
					clauseTable.scrollRectToVisible(clauseTable.getCellRect(newSlectedIndex, 0, true));
				}
			}
			//reset the combo box to reflect the newly selected class attributes
			resetMathOpComboBox();
		}
		qAppPanel.validateButtons();		
	}

	//process add request from buttons
	public void processAddRequest()
	{		
		// Get object from attribute tree panel
		Object[] objAray = qAppPanel.getAttributeTreePanel().getSelectedAttrClause();
		// A null array means nothing usable is selected in the attribute tree, so nothing is
		// added.
		if(objAray != null)
		{
			this.insertClause(objAray);
			qAppPanel.validateButtons();
		}
	}
	//process editor state changed request, enable or disable the add button
	public void enableAddButton(boolean state)
	{
		addButton.setEnabled(state);
	}
	
	//method to clear the tabel
	public void clearTable(IMANClass selectedClass)
	{			
		//clear the clause table
		removeAllClauses();
		this.validate();
		this.repaint();
		// Rebuilds the default value editor for the new class once the old rows are gone.
		setSelectedClass(selectedClass);
		addButton.setEnabled(false);		
	}

	//method to add clauses to the table
	public void addClauses(IMANQueryClause[] clauses)
	{
		for(int idx=0; idx < clauses.length; ++idx)
		{
			IMANQueryClause clause = clauses[idx];				
			//construct a row and add it to the table model
			Object[] row=new Object[6];
			row[0] = clause.getLogicalOperator();
			row[1] = clause.getAttributeName();
			row[2] = clause.getUserEntryName();
			row[3] = clause.getUserEntryNameDisplay();
			row[4] = clause.getMathOperator();
			row[5] = clause.getDefaultValue();
			
			clauseTableModel.addRow(row);
		}
		resetMathOpComboBox();
	}

	//method to remove all clauses
	public void removeAllClauses()
	{		
		//clear the grid 
		int rowCount=clauseTableModel.getRowCount();
		
		ListSelectionModel listSelectionModel = clauseTable.getSelectionModel();
		
		// Selection is cleared before the rows go so that no listener reads a row that no longer
		// exists. An open editor is stopped so it does not write into a removed row.
		if(rowCount > 0) stopEditing();				
		
		if(listSelectionModel != null && !listSelectionModel.isSelectionEmpty())
			listSelectionModel.clearSelection();
		clauseTableModel.setRowCount(0);		
	}

	//gets a reference to the clause table
	public JTable getClauseTable()
	{
		return clauseTable;
	}
	
	//this method is used to initialize column sizes
	private void initColumnSizes(JTable table) 
	{	    
	    TableColumn column = null;
		// Only columns 0 to 4 are sized. The default value column keeps its default width.
		int nCols = 5;
		
		for(int nIdx=0; nIdx<nCols; nIdx++)
		{
	       column = table.getColumnModel().getColumn(nIdx);
	       if(nIdx == 0)
	       	column.setMinWidth(3);
	       else if(nIdx == 4)
	       	column.setMinWidth(2);
	       else
	       	column.sizeWidthToFit();
	    
	    }
	}
	
	//method to get the query string
	public String buildQueryClauses()
	{
		//get the row count
		int rowCount=clauseTableModel.getRowCount();
		
		// An empty table returns "" without reading selClass. Otherwise selClass must be set, and
		// any open edit is committed first so the string includes it.
		if(rowCount == 0) return "";
		
		//stop editing the table
		stopEditing();
		
		//get the class name; classification classes are wrapped in < and >
		String className = selClass.toString();
		
		// Classification classes use their class name in angle brackets. If that lookup fails, the
		// error is shown and the toString() form is wrapped instead.
		if (this.selClass instanceof IMANICSClass)
		{
			IMANClass clas = this.selClass;
			try
			{
				className = clas.getClassName();
			}
			catch (IMANException e)
			{
				MessageBox msgBox = new MessageBox(e);
				msgBox.setModal(true);
                msgBox.setVisible(true);
			}
			className = "<" + className + ">";
		}
		
		//begin the query string
		String queryStr="SELECT qid FROM " + className + " WHERE";
		
		// The warning about dropped user entries is shown at most once per build, however many
		// rows trigger it.
		boolean issue_warning = true;
		
		for(int rowIdx=0; rowIdx < rowCount; ++rowIdx)
		{
			//get various values from the table
			String logicalOp = (String)clauseTableModel.getValueAt(rowIdx, 0);			
			String attributeName = (String)clauseTableModel.getValueAt(rowIdx, 1);
			String ueName = (String)clauseTableModel.getValueAt(rowIdx, 2);
			String mathOp = (String)clauseTableModel.getValueAt(rowIdx, 4);
			String defaultValue = (String)clauseTableModel.getValueAt(rowIdx, 5);
				
			// The first row's logical operator is never emitted, which matches its locked cell.
			if(rowIdx != 0) queryStr += " " + logicalOp;
			
			// <AttributeName> <MathOp>
			if (mathOp.equalsIgnoreCase("IS_NULL"))
			{
				// The operator is written in upper case whatever case the cell holds.
				mathOp = "IS_NULL";
				if(ueName.length() > 0)
				{
					if(issue_warning)
					{
						issue_warning = false;						
						String msg = registry.getString("ignoreNullRefUE.MESSAGE");
						String title = registry.getString("ignoreNullRefUE.TITLE");
						MessageBox messageBox = new MessageBox(msg, null, title, MessageBox.WARNING, false);
						messageBox.setVisible(true);
					}
					ueName = "";
					// A null check takes no user entry, so the entry is cleared in the table as
					// well as in the string.
					clauseTableModel.setValueAt(ueName, rowIdx, 2);
				}
				// An empty default value is replaced by the operator name so the clause still ends
				// with a value part.
				if(defaultValue == null || defaultValue.length() <= 0)
					defaultValue = "IS_NULL";
			}
			else if (mathOp.equalsIgnoreCase("IS_NOT_NULL"))
			{
				mathOp = "IS_NOT_NULL";
				if(ueName.length() > 0)
				{
					if(issue_warning)
					{
						issue_warning = false;		

						String msg = registry.getString("ignoreNullRefUE.MESSAGE");
						String title = registry.getString("ignoreNullRefUE.TITLE");
						MessageBox messageBox = new MessageBox(msg, null, title, MessageBox.WARNING, false);
						messageBox.setVisible(true);					
					}
					ueName = "";
					clauseTableModel.setValueAt(ueName, rowIdx, 2);
				}
				if(defaultValue == null || defaultValue.length() <= 0)					
					defaultValue = "IS_NOT_NULL";
			}
			
			queryStr += " \"" + attributeName + "\" " + mathOp;
			
			//<DefaultValue> or ${ueName = defaultValue}
			if(ueName.length() > 0)
				queryStr+= " \"${" +  ueName + " = " + defaultValue + "}\"";  
			else
				queryStr+= " \"" +  defaultValue + "\"";
			
						
		}
		return queryStr;
	}
	
	//method to set the selected class
	public void setSelectedClass(IMANClass selectedClass)
	{	
		// Must be assigned before the editor is rebuilt, because setUpDefaultValueColumn reads
		// selClass.
		this.selClass = selectedClass;

		//need to re-establish the lov for the target class
		setUpDefaultValueColumn(clauseTable.getColumnModel().getColumn(5));		
	}
	
	//method to insert a clause at the selected row
	public void insertClause(Object[] objAray)
	{					
		//get the selected row index
		int selectedRow=clauseTable.getSelectedRow();
		
		//if no row is slected, append the new row to the end
		if (selectedRow == -1) 
		{
			int rowCount=clauseTable.getRowCount();			
			// Only a clause that becomes row 0 gets a blank logical operator. The caller's array
			// is changed in place.
			if(rowCount <= 0) 
				objAray[0] ="";
			clauseTableModel.insertRow(rowCount, objAray );
			ListSelectionModel rowSM = clauseTable.getSelectionModel();			
			rowSM.setSelectionInterval(rowCount, rowCount);					
		}
		else 
		{
			ListSelectionModel rowSM = clauseTable.getSelectionModel();
			int newrow=selectedRow+1;
			// Inserting after the selected row never lands at index 0, so the operator is kept.
			clauseTableModel.insertRow(newrow, objAray );
			rowSM.setSelectionInterval(newrow, newrow);			
			clauseTable.scrollRectToVisible(clauseTable.getCellRect(newrow, 0, true));					
		}		
		//reset the combo box to reflect the newly selected class attributes
		resetMathOpComboBox();
		validateButtons(true);		
	}

	public void stopEditing()
	{
		TableCellEditor editor = clauseTable.getCellEditor();
		if(editor != null)
			editor.stopCellEditing(); 
	}

	//reset the combo box to reflect the newly selected class attributes
	public void resetMathOpComboBox()
	{
		// One editor serves every row, so its choices follow the first selected row only. With no
		// selection nothing changes.
		int selectedRow=clauseTable.getSelectedRow();
		boolean toReset = false;
		boolean toAddDefaultValues = false;
		
		if(selectedRow >= 0)
		{

			String mathOp = clauseTableModel.getValueAt(selectedRow, 4).toString();
			String attributeName = (String) clauseTableModel.getValueAt(selectedRow, 1);
			String className = selClass.toString();
			if(mathOp.equalsIgnoreCase("IS_NULL") || mathOp.equalsIgnoreCase("IS_NOT_NULL"))
			{
				// Only a row already set to a null check can narrow the list. Any other operator
				// restores the full list.
				int attributeType = deduceLeafAttrType(attributeName, className);

				// reference-like attribute types (form relations, back pointers, ...) only allow the null checks
				if(attributeType == 2009 ||
					attributeType == 2010 ||
					attributeType == 2011 ||					
					attributeType == 2014 ||
					attributeType == 2015 ||
					attributeType == 32767)
				{
					toAddDefaultValues = true;
					// A count of two or fewer is how the narrowed state is recognised, since only
					// the null checks remain then.
					if(mathOpComboBox.getItemCount() > 2)
						toReset = true;
				}
				else
				{
					if(mathOpComboBox.getItemCount() <= 2)
						toReset = true;
				}
			}
			else if(mathOpComboBox.getItemCount() <= 2)
				toReset = true;
				
			
			// The single shared combo editor switches between two states: the full list (six
			// comparisons, IN while the "puid_in" debug flag is on, then IS_NULL and IS_NOT_NULL)
			// and just the two null checks. Both branches work at index 0, so the two null checks
			// must stay last in the list.
			if(toReset)
			{
				if(!toAddDefaultValues)
				{
					// Each item is inserted at index 0, so they go in reverse to give "=", "!=",
					// ">", ">=", "<", "<=", "IN", as built in setUpMathOperatorColumn. The debug
					// flag must read the same here as when the list was built, or the item count
					// drifts.
					if(Debug.isOn("puid_in"))
						mathOpComboBox.insertItemAt("IN", 0);
									
					mathOpComboBox.insertItemAt("<=", 0);				
					mathOpComboBox.insertItemAt("<", 0);
					mathOpComboBox.insertItemAt(">=", 0);				
					mathOpComboBox.insertItemAt(">", 0);
					mathOpComboBox.insertItemAt("!=", 0);
					mathOpComboBox.insertItemAt("=", 0);
				}			
				else
				{
					// Removes exactly the items the insert branch adds (seven with the flag on,
					// six without), leaving only IS_NULL and IS_NOT_NULL.
					if(Debug.isOn("puid_in"))
						mathOpComboBox.removeItemAt(0);
											
					mathOpComboBox.removeItemAt(0);								
					mathOpComboBox.removeItemAt(0);
					mathOpComboBox.removeItemAt(0);				
					mathOpComboBox.removeItemAt(0);
					mathOpComboBox.removeItemAt(0);
					mathOpComboBox.removeItemAt(0);
				}

				mathOpComboBox.validate();
			}
		}
	}

	/**
	 * Resolves a dotted attribute path to the type of its last segment. "a.b.c" is split at the
	 * first dot and "b.c" is resolved against the class that "a" refers to, recursively. For
	 * "X:r.c" or "X<-r.c" that class is the text before the tag, "X". Any exception, such as an
	 * unknown class or attribute, gives 0.
	 */
	protected int deduceLeafAttrType(String attrDesc, String className)
	{
		int attrType = 0; 	
	 	 
		try
		{
			int curOffset = attrDesc.indexOf(".");
	
			if (curOffset < 0)
			{
				String refClassName = className;
	
				String attrName = attrDesc;
				int tagOffset = attrDesc.indexOf(":");
		
				// For "tag:name" only the part after the colon is compared with relation type
				// names.
				if (tagOffset > 0)
					attrName = attrDesc.substring(tagOffset + 1);
				else
				{
					// back pointer reference
					if(attrName.indexOf("<-") > 0)
					{
						// A single segment with "<-" after its first character is a back pointer.
						// 32767 marks it so resetMathOpComboBox limits it to the null checks.
						return 32767;	
					}		
				}
	
				IMANSession imanSession = qAppPanel.getImanSession();
				IMANClass refClass = imanSession.getClassService().find(refClassName);
				IMANComponentType componentType = imanSession.getTypeService().getTypeComponent(refClassName);
				IMANComponentType[] relationTypes = componentType.getRelationTypes();
	
				boolean formrel_flag = false;
				for(int typeDex=0; typeDex<relationTypes.length; typeDex++)
				{
					String relationTypeName = relationTypes[typeDex].getTypeName();
					// On ItemRevision the master form relation is matched under the name
					// "IMAN_master_form_rev".
					if(relationTypeName.equals("IMAN_master_form") && refClassName.equals("ItemRevision"))
						relationTypeName = "IMAN_master_form_rev";
					if(relationTypeName.equals(attrName))
					{
						formrel_flag = true;
						// A matching relation type yields 2014 and skips the class attribute
						// lookup.
						attrType = 2014;
						break;
					}
				}
	
				if(!formrel_flag)
				{
					IMANAttribute iai = refClass.getIMANAttribute(attrDesc);
					if(iai != null)
						attrType = iai.getAttributeType();
				}	
			}
			else
			{				
				String firstPartRef = attrDesc.substring(0, curOffset);		
				String restPartRef = attrDesc.substring(curOffset + 1);
	
				int newTagOffset = firstPartRef.indexOf(":");
	
				if (newTagOffset <= 0)
					newTagOffset = firstPartRef.indexOf("<-");
	
				if (newTagOffset > 0)
					attrType = deduceLeafAttrType(restPartRef, firstPartRef.substring(0,newTagOffset));
				else 
				{
					String classRef = qAppPanel.getImanSession().getClassService().find(className).getIMANAttribute(firstPartRef).getAttributeLogicalReferencedClass().getClassName();
					attrType = deduceLeafAttrType(restPartRef, classRef);	
				}
			}
		}
		catch (Exception e)
		{
			// an invalid attribute path leaves the type undefined
		}
		return attrType;
	}
}
