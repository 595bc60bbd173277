/*
 * Queues a session operation that, for each selected BOM line node the tree table reports as
 * unattached, calls showAncestors with false; per the class comment this puts the node back into
 * the view. The node class is resolved by name once and cached in a static field shared by all
 * instances. Exceptions inside the operation are posted against the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

/** <dl>
 *	<dt><b>Title:</b></dt>
 * <dd>UnattachedAttachAction</dd>
 *
 *	<dt><b>Description:</b></dt>
 * <dd>Action class used to add selected BOMLineNodes of an {@link AbstractBOMLineViewerApplication AbstractBOMLineViewerApplication} back
 * into the view</dd>
 *	</dt>
 *
 * </dl>
 */

public class UnattachedAttachAction extends AbstractAIFAction 
{

    public UnattachedAttachAction(AbstractAIFUIApplication app, String name){
        // The desktop is passed to the superclass as the action's parent.
        super(app, app.getDesktop(), name);
    }

    public void run(){
        
        // run only queues this operation, so the tree table is read when the session executes it,
        // not when the action fires.
        AbstractAIFOperation operation = new AbstractAIFOperation() {
            public void executeOperation() {
                try {

                    AbstractBOMLineViewerApplication bvApp = (AbstractBOMLineViewerApplication)UnattachedAttachAction.this.application;
                    BOMTreeTable treeTable = bvApp.getViewableTreeTable();
                    // The class is loaded on first use and cached in the static field; two first
                    // uses at once would both load the same class.
                    BOMLineNode[] nodes = (BOMLineNode[])treeTable.getSelectedNodes(boMLineNodeClass == null ? (boMLineNodeClass = classForName("com.velnerix.iman.pse.common.BOMLineNode")) : boMLineNodeClass);

                    if (nodes != null){
                        for (int ii = 0; ii < nodes.length; ii++){
                            BOMLineNode node = nodes[ii];
                            // Attached nodes in a mixed selection are ignored.
                            if (treeTable.isNodeUnattached(node)){
                                // The show-parent action makes the same call with true.
                                treeTable.showAncestors(node, false);
                            }
                        }

                    }


                } catch (Exception e) {
                    MessageBox.post(((AbstractAIFUIApplication)UnattachedAttachAction.this.application).getDesktop(),e);
                }
            }
        };

        application.getSession().queueOperation(operation);
    }

    
    static Class boMLineNodeClass;

    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            // A missing class becomes NoClassDefFoundError, an Error, which the catch of Exception
            // in the operation does not catch.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
        }
    }

}
