/*
 * Shell listener that, on completion, starts the selected dataset's tool for the stored action
 * code.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.InterfaceShellListener;

public class PreActionShell implements InterfaceShellListener {

    private AEShell appShell = null;
    private int actionCode;

    public PreActionShell(AEShell appShell, int actionCode)
    {
        this.appShell = appShell;
        this.actionCode = actionCode;
    }


    public void shellCompleted(int errCode) throws Exception  {

        // The dataset is read when the shell completes, not at construction, so it reflects the
        // selection at that moment.
        IMANComponentDataset target = appShell.askSelectedDataset();
        try
        {
            target.toolStartUp(appShell,actionCode);
        } catch (IMANException ex) {
            // The AE session is cleaned up before the exception is rethrown, so a failed startup
            // does not leave it open.
            appShell.cleanupAESession();
            throw(ex);
        }

    }
}
