/*
 * Opens a variant condition editor for the selected BOM lines. run converts every target to a BOM
 * line and rejects a selection whose first line is the window's top line. In absolute-occurrence
 * edit mode it also checks each line against the edit context. It then calls
 * VariantCondition.create with the bl_window and, if present, the first line's existing condition.
 * Finally it picks the dialog from the session's variants mode and passes every selected line to
 * it.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.variants.VariantConditionDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.pse.variants.modularvariants.MVConditionDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This is the action used when the user invokes the variant condition action
 * from a application like MPP where the configurator is available.
 */
public class VariantConditionAction extends AbstractAIFAction
{
	/** Constructor.
	 */
	public VariantConditionAction(AbstractAIFUIApplication app, String actionName)
	{
		super(app, app.getDesktop(), actionName);
		theApplication = app;
	}

	/** Adds a variant condition to a configurable BOM line.
	 */
	@Override
	public void run()
	{
		try
		{
			Registry reg = Registry.getRegistry(this);
			AIFComponentContext[] targets = application.getTargetContexts();
			if (targets == null)
			{
				MessageBox.post(reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			IMANComponentBOMLine[] component = null;
			try
			{
				// Every target must be a BOM line. A single failing cast rejects the whole
				// selection with the not-a-BOM-line error.
				component = new IMANComponentBOMLine[targets.length];
				for (int i = 0; i < targets.length; i++)
				{
					component[i] = (IMANComponentBOMLine)targets[i].getComponent();
				}
			}
			catch (ClassCastException e)
			{
				MessageBox.post(reg.getString("notABOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}

			// All we can do is associate a condition to a BOMLine,
			//
			if (component[0] == null)
			{
				MessageBox.post(reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			else
			{
				VariantsMode currentMode = null;
				// modes other than modular and hybrid use the legacy dialog
				boolean isLegacy = true;
				IMANComponentBOMWindow win = null;
				// Only the first line is compared with the top line and used to get the window and
				// condition. The remaining lines are still passed to the dialog.
				IMANComponentBOMLine topLine = component[0].window().getTopBOMLine();
				if (component[0] == topLine)
				{
					MessageBox.post(reg.getString("variantConditionDisallowedOnRoot"), reg.getString("error.TITLE"),
							MessageBox.ERROR);
					return;
				}
				else
				{
					win = (IMANComponentBOMWindow)component[0].getRelatedComponent("bl_window");
					if ((win != null) && (win.getAbsoccEditMode() == true))
					{
						// Checking stops at the first line that fails, either because it is out of
						// scope or because its variant condition is already defined at a higher
						// level. In that case nothing is created and no dialog is shown.
						for (int i = 0; i < component.length; i++)
						{
							if (component[i].isBomlineInScopeForAbsoccContext() == false)
							{
								MessageBox.post(reg.getString("absoccBomlineOutOfScope.MESSAGE"),
										reg.getString("absoccBomlineOutOfScope.TITLE"), MessageBox.ERROR);
								return;
							}

							if (component[i].propertyPassedAbsoccEditContextRule(
									"bl_variant_condition") == false)
							{
								MessageBox
										.post(reg.getString("absoccVarCondPropertyAlreadyDefinedAtHigherLevel.MESSAGE"),
												reg.getString("absoccPropertyAlreadyDefinedAtHigherLevel.TITLE"),
												MessageBox.ERROR);
								return;
							}
						}
					}
					// When the first line already has a condition, it is passed to create together
					// with the window. Otherwise the condition is created from the window alone.
					IMANComponent condition = component[0].getRelatedComponent("bl_condition_tag");
					if (condition == null)
					{
						VariantCondition.create(win);
					}
					else
					{
						VariantCondition.create(condition, win);
					}

					currentMode = VariantsMode.getSafeVariantsMode(win.getIMANSession());

					// Only MODULAR and HYBRID clear the flag. The LEGACY branch restates the
					// initial value, and any other mode keeps it true.
					if (currentMode == VariantsMode.LEGACY)
					{
						isLegacy = true;
					}
					else if (currentMode == VariantsMode.MODULAR)
					{
						isLegacy = false;
					}
					else if (currentMode == VariantsMode.HYBRID)
					{
						isLegacy = false;
					}
				}

				BOMTreeTable table = null;
				// The tree table is looked up only for BOM line viewer applications and stays null
				// otherwise. Only the modular dialog receives it.
				if (theApplication instanceof AbstractBOMLineViewerApplication)
				{
					table = ((AbstractBOMLineViewerApplication)theApplication).getViewableTreeTable();
				}

				if (isLegacy == true)
				{
					new VariantConditionDialog(parent, null, component, currentMode).run();
				}
				else
				{
					new MVConditionDialog(parent, null, table, component, currentMode).run();
				}
			}
		}
		catch (Exception ex)
		{
			// Exceptions from the BOM calls, condition creation or the dialogs are all posted
			// here. The earlier returns post their own specific messages instead.
			MessageBox.post(ex);
		}
	}

	private AbstractAIFUIApplication theApplication;
}
