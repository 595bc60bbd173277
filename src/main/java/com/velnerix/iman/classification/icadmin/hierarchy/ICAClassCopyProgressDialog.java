/*
 * Confirms and runs a copy of a class or group under a new parent, then refreshes the hierarchy
 * tree at that parent. startDialog stores the copy parameters in fields, shows the target parent
 * and calls run(). Each CopyOperation built by getOperations reads those same fields when it
 * executes, and endExecute uses the values left after the copy. Because the parameters travel
 * through shared fields rather than arguments, startDialog must fill them before any operation
 * executes.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

import javax.swing.JFrame;

public class ICAClassCopyProgressDialog extends AbstractICAProgressDialog
{
    private ICAHierarchyContext m_hierarchyContext;
    private String m_sourceId;
    private String m_newClassId;
    private String m_newParentId;
    private String m_newParentType;
    private int m_copyOptions = 0;
    private String[] m_newCids;
    private String[] m_oldCids;

    public ICAClassCopyProgressDialog(ICAHierarchyContext context, JFrame desktop)
    {
        super(context, desktop);
        m_hierarchyContext = context;
        initialize();
    }

    protected void initialize()
    {
        super.initialize();
        setTitle(m_registry.getString("icaHierarchy.copyClass.NAME", "!!!OK to copy class/group to new parent?"));
        m_displaySuccessComponents = true;
        setConfirmationText(m_registry.getString("icaHierarchy.copyClass.TEXT"));
    }

    public void startDialog(String src, String id, String newParentId,
                              String newParentType, int options, String[] oldCids, String[] newCids)
    {
        m_abortOperation = false;
        m_operationStarted = false;
        m_sourceId = src;
        m_newClassId = id;
        m_newParentId = newParentId;
        m_newParentType = newParentType;
        m_copyOptions = options;
        m_oldCids = oldCids;
        m_newCids = newCids;
        // The icon key is built from the parent type, so a type of Group looks up
        // g4mTree.GroupNode.ICON.
        setComponentIcon(m_registry.getImageIcon(
        "g4mTree." + m_newParentType + "Node.ICON"));
        // Only one entry is displayed: the new parent's id with an empty label.
        String[] ids = new String[1];
        String[] labels = new String[1];
        ids[0] = m_newParentId;
        labels[0] = "";
        displayComponents(ids, labels);
        setConfirmationFlag(true);
        run();
    }

    public void getOperations(String objectId)
    {
        m_operations.add(new CopyOperation(objectId));
    }

    public void startExecute()
    {
        m_stopButton.setEnabled(false);
    }

    public void endExecute()
    {
        m_hierarchyContext.getHierarchyPanel().getG4MTree().refresh(m_newParentId,true,false);
        m_hierarchyContext.getHierarchyPanel().getG4MTree().expandToClass(m_newClassId);
    }

    private class CopyOperation extends AbstractAIFOperation
    {
        CopyOperation(String objectId)
        {
          // Replaces the target parent stored by startDialog with the given id, so both the copy
          // and the later tree refresh use this value.
          m_newParentId = objectId;
        }

        public void executeOperation() throws IMANException
        {
            Debug.println("ICA","CopyOperation start ...");
            // The id returned by the copy overwrites the requested one, and endExecute then
            // expands the tree to this returned id.
            m_newClassId = m_hierarchyContext.getICSAdminClass().copy(
                                          m_sourceId,
                                          m_newClassId,
                                          m_newParentId,
                                          m_copyOptions,
                                          m_oldCids,
                                          m_newCids
            );
            Debug.println("ICA","CopyOperation done.");
        }
    }

}
