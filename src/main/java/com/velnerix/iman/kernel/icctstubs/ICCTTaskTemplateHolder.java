package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTTaskTemplate; the call fills value.
 */
public final class ICCTTaskTemplateHolder
{
    public ICCTTaskTemplate value;

    public ICCTTaskTemplateHolder()
    {
    }
}
