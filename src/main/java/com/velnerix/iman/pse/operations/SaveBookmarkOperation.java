package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.BOMViewerManager;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BookmarkGenerator;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * This a generic class for processing save bookmark operations
 *
 */
public class SaveBookmarkOperation extends AbstractAIFOperation {
	/** Interface that the application implements */
	protected InterfaceBOMLineViewerApplicationPanel theAppPanel;
	/** Bookmark file name */
	protected String bkmFileName;
	/** Item id of the bookmark */
	protected String bkmItemName;
	/** Description of the bookmark */
	protected String bkmDescription;
	/** Geometry content for the bookmark geometry or structure, default or neutral */
	protected int bkmGeometryContent; 
	/** Bookmark options either 1 (visible geometry) or 2 (selected assembly) */
	protected int bkmViewerContent; 
	/** Revision rule applied to the bookmark */
	protected String revisionRuleName; 
	/** Viewer Parts requested to bookmark */
	protected Viewable[] bkmNodes; 

	/**
	 * Constructor
	 * 
	 * @param theAppPanel
	 *            - The application panel Interface off which this operation is
	 *            to be executed
	 * @param bkmFileName
	 *            - The file name of the bookmark file
	 * @param bkmItemName
	 *            - Item name to be given to the bookmark
	 * @param bkmDescription
	 *            - Bookmark description
	 * @param bkmViewerContent
	 *            - Flag to control what gets saved to the bookmark
	 */
	public SaveBookmarkOperation(InterfaceBOMLineViewerApplicationPanel theAppPanel, String bkmFileName,
			String bkmItemName, String bkmDescription, int bkmViewerContent) {
		this.theAppPanel = theAppPanel;
		this.bkmFileName = bkmFileName;
		this.bkmItemName = bkmItemName;
		this.bkmDescription = bkmDescription;
		// Geometry content is always 1. The constructor has no parameter for it.
		bkmGeometryContent = 1;
		this.bkmViewerContent = bkmViewerContent;
	}

	/**
	 * Perform save instruction
	 * 
	 * @exception IMANException
	 *                is thrown if execution of the operation fails
	 */
	public void executeOperation() throws IMANException {
		try {
			initialize();

			// initialize leaves bkmNodes null when the viewer content is neither 1 nor 2, or when
			// there is no BOM viewer. All of these are reported as nothing to save.
			if (bkmNodes == null) {
				throw new IMANException("saveBookmarkOperation.saveBkmErrNothingToSave");
			}

			BookmarkGenerator bkmGen = createBookmarkGenerator(bkmNodes, revisionRuleName);
			bkmGen.generateBookmarkFile();
		} catch (Exception e) {
			// Exception messages are looked up as registry keys. Every IMANException thrown here
			// therefore carries a key, not display text.
			Registry r = Registry.getRegistry(this);
			MessageBox.post(r.getString(e.getMessage()), r.getString("saveBookmarkOperation.saveBookmark"),
					MessageBox.ERROR);
		}

		return;
	}

	/**
	 * Create and return a Bookmark Generator
	 * @param viewables - array of viewables to bookmark
	 * @param revisionRuleName - revision rule applied to the structure
	 * @return the bookmark generator
	 */
	protected BookmarkGenerator createBookmarkGenerator(Viewable[] viewables, String revisionRuleName) {
		BOMTreeTable bomTable = null;
		// Only PSE panels supply a tree table. The generator gets null otherwise.
		if (theAppPanel instanceof PSEApplicationPanel) {
			bomTable = ((PSEApplicationPanel) theAppPanel).getCurrentBOMPanel().getTreeTable();
		}
		return new BookmarkGenerator(viewables, bkmFileName, bkmItemName, bkmDescription, bkmGeometryContent,
				revisionRuleName, theAppPanel.getAbstractViewer(), bomTable);
	}

	/**
	 * Perform pre execute initialisation operations
	 * 
	 * @exception IMANException
	 */
	protected void initialize() throws IMANException {
		if (!(theAppPanel instanceof PSEApplicationPanel)) {
			throw new IMANException("saveBookmarkOperation.saveBkmErrNothingToSave");
		}

		BOMPanel theBOMPanel = ((PSEApplicationPanel) theAppPanel).getCurrentBOMPanel();

		if (theBOMPanel == null) {
			throw new IMANException("saveBookmarkOperation.saveBkmErrNothingToSave");
		}

		revisionRuleName = theBOMPanel.getRevisionRuleName();

		// Mode 2 bookmarks the nodes selected in the tree table. Mode 1 bookmarks the loaded parts
		// currently visible in the viewer.
		if (bkmViewerContent == 2) {
			Set selectedNodes = theBOMPanel.getTreeTable().getViewerSelectionModel().getSelectedObjects();

			bkmNodes = (Viewable[]) selectedNodes.toArray(new Viewable[selectedNodes.size()]);
		} else if (bkmViewerContent == 1) {
			try {
				BOMViewerManager theBOMViewer = theBOMPanel.getBOMViewer();
				if (theBOMViewer != null) {
					Viewable[] allChildren = theBOMViewer.getViewer().getLoadedParts();
					Vector visibleParts = new Vector();

					if (allChildren != null) {
						for (int i = 0; i < allChildren.length; i++) {
							if (theBOMViewer.getViewer().isVisible(allChildren[i])) {
								visibleParts.add(allChildren[i]);
							}
						}
					}

					bkmNodes = (Viewable[]) visibleParts.toArray(new Viewable[visibleParts.size()]);
				}
			} catch (Exception e) {
				// Any viewer failure is replaced by the noBOMLineViewer key, and the original
				// exception is dropped.
				throw new IMANException("saveBookmarkOperation.noBOMLineViewer");
			}
		}
		// Filtering applies to both modes, so a part is not saved both on its own and inside a
		// listed ancestor.
		bkmNodes = filterChildrenFromList(bkmNodes);
	}

	/**
	 * Filter out nodes whose ancestor is also in the list, keeping only the topmost nodes
	 * 
	 * @return the filtered nodes, or null if there are none
	 */
	public static Viewable[] filterChildrenFromList(Viewable[] bkmNodes) {
		if (bkmNodes == null || bkmNodes.length < 1) {
			return null;
		}

		Hashtable nodetable = new Hashtable();
		Vector initialSelection = new Vector();
		int i;

		try {
			for (i = 0; i < bkmNodes.length; i++) {
				initialSelection.add(bkmNodes[i]);
				// Only BOMLineNode entries are indexed by their BOM line. Other viewables are
				// never filtered out.
				if (bkmNodes[i] instanceof BOMLineNode)
					nodetable.put(((BOMLineNode) bkmNodes[i]).getBOMLine(), bkmNodes[i]);
			}

			// The loop walks a copy, so removing from initialSelection does not shift its index.
			Vector masterList = new Vector(initialSelection);

			for (i = 0; i < masterList.size(); i++) {
				if (masterList.elementAt(i) instanceof BOMLineNode) {
					IMANComponentBOMLine current = ((BOMLineNode) masterList.elementAt(i)).getBOMLine();

					IMANComponentBOMLine currentParent = current.parent();
					// The whole ancestor chain is checked, not just the direct parent. With A and
					// C listed and C under A/B, C is dropped even though B is not listed.
					while (currentParent != null) {
						if (nodetable.containsKey(currentParent)) {
							initialSelection.remove(nodetable.get(current));
							break;
						}

						currentParent = currentParent.parent();
					}
				}

			}
		} catch (IMANException ie) {
		}

		initialSelection.trimToSize();
		return (Viewable[]) initialSelection.toArray(new Viewable[initialSelection.size()]);
	}
}
