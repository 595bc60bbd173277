/*
 * Shows an IMAN class as a Swing tree whose children are its attributes, and lets callers expand
 * attribute nodes into the attributes of the class they reference. Each load builds
 * POMClassAttributeTreeNode children from the class's own attributes or all of them. It drops
 * attributes with no label, those carrying the filtered descriptor tokens and those rejected by
 * attributeOkToAdd, then reloads the model and expands the parent. setRoot and the typed and
 * untyped expand methods queue a LoadAttributesOperation on the session, while setRootDirectly and
 * expandSingleNode run the same steps at once. Session status shows a loading message during each
 * load and ready at its end.
 */
package com.velnerix.iman.common.pomclassattributetree;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * IMAN Class attribute tree.
 */
public class POMAttributeTree extends JTree {
	private AbstractAIFSession session;
	private Registry appReg;
	/**
	 * Descriptor token mask: 0 turns the descriptor filter off, and any other value hides
	 * attributes for which hasDescriptors reports true.
	 */
	private int filteredAttrTokens = 0;

	public POMAttributeTree(AbstractAIFSession session) {
		this(session, 0);
	}

	/**
	 * The filter is assigned after the chained constructor, because that constructor resets it to
	 * 0. No root is loaded here because the class passed on is null, so the filter applies from
	 * the first setRoot call.
	 */
	public POMAttributeTree(AbstractAIFSession session, int filteredAttrTokens) {
		this(session, null);
		this.filteredAttrTokens = filteredAttrTokens;
	}

	public POMAttributeTree(AbstractAIFSession session, IMANClass imanClass) {
		this(session, imanClass, false, true);
	}

	/**
	 * loadAllAttrs picks getAllIMANAttributes over getIMANAttributes. loadRealNames false makes
	 * each attribute node use its display name instead of its real name.
	 */
	public POMAttributeTree(AbstractAIFSession session, IMANClass imanClass, boolean loadAllAttrs, boolean loadRealNames) {
		this.appReg = Registry.getRegistry("com.velnerix.iman.common.pomclassattributetree.pomclassattributetree");
		this.session = session;
		filteredAttrTokens = 0;
		setCellRenderer(new DefaultTreeCellRenderer() {
			// override renderer to show icons
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				// The cast expects every node in this tree to be a DefaultMutableTreeNode;
				// attribute nodes get a per-attribute icon and all others, including the class
				// root, get the class icon.
				Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
				if (userObject != null && userObject instanceof IMANAttribute) {
					setIcon(IMANTypeRenderer.getIcon(userObject));
				} else {
					setIcon(IMANTypeRenderer.classIcon);
				}
				return this;
			}
		});
		setRootVisible(true);
		if (imanClass != null) {
			this.setRoot(imanClass, loadAllAttrs, loadRealNames);
		}
	}

	/**
	 * A fresh model replaces the old one before the load is queued, so the root shows alone until
	 * the queued operation adds its children.
	 */
	public void setRoot(IMANClass imanClass, boolean loadAllAttrs, boolean loadRealNames) {
		// create and set the root node
		POMClassAttributeTreeNode root = new POMClassAttributeTreeNode(imanClass);
		this.setModel(new DefaultTreeModel(root));
		startLoadAttributesOperation(root, imanClass, loadAllAttrs, loadRealNames);
	}

	public void expandTypedReferencedNode(POMClassAttributeTreeNode node, boolean loadAllAttrs, boolean loadRealNames) {
		// Only valid for nodes built from an IMANAttribute. The referenced class is read from the
		// attribute rather than from the node's stored referenced class, and existing children are
		// not removed first.
		IMANClass attRefClass = ((IMANAttribute) node.getUserObject()).getAttributeReferencedClass();
		if (attRefClass != null) {
			startLoadAttributesOperation(node, attRefClass, loadAllAttrs, loadRealNames);
		}
	}

	public void expandUntypedReferencedNode(POMClassAttributeTreeNode node, boolean loadAllAttrs, boolean loadRealNames) {
		// set the class for the untyped attribute selected
		IMANClass untClass = node.getReferencedClass();
		if (untClass != null) {
			node.removeAllChildren(); // delete old children
			startLoadAttributesOperation(node, untClass, loadAllAttrs, loadRealNames);
		}
	}

	public void expandSingleNode(POMClassAttributeTreeNode node, boolean loadAllAttrs, boolean loadRealNames) {
		// load the referenced class's attributes synchronously
		IMANClass untClass = node.getReferencedClass();
		if (untClass != null) {
			node.removeAllChildren(); // delete old children
			loadAttributesDirectly(node, untClass, loadAllAttrs, loadRealNames);
		}
	}

	/**
	 * Children are attached to the root before the new model is installed, so the tree receives
	 * the root with its attributes already in place.
	 */
	public void setRootDirectly(IMANClass imanClass, boolean loadAllAttrs, boolean loadRealNames) {
		// create and set the root node
		POMClassAttributeTreeNode root = new POMClassAttributeTreeNode(imanClass);
		loadAttributesDirectly(root, imanClass, loadAllAttrs, loadRealNames);
		this.setModel(new DefaultTreeModel(root));
	}

	private void startLoadAttributesOperation(POMClassAttributeTreeNode node, IMANClass imanClass, boolean loadAllAttrs, boolean loadRealNames) {
		LoadAttributesOperation loadOp = new LoadAttributesOperation(node, imanClass, loadAllAttrs, loadRealNames);
		session.queueOperation(loadOp);
	}

	/**
	 * Extension hook consulted for every candidate attribute during a load; returning false keeps
	 * that attribute out of the tree.
	 */
	public boolean attributeOkToAdd(IMANAttribute att) {
		return true;
	}

	private void loadAttributesDirectly(POMClassAttributeTreeNode node, IMANClass imanClass, boolean loadAllAttrs, boolean loadRealNames) {
		// Status reads the registry's loading message, a space, then the class's text.
		session.setStatus(new StringBuffer().append(appReg.getString("loadingAttribute.MESSAGE")).append(" ").append(imanClass.toString()).toString());
		IMANAttribute[] atts = null;
		if (loadAllAttrs) {
			try {
				atts = imanClass.getAllIMANAttributes();
			} catch (Exception e) {
				session.setReadyStatus();
				return;
			}
		} else {
			try {
				atts = imanClass.getIMANAttributes();
			} catch (Exception e) {
				session.setReadyStatus();
				return;
			}
		}

		if (atts != null) {
			for (int i = 0; i < atts.length; i++) {
				IMANAttribute imanAtt = atts[i];
				POMClassAttributeTreeNode newNode = new POMClassAttributeTreeNode(imanAtt);
				if (!loadRealNames) {
					newNode.setRealNameMode(false);
				}

				// check if node should be added to tree
				if (newNode.toString() != null && (filteredAttrTokens == 0 || !imanAtt.hasDescriptors(filteredAttrTokens)) // check the tokens only if the filteredTokens are not 0
						&& attributeOkToAdd(imanAtt) // call user's attribute filter
				) {
					node.add(newNode);
				}
			}

			// expand the node (this takes care of model change processing)
			if (node != null) {
				DefaultTreeModel model = (DefaultTreeModel) getModel();
				// DefaultMutableTreeNode.add fires no model events, so reload tells the tree about
				// the whole structure change before the parent is expanded.
				model.reload();
				TreePath path = new TreePath(node.getPath());
				if (isCollapsed(path)) {
					this.expandPath(path);
				}
			}
		}
		session.setReadyStatus();
	}

	/**
	 * Queued form of loadAttributesDirectly: it captures the target node, class and flags at
	 * construction, then runs the same filter, add, reload and expand steps when the session
	 * executes it.
	 */
	private class LoadAttributesOperation extends AbstractAIFOperation {
		private IMANClass classCmp;
		private POMClassAttributeTreeNode parent;
		private boolean loadAllAttrs, loadRealNames;

		public LoadAttributesOperation(POMClassAttributeTreeNode parentNode, IMANClass classCmp, boolean loadAllAttrs, boolean loadRealNames) {
			this.parent = parentNode;
			this.classCmp = classCmp;
			this.loadAllAttrs = loadAllAttrs;
			this.loadRealNames = loadRealNames;

		}

		/**
		 * Exceptions from fetching attributes are not caught here; they leave executeOperation
		 * before the status is set back to ready.
		 */
		public void executeOperation() throws IMANException {
			// fire the status event to user
			session.setStatus(new StringBuffer().append(appReg.getString("loadingAttribute.MESSAGE")).append(" ").append(classCmp.toString()).toString());
			IMANAttribute[] atts = null;
			if (loadAllAttrs) {
				atts = classCmp.getAllIMANAttributes();
			} else {
				atts = classCmp.getIMANAttributes();
			}

			if (atts != null) {
				for (int i = 0; i < atts.length; i++) {
					IMANAttribute imanAtt = atts[i];
					POMClassAttributeTreeNode newNode = new POMClassAttributeTreeNode(imanAtt);
					if (!loadRealNames) {
						newNode.setRealNameMode(false);
					}

					// check if node should be added to tree
					if (newNode.toString() != null && (filteredAttrTokens == 0 || !imanAtt.hasDescriptors(filteredAttrTokens)) // check the tokens only if the filteredTokens are not 0
							&& attributeOkToAdd(imanAtt) // call user's attribute filter
					) {
						parent.add(newNode);
					}
				}

				// expand the node (this takes care of model change processing)
				if (parent != null) {
					DefaultTreeModel model = (DefaultTreeModel) getModel();
					model.reload();
					TreePath path = new TreePath(parent.getPath());
					if (isCollapsed(path)) {
						expandPath(path);
					}
				}
			}
			session.setReadyStatus();
		}
	}
}
