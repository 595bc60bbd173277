/*
 * Holds the shared state of one classification UI session and moves it through a mode cycle. The
 * constructor binds the application, session, classification service and an application object,
 * and starts in mode 1. create() moves to mode 8 and edit() to mode 4, while clear() or a view
 * reset returns to mode 1; read, save, cancel, set-view and image adding run through command
 * objects. Panes, tree and viewers are plugged in by setters or created lazily on first request.
 * GUI parts subscribe through typed listener lists, and each fire method walks its list newest
 * first, while the context also listens to its own instance-modified events to re-read or clear
 * the current instance.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.common.commands.AbstractG4MCommand;
import com.velnerix.iman.classification.common.commands.G4MAddImageCommand;
import com.velnerix.iman.classification.common.commands.G4MCancelCommand;
import com.velnerix.iman.classification.common.commands.G4MReadCommand;
import com.velnerix.iman.classification.common.commands.G4MSaveCommand;
import com.velnerix.iman.classification.common.commands.G4MSetViewCommand;
import com.velnerix.iman.classification.common.favorites.G4MFavoritesSplitPane;
import com.velnerix.iman.classification.common.mru.G4MMRUList;
import com.velnerix.iman.classification.common.table.G4MTableICOWrapper;
import com.velnerix.iman.classification.common.table.G4MTablePane;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeUser;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSSearchResult;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Subclasses supply the active object, view id, instance id, classified-object uid and command
 * dispatch; the search, mode, viewer and listener handling here is shared by all of them.
 */
public abstract class AbstractG4MContext implements InterfaceG4MTreeListener, InterfaceG4MTreeUser, InterfaceG4MInstanceModifiedListener
{
  /**
   * The following data members get initialzied in the constructor
   * and dont change their value during the lifetime of AbstractG4MContext
   */
  protected String m_appName;
  protected AbstractAIFUIApplication m_app;
  protected Registry m_registry;
  protected IMANSession m_imanSession;
  protected IMANClassificationService m_icsService;
  /**
   * Searches, create, edit, clear and close all go through this one application object, and
   * setView(String, ...) compares its current view to decide between refilling the form and
   * loading a view.
   */
  protected ICSApplicationObject m_icsApp;
  protected boolean m_isDBAPrivileged;

  protected boolean m_adminApp;
  /**
   * Specifies which data to access at runtime.
   */
  protected int m_config;

  /**
   * Null until setDataPane is called; clear and create skip their data-pane steps while it is
   * null.
   */
  private G4MDataPane m_dataPane;
  private G4MTablePane m_tablePane;
  private G4MTree m_g4mTree;
  private G4MFavoritesSplitPane m_g4mFavoritesSplitPane;
  private Object m_activeUIFView;
  private G4MSetViewCommand m_setViewCommand = null;
  private G4MAddImageCommand m_addImageCommand = null;

  protected G4MViewer m_classViewer;
  private G4MViewer m_instanceViewer;
  /**
   * Records the last owner passed to getInstanceViewer(Object); every owner gets the same viewer
   * object, only this reference changes.
   */
  private Object m_instanceViewerOwner;
  /**
   * Set true by create and edit, and false by clear, setView(String, ...) and a failed create;
   * read through isSaveRequired.
   */
  private boolean m_saveRequired;
  /**
   * Starts at 1; create sets 8, edit sets 4, and clear or a view reset set 1. close asks whether
   * to save, and clear cancels or removes, only in modes 4 and 8.
   */
  protected int m_mode;
  /**
   * Defaults to "Create", and edit sets it back to "Create" each time.
   */
  private String m_viewMode = "Create";
  /**
   * setSearchScope only stores "Class" or "Hierarchy", and search(ICSProperty[]) turns "Hierarchy"
   * into scope 0 and anything else into 1.
   */
  private String m_searchScope = "Hierarchy";
  /**
   * Holds the view of the last attribute search; the uid and id searches reset it to null.
   */
  private ICSView m_viewSearched = null;
  private G4MLastSearch m_lastSearch = null;

  // view listener list for the follwing events
  private EventListenerList m_initSizeListenerList;
  /**
   * Each list is created on its first add, so every fire method checks for null and does nothing
   * when no listener of that kind was ever registered.
   */
  private EventListenerList m_modeListenerList;
  private EventListenerList m_viewListenerList;
  private EventListenerList m_cursorListenerList;
  private EventListenerList m_instanceListenerList;
  private EventListenerList m_instanceModifiedListenerList;

  private G4MInstanceViewer m_g4mInstanceViewer;
  private G4MClassViewer m_g4mClassViewer;
    /**
     * Built during field initialization with this context, before the constructor body runs;
     * setMru may replace it, also with null, which makes mru() skip saving.
     */
    private G4MMRUList m_mruList=new G4MMRUList(this);
    protected boolean isMRUinvoked=false;

  /**
   * Fields are set in order, and an exception from any step is shown in a message box and not
   * rethrown, so the fields after the failing step keep their defaults and the object is still
   * returned.
   */
  public AbstractG4MContext(AbstractAIFUIApplication app, String appName) throws Exception
  {
    try
    {
      m_appName = appName;
      m_app = app;
      m_registry = m_app.getRegistry();
      m_imanSession = (IMANSession) m_app.getSession();

      m_icsService = m_imanSession.getClassificationService();

      m_icsApp = m_icsService.newICSApplicationObject("ICM");

      m_isDBAPrivileged = m_imanSession.isUserSystemAdmin();

      m_mode = 1;
      m_config = 0;
      m_adminApp = false;
      m_saveRequired = false;

      // Registering the context on its own list means fireInstanceModified also reaches
      // instanceModified below, which re-reads or clears the current instance.
      addG4MInstanceModifiedListener( this );
    }
    catch (Exception ex)
    {
      MessageBox.post("Exception", "" + ex, "AbstractG4MContext()", MessageBox.ERROR);
    }
  }

  public AbstractAIFUIApplication getApplication()
  {
    return m_app;
  }

  public abstract InterfaceActiveObject getInterfaceActiveObject();

  public IMANSession getSession()
  {
    return m_imanSession;
  }

  public Registry getRegistry()
  {
    return m_registry;
  }

  public boolean isDBAPrivileged()
  {
    return m_isDBAPrivileged;
  }

  /**
   * Accepts every component without looking at the argument.
   */
  public boolean openComponent(InterfaceAIFComponent requestedComponentType)
  {
    return true;
  }

  /**
   * Returns false only when the user cancels while the mode is 4 or 8; in any other mode the
   * application object is closed at once. An exception other than the one from save, such as one
   * from cancel or close, is posted and close still returns true.
   */
  public boolean close() throws Exception
  {
    Debug.println("G4M", "AbstractG4MContext::close()");
    try
    {
      int result;
      if ( (m_mode == 4) ||
          (m_mode == 8))
      {
        String title = m_registry.getString("g4mCloseDialog.TITLE", "!!!g4mCloseDialog.TITLE");
        result = ConfirmationDialog.post(title, m_registry.getString("g4mCloseDialog.QUESTION"), true);
        // YES means save first. A failed or throwing save leads to a second choice, and its
        // answer is mapped back onto the same codes: NO discards and CANCEL aborts.
        if ( result == ConfirmationDialog.YES ) {
          boolean saved = false;
          try
          {
            saved = save();
          }
          catch (IMANException ex)
          {
            // post the error
            MessageBox.post(m_app.getDesktop(), ex, title);
          }
          // saved stays false both when the save command reports failure and when it threw, so
          // both cases reach the second question.
          if (!saved) {
            String[] options = new String[]
                {
                m_registry.getString(
                "g4mCloseDialog.saveFailed.discardChanges.OPTION",
                "!!!g4mCloseDialog.saveFailed.discardChanges.OPTION"),
                m_registry.getString(
                "g4mCloseDialog.saveFailed.cancelClose.OPTION",
                "!!!g4mCloseDialog.saveFailed.cancelClose.OPTION")
            };
            // Only the first option (discard changes) maps to NO. The second option and closing the
            // dialog both map to CANCEL, so the close is cancelled. The second option is the default.
            result = JOptionPane.showOptionDialog(m_app.getDesktop(),
                                                  m_registry.getString(
                "g4mCloseDialog.saveFailed.QUESTION",
                "!!!g4mCloseDialog.saveFailed.QUESTION"),
                                                  title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null,
                                                  options, options[1]) == JOptionPane.YES_OPTION
                             ?
                             ConfirmationDialog.NO
                             : ConfirmationDialog.CANCEL;
          }
        }

        // NO, whether from the first question or from discard in the second, runs the cancel
        // command before the application object is closed; YES after a successful save falls
        // through to closing directly.
        if (result == ConfirmationDialog.NO) {
          cancel();
        }
        else if (result == ConfirmationDialog.CANCEL) {
          return false;
        }
      }
      // Reached after a successful save, after a discard, or in any mode other than 4 and 8.
      m_icsApp.close();
    }
    catch (Exception ex)
    {
      if (Debug.isOn("G4M"))
      {
        Debug.println("AbstractG4MContext.close()" + ex);
        Debug.printStackTrace(ex);
      }
      MessageBox.post("close faild", " " + ex, "AbstractG4MContext", MessageBox.ERROR);
    }
    return true;
  }

  /**
   * A value whose low four bits are all zero is dropped without notice: 16 (0x10) is ignored and
   * fires nothing, while 8 (0x8) or 24 (0x18) is stored and fired. Every accepted value notifies
   * mode listeners, even when it equals the current mode.
   */
  public void setMode(int mode)
  {
    Debug.println("G4M", "AbstractG4MContext::setMode( " + mode + " )");
    if ( (mode & 0xF) != 0)
    {
      m_mode = mode;
      fireModeChanged();
    }
  }

  public int getMode()
  {
    return m_mode;
  }

  /**
   * Only parentId and levels come from the caller; the other three service arguments are fixed.
   */
  public ICSHierarchyNodeDescriptor[] getChildren(String parentId, int levels)
  {
    return m_icsService.getChildren(parentId, false, true, 0, levels);
  }

  public String[] getParents(String classId)
  {
    return m_icsService.getParents(classId);
  }

  public void setView(String classId, String viewId,
                      ICSProperty[] properties,
                      boolean modeless) throws IMANException
  {
    setView(classId, viewId, properties, modeless, false);
  }

  /**
   * One command object is reused, so its type, name, properties and reload flag are overwritten on
   * each call before it runs; modeless picks executeModeless over executeCommand. Any exception is
   * wrapped in IMANException.
   */
  public void setView(String classId, String viewId,
                      ICSProperty[] properties,
                      boolean modeless,
                      boolean forceReload) throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext.setView(" + classId + ", " + viewId + ", " +
                  (properties == null ? 0 : properties.length) + ", " + modeless +
                  ", reload: " + forceReload + " )");

    // m_setViewCommand is only created the first time.
    if (m_setViewCommand == null) {
      m_setViewCommand = new G4MSetViewCommand(this);
    }

    try
    {
      m_setViewCommand.setViewType(classId);
      m_setViewCommand.setViewName(viewId);
      m_setViewCommand.setProperties(properties);
      m_setViewCommand.setForceReload(forceReload);

      if (modeless) {
        m_setViewCommand.executeModeless();
      }
      else {
        m_setViewCommand.executeCommand();
      }
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Returns without notice while the mode is 4 or 8, so the form is left as it is; otherwise it
   * resets the instance state to mode 1, then either refills the form or loads the view.
   */
  public void setView(String viewId,
                      ICSProperty[] properties) throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext.setView(" + viewId + ", " +  (properties == null ? 0 : properties.length) + ")");

    if ( (getMode() == 8) || (getMode() == 4))
    {
      return;
    }

    // The application object is cleared before cursor and instance listeners fire, so those
    // listeners see the emptied state.
    getICSApplicationObject().clear();

    if (getDataPane() != null) {
      getDataPane().setPropertiesActive();
    }
    fireCursorChanged();
    fireInstanceChanged(false);
    setSaveRequired(false);
    setMode(1);

    // If the requested view is already loaded, only the form values are replaced and the set-view
    // command is skipped; otherwise the view is loaded with type "Form" through the non-modeless
    // path.
    if ( (getICSApplicationObject().getView() != null) && (getICSApplicationObject().getView().equals(viewId)) ) {
      getDataPane().getMainForm().setProperties(properties);
    }
    else {
      setView("Form", viewId, properties, false);
    }
    // Any property whose id is -570 also sets the drag icon type to its value; if several match,
    // the last one is applied last.
    if (properties != null && properties.length > 0) {
      for (int i = 0; i < properties.length; i++) {
        if (properties[i].getId() == -570) {
          getDataPane().getDragIcon().setType(properties[i].getValue());
        }
      }
    }
  }

  /**
   * Passes viewName as the class id and viewType as the view id, with no properties, through the
   * modeless path.
   */
  public void setView(String viewName, String viewType) throws IMANException {
    setView(viewName, viewType, null, true);
  }

  public void setViewSearched(ICSView view)
  {
    m_viewSearched = view;
  }

  public ICSView getViewSearched()
  {
    return m_viewSearched;
  }

  /**
   * Replaces any earlier last search with a new one built from the arguments.
   */
  public void setLastSearch(String viewId, ICSProperty[] properties)
  {
    m_lastSearch = new G4MLastSearch(viewId, properties);
  }

  public void setLastSearch(G4MLastSearch lastSearch)
  {
    m_lastSearch = lastSearch;
  }

  public G4MLastSearch getLastSearch()
  {
    return m_lastSearch;
  }

  public AbstractG4MContext getContext()
  {
    return this;
  }

  /**
   * The current view and the query are recorded before searching, so they are set even when
   * searchByAttributes throws. The hit count comes from the application object.
   */
  public int search(ICSProperty[] properties) throws IMANException
  {
    Debug.println("G4M", "search() : " + m_icsApp.getView().getViewID());
    setViewSearched(m_icsApp.getView());
    setLastSearch(m_icsApp.getView().getViewID(), properties);

    // Since m_searchScope only holds "Class" or "Hierarchy", "Class" is the only value that gives
    // 1.
    int searchScope = m_searchScope.equals("Hierarchy") ?
        0 :
        1;
    int n = m_icsApp.searchByAttributes(properties, searchScope);
    fireCursorChanged();
    return n;
  }

  /**
   * Loads the objects by uid, converts them and puts them into the application object as the
   * search result, with no attribute query; the returned count is the number of converted results.
   * The debug line prints the array reference, not its contents.
   */
  public int search(String[] icoUids) throws IMANException
  {
    Debug.println("G4M", "search() : " + icoUids);
    setViewSearched(null);
    G4MTableICOWrapper[] icoSearchWrapper =
        getSession().getClassificationService().loadICOs(icoUids, "");
    ICSSearchResult[] searchResult = convertIcoWrappersToSearchResult( icoSearchWrapper );
    getICSApplicationObject().setSearchResult( searchResult );
    fireCursorChanged();
    return searchResult.length;
  }

  /**
   * Builds one result per wrapper, in the same order, from the class id, instance id, ICO uid and
   * classified-object uid of its component; an empty input gives an empty array.
   */
  public ICSSearchResult[] convertIcoWrappersToSearchResult(G4MTableICOWrapper[] icoWrappers)
  {
    Debug.println( "G4M", "convertIcoWrappersToSearchResult(  " + icoWrappers + " )" );
    ICSSearchResult[] searchResults = new ICSSearchResult[icoWrappers.length];

    for (int i = 0; i < icoWrappers.length; i++)
    {
      String classId = icoWrappers[i].getIMANComponentICO().getClassId();
      String instance_id = icoWrappers[i].getIMANComponentICO().getId();
      String instanceUid = icoWrappers[i].getIMANComponentICO().getICOUid();
      String classifiedObjectUid = icoWrappers[i].getIMANComponentICO().getClassifiedObjectUID();
      searchResults[i] = new ICSSearchResult(classId, instance_id, instanceUid,
                                             classifiedObjectUid);
    }
    return searchResults;
  }

  /**
   * Unlike the attribute search, this clears the searched view and leaves the last search as it
   * was.
   */
  public int search(String instanceId, String classId) throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::search( " + instanceId + ", " + classId + " )");
    setViewSearched(null);
    int n = m_icsApp.searchById(instanceId, classId);
    fireCursorChanged();
    return n;
  }

  /**
   * Same as the two-argument id search, with the instance uid also passed to the application
   * object.
   */
  public int search(String instanceId, String instanceUid, String classId) throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::search( " + instanceId + ", " + instanceUid + ", " + classId + " )");
    setViewSearched(null);
    int n = m_icsApp.searchById(instanceId, instanceUid, classId);
    fireCursorChanged();
    return n;
  }

  /**
   * In mode 4 the application object's cancel runs and in mode 8 its remove runs, before it is
   * cleared; if either throws, the later steps are skipped and the exception reaches the caller.
   * Listeners are told last, after the mode is back at 1.
   */
  public void clear() throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::clear()");
    if (m_mode == 4)
    {
      m_icsApp.cancel();
    }
    else if (m_mode == 8)
    {
      m_icsApp.remove();
    }
    m_icsApp.clear();
    if (m_dataPane != null)
    {
      m_dataPane.clear();
    }
    setSaveRequired(false);
    setMode(1);
    fireCursorChanged();
    fireInstanceChanged(false);
  }

  /**
   * Gets the read command by its "g4mRead" key, sets the position and runs it modally; any failure
   * comes back as IMANException. instanceModified uses this to re-read after a change.
   */
  public void read(int position) throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::read( " + position + " )");
    G4MReadCommand command = (G4MReadCommand) (AbstractG4MCommand.getCommand(this, "g4mRead", new Object[0]));
    try
    {
      command.setPosition(position);
      command.executeModal();
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  public void create(String classId, String viewName, boolean keepProperties)
  {
    Debug.println("G4M", "AbstractG4MContext::create( " + classId + ", " + viewName + ", " +
                  keepProperties + " )");

    try
    {
      m_icsApp.create(classId, viewName);
      try
      {
        ICSProperty[] relatedObjectsPropertyNameValues = null;
        ICSProperty[] props = null;
        // With keepProperties the form values are captured before anything else changes, and
        // written back after the header is updated.
        if (keepProperties == true)
        {
          props = m_dataPane.getMainForm().getProperties();
        }
        // Without keepProperties both the application object's values and the form, if present,
        // are emptied.
        if (keepProperties == false)
        {
          m_icsApp.clearValues();
          if (m_dataPane != null)
          {
            m_dataPane.getMainForm().clear();
          }
        }

        setSaveRequired(true);
        setMode(8);
        fireCursorChanged();
        if (m_dataPane != null)
        {
          m_dataPane.updateHeader();
          if ( (keepProperties == true) && (props != null))
          {
            m_dataPane.getMainForm().setProperties(props);
          }
          // populate the main form with the properties of the related objects
          relatedObjectsPropertyNameValues = m_icsApp.getRelatedObjectsProperties();
          if ( (relatedObjectsPropertyNameValues != null) &&
              (relatedObjectsPropertyNameValues.length > 0) )
          {
            m_dataPane.getMainForm().setProperties(relatedObjectsPropertyNameValues);
          }
        }
      }
      catch (Exception ex)
      {
        // A failure after the instance was created cancels it and returns to mode 1 with no save
        // required; the error is shown, not rethrown.
        MessageBox.post( "" + ex, "Create ...", MessageBox.ERROR);
        m_icsApp.cancel();
        setSaveRequired(false);
        setMode(1);
      }
    }
    catch (IMANException ex)
    {
      // If m_icsApp.create itself fails, nothing here has changed yet, so mode and save flag keep
      // their earlier values.
      MessageBox.post( "" + ex, "Create", MessageBox.ERROR);
    }
  }

  /**
   * The save flag is set before setMode(4) notifies mode listeners, so they already see it as
   * true.
   */
  public void edit() throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::edit()");
    setViewMode("Create");
    m_icsApp.edit();
    setSaveRequired(true);
    setMode(4);
  }

  /**
   * Returns the command's own success flag; a thrown exception is wrapped so that close() can post
   * it and then offer the discard or cancel choice.
   */
  public boolean save() throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::save()");
    boolean success = false;
    G4MSaveCommand command = (G4MSaveCommand) (AbstractG4MCommand.getCommand(this, "g4mSave", new Object[0]));
    try
    {
      Debug.print("G4M", "execute G4MSaveCommand...");
      command.executeModal();
      success = command.successful();
      Debug.println("G4M", "returns " + success);
    }
    catch (Exception ex)
    {
      Debug.println("G4M", "throws Exception " + ex);
      throw new IMANException(ex);
    }
    return success;
  }

  /**
   * Gets the cancel command by its "g4mCancel" key and runs it modally; close() calls this when
   * changes are discarded.
   */
  public void cancel() throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::cancel()");
    G4MCancelCommand command = (G4MCancelCommand) (AbstractG4MCommand.getCommand(this, "g4mCancel", new Object[0]));
    try
    {
      command.executeModal();
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * addImage and addIcon share one command and differ only in the icon flag, which is set on every
   * call because the previous call may have left it the other way.
   */
  public void addImage(String propertyName, String viewName) throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::addImage( " + propertyName + ", " + viewName + " )");

    // m_addImageCommand is only created the first time.
    if (m_addImageCommand == null) {
      m_addImageCommand = new G4MAddImageCommand(this);
    }

    try
    {
      m_addImageCommand.setName(propertyName);
      m_addImageCommand.setType(viewName);
      m_addImageCommand.setIcon(false);
      m_addImageCommand.executeModal();
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  public void addIcon(String propertyName, String viewName) throws IMANException
  {
    Debug.println("G4M", "AbstractG4MContext::addIcon( " + propertyName + ", " + viewName + " )");

    // m_addImageCommand is only created the first time.
    if (m_addImageCommand == null) {
      m_addImageCommand = new G4MAddImageCommand(this);
    }

    try
    {
      m_addImageCommand.setName(propertyName);
      m_addImageCommand.setType(viewName);
      m_addImageCommand.setIcon(true);
      m_addImageCommand.executeModal();
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Returns null here.
   */
  public String getHierarchyImageName()
  {
    return null;
  }

  public ICSApplicationObject getICSApplicationObject()
  {
    return m_icsApp;
  }

  /**
   * The name is passed straight to the application object, which does the lookup.
   */
  public ICSView getBaseView(String g4mViewName)
  {
    return m_icsApp.getView(g4mViewName);
  }

  public void setViewMode(String viewMode)
  {
    m_viewMode = viewMode;
  }

  public String getViewMode()
  {
    return m_viewMode;
  }

  /**
   * Any value other than "Class" or "Hierarchy" falls back to "Hierarchy"; a null scope throws
   * NullPointerException at the first equals call.
   */
  public void setSearchScope(String scope)
  {
    Debug.println("G4M", "AbstractG4MContext::setSearchScope( " + scope + " )");
    if ( (scope.equals("Class")) || (scope.equals("Hierarchy")) ) {
      m_searchScope = scope;
    }
    else {
      m_searchScope = "Hierarchy";
    }
  }

  public String getSearchScope()
  {
    return m_searchScope;
  }

  public void setTree(G4MTree tree)
  {
    m_g4mTree = tree;
  }

  public G4MTree getTree()
  {
    return m_g4mTree;
  }

  public void setFavoritesSplitPane(G4MFavoritesSplitPane gspf)
  {
    m_g4mFavoritesSplitPane = gspf;
  }

  public G4MFavoritesSplitPane getFavoritesSplitPane()
  {
    return m_g4mFavoritesSplitPane;
  }

  public void setClassViewer(G4MViewer classViewer)
  {
    m_classViewer = classViewer;
  }

  public G4MViewer getClassViewer()
  {
    return m_classViewer;
  }

  /**
   * Records the caller as owner, then returns the one shared instance viewer.
   */
  public G4MViewer getInstanceViewer(Object owner)
  {
    m_instanceViewerOwner = owner;
    return getInstanceViewer();
  }

  public G4MViewer getInstanceViewer()
  {
    // Created on first request with type "Instance" and marked as having no view data until it is
    // filled.
    if (m_instanceViewer == null)
    {
      // Create the viewer and set the type ...
      m_instanceViewer = new G4MViewer(this, "Instance");
      m_instanceViewer.setNoViewDataFound();
    }
    // ... otherwise return the instance viewer
    return m_instanceViewer;
  }

  public G4MInstanceViewer getG4MInstanceViewer()
  {
    // Created on first request and shown as empty; setG4MInstanceViewer can replace it, and
    // setting null makes the next call create a fresh one.
    if (m_g4mInstanceViewer == null)
    {
      // Create the viewer and set the type ...
      m_g4mInstanceViewer = new G4MInstanceViewer( this, null );
      m_g4mInstanceViewer.getG4MViewer().setNoViewDataFound();
    }
    // Return the instance viewer.
    return m_g4mInstanceViewer;
  }

  public void setG4MInstanceViewer(G4MInstanceViewer panel) {
    m_g4mInstanceViewer = panel;
  }

  public G4MClassViewer getG4MClassViewer()
  {
    // Same lazy pattern as the instance viewer: created empty on first request unless
    // setG4MClassViewer supplied one.
    if (m_g4mClassViewer == null)
    {
      // Create the viewer and set the type ...
      m_g4mClassViewer = new G4MClassViewer(this, null);
      m_g4mClassViewer.getG4MViewer().setNoViewDataFound();
    }
    // ... otherwise return the class viewer
    return m_g4mClassViewer;
  }

  public void setG4MClassViewer(G4MClassViewer ga) {
    m_g4mClassViewer = ga;
  }

  public Object getInstanceViewerOwner() {
    return m_instanceViewerOwner;
  }


  public void setDataPane(G4MDataPane dataPane)
  {
    m_dataPane = dataPane;
  }

  public G4MDataPane getDataPane()
  {
    return m_dataPane;
  }

  public void setTablePane(G4MTablePane tablePane)
  {
    m_tablePane = tablePane;
  }

  public G4MTablePane getTablePane()
  {
    return m_tablePane;
  }

  public void setActiveUIFView(Object activeUIFView)
  {
    m_activeUIFView = activeUIFView;
  }

  public Object getActiveUIFView()
  {
    return m_activeUIFView;
  }

  public boolean isSaveRequired()
  {
    return m_saveRequired;
  }

  public void setSaveRequired(boolean b)
  {
    m_saveRequired = b;
  }

  public IMANClassificationService getClassificationService() {
    return m_icsService;
  }

  public abstract String getViewId();

  public abstract String getInstanceId();

  public abstract String getClassifiedObjectUid();

  public abstract void invokeCommand(String owningView, String command);

  //
  // The following methods deliver ICO related information.
  //

  /**
   * Return the IMANComponent classified by the ICO.
   */
  public IMANComponent getClassifiedComponent() throws IMANException
  {
    return m_icsApp.getClassifiedComponent();
  }

  //
  // The following methods deliver run time data of the application.
  //

  /**
   * Return the operation's config, defining which data to access
   * and how
   *
   */
  public int getConfig()
  {
    return m_config;
  }

  /**
   * This method returns a boolean indicating if this is an Admin operation.
   * The value is false by default and has to be set in the derived class.
   * @return boolean
   */
  public boolean isAdminApp()
  {
    return m_adminApp;
  }


  /* helper methods
   */

  public void setError(String error)
  {
    // A null message leaves the status line unchanged.
    if (error != null)
    {
      m_app.getSession().setStatus(error);
    }
  }

  public void setBusy(String progress)
  {
    // The wait cursor is set even when progress is null; setIdle restores the default cursor.
    m_app.getApplicationPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    if (progress != null)
    {
      m_app.getSession().setStatus(progress);
    }
  }

  public void setIdle(String error)
  {
    Debug.println("G4M", "AbstractG4MContext::setIdle( " + error + " )");
    m_app.getApplicationPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // A null or empty message restores the ready status instead of showing text.
    if ( (error != null) && (error.length() > 0) )
    {
      m_app.getSession().setStatus(error);
    }
    else
    {
      m_app.getSession().setReadyStatus();
    }
  }

  /**
   * Notifies GUI components, that the context has run into a new mode
   */
  public void addG4MModeListener(InterfaceG4MModeListener imcl)
  {
    // A null listener fails at getClass in this debug line before anything is stored.
    Debug.println("G4M", "AbstractG4MContext::addG4MModeListener( " +
                  imcl.getClass().getName() + " )");
    // Created on the first add; removal before that is a no-op.
    if (m_modeListenerList == null) {
      m_modeListenerList = new EventListenerList();
    }
    m_modeListenerList.add(getModeListenerClass(), imcl);
  }

  public void removeG4MModeListener(InterfaceG4MModeListener imcl)
  {
    Debug.println("G4M", "AbstractG4MContext::removeG4MModeListener( " +
                  imcl.getClass().getName() + " )");
    if (m_modeListenerList != null)
    {
      m_modeListenerList.remove(getModeListenerClass(), imcl);
    }
  }

  /**
   * Off the event dispatch thread the call reposts itself with invokeLater and returns at once, so
   * listeners run later on that thread; on it, they run directly. getListenerList holds pairs of
   * class key at i and listener at i+1, and walking from the end notifies the most recently added
   * listener first; an exception from one listener is dropped and the rest still run.
   */
  public void fireModeChanged()
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          fireModeChanged();
        }
      });
    }
    else
    {
      Debug.println("G4M", "AbstractG4MContext::fireModeChanged()");
      if (m_modeListenerList != null)
      {
        Object listeners[] = m_modeListenerList.getListenerList();
        for (int i = listeners.length - 2;
             i >= 0; i -= 2)
        {
          if (listeners[i] == getModeListenerClass())
          {
            Debug.println("G4M",
                          "  invoke ==> " + listeners[i + 1].getClass().getName() +
                          ".modeChanged()");
            try {
              ( (InterfaceG4MModeListener) listeners[i + 1]).modeChanged();
            }
            catch (Exception ex) {}
          }
        }
      }
    }
  }

  public void addG4MCursorListener(InterfaceG4MCursorListener icel)
  {
    Debug.println("G4M", "AbstractG4MContext::addG4MCursorListener( " +
                  icel.getClass().getName() + " )");
    if (m_cursorListenerList == null) {
      m_cursorListenerList = new EventListenerList();
    }
    m_cursorListenerList.add(getCursorListenerClass(), icel);
  }

  public void removeG4MCursorListener(InterfaceG4MCursorListener icel)
  {
    Debug.println("G4M", "AbstractG4MContext::removeG4MCursorListener( " +
                  icel.getClass().getName() + " )");
    if (m_cursorListenerList != null)
    {
      m_cursorListenerList.remove(getCursorListenerClass(), icel);
    }
  }

  /**
   * Each matching listener is handed to Utilities.invokeNow on its own, newest first, and an
   * exception around that call is ignored so that later listeners are still notified.
   */
  public void fireCursorChanged()
  {
    Debug.println("G4M", "AbstractG4MContext::fireCursorChanged()");
    if (m_cursorListenerList != null)
    {
      Object listeners[] = m_cursorListenerList.getListenerList();
      for (int i = listeners.length - 2;
           i >= 0; i -= 2)
      {
        if (listeners[i] == getCursorListenerClass())
        {
          final InterfaceG4MCursorListener iccl = (InterfaceG4MCursorListener) listeners[i + 1];
          Debug.println("G4M",
                        "  invoke ==> " + iccl.getClass().getName()
                        + ".cursorChanged()");
          try
          {
            Utilities.invokeNow(new Runnable() {
              public void run()
              {
                iccl.cursorChanged();
              }
            });
          }
          catch (Exception ex) {}
        }
      }
    }
  }

  /**
   * Notifies GUI components, that the context has run into a new view
   */
  public void addG4MViewListener(InterfaceG4MViewListener imcl)
  {
    Debug.println("G4M", "AbstractG4MContext::addG4MViewListener( " +
                  imcl.getClass().getName() + " )");
    if (m_viewListenerList == null) {
      m_viewListenerList = new EventListenerList();
    }
    m_viewListenerList.add(getViewListenerClass(), imcl);
  }

  public void removeG4MViewListener(InterfaceG4MViewListener imcl)
  {
    Debug.println("G4M", "AbstractG4MContext::removeG4MViewListener( " +
                  imcl.getClass().getName() + " )");
    if (m_viewListenerList != null)
    {
      m_viewListenerList.remove(getViewListenerClass(), imcl);
    }
  }

  /**
   * Both view listener kinds share one list and are told apart by their class key: fireViewChanged
   * only reaches the first kind and fireViewChangeDone only the second.
   */
  public void addG4MViewListener(InterfaceG4MViewListener2 imcl)
  {
    Debug.println("G4M", "AbstractG4MContext::addG4MViewListener2( " +
                  imcl.getClass().getName() + " )");
    if (m_viewListenerList == null) {
      m_viewListenerList = new EventListenerList();
    }
    m_viewListenerList.add(getViewListener2Class(), imcl);
  }

  public void removeG4MViewListener(InterfaceG4MViewListener2 imcl)
  {
    Debug.println("G4M", "AbstractG4MContext::removeG4MViewListener2( " +
                  imcl.getClass().getName() + " )");
    if (m_viewListenerList != null)
    {
      m_viewListenerList.remove(getViewListener2Class(), imcl);
    }
  }

  public void fireViewChanged(String viewName)
  {
    Debug.println("G4M", "AbstractG4MContext::fireViewChanged( " + viewName + " )");
    if (m_viewListenerList != null)
    {
      Object listeners[] = m_viewListenerList.getListenerList();
      for (int i = listeners.length - 2;
           i >= 0; i -= 2)
      {
        if (listeners[i] == getViewListenerClass())
        {
          // Copied into a final local so the runnable can read it.
          final String newViewName = viewName;
          final InterfaceG4MViewListener ivcl = (InterfaceG4MViewListener) listeners[i + 1];
          Debug.println("G4M",
                        "  invoke ==> " + ivcl.getClass().getName()
                        + ".viewChanged()");
          try
          {
            Utilities.invokeNow(new Runnable() {
              public void run()
              {
                ivcl.viewChanged(newViewName);
              }
            });
          }
          catch (Exception ex) {}
        }
      }
    }
  }

  /**
   * Reaches only listeners registered through the InterfaceG4MViewListener2 overload, newest
   * first, each through Utilities.invokeNow.
   */
  public void fireViewChangeDone()
  {
    Debug.println("G4M", "AbstractG4MContext::fireViewChangeDone()");
    if (m_viewListenerList != null)
    {
      Object listeners[] = m_viewListenerList.getListenerList();
      for (int i = listeners.length - 2;
           i >= 0; i -= 2)
      {
        if (listeners[i] == getViewListener2Class())
        {
          final InterfaceG4MViewListener2 ivcl = (InterfaceG4MViewListener2) listeners[i + 1];
          try
          {
            Utilities.invokeNow(new Runnable() {
              public void run()
              {
                ivcl.viewChangeDone();
              }
            });
          }
          catch (Exception ex) {}
        }
      }
    }
  }

  /**
   * Notifies GUI components whether a new classification instance has been read
   * or written
   */
  public void addG4MInstanceListener(InterfaceG4MInstanceListener iicl)
  {
    Debug.println("G4M", "AbstractG4MContext::addG4MInstanceListener( " +
                  iicl.getClass().getName() + " )");
    if (m_instanceListenerList == null) {
      m_instanceListenerList = new EventListenerList();
    }
    m_instanceListenerList.add(getInstanceListenerClass(), iicl);
  }

  public void removeG4MInstanceListener(InterfaceG4MInstanceListener iicl)
  {
    Debug.println("G4M", "AbstractG4MContext::removeG4MInstanceListener( " +
                  iicl.getClass().getName() + " )");
    if (m_instanceListenerList != null)
    {
      m_instanceListenerList.remove(getInstanceListenerClass(), iicl);
    }
  }

  /**
   * The classifying flag is passed unchanged to every instance listener; clear and setView(String,
   * ...) always pass false.
   */
  public void fireInstanceChanged(boolean classifying)
  {
    Debug.println("G4M", "AbstractG4MContext::fireInstanceChanged( " + classifying + " )");
    if (m_instanceListenerList != null)
    {
      Object listeners[] = m_instanceListenerList.getListenerList();
      for (int i = listeners.length - 2;
           i >= 0; i -= 2)
      {
        if (listeners[i] == getInstanceListenerClass())
        {
          final boolean classify = classifying;
          final InterfaceG4MInstanceListener iicl = (InterfaceG4MInstanceListener) listeners[
              i + 1];
          Debug.println("G4M",
                        "  invoke ==> " + iicl.getClass().getName()
                        + ".instanceChanged()");
          try
          {
            Utilities.invokeNow(new Runnable() {
              public void run()
              {
                iicl.instanceChanged(classify);
              }
            });
          }
          catch (Exception ex) {}
        }
      }
    }
  }

  /**
       * Notifies GUI components, that the instance cursor position has been modified
       */
    public void addG4MInstanceModifiedListener(InterfaceG4MInstanceModifiedListener iicl) {
      Debug.println(
          "G4M",
          "AbstractG4MContext::addG4MInstanceModifiedListener( "
          + iicl.getClass().getName()
          + " )");

      if (m_instanceModifiedListenerList == null) {
        m_instanceModifiedListenerList = new EventListenerList();
      }

      m_instanceModifiedListenerList.add(
          getInstanceModifiedListenerClass(),
          iicl);
    }

    public void removeG4MInstanceModifiedListener(
        InterfaceG4MInstanceModifiedListener iicl) {
      Debug.println(
          "G4M",
          "AbstractG4MContext::removeG4MInstanceListener( "
          + iicl.getClass().getName()
          + " )");

      if (m_instanceModifiedListenerList != null) {
        m_instanceModifiedListenerList.remove(
            getInstanceModifiedListenerClass(),
            iicl);
      }
    }

    /**
     * The constructor registers the context itself, so its instanceModified is among the
     * receivers. Only the modification type is printed in the debug line, not the position.
     */
    public void fireInstanceModified(int position, int modType) {
      Debug.println(
          "G4M",
          "AbstractG4MContext::fireInstanceModified( "
          + modType + " )");

      if (m_instanceModifiedListenerList != null) {
        Object listeners[] = m_instanceModifiedListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
          if (listeners[i] == getInstanceModifiedListenerClass()) {

            // Define some final values so they can be seen by the runnable class
            final int type = modType;
            final int index = position;

            final InterfaceG4MInstanceModifiedListener iicl = (
                InterfaceG4MInstanceModifiedListener) listeners[i + 1];

            Debug.println(
                "G4M",
                "  invoke ==> " + iicl.getClass().getName() +
                ".instanceModified()");
            try {
              Utilities.invokeNow(new Runnable() {
                  public void run() {
                    iicl.instanceModified( index, type);
                  }
                });
            } catch (Exception ex) {}
          }
        }
      }
    }

    /**
     * Implements InterfaceG4MInstanceModifiedListener.
     * For modification types 1 and 2 the instance at the cursor position is read again;
     * for type 3 a remaining instance is read, or the context is cleared
     * when no instances are left.
     */
    public void instanceModified( int cursorPosition, int modificationType) {

        // Any modification type other than 1, 2 or 3 is ignored.
        if ( modificationType == 1 ||
              modificationType == 2) {
            try {
                this.read( cursorPosition );
            }
            catch(IMANException ex) {
              MessageBox.post( ex.getError(), "Raeding Instance", MessageBox.ERROR);
            }
        } else if ( modificationType == 3) {
            if ( m_icsApp.getCursorCount() > 0) {
                int pos = cursorPosition;
                // When fewer entries remain than the old position, the position steps back by one:
                // with 3 entries left and position 4, entry 3 is read; with position 2, entry 2 is
                // read again.
                if ( pos > m_icsApp.getCursorCount()) {
                    pos--;
                }
                try {
                    this.read( pos );
                }
                catch(IMANException ex) {
                  MessageBox.post( ex.getError(), "Raeding Instance", MessageBox.ERROR);
                }
            } else {
                //no instances may be read so we have no data -> clear all
                setMode(1);
                // Because setMode(1) has already run, clear() takes neither its mode-4 nor its
                // mode-8 branch; it empties the state, sets mode 1 again and fires. Errors from
                // clear are dropped.
                try {
                    this.clear();
                }
                catch(IMANException ex1) {
                }
            }
        }
    }

  public void addInitSizeListener(InterfaceInitSizeListener imcl)
  {
    Debug.println("G4M", "AbstractG4MContext::addInitSizeListener( " +
                  imcl.getClass().getName() + " )");
    if (m_initSizeListenerList == null) {
      m_initSizeListenerList = new EventListenerList();
    }
    m_initSizeListenerList.add(getInitSizeListenerClass(), imcl);
  }

  public void removeInitSizeListener(InterfaceInitSizeListener imcl)
  {
    Debug.println("G4M", "AbstractG4MContext::removeInitSizeListener( " +
                  imcl.getClass().getName() + " )");
    if (m_initSizeListenerList != null)
    {
      m_initSizeListenerList.remove(
          getInitSizeListenerClass(), imcl);
    }
  }

  /**
   * Listeners are called directly on the current thread, newest first, with no catch, so an
   * exception stops the loop and reaches the caller.
   */
  public void fireInitSizeEvent(int arg_width, int arg_height)
  {
    Debug.println("G4M", "AbstractG4MContext::fireInitSizeEvent( " + arg_width + ", " +
                  arg_height + " )");

    if (m_initSizeListenerList != null)
    {
      Object listeners[] = m_initSizeListenerList.getListenerList();
      for (int i = listeners.length - 2;
           i >= 0; i -= 2)
      {
        if (listeners[i] == getInitSizeListenerClass())
        {
          InterfaceInitSizeListener iicl = (InterfaceInitSizeListener) listeners[i + 1];
          iicl.initializeSize(arg_width, arg_height);
        }
      }
    }
  }

  // Helper methods

  public void mru(){
  	//get access to the 'mru' archive handler
    G4MMRUList myMru = getMru();
    //get the number of entries
    String eNo=m_registry.getString( "g4mMRUButton.MAXIMUMLISTENTRIES" );
    // Integer.valueOf throws NumberFormatException when the registry value is not a decimal
    // integer, and this happens before the null check on the MRU list.
    Integer entryNo=Integer.valueOf( eNo );
    if (myMru!=null) {
    	//get string with all properties names (outlined in the template file)
    	String saveProps=myMru.getFormProperties();
    	// Passes the property-name string and the parsed entry count to the MRU list.
    	myMru.saveMRUEntries(saveProps,entryNo.intValue());
    }
  }
  
  public void setMru(G4MMRUList mru){
  	m_mruList=mru;
  }
  
  public G4MMRUList getMru(){
  	return m_mruList;	
  }
  // Cached listener classes
private static Class modeListenerClass;
  /**
   * Each listener Class is looked up once by name and kept; add, remove and fire all use the same
   * cached object, which is why the fire loops can compare keys with ==.
   */
  private static Class cursorListenerClass;
  private static Class viewListenerClass;
  private static Class viewListener2Class;
  private static Class instanceListenerClass;
  private static Class instanceModifiedListenerClass;
  private static Class initSizeListenerClass;

  private static Class getModeListenerClass()
  {
    if (modeListenerClass == null) {
      modeListenerClass = loadClass(
          "com.velnerix.iman.classification.common.InterfaceG4MModeListener");
    }
    return modeListenerClass;
  }

  private static Class getCursorListenerClass()
  {
    if (cursorListenerClass == null) {
      cursorListenerClass = loadClass(
          "com.velnerix.iman.classification.common.InterfaceG4MCursorListener");
    }
    return cursorListenerClass;
  }

  private static Class getViewListenerClass()
  {
    if (viewListenerClass == null) {
      viewListenerClass = loadClass(
          "com.velnerix.iman.classification.common.InterfaceG4MViewListener");
    }
    return viewListenerClass;
  }

  private static Class getViewListener2Class()
  {
    if (viewListener2Class == null) {
      viewListener2Class = loadClass(
          "com.velnerix.iman.classification.common.InterfaceG4MViewListener2");
    }
    return viewListener2Class;
  }

  private static Class getInstanceListenerClass()
  {
    if (instanceListenerClass == null) {
      instanceListenerClass = loadClass(
          "com.velnerix.iman.classification.common.InterfaceG4MInstanceListener");
    }
    return instanceListenerClass;
  }

  private static Class getInstanceModifiedListenerClass()
  {
    if (instanceModifiedListenerClass == null) {
      instanceModifiedListenerClass = loadClass(
          "com.velnerix.iman.classification.common.InterfaceG4MInstanceModifiedListener");
    }
    return instanceModifiedListenerClass;
  }

  private static Class getInitSizeListenerClass()
  {
    if (initSizeListenerClass == null) {
      initSizeListenerClass = loadClass(
          "com.velnerix.iman.classification.common.InterfaceInitSizeListener");
    }
    return initSizeListenerClass;
  }

  /**
   * A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as its cause,
   * so callers need no checked exception handling.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
    }
  }
}
