/*
 * Adds one popup item that runs the shared actions registry's copy command on every selected
 * component context and then opens a ConfirmDialog. The dialog is built for the session of the
 * first selected component.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ExpressMultipleIMANComponentPopupMenu extends MultipleIMANComponentPopupMenu
{

    public ExpressMultipleIMANComponentPopupMenu()
    {
        // The item's label comes from this class's own registry, but the command is looked up by
        // the key "copyCommand" in the shared actions registry.
        JMenuItem addToPkgMenuItem = addMenuItem(this,
        Registry.getRegistry(this).getString("addToReview_PckgAction"));
        final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

        addToPkgMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                AIFComponentContext[] acontexts = getComponentContexts();
                // The session is taken from the first context only, so an empty selection throws
                // ArrayIndexOutOfBoundsException here before any copy runs.
                IMANSession session = (IMANSession) acontexts[0].getComponent().getSession();
                
                session.getCurrentApplication();
                
                ((AbstractAIFCommand)comdReg.newInstanceFor("copyCommand", new Object[] {acontexts}))
                    .executeModeless();
                
                // The dialog is parented to the frame of the component that invoked the popup, and
                // it is opened after the copy command has been started.
                new ConfirmDialog(AbstractAIFDialog.getParentFrame(invoker), session)
                .setVisible(true);
            }
        });
    }
}
