package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTExternalDataSource; the call fills value.
 */
public final class ICCTExternalDataSourceHolder
{
    public ICCTExternalDataSource value;

    public ICCTExternalDataSourceHolder()
    {
    }
}
