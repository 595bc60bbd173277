/*
 * Filters the application's target contexts down to BOM lines that have a bl_bomview_rev related
 * component, then hands them to a command built from the registry and runs it modally. The whole
 * action stops with a message at the first GDE line or at the first component that is not a BOM
 * line. It also stops with a warning if no lines are left after filtering. Any other exception is
 * shown in a message box.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

public class TogglePreciseAction extends AbstractAIFAction {

    public TogglePreciseAction(AbstractAIFUIApplication app, String name) {
        super(app, name);
    }

    public void run() {
        try {
            Registry registry = Registry.getRegistry(this);
            AIFComponentContext[] ctx = application.getTargetContexts();
            // A null array means nothing is targeted; an empty array passes this check and is
            // caught by the empty check after filtering.
            if (ctx == null) {
                MessageBox.post(registry.getString("noObjectsSelected"),
                                registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }

            try {
                 Vector v = new Vector();
                 int ii;
                 IMANComponentBOMLine bl;

                 for (ii = 0; ii < ctx.length; ii++) {
                    // The cast throws ClassCastException for any component that is not a BOM line,
                    // and the catch below turns that into the notABOMLine message; a null
                    // component passes the cast and is skipped.
                    bl = (IMANComponentBOMLine)ctx[ii].getComponent();
                    // GDE lines pass the BOM line cast, so they must be refused here, and one GDE
                    // line aborts the action even after earlier lines were kept.
                    if (bl != null && bl instanceof IMANComponentGDELine)  {
                        MessageBox.post(registry.getString("notAItemBOMLine"),registry.getString("error.TITLE"), MessageBox.ERROR);
                        return;
                    }

                    if (bl != null) {
                        // Lines without a bl_bomview_rev related component are dropped silently;
                        // for example, with three selected lines where only the second has one,
                        // the command gets a one-element array.
                        if (bl.getRelatedComponent("bl_bomview_rev") != null) {
                           v.add(ctx[ii]);
                        }
                    }
                 }
                 // ctx is rebuilt from the vector so the command sees only the kept contexts, in
                 // selection order.
                 ctx = new AIFComponentContext[v.size()];
                 for (ii = 0; ii < v.size(); ii++) {
                     ctx[ii] = (AIFComponentContext)v.elementAt(ii);
                 }
            } catch (ClassCastException e) {
                MessageBox.post(registry.getString("notABOMLine"),registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            // After the rebuild ctx is never null, so this fires only when the filter dropped
            // every line.
            if (ctx == null || ctx.length == 0) {
                MessageBox.post(registry.getString("leafBOMLineWarning"),registry.getString("warning.TITLE"), MessageBox.ERROR);
                return;
            }

            // this.registry is the action's inherited registry, not the local one used for
            // messages, and the entry under getCommandKey() must accept the context array and the
            // desktop.
            AbstractAIFCommand command = (AbstractAIFCommand)this.registry.newInstanceFor(getCommandKey(), new Object[] { ctx, ((AbstractAIFUIApplication)application).getDesktop()});
            command.executeModal();

        } catch (Exception e) {
            MessageBox.post(e);
        }
    }
}
