package com.velnerix.iman.commands.newproxylink;

/**
 * TCIntegrationException
 * This class is used for passing text-only exceptions, for example from
 * failed SOAP calls.
 */
public class TCIntegrationException extends Exception {

    private String integrationErrorMessage;

    /**
     * Class Constructor
     */
    public TCIntegrationException( String trouble ) {
        // The text is kept only in integrationErrorMessage, so getMessage() returns null. Read it
        // through the getter or toString().
        super();
        this.integrationErrorMessage = trouble;
    }

    /**
     * get the exception's message.
     */
    public String getIntegrationErrorMessage() {
        return this.integrationErrorMessage;
    }

    /**
     * set the exception's message.
     *
     * @param integrationErrorMessage The error message for this exception instance
     */
    public void setIntegrationErrorMessage(String integrationErrorMessage) {
        this.integrationErrorMessage = integrationErrorMessage;
    }

    /**
     * Returns the bare message, with no class name, and null if null was given.
     */
    public String toString() {
        return getIntegrationErrorMessage();
    }
}
