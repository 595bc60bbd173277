package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for IMANClass; the call fills value.
 */
public final class IMANClassHolder
{
    public IMANClass value;

    public IMANClassHolder()
    {
    }
}
