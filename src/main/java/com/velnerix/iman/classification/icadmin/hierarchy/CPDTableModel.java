package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.gcs.GCSConnectionPointDefinition;
import com.velnerix.util.log.Debug;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * TableModel for ICAdmin ConnectionPointDefinitions table.
 */
class CPDTableModel extends AbstractTableModel implements TableModel {

  // Table columns
  protected final static int CPDIndexRow = 0;

  protected final static int ShapeRow = 1;

  protected final static int DirectionRow = 2;

  protected final static int CPQuantityRow = 3;

  protected final static int CTTypeNameRow = 4;

  protected final static int NumberOfRows = 5;

  /**
   * Static, so each new model replaces the controller seen by all models.
   */
  protected static CTController m_CTController = null;

  protected CPDController m_CPDController = null; // CPD Controller

  /**
   * Create TableModel.
   * 
   * @param ctrl
   *            Controller for ConnectionPointDefinitions table of this component.
   */
  public CPDTableModel(CPDController ctrl) {
    Debug.println("GCS", "CPDTableModel.CPDTableModel( " + ctrl + " )");
    m_CPDController = ctrl;
    m_CTController = m_CPDController.getCTController();
  }

  /**
   * Define Column Class.
   * 
   * @param col Table Column index.
   * @return java.lang.Class Column Class.
   */
  @Override
  public Class getColumnClass(int col) {
    // Column classes are looked up by name once and cached in static fields; a failed lookup
    // throws NoClassDefFoundError.
    Debug.println("GCS", "CPDTableModel.getColumnClass( " + col + " )");
    Class retType = null;
    switch (col) {
      case CPDIndexRow:
        if (integerClass == null) integerClass = loadClass("java.lang.Integer");
        retType = integerClass;
        break;
      case ShapeRow:
      case DirectionRow:
        if (imageIconClass == null) imageIconClass = loadClass("javax.swing.ImageIcon");
        retType = imageIconClass;
        break;
      case CPQuantityRow:
        if (stringClass == null) stringClass = loadClass("java.lang.String");
        retType = stringClass;
        break;
      case CTTypeNameRow:
        // The Type column reports JComboBox as its class, although getValueAt returns the type
        // name as a String.
        if (comboBoxClass == null) comboBoxClass = loadClass("javax.swing.JComboBox");
        retType = comboBoxClass;
        break;
      default:
        if (stringClass == null) stringClass = loadClass("java.lang.String");
        retType = stringClass;
        break;
    }
    return retType;
  }

  /**
   * Define Column Names (Headers).
   * 
   * @param col Column Index.
   * @return String Column Name (Header).
   */
  @Override
  public String getColumnName(int col) {
    Debug.println("GCS", "CPDTableModel.getColumnName( " + col + " )");
    String columnName = null;
    switch (col) {
      case CPDIndexRow:
        columnName = "#";
        break;
      case ShapeRow:
        columnName = "Shape";
        break;
      case DirectionRow:
        columnName = "Dir.";
        break;
      case CPQuantityRow:
        columnName = "CP Qty";
        break;
      case CTTypeNameRow:
        columnName = "Type";
        break;
    }
    return columnName;
  }

  /**
   * Get table header.
   */
  public static Object[] getCPDTableHeader() {
    Debug.println("GCS", "CPDTable.getCPDTableHeader()");
    // The names and their order must stay in step with getColumnName.
    Object[] headerNames = new Object[]{"#", "Shape", "Dir.", "CP Qty", "Type"};
    return headerNames;
  }

  /**
   * Get value from table cell.
   * 
   * @param row Row Index.
   * @param col Column Index.
   * @return Object Cell Contents.
   */
  public Object getValueAt(int row, int col) {
    Debug.println("GCS", "CPDTableModel.getValueAt( " + row + ", " + col + " )");
    Object value = null;
    // The row is passed straight to the controller, so it must be below getRowCount().
    GCSConnectionPointDefinition gcsCPD = m_CPDController.getCPD(row);
    switch (col) {

      case CPDIndexRow:
        value = new Integer(gcsCPD.getCPDIndex());
        break;

      case ShapeRow:
        value = m_CPDController.getShapeIconFromValue(gcsCPD.getShape());
        break;

      case DirectionRow:
        value = m_CPDController.getDirectionIconFromValue(gcsCPD.getDirection());
        break;

      case CPQuantityRow:
        value = gcsCPD.getCPQuantity();
        // A missing quantity is shown as "1", the same default addCPD uses.
        if (value == null) {
          value = "1";
        }
        break;

      case CTTypeNameRow:
        String ctUid = gcsCPD.getCTUid();
        // An unknown uid shows as an empty name, not null.
        value = m_CTController.getConnectionTypeNameByUid(ctUid);
        break;
    }
    return value;
  }

  /**
   * Set value in table cell.
   * 
   * @param value Object.
   * @param row Row Index.
   * @param col Column Index.
   */
  public void setValueAt(Object value, int row, int col) {
    Debug.println("GCS", "CPDTableModel.setValueAt( " + value + ", " + row + ", " + col + " )");
    GCSConnectionPointDefinition gcsCPD = m_CPDController.getCPD(row);
    switch (col) {

      case CPDIndexRow:
        // The value must have the type this column shows: Integer for the index, ImageIcon for
        // shape and direction, String for quantity and type name. Any other type throws
        // ClassCastException.
        gcsCPD.setCPDIndex((Integer)value);
        break;

      case ShapeRow:
        // The icon's description is what gets stored, so each icon's description must equal the
        // stored shape or direction value.
        gcsCPD.setShape(((ImageIcon)value).getDescription());
        break;

      case DirectionRow:
        gcsCPD.setDirection(((ImageIcon)value).getDescription());
        break;

      case CPQuantityRow:
        gcsCPD.setCPQuantity((String)value);
        break;

      case CTTypeNameRow:
        // A name missing from the map stores a null uid.
        gcsCPD.setCTUid(m_CTController.getConnectionTypeUidByName((String)value));
        break;
    }
    fireTableCellUpdated(row, col);
  }

  /**
   * Get number of rows.
   * 
   * @return int No. Of rows.
   */
  public int getRowCount() {
    Debug.println("GCS", "CPDTableModel.getRowCount()");
    Vector gcsCPDs = m_CPDController.getCPDs();
    if (gcsCPDs != null) { return gcsCPDs.size(); }
    return 0;
  }

  /**
   * Get number of columns.
   * 
   * @return int No. Of columns.
   */
  public int getColumnCount() {
    Debug.println("GCS", "CPDTableModel.getColumnCount()");
    return NumberOfRows;
  }

  /**
   * Add row to table.
   * 
   * @param row Object[] containing index, shape, direction, CP-Quantity, Connection Type name.
   */
  public void addRow(Object[] row) {
    Debug.println("GCS", "CPDTableModel.addRow( " + row + " )");
    GCSConnectionPointDefinition gcsCPD = new GCSConnectionPointDefinition();
    // The array must be in column order, with index 0 an Integer and indexes 1 and 2 ImageIcons.
    int cpdIndex = ((Integer)row[CPDIndexRow]).intValue();
    String shape = ((ImageIcon)row[ShapeRow]).getDescription();
    String direction = ((ImageIcon)row[DirectionRow]).getDescription();
    String cpQuantity = (String)row[CPQuantityRow];
    String ctName = (String)row[CTTypeNameRow];
    String ctUid = m_CTController.getConnectionTypeUidByName(ctName);
    gcsCPD.setCPDIndex(cpdIndex);
    gcsCPD.setShape(shape);
    gcsCPD.setDirection(direction);
    gcsCPD.setCPQuantity(cpQuantity);
    gcsCPD.setCTUid(ctUid);
    // A new definition always belongs to the controller's current class.
    gcsCPD.setClassUid(m_CPDController.getCurrentClassUid());
    m_CPDController.addCPD(gcsCPD);
    // Signals a full change, because the controller decides where the new definition goes.
    fireTableDataChanged();
  }

  /**
   * Remove row from table (and CP Definition from array).
   * 
   * @param row Index of row to be removed.
   */
  public void removeRow(int row) {
    Debug.println("GCS", "CPDTableModel.removeRow( " + row + " )");
    m_CPDController.removeCPD(row);
    fireTableDataChanged();
  }

  /**
   * Add Connection Point Definition to list in Controller.
   * 
   * @param gcsCPD GCS Connection Point Definition of a classification instance.
   */
  public void addCPD(GCSConnectionPointDefinition gcsCPD) {
    // Build a row from the definition and add it through addRow (Object[] row).
    Debug.println("GCS", "CPDTableModel.addCPD( " + gcsCPD + " )");
    // Converts stored values to their display form, which addRow turns back again. This round trip
    // holds only if the icon descriptions and the name-to-uid map match the stored values.
    Object[] row = new Object[NumberOfRows];
    row[CPDIndexRow] = new Integer(gcsCPD.getCPDIndex());
    row[ShapeRow] = m_CPDController.getShapeIconFromValue(gcsCPD.getShape());
    row[DirectionRow] = m_CPDController.getDirectionIconFromValue(gcsCPD.getDirection());
    row[CPQuantityRow] = (gcsCPD.getCPQuantity() == null) ? "1" : gcsCPD.getCPQuantity();
    row[CTTypeNameRow] = m_CTController.getConnectionTypeNameByUid(gcsCPD.getCTUid());
    addRow(row);
  }

  /**
   * Table cell is only editable if editing is allowed by the controller.
   */
  public boolean isCellEditable(int row, int column) {
    Debug.println("GCS", "CPDTableModel.isCellEditable( " + row + ", " + column + " )");
    // Editing is allowed or refused for every cell at once, asked of the controller on each call.
    if (m_CPDController.isEditAllowed() == true) {
      return true;
    } else
      return false;
  }

  //
  // Replacement for Class.forName
  //
  static Class loadClass(String className) {
    // Turns the checked ClassNotFoundException into an error, so getColumnClass needs no throws
    // clause.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class integerClass = null;

  static Class imageIconClass = null;

  static Class stringClass = null;

  static Class comboBoxClass = null;
}
