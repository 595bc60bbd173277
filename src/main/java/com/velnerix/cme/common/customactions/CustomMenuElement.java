package com.velnerix.cme.common.customactions;

/**
     * Extends CustomActionElement to add information specific to a menu item.
     */
    public class CustomMenuElement extends CustomActionElement {
        private String menu;
        private boolean isCheckbox;
        private boolean checkboxState;
        /**
         * Not interpreted in this class; constructors without an elementType argument store 2.
         */
        private int elementType;

        /**
         * Creates a custom menu element.
         * @param menu The name of the menu in which this element occurs.
         * @param group The name of the custom element that contains this element.
         * @param action The name of the action associated with this element.
         */
        public CustomMenuElement( String menu, String group, String action ) {
          // Not a checkbox, unchecked, element type 2.
          this(menu, group, action, false, false);
        }

        /**
         * Creates a custom menu element.
         * @param menu The name of the menu in which this element occurs.
         * @param group The name of the custom element that contains this element.
         * @param action The name of the action associated with this element.
         * @param elementType The type of the element.
         */
        public CustomMenuElement( String menu, String group, String action, int elementType ) {
          // Not a checkbox and unchecked.
          this(menu, group, action, false, false, elementType );
        }
        
        /**
         * Creates a custom menu element.
         * @param menu The name of the menu in which this element occurs.
         * @param group The name of the custom element that contains this element.
         * @param action The name of the action associated with this element.
         * @param isChecked Whether the element is a checkbox.
         * @param initialState The initial state of the check box (will be ignored for
         * non-checkbox elements).
         */
        public CustomMenuElement( String menu, String group, String action, boolean isChecked, boolean initialState ) {
        	this(menu, group, action, isChecked, initialState, 2 );
        }
        
        /**
         * Creates a custom menu element.
         * @param menu The name of the menu in which this element occurs.
         * @param group The name of the custom element that contains this element.
         * @param action The name of the action associated with this element.
         * @param isChecked Whether the element is a checkbox.
         * @param initialState The initial state of the check box (will be ignored for
         * non-checkbox elements).
         * @param elementType The type of the element.
         */
        public CustomMenuElement( String menu, String group, String action, boolean isChecked, boolean initialState, int elementType ) {
          // group may be null; equality then compares only action and menu.
          super(group, action);
          this.menu = menu;
          this.elementType = elementType;
          if ( isChecked ) {
            isCheckbox = true;
          }
          else {
            isCheckbox = false;
          }
          // The initial state is stored as given even when isChecked is false; askCheckboxState
          // returns it unchanged.
          if ( initialState ) {
            checkboxState = true;
          }
          else {
            checkboxState = false;
          }
        }

        /**
         * Returns the menu in which this element occurs.
         * @return The menu in which the element occurres.
         */
        public String getMenu() {
          return menu;
        }

        /**
         * The type given to the constructor, or 2 when none was given.
         */
        public int getElementType() {
          return elementType;
        }
        
        /**
         * Returns whether the custom menu item can be a checkbox.
         * @return True if the menu item can be a checkbox, false otherwise.
         */
        public boolean IsMenuElementCheckBox() {
          // Set only at construction; there is no setter.
          return isCheckbox;
        }
        
        /**
         * Returns the initial state of the custom menu item.
         * @return The state of the checkbox.
         */
        public boolean askCheckboxState() {
          return checkboxState;
        }

        /**
         * Adds a menu name match to the group and action comparison; this element's menu must not
         * be null.
         */
        public boolean equals( CustomMenuElement m ) {
          return super.equals(m) && menu.equals(m.menu);
        }
    }
