/*
 * Checks the first selected object before opening the revision effectivity dialog: it must exist,
 * must not be a GDE or GDE line, and must be a BOM line whose revision has at least one release
 * status. The BOM line's bl_revision relation gives the item revision, and its release_status_list
 * relation supplies the status objects handed to RevisionEffectivityDialog. Each failed check
 * posts a registry message and returns, and any other exception is posted by the outer handler.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.dialogs.RevisionEffectivityDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * <code>RevisionEffectivityAction</code> provides a dialog for setting
 * revision rule definitions to define the effectivity of an
 * <code>IMANComponentItemRevision</code> or its configuration
 **/
public class RevisionEffectivityAction extends AbstractAIFAction {
    /**
     * RevisionEffectivityAction constructor
     * @param aifuiapplication <code>AbstractAIFUIApplication<code> to which this action belongs.
     * @param s name of the action.
     **/
    public RevisionEffectivityAction(AbstractAIFUIApplication aifuiapplication, String s) {
        // Uses the application's desktop as the parent frame for the dialog and messages.
        this(aifuiapplication, aifuiapplication.getDesktop(), s);
    }
    /**
     * RevisionEffectivityAction constructor
     * @param application <code>AbstractAIFApplication<code> to which this action belongs.
     * @param frame the parent window.
     * @param name name of the action.
     **/
    public RevisionEffectivityAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }
    /** Implement <code>AbstractAIFAction</code> abstract method.
     * Shows a configuration revision rule dialog
     **/
    public void run() {
        try {
            Registry registry = Registry.getRegistry(this);

            // Only the first context is examined below; a null array is reported as nothing
            // selected.
            AIFComponentContext context[] = application.getTargetContexts();
            if (context == null) {
                MessageBox.post(registry.getString("noObjectsSelected"),registry.getString("error.TITLE"),MessageBox.ERROR);
                return;
            }
            // GDE objects and GDE lines are refused with a warning posted over the parent window.
            if (context[0].getComponent() instanceof IMANComponentGDELine || context[0].getComponent() instanceof IMANComponentGDE) {
                MessageBox.post(parent,
                                registry.getString("revGDELineAction.ERRORMSG"),
                                registry.getString("revGDELineAction.ERROR"),
                                MessageBox.WARNING);

                return;
            }
            IMANComponentBOMLine bomLineComp = null;
            try {
                // Both casts sit inside this try, so a component that is not an IMANComponent or
                // not a BOM line ends in the notABOMLine error instead of the generic outer
                // handler.
                IMANComponent comp = (IMANComponent)context[0].getComponent();
                if (comp instanceof IMANComponentGDELine || comp instanceof IMANComponentGDE) {
                    MessageBox.post(parent,
                                    registry.getString("revGDELineAction.ERRORMSG"),
                                    registry.getString("revGDELineAction.ERROR"),
                                    MessageBox.WARNING);

                    return;
                }
                bomLineComp = (IMANComponentBOMLine)comp;
            }
            catch (ClassCastException cce) {
                MessageBox.post(registry.getString("notABOMLine"),
                                registry.getString("error.TITLE"),
                                MessageBox.ERROR);
                return;
            }

            IMANComponentItemRevision targetRev = null;
            IMANComponent rawStatusLists[] = null;
            try {
                // Takes the first revision related through bl_revision; the revision is used only
                // to read its release statuses.
                targetRev = (IMANComponentItemRevision)bomLineComp.getRelatedComponents("bl_revision")[0];
                rawStatusLists = targetRev.getRelatedComponents("release_status_list");
                // The dialog is opened only when at least one release status exists.
                if (rawStatusLists.length == 0) {
                    MessageBox.post(registry.getString("noRelStatus"), registry.getString("error.TITLE"), MessageBox.ERROR);
                    return;
                }
            }
            catch (IMANException exception) {
                // Server errors while reading either relation are shown and end the action.
                MessageBox.post(exception);
                return;
            }


            // The dialog receives only the parent window and the raw status components; the BOM
            // line and revision are not passed on.
            new RevisionEffectivityDialog(
                parent,
                rawStatusLists).run();
        }
        catch (Exception exp) {
            // Catches anything the inner checks did not, such as an empty context array at the
            // index above.
            MessageBox.post(exp);
        }
    }
}
