package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * The IMANComponentBOPWindowType class represents the default type which
 * controls and qualifies the IMANComponent object type supported in IMAN,
 * which is a BOPWindow. The type allows instances of BOPWindows to be created
 * and manipulated.
 * 
 */

public class IMANComponentBOPWindowType extends IMANComponentBOMWindowType
{

  /**
   * Create a new BOPWindow
   * 
   * @param revRule -
   *        the desired Revision Rule.
   * @return The new IMANComponentBOPWindow which has the default context.
   */
  public IMANComponentBOPWindow createBOPWindow(IMANComponentRevisionRule revRule) throws IMANException
  {
    // With a null revRule this union is sent with no uid set.
    uidValue_u ruleValue = new uidValue_u();

    try
    {
      byteSeq_tHolder uidHolder = new byteSeq_tHolder();
      byteSeq_tHolder typeHolder = new byteSeq_tHolder();

      if (revRule != null)
      {
        String uuid;

        uuid = revRule.getUid();
        ruleValue.uid_value(uuid.getBytes(getServerEncodingName()));
      }
      ((ICCTBOPWindow) getStub()).create(ruleValue, uidHolder, typeHolder);
      // The server fills the uid and type holders. The cast expects the created component to be a
      // BOP window.
      return (IMANComponentBOPWindow)getIMANComponentManager().getIMANComponent(uidHolder, typeHolder);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch( UnsupportedEncodingException uee)
    {
      throw new IMANException( uee);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Method to close the BOPWindow at the native level.
   */
  void closeBOPWindow(IMANComponentBOPWindow bopWindow) throws IMANException
  {
    try
    {
      ((ICCTBOPWindow) getStub()).close(bopWindow.getUid().getBytes(getServerEncodingName()));
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch( UnsupportedEncodingException uee)
    {
      throw new IMANException( uee);
    }    
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Only the window's uid is sent, and the configuring is done by the server.
   */
  void configureProcessBasedonProduct(IMANComponentBOPWindow bomWindow)
      throws IMANException
  {
    try
    {
      ((ICCTBOPWindow) getStub()).configureProcessBasedonProduct(bomWindow
          .getUid().getBytes(getServerEncodingName()));
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch( UnsupportedEncodingException uee)
    {
      throw new IMANException( uee);
    }        
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Add a referenced BOM window to the BOPWindow.
   * 
   * @param bopwin
   * @param refWin
   * @throws IMANException
   */
  public void addReferenceWindow(IMANComponentBOPWindow bopwin,
      IMANComponentBOMWindow refWin, String refName) throws IMANException
  {
    stringValue_u str_value = new stringValue_u();
    try
    {
      // convert reference string name to byte array.
      byte nameBuff[] = null;

      // A null refName sends the union with no string value set.
      if (refName != null)
      {
        nameBuff = refName.getBytes(getServerEncodingName());
        str_value.string_value(nameBuff);
      }
      ((ICCTBOPWindow) getStub()).addReferenceWindow(bopwin.getUid().getBytes(getServerEncodingName()), refWin
          .getUid().getBytes(getServerEncodingName()), str_value);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (Exception ex)
    {
      // Encoding failures have no catch of their own here and are wrapped by this clause.
      throw new IMANException(ex);
    }
  }

  /**
   * Method to remove reference window from the BOP window.
   * 
   * @param bopwin
   * @param refwin
   * @throws IMANException
   */
  public void removeReferenceWindow(IMANComponentBOMWindow bopwin,
      IMANComponentBOMWindow refwin) throws IMANException
  {
    try
    {
      ((ICCTBOPWindow) getStub()).removeReferenceWindow(bopwin.getUid().getBytes(getServerEncodingName()),
          refwin.getUid().getBytes(getServerEncodingName()));
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch( UnsupportedEncodingException uee)
    {
      throw new IMANException( uee);
    }    
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Adds an occurrence type to the list of occurrence types for occurrence types to be controlled by a variant rule.These are the controlled occurrence types.
   * 
   * @param bopWindow
   * @param occType
   * @throws IMANException
   */
  public void addControlOccType(IMANComponentBOMWindow bopWindow, String occType) throws IMANException
  {
    stringValue_u str_value = new stringValue_u();
    try
    {
      // convert occurrence type name to byte array.
      byte nameBuff[] = null;

      // A null occType sends the union with no string value set.
      if (occType != null)
      {
        nameBuff = occType.getBytes(getServerEncodingName());
        str_value.string_value(nameBuff);
      }
      ((ICCTBOPWindow) getStub()).addControlOccType(bopWindow.getUid().getBytes(getServerEncodingName()), str_value);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * removeControlOccType - Removes an occurrence type from the list of occurrence types for occurrence types to be controlled by a variant rule.These are the controlled occurrence types.
   * 
   * @param bomWindow
   * @param occType
   * @throws IMANException
   */
  public void removeControlOccType(IMANComponentBOMWindow bomWindow,
      String occType) throws IMANException
  {
    stringValue_u str_value = new stringValue_u();
    try
    {
      // convert string type occType to byte array.
      byte nameBuff[] = null;

      // A null occType sends the union with no string value set, as in addControlOccType.
      if (occType != null)
      {
        nameBuff = occType.getBytes(getServerEncodingName());
        str_value.string_value(nameBuff);
      }
      ((ICCTBOPWindow) getStub()).removeControlOccType(bomWindow.getUid()
          .getBytes(getServerEncodingName()), str_value);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Being reviewd in the bop context, whether the occurrence line can have
   * for reference the component revision.
   * 
   * @param bopWindow
   * @param compRev
   * @return An array of IMANComponentBOPLine component objects which reference
   *         the component revision.
   * @throws IMANException
   */
  public IMANComponentBOPLine[] findRefUsageInWindow(
      IMANComponentBOPWindow bopWindow, IMANComponent compRev)
      throws IMANException
  {
    // These are parallel out sequences. Entry i of refLine is a line uid and entry i of ptyKeys is
    // the factory key used to resolve it.
    uidSeq_tHolder refLine;
    uidSeq_tHolder ptyKeys;
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentBOPWindowType.findRefUsageInWindow");
      Journal.endParameter();
    }

    try
    {
      refLine = new uidSeq_tHolder();
      ptyKeys = new uidSeq_tHolder();
      // Null input is rejected before any server call. The exception passes through the catch
      // below, so callers receive it wrapped in another IMANException.
      if (bopWindow == null || compRev == null)
      {
        throw new IMANException("null input");
      }
      String mbopWinUid = bopWindow.getUid();
      String mitemRevUid = compRev.getUid();
      ((ICCTBOPWindow) getStub()).findRefUsageInWindow(mbopWinUid.getBytes(getServerEncodingName()),
          mitemRevUid.getBytes(getServerEncodingName()), refLine, ptyKeys);

      IMANComponentManager componentManager = getIMANComponentManager();

      // The result length follows refLine, so an empty reply gives an empty array, never null.
      // ptyKeys must be at least as long as refLine.
      IMANComponentBOPLine[] ilArr = new IMANComponentBOPLine[refLine.value.length];

      for (int i = 0; i < refLine.value.length; i++)
      {
        // Each uid is resolved with its matching key. The cast expects every referencing line to
        // be a BOP line.
        ilArr[i] = (IMANComponentBOPLine) componentManager
            .getIMANComponentGivenFactory(SequenceHelper.toString(refLine.value[i], getServerEncodingName()),
                SequenceHelper.toString(ptyKeys.value[i], getServerEncodingName()));
      }
      return ilArr;
    }
    catch (Exception ex)
    {
      // Every failure is wrapped once here and traced to the journal when it is active.
      IMANException excp = new IMANException(ex);
      if (Journal.assertActive())
      {
        Journal.printStackTrace(excp);
      }
      throw excp;
    }
    finally
    {
      if (Journal.assertActive())
      {
        Journal.endMethod();
      }
    }
  }

  /**
   * Show or hide occurrence type filter.
   * 
   * @param bomWindow
   *          the IMANComponentBOPWindow to be applied the filters
   * @param apply
   *          true to show the filter, false to hide it
   * @throws IMANException
   */
  public void showOrHideOccTypeFilter(IMANComponentBOMWindow bomWindow,
      boolean apply) throws IMANException
  {
    try
    {
      ((ICCTBOPWindow) getStub()).showOrHideOccTypeFilters(bomWindow.getUid()
          .getBytes(getServerEncodingName()), apply);
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Set occurrence type filter.
   * 
   * @param bomWindow
   *          the IMANComponentBOPWindow to be applied the filters
   * @param filterArr
   * @throws IMANException
   */
  public void setOccTypeFilter(IMANComponentBOMWindow bomWindow,
      String[] filterArr) throws IMANException
  {
    try
    {
      ((ICCTBOPWindow) getStub()).setOccTypeFilters(bomWindow.getUid()
          .getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(
          filterArr, getServerEncodingName()));
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Get occurrence type filter. This function returns all the occurrence type names currently being used as filters in a specific BOMWindow.
   * 
   * @param bomWindow
   * @return occSeq
   * @throws IMANException
   */
  public String[] getOccTypeFilter(IMANComponentBOMWindow bomWindow) throws IMANException
  {
    try
    {
      stringSeq_tHolder occSeqHolder = new stringSeq_tHolder();
      ((ICCTBOPWindow) getStub()).getOccTypeFilters(bomWindow.getUid().getBytes(getServerEncodingName()),
          occSeqHolder);

      // Names are decoded with the same server charset used for the request.
      String[] occSeq =  SequenceHelper.toStringArray( occSeqHolder.value, getServerEncodingName());
      return occSeq;
    }
    catch (SystemException se)
    {
      throw new IMANException(se);
    }
    catch (ICCTException icctex)
    {
      throw new IMANException(icctex);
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

    if (Debug.isOn("session_suspension"))
    {
      Debug.println("Reinitializing ICCTBOPWindow Stub");
    }
    try
    {
      ICCTBOPWindowHolder bopWinHolder = new ICCTBOPWindowHolder();
      // The factory is found by this type's uid, and its stub is obtained through the current
      // session stub.
      IMANComponentTypeFactory compFactory = (IMANComponentTypeFactory) session
          .getComponentFactory(uid);
      ICCTBOPWindowFactory compFactoryStub = (ICCTBOPWindowFactory) compFactory
          .getFactoryStub2(session.getSessionStub());
      compFactoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
          bopWinHolder);
      // The stub is replaced only after getComponent succeeds. On failure the previous stub
      // remains in use.
      componentTypeStub = bopWinHolder.value;
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }
}
