package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAssemblyArrangement[]; the call fills value.
 */
public final class ICCTAssemblyArrangementSeq_tHolder
{
    public ICCTAssemblyArrangement[] value;

    public ICCTAssemblyArrangementSeq_tHolder()
    {
    }
}
