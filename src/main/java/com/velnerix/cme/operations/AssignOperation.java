/*
 * Carries out a drag-and-drop or paste assignment of components onto BOM lines. Each constructor
 * records the source and target in one of several forms, and executeOperation turns them into an
 * array of AIFComponentContext triples (target parent line, dragged component, context string).
 * createContext fills each string with a relation name or an occurrence type, taken from the given
 * text, from the child line's bl_occ_type or from preferences. assign then walks the triples and,
 * per dragged type, adds occurrence lines, links appearances, adds relations or files forms and
 * folders, before saving a window. The instance flags anyOpsCompleted and linkCompleted, plus
 * static caches of valid type names, carry state between these steps.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentOccTypeType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceIMANSessionClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 * Operation that handles drag and drop assignment in CME.
 */
public class AssignOperation extends AbstractAIFOperation
  implements InterfaceIMANSessionClose  {
  private Registry theReg;
  private AIFDesktop desktop;
  private IMANSession session;
  private AbstractAIFUIApplication theApp;
  /**
   * Drag inputs from the first constructor; findDraggedBOMLine also reads them again after the
   * components have been resolved.
   */
  private DataFlavor[] draggedFlavors = null;
  private Transferable draggedContent = null;
  /**
   * Source contexts from the context-based constructors; findDraggedBOMLine searches them to map a
   * revision back to its dragged BOM line.
   */
  private AIFComponentContext[] assignFromContext = null;

  /**
   * Resolved source components, set either by a constructor or lazily in executeOperation from the
   * flavors or contexts.
   */
  private IMANComponent[] draggedComponents = null;
  private IMANComponentBOMLine dragToBOMLine = null;
  /**
   * Package-visible, and executeOperation only builds it when it is still null, so a preset array
   * takes precedence over dragToBOMLine and assignToContext.
   */
  IMANComponentBOMLine[] dragToBOMLines = null;
  private AIFComponentContext[] assignToContext = null;
  /**
   * Holds the caller's contexts for the paste constructor, and is later overwritten with the
   * normalized list that assign processes.
   */
  private AIFComponentContext[] pasteContext = null;
  /**
   * When set, occTypeName is used as the context string for every pair; relTypeName is used only
   * when occTypeName is null.
   */
  private String occTypeName = null;
  private String relTypeName = null;
  /**
   * Written onto every new line by addOccurrence; a null seqnoField lets addOccurrence choose its
   * own sequence number.
   */
  private String qtyField = null;
  private String seqnoField = null;
  // Caches of known occurrence and relation types, used by validOccType() and validRelType()
  private static Vector knownOccTypes = null;
  private static Vector knownRelTypes = null;

  /**
   * Matches a single transferred component; getComponents and findDraggedBOMLine compare the
   * offered flavors against it.
   */
  final static DataFlavor componentFlavor = new DataFlavor(InterfaceAIFComponent.class,
    "AIF Component");

  /**
   * Matches a transferred Vector of components; the anonymous subclass makes the flavor report
   * that it is not a serialized-object type.
   */
  public static DataFlavor componentVectorFlavor = new DataFlavor(Vector.class,
    "AIF Components") {
      public boolean isFlavorSerializedObjectType() {
        return false;
      }
    };

  /**
   * Result of assign, exposed through succeeded(); it stays false if the licence check fails or no
   * contexts are built.
   */
  private boolean anyOpsCompleted = false;
  /**
   * Starts true and is reset by assign; linkAsRequired clears it until a link succeeds, and a
   * false value at the end makes executeOperation post the not-linked warning.
   */
  private boolean linkCompleted = true;

  /**
   * Public entry point to the assign operation.
   */

  public AssignOperation(AbstractAIFUIApplication app, DataFlavor[] flavors, Transferable transfer,
    IMANComponentBOMLine dragTo) {
    // Drag form: only the flavors and transferable are kept here, and the components are pulled
    // from them later in executeOperation.
    super();
    desktop = app.getDesktop();
    session = (IMANSession) app.getSession();
    // The registry supplies every message, title and status string that this operation posts.
    theReg = Registry.getRegistry(this);
    theApp = app;
    draggedFlavors = flavors;
    draggedContent = transfer;
    dragToBOMLine = dragTo;
  }

  public AssignOperation(AbstractAIFUIApplication app, AIFComponentContext[] assignFrom,
    AIFComponentContext[] assignTo) {
    // Context form: sources and targets are unwrapped in executeOperation, and target contexts
    // whose component is not a BOM line are dropped there.
    super();
    desktop = app.getDesktop();
    session = (IMANSession) app.getSession();
    theReg = Registry.getRegistry(this);
    theApp = app;
    assignFromContext = assignFrom;
    assignToContext = assignTo;
  }

  public AssignOperation(AbstractAIFUIApplication app, AIFComponentContext[] assignFrom,
    AIFComponentContext[] assignTo, String occType, String relType) {
    // Same as the context form, but every pair gets occType, or relType when occType is null, as
    // its context string.
    super();
    desktop = app.getDesktop();
    session = (IMANSession) app.getSession();
    theReg = Registry.getRegistry(this);
    theApp = app;
    assignFromContext = assignFrom;
    assignToContext = assignTo;
    occTypeName = occType;
    relTypeName = relType;
  }


  public AssignOperation(AIFDesktop desktop, IMANSession session,
    IMANComponent[] assignFrom, // Components to be assigned
    IMANComponentBOMLine dragTo) // Line the components are assigned to
  {
    // Component form: the application comes from the session rather than from a caller-supplied
    // application.
    super();
    this.desktop = desktop;
    this.session = session;
    theReg = Registry.getRegistry(this);
    theApp = session.getCurrentApplication();
    draggedComponents = assignFrom;
    dragToBOMLine = dragTo;
  }

  public AssignOperation(AIFDesktop desktop, IMANSession session,
    IMANComponent[] assignFrom, // Components to be assigned
    IMANComponentBOMLine dragTo, // Line the components are assigned to
    String occType, String relType, String qty, String seqno) {
    // Like the component form, and also carries a quantity and a sequence number that
    // addOccurrence writes onto each new line.
    super();
    this.desktop = desktop;
    this.session = session;
    theReg = Registry.getRegistry(this);
    theApp = session.getCurrentApplication();
    draggedComponents = assignFrom;
    dragToBOMLine = dragTo;
    occTypeName = occType;
    relTypeName = relType;
    qtyField = qty;
    seqnoField = seqno;
  }

  // Paste operation: assigns using the given paste contexts
  public AssignOperation(AbstractAIFUIApplication app, AIFComponentContext[] pasteOn) {
    // Paste form: the contexts already pair parent and child, so executeOperation only normalizes
    // them through getPasteContext.
    super();
    desktop = app.getDesktop();
    session = (IMANSession) app.getSession();
    theReg = Registry.getRegistry(this);
    theApp = app;
    pasteContext = pasteOn;
  }

  /**
   * False until executeOperation has run and assign has reported at least one change.
   */
  public boolean succeeded() {
    return anyOpsCompleted;
  }

  /**
   * Optional prefix on a context string, removed in createContext; for example "Paste=MEConsumed"
   * is checked as "MEConsumed".
   */
  public static final String PASTE_CONTEXT_KEY = "Paste=";

  public void executeOperation() {
    // Assignment order: license check, build contexts, assign, then post warnings based on the
    // resulting flags.
    String occ_type = null;

    if (theApp instanceof MPPApplication) // CME authoring licence check
    {
      MPPApplication app = (MPPApplication) theApp;
      // Without an authoring licence the method returns at once, with no warning of its own, and
      // succeeded() stays false.
      if (app.checkAuthoringLicensed() == false) {
        return;
      }
    }

    // Non-paste forms build a full cross product of sources and targets; the paste form only
    // revalidates the contexts it was given.
    if (pasteContext == null) {

      // Sources are resolved from the drag data first and from assignFromContext only when no
      // flavors were supplied.
      if (draggedComponents == null) {
        if (draggedFlavors != null) {
          draggedComponents = getComponents(draggedFlavors, draggedContent);
        }
        else if (assignFromContext != null) {
          draggedComponents = getComponents(assignFromContext);
        }
      }

      if (dragToBOMLines == null) {
        if (dragToBOMLine != null) {
          dragToBOMLines = new IMANComponentBOMLine[1];
          dragToBOMLines[0] = dragToBOMLine;
        }
        else if (assignToContext != null) {
          // true selects each context's own component, not its parent; targets that are not BOM
          // lines are discarded.
          dragToBOMLines = getBOMLines(assignToContext, true);
        }
      }

      // If either side resolved to nothing, pasteContext stays null, assign is skipped and the
      // nothing-happened warning is posted.
      if ((draggedComponents != null) && (dragToBOMLines != null)) {
        // One context per pair: for example 2 dragged components and 3 target lines give 6
        // contexts.
        pasteContext = new AIFComponentContext[draggedComponents.length * dragToBOMLines.length];
        // When both names are null the context string is null, and createContext falls back to the
        // child's bl_occ_type or to preferences.
        if (occTypeName != null) {
          occ_type = occTypeName;
        }
        else {
          occ_type = relTypeName;
        }

        for (int count = 0, i = 0; i < draggedComponents.length; i++) {
          for (int j = 0; j < dragToBOMLines.length; j++) {
            pasteContext[count++] = createContext(dragToBOMLines[j], draggedComponents[i],
              occ_type);
          }
        }
      }

    }
    else {
      // Each pasted context is rebuilt through createContext, so an unknown context string is
      // replaced by a type derived from the child or the preferences.
      pasteContext = getPasteContext(pasteContext);
    }

    // A null or empty list skips assign, which leaves anyOpsCompleted false.
    if ((pasteContext != null) && (pasteContext.length > 0)) {
      anyOpsCompleted = assign(pasteContext);
    }

    // Warn when nothing was assigned, unless exactly one context was processed
    if (!anyOpsCompleted) {
      // The warning is posted when there were no contexts or more than one; a single failed
      // context posts nothing here.
      if ((pasteContext == null) || (pasteContext.length != 1)) {
        MessageBox.post(desktop, theReg.getString("assignNothingHappened.MESSAGE"), theReg
          .getString("assignNothingHappened.TITLE"), MessageBox.WARNING);
      }
    }
    // linkCompleted is only cleared inside linkAsRequired, so this warning follows a
    // required-appearance link that did not complete.
    if (!linkCompleted) {
      MessageBox.post(desktop, theReg.getString("appearanceNotLinked.MESSAGE"),
        theReg.getString("appearanceNotLinked.TITLE"), MessageBox.WARNING);
    }

  }

  /*
   * Collects the dragged components from the first flavor that yields any.
   */
  private IMANComponent[] getComponents(DataFlavor[] flavors, Transferable transfer) {
    // Set once a flavor yields a component, which stops the outer loop, so only the first
    // productive flavor is read.
    boolean addedOne = false;
    IMANComponent[] components = null;
    Vector vec = new Vector();

    for (int count = 0, num = flavors.length; count < num && !addedOne; count++) {
      if (flavors[count].equals(componentFlavor)) {
        IMANComponent comp = null;

        try {
          // On failure the error is shown and null is returned, so nothing is assigned from this
          // drag.
          comp = (IMANComponent) transfer.getTransferData(componentFlavor);
        } catch (Exception e) {
          e.printStackTrace();
          MessageBox.post(Utilities.getCurrentFrame(), e);
          return null;
        }

        // A null or already collected component leaves addedOne false, so the loop goes on to the
        // next flavor.
        if (comp != null && !vec.contains(comp)) {
          vec.addElement(comp);
          addedOne = true;
        }
      }
      else if (flavors[count].equals(componentVectorFlavor)) {
        IMANComponent comp = null;
        Object waste;
        Vector components2 = new Vector();

        try {
          // Only IMANComponent elements are kept, each replaced by its underlying component; other
          // element types are skipped.
          components2 = (Vector) transfer.getTransferData(componentVectorFlavor);
          for (int i = 0; i < components2.size(); i++) {
            waste = components2.get(i);
            if (waste instanceof IMANComponent) {
              comp = (IMANComponent) componentFromLine((InterfaceAIFComponent) waste);
              if (comp != null && !vec.contains(comp)) {
                vec.addElement(comp);
              }

              // Set for every IMANComponent element, even one whose underlying component is null
              // or already collected, so this flavor ends the search.
              addedOne = true;
            }
          }
        } catch (Exception e) {
          // The error is shown modally; components collected before the failure are kept and still
          // returned.
          MessageBox box = new MessageBox(e);
          box.setModal(true);
          box.setVisible(true);
        }

      }
    }

    // Returns null rather than an empty array, which executeOperation treats as having no sources.
    if (!vec.isEmpty()) {
      components = new IMANComponent[vec.size()];
      vec.toArray(components);
    }

    return components;
  }

  /**
   * Components are taken as they stand, not unwrapped to underlying components; nulls and repeats
   * are dropped while order is kept.
   */
  private IMANComponent[] getComponents(AIFComponentContext[] context) {
    IMANComponent[] components = null;
    Vector vec = new Vector();
    InterfaceAIFComponent comp = null;

    for (int count = 0; count < context.length; count++) {
      comp = context[count].getComponent();

      if (comp != null && !vec.contains(comp)) {
        vec.addElement(comp);
      }
    }

    if (!vec.isEmpty()) {
      components = new IMANComponent[vec.size()];
      vec.toArray(components);
    }

    return components;
  }

  /**
   * Collects the distinct BOM lines of the contexts, from each context's component when iscomp is
   * true or from its parent otherwise; non-BOM entries are ignored and an empty result is null.
   */
  private IMANComponentBOMLine[] getBOMLines(AIFComponentContext[] context, boolean iscomp) {
    IMANComponentBOMLine[] dragTo = null;
    Vector vec = new Vector();
    InterfaceAIFComponent comp = null;

    for (int count = 0, num = context.length; count < num; count++) {
      if (iscomp) {
        comp = context[count].getComponent();
      }
      else {
        comp = context[count].getParentComponent();
      }

      if (comp != null && comp instanceof IMANComponentBOMLine && !vec.contains(comp)) {
        vec.addElement(comp);
      }
    }

    if (!vec.isEmpty()) {
      dragTo = new IMANComponentBOMLine[vec.size()];
      vec.toArray(dragTo);
    }

    return dragTo;
  }

  private AIFComponentContext[] getPasteContext(AIFComponentContext[] context) {
    // A null or empty input returns null, which makes executeOperation skip assign and post the
    // nothing-happened warning.
    AIFComponentContext[] pasteList = null;
    int numItems = 0;

    if (context != null && (numItems = context.length) > 0) {
      pasteList = new AIFComponentContext[numItems];
      for (int count = 0; count < numItems; count++) {
        // Each context keeps its parent and child, and only its context string is re-resolved by
        // createContext.
        pasteList[count] = createContext(context[count].getParentComponent(), context[count]
          .getComponent(), context[count].getContext());
      }

    }

    return pasteList;
  }

  private AIFComponentContext createContext(InterfaceAIFComponent parent,
    InterfaceAIFComponent child, Object context) {
    // Resolution order: given string as a relation or occurrence type, then the child line's
    // bl_occ_type, then customized preferences for occurrence types, then default preferences.
    String occType = null;

    // Non-string contexts, including null, skip straight to the child-based fallbacks.
    if (context instanceof String) {
      String contextStr = (String) context;
      if (contextStr.startsWith(PASTE_CONTEXT_KEY)) {
        contextStr = contextStr.substring(PASTE_CONTEXT_KEY.length(), contextStr.length());
      }
      // The text is kept when it names a cached relation type or a server-confirmed occurrence
      // type; otherwise it is dropped and later fallbacks apply.
      occType = validRelType(contextStr);

      if (occType == null) {
        occType = validOccType(contextStr);
      }

    }

    // Fallback for a dragged BOM line: an empty bl_occ_type means none, and a failed read is
    // ignored, leaving occType null.
    if (occType == null && child instanceof IMANComponentBOMLine) {
      try {
        String type = ((IMANComponentBOMLine) child).getProperty("bl_occ_type");

        if (type.equals("")) {
          type = null;
        }
        else {
          occType = type;
        }
      } catch (IMANException i) {
      }
    }

    // Underlying components are used only for the preference lookups; the returned context still
    // holds the original parent and child.
    InterfaceAIFComponent parentComp = componentFromLine(parent);
    InterfaceAIFComponent childComp = componentFromLine(child);

    // A valid occurrence type is replaced by a customized one from the preferences, if any
    String occTypeFromPreferences = null;
    // Only a valid occurrence type is overridden; a relation name stays as it is. The customized
    // lookup keys on the target's type and the dragged object's type.
    if (occType != null && validOccType(occType) != null) {
      occTypeFromPreferences = getOccTypeFromPreferences(
        (IMANComponent) parentComp, (IMANComponent) childComp);
      occType = (occTypeFromPreferences == null) ? occType : occTypeFromPreferences;
    }

    // Last fallback, keyed on the dragged object's own type; process and operation revisions are
    // excluded so their occType stays null and assign handles them as process steps.
    if (occType == null && childComp instanceof IMANComponent) {
      if (!(childComp instanceof IMANComponentMEProcessRevision) && !(childComp instanceof IMANComponentMEOPRevision)) {
        occType = getOccTypeFromPreferences((IMANComponent) childComp);
      }
    }

    return new AIFComponentContext(parent, child, occType);
  }

  /*
   * Fetch core component from a line.
   */
  private InterfaceAIFComponent componentFromLine(InterfaceAIFComponent comp) {
    // Components that are not IMANComponent are returned unchanged; a failed lookup posts the
    // error and returns null.
    InterfaceAIFComponent component = null;
    if (comp instanceof IMANComponent) {
      try {
        component = ((IMANComponent) comp).getUnderlyingComponent();
      } catch (IMANException i) {
        i.printStackTrace();
        MessageBox.post(Utilities.getCurrentFrame(), i);
        return null;
      }
    }
    else {
      component = comp;
    }

    return component;
  }

  /*
   * Returns the process, operation or workarea revision for the given parent, or null.
   */
  private IMANComponentItemRevision getParentRevision(InterfaceAIFComponent comp) {
    // The argument is treated as an IMANComponent, so it must be null or one.
    IMANComponentItemRevision parent = null;

    if (comp == null) {
      return null;
    }

    IMANComponent componentParent = (IMANComponent) comp;

    // A revision of one of these three types is its own parent revision.
    if (componentParent instanceof IMANComponentMEProcessRevision ||
        componentParent instanceof IMANComponentMEOPRevision ||
        componentParent instanceof IMANComponentMEWorkareaRevision) {
      parent = (IMANComponentItemRevision) componentParent;
    }
    else {

      try {
        // A BOM line is unwrapped and its underlying object is checked by type name; any other
        // component gives null.
        if (componentParent instanceof IMANComponentBOMLine) {
          componentParent = (IMANComponent) componentFromLine(comp);
          if (componentParent != null) {
           if (componentParent.isTypeOf("MEProcessRevision") ||
              componentParent.isTypeOf("MEOPRevision") ||
              componentParent.isTypeOf("MEWorkareaRevision")) {
              parent = (IMANComponentItemRevision) componentParent;
            }
          }
        }

      } catch (Exception i) {
        // A failure posts the error and then a wrong-type warning, and returns null, so assign
        // skips that context.
        i.printStackTrace();
        MessageBox.post(Utilities.getCurrentFrame(), i);

        MessageBox.post(desktop, theReg.getString("invalidComponentType.MESSAGE"),
          theReg.getString("invalidComponentType.TITLE"), MessageBox.WARNING);

        return null;
      }
    }
    return parent;
  }

  /*
   * Checks occurrence type is valid. Uses cache.
   */
  private String validOccType(String type) {
    String occType = null;

    // A null type returns null at once, with no cache or server lookup.
    if (type == null || type == "" || type == "top_line") {
      return occType;
    }

    if (knownOccTypes != null) {
      // A cache hit avoids a server round trip for a type that has already been validated.
      if (knownOccTypes.contains(type)) {
        occType = type;
        return occType;
      }
    }

    try {
      // The server check; only confirmed types are cached, and any IMAN error is swallowed,
      // returning null.
      IMANComponentOccTypeType occService = (IMANComponentOccTypeType) session
        .getTypeComponent("PSOccurrenceType");

      if (occService.isValidOccurrence(type)) {
        occType = type;

        if (knownOccTypes == null) {
          knownOccTypes = new Vector();
        }
        knownOccTypes.add(type);
      }

    } catch (IMANException i) {
    }

    return occType;
  }

  /*
   * Checks relation type is valid. Uses cache.
   */
  private String validRelType(String type) {
    String validRelType = null;

    if (type == null || type == "") {
      return validRelType;
    }

    // The first call loads every ImanRelation type name in one pass. If that load fails, the cache
    // stays an empty vector that is never reloaded, and every later check returns null.
    if (knownRelTypes == null) {
      knownRelTypes = new Vector();
      String[] allowedTypes = null;
      // Cache all relation types in one go.
      try {
        IMANComponentType[] relTypes = session.getTypeService().getTypes("ImanRelation");
        allowedTypes = new String[relTypes.length];
        for (int i = 0; i < allowedTypes.length; i++) {
          allowedTypes[i] = relTypes[i].getTypeName();
        }

        for (int x = 0, t = allowedTypes.length; x < t; x++) {
          knownRelTypes.add(allowedTypes[x]);
        }

      } catch (IMANException i) {
      }
    }

    if (knownRelTypes.contains(type)) {
      validRelType = type;
    }

    return validRelType;
  }

  /*
   * Fetch occ type from preferences
   */
  String getOccTypeFromPreferences(IMANComponent parent) {
    // Reads MEAssignDefaultOccurrenceType entries of the form Type:OccType and returns the
    // occurrence type of the first entry whose Type equals the argument's normalized type; a
    // failed preference read returns null.
    String[] assignOccPrefs = null;
    try {
      assignOccPrefs = session.getPreferenceService().getStringArray(
        IMANPreferenceService.IMAN_preference_all, "MEAssignDefaultOccurrenceType");
    } catch (IMANException e) {
      return null;
    }

    // Normalization goes through an appearance to its item, through a path node to its item, and
    // through a revision to its item, in that order; any failure returns null.
    if (parent instanceof IMANComponentAppearance) {
      IMANComponentAppearance app = (IMANComponentAppearance) parent;
      try {
        parent = app.askAppearanceItem();
      } catch (IMANException e) {
        return null;
      }
    }

    if (parent instanceof IMANComponentMEAppearancePathNode) {
      IMANComponentMEAppearancePathNode appPNode = (IMANComponentMEAppearancePathNode) parent;
      try {
        parent = (IMANComponent) appPNode.getPathNodeItem(null);
      } catch (IMANException e) {
        return null;
      }
    }

    if (parent instanceof IMANComponentItemRevision) {
      try {
        parent = (IMANComponent) (((IMANComponentItemRevision) parent)).getItem();
      } catch (IMANException e) {
        return null;
      }
    }

    String parent_type = parent.getType();
    String parentOfParentType;

    // Entries that are null or at most 2 characters are skipped, and the colon must be neither
    // first nor last; for example "Part:MEConsumed" returns "MEConsumed" when the type is "Part".
    for (int i = 0; i < assignOccPrefs.length; i++) {
      String item = assignOccPrefs[i];

      if (item == null || item.length() <= 2)
        continue;

      int comma = item.indexOf(':');
      if (comma > 0 && comma < item.length() - 1) {
        try {
          parentOfParentType = item.substring(0, comma);
          if (parentOfParentType.equals(parent_type))
            return item.substring(comma + 1);
        } catch (Exception ex) {
          continue;
        }
      }
    }

    return null;
  }

  /*
   * Fetch occ type from preferences.
   * MEAssignCustomizedOccurrenceType gives an occType depending on the target and source types,
   * as entries of the form TargetType.SourceType:OccType; the first matching entry wins.
   */
  String getOccTypeFromPreferences(IMANComponent parent, IMANComponent actualParent) {
    // The caller passes the target first and the dragged object second, so parent_type is the
    // target's type and parentOfParentType is the dragged object's type.
    String[] assignOccPrefs = null;
    try {
      assignOccPrefs = session.getPreferenceService().getStringArray(
        IMANPreferenceService.IMAN_preference_all, "MEAssignCustomizedOccurrenceType"); 
    } catch (IMANException e) {
      return null;
    }
    
    // The target is only lifted from a revision to its item; the dragged object also goes through
    // the appearance and path-node steps below.
    if (parent instanceof IMANComponentItemRevision) {
      try{
        parent =(IMANComponent)(((IMANComponentItemRevision)parent)).getItem();
      }catch (IMANException ex){
        return null;
      }
    }
    
    String parent_type = parent.getType();  // For Target parent
    
    if (actualParent instanceof IMANComponentAppearance) {
      IMANComponentAppearance app = (IMANComponentAppearance) actualParent;
      try {
        actualParent = app.askAppearanceItem();
      } catch (IMANException e) {
        return null;
      }
    }

    if (actualParent instanceof IMANComponentMEAppearancePathNode) {
      IMANComponentMEAppearancePathNode appPNode = (IMANComponentMEAppearancePathNode) actualParent;
      try {
        actualParent = (IMANComponent) appPNode.getPathNodeItem(null);
      } catch (IMANException e) {
        return null;
      }
    }
    if (actualParent instanceof IMANComponentItemRevision) {
      try {
        actualParent = (IMANComponent) (((IMANComponentItemRevision) actualParent)).getItem();
      } catch (IMANException e) {
        return null;
      }
    }

    
    String parentOfParentType = actualParent.getType();  // For actual parent
    String occType = null;
    // For "ProcA.PartB:OccC", dot is 5 and col is 11, giving target "ProcA", source "PartB" and
    // result "OccC"; the first matching entry ends the loop.
    for (int i = 0; i < assignOccPrefs.length; i++) {
      String item = assignOccPrefs[i];

      if (item == null || item.length() <= 2)
        continue;

      int dot = item.indexOf('.');
      int col = item.indexOf(':');
      String sourceTypePrefName = null;
      String TargetTypePrefName = null;
      // Entries with no dot are skipped. A colon that is missing or comes before the dot makes
      // substring throw, and that entry is skipped.
      if (dot > 0 && dot < item.length() - 1) {
        try {
          TargetTypePrefName = item.substring(0, dot); // target type
          sourceTypePrefName = item.substring(dot+1, col);
          if ( !(TargetTypePrefName.equals(parent_type) &&  sourceTypePrefName.equals(parentOfParentType) )){ // check source and target type
            continue;
          }
          occType = item.substring(col + 1);       // final occurence type
        } catch (Exception ex) {
          continue;
        }
        break;               // if the target type and source type matches , get out
      }
    }

    return occType;
  }
  /*
   * Assign the parentcontext[]
   */
  private boolean assign(AIFComponentContext[] parentContext) {
    boolean addedOcc = false;
    // Reset per call, so only linkAsRequired calls made during this pass can leave it false.
    linkCompleted = true;
    IMANComponentBOMLine parent = null;
    IMANComponentItemRevision parentRev = null;
    IMANComponent contextComp = null;
    IMANComponent contextObj = null;
    String occType = null;
    String parentId = null;

    try {
      int num = parentContext.length;

      for (int count = 0; count < num; count++) {
        // Each parent must be a BOM line; any other type throws, which ends the whole pass in the
        // catch below.
        parent = (IMANComponentBOMLine) parentContext[count].getParentComponent();
        parentRev = getParentRevision(parent);

        contextComp = (IMANComponent) parentContext[count].getComponent();
        
        // An appearance line is replaced by its related BOM line before it is unwrapped, so the
        // rest of the loop sees the underlying object.
        if (contextComp instanceof IMANComponentMEAppearanceLine) {
          contextComp = contextComp.getRelatedComponent("me_apprl_bom_line");
        }
        contextObj = (IMANComponent) componentFromLine(contextComp);

        // A context string that is a valid occurrence type becomes occType; any other non-null
        // string is treated as a relation name in parentId.
        occType = validOccType((String) parentContext[count].getContext());

        parentId = null;
        if (occType == null) {
          parentId = (String) parentContext[count].getContext();
        }

        // If the source and target are revisions of the same item, link the target line to the
        // source's appearances instead of adding an occurrence.
        IMANComponent contextParent = null;
        contextParent = (IMANComponent)componentFromLine( parentContext[count].getParentComponent() );

        // Applies only to an IMAN_MEAppearance relation between two revisions; the steps after it
        // still run for the same context.
        if ((contextObj instanceof IMANComponentItemRevision) &&
            contextParent instanceof IMANComponentItemRevision &&
          (occType == null) &&
          "IMAN_MEAppearance".equals(parentId))
          {
          IMANComponentItem cItem = ((IMANComponentItemRevision)contextObj).getItem();
          IMANComponentItem pItem = ((IMANComponentItemRevision)contextParent).getItem();
          // Check to see if Item Object is the same.  We do not care about the Rev value.
          if (cItem == pItem)
            {
            IMANComponentMEAppearancePathNode[] nodes = getAppearances(contextComp, contextObj);
            linkBOMLineToAppearances(parent, nodes, contextObj);
            addedOcc = true;
            }
        }

        // Contexts whose parent is not a process, operation or workarea revision are skipped
        // without a message.
        if (parentRev != null) {
          if (occType == null && parentId == null) {
            // Grouping is (revision or GDE, neither process nor operation revision) or (item,
            // neither process nor operation). A workarea item or revision gets MEWorkArea;
            // everything else that matches gets MEConsumed.
            if ((contextObj instanceof IMANComponentItemRevision ||
              contextObj instanceof IMANComponentGDE) &&
              !(contextObj instanceof IMANComponentMEProcessRevision) &&
              !(contextObj instanceof IMANComponentMEOPRevision) ||
              contextObj instanceof IMANComponentItem &&
              !(contextObj instanceof IMANComponentMEProcess) &&
              !(contextObj instanceof IMANComponentMEOP)) {
              if ((contextObj instanceof IMANComponentMEWorkarea) ||
                (contextObj instanceof IMANComponentMEWorkareaRevision)) {
                occType = "MEWorkArea";
              }
              else {
                occType = "MEConsumed";
              }
            }

            // Appearance-like objects that are not items or revisions default to MEWorkpiece.
            if (occType == null &&
              ((contextObj instanceof IMANComponentAppearanceGroup) ||
              (contextObj instanceof IMANComponentAppearance) ||
              (contextObj instanceof IMANComponentMEAppearancePathNode))) {
              occType = "MEWorkpiece";
            }
          }

          // A null underlying object ends the loop, so later contexts are not processed, though
          // the window save still runs.
          if (contextObj == null) {
            break;
          }

          if (occType != null) {
            if (parent != null) {
              IMANComponentBOMLine addedLine = addOccurrence(contextObj, contextComp, parent, occType);
              if (addedLine != null) {
                // The new line replaces the context's component, so a caller holding the array
                // sees the created lines.
                parentContext[count].setComponent(addedLine);
                addedOcc = true;
              }
            }
          }
          else if (contextObj instanceof IMANComponentMEProcessRevision
            || contextObj instanceof IMANComponentMEOPRevision
              || contextObj instanceof IMANComponentMEProcess
            || contextObj instanceof IMANComponentMEOP) {
            // Process and operation objects reach here only with occType null. Under an operation
            // revision they are refused with a warning; elsewhere they are added, and
            // addOccurrence may then chain a predecessor.
            if (parentRev instanceof IMANComponentMEOPRevision) {
              MessageBox.post(desktop, theReg.getString("assignProcessToOp.MESSAGE"), theReg
                .getString("assignProcessToOp.TITLE"), MessageBox.WARNING);
            }
            else if (parent != null) {
              IMANComponentBOMLine addedLine = addOccurrence(contextObj, contextComp, parent, occType);
              if (addedLine != null) {
                parentContext[count].setComponent(addedLine);
                addedOcc = true;
              }
            }
          }
          else if (contextObj instanceof IMANComponentForm ||
            contextObj instanceof IMANComponentFolder) {
            // Forms and folders are filed only under operation revisions, in the contents of the
            // first MEActivity among root_activity; under other parents nothing happens and no
            // message is posted.
            if (parentRev instanceof IMANComponentMEOPRevision) {
              IMANComponent[] folders = parentRev.getRelatedComponents("root_activity");
              IMANComponent rootActivity = null;
              if (folders != null && folders.length > 0) {
                for (int i = 0; i < folders.length; i++) {
                  if (folders[i] instanceof IMANComponentMEActivity) {
                    rootActivity = folders[i];
                    break;
                  }
                }
              }

              if (rootActivity != null) {
                rootActivity.add("contents", contextObj);
                contextComp.processPendingCut();
                rootActivity.refresh();
                addedOcc = true;
              }
              else {
                MessageBox.post(desktop, theReg.getString("assignComponentNoFolder.MESSAGE"),
                  theReg.getString("assignComponentNoFolder.TITLE"), MessageBox.WARNING);
              }
            }
          }
          else if (parentId != null) {
            // The required-appearance relation is handled by linking lines rather than by adding a
            // relation; any other name is added as a relation on the parent revision.
            if ("IMAN_MERequiredAppr".equals(parentId)) {
              // Added for link to appearance
              linkAsRequired(parent, contextObj);
            }
            else {
              if ("IMAN_METarget".equals(parentId) ||
                "IMAN_MEWorkArea".equals(parentId)) {
              }
              else {
              }
              parentRev.add(parentId, contextObj);
            }

            // Counted as a change even when linkAsRequired did not link; that case surfaces
            // through linkCompleted instead.
            contextComp.processPendingCut();
            addedOcc = true;
          }
          else {
            MessageBox.post(desktop, theReg.getString("assignComponentWrongType.MESSAGE"), theReg
              .getString("assignComponentWrongType.TITLE"), MessageBox.WARNING);
          }
        }
      }
      // Only the window of the first context's parent is saved, once, after all contexts have been
      // processed.
      if (num > 0) {
        ((IMANComponentBOMLine) parentContext[0].getParentComponent()).window().save();
      }
    } catch (Exception e) {
      // Any exception ends the pass and skips the save; changes made earlier stay, and addedOcc
      // reports them.
      e.printStackTrace();
      MessageBox.post(Utilities.getCurrentFrame(), e);
    }
    return addedOcc;
  }

  /**
   * Shared by all instances; sessionClose closes it when it is set and then clears it.
   */
  static IMANComponentBOMWindow bomWindow = null;

  public void sessionClose() throws Exception {
    if (bomWindow != null) {
      bomWindow.close();
    }
    bomWindow = null;
  }

  private boolean carryBOMInfo(InterfaceAIFComponent lc) {
    // Line-type sources are attached with assignAsChild so that their BOM data goes with them, and
    // other sources are added as plain items.
    if (lc instanceof IMANComponentBOMLine ||
      lc instanceof IMANComponentMEAppearanceLine ||
      lc instanceof IMANComponentMEAppearanceGroupLine)
      return true;
    else
      return false;
  }

  /*
   * Adds the item as a new child line of the parent; IMAN errors are rethrown.
   */
  private IMANComponentBOMLine addOccurrence(IMANComponent item, IMANComponent context,
                                             IMANComponentBOMLine parent, String occType)
      throws IMANException {
    // Finds the item to add: revisions map to their item, items and GDEs are used as they are, and
    // appearances and path nodes map to their item. Other types leave myItem null.
    IMANComponent myItem = null;
    IMANComponentBOMLine newLine = null;

    if (item instanceof IMANComponentItemRevision) {
      myItem = ((IMANComponentItemRevision) item).getItem();
    }
    else if (item instanceof IMANComponentItem) {
      myItem = item;
    }
    else if (item instanceof IMANComponentGDE) {
      myItem = item;
    }
    else if (item instanceof IMANComponentAppearance) {
      myItem = ((IMANComponentAppearance) item).askAppearanceItem();
    }
    else if (item instanceof IMANComponentMEAppearancePathNode) {
      myItem = ((IMANComponentMEAppearancePathNode) item).getPathNodeItem(null);
    }

    session.setStatus(theReg.getString("assigning") + " " + item.toString() + " " +
      theReg.getString("to") + " " + parent.toString() + theReg.getString("as") + " " +
      occType);

    try {
      IMANComponentBOMLine predecessor = null;

      // A predecessor is chained only for process, operation or workarea items added with no
      // occurrence type.
      if (myItem instanceof IMANComponentMEProcess ||
        myItem instanceof IMANComponentMEOP ||
        myItem instanceof IMANComponentMEWorkarea) {
        if (occType == null) {
          predecessor = getPredecessorCandidate(parent);
        }
      }

      if (carryBOMInfo(context)) {
        newLine = parent.assignAsChild(context, occType);
      }
      else {
        newLine = parent.add(myItem, occType);
      }

      if (predecessor != null) {
        newLine.addPredecessor(predecessor);
      }

      if (qtyField != null) {
        newLine.getIMANProperty("bl_quantity").setStringValue(qtyField);
      }

      if (seqnoField != null) {
        newLine.getIMANProperty("bl_sequence_no").setStringValue(seqnoField);
      }
      else {
        // With no explicit sequence number, "0" is written only for a plain child item under a
        // process item; every other pairing keeps the value the add produced.
        IMANProperty prop = newLine.getIMANProperty("bl_sequence_no");
        IMANComponentItem childItem = newLine.getItem();
        IMANComponentItem parentItem = parent.getItem();

        if ((childItem instanceof IMANComponentMEOP)
          ||(childItem instanceof IMANComponentMEProcess)
          || !(childItem instanceof IMANComponentItem)
          || !(parentItem instanceof IMANComponentMEProcess)) {
          // no saved seq no.
        }
        else {
          prop.setStringValue("0");
        }
      }

      if (context != null) {
        context.processPendingCut();
      }
    } catch (IMANException i) {
      // The status is reset before rethrowing, so the caller's catch handles the error with the
      // status bar cleared.
      session.setReadyStatus();
      throw i;
    }

    session.setReadyStatus();

    return newLine;
  }

  /*
   * Try and find an appearance either linked to the parent itself or the given parent component. If
   * necessary (and allowed) we create new appearance(s) unique to the part.
   */
  private IMANComponentMEAppearancePathNode[] getAppearances(IMANComponent item,
                                                             IMANComponent parent) {
    // In assign, item is the dragged line and parent is its underlying object. A path-node object
    // is used directly; process parents and non-line items give null.
    IMANComponentMEAppearancePathNode[] appr = null;

    if (parent instanceof IMANComponentMEAppearancePathNode) {
      appr = new IMANComponentMEAppearancePathNode[] {(IMANComponentMEAppearancePathNode) parent};
    }
    else if (item != null && item instanceof IMANComponentBOMLine) {
      if (!(parent instanceof IMANComponentMEProcessRevision) &&
          !(parent instanceof IMANComponentMEProcess))  {
        try {
          IMANComponentBOMLine blItem = (IMANComponentBOMLine) item;
          IMANComponentBOMWindow bomWindow = blItem.window();
          // In a BOP window the line's linked appearances are used, with true requested for
          // operation parents.
          if (bomWindow instanceof IMANComponentBOPWindow) {
            if (parent instanceof IMANComponentMEOPRevision || 
                parent instanceof IMANComponentMEOP) {
              appr = blItem.askLinkedAppearances(true);
            }
            else {
              appr = blItem.askLinkedAppearances(false);
            }
          }
          else {
            // If this a top line and no BomView revision then add one
            // This is required for autolinking to appearance.
            if (blItem == bomWindow.getTopBOMLine() &&
              blItem.getRelatedComponent("bl_bomview") == null) {
              addBV(blItem);
            }

            IMANComponentMEAppearancePathNodeType meapnt = (IMANComponentMEAppearancePathNodeType) session
              .getTypeComponent("MEAppearancePathNode");
            IMANComponentMEAppearancePathNode apn = meapnt
              .findOrCreateMEAppearancePathNode(blItem);

            if (apn != null) {
              appr = new IMANComponentMEAppearancePathNode[] {apn};
            }
          }
        } catch (IMANException i) {
          // Errors are shown and null is returned, which linkBOMLineToAppearances treats as
          // nothing to link.
          i.printStackTrace();
          MessageBox.post(Utilities.getCurrentFrame(), i);
          return null;
        }
      }
    }

    return appr;
  }

  private void linkBOMLineToAppearances(IMANComponentBOMLine newLine,
                                        IMANComponentMEAppearancePathNode[] appr, IMANComponent item) {
    // A null or empty array links nothing and leaves linkCompleted unchanged; the true flag is
    // passed only for operation items.
    if (appr != null && appr.length > 0) {
      try {
        for (int count = 0; count < appr.length; count++) {
          if (item instanceof IMANComponentMEOPRevision || item instanceof IMANComponentMEOP) {
            newLine.linkToAppearance(appr[count], true);
          }
          else {
            newLine.linkToAppearance(appr[count], false);
          }
        }
        linkCompleted = true;
      } catch (IMANException i) {
        // A failure part way through keeps the earlier links, and linkCompleted is not set by this
        // call.
        i.printStackTrace();
        MessageBox.post(Utilities.getCurrentFrame(), i);
      }
    }
  }

  /*
   * Links the given line to the appearance path node of the dropped line.
   */
  private void linkAsRequired(IMANComponentBOMLine blItem, IMANComponent objToLink)
      throws IMANException {
    IMANComponentBOMLine droppedBlItem = null;
    IMANComponentItem dropppedItem = null;

    // Cleared first so that every path that does not reach the link below leaves the flag false
    // and triggers the warning in executeOperation.
    linkCompleted = false;

    if (objToLink instanceof IMANComponentBOMLine) {
      droppedBlItem = (IMANComponentBOMLine) objToLink;
    }

    // A dragged revision is mapped back to the BOM line it was dragged from; objects that are
    // neither lines nor revisions link nothing.
    if (objToLink instanceof IMANComponentItemRevision) {
      droppedBlItem = findDraggedBOMLine(objToLink);
    }

    if (droppedBlItem != null) {
      dropppedItem = droppedBlItem.getItem();

      try {
        // As in getAppearances, a top line without a BOM view gets one before its path node is
        // requested.
        if (droppedBlItem == droppedBlItem.window().getTopBOMLine() &&
          droppedBlItem.getRelatedComponent("bl_bomview") == null) {
          addBV(droppedBlItem);
        }
        session.setStatus(theReg.getString("linkingToAppearance") + " " +
          dropppedItem.toString());

        // Get the Appearance Path Node

        IMANComponentMEAppearancePathNodeType meapnt = (IMANComponentMEAppearancePathNodeType) session
          .getTypeComponent("MEAppearancePathNode");

        IMANComponentMEAppearancePathNode myPathNode = meapnt
          .findOrCreateMEAppearancePathNode(droppedBlItem);
        // Create the Appearance relation
        if (myPathNode != null) {
          blItem.linkToAppearance(myPathNode, true);  // Link to Dropped or Selected Item
          linkCompleted = true;
        }
      } catch (IMANException i) {
        // Link errors are swallowed after resetting the status, so the only sign of failure is the
        // flag left false.
        session.setReadyStatus();
      }
      session.setReadyStatus();
    } // end if (droppedBlItem != null)
  }

  /*
   * Finds the dragged BOM line whose underlying component is the given object.
   */
  private IMANComponentBOMLine findDraggedBOMLine(IMANComponent objToLink) {
    // Searches the drag data when present, otherwise the source contexts, comparing each
    // underlying component with objToLink by identity.
    IMANComponentBOMLine blLine = null;
    int num = 0;
    InterfaceAIFComponent contextObjTemp = null;
    IMANComponent contextObj = null;
    IMANComponentBOMLine contextBL = null;
    int index = 0;
    if (draggedFlavors != null && draggedContent != null) {
      num = draggedFlavors.length;

      for (int count = 0; count < num; count++) {
        if (draggedFlavors[count].equals(componentFlavor)) {
          IMANComponent comp = null;

          try {
            comp = (IMANComponent) draggedContent.getTransferData(componentFlavor);
            if (comp instanceof IMANComponentBOMLine) {
              blLine = (IMANComponentBOMLine) comp;
            }
          } catch (Exception e) {
            MessageBox box = new MessageBox(e);
            box.setModal(true);
            box.setVisible(true);
          }

          contextObjTemp = componentFromLine(comp);
          // cast
          if (contextObjTemp != null) {
            contextObj = (IMANComponent) contextObjTemp;
            if (contextObj == objToLink) {
              break;
            }
          }
        }
      }
    }
    else if (assignFromContext != null) {
      contextObjTemp = null;
      num = assignFromContext.length;

      for (index = 0; index < num; index++) {
        contextObjTemp = null;
        // Only contexts whose component is a BOM line are considered, and the first match is
        // returned; no match gives null.
        if (assignFromContext[index].getComponent() != null) {
          if (assignFromContext[index].getComponent() instanceof IMANComponentBOMLine) {
            contextBL = (IMANComponentBOMLine) assignFromContext[index].getComponent();
          }
          else {
            continue;
          }
          contextObjTemp = componentFromLine(assignFromContext[index].getComponent());
          // cast
          if (contextObjTemp != null) {
            if (contextObjTemp instanceof IMANComponent) {
              contextObj = (IMANComponent) contextObjTemp;
            }
            else {
              contextObj = null;
            }

            if (contextObj != null) {
              if (contextObj == objToLink) {
                blLine = contextBL;
                break;
              }
            }
          }
        }
      }
    }

    return blLine;
  }

  /*
   * Returns the last child line of the parent that is a process, operation or workarea, or null.
   */
  private IMANComponentBOMLine getPredecessorCandidate(IMANComponentBOMLine parent) {
    // Scans the children from last to first and stops at the first process, operation or workarea
    // line; for children [op1, part, op2, part2] it returns op2.
    IMANComponentBOMLine predecessor = null;

    try {
      if (parent.getChildrenCount() > 0) {
        AIFComponentContext[] lines = parent.getChildren();

        for (int n = lines.length - 1; n >= 0 && predecessor == null; n--) {
          IMANComponentBOMLine blLine = (IMANComponentBOMLine) lines[n].getComponent();
          IMANComponentItem lineItem = blLine.getItem();

          if (lineItem != null) {
            if ((lineItem instanceof IMANComponentMEProcess) ||
              (lineItem instanceof IMANComponentMEOP) ||
              (lineItem instanceof IMANComponentMEWorkarea)) {
              predecessor = blLine;
            }
          }
        }
      }
    } catch (IMANException i) {
      // Errors are shown and null is returned, so the new line is added without a predecessor.
      i.printStackTrace();
      MessageBox.post(Utilities.getCurrentFrame(), i);
    }

    return predecessor;
  }

  /**
   * Creates a BOM view revision for the line's item and revision ids, using the PSViewType
   * instance whose string form is "view"; if none matches, bv is passed as null.
   */
  private void addBV(IMANComponentBOMLine blItem) throws IMANException {
    IMANComponentType viewType = null;
    IMANComponentViewType bv = null;
    IMANComponent[] pidrs = null;

    // Get the PSViewType
    viewType = session.getTypeComponent("PSViewType");

    if (viewType != null) {
      pidrs = (viewType).extent();

      if (pidrs != null) {
        for (int i = 0; i < pidrs.length; i++) {
          String id = pidrs[i].toString();

          if (id.equals("view")) {
            bv = (IMANComponentViewType) pidrs[i];
            break;
          }
        }
      }
    }

    // Get the type component
    IMANComponentBOMViewRevisionType bvr = (IMANComponentBOMViewRevisionType) session
      .getTypeComponent("PSBOMViewRevision");

    // Create a BOM view revision for the line's item revision
    bvr.create(
      blItem.getProperty("bl_item_item_id"),
      blItem.getProperty("bl_rev_item_revision_id"), bv, false);
  }

}
