/*
 * Offers a combo of global options that the option being edited can implement, led by a NONE
 * entry. create reads the item ids listed in the PSM_global_option_item_ids preference, asks the
 * variant service for each id's module options, and wraps the ones with visibility 0; each wrapper
 * extracts its allowed values and default once. Selecting an entry calls back into the dialog,
 * which unimplements and then either implements the chosen option's name, description, type,
 * values and default, or resets its values. getAndSetImplementedOption moves the selection to
 * match an existing option's based-on reference, which runs the same listener.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.variants.modularvariants.MVLLexer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

class ImplementsSelectionPanel
	extends ComboAndHeaderPanel
	implements ItemListener
{
	private OptionDefinitionDialog optionDialog;

	static ImplementsSelectionPanel create(OptionDefinitionDialog optionDialog, String inputCompHeaderText, IMANComponentBOMWindow window) throws IMANException
	{
		IMANSession session = window.getIMANSession();
		String[] optionModIds = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "PSM_global_option_item_ids");
		IMANVariantService varService = session.getVariantService();
		ArrayList list = new ArrayList();
		list.add(OveGlobalOption.NONE);
		boolean optionsFound = false;
		// The edited line's own item id is skipped below, so its own options are never listed.
		String thisOpModId = optionDialog.getBOMLine().getItem().getProperty("item_id");
		// An empty preference list counts as found, so no error is shown.
		if (optionModIds.length == 0)
		{
			optionsFound = true;
		}
		for (int i = 0; i < optionModIds.length; i++)
		{
			try
			{
				if (!optionModIds[i].equals(thisOpModId))
				{
					int[] opIds = varService.listModuleOptions(window, optionModIds[i]);
					// Set only once a listing call succeeds; an id whose listing throws is skipped
					// and leaves the flag unchanged.
					optionsFound = true;
					for (int j = 0; j < opIds.length; j++)
					{
						IMANVariantService.OveOption option = varService.describeOption(opIds[j]);
						if (option.visibility == 0)
						{
							list.add(new OveGlobalOption(varService, option, opIds[j]));
						}
					}
				}
			}
			catch (IMANException e)
			{
			}
		}

		// When this fires, no listing succeeded, so the panel returned after the message holds
		// only NONE.
		if (!optionsFound)
		{
			Registry reg = Registry.getRegistry(optionDialog);
			MessageBox.post(reg.getString("implements.noValidGlobals.TEXT"), reg.getString("implements.noValidGlobals.CAPTION"), MessageBox.ERROR);
		}

		OveGlobalOption[] globals = new OveGlobalOption[list.size()];
		list.toArray(globals);
		return new ImplementsSelectionPanel(optionDialog, inputCompHeaderText, globals);
	}

	OveGlobalOption getSelectedGlobalOption()
	{
		return (OveGlobalOption) getValue();
	}

	void getAndSetImplementedOption(IMANVariantService.OveOption option) throws IMANException
	{
		// For option types 2 and 3 the based-on reference is looked up; any other type selects
		// NONE.
		if (option.optionType == 2 || option.optionType == 3)
		{
			IMANVariantService svc = optionDialog.getModule().getIMANSession().getVariantService();
			IMANVariantService.OveOption globalOption = svc.describeOption(option.basedOn);
			// Starts at 1 because index 0 is NONE, whose getOveOption is null. Entries match when
			// both item and name agree with the described global option.
			for (int i = 1; i < getComboBox().getItemCount(); i++)
			{
				Object item = getComboBox().getItemAt(i);
				IMANVariantService.OveOption existingOption =
					((OveGlobalOption) item).getOveOption();
				if (existingOption.item.equals(globalOption.item)
					&& existingOption.name.equals(globalOption.name))
				{
					getComboBox().setSelectedItem(item);
					return;
				}
			}
			// A global option missing from the list, for example one filtered out by the
			// visibility check, is appended and then selected.
			getComboBox().addItem(new OveGlobalOption(svc, globalOption, option.basedOn));
			// A changed selection fires itemStateChanged, which implements the option in the
			// dialog.
			getComboBox().setSelectedItem(
				getComboBox().getItemAt(getComboBox().getItemCount() - 1));
		}
		else
		{
			getComboBox().setSelectedItem(OveGlobalOption.NONE);
		}
	}

	public void itemStateChanged(ItemEvent event)
	{
		// A change arrives as a deselect of the old entry, then a select of the new one. Each
		// event starts with unimplement, so the final state follows the newly selected entry.
		optionDialog.unimplement();
		OveGlobalOption option = (OveGlobalOption) event.getItem();
		// Deselecting NONE needs no further work, because the select event for the new entry
		// follows.
		if (option == OveGlobalOption.NONE && event.getStateChange() == ItemEvent.DESELECTED) return;
		OptionDefinitionDialog.AllowedValsAndDefault allowedValsAndDefault = option.getAllowedValsAndDefault();
		IMANVariantService.OveOption ovop = option.getOveOption();
		// NONE has both fields null and lands here, so choosing it resets the dialog's option
		// values.
		if (ovop == null || allowedValsAndDefault == null)
		{
			optionDialog.resetOptionValues();
		}
		else
		{
			optionDialog.implementOption(
				ovop.name,
				ovop.desc,
				optionDialog
					.i18nTypeForValueType(ovop.valueType)
					.getMvl(),
				allowedValsAndDefault.getAllowedValues(),
				allowedValsAndDefault.getDefaultValue());
		}
	}

	private ImplementsSelectionPanel(OptionDefinitionDialog optionDialog, String inputCompHeaderText, OveGlobalOption[] globals)
	{
		super(inputCompHeaderText, globals);
		this.optionDialog = optionDialog;
		getComboBox().addItemListener(this);
	}

	/**
	 * Combo entry wrapping a described global option. toString gives the item:name display text
	 * and getMvl the quoted MVL reference, while NONE shows as blank for both.
	 */
	static class OveGlobalOption
	{
		static final OveGlobalOption NONE = new OveGlobalOption();

		private IMANVariantService.OveOption option;
		private OptionDefinitionDialog.AllowedValsAndDefault allowedValsAndDefault;

		IMANVariantService.OveOption getOveOption()
		{
			return option;
		}

		OptionDefinitionDialog.AllowedValsAndDefault getAllowedValsAndDefault()
		{
			return allowedValsAndDefault;
		}

		public String toString()
		{
			if (option == null)
			{
				return "";
			}
			else
			{
				StringBuffer opBuf = new StringBuffer();
				opBuf.append(option.item);
				opBuf.append(":");
				opBuf.append(option.name);
				return opBuf.toString();
			}
		}

		public String getMvl()
		{
			if (option == null)
			{
				return "";
			}
			else
			{
				StringBuffer opBuf = new StringBuffer();
				opBuf.append(MVLLexer.mvlQuoteId(option.item, true));
				opBuf.append(":");
				opBuf.append(MVLLexer.mvlQuoteId(option.name, false));
				return opBuf.toString();
			}
		}

		private OveGlobalOption(IMANVariantService varService, IMANVariantService.OveOption option, int optionReference)
		{
			this.option = option;
			allowedValsAndDefault = OptionDefinitionDialog.AllowedValsAndDefault.extract(varService, option, optionReference);
		}

		private OveGlobalOption()
		{
			option = null;
			allowedValsAndDefault = null;
		}
	}
}
