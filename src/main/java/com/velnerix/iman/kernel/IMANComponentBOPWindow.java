package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.log.Journal;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The IMANComponentBOPWindow class represents the BOP view of a process
 * structure in IMAN.
 * 
 */

public class IMANComponentBOPWindow extends IMANComponentBOMWindow
{

  /**
   * These windows are closed along with this BOP window. The set is created on first claim, so
   * null means none were claimed. Claiming the same window twice stores it once.
   */
  private HashSet ownReferenceWindows = null;
  
  /*variable to store status of flag setting*/
  boolean applyOccFilter = false;
  
  /**
   * Configures the process structure of this window based on the product
   * and notifies listeners of the change.
   */
  public void configureProcessBasedonProduct() throws IMANException
  {
    // use the window type stub to configure the native window.
    ((IMANComponentBOPWindowType) componentType)
        .configureProcessBasedonProduct(this);
    // Listeners are notified only after the native configure succeeds. An exception skips the
    // event.
    fireComponentChangeEvent();
  }

  /**
   * Review the occurrence usage for the given component which was edited into
   * reference window slots in this bop window.
   * 
   * @param compRev
   * @return an array of IMANComponentBOPLine
   */
  public IMANComponentBOPLine[] findRefUsageInWindow(IMANComponent compRev)
      throws IMANException
  {
    // Journal calls run only while journaling is active. If the type call throws, endMethod is not
    // reached.
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentBOPWindow.findRefUsageInWindow");
      Journal.parameterIn(compRev);
      Journal.endParameter();
    }
    IMANComponentBOPLine[] compLines = ((IMANComponentBOPWindowType) componentType)
        .findRefUsageInWindow(this, compRev);
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
    return compLines;
  }

  /**
   * Method to close this BOP window. The reference windows owned by this
   * window are closed as well.
   */

  public void closeBOPWindow() throws IMANException
  {
    ((IMANComponentBOPWindowType) componentType).closeBOPWindow(this);
    // Owned windows are closed only after the native BOP close succeeds. If that close throws,
    // they stay open and recorded.
    if (ownReferenceWindows != null)
    {
      for (Iterator windowItr = ownReferenceWindows.iterator(); windowItr
          .hasNext();)
      {
        IMANComponentBOMWindow referedWindow = (IMANComponentBOMWindow) windowItr
            .next();
        // If one owned window fails to close, the rest stay open and the set is not cleared.
        referedWindow.close();
      }
      // Clearing stops a repeated close from closing the same reference windows again.
      ownReferenceWindows.clear();
    }
    // notify listeners that this window has been deleted
    componentManager.fireAIFComponentEvent(new AIFComponentDeleteEvent(session,
        this));
  }

  /**
   * Method for IMANComponent. Close the window.
   * 
   * @see IMANComponent#close()
   */
  public void close() throws IMANException
  {
    closeBOPWindow();
  }

  /**
   * Claim that the BOPWindow should be the owner of this BOMWindow, so that
   * when bop windows is closed, this window should be closed as well.
   * 
   * @param window
   * @throws IMANException
   */
  public void claimOwnReferenceWindow(IMANComponentBOMWindow window)
      throws IMANException
  {
    // Server registration comes first, so a failed registration leaves the window out of the owned
    // set. A BOP window passed here is skipped by addReferenceWindow yet still recorded, and it is
    // closed with this one.
    addReferenceWindow(window, "own_reference");
    if (ownReferenceWindows == null)
    {
      ownReferenceWindows = new HashSet();
    }
    ownReferenceWindows.add(window);
  }

  /**
   * Add a BOM window reference to this BOP window. If the given window is
   * itself a BOP window, this method does nothing. The reference window
   * will be given a name in relation to the logical slot that it occupies in
   * the bop window.
   * 
   * @param refWindow
   * @throws IMANException
   */
  public void addReferenceWindow(IMANComponentBOMWindow refWindow, String name)
      throws IMANException
  {
    // BOP windows are dropped without error. Only plain BOM windows reach the server.
    if (refWindow instanceof IMANComponentBOPWindow)
    {
      return;
    }
    ((IMANComponentBOPWindowType) componentType).addReferenceWindow(this,
        refWindow, name);
  }

  /**
   * Method to remove a reference BOM window from a BOP window. This removes
   * the BOM window from the appropriate logical slot in the BOP Window that
   * contains the reference windows.
   * 
   * @param refBOMWindow
   * @throws IMANException
   */
  public void removeReferenceWindow(IMANComponentBOMWindow refBOMWindow)
      throws IMANException
  {
    ((IMANComponentBOPWindowType) componentType).removeReferenceWindow(this,
        refBOMWindow);
  }

  /**
   * Add aa occurrence type to the list of occurrence types for occurrence
   * types to be controlled by a variant rule. These are the controlled
   * occurrence types.
   * 
   * @param occType
   * @throws IMANException
   */
  public void addControlOccType(String occType) throws IMANException
  {
    ((IMANComponentBOPWindowType) componentType).addControlOccType(this,
        occType);
  }
  
  /**
   * Remove an occurrence type to the list of occurrence types for occurrence
   * types to be controlled by a variant rule. These are the controlled
   * occurrence types.
   * 
   * @param occType
   * @throws IMANException
   */
  public void removeControlOccType(String occType) throws IMANException
  {
    ((IMANComponentBOPWindowType) componentType).removeControlOccType(this,
        occType);
    
  }
  
  /**
   * Method to create a new BOP window which places the same context as the
   * current one and return it.
   * 
   * @return The new window instance with the same revision and variant rules
   */
  public IMANComponentBOMWindow duplicateWindow() throws IMANException
  {
    // Use the current revision rule, or the default rule if none is set.
    IMANComponentBOMWindow newWin = null;
    IMANComponentVariantRule currentVRule = null;
    IMANComponentVariantRule newVRule = null;
    IMANComponentRevisionRule currentRevRule = null;
    currentVRule = askVariantRule();
    // A window without its own revision rule falls back to the session's default rule.
    currentRevRule = (IMANComponentRevisionRule) getReferenceProperty("revision_rule");
    if (currentRevRule == null)
    {
      IMANComponentRevisionRuleType revruleType = (IMANComponentRevisionRuleType) session
          .getTypeComponent("RevisionRule");
      currentRevRule = revruleType.getDefaultRule();
    }
    
    // create
    IMANComponentBOPWindowType bopWindowType = (IMANComponentBOPWindowType) session
    .getTypeComponent("BOPWindow");
    // Only the revision rule and variant rule carry over. The occurrence type filter flag of the
    // new window starts false.
    newWin = bopWindowType.create(currentRevRule);

    // set the variant
    if (currentVRule != null)
    {
      // The rule is copied for newWin and that copy is applied to it. With no current variant rule
      // the new window keeps whatever create gave it.
      newVRule = currentVRule.copy(newWin);
      newVRule.apply(newWin);
    }

    return newWin;
  }

  /**
   * Show or hide the occurrence type filter for this window.
   */
  public void showOrHideOccTypeFilter(boolean apply) throws IMANException
  {
    ((IMANComponentBOPWindowType) componentType).showOrHideOccTypeFilter(
        this, apply);
    // The flag changes only after the native call succeeds. getOccTypeFilterFlag therefore reports
    // the last successful call, not a server query.
    applyOccFilter = apply;
    fireComponentChangeEvent();
  }

  /**
   * Set the occurrence type filters for this window
   * 
   * @param occTypeLists
   *          array of occurrence type lists
   * @throws IMANException
   */
  public void setOccTypeFilter(String[] occTypeLists) throws IMANException
  {
    ((IMANComponentBOPWindowType) componentType).setOccTypeFilter(this,
        occTypeLists);

  }

  /**
   * Get the occurrence type filters for this window.
   * 
   * @return an array of occurrence type names as strings
   * @throws IMANException
   */
  public String[] getOccTypeFilter() throws IMANException
  {
    // This list is read from the server on each call. setOccTypeFilter does not touch
    // applyOccFilter.
    return ((IMANComponentBOPWindowType) componentType).getOccTypeFilter(this);

  }

  /**
   * @return the status of the flag that determines if the occurrence type
   *         filter is applied. Method is not requied to invoke native level
   */
  public boolean getOccTypeFilterFlag()
  {
    // This is the cached flag from showOrHideOccTypeFilter. It starts false and no server call is
    // made.
    return applyOccFilter;
  }
}
