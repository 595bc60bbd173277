/*
 * Swing panel for creating folder types. The constructor shows one editable name field. When a
 * subtype of a subtype is selected, it also shows the parent and the selected type read-only.
 * createType passes that name to the session's type service and makes the new type a child of the
 * selected type, or of "Folder" when nothing is selected. Unlike the dataset panel, no tools,
 * description or save step are involved.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FolderTypePanel extends AbstractTypePanel
{
    /**
     * Constructor
     */
    public FolderTypePanel(TypesApplicationPanel parent)
    {
        super(parent);

        qModifyButton = false;
        qSetPrimaryTextField = false;

        JPanel typePanel = createPanel("Folder.ICON", null);

        String dbDesignatedEncoding = IMANSession.getServerEncodingName(getSession());
        primaryTextField = createTextField(dbDesignatedEncoding, 20, 32, true, true);

        IMANComponent selectedComponent = parent.getSelectedComponent();
        IMANComponent parentComponent = null;
        if (selectedComponent != null)
        {
            try
            {
                // A failed parent_type lookup is logged and leaves parentComponent null, which
                // leads to the single-field layout below.
                parentComponent = selectedComponent.getRelatedComponent("parent_type");
            }
            catch (IMANException exception)
            {
                Debug.printStackTrace(exception);
            }
        }

        // The three-row layout needs both a selection below the top level and a parent that was
        // found. Any other case shows only the editable name.
        if (parent.selectedLevel >= 2  && (parentComponent != null))
        {
            typePanel.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
            typePanel.add("1.2.left.center", new JLabel(parentComponent.toString()));

            typePanel.add("2.1.right.center", new JLabel(r.getString("folderTypeName")));
            typePanel.add("2.2.left.center", new JLabel(selectedComponent.toString()));

            typePanel.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
            typePanel.add("3.2.left.center", primaryTextField);
        }
        else
        {
            typePanel.add("1.1.right.center", new JLabel(r.getString("folderTypeName")));
            typePanel.add("1.2.left.center", primaryTextField);
        }

        validateFields();
    }

    protected IMANComponent createType() throws IMANException
    {
        IMANComponent object = null;

        IMANSession session = getSession();
        IMANTypeService typeUtility = session.getTypeService();
        IMANComponent iComp = appPanel.getSelectedComponent();
        // With no selection the new type is created directly under "Folder". Otherwise the
        // selected type becomes its parent.
        String parentName = (iComp == null) ? "Folder" : iComp.toString();
        if(Debug.isOn("IMANTYPE"))
        {
            Debug.println("Creating subtype [" + getName() + "] of [" + parentName + "]");
        }
        // The service result is cast to a folder type. Any IMANException from the service is
        // passed to the caller without being caught here.
        IMANComponentFolderType  iFolderType = (IMANComponentFolderType) typeUtility.createType(getName(), parentName);

        if(Debug.isOn("IMANTYPE"))
        {
            Debug.println("Created subtype [" + getName() + "] of [" + parentName + "]");
        }

        object = iFolderType;
        return object;
    }
}
