package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaNamedZone[]; the call fills value.
 */
public final class ICCTSearchCriteriaNamedZoneSeq_tHolder
{
    public ICCTSearchCriteriaNamedZone[] value;

    public ICCTSearchCriteriaNamedZoneSeq_tHolder()
    {
    }
}
