package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTDataset[]; the call fills value.
 */
public final class ICCTDatasetSeq_tHolder
{
    public ICCTDataset[] value;

    public ICCTDatasetSeq_tHolder()
    {
    }
}
