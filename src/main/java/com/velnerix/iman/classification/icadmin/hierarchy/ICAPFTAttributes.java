/*
 * Table whose rows map attributes to PFT columns. Column 0 holds an HTML label for each attribute,
 * and column 1 holds either null or the mapped ICAPFTColumnDescriptor. setAttributes rebuilds the
 * rows and two lookup maps, and swapMapping exchanges mappings between rows. canExport and
 * isSelected answer the PFTTransferSource queries that decide where a drag may start.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.util.Registry;

import java.awt.Point;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Table mapping attributes to PFT columns.
 * 
 */
class ICAPFTAttributes	extends JTable
						implements PFTTransferSource
{
	/**
	 * Both maps are rebuilt by setAttributes and map to Integer row indexes. This one is keyed by
	 * Integer attribute ID; a duplicate key keeps the last row.
	 */
	protected HashMap m_attrIdToRow= new HashMap();
	/**
	 * Keyed by default column name. Attributes with a null or empty name are left out.
	 */
	protected HashMap m_defaultColumnNameToRow= new HashMap();
	protected Vector m_tableHeaders= new Vector( 2);
	/**
	 * The model itself is never editable; this flag only gates canExport.
	 */
	protected boolean	m_editable= false;

	public ICAPFTAttributes() {
		getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		initializeComponentLook();
	}

	protected void setEditable( final boolean editable) { m_editable= editable; }

	/**
	 * True as soon as any row's column 1 holds a descriptor; an empty table gives false.
	 */
	public boolean mappedAttributesExist() {
		final int nbRows= getRowCount();
		boolean mappedAttrFound= false;
		final DefaultTableModel model= (DefaultTableModel)getModel();
		for( int ii= 0; ii < nbRows && !mappedAttrFound; ++ii) {
			mappedAttrFound= model.getValueAt( ii, 1) instanceof ICAPFTColumnDescriptor;
		}
		return mappedAttrFound;
	}

	protected void initializeComponentLook()
	{
		final Registry registry= Registry.getRegistry( this);
		m_tableHeaders.addElement( registry.getString( "ICAPFTMapping.attrMappingTable.Attributes.HEADER", "!!!ICAPFTMapping.attrMappingTable.Attributes.HEADER"));
		m_tableHeaders.addElement( registry.getString( "ICAPFTMapping.attrMappingTable.PFTColumns.HEADER", "!!!ICAPFTMapping.attrMappingTable.PFTColumns.HEADER"));
			// Not editable table
		setModel( new DefaultTableModel( m_tableHeaders, 1) {
						public boolean isCellEditable( int row, int col) { return false; }
					});
	}
	

	void setAttributes( final ICSAdminHierarchyObject.InterfaceICSAttribute[] attributes)
	{
		m_defaultColumnNameToRow.clear();
		m_attrIdToRow.clear();
		final int nbAttrs= attributes.length;
		final Vector dataVector= new Vector( nbAttrs);
		for( int ii= 0; ii < nbAttrs; ++ii) {
			final Vector rowVector= new Vector( 2);
			// The index matches the row's position, since rows are appended in attribute order.
			final Integer rowIdx= new Integer(ii);
			final String defaultColumnName= attributes[ii].getDefaultColumnName();
			if( null != defaultColumnName && !"".equals( defaultColumnName)) {
				m_defaultColumnNameToRow.put( defaultColumnName, rowIdx);
			}
			m_attrIdToRow.put( new Integer( attributes[ii].getAttributeId()), rowIdx);
			// For example, ID 1000, name Length and short name L render as "1000   Length   L"
			// with the short name in bold.
			rowVector.addElement( "<html>"
									+ attributes[ii].getAttributeId()
									+ "&nbsp;&nbsp;&nbsp;"
									+ attributes[ii].getName()
									+ "&nbsp;&nbsp;&nbsp;<b>"
									+ attributes[ii].getShortName()
									+ "</b></html>");
			// Every attribute starts unmapped.
			rowVector.addElement( null);
			dataVector.addElement( rowVector);
		}
		((DefaultTableModel)getModel()).setDataVector( dataVector, m_tableHeaders);
	}


	/**
	 * Works only with exactly one selected row and a real target row whose column 1 is mapped. The
	 * source value may be null, so the mapping can move instead of swap. For example, row 2
	 * holding A and target row 5 holding B end as B and A. Returns whether anything changed.
	 */
	protected boolean swapMapping( final int dstRow)
	{
		boolean mappingChanged= false;
		if( -1 != dstRow && 1 == getSelectedRowCount()) {
			final DefaultTableModel model= (DefaultTableModel)getModel();
			final Object dstValue= model.getValueAt( dstRow, 1);
			if( null != dstValue) {
				final Object srcValue= model.getValueAt( getSelectedRow(), 1);
				model.setValueAt( dstValue, getSelectedRow(), 1);
				model.setValueAt( srcValue, dstRow, 1);
				mappingChanged= true;
			}
		}
		return mappingChanged;
	}

	/**
	 * Returns the live map, so callers see later rebuilds.
	 */
	public HashMap	getAttrIdToRow() { return m_attrIdToRow; }

	/**
	 * True when any descriptor's name matches an attribute's default column name. Each element
	 * must be an ICAPFTColumnDescriptor, and null input gives false.
	 */
	boolean	defaultMappingIsPossible( final Object[] columnDescriptors)
	{
		boolean possible= false;
		if( null != columnDescriptors) {
			for( int ii= 0; ii < columnDescriptors.length && !possible; ++ii) {
				final ICAPFTColumnDescriptor colDesc= ((ICAPFTColumnDescriptor)columnDescriptors[ii]);
				possible= null != m_defaultColumnNameToRow.get( colDesc.getName());
			}
		}
		return possible;
	}

	public boolean atLeastOneMappedAttributeSelected() {
		boolean attrSelected= false;
		final int[] selectedRows= getSelectedRows();
		final int nbRows= selectedRows.length;
		if( nbRows > 0) {
			final DefaultTableModel model= (DefaultTableModel)getModel();
			for( int ii= 0; ii < nbRows && !attrSelected; ++ii) {
				final Object value= model.getValueAt( selectedRows[ii], 1);
				attrSelected= value instanceof ICAPFTColumnDescriptor;
			}
		}
		return attrSelected;
	}

	/**
	 * A point outside the columns gives -1, which is not 1. A drag can only start from the mapping
	 * column with at least one mapped row selected.
	 */
	public boolean canExport(Point p) {
		return  m_editable
				&& 1 == convertColumnIndexToModel( columnAtPoint(p))
				&& atLeastOneMappedAttributeSelected();

	}

	/**
	 * A point below the last row gives -1, which is never selected.
	 */
	public boolean isSelected(Point p) {
		return isRowSelected( rowAtPoint(p));
	}
}
