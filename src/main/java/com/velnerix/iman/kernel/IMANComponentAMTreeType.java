/*
 * Client-side AM tree type that passes each tree operation to a remote ICCTAMTree stub obtained
 * from getStub(). Each method turns the UIDs and strings of its arguments into bytes in the server
 * encoding. It then calls the stub with holder objects that receive the outputs, and resolves any
 * returned component-UID/type-UID pairs into IMANComponent objects through the component manager.
 * A failed stub call is wrapped in an IMANException, journalled when the journal is active, and
 * rethrown. After a successful change the method fires an event on the affected node, and
 * reinitialize swaps in a fresh stub fetched from this type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAMTree;
import com.velnerix.iman.kernel.icctstubs.ICCTAMTreeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAMTreeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * IMANComponentAMTreeType extends IMANComponentType to provide
 * AM tree specific methods.
 **/

public class IMANComponentAMTreeType extends IMANComponentType 
{

    /*
     * Constructor
     */

    public IMANComponentAMTreeType()
    {
        super();
    }


    /*
     * PUBLIC IMANComponentAMTreeType METHODS
     */


    /**
     * Gets the root tree node 
     * @return The root node
     */

    public IMANComponentAMTree getRootNode() throws IMANException
    {   
	// Tracing runs only when the journal is active. On success, startMethod is matched by
	// endMethod below; on failure only the stack trace is journalled, so the method entry is left
	// open.
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.getRootNode");
	    Journal.endParameter();
	}

	// The stub fills these two out-parameters with the root's component UID and type UID as bytes.
	// The manager needs both to resolve the component.
	byteSeq_tHolder componentUidHolder=new byteSeq_tHolder();
	byteSeq_tHolder typeUidHolder=new byteSeq_tHolder();

	ICCTAMTree at=(ICCTAMTree)getStub();

	try
	{
	    at.getRootNode(componentUidHolder, typeUidHolder);
	}
	catch (Exception e)
	{
	    // Any exception from the remote call, checked or runtime, reaches callers as an
	    // IMANException, so they deal with one exception type.
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	// The UID pair is resolved to a component, and the cast assumes the server returned an AM tree
	// node.
	IMANComponentAMTree rootNode=(IMANComponentAMTree)
	    getIMANComponentManager().getIMANComponent(componentUidHolder, typeUidHolder);

	if (Journal.assertActive()) 
	{
	    Journal.returnValue("RootNode", rootNode);
	    Journal.endMethod();
	}

	// return result

	return rootNode;
    }


    /**
     * Create a new AM Tree Node object.
     *
     * @param nodeName  input tree node obj name
     * 	      nodeTitle input tree node obj title
     *		parentNode input parent tree node in which 
     *				    this will be linked/created to.
     * 	      siblingNode input where this node 
     *			    will be linked.
     *		  aclObj input acl obj
     *
     * @return reference to new tree node obj
     */

    public IMANComponentAMTree create(String nodeName, 
	    				      String nodeTitle,
					      IMANComponentAMTree parentNode,
					      IMANComponentAMTree siblingNode,
					      IMANComponentACL aclObj) 
	throws IMANException
    {
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.create");
	    try {
		// Both names are logged as server-encoded bytes; if the encoding is unsupported they are
		// silently left out of the log. nodeName and nodeTitle must be non-null, because getBytes
		// is called on them here and again in the stub call.
		Journal.parameterIn(nodeName.getBytes(this.getServerEncodingName()));
		Journal.parameterIn(nodeTitle.getBytes(this.getServerEncodingName()));
	    } catch(java.io.UnsupportedEncodingException ex) {};

	    Journal.parameterIn(parentNode);
	    Journal.parameterIn(siblingNode);
	    Journal.parameterIn(aclObj);
	    Journal.endParameter();
	}

	// A null parent, sibling or ACL argument is passed to the server as a freshly built union
	// whose uid is never set, so all three are optional at this layer.
	uidValue_u parentUidValue = new uidValue_u();
	uidValue_u siblingUidValue = new uidValue_u();
	uidValue_u aclUidValue = new uidValue_u();

	byteSeq_tHolder componentUidHolder=new byteSeq_tHolder();
	byteSeq_tHolder typeUidHolder=new byteSeq_tHolder();

	ICCTAMTree at=(ICCTAMTree)getStub();

	try
	{
	    if (parentNode != null)
	    {
		parentUidValue.uid_value(parentNode.getUid()
				    .getBytes(this.getServerEncodingName()));

		// The parent's cached children are cleared before the server call, so the next children
		// lookup refetches from the server and sees the new node. If the create then fails, the
		// only cost is that refetch.
		parentNode.emptyChildrenCache();
	    }

	    if (siblingNode != null)
	    {
		siblingUidValue.uid_value(siblingNode.getUid()
				    .getBytes(this.getServerEncodingName()));
	    }

	    if (aclObj != null)
	    {
		aclUidValue.uid_value(aclObj.getUid()
				.getBytes(this.getServerEncodingName()));
	    }

	    // Encoding failures on the name or title and any stub failure all end up in the same catch
	    // and become one IMANException.
	    at.create(nodeName.getBytes(this.getServerEncodingName()), 
	    	      nodeTitle.getBytes(this.getServerEncodingName()), 
	    	      parentUidValue, 
	    	      siblingUidValue, 
  	    	      aclUidValue,  
		      componentUidHolder, 
		      typeUidHolder);
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}


	// The new node is resolved from the returned UID pair. Afterwards only a non-null parent is
	// told of the added child.
	IMANComponentAMTree newNode=(IMANComponentAMTree)
	    getIMANComponentManager().getIMANComponent(componentUidHolder, typeUidHolder);

	// fire add children event

	if (parentNode != null)
	    parentNode.fireComponentAddChildEvent(newNode, null);

	if (Journal.assertActive()) 
	{
	    Journal.returnValue("newTreeNode", newNode);
	    Journal.endMethod();
	}

	// return result

	return newNode;
    }


    /**
     * Gets the children tree node 
     * @return The children nodes
     */

    IMANComponentAMTree[] getChildrenNodes(IMANComponentAMTree parentNode) 
     		throws IMANException
    {   
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.getChildrenNodes");
	    Journal.parameterIn(parentNode);
	    Journal.endParameter();
	}

	// arguments and parameter store to hold values

	uidSeqValue_uHolder componentUidHolder=new uidSeqValue_uHolder();
	// Each holder receives a sequence of UID values: one component UID and one type UID per child,
	// in the same order.
	uidSeqValue_uHolder typeUidHolder=new uidSeqValue_uHolder();
	uidSeqValue_u componentUidValues = null;
	uidSeqValue_u typeUidValues = null;

	// get children nodes stubs

	ICCTAMTree at=(ICCTAMTree)getStub();

	try
	{
	    // parentNode must be non-null, since its UID is read without a check.
	    at.getChildren(parentNode.getUid().
		    		getBytes(this.getServerEncodingName()), 
	    	      componentUidHolder, 
		      typeUidHolder);

	    // The sequences are copied out of the holders inside the try, so the conversion below
	    // works on plain values.
	    componentUidValues=componentUidHolder.value; // get holder contents
	    typeUidValues=typeUidHolder.value;

	    componentUidHolder=null; // clean up
	    typeUidHolder=null;
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	String[] uids;
	String[] typeuids;   
	
	try
	{
	    // Both sequences are decoded with the server encoding into arrays that stay aligned by
	    // index, so uids[i] pairs with typeuids[i]. An unsupported encoding is rethrown as an
	    // IMANException without journalling.
	    uids=SequenceHelper.toUidArray(componentUidValues, 
		    					this.getServerEncodingName());

	    typeuids=SequenceHelper.toUidArray(typeUidValues, 
		    				this.getServerEncodingName());
	}
	catch(java.io.UnsupportedEncodingException ex)
	{
	    throw new IMANException(ex);
	}

	IMANComponent[] components=getIMANComponentManager().getIMANComponents(uids, typeuids);

	// The result is sized from uids.length, and each resolved component is cast to an AM tree
	// node. For example, two children give uids of length 2, and components[0] and components[1]
	// are copied across.
	IMANComponentAMTree[] childrenNodes=new IMANComponentAMTree[uids.length];

	for (int i = 0; i < uids.length; i++)
	{    
	    childrenNodes[i]=(IMANComponentAMTree)components[i];
	}

	if (Journal.assertActive()) 
	{
	    Journal.returnValueArray("ChildrenNodes", childrenNodes);
	    Journal.endMethod();
	}

	// return result

	return childrenNodes;
    }


    /**
     * Gets the RuleInfo associated with the given AMTree node
     *
     * @param node Node to get the rule info for
     * @return The RuleInfo for the given node
     */

    RuleInfo getRuleInfo(IMANComponentAMTree node)
     		throws IMANException
    {   
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.getRuleInfo");
	    Journal.parameterIn(node);
	    Journal.endParameter();
	}

	// arguments and parameter store to hold values

	RuleInfo ruleInfo;

	String ruleName = null;
	String ruleArg = null;

	// The server returns the ACL as a UID pair, and the rule name and argument as optional string
	// unions.
	byteSeq_tHolder aclComponentUidHolder=new byteSeq_tHolder();
	byteSeq_tHolder aclTypeUidHolder=new byteSeq_tHolder();
	stringValue_uHolder ruleNameHolder=new stringValue_uHolder();
	stringValue_uHolder ruleArgHolder=new stringValue_uHolder();

	ICCTAMTree at=(ICCTAMTree)getStub();

	try
	{
	    at.getRuleInfo(node.getUid()
		    		.getBytes(this.getServerEncodingName()), 
	    	      ruleNameHolder, 
		      ruleArgHolder, 
		      aclComponentUidHolder, 
		      aclTypeUidHolder);

    	    // A union is decoded only when it holds a string; otherwise the value stays null, so
    	    // the RuleInfo may carry a null name or argument. Decoding happens inside the try, so
    	    // an encoding failure is wrapped like a stub failure.
    	    if (ruleNameHolder.value.is_string_value())
		ruleName = new String(ruleNameHolder.value.string_value(), this.getServerEncodingName());
    	    if (ruleArgHolder.value.is_string_value())
		ruleArg = new String(ruleArgHolder.value.string_value(), this.getServerEncodingName());
	    
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	// The ACL is resolved outside the try, so any exception the manager throws here propagates as
	// it is.
	IMANComponentACL aclObj=(IMANComponentACL)
		    getIMANComponentManager().getIMANComponent(
			    aclComponentUidHolder, aclTypeUidHolder);

	ruleInfo = new RuleInfo(ruleName, ruleArg, aclObj);

	if (Journal.assertActive()) 
	{
	    Journal.returnValue("RuleInfo", ruleInfo);
	    Journal.endMethod();
	}

	// return result

	return ruleInfo;
    }


    /**
     * Add <b>node</b> to <b>newParentNode</b> at the position
     * given by <b>siblingNode</b>.
     *
     * @param node The node to add
     * 	      newParentNode Parent to add node to
     * 	      siblingNode Sibling giving the position of node
     */

    void add(IMANComponentAMTree node,
    	     IMANComponentAMTree newParentNode, 
    	     IMANComponentAMTree siblingNode) 
	throws IMANException
    {
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.add");
	    Journal.parameterIn(node);
	    Journal.parameterIn(newParentNode);
	    Journal.parameterIn(siblingNode);
	    Journal.endParameter();
	}

	// A null new parent or sibling is sent as an unset union. The node itself must be non-null,
	// since its UID is read directly.
	uidValue_u newParentUidValue = new uidValue_u();
	uidValue_u siblingUidValue = new uidValue_u();

	ICCTAMTree at=(ICCTAMTree)getStub();

	try
	{
	    if (newParentNode != null)
	    {
		newParentUidValue.uid_value(newParentNode.getUid()
				      .getBytes(this.getServerEncodingName()));
	    }

	    if (siblingNode != null)
	    {
		siblingUidValue.uid_value(siblingNode.getUid()
				    .getBytes(this.getServerEncodingName()));
	    }

	    // A change event is fired on the new parent only after the server accepts the add; this
	    // method gives no notice to any previous parent.
	    at.add(node.getUid().getBytes(this.getServerEncodingName()), 
	    	      newParentUidValue, 
	    	      siblingUidValue);
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	// fire change event

	if (newParentNode != null)
	    newParentNode.fireComponentChangeEvent(true);

	if (Journal.assertActive()) 
	{
	    Journal.endMethod();
	}
    }


    /**
     * Remove <b>node</b> from the parent.
     *
     * @param node The node to remove
     */

    void remove(IMANComponentAMTree node) throws IMANException
    {
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.remove");
	    Journal.parameterIn(node);
	    Journal.endParameter();
	}

	ICCTAMTree at=(ICCTAMTree)getStub();

	try
	{
	    // Once the server removal succeeds, the removed node fires its own delete event; the
	    // parent gets no separate event here.
	    at.remove(node.getUid().getBytes(this.getServerEncodingName()));
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	// fire delete event

	node.fireComponentDeleteEvent();

	if (Journal.assertActive()) 
	{
	    Journal.endMethod();
	}
    }


    /**
     * Move <b>node</b> up.
     *
     * @param node The node to move up
     */

    void moveUp(IMANComponentAMTree node) throws IMANException
    {
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.moveUp");
	    Journal.parameterIn(node);
	    Journal.endParameter();
	}

	ICCTAMTree at=(ICCTAMTree)getStub();
	// The parent is fetched before the move so that, once the server succeeds, it can be told its
	// child order changed. A null parent means no event is fired.
	IMANComponentAMTree parentNode = null;
	parentNode = node.getParentNode();

	try
	{
	    at.moveUp(node.getUid().getBytes(this.getServerEncodingName()));
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	// fire change event

	if (parentNode != null)
	    parentNode.fireComponentChangeEvent(true);

	if (Journal.assertActive()) 
	{
	    Journal.endMethod();
	}
    }


    /**
     * Move <b>node</b> down.
     *
     * @param node The node to move down
     */

    void moveDown(IMANComponentAMTree node) throws IMANException
    {
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.moveDown");
	    Journal.parameterIn(node);
	    Journal.endParameter();
	}

	ICCTAMTree at=(ICCTAMTree)getStub();
	// As in moveUp, the parent is captured before the server call and notified only when it is
	// non-null.
	IMANComponentAMTree parentNode = null;
	parentNode = node.getParentNode();

	try
	{
	    at.moveDown(node.getUid().getBytes(this.getServerEncodingName()));
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	// fire change event

	if (parentNode != null)
	    parentNode.fireComponentChangeEvent(true);

	if (Journal.assertActive()) 
	{
	    Journal.endMethod();
	}
    }


    /**
     * Gets the parent node.
     *
     * @param childNode The child node
     *
     * @return parentNode The parent node
     */

    IMANComponentAMTree getParentNode(IMANComponentAMTree childNode)
     		throws IMANException
    {   
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.getParentNode");
	    Journal.parameterIn(childNode);
	    Journal.endParameter();
	}

	// arguments and parameter store to hold values

	byteSeq_tHolder componentUidHolder=new byteSeq_tHolder();
	// The stub fills these with the parent's component UID and type UID, which are then resolved
	// through the manager.
	byteSeq_tHolder typeUidHolder=new byteSeq_tHolder();

	// get parent node

	ICCTAMTree at=(ICCTAMTree)getStub();
	IMANComponentAMTree parentNode;

	try
	{
	    // childNode must be non-null; its UID is read without a check.
	    at.getParentNode(childNode.getUid().
		    		getBytes(this.getServerEncodingName()),
		     componentUidHolder, typeUidHolder);  
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	parentNode=(IMANComponentAMTree)
		    getIMANComponentManager().getIMANComponent(componentUidHolder, typeUidHolder);

	if (Journal.assertActive()) 
	{
	    Journal.returnValue("ParentNode", parentNode);
	    Journal.endMethod();
	}

	// return result

	return parentNode;
    }


    /**
     * Update the RuleInfo for the given node
     */

    void setRuleInfo(IMANComponentAMTree node,
					RuleInfo ruleInfo) 
		throws IMANException
    {
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.setRuleInfo");
	    Journal.parameterIn(node);
	    Journal.parameterIn(ruleInfo);
	    Journal.endParameter();
	}

	// ruleInfo must be non-null. Its name, argument and ACL are each sent separately.
	String ruleName = ruleInfo.getRuleName();
	String ruleArg = ruleInfo.getRuleArg();
	IMANComponentACL acl = ruleInfo.getACL();

	// add <ruleName> info

	stringValue_u ruleNameValue = new stringValue_u();

	// A null name or argument is sent as an unset string union. If encoding fails, the failure is
	// swallowed and the union is also left unset, so the server receives it as if it were null.
	if (ruleName != null)
	{
	    try
	    {
		ruleNameValue.string_value(ruleName.getBytes(this.getServerEncodingName())); 
	    }
	    catch(java.io.UnsupportedEncodingException ex) {};
	}

	// add <ruleArg> info

	stringValue_u ruleArgValue = new stringValue_u();

	if (ruleArg != null)
	{
	    try
	    {
		ruleArgValue.string_value(ruleArg.getBytes(this.getServerEncodingName())); 
	    }
	    catch(java.io.UnsupportedEncodingException ex) {};
	}

	// add <acl> info

	uidValue_u aclUidValue = new uidValue_u();

	// Unlike the name and argument, an encoding failure on the ACL UID aborts the update with an
	// IMANException before the server is called.
	if (acl != null)
	{
	    try
	    {
		aclUidValue.uid_value(acl.getUid().getBytes(this.getServerEncodingName()));
	    }
	    catch(java.io.UnsupportedEncodingException ex) 
	    {
		throw new IMANException(ex);
	    };
	}

	ICCTAMTree at=(ICCTAMTree)getStub();

	try
	{
	    // On success the node fires a single property change covering rule_name, rule_arg and acl
	    // together, whether or not each one actually changed.
	    at.setRuleInfo(node.getUid().getBytes(this.getServerEncodingName()), 
	    	      ruleNameValue, 
	    	      ruleArgValue, 
  	    	      aclUidValue);  
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	// fire modify event

	node.firePropertyChangeEvent(new String[] {"rule_name", "rule_arg", "acl"}, true);

	if (Journal.assertActive()) 
	{
	    Journal.endMethod();
	}
    }


    /**
     * Finds the nodes in the given tree which match the given node name
     * or the given node title.
     *
     * @param topNode Tree to search, may be null
     * @param nodeName The AMTree node name to search for
     * @param nodeTitle The AMTree node title to search for
     * @return Array of found AMTree nodes
     */

    public IMANComponentAMTree[] findNodes(IMANComponentAMTree topNode, String nodeName, String nodeTitle) 
		   throws IMANException
    {
	if (Journal.assertActive()) 
	{
	    Journal.startMethod("IMANComponentAMTreeType.findNodes");
	    Journal.parameterIn(topNode);
	    Journal.parameterIn(nodeName);
	    Journal.parameterIn(nodeTitle);
	    Journal.endParameter();
	}

	uidSeqValue_uHolder componentUidHolder=new uidSeqValue_uHolder();
	uidSeqValue_uHolder typeUidHolder=new uidSeqValue_uHolder();

	ICCTAMTree at=(ICCTAMTree)getStub();

	// argument to store <nodeName> info

	stringValue_u nodeNameValue = new stringValue_u();

	// A null name or title is sent as an unset string union, and an encoding failure leaves it
	// unset in the same way. Either can therefore be omitted from the search.
	if (nodeName != null)
	{
	    try
	    {
		nodeNameValue.string_value(nodeName.getBytes(this.getServerEncodingName())); 
	    }
	    catch(java.io.UnsupportedEncodingException ex) {};
	}

	// argument to store <nodeTitle> info

	stringValue_u nodeTitleValue = new stringValue_u();

	if (nodeTitle != null)
	{
	    try
	    {
		nodeTitleValue.string_value(nodeTitle.getBytes(this.getServerEncodingName())); 
	    }
	    catch(java.io.UnsupportedEncodingException ex) {};
	}

	// argument to store <topNode> info

	uidValue_u topNodeValue = new uidValue_u();
	try
	{
	    // A null topNode is sent as an unset uid union, matching the documented "may be null".
	    if (topNode != null)
	    {
		topNodeValue.uid_value(topNode.getUid()
				.getBytes(this.getServerEncodingName()));
	    }
	}
	catch(java.io.UnsupportedEncodingException ex)
	{
	    IMANException exception=new IMANException(ex);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	try
	{
	    at.findNodes(topNodeValue, nodeNameValue, 
				    nodeTitleValue,
				    componentUidHolder, typeUidHolder);
	}
	catch (Exception e)
	{
	    IMANException exception=new IMANException(e);
	    if (Journal.assertActive()) 
		Journal.printStackTrace(exception);
	    throw exception;
	}

	String[] uids;
	String[] typeuids; 
	
	try
	{
	    // The holder values are decoded directly into aligned UID and type-UID arrays, as in
	    // getChildrenNodes.
	    uids=SequenceHelper.toUidArray(componentUidHolder.value, this.getServerEncodingName());
	    typeuids=SequenceHelper.toUidArray(typeUidHolder.value, this.getServerEncodingName());
	}
	catch(java.io.UnsupportedEncodingException ex)
	{
	    throw new IMANException(ex);
	}

	// get found node stubs

	IMANComponent[] components=getIMANComponentManager().getIMANComponents(uids, typeuids);
	// Here the result is sized from the number of resolved components rather than from
	// uids.length.
	IMANComponentAMTree[] childrenNodes=new IMANComponentAMTree[components.length];

	for (int i = 0; i < components.length; i++)
	{    
	    childrenNodes[i]=(IMANComponentAMTree)components[i];
	}

	if (Journal.assertActive()) 
	{
	    Journal.returnValueArray("FoundNodes", childrenNodes);
	    Journal.endMethod();
	}

	// return result

	return childrenNodes;
    }


    /*
     * Reinitialize AMTree stub
     */

    void reinitialize() throws IMANException
    {
	// This message is printed only when the session_suspension debug flag is on.
	if ( Debug.isOn("session_suspension") )
	        Debug.println("Reinitializing ICCTAMTree Stub");

	try
	{
	    // A new stub is fetched through this type's factory and stored in componentTypeStub,
	    // replacing the stub the other methods have been using.
	    com.velnerix.iman.kernel.icctstubs.ICCTAMTreeHolder componentHolder = 
		new com.velnerix.iman.kernel.icctstubs.ICCTAMTreeHolder();
	    // The factory is looked up by this type's uid and cast to the type factory; its
	    // second-form stub is obtained with the current session stub.
	    IMANComponentTypeFactory factory =
		(IMANComponentTypeFactory) session.getComponentFactory(uid);
	    ICCTAMTreeFactory factoryStub = 
		(ICCTAMTreeFactory)factory.getFactoryStub2(session.getSessionStub());
	    // The uid is encoded with the session's server encoding, and the stub the factory returns
	    // in the holder becomes the new stub.
	    factoryStub.getComponent(uid.
		    getBytes(this.getIMANSession().getServerEncodingName()), componentHolder);
	    componentTypeStub = componentHolder.value;
	}
	catch (Exception e)
	{
	    // Unlike the other methods, a failure here is wrapped without being journalled.
	    throw new IMANException(e);
	}
    }	
}
