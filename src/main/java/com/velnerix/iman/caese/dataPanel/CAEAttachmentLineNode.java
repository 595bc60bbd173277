/*
 * Tree node for a configured attachment line that fetches its child lines when first asked and can
 * colour them. loadChildren runs the fetch through Utilities.invokeNow, reuses nodes the model
 * already holds for a line, and inserts each child not already under this node. When the active
 * panel is a ModelPanel and this node is the model root's first child, each item-revision child is
 * coloured by up to two menu toggles. childrenLoaded is set only when the fetch did not fail, so a
 * failed fetch is retried on the next call.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

import java.awt.Color;

import javax.swing.JCheckBoxMenuItem;

public class CAEAttachmentLineNode extends AttachmentLineNode {
	/**
	 * Null until a parent's loadChildren colours this node.
	 */
	private Color color = null;
	private	IMANComponentCfgAttachmentLine attachmentLine;

	public CAEAttachmentLineNode(CAEAttachmentTreeTableModel model, IMANComponentCfgAttachmentLine attachLine) {

		super(model, attachLine);
		attachmentLine = attachLine;
	}
	
	public Color getColor()	{
		return this.color;
	}
	
	public void setColor(Color color)	{
		this.color = color;
	}

	/**
	 * Returns at once if the children are already loaded or the node is a leaf.
	 */
	public void loadChildren()	{
		if(childrenLoaded || isLeaf())	{
			return;
		} 

		// One-element array so the anonymous Runnable can report failure; a plain local cannot be
		// assigned from inside it.
		final boolean[] fetchFailed = { false };

		try	{
			Utilities.invokeNow(new Runnable()	{
				public void run()	{
					CAEAttachmentTreeTableModel treeTableModel = (CAEAttachmentTreeTableModel) getModel();
					IMANComponent[] componentArray = null;

					try	{
						// PARENT_DESCENDANT_CHILDREN loads descendant lines instead of direct children
						if(CAEAttachmentLineNode.this.getParentingState() == PARENT_DESCENDANT_CHILDREN)	{
							componentArray = CAEAttachmentLineNode.this.attachmentLine.getRelatedComponents("me_cl_descendant_lines");
						} else	{
							componentArray = CAEAttachmentLineNode.this.attachmentLine.getRelatedComponents("me_cl_child_lines");
						} 

						CAEAttachmentLineNode.this.attachmentLine.window().fireComponentChangeEvent();
						
					} catch (IMANException exception)	{
						exception.printStackTrace();
						fetchFailed[0] = true;
						MessageBox.post(Utilities.getCurrentFrame(), exception);
						return;
					} 

					for( int index = 0; index < componentArray.length; ++index ) 
					{
						IMANComponentCfgAttachmentLine theChild = (IMANComponentCfgAttachmentLine)componentArray[index];
						// Reusing the model's node for a line prevents a second node for the same
						// child.
						CAEAttachmentLineNode childNode = (CAEAttachmentLineNode)treeTableModel.getNode(theChild);

						if(childNode == null)	{
							childNode = new CAEAttachmentLineNode(treeTableModel, theChild);
						} 
						
						try	{
							AbstractAIFUIApplication application = ((IMANSession) CAEAttachmentLineNode.this.getComponent().getSession()).getCurrentApplication();
							
							// Later-revision check: green when the child is its item's latest
							// revision, red otherwise.
							if(((CAESEApplication)application).getActivePanel() instanceof ModelPanel)	{
								if(theChild.getUnderlyingComponent() instanceof IMANComponentItemRevision)	{
									JCheckBoxMenuItem menuComp = (JCheckBoxMenuItem) ((CAESEAppMenuBar) application.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction");
									boolean displayColor = menuComp.getState();

									if(displayColor)	{
										// Colouring applies only when this node is the root's
										// child at index 0, i.e. only to the top line's direct
										// children.
										CAEAttachmentLineNode topNode = (CAEAttachmentLineNode) ((TreeTableNode) treeTableModel.getRoot()).getChildAt(0);

										// For Model Panel only
										if(topNode == CAEAttachmentLineNode.this)	{
											IMANComponentItemRevision childRev = (IMANComponentItemRevision)theChild.getUnderlyingComponent();

											if(childRev == childRev.getItem().getLatestItemRevision())	{
												childNode.setColor(Color.GREEN);
											} else	{
												childNode.setColor(Color.RED);
											} 
										} 
									} 
								} 
							} 
							
							// Runs after the first check, so with both toggles on this colour
							// replaces the earlier one.
							if(((CAESEApplication)application).getActivePanel() instanceof ModelPanel)	{
								if(theChild.getUnderlyingComponent() instanceof IMANComponentItemRevision)	{
									JCheckBoxMenuItem menuComp = (JCheckBoxMenuItem) ((CAESEAppMenuBar) application.getApplicationMenuBar()).findMenuItem("checkforAttachmentChangesAction");
									boolean displayColor = menuComp.getState();

									if(displayColor)	{
										CAEAttachmentLineNode topNode = (CAEAttachmentLineNode) ((TreeTableNode) treeTableModel.getRoot()).getChildAt(0);

										// For Model Panel only
										if(topNode == CAEAttachmentLineNode.this)	{
											IMANProperty childLastModifiedDate = ((IMANComponentItemRevision) theChild.getUnderlyingComponent()).getIMANProperty("last_mod_date");
											IMANProperty parentLastModifiedDate = (CAEAttachmentLineNode.this.attachmentLine.getUnderlyingComponent()).getIMANProperty("last_mod_date");

											// Green only when the child was modified strictly
											// before the parent: child 10:00 and parent 11:00
											// gives green; both at 11:00 give red.
											if(childLastModifiedDate.getDateValue().getTime() < parentLastModifiedDate.getDateValue().getTime())	{
												childNode.setColor(Color.GREEN);
											} else	{
												childNode.setColor(Color.RED);
											}
										}
									}
								} 
							} 
						} catch (IMANException exception)	{
							exception.printStackTrace();
						}

						childNode.setAsDescendantChild(CAEAttachmentLineNode.this.getParentingState() == PARENT_DESCENDANT_CHILDREN);

						// Inserted only if it is not already under this node, so repeated loads
						// add no duplicates.
						if (childNode.getParent() != CAEAttachmentLineNode.this)
						   CAEAttachmentLineNode.this.insert(childNode, CAEAttachmentLineNode.this.getInsertLocation(childNode));

					} 
				} 
			} 
			);
		} catch (Exception exception)	{
			exception.printStackTrace();
			this.icon = null;
			MessageBox.post(Utilities.getCurrentFrame(), exception);
		} 

		if(!fetchFailed[0])	{
			this.childrenLoaded = true;
		} 
	} 
}
