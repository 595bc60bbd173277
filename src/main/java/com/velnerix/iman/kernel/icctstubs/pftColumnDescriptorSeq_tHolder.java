package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pftColumnDescriptor_t[]; the call fills value.
 */
public final class pftColumnDescriptorSeq_tHolder
{
    public pftColumnDescriptor_t[] value;

    public pftColumnDescriptorSeq_tHolder()
    {
    }
}
