package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIdentifier[]; the call fills value.
 */
public final class ICCTIdentifierSeq_tHolder
{
    public ICCTIdentifier[] value;

    public ICCTIdentifierSeq_tHolder()
    {
    }
}
