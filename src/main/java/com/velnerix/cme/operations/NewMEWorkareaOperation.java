/*
 * Creates a new ME workarea in one of three ways and then, unless a stop arrives during the paste,
 * updates and opens it in the current application. Without a template id it either saves
 * revToSaveAs as a new revision or creates a fresh workarea of the named type, then pastes a plain
 * item onto pasteTargets. With a template id it finds the template item by query, loads it into a
 * temporary BOM window under a revision rule, copies it recursively and pastes the copy. While
 * each paste runs, the operation is suspended and listens to the paste command, so a stop event
 * sets abortRequested, which executeOperation checks afterwards. Callers read getSuccessFlag and
 * getNewWorkarea after executeOperation returns.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.cme.fse.FSEApplication;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.common.taskpane.TCApplicationOpenItems;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Registers itself as a listener on the paste commands it builds, so stop events from a paste
 * reach this operation and are passed on to its own listeners.
 */
public class NewMEWorkareaOperation extends AbstractAIFOperation implements PropertyChangeListener {

    protected String MEWorkareaName = null;
    protected String MEWorkareaId = null;
    protected String revId = null;
    protected String description = null;
    protected String MEWorkareaType = null;
    protected IMANComponent unitOfMeasure = null;
    protected boolean openOnCreateFlag = true;
    /**
     * When this is non-null and revToSaveAs is null, the non-template path creates nothing and
     * newMEWorkarea stays null.
     */
    protected IMANComponentMEWorkarea oldMEWorkarea = null;
    protected InterfaceAIFComponent[] pasteTargets = null;
    /**
     * Holds a revision after saveAs and an item after createWorkarea or a template copy; the paste
     * test and the save-as BOM substitution below depend on which kind it is.
     */
    protected IMANComponent newMEWorkarea = null;
    protected IMANSession session = null;
    protected AIFDesktop desktop = null;
    /**
     * Starts true and is cleared only when creation or the template copy throws.
     */
    private boolean successFlag = true;
    private PropertyChangeSupport propertySupport;
    /**
     * Captured at construction, so the later instanceof checks use the application that was
     * current when the operation was built.
     */
    private AbstractAIFUIApplication theApp = null;
    /**
     * Set only by the template constructor; a null templateId selects the non-template path in
     * executeOperation.
     */
    protected String templatePreferenceKey;
    protected String templateId;
    /**
     * When left null, executeOperation fills it with the default rule, and it is later applied to
     * the BOM window of the application that opens the result.
     */
    protected IMANComponentRevisionRule templateRevRule;
    protected IMANComponentItemRevision revToSaveAs;

    /**
     * Constructor
     * New ME Workarea operation.
     */
    public NewMEWorkareaOperation(IMANSession session,
                                  AIFDesktop desktop,
                                  String MEWorkareaName,
                                  String MEWorkareaId,
                                  String revId,
                                  String description,
                                  String MEWorkareaType,
                                  IMANComponent unitOfMeasure,
                                  boolean openOnCreateFlag,
                                  InterfaceAIFComponent[] pasteTargets,
                                  IMANComponentMEWorkarea oldMEWorkarea,
                                  IMANComponentItemRevision revToSaveAs) {
        this.session = session;
        this.desktop = desktop;
        this.MEWorkareaName = MEWorkareaName;
        this.MEWorkareaId = MEWorkareaId;
        this.revId = revId;
        this.description = description;
        this.MEWorkareaType = MEWorkareaType;
        this.unitOfMeasure = unitOfMeasure;
        this.openOnCreateFlag = openOnCreateFlag;
        this.pasteTargets = pasteTargets;
        this.oldMEWorkarea = oldMEWorkarea;
        this.revToSaveAs=revToSaveAs;
        // desktop is dereferenced here, so it must not be null even though executeOperation checks
        // it again before showing errors.
        theApp = desktop.getCurrentApplication();
        propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Constructor that clones the workarea from a template item.
     */
    public NewMEWorkareaOperation(IMANSession session,
                                  AIFDesktop desktop,
                                  String MEWorkareaName,
                                  String MEWorkareaId,
                                  String revId,
                                  String description,
                                  String MEWorkareaType,
                                  IMANComponent unitOfMeasure,
                                  boolean openOnCreateFlag,
                                  InterfaceAIFComponent[] pasteTargets,
                                  IMANComponentMEWorkarea oldMEWorkarea,
                                  IMANComponentItemRevision revToSaveAs,
                                  String templatePreferenceKey,
                                  String templateId,
                                  IMANComponentRevisionRule templateRevRule) {
        this.session = session;
        this.desktop = desktop;
        this.MEWorkareaName = MEWorkareaName;
        this.MEWorkareaId = MEWorkareaId;
        this.revId = revId;
        this.description = description;
        this.MEWorkareaType = MEWorkareaType;
        this.unitOfMeasure = unitOfMeasure;
        this.openOnCreateFlag = openOnCreateFlag;
        this.pasteTargets = pasteTargets;
        this.oldMEWorkarea = oldMEWorkarea;
        this.revToSaveAs=revToSaveAs;
        this.templatePreferenceKey=templatePreferenceKey;
        this.templateId=templateId;
        this.templateRevRule=templateRevRule;
        theApp = desktop.getCurrentApplication();
        propertySupport = new PropertyChangeSupport(this);
    }


    /**
     * Stays true if executeOperation returned early on the licence check or never ran.
     */
    public boolean getSuccessFlag() {
        return successFlag;
    }

    /**
     * Null before execution, after an early return, or when no branch produced a workarea.
     */
    public IMANComponent getNewWorkarea() {
        return newMEWorkarea;
    }

    /**
     * Handle the operation's expected behavior.
     */
    public void executeOperation() throws Exception {

        // Without an authoring licence in MPP nothing is created and no status is set, so
        // newMEWorkarea stays null.
        if ((theApp instanceof MPPApplication) && !((MPPApplication) theApp).checkAuthoringLicensed()) {
          return;
        }

        // This local shadows the String field of the same name; the code below uses
        // this.MEWorkareaType to reach the type name.
        IMANComponentMEWorkareaType MEWorkareaType = null;
        // The registry supplies both the message texts and the paste and open command instances,
        // looked up by key.
        Registry registry = Registry.getRegistry(this);
        session.setStatus(registry.getString("creatingNewMEWorkarea") + " " + MEWorkareaName + " ...");
        IMANComponentBOMWindow tempWindow = null;

        if (templateId==null){
            try {
              MEWorkareaType = (IMANComponentMEWorkareaType) session.getTypeComponent(this.MEWorkareaType);

              // revToSaveAs takes priority over oldMEWorkarea; saveAs returns a revision, so the
              // paste block below is skipped and the BOM-line substitution after it applies.
              if (revToSaveAs != null) {
                  newMEWorkarea = revToSaveAs.saveAs(revId, MEWorkareaName, description, false, null);
              } else if (oldMEWorkarea == null) {
                newMEWorkarea = MEWorkareaType.createWorkarea(MEWorkareaId,
                                                              revId,
                                                              this.MEWorkareaType,
                                                              MEWorkareaName,
                                                              description);

                // The unit of measure is set only on a freshly created workarea, not on a save-as
                // revision.
                if (unitOfMeasure != null) {
                  newMEWorkarea.setReferenceProperty("uom_tag", unitOfMeasure);
                } // end if
              }
            } catch (IMANException e) {
                    String errorMsg = registry.getString("failToCreate") + " " + MEWorkareaName + " - " + e.toString();
                    // With a desktop the error appears in a modal box; without one it goes to
                    // standard output.
                    if (desktop != null) {
                        new MessageBox(desktop, errorMsg, null, registry.getString("error.TITLE"), MessageBox.ERROR,
                                       true).setVisible(true);
                    } else {
                        System.out.println(errorMsg);
                    }
                    // The flag is cleared before rethrowing, so a caller that catches the
                    // exception still sees the failure.
                    successFlag = false;
                    throw e;
            }
            // if it's a plain item, then paste it.
            if (!(newMEWorkarea instanceof IMANComponentMEWorkareaRevision)) {
              // When pasteTargets is null or its first entry is null, a paste command is still
              // built and run with those targets as given.
              if ((pasteTargets != null) && (pasteTargets[0] != null)) {
                IMANComponent[] newWorkareas = new IMANComponent[]{newMEWorkarea};
                PasteCommand pasteCmd = (PasteCommand) registry.newInstanceForEx("pasteCommand",
                                                                                 new Object[]{
                                                                                     newWorkareas, pasteTargets,
                                                                                     desktop});
                pasteCmd.setFailBackFlag(true);
                // Receiving the paste command's events lets propertyChange set abortRequested if
                // the user stops the paste.
                pasteCmd.addPropertyChangeListener(this);
                // The operation is suspended for the whole modal paste and resumed once
                // executeModal returns.
                session.suspendOperation(this);
                pasteCmd.executeModal();
                session.resumeOperation(this);
              } else {
                IMANComponent[] newWorkareas = new IMANComponent[]{newMEWorkarea};
                PasteCommand pasteCmd = (PasteCommand) registry.newInstanceForEx("pasteCommand",
                                                                                 new Object[]{
                                                                                     newWorkareas, pasteTargets,
                                                                                     desktop});
                pasteCmd.setFailBackFlag(true);
                pasteCmd.addPropertyChangeListener(this);
                session.suspendOperation(this);
                pasteCmd.executeModal();
                session.resumeOperation(this);
              } // end if
            }
        } else {
            // Template path: the new workarea is a recursive copy of an existing item that is
            // looked up by its id.
            session.setStatus(registry.getString("cloningTemplate")+" "+templateId+" ...");
            try {
                IMANComponentItem templateItem=null;
                IMANComponentQuery theQuery =null;
                IMANComponentQueryType query = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
                IMANTextService textService=session.getTextService();
                String findNameKey=textService.getTextValue("k_find_component_name");
                // Tries the query named "Item - simple" first and falls back to the name stored
                // under the text key k_find_component_name.
                theQuery = (IMANComponentQuery) query.find("Item - simple");
                if (theQuery==null){
                    theQuery = (IMANComponentQuery) query.find(findNameKey);
                }
                // Runs the query with the localized ItemID attribute set to templateId, so a match
                // yields an array whose first entry is used.
                IMANComponent[] foundPlants=theQuery.getExecuteResultsList(new String[]{textService.getTextValue("ItemID")},
                                                                                       new String[]{templateId}).toIMANComponentArray();
                // Only a first hit that is an item is accepted; otherwise a bad-id message is
                // posted, templateItem stays null and the copy below is skipped without an
                // exception.
                if ((foundPlants != null) && (foundPlants.length>0) && (foundPlants[0] != null)
                    && (foundPlants[0] instanceof IMANComponentItem)) {
                  if (!(foundPlants[0] instanceof IMANComponentItem)) {
                    MessageBox.post(registry.getString("newMEPlantTemplates.notAPlant"),
                      registry.getString("newMEPlantTemplates.newFailedTitle"), MessageBox.ERROR);
                  }else {
                      templateItem=(IMANComponentItem)foundPlants[0];
                  }
                } else {
                    MessageBox.post(registry.getString("newMEPlantTemplates.badId")+" "+templateId,
                    registry.getString("newMEPlantTemplates.newFailedTitle"),  MessageBox.ERROR);
                }
                // When the caller gave no rule, the RevisionRule type's default rule is used; a
                // lookup failure only posts a message.
                if (templateRevRule==null) {
                    IMANComponentRevisionRuleType rrType=null;
                    try {
                        rrType=(IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
                        templateRevRule=rrType.getDefaultRule();
                    } catch (IMANException iEx){
                          MessageBox.post("revrule", registry.getString("newMEPlantTemplates.newFailedTitle"),  MessageBox.ERROR);
                    }
                }
                // With no rule the copy is skipped as well; since nothing throws, successFlag
                // stays true and newMEWorkarea stays null.
                if (templateRevRule==null){
                  MessageBox.post(registry.getString("newMEPlantTemplates.noRevRule"),
                                                                     registry.getString("newMEPlantTemplates.newFailedTitle"), MessageBox.ERROR);
                }
                if ((templateItem!=null) && (templateRevRule!=null)){
                    IMANComponentBOMWindowType bomWindowType=(IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
                    // The temporary window exists only to configure the template; both the failure
                    // handler and the normal path close it.
                    tempWindow=bomWindowType.create(templateRevRule);
                    IMANComponentBOMLine plantTemplateLine=tempWindow.setWindowTopLine(templateItem,
                                                                                    null,
                                                                                    null,
                                                                                    null);
                    IMANComponentBOMLine targetBOMLine =null;
                    // A BOM line is used as the target only when it is the first paste target.
                    if (pasteTargets!=null && pasteTargets[0]!=null && pasteTargets[0] instanceof IMANComponentBOMLine){
                        targetBOMLine =(IMANComponentBOMLine)pasteTargets[0];
                    }
                    IMANComponentBOMWindow targetWindow=null;
                    // Without a target BOM line, the window comes from the current application if
                    // it views BOM lines; otherwise targetWindow stays null.
                    if (targetBOMLine ==null) {
                         if (theApp instanceof AbstractBOMLineViewerApplication) {
                             targetWindow=((AbstractBOMLineViewerApplication)theApp).getBOMWindow();
                         }
                    }
                    else {
                         targetWindow=(IMANComponentBOMWindow)targetBOMLine.getRelatedComponent("bl_window");
                    }
                    // Copies the template's configured revision out of the temporary window into
                    // the target window, giving it the new name, description, id and revision id,
                    // with templatePreferenceKey passed along.
                    IMANComponentItemRevision newRev=plantTemplateLine.getItemRevision().copyRecursively(tempWindow,
                                       targetWindow,
                                       templatePreferenceKey,
                                       MEWorkareaName,
                                       description,
                                       MEWorkareaId,
                                       revId
                    );
                    // The item of the new revision becomes the result, so the template path always
                    // pastes and opens an item.
                    if (newRev!=null){
                        newMEWorkarea=newRev.getItem();
                    }
                    IMANComponent[] newPlants=new IMANComponent[]{newMEWorkarea};
                    PasteCommand pasteCmd = (PasteCommand) registry.newInstanceForEx("pasteCommand",
                                                                                     new Object[]{
                                                                                         newPlants, pasteTargets,
                                                                                         desktop});

                    pasteCmd.setFailBackFlag(true);
                    pasteCmd.addPropertyChangeListener(this);
                    session.suspendOperation(this);
                    // The finally block resumes the operation even if the paste throws, before the
                    // outer handler reports the error.
                    try {
                        pasteCmd.executeModal();
                    } finally {
                        session.resumeOperation(this);
                    }
                }
            } catch (Exception ex){
                // Any failure on the template path is reported, the status is reset, the temporary
                // window is closed and the flag is cleared before the exception is rethrown.
                MessageBox.post(ex);
                session.setReadyStatus();
                if ((tempWindow!=null)){
                    tempWindow.close();
                }
                successFlag = false;
                throw ex;
            }
            if (tempWindow!=null){
                tempWindow.close();
            }
        }
        // abortRequested is set by propertyChange when the paste command signals a stop; the
        // status is then left at the abort message and nothing is opened.
        if (abortRequested) {
          session.setStatus(registry.getString("abort"));
        } else {
        // Only the save-as path reaches this with a revision, which the cast below relies on.
        if(revToSaveAs!=null && pasteTargets[0] instanceof IMANComponentBOMLine ){
          IMANComponentBOMLine bl=(IMANComponentBOMLine)pasteTargets[0];
          IMANComponentMEWorkareaRevision newMEWR = (IMANComponentMEWorkareaRevision)newMEWorkarea;
          boolean bl_is_precise= bl.getIMANProperty("bl_is_precise").getLogicalValue();
          // For a precise line, the line's item is substituted in place by the new revision,
          // keeping the line's BOM view revision.
          if(bl_is_precise){
            IMANComponent bomViewRev = bl.getReferenceProperty("bl_bomview");
            bl.substitute(bl.getItem(), newMEWR, bomViewRev);
          }
          // The new revision is then passed to the line's window through newIrfWhereConfigured,
          // and the window's change event is fired.
          IMANComponentBOMWindow tempWin=bl.window();
          tempWin.newIrfWhereConfigured(newMEWR);
          tempWin.fireChangeEvent();
        }

        // If we're in express mode, update the task pane and refresh the
        // workareas table on the work area tab.
        if (ExpressPreferenceCheck.getInstance().isExpressUser() &&
            theApp instanceof MPPApplication) {

          // The task pane comes from the MPP desktop's navigation pane; when there is none, these
          // updates are skipped.
          ApplicationTaskPane panel = ((MPPApplication) theApp).
                                           getDesktop().getApplicationDispatcher().
                                           getDesktopNavigationPane().getCurrentTaskPane();

          if (panel != null)  {

            // The new workarea is added to the open-items section and removed from history, then
            // the dispatcher reloads the application and the main tabs switch to the WorkArea
            // panel.
            ApplicationTaskPaneSection recentSavedSection = panel.getSection(
              "OpenItemsSection");
            ApplicationTaskPaneSection history = panel.getSection("HistorySection");

            ((TCApplicationOpenItems) recentSavedSection).insertPMPOpenItemComponent(
              newMEWorkarea);
            ((TCApplicationHistory) history).removeHistoryItem(newMEWorkarea,
              session);
            ((MPPApplication) theApp).getDesktop().getApplicationDispatcher().
              reload((IMANSession) theApp.getSession(), (MPPApplication) theApp);

            ((MPPApplicationPanel) (((MPPApplication) theApp).getApplicationPanel())).
              getMainTabbedPane().setSelectedPanelContext("WorkArea");      }

        } // end TASK PANE UPDATES

      //Open new Workarea
      if (openOnCreateFlag) {
            // MPP sets the workarea as its root in the WorkArea context, FSE opens it directly,
            // and any other application gets a modeless open command; both BOM viewers first take
            // templateRevRule when it is set.
            if (theApp instanceof MPPApplication) {
                if (templateRevRule!=null){
                    ((MPPApplication)theApp).getBOMWindow().setRevisionRule(templateRevRule);
                }
                ((MPPApplication)theApp).setRoot(newMEWorkarea, "WorkArea");
            } else if (theApp instanceof FSEApplication) {
                if (templateRevRule!=null){
                    ((FSEApplication)theApp).getBOMWindow().setRevisionRule(templateRevRule);
                }
                ((FSEApplication)theApp).open(newMEWorkarea);
            }
            else{
                OpenCommand open_command =
                  (OpenCommand) registry.newInstanceForEx("openCommand", new Object[] {desktop, newMEWorkarea});
                open_command.executeModeless();
            }
        }
      // The ready status is set only when no stop was requested.
      session.setReadyStatus();
    } // end else

    }


    /**
     * Forward property change events they might fire during paste.
     * @param pce PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent pce) {
      // A stop event from the paste command marks the operation aborted; every event, stop or not,
      // is still passed on.
      if (pce.getPropertyName().equals("iMAN Stop Operation")) {
        abortRequested = true;
      } // end if

      // The event is forwarded unchanged; PropertyChangeSupport does not fire it when its old and
      // new values are equal and non-null.
      propertySupport.firePropertyChange(pce);
    } // end propertyChange


    /**
     * Add property change listeners to this object.
     * @param pcl PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
      // Listeners added here receive the events that this operation forwards from its paste
      // commands.
      propertySupport.addPropertyChangeListener(pcl);
    } // end addPropertyChangeListener


    /**
     * Remove property change listeners from this object.
     * @param pcl PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
      propertySupport.removePropertyChangeListener(pcl);
    } // end removePropertyChangeListener

} // end NewMEWorkareaOperation.java
