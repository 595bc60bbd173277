package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTImanRelation; the call fills value.
 */
public final class ICCTImanRelationHolder
{
    public ICCTImanRelation value;

    public ICCTImanRelationHolder()
    {
    }
}
