package com.velnerix.iman.pse.common;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.pse.commands.RemoveCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * A class for building a popup context menu for the BOM TreeTable.
 *
 **/
public class BOMTreeTablePopupMenu extends AbstractIMANComponentPopupMenu
{
	public JMenuItem copyMenuItem;
	public JMenuItem pasteMenuItem;
	public JMenuItem removeAbsoccMenuItem;
	public JMenuItem removeBOMLineItem;
	public JMenuItem contextSpecificAbsoccMenuItem;

	protected BOMTreeTable treeTable = null;
	protected BOMTreeTableModel treeTableModel = null;
	protected java.awt.Point pt = null;
	protected Registry r = null;
	protected IMANSession session = null;
	protected String property = null;
	protected IMANComponentBOMLine component = null;
	protected IMANComponentBOMLine context = null;
	private boolean isArchElement = false;


	/**
	 * The two absocc items start disabled; show() turns them on through the update methods,
	 * depending on what lies under the click point.
	 */
	public BOMTreeTablePopupMenu() 
	{
		r = Registry.getRegistry(this);

		// add a header to the menu
		String title = r.getString("treeTable.POPUP_TITLE");
		addPopupHeader(title);

		// copy
		copyMenuItem = addMenuItem(this,"copyAction");
		copyMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		copyMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				Registry r = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
				// The copy command is built through the actions registry from the "copyCommand"
				// key and gets the current selection contexts.
				AbstractAIFCommand cmd = (AbstractAIFCommand)r.newInstanceFor("copyCommand", new Object[] { getComponentContexts() });
				cmd.executeModeless();
			}
		});
		
		// paste
		pasteMenuItem = addMenuItem(this,"pasteAction");
		pasteMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				paste();
			}
		});
		
		addSeparator();

		// Absoccs
		removeAbsoccMenuItem = addMenuItem(this,"removeAbsoccAction");
		removeAbsoccMenuItem.setEnabled(false);
		removeAbsoccMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				performRemoveAbsoccAction();
			}
		});

		// Context Specific Absoccs
		contextSpecificAbsoccMenuItem = addMenuItem(this,"contectSpecificAbsoccAction");
		contextSpecificAbsoccMenuItem.setEnabled(false);
		contextSpecificAbsoccMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				performContextSpecificAbsoccAction();
			}
		});
	}

	//	 override
	public void show(Component invoker, int x, int y)
	{
		this.treeTable = (BOMTreeTable)invoker;

		if(treeTable.getModel() instanceof BOMTreeTableModel)
			treeTableModel = (BOMTreeTableModel)(treeTable.getModel());

		// In the Architecture Modeler, copy and paste are turned off, and a remove-BOM-line item
		// and a properties menu are appended on the first show; the item starts disabled on each show.
		if(treeTable.getSession().getCurrentApplication() instanceof ArchitectureModelerApplication)
		{
			isArchElement = true;
			copyMenuItem.setEnabled(false);
			pasteMenuItem.setEnabled(false);
			if (removeBOMLineItem == null)
			{
				removeBOMLineItem = addMenuItem(this,"removeBOMLineAction");
				removeBOMLineItem.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						performRemoveBOMLineAction();
					}
				});
				addPropertiesMenu(Registry.getRegistry("com.velnerix.iman.common.actions.actions"));
			}
			removeBOMLineItem.setEnabled(false);
		}

		// The point is stored on every show, so paste() and enableAbsoccButtons() resolve
		// the column and BOM line from the point shown here.
		pt = new Point(x,y);

		super.show(invoker,x,y);

		// These run after super.show() and leave property, component and context set for the menu
		// actions. The second call skips the modifiable check, so the fields end up as that call
		// left them.
		updateRemoveButtonDisplay();
		updateContextSpecificButtonDisplay();
	}

	/**
	 * Executes a Clipboard paste command.
	 **/
	protected void paste()
	{	
		Transferable transferable = AIFPortal.getClipboard().getContents(this);
		IMANComponent[] targetComps = null;
		IMANComponent[] sourceComps = null;

		//
		// first, see if there is anything of interest on the paste buffer
		//
		Vector activeComponents = new Vector();
		if(transferable != null)
		{
			Vector transferData = null;

			try
			{                    
				// A clipboard without the "AIF Vector" flavor throws here; the error is shown and
				// nothing is pasted.
				transferData = (Vector) transferable.getTransferData(new DataFlavor(Vector.class,"AIF Vector"));                  
			}
			catch(Exception e)
			{
				MessageBox mb = new MessageBox(e);
				mb.setModal(true);
				mb.setVisible(true);

				return;
			}


			// process results
			int transferDataSize = transferData.size();

			Vector veec = new Vector();
			// Only IMANComponent entries are kept; any other clipboard objects are dropped without
			// notice.
			for(int i=0;i<transferDataSize;i++)
			{
				Object o = transferData.elementAt(i);
				if(o instanceof IMANComponent)
					veec.addElement(o);
			}

			if(!veec.isEmpty())
				sourceComps = (IMANComponent[])veec.toArray( new IMANComponent[veec.size()]);
		}

		// With no components on the clipboard, paste ends without a message.
		if (sourceComps == null || sourceComps.length <= 0)
		{
			return;
		}

		AIFComponentContext[] targets = getComponentContexts();
		if (targets != null)
			{
			int nbTargets = targets.length;

			if(nbTargets > 0)
			{
				Vector res = new Vector();
				int i;
				for( i=0;i<nbTargets;i++)
				{
					InterfaceAIFComponent oif = targets[i].getComponent();
					if (oif instanceof IMANComponent)
						res.addElement((IMANComponent)oif);
				}

				if(!res.isEmpty())
					targetComps = (IMANComponent[])res.toArray( new IMANComponent[res.size()]);
			}
		}


		if (targetComps == null || targetComps.length <= 0)
		{
			return;
		}
		//
		// convert the mouse click point to Table coordinates, then
		// convert them to model (treenode) coordinates
		//
		int col = treeTable.columnAtPoint(pt);
		// columnAtPoint gives a view index; the model lookup needs the model index, which differs
		// once columns are reordered.
		col = treeTable.convertColumnIndexToModel(col);

		//
		// retrieve the property interested in
		//
		String property = (String)treeTable.getTreeTableModel().getPropertyForIndex(col);

		//
		// don't continue on any empty nodes
		//
		if (property == null)
			return;

		// call the treetables paste method
		treeTable.paste(sourceComps, targetComps, property);
	}// end paste function


	/**
	 * Updates the display of the Remove Absoccs button.
	 **/
	protected void updateRemoveButtonDisplay()
	{
		removeAbsoccMenuItem.setEnabled(enableAbsoccButtons( true ));

		// in the architecture modeler, any line other than the top BOM line can be removed
		try
		{
			if (this.component != null)
			{             
				IMANComponentBOMWindow win = component.window();
				IMANComponentBOMLine topbl = win.getTopBOMLine();
				// isArchElement is true only after show() created removeBOMLineItem, so the item
				// exists whenever this branch runs.
				if (!this.component.equals( topbl ) && isArchElement)
						removeBOMLineItem.setEnabled( true );
			}
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
	}


	/**
	 * Updates the display of the context specific Absoccs button.
	 **/
	protected void updateContextSpecificButtonDisplay()
	{
		// check whether the 'context-specific' buttons should be turned on
		boolean canEnable = enableAbsoccButtons( false );

		// keep it enabled while context-specific display is on, so it can be switched off
		if (!canEnable && !treeTable.isAbsoccContextSpecificOn())
		{
			contextSpecificAbsoccMenuItem.setEnabled(false);
		}
		else
		{
			contextSpecificAbsoccMenuItem.setEnabled(true);
		}
	}

	/**
	 *    Check all of the conditions for enabling the Remove Absoccs and Context-Specific Absoccs buttons.
	 *
	 *    @param    checkModifiable        a boolean whether to check if item is modifiable
	 *    @return    true if Absocc Buttons are applicable, false otherwise
	 */
	private boolean enableAbsoccButtons(boolean checkModifiable)
	{
		try
		{
			// convert the mouse click point to Table coordinates, then
			// convert them to model (treenode) coordinates
			int col = treeTable.columnAtPoint(pt);
			col = treeTable.convertColumnIndexToModel(col);

			this.property = (String)treeTable.getTreeTableModel().getPropertyForIndex(col);
			// A component that is not a BOM line fails this cast; the catch below posts it and
			// disables the buttons.
			this.component = (IMANComponentBOMLine)treeTable.getComponentForLocation(pt);

			if (this.property == null || this.component == null)
				return false;

			// get the context BOM line for the property at the clicked location
			this.context = component.askPropertyContext(property,component);

			// if the property context is null, then nothing at this location has an absolute occurrence
			if (this.context == null)
				return false;

			// variant conditions are handled through the condition tag property
			if (this.property.equals("bl_variant_condition"))
				this.property = "bl_condition_tag";

			if (checkModifiable)
			{
				IMANComponentBOMViewRevision bvr =  this.context.window().askBvr();              
				// Both the property on the clicked line and the BOM view revision of the context's
				// window must accept changes.
				if (!this.component.isModifiable(this.property) || !bvr.okToModify())                  
					return false;                               
			}
		}
		catch (Exception e)
		{
			MessageBox.post(e);
			return false;
		}

		return true;
	}


	protected void performRemoveAbsoccAction()
	{
		// These fields come from the last enableAbsoccButtons() call; if any is missing there is
		// nothing to remove.
		if (this.property == null || this.component == null || this.context == null)
			return;

		// The removal is deferred to the event queue, so it runs after the popup has closed.
		javax.swing.SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				try
				{

					//initialize the flag for moving seqno rows in treetabledataview2
					if (treeTableModel != null)
						treeTableModel.setSeqnoChangeEventFlag(true);

					// delete the MPROperty thats at the clicked location
					component.deletePropertyContext(property,component,context);  

					// update the view
					component.fireComponentChangeEvent();
				}
				catch (Exception e)
				{
					// there was a change of flag, but no action
					if (treeTableModel != null)
						treeTableModel.setSeqnoChangeEventFlag(false);
					
					MessageBox.post(e);                                
				}
			}
		}
		);
	}


	/**
	 * Sets the "Context-Specific Absoccs" ON and OFF.
	 **/
	protected void performContextSpecificAbsoccAction()
	{
		if (this.treeTable == null)
			return;

		// get the selected node in the tree
		BOMLineNode n = null;
		BOMLineNode compNode = null;

		// if node is selected
		if( this.context != null )
			n =  this.treeTable.getNode(this.context);

		// if component is selected
		if( this.component != null )
			compNode = this.treeTable.getNode(this.component);

		//get the property
		String property = this.property;
		BOMLineNode currNode = this.treeTable.getAbsoccContextSpecificNode();
		BOMLineNode currCompNode = this.treeTable.getAbsoccContextSpecificComponentNode();
		String currProp = this.treeTable.getAbsoccContextSpecificProperty();

		// selecting the current context-specific setting again, or a cell without a property, switches it off
		if( property == null || ((n == currNode) && ( compNode == currCompNode ) && property.equals(currProp)))
			n = null;

		// switch the context-specific model
		this.treeTable.setAbsoccContextSpecific( n, compNode, this.property );
	}

	protected void performRemoveBOMLineAction()
	{
		if (this.component == null)
			return;

			// The targets are read when the runnable runs, not when the menu item was chosen.
			javax.swing.SwingUtilities.invokeLater(new Runnable()
			{
				public void run() {
					AIFComponentContext[] targets = getComponentContexts();

					IMANComponentBOMWindow bomwindow = null;
					try
					{
						bomwindow = component.window();
					}
					catch (Exception e)
					{
						MessageBox.post(e);
						return;
					}

					IMANSession session = bomwindow.getIMANSession();

					AbstractAIFCommand cmd = new RemoveCommand(targets,session.getCurrentDestkop());
					try
					{
						cmd.executeModal();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		);
	}

}
