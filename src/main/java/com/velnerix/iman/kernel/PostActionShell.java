/*
 * Shell listener that ends the AE session once the shell finishes.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.InterfaceShellListener;

public class PostActionShell implements InterfaceShellListener {

    private AEShell appShell = null;

    public PostActionShell(AEShell appShell)
    {
        this.appShell = appShell;
    }


    /**
     * Cleans up whatever errCode is, so a failed run is torn down too.
     */
    public void shellCompleted(int errCode) throws Exception  {

        appShell.cleanupAESession();
    }
}
