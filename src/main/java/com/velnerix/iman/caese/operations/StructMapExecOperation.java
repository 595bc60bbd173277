package com.velnerix.iman.caese.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCAEResultItemType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.StringViewerDialog;

import javax.swing.SwingUtilities;

/**
 * The aif operation for processing a command to execute a structure mapping.
 */
public class StructMapExecOperation extends AbstractAIFOperation
{

    private CAESEApplication theApp;
    private IMANComponentBOMLine bomLine;
    private IMANComponentDataset dataset;

    /**
     * bomLine is the node in the tis and dataset is the one mapped onto it; both must be non-null,
     * as their uids are read unchecked.
     */
    public StructMapExecOperation( CAESEApplication _theApp,
                                   IMANComponentBOMLine _bomLine,
                                   IMANComponentDataset _dataset )
    {
        theApp = _theApp;
        bomLine = _bomLine;
        dataset = _dataset;
    }


    /**
     * Executes the CAESEApplication structure map operation. Calls the caeresultitemtype's
     * executeStructureMap method.
     */
    public void executeOperation()
        throws IMANException
    {
        final String CAERESULT_TYPE_NAME = "CAEResult";

        // get the bomline uid of the node in the tis to be converted
        String tisNodeUID = bomLine.getUid();
        // get the dataset uid to be mapped to the node in the tis
        String dsUID = dataset.getUid();
        IMANComponent icNodeSchema = null;

        // execute node mapping and get log buffer
        StringBuffer buf = new StringBuffer();
        // The try covers both the type lookup and the mapping call, so either failure is reported
        // the same way.
        try
        {
            IMANSession session = (IMANSession) theApp.getSession();
            IMANComponentCAEResultItemType caeResultType =
                (IMANComponentCAEResultItemType) session.getTypeComponent( CAERESULT_TYPE_NAME );
            // executeStructureMap appends its log to buf; the returned node schema may be null, in
            // which case nothing is opened.
            icNodeSchema = caeResultType.executeStructureMap( tisNodeUID,
                                                                              dsUID,
                                                                              buf );
        }
        catch( IMANException ex )
        {
            // The error is shown on the desktop and then rethrown; the log dialog is not shown on
            // failure.
            MessageBox.post( theApp.getDesktop(), ex );
            throw ( ex );
        }

        // open the new node schema
        if( icNodeSchema != null )
            theApp.open( icNodeSchema );

        // post string buffer
        final String[] logString = { buf.toString() };
        // The log is always shown, even if empty, on the event dispatch thread after the schema
        // was opened.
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
