package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for pasting NamedReferences into an IMANComponentDataset in 
 * an IMANSession.
 * This Dialog extends the AbstractAIFDialog class. It adds the given component to
 * a dataset as a namedref type specified by the user.
 */
public class PasteNamedReferencesDialog extends AbstractAIFDialog
{
	protected JComboBox reference;
	protected IMANComponentDataset dsCmp;
	protected IMANComponent objectComp;
	protected JButton okButton;
	protected Frame parent = null;
	protected IMANSession session =null;
	protected Registry r;
	
	/**
	 * Construct dialog box for pasting NamedReference type.
	 * @param dsCmp The IMANComponentDataset to paste the named reference to.
	 * @param objectComp The IMANComponent to be pasted as NamedRef to an IMANComponentDataset .
	 * @param parent Owner Frame of this dialog box. 
	 */
	public PasteNamedReferencesDialog(IMANComponentDataset dsCmp, IMANComponent objectComp, Frame parent)
	{
		// Modal: the caller blocks until the dialog closes.
		super(parent, true);
		this.dsCmp = dsCmp;
		this.objectComp =objectComp;
		this.parent = parent;
		initializeDialog();
	}

	private void initializeDialog()
	{
		session = (IMANSession)dsCmp.getSession();
		r = Registry.getRegistry(this);
		this.setTitle(r.getString("pasteDlg.TITLE"));

		//--- create the main panel and add to the dialog
		JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(mainPanel);

		//--- create the Subpanels helper functions
		JPanel sub_panel_1 = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		JPanel sub_panel_2 = new JPanel(new ButtonLayout());

		//--- create the components
		JLabel typeLabel = new JLabel(r.getString("reference")); 
		reference = new JComboBox();
		okButton = new JButton(r.getString("ok")); 
		JButton cancelButton = new JButton(r.getString("cancel"));

		//--- add the components to the packing lists
		sub_panel_1.add("left.nobind.right.center", typeLabel);
		sub_panel_1.add("unbound.bind.left.center", reference);
		sub_panel_2.add(okButton);
		sub_panel_2.add(cancelButton);

		//--- add the pacing lists to the panel
		mainPanel.add("top.nobind.left", new JLabel(r.getImageIcon("paste.ICON"), JLabel.CENTER));
		mainPanel.add("top.bind", new Separator());
		mainPanel.add("top.bind.center.top", sub_panel_1);
		mainPanel.add("bottom.bind.center.top", sub_panel_2);
		mainPanel.add("bottom.bind", new Separator());

		okButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					// The paste runs synchronously on the event thread. The dialog is disposed
					// whether or not it succeeded, after any error box is closed.
					startPasteOperation();
					disposeDialog();
				}
			}
		);

		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

		pack();
		validate();
		centerToScreen(1.5, 1.0);
		loadReferences();
		
		// A String client object is taken as the preferred reference name. If it is not in the
		// non-editable combo, Swing leaves the first entry selected.
		Object clientObject  = objectComp.getClientObject();
		if(clientObject!=null && clientObject instanceof String)
		{
			reference.setSelectedItem(objectComp.getClientObject());
		}
	}

	/**
	 * Loads synchronously. On failure the error is posted and the combo stays empty, and the
	 * status is reset either way.
	 */
	private void loadReferences()
	{
		session.setStatus(r.getString("loadingReferenceType"));
		try
		{
			//--- assign default values
			String references[] = dsCmp.getDatasetDefinitionComponent().getNamedReferences();

			//--- load referene 
			if((references != null) && (references.length > 0))
			{
				for(int ii = 0; ii < references.length; ii++)
				{
					reference.addItem(references[ii]);
				}
			}
		}
		catch(IMANException e)
		{
			MessageBox.post(parent, e);
		}

		session.setReadyStatus();
	}

	/**
	 * Errors are shown but not rethrown, so the caller cannot tell success from failure.
	 */
	private void startPasteOperation()
	{
		session.setStatus(r.getString("pastingNamedRef"));
		try
		{
			// The reference type is null if the combo is empty.
			dsCmp.addNamedReference(objectComp, getReferenceType());        	
		}
		catch(IMANException e)
		{
			MessageBox mb = new MessageBox(parent, e);
			mb.setModal(true);
			mb.setVisible(true);
		}

		session.setReadyStatus();
	}

	/**
	 * Return the selected NamedReference type to which the Object to be pasted.
	 * @return	The String representing NamedReference type selected in the ComboBox.
	 */
	public String getReferenceType()
	{
		return (String) reference.getSelectedItem();
	}
}
