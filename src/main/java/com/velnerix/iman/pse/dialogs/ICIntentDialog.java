/*
 * Shows the intents linked to an item change through the IMAN_ic_intent relation in an editable
 * IntentListPanel, and writes the edited list back when OK is pressed. okPressed wraps the list in
 * a SetIntentOp, queues it on the session and registers this dialog as its listener. endOperation
 * then disposes the dialog if the operation recorded success; otherwise it re-enables the buttons
 * so the user can retry or cancel.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.IntentListPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Add and change active intents for the Item Change
  */
public class ICIntentDialog extends AbstractAIFDialog
	implements InterfaceAIFOperationListener
{

    private JButton okButt;
    private JButton cancelButt;
    private IMANSession session = null;
    private Registry reg = null;
    private Frame frame;
    private IMANComponentItem incChange;
    private IntentListPanel intentList;
    private SetIntentOp setOp;
    private BOMTreeTable structure;

    public ICIntentDialog(IMANSession session, BOMTreeTable structure,
	    Frame frame, IMANComponentItem incChange)
    {
	super(frame, true);
	this.session = session;
	this.structure = structure;
	this.frame = frame;
	this.incChange = incChange;
	// The registry must be loaded before createDialog, which reads every title, label and icon
	// from it.
	reg = Registry.getRegistry(this);
	createDialog();
    }

    private void createDialog() {
	getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 4));
	setTitle(reg.getString("ICIntentTitle"));

	JPanel okPanel = new JPanel(new ButtonLayout());
	okButt = new JButton(reg.getString("OK"));
	okButt.setDefaultCapable(true);
	okButt.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) { okPressed(); }
	});

	cancelButt = new JButton(reg.getString("cancel"));
	cancelButt.addActionListener(new IC_DisposeActionListener());

	okPanel.add("horizontal.left", okButt);
	okPanel.add("horizontal.right", cancelButt);

	getContentPane().add("bottom", okPanel);
	getContentPane().add("bottom", new Separator());

	String text = reg.getString("intentsForIc.TEXT") + " " +
	    incChange.toString();
	JLabel topLabel = new JLabel(text, reg.getImageIcon("Intent.ICON"),
					   SwingConstants.LEFT);
	getContentPane().add("top", topLabel);

	JPanel intentPanel = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));
	intentList = new IntentListPanel(frame, session, structure, false);
	try {
	// If reading the current intents fails, the error is shown and the dialog is still built, but
	// the panel is given no list.
	intentList.setIntentList(incChange.getRelatedComponents(
						"IMAN_ic_intent"));
	} catch (IMANException ime) {
	    MessageBox.post(frame, ime);
	}
	intentPanel.add("unbound.bind", intentList);

	getContentPane().add("unbound.nobind", intentPanel);
    }

    /**
     * Both buttons stay disabled until endOperation runs, so the same edit cannot be queued twice
     * or cancelled through the button while it runs.
     */
    private void okPressed () {
	IMANComponent [] list = intentList.getIntentList();
	setOp = new SetIntentOp(incChange, list);
	setOp.addOperationListener(this);
	okButt.setEnabled(false);
	cancelButt.setEnabled(false);
	session.queueOperation(setOp);
    }

    public void startOperation(String name) { }

    /**
     * Reads setOp, so it depends on okPressed having created the operation before queuing it.
     */
    public void endOperation () {
	if (setOp.success)
	    disposeDialog();
	else {
	    okButt.setEnabled(true);
	    cancelButt.setEnabled(true);
	}
    }

    private class SetIntentOp extends AbstractAIFOperation {
	/**
	 * Written by the operation and read by endOperation; it stays false when setRelated throws an
	 * IMANException, which is shown but not rethrown.
	 */
	public boolean success = false;
	private IMANComponent incChange;
	private IMANComponent [] list;

	public SetIntentOp (IMANComponent incChange, IMANComponent [] list) {
	    this.incChange = incChange;
	    this.list = list;
	}

        public void executeOperation() throws Exception {
	    try {
		// success is set right after the relation is replaced and before the BOM events fire, so
		// an IMANException while firing them is shown while success stays true.
		incChange.setRelated("IMAN_ic_intent", list);
		success = true;
		((IMANComponentBOMWindowType)session.getTypeComponent(
			"BOMWindow")).fireBOMEvents();
	    } catch (IMANException ime) {
		MessageBox.post(frame, ime);
	    }
	}
    }
}
