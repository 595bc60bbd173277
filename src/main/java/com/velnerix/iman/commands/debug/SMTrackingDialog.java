/*
 * Sends SM memory tracking requests to the session's debug service from five buttons in a
 * non-modal dialog. The constructor fetches the service and, if that throws, keeps the exception
 * in debugServiceError. initializeDialog then stacks the buttons with a VerticalLayout. Every
 * button goes through SMTracking, which posts the stored error when there is one and otherwise
 * forwards the button's two integer codes in a single call.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.iman.kernel.IMANDebugService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This class implements the SM Memory Tracking Dialog.
 * <p>
 */
public class SMTrackingDialog extends JDialog {
    /**
     * Remains null if getDebugService failed in the constructor.
     */
    IMANDebugService debugService;

    /**
     * Set only in the constructor. When it is non-null, every button posts this same exception and
     * nothing reaches the service.
     */
    private IMANException debugServiceError;

    public SMTrackingDialog(final Frame parent, final IMANSession mySession) {
        super(parent, "SM Memory Tracking", false
        /* non-modal */
        );

        try {
            this.debugService = mySession.getDebugService();
        } catch (IMANException ex) {
            this.debugServiceError = ex;
        }

        // Built after the lookup, and the buttons do not read the service while being built, so
        // the dialog is complete even when the lookup failed.
        initializeDialog();
    }

    /**
     * Passes both codes to the debug service unchanged. Service errors are shown in a message box,
     * and the dialog stays open.
     */
    private void SMTracking(final int id, final int cl) {
        if (this.debugServiceError != null) {
            MessageBox.post(this.debugServiceError);
            return;
        }
        try {
            // Runs on the Swing event thread, so the dialog waits for the service to return.
            this.debugService.SMTracking(id, cl);
        } catch (final IMANException me) {
            MessageBox.post(me);
        }
    }

    private void initializeDialog() {
        final JPanel thisPanel = new JPanel();
        thisPanel.setLayout(new VerticalLayout());

        // Start, Print, Reset and Stop send id -1 with codes 0 to 3. Stats sends id -2 with code
        // 0. Each button sends exactly one call.
        final JButton liveButton = new JButton("Start");
        thisPanel.add("top", liveButton);
        liveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SMTracking(-1, 0);
            }
        });

        final JButton dumpButton = new JButton("Print");
        thisPanel.add("top", dumpButton);
        dumpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SMTracking(-1, 1);
            }
        });

        final JButton zeroButton = new JButton("Reset");
        thisPanel.add("top", zeroButton);
        zeroButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SMTracking(-1, 2);
            }
        });

        final JButton deadButton = new JButton("Stop");
        thisPanel.add("top", deadButton);
        deadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SMTracking(-1, 3);
            }
        });

        final JButton statButton = new JButton("Stats");
        thisPanel.add("top", statButton);
        statButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SMTracking(-2, 0);
            }
        });
        getContentPane().add(thisPanel);
        // Closing sends no code to the service, so tracking that was started is not stopped by
        // closing the dialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        validate();
    }
}
