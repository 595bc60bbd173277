/*
 * Stand-in for the 2D/3D viewer toolkit, which no registry serves: an error the viewer reports.
 */
package com.eai.visweb.util;

public class DuplicateKeyException extends RuntimeException {

    public DuplicateKeyException(String message) {
        super(message);
    }
}
