/*
 * Hosts a property rule tree in a border-layout panel and builds it only when first shown. The
 * first madeVisible(true) queues a session operation that initializes the tree and places its
 * rules component in the centre, with a wait cursor and status message shown while it runs. A
 * listener revalidates and repaints once the operation ends, so the added component appears.
 * refreshNode reloads the selected node by collapsing and re-expanding it.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class PropertyRuleDefaultPanel extends JPanel
{

    // Local copy of the Application
    private AbstractAIFUIApplication app = null;

    // A local copy of the Registry
    private Registry reg = null;

    // A local copy of the iMAN Session
    private IMANSession session = null;

    // The property rule tree
    private PropertyRuleTree tree = null;

    // A boolean to indicate whether the default panel was constructed.
    private boolean constructed = false;

    /**
     * Constructs the panel.
     *
     * @param inApp the Application
     */

    public PropertyRuleDefaultPanel(AbstractAIFUIApplication inApp)
    {
        super(new BorderLayout());
        this.app = inApp;
        session = (IMANSession) app.getSession();
        reg = Registry.getRegistry(this);
    }

    /**
     * Constructs the panel to add the Property Rule Tree.
     *
     * @param inApp the Application
     */
    public PropertyRuleDefaultPanel(AbstractAIFUIApplication inApp, PropertyRuleTree propertyTree )
    {
        super(new BorderLayout());
        this.app = inApp;
        // The tree is only stored here; it is initialized later, on the first madeVisible(true).
        this.tree = propertyTree;
        session = (IMANSession) app.getSession();
        reg = Registry.getRegistry(this);
    }

    public void madeVisible(boolean visible)
    {
        // Each call queues at most one build while the panel is not yet constructed. Several calls
        // made before the first build runs can each queue one, which is why the operation checks
        // constructed again.
        if (visible && !constructed)
        {
            AbstractAIFOperation op = new AbstractAIFOperation ()
            {
                public void executeOperation ()
                {
                    if (constructed) return;
                    try
                    {
                        String waitCursor =
                            reg.getString("startPRRuleAppStatus.MSG","Loading Property Rule application ...");
                        session.setStatus(waitCursor);
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        constructPanel ();
                        // Set only after constructPanel returns without an exception, so a failed
                        // build leaves it false and the next madeVisible(true) tries again.
                        constructed = true;
                    }
                    catch (Exception e)
                    {
                        MessageBox.post(app.getDesktop(), e);
                    }
                    // Runs after success and after a posted error alike, restoring the cursor and
                    // clearing the status.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setStatus(null);
                }
            };
            op.addOperationListener( new InterfaceAIFOperationListener ()
            {
                public void startOperation (String name)
                {
                }

                public void endOperation ()
                {
                    // The centre component is added inside the operation, so the layout is redone
                    // and the panel repainted once it ends.
                    PropertyRuleDefaultPanel.this.revalidate();
                    PropertyRuleDefaultPanel.this.repaint();
                }
            });
            session.queueOperation (op);
        }
    }

    private void constructPanel()
    {
        tree.initializeTree();
        add(BorderLayout.CENTER, tree.getRulesUIComponent());
    }

    /**
     * For the selected tree node, this method refreshes/reloads its tree
     * structure.
     *
     */
    public void refreshNode()
    {
        if (tree == null)
            return;
        // The cast assumes the selection is a PropertyRuleTreeNode; nothing happens when no node
        // is selected or the node has no path.
        PropertyRuleTreeNode treeNode = (PropertyRuleTreeNode) tree.getSelectedNode();
        if (treeNode != null)
        {
            TreePath path = tree.getPathForNode(treeNode);
            if (path != null)
            {
                // Collapsing and then expanding the node is how its subtree is reloaded.
                tree.collapsePath(path);
                tree.expandNode(treeNode);
            }
        }
    }
}
