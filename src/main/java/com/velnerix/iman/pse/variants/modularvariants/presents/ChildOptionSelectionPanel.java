/*
 * Builds the middle of the Presents dialog: a single-select module list above an option list and a
 * path list, followed by the dialog's button panel. Selecting a module refreshes the option and
 * path models and checks the path checkbox. The first time each module is selected, it also
 * counts, for each option, how many entries of presentedOptions already match, and caches the
 * result in presentedPathCountForOptionTracker. Selecting an option records its trimmed name so
 * the path renderer can gray the paths already presented for that module and option. Both
 * renderers read the current module, current option, pathSize and the two collections, and
 * updatePresentedOptionsList repaints the lists after changing them.
 */
package com.velnerix.iman.pse.variants.modularvariants.presents;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This Panel contains the middle compoenents in the Presents dialog (Module
 * Selection, Option Selection and Path Selection).
 *
 */
class ChildOptionSelectionPanel
        extends JPanel {

    /**
     * Number of paths for the selected module, set in the module listener; the option renderer
     * compares cached counts against it to decide when every path of an option is taken.
     */
    private int pathSize = 0;
    /**
     * Trimmed text of the last selected option; it keeps its old value when the selection is
     * emptied, since the listener only updates it on a non-empty selection.
     */
    private String currentlySelectedOption = "";
    /**
     * Item id of the module last handled by the module listener; it is the first part of every key
     * built by the renderers and the count methods.
     */
    private String currentlySelectedModule = "";

    /**
     * Trimmed strings matched against keys of the form "module path option" and "module option";
     * filled by loadPresentedOptions and updatePresentedOptionsList.
     */
    private Vector presentedOptions;

    /**
     * Trimmed keys. A module item id maps to "" to mark that its option counts were built; a
     * module item id and option name joined by a space map to an Integer count of presented paths.
     */
    private Hashtable presentedPathCountForOptionTracker;

    /**
     * The module list has no checkbox and is single-select; the option list carries a select-all
     * box and the path list a select-none box.
     */
    private ListBoxAndHeaderPanel moduleSelection;
    private ListBoxAndHeaderPanel optionSelection;
    private ListBoxAndHeaderPanel pathSelection;

    ChildOptionSelectionPanel(
            PresentsDialog presentsDialog)
            throws IMANException {
        super(new BorderLayout());
        Registry registry = Registry.getRegistry(this);
        setBorder(new EmptyBorder(10, 10, 10, 10));

        presentedOptions = new Vector();
        presentedPathCountForOptionTracker = new Hashtable();

        //
        // Setup the option listbox
        //
        String optionHeader = registry.getString("listBoxAndHeader.header.option");
        // Both models start empty and are filled only by refresh in the module listener.
        OptionListModel optionModel = new OptionListModel(presentsDialog);
        optionSelection = new ListBoxAndHeaderPanel(optionHeader, optionModel, registry.getString("listBoxAndHeader.selectAll"));

        optionSelection.getListBox().setCellRenderer(new OptionListCellRenderer());
        optionSelection.getListBox().addListSelectionListener(new ListSelectionListener()
        {
            // This reads pathSelection, which is assigned further down; the option model stays
            // empty until a module is selected, so no selection event can arrive before then.
            public void valueChanged(ListSelectionEvent e)
            {
                // repaint the path list when an option is selected
                if (false == optionSelection.getListBox().isSelectionEmpty())
                {
                    // Only the path list is repainted, because only the path renderer reads the
                    // selected option.
                    currentlySelectedOption = optionSelection.getListBox().getSelectedValue().toString().trim();
                    pathSelection.getListBox().repaint();
                }
            }
        });
        //
        // Setup the path list box
        //
        String pathHeader = registry.getString("listBoxAndHeader.header.path");
        PathListModel pathModel = new PathListModel(presentsDialog);
        pathSelection = new ListBoxAndHeaderPanel(pathHeader, pathModel, registry.getString("listBoxAndHeader.selectNone"));
        pathSelection.getListBox().setCellRenderer(new PathListCellRenderer());

        // Loaded before the module list is built, so presentedOptions is ready when the first
        // module selection computes counts.
        loadPresentedOptions(presentsDialog);
        //
        // Setup the module listbox
        //
        String moduleHeader = registry.getString("listBoxAndHeader.header.module");
        ModuleListModel moduleModel = new ModuleListModel(presentsDialog);

        moduleSelection = new ListBoxAndHeaderPanel(moduleHeader, moduleModel);
        moduleSelection.getListBox().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent event)
            {
                try
                {
                    // refresh both lists, then reset the path checkbox
                    // (checked, and disabled if there are no paths)

                    ((OptionListModel) optionSelection.getListBox().getModel()).refresh();
                    ((PathListModel) pathSelection.getListBox().getModel()).refresh();

                    clickPathSelectionCheckBox();

                    // getItem and getStringProperty may throw IMANException, which is posted in
                    // the catch below.
                    IMANComponentBOMLine selectedModule = getSelectedModuleAndPaths().getModule();
                    currentlySelectedModule = selectedModule.getItem().getStringProperty("item_id").toString();
                    // Set before the early return, so the option renderer compares against this
                    // module's path count even when its option counts are already cached.
                    pathSize = ((PathListModel) pathSelection.getListBox().getModel()).getSize();

                    // The bare module id key marks a module whose counts were already built; later
                    // selections skip recounting and rely on updatePathsCountTarcker to keep the
                    // counts current.
                    if (false != presentedPathCountForOptionTracker.containsKey(currentlySelectedModule.trim()))
                    {
                        selectFirstOption();
                        return;
                    }
                    else
                        presentedPathCountForOptionTracker.put(currentlySelectedModule.trim(), "");

                    int optionListSize = ((OptionListModel) optionSelection.getListBox().getModel()).getSize();
                    pathSize = ((PathListModel) pathSelection.getListBox().getModel()).getSize();

                    // The models are copied into fixed arrays sized from getSize, so the nested
                    // loops index plain arrays.
                    Object optionElementsList[] = new Object[optionListSize];
                    Object pathElementsList[] = new Object[pathSize];

                    ((OptionListModel) optionSelection.getListBox().getModel()).copyInto(optionElementsList);
                    ((PathListModel) pathSelection.getListBox().getModel()).copyInto(pathElementsList);

                    // Counting example: module M1 with paths P1 and P2 and option O. If
                    // presentedOptions holds "M1 P1 O" and "M1 O", the inner loop counts 1, the
                    // module-level check adds 1, and "M1 O" maps to 2.
                    for (int x = 0; x < optionElementsList.length; x++)
                    {

                        int countPaths = 0;
                        for (int y = 0; y < pathElementsList.length; y++)
                        {
                            String trimmedInput = new StringBuffer().append(currentlySelectedModule.trim()).append(" ").append(
                                    pathElementsList[y].toString().trim()).append(" ").append(optionElementsList[x].toString().trim()).toString();

                            if (true == presentedOptions.contains(trimmedInput))
                                countPaths++;
                        }
                        // A match on module and option alone counts as one more path. The count is
                        // stored under the module and option key, so the same option name in
                        // another module has its own entry.
                        String trimmedInput = new StringBuffer().append(currentlySelectedModule.trim()).append(" ").append(
                                optionElementsList[x].toString().trim()).toString();
                        if (true == presentedOptions.contains(trimmedInput))
                            countPaths++;

                        // Stored under the module and option name, so the same option name in
                        // another module has its own entry.
                        presentedPathCountForOptionTracker.put(currentlySelectedModule.trim() + " " + optionElementsList[x].toString().trim(), new Integer(countPaths));
                    }
                }
                catch (IMANException exception)
                {
                    // this is really bad if it happens.
                    MessageBox.post(exception);
                }

                // Reached after the counting loop or after a posted exception; selecting the first
                // option sets currentlySelectedOption and repaints the paths.
                selectFirstOption();
            }
        });

        // One column with any number of rows and a 10 pixel vertical gap, so the option and path
        // lists share the center equally.
        JPanel pathAndOption = new JPanel(new GridLayout(0, 1, 0, 10));
        pathAndOption.setBorder(new EmptyBorder(10, 0, 10, 0));
        pathAndOption.add(optionSelection);
        pathAndOption.add(pathSelection);

        //
        // Add all the components
        //
        add(moduleSelection, BorderLayout.NORTH);
        add(pathAndOption, BorderLayout.CENTER);

        //
        // Add the buttons
        //
        JPanel buttonPanel = new PresentsButtonPanel(presentsDialog);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    ModuleAndPaths getSelectedModuleAndPaths()
    {
        // Expects a module to be selected; the value is the ModulePresentation that the module
        // model hands out.
        Object value = moduleSelection.getSelectedValue();
        return ((ModuleListModel.ModulePresentation) value).getModuleAndPaths();
    }

    Object[] getSelectedOptions()
    {
        return optionSelection.getSelectedValues();
    }

    /**
     * Unlike ListBoxAndHeaderPanel.getSelectedValues, which lists every element when the box is
     * checked, this returns null in that case.
     */
    Object[] getSelectedPaths()
    {
        // return null if the path checkbox is set, otherwise the selected paths.
        if (pathSelection.isEverythingSelected())
        {
            return null;
        }
        else
        {
            return pathSelection.getSelectedValues();
        }
    }

    void selectFirstModule()
    {
        // setSelectedIndex fires the module listener, so this runs the whole refresh and counting
        // chain.
        selectFirstItem(moduleSelection);
    }

    void selectFirstOption()
    {
        selectFirstItem(optionSelection);
    }

    /**
     * Returns the live vector rather than a copy, so changes a caller makes are seen by both
     * renderers.
     */
    Vector getPresentedOptions()
    {
        return presentedOptions;
    }

    /**
     * setCheckBox(true) fires the panel's item listener when the state changes, which clears and
     * disables the path list.
     */
    void clickPathSelectionCheckBox()
    {
        // Automatically check the paths list box.
        // Then, if there are no paths, disable the checkbox as well.
        pathSelection.setCheckBox(true);
        JList pathListBox = pathSelection.getListBox();
        // With an empty path list the box stays checked but is disabled.
        pathSelection.setCheckBoxEnabled((pathListBox.getModel().getSize() != 0));
    }

    private static void selectFirstItem(ListBoxAndHeaderPanel panel)
    {
        // On an empty model nothing is selected and no listener fires.
        if (panel.getListBox().getModel().getSize() > 0)
        {
            panel.getListBox().setSelectedIndex(0);
        }
    }

    /**
     * Adds one path to the count for the selected module and option, so the option renderer can
     * gray the option once the count reaches pathSize; a key not yet tracked starts at 1.
     */
    void updatePathsCountTarcker(
            String option)
    {
        String key = currentlySelectedModule.trim() + " " + option.trim();
        if (true == presentedPathCountForOptionTracker.containsKey(key))
        {
            Integer currentCount = (Integer) presentedPathCountForOptionTracker.get(key);
            presentedPathCountForOptionTracker.put(key, new Integer(currentCount.intValue() + 1));
        }
        else
        {
            presentedPathCountForOptionTracker.put(key, new Integer(1));
        }
    }

    /**
     * Each element is stored by its trimmed toString and duplicates are skipped; both lists
     * repaint because both renderers check this vector.
     */
    void updatePresentedOptionsList(Vector pathsAppended)
    {
        for (int i = 0; i < pathsAppended.size(); i++)
        {
            if (false == presentedOptions.contains(pathsAppended.elementAt(i).toString().trim()))
                presentedOptions.add(pathsAppended.elementAt(i).toString().trim());
        }
        optionSelection.getListBox().repaint();
        pathSelection.getListBox().repaint();
    }

    void loadPresentedOptions(
            PresentsDialog presentsDialog)
            throws IMANException
    {
        // Cleared first, so a failed listing below leaves the vector empty rather than stale.
        presentedOptions.removeAllElements();

        // The item and window are read outside the try, so an IMANException here reaches the
        // constructor.
        IMANComponentBOMLine currentModule = presentsDialog.getModule();
        int optionList[] = null;
        String blItem;
        IMANComponentBOMWindow imanComponentBOMWindow;

        blItem = currentModule.getItem().getStringProperty("item_id");
        imanComponentBOMWindow = currentModule.window();

        try
        {
            optionList = presentsDialog.getVariantService().listModuleOptions(imanComponentBOMWindow, blItem);
        }
        catch (final IMANException imanException)
        {
            // this is not necessarily an exception. Modules may not have Variant values applies.
            // Post this silently.
            return;
        }

        int stringListSize = optionList.length;

        for (int index = 0; index < stringListSize; index++)
        {
            IMANVariantService.OveOption oveOption = presentsDialog.getVariantService().describeOption(optionList[index]);

            // Only options with visibility 0 and optionType 1 are kept, and each is stored as its
            // bare name because OptionString.toString returns only the option name.
            if ((oveOption.visibility == 0) && (oveOption.optionType == 1))
            {
                presentedOptions.add(new OptionListModel.OptionString(optionList[index], oveOption.name).toString());
            }
        }
    }

    //
    // Some classes for display formatting
    //
    private class PathListCellRenderer
            extends JLabel
            implements ListCellRenderer, Serializable {
        /**
         * One label is reused for every cell, so the colors are set on each call to keep a
         * previous cell's state from lingering.
         */
        protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        PathListCellRenderer()
        {
            setOpaque(true);
            setBorder(noFocusBorder);
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {

            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());

            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Check combination of option and path, if already set, gray.
            String trimmedInput = new StringBuffer().append(currentlySelectedModule.trim()).append(" ").append(value.toString().trim())
                    .append(" ").append(currentlySelectedOption.trim()).toString();

            // The key joins the current module, this path and the current option, for example "M1
            // P1 O"; a match means this path already carries the option, so it is grayed.
            if (presentedOptions.size() > 0 && true == presentedOptions.contains(trimmedInput.trim()))
            {
                setForeground(Color.gray);
                // adding tool tip text to the display to indicate the
                // value that is already set
                list.setToolTipText(new StringBuffer().append(trimmedInput).append(" ").append(
                        Registry.getRegistry(this).getString("presentedOptions1.TIP")).toString());
            }
            else
                list.setToolTipText(null);
            return this;
        }
    }

    private class OptionListCellRenderer
            extends JLabel
            implements ListCellRenderer, Serializable {
        protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        OptionListCellRenderer()
        {
            setOpaque(true);
            setBorder(noFocusBorder);
            setBackground(Color.WHITE);
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());

            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // The key joins the current module and this option, for example "M1 O".
            String trimmedInput = new StringBuffer().append(currentlySelectedModule.trim()).append(" ").append(value.toString().trim())
                    .toString();
            // Count cached by the module listener and increased by updatePathsCountTarcker; it is
            // null if the option was never counted.
            Integer pathCount = (Integer) presentedPathCountForOptionTracker.get(trimmedInput);
            if (presentedOptions.size() > 0 && true == presentedOptions.contains(trimmedInput.trim()))
            {
                // adding tool tip text to the display to indicate the
                // option that is already set
                list.setToolTipText(new StringBuffer().append(trimmedInput).append(" ").append(
                        Registry.getRegistry(this).getString("presentedOptions1.TIP")).toString());
                // With exactly one path, a module-level match alone is enough to gray the option,
                // and the count test below is skipped.
                if (pathSize - 1 == 0)
                {
                    setForeground(Color.gray);
                    return this;
                }
            }
            else
                list.setToolTipText(null);
            // pathCount > pathSize - 1 means the count is at least pathSize. With 2 paths a count
            // of 2 grays the option and shows the second tip; with 1 path the tip is cleared; with
            // 0 paths any tracked count, even 0, passes the test.
            if (pathCount != null && pathCount.intValue() > pathSize - 1)
            {
                setForeground(Color.gray);
                String trimmedValue = value.toString().trim();
                if (pathSize > 1)
                {
                    list.setToolTipText(new StringBuffer().append(trimmedValue).append(" ").append(
                            Registry.getRegistry(this).getString("presentedOptions2.TIP")).toString());
                }
                else
                {
                    list.setToolTipText(null);
                }
            }
            return this;
        }
    }

}
