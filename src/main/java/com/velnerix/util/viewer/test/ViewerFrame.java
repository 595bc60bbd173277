/*
 * Builds a Swing window around a Viewer3D, with a toolbar, an Advanced3D dialog and rows of
 * buttons that load JT parts, change the selection, visibility and transforms of every loaded
 * part, and save or restore the camera. A JT file is loaded on its own with an identity matrix, or
 * a list of parts comes from an eXT or BKM XML file whose parser returns ordered id lists plus
 * tables of file names and matrix strings. With setParent on, each part goes under a top-level
 * assembly node and a run of intermediate nodes of a chosen size, through a viewer method found by
 * reflection. Bulk work is bracketed by startGroup and endGroup, which hold back automatic drawing
 * and redraw at growing intervals through checkForDraw. The loaders, Clear Viewer and the bulk
 * buttons share loadedParts, transforms and the hierarchy counters.
 */
package com.velnerix.util.viewer.test;

import com.eai.visweb.components.Advanced3D;
import com.eai.visweb.components.FileLoadEvent;
import com.eai.visweb.components.FileLoadListener;
import com.eai.visweb.components.Outline;
import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.PrimaryViewerReadyListener;
import com.eai.visweb.components.Toolbar3D;
import com.eai.visweb.components.Viewer3D;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class shows how to use a Viewer3D.
 *
 * There is no keyboard shortcut or menu code,
 * so the viewer actions are represented by toolbar buttons.
 */
public class ViewerFrame extends JFrame {
    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * The one viewer that every load, toolbar action and grouped draw acts on; created in jbInit
     * and set to null by destroy.
     */
    Viewer3D viewer3D1;
    Toolbar3D toolbar3D1;
    primaryViewerReadyListener lViewerReadyListener;
    fileLoadListener lfileLoadListener;
    Outline outline;
    JTextField nameField, intermediateAssemblySizeField;
    JButton loadBtn, xmlBtn, clrBtn, exitBtn;
    JButton loadBKMButton = new JButton();
    JButton loadXMLParentButton = new JButton();
    JButton changeViewButton = new JButton();
    JButton selectAllButton = new JButton();
    JButton selectNoneButton = new JButton();
    JButton blankAllButton = new JButton();
    JButton unblankAllButton = new JButton();
    JButton resetTransformsButton = new JButton();
    JButton resetCameraButton = new JButton();
    JButton saveCameraButton = new JButton();
    JButton restoreCameraButton = new JButton();

    JButton testButton = new JButton();

    /**
     * Set by the button that starts an import; it decides both whether loadPart builds
     * intermediate nodes and whether a part is loaded through the reflected v4import or through
     * importPartSetMatrix.
     */
    private boolean setParent;

    /**
     * Mode values for the switch in importXMLFile; any other value returns before anything is
     * loaded.
     */
    private static final int EXT_MODE = 0;

    private static final int BKM_MODE = 1;

    /**
     * Identity matrix, stored row by row. Parts given no matrix all receive this same array
     * object, both in the viewer call and in transforms.
     */
    private static float[] UNIT_XFRM = {1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Created on first use and then reused by both loaders.
     */
    JFileChooser fileDlg = null;


    /**
     * Its actions go back to viewer3D1 through the listener added in jbInit.
     */
    Advanced3D advanced = new Advanced3D();
    /**
     * Stays null until Save Camera is pressed; while it is null, Restore Camera does nothing.
     */
    CameraPosition savedCameraPosition;

    // Persistent shared structure containing the set of parts loaded so far
    private HashSet loadedParts = new HashSet();

    // Map from part Id to its setMatrix transform
    private HashMap transforms = new HashMap();

    // Reflected viewer method
    private Method v4import;

    /**
     * Null means the top-level node does not exist yet: loadPart creates it on the next load, and
     * Clear Viewer sets it back to null so that it is rebuilt.
     */
    String topLevelName;

    String TOP_LEVEL = "direct_model_viewer_top_level";

    /**
     * Static, so it is shared by every frame and never reset, not even by Clear Viewer; ids keep
     * rising across clears.
     */
    private static int currentId = 0;

    /**
     * Intermediate node names are this prefix followed by intermediateLevelCount, e.g.
     * dmv_intermediate_level0, dmv_intermediate_level1.
     */
    private static final String INTERMEDIATE_LEVEL =
            "dmv_intermediate_level";

    /**
     * Read from the Assy size field at the start of each XML import; the number of parts placed
     * under one intermediate node. Text that is not a number throws NumberFormatException before
     * any file is chosen.
     */
    private int intermediateAssemblySize;

    // * start of heuristic variables
    private int importCount = 0;

    /**
     * The intermediate node new parts are attached to. It is null before the first node and after
     * a failed creation; when setParent is off it is passed along but never used.
     */
    private String intermediateName = null;

    /**
     * Suffix for the next intermediate node name; Clear Viewer resets it to zero.
     */
    private int intermediateLevelCount = 0;

    // True if in group begin-end
    private boolean inGroup = false;

    /**
     * Saved by startGroup and restored by endGroup; checkForDraw also puts it back for a moment
     * around each forced draw.
     */
    private int oldAutoDrawPolicy;

    /**
     * Time of the last forced draw, or of the group start if no draw has happened yet.
     */
    private long lastDrawTime;

    /**
     * Minimum time in ms between forced draws inside a group; reset to 2000 by each startGroup and
     * only ever raised after that.
     */
    private long drawInterval;

    // true if drawing is required at end of a group
    private boolean anythingToDraw;

    // draw was requested, but not done
    private boolean drawRequested;

    /**
     * On these systems a forced draw sets drawRequested, so the next import is timed and can widen
     * drawInterval.
     */
    private static boolean unix;

    static {
        String osName = System.getProperty("os.name");
        // For example "Linux" gives true and "Windows 10" gives false; a missing property gives
        // false.
        unix = (osName != null && osName.indexOf("Windows") < 0);
    }

    //Construct the frame
    public ViewerFrame() {
        // Without this mask, processWindowEvent would not receive window events when no window
        // listener has been added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // A failure here is only printed, so the frame may be left partly built.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        //Setup content pane
        contentPane = (JPanel) getContentPane();
        contentPane.setLayout(borderLayout1);
        //Setup frame
        this.setSize(new Dimension(850, 739));
        this.setTitle("eXT Viewer");

        JPanel centralPanel = new JPanel(new BorderLayout());

        toolbar3D1 = new Toolbar3D();

        // Choose which buttons should be visible
        toolbar3D1.setVisibleButtonMask(1227158089);

        JPanel advancedWindowPanel = new JPanel(new BorderLayout());


        // -1 has all 32 bits set.
        toolbar3D1.setVisibleButtonMask(-1);

        selectAllButton.setText("Select All");
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAllButton_actionPerformed(e);
            }
        });
        selectNoneButton.setText("Select None");
        selectNoneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectNoneButton_actionPerformed(e);
            }
        });
        blankAllButton.setText("Blank All");
        blankAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                blankAllButton_actionPerformed(e);
            }
        });
        unblankAllButton.setText("Unblank All");
        unblankAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                unblankAllButton_actionPerformed(e);
            }
        });
        resetTransformsButton.setText("Reset XF");
        resetTransformsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetTransformsButton_actionPerformed(e);
            }
        });
        changeViewButton.setText("Change View");
        changeViewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is bound to the viewer at the moment of the press and then opens its
                // view-control button.
                advanced.setPrimaryViewer(viewer3D1);
                advanced.pressButton(Advanced3D.ADVANCED_VIEW_CONTROL);
            }
        });
        // Every action from the Advanced3D dialog is passed straight to the viewer.
        advanced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewer3D1.performAction(e);
            }
        });
        loadXMLParentButton.setText("Load eXT & Parent (V4)");
        loadXMLParentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Must be set before importXMLFile runs, since that method looks up v4import only
                // when the flag is true.
                setParent = true;
                importXMLFile(EXT_MODE);
            }
        });
        loadBKMButton.setText("Load BKM & Parent (V4)");
        loadBKMButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setParent = true;
                importXMLFile(BKM_MODE);
            }
        });
        // The toolbar goes at the top, the viewer in the centre and the three button rows at the
        // bottom.
        centralPanel.add(toolbar3D1, BorderLayout.CENTER);
        contentPane.add(centralPanel, BorderLayout.NORTH);

        viewer3D1 = new Viewer3D();
        viewer3D1.setBackground(new Color(64, 128, 128));
        viewer3D1.setForeground(Color.black);
        viewer3D1.setBounds(24, 240, 400, 400);

        advancedWindowPanel.add(viewer3D1, BorderLayout.CENTER);
        contentPane.add(advancedWindowPanel, BorderLayout.CENTER);


        outline = new Outline();
        com.eai.visweb.components.Outline.addDefaultFeatures();
        nameField = new JTextField();
        nameField.setColumns(20);
        nameField.setText("");
        nameField.setEditable(true);
        loadBtn = new JButton("Load JT");
        xmlBtn = new JButton("Load eXT");
        clrBtn = new JButton("Clear Viewer");
        exitBtn = new JButton("Exit");

        JPanel jtPanel = new JPanel(new FlowLayout());
        jtPanel.add(new JLabel("Name"));
        jtPanel.add(nameField);
        jtPanel.add(loadBtn);
        jtPanel.add(xmlBtn);
        jtPanel.add(loadBKMButton);
        jtPanel.add(new JLabel("Assy size"));
        intermediateAssemblySizeField = new JTextField();
        intermediateAssemblySizeField.setColumns(4);
        // Default of 250 parts per intermediate node.
        intermediateAssemblySizeField.setText("250");
        jtPanel.add(intermediateAssemblySizeField);
        jtPanel.add(loadXMLParentButton);


        JPanel viewerPanel = new JPanel(new FlowLayout());
        viewerPanel.add(changeViewButton);
        viewerPanel.add(selectAllButton);
        viewerPanel.add(selectNoneButton);
        viewerPanel.add(blankAllButton);
        viewerPanel.add(unblankAllButton);
        viewerPanel.add(resetTransformsButton);
        viewerPanel.add(clrBtn);
        viewerPanel.add(exitBtn);

        resetCameraButton.setText("Reset Camera");
        resetCameraButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CameraPosition cp = getCameraPosition();
                setCameraPosition(cp);
            }
        });
        saveCameraButton.setText("Save Camera");
        saveCameraButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stores fresh arrays filled by the viewer, so later reads of the camera do not
                // change the saved position.
                savedCameraPosition = getCameraPosition();
            }
        });
        restoreCameraButton.setText("Restore Camera");
        restoreCameraButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (savedCameraPosition != null) {
                    setCameraPosition(savedCameraPosition);
                }
            }
        });

        testButton.setText("TEST");
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (viewer3D1 != null && outline != null) {
                    outline.setPrimaryViewer(viewer3D1);
                    outline.performOutline("h:\\ftp_tmp\\test.cgm");
                }
            }
        });


        JPanel cameraPanel = new JPanel(new FlowLayout());
        cameraPanel.add(resetCameraButton);
        cameraPanel.add(saveCameraButton);
        cameraPanel.add(restoreCameraButton);
        cameraPanel.add(testButton);

        // Three equal rows: loading, viewer actions and camera.
        JPanel panelPanel = new JPanel(new GridLayout(3, 1));
        panelPanel.add(jtPanel);
        panelPanel.add(viewerPanel);
        panelPanel.add(cameraPanel);
        contentPane.add(panelPanel, BorderLayout.SOUTH);

        // Connect the toolbar to the viewer once the viewer is ready
        lViewerReadyListener = new primaryViewerReadyListener();
        // The toolbar is linked to the viewer only after the viewer reports that it is ready, in
        // primaryViewerReadyListener.
        viewer3D1.addPrimaryViewerReadyListener(lViewerReadyListener);

        // A single SymAction serves the toolbar and four buttons and chooses the handler by event
        // source.
        SymAction lSymAction = new SymAction();
        toolbar3D1.addActionListener(lSymAction);

        loadBtn.addActionListener(lSymAction);
        xmlBtn.addActionListener(lSymAction);
        clrBtn.addActionListener(lSymAction);
        exitBtn.addActionListener(lSymAction);

        pack();
        validate();
        setVisible(true);
    }

    public void destroy() {
        // Listeners are removed before shutdown so that no callback reaches a viewer that has been
        // shut down.
        viewer3D1.removePrimaryViewerReadyListener(lViewerReadyListener);
        viewer3D1.removeFileLoadListener(lfileLoadListener);
        viewer3D1.shutdown();
        toolbar3D1.shutdown();

        viewer3D1 = null;
        toolbar3D1 = null;
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // The superclass runs first, so registered window listeners still see the closing event
        // before the JVM exits.
        super.processWindowEvent(e);

        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.destroy();

            System.exit(0);
        }
    }

    void exitBtn_ActionPerformed(ActionEvent event) {
        this.destroy();
        System.exit(0);
    }

    /**
     * Allocates three 3-element arrays for the viewer to fill and wraps them, so every call
     * returns independent arrays.
     */
    CameraPosition getCameraPosition() {
        float[] up = new float[3];
        float[] look = new float[3];
        float[] position = new float[3];
        viewer3D1.getCameraPosition(up, look, position);
        return new CameraPosition(up, look, position);
    }

    void setCameraPosition(CameraPosition cp) {
        viewer3D1.setCameraPosition(cp.getUp(), cp.getLook(), cp.getPos());
    }

    private void toolbar3D1_actionPerformed(ActionEvent e) {
        toolbar3D1_actionPerformed_Interaction1(e);
    }

    private void toolbar3D1_actionPerformed_Interaction1(ActionEvent e) {
        // The event that was passed in is ignored; the toolbar's own current action event is sent
        // to the viewer instead.
        viewer3D1.performAction(toolbar3D1.getActionEvent());
    }

    private void importPartWithMatrix() {
        javax.swing.JFileChooser dlg = null;
        // A new identity array on every call, so each part loaded this way owns its own entry in
        // transforms.
        float[] XFM = new float[]{1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f};

        String nameString = nameField.getText();
        // An empty Name field opens the chooser; the chosen path is written back to the field, so
        // later loads use it without asking again.
        if (nameString.length() < 1) {
            if (fileDlg == null) {
                fileDlg = new JFileChooser(System.getProperty("user.dir"));
                fileDlg.setApproveButtonText("OK");
                fileDlg.setDialogTitle("Select file to load");
                fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
            }
            int result = fileDlg.showOpenDialog(contentPane);
            // Cancel returns with nothing loaded and no id used.
            if (result == JFileChooser.CANCEL_OPTION)
                return;

            nameString = fileDlg.getSelectedFile().getAbsolutePath();
            nameField.setText(nameString);
        }
        try {
            // The transform is recorded under the new id before loading, so Reset XF can put it
            // back later.
            String assignTo = getId();
            transforms.put(assignTo, XFM);
            loadPart(
                    assignTo,
                    nameString,
                    XFM);
            loadedParts.add(assignTo);

        } catch (Exception ee) {
            System.err.println(ee);
        }
    }

    private void importXMLFile(int mode) {
        System.out.println("Import " + (setParent ? "with" : "without") + " SetParent");
        if (setParent) {
            // The empty array exists only to get the float[] class for the method signature.
            float xfrms[] = new float[0];
            Class[] pArray = new Class[]{
                    String.class, String.class, String.class, xfrms.getClass()};
            try {
                Class c = Viewer3D.class;
                // Looks up a four-argument method (String, String, String, float[]); if Viewer3D
                // lacks it, the stack trace is printed and the import ends before a file is
                // chosen.
                v4import = c.getMethod("importPartSetParentSetMatrix", pArray);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return;
            }
        }
        // Ids of the xfrmi elements
        Vector xfrmis;

        // Ids of the jti elements
        Vector jtis;

        // Maps jti ids to JT file names
        Hashtable jtTable;

        // Maps xfrmi ids to transform matrix strings
        Hashtable xfrmTable;

        int jtCount;

        int xfrmiCount;

        intermediateAssemblySize = Integer.parseInt(
                intermediateAssemblySizeField.getText());
        String nameString = nameField.getText();
        if (nameString.length() < 1) {
            if (fileDlg == null) {
                fileDlg = new JFileChooser(System.getProperty("user.dir"));
                fileDlg.setApproveButtonText("OK");
                fileDlg.setDialogTitle("Select file to load");
                fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
            }
            int result = fileDlg.showOpenDialog(contentPane);
            if (result == JFileChooser.CANCEL_OPTION)
                return;

            nameString = fileDlg.getSelectedFile().getAbsolutePath();
            nameField.setText(nameString);
        }

        // Both parsers yield the same five results: ordered vectors of jti and xfrmi ids and
        // tables that map those ids to JT file names and matrix strings.
        switch (mode) {
            case BKM_MODE: {
                BKMSAXParser bkmParser = new BKMSAXParser();
                bkmParser.parseURI(nameString);
                jtis = bkmParser.getJTIDs();
                xfrmis = bkmParser.getXFRMIDs();
                jtCount = jtis.size();
                xfrmiCount = xfrmis.size();
                xfrmTable = bkmParser.getXFRMTable();
                jtTable = bkmParser.getJTTable();
                break;
            }
            case EXT_MODE: {

                extSAXParser extParser = new extSAXParser();
                extParser.parseURI(nameString);
                jtis = extParser.getJTIDs();
                xfrmis = extParser.getXFRMIDs();
                jtCount = jtis.size();
                xfrmiCount = xfrmis.size();
                xfrmTable = extParser.getXFRMTable();
                jtTable = extParser.getJTTable();
                break;
            }
            default: {
                return;
            }
        }

        String oldXfrm = null;
        // Drawing is grouped for the whole loop; the finally block calls endGroup even if a part's
        // matrix fails to parse.
        startGroup();
        long stime = System.currentTimeMillis();
        long etime;
        try {
        for (int i = 0; i < jtCount; i++) {
            String assignTo = getId();
            // The i-th jti is matched by position with the i-th xfrmi.
            String jtId = (String) jtTable.get((String) jtis.get(i));
            float xfMatrix[];
            // Parts beyond the number of xfrmi entries get UNIT_XFRM.
            if (i < xfrmiCount) {
                String xfm = (String) xfrmTable.get((String) xfrmis.get(i));
                // Splits on spaces, e.g. "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1" gives 16 floats. A
                // token that is not a number throws NumberFormatException, and fewer than 15
                // values make the check below throw ArrayIndexOutOfBoundsException; either one
                // ends the import.
                String[] fs = getStringArrayFromStringBuffer(new StringBuffer(xfm), " ");
                xfMatrix = new float[fs.length];
                for (int j = 0; j < fs.length; j++) {
                    xfMatrix[j] = Float.parseFloat(fs[j]);
                }
                // Without a translation in the last row the matrix is transposed,
                // otherwise the translation is divided by 0.0254
                if (xfMatrix[12] == 0.0f &&
                        xfMatrix[13] == 0.0f &&
                        xfMatrix[14] == 0.0f) {
                    // For example, a translation held at indexes 3, 7 and 11 moves to 12, 13 and
                    // 14.
                    xfMatrix = transpose(xfMatrix);
                } else {
                    // For example, a value of 0.254 becomes 10.0.
                    xfMatrix[12] /= .0254;
                    xfMatrix[13] /= .0254;
                    xfMatrix[14] /= .0254;
                }
            } else {
                xfMatrix = UNIT_XFRM;
            }
            transforms.put(assignTo, xfMatrix);
            loadPart(assignTo, jtId, xfMatrix);
            loadedParts.add(assignTo);
        }

        // Set only when the loop finishes; if it throws, the exception passes through endGroup and
        // the timing lines are never reached.
        etime = System.currentTimeMillis();
        } finally {
            endGroup();
        }
        System.out.println("Total Load Time = " + (etime - stime) + " ms");
        System.out.println("Number of occurances loaded = " + jtCount);
    }

    private float[] transpose(float[] med) {
        // result[i] = med[xroms[i]], e.g. result[1] = med[4] and result[12] = med[3], which swaps
        // rows and columns of a row-major 4x4. Input shorter than 16 elements throws.
        int[] xroms = {0, 4, 8, 12, 1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15};
        float[] result = new float[xroms.length];
        for (int i = 0; i < xroms.length; i++) {
            result[i] = med[xroms[i]];
        }
        return result;
    }

    void loadBtn_ActionPerformed(ActionEvent event) {
        loadBtn_ActionPerformed_Interaction1(event);
    }

    void xmlBtn_ActionPerformed(ActionEvent event) {
        // With setParent off, parts are loaded through importPartSetMatrix and no intermediate
        // nodes are built.
        setParent = false;
        importXMLFile(EXT_MODE);
    }

    void clrBtn_ActionPerformed(ActionEvent event) {
        viewer3D1.setFocus();

        // Unloads everything and resets the hierarchy state, so the next load builds a new
        // top-level node and starts again at dmv_intermediate_level0.
        viewer3D1.unloadAll();
        intermediateName = null;
        topLevelName = null;
        // Replaced rather than cleared. Entries in transforms stay, but Reset XF only visits ids
        // in loadedParts, which is now empty.
        loadedParts = new HashSet();
        importCount = 0;
        intermediateLevelCount = 0;
    }

    void loadBtn_ActionPerformed_Interaction1(ActionEvent e) {
        importPartWithMatrix();
    }


    /**
     * Returns a new String to use as the assigned to Id of a part in the viewer.
     */
    private String getId() {
        // Pre-increment, so the first id is "JT1".
        return "JT" + (++currentId);
    }

    /**
     * This method is used to mark the beginning of a sequence
     * that will be drawn together.
     * Within the sequence, the elapsed time since the most
     * recent draw is checked and if this is greater than the
     * current drawInterval, an immediate draw is done.
     * The drawInterval grows with the time taken by recent draws.
     */
    private void startGroup() {
        // A nested start only prints a trace and then carries on.
        if (inGroup) {
            (new Exception("Starting group when already in group")).printStackTrace();
        }
        inGroup = true;
        oldAutoDrawPolicy = viewer3D1.getAutoDrawPolicy();
        // Records the current policy for endGroup and sets policy 0 for the length of the group.
        viewer3D1.setAutoDrawPolicy(0);

        lastDrawTime = System.currentTimeMillis();
        // Every group starts with a 2000 ms interval.
        drawInterval = 2000;
        anythingToDraw = false;
        drawRequested = false;
    }

    /**
     * This method is used to mark the end of a sequence
     * of drawn events, restores the previous auto-draw
     * policy, and invokes a draw if anything was changed
     * in the sequence.
     */
    private void endGroup() {
        inGroup = false;
        // The saved policy is restored before the final draw.
        viewer3D1.setAutoDrawPolicy(oldAutoDrawPolicy);
        if (anythingToDraw) {
            // Draws once, and only if some part changed during the group.
            viewer3D1.draw(false);
        }
    }

    private void constructTopLevel() {
        try {
            String topName = TOP_LEVEL;
            // If creation throws, topLevelName stays null and the next loadPart tries again.
            viewer3D1.createAssemblyNode(topName);
            topLevelName = topName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void constructIntermediateLevel() {
        // With a count of 0 the name is dmv_intermediate_level0. The counter rises before
        // creation, so a failed attempt still uses up a number.
        intermediateName =
                INTERMEDIATE_LEVEL + intermediateLevelCount;
        intermediateLevelCount++;
        try {
            viewer3D1.createAssemblyNode(intermediateName);
            // Each intermediate node sits under the top-level node with an identity matrix.
            viewer3D1.setParent(intermediateName, topLevelName);
            viewer3D1.setMatrix(intermediateName, UNIT_XFRM);
        } catch (Exception e) {
            e.printStackTrace();
            // Null tells loadPart that the current part must be skipped.
            intermediateName = null;
        }
    }

    private void loadPart(
            String assignTo,
            String jtId,
            float[] xfMatrix) {
        // The top-level node is created lazily, on the first load after startup or after a clear.
        if (topLevelName == null) {
            constructTopLevel();
        }
        // With a size of 250, importCount 0 makes a new node, 1 to 249 reuse it, and 250 starts
        // the next. importCount rises only after a load attempt, so after a failed node creation
        // the next part tries again.
        if (setParent && ((importCount % intermediateAssemblySize) == 0)) {
            constructIntermediateLevel();
            if (intermediateName == null) {
                return;
            }
        }
        // parentName is used only on the setParent path.
        loadPart(assignTo, jtId, intermediateName, xfMatrix);
        importCount++;
    }

    private void loadPart(
            String assignTo,
            String jtId,
            String parentName,
            float[] xfMatrix) {
        try {

            long pdtime = 0;
            // Timing happens only when a forced draw was flagged before this import, which
            // checkForDraw does only on non-Windows systems.
            if (drawRequested) {
                pdtime = System.currentTimeMillis();
            }
            if (setParent) {
                Object[] args = new Object[]{
                        assignTo,
                        jtId,
                        parentName,
                        xfMatrix};
                // The arguments are given in the order of the reflected signature. Any exception
                // is caught below and printed, so the part is then neither made visible nor
                // followed by a draw check.
                v4import.invoke(viewer3D1, args);
            } else {
                viewer3D1.importPartSetMatrix(
                        assignTo,
                        jtId,
                        xfMatrix);
            }
            if (drawRequested) {
                drawRequested = false;
                long edtime = System.currentTimeMillis();
                // The import time is doubled, e.g. 1500 ms raises drawInterval to 3000 if that is
                // larger than the current value.
                long twice = 2 * (edtime - pdtime);
                if (twice > drawInterval) {
                    drawInterval = twice;
                }
            }
            // Each loaded part is shown and then checked for a due draw.
            viewer3D1.setVisible(assignTo, true);
            checkForDraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkForDraw() {
        // Set even outside a group, though only endGroup reads it.
        anythingToDraw = true;
        if (inGroup) {

            long currentTime = System.currentTimeMillis();
            // For example, with a 2000 ms interval and 2500 ms since the last draw, a draw happens
            // now.
            if ((currentTime - lastDrawTime) > drawInterval) {
                // The saved policy is restored only for the length of draw(true), and policy 0 is
                // set again right after it.
                viewer3D1.setAutoDrawPolicy(oldAutoDrawPolicy);
                viewer3D1.draw(true);
                if (unix) {
                    drawRequested = true;
                }
                viewer3D1.setAutoDrawPolicy(0);
                lastDrawTime = System.currentTimeMillis();
                // If the draw itself took longer than the interval, the interval grows to that
                // time, e.g. a 3200 ms draw against 2000 gives 3200.
                if (lastDrawTime - currentTime > drawInterval) {
                    drawInterval = lastDrawTime - currentTime;
                }
            }
        }
    }

    // Utility method for breaking out a streamBuffer w/ tokens separated
    // by the delimiter, into a String[].
    private String[] getStringArrayFromStringBuffer(
            StringBuffer streamBuffer,
            String delimiter) {

        String nextTriple = streamBuffer.toString();
        // Repeated spaces produce no empty tokens, and trim strips tabs or line breaks from the
        // ends of each token.
        StringTokenizer st = new StringTokenizer(nextTriple, delimiter);
        int numChars = st.countTokens();
        String fString[] = new String[numChars];
        for (int counter = 0; counter < numChars; counter++) {
            fString[counter] = st.nextToken().trim();
        }

        return fString;
    }

    void selectAllButton_actionPerformed(ActionEvent e) {
        long stime = System.currentTimeMillis();
        // Walks loadedParts in HashSet order and calls checkForDraw after each change, so large
        // selections redraw part-way through.
        Iterator i = loadedParts.iterator();
        startGroup();
        while (i.hasNext()) {
            String aPart = (String) i.next();
            viewer3D1.setSelected(aPart, true);
            checkForDraw();

        }
        endGroup();
        System.out.println("Select All: " + (System.currentTimeMillis() - stime));

    }


    void selectNoneButton_actionPerformed(ActionEvent e) {
        long stime = System.currentTimeMillis();
        Iterator i = loadedParts.iterator();
        startGroup();
        while (i.hasNext()) {
            String aPart = (String) i.next();
            viewer3D1.setSelected(aPart, false);
            checkForDraw();
        }
        endGroup();
        System.out.println("Select None: " + (System.currentTimeMillis() - stime));
    }


    void resetTransformsButton_actionPerformed(ActionEvent e) {
        long stime = System.currentTimeMillis();
        Iterator i = loadedParts.iterator();
        startGroup();
        while (i.hasNext()) {
            String aPart = (String) i.next();
            try {
                float[] transform = (float[]) transforms.get(aPart);
                // A missing transform goes through the same catch as a viewer failure: it is
                // logged, and the loop goes on with the next part.
                if (transform == null) {
                    throw new NullPointerException();
                }
                viewer3D1.setMatrix(aPart, transform);
            } catch (Exception ee) {
                System.err.println("Setting transform");
                ee.printStackTrace();
            }
            checkForDraw();
        }
        endGroup();
        System.out.println("Reset transforms: " + (System.currentTimeMillis() - stime));
    }

    /**
     * Shared by Blank All and Unblank All; a grouped loop over every loaded part.
     */
    private void setAllVisible(boolean tf) {
        Iterator i = loadedParts.iterator();
        startGroup();
        while (i.hasNext()) {
            String aPart = (String) i.next();
            viewer3D1.setVisible(aPart, tf);
            checkForDraw();
        }
        endGroup();
    }

    void blankAllButton_actionPerformed(ActionEvent e) {
        long stime = System.currentTimeMillis();
        setAllVisible(false);
        System.out.println("Blank All: " + (System.currentTimeMillis() - stime));
    }

    void unblankAllButton_actionPerformed(ActionEvent e) {
        long stime = System.currentTimeMillis();
        setAllVisible(true);
        System.out.println("Unblank All: " + (System.currentTimeMillis() - stime));
    }

    class fileLoadListener implements FileLoadListener {
        public void fileLoaded(FileLoadEvent e) {
            // Loads everything in the viewer on each file-load event.
            viewer3D1.loadAll();
        }
    }

    class primaryViewerReadyListener implements PrimaryViewerReadyListener {
        public void PrimaryViewerReady(PrimaryViewerReadyEvent e) {
            Object source = e.getSource();

            // Events from other sources are ignored; the toolbar is bound only to this frame's
            // viewer.
            if (source == viewer3D1)
                toolbar3D1.setPrimaryViewer(viewer3D1);
        }
    }


    // Direct generic action listener
    class SymAction implements ActionListener {
        /**
         * Events from any other source are ignored.
         */
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == toolbar3D1)
                toolbar3D1_actionPerformed(event);
            else if (object == loadBtn)
                loadBtn_ActionPerformed(event);
            else if (object == xmlBtn)
                xmlBtn_ActionPerformed(event);
            else if (object == clrBtn)
                clrBtn_ActionPerformed(event);
            else if (object == exitBtn)
                exitBtn_ActionPerformed(event);
        }
    }

    /**
     * Holds the three arrays by reference without copying, and the getters return those same
     * arrays.
     */
    static class CameraPosition {
        private float[] up;
        private float[] look;
        private float[] pos;

        public CameraPosition(float[] up, float[] look, float[] pos) {
            this.up = up;
            this.look = look;
            this.pos = pos;
        }

        public float[] getUp() {
            return up;
        }

        public float[] getLook() {
            return look;
        }

        public float[] getPos() {
            return pos;
        }

        public String toString() {
            // Reads the first three entries of each array; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            return "CameraPosition[up=(" + up[0] + "," + up[1] + "," + up[2] + ")," +
                    "look=(" + look[0] + "," + look[1] + "," + look[2] + ")," +
                    "pos=(" + pos[0] + "," + pos[1] + "," + pos[2] + ")]";
        }
    }
}
