package com.velnerix.iman.kernel.bom.exceptions;

import com.velnerix.iman.kernel.IMANException;

/**
 * Exception signalling that a BOM could not be saved.
 */
public class BOMNotSavedException extends IMANException {

    /**
     * <p>Constructor containing a message</p>
     */
    public BOMNotSavedException(String message){
        // The message is handed unchanged to IMANException.
        super(message);
    }
}
