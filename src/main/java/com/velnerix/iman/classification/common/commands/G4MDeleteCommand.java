/*
 * Deletes the context's current application object after a yes/no prompt, then tells the context
 * listeners. executeCommand reads the object's cursor position before deleteOperation removes it,
 * so the notification carries the position the deleted instance had. deleteOperation also clears
 * the context's save-required flag. An IMANException is shown with its error, and any other
 * exception is logged with its stack trace before it is shown.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

public class G4MDeleteCommand extends AbstractG4MCommand
{
    public G4MDeleteCommand(AbstractG4MContext context, String name)
    {
	  super(context, name);
    }
 
    public boolean confirm()
    {
	boolean status = true;
 
	/*
	 * A confirmation dialog is shown to the user.
	 */
	int response = JOptionPane.showConfirmDialog(null, 
						     "Do you really want to delete", 
						     "Delete Confirmation", 
						     JOptionPane.YES_NO_OPTION);
	// Any answer other than Yes, including closing the prompt, returns false, and nothing is
	// deleted.
	if (response == JOptionPane.YES_OPTION)
	    status = true;
	else
	    status = false;
	
	return status;
    }

    public void deleteOperation() throws IMANException
    {
	ICSApplicationObject ico = m_context.getICSApplicationObject();
	ico.remove();
	m_context.setSaveRequired(false);
    }

    public void executeCommand()
    {
	Debug.println("G4M", "G4MDeleteCommand start ...");
	ICSApplicationObject ico = m_context.getICSApplicationObject();
	try 
	{
	    if (confirm())
	    {
		// This is read before the removal, while the object still has its position.
		int action = ico.getCursorPosition();
		deleteOperation();
		m_context.fireInstanceModified(action, 3);
	    }

	} 
	catch (IMANException mex) 
	{
	    /*
	     * An error message is shown to the user.
	     */
	    MessageBox.post(mex.getError(), "Delete Instance", MessageBox.ERROR);
	} 
	catch(Exception ex) 
	{
	  Debug.printStackTrace("G4M", ex);
	    /*
	     * An error message is shown to the user.
	     */
	    MessageBox.post("Exception", ex + "", "Delete Instance", MessageBox.ERROR);
	}
	Debug.println("G4M", "G4MDeleteCommand done");
    }
}
