/*
 * Builds one collapsible group: a header button titled from "<group>.TITLE", a panel of
 * application buttons listed under "<group>.APPLICATIONS", and a strip of up and down arrow
 * buttons. Clicking the header asks the AppDispatcher to expand this group, and the dispatcher
 * then shows or hides the application panel through setExpanded. The arrows rotate the application
 * buttons inside the panel. setBounds decides after each resize whether the arrow strip is shown.
 * Each application button carries its key as its action command.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AppGroup
    extends JPanel
{
    private AppDispatcher applicationManager;
    private JPanel applicationPanel;
    private JPanel scrollPanel;
    private String groupName;

    public AppGroup(AppDispatcher manager, String name)
    {
        super(new VerticalLayout(0, 0, 0, 0, 0));
        applicationManager = manager;
        groupName = name;
        Registry r = Registry.getRegistry("com.velnerix.aif.aif");
        // The group title has no fallback, unlike the per-application titles below, which default
        // to the key.
        JButton groupButton =
            new JButton(r.getString(groupName + "." + "TITLE"));
        groupButton.setFocusPainted(false);
        groupButton.setMargin(new Insets(0,0,0,0));
        groupButton.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
                 applicationManager.expandApplicationGroup(groupName);
             }
        }
        );
        add("top", groupButton);
        String apps[] = r.getStringArray(groupName + "." + "APPLICATIONS");
        applicationPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
        applicationPanel.setVisible(false);
        applicationPanel.setForeground(SystemColor.activeCaptionText);
        applicationPanel.setBackground(SystemColor.controlShadow);
        applicationPanel.setVisible(false);
        scrollPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        scrollPanel.setBackground(SystemColor.controlShadow);
        int count = 0;
        if (apps != null)
            count = apps.length;
        // Loaded once and reused for every application that has no 24x24 icon of its own.
        ImageIcon defaultIcon = r.getImageIcon("defaultApplication.ICON", 24, 24);
        for (int i = 0; i < count; i++)
        {
            ImageIcon button1Image = null;
            Icon button2Image = null;
            String key = apps[i];
            String title =
                r.getString(key + "." + "TITLE", key);
            String tip =
                r.getString(key + "." + "TIP", null);
            ImageIcon icon =
                r.getImageIcon(key + "." + "ICON", 24, 24);
            if (icon == null)
                icon = defaultIcon;
            JButton button = new JButton(title, icon);
            if (tip != null)
                button.setToolTipText(tip);
            button.setBorderPainted(false);
            button.setFocusPainted(false);
            if (button2Image != null)
                button.setRolloverIcon(button2Image);
            button.setHorizontalAlignment(SwingConstants.CENTER);
            button.setVerticalAlignment(SwingConstants.CENTER);
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
            button.setMargin(new Insets(0,0,0,0));
            // The font is checked against each button's own title; a null result leaves the
            // button's default font.
            Font font =
               Utilities.validateFont(r.getString("GroupFont.NAME"), Font.PLAIN, r.getInt("GroupFont.SIZE", 12), title);
            if (font != null)
                button.setFont(font);
            button.setForeground(SystemColor.activeCaptionText);
            button.setBackground(SystemColor.controlShadow);
            // The application key is kept as the action command so whoever handles the button can
            // tell which application it stands for.
            button.setActionCommand(key);
            applicationPanel.add("top", button);
        }

        
        JButton upButton = new JButton(r.getImageIcon("up.ICON", 9, 9));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        scrollPanel.add("left.nobind", upButton);
        upButton.setActionCommand("UP");
        upButton.addActionListener(new ActionListener()
        {
            // Reset to 0 at the start of every click, so it keeps no state between clicks.
            int index;
            
            public void actionPerformed(ActionEvent e) 
            {
                index = 0; 
                // Moves the first button to the end n-1 times, which brings the last button to the
                // front. A, B, C becomes B, C, A and then C, A, B. With zero or one button the
                // loop does not run.
                while (index < applicationPanel.getComponentCount() - 1)
                {
                    Component c = applicationPanel.getComponent(0);
                    applicationPanel.remove(c);
                    applicationPanel.add("top", c);
                    index++;
                }

                applicationPanel.doLayout();
            }
        });

        JButton downButton = new JButton(r.getImageIcon("down.ICON", 9, 9));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        scrollPanel.add("right.nobind", downButton);
        downButton.setActionCommand("DOWN");
        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Without this guard, getComponent(0) would fail on an empty panel. One move
                // rotates forward by one, so A, B, C becomes B, C, A.
                if (applicationPanel.getComponentCount() == 0)
                    return;
                Component c = applicationPanel.getComponent(0);
                applicationPanel.remove(c);
                applicationPanel.add("top", c);
                applicationPanel.doLayout();
            }

        }
        );
        // The header sits at the top and the arrow strip at the bottom; the application panel,
        // added last as "unbound", takes the space left between them.
        add("bottom", scrollPanel);
        add("unbound", applicationPanel);
    }

    public void setExpanded(boolean tf)
    {
        // Only toggles visibility; AppDispatcher lays out and repaints afterwards.
        applicationPanel.setVisible(tf);
    }

    /**
     * After the superclass applies the bounds, getSize returns the new width and height. While the
     * strip is visible, its own height is added to the given height before comparing with the
     * preferred height. For a strip 12 high and a given height of 100, a visible strip is hidden
     * when the preferred height is at most 112. A hidden strip stays hidden only when the
     * preferred height is at most 100.
     */
    public void setBounds(int x, int y, int width, int height)
    {
         super.setBounds(x, y, width, height);
         Dimension size = getPreferredSize();
         Dimension sizeP = scrollPanel.getPreferredSize();
         Dimension size2 = getSize();
         if (scrollPanel.isVisible())
         {
             if (size2.height + sizeP.height >= size.height)
                 scrollPanel.setVisible(false);
             else
                 scrollPanel.setVisible(true);
         }
         else
         {
             if (size2.height >= size.height)
                 scrollPanel.setVisible(false);
             else
                 scrollPanel.setVisible(true);
         }
    }

    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Gives package and subclass code direct access to the panel holding the application buttons.
     */
    protected JPanel getApplicationPanel()
    {
        return applicationPanel;
    }
}
