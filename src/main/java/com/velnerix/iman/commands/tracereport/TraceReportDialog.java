/*
 * Shows a traceability tree for the one component taken from a TraceReportCommand. initUI builds
 * two trees but adds only one to the panel: the complying tree when the component is a WolfObject,
 * and the defining tree otherwise. loadTraceReport then queues a TraceReportOperation that fills
 * that tree. For items and item revisions, the defining tree comes from walking whereUsed upward
 * and keeping only branches that reach WolfObject children; for other components it lists direct
 * WolfObject children. A popup button lists the application guids the component was exported to,
 * and picking one queues an operation that fetches the external report through
 * NewProxyLinkOperation.
 */
package com.velnerix.iman.commands.tracereport;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newproxylink.NewProxyLinkOperation;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANComponentWolfObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Provides a view of the input Engineering Objects Traceability report.
 */
public class TraceReportDialog extends AbstractIMANCommandDialog implements InterfaceAIFOperationListener
{    
    /**
     * Both are taken from the command in the constructor; component is the first target, and every
     * report method works on it.
     */
    public IMANSession    session = null;
    public IMANComponent  component = null;
    
    public JScrollPane    complyingReportScrollPane;
    public IMANTree              complyingTree;
    public DefaultTreeModel complyingTreeModel;
    /**
     * Root of the tree shown for a WolfObject; getShowComplying appends its entries through the
     * model so the tree view updates.
     */
    public IMANTreeNode complyingRoot;
    
    public JScrollPane    definingReportScrollPane;
    public IMANTree              definingTree;
    /**
     * Root of the tree shown for any other component; the recursive getShowDefining adds nodes to
     * it directly, which is why prepareDefiningTree notifies the model afterwards.
     */
    public IMANTreeNode definingRoot;
    public DefaultTreeModel definingTreeModel;
    
    public JButton proxyExtRepBtn;
    public AbstractPopupButton engObjExtRepBtn;
    
    public TraceReportOperation traceReportOp = null;

    public TraceReportDialog(TraceReportCommand command)
    {
        super(command.parentFrame,command);
        this.session = command.session;
        // The cast expects the command's first target to be an IMANComponent.
        this.component = (IMANComponent)command.targetArray[0];
        initUI();
    }
    
    @Override
	public void initUI()
    {
        super.initUI();

        Registry r = Registry.getRegistry(this);
        setTitle(r.getString("command.TITLE"));
        
        mainPanel.setLayout(new VerticalLayout());
        
        dialogIcon.setIcon(IMANTypeRenderer.getIcon(component));
        dialogIcon.setText(component.toString());

        // Build Complying Tree
        complyingRoot = new IMANTreeNode(r.getString("complyingRoot.NAME"));
        complyingTree = new IMANTree(complyingRoot);
        complyingReportScrollPane = new JScrollPane(complyingTree);
        complyingReportScrollPane.setPreferredSize(new Dimension(150, 150));
        complyingTreeModel = (DefaultTreeModel) complyingTree.getModel();

        // Build Defining Tree
        definingRoot = new IMANTreeNode(r.getString("definingRoot.NAME"));
        definingTree = new IMANTree(definingRoot);
        definingReportScrollPane = new JScrollPane(definingTree);
        definingReportScrollPane.setPreferredSize(new Dimension(150, 150));
        definingTreeModel = (DefaultTreeModel) definingTree.getModel();

        // Only one of the two trees is added to the panel, and TraceReportOperation applies the
        // same WolfObject test to choose which tree to fill.
        if(isProxyLinkRequirement(component))
        {
            mainPanel.add("unbound.bind.center.center", complyingReportScrollPane);
        }
        else
        {
        	mainPanel.add("unbound.bind.center.center", definingReportScrollPane);
        }
        
        pack();

        parentPanel.setPreferredSize(new Dimension(400, 200));
        centerToScreen(1.0,0.7);
        // Loading comes last because the queued operation writes into the trees and models built
        // above.
        loadTraceReport();
    }
    
    @Override
	public void stopPressed()
    {

    }
    
    public void externalReportPressed(final String proxyAppGuid)
    {        
        Registry r = Registry.getRegistry(this);
    	
    	// The fetch runs as an operation queued on the session, so this method returns as soon as
    	// it is queued.
    	AbstractAIFOperation op = new AbstractAIFOperation(r.getString("retrievingExternalReport"))
    	{
    		@Override
			public void executeOperation()
            {
                try
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    
                    InterfaceAIFComponent[] targetArray = new InterfaceAIFComponent[1];
                    targetArray[0] = component;
                    
                    String objGuid = null;
                    String appGuid = null;
                    // A WolfObject supplies both ids from its own properties and ignores
                    // proxyAppGuid; any other component needs a non-empty proxyAppGuid and uses
                    // its own uid as the object id, so a null or empty guid posts the no app. guid
                    // error and stops.
                    if(component instanceof IMANComponentWolfObject)
                    {
                        objGuid = component.getProperty("ext_obj_id");
                        appGuid = component.getProperty("ext_app_guid");
                    }
                    else
                    {
                    	if (proxyAppGuid != null && proxyAppGuid.length() > 0)
                    	{
                    		appGuid = proxyAppGuid;
                    		objGuid = component.getUid();
                    	} else{
                    		MessageBox.post(parentFrame,new Exception("no app. guid"));
                    		return;
                    	}
                    }
                    
                    if(Debug.isOn("TraceReport"))
                    {
                        Debug.println("Get ext trace report: appGuid="+appGuid+" objId="+objGuid);
                    }
                    
                    NewProxyLinkOperation nplo = new NewProxyLinkOperation(session, session.getCurrentDestkop(), appGuid, objGuid, targetArray);
                    nplo.doTraceReport();
                    
                    // The default cursor is restored on both the success path and the exception
                    // path.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                catch(Exception e)
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    MessageBox.post(parentFrame,e);
                }
            }
    	};
        session.queueOperation(op);
    }
    
    public boolean isPerformable()
    {
        return true;
    }
    
    public boolean showCloseButton()
    {
        return true;
    }
    
    @Override
	public void startCommandOperation()
    {
        
    }
    
    /**
     * Obtains whereUsed relations from IMANComponentWolfObject
     * objects and inserts them into the defining report tree or complying tree.
     */
    public void loadTraceReport()
    {
        Registry r = Registry.getRegistry(this);
        session.queueOperation(new TraceReportOperation(r.getString("loadingTraceReport")));
    }
    
    /**
     * Gets the tree of Objects that this Proxy has traced over.
     */
    public void getShowComplying(IMANComponentWolfObject wolfObj) throws IMANException
    {
        // Each traced object becomes a leaf appended at the current child count, which is the end,
        // so the order follows the returned array; a null or empty array gives a single
        // placeholder leaf instead.
        IMANComponent objs[] = wolfObj.getComplyingTrace();
        if(objs != null && objs.length > 0)
        {
            IMANTreeNode treeNode = null;
            int count = -1;
            for(int i=0;i<objs.length;i++)
            {
                treeNode = new IMANTreeNode(objs[i])
                {
                    // Because isLeaf returns true, the tree draws these nodes without an expand
                    // handle.
                    public boolean isLeaf()
                    {
                        return true;
                    }
                };
                count = complyingRoot.getChildCount();
                complyingTreeModel.insertNodeInto(treeNode, complyingRoot, count);
            }
        }
        else
        {
            Registry r = Registry.getRegistry(this);
            IMANTreeNode treeNode = new IMANTreeNode(r.getString("complyingRptEmpty"))
            {
                public boolean isLeaf()
                {
                    return true;
                }
            };
            int count = complyingRoot.getChildCount();
            complyingTreeModel.insertNodeInto(treeNode, complyingRoot, count);
        }
        // Expanding from the root makes the appended entries visible at once.
        TreePath pathToRoot = complyingRoot.getTreePath();
        complyingTree.expandBelow(new TreePath[]{pathToRoot});
    }
     
    /**
     * Recursively searches upwards for all parents having
     * IMANComponentWolfObject children and populates the 
     * definingRoot node.
     *
     * @param treeNode a IMANTreeNode having a proper userObject.
     * @throws IMANException
     */
    public void getShowDefining(IMANTreeNode treeNode,
    								  boolean isTreeNodeUsed,
    								  IMANTreeNode parentNode) throws IMANException
    {
    	// On the first call isTreeNodeUsed is false and parentNode is definingRoot, so the
    	// starting component never gets a node of its own; only its proxy links and the chains of
    	// its users do.
    	IMANComponent comp = treeNode.getIMANComponent();
        IMANComponentWolfObject[] objs = findProxyLink(comp);
        
        if(isTreeNodeUsed)
        {
            if(Debug.isOn("TraceReport"))
                Debug.println("Add " + treeNode.toString() + " to " + parentNode.toString());
        	// Once attached, this node becomes the parent for its own proxy links and for the user
        	// nodes found below.
        	parentNode.add(treeNode);
        	parentNode = treeNode;
        }
        
        if(objs != null && objs.length != 0)
        {
        	IMANTreeNode newNode = null;
            for(int i=0;i<objs.length;i++)
            {                
                newNode = new IMANTreeNode(objs[i])
                {
                     public boolean isLeaf()
                     {
                        return true;
                     }
                 };
                // When the node is used, parentNode already equals treeNode, so both branches
                // attach to the same node; they differ only on the first call, where the links go
                // straight under the root.
                if(isTreeNodeUsed) 
                    treeNode.add(newNode);
                else
                    parentNode.add(newNode);
            }
        }
        
        // whereUsed gives the components that use comp, and each is recursed into under the
        // current parent. Example: item A has no links and is used by B; B holds proxy link P and
        // has no users; the result is root, B, P. If B had no link either, B would be added and
        // then removed, leaving the root empty.
        IMANComponent comps[] = comp.whereUsed((short) 0);
        if(comps != null && comps.length != 0)
        {
            IMANTreeNode newNode = null;
            for(int i=0; i<comps.length; i++)
            {
            	newNode = new IMANTreeNode(comps[i]);
            	// After the last user branch, the current parent node is removed if it holds nothing
            	// and is neither the root nor a WolfObject. This drops chains that lead to no
            	// proxy link.
            	getShowDefining(newNode, true, parentNode);
            	// No sub-node found in any branch. 
            	if((i == comps.length - 1)                                       // all branches done,
            	   && (parentNode.getChildCount() == 0)                          // has no children, 
            	   && !parentNode.isRoot()                                       // is not the root node,
            	   && !isProxyLinkRequirement(parentNode.getIMANComponent())) // is not Proxy.
            	{
            	    if(Debug.isOn("TraceReport"))
                        Debug.println("Remove " + parentNode.toString());
                    parentNode.removeFromParent();
            	}
            }
        }
        // If this IMANComponent doesn't have any parents, and no proxy link children
        // remove it from the tree
        else if(treeNode.getChildCount() == 0)
        {
            if(Debug.isOn("TraceReport"))
                Debug.println("Remove " + treeNode.toString());
            treeNode.removeFromParent();
        }
    }
    
    /** 
     * Notifies the model of the structure of every node and
     * adds a placeholder node when the report is empty.
     */
    public void prepareDefiningTree()
    {
        // The walk attached and detached nodes with add and removeFromParent, bypassing the model,
        // so each node's structure change is reported; depth-first order visits children before
        // their parents and ends with the root.
        Enumeration dfEnum = definingRoot.depthFirstEnumeration();
        int count;
        while(dfEnum.hasMoreElements())
        {
        	IMANTreeNode currNode = (IMANTreeNode)dfEnum.nextElement();
            definingTreeModel.nodeStructureChanged(currNode);
        }

		// A root left empty after the walk, for example when no user chain reaches a proxy link,
		// gets the definingRptEmpty leaf at index 0.
		count = definingRoot.getChildCount();
		
        if(count == 0)
		{
			Registry r = Registry.getRegistry(this);
			IMANTreeNode treeNode = new IMANTreeNode(r.getString("definingRptEmpty"))
			{
				public boolean isLeaf()
				{
					return true;
				}
			};
			definingTreeModel.insertNodeInto(treeNode, definingRoot, count);
		}
    }
    
    /**
     * Shows the Proxy Component Objects that are direct children of this Component.
     *
     * @param comp
     */
    public void getShowDefining(IMANComponent comp) throws IMANException
    {
        if(comp instanceof IMANComponentFolder)
            return;
        // Get the children
        AIFComponentContext children[] = comp.getChildren();
        if(children != null && children.length > 0)
        {
            IMANTreeNode treeNode = null;
            int count = -1;
            for(int i=0;i<children.length;i++)
            {
                IMANComponent child = (IMANComponent)children[i].getComponent();
                // Only WolfObject children are listed; for example, three children of which one is
                // a WolfObject give one appended leaf.
                if(!isProxyLinkRequirement(child))
                {
                    // Skip this iteration
                    continue;
                }
                
                treeNode = new IMANTreeNode(child)
                {
                    public boolean isLeaf()
                    {
                        return true;
                    }
                };
                count = definingRoot.getChildCount();
                definingTreeModel.insertNodeInto(treeNode, definingRoot, count);
            }
        }
    }
    
    /**
     * Returns true if the input IMANComponent is
     * a Proxy Component Object.
     *
     * @param comp The component to check this for.
     * @return boolean Is the comp instanceof an allowable component type.
     */
    public boolean isProxyLinkRequirement(IMANComponent comp)
    {
        // Only a WolfObject counts as a proxy link; null gives false rather than an exception.
        if(comp == null)
            return false;
        if(comp instanceof IMANComponentWolfObject)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the ProxyLinks of this IMANComponent.
     *
     * @param comp
     * @return IMANComponentWolfObject[]
     */
    public IMANComponentWolfObject[] findProxyLink(IMANComponent comp) throws IMANException
    {
        // Returns null, not an empty array, both when there are no children and when none is a
        // WolfObject, so callers test for null and for length together.
        AIFComponentContext[] list = comp.getChildren();
        if(list == null || list.length == 0)
        {
            return null;
        }
        ArrayList filteredList = new ArrayList();
        for(int i=0; i<list.length; i++)
        {
        	InterfaceAIFComponent ic = list[i].getComponent();
        	IMANComponent childComp = (IMANComponent) ic;
        	if(isProxyLinkRequirement(childComp))
        	{
        	    filteredList.add(childComp);
            }
        }
        if(filteredList.isEmpty())
            return null;
        
        // The cast to the typed array holds because only WolfObjects pass the filter.
        return (IMANComponentWolfObject[])filteredList.toArray(new IMANComponentWolfObject[filteredList.size()]);
    }
    
    public class ExternalReportPopupButton extends AbstractPopupButton
    {
        public ExternalReportPopupButton(String text, Icon icon)
        {
            super(text, icon);
            setSuggestedHorizontalAlignment(SwingConstants.LEFT);
        	setSuggestedVerticalAlignment(SwingConstants.TOP);
        }
        
        @Override
		public void initPopupWindow()
        {
            // The popup content is built from the component's exported application guids, one
            // ApplicationButton per guid, stacked vertically.
            JPanel panel = getPanel();
            panel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));
            
            Registry r = Registry.getRegistry(ExternalReportPopupButton.this);
            setPopupTitle(r.getString("extAppList.TITLE","Ext App List"));
            
            IMANComponentWolfObjectType workObjType = null;
            try
            {
                // The WolfObject type component is looked up by name through the session's type
                // service and asked which application guids the current component's uid was
                // exported to.
                workObjType = (IMANComponentWolfObjectType)session.getTypeService().getTypeComponent("WolfObject");
                String exportedObjectAppGuids[] = workObjType.getExportedObjAppGuids(component.getUid());
                if(exportedObjectAppGuids == null || exportedObjectAppGuids.length == 0)
                {
                    // With no guids the popup holds only its title; this message goes to standard
                    // output, not to the user.
                    System.out.println("The selected Tceng obj is not exported to any site");
                    return;
                }
                for(int i=0; i<exportedObjectAppGuids.length; i++)
                    panel.add("top.bind.left", new ApplicationButton(exportedObjectAppGuids[i]));
            }
            catch(Exception ex)
            {
                MessageBox.post(parentFrame,ex);
            }
        }
        
        public class ApplicationButton extends JButton 
        {
            /**
             * Kept apart from the button label, though both start out as the same text.
             */
            private String appGuid;
            
            public ApplicationButton(String appGuid)
            {
                super(appGuid);
                this.appGuid = appGuid;
        
                setMargin(new Insets(0, 0, 0, 0));
                setBorderPainted(false);
                setFocusPainted(false);
                setHorizontalAlignment(SwingConstants.LEFT);
        
                addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The colours are reset to the popup button's before postDown, so the
                        // hover highlight does not stay on.
                        ApplicationButton appBtn = (ApplicationButton)e.getSource();
                        appBtn.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        appBtn.setForeground(ExternalReportPopupButton.this.getForeground());
                        appBtn.setBackground(ExternalReportPopupButton.this.getBackground());
                        appBtn.repaint();        
                        ExternalReportPopupButton.this.postDown();
                        // externalReportPressed only queues the fetch, so this button's wait
                        // cursor is restored right after it returns.
                        externalReportPressed(appBtn.getAppGuid());
                        appBtn.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        ExternalReportPopupButton.this.getPopupWindow().repaint();
                    }
                });
        
                addMouseListener(new MouseAdapter()
                {
                    // Hovering highlights the button with the active caption colours; exiting and
                    // pressing restore the popup button's colours.
                    public void mouseEntered(MouseEvent e)
                    {
                        ApplicationButton appBtn = (ApplicationButton)e.getSource();
            
                        appBtn.setForeground(SystemColor.activeCaptionText);
                        appBtn.setBackground(SystemColor.activeCaption); 
                        appBtn.repaint();
                    }
        
                    public void mouseExited(MouseEvent e)
                    {
                        ApplicationButton appBtn = (ApplicationButton)e.getSource();
                        appBtn.setForeground(ExternalReportPopupButton.this.getForeground());
                        appBtn.setBackground(ExternalReportPopupButton.this.getBackground());
                        appBtn.repaint();
                    }
        
                    public void mousePressed(MouseEvent e)
                    {
                        ApplicationButton appBtn = (ApplicationButton)e.getSource();
                        appBtn.setForeground(ExternalReportPopupButton.this.getForeground());
                        appBtn.setBackground(ExternalReportPopupButton.this.getBackground());
                        appBtn.repaint();
                    }
                });
            }
        
            public String getAppGuid()
            {
                return appGuid;
            }
        }
    }

    protected class TraceReportOperation extends AbstractAIFOperation
    {
        public TraceReportOperation(String name)
        {
            super(name);
        }
        
        public void executeOperation() throws Exception
        {
            try
            {
                // The tree filled depends on the component's kind. A WolfObject fills the
                // complying tree, and an item or revision gets the recursive whereUsed walk. A
                // folder adds nothing, so the defining tree shows only its root with no
                // placeholder. Any other kind lists its direct WolfObject children.
                if(isProxyLinkRequirement(component))
                {
                    getShowComplying((IMANComponentWolfObject)component);
                }
                else if(component instanceof IMANComponentItem ||
                        component instanceof IMANComponentItemRevision)
                {
                    IMANTreeNode defining = new IMANTreeNode(component);
                    // Passing false keeps the starting item out of the tree, so its own links sit
                    // directly under the root.
                    getShowDefining(defining, false, definingRoot);
                    // prepareDefiningTree has to follow the walk, because the walk changed nodes
                    // without telling the model.
                    prepareDefiningTree();
                    TreePath pathToRoot = definingRoot.getTreePath();
                    definingTree.expandBelow(new TreePath[]{pathToRoot});
                }
                else if(component instanceof IMANComponentFolder)
                {
                    if(Debug.isOn("TraceReport"))
                        Debug.println("Trace report is empty.");
                }
                else
                {
                    getShowDefining(component);
                    prepareDefiningTree();
                    TreePath pathToRoot = definingRoot.getTreePath();
                    definingTree.expandBelow(new TreePath[]{pathToRoot});
                }
            }
            catch(Exception e)
            {
                // The stack trace is printed only when the TraceReport debug flag is on; the
                // message box is posted either way.
                if(Debug.isOn("TraceReport"))
                    Debug.printStackTrace(e);
                MessageBox.post(parentFrame,e);
            }
        }
    }

}
