package com.velnerix.aif.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.MessageBox;

/**
 * LocaleAction - Displays the dialog that changes the locale of the application's session
 *
 */
public class LocaleAction extends AbstractAIFAction
{

  /**
   * Creates a new LocaleAction.
   *
   * @param parent  The application whose session the locale dialog works on.
   * @param actionName  The name of the action.
   */
  public LocaleAction(AbstractAIFUIApplication parent, String actionName)
  {
    super(parent, actionName);
  }

	/**
	 * Display the locale dialog
	 */
	public void run()
	{
		try
		{
			// The command is built from the parent frame and the application's session, in that
			// order.
			AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceForEx(getCommandKey(),
                new Object[]{parent, application.getSession()});
			command.executeModal();
		}
		catch(Exception e)
		{
			MessageBox msgBox = new MessageBox(parent, e);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}
}
