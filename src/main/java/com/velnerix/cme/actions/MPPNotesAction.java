/*
 * Opens the notes dialog for one selected BOM line after a chain of checks, each of which posts a
 * pse registry message and returns. The checks are: nothing selected, the first selection not a
 * BOM line, the line having no parent, the window in absocc edit mode with the line out of scope,
 * and more than one line selected. Any other exception is posted as it comes.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.dialogs.NotesDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class MPPNotesAction extends AbstractAIFAction
{
	public MPPNotesAction(AbstractAIFUIApplication application, String commandLookupKey)
	{
		super(application, application.getDesktop(), commandLookupKey);
	}

	public void run()
	{
		try
		{
			AIFComponentContext[] targetContexts = application.getTargetContexts();
			Registry reg = Registry.getRegistry("com.velnerix.iman.pse.pse");
			// Only a null array is stopped here; an empty array reaches targetContexts[0], and its
			// ArrayIndexOutOfBoundsException goes to the outer catch.
			if(targetContexts == null)
			{
				MessageBox.post(reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			IMANComponentBOMLine target;
			try
			{
				target = (IMANComponentBOMLine)targetContexts[0].getComponent();
			}
			catch (ClassCastException ex)
			{
				MessageBox.post(reg.getString("notABOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			// The top line of a BOM cannot carry notes
			if(target.parent() == null)
			{
				MessageBox.post(reg.getString("topBomLineNotesError"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			IMANComponentBOMWindow theWindow = target.window();
			// The null test on the window keeps the edit mode query from running on a line that
			// has no window.
			if (theWindow != null && theWindow.getAbsoccEditMode() && !target.isBomlineInScopeForAbsoccContext())
			{
				MessageBox.post(reg.getString("absoccBomlineOutOfScope.MESSAGE"), reg.getString("absoccBomlineOutOfScope.TITLE"), MessageBox.ERROR);
				return;
			}

			// The count is checked only after the first line has passed its checks, so a
			// multi-line selection whose first line fails reports that failure instead.
			if(targetContexts.length > 1)
			{
				MessageBox.post(reg.getString("manyLinesNotesWarning"), reg.getString("warning.TITLE"), MessageBox.ERROR);
				return;
			}

			NotesDialog dialog = new NotesDialog(parent, target);
			dialog.run();
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
	}
}
