package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for bmfExtensionDescDetail_s[]; the call fills value.
 */
public final class bmfExtensionDescDetailSeq_tHolder
{
    public bmfExtensionDescDetail_s[] value;

    public bmfExtensionDescDetailSeq_tHolder()
    {
    }
}
