package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAIEPersistentConnection[]; the call fills value.
 */
public final class ICCTAIEPersistentConnectionSeq_tHolder
{
    public ICCTAIEPersistentConnection[] value;

    public ICCTAIEPersistentConnectionSeq_tHolder()
    {
    }
}
