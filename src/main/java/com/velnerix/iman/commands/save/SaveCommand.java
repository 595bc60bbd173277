package com.velnerix.iman.commands.save;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 *  This command saves the selected components.
 */
@SuppressWarnings("serial")
public class SaveCommand extends AbstractAIFCommand
{
    // The array of components to save.
    private InterfaceAIFComponent[] arrayTargets = null;
    // Parent frame for error messages.
    private Frame parent = null;

    /**
     * Keeps the parent frame so the no-selection message box has an owner window.
     */
    public SaveCommand(Frame parent, InterfaceAIFComponent[] arrayTargets)
    {
        super();
        this.parent = parent;
        this.arrayTargets = arrayTargets;
    }

    /**
     * The parent frame stays null, so the no-selection message box has no owner window.
     */
    public SaveCommand(InterfaceAIFComponent[] arrayTargets)
    {
        super();
        this.arrayTargets = arrayTargets;
    }

    /**
     *  Executes the save command.
     *
     * @exception     Exception  Any error thrown.
     */
    protected void executeCommand() throws Exception
    {
        // if nothing is selected
        if ( arrayTargets == null || arrayTargets.length == 0 )
        {
            // Nothing to save, so only the modal notice is shown and no runnable is set.
            Registry r = Registry.getRegistry(this);
            MessageBox box = new MessageBox( parent, r.getString("noObjectsSelected"), r.getString("saveNoSelection.TITLE"), MessageBox.WARNING );
            box.setModal( true );
            box.setVisible( true );
        }
        else
        {
            // SaveDialog calls run() from its own constructor, so building it here already starts
            // the save.
            setRunnable( new SaveDialog( arrayTargets ) );

        }
    }
}
