/*
 * Offers a modal choice of printing an object's properties, printing a structure, or having the
 * application print its view as HTML or graphics. Pressing OK starts the matching print path. Both
 * constructors store the target, desktop frame and application, then build the UI in
 * initializeDialog; the tree constructor also keeps the JTree for structure printing. The radio
 * buttons share one ButtonGroup, and each selection calls validateButton, which recomputes which
 * controls are enabled.
 */
package com.velnerix.iman.commands.printas;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.print.StructurePrintDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class DefaultPrintAsDialog extends AbstractAIFDialog
{

	private JRadioButton buttonObject;

	private JRadioButton buttonStructure;

	private JRadioButton buttonHTML;

	private JRadioButton buttonGraphics;

	private JButton okButton;

	private JLabel labelLevel;

	private JTextField fieldLevel;

	private JTree tree;

	/**
	 * Target to print: null, a tree node, or an IMAN component. Its kind decides the initial
	 * selection and which OK branch is taken.
	 */
	protected Object component = null;

	protected Frame parent = null;

	protected AbstractAIFUIApplication app;

	private Registry registry;

	public DefaultPrintAsDialog(Object object, AbstractAIFUIApplication application)
	{
		super(application.getDesktop(), true);
		parent = application.getDesktop();
		component = object;
		app = application;
		initializeDialog();
	}

	public DefaultPrintAsDialog(DefaultMutableTreeNode node, JTree jtree, AbstractAIFUIApplication application)
	{
		super(application.getDesktop(), true);
		parent = application.getDesktop();
		component = node;
		tree = jtree;
		app = application;
		initializeDialog();
	}

	private void initializeDialog()
	{
		registry = Registry.getRegistry(this);
		setTitle(registry.getString("command.TITLE") + " " + (component == null ? "" : component.toString()));
		JPanel dialogPanel = new JPanel(new VerticalLayout(5, 5, 5, 3, 3));
		getContentPane().add(dialogPanel);
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JLabel titleLabel = new JLabel(registry.getImageIcon("printAs.ICON"), 0);
		// Selected by default when there is a target; with no target the HTML option below takes
		// the default selection.
		buttonObject = new JRadioButton(registry.getString("objectProperties"), component != null);
		buttonObject.setEnabled(component != null);
		buttonObject.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				validateButton();
				// Choosing this option resets the level text to 1; the HTML and graphics options
				// do the same.
				fieldLevel.setText("1");
			}
		});
		// True for any TreeNode target, or for no target inside a PSEApplication. When true, the
		// structure option uses the "structureDisplay" text and the level label and field are
		// hidden.
		boolean drawStruc = false;
		if(component instanceof TreeNode)
		{
			drawStruc = true;
		}
		else if(component == null)
		{
			AbstractAIFUIApplication appl = app;
			if(appl instanceof PSEApplication)
				drawStruc = true;
		}
		buttonStructure = new JRadioButton(registry.getString(drawStruc ? "structureDisplay" : "structure"));
		buttonStructure.setEnabled(component != null);
		buttonStructure.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent actionevent)
			{
				validateButton();
			}
		});
		buttonHTML = new JRadioButton(registry.getString("printAppHTML"), component == null);
		buttonHTML.setEnabled(app.isPrintSupported());
		buttonHTML.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				validateButton();
				fieldLevel.setText("1");
			}
		});
		buttonGraphics = new JRadioButton(registry.getString("printAppGraphics"));
		buttonGraphics.setEnabled(app.isPrintSupported());
		buttonGraphics.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				validateButton();
				fieldLevel.setText("1");
			}
		});
		ButtonGroup buttongroup = new ButtonGroup();
		buttongroup.add(buttonObject);
		buttongroup.add(buttonStructure);
		buttongroup.add(buttonHTML);
		buttongroup.add(buttonGraphics);
		// The level starts at "1" and stays disabled until validateButton sees the structure
		// option selected.
		fieldLevel = new JTextField(new FilterDocument("0123456789", 4), "1", 4);
		fieldLevel.setEnabled(false);
		fieldLevel.setVisible(!drawStruc);
		labelLevel = new JLabel(registry.getString("level"));
		labelLevel.setVisible(!drawStruc);
		labelLevel.setEnabled(false);
		JPanel structurePanel = new JPanel(new HorizontalLayout(10, 2, 2, 2, 2));
		structurePanel.add("left", buttonStructure);
		structurePanel.add("left", new JLabel("      "));
		structurePanel.add("left", labelLevel);
		structurePanel.add("left", fieldLevel);
		JPanel optionPanel = new JPanel(new VerticalLayout(2, 35, 20, 10, 10));
		optionPanel.add("top", buttonObject);
		optionPanel.add("top", structurePanel);
		optionPanel.add("top", buttonHTML);
		optionPanel.add("top", buttonGraphics);
		okButton = new JButton(registry.getString("ok"));
		okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				if(buttonObject.isSelected())
				{
					// The IMAN component is taken from whichever wrapper holds it; an unrecognised
					// target leaves it null.
					IMANComponent imancomponent = null;
					if(component instanceof AIFTreeNode)
						imancomponent = (IMANComponent)((AIFTreeNode)component).getComponent();
					else if(component instanceof BOMLineNode)
						imancomponent = ((BOMLineNode)component).getBOMLine();
					else if(component instanceof IMANComponent)
						imancomponent = (IMANComponent)component;
					if(imancomponent != null)
					{
						// Builds the print command through the actions registry, passing the
						// desktop, a one-element component array and FALSE. It runs modeless, and
						// then this dialog closes.
						AbstractAIFCommand abstractaifcommand = (AbstractAIFCommand)Registry.getRegistry("com.velnerix.iman.common.actions.actions").newInstanceFor("printCommand", new Object[]{parent, new InterfaceAIFComponent[]{imancomponent}, Boolean.FALSE});
						abstractaifcommand.executeModeless();
						disposeDialog();
					}
					else
					{
						// With nothing printable, the object option is disabled and the structure
						// option is clicked, which fires its listener and enables the level
						// controls; the dialog stays open under the error.
						buttonObject.setEnabled(false);
						buttonStructure.doClick();
						MessageBox.post(parent, registry.getString("noComponent"), registry.getString("error.TITLE"), MessageBox.ERROR);
					}
				}
				else if(buttonStructure.isSelected())
				{
					StructurePrintDialog structureprintdialog;
					// A tree node goes to the tree-based structure dialog whatever the level field
					// says. This dialog is disposed before the next one runs.
					if(component instanceof DefaultMutableTreeNode)
					{
						structureprintdialog = new StructurePrintDialog(parent, (DefaultMutableTreeNode)component, tree);
						disposeDialog();
						structureprintdialog.run();
					}
					else if(getLevel() > 0)
					{
						structureprintdialog = new StructurePrintDialog(parent, component, getLevel());
						disposeDialog();
						structureprintdialog.run();
					}
					else
					{
						fieldLevel.requestFocus();
					}
				}
				else if(app.isPrintSupported())
				{
					app.print(buttonHTML.isSelected());
					disposeDialog();
				}
			}
		});
		JButton cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		dialogPanel.add("top.nobind.left", titleLabel);
		dialogPanel.add("top.bind", new Separator());
		dialogPanel.add("bottom.bind.center.top", buttonPanel);
		dialogPanel.add("bottom.bind", new Separator());
		dialogPanel.add("unbound.bind.center.center", optionPanel);
		pack();
		centerToScreen(1.5D, 1.0D);
		okButton.requestFocus();
	}

	public void run()
	{
		setVisible(true);
	}

	/**
	 * Empty text or a parse failure returns -1, so any value below 1 counts as no valid level.
	 */
	protected int getLevel()
	{
		int level = -1;
		String value = fieldLevel.getText();
		try
		{
			if(value.length() > 0)
				level = Integer.parseInt(value);
		}
		catch(Exception exception)
		{}
		return level;
	}

	/**
	 * Recomputes enabled states from the target, print support and current selection, so the level
	 * controls follow the structure option.
	 */
	private void validateButton()
	{
		buttonObject.setEnabled(component != null);
		buttonStructure.setEnabled(component != null);
		buttonHTML.setEnabled(app.isPrintSupported());
		buttonGraphics.setEnabled(app.isPrintSupported());
		labelLevel.setEnabled(buttonStructure.isSelected() && component != null);
		fieldLevel.setEnabled(buttonStructure.isSelected() && component != null);
	}

}
