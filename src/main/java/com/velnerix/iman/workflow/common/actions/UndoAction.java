/*
 * Passes the workflow tasks in the current selection to a command from the registry and runs it
 * modally. run warns and returns when nothing is selected. It collects the IMANComponentTask items
 * and shows one warning per non-task item without stopping. It returns silently if no task
 * remains; otherwise it builds the command from the parent frame and the task array. A null
 * command triggers a warning, and any exception is shown in a modal error box.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

public class UndoAction extends AbstractAIFAction
{
  private static final String NOTHING_SELECTED_MSG_REG_KEY = "noObjectsSelected";
  private static final String PERFORM_NO_SELECTION_MSG_REG_KEY = "performNoSelection";
  private static final String NOT_A_TASK_MSG_REG_KEY = "selectedObjectsIsNotTaskMessage";
  private static final String NO_COMMAND_MSG_REG_KEY = "noCommandMessage";
  
  public UndoAction(AbstractAIFUIApplication application, String id)
  {
    super(application, id);
  }
  
  public UndoAction(AbstractAIFUIApplication application, Registry registry, String id)
  {
    super(application, registry, id);
  }
  
  public void run()
  {
    try
    {
      InterfaceAIFComponent[] selected = this.application.getTargetComponents();
      int numSelected;
      // numSelected is assigned only when selected is non-null, thanks to short-circuit
      // evaluation, and the early return guarantees it is set afterwards.
      if ((selected == null) || ((numSelected = selected.length) < 1))
      {
        // The title key here is the no-selection key with ".TITLE" appended.
        MessageBox noSelectionBox = new MessageBox(this.registry.getString("noObjectsSelected"), this.registry.getString("performNoSelection.TITLE"), MessageBox.WARNING);
        noSelectionBox.setModal(true);
        noSelectionBox.setVisible(true);
        return;
      }
      Vector elementsToProcess = new Vector(numSelected);
      StringBuffer errorMessage = null;
      for (int i = 0; i < numSelected; i++) {
        // Items are kept in selection order, so the task array keeps the order in which the
        // components were selected.
        if ((selected[i] instanceof IMANComponentTask))
        {
          elementsToProcess.addElement(selected[i]);
        }
        else
        {
          errorMessage = new StringBuffer();
          errorMessage.append(this.registry.getString("selectedObjectsIsNotTaskMessage")).append(": ");
          // The offending component's toString text follows the localized message, for example
          // "message: item".
          errorMessage.append(selected[i].toString());
          MessageBox notTaskBox = new MessageBox(errorMessage.toString(), "", MessageBox.WARNING);
          notTaskBox.setModal(true);
          notTaskBox.setVisible(true);
        }
      }
      elementsToProcess.trimToSize();
      // Selections made up only of non-tasks end here after their warnings, and no command is
      // created.
      if (elementsToProcess.size() < 1) {
        return;
      }
      // Copying into a typed array gives the command an IMANComponentTask[] rather than the
      // Vector.
      IMANComponentTask[] tasks = new IMANComponentTask[elementsToProcess.size()];
      elementsToProcess.copyInto(tasks);
      
      String commandID = getCommandKey();
      
      // The constructor arguments are the parent frame and then the task array, which the
      // configured command class must accept.
      AbstractAIFCommand undoTasks = (AbstractAIFCommand)this.registry.newInstanceFor(commandID, new Object[] { this.parent, tasks });
      // A null instance means no command could be created for commandID, and the user is told so
      // instead of a NullPointerException being raised.
      if (undoTasks == null)
      {
        MessageBox noCommandBox = new MessageBox(this.registry.getString("noCommandMessage"), "", MessageBox.WARNING);
        noCommandBox.setModal(true);
        noCommandBox.setVisible(true);
        return;
      }
      undoTasks.executeModal();
    }
    catch (Exception e)
    {
      // Errors from the lookup, the cast or the command's own execution all end here.
      MessageBox errorBox = new MessageBox(this.parent, e);
      errorBox.setModal(true);
      errorBox.setVisible(true);
    }
  }
}
