/*
 * Collects one ItemRevision property for the where-used step. The list holds property descriptor
 * objects for the displayable ItemRevision properties, but the panel stores and returns only the
 * chosen property's name. initialize seeds that name and queues LoadPropsOperation, which fills
 * the list and reselects the descriptor matching the stored name.
 */
package com.velnerix.iman.common.referencers.printwizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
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
 * RefsWhereUsedPropertyPanel Class
 * This class contains method to load the property panel with/without Preference
 *
 */
public class RefsWhereUsedPropertyPanel extends AbstractWizardStepPanel
{
    private JList propList;
    private DefaultListModel propListModel;

    private JLabel headerLabel;
    private Registry r;
    private IMANSession session;
    private IMANComponent target;

    /**
     * Holds a property name, not a descriptor; it is null until initialize or a selection sets it,
     * and is reset to null when the selection is cleared.
     */
    private String m_selectedProp = null;

    public RefsWhereUsedPropertyPanel(AbstractWizardPanel w)
    {
        super(w);

        r = Registry.getRegistry(this);

        propListModel = new DefaultListModel();
        propList = new JList(propListModel);
        propList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPropPane = new JScrollPane(propList);
        JPanel propPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JLabel propLabel = new JLabel(r.getString("selectProp"));
        Font propFont = propLabel.getFont();
        propLabel.setFont(new Font(propFont.getName(), Font.BOLD, propFont.getSize()));

        propPanel.add("top.nobind.left.top", propLabel);
        propPanel.add("unbound.bind.center.center", scrollPropPane);

        propList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                Object selected = propList.getSelectedValue();
                // The entries are descriptors, so the name is read from the selected one; the list
                // shows each descriptor's toString text.
                m_selectedProp = selected == null ? null : ((IMANPropertyDescriptor) selected).getName();
            }
        });

        JPanel contentPanel = new JPanel(new HorizontalLayout());
        contentPanel.add("left.bind.left.center", new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "property32.ICON", ImageUtilities.TOP)));
        contentPanel.add("unbound.nobind.center.center", propPanel);

        setLayout(new VerticalLayout());
        headerLabel = new JLabel(r.getString("propHeader"), SwingConstants.CENTER);
        add("top.nobind.left.top", headerLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.top", contentPanel);
    }

    public void addNotify()
    {
        super.addNotify();
        setButtons();
    }

    public String getSelectedProp()
    {
        return this.m_selectedProp;
    }

    /**
     * The name must be stored before the operation is queued, because the operation reads it to
     * choose the initial selection. Each call appends the descriptors again without clearing the
     * list, and nothing loads when no session can be found.
     */
    public void initialize(IMANComponent itemRev, String selectedProp)
    {
        this.target = itemRev;
        this.m_selectedProp = selectedProp;

        if (target != null)
        {
            session = target.getIMANSession();
        }

        if (session != null)
        {
            LoadPropsOperation svc = new LoadPropsOperation();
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
     * Only the list is switched.
     */
    public void setPanelDisplay(boolean enabled)
    {
        propList.setEnabled(enabled);
    }

    public void setStep(int number)
    {
        // For example, setStep(5) gives the registry's "step" text, then " 5: ", then the property
        // header text.
        headerLabel.setText(r.getString("step") + " " + number + ":" + " " + r.getString("propHeader"));
    }

    private class LoadPropsOperation extends AbstractAIFOperation
    {
        public void executeOperation()
        {
            try
            {
                // getPropertyDescriptor turns the stored name back into a descriptor so
                // setSelectedValue can match it against the descriptor entries. Selecting fires
                // the listener, which stores the same name again. Exceptions are posted in a
                // message box, and the list keeps whatever was added before the failure.
                IMANPropertyDescriptor[] propDescs = session.getTypeComponent("ItemRevision").getDisplayablePropertyDescriptors();
                for (int i = 0; i < propDescs.length; i++)
                {
                    propListModel.addElement(propDescs[i]);
                }

                propList.setSelectedValue(session.getTypeComponent("ItemRevision").getPropertyDescriptor(m_selectedProp), true);
            }
            catch (Exception ex)
            {
                MessageBox.post(ex);
            }
    }
    }
}
