package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTComponentRelation[]; the call fills value.
 */
public final class ICCTComponentRelationSeq_tHolder
{
    public ICCTComponentRelation[] value;

    public ICCTComponentRelationSeq_tHolder()
    {
    }
}
