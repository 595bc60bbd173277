package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.util.gantt.ActivityGanttChart;
import com.velnerix.cme.util.gantt.ActivityGanttModel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgActivityLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Gantt view of activities
 */
public class ActivityGanttSubPanel extends AbstractSubPanel 
									implements TableModelListener,
									InterfaceAIFComponentEventListener,
									MEEventListener
{
	private ActivityGanttModel ganttModel;
	private boolean needsRefresh;
	private MPPApplication theApp;
	private IMANComponent comp = null;
	/**
	 * The field default of 0 makes BOMLINE the starting mode for howCreated. getSubjectComponent
	 * switches it to ACTIVITY when the target is an activity.
	 */
	private static final int BOMLINE = 0x00;
	private static final int ACTIVITY = 0x01;
	private int howCreated;
	private IMANComponentCfgAttachmentWindowType attachWinType;

/**
 * ganttModel stays null until the first processPanelChange builds a chart.
 */
public ActivityGanttSubPanel (MPPApplication app, String subPanName, IMANComponentBOMWindow mpwin) 
{

	super (app, subPanName, mpwin);
	setLayout(new BorderLayout());
	ganttModel = null;
	app.getSession().addAIFComponentEventListener(this);
	needsRefresh = true;
	theApp = app;
	// Register for cfg line events from the attachment window type
	
	try {
		attachWinType = (IMANComponentCfgAttachmentWindowType)
		((IMANSession)app.getSession())
		 .getTypeComponent("CfgAttachmentWindow");
	} catch (IMANException i) {
		i.printStackTrace();
		// If the type lookup fails, the constructor returns before registering for ME events, so
		// processMEEvents is never called for this panel.
		return;
	}	
	
	attachWinType.addMEEventListener(this);

}

/**
 * Returns how the gantt model was created.
 */
public int getHowCreated()
{
	// ACTIVITY = activity selected in MPP tree
	// BOMLINE = bomline selected in MPP tree
	
	return howCreated;
}
/**
 * handles change in panel selection
 *
 * @param targetComps
 */
public void processMainPanelSelectionChange(AIFComponentContext[] targetComps) {

	// always need refresh when selection changes
	needsRefresh = true;
	// Only the first selected context is used; targetComps must hold at least one entry or this
	// throws.
	processPanelChange(targetComps[0]);
	
	revalidate();
	repaint();
}


/**
 * handles change in panel root
 *
 * @param rootComp
 */
public void processMainPanelRootChange(AIFComponentContext rootComp) {
	
	// always need refresh when root changes
	needsRefresh = true;
	processPanelChange(rootComp);
	
	revalidate();
	repaint();
}

public void updateOnVisibilityChange( AIFComponentContext rootComp,
						AIFComponentContext[] targetCompList,
						boolean visible) {
	
	// visibility change causes refresh
	if (visible) {
		// Nothing is rebuilt when the panel is hidden; the old chart stays until it is shown
		// again.
		processPanelChange(targetCompList[0]);
	}	
}

/**
 * Gets the subject component from the BOM Line selected.
 * It returns the underlying component that is associated with the
 * BOMLine.
 * @return com.velnerix.aif.kernel.InterfaceAIFComponent
 */
public InterfaceAIFComponent getSubjectComponent (AIFComponentContext targetComp) {

	// Maps the target to the activity the chart is built from. A BOM line gives its item revision
	// and an MEOP gives its latest revision; either is then followed to its root_activity. An
	// activity is returned as is. A cfg activity line gives its underlying component. Anything
	// else, or any exception, gives null.
	try {	
		InterfaceAIFComponent targ = targetComp.getComponent();
	
		IMANComponent uRev = null;
		howCreated = BOMLINE;
	
		if (targ instanceof IMANComponentBOMLine){
			uRev = ((IMANComponentBOMLine)targetComp.getComponent()).getItemRevision();
		} else if (targ instanceof IMANComponentMEOPRevision){
			uRev = (IMANComponent)targ;
		
		} else if (targ instanceof IMANComponentMEOP){
			uRev = ((IMANComponentItem)targ).getLatestItemRevision();
			
		} else if (targ instanceof IMANComponentMEActivity){
			// immediate children
			howCreated = ACTIVITY;
			return targ;

		} else if (targ instanceof IMANComponentCfgActivityLine)  {
		    return ((IMANComponent)targ).getUnderlyingComponent();
		} else {
		    return null;
		}	
	
		// The instanceof test also covers uRev being null, so a non-MEOP revision falls through to
		// null.
		if (uRev != null && uRev instanceof IMANComponentMEOPRevision) {
			return 
			(IMANComponentMEActivity)
			((IMANComponentMEOPRevision)uRev).getRelatedComponent("root_activity");
		}	

	} catch (Exception e) {
		System.out.println("Exception in ActivitiesSubPanel::getSubjectComponent");
	}
	return null;
}
/**
 * event received when cell is edited
 *
 * @param e javax.swing.event.TableModelEvent
 */
public void tableChanged(TableModelEvent e) {

	// reset gantt chart after changes
	revalidate();
	repaint();
		
}
/**
 * Method to clean up resources that need to be released after the
 * panel is closed.
 */
public void closePanel() {

	cleanGanttChart();
	if (attachWinType != null) {
		attachWinType.removeMEEventListener(this);
	}
	theApp.getSession().removeAIFComponentEventListener(this);
	super.closePanel();
}

/**
 * Override parent class.
 */
public void processComponentEvents(AIFComponentEvent[] evt) {
    // Skip the rest if refresh is already set
    if (needsRefresh) return;

	for ( int i = 0; i < evt.length; i++ ) {
		if ( evt[i].getComponent() instanceof IMANComponentMEActivity ) {
			needsRefresh = true;
			break;
		}
	}
}

/**
 * Private method used to build model
 *
 * @param cc ActivityComponentContext
 * @param mea com.velnerix.iman.kernel.IMANComponentMEActivity
 * @param gm ActivityGanttModel 
 */
private void buildLeafModel(ActivityComponentContext cc, 
							IMANComponentMEActivity mea, 
							ActivityGanttModel gm) {

	// A node counts as a branch only if one of its valid children is an activity; children of
	// other types are ignored. Each branch gets a model-less context that is passed down as the
	// parent, so only leaves add rows.
	try {	
					
		// assume leaf node
		boolean leafType = true;
		
		// createModel for each immediate child node
		AIFComponentContext[] children = 
		  mea.getValidChildren(mainPanelBomWindow);

		int childrenCount = children.length;
	
		// Determine if this node is leaf or branch
		for (int ijk = 0; ijk < childrenCount; ijk++) {	  
	  		if (children[ijk].getComponent() instanceof IMANComponentMEActivity) {	  		
	  			// this node is a Branch not leaf
	  			leafType = false;
	  			break;
	  		}
	  	 }
	  	 // Each tool on a leaf gives one row. An activity with tools A and B gives 2 rows, and one
	  	 // with no tools gives a single "None" row. Every row is registered as a session listener,
	  	 // and cleanGanttChart removes it again.
	  	 if (leafType) {
			// Get array of tools
			String[] tools = mea.getToolList();
			if (tools.length == 0) {
				tools = new String[1];
				tools[0] = "None";
			}
			
			// create ActivityComponentContext for each tool
			for (int ijk = 0; ijk < tools.length; ijk++) {
				ActivityComponentContext tempTool = 
							new ActivityComponentContext(cc, mea, tools[ijk], gm, leafType);
				gm.add (tempTool);
				theApp.getSession().addAIFComponentEventListener(tempTool);			
			}
			
			return;
		} else {
			// Create Activity Component Context with no tool string
			ActivityComponentContext immChild = 
				new ActivityComponentContext(cc, mea, null, null, leafType);
			
			for (int jkl = 0; jkl < childrenCount; jkl++) {
							
				InterfaceAIFComponent comp = children[jkl].getComponent();
	
				if (comp instanceof IMANComponentMEActivity) { 	    
	    			IMANComponentMEActivity child = (IMANComponentMEActivity)comp;
	    			// recurse through children
	    			buildLeafModel(immChild, child, gm);
	    		}	
	    	}		  						
		}	
	} catch (IMANException ie) {
		// Rows added before the failure stay in the model.
		MessageBox.post(ie);
	}
}

/**
 * Create an ActivityComponentContext for each immediate child of the root
 * @param mea com.velnerix.iman.kernel.IMANComponentMEActivity
 * @param gm ActivityGanttModel 
 */
private void buildImmediateChildModel(IMANComponentMEActivity mea, 
							ActivityGanttModel gm) {

	// Unlike buildLeafModel, this does not recurse. Each activity child of the root adds its own
	// tool rows, and flag records whether that child is itself a leaf. A root with no activity
	// children adds nothing.
	try {	
					
		// assume leaf node
		boolean leafType = true;
		
		// createModel for each immediate child node
		AIFComponentContext[] children = mea.getValidChildren(mainPanelBomWindow);

		int childrenCount = children.length;
	
		// Determine if this node is leaf or branch
		for (int ijk = 0; ijk < childrenCount; ijk++) {	  
	  		if (children[ijk].getComponent() instanceof IMANComponentMEActivity) {	  		
	  			// this node is a Branch not leaf
	  			leafType = false;
	  			break;
	  		}
	  	 }
	  	 if (leafType) {
				return;
		} else {
			for (int jkl = 0; jkl < childrenCount; jkl++) {
							
				InterfaceAIFComponent comp = children[jkl].getComponent();
	
				if (comp instanceof IMANComponentMEActivity) { 	    
	    			IMANComponentMEActivity child = (IMANComponentMEActivity)comp;
	    			
	    			// determine whether or not this is a leafnode
	    			boolean isLeaf = true;
	    			
	    			// The child count check avoids fetching valid children when there are none.
	    			if ((child).getChildrenCount() > 0) {
						AIFComponentContext[] newChildren = 
									child.getValidChildren(mainPanelBomWindow);
						int newChildreCount = newChildren.length;
	    				for (int ijk = 0; ijk < newChildreCount; ijk++) {	  
	  						if (newChildren[ijk].getComponent() instanceof IMANComponentMEActivity) {	  		
	  							// this node is a Branch not leaf
	  							isLeaf = false;
	  							break;
	  						}
	    				}
	   				}
	   					
					String[] tools = child.getToolList();
					if (tools.length == 0) {
						tools = new String[1];
						tools[0] = "None";
					}
			
					// create ActivityComponentContext for each tool
					for (int ijk = 0; ijk < tools.length; ijk++) {
						ActivityComponentContext tempTool = 
							new ActivityComponentContext(null, (IMANComponent) child, 
							 					tools[ijk], gm, isLeaf);
						gm.add (tempTool);
						theApp.getSession().addAIFComponentEventListener(tempTool);			
					}
				}
	    	}		  						
		}	
	} catch (Exception ie) {
		MessageBox.post(ie);
	}
}


/**
 * handles change in panel root and/or selection
 *
 * @param targetComp
 */
private void processPanelChange(AIFComponentContext targetComp) {
	
	try {	
		InterfaceAIFComponent knownComp = 
				 getSubjectComponent (targetComp);
		
		// A target that maps to no activity leaves the current chart as it is.
		if (knownComp == null)
			return;
			
		if ((comp != null) && (!knownComp.equals(comp)))
			needsRefresh = true;
		
		comp = (IMANComponent) knownComp;
		
		// The old chart must be cleared first. This drops its rows' session listeners and removes
		// the old scroll pane before the new one is added.
		cleanGanttChart();
		ganttModel = new ActivityGanttModel();
		ganttModel.addTableModelListener(this);
		
		// find the root    
		if(comp instanceof IMANComponentMEActivity) {
			buildGanttModel ((IMANComponentMEActivity) comp, ganttModel);
		} else {
			// cleanGanttChart has already emptied the panel, so after this error is posted the
			// panel shows no chart.
			throw new IMANException("error finding activity root of operation");
		}		
											
		ActivityGanttChart chart = new ActivityGanttChart(ganttModel);
		// The chart asks for a 500 by 70 pixel viewport.
		chart.setPreferredScrollableViewportSize(new Dimension(500, 70));
		add("Center", new JScrollPane(chart));
		needsRefresh = false;
	
		} catch (Exception e) {
			MessageBox.post(e);
	}
}
/**
 * private method to clear out old Gantt Chart
 */
private void cleanGanttChart() {
	// Row contexts were added as session listeners in the build methods. Removing them here keeps
	// discarded rows from receiving events.
	if (ganttModel != null) {

		// Remove references to AIFListeners from
		// ActivityComponentContext
		ganttModel.removeTableModelListener(this);
		Enumeration elementList = ganttModel.elements();
		ActivityComponentContext acc;
					
		while (elementList.hasMoreElements()) {
			acc = (ActivityComponentContext) elementList.nextElement();
			theApp.getSession().removeAIFComponentEventListener(acc);
		}
	}
	ganttModel = null;
	removeAll();
}
/**
 * Creates tableModel from root activity
 * @param mea com.velnerix.iman.kernel.IMANComponentMEActivity
 * @param gm com.velnerix.cme.util.gantt.ActivityGanttModel
 */
private void buildGanttModel(IMANComponentMEActivity mea,
								ActivityGanttModel gm) {								
	
	// In BOMLINE mode the root activity adds no row of its own; each activity child is expanded
	// down to its leaves.
	if (howCreated == BOMLINE) {
		
		// build the tree model
		try {	

			// createModel for each immediate child node
			AIFComponentContext[] children = mea.getValidChildren(mainPanelBomWindow);

			int childrenCount = children.length;
			for (int ijk = 0; ijk < childrenCount; ijk++) {
				InterfaceAIFComponent comp = children[ijk].getComponent();
		
				if (comp instanceof IMANComponentMEActivity) { 	    
					IMANComponentMEActivity child = (IMANComponentMEActivity)comp;
					buildLeafModel(null, child, gm);
				}			  							
	    	}		  						

		} catch (IMANException ie) {
			MessageBox.post(ie);
		}
	} else {
		buildImmediateChildModel(mea, gm);
	}			
}
/**
 * Refreshes the panel when a child is added to a cfg activity line.
 * @param events com.velnerix.aif.kernel.AIFComponentEvent[]
 */
public void processMEEvents(AIFComponentEvent[] events) 
{

	IMANComponent comp = null;
	
	// Events are ignored while the panel is hidden.
	if (isVisible()) 
	 {
	  for(int i = 0; i < events.length; i++) 
	  {
 		if (events[i] != null) {
 			comp = (IMANComponent)events[i].getComponent();  
		}
		
		if(comp != null && comp instanceof IMANComponentCfgActivityLine) 
		{
		  // Only add-child events on cfg activity lines trigger a rebuild, using the application's
		  // current targets. Each matching event in one batch rebuilds again.
		  if(events[i] instanceof AIFComponentAddChildEvent) 
		  {
			processMainPanelSelectionChange(theApp.getTargetContexts());
		  }				
		}
	  }
	}
					
}

}
