/*
 * Represents a variant rule component. Most operations forward to the IMANComponentVariantRuleType
 * held in componentType and pass this rule as the first argument. Local logic appears in only
 * three places: apply fires a change event for the window, askOption searches the rule's options
 * by name, and askSameAs compares this rule with another. Three nested classes carry option data
 * returned by the type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.util.Registry;

/**
                                This class represents Variant Rules.
 */
public class IMANComponentVariantRule extends IMANComponent {

	protected IMANComponentBOMWindow window = null;
	
	
	
	
	
	
	
	
	/**
	 * theWindow is not passed to the type; it is used only as the source of the "variant_rule"
	 * change event. The event is fired only after the type's apply returns without throwing.
	 */
	public void apply(IMANComponentBOMWindow theWindow) 
						throws IMANException {
		((IMANComponentVariantRuleType)componentType).apply(this);
		componentManager.fireAIFComponentEvent(new AIFComponentChangeEvent(session, theWindow, "variant_rule"));		
	}
	
	
	/**
	 * Passes a null window to the type's copy; the overload below passes the given window instead.
	 */
	public IMANComponentVariantRule copy() 
			throws IMANException {
			return ((IMANComponentVariantRuleType)componentType).copy(this, null);
	}
	
	public IMANComponentVariantRule copy(IMANComponentBOMWindow theWindow) 
			throws IMANException {
			return ((IMANComponentVariantRuleType)componentType).copy(this, theWindow);
	}
	
	
	
	
	public void destroy() throws IMANException {
		((IMANComponentVariantRuleType)componentType).destroy(this);		
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Returns the component that askSameAs compares against and sets isExpression through the
	 * holder.
	 */
	public IMANComponent askVRule(BooleanHolder isExpression)
		throws IMANException {
		return ((IMANComponentVariantRuleType)componentType).askVRule(this, isExpression);
	}
	
	
	public OptionCompleteData[] getCompleteOptionsData() throws IMANException {
		return ((IMANComponentVariantRuleType)componentType).getCompleteOptionsData(this);
	}
	
	
	
	
	public OptionAndRev[] askOptions() throws IMANException {
		return ((IMANComponentVariantRuleType)componentType).askOptions(this);
	}
	
	
	/**
	 * Searches askOptions linearly with a case-sensitive equals on each option's name, returning
	 * the first match. When nothing matches it throws with the registry text
	 * "variantRule.noOptionForName" followed by the name in quotes.
	 */
	public OptionAndRev askOption(String optionName) throws IMANException {
		OptionAndRev[] options = askOptions();
		
		for(int ii = 0; ii < options.length; ii++) {
			if(options[ii].option.askName().equals(optionName)) {
				return options[ii];
			}
		}
		throw new IMANException(Registry.getRegistry(this).getString("variantRule.noOptionForName") + 
									" '" + optionName + "'");
	}
	
	
	
	
	
	public void setOptionValue(IMANComponent owningItemRev,
								String         valueName)
						throws IMANException {
		((IMANComponentVariantRuleType)componentType).setOptionValue(this, owningItemRev, valueName);
	}
	
	
	
	
	
	
	public OptionValueData askOptionValue(IMANComponent owningItemRev)
						throws IMANException {
		return ((IMANComponentVariantRuleType)componentType).askOptionValue(this, owningItemRev);
	}
	
	
	
	/**
	 * Resolves the name through askOption and passes that option component, not its revision, to
	 * the type's askOptionValue.
	 */
	public OptionValueData askOptionValue(String optionName) 
		throws IMANException {
		return askOptionValue(askOption(optionName).option);
	}
	
	
	
	
	
	public void unsetOptionValue(IMANComponent owningItemVR)
						throws IMANException {
		((IMANComponentVariantRuleType)componentType).unsetOptionValue(this, owningItemVR);
	}
	
	
	
	
	
	public void clearOptionValues()
						throws IMANException {
		((IMANComponentVariantRuleType)componentType).clearOptionValues(this);
	}
	
	
	
	
	
	
	
	public void saveExistingRule(IMANComponent theItem,
								 boolean	   existing,
								 IMANComponent[] parentItems)
						throws IMANException {
		((IMANComponentVariantRuleType)componentType).saveExistingRule(this, theItem,
																	   existing, parentItems);
	}
	
	
	
	
	
	
	public void saveNewRule(String				    vrName,
							String				    description,
							IMANComponent[]	        retainIfLatest,
						  	IMANComponentItemRevision insertWhenFirst,
							String					insertAfter)
						throws IMANException {
		((IMANComponentVariantRuleType)componentType).saveNewRule(this, vrName,
																  description,
																  retainIfLatest,
																  insertWhenFirst,
																  insertAfter);
	}
	
	
	
	
	
	public boolean applyFullVRule(IMANComponent theItemRev)
						throws IMANException {
		return ((IMANComponentVariantRuleType)componentType).applyFullVRule(this, theItemRev);
	}
	
	
	
	
	
	
	public boolean applyPartialVRule(IMANComponent theItemRev)
						throws IMANException {
		return ((IMANComponentVariantRuleType)componentType).applyPartialVRule(this, theItemRev);
	}
	
	
	
	
	
	
	/**
	 * Returns false whenever the rule reports isExpression. With a non-null theVR, the result is
	 * theVR.equals of the askVRule result. With a null theVR, the result is true only when
	 * askVRule also returned null and no option has howSetInt equal to 4.
	 */
	public boolean askSameAs(IMANComponent theVR)
						throws IMANException {
		BooleanHolder isExpressionHolder = new BooleanHolder();
		IMANComponent sameAsVR = askVRule(isExpressionHolder);
		
		
		if(isExpressionHolder.value) {
			return false;
		}
		
		if(theVR != null) {
			return (theVR.equals(sameAsVR));
		}
		else {
			if(sameAsVR != null) {
				return false;
			}
			// A null options array is treated like an empty one. For example, options with
			// howSetInt values 1 and 2 give true, while values 1 and 4 give false.
			OptionCompleteData optionsData[] = getCompleteOptionsData();
			if(optionsData != null) {
				for(int ii = 0; ii < optionsData.length; ii++) {
					if(optionsData[ii].howSetInt == 4) {
						return false;
					}
				}
			}
			
			return true;
		}
	}
	
	
	
	
	public int askOptionValueIndex(IMANComponent owningItemRev, String inputValueName)
			throws IMANException {
		return ((IMANComponentVariantRuleType)componentType).askOptionValueIndex(this, owningItemRev, inputValueName);
	}
	
	
	
	
	public String askOptionIndexValue(IMANComponent owningItemRev, int valueIndex)
			throws IMANException  {
		return ((IMANComponentVariantRuleType)componentType).askOptionIndexValue(this, owningItemRev, valueIndex);		
	}
	
	
	
	
	/**
	 * Full per-option record returned by getCompleteOptionsData; askSameAs reads its howSetInt
	 * field.
	 */
	public static class OptionCompleteData {
		
		public OptionCompleteData(IMANComponent _option,
   						    IMANComponent _optionRev,
							String _itemID,
							String _optionName,
							String _optionDescription,
							String _value,
							String _howSet,
							String _whereSet,
							int _howSetInt) {
			option = _option;
			optionRev = _optionRev;
			optionName = _optionName;
			optionDescription = _optionDescription;
			itemID = _itemID;
			value = _value;
			howSet = _howSet;
			// A null whereSet is stored as an empty string, so readers of this field never see
			// null; the other strings are kept exactly as passed.
			if(_whereSet == null) {
				whereSet = "";
			} else {
				whereSet = _whereSet;
			}
			howSetInt = _howSetInt;
		}
		public IMANComponent option, optionRev;
		public String optionName = null;
		public String optionDescription = null;
		public String itemID = null, value = null,
								  howSet = null, whereSet = null;
		public int howSetInt;
	}
	
	
	
	
	/**
	 * Pairs an option with its revision component; askOption reads the option field and matches on
	 * its name.
	 */
	public static class OptionAndRev {
	
		public OptionAndRev(IMANComponentVariantOption _option,
					 IMANComponent _optionRev) {
			option = _option;
			optionRev = _optionRev;
		}
		public IMANComponentVariantOption option;
		public IMANComponent optionRev;
	}
	
	
	
	
	/**
	 * Value record returned by askOptionValue, carrying the numeric howSetValue alongside the
	 * howSet and whereSet strings.
	 */
	public static class OptionValueData {
	
		public OptionValueData(IMANComponent _optionRev,
						String _value,
						int _howSetValue,
						String _howSet,
						String _whereSet) {
			optionRev = _optionRev;
			value = _value;
			howSetValue = _howSetValue;
			howSet = _howSet;
			whereSet = _whereSet;
		}
		public IMANComponent optionRev;
		public String value;
		public int howSetValue;
		public String howSet, whereSet;
	}
}
