/*
 * Hosts the five wizard steps in a fixed order and swaps one at a time into the center, with a
 * TraversalPanel below whose buttons call next, back, home and finish. The public fields are the
 * state the steps share. Each step's setData writes them when the step is left, and later steps
 * read them in requestFocus. This is why the store in setPanel must run before the next step is
 * focused.
 */
package com.velnerix.aif.appwizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

public class AppWizardApplicationMainPanel extends JPanel
	{
    private AppWizardApplication appWizardApplication;
    private Vector screens;
    private InterfaceAppWizardStep currentStep;

    protected TraversalPanel traversalPanel;

    public String appPackageName;
    public String appPackageLocation;
    public String appGroupName;
    public String groups;
    public String appTitle;
    public String appToolTip;
    public String appIconName;
    public String appRolloverIconName;
    public String appSessionName;
    public String appClassName;
    public String appPanelClassName;
    public String appMenuBarClassName;
    public String appToolBarClassName;

    public AppWizardApplicationMainPanel(AppWizardApplication app)
        {
        super(new BorderLayout());
        appWizardApplication = app;
        currentStep = null;

        screens = new Vector(5);
        screens.addElement(new AppWizardApplicationTitlePanel(this));
        screens.addElement(new AppWizardApplicationGroupPanel(this));
        screens.addElement(new AppWizardApplicationPackagePanel(this));
        screens.addElement(new AppWizardApplicationClassNamesPanel(this));
        screens.addElement(new AppWizardApplicationFinishPanel(this));

        // Created before the first setPanel, because the entering step's requestFocus calls into
        // traversalPanel.
        traversalPanel = new TraversalPanel(this);

        setPanel((InterfaceAppWizardStep)screens.elementAt(0));

        add("South", traversalPanel);
        }

    public void setPanel(InterfaceAppWizardStep panel)
        {
        if (currentStep != null)
            {
            remove((Component)currentStep);

            // Store the leaving step's input
            currentStep.setData();
            }

        currentStep = panel;
        add("Center", (Component)panel);

        // Revalidate the outermost available container
        if (getParent() != null)
            {
            if (getParent().getParent() != null)
                {
                getParent().getParent().validate();
                getParent().getParent().repaint();
                } else
                {
                validate();
                repaint();
                }
            } else
            {
            validate();
            repaint();
            }
        ((Component)panel).requestFocus();
        }

    public void next()
        {
        int index = 0;

        // Identity search for the current step. If nothing matches, index stays 0 and next moves
        // to the second screen.
        for (int a=0; a<screens.size(); a++)
            {
            if (currentStep == screens.elementAt(a))
                {
                index = a;
                }
            }

        // Wraps around: with 5 screens and the last one shown, index becomes -1 and the first
        // screen is shown.
        if (index + 1 == screens.size())
            {
            index = -1;
            }

        setPanel((InterfaceAppWizardStep)screens.elementAt(index + 1));
        }

    public void back()
        {
        int index = 0;

        for (int a=0; a<screens.size(); a++)
            {
            if (currentStep == screens.elementAt(a))
                {
                index = a;
                }
            }

        // Back does nothing on the first screen.
        if (index == 0)
            {
            return;
            }
        setPanel((InterfaceAppWizardStep)screens.elementAt(index - 1));
        }

    public void home()
        {
        setPanel((InterfaceAppWizardStep)screens.elementAt(0));
        }

    public void finish()
        {
        // Jumps straight to the fifth screen. Steps in between are skipped, and only the leaving
        // step's data is stored.
        setPanel((InterfaceAppWizardStep)screens.elementAt(4));
        }

    public AppWizardApplication getApplication()
        {
        return appWizardApplication;
        }
	}
