/*
 * Opens the add-attribute popup when the active hierarchy object is a Class or a StorageClass, and
 * otherwise posts an error message. The popup panel is built on the first run and kept in a field,
 * so later runs show the same dialog again. Any exception while building or showing it becomes an
 * error message box.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

/**
 * ICAHierarchyAddAttributeCommand is the command to add attributes for Class
 * or Storageclass.
 */
public class ICAHierarchyAddAttributeCommand extends AbstractAIFCommand {

    private ICAHierarchyContext m_context;
    private ICAAddAttributePopupPanel m_addAttributePopupPanel;
    
    /**
     * ICAHierarchyAddAttributeCommand constructor
     * @param context ICAHierarchyContext
     */    
    public ICAHierarchyAddAttributeCommand(ICAHierarchyContext context) {
        m_context = context;
    }

    /**
     * Entry point for execution of this command.
     */
    public void executeCommand() {
        Debug.println("ICA", "ICAHierarchyAddAttributeCommand start ...");

        String type = m_context.getActiveObjectType();
        if (type.equals("Class") || type.equals("StorageClass")) {
            try {
                // Building the panel also builds its dialog and table, so this work happens only
                // once per command instance.
                if (m_addAttributePopupPanel == null) {
                    m_addAttributePopupPanel = new ICAAddAttributePopupPanel(
                        m_context);
                }
                // The dialog is modal, so this call returns only after the user closes it, and the
                // closing debug line follows that.
                m_addAttributePopupPanel.setVisible(true);
            } catch (Exception exception) {
                MessageBox.post(
                    "Add Attribute()",
                    "" + exception, "ICAHierarchyAddAttributeCommand",
                    MessageBox.ERROR);
            }
        } else {
            MessageBox.post(
            "Add Attribute() only works for Classes",
            "ICAHierarchyAddAttributeCommand",
            MessageBox.ERROR);
         }
        Debug.println("ICA", "ICAHierarchyAddAttributeCommand done.");
    }
}
