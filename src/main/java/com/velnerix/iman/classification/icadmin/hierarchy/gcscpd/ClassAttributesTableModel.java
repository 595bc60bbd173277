/*
 * Provides a read-only Swing table model that lists a class's attributes in three columns: ID,
 * annotation and name. The constructor stores the CPD controller, takes its properties controller,
 * and fills the rows from the controller's class attributes. The column headers come from
 * getTableHeader, which asks getColumnName for each title through the properties controller. The
 * one-argument setDataVector swaps in new rows and rebuilds the same header, so the columns stay
 * fixed at three.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.util.log.Debug;

import javax.swing.table.DefaultTableModel;

//
// This class is intended for use as model delegate for the read-only table
// of class attributes.
//

class ClassAttributesTableModel extends DefaultTableModel {
  /**
   * These column indices double as switch cases in getColumnName; ColumnCount sizes the header
   * array and must equal the number of cases.
   */
  protected static final int ColumnAttributeID = 0;
  protected static final int ColumnAttributeAnnotation = 1;
  protected static final int ColumnAttributeName = 2;
  protected static final int ColumnCount = 3;

  protected CPDController m_CPDController = null;
  protected PropertiesController m_PropertiesController = null;

  //-----------------------------------------------------------------------------
  // Constructs a ClassAttributesTableModel object.
  //

  ClassAttributesTableModel( CPDController cpdController ) {
    Debug.println( "GCS", "ClassAttributesTableModel.ClassAttributesTableModel( " + cpdController + " )" );

    this.setCPDController( cpdController );
    this.setPropertiesController( this.getCPDController().getPropertiesController() );
    // This depends on the properties controller being set on the line above: getTableHeader calls
    // getColumnName, which dereferences it, so reversing the order would throw a
    // NullPointerException here.
    this.setDataVector( this.getCPDController().getClassAttributes(), this.getTableHeader() );
  }

  //-----------------------------------------------------------------------------
  // Assigns the reference to the CPDController object.
  //

  public void setCPDController( CPDController cpdController ) {
    Debug.println( "GCS", "ClassAttributesTableModel.setCPDController( " + cpdController + " )" );

    m_CPDController = cpdController;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the CPDController object.
  //

  public CPDController getCPDController() {
    Debug.println( "GCS", "ClassAttributesTableModel.getCPDController()" );

    return m_CPDController;
  }

  //-----------------------------------------------------------------------------
  // Assigns the reference to the PropertiesController object.
  //

  public void setPropertiesController( PropertiesController propertiesController ) {
    Debug.println( "GCS", "MappedAttributesTableModel.setPropertiesController( " + propertiesController + " )" );

    m_PropertiesController = propertiesController;
  }

  //-----------------------------------------------------------------------------
  // Returns the reference to the PropertiesController object.
  //

  public PropertiesController getPropertiesController() {
    Debug.println( "GCS", "MappedAttributesTableModel.getPropertiesController()" );

    return m_PropertiesController;
  }

  //-----------------------------------------------------------------------------
  // Returns whether the cell is editable.
  //

  public boolean isCellEditable( int row_index, int col_index ) {
    Debug.println( "GCS", "ClassAttributesTableModel.isCellEditable( " + row_index + ", " + col_index + " )" );

    // Every cell reports false, so the table never starts an editor and rows change only by
    // replacing the whole data vector.
    return false;
  }

  //-----------------------------------------------------------------------------
  // Return the table header for the table.
  //

  public Object[] getTableHeader() {
    Debug.println( "GCS", "ClassAttributesTableModel.getTableHeader()" );

    Object[] tableHeader = new Object[ColumnCount];

    // With ColumnCount at 3, this fills slots 0, 1 and 2 with the ID, annotation and name titles,
    // in the same order as the column constants.
    for (int col = 0; col < ColumnCount; col++) {
      tableHeader[col] = this.getColumnName( col );
    }
    return tableHeader;
  }

  //-----------------------------------------------------------------------------
  // Returns the title of the column.
  //

  public String getColumnName( int col_index ) {
    Debug.println( "GCS", "ClassAttributesTableModel.getColumnName( " + col_index + " )" );

    String title = null;

    // An index outside 0 to 2 matches no case, so the title stays null.
    switch ( col_index ) {
    case ( ColumnAttributeID ):
      title = this.getPropertiesController().getName( "ClassAttributesColumnAttributeID" );
      break;

    case ( ColumnAttributeAnnotation ):
      title = this.getPropertiesController().getName( "ClassAttributesColumnAttributeAnnotation" );
      break;

    case ( ColumnAttributeName ):
      title = this.getPropertiesController().getName( "ClassAttributesColumnAttributeName" );
    }
    return title;
  }

  //-----------------------------------------------------------------------------
  // Sets the data vector for the table.
  //

  public void setDataVector( Object[][] dataVector ) {
    Debug.println( "GCS", "ClassAttributesTableModel.setDataVector( " + dataVector + " )" );

    // The header is rebuilt because DefaultTableModel's two-argument setDataVector replaces the
    // rows and the column identifiers together and fires a structure change.
    setDataVector( dataVector, this.getTableHeader() );
  }
}
