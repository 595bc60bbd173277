/*
 * Performs each variant-rule operation as a remote call on the ICCTVariantRule stub, cast from
 * getStub(). Every method encodes the UIDs of its argument components to bytes in the server
 * encoding and passes them along with freshly made holder objects. The server fills those holders,
 * and the method turns them back into components through the component manager or into strings
 * through SequenceHelper. Any exception from the call or from a conversion is rethrown wrapped in
 * an IMANException. reinitialize replaces the stub by asking the type's factory again, and
 * listVRules skips rules the user may not read.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRule;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRuleHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/** The component type class for @b VariantRule components. */

public class IMANComponentVariantRuleType extends IMANComponentType {
    /**
     * Error text that listVRules tests with isErrorCode before it looks at the numeric codes of a
     * failed lookup.
     */
    private static String ACCESS_DENIED = "ACCESS_denied";
    /**
     * Numeric error code that, when found in a failed lookup's errorCodes, lets listVRules skip
     * that rule instead of failing.
     */
    private static int READ_ACCESS_DENIED_VARIANT_RULE = 2010;

    /**
     * Low level BL apply method for applying a VR. 
     */

    void apply (IMANComponentVariantRule variantRule
	) throws IMANException {
		// Only the rule's UID, encoded in the server encoding, is sent and nothing comes back; an
		// encoding failure surfaces as IMANException just like a server failure.
		try {
		    ((ICCTVariantRule)this.getStub()).apply(
					variantRule.getUid().getBytes(getServerEncodingName()));
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
   	}

    /**
     * Low level BL copy method for copying a VR. BOM window may be null
     * or have its UID as either an empty string or @b NULLUID.
     */

    IMANComponentVariantRule copy (
	IMANComponentVariantRule variantRule,
	IMANComponentBOMWindow bomWindow
	) throws IMANException {
		// This check sits outside the try, so a null rule escapes as IllegalArgumentException
		// rather than being wrapped in IMANException.
		if (variantRule == null) {
			throw new IllegalArgumentException(
			"Null rule passed to IMANComponentVariantRuleType.copy");
		}
	
		try {

		    // create parameters to pass to VR::copy

		    byteSeq_tHolder UIDs = new byteSeq_tHolder();
		    byteSeq_tHolder revUIDs = new byteSeq_tHolder();

                    // The BOM window is passed as a uid_value_u, which stays
                    // unset when there is no usable window UID.

                    uidValue_u bomWindowData = new uidValue_u();
    
		    // The window UID is set only when all three checks pass; a null window, the NULLUID
		    // constant (compared with !=) or an empty UID leaves bomWindowData unset.
		    if (bomWindow != null && 
                        bomWindow.getUid() != IMANComponent.NULLUID &&
                            bomWindow.getUid().length() > 0) {
	
			bomWindowData.uid_value(bomWindow.getUid().
						getBytes(getServerEncodingName()));
		    } 
		    ((ICCTVariantRule)this.getStub()).copy(
				variantRule.getUid().getBytes(getServerEncodingName()),
				bomWindowData,
				UIDs,
				revUIDs);
	
		    // If the manager resolves the UIDs to a component of another class, the cast throws
		    // ClassCastException, which the catch wraps as IMANException.
		    return (IMANComponentVariantRule) getIMANComponentManager().
									getIMANComponent(UIDs, revUIDs);
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }

    /** Low level BL destroy method for destroying a VR. */

    void destroy (IMANComponentVariantRule variantRule
    ) throws IMANException {
		try {
		    ((ICCTVariantRule)this.getStub()).destroyRule(
					variantRule.getUid().getBytes(getServerEncodingName()));
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }

    /** Returns the inside of the VR (i.e., the VR as a sparsely populated
      * BOM).  The parameter @b changed is filled in by the server to
      * indicate whether the rule has changed. */

    IMANComponent askVRule (
	   IMANComponentVariantRule vrule,
	   BooleanHolder changed
	  ) throws IMANException {
		// The caller's BooleanHolder is handed straight to the server and filled in place, so the
		// changed flag reaches the caller as a side result.
		try {
		    byteSeq_tHolder UIDs = new byteSeq_tHolder();
		    byteSeq_tHolder revUIDs = new byteSeq_tHolder();
		    ((ICCTVariantRule)this.getStub()).askVRule(
			vrule.getUid().getBytes(getServerEncodingName()),
			UIDs, revUIDs, changed);
		    // Unlike copy, the resolved component is returned without any cast.
		    return getIMANComponentManager().getIMANComponent(UIDs,revUIDs);
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }

    /**
     * Returns, for every option of the VR, the option and its root
     * component together with the option's name, description, value type,
     * value, units, status and flag.
     */

    public IMANComponentVariantRule.OptionCompleteData[] getCompleteOptionsData(
	IMANComponentVariantRule variantRule) throws IMANException {
		IMANComponentVariantRule.OptionCompleteData[] results;

		try {
		    // The eleven output holders are read as parallel sequences: entry i of each one
		    // describes the same option.
		    uidSeq_tHolder optionUidsHldr = new uidSeq_tHolder();
		    uidSeq_tHolder optionRevUidsHldr = new uidSeq_tHolder();
		    uidSeq_tHolder rootCompUidsHldr = new uidSeq_tHolder();
		    uidSeq_tHolder rootCompRevUidsHldr = new uidSeq_tHolder();
		    stringSeq_tHolder optionNamesHldr = new stringSeq_tHolder();
		    stringSeq_tHolder optionDescriptionsHldr = 
					new stringSeq_tHolder();
		    stringSeq_tHolder optionValueTypesHldr = new stringSeq_tHolder();
		    stringValueSeq_tHolder optionValuesHldr = 
					new stringValueSeq_tHolder();
		    stringSeq_tHolder optionUnitsHldr = new stringSeq_tHolder();
		    stringSeq_tHolder optionStatusesHldr = new stringSeq_tHolder();
		    longSeq_tHolder optionFlagsHldr = new longSeq_tHolder();

		    ((ICCTVariantRule)this.getStub()).getCompleteOptionsData(
			variantRule.getUid().getBytes(getServerEncodingName()),
			optionUidsHldr,
			optionRevUidsHldr,
			rootCompUidsHldr,
			rootCompRevUidsHldr,
			optionNamesHldr,
			optionDescriptionsHldr,
			optionValueTypesHldr,
			optionValuesHldr,
			optionUnitsHldr,
			optionStatusesHldr,
			optionFlagsHldr);
			
			// The result length comes from the option UID sequence alone. With 3 option UIDs there
			// are 3 results, and an empty sequence gives an empty array, not null. A shorter
			// sibling sequence would throw ArrayIndexOutOfBoundsException, which is wrapped as
			// IMANException.
			results = new IMANComponentVariantRule.OptionCompleteData[optionUidsHldr.value.length];

			for (int i=0; i < optionUidsHldr.value.length; i++) {

			    // The cast assumes each option UID resolves to an IMANComponentVariantOption; the
			    // root component below is kept as a plain IMANComponent.
			    IMANComponentVariantOption option = 
				(IMANComponentVariantOption)getIMANComponentManager().
				    getIMANComponentGivenUid(
					SequenceHelper.toString(optionUidsHldr.value[i], getServerEncodingName()),
					SequenceHelper.toString(optionRevUidsHldr.value[i], getServerEncodingName()));

			    IMANComponent rootComp = 
				getIMANComponentManager().getIMANComponentGivenUid(
				    SequenceHelper.toString(rootCompUidsHldr.value[i], getServerEncodingName()),
				    SequenceHelper.toString(rootCompRevUidsHldr.value[i], getServerEncodingName()));

			    // The option value arrives as a stringValue_u union and is unwrapped with
			    // string_value() before decoding, while the flag is passed through as received.
			    IMANComponentVariantRule.OptionCompleteData completeData = new IMANComponentVariantRule.OptionCompleteData(
						option,
						rootComp,
						SequenceHelper.toString(optionNamesHldr.value[i], getServerEncodingName()),
						SequenceHelper.toString(optionDescriptionsHldr.value[i], getServerEncodingName()),
						SequenceHelper.toString(optionValueTypesHldr.value[i], getServerEncodingName()),
						SequenceHelper.toString(optionValuesHldr.value[i].string_value(), getServerEncodingName()),
						SequenceHelper.toString(optionUnitsHldr.value[i], getServerEncodingName()),
						SequenceHelper.toString(optionStatusesHldr.value[i], getServerEncodingName()),
						optionFlagsHldr.value[i]);

			    results[i] = completeData;
			}
			
			return results;
		}
		catch (Exception e) {
			throw new IMANException(e);
		}
    }

    /**
     * Finds all IMANComponentVariantOptions that the VR references, and 
     * their target components.
     */

    IMANComponentVariantRule.OptionAndRev[] askOptions (IMANComponentVariantRule variantRule)
	throws IMANException {
		IMANComponentVariantRule.OptionAndRev[] result;
		
		try {
		    // The option and target holders are parallel: entry i of the target sequences is the
		    // target of option i.
		    uidSeq_tHolder optionUidsH = new uidSeq_tHolder();
		    uidSeq_tHolder optionRevUidsH = new uidSeq_tHolder();
		    uidSeq_tHolder targetUidsH = new uidSeq_tHolder();
		    uidSeq_tHolder targetRevUidsH = new uidSeq_tHolder();

		    ((ICCTVariantRule)this.getStub()).askOptions(
			variantRule.getUid().getBytes(getServerEncodingName()),
			optionUidsH,
			optionRevUidsH,
			targetUidsH,
			targetRevUidsH);
			
		    // As in getCompleteOptionsData, the result is sized by the option UID count, so an
		    // empty reply yields an empty array.
		    result = new IMANComponentVariantRule.OptionAndRev[optionUidsH.value.length];

		    for (int i=0; i <optionUidsH.value.length; i++) {
			IMANComponentVariantOption opt = (IMANComponentVariantOption)getIMANComponentManager().
			    getIMANComponentGivenUid(
					SequenceHelper.toString(optionUidsH.value[i], getServerEncodingName()),
					SequenceHelper.toString(optionRevUidsH.value[i], getServerEncodingName()));
			IMANComponent tgt = getIMANComponentManager().
				getIMANComponentGivenUid(
					SequenceHelper.toString(targetUidsH.value[i], getServerEncodingName()),
					SequenceHelper.toString(targetRevUidsH.value[i], getServerEncodingName()));
			IMANComponentVariantRule.OptionAndRev fresh = new IMANComponentVariantRule.OptionAndRev(opt, tgt);
			result[i] = fresh;
		    }
		    return result;
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }
  
    /**
     * Sets the option value of the given root component in the VR.
     */

    void setOptionValue (
	  IMANComponentVariantRule variantRule,
	  IMANComponent rootComponent,
	  String value 
	  ) throws IMANException {
		try {
		    // The value is sent wrapped in a stringValue_u union; a null value throws
		    // NullPointerException here, which is wrapped as IMANException.
		    stringValue_u valueArg = new stringValue_u();
		    valueArg.string_value(value.getBytes(getServerEncodingName()));
		    ((ICCTVariantRule)this.getStub()).setOptionValue(
			variantRule.getUid().getBytes(getServerEncodingName()),
			rootComponent.getUid().getBytes(getServerEncodingName()),
			valueArg);
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }
    
    /**
     * Finds the OptionValueData associated with the current VR and
     * component object.
     */

    IMANComponentVariantRule.OptionValueData askOptionValue (
	   IMANComponentVariantRule variantRule,
	   IMANComponent rootComponent
	 ) throws IMANException {
		try {
			// The server fills six outputs: the option component's UID and revision UID, the
			// value, its index, a description and units.
			byteSeq_tHolder optionComponentUid = new byteSeq_tHolder();
			byteSeq_tHolder optionComponentRevUid = new byteSeq_tHolder();
			stringValue_uHolder value = new stringValue_uHolder();
			IntHolder index = new IntHolder();
			stringValue_uHolder description = new stringValue_uHolder();
			stringValue_uHolder units = new stringValue_uHolder();

			((ICCTVariantRule)this.getStub()).askOptionValue(
				variantRule.getUid().getBytes(getServerEncodingName()),
				rootComponent.getUid().getBytes(getServerEncodingName()),
				optionComponentUid,
				optionComponentRevUid,
				value,
				index,
				description, 
				units);

			// The two byte holders are resolved together into the option component through the
			// component manager.
			IMANComponent component = 
				getIMANComponentManager().
				  getIMANComponent(optionComponentUid, optionComponentRevUid);
    
			// The index is passed as the raw int, while the three union outputs are unwrapped with
			// string_value() and decoded.
			return new IMANComponentVariantRule.OptionValueData(
					 component,
					 SequenceHelper.toString(value.value.string_value(), getServerEncodingName()), 
					 index.value,
					 SequenceHelper.toString(description.value.string_value(), getServerEncodingName()),
					 SequenceHelper.toString(units.value.string_value(), getServerEncodingName()));
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}

    }

    /**
     * Removes the option value of the given root component from the VR.
     */

    void unsetOptionValue (
	IMANComponentVariantRule variantRule,
	IMANComponent rootComponent
	) throws IMANException {
		try {
		    ((ICCTVariantRule)this.getStub()).unsetOptionValue(
			variantRule.getUid().getBytes(getServerEncodingName()),
			rootComponent.getUid().getBytes(getServerEncodingName()));
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }

    /**
     * Remove all option values for a variant rule.
     */

    void clearOptionValues (
	  IMANComponentVariantRule variantRule
	  ) throws IMANException {
		try {
		    ((ICCTVariantRule)this.getStub()).clearOptionValues(
				variantRule.getUid().getBytes(getServerEncodingName()));
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }
   
    /**
     * [Server Utility]
     * Saves the existing variant rule onto the given item revision.
     */

    void saveExistingRule (
	  IMANComponentVariantRule variantRule,
	  IMANComponent newItemRev,
	  boolean update_key,	
	  IMANComponent []variableList
	  ) throws IMANException {
		try {
		    // A null variableList leaves uids null, and the hard_refs union below is then sent in
		    // its default state.
		    String[] uids = null;
		    if (variableList != null) {
			int n = variableList.length;
			uids = new String[n];
			for (int i = 0; i < n; i++) {
			    uids[i] = variableList[i].getUid();
			}
		    }
		    uidSeqValue_u hard_refs = new uidSeqValue_u();
		    // __default puts the union in its default branch first, so a union is still sent when
		    // there is no variable list; seqValue overwrites that branch only when a list exists.
		    hard_refs.__default();
		    if (variableList != null) {
			hard_refs.seqValue(SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()));
		    }
		    ((ICCTVariantRule)this.getStub()).saveExistingRule(
				variantRule.getUid().getBytes(getServerEncodingName()),
				newItemRev.getUid().getBytes(getServerEncodingName()),
				update_key,
				hard_refs);
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }

    /**
     * [Server Utility]
     * Saves the variant rule as a new rule with the given id, description
     * and default text onto the given item revision.
     */

    void saveNewRule (
	  IMANComponentVariantRule variantRule,
	  String ruleId,
	  String ruleDescription,
	  IMANComponent []variableList,
	  IMANComponentItemRevision newItemRev,
	  String defaultText 
	  ) throws IMANException {
		try {
		    // Id, description and default text each travel as a stringValue_u union; a null
		    // argument throws NullPointerException, which is wrapped as IMANException.
		    stringValue_u new_id = new stringValue_u();
		    new_id.string_value(ruleId.getBytes(getServerEncodingName()));
		    stringValue_u new_description = new stringValue_u();
		    new_description.string_value(ruleDescription.getBytes(getServerEncodingName()));
		    stringValue_u new_text = new stringValue_u();
		    new_text.string_value(defaultText.getBytes(getServerEncodingName()));

		    String[] uids = null;
		    if (variableList != null) {
			int n = variableList.length;
			uids = new String[n];
			for (int i = 0; i < n; i++) {
			    uids[i] = variableList[i].getUid();
			}
		    }
		    // Built exactly as in saveExistingRule: the default branch is set first and replaced
		    // by the encoded UID list only when variableList is non-null.
		    uidSeqValue_u hard_refs = new uidSeqValue_u();
		    hard_refs.__default();
		    if (variableList != null) {
			hard_refs.seqValue(SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()));
		    }

		    ((ICCTVariantRule)this.getStub()).saveNewRule(
				variantRule.getUid().getBytes(getServerEncodingName()),
				new_id,
				new_description,
				hard_refs,
				newItemRev.getUid().getBytes(getServerEncodingName()),
				new_text);
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }

    /**
     * Checks whether the BOM window is fully qualified by the variant
     * rule.
     */

    boolean applyFullVRule (
	  IMANComponentVariantRule variantRule,
	  IMANComponent bomWindow
	 ) throws IMANException {
		try {
		    // The server fills this holder, and its value is returned as the qualification answer.
		    BooleanHolder result = new BooleanHolder();
		    ((ICCTVariantRule)this.getStub()).applyFullVRule(
				variantRule.getUid().getBytes(getServerEncodingName()),
				bomWindow.getUid().getBytes(getServerEncodingName()),
				result);
		    return result.value;
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }

    /**
     * Checks whether the BOM window is partially qualified by the variant
     * rule.
     */

    boolean applyPartialVRule (
	  IMANComponentVariantRule variantRule,
	  IMANComponent bomWindow
	  ) throws IMANException {
		try {
		    // Same pattern as applyFullVRule; only the remote operation differs.
		    BooleanHolder result = new BooleanHolder();
		    ((ICCTVariantRule)this.getStub()).applyPartialVRule(
				variantRule.getUid().getBytes(getServerEncodingName()),
				bomWindow.getUid().getBytes(getServerEncodingName()),
				result);
		    return result.value;
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }

    /** Returns array of all known possible values for an option.*/

    public String[] listOptionRevValues (IMANComponent varOpt) throws IMANException {
		try {
			// Takes any component and sends its UID; the server's sequence of values is decoded
			// into a String array.
			stringSeqValue_uHolder optValsH = new stringSeqValue_uHolder();
			((ICCTVariantRule)this.getStub()).listOptionRevValues(
						varOpt.getUid().getBytes(getServerEncodingName()), optValsH);
			return SequenceHelper.toStringArray(optValsH, getServerEncodingName());
		}
		catch (Exception e) {
			throw new IMANException(e);
		}
	}

    /** 
     * Return array of variant rules that "belong to" the given 
     * item rev
     */

    public IMANComponent[] listVRules (IMANComponentItemRevision revision)
	throws IMANException {
		try {
			IMANComponent rules[];
		    uidSeq_tHolder uidsH = new uidSeq_tHolder();
		    uidSeq_tHolder revUidsH = new uidSeq_tHolder();
		    ((ICCTVariantRule)this.getStub()).listVRules(
		    revision.getUid().getBytes(getServerEncodingName()), uidsH, revUidsH);
		    // The reply count is kept because the loop compares each index with the last one
		    // (n_in-1).
		    int n_in = uidsH.value.length;

		    /*
		     * Rules the user may not read are skipped; the access error
		     * is only raised when the last rule fails and none was read.
		     */		     
		   
		    Vector v = new Vector();
		    // Each rule is resolved on its own, so one unreadable rule does not abort the whole
		    // list.
		    for(int i = 0; i< n_in ;i++){
			IMANComponent rule = null;
			try {
			    rule =
				getIMANComponentManager().getIMANComponentGivenUid(
				    SequenceHelper.toString(uidsH.value[i], getServerEncodingName()),
				    SequenceHelper.toString(revUidsH.value[i], getServerEncodingName()));
			} 
			catch (IMANException cexp) {
			    // A failure is skipped only when it carries the ACCESS_DENIED text and the
			    // READ_ACCESS_DENIED_VARIANT_RULE code; any other failure is rethrown at once.
			    if (cexp.isErrorCode(ACCESS_DENIED)) {

			    	boolean match = false;
			    	int[] errorCodes = cexp.errorCodes;
			    	for (int k = 0; k < errorCodes.length; k++) {
			    	    if (errorCodes[k] == READ_ACCESS_DENIED_VARIANT_RULE) {
					match = true;
					break;
			    	    }
			    	}

			    	if (match) {
			      
			    	    // The error is raised only on the last index with nothing collected. With
			    	    // 3 rules all denied, the first two are skipped and the third throws. If
			    	    // the third is readable, one rule is returned, and a single denied rule
			    	    // always throws.
			    	    if(i == (n_in-1) && v.size()==0){
			    		throw cexp;
			    	    } else {
			    		// skip this rule and proceed with the next
			    		continue;
			    	    }
			    	} else {
			     	    throw cexp;
			    	}
			    }
			    else {
			    	throw cexp;
			    }
			}				
			// Only successfully resolved rules reach this point, because denied ones were skipped
			// by continue.
			v.addElement(rule);
		    }
		    // The array is sized to the kept rules, so it can be shorter than n_in.
		    rules = new IMANComponent[v.size()];
		    v.copyInto(rules);
		    return rules;
		}
		catch (Exception e) {
		    // IMANExceptions rethrown inside the loop also land here and are wrapped in a further
		    // IMANException.
		    throw new IMANException(e);
		}
    }
	
    /**
     * Holder for askVRuleText's reply: four parallel string arrays, each decoded from one server
     * sequence.
     */
    static public class VRuleText {
		public String[] items;
		public String[] options;
		public String[] descriptions;
		public String[] values;
		
		/**
		 * The arrays are stored as given, without copying.
		 */
		public VRuleText(String[] items, String[] options,
			 String [] descriptions, String[] values) {
			this.items = items;
			this.options = options;
			this.descriptions = descriptions;
			this.values = values;
		}
	}
	
    /**
     * Sends both the rule UID and the BOM window UID, then decodes each of the four returned
     * sequences into a VRuleText field.
     */
    public VRuleText askVRuleText (IMANComponent rule, IMANComponentBOMWindow window)
	throws IMANException {
		try {
		    stringSeqValue_uHolder itemsH = new stringSeqValue_uHolder();
		    stringSeqValue_uHolder optionsH = new stringSeqValue_uHolder();
		    stringSeqValue_uHolder descriptionsH = new stringSeqValue_uHolder();
		    stringSeqValue_uHolder valuesH = new stringSeqValue_uHolder();

		    ((ICCTVariantRule)this.getStub()).askVRuleText(
				rule.getUid().getBytes(getServerEncodingName()),
				window.getUid().getBytes(getServerEncodingName()),
				itemsH,
				optionsH,
				descriptionsH,
				valuesH);
			 
		    VRuleText ruleText = new VRuleText(
			SequenceHelper.toStringArray(itemsH, getServerEncodingName()),
			SequenceHelper.toStringArray(optionsH, getServerEncodingName()),
			SequenceHelper.toStringArray(descriptionsH, getServerEncodingName()),
			SequenceHelper.toStringArray(valuesH, getServerEncodingName()));

			return ruleText;
		}
		catch (Exception e) {
		    throw new IMANException(e);
		}
    }


    /**
     * Rebuilds the stub for this type's uid from its component factory, logging first when the
     * session_suspension debug flag is on.
     */
    void reinitialize() throws IMANException {

	if(Debug.isOn("session_suspension")) {
	    Debug.println("Reinitializing ICCTVariantRule Stub");
	}

	try {

			ICCTVariantRuleHolder holder = new ICCTVariantRuleHolder();
			((ICCTVariantRuleFactory)(((IMANComponentTypeFactory)(session.getComponentFactory(uid ))).getFactoryStub2(
					session.getSessionStub()))).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			// The new stub replaces componentTypeStub; if any earlier step throws, the old stub
			// stays in place and the failure is wrapped.
			componentTypeStub =  holder.value;
	    
	} catch (Exception e) {
	     throw new IMANException(e);
	}
    }
	
	
	/**
	 * Sends the value text wrapped in a stringValue_u union and returns the index the server
	 * places in the IntHolder.
	 */
	public int askOptionValueIndex(IMANComponentVariantRule variantRule, IMANComponent rootComponent, String value) throws IMANException{
        try {
        	stringValue_u new_value = new stringValue_u();
			new_value.string_value( value.getBytes(getServerEncodingName()));
        	IntHolder valueIndex = new IntHolder();
        	((ICCTVariantRule)this.getStub()).askOptionValueIndex(
        		variantRule.getUid().getBytes(getServerEncodingName()),
        	    rootComponent.getUid().getBytes(getServerEncodingName()),
        			new_value,
        			valueIndex);
            
            return valueIndex.value; 
        }
        catch (Exception e) {
            throw new IMANException(e);
        }
	}
	
	/**
	 * Reverse lookup of askOptionValueIndex: the index goes out as an int, and the value comes
	 * back as a union that is unwrapped and decoded.
	 */
	public String askOptionIndexValue(IMANComponentVariantRule variantRule, IMANComponent rootComponent, int valueIndex) throws IMANException{
        try {
        	stringValue_uHolder new_value = new stringValue_uHolder();

        	((ICCTVariantRule)this.getStub()).askOptionIndexValue(
        			variantRule.getUid().getBytes(getServerEncodingName()),
                	rootComponent.getUid().getBytes(getServerEncodingName()),
        			valueIndex,
        			new_value);
            
            return SequenceHelper.toString(new_value.value.string_value(), getServerEncodingName());        	
                    }
        catch (Exception e) {
            throw new IMANException(e);
        }
	}
	
}
