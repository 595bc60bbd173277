/*
 * Timer callback that fires the panel's stored event once the selection has been quiet longer than
 * CreateECDialog.selectionDelay, and only if the selected type differs from the last one fired. It
 * then clears the pending event and timestamp and stops the timer.
 */
package com.velnerix.iman.commands.create;

import com.velnerix.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateECDialog$32 implements ActionListener
{

	CreateECDialog$32(CreateECDialog$31 selectionListener)
    {
        listener = selectionListener;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if(listener.panel.event == null)
            return;
        // The timestamp is either -1 after a fire or a currentTimeMillis value, so this check only
        // passes while a selection is pending.
        if(listener.panel.treeSelectionEventTimeStamp > 1000L)
        {
            // Fire only after the selection has been stable for the configured delay
            if(System.currentTimeMillis() - listener.panel.treeSelectionEventTimeStamp > CreateECDialog.selectionDelay)
            {
                String selectedType = listener.panel.event != null ? listener.dialog.ecTypesPanel.getSelectedType(false) : null;
                // Reselecting the type that was last fired sends nothing, yet the pending state
                // below is still cleared.
                if(!Utilities.isEqual(listener.panel.previousSelectedType, selectedType))
                {
                    listener.panel.fireActionEvent(listener.panel.event);
                    listener.panel.previousSelectedType = selectedType;
                }
                // Resetting to -1 and nulling the event make later ticks return at once until
                // CreateECDialog$31 records a new selection.
                listener.panel.treeSelectionEventTimeStamp = -1L;
                listener.panel.event = null;
                if(listener.panel.selectionListenerTimer != null)
                    listener.panel.selectionListenerTimer.stop();
            }
            return;
        } else
        {
            return;
        }
    }

    private final CreateECDialog$31 listener;
}
