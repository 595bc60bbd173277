package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaInClass; the call fills value.
 */
public final class ICCTSearchCriteriaInClassHolder
{
    public ICCTSearchCriteriaInClass value;

    public ICCTSearchCriteriaInClassHolder()
    {
    }
}
