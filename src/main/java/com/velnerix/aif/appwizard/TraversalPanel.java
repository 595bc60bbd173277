/*
 * Button bar under the wizard steps. Back and Next sit together on the left, with Home and Finish
 * placed to the right. Each button calls the matching navigation method of the main panel. Steps
 * switch the buttons on and off through the enable methods in their requestFocus, and text fields
 * trigger Next through doNext.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TraversalPanel extends JPanel
    {
    private AppWizardApplicationMainPanel appWizard;

    private JButton back;
    private JButton next;
    private JButton finish;
    private JButton home;

    public TraversalPanel(AppWizardApplicationMainPanel appWizard)
        {
        super(new VerticalLayout(2, 2, 2, 2, 2));

        Registry registry = Registry.getRegistry(TraversalPanel.this);
		this.appWizard = appWizard;

        back = new JButton(registry.getString("Back"), registry.getImageIcon("previous.ICON"));
        back.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				TraversalPanel.this.appWizard.back();
				}
            });

        next = new JButton(registry.getString("Next"), registry.getImageIcon("Next.ICON"));
        // Places the Next label to the left of its icon.
        next.setHorizontalTextPosition(SwingConstants.LEFT);
        next.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
                TraversalPanel.this.appWizard.next();
				}
            });

        finish = new JButton(registry.getString("Finish"), registry.getImageIcon("Finish.ICON"));
        finish.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent actionEvent)
				{
				TraversalPanel.this.appWizard.finish();
				}
            });

        home = new JButton(registry.getString("Home"), registry.getImageIcon("Home.ICON"));
        home.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent actionEvent)
                {
                TraversalPanel.this.appWizard.home();
                }
            });

        // Back and Next share a ButtonLayout panel, which fills the unbound slot of the button
        // row.
        JPanel leftPanel = new JPanel(new ButtonLayout());
        leftPanel.add(back);
        leftPanel.add(next);

        JPanel buttonPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        buttonPanel.add("unbound", leftPanel);
        buttonPanel.add("right.nobind", home);
        buttonPanel.add("right.nobind", finish);

        add("top", new Separator());
        add("top", buttonPanel);
        }

    public void setBackVisible(boolean visible)
        {
        back.setVisible(visible);
        }

    public void enableBack(boolean enabled)
        {
        back.setEnabled(enabled);
        }

    public void setNextVisible(boolean visible)
        {
        next.setVisible(visible);
        }

    public void enableNext(boolean enabled)
        {
        next.setEnabled(enabled);
        }

    public void setFinishVisible(boolean visible)
        {
        finish.setVisible(visible);
        }

    public void enableFinish(boolean enabled)
        {
        finish.setEnabled(enabled);
        }

    public void setHomeVisible(boolean visible)
        {
        home.setVisible(visible);
        }

    public void enableHome(boolean enabled)
        {
        home.setEnabled(enabled);
        }

    public void doNext()
        {
        // doClick fires the action only while Next is enabled, so pressing Enter in a field cannot
        // advance a step whose Next is off. When it does fire, the listener calls
        // AppWizardApplicationMainPanel.next.
        next.doClick();
        }

    }
