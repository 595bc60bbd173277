package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTTaskTemplate[]; the call fills value.
 */
public final class ICCTTaskTemplateSeq_tHolder
{
    public ICCTTaskTemplate[] value;

    public ICCTTaskTemplateSeq_tHolder()
    {
    }
}
