/*
 * Stacks a start node and the nodes found from it into horizontal rows, one row per level, from
 * top to bottom. arrangeRoot gathers the levels, measures each row including XGAP spacing, and
 * sizes the tree to its widest row. arrangeNodes then places the rows in order, with each row's
 * rectangle deciding where the next row begins.
 */
package com.velnerix.cme.mpp.pertchart.layout;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Vector;

public class VerticalLayoutAlgorithm extends LineLayoutAlgorithmBase
{
    
    /**
     * Constructor
     */
    public VerticalLayoutAlgorithm()
    {
        super();
    }
    
    
    

    /*accepts start node and total net x & y bounds of predecessor trees.*/
    protected Rectangle arrangeRoot(Object node, Rectangle bounds)
    {
        // Level 0 holds only the start node, and pathnodes is seeded with it before the helper
        // fills level 1 onward.
        HashSet pathnodes = new HashSet();
        
        Vector levelByLevelNodes = new Vector(); //[level of nodes : a vector of nodes]
        pathnodes.add(node);
        Vector v = new Vector(1);
        v.add(node);
        levelByLevelNodes.add(v);
        buildLevelNodesList(node, pathnodes, levelByLevelNodes, 1);
        
        Vector levelWidthList = new Vector(levelByLevelNodes.size());
        calculateLevelTotalWidthWithYGap(levelByLevelNodes, levelWidthList);
        
        // The widest row sets the tree's width so that narrower rows can be centred in it.
        double max = (Double) findMax(levelWidthList);
        Object rootDimension = null;
        
        Rectangle rootRectangle = null; 
        if (bounds == null)
        {
            rootRectangle = new Rectangle(10, 10, (int)max, 0);
        }
        else 
        {
            // Places this tree XGAP to the right of the given bounds, at the same top and height.
            rootRectangle = new Rectangle(bounds.x + bounds.width + XGAP, bounds.y, (int)max, bounds.height);
        }
        arrangeNodes(levelByLevelNodes, rootRectangle, levelWidthList, max);
        return rootRectangle;
    }

    void arrangeNodes(Vector levelByLevelNodes, Rectangle rootRectangle, Vector levelWidthList, double max)
    {
        // The y of -YGAP + 10 cancels the gap added before the first row, so with height 0 the
        // first row lands at y = 10.
        Rectangle prevLevelRectangle = new Rectangle(rootRectangle.x, - YGAP  + 10, rootRectangle.width, rootRectangle.height);
        for (int i = 0; i < levelByLevelNodes.size(); i++)
        {
            Vector levelNodes = (Vector) levelByLevelNodes.get(i);
            double levelwidth = ((Double) levelWidthList.get(i)).doubleValue();
            prevLevelRectangle = arrangeNodesInLevel(levelNodes, prevLevelRectangle, levelwidth, max);
        }
    }

    Rectangle arrangeNodesInLevel(Vector levelNodes, Rectangle prevLevelRectangle, double levelwidth, double max)
    {
        // Centres the row: with max 300 and a row width of 200, the row shifts right by 50.
        int startX = prevLevelRectangle.x + (int)((max - levelwidth) / 2.0);
        int startY = prevLevelRectangle.y + prevLevelRectangle.height + YGAP;
        int maxHeight =  0;
        for (int k = 0; k < levelNodes.size(); k++)
        {
            Rectangle r = ((TXPAbstractPertNode) levelNodes.get(k)).getBounds();
            setLocation(levelNodes.get(k), startX, startY);
            startX = startX + XGAP + r.width;
            if (maxHeight < r.height)
            {
                maxHeight = r.height;
            }
        }
        // The next call needs only this row's y and its tallest node, and starts YGAP below it; an
        // empty row gives height 0.
        return new Rectangle(prevLevelRectangle.x, startY, prevLevelRectangle.width, maxHeight);
    }
    
    void calculateLevelTotalWidthWithYGap(Vector levelByLevelNodes, Vector levelWidthList)
    {
        for (int i = 0; i < levelByLevelNodes.size(); i++)
        {
            Vector levelNodes = (Vector) levelByLevelNodes.get(i);
            double levelwidth = 0;
            for (int j = 0; j < levelNodes.size(); j++)
            {
                TXPAbstractPertNode icn = (TXPAbstractPertNode) levelNodes.get(j);
                levelwidth = levelwidth + icn.getBounds().getWidth();
            }
            // Gaps sit only between nodes, so nodes of width 80 and 100 give 180 + XGAP.
            levelwidth = levelwidth + (levelNodes.size() - 1) * XGAP;
            levelWidthList.add(new Double(levelwidth));
        }
    }
}
