package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for rdvVariantExprXOChartData_s; the call fills value.
 */
public final class rdvVariantExprXOChartData_sHolder
{
    public rdvVariantExprXOChartData_s value;

    public rdvVariantExprXOChartData_sHolder()
    {
    }
}
