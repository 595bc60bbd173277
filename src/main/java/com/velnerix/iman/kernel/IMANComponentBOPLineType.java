package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOPLine;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * This class represents the ICCT BOPLine component type. </p>
 * 
 */

public class IMANComponentBOPLineType extends IMANComponentBOMLineType
{

  /**
   * Adds an appearance group
   * 
   * @param dupParent
   *          duplicate parent occurrence.
   * @param replaceFlag
   *          if set to true, replace the appearance group in the occurrence.
   * @param occentry
   *          occurrence entry name
   * @param appGroup
   *          An AppearanceGroup.
   * @return the appearance group line created by the server.
   */
  IMANComponentAppGroupBOPLine addAppearanceGroup(IMANComponentBOPLine dupParent, boolean replaceFlag, String occentry,
      IMANComponentAppearanceGroup appGroup) throws IMANException
  {
    // When occentry is null this union is sent with no string value set, so the server gets no
    // entry name.
    stringValue_u occEntry = new stringValue_u();

    if (occentry != null)
    {
      try
      {
        byte[] nameBuff = null;
        // The name is encoded in the server charset. An unknown charset name fails here as
        // IMANException, before any server call.
        nameBuff = occentry.getBytes(getServerEncodingName());
        occEntry.string_value(nameBuff);
      }
      catch (UnsupportedEncodingException uee)
      {
        throw new IMANException(uee);
      }
    }

    try
    {
      byteSeq_tHolder servUid = new byteSeq_tHolder();
      // These out holders are filled by the server with the new line's uid and type key. The
      // component manager turns that pair into a client component.
      byteSeq_tHolder typeKind = new byteSeq_tHolder();
      ((ICCTBOPLine) getStub()).addAppearanceGroup(dupParent.getUid().getBytes(getServerEncodingName()), replaceFlag, occEntry, appGroup.getUid().getBytes(getServerEncodingName()), servUid, typeKind);
      // The cast expects the server to return an appearance-group line. Any other type raises
      // ClassCastException, which the last catch wraps.
      return (IMANComponentAppGroupBOPLine) getIMANComponentManager().getIMANComponent(servUid, typeKind);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new IMANException(uee);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (Exception ex)
    {
      // The catch-all must stay after the narrower catches, because Java rejects them once a
      // broader catch comes first. Through it, every failure, including runtime errors such as a
      // null argument, reaches callers only as IMANException.
      throw new IMANException(ex);
    }
  }

  /**
   * Assign workpiece assemblies to the factory line.
   * 
   * @param productLine
   * @param new_flag
   * @param reuse
   * @param appGroup
   *          optional appearance group, may be null.
   * @throws IMANException
   */
  public void createAssemblyTree(IMANComponentBOPLine productLine, boolean new_flag, boolean reuse, IMANComponentAppearanceGroup appGroup) throws IMANException
  {
    try
    {
      // A null appGroup leaves this union with no uid set, and that is how the optional group is
      // passed.
      uidValue_u seqNo = new uidValue_u();

      if (appGroup != null)
        seqNo.uid_value(appGroup.getUid().getBytes(getServerEncodingName()));

      ((ICCTBOPLine) getStub()).createAssemblyTree(productLine.getUid().getBytes(getServerEncodingName()), new_flag, reuse, seqNo);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new IMANException(uee);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Update a workpiece assembly
   * 
   * @param targetLine
   *          of the Assembly to be updated
   * @param fromRevRule
   *          if <TRUE> update operation is performed from a Revision Rule.
   * @throws IMANException
   */

  public void updateWorkpiece(IMANComponentBOPLine targetLine, boolean fromRevRule) throws IMANException
  {
    try
    {
      ((ICCTBOPLine) getStub()).updateWorkpiece(targetLine.getUid().getBytes(getServerEncodingName()), fromRevRule);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new IMANException(uee);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Move a process from an old sequence number to a new sequence number.
   * 
   * @param oldSeqNo
   *          old number to where the process is
   * @param newSeqNo
   *          new number to be moved to.
   */
  public void reSequenceProcess(IMANComponentBOPLine occLine, int oldSeqNo, int newSeqNo) throws IMANException
  {
    // Neither sequence number is range-checked here. Both ints go to the server as given.
    try
    {
      ((ICCTBOPLine) getStub()).reSequenceProcess(occLine.getUid().getBytes(getServerEncodingName()), oldSeqNo, newSeqNo);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new IMANException(uee);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Ask the name of the active reference window in the child or descendent
   * list.
   * 
   * @param productOccuranceLine -
   *        The occurrence whose child should be asked.
   * @return The name of the active reference window.
   */

  public String askActiveRefWindowName(IMANComponentBOPLine productOccuranceLine) throws IMANException
  {
    String name = null;
    stringValue_uHolder refName = new stringValue_uHolder();

    try
    {
      ((ICCTBOPLine) getStub()).askActiveRefWindowName(productOccuranceLine.getUid().getBytes(getServerEncodingName()), refName);
      // If the returned union holds no string value the method returns null, so callers must
      // handle a missing name.
      if (refName.value.is_string_value())
      {
        // The bytes are decoded with the same server charset that encoded the request uid.
        name = new String(refName.value.string_value(), getServerEncodingName());
      }

    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (Exception ex)
    {
      // ICCTException and UnsupportedEncodingException have no catch of their own here and are
      // wrapped by this clause.
      throw new IMANException(ex);
    }
    return name;
  }

  /**
   * Ask the name of the reference window of the specified occurrence.
   * 
   * @param productOccuranceLine -
   *        The reference window in the child should be asked.
   * @return The name of the reference window.
   */

  public String askRefWindowName(IMANComponentBOPLine productOccuranceLine, int refIndex) throws IMANException
  {
    String name = null;
    stringValue_uHolder refName = new stringValue_uHolder();
    try
    {
      ((ICCTBOPLine) getStub()).askRefWindowName(productOccuranceLine.getUid().getBytes(getServerEncodingName()), refIndex, refName);
      if (refName.value.is_string_value())
      {
        name = new String(refName.value.string_value(), getServerEncodingName());
      }

    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
    return name;
  }

  /**
   * Ask the number of reference windows.
   * 
   * @param productOccuranceLine -
   *        The occurrence should be asked.
   * @return The number of reference windows.
   */
  public int askNumRefWindows(IMANComponentBOPLine productOccuranceLine) throws IMANException
  {
    int numEntry = 0;
    IntHolder intHolder;
    try
    {
      intHolder = new IntHolder();
      ((ICCTBOPLine) getStub()).askNumRefWindows(productOccuranceLine.getUid().getBytes(getServerEncodingName()), intHolder);
      // The holder is read only after the call returns normally. A failure throws, so the initial
      // 0 is never returned.
      numEntry = intHolder.value;
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new IMANException(uee);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
    return numEntry;
  }

  /**
   * Set active reference window of the occurrence.
   */
  public void setRefWindowActive(IMANComponentBOPLine productOccuranceLine, int refIndex) throws IMANException
  {
    try
    {
      ((ICCTBOPLine) getStub()).setRefWindowActive(productOccuranceLine.getUid().getBytes(getServerEncodingName()), refIndex);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new IMANException(uee);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * 
   * Reload the native object for this component.
   */
  void reinitialize() throws IMANException
  {

    // This is logged under the session_suspension debug key.
    if (Debug.isOn("session_suspension"))
      Debug.println("Reinitializing ICCTBOPLine Stub");
    try
    {
      ICCTBOPLineHolder bopLineHolder = new ICCTBOPLineHolder();
      // The factory is looked up by this type's uid. Its stub is then obtained through the current
      // session stub.
      IMANComponentTypeFactory compFactory = (IMANComponentTypeFactory) session.getComponentFactory(uid);
      ICCTBOPLineFactory compFactoryStub = (ICCTBOPLineFactory) compFactory.getFactoryStub2(session.getSessionStub());
      compFactoryStub
          .getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), bopLineHolder);
      // The stub is replaced only after getComponent succeeds. On any failure the previous
      // componentTypeStub stays in place and later getStub calls keep using it.
      componentTypeStub = bopLineHolder.value;
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * @param occ -
   *        occurrence to be swtiched
   * @param mode -
   *        The mode to be swtiched to: true for Occurrence groups mode and
   *        false for Occurrences mode.
   * @throws IMANException
   */
  public void switchOccGrpViewMode(IMANComponentBOPLine occ, boolean mode) throws IMANException
  {
    // A true mode selects occurrence groups view and false selects occurrences view.
    try
    {
      ((ICCTBOPLine) getStub()).switchOccGrpViewMode(occ.getUid().getBytes(getServerEncodingName()),
          mode);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new IMANException(uee);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

}
