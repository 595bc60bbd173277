package com.velnerix.iman.architecturemodeler;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Adds the selected search results to the tree on a double press in the product list.
 */
class ProductListMouseListener extends MouseAdapter {
    private final LoadFindProductPanelOperation operation;
    /**
     * <pre>
     * mouse listener constructor
     * </pre>
     */
    ProductListMouseListener(LoadFindProductPanelOperation operation) {
    	//call default constructor
        super();
        
        //set the operation
        this.operation = operation;
    }

    /**
     * <pre>
     * mouse pressed event, when two clicks, show product 
     * </pre>
     * 
     * @see ArchitectureModelerApplicationPanel
     */
    public void mousePressed(MouseEvent e) {
        // Only a click count of exactly 2 acts; a third rapid press, with count 3, is ignored.
        if (e.getClickCount() == 2) {
            InterfaceAIFComponent[] prds = operation.listener.panel.findProductPanel.getSelectedProducts();
            // Results go straight to the panel without the application's validateData step, so no
            // folder expansion or type messages happen here.
            operation.listener.panel.addProductToTree(prds);
        }
    }
}
