package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

/**
 * The root holds two folder nodes, targets at index 0 and references at index 1. Components carry
 * the type codes 1 (target) and 3 (reference).
 */
public class AttachmentsTree extends IMANTree implements InterfaceTaskAttachmentsTree {

    protected Vector targetComps = null;
    protected Vector referenceComps = null;

    /**
	 * Creates the attachments tree and sorts the given components into
	 * targets and references according to their attachment types.
	 *
	 * @param anIMANSession     IMANSession.
	 * @param attachedComps     The attached components.
	 * @param attachedTypes     The attachment type of each component (1 target, 3 reference).
	 */
	public AttachmentsTree(IMANSession anIMANSession, IMANComponent[] attachedComps, int[] attachedTypes) {
		super(anIMANSession, false, true);

		targetComps = new Vector();
		referenceComps = new Vector();

        categoryComponents(attachedComps, attachedTypes);

		// The vectors are filled before the root is set, because the folder children are read from
		// them.
		setRoot(createNode(noTaskRootNodeLabel), false);
    }

	public Object[] getChildren(AIFTreeNode parent) {
		Object[] children = null;

		if (parent == getRootNode()) {
			Registry r = Registry.getRegistry(this);
			// The order is significant. getTargetNode, getReferenceNode and the folder branch
			// below all rely on targets being at index 0 and references at index 1.
			children = new String[2];
			children[0] = r.getString("targets.LABEL");
			children[1] = r.getString("references.LABEL");
		} else if (parent.getLevel() == TREE_LEVEL_folder) {
			// The folder is identified by its position under the root, not by its label.
			if (parent.getParent().getIndex(parent) == 0) {
				children = targetComps.toArray();
			} else {
				children = referenceComps.toArray();
			}
		} else {
			children = super.getChildren(parent);
		}
		return children;
    }

	protected AIFTreeNode getTargetNode() {
		return (AIFTreeNode) getRootNode().getChildAt(0);
	}

	protected AIFTreeNode getReferenceNode() {
		return (AIFTreeNode) getRootNode().getChildAt(1);
	}

    /**
     * Creates the vectors if they are null, so it can run before they exist.
     */
    private void categoryComponents(IMANComponent[] comps, int[] attTypes) {

		if (referenceComps == null) {
			referenceComps = new Vector();
		}

		if (targetComps == null) {
			targetComps = new Vector();
		}

		if (comps == null || comps.length < 1 || attTypes == null || attTypes.length < 1) {
			return;
        }

        // Only the shorter of the two lengths is used. For example, 3 components with types {1, 3}
        // drop the third component. Types other than 1 or 3 are skipped.
        int len = (comps.length < attTypes.length ? comps.length : attTypes.length);

		for (int i=0; i<len; i++) {
            if (attTypes[i] == 1) {
				targetComps.add(comps[i]);
            } else if (attTypes[i] == 3) {
				referenceComps.add(comps[i]);
            }
		}
							
    }

    /**
	 * Returns the components that are attached as targets or references
	 * in this tree, targets first.
	 */
	public IMANComponent[] getNoTaskAttachments() {
		Vector allComps = new Vector();

		// Targets are added before references, the same order getNoTaskAttachmentTypes assumes.
		if (getAllAttachments(0) != null) {
			Utilities.addElements(allComps, getAllAttachments(0).toArray());
		}

		if (getAllAttachments(1) != null) {
			Utilities.addElements(allComps, getAllAttachments(1).toArray());
		}
    
	
		return (IMANComponent[])allComps.toArray(new IMANComponent[allComps.size()]);
    }

    /**
     * Returns the components under the target folder (0) or the reference folder (1).
     */
    public Vector getAllAttachments(int attType) {

        int childCount = 0;

    	Vector allChildren = new Vector();
    
		try {
            AIFTreeNode parent = null;
			AIFTreeNode childNode;

			// Here attType is the folder index (0 or 1), not the 1/3 type code. Any other value
			// gives an empty vector.
			if (attType == 0) {
				parent = getTargetNode();
            } else if (attType == 1) {
				parent = getReferenceNode();
            }

            if (parent != null) {
                childCount = parent.getChildCount();
            }
			
			for (int i=0; i < childCount; i++) {

				childNode = (AIFTreeNode)parent.getChildAt(i);

				if (childNode != null) {
                    allChildren.addElement((IMANComponent)childNode.getComponent());
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return allChildren;

    }

	public int[] getNoTaskAttachmentTypes() {
        Vector targetComps = getAllAttachments(0);
        Vector referenceComps = getAllAttachments(1);

		int targetLen = targetComps == null ? 0 : targetComps.size();
        int referenceLen = referenceComps == null ? 0 : referenceComps.size();
        int totalLen = targetLen + referenceLen;

        // Returns null, not an empty array, when nothing is attached. For example, 2 targets and 1
        // reference give {1, 1, 3}.
        int[] attTypes = null;
        if (totalLen > 0) {
            attTypes = new int[totalLen];
            for (int i=0; i<totalLen; i++) {
                attTypes[i] = ( i < targetLen ? 1 : 3 );
            }
        }

		return attTypes;
	}

	/**
	 *  Returns a list of the IMANComponents that are not already connected to this task
	 *  from the given list of IMANComponents.
	 */
	public IMANComponent[] verifyNoTaskAttachments(IMANComponent[] theComps) {
		IMANComponent[] result = null;
		Vector allVector = new Vector();

		if (theComps != null) {
			for (int k=0; k<theComps.length; k++) {
				// Matching uses Vector.contains, that is equals. The method returns null when the
				// input is null or every component is already attached.
				if(!getAllAttachments(0).contains(theComps[k]) &&
					!getAllAttachments(1).contains(theComps[k])){
					allVector.add(theComps[k]);
				}
			}
		}
		if(!allVector.isEmpty()){
			result = (IMANComponent[])allVector.toArray(new IMANComponent[allVector.size()]);
		}

		return result;
	}
	
	/**
	 *  Inserts the IMANComponents into the targets or references nodes.
	 *
	 *  @param comps    Array of components to be inserted.
	 *  @param attTypes Array of types denoting relation type.  Indicies of both
	 *                  arrays must refer to the same target and relation.
	 */
	public void insertComponents(final IMANComponent[] comps, final int[] attTypes) {

        if (comps == null || comps.length < 1 || attTypes == null || attTypes.length < 1) {
            return;
        }

		// The refresh runs on a new thread, because refreshNode waits for the event thread; the
		// calls run one at a time, so a second call resyncs from the tree the first has filled.
		// The tree may not show the new components when this method returns.
		new Thread(
			new Runnable() {
				public void run() {
					synchronized (insertLock) {
						insertAndRefresh(comps, attTypes);
					}
				}
			}
				).start();
	}

	private final Object insertLock = new Object();

	private void insertAndRefresh(IMANComponent[] comps, int[] attTypes) {

		// If nodes were removed from the tree, the cached vector is rebuilt from the tree, so the
		// refresh does not bring them back. This only happens when the cache is non-empty and its
		// size differs from the tree.
		if (referenceComps == null) {
			referenceComps = new Vector();
        } else {
            if (referenceComps.size() != 0) {
                Vector refVector = getAllAttachments(1);
                if (referenceComps.size() != refVector.size()) {
                    referenceComps.clear();
                    for (int r=0; r<refVector.size(); r++) {
                        referenceComps.addElement(refVector.elementAt(r));
                    }
                }
            }
        }

		if (targetComps == null) {
			targetComps = new Vector();
        } else {
            if (targetComps.size() != 0) {
                Vector tarVector = getAllAttachments(0);
                if (targetComps.size() != tarVector.size()) {
                    targetComps.clear();
                    for (int t=0; t<tarVector.size(); t++) {
                        targetComps.addElement(tarVector.elementAt(t));
                    }
                }
            }
        }

		int len = (comps.length < attTypes.length ? comps.length : attTypes.length);

		for (int i=0; i<len; i++) {
            if (attTypes[i] == 1) {
				targetComps.add(comps[i]);
            } else if (attTypes[i] == 3) {
				referenceComps.add(comps[i]);
            }
		}

		refreshNode(getTargetNode(), false);
		refreshNode(getReferenceNode(), false);

	}

	/**
	 * Removes those of the given nodes that are attachment nodes from this tree.
	 *
	 */
	public void removeAttachmentNodes(IMANTreeNode[] nodeToRemove) {
		// A null array throws NullPointerException.
		int len = nodeToRemove.length;
		final DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
		// Only attachment-level nodes are removed. Removal is deferred to the event thread, so the
		// nodes are still in the tree when this returns. The cached vectors are not updated here;
		// insertComponents resyncs them.
		for (int i=len-1; i>=0; i--) {
    		if (nodeToRemove[i].getLevel() == TREE_LEVEL_attachment) {
				final IMANTreeNode removingNode = nodeToRemove[i];
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						treeModel.removeNodeFromParent((AIFTreeNode)removingNode);
					}
				});
        	}
		}
	}

	/**
	 * Returns 1 if the given node is the target folder node, 3 if it is
	 * the reference folder node, and -1 otherwise.
	 *
	 * @param node The node representing the target or reference folder.
	 */
	public int getAttachmentType(AIFTreeNode node) {
    	int type = -1;
		// Compares by identity against the two folder nodes.
		if (node == getTargetNode()) {
			type = 1;
        } else if (node == getReferenceNode()) {
			type = 3;
        }
		return type;
	}
	
}
