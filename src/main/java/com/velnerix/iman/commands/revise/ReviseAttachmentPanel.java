/*
 * Provides the attachment step of the revise wizard: under a blue info header it shows a deep-copy
 * panel for the revise targets or, when the owning dialog is in the variant item update context, a
 * split deep-copy panel that also receives the selected GI revisions. The two loadDeepCopyTree
 * methods queue session operations that fill the shown panel's tree and keep it in
 * destinationTree. getToTreeResult later walks that tree, keeps the nodes whose copy settings
 * matter and turns each into a DeepCopyInfo. initPanel runs from the constructor and fixes which
 * panel exists, so each load method works only in its own context.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.deepcopy.DeepCopyPanel;
import com.velnerix.iman.common.deepcopy.DeepCopyTree;
import com.velnerix.iman.common.deepcopy.DeepCopyTreeNode;
import com.velnerix.iman.common.deepcopy.SplittedDeepCopyPanel;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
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

import javax.swing.JLabel;

public class ReviseAttachmentPanel extends AbstractControlWizardStepPanel 
{
	public Frame               parentFrame;
	public IMANSession         session;
	public RevisePanel         revisePanel;
	public JLabel              infoLabel;
	/**
	 * Copied from the owning dialog in initPanel and handed to whichever deep-copy panel is built.
	 */
	public InterfaceAIFComponent[]     pasteTargets = null;
	public DeepCopyPanel       deepCopyPanel;
	/**
	 * Set by the queued load operations; while it is still null, getToTreeResult returns null.
	 */
	public DeepCopyTree                destinationTree = null;
	/**
	 * Item name and revision seen at the last load; the no-argument loadDeepCopyTree compares them
	 * with the revise panel's current values to skip a reload.
	 */
	public String currentRev = "";
	public String currentName = "";
	public SplittedDeepCopyPanel splitDeepCopyPanel;
	/**
	 * Fixed once in initPanel: when true only splitDeepCopyPanel is created, otherwise only
	 * deepCopyPanel, and the other field stays null.
	 */
	public boolean viUpdateContext = false;
	
	/**
	 * Constructor
	 */
	public ReviseAttachmentPanel(Frame parentFrame, IMANSession session , RevisePanel revisePanel) 
	{
		super(revisePanel);
		this.parentFrame = parentFrame;
		this.session = session;
		this.revisePanel = revisePanel;
		initPanel();
	}

	public void initPanel() 
	{
        pasteTargets = revisePanel.dialog.pasteTargets;
        
		Registry reg = Registry.getRegistry(this);
		
		// The dialog must be a ReviseDialog for this cast; its answer chooses which panel is built
		// below.
		viUpdateContext = ((ReviseDialog)revisePanel.dialog).isReviseInViUpdateContext();
		
		//Panel Header
		infoLabel = new JLabel(reg.getString("attachmentInfo.LABEL"),
			reg.getImageIcon("info.ICON"), JLabel.LEFT);
		infoLabel.setForeground(Color.BLUE);
		
		if(!viUpdateContext)
			deepCopyPanel = new DeepCopyPanel(parentFrame, pasteTargets, 2);
		else
		{
			InterfaceAIFComponent[] giRevisions = ((ReviseDialog)revisePanel.dialog).getSelectedGIRevision();
			splitDeepCopyPanel = new SplittedDeepCopyPanel(parentFrame, pasteTargets, giRevisions, 2);
		}

		this.setLayout(new VerticalLayout());
		this.add("top.bind.left.top", infoLabel);
		this.add("top.bin", new Separator());
		if(viUpdateContext)
			this.add("unbound.bind", splitDeepCopyPanel);
		else
			this.add("unbound.bind", deepCopyPanel);
	}

	public void loadDeepCopyTree()
	{
		// Returns early when name and revision match the last load, e.g. after stepping back and
		// forward without editing them, so the tree and its copy settings are kept.
		if(currentName.equals(revisePanel.getItemName()) && currentRev.equals(revisePanel.getItemRev()))
			return ;
		Registry reg = Registry.getRegistry(this);
		// The load runs later as a session operation, so destinationTree and the recorded name and
		// revision change only when it executes; this version uses deepCopyPanel and so needs the
		// non-variant context.
		session.queueOperation(new AbstractAIFOperation(reg.getString("loadingTree.MSG")) 
		{
			public void executeOperation() 
			{
				deepCopyPanel.setCursor(Cursor.getPredefinedCursor(
					                    Cursor.WAIT_CURSOR));
				deepCopyPanel.setIstoTreeLoaded(false);
				if (Debug.isOn("NewItem"))
					System.out.println("ReviseAttachmentPanel::loadDeepCopyTree() - load to tree");
				try
				{
				// Name and revision are recorded only if loadtoTree returns normally, so a failed
				// load is retried on the next call; the finally block still restores the cursor.
				destinationTree = deepCopyPanel.loadtoTree( revisePanel.getItemId(),
																		revisePanel.getItemName(),
																		revisePanel.getItemRev());
				currentName = revisePanel.getItemName();
				currentRev = revisePanel.getItemRev();
				}
				finally
				{
				deepCopyPanel.setCursor(Cursor.getPredefinedCursor(
					                    Cursor.DEFAULT_CURSOR));
				}
				deepCopyPanel.revalidate();
				deepCopyPanel.repaint();
			}
		});
	}

	/**
	 * Always reloads into the split panel, with no name or revision check.
	 */
	public void loadDeepCopyTree(IMANComponent newComponent)
	{
		Registry reg = Registry.getRegistry(this);
		session.queueOperation(new AbstractAIFOperation(reg.getString("loadingTree.MSG")) 
		{
			public void executeOperation() 
			{
				splitDeepCopyPanel.setCursor(Cursor.getPredefinedCursor(
					                    Cursor.WAIT_CURSOR));
				splitDeepCopyPanel.setIstoTreeLoaded(false);
				// Recorded before the load, so they count as current even if loadToTree throws.
				currentName = revisePanel.getItemName();
				currentRev = revisePanel.getItemRev();
				if (Debug.isOn("NewItem"))
					System.out.println("ReviseAttachmentPanel::loadDeepCopyTree() - load to tree");
				try
				{
				destinationTree = splitDeepCopyPanel.loadToTree(newComponent);
				}
				finally
				{
				splitDeepCopyPanel.setCursor(Cursor.getPredefinedCursor(
					                    Cursor.DEFAULT_CURSOR));
				}
				splitDeepCopyPanel.revalidate();
				splitDeepCopyPanel.repaint();
			}
		});
	}
	
	/**
	 * Collects kept nodes via the recursive overload, then maps each node's copy type onto the two
	 * component slots of a DeepCopyInfo; returns null when no tree is loaded or nothing was
	 * collected.
	 */
	public DeepCopyInfo[] getToTreeResult()
	{
		if (destinationTree == null)
			return null;
			
		java.util.ArrayList array = new java.util.ArrayList();
		getToTreeResult((DeepCopyTreeNode)destinationTree.getModel().getRoot(), array);
		
		int size = array.size();
		if (size == 0)
			return null;
			
		DeepCopyInfo[] info = new DeepCopyInfo[size];
		DeepCopyTreeNode copyNode;
		IMANComponent prev = null;
		IMANComponent refer = null;
		for (int i = 0; i < size; i++)
		{
			copyNode = (DeepCopyTreeNode)array.get(i);
			// copy_as_object puts the component in refer, copy_as_reference leaves both null, and
			// any other type (from the collector only no_copy) puts it in prev; so a no_copy node
			// for component X yields DeepCopyInfo(null, X, label, context).
			if (copyNode.getCopyType().equalsIgnoreCase("copy_as_object"))
			{
				refer = copyNode.getComponent();
				prev = null;
			}
			else if (copyNode.getCopyType().equalsIgnoreCase("copy_as_reference"))
			{
				refer = null;
				prev = null;
			}
			else
			{
				prev = copyNode.getComponent();
				refer = null;
			}
			info[i] = new DeepCopyInfo(refer,
								prev,
								copyNode.toString(), copyNode.getContext().getContext());				
		}
		return info;
	}

	/**
	 * Depth-first walk adding qualifying children of node to array in visit order; a child without
	 * a component is only a container, searched when it has children and skipped otherwise.
	 */
	public void getToTreeResult(DeepCopyTreeNode node, java.util.ArrayList array)
	{
		int childCount = node.getChildCount();
		DeepCopyTreeNode childNode;
		try
		{
			IMANComponent component = null;
			
			for(int i=0;i<childCount;i++)
			{
				childNode = (DeepCopyTreeNode)node.getChildAt(i);
				if(childNode != null)
				{
					component = childNode.getComponent();
					if(component == null)
					{	
						if(childNode.getChildCount() > 0)
							getToTreeResult(childNode, array);
						else
							continue;
					}
					if(component != null && childNode != null)
					{
						// Nodes excluded here (pseudo folders or item revisions with an empty copy
						// type, and master form, master form revision, BOM view or structure
						// revision contexts) are not added but still reach the revision check
						// below.
						if(component.isTypeOf("PseudoFolder") && childNode.getCopyType().equalsIgnoreCase(""))
						{}
						else if(childNode.getContext().getContext().toString().equals("IMAN_master_form") ||
						childNode.getContext().getContext().toString().equals("IMAN_master_form_rev") ||
						childNode.getContext().getContext().toString().equals("bom_view_tags"))
						{
							//don't include
						}
						else if(childNode.getContext().getContext().toString().equals("structure_revisions"))
						{
							//don't include
						}
						else if( component.getIMANClass().toString().equals("ItemRevision") && childNode.getCopyType().equalsIgnoreCase(""))
						{
						//don't include
						}
						else
						{
							// Only the three known copy types are kept, compared without case; any
							// other type hits continue and also skips the revision recursion
							// below.
							if(childNode.getCopyType().equalsIgnoreCase("no_copy"))
								array.add(childNode);
							else if(childNode.getCopyType().equalsIgnoreCase("copy_as_reference"))
								array.add(childNode);
							else if(childNode.getCopyType().equalsIgnoreCase("copy_as_object"))
								array.add(childNode);
							else
								continue;
						}
						// revisions directly under an item also contribute their children
						DeepCopyTreeNode parentNode = (DeepCopyTreeNode)childNode.getParent();
						IMANComponent parentComp;
						if (parentNode != null)
						{
							parentComp = parentNode.getComponent();
							// For example, an item revision with an empty copy type under an item
							// is itself left out, yet its attachments are still collected here.
							if ((parentComp instanceof IMANComponentItem) && (component instanceof IMANComponentItemRevision) && (childNode.getChildCount() > 0))
								getToTreeResult(childNode, array);
						}
					}
				}
			}

		}
		catch(Exception e)
		{
			// An exception ends this call's loop and is shown to the user; nodes already added
			// stay in array, and an outer call goes on with its remaining children.
			if (Debug.isOn("NewItem"))
				e.printStackTrace();
			MessageBox.post(parentFrame, e);
		}
	}
	
	/**
	 * Enables back, next and home each time the step is added to a displayed hierarchy.
	 */
	public void addNotify() 
	{
		super.addNotify();
		setButtons();
	}

	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getNextButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);
	}

	public boolean isPerformable() 
	{
		return true;
	}

	public boolean isRequired() 
	{
		return false;
	}

	public void setPanelDisplay(boolean arg0) 
	{}

	public String getControlName() 
	{
		return Registry.getRegistry(this).getString("attachmentStep.NAME");
	}

	public String getToolTip() 
	{
		return Registry.getRegistry(this).getString("attachmentStep.TOOLTIP");
	}
}
