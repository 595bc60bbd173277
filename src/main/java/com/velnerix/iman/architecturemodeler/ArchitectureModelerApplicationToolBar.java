package com.velnerix.iman.architecturemodeler;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;
import com.velnerix.util.iButton;
import com.velnerix.util.iToggleButton;

import java.awt.Insets;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Builds the Architecture Modeler toolbar, reusing buttons from an earlier toolbar of this type
 * when one exists.
 */
public class ArchitectureModelerApplicationToolBar extends AbstractIMANApplicationToolBar {
	//reference to the Main Application
    protected AbstractAIFUIApplication application;

    //reference to the find product button
    protected JToggleButton findButton;

    //reference to the show products button
    protected JToggleButton showProductsButton;

    //reference to the show attachment button
    protected JToggleButton showAttachmentButton;

    //reference to the Named Variant Expression button
    protected iButton nveButton;

    //reference to the View Revision rule button
    protected iButton viewSetButton;

    //reference to the variant rule button
    protected iButton varRuleButton;

    //reference to the save button
    protected iButton saveButton;

    //reference to the refresh button
    protected iButton refreshButton;

	/**
	 * <pre>
     * Constructs any toolbar items from the supplied application.
     * </pre>
	 */
	public ArchitectureModelerApplicationToolBar(AbstractAIFUIApplication application) {
		super(application);
		this.application = application;

		// Check to see if there exists an application tool bar with which we can change the
		// components.
		JToolBar existingToolBar = application.getApplicationToolBar();

		// Reusing the old buttons keeps their listeners and selected or enabled state; the save
		// button is not copied and is always created new.
		if (existingToolBar instanceof ArchitectureModelerApplicationToolBar) {
			findButton = ((ArchitectureModelerApplicationToolBar) existingToolBar).getFindButton();
			showProductsButton = ((ArchitectureModelerApplicationToolBar) existingToolBar).getShowProductsButton();
			showAttachmentButton = ((ArchitectureModelerApplicationToolBar) existingToolBar).getShowAttachmentButton();
			nveButton = ((ArchitectureModelerApplicationToolBar) existingToolBar).getNVEButton();
			viewSetButton = ((ArchitectureModelerApplicationToolBar) existingToolBar).getViewSetButton();
			varRuleButton = ((ArchitectureModelerApplicationToolBar) existingToolBar).getVarRuleButton();
			refreshButton = ((ArchitectureModelerApplicationToolBar) existingToolBar).getRefreshButton();
		}

		if (findButton == null) {
			findButton = new iToggleButton(application.getRegistry().getString("find"),
					application.getRegistry().getImageIcon("find.ICON"));
			findButton.setToolTipText(application.getRegistry().getString("find.TIP"));
			findButton.setMargin(new Insets(2, 2, 2, 2));
		}

		// The attachment toggle is created only together with the products toggle; both come
		// either from the old toolbar or from here.
		if (showProductsButton == null) {
			showProductsButton = new iToggleButton(application.getRegistry().getImageIcon("showProducts.ICON"));
			showProductsButton.setToolTipText(application.getRegistry().getString("showProducts.TIP"));
			showProductsButton.setMargin(new Insets(2, 2, 2, 2));

			showAttachmentButton = new iToggleButton(application.getRegistry().getImageIcon("tabToggle.ICON"));
			showAttachmentButton.setToolTipText(application.getRegistry().getString("showAttachement.TIP"));
			showAttachmentButton.setMargin(new Insets(2, 2, 2, 2));
		}

		if (nveButton == null) {
			nveButton = new iButton(application.getRegistry().getImageIcon("namedVariantTab.ICON"));
			nveButton.setToolTipText(application.getRegistry().getString("nve.TIP"));
			nveButton.setMargin(new Insets(2, 2, 2, 2));
		}

		if (viewSetButton == null) {
			viewSetButton = new iButton(application.getRegistry().getImageIcon("viewSetRevRuleToolbarAction.ICON"));
			viewSetButton.setToolTipText(application.getRegistry().getString("viewSetRevRuleToolbarAction.TIP"));
			viewSetButton.setMargin(new Insets(2, 2, 2, 2));
			// Only newly created buttons get an initial enabled state; reused buttons keep the one
			// they already had.
			viewSetButton.setEnabled(false);
		}

		if (varRuleButton == null) {
			varRuleButton = new iButton(application.getRegistry().getImageIcon("variantsToolbarAction.ICON"));
			varRuleButton.setToolTipText(application.getRegistry().getString("variantsToolbarAction.TIP"));
			varRuleButton.setMargin(new Insets(2, 2, 2, 2));
			varRuleButton.setEnabled(false);
		}

		if (saveButton == null) {
			saveButton = new iButton(application.getRegistry().getImageIcon("saveAction.ICON"));
			saveButton.setToolTipText(application.getRegistry().getString("saveAction.TIP"));
			saveButton.setMargin(new Insets(2, 2, 2, 2));
			saveButton.setEnabled(true);
		}

		if (refreshButton == null) {
			refreshButton = new iButton(application.getRegistry().getImageIcon("refreshAction.ICON"));
			refreshButton.setToolTipText(application.getRegistry().getString("refreshWindowAction.TIP"));
			refreshButton.setMargin(new Insets(2, 2, 2, 2));
			refreshButton.setEnabled(true);
		}

		// The add order defines the layout: save, refresh, cut, copy, paste, then products,
		// attachment, find, NVE, view set and variant rule, each separated, then add component and
		// add part. Swing gives a component a single parent, so adding a reused button moves it
		// out of the old toolbar.
		add(saveButton);
		add(refreshButton);
		addToolBarButton("cutAction");
		addToolBarButton("copyAction");
		addToolBarButton("pasteAction");

		addSeparator();
		add(showProductsButton);
		addSeparator();
		add(showAttachmentButton);
		addSeparator();
		add(findButton);
		addSeparator();
		add(nveButton);
		addSeparator();
		add(viewSetButton);
		addSeparator();
		add(varRuleButton);
		addSeparator();
		addToolBarButton("addComponentAction");
		addToolBarButton("addPartToProductAction");
	}

    /**
     * <pre>
     * returns the find button
     * </pre>
     */
    public JToggleButton getFindButton() {
        return findButton;
    }

    /**
     * <pre>
     * returns the show product button
     * </pre>
     */
    public JToggleButton getShowProductsButton() {
        return showProductsButton;
    }

    /**
     * <pre>
     * returns the show attachment button
     * </pre>
     */
    public JToggleButton getShowAttachmentButton() {
        // The View menu's show-data check box reads this toggle and clicks it to stay in step.
        return showAttachmentButton;
    }

    /**
     * <pre>
     * returns the named varaint expression button
     * </pre>
     */
    public iButton getNVEButton() {
        return nveButton;
    }

    /**
     * <pre>
     * returns the view set revision rule button
     * </pre>
     */
    public iButton getViewSetButton() {
        return viewSetButton;
    }

    /**
     * <pre>
     * returns the variant rule button
     * </pre>
     */
    public iButton getVarRuleButton() {
        return varRuleButton;
    }

    /**
     * <pre>
     * returns the save button
     * </pre>
     */
    public iButton getSaveButton() {
        return saveButton;
    }

    /**
     * <pre>
     * returns the refresh button
     * </pre>
     */
    public iButton getRefreshButton() {
        return refreshButton;
    }

}
