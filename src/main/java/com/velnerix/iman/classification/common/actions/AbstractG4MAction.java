package com.velnerix.iman.classification.common.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.commands.AbstractG4MCommand;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * AbstractG4MAction is the base class which all actions
 * for the generic G4M should inherit from.
 */
public abstract class AbstractG4MAction extends AbstractAIFAction
{
  /**
   * Reference to G4MContext.
   */
  protected AbstractG4MContext m_context;

  /**
   * Reference to ICSApplicationObject.
   */
  protected ICSApplicationObject m_icsAppObj;

  /**
   * Flag which shows the current selection.
   */
  protected boolean m_selected;

  /**
   * Reference to the source of the action.
   * This is the button or the menu that starts the action.
   */
  protected Object m_source;

  /**
   * Command Spec for the specifig action type.
   */
  protected String m_actionSpec;

/**
 * Constructor for class AbstractG4MAction.
 * @param context reference to AbstractG4MContext.
 * @param actionName name of the action.
 * @param actionSpec spec of the action type.
 */
public AbstractG4MAction( AbstractG4MContext context, String actionName, String actionSpec)
{
  // The context must not be null; its application is handed to the base action, and the ICS
  // application object is read once here, not on every run.
  super( context.getApplication(), actionName);
  m_context = context;
  m_actionSpec = actionSpec;
  m_icsAppObj = m_context.getICSApplicationObject();
}

  /**
   * Creates concrete instance of a AbstractG4MCommand
   * based on the symbolic command name.
   * @param object arguments to the command.
   * @return concrete IMANCommand instance.
   * @exception IMANException
   */
  public AbstractG4MCommand getCommand( Object[] object) throws IMANException
  {
    // The command is chosen by this action's name, so each subclass that does not override run()
    // depends on a command being registered under that name.
    AbstractG4MCommand cmd =
      AbstractG4MCommand.getCommand( m_context, actionName, object);
    return cmd;
  }

  /**
   * Run implementation of the interface operation:
   * Run the action which is associated with the command (= actionName).
   */
  public void run()
  {
    try
    {
      Registry registry = m_context.getRegistry();
      // The status text comes from the registry key "<actionName>.NAME", falling back to the bare
      // name; for example "Create" looks up "Create.NAME".
      String key = actionName + ".NAME";
      String actionDescr = registry.getString( key, actionName);
      application.getSession().setStatus( actionDescr + " ...");
      // The inner catch keeps a failing command from skipping setReadyStatus, so the status bar is
      // reset even after an error is posted.
      try
      {
        AbstractG4MCommand cmd = getCommand( new Object[] {});
        cmd.executeModal();
      }
      catch( Exception e)
      {
        MessageBox.post( e);
      }
      application.getSession().setReadyStatus();
    }
    catch( Exception e)
    {
      // This only catches failures in the registry lookup or the status calls themselves.
      MessageBox.post( e);
    }
  }

  /**
   * Set flag action selected or not.
   * @param block true for action seleted, false otherwise.
   */
  public void setSelected( boolean block)
  {
    m_selected = block;
  }

  /**
   * Get flag action selected or not.
   * @return true for action seleted, false otherwise.
   */
  public boolean getSelected()
  {
    return m_selected;
  }

  /**
   * Set reference to the source of the action.
   * This is the button or the menu that starts the action.
   * @param source the button or the menu that starts the action.
   */
  public void setSource( Object source)
  {
    m_source = source;
  }
  /**
   * Return reference to the source of the action.
   * This is the button or the menu that starts the action.
   * @return the button or the menu that starts the action.
   */
  public Object getSource()
  {
    return m_source;
  }
}
