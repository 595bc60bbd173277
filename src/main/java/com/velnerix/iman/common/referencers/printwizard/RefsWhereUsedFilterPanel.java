/*
 * Collects the where-used filter settings: one item type name, a choice between all levels and top
 * level only, and an include-subtypes flag. The three values live in fields that initialize seeds
 * from preferences and that the list, radio buttons and check box update as the user acts; the
 * getters hand them to the wizard. initialize queues LoadTypesOperation on the target's session,
 * which fills the list with the names of "Item" types and then selects the stored type.
 */
package com.velnerix.iman.common.referencers.printwizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * RefsWhereUsedFilterPanel Class
 * This class contains method to load the filter panel with/without Preference
 *
 */
public class RefsWhereUsedFilterPanel extends AbstractWizardStepPanel
{
    private JList typeList;
    private DefaultListModel typeListModel;
    private JLabel headerLabel;
    private JRadioButton allLevelsBtn;
    private JRadioButton topLevelBtn;
    private JCheckBox incSubtypesBtn;
    private Registry r;
    /**
     * Taken from the target in initialize; LoadTypesOperation reads it when it runs.
     */
    private IMANSession session;
    private IMANComponent target;

    /**
     * wuFilterType holds the selected item type, initially the preferenced value.
     */
    private String wuFilterType = null;

    /**
     * wuFilterAllLevels is true by default or holds the preferenced value
     */
    private boolean wuFilterAllLevels = true;

    /**
     * boolean flag for include/exclude subtype value that can be preferenced or not
     */
    private boolean incSubtypes = false;

    public RefsWhereUsedFilterPanel(AbstractWizardPanel w)
    {
        super(w);

        r = Registry.getRegistry(this);

        typeListModel = new DefaultListModel();
        typeList = new JList(typeListModel);
        typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollWuFilterPane = new JScrollPane(typeList);
        JPanel typePanel = new JPanel(new BorderLayout(0, 2));
        JLabel typeLabel = new JLabel(r.getString("selectFilter"));

        Font typeFont = typeLabel.getFont();
        typeLabel.setFont(new Font(typeFont.getName(), Font.BOLD, typeFont.getSize()));

        typeList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // A cleared selection returns null, so the stored type becomes null if the user
                // deselects the entry.
                wuFilterType = (String) typeList.getSelectedValue();
            }
        });

        // Starts selected to match the field's default of true; the button group keeps the two
        // level buttons exclusive.
        allLevelsBtn = new JRadioButton(r.getString("allLevels"), true);
        allLevelsBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                wuFilterAllLevels = true;
            }
        });

        topLevelBtn = new JRadioButton(r.getString("topLevel"), false);
        topLevelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                wuFilterAllLevels = false;
            }
        });

        ButtonGroup bg = new ButtonGroup();
        bg.add(allLevelsBtn);
        bg.add(topLevelBtn);
        JPanel optPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optPanel.add(new JLabel(r.getString("filterAt")));
        optPanel.add(allLevelsBtn);
        optPanel.add(topLevelBtn);

        // Starts unchecked, matching the field's default of false.
        incSubtypesBtn = new JCheckBox();
        incSubtypesBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                incSubtypes = incSubtypesBtn.isSelected();
            }
        });
        optPanel.add(incSubtypesBtn);
        optPanel.add(new JLabel(r.getString("includeSubtypes")));

        typePanel.add(typeLabel, BorderLayout.NORTH);
        typePanel.add(optPanel, BorderLayout.SOUTH);
        typePanel.add(scrollWuFilterPane, BorderLayout.CENTER);

        JPanel contentPanel = new JPanel(new BorderLayout(5, 0));
        contentPanel.add(new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "type32.ICON", ImageUtilities.TOP)), BorderLayout.WEST);
        contentPanel.add(typePanel, BorderLayout.CENTER);

        setLayout(new VerticalLayout());
        headerLabel = new JLabel(r.getString("wuFilterHeader"), SwingConstants.CENTER);
        add("top.nobind.left.top", headerLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.top", contentPanel);
    }

    /**
     * Enables all four wizard buttons each time the panel is added to a container.
     */
    public void addNotify()
    {
        super.addNotify();
        setButtons();
    }

    public String getSelectedType()
    {
        return this.wuFilterType;
    }

    public boolean filterAllLevels()
    {
        return this.wuFilterAllLevels;
    }

    public boolean includeSubtypes()
    {
        return this.incSubtypes;
    }

	/**
	 * The fields are set directly because setSelected on a button does not fire its action
	 * listeners. Each call queues another load that appends to the type list without clearing it.
	 * Without a target, the session from an earlier call is reused; with no session at all, no
	 * types are loaded.
	 */
	public void initialize(IMANComponent itemRev, String filterType, boolean isAllLevels, boolean includeSType)
    {
        this.target = itemRev;

        this.wuFilterType = filterType;
        this.wuFilterAllLevels = isAllLevels;
        this.incSubtypes = includeSType;

        // All levels is selected by default, so only the top level button
        // needs explicit setting.
        if (!this.wuFilterAllLevels)
            topLevelBtn.setSelected(true);

        incSubtypesBtn.setSelected(includeSType);

        if (target != null)
        {
            session = target.getIMANSession();
        }

        if (session != null)
        {
            LoadTypesOperation svc = new LoadTypesOperation();
            session.queueOperation(svc);
        }
    }

    private void setButtons()
    {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(true);
        wizardPanel.getNextButton().setEnabled(true);
    }

    /**
     * Only the type list is switched; the level buttons and the subtypes box keep their state.
     */
    public void setPanelDisplay(boolean enabled)
    {
        typeList.setEnabled(enabled);
    }

    /**
     * For example, setStep(4) gives the registry's "step" text, then " 4: ", then the filter
     * header text.
     */
    public void setStep(int number)
    {
        headerLabel.setText(r.getString("step") + " " + number + ":" + " " + r.getString("wuFilterHeader"));
    }

    private class LoadTypesOperation extends AbstractAIFOperation
    {
        /**
         * Runs through the session's operation queue. The type name of each type returned for
         * "Item" is appended in order. Selecting the stored type scrolls to it and fires the
         * listener, which stores the same value again. Any exception is shown in a message box,
         * and the list keeps whatever was added before the failure.
         */
        public void executeOperation()
        {
            try
            {
                IMANComponentType[] types = session.getTypeService().getTypes("Item");
                for (int i = 0; i < types.length; i++)
                {
                    typeListModel.addElement(types[i].getTypeName());
                }
                typeList.setSelectedValue(wuFilterType, true);
            }
            catch (Exception ex)
            {
                MessageBox.post(ex);
            }
    }
    }
}
