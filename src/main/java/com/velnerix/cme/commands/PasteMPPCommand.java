package com.velnerix.cme.commands;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.PasteMPPDialog;
import com.velnerix.cme.operations.AssignOperation;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Vector;

/**
 * <b><tt>PasteMPPCommand</tt></b>
 * <p>
 * This is command to paste IMANComponents into the given targets
 */

public class PasteMPPCommand extends AbstractAIFCommand implements PropertyChangeListener
{
  /**
   * Frame used as the owner of every message box and dialog; when it is null the constructors skip
   * the dialog and paste straight through PasteRunnable.
   */
  protected Frame parent = null;
  protected PropertyChangeSupport propertySupport;
  protected PasteMPPDialog dlg;

  // User Preference Contants
  // Key Example: WsoInsertSelectionsPref=4
  public static final String INSERTSELECTIONSPREF = "WsoInsertSelectionsPref";
  public static final String INSERTNOSELECTIONSPREF = "WsoInsertNoSelectionsPref";
  public static final String SELECTION_ALL_SELECTED_FOLDER = "1";
  public static final String SELECTION_FIRST_SELECTED_FOLDER = "2";
  public static final String SELECTION_NEWSTUFF_FOLDER = "3";
  public static final String SELECTION_NONE = "4";
  public static final String NOSELECTION_NEWSTUFF_FOLDER = "1";
  public static final String NOSELECTION_ROOT_FOLDER = "2";
  public static final String NOSELECTION_NONE = "3";
  public static final String DEFAULT_CONTEXT = "contents";
  public static final String SUBTASK_DEFINITION_CONTEXT = "child_taskdefinition";

  /*
   * Prefix marking a relation string as a paste context. It is added to the
   * relation when pasting into an Op or Process revision line and stripped
   * off for all other targets.
   */
  public static final String PASTE_CONTEXT_KEY = "Paste=";

  /**
   * Constructor
   * 
   * @param context
   *          AIFComponentContext[] the list of contexts we want to paste into
   * @param parent
   *          Frame our parent AIF frame
   * @param isChangeContext
   *          Boolean flag passed on to the paste dialog
   */
  public PasteMPPCommand(AIFComponentContext[] context, Frame parent, Boolean isChangeContext)
  {
    this.parent = parent;
    AIFComponentContext[][] targetCompContexts;

    // No relation is passed, so each target's own context string decides the relation, as long as
    // it starts with PASTE_CONTEXT_KEY.
    targetCompContexts = buildComponentContextFromClipboard(context, null);

    // Slot 2 holds every built context, slot 1 those for ordinary targets and slot 0 those for Op
    // or Process revision lines. A null slot 2 means nothing was built and no runnable is set.
    if (targetCompContexts != null && targetCompContexts[2] != null) {
      if (this.parent != null)
      {
        dlg = new PasteMPPDialog(targetCompContexts[2], this.parent, isChangeContext.booleanValue());
        dlg.addPropertyChangeListener(this);
        this.setRunnable(dlg);
      }
      else
      {
        // Ordinary contexts (slot 1) go to the paste operation and Op or Process revision contexts
        // (slot 0) go to the assign operation.
        this.setRunnable(new PasteRunnable(targetCompContexts[1],targetCompContexts[0]));
      }
    }
    // Created even when no runnable was set, so listeners can always be added and removed.
    propertySupport = new java.beans.PropertyChangeSupport(this);
  }

  /**
   * Constructor
   * 
   * @param pasteComponents
   *          IMANComponent[] the list of objects we want to paste
   * @param context
   *          AIFComponentContext[] the list of contexts we want to paste into
   * @param parent
   *          Frame our parent AIF frame
   */
  public PasteMPPCommand(IMANComponent[] pasteComponents, AIFComponentContext[] context, Frame parent)
  {
    this.parent = parent;
    AIFComponentContext[][] targetCompContexts;

    targetCompContexts = buildComponentContextFromArrays(pasteComponents, context);

    if (targetCompContexts != null && targetCompContexts[2] != null)
    {
      if (this.parent != null)
      {
        // Arrays given directly are always shown with the flag false.
        dlg = new PasteMPPDialog(targetCompContexts[2], this.parent, false);
        dlg.addPropertyChangeListener(this);
        this.setRunnable(dlg);
      }
      else
      {
        this.setRunnable(new PasteRunnable(targetCompContexts[1],targetCompContexts[0]));
      }
    }
    propertySupport = new java.beans.PropertyChangeSupport(this);
  }

  /**
   * Constructor For Dual Paste (PASTE & PASTE SPECIAL)
   * 
   * @param context
   *          AIFComponentContext[] the list of contexts we want to paste into
   * @param relation
   *          String relation type to use
   * @param isSpecialPaste
   *          Boolean
   * @param parent
   *          Frame our parent AIF frame
   */
  public PasteMPPCommand(AIFComponentContext[] context, String relation, Boolean isSpecialPaste, Frame parent)
  {
    this.parent = parent;
    AIFComponentContext[][] targetCompContexts;

    // A non-null relation here overrides the context of every target, with or without the Paste=
    // prefix.
    targetCompContexts = buildComponentContextFromClipboard(context, relation);

    if (targetCompContexts != null && targetCompContexts[2] != null) {
      if (this.parent != null)
      {
        dlg = new PasteMPPDialog(targetCompContexts[2], parent, isSpecialPaste.booleanValue());
        dlg.addPropertyChangeListener(this);
        this.setRunnable(dlg);
      }
      else
      {
        this.setRunnable(new PasteRunnable(targetCompContexts[1],targetCompContexts[0]));
      }
    }
    propertySupport = new java.beans.PropertyChangeSupport(this);

  }


  /**
   * Sets the failBackFlag on the PasteMPPDialog, if there is one
   * @param failBackFlag boolean value passed on to the dialog
   */
  public void setFailBackFlag(boolean failBackFlag)
  {
    // Has no effect when the command was built without a parent frame or without contexts.
    if (dlg != null) dlg.setFailBackFlag(failBackFlag);
  }

  /**
   * Pass property changes from the inner dialog on to the listeners of this
   * command
   * 
   * @param e
   *          PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    // The dialog's event is forwarded unchanged, with its original source, name and values.
    propertySupport.firePropertyChange(e);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.removePropertyChangeListener(listener);
  }

  /**
   * builds a list of component contexts from what is held in the AWT clipboard
   * 
   * @param itsContexts
   *          AIFComponentContext[] the list of contexts we want to paste into
   * @param itsRelation
   *          String describes the relation for the paste to use
   * @return AIFComponentContext[][] three arrays of context for paste
   */
  protected AIFComponentContext[][] buildComponentContextFromClipboard(AIFComponentContext[] itsContexts, String itsRelation) 
  {
    // Any null target, an empty clipboard or unreadable clipboard data shows an error box and
    // returns null, so the constructor sets no runnable.
    Registry registry = Registry.getRegistry(this);
    // check target objects
    if (itsContexts == null)
    {
      // construct MessageBox
      MessageBox msgBox = new MessageBox(this.parent, registry.getString("noPasteTarget"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
      msgBox.setVisible(true);
      return (AIFComponentContext[][]) null;
    }
    for (int i = 0; i < itsContexts.length; i++)
    {
      if (itsContexts[i] == null)
      {
        // construct MessageBox
        MessageBox msgBox = new MessageBox(this.parent, registry.getString("invalidPasteTarget"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
        msgBox.setVisible(true);
        return (AIFComponentContext[][]) null;
      }
    }

    // check the clip board for candidates

    Transferable theIncomingTransferable = AIFPortal.getClipboard().getContents(this);

    if (theIncomingTransferable == null)
    {
      // construct MessageBox
      MessageBox msgBox = new MessageBox(this.parent, registry.getString("clipboardEmpty"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
      msgBox.setVisible(true);
      return (AIFComponentContext[][]) null;
    }
    // extract the component array from the AWT clipboard

    Vector compVec = new Vector();

    try
    {
      // Only data in componentVectorFlavor is accepted. Each element of the Vector is then cast to
      // InterfaceAIFComponent.
      compVec = (Vector) theIncomingTransferable.getTransferData(componentVectorFlavor);
    }
    catch (Exception exc)
    {
      // construct MessageBox
      MessageBox msgBox = new MessageBox(this.parent, exc);
      msgBox.setModal(true);
      msgBox.setVisible(true);
      return (AIFComponentContext[][]) null;
    }

    // An empty Vector gives a zero-length selection, and processPasteComponents then returns all
    // three slots null.
    int len = compVec.size();
    InterfaceAIFComponent[] mySelection = new InterfaceAIFComponent[len];

    for (int i = 0; i < len; i++)
    {
      mySelection[i] = (InterfaceAIFComponent) compVec.elementAt(i);
    }

    try
    {
      return processPasteComponents(itsContexts, mySelection, itsRelation);
    }
    catch (IMANException e)
    {
      MessageBox msgBox = new MessageBox(this.parent, e);
      msgBox.setModal(true);
      msgBox.setVisible(true);
    }

    return (AIFComponentContext[][]) null;
  }

  /**
   * builds a list of component contexts from arrays of components and contexts passed in
   * 
   * @param itsComps
   *          IMANComponent[] the list of objects we want to paste
   * @param itsContexts
   *          AIFComponentContext[] the list of contexts we want to paste into
   * @return AIFComponentContext[][] three arrays of context for paste
   */
  protected AIFComponentContext[][] buildComponentContextFromArrays(IMANComponent[] itsComps, AIFComponentContext[] itsContexts)
  {
    // check for NULL pasting object
    Registry registry = Registry.getRegistry(this);
    String theRelation = null;
    AIFComponentContext[][] result = (AIFComponentContext[][]) null;

    if (itsComps == null)
    {
      // construct MessageBox
      MessageBox msgBox = new MessageBox(this.parent, registry.getString("noPastingObject"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
      msgBox.setVisible(true);
      return (AIFComponentContext[][]) null;
    }
    for (int i = 0; i < itsComps.length; i++)
    {
      if (itsComps[i] == null)
      {
        // construct MessageBox
        MessageBox msgBox = new MessageBox(this.parent, registry.getString("invalidPastingObject"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
        msgBox.setVisible(true);
        return (AIFComponentContext[][]) null;
      }
    }

    // The session of the first component is used for all preference and user lookups.
    IMANSession session = itsComps[0].getIMANSession();

    // check pasting target
    AIFComponentContext[] pasteTarget;
    // With no target, INSERTNOSELECTIONSPREF decides: "1" pastes into the NewStuff folder, "2"
    // into the Home folder, and any other value pastes nothing.
    if (itsContexts == null || itsContexts.length == 0)
    {
      try
      {
        String iTypedPref = "";
        String preferenceValue = session.getPreferenceService().getString(
            IMANPreferenceService.IMAN_preference_all, INSERTNOSELECTIONSPREF);

        // 1 = user's NewStuff folder
        if (preferenceValue.equals(NOSELECTION_NEWSTUFF_FOLDER))
        { // get the folder
          IMANComponentFolder iTypedFolder = ((session
              .getUser()).getNewStuffFolder());
          InterfaceAIFComponent owning = null;
          String context = null;
          // Owner and context are null, so each child's relation comes from the folder's preferred
          // paste relation.
          pasteTarget = new AIFComponentContext[] { new AIFComponentContext(owning, iTypedFolder, context) };
        }// 2 = user's Home Folder
        else if (preferenceValue.equals(NOSELECTION_ROOT_FOLDER))
        { // get the folder
          IMANComponentFolder iTypedFolder = ((session
              .getUser()).getHomeFolder());
          InterfaceAIFComponent owning = null;
          String context = null;
          pasteTarget = new AIFComponentContext[] { new AIFComponentContext(owning, iTypedFolder, context) };
        }
        else
        {// if 3
          return (AIFComponentContext[][]) null;
        }
      }
      catch (IMANException e)
      {
        // construct MessageBox
        MessageBox msgBox = new MessageBox(this.parent, e);
        msgBox.setModal(true);
        msgBox.setVisible(true);
        return (AIFComponentContext[][]) null;
      }
    }
    else
    {// target renamed to pasteTarget from itsContexts for the function
      for (int i = 0; i < itsContexts.length; i++)
      {
        if (itsContexts[i] == null)
        {
          // construct MessageBox
          MessageBox msgBox = new MessageBox(this.parent, registry.getString("invalidPasteTarget"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
          msgBox.setVisible(true);
          return (AIFComponentContext[][]) null;
        }

        // check for string context value
        Object context = itsContexts[i].getContext();
        // Only the first String context among the targets is used, and it is applied as the
        // relation for every target. Later string contexts are ignored.
        if ((context instanceof String) && theRelation == null)
        {
          theRelation = (String) itsContexts[i].getContext();
        }
      }
      pasteTarget = itsContexts;
    }
    try
    {
      return processPasteComponents(pasteTarget, itsComps, theRelation);
    }
    catch (IMANException e)
    {
      MessageBox msgBox = new MessageBox(this.parent, e);
      msgBox.setModal(true);
      msgBox.setVisible(true);
    }

    return (AIFComponentContext[][]) null;
  }

  /**
   * utility to process a component array to return a two dimensional array of component contexts
   * 
   * @param itsTargets
   *          AIFComponentContext[] target contexts for the paste
   * @param itsComps
   *          InterfaceAIFComponent[] list of component to be pasted in
   * @param itsRelation
   *          String override on relation for paste
   * @return AIFComponentContext[][] three arrays of context for paste
   * @throws IMANException
   *           if there is a problem
   */
  private AIFComponentContext[][] processPasteComponents(AIFComponentContext[] itsTargets, InterfaceAIFComponent[] itsComps, String itsRelation) throws IMANException
  {
    // Reset on every build so that executeCommand only assigns the BOM lines gathered by the
    // latest build.
    useCCAssign = null;
    AIFComponentContext context;
    Vector reVector;
    Vector otherVector;
    Vector resultVector;
    AIFComponentContext[][] result = (AIFComponentContext[][]) null;
    // This is the most contexts that can result: for example, 2 targets and 3 components give 6.
    int initialCapacity = itsTargets.length * itsComps.length;

    result = new AIFComponentContext[3][];
    reVector = new Vector(initialCapacity);
    otherVector = new Vector(initialCapacity);
    resultVector = new Vector(initialCapacity);

    result[0] = null;
    result[1] = null;
    result[2] = null;

    // Declared outside the loop, but reset for each target so that no relation carries over from
    // the previous target.
    String preferredPaste = null;

    // iterate all the candidate targets
    for (int i = 0, n = itsTargets.length; i < n; i++)
    {
      boolean isCCAssign = false;
      String thePasteContext = null;
      preferredPaste = null;
      if (itsRelation != null)
      {
        preferredPaste = itsRelation;
      }
      else
      {
        Object ctx = itsTargets[i].getContext();
        if (ctx instanceof String)
        {
          preferredPaste = (String) ctx;
          // A per-target context counts only with the prefix. "Paste=contents" is kept, while
          // "contents" is dropped and the relation is resolved per child.
          if (!preferredPaste.startsWith(PASTE_CONTEXT_KEY))
          {
            preferredPaste = null;
          }
        }
      }

      InterfaceAIFComponent parent = itsTargets[i].getComponent();
      // check the target for Revision if it is another BOM Line
      boolean isRev = false;
      // A BOM line whose revision is an Op or Process revision becomes a paste target. Any other
      // BOM line gets no contexts here and is gathered for the CC assign instead.
      if (parent instanceof IMANComponentBOMLine)
      {
        IMANComponentBOMLine aLine = (IMANComponentBOMLine) parent;
        IMANComponentItemRevision aRevision = null;

        try
        {
          aRevision = aLine.getItemRevision();
        }
        catch (IMANException e)
        {
          // If the revision cannot be read, the line is treated as a non-Op line and goes to the
          // CC assign.
          aRevision = null;
        }

        if (aRevision != null
            && (aRevision instanceof IMANComponentMEOPRevision || aRevision instanceof IMANComponentMEProcessRevision))
        {
          isRev = true;
        }
        
        if (!isRev)
        {
          if (useCCAssign == null)
          {
            // The first such line fixes the children and the relation. Later lines only add
            // themselves as parents.
            useCCAssign = new CCAssignCommandData(itsComps, parent, preferredPaste);
            isCCAssign = true;
          }
          else
          {
            useCCAssign.addParent(parent);
            isCCAssign = true;
          }
        }
      }

      if (!isCCAssign)
      {
        if (Debug.isOn("action,copy,cut,paste"))
        {
          Debug.println("Pasting " + itsComps.length + " children to parent uid " + parent.getKey() + ", type name [" + parent.getType() + "]");
        }

        // for each child that is selected to be pasted
        for (int j = 0, m = itsComps.length; j < m; j++)
        {
          InterfaceAIFComponent compToAdd;
          // use the underlying component unless pasting into a BOM or config line
          if (itsComps[j] instanceof IMANComponent && !(parent instanceof IMANComponentBOMLine) && !(parent instanceof IMANComponentMECfgLine))
            compToAdd = ((IMANComponent) itsComps[j]).getUnderlyingComponent();
          else
            compToAdd = itsComps[j];

          // check for null relation type
          String relationType = preferredPaste;
          if (relationType == null)
          {
            // Resolved separately for each child when no relation was given or found, so children
            // pasted under the same parent can get different relations.
            relationType = ((IMANComponent) parent).getPreferredPasteRelation(compToAdd);
          }

          /*
           * We need to adjust the relation type if we are pasting into an Op,
           * Proc revision BOP Line or we don't
           */
          if (isRev)
          {

            /*
             * If we are pasting into an Op or Proc revision BOP Line, we prefix
             * the relation with Paste= if it doesn't have it yet.
             */

            if (relationType != null && relationType.length() > 0 && !relationType.startsWith(PASTE_CONTEXT_KEY))
              relationType = PASTE_CONTEXT_KEY + relationType;
          }
          else
          {
            /*
             * if we are not pasting into an Op or Proc revision BOP Line, we
             * remove the prefix Paste= if it is there.
             */

            if (relationType != null && relationType.length() > 0 && relationType.startsWith(PASTE_CONTEXT_KEY))
              relationType = relationType.substring(PASTE_CONTEXT_KEY.length());
          }

          // For pseudo folders, the context's parent is the folder's owning component, not the
          // pseudo folder itself.
          if (parent instanceof IMANComponentPseudoFolder)
          { // get the owning context if the parent is Pseudo
            context = new AIFComponentContext(((IMANComponentPseudoFolder) parent).getOwningComponent(), compToAdd, relationType);
          }
          else
          { // construct the component from the parent otherwise
            context = new AIFComponentContext(parent, compToAdd, relationType);
          }

          if (Debug.isOn("action,copy,cut,paste"))
          {
            Debug.println("  Pasted children[" + j + "], uid " + compToAdd.getKey() + ", name [" + compToAdd.toString() + "], type [" + compToAdd.getType() + "]");
          }

          // Each context goes into exactly one of the Op and ordinary lists, and always into the
          // combined list.
          if (isRev)
          {
            reVector.addElement(context);
          }
          else
          {
            otherVector.addElement(context);
          }
          resultVector.addElement(context);
        }
      }
    }
    // Empty lists leave their slot null. If every target was a plain BOM line, slot 2 stays null,
    // yet useCCAssign is set.
    if (!reVector.isEmpty())
    {
      result[0] = new AIFComponentContext[reVector.size()];
      reVector.toArray(result[0]);
    }
    if (!otherVector.isEmpty())
    {
      result[1] = new AIFComponentContext[otherVector.size()];
      otherVector.toArray(result[1]);
    }
    if (!resultVector.isEmpty())
    {
      result[2] = new AIFComponentContext[resultVector.size()];
      resultVector.toArray(result[2]);
    }
    return result;
  }

  /**
   * builds a list of component contexts taking instruction from User Preferences
   * 
   * @param itsComps
   *          IMANComponent[] array of components to be pasted
   * @param itsContexts
   *          AIFComponentContext[] array of contexts to be pasted into
   * @return AIFComponentContext[][] three arrays of context for paste
   */
  protected AIFComponentContext[][] buildComponentContextFromPreference(IMANComponent[] itsComps, AIFComponentContext[] itsContexts)
  {
    // check for NULL pasting object
    String selectionVal = "";
    String noSelectionVal = "";
    AIFComponentContext[][] result = (AIFComponentContext[][]) null;
    Vector resultVector = null;
    Registry registry = Registry.getRegistry(this);
    if (itsComps == null)
    {
      // construct MessageBox
      MessageBox msgBox = new MessageBox(this.parent, registry.getString("noPastingObject"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
      msgBox.setVisible(true);
      return (AIFComponentContext[][]) null;
    }
    for (int i = 0; i < itsComps.length; i++)
    {
      if (itsComps[i] == null)
      {
        // construct MessageBox
        MessageBox msgBox = new MessageBox(this.parent, registry.getString("invalidPastingObject"), null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
        msgBox.setVisible(true);
        return (AIFComponentContext[][]) null;
      }
    }

    IMANSession session = itsComps[0].getIMANSession();

    AIFComponentContext[] pasteTarget;
    try
    {
      IMANPreferenceService prefServ = session.getPreferenceService();

      // check for the selection preference value for our user
      String preferenceValue = prefServ.getString(IMANPreferenceService.IMAN_preference_all, INSERTSELECTIONSPREF);

      // Both preferences are read up front. The no-selection value is used only when no targets
      // are given.
      String preferenceValue1 = prefServ.getString(IMANPreferenceService.IMAN_preference_all, INSERTNOSELECTIONSPREF);

      if (itsContexts == null || itsContexts.length == 0)
      {
        // 1 = user's NewStuff folder
        if (preferenceValue1.equals(NOSELECTION_NEWSTUFF_FOLDER))
        { // get the folder
          IMANComponentFolder iTypedFolder = ((session
              .getUser()).getNewStuffFolder());
          InterfaceAIFComponent owning = null;
          String ctx = null;
          pasteTarget = new AIFComponentContext[] { new AIFComponentContext(owning, iTypedFolder, ctx) };
        }// 2 = user's Home Folder
        else if (preferenceValue1.equals(NOSELECTION_ROOT_FOLDER))
        { // get the folder
          IMANComponentFolder iTypedFolder = ((session
              .getUser()).getHomeFolder());
          InterfaceAIFComponent owning = null;
          String ctx = null;
          pasteTarget = new AIFComponentContext[] { new AIFComponentContext(owning, iTypedFolder, ctx) };
        }else{
          return (AIFComponentContext[][]) null;
        }
      }
      else if (preferenceValue.equals(SELECTION_ALL_SELECTED_FOLDER))
      { // put in all top
        // selections
        pasteTarget = itsContexts;
      }
      else if (preferenceValue.equals(SELECTION_FIRST_SELECTED_FOLDER))
      { // put in only the first top
        // selection
        pasteTarget = new AIFComponentContext[] { itsContexts[0] };
      }
      else if (preferenceValue.equals(SELECTION_NEWSTUFF_FOLDER))
      { // 3 = user's NewStuff folder
        // get the folder
        IMANComponentFolder iTypedFolder = ((session
            .getUser()).getNewStuffFolder());
        InterfaceAIFComponent owning = null;
        String ctx = null;
        pasteTarget = new AIFComponentContext[] { new AIFComponentContext(owning, iTypedFolder, ctx) };
      }// 4, or else Just ignore
      else
      {// if 4
        return (AIFComponentContext[][]) null;
      }

    }
    catch (IMANException e)
    {
      // construct MessageBox
      MessageBox msgBox = new MessageBox(this.parent, e);
      msgBox.setModal(true);
      msgBox.setVisible(true);
      return (AIFComponentContext[][]) null;
    }

    try
    {
      // No relation override, so each target's own Paste= context, or the preferred relation per
      // child, applies.
      return processPasteComponents(pasteTarget, itsComps, null);
    }
    catch (IMANException e)
    {
      MessageBox.post(parent, e);
    }

    return (AIFComponentContext[][]) null;
  }

  /**
   * Runs the plain paste first and the assign second; both are started modeless.
   */
  protected class PasteRunnable implements Runnable
  {
    private PasteOperation op = null;
    private AssignOperation assignOp = null;

    /**
     * Either array may be null; only the matching operation is created.
     */
    public PasteRunnable(AIFComponentContext[] ctx, AIFComponentContext ccCtx[])
    {
      if (ctx != null)
      {
        // There is no outer frame here, so the session's current application is handed to both
        // operations.
        op = new PasteOperation(ctx[0].getComponent().getSession().getCurrentApplication(), ctx);
      }
      if (ccCtx != null)
      {
        AbstractAIFUIApplication aifUI = ccCtx[0].getComponent().getSession().getCurrentApplication();

        assignOp = new AssignOperation(aifUI, ccCtx);
      }
    }

    public void run()
    {
      if (op != null)
      {
        op.executeModeless();
      }
      if (assignOp != null)
      {
        assignOp.executeModeless();
      }
    }
  }

  /**
   * this class assembles all the parameters necessary to build a Command Control Assign command
   */
  private class CCAssignCommandData
  {
    /**
     * Gathers the children, the plain BOM line parents and one relation for a single
     * CCAssignCommand.
     */
    private String relation;
    private InterfaceAIFComponent[] children;
    private ArrayList parentList;

    public InterfaceAIFComponent[] Children()
    {
      return children;
    }

    public InterfaceAIFComponent[] Parents()
    {
      // Parents are returned in the order the targets were processed.
      return (InterfaceAIFComponent[]) parentList.toArray(new InterfaceAIFComponent[parentList.size()]);
    }

    public String Relation()
    {
      return relation;
    }

    public CCAssignCommandData(InterfaceAIFComponent[] children, InterfaceAIFComponent firstParent, String relation)
    {
      this.children = children;
      parentList = new ArrayList();
      parentList.add(firstParent);
      this.relation = relation;
    }

    public void addParent(InterfaceAIFComponent addParent)
    {
      parentList.add(addParent);
    }
  }

  private CCAssignCommandData useCCAssign;

  /**
   * Reports itself as not a serialized-object flavor, so data in this flavor is treated as an
   * in-process Vector rather than a serialized stream.
   */
  public static DataFlavor componentVectorFlavor = new DataFlavor(Vector.class, "AIF Components")
  {
    public boolean isFlavorSerializedObjectType()
    {
      return false;
    }
  };

  /**
   * The runnable runs first, then the CC assign for the gathered BOM lines. The assign runs even
   * when no runnable was set because only plain BOM lines were targeted.
   */
  protected void executeCommand() throws Exception
  {
    super.executeCommand();
    if (useCCAssign != null)
    {
      new CCAssignCommand(useCCAssign.Children(), useCCAssign.Parents(), parent, useCCAssign.Relation()).run();
    }
  }
}
