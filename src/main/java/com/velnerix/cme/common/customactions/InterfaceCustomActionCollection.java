package com.velnerix.cme.common.customactions;

/**
     * Interface which controls (in a toolkit-specific manner) the interface accessibility
     * of the actions encapsulated by that class.
     */
    public interface InterfaceCustomActionCollection {

        /**
         * Public method which allows a client of the implementing object to control the
         * interface accessibility of its contents.  Returns the enabled state in effect at return 
         * time.  (Note that if the object is not yet fully initialized, this return may be
         * false even if the action is set to enabled.  Clients of this method must not
         * treat this return value as an error.)
         * @param element The element object in which this action is contained.
         * @param enable Sets the enabled state of the element.
         * @return true if the action is presently enabled, even if the return is not the
         * same state as the enable flag specifies.
         */
        public boolean setCustomActionElementEnabled( CustomActionElement element, boolean enable );

    }
