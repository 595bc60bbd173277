/*
 * Placeholder operations panel that builds nothing and ignores any preference passed to load.
 */
package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.iman.kernel.PreferenceObject;

public class PreferenceUsagePanel extends AbstractPreferenceOperationsPanel {
    

    public PreferenceUsagePanel(AbstractPreferenceListPanel plistPanel) {
        super(plistPanel);
        initializePanel();
    }

    /**
     * Does nothing with the given object, including null.
     */
    @Override
    public void load (PreferenceObject po) {

    }

    private void initializePanel () {
    }
}
