package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for rdvInstallationAssembliesData_s[]; the call fills value.
 */
public final class rdvInstallationAssembliesDataSeq_tHolder
{
    public rdvInstallationAssembliesData_s[] value;

    public rdvInstallationAssembliesDataSeq_tHolder()
    {
    }
}
