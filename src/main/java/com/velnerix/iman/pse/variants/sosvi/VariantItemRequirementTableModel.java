/*
 * Swing table model that shows the filtered value requirements of one VariantItemRequirement as
 * rows, in three columns: option name, requirement text and variant item value. Each call rereads
 * getFilteredValueRequirements rather than caching the array. setVIRequirement swaps the
 * requirement and fires a full data change so the attached table redraws. A null requirement
 * yields zero rows, null cells and no editable cells.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.util.Registry;

import javax.swing.table.AbstractTableModel;

class VariantItemRequirementTableModel extends AbstractTableModel 
{
    /**
     * Column indices shared with the panel's table, which uses them to pick renderer tooltips and
     * cell editors.
     */
    static final int OPTION = 0;
    static final int REQUIREMENT = 1;
    static final int VI_VALUE = 2;

    private static final int COLUMN_COUNT = 3;

    private VariantItemRequirement viRequirement;
    private boolean isRequirementEditable;

    VariantItemRequirementTableModel( VariantItemRequirement viRequirement,
                                         boolean isRequirementEditable )
    {
        this.viRequirement = viRequirement;
        this.isRequirementEditable = isRequirementEditable;
    }

    void setVIRequirement( VariantItemRequirement vr,  boolean isRequirementEditable )
    {
        this.viRequirement = vr;
        this.isRequirementEditable = isRequirementEditable;
        fireTableDataChanged();  
    }

    public int getRowCount()
    {
        return( viRequirement == null ? 0 : viRequirement.getFilteredValueRequirements().length );
    }

    public int getColumnCount()
    {
        return( COLUMN_COUNT );
    }

    public Object getValueAt( int inRow, int inColumn )
    {
        if ( viRequirement == null ) return( null );
        // inRow indexes the freshly fetched filtered array, so it must stay below what getRowCount
        // returns for that same array.
        ValueRequirement valreq = viRequirement.getFilteredValueRequirements()[inRow];
        switch ( inColumn )
        {
            case OPTION : return( valreq.getName() );
            case REQUIREMENT : return( valreq.getValueRequirementText() );
            case VI_VALUE : return( valreq.getValue() );
        }
        // Returned for any column index other than the three defined ones.
        return( "????"  );
    }

    public String getColumnName( int inColumn )
    {
        // Header text is looked up in the registry for this object, with one key per column.
        Registry reg = Registry.getRegistry( this );
        switch ( inColumn )
        {
            case OPTION : return( reg.getString( "virTable.optionHeader" ) );
            case REQUIREMENT : return( reg.getString( "virTable.requirementHeader" ) );
            case VI_VALUE : return( reg.getString( "virTable.viValue" ) );
        }
        return( "????" );  
    }

    public boolean isCellEditable( int inRow, int inColumn )
    {
        // A cell is editable only if a requirement is present, the editable flag is set and the
        // row's value requirement is public, and even then only in the REQUIREMENT column; for
        // example, a non-public row is read-only in all three columns.
        if( viRequirement == null ) return false;
        if ( !isRequirementEditable ) return false;
        if( ! viRequirement.getFilteredValueRequirements()[inRow].isPublic() ) 
            return( false );
        return( inColumn == REQUIREMENT );  
    }
}
