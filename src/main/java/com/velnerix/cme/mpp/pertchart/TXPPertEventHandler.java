package com.velnerix.cme.mpp.pertchart;

import com.velnerix.cme.mpp.uigraphengine.TXPDocument;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

/**
 * 
 * The logic Handler for the Pert Chart
 *
 **/
public class TXPPertEventHandler implements GraphModelListener, GraphSelectionListener {
    //!member vars
    TXPDocument doc = null;

    /**
    * constructor
    * @param a_doc the document whose graph is listened to
    *
    **/
    public TXPPertEventHandler(TXPDocument a_doc) {
        //!Init member vars
        doc = a_doc;
        // Registering in the constructor means a new handler gets model and selection events at
        // once. unRegisterListeners reverses this.
        registerListeners(doc.getGraph());

    }

    /**
    * graphChanged
    * @param theEvent
    *
    **/
    public void graphChanged(GraphModelEvent theEvent) {
        //!Only handle changes on a modified document
        if (doc.getModified() != true) {
            // Model changes that arrive while the document is not marked modified are ignored
            // entirely.
            return;
        }

        try {
            //!Increment the changes listener
            doc.setModified(true);
            doc.getTouch().resetDamper();
            //!Tell the document to update itself
            doc.getPertGraph().update();

            // Removals are handled before changes and insertions. Predecessor links from deleted
            // edges are dropped before links from new edges are added.
            GraphModelEvent.GraphModelChange theChanges = theEvent.getChange();

            //!Get any removed edges
            Object[] removedObjects = theChanges.getRemoved();
            if (removedObjects != null) {
                handleRemovedPertNodes(removedObjects);
            }

            Object[] changedObjects = theChanges.getChanged();
            if (changedObjects != null) {
                handleChangedPertNodes(changedObjects);
            }

            //!Get any inserted nodes
            Object[] insertedObjects = theChanges.getInserted();
            if (insertedObjects != null) {
                handleInsertedObjects(insertedObjects);
            }

        } catch (Exception e) {
            // errors while handling the change are ignored
        }

    }

    /**
     * For each inserted flow edge, its predecessor is attached to its successor node. Edges with a
     * null successor are skipped, and non-edge cells are ignored.
     */
    public void handleInsertedObjects(Object[] newInserts) throws Exception {

        try {
            for (int i = 0; i < newInserts.length; i++) {
                //!If this is an Edge then its successor gets the predecessor attached
                if (newInserts[i] instanceof TXPFlowBase) {
                    //!Get out its values and parent nodes
                    if (((TXPFlowBase) newInserts[i]).getSucNode() != null) {
                        ((TXPFlowBase) newInserts[i]).getSucNode().addNodeAsPredecessor(((TXPFlowBase) newInserts[i]).getPredNode());
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * For each removed flow edge, its predecessor is detached from its successor node. Non-edge
     * cells are ignored.
     */
    public void handleRemovedPertNodes(Object[] removedPertNodes) throws Exception {
        try {
            for (int i = 0; i < removedPertNodes.length; i++) {
                //!If this is an Edge then its successor loses the predecessor
                if (removedPertNodes[i] instanceof TXPFlowBase) {
                    //!if a line is removed we need to remove the parent values on the children
                    if (((TXPFlowBase) removedPertNodes[i]).getSucNode() != null) {
                        ((TXPFlowBase) removedPertNodes[i]).getSucNode().removeNodeFromPredecessors(((TXPFlowBase) removedPertNodes[i]).getPredNode());
                    }

                }
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
    * handleChangedPertNodes
    * @param snapShot The changed objects
    **/
    private void handleChangedPertNodes(Object[] snapShot) throws Exception {
        // Saves the location of every changed node. Edges and other cells are left alone.
        for (int i = 0; i < snapShot.length; i++) {
            //!Is this a node
            if (snapShot[i] instanceof TXPAbstractPertNode) {
                ((TXPAbstractPertNode) snapShot[i]).saveLocation();
            }
        }
    }

    /**
     * @see  org.jgraph.event.GraphSelectionListener#valueChanged(org.jgraph.event.GraphSelectionEvent)
     */
    public void valueChanged(GraphSelectionEvent theEvent) {
        //!Tell the document to update itself
        doc.getPertGraph().update();
        // The damper is set to 0.0 only while something is selected. With an empty selection it
        // keeps its current value.
        if (doc.getGraph().isSelectionEmpty() == false) {
            doc.getTouch().setDamper(0.0);
        }
    }

    /**
     * @param theGraph
     */
    private void registerListeners(JGraph theGraph) {
        theGraph.getModel().addGraphModelListener(this);
        theGraph.getSelectionModel().addGraphSelectionListener(this);
    }

    /**
     * @param theGraph
     */
    public void unRegisterListeners(JGraph theGraph) {
        theGraph.getModel().removeGraphModelListener(this);
        theGraph.getSelectionModel().removeGraphSelectionListener(this);
    }

}
