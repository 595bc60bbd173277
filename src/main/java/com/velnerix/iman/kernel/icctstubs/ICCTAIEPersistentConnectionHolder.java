package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAIEPersistentConnection; the call fills value.
 */
public final class ICCTAIEPersistentConnectionHolder
{
    public ICCTAIEPersistentConnection value;

    public ICCTAIEPersistentConnectionHolder()
    {
    }
}
