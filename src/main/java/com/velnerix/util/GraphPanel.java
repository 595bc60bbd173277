/*
 * Scrollable panel that shows a graph of AbstractUINode components and lets its layout manager
 * draw the connecting structure. setRoot fills the inner panel with each node reached by
 * traversing from the root, and the layout manager places them. The overridden paint draws the
 * children and then calls drawStructure. The layout given must implement InterfaceUINodeLayout,
 * because paint casts it.
 */
package com.velnerix.util;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GraphPanel extends JScrollPane
{
    private JPanel panel;

    public GraphPanel()
    {
        this.panel = new JPanel(new ReverseHorizontalNodeLayout())
        {
            public void paint(Graphics theGraphics)
            {
                // Children are painted first, so the structure drawn afterwards lies over them.
                super.paint(theGraphics);

                LayoutManager layoutManager = this.getLayout();

                if (null != layoutManager)
                {
                    ((InterfaceUINodeLayout)layoutManager).drawStructure(theGraphics, this);
                }
            }
        };

        this.getViewport().add(this.panel);

    }

    public GraphPanel(LayoutManager theLayoutMgr)
    {
        this.panel = new JPanel(theLayoutMgr)
        {
            public void paint(Graphics theGraphics)
            {
                super.paint(theGraphics);

                LayoutManager layoutManager = this.getLayout();

                if (null != layoutManager)
                {
                    ((InterfaceUINodeLayout)layoutManager).drawStructure(theGraphics, this);
                }
            }
        };

        this.getViewport().add(this.panel);
    }

    public void setRoot(AbstractUINode newRoot)
    {
        this.panel.removeAll();

        if (null != newRoot)
        {
            // traverse is called with null first and then with the last node returned, adding
            // nodes until it returns null.
            AbstractUINode node = newRoot.traverse(null, AbstractUINode.INWARD);
            while(null != node)
            {
                this.panel.add(node);
                node = newRoot.traverse(node, AbstractUINode.INWARD);
            }
        }
    }

    /**
     * setRoot adds nodes without revalidating; this validates the inner panel, then the scroll
     * pane, and repaints.
     */
    public void updateDisplay()
    {
        this.panel.validate();
        this.validate();
        this.repaint();
    }

    public void setGraphLayout(LayoutManager theLayoutMgr)
    {
        this.panel.setLayout(theLayoutMgr);
    }

    public LayoutManager getGraphLayout()
    {
        return this.panel.getLayout();
    }

    public JPanel getPanel()
    {
        return this.panel;
    }
}
