/*
 * Hosts a variant panel, built lazily on the first update made while active. setActive passes the
 * active main panel's target contexts to updateSelection; while inactive, updates are ignored.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.pse.variants.VariantSuperPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;

public class CAEVariantsSubPanel extends AbstractDataPanelSubPanel {
	private boolean isActive = false;
	private VariantSuperPanel variantPanel;
	private CAESEApplication app;
	
	public CAEVariantsSubPanel(String name, AbstractIMANApplication theApp) {
		super(name, theApp);
		app = (CAESEApplication)theApp;
	}

	public void setActive() {
		isActive = true;
		AIFComponentContext[] contexts = 
			((CAESEApplication)theApp).getActivePanel().getTargetContexts();
		updateSelection(contexts);
	}

	public void setInActive() {
		isActive = false;
	}

	public void updateSelection(AIFComponentContext[] contexts) {
		if (isActive == false) 
		{
			return;
		}
		
		if(variantPanel == null)
		{
			variantPanel = new VariantSuperPanel((AbstractBOMLineViewerApplication)theApp);
			add(variantPanel);
		}
		// Only whether contexts is null matters here: a non-null array wakes the variant panel,
		// and a null one leaves it as it was.
		if(contexts != null)
		{
			variantPanel.setAsleep(false);
		}
		theApp.getDesktop().refreshApplicationDisplay();
	}
}
