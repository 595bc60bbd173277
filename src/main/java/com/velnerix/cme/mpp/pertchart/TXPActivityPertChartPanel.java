/*
 * Loads the activities under a chosen root activity into a PERT chart graph and connects them by
 * their predecessor lists. The base panel's update calls LoadDataPerRootNode, which clears the
 * graph and resolves the root from the context. It then adds one box per child activity, draws
 * flows between boxes from each activity's predecessors and arranges the layout. The constructor
 * registers a model event handler against the CfgAttachmentWindow type, and closePanel unregisters
 * it through cleanObservers. The inherited inUpdate flag is raised during a load so the base panel
 * ignores root and selection events until update clears it.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgActivityLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

/**
 * The panel displays a PERT chart diagram for activities on the perspective
 * diagram.
 */
public class TXPActivityPertChartPanel extends TXPBasePertCharPanel {
	/**
	 * Stays null when the type lookup in the constructor fails, because the constructor returns
	 * before creating it.
	 */
	private TXPModelMEEventHandler modelMEEvents = null;
	private IMANComponentCfgAttachmentWindowType attachWinType;

	/**
	 * Create a instance with the given <i>application </i>,<i>title </i> and <i>bomWindow
	 * </i>
	 * @param application MPPApplication
	 * @param title String
	 * @param bomWindow IMANComponentBOMWindow
	 */
  public TXPActivityPertChartPanel(MPPApplication     application,
                                   String             title,
                                   IMANComponentBOMWindow       bomWindow)
	{
		super(application, title, bomWindow);
		try {
			attachWinType = (IMANComponentCfgAttachmentWindowType) TXPPertChartWrapper.the().getSession
					().getTypeComponent("CfgAttachmentWindow");
		} catch (IMANException e) {
			e.printStackTrace();
			// Returning here leaves both fields null, so no events are registered and
			// cleanObservers later skips unregistration.
			return;
		}
		modelMEEvents = new TXPModelMEEventHandler(attachWinType, this);
	}

	protected void cleanObservers() {
		// Keyed on the type field because a failed lookup leaves it null and the handler was then
		// never created.
		if (attachWinType != null) {
			modelMEEvents.unRegisterFromBOMEvents( attachWinType);
		}
	}

	public void	LoadDataPerRootNode(AIFComponentContext init)
	{
		
		try
		{
			// Raised before any work so events reaching processMainPanelRootChange or
			// processMainPanelSelectionChange during the load do not start a nested update.
			inUpdate=true;
			if ( oEPCBean ==  null)
				throw new Exception("Graphical engine was not initialized properly");

			IMANComponentMEActivity 		modelRoot   = null;
			IMANComponent	 			bomRoot;
			// Starts from an unmodified, empty graph so boxes and flows from the previous root do
			// not remain.
			oEPCBean.getCurrentDocument().setModified(false);
			oEPCBean.cleanGraph(); 

			bomRoot = TXPTCModelServices.getFromContext(init);			
			// A configured activity line is replaced by its underlying activity and an activity is
			// used directly; any other component leaves modelRoot null, so nothing is drawn.
			if(bomRoot instanceof IMANComponentCfgActivityLine)
				modelRoot   = (IMANComponentMEActivity)bomRoot.getUnderlyingComponent();
			else if( bomRoot instanceof IMANComponentMEActivity )
				modelRoot   = (IMANComponentMEActivity)bomRoot;

			// Runs even for a null root, since setFrameSettings catches its own exceptions and
			// only prints them.
			setFrameSettings( modelRoot );

			if ( modelRoot  != null      )
			{
				AIFComponentContext[] itemLines = TXPTCModelServices.getValidChildren( modelRoot, mainPanelBomWindow );
                modifiable = TXPTCModelServices.isModifiable(modelRoot);
				// The panel only grows: for 3 children it needs 3*nodeWidth + 2*xhgap between
				// boxes + 2*xhgap margins, and is resized only if that exceeds the current width.
				resizePanel(itemLines.length);

				//======================================================
				// Insert activity nodes 
				//======================================================
				for (int i = 0; i < itemLines.length ; i++)
				{
						bomRoot = (IMANComponent)itemLines[i].getComponent();
						// Children that are not activities get no box, so createDependencyLines
						// can never link them.
						if(bomRoot instanceof IMANComponentMEActivity)
						{
								IMANComponentMEActivity actLine =(IMANComponentMEActivity)bomRoot;
								oEPCBean.addActivityBox(actLine);
						}
				}
				//======================================================
				// Insert flow lines
				//======================================================
				createDependencyLines();
				//======================================================
				// Update objects position in the window
				//======================================================
				updateLocations();
				// Undo tracking starts only after all boxes and flows exist, so the load itself is
				// not recorded as edits.
				oEPCBean.getCurrentDocument().setModified(true);
				oEPCBean.getCurrentDocument().initUndoHandler();
				// Editing is allowed only when the root activity is modifiable.
				oEPCBean.getCurrentGraph().setEditable(modifiable);
				oEPCBean.getCurrentGraph().getGraphLayoutCache().reload();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a missing graphical engine, is printed and shown to the user;
			// boxes added before the failure stay in the graph.
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

	/**
	 * Sets the frame title and icon from the given activity.
	 * @param modelRoot
	 */
	private void setFrameSettings(IMANComponentMEActivity modelRoot) {
		try{
			// The title is the activity's node name followed by " - Pert Chart".
			oEPCBean.getCurrentDocument().setFrameTitle(TXPTCModelServices.getActivityNodeName(modelRoot)+" - Pert Chart");
  		oEPCBean.getCurrentDocument().setFrameIcon(TXPTCModelServices.getActivityIcon(modelRoot) );
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Used by the base resizePanel to compute the width the panel needs.
	 */
	protected int getNodeWidth() {
		return TXPActivityPertNode.NODEWIDTH;
	}

	protected int getXHGAP() {		
		return TXPActivityPertNode.XHGAP;
	}

	/**
	 * Adds flow lines between the displayed activities and their predecessors.
	 */
	private void createDependencyLines()
	{
		try
		{
			// Each vertex's activity predecessors are matched against every vertex in turn, so the
			// work grows with vertices squared times predecessors; predecessors without a box are
			// silently ignored.
			Object[] objects = oEPCBean.getCurrentGraph().getVertices(oEPCBean.getCurrentGraph().getAll());
			for (int i = 0; i < objects.length; i++)
			{
				IMANComponentMEActivity[] predecessors = ((IMANComponentMEActivity)((TXPActivityPertNode)objects[i]).getModelObject()).listPredecessors();
				if(predecessors == null) continue;
				for(int s=0;s< predecessors.length;s++)
				{
					IMANComponentMEActivity 	predRevision=predecessors[s];
					for (int k = 0; k < objects.length; k++)
					{
						// Matching is by reference, so a predecessor links only when
						// listPredecessors returns the same object a box holds.
						if(predRevision==(IMANComponentMEActivity)((TXPActivityPertNode)objects[k]).getModelObject()){
							// The flow runs from the predecessor box to the current box, and the
							// link is also recorded on both nodes' local lists.
							oEPCBean.AddFlow((TXPActivityPertNode)objects[k],(TXPActivityPertNode)objects[i]);
                            ((TXPActivityPertNode)objects[k]).addSuccNode(objects[i]);
                            ((TXPActivityPertNode)objects[i]).addPredNode(objects[k]);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

	/**
	 * Used by the base updateLocations to tell arrangeRoots which node class to lay out.
	 */
	protected Class getPertClass() {
		return TXPActivityPertNode.class;
	}

	public void closePanel()
	{
		// Without a session nothing is closed and the event handler stays registered.
		if(TXPPertChartWrapper.the().getSession() != null){
			super.closePanel();
			cleanObservers();
		}
	}

}
