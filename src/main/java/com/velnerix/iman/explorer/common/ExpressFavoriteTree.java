/*
 * Shows a user's favorites as a Swing tree whose folders and object links are saved in one
 * string-array user preference, with each entry in the form uid:type:name:parent. setFavoritesData
 * reads that preference into a vector and four parallel arrays. constructFavoriesTree turns the
 * arrays into nodes, starting from the root's parent key. Each add, drop, rename, new-folder or
 * delete action rewrites the whole preference from the vector and then rereads it, so the arrays
 * stay index-aligned with the vector. Double-clicking a linked object opens it in an application
 * chosen by its type, and the nested dialogs and tree UI work directly on the outer tree's fields.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Acts as its own drop target listener, so objects dragged onto the tree are stored as favorites
 * through drop.
 */
public class ExpressFavoriteTree extends IMANTree implements DropTargetListener {
	public Frame parentFrame;
	public AIFDesktop desktop;
	public AbstractAIFUIApplication app = null;
	private Registry registry;
	public JPanel parentPanel;
	/**
	 * Holds the last text entered in either dialog; their OK handlers read it back after setting
	 * it.
	 */
	private String newFolderName;
	private AIFTreeNode rootNode;
	private IMANSession session;
	private String favoriteEntryKey;
	/**
	 * Holds the raw stored entries in preference order, with empty ones dropped; the four contents
	 * arrays hold the split fields at the same indices, which is why deletions and renames index
	 * this vector with an array index.
	 */
	private Vector vecContents;
	private IMANPreferenceService prefs;
	private String[] contentsUid;
	private String[] contentsType;
	private String[] contentsParent;
	private String[] contentsName;
	/**
	 * Filled only by getLastContainerUID, with one slot per entry.
	 */
	private int[] containerIDs;
	/**
	 * If a superclass constructor calls updateUI, this field is still false at that point, which
	 * is why intializeTree calls updateUI again once the field is set.
	 */
	private boolean updateUi = false;


	public ExpressFavoriteTree( IMANSession session,
								  AbstractAIFUIApplication app,
								  boolean updateUi) {
		super(null, session, true, true, true, false);
		this.updateUi = updateUi;
		this.session = session;
		this.app = app;
		// The DropTarget attaches itself to this component, so the local variable does not need to
		// be kept.
		DropTarget myDrop = new DropTarget(this, DnDConstants.ACTION_MOVE, this);
		// Must run before intializeTree, because setFavoritesData reads the preference under
		// favoriteEntryKey.
		setPreferenceStr();
		intializeTree();
	}


	public void intializeTree() {
		registry = Registry.getRegistry(this);
		// Loads the arrays that constructFavoriesTree walks; the registry fetched above supplies
		// the folder icon during that walk.
		setFavoritesData();

		// Its user object string is the parent key of top-level entries, and new top-level entries
		// store it as their parent field.
		rootNode = new AIFTreeNode("0000");

		// Installs FavoriteTreeUI, which paints no connecting lines and no expand or collapse
		// icons.
		if (updateUi) {
			updateUI();
		}
		
		// Builds the whole node structure before the root is attached to a model, so no model
		// events are fired during the build.
		constructFavoriesTree(rootNode, rootNode.getUserObject().toString());

		setRoot(rootNode);

		DefaultTreeSelectionModel dtsm = new DefaultTreeSelectionModel();
		dtsm.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		setSelectionModel(dtsm);

		// The add, delete and rename code casts getModel to DefaultTreeModel, so the model must
		// stay of that type.
		setModel(new DefaultTreeModel(rootNode));


		final FavoritesTreeCellRenderer renderer = new FavoritesTreeCellRenderer();
		// Sets the idle text color; mouseEntered switches it to a darker blue and mouseExited
		// restores this one.
		renderer.setTextNonSelectionColor(new Color(5, 100, 180));
		setCellRenderer(renderer);

		// Dragging out of the tree is off; the tree only receives drops.
		setDragEnabled(false);
		setEditable(false);
		// The root is hidden, so top-level entries appear as the first visible level.
		setRootVisible(false);

		// Tracks hovering: the renderer remembers the node under the pointer, and only the old and
		// new row bounds are repainted, so the highlight moves without repainting the whole tree.
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				TreePath tp = getPathForLocation(x, y);
				AIFTreeNode dropnode = renderer.getCursorInNode();

				TreePath prevTp = null;
				if (dropnode != null)
					prevTp = dropnode.getTreePath();

				Rectangle prevDropNodeRect = null;
				if (prevTp != null)
					prevDropNodeRect = getPathBounds(prevTp);

				// When the pointer is over no row, the default cursor is restored and the
				// highlight is cleared.
				if (tp == null) {
					if (getCursor().getType() == Cursor.HAND_CURSOR)
						setCursor(Cursor.getDefaultCursor());
					renderer.setCursorInNode(null);

					if (prevDropNodeRect != null)
						repaint(prevDropNodeRect);
				} else {
					AIFTreeNode node = (AIFTreeNode)tp.getLastPathComponent();
					// Switches to the hand cursor only from the default cursor, so any other
					// cursor is left alone.
					if (getCursor().getType() == Cursor.DEFAULT_CURSOR)
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					renderer.setCursorInNode(node);
					Rectangle newDropNodeRect = getPathBounds(tp);
					if (prevDropNodeRect != null)
						repaint(prevDropNodeRect);

					repaint(newDropNodeRect);
				}
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				renderer.setCursorInNode(null);
				renderer.setTextNonSelectionColor(new Color(5, 100, 180));
				repaint();
			}

			public void mouseEntered(MouseEvent e) {
				renderer.setTextNonSelectionColor(new Color(5, 43, 93));
				repaint();
			}

			// A double-click on a linked object opens it. A double-click on a folder, when the
			// custom UI is active, collapses every sibling folder, so at most the clicked folder
			// stays expanded among them.
			public void mouseClicked(MouseEvent e) {
				AIFTreeNode selectedNode = getSelectedNode();
				if (selectedNode != null) {
					if (e.getClickCount() == 2) {
						if (selectedNode.getUserObject() instanceof IMANComponent) {
							IMANComponent component = (IMANComponent) selectedNode.getComponent();

							try {
								fireOpenFavoriteAction(component);
							} catch (Exception ex) {
								MessageBox.post(desktop, ex);
							}

						} else if (updateUi) {
							for (int i = 0;i < selectedNode.getParent().getChildCount();i ++) {
								AIFTreeNode tempNode = (AIFTreeNode)selectedNode.getParent().getChildAt(i);
								if (!(tempNode.getUserObject() instanceof IMANComponent)) {
									// Sibling folders are recognized by comparing the string form
									// of their icon with that of the registry's folder icon.
									if (tempNode.getNodeIcon().toString().equals(registry.getImageIcon("FavoriteFolder.ICON").toString())) {
										if (!tempNode.equals(selectedNode)) {
											collapsePath(tempNode.getTreePath());
										}
									}
								}
							}														
						}
					}

				}
			}
		});

	}


	/**
	 * Rebuilds vecContents and the four parallel arrays from the stored preference. When the
	 * preference is missing or holds no non-empty entry, the arrays stay null, which
	 * constructFavoriesTree, isMember and getLastContainerUID check for.
	 */
	private void setFavoritesData() {
		try {
			vecContents = new Vector();
			contentsUid = null;
			contentsType = null;
			contentsParent = null;
			contentsName = null;
			prefs = session.getPreferenceService();
			String[] storedEntries = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, favoriteEntryKey);

			if (storedEntries != null && storedEntries.length > 0) {
				for (int i = 0; i < storedEntries.length; i++) {
					// Drops empty entries before splitting, so each array index refers to the same
					// element of vecContents.
					if (storedEntries[i] != null && storedEntries[i] != "" && storedEntries[i].length() > 0)
						vecContents.addElement(storedEntries[i]);
				}

				if (vecContents != null && vecContents.size() > 0) {
					contentsUid = new String[vecContents.size()];
					contentsType = new String[vecContents.size()];
					contentsParent = new String[vecContents.size()];
					contentsName= new String[vecContents.size()];

					for (int i = 0; i < vecContents.size(); i++) {
						String tempStr = vecContents.elementAt(i).toString();
						// For example, 0001:Container:Work:0000 gives uid 0001, type Container,
						// name Work and parent 0000. An entry with fewer than four fields throws,
						// and the catch below then leaves the arrays partly filled.
						String[] tokens = tempStr.split(":");

						contentsUid[i] = tokens[0];
						contentsType[i] = tokens[1];
						contentsName[i] = tokens[2];
						contentsParent[i] = tokens[3];
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns no children; this tree's nodes are built from the stored entries by
	 * constructFavoriesTree.
	 */
	public Object[] getChildren(AIFTreeNode node) {
		return null;
	}

	/**
	 * Adds under node every entry whose parent field equals parentName, recursing into folders by
	 * their trimmed uid. Leaves are resolved from their uid through the session. Folders are plain
	 * name nodes with the folder icon. A leaf that cannot be resolved is skipped. Any other
	 * exception stops the build silently, so the tree may be only partly filled.
	 */
	private void constructFavoriesTree(AIFTreeNode node, String parentName) {

		try {
			if (parentName != null && contentsUid != null && contentsUid.length > 0) {
				for (int i = 0; i < contentsUid.length; i++) {

					// Children are added in the order their entries are stored, which is also the
					// order in which new entries are appended.
					if (contentsParent[i] != null && contentsParent[i].equals(parentName)) {
						if (!contentsType[i].equals("Container")) {
							try {
								IMANComponent cmpnt = (IMANComponent)session.stringToComponent(contentsUid[i]);
								AIFTreeNode leaf = new AIFTreeNode(cmpnt);
								node.add(leaf);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							AIFTreeNode folder = new AIFTreeNode(contentsName[i]);
							folder.setNodeIcon(registry.getImageIcon("FavoriteFolder.ICON"));
							node.add(folder);
							constructFavoriesTree(folder, contentsUid[i].trim());
						}
					}
				}
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * The rename dialog is modal and shows itself from its constructor, so constructing it is the
	 * whole action; it reports a missing selection itself.
	 */
	public void renameFavoriteAction() {
		try {
			RenameFolderNameDialog fnDialog = new  RenameFolderNameDialog(parentFrame);
		}
		catch (Exception e) {
		}
	}

	/**
	 * A selected leaf is matched to its stored entry by uid string. A selected folder loses its
	 * own entry and every entry nested below it at any depth, found through the parent fields.
	 * The preference is then rewritten and the arrays rebuilt. Nothing
	 * happens when no node is selected.
	 */
	public void deleteFavoriteAction() {
		try {
			AIFTreeNode selNode = getSelectedNode();
			if (selNode != null && (selNode.getComponent() instanceof  IMANComponent)) {
				IMANComponent comp = (IMANComponent) selNode.getComponent();
				String target = session.componentToString(comp);
				AIFTreeNode parent = (AIFTreeNode) selNode.getParent();

				for (int i = 0; i < contentsUid.length; i++ ) {
					if (contentsUid[i].equals(target)) {
						// i indexes vecContents directly, because the arrays were built from the
						// vector in the same order.
						vecContents.removeElementAt(i);

						try {
							DefaultTreeModel model = (DefaultTreeModel)getModel();
							model.removeNodeFromParent(selNode);
							scrollPathToVisible(new TreePath(parent.getPath()));
							String[] entryString = (String[]) vecContents.toArray(new String[vecContents.size()]);
							prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, favoriteEntryKey, entryString);
							scrollPathToVisible(new TreePath(selNode.getPath()));
							// Rereading realigns the arrays with the shortened vector.
							setFavoritesData();
						}
						catch (Exception ex) {
						}
					}
				}

			} else if (selNode != null) {
				String parentToDel = null;
				String strFolder = selNode.getUserObject().toString();
				AIFTreeNode parent = (AIFTreeNode) selNode.getParent();

				Vector delIds = new Vector();
				// Removes every container entry that carries the folder's display name, walking
				// backwards so that removing index i leaves the lower indices unchanged.
				for (int i = contentsName.length - 1; i >= 0; i-- ) {
					if (contentsName[i].equals(strFolder) && contentsType[i].equals("Container")) {
						parentToDel = contentsUid[i];
						delIds.addElement(parentToDel);
						vecContents.removeElementAt(i);
					}
				}

				// Only this copy is trimmed further; vecContents keeps the children until
				// setFavoritesData rereads the written preference.
				Vector vecFav = new Vector(vecContents);
				boolean removed = true;

				// Repeats full passes until one removes nothing, because a child folder's uid
				// joins delIds only when its own entry is removed. For example, if folder 0001
				// holds folder 0002, which holds leaf L, one pass removes 0002 and adds its id,
				// and L goes in that pass or the next.
				while (removed) {
					removed = false;
					for (int i = vecFav.size() - 1; i >= 0; i--) {
						String tempEntry = vecFav.elementAt(i).toString();
						// Takes the parent as the text after the last colon and the id as the text
						// before the first colon, matching the uid:type:name:parent layout.
						String tempParent = tempEntry.substring(tempEntry.lastIndexOf(":")+1);
						if (delIds.contains(tempParent)) {
							delIds.addElement(tempEntry.substring(0, tempEntry.indexOf(":")));
							vecFav.removeElementAt(i);
							removed = true;
						}
					}
				}

				try {
					DefaultTreeModel model = (DefaultTreeModel)getModel();
					model.removeNodeFromParent(selNode);
					scrollPathToVisible(new TreePath(parent.getPath()));
					String[] entryString = (String[]) vecFav.toArray(new String[vecFav.size()]);
					prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, favoriteEntryKey, entryString);
					scrollPathToVisible(new TreePath(selNode.getPath()));
					setFavoritesData();
				}
				catch (Exception ex) {
				}
			}
		}
		catch (Exception e) {
		}
	}

	

	/**
	 * Unlike the rename dialog, this one is shown by its caller.
	 */
	protected void newFavoriteFolderNameAction() {
		NewFolderNameDialog fnDialog = new  NewFolderNameDialog(parentFrame);
		fnDialog.setVisible(true);
	}

	public void addFavoriteAction() {
		InterfaceAIFComponent base_component = null;
		String parentName = null;

		try {
			// Maps line objects from structure and process views to the object they stand for, so
			// the favorite refers to that object rather than to a view line.
			base_component = app.getTargetComponent();

			if (base_component instanceof IMANComponentBOMLine) {
				base_component = ((IMANComponentBOMLine) base_component).getItemRevision();
			} 
			else if (base_component instanceof IMANComponentMECfgLine) {
				base_component = ((IMANComponentMECfgLine)base_component).getUnderlyingComponent();
			}
			else if (base_component instanceof IMANComponentMEAppearanceGroupLine) {
				IMANComponentAppearanceGroup appGroup = (IMANComponentAppearanceGroup)((IMANComponentMEAppearanceGroupLine)base_component).getRelatedComponent("me_cl_source");
				IMANComponentMEAppearancePathRoot appPathRoot = (IMANComponentMEAppearancePathRoot)appGroup.getRelatedComponent("app_path_root");
				base_component = appPathRoot.getRelatedComponent("tracked_item");
			}

			else if (base_component instanceof IMANComponentMEAppearanceLine) {
				IMANComponentAppearance data = (IMANComponentAppearance)((IMANComponentMEAppearanceLine)base_component).getRelatedComponent("me_apprl_appr");
				base_component = data.getRelatedComponent("component_item");
			}

			else if (base_component instanceof IMANComponentGDELine) {
				base_component = (InterfaceAIFComponent)((IMANComponentGDELine)base_component).getRelatedComponent("bl_line_object");
			}

			else if (base_component instanceof IMANComponentBOMLine) {
				base_component = (InterfaceAIFComponent)((IMANComponentBOMLine)base_component).getItem();
			}

			if (base_component == null) {
				MessageBox.post(desktop, registry.getString("noSelection"),
					registry.getString("error.TITLE"), MessageBox.WARNING);
				return;
			}
			// With no selection, the entry goes to the top level; with a linked object selected,
			// it goes into that object's folder.
			AIFTreeNode targetFolder = getSelectedNode();
			if (targetFolder == null) {
				targetFolder = rootNode;
			}

			if (targetFolder.getComponent() != null) {
				if (targetFolder.getComponent() instanceof IMANComponent) {
					targetFolder = (AIFTreeNode) targetFolder.getParent();
				}
			}

			if (targetFolder == rootNode) {
				parentName = rootNode.getUserObject().toString();
			}
			else {
				// Finds the folder by display name, and the last entry with that name wins; if
				// none matches, parentName stays null and the entry stores the text null as its
				// parent.
				for (int i = 0; i < contentsName.length; i++) {
					if (targetFolder.getUserObject().toString().equals(contentsName[i])) {
						parentName = contentsUid[i];
					}
				}
			}

			// isMember compares display names, so an object whose name equals any stored name,
			// folder names included, is reported as already present.
			if (!(isMember(base_component))) {
				DefaultTreeModel model = (DefaultTreeModel)getModel();

				String compUid = session.componentToString(base_component);
				// Uses the same four-field layout that setFavoritesData splits.
				String favoriteEntry = compUid + ":" + base_component.getType() + ":" + base_component.toString() + ":" + parentName;
				vecContents.addElement(favoriteEntry);
				String[] entryString = (String[]) vecContents.toArray(new String[vecContents.size()]);
				// Writes the whole list back each time, so the preference only ever holds a
				// complete list.
				prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, favoriteEntryKey, entryString);

				AIFTreeNode leaf = new AIFTreeNode(base_component);
				// Appends the node as the folder's last child, matching the order that a rebuild
				// from the stored list produces.
				model.insertNodeInto(leaf, targetFolder, targetFolder.getChildCount());
				scrollPathToVisible(new TreePath(targetFolder.getPath()));
				setFavoritesData();
			}
			else {
				MessageBox.post(desktop, registry.getString("favoriteExists"),
					registry.getString("error.TITLE"), MessageBox.WARNING);
			}
		}
		catch (Exception e) {
			MessageBox.post(desktop, e);
		}
	}

	/**
	 * Returns the number from which the next folder id is counted, or 0 when no favorites are
	 * loaded.
	 */
	private  int  getLastContainerUID() {
		int uid = 0;
		int max = 0;

		// No favorites stored yet
		if (contentsUid == null || contentsType == null) {
			return uid;
		}

		// Has one slot per entry, so the slots of non-folder entries hold 0 and take part in the
		// comparisons below.
		containerIDs = new int[contentsUid.length];

		for (int j =0;j < contentsType.length; j++) {
			if (contentsType[j].equals("Container")) {
				// Parsing drops leading zeros, so 0003 becomes 3; a folder uid that is not a
				// number throws NumberFormatException out of this method.
				containerIDs[j] = Integer.valueOf(contentsUid[j]).intValue();
			}
		}

		// With a single entry, its slot is returned directly, even if that entry is not a folder
		// and so holds 0.
		if (containerIDs.length == 1) {
			uid = containerIDs[0];
		} else {

			// uid ends as the value at the highest index that is greater than some other slot, and
			// it stays 0 when all slots are equal. For example, slots 1, 0, 2 first give 1 at
			// index 0 and then 2 at index 2, so 2 is returned.
			for (int j = 0;j < containerIDs.length;j++) {
				for (int k = 0;k < containerIDs.length;k++) {
					if (containerIDs[j] > containerIDs[k]) {
						max = containerIDs[j];
						uid = max;
					}
				}
			}
		}
		return (uid);
	}


	public void dragEnter(DropTargetDragEvent dtde) {
		// Accepts both copy and move while the drag is over the tree.
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	/**
	 * Stores only the first dragged component. The target is found as in addFavoriteAction: the
	 * row under the drop point, that row's folder when the row is a linked object, or the top
	 * level when the point is over no row.
	 */
	public void drop(DropTargetDropEvent dtde) {
		String parentName = null;
		AIFTreeNode node = null;
		Vector vecObjCont = null;
		InterfaceAIFComponent[] objCont = null;
		DataFlavor[] flavors = dtde.getCurrentDataFlavors();
		final DataFlavor OBJ_FLAVOR = AIFTransferable.VECTOR_FLAVOR;

		Transferable tr = null;

		// Reads only the vector flavor; any other drag is rejected before it is accepted.
		for (int iFlavor = 0; iFlavor < flavors.length; iFlavor++) {
			if (flavors[iFlavor].equals(OBJ_FLAVOR)) {
				tr = dtde.getTransferable();
				break;
			}
		}
		if (tr == null) {
			dtde.rejectDrop();
			return;
		}

		dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

		try {
			vecObjCont = (Vector)tr.getTransferData(OBJ_FLAVOR);
			if ((vecObjCont != null) && (!vecObjCont.isEmpty())) {
				objCont = new InterfaceAIFComponent[vecObjCont.size()];
				objCont = (InterfaceAIFComponent[])vecObjCont.toArray(objCont);
			}
		}
		catch (Exception exTrans) {
		}
		// Reports completion as soon as the data is read, before the target is checked, so a later
		// warning does not change what the drag source is told.
		dtde.dropComplete(objCont != null);
		Point p = dtde.getLocation();

		TreePath tp = getPathForLocation(p.x, p.y);

		if (tp == null) {
			node = null;
		} else {
			node = (AIFTreeNode)tp.getLastPathComponent();
		}
		if (node != null) {
			if (node.getComponent() != null) {
				if (node.getComponent() instanceof IMANComponent) {
					node = (AIFTreeNode) node.getParent();
				}
			}
		}

		if (node == null) {
			node = rootNode;
			parentName = rootNode.getUserObject().toString();
		}

		String nodeName = node.getUserObject().toString();

		try {

			if (objCont == null) {
				return;
			} else {

				// An element that is not an IMANComponent throws ClassCastException here, which
				// the catch below prints.
				IMANComponent myComp = (IMANComponent)objCont[0];
				String uid = myComp.getUid();
				String newFavEntry = null;
				if (node == rootNode) {
					parentName = rootNode.getUserObject().toString();
					newFavEntry = uid + ":" + myComp.getType() + ":" + myComp.toString()
						+ ":" + parentName;
				}
				else {
					// Stops the drop with a warning if any entry with the target's name is not a
					// folder, even when a folder of that name comes earlier in the list.
					for (int i = 0; i < contentsName.length; i++) {
						if (contentsName[i].equals(nodeName) && contentsType[i].equals("Container")) {
							parentName = contentsUid[i];
							newFavEntry = uid + ":" + myComp.getType() + ":"
								+ myComp.toString() + ":" + contentsUid[i];
						} else if (contentsName[i].equals(nodeName) && (!contentsType[i].equals("Container"))) {
							MessageBox.post(desktop, registry.getString("selectTarget"),
								registry.getString("error.TITLE"), MessageBox.WARNING);
							return;
						}
					}
				}

				// Checks for an existing favorite by display name, as addFavoriteAction does.
				if (!(isMember(objCont[0]))) {
					DefaultTreeModel model = (DefaultTreeModel)getModel();
					vecContents.addElement(newFavEntry);

					String[] entryString = (String[]) vecContents.toArray(new String[vecContents.size()]);
					prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, favoriteEntryKey, entryString);

					AIFTreeNode leaf = new AIFTreeNode(objCont[0]);
					model.insertNodeInto(leaf, node, node.getChildCount());
					setFavoritesData();
					// Reloads the current application through the desktop's dispatcher after the
					// favorite is stored.
					session.getCurrentDestkop().getApplicationDispatcher().reload(session,session.getCurrentApplication());
				}
				else {
					MessageBox.post(desktop, registry.getString("favoriteExists"),
						registry.getString("error.TITLE"), MessageBox.WARNING);
				}
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public void dropActionChanged(DropTargetDragEvent dtde) {
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/**
	 * Compares comp.toString with every stored name; an exception during the check is printed and
	 * the component is reported as not a member.
	 */
	private boolean isMember(InterfaceAIFComponent comp) {

		boolean member = false;
		try {
			String compName = comp.toString();

			if (contentsName != null && contentsName.length > 0) {
				for (int i = 0; i < contentsName.length; i++) {
					if (contentsName[i].equals(compName)) {
						return true;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return member;
	}

	/**
	 * Each call with updateUi set installs a fresh FavoriteTreeUI without expand or collapse icons
	 * and reloads the model, so the rows are laid out again under the new UI.
	 */
	public void updateUI() {
		super.updateUI();
		if (updateUi) {
			TreeUI tui = new FavoriteTreeUI();
			setUI(tui);
			((FavoriteTreeUI)tui).setCollapsedIcon(null);
			((FavoriteTreeUI)tui).setExpandedIcon(null);
			if (getModel() != null) {
				((DefaultTreeModel)getModel()).reload();
			}
		}
	}

	public void setPreferenceStr() {

		// Sets the preference name used by every read and write in this class.
		favoriteEntryKey = "MyFavorites";

	}


	/**
	 * Posts the component once for each stored entry with the same uid. MEOP and MEWorkarea
	 * revisions go to one application class, BOM views and their revisions go to another, and
	 * anything else goes to the explorer application; exceptions are ignored.
	 */
	public void fireOpenFavoriteAction(IMANComponent component) {
		String appName = null;

		try {
			for (int i = 0; i < contentsUid.length;i ++) {

				String uid = session.componentToString(component);
				if (contentsUid[i].equals(uid)) {
					if (component instanceof IMANComponentMEOPRevision || component instanceof IMANComponentMEWorkareaRevision) {
						appName = "com.velnerix.cme.pmp.PMPApplication";
					}
					else if (component instanceof IMANComponentBOMView ||
							 component instanceof  IMANComponentBOMViewRevision
								)
						appName = "com.velnerix.iman.pse.PSEApplication";
					else 
						appName = "com.velnerix.iman.explorer.ExplorerApplication";

					session.getCurrentDestkop().postApplication(appName, component);
				}
			}
		}
		catch (Exception e) {
		}
	}


	private class NewFolderNameDialog extends AbstractAIFDialog {
		protected JTextField inputField = null;
		private String parentName;
		private int containerCount;
		String favoriteEntry = null;

		public NewFolderNameDialog(Frame frame) {
			super(frame, true);

			// Takes the dialog's strings from this package registry, while the folder icon comes
			// from the outer tree's registry.
			Registry registry = Registry.getRegistry("com.velnerix.iman.explorer.common.common");

			setTitle(registry.getString("newFolderDialog.TITLE"));

			JPanel panel = new JPanel(new VerticalLayout(10, 10,
				10, 10, 10));
			getContentPane().add(panel);

			final JButton okButton = new JButton(registry.getString("ok"));
			okButton.setMnemonic((registry.getString("ok.MNEMONIC")).charAt(0));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {

					// Stores the typed name as is, including an empty one.
					newFolderName = getInput();

					AIFTreeNode leaf = new AIFTreeNode(newFolderName);

					leaf.setNodeIcon(ExpressFavoriteTree.this.registry.getImageIcon("FavoriteFolder.ICON"));

					DefaultTreeModel mod = (DefaultTreeModel)getModel();

					AIFTreeNode targetFolder = getSelectedNode();
					if (targetFolder == null) {
						targetFolder = rootNode;
					}

					if (targetFolder.getComponent() != null) {
						if (targetFolder.getComponent() instanceof IMANComponent) {
							targetFolder = (AIFTreeNode) targetFolder.getParent();
						}

					}


					if (targetFolder == rootNode) {
						parentName = rootNode.getUserObject().toString();
					} else {

						for (int i = 0; i < contentsName.length; i++) {
							if (targetFolder.getUserObject().toString().equals(contentsName[i])) {
								parentName = contentsUid[i];
							}
						}
					}

					// Continues new folder ids from getLastContainerUID. For example, a result of
					// 2 gives 3 and the id 0003, while 9 gives 00010, which later parses back to
					// 10.
					containerCount = getLastContainerUID();

					if (containerCount >= 0) {
						containerCount = containerCount + 1;
						String strContainerCount = "000" + String.valueOf(containerCount);
						favoriteEntry = strContainerCount + ":" + "Container" + ":" + newFolderName
							+ ":" + parentName;
						vecContents.addElement(favoriteEntry);

						try {
							String[] entryString = (String[]) vecContents.toArray(new String[vecContents.size()]);
							prefs.setStringArray(IMANPreferenceService.IMAN_preference_user,
												 favoriteEntryKey, entryString);
							// Inserts the node only after the preference write succeeds; if the
							// write fails, the entry stays in vecContents but not in the tree.
							mod.insertNodeInto(leaf, targetFolder, targetFolder.getChildCount());
							scrollPathToVisible(new TreePath(targetFolder.getPath()));
							setFavoritesData();

						}
						catch (Exception exc) {
							exc.printStackTrace();
						}
					}
					setVisible(false);
					dispose();
				}
			});

			inputField = new JTextField(15);
			// Pressing Enter in the field acts as OK.
			inputField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					okButton.doClick();
				}
			});

			JButton cancelButton = new JButton(registry.getString("cancel"));
			cancelButton.setMnemonic((registry.getString("cancel.MNEMONIC")).charAt(0));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					setVisible(false);
					dispose();
				}
			});

			// Panel to hold OK and Cancel buttons
			JPanel buttonPanel = new JPanel(new ButtonLayout());
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);

			panel.add("unbound.bind.center.center", inputField);
			panel.add("bottom.bind", buttonPanel);

			pack();
			centerToScreen();
			inputField.requestFocus();
		}

		public String getInput() {
			return inputField.getText();
		}
	}

	/**
	 * Renames the selected node. For a linked object, it changes the object's object_name
	 * property, and the stored name becomes the object's new display string; for a folder, it
	 * replaces the node with a new one carrying the new name. In both cases, every stored entry
	 * with the old name gets the new one.
	 */
	private class RenameFolderNameDialog extends AbstractAIFDialog {
		protected JTextField inputField = null;
		private AIFTreeNode selNode;
		private String nodeName;
		private String name;
		private IMANComponent comp;
		private String parentId;
		private boolean folderFlag = false;
		private AIFTreeNode child;

		public RenameFolderNameDialog(Frame frame) {
			super(frame, true);
			// Captures the selection when the dialog is built, so the OK handler works on that
			// node even if the selection changes later.
			selNode = getSelectedNode();
			Registry registry = Registry.getRegistry("com.velnerix.iman.explorer.common.common");

			if (selNode != null) {
				setTitle(registry.getString("rename.NAME"));
				if (selNode.getComponent() != null && selNode.getComponent() instanceof IMANComponent) {
					try {
						comp = (IMANComponent) selNode.getComponent();
						// Prefills the field with the object_name property rather than the display
						// string.
						name = comp.getProperty("object_name");
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					name = selNode.getUserObject().toString();
				}

				JPanel panel = new JPanel(new VerticalLayout(10, 10,
					10, 10, 10));
				getContentPane().add(panel);

				final JButton okButton = new JButton(registry.getString("ok"));
				okButton.setMnemonic((registry.getString("ok.MNEMONIC")).charAt(0));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {

						newFolderName = getInput();

						AIFTreeNode parentNode = (AIFTreeNode)selNode.getParent();
						int index = parentNode.getIndex(selNode);
						nodeName = selNode.getUserObject().toString();


						if (selNode.getComponent() != null && selNode.getComponent() instanceof IMANComponent) {
							try {
								comp.setProperty("object_name", newFolderName);
								newFolderName = comp.toString();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							folderFlag = true;
							child = new AIFTreeNode(newFolderName);
							child.setNodeIcon(ExpressFavoriteTree.this.registry.getImageIcon("FavoriteFolder.ICON"));

							DefaultTreeModel mod = (DefaultTreeModel)getModel();
							// The replacement node starts empty, which is why
							// constructFavoriesTree refills it after the data is reread.
							mod.removeNodeFromParent(selNode);
							mod.insertNodeInto(child, parentNode, index);
							scrollPathToVisible(new TreePath(selNode.getPath()));
						}

						// parentId ends as the uid of the last matching entry; that uid is the
						// parent key used to refill a renamed folder.
						for (int k = 0;k < contentsName.length;k++) {
							if ( contentsName[k].equals(nodeName)) {
								parentId = contentsUid[k];

								String newFav = contentsUid[k] + ":" + contentsType[k] + ":" +
									newFolderName + ":" + contentsParent[k];

								// Replacing the element at index k keeps vector and array indices
								// aligned while the loop runs.
								vecContents.removeElementAt(k);
								vecContents.insertElementAt(newFav, k);
							}
						}

						try {
							String[] entryString = (String[]) vecContents.toArray(new String[vecContents.size()]);
							prefs.setStringArray(IMANPreferenceService.IMAN_preference_user,
												 favoriteEntryKey, entryString);
							setFavoritesData();

							if (folderFlag) {

								constructFavoriesTree(child, parentId);

							}
						}
						catch (Exception exc) {
							exc.printStackTrace();
						}
						setVisible(false);
						dispose();
					}
				});

				inputField = new JTextField(15);
				inputField.setText(name);
				inputField.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						okButton.doClick();
					}
				});

				JButton cancelButton = new JButton(registry.getString("cancel"));
				cancelButton.setMnemonic((registry.getString("cancel.MNEMONIC")).charAt(0));
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						setVisible(false);
						dispose();
					}
				});

				// Panel to hold OK and Cancel buttons
				JPanel buttonPanel = new JPanel(new ButtonLayout());
				buttonPanel.add(okButton);
				buttonPanel.add(cancelButton);

				panel.add("unbound.bind.center.center", inputField);
				panel.add("bottom.bind", buttonPanel);

				pack();
				centerToScreen();
				inputField.requestFocus();
				setVisible(true);
			} else {
				MessageBox.post(desktop, ExpressFavoriteTree.this.registry.getString("selectToRename"),
					ExpressFavoriteTree.this.registry.getString("error.TITLE"), MessageBox.WARNING);
			}
		}

		public String getInput() {
			return inputField.getText();
		}
	}

	/**
	 * Replaces the connecting-line painting with a single-point draw at the origin, so no tree
	 * lines are drawn between rows.
	 */
	public class FavoriteTreeUI extends BasicTreeUI {
		protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) {
			g.drawLine(0, 0, 0, 0);
		}

		protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right) {
			g.drawLine(0, 0, 0, 0);
		}
	}

}
