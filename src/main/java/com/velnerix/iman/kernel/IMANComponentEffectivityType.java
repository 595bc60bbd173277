/*
 * Carries out effectivity operations on the server through the ICCTEffectivity stub. Each method
 * encodes the UIDs of the release status, effectivity and end item into bytes using the server
 * encoding, calls the matching remote operation, and reads any result from holder objects that the
 * call fills as out parameters. The component manager turns returned primary-attribute and
 * property byte sequences into client components, and a newly created effectivity gets its owning
 * status set before it is returned. Every failure, including encoding errors and runtime
 * exceptions, is rethrown wrapped in IMANException. reinitialize swaps in a fresh type stub
 * fetched from the session's component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTEffectivity;
import com.velnerix.iman.kernel.icctstubs.ICCTEffectivityFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTEffectivityHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

public class IMANComponentEffectivityType extends IMANComponentType
{

  /**
   * Creates an effectivity with no range text; the end item here may be null.
   */
  public IMANComponentEffectivity create(IMANComponentReleaseStatus releaseStatus, IMANComponentItem endItem) throws IMANException
  {
    try
    {
      byteSeq_tHolder primaryAttributesHolder = new byteSeq_tHolder();
      byteSeq_tHolder propertiesHolder = new byteSeq_tHolder();
      uidValue_u endITemUidValue = new uidValue_u();
      
      // With a null endItem the uid union is sent without a uid value set.
      if(endItem != null)
      {
        endITemUidValue.uid_value(endItem.getUid().getBytes(this.getServerEncodingName()));
      }
      ((ICCTEffectivity)this.getStub()).create(
        releaseStatus.getUid().getBytes(this.getServerEncodingName()),
        endITemUidValue,
        primaryAttributesHolder,
        propertiesHolder);

      // The two holders carry the new object's primary attributes and properties; the cast assumes
      // the manager builds an IMANComponentEffectivity from them.
      IMANComponentEffectivity effectivity = (IMANComponentEffectivity)this.getIMANComponentManager().getIMANComponent(primaryAttributesHolder, propertiesHolder);
      // Done before returning because the effectivity's own methods send this status with every
      // server call.
      effectivity.setOwningStatus(releaseStatus);
      return effectivity;
    }
    catch (SystemException e)
    {
      // Each of these handlers wraps its cause the same way, so callers only ever see
      // IMANException.
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Creates a new effectivity given a text range string.
   * 
   * @param releaseStatus The release status to which to attach the effectivity
   * @param endItem the end item to which this range applies
   * @param effectivityText the effectivity text
   * @return the new {@link IMANComponentEffectivity}
   * @throws IMANException if any remote call to the server fails
   */
  public IMANComponentEffectivity create(IMANComponentReleaseStatus releaseStatus, IMANComponentItem endItem, String effectivityText) throws IMANException
  {
    try
    {
      stringValue_u strVal = new stringValue_u();
      // A null text leaves the string union empty; endItem, by contrast, must be non-null because
      // getUid is called on it unconditionally below.
      if(effectivityText != null)
      {
        strVal.string_value(effectivityText.getBytes(getServerEncodingName()));
      }
      byteSeq_tHolder priAttsHolder = new byteSeq_tHolder();
      byteSeq_tHolder propsHolder = new byteSeq_tHolder();
      ((ICCTEffectivity)getStub()).createFromText(
        releaseStatus.getUid().getBytes(getServerEncodingName()),
        endItem.getUid().getBytes(getServerEncodingName()),
        strVal,
        priAttsHolder,
        propsHolder);

      IMANComponentEffectivity rStatusEffectivity = (IMANComponentEffectivity)
        getIMANComponentManager().getIMANComponent(priAttsHolder, propsHolder);
      
      // Sets the owning status just as the no-text create does, so the returned object can make
      // its delegated calls.
      rStatusEffectivity.setOwningStatus(releaseStatus);
      return rStatusEffectivity;
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
  
  /**
   * Follows the same steps as createFromText but calls createFromDateText, so the text is sent as
   * a date range; endItem must be non-null.
   */
  public IMANComponentEffectivity createFromDates(IMANComponentReleaseStatus releaseStatus, IMANComponentItem endItem, String dateRangeString) throws IMANException
  {
    try
    {
      stringValue_u strVal = new stringValue_u();
      if(dateRangeString != null)
      {
        strVal.string_value(dateRangeString.getBytes(getServerEncodingName()));
      }
      byteSeq_tHolder priAttsHolder = new byteSeq_tHolder();
      byteSeq_tHolder propsHolder = new byteSeq_tHolder();
      ((ICCTEffectivity)getStub()).createFromDateText(
        releaseStatus.getUid().getBytes(getServerEncodingName()),
        endItem.getUid().getBytes(getServerEncodingName()),
        strVal,
        priAttsHolder,
        propsHolder);

      IMANComponentEffectivity rStatusEffectivity = (IMANComponentEffectivity)
        getIMANComponentManager().getIMANComponent(priAttsHolder, propsHolder);
      
      rStatusEffectivity.setOwningStatus(releaseStatus);
      return rStatusEffectivity;
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
  
  /**
   * Follows the same steps as createFromText but calls createFromUnitText, so the text is sent as
   * a unit range; endItem must be non-null.
   */
  public IMANComponentEffectivity createFromUnits(IMANComponentReleaseStatus releaseStatus, IMANComponentItem endItem, String unitRangeString) throws IMANException
  {
    try
    {
      stringValue_u strVal = new stringValue_u();
      if(unitRangeString != null)
      {
        strVal.string_value(unitRangeString.getBytes(getServerEncodingName()));
      }
      byteSeq_tHolder priAttsHolder = new byteSeq_tHolder();
      byteSeq_tHolder propsHolder = new byteSeq_tHolder();
      ((ICCTEffectivity)getStub()).createFromUnitText(
        releaseStatus.getUid().getBytes(getServerEncodingName()),
        endItem.getUid().getBytes(getServerEncodingName()),
        strVal,
        priAttsHolder,
        propsHolder);

      IMANComponentEffectivity rStatusEffectivity = (IMANComponentEffectivity)
        getIMANComponentManager().getIMANComponent(priAttsHolder, propsHolder);
      rStatusEffectivity.setOwningStatus(releaseStatus);
      return rStatusEffectivity;
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
  
  /**
   * Detaches one effectivity on the server; the client object is left unchanged and keeps its
   * owningStatus.
   */
  public void removeFromReleaseStatus(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity) throws IMANException
  {
    try
    {
      ((ICCTEffectivity)getStub()).removeFromReleaseStatus(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()));
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Removes every effectivity from the release status in a single remote call, sending only the
   * status UID.
   */
  public void clearAllFromReleaseStatus(IMANComponentReleaseStatus releaseStatus) throws IMANException
  {
    try
    {
      ((ICCTEffectivity)getStub()).clearAllFromReleaseStatus(releaseStatus.getUid().getBytes(getServerEncodingName()));
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Returns the raw server code; IMANComponentEffectivity.askRangeTypeObject maps it to a
   * RangeType, where 0 or any unknown code becomes null.
   */
  public int askRangeType(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity) throws IMANException
  {
    try
    {
      IntHolder rangeTypeHolder = new IntHolder();
      ((ICCTEffectivity)getStub()).askRangeType(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        rangeTypeHolder);
      // The remote call fills this value; it is read only after the call has returned without
      // throwing.
      return rangeTypeHolder.value;
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Replaces the whole range from text; a null string is sent as a union with no string value.
   */
  public void setRange(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity, String effectivityString) throws IMANException
  {
    try
    {
      stringValue_u strVal = new stringValue_u();
      if (effectivityString != null)
      {
        strVal.string_value(effectivityString.getBytes(getServerEncodingName()));
      }
      ((ICCTEffectivity)getStub()).setRange(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        strVal);
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Same shape as setRange, but the server treats the text as a date range.
   */
  public void setDateRange(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity, String dateRangeString) throws IMANException
  {
    try
    {
      stringValue_u strVal = new stringValue_u();
      if (dateRangeString != null)
      {
        strVal.string_value(dateRangeString.getBytes(getServerEncodingName()));
      }
      ((ICCTEffectivity)getStub()).setDateRange(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        strVal);
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Same shape as setRange, but the server treats the text as a unit range.
   */
  public void setUnitRange(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity, String unitRangeString)
    throws IMANException
  {
    try
    {
      stringValue_u strVal = new stringValue_u();
      if (unitRangeString != null)
      {
        strVal.string_value(unitRangeString.getBytes(getServerEncodingName()));
      }
      ((ICCTEffectivity)getStub()).setUnitRange(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        strVal);
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  public String askRange(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity)
    throws IMANException
  {
    try
    {
      stringValue_uHolder rangeHolder = new stringValue_uHolder();
      ((ICCTEffectivity)getStub()).askRange(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        rangeHolder);
      
      // The returned bytes are decoded with the same server encoding used to encode the request,
      // so text keeps its characters across the round trip.
      return SequenceHelper.toString(rangeHolder.value.string_value(), getServerEncodingName());
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Same as askRange, but fetches only the unit part of the range.
   */
  public String askUnitRange(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity) throws IMANException
  {
    try
    {
      stringValue_uHolder rangeHolder = new stringValue_uHolder();
      ((ICCTEffectivity)getStub()).askUnitRange(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        rangeHolder);
      
      return SequenceHelper.toString(rangeHolder.value.string_value(), getServerEncodingName());
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Same as askRange, but fetches only the date part of the range.
   */
  public String askDateRange(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity) throws IMANException
  {
    try
    {
      stringValue_uHolder rangeHolder = new stringValue_uHolder();
      ((ICCTEffectivity)getStub()).askDateRange(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        rangeHolder);
      
      return SequenceHelper.toString(rangeHolder.value.string_value(), getServerEncodingName());
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * endItem must be non-null, since its UID is encoded unconditionally.
   */
  public void setEndItem(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity, IMANComponentItem endItem)
    throws IMANException
  {
    try
    {
      ((ICCTEffectivity)getStub()).setEndItem(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        endItem.getUid().getBytes(getServerEncodingName()));
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  public IMANComponentItem askEndItem(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity)
    throws IMANException
  {
    try
    {
      byteSeq_tHolder endItemPriAttrsHolder = new byteSeq_tHolder();
      byteSeq_tHolder endItemPropsHolder = new byteSeq_tHolder();
      
      ((ICCTEffectivity)getStub()).askEndItem(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        endItemPriAttrsHolder,
        endItemPropsHolder);
      
      // The end item comes back as raw attribute and property bytes and is built into a client
      // component, cast to IMANComponentItem.
      IMANComponentItem endItem = (IMANComponentItem)getIMANComponentManager()
        .getIMANComponent(endItemPriAttrsHolder, endItemPropsHolder);
      return endItem;
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Passes the flag straight to the server; isProtected reads the current state back.
   */
  public void setProtection(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity, boolean doProtect) throws IMANException
  {
    try
    {
      ((ICCTEffectivity)getStub()).setProtection(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        doProtect);
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Answers from the server each time rather than from cached properties.
   */
  public boolean isProtected(IMANComponentReleaseStatus releaseStatus, IMANComponentEffectivity effectivity) throws IMANException
  {
    try
    {
      BooleanHolder isProtectedHolder = new BooleanHolder();
      ((ICCTEffectivity)getStub()).isProtected(releaseStatus.getUid().getBytes(getServerEncodingName()),
        effectivity.getUid().getBytes(getServerEncodingName()),
        isProtectedHolder);
      
      return isProtectedHolder.value;
    }
    catch (SystemException e)
    {
      throw new IMANException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IMANException(e);
    }
    catch (ICCTException e)
    {
      throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }

  /**
   * Fetches a fresh effectivity stub from this type's component factory using the session's
   * current session stub, and stores it in componentTypeStub.
   */
  void reinitialize() throws IMANException
  {
    // The trace line is printed only while the "session_suspension" debug category is switched on.
    if(Debug.isOn("session_suspension"))
    {
      Debug.println("Reinitializing ICCTEffectivity Stub");
    }
    try
    {
      ICCTEffectivityHolder holder = new ICCTEffectivityHolder();
      ((ICCTEffectivityFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub())).
        getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
      // Replaces the stub field with the one the factory just filled into the holder; any failure
      // above is wrapped in IMANException.
      componentTypeStub = holder.value;
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
}
