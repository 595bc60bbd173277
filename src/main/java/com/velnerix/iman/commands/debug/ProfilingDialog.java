/*
 * Starts and stops three kinds of server profiling (Corba, IPA and SQL) through the session's
 * debug service, in a non-modal dialog. The constructor fetches the service once and keeps any
 * failure in debugServiceError, then initializeDialog builds a label-and-buttons group for each
 * kind. Each button calls corbaProfile, ipaProfile or sqlProfile. These first check the stored
 * error, then send the service calls, and only after those return recolour the group's label with
 * a new Light icon. The SQL lamp's first colour is read from the server while the dialog is built,
 * whereas the Corba and IPA lamps always start red.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.iman.kernel.IMANDebugService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This class implements the Profiling Dialog
 * <p>
 */
public class ProfilingDialog extends JDialog {
    /**
     * The dialog has Start and Stop buttons for Corba, IPA and SQL profiling. Each lamp shows
     * green after a successful start and red after a successful stop. Failed calls are ignored,
     * and the lamp keeps its state.
     */
    protected JLabel corbaLabel;
    /**
     * Each label carries its group's lamp icon, and switchLight replaces that icon as a whole
     * rather than changing the colour of the Light already set.
     */
    protected JLabel ipaLabel;
    protected JLabel sqlLabel;
    /**
     * Stays null when getDebugService threw. The profiling methods check debugServiceError before
     * using it, and initializeDialog tests it for null.
     */
    protected IMANDebugService debugService = null;
    /**
     * Set only in the constructor. When it is non-null, every Start and Stop click posts this same
     * exception and sends nothing to the service.
     */
    private IMANException debugServiceError;
    
    /**
     * Red marks the stopped state and the first state of the Corba and IPA lamps. Green marks a
     * successful start.
     */
    static Color OFF_COLOR = Color.red;
    static Color ON_COLOR = Color.green;

    public ProfilingDialog(final Frame parent, final IMANSession mySession) {
        super(parent, "Profiling", false
        /* non-modal */
        );
        // If the service cannot be obtained, debugService stays null and the buttons post the error.
        try {
            debugService = mySession.getDebugService();
        } catch (IMANException ex) {
            this.debugServiceError = ex;
        }
        // Runs after the service lookup so that initializeDialog can read the SQL switches for the
        // first SQL lamp colour.
        initializeDialog();
    }

    protected void switchLight(final JLabel jlabel, final boolean doON) {
        // Builds a fresh Light on each call instead of calling setColor on the current icon, so
        // setIcon gives the label a new icon and it repaints.
        jlabel.setIcon(new Light(doON ? ON_COLOR : OFF_COLOR));
    }

    /**
     * Starting sends control code 0. Stopping sends 1 and then 2, in that order.
     */
    protected void corbaProfile(final boolean doON) {
        if (this.debugServiceError != null) {
            MessageBox.post(this.debugServiceError);
            return;
        }
        try {
            if (doON) {
                this.debugService.corbaProfileControl(0);
            } else {
                // Stopping takes two calls. If the first throws, the second is skipped and the
                // lamp is not changed.
                this.debugService.corbaProfileControl(1);
                this.debugService.corbaProfileControl(2);
            }
            switchLight(this.corbaLabel, doON);
        } catch (final IMANException e) {
        }
    }

    protected void ipaProfile(final boolean doON) {
        if (this.debugServiceError != null) {
            MessageBox.post(this.debugServiceError);
            return;
        }
        try {
            // The flag is passed straight through, so Start sends true and Stop sends false.
            this.debugService.ipa(doON);
            switchLight(this.ipaLabel, doON);
        } catch (final IMANException e) {
        }
    }

    protected void sqlProfile(final boolean doON) {
        if (this.debugServiceError != null) {
            MessageBox.post(this.debugServiceError);
            return;
        }
        try {
            if (doON) {
                // Switches 0, 2 and 4 are turned on, and 1 and 3 keep the values read from the
                // server. The array must have at least five entries.
                final boolean switches[] = this.debugService.getSqlSwitches();
                switches[0] = true;
                switches[2] = true;
                switches[4] = true;
                // All five values go back in one call, so switches 1 and 3 are written with
                // exactly what was just read.
                this.debugService.setSqlSwitches(switches[0], switches[1], switches[2], switches[3], switches[4]);
            } else {
                // Stopping uses this single call and does not clear switch 2 through
                // setSqlSwitches.
                this.debugService.sqlProfileAndReset();
            }
            switchLight(this.sqlLabel, doON);
        } catch (final IMANException e) {
        }
    }

    protected void initializeDialog() {
        final JPanel thisPanel = new JPanel();
        // Groups are added with the "top" constraint in Corba, IPA, SQL order, with a separator
        // after the first two.
        thisPanel.setLayout(new VerticalLayout());

        this.corbaLabel = new JLabel("Corba Profiling");
        // Starts red whatever the server's current Corba profiling state is, since nothing is
        // queried for it.
        this.corbaLabel.setIcon(new Light(OFF_COLOR));
        thisPanel.add("top", this.corbaLabel);

        final JPanel buttonLine = new JPanel();
        buttonLine.setLayout(new HorizontalLayout());

        final JButton startButton = new JButton("Start");
        buttonLine.add("left", startButton);
        // Listeners run on the Swing event thread, so each service call holds up the dialog until
        // it returns.
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                corbaProfile(true);
            }
        });

        final JButton stopButton = new JButton("Stop");
        buttonLine.add("left", stopButton);
        stopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                corbaProfile(false);
            }
        });

        thisPanel.add("top", buttonLine);
        thisPanel.add("top", new Separator());

        this.ipaLabel = new JLabel("IPA Profiling");
        this.ipaLabel.setIcon(new Light(OFF_COLOR));
        thisPanel.add("top", this.ipaLabel);

        final JPanel buttonLine2 = new JPanel();
        buttonLine2.setLayout(new HorizontalLayout());

        final JButton startButton2 = new JButton("Start");
        buttonLine2.add("left", startButton2);
        startButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                ipaProfile(true);
            }
        });

        final JButton stopButton2 = new JButton("Stop");
        buttonLine2.add("left", stopButton2);
        stopButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                ipaProfile(false);
            }
        });
        thisPanel.add("top", buttonLine2);
        thisPanel.add("top", new Separator());

        // The initial SQL lamp follows switch 2, the same switch sqlProfile(true) sets. If reading
        // it fails, the error is posted and the lamp starts red.
        boolean queryState = false;
        try {
            // The null test skips the query when the constructor stored an error. The lamp then
            // starts red and nothing is posted here, since the buttons post that error later.
            queryState = this.debugService != null && this.debugService.getSqlSwitches()[2];
        } catch (final IMANException me) {
            MessageBox.post(me);
        }
        this.sqlLabel = new JLabel("SQL Profiling");
        this.sqlLabel.setIcon(new Light(queryState ? ON_COLOR : OFF_COLOR));
        thisPanel.add("top", this.sqlLabel);

        final JPanel buttonLine3 = new JPanel();
        buttonLine3.setLayout(new HorizontalLayout());

        final JButton startButton3 = new JButton("Start");
        buttonLine3.add("left", startButton3);
        startButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                sqlProfile(true);
            }
        });

        final JButton stopButton3 = new JButton("Stop");
        buttonLine3.add("left", stopButton3);
        stopButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                sqlProfile(false);
            }
        });
        thisPanel.add("top", buttonLine3);

        getContentPane().add(thisPanel);

        // Closing sends no call to the service, so profiling that was started is left as it is on
        // the server.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        pack();
        validate();
    }

    /**
     * A 16x16 icon that draws a filled circle inset by one pixel, i.e. 14x14 at (x+1, y+1).
     */
    private static class Light implements Icon {
        int width = 16;
        int height = 16;
        Color color;

        Light(final Color color) {
            this.color = color;
        }

        @Override
        public void paintIcon(final Component comp, final Graphics g, final int x, final int y) {
            g.setColor(this.color);
            g.fillOval(x + 1, y + 1, this.width - 2, this.height - 2);
        }

        @Override
        public int getIconWidth() {
            return this.width;
        }

        @Override
        public int getIconHeight() {
            return this.height;
        }

        /**
         * Changes only the stored colour. The label showing this icon must be repainted for the
         * change to appear.
         */
        void setColor(final Color color) {
            this.color = color;
        }
    }
}
