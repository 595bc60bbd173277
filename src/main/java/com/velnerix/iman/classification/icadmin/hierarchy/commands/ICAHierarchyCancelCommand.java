/*
 * Leaves the current edit or creation of the active object. It calls the object's cancel, sets the
 * context to mode 2 and reselects an object. In mode 8, which the add-view command sets after
 * creating a view, the object reselected is the parent: a view's parent is a class, and a class's
 * parent is a class or a group, as isParentAClass reports. In other modes the same object is
 * reselected by its class id or view uid under its current type. With no active object, a group
 * with the id SAM is selected.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * Cancel action命令
 */
public class ICAHierarchyCancelCommand extends AbstractAIFCommand
{
  private ICAHierarchyContext m_context;

  public ICAHierarchyCancelCommand( ICAHierarchyContext context )
  {
    m_context = context;
  }

  public void executeCommand()
  {
    Debug.println("ICA","ICAHierarchyCancelCommand start ...");

    // Read before the try so that the error message can name the type.
    String activeObjectType = m_context.getActiveObjectType();

    try
    {

      Debug.println("ICA", "cancel(" + activeObjectType + ")" );

      String classId = "SAM";
      String parentType = "Group";
      ICSAdminClass icsAdminClass;
      ICSAdminView icsAdminView;

      int mode = m_context.getMode();
      AbstrcatICSAdminObject activeObject =  m_context.getActiveObject();

      if (activeObject != null) 
      {
        // 是否在CREATE模式? ...
        if (mode == 8)
        {
          // For an active object that is neither a class nor a view, the parent id is still used,
          // and the type stays Group.
          classId = activeObject.getParent();

          if (activeObject instanceof ICSAdminClass)
          {
            // Is the parent a class or a group? ...
            icsAdminClass = (ICSAdminClass)activeObject;
            if (icsAdminClass.isParentAClass())
            {
              parentType = "Class";
            }
            else
            {
              parentType = "Group";
            }
          }
          else if (activeObject instanceof ICSAdminView)
          {
            parentType = "Class";
          }
        }
        else // Not in CREATE mode ... 
        {
          // Get the ID of this object
          if (activeObject instanceof ICSAdminClass)
          {
            // Get this objects Class ID
            icsAdminClass = (ICSAdminClass)activeObject;
            classId = icsAdminClass.getClassId();
          }
          else if (activeObject instanceof ICSAdminView)
          {
            // Get this objects View UID ...
            icsAdminView = (ICSAdminView)activeObject;
            classId = icsAdminView.getViewUid();
          }

          //  ... type is the same
          parentType = activeObjectType;
        }

        // Cancel ...
        activeObject.cancel();
      }

      m_context.setMode( 2 );

      m_context.setActiveObject( parentType, classId, true );

    }
    catch(Exception ex)
    {
      Debug.println("ICA", "   Exception " + ex);
      // Something went wrong ...
      MessageBox.post( "cancel(" + activeObjectType + ")",
                       ex + "",
                       "ICAHierarchyCancelCommand",
                       MessageBox.ERROR );
    }

    Debug.println("ICA","ICAHierarchyCancelCommand done.");
  }
}
