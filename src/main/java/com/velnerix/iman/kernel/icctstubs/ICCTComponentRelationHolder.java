package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTComponentRelation; the call fills value.
 */
public final class ICCTComponentRelationHolder
{
    public ICCTComponentRelation value;

    public ICCTComponentRelationHolder()
    {
    }
}
