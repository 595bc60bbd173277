/*
 * Adapts the new-item alternate ID panel for a deep-copy save-as. It replaces the ID text field
 * with an editable combo box that holds a blank entry followed by the base revision's existing
 * alternate identifiers. Choosing one of those identifiers switches to the existing-ID mode: the
 * context and type combos are disabled and set from the identifier, and getAssignedIds asks it for
 * a new revision ID. Typing or choosing a plain string keeps the new-ID mode, where the ID and
 * revision come from the identifier type's getNewAltIds. Context and type choices come from the
 * "IdContextRule" type's deep-copy lists.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class SaveAsAlternateIdInfoPanel extends NewItemAlternateIdInfoPanel {

	/**
	 * Reassigned in loadIds from controlWizardPanel, cast to SaveAsItemRevPanel.
	 */
	public SaveAsItemRevPanel saveAsItemRevPanel;
	public iComboBox idComboBox;

	public SaveAsAlternateIdInfoPanel(final Frame parentFrame, final IMANSession session,
			final SaveAsItemRevPanel saveAsItemRevPanel) {
		super(parentFrame, session, saveAsItemRevPanel);
		this.saveAsItemRevPanel = saveAsItemRevPanel;
	}

	@Override
	public void initPanel() {
		super.initPanel();

		//Change iTextField to iComboBox
		idComboBox = new iComboBox(true);
		idComboBox.setEditable(true);
		idComboBox.setMultipleSelect(false);
		String serverEncoding = IMANSession.getServerEncodingName(session);
		// Input in the combo's text field is filtered for the server encoding, with 128 passed as
		// the limit.
		FilterDocument doc2 = new FilterDocument(
				128, serverEncoding);
		idComboBox.getTextField().setDocument(doc2);

		//Replace alternate_id string and add the id combobox
		textPanel.removeAll();
		textPanel.add("left.nobind", idComboBox);
		textPanel.add("left", new JLabel(idRevSeparator));
		textPanel.add("left.nobind", revTextField);
		textPanel.add("left", new JLabel(revNameSeparator));
		textPanel.add("left.nobind", namePanel);
		textPanel.add("left.nobind", assignButton);
		textPanel.doLayout();
		textPanel.revalidate();
		textPanel.repaint();

		itemInfoPanel.doLayout();
		itemInfoPanel.revalidate();
		itemInfoPanel.repaint();

		doLayout();
		repaint();

		loadIds();

		// The listener is attached after loadIds, so adding the items does not trigger
		// updatePanel.
		idComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				updatePanel();
			}
		});
	}

	@Override
	public void identifierTypeSelected() {
		// Editing is allowed for the type only when the selection is not an existing identifier.
		setPanelForType(getType(), !isSaveAsId());
	}

	public void loadIds() {
		// The blank first entry lets the user return to the new-ID mode.
		idComboBox.addItem("");
		saveAsItemRevPanel = (SaveAsItemRevPanel)super.controlWizardPanel;
		// The base revision is the first paste target of the owning dialog.
		IMANComponentItemRevision itemRev = (IMANComponentItemRevision) saveAsItemRevPanel.dialog.pasteTargets[0];
		try {
			IMANComponent[] ids = itemRev.getRelatedComponents("altid_list");
			if(ids != null) {
				for (int i = 0; i < ids.length; i++) {
					// Each entry is an identifier component and is displayed by its toString.
					idComboBox.addItem(ids[i]);
				}
			}
		} catch (IMANException ex) {
			if (Debug.isOn("NewItem")) {
				ex.printStackTrace();
			}
			MessageBox.post(parentFrame, ex);
		}
	}

	public void updatePanel() {
		Object selID  = idComboBox.getSelectedItem();
		boolean enab  = true;
		// A selected identifier locks the context and type combos, because their values are taken
		// from it below.
		if( selID instanceof IMANComponent) {
			enab = false;
		}
		contextComboBox.setEnabled(enab);
		typeComboBox.setEnabled(enab);

		IMANComponentIdentifier selAltID = getIdToSaveAs();
		// A plain string returns here, leaving the combos enabled with their current selections.
		if( selAltID == null ) return;

		try {
			IMANComponent id_context = selAltID.getReferenceProperty("idcontext");
			contextComboBox.setSelectedItem(id_context);

			IMANComponent suplContext = selAltID.getReferenceProperty("suppl_context");
			// The type is matched by comparing the suppl_context's object_type with each entry's
			// toString; if nothing matches, the selection stays as it was. Any exception is
			// swallowed, so the context may be set while the type is not.
			String iTag = suplContext.getProperty("object_type");
			int count = typeComboBox.getItemCount();
			for( int i = 0; i < count; i++ ) {
				String typeName = typeComboBox.getItemAt(i).toString();
				if( iTag.equals(typeName)) {
					typeComboBox.setSelectedIndex(i);
					break;
				}
			}
		} catch( Exception rex ) {}
	}

	public void getAssignedIds() {
		try {
			if( !isSaveAsId() ) {
				String typeString = getType();
				IMANComponentIdentifierType idType = (IMANComponentIdentifierType) session
						.getTypeService().getTypeComponent(typeString);
				// ids[0] is the new ID and ids[1] the new revision; each is applied only when its
				// field is not disabled.
				String[] ids = idType.getNewAltIds(getContext());
				if (!isIdDisabled()) {
					idComboBox.setSelectedItem(ids[0]);
				}
				if (!isRevDisabled()) {
					revTextField.setText(ids[1]);
				}
			} else {
				IMANComponentIdentifier id = getIdToSaveAs();
				if( id != null ) {
					// In the existing-ID mode, the next revision ID comes from the chosen
					// identifier itself.
					String newRev = id.getNewAltRevId();
					if (!isRevDisabled()) {
						revTextField.setText(newRev);
					}
				}
			}
		} catch (IMANException ex) {
			if (Debug.isOn("NewItem")) {
				ex.printStackTrace();
			}
			MessageBox.post(parentFrame, ex);
		}
	}

	public boolean isSaveAsId() {
		// The mode depends only on the class of the selection: a component means an existing
		// identifier, and anything else means a new one.
		return ( idComboBox.getSelectedItem() instanceof IMANComponent);
	}

	@Override
	public JComponent getIdField() {
		return idComboBox;
	}

	@Override
	public String getAlternateId() {
		// For a component, returns the idfr_id of its suppl_context. If that reference is null or
		// reading it fails, the code falls through to the component's toString. A typed "ALT-7"
		// returns "ALT-7", and no selection returns "".
		Object selectedId = idComboBox.getSelectedItem();
		if( selectedId instanceof IMANComponent ) {
			try {
				IMANComponent id = ((IMANComponent)selectedId).getReferenceProperty("suppl_context");
				if( id != null ) {
					return id.getProperty("idfr_id");
				}
			} catch (IMANException ex) {
				if (Debug.isOn("NewItem")) {
					ex.printStackTrace();
				}
				MessageBox.post(parentFrame, ex);
			}
		}
		if( selectedId != null ) {
			return selectedId.toString();
		}
		return "";
	}

    public IMANComponentIdentifier getIdToSaveAs() {
		if( !isSaveAsId() ) return null;
		Object selectedId = idComboBox.getSelectedItem();
		if( selectedId instanceof IMANComponent ) {
			return (IMANComponentIdentifier)selectedId;
		}
		return null;
	}

	@Override
	public IMANComponentIdContext[] getContextList(
			final IMANComponentType compType) {
		// Returns null when the lookup fails, after the error has been posted.
		IMANComponentIdContext[] list = null;
		try {
			IMANComponentIdContextRuleType idcrt = (IMANComponentIdContextRuleType) session
					.getTypeComponent("IdContextRule");
			list = idcrt.getDeepCopyAlternateContexts(compType);
		} catch (IMANException ex) {
			MessageBox.post(parentFrame, ex);
			if (Debug.isOn("NewItem")) {
				ex.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public IMANComponentIdentifierType[] getTypeList(
			final IMANComponentType compType, final IMANComponentIdContext context) {
		IMANComponentIdentifierType[] typeList = null;
		try {
			IMANComponentIdContextRuleType idcrt = (IMANComponentIdContextRuleType) session
					.getTypeService().getTypeComponent(
							"IdContextRule");
			typeList = idcrt.getDeepCopyAlternateTypes(compType, context);
		} catch (IMANException ex) {
			MessageBox.post(parentFrame, ex);
			if (Debug.isOn("NewItem")) {
				ex.printStackTrace();
			}
		}
		return typeList;
	}

	@Override
	public boolean isDeepCopyOperation() {
		// This panel always reports a deep copy.
		return true;
	}
}
