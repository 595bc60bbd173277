package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for IMANClass[]; the call fills value.
 */
public final class IMANClassSeq_tHolder
{
    public IMANClass[] value;

    public IMANClassSeq_tHolder()
    {
    }
}
