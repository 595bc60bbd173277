package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTDataset; the call fills value.
 */
public final class ICCTDatasetHolder
{
    public ICCTDataset value;

    public ICCTDatasetHolder()
    {
    }
}
