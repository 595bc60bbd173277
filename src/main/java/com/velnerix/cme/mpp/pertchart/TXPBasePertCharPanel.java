package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.cme.mpp.uigraphengine.DefaultGraphModelProvider;
import com.velnerix.cme.mpp.uigraphengine.GraphModelProviderRegistry;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/** 
 * Jgraph based pert chart
 */
public abstract class TXPBasePertCharPanel
	extends AbstractSubPanel {

	protected AIFComponentContext 			context;
	protected TXPUIPertGraph					oEPCBean = null;
	protected AIFComponentContext 			currentSelection = null;
	protected Registry		appReg;
	protected boolean 		modifiable;
	protected boolean			inUpdate = false;

	public TXPBasePertCharPanel(AbstractCMEApplication                        application,
	                            String                      tabName,
	                            IMANComponentBOMWindow                       bomWindow)
	{
		super(application, tabName, bomWindow);
		// Every construction initialises the shared wrapper and registers one more default graph
		// model provider.
		TXPPertChartWrapper.the().init(application);
		GraphModelProviderRegistry.addGraphModelProvider(new DefaultGraphModelProvider(application.getRegistry()));
	}


	/**
	 * This method makes a convenient way to process
	 * mainpanel root change event. 
	 * 
	 * @param context	context of the new root.
	 */
	public void processMainPanelRootChange(AIFComponentContext context)
	{
		if(!inUpdate)
			update(context);
	}

	/**
	 * This method makes a convenient way to process
	 * mainpanel selection event.
	 * 
	 * @param selection model objects array.
	 */
	public void processMainPanelSelectionChange(AIFComponentContext[] selection)
	{
		// Only the first entry is used, so a non-null selection must hold at least one context.
		if(selection != null && !inUpdate){
			update(selection[0]);
			currentSelection = selection[0];
		}
	}

    protected void cleanObservers(){
    }
    
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext context)
	{
		return TXPTCModelServices.getSubjectComponent(context);		
	}

	/** 
	 * Sets the component context of subpanel and updates subpanel
	 * if panel is visible, subpanel component context is same as main panel 
	 * 
	 * @param root the context on which the panel is being displayed.
	 * @param contextArray model objects array.
	 * @param isMultiMode true if multi mode is present else false
     */
	public void updateOnVisibilityChange(AIFComponentContext root,AIFComponentContext[] contextArray,boolean isMultiMode)
	{
		// Updates happen only in multi mode. root is not used, and a non-null contextArray must
		// hold at least one context.
		if (isMultiMode && contextArray != null && !inUpdate)
		{
			update(contextArray[0]);
			currentSelection = contextArray[0];
		}
	}
	
	public boolean isModifiable(){
		return modifiable;
	}

	protected abstract int getNodeWidth();
	protected abstract int getXHGAP();

	protected void resizePanel(int itemLinesCount) {
		int width = this.getWidth();
		int height = this.getHeight();
		int xhgap = getXHGAP();
		int nodeWidth = getNodeWidth();
		// The width is nodes plus the gaps between them plus one gap at each end. For example,
		// width 100, gap 20 and 5 nodes give 500 + 80 + 40 = 620. The panel only grows, and its
		// height is kept.
		int panelWidthNeeded = nodeWidth
				* itemLinesCount + xhgap
				* (itemLinesCount - 1) + xhgap *2;
		if (panelWidthNeeded > width) {
			setSize(panelWidthNeeded, height);
		}
	}

	public void update(AIFComponentContext context)
	{	
	  try{
	  		// The graph bean is created on the first update and reused afterwards.
	  		jbInit();
        	this.context = context;
        	// Reset so a previous root's editability never carries over. LoadDataPerRootNode sets
        	// it again only when it finds a root activity.
        	modifiable = false;
            
            if(super.context.equals("ActivityFlow")){
            	oEPCBean.setIsActivity(true);
            } 
            LoadDataPerRootNode(context);           
            oEPCBean.setContext(context); 
            oEPCBean.getMarqueeHandler().getButtonSelect().setSelected(true); 
	  }catch(Exception e){
	  		e.printStackTrace();
	  		MessageBox.post(e);
	  		return;
	  }
	  inUpdate = false;
	}

	 /**
	  * Initialize subpanel
	  */
	private void jbInit() {
		if ( oEPCBean == null)
		{
			try
			{
				oEPCBean		= new TXPUIPertGraph();
				this.add(oEPCBean);	
			}
			catch (Exception e)
			{
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
	}

	
	protected abstract void LoadDataPerRootNode(AIFComponentContext init);
	
	/**
	 * Updates nodes location.
	 */
	protected void updateLocations() {
		// Arranges only roots of the node class given by the subclass.
		oEPCBean.getCurrentDocument().arrangeRoots(getPertClass());
	}
	
	protected abstract Class getPertClass();
}
