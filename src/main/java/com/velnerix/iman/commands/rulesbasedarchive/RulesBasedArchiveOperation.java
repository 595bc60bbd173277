/*
 * Runs one archive-request action on the server, chosen by `clickNumber`: delete the given pending
 * request, or create or modify a request from every component in the list model together with the
 * comment. Each branch sets a status message before its server call. Failures inside the try block
 * are shown in a modal box, and the ready status is set afterwards in both cases.
 */
package com.velnerix.iman.commands.rulesbasedarchive;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * This operation creates, modifies or deletes a rules based archive request
 * on the server.
 */
public class RulesBasedArchiveOperation extends AbstractAIFOperation {

    private JList      componentList = null;
    private IMANSession session      = null;
    private String     comment       = null;
    private IMANComponent requestComponent;
    /**
     * Expected to be one of the three constants below. Any other value makes no server call and
     * only resets the status.
     */
    private int        clickNumber   = 0;


    public static final int CREATEBUTTONCLICKED = 1;
    public static final int MODIFYBUTTONCLICKED = 2;
    public static final int DELETEBUTTONCLICKED = 3;

    /**
    * RulesBasedArchiveOperation constructor
    */
    public RulesBasedArchiveOperation(IMANSession session, IMANComponent requestComponent, String comment,
                                       int clickNumber, JList componentList)
    {
        this.comment       = comment;
        this.clickNumber   = clickNumber;
        this.session       = session;
        this.componentList = componentList;
        this.requestComponent = requestComponent;
    }

    /**
     * Executes the operation
     */
    public void executeOperation() throws IMANException {
        Registry reg = com.velnerix.util.Registry.getRegistry( this );

        IMANArchiveRestoreService archiveRestoreService;

        try {
           archiveRestoreService = session.getArchiveRestoreService();

           // Deleting uses only the request component, and the list and comment are ignored.
           if ( clickNumber == DELETEBUTTONCLICKED ) {
             session.setStatus( reg.getString("deletingArchiveRequest") );
             archiveRestoreService.deletePendingRequest(requestComponent);
           }
           else  {
             // Requires the list model to be a DefaultListModel, and sends every entry in the
             // list, not just the selected ones.
             DefaultListModel listModel =
                                  (DefaultListModel)componentList.getModel();
             int numComponents = listModel.getSize();

             IMANComponent[] compArray = new IMANComponent[numComponents];

             for (int i=0; i<numComponents; i++ )
               compArray[i] = (IMANComponent)listModel.getElementAt(i);

             if ( clickNumber == CREATEBUTTONCLICKED ) {
                session.setStatus( reg.getString("creatingArchiveRequest") );
                archiveRestoreService. rulesBasedMarkForArchive( compArray,
                                                                  comment );
             }
             else  {
                if ( clickNumber == MODIFYBUTTONCLICKED ) {
                 session.setStatus( reg.getString("modifyingArchiveRequest") );
                 // Replaces the pending request's components and comment with the current list and
                 // text.
                 archiveRestoreService.modifyPendingArchiveRequest (requestComponent,
                                                               compArray, comment);
                }
             }
          }
       }
       catch (Exception err) {
          // Errors are shown modally instead of being passed back to the caller.
          MessageBox msg = new MessageBox(err);
          msg.setModal (true);
          msg.setVisible(true);
       }
       session.setReadyStatus();
    }
}
