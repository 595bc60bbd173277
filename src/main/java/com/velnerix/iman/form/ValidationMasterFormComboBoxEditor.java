/*
 * Table cell editor that is itself a JComboBox with three entries, pending, pass and fail, read
 * from the registry in that order. Choosing an entry first fires the item listener, which asks the
 * user to confirm and stores the answer in goAheadWithSettingResult. The action listener then
 * reads that flag: it either stops editing and reloads the master form, or resets the box to
 * pending. getTableCellEditorComponent picks the starting entry from the row's validation_result
 * property, and getCellEditorValue maps the index back to null, "TRUE" or "FALSE".
 */
package com.velnerix.iman.form;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

//Combo box cell editor for setting a validation result to pending, pass or fail.
//Every change of the result has to be confirmed by the user.
class ValidationMasterFormComboBoxEditor extends JComboBox implements TableCellEditor
{

    ValidationMasterForm valdtnMasterForm;
    ItemListener itemlistener;
    ActionListener actionlistener;

    /**
     * Set for each row from whether that row's validation_result property is modifiable; if the
     * lookup throws, it keeps the value from the previous row.
     */
    boolean isAdHoc = false;

    /**
     * Cell editor listeners are kept here, apart from the combo box's own item and action
     * listeners.
     */
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * One shared event is passed to every listener on each stop or cancel.
     */
    protected ChangeEvent changeEvent = new ChangeEvent(this);
    /**
     * Answer to the last confirmation prompt; it starts true, so a change made before any prompt
     * has been shown is accepted.
     */
    boolean goAheadWithSettingResult = true;

    IMANTextService textService=null;
    String falseTxt;
    String trueTxt;
    
    Registry r = Registry.getRegistry("com.velnerix.iman.form.form");

    public ValidationMasterFormComboBoxEditor(IMANSession session, ValidationMasterForm valdtnMasterForm)
    {
        // Index order matters: 0 is pending, 1 is pass and 2 is fail in
        // getTableCellEditorComponent, getCellEditorValue and setPendingStatus.
        addItem(r.getString("validationResultPendingText"));
        addItem(r.getString("validationResultPassText"));
        addItem(r.getString("validationResultFailText"));
        
        this.valdtnMasterForm = valdtnMasterForm;

        //This section handles the TRUE / FALSE translation for IMAN.
        try
        {
            textService = session.getTextService();
            if (textService == null)
            {
                textService = session.getTextService();
            }
            // If fetching these labels fails, trueTxt stays null, so no cell value matches it and
            // every row that cannot be modified opens on fail.
            trueTxt = textService.getTextValue("gk_logical_true_label");
            falseTxt = textService.getTextValue("gk_logical_false_label");
        }
        catch (Exception e)
        {
          textService = null;
        }

        /*ActionListener added to the editor.
        Once a confirmed result is picked, editing is stopped and the master form is reloaded.*/
        
        actionlistener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                
            	String modificationResult = ((ValidationMasterFormComboBoxEditor)(ae.getSource())).getSelectedItem().toString();

            	// A declined confirmation sends the box back to pending instead of applying the
            	// choice.
            	if (goAheadWithSettingResult)
            		{
		            	// Choosing pending only keeps index 0; editing is not stopped and no
		            	// reload happens.
		            	if (modificationResult.equals(r.getString("validationResultPendingText")))
		            	{
		            		((ValidationMasterFormComboBoxEditor)(ae.getSource())).setSelectedIndex(0);
		            	}
		            	else
		            	{
		            	    try
		            	    {
			                    // While editing, the editor's parent is the table; the cache of
			                    // the selected row is cleared so the reload below fetches that row
			                    // afresh.
			                    IMANTable table = (IMANTable)((ValidationMasterFormComboBoxEditor)(ae.getSource())).getParent();
		            			
		            			((IMANComponent)table.getRowComponent(table.getSelectedRow())).clearCache();

		            			// Editing is stopped before the reload, so the table's listeners
		            			// read the editor value before loadForm removes and re-adds every
		            			// row.
		            			fireEditingStopped();
		            			
		            			valdtnMasterForm.loadForm();
		            			

		            		}
		            		catch (Exception e)
		            		{
		            			e.printStackTrace();
		            		}
		            	}
            	    }
            	else
            		setPendingStatus();
            	
            }
        };

        addActionListener(actionlistener);

        //Item listener added to the Cell Editor
        //Asks the user to confirm each newly selected result.
        itemlistener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {

                // Only SELECTED events prompt; the DESELECTED event of the previous entry needs no
                // answer.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                        //the user must confirm that he/she really wants to set a "result".
                        int selVal = JOptionPane.showConfirmDialog(null,r.getString("resultChangeConfirm.MSG.PART1") + " " + e.getItem().toString() + "?\n" +r.getString("resultChangeConfirm.MSG.PART2"), r.getString("resultChangeConfirm.TITLE"), JOptionPane.YES_NO_OPTION);
                        //If the result is a Yes
                        if (selVal == JOptionPane.YES_OPTION)
                        {
                        	goAheadWithSettingResult=true;
                        }
                        else
                        {
                        	goAheadWithSettingResult=false;
                        }
                }

                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    //nothing is done on deselection.
                }
            }
        };

        addItemListener(itemlistener);
    }

    /**
     * Both listeners are removed while index 0 is set, so the reset neither prompts nor reloads,
     * and are then added back for the next user choice.
     */
    public void setPendingStatus()
    {
    	removeActionListener(actionlistener);
        removeItemListener(itemlistener);
        
    	setSelectedIndex(0);
    	
    	addItemListener(itemlistener);
    	addActionListener(actionlistener);
    }

    //////////////////////////////
    //TableCellEditor methods.
    //////////////////////////////

    public void addCellEditorListener(CellEditorListener tableCellEditorListener)
    {
      listenerList.add(CellEditorListener.class,tableCellEditorListener);
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
      listenerList.remove(CellEditorListener.class,l);
    }

    protected void fireEditingStopped ()
    {
      // getListenerList returns class and listener in alternating pairs, so a class match at i
      // means the listener is at i+1.
      Object[] listeners = listenerList.getListenerList();
      for (int i = 0; i < listeners.length; i++)
      {
        if (listeners[i]==CellEditorListener.class)
        {
            ((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
        }
       }
    }
    
    protected void fireEditingCanceled()
    {
          Object[] listeners = listenerList.getListenerList();
          for (int i = 0; i < listeners.length; i++)
          {
            if (listeners[i]==CellEditorListener.class)
            {
               ((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
            }
          }
    }

    public void cancelCellEditing()
    {
      fireEditingCanceled();
    }

    /**
     * Always returns true, so the table ends editing even when the box was just reset to pending.
     */
    public boolean stopCellEditing()
    {
      //a confirmed result stops editing, otherwise the editor goes back to pending.
    	if (goAheadWithSettingResult)
    		fireEditingStopped();
    	else
    		setPendingStatus();
    	
      return true;
    }

    public boolean isCellEditable(EventObject anEvent)
    {
      return true;
    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
      return true;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,int row, int column)
    {
      // Uses the table's selection colors for a selected cell and its normal colors otherwise.
      if (isSelected)
      {
        setForeground(table.getSelectionForeground());
        setBackground(table.getSelectionBackground());
      }
      else
      {
        setForeground(table.getForeground());
        setBackground(table.getBackground());
      }

      try
      {
          // Whether the property can be modified decides whether the box opens on pending or on
          // the stored result.
          isAdHoc = ((IMANComponent)((IMANTable)table).getRowComponent(row)).getIMANProperty("validation_result").isModifiable();

      }
      catch (IMANException e)
      {
          System.err.println("Failed in getTableCellEditorComponent of ValidationMasterFormTableCellEditor"+e.toString());
      }

      // Modifiable results open on pending; otherwise a value equal to trueTxt selects pass and
      // any other value selects fail, with the item listener removed around the change so setting
      // the start value raises no prompt.
      if (isAdHoc)
      {
         setPendingStatus();
      }
      else if (value.equals(trueTxt))
      {
    	  removeItemListener(itemlistener);
    	  setSelectedIndex(1);
    	  addItemListener(itemlistener);
      }
      else // this should technically be in case of false
      {
          removeItemListener(itemlistener);
          setSelectedIndex(2);
          addItemListener(itemlistener);
      }

      return this;
    }

    public Object getCellEditorValue()
    {
      // Maps the index back to a stored value, e.g. index 2 returns "FALSE" and pending returns
      // null.
      switch (getSelectedIndex())
      {
        case 0:
          //pending has no value
          return null;
        case 1:
          return "TRUE";
        case 2:
          return "FALSE";
      }
      return null;
    }
 
}
