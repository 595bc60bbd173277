package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAuditDefinition; the call fills value.
 */
public final class ICCTAuditDefinitionHolder
{
    public ICCTAuditDefinition value;

    public ICCTAuditDefinitionHolder()
    {
    }
}
