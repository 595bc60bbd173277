/*
 * Opens the transform-matrix dialog for the parts selected in the BOM-line viewer, passing 1 where
 * the explode action passes 0. The work runs later on the Swing event thread. It first folds back
 * an exploded view, once confirmed, using ExplodeXformMatrixAction's static flags. It then checks
 * that the selection is non-empty, editable, shares one BOM parent and holds only visible leaves.
 * Next it replaces the viewer selection with the chosen nodes and their viewable children. Finally
 * it hands the nodes, the viewables and a node-to-viewable map to a new dialog, which it registers
 * with the application.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.dialogs.BOMxformMatrixDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class EditXformMatrixAction extends AbstractAIFAction
{

	private BOMLineNode[] bomLineNodes = null;
	private Viewable[] selectedViewableNodes = null;
	private Registry reg = Registry.getRegistry(this);
	/**
	 * This field is static, so it holds the last dialog built by any instance. Each run replaces
	 * it with a new dialog rather than reusing it.
	 */
	private static BOMxformMatrixDialog bomXformDialogEd = null;

	/**
	 *  Constructor for the EditXformMatrixAction object
	 *
	 */
	public EditXformMatrixAction(AbstractBOMLineViewerApplication app, String id)
	{
		super(app, app.getDesktop(), id);
	}


	public void run()
	{
		SwingUtilities.invokeLater(new Runnable()
		{

			/**
			 *  Main processing method for the Runnable object
			 *  
			 */
			public void run()
			{
				try
				{
					IMANSession session = (IMANSession) application.getSession();
					//get selected and visible objects to display in dialog
					BOMLineViewer bomLineViewer = (BOMLineViewer) ((AbstractBOMLineViewerApplication) application).getAbstractViewer();
					Vector selectedViewables = new Vector();
					Vector lineNodes = new Vector();
					Hashtable BOMLineNodeTree = new Hashtable();
					if (bomLineViewer == null)
					{
						MessageBox.post(reg.getString("noBOMViewerDisplayed"), reg.getString("error.TITLE"), MessageBox.ERROR);
						return;
					}

					//Display message dialog asking for verification to proceed
					if (bomLineViewer.getBOMLineViewerExplodeState())
					{
						int jOptionResult = ConfirmationDialog.post(reg.getString("confirmEditTitle"),
								reg.getString("confirmEditMessage"));
						// Results NO and CANCEL abandon the edit and leave nothing changed.
						if (jOptionResult == ConfirmationDialog.NO || jOptionResult == ConfirmationDialog.CANCEL)
						{
							return;
						}
						else
						{
							// Parts are repositioned before the flags are cleared. Afterwards the
							// viewer and the shared explode dialog both treat the view as not
							// exploded, so the edit starts from unexploded positions.
							BOMxformMatrixDialog.repositionAllDisplayedParts(bomLineViewer);
							bomLineViewer.setBOMLineViewerExplodeState(false);
							ExplodeXformMatrixAction.setBOMXformDialogExplodedState(false);
							ExplodeXformMatrixAction.setBOMXformDialogPartsChangedState(false);
						}
					}

					//get selected list from viewer viewableNodes
					Set set = bomLineViewer.getViewerSelectionModel()[0].getSelectedObjects();
					Viewable[] viewables = (Viewable[]) set.toArray(new Viewable[set.size()]);
					//if no nodes get out
					if (viewables.length == 0)
					{
						MessageBox.post(reg.getString("noBOMLineSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
						return;
					}

					//Check to see if edit access is allowed before proceeding
					//this is enough for the whole group reside at the same level of Tree
					if (viewables[0] instanceof com.velnerix.iman.pse.common.BOMLineNode && !((BOMLineNode)viewables[0]).isBOMEditAllowed())
					{
						// Reached when the first selected object is a BOMLineNode whose BOM edit
						// is not allowed. Edit permission is not checked for the other objects.
						MessageBox.post(reg.getString("noValidXforms"), reg.getString("error.TITLE"), MessageBox.ERROR);
						return;
					}

					//Verify nodes belong to same parent
					if (viewables.length > 1)
					{
						// The first object's parent is the reference, and parents are compared by
						// identity. If the first object is not a BOMLineNode, the reference stays
						// null. For example, three nodes under one parent pass, but a third node
						// under another parent stops the action with an error.
						BOMLineNode tmpBOMLine = null;
						if (viewables[0] instanceof com.velnerix.iman.pse.common.BOMLineNode)
							tmpBOMLine = ((BOMLineNode) viewables[0]).getBOMParent();
						for (int i = 1; i < viewables.length; i++)
						{
							if (viewables[i] instanceof com.velnerix.iman.pse.common.BOMLineNode &&
									((BOMLineNode) viewables[i]).getBOMParent() != tmpBOMLine)
							{
								MessageBox.post(reg.getString("selectChildrenOfSameBOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
								return;
							}
						}
					}

					for (int i = 0; i < viewables.length; i++)
					{
						try
						{
							// A non-BOMLineNode posts an error for that object, but the loop and
							// the action go on with the rest. bomLineNodes can therefore be
							// shorter than the selection.
							lineNodes.add((BOMLineNode) viewables[i]);
						}
						catch (ClassCastException cce)
						{
							MessageBox.post(reg.getString("onlyBOMLineNodeAllowed"), reg.getString("error.TITLE"), MessageBox.ERROR);
						}

					}
					bomLineNodes = (BOMLineNode[]) lineNodes.toArray(new BOMLineNode[lineNodes.size()]);
					// clear all selected, then add each part to viewerSelectionModel
					ViewerSelectionModel viewerSelectionModel = bomLineViewer.getViewerSelectionModel()[0];
					// The selection is cleared before it is rebuilt. A later early return for a
					// hidden leaf leaves only the nodes added up to that point selected.
					viewerSelectionModel.clearSelection();
					try
					{
						// startGroup and endGroup bracket all the adds. The finally block makes
						// endGroup run even on the hidden-leaf return or an exception.
						viewerSelectionModel.startGroup();
						for (int i = 0, n = bomLineNodes.length; i < n; i++)
						{
							if (!bomLineNodes[i].isLeaf())
							{

								Vector childrenViewables = bomLineViewer.getAllViewableChildren(bomLineNodes[i]);
								//add parent to viewerSelectionModel
								//check to see if top level has JT to transform 
								//before adding to viewerSelectionModel and tree
								if (bomLineNodes[i].hasJTDataset() && bomLineNodes[i].isVisible())
								{
									// A visible parent with a JT dataset is selected itself and
									// mapped to itself. Otherwise its map entry is taken from its
									// first child viewable in the loop below.
									childrenViewables.addElement(bomLineNodes[i]);
									BOMLineNodeTree.put(bomLineNodes[i], bomLineNodes[i]);
								}
								// add all parent children to viewerSelectionModel 
								for (int j = 0, cn = childrenViewables.size(); j < cn; j++)
								{
									viewerSelectionModel.add((Viewable) childrenViewables.elementAt(j));
									selectedViewables.add(childrenViewables.elementAt(j));
									// Only the first child becomes the parent's map value, because
									// later children find the key already present. A parent with
									// no child viewables and no JT entry of its own gets no map
									// entry.
									if (!BOMLineNodeTree.containsKey(bomLineNodes[i]))
										BOMLineNodeTree.put(bomLineNodes[i], childrenViewables.elementAt(j));
								}
							}
							else
							{

								// check if visible then add to viewerSelectionModel
								if (bomLineNodes[i].isVisible())
								{
									viewerSelectionModel.add(bomLineNodes[i]);
									selectedViewables.add(bomLineNodes[i]);
									BOMLineNodeTree.put(bomLineNodes[i], bomLineNodes[i]);
								}
								else
								{
									// A hidden leaf aborts the whole action; nodes already added
									// stay selected and no dialog is opened.
									MessageBox.post(reg.getString("selectOnlyVisibleParts"), reg.getString("error.TITLE"), MessageBox.ERROR);
									return;
								}
							}
						}
					}
					finally
					{
						viewerSelectionModel.endGroup();
					}

					// A fresh dialog is built on every run, bound to the application, the desktop
					// parent, the viewer and the session.
					bomXformDialogEd = new BOMxformMatrixDialog((AbstractBOMLineViewerApplication) application, parent, bomLineViewer, session, 1);

					selectedViewableNodes = (Viewable[]) selectedViewables.toArray(new Viewable[selectedViewables.size()]);
					bomXformDialogEd.initializeDialog(bomLineViewer, bomLineNodes, selectedViewableNodes, BOMLineNodeTree);
					bomXformDialogEd.resetSliderListeners();
					// Initialisation and the slider-listener reset happen before run. The dialog
					// is registered with the application, and the selection state is set to false,
					// only after run is called.
					bomXformDialogEd.run();
					((AbstractBOMLineViewerApplication) application).setEditXformDlg(bomXformDialogEd);
					((AbstractBOMLineViewerApplication) application).setSelectionState(false);
				}
				catch (Exception ex)
				{
					// Any exception from the steps above is shown in a message box instead of
					// leaving the event-thread task.
					MessageBox.post(ex);
				}
			}
		});
	}

}
