package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppDataModelDefinition; the call fills value.
 */
public final class ICCTAppDataModelDefinitionHolder
{
    public ICCTAppDataModelDefinition value;

    public ICCTAppDataModelDefinitionHolder()
    {
    }
}
