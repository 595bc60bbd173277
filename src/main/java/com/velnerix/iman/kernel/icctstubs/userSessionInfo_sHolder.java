package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for userSessionInfo_s; the call fills value.
 */
public final class userSessionInfo_sHolder
{
    public userSessionInfo_s value;

    public userSessionInfo_sHolder()
    {
    }
}
