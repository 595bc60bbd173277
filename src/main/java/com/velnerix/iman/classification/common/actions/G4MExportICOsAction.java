/*
 * Exports classification instances as XML. run collects instance uids from whichever view is
 * active and hands them to one export command, which is run modally and reused across runs. In the
 * data pane it takes the uid of the shown instance, and in the table pane it takes one uid per
 * selected row. When neither view is active, or nothing is selected, no export happens. A failed
 * lookup gives null rather than a partial array.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.commands.G4MExportICOsCommand;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class G4MExportICOsAction extends AbstractG4MAction
{
    /**
     * Read from the registry once in the constructor; used as the status text and as the title of
     * every message box.
     */
    String m_xmlExportTitle=null;

    /**
     * Created on the first export and reused afterwards, with only its ICO list replaced.
     */
    private G4MExportICOsCommand m_command=null;

    public G4MExportICOsAction(
        AbstractG4MContext context, 
        String actionSpec, 
        String description)
    {
        super(context, actionSpec, description);

        m_xmlExportTitle =
            m_context.getRegistry().getString("icaXmlExportDialog.TITLE");
    }

    public void run() 
    {
        Debug.println("G4M","G4MExportICOsAction.run START...");

        application.getSession().setStatus(m_xmlExportTitle);

        try {
            // getICOs2Export has already told the user why it returns null, so run simply skips
            // the export.
            String[] icoArray=getICOs2Export();
            if( icoArray != null ) {
                exportXML(icoArray);
            }
        }
        catch (IMANException e) {
            Debug.println("G4M","G4MExportICOsAction.run:  IMANException "+e);
            MessageBox.post(e+"",m_xmlExportTitle,MessageBox.ERROR);
        }
        catch (Exception e) { 
            Debug.println("G4M","G4MExportICOsAction.run:  Exception "+e);
            MessageBox.post("Unexpected Exception",e+"",m_xmlExportTitle,MessageBox.ERROR);
        }
        // Reached after either catch because neither rethrows, so the status returns to ready on
        // failure too.
        application.getSession().setReadyStatus();
        Debug.println("G4M","G4MExportICOsAction.run DONE.");
    }

    private String[] getICOs2Export() 
    {
        Debug.println("G4M","G4MExportICOsAction.getICOs2Export START...");
        String[] icoArray=null;

        Object view = m_context.getActiveUIFView();

        // The active view is compared by identity with the two panes to choose where the uids come
        // from; any other view yields null with no message.
        if( view == m_context.getDataPane() ) {
            ICSApplicationObject appObj = m_context.getICSApplicationObject();
            String uid=(appObj.getICSBaseObject()).getInstanceUid();
            // A null or empty uid means no instance is shown, so an information box is posted and
            // null is returned.
            if( uid != null && !uid.equals("") ) {
                icoArray= new String[1];
                icoArray[0]=uid;
            }
            else {
                MessageBox.post(
                    m_context.getRegistry().getString("icaXmlExport.NothingSelected.MSG"),
                    m_xmlExportTitle,
                    MessageBox.INFORMATION);
            }
        }
        else  if( view == m_context.getTablePane() ) {
            int[] selRows = m_context.getTablePane().getG4MTable().getSelectedCursorPositions();
            // No selected rows gives the same information message and a null result.
            if ( selRows.length <= 0 ) {
                MessageBox.post(
                    m_context.getRegistry().getString("icaXmlExport.NothingSelected.MSG"),
                    m_xmlExportTitle,
                    MessageBox.INFORMATION);
            }
            else {
                try {
                    ICSApplicationObject appObj = m_context.getICSApplicationObject();

                    icoArray= new String[selRows.length];
                    for( int i=0 ; i<selRows.length ; i++ ) {
                        // Selected cursor positions are one less when used as search result
                        // indexes: positions {1, 3} read search results 0 and 2.
                        String uid = appObj.getSearchResult(selRows[i]-1).getIcoUid();
                        icoArray[i]=uid;
                        Debug.println("G4M"," selRows["+i+"]= "+selRows[i]+" uid= "+uid); 
                    }
                }
                catch (Exception e) {
                    // Null is returned, so a partly filled array is never exported.
                    icoArray=null;
                    MessageBox.post("Exception from getSearchResult()",e+"",m_xmlExportTitle,MessageBox.ERROR);
                }
            }

        }

        Debug.println("G4M","G4MExportICOsAction.getICOs2Export DONE. returns "+icoArray);
        return icoArray;
    }

    private void exportXML(String[] icoArray) throws IMANException
    {
        // Logging happens only when the G4M debug channel is on; a null array is logged as count
        // 0.
        if( Debug.isOn("G4M") ) {
            Debug.println("G4MExportICOsAction.exportXML");
            if( icoArray != null ) {
                Debug.println("  count = "+icoArray.length);
                for( int i=0 ; i<icoArray.length ; i++ )
                    Debug.println("  ICO["+i+"]= "+icoArray[i]);
            } else {
                Debug.println("  count = "+0);
            }
        }
        if( m_command == null ) {
            m_command=new G4MExportICOsCommand(m_context);
        }

        try  {
            // The ICOs are set before each execution, so the reused command exports the current
            // selection.
            m_command.setICOs(icoArray);
            m_command.executeModal();
        }
        catch (Exception e) {
            // Wrapping every failure lets run report it through its IMANException branch.
            throw new IMANException(e);
        }
    }
}
