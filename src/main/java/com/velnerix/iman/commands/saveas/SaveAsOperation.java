package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.Registry;

/**
 *  An implementation of AbstractAIFOperation that runs the save-as <br>
 *  of a save-as dialog. <br>
 */
public class SaveAsOperation extends AbstractAIFOperation
{

    private AbstractSaveAsDialog saveAsDlg;
    private AbstractAIFSession session;

    /**
     *  Constructor for the SaveAsOperation <br>
     *
     * @param dlg
     * @param session
     */
    public SaveAsOperation( final AbstractSaveAsDialog dlg, final AbstractAIFSession session )
    {
        this.session = session;
        this.saveAsDlg = dlg;
    }

    /**
     *  executes the save-as operation <br>
     */
    public void executeOperation()
    {
        Registry registry = Registry.getRegistry(this);
        // The save-as message shows on the session while the dialog's saveComponentAs runs; after
        // it returns the session goes back to its ready status.
        session.setStatus(registry.getString("saveAsStatus.MSG"));
        saveAsDlg.saveComponentAs();
        session.setReadyStatus();
        

    }
}
