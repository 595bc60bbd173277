package com.velnerix.cme.common.customactions;

/**
     * Interface to be implemented with by client code in order to provide enabling and 
     * disabling information for a class that implements InterfaceCustomActionCollection.
     * Users of the coded entity will implement CustomElementSelectionStatus in order 
     * to use a class that implements InterfaceCustomActionCollection.
     */
    public interface InterfaceCustomElementSelectionStatus {
        /**
         * Expected to return a CustomActionElement status code; CustomElementManager treats
         * unknown codes as DEFAULT.
         */
        public int getActionStatus( String action );
    }
