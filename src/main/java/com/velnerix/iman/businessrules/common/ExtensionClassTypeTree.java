/*
 * Shows a sortable, single-selection tree of classes and types under a fixed root. The root's
 * first child is built from the WorkspaceObject type component, followed by the type names listed
 * in a site preference. getChildren supplies the children of a node: subclasses for the
 * WorkspaceObject node, child relation types for the relation node, and otherwise primary and
 * same-class child type names, each sorted. createNode gives new nodes an icon, falling back to
 * the icon of the node being expanded. Create and delete component events rebuild the whole tree
 * until closeSignaled removes the listener.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.BMFService;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.Registry;

import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the class for generate the classes and Types tree structure.
 */
public class ExtensionClassTypeTree extends IMANTree implements InterfaceSignalOnClose
{
	protected BMFService bmfService = null;
	protected Registry appReg;
	protected AIFTreeNode tmpNode;
	protected IMANTypeService typeService = null;
	/**
	 * Text that identifies the special nodes by their displayed name, plus the root label.
	 */
	protected final String  WSO = "WorkspaceObject",CLASSANDTYPE = "ClassAndTypes",IMANRELATION = "ImanRelation" ;
	protected Registry reg = null;
	/**
	 * Set by getChildren to the icon of the node whose children are being built, and read by
	 * createNode as a fallback. loadingTree resets it so top-level nodes do not inherit an earlier
	 * icon.
	 */
	protected Icon iconOfExpandingNode = null;
	
	
	/**
	 * The Constructor.
	 * @param session ClassTypeTree's session.
	 */
	public ExtensionClassTypeTree(AbstractAIFSession session)
	{
		super(session);
		appReg = Registry.getRegistry("com.velnerix.iman.businessrules.common.common");
		// Registers this tree for the component events handled by processComponentEvents;
		// closeSignaled removes the registration.
		this.session.addAIFComponentEventListener(this);
		try
		{
			bmfService = ((IMANSession)this.session).getBMFService();
		    typeService = ((IMANSession)this.session).getTypeService();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		setSortable(true);
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		loadingTree();
	}

	/**
	 * Construct the Children node of a tree node
	 * @param node the tree node
	 * @return array of children object
	 */
	protected  Object[] getChildren(AIFTreeNode node)
	{
		// Non-IMANTreeNode nodes and failing service calls fall through to an empty sorted array.
		// The relation test compares the user object's text, while the class test compares
		// node.toString().
		String[] subClass = new String[0];
		Object[] result = null;
		
		if(node instanceof IMANTreeNode)// class or type
		{
			IMANTreeNode typeNode = (IMANTreeNode) node;
			iconOfExpandingNode = typeNode.getNodeIcon();
			
			if ( node.getUserObject().toString().compareTo(IMANRELATION) ==0) 
			{
				iconOfExpandingNode = typeNode.getNodeIcon();
				String[] imanRelationType = new String[0];
				try
				{
					imanRelationType = typeService.getChildTypeNames(IMANRELATION, "child_types");
				}
				catch (IMANException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Arrays.sort(imanRelationType);
				return imanRelationType;
			}
			
			if(node.toString().compareTo(WSO) == 0)// class
			{
				
				IMANComponentType imanCompType = ((IMANTreeNode)node).getTypeComponent();
				IMANClass ICl = null;
				
				try
				{	
					imanCompType.refresh();
					ICl = imanCompType.getIMANClass();	
					result = ICl.getSubClasses();
				    Arrays.sort(result);
					return result;
				}
				catch (IMANException e)
				{	
					e.printStackTrace();
				}	
			}
		
			else
			{
				try
				{
					subClass = typeService.getChildTypeNames(node.toString(), "child_types_same_class");
				    // to add the child_primary_types 
				    String[] allTypeNames = typeService.getChildTypeNames(node.toString(), "child_primary_types");
				    // Primary child types are copied first and same-class ones after, but the
				    // merged array is sorted, so only the content matters. Names present in both
				    // lists stay duplicated.
				    String[] newAllTypeNames = new String[subClass.length + allTypeNames.length];
				    int i = 0;
				    for (i = 0; i < allTypeNames.length; i++)
				    	newAllTypeNames[i] = allTypeNames[i];
				    for (int j =0; j<subClass.length;j++,i++)
				    	newAllTypeNames[i] = subClass[j];
				    Arrays.sort(newAllTypeNames);
				    return newAllTypeNames;
				}
				catch (IMANException e)
				{
					e.printStackTrace();
				}

		    	catch(Exception e)
		    	{
		    		e.printStackTrace();	
		    	}
			}
		}

		Arrays.sort(subClass);
		return subClass;
	}

	/**
	 * Creates an instance of a subclass of IMANTreeNode and return 
	 * @param userObject the node is created from 
	 * @param parentNode the parent of the node
	 * @return AIFTreeNode the node that is created
	 */
	
	
	public AIFTreeNode createNode(Object userObject, Object parentNode)
	{
		// we need to create the node even if it is not leaf, because
		// it might have sub classes.
		// ALERT: need to implement the isLeaf inorder to make sure when right
		// click on the WorkspaceObject will not
		// show up the expand/collapse menu.
		IMANTreeNode node = new IMANTreeNode(userObject, parentNode)
		{
			// Reporting false for every node keeps an expand handle even on types that turn out to
			// have no children.
			public boolean isLeaf()
			{
				return false;
			}
		};
		reg = Registry.getRegistry(this);

		// The icon is the type's own icon if one exists, then the icon of the node being expanded,
		// then the generic type icon. When all three are null, no icon is set.
		ImageIcon iconType =  IMANTypeRenderer.getTypeIcon(userObject.toString(),userObject.toString());
		ImageIcon iconClass = IMANTypeRenderer.getTypeIcon("type","type");

		if ( iconType != null )
			node.setNodeIcon(iconType);
		else if ( iconOfExpandingNode != null )
			node.setNodeIcon(iconOfExpandingNode);
		else if ( iconClass != null )
			node.setNodeIcon(iconClass);
		return node;
	}

    /**
     * Rebuilds the tree from scratch. The WorkspaceObject node goes at index 0 and preference
     * entry i at i+1, keeping preference order. If the preference read fails, only the
     * WorkspaceObject node is added.
     */
    protected void loadingTree()
    {
    	IMANSession imanSession = (IMANSession)session;
    	iconOfExpandingNode = null;
        IMANTreeNode rootNode = (IMANTreeNode) createNode(CLASSANDTYPE);	
        
        IMANComponentType rootComponentType = null;
        
        try
    	{	
        	rootComponentType = imanSession.getTypeService().getTypeComponent(WSO); 	
    	}
    	catch (IMANException e) 
    	{
    		e.printStackTrace();
    	}	
    	
	 	IMANTreeNode WorkSpaceObjectNode = new IMANTreeNode(rootComponentType);
	 	
	 	expand(WorkSpaceObjectNode.getTreePath());

	 	collapsePath(WorkSpaceObjectNode.getTreePath());
	 	
	 	rootNode.insert(WorkSpaceObjectNode, 0);

	 	String[] typeToDisplay = new String[0];
	 	try
	 	{
	 		typeToDisplay = imanSession.getPreferenceService().getStringArray(
	 				IMANPreferenceService.IMAN_preference_site, "BMF_CLASS_AND_TYPE_DISPLAY_LIST");
	 	}
	 	catch(IMANException ex)
	 	{
	 		ex.printStackTrace();
	 	}
	 	for(int i = 0; i < typeToDisplay.length; i++)
	 	{
	 		rootNode.insert(createNode(typeToDisplay[i], ""),i+1);

	 	}
	 	setRoot(rootNode, false);
		setSelectedNode(rootNode);
    }

	public void clearNodeSelection()
	{
	    getSelectionModel().clearSelection();
	}
	
	/**
	 * Any create or delete event triggers a full reload, and other events are skipped. A null
	 * component ends the whole batch, not just that event. A batch with several create or delete
	 * events reloads once per event.
	 */
	public void processComponentEvents(AIFComponentEvent[] evt)
	{
		for(int i = 0; i < evt.length; i++)
		{
			IMANComponent iman = (IMANComponent)evt[i].getComponent();
			if (iman == null) 
				return;
			if(evt[i] instanceof AIFComponentCreateEvent ||
					evt[i] instanceof AIFComponentDeleteEvent)
			{
				loadingTree();
			}
			else
				continue;
		}
	}
	
	/**
	 * Undoes the listener registration made in the constructor, so later component events no
	 * longer reach this tree.
	 */
	public void closeSignaled()
	{
		session.removeAIFComponentEventListener(this);
	}
}
