package com.velnerix.iman.productdata;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.explorer.common.ProductDataPanel;
import com.velnerix.iman.kernel.IMANComponent;

import javax.swing.SwingConstants;


/**
 * The panel of the product data application: the product data view of the explorer, with the
 * application's own revision button, which opens the chosen revision through this panel.
 */
public class ProductDataApplicationPanel extends ProductDataPanel
{
    public ProductDataApplicationPanel(ProductDataApplication app)
    {
        super(app);
        findInDisplayPanel.remove(revSelectionButton);
        RevisionSelectionButton button = new RevisionSelectionButton(app);
        button.setSuggestedVerticalAlignment(SwingConstants.TOP);
        findInDisplayPanel.add("right.nobind", button);
    }

    public void initializeDisplay()
    {
        splitPane.setDividerLocation(0.3);
    }

    /** Opens the component given at start; with none, nothing is loaded. */
    public void startInitializeOperation(InterfaceAIFComponent component)
    {
        if (component instanceof IMANComponent)
            startOpenOperation((IMANComponent) component);
    }

    /** Opens the component as the root of the panel, in a queued operation. */
    public void startOpenOperation(final IMANComponent component)
    {
        session.queueOperation(new AbstractAIFOperation(appReg.getString("openString") + " " + component) {
            public void executeOperation() throws Exception {
                open(component);
            }
        });
    }

    public void close()
    {
        closeSignaled();
    }
}
