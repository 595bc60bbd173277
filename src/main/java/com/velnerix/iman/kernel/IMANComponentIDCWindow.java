package com.velnerix.iman.kernel;

import com.velnerix.cme.actions.AcctabilityCheckAction;

/**
 * An IMANComponentIDCWindow represents an idcWindow which is a live view into
 * the BOM data structure.
 */
public class IMANComponentIDCWindow
extends IMANComponent
{
  /**
   * These are public constants, and code elsewhere may refer to them. Each string must match the
   * preference name it stands for, so renaming a value changes which preference is read.
   */
  static final public String BOM_ALIAS_PREFERENCE = "Structure_Alias_File";
  static final public String ATTACHMENT_ALIAS_PREFERENCE = "Attachment_Alias_File";
  static final public String ACTIVITY_ALIAS_PREFERENCE = "Activity_Alias_File";
  static final public String DATASET_ALIAS_PREFERENCE = "Dataset_Alias_File";

  /**
   * Closes an IDC view, freeing up resources associated with this object.
   */
  public void close()
  throws IMANException
  {
    // Dispatch to concrete type...
    ((IMANComponentIDCWindowType)componentType).close( this );
  }

  /**
   * Sets the top line of this window.
   * @param aliasFileName Alias file name passed to the server; may be null.
   * @param absOccInstance The component that becomes the top line.
   * @return The new top line.
   * @exception IMANException Thrown if the server call fails.
   */
  public IMANComponentIDCLine setWindowTopLine( String aliasFileName, IMANComponent absOccInstance )
  throws IMANException
  {
    // Dispatch to concrete type...
    return ((IMANComponentIDCWindowType)componentType).setWindowTopLine( this, aliasFileName, absOccInstance );
  }


  /**
   * Finds the IDC lines in this window that match the given component.
   * Whether the search is by id only is taken from the accountability check
   * control mode.
   *
   * @param absOccInstance The component to search for.
   * @return The matching lines, or null if absOccInstance is null.
   */
  public IMANComponentIDCLine[] findLinesWithAbsOccORAPN( IMANComponent absOccInstance )
  throws IMANException
  {
    // Determine whether the search is by id only
    boolean searchByIdOnly = AcctabilityCheckAction.controlMode().SearchByIdOnly();

    // Dispatch to the concrete type findLinesWithAbsOccORAPN (...)
    return ((IMANComponentIDCWindowType)componentType).findLinesWithAbsOccORAPN( this, absOccInstance, searchByIdOnly );
  }


  /**
   * Finds the IDC lines in this window with the given absolute occurrence id.
   *
   * @param absOccId The absolute occurrence id to search for.
   * @return The matching lines.
   */
  public IMANComponentIDCLine[] findLinesWithAbsOccID( String absOccId )
  throws IMANException
  {
    // Dispatch to the concrete type findLinesWithAbsOccID (...)
    return ((IMANComponentIDCWindowType)componentType).findLinesWithAbsOccID( this, absOccId );
  }

  /**
   * Changes the topline of an existing idcWindow.
   * @param idcLine Represents an idcLine in the BOM.
   * @exception IMANException Thrown if the icc method call returns an
   *            error.
   */
  public void changeTopLine( IMANComponentIDCLine idcLine )
  throws IMANException
  {
    // Call the ITI method...
    ((IMANComponentIDCWindowType)componentType).changeTopLine( this, idcLine );
  }

  /**
   * Returns the root lines of this window.
   */
  public IMANComponentIDCLine[] getRoots()
  throws IMANException
  {
    // Dispatch to the concrete type getRoots( IMANComponentIDCWindow )
    return ((IMANComponentIDCWindowType)componentType).getRoots(this);
  }




}
