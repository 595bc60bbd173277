package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ListUsers_s[]; the call fills value.
 */
public final class ListUsersSeq_tHolder
{
    public ListUsers_s[] value;

    public ListUsersSeq_tHolder()
    {
    }
}
