package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTFolder; the call fills value.
 */
public final class ICCTFolderHolder
{
    public ICCTFolder value;

    public ICCTFolderHolder()
    {
    }
}
