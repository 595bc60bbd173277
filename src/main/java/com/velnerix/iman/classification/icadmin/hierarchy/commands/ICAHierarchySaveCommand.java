/*
 * Checks and saves the hierarchy object that is active in the context. It first flushes unsaved PF
 * type mappings from the class panel or the subclass view panel. It then requires a non-empty name
 * for the object's type, and valid layout tags for views and subclasses, and lets hierarchy
 * objects save or remove their class files. The save itself runs in an operation queued on the
 * admin session. When that operation ends, the mode is set to 2, the parent node in the tree is
 * refreshed on the Swing thread, and the object is selected again if the mode had been 8. A failed
 * check throws before anything is queued and is shown in a message box.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAClassDetails;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAShareHierarchyException;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAViewDetails;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ICAHierarchySaveCommand extends AbstractAIFCommand
{

    /**
     * Supplies the active object and its type, the detail panels, the tree, the mode and the
     * session; all are read at the time of each call.
     */
    private ICAHierarchyContext m_context;
    private Registry m_registry;


    public ICAHierarchySaveCommand( ICAHierarchyContext context )
    {
        m_context = context;
        m_registry = m_context.getRegistry();
    }


    public void executeCommand()
    {
        // Final because the anonymous listener below reads it after this method has returned.
        final String activeObjectType = m_context.getActiveObjectType();
        AbstrcatICSAdminObject adminObject = m_context.getActiveObject();

        // check if any PF type mapping is unsaved.
        JPanel activeUI = m_context.getActiveUI();
        // The panels are compared by identity, so mappings are flushed only when that exact panel
        // instance is the one shown; the view branch also casts the active object to ICSAdminView.
        if( activeUI == m_context.getClassDetails() )
            ((ICAClassDetails) activeUI).updatePFTMappings();
        else if ( (activeUI == m_context.getViewDetails()) && ((ICSAdminView) adminObject).isSubclass() )
            ((ICAViewDetails) activeUI).updatePFTMappings();


        try
        {
            Debug.println("ICA","ICAHierarchySaveCommand.save(" + activeObjectType + ")");

            // Root and Group are both checked through the context's group object, which is then
            // flagged as a group before the save.
            if( activeObjectType.equals("Root") || activeObjectType.equals("Group") )
            {
                // An empty name throws an IMANException caught below; a null name would throw
                // NullPointerException, which falls to the generic catch.
                if (m_context.getICSAdminGroup().getName().length() == 0)
                    throw new IMANException(m_registry.getString("icaHierarchySaveNameMandatory.MESSAGE"));
                m_context.getICSAdminGroup().setGroup(true);
            }
            else if( activeObjectType.equals("Class") || activeObjectType.equals("StorageClass") )
            {
                if (m_context.getICSAdminClass().getName().length() == 0)
                    throw new IMANException(m_registry.getString("icaHierarchySaveNameMandatory.MESSAGE"));
            }
            else if( activeObjectType.equals("View") || activeObjectType.equals("SubClass") )
            {
                if (m_context.getICSAdminView().getName().length() == 0)
                    throw new IMANException(m_registry.getString("icaHierarchySaveNameMandatory.MESSAGE"));

                // A view or subclass whose layout tags fail this check is rejected with the
                // invalid-format message and is never saved.
                if( !m_context.getViewDetails().layoutTagsOK() )
                {
                	Debug.println("ICA", "  save View layoutTagsOK failed");
                	throw new IMANException(m_registry.getString("icaHierarchySaveInvalidFormat.MESSAGE"));
                }
            }      

            // This call runs right away on the calling thread, before the queued save below.
            if( adminObject instanceof ICSAdminHierarchyObject )
            {
                ((ICSAdminHierarchyObject) adminObject).saveOrRemoveClassFiles();
            }

            // Final copy so the anonymous operation and listener can capture it.
            final AbstrcatICSAdminObject operationadminObject = adminObject;
            AbstractAIFOperation operation = new AbstractAIFOperation()
            {
                public void executeOperation()
                    throws Exception
                {
                    // Runs only when the session executes the queued operation, not during
                    // executeCommand.
                    operationadminObject.save();
                }
            };
            operation.addOperationListener(new InterfaceAIFOperationExecutionListener()
            {
                public void startOperation(String s)
                {
                }


                public void endOperation()
                {
                    // The old mode is captured before it is overwritten with 2, so the runnable
                    // can still check whether it was 8.
                    final int mode = m_context.getMode();
                    m_context.setMode(2);

                    // Tree and selection changes are posted to the Swing event thread.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // the parent's children are refreshed, not the object.
                            m_context.getHierarchyPanel().getG4MTree().refresh(operationadminObject.getParent(), true, true);

                            // Only when the earlier mode was 8 is the saved object selected again,
                            // looked up by its UID.
                            if (mode == 8)
                                m_context.setActiveObject( activeObjectType, operationadminObject.getUid(), true );

                            // Set to 2 again so the mode ends at 2 whatever the reselection left.
                            m_context.setMode(2);
                        }
                    });
                }


                // A failure inside save() only shows an error box; the tree is not refreshed and
                // the mode is not touched here.
                public void exceptionThrown(Exception e)
                {
                    MessageBox.post("" + e, "Save( " + activeObjectType + " )", MessageBox.ERROR);
                }
            });
            // Queueing returns at once; the save's outcome reaches only the listener above.
            m_context.getAdminContext().getSession().queueOperation(operation);
        }
        catch (ICAShareHierarchyException e)
        {
            // The nearest Frame above the active panel becomes the parent of the message box, and
            // the mode is reset to 2.
            Frame f = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, m_context.getActiveUI());
            MessageBox.post(f, e, true);
            m_context.setMode(2);
        }
        catch (IMANException e)
        {
            // Covers the name and layout-tag checks above, whose text comes from registry message
            // keys.
            Debug.println("ICA","save(" + activeObjectType + ") IMANException:\n" + e);
            MessageBox.post("save(" + activeObjectType + ")", "" + e, "ICAHierarchySaveCommand", MessageBox.ERROR);
        }
        catch (Exception e)
        {
            Debug.println("ICA","save(" + activeObjectType + ") exception:\n" + e);
            MessageBox.post("save(" + activeObjectType + ")", "" + e, "ICAHierarchySaveCommand", MessageBox.ERROR);
        }

        // Logged on every path, because each exception is caught above.
        Debug.println("ICA","ICAHierarchySaveCommand done.");
    }


}
