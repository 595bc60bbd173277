package com.velnerix.iman.caese.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.StringViewerDialog;

import javax.swing.SwingUtilities;

/**
 * The aif operation for processing a command to execute a data mapping.
 */
public class DataMapExecOperation extends AbstractAIFOperation
{

    /**
     * Set once by the constructor; bomLine must be non-null because executeOperation reads its uid
     * without a check.
     */
    private CAESEApplication theApp;
    private IMANComponentBOMLine bomLine;

    public DataMapExecOperation( CAESEApplication _theApp, IMANComponentBOMLine _bomLine )
    {
        theApp = _theApp;
        bomLine = _bomLine;
    }


    /**
     * Executes the CAESEApplication data map operation. Calls the caeresultitemtype's
     * executeDataMap method.
     */
    public void executeOperation()
        throws IMANException
    {
        final String CAERESULT_TYPE_NAME = "CAEResult";

        // get the bomline uid of the node in the tis to be mapped
        String tisNodeUID = bomLine.getUid();
        IMANComponent table = null;

        // execute node mapping and get log buffer
        StringBuffer buf = new StringBuffer();
        // On failure the error is shown on the desktop and then rethrown, so the caller still sees
        // it; nothing is opened and no log dialog appears.
        try
        {
            IMANSession session = (IMANSession) theApp.getSession();
            IMANComponentCAEResultItemType theChema =
                (IMANComponentCAEResultItemType) session.getTypeComponent( CAERESULT_TYPE_NAME );
            // executeDataMap writes its mapping log into buf; a null result only skips the open
            // step.
            table = theChema.executeDataMap( tisNodeUID, buf );
        }
        catch( IMANException ex )
        {
            MessageBox.post( theApp.getDesktop(), ex );
            throw ( ex );
        }

        // open the new node
        if( table != null )
            theApp.open( table );

        // post string buffer
        final String[] logString = { buf.toString() };
        // The log is always shown, even when empty, on the event dispatch thread and queued after
        // the result was opened.
        SwingUtilities.invokeLater( new Runnable() {
            public void run()
            {
                StringViewerDialog showDlg = new StringViewerDialog( logString, false );
                showDlg.setSize( 500, 600 );
                showDlg.setLocationRelativeTo( showDlg.getParent() );
                showDlg.setVisible( true );
            }
        } );
    }
}
