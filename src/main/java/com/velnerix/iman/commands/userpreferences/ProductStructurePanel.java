/*
 * Builds a product-structure preferences tab and tracks which of its settings the user changed.
 * The constructor lays out the widgets first, then readPreferences fills them from the preference
 * service and records each key with its starting value as a two-element {key, value} array in
 * initialPreferences. Title-format edits are queued in vectorToSave as the user types. The other
 * settings are compared and queued only when savePreferences runs. After a successful save,
 * afterSavePreferences refreshes BOM line titles if any title format was edited.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class ProductStructurePanel extends AbstractPreferencesPanel {

    /**
     * Assigned in readPreferences; the item-type listener also reads it to fetch a title format
     * that is neither queued nor recorded.
     */
    private IMANPreferenceService prefs = null;
    private static final String PSEAUTOPACKPREF = "PSEAutoPackPref";
    private static final String IMAN_APPR_ALLOW_REMOTE_QUERY = "IMAN_appr_allow_remote_query";
    private static final String PSE_DEFAULT_VIEW_TYPE = "PSE_default_view_type";
    private static final String IMAN_BOM_PRECISION_PREFERENCE = "IMAN_BOM_Precision_Preference";
    private static final String IMAN_CONFIG_RULE_NAME = "IMAN_config_rule_name";
    private static final String BOMLINE_TITLE_FORMAT_PREFIX = "BOMLine_title_format_";
    /**
     * Set when a title-format entry is queued; it gates the title reset in savePreferences and the
     * refresh in afterSavePreferences. It is cleared only after that refresh succeeds.
     */
    private boolean bomLineTitleFormatChange;
    private JCheckBox autoPackCheckBox;
    private JCheckBox remoteApprQueryCheckBox;
    private JComboBox viewTypeComboBox;
    private JComboBox configRuleNameComboBox;
    private JRadioButton preciseButton, impreciseButton;
    private JComboBox itemTypeComboBox;
    private JTextArea titleFormatString;
    private ButtonGroup group;

    public ProductStructurePanel(IMANSession session) {

        super(session);
        // Order matters: readPreferences sets selections on widgets that setPropertyPanel creates.
        this.setPropertyPanel();
        this.readPreferences();
    }

    protected void setPropertyPanel() {

        this.setLayout(new VerticalLayout());
        JPanel precisionPanel = new JPanel(new HorizontalLayout());
        precisionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("precision.LABEL")));
        group = new ButtonGroup();

        preciseButton = new JRadioButton(r.getString("precise.1"));
        // The action command is the same localized text as the label.
        preciseButton.setActionCommand(r.getString("precise.1"));

        impreciseButton = new JRadioButton(r.getString("imprecise.1"));
        impreciseButton.setActionCommand(r.getString("imprecise.1"));

        group.add(preciseButton);
        group.add(impreciseButton);

        precisionPanel.add("left.bind.left.top", preciseButton);
        precisionPanel.add("left.bind.left.top", impreciseButton);

        autoPackCheckBox = new JCheckBox(r.getString("autoPack.LABEL"));
        remoteApprQueryCheckBox = new JCheckBox(r.getString("remoteApprQuery.LABEL"));

        // Following code takes care of attaching the configuration rule combo box
        JLabel configRuleNameComboBoxLabel = new JLabel(r.getString("configName.LABEL"));
        configRuleNameComboBox = new JComboBox();
        try {
            // Fills the combo with the object_name of each RevisionRule component; if the lookup
            // throws, the error is posted and the combo keeps whatever names were added before the
            // failure.
            IMANComponentType revRule = session.getTypeComponent("RevisionRule");
            IMANComponent[] com = revRule.extent(true);
            if (com != null) {
                for (int index = 0; index < com.length; index++) {
                    configRuleNameComboBox.addItem(com[index].getStringProperty("object_name"));
                }
            }
        } catch (IMANException exceptionObject) {
            MessageBox.post(exceptionObject);
        }

        // Non-editable, so a preference value passed to setSelectedItem that is not among the
        // listed names leaves the selection unchanged, as Swing does for uneditable combo boxes.
        configRuleNameComboBox.setEditable(false);

        JPanel configRuleNamePanel = new JPanel(new HorizontalLayout());
        configRuleNamePanel.add("left.bind.left.top", configRuleNameComboBoxLabel);
        configRuleNamePanel.add("left.bind.left.top", configRuleNameComboBox);

        // Following code takes care of attaching the view type combo box
        JLabel viewTypeComboBoxLabel = new JLabel(r.getString("viewType.LABEL"));
        viewTypeComboBox = new JComboBox();
        try {
            // Same pattern as the revision rules, but using the name property of each PSViewType
            // component.
            IMANComponentType viewRule = session.getTypeComponent("PSViewType");
            IMANComponent[] com = viewRule.extent(true);
            if (com != null) {
                for (int index = 0; index < com.length; index++) {
                    viewTypeComboBox.addItem(com[index].getStringProperty("name"));
                }
            }
        } catch (IMANException exceptionObject) {
            MessageBox.post(exceptionObject);
        }
        viewTypeComboBox.setEditable(false);
        JPanel viewTypePanel = new JPanel(new HorizontalLayout());
        viewTypePanel.add("left.bind.left.top", viewTypeComboBoxLabel);
        viewTypePanel.add("left.bind.left.top", viewTypeComboBox);

        bomLineTitleFormatChange = false;

        JLabel itemTypeComboBoxLabel = new JLabel(r.getString("titleFormat.LABEL"));
        itemTypeComboBox = new JComboBox();
        // Stays disabled until readPreferences has loaded the item types.
        itemTypeComboBox.setEnabled(false);
        itemTypeComboBox.setEditable(false);

        titleFormatString = new JTextArea(4, 40);
        titleFormatString.setLineWrap(true);

        titleFormatString.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                // Removes the first newline in the text and moves the caret back one if that
                // newline was before it, e.g. "ab\ncd" with caret 3 becomes "abcd" with caret 2.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Strip the newline the Enter key inserted
                    int caretPos = titleFormatString.getCaretPosition();
                    String text = titleFormatString.getText();
                    int pos = text.indexOf('\n');
                    String newText = text.substring(0, pos) + text.substring(pos + 1);
                    if (pos < caretPos) {
                        caretPos--;
                    }
                    titleFormatString.setText(newText);
                    titleFormatString.setCaretPosition(caretPos);
                }

                // Without a selected item type there is no key, so nothing is queued.
                if (itemTypeComboBox.getSelectedItem() == null) {
                    return;
                }
                String key = BOMLINE_TITLE_FORMAT_PREFIX.concat((String) itemTypeComboBox.getSelectedItem());
                Object prefs[] = new Object[2];
                prefs[0] = key;
                prefs[1] = titleFormatString.getText();
                // Drops any earlier queued entry for this key, so each keystroke replaces it and
                // at most one entry per key holds the latest text. The change flag stays true even
                // if the new entry is not re-added.
                removePreferenceByKey(vectorToSave, prefs[0]);
                if (validateSavePreferences(ProductStructurePanel.this.initialPreferences, prefs)) {
                    vectorToSave.addElement(prefs);
                    bomLineTitleFormatChange = true;
                }
            }
        });

        itemTypeComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Shows the text for the chosen type in this order: the queued edit, then the
                // value recorded at load, then a fresh read from the preference service.
                String key = BOMLINE_TITLE_FORMAT_PREFIX.concat((String) itemTypeComboBox.getSelectedItem());
                Object prev[] = findPreferenceByKey(vectorToSave, key);
                if (prev != null) {
                    titleFormatString.setText((String) prev[1]);
                } else {
                    Object original[] = findPreferenceByKey(initialPreferences, key);
                    if (original != null) {
                        titleFormatString.setText((String) original[1]);
                    } else {
                        try {
                            titleFormatString.setText(prefs.getString(IMANPreferenceService.IMAN_preference_all, key));
                        } catch (IMANException ime) {
                            MessageBox.post(ime);
                        }
                    }
                }
                // Scrolls the area back to the start after each switch of item type.
                titleFormatString.setCaretPosition(0);
            }
        });

        JPanel itemTypePanel = new JPanel(new HorizontalLayout());
        itemTypePanel.add("left.bind.left.top", itemTypeComboBoxLabel);
        itemTypePanel.add("left.bind.left.top", itemTypeComboBox);

        JPanel obtextPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        JScrollPane autoScroll = new JScrollPane(titleFormatString);
        obtextPanel.add("left.bind.left.top", autoScroll);

        // The add order sets the top-to-bottom order of the sections.
        this.add("top.nobind.left.top", viewTypePanel);
        this.add("top.nobind.left.top", itemTypePanel);
        this.add("top.nobind.left.top", obtextPanel);
        this.add("top.nobind.left.top", configRuleNamePanel);
        this.add("top.nobind.left.top", autoPackCheckBox);
        this.add("top.nobind.left.top", remoteApprQueryCheckBox);
        this.add("top.nobind.left.top", precisionPanel);
    }

    public void readPreferences() {

        try {
            String value;
            this.prefs = this.session.getPreferenceService();
            // "0" clears the box and "1" checks it; any other value leaves the box unchanged but
            // is still recorded as the initial value.
            value = this.prefs.getString(IMANPreferenceService.IMAN_preference_all, PSEAUTOPACKPREF);
            if (value.equals("0")) {
                autoPackCheckBox.setSelected(false);
            } else if (value.equals("1")) {
                autoPackCheckBox.setSelected(true);
            }
            Object autoPack[] = new Object[2];
            autoPack[0] = PSEAUTOPACKPREF;
            autoPack[1] = value;
            this.initialPreferences.addElement(autoPack);

            // Recorded as "1" or "0" so it compares directly with the values savePreferences
            // builds.
            boolean allowRemoteQuery = this.prefs.isTrue(IMANPreferenceService.IMAN_preference_all, IMAN_APPR_ALLOW_REMOTE_QUERY);
            remoteApprQueryCheckBox.setSelected(allowRemoteQuery);
            Object remoteFlag[] = new Object[2];
            remoteFlag[0] = IMAN_APPR_ALLOW_REMOTE_QUERY;
            remoteFlag[1] = allowRemoteQuery ? "1" : "0";

            this.initialPreferences.addElement(remoteFlag);

            value = this.prefs.getString(IMANPreferenceService.IMAN_preference_all, IMAN_CONFIG_RULE_NAME);
            configRuleNameComboBox.setSelectedItem(value);
            Object configRuleName[] = new Object[2];
            configRuleName[0] = IMAN_CONFIG_RULE_NAME;
            configRuleName[1] = value;
            this.initialPreferences.addElement(configRuleName);

            value = this.prefs.getString(IMANPreferenceService.IMAN_preference_all, PSE_DEFAULT_VIEW_TYPE);
            viewTypeComboBox.setSelectedItem(value);
            Object viewtype[] = new Object[2];
            viewtype[0] = PSE_DEFAULT_VIEW_TYPE;
            viewtype[1] = value;
            this.initialPreferences.addElement(viewtype);

            // Only "Precise" or "Imprecise" selects a button; any other value leaves both
            // unselected.
            value = this.prefs.getString(IMANPreferenceService.IMAN_preference_all, IMAN_BOM_PRECISION_PREFERENCE);
            if (value.equals("Precise")) {
                preciseButton.setSelected(true);
            } else if (value.equals("Imprecise")) {
                impreciseButton.setSelected(true);
            }

            Object precise[] = new Object[2];
            precise[0] = IMAN_BOM_PRECISION_PREFERENCE;
            precise[1] = value;
            this.initialPreferences.addElement(precise);

            try {
                // One key per Item type, built as the prefix plus the type's toString, e.g. type
                // Item gives "BOMLine_title_format_Item". Each type is added to the combo and its
                // value recorded before "Item" is selected and the combo enabled. If this block
                // throws, the combo stays disabled and the remaining preferences still load.
                IMANComponentType[] itemTypes = session.getTypeService().getTypes("Item");
                int count = itemTypes.length;
                for (int i = 0; i < count; i++) {
                    String itemType = itemTypes[i].toString();
                    String key = BOMLINE_TITLE_FORMAT_PREFIX.concat(itemType);

                    value = this.prefs.getString(IMANPreferenceService.IMAN_preference_all, key);
                    itemTypeComboBox.addItem(itemType);

                    Object format[] = new Object[2];
                    format[0] = key;
                    format[1] = value;
                    this.initialPreferences.addElement(format);
                }
                itemTypeComboBox.setSelectedItem("Item");
                itemTypeComboBox.setEnabled(true);
            } catch (IMANException ime) {
                MessageBox.post(ime);
            }

            // Uses the portal column list and falls back to PSEColumnsShownPref when that is null
            // or empty. A leading "BOMLine." (8 characters) is stripped, so "BOMLine.x" becomes
            // "x". The result is recorded under the portal key whichever list supplied it.
            String attribs[] = this.prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, "PortalPSEColumnsShownPref");
            if (attribs == null || attribs.length == 0) {
                attribs = this.prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, "PSEColumnsShownPref");
            }
            if ((attribs != null) && (attribs.length > 0)) {
                for (int ndx = 0; ndx < attribs.length; ndx++) {
                    if (attribs[ndx].indexOf("BOMLine.") == 0) {
                        attribs[ndx] = attribs[ndx].substring(8);
                    }
                }
            }
            Object[] options = new Object[2];
            options[0] = "PortalPSEColumnsShownPref";
            options[1] = attribs;
            initialPreferences.addElement(options);
        } catch (IMANException ime) {
            MessageBox.post(ime);
        }

    }

    public Vector savePreferences() {

        // Each setting is built as a {key, value} pair and queued only if validateSavePreferences
        // accepts it against the initial values. Title-format entries are already queued by the
        // key listener.
        Object preciseImprecise[] = new Object[2];
        if (preciseButton.isSelected()) {
            preciseImprecise[1] = "Precise";
            preciseImprecise[0] = IMAN_BOM_PRECISION_PREFERENCE;
        } else if (impreciseButton.isSelected()) {
            preciseImprecise[1] = "Imprecise";
            preciseImprecise[0] = IMAN_BOM_PRECISION_PREFERENCE;
        }
        if (validateSavePreferences(this.initialPreferences, preciseImprecise)) {
            this.vectorToSave.addElement(preciseImprecise);
        }

        Object viewType[] = new Object[2];
        viewType[0] = PSE_DEFAULT_VIEW_TYPE;
        viewType[1] = viewTypeComboBox.getSelectedItem();
        if (validateSavePreferences(this.initialPreferences, viewType)) {
            this.vectorToSave.addElement(viewType);
        }

        Object configRuleName[] = new Object[2];
        configRuleName[0] = IMAN_CONFIG_RULE_NAME;
        configRuleName[1] = configRuleNameComboBox.getSelectedItem();
        if (validateSavePreferences(this.initialPreferences, configRuleName)) {
            this.vectorToSave.addElement(configRuleName);
        }

        Object autoPack[] = new Object[2];
        autoPack[0] = PSEAUTOPACKPREF;
        if (autoPackCheckBox.isSelected()) {
            autoPack[1] = "1";
        } else {
            autoPack[1] = "0";
        }
        if (validateSavePreferences(this.initialPreferences, autoPack)) {
            this.vectorToSave.addElement(autoPack);
        }

        Object remoteFlag[] = new Object[2];
        remoteFlag[0] = IMAN_APPR_ALLOW_REMOTE_QUERY;
        if (remoteApprQueryCheckBox.isSelected()) {
            remoteFlag[1] = "1";
        } else {
            remoteFlag[1] = "0";
        }
        if (validateSavePreferences(this.initialPreferences, remoteFlag)) {
            this.vectorToSave.addElement(remoteFlag);
        }
        // The formatted titles are reset here, before the caller writes the preferences.
        // afterSavePreferences then refreshes the lines.
        if (bomLineTitleFormatChange) {
            try {
                session.getBOMWorldService().resetFormattedBOMLineTitles();
            } catch (IMANException ime) {
                MessageBox.post(ime);
            }
        }
        // Returns the inherited vector itself, which also holds the title-format entries queued
        // during editing.
        return this.vectorToSave;
    }

    public void afterSavePreferences(boolean status) {

        // Runs only when the save succeeded and a title format was edited. It marks all lines
        // changed and fires a change event on the first BOM window only. If a call throws, the
        // flag stays set, so the next save resets and refreshes again.
        if (status && bomLineTitleFormatChange) {
            try {
                session.getBOMWorldService().changedAllLines();
                IMANComponentBOMWindow[] windows = session.getBOMWorldService().getAllBOMWindows();
                if (windows != null && windows.length > 0) {
                    windows[0].fireChangeEvent();
                }
                bomLineTitleFormatChange = false;
            } catch (IMANException ime) {
                MessageBox.post(ime);
            }
        }
    }

    /**
     * Pairs an internal value with its display text; toString gives the display text. Equality
     * uses only the internal value, so it matches another I18NString with the same internal value
     * or a String equal to it, e.g. new I18NString("Precise", label) equals "Precise".
     */
    protected class I18NString {

        String internalString, displayedString;

        public I18NString(String internalString, String displayedString) {
            this.internalString = internalString;
            this.displayedString = displayedString;
        }

        @Override
        public String toString() {
            return this.displayedString;
        }

        @Override
        public boolean equals(Object o) {
            if (o.getClass().equals(this.getClass())) {
                return ((I18NString) o).internalString.equals(this.internalString);
            } else if (o.getClass().equals(this.internalString.getClass())) {
                return o.toString().equals(this.internalString);
            }
            return false;
        }
    }
}
