/*
 * Opens a print command for the current selection, and picks the command's input by the kind of
 * application it runs in. In a BOM-line viewer the command gets the first selected tree-table
 * node, the tree and the application. Elsewhere it gets the first target component and the
 * application. The command class comes from the registry under the action's command key and runs
 * modally. When there is nothing to print a warning is shown instead, and any exception is posted
 * in a message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

import javax.swing.JTree;

public class PrintAsAction extends AbstractAIFAction {

    public PrintAsAction(AbstractAIFApplication app, Frame parent, String name) {
        super(app, parent, name);
    }

    public PrintAsAction(AbstractAIFUIApplication app, String actionName) {
        super(app, actionName);
    }

    public void run() {
        try {
            String cmdKey = getCommandKey();

            Object comp = null;
            AbstractAIFCommand cmd = null;
            if (application instanceof AbstractBOMLineViewerApplication) {
                AbstractBOMLineViewerApplication treeApp = (AbstractBOMLineViewerApplication) application;

                TreeTableNode[] pickedNodes = treeApp.getViewableTreeTable().getSelectedNodes();
                TreeTableNode theNode = null;
                JTree theTree = treeApp.getViewableTreeTable().getTree();

                // Only the first selected node is used; a null or empty selection leaves theNode
                // null.
                if (pickedNodes != null && pickedNodes.length > 0) {
                    theNode = pickedNodes[0];
                }

                // A missing node is still accepted when the viewer reports print support. For
                // example, with nothing selected and printing supported, the command is built with
                // {null, tree, treeApp}.
                if (treeApp.isPrintSupported() ||
                        theNode != null) {

                    cmd = (AbstractAIFCommand) registry.newInstanceForEx(cmdKey,
                            new Object[]{theNode, theTree, treeApp});

                } else {
                    MessageBox.post(parent,
                            registry.getString("noObjectsSelected"),
                            registry.getString("printNoSelection.TITLE"), MessageBox.WARNING);

                    return;
                }
            } else {

                InterfaceAIFComponent[] targets = application.getTargetComponents();
                InterfaceAIFComponent theTarget = null;

                if (targets != null && targets.length > 0) {
                    theTarget = targets[0];
                }

                // Same rule as the tree branch. The cast means any non-BOM application reaching
                // this line must be an AbstractAIFUIApplication, or the ClassCastException goes to
                // the catch below.
                if (theTarget != null || ((AbstractAIFUIApplication) application).isPrintSupported()) {
                    cmd = (AbstractAIFCommand) registry.newInstanceForEx(cmdKey,
                            new Object[]{theTarget, application});

                } else {
                    MessageBox.post(parent,
                            registry.getString("noObjectsSelected"),
                            registry.getString("printAsNoSelection.TITLE"), MessageBox.WARNING);

                    return;
                }
            }

            // Reached only after one of the branches built cmd, because both warning paths return
            // first.
            cmd.executeModal();
        } catch (Exception e) {
            MessageBox.post(parent, e);
        }
    }
}
