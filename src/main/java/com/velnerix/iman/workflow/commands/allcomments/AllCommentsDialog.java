package com.velnerix.iman.workflow.commands.allcomments;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 There will be two panels specified within this dialog. The first one will be the comments
 panel and the second one will be the button panel.
 The comments panel shows the signoff comments of the task.
 Finally, it uses a task as a target.
 */
public class AllCommentsDialog extends AbstractAIFDialog
{
    private int PREFERED_WIDTH = 550;
    private int PREFERED_HIGHT = 400;
    private static final String COMMAND_TITLE_REG_KEY = "command.TITLE";
    private static final String CANCEL_BUTTON_REG_KEY = "cancel.BUTTON";
    /** Handle to the application registry. */
    protected Registry appReg = null;

    /**
     * The task that is referenced
     */
    protected IMANComponentTask task = null;


    /**
     * If the target is not a task, the field stays null and the panel shows an empty viewer.
     */
    public AllCommentsDialog(Frame owningFrame, InterfaceAIFComponent target)
    {
        super(owningFrame, false);

        appReg = Registry.getRegistry(this);

        if (target instanceof IMANComponentTask)
            task = (IMANComponentTask) target;

        setTitle(appReg.getString(COMMAND_TITLE_REG_KEY));

        JPanel mainPanel = new JPanel(new BorderLayout());

        // The outer size is set on the wrapper, which holds the 520x250 comments panel and the
        // button row.
        mainPanel.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HIGHT));

        getContentPane().add(mainPanel);

        // Comments info
        AllCommentsPanel propPanel = new AllCommentsPanel(task);

        JPanel buttonPanel = new JPanel(new ButtonLayout());

        JButton cancelButton = new JButton(appReg.getString(CANCEL_BUTTON_REG_KEY));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        buttonPanel.add(cancelButton);

        // add the panels
        mainPanel.add(propPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        // Packing comes after every panel is added, so the preferred sizes are applied. Centering
        // comes after packing, so it uses the final size.
        pack();
        centerToScreen();
    }

    /**
     Overriden method that gets called by the start method in
     its ancestor.
     */
    public void run()
    {
        setVisible(true);
    }
}
