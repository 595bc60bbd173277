package com.velnerix.iman.classification.icadmin.hierarchy.gcscpd;

import com.velnerix.util.log.Debug;

import javax.swing.table.DefaultTableModel;

/**
 * <code>MappedAttributesTableModel</code> extends DefaultTableModel. Abstraction of the interface between the 
 * Mapped Attributes table and its data. The user can edit the mapping string column in this table.
 * 
 */
class MappedAttributesTableModel extends DefaultTableModel
{
    
    // Column indexes for the Mapped Attributes table.
    protected static final int ColumnAttributeID = 0;
    /**
     * These indexes fix the column order. getColumnName() and the row layout passed to
     * setDataVector() must follow the same order, and ColumnCount must equal the number of
     * indexes.
     */
    protected static final int ColumnAttributeName = 1;
    protected static final int ColumnComparisonOperator = 2;
    protected static final int ColumnMappingString = 3;
    
    // Column count
    protected static final int ColumnCount = 4;

    // Attributes
    protected CPDController m_CPDController = null;
    protected PropertiesController m_PropertiesController = null;

    
    // =================================================================================================================
    /**
     * Create instance of the Mapped Attributes table model.
     * 
     * @param cpdController The CPD controller.
     */
    MappedAttributesTableModel( CPDController cpdController )
    {
        Debug.println("GCS", "MappedAttributesTableModel.MappedAttributesTableModel( " + cpdController + " )");

        // The controller must be set first, because the properties controller is taken from it.
        // Column identifiers come last, since getColumnName() needs the properties controller.
        setCPDController(cpdController);
        setPropertiesController(getCPDController().getPropertiesController());
        
        // associate the column names with the model
        setColumnIdentifiers(getTableHeader());
        
    }

    
    // =================================================================================================================
    /**
     * Set the CPD controller.
     * 
     * @param cpdController The CPD controller.
     */
    public void setCPDController(CPDController cpdController)
    {
        Debug.println("GCS", "MappedAttributesTableModel.setCPDController( " + cpdController + " )");
        m_CPDController = cpdController;
    }

    
    // =================================================================================================================
    /**
     * Get the CPD controller.
     * 
     * @return The CPD controller.
     */
    public CPDController getCPDController()
    {
        Debug.println("GCS", "MappedAttributesTableModel.getCPDController()");
        return m_CPDController;
    }


    // =================================================================================================================
    /**
     * Set the Properties controller.
     * 
     * @param propertiesController The Properties controller.
     */
    public void setPropertiesController(PropertiesController propertiesController)
    {
        Debug.println("GCS", "MappedAttributesTableModel.setPropertiesController( " + propertiesController + " )");
        m_PropertiesController = propertiesController;
    }

    
    // =================================================================================================================
    /**
     * Get the Properties controller.
     * 
     * @return The properties controller.
     */
    public PropertiesController getPropertiesController()
    {
        Debug.println("GCS", "MappedAttributesTableModel.getPropertiesController()");
        return m_PropertiesController;
    }
    
    
    // =================================================================================================================
    /**
     * Modify permission on the Mapped Attributes table. Only the mapping string column and if in edit mode.
     * 
     * @param row Row of the cell to access.
     * @param column Column of the cell to access.
     * @return Whether the cell can be edited.
     */
    public boolean isCellEditable( int row, int column )
    {

        Debug.println("GCS", "MappedAttributesTableModel.isCellEditable( " + row +
                                               ", " + column + " )");

        boolean cellReadWriteMode = false;

        // Only the mapping string column is editable, and only while the controller allows
        // editing. The check runs on every call, so a mode change takes effect without rebuilding
        // the model.
        if (column == ColumnMappingString   &&
                     getCPDController().isEditAllowed())
        {
            cellReadWriteMode = true;
        }

        return cellReadWriteMode;
    }

    
    // =================================================================================================================
    /**
     * Create a table header for the Mapped Attributes table model.
     * 
     * @return Mapped Attributes table header.
     */
    public Object[] getTableHeader()
    {
        Debug.println("GCS", "MappedAttributesTableModel.getTableHeader()");
        Object[] colNames = new Object[ColumnCount];

        // Builds the header by calling getColumnName() for each index, so the header and the
        // per-column names always agree.
        for (int j = 0; j < ColumnCount; j++)
        {
            colNames[j] = this.getColumnName(j);
        }

        return colNames;
    }

    
    // =================================================================================================================
    /**
     * Get the column name for the given column.
     * 
     * @param column Column number of the column name to create.
     * @return Mapped Attributes column name.
     */
    public String getColumnName( int column )
    {

        Debug.println("GCS", "MappedAttributesTableModel.getColumnName( " + column + " )");

        String columnName = null;

        switch (column)
        {
        case ColumnAttributeID:
            columnName = getPropertiesController().getName("MappedAttributesColumnAttributeID");
            break;
        case ColumnAttributeName:
            columnName = getPropertiesController().getName("MappedAttributesColumnAttributeName");
            break;
        case ColumnComparisonOperator:
            columnName = getPropertiesController().getName("MappedAttributesColumnComparisonOperator");
            break;
        case ColumnMappingString:
            columnName = getPropertiesController().getName("MappedAttributesColumnMappingString");
            break;
        // An index outside 0 to 3 yields null.
        default:
            break;
        }

        return columnName;
    }

    // =================================================================================================================
    /**
     * Fill the Mapped Attributes table in batch.
     * 
     * @param data The data be loaded into the table. First column is attribute id. Second column is attribute name.
     * Third column is the comparison operator. Fourth column is mapping string.
     */
    public void setDataVector( Object[][] data )
    {
        Debug.println("GCS", "MappedAttributesTableModel.setDataVector( " + data + " )");
        
        // Calls the inherited two-argument setDataVector(Object[][], Object[]), not this method,
        // so there is no recursion. The header is rebuilt on each fill, and each row must hold
        // attribute ID, attribute name, comparison operator and mapping string, in that order.
        this.setDataVector(data, getTableHeader());
    }

}
