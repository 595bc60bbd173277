/*
 * Opens the note change details for a BOM change. For a type 6 change on an affected component, it
 * turns each note change into a three-string row of note type, before value and after value, and
 * hands the rows to NoteChangeHistoryDialog in details mode. An IMANException posts a message and
 * stops; when no note details come back, nothing is shown.
 */
package com.velnerix.iman.ecmanagement.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.CMNoteChangeDetails;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

public class NoteDetailsCommand extends AbstractAIFCommand
{

    public NoteDetailsCommand(Frame frame, Object args[])
    {
        Vector noteChng = new Vector();
        if(args != null && args.length >= 1)
        {
            AIFComponentContext aifcomponentcontext = (AIFComponentContext)args[0];
            CMNoteChangeDetails details[] = null;
            String title = null;
            IMANComponentBomChange bomChange = null;
            if(aifcomponentcontext.getComponent() instanceof IMANComponentBomChange)
                bomChange = (IMANComponentBomChange)aifcomponentcontext.getComponent();
            try
            {
                if(bomChange != null && bomChange.getChangeType() == 6 && bomChange.isAffectedComp())
                {
                    // Only this branch sets details and title, so any other component, change type
                    // or unaffected component leaves details null and skips the dialog.
                    details = bomChange.getNoteChangeDetails();
                    String seqNo = bomChange.getReferenceProperty("occurrence_tag").getStringProperty("seq_no");
                    StringBuffer buf = new StringBuffer();
                    buf.append(bomChange.toString());
                    buf.append(" (").append(Registry.getRegistry(this).getString("sequence.HEADER")).append(" ").append(seqNo).append(")");
                    title = buf.toString();
                }
            }
            catch(IMANException imanerror)
            {
                MessageBox.post(imanerror);
                return;
            }
            if(details != null && details.length > 0)
            {
                for(int i = 0; i < details.length; i++)
                {
                    String noteData[] = new String[3];
                    noteData[0] = details[i].getNoteTypeName();
                    noteData[1] = details[i].getNoteBeforeValue();
                    noteData[2] = details[i].getNoteAfterValue();
                    noteChng.addElement(noteData);
                }

                // The built title goes in as the component name and rev is null, which makes the
                // dialog use its three-column details layout matching these three-element rows.
                new NoteChangeHistoryDialog(frame, bomChange.getIMANSession(), title, null, null, noteChng);
            }
        }
    }
}
