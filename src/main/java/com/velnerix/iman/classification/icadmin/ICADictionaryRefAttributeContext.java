/*
 * Serves a classification hierarchy tree inside the reference-attribute dialog, acting both as the
 * tree's data source and as its click listener. Children and parents come straight from the
 * classification service. Listener registration, mode and admin-app queries are answered with
 * fixed no-op values. Clicking a StorageClass node loads that class into one reused admin-class
 * object and hands it to the dialog to fill its attribute combo box. Clicking any other node type,
 * or a load failure, clears the combo box and puts a message in the dialog's status field.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceModifiedListener;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeUser;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

public class ICADictionaryRefAttributeContext implements InterfaceG4MTreeUser, InterfaceG4MTreeListener
{
    private          ICADictionaryRefAttributeDialog   m_dictRefAttrDialog;
    /**
     * Reused for every storage class click; it is null if creation failed in the constructor, in
     * which case nodeClicked creates it.
     */
    private          ICSAdminClass                     m_class;

    protected        Registry                          m_registry;
    protected        IMANClassificationService         m_classificationService;
    protected        ICAdminContext                    m_adminContext;


    public ICADictionaryRefAttributeContext( ICADictionaryRefAttributeDialog dictRefAttrDialog, ICAdminContext context )
    {
        try
        {
            m_dictRefAttrDialog = dictRefAttrDialog;
            m_adminContext = context;
            m_registry = m_adminContext.getRegistry();
            m_classificationService = m_adminContext.getClassificationService();
            // If this throws, the fields above are already set and only m_class stays null.
            m_class = m_classificationService.newICSAdminClass();
        }
        catch ( IMANException exc )
        {
            exc.printStackTrace();
        }
    }


    public boolean isAdminApp()
    {
        return( false );
    }


    public Registry getRegistry()
    {
        return( m_registry );
    }


    public IMANClassificationService getClassificationService()
    {
        return( m_classificationService );
    }


    public ICSHierarchyNodeDescriptor[] getChildren( String parentNodeId, int nodeType )
    {
        return( m_classificationService.getChildren( parentNodeId, true, true,
                                                     1, nodeType ) );
    }


    public String[] getParents( String classId )
    {
        return( m_classificationService.getParents( classId ) );
    }


    /**
     * Listeners passed to these four methods are dropped, since this class raises no instance,
     * view or mode events.
     */
    public void addG4MInstanceListener( InterfaceG4MInstanceListener listener )
    {
    }


    public void addG4MInstanceModifiedListener( InterfaceG4MInstanceModifiedListener listener )
    {
    }


    public void addG4MViewListener( InterfaceG4MViewListener listener )
    {
    }


    public void addG4MModeListener( InterfaceG4MModeListener listener )
    {
    }


    /**
     * Fixed value, since the tree here has no modes of its own.
     */
    public int getMode()
        { return( 0 ); }


    public AbstractG4MContext getContext()
        { return( m_adminContext ); }


    public void nodeClicked( String nodeType, String nodeId )
    {
        try
        {
            // Only the exact type string StorageClass loads a class; for any other type the combo
            // box is emptied by passing null.
            if( !nodeType.equals( "StorageClass" ) ) //no Storage Class
            {
                m_dictRefAttrDialog.getStatusTextField().setText(
                                    m_registry.getString( "referenceAttributeICONoneStorageClassSelection.TEXT", "!!!Select a Storage Class" ) );
                m_dictRefAttrDialog.setComboBoxAttributesForAnICOAttribute( null );
            }
            else  //Storage Class
            {
                m_dictRefAttrDialog.getStatusTextField().setText( "" );
                // Covers a failed creation in the constructor; if creation fails again here, the
                // catch below handles it.
                if( m_class == null )
                {
                    m_class = m_classificationService.newICSAdminClass();
                }
                // The same object is loaded on each click and passed to the dialog again.
                m_class.load( nodeId );
                m_dictRefAttrDialog.setComboBoxAttributesForAnICOAttribute( m_class );
            }
        }
        catch( IMANException exc )
        {
            // A load failure is shown in the status text and the combo box is cleared.
            exc.printStackTrace();
            // A load failure shows its message in the status field, and the combo box is then
            // cleared.
            m_dictRefAttrDialog.getStatusTextField().setText( exc.getMessage() );
            m_dictRefAttrDialog.setComboBoxAttributesForAnICOAttribute( null );
        }
    }


    /**
     * Only clicks act here; selections and commands are ignored.
     */
    public void nodeSelected( String nodeType, String nodeId )
    {
    }


    public void nodeCommand( String nodeType, String nodeId, String command )
    {
    }
}
