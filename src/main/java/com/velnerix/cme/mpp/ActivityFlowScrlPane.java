/*
 * A scroll pane that holds one ActivityFlowPanel as its viewport view and passes the sub-panel
 * callbacks shown here (root change, selection change, visibility change, close, subject lookup)
 * straight to that panel. The constructor creates the panel first, so it exists before any
 * callback arrives, then sets the viewport's scroll mode and makes both scroll bars step by a
 * whole block.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This panel contains and scrolls the actual activity
 * flow portion of the UI.
 */
public class ActivityFlowScrlPane extends JScrollPane 
									implements InterfaceCMESubPanel
{
	/**
	 * Set once in the constructor; every delegating method below relies on it being non-null.
	 */
	private ActivityFlowPanel activityFlowPanel;


	public ActivityFlowScrlPane(MPPApplication app, String subPanName, IMANComponentBOMWindow mpwin) 
	{
		super();
		activityFlowPanel = new ActivityFlowPanel(app, subPanName, mpwin);
		setViewportView(activityFlowPanel);
		// SIMPLE_SCROLL_MODE repaints the whole visible area on each scroll instead of copying
		// pixels.
		getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		// Runs after the view is installed so it reads the scroll bars' current block increments.
		adjustScrolling();
	}
		
	/*
	 * (non-Javadoc)
	 * @see com.velnerix.cme.common.InterfaceCMESubPanel#processMainPanelRootChange(com.velnerix.aif.kernel.AIFComponentContext)
	 */
	public void processMainPanelRootChange(AIFComponentContext context) {
		activityFlowPanel.processMainPanelRootChange(context);
	}

	/*
	 * (non-Javadoc)
	 * @see com.velnerix.cme.common.InterfaceCMESubPanel#processMainPanelSelectionChange(com.velnerix.aif.kernel.AIFComponentContext[])
	 */
	public void processMainPanelSelectionChange(AIFComponentContext[] targetComps) {
		activityFlowPanel.processMainPanelSelectionChange(targetComps);
	}
	
	public void updateOnVisibilityChange(AIFComponentContext rootComp, 
											AIFComponentContext[] targetCompList,
											boolean visible) {

		activityFlowPanel.updateOnVisibilityChange (rootComp, targetCompList, visible);
	}
	
	/**
	 * Makes both scrollbars scroll by a whole block per unit step.
	 */
	public void adjustScrolling() {
		JScrollBar sb = getVerticalScrollBar();
		// Copies the block increment as it is now; a later change to it is not followed unless
		// this method runs again.
		sb.setUnitIncrement(sb.getBlockIncrement());
				
		sb = getHorizontalScrollBar();
		sb.setUnitIncrement(sb.getBlockIncrement());
	}
	
	/* (non-Javadoc)
	 * @see com.velnerix.cme.common.InterfaceCMESubPanel#closePanel()
	 */
	public void closePanel() {
		activityFlowPanel.closePanel();
	}

	/* (non-Javadoc)
	 * @see com.velnerix.cme.common.InterfaceCMESubPanel#getSubjectComponent(com.velnerix.aif.kernel.AIFComponentContext)
	 */
	public InterfaceAIFComponent getSubjectComponent(AIFComponentContext targetComp) {
		return activityFlowPanel.getSubjectComponent(targetComp);
	}

}
