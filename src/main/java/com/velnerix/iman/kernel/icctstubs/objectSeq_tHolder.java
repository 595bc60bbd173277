package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ObjectReference[]; the call fills value.
 */
public final class objectSeq_tHolder
{
    public ObjectReference[] value;

    public objectSeq_tHolder()
    {
    }
}
