package com.velnerix.aif.commands.exit;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;

/**
 * <HR><B>Purpose:</B>
 * <UL>
 *  Like all commands it contains a runnable object in addition to
 *  with the AbstractAIFCommand class.
 *  Exit is the command that gets called when Exit is selected
 *  from the File Menu
 * </UL>
 * <HR>
 * <DL><B>Dependencies:</B>
 *  <DT><TT>AIFConfirmExitDialog</TT><DD><TT>com.velnerix.aif.commands.exit</TT><BR>
 *      This is the runnable dialog that is set into the base class</DD>
 *  </DT>
 *  <DT><TT>AbstractAIFCommand</TT><DD><TT>com.velnerix.aif</TT><BR>
 *      Base class that provides runnable support via setRunnable()</DD>
 *  </DT>
 * </DL>
 *
 * @see     AbstractAIFCommand
 */
public class AIFExitCommand
        extends AbstractAIFCommand
{
    /**
     * Constructor
     * Sets the confirmation dialog as the runnable
     */
    public AIFExitCommand( AIFDesktop desktop )
    {
        // The dialog, and with it the list of loaded applications, is built when the command is
        // constructed, not each time it runs.
        setRunnable( new AIFConfirmExitDialog( desktop ));
    }

}
