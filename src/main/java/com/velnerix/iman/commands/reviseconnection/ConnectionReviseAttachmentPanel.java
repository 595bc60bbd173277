package com.velnerix.iman.commands.reviseconnection;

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
 * The <code>ConnectionReviseAttachmentPanel</code> controls the interface if the user 
 * has decided they want to incorporate object(s) in the selected item, thereby causing a
 * deep copy.
 */

public class ConnectionReviseAttachmentPanel extends AbstractControlWizardStepPanel
{
    public InterfaceAIFComponent[] pasteTargets = null;
    public Frame parentFrame;
    public IMANSession session;
    public JLabel infoLabel;
    public DeepCopyPanel deepCopyPanel;
    public DeepCopyTree destinationTree = null;
    /**
     * These hold the name and revision the tree was last loaded for. loadDeepCopyTree skips
     * reloading while both still match.
     */
    public String currentName = "";
    public String currentRev = "";
    public ConnectionRevisePanel revisePanel;

    public ConnectionReviseAttachmentPanel(Frame parentFrame, IMANSession session, ConnectionRevisePanel controlPanel)
    {
	super(controlPanel);
	this.parentFrame = parentFrame;
	this.session = session;
	this.revisePanel = controlPanel;
	
	initPanel();
    }

    public void initPanel()
    {
	pasteTargets = revisePanel.dialog.pasteTargets;

	Registry registry = Registry.getRegistry(this);

	infoLabel = new JLabel(registry.getString("attachmentInfo.LABEL"),
			       registry.getImageIcon("info.ICON"),SwingConstants.LEFT);
	infoLabel.setForeground(Color.blue);

	deepCopyPanel = new DeepCopyPanel(parentFrame, pasteTargets,2);

	// position the components
	setLayout(new VerticalLayout());
	
	add("top.bind.left.top", infoLabel);
	add("top.bin",new Separator());
	add("unbound.bind", deepCopyPanel);

    }

    /**
     * This method loads the DeepCopyPanel tree.
     */
    public void loadDeepCopyTree()
    {
	// Only the name and revision are compared, so changing the id alone does not reload the tree.
	if(currentName.equals(revisePanel.getItemName()) && currentRev.equals(revisePanel.getItemRev()))
	{
	    // if item already selected has not changed the tree should be valid.
	    return;
	}

	Registry reg = Registry.getRegistry(this);
	// Loading runs as a queued session operation. currentName, currentRev and destinationTree
	// change only when it runs.
	session.queueOperation(new AbstractAIFOperation(reg.getString("loadingTree.MSG")) 
	    {
		public void executeOperation()
		{
		    deepCopyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    // The panel is marked as not loaded until loadtoTree returns.
		    deepCopyPanel.setIstoTreeLoaded(false);

		    // now load the tree
		    if (Debug.isOn("NewConnection")) System.out.println("ReviseAttachmentPanel::loadDeepCopyTree() - load to tree");
		    
		    try
		    {
		    destinationTree = deepCopyPanel.loadtoTree(revisePanel.getItemId(),revisePanel.getItemName(),
						revisePanel.getItemRev());
		    
		    // now reset the name & item for comparison reasons, once the tree is loaded.
		    currentName = revisePanel.getItemName();
		    currentRev = revisePanel.getItemRev();
		    }
		    finally
		    {
		    deepCopyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    }
		    deepCopyPanel.revalidate();
		    deepCopyPanel.repaint();
		}
	    });
    }

    /**
     * This method collects the copy entries of the destination tree as
     * <code>DeepCopyInfo</code> objects.
     */
    public DeepCopyInfo[] getToTreeResult()
    {
	// Returns null, never an empty array, both before a tree is loaded and when nothing is
	// collected.
	if(destinationTree == null)
	    return null;

	ArrayList info = new ArrayList();

	getToTreeResult((DeepCopyTreeNode)destinationTree.getModel().getRoot(),info);
		
	int size = info.size();
	if(size == 0)
	    return null;
		
	DeepCopyInfo results[] = new DeepCopyInfo[size];

	// assign the results
	for(int idx=0; idx<size;idx++)
	{
	    IMANComponent selected,child;
	    selected = child = null;

    	DeepCopyTreeNode childNode = (DeepCopyTreeNode)info.get(idx);

    	// This maps the copy type to DeepCopyInfo. copy_as_object sets child only, and
    	// copy_as_reference sets neither. The remaining collected type, no_copy, sets selected
    	// only.
    	if (childNode.getCopyType().equalsIgnoreCase("copy_as_object") )
    	{
        	child = childNode.getComponent();
        	selected = null;
    	}
    	else if ( childNode.getCopyType().equalsIgnoreCase("copy_as_reference") )
    	{
        	selected = null;
        	child = null;
    	}
    	else
    	{
        	selected = childNode.getComponent();
    	}
	    
    	String relation = childNode.toString();
    	// The relation is the node's display text, and the relation context comes from the node's
    	// context.
    	Object relationContext = childNode.getContext().getContext();

	    results[idx] = new DeepCopyInfo(child,selected,relation,relationContext);
	}

	return results;
    }

    /**
     * Walks the tree depth first and appends each collected node before its descendants, so the
     * result order follows the tree.
     */
    public void getToTreeResult(DeepCopyTreeNode parent,ArrayList vec)
    {
	int cnt=parent.getChildCount();

	try
	{
	    DeepCopyTreeNode templateRoot = null;
	    
	    for(int i =0;i<cnt;i++)
	    {
		DeepCopyTreeNode child = (DeepCopyTreeNode) parent.getChildAt(i);

		if(child != null)
		{
		    IMANComponent comp = child.getComponent();
		    
		    if(comp == null)
		    {
			// Nodes without a component only group other nodes. Their children are visited, but
			// the node itself is never collected.
			if(child.getChildCount() > 0)
			{
			    getToTreeResult(child,vec);
			    continue;
			}
			else
			    continue;
		    }
		    
		    if(comp != null && child != null)
		    {
			// Pseudo folders and item revisions with an empty copy type are not collected, and
			// neither are nodes under the master form, BOM view or structure relations. Their
			// children are still visited below.
			if((comp.isTypeOf("PseudoFolder") && child.getCopyType().equalsIgnoreCase(""))
			   || child.getContext().getContext().toString().equals("IMAN_master_form") 
			   || child.getContext().getContext().toString().equals("IMAN_master_form_rev") 
			   || child.getContext().getContext().toString().equals("bom_view_tags") 
			   || child.getContext().getContext().toString().equals("structure_revisions")
			   || ((comp.getIMANClass().toString().equals("ItemRevision")) && child.getCopyType().equalsIgnoreCase(""))
			   )
			{
			    // pseudo folder or pseudo relations not required
			}
			else if (child.getCopyType().equalsIgnoreCase("no_copy")
				 || child.getCopyType().equalsIgnoreCase("copy_as_reference")
				 || child.getCopyType().equalsIgnoreCase("copy_as_object")
				 )
			{
			    // actual objects(not Pseudo folder & Pseudo relations)
			    vec.add(child);
			}
			else
			{
			    // any other copy type: skip this node and its children
			    continue;
			}
			
			if(child.getChildCount() > 0)
			    getToTreeResult(child,vec);
		    }
		}
	    }
	}
	catch(Exception ex)
	{
	    // Any exception stops the walk. Nodes collected so far stay in vec and are still returned.
	    if (Debug.isOn("NewConnection")) ex.printStackTrace();
	    MessageBox.post(parentFrame,ex);
	}
    }

    public void addNotify()
    {
        super.addNotify();
        // Back, Next and Home are re-enabled each time the panel is added to a container.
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
	// This step is optional in the wizard.
	return false;
    }

    public void setPanelDisplay(boolean val)
    {
    }

    /**
     * This method returns the name for the attachment step.
     * @return A <code>String</code> object that represents the name
     * of the attachment step.
     */
    public String getControlName()
    {
	return Registry.getRegistry(this).getString("attachmentStep.NAME");
    }

    /**
     * This method returns the tool tip text.
     * @return A <code>String</code> object that represents the tool tip text
     * of the revise attachment step.
     */
    public String getToolTip()
    {
	return Registry.getRegistry(this).getString("attachmentStep.TOOLTIP");
    }


}
