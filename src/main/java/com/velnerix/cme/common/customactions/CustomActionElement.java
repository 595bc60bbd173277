package com.velnerix.cme.common.customactions;

/**
     * The GUI toolkit-specific "meta" information of an GUI element component, 
     * such as a menu item or a toolbar button, needs to be tracked in a class so
     * that the specific interface element can then be tracked and managed.
     * This class provides that ability.
     */
    public class CustomActionElement {

        /** the group containing the action */
        private String group;
        /** the name of the action */
        private String action;

        /**
         * Codes that InterfaceCustomElementSelectionStatus.getActionStatus returns;
         * CustomElementManager treats any other code like DEFAULT.
         */
        public static final int ENABLED = 1;
        public static final int DISABLED = 2;
        public static final int DEFAULT = 3;

        /**
         * The primary constructor for a CustomActionElement
         * @param group The group that contains this action.
         * @param actionName The name of the action in the specified group.
         */
        public CustomActionElement(String group, String actionName) {
          super();
          this.group = group;
          action = actionName;
        }
        /**
         * Create a custom menu element with an action but no group.
         * @param actionName The name of the action.
         */
        public CustomActionElement(String actionName) {
          super();
          // With no group, equals compares action names only.
          group = null;
          action = actionName;
        }

        /**
         * Returns the name of specified group in the element.
         * @return The name of the group
         */
        public String getGroup() {
          return group;
        }

        /**
         * Returns the name of the action in the element.
         * @return The name of the action
         */
        public String getAction() {
          return action;
        }
        
        /**
         * When this element has no group only the actions are compared, so it matches the same
         * action in any group. The action and the argument must not be null.
         */
        public boolean equals( CustomActionElement e ) {
          if ( group == null ) {
            return action.equals( e.action );
          }
          else {
            return (group.equals(e.group) && action.equals(e.action) );
          }
        }
    }
