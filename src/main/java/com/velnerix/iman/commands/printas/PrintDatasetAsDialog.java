/*
 * Lets the user print a dataset's properties, print its data with one of the tools its definition
 * lists, or have the application print its view as HTML or graphics. initializeDialog builds four
 * grouped radio buttons and a tool combo box. validateButton enables the tool controls only while
 * the data option is selected. On OK the choice opens a property table dialog, queues a
 * PrintAsOperation with the chosen tool, or runs an application print.
 */
package com.velnerix.iman.commands.printas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commands.print.PropertyTablePrintDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PrintDatasetAsDialog extends AbstractAIFDialog
{

	/**
	 * These match the outputType values 0 and 1 that PrintAsOperation tests.
	 */
	public static final short OUTPUT_TO_PRINTER = 0;

	public static final short OUTPUT_TO_FILE = 1;

	private JRadioButton buttonData;

	private JRadioButton buttonObject;

	private JRadioButton buttonHTML;

	private JRadioButton buttonGraphics;

	private JLabel toolLabel;

	private JComboBox tool;

	protected IMANComponentDataset component = null;

	protected AbstractAIFUIApplication app;

	protected Frame parent = null;

	public PrintDatasetAsDialog(IMANComponentDataset imancomponent, AbstractAIFUIApplication application)
	{
		super(application.getDesktop(), true);
		parent = application.getDesktop();
		component = imancomponent;
		app = application;
		initializeDialog();
	}

	private void initializeDialog()
	{
		Registry registry = Registry.getRegistry(this);
		setTitle(registry.getString("command.TITLE") + " " + (component == null ? "" : component.toString()));
		JPanel dialogPanel = new JPanel(new VerticalLayout(5, 5, 5, 3, 3));
		getContentPane().add(dialogPanel);
		JLabel titleLabel = new JLabel(registry.getImageIcon("printAs.ICON"), 0);
		// Object properties start selected when there is a dataset; with none, the HTML option
		// does.
		buttonObject = new JRadioButton(registry.getString("objectProperties"), component != null);
		buttonObject.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				validateButton();
			}
		});
		buttonData = new JRadioButton(registry.getString("data"));
		buttonData.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				validateButton();
			}
		});
		buttonHTML = new JRadioButton(registry.getString("printAppHTML"), component == null);
		buttonHTML.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				validateButton();
			}
		});
		buttonGraphics = new JRadioButton(registry.getString("printAppGraphics"));
		buttonGraphics.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				validateButton();
			}
		});
		ButtonGroup buttongroup = new ButtonGroup();
		buttongroup.add(buttonObject);
		buttongroup.add(buttonData);
		buttongroup.add(buttonHTML);
		buttongroup.add(buttonGraphics);
		toolLabel = new JLabel(registry.getString("toolUsed"));
		toolLabel.setEnabled(false);
		IMANComponent tools[] = null;
		try
		{
			// Fills the combo with the tools of the dataset's definition and selects the first. If
			// the lookup fails, its stack trace is printed and the combo is left empty, as it is
			// when there are no tools.
			tools = component.getDatasetDefinitionComponent().getTools();
		}
		catch(IMANException imanexception)
		{
			imanexception.printStackTrace();
		}
		if(tools != null && tools.length > 0)
		{
			tool = new JComboBox(tools);
			tool.setSelectedIndex(0);
		}
		else
		{
			tool = new JComboBox();
		}
		tool.setEnabled(false);
		JPanel structurePanel = new JPanel(new HorizontalLayout(10, 2, 2, 2, 2));
		structurePanel.add("left", buttonData);
		structurePanel.add("left", new JLabel("      "));
		structurePanel.add("left", toolLabel);
		structurePanel.add("left", tool);
		JPanel optionPanel = new JPanel(new VerticalLayout(2, 35, 20, 10, 10));
		optionPanel.add("top", buttonObject);
		optionPanel.add("top", structurePanel);
		optionPanel.add("top", buttonHTML);
		optionPanel.add("top", buttonGraphics);
		JButton okButton = new JButton(registry.getString("ok"));
		okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent actionevent)
			{
				// The dialog is hidden before acting and disposed after whichever branch runs.
				setVisible(false);
				if(buttonObject.isSelected())
				{
					if(component != null)
					{
						PropertyTablePrintDialog dialog = new PropertyTablePrintDialog(parent, component, null, false);
						dialog.setVisible(true);
					}
				}
				else if(buttonData.isSelected())
					startPrintOperation();
				else
					app.print(buttonHTML.isSelected());
				disposeDialog();
      }
		});
		JButton cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		dialogPanel.add("top.nobind.left", titleLabel);
		dialogPanel.add("top.bind", new Separator());
		dialogPanel.add("bottom.bind.center.top", buttonPanel);
		dialogPanel.add("bottom.bind", new Separator());
		dialogPanel.add("unbound.bind.center.center", optionPanel);
		// Sets the initial enabled states before packing; with the object option preselected, the
		// tool controls start disabled.
		validateButton();
		pack();
		centerToScreen(1.5D, 1.0D);
		tool.requestFocus();
	}

	/**
	 * Returns the tool chosen in the combo, or null when the combo is empty.
	 */
	public IMANComponent getDataSetTool()
	{
		return (IMANComponent)tool.getSelectedItem();
	}

	private void startPrintOperation()
	{
		// The print is queued on the dataset's session instead of running here. PrintAsOperation
		// then sets the status text and prints with the chosen tool.
		PrintAsOperation printasoperation = new PrintAsOperation(component, getDataSetTool(), parent);
		component.getSession().queueOperation(printasoperation);
		disposeDialog();
	}

	public void run()
	{
		setVisible(true);
	}

	/**
	 * The object and data options need a dataset, and the HTML and graphics options need
	 * application print support. The tool label and combo also need the data option selected.
	 */
	private void validateButton()
	{
		buttonObject.setEnabled(component != null);
		buttonData.setEnabled(component != null);
		buttonHTML.setEnabled(app.isPrintSupported());
		buttonGraphics.setEnabled(app.isPrintSupported());
		toolLabel.setEnabled(buttonData.isSelected() && component != null);
		tool.setEnabled(buttonData.isSelected() && component != null);
	}

}
