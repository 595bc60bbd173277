package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaSavedQuery; the call fills value.
 */
public final class ICCTSearchCriteriaSavedQueryHolder
{
    public ICCTSearchCriteriaSavedQuery value;

    public ICCTSearchCriteriaSavedQueryHolder()
    {
    }
}
