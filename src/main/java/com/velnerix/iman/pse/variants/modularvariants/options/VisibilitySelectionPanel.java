/*
 * Offers public and private in a header-and-combo panel. Each choice shows its registry label
 * through toString, and getMvl supplies the keyword that starts the option declaration.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

class VisibilitySelectionPanel extends ComboAndHeaderPanel {    
    VisibilitySelectionPanel(String name, OveVisibility pub, OveVisibility priv) {
        super(name, new Object[] {pub, priv});
    }

    OveVisibility getSelectedVisibility() {
        return (OveVisibility) getValue();
    }

    static class OveVisibility {
        private String i18n;
        private String mvl;

        OveVisibility(String i18n, String mvl) {
            this.i18n = i18n;
            this.mvl = mvl;
        }

        public String toString() {
            return i18n;
        }

        String getMvl() {
            return mvl;
        }
    }
}
