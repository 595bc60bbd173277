/*
 * Panel that shows a wrapped text label above a scrolled table of value requirements. The private
 * constructor chooses between two table setups. In one, a search dialog drives the table: having a
 * dialog makes it editable, and the dialog's isVi decides whether it is enabled. In the other, an
 * explicit flag drives it. The inner table takes its cell editors from each row's
 * ValueRequirement, and its renderer sets tooltips and the enabled or grey look. refresh,
 * refreshForNewBOMLine and setVariantItemRequirement pass straight through to the table, which
 * either fires a data change or installs a new model.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class VariantItemRequirementTablePanel extends JPanel
{
    private static final int TABLE_WIDTH = 500;
    private static final int TABLE_HEIGHT = 250;
    /**
     * Shorter preferred height used when the panel has no search dialog.
     */
    private static final int TABLE_HEIGHT_VI_UPADTE = 150;

    /**
     * Keeps its own reference to the requirement next to the model's, because editor lookup and
     * rendering read rows from it; both references must be replaced together, as
     * setVariantItemRequirement and refreshForNewBOMLine do.
     */
    private class VariantItemRequirementTable extends JTable
    {
        private VariantItemRequirement viRequirement;
        private VariantItemSearchDialog viSearchDialog;

        private boolean isVITableEditable = false;

        VariantItemRequirementTable( VariantItemRequirement vr,
                                     VariantItemSearchDialog vsDialog )
        {
            // The model is editable exactly when a search dialog is given.
            super( new VariantItemRequirementTableModel( vr, vsDialog != null ) );
            viRequirement = vr;
            viSearchDialog = vsDialog;

            // The model does not override getColumnClass, so AbstractTableModel reports Object for
            // every column and this renderer covers all three columns.
            setDefaultRenderer( getColumnClass( VariantItemRequirementTableModel.OPTION ),
                                new VIRTableCellRenderer() );

            // With no dialog the table is disabled; with a dialog it is enabled only when the
            // dialog's isVi is false.
            setEnabled( viSearchDialog == null
                        ? false : ! viSearchDialog.isVi() );
        }

        VariantItemRequirementTable( VariantItemRequirement vr, boolean isVITableEditable )
        {
            super( new VariantItemRequirementTableModel( vr, isVITableEditable ) );
            viRequirement = vr;

            setDefaultRenderer( getColumnClass( VariantItemRequirementTableModel.OPTION ),
                                new VIRTableCellRenderer() );

            setEnabled( isVITableEditable );

            this.isVITableEditable = isVITableEditable;
        }

        void setVariantItemRequirement( VariantItemRequirement vr )
        {
            viRequirement = vr;
            // The new model is editable when a search dialog exists or the editable flag is set.
            setModel( new VariantItemRequirementTableModel(
                viRequirement, viSearchDialog != null || isVITableEditable ) );
        }

        public boolean getSurrendersFocusOnKeystroke()
        {
            // Returning true lets a keystroke in a selected cell move focus into that cell's
            // editor component.
            return true;
        }

        public TableCellEditor getCellEditor( int row, int column )
        {
            // There is no editor without a requirement, or when there is neither a dialog nor the
            // editable flag; otherwise only the REQUIREMENT column gets the row's own editor.
            if( viRequirement == null || ( viSearchDialog == null
                                           && ! isVITableEditable ) ) return( null );

            switch ( column )
            {
                case VariantItemRequirementTableModel.OPTION : return( null ); 
                case VariantItemRequirementTableModel.REQUIREMENT : return (
                    viRequirement.getFilteredValueRequirements()[row]
                    .getValueRequirementTableCellEditor() );
                default : return( null );
            }
        }

        private class VIRTableCellRenderer
            extends DefaultTableCellRenderer
        {
            /**
             * Fetched once for each renderer instance and reused for every VI_VALUE cell.
             */
            private String viValueTooltip = Registry.getRegistry( 
                this ).getString( "virTable.viValue.toolTip" );

            public Component getTableCellRendererComponent( 
                JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column )
            {
	        JLabel label = (JLabel) super.getTableCellRendererComponent( 
                    table, value, isSelected, hasFocus, row, column );

	        // The label starts disabled, so a cell drawn while no requirement is set appears
	        // greyed out.
	        label.setEnabled( false );  

	        if( viRequirement == null ) return( label );
	        
	        ValueRequirement valreq = viRequirement.getFilteredValueRequirements()[row];

	        String tooltip = "????";
	        switch ( column )
	        {
		    case VariantItemRequirementTableModel.OPTION :
                        tooltip = valreq.getDefinition(); 
                        break;
		    case VariantItemRequirementTableModel.REQUIREMENT :
                        tooltip = valreq.getValueRequirementText();     
                        break;
		    case VariantItemRequirementTableModel.VI_VALUE :
                        tooltip = viValueTooltip; 
                        break;
                }
	        label.setToolTipText( tooltip );

	        // Without a dialog, the editable flag enables every cell; otherwise only rows with a
	        // public requirement look enabled. With a dialog, a variant item greys all cells and
	        // draws them light gray; anything else draws them enabled in black.
	        if ( viSearchDialog == null )
	        {
                    if ( isVITableEditable ) label.setEnabled( true );
                    else label.setEnabled( valreq.isPublic() );
	        }
	        else if ( viSearchDialog != null )
	        {
	            if ( viSearchDialog.isVi() )
	            {
                        label.setEnabled( false );
	                label.setForeground( Color.lightGray );
	            }
	            else
	            {
                        label.setEnabled( true );
	                label.setForeground( Color.black );			  
	            }
	        }
	        
	        return( label );

	    }
        }

        void refresh()
        {
            ( (VariantItemRequirementTableModel)getModel() ).fireTableDataChanged(); 
        }

        void refreshForNewBOMLine()
        {
            // Needs a dialog-backed table because it reads the requirement from viSearchDialog;
            // both the table's copy and the model's are updated, and the model is marked editable.
            viRequirement = viSearchDialog.getVIRequirement();
            ( (VariantItemRequirementTableModel)getModel() ).setVIRequirement( viRequirement, true );
        }
    }

    private VariantItemRequirementTable virTable;

    VariantItemRequirementTablePanel( String text, VariantItemSearchDialog viSearchDialog )
    {
        this( text, viSearchDialog.getVIRequirement(), viSearchDialog, false );
    }

    VariantItemRequirementTablePanel( String text, VariantItemRequirement vr )
    {
        this( text, vr, null, false );
    }

    public VariantItemRequirementTablePanel( String text, VariantItemRequirement vr, boolean isRequirementEditable )
    {
        this( text, vr, null, isRequirementEditable );
    }

    VariantItemRequirementTablePanel( String text )
    {
        this( text, null, null, false );
    }

    void refresh()
    {
        virTable.refresh();
    }

    void refreshForNewBOMLine()
    {
        virTable.refreshForNewBOMLine();
    }

    public void setVariantItemRequirement( VariantItemRequirement vr )
    {
        virTable.setVariantItemRequirement( vr );
    }

    private VariantItemRequirementTablePanel( 
        String text, VariantItemRequirement vr, 
        VariantItemSearchDialog viSearchDialog, boolean isRequirementEditable )
    {
        super( new BorderLayout() );

        setBorder( new EmptyBorder( 0, 0, 10, 0 ) );

        add( new MultiLineWrappedTextLabel( text ),
             BorderLayout.NORTH );   

        // The flag-based table is used only for an editable panel with no dialog; every other case
        // goes to the dialog constructor, which with a null dialog builds a disabled, non-editable
        // table.
        if( viSearchDialog == null && isRequirementEditable )
	{
            virTable = new VariantItemRequirementTable( vr, isRequirementEditable );
	}
        else
        {
            virTable = new VariantItemRequirementTable( vr, viSearchDialog );
        }
        JScrollPane tablePane = new JScrollPane( virTable );

        if( viSearchDialog == null ) tablePane.setPreferredSize( new Dimension( TABLE_WIDTH, TABLE_HEIGHT_VI_UPADTE ) );
        else                         tablePane.setPreferredSize( new Dimension( TABLE_WIDTH, TABLE_HEIGHT ) );

        add( tablePane, BorderLayout.CENTER );
    }
}
