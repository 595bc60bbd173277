package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for propertyDescriptor_s[]; the call fills value.
 */
public final class propertyDescriptorSeq_tHolder
{
    public propertyDescriptor_s[] value;

    public propertyDescriptorSeq_tHolder()
    {
    }
}
