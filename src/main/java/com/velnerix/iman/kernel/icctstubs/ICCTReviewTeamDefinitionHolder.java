package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCT; the call fills value.
 */
public final class ICCTReviewTeamDefinitionHolder
{
    public ICCT value;

    public ICCTReviewTeamDefinitionHolder()
    {
    }
}
