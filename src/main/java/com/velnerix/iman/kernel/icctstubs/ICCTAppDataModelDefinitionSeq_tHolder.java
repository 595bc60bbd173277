package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppDataModelDefinition[]; the call fills value.
 */
public final class ICCTAppDataModelDefinitionSeq_tHolder
{
    public ICCTAppDataModelDefinition[] value;

    public ICCTAppDataModelDefinitionSeq_tHolder()
    {
    }
}
