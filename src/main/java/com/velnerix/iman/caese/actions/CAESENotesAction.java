/*
 * Opens a notes dialog for a single selected BOM line after a series of checks; each failed check
 * posts an error from the pse registry and stops. The selection must be non-null and its first
 * component a BOM line. That line must have a parent and must not be packed. If its window is in
 * absocc edit mode, the line must be in scope for that context, and only one target may be
 * selected.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.dialogs.NotesDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class CAESENotesAction extends AbstractAIFAction
{
    public CAESENotesAction(AbstractAIFUIApplication app, String name)
    {
        // Uses the application's desktop as the parent frame for the messages and the dialog.
        super(app, app.getDesktop(), name);
    }

    public void run()
    {
        try
        {
            AIFComponentContext targets[] = application.getTargetContexts();
            // Messages come from a fixed registry name rather than this class's own registry, so
            // every key used below must exist there.
            Registry registry = Registry.getRegistry("com.velnerix.iman.pse.pse");
            if (targets == null)
            {
                MessageBox.post(registry.getString("noObjectsSelected"), registry
                        .getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            IMANComponentBOMLine bl;
            try
            {
                bl = (IMANComponentBOMLine) targets[0].getComponent();
            } catch (ClassCastException cce)
            {
                MessageBox.post(registry.getString("notABOMLine"), registry
                        .getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            // A line with no parent is the top line of the structure, and notes are refused on it.
            if (bl.parent() == null)
            {
                MessageBox.post(registry.getString("topBomLineNotesError"), registry
                        .getString("error.TITLE"), MessageBox.ERROR);
                return;
            } else if (bl.isPacked())
            {
                MessageBox.post(registry.getString("packedBomLineNotesError"), registry
                        .getString("error.TITLE"), MessageBox.ERROR);
                return;
            } else
            {
                IMANComponentBOMWindow bw = bl.window();
                // The scope check is skipped when the line has no window or the window is not in
                // absocc edit mode.
                if (bw != null && bw.getAbsoccEditMode() && !bl.isBomlineInScopeForAbsoccContext())
                {
                    MessageBox.post(registry.getString("absoccBomlineOutOfScope.MESSAGE"),
                            registry.getString("absoccBomlineOutOfScope.TITLE"), MessageBox.ERROR);
                    return;
                }
            }
            // The count check runs after the first line's checks, so a multiple selection whose
            // first line fails one of those checks reports that failure instead.
            if (targets.length > 1)
            {
                MessageBox.post(registry.getString("manyLinesNotesWarning"), registry
                        .getString("warning.TITLE"), MessageBox.ERROR);
                return;
            } else
            {
                new NotesDialog(parent, bl).run();
                return;
            }
        } catch (Exception e)
        {
            MessageBox.post(e);
            return;
        }
    }
}
