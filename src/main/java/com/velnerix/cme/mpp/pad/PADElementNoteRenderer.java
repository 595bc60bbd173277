/*
 * Renders a notes cell with its value's text and no icon, and sets the tool tip to the lines of
 * the cell's notes property, one HTML paragraph per line so that each line starts afresh.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.table.AbstractIMANTableCellRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;

public class PADElementNoteRenderer extends AbstractIMANTableCellRenderer {
	IMANComponent mLastComp;

	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.table.AbstractIMANTableCellRenderer#getDisplayIcon(com.velnerix.iman.kernel.IMANComponent, java.lang.Object)
	 */
	protected Icon getDisplayIcon(IMANComponent comp, Object value) {
		// Records the component and returns no icon, so the cell shows text only.
		mLastComp= comp;
		return null;
	}

	/* (non-Javadoc)
	 * @see com.velnerix.iman.common.table.AbstractIMANTableCellRenderer#getDisplayText(java.lang.Object)
	 */
	protected String getDisplayText(Object value) {
		return value.toString();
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
		
		Component comp= super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Set tool tip to not-truncated text
		{
            IMANProperty prop;
            try {
            	// If the property lookup fails, the tool tip is cleared.
            	prop= PADUtil.getIMANElementNotesProperty((IMANTable)table, row, column);
		        // The tool tip comes from the stored lines rather than the cell value, so lines
		        // cut off by the column width still show in full.
		        String toolTip= formatTextAsHtml(prop.getStringValueArray());
		        setToolTipText(toolTip);
	            }
		    catch (IMANException ex) {
		    	setToolTipText(null);
		    	
		    } 
		}
		return comp;
	}
	
    // To wrap tool tip text to new lines, make it html.
    private String formatTextAsHtml(String[] text) {
    	// Example: ["a<b","c"] becomes "<html><p>a&lt;b</p><p>c</p></html>".
    	String html= "<html>";
        for(int i= 0; i < text.length; i++) {
        	html+= "<p>";
        	html+= escapeHtml(text[i]);
        	html+= "</p>";
        }
        
        html+= "</html>";
        
        return html;
    }

    private static String escapeHtml(String t) {
        if (t == null) {
            return String.valueOf(t);
        }
        // "&" is replaced first so the "&" of the entities added after it is not escaped again; a
        // null line yields the text "null".
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    
}
