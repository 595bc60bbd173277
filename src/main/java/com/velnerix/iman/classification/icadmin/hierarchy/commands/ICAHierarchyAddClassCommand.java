/*
 * Creates a new class or group under the class that the context's admin class object currently
 * holds, using the id and type stored by setOptions. On success the context and the hierarchy
 * panel switch to the new entry and the context mode is set to 8. Error code 515106 gets a
 * not-unique message; any other IMANException gets a generic message and, if create had already
 * returned, a cancel on the admin class. No exception leaves executeCommand.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * ICAHierarchyAddClassCommand is the command to add a class in the hierarchy.
 */
public class ICAHierarchyAddClassCommand extends AbstractAIFCommand {

    private ICAHierarchyContext m_context;
    private String m_newClassId;
    private String m_newClassType;
    private Registry m_registry;
    
    /**
     * ICAHierarchyAddClassCommand constructor
     * @param context ICAHierarchyContext
     */    
    public ICAHierarchyAddClassCommand(ICAHierarchyContext context) {
        m_context = context;
        m_registry = m_context.getRegistry();
    }

    /**
     * Must be called before executeCommand, because a null type makes the equals call in
     * executeCommand throw a NullPointerException, which is not caught there.
     */
    public void setOptions(String newClassId, String newClassType) {
            m_newClassId = newClassId;
            m_newClassType = newClassType;
    }
    
    /**
     * Entry point for execution of this command.
     */
    public void executeCommand() {
        Debug.println("ICA","ICAHierarchyAddClassCommand start ...");
        boolean okState = false;
        
        try {
            // The same admin class object supplies the parent id and then performs create, so the
            // new entry goes under whatever class it held before this call.
            ICSAdminClass icsAdminClass = m_context.getICSAdminClass();
         // refId of current node
            String refId = icsAdminClass.getClassId();

            // Only the type "Group" sets the third argument to true; for example "Class" or
            // "StorageClass" both pass false.
            icsAdminClass.create(m_newClassId, refId,
                (m_newClassType.equals("Group")) ? true : false);
            // Marks that create returned, so a later failure in the selection steps knows there is
            // a new class to cancel.
            okState = true;

            m_context.setActiveObjectType(m_newClassType);
            m_context.getHierarchyPanel().setActiveObject(m_newClassType,
                                            m_newClassId);
            m_context.setMode(8);

        } catch (IMANException exception) {
            // bad id causes this exception trig
            if (exception.getErrorCode() == 515106) {
                // The title key is built from the type; for type "Group" it is
                // icaAddGroupNoValue.TITLE, with the default "!!!Add Group ..." when the key is
                // missing.
                MessageBox.post(
                    m_registry.getString("icaAddClassIDNotUnique.MESSAGE",
                        "!!!Class ID not unique."),
                    "" + exception,
                    m_registry.getString("icaAdd" + m_newClassType + "NoValue.TITLE",
                        "!!!Add " + m_newClassType + " ..."),
                    MessageBox.ERROR);
            } else {
                MessageBox.post("Unexpected Exception",
                    ""+exception,
                    m_registry.getString("icaAddClassNoValue.TITLE"),
                    MessageBox.ERROR);
                // if the icsadminclass got created, get rid of it
                if (okState) {
                    // A failing cancel is reported on its own so that it does not escape after the
                    // first message.
                    try {
                        m_context.getICSAdminClass().cancel();
                    } catch (IMANException exception2) {
                        MessageBox.post("Unexpected Exception",
                            ""+exception2,
                            m_registry.getString("icaAddClassNoValue.TITLE"),
                            MessageBox.ERROR);
                    }
                }
            }
        }
    }
}
