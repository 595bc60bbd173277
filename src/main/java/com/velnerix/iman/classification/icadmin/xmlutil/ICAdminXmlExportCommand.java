/*
 * Sets up the XML export of classification data. Both constructors reduce their context to an
 * admin context, build an export dialog from it and install that dialog as the command's runnable.
 * The nested runnable instead wraps an export operation built from explicit parameters and starts
 * it when run.
 */
package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.kernel.IMANSession;

/**
 * This is a command for exporting Catalog/Form XML files.
 */
public class ICAdminXmlExportCommand extends AbstractAIFCommand
{
    /**
     * Constructor for Classification Admin context.
     */
    public ICAdminXmlExportCommand(ICAdminContext adminContext)
    {
        m_adminContext = adminContext;
        m_dlg = new ICAdminXmlExportDialog(m_adminContext);
        setRunnable(m_dlg);
    }

    /**
     * Constructor for Classification Hierarchy context.
     */
    public ICAdminXmlExportCommand(ICAHierarchyContext hierContext)
    {
        // The hierarchy context only supplies its admin context, so both constructors end in the
        // same dialog setup.
        m_adminContext = hierContext.getAdminContext();
        m_dlg = new ICAdminXmlExportDialog(m_adminContext);
        setRunnable(m_dlg);
    }

    /*-------------------------------------------------------------------------------
     * Sub-class to create the operation.
     */
    protected class ICAdminXmlExportRunnable implements Runnable {

        public ICAdminXmlExportRunnable(
            IMANSession session,
            String outFileName,
            int expObjType,
            String expObjId,
            int nSelObjTypes,
            int nExpOptions)
        {
            // The operation is built here, so every export parameter is fixed before run is
            // called.
            op = new ICAdminXmlExportOperation(session,outFileName,expObjType,expObjId,nSelObjTypes,nExpOptions);
        }

        /**
         * Run the processing.
         */
        public void run() {
            // Starts the wrapped operation through its modeless execution path, where
            // executeOperation does the export.
            op.executeModeless();
        }

        private ICAdminXmlExportOperation op = null;
    }

    //----------------------- Private Member Data -----------------------------

    private ICAdminContext m_adminContext = null;
    private ICAdminXmlExportDialog m_dlg = null;
}
