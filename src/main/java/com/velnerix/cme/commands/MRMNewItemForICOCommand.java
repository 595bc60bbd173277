/*
 * Creates a new item attached to a given ICO by wrapping a registry-built operation in a Runnable
 * that the base command runs. The operation is built at construction time from the session, the
 * frame, the item data, the ICO and the user context. Running the command calls the operation's
 * runEx, and any exception it throws is rethrown unchecked.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * MRMNewItemForICOCommand is used to create a new item (with an ICO assignment)
 */

public class MRMNewItemForICOCommand extends AbstractAIFCommand
{
    /**
     * Constructs a default MRMNewItemForICOCommand.
     *
     * @param  itemID    The item ID for the new item
     * @param  itemName  The object name for the new item
     * @param  itemType  The object type for the new item
     * @param  ico       The ICO to which the item is to be attached
     */
    public MRMNewItemForICOCommand(IMANSession session,
                                   Frame frame,
                                   String itemID,
                                   String itemName,
                                   String itemType,
                                   String objSet,
                                   String revId,
                                   IMANComponent ico,
                                   Boolean toolBarFlag,
                                   G4MUserAppContext g4mContext)
    {
        // The flag is unboxed here, so a null toolBarFlag throws NullPointerException; the
        // component-context array is always passed as null.
        setRunnable( new NewItemRunnable( session,
                                          frame,
                                          itemID,
                                          itemName,
                                          itemType,
                                          objSet,
                                          revId,
                                          ico,
                                          toolBarFlag.booleanValue(),
                                          g4mContext,
                                          null ) );
    }

    /*************************************************************************
     * This inner class implements the run method so that the command can be
     * run in a thread by the superclass.
     */

    private class NewItemRunnable implements Runnable
    {
        /**
         * Set once in the constructor; run does nothing but call runEx on it.
         */
        private AbstractAIFOperation   op = null;

        public NewItemRunnable( IMANSession session,
                                Frame frame,
                                String itemID,
                                String itemName,
                                String itemType,
                                String objSet,
                                String revID,
                                IMANComponent ico,
                                boolean toolBarFlag,
                                G4MUserAppContext context,
                                AIFComponentContext[] contexts )
        {
            // The operation class is taken from this registry under "newItemForICOOperation".
            Registry   mmReg = Registry.getRegistry( "com.velnerix.cme.mrm.mrm" );


            // The two branches differ only in the Boolean passed after the ICO, TRUE or FALSE
            // according to toolBarFlag.
            if ( toolBarFlag )
            {
                // The argument order is session, desktop, item ID, name, type, objSet, revision
                // ID, ICO, flag, contexts, user context and a trailing null; frame must be an
                // AIFDesktop or null, otherwise the cast throws ClassCastException.
                op = (AbstractAIFOperation)
                         mmReg.newInstanceFor( "newItemForICOOperation",
                                               new Object[] { session,
                                                              (AIFDesktop)frame,
                                                              itemID,
                                                              itemName,
                                                              itemType,
                                                              objSet,
                                                              revID,
                                                              ico,
                                                              Boolean.TRUE,
                                                              contexts,
                                                              context,
                                                              null
                                                             } );

            }
            else
            {
                op = (AbstractAIFOperation)
                         mmReg.newInstanceFor( "newItemForICOOperation",
                                               new Object[] { session,
                                                              (AIFDesktop)frame,
                                                              itemID,
                                                              itemName,
                                                              itemType,
                                                              objSet,
                                                              revID,
                                                              ico,
                                                              Boolean.FALSE,
                                                              contexts,
                                                              context,
                                                              null
                                                             } );

            }
        }

        //--- Thread method
        public void run()
        {
            // run cannot declare checked exceptions, so runEx failures are wrapped in
            // RuntimeException and keep their cause.
            try
            {
                // Every exception from the operation, including a NullPointerException if the
                // registry returned no operation, is passed on to the caller.
                op.runEx();
            }
            catch (Exception ex)
            {
                throw new RuntimeException( ex );
            }
        }
    }
}
