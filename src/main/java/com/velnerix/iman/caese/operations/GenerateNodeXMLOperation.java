/*
 * Takes the first component selected in the application's active panel and, when it is a BOM line,
 * asks the CAEResult type component to generate XML for that line's UID. The resulting text is
 * shown in a 500 by 600 string viewer dialog. That dialog is queued on the event thread with
 * SwingUtilities.invokeLater, so this method does not wait for it.
 */
package com.velnerix.iman.caese.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.StringViewerDialog;

import javax.swing.SwingUtilities;

/**
 * The aif operation for calling the caeresultitemtype nodeXML method.
 */
public class GenerateNodeXMLOperation extends AbstractAIFOperation
{

    private CAESEApplication theApp;

    public GenerateNodeXMLOperation( CAESEApplication _theApp )
    {
        theApp = _theApp;
    }


    /**
     * Executes the CAESEApplication node XML operation. Calls the caeresultitemtype's
     * generateNodeXML method.
     */
    public void executeOperation()
        throws IMANException
    {
        // get the bomline uid of the node in the tis to be converted
        InterfaceAIFComponent[] aryCompnt = theApp.getActivePanel().getSelected();

        final String CAERESULT_TYPE_NAME = "CAEResult";
        String nodeXML = null;

        // Only the first selected component counts. An empty selection, or a first entry that is
        // not a BOM line, ends the operation without any dialog.
        if (aryCompnt.length > 0 && aryCompnt[0] instanceof IMANComponentBOMLine) {
            // get the XML
            String tisNodeUID = ((IMANComponentBOMLine)aryCompnt[0]).getUid();
            IMANSession session = (IMANSession) theApp.getSession();
            IMANComponentCAEResultItemType theChema =
                (IMANComponentCAEResultItemType) session.getTypeComponent( CAERESULT_TYPE_NAME );
            nodeXML = theChema.generateNodeXML( tisNodeUID );

            // post node XML
            final String[] nodeString = { nodeXML };
            SwingUtilities.invokeLater( new Runnable() {
                public void run()
                {
                    StringViewerDialog showDlg = new StringViewerDialog( nodeString, false );
                    showDlg.setSize( 500, 600 );
                    showDlg.setLocationRelativeTo( showDlg.getParent() );
                    showDlg.setVisible( true );
                }
            } );
        }
    }
}
