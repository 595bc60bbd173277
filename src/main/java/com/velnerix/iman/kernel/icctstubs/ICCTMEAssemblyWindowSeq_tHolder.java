package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAssemblyWindow[]; the call fills value.
 */
public final class ICCTMEAssemblyWindowSeq_tHolder
{
    public ICCTMEAssemblyWindow[] value;

    public ICCTMEAssemblyWindowSeq_tHolder()
    {
    }
}
