/*
 * Shows the objects that reference the first selected component of the active main panel, in a
 * ReferencersPanel created on first use. setActive marks the panel active and passes the current
 * selection to updateSelection as contexts. While the panel is inactive, updateSelection does
 * nothing, and the referencers panel is reloaded only when the subject component changes.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SignalOnClose;

public class CAEReferencersSubPanel extends AbstractDataPanelSubPanel {
        
    private ReferencersPanel referencersPanel = null;
    
    private boolean isActive = false;
    
    /**
     * Last component given to the referencers panel; it is compared by reference so that the same
     * object is not reloaded.
     */
    IMANComponent oldComponent = null;
    
    public CAEReferencersSubPanel(String name, AbstractIMANApplication theApp) {
        super(name, theApp);
    }
    
    public void closePanel() {
        if (referencersPanel != null) {
            SignalOnClose.close(referencersPanel);
        }
    }
    
    public void updateSelection(AIFComponentContext[] contexts) {
    	if(!isActive)
    		return;

    	if (referencersPanel == null) {
    		referencersPanel = new ReferencersPanel(theApp, false, false, false, false);
    		add(referencersPanel);
    		theApp.getDesktop().refreshApplicationDisplay();
        }

        try {
        	// A null array, which setActive passes when nothing is selected, keeps the current
        	// contents.
        	if (contexts == null) {
                return;
            }

            // Only the first context is used; an empty array throws inside the try and goes to the
            // catch.
            IMANComponent component = (IMANComponent) getSubjectComponent(contexts[0]);
            if (component != oldComponent) {
                oldComponent = component;
                referencersPanel.setRoot(component);
                referencersPanel.validate();
                referencersPanel.repaint();
                theApp.getDesktop().refreshApplicationDisplay();
            }



        } catch (Exception e) {
            MessageBox.post(e);
            e.printStackTrace();
            // Clearing oldComponent makes the next selection reload even when it is the same
            // component.
            referencersPanel.setComponent(null);
            oldComponent = null;
        }

    }
    
    public void setActive() {
        isActive = true;
        AIFComponentContext[] targets = null;
        final InterfaceAIFComponent[] components = ((CAESEApplication) theApp).getActivePanel().getSelected();
        
        if (components != null && components.length > 0) {
            targets = new AIFComponentContext[components.length];
            for (int i = 0; i < components.length; i++) {
                targets[i] = new AIFComponentContext(null, components[i], null);
            }
        }
        
        updateSelection(targets);

    }
    
    public void setInActive() {
    	isActive = false;
    }
    
	/**
	 * Returns the context component's underlying component; any exception, including a failed
	 * cast, prints a line and returns null.
	 */
	public InterfaceAIFComponent getSubjectComponent(AIFComponentContext context) {
		try {
			InterfaceAIFComponent comp = context.getComponent();

			if (comp instanceof IMANComponentBOMLine) {

				return ((IMANComponent) comp).getUnderlyingComponent();

			} else {
				return ((IMANComponent) comp).getUnderlyingComponent();

			}
		} catch (Exception e) {
			System.out.println("Exception in ActivitiesSubPanel::updateOnVisibilityChange");
		}

		return null;
	}
}
