/*
 * Gives a client-side view of an effectivity attached to a release status. Range and end-item
 * queries and updates are handed to IMANComponentEffectivityType together with the owning release
 * status. Units, dates and open-ended flags are read from the component's cached properties
 * instead. Every delegated call passes owningStatus along, so it has to be set first; the type's
 * create methods do this. Two nested classes map raw integer codes to shared constants and return
 * null for codes they do not know.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;

import java.util.Date;

public class IMANComponentEffectivity extends IMANComponent
{
  public final static int EFFECTIVITY_range_not_defined = 0;
  public final static int EFFECTIVITY_range_unit = 1;
  public final static int EFFECTIVITY_range_date = 2;
  public final static int EFFECTIVITY_range_legacy_unit_and_date = 3;
  public final static int EFFECTIVITY_range_legacy_unit_and_range = 3;

  /**
   * Release status this effectivity belongs to; every server call in this class sends its UID
   * alongside the effectivity's own.
   */
  private IMANComponentReleaseStatus owningStatus;

  /**
   * <p>Effectivity as a component context will always have no children.</p>
   * 
   * @return always <strong>null</strong>
   */
  public AIFComponentContext[] getChildren() throws IMANException
  {
    return null;
  }

  /**
   * Returns the range type of this effectivity.
   * 
   * @return the raw range type value, as reported by the server
   * @throws IMANException if the type cannot be determined
   *
   * @see RangeType for further information
   */
  public int askRangeType() throws IMANException
  {
    // Asks the server each time, unlike RangeType.getRangeType(IMANComponent), which reads the
    // cached "range_type" property.
    return ((IMANComponentEffectivityType)componentType).askRangeType(owningStatus, this);
  }
  
  public RangeType askRangeTypeObject() throws IMANException
  {
    // A raw value of 0 (range not defined) or anything outside 1..3 maps to null, so callers must
    // handle a null result.
    return RangeType.getRangeType(askRangeType());
  }

  public OpenEndedStatus askUnitRangeOpenEndedStatus() throws IMANException
  {
    // Reads the unit status whatever the range type is, unlike
    // OpenEndedStatus.getOpenEndedStatus(IMANComponent), which picks unit or date from the range
    // type; a value outside 0..2 gives null.
    return OpenEndedStatus.getOpenEndedStatus(getIntProperty("unit_open_ended_status"));
  }

  public OpenEndedStatus askDateRangeOpenEndedStatus() throws IMANException
  {
    return OpenEndedStatus.getOpenEndedStatus(getIntProperty("date_open_ended_status"));
  }

  public void setRange(String effectivityString) throws IMANException
  {
    ((IMANComponentEffectivityType)componentType).setRange(owningStatus, this, effectivityString);
  }

  public void setDateRange(String dateRangeString) throws IMANException
  {
    ((IMANComponentEffectivityType)componentType).setDateRange(owningStatus, this, dateRangeString);
  }

  public void setUnitRange(String unitRangeString) throws IMANException
  {
    ((IMANComponentEffectivityType)componentType).setUnitRange(owningStatus, this, unitRangeString);
  }

  public String askRange() throws IMANException
  {
    return ((IMANComponentEffectivityType)componentType).askRange(owningStatus, this);
  }

  public String askUnitRange() throws IMANException
  {
    return ((IMANComponentEffectivityType)componentType).askUnitRange(owningStatus, this);
  }

  public String askDateRange() throws IMANException
  {
    return ((IMANComponentEffectivityType)componentType).askDateRange(owningStatus, this);
  }
  
  public int[] askUnits() throws IMANException
  {
    // Comes from the cached property rather than a server call, so it reflects the component's
    // current property values.
    return getIMANProperty("effectivity_units").getIntValueArray();
  }
  
  public Date[] askDates() throws IMANException
  {
    return getIMANProperty("effectivity_dates").getDateValueArray();
  }

  public void setEndItem(IMANComponentItem endItem) throws IMANException
  {
    ((IMANComponentEffectivityType)componentType).setEndItem(owningStatus, this, endItem);
  }

  public IMANComponentItem askEndItem() throws IMANException
  {
    return ((IMANComponentEffectivityType)componentType).askEndItem(owningStatus, this);
  }

  public void setOwningStatus(IMANComponentReleaseStatus releaseStatus)
  {
    // No server call happens here; this only records the status that later delegated calls will
    // send.
    owningStatus = releaseStatus;
  }
  
  /**
   * Three shared instances stand for the known range codes; the constructor is private, so
   * instances can be compared by identity.
   */
  public static class RangeType
  {
    public static final RangeType UNIT = new RangeType(1);
    public static final RangeType DATE = new RangeType(2);
    public static final RangeType UNIT_AND_DATE = new RangeType(3);

    private int rangeType;

    public boolean isUnit()
    {
      // Traced per code: UNIT (1) gives true, DATE (2) gives false, UNIT_AND_DATE (3) gives true,
      // so the combined type answers true to both isUnit and isDate.
      return rangeType != 2;
    }

    public boolean isDate()
    {
      return rangeType != 1;
    }

    private RangeType(int value)
    {
      rangeType = value;
    }

    public static RangeType getRangeType(IMANComponent effectivity) throws IMANException
    {
      return RangeType.getRangeType(effectivity.getIntProperty("range_type"));
    }

    /**
     * Package-private mapping from raw code to shared instance; any code other than 1, 2 or 3
     * returns null.
     */
    static RangeType getRangeType(int value)
    {
      switch (value)
      {
        case 1:
          return UNIT;
        case 2:
          return DATE;
        case 3:
          return UNIT_AND_DATE;
      }
      return null;
    }
  }

  /**
   * Shared constants for the open-ended status codes 0, 1 and 2, with a private constructor like
   * RangeType.
   */
  public static class OpenEndedStatus
  {
    public static final OpenEndedStatus CLOSED = new OpenEndedStatus(0);
    public static final OpenEndedStatus UP = new OpenEndedStatus(1);
    public static final OpenEndedStatus STOCK_OUT = new OpenEndedStatus(2);
    
    private int openEndedness;

    public boolean isOpenEnded()
    {
      // Both UP (1) and STOCK_OUT (2) count as open-ended; only CLOSED (0) returns false.
      return openEndedness != 0;
    }

    private OpenEndedStatus(int value)
    {
      openEndedness = value;
    }
    
    /**
     * Gives back the raw code, which is the value stored in the open-ended status properties.
     */
    public int getPropertyValue()
    {
      return openEndedness;
    }

    public static OpenEndedStatus getOpenEndedStatus(IMANComponent effectivity) throws IMANException
    {
      int rawOETypeValue;
      // UNIT_AND_DATE counts as unit here, so the date status is read only for a pure DATE range.
      // A range_type outside 1..3 (including 0, range not defined) also reads the unit status.
      RangeType rangeType = RangeType.getRangeType(effectivity);
      if(rangeType == null || rangeType.isUnit())
      {
        rawOETypeValue = effectivity.getIntProperty("unit_open_ended_status");
      }
      else
      {
        rawOETypeValue = effectivity.getIntProperty("date_open_ended_status");
      }
      return OpenEndedStatus.getOpenEndedStatus(rawOETypeValue); 
    }

    /**
     * Codes outside 0..2 return null rather than a default status.
     */
    static OpenEndedStatus getOpenEndedStatus(int type)
    {
      switch(type)
      {
        case 0:
          return CLOSED;
        case 1:
          return UP;
        case 2:
          return STOCK_OUT;        
      }
      return null;
    }
  }
}
