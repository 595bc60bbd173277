/*
 * Public-field CORBA IDL entity holding column header expressions, their types and strings, plus
 * table text and sizes.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class rdvVariantExprXOChartData_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u[] colHeaderExprs;
    public uidValue_u[] colHeaderExprTypes;
    public stringValue_u[] colHeaderExprStrs;
    public int noOfColHeaders;
    public stringValue_u tableChars;
    /**
     * The row, column and character counts are held as strings, not ints.
     */
    public String noOfRows;
    public String noOfCols;
    public String noOfTableChars;

    public rdvVariantExprXOChartData_s()
    {
    }
}
