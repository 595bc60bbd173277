package com.velnerix.iman.commands.revisesignal;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.deepcopy.DeepCopyPanel;
import com.velnerix.iman.common.deepcopy.DeepCopyTree;
import com.velnerix.iman.common.deepcopy.DeepCopyTreeNode;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
* Panel in which is used to display the object to attach to a new item.
*/
public class SignalReviseAttachmentPanel extends AbstractControlWizardStepPanel
{
	public Frame parentFrame;
	public IMANSession session;

	public SignalRevisePanel revisePanel;
	
	public JLabel infoLabel;
	public InterfaceAIFComponent[] pasteTargets = null;
	public DeepCopyPanel deepCopyPanel;

	public DeepCopyTree destinationTree = null;
	public String currentRev = "";
	public String currentName = "";

  	
	/**
	 * Constructor.
	 * 
	 * @param     parentFrame the parent frame.
	 * @param     session the session.
	 */
	public SignalReviseAttachmentPanel(Frame parentFrame, IMANSession session, SignalRevisePanel revisePanel)
	{
		super(revisePanel);
		this.parentFrame = parentFrame;
		this.session = session;
		this.revisePanel = revisePanel;
		initPanel();
	}


	/**
	 *  Initialize the panel.
	 */
	public void initPanel()
	{
		// The paste targets come from the owning dialog and must be read before the deep copy
		// panel is built below, because they are passed to its constructor.
		pasteTargets = revisePanel.dialog.pasteTargets;
		
		Registry registry = Registry.getRegistry(this);

		infoLabel = new JLabel(registry.getString("attachmentInfo.LABEL"), registry.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.blue);

		deepCopyPanel = new DeepCopyPanel(parentFrame, pasteTargets, 2);
		
		setLayout(new VerticalLayout());
		add("top.bind.left.top", infoLabel);
		add("top.bin", new Separator());
		
		
		add("unbound.bind", deepCopyPanel);
	}	
	
	
	/**
	 * Loads the deep copy tree for the current item, unless it is already loaded for the same name and revision.
	 */
	public void loadDeepCopyTree()
	{
		// Reloading is skipped only when both name and revision match the last values loaded. The
		// item id is not compared.
		if ( (currentName.equals(revisePanel.getItemName()) ) &&
		     (currentRev.equals(revisePanel.getItemRev() ) ))
		{
			return;
		}
		
    		Registry registry = Registry.getRegistry(this);
    		// The load runs later on the session's operation queue, so this method returns before
    		// the tree exists. Until then destinationTree is null or still holds the previous
    		// tree.
    		session.queueOperation(new AbstractAIFOperation(registry.getString("loadingTree.MSG"))
    		{
    			public void executeOperation()
    			{
    				deepCopyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			    		deepCopyPanel.setIstoTreeLoaded(false);
					// The name and revision are recorded when the operation runs, not when it is
					// queued. A second call made before the first operation runs therefore queues
					// another load. Because they are recorded after loadtoTree, a load that
					// throws lets later calls with the same values load again.
					if (Debug.isOn("NewSignal")) System.out.println("SignalReviseAttachmentPanel::loadDeepCopyTree() - load to tree");
				try
				{
				destinationTree = deepCopyPanel.loadtoTree(revisePanel.getItemId(), revisePanel.getItemName(), revisePanel.getItemRev() );
					currentName = revisePanel.getItemName();
					currentRev = revisePanel.getItemRev();
				}
				finally
				{
    				// The default cursor is restored whether or not loadtoTree returns normally.
    				deepCopyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
    				deepCopyPanel.revalidate();
    				deepCopyPanel.repaint();
    			}
    		});
	}	
	
	/**
	 * Returns null when no tree has been loaded yet or when no node qualifies. Otherwise it
	 * returns one entry per collected node, in depth-first order with each parent before its
	 * children.
	 */
	public DeepCopyInfo[] getToTreeResult()
	{
		if (destinationTree == null)
		{
			return null;
		}
		
		ArrayList toTreeList = new ArrayList();
		getToTreeResult((DeepCopyTreeNode)destinationTree.getModel().getRoot(), toTreeList);
		int count = toTreeList.size();
		if(count ==0)
		{
			return null;
		}
		DeepCopyInfo[] infoArray = new DeepCopyInfo[count];
		DeepCopyTreeNode tempToTreeNode = null;
		IMANComponent compObject = null;
		IMANComponent compRef = null;
		String copyType = null;
		Object fileType = null;

		for (int i = 0; i < count; i++)
		{
			tempToTreeNode = (DeepCopyTreeNode)toTreeList.get(i);
			// Only no_copy, copy_as_reference and copy_as_object nodes are collected, so the final
			// branch handles no_copy, which passes the component as the reference argument.
			if (tempToTreeNode.getCopyType().equalsIgnoreCase("copy_as_object"))
			{
				compObject = tempToTreeNode.getComponent(); 
				compRef = null;
			}
			else if (tempToTreeNode.getCopyType().equalsIgnoreCase("copy_as_reference"))
			{
				compObject = null;
				compRef = null;
			}
			else
			{
				compObject = null;
				compRef = tempToTreeNode.getComponent();
			}
			// The copy type passed on is the node's display text, not the getCopyType value tested
			// above.
			copyType = tempToTreeNode.toString();
			fileType = tempToTreeNode.getContext().getContext();

			infoArray[i] = new DeepCopyInfo(compObject, compRef, copyType, fileType);
		}

		return infoArray;
	}

	/**
	 * Appends qualifying descendants of parent to result in preorder. The parent itself is never
	 * added here.
	 */
	public void getToTreeResult(DeepCopyTreeNode parent, ArrayList result)
	{
		int count = parent.getChildCount();
		try
		{
			DeepCopyTreeNode nextNode = null;
			for (int i = 0; i < count; i++)
			{
				nextNode = (DeepCopyTreeNode)parent.getChildAt(i);
				if (nextNode == null) continue;
				IMANComponent nextComp = nextNode.getComponent();
				// A node without a component is never collected, but its children are still
				// searched.
				if (nextComp == null)
				{
					if (nextNode.getChildCount() > 0) getToTreeResult(nextNode, result);
					else continue;
				}
				if (nextComp == null || nextNode == null) continue;
				// Structural nodes are not collected themselves, but their children are still
				// searched. These are pseudo-folders and item revisions with an empty copy type,
				// and nodes in a master form, master form revision, BOM view or structure revision
				// context.
				if ((nextComp.isTypeOf("PseudoFolder") && (nextNode.getCopyType().equalsIgnoreCase(""))) ||
					(nextNode.getContext().getContext().toString().equals("IMAN_master_form")) ||
					(nextNode.getContext().getContext().toString().equals("IMAN_master_form_rev")) ||
					(nextNode.getContext().getContext().toString().equals("bom_view_tags")) ||
					(nextNode.getContext().getContext().toString().equals("structure_revisions")) ||
					((nextComp.getIMANClass().toString().equals("ItemRevision")) &&
					(nextNode.getCopyType().equalsIgnoreCase(""))))
				{
					if (nextNode.getChildCount() > 0) getToTreeResult(nextNode, result);
					continue;
				}
				// Any other copy type, empty included, skips the node together with its whole
				// subtree, because the continue comes before the recursion below.
				if (nextNode.getCopyType().equalsIgnoreCase("no_copy") ||
					nextNode.getCopyType().equalsIgnoreCase("copy_as_reference") ||
					nextNode.getCopyType().equalsIgnoreCase("copy_as_object"))
				{
					result.add(nextNode);
				}
				else continue;
				if (nextNode.getChildCount() > 0) getToTreeResult(nextNode, result);
			}
		}catch(Exception e)
		{
			// A failure is caught at the level of the subtree where it happened. Nodes already
			// collected stay in result, and the caller's loop goes on with its remaining children.
			if (Debug.isOn("NewSignal")) e.printStackTrace();
			MessageBox.post(parentFrame, e);
		}
	}

	public void addNotify()
	{
		// Buttons are set once the panel becomes displayable, after the superclass has attached
		// it, so controlWizardPanel is available.
		super.addNotify();
		setButtons();
	}
	
	/**
	 * Enable and disable the buttons.
	 */
	public void setButtons()
	{
		// All navigation stays enabled because this step is never required and always performable.
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getNextButton().setEnabled(true);
                controlWizardPanel.getHomeButton().setEnabled(true);
	}


	/**
	 * Indicates if its possible to attach the objects being shown.
	 * 
	 * @return    boolean <i>true</i> if its possible <i>false</i> otherwise.
	 */
	public boolean isPerformable()
	{
		
		return true;
	}

	/**
	 * Indicates if its necessary to attach the objects being shown.
	 * 
	 * @return    boolean <i>true</i> if its necessary <i>false</i> otherwise.
	 */
	public boolean isRequired()
	{
		return false;
	}	
	

	/**
	 * Overriden but not used.
	 * 
	 * @param     builderMode
	 */
	public void setPanelDisplay(boolean builderMode) 
	{
	}	
	

	/**
	 * Returns the control name
	 * 
	 * @return    name the control name
	 */
	public String getControlName()
	{
		Registry registry = Registry.getRegistry(this);
		return registry.getString("attachmentStep.NAME");
	}	

	
	/**
	 * Returns the control tooltip.
	 * 
	 * @return    toolTip the contro tooltip.
	 */
	public String getToolTip()
	{
		Registry registry = Registry.getRegistry(this);
		return registry.getString("attachmentStep.TOOLTIP");	
	}	
}
