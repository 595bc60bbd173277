/*
 * Renders an encoded parts description, with rows split on "," and cells on "###", as an HTML
 * table inside the cell. Shorter rows are padded with blank cells up to the widest row. The
 * renderer is sized to the column width so its wrapped height can be measured, and the table's row
 * height is changed to fit. A tool tip with the same HTML is set only when the text is wider than
 * the column.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.table.AbstractIMANTableCellRenderer;
import com.velnerix.iman.kernel.IMANComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

public class PADElementPartDescRenderer extends AbstractIMANTableCellRenderer {

	/**
	 * Both separators are passed to String.split as regular expressions; neither contains
	 * characters special to it.
	 */
	protected final static String SEPARATOR = "###";
	protected final static String COMMA = ",";
	protected final static String ELEMENT_REVISION = "MEPADElementRevision Master";
	protected final static String PARTS_DESCRIPTION = "usage_desc";

	protected IMANComponent mLastComponent;

	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.table.AbstractIMANTableCellRenderer#getDisplayIcon(com.velnerix.iman.kernel.IMANComponent, java.lang.Object)
	 */
	protected Icon getDisplayIcon(IMANComponent comp, Object value) {
		// Records the component and returns no icon.
		mLastComponent= comp;
		return null;
	}

	
private String parseDesc(String strDesc) {
    String parsedDesc = "";
    int maxNumOfColumns = 0;
    int numOfRows =0;  
    String[] array = null;
    int i = 0;
    // String.split drops trailing empty parts, so "," gives no rows while an empty string gives
    // one empty row.
    String[] rows = strDesc.split(COMMA);
    array = null;
    numOfRows = rows.length;
    for(int j = 0;j < rows.length;j++)
    {
	    array = rows[j].split(SEPARATOR);
	    // The widest row decides how many cells every table row gets.
	    maxNumOfColumns = Math.max(maxNumOfColumns, array.length);
    }
    
    // Skipped when there are no rows or every row splits into nothing, e.g. "," or "###"; the
    // result is then an empty string.
    if ((maxNumOfColumns > 0) && (numOfRows>0)) 
    {
       // Example: 3 rows give height=33, with each row below set to height 10.
       parsedDesc = parsedDesc + "<html><table cellpadding=0 cellspacing=1 height=" 
        								+ (numOfRows * 11) + ">";
    	
	    for(int k = 0;k < rows.length;k++)
    	{ 
	    	parsedDesc = parsedDesc + "<tr height=10>";
	        array = rows[k].split(SEPARATOR);
	        // Example: "A###B,C" gives two rows of two cells, the second holding C and a blank
	        // cell; every cell ends in two non-breaking spaces.
	        for(int l = 0;l < maxNumOfColumns;l++)
	        {
	            if(l < array.length) // not an empty cell.
	            {
	                if(array[l].length() > 0 )
	                    parsedDesc = parsedDesc + "<td NOWRAP>" + array[l] + "&nbsp;&nbsp;</td>";
	                else // empty cell in array.
	                    parsedDesc = parsedDesc + "<td NOWRAP>&nbsp;&nbsp;</td>";
	            } else // empty cell not in array.
	                parsedDesc = parsedDesc + "<td NOWRAP>&nbsp;&nbsp;</td>";
	        }
   	        parsedDesc = parsedDesc + "</tr>";
    	}
    	
    	parsedDesc = parsedDesc + "</table></html>";
    }
    
    // Measures the markup string itself with the label's font and sets this renderer's preferred
    // size to five times those bounds.
    JLabel testLabel = new JLabel(parsedDesc);
        Font font = testLabel.getFont();
        FontMetrics metrics = testLabel.getFontMetrics(font);
        java.awt.geom.Rectangle2D rec = metrics.getStringBounds(testLabel.getText(), testLabel.getGraphics());
    this.setPreferredSize(new Dimension((int)(5.0*rec.getWidth()), (int)(5.0*rec.getHeight())));

    
    return parsedDesc;
}

	

  
	
	
	
	
	
	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.table.AbstractIMANTableCellRenderer#getDisplayText(java.lang.Object)
	 */
	protected String getDisplayText(Object value) {
		String result = "";
		{
			// The value is cast to String, so cells using this renderer must hold String values.
			result = parseDesc((String)value);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.table.AbstractIMANTableCellRenderer#initiateIcons()
	 */
	protected void initiateIcons() {
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.table.AbstractIMANTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
		
		// The row's component is looked up only for an IMANTable and is passed to getDisplayIcon;
		// for other tables it is null.
		IMANComponent comp = null;
		if (table instanceof IMANTable) {
			comp = (IMANComponent) ((IMANTable)table).getRowComponent(row);
		}
		
            // Colours, focus border and text are set here directly; the superclass renderer method
            // is not called.
            if (isSelected) {
                super.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                super.setForeground(table.getForeground());
                super.setBackground(table.getBackground());
            }

            if (hasFocus) {
                super.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

                if (table.isCellEditable(row, column)) {
                    super.setForeground(UIManager.getColor("Table.focusCellForeground"));
                    super.setBackground(UIManager.getColor("Table.focusCellBackground"));
                }
            } else {
                this.setBorder(noFocusBorder);
            }
            
            // Icon
            Icon icon= this.getDisplayIcon(comp, value);            

            // Text
            String text= this.getDisplayText(value);
            
            
            this.setText((text == null) ? "" : text);
            this.setIcon(icon);
            
            // Set size in order to compute height with wrapping.
            {
                final int COLUMN_WIDTH= (table.getColumnModel().getColumn(column).getWidth());
                // Fixes the width to the column's and gives a very tall height so that the minimum
                // size read below reflects the wrapped text.
                this.setSize(COLUMN_WIDTH, 100000); // height large enough to fit all text
            }
            
            // Adjust row height that text fits.
            {
                int curRowHeight= table.getRowHeight(row);
                int tableRequiredRowHeight= (int)(this.getMinimumSize().getHeight());
                // Heights of 8 or less are ignored, and the row height is set only when it
                // differs, so an unchanged height does not trigger another table update.
                if ((tableRequiredRowHeight > 8) && (tableRequiredRowHeight != curRowHeight)) {
                    table.setRowHeight(row, tableRequiredRowHeight);
                }
            }
            
            // Tool tip
                int w= this.getFontMetrics(this.getFont()).stringWidth(this.getText()) + ((icon == null) ? 0 : icon.getIconWidth());
                int tableColWidth= table.getCellRect(row, column, false).width;

                // The tool tip appears when text plus icon width exceeds the cell width less 8
                // pixels; the width is measured on the HTML markup, not on the rendered table.
                if ( w > ((tableColWidth-8))) {
                   this.setToolTipText(text);
                } else {
                   this.setToolTipText(null);
                }
            
            return this;
	}

}
