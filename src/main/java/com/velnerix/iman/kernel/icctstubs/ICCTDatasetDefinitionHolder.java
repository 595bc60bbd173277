package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTDatasetDefinition; the call fills value.
 */
public final class ICCTDatasetDefinitionHolder
{
    public ICCTDatasetDefinition value;

    public ICCTDatasetDefinitionHolder()
    {
    }
}
