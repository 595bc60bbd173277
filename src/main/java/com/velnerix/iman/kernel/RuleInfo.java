/*
 * Pairs a privilege rule name and its argument with the ACL it belongs to. equals compares all
 * three with Utilities.isEqual, and hashCode mixes the same three values so that matching
 * instances land in the same hash bucket.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.Utilities;

/**
 * Stores Privilege rule information of a given ACL.
 *
 */
public class RuleInfo {

    private String rule;
    private String ruleArgument;
    private IMANComponentACL acl;

    public RuleInfo(String rule, String ruleArgument, IMANComponentACL acl)
    {
        this.rule = rule;
        this.ruleArgument = ruleArgument;
        this.acl = acl;
    }

    public String getRuleName()
    {
        return rule;
    }

    public String getRuleArg()
    {
        return ruleArgument;
    }

    public IMANComponentACL getACL()
    {
        return acl;
    }

    public boolean equals(Object ruleInfo)
    {
        boolean retVal = ruleInfo instanceof RuleInfo;
        if(retVal)
        {
            RuleInfo ruleInfo1 = (RuleInfo)ruleInfo;
            retVal =    Utilities.isEqual(getRuleName(), ruleInfo1.getRuleName()) &&
                        Utilities.isEqual(getRuleArg(), ruleInfo1.getRuleArg()) &&
                        Utilities.isEqual(getACL(), ruleInfo1.getACL());
        }
        return retVal;
    }

    public int hashCode()
    {
        // Uses the usual 31-multiplier scheme, where a null name, argument or ACL key adds 0. For
        // example, a null name, a null argument and no ACL give a hash of 0.
        int h = getRuleName() == null ? 0 : getRuleName().hashCode();
        h = 31 * h + (getRuleArg() == null ? 0 : getRuleArg().hashCode());
        // Components are equal by uid but do not hash by it, so the ACL's key is hashed.
        h = 31 * h + (getACL() == null || getACL().getKey() == null ? 0 : getACL().getKey().hashCode());
        return h;
    }

}
