package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.util.log.Debug;

import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Table Component for ICAdmin ConnectionPointDefinitions table.
 */
class CPDTable extends JTable {

  /**
   * The combo boxes are static, so they are shared by every table; each initialize() replaces
   * them, and the table initialized last owns them.
   */
  protected static JComboBox directionComboBox = null;

  protected static JComboBox shapeComboBox = null;

  protected static JComboBox connectionTypeComboBox = null;

  protected static CTController m_CTController = null;

  protected CPDController m_CPDController = null; // CPD Controller

  /**
   * Create Table.
   * 
   * @param ctrl
   *            Controller for ConnectionPointDefinitions table of this component.
   */
  public CPDTable(CPDController ctrl) {
    super(new CPDTableModel(ctrl));
    Debug.println("GCS", "CPDTable.CPDTable( " + ctrl + " )");
    m_CPDController = ctrl;
    // m_CTController is static, so building any table replaces the controller seen by all of them.
    m_CTController = m_CPDController.getCTController();
    initialize();
  }

  /**
   * Initialize Table.
   */
  public void initialize() {
    Debug.println("GCS", "CPDTable.initialize()");

    // Set Table properties:
    // - resize mode
    // - size
    // - selection mode
    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    setPreferredScrollableViewportSize(new Dimension(300, 150));
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Set TableColumnModel
    columnModel = getColumnModel();

    // Configure TableColumns (with ComboBoxes...)
    TableColumn shape = columnModel.getColumn(1);
    TableColumn direction = columnModel.getColumn(2);
    TableColumn connectionType = columnModel.getColumn(4);

    // Create ComboBoxes and Editors for ConnectionPointDefinitions table:
    // - ComboBoxes with icon list
    // - ComboBox string item list
    // - TableColumn cell editors

    // Shape ComboBox
    shapeComboBox = new JComboBox(m_CPDController.getShapeIcons());

    // DirectionComboBox
    directionComboBox = new JComboBox(m_CPDController.getDirectionIcons());

    // Connection Type ComboBox
    connectionTypeComboBox = new JComboBox(m_CTController.getConnectionTypes());

    // Shape TableColumn cell editor
    shape.setCellEditor(new DefaultCellEditor(shapeComboBox));
    // Direction TableColumn cell editor
    direction.setCellEditor(new DefaultCellEditor(directionComboBox));

    // Connection Type TableColumn cell editor
    connectionType.setCellEditor(new DefaultCellEditor(connectionTypeComboBox));

    // Set ComboBox listener
    EventController ctrl = new EventController(m_CPDController, connectionTypeComboBox, "CT.change");
    connectionTypeComboBox.addActionListener(ctrl);

  }

  /**
   * Set Table data model.
   * 
   * @param m TableModel.
   */
  public void setModel(TableModel m) {
    Debug.println("GCS", "CPDTable.setModel( " + m + " )");
    // A pending edit is committed while the old model is still set, so the value goes to the model
    // it was made in.
    stopEditing();
    super.setModel(m);

    // JTable's constructor calls setModel before m_CPDController is assigned; the check skips
    // initialize() then, and the constructor calls it afterwards.
    if (m_CPDController != null) {
      initialize();
    }
  }

  /**
   * Stop editing current cell.
   */
  public void stopEditing() {
    Debug.println("GCS", "CPDTable.stopEditing()");
    if (isEditing() == true) {
      getCellEditor().stopCellEditing();
    }
  }
}
