/*
 * Describes one appearance context, used both as a table column header and as a per-row cell
 * entry. It holds a header text, a configuration context, a revision rule, appearance roots and
 * three small flags. Constructors fill it from roots, a context, a rule or a plain header. equals
 * compares rules, which is how the table model pairs cell entries with columns. encodeFlags packs
 * the flags into one byte for display.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.iman.kernel.IMANComponentAppearanceConfigContext;
import com.velnerix.iman.kernel.IMANComponentAppearanceRoot;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.util.Iterator;
import java.util.Vector;

class ContextData implements Comparable {
    /**
     * Error codes compared against the IMANException error codes in the roots constructor.
     */
    final static int ACCESS_DENIED = 515001;
    final static int NO_READ_ACCESS = 2010;

    public String header = null;
    public IMANComponentAppearanceConfigContext context = null;
    public IMANComponentRevisionRule rule = null;
    public IMANComponentAppearanceRoot roots[] = null;
    public Byte stateFlag = null;
    public Byte preReleaseFlag = null;
    public Byte publishedFlag = null;

    //bool to indicate if data saved to database and frozen
    boolean savedAndFrozen = false;

    /**
     * bool to indicate to be deleted on refresh
     */
    boolean destroy = false;

    /**
     * Expects at least one root: the first root supplies the configuration context and all three
     * flags. The rule is then read from that context and its text becomes the header.
     */
    public ContextData(Vector roots) {
        try {
            this.roots = new IMANComponentAppearanceRoot[roots.size()];
            Iterator it = roots.iterator();
            int indx = 0;
            while (it.hasNext()) {
                this.roots[indx] = (IMANComponentAppearanceRoot) it.next();
                indx++;
            }
            this.context = (IMANComponentAppearanceConfigContext)
                           this.roots[0].getRelatedComponent("config_context");

            this.stateFlag = getSpatialFlag(this.roots[0]);
            this.preReleaseFlag = getPreReleaseFlag(this.roots[0]);
            this.publishedFlag = getPublishedFlag(this.roots[0]);
            this.rule = (IMANComponentRevisionRule)this.context.getRelatedComponent(
                    "revision_rule");
            this.savedAndFrozen = true;
            //check now if any saved as active
            for (int j = 0; j < this.roots.length; j++) {
                // A single active root is enough to leave the entry unfrozen.
                if (this.roots[j].getLogicalProperty("is_active")) {
                    this.savedAndFrozen = false;
                    break;
                }
            }
            if (this.rule != null) {
                this.header = this.rule.toString();
            }
        } catch (IMANException ex) {
            // Only the exact pair of access-denied followed by no-read-access is ignored; fields
            // assigned before the failure keep their values. Any other error is posted to the
            // user.
            if (ex.errorCodeCount == 2 &&
                ex.errorCodes[0] == ACCESS_DENIED &&
                ex.errorCodes[1] == NO_READ_ACCESS) {
                ; //suppress the exception if there is no read access
                //for the context
            } else {
                MessageBox.post(ex);
            }
        }
    }

    public ContextData(IMANComponentAppearanceConfigContext context) {
        try {
            this.context = context;
            this.rule = (IMANComponentRevisionRule)this.context.getRelatedComponent(
                "revision_rule");
            if (this.rule != null) {
                this.header = this.rule.toString();
            }
        } catch (IMANException ex) {
            MessageBox.post(ex);
        }
    }

    public ContextData(IMANComponentRevisionRule rule) {
        this.rule = rule;
        if (this.rule != null) {
            this.header = this.rule.toString();
        }
    }

    public ContextData(String header) {
        this.header = header;
    }

    /**
     * Orders by header text, so both headers must be non-null.
     */
    public int compareTo(Object object) {
        ContextData o = (ContextData) object;
        return header.compareTo(o.header);
    }

    /**
     * Two entries are equal only when both have rules and the rules are equal. An entry with a
     * null rule equals nothing, not even itself, so header-only columns never match a row entry.
     */
    public boolean equals(Object object) {
        ContextData o = (ContextData) object;
        if (o != null && o.rule != null && this.rule != null) {
            return this.rule.equals(o.rule);
        }
        return false;
    }

    Byte getSpatialFlag(IMANComponentAppearanceRoot root) throws IMANException {
        // Stored as 1 or 0, so a state loaded from roots is always 0 or 1.
        byte hasSpatialVal = ( (Boolean) root.getLogicalProperty(
                "has_spatial_data")).booleanValue() ?
                             (byte) 1
                             : (byte) 0;

        return new Byte(hasSpatialVal);
    }

    Byte getPreReleaseFlag(IMANComponentAppearanceRoot root) throws
            IMANException {
        byte isPreReleaseVal = ( (Boolean) root.getLogicalProperty(
                "is_for_pre_release")).booleanValue() ?
                               (byte) 1
                               : (byte) 0;

        return new Byte(isPreReleaseVal);
    }

    Byte getPublishedFlag(IMANComponentAppearanceRoot root) throws IMANException {
        byte isPublishedVal = ( (Boolean) root.getLogicalProperty(
                "is_published")).booleanValue() ?
                              (byte) 1
                              : (byte) 0;

        return new Byte(isPublishedVal);
    }

    /**
     * Packs state into bits 2 and up, pre-release into bit 1 and published into bit 0. For
     * example, state 1, pre-release 1 and published 0 give 4+2+0 = 6. A null state yields null
     * whatever the other flags are.
     */
    public Byte encodeFlags() {
        Byte result = null;
        if (this.stateFlag != null) {
            byte value = (byte) (this.stateFlag.byteValue() << 2);
            if (this.preReleaseFlag != null) {
                value = (byte) (value + (this.preReleaseFlag.byteValue() << 1));
            }
            if (this.publishedFlag != null) {
                value = (byte) (value + this.publishedFlag.byteValue());
            }

            result = new Byte(value);
        }
        return result;
    }

    /**
     * Returns the three fields in the order state, pre-release, published without any bit
     * unpacking; entries may be null.
     */
    public Byte[] decodeFlags() {
      Byte[] flags = new Byte[3];
      flags[0] = this.stateFlag;
      flags[1] = this.preReleaseFlag;
      flags[2] = this.publishedFlag;
      return flags;
    }

}
