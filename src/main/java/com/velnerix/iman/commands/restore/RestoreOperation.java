/*
 * Carries out one archive-restore action through the session's archive-restore service. The click
 * code given at construction picks deletion of the pending request, or creation or modification
 * using the components currently in the supplied list. The restore dialog queues it; errors are
 * shown in a modal message box, and the session status is then reset to ready.
 */
package com.velnerix.iman.commands.restore;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class RestoreOperation extends AbstractAIFOperation
{
  private JList restoredComponentsList;
  private IMANSession session = null;
  private String comment = null;
  private IMANComponent requestComponent;
  /**
   * One of the three codes below; any other value builds the component array but sends nothing to
   * the service.
   */
  private int clickNumber = 0;
  public static final int CREATEBUTTONCLICKED = 1;
  public static final int MODIFYBUTTONCLICKED = 2;
  public static final int DELETEBUTTONCLICKED = 3;

  public RestoreOperation(IMANSession session, IMANComponent requestComponent, String comment,int clickNumber,JList restoredComponentsList)
  {
    this.comment = comment;
    this.clickNumber = clickNumber;
    this.session = session;
    this.restoredComponentsList = restoredComponentsList;
    this.requestComponent = requestComponent;
  }

  /**
   * Returns at once when an abort was requested. The list model must be a DefaultListModel holding
   * IMANComponents; its contents are read when the operation executes, not when it was built.
   */
  public void executeOperation() throws IMANException
  {
    Registry registry = Registry.getRegistry(this);
    if (abortRequested)
    {
      session.setReadyStatus();
      return;
    }
    try
    {
      IMANArchiveRestoreService archiveRestoreService = session.getArchiveRestoreService();
      if(clickNumber == DELETEBUTTONCLICKED)
      {
        session.setStatus(registry.getString("deletingRestoreRequest"));
        archiveRestoreService.deletePendingRequest(requestComponent);
      }
      else
      {
        DefaultListModel listModel = (DefaultListModel)restoredComponentsList.getModel();
        int size = listModel.getSize();
        IMANComponent[] components = new IMANComponent[size];
        for(int cnt=0;cnt<size;cnt++)
          components[cnt] = (IMANComponent)listModel.getElementAt(cnt);

        if(clickNumber == CREATEBUTTONCLICKED)
        {
          session.setStatus(registry.getString("creatingRestoreRequest"));
          archiveRestoreService.markForRestore(components);
        }
        else if(clickNumber == MODIFYBUTTONCLICKED)
        {
          session.setStatus(registry.getString("modifyingRestoreRequest"));
          archiveRestoreService.modifyPendingRestoreRequest(requestComponent,components);
        }
      }
    }
    catch(Exception e)
    {
        MessageBox messageBox = new MessageBox(e);
        messageBox.setModal(true);
        messageBox.setVisible(true);
    }

    // Reached after success and after a reported failure, so the status line returns to ready
    // after both outcomes.
    session.setReadyStatus();
  }
}
