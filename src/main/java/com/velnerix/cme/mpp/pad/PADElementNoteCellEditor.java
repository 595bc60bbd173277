/*
 * Edits a table cell holding multi-line notes through a dialog rather than by typing in the cell.
 * editCell reads the notes property for the cell as an array of lines, joins them with newlines
 * and shows PADMultiLinesFieldEditor. On OK the text is cut to mStringMaxLen characters per line
 * and written to the table cell, then saved to the property in an operation queued on the session.
 * On cancel or a read error, listeners are told that editing was cancelled.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.Utilities;
import com.velnerix.util.iTextField;

import java.awt.Frame;

import javax.swing.JTable;

public class PADElementNoteCellEditor extends PADCellEditableEditor {

    
    private String mEditorTitle= null;
    /**
     * Most characters kept on each line, both in the cell and in the stored property.
     */
    private int mStringMaxLen= 0;
    private AbstractAIFSession theSession;

    public PADElementNoteCellEditor(iTextField textField, AbstractAIFSession theSession, Integer maxLen, String editorTitle){
        super(textField);
        // Keystrokes do not start editing; changes come only through the dialog.
        setIsTypable(false);
        mStringMaxLen= maxLen.intValue();
        mEditorTitle= editorTitle;
        this.theSession= theSession;
    }
    
    
    /* (non-Javadoc)
     * @see com.velnerix.cme.mpp.pad.PADCellEditableEditor#stopCellEditing()
     */
    public boolean stopCellEditing() {
        // The table's stop and cancel requests are not acted on; this class calls the superclass
        // versions itself once the dialog has closed.
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.velnerix.cme.mpp.pad.PADCellEditableEditor#cancelCellEditing()
     */
    public void cancelCellEditing(){
    }
    
    /* (non-Javadoc)
     * @see com.velnerix.cme.mpp.pad.PADCellEditableEditor#editCell(javax.swing.JTable, int, int)
     */
    protected void editCell(JTable table, int rowIndex, int columnIndex)
    {
        final IMANTable fTable= (IMANTable)table;
        final int fRow= rowIndex;
        final int fColumn= columnIndex;
        String initText= "";
        // Get actual text
        {
            IMANProperty prop= null;
            try {
            	// Read errors are printed, and editing is then cancelled without opening the dialog.
            	prop= PADUtil.getIMANElementNotesProperty(fTable, fRow, fColumn);
                if (prop != null) {
                    initText= arrayOfStringsToString(prop.getStringValueArray());
                }
            } catch (IMANException ex) {
                ex.printStackTrace(System.out);
                super.cancelCellEditing(); // Notify listeners.
                return;
            }
        }
        
        
        Frame parent= Utilities.getParentFrame(table);

        // The result is read right after setVisible returns, so this relies on the dialog blocking
        // until it is closed.
        final PADMultiLinesFieldEditor editor= new PADMultiLinesFieldEditor(parent, initText, mEditorTitle, true);
        editor.setVisible(true);
        
        if (editor.wasClosedByOk()) {
            onOk(editor.getText(), fTable, fRow, fColumn);
            
        }
        else {
            super.cancelCellEditing(); // Notify listeners.
        }
    }
    
    // Internal
    
    /**
     * Update table and IMAN property in response to "Ok" button being pressed. 
     */
    void onOk(final String text, final JTable table, final int fRow, final int fColumn) 
    {
        String fText= text;
        
        // A null result is shown and stored as an empty string.
        if (fText == null) {
            fText= "";
        }
    	
        final IMANTable fTable= (IMANTable)table;
                
    	// Update table
        {
        	updateTable(fText, table, fRow, fColumn);
        }
        
    	// Update IMAN property
        {
        	updateIMANProperty(fText, fTable, fRow, fColumn);
        }
    }

    void updateTable(String text, JTable table, int fRow, int fColumn) 
    {
        // Trim each line to allowed width
        final String finalText= trimLinesBy(text, mStringMaxLen).replace('\t', ' ');
        
        // Ends editing through the superclass so listeners are notified before the new value is
        // written to the model.
        super.stopCellEditing();

        table.setValueAt(finalText, fRow, fColumn);
        
    }

    
    void updateIMANProperty(final String fText, final IMANTable fTable, final int fRow, final int fColumn) 
    {
        // The property is looked up again inside the operation and any error there is only
        // printed, so the cell can show text that was not stored.
        theSession.queueOperation(
        		new AbstractAIFOperation() {
        			public void executeOperation() {
        				try {
        					IMANProperty prop= PADUtil.getIMANElementNotesProperty(fTable, fRow, fColumn);
        					prop.setStringValueArray(PADElementNoteCellEditor.this.convertToArrayOfStrings(fText, mStringMaxLen));
        					IMANProperty[] properties= new IMANProperty[] {prop};
        					prop.getIMANComponent().setIMANProperties(properties);
        	            
        	
        				} catch (Exception ex) {
        					ex.printStackTrace(System.out);
        				}
        			}
        		} 
        );		
    }

    
    // Keeps only the allowed number of characters per line
    private String[] convertToArrayOfStrings(String text, int nChars) {
        // Example: "abcdef\nxy" with nChars 4 gives ["abcd","xy"]; String.split drops trailing
        // empty lines, so "a\n\n" gives ["a"].
        final String[] input= text.split("\n");
        
        for(int i= 0; i < input.length; i++) {
            input[i]= input[i].substring(0, Math.min(input[i].length(), nChars));
        }

        return input;
    }
    
    /**
     * Same per-line cut as convertToArrayOfStrings, but the lines are joined back with "\n" for
     * display.
     */
    private String trimLinesBy(String text, int nChars) {
        final String[] input= text.split("\n");
        
        String res= "";
        for(int i= 0; i < input.length; i++) {
            res+= (i > 0 ? "\n" : "") + input[i].substring(0, Math.min(input[i].length(), nChars));
        }

        return res;
    }
    
    // Converts array of lines to multi-line string
    String arrayOfStringsToString(String array[]) {
        // Example: ["a","b"] builds "a\nb\n" and the final newline is removed, giving "a\nb"; a
        // null or empty array gives "".
        String text= "";

        if (array != null) {
        	// Have text in array. Convert to multi-line string
            for (int i= 0; i < array.length; i++) {
                text+= array[i]; // append each line
                text+= '\n'; // Terminate the line
            }
            
            // Remove extra newline character
            if (text.endsWith("\n")) {
                int newTextLength= text.lastIndexOf((int)'\n');
                text= text.substring(0, newTextLength);
            }

        }
        return text;
    }
}
