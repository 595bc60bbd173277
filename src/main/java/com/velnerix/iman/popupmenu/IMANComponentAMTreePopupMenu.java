/*
 * Builds the popup for the AM tree: a title header, cut and paste items with Ctrl+X and Ctrl+V
 * shortcuts, then a separator and a Send To entry. Each listener creates a command by key from the
 * shared actions registry and runs it modelessly. Cut passes the selected contexts as they are.
 * Paste first unwraps each context into its component and passes that array instead.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentAMTreePopupMenu extends AbstractIMANComponentPopupMenu
{

    /**
     * Public so that callers can reach the items after construction.
     */
    public JMenuItem cutMenuItem;
    public JMenuItem copyMenuItem;
    public JMenuItem pasteMenuItem;
    public JMenuItem propertiesMenuItem;

    public IMANComponentAMTreePopupMenu()
    {
        Registry reg;
        reg = Registry.getRegistry(this);
        // Declared final so the anonymous listeners below can capture it; the popup title comes
        // from this class's own registry instead.
        final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
        addPopupHeader(reg.getString("amtree.POPUP_TITLE"));
        // The item is keyed by "cutAction", the name this class passes to addMenuItem.
        cutMenuItem = addMenuItem(this, "cutAction");
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        cutMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                ((AbstractAIFCommand)comdReg.newInstanceFor("cutCommand", new Object [] {getComponentContexts(), Boolean.FALSE, Boolean.FALSE})).executeModeless();
            }
        });
        // Paste is added directly after cut, so the menu shows the header, cut, paste, a separator
        // and Send To, in that order.
        pasteMenuItem = addMenuItem(this, "pasteAction");
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        pasteMenuItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                // The contexts are read when the item is chosen rather than when the menu is
                // built, so paste acts on whatever selection the popup holds at that moment.
                AIFComponentContext acontextNew1[] = getComponentContexts();
                InterfaceAIFComponent[] acomps = null;
                
                // A null or empty selection leaves acomps null, and that null is still passed on
                // to the paste command.
                if (acontextNew1 != null && acontextNew1.length > 0) {
                    acomps = new InterfaceAIFComponent[acontextNew1.length];
                    for (int i = 0; i < acontextNew1.length; i++) {
                        // For example, with two selected contexts, acomps holds the two underlying
                        // components in the same order.
                        acomps[i] = acontextNew1[i].getComponent();
                    }
                }                
                ((AbstractAIFCommand)comdReg.newInstanceFor("pasteCommand", new Object [] {acomps, Boolean.TRUE, Boolean.FALSE}))
                .executeModeless();
            }
        });
        addSeparator();
        // Send To is appended last, after the separator.
        add(constructSendToMenuItem());
    }
}
