/*
 * Removes the active object after a yes/no confirmation, then selects its parent and refreshes the
 * tree at that parent. canRemove decides the path: when it is true, the prompt text depends on
 * isShared, and when it is false, a message box lists what still refers to the object. Exceptions
 * from any step are caught and shown in a message box.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

/**
 * Removes definitions, views and classes from ICS.
 */
public class ICAHierarchyRemoveCommand extends AbstractAIFCommand
{
  private ICAHierarchyContext m_context;

  private Registry m_registry;

  public ICAHierarchyRemoveCommand( ICAHierarchyContext context )
  {
    m_context = context;

    m_registry = m_context.getRegistry();
  }

  public void executeCommand()
  {
    Debug.println("ICA", "ICAHierarchyRemoveCommand start ...");

    String activeObjectType = m_context.getActiveObjectType();

    AbstrcatICSAdminObject activeObject =  m_context.getActiveObject();

    try
    {
      Debug.println("ICA", "remove(" + activeObjectType + ")" );

      // is this object removable ...
      if ( activeObject.canRemove())
      {
        String msg = null;

        boolean shared = activeObject.isShared();
        if ( shared )
        {
            msg = m_registry.getString("icaHierarchyDeleteSharedConfirmation.QUESTION", "!!!icaHierarchyDeleteSharedConfirmation.QUESTION");
        }
        else
        {
            msg = m_registry.getString("icaHierarchyDeleteConfirmation.QUESTION", "!!!icaHierarchyDeleteConfirmation.QUESTION");
        }

        String title = m_registry.getString("icaHierarchyDeleteConfirm.TITLE", "!!!icaHierarchyDeleteConfirm.TITLE");

        int answer = JOptionPane.showConfirmDialog(
            null,
            msg,
            title,
            JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes, including closing the prompt, leaves the object untouched.
        if ( answer == JOptionPane.YES_OPTION )
        {
            String activeObjectType2 = "Group";
            // The parent id is read before remove so that it is still at hand afterwards; it names
            // both the object to select and the tree node to refresh.
            String activeObjectName2 = activeObject.getParent();
            activeObject.remove();
            m_context.setMode( 2 );

            // A class's parent type comes from isParentAClass, a view's parent is always a class,
            // and other objects fall back to Group.
            if (activeObject instanceof ICSAdminClass)
            {
              ICSAdminClass icsAdminClass = (ICSAdminClass)activeObject;
              if (icsAdminClass.isParentAClass())
              {
                activeObjectType2 = "Class";
              }
              else
              {
                activeObjectType2 = "Group";
              }
            }
            else if (activeObject instanceof ICSAdminView)
            {
              activeObjectType2 = "Class";
            }

            m_context.setActiveObject( activeObjectType2, activeObjectName2, true );

            // Refresh de G4M tree with the parent object ...
            m_context.getHierarchyPanel().getG4MTree().refresh( activeObjectName2, true, true );
        }
      }
      else
      {
        // The object is referenced by a number of instances ...
        String msg;
        if (activeObject instanceof ICSAdminClass)
        {
          msg = m_registry.getString("icaHierarchyRemoveInstanceRefed.MESSAGE")
                + "\n \n  " + ((ICSAdminClass)activeObject).getInstanceCount() + " instances\n" 
                + "  " + ((ICSAdminClass)activeObject).getSubclassCount() + " subclasses\n"
                + "  " + ((ICSAdminClass)activeObject).getViewCount() + " views\n";
        }
        else if (activeObject instanceof ICSAdminView)
        {
          // A view's message lists only its instance count.
          msg = m_registry.getString("icaHierarchyRemoveInstanceRefed.MESSAGE")
                + "\n" + ((ICSAdminView)activeObject).getInstanceCount() + " instances\n";
        }
         else
        {
          msg = "???";
        }

        MessageBox.post(msg,"Remove(" + activeObjectType + ")", MessageBox.ERROR );
      }
    }
    catch(Exception ex)
    {
      // Something went wrong ...
      MessageBox.post( "remove(" + activeObjectType + ")",
                       ex + "",
                       "ICAHierarchyRemoveCommand",
                       MessageBox.ERROR );
    }
    Debug.println("ICA", "ICAHierarchyRemoveCommand done.");
  }
}
