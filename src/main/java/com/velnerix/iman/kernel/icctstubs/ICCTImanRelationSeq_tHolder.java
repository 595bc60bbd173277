package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTImanRelation[]; the call fills value.
 */
public final class ICCTImanRelationSeq_tHolder
{
    public ICCTImanRelation[] value;

    public ICCTImanRelationSeq_tHolder()
    {
    }
}
