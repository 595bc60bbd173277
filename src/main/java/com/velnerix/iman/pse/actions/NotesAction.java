/*
 * Shows the notes dialog for a single selected BOM line. run takes the target contexts from the
 * application and checks them in order: a selection exists, the first context is a BOM line, that
 * line has a parent, and the line is in scope when its window is in absocc edit mode. Only after
 * these checks does it refuse a selection of more than one line. Each failed check posts a
 * registry message and returns, and any other exception is posted by the outer catch.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.dialogs.NotesDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Displays/Edits notes annotated to the selected line
 *
 */
public class NotesAction extends AbstractAIFAction
{

   	/**
	 * Creates a new <code>NotesAction</code>
	 *
	 * @param app.
	 *            The PSEApplication that will have the action
	 * @param actionKey.
	 *            The key which identifies the action in the PSE registry file
	 */
	public NotesAction(PSEApplication app, String actionKey)
	{
		// The application's desktop is used as the parent frame.
		super(app, app.getDesktop(), actionKey);
	}

	/**
	 * Will show the notes dialog
	 */
	public void run()
	{
    	try
    	{
   		   	AIFComponentContext _contexts[] =
             	application.getTargetContexts();

   			if (_contexts == null)
   			{
        	    Registry reg = Registry.getRegistry(this);
   				MessageBox.post(reg.getString("noObjectsSelected"),
     	                        reg.getString("error.TITLE"),
    	                        MessageBox.ERROR);
   				return;
   			}

   			IMANComponentBOMLine _bomLine;
			// A failed cast is caught here so that the user sees the not-a-BOM-line message
			// instead of a generic exception.
			try
		 	{
                _bomLine = (IMANComponentBOMLine) _contexts[0].getComponent();
		 	} catch (ClassCastException ex)
		 	{
            	Registry reg = Registry.getRegistry(this);
		  		MessageBox.post(reg.getString("notABOMLine"),
	                            reg.getString("error.TITLE"),
		                        MessageBox.ERROR);
		 		return;
			}

			// A line with no parent is the top line, and notes on it are refused.
			if (_bomLine.parent() == null)
			{
            	Registry reg = Registry.getRegistry(this);
		  		MessageBox.post(reg.getString("topBomLineNotesError"),
	                            reg.getString("error.TITLE"),
		                        MessageBox.ERROR);
		 		return;
			}

    		IMANComponentBOMWindow _window = _bomLine.window();

    		// Scope is checked only when the window exists and is in absocc edit mode; with a null
    		// window the check is skipped.
    		if ( (_window != null) && (_window.getAbsoccEditMode()) &&
    		    (_bomLine.isBomlineInScopeForAbsoccContext()==false) )
        	{
            	Registry reg = Registry.getRegistry(this);
 	            MessageBox.post(reg.getString("absoccBomlineOutOfScope.MESSAGE"),
    	                        reg.getString("absoccBomlineOutOfScope.TITLE"),
        	                    MessageBox.ERROR);
            	return;
        	}

			// Because this test runs last, a multiple selection whose first line fails an earlier
			// check reports that earlier error rather than this warning.
			if (_contexts.length > 1)
			{
            	Registry reg = Registry.getRegistry(this);
		  		MessageBox.post(reg.getString("manyLinesNotesWarning"),
	                            reg.getString("warning.TITLE"),
		                        MessageBox.ERROR);
		 		return;
			}

	  		// The dialog is parented to the frame the action holds and edits the single line kept
	  		// above.
	  		NotesDialog dialog = new NotesDialog(parent, _bomLine);
	  		dialog.run();
    	}
	    catch (Exception e)
		{
			MessageBox.post(e);
		}
	}

}
