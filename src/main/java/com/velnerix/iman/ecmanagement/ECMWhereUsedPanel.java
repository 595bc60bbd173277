package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.referencers.ReferencerUINode;
import com.velnerix.iman.common.referencers.SelectReferencerNodeEvent;
import com.velnerix.iman.common.referencers.SelectReferencerNodeListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.GraphPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A graphic design showing the structure of one or more configuration item
 * hierarchies. The display results from the performing of a variety of
 * possible where used operations.
 *
 */
public class ECMWhereUsedPanel extends GraphPanel implements MouseListener {
	private ReferencerUINode rootGraphPanel = null;
	private Vector graphContexts = null;
	AIFComponentContext [] selectedNodes = null;
	private Registry	registry;
	private IMANSession Sess;
	private AbstractAIFUIApplication theApp;
	protected java.util.Vector listeners = new java.util.Vector();
	private MouseClickedThread mouseThread = null;

	//
	// User-selectable options for WhereUsed functionality:
	//
	public static final short WHERE_USED_ALL        = 0;
	public static final short WHERE_USED_PRECISE    = 1;
	public static final short WHERE_USED_CONFIGURED = 2;

	private int functionMode;

	private static int ONE_LEVEL = 0;
	private static int ALL_LEVELS = 1;

	/**
	 * Stays -1 with no rule until setTheGraphPanel stores the values passed to every whereUsed
	 * call.
	 */
	private short selectedRevisionRuleFlag = -1;
	private IMANComponent selectedRevisionRule = null;

	private int whereUsedDepth;

	private class MouseClickedThread extends Thread {
		private int clickCount = 0;
		private ReferencerUINode n;

		public MouseClickedThread(ReferencerUINode n) {
			this.n = n;
		}

		public void run() {
			if (n == null) {
				return;
			}
			clickCount = 1;
			try {
				// Clicks arriving during this 300 ms window only update clickCount through
				// setClickCount. A count above 1 when the sleep ends means a double click;
				// otherwise the click is handled as a single click.
				Thread.sleep(300);
				// User has double clicked
				if (clickCount > 1) {
					doubleClick(n);
				} else {
					singleClick(n);
				}
			} catch (InterruptedException e) {
			}
			// Clearing the field lets the next click start a new thread and a new 300 ms window,
			// instead of updating a thread that has already finished.
			mouseThread = null;
		}

		public void setClickCount(int c) {
			clickCount = c;
		}
	}

	/*
	 *  Comment for <code>ECMWhereUsedPanel</code> constructor:
	 *  Initializes the panel by creating an empty instance with
	 *  null display (i.e. no root node),
	 */
	public ECMWhereUsedPanel( ReferencerUINode root ,
			                  AIFComponentContext[] selNodes,
			                  AbstractAIFUIApplication app,
			                  IMANSession sess
			                  ) {
		super();
		rootGraphPanel = root;
		selectedNodes = selNodes;
		theApp = app;
		Sess = sess;
		registry = Registry.getRegistry(this);
		// A zero minimum size lets enclosing layouts shrink the panel freely.
		setMinimumSize(new Dimension(0,0));
	}

	/*
	 *  Comment for <code>mouseClicked</code> receiver method:
	 *  Receives selection events, which may be either single or
	 *  double-clicks. Converts them to instances of
	 *  <code>SelectReferencerNodeEvent</code> and re-transmits them to
	 *  listeners.
	 *
	 *  @param    The generated event value.
	 */
	public void mouseClicked(MouseEvent evt) {
		// The cast holds because this panel is added as mouse listener only to ReferencerUINode
		// instances.
		ReferencerUINode targetNode = (ReferencerUINode)evt.getSource();
		boolean controlDown = evt.isControlDown();

		// Only the first click of a burst creates a thread; later clicks pass the AWT click count
		// to it.
		if ( mouseThread == null) {
			mouseThread = new MouseClickedThread(targetNode);
			mouseThread.start();
		} else {
			mouseThread.setClickCount(evt.getClickCount());
		}

		if ( !controlDown ) {
			targetNode.clearSelection();
			targetNode.setSelect(true);
			repaint();
		}
		else {
			targetNode.setSelect(!targetNode.isSelected());
			repaint();
		}

		// Listeners are notified on every click, so a double click reaches them twice, before the
		// delayed single or double click handling runs.
		SelectReferencerNodeEvent srne = new SelectReferencerNodeEvent( targetNode );
		fireSelectReferencerNode( srne );
	}

	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {}

	/**
	 *  Adds the specified listener to this object's
	 *  <code>SelectReferencerNodeListener</code> list,
	 *  if it has not already been added.
	 *  @param	listener
	 *  		the <code>SelectReferencerNodeListener</code> to add.
	 */
	public synchronized void addSelectReferencerNodeListener(
			SelectReferencerNodeListener listener ) {
		// A listener already in the list is not added twice, so it receives each event once.
		if ( !listeners.contains( listener ) )
			listeners.addElement( listener );
	}


	/**
	 *  Removes the specified listener from this object's
	 *  <code>SelectReferencerNodeListener</code> list,
	 *  if it has previously been added.
	 *  @param	listener
	 *  		the <code>SelectReferencerNodeListener</code> to remove.
	 */
	public synchronized void removeSelectReferencerNodeListener(
			SelectReferencerNodeListener listener ) {
		if ( listeners.contains( listener ) )
			listeners.removeElement( listener );
	}

    /**
     *  Broadcasts the specified <code>SelectReferencerNodeEvent</code>
     *  to all the <code>SelectReferencerNodeListener</code>s added to
     *  this object.
     *  @param event the event to broadcast
     *  @see #addSelectReferencerNodeListener(SelectReferencerNodeListener)
     *  @see #removeSelectReferencerNodeListener(SelectReferencerNodeListener)
     */
    private void fireSelectReferencerNode(
        SelectReferencerNodeEvent event ) {
        java.util.Vector targets = null;

        // Iterating over a copy lets a listener add or remove listeners during dispatch without
        // disturbing this loop.
        targets = (java.util.Vector)listeners.clone();

        for ( int i=0; i<targets.size(); i++ )
        {
            SelectReferencerNodeListener targetI =
				(SelectReferencerNodeListener)targets.elementAt( i );
            targetI.processSelectReferencerNode( event );
        }
    }

	/**
	 *  Returns the currently selected set of referencer contexts.
	 */
	public AIFComponentContext[] getTargetContexts() {
		AIFComponentContext[] contexts = null;

		if (contexts != null) {
			return contexts;
		}

		{
            // Handle selection of more than one node.
            Vector selectedNodes = rootGraphPanel.getSelectedNodes();

            // The local selectedNodes hides the field, so the selection comes from the root node,
            // not from the contexts given to the constructor. With no selected nodes the method
            // returns null, not an empty array. Each context wraps only the node's component, with
            // null parent and context.
            if (selectedNodes != null  &&  selectedNodes.size() > 0)
            {
                contexts = new AIFComponentContext[selectedNodes.size()];

                for (int i = 0; i < selectedNodes.size(); i++)
                {
                    ReferencerUINode rnode = (ReferencerUINode )selectedNodes.elementAt(i);
                    IMANComponent comp = rnode.getIMANComponent();

                    contexts[i] = new AIFComponentContext(null, comp, null);
                }
            }
		}

		return contexts;
	}

	/**
	 *  This routine initializes the graph based on where used input.
	 *
	 * @param selectedRevisionFlag the selected revision rule flag.
	 * @param selectedRevision the selected revision rule IMANComponent.
	 * @param whereUsedDepth
	 */
	public void setTheGraphPanel( short selectedRevisionFlag,
									IMANComponent selectedRevision,
									int whereUsedDepth )
	{
		IMANComponent comp = null;
		IMANComponentBOMLine line = null;
		IMANComponentItemRevision itemrev = null;

		// These values are kept for every later search, including expansions started by double
		// clicks, so they must be stored before the operation is queued.
		this.selectedRevisionRuleFlag = selectedRevisionFlag;
		this.selectedRevisionRule = selectedRevision;
		this.whereUsedDepth = whereUsedDepth;

		// Only the first selected context is used; a null or empty selection clears the graph.
		if ( selectedNodes != null ) {
			if ( selectedNodes.length > 0 ) {
				comp = (IMANComponent) selectedNodes[0].getComponent();
			}
			else {
				setRoot(null);
				return;
			}
		}
		else {
			setRoot(null);
			return;
		}

		// A BOM line is replaced by its item revision; if that lookup throws, comp becomes null
		// and the graph is cleared.
		if ( comp instanceof IMANComponentBOMLine ) {
			line = (IMANComponentBOMLine) comp;
			try
			{
			    itemrev = line.getItemRevision();
			}
			catch (IMANException ime) {}

			comp = itemrev;
	    }
        if (comp == null)
		{
			setRoot(null);
			return;
		}

		// See if we have context info we can use
		if ( comp instanceof IMANComponentItemRevision )
		{
			// The new root becomes the node used by getTargetContexts and getRootGraphPanel, and
			// gets this panel as mouse listener so that clicking it can expand it.
			rootGraphPanel = new ReferencerUINode(comp);
			setRoot(rootGraphPanel);
			rootGraphPanel.addMouseListener(this);
			startWhereUsedOperation(rootGraphPanel);
		}
		else
		{
			// Components that resolve to anything other than an item revision get a modal warning
			// instead of a graph.
			setRoot(null);

			//
			// Put up a dialog box saying that
			// no context was found.
			//
			MessageBox msgBox = new MessageBox( registry.getString("IMANComponent.WARNING"),
												"Information",
												MessageBox.INFORMATION);
				msgBox.setModal(true);
				msgBox.setVisible(true);
		}
	}

	/*
	 *  Comment for <code>doubleClick</code> receiver method:
	 *  Invoked when a node is double-clicked.  If it is a parent node
	 *  it has limbs showing, the limbs disappear and the display is recomputed.
	 *  If it is an unexpanded node, a where used operation is queued
	 *  to expand it.
	 *  @param    The double-clicked node.
	 */
	private void doubleClick(ReferencerUINode n) {
		if (n.isParent()) {
		   // The node has already been expanded..if we double click
		   // again we want to collapse the node.  This is necessary
		   // in an `expand-as-you-select' environment.
		   n.removeLimb();
		   updateDisplay();
		}
		else {
		   startWhereUsedOperation(n);
		   }
	}

	/*
	 *  Comment for <code>performWhereUsed</code> receiver method:
	 *  Invoked in start of operation request to perform where used
	 *  @param    The iman referencer selected.
	 *  @param    The AIF operation calling this.
	 */
	private void performWhereUsed(ReferencerUINode n, AbstractAIFOperation op) {
		Registry reg = Registry.getRegistry(this);
		if ( n == null )
		{
			MessageBox.post(  reg.getString("targetNull.MESSAGE"),
							  reg.getString("targetNull.TITLE"),
							  MessageBox.WARNING);
		}
		else
		{
			try
			{
				IMANComponent comp = n.getIMANComponent();
				// The searches below cast the component to IMANComponentItemRevision, so only item
				// revisions are searched.
				if (comp.isTypeOf(new String[]{"ItemRevision"}) != true)
				{
					MessageBox.post( reg.getString("invalidOperation.MESSAGE"),
									 reg.getString("invalidOperation.TITLE"),
									 MessageBox.WARNING);
				}
				else
				{
					// ONE_LEVEL is 0 and ALL_LEVELS is 1; any other depth value runs the top level
					// search.
					if (whereUsedDepth == ONE_LEVEL)
					{

						whereUsedOneLevel(n, op);
					}
					else if (whereUsedDepth == ALL_LEVELS)
					{
						Vector visitedNodes = new Vector();
						whereUsedAllLevels((IMANComponentItemRevision) n.getIMANComponent(), visitedNodes, n, op);
					}
					else
					{
						Vector visitedNodes = new Vector();
						whereUsedTopLevel((IMANComponentItemRevision) n.getIMANComponent(), visitedNodes, n, op);
                    }
					// A null child after the search means no node was inserted under n, and this
					// is reported to the user.
					if (n.child == null)
					{
						MessageBox.post( reg.getString("noUsedObjectsFound.MESSAGE"),
										 reg.getString("noObjectsFound.TITLE"),
										 MessageBox.WARNING);

	                }
				}
			}
			catch (Exception err)
			{	}
		}
    }

	/*
	 *  Comment for <code>whereUsedOneLevel</code> receiver method:
	 *  Invoked in start of operation request to perform where used - one level
	 *  @param    The iman referencer selected.
	 *  @param    The AIF operation calling this.
	 */
	private void whereUsedOneLevel(ReferencerUINode n, AbstractAIFOperation op) throws Exception {
		IMANComponent[] components = null;

		components = ((IMANComponentItemRevision) n.getIMANComponent()).whereUsed(selectedRevisionRuleFlag, selectedRevisionRule);

		for (int i=0; components != null && i < components.length; i++) {

			// Once an abort is requested no further nodes are inserted, though the remaining
			// components are still iterated.
			if ( op != null && !op.isAbortRequested() ) {
				ReferencerUINode nNode = new ReferencerUINode(components[i]);
				nNode.addMouseListener(this);
				nNode.insertNode(n);
			}
		}
	}

	/*
	 *  Comment for <code>whereUsedAllLevels</code> receiver method:
	 *  Invoked in start of operation request to perform where used - All levels
	 *  @param    The item revision to search from.
	 *  @param    The revisions already expanded.
	 *  @param    The node the found referencers are inserted under.
	 *  @param    The AIF operation calling this.
	 */
	private void whereUsedAllLevels(IMANComponentItemRevision component, Vector visitedNodes, ReferencerUINode peerNode, AbstractAIFOperation op) throws Exception {
		boolean visitedStatus = false;
		IMANComponentItemRevision whereUsedComponent;
		IMANComponent[] components = null;

		// An abort request stops recursion at each level; nodes inserted before it stay in the
		// graph.
		if ( op != null && op.isAbortRequested() ) {
			return;
		}

		components = component.whereUsed(selectedRevisionRuleFlag, selectedRevisionRule);

		peerNode.setType( functionMode );

		if ( components == null )
			components = new IMANComponent[0];

		for (int i=0 ; i < components.length; i++) {

            visitedStatus = false;
			whereUsedComponent = (IMANComponentItemRevision)components[i];

			// Revisions are compared by reference, not with equals, so only the same object
			// returned again counts as visited.
			for (int j=0; j < visitedNodes.size() && visitedStatus == false; j++)
				if (whereUsedComponent == (IMANComponentItemRevision)visitedNodes.elementAt(j))
					visitedStatus = true;

			if ( op != null && !op.isAbortRequested() ) {
				ReferencerUINode nNode = new ReferencerUINode( whereUsedComponent);
				nNode.addMouseListener(this);
				nNode.insertNode(peerNode);

				// A revision already visited is still drawn but not expanded again. This ends
				// recursion on cyclic usage and avoids repeating whole subtrees. For example, if A
				// is used in B and C and both are used in D, the tree is A-B-D-(users of D) and
				// A-C-D, with the second D left as a leaf.
				if ( visitedStatus == false) {
					visitedNodes.addElement( whereUsedComponent );
					whereUsedAllLevels(whereUsedComponent, visitedNodes, nNode, op);
				}
			}
		}
	}

	/*
	 *  Comment for <code>whereUsedTopLevel</code> receiver method:
	 *  Invoked in start of operation request to perform where used - top level
	 *  @param    The item revision to search from.
	 *  @param    The revisions already visited.
	 *  @param    The node the top level referencers are inserted under.
	 *  @param    The AIF operation calling this.
	 */
	private void whereUsedTopLevel(IMANComponentItemRevision component, Vector visitedNodes, ReferencerUINode parentNode, AbstractAIFOperation op) throws Exception {
		boolean visitedStatus = false;
		IMANComponentItemRevision whereUsedComponent;
		IMANComponent[] components = null;

		if ( op != null && op.isAbortRequested() ) {
			return;
		}

		components = component.whereUsed(selectedRevisionRuleFlag, selectedRevisionRule);

		if ( components == null )
			components = new IMANComponent[0];

		for (int i=0 ; i < components.length; i++) {

			visitedStatus = false;
			whereUsedComponent = (IMANComponentItemRevision)components[i];

			for (int j=0; j < visitedNodes.size() && visitedStatus == false; j++)
				if (whereUsedComponent == (IMANComponentItemRevision)visitedNodes.elementAt(j))
					visitedStatus = true;

			// Marking before recursing means a revision reached along several paths is walked
			// once, so its top level ancestors are inserted once. With A used in B and C, both
			// used in D, and D used nowhere, A gets a single child D.
			if (visitedStatus == false) {
				visitedNodes.addElement( whereUsedComponent );

				if ( op != null && !op.isAbortRequested() ) {
					whereUsedTopLevel(whereUsedComponent, visitedNodes, parentNode, op);
				}
			}
		}

		//
        // A revision that is used nowhere is a top level one; insert it
        // under the starting node.
		//
        if ( components.length == 0 && component != (IMANComponentItemRevision) parentNode.getIMANComponent() ) {

			// Only revisions with no referencers are inserted, all directly under the starting
			// node, giving a flat list of top level uses. The starting revision itself is
			// excluded, so a search from a revision used nowhere adds nothing.
			ReferencerUINode nNode =
				new ReferencerUINode( component );

			nNode.addMouseListener(this);
			nNode.insertNode(parentNode);
        }
	}

	/**
	 *  This class runs the where used search for a node and then
	 *  refreshes the display.
	 *
	 *  @param	session
	 *  		the <code>AbstractAIFSession</code> related to the WhereUsed class.
	 *  @param	startMessage
	 *  		the <code>string</code> value issued as operation status.
	 *  @param	parent
	 *  		the <code>ReferencerUINode</code> to process
	 */
	private class WhereUsedSessionOperation extends AbstractAIFOperation
	{
		private AbstractAIFSession session = null;
		ReferencerUINode parent = null;

		public WhereUsedSessionOperation( AbstractAIFSession session,
										  String startMessage,
										  ReferencerUINode parent)
		{
			super( startMessage );
			this.session = session;
			this.parent = parent;
		}

		public void executeOperation()
		{
			Registry reg = Registry.getRegistry(this);
			// The display is refreshed after the search whether or not it was aborted, so nodes
			// inserted before an abort are shown.
			performWhereUsed(parent, this);
			updateDisplay();

			if ( isAbortRequested() )
				session.setStatus( reg.getString("operationAborted.MESSAGE") );
			else
				session.setStatus(null);
		}
	}


	/**
	 *  This class refreshes the display and records the currently
	 *  selected nodes.
	 *
	 *  @param	session
	 *  		the <code>AbstractAIFSession</code> related to the where used.
	 *  @param	startMessage
	 *  		the <code>string</code> value issued as operation status.
	 *  @param	nNode
	 *  		the <code>ReferencerUINode</code> to process
	 */
	private class ComponentSelectionSessionOperation
		extends AbstractAIFOperation {
		private AbstractAIFSession session = null;

		public ComponentSelectionSessionOperation( AbstractAIFSession session,
												   String startMessage,
												   ReferencerUINode nNode)
		{
			super( startMessage );
			this.session = session;
		}

		public void executeOperation() {
			validate();
			repaint();
			try
			{
				// The selected nodes recorded here are what getContextsGraphPanel returns.
				graphContexts = rootGraphPanel.getSelectedNodes();
			}
			catch (Exception e){}

			session.setStatus(null);
		}
	}


	/**
	 *  Handles a single click on the node.
	 *
	 *  @param	n
	 *  		the <code>ReferencerUINode</code> to process
	 */
	private void singleClick(ReferencerUINode n) {
		startComponentSelectionOperation(n);
	}


	/**
	 *  Queues the operation that refreshes the display and records
	 *  the selected nodes.
	 *
	 *  @param	theNode
	 *  		The <code>ReferencerUINode</code> to process
	 *
	 */
	private void startComponentSelectionOperation(ReferencerUINode theNode) {
		AbstractAIFSession session;
		Registry	regist = Registry.getRegistry(this);

		// The application's session takes precedence; the session given to the constructor is used
		// only when no application was supplied.
		if ( theApp != null )
			session = theApp.getSession();
		else
			session = Sess;

		session.queueOperation( new ComponentSelectionSessionOperation( session,
										regist.getString("loadingProperties") +
										" " + theNode.getText(), theNode ) );
	}


	public void setComponent( IMANComponent value )
	{
		startOpenOperation( value );
	}


	/**
	 *  Queues the operation that opens the component as the graph root.
	 *
	 *  @param	component
	 *  		the <code>IMANComponent</code> to open
	 */
	public void startOpenOperation( IMANComponent component )
	{
		Registry reg = Registry.getRegistry(this);
		try
		{
			AbstractAIFSession session;

			if ( theApp != null )
				session = theApp.getSession();
			else
				session = Sess;

			session.queueOperation(
			    new OpenSessionOperation( session, reg.getString("opening"), component ) );
		}
		catch (Exception err) {}
	}


	/**
	 *  This class opens a component as the new root of the graph.
	 *
	 *  @param	session
	 *  		the <code>AbstractAIFSession</code> related to the OpenSession class.
	 *  @param	startMessage
	 *  		the <code>string</code> value issued as operation status.
	 *  @param	comp
	 *  		the <code>IMANComponent</code> to process
	 */
	private class OpenSessionOperation extends AbstractAIFOperation
	{
		private AbstractAIFSession session = null;
		private IMANComponent comp;

		public OpenSessionOperation( AbstractAIFSession session,
									 String startMessage,
									 IMANComponent component)

		{
			super( startMessage );
			this.session = session;
			comp = component;
		}

		public void executeOperation()
		{
			ReferencerUINode nNode;
			Registry reg = Registry.getRegistry(this);
			IMANComponentItemRevision rev;
			IMANComponentItem item;

			// A BOM line opens as its item revision, or as its item when it has no revision; if
			// either lookup throws, the BOM line itself becomes the root.
			if ( comp instanceof IMANComponentBOMLine )
			{
				try
				{
					rev = ((IMANComponentBOMLine)comp).getItemRevision();

					if ( rev == null )
					{
						if ( (item = ((IMANComponentBOMLine)comp).getItem())
								!= null )
						{
							comp = item;
						}
					}
					else
						comp = rev;
				}
				catch ( Exception e ) {}
			}

			if ( comp != null )
				session.setStatus( reg.getString("opening") +
		    						   " " + comp.toString() + "..." );

			nNode = new ReferencerUINode(comp);
			setRoot(nNode);
			session.setStatus(null);
		}
	}

	public ReferencerUINode getRootGraphPanel()
	{
		return rootGraphPanel;
	}

	public Vector getContextsGraphPanel()
	{
		return graphContexts;
	}

	/**
	 * Queues the where used operation for the node.
	 *
	 */
	private void startWhereUsedOperation( ReferencerUINode rnode)
	{
		Registry reg = Registry.getRegistry(this);
		try
		{
			AbstractAIFSession session;

			if ( theApp != null )
				session = theApp.getSession();
			else
				session = Sess;

			session.queueOperation(
			    new WhereUsedSessionOperation(
			    		session,
			    		reg.getString("performWhereUsed") + " " + rnode.getText(),
			    		rnode ) );
		}
		catch (Exception err) {}
	}
}
