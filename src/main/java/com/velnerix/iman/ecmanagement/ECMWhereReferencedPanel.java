/*
 * Shows item revisions as a graph of where-referenced links that the user grows or collapses by
 * clicking. setTheGraphPanel roots the graph at the first given context and queues a session
 * operation that calls whereReferenced on it and hangs each result under it as a child node, with
 * this panel listening to that node's clicks. A short-lived thread tells single from double
 * clicks: a single click queues a refresh that stores the selected nodes in graphContexts, and a
 * double click expands or collapses a node. Selection listeners hear each click at once, and the
 * mode stored by setTheGraphPanel steers every later expansion.
 */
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
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.GraphPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class ECMWhereReferencedPanel extends GraphPanel implements MouseListener
{

    /**
     * Mode value that makes performWhereReferenced pass true to whereReferenced; any other stored
     * value, REFERENCED included, passes false.
     */
    final int REFERENCED_BY = 0;
    final int REFERENCED = 1;
    /**
     * Written by setTheGraphPanel and read by each later expansion, so every node expanded
     * afterwards uses the same direction until the method is called again.
     */
    private int functionMode;
    /**
     * Root node of the graph, replaced by setTheGraphPanel; getTargetContexts and the selection
     * operation read the selected nodes through it.
     */
    private ReferencerUINode rootGraphPanel = null;
    /**
     * Selection stored by the last single-click refresh; null until one has run.
     */
    private Vector graphContexts = null;
    private Registry registry;
    /**
     * Non-null while a click is waiting to be classified; clicks arriving in that window update
     * its count instead of starting another thread.
     */
    private MouseClickedThread mouseThread = null;
    /**
     * Contexts from the caller; only the first element is used, as the root candidate.
     */
    AIFComponentContext[] selectedNodes = null;
    /**
     * When set, its session runs the queued operations; otherwise Sess is cast to
     * AbstractAIFSession and used instead.
     */
    private AbstractAIFUIApplication theApp; 
    /**
     * SelectReferencerNodeListeners, kept free of duplicates by the synchronized add and remove
     * methods.
     */
    protected Vector listeners = new Vector();
    private IMANSession Sess;
    
    public ECMWhereReferencedPanel(ReferencerUINode graphPanel, AIFComponentContext[] selectedNodes,
    AbstractAIFUIApplication tApp,IMANSession sess)
    {
        super();
        
        this.rootGraphPanel = graphPanel;
        this.selectedNodes = selectedNodes;
        this.theApp = tApp; 
        this.Sess  = sess; 
        // Looked up once here for the warning text in setTheGraphPanel; the other methods fetch
        // their own registry.
        registry = Registry.getRegistry(this);
        // A zero minimum size lets enclosing layouts shrink the panel all the way.
        this.setMinimumSize(new Dimension(0, 0));
        
    }

    /**
     * This method gets called if any mouse click is made on a referencerUINode [in this object instance]
     */
    public void mouseClicked(MouseEvent e)
    {
        // Only node components get this panel as their mouse listener, so the event source is cast
        // to ReferencerUINode.
        ReferencerUINode clickedNode = (ReferencerUINode) e.getSource();
        // The first click of a gesture starts the timing thread; a click within its 300 ms wait
        // passes the event's click count instead. Example: a double click delivers an event with
        // count 1, which starts the thread, then one with count 2, which sets clickCount to 2 so
        // the thread calls doubleClick.
        if (mouseThread == null)
        {
            mouseThread = new MouseClickedThread(clickedNode);
            mouseThread.start();
        }
        else
        {
            mouseThread.setClickCount(e.getClickCount());
        }

        if (!e.isControlDown())
        {
            //Single select
            clickedNode.clearSelection();
            clickedNode.setSelect(true);
            repaint();
        }
        else //Control-click toggles the selection of the node
        {
            clickedNode.setSelect(!(clickedNode.isSelected()));
            repaint();
        }
        // Listeners are told on the event thread right away, before the timing thread decides
        // between single and double click.
        fireSelectReferencerNode(new SelectReferencerNodeEvent(clickedNode));
    }

    /**
     * Waits 300 ms after the first click, runs the single or double click handler on the node from
     * that first click, then clears mouseThread so the next click starts a fresh thread.
     */
    private class MouseClickedThread extends Thread
    {

        private int clickCount = 0;
        private ReferencerUINode n;

        public MouseClickedThread(ReferencerUINode clicked_node)
        {
            super();
            n = clicked_node;
        }

        public void run()
        {
            if (n == null)
            {
                return;
            }

            // Counts the first click itself; only setClickCount from a later event can raise it
            // above one.
            clickCount = 1;
            try
            {
                Thread.sleep(300);
                // Any count above one, such as a triple click reporting 3, is handled as a double
                // click.
                if (clickCount > 1)
                {
                    doubleClick(n);
                }
                else
                {
                    singleClick(n);
                }
            }
            catch (InterruptedException ie)
            {
            }
            // Reached after the handler returns or after an interrupted sleep, freeing the slot
            // for the next click.
            mouseThread = null;
        }

        public void setClickCount(int value)
        {
            clickCount = value;
        }
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public synchronized void addSelectReferencerNodeListener(SelectReferencerNodeListener selectReferencerNodeListener)
    {
        // A listener already present is not added again, so it receives each event once.
        if (!listeners.contains(selectReferencerNodeListener))
        {
            listeners.addElement(selectReferencerNodeListener);
        }
    }

    public synchronized void removeSelectReferencerNodeListener(SelectReferencerNodeListener selectReferencerNodeListener)
    {

        if (listeners.contains(selectReferencerNodeListener))
        {
            listeners.removeElement(selectReferencerNodeListener);
        }
    }

    // Notify all the listeners of the node selection event e.
    private void fireSelectReferencerNode(SelectReferencerNodeEvent e)
    {
        SelectReferencerNodeEvent event = null;

        Vector temp;
        SelectReferencerNodeListener selectReferencerNodeListener;
        // Notifies a copy, so listeners that add or remove themselves during notification do not
        // change the current pass.
        temp = (Vector) listeners.clone();

        for (int i = 0; i < temp.size(); i++)
        {
            selectReferencerNodeListener = (SelectReferencerNodeListener) temp.elementAt(i);
            selectReferencerNodeListener.processSelectReferencerNode(e);
        }

    }

    /**
     * <P>Returns contexts for the nodes selected in the graph.</P>
     *
     * <p><strong>@return</strong> AIFComponentContext[] The contexts of the selected nodes, or null if none are selected </P>
     */
    public AIFComponentContext[] getTargetContexts()
    {

        AIFComponentContext contexts[] = null;

        if (contexts == null)
        {
            // Rebuilt on every call from the root's current selection; each context carries only
            // its component, with the first and third constructor arguments null.
            Vector refNodes = rootGraphPanel.getSelectedNodes();
            if ((refNodes != null) && (refNodes.size() > 0))
            {
                contexts = new AIFComponentContext[refNodes.size()];
                for (int i = 0; i < refNodes.size(); i++)
                {
                    IMANComponent comp = ((ReferencerUINode) refNodes.elementAt(i)).getIMANComponent();
                    contexts[i] = new AIFComponentContext(null,comp,null);
                }
            }
        }

        // Null when nothing is selected; a non-null result always has at least one element.
        return contexts;
    }

    /**
     * Stores mode, then rebuilds the graph from the first supplied context: null or empty contexts
     * and a null component clear the root, an item revision becomes the new root with its
     * expansion queued, and any other type clears the root and shows an information box.
     */
    public void setTheGraphPanel(int mode)
    {
        IMANComponent comp = null;
        functionMode = mode;

        if (selectedNodes != null)
        {
            if (selectedNodes.length > 0)
            {
                comp = (IMANComponent) selectedNodes[0].getComponent();

                if (comp == null)
                {
                    setRoot(null);
                    return;
                }

                //Only item revisions are shown in the graph
                if ((comp instanceof IMANComponentItemRevision))
                {
                    rootGraphPanel = new ReferencerUINode(comp);
                    setRoot(rootGraphPanel);
                    // setRoot runs before the expansion is queued; the queued operation later adds
                    // children to this same node.
                    rootGraphPanel.addMouseListener(this);
                    startWhereReferencedOperation(rootGraphPanel);
                }
                else
                {
                    setRoot(null);
                    // Modal, so this call returns only after the user closes the box.
                    MessageBox box = new MessageBox(registry.getString("IMANComponent.WARNING"), "Information", MessageBox.INFORMATION);
                    box.setModal(true);
                    box.setVisible(true);
                    return;
                }

            }
            else
            {
                setRoot(null);
            }
        }
        else
        {
            setRoot(null);
        }
    }

    /**
     * If isParent reports true, the node's limb is removed and the display refreshed; otherwise a
     * where-referenced expansion is queued for the node.
     */
    private void doubleClick(ReferencerUINode clicked_node)
    {
        if (clicked_node.isParent())
        {
            clicked_node.removeLimb();
            updateDisplay();
        }
        else
        {
            startWhereReferencedOperation(clicked_node);
        }
    }

    /**
     * Runs inside the queued operation: the mode picks the whereReferenced argument, and each
     * returned component becomes a new listened node inserted under clicked_node. A null or empty
     * result posts a warning, and an exception from the lookup is swallowed, leaving whatever
     * nodes were already added.
     */
    private void performWhereReferenced(ReferencerUINode clicked_node, AbstractAIFOperation parent)
    {
        Vector flgs = null;

        //The registry supplies the message box texts
        Registry registry = Registry.getRegistry(this);

        if (clicked_node == null)
        {
            MessageBox.post(registry.getString("targetNull.MESSAGE"),
                    registry.getString("targetNull.TITLE"),
                    MessageBox.WARNING);

        }
        else
        {
            try
            {
                IMANComponent clicked_comp = clicked_node.getIMANComponent();
                ReferencerUINode refs[] = null;
                AIFComponentContext[] children = null;

                // Example: after setTheGraphPanel(0) every expansion calls whereReferenced(true);
                // after setTheGraphPanel(1) every expansion calls whereReferenced(false).
                if (functionMode == REFERENCED_BY)
                {
                    children = clicked_comp.whereReferenced(true);
                }
                else
                {
                    children = clicked_comp.whereReferenced(false);
                }

                if (children != null)
                {
                    if (children.length > 0)
                    {
                        for (int i = 0; i < children.length; i++)
                        {
                            // Checked for each result, so after an abort request the remaining
                            // results are skipped; a null operation adds no nodes.
                            if ((parent != null) && (!parent.isAbortRequested()))
                            {
                                //connect child and parent
                                refs = new ReferencerUINode[1];
                                refs[0] = new ReferencerUINode(((IMANComponent) children[i].getComponent()));

                                // Each new node gets this panel as its listener so that it can be
                                // clicked and expanded in turn.
                                refs[0].addMouseListener(this);
                                refs[0].insertNode(clicked_node);
                            }
                        }
                    }
                    else
                    {
                        MessageBox.post(registry.getString("noReferencingObjectsFound.MESSAGE"),
                                registry.getString("noObjectsFound.TITLE"),
                                MessageBox.WARNING);
                    }
                }
                else
                {
                    MessageBox.post(registry.getString("noReferencingObjectsFound.MESSAGE"),
                            registry.getString("noObjectsFound.TITLE"),
                            MessageBox.WARNING);
                }
            }
            catch (Exception e)
            {
            }
        }

    }

    /**
     * Queues the expansion on the session rather than running it here, labelled with the registry
     * text plus the node's text; exceptions while queuing, such as when neither an application nor
     * a session was given, are swallowed.
     */
    private void startWhereReferencedOperation(ReferencerUINode father)
    {

        Registry registry = Registry.getRegistry(this);
        try
        {
        	AbstractAIFSession session=null;
        	// The application's session takes precedence; the IMANSession from the constructor is
        	// only the fallback.
        	if(theApp!=null) 
        		session = theApp.getSession(); 
        	else 
        		session = (AbstractAIFSession) Sess; 
            session.queueOperation(new WhereReferencedSessionOperation(session, registry.getString("performWhereReferenced") + " " + father.getText(), father));
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Queues an operation that refreshes the panel and records the selected nodes
     */
    private void startComponentSelectionOperation(ReferencerUINode compNode)
    {

        Registry registry = Registry.getRegistry(this);
        AbstractAIFSession session=null;
    	if(theApp!=null) 
    		session = theApp.getSession(); 
    	else 
    		session = (AbstractAIFSession) Sess;         
        // Unlike the other starters, exceptions here are not caught and reach the caller, which is
        // the click thread.
        session.queueOperation(new ComponentSelectionSessionOperation(session, registry.getString("loadingProperties") + " " + compNode.getText(), compNode));

    }

    /**
     * Same effect as startOpenOperation.
     */
    public void setComponent(IMANComponent comp)
    {
        startOpenOperation(comp);
    }

    /**
     * Queues an OpenSessionOperation that replaces the graph root with a node for comp.
     */
    public void startOpenOperation(IMANComponent comp)
    {

        Registry registry = Registry.getRegistry(this);
        try
        {
        	AbstractAIFSession session=null;
        	if(theApp!=null) 
        		session = theApp.getSession(); 
        	else 
        		session = (AbstractAIFSession) Sess; 
            session.queueOperation(new OpenSessionOperation(session, registry.getString("opening"), comp));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * @return ReferencerUINode the rootGraphPanel of this instance
     */
    public ReferencerUINode getRootGraphPanel()
    {
        return rootGraphPanel;
    }

    /**
     * @return Vector - the graphContexts of this instance
     */
    public Vector getContextsGraphPanel()
    {
        // Null until the first single-click refresh has stored a selection.
        return graphContexts;
    }

    /**
     * A single click loads nothing itself; it queues the refresh that records the current
     * selection.
     */
    private void singleClick(ReferencerUINode clicked_node)
    {

        startComponentSelectionOperation(clicked_node);
    }

    /**
     * Resolves a BOM line to its item revision, or to its item when there is no revision, then
     * shows a node for the result as the new root; other component types are used as given. The
     * new root is not stored in rootGraphPanel and gets no mouse listener here.
     */
    private class OpenSessionOperation extends AbstractAIFOperation
    {

        private AbstractAIFSession session = null;
        private IMANComponent comp;

        public OpenSessionOperation(AbstractAIFSession session, String opDescription, IMANComponent icomp)
        {
            super(opDescription);
            this.session = session;
            comp = icomp;
        }

        public void executeOperation()
        {

            Registry registry = Registry.getRegistry(this);
            // If these lookups throw, comp stays the BOM line itself.
            if (comp instanceof IMANComponentBOMLine)
            {
                try
                {
                    IMANComponentItemRevision rev = ((IMANComponentBOMLine) comp).getItemRevision();
                    if (rev == null)
                    {
                        IMANComponentItem item = ((IMANComponentBOMLine) comp).getItem();
                        if (item != null)
                        {
                            comp = item;
                        }
                    }
                    else
                    {
                        comp = rev;
                    }
                }
                catch (Exception e)
                {
                }
            }
            // Status text is shown only for a non-null component, but the root node is built
            // either way.
            if (comp != null)
            {
                session.setStatus(registry.getString("opening") + " " + comp.toString() + "...");
            }
            ReferencerUINode father = null;
            father = new ReferencerUINode(comp);
            ECMWhereReferencedPanel.this.setRoot(father);
            session.setStatus(null);
        }
    }

    /**
     * Operation: runs performWhereReferenced on a node
     *
     */
    private class WhereReferencedSessionOperation extends AbstractAIFOperation
    {

        ReferencerUINode parent = null;
        private AbstractAIFSession session = null;

        public WhereReferencedSessionOperation(AbstractAIFSession session, String opDescription, ReferencerUINode refer)
        {
            super(opDescription);
            this.session = session;
            this.parent = refer;
        }

        public void executeOperation()
        {

            Registry registry = Registry.getRegistry(this);
            // Passes itself as the operation so that performWhereReferenced can check
            // isAbortRequested between results.
            ECMWhereReferencedPanel.this.performWhereReferenced(parent, this);
            // Redraws after insertion, also after an abort, so nodes added before the abort are
            // shown.
            ECMWhereReferencedPanel.this.updateDisplay();
            if (isAbortRequested())
            {
                session.setStatus(registry.getString("operationAborted.MESSAGE"));
            }
            else
            {
                session.setStatus(null);
            }

        }
    }

    /**
     * Operation: refreshes the panel and records the selected nodes
     *
     */
    private class ComponentSelectionSessionOperation extends AbstractAIFOperation
    {

        private AbstractAIFSession session = null;

        /**
         * compNode only feeds the description text built by the caller; the constructor does not
         * keep it.
         */
        public ComponentSelectionSessionOperation(AbstractAIFSession session, String opDescription, ReferencerUINode compNode)
        {
            super(opDescription);
            this.session = session;
        }

        public void executeOperation()
        {

            // Layout and repaint run before the selection is read.
            ECMWhereReferencedPanel.this.validate();
            ECMWhereReferencedPanel.this.repaint();

            try
            {

                // Exceptions here, such as from a null root, are swallowed and leave graphContexts
                // at its previous value.
                graphContexts = rootGraphPanel.getSelectedNodes();
            }
            catch (Exception e)
            {

            }

            session.setStatus(null);

        }
    }
}
