/*
 * Holds one server record as public fields that callers fill and read directly: raw byte arrays,
 * single-value unions, and several arrays that sit side by side with nothing binding them
 * together.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class lovDataInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] lovUid;
    public byte[] lovTypeUid;
    /**
     * Stored apart from listOfValues.length, and nothing here keeps the two equal, so a reader
     * should not assume they match.
     */
    public int listCount;
    public lovData_u[] listOfValues;
    public int lovValueType;
    public int lovUsage;
    public lovData_u lowerRange;
    public lovData_u upperRange;
    public uidValue_u[] typeUids;
    public stringValue_u[] displayValues;
    public stringValue_u[] columnNames;
    public stringValue_u[] descValues;
    public stringValue_u[] valueClassifications;
    public stringValue_u[] classificationNames;
    public stringValue_u[] attachedTypes;
    public stringValue_u[] attachedProps;
    public int[] attachedSpecifiers;
    /**
     * Stored beside listOfFilters, but no link between the two arrays is enforced here.
     */
    public int[] listOfFiltersIndexes;
    public uidValue_u[] listOfFilters;
    public uidValue_u[] listOfFilterTypes;
    public boolean partiallyLoaded;
    public boolean isCoordinated;
    public int order;

    /**
     * Leaves every array and union null, every int zero and both booleans false.
     */
    public lovDataInfo_s()
    {
    }
}
