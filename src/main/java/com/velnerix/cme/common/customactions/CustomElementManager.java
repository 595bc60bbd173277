package com.velnerix.cme.common.customactions;

import javax.swing.SwingUtilities;

/**
     * When implementing enabling and disabling of custom actions, many object to which
     * the interface InterfaceCustomActionCollection is applied will do the exact same
     * thing.  So for convenience and simplicity, this class defines a common utility for
     * doing the work of setting the enabled state for all selected actions of a single
     * custom element selector group.
     */
    public class CustomElementManager {
        private InterfaceCustomActionCollection subject;

        /**
         * Construct a custom element manager.
         * @param subject The custom action collection that will be managed.
         */
        public CustomElementManager(InterfaceCustomActionCollection subject) {
          super();
          this.subject = subject;
        }

        /** 
         * Sets all elements of the action collection to the enabled or disabled
         * state specified by the supplied CustomElementSelectionStatus.
         * @param selectStatus The custom element selection status that specifies 
         * actions to be enabled, disabled, or to use their default state.
         * @param elements The set of elements to be managed.
         * @param enableDefault The state to use for elements specified by the
         * selection status as 'default'.
         */
        public void setEnabledElements( final InterfaceCustomElementSelectionStatus selectStatus,
        		final CustomActionElement[] elements,
        		boolean enableDefault) {
          // A null array counts as empty and null entries are skipped.
          for (int i=0; elements != null && i<elements.length; i++ ) {
            if ( elements[i] != null ) {
              final boolean enable = getActionEnabledStatus( selectStatus, elements[i].getAction(), enableDefault);
              // On the event dispatch thread the element is updated at once; from any other thread
              // the update is queued, so it may not be applied yet when this method returns.
              if ( SwingUtilities.isEventDispatchThread() ) {
                subject.setCustomActionElementEnabled( elements[i],
                                                       enable);
              }
              else {
                // off the event dispatch thread, hand the update over to it
                final CustomActionElement element = elements[i];
                SwingUtilities.invokeLater(
                		new Runnable() {
                   public void run() {
                     // Reads the subject field at run time, so a collection set in the meantime
                     // receives the update.
                     subject.setCustomActionElementEnabled( element, enable );
                   }
                 }
              );
              }
            }
          }
        }
        
        /**
         * ENABLED gives true and DISABLED gives false; DEFAULT or any other code gives
         * defaultState. selectStatus must not be null.
         */
        protected boolean getActionEnabledStatus( final InterfaceCustomElementSelectionStatus selectStatus,
                                                final String action, boolean defaultState ) {
          boolean enabled = defaultState;
          final int status = selectStatus.getActionStatus( action );
          switch (status) {
            case CustomActionElement.ENABLED: { enabled = true; break; }
            case CustomActionElement.DISABLED: { enabled = false; break; }
            case CustomActionElement.DEFAULT: { enabled = defaultState; break; }
          }
          return enabled;
        }

      /**
       * Set the action collection object on which this manager manipulates the actions.
       * @param subject An InterfaceCustomActionCollection object on which to set custom
       * action properties.
       */
      public void setCustomActionCollectionObject( 
          final InterfaceCustomActionCollection subject) {
       this.subject = subject;
      }
    }
