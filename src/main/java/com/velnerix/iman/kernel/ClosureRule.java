/*
 * Holds one closure rule's name, description, scope, clause strings and rule identity, and maps
 * that identity between its integer tag and string UID forms through the owning session's server
 * stub. The rule is stored as a UID: the tag-taking constructor and setRuleTag convert on entry,
 * and getRuleTag converts back on each call, so every tag access is a server round trip. Both
 * conversions read the session field, so it must be set before either runs. When the journal is
 * active, the constructors log their inputs and the object they built.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

public class ClosureRule implements Comparable
{
    private IMANSession session;
    private String name, description;
    private int scope;
    private String[] clauses;
    /**
     * Starts as IMANComponent.NULLUID for the no-argument constructor, and is replaced by the
     * other constructors and the UID or tag setters.
     */
    private String ruleUid = IMANComponent.NULLUID;

    public ClosureRule () {
    }
    
    public ClosureRule (IMANSession s, String name, String desc, 
        int sc, String[] cl, int ruleTag) 
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("ClosureRule.ClosureRule");
            Journal.parameterIn(s);
            Journal.parameterIn(name);
            Journal.parameterIn(desc);
            Journal.parameterIn(sc);            
            Journal.parameterIn(ruleTag);            
        }
        session = s;
        this.name = name;
        this.description = desc;
        this.scope = sc;
        // The clause array is stored as passed, unlike setClauses, which copies its input.
        this.clauses = cl;
        // Runs after session is assigned because convertTagToUid reads it; if there is no stub or
        // the call fails, ruleUid ends up null.
        this.ruleUid = convertTagToUid(ruleTag);
        if( Journal.assertActive() )
        {
            Journal.returnValue("Created ClosureRule", this);
            Journal.endMethod();
        }
    }

    public ClosureRule (IMANSession s, String name, String desc, 
        int sc, String[] cl, String uid) 
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("ClosureRule.ClosureRule");
            Journal.parameterIn(s);
            Journal.parameterIn(name);
            Journal.parameterIn(desc);
            Journal.parameterIn(sc);            
            Journal.parameterIn(uid);            
        }
        session = s;
        this.name = name;
        this.description = desc;
        this.scope = sc;
        this.clauses = cl;
        this.ruleUid = uid;
        if( Journal.assertActive() )
        {
            Journal.returnValue("Created ClosureRule", this);
            Journal.endMethod();
        }
    }

    public IMANSession getSession () {
        return session;
    }

    public String getName () {
        return name;
    }

    public String getDescription () {
        return description;
    }

    public int getScope () {
        return scope;
    }

    public String[] getClauses () {
        return clauses;
    }

    public int getRuleTag () {
        // Stays -1 when the session has no stub or the conversion throws.
        int tag = -1;
        String[] ruleUids = new String[1];
        tagSeqValue_uHolder ruleTags = null;
        try {
            ruleTags = new tagSeqValue_uHolder();
            ruleUids[0] = getRuleUid();
            ICCTSession Sstub = session.getSessionStub();
            if (Sstub != null) {
                // Sends a one-element UID array encoded with the server encoding; the holder
                // receives the matching tag sequence, and element 0 is this rule's tag.
                Sstub.convertUidsToTags(SequenceHelper.toByteSequenceArray(ruleUids, session.getServerEncodingName()), ruleTags);
                tag = SequenceHelper.toTagArray(ruleTags)[0];
            }
        } catch (Exception e) {
            Journal.printStackTrace(e);
            return tag;
        } 
        return tag;
    }

    public String getRuleUid () {
        return ruleUid;
    }

    public void setSession (IMANSession s) {
        this.session = s;
    }

    public void setName (String name) {
        this.name = name;
    }

    public void setDescription (String desc) {
        this.description = desc;
    }

    public void setScope (int scope) {
        this.scope = scope;
    }

    public void setClauses (String[] cls) {
        // Null or zero-length input leaves clauses null rather than an empty array; otherwise the
        // elements go into a new array, so later changes to cls do not reach this rule.
        this.clauses = null;
        if( cls != null )
        {
            if( cls.length != 0 )
            {
                this.clauses = new String[cls.length];
                for (int i = 0; i < cls.length; i++) {
                    this.clauses[i] = cls[i];
                }
            }
        }
    }

    public void setRuleTag (int ruleTag) {
        String uid = convertTagToUid(ruleTag);
        setRuleUid(uid);
    }

    public void setRuleUid (String uid) {
        this.ruleUid = uid;
    }

    public String toString() 
    {
        return "ClosureRule";
    }
    
    public int compareTo( Object o )
    {
        // Every ClosureRule compares equal to every other, and any non-ClosureRule, null included,
        // gives 1, so a stable sort keeps rules in their original order.
        int result = 0;
        if( !( o instanceof ClosureRule ))
        {
            result = 1;
        }
        return result;
    }
    
    private String convertTagToUid(int ruleTag) {
        String[] ruleUids = null;
        int[] ruleTags = null;
        ruleTags = new int[1];
        uidSeqValue_uHolder ruleUidsUHolder = null;
        ruleTags[0] = ruleTag;
        try {
            ruleUidsUHolder = new uidSeqValue_uHolder();
            ICCTSession Sstub = session.getSessionStub();
            // Returns null when the session has no stub; any exception below is printed to the
            // journal and also ends in null.
            if (Sstub == null) {
                return null;
            }
            Sstub.convertTagsToUids(ruleTags, ruleUidsUHolder);
            ruleUids = SequenceHelper.toUidArray(ruleUidsUHolder.value, session.getServerEncodingName());
            return ruleUids[0];
        } catch (Exception exce) {
            Journal.printStackTrace(exce);
        } 
        return null;
    }

}
