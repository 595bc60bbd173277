package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.iman.classification.gcs.GCSConnectionPointDefinition;
import com.velnerix.util.log.Debug;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

//
// This class is intended for use as a model delegate for the CPDTable class.
// It provides methods to facilitate retrieval and update of the CPD objects
// and provide methods that can be used to act as a model for a JTable.
//
//-----------------------------------------------------------------------------

class CPDTableModel extends AbstractTableModel implements TableModel {
  /**
   * These are the column positions used by every switch below. ColumnCount must equal the number
   * of columns, and CPDTable relies on shape and direction being 1 and 2.
   */
  protected static final int ColumnCPDIndex = 0;
  protected static final int ColumnShape = 1;
  protected static final int ColumnDirection = 2;
  protected static final int ColumnCPQuantity = 3;
  protected static final int ColumnCTTypeName = 4;
  protected static final int ColumnCount = 5;
  /**
   * This is static and shared by all models. The constructor replaces it from each new model's CPD
   * controller.
   */
  protected static CTController m_CTController = null;

  protected CPDController m_CPDController = null;
  protected PropertiesController m_PropertiesController = null;

  //-----------------------------------------------------------------------------
  // Constructs a CPDTableModel object.
  //

  public CPDTableModel( CPDController cpdController ) {
    Debug.println( "GCS", "CPDTableModel.CPDTableModel( " + cpdController + " )" );

    this.setCPDController( cpdController );
    // The CPD controller must be set first, because both of the other controllers are read from
    // it.
    this.setCTController( this.getCPDController().getCTController() );
    this.setPropertiesController( this.getCPDController().getPropertiesController() );
  }

  //-----------------------------------------------------------------------------
  // Assigns the reference to the CPDController object.
  //

  public void setCPDController( CPDController cpdController ) {
    Debug.println( "GCS", "CPDTableModel.setCPDController( " + cpdController + " )" );

    m_CPDController = cpdController;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the CPDController object.
  //

  public CPDController getCPDController() {
    Debug.println( "GCS", "CPDTableModel.getCPDController()" );

    return m_CPDController;
  }

  //-----------------------------------------------------------------------------
  // Assigns the reference to the CTController object.
  //

  static public void setCTController( CTController ctController ) {
    Debug.println( "GCS", "CPDTableModel.setCTController( " + ctController + " )" );

    m_CTController = ctController;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the CTController object.
  //

  static public CTController getCTController() {
    Debug.println( "GCS", "CPDTableModel.getCTController()" );

    return m_CTController;
  }

  //-----------------------------------------------------------------------------
  // Assigns the reference to the PropertiesController object.
  //

  public void setPropertiesController( PropertiesController propertiesController ) {
    Debug.println( "GCS", "CPDTableModel.setPropertiesController( " + propertiesController + " )" );

    m_PropertiesController = propertiesController;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the PropertiesController object.
  //

  public PropertiesController getPropertiesController() {
    Debug.println( "GCS", "CPDTableModel.getPropertiesController()" );

    return m_PropertiesController;
  }

  //-----------------------------------------------------------------------------
  // Returns the class type of the specified column.
  //

  public Class getColumnClass( int col_index ) {
    Debug.println( "GCS", "CPDTableModel.getColumnClass( " + col_index + " )" );

    // String is the default, so ColumnCPQuantity and any index out of range report String.
    Class class_type = String.class;

    switch ( col_index ) {
      case ( ColumnCPDIndex ):
        class_type = Integer.class;
        break;

      case ( ColumnShape ):
      case ( ColumnDirection ):
        class_type = ImageIcon.class;
        break;

      case ( ColumnCPQuantity ):
        break;

      case ( ColumnCTTypeName ):
        class_type = JComboBox.class;
    }

    return class_type;
  }

  //-----------------------------------------------------------------------------
  // Returns an object array of all the columns in the table.
  //

  public Object[] getTableHeader() {

    Debug.println( "GCS", "CPDTableModel.getTableHeader()" );

    Object[] tableHeader = new Object[ColumnCount];

    for (int col = 0; col < ColumnCount; col++) {
      tableHeader[col] = this.getColumnName( col );
    }
    return tableHeader;
  }

  //-----------------------------------------------------------------------------
  // Returns the title of the column.
  //

  public String getColumnName( int col_index ) {
    // Titles are looked up by keys named after the column constants. An index out of range returns
    // null.
    Debug.println( "GCS", "CPDTableModel.getColumnName( " + col_index + " )" );

    String title = null;

    switch ( col_index ) {
      case ( ColumnCPDIndex ):
        title = this.getPropertiesController().getName( "ColumnCPDIndex" );
        break;

      case ( ColumnShape ):
        title = this.getPropertiesController().getName( "ColumnShape" );
        break;

      case ( ColumnDirection ):
        title = this.getPropertiesController().getName( "ColumnDirection" );
        break;

      case ( ColumnCPQuantity ):
        title = this.getPropertiesController().getName( "ColumnCPQuantity" );
        break;

      case ( ColumnCTTypeName ):
        title = this.getPropertiesController().getName( "ColumnCTTypeName" );
    }
    return title;
  }

  //-----------------------------------------------------------------------------
  // Returns the value at the specified table coordinates.
  //

  public Object getValueAt( int row_index, int col_index ) {
    Debug.println( "GCS", "CPDTableModel.getValueAt( " + row_index + ", " + col_index + " )" );

    Object value = null;

    // The CPD for the row is fetched before the column is examined, so every column reads from the
    // same object.
    GCSConnectionPointDefinition cpd = m_CPDController.getCPD( row_index );

    switch ( col_index ) {
      case ( ColumnCPDIndex ):
        value = new Integer( cpd.getCPDIndex() );
        break;

      case ( ColumnShape ):
        // Shape and direction are stored as values and shown as icons. setValueAt() stores the
        // icon's description back, so an icon's description is the value that gets saved.
        value = CPDController.getShapeIconFromValue( cpd.getShape() );
        break;

      case ( ColumnDirection ):
        value = CPDController.getDirectionIconFromValue( cpd.getDirection() );
        break;

      case ( ColumnCPQuantity ): {
        value = cpd.getCPQuantity();
        // A missing quantity is displayed as "1" but is not written back to the CPD.
        if ( value == null ) {
          value = "1";
        }
      }
        break;

      case ( ColumnCTTypeName ): {
        String connectionTypeUid = cpd.getCTUid();
        // A null or unknown UID is shown as an empty string, not null.
        value = m_CTController.getConnectionTypeNameByUid( connectionTypeUid );
      }
    }
    return value;
  }

  //-----------------------------------------------------------------------------
  // Sets the value at the specified table coordinates.
  //

  public void setValueAt( Object value, int row_index, int col_index ) {
    Debug.println( "GCS", "CPDTableModel.setValueAt( " + value + ", " + row_index + ", " + col_index + " )" );

    GCSConnectionPointDefinition cpd = m_CPDController.getCPD( row_index );

    switch ( col_index ) {
      case ( ColumnCPDIndex ):
        // The value must have the type that getColumnClass() implies for display. Any other type
        // throws ClassCastException.
        cpd.setCPDIndex( ( ( Integer ) value ).intValue() );
        break;

      case ( ColumnShape ):
        cpd.setShape( ( ( ImageIcon ) value ).getDescription() );
        break;

      case ( ColumnDirection ):
        cpd.setDirection( ( ( ImageIcon ) value ).getDescription() );
        break;

      case ( ColumnCPQuantity ):
        cpd.setCPQuantity( ( String ) value );
        break;

      case ( ColumnCTTypeName ):
        // A name unknown to the CT controller stores a null UID.
        cpd.setCTUid( m_CTController.getConnectionTypeUidByName( ( String ) value ) );
    }
    // Only this one cell is reported as changed, because the row count is unchanged.
    fireTableCellUpdated( row_index, col_index );
  }

  //-----------------------------------------------------------------------------
  // Returns the number of rows in the table.
  //

  public int getRowCount() {
    Debug.println( "GCS", "CPDTableModel.getRowCount()" );

    int rowCount = 0;

    // A null CPD list gives an empty table, not an exception.
    Vector cpds = m_CPDController.getCPDs();
    if ( cpds != null ) {
      rowCount = cpds.size();
    }
    return rowCount;
  }

  //-----------------------------------------------------------------------------
  // Returns the number of columns in the table.
  //

  public int getColumnCount() {
    Debug.println( "GCS", "CPDTableModel.getColumnCount()" );

    return ColumnCount;
  }

  //-----------------------------------------------------------------------------
  // Add the specified row to the table.
  //

  public void addRow( Object[] item ) {
    Debug.println( "GCS", "CPDTableModel.addRow( " + item + " )" );

    GCSConnectionPointDefinition cpd = new GCSConnectionPointDefinition();

    // The item must hold five entries in column order: Integer, two ImageIcons whose descriptions
    // are the values, a quantity String and a connection type name.
    int cpdIndex = ( ( Integer ) item[0] ).intValue();
    String shape = ( ( ImageIcon ) item[1] ).getDescription();
    String direction = ( ( ImageIcon ) item[2] ).getDescription();
    String quantity = ( String ) item[3];
    String connectionTypeName = ( String ) item[4];
    String connectionTypeUid = m_CTController.getConnectionTypeUidByName( connectionTypeName );

    // Set the attributes of the CPD object.
    cpd.setCPDIndex( cpdIndex );
    cpd.setShape( shape );
    cpd.setDirection( direction );
    cpd.setCPQuantity( quantity );
    cpd.setCTUid( connectionTypeUid );
    // The new CPD is tied to whichever class is current at the moment of the add.
    cpd.setClassUid( m_CPDController.getCurrentClassUid() );

    // Add the CPD object to the table.
    m_CPDController.addCPD( cpd );
    // The whole table is refreshed, because the row count changed and the row's position is
    // decided by the controller.
    this.fireTableDataChanged();
  }

  //-----------------------------------------------------------------------------
  // Remove the specified row from the table.
  //

  public void removeRow( int row_index ) {
    Debug.println( "GCS", "CPDTableModel.removeRow( " + row_index + " )" );

    m_CPDController.removeCPD( row_index );
    this.fireTableDataChanged();
  }

  //-----------------------------------------------------------------------------
  // Returns true if the specified cell is editable otherwise returns false.
  //

  public boolean isCellEditable( int row_index, int col_index ) {
    Debug.println( "GCS", "CPDTableModel.isCellEditable( " + row_index + ", " + col_index + " )" );

    boolean editable = false;

    // The CPDIndex column (column 0) is not editable.
    if ( col_index == 0 ) {
      editable = false;
    }
    else if ( m_CPDController.isEditAllowed() ) {
      editable = true;
    }
    return editable;
  }
}
