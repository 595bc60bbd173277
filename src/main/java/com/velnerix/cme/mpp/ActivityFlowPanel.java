/*
 * Shows the child activities of a selected activity as positioned, linked flow nodes, and keeps
 * the picture in step with main-panel selection and with configured attachment-window events.
 * loadFlowNodes rebuilds the node list in three steps: nodes with stored locations, then the rest
 * placed beneath a single predecessor over repeated passes, then predecessor lines between nodes;
 * the swap of Swing children runs later on the event thread. Selection, root and visibility
 * changes call update unless inUpdate is set, and currentSelection remembers the context last
 * shown so events can be matched against it. The constructor registers the panel as a listener on
 * the CfgAttachmentWindow type and closePanel removes it.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEFlowPanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgActivityLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.util.MessageBox;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ActivityFlowPanel extends AbstractCMEFlowPanel implements MEEventListener
{

	/**
	 * Set by the selection and visibility handlers after update; event handling redraws only when
	 * an event's component is this context's component.
	 */
	private AIFComponentContext currentSelection = null;
	private IMANComponentCfgAttachmentWindowType attachWinType;

	public ActivityFlowPanel( MPPApplication ownerApplication, String componentType,
					  IMANComponentBOMWindow eventWindow)
	{
		super( ownerApplication, componentType, eventWindow );
		IMANSession session = (IMANSession) ownerApplication.getSession();
		try
		{
			// If the type lookup fails the constructor returns before registering, leaving
			// attachWinType null, which closePanel checks.
			attachWinType = (IMANComponentCfgAttachmentWindowType)
				session.getTypeComponent("CfgAttachmentWindow");
		}
		catch( IMANException ex )
		{
			ex.printStackTrace();
			return;
		}
		attachWinType.addMEEventListener((MEEventListener)this);
	}

	public void processMEEvents( AIFComponentEvent[] events )
	{
		IMANComponent item = null;
		for( int i=0;i<events.length;i++)
		{
			if (events[i] != null)
				item=( IMANComponent )events[i].getComponent();
			// Only events on configured activity lines are handled; everything else is skipped
			// without a repaint.
			if( item != null && item instanceof IMANComponentCfgActivityLine)
			{
				if( events[i] instanceof AIFComponentAddChildEvent)
				{
					// Add-child and change events both redraw only when they concern the current
					// selection and no update is running.
					if( currentSelection != null &&
						currentSelection.getComponent()==item && !inUpdate)
						update(currentSelection);
				}
				else if( events[i] instanceof AIFComponentChangeEvent)
				{
					if( currentSelection != null &&
						currentSelection.getComponent()==item && !inUpdate)
						update(currentSelection);
				}
				else if( events[i] instanceof AIFComponentDeleteEvent)
				{
					if( currentSelection != null)
					{
						// When the deleted item is not the selection, its node is removed from
						// both flowNodes and the panel; when it is, currentSelection is cleared so
						// the next selection change triggers a redraw.
						if( currentSelection.getComponent() != item ) // i.e., it's not selected
						{
							for(int j=0;j<flowNodes.size();j++) // search for the node and remove it
							{
								if(((ActivityFlowNode)flowNodes.elementAt(j)).askComponent()
									== item)
								{
									remove((ActivityFlowNode)flowNodes.remove(j));
									break;
								}
							}
						}
						else
							currentSelection = null;
					}

				}
				// Runs for every activity-line event, even when nothing was changed.
				validate();
				repaint();
			}
		}
	}

	public void loadFlowNodes( AIFComponentContext itemToDisplay )
	{
		IMANComponentMEActivity activityRoot = null;
		IMANComponent comp = (IMANComponent)itemToDisplay.getComponent();
		try
		{
			// A configured activity line is unwrapped to its underlying activity; an activity is
			// used directly, and any other type leaves activityRoot null so nothing is redrawn.
			if( comp instanceof IMANComponentCfgActivityLine)
				activityRoot = (IMANComponentMEActivity)
					((IMANComponentCfgActivityLine)comp).getUnderlyingComponent();
			else if( comp instanceof IMANComponentMEActivity )
				activityRoot = (IMANComponentMEActivity) comp;

			if( activityRoot != null )
			{
				// Set so the event and selection handlers skip update while the nodes are rebuilt.
				inUpdate = true;
				// The old nodes are copied so the Swing task can remove them from the panel after
				// flowNodes has been emptied and refilled.
				Vector tempFlowNodes = (Vector) flowNodes.clone();  // save current list for removal in swing thread
				flowNodes.removeAllElements();                             // marks panel empty
				AIFComponentContext[] activityItems = activityRoot.getValidChildren(mainPanelBomWindow);

				// This only ever turns modifiable on; a root without an editable act_location
				// leaves the previous value.
				if (activityRoot.isModifiable("act_location"))
					modifiable = true;

				// make sure it's wide enough to accomodate the number of activities
				int width=getWidth();
				int height=getHeight();
				// Each activity needs 30 pixels, plus 30 per gap and a 60 margin. Example: 4
				// activities need 120 + 90 + 60 = 270.
				if (30*activityItems.length+30*(activityItems.length-1)+60>width)
					setSize(30*activityItems.length+30*(activityItems.length-1)+60,height);

				Vector unplacedActivities;   // activities that need horizontal location
				// Despite its name it holds the activities left unplaced in the current pass,
				// which become the next pass's unplaced list.
				Vector placedActivities;     // activities still left unplaced after the current pass
				Point bottomPoint, newPoint; // initially just y coord, or just x (vertical)

				unplacedActivities = new Vector(activityItems.length);
				placedActivities = new Vector();

				// try to place all EXPLICITLY remembered items (ones with location)
				for( int i=0;i<activityItems.length;i++)
				{
					comp = (IMANComponent)activityItems[i].getComponent();
					if (comp instanceof IMANComponentMEActivity)
					{
						IMANComponentMEActivity tempActivity = (IMANComponentMEActivity)comp;
						// Nodes with a stored location are created at 0,0 and ActivityFlowNode's
						// constructor then moves them to that stored point.
						if (ActivityFlowNode.locationOf(tempActivity)!=null)
						{
							ActivityFlowNode tempNode = new ActivityFlowNode(this,0,0,tempActivity);
							flowNodes.add(tempNode);
						}
						else
							unplacedActivities.add(tempActivity);
					}
				}

				// if there are still unplacedActivities, for each of the remaining activities,
				// try to place them under their precedessors (assumes one)
				// if a pass places none, the first remaining one is placed from the default point
				placedActivities.clear();
				boolean stalled = false;
				while (unplacedActivities.size()>0)
				{
					placedActivities.clear();
					for (int i=0; i<unplacedActivities.size(); i++)
					{
						ActivityFlowNode tempNode;
						IMANComponentMEActivity tempActivity =
							(IMANComponentMEActivity)unplacedActivities.elementAt(i);
						// The default point is used when an activity has no predecessor or
						// several; with exactly one, that predecessor's stored location is used,
						// or null if it has none yet.
						bottomPoint = new Point(30,0); // default if no predecessor, also horizontal offset
						IMANComponentMEActivity[] preds = tempActivity.listPredecessors();
						if (preds.length==1)
							bottomPoint = ActivityFlowNode.locationOf(preds[0]);
						// After a pass that placed nothing, the first activity still lacking a
						// point is placed from the default and the flag is cleared so the rest
						// wait. Example: if A and B each list only the other and neither has a
						// location, pass one places none and pass two places A at the default
						// point.
						if (bottomPoint==null && stalled)
						{
							bottomPoint = new Point(30,0);
							stalled = false;
						}
						if (bottomPoint==null)
							placedActivities.add(tempActivity);
						else
						{
							// New nodes go 15 pixels below the next clear location under the
							// anchor point.
							newPoint = this.nextClearLocBelow(bottomPoint);
							newPoint.setLocation(newPoint.x,newPoint.y+15);
							tempNode = new ActivityFlowNode(this,newPoint.x,newPoint.y,tempActivity);
							flowNodes.add(tempNode);
						}
					}
					// True when the pass placed nothing, which triggers the default placement on
					// the next pass.
					stalled = placedActivities.size()==unplacedActivities.size();
					unplacedActivities = (Vector)placedActivities.clone();
				}
				setSize(this.getFlowNodesMaximumX(),this.getFlowNodesMaximumY());

				// add links that specified
				for( int i=0;i<flowNodes.size();i++)
				{
					ActivityFlowNode tempNode = (ActivityFlowNode) flowNodes.elementAt(i);
					IMANComponentMEActivity tempActivity =
						tempNode.askComponent();
					IMANComponentMEActivity[] preds = tempActivity.listPredecessors();


					// Predecessors are matched to nodes by identity; a predecessor that is not
					// among the shown children gets no line.
					for( int j=0;j<preds.length;j++)
					{
						for (int k=0;k<flowNodes.size();k++)
						{
							if (preds[j] == ((ActivityFlowNode)flowNodes.elementAt(k)).askComponent())
								tempNode.addPredecessorLine((ActivityFlowNode)flowNodes.elementAt(k));
						}
					}
				}

				// Swing children are swapped on the event thread: the old nodes are removed, the
				// new ones added, then the panel is revalidated and repainted.
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							for( int i=0;i< tempFlowNodes.size();i++)
								remove((ActivityFlowNode) tempFlowNodes.elementAt(i));

							for(int i=0;i<flowNodes.size();i++)
							{
								ActivityFlowNode node = (ActivityFlowNode) flowNodes.elementAt(i);
								add(node);
							}

							ActivityFlowPanel.this.revalidate();
							ActivityFlowPanel.this.repaint();
						}
					});
			}
		}
		catch(Exception e)
		{
			MessageBox box = new MessageBox(e);
			box.setVisible(true);
		}
	}

	public void updateSelected( IMANComponent item)
	{
		if( item instanceof IMANComponentMEActivity )
		{
			IMANComponentMEActivity selectedActivity = (IMANComponentMEActivity) item;
			ActivityFlowNode activityNode;
			for( int i=0;i<flowNodes.size();i++)
			{
				activityNode = (ActivityFlowNode) flowNodes.elementAt(i);
				// Matched by identity; the match is highlighted and made the selected node, every
				// other node is unhighlighted, and non-activity items change nothing.
				if( activityNode.askComponent() == selectedActivity)
				{
					activityNode.setHilited(true);
					this.setSelectedNode(activityNode);
				}
				else
					activityNode.setHilited(false);
			}
		}
	}

	public void processMainPanelRootChange(AIFComponentContext newTarget)
	{
		// A root change redraws without updating currentSelection.
		if (!inUpdate)
			update( newTarget );
	}

	public void processMainPanelSelectionChange(AIFComponentContext newSelection[])
	{
		// Only the first selected context is used, and reselecting the context already shown does
		// nothing.
		if( newSelection != null && newSelection[0]!=currentSelection && !inUpdate)
		{
			update(newSelection[0]);
			currentSelection = newSelection[0];
		}
	}

	public void updateOnVisibilityChange(AIFComponentContext item,
										 AIFComponentContext[] currentMainPanelSelection,
										 boolean currentMainDivisionState)
	{
		// Redraws only when the main division state is true and the first selection differs from
		// the one shown.
		if( currentMainDivisionState == true &&
			currentMainPanelSelection != null && currentMainPanelSelection[0]!=currentSelection
			&& !inUpdate)
		{
			update( currentMainPanelSelection[0] );
			currentSelection = currentMainPanelSelection[0];
		}
	}

	public InterfaceAIFComponent getSubjectComponent(AIFComponentContext viewContext)
	{
		if (viewContext == null)
			return(null);

		try
		{
			IMANComponent comp = (IMANComponent)viewContext.getComponent();
			// Attachment lines are unwrapped to their underlying component and other components
			// are returned as they are; a failure gives null.
			if (!(comp instanceof IMANComponentCfgAttachmentLine))
				return(comp);

			return(comp.getUnderlyingComponent());
		}
		catch (IMANException ex)
		{
			ex.printStackTrace();
			return(null);
		}
	}

	public void closePanel()
	{
		super.closePanel();
		if (attachWinType != null)
			attachWinType.removeMEEventListener(this);
	}

	/**
	 * Return the custom menu bar elements for this pane
	 */
	public CustomMenuElement[] getCustomMenuBarElements()
	{
		String menuEdit = "editMenu";

		// The menu and the toolbar contribute the same two actions, paste into the cut/copy/paste
		// group and delete into the delete/remove group.
		CustomMenuElement[] menuBarElements = new CustomMenuElement[2];

		menuBarElements[0] = new CustomMenuElement(menuEdit, "CutCopyPasteGrp", "pasteMPPAction");
		menuBarElements[1] = new CustomMenuElement(menuEdit, "DeleteRemoveGrp", "deleteAction");

		return(menuBarElements);
	}

	public CustomToolBarElement[] getCustomToolBarElements()
	{
		CustomToolBarElement[] toolBarElements = new CustomToolBarElement[2];
		toolBarElements[0] = new CustomToolBarElement("CutCopyPasteGrp", "pasteMPPAction", false);
		toolBarElements[1] = new CustomToolBarElement("DeleteRemoveGrp", "deleteAction", false);

		return(toolBarElements);
	}

	public AIFComponentContext[] getTargetContexts()
	{
		AIFComponentContext[] targetContexts = null;

		// With no selected node this returns null; otherwise it returns a single context for the
		// node's activity under its parent, with the "contents" relation.
		if( selectedNode != null )
		{
			IMANComponentMEActivity subjectActivity =
			 ((ActivityFlowNode)selectedNode).askComponent();

			targetContexts = new AIFComponentContext[1];
			targetContexts[0] =
			 new AIFComponentContext(
			  subjectActivity.askParent(),
			  (InterfaceAIFComponent)subjectActivity,"contents");
		}

		return(targetContexts);
	}
}
