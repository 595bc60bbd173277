package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStorageMedia[]; the call fills value.
 */
public final class ICCTStorageMediaSeq_tHolder
{
    public ICCTStorageMedia[] value;

    public ICCTStorageMediaSeq_tHolder()
    {
    }
}
