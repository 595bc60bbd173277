package com.velnerix.iman.designcontext;

import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Panel holding an editable clause table with one column per name passed in, plus buttons that
 * add, remove and move rows. The up and down buttons are built here, but only the add and remove
 * buttons are placed in the button panel.
 */
public class FilterPanel extends JPanel implements InterfaceDesignContext {

	/* --------------------- Variables -------------------- */
	private javax.swing.ListSelectionModel rowSelectionModel;

	protected Registry appReg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");

	protected DefaultTableModel clauseTableModel;

	protected JTable clauseTable;

	protected String[] attributeStrings;

	protected String[] columnNameStrings;

	protected FilterConfigurationPanel parentPanelFilterConfigurationPanel;
	private Frame currentFrame = Utilities.getCurrentFrame();
	private JButton upButton;
	private JButton downButton;
	private JButton removeButton;
	protected JButton addButton;

	/* ------------------------ Constructor ----------------------- */

	public FilterPanel(FilterConfigurationPanel parent, String[] atts, String[] columns) {

		/* Turn on Filter logging */
		switch (appReg.getInt("designContextDebug", 0)) {
		case -3:
		case 3:
			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
			break;
		case -2:
		case 2:
			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
			break;
		case -1:
		case 1:
			Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
			break;
		default:
			break;
		}
		
		this.parentPanelFilterConfigurationPanel = parent;
		
		// Store the attributes as local variables
		this.attributeStrings = new String[atts.length];
		for(int i = 0; i < atts.length; i++) {
			this.attributeStrings[i] = atts[i];
		}
		// Store the columns as local variables
		this.columnNameStrings = new String[columns.length];
		for(int i = 0; i < columns.length; i++) {
			this.columnNameStrings[i] = columns[i];
		}
		
		// The model starts with zero rows, and its headers come straight from the column names.
		this.clauseTableModel = new DefaultTableModel(columns, 0);
		this.clauseTable = new JTable( this.clauseTableModel );
		this.clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		this.clauseTable.setPreferredScrollableViewportSize(new Dimension(350, 150));
		
		// Use a JScrollPane to wrap the JTable in order to get the column header.
		JScrollPane scrollPane = new JScrollPane(clauseTable);

	    /* Add a MouseListener, so that the User can click on the JTable. */
	    clauseTable.addMouseListener(new MouseAdapter(){
	        // A click can change the selection without a model change, so the buttons are
	        // re-checked here too.
	        public void mouseClicked(MouseEvent evt){
	        	validateButtons(false);
	        }
	    });
	    
	    /* Add a TableModelListener, so that the User can click on the Buttons. */
	    this.clauseTableModel.addTableModelListener( new TableModelListener() {
	        // Adding or removing rows re-checks the buttons, so deleting the last row disables
	        // remove.
	        public void tableChanged( TableModelEvent evt ) {
	        	validateButtons(false);
	        }
	    });
	    /* Remember the selection model of the table when the selection changes. */
	    this.clauseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	       public void valueChanged(ListSelectionEvent event) {
	    	   rowSelectionModel = ( ListSelectionModel )event.getSource();
	    	   validateButtons(false);
	       }
	    });
		/* Add an Up Button to move a seleted row in the table up. */
		this.upButton = new JButton( this.appReg.getImageIcon( "upButton.ICON" ));
		this.upButton.setMargin( new Insets(0,0,0,0) );
		this.upButton.setFocusPainted( false );
		this.upButton.setToolTipText( this.appReg.getString( "upButton.TIP" ) );
		this.upButton.setEnabled( false );
		this.upButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt ) {
				processMoveRequest( -1 );
			}
		} );
		/* Add an Down Button to move a seleted row in the table down. */
		this.downButton = new JButton( this.appReg.getImageIcon( "downButton.ICON" ));
		this.downButton.setMargin( new Insets(0,0,0,0) );
		this.downButton.setFocusPainted( false );
		this.downButton.setToolTipText( this.appReg.getString( "downButton.TIP" ) );
		this.downButton.setEnabled( false );
		this.downButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt ) {
				processMoveRequest( 1 );
			}
		} );
		/* Add an Add Button to add a row in the table. */
		this.addButton = new JButton( this.appReg.getImageIcon( "addButton.ICON" ));
		this.addButton.setMargin( new Insets(0,0,0,0) );
		this.addButton.setFocusPainted( false );
		this.addButton.setToolTipText( this.appReg.getString( "addButton.TIP" ) );
		// Adding needs no selection, so only this button starts enabled.
		this.addButton.setEnabled( true );
		this.addButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt ) {
				processAddRequest();
			}
		} );
		/* Add an Remove Button to remove a row in the table. */
		this.removeButton = new JButton( this.appReg.getImageIcon( "removeButton.ICON" ));
		this.removeButton.setMargin( new Insets(0,0,0,0) );
		this.removeButton.setFocusPainted( false );
		this.removeButton.setToolTipText( this.appReg.getString( "removeButton.TIP" ) );
		this.removeButton.setEnabled( false );
		this.removeButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt ) {
				processRemoveRequest();
			}
		} );
		// Create a panel to hold the buttons.
		JPanel buttonPanel = new JPanel(new VerticalLayout( 2,2,2,2,2 ));
		buttonPanel.add("top", this.addButton);
		buttonPanel.add("bottom", this.removeButton);
		
		// Finally, Build the filter panel.
		this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.EAST);
	}
	
	/**
	 * Passing true enables up, down and remove whatever the selection is. Passing false disables
	 * them when no row is selected or the table is empty.
	 */
	protected void validateButtons( boolean useNoneSelection ) {
		if(	( useNoneSelection == false ) &&
			( ((this.clauseTable == null) ||
				(this.clauseTable.getSelectedRowCount() <= 0)) ||
			(this.clauseTable.getRowCount() <= 0)) ) {
			this.upButton.setEnabled(false);
			this.downButton.setEnabled(false);
			this.removeButton.setEnabled(false);
		} else {
			this.upButton.setEnabled(true);
			this.downButton.setEnabled(true);
			this.removeButton.setEnabled(true);
		}
		this.validate();
		this.repaint();
	}
	
	/**
	 * Moves every selected row one place: -1 moves up, any other value is treated as down. Rows
	 * move up in ascending order and down in descending order, so each row moves once. Row 0 never
	 * moves up and the last row never moves down. The selection follows each moved row.
	 */
	protected void processMoveRequest( int relativeRowMove ) {
		
		// Check if the user has selected any rows
		if( this.rowSelectionModel.isSelectionEmpty()) {
			
			final String message =
				this.appReg.getString( "nothingSelected.MESSAGE", "No Row is selected" );
			MessageBox.post(currentFrame, message, 
					new StringBuffer()
						.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
						.append(":")
						.append(this.appReg.getString( "filterPanelLabel.TITLE")).toString() ,
					MessageBox.INFORMATION);
			
			return;
			
		} else {
			int  startPos = this.rowSelectionModel.getMinSelectionIndex();
			int  endPos   = this.rowSelectionModel.getMaxSelectionIndex();

			// Read once, because moveRow never changes the row count.
			int  numberRows = this.clauseTableModel.getRowCount();

			// figure out which way we are shifting ( DOWN = 1 or UP = -1 )
			if( relativeRowMove == -1 ) {
		        for( int loop = startPos; loop <= endPos; loop++) {
		            int nToRow = loop + relativeRowMove;
		            if( loop > 0 && this.rowSelectionModel.isSelectedIndex(loop) ) {
		                this.clauseTableModel.moveRow(loop, loop, nToRow);
		                this.rowSelectionModel.removeSelectionInterval(loop, loop);
		                this.rowSelectionModel.addSelectionInterval(nToRow, nToRow);
		                // Finally, we must scroll the view port (table) so that the selected row is
                        // always visible...
                        this.clauseTable.scrollRectToVisible(this.clauseTable.getCellRect(nToRow, 0, true));
		            }
		        }
			} else {
				for( int loop = endPos; loop >= startPos; loop--) {
		            int nToRow = loop + relativeRowMove;
		            if( this.rowSelectionModel.isSelectedIndex(loop) &&
		            		loop < numberRows - 1 ) {
		                this.clauseTableModel.moveRow(loop, loop, nToRow);
		                this.rowSelectionModel.removeSelectionInterval(loop, loop);
		                this.rowSelectionModel.addSelectionInterval(nToRow, nToRow);
		                // Finally, we must scroll the view port (table) so that the selected row is
		                // always visible...
		                this.clauseTable.scrollRectToVisible(this.clauseTable.getCellRect(nToRow, 0, true));
		            }
		        }
			}
		}
	}
	
    /**
     * Rows are removed from last to first so the remaining indices stay valid. The active editor
     * is dropped first so it is not left bound to a deleted row.
     */
    protected void removeAllClauses() {
    	int numberRows = this.clauseTableModel.getRowCount();
        for( int i = numberRows - 1; i >= 0; i-- ) {
            // remove the editor before deleting the row
        	clauseTable.removeEditor();
        	this.clauseTableModel.removeRow(i);
        }
    }

	/**
	 * Appends one empty-string cell per column.
	 */
	protected void processAddRequest() {
		Object[] row = new Object[this.columnNameStrings.length];
		for( int i = 0; i < this.columnNameStrings.length; i ++ ) {
			row[i] = "";
		}
		this.clauseTableModel.addRow(row);
	}
	
	/**
	 * Selected rows are removed from the highest index down, so each removal cannot shift rows
	 * that are still to be checked.
	 */
	protected void processRemoveRequest() {
		
		// Check if the user has selected any rows
		if( this.rowSelectionModel.isSelectionEmpty()) {
			
			final String message =
				this.appReg.getString( "nothingSelected.MESSAGE", "No Row is selected" );
			MessageBox.post(currentFrame, message, 
					new StringBuffer()
						.append(appReg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE"))
						.append(":")
						.append(this.appReg.getString( "filterPanelLabel.TITLE")).toString() ,
					MessageBox.INFORMATION);
			
			return;
		} else {
			int  startPos = this.rowSelectionModel.getMinSelectionIndex();
			int  endPos   = this.rowSelectionModel.getMaxSelectionIndex();
			
			for(int row = endPos; row >= startPos; row--)
			{			
				if (this.rowSelectionModel.isSelectedIndex(row))
				{
						// remove the editor before deleting the row
						clauseTable.removeEditor();
						this.clauseTableModel.removeRow(row);
				}
			}
	                
			// After removal, the row at the old first selected index is reselected, or the new
			// last row if that index is now past the end. For example, with 5 rows and rows 3 and
			// 4 selected, 3 rows remain and row 2 is selected. Nothing is selected only when the
			// table is empty.
			int i = startPos;
			int numberRows = this.clauseTableModel.getRowCount();
			if (i >= numberRows)
			{
				i = numberRows - 1;
			}
			// we never leave a nothing selected
			if (i >= 0)
			{
				this.rowSelectionModel.setSelectionInterval(i, i);
				this.clauseTable.scrollRectToVisible(this.clauseTable.getCellRect(i, 0, true));
			}
		}
	}
	
///////////////////////////////
	/* Methods for use by children. */
///////////////////////////////
	protected JTable getClauseTable() {
		return this.clauseTable;
	}
	
	/**
	 * Only columns with their own editor are stopped. Columns that use the table's default editor
	 * are left as they are.
	 */
	protected void stopEditing( ) {
		// the goal is to make sure any column with a cell editor gets the editor stopped
		int numberOfColumns = this.clauseTable.getColumnCount();
		for( int i = 0; i < numberOfColumns; i ++ ) {
			TableColumn tableColumn = this.clauseTable.getColumnModel().getColumn(i);
			// check if this column has a custom editor
			TableCellEditor editor = tableColumn.getCellEditor();
			if( editor != null ) {
				// This column has a custom editor so tell it to stop editing
				editor.stopCellEditing();
			}
		}
	}

	protected void addRow( Vector row ) {
		this.clauseTableModel.addRow(row);
	}

	/**
	 * Method used to instantiate a new Vector object from a String array of operators.
	 * @param operators The array of operators to store in a new Vector object.
	 * @return The new Vector object.
	 */
	protected Vector getVectorFromOperatorsArray(String[] operators) {
		// Returns null rather than an empty Vector, so callers must check for null.
		if( (operators == null) || (operators.length == 0) ) {
			return null;
		}

		Vector vector = new Vector();
		for( int i = 0; i < operators.length; i++ ) {
			vector.add( i, operators[i] );
		}

		return vector;
	}	
}
