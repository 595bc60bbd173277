/*
 * Coordinates the hierarchy part of the classification admin UI. It holds one reusable class
 * object and one reusable view object, picks which of them and which details panel are active from
 * the type of the chosen tree node, and routes toolbar and tree-menu commands to lazily built
 * command and dialog objects. Tree clicks and menu items arrive through nodeClicked and
 * nodeCommand, which call setActiveObject or invokeCommand. setActiveObject loads the chosen
 * object in place and notifies registered view listeners. The inherited mode value decides which
 * commands may run, and the panels must be injected through the setters before commands or close
 * are used.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceListener;
import com.velnerix.iman.classification.common.InterfaceG4MInstanceModifiedListener;
import com.velnerix.iman.classification.common.InterfaceG4MViewListener;
import com.velnerix.iman.classification.common.commands.G4MAddImageCommand;
import com.velnerix.iman.classification.common.tree.G4MTreeNode;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeUser;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchyAddAttributeCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchyAddViewCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchyCancelCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchyCreateCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchyEditCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchyRemoveCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchySaveAsCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAHierarchySaveCommand;
import com.velnerix.iman.classification.icadmin.hierarchy.gcscpd.GCSCPDPanel;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.EventListenerList;

public class ICAHierarchyContext extends AbstractICAdminSubContext
                                 implements InterfaceG4MTreeListener, InterfaceG4MTreeUser
{
  /**
   * Shared instance that is reused for Root, Group, Class and StorageClass nodes; each selection
   * reloads it in place rather than creating a new object.
   */
  private ICSAdminClass m_class;
  /**
   * Shared instance reused for both SubClass and View nodes, loaded in place the same way as
   * m_class.
   */
  private ICSAdminView m_view;
  private ICSAdminAttribute m_attribute;
  private ICAHierarchyPanel m_hierarchyPanel;
  private ICAGroupDetails m_groupDetails;
  private ICAClassDetails m_classDetails;
  private ICAViewDetails m_viewDetails;
  /**
   * Type string of the current selection. It stays null until setActiveObjectType runs, and
   * getActiveUI and invokeCommand need it set because they call equals on it.
   */
  private String m_activeObjectType;
  /**
   * Always one of m_class or m_view once set; setActiveObjectType never assigns m_attribute here.
   */
  private AbstrcatICSAdminObject m_activeObject = null;


  // Commands
  private ICAHierarchyCreateCommand m_createCommand;
  private ICAHierarchyEditCommand m_editCommand;
  private ICAHierarchyCancelCommand m_cancelCommand;
  private ICAHierarchySaveCommand m_saveCommand;
  private ICAHierarchySaveAsCommand m_saveAsCommand;
  private ICAHierarchyRemoveCommand m_removeCommand;
  /**
   * One dialog serves both AddGroup and AddClass; the string given to startDialog tells the two
   * apart.
   */
  private ICACreateClassDialog m_addClassDialog;
  private ICAHierarchyAddAttributeCommand m_addAttributeCommand;
  private ICAHierarchyAddViewCommand m_addViewCommand;
  private ICAClassCopyDialog m_copyClassDialog = null;
  private ICASubclassCopyDialog m_migrateSubclassDialog = null;
  private ICAHierarchyMoveProgressDialog m_moveProgressDialog = null;


  /**
   * Builds the three admin objects through the inherited ICS service and sets mode 1. If creation
   * throws, the error is posted and each field not yet assigned stays null.
   */
  public ICAHierarchyContext( ICAdminContext context )
  {
    super( context );

    try
    {
      m_class = m_icsService.newICSAdminClass();
      m_view = m_icsService.newICSAdminView();
      m_attribute = m_icsService.newICSAdminAttribute();
      m_mode = 1;
    }
    catch( IMANException ex)
    {
      String method = "ICMHierarchyContext()";
      MessageBox.post( method, ex+"", "ICMHierarchyContext", MessageBox.ERROR );
    }
    catch( Exception ex)
    {
      String method = "ICMHierarchyContext()";
      MessageBox.post( method, ex+"", "ICMHierarchyContext", MessageBox.ERROR );
    }
  }


  /**
   * Returns the same m_class instance as getICSAdminClass, since groups and classes share one
   * object.
   */
  public ICSAdminClass getICSAdminGroup()
  {
    return m_class;
  }

  public ICSAdminClass getICSAdminClass()
  {
    return m_class;
  }

  public ICSAdminView getICSAdminView()
  {
    return m_view;
  }

  public ICSAdminAttribute getICSAdminAttribute()
  {
    return m_attribute;
  }

  /**
   * Requires setHierarchyPanel to have been called, because the rule-tree listener is removed from
   * the panel before the inherited close runs.
   */
  public boolean close( IMANSession session ) throws Exception
  {
    m_hierarchyPanel.removeRuleTreeListener( session );

    // Clear the cached available sites
    AbstrcatICSAdminObject.clearAvailableSites();

    return super.close();
  }


  /**
   * Forwards to the GCS/CPD tab when that tab is showing; otherwise it dispatches by command name.
   * Each command or dialog is built on first use and reused afterwards. A command that does not
   * fit the current mode is skipped silently, with no message.
   */
  public void invokeCommand( String command, String param )
  {
    if( command == null || command.length() == 0 )
    {
      String method = "invokeCommand()";
      MessageBox.post( method, "Missing Command Name", "ICMHierarchyContext", MessageBox.ERROR );
      return;
    }

    // modes 4 and 8 mean an object is being edited or created
    boolean editing = true;
    if (m_mode != 4 && m_mode != 8) {
    	editing = false;
    }

    // Equality with getClassDetails holds only when the active type is Class or StorageClass, or
    // when both sides are null.
    if ( this.getActiveUI()== this.getClassDetails())
    {
      /**
       * If a slave tab is the one selected, do command for that tab.
       */

      ICAClassDetails classDetail =  getClassDetails();
      Component activeTab = classDetail.getActiveTab();
      GCSCPDPanel gcsTab = (GCSCPDPanel)classDetail.getGCSCPDPanel();
      if ( activeTab == gcsTab )
      {

        // The tab reports whether it handled the command. If it did, every tab is disabled and
        // then the GCS tab alone is re-enabled. For example, with three tabs and GCS at index 2,
        // indices 0 and 1 end up disabled. If it did not, all tabs are enabled. The early return
        // skips the hierarchy commands and the tab update at the end.
        boolean GCSCommandPerformed = gcsTab.invokeCommand( command, param );
        JTabbedPane pane = classDetail.getTabbedPane();
        for ( int i=0; i<pane.getTabCount(); i++ )
        {
          pane.setEnabledAt(i, !GCSCommandPerformed);
        }
        pane.setEnabledAt(pane.indexOfComponent(gcsTab), true);
        return;
      }
    }


    // Prevent any commands for a slave tab to be invoked above this
    try
    {
      // Create, Edit, AddGroup, AddClass and AddSubclass/AddView run only when not editing.
      // Cancel, Save, SaveAs, Remove and the image and icon commands run only while editing.
      // AddAttribute, migrateSubclasses and both paste commands run in any mode.
      if( command.equals( "Create" ) )
      {
        if( !editing )
        {
          if( m_createCommand == null )
            m_createCommand = new ICAHierarchyCreateCommand( this );
          m_createCommand.executeModal();
        }
      }
      else if( command.equals( "Edit" ) )
      {
        if( !editing )
        {
          if( m_editCommand == null )
            m_editCommand = new ICAHierarchyEditCommand( this );
          m_editCommand.executeModal();
        }
      }
      else if( command.equals( "Cancel" ) )
      {
        if( editing )
        {
          if( m_cancelCommand == null )
            m_cancelCommand = new ICAHierarchyCancelCommand( this );
          m_cancelCommand.executeModal();
        }
      }
      else if( command.equals( "Save" ) )
      {
        if( editing )
        {
          if( m_saveCommand == null )
            m_saveCommand = new ICAHierarchySaveCommand( this );
          m_saveCommand.executeModal();
        }
      }
      else if( command.equals( "SaveAs" ) )
      {
        if( editing )
        {
          if( m_saveAsCommand == null )
            m_saveAsCommand = new ICAHierarchySaveAsCommand( this );
          m_saveAsCommand.executeModal();
        }
      }
      else if( command.equals( "Remove" ) )
      {
        if( editing )
        {
          if( m_removeCommand == null )
            m_removeCommand = new ICAHierarchyRemoveCommand( this );
          m_removeCommand.executeModal();
        }
      }
      else if( command.equals( "AddGroup" ) )
      {
        if( !editing )
        {
          if( m_addClassDialog == null )
            m_addClassDialog = new ICACreateClassDialog( this, m_adminContext.getApplication().getDesktop() );
          m_addClassDialog.startDialog( "Group" );
        }
      }
      else if( command.equals( "AddClass" ) )
      {
        if( !editing )
        {
          if( m_addClassDialog == null )
            m_addClassDialog = new ICACreateClassDialog( this, m_adminContext.getApplication().getDesktop() );
          m_addClassDialog.startDialog( "Class" );
        }
      }
      else if( command.equals( "AddAttribute" ) )
      {
        if( m_addAttributeCommand == null )
          m_addAttributeCommand = new ICAHierarchyAddAttributeCommand( this );
        m_addAttributeCommand.executeModal();
      }
      else if( command.equals( "AddSubclass" ) || command.equals("AddView") )
      {
        if( !editing )
        {
          Debug.println( "invokeCommand::  " + command + ", " + param );
          if( m_addViewCommand == null )
            m_addViewCommand = new ICAHierarchyAddViewCommand( this );
          // AddView gives view type 1 and AddSubclass gives 0. When a parent id comes in param,
          // for example a tree node uid passed on by nodeCommand, it is used; otherwise the
          // currently loaded class id becomes the parent.
          m_addViewCommand.setViewType( command.equals("AddView") ? 1 : 0 );
          //invocation of add subclass from class context item
          if (param != null && param.length() != 0) {
            m_addViewCommand.setParent(param); //param is the id of the parent
          } else {
            m_addViewCommand.setParent(m_class.getClassId());
          }
          m_addViewCommand.executeModal();
        }
      }
      else if( command.equals( "AddImage" ) )
      {
        // Uses the uid and type of the active object, so this needs an object already chosen
        // through setActiveObject.
        if( editing )
          m_adminContext.addImage( m_activeObject.getUid(), m_activeObjectType );
      }
      else if( command.equals( "AddIcon" ) )
      {
        if( editing )
          m_adminContext.addIcon( m_activeObject.getUid(), m_activeObjectType );
      }
      else if (command.equals("RemoveIcon"))
      {
        if( editing )
        {
          // The remove flag is set only for hierarchy objects; for any other active object the
          // command does nothing.
          if (m_activeObject instanceof ICSAdminHierarchyObject)
          {
            ((ICSAdminHierarchyObject)m_activeObject).setRemoveClassFile("ICS-ClassIcon");
          }
        }
      }
      else if (command.equals("RemoveImage"))
      {
        if( editing )
        {
          if (m_activeObject instanceof ICSAdminHierarchyObject)
          {
           
            // Clears the image shown in the class viewer before the object is marked for image
            // removal.
            G4MAddImageCommand.displayChoosenFile(null,m_adminContext.getClassViewer());
            ((ICSAdminHierarchyObject)m_activeObject).setRemoveClassFile("ICS-ClassImage");
          }
        }
      }
      else if( command.equals( "migrateSubclasses" ) )
      {
        try
        {
          if( m_migrateSubclassDialog == null )
            m_migrateSubclassDialog = new ICASubclassCopyDialog( this, m_adminContext.getApplication().getDesktop() );

          // Works on the node currently selected in the tree, not on param; with no selection this
          // throws and the failure is posted as a migration failure.
          ICSHierarchyNodeDescriptor nd = m_hierarchyPanel.getG4MTree().getSelectedNode().getICSDescriptor();

          m_migrateSubclassDialog.startDialog( nd, null );
        }
        catch( Exception ex )
        {
          MessageBox.post( ex+"", "Migration failed", MessageBox.ERROR );
        }
      }
      else if(command.equals("CutAndPaste"))
      {
        try
        {
          // The previous type is saved first because setActiveObject overwrites m_activeObjectType
          // with the type of the node being pasted. While editing, setActiveObject does nothing,
          // so the active object is left unchanged.
          String oldType = m_activeObjectType;
          G4MTreeNode selectedNode = m_hierarchyPanel.getG4MTree().getNodeToPaste();
          // The destination name is the name of the paste node's parent in the tree.
          String toClassName = ((G4MTreeNode)selectedNode.getParent()).getNodeName();
          setActiveObject(selectedNode.getICSDescriptor().getType(), selectedNode.getICSDescriptor().getId(), true);
          if(m_moveProgressDialog==null)
          {
            m_moveProgressDialog = new ICAHierarchyMoveProgressDialog( this, m_adminContext.getApplication().getDesktop() );
          }
          m_moveProgressDialog.startDialog(toClassName, param, oldType);
        }
        catch( Exception ex )
        {
          MessageBox.post( ex+"", "Move failed", MessageBox.ERROR );
        }
      }
      else if( command.equals( "CopyAndPaste" ) )
      {
        try
        {
          // Same order as CutAndPaste: keep the old type, then load the node to paste. Each paste
          // branch has its own catch, so its failure shows a specific title instead of reaching
          // the outer handler.
          String oldType = m_activeObjectType;
          G4MTreeNode selectedNode = m_hierarchyPanel.getG4MTree().getNodeToPaste();
          ICSHierarchyNodeDescriptor nd= selectedNode.getICSDescriptor();
          setActiveObject( nd.getType(), nd.getId(), true );
          
          if( m_copyClassDialog == null )
            m_copyClassDialog = new ICAClassCopyDialog( this, m_adminContext.getApplication().getDesktop() );

          m_copyClassDialog.startDialog(nd, param, oldType);
        }
        catch( Exception ex )
        {
          MessageBox.post( ex+"", "Copy failed", MessageBox.ERROR );
        }
      }            
      else
      {
        String method = "invokeCommand()";
        MessageBox.post(method, "Unknown Command Name " + command, "ICMHierarchyContext", MessageBox.ERROR );
      }
    }
    catch( Exception ex )
    {
      String method = "invokeCommand()";
      MessageBox.post( method, ex+"", "ICMHierarchyContext", MessageBox.ERROR );
    }

    if ( this.getActiveUI()== this.getClassDetails())
    {
    // The GCS/CPD tab is only available while not editing.
      ICAClassDetails classDetail =  getClassDetails();
      GCSCPDPanel gcsTab = (GCSCPDPanel)classDetail.getGCSCPDPanel();
      JTabbedPane pane = classDetail.getTabbedPane();

      boolean enabledFlag;
      // enabledFlag is true while editing, so the GCS tab ends up enabled exactly when the mode is
      // neither 4 nor 8.
      if (m_mode != 4 && m_mode != 8)
        enabledFlag = false;
      else
        enabledFlag = true;
      pane.setEnabledAt(pane.indexOfComponent(gcsTab), !enabledFlag);
    }
  }


  /**
   * Sets mode 2 and the active type first. Only when selectNode is true is the shared object
   * reloaded from uid and view listeners told. With selectNode false only the type and mode
   * change. An unknown type posts an error after mode 2 has already been set.
   */
  public void setActiveObject( String objectType, String uid, boolean selectNode )
  {
    // the active object can not change while editing or creating
    if (!( (this.m_mode == 4) || (this.m_mode == 8) ))
    {
      try
      {
        Debug.println("ICA", "setActiveObject(" + objectType + ", " + uid + ", " + selectNode + " )" );
        setMode( 2 );	
        setActiveObjectType( objectType );
        if( selectNode )
        {
          m_activeObject.load( uid );
          fireViewChanged( uid );
        }
      }
      catch( IMANException ex )
      {
        String method = "setActiveObject( " + objectType + ", " + uid + " )";
        MessageBox.post( method, ex+"", "ICMHierarchyContext", MessageBox.ERROR );
      }
    }
  }


  // ----------------------------------------------------------
  public void setActiveObjectType( String type )
    throws IMANException
  {
    // The type is stored before it is checked, so an unknown type stays recorded even though an
    // exception follows and m_activeObject keeps its previous value.
    m_activeObjectType = type;

    if( type.equals( "Root" ) )
    {
      m_activeObject = m_class;
    }
    else if( type.equals( "Group" ) )
    {
      m_activeObject = m_class;
    }
    else if( type.equals( "Class" ) )
    {
      m_activeObject = m_class;
    }
    else if( type.equals( "StorageClass" ) )
    {
      m_activeObject = m_class;
    }
    else if( type.equals( "SubClass" ) )
    {
      m_activeObject = m_view;
    }
    else if( type.equals( "View" ) )
    {
      m_activeObject = m_view;
    }
    else
    {
      throw new IMANException("ICAHierarchyContext.setActiveObject  Internal Error: Unknown Object Type" );
    }
  }


  public String getActiveObjectType()
  {
    return m_activeObjectType;
  }


  // ----------------------------------------------------------
  public AbstrcatICSAdminObject getActiveObject()
  {
    return m_activeObject;
  }


  // ----------------------------------------------------------
  public InterfaceActiveObject getInterfaceActiveObject()
  {
    // The cast throws ClassCastException if the active object does not implement
    // InterfaceActiveObject.
    return (InterfaceActiveObject)m_activeObject;
  }


  // ----------------------------------------------------------
  public String getHierarchyImageName()
  {
    // The image name is the uid of the active object, so this needs setActiveObject to have run
    // first.
    AbstrcatICSAdminObject obj = m_activeObject;
    return obj.getUid();
  }


  // ----------------------------------------------------------
  public JPanel getActiveUI()
  {
    // Maps the six known types onto three panels and returns null for any other type.
    ICAHierarchyDetails panel = null;

    if( m_activeObjectType.equals( "Root" ) ||
        m_activeObjectType.equals( "Group" ) )
    {
      panel = m_groupDetails;
    }
    else if( m_activeObjectType.equals( "Class" ) ||
        m_activeObjectType.equals( "StorageClass" ) )
    {
      panel = m_classDetails;
    }
    else if( m_activeObjectType.equals( "SubClass" ) ||
        m_activeObjectType.equals( "View" ) )
    {
      panel = m_viewDetails;
    }

    return panel;
  }


  // ----------------------------------------------------------
  public ICAHierarchyPanel getHierarchyPanel()
  {
    return m_hierarchyPanel;
  }


  public void setHierarchyPanel( ICAHierarchyPanel panel )
  {
    m_hierarchyPanel = panel;
  }


  // ----------------------------------------------------------
  public ICAGroupDetails getGroupDetails()
  {
    return m_groupDetails;
  }


  public void setGroupDetails( ICAGroupDetails panel )
  {
    m_groupDetails = panel;
  }


  // ----------------------------------------------------------
  public ICAClassDetails getClassDetails()
  {
    return m_classDetails;
  }


  public void setClassDetails( ICAClassDetails panel )
  {
    m_classDetails = panel;
  }


  // ----------------------------------------------------------
  public ICAViewDetails getViewDetails()
  {
    return m_viewDetails;
  }


  public void setViewDetails( ICAViewDetails panel )
  {
    m_viewDetails = panel;
  }


  // ----------------------------------------------------------
  // InterfaceG4MTreeListener
  public void nodeClicked( String objectType, String uid )
  {
    setActiveObject( objectType, uid, true );
  }


  // ----------------------------------------------------------
  public void nodeSelected( String objectType, String uid )
  {
  }


  // ----------------------------------------------------------
  // InterfaceG4MTreeListener
  public void nodeCommand( String command, String objectType, String uid )
  {
    try
    {
      boolean editing;
      if (m_mode != 4 && m_mode != 8)
        editing = false;
      else
        editing = true;

      if( command.equals( "Add Image" ) )
      {
        // Unlike the AddImage command, this uses the clicked node's uid and type instead of the
        // active object.
        if( editing )
          m_adminContext.addImage( uid, objectType );
      }
      else if( command.equals( "Select" ) )
      {
        setActiveObject( objectType, uid, true );
      }
      else if( command.equals( "Add Group" ) )
      {
        invokeCommand( "AddGroup", uid );
      }
      else if( command.equals( "Add Class" ) )
      {
        invokeCommand( "AddClass", uid );
      }
      else if( command.equals( "Add SubClass" ) )
      {
        invokeCommand( "AddSubclass", uid );
      }
      else if( command.equals( "Add View" ) )
      {
        invokeCommand( "AddView", uid );
      }
      else if( command.equals( "Migrate SubClasses" ) )
      {
        invokeCommand( "migrateSubclasses", uid );
      }
      else if( command.equals( "CutAndPaste" ) )
      {
        invokeCommand( "CutAndPaste",uid );
      }
      else if( command.equals( "CopyAndPaste" ) )
      {
        invokeCommand( "CopyAndPaste",uid );
      }
      else
      {
        String method = "ICAdminContext.nodeCommand( " + command
            + ", " + objectType + ", " + uid + " ) unkown command";
        throw new IMANException( method );
      }
    }
    catch( IMANException ex )
    {
      String method = "nodeCommand(" + command + "," + objectType + "," + uid  + " )";
      MessageBox.post( method, ""+ex, "ICMAdminContext", MessageBox.ERROR );
    }
  }


  /**
   * InterfaceG4MTreeUser
   */
  public Registry getRegistry()
  {
    return m_adminContext.getRegistry();
  }


  /**
   * InterfaceG4MTreeUser
   */
  public ICSHierarchyNodeDescriptor[] getChildren( String parentUid, int levels )
  {
    Debug.println( "ICAHierarchyContext.getChildren( " + parentUid + " )" );
    // Passes the requested depth through to the ICS service, together with fixed flag and level
    // arguments.
    return m_icsService.getChildren( parentUid, true, true, 1, levels );
  }


  public String[] getParents( String viewId )
  {
    return m_icsService.getParents( viewId );
  }


  public AbstractG4MContext getContext()
  {
    return m_adminContext;
  }


  public void addG4MInstanceListener( InterfaceG4MInstanceListener l )
  {
  }


  public void addG4MInstanceModifiedListener( InterfaceG4MInstanceModifiedListener l )
  {
  }



  private EventListenerList m_viewListenerList;
  /**
   * The listener list is created on first registration. Removing or firing before any add does
   * nothing.
   */
  public void addG4MViewListener( InterfaceG4MViewListener l )
  {
    if( m_viewListenerList == null )
      m_viewListenerList = new EventListenerList();
    m_viewListenerList.add(InterfaceG4MViewListener.class, l);
  }


  public void removeG4MViewListener( InterfaceG4MViewListener l )
  {
    if( m_viewListenerList != null )
      m_viewListenerList.remove(InterfaceG4MViewListener.class, l);
  }


  /**
   * EventListenerList stores class and listener pairs in one array, so the loop steps by two from
   * the end. With A then B registered, the array is [class, A, class, B]; i = 2 notifies B first,
   * then i = 0 notifies A.
   */
  public void fireViewChanged( String uid )
  {
    if( m_viewListenerList != null )
    {
      Object[] listeners = m_viewListenerList.getListenerList();
      for (int i = listeners.length-2; i>=0; i-=2)
      {
        if (listeners[i]==InterfaceG4MViewListener.class)
          ((InterfaceG4MViewListener)listeners[i+1]).viewChanged( uid );
      }
    }
  }
}
