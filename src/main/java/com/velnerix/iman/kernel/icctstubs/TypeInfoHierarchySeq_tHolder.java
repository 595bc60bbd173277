package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for TypeInfoHierarchy_s[]; the call fills value.
 */
public final class TypeInfoHierarchySeq_tHolder
{
    public TypeInfoHierarchy_s[] value;

    public TypeInfoHierarchySeq_tHolder()
    {
    }
}
