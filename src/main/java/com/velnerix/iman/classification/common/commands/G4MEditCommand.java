/*
 * Switches the context into edit mode, but only when the active view allows it. executeCommand
 * sets an "Edit" session status, asks checkActiveUIFView, calls m_context.edit() if that returns
 * true, and restores the ready status on every path, including both error branches. With the data
 * pane active, edit goes ahead. With the table pane active, exactly one row must be selected, and
 * that row is read first if it is not the current one. Any other view, or zero or several selected
 * rows, skips the edit without a message.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class G4MEditCommand extends AbstractG4MCommand
{
    public G4MEditCommand(AbstractG4MContext context, String name)
    {
        super(context, name);
		registerCustomHooks("g4mEdit");
    }
 
    public void editOperation() throws IMANException
    {
		m_context.edit();
    }

    public void executeCommand()
    {
    	Debug.println("G4M", "G4MEditCommand start ...");
    	try 
    	{
    	    m_context.getSession().setStatus("Edit");
    	    
    	    if (checkActiveUIFView())
    	    {
    	        editOperation();
    	    }
    	    
    	    // There is no finally block, so each catch branch below restores the ready status
    	    // itself.
    	    m_context.getSession().setReadyStatus();
    	} 
    	catch (IMANException mex) 
    	{
    	    m_context.getSession().setReadyStatus();
    	    MessageBox.post(mex + "", "Edit", MessageBox.ERROR);
    	} 
    	catch(Exception ex) 
    	{
    	    m_context.getSession().setReadyStatus();
    	    MessageBox.post("Unexpected Exception", ex + "","Edit", MessageBox.ERROR);
    	}
        Debug.println("G4M", "G4MEditCommand done");
    }
    
    private boolean checkActiveUIFView() throws IMANException
    {
        boolean okay = true;
    	Object activeView = m_context.getActiveUIFView();
    	if (activeView != m_context.getDataPane())
    	{
    	    if (activeView == m_context.getTablePane())
    	    {
    	        int[] cursorPositions = m_context.getTablePane().getG4MTable().getSelectedCursorPositions();
    	        if (cursorPositions.length == 1)
    	        {
    	            int cursor = cursorPositions[0];
    	            int cursorPosition = m_context.getICSApplicationObject().getCursorPosition();
    	            if ( cursorPosition != cursor)
    	            {
    	                // For example, if the current cursor is 2 and row 5 is selected, read(5)
    	                // makes the edit apply to the selected row.
    	                m_context.read(cursor);    	                
    	            }
    	        }
    	        else
    	        {
    	            okay = false;
    	        }
    	    }
    	    else
    	    {
    	        okay = false;
    	    }
    	}
    	
    	return okay;
    }
}
