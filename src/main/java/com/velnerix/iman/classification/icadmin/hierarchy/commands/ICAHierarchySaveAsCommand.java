/*
 * Picks the context's admin object that matches the active type (Group, Class or View) and calls
 * its saveAs with fixed id arguments; for a view a second argument is passed too. Any other type,
 * including StorageClass, does nothing beyond logging. Exceptions from saveAs are reported in a
 * message box that names the type, and are not rethrown.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * Saves the active group, class or view of the classification hierarchy under a new id.
 */

public class ICAHierarchySaveAsCommand extends AbstractAIFCommand
{
  private ICAHierarchyContext m_context;

  public ICAHierarchySaveAsCommand( ICAHierarchyContext context )
  {
    m_context = context;
  }

  public void executeCommand()
  {
    Debug.println("ICA", "ICAHierarchySaveAsCommand start ...");

    String activeObjectType = m_context.getActiveObjectType();
    try
    {

      Debug.println("ICA", "saveAs(" + activeObjectType + ")" );

      // A null active type fails at this first equals inside the try and is reported by the
      // message box.
      if (activeObjectType.equals("Group"))
      {
        m_context.getICSAdminGroup().saveAs("hel_test_G001" );
      }
      else if (activeObjectType.equals("Class"))
      {
        m_context.getICSAdminClass().saveAs("hel_test_C001" );
      }
      else if (activeObjectType.equals("View"))
      {
        m_context.getICSAdminView().saveAs( "hel_test_C001", "00" );
      }
    }
    catch(Exception ex)
    {
      // Something went wrong ...
      MessageBox.post( "saveAs(" + activeObjectType + ")",
                       ex + "",
                       "ICAHierarchySaveAsCommand",
                       MessageBox.ERROR );
    }

    Debug.println("ICA", "ICAHierarchySaveAsCommand done.");
  }
}
