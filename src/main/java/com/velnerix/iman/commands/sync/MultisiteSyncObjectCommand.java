/*
 * Starts an object-type synchronization of a selection as a modeless MultisiteSyncOperation. Each
 * constructor hands its selection to a runnable, which screens it at once. If any entry is a BOM
 * line, a remote BOM line, a remote object or a pseudo folder, an error is posted and no operation
 * is built, so running the command does nothing. Otherwise run starts the operation built from the
 * whole selection.
 */
package com.velnerix.iman.commands.sync;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANComponentRemoteObject;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class MultisiteSyncObjectCommand extends AbstractAIFCommand
{
    /**
     * Supplies the text and title of the error posted when a selection is rejected.
     */
    public Registry r = Registry.getRegistry(this);

    public MultisiteSyncObjectCommand(Frame frame, AIFComponentContext[] ctx)
    {
        setRunnable(new ObjSyncRunnable(ctx));
    }

    public MultisiteSyncObjectCommand(Frame frame, InterfaceAIFComponent[] ctx)
    {
        setRunnable(new ObjSyncRunnable(ctx));
    }

    public MultisiteSyncObjectCommand(AIFComponentContext[] ctx)
    {
        setRunnable(new ObjSyncRunnable(ctx));
    }

    /**
     * Holds at most one operation, built only when the whole selection passes the type check.
     */
    private class ObjSyncRunnable implements Runnable
    {
        private MultisiteSyncOperation op = null;

        public ObjSyncRunnable(AIFComponentContext[] ctx)
        {
            // Rejects the whole selection if any entry is a BOM line, a remote BOM line, a remote
            // object or a pseudo folder. The message is posted when the command is created, not
            // when it runs.
            if (!isValidComps(ctx))
            {
                MessageBox.post(r.getString("syncNoObjSync"), r.getString("syncNoObjSync.TITLE"),
                        MessageBox.ERROR);
                return;
            }
            // Type 0 selects object synchronization.
            op = new MultisiteSyncOperation(ctx, 0);
        }

        /**
         * Same screening as the context form, but the selected components are checked directly
         * rather than through their contexts.
         */
        public ObjSyncRunnable(InterfaceAIFComponent[] ctx)
        {
            if (!isValidComps(ctx))
            {
                MessageBox.post(r.getString("syncNoObjSync"), r.getString("syncNoObjSync.TITLE"),
                        MessageBox.ERROR);
                return;
            }
            op = new MultisiteSyncOperation(ctx, 0);

        }

        public void run()
        {
            // op stays null when the selection could not be synchronized
            if (op != null)
                op.executeModeless();

        }

        /**
         * An empty selection passes; a null array throws.
         */
        private boolean isValidComps(AIFComponentContext[] ctx)
        {
            for (int i = 0; i < ctx.length; i++)
            {
                // Only each context's own component is checked; its parent component plays no
                // part.
                InterfaceAIFComponent comp = ctx[i].getComponent();
                if (comp instanceof IMANComponentRemoteBOMLine || comp instanceof IMANComponentRemoteObject
                        || comp instanceof IMANComponentBOMLine || comp instanceof IMANComponentPseudoFolder)
                    return false;
            }
            return true;
        }

        /**
         * Rejects the same four types; a null entry passes, because instanceof is false for null.
         */
        private boolean isValidComps(InterfaceAIFComponent[] ctx)
        {
            for (int i = 0; i < ctx.length; i++)
            {
                if (ctx[i] instanceof IMANComponentRemoteBOMLine || ctx[i] instanceof IMANComponentRemoteObject
                        || ctx[i] instanceof IMANComponentBOMLine || ctx[i] instanceof IMANComponentPseudoFolder)
                    return false;
            }
            return true;
        }
    }//end of ObjSyncRunnable class
}
