/*
 * Shows one preference's name, scope, description and current value, and queues a modify or delete
 * request on the session for it. load fills the fields from a PreferenceObject and makes exactly
 * one of three value widgets visible: a text field, a date button or an array renderer.
 * setPanelState then enables or disables the buttons from the preference's scope and the user's
 * administrator rights. A button press calls startOperation, which reads the value back from
 * whichever widget is visible and writes it through the preference service, or asks for
 * confirmation and removes the entry.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.PreferenceObject;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*
 *  Shows the name, scope, description and values of a single preference
 *  and lets it be modified or deleted.
 */
public class PreferenceDetailsPanel extends AbstractPreferenceOperationsPanel {

    /**
     * Operation codes passed to startOperation by the two button listeners; executeOperation
     * compares operationType against them to choose between writing values and removing the entry.
     */
    public static final int MODIFY_PREFERENCE = 1;
    public static final int DELETE_PREFERENCE = 2;

    protected iTextField nameTextField = null;
    protected iTextField valueTextField = null;
    protected DateButton valueDateButton = null;
    protected iTextArea descriptionTextArea = null;
    protected iButton modifyButton = null;
    protected iButton deleteButton = null;
    /**
     * Shows and edits the values of array preferences; getPreferenceValues reads from it whenever
     * it is visible, so its visibility decides which widget supplies the values.
     */
    protected PreferenceValueRendererComponent prefValueRendererComponent = null;
    /**
     * Last non-null object given to load; setPanelState and the queued operation both read it, and
     * a null argument to load leaves it unchanged.
     */
    private PreferenceObject prefObject = null;
    /**
     * Taken from the list panel before any component exists, because initializePanel applies it to
     * every component it builds.
     */
    private boolean opacity = true;
    private JPanel currentValuesPanel = null;
    private JLabel scopeLabel = null;

    public PreferenceDetailsPanel(AbstractPreferenceListPanel plistPanel) {
        super(plistPanel);
        // Must be read before initializePanel runs, otherwise every component would get the
        // field's default of true instead of the list panel's mode.
        opacity = preferenceListPanel.isOpaqueMode();
        initializePanel();
    }


    @Override
    public void load(PreferenceObject object) {
        // Clears every field and disables both buttons first, so a null argument leaves an empty
        // panel with nothing to act on.
        prefValueRendererComponent.loadPreferenceObject(null);
        valueDateButton.setText("");
        valueTextField.setText("");
        descriptionTextArea.setText("");
        nameTextField.setText("");
        nameTextField.setToolTipText("");
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        scopeLabel.setText("");
        // Only a non-null object refreshes prefObject, the scope label and the button state; on
        // null the panel stays cleared and disabled.
        if (object != null) {
            prefObject = object;
            String[] values = null;
            // The scope string is inserted into the registry's message pattern, so the label
            // wording comes from the registry and only the scope part comes from the object.
            Object[] arguments = {prefObject.getScopeString()};
            String scopeName = MessageFormat.format(registry.getString("scopeLabel.NAME"), arguments);
            scopeLabel.setText(scopeName);
            descriptionTextArea.setText(prefObject.getPreferenceDescription());
            nameTextField.setText(prefObject.getPreferenceName());
            nameTextField.setToolTipText(prefObject.getPreferenceName());
            // Array preferences go to the renderer; all others show only their first context
            // value, in either the date button or the text field.
            if (prefObject.isArray()) {
                valueTextField.setVisible(false);
                valueDateButton.setVisible(false);
                prefValueRendererComponent.setVisible(true);
                prefValueRendererComponent.loadPreferenceObject(object);
            } else {
                prefValueRendererComponent.setVisible(false);
                // Reads the values stored under a fixed context name; when none are returned the
                // widget is shown with an empty string rather than left with stale text.
                values = prefObject.getContextValues("Teamcenter");
                // type 4 is a date value
                if (prefObject.getPreferenceType() == 4) {
                    valueTextField.setVisible(false);
                    valueDateButton.setVisible(true);
                    if ((values != null) && (values.length > 0)) {
                        valueDateButton.setText(values[0]);
                    } else {
                        valueDateButton.setText("");
                    }
                } else {
                    valueTextField.setVisible(true);
                    valueDateButton.setVisible(false);
                    if ((values != null) && values.length > 0) {
                        valueTextField.setText(values[0]);
                    } else {
                        valueTextField.setText("");
                    }
                }
            }
            // The value widgets' visibility has just changed, so the value panel is laid out again
            // before the button state is computed.
            currentValuesPanel.validate();
            currentValuesPanel.repaint();
            // Called after the fields are filled because it may disable components and set the
            // description area's enabled state, which the text updates above would not do.
            setPanelState();
        }
        validate();
        repaint();
    }

    /**
     * Builds the array that modify writes back. With the renderer visible, every renderer value is
     * cast to String and copied in order. Otherwise the array holds one element: the trimmed text
     * field, e.g. " 42 " becomes "42", or the date button text untrimmed; if neither is visible
     * that element stays null.
     */
    public String[] getPreferenceValues() {
        String[] returnValue = null;
        if (prefValueRendererComponent.isVisible()) {
            Object[] objs = prefValueRendererComponent.getValues();
            // Each renderer value is cast to String, so a non-string value would throw
            // ClassCastException here.
            returnValue = new String[objs.length];
            for (int i = 0; i < objs.length; i++) {
                returnValue[i] = (String) objs[i];
            }
        } else {
            returnValue = new String[1];
            if (valueTextField.isVisible()) {
                returnValue[0] = valueTextField.getText().trim();
            } else if (valueDateButton.isVisible()) {
                returnValue[0] = valueDateButton.getText();
            }
        }
        return returnValue;
    }


    /**
     * Builds the panel once from the constructor: name and scope row, description area and value
     * area inside a scrolling details panel, with the modify and delete buttons placed below.
     */
    private void initializePanel() {
        // ----- INITIALIZE NAME PANEL 
        FilterDocument doc = new FilterDocument(240);
        nameTextField = new iTextField(doc, "", 32, 240, false, null);
        nameTextField.setToolTipText(registry.getString("preferenceName.NAME"));
        nameTextField.setOpaque(opacity);
        // The name is displayed but cannot be edited here, since modify and delete both identify
        // the preference by the loaded object's name, not by this field.
        nameTextField.setEnabled(false);
        scopeLabel = new JLabel("");
        scopeLabel.setOpaque(opacity);
        scopeLabel.setToolTipText("");
        JPanel namePanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        namePanel.setOpaque(opacity);
        namePanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("preferenceName.TITLE")));
        namePanel.add("left.bind", nameTextField);
        namePanel.add("left.bind", scopeLabel);
        // ----- END INITIALIZE NAME PANEL 

        // ----- INITIALIZE VALUE PANEL
        currentValuesPanel = new JPanel(new VerticalLayout(5, 0, 0, 0, 0));
        currentValuesPanel.setOpaque(opacity);
        currentValuesPanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("currentValues.TITLE")));
        // The value field gets its own document; handing it the name field's document would make
        // both fields show the same text.
        doc = new FilterDocument(240);
        valueTextField = new iTextField(doc, "", 32, 240, false, null);
        valueTextField.setOpaque(opacity);
        valueTextField.setToolTipText(registry.getString("preferenceValue.TOOLTIP"));
        // The text field starts visible and the other two hidden, so before any load
        // getPreferenceValues returns the text field's content.
        valueTextField.setVisible(true);
        valueDateButton = new DateButton();
        valueDateButton.setOpaque(opacity);
        valueDateButton.setVisible(false);
        prefValueRendererComponent = new PreferenceValueRendererComponent(session);
        prefValueRendererComponent.setVisible(false);
        currentValuesPanel.add("top.bind", valueTextField);
        currentValuesPanel.add("top.bind", valueDateButton);
        currentValuesPanel.add("top.bind", prefValueRendererComponent);
        // ----- END INITIALIZE VALUE PANEL

        // ----- INITIALIZE DESCRIPTION PANEL 
        JPanel descriptionPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        descriptionPanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("preferenceDescription.TITLE")));
        descriptionPanel.setOpaque(opacity);
        // Five rows by forty-five columns with word wrapping, so long descriptions wrap at word
        // boundaries inside the scroll pane instead of scrolling sideways.
        descriptionTextArea = new iTextArea(5, 45);
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(descriptionTextArea);
        scrollPane.setOpaque(opacity);
        scrollPane.getViewport().setOpaque(opacity);
        descriptionPanel.add("unbound.bind", scrollPane);
        // ----- END INITIALIZE DESCRIPTION PANEL 

        // ----- INITIALIZE DETAILS PANEL 
        JPanel detailsPanel = new JPanel(new VerticalLayout(2, 2, 2, 0, 0));
        detailsPanel.setBorder(preferenceListPanel.createTitledOvalBorder(registry.getString("preferenceDetails.TITLE")));
        detailsPanel.setOpaque(opacity);
        detailsPanel.add("top.bind", namePanel);
        detailsPanel.add("top.bind", descriptionPanel);
        detailsPanel.add("top.bind", currentValuesPanel);
        // ----- END INITIALIZE DETAILS PANEL
        JScrollPane detailspScrollPane = new JScrollPane();
        detailspScrollPane.setOpaque(opacity);
        detailspScrollPane.getViewport().setOpaque(opacity);
        detailspScrollPane.getViewport().add(detailsPanel);

        // ADD BUTTONS TO PANEL
        JPanel buttons = new JPanel(new ButtonLayout()); // button panel
        buttons.setOpaque(opacity);
        // Create modify button
        modifyButton = new iButton(registry.getString("modifyPreference.NAME"), registry.getImageIcon("modify.ICON"));
        modifyButton.setToolTipText(registry.getString("modifyPreference.TOOLTIP")); //$NON-NLS-1$  
        modifyButton.setOpaque(opacity);
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        // Both buttons start disabled and are enabled only by setPanelState after a preference is
        // loaded.
        modifyButton.setEnabled(false);
        modifyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {
                // The listener only queues the work; the write happens later in the operation that
                // startOperation hands to the session.
                startOperation(MODIFY_PREFERENCE);
            }
        });
        deleteButton = new iButton(registry.getString("deletePreference.NAME"), registry.getImageIcon("delete.ICON"));
        deleteButton.setToolTipText(registry.getString("deletePreference.TOOLTIP")); //$NON-NLS-1$  
        deleteButton.setOpaque(opacity);
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {
                startOperation(DELETE_PREFERENCE);
            }
        });
        // add buttons
        buttons.add(modifyButton);
        buttons.add(deleteButton);
        // The button row is bound to the bottom and the scrolling details fill the remaining
        // space.
        setLayout(new VerticalLayout(5, 2, 2, 2, 2));
        setOpaque(opacity);
        add("bottom.bind", buttons);
        add("unbound.bind", detailspScrollPane);
        // The buttons stay off until load supplies a preference and setPanelState decides.
        setButtonState(false);
    }

    /**
     * Chooses the buttons' and components' state from prefObject. An interdependent preference
     * always gets disabled buttons. Otherwise group and role scope need a system or group
     * administrator, site scope needs a system administrator, and any other scope is editable. In
     * every scope branch the description area is disabled.
     */
    private void setPanelState() {
        if (prefObject != null) {
            // Checked before the scope, so an interdependent name stays disabled even for a system
            // administrator.
            if (isInterdependentPreference(prefObject.getPreferenceName())) {
                setReadOnlyComponents(this, false);
                setButtonState(false);
            } else {
                switch (prefObject.getPreferenceScope()) {
                    // Role scope has no break and falls through to the group case, so role
                    // preferences follow the group administrator rule.
                    case IMANPreferenceService.IMAN_preference_role: {
                    }
                    case IMANPreferenceService.IMAN_preference_group: {
                        if (isSystemAdministrator() || isGroupAdministrator()) {
                            setReadOnlyComponents(this, true);
                            setButtonState(true);
                        } else {
                            setReadOnlyComponents(this, false);
                            setButtonState(false);
                        }
                        descriptionTextArea.setEnabled(false);
                        break;
                    }
                    case IMANPreferenceService.IMAN_preference_site: {
                        if (isSystemAdministrator()) {
                            setReadOnlyComponents(this, true);
                            setButtonState(true);
                        } else {
                            setReadOnlyComponents(this, false);
                            setButtonState(false);
                        }
                        descriptionTextArea.setEnabled(false);
                        break;
                    }
                    // Any scope not matched above, for example a user-level scope, is treated as
                    // editable by everyone.
                    default: {
                        setReadOnlyComponents(this, true);
                        setButtonState(true);
                        descriptionTextArea.setEnabled(false);
                        break;
                    }
                }
            }
        } else {
            // Without a loaded object the components are set editable and the buttons enabled;
            // load only reaches this method after a non-null object has been stored.
            setReadOnlyComponents(this, true);
            setButtonState(true);
        }
    }

    /**
     * Wraps the requested change in an operation and queues it on the session, so the work runs
     * through the session's operation queue rather than directly inside the button listener.
     */
    protected void startOperation(final int operationType) {
        AbstractAIFOperation operation = new AbstractAIFOperation() {

            @Override
            public void executeOperation() {
                try {
                    // The service is fetched from the session the first time an operation needs it
                    // and then kept for later operations.
                    if (preferenceService == null) {
                        preferenceService = session.getPreferenceService();
                    }
                    if (prefObject != null) {
                        String prefName = prefObject.getPreferenceName();
                        if (operationType == MODIFY_PREFERENCE) {
                            // Values are read when the operation executes, not when the button is
                            // pressed, and are stored under the loaded preference's own scope.
                            String[] values = getPreferenceValues();
                            preferenceService.setStringArray(prefObject.getPreferenceScope(), prefName, values);
                        } else if (operationType == DELETE_PREFERENCE) {
                            Object[] args = {prefObject.getPreferenceName()};
                            String message = MessageFormat.format(registry.getString("okToDelete.NAME"), args);
                            // Removal happens only on a YES answer, after which the list panel is
                            // refreshed so the deleted entry disappears from it.
                            int ret = ConfirmationDialog.post(registry.getString("deletePreference.TITLE"), message);
                            if (ret == ConfirmationDialog.YES) {
                                preferenceService.removeEntry(prefObject.getPreferenceScope(), prefName);
                                preferenceListPanel.refreshPreferences();
                            }
                        }
                        // Listeners are notified for both operation types, including a delete the
                        // user declined.
                        fireEvents(prefName);
                    }
                } catch (IMANException e) {
                    if (Debug.isOn("prefsindb")) {
                        e.printStackTrace();
                    }
                    MessageBox.post(e);
                }

            }
        };
        session.queueOperation(operation);
    }

    private void setButtonState(boolean enabled) {
        modifyButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    /**
     * Returns true when the name contains any "interdependentPrefs" entry as a substring, unless
     * it first matches any "excludedInterdependentPrefs" entry. For example, with interdependent
     * entry "AB" and no exclusions, "XAB_1" gives true; adding "AB_1" to the exclusions makes it
     * false.
     */
    private boolean isInterdependentPreference(String prefName) {
        boolean returnValue = false;
        boolean bexcluded = false;
        // Either registry list may be null, in which case its loop is skipped; with no exclusion
        // list, only the interdependent list decides.
        String prefLists[] = registry.getStringArray("excludedInterdependentPrefs");
        int index = 0;
        while (prefLists != null && index < prefLists.length) {
            // A substring match is enough to exclude, so an exclusion entry covers every name that
            // contains it.
            if (prefName.equals(prefLists[index]) || prefName.indexOf(prefLists[index]) >= 0) {
                bexcluded = true;
                break;
            }
            index++;
        }
        if (!bexcluded) {
            prefLists = registry.getStringArray("interdependentPrefs");
            index = 0;
            while (prefLists != null && index < prefLists.length) {
                if (prefName.indexOf(prefLists[index]) >= 0) {
                    returnValue = true;
                    break;
                }
                index++;
            }
        }
        return returnValue;
    }
}
