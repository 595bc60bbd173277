/*
 * Prompts for a new Classification Admin Group ID and creates the group under the current group
 * when the active hierarchy object is a Group or the Root. executeCommand asks repeatedly until
 * the user enters a non-empty ID or cancels. It then creates the group through the context's admin
 * group, switches the context's mode and active type, and selects the new group in the hierarchy
 * panel. setOption only stores a value that executeCommand does not read, and IMAN errors are
 * shown in message boxes instead of reaching the caller.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JOptionPane;

/** 
 * 
 * Add a new Classification Admin Group.
 * 
 */
  public class ICAHierarchyAddGroupCommand extends AbstractAIFCommand
{

///////////////////////////////////////////////////////////////////////
//
// DATA MEMBERS
//
///////////////////////////////////////////////////////////////////////
 
  private ICAHierarchyContext m_context;
  private String            m_option;
  private Registry          m_registry;


///////////////////////////////////////////////////////////////////////
//
// CONSTRUCTORS
//
///////////////////////////////////////////////////////////////////////

  /** 
   * Create the command and wire up context.
   */
  public ICAHierarchyAddGroupCommand( ICAHierarchyContext context )
  {
    // Store the context and its registry
    m_context = context;

    // The registry supplies every prompt, title and message string that executeCommand shows.
    m_registry = m_context.getRegistry();
  }

 
///////////////////////////////////////////////////////////////////////
//
// OTHER METHODS
//
///////////////////////////////////////////////////////////////////////

  public void setOption( String option )
  {
    m_option = option;
  }

  public void executeCommand()
  {
    Debug.println("ICA","ICAHierarchyAddGroupCommand start ...");

    try {

        // start the create operation
        boolean bJustCreated = false;  // nec for cancel
        String activeObject = m_context.getActiveObjectType();
        // For any other active object type the command does nothing beyond logging start and end.
        if (activeObject.equals("Group") || activeObject.equals("Root")) {
           try {
              String newIDStr;
              // Loops until the dialog returns null (Cancel or closing the dialog) or a non-empty
              // string; an empty entry posts an error and prompts again, while whitespace-only
              // input counts as non-empty.
              while (true) {
                  newIDStr = JOptionPane.showInputDialog( 
                              m_context.getClassDetails(),
                              m_registry.getString("icaAddGroupNewID.PROMPT"),
                              m_registry.getString("icaAddGroupNewID.TITLE"), 
                              JOptionPane.QUESTION_MESSAGE );
                  if (newIDStr == null || newIDStr.length() != 0) {
                      break;
                  }
                  MessageBox.post(m_registry.getString("icaAddGroupNoValue.MESSAGE"), 
                              m_registry.getString("icaAddGroupNoValue.TITLE"), 
                              MessageBox.ERROR );
              }

              // A null result means the user cancelled, so nothing is created.
              if (newIDStr != null ) {
                  ICSAdminClass cl = m_context.getICSAdminGroup();

                  // The new group's parent is the ID of the admin group the context currently
                  // holds; the true flag is passed to create as given.
                  cl.create( newIDStr, cl.getClassId(), true );
                  // Set only after create returns, so the catch below can tell whether a created
                  // object has to be cancelled.
                  bJustCreated = true;

                  m_context.setMode(8);
                  m_context.setActiveObjectType("Group"); 

                  m_context.getHierarchyPanel().setActiveObject("Group", newIDStr );
              }
          }
          catch (IMANException e) { 
              // This error code is reported to the user and swallowed, so the command ends
              // normally.
              if ((e.getErrorCode() == 515106))
              { // ID not unique
                MessageBox.post(m_registry.getString("icaAddClassIDNotUnique.MESSAGE"), "" + e,
                m_registry.getString("icaAddGroupNoValue.TITLE"), MessageBox.ERROR);
              }
              else {
                // Cancel runs only when the failure came after create succeeded, during the mode,
                // type or panel updates.
                if (bJustCreated) {
                    m_context.getICSAdminClass().cancel();
                }
                // Rethrown wrapped, to be caught by the outer handler and shown as an unexpected
                // exception.
                throw new IMANException(e);
              }
          }
        }
    }
    catch (IMANException e) {

        // Catches the rethrown exception and any IMANException from context calls outside the
        // inner try, so executeCommand never lets an IMANException escape.
        MessageBox.post( "Unexpected Exception", "" + e, 
                    m_registry.getString("icaAddClassNoValue.TITLE"), 
                    MessageBox.ERROR );
    }

    Debug.println("ICA","ICAHierarchyAddGroupCommand done.");
    }
}
