/*
 * Edits a property whose values refer to other classified objects, with a text field and a search
 * button per value slot. Pressing Enter, or leaving a field through its input verifier, runs
 * findICOForTypedValue, which searches the referenced class, stores the found id on a single
 * matching hit and otherwise restores the previous property and posts a message. The button opens
 * a class search dialog instead, and inClassDialogInstanceSelected writes the chosen instance into
 * the same slot. setMode decides per slot how wide the field is and whether field and button are
 * editable.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class G4MFormICOElement
		extends AbstractG4MFormElement
		implements InterfaceG4MInClassDialogListener,FocusListener
{
	/**
	 * Both fields are static and so shared by every ICO element; m_IDRevSep is read from
	 * preferences once, on the first non-empty lookup, with "/" as default.
	 */
	private static G4MInClassDialog m_searchDialog = null;
	private static String m_IDRevSep = null;
	/**
	 * Field initializers run after the superclass constructor returns, so this relies on the
	 * superclass having set m_form by then.
	 */
	private AbstractG4MContext m_context = m_form.getContext();

	private InputVerifier[] m_inputVerifier;
	private JButton[] m_searchButtons;

	public G4MFormICOElement(G4MForm form, ICSPropertyDescription propDesc) {
		super(form, propDesc);

		int vlaLength, i;
		vlaLength = propDesc.getVLALength();
		// With more than one slot, any style other than AFL_OPTION_Horizontal is forced to
		// AFL_OPTION_VerticalNarrow.
		if (vlaLength > 1) {
			if (propDesc.getLayoutStyle().equals("AFL_OPTION_Horizontal"))
				propDesc.setLayoutStyle("AFL_OPTION_Horizontal");
			else if (!propDesc.getLayoutStyle().equals("AFL_OPTION_Horizontal"))
				propDesc.setLayoutStyle("AFL_OPTION_VerticalNarrow");
		}

		JPanel panel;
		String layoutName;
		if(propDesc.getLayoutStyle().equals("AFL_OPTION_VerticalWide") ||
			 propDesc.getLayoutStyle().equals("AFL_OPTION_VerticalNarrow")
			 ){
			panel = new JPanel(new VerticalLayout(1));
			layoutName = "left.nobind.left";
		}else{
			panel = new JPanel(new HorizontalLayout());
			layoutName = "left.nobind";
		}

		m_compList = new JComponent[vlaLength];
		m_inputVerifier = new InputVerifier[vlaLength];
		m_searchButtons = new JButton[vlaLength];
		for (i=0; i<vlaLength; i++) {
			JTextField field;
			// Only the first slot of a mandatory or unique property paints the markers, and only
			// while the form is not in mode 1.
			if ((m_propertyDescription.isMandatory() || m_propertyDescription.isUnique()) && i < 1) {
				field = new JTextField() {
					public void paint(Graphics g)
					{
						super.paint(g);
						if(m_form.getMode() != 1) {

							if (m_propertyDescription.isMandatory())	Painter.paintIsRequired(this, g);
							if (m_propertyDescription.isUnique())			G4MTextField.paintIsUnique(this, g);

						}
					}
				};
			}else{
				field = new JTextField();
			}
			Font font = field.getFont();
			field.setFont(new Font("DialogInput",Font.PLAIN,font.getSize()));

			m_defaultBackground = field.getBackground();
			field.setColumns(m_icsFormat.getSize());

			final int index = i;
			field.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					findICOForTypedValue(index);
				}
			});
			// The verifier checks only enabled, editable fields and always returns true, since
			// findICOForTypedValue never returns false; focus is never held, and a failed lookup
			// is reported by message instead.
			m_inputVerifier[index] = new InputVerifier() {
				public boolean verify(JComponent c) {
					if (c.isEnabled() && ((JTextField)c).isEditable()) {
						return findICOForTypedValue(index);
					} else {
						return true;
					}
				}
			};
			field.setInputVerifier( m_inputVerifier[index] );

			JButton button = new JButton(m_context.getRegistry().getImageIcon("g4mForm.ICOSearchButton.ICON"));
			button.setMargin(new Insets(1,1,1,1));
			button.setToolTipText(m_context.getRegistry().getString("g4mForm.ICOTextElement.searchbutton.TOOLTIP", "!!!Start Classification Search Dialog."));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					invokeSearchDialog(index);
				}
			});

			m_compList[i] = field;
			m_searchButtons[i] = button;

			panel.add(layoutName, field);
			panel.add(layoutName, button);

		}
		setMode(m_form.getMode());
		m_component = panel;
	}

	/**
	 * With format size s: mode 2 gives s+1 columns, read-only; in mode 1 only the first slot is
	 * editable, and only if the property allows queries, at s*2+3 columns (s = 10 gives 23); modes
	 * 4 and 8 give s+1 columns, editable unless protected; any other mode gives s columns,
	 * read-only. Each button follows its field.
	 */
	public void setMode(int mode) {

		int columns;
		Color background;
		boolean enabled;
		for( int i=0; i < m_compList.length; i++ ){

			JTextField field = (JTextField)m_compList[i];
			JButton button = m_searchButtons[i];
			if( mode == 2 ){
				columns = m_icsFormat.getSize() + 1;
				enabled = false;
				background = m_form.getProtectedBackground();
			}else if (mode == 1) {
				if (i < 1 && m_propertyDescription.isQueryPossible()) {
					columns = m_icsFormat.getSize() * 2 + 3;
					enabled = true;
					background = m_defaultBackground;
				}else{
					columns = m_icsFormat.getSize();
					enabled = false;
					background = m_form.getProtectedBackground();
				}
			}else if (mode == 4 || mode == 8) {
				columns = m_icsFormat.getSize() + 1;
				if (!m_propertyDescription.isProtected()) {
					enabled = true;
					background = m_defaultBackground;
				}else{
					enabled = false;
					background = m_form.getProtectedBackground();
				}
			}else{
				columns = m_icsFormat.getSize();
				enabled = false;
				background = m_form.getProtectedBackground();
			}
			field.setColumns(columns);
			field.setEditable(enabled);
			button.setEnabled(enabled);
			field.setBackground(background);
		}

	}


	/**
	 * Empty text after trimming searches nothing. The verifier is detached during the lookup so
	 * that focus moves caused by the message boxes cannot re-run it on this field, and it is
	 * re-attached after both the normal and the caught-exception path.
	 */
	private boolean findICOForTypedValue(int iVLAindex) {

		JTextField textField = (JTextField) m_compList[iVLAindex];
		String value = textField.getText().trim();
		String ICOClassID = m_propertyDescription.getRefObjectType();
		Registry reg = m_context.getRegistry();
		// text holds the property as it was before the lookup; each failure branch passes it to
		// setProperty, which also rewrites the field texts.
		ICSProperty text = new ICSProperty(m_property);

		textField.setInputVerifier( null );

		G4MUserAppContext appcontext = null;
		try{
			String m = value;
			int searchMode = 0;
			if (value.length() > 0) {
				if (m_IDRevSep == null) {
					m_IDRevSep = m_context.getSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref", "/");
				}
				appcontext = new G4MUserAppContext(m_context.getApplication(), "ICM");
				appcontext.getSession().setStatus(reg.getString("g4mSearch.MESSAGE", "!!!Search ..."));
				ICSApplicationObject icsApp = appcontext.getICSApplicationObject();

				m = m + " | " + value + m_IDRevSep + "*";
				ICSProperty[] gOPs = null;
				// Otherwise the formatted value is searched under the attribute id parsed from the
				// reference option, together with property -600 holding the referenced class id; a
				// non-numeric option makes parseInt throw into the catch block.
				if (m_propertyDescription.getRefOptions().compareTo(String.valueOf(-599)) == 0) {
					gOPs = new ICSProperty[1];
					gOPs[0] = new ICSProperty(-599, m);
				} else {
					String formatted = m_icsFormat.apply(value);

					gOPs = new ICSProperty[2];
					gOPs[0] = new ICSProperty(Integer.parseInt(m_propertyDescription.getRefOptions()), formatted);
					gOPs[1] = new ICSProperty(-600, ICOClassID);
				}

				icsApp.setProperties(gOPs);
				int rueck = 0;
				appcontext.setViewSearched(null);

				rueck = icsApp.searchByAttributes(gOPs, searchMode, false);
				appcontext.fireCursorChanged();
				appcontext.getSession().setReadyStatus();

				// Only a single hit in the referenced class is accepted. The id is the hit's
				// object id for option -599, else the value of the property whose id equals the
				// option; if none matches, an empty id is stored. Property slots are 1-based,
				// hence iVLAindex + 1.
				if (rueck == 1 && icsApp.getSearchResult(0).getClassId().compareTo(ICOClassID) == 0 ) {
					String id = "";
					boolean found = false;
					if (String.valueOf(-599).compareTo(m_propertyDescription.getRefOptions()) == 0 ) {
						id = icsApp.getSearchResult(0).getIcoId();
						found = true;
					}else{
						ICSProperty[] properties = icsApp.getProperties();
						for (int i=0; i < properties.length && !found; i++) {
							if (String.valueOf(properties[i].getId()).compareTo(m_propertyDescription.getRefOptions()) == 0) {
								id = properties[i].getValue();
								found = true;
							}
						}
					}

					m_property.setValue(iVLAindex + 1, id);
					textField.setText(id);
				} else {
					// A count of 0, or a single hit in another class, reports nothing found;
					// larger counts report multiple hits. The message template must contain %1
					// before %2, where the value and class id are spliced in.
					if(rueck == 0 || rueck == 1)
					{
						setProperty(text);
						String message = reg.getString("g4mForm.ICOTextElement.nothingFound.MSG", "!!!Nothing found with value %1 in class %2.");
						MessageBox.post(message.substring(0, message.indexOf("%1")) +
						 "\"" + value + "\"" + message.substring(message.indexOf("%1") + 2, message.indexOf("%2")) +
						 "\"" + ICOClassID + "\"\n" +
						 reg.getString("g4mForm.ICOTextElement.error.MSG",	"!!!Please use Search Dialog."),
							reg.getString("g4mNoICOSelected.TITLE", "!!!No ICO selected"), MessageBox.INFORMATION);
					}else{
						setProperty(text);
						MessageBox.post(reg.getString("g4mForm.ICOTextElement.multipleFound.MSG", "!!!Multiple ICOs found with value") + " \"" + value + "\"\n" +
							reg.getString("g4mForm.ICOTextElement.error.MSG",	"!!!Please use Search Dialog."),
							reg.getString("g4mNoICOSelected.TITLE", "!!!No ICO selected"), MessageBox.INFORMATION);
					}
				}
			}
		} catch(Exception e){
			// Any exception resets the session status, restores the previous property and reports
			// the value as not found.
			if (appcontext != null) appcontext.getSession().setReadyStatus();
			setProperty(text);
			String message = reg.getString("g4mForm.ICOTextElement.nothingFound.MSG", "!!!Nothing found with ID %1 in class %2.");
			MessageBox.post(message.substring(0, message.indexOf("%1")) +
				"\"" + value + "\"" + message.substring(message.indexOf("%1") + 2, message.indexOf("%2")) +
				"\"" + ICOClassID + "\".\n" +
				reg.getString("g4mForm.ICOTextElement.error.MSG",	"!!!Please use Search Dialog."),
				reg.getString("g4mNoICOSelected.TITLE", "!!!No ICO selected."), MessageBox.INFORMATION);
		}
		textField.setInputVerifier( m_inputVerifier[iVLAindex] );
		return true;
	}

	public void clear() {
		super.clear();
		for (int i=0; i < m_compList.length; i++) ((JTextField)m_compList[i]).setText("");
	}

	public void setProperty( ICSProperty property ){

		super.setProperty( property );
		// Field i shows property value i+1, because property values are numbered from 1.
		for (int i=0; i < m_compList.length; i++) ((JTextField)m_compList[i]).setText(property.getValue(i+1));
	}

	private void invokeSearchDialog(int iVLAindex) {

		// Each click replaces the shared dialog with a new one that carries the slot index back
		// through getG4MFormTextFieldIndex.
		m_searchDialog = new G4MInClassDialog(m_context.getApplication(), 0, iVLAindex);

		G4MTree cl = m_searchDialog.getTree();


		m_searchDialog.addG4MInClassDialogListener(this);

		String ICOClassId = m_propertyDescription.getRefObjectType();

		cl.setViewOnly( true );
		cl.expandToClass( ICOClassId);
		cl.fireNodeCommand("Select", "StorageClass", ICOClassId);

		m_searchDialog.setVisible(true);
	}

	public void focusGained(FocusEvent e) {		}

	public void focusLost(FocusEvent e) {
		// Temporary focus losses are ignored; a permanent one runs the lookup for every slot, and
		// empty slots return without searching.
		if (!e.isTemporary()) {
			for (int iVLAindex=0; iVLAindex<m_compList.length; iVLAindex++) {
				findICOForTypedValue(iVLAindex);
			}
		}
	}


	/**
	 * Uses the same id choice as findICOForTypedValue but without its class check, detaching the
	 * slot's verifier around the update in the same way.
	 */
	public void inClassDialogInstanceSelected( AIFComponentContext[] comps, G4MInClassDialog dialog  ) {

		int iVLAindex = dialog.getG4MFormTextFieldIndex();
		JTextField textField = (JTextField) m_compList[iVLAindex];
		textField.setInputVerifier( null );
		String instanceID = "";
		boolean found = false;
		if(String.valueOf(-599).compareTo(m_propertyDescription.getRefOptions()) == 0 ) {
			instanceID = dialog.getICSApplicationObjet().getInstanceId();
			found = true;

		}else {
			ICSProperty[] properties = dialog.getICSApplicationObjet().getProperties();
			for (int i=0; i < properties.length && !found; i++) {
				if (String.valueOf(properties[i].getId()).compareTo(m_propertyDescription.getRefOptions()) == 0) {
					instanceID = properties[i].getValue();
					found = true;
				}
			}
		}

		m_property.setValue(iVLAindex+1, instanceID);
		textField.setText(instanceID);
		textField.setInputVerifier( m_inputVerifier[iVLAindex] );

	}
}
