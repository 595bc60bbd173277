/*
 * Searches preferences with the options the user picks and shows the matches, running the search
 * only when Enter is released.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 *  Searches the preferences with the selected search options; the search
 *  runs when Enter is pressed.
 */
public class PreferenceSearchPanel extends AbstractPreferenceListPanel {

    public PreferenceSearchPanel (IMANSession s) {
        super(s);
        initializePanel();
    }

    public void performSearch() {
        String search_string = searchTextField.getText().trim();
        if (search_string != null && search_string.length() > 0) {
            // Key search with case and word ignored and "*" as the wildcard are the defaults, used
            // when there is no options panel.
            int searchOptions = PreferenceObject.PREFERENCE_SEARCH_KEYS;
            int matchOptions = PreferenceObject.PREFERENCE_IGNORE_CASE_AND_WORD;
            String wildcard = "*";
            // When the options panel exists, its fields, match rules and wildcard replace all
            // three defaults.
            if (optionsPanel !=  null) {
                searchOptions = optionsPanel.getSelectedOptions();
                matchOptions = optionsPanel.getMatchOptions();
                wildcard = optionsPanel.getWildcard();
            }
            setData(searchPreferences(search_string, wildcard, searchOptions, matchOptions));
        } else {
            // Blank text clears the list instead of loading every preference as the index panel
            // does.
            setData(null);
        }
    }

    private void initializePanel() {
        searchPanel.setBorder(createTitledOvalBorder(getRegistry().getString("advancedPreferenceSearch.TITLE")));
        optionsPanel.setVisible(true);
        searchTextField.setToolTipText(getRegistry().getString("advancedPreferenceIndex.TOOLTIP"));
        searchTextField.addKeyListener(new KeyAdapter() {
            @Override
             public void keyReleased(KeyEvent e) {
                 // Only Enter triggers a search, so typing alone does not refresh the results.
                 if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                     performSearch();
                 }
            }
        });
        // The load-all button is hidden; results come only from a search.
        loadAllButton.setVisible(false);
    }
}
