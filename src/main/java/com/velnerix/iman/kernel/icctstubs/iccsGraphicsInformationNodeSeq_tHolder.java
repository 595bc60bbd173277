package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for iccsGraphicsInformationNode_t[]; the call fills value.
 */
public final class iccsGraphicsInformationNodeSeq_tHolder
{
    public iccsGraphicsInformationNode_t[] value;

    public iccsGraphicsInformationNodeSeq_tHolder()
    {
    }
}
