/*
 * Displays a running log of CORBA gateway calls and replies for one IMANSession in its own window.
 * The private constructor reads display switches from the "CorbaCallingSetting" cookie and builds
 * the Swing controls. It then registers the frame as the session's call observer, and closing the
 * window unregisters it. While registered, the session drives callMade and replyRecieved, which
 * append text according to the switches, update the counters and keep the view scrolled to the
 * end. Checkbox changes are written back to the cookie, Clear resets the per-view counters and
 * timer, and Save writes the log text to a chosen file.
 */
package com.velnerix.iman.commands.debug;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver;
import com.velnerix.iman.kernel.servicegateway.TcServiceGateway;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.DebugUtilities;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Shows the details of each CORBA call making.
 * Runs in its own separate window.
 */
public class CorbaCallDialog extends JFrame implements InterfaceCorbaCallObserver {
    /**
     * Settings store used by initialize, the checkbox listeners and Save; the constructor loads it
     * before calling initialize, which reads it straight away.
     */
    private Cookie           cookie              = null;
    private boolean          showCallOrigin      = false;
    private boolean          showOutboundCalls   = false;
    private boolean          showInboundCalls    = false;
    private boolean          showRequestString   = false;
    private boolean          showResponseString  = false;
    /**
     * Starts true on each new window, because initialize loads only the other five switches from
     * the cookie.
     */
    private boolean          showGatewayCalls    = true;
    private JTextArea        textArea            = null;
    /**
     * Calls counted since the window opened or Clear was last pressed; totalCalls below is only
     * ever incremented, so it counts every call this window has seen.
     */
    private int              callsShown          = 0;
    private int              totalCalls          = 0;
    private JLabel 			 callCountLabel;
    /**
     * Sum of reply times over the window's lifetime, added to only while the corbatime debug flag
     * is on; Clear zeroes callingTime, the per-view sum, but leaves this one.
     */
    private long			 totalCallingTime    = 0;
    /**
     * Start point for the "total" elapsed time printed on each reply line; Clear moves it to the
     * moment of clearing.
     */
    private long			 initialTime         = System.currentTimeMillis();
    private long			 callingTime         = 0;
    /**
     * Time of the most recent callMade; replyRecieved subtracts it, so each timing assumes the
     * reply arrives before the next call is made.
     */
    private long 			 callMadeTime        = 0;
    private IMANSession      imanSession         = null;

    /**
     * Creates the CORBA Call Dialog and shows it.
     * @param imanSession - The session to monitor.
     */
    public static void show(IMANSession imanSession) {
        // show is the only way to get an instance, since the constructor is private.
        CorbaCallDialog monitor = new CorbaCallDialog(imanSession);
        monitor.setVisible(true);
    }

    /**
     * Constructor, private; instances are created through show(IMANSession).
     * Initializes the dialog and registers itself with the IMANSession. 
     * The dialog will be unregistered when its window is closed.
     * @see #initialize()
     */
    private CorbaCallDialog(IMANSession imanSession) {
        // loads the settings cookie
        cookie = Cookie.getCookie("CorbaCallingSetting", true);
        
        // initialize
        initialize();
        
        // register with the session
        this.imanSession = imanSession;
        // From here on the session may invoke callMade and replyRecieved, so initialize must
        // already have created textArea and callCountLabel.
        this.imanSession.registerCorbaCallObserver(this);

        // unregister when the user closes the dialog
        addWindowListener( new WindowAdapter() {
                               /**
                                * Unregisters itself from receiving information about CORBA calls
                                */
                               public void windowClosing(WindowEvent e) {
                                   // The closing window is this dialog, which implements the
                                   // observer interface, so the cast holds; unregistering stops
                                   // the session from feeding a closed frame.
                                   InterfaceCorbaCallObserver interfaceCorbaCall = (InterfaceCorbaCallObserver) e.getWindow();
                                   imanSession.unregisterCorbaCallObserver(interfaceCorbaCall);
                               }
                           });
    }

    /**
     * Initializes the GUI objects for the dialog.
     */
    private void initialize() {
        // sets up the display of the dialog depending on what's in the Cookie.
        showCallOrigin     = cookie.getBooleanTrue("showCallOrigin",     "true");
        showOutboundCalls  = cookie.getBooleanTrue("showOutboundCalls",  "true");
        showInboundCalls   = cookie.getBooleanTrue("showInboundCalls",   "true");
        showRequestString  = cookie.getBooleanTrue("showRequestString",  "true");
        showResponseString = cookie.getBooleanTrue("showResponseString", "true");

        setTitle("Teamcenter Network Communications Monitor");

        // main panels
        JPanel       mainPanel     = new JPanel(new BorderLayout());
        JPanel       buttonPanel   = new JPanel(new ButtonLayout(2));

        // displays calls / replays
        JScrollPane  scrollPane    = new JScrollPane();

        // in the scroll pane. holds calls / replies.
        textArea                   = new JTextArea("", 30, 50);
        textArea.setEditable(false);
        scrollPane.getViewport().add(textArea);


        // --- optionsPanel ---
        JCheckBox callOrigin     = new JCheckBox("Display call origin",         showCallOrigin);
        // Each box starts in the state of its field, and the listeners below flip the field
        // instead of reading the box, relying on the two staying in step.
        JCheckBox outboundCalls  = new JCheckBox("Display CORBA Outbound Calls", showOutboundCalls);
        JCheckBox inboundCalls   = new JCheckBox("Display CORBA Inbound Calls",  showInboundCalls);
        JCheckBox gatewayCalls   = new JCheckBox("Display Gateway Calls",        showGatewayCalls);
        JCheckBox requestString  = new JCheckBox("Display Gateway Request",      showRequestString);
        JCheckBox responseString = new JCheckBox("Display Gateway Response",     showResponseString);
        JButton   clearButton    = new JButton("Clear");
        JButton   saveButton     = new JButton("Save");

        // add listeners for the checkboxes, and clear button
        callOrigin.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             // Flips the flag and stores it as "true" or "false",
                                             // the text getBooleanTrue reads on the next window; a
                                             // storing failure is ignored, so the change still
                                             // applies here.
                                             showCallOrigin = showCallOrigin ? false : true;
                                             try {
                                                 cookie.setString("showCallOrigin", "" + showCallOrigin);
                                                 cookie.close();
                                             } catch (Exception ex1) {
                                             }
                                         }
                                     });

        outboundCalls.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                // Same toggle-and-store step as the call-origin box,
                                                // keyed by the field's name.
                                                showOutboundCalls = showOutboundCalls ? false : true;
                                                try {
                                                    cookie.setString("showOutboundCalls", "" + showOutboundCalls);
                                                    cookie.close();
                                                } catch (Exception ex1) {
                                                }
                                            }
                                        });

        inboundCalls.addActionListener(new ActionListener() {
                                           public void actionPerformed(ActionEvent e) {
                                               showInboundCalls = showInboundCalls ? false : true;
                                               try {
                                                   cookie.setString("showInboundCalls", "" + showInboundCalls);
                                                   cookie.close();
                                               } catch (Exception ex1) {
                                               }
                                           }
                                       });

        gatewayCalls.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	showGatewayCalls = showGatewayCalls ? false : true;
                try {
                    cookie.setString("showGatewayCalls", "" + showGatewayCalls);
                    cookie.close();
                } catch (Exception ex1) {
                }
            }
        });
 
        requestString.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                showRequestString = showRequestString ? false : true;
                                                try {
                                                    cookie.setString("showRequestString", "" + showRequestString);
                                                    cookie.close();
                                                } catch (Exception ex1) {
                                                }
                                            }
                                        });

        responseString.addActionListener(new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                 showResponseString = showResponseString ? false : true;
                                                 try {
                                                     cookie.setString("showResponseString", "" + showResponseString);
                                                     cookie.close();
                                                 } catch (Exception ex1) {
                                                 }
                                             }
                                         });

        // adds listeners for the clear and save button
        clearButton.addActionListener(new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              // Resets only the per-view figures; totalCalls and
                                              // totalCallingTime keep running, so the label's
                                              // second line still covers everything since the
                                              // window opened.
                                              textArea.setText("");
                                              callsShown 		 = 0;
                                              callingTime        = 0;
                                              // The gateway's time table is a static field, so
                                              // dropping it here affects every user of that table,
                                              // not only this window.
                                              TcServiceGateway.corbaTimeTable = null;
                                              initialTime		 = System.currentTimeMillis();
                                              // Redraws the label at once, e.g. "Calls Shown: 0"
                                              // while "Total Calls" may still read 12.
                                              setCountText();
                                          }
                                      });

        saveButton.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             String text = textArea.getText();
                                             try {
                                                 JFileChooser fc = new JFileChooser();
                                                 // The chooser starts in the last save directory only
                                                 // if the cookie holds one that still exists as a
                                                 // directory; otherwise it opens in its default
                                                 // location.
                                                 String directory = cookie.getString("saveDirectory");
                                                 if (directory != null) {
                                                     File f = new File(directory);
                                                     if (f.isDirectory()) {
                                                         fc.setCurrentDirectory(f);
                                                     }
                                                 }
                                                 int choose = fc.showSaveDialog(getParent());
                                                 if (choose == JFileChooser.APPROVE_OPTION) {
                                                     String fileName = fc.getSelectedFile().getAbsolutePath();
                                                     // An existing file of that name is overwritten; the
                                                     // finally block closes the writer even if write
                                                     // fails, and that exception then reaches the
                                                     // MessageBox below.
                                                     FileWriter fileWriter = new FileWriter(fileName);
                                                     try {
                                                         fileWriter.write(text);
                                                         fileWriter.flush();
                                                     } finally {
                                                         fileWriter.close();
                                                     }
                                                     // Stored only after a successful write, so a
                                                     // cancelled or failed save keeps the previous
                                                     // directory.
                                                     String newDirectory = fc.getCurrentDirectory().getAbsolutePath();
                                                     cookie.setString("saveDirectory", newDirectory);
                                                     cookie.close();
                                                 }
                                             } catch (Exception ex) {
                                                 // Any failure here, including from the cookie, is
                                                 // shown to the user instead of escaping the event
                                                 // handler.
                                                 MessageBox.post(ex);
                                             }
                                         }
                                     });

        JPanel optionsPanel = new JPanel(new HorizontalLayout());
        TitledBorder border = BorderFactory.createTitledBorder("Monitoring Options");

        JPanel originPanel  = new JPanel(new ButtonLayout());
        originPanel.add(callOrigin);
        originPanel.add(outboundCalls);
        originPanel.add(inboundCalls);

        JPanel gatewayPanel = new JPanel(new ButtonLayout());
        gatewayPanel.add(gatewayCalls);
        gatewayPanel.add(requestString);
        gatewayPanel.add(responseString);
        
        JPanel checkBoxPanel = new JPanel(new BorderLayout());
        checkBoxPanel.add(originPanel, BorderLayout.NORTH);
        checkBoxPanel.add(gatewayPanel, BorderLayout.SOUTH);
        checkBoxPanel.setBorder(border);

        buttonPanel.add(clearButton);
        buttonPanel.add(saveButton);

        JPanel countPanel = new JPanel(new BorderLayout());

        // Same text setCountText produces when both counts are zero and corbatime is off.
        callCountLabel = new JLabel("<html>Calls Shown: 0<br>Total Calls: 0</html>");

        countPanel.add (callCountLabel, BorderLayout.SOUTH);
        countPanel.add (buttonPanel, BorderLayout.NORTH);

        // The counts and buttons sit to the left of the options box; the "left" constraint is read
        // by HorizontalLayout.
        optionsPanel.add ("left",countPanel);
        optionsPanel.add ("left",checkBoxPanel);

        // adds everything to the main panel
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(optionsPanel, BorderLayout.SOUTH);

        // assembles all the panels together on the dialog
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // pack sizes the frame from the 30-row by 50-column text area and the options panel before
        // show makes it visible.
        pack();
        validate();
    }

    /**
     * Implemented from the InterfaceCorbaCallObserver
     * @see com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver#callMade(String, String, String, String)
     */
    public void callMade(String ugService, String origin, String operation, String request) {
        // Each switch governs one part independently; the origin text is appended as given, with
        // no newline added.
        if (showGatewayCalls) {
        	textArea.append("Call: " + ugService + "::" + operation + "\n"); 
        }
        if (showCallOrigin) {
            textArea.append(origin);
        }
        if (showRequestString) {
            textArea.append(request + "\n");
        }
        
        // The counters advance for every call even when all three parts are hidden, so Calls Shown
        // counts calls since the last Clear, not lines displayed.
        callsShown++;
        totalCalls++;
        setCountText();
        // Taken after the text and label are updated, so the reply time measured later starts
        // here; e.g. a call logged at 5000 ms and a reply at 5320 ms give 320 ms.
        callMadeTime = System.currentTimeMillis();
        // Moving the caret to the end keeps the scroll pane showing the newest entry.
        textArea.setCaretPosition(textArea.getText().length());
    }

    /**
     * Implemented from the InterfaceCorbaCallObserver
     * @see com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver#replyRecieved(String, String, String)
     */
    public void replyRecieved(String ugService, String operation, String reply) {
        // The timing sits inside this check, so the sums grow only while gateway lines are shown.
        if (showGatewayCalls)
        {
        	String timeString = "";
        	// With the corbatime debug flag off, the reply line gets no time suffix and neither
        	// sum changes.
        	if (Debug.isOn("corbatime"))
        	{
        		// Example: callMadeTime 5000 and now 5320 give 320 ms, which is added to both the
        		// per-view and the lifetime sums.
        		long currentCallingTime = System.currentTimeMillis() - callMadeTime;
        		callingTime += currentCallingTime;
        		totalCallingTime += currentCallingTime;
        		timeString = DebugUtilities.getFormatedTime(currentCallingTime);
        		timeString = " ("+timeString+")";
        		// The variable is reused for the time since the window opened or Clear was
        		// pressed; e.g. initialTime 1000 and now 61000 print the formatted 60000 ms.
        		currentCallingTime = System.currentTimeMillis() - initialTime;
        		timeString += "; total:" + DebugUtilities.getFormatedTime(currentCallingTime) + ", at " + new Date() ; 
        	}
        	textArea.append("Reply: " + ugService + "::" + operation + timeString + "\n"); 
        }
        if (showResponseString)
        {
        	textArea.append(reply + "\n");
        }
        // Keeps the newest reply in view, as callMade does for calls.
        textArea.setCaretPosition(textArea.getText().length());
    }
    
    /**
     * Builds the two-line HTML label, and with corbatime on each count is followed by its summed
     * time in parentheses. The sums change in replyRecieved, but this runs only from callMade and
     * Clear, so new sums appear on the label after the next call or Clear.
     */
    private void setCountText()
    {
    	String strCallingTime = "";
    	String strTotalCallingTime = "";
    	
    	if (Debug.isOn("corbatime"))
    	{
    		strCallingTime = " (" + DebugUtilities.getFormatedTime(callingTime) + ")";
    		strTotalCallingTime = " (" + DebugUtilities.getFormatedTime(totalCallingTime) + ")";
    	}
    	
    	callCountLabel.setText("<html>Calls Shown: " + callsShown + strCallingTime + "<br>Total Calls: " 
    			+ totalCalls + strTotalCallingTime + "</html>");
    }
}
