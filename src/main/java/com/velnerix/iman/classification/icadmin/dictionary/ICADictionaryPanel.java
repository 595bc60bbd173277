/*
 * Builds and drives a Swing form for viewing and editing one dictionary attribute: a split pane
 * with a labelled field grid on the left and a dictionary table pane on the right. Attribute data
 * flows from the context's ICSAdminAttribute into the widgets through setValuesInUI, and back
 * through per-field setTextFieldProperty callbacks and a bulk copy in saveAttributeValues. The
 * dictionary context's mode decides which fields are editable in modeChanged, and setForm does not
 * reload while the mode is 4 or 8. Two linked format buttons keep equal preferred widths, and
 * their open popups are re-posted or closed whenever the display or mode changes.
 */
package com.velnerix.iman.classification.icadmin.dictionary;

import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.common.HorizontalSplitPane;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MTextFieldUser;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubPanel;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.icadmin.ICAdminDIMANPanel;
import com.velnerix.iman.classification.icadmin.ICAdminReferenceAttributePanel;
import com.velnerix.iman.classification.icadmin.InterfaceICAdminUI;
import com.velnerix.iman.classification.icadmin.hierarchy.commands.ICAListAttributeValuesCommand;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The panel is its own listener for field edits, focus loss of the text areas, mode changes and
 * the list-values button, so all those events come back into the methods below.
 */
public class ICADictionaryPanel extends AbstractICAdminSubPanel implements
	InterfaceG4MModeListener, InterfaceG4MTextFieldUser, FocusListener, InterfaceICAdminUI, ActionListener {

	public ICADictionaryPanel(ICAdminContext adminContext) {
		super(adminContext, 1,
			  "Dictionary");

		m_adminContext = adminContext;
		m_dictionaryContext = m_adminContext.getDictionaryContext();
		m_registry = m_adminContext.getRegistry();
		// The vector's initial capacity comes from the attribute's available-site count, falling
		// back to 10 when that lookup throws; either way the vector starts empty.
		try {
			m_sharedSites = new Vector<String>(m_attr.getAvailableSites().size());
		} catch (Exception e) {
			m_sharedSites = new Vector<String>(10);
		}

		// Must run after the context and registry fields are set, because building the form reads
		// both for labels and sub-panels.
		initializeDisplay();
	}

	private void initializeDisplay() {
		int row;
		JPanel panel;
		JLabel label;

		try {
			setLayout( new BorderLayout( ) );

			m_mainSplitPane = new HorizontalSplitPane();
			// When the split pane is removed from its ancestors, any format popup still showing is
			// closed through updatePopupWindow(false), so it does not outlive the panel.
			m_mainSplitPane.addAncestorListener(new AncestorListener() {
					public void ancestorAdded(AncestorEvent event) {
					}

					public void ancestorMoved(AncestorEvent event) {
					}

					public void ancestorRemoved(AncestorEvent event) {
						updatePopupWindow(false);
					}
				});
			m_mainSplitPane.setDividerSize(10);
			m_mainSplitPane.setOneTouchExpandable(true);

			// This single attribute object is what every load, field edit and save in this panel
			// reads or writes.
			m_attr = m_dictionaryContext.getICSAdminAttribute();;

			// Each component is added with a constraint string built from the current row number
			// followed by column and alignment tokens; for example, row 3 column 2 yields
			// "3.2.LEFT.CENTER.PREFERRED.PREFERRED".
			panel = new JPanel( new PropertyLayout(10,10,10,10,10,10 ) );
			panel.setMinimumSize( new Dimension(0,0) );

			String colon = ":";
			Font font = getFont();

			Font font1 = new Font("DialogInput",Font.PLAIN, font.getSize());

			// The field-type strings given here ("ID", "NAME", ...) must match the strings that
			// setTextFieldProperty and checkInput compare against, or edits to that field stop
			// being routed.
			m_idField = new G4MTextField("ID", font1, 11, 11, false, true, this, true, false);
			m_nameField = new G4MTextField("NAME", font1, 80, 20, false, true, this);
			m_shortField = new G4MTextField("SHORTNAME", font1, 15, 15, false, false, this);
			m_annotField = new G4MTextField("ANNOTATION", font1, 7, 7, false, false, this);
			m_unit1Field = new G4MTextField("UNIT1", font1, 7, 7, false, false, this);
			m_unit2Field = new G4MTextField("UNIT2", font1, 7, 7, false, false, this);
			m_user1Field = new G4MTextField("USER1", font1, 80, 20, false, false, this);
			m_user2Field = new G4MTextField("USER2", font1, 80, 20, false, false, this);

			row = 1;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryIdLabel.NAME"))
									   .append(colon)
									   .toString());
			// Starts empty; setForm later writes the reference count here, and modeChanged reads
			// this text back to decide whether the assign button may be enabled.
			m_usageIndicator = new JLabel("");
			// The list-values button stays hidden until setForm loads an attribute that has
			// references.
			m_listAttrValues = new G4MButton(m_adminContext, "ica.dictionary.listAttributeValues",
				false, this);
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_idField);
			panel.add(new StringBuffer().append(row).append(".3.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_listAttrValues.getButton());
			panel.add(new StringBuffer().append(row).append(".4.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_usageIndicator);

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryNameLabel.NAME"))
									   .append(colon)
									   .toString());
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_nameField);

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryShortLabel.NAME"))
									   .append(colon)
									   .toString());
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_shortField);

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryAnnotLabel.NAME"))
									   .append(colon)
									   .toString());
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_annotField);

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryFormat1Label.NAME"))
									   .append(colon)
									   .toString());
			JPanel buttonPanel = new JPanel(new HorizontalLayout(0,0,0,0,0));
			// The first format button is marked mandatory, so it paints a required marker. It is
			// built without a sister because the second button does not exist yet; the link is
			// completed further down.
			m_format1Button = new SisterButton(m_adminContext, null, true);
			buttonPanel.add("left.bind.center.center", m_format1Button);
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.CENTER.TOP.PREFERRED.PREFERRED").toString(),
					  buttonPanel);
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryUnit1Label.NAME"))
							   .append(colon).toString());
			panel.add(new StringBuffer().append(row).append(".3.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".4.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_unit1Field);

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryFormat2Label.NAME"))
									   .append(colon)
									   .toString());
			buttonPanel = new JPanel( new HorizontalLayout(0,0,0,0,0));
			m_format2Button = new SisterButton(m_adminContext, m_format1Button, false);
			buttonPanel.add( "left.bind.center.center", m_format2Button);
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.CENTER.TOP.PREFERRED.PREFERRED").toString(),
					  buttonPanel);
			// Completes the two-way link; until this call, setText on the first button skips width
			// syncing because its sister is null.
			m_format1Button.setSister(m_format2Button);

			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryUnit2Label.NAME"))
									   .append(colon)
									   .toString());
			panel.add(new StringBuffer().append(row).append(".3.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".4.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_unit2Field);

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryHelpLabel.NAME"))
									   .append(colon)
									   .toString());
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.TOP.PREFERRED.PREFERRED").toString(),
					  label);
			// The help and comment areas are plain JTextAreas rather than G4MTextFields, so they
			// report through focusLost and checkInput instead of the field-user callback.
			m_helpArea = new JTextArea( 3, 30 );
			m_helpArea.setName("HELP");
			m_helpArea.addFocusListener(this);
			JScrollPane scrollPane = new JScrollPane( m_helpArea );
			panel.add( new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					   scrollPane );

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryComLabel.NAME"))
									   .append(colon)
									   .toString());
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.TOP.PREFERRED.PREFERRED").toString(),
					  label);
			m_comArea = new JTextArea( 3, 30 );
			m_comArea.setName("COMMENT");
			m_comArea.addFocusListener(this);
			JScrollPane scrollPane1 = new JScrollPane( m_comArea );
			panel.add(new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  scrollPane1);

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryUser1Label.NAME"))
									   .append(colon)
									   .toString());
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_user1Field);

			++row;
			label = new JLabel(new StringBuffer().append(m_registry.getString("icaDictionaryUser2Label.NAME"))
									   .append(colon)
									   .toString());
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.CENTER.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_user2Field);

			++row;
			// The shared-site vector is passed by reference. askSharedSites fills this same
			// object, and saveAttributeValues and promoteSharedSitesChange hand it to the
			// attribute.
			m_dimanPanel = new ICAdminDIMANPanel(m_registry, m_sharedSites, this, true, false);
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.TOP.PREFERRED.PREFERRED").toString(),
					  new JLabel(new StringBuffer().append(m_registry.getString("globalIman.NAME"))
										 .append(colon)
										 .toString()));
			panel.add(new StringBuffer().append(row).append(".2.LEFT.CENTER.PREFERRED.PREFERRED").toString(),
					  m_dimanPanel);

			++row;
			// The second argument is the text used when the registry has no entry for this key.
			label = new JLabel(new StringBuffer().append(m_registry.getString("referenceAttributePanelLabel.NAME", "!!!Reference Attribute"))
									   .append(colon)
									   .toString());
			m_referenceAttributePanel = new ICAdminReferenceAttributePanel(m_adminContext, this);
			panel.add(new StringBuffer().append(row).append(".1.RIGHT.TOP.PREFERRED.PREFERRED").toString(),
					  label);
			panel.add(new StringBuffer().append(row).append(".2.LEFT.TOP.PREFERRED.PREFERRED").toString(),
					  m_referenceAttributePanel);


			m_icaDictionaryTablePane = new ICADictionaryTablePane( m_adminContext, 1 );
			m_icaDictionaryTablePane.setMinimumSize( new Dimension(0,0) );

			m_mainSplitPane.setLeftComponent( panel );
			m_mainSplitPane.setRightComponent( m_icaDictionaryTablePane );

			// Registers with the context so that later mode changes reach modeChanged.
			m_dictionaryContext.setDictionaryPanel( this );
			m_dictionaryContext.addG4MModeListener(this);

			// add to display
			add("Center", m_mainSplitPane);
		} catch( Exception e ) {
			// Any construction failure is only printed, so the panel can end up partly built.
			System.out.println("ICADictionaryPanel exception " + e );
		}
	}

	/**
	 * @inheritDoc from FocusListener
	 */
	public void focusGained(FocusEvent event) {
		// ignore
	}

	/**
	 * @inheritDoc from FocusListener
	 */
	public void focusLost(FocusEvent event) {
		Component ui = event.getComponent();

		// Validation runs each time a component this panel listens to loses focus.
		checkInput(ui, event);
	}

	/**
	 * Validates the content of the given component and stores text area contents.
	 *
	 * @param ui
	 * @param event
	 */
	protected boolean checkInput(Component ui, FocusEvent event) {
		// Dispatches on the component's name. ID must parse as an integer and be at most 7
		// characters; NAME may have at most 63; SHORTNAME, UNIT1 and UNIT2 may have at most 15.
		// For example, "abcdefgh" fails both ID checks and posts two messages. Returns true when
		// no error was found.
		boolean errorFound = false;

		// An empty ID is not validated at all.
		if( ui.getName().equals("ID") && m_idField.getText().length() > 0 ) {
			try {
				Integer.parseInt( m_idField.getText() );
			} catch (Exception e) {
				m_idFieldErrorMsg = "Not An Integer";
				MessageBox.post(m_idFieldErrorMsg, e + "", "ICADictionaryPanel", MessageBox.ERROR);
				errorFound = true;
			}
			if( m_idField.getText().length() > 7 ) {
				MessageBox.post( m_registry.getString("icaDictionaryFieldLength.MSG") + " " +
						7, "ICADictionaryPanel", MessageBox.ERROR );
				errorFound = true;
			}
		} else if ( ui.getName().equals("NAME") ) {
			if(m_nameField.getText().length() > 63 ) {
				MessageBox.post( m_registry.getString("icaDictionaryFieldLength.MSG") + " " +
								 63, "ICADictionaryPanel", MessageBox.ERROR );
				errorFound = true;
			}
		} else if( ui.getName().equals("SHORTNAME") ) {
			if(m_shortField.getText().length() > 15 ) {
				MessageBox.post( m_registry.getString("icaDictionaryFieldLength.MSG") + " " +
								 15, "ICADictionaryPanel", MessageBox.ERROR );
				errorFound = true;
			}
		} else if( ui.getName().equals("UNIT1") ) {
			if( m_unit1Field.getText().length() > 15 ) {
				MessageBox.post( m_registry.getString("icaDictionaryFieldLength.MSG") + " " +
								 15, "ICADictionaryPanelICADictionaryPanel", MessageBox.ERROR );
				errorFound = true;
			}
		} else if( ui.getName().equals("UNIT2") ) {
			if( m_unit2Field.getText().length() > 15 ) {
				MessageBox.post( m_registry.getString("icaDictionaryFieldLength.MSG") + " " +
								 15, "ICADictionaryPanel", MessageBox.ERROR );
				errorFound = true;
			}
		}
		else if ( ui.getName( ).equals("HELP") ) {
			// Temporary focus losses, such as focus moving to a popup or another window, do not
			// commit the text, and read-only areas are never written.
			if ( ( ( JTextArea ) ui).isEditable() && !event.isTemporary() ) {
				setTextFieldProperty( "HELP", ( ( JTextArea ) ui ).getText() );
			}
		}
		else if ( ( ( JTextArea ) ui).getName( ).equals("COMMENT") ) {
			if ( ( ( JTextArea ) ui).isEditable() && !event.isTemporary() ) {
				setTextFieldProperty( "COMMENT", ( ( JTextArea ) ui ).getText() );
			}
		}
		return !errorFound;
	}

	public ICADictionaryPopupButton getFormat1Button() {
		return m_format1Button;
	}

	public ICADictionaryPopupButton getFormat2Button() {
		return m_format2Button;
	}

	/**
	 * Loads the attribute with the given ID and shows it, unless an edit mode is active.
	 *
	 * @param attrID
	 */
	public void setForm(int attrID) {

		// The button is hidden first so that it reappears only if the newly loaded attribute has
		// references.
		m_listAttrValues.getButton().setVisible(false);

		// Mode 1 is moved to 2 before loading. In modes 4 and 8 nothing is loaded, so the values
		// currently in the form are kept.
		if (m_dictionaryContext.getMode() == 1) {
			m_dictionaryContext.setMode(2);
		}
		if (m_dictionaryContext.getMode() != 4 &&
			m_dictionaryContext.getMode() != 8) {
			try {
				m_attr.load(attrID);
				m_idField.setText(Integer.toString(attrID));
				String usageText = " ";
				// With a reference count of 3, the indicator reads "Referenced (3)" if the format
				// is still changeable, or "Referenced (3) and Used" if not. With a count of 0 it
				// stays a single space, which modeChanged treats the same as empty.
				if ( m_attr.getRefCount() > 0) {
					m_listAttrValues.getButton().setEnabled(true);
					m_listAttrValues.getButton().setVisible(true);
					if (m_attr.isFormatChangeable()) {
						usageText = new StringBuffer().append("Referenced (").append(m_attr.getRefCount())
							.append(")").toString();
					} else {
						usageText = new StringBuffer().append("Referenced (").append(m_attr.getRefCount())
							.append(") and Used").toString();
					}
				}
				m_usageIndicator.setText(usageText);
				setValuesInUI();
			} catch (Exception e) {
				// Any exception from loading or from filling the widgets is reported as a
				// nonexistent ID.
				MessageBox.post("Not An Existing Attribute ID", "ICADictionaryPanel", MessageBox.ERROR);
			}
		}
	}

	/**
	 * Refills the shared-site vector and every widget from m_attr. A null first format is replaced
	 * by new ICSFormat(8) and shown. A null second format is replaced by new ICSFormat(0) but
	 * shown as empty text. Finishes by refreshing the reference-attribute state and open popups,
	 * then fires fireInstanceChanged(false).
	 */
	private void setValuesInUI() {
		m_attr.askSharedSites(m_sharedSites);
		m_dimanPanel.setCorrectSensitivity(m_context.getMode());
		m_nameField.setText(m_attr.getName());
		m_shortField.setText(m_attr.getShortName());
		m_annotField.setText(m_attr.getDefAnnotation());
		m_unit1Field.setText(m_attr.getUnit1());
		String format1Text;
		m_format1 = m_attr.getFormat1();
		if( m_format1 == null ) {
			try {
				// If this constructor throws, m_format1 stays null, and saveAttributeValues will
				// then refuse to save.
				m_format1 = new ICSFormat(8);
				format1Text = m_format1.getDisplayString();
			} catch (Exception e) {
				System.out.println("Error in ICADictionaryPanel: new ICSFormat 1");
				format1Text = "";
			}
		} else {
			format1Text = m_format1.getDisplayString();
		}
		// The overridden setText also equalizes the width of both format buttons.
		m_format1Button.setText(format1Text);
		m_format1Button.setFormat1(m_format1);
		m_unit2Field.setText(m_attr.getUnit2());
		String format2Text;
		m_format2 = m_attr.getFormat2();
		if( m_format2 == null ) {
			try {
				m_format2 = new ICSFormat(0);
			} catch (Exception e) {
				System.out.println("Error in ICADictionaryPanel: new ICSFormat 2");
			}
			format2Text = "";
		} else {
			format2Text = m_format2.getDisplayString();
		}
		m_format2Button.setText(format2Text);
		m_format2Button.setFormat2(m_format2);
		m_helpArea.setText(m_attr.getDescription());
		m_comArea.setText( m_attr.getComment() );
		m_user1Field.setText(m_attr.getUser1());
		m_user2Field.setText(m_attr.getUser2());
		m_referenceAttributePanel.updateReferenceAttributeState(true);
		updatePopupWindow(true);

		m_context.fireInstanceChanged(false);
	}

	/**
	 * Public entry point that re-reads the current attribute into the form.
	 */
	public void update() {
		setValuesInUI();
	}


	public AbstractICAdminSubContext getSubContext( ) {
		return m_dictionaryContext;
	}

	public void checkShared() {
	}

	public AbstrcatICSAdminObject getICSAdminObject() {
		return m_attr;
	}

	/**
	 * Pushes only the shared-site vector to the attribute; the other field values are not copied.
	 */
	public void promoteSharedSitesChange() {
		getICSAdminObject().setSharedSites( m_sharedSites );
	}

	/**
	 * Re-posts or closes the visible format popups.
	 *
	 * @param state
	 */
	public void updatePopupWindow(boolean state) {
		// Acts only on popups that are currently visible. Each is re-posted when state is true and
		// its format is non-null, and closed otherwise. The second button is handled before the
		// first.
		JPopupMenu window = m_format2Button.getPopupWindow();
		if( window != null && window.isVisible() ) {
			if ( state && m_format2 != null ) {
				m_format2Button.postUpAndEnable();
			} else {
				m_format2Button.postDown();
			}
		}
		window = m_format1Button.getPopupWindow();
		if ( window != null && window.isVisible() ) {
			if ( state && m_format1 != null ) {
				m_format1Button.postUpAndEnable();
			} else {
				m_format1Button.postDown();
			}
		}
	}


	/**
	 * @inheritDoc from InterfaceG4MModeListener
	 */
	public void modeChanged() {
		// Stays true for any mode other than 1, 2, 4 or 8.
		boolean fieldEditable = true;

		switch ( m_dictionaryContext.getMode() ) {
			case 1:
			case 2:
				// fields no edit mode
				fieldEditable = false;

				break;
			case 4:
			case 8:
				// fields edit mode
				fieldEditable = true;
				break;
		}

		// The ID field works the other way around from the rest: it is editable only while the
		// other fields are locked, which lets an ID be typed to load an attribute.
		m_idField.setEditable( !fieldEditable );
		m_nameField.setEditable( fieldEditable );
		m_shortField.setEditable( fieldEditable );
		m_annotField.setEditable( fieldEditable );
		m_unit1Field.setEditable( fieldEditable );
		m_unit2Field.setEditable( fieldEditable );
		m_helpArea.setEditable( fieldEditable );
		m_comArea.setEditable( fieldEditable );
		m_user1Field.setEditable( fieldEditable );
		m_user2Field.setEditable( fieldEditable );

		m_referenceAttributePanel.getReferenceAttributeCheckBox().setEnabled(fieldEditable);
		m_referenceAttributePanel.getReferenceAttributeLabel().setEnabled(fieldEditable);
		// The reference-attribute button is enabled only when its checkbox is both enabled and
		// selected.
		if ((m_referenceAttributePanel.getReferenceAttributeCheckBox().isEnabled()) && (m_referenceAttributePanel.getReferenceAttributeCheckBox().isSelected())) {
			m_referenceAttributePanel.getReferenceAttributeButton().setEnabled(true);
		} else {
			m_referenceAttributePanel.getReferenceAttributeButton().setEnabled(false);
		}
		// The assign button follows editability only when the usage indicator is empty or the
		// single space set by setForm; once any usage text is shown, it is disabled.
		if (m_usageIndicator.getText().equals("") || m_usageIndicator.getText().equals(" ")) {
			m_icaDictionaryTablePane.getAssignButton().setEnabled(fieldEditable);
		} else {
			m_icaDictionaryTablePane.getAssignButton().setEnabled(false);
		}

		m_dimanPanel.setCorrectSensitivity( m_dictionaryContext.getMode() );
		// Re-posts visible popups so that they reflect the new mode.
		updatePopupWindow(true);
	}

	public void clear() {
		clear(false);
	}

	/**
	 * Empties the shared sites and every field. The first format becomes ICSFormat(8) when isNew
	 * is true and ICSFormat(0) otherwise, and is shown. The second format is always ICSFormat(0)
	 * with empty button text.
	 */
	public void clear(boolean isNew) {

		final String EMPTY = "";

		m_sharedSites.removeAllElements();
		m_dimanPanel.clear(isNew);

		m_idField.setText(EMPTY);
		m_usageIndicator.setText(EMPTY);
		m_listAttrValues.getButton().setVisible(false);
		m_nameField.setText(EMPTY);
		m_shortField.setText(EMPTY);
		m_annotField.setText(EMPTY);
		m_unit1Field.setText(EMPTY);
		m_helpArea.setText(EMPTY);
		m_comArea.setText( EMPTY );
		try {
			// If construction throws, m_format1 keeps its previous object, and that object is
			// still passed to the button below.
			m_format1 = new ICSFormat(isNew ? 8 : 0);
			m_format1Button.setText(m_format1.getDisplayString());
		} catch (Exception e) {
			Debug.println("ICA", "Error in ICADictionaryPanel: new ICSFormat 1");
			m_format1Button.setText(EMPTY);
		}
		m_format1Button.setFormat1(m_format1);
		m_unit2Field.setText(EMPTY);
		try {
			m_format2 = new ICSFormat(0);
		} catch (Exception e) {
			Debug.println("ICA", "Error in ICADictionaryPanel: new ICSFormat 2");
		}
		m_format2Button.setFormat2(m_format2);
		m_format2Button.setText(EMPTY);
		m_user1Field.setText(EMPTY);
		m_user2Field.setText(EMPTY);

		m_referenceAttributePanel.updateReferenceAttributeState(true);
	}

	public void setNewAttributeID() {
		setNewAttributeID(false);

	}

	/**
	 * Clears the form, then shows the ID the context holds in m_newAttributeId.
	 */
	public void setNewAttributeID(boolean isNew) {
		clear(isNew);
		m_idField.setText(m_dictionaryContext.m_newAttributeId);

	}

	/**
	 * Copies the UI values into the attribute.
	 *
	 * @return true if required fields are missing
	 */
	public boolean saveAttributeValues() {
		// The return value is inverted: true means the save was refused because the name is empty
		// or there is no first format, and in that case nothing is copied. Otherwise every field,
		// including both text areas, is written into m_attr.
		boolean returnValue = false; // success

		if(m_nameField.getText().length() == 0 || m_format1 == null) {
			returnValue = true;
			MessageBox.post( m_registry.getString("icaDictionarySave.MSG"),
							 m_registry.getString("icaDictionarySave.TITLE"),
							 MessageBox.ERROR );
		}
		else {
			m_attr.setSharedSites( m_sharedSites );
			m_attr.setName(m_nameField.getText());
			m_attr.setShortName(m_shortField.getText());
			m_attr.setDefAnnotation(m_annotField.getText());
			m_attr.setUnit1(m_unit1Field.getText());
			m_attr.setFormat1(m_format1);
			m_attr.setUnit2(m_unit2Field.getText());
			m_attr.setFormat2(m_format2);
			m_attr.setDescription(m_helpArea.getText());
			m_attr.setComment(m_comArea.getText());
			m_attr.setUser1(m_user1Field.getText());
			m_attr.setUser2(m_user2Field.getText());
		}
		return returnValue;
	}

	/**
	 * Copies the units and formats of another attribute into the form only when the mode is 4; in
	 * any other mode the call does nothing.
	 */
	public void assignFormat(ICSAdminAttribute attr) {
		String pid;
		if (m_dictionaryContext.getMode() == 4) {
			m_unit1Field.setText(attr.getUnit1());
			m_format1 = attr.getFormat1();
			pid = m_format1.getDisplayString();
			m_format1Button.setText(pid);
			m_format1Button.setFormat1(m_format1);
			m_unit2Field.setText(attr.getUnit2());
			m_format2 = attr.getFormat2();
			pid = m_format2.getDisplayString();
			m_format2Button.setText(pid);
			m_format2Button.setFormat2(m_format2);
		}

	}

	/**
	 * In mode 8 the form is cleared; otherwise it is redrawn from m_attr, so values already pushed
	 * into the attribute by setTextFieldProperty are shown again rather than undone.
	 */
	public void reset() {
		int mode = m_dictionaryContext.getMode();

		if(mode == 8) clear();
		else setValuesInUI();
	}


	/**
	 * @inheritDoc from G4MTextFieldUser
	 */
	public boolean setTextFieldProperty(String fieldType, String fieldValue) {
		// ID input is trimmed, so " 42 " becomes 42. The error message is set before each step, so
		// the catch reports whichever stage failed: parsing, or the later lookup. An attribute is
		// loaded only when the ID differs from the current one. Other known types are written
		// straight into m_attr, and unmatched types return true without any effect.
		boolean errorFound = false;

		if (fieldType.equals("ID")) {
			String value = fieldValue.trim();
			if (!value.equals("")) {
				try {
					m_idFieldErrorMsg = m_registry.getString("icaDictionaryNotAnInteger.MSG");
					int valueInteger = Integer.parseInt(value);
					m_idFieldErrorMsg = m_registry.getString("icaDictionaryNotExistingAttribute.MSG");
					if (m_attr.getId() != valueInteger) { // otherwise same id already set
						setForm(valueInteger);
					}
				} catch (Exception e) {
					MessageBox.post(m_idFieldErrorMsg, e + "", "ICADictionaryPanel", MessageBox.ERROR);
					errorFound = true;
				}
			}
		} else if (fieldType.equals("NAME")) {
			m_attr.setName(fieldValue);
		} else if (fieldType.equals("SHORTNAME")) {
			m_attr.setShortName(fieldValue);
		} else if (fieldType.equals("ANNOTATION")) {
			m_attr.setDefAnnotation(fieldValue);
		} else if (fieldType.equals("UNIT1")) {
			m_attr.setUnit1(fieldValue);
		} else if (fieldType.equals("UNIT2")) {
			m_attr.setUnit2(fieldValue);
		} else if (fieldType.equals("USER1")) {
			m_attr.setUser1(fieldValue);
		} else if (fieldType.equals("USER2")) {
			m_attr.setUser2(fieldValue);
		}

		return !errorFound;
	}


	public void removeDeletedObject() {
		clear();
	}

	/**
	 * Replaces only the first "%1$" with the reference count; for example, "used by %1$ classes"
	 * with a count of 5 becomes "used by 5 classes". The registry key itself serves as the
	 * fallback text.
	 */
	public String getRemoveImpossibleMessage() {
		StringBuffer buf = new StringBuffer(m_registry.getString(
			"icaDictionaryRemoveImpossible.MESSAGE", "!!!icaDictionaryRemoveImpossible.MESSAGE"));
		// Replace %1$ with actual reference count number.
		int index;
		if(-1 != (index = buf.indexOf("%1$"))) {
			buf.replace(index, index + 3, Integer.toString(m_attr.getRefCount()));
		}
		return buf.toString();
	}

	/**
	 * Implements ActionListener
	 * @param event
	 */
	public void actionPerformed(ActionEvent event) {
		// Only the list-values button is handled, and only for an attribute that is not new. The
		// command is created once and then reused.
		if (event.getSource() == m_listAttrValues.getButton()) {
			if(!m_attr.isNew()) {
					try {
						if(null == m_listValuesCommand) {
						 m_listValuesCommand = new ICAListAttributeValuesCommand(m_adminContext);
						}
						int classNodeFormat = m_format1.getFormat();
						int attrNodeFormat = (m_attr.getFormat2() == null) ? 0 : m_attr.getFormat2().getFormat();
						// The two format codes are combined into one. For example, 5 and 0 yield
						// 5, 5 and 5 yield 5, and 5 and 7 yield 0.
						int format = (classNodeFormat == attrNodeFormat
									|| attrNodeFormat == 0) ? classNodeFormat : 0;

						m_listValuesCommand.setOptions(null, m_attr.getId(), format);
						m_listValuesCommand.executeModal();
					} catch(Exception e) {
						MessageBox.post( e.toString( ),
							m_registry.getString("ica.listAttributeValues.NAME", "!!!List Values"), MessageBox.ERROR );
				}
			}
		}

	}

	/**
	 * Format button that keeps its preferred width equal to its sister button.
	 */
	private class SisterButton extends ICADictionaryPopupButton {
		/**
		 * When true, paint adds the required-field marker on top of the normal button.
		 */
		private boolean m_isMandatory;
		/**
		 * Null until a sister is set; while it is null, setText does no width syncing.
		 */
		private SisterButton m_otherButton;

		/**
		 * Creates a new instance of SisterButton
		 */
		public SisterButton(ICAdminContext adminContext, SisterButton sister, boolean isMandatory) {
			super(adminContext);
			m_otherButton = sister;
			m_isMandatory = isMandatory;
		}

		public void setSister(SisterButton sister) {
			m_otherButton = sister;
		}

		public void paint( Graphics g ) {
			super.paint( g );
			if (m_isMandatory) {
				Painter.paintIsRequired( this, g );
			}
		}

		/**
		 * After the text changes, both preferred sizes are reset to null so each button recomputes
		 * its natural size. The narrower button is then widened to the wider width while keeping
		 * its own height; for example, 80 against 120 sets both to 120. The repaint runs on the
		 * event dispatch thread, queued through invokeLater if needed.
		 */
		public void setText(String text) {
			super.setText(text);
			if (m_otherButton != null) {
				setPreferredSize(null);
				m_otherButton.setPreferredSize(null);
				Dimension prefSize = getPreferredSize();
				Dimension sisterSize = m_otherButton.getPreferredSize();
				if (prefSize.width != sisterSize.width) {
					if (prefSize.width > sisterSize.width) {
						Dimension newSizeForSister = new Dimension(sisterSize);
						newSizeForSister.width = prefSize.width;
						m_otherButton.setPreferredSize(newSizeForSister);
					} else {
						Dimension newSize = new Dimension(prefSize);
						newSize.width = sisterSize.width;
						setPreferredSize(newSize);
					}
				}
				if (SwingUtilities.isEventDispatchThread()) {
					showChanges();
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							showChanges();
						}
					});
				}
			}
		}

		/**
		 * Invalidates both buttons, then repaints the left panel across its full width, from the
		 * top of the first button's parent to the bottom of the second's. For example, parents at
		 * y 100 and y 130 with a second height of 25 give a height of 55. The outer panel's two
		 * buttons are used whichever button calls this.
		 */
		protected void showChanges() {
			invalidate();
			m_otherButton.invalidate();
			if (isVisible()) {
				final Component leftComponent = m_mainSplitPane.getLeftComponent();
				final Container format1ButtonParent = m_format1Button.getParent();
				int parentX = format1ButtonParent.getX();
				int parentY = format1ButtonParent.getY();
				final Container format2ButtonParent = m_format2Button.getParent();
				int height = format2ButtonParent.getY() - parentY + format2ButtonParent.getHeight();
				leftComponent.repaint(0, parentX, parentY, leftComponent.getWidth(), height);
			}
		}
	}

// members
	private ICADictionaryContext m_dictionaryContext;
	private ICAdminContext m_adminContext;
	private Registry m_registry;
	private JSplitPane m_mainSplitPane;
	private ICSAdminAttribute m_attr;
	private ICAdminDIMANPanel m_dimanPanel;
	private JTextField m_idField;
	private JLabel m_usageIndicator;
	private G4MButton m_listAttrValues;
	/**
	 * Holds the shared sites of the current attribute; it is refilled by askSharedSites and
	 * emptied by clear.
	 */
	private Vector m_sharedSites;
	private G4MTextField m_nameField;
	private G4MTextField m_shortField;
	private G4MTextField m_annotField;
	private G4MTextField m_unit1Field;
	private SisterButton m_format1Button;
	/**
	 * May be null after setValuesInUI if creating a default format fails, which blocks saving.
	 */
	private ICSFormat m_format1;
	private G4MTextField m_unit2Field;
	private SisterButton m_format2Button;
	private ICSFormat m_format2;
	private JTextArea m_helpArea;
	private JTextArea m_comArea;
	private G4MTextField m_user1Field;
	private G4MTextField m_user2Field;
	/**
	 * Holds the message for the stage currently being checked, so a later catch can report it.
	 */
	private String m_idFieldErrorMsg;
	/**
	 * Created on the first list-values click and reused after that.
	 */
	private ICAListAttributeValuesCommand m_listValuesCommand;
	private ICAdminReferenceAttributePanel m_referenceAttributePanel;
	/**
	 * Package-private; modeChanged enables or disables its assign button.
	 */
	ICADictionaryTablePane m_icaDictionaryTablePane;
}
