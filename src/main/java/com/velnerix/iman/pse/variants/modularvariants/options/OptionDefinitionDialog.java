/*
 * Builds the dialog for defining a new modular-variant option on a module BOM line, or for editing
 * an existing one. It also builds the MVL declaration for that option and sends it to the variant
 * service. The constructors fill a set of input panels. The type combo calls back into
 * changeAllowedValuesInput and changeDefaultInput to swap the allowed-value and default cards.
 * writeMvl reads the panels back into one MVL string. It defines a new option while optionTag is
 * -1 and otherwise changes the tagged option, then marks the owning panel modified. Type and
 * visibility choices are compared by reference, so every panel must receive the instances made by
 * i18nMvl.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.variants.modularvariants.MVLLexer;
import com.velnerix.iman.pse.variants.modularvariants.MVPanel;
import com.velnerix.iman.pse.variants.sosvi.DialogForBOMLine;
import com.velnerix.iman.pse.variants.sosvi.NumericRange;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonPanel;
import com.velnerix.util.DialogIconPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OptionDefinitionDialog extends DialogForBOMLine {
    /**
     * MVL type keywords: i18nMvl attaches them to the OveType choices, and i18nTypeForMvl matches
     * incoming type strings against them with equals.
     */
    static final String MVL_STRING = "string";
    static final String MVL_LOGICAL = "logical";
    static final String MVL_INTEGER = "integer";
    static final String MVL_REAL = "real";

    private IMANComponentBOMLine module;
    private MVPanel owningPanel;
    /**
     * -1 means a new option; writeMvl uses this to choose between lineDefineOption and
     * lineChangeOption, and refreshForNewBOMLine resets it to -1.
     */
    private int optionTag;

    private VisibilitySelectionPanel visPanel;
    private TextFieldAndHeaderPanel namePanel;
    private TextFieldAndHeaderPanel descPanel;
    private ImplementsSelectionPanel impPanel;
    private TextFieldAndHeaderPanel presentsPanel;
    private ImplementsPresentsCardPanel impPresCardPanel;
    private TypeSelectionPanel typePanel;
    private AllowedValuesCardPanel allowedValsPanel;
    private DefaultInputPanel defPanel;
    private JCheckBox externalCheckBox;

    /**
     * Created once per dialog by i18nMvl and then compared with ==, so an equal-looking instance
     * built elsewhere would fall through to the string branches of the change methods.
     */
    private VisibilitySelectionPanel.OveVisibility PUBLIC;
    private VisibilitySelectionPanel.OveVisibility PRIVATE;
    private TypeSelectionPanel.OveType STRING;
    private TypeSelectionPanel.OveType LOGICAL;
    private TypeSelectionPanel.OveType INTEGER;
    private TypeSelectionPanel.OveType REAL;

    /**
     * Holds the allowed values and the default of an existing option in the form the
     * allowed-values and default panels accept.
     */
    static class AllowedValsAndDefault {
        private Object[] allowedVals;
        private Object defaultVal;

        /**
         * Dispatches on the option's value type and reads that type's allowed values from the
         * service; returns null for a value type other than 1 to 4, or after posting a service
         * error.
         */
        static AllowedValsAndDefault extract(IMANVariantService vs, IMANVariantService.OveOption o, int optTag) {
            try {
                // value types: 1 logical, 2 integer, 3 real, 4 string
                switch (o.valueType) {
                    case 1: {
                        Object[] allowedVals = {Boolean.TRUE, Boolean.FALSE};
                        // When the option has no default, an empty string fills the slot; the edit
                        // constructor only passes the default on when hasDefault is true.
                        Object defaultVal =o.hasDefault ? vs.askOptionDefaultLogical(optTag) : "";
                        return new AllowedValsAndDefault(allowedVals, defaultVal);
                    }
                    case 2: {
                        IMANVariantService.IntRangeAndDefault reals = vs.askOptionAllowedInts(optTag);
                        Object[] allowedVals = new Object[reals.min.length];

                        // Entry i combines type[i], min[i] and max[i] into one range, stored as
                        // its toString text, so the result holds one entry per element of min.
                        for (int i = 0; i < reals.min.length; i++) {
                            allowedVals[i] =
                                    NumericRange.getRange(reals.type[i],
                                            reals.min[i], reals.max[i]).toString();
                        }

                        // The integer default is boxed only when the option has one; otherwise the
                        // empty-string placeholder is used.
                        Object defaultVal = o.hasDefault ?
                                new Integer(reals.defaultValue) : "";

                        return new AllowedValsAndDefault(allowedVals, defaultVal);
                    }
                    case 3: {
                        IMANVariantService.DoubleRangeAndDefault reals = vs.askOptionAllowedReals(optTag);
                        Object[] allowedVals = new Object[reals.min.length];

                        for (int i = 0; i < reals.min.length; i++) {
                            allowedVals[i] =
                                    NumericRange.getRange(reals.type[i],
                                            reals.min[i], reals.max[i]).toString();
                        }

                        Object defaultVal = o.hasDefault ?
                                new Double(reals.defaultValue) : "";

                        return new AllowedValsAndDefault(allowedVals, defaultVal);
                    }
                    case 4: {
                        IMANVariantService.StringsAndDefault strings = vs.askOptionAllowedStrings(optTag);
                        // Both the string values and the default come straight from the service
                        // result.
                        return new AllowedValsAndDefault(strings.values, strings.defaultValue);
                    }
                }
            } catch (IMANException e) {
                MessageBox.post(e, false);
            }
            return null;
        }

        Object[] getAllowedValues() {
            return allowedVals;
        }
        
        Object getDefaultValue() {
            return defaultVal;
        }

        private AllowedValsAndDefault(Object[] allowedVals, Object defaultVal) {
            this.allowedVals = allowedVals;
            this.defaultVal = defaultVal;
        }
    }

    /**
     * Constructor for a new option. i18nMvl runs first because the visibility and type panels are
     * built from the instances it creates.
     */
    public OptionDefinitionDialog(AbstractBOMLineViewerApplication app, MVPanel o,
                                  IMANComponentBOMLine m) throws IMANException {
        super(app.getDesktop(), app, m);

        module = m;
        owningPanel = o;
        optionTag = -1;

        Registry reg = Registry.getRegistry(this);

        i18nMvl(reg);

        String msg = reg.getString("optionDialog.title.new");
        setTitle(msg);

        msg = reg.getString("visibility.header");
        visPanel = new VisibilitySelectionPanel(msg, PUBLIC, PRIVATE);

        msg = reg.getString("name.header");
        namePanel = new TextFieldAndHeaderPanel(msg);

        msg = reg.getString("desc.header");
        descPanel = new TextFieldAndHeaderPanel(msg);

        msg = reg.getString("implements.header");
        impPanel = ImplementsSelectionPanel.create(this, msg, m.window());

        msg = reg.getString("type.header");
        typePanel = new TypeSelectionPanel(this, msg, STRING, LOGICAL, INTEGER, REAL);

        allowedValsPanel = new AllowedValuesCardPanel(this);

        defPanel = new DefaultInputPanel();

        externalCheckBox = new JCheckBox(reg.getString("external.TEXT"));
        // Stays disabled until implementOption enables it, so external can only be chosen after an
        // implemented option is picked.
        externalCheckBox.setEnabled(false);

        OptionDefinitionButtonPanel buttonPanel = new OptionDefinitionButtonPanel(this);

        msg = reg.getString("presents.header");
        presentsPanel = new TextFieldAndHeaderPanel(msg);

        // The card panel adds impPanel and presentsPanel in its constructor, so both must already
        // exist here.
        impPresCardPanel = new ImplementsPresentsCardPanel();
        impPresCardPanel.showImplementsPanel();

        // Starts on the string type, matching the type combo's first entry.
        changeAllowedValuesInput(STRING);
        changeDefaultInput(STRING);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new DialogIconPanel(reg.getImageIcon("newOption.ICON")), BorderLayout.NORTH);
        // DialogPanel lays out the panel fields, so it is built only after all of them are set.
        contentPane.add(new DialogPanel(buttonPanel), BorderLayout.CENTER);
    }

    /**
     * Edit constructor: runs the new-option constructor, then sets optionTag so writeMvl changes
     * this option rather than defining another, and loads the option's values into the panels.
     */
    public OptionDefinitionDialog(AbstractBOMLineViewerApplication app, MVPanel o,
                                  IMANComponentBOMLine m, int optTag,
                                  IMANVariantService.OveOption opt) throws IMANException {
        this(app, o, m);

        optionTag = optTag;

        Registry reg = Registry.getRegistry(this);
        String msg = reg.getString("optionDialog.title.edit");
        setTitle(msg);

        IMANVariantService vs = m.getIMANSession().getVariantService();

        // Visibility 0 selects public; any other value selects private.
        visPanel.getComboBox().setSelectedItem((opt.visibility == 0 ? PUBLIC : PRIVATE));

        namePanel.setText(opt.name);

        descPanel.setText(opt.desc);

        impPanel.getAndSetImplementedOption(opt);
        externalCheckBox.setEnabled(false);

        // option type 3 is an external option
        if (opt.optionType == 3) {
            externalCheckBox.setSelected(true);
        } else {
            externalCheckBox.setSelected(false);
        }

        // option type 1 presents another option
        if (opt.optionType == 1) {
            // For a presenting option, the text is built from the item and name of the option it
            // is based on, plus the path in brackets when the path is non-empty. For example, item
            // A, name B and path x give A:B[x] before quoting.
            IMANVariantService.OveOption basedOn = vs.describeOption(opt.basedOn);
            String path = vs.askOptionPath(optTag);
            if (path.length() > 0)
                path = "[" + path + "]";
            presentsPanel.setText(MVLLexer.mvlQuoteId(basedOn.item, true) +
                                  ":" + MVLLexer.mvlQuoteId(basedOn.name, false) +
                                  path);
            impPresCardPanel.showPresentsPanel();
        }

        TypeSelectionPanel.OveType type = i18nTypeForValueType(opt.valueType);
        JComboBox comboBox = typePanel.getComboBox();
        // Selecting the item fires the type panel's listener, which already switches the input
        // cards.
        comboBox.setSelectedItem(type);

        // Old values are cleared first so that values from the initial string setup do not mix
        // with the loaded ones.
        allowedValsPanel.clearValues();
        AllowedValsAndDefault avad = AllowedValsAndDefault.extract(vs, opt, optTag);
        if (avad != null)
            allowedValsPanel.setAllowedValues(type, avad.getAllowedValues());

        if (opt.hasDefault && avad != null)
            defPanel.setDefaultValue(type, avad.getDefaultValue());

        // The cards are switched again after the default is set, because the string default card
        // depends on how many items the string combo then holds.
        changeAllowedValuesInput(type);
        changeDefaultInput(type);

        // Any non-zero option type locks the implements, presents, type and allowed-value inputs.
        // External options (type 3) also lock every default input.
        if (opt.optionType != 0) {
            impPanel.getComboBox().setEnabled(false);
            presentsPanel.getTextField().setEnabled(false);
            comboBox.setEnabled(false);
            allowedValsPanel.setEnabled(false);
            if (opt.optionType == 3) {
                defPanel.getStringCombo().setEnabled(false);
                defPanel.getStringText().setEnabled(false);
                defPanel.getLogicalCombo().setEnabled(false);
                defPanel.getNumericText().setEnabled(false);
            }
        }
    }

    /**
     * Wraps the option inputs with a 10-pixel margin and puts the button panel below them.
     */
    private class DialogPanel extends JPanel {
        private static final int BORDER = 10;

        DialogPanel(ButtonPanel p) {
            super(new BorderLayout());
            setBorder(new EmptyBorder(BORDER, BORDER, BORDER, BORDER));
            add(new OptionDefinitionPanel(), BorderLayout.CENTER);
            add(p, BorderLayout.SOUTH);
        }

        private class OptionDefinitionPanel extends JPanel {
            private static final int GAP = 5;
            private static final int WIDTH = 225;
            private static final int HEIGHT = 325;

            OptionDefinitionPanel() {
                super(new BorderLayout(GAP, GAP));

                // The basic fields, with the external checkbox left-aligned under them by the
                // glue, go at the top. Allowed values fill the middle and the default inputs sit
                // at the bottom.
                BasicDefinitionPanel basicPanel =
                        new BasicDefinitionPanel(visPanel, namePanel, descPanel,
                                impPresCardPanel, typePanel);

                Box vertBox = Box.createVerticalBox();
                vertBox.add(basicPanel);

                Box horizBox = Box.createHorizontalBox();
                horizBox.add(externalCheckBox);
                horizBox.add(Box.createHorizontalGlue());
                vertBox.add(horizBox);

                add(vertBox, BorderLayout.NORTH);
                add(allowedValsPanel, BorderLayout.CENTER);
                add(defPanel, BorderLayout.SOUTH);

                setPreferredSize(new Dimension(WIDTH, HEIGHT));
            }
        }
    }

    /**
     * Switches between the implements selector and the presents text field. The flag records which
     * card is showing, and writeMvl reads it to choose the MVL form.
     */
    private class ImplementsPresentsCardPanel extends JPanel {
        private static final String IMPLEMENTS_PANEL = "implements";
        private static final String PRESENTS_PANEL = "presents";
        private boolean showingPresentsPanel;

        ImplementsPresentsCardPanel() {
            super(new CardLayout());

            add(impPanel, IMPLEMENTS_PANEL);
            add(presentsPanel, PRESENTS_PANEL);
        }

        void showImplementsPanel() {
            showPanel(IMPLEMENTS_PANEL);
            showingPresentsPanel = false;
        }

        void showPresentsPanel() {
            showPanel(PRESENTS_PANEL);
            showingPresentsPanel = true;
        }

        boolean isShowingPresentsPanel() {
            return showingPresentsPanel;
        }

        private void showPanel(String name) {
            ((CardLayout)getLayout()).show(this, name);
        }
    }

    /**
     * Clears name, description, allowed values and the external checkbox. Setting the type back to
     * STRING fires the type listener if the type changes.
     */
    void resetOptionValues() {
        namePanel.setText("");
        descPanel.setText("");

        allowedValsPanel.clearValues();

        externalCheckBox.setSelected(false);
        externalCheckBox.setEnabled(false);

        typePanel.getComboBox().setSelectedItem(STRING);
    }

    /**
     * Rebinds the dialog to the current tree-table line and resets optionTag, so the next write
     * defines a new option on that module.
     */
    protected void refreshForNewBOMLine() throws IMANException {
        setBOMLine(getTreeTableBOMLine());
        module = getTreeTableBOMLine();
        optionTag = -1;
    }

    protected void refreshForGivenBOMLine(IMANComponentBOMLine m) throws IMANException {
    }

    IMANComponentBOMLine getModule() {
        return module;
    }

    /**
     * Logical maps to the logical card, integer and real share the numeric card, and any other
     * type uses the string card.
     */
    void changeAllowedValuesInput(TypeSelectionPanel.OveType type) {
        AllowedValuesCardPanel.InputType it;

        if (type == LOGICAL)
            it = AllowedValuesCardPanel.InputType.LOGICAL;
        else if (type == INTEGER || type == REAL)
            it = AllowedValuesCardPanel.InputType.NUMERIC;
        else
            it = AllowedValuesCardPanel.InputType.STRING;

        allowedValsPanel.show(it);
    }

    /**
     * String defaults use the combo only when the string combo holds more than one item; with zero
     * or one item, the free-text field is shown.
     */
    void changeDefaultInput(TypeSelectionPanel.OveType type) {
        DefaultInputPanel.InputType it;

        if (type == LOGICAL)
            it = DefaultInputPanel.InputType.LOGICAL_COMBO;
        else if (type == INTEGER || type == REAL)
            it = DefaultInputPanel.InputType.NUMERIC_TEXT;
        else
            it = defPanel.getStringCombo().getItemCount() > 1 ?
                    DefaultInputPanel.InputType.STRING_COMBO :
                    DefaultInputPanel.InputType.STRING_TEXT;

        defPanel.show(it);
    }

    TypeSelectionPanel.OveType getSelectedType() {
        return typePanel.getSelectedType();
    }

    DefaultInputPanel getDefaultInputPanel() {
        return defPanel;
    }

    /**
     * Fills the dialog from the option being implemented. It then locks the type and allowed
     * values, which unimplement unlocks again.
     */
    void implementOption(String n, String desc, String mvlType, Object[] allowedVals,
                         Object defaultVal) {
        // The external checkbox is enabled only when it is both unselected and disabled; otherwise
        // its state is kept.
        if (!externalCheckBox.isSelected() && !externalCheckBox.isEnabled())
            externalCheckBox.setEnabled(true);

        namePanel.setText(n);
        descPanel.setText(desc);

        // A type string that matches none of the four keywords gives a null type here.
        TypeSelectionPanel.OveType type = i18nTypeForMvl(mvlType);
        JComboBox comboBox = typePanel.getComboBox();
        comboBox.setSelectedItem(type);

        allowedValsPanel.clearValues();
        allowedValsPanel.setAllowedValues(type, allowedVals);

        defPanel.setDefaultValue(type, defaultVal);

        changeAllowedValuesInput(type);
        changeDefaultInput(type);

        comboBox.setEnabled(false);
        allowedValsPanel.setEnabled(false);
    }

    void unimplement() {
        // Re-enables only the type combo and the allowed-value inputs; the name, description,
        // default and external checkbox keep their current state.
        JComboBox typeCombo = (JComboBox) typePanel.getInputComponent().getComponent();
        typeCombo.setEnabled(true);
        allowedValsPanel.setEnabled(true);
    }

    /**
     * Uses the same value-type codes as extract: 1 logical, 2 integer, 3 real, 4 string. Any other
     * code returns null.
     */
    TypeSelectionPanel.OveType i18nTypeForValueType(int valType) {
        TypeSelectionPanel.OveType t = null;

        switch (valType) {
            case 4:
                t = STRING;
                break;
            case 1:
                t = LOGICAL;
                break;
            case 2:
                t = INTEGER;
                break;
            case 3:
                t = REAL;
                break;
        }

        return t;
    }

    /**
     * An empty name makes getNormalOptionMvl throw before the service is called, so that error
     * reaches the caller. Service errors are posted instead, and the owning panel is still marked
     * modified afterwards.
     */
    void writeMvl() throws IMANException {
        IMANVariantService vs = module.getIMANSession().getVariantService();
        String mvl = impPresCardPanel.isShowingPresentsPanel() ?
                getPresentedOptionMvl() :
                getNormalOptionMvl();

        try {
            if (optionTag != -1)
                vs.lineChangeOption(module, optionTag, mvl);
            else
                vs.lineDefineOption(module, mvl);
        } catch (IMANException e) {
            MessageBox.post(e, false);
        }

        owningPanel.setModified(true);
    }

    private String getNormalOptionMvl() throws IMANException {
        String tmpName = namePanel.getText();

        // A name that is empty or only whitespace is rejected with the registry message.
        if (tmpName.trim().length() == 0) {
            Registry reg = Registry.getRegistry(this);
            throw new IMANException(reg.getString("optionDialog.noName"));
        }

        String optionName = MVLLexer.mvlQuoteId(tmpName, false);
        String visMvl = visPanel.getSelectedVisibility().getMvl();
        String desc = descPanel.getText();

        // The description is quoted and padded with spaces on both sides. With no description, a
        // single space keeps the next token separate.
        if (desc.length() > 0)
            desc = " " + MVLLexer.mvlQuoteString(desc) + " ";
        else
            desc = " ";

        TypeSelectionPanel.OveType type = typePanel.getSelectedType();
        String defaultValue = defPanel.getMvl(type);

        // Three layouts follow. Without an implemented option: visibility, name, type,
        // description, allowed values, default. With one: visibility, name, uses, description,
        // option for an external choice; or visibility, name, implements, description, option,
        // default otherwise.
        String result = visMvl + " " + optionName + " ";
        String extra = impPanel.getSelectedGlobalOption().getMvl();

        if (extra.length() > 0) {
            if (externalCheckBox.isSelected()) {
                result = result + "uses " + desc + extra;
            } else {
                result = result + "implements " + desc + extra + " " + defaultValue;
            }
        } else {
            result = result + type.getMvl() + desc + allowedValsPanel.getMvl(type) +
                    " " + defaultValue;
        }

        return result;
    }

    /**
     * Builds visibility, name, presents, description, presented path and default. The name is
     * trimmed, but an empty name is not checked here.
     */
    private String getPresentedOptionMvl() {
        String result = visPanel.getSelectedVisibility().getMvl() + " ";
        String name = namePanel.getText().trim();
        result = result + MVLLexer.mvlQuoteId(name, false) + " presents ";
        String desc = descPanel.getText();

        if (desc.length() > 0)
            desc = " " + MVLLexer.mvlQuoteString(desc) + " ";
        else
            desc = " ";

        result = result + desc;
        result = result + presentsPanel.getText() + " ";
        TypeSelectionPanel.OveType type = typePanel.getSelectedType();
        return result + defPanel.getMvl(type);
    }

    /**
     * Pairs each registry label, shown in the combos, with its fixed MVL keyword.
     */
    private void i18nMvl(Registry reg) {
        PUBLIC = new VisibilitySelectionPanel.OveVisibility(reg.getString("visibility.public"), "public");
        PRIVATE = new VisibilitySelectionPanel.OveVisibility(reg.getString("visibility.private"), "private");

        STRING = new TypeSelectionPanel.OveType(reg.getString("type.string"), OptionDefinitionDialog.MVL_STRING);
        LOGICAL = new TypeSelectionPanel.OveType(reg.getString("type.bool"), OptionDefinitionDialog.MVL_LOGICAL);
        INTEGER = new TypeSelectionPanel.OveType(reg.getString("type.int"), OptionDefinitionDialog.MVL_INTEGER);
        REAL = new TypeSelectionPanel.OveType(reg.getString("type.real"), OptionDefinitionDialog.MVL_REAL);
    }

    /**
     * Maps a type keyword back to this dialog's type instance; a string matching no keyword
     * returns null.
     */
    private TypeSelectionPanel.OveType i18nTypeForMvl(String mvlType) {
        TypeSelectionPanel.OveType t = null;

        if (mvlType.equals(OptionDefinitionDialog.MVL_STRING))
            t = STRING;
        else if (mvlType.equals(OptionDefinitionDialog.MVL_LOGICAL))
            t = LOGICAL;
        else if (mvlType.equals(OptionDefinitionDialog.MVL_INTEGER))
            t = INTEGER;
        else if (mvlType.equals(OptionDefinitionDialog.MVL_REAL))
            t = REAL;

        return t;
    }
}
