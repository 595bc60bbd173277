package com.velnerix.iman.pse.variants.modularvariants;

public class ErrorCheck extends Constraint {

    /** Type of error check */
    public String type;

    /** The error message */
    public String message;
    
    /**
     * Append the pure mvl statement for this error check constraint to the
     * buffer.
     * @param sbuff the StringBuffer to append to
     */
    public void appendConstraint(StringBuffer sbuff) {
        // Writes the severity, one space, then the message quoted by MVLLexer, e.g. warn followed
        // by the quoted message.
        sbuff.append(type).append(' ').append(MVLLexer.mvlQuoteString(message));
    }

}
