/*
 * Shows a modal dialog, owned by a VariantItemSearchDialog, for reusing variant item values from
 * another module of a component tree. The tree panel lists modules. Selecting one clears that
 * module's copy requirement, shows it in the shared requirement table, and fills a combo with the
 * module's variant items. Picking a combo entry loads that item into the copy and refreshes the
 * table. Apply maps the copy back into the original requirements and refreshes the owning search
 * dialog. Cancel hides and disposes the dialog.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.DialogIconPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ComponentReuseDialog extends JDialog
{
    /**
     * Empty border width, in pixels, used on all four sides of the centre panel.
     */
    static final int MARGIN_SIZE = 15;
    
    /**
     * Assigned in the constructor before any inner panel is built, because every inner panel reads
     * its labels from it.
     */
    private Registry reg;
    
    /**
     * Shared by both inner listeners: the tree listener swaps which requirement it shows, and the
     * combo listener asks it to refresh after loading an item.
     */
    private VariantItemRequirementTablePanel virTablePanel;
    
    /**
     * Owner of this dialog; Apply refreshes its table and re-enables its search.
     */
    private VariantItemSearchDialog viSearchDialog;
    
    /**
     * Holds the module tree, a wrapped header above it and the variant item combo below it, and
     * keeps the table and combo in step with the tree selection.
     */
    private class ComponentReuseTreePanel extends JPanel
    {
        private static final int TREE_WIDTH = 500;
        private static final int TREE_HEIGHT = 200;

        private ComponentReuseTree reuseTree;

        /**
         * Combo of the selected module's variant items; choosing one loads it into the selected
         * module's copy requirement.
         */
        private class VISelectionPanel extends JPanel
        {
            private JComboBox viCombo;

            VISelectionPanel()
            {
                super(new BorderLayout());
                setBorder(new EmptyBorder(10, 0, 10, 0));

                add(new JLabel(reg.getString("componentReuseDialog.selectVI")), BorderLayout.NORTH);

                viCombo = new JComboBox();
                viCombo.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent event)
                    {
                        TreePath treePath = reuseTree.getSelectionPath();
                        ComponentModule thisMod = (ComponentModule)treePath
                                .getLastPathComponent();

                        Object selectedObject = viCombo.getSelectedItem();

                        // Emptying the combo during populateCombo can leave it with no selection,
                        // so a null item is skipped rather than loaded.
                        if ((selectedObject == null) || (thisMod == null))
                            return;

                        try
                        {
                            // The item is loaded into the slave (copy) requirement, not the
                            // module's own requirement; the original changes only when Apply maps
                            // values back.
                            MappedVariantItemRequirement mapping = thisMod
                                    .getRequirementMapping();
                            VariantItemRequirement copyRequirement = mapping
                                    .getSlaveVariantItemRequirement();
                            copyRequirement
                                    .loadVariantItem((IMANComponentItem)selectedObject);
                            virTablePanel.refresh();
                        }
                        catch (IMANException imanException)
                        {
                            MessageBox.post(imanException);
                        }
                    }
                });

                add(viCombo, BorderLayout.SOUTH);
            }

            // END constructor

            void populateCombo(ComponentModule thisMod)
            {
                // Clears entries left from the previously selected module before adding the new
                // module's items.
                viCombo.removeAllItems();

                IMANComponentItem[] viItems = thisMod.getVariantItems();
                for (int i = 0; i < viItems.length; ++i)
                    viCombo.addItem(viItems[i]);

                // Selecting the first entry runs the combo listener above, so the copy requirement
                // is loaded from that item as soon as a module is chosen; a module with no items
                // leaves the combo empty and the copy cleared.
                if (viItems.length > 0)
                    viCombo.setSelectedIndex(0);
            }
            // END populateCombo()
        }

        // END class VISelectionPanel

        ComponentReuseTreePanel(ComponentModule rootModule)
        {
            super(new BorderLayout());
            add(new MultiLineWrappedTextLabel(reg
                    .getString("componentReuseDialog.treeHeader")),
                    BorderLayout.NORTH);

            reuseTree = new ComponentReuseTree(rootModule);

            // Drives the table and combo from the tree: a module without a requirement mapping
            // shows an empty table, and otherwise its copy requirement is cleared and shown.
            reuseTree.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent event)
                {
                    TreePath path = event.getNewLeadSelectionPath();
                    // A selection that is removed leaves no new lead path; that event is ignored,
                    // so the table and combo keep their last contents.
                    if (path == null)
                        return;
                    ComponentModule thisMod = (ComponentModule)path
                            .getLastPathComponent();

                    MappedVariantItemRequirement mappedVir = thisMod
                            .getRequirementMapping();

                    if (mappedVir == null)
                    {
                        virTablePanel.setVariantItemRequirement(null);
                    }
                    else
                    {
                        VariantItemRequirement copyRequirement = mappedVir
                                .getSlaveVariantItemRequirement();
                        // Clearing before display means the table never shows values left from an
                        // earlier visit; populateCombo then refills the copy from the first item.
                        copyRequirement.clearVariantItemValues();
                        virTablePanel.setVariantItemRequirement(copyRequirement);
                    }

                    // Runs last, after the table has its requirement, so the combo listener loads
                    // the item into the requirement that the table is showing.
                    viSelectionPanel.populateCombo(thisMod);
                }
            });

            JScrollPane jsp = new JScrollPane(reuseTree);
            jsp.setPreferredSize(new Dimension(TREE_WIDTH, TREE_HEIGHT));
            add(jsp, BorderLayout.CENTER);

            viSelectionPanel = new VISelectionPanel();
            add(viSelectionPanel, BorderLayout.SOUTH);

            // Set selection path to the path of the first module with
            // variant items
            ComponentModule root = (ComponentModule)reuseTree.getModel()
                    .getRoot();
            // Must stay after viSelectionPanel is created: setting the path fires the selection
            // listener, which calls populateCombo on that panel.
            reuseTree.setSelectionPath(root.getPathToFirstVariantItem());
        }

        // END constructor

        ComponentReuseTree getTree()
        {
            return reuseTree;
        }
        
        private VISelectionPanel viSelectionPanel;

    }

    
    ComponentReuseDialog(VariantItemSearchDialog searchDialog,
            ComponentModule rootModule)
    {
        // Modal, with the search dialog as owner, so the search dialog cannot be used while this
        // one is open.
        super(searchDialog, true);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        viSearchDialog = searchDialog;

        reg = Registry.getRegistry(this);

        String titleLeader = reg.getString("componentReuseDialog.titleLeader");
        setTitle(titleLeader + " " + searchDialog.getModuleIdAndName());

        // North component - icon panel
        DialogIconPanel diPanel = new DialogIconPanel(reg.getImageIcon("sos.ICON"));
        contentPane.add(diPanel, BorderLayout.NORTH);

        // Center component - requirement table showing the SOS/VI
        // requirement for the current module, plus the tree panel
        virTablePanel = new VariantItemRequirementTablePanel(reg
                .getString("virTable.reuseDialog.header"), searchDialog
                .getVIRequirement());

        // Built after virTablePanel because its constructor selects the first module with variant
        // items, and the selection listener writes into virTablePanel.
        ComponentReuseTreePanel treePanel = new ComponentReuseTreePanel(
                rootModule);

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(new EmptyBorder(MARGIN_SIZE, MARGIN_SIZE,
                MARGIN_SIZE, MARGIN_SIZE));
        centerPanel.add(treePanel, BorderLayout.NORTH);
        centerPanel.add(virTablePanel, BorderLayout.CENTER);
        // The button panel receives the tree panel so that Apply can read the current tree
        // selection.
        centerPanel.add(new ComponentReuseButtonPanel(treePanel), BorderLayout.SOUTH);

        contentPane.add(centerPanel, BorderLayout.CENTER);

    }

    /**
     * @purpose: Responsible for Apply and Cancel button on the
     *           component reuse dialog
     */
    private class ComponentReuseButtonPanel extends JPanel
    {

        private ComponentReuseTreePanel myTreePanel;

        ComponentReuseButtonPanel(ComponentReuseTreePanel treePanel)
        {
            super(new GridBagLayout());

            myTreePanel = treePanel;

            JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 5, 0));
            add(buttonPanel);

            JButton apply = new JButton(reg.getString("componentReuseDialog.apply"));
            apply.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // Apply with nothing selected does nothing; the dialog stays open after a
                    // successful Apply, so several modules can be applied in turn.
                    TreePath selectedPath = myTreePanel.getTree().getSelectionPath();
                    if (selectedPath == null)
                        return;
                    ComponentModule thisMod = (ComponentModule)selectedPath
                            .getLastPathComponent();

                    try
                    {
                        // On failure the exception is posted, and the search dialog's table and
                        // search state are left untouched.
                        thisMod.mapValuesBackIntoOriginalRequirements();
                        viSearchDialog.refreshTable();
                        viSearchDialog.enableSearch();
                    }
                    catch (IMANException imanException)
                    {
                        MessageBox.post(imanException);
                    }
                }
            });
            buttonPanel.add(apply);

            JButton cancel = new JButton(reg.getString("componentReuseDialog.cancel"));
            cancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // Cancel discards nothing explicitly: values already applied stay, and
                    // unapplied copy values are dropped with the dialog.
                    setVisible(false);
                    ComponentReuseDialog.this.dispose();
                }
            });
            buttonPanel.add(cancel);
        }
        // END constructor()

    }
    // END class ComponentReuseButtonPanel

}
