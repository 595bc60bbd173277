package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTEngineeringChange; the call fills value.
 */
public final class ICCTEngineeringChangeHolder
{
    public ICCTEngineeringChange value;

    public ICCTEngineeringChangeHolder()
    {
    }
}
