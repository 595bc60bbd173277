package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

/**
* The IMANComponentAMTree class extends the generic IMANComponent
* class with specific methods for handling one of Teamcenter Business 
* Object of type AMTree. 
* 
* One or more component objects are represented in the business 
* object data model by a single AMTree object. This single element 
* allows to represent the information about the connection between 
* the components and maintains the information about each component, 
* such as ACL. In the data model, the only attribute of the AMTree 
* is a "name", which contains the information in the format "rule 
* name (first rule argument)".
* 
* IMANComponentAMTree class defines methods robust for these 
* cosiderations.
*
*/
public class IMANComponentAMTree extends IMANComponent
{
	/**
	 * Cached rule information of this node
	 */
    private RuleInfo nodeInfo = null;

	/**
	 * Array of children AMTree objects
	 */
    private IMANComponentAMTree[] children = null;

	/**
	 * Parent node AMTree
	 */
    private IMANComponentAMTree parentNode = null;
	
	/**
	 * The ACL for this AMTree - the cache only, for the actual
	 * ACL refer to RuleInfo
	 */
    private IMANComponentACL acl = null;    // kernel rule ACL
    
    public IMANComponentAMTree[] getChildrenNodes() throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.getChildrenNodes");
            Journal.endParameter();
        }
		// The result is cached until emptyChildrenCache clears it.
		if ( children == null )
		{
            children = ((IMANComponentAMTreeType)componentType).getChildrenNodes(this);
		}
        if( Journal.assertActive() )
        {
            Journal.returnValueArray("ChildrenNodes",children);
	        Journal.endMethod();
        }
	    return children;
    }
    
    
	public RuleInfo getRuleInfo() throws IMANException 
	{
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.getRuleInfo");
            Journal.endParameter();
        }
		RuleInfo result = null;
        // A value fetched from the type is returned but not stored, so each call goes back to the
        // type until setRuleInfo or toString fills nodeInfo.
        if ( nodeInfo != null )
        {
            result = nodeInfo;
        }
		else
		{
            result = ((IMANComponentAMTreeType)componentType).getRuleInfo(this);
		}
        if ( Journal.assertActive() )
        {
            Journal.returnValue("RuleInfo",result);
	        Journal.endMethod();
        }
		return result;
	}       
	
    public IMANComponentAMTree getRootNode() throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.getRootNode");
            Journal.endParameter();
        }
        // Not cached; the type is asked on every call.
        IMANComponentAMTree result = ((IMANComponentAMTreeType)componentType).getRootNode();
        if ( Journal.assertActive() )
        {
            Journal.returnValue("RootNode",result);
            Journal.endMethod();
        }
        return result;
    }
    
    public void add(IMANComponentAMTree amTree, IMANComponentAMTree nextSibling) throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.add");
            Journal.parameterIn(amTree);
            Journal.parameterIn(nextSibling);
            Journal.endParameter();
        }
        ( (IMANComponentAMTreeType)componentType).add(this, amTree, nextSibling);
        // The call's receiver and argument are passed as given to the type's add, and afterwards
        // only the argument's own children array is dropped, so its next getChildrenNodes call
        // refetches. Descendants of the argument keep their caches.
        amTree.emptyChildrenCache();    // set empty for whole subtree
        if ( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }
    
    public void remove() throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.remove");
            Journal.endParameter();
        }
        getParentNode();    // cache the parent while the node is still attached
        ( (IMANComponentAMTreeType)componentType).remove(this);
        if ( parentNode !=null )
        {
            parentNode.emptyChildrenCache();
            parentNode = null;
        }
        else
        {
            // Reached only for a node whose parent was not found before the removal.
            getParentNode().emptyChildrenCache();
        }
        if ( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }
    
    
    public void moveUp() throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.moveUp");
            Journal.endParameter();
        }
        ( (IMANComponentAMTreeType)componentType).moveUp(this);
        // The parent, looked up and cached if needed, has its children array dropped so the new
        // sibling order is fetched again.
        if ( getParentNode() != null )
        {
            parentNode.emptyChildrenCache();
        }
        else
        {
            parentNode = getParentNode();
        }
        if ( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }
    public void moveDown() throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.moveDown");
            Journal.endParameter();
        }
        ( (IMANComponentAMTreeType)componentType).moveDown(this);
        // Same cache handling as moveUp.
        if ( getParentNode() != null ) 
        {
            parentNode.emptyChildrenCache();
        }
        else
        {
            parentNode = getParentNode();
        }
        if ( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }
    
    public IMANComponentAMTree getParentNode() throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.getParentNode");
            Journal.endParameter();
        }
        if ( parentNode == null )
        {
            parentNode = ((IMANComponentAMTreeType)componentType).getParentNode(this);
        }
        if ( Journal.assertActive() )
        {
            Journal.returnValue("ParentNode",parentNode);
            Journal.endMethod();
        }
        return parentNode;
    }
    
    public void setRuleInfo(RuleInfo ruleInfo) throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.setRuleInfo");
            Journal.parameterIn(ruleInfo);
            Journal.endParameter();
        }
		// The type is called only when the info differs from the cache. nodeInfo is updated after
		// that call returns, so a failing call leaves the old value.
		if ( !Utilities.isEqual(nodeInfo,ruleInfo) ) // changed
        {
            ((IMANComponentAMTreeType)componentType).setRuleInfo(this,ruleInfo);
            nodeInfo = ruleInfo;
        }
        if ( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }
    
    protected void emptyChildrenCache()
    {
        children = null;
    }

    /**
     * Returns the text containing this AMTree's data in the table
     * format. The text consists of the rule and its argument, 
     * followed by the ACL name for this node, if any.
     * 
     * @return	the text of the format rule( argument ) -> ACL
     */
	public String toString() 
	{
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.toString");
            Journal.endParameter();
        }
		String amTreeName="", aclName = null, result = "";

		try 
		{
			// Any failure here is swallowed, and the text built so far is returned. If the rule
			// info can't be read, the result is an empty string. Example: rule "r" with argument
			// "a" and an ACL whose text is "x" gives "r( a ) -> x".
			if ( nodeInfo != null )
			{
				amTreeName=nodeInfo.getRuleName()+"( "+nodeInfo.getRuleArg()+" )";
			}
			else
			{
                nodeInfo = getRuleInfo();
				amTreeName=nodeInfo.getRuleName()+"( "+nodeInfo.getRuleArg()+" )";
			}
			acl = nodeInfo.getACL();
			if ( acl !=  null ) 
			{
				aclName = acl.toString();
			}
		}
		catch (Exception e) 
		{
            if ( Journal.assertActive() )
            {
                Journal.printStackTrace(e,false);
            }
		}
		if ( aclName != null )
		{
			result = amTreeName+" -> "+aclName;
		}
		else
		{
			result = amTreeName;
		}
        if ( Journal.assertActive() )
        {
            Journal.returnValue("amTreeName",result);
            Journal.endMethod();
        }
		return result;
	}
    
	int getChildrenNodeCount()
	{
		int result = 0;
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.getChildrenNodeCount");
            Journal.endParameter();
        }
		// Reports 0 when the children were never loaded and does not load them.
		if ( children != null )
		{
			result = children.length;
		}
        if ( Journal.assertActive() )
        {
            Journal.returnValue("childrenNodeCount",result);
            Journal.endMethod();
        }
		return result;
	}
	
    /*
     * Kernel-only functionality:
     * Method prepares the whole AMTree to reload - it resets
     * the caches of this node and recursively all descendants.
     */
    void emptyAMTreeChildrenCache()
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentAMTree.emptyAMTreeChildrenCache");
            Journal.endParameter();
        }
        int i=0,childrenNodeCount;
        childrenNodeCount = getChildrenNodeCount();
        // Descendants must be cleared before this node's own array, because emptyChildrenCache
        // resets the count to zero and the loop would then reach no child.
        for( i=0; i<childrenNodeCount; i++)
        {
			if ( children[i] != null )
			{
				children[i].emptyAMTreeChildrenCache();
			}
        }
        emptyChildrenCache();
        if ( Journal.assertActive() )
        {
            Journal.endMethod();
        }
    }    

    public AIFComponentContext pasteOperation(AIFComponentContext context) throws IMANException
    {
        IMANComponent pasted  = (IMANComponent) context.getComponent();
        IMANComponent parent = (IMANComponent) context.getParentComponent();
	    // The single-target check runs only while debugging is on.
	    if ( Debug.isOn() ) if ( parent != (this)  )
        {
            throw new IMANException("Attempt to paste objects to multiple targets");
        }
	    // Objects that are not AMTree nodes are skipped. The pasted object is the receiver of add,
	    // this node is passed as its first argument, and a null next sibling is passed.
	    if ( pasted instanceof IMANComponentAMTree )
	    {
		    ((IMANComponentAMTree)pasted).add(this,null);
	    }
        return context;
    }

    public Object pasteOperation( AIFComponentContext[] context) throws IMANException
    {
        // Entries pasted before a failing one stay pasted. The same array is returned.
        for(int i = 0; i < context.length; i++)
        {
		    IMANComponent pasted  = (IMANComponent) context[i].getComponent();
		    IMANComponent parent = (IMANComponent) context[i].getParentComponent();
		    if ( Debug.isOn() ) if ( parent != (this) )
		    {
			    throw new IMANException("Attempt to paste objects to multiple targets");
		    }
			if ( pasted instanceof IMANComponentAMTree )
			{
				((IMANComponentAMTree)pasted).add(this,null);
			}
         }
         return context;
    }
    
    public void cutOperation(String s, IMANComponent[] imancomponent)  throws IMANException
	{
		// Only the first element's type is checked. An empty array does nothing.
		if ( (imancomponent.length>0) && (imancomponent[0] instanceof IMANComponentAMTree) ) 
		{
			for(int i = 0; i < imancomponent.length; i++)
			{
				((IMANComponentAMTree)imancomponent[i]).remove();
			}
		}
	}		
}
