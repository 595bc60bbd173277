/*
 * Collects a revision rule choice for the where-used step as a flag plus an optional rule
 * component. The list shows "All", "Precise", an optional "From PSE" entry and then every
 * RevisionRule instance. The selection listener maps the selected index to revisionRuleFlag 0, 1
 * or 2 and, for 2, to a rule component; the getters return both. Callers set the target and the
 * initial index before loadWhereUsedRule, which queues LoadRuleOperation on the target's session
 * to fill the list and apply that index.
 */
package com.velnerix.iman.common.referencers.printwizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * RefsWhereUsedRulePanel Class
 *  This class contains method to load the rule panel with Preference
 *
 */
public class RefsWhereUsedRulePanel extends AbstractWizardStepPanel
{
    private JList ruleList;
    private DefaultListModel ruleListModel;

	private JLabel headerLabel;
    private Registry r;
    private IMANSession session;
    private IMANComponent target;
	/**
	 * The initial selection from setRule; it is read only when LoadRuleOperation finishes, so it
	 * must be set before that operation runs.
	 */
	private int index;

    /**
     * A non-null value means the list has the "From PSE" entry at index 2, which moves the first
     * revision rule from index 2 to index 3.
     */
    private IMANComponent m_pseRevRule = null;
    private IMANComponent revisionRule;
    /**
     * 0 for "All", 1 for "Precise", 2 for a specific rule; also 0 when the selection is cleared,
     * since that gives index -1.
     */
    private short revisionRuleFlag;

    public RefsWhereUsedRulePanel(AbstractWizardPanel w)
    {
        super(w);
        r = Registry.getRegistry(this);

        ruleListModel = new DefaultListModel();
        ruleList = new JList(ruleListModel);
        ruleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollRuPane = new JScrollPane(ruleList);
        JPanel rulePanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JLabel ruleLabel = new JLabel(r.getString("selectRule"));
        Font ruleFont = ruleLabel.getFont();
        ruleLabel.setFont(new Font(ruleFont.getName(), Font.BOLD, ruleFont.getSize()));

        rulePanel.add("top.nobind.left.top", ruleLabel);
        rulePanel.add("unbound.bind.center.center", scrollRuPane);

        ruleList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int i = ruleList.getSelectedIndex();

                // Index 0 is "All", 1 is "Precise", 2 is "From PSE" when a PSE rule exists
                if (i > 1)
                {
                    revisionRuleFlag = 2;

                    // Every index above 1 holds a rule component, except index 2 when a preferred
                    // rule exists: that entry is the "From PSE" string and maps to the preferred
                    // rule. With a preferred rule, index 2 yields it and index 3 yields the first
                    // extent rule; without one, index 2 is already the first extent rule.
                    if ((m_pseRevRule == null) ||
                            ((m_pseRevRule != null) && (i != 2)))
                    {
                        revisionRule = (IMANComponent) ruleList.getSelectedValue();
                    }
                    else if ((m_pseRevRule != null) && (i == 2))
                    {
                        revisionRule = m_pseRevRule;
                    }
                }
                else if (i == 1)
                {
                    revisionRuleFlag = 1;
                    revisionRule = null;
                }
                else
                {
                    revisionRuleFlag = 0;
                    revisionRule = null;
                }
            }
        });

        JPanel contentPanel = new JPanel(new HorizontalLayout());
        contentPanel.add("left.bind.left.center", new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "rule32.ICON", ImageUtilities.TOP)));
        contentPanel.add("unbound.nobind.center.center", rulePanel);

        setLayout(new VerticalLayout());
        headerLabel = new JLabel(r.getString("ruleHeader"), SwingConstants.CENTER);
        add("top.nobind.left.top", headerLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.top", contentPanel);
    }

    public void setPanelDisplay(boolean enabled)
    {
        ruleList.setEnabled(enabled);
    }

    public void setTargetComponent(IMANComponent target)
    {
        this.target = target;
    }

    public void setStep(int number)
    {
        // Uses the "rule" registry key after the step number, for example "<step> 3: <rule>".
        headerLabel.setText(r.getString("step") + " " + number + ":" + " " + r.getString("rule"));
    }

    /**
     * The preferred rule is stored before queueing so the listener can map index 2 to it. The
     * session comes from the target, so setTargetComponent must come first; with no target and no
     * earlier session, nothing is loaded.
     */
    public void loadWhereUsedRule(IMANComponent preferedRevRule)
    {
        this.m_pseRevRule = preferedRevRule;

        LoadRuleOperation op = new LoadRuleOperation(preferedRevRule);

        if (target != null)
        {
            session = target.getIMANSession();
        }

        if (session != null)
        {
            session.queueOperation(op);
        }
    }

    public void addNotify()
    {
        super.addNotify();
        setButtons();
    }

    public IMANComponent getRevisionRule()
    {
        return this.revisionRule;
    }

    public short getRevsionRuleFlag()
    {
        return this.revisionRuleFlag;
    }

	/**
	 * Only stored here; the list selection changes when LoadRuleOperation applies the index after
	 * filling the list.
	 */
	public void setRule(int index)
	{
		this.index = index;
	}

	private void setButtons()
    {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(true);
        wizardPanel.getNextButton().setEnabled(true);
    }

    private class LoadRuleOperation extends AbstractAIFOperation
    {
        /**
         * Shadows the panel's field of the same name but receives the same value from
         * loadWhereUsedRule; it only decides whether "From PSE" is added.
         */
        private IMANComponent m_pseRevRule;

        public LoadRuleOperation(IMANComponent mRule)
        {
            m_pseRevRule = mRule;
        }

        public void executeOperation()
        {
            IMANComponent revRules[] = null;

            try
            {
                // If reading the RevisionRule extent fails, the error is posted and the list still
                // gets the fixed entries.
                revRules = session.getTypeService().getTypeComponent("RevisionRule").extent();
            }
            catch (Exception ex)
            {
                MessageBox.post(ex);
            }

            ruleListModel.addElement("All");
            ruleListModel.addElement("Precise");

            if (m_pseRevRule != null)
            {
                ruleListModel.addElement("From PSE");
            }

            if (revRules != null)
            {
                for (int i = 0; i < revRules.length; i++)
                {
                    ruleListModel.addElement(revRules[i]);
                }
            }
			// An index at or past the list's size leaves the selection unchanged; otherwise the
			// selection fires the listener, which sets the flag and the rule.
			ruleList.setSelectedIndex(index);
		}
    }
}
