/*
 * Picks the print dialog that fits the target and installs it as the command's runnable, or posts
 * an error when there is nothing to print. The component constructor first rejects non-IMAN
 * components. startPrintAsDialog then tries, in order, a registry-configured custom print panel,
 * the form dialog, the dataset dialog and finally the default dialog. The tree-node constructor
 * always uses the default dialog.
 */
package com.velnerix.iman.commands.printas;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.print.CustomPrintDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class PrintAsCommand extends AbstractAIFCommand
{

	protected Frame parent = null;

	public PrintAsCommand(InterfaceAIFComponent interfaceaifcomponent, AbstractAIFUIApplication application)
	{
		parent = application.getDesktop();
		startPrintAsDialog(checkInterfaceAIFComponent(interfaceaifcomponent), application);
	}

	public PrintAsCommand(DefaultMutableTreeNode node, JTree tree, AbstractAIFUIApplication application)
	{
		parent = application.getDesktop();
		// A null node is still accepted when the application can print, because the default dialog
		// then enables only the HTML and graphics options.
		if(node != null || application.isPrintSupported())
			setRunnable(new DefaultPrintAsDialog(node, tree, application));
		else
		{
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(parent, registry.getString("noComponent"), registry.getString("error.TITLE"), MessageBox.ERROR);
		}
	}

	private void startPrintAsDialog(IMANComponent imancomponent, AbstractAIFUIApplication application)
	{
		// A non-IMAN component arrives here as null after its own error, so a second message
		// follows when the application cannot print either.
		if(imancomponent == null && !application.isPrintSupported())
		{
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(parent, registry.getString("noComponent"), registry.getString("error.TITLE"), MessageBox.ERROR);
		}
		else
			try
			{
				String customPanelClassName = getCustomDefinedPrintPanel(imancomponent);
				if(customPanelClassName != null)
					setRunnable(new CustomPrintDialog(parent, imancomponent, customPanelClassName));
				else if(imancomponent instanceof IMANComponentForm)
					setRunnable(new PrintFormAsDialog(imancomponent, application));
				else if(imancomponent != null && imancomponent.isTypeOf("Dataset"))
					setRunnable(new PrintDatasetAsDialog((IMANComponentDataset)imancomponent, application));
				else
					setRunnable(new DefaultPrintAsDialog(imancomponent, application));
			}
			catch(Exception exception)
			{
				MessageBox.post(parent, exception);
			}
	}

	private IMANComponent checkInterfaceAIFComponent(InterfaceAIFComponent component)
	{

		// Null passes through without a message; only a non-null component of another kind is
		// rejected.
		if(component != null && !(component instanceof IMANComponent))
		{
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(parent, registry.getString("notRightType"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return null;
		}
		else
		{
			return (IMANComponent)component;
		}

	}

	/**
	 * Looks up "<type>.PRINTPANEL" in this registry, then "<class>.PRINTPANEL" for the component's
	 * IMAN class. For example, a type with no entry whose class has one gets the class's panel.
	 * Returns null for a null target, when no entry exists, or when reading the class fails.
	 */
	private String getCustomDefinedPrintPanel(InterfaceAIFComponent component)
	{
		String panelClassName = null;
		if(component != null && (component instanceof IMANComponent))
		{
			IMANComponent imancomponent = (IMANComponent)component;
			Registry registry = Registry.getRegistry(this);
			String type = imancomponent.getType();
			panelClassName = registry.getString(type + ".PRINTPANEL", null);
			// Fall back to the class name when the type has no panel configured
			if(panelClassName == null)
			{
				try
				{
					String className = imancomponent.getIMANClass().toString();
					panelClassName = registry.getString(className + ".PRINTPANEL", panelClassName);
				}
				catch(Exception exception)
				{}
			}
		}
		return panelClassName;
	}

}
