/*
 * Builds a two-pane wizard: a left column with a banner and one clickable label per step, a right
 * content area that shows one step panel at a time, and a row of back, next, finish, home and
 * close buttons below. A subclass fills stepPanels in loadPanels(), and loadControlPanels() must
 * then be called to build the labels and show step 0. Label clicks and each button except close
 * pass a target index through the beforeSetPanel() veto and then to setPanel(), which swaps the
 * content, highlights the matching label and calls afterSetPanel(). A Swing timer keeps enabling
 * or disabling the finish button from isPerformable() until close() stops it. Express users,
 * combined with reviseCheckBoolean or newItemCheckFlag, get some step labels hidden and some
 * indices skipped.
 */
package com.velnerix.util.wizard;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public abstract class AbstractControlWizardPanel extends javax.swing.JPanel
{
    /**
     * Left side holds controlPanel and right side contentPanel; the divider starts at 30% of the
     * width.
     */
    public SplitPane splitPane;

    public ControlBanner banner;

    public JPanel controlPanel;

    public JPanel contentPanel;

    public JPanel buttonPanel;
    
    public JPanel backNextPanel;

    /**
     * Filled by the subclass's loadPanels(); every element is cast to
     * AbstractControlWizardStepPanel, and its index matches the index of its label in
     * controlLabels.
     */
    public ArrayList stepPanels;

    /**
     * One WizardControlLabel per step, in stepPanels order; next(), back() and
     * validateNextButton() use these labels' enabled state to decide which steps can be reached.
     */
    public ArrayList controlLabels;

    public ArrayList controlLabelPanels;

    /**
     * Index of the step panel now shown; -1 until the first setPanel() call, which tells setPanel
     * there is no old panel to remove.
     */
    public int step;

    public JButton backButton;

    public JButton nextButton;

    public JButton finishButton;

    public JButton homeButton;

    public JButton closeButton;

    public Timer validateTimer = null;

    /**
     * Milliseconds between finish-button checks; read when the timer is created, and later changes
     * must go through setTimerDelay().
     */
    private int timerDelay = 375;

    /**
     * Taken from the first label in loadControlPanels(); setFontForControlLabels() builds the
     * highlight font from it and restores the other labels to it, so it must be set before any
     * setPanel() call.
     */
    public Font originalFont;

    /**
     * Shown on the current step's label; unblockIcon is shown on all the others.
     */
    public ImageIcon blockIcon;

    public ImageIcon unblockIcon;

    /**
     * With expressFlag, hides labels 2, 3, 4, 5 and 7, makes next() and back() skip index 2, and
     * disables next at index 6; label hiding is decided in loadControlPanels(), so the flag must
     * be set before that call.
     */
    public boolean reviseCheckBoolean;

    /**
     * With expressFlag, hides labels 4, 5, 6 and 8 and disables next when next() lands on index 7.
     */
    public boolean newItemCheckFlag;

    private boolean expressFlag = false;
    
    /**
     * The close button is built but hidden.
     */
    public AbstractControlWizardPanel()
    {
        initialPanel(false);
    }

    /**
     * b is unboxed to a boolean, so passing null throws a NullPointerException.
     */
    public AbstractControlWizardPanel(Boolean b)
    {
        initialPanel(b);
    }

    /**
     * Builds every component and starts the timer but loads no steps; b decides whether the close
     * button is visible.
     */
    protected void initialPanel(boolean b)
    {
        setLayout(new VerticalLayout(2, 2, 2, 2, 2));

        Registry r = Registry.getRegistry("com.velnerix.util.wizard.wizard");
        blockIcon = r.getImageIcon("block.ICON");
        unblockIcon = r.getImageIcon("unblock.ICON");
        // No step is shown yet; setPanel() checks for -1.
        step = -1;
        stepPanels = new ArrayList();
        splitPane = new SplitPane(SplitPane.HORIZONTAL);
        splitPane.setDividerSize(4);
        splitPane.setDividerLocation(0.3);

        controlPanel = new JPanel(new VerticalLayout(5, 0, 0, 0, 0)); 
        controlPanel.setBackground(Color.WHITE);
        controlLabels = new ArrayList();
        controlLabelPanels = new ArrayList();

        contentPanel = new JPanel(new HorizontalLayout());
        contentPanel.setBackground(Color.WHITE);
        
        splitPane.setLeftComponent(controlPanel);
        splitPane.setRightComponent(contentPanel);

        banner = new ControlBanner();
        controlPanel.add("top.bind", banner);

        backButton = new JButton(r.getString("back"), r.getImageIcon("previous.ICON"));
        // Back, next and home start disabled; this class only changes the next button again (in
        // next() and validateNextButton()) and the finish button (through the timer).
        backButton.setEnabled(false);
        backButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                back();
            }
        });

        nextButton = new JButton(r.getString("next"), r.getImageIcon("next.ICON"));
        nextButton.setEnabled(false);
        // Puts the text to the left of the icon.
        nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
        nextButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                next();
            }
        });

        finishButton = new JButton(r.getString("finish"), r.getImageIcon("finish.ICON"));
        finishButton.setEnabled(false);
        finishButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                finish();
            }
        });

        homeButton = new JButton(r.getString("home"), r.getImageIcon("home.ICON"));
        homeButton.setEnabled(false);
        homeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                home();
            }
        });

        closeButton = new JButton(r.getString("close"), r.getImageIcon("close.ICON"));
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }
        });
        
        backNextPanel = new JPanel(new ButtonLayout());
        backNextPanel.add(backButton);
        backNextPanel.add(nextButton);

        buttonPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        buttonPanel.add("unbound",backNextPanel);

        buttonPanel.add("right.nobind", closeButton);
        buttonPanel.add("right.nobind", homeButton);
        buttonPanel.add("right.nobind", finishButton);

        add("unbound.bind.left.top", splitPane);
        add("bottom.bind.right.center", buttonPanel);
        add("bottom.bind.center.center", new Separator());

        // The close button stays in the layout but is invisible when b is false.
        if (!b)
        {
            closeButton.setVisible(false);
        }

        // periodically refresh the finish button's enabled state
        validateTimer = new Timer(timerDelay, new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // A Swing Timer fires on the event dispatch thread, so the button can be updated
                // here directly.
                boolean isPerfromable = isPerformable();
                setPerformable(isPerfromable);
            }
        });
        validateTimer.start();

        // The express preference is read once, at construction; later changes to it do not reach
        // this panel.
        if(ExpressPreferenceCheck.getInstance().isExpressUser())
	    	expressFlag=true;
    }

    /**
     * For each step panel, creates a label from the panel's name, tooltip and required flag, adds
     * it to the control column and wires a click to controlLinkClicked() with that index; then
     * records originalFont, shows step 0 if beforeSetPanel(0) agrees, and runs
     * afterLoadControlPanels().
     */
    public void loadControlPanels()
    {

        loadPanels();

        int count = stepPanels.size();

        AbstractControlWizardStepPanel panel;

        for (int i = 0; i < count; i++)
        {

            // An element of any other type throws ClassCastException here.
            panel = (AbstractControlWizardStepPanel) stepPanels.get(i);

            WizardControlLabel label = new WizardControlLabel(panel.getControlName(),
                    unblockIcon, false);
            label.setUnderLine(false);
            label.setToolTipText(panel.getToolTip());
            label.setRequired(panel.isRequired());

            controlLabels.add(label);

            // express users don't see some of the steps
            if (expressFlag) 
			{
            	 // Hiding only changes visibility: the label stays in controlLabels so indices
            	 // still match stepPanels, and next() and back() test isEnabled(), not visibility.
            	 // Example: with reviseCheckBoolean the visible labels are 0, 1, 6 and 8 onward.
            	 if (reviseCheckBoolean && (i ==2 || i ==3 || i ==4 || i ==5 || i ==7)){
            		
            		label.setVisible(false);
            	}
            	 if (newItemCheckFlag&&(i ==4||i ==5 ||i ==6 ||i ==8)){
            		 label.setVisible(false);
            	 }
            }
            controlPanel.add("top.nobind.left.top", label);

            // The anonymous listener needs a final copy of the loop index.
            final int j = i;
            label.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    controlLinkClicked(j);
                }
            });
        }

        if (!controlLabels.isEmpty())
        {
            // Must be read before setPanel(0), because setFontForControlLabels() dereferences
            // originalFont.
            originalFont = ((HyperLink) controlLabels.get(0)).getFont();
        }

        if (!stepPanels.isEmpty())
        {
            // If the hook refuses step 0, nothing is shown and step stays -1.
            if (beforeSetPanel(0))
            {
                setPanel(0);
            }
        }

        // Runs whether or not step 0 was shown.
        afterLoadControlPanels();
    }

    public void controlLinkClicked(int step)
    {
        if (beforeSetPanel(step))
        {
            setPanel(step);
        }
    }

    /**
     * Empty hook for subclasses, run at the end of loadControlPanels().
     */
    public void afterLoadControlPanels()
    { }

    /**
     * Veto hook checked before each navigation; returning false leaves the current step unchanged.
     * The default always allows.
     */
    public boolean beforeSetPanel(int step)
    {
        return true;
    }

    /**
     * Empty hook for subclasses, called at the end of setPanel() with the new index.
     */
    public void afterSetPanel(int step)
    { }

    /**
     * Makes the given label bold and one point larger with blockIcon, and resets every other label
     * to originalFont and unblockIcon. Example: original Dialog 12 gives Dialog bold 13. An index
     * outside the list changes nothing.
     */
    public void setFontForControlLabels(int panelIndex)
    {
        if (controlLabels == null || controlLabels.size() == 0
                || controlLabels.size() <= panelIndex || panelIndex < 0)
        {
            return;
        }

        Font font = new Font(originalFont.getName(), Font.BOLD, originalFont.getSize() + 1);
        ((HyperLink) controlLabels.get(panelIndex)).setFont(font);
        ((HyperLink) controlLabels.get(panelIndex)).setIcon(blockIcon);

        int len = controlLabels.size();
        for (int i = 0; i < len; i++)
        {
            if (i == panelIndex)
            {
                continue;
            }
            
            ((HyperLink) controlLabels.get(i)).setFont(originalFont);
            ((HyperLink) controlLabels.get(i)).setIcon(unblockIcon);
        }

    }

    /**
     * step must be a valid index into stepPanels, or ArrayList.get throws; no veto is checked
     * here, since callers do that first.
     */
    public void setPanel(int step)
    {
        AbstractControlWizardStepPanel panel = null;

        if (this.step != -1)
        {
            // If the list shrank since the old step was shown, clamp it: step 5 with 4 panels
            // becomes 3.
            if (this.step >= stepPanels.size())
            {
                this.step = stepPanels.size() - 1;
            }

            if (this.step < stepPanels.size())
                panel = (AbstractControlWizardStepPanel) stepPanels.get(this.step);

            // Clears the whole content area, not just the old panel.
            contentPanel.removeAll();

            validate();
            repaint();

            // The old panel is told it is hidden only after it has been removed.
            if (panel != null)
                panel.setPanelDisplay(false);
        }

        panel = (AbstractControlWizardStepPanel) stepPanels.get(step);
        contentPanel.add("unbound.bind.left.top", panel);

        panel.setPanelDisplay(true);
        this.step = step;
        setFontForControlLabels(this.step);
        validate();
        repaint();
        afterSetPanel(step);
    }

    /**
     * Returns null for an index at or past the end; a negative index still throws from
     * ArrayList.get, so callers must guard against it.
     */
    public WizardControlLabel getControlLabel(int panelIndex)
    {
        if (controlLabels != null && controlLabels.size() > panelIndex)
        {
            return (WizardControlLabel) controlLabels.get(panelIndex);
        }

        return null;
    }

    public void home()
    {
        if (stepPanels.size() > 0)
        {
            if (beforeSetPanel(0))
            {
                setPanel(0);
            }
        }
    }

    /*
     * Moves to the next enabled step; in express revise mode step 2 is skipped.
     */
    public void next()
    {
        // When nothing is shown (step -1) this gives 0; from the last step it wraps, e.g. with 5
        // steps and step 4, 5 becomes 0.
        int newIndex = step + 1;
        if (newIndex == stepPanels.size())
            newIndex = 0;        
        
        // Jumps from index 2 to 3 before the enabled scan starts.
        if(expressFlag && reviseCheckBoolean && (newIndex == 2))
        	newIndex ++;
             
        WizardControlLabel label = getControlLabel(newIndex);

        // Scans forward, without wrapping, for the first enabled label. Example: 5 steps, start at
        // 3, labels 3 and 4 disabled, so newIndex ends at 5 and the method returns.
        while (newIndex < stepPanels.size())
        {
            if (label != null)
            {
                if (label.isEnabled())
                    break;
            }

            newIndex = newIndex + 1;
            label = getControlLabel(newIndex);
        }

        // No enabled step follows: stay on this one, as back() does at the first step.
        if (newIndex == stepPanels.size())
            return;

        if (!beforeSetPanel(newIndex))
        {
            return;
        }

        setPanel(newIndex);

        // in express mode the last visible step has no next
        if (expressFlag)
        {
            if (reviseCheckBoolean && newIndex == 6)
            {
                nextButton.setEnabled(false);
            }
            if (newItemCheckFlag && newIndex == 7)
            {
                nextButton.setEnabled(false);
            }
        }
    }

    /*
     * Moves to the previous enabled step; in express revise mode step 2 is skipped.
     */
    public void back()
    {
        // Returns at step 0, and also when nothing is shown (step -1).
        int newIndex = step - 1;
        if (newIndex < 0)
            return;

        WizardControlLabel label = getControlLabel(newIndex);

        // Scans backward for the first enabled label; the guard below keeps getControlLabel() away
        // from -1.
        while (newIndex >= 0)
        {
            if (label != null)
            {
                if (label.isEnabled())
                    break;
            }

            newIndex = newIndex - 1;
            label = newIndex >= 0 ? getControlLabel(newIndex) : null;
        }

        if (newIndex < 0)
            return;

        if (!beforeSetPanel(newIndex))
        {
            return;
        }

        // Landing on 2 moves the target to 1, and the hook is asked again for 1 after it already
        // approved 2. Example: from step 3 with label 2 enabled, the hook sees 2 and then 1. In
        // the other express cases it is asked twice for the same index.
        if (expressFlag)
        {
            if (reviseCheckBoolean && newIndex == 2)
                newIndex--;

            if (!beforeSetPanel(newIndex))
            {
                return;
            }
        }

        setPanel(newIndex);
    }

    /**
     * Goes straight to the last step, ignoring label enabled states.
     */
    public void finish()
    {
        int newIndex = stepPanels.size() - 1;

        if (beforeSetPanel(newIndex))
        {
            setPanel(newIndex);
        }
    }

    /**
     * Only stops the timer; nothing here hides or disposes the panel.
     */
    public void close()
    {
        if (validateTimer != null)
        {
            validateTimer.stop();
        }
    }

    public JButton getBackButton()
    {
        return backButton;
    }

    public JButton getNextButton()
    {
        return nextButton;
    }

    public JButton getHomeButton()
    {
        return homeButton;
    }

    public JButton getFinishButton()
    {
        return finishButton;
    }

    public JButton getCloseButton()
    {
        return closeButton;
    }

    /**
     * Updates both the stored delay and the running timer's delay.
     */
    public void setTimerDelay(int timerDelay)
    {
        this.timerDelay = timerDelay;
        if (validateTimer != null)
        {
            validateTimer.setDelay(timerDelay);
        }
    }

    /**
     * True only if stepPanels is non-empty and every element is non-null and reports performable.
     * The loop never stops early, so every panel's isPerformable() is called on each timer tick.
     * Example: three panels where the second returns false gives false.
     */
    public boolean isPerformable()
    {
        if (stepPanels == null || stepPanels.size() == 0)
            return false;

        int len = stepPanels.size();
        boolean b = true;

        for (int i = 0; i < len; i++)
        {
            if (stepPanels.get(i) == null)
            {
                b = false;
            } else
            {
                if (!((AbstractControlWizardStepPanel) stepPanels.get(i)).isPerformable())
                    b = false;
            }
        }

        return b;
    }

    /**
     * Called by the timer with the result of isPerformable().
     */
    public void setPerformable(boolean b)
    {
        finishButton.setEnabled(b);
    }

    /**
     * Must fill stepPanels; it is called by loadControlPanels(), not by the constructor.
     */
    public abstract void loadPanels();

    /**
     * Enables next only if some label from currentIndex onward, currentIndex included, is enabled.
     * Example: label 2 disabled and label 3 enabled gives enabled for currentIndex 2; a
     * currentIndex at or past the end gives disabled.
     */
    protected void validateNextButton(int currentIndex)
    {
        boolean b = false;
        WizardControlLabel label = getControlLabel(currentIndex);

        while (currentIndex < stepPanels.size())
        {
            if (label != null)
            {
                if (label.isEnabled())
                {
                    b = true;
                    break;
                }
            }

            currentIndex = currentIndex + 1;
            label = getControlLabel(currentIndex);
        }

        getNextButton().setEnabled(b);
    }

    /**
     * computes the wizard size from the preferred sizes of the step panels.
     */
    public Dimension getOptimizedSize()
    {
        // Each dimension starts at a floor of 100 pixels.
        int w = 100;
        int h = 100;

        if (stepPanels != null)
        {
            for (int i = stepPanels.size() - 1; i >= 0; i--)
            {
                // Elements that are not JComponents are skipped.
                if (stepPanels.get(i) instanceof JComponent)
                {
                    JComponent c = (JComponent) stepPanels.get(i);
                    Dimension d = c.getPreferredSize();
                    if (w < d.getWidth())
                    {
                        w = d.width;
                    }

                    if (h < d.getHeight())
                    {
                        h = d.height;
                    }
                }
            }
        }

        // Widens the result so that 70% of it, the part right of the 0.3 divider, fits the widest
        // step: 490 gives 700. Height is unchanged.
        return new Dimension((int) (w / 0.7), h);

    }
   
}
