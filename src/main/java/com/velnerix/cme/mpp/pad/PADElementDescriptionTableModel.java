/*
 * Holds a parts description for one BOP line as rows of string cells and shows it in a four-column
 * Swing table. The text is read from and written back to the line's "bl_MEPADElementRevision
 * Master_usage_desc" property, with rows joined by "," and cells by "###". setCurrentElement must
 * be called before initTable, because the parse reads the property of whatever element is current.
 * Every cell edit, deletion, insertion and move except addNewRow re-encodes all rows and writes
 * the property at once. Switching to another element first writes the previous element's text.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class PADElementDescriptionTableModel extends AbstractTableModel {

    protected final static int NUM_OF_COLUMNS = 4;
    /**
     * Row list; each entry is an ArrayList of String cells, and a row may hold fewer than four
     * cells.
     */
    private ArrayList mElementPartsDescription = null;
    /**
     * BOP line whose description property is read and written; null until setCurrentElement is
     * called.
     */
    private IMANComponentBOPLine mCurrentElemet = null;
    protected final static String COLUMNS_SEPARATOR = "###";
    protected final static int COLUMNS_SEPARATOR_LENGTH = 3;
    protected final static String LINES_SEPARATOR = ",";
    protected final static int LINES_SEPARATOR_LENGTH = 1;

    public PADElementDescriptionTableModel() {
        mElementPartsDescription = new ArrayList();
    }

    /**
     * A missing row or cell reads as an empty string, so a row added by addNewRow shows four blank
     * cells.
     */
    public Object getValueAt(int row, int col) {
        Object result = null;
        String cell = "";
        if (row < mElementPartsDescription.size()) {
            ArrayList line = (ArrayList) mElementPartsDescription.get(row);
            if (col < line.size()) {
                cell = (String) line.get(col);
            }
        }
        result = cell;
        return result;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int row, int col) {

        Object result = null;
        String temp = "";
        int max;
        int i;
        // A row index past the list changes nothing, yet the update event and the save below still
        // run.
        if (row < mElementPartsDescription.size()) {
            ArrayList line = (ArrayList) mElementPartsDescription.get(row);
            int size = line.size();
            if (col < size) {
                line.set(col, (String) value);
            } else {
                // Pads a short row with empty strings up to the target column; e.g. a row of size
                // 1 edited at column 3 gets "" at 1 and 2, then the value at 3.
                for (i = size; i < col; i++) {
                    line.add("");
                }
                line.add(value);
            }
        }
        fireTableCellUpdated(row, col);
        saveDescriptionForElemet();

    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // Fixed at four, whatever the length of the stored rows.
        return NUM_OF_COLUMNS;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return mElementPartsDescription.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column) {

        return true;
    }

    /**
     * Writes the old element's rows to its property before the field is replaced; the row list
     * itself is left as it is.
     */
    public void setCurrentElement(IMANComponentBOPLine oldVal) {
        if (mCurrentElemet != null) {
            saveDescriptionForElemet();
        }
        mCurrentElemet = oldVal;
    }

    
    /**
     * Adds one row per line of the current element's encoded description.
     */
    public void initTable() {
    	parsePartsDescString(getCurrentPropertyString());
    }
    
    
    public IMANComponentBOPLine getCurrentElemet() {
        return mCurrentElemet;
    }

    public void deleteRows(int[] selectedRows) {
        int editingRow = 0;
        // Walks the indices from last to first, so with ascending indices, as JTable selections
        // give, removing one row does not shift those still to be removed.
        for (int i = selectedRows.length - 1; i > -1; i--) {
            editingRow = selectedRows[i];
            mElementPartsDescription.remove(editingRow);
            fireTableRowsDeleted(editingRow, editingRow);
        }
        saveDescriptionForElemet();
    }

    public void addRow(IMANComponent component_to_add) {
        ArrayList new_data = new ArrayList();

        // Column 0 is left empty; columns 1 to 3 take this name, the bl_quantity property and the
        // Usage_FNA_Name property.
        String name = PADUtil.getUpcFna(component_to_add);
        String quantity = "";
        String description = "";

        // If a read fails, the error is shown, the fields not yet read stay empty, and the row is
        // still added.
        try {
            quantity = component_to_add.getProperty("bl_quantity");
            description = component_to_add.getProperty("Usage_FNA_Name");
        } catch (IMANException e) {
            e.printStackTrace();
            com.velnerix.util.MessageBox.post(e);
        }
        new_data.add("");
        new_data.add(name);
        new_data.add(quantity);
        new_data.add(description);

        mElementPartsDescription.add(new_data);

        fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
        saveDescriptionForElemet();
    }

    protected String getCurrentPropertyString() {
        String result = "";
        // With no current element this returns an empty string, which the parser turns into no
        // rows.
        if (mCurrentElemet instanceof IMANComponentBOPLine) {
            try {
                result = mCurrentElemet
                        .getProperty("bl_MEPADElementRevision Master_usage_desc");
            } catch (IMANException e) {
                e.printStackTrace();
                com.velnerix.util.MessageBox.post(e);
            }
        }
        return result;
    }

    protected void setCurrentPropertyString(String desc) {
        try {
            mCurrentElemet.setProperty("bl_MEPADElementRevision Master_usage_desc", desc);
        } catch (IMANException e) {
            e.printStackTrace();
            com.velnerix.util.MessageBox.post(e);
        }
    }

    /**
     * Example: "a###b,c" yields rows ["a","b"] and ["c"]; a trailing "," leaves one more row
     * holding a single empty cell.
     */
    private void parsePartsDescString(String description) {
        int pos = 0;
		String lineText = null;
    	ArrayList newLine = null;
        int pos2 = 0;

        // An empty description adds no rows.
        if (!description.equals("")) {
            while (pos >= 0) {
                pos = description.indexOf(LINES_SEPARATOR);
                if (pos >= 0 )
                	lineText = description.substring(0, pos);
                else
                	lineText = description;
                
                // Each "###" closes one cell and the text after the last one becomes the final
                // cell, so a line without separators is a one-cell row.
                pos2 = lineText.indexOf(COLUMNS_SEPARATOR);
                newLine = new ArrayList();
				
                while(pos2 >=0)
                {
					newLine.add(lineText.substring(0, pos2));
					
					pos2 = pos2 + COLUMNS_SEPARATOR_LENGTH;
					lineText = lineText.substring(pos2, lineText.length());
					
					pos2 = lineText.indexOf(COLUMNS_SEPARATOR);
                }
                
                //add the remaining last column of the line
                					newLine.add(lineText);
				
                // Drops the consumed line and its comma; when no comma was found, pos is negative
                // and the outer loop ends after this line.
                if (pos >= 0 )
                   description = description.substring((pos + LINES_SEPARATOR_LENGTH), description.length());
                
                mElementPartsDescription.add(newLine);

            }
        }
    }

    private void saveDescriptionForElemet() {
        String newLine = createDescriptionString();

        setCurrentPropertyString(newLine);
    }

    /**
     * Rows with no cells or only blank cells are skipped. Example: rows ["","X","2","d"] and
     * ["","","",""] give "###X###2###d".
     */
    private String createDescriptionString() {
        String description = "";
        int j;
        boolean first = true;
        ArrayList oneLine = new ArrayList();

        for (int i = 0; i < mElementPartsDescription.size(); i++) {
            oneLine = (ArrayList) mElementPartsDescription.get(i);
            if (oneLine.size() > 0) {
                if (!allColsAreEmpty(oneLine)) {
                    // The comma goes in only once some non-blank text has been written, so skipped
                    // rows at the front add no leading separator.
                    if ((i > 0) && (!description.trim().equals(""))) // If the
                                                                        // description
                                                                        // is
                                                                        // not
                                                                        // empty.
                        description += LINES_SEPARATOR;
                    description = description + oneLine.get(0);
                    for (j = 1; j < oneLine.size(); j++) {
                        description = description + COLUMNS_SEPARATOR
                                + oneLine.get(j);
                    }
                }
            }
        }
        return description;
    }

    /**
     * Null and whitespace-only cells count as empty; the loop stops at the first filled cell.
     */
    private boolean allColsAreEmpty(ArrayList oneLine) {
        boolean result = true;
        for (int i = 0; result && i < oneLine.size(); i++) {
            if ((oneLine.get(i) != null)
                    && (!((String) (oneLine.get(i))).trim().equals("")))
                result = false;
        }
        return result;
    }

    /**
     * Adds a row with no cells and does not save; the property changes only when one of its cells
     * later gets a non-blank value.
     */
    protected void addNewRow() {
        ArrayList newData = new ArrayList();
    	
    	mElementPartsDescription.add(newData);
        fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1); //add empty
																// row
    }

    /**
     * Swaps the row with the one above it; row 0 is left alone.
     */
    protected void upCurrentRow(int selectedRow) {
        ArrayList previousRow;
        if (selectedRow >  0) {
        	  previousRow = (ArrayList) mElementPartsDescription
		                 .get((selectedRow - 1));
		        mElementPartsDescription.set(selectedRow - 1, 
		                mElementPartsDescription.get(selectedRow));
		        mElementPartsDescription.set(selectedRow, previousRow);
		        fireTableRowsUpdated(selectedRow - 1, selectedRow);
		        saveDescriptionForElemet();
        }
    }

    protected void downCurrentRow(int selectedRow) {
    	      ArrayList nextRow;
          // Moves only rows that have a row below them; negative indices and the last row are
          // ignored.
          if (selectedRow >= 0 && selectedRow < mElementPartsDescription.size() -1) {
        	     nextRow = (ArrayList) mElementPartsDescription
    	                 .get((selectedRow + 1));
    	        mElementPartsDescription.set(selectedRow + 1,
    	                mElementPartsDescription.get(selectedRow));
    	        mElementPartsDescription.set(selectedRow, nextRow);
    	        fireTableRowsUpdated(selectedRow, selectedRow + 1);
    	        saveDescriptionForElemet();
          }
    }

}
