package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ObjectReference; the call fills value.
 */
public final class ObjectReferenceHolder
{
    public ObjectReference value;

    public ObjectReferenceHolder()
    {
    }
}
