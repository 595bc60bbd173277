/*
 * Popup menu for BOM change objects that adds two detail actions; each builds a command from the
 * common actions registry with the invoker's parent frame and the current selection. setComponents
 * hides each item unless exactly one IMANComponentBomChange is selected that is an affected
 * component and whose change type matches that item.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Popup menu for BOM change objects
 */
public class IMANComponentBomChangePopupMenu extends IMANComponentPopupMenu {
    
    /**
     * Details menu items.
     */
    JMenuItem detailsMenuItem;
    
    /**
     * Variant Details menu items.
     */
    JMenuItem variantMenuItem;
    
    /**
     * constructor.
     */
    public IMANComponentBomChangePopupMenu() {
        super();
        
        // The class's own registry supplies the popup title, and the final common-actions registry
        // is captured by both listeners for command lookup.
        Registry resReg = Registry.getRegistry(this);
        final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
        
        super.getPopupHeader().setText(resReg.getString("bomchange.POPUP_TITLE"));
        addSeparator();
        
        detailsMenuItem =  addMenuItem(this, "noteDetailsAction");
        detailsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        detailsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Built on each click with the parent frame of the invoking component and the
                // contexts current at that moment, then run modelessly.
                AbstractAIFCommand cmd = (AbstractAIFCommand)comdReg.newInstanceFor(
                    "noteDetailsCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), getComponentContexts()});
                cmd.executeModeless();
            }
        });        
        
        variantMenuItem =  addMenuItem(this, "variantDetailsAction");
        variantMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        variantMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractAIFCommand cmd = (AbstractAIFCommand)comdReg.newInstanceFor(
                    "variantDetailsCommand", new Object[] { AbstractAIFDialog.getParentFrame(invoker), getComponentContexts()});
                cmd.executeModeless();
            }
        });        
    }

    public void setComponents(AIFComponentContext contexts[])
    {
        super.setComponents(contexts);
        // Both flags start false, so both items are hidden for a null, empty or multi-object
        // selection, a selection that is not a BOM change, or a failing lookup.
        boolean bCan = false;
        boolean bVarCan = false;
        if(contexts != null && contexts.length == 1 && 
           contexts[0].getComponent() instanceof IMANComponentBomChange) {
            
            IMANComponentBomChange boc = (IMANComponentBomChange)contexts[0].getComponent();
            
            try {
                // Change type 6 with an affected component enables details, and type 7 with an
                // affected component enables variant details, so at most one item stays visible;
                // type 7, for example, hides details and keeps variant details.
                if (boc.getChangeType() == 6 && boc.isAffectedComp()) {
                    bCan = true;
                }
                else if (boc.getChangeType() == 7 && boc.isAffectedComp())
                    bVarCan = true;
            }
            catch(IMANException ex) {
                MessageBox.post(ex);
                ex.printStackTrace();
            }
        }
        // The items are hidden rather than removed, so both stay in the menu's component order.
        if (!bCan)
            detailsMenuItem.setVisible(false);
        if (!bVarCan)
            variantMenuItem.setVisible(false);
    }
    
}
