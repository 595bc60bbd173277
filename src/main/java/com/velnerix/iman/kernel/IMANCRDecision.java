package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

/**
 *                     TYPE INFORMATION
 * <p>
 * <b>Access:</b> public final
 * <p>
 * Encapsulates the concept of a decision on a change request in Change
 * Management. This type does not actually hold any information about
 * the decision except for one enumerated value.
 * <p>
 * This class implements the type-safe enum pattern in order to 
 * represent the various possible types of decisions.
 * <p>
 *                  GENERAL INFORMATION
 * <p> Public Constants and Values:
 * <p> NO_DECISION
 * <br> APPROVE_DECISION
 * <br> REJECT_DECISION
 */

public final class IMANCRDecision 
{
    /**
     * Set only by the private constructor. Only the three constants below ever exist, so they can
     * be compared by identity.
     */
    private String decision = null;
    private int decisionValue = 0;

    //
    //                       CONSTANTS
    //

    /**
     * The possible decisions on a change request: none, approve and reject.
     */
    public final static IMANCRDecision NO_DECISION = new IMANCRDecision("No Decision", 0);
    /**
     * getIntValue exposes these numbers. NO_DECISION is 0. Changing a value changes what every
     * caller of getIntValue receives.
     */
    public final static IMANCRDecision APPROVE_DECISION = new IMANCRDecision( "Approve", 89);
    public final static IMANCRDecision REJECT_DECISION = new IMANCRDecision( "Reject", 78);

    //
    // toString()
    //

    /** 
     * String representation.
    */
    public final String toString()
    {
        return decision;
    }

    public final int getIntValue()
    {
        return decisionValue;
    }

    //
    // PRIVATE CONSTRUCTORS
    // 

    /** 
     * @param decision the textual representation of this value of the type
     */ 
    private IMANCRDecision( String decision, int value)
    {
        decisionValue = value;
        this.decision = decision;
        // This runs while the class initializes, once for each constant, when the "crdecision"
        // debug flag is on.
        if (Debug.isOn("crdecision"))
        {
            Debug.println("Constructed IMANCRDecision ["+this.toString()+
                "], int value "+this.getIntValue() );
        }
    }

}
