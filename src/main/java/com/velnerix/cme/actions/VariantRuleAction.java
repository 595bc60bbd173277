package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindow;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.actions.VariantConfigurationAction;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.iman.pse.variants.VariantRuleDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.pse.variants.sosvi.SelectedOptionSetDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This class defines the action to be executed when the variant rule button or
 * the variant rule option is selected for a particular line or component. The
 * method <code>getDialog()</code> can be overridden in order to display a
 * different dialog containing variant rules for the selected line.
 * 
 * @see VariantRuleDialog
 */
public class VariantRuleAction extends VariantConfigurationAction
{
	public VariantRuleAction( AbstractAIFUIApplication app, String actionName)
	{
		super( app, actionName);
	}

	@Override
	public void run()
	{
		try
		{
			Registry reg = Registry.getRegistry(this);
			// Only the first target decides which BOM line the dialog is opened for.
			AIFComponentContext[] targets = theApplication.getTargetContexts();
			IMANComponentBOMLine line = null;

			if(targets == null)
			{
				MessageBox.post(reg.getString("noObjectsSelected"),reg.getString("error.TITLE"),MessageBox.ERROR);
				return;
			}
			
			if(targets != null)
			{
				// A BOM line is used as is. An appearance line resolves through me_apprl_bom_line.
				if ( targets[0].getComponent() instanceof IMANComponentBOMLine)
				{
					line = (IMANComponentBOMLine) targets[0].getComponent();
				}
				else if (targets[0].getComponent() instanceof IMANComponentMEAppearanceLine ) 
				{
					line = (IMANComponentBOMLine)((IMANComponent)targets[0].getComponent()).getRelatedComponent("me_apprl_bom_line");
				}
				else if(targets[0].getComponent() instanceof IMANComponentMEAppearanceGroupLine)
				{
					IMANComponentBOMWindow win;
					// An appearance group line is read as an MECfgLine. The top line of its
					// assembly window's source BOM window is used, or none when that window is
					// null.
					IMANComponentMECfgLine cfgLine = (IMANComponentMECfgLine)targets[0].getComponent();
					IMANComponentMEAssemblyWindow assyWin = (IMANComponentMEAssemblyWindow) cfgLine.getReferenceProperty("me_cl_window");
					win = (IMANComponentBOMWindow) assyWin.getReferenceProperty("me_assy_source_bom_win");
					if(win != null)
						line = win.getTopBOMLine();
				}
			}
			
			// In modular or hybrid mode, applications that configure variants only at the root use the top line.
			IMANSession session = (IMANSession)application.getSession();
			if (line != null && VariantsMode.isModularOrHybrid(session))
			{
				// In modular or hybrid mode, the application must implement
				// InterfaceBOMEditingApplication.
				InterfaceBOMEditingApplication cbApp = (InterfaceBOMEditingApplication)application;
				if (cbApp.isVariantConfigAtRootOnly())
					line = line.window().getTopBOMLine();
			}
			

			// Reached for any other component type, or when the related line or window is missing.
			if (line == null)
			{
				MessageBox.post(theApplication.getDesktop(), reg.getString("invalidComponentType.MESSAGE"), reg.getString("invalidComponentType.TITLE"), MessageBox.WARNING);
				return;
			}
			else
			{
				AbstractAIFDialog dialog = getDialog(line);
				if (dialog != null)
					dialog.run();
			}
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
		}
	}

	/**
	 * This is the place where the dialog actually gets a reference created so
	 * that it can be referenced for display.
	 */
	@Override
	protected AbstractAIFDialog getDialog(IMANComponentBOMLine component) throws IMANException
	{
		// GDE lines are rejected with a message, and the null result makes run show nothing
		// further.
		if(component != null && component instanceof IMANComponentGDELine)
		{
		    Registry reg = Registry.getRegistry( this );
		    MessageBox.post(reg.getString("notAItemBOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
	        return null;
		}
				
		// The mode is read from the session on every call. Modular or hybrid mode uses the
		// selected option set dialog; other modes use the variant rule dialog.
		if (VariantsMode.isModularOrHybrid((IMANSession) theApplication.getSession()))
			return new SelectedOptionSetDialog(parent, theApplication, component);
		else
			return new VariantRuleDialog(parent, theApplication, component);
	}
}
