/*
 * Creates a generic architecture object in the kernel from values taken either from a
 * NewArchitectureCommand or from a NewArchitectureDialog, then opens and pastes it.
 * createComponent stores its result in the inherited newComp field, and openNewComponent and
 * pasteNewComponent both read that field, so creation has to come first. Opening expands the
 * product tree's selected node and queues a separate operation that selects the new revision.
 * Pasting first attaches the latest revision to the paste targets through an architecture
 * relation, then pastes the component itself.
 */
package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTree;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.architecturemodeler.commands.pastearchitecture.PasteArchitectureCommand;
import com.velnerix.iman.commands.newitem.NewItemOperation;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.beans.PropertyChangeListener;

import javax.swing.tree.TreeNode;

public  class NewGenericObjectOperation extends NewItemOperation implements PropertyChangeListener
{
	private NewArchitectureDialog dialog=null;
	private ArchitectureModelerApplication app;
	private ArchitectureModelerApplicationPanel appPanel ;
	/**
	 * Architecture picked in the dialog's breakdown table; it is set in createComponent and passed
	 * to createGenericObject. It stays null when there is no dialog or no row is selected.
	 */
	public IMANComponent isSelectedBrkdnBasedonArchBrkdn = null; 
        /**
         * With this constructor, dialog stays null, so createComponent passes a null generic
         * component id and a null selection, and the five flags below keep their default false.
         * Because desktop is null, errors go to standard output and pasteNewComponent skips the
         * fallback to the base paste.
         */
        public NewGenericObjectOperation(NewArchitectureCommand command){
		super();
		this.app = (ArchitectureModelerApplication) command.getApplication();
		this.appPanel = (ArchitectureModelerApplicationPanel)(app.getApplicationPanel());
		this.session = command.session;
		this.desktop = null;
		this.pasteTargets = command.targetArray;
		this.itemName = command.itemName;
		this.itemId = command.itemId;
		this.revId = command.itemRevId;
		this.itemDesc = command.itemDesc;
		this.itemType = command.itemType;		
		this.uomComp = command.uomComp;
	}
		
    	/**
    	 * Only the dialog constructor sets these flags; with the command constructor they all stay
    	 * false.
    	 */
    	public boolean hasConsistentNVE;
	public boolean hasSharedNVE;
        public boolean hasBasedOnBreakdown;
	public boolean hasHeirarchicalVariability;
	public boolean hasPartialBreakdown;
	
		/**
		 * The flags are read from the dialog once, here, so later changes in the dialog are not
		 * seen by createComponent.
		 */
		public NewGenericObjectOperation(NewArchitectureDialog dialog){
		super(dialog);
		this.dialog=dialog;
		this.app = (ArchitectureModelerApplication) dialog.getApplication();
		this.appPanel = (ArchitectureModelerApplicationPanel)(app.getApplicationPanel());
		hasConsistentNVE= dialog.isOverlapNVEsEnabled();
		hasHeirarchicalVariability = dialog.isHerarchicalVariabilityEnabled();
		// Partial breakdown is the inverse of the dialog's full-breakdown option.
		hasPartialBreakdown = !dialog.isFullBreakdownEnabled();
		hasSharedNVE = dialog.isSharedNVEsEnabled();
		hasBasedOnBreakdown = dialog.hasBasedOnBreakdown();
		
	} 					   
	public void executeOperation() throws Exception{		
		     		
		super.executeOperation();
	}
	
	
	public void createComponent(Object obj) throws Exception{				
                if(Debug.isOn("NewArchitecture"))
		System.out.println("NewGenericObjectOperation::createComponent()");
		Registry rg = Registry.getRegistry(this);		
		session.setStatus(rg.getString("creatingNewComponent")+" "+itemName+" ...");
		String genCompId = (dialog != null) ? dialog.getGenericComponentId() : null;
		
                isSelectedBrkdnBasedonArchBrkdn = (dialog != null) ? dialog.archDialogPanel.selectArchBdInfoPanel.selectedArchitecture() : null;                 
                
		try{	
			// The kernel call runs only when there is no dialog or the dialog has no viDialog;
			// otherwise newComp is left as it was and no error is raised.
			if (dialog == null || dialog.viDialog == null) {
				newComp = ((IMANComponentArchitectureType)session.getTypeComponent("Architecture")).createGenericObject(itemId,
												 revId,
												 itemType,
                                                                                                 itemName,
                                                                                                 genCompId,
                                                                                                 itemDesc,
                                                                                                 hasConsistentNVE,
                                                                                                 hasHeirarchicalVariability,
                                                                                                 hasPartialBreakdown,
                                                                                                 hasSharedNVE,
                                                                                                 hasBasedOnBreakdown,
						                                                                                     isSelectedBrkdnBasedonArchBrkdn);
			}
	
		}catch(IMANException exp){
			
			// On a kernel failure the message is the "failToCreate" text, a space, then
			// itemId/itemName, " - " and the exception text, for example "<text> 000123/Frame -
			// <exception>".
			String msg,txt="",title="";
			msg=rg.getString("failToCreate")+" "+itemId+"/"+itemName+" - "+exp.toString();
			txt = exp.getDetailsMessage();
			title = rg.getString("error.TITLE");
			// No desktop means no window to own a message box, so the message is printed instead.
			if(desktop!=null){
				MessageBox.post(desktop,msg,txt, title, MessageBox.ERROR, true);
         		}else{
              		System.out.println(msg);

         		}

			// The success flag is cleared before rethrowing, so the caller gets both the flag and
			// the original exception.
			successFlag=false;
			throw exp;
			
						
		}		
	}
	public IMANComponent getNewComponent(){
		return newComp;
    }
	
	public void openNewComponent() throws Exception{
            if(Debug.isOn("NewArchitecture"))
                System.out.println("NewGenericObjectOperation::openNewComponent()");
            // Only architecture components are opened, and only when the panel and its product
            // tree exist.
            if(newComp!=null && newComp instanceof IMANComponentArchitecture && this.appPanel!=null && this.appPanel.getProductTree()!=null) {
				AIFTreeNode node = this.appPanel.getProductTree().getSelectedNode();
				// The selected node is expanded if it is collapsed, so the new child can appear in
				// the tree before the queued selection looks for it.
				if (node != null && !(this.appPanel.getProductTree().isExpanded(node.getTreePath())))
				{
					this.appPanel.getProductTree().expand(node.getTreePath());
				}
				startSelectNodeOperation(session, (IMANComponentArchitecture) newComp, this.appPanel.getProductTree());
		}
    }
    
    /**
     * Selection is queued on the session as its own operation rather than run here.
     */
    protected void startSelectNodeOperation(IMANSession session, IMANComponentArchitecture brk, AIFTree breakdownTree){
    	SelectNodeOperation op = new SelectNodeOperation(session, brk, breakdownTree);
		session.queueOperation(op);
    }
	
	private class SelectNodeOperation extends AbstractAIFOperation {
		IMANSession session;
		IMANComponentArchitecture newArchitecture;
		AIFTree tree;

		public SelectNodeOperation(IMANSession session, IMANComponentArchitecture brk, AIFTree breakdownTree) {
			this.session = session;
			this.newArchitecture = brk;
			this.tree = breakdownTree;
		}

		/**
		 * The tree is searched for the latest item revision of the new architecture. Nothing is
		 * selected if it is not found, and any exception is ignored.
		 */
		public void executeOperation() {
			try {
				AIFTreeNode selectedNode = tree.findNode(newArchitecture.getLatestItemRevision());
				if (selectedNode != null)
				{
					tree.setSelectedNode(new TreeNode[]{selectedNode});				
				}
			}
			catch (Exception e){
								
			}
		}
	}
    
    
        public void pasteNewComponent() throws Exception{
 		// If a desktop exists and its current application is not the architecture modeler, the
 		// base paste is used. With a null desktop, the architecture path below runs.
 		if( desktop != null && !(desktop.getCurrentApplication() instanceof ArchitectureModelerApplication)){
			super.pasteNewComponent();
			return;
		}
		Registry rg = Registry.getRegistry(this);		
		session.setStatus(rg.getString("pastingNewItem")+" "+itemName+" ...");
		IMANComponent comps[] = new IMANComponent[1];
		comps[0] = newComp;
		// Stage one runs only when there are paste targets. The latest revision of the new item is
		// linked to them with the architecture relation.
		if(pasteTargets!=null && pasteTargets.length>0)
		{
			IMANComponent[] targets = new IMANComponent[1];
			targets[0] = ((IMANComponentItem)comps[0]).getLatestItemRevision();
		
			String relationType = IMANUtilities.ARCHITECTURE_RELATION;
		
			Registry registry1 = Registry.getRegistry("com.velnerix.iman.architecturemodeler.actions.actions");

			PasteArchitectureCommand cmd = null;
			// The command class comes from the actions registry under "pasteCommand". It is built
			// with the revision, the targets, the relation type and the desktop.
			cmd = (PasteArchitectureCommand)registry1.newInstanceForEx("pasteCommand",new Object[]{targets,pasteTargets,relationType,desktop});
			cmd.setFailBackFlag(true);
			cmd.addPropertyChangeListener(this);
			// This operation is suspended while the modal command runs and resumed once it
			// returns.
			session.suspendOperation(this);
			cmd.executeModal();
			session.resumeOperation(this);
			// Clearing the targets means the second paste below gets null targets after stage one
			// has run.
			pasteTargets=null;
		}
		
		// This paste always runs on the new component, with whatever targets remain.
		PasteCommand cmd = null;
		cmd = (PasteCommand)rg.newInstanceForEx("pasteCommand",new Object[]{comps,pasteTargets,desktop});
		cmd.setFailBackFlag( true );
		cmd.addPropertyChangeListener(this);
		session.suspendOperation(this);
		cmd.executeModal();		
		session.resumeOperation(this);
	}


}
