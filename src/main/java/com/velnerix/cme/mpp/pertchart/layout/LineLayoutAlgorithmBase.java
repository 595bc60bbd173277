package com.velnerix.cme.mpp.pertchart.layout;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;
import com.velnerix.cme.mpp.pertchart.TXPTCModelServices;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.VertexView;

/**
 * Base class for layout algorithms that arrange trees in a line
 * starting at given node.
 */
public abstract class LineLayoutAlgorithmBase implements LayoutAlgorithm
{
    /**
     * Defaults read from the translated resources; perform() replaces both with the configured
     * spacing before any layout.
     */
    protected int XGAP = new Integer(Translator.getString("BoxDefaultXGap")).intValue();
    protected int YGAP = new Integer(Translator.getString("BoxDefaultYGap")).intValue();


    protected JGraph jgraph;
    protected Vector nodes = null;
    protected Vector locations = null;


    /**
     * Arranges all trees or selected trees.
     *
     * @param withAllRoots indicates whether to arrange all trees
     * or only selected nodes
     * @param properties some configuration properties like indention, etc.
     * @see #arrangeRoot(Object node, Rectangle layoutArea)
     */
    public void perform(JGraph jgraph, boolean withAllRoots, Properties properties)
    {
        try
        {
            this.jgraph = jgraph;
            jgraph.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Both spacing values must parse as integers; otherwise NumberFormatException is
            // thrown before any node is moved.
            XGAP = Integer.parseInt(properties.getProperty(LineLayoutControllerBase.KEY_HORIZONTAL_SPACING));
            YGAP = Integer.parseInt(properties.getProperty(LineLayoutControllerBase.KEY_VERTICAL_SPACING));
            nodes = new Vector();
            locations = new Vector();

            Object[] roots = getRoots(withAllRoots);
            if (roots != null && roots.length>0)
            {
                perform(roots);
                // Positions are collected first and applied in one batch, so a layout that fails
                // part way moves nothing.
                TXPTCModelServices.updateLocation(jgraph.getGraphLayoutCache(), nodes, locations);
            }
        }
        finally
        {
            // Cleared and the cursor restored even when layout throws, so a failed run leaves no
            // stale positions and no wait cursor.
            nodes = null;
            locations = null;

            jgraph.setCursor(Cursor.getDefaultCursor());
        }
    }


    /**
     * Arranges hierarchy.
     *
     * @param roots selected root nodes
     * @see #arrangeRoot(Object node, Rectangle layoutArea)
     */
    protected void perform(Object[] roots)
    {
        // The first root gets a null area; each later root gets the area returned for the one
        // before it.
        Rectangle prevRect = null;
        for (int i=0; i<roots.length; i++)
        {
            prevRect = arrangeRoot(roots[i], prevRect);
        }
    }


    /**
     * Arranges hierarchy starting from selected root node or within
     * previously used area.
     *
     * @param node root node
     * @param layoutArea total hierarhies area from previous rearrangements (may be <code>null</code>)
     * @return total hierarchy area
     */
    protected abstract Rectangle arrangeRoot(Object node, Rectangle layoutArea);


    /**
     * Extracts selected or all non-dependent nodes from model.
     *
     * @param withAllRoots extract all roots or selected nodes
     */
    protected Object[] getRoots(boolean withAllRoots)
    {
        Object[] roots = null;

        if (withAllRoots)
        {
            // On failure the error is only printed and roots stays null, so perform() lays out
            // nothing.
            try { roots = TXPTCModelServices.getRoots(jgraph.getRoots()); }
            catch (Exception ex) {ex.printStackTrace();}
        }
        else
        {
            Object[] selected = jgraph.getSelectionCells();
            // Views come back in the same order as the selected cells, so index i in both arrays
            // refers to the same cell; only vertex views count as roots.
            CellView[] views = jgraph.getGraphLayoutCache().getMapping(selected, false);

            Vector vroots = new Vector(selected.length);
            for (int i=0; i<views.length; i++)
            {
                if ( views[i] instanceof VertexView )
                {
                    vroots.add(selected[i]);
                }
            }

            roots = vroots.toArray();
        }

        return roots;
    }



    /**
     * Collects successors breadth by level, adding each node only once across all levels through
     * visitedRoots. A level's list always exists before recursion reaches the next level, so
     * add(level, ...) never skips an index.
     */
    protected void buildLevelNodesList(Object root, HashSet visitedRoots, Vector allLevelNodes, int level)
    {
        Object[] children = ((TXPAbstractPertNode)root).getSuccessors();
        if (children.length > 0)
        {
            if (allLevelNodes.size() <= level)
            {
                allLevelNodes.add(level, new Vector());
            }

            for (int i=0; i<children.length; i++)
            {
                if (!visitedRoots.contains(children[i]))
                {
                    ((Vector)allLevelNodes.get(level)).add(children[i]);
                    visitedRoots.add(children[i]);
                }
            }

            Vector levelNodes = (Vector)allLevelNodes.get(level);
            for (int i=0; i<levelNodes.size(); i++)
            {
                buildLevelNodesList(levelNodes.get(i), visitedRoots, allLevelNodes, level+1);
            }
        }
    }

    protected Object findMax(Vector nodes)
    {
        if (nodes == null || nodes.size() == 0)
        {
            return null;
        }

        Object maxWidth = nodes.get(0);
        for (int i=1; i<nodes.size(); i++)
        {
            // Elements must be Comparable. Ties keep the earlier element, since only a strictly
            // greater one replaces it.
            if ( ((Comparable)maxWidth).compareTo(nodes.get(i)) < 0 )
            {
                maxWidth = nodes.get(i);
            }
        }

        return maxWidth;
    }

    protected void setLocation(Object node, int x, int y)
    {
       // nodes and locations stay parallel: the point at index i belongs to the node at index i.
       nodes.add(node);
       locations.add(new Point(x, y));
    }
}
