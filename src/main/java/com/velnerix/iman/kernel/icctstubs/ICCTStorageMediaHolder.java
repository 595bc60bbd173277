package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStorageMedia; the call fills value.
 */
public final class ICCTStorageMediaHolder
{
    public ICCTStorageMedia value;

    public ICCTStorageMediaHolder()
    {
    }
}
