/*
 * Base class for dataset pre-open actions; it keeps the opening dataset's AEShell and can clean up
 * after it.
 */
package com.velnerix.iman.kernel;

public abstract class AbstractDatasetOpenPreAction implements InterfaceDatasetPreOpen
{
    // shell of the dataset being opened
    protected AEShell shell;
    
    public AbstractDatasetOpenPreAction(AEShell shell)
    {
        this.shell = shell;
    }
    
    /**
     * Deletes the dataset's working directory and ignores any IMANException, then removes the
     * shell from the session's AEShellManager so that the shell no longer blocks session close.
     */
    protected void cleanSession()
    {
        IMANComponentDataset dataset = shell.askSelectedDataset();
        AEShellManager manager = dataset.getIMANSession().getAEShellManager();
        
        try
        {
            dataset.removeWorkingDir(dataset.getWorkingDir());
        }
        catch (IMANException imanEx)
        {
        }
        
        manager.removeShell(shell);
    }
}
