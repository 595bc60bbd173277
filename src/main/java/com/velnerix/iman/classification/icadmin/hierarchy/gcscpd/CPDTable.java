package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

// This class is intended for use as viewer delegate to control the populating
// and update of the CPD table.
//

class CPDTable extends JTable {
  /**
   * These editors are static, so every CPDTable shares them. Each call to initialize() replaces
   * them, so the most recently initialized table owns them.
   */
  protected static JComboBox directionComboBox = null;
  protected static JComboBox shapeComboBox = null;
  protected static JComboBox connectionTypeComboBox = null;
  /**
   * This is static and shared with every table. The constructor overwrites it from each new
   * table's CPDController.
   */
  protected static CTController m_CTController = null;

  protected CPDController m_CPDController = null;

  //-----------------------------------------------------------------------------
  // Constructs a CPDTable object.
  //

  public CPDTable( CPDController CPDController ) {
    // JTable's constructor calls the overridden setModel() while m_CPDController is still null, so
    // setModel() skips initialize() at that point. The explicit initialize() below does the column
    // setup instead.
    super( new CPDTableModel( CPDController ) );

    Debug.println( "GCS", "CPDTable.CPDTable( " + CPDController + " )" );

    // The order matters: the CPD controller must be stored before it is asked for the CT
    // controller and before initialize() runs.
    this.setCPDController( CPDController );
    this.setCTController( this.getCPDController().getCTController() );
    this.initialize();
  }

  //-----------------------------------------------------------------------------
  // Assigns the reference to the CTController object.
  //

  public static void setCTController( CTController CTController ) {
    Debug.println( "GCS", "CPDTable.setCTController( " + CTController + " )" );

    m_CTController = CTController;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the CTController object.
  //

  public static CTController getCTController() {
    Debug.println( "GCS", "CPDTable.getCTController()" );

    return m_CTController;
  }

  //-----------------------------------------------------------------------------
  // Assigns the reference to the CPDController object.
  //

  public void setCPDController( CPDController CPDController ) {
    Debug.println( "GCS", "CPDTable.setCPDController( " + CPDController + " )" );

    m_CPDController = CPDController;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the CPDController object.
  //

  public CPDController getCPDController() {
    Debug.println( "GCS", "CPDTable.getCPDController()" );

    return m_CPDController;
  }

  //-----------------------------------------------------------------------------
  // Initializes the CPD table.
  //

  public void initialize() {
    Debug.println( "GCS", "CPDTable.initialize()" );

    // Sets the table to resize only the last column.

    this.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
    this.setPreferredScrollableViewportSize( new Dimension( 300, 150 ) );
    this.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    columnModel = this.getColumnModel();

    // Indices 1 and 2 must match CPDTableModel.ColumnShape and ColumnDirection. If the model's
    // columns are reordered, these must change with them.
    TableColumn columnShape = columnModel.getColumn( 1 );
    TableColumn columnDirection = columnModel.getColumn( 2 );

    // New combo boxes and editors are built on every initialize(), including after each
    // setModel(), so editors never outlive the model.
    shapeComboBox = new JComboBox( CPDController.getShapeIcons() );
    directionComboBox = new JComboBox( CPDController.getDirectionIcons() );

    columnShape.setCellEditor( new DefaultCellEditor( shapeComboBox ) );
    columnDirection.setCellEditor( new DefaultCellEditor( directionComboBox ) );

  } // End of initialize method

  //-----------------------------------------------------------------------------
  // Returns a cell editor for the specified cell.
  // Uses the default cell editor if the cell editor is not the connection type
  // name.
  //

  public TableCellEditor getCellEditor( int row, int col ) {
    Debug.println( "GCS", "CPDTable.getCellEditor( " + row + ", " + col + " )" );

    TableCellEditor cellEditor = null;

    // Each edit of a connection type cell builds a new combo box and listener.
    // getConnectionTypes() reloads the list from the server, so the choices reflect the server at
    // edit time.
    if ( convertColumnIndexToModel( col ) == CPDTableModel.ColumnCTTypeName ) {
      JComboBox connectionTypeComboBox = new JComboBox( this.getCTController().getConnectionTypes() );
      // Every action on the combo box sends the "CT.change" operation to the CPD controller.
      ActionListener actionListener =
          new EventController( this.getCPDController(), connectionTypeComboBox, "CT.change" );
      connectionTypeComboBox.addActionListener( actionListener );

      cellEditor = new DefaultCellEditor( connectionTypeComboBox );
    }
    else {
      cellEditor = super.getCellEditor( row, col );
    }
    return cellEditor;
  }

  //-----------------------------------------------------------------------------
  // Override of the javax.swing.JTable.setModel( ) method.
  // Ensures that the table is not editing anything when setting the model.
  //

  public void setModel( TableModel model ) {
    Debug.println( "GCS", "CPDTable.setModel( " + model + " )" );

    // Any pending edit is committed to the old model before it is replaced, so the value is not
    // written into a row of the new model.
    this.stopEditing();
    super.setModel( model );

    // This is null only during JTable's own constructor, which runs before this class sets its
    // fields.
    if ( this.getCPDController() != null ) {
      this.initialize();
    }
  }

  //-----------------------------------------------------------------------------
  // Stops editing the currently active cell.
  //

  public void stopEditing() {
    Debug.println( "GCS", "CPDTable.stopEditing()" );

    // The no-argument getCellEditor() returns the active editor, which exists only while a cell is
    // being edited.
    if ( this.isEditing() ) {
      this.getCellEditor().stopCellEditing();
    }
  }
}
