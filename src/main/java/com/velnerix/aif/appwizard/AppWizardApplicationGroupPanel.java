/*
 * Second wizard step: shows the group picked through an AppDispatcher and collects a tooltip and a
 * rollover icon name. The group field cannot be typed into and is filled only by setSelectedGroup.
 * setData copies all three fields into the shared main panel when the main panel leaves this step.
 * When the step is shown, requestFocus fills in the rollover icon from the icon name stored by the
 * title step and sets which traversal buttons work.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AppWizardApplicationGroupPanel extends JPanel
	implements InterfaceAppWizardStep
	{
    private AppWizardApplicationMainPanel mainPanel;
    private AppDispatcher appDispatcher;
    private JTextField appGroupTextField;
    private JTextField appToolTipTextField;
    private JTextField appRolloverIconTextField;

    public AppWizardApplicationGroupPanel(AppWizardApplicationMainPanel mainPanel)
        {
		super(new HorizontalLayout(30, 20, 20, 5, 5));
        Registry registry = Registry.getRegistry(AppWizardApplicationGroupPanel.this);
        this.mainPanel = mainPanel;

        // Application row

        JPanel dispatchPanel = new JPanel(new HorizontalLayout(10, 0, 0, 5, 5));

        // Disabled below, so the user cannot type a group. After normal painting, the field is
        // passed to Painter.paintIsRequired.
        appGroupTextField = new JTextField(20)
			{
			public void paint(Graphics g)
				{
				super.paint(g);
				Painter.paintIsRequired(this, g);
				}
			};
        appGroupTextField.setEnabled(false);

		// The dispatcher receives this panel. setSelectedGroup is the only shown code that changes
		// the group text.
		appDispatcher = new AppDispatcher(AppWizardApplicationGroupPanel.this);
        dispatchPanel.add("left", appDispatcher);

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        JButton upButton = new JButton(registry.getImageIcon("moveUp.ICON"));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setToolTipText(registry.getString("moveup.TIP"));

        JButton downButton = new JButton(registry.getImageIcon("moveDown.ICON"));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setToolTipText(registry.getString("movedown.TIP"));

        dispatchPanel.add("right.nobind", buttonPanel);

        // Form row

        JPanel filePanel = new JPanel(new VerticalLayout(30, 10, 10, 5, 5));

        JPanel groupPanel = new JPanel(new VerticalLayout());
        groupPanel.add("top.bind.left", new JLabel(registry.getString("SelectGroup.LABEL")));
        groupPanel.add("top.nobind.left", appGroupTextField);
        filePanel.add("top", groupPanel);

        JPanel tipPanel = new JPanel(new VerticalLayout());
        appToolTipTextField = new JTextField(30);
		// Enter in this field presses Next through doNext, so it does nothing while Next is
		// disabled.
		appToolTipTextField.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				mainPanel.traversalPanel.doNext();
				}
			});
        tipPanel.add("bottom.nobind.left", appToolTipTextField);
        JLabel toolTipLabel = new JLabel(registry.getString("ToolTip.LABEL"));
        tipPanel.add("bottom.bind.left", toolTipLabel);
        filePanel.add("top", tipPanel);

        JPanel iconPanel = new JPanel(new VerticalLayout());
        iconPanel.add("unbound.bind.left", new JLabel(registry.getString("RolloverIcon.LABEL")));
        appRolloverIconTextField = new JTextField("images/.gif", 30);
		appRolloverIconTextField.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				mainPanel.traversalPanel.doNext();
				}
			});
        iconPanel.add("unbound.nobind.left", appRolloverIconTextField);
        filePanel.add("bottom", iconPanel);

        add("left", dispatchPanel);
        add("unbound.nobind.left", filePanel);
        }

    public void setSelectedGroup(String appGroup)
        {
        appGroupTextField.setText(appGroup);
        }

    public void setData()
        {
        mainPanel.appToolTip = appToolTipTextField.getText();
        mainPanel.appRolloverIconName = appRolloverIconTextField.getText();
        mainPanel.appGroupName = appGroupTextField.getText();
        }

    public void requestFocus()
        {
        // The field is filled in only while nothing is stored. Once this step's setData has run,
        // the name holds the field's text, so later visits keep the user's entry. For example, if
        // the title step stored images/myappapplication.gif and the rollover name is still null,
        // the field shows that path.
        if (mainPanel.appRolloverIconName == null)
            {
            appRolloverIconTextField.setText(mainPanel.appIconName);
            }

        mainPanel.traversalPanel.enableBack(true);
        mainPanel.traversalPanel.enableHome(true);
        // Finish stays off on this step. Next is enabled without checking any field, because none
        // of them is required here.
        mainPanel.traversalPanel.enableFinish(false);
        mainPanel.traversalPanel.enableNext(true);

        appToolTipTextField.requestFocus();
        }

    public void addNotify()
        {
        super.addNotify();
        // Runs the focus and button setup whenever the panel is added to a displayable parent.
        requestFocus();
        // Sets the dispatcher's preferred size to its current computed value. Swing then returns
        // this stored size instead of recomputing it.
        appDispatcher.setPreferredSize(appDispatcher.getPreferredSize());
        }
	}
