package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMViewerManager;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BookmarkGenerator;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
 * This a generic class for processing save session operations
 * 
 */
public class SaveSessionOperation extends AbstractAIFOperation {
	/** Interface that the application implements */
	protected InterfaceBOMLineViewerApplicationPanel theAppPanel;
	/** Directory where the bookmark is created */
	String bkmDir;
	/** Bookmark file name */
	protected String bkmFileName;
	/** Item id of the bookmark */
	protected String bkmItemName;
	/** Description of the bookmark */
	protected String bkmDescription;
	/** 
	 * Geometry content for the bookmark geometry 
	 * default or neutral 
	 */
	protected int bkmGeometryContent; 
	/** 
	 * Bookmark options; 1 saves the
	 * visible geometry of the viewer
	 */
	protected int bkmViewerContent; 

	/**
	 * Constructor
	 * 
	 * @param theAppPanel
	 *            The application panel Interface off which this operation is to
	 *            be executed
	 * @param bkmFileName
	 *            The file name of the bookmark file
	 * @param bkmDescription
	 *            Bookmark description
	 * @param bkmViewerContent
	 *            Flag to control what gets saved to the bookmark. 1 saves the
	 *            visible geometry of the viewer
	 */
	
	public SaveSessionOperation(InterfaceBOMLineViewerApplicationPanel theAppPanel, String bkmFileName,
			String bkmDescription, int bkmViewerContent) {
		this.theAppPanel = theAppPanel;
		this.bkmFileName = bkmFileName;
		this.bkmDescription = bkmDescription;
		bkmGeometryContent = 1;
		this.bkmViewerContent = bkmViewerContent;
	}

	/**
	 * Perform save session instruction
	 * 
	 * @exception IMANException
	 *                is thrown if execution of the operation fails
	 */
	public void executeOperation() throws IMANException {
		// Non-PSE panels return silently, without the message SaveBookmarkOperation posts.
		if (!(theAppPanel instanceof PSEApplicationPanel)) {
			return;
		}
		BOMPanel theBOMPanel = ((PSEApplicationPanel) theAppPanel)
				.getCurrentBOMPanel();
		if (theBOMPanel == null) {
			Registry r = Registry.getRegistry(this);
			MessageBox.post(r
					.getString("saveBookmarkOperation.saveBkmErrNothingToSave"),
					r.getString("saveBookmarkOperation.saveBookmark"),
					MessageBox.ERROR);
			return;
		}
		IMANComponentBOMWindow theBOMWindow = theBOMPanel.getBOMWindow();
		BOMViewerManager theBOMViewer = theBOMPanel.getBOMViewer();
		Viewable[] bkmNodes = null;
		try {
			// No constructor sets bkmItemName, so the name is built from the top line. Item 000123
			// revision A gives "@DB/000123/A". The field keeps it, so a later execution reuses it.
			if (bkmItemName == null) {
				bkmItemName = "@DB/"
						+ theBOMWindow.getTopBOMLine().getProperty(
								"bl_item_item_id")
						+ "/"
						+ theBOMWindow.getTopBOMLine().getProperty(
								"bl_rev_item_revision_id");
			}

			// Only mode 1 collects nodes. For other values bkmNodes stays null and the generator
			// still runs.
			if (bkmViewerContent == 1) {

				try {
					if (theBOMViewer == null) {
						Registry r = Registry.getRegistry(this);
						MessageBox.post(r
								.getString("saveSessionOperation.noBOMLineViewer"),
								r.getString("saveBookmarkOperation.saveBookmark"),
								MessageBox.WARNING);
						return;
					} // if

					AbstractBOMTreeViewPanel theViewer = theBOMViewer
							.getViewer();

					Viewable[] allChildren = theViewer.getLoadedParts();
					Vector visibleParts = new Vector();

					if (allChildren != null) {
						for (int i = 0; i < allChildren.length; i++) {
							if (theViewer.isVisible(allChildren[i])) {
								visibleParts.add(allChildren[i]);
							} // if (theViewer.isVisible
						} // for
					} // if (allChildren != null)

					bkmNodes = (Viewable[]) visibleParts
							.toArray(new Viewable[visibleParts.size()]);
				} catch (Exception e) {
					Registry r = Registry.getRegistry(this);
					MessageBox
							.post(
									r.getString("saveSessionOperation.noBOMLineViewer"),
									r
											.getString("saveBookmarkOperation.saveBookmark"),
									MessageBox.WARNING);
					return;
				}
			} // if

			// Without a viewer nothing is generated. Outside mode 1 nothing is reported either.
			if (theBOMViewer != null) {
				BookmarkGenerator bkmGen = new BookmarkGenerator(bkmNodes, bkmFileName,
						bkmItemName, bkmDescription, bkmGeometryContent,
						3, theBOMPanel
								.getRevisionRuleName(), theBOMPanel
								.getRevisionRule(), theBOMPanel
								.getVariantRuleName(), theBOMViewer.getViewer(),
								theBOMPanel.getApp().getSession());
				
				bkmGen.generateBookmarkFile();
			} // if
		} catch (Exception e) {
			// Every failure, including reading the item or revision id, is reported as nothing to
			// save.
			Registry r = Registry.getRegistry(this);
			MessageBox.post(r
					.getString("saveBookmarkOperation.saveBkmErrNothingToSave"),
					r.getString("saveBookmarkOperation.saveBookmark"),
					MessageBox.ERROR);
		}

		return;
	}

}
