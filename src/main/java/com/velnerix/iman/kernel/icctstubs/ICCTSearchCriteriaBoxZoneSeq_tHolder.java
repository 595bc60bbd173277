package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaBoxZone[]; the call fills value.
 */
public final class ICCTSearchCriteriaBoxZoneSeq_tHolder
{
    public ICCTSearchCriteriaBoxZone[] value;

    public ICCTSearchCriteriaBoxZoneSeq_tHolder()
    {
    }
}
