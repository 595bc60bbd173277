/*
 * Extends the BOP line popup with two items that act on an application group line. One runs
 * NewAppGroupCommand on the line, and the other runs OccGroupSwitchViewModeAction against the
 * desktop's current application. Both listeners look only at the first selected context and do
 * nothing unless its component is an IMANComponentAppGroupBOPLine. setComponents lets the parent
 * class handle a new selection first. It then removes the view-mode item when the selected group
 * line has no parent or its parent is itself a group line.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.actions.OccGroupSwitchViewModeAction;
import com.velnerix.cme.commands.NewAppGroupCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANComponentAppGroupBOPLinePopupMenu extends IMANComponentBOPLinePopupMenu
{

    public JMenuItem insertOccSubGroupMenuItem;
    public JMenuItem setViewModeToBaseMenuItem;

    public IMANComponentAppGroupBOPLinePopupMenu()
    {
        insertOccSubGroupMenuItem = addMenuItem(this, "newAppGroupAction");
        insertOccSubGroupMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
        insertOccSubGroupMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                AIFComponentContext acontextNew[] = getComponentContexts();
                // The array is sized to the whole selection, but only index 0 is filled; with
                // three contexts selected, acomps has length 3 and entries 1 and 2 stay null.
                InterfaceAIFComponent[] acomps = new InterfaceAIFComponent[acontextNew.length];
                // Guards an empty selection, where there is no first component to read.
                if(acontextNew.length > 0)
                {
                    acomps[0] = acontextNew[0].getComponent();
                    if(acomps[0] instanceof IMANComponentAppGroupBOPLine)
                    {
                        acomps[0] = acontextNew[0].getComponent();
                        NewAppGroupCommand newappgroupcommand = new NewAppGroupCommand(getAIFDesktop(), (IMANComponent)acomps[0], null);
                        newappgroupcommand.executeModeless();
                    }
                }
            }
        });
        setViewModeToBaseMenuItem = addMenuItem(this, "setViewModeToBaseAction");
        setViewModeToBaseMenuItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent event)
            {
                AIFComponentContext acontextNew[] = getComponentContexts();
                // Same first-context-only pattern as the item above.
                InterfaceAIFComponent[] aifcompt = new InterfaceAIFComponent[acontextNew.length];
                if(acontextNew.length > 0)
                {
                    aifcompt[0] = acontextNew[0].getComponent();
                    if(aifcompt[0] instanceof IMANComponentAppGroupBOPLine)
                    {
                        aifcompt[0] = acontextNew[0].getComponent();
                        IMANComponentBOPLine appgrplinecomp = (IMANComponentBOPLine)aifcompt[0];
                        AIFDesktop desktopaif = getAIFDesktop();
                        // The cast requires the current application to be an
                        // AbstractBOMLineViewerApplication; any other application throws
                        // ClassCastException here.
                        OccGroupSwitchViewModeAction aiviewmodeselaction = new OccGroupSwitchViewModeAction((AbstractBOMLineViewerApplication)desktopaif.getCurrentApplication(), "occGroupSwitchViewModeAction", appgrplinecomp);
                        // The action is run directly on the thread that delivered the menu event.
                        aiviewmodeselaction.run();
                    }
                }
            }
        });
    }

    /**
     * Runs whenever the popup receives a selection and adjusts which items it shows.
     */
    public void setComponents(AIFComponentContext[] context)
    {
        // The parent class handles the selection before this class trims any items.
        super.setComponents(context);
        // A null selection stops here, but an empty array would still fail at context[0].
        if(context == null)
            return;
        InterfaceAIFComponent comp = context[0].getComponent();
        if(comp instanceof IMANComponentAppGroupBOPLine)
        {
            IMANComponentAppGroupBOPLine linecomp = (IMANComponentAppGroupBOPLine)comp;
            try
            {
                // parent() is called inside the try because it can throw; the error is posted in a
                // MessageBox and its stack trace printed.
                if(linecomp.parent() == null || linecomp.parent() instanceof IMANComponentAppGroupBOPLine)
                {
                    remove(setViewModeToBaseMenuItem);
                    // After the removal, pack, validate and repaint resize and redraw the popup so
                    // it has no gap where the item was.
                    pack();
                    validate();
                    repaint();
                }
            }
            catch(Exception e)
            {
                MessageBox.post(e);
                e.printStackTrace();
            }
        }
    }

}
