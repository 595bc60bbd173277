/*
 * Modal dialog that substitutes a user-chosen item revision for one BOM line, with a choice of
 * parent or single scope. The PSEItemPanel reports through validCallback and invalidCallback
 * whether it holds a usable choice, and these enable or disable OK. OK runs doSubstitute, which
 * builds a SubstituteOperation from the panel's revision and view type and the scope radio button,
 * and runs it through the target's session. The dialog closes only when that call returns
 * normally; any exception is shown in a message box and the dialog stays open.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.InterfacePSEValid;
import com.velnerix.iman.pse.common.PSEItemPanel;
import com.velnerix.iman.pse.operations.SubstituteOperation;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SubstituteDialog extends AbstractAIFDialog implements InterfacePSEValid
{
	private IMANSession session = null;
	private IMANComponentBOMLine target;
	private JButton okButton;
	private JButton cancelButton;
	private PSEItemPanel swPanel;
	private JPanel scopePanel;
	private JRadioButton parentScope;
	private JRadioButton singleScope;

	public SubstituteDialog(Frame parent, IMANComponentBOMLine target)
	{
		// The second argument makes the dialog modal.
		super(parent, true);

		this.target = target;
		// The target must be set first, because createDialog reads the session and the subject
		// label from it.
		createDialog();
	}

	private void createDialog()
	{
		Registry registry = Registry.getRegistry(this);
		this.setTitle(registry.getString("sub.title"));
		this.getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 1));

		session = this.target.getIMANSession();
		swPanel = new PSEItemPanel(session, registry.getString("sub.subWith"));
		// OK starts disabled and stays so until the panel calls validCallback.
		swPanel.setCallback(this);

		scopePanel = new JPanel(new HorizontalLayout());
		parentScope = new JRadioButton(registry.getString("sub.parent"), false);
		scopePanel.add("left.bind.center.center", parentScope);
		// Single scope is selected by default, so the operation gets false for the parent-scope
		// flag unless the user picks the other button.
		singleScope = new JRadioButton(registry.getString("sub.single"), true);
		scopePanel.add("right.bind.center.center", singleScope);

		ButtonGroup group = new ButtonGroup();
		group.add(parentScope);
		group.add(singleScope);

		JPanel subjectPanel = new JPanel(new VerticalLayout());
		subjectPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("sub.subFor")));
		subjectPanel.add("top.bind.left.center", new JLabel(target.toString()));

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		this.cancelButton = new JButton(registry.getString("cancel"));
		this.okButton = new JButton(registry.getString("ok"));
		this.okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
				{
			public void actionPerformed(ActionEvent event)
			{
						// Both buttons are disabled while doSubstitute runs so a second click
						// cannot start another substitution. They are re-enabled afterwards in
						// every case, because doSubstitute catches its own exceptions.
						okButton.setEnabled(false);
		cancelButton.setEnabled(false);
		SubstituteDialog.this.doSubstitute();
		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
				}
		});

		buttonPanel.add("horizonal.left", this.okButton);
		this.cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
		buttonPanel.add("horizonal.right", this.cancelButton);
		this.getContentPane().add("top.bind.center.center", this.swPanel);
		this.getContentPane().add("top.bind.center.center", subjectPanel);
		this.getContentPane().add("top.nobind.center.center", this.scopePanel);
		this.getContentPane().add("bottom.bind.center.center", buttonPanel);
		this.getContentPane().add("bottom.bind.center.center", new Separator());
	}

	private void doSubstitute()
	{
		try
		{
			// With no revision chosen, nothing happens and the dialog stays open.
			IMANComponentItemRevision itemRev = swPanel.getItemRev();
			if (itemRev == null)
				return;

			SubstituteOperation op = new SubstituteOperation(this.target, null, itemRev, this.swPanel.getViewType(),
					this.parentScope.isSelected());

			// disposeDialog runs only if performOperation returns without throwing.
			this.target.getIMANSession().performOperation(op);
			disposeDialog();
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
	}

	public void validCallback()
	{
		this.okButton.setEnabled(true);
		// Making OK the default button lets Enter confirm once the panel holds a valid choice.
		getRootPane().setDefaultButton(okButton);
		okButton.requestFocus();
	}

	public void invalidCallback()
	{
		this.okButton.setEnabled(false);
		// While the choice is invalid, Enter goes to Cancel instead.
		getRootPane().setDefaultButton(this.cancelButton);
	}
}
