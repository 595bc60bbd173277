/*
 * Edits the digit count and sequence list of an IMANComponentImanId in a three-column Swing table
 * whose rows hold a sequence text, a start value and a type picked from "Static" or "Running".
 * setComponentID loads a component into the counter and the rows, and the add and remove buttons
 * edit the rows. isNothingChanged compares the rows back to the component, and modifyIdComponent
 * rewrites the component under a lock when they differ. createIdComponent builds a new component
 * through the session's "ImanIDCreator" type. The compare and write methods skip rows that have
 * any empty cell, and all methods share the counter, the table model and idComp.
 */
package com.velnerix.iman.ecmanagement.common;

import com.velnerix.iman.ecmanagement.ECMLabel;
import com.velnerix.iman.kernel.IMANComponentImanId;
import com.velnerix.iman.kernel.IMANComponentImanIdType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UpDown;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class IdFormatPanel extends JPanel
{
	private DefaultTableModel dataModel;
	private JTable table;
	/**
	 * Upper bound handed to the digit counter; it must be set before panelNorth creates that
	 * counter.
	 */
	private int max;
	private Registry registry;
	/**
	 * Current digit count; its value is also the highest number the upper end of a range in column
	 * 0 may reach.
	 */
	private UpDown counter;
	/**
	 * Component shown and edited; null until setComponentID or a successful createIdComponent, and
	 * isNothingChanged and modifyIdComponent dereference it without a null check.
	 */
	private IMANComponentImanId idComp = null; 
	private IMANSession session; 
		
	public IdFormatPanel(IMANSession s, String title, int max_value)
	{

		registry = Registry.getRegistry(this);
		
		// Assigned before panelNorth runs, because panelNorth passes max to the UpDown it creates.
		max = max_value;
		session = s;		
		setLayout(new BorderLayout());
		// panelNorth also creates the counter, so it runs before the table whose setValueAt
		// override reads the counter.
		JPanel north = panelNorth(title);
		add("North", north);
        
        
        Vector headerVector = new Vector();
       
        headerVector.addElement(registry.getString("Col1Name"));
        headerVector.addElement(registry.getString("Col2Name"));
        headerVector.addElement(registry.getString("Col3Name"));
      
       
        // Starts with the three localized headers and no rows.
        dataModel = new DefaultTableModel(headerVector, 0 );
        
	    table = new JTable(dataModel){
		  		
		  		// Stores every edit as a string from toString, ignores rows outside the model and
		  		// rejects column 0 text that parsingString refuses by showing a modal error and
		  		// keeping the old value. With the counter at 5, "3" and "1-4" are stored but "1-7"
		  		// is refused.
		  		public void setValueAt(Object obj, int row, int col){
		  			if (row >= 0 && row < getRowCount())
		  			{
		  				String value = obj.toString();
		  		     	switch(col) {

		  				case 0:
		  					if (parsingString(value, counter.getValueAsString()) == false){
		  						MessageBox messagebox = new MessageBox("Error:  Format not valid ", "Error", MessageBox.ERROR);
			    				messagebox.setModal(true);
			    				messagebox.setVisible(true);
		  						return;
		  					}
		  					break;
		  				case 1:
		  					break;
		  				}
		  				
		  				super.setValueAt(value, row, col);
		               
		  			}		  	
		  		}  		
	    };
	    table.getTableHeader().setReorderingAllowed(false);
    
	    // Column 2 is edited only through a combo offering the two type names that
	    // modifyIdComponent and createIdComponent turn into codes.
	    TableColumn colType = table.getColumnModel().getColumn(2);
	    String[] statList = { "Static", "Running" };
	    JComboBox  statusBox = new JComboBox(statList);
	    statusBox.setMaximumRowCount(5);
	    
	    DefaultCellEditor statusEditor = new DefaultCellEditor(statusBox);
	    // One click opens the combo instead of the default double click.
	    statusEditor.setClickCountToStart(1);
	    colType.setCellEditor(statusEditor);
	    
	    // Listen for table row selection/change
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
            }            
        });
        
        JScrollPane scrollPane = new JScrollPane();  
        scrollPane.getViewport().add(table);
        add("Center", scrollPane);
	}
	
	/**
	 * Accepts a text that is one integer, or one with a '-' whose left side is an integer and
	 * whose right side is an integer not above max. For example, with max "4", "2-4" passes, "2-9"
	 * fails and "abc" fails, because it holds no '-' and sucessful stays false. A leading minus
	 * such as "-5" already parses in the first try.
	 */
	static boolean parsingString(String s, String max){
		boolean sucessful = false;
		try { 
			Integer value = Integer.valueOf(s.trim()); 
			sucessful = true;
		 
		 } catch (NumberFormatException nfe) {
		     // Every '-' is tried as a split, so "1-2-3" fails at the first one because "2-3" is
		     // not an integer.
		     for (int i= 0; i< s.length(); i++){
		    	  if (s.charAt(i) == '-')
		    	  {
		    		  sucessful = true;
		    		 String lowText = s.substring(0, i);
		    		 try { 
		    			 Integer lowValue = Integer.valueOf(lowText.trim());
		    		 } catch (NumberFormatException nfe1) { 
		    	           return false;
		    	     }
		    	  
		    		  String highText = s.substring(i+1, s.length());
		    		
		    		  try {  
		    			  Integer highValue = Integer.valueOf(highText.trim());
		    			  // max is parsed without trimming, and a non-numeric max makes any range
		    			  // fail.
		    			  Integer maxValue = Integer.valueOf(max);
		    			  if (highValue.compareTo(maxValue) > 0)
		    				  return false;
		    		  } catch (NumberFormatException nfe2) {
		    	           return false;
		    	     }
		    	  }		    	  
		      }
		  }
		return sucessful;
	}

	
	 /**
	  * Builds the top strip with the title label on the left and the row buttons and digit counter
	  * on the right, and assigns the counter field the rest of the class reads.
	  */
	 public JPanel panelNorth(String title)
	    {
	    	JPanel p = new JPanel();
	    	p.setLayout(new HorizontalLayout(5, 2, 2, 2, 2));
	    	p.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	    	ECMLabel l = new ECMLabel(title, SwingConstants.RIGHT);
	    	counter = new UpDown(1, max, 2);
	    	
	    	p.add("left.nobind", l);
	    	JPanel southpanel = panelSouth();
	    	p.add("right.nobind", southpanel);
	    	p.add("right.nobind", counter);	    	

	    	return p;
	    }
	    
		public JPanel panelSouth()
	    {
	    	JPanel southPanel = new JPanel(new FlowLayout());
	    	
	        // Add row button
	        JButton btnAddRow = new JButton(registry.getImageIcon("addButton.ICON"));	    
	        btnAddRow.setPreferredSize(new Dimension(30, 30));
	        btnAddRow.addActionListener(new ActionListener()
	        {
	          	public void actionPerformed(ActionEvent e)
	           	{	            		             
	           		// The row count before adding equals the index an appended row will get.
	           		int last = table.getRowCount();
	           		Object[] row = {"", "", ""};
	           		int i = table.getSelectedRow();
	           		// With a selection the blank row goes directly below it, and otherwise it is
	           		// appended; the new row is then selected and scrolled into view.
	           		if (i >= 0) {
	        			dataModel.insertRow(i+1, row);
	        			setTableSelection(i + 1);
	        		}
	        		else {
	        			dataModel.addRow(row);
	        			setTableSelection(last);
	        		}
	           
	            }
	        });
	        southPanel.add(btnAddRow);
	        
	        // Remove row button
	        JButton btnRemoveRow = new JButton(registry.getImageIcon("removeButton.ICON"));
	        btnRemoveRow.setPreferredSize(new Dimension(30, 30));
	        btnRemoveRow.addActionListener(new ActionListener()
	        {
				public void actionPerformed(ActionEvent e)
	            {	
					
	            	int selected[] = table.getSelectedRows();
	            	if (selected == null || selected.length == 0)
	            		return;

	            	// the elements of selected array are in the order which they were selected and may be not sorted
	            	Arrays.sort(selected); // to remove from the end to the beggining
	            	// With rows {4, 1} selected, the sort gives {1, 4}, so row 4 is removed before
	            	// row 1 and the shift from each removal never moves a row still to be removed.
	            	for (int i = selected.length-1; i >= 0; i--)
	            		dataModel.removeRow(selected[i]);
	            	
	            	// clear selection, because we've just remove some rows. it's more stable to set
	            	// no selection.
	            	table.clearSelection();
	            }
	        });
	        southPanel.add(btnRemoveRow);
	        return southPanel;
	    	
	    }
	    
    /**
     * Null is ignored. The table then shows the rows of mc alone. On an IMANException, rows read
     * before the failure stay and the error is posted.
     */
    public void setComponentID(IMANComponentImanId mc)
    {  	
    	if(mc != null){
    		idComp = mc;
    		dataModel.setRowCount(0);
    		try
    		{
    			
    			// The digit count is loaded before the rows, so it is already updated if reading a
    			// sequence fails.
    			counter.setValueAsString(idComp.getIntProperty("digits"));
    			int num = idComp.numberOfSequences();
    			for (int i=0; i < num; i++){
    				// Sequence i becomes one row in column order: sequence text, start value,
    				// type.
    				String digSeq = idComp.askDigSeq(i);
    				String startValue = idComp.askStartValue(i);
    				String type = idComp.askType(i);
    				Vector vectorRow =  new Vector();
                    vectorRow.addElement(digSeq);
                    vectorRow.addElement(startValue);
                    vectorRow.addElement(type);
			        dataModel.addRow(vectorRow);
    			}
    				 
    		}
    		catch(IMANException ex)
    		{
    			MessageBox.post(ex);
    		}
    	}
    }
    
    public IMANComponentImanId getIdComponent(){
    	return idComp;
    }
    
    /**
     * Returns true only when the counter equals the component's "digits" and the complete rows, in
     * table order, match its sequences one for one. Rows with any empty cell are skipped, so three
     * rows with an empty middle type compare rows 0 and 2 with sequences 0 and 1. Read errors are
     * posted, not thrown, and a failed per-row read leaves digSeq null, which makes the match
     * fail.
     */
    public boolean isNothingChanged(){
    	int index = 0;
    	Integer dig = Integer.valueOf(counter.getValueAsString());
    	try {		    		   
    		if (Integer.valueOf(dig).intValue() != idComp.getIntProperty("digits"))
    			return false;
    	} catch(IMANException ex)
    		{
    			MessageBox.post(ex);
    		}
    	
    	
		for (int i=0; i < dataModel.getRowCount(); i++) {			
            String rowDigSeq = (String)dataModel.getValueAt(i, 0);
            String rowStartValue = (String)dataModel.getValueAt(i, 1);
    	    String rowType = (String)dataModel.getValueAt(i, 2);
            if  ( !rowDigSeq.equals("")    && 
            	   !rowStartValue.equals("") &&
            	   !rowType.equals("") ) 
            {
            	String digSeq = null;
            	String stVal = null;
            	String typ = null;
            	try{
            		// More complete rows than stored sequences counts as a change.
            		if (index >= idComp.numberOfSequences())
            			return false;
            		 digSeq = idComp.askDigSeq(index);
            	     stVal = idComp.askStartValue(index);
            	     typ = idComp.askType(index);
            	}catch(IMANException ex){
					MessageBox.post(ex);
            	}
            	
            	if (!rowDigSeq.equals(digSeq))
            		return false;
            	if (!rowStartValue.equals(stVal))
            		return false;
            	if (!rowType.equals(typ))
            		return false;
            	index = index + 1;
    		}
		}
		try{
		// Fewer complete rows than stored sequences also counts as a change.
		if (index != idComp.numberOfSequences())
			return false;
		}
		catch(IMANException ex)
		{
			MessageBox.post(ex);
		}
    	return true;
    }  
    
    public void modifyIdComponent() throws IMANException
    {    	
    	Integer dig = Integer.valueOf(counter.getValueAsString());  
        try
    	{
           // The unchanged case returns before locking, so nothing is saved.
           if (isNothingChanged())
        	   return;
    	   idComp.lock();
    	   // Existing sequences are cleared and every complete row is added again, so table order
    	   // becomes the stored order.
    	   idComp.clearAll();
    	   idComp.setDig(dig);	    		   
    	   for (int i=0; i < dataModel.getRowCount(); i++) {  		                       	   	          		           		         	
              	String rowDigSeq = (String)dataModel.getValueAt(i, 0);
              	String rowStartValue = (String)dataModel.getValueAt(i, 1);
              	String rowType = (String)dataModel.getValueAt(i, 2);
              	if  ( !rowDigSeq.equals("")    && 
              		  !rowStartValue.equals("") &&
              		  !rowType.equals("") )
              	{
              		
              			// The type name becomes the stored code: "Static" gives 2, "Running" gives
              			// 1 and any other text gives 0.
              			int statusOfVariable = 0; 
              			if (rowType.equals("Static"))
              				statusOfVariable = 2;
              			else if (rowType.equals("Running"))
              				statusOfVariable = 1;
              			
                  		idComp.addSequence(rowDigSeq, rowStartValue, statusOfVariable);              		   
              	}
           }
    	   idComp.save();
    	   idComp.unlock();
    	 }
    	 catch(IMANException ex)
    	 {
    		// Any failure after the lock releases the lock and rethrows, so the caller still sees
    		// the error.
    		idComp.unlock();
    		throw ex;
    	 }
    	 	    	
    }
    /**
     * Returns null without throwing when there is no session, the "ImanIDCreator" type cannot be
     * fetched or create fails, because those errors are swallowed. Failures while adding sequences
     * or saving unlock the new component and rethrow, leaving idComp unchanged. Only after a
     * successful save does the new component replace idComp.
     */
    public IMANComponentImanId createIdComponent() throws IMANException
	{
    	IMANComponentImanId idComponent = null;
		Integer dig = Integer.valueOf(counter.getValueAsString());
		
		IMANComponentImanIdType objType = null;
		try
		{
			if (session != null)
				objType = (IMANComponentImanIdType)session.getTypeComponent("ImanIDCreator");										
		} catch(IMANException ex){						
	    }
		
		if (objType != null)
		{
			try
			{
				idComponent = objType.create(dig);
			}
			catch (IMANException ex)
			{				
			}
		}
		
		if (idComponent != null)
		{
			for (int i=0; i < dataModel.getRowCount(); i++) {  				    	   	          		           		         	
	              	String rowDigSeq = (String)dataModel.getValueAt(i, 0);
	              	String rowStartValue = (String)dataModel.getValueAt(i, 1);
	              	String rowType = (String)dataModel.getValueAt(i, 2);
	              	if  ( !rowDigSeq.equals("")    && 
	              		  !rowStartValue.equals("") &&
	              		  !rowType.equals("") )
	              	{	              		
	              			int statusOfVariable = 0; 
	              			if (rowType.equals("Static"))
	              				statusOfVariable = 2;
	              			else if (rowType.equals("Running"))
	              				statusOfVariable = 1;
	              			
	              			try
	              			{
	              				idComponent.addSequence(rowDigSeq, rowStartValue, statusOfVariable);
	              		    
	              			} 
	              			catch (IMANException ex)
	              			{
	              				idComponent.unlock();
	              				throw ex;
	            	 		}
	              	}
			}
			
			try
   			{
				idComponent.save();
    	   		idComponent.unlock();
   			}
   			catch (IMANException ex)
   			{
   				idComponent.unlock();
   				throw ex;
   			}
   			
	   		idComp = idComponent;
		}

		return idComponent;
	}
    
    /**
     * True when there is at least one row, whatever its cells hold.
     */
    public boolean isFilled(){
    	if (dataModel.getRowCount() > 0)
    		return true;
    	else
    		return false;
    }
		
	 /**
	  * True only for a non-empty table in which every row has all three cells filled, so one blank
	  * row makes it false.
	  */
	 public boolean hasFilledRows()
	    {

	    	if (dataModel.getRowCount() > 0)
	    	{      	   
		    	for (int i=0; i < dataModel.getRowCount(); i++) {	    		
		            String rowDigSeq = (String)dataModel.getValueAt(i, 0);
		            String rowStartValue = (String)dataModel.getValueAt(i, 1);
		    	    String rowType = (String)dataModel.getValueAt(i, 2);
		            if  ( 	rowDigSeq.equals("") ||
		            		rowStartValue.equals("") ||
		            		rowType.equals("") ) 
		           return false;
		    	}
		    	return true;    
	    	}
	    	else
	    	   return false;
	    }
	  /**
	   * Clamps rc into the row range before selecting it; with 3 rows, a request for row 7 selects
	   * row 2.
	   */
	  private void setTableSelection(int rc)
		{
			if (rc < 0)
				rc = 0;
			else if (rc >= table.getRowCount())
				rc = table.getRowCount()-1;
	 		
			// An empty table clamps rc to -1 above, so this resets it and the check below then
			// skips selection.
			if (rc < 0)
				rc = 0;
			if (rc >= 0 && rc < table.getRowCount())
			{
				table.setRowSelectionInterval(rc, rc);
				Rectangle r = table.getCellRect(rc, 0, true);
				table.scrollRectToVisible(r);
			}
		}
		
		/**
		 * Stops editing in the selected cell, so text still in the editor is sent through the
		 * table's setValueAt override into the model.
		 */
		public void closeCellEditors()
		{
			int crow = table.getSelectedRow();
			int ccol = table.getSelectedColumn();
			if (crow >= 0 && ccol >= 0)
			{
				TableCellEditor editor = table.getCellEditor(crow, ccol);
				if (editor != null)
					editor.stopCellEditing();
			}
		}
}
