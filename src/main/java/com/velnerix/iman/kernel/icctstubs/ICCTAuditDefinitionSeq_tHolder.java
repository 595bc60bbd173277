package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAuditDefinition[]; the call fills value.
 */
public final class ICCTAuditDefinitionSeq_tHolder
{
    public ICCTAuditDefinition[] value;

    public ICCTAuditDefinitionSeq_tHolder()
    {
    }
}
