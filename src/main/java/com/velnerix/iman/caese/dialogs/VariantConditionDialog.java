/*
 * Edits the variant condition of one or more BOM lines in a modal dialog. Its
 * VariantConditionPanel starts from the first line's BOM window and condition. Buttons send action
 * commands to actionPerformed: ok and apply write the panel's condition to every given line, ok
 * and cancel close the dialog, and delete, modify and refresh handle named variant expressions.
 * When browseNVEDlg is non-null, delete and modify raise its xoChartRefreshNeeded flag, and
 * dispose refreshes its chart table and clears the flag.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.architecturemodeler.variants.BrowseNamedVariantDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.NamedVariantConditionPanel;
import com.velnerix.iman.pse.common.VariantConditionPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

@SuppressWarnings("serial")
public class VariantConditionDialog extends AbstractAIFDialog implements
		ActionListener {
	private VariantConditionPanel conditionPanel;
	private IMANComponentBOMWindow bomWindow;
	private IMANComponentBOMLine[] bomLines;
	private BOMPanel bomPanel;
	private Registry reg;
	private Frame parent;
	protected IMANComponentArchitecture architectureItem = null;
	protected IMANComponentArchitectureRevision archItemRev = null;
	private IMANComponentNamedVariantExpression nve = null;
	protected boolean isEditMode = false;
	private IMANSession session;

	private JButton refreshButton = null;
	private JButton deleteButton = null;
	private JButton modifyButton = null;
	private JButton createButton = null;
	private BrowseNamedVariantDialog browseNVEDlg = null;

	/**
	 * bomLines must hold at least one line, because both the window and the starting condition are
	 * read from element 0.
	 */
	public VariantConditionDialog(Frame parent, BOMPanel bomPanel,
			IMANComponentBOMLine[] bomLines) {
		super(parent);
		this.parent = parent;
		this.bomLines = bomLines;
		this.bomPanel = bomPanel;
		this.reg = Registry.getRegistry(this);

		setModal(true);
		// If reading the window or the condition fails, the error is shown and the dialog disposes
		// itself and returns before any panel is built.
		try {
			this.bomWindow = ((IMANComponentBOMWindow) this.bomLines[0]
					.getRelatedComponent("bl_window"));
		} catch (Exception e) {
			MessageBox.post(e);
			setVisible(false);
			dispose();
			return;
		}
		IMANComponent referenceProperty;
		try {
			referenceProperty = this.bomLines[0]
					.getReferenceProperty("bl_condition_tag");
		} catch (Exception e) {
			MessageBox.post(e);
			setVisible(false);
			dispose();
			return;
		}
		setTitle(this.reg.getString("varCondition.Title"));

		getContentPane().setLayout(new VerticalLayout(5, 5, 5, 5, 5));

		this.conditionPanel = new VariantConditionPanel(this);

		// The panel gets the window before the condition is set on it.
		this.conditionPanel.initialize(this.bomWindow);
		this.conditionPanel.setVarCondition(referenceProperty);
		getContentPane().add("unbound", this.conditionPanel);

		// The control button panel is built with this dialog and added to the bottom area before
		// the separator.
		getContentPane().add("bottom", new CntrlBtn(this));
		getContentPane().add("bottom", new Separator());
	}

	public VariantConditionPanel getVariantConditionPanel() {
		return this.conditionPanel;
	}

	public void actionPerformed(ActionEvent evt) {
		String Commmand = evt.getActionCommand();

		boolean close = true;

		// For ok and apply, a set value field blocks the save with a warning and returns, so that
		// ok does not close. Otherwise the same condition is written to every line, and any
		// failure also returns early and keeps the dialog open.
		if (Commmand.equals("ok") || Commmand.equals("apply")) {
			try {
				if (this.conditionPanel.isValueFieldSet()) {
					MessageBox.post(this.reg.getString("varCond.WARN.valueField"),
							this.reg.getString("warning.TITLE"), MessageBox.WARNING);
					return;
				}
				IMANComponent varCondition = this.conditionPanel
						.getVarCondition();
				for (int i = 0; i < this.bomLines.length; i++)
					this.bomLines[i].setReferenceProperty(
							"bl_condition_tag", varCondition);
			} catch (Exception e) {
				MessageBox.post(e);
				return;
			}
		}
		// Only cancel, or an ok that saved without error, reaches this close; apply leaves the
		// dialog open.
		if ((Commmand.equals("cancel") || Commmand.equals("ok")) && close) {
			setVisible(false);
			dispose();
		}
		// Posts the success message and raises the browse dialog's refresh flag before disposing,
		// so dispose can refresh its chart.
		if (Commmand.equals("delete")) {
			MessageBox.post(this.reg.getString("deleteSuccess",
					"Successfully deleted input Named Variant Expression"), this.reg
					.getString("deleteNVE.TITLE", "Delete Named Variant Expression"),
					MessageBox.INFORMATION);
			if (this.browseNVEDlg != null)
				this.browseNVEDlg.xoChartRefreshNeeded = true;
			dispose();
		}
		if (Commmand.equals("modify")) {
			if (this.nve != null)
				((NamedVariantConditionPanel) this.conditionPanel)
						.setCurrentNVE(this.nve);

			((NamedVariantConditionPanel) this.conditionPanel).saveCurrentNamedVariantExpression();
			MessageBox.post(this.reg.getString("modifySuccess",
					"Successfully modified input Named Variant Expression"), this.reg
					.getString("modifyNVE.TITLE", "Modify Named Variant Expression"),
					MessageBox.INFORMATION);
			if (this.browseNVEDlg != null)
				this.browseNVEDlg.xoChartRefreshNeeded = true;
			// Modify and refresh both disable modifyButton, so it must be set through
			// setModifyButton before these commands arrive.
			this.modifyButton.setEnabled(false);
		}

		if (Commmand.equals("refresh")) {
			((NamedVariantConditionPanel) this.conditionPanel).refreshCurrentNamedVariantExpression();
			this.modifyButton.setEnabled(false);
		}
	}

	/**
	 * The parent dispose runs first, and the chart is refreshed at most once per raised flag
	 * because the flag is cleared right after.
	 */
	public void dispose() {
		super.dispose();
		if ((this.browseNVEDlg != null) && (this.browseNVEDlg.xoChartRefreshNeeded)) {
			this.browseNVEDlg.getFindNVEPanel().refreshXOChartTable();
			this.browseNVEDlg.xoChartRefreshNeeded = false;
		}
	}

	public void setRefreshButton(JButton button) {
		this.refreshButton = button;
	}

	public JButton getRefreshButton() {
		return this.refreshButton;
	}

	public void setDeleteButton(JButton button) {
		this.deleteButton = button;
	}

	public JButton getDeleteButton() {
		return this.deleteButton;
	}

	public void setModifyButton(JButton button) {
		this.modifyButton = button;
	}

	public JButton getModifyButton() {
		return this.modifyButton;
	}

	public void setCreateButton(JButton button) {
		this.createButton = button;
	}

	public JButton getCreateButton() {
		return this.createButton;
	}
}
