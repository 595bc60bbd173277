/*
 * Creates an architecture item, pastes it under the targets and selects it in the product tree. An
 * instance built from a command copies its item fields from that command and leaves the dialog
 * null. An instance built from the dialog reads the constraint checkboxes into the four public
 * flags. createComponent builds the architecture through the session's Architecture type
 * component, and openNewComponent expands the selected tree node and queues a SelectNodeOperation.
 * pasteNewComponent runs modal paste commands, suspending this operation around each one.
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

public class NewArchitectureOperation extends NewItemOperation implements PropertyChangeListener
{
	private ArchitectureModelerApplication app  = null;
	private ArchitectureModelerApplicationPanel appPanel = null;
	private NewArchitectureDialog dialog = null;
	/**
	 * These are set only by the dialog constructor; an instance built from a command keeps all
	 * four false.
	 */
	public boolean hasConsistentNVE;
	public boolean hasSharedNVE;
	public boolean hasHeirarchicalVariability;
	public boolean hasPartialBreakdown;

    /**
     * The command's application must be an ArchitectureModelerApplication whose panel is an
     * ArchitectureModelerApplicationPanel, since both are cast here. desktop is null on this path,
     * so creation errors go to standard output.
     */
    public NewArchitectureOperation( NewArchitectureCommand command )
    {

		app = (ArchitectureModelerApplication) command.getApplication();
		appPanel = (ArchitectureModelerApplicationPanel) app.getApplicationPanel();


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
	 * Dialog constructor.
	 * @param dialog The calling dialog.
	 */
	public NewArchitectureOperation( NewArchitectureDialog dialog )
	{
		super(dialog);
		this.dialog = dialog;
		app = (ArchitectureModelerApplication) dialog.getApplication();
		appPanel = (ArchitectureModelerApplicationPanel) app.getApplicationPanel();
		// The overlap checkbox feeds the consistency flag.
		this.hasConsistentNVE = dialog.isOverlapNVEsEnabled();
		this.hasHeirarchicalVariability = dialog.isHerarchicalVariabilityEnabled();
		// The checkbox asks for a full breakdown, so partial breakdown is its inverse: checked
		// gives false.
		this.hasPartialBreakdown = !dialog.isFullBreakdownEnabled();
		this.hasSharedNVE = dialog.isSharedNVEsEnabled();

	}

	public void executeOperation() throws Exception
    {
    	super.executeOperation();
	}

    /**
     * Creates the architecture
     */
    public void createComponent(Object componentProperties) throws Exception {
		if( Debug.isOn( "NewArchitecture" ) )
		{
			System.out.println( "NewArchitectureOperation::createComponent()" );
		}

		Registry registry = Registry.getRegistry( this );

		/*
		 *  Set status message
		 */
		String statusMessage = registry.getString("creatingNewComponent") + " " + itemName + " ...";
		session.setStatus(statusMessage);

		// Only the dialog supplies a generic component id; without a dialog, null is passed.
		String genCompId = dialog != null ? dialog.getGenericComponentId() : null;

		try
		{
		    // When the dialog has a viDialog, nothing is created here and newComp keeps its
		    // previous value.
		    if(this.dialog == null || this.dialog.viDialog == null) {
		        
		        

    	        // The flags reach the creation call in this order: consistent NVE, hierarchical
    	        // variability, partial breakdown, shared NVE.
    	        newComp = ((IMANComponentArchitectureType) session.getTypeComponent("Architecture"))
                                                        	   .createArchitectureWithStructInfo(
                                                    	            itemId,
                                                    	            revId,
                                                    	            itemType,
    																itemName,
                                                    	            genCompId,
    																itemDesc,
                                                    	            hasConsistentNVE,
    																hasHeirarchicalVariability,
    																hasPartialBreakdown,
    																hasSharedNVE);
		    }
    	}
    	catch ( IMANException e )
    	{
    		// Example: id A1 and name Arch give the failToCreate text, then "A1/Arch - ", then the
    		// exception text.
    		String errorMessage = registry.getString("failToCreate") + " " +
    							  itemId + "/" + itemName + " - " +
    							  e.toString();
    		String msgDetail = e.getDetailsMessage();
    		if( desktop != null )
    		{
    			MessageBox.post( desktop, errorMessage, msgDetail, registry.getString( "error.TITLE" ), MessageBox.ERROR, true );
    		}
    		else
    		{
    			System.out.println( errorMessage );
    		}
    		// The failure is recorded and the exception rethrown so the caller sees it too.
    		// Exceptions other than IMANException bypass this block.
    		successFlag = false;
    		throw e;
    	}

	}

	/**
	 * Returns the newly created component.
	 */
	 public IMANComponent getNewComponent()
	 {
	 	return newComp;
	 }


	/**
	 * open the new component
	 */
	public void openNewComponent() throws Exception
	{
		if( Debug.isOn( "NewArchitecture" ) )
		{
			System.out.println( "NewArchitectureOperation::openNewComponent()" );
		}
		// Only an architecture result is shown in the product tree, and only when the panel has a
		// tree.
		if (newComp != null && newComp instanceof IMANComponentArchitecture)
		{
			if(this.appPanel != null && this.appPanel.getProductTree() != null)
			{
				AIFTreeNode selectedTreeNode = this.appPanel.getProductTree().getSelectedNode();
				// A collapsed selected node is expanded before the selection is queued.
				if (selectedTreeNode != null && !this.appPanel.getProductTree().isExpanded(selectedTreeNode.getTreePath()))
				{
					this.appPanel.getProductTree().expand(selectedTreeNode.getTreePath());
				}
				// The selection is queued on the session as its own operation instead of being
				// done inline.
				startSelectNodeOperation(session, (IMANComponentArchitecture) newComp, this.appPanel.getProductTree());
			}
		}
	}
	
	/**
	 * Queues an operation that selects the new architecture in the tree
	 */
	protected void startSelectNodeOperation( IMANSession session, IMANComponentArchitecture newComponent, AIFTree productTree)
	{		
		SelectNodeOperation selectOperation = new SelectNodeOperation( session, newComponent, productTree);
		session.queueOperation(selectOperation);
	}

	/**
	 * paste the new component
	 */
	public void pasteNewComponent() throws Exception
	{
		// With no desktop, the command's application decides. Only an architecture modeler context
		// takes the paste path below.
		if((desktop != null ? desktop.getCurrentApplication() : app) instanceof ArchitectureModelerApplication)
		{
			Registry registry = Registry.getRegistry( this );
			String pastingItem = registry.getString("pastingNewItem") + " " + itemName + " ...";
			session.setStatus(pastingItem);

			IMANComponent[] components = {newComp};
			if( pasteTargets != null && pasteTargets.length > 0 )
			{
				// Targets receive the newest item revision through the architecture relation, so
				// newComp must be an item.
				IMANComponent[] paste = {((IMANComponentItem) newComp).getLatestItemRevision()};
				String relationName = com.velnerix.iman.common.IMANUtilities.ARCHITECTURE_RELATION;
				PasteArchitectureCommand pCommand = (PasteArchitectureCommand)
				                              Registry.getRegistry( "com.velnerix.iman.architecturemodeler.actions.actions" )
				                                      .newInstanceForEx( "pasteCommand",
				                                                       new Object[] { paste, pasteTargets, relationName, desktop } );
				pCommand.setFailBackFlag( true );
				pCommand.addPropertyChangeListener( this );

				// This operation is suspended while the modal command runs and resumed after it;
				// both paste commands follow this order.
				session.suspendOperation( this );

				pCommand.executeModal();

				session.resumeOperation( this );

				pasteTargets = null;	// Paste the new item only in the first level


			}

			// This paste always runs. After the architecture paste its target array is null;
			// otherwise it gets the original targets.
			PasteCommand pCommand = (PasteCommand) registry.newInstanceForEx( "pasteCommand",
		                                                           new Object[] { components, pasteTargets, desktop } );
			pCommand.setFailBackFlag( true );
			pCommand.addPropertyChangeListener( this );

			session.suspendOperation( this );

			pCommand.executeModal();

			session.resumeOperation( this );

		}
		else
		{
			// Other applications use the inherited paste.
			super.pasteNewComponent();
		}

	}
	
	/**
	 * Runs as a separate session operation. It looks up the node of the architecture's latest
	 * revision and selects it if one is found.
	 */
	private class SelectNodeOperation extends  AbstractAIFOperation
	{
		IMANSession session = null;
		IMANComponentArchitecture newArchitecture = null;
		AIFTree tree = null;
		
		public SelectNodeOperation( IMANSession session,
								   	IMANComponentArchitecture newArchitecture,
			                      	AIFTree tree)
		{
			this.session = session;
			this.newArchitecture = newArchitecture;
			this.tree = tree;
		}
		
		public void executeOperation()
		{
			try 
			{
				AIFTreeNode selectNode = this.tree.findNode(this.newArchitecture.getLatestItemRevision());
				if(selectNode != null)
				{
					this.tree.setSelectedNode(new TreeNode[] {selectNode});
				}
			} 
			catch (Exception e) 
			{
				// selection failures are ignored
			}
			
		}
	}
}
