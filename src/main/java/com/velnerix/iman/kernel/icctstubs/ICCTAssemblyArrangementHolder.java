package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAssemblyArrangement; the call fills value.
 */
public final class ICCTAssemblyArrangementHolder
{
    public ICCTAssemblyArrangement value;

    public ICCTAssemblyArrangementHolder()
    {
    }
}
