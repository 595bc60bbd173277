package com.velnerix.iman.commands.newitem;

import com.velnerix.iman.pse.variants.sosvi.DialogForBOMLine;
import com.velnerix.iman.pse.variants.sosvi.ValueRequirement;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

/**
 * This class creates a Panel showing the variant options and their values
 * of the variant item requirement in a table.
 *
 */

public class VariantItemConfigPanel
    extends AbstractControlWizardStepPanel
{
    /** The margin of the panel in pixels. */
    private static final int MARGIN = 15;

    /** The variant item search dialog */
    private DialogForBOMLine viSearchDialog;

    /** pointer to a registry. */
    private Registry reg;

    /**
     * Creates a variant item configuration panel for the specified panel.
     *
     * @param panel   the new item panel (wizard)
     * @param dlg     the variant item search dialog
     */
    public VariantItemConfigPanel(NewItemPanel panel,DialogForBOMLine dlg)
    {
        super(panel, new BorderLayout());
        // Must be assigned before the ConfigTableModel is created below, because its constructor
        // reads this dialog.
        this.viSearchDialog=dlg;
        // Set the registry.
        this.reg = Registry.getRegistry(this);
        JLabel infoLabel = new JLabel(
            reg.getString("viConfigStep.info"),
            reg.getImageIcon("info.ICON"), SwingConstants.LEFT);
        infoLabel.setForeground(Color.blue);
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setBorder(new EmptyBorder(2, 2, 4, 2));
        labelPanel.add(infoLabel);
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(labelPanel, BorderLayout.NORTH);
        northPanel.add(new Separator(), BorderLayout.SOUTH);
        this.add(northPanel, BorderLayout.NORTH);
        // The model takes the requirements once, here. Later changes to the dialog's requirement
        // are not shown in the table.
        JTable viTable = new JTable(new ConfigTableModel());
        
        JScrollPane listScroll = new JScrollPane(viTable);
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.setBorder(new EmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        listPanel.add(listScroll, BorderLayout.CENTER);
        // A zero preferred size keeps the table from widening the wizard; BorderLayout still gives
        // it all the space left in the center.
        listPanel.setPreferredSize(new Dimension(0, 0));
        this.add(listPanel,BorderLayout.CENTER);

        // Disable the back and home buttons.
        controlWizardPanel.getBackButton().setEnabled(false);
        // Back and Home are disabled once, when the panel is built. Next is enabled in
        // setPanelDisplay(), whatever argument it receives.
        controlWizardPanel.getHomeButton().setEnabled(false);
    }

    /**
     * Returns whether or not this panel is performable.
     * The panel is ready once the new item panel has been loaded.
     *
     * @return true if this panel is ready
     */
    public boolean isPerformable()
    {
        // Stays false until the container marks its panel as loaded.
        return ((NewItemPanel)controlWizardPanel).panelLoaded;
    }



    /**
     * Sets the display of the control.
     *
     * @param showing boolean that controls the panel
     */
   
    public void setPanelDisplay(boolean showing)
    {
        controlWizardPanel.getNextButton().setEnabled(true);
    }


    /**
     * Gets the panel control name
     *
     * @return String name of panel
     */
    public String getControlName()
    {
        return reg.getString("viConfigStep.NAME");
    }

  
    /**
     * Gets the panel tooltip
     *
     * @return String name of the tooltip
     */
    public String getToolTip()
    {
        return reg.getString("viConfigStep.TOOLTIP");
    }

    /**
     * Read-only model with two columns: each public option's name and its single required value.
     */
    private class ConfigTableModel extends AbstractTableModel {
        private static final int COL_COUNT = 2;
        private static final int OPTION = 0;
        private static final int VALUE = 1;
        
        private ValueRequirement[] options;
        private boolean[] reported;
        
        ConfigTableModel() {
            options = viSearchDialog.getVIRequirement().getPublicValueRequirements(); 
        }
        
    
        public int getRowCount() {
            return options.length;
        }
    
        public int getColumnCount() {
            return COL_COUNT;
        }
    
        public Object getValueAt(final int row, final int column) {
            switch (column) {
            case OPTION:
                return options[row].getName();
            case VALUE:
                // An option that is not limited to one value is shown as "?". The error is posted
                // the first time JTable fetches this cell.
                try { 
                    return options[row].getSingleValueRequirement();                    
                } catch (ValueRequirement.NotSingleValueException e) {
                    if (reported == null) { reported = new boolean[options.length]; }
                    if (!reported[row]) { reported[row] = true; MessageBox.post(e); }
                    return "?";
                }
            default:                
                // Not reached while getColumnCount() returns 2.
                return "????";
            }
        }
    
        public String getColumnName(final int column) {
            switch (column) {
            case OPTION:
                return reg.getString("viConfigStep.table.option");                    
            case VALUE:
                return reg.getString("viConfigStep.table.value");
            default:
                return "????";
            }
        }
    }
}
