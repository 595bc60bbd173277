/*
 * Debounces action events from the change-types panel. Each event is stored on the panel with a
 * copy of the listener list and a fresh timestamp. A shared 100 ms Swing timer, created on first
 * use, is started if idle, and CreateECDialog$32 later decides whether to fire.
 */
package com.velnerix.iman.commands.create;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;

class CreateECDialog$31 implements ActionListener
{

	CreateECDialog$31(CreateECDialog.ChangeTypesPanel changetypespanel, CreateECDialog createecdialog)
    {
        panel = changetypespanel;
        dialog = createecdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if(panel.selectionListenerTimer == null)
        {
            ActionListener actionlistener = new CreateECDialog$32(this);
            panel.selectionListenerTimer = new javax.swing.Timer(100, actionlistener);
        }
        panel.event = actionevent;
        panel.firingActionListener = (ArrayList)panel.actionListeners.clone();
        // Each new event resets the timestamp, so a burst of selections keeps postponing the fire
        // until the selection settles.
        panel.treeSelectionEventTimeStamp = System.currentTimeMillis();
        if(!panel.selectionListenerTimer.isRunning())
            panel.selectionListenerTimer.start();
    }

    final CreateECDialog dialog;
    
    final CreateECDialog.ChangeTypesPanel panel;

}
