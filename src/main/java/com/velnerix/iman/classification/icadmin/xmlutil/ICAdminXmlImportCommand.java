package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * This is a command for importing Catalog/Form XML files.
 *
 */
public class ICAdminXmlImportCommand extends AbstractAIFCommand {

    /**
     * Constructor for a parent frame and session.
     */
    public ICAdminXmlImportCommand(Frame frame, IMANSession session)
    {
        // Each constructor sets a different runnable. The two dialog constructors run the
        // interactive import, and the batch one runs the operation directly without a dialog.
        ICAdminXmlImportDialog dlg = new ICAdminXmlImportDialog(frame, session);
        setRunnable(dlg);
    }

    /**
     * Constructor for import dialog.
     */
    public ICAdminXmlImportCommand(AbstractG4MContext context)
    {
        // Get the parent Frame so the dialog can be set relative to this.
        AIFDesktop desktop = context.getApplication().getDesktop();

        ICAdminXmlImportDialog dlg = new ICAdminXmlImportDialog(desktop, context.getSession());
        setRunnable(dlg);
    }

    /**
     * Constructor for running import in batch.
     */
    public ICAdminXmlImportCommand(IMANSession session, String xmlFileName, boolean stateless,
        boolean incremental, int syncType)
    {
        // Batch settings are fixed here, and the operation is created when this runnable is built,
        // not when the command executes.
        ICAdminXmlImportRunnable batchImport = new ICAdminXmlImportRunnable(session, xmlFileName,
            stateless, incremental, syncType);
        setRunnable(batchImport);
    }


    /*-------------------------------------------------------------------------------
     * Sub-class to create the operation.
     */
    private class ICAdminXmlImportRunnable implements Runnable {

        /**
         * Constructor.
         *
        */
        public ICAdminXmlImportRunnable(IMANSession session, String xmlFileName,
            boolean stateless, boolean incremental, int syncType) {
            op = new ICAdminXmlImportOperation(session, xmlFileName, stateless, incremental, syncType);
        }

        /**
         * Run the processing.
         */
        public void run() {
            // The operation is started modelessly. run returns nothing about its outcome.
            op.executeModeless();
        }

        private ICAdminXmlImportOperation op = null;
    }
}
