/*
 * Edits the active object only when it exists, is locally owned and passes isPrivileged(2); the
 * checks short-circuit, so a null object is never queried. The mode becomes 4 whether or not edit
 * ran. If a check or edit throws, the mode is left unchanged and a message box reports the error.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * Puts the active object of the classification hierarchy into edit mode.
 */
public class ICAHierarchyEditCommand extends AbstractAIFCommand
{
  private ICAHierarchyContext m_context;

  public ICAHierarchyEditCommand( ICAHierarchyContext context )
  {
    m_context = context;
  }

  public void executeCommand()
  {
    Debug.println("ICA", "ICAHierarchyEditCommand start ...");

    AbstrcatICSAdminObject activeObject;

    String activeObjectType = m_context.getActiveObjectType();

    try
    {

      Debug.println("ICA", "edit(" + activeObjectType + ")" );

      activeObject =  m_context.getActiveObject();
      if (activeObject != null
          && activeObject.isLocallyOwned()
          && activeObject.isPrivileged( 2 ) )
      {
        // Edit this object
        activeObject.edit();
      }
      m_context.setMode( 4 );
    }
    catch(Exception ex)
    {
      // Something went wrong ...
      MessageBox.post( "edit(" + activeObjectType + ")",
                       ex + "",
                       "ICAHierarchyEditCommand",
                       MessageBox.ERROR );
    }

    Debug.println("ICA", "ICAHierarchyEditCommand done.");
  }
}
