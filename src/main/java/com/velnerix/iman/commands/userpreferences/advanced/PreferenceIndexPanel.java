/*
 * Lists all preferences and narrows the list as the user types, with no options panel and no Enter
 * key needed.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 *  Displays the list of preferences, filtered as the user types.
 */
public class PreferenceIndexPanel extends AbstractPreferenceListPanel {

    public PreferenceIndexPanel (IMANSession s) {
        super(s);
        initializePanel();
    }

    @Override
    public void afterLoadPreferences() {
        // After the base class loads the preferences, the whole list is shown until a search
        // narrows it.
        loadAllPreferences();
    }

    /**
     * Searches keys with case and word matching ignored and no wildcard; blank or whitespace-only
     * text brings back the full list instead of an empty result.
     */
    public void performSearch() {
        String search_string = searchTextField.getText().trim();
        if (search_string != null && search_string.length() > 0) {
            setData(searchPreferences(search_string, "",
                    PreferenceObject.PREFERENCE_SEARCH_KEYS, 
                    PreferenceObject.PREFERENCE_IGNORE_CASE_AND_WORD));
        } else {
            loadAllPreferences();
        }
    }

    protected void loadAllPreferences() {
        setData(getPreferenceObjects());
    }

    private void initializePanel() {
        searchPanel.setBorder(createTitledOvalBorder(getRegistry().getString("preferenceSearch.TITLE")));
        optionsPanel.setVisible(false);
        searchTextField.setToolTipText(getRegistry().getString("preferenceIndex.TOOLTIP"));
        // Every released key, including arrows and Enter, runs the search again, so the list
        // follows the text as it is typed.
        searchTextField.addKeyListener(new KeyAdapter() {
            @Override
             public void keyReleased(KeyEvent e) {
                performSearch();
            }
        });
    }
}
