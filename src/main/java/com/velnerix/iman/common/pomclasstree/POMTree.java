/*
 * Shows the class hierarchy as a Swing tree, normally rooted at the "POM_object" class and
 * optionally at or under the classification root class. Every constructor funnels into the
 * five-argument one. That constructor stores the display flags, installs a renderer, registers the
 * tree for class events and schedules setRoot on the event thread. Children are built lazily:
 * getChildren lists a node's subclasses and, when showAttribute is set, its attributes, and the
 * node's isLeaf applies the same tests to decide whether it can be expanded. Class create and
 * delete events refresh or remove the nodes that match the affected class.
 */
package com.velnerix.iman.common.pomclasstree;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANClassManager;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceIMANClassEventListener;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

public class POMTree extends IMANTree
        implements InterfaceIMANClassEventListener {
    // constants to indicate if the classification root class should be
    // added to the tree, or shown as the only root
    public static final int NoICSClass = 0;
    /**
     * AppendICSClass makes getChildren add the classification root as an extra child of the
     * "POM_object" node only; DisplayOnlyICSClass makes getRootObject use that class as the sole
     * root instead.
     */
    public static final int AppendICSClass = 1;
    public static final int DisplayOnlyICSClass = 2;
    // flags telling how classification classes and attribute nodes
    // are displayed
    protected int addICSClass = NoICSClass;
    protected boolean showAttribute = false;
    /**
     * Passed to getAllTypeAttributes when attribute nodes are listed; setShownAttributeType folds
     * every value of 0 or below into -1.
     */
    protected int showAttributeType = -1;
    /**
     * While false, the renderer labels IMANTreeNodes with toRealName(); setting it true switches
     * back to the base renderer's text.
     */
    protected boolean useDisplayableName = false;

    public POMTree(AbstractAIFSession session) {
        // Defaults used by the shorter constructors: null root (resolved through getRootObject),
        // NoICSClass, no attributes, attribute type -1.
        this(session, null, POMTree.NoICSClass);
    }

    public POMTree(AbstractAIFSession session, boolean showAttribute) {
        this(session, null, POMTree.NoICSClass, showAttribute);
    }

    public POMTree(AbstractAIFSession session, boolean showAttribute,
                   int showAttributeType) {
        this(session, null, POMTree.NoICSClass, showAttribute, showAttributeType);
    }

    public POMTree(AbstractAIFSession session, IMANClass imanclass) {
        this(session, imanclass, POMTree.NoICSClass);
    }

    public POMTree(AbstractAIFSession session, IMANClass imanclass,
                   boolean showAttribute) {
        this(session, imanclass, POMTree.NoICSClass, showAttribute);
    }

    public POMTree(AbstractAIFSession session, IMANClass imanclass,
                   boolean showAttribute, int showAttributeType) {
        this(session, imanclass, POMTree.NoICSClass, showAttribute, showAttributeType);
    }

    public POMTree(AbstractAIFSession session, int addICSClass) {
        this(session, null, addICSClass);
    }

    public POMTree(AbstractAIFSession session, Object root,
                   int addICSClass) {
        this(session, root, addICSClass, false);
    }

    public POMTree(AbstractAIFSession session, Object root,
                   int addICSClass, boolean showAttribute) {
        this(session, root, addICSClass, showAttribute, -1);
    }

    /**
     * This constructor is the most flexible constructor that allows you to
     * specify a root node and how the classification root class is added
     * to the tree.  If the root passed is null then the default root object
     * is used.
     */
    public POMTree(AbstractAIFSession session, Object root, int addICSClass,
                   boolean showAttribute, int showAttributeType) {
        super(session);

        // These must be assigned before the root is resolved below, because getRootObject reads
        // addICSClass.
        this.showAttributeType = showAttributeType;
        this.showAttribute = showAttribute;
        this.addICSClass = addICSClass;

        setCellRenderer(new IMANTreeCellRenderer() {
            protected Icon getNodeIcon(TreeNode node, boolean expanded,
                                       boolean nogroup) {
                if (!(node instanceof AIFTreeNode))
                    return super.getNodeIcon(node, expanded, nogroup);

                Object userObject = ((AIFTreeNode) node).getUserObject();
                // String user objects get the class icon; every other node falls through to the
                // base renderer.
                if (userObject instanceof String)  // ICS class
                {
                    return IMANTypeRenderer.classIcon;
                }
                return super.getNodeIcon(node, expanded, nogroup);
            }

            protected String getNodeText(TreeNode node) {
                // get the regular node text if we're supposed to show the
                // displayable name OR the node being passed in is NOT an
                // IMANTreeNode
                if (useDisplayableName || !(node instanceof IMANTreeNode))
                    return super.getNodeText(node);
                return (((IMANTreeNode) node).toRealName());
            }
        });

        // Any failure here, including a session that is not an IMANSession, is swallowed, and the
        // tree then simply receives no class events.
        try {
            // listen to pom class manager
            ((IMANSession) this.session).getClassService().getClassManager().
                    addIMANClassEventListener(this);
        } catch (Exception any) {
        }

        setSortable(false);
        // Only one node can be selected at a time.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        if (root == null)
            root = getRootObject();

        // Copied into a final local so the anonymous Runnable can capture it.
        final Object root$ = root;
        // need "invokeLater" so the base-class constructor is completed
        // BEFORE the root-node is expanded.  otherwise, the children
        // of the root node will never get expanded.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setRoot(root$);
            }
        });
    }

    /**
     * Overriding base-class method to return class object "POM_object".
     */
    protected Object getRootObject() {
        // Stays null if the lookup throws, so the tree may end up with no root object.
        IMANClass rootClass = null;

        if (addICSClass == POMTree.DisplayOnlyICSClass) {
            rootClass = getICSClassRoot(getIMANSession());
        } else {
            // find the POM_OBJECT root class so we can retrieve its
            // sub-class descendents...
            try {
                rootClass = ((IMANSession) session).getClassService().
                        find("POM_object");
            } catch (Exception any) {
            }
        }
        return rootClass;
    }

    /**
     * Returns null for nodes that are not IMANTreeNodes or carry no class. If fetching subclasses
     * or attributes throws, whatever had been gathered so far is returned.
     */
    protected Object[] getChildren(AIFTreeNode parent) {
        Object[] children = null;

        if (!(parent instanceof IMANTreeNode))
            return null;

        IMANClass imanclass = ((IMANTreeNode) parent).getIMANClass();

        if (imanclass == null)
            return null;

        try {
            // get the subclasses of the class associated with this node
            children = imanclass.getSubClasses();

            if (showAttribute) {
                IMANAttribute[] attrArray =
                    imanclass.getAllTypeAttributes(showAttributeType);
                // When showAttribute is set, the attributes are merged with the subclasses so that
                // both appear as children.
                children = Utilities.combineArray(attrArray, children);
            }
        } catch (Exception any) { // very unlikely
        }

        // Matching is done on the class's string form, so the classification root is appended only
        // beneath the node whose class prints as "POM_object".
        if ((addICSClass == POMTree.AppendICSClass) &&
            (imanclass.toString().equals("POM_object"))) {
            try {
                IMANClass rootClass = getICSClassRoot(getIMANSession());

                if (rootClass != null)
                    children = Utilities.combineArray(children,
                                                      new Object[]{rootClass});
            } catch (Exception any) {
                any.printStackTrace();
            }
        }
        return (children);
    }

    public AIFTreeNode createNode(Object parent, Object userObject) {
        return (new IMANTreeNode(parent, userObject) {
            public boolean isLeaf() {
                // A node with no class is a leaf unless it is the root (level 0). A class node is
                // a leaf only when it has no subclasses and, if attributes are shown, no
                // attributes either. If a lookup throws, leaf stays false and the node remains
                // expandable.
                boolean leaf = false;

                IMANClass imanClass = getIMANClass();

                if (imanClass == null)
                    return ((getLevel() > 0) ? true : false);

                try {
                    // determine if this class has any sub-class descendents
                    IMANClass[] classes = imanClass.getSubClasses();

                    leaf = ((classes == null) || (classes.length <= 0));

                    if (leaf && showAttribute) {
                        IMANAttribute[] attrArray =
                            imanClass.getAllIMANAttributes();
                        leaf = ((attrArray == null) || (attrArray.length < 1));
                    }
                } catch (Exception any) {
                    // very unlikely
                }
                return leaf;
            }
        });
    }

    public void setShownAttributeType(int attributeType) {
        // For example, 0 or -5 both become -1; if the result equals the current type, nothing is
        // refreshed.
        if (attributeType <= 0) {
            attributeType = -1;
        }
        if (attributeType == showAttributeType)
            return;

        showAttributeType = attributeType;
        refresh();
    }

    public static IMANClass getICSClassRoot(IMANSession session) {
        IMANClass iccRootClass = null;
        Registry tempReg =
            Registry.getRegistry("com.velnerix.iman.classification.common.common");
        // The registry keys fall back to "ICM" and "Classification Root" when they are absent.
        String classRoot = tempReg.getString("g4mTree.root", "ICM");
        String classLabel = tempReg.getString("g4mTree.LABEL",
                                              "Classification Root");

        try {
            session.getClassificationService();

            iccRootClass = session.getClassService().getClassManager().
                getIMANICSClass("Root", classRoot, classLabel);
        } catch (IMANException ie) {
            // On an IMANException the error is shown to the user and null is returned, which
            // callers treat as having no classification root.
            MessageBox.post(session.getCurrentDestkop(), ie);
        }
        return iccRootClass;
    }

    public void processIMANClassEvent(IMANClass imanClass, int eventType) {

        if (imanClass == null)
            return;

        Object parent = null;
        IMANClass parentClass = imanClass;
        // For a create event the new class must appear under its superclass, so nodes of the
        // parent are looked up. If getSuperClass throws, the class itself is used. Delete events
        // look up nodes of the deleted class directly.
        if (eventType == IMANClassManager.IMANClassCreateEvent) {
            try {
                parentClass = imanClass.getSuperClass();
            } catch (Exception any) {
            }
        }

        AIFTreeNode[] nodes = this.findNodes(parentClass);
        if ((nodes == null) || (nodes.length < 1))
            return;

        for (int i = 0; i < nodes.length; i++) {
            AIFTreeNode node = nodes[i];

            if (eventType == IMANClassManager.IMANClassDeleteEvent) {

                // Every tree node showing the deleted class is removed, since one class can appear
                // in several places.
                if (node != null) {
                    ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
                }
            } else if (eventType == IMANClassManager.IMANClassCreateEvent) {

                // Re-reads the parent's children so the new subclass appears, then expands the
                // parent to reveal it.
                refreshNode(node, false);
                expandPath(node.getTreePath());
            }
        }
    }

    public void setUseDisplayableName(boolean useDisplayableName) {
        if (this.useDisplayableName != useDisplayableName) {
            this.useDisplayableName = useDisplayableName;

            // Labels change for every node, so the change is fired for the whole tree starting at
            // the root.
            fireSubTreeChange(getRootNode());
        }
    }
}
