/*
 * Queues a session operation that, for each selected BOM line node whose direct parent is an
 * OrphanageNode, calls showAncestors on the tree table with true. It tests the node's parent type
 * rather than asking the table whether the node is unattached. The node class is resolved by name
 * once and cached in a static field. Exceptions are posted against the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.OrphanageNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

public class UnattachedShowParentAction extends AbstractAIFAction
{
    public UnattachedShowParentAction(AbstractAIFUIApplication app, String name) {
        super(app, app.getDesktop(), name);
    }

    public void run() {
        // run only queues this operation, and the selection is read when the session executes it.
        AbstractAIFOperation operation = new AbstractAIFOperation() {
            public void executeOperation() {
                try {

                    AbstractBOMLineViewerApplication bvApp = (AbstractBOMLineViewerApplication)UnattachedShowParentAction.this.application;
                    BOMTreeTable treeTable = bvApp.getViewableTreeTable();
                    BOMLineNode[] nodes = (BOMLineNode[])treeTable.getSelectedNodes(boMLineNodeClass == null ? (boMLineNodeClass = classForName("com.velnerix.iman.pse.common.BOMLineNode")) : boMLineNodeClass);

                    if (nodes != null) {
                        for (int ii = 0; ii < nodes.length; ii++) {
                             BOMLineNode node = nodes[ii];
                             Object parent = node.getParent();
                             // Only direct children of the orphanage node qualify, so a node
                             // nested deeper under an orphan row is skipped; a null parent also
                             // fails the instanceof test.
                             if (parent instanceof OrphanageNode) {
                                 // The attach action makes the same call with false.
                                 treeTable.showAncestors(node, true);
                             }
                         }
                    }
                } catch (Exception e) {
                    MessageBox.post(((AbstractAIFUIApplication)UnattachedShowParentAction.this.application).getDesktop(), e);
                }
            }
        };

        application.getSession().queueOperation(operation);
    }

    /**
     * Cache for the node class, filled on first use and shared by all instances.
     */
    static Class boMLineNodeClass;

    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            // Wrapping in NoClassDefFoundError makes the failure an Error, which escapes the
            // operation's catch of Exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
        }
    }
}
