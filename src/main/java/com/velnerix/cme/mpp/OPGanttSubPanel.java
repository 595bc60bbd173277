/*
 * Shows a Gantt chart of the process and operation lines directly under the BOM line selected in
 * the main panel, and rebuilds it when that selection or the underlying data changes. The
 * constructor registers the panel for session component events and for BOM window events. Those
 * listeners only raise the needsRefresh flag. The chart itself is rebuilt in processPanelChange,
 * which discards the old model, builds a new OPGanttModel from the line's immediate children and
 * wraps a new OPGanttChart in a scroll pane. Every context added to a model is registered as a
 * session listener, and cleanGanttChart unregisters each one before the model is dropped.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.util.gantt.OPGanttChart;
import com.velnerix.cme.util.gantt.OPGanttModel;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class OPGanttSubPanel extends AbstractSubPanel implements
                TableModelListener,
                InterfaceAIFComponentEventListener,
                BOMEventListener
{
    /**
     * Current chart model, or null before the first build and after cleanGanttChart; this panel
     * listens to its table events while it is set.
     */
    private OPGanttModel ganttModel;
    /**
     * Dirty flag shared by the event listeners and processPanelChange: listeners set it, and only
     * a build that reaches its end clears it, so a build that throws is retried on the next panel
     * change.
     */
    private boolean needsRefresh;
    private MPPApplication theApp;
    
    /**
     * BOM line the current chart was built for; processPanelChange compares the new subject with
     * it to decide whether a rebuild is needed.
     */
    private IMANComponentBOMLine comp = null;
        
    /**
     * Registers for component and BOM events here; closePanel removes both registrations, so every
     * constructed panel must be closed.
     */
    public OPGanttSubPanel
    (
        MPPApplication theApp,
        String panelName,
        IMANComponentBOMWindow mainPanelBomWindow
    )
    {
        super(theApp, panelName, mainPanelBomWindow);
        this.setLayout(new BorderLayout());
        
        
        ganttModel = null;
        IMANSession session = (IMANSession) theApp.getSession();
        session.addAIFComponentEventListener(this);
        needsRefresh = true;
        this.theApp = theApp;
        
        try{
            ((IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow")).
                                    addBOMEventListener(this);
        }catch(IMANException imae){
            MessageBox mb = new MessageBox(imae);
            mb.setVisible(true);
        }
                
    }
    
    
    /**
     * Forces a rebuild for the first selected context only; callers must pass a non-empty array.
     */
    public void processMainPanelSelectionChange
    (
        AIFComponentContext[] objectContexts
    )
    {
        needsRefresh = true;
        processPanelChange(objectContexts[0]);
        this.revalidate();
        repaint();
    }
    
    
    public void processMainPanelRootChange(AIFComponentContext rootContext){
        needsRefresh = true;
        processPanelChange(rootContext);
        this.revalidate();
        repaint();
    }
    
    
    /**
     * Does not set needsRefresh, so becoming visible rebuilds only if an event flagged a change
     * meanwhile or the subject differs from comp.
     */
    public void updateOnVisibilityChange
    (
        AIFComponentContext addedComponent,
        AIFComponentContext[] objectContexts,
        boolean isVisible
    )
    {
		if(isVisible)
            processPanelChange(objectContexts[0]);
    }
    
    
    /**
     * Accepts only BOM lines; any other component, or none, yields null.
     */
    public InterfaceAIFComponent getSubjectComponent
    (
        AIFComponentContext context
    )
    {
        InterfaceAIFComponent retValue = null;
        
        InterfaceAIFComponent target = context.getComponent();
        
        if((target != null) && (target instanceof IMANComponentBOMLine )){
           retValue = target;
        }else{
            System.out.println("Exception in OPGanttSubPanel::getSubjectComponent");
            retValue = null;
        }
        
        return retValue;
    }
    
    /**
     * Re-lays out and repaints the panel whenever the chart model reports a change.
     */
    public void tableChanged(TableModelEvent tme){
        this.revalidate();
        repaint();
    }
    
    /**
     * Unregisters the chart contexts first, then the panel's own session and BOM window listeners,
     * before the superclass closes the panel.
     */
    public void closePanel(){
        if(ganttModel != null){
            cleanGanttChart();
        }
        
        try{
            IMANSession session = null;
            session = (IMANSession) theApp.getSession();
            session.removeAIFComponentEventListener(this);
            ((IMANComponentBOMWindowType) session.
                getTypeComponent("BOMWindow")).removeBOMEventListener(this);
            
        }catch(IMANException imae){
            MessageBox mb = new MessageBox(imae);
            mb.setVisible(true);
        }
        
        super.closePanel();
    }
    
    /**
     * Once a rebuild is already pending the events are not inspected; otherwise one ME process
     * component in the batch is enough to mark the chart stale.
     */
    public void processComponentEvents(AIFComponentEvent [] compEvents)
    {
        if(needsRefresh == true)
            return;
		
		for(int i = 0; i < compEvents.length; i++){
            
            if(compEvents[i].getComponent() instanceof IMANComponentMEProcess){
            	needsRefresh = true;
				break;
            }                
        }
            
    }
    
    /**
     * Any delete or add-child event anywhere in the batch marks the chart stale, without checking
     * which lines were affected.
     */
    public void processBOMEvents(AIFComponentEvent [] bomEvents){
        for(int i = 0; i < bomEvents.length; i++){
        	
			// If delete/add happens somewhere
    		if( (bomEvents[i] instanceof AIFComponentDeleteEvent)
        		||
        		(bomEvents[i] instanceof AIFComponentAddChildEvent)
            ){
            	needsRefresh = true;
				break;
            }
    	}
    }
    
    
    /**
     * Adds one context per direct child whose item revision is a process or operation revision;
     * other children, and grandchildren, are skipped.
     */
    private void buildImmediateChildModel
    (
        IMANComponentBOMLine root, OPGanttModel ganttModel
    )
    {
        try
		{
			AIFComponentContext[] children = null;
        	InterfaceAIFComponent comp = null;
        	IMANComponentItemRevision item = null;
        	OPGanttComponentContext theContext = null;
			
			children = root.getChildren();
        	
        	int count = children.length;
        	
			if(count <= 0)
        		return;
					
            for(int i = 0; i < count; i++){
                comp = children[i].getComponent();
                // A child flagged with a loop predecessor aborts the loop through the catch below,
                // so children already added before it stay in the model.
                if(comp instanceof IMANComponentBOMLine){
                	/**
					* Throw exception when some of the children has the loop predecessors !
					*/
					if(
						((IMANComponentBOMLine)comp).
							getLogicalProperty("bl_me_has_loop_predecessor")
					) throw new IMANException("Some of the children has loop predecessors ! ");
					
           			item = ((IMANComponentBOMLine) comp).getItemRevision();
                    
                    if(
						(item != null)
            			&&
                    	(
                        	(item instanceof IMANComponentMEProcessRevision)
                        	||
                        	(item instanceof IMANComponentMEOPRevision)
                        )
                    )
                    {
                        // Each context gets a reference to the model it belongs to and is itself
                        // registered as a session listener, so it can react to changes on its own
                        // component.
                        theContext = new OPGanttComponentContext
                                         (null, comp, "id", ganttModel, false);
                                         
                        ganttModel.add(theContext);
                        
                        theApp.getSession().addAIFComponentEventListener(theContext);
                    }
                }
            }
        }
		catch(Exception excp)
		{
        	MessageBox.post(excp, "Can not build GanttChart !"  );
        	
        }
        
    }
    
    
    /**
     * Example: with comp set to line A and a selection of line B, needsRefresh becomes true, the
     * old chart is cleared and a new one is built for B; reselecting A without an intervening
     * event returns early.
     */
    private void processPanelChange(AIFComponentContext context)
    {
        OPGanttChart	theGantt    = null;
        InterfaceAIFComponent component  = null;
        try
		{
        	component = getSubjectComponent(context);
        	
			if( (comp != null) && !(comp.equals(component)) )
			{
				needsRefresh = true;
			}
        	
        	if(!needsRefresh)
        		return;	
		
            // Clears the old chart and its listeners before the new model is created, so contexts
            // of two models are never registered at once.
            comp = (IMANComponentBOMLine) component;
        
            // remove all components!!!
            cleanGanttChart();
            
            ganttModel = new OPGanttModel();
            ganttModel.addTableModelListener(this);
            
            buildImmediateChildModel(comp, ganttModel);
            
            theGantt = new OPGanttChart(ganttModel);
            theGantt.setPreferredScrollableViewportSize(new Dimension(500, 70));
            JScrollPane scrollPane2 = new JScrollPane(theGantt);
            
            this.add("Center", scrollPane2);
            
            // Cleared only after the chart has been added; an exception above skips this and keeps
            // the rebuild pending.
            needsRefresh = false;
		}
		catch(Exception excp)
		{
        	MessageBox.post(excp);
        }
    }
    
    /**
     * Unregisters every context of the current model, drops the model and removes all child
     * components, including the scroll pane.
     */
    private void cleanGanttChart()
    {
        OPGanttComponentContext ganttContext = null;
        
        if(ganttModel != null)
		{
            ganttModel.removeTableModelListener(this);
        	Enumeration e = ganttModel.elements();
        	
        	while(e.hasMoreElements())
			{
        		ganttContext = (OPGanttComponentContext)e.nextElement();
        		theApp.getSession().removeAIFComponentEventListener(ganttContext);
        	}
        }
        
        ganttModel = null;
        this.removeAll();
    }
    
}
