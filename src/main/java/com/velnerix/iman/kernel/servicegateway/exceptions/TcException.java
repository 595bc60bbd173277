/*
 * Wraps a message, a CORBA SystemException or any Exception as an IMANException by passing each
 * one to the matching superclass constructor.
 */
package com.velnerix.iman.kernel.servicegateway.exceptions;

import com.velnerix.iman.kernel.IMANException;

import org.omg.CORBA.SystemException;

public class TcException extends IMANException
{
    public TcException(String string) {
         super(string);
    }

    public TcException(SystemException se) {
        super(se);
    }

    public TcException(Exception ex) {
        super(ex);
    }

}
