package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTDatasetDefinition[]; the call fills value.
 */
public final class ICCTDatasetDefinitionSeq_tHolder
{
    public ICCTDatasetDefinition[] value;

    public ICCTDatasetDefinitionSeq_tHolder()
    {
    }
}
