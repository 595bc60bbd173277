package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaPlaneZone[]; the call fills value.
 */
public final class ICCTSearchCriteriaPlaneZoneSeq_tHolder
{
    public ICCTSearchCriteriaPlaneZone[] value;

    public ICCTSearchCriteriaPlaneZoneSeq_tHolder()
    {
    }
}
