package com.velnerix.iman.commands.archive;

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
 * This operation handles the create, modify, delete pending request when user clicks
 * the "create", "modify", "delete" buttons from the ArchiveDataPanel.
 */
public class ArchiveOperation extends AbstractAIFOperation
{
//INSTANCE VARIABLES
    private JList            componentList       = null;
    private IMANSession          session             = null;
    private String           comment             = null;
    private IMANComponent        requestComponent;
    private int              clickNumber         = 0;
    /**
     * The values compared against clickNumber. Any other value takes the list-reading branch and
     * calls no service.
     */
    public final static int CREATEBUTTONCLICKED = 1;
    public final static int MODIFYBUTTONCLICKED = 2;
    public final static int DELETEBUTTONCLICKED = 3;

//CONSTRUCTORS
    /**
     * Constructor for the ArchiveOperation class.
     * @param session the user's session
     * @param requestComponent the pending request for data panel "MODIFY" and "DELETE"
     * 						   button clicks
     * @param comment comment to be added to pending request
     * @param clickNumber button clicked by user
     * @param componentList the object JList
     */
    public ArchiveOperation(IMANSession session, IMANComponent requestComponent, String comment, int clickNumber, JList componentList)
    {
        this.comment = comment;
        this.clickNumber = clickNumber;
        this.session = session;
        this.componentList = componentList;
        this.requestComponent = requestComponent;
    }

//PUBLIC METHODS
    /**
	 * Executes the operation depending on the "clickNumber" passed to the operation
	 */
    public void executeOperation() throws IMANException
    {
        // Errors inside the try are shown in a modal box and are not passed to the caller.
        Registry appReg = Registry.getRegistry(this);
        try
        {
            //get the archive/restore service
            IMANArchiveRestoreService ars = session.getArchiveRestoreService();
            // Delete needs only the request component; the object list is not read.
            if (clickNumber == DELETEBUTTONCLICKED)
            {
                session.setStatus(appReg.getString("deletingArchiveRequest"));
                //delete pending request
                ars.deletePendingRequest(requestComponent);
            }
            else
            {
                //getting obj. components from the JList
                DefaultListModel dfModel = (DefaultListModel)componentList.getModel();
                int dfSize = dfModel.getSize();
                IMANComponent[] cmp = new IMANComponent[dfSize];
                for (int i = 0; i < dfSize; i++)
                {
	                cmp[i] = (IMANComponent)dfModel.getElementAt(i);
                }
                if (clickNumber == CREATEBUTTONCLICKED)
                {
                    session.setStatus(appReg.getString("creatingArchiveRequest"));
                    ars.rulesBasedMarkForArchive(cmp, comment);
                }
                else if (clickNumber == MODIFYBUTTONCLICKED)
                {
                    session.setStatus(appReg.getString("modifyingArchiveRequest"));
                    ars.modifyPendingArchiveRequest(requestComponent, cmp, comment);
                }
            }
        }
        catch (Exception ex)
        {
            MessageBox mb = new MessageBox(ex);
            mb.setModal(true);
            mb.setVisible(true);
        }
        // Runs after success and after a reported error alike, so the status never stays on the
        // busy message.
        session.setReadyStatus();
    }
}
