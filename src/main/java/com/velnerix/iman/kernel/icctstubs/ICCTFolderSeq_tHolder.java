package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTFolder[]; the call fills value.
 */
public final class ICCTFolderSeq_tHolder
{
    public ICCTFolder[] value;

    public ICCTFolderSeq_tHolder()
    {
    }
}
