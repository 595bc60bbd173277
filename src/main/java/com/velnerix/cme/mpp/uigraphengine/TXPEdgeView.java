/*
 * Edge view for the PERT graph that carries a highlight flag, which TXPEdgeRenderer reads, and
 * supplies MyEdgeHandle for dragging edge ends. On release the handle compares the dragged edge
 * with the edge as it was before the drag. When an end moved onto another node of the same kind,
 * it adds a flow through the pert panel and deletes the pre-drag cell with the panel's delete
 * action. Snapping resolves ports through the pert panel's current graph rather than the handle's
 * graph.
 */
package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPActivityPertNode;
import com.velnerix.cme.mpp.pertchart.TXPPertNode;
import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.actions.EditDelete;
import com.velnerix.util.MessageBox;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellMapper;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.PortView;

public class TXPEdgeView extends EdgeView {
  
  private Boolean isHighlighted;
  /**
   * Static, so only the first getRenderer call on any view creates a TXPEdgeRenderer; after that
   * every view returns whatever renderer holds.
   */
  protected static boolean bFlag = false;
  public CellViewRenderer getRenderer()
  {
	  if (!bFlag){
		  renderer = new TXPEdgeRenderer(this);
		  bFlag = true;
	  }
	  return renderer;
  }
  
  public EdgeRenderer getEdgeRenderer()
  {
	  return (TXPEdgeRenderer)getRenderer();
  }

  /**
   * graph and mapper are ignored; only the cell reaches EdgeView.
   */
  public TXPEdgeView(Object cell, TXPGraph graph, CellMapper mapper) {
      super(cell);
  }

  public boolean getIsHighlight(){
	  if (isHighlighted == null)
		  return false;
	  return isHighlighted.booleanValue();
  }
	public void setIsHighlight(boolean isHighlight){
		isHighlighted = new Boolean(isHighlight);
	}
	
  /**
   * Returns a handle for this view or null if no handle exists.
   * The handle is used to manipulate and restructure this view.
   */
  public CellHandle getHandle(GraphContext context) {
    return new MyEdgeHandle(this, context);
  }


public class MyEdgeHandle extends EdgeView.EdgeHandle {

	public MyEdgeHandle(EdgeView edge, GraphContext ctx) {
        super(edge, ctx);
    }
    
    /**
     * Returns true only when all four port parents are TXPAbstractPertNode cells and both source
     * and target equal those of relevantEdge; every other case gives false. All four ports are
     * dereferenced, so both edges need a source and a target.
     */
    private boolean IsTheSameEdge(EdgeView edge, EdgeView relevantEdge){
    	boolean bCanDrawLine = false;    	
    	Object oSource = null;
    	Object oTarget = null;
    	
    	Object oSourceRel = null;
    	Object oTargetRel = null;

    	TXPAbstractPertNode pertSrc, pertTgt;    	
    	
    	boolean bFailed = false;
    	// can I get the pert nodes?
		if ((edge.getSource().getParentView().getCell() instanceof TXPAbstractPertNode)
				&& (edge.getTarget().getParentView().getCell() instanceof TXPAbstractPertNode)
				&& (relevantEdge.getSource().getParentView().getCell() instanceof TXPAbstractPertNode)
				&& (relevantEdge.getTarget().getParentView().getCell() instanceof TXPAbstractPertNode)){
			oSource = edge.getSource().getParentView().getCell();
			oTarget = edge.getTarget().getParentView().getCell();
			oSourceRel = relevantEdge.getSource().getParentView().getCell();
			oTargetRel = relevantEdge.getTarget().getParentView().getCell();
		} else {
			bFailed = true;
		}
    	
    	if (!bFailed){
		  	pertSrc = (TXPAbstractPertNode) oSource;
		  	pertTgt = (TXPAbstractPertNode) oTarget;
		  	TXPAbstractPertNode pertSrcRel = (TXPAbstractPertNode) oSourceRel;
	    	TXPAbstractPertNode pertTgtRel = (TXPAbstractPertNode) oTargetRel;
		  	
	    	// same edge when both source and target nodes match those of the relevant edge
			if (pertSrc.equals(pertSrcRel) && pertTgt.equals(pertTgtRel))
					return true;
    	}
    	return bCanDrawLine;
    }
    
    public void mouseReleased(MouseEvent e) {
    	TXPAbstractPertNode pertSrc = null;
    	TXPAbstractPertNode pertTgt = null;
    	TXPUIPertGraph ui_graph = null;
    	// A missing end, or source and target on the same port, restores the pre-drag edge, so
    	// super.mouseReleased commits no change.
    	if ((edge.getTarget() != null) 
    			&& (edge.getSource() != null)
    			&& (edge.getSource() != edge.getTarget()))
    	{
	    	// Nodes are looked up only when an end moved to a different node. An unchanged pair
	    	// leaves pertSrc and pertTgt null, so no flow is added or deleted below.
	    	if (!IsTheSameEdge(edge, relevantEdge)){
		    	if (graph != null && (graph instanceof TXPGraph)){
		    		try{	    		  		
		    			ui_graph = ((TXPGraph)graph).GetPertPanel();
		    	    	if ((edge.getSource().getParentView().getCell() instanceof TXPAbstractPertNode)
						    			&& (edge.getTarget().getParentView().getCell() instanceof TXPAbstractPertNode)){
		    	    		pertSrc = (TXPAbstractPertNode) edge.getSource().getParentView().getCell();
		    	    		pertTgt = (TXPAbstractPertNode) edge.getTarget().getParentView().getCell();
				    	}	    		  		
		    		} catch (NullPointerException e2){
		    			// A null anywhere in the lookup chain leaves both nodes null, which skips
		    			// the flow change.
		    			pertSrc = null;
		    			pertTgt = null;
		    			e2.printStackTrace();
		    		}
		    	}
			}
        }
    	else
    		edge = relevantEdge;
 	
    	// A flow between nodes of different kinds is rejected, so the edge reverts before release.
    	if (pertSrc != null && pertTgt != null
    			&& !((pertSrc instanceof TXPPertNode && pertTgt instanceof TXPPertNode)
    				|| (pertSrc instanceof TXPActivityPertNode && pertTgt instanceof TXPActivityPertNode)))
    		edge = relevantEdge;
    	super.mouseReleased(e);
    	// A reconnection becomes a new flow plus removal of the old edge. Dragging the target of
    	// A→B onto C adds A→C through AddFlow, then deletes relevantEdge's cell, the pre-drag A→B.
    	// A mixed pair makes addFlowBetweenAbstractNodes return false, so nothing is deleted.
    	if (pertSrc != null && pertTgt != null)
		if (addFlowBetweenAbstractNodes(pertSrc, pertTgt, ui_graph))
		{
			Object[] pRetArray = new Object[1];
			pRetArray[0] = relevantEdge.getCell();
			EditDelete edad = ui_graph.getEditDeleteAction();
			try{
				edad.execute(pRetArray);
	        } catch (Exception e1) {
	            e1.printStackTrace();
	            MessageBox.post(e1);
	        }			
		}
    }
    
    private boolean addFlowBetweenAbstractNodes(TXPAbstractPertNode pfrom, TXPAbstractPertNode pto, TXPUIPertGraph ui_graph){
    	boolean bSuccess = false;
    	// Without a pert panel no flow is added and false is returned.
    	if (ui_graph != null)
    	{
        	/*
        	 * Only pert-to-pert or activity-to-activity flows are added;
        	 * mixed pairs are rejected.
        	 */
        	
    		if ((pfrom instanceof TXPPertNode)
    				&& (pto instanceof TXPPertNode)){    		
    	    	ui_graph.AddFlow((TXPPertNode)pfrom, (TXPPertNode)pto);
    	    	bSuccess = true;
        	} else if ((pfrom instanceof TXPActivityPertNode)
    				&& (pto instanceof TXPActivityPertNode)){    		
    	    	ui_graph.AddFlow((TXPActivityPertNode)pfrom, (TXPActivityPertNode)pto);
    	    	bSuccess = true;
        	} else
    			System.out.println("problem - from and to are wrong");
    	}        	
    	
    	return bSuccess;    	
    }
    
    /** Snaps the source or target of the edge to the port at the specified location. */
	protected boolean snap(boolean source, Point2D currentLocation) {
		
		PortView bestPort = null;
		// Snapping needs three things: a connectable graph, a handle that allows edge connection,
		// and a connectable parent vertex on the port.
		boolean isEdgeConnectable = graph.isConnectable() && this.isEdgeConnectable;
		bestPort = getPortViewAt((int) currentLocation.getX(), (int) currentLocation.getY(), true);

		if(bestPort != null && isEdgeConnectable && GraphConstants.isConnectable(bestPort.getParentView().getAllAttributes())) {
			Object edge = this.edge.getCell();
			if(source && this.edge.getSource() != bestPort && graph.getModel().acceptsSource(edge, bestPort)) {
				// overlay is called before and after the end is moved, so the drag preview is
				// redrawn against the new port.
				overlay(graph.getGraphics());
				this.edge.setSource(bestPort);
				this.edge.update(graph.getGraphLayoutCache());
				overlay(graph.getGraphics());
			} else {
				if (!source && this.edge.getTarget() != bestPort && graph.getModel().acceptsTarget(edge, bestPort)) {
					overlay(graph.getGraphics());
					this.edge.setTarget(bestPort);
					this.edge.update(graph.getGraphLayoutCache());
					overlay(graph.getGraphics());
				}
			}
			// True whenever a connectable port was found, even if the end already used it or the
			// model refused it.
			return bestPort != null;
		} else {
			return false;
		}
	}
    
	private PortView getPortViewAt(int x, int y, boolean portOnly) {
		
		PortView returnPort = null;
		
		CellView featuredView = null;
		// Returns null whenever the handle's graph is not a TXPGraph.
		if (graph != null && (graph instanceof TXPGraph)){
			TXPUIPertGraph ui_graph = ((TXPGraph)graph).GetPertPanel();

			// look up the port at the scaled point, falling back to the first port of the vertex under the mouse
			Point scaledPoint =  (Point) ((ui_graph).getCurrentGraph().fromScreen(new Point(x, y)));
			// Only this port lookup uses the point converted by fromScreen; the vertex fallback
			// below queries the unconverted x and y.
			returnPort =  (((ui_graph).getCurrentGraph()).getPortViewAt(scaledPoint.x, scaledPoint.y));					
			if (returnPort == null && portOnly){
				Object cell = ui_graph.getCurrentGraph().getFirstCellForLocation(x, y); 
				if (ui_graph.getCurrentGraph().isVertex(cell)){
					// The vertex's first child is taken as its port, but only when its
					// layout-cache view is a PortView.
					Object c = ui_graph.getCurrentGraph().getModel().getChild(cell,0);						
					featuredView = ui_graph.getCurrentGraph().getGraphLayoutCache().getMapping(c, false);
					if (featuredView instanceof PortView)
						returnPort = (PortView) featuredView;
				}					
			}
		}
			
		return returnPort;
	}
}
}
