/*
 * Shows and edits one classification admin view: a header with the view's name, parent, two user
 * fields and a sharing panel, a three-tab area (attribute dual list, access control, attribute
 * mappings) and a toolbar of mode buttons. setActive reads everything from the context's current
 * view. It fills the dual list's source with the class attributes and its target with the view's
 * attributes, interleaved with layout tags parsed from each attribute's text1 and text2. The
 * mappings tab is enabled only for a subclass view. Edits in the text fields come back through
 * setTextFieldProperty and are written straight into the view, and setEditable does nothing until
 * setActive has run once.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.accessmanager.AbstractAMRulePanel;
import com.velnerix.iman.classification.common.G4MModeListenerButton;
import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.common.InterfaceG4MTextFieldUser;
import com.velnerix.iman.classification.icadmin.ICAdminDIMANPanel;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminClassAttribute;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.iman.classification.ics.ICSAdminViewAttribute;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This panel can appear when a ICS Admin View has been selected from the class tree.
 * It has a built in tab panel whose attribute mapping tab is enabled only when the view is a subclass.
 * It uses a dual list panel to allow the user to define which attributes exist in the view.
 *
 */
public class ICAViewDetails extends ICAHierarchyDetails implements InterfaceG4MTextFieldUser {
	/**
	 * Set only by setActive; until then setEditable leaves the widgets alone.
	 */
	private boolean m_isActive;

	private G4MTextField m_displayName;
	private G4MTextField m_parentClass;
	private G4MTextField m_user1;
	private G4MTextField m_user2;
	private ICAViewDualList m_dualList;
	private ICAPFTMappingsPanel m_attrMappingPanel;
	protected JTabbedPane m_tabbedPane;

	/**
	 * The widgets are built first, so every field exists before the panel is registered with the
	 * context as a mode listener.
	 */
	public ICAViewDetails(ICAHierarchyContext context) {
		super(context);
		initialiseDisplay();
		m_isActive = false;

		m_context.addG4MModeListener(this);
	}

	//==================================================
	private void initialiseDisplay() {
		Font font = getFont();
		Font inputFont = new Font("DialogInput", Font.PLAIN, font.getSize());

		setLayout(new BorderLayout());

		//============== create information Panel
		// Create the first panel for the class name
		JPanel namePanel = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));
		// The first argument is the id that setTextFieldProperty later switches on ("name",
		// "parent", "user1", "user2"), and this panel is passed in as the receiver of those edits.
		m_displayName = new G4MTextField("name", inputFont, 62, 40, false, true, this);
		m_parentClass = new G4MTextField("parent", inputFont, 32, 20, false, false, this);

		m_user1 = new G4MTextField("user1", inputFont, 63, 20, false, false, this);
		m_user2 = new G4MTextField("user2", inputFont, 63, 20, false, false, this);


		// Each constraint string puts the label in column 1 and its field in column 2 of the
		// numbered row.
		namePanel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(m_registry.getString("icaViewDetailsName.LABEL")));
		namePanel.add("1.2.LEFT.CENTER.PREFERRED.PREFERRED", m_displayName);

		JPanel classFieldsPanel = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));
		classFieldsPanel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(m_registry.getString("icaViewDetailsParent.LABEL")));
		classFieldsPanel.add("1.2.LEFT.CENTER.PREFERRED.PREFERRED", m_parentClass);

		classFieldsPanel.add("2.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(m_registry.getString("icaViewDetailsUser1.LABEL")));
		classFieldsPanel.add("2.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_user1);

		classFieldsPanel.add("3.1.RIGHT.CENTER.PREFERRED.PREFERRED", new JLabel(m_registry.getString("icaViewDetailsUser2.LABEL")));
		classFieldsPanel.add("3.2.RIGHT.CENTER.PREFERRED.PREFERRED", m_user2);

		// Handed m_sharedSites, which setActive refills from each newly shown view.
		m_dimanPanel = new ICAdminDIMANPanel(m_registry, m_sharedSites, this,  true);

		// combine panels
		JPanel combinedPanel = new JPanel();
		combinedPanel.add(classFieldsPanel);
        combinedPanel.add(m_dimanPanel);

		JPanel northPanel = new JPanel(new VerticalLayout(0));
		northPanel.setBorder(BorderFactory.createCompoundBorder(
		                        BorderFactory.createRaisedBevelBorder(),
		                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));


		northPanel.add("top.nobind.left.left", namePanel);
		northPanel.add("top.nobind.left.left", combinedPanel);


		//-----------------------------------------------------------
		//		Prepare Tabbed Panel
		//-----------------------------------------------------------
		m_dualList = new ICAViewDualList(m_context);

		initializeAMRulePanelHolder();
        m_attrMappingPanel = new ICAPFTMappingsPanel(m_context.getContext().getApplication());

		// Tab order matters: dual list at 0, access control at 1, mappings at 2. The index
		// arithmetic in setActive and enableAccessControlPanel moves the selection to a
		// neighbouring tab based on these positions.
		m_tabbedPane = new JTabbedPane();

		m_tabbedPane.addTab(m_registry.getString("icaViewDetails.TAB1", "!!!icaViewDetails.TAB1"), m_dualList);
		m_tabbedPane.addTab(m_registry.getString("icaHierarchyDetails.AccessTab", "!!!Access control"),
		                        Registry.getRegistry(AbstractAMRulePanel.class).getImageIcon("rule.ICON"),
		                        m_AMPanelHolder);
		m_tabbedPane.addTab(m_registry.getString("icaHierarchyDetails.AttributeMappings.TabName", "!!!Graphics Builder"),
		                        m_attrMappingPanel);

		add(northPanel, "North");
		add(m_tabbedPane, "Center");
		add(createToolbar(), "South");
	}
	//----------------------------------------------
	private JPanel createToolbar() {

		JPanel toolbar = new JPanel();

		toolbar.setBorder(BorderFactory.createCompoundBorder(
		                        BorderFactory.createRaisedBevelBorder(),
		                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// Each button is bound to the admin context under its action key, not to this panel.
		toolbar.add(new G4MModeListenerButton(m_context.getAdminContext(),
		                                          "g4maddImage", false, null).getButton());
		toolbar.add(new G4MModeListenerButton(m_context.getAdminContext(),
		                                          "g4mremoveImage", false, null).getButton());
		toolbar.add(new G4MModeListenerButton(m_context.getAdminContext(),
		                                          "g4maddIcon", false, null).getButton());
		toolbar.add(new G4MModeListenerButton(m_context.getAdminContext(),
		                                          "g4mremoveIcon", false, null).getButton());
		return toolbar;
	}
	//-------------------------------------------------------------------------
	//	getICSAdminObject()
	//-------------------------------------------------------------------------
	/**
	 * implements interface
	 */
	public AbstrcatICSAdminObject getICSAdminObject() {
		// Always the context's current view, so this panel holds no view of its own.
		return m_context.getICSAdminView();
	}
	//-------------------------------------------------------------------------
	//	enableAccessControlPanel()
	//-------------------------------------------------------------------------
	protected void enableAccessControlPanel(boolean enable) {
		// The selection is moved before the tab is disabled. With the access tab at index 1 and
		// selected, disabling selects index 0; at index 0 it would select 1 when a second tab
		// exists. If the holder is not in the pane, nothing changes.
		int panelIndex = m_tabbedPane.indexOfComponent(m_AMPanelHolder);

		if (panelIndex >= 0) {
			if (!enable) {
				// move the selection away from the panel that gets disabled
				if ((panelIndex == m_tabbedPane.getSelectedIndex())) {

					if (panelIndex > 0)	{ // now active panel is not 0
						m_tabbedPane.setSelectedIndex(panelIndex - 1);
					}
					else {
						if (m_tabbedPane.getTabCount() > 1) { // choose the next one
							m_tabbedPane.setSelectedIndex(1);
						}
					} // else leave at 0

				} // end if m_amPanelHolder is now selected
			} // end if disabled

			// Enabling skips the selection change and only re-enables the tab.
			m_tabbedPane.setEnabledAt(panelIndex, enable);
		} // end if m_AMPanelHolder was present
	}
	//-------------------------------------------------------------------------
	//	itsMe()
	//-------------------------------------------------------------------------
	protected boolean itsMe() {
		// Compares references: true only when the context's active object is the very same
		// instance as its current view.
		boolean me = false;

		if (m_context.getActiveObject() == m_context.getICSAdminView()) {
			me = true;
		}
		return me;
	}
	//-------------------------------------------------------------------------
	/**
	 * implements interface
	 */
	public void setActive() {
		Debug.println("ICA", "ICAViewDetails.setActive() ...");
        // The view is asked for its shared sites twice, once into the working holder and once into
        // the backup, so both start from the same view.
        ICSAdminView view = m_context.getICSAdminView();
		view.askSharedSites(m_sharedSites);
		view.askSharedSites(m_sharedSitesBackup);

		m_dimanPanel.setCorrectSensitivity ( m_context.getMode() );
        m_displayName.setText(view.getName());
		m_parentClass.setText(view.getParent());
		m_user1.setText(view.getUser1());
		m_user2.setText(view.getUser2());

		// The source list gets one entry per class attribute, marked selected when the view
		// already holds it. For example, class attributes with ids 1000, 1001 and 1002 and a view
		// holding only the one matching 1001 give three entries, of which only the middle one is
		// selected.
		ICSAdminClassAttribute[] classes = view.getICSAdminClass().getAttributes();
		Vector attributes = view.getAttributes();
		ListData[] viewAttrs = null;
		ListData[] listClassAttrs;

		// nrViewAttributes stays 0 when the view has no attribute vector, and the selection check
		// is then skipped.
		int nrClassAttributes, nrViewAttributes = 0;
		int i;
		boolean found;

		nrClassAttributes = classes.length;
		listClassAttrs = new ListData[nrClassAttributes];

		if (attributes != null) {
			nrViewAttributes = attributes.size();
		}

		for (i = 0; i < nrClassAttributes; i++) {
			listClassAttrs[i] = new ListData(classes[i].getName(), classes[i].getAttributeId(), classes[i].getAnnotation());

			if (attributes != null) {
				found = false;

				// Stops at the first view attribute whose equals accepts the class attribute's id.
				for (int j = 0; (!found) && j < nrViewAttributes; j++) {
					if (((ICSAdminViewAttribute) attributes.elementAt(j)).equals(classes[i].getAttributeId())) {
						found = true;
					}
				}

				if (found) {
					// selected if it is an attribute
					listClassAttrs[i].setSelected(true);
				}
			} // end if vector was present
		} // end for all attributes

		m_dualList.setSourceModel(listClassAttrs);

		// viewAttrs is still null here. compileViewAttributeList builds its own array and hands it
		// to the dual list, so this local variable is not changed.
		compileViewAttributeList ( view, attributes, viewAttrs);


		//=================================================
		// attribute mapping pane
		if (view.isSubclass() == false) {
			// For a non-subclass view the mappings tab is disabled. If it is selected, selection
			// moves to the previous tab (index 1, access control), or to tab 1 when it sits at
			// index 0. tabIndex keeps the index read before the move, which is the mappings tab's
			// own.
			int tabIndex;

			// disable the attribute mapping pane
			if (m_attrMappingPanel == m_tabbedPane.getSelectedComponent()) {
				// disable the panel and activate another
				tabIndex = m_tabbedPane.getSelectedIndex();

				if (tabIndex > 0) {
					m_tabbedPane.setSelectedIndex(tabIndex - 1);
				}
				else {
					m_tabbedPane.setSelectedIndex(1);
				}
			}
			else {
				tabIndex = m_tabbedPane.indexOfComponent(m_attrMappingPanel);
			}
			m_tabbedPane.setEnabledAt(tabIndex, false);
		}
		else {
			// For a subclass the tab is re-enabled and loaded with the view's attributes and its
			// PFT settings.
			m_tabbedPane.setEnabledAt(m_tabbedPane.indexOfComponent(m_attrMappingPanel), true);
			m_attrMappingPanel.setAttributes(view.getICSAttributes());
			m_attrMappingPanel.setOwner(view.getICSPFTSettings());
		}

		// The panel is marked active only once every widget holds this view's data. The context is
		// then told that this panel shows the view, and listeners are notified with false.
		m_isActive = true;
		m_context.setViewDetails(this);
		m_context.getAdminContext().fireInstanceChanged(false);
		Debug.println("ICA", "ICAViewDetails.setActive() done.");
    }
    //-------------------------------------------------------------------------
	/**
	* Returns true if all layout tags are valid and sets them in the view.
	* Returns true when there is no dual list.
	*/
	public boolean layoutTagsOK() {
		// Without a dual list there are no tags to check, so the answer is true.
		if (m_dualList != null) {
			return m_dualList.checkLayoutTagsAndSetInView();
		}
		return true;
	}
	//-------------------------------------------------------------------------
	//	updatePFTMappings()
	//-------------------------------------------------------------------------
	/**
	* updates the PFT attribute mappings.
	*/
	public void updatePFTMappings() {
		// Delegates entirely to the mappings panel, passing true.
		m_attrMappingPanel.updateData(true);
	} // end updatePFTMappings
	//-------------------------------------------------------------------------
	protected void setEditable() {
		boolean isEditable;

		// Before the first setActive the fields hold no view, so mode changes are ignored.
		if (m_isActive) {
			// Editable when bit 0x4 or 0x8 of the mode is set: mode 0x4 or 0xc gives true, mode
			// 0x1 or 0x3 gives false.
			if ((m_context.getMode() & 0xc) != 0) {
				isEditable = true;
			}
			else {
				isEditable = false;
			}

			m_displayName.setEditable(isEditable);
			m_parentClass.setEditable(isEditable);

			m_user1.setEditable(isEditable);
			m_user2.setEditable(isEditable);

			// The sharing panel and the dual list read the mode themselves instead of taking
			// isEditable.
			m_dimanPanel.setCorrectSensitivity ( m_context.getMode() );
			m_dualList.modeChanged();
			m_attrMappingPanel.setEditable(isEditable);
		} // end if details were active
	}
	//-------------------------------------------------------------------------
	//	setTextFieldProperty
	//-------------------------------------------------------------------------
	/**
	* When returning false, the textfield must be reset
	* @returns true if change is accepted
	*/
	public boolean setTextFieldProperty(final String id, final String newValue) {
		// An unknown id changes nothing and returns true.
		boolean result = true;

		// This check stands apart from the else-if chain below; since the ids differ, at most one
		// branch applies.
		if (id.equals("name")) {
			m_context.getICSAdminView().setName(newValue);
		}

		if (id.equals("parent")) {
			// have to move the view if the parent changes
			Debug.println("Set new Parent = " + newValue);

			try {
				// move only if parent has changed
				if (!newValue.equals(m_context.getICSAdminView().getParent())) {
					m_context.getICSAdminView().move(newValue);
					setActive();
				}
			}
			catch (IMANException e) {
				// when there is a detected problem: update the details panel
				Debug.println("ICA", "exception from move " + e);

				// Only error code 71007 shows a message and puts the view's current parent back
				// into the field. Other move failures are only logged, but both paths return false
				// so the caller resets the field.
				if (e.getErrorCode() == 71007) {
					MessageBox.post("Non Existing Class", newValue + " non existing",
                                        "setTextFieldProperty", MessageBox.ERROR);
					m_parentClass.setText(m_context.getICSAdminView().getParent());
				}

				result = false;
			}
		}
		else if (id.equals("user1")) {
			m_context.getICSAdminView().setUser1(newValue);
		}
		else if (id.equals("user2")) {
			m_context.getICSAdminView().setUser2(newValue);
		}

		return result;
	} // end of setTextFieldProperty()

	//-------------------------------------------------------------------------
	/**
	* creates a model filled with data and layout tags.
	* from the current view attributes
	*/
	private void compileViewAttributeList ( ICSAdminView icsView, Vector viewAttrs, ListData[] viewAttrList ) {
		// Works in two passes. The first counts the ':' characters in text1 and text2 of each
		// attribute to size the array: one slot per attribute plus one per tag. The second fills
		// the slots in order: tags from text1, then the attribute, then tags from text2. For
		// example, one attribute with text1 "s:f:(Frame)" and an empty text2 gives 3 slots:
		// separator, frame start with info "Frame", then the attribute.
		if (viewAttrs != null) {
			int nrViewAttributes = viewAttrs.size();
			int i, j, k, nrLayoutTags = 0, index = 0;

			String[] texts1 = new String[nrViewAttributes];
			String[] texts2 = new String[nrViewAttributes];

			for (i = 0; i < nrViewAttributes; i++) {
				texts1[i] = ((ICSAdminViewAttribute) viewAttrs.elementAt(i)).getText1();
				texts2[i] = ((ICSAdminViewAttribute) viewAttrs.elementAt(i)).getText2();

				for (j = 0; j < texts1[i].length(); j++) {
					if (texts1[i].charAt(j) == ':') {
						nrLayoutTags++;
					}
				}

				for (j = 0; j < texts2[i].length(); j++) {
					if (texts2[i].charAt(j) == ':') {
						nrLayoutTags++;
					}
				}
			}

			// allocate array of maximum size
			viewAttrList = new ListData[nrViewAttributes + nrLayoutTags];
			ICSAdminClassAttribute attribute;

			for (i = 0; i < nrViewAttributes; i++) {
				try {
					// add layout tags before view attribute

					if (texts1[i].length() > 0) {
						// Tags in text1 open a structure: b, f, h and c map to start entries, and
						// s maps to a separator.
						Vector opt = getOptions(texts1[i]);

						while (opt.size() > 0) {
							String theText = ((String) opt.get(0));

							if (theText.equals("s:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_Separator.NAME"));
								viewAttrList[index].setLayoutTag(true);
								opt.remove(0);
								index++;
							}
							else if (theText.startsWith("b:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_BlockStart.NAME"));
								viewAttrList[index].setLayoutTag(true);
								opt.remove(0);
								index++;
							}
							else if (theText.startsWith("f:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_FrameStart.NAME"));
								viewAttrList[index].setLayoutTag(true);

								if (theText.length() > 2) {
									// For "f:(Frame)", the substring from index 3 up to the last
									// character drops "f:(" and ")", leaving "Frame".
									viewAttrList[index].setLayoutTagInfo(theText.substring(3, theText.length() - 1));
								}

								opt.remove(0);
								index++;
							}
							else if (theText.startsWith("h:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_HorizontalLayoutStart.NAME"));
								viewAttrList[index].setLayoutTag(true);
								opt.remove(0);
								index++;
							}
							else if (theText.startsWith("c:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_ColumnLayoutStart.NAME"));
								viewAttrList[index].setLayoutTag(true);

								if (theText.length() > 2) {
									viewAttrList[index].setLayoutTagInfo(theText.substring(3, theText.length() - 1));
								}

								opt.remove(0);
								index++;
							}
							else {
								opt.remove(0);
								// An unrecognised tag still advances index, which leaves a null
								// slot in the list.
								index++;
							} // unknown tag leaves an empty slot
						} // end while tags in front
					} // end if tags in front

					// add the view attribute
					attribute = icsView.getICSAdminClassAttribute((ICSAdminViewAttribute) viewAttrs.elementAt(i));
					// The view attribute is resolved to its class attribute, so the entry shows
					// the class attribute's name, id and annotation.
					viewAttrList[index] = new ListData(attribute.getName(), attribute.getAttributeId(), attribute.getAnnotation());
					index++;

					// add the layout tags at the back of the view attribute

					if (texts2[i].length() > 0) {
						// Tags in text2 close what text1 opened: b, f, h and c map to end entries,
						// and s again to a separator. Parameters on end tags are not read.
						Vector opt = getOptions(texts2[i]);

						while (opt.size() > 0) {
							String theText = ((String) opt.get(0));

							if (theText.equals("s:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_Separator.NAME"));
								viewAttrList[index].setLayoutTag(true);
								opt.remove(0);
								index++;
							}
							else if (theText.startsWith("b:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_BlockEnd.NAME"));
								viewAttrList[index].setLayoutTag(true);
								opt.remove(0);
								index++;
							}
							else if (theText.startsWith("f:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_FrameEnd.NAME"));
								viewAttrList[index].setLayoutTag(true);
								opt.remove(0);
								index++;
							}
							else if (theText.startsWith("h:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_HorizontalLayoutEnd.NAME"));
								viewAttrList[index].setLayoutTag(true);
								opt.remove(0);
								index++;
							}
							else if (theText.startsWith("c:")) {
								viewAttrList[index] = new ListData(m_registry.getString("LT_ColumnLayoutEnd.NAME"));
								viewAttrList[index].setLayoutTag(true);
								opt.remove(0);
								index++;
							}
							else {
								opt.remove(0);
								index++;
							} // unknown tag
						} // end while tags at back
					} // end if tags at back
				} // try
				catch (IMANException me) {
					// A failure is only logged. Filling goes on from the current index with the
					// next attribute, so the slots that went unused stay null at the end of the
					// array.
					Debug.println("SAM", ": ICMViewDetails::setActive" + me);
				} // catch
			} // end for all view attributes

			m_dualList.setTargetModel ( viewAttrList );
		} // end if vector was present
		else {
			// When there is no view attribute vector, the dual list gets a null target model.
			m_dualList.setTargetModel ( null );
		}
	} // end compileViewAttributeList

	//-------------------------------------------------------------------------
	// getOptions
	//-------------------------------------------------------------------------
	private Vector getOptions(final String tag) {
		// Splits a tag string into options. Each option is the character before a ':' plus the ':'
		// itself and, when '(' follows directly, everything through the next ')'. Trace of
		// "s:f:(Frame)": the ':' at 1 gives "s:"; the ':' at 3, with '(' at 4, jumps to ')' at 10
		// and gives "f:(Frame)"; the next search starts at 11 and finds nothing.
		Vector result = new Vector();
		int savePos, pos;

		// A null tag yields an empty vector.
		if (tag == null) {
			return result;
		}

		savePos = 0;
		pos = tag.indexOf(':');

		while (pos != -1) {

			savePos = pos;

			if (tag.indexOf('(', pos) == pos + 1) {
				pos = tag.indexOf(')', pos + 1);
			}

			// save the parameter option: start from the parameter and include ':'
			result.add(tag.substring(savePos - 1, pos + 1));

			// Searching from after pos skips any ':' inside a parameter.
			pos = tag.indexOf(':', pos + 1);
		}
		return result;
	}
   //-------------------------------------------------------------------------

} // end class ICAViewDetails
