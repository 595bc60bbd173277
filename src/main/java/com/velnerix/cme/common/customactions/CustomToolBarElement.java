package com.velnerix.cme.common.customactions;

/**
     * Extends CustomActionElement to add information specific to a toolbar item.
     */
    public class CustomToolBarElement extends CustomActionElement {
        private boolean isToggle;

        /**
         * Creates a customization element to a shared toolbar.
         * @param group The name of the customization group in which the toolbar item occurs.
         * @param actionName The name of the action associated with the toolbar button.
         * @param isToggle Whether the button is a toggle button.
         */
        public CustomToolBarElement(String group, String actionName, boolean isToggle) {
          super(group, actionName);
          // Fixed at construction; there is no setter.
          this.isToggle = isToggle;
        }

        /**
         * Returns whether the toolbar item is a toggle button.
         * @return Whether the toolbar item is a toggle button.
         */
        public boolean isToggleButton() {
          return isToggle;
        }

        /**
         * Same group and action is not enough: the toggle flags must also match. The argument must
         * not be null.
         */
        public boolean equals( CustomToolBarElement t ) {
          return super.equals(t) && (isToggle == t.isToggle);
        }
    }
