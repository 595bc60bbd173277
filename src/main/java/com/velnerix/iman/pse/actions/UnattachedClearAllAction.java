/*
 * Queues a session operation that calls clearSpecialLines(1) on the BOM window behind the viewer's
 * tree table. Per the class comment, this empties the orphanage node. Failures are posted against
 * the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

/** <dl>
 * <dt><b>Title:</b></dt>
 * <dd>UnattachedClearAllAction</dd>
 *
 * <dt><b>Description:</b></dt>
 * <dd>Action class used to clear all rows from the {@link com.velnerix.iman.pse.common.OrphanageNode OrphanageNode}
 * of an {@link AbstractBOMLineViewerApplication AbstractBOMLineViewerApplication}.</dd>
 * </dt>
 *
 * </dl>
 */
public class UnattachedClearAllAction extends AbstractAIFAction
{
    public UnattachedClearAllAction(AbstractAIFUIApplication app, String name) {
        super(app, app.getDesktop(),name);
    }

    public void run() {

        // run only queues the operation; the window call happens when the session executes it.
        AbstractAIFOperation operation = new AbstractAIFOperation() {
            public void executeOperation() {
                try {
                      // The cast requires a BOM line viewer application; any other type raises
                      // ClassCastException, which is shown by the catch.
                      final AbstractBOMLineViewerApplication bvApp = (AbstractBOMLineViewerApplication)UnattachedClearAllAction.this.application;
                      IMANComponentBOMWindow bw = bvApp.getViewableTreeTable().getBOMWindow();

                      // The selection is not consulted here, so every such line is cleared in one
                      // call.
                      bw.clearSpecialLines(1);

                    } catch (Exception e) {
                        MessageBox.post(((AbstractAIFUIApplication)UnattachedClearAllAction.this.application).getDesktop(),e);
                    }
            }
        };

        application.getSession().queueOperation(operation);


    }
}
