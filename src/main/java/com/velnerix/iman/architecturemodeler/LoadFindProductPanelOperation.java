package com.velnerix.iman.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;

/**
 * Queued once by FindButtonListener when the find panel is created; it expects
 * panel.findProductPanel to be set already. Data is loaded before the mouse listener is attached.
 */
class LoadFindProductPanelOperation extends AbstractAIFOperation {

    /**
     * Gives access to the application panel through listener.panel.
     */
    final FindButtonListener listener;

    /**
     * <pre>
     * constructor
     * </pre>
     */
    LoadFindProductPanelOperation(FindButtonListener listener, String tooltip) throws Exception {
        // call thte super constructor
        super(tooltip);

        // set the listener
        this.listener = listener;
    }

    /**
     * <pre>
     * This is where the action is, loadData is called and the mouse listsener added to the product list
     * </pre>
     * 
     * @see FindProductPanel
     * @see ProductListMouseListener
     */
    public void executeOperation() throws Exception {
        // load the data
        listener.panel.findProductPanel.loadingData();

        //Add a mouse listener to the Query List, the listener will run after clicking the item in the results list
        listener.panel.findProductPanel.getProductList().addMouseListener(new ProductListMouseListener(this));
    }
}
