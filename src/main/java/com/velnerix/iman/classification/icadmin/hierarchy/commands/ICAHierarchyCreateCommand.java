/*
 * Chooses a creation helper from the active object type: Group goes to createGroup, Class or
 * StorageClass goes to createClass, and View or SubClass goes to createView. Any other type only
 * logs.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.util.log.Debug;

/**
 * 创建操作的命令类.
 */
public class ICAHierarchyCreateCommand extends AbstractAIFCommand
{
  private ICAHierarchyContext m_context;

  public ICAHierarchyCreateCommand( ICAHierarchyContext context )
  {
    m_context = context;
  }

  public void executeCommand()
  {
    Debug.println("ICA","ICAHierarchyCreateCommand start ...");

    String activeObjectType = m_context.getActiveObjectType();

    // The active type must not be null, because equals is called on it outside any try.
    if (activeObjectType.equals("Group") )
    {
      this.createGroup();
    }
    else if (activeObjectType.equals("Class") || activeObjectType.equals("StorageClass") )
    {
      this.createClass();
    }
    else if (activeObjectType.equals("View") || activeObjectType.equals("SubClass"))
    {
      this.createView();
    }
    Debug.println("ICA","ICAHierarchyCreateCommand done.");
  }

  private void createGroup()
  {

  }

  private void createClass()
  {

  }

  private void createView()
  {

  }
}
