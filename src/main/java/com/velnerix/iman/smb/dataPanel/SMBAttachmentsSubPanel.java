/*
 * Shows the attachments of the item revision selected in the application inside a data-panel
 * sub-panel. The embedded CAEAttachmentsPanel is built on the first selection update that arrives
 * while the sub-panel is active, with a TempApplication stub as its host application. For each
 * non-null selection, the first selected revision becomes the top line of a new BOM window built
 * with the default revision rule. That line replaces the revision in the context, and the previous
 * window is then closed. setActive feeds the application's current selection through
 * updateSelection, and a listener spread over the whole component tree fires an in-scope event on
 * any click.
 */
package com.velnerix.iman.smb.dataPanel;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.mpp.AttachmentsSubPanel;
import com.velnerix.iman.caese.common.CAEDataPanelEvent;
import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.caese.dataPanel.CAEAttachmentsPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.util.SignalOnClose;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

public class SMBAttachmentsSubPanel extends AbstractDataPanelSubPanel
{
	/**
	 * Stays null until the first updateSelection call made while active; closePanel and
	 * getTargetContexts check for null before using it.
	 */
	private AttachmentsSubPanel attachmentsPanel = null;
	/**
	 * Gates updateSelection: while false, nothing is built or updated.
	 */
	private boolean isActive = false;
	private AbstractIMANApplication app;
	IMANComponent oldComponent = null;
	   
	/**
	 * Holds the window whose top line wraps the current selection; each non-null selection
	 * replaces it and closes the one before.
	 */
	private IMANComponentBOMWindow bomWindow;
	
	public SMBAttachmentsSubPanel(String name, AbstractIMANApplication component)
	{
		super(name, component);
		this.app = component;
		// The instance is not stored: its constructor registers it on this panel's component tree,
		// and those registrations keep it in use, including on children such as the attachments
		// panel added later.
		new AttachmentsPanelSelectionListener();
	}
	
   public void closePanel()
   {
   	if (attachmentsPanel != null)
   	{
   	   // Nothing is closed when the embedded panel was never built.
   	   SignalOnClose.close(attachmentsPanel);
   	}
   }
   
   public void updateSelection(AIFComponentContext[] contexts)
   {
   	// setActive calls this again with the current selection, so skipped updates are not lost.
   	if(!isActive)
   	{
   		return;
   	}
   	if(attachmentsPanel == null)
   	{
   		try
		{
			// If construction throws, the trace is printed and the method returns with the field
			// still null, so the next active call tries again.
			attachmentsPanel = new CAEAttachmentsPanel(new TempApplication(app.getDesktop()),"Attachments",bomWindow);
		} catch (Exception e){
			e.printStackTrace();
			return;
		}
		
   		// Adding to this container fires componentAdded on the selection listener, which extends
   		// the click handling into the new panel.
   		add(attachmentsPanel);
   	}

   	try {
   		if ( contexts != null ) {
   			// Wrap the selected revision in the top line of a new BOM window
   			IMANComponentBOMWindowType bomWindType = (IMANComponentBOMWindowType)((IMANSession)app.getSession()).getTypeComponent("BOMWindow");
   			IMANComponentBOMWindow bomWind = bomWindType.create(getDefaultRevRule((IMANSession)app.getSession()));
   			// Only the first context is wrapped, and its component must be an item revision; any
   			// later contexts pass through unchanged.
   			IMANComponentBOMLine line = bomWind.setWindowTopLine(null, (IMANComponentItemRevision)(contexts[0].getComponent()), null,null);
   			// The caller's context is changed in place, so the embedded panel receives the BOM
   			// line rather than the revision.
   			contexts[0].setComponent(line);
   			// The window made by the previous call is closed once the new one is in use.
   			IMANComponentBOMWindow previousWindow = bomWindow;
   			bomWindow = bomWind;
   			if (previousWindow != null) {
   				previousWindow.close();
   			}
   		}
   	}	catch( IMANException exp )	{   		exp.printStackTrace();	}
   	
   	// Also runs for null contexts, or after the wrapping failed, in which case the context still
   	// holds the plain revision.
   	attachmentsPanel.processMainPanelSelectionChange( contexts );		
		attachmentsPanel.validate();
		attachmentsPanel.repaint();
   	app.getDesktop().refreshApplicationDisplay();
   }
   /**
    * Looks up the RevisionRule type on each call and returns its default rule, used to configure
    * every new BOM window.
    */
   private IMANComponentRevisionRule getDefaultRevRule(IMANSession session) throws IMANException
   {
   		IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
   		return ruleType.getDefaultRule();
   }
   
   /**
    * The flag is set first so that updateSelection does not return early. Each selected component
    * gets a context with null parent and extra data; for example, two selected items give two
    * contexts, of which only the first is wrapped. With nothing selected, null is passed.
    */
   public void setActive()
   {
   	isActive = true;
		AIFComponentContext[] comps = null;
		InterfaceAIFComponent[] selected =  ((SMBApplication) (theApp)).getSelected();
		if ((selected != null) && (selected.length > 0))
		{
		  comps = new AIFComponentContext[selected.length];
		  for (int i = 0; i < selected.length; i++)
		  {
		    comps[i] = new AIFComponentContext(null, selected[i], null);
		  }
		}
		updateSelection(comps);
		fireEvent(new CAEDataPanelEvent(this, "Attachments Panel Activated"));
		
   }
   
   /**
    * Only the flag changes: the embedded panel and the current BOM window stay, and reactivation
    * reuses them.
    */
   public void setInActive()
   {
   	isActive = false;
    fireEvent(new CAEDataPanelEvent(this, "Attachments Panel Inactivated"));

   }
   
   /**
    * Contributes four creation actions, for folder, dataset, form and URL, all under the same menu
    * and group.
    */
   public CAESEMenuBarToolBarElement[] getCustomMenuAndToolBarElements()
   {
  	 CAESEMenuBarToolBarElement element1 =  new CAESEMenuBarToolBarElement("fileNewMenu","NewItemGrp","newFolderAction",false,false);
  	 CAESEMenuBarToolBarElement element2 =  new CAESEMenuBarToolBarElement("fileNewMenu","NewItemGrp","newDatasetAction",false,false);
  	 CAESEMenuBarToolBarElement element3 =  new CAESEMenuBarToolBarElement("fileNewMenu","NewItemGrp","newFormAction",false,false);
  	 CAESEMenuBarToolBarElement element4 =  new CAESEMenuBarToolBarElement("fileNewMenu","NewItemGrp","newURLAction",false,false);
  	 

  	
  	 CAESEMenuBarToolBarElement[] element =  {element1, element2,element3,element4};
    return element;
   }
   /**
    * Always returns the five creation actions, and adds propertiesAction only when the embedded
    * panel reports target contexts.
    */
   public Collection getActivatingMenuAndToolBarItems(CAEDataPanelEvent event)
   {
   	 AIFComponentContext[] ctx = attachmentsPanel.getTargetContexts();
   	 
   	 Collection actionIds = new ArrayList();
   	 actionIds.add("newFolderAction");
   	 actionIds.add("newDatasetAction");        
   	 actionIds.add("newFormAction");
   	 
   	 actionIds.add("newURLAction");
   	 actionIds.add("newProcessAction");    	 
   	 
   	 if(ctx != null)
   	 	actionIds.add("propertiesAction");    	 
   	 return actionIds;
   }
    /**
     * Always returns the single action newCAEItemAction, whatever the event.
     */
    public Collection getInactivatingMenuAndToolBarItems(CAEDataPanelEvent event)
    {
     	attachmentsPanel.getTargetContexts();
   	 
   	  Collection actionIds = new ArrayList();
   	  actionIds.add("newCAEItemAction");
   	  
   	  return actionIds;
    }
    
    /**
     * Returns null until the embedded panel has been built.
     */
    public AIFComponentContext[] getTargetContexts()
   {
   	if (attachmentsPanel != null)
   	{
   		return attachmentsPanel.getTargetContexts();
   	}
   	else return null;
   }

	public void enablePanel(boolean enabled)
	{
		attachmentsPanel.enablePanel(enabled);
	}
	
	public void setScope(boolean scopeFlag){
		isInScope = scopeFlag;
	}
	
	public boolean isInScope(){
		return isInScope;
	}	

	/**
	 * The cast holds because the field is only ever assigned a CAEAttachmentsPanel.
	 */
	public void update(IMANComponentBOMLine blockLine) {
		((CAEAttachmentsPanel)attachmentsPanel).updatePanel(blockLine,null);
	}

	/**
	 * Host application handed to CAEAttachmentsPanel: every query returns null or false, and every
	 * action does nothing.
	 */
	private class TempApplication extends AbstractBOMLineViewerApplication {
		
		public TempApplication(AIFDesktop aifDesktop) throws Exception {
			super(aifDesktop);
		}

		public AbstractViewableTreeTable getAbstractViewableTreeTable() {
			return null;
		}

		public AbstractViewableTreeTable[] getViewableTreeTables() {
			return null;
		}

		public void resetRootBOMWindows(IMANComponentItemRevision[] imanComponentItemRevision, GBCApplicationDialog gbcApplicationDialog) throws Exception {
			
		}

		public InterfaceConfigurable getCurrentConfigurable() {
			return null;
		}

		public void setSelectionState(boolean b) {
		}

		public EffectivityChangeControl getEffectivityChangeControl() {
			return null;
		}

		public IMANComponentBOMWindow getBOMWindow() {
			return null;
		}

		public void pasteGraphics() {
		}

		public Component getPanelComponent() {
			return null;
		}

		public GBCResultInterface getBOMCompareResult() {
			return null;
		}

		public boolean open(InterfaceAIFComponent interfaceAIFComponent) {
			return false;
		}

		public boolean isICContextSet() {
			return false;
		}

		public BOMTreeTable getViewableTreeTable() {
			return null;
		}

		public AbstractBOMTreeViewPanel getAbstractViewer() {
			return null;
		}

		public void clearSelection() {
			
		}
	}
	
	private class AttachmentsPanelSelectionListener extends MouseAdapter implements ContainerListener {

		/*
		 * Any click inside the panel puts it in scope
		 */
		public void mouseClicked(MouseEvent mouseevent) {
			int actionsNeeded5103 = 5;
			// The event source is the outer sub-panel, so receivers see this panel rather than the
			// child that was clicked.
			CAEDataPanelEvent panelevent = new CAEDataPanelEvent(SMBAttachmentsSubPanel.this, "Attachments Panel In Scope");
			fireEvent(panelevent);
		}

		public void mousePressed(MouseEvent mouseevent) {
			
		}

		/*
		 * Registers this listener on the whole component tree of the panel
		 */
		public AttachmentsPanelSelectionListener() {
			recursivelyAddListeners(SMBAttachmentsSubPanel.this);
		}
		
		public void remove() {
			recursivelyRemoveListeners(SMBAttachmentsSubPanel.this);
		}
		
		/**
		 * Keeps coverage complete: a child added anywhere in the tree, and all of its descendants,
		 * gets both listeners.
		 */
		public void componentAdded(ContainerEvent containerevent) {
			recursivelyAddListeners(containerevent.getChild());
		}

		public void componentRemoved(ContainerEvent containerevent) {
			recursivelyRemoveListeners(containerevent.getChild());
		}
		
		/**
		 * Walks depth-first; containers also get the container listener, so later additions at any
		 * depth are caught.
		 */
		private final void recursivelyAddListeners(Component component) {
			component.addMouseListener(this);
			if (component instanceof Container) {
				((Container)component).addContainerListener(this);
				Component components[] = ((Container)component).getComponents();
				for (int i = 0; i < components.length; i++) {
					recursivelyAddListeners(components[i]);
				}
			}
		}
		
		private final void recursivelyRemoveListeners(Component component) {
			component.removeMouseListener(this);
			if (component instanceof Container) {
				((Container)component).removeContainerListener(this);
				Component components[] = ((Container)component).getComponents();
				for (int i = 0; i < components.length; i++) {
					recursivelyRemoveListeners(components[i]);
				}
			}
		}
	}
}
