package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.UserException;

/**
 * Error reported by the server for a proxy call. errorStrings hold the messages in the server
 * encoding; the four arrays run in parallel, errorCodeCount long.
 */
public final class ICCTException
    extends UserException
{
    public int errorCodeCount;
    public int[] errorCodes;
    public int[] errorSeverities;
    public byte[][] errorStrings;

    public ICCTException()
    {
    }

    public ICCTException(String reason)
    {
        super(reason);
    }

} // exception ICCTException
