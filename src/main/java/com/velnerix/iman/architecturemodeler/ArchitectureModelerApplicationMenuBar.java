/*
 * Reshapes the inherited menus in the constructor, file first, then edit, views and tools, looking
 * items up and inserting them by action key through the base class's findMenu, findMenuItem and
 * addMenuItem. Several created items start disabled and are kept in fields, some exposed through
 * getters. Session preferences decide whether the mismatch report item appears and the starting
 * state of two view check boxes, with preference failures swallowed so the menus still build. The
 * show-data check box is kept in step with the toolbar's show-attachment toggle.
 */
package com.velnerix.iman.architecturemodeler;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationMenuBar;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

public class ArchitectureModelerApplicationMenuBar extends AbstractIMANApplicationMenuBar {

    protected JCheckBoxMenuItem showHideDataMenu = null;

    protected JMenuItem pasteAsMenuItem = null;

    protected JMenuItem newArchitectureBreakdownItem = null;

    protected JMenuItem newArchitectureBreakdownElementItem = null;

    protected JMenuItem newGenericBreakdownItem = null;

    protected JMenuItem newGenericBreakdownElementItem = null;

    protected JMenuItem viewSetRevRuleItem = null;

    protected JMenuItem setVarRuleItem = null;

    private JMenuItem overrideItem = null;

    private JMenuItem setMiscFieldsItem = null;

    protected JMenuItem editNVEItem = null;

    protected JMenuItem browseNVEItem = null;

    private JMenuItem refreshGOIDataItem = null;

    public ArchitectureModelerApplicationMenuBar(AbstractAIFUIApplication application) {
        super(application);
        // Customize the menus
        manipulateFileMenu();
        manipulateEditMenu();
        // The views step reads the toolbar only inside a listener when the check box fires, so the
        // toolbar does not have to exist while this constructor runs.
        manipulateViewsMenu();
        manipulateToolsMenu();
    }

    /**
     * <pre>
     * removing and adding menu items of the file menu
     * </pre>
     */
    protected void manipulateFileMenu() {
        // get the file menu
        JMenu fileMenu = findMenu("fileMenu");

        // get the fileNewMenu
        JMenu newMenu = findMenu("fileNewMenu");

        // remove the items from the file menu
        newMenu.remove(findMenuItem("newItemAction"));
        newMenu.remove(findMenuItem("newBVRAction"));
        newMenu.remove(findMenuItem("newProcessAction"));
        fileMenu.remove(findMenuItem("openAction"));
        fileMenu.remove(findMenuItem("printAction"));
        fileMenu.remove(findMenuItem("printAsAction"));

        // Add new file options
        newArchitectureBreakdownItem = addMenuItem(newMenu, "newArchitectureBreakdownAction", 0);
        // The four new breakdown items take indexes 0 to 3 of the New submenu, ahead of whatever
        // the base menu left there, and each starts disabled.
        newArchitectureBreakdownItem.setEnabled(false);
        newArchitectureBreakdownElementItem = addMenuItem(newMenu, "newArchitectureBreakdownElementAction", 1);
        newArchitectureBreakdownElementItem.setEnabled(false);
        newGenericBreakdownItem = addMenuItem(newMenu, "newGenericBreakdownAction", 2);
        newGenericBreakdownItem.setEnabled(false);
        newGenericBreakdownElementItem = addMenuItem(newMenu, "newGenericBreakdownElementAction", 3);
        newGenericBreakdownElementItem.setEnabled(false);

        // Add add component and related elements to file
        addMenuItem(fileMenu, "addComponentAction", 2);
        addSeparatorAfter(fileMenu, "saveAction");
    }

    /**
     * <pre>
     * rearranging the paste items of the edit menu
     * </pre>
     */
    protected void manipulateEditMenu() {
        // Get reference to edit menu
        JMenu editMenu = findMenu("editMenu");

        // Add separate after cut paste and remove actions and move them to the bottom
        addSeparatorAfter(editMenu, "copyAction");
        addMenuItemAfter(editMenu, "removeAction", "pasteAsAction");
        addSeparatorAfter(editMenu, "pasteAsAction");

        // remove and then re-add the paste as item after the paste item
        editMenu.remove(findMenuItem("pasteAsAction"));
        addMenuItemAfter(editMenu, "pasteAsAction", "pasteAction");
        // The field is read back by key after the re-add, so it holds the item that is actually in
        // the menu.
        pasteAsMenuItem = findMenuItem("pasteAsAction");
        pasteAsMenuItem.setEnabled(false);
    }

    /**
     * <pre>
     * rebuilding the menu items of the tools menu
     * </pre>
     */

    protected void manipulateToolsMenu() {
        // Get reference to tools menu
        JMenu toolsMenu = findMenu("toolsMenu");

        // Get ride of Named Variants to re-add them
        toolsMenu.removeAll();
        editNVEItem = addMenuItem(toolsMenu, "editNamedVariantAction");
        browseNVEItem = addMenuItem(toolsMenu, "browseNamedVariantAction");

        // add the MisMatch report unless the preference "RDV_auto_functionality" is "DISABLED"
        try {
            String disable = "DISABLED";
            IMANPreferenceService preferences = ((IMANSession) application.getSession()).getPreferenceService();
            // If the preference value is null, equals throws and the catch skips the report item,
            // just as it does for any failure of the preference service.
            if (!preferences.getString(IMANPreferenceService.IMAN_preference_all, "RDV_auto_functionality").equals(disable)) {
                addMenuItem(toolsMenu, "misMatchReportAction");
            }
        } catch (java.lang.Exception ex) {
        }
        refreshGOIDataItem = addMenuItem(toolsMenu, "refreshGOIDataAction");
        refreshGOIDataItem.setEnabled(true);
        // adding separator
        toolsMenu.addSeparator();

        // adding Revision Rule submenu
        JMenu revRuleMenu = new JMenu(registry.getString("revRuleMenu"));
        revRuleMenu.setIcon(registry.getImageIcon("RevisionRule.ICON"));
        revRuleMenu.setMnemonic(registry.getChar("revRuleMenuMenu.MNEMONIC", 'R'));
        viewSetRevRuleItem = addMenuItem(revRuleMenu, "viewSetRevRuleAction");
        viewSetRevRuleItem.setEnabled(false);
        setMiscFieldsItem = addMenuItem(revRuleMenu, "setMiscFieldsAction");
        overrideItem = addMenuItem(revRuleMenu, "setOverrideAction");
        toolsMenu.add(revRuleMenu);

        // adding Variants submenu
        JMenu variantSMenu = new JMenu(registry.getString("variantsMenu"));
        variantSMenu.setIcon(registry.getImageIcon("variants.ICON"));
        variantSMenu.setMnemonic(registry.getChar("variantsMenu.MNEMONIC", 'V'));
        setVarRuleItem = addMenuItem(variantSMenu, "configureVariantAction");
        setVarRuleItem.setEnabled(false);
        toolsMenu.add(variantSMenu);
    }

    /**
     * <pre>
     * rebuilding the menu items of the views menu
     * </pre>
     */
    protected void manipulateViewsMenu() {
        // Get reference to view menu
        JMenu viewsMenu = findMenu("viewMenu");
        String defaultVal = "0";
        Registry reg = Registry.getRegistry(this);
        String name = reg.getString("showDataPanel");
        showHideDataMenu = new JCheckBoxMenuItem(name, reg.getImageIcon("tabToggle.ICON"));
        // The listener runs on each check box change and casts the application's toolbar to
        // ArchitectureModelerApplicationToolBar, so any other toolbar type fails there.
        showHideDataMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ArchitectureModelerApplicationToolBar toolbar = (ArchitectureModelerApplicationToolBar) application.getApplicationToolBar();
                JToggleButton maxToggle = toolbar.getShowAttachmentButton();
                // doClick runs only when the two states differ, so the toggle is clicked at most
                // once per change and a matching state causes no further click.
                if (maxToggle.isSelected() != showHideDataMenu.isSelected()) {
                    maxToggle.doClick();
                }
            }
        });
        // clear the view menu and re-add the items
        viewsMenu.removeAll();
        // After removeAll the fixed indexes work out as refresh 0, refreshArch 1, separator 2,
        // expand 3, expandBelow 4, separator 5, show-data 6, properties 7, separator 8, with nve
        // appended at 9.
        addMenuItem(viewsMenu, "refreshAction");
        addMenuItem(viewsMenu, "refreshArchWindowAction");
        viewsMenu.insertSeparator(2);
        addMenuItem(viewsMenu, "expandAction");
        addMenuItem(viewsMenu, "expandBelowAction");
        viewsMenu.insertSeparator(5);
        viewsMenu.insert(showHideDataMenu, 6);
        addMenuItem(viewsMenu, "propertiesAction");
        viewsMenu.insertSeparator(8);

        addMenuItem(viewsMenu, "nveAction");

        IMANPreferenceService preferences = null;
        JCheckBoxMenuItem varCheckBox = addCheckBoxMenuItem(viewsMenu, "showUnconfiguredItemsAction");
        // The check box starts checked and is cleared only when the preference reads exactly "0",
        // "FALSE" or "false"; a value such as "False" or "1" leaves it checked.
        varCheckBox.setState(true);
        try {
            // preferences is assigned inside this try; if that fails it stays null, the next
            // block's getString throws, and its catch leaves the second check box checked.
            preferences = ((IMANSession) application.getSession()).getPreferenceService();
            String value = preferences.getString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref");
            if (value.equals("0") || value.equals("FALSE") || value.equals("false")) {
                varCheckBox.setState(false);
            }
        } catch (java.lang.Exception ex) {
        }

        JCheckBoxMenuItem effCheckBox = addCheckBoxMenuItem(viewsMenu, "showUnconfiguredOccsAction");
        effCheckBox.setState(true);
        try {
            // The service fetched for the first check box is reused here rather than fetched
            // again.
            String value = preferences.getString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdEffPref");
            if (value.equals("0") || value.equals("FALSE") || value.equals("false")) {
                effCheckBox.setState(false);
            }
        } catch (java.lang.Exception ex) {
        }

        JCheckBoxMenuItem partsCheckBox = addCheckBoxMenuItem(viewsMenu, "showPartSolutionsAction");
        partsCheckBox.setState(true);

        // value is always the "0" from defaultVal, so this test always passes and the parts check
        // box ends unchecked despite the setState(true) above.
        String value = defaultVal;
        if (value.equals("0") || value.equalsIgnoreCase("FALSE")) {
            partsCheckBox.setState(false);
        }
    }

    protected JCheckBoxMenuItem getShowHideDataMenuItem() {
        return showHideDataMenu;
    }

    protected JMenuItem getPasteAsMenuItem() {
        return pasteAsMenuItem;
    }

    protected JMenuItem getOverrideItem() {
        return overrideItem;
    }

    protected JMenuItem getSetMiscFieldsItem() {
        return setMiscFieldsItem;
    }

    /**
     * The save item is found by key on each call instead of being kept in a field.
     */
    public JMenuItem getSaveMenuItem() {
        return findMenuItem("saveAction");
    }

}
