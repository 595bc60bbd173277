package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaSavedQuery[]; the call fills value.
 */
public final class ICCTSearchCriteriaSavedQuerySeq_tHolder
{
    public ICCTSearchCriteriaSavedQuery[] value;

    public ICCTSearchCriteriaSavedQuerySeq_tHolder()
    {
    }
}
