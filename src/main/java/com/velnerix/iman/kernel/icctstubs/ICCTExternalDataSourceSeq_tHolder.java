package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTExternalDataSource[]; the call fills value.
 */
public final class ICCTExternalDataSourceSeq_tHolder
{
    public ICCTExternalDataSource[] value;

    public ICCTExternalDataSourceSeq_tHolder()
    {
    }
}
