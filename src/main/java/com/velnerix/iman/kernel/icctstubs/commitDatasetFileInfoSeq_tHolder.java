package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for commitDatasetFileInfo_s[]; the call fills value.
 */
public final class commitDatasetFileInfoSeq_tHolder
{
    public commitDatasetFileInfo_s[] value;

    public commitDatasetFileInfoSeq_tHolder()
    {
    }
}
