/*
 * Provides a top-level tree node, labelled from the registry, whose popup menu has one entry that
 * clears history lines. Clearing takes the node's first child as a BOMLineNode. It then queues an
 * operation on that child's session, which calls clearSpecialLines on the child's BOM window.
 * Failures are shown in a message box, not thrown.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A top level node which holds the history lines.
 */
public class AllHistoryContainerNode extends TopLevelContainerNode
{
    /**
     * Field initializers run before the constructor body, so reg is ready when the label is read.
     */
    private Registry reg = Registry.getRegistry(this);

    public AllHistoryContainerNode()
    {
        super();
        this.label = reg.getString("allHistory.LABEL");
    }

    public String toString()
    {
        // Returns a fixed name, not the registry label.
        return "AllHistoryContainerNode";
    }

    /**
     * @see TopLevelContainerNode#getPopupMenu(String)
     */
    public JPopupMenu getPopupMenu(String name) 
    {
        iPopupMenu menu = new iPopupMenu();
        menu.addPopupHeader(reg.getString("allHistoryPopup.NAME"));
        JMenuItem item = new JMenuItem(reg.getString("allHistoryClear.NAME"));
        menu.add(item);
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                clear();
            }
        }
        );
        return menu;
    }
    
    /**
     * Clears the history lines from the tree.
     */
    public void clear()
    {
        // The cast means the first child must be a BOMLineNode.
        final BOMLineNode bn = (BOMLineNode)getChildAt(0);
        
        // The clearing runs later as a queued session operation, so clear returns before the lines
        // are removed.
        bn.getSession().queueOperation(new AbstractAIFOperation()
        {
            public void executeOperation()
            {
                try
                {
                    // 2 selects the history lines
                    bn.getBOMLine().window().clearSpecialLines(2);
                }
                catch(IMANException e)
                {
                    // An IMANException is reported on the current desktop and goes no further.
                    MessageBox.post(getCurrentDesktop(), e);
                }
            }
        }
        );
    }
}
