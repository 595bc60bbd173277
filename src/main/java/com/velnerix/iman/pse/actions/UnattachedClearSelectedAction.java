/*
 * Queues a session operation that walks the selected BOM line nodes of the viewer's tree table.
 * For each node the table reports as unattached, it sets the logical property bl_is_shown_in_tree
 * to false on that node's BOM line. Attached nodes in the selection are left untouched. The node
 * class is resolved by name once and cached in a static field. Exceptions in the operation are
 * posted against the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

/** <dl>
 * <dt><b>Title:</b></dt>
 * <dd>UnattachedClearSelectedAction</dd>
 *
 * <dt><b>Description:</b></dt>
 * <dd>Action class used to clear the selected Orphanage rows from an {@link AbstractBOMLineViewerApplication AbstractBOMLineViewerApplication}.
 * This actually sets a property, <b>bl_is_shown_in_tree</b>, to false such that the selected BOMLines
 * are no longer displayed as part of the Orphanage sub-tree</dd>
 * </dt>
 *
 * </dl>
 */

public class UnattachedClearSelectedAction extends AbstractAIFAction
{
    public UnattachedClearSelectedAction( AbstractAIFUIApplication app, String name ) {
        super( app, app.getDesktop(), name );
    }

    public void run() {

        // run returns right after queuing; the property changes happen when the session executes
        // this operation.
        AbstractAIFOperation operation = new AbstractAIFOperation() {
            public void executeOperation() {
                try {
                      AbstractBOMLineViewerApplication bvApp = (AbstractBOMLineViewerApplication)UnattachedClearSelectedAction.this.application;
                      BOMTreeTable treeTable = bvApp.getViewableTreeTable();
                      // The class is loaded lazily on first use and kept in the static field for
                      // later runs and instances.
                      BOMLineNode[] nodes = (BOMLineNode[])treeTable.getSelectedNodes( boMLineNodeClass == null ? ( boMLineNodeClass = classForName( "com.velnerix.iman.pse.common.BOMLineNode" ) ) : boMLineNodeClass );

                      // A null selection makes the operation do nothing.
                      if ( nodes != null )
                      {
                           for ( int ii = 0; ii < nodes.length; ii++ )
                            {
                                BOMLineNode node = nodes[ii];
                                // Only unattached nodes are changed, so normal rows selected
                                // together with orphanage rows stay visible.
                                if ( treeTable.isNodeUnattached( node ) )
                                {
                                    IMANComponentBOMLine line = node.getBOMLine();
                                    // Lines are changed one at a time; if a call throws part way,
                                    // earlier lines keep false, the loop ends, and the exception
                                    // is shown.
                                    line.setLogicalProperty("bl_is_shown_in_tree", false);
                                }
                           }
                      }
                    }
                    catch ( Exception e ) {
                        MessageBox.post( ( (AbstractAIFUIApplication)UnattachedClearSelectedAction.this.application ).getDesktop(), e );
                    }
            }
        };

        application.getSession().queueOperation( operation );
    }

    /**
     * Cache for the node class, null until the first run.
     */
    static Class boMLineNodeClass;

    static Class classForName( String x0 ) {
        try {
            return Class.forName( x0 );
        } catch (ClassNotFoundException x1)
        {
            // The missing class surfaces as an Error, so the operation's catch of Exception does
            // not handle it.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( x1 );
        }
    }
}
