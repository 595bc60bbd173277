package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTImanGrm; the call fills value.
 */
public final class ICCTImanGrmHolder
{
    public ICCTImanGrm value;

    public ICCTImanGrmHolder()
    {
    }
}
