package com.velnerix.cme.mpp.pertchart;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.Edge;

/**
 * A subclass of the JGraph DefaultGraphModel with custom methods applied to
 * what edges are allowed to be added and deleted
 */
public class TXPPertDataModel extends DefaultGraphModel {

    /* (non-Javadoc)
     * @see
     * org.jgraph.graph.GraphModel#acceptsSource(java.lang.Object, java.lang.Object)
     */
    public boolean acceptsSource(Object edge, Object port) {
        // Source only accepts edges whose target is not the port
        return ((Edge) edge).getTarget() != port;
    }

    /** 
     * @see org.jgraph.graph.GraphModel#acceptsTarget(java.lang.Object, java.lang.Object)
     */
    public boolean acceptsTarget(Object edge, Object port) {
        // Target only accepts an edge whose source is not the port
        return ((Edge) edge).getSource() != port;
    }

}
