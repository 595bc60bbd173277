package com.velnerix.iman.explorer.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * This is abstract base class for all option pane.
 *
 */
public abstract class AbstractOptionPanel extends JPanel {
    /**
     * Identifies move in upward direction.
     */
    public static final int MOVE_UP = -1;
    
    /**
     * Identifies move in downward direction.
     */
    public static final int MOVE_DOWN = 1;

    /**
     * The preference name to store the query count display flag.
     */
    public static final String SHOW_QUERY_COUNT_PREF = "QRY_show_query_count";

    /**
     * The preference name to store the query hit size.
     */
    public static String SEARCH_LIMIT_PREF = "WSOM_find_set_search_limit";
    
    /**
     * The preference name to store the favorite query storage.
     */
    public static final String FAVORITE_QUERY_PREF = "QRYColumnsShownPref";

    /**
     * The preference name to store the dataset display options.
     */
    public static final String DATASET_DISPLAY_OPTIONS_PREF = "QRY_dataset_display_option";

    /**
     * The preference name to store the details pane settings.
     */
    public static final String DISPLAY_DETAILS_PREF = "QRY_display_details";

    /**
     * The preference name to store the total search limit.
     */
    public static final String TOTAL_LIMIT_PREF = "WSOM_find_set_total_limit";

    /**
     * The preference name to store the case sensitivity for basic search.
     */
    public static final String IGNORE_CASE_ON_SEARCH_PREF = "IMAN_ignore_case_on_search";

    /**
     * The preference name to store the searchable ODS sites.
     */
    public static final String ODS_SEARCHABLE_SITES = "ODS_searchable_sites";

    /**
     * The preference name to store the excluded searchable ODS sites.
     */
    public static final String ODS_SEARCHABLE_SITES_EXCLUDED = "ODS_searchable_sites_excluded";

    /**
     * The preference name to store the shown columns.
     */
    public static final String COLUMNS_SHOWN_PREF = "QRYColumnsShownPref";

    /**
     * The Preference name for LOV popup button threshold.
     */
    public static final String LOV_POPUP_BUTTON_THRESH_HOLD = "lovPopupButtonThreshHold";

    /**
     * The preference name to store the classification hierarchy search options.
     */
    public static final String SEARCH_HIERARCHY_OPTIONS_PREF = "QRY_search_classification_hierarchy";

    
    protected Registry appReg;

    protected IMANSession session;

    protected IMANPreferenceService prefService;

    protected JTable table;

    protected Object[][] original;

    protected boolean bReload = true;

    protected String name = "";

    protected Icon panelIcon = null;
    
    /**
     * Constructs an option pane with existing APM session and default bundle
     * name.
     * 
     * @param session
     *            session object.
     */
    public AbstractOptionPanel(IMANSession session) {
        // Java runs initializePanel below before any subclass field initializers, so
        // implementations must not rely on their own fields' initial values.
        this.session = session;
        appReg = Registry.getRegistry(this);
        // If the service cannot be obtained, the error is shown and construction goes on with
        // prefService left null.
        try {
            prefService = session.getPreferenceService();
        } catch (IMANException e) {
            MessageBox.post(e);
        }
        initializePanel();
    }

    /**
     * Constructs an option pane with existing APM session and a custom bundle
     * name.
     * 
     * @param session
     *            session object.
     * @param bundle
     *            bundle name.
     */
    public AbstractOptionPanel(IMANSession session, String bundle) {
        this.session = session;
        appReg = Registry.getRegistry(this);
        try {
            prefService = session.getPreferenceService();
        } catch (IMANException e) {
            MessageBox.post(e);
        }
        // Title and icon come from registry keys built from the bundle name, so bundle "query"
        // reads "query.TITLE" and "query.ICON".
        name = appReg.getString(bundle + ".TITLE");
        panelIcon = appReg.getImageIcon(bundle + ".ICON");
        initializePanel();

        // Set after initializePanel so it overrides any size the subclass set there; the
        // session-only constructor does not set it.
        setPreferredSize(new Dimension(250, 150));
    }

    /**
     * This abstract method must be implemented by the subclasses. This method
     * renders all GUI component.
     */
    protected abstract void initializePanel();

    /**
     * This abstract method must be implemented by the subclasses to load GUI
     * preferences from Teamcenter.
     */
    public abstract void loadPreferences();

    /**
     * It is used to reload preferences of a pane when called.
     * 
     */
    public void reload() {
        // The flag is set before loading so that loadPreferences sees it set.
        bReload = true;
        loadPreferences();
    }

    /**
     * This abstract method must be implemented by the subclasses to save GUI
     * preferences in Teamcenter.
     */
    public abstract void savingPreferences();

    /**
     * Validates button in the table. By default this is an empty method.
     * 
     */
    protected void validateButtons() {
    }

    /**
     * Saves original values in the column view table.
     */
    protected void saveOriginalValues() {
        // Snapshot of columns 0 and 1 that isPreferenceChanged compares against. It must be taken
        // after the table is filled and again whenever the row count changes.
        int rows = table.getRowCount();
        original = new Object[rows][2];

        for (int i = 0; i < rows; i++) {
            original[i][0] = table.getValueAt(i, 0);
            original[i][1] = table.getValueAt(i, 1);
        }
    }

    /**
     * Checks if the data has changed compared to the original values.
     * 
     * @return true data has changed.
     */
    protected boolean isPreferenceChanged() {
        // Column 0 must hold a String and column 1 a Boolean, otherwise the casts fail. Rows are
        // compared by position, so reordering rows alone counts as a change.
        String name = null;
        Boolean checked = null;
        boolean bChanged = false;

        int rows = table.getRowCount();
        for (int i = 0; i < rows; i++) {
            name = (String) table.getValueAt(i, 0);
            checked = (Boolean) table.getValueAt(i, 1);

            if (!name.equals(original[i][0]) || !checked.equals(original[i][1])) {
                bChanged = true;
                // Setting the index to the row count ends the loop at the first difference.
                i = rows; // No need to compare the rest
            }
        }

        return bChanged;
    }

    /**
     * Helper method to create a button.
     * 
     * @param imageIcon
     *            the 16x16 icon to be displayed.
     * @param toolTip
     *            text of tooltip.
     * 
     * @return button.
     */
    public static JButton createButton(ImageIcon imageIcon, String toolTip) {
        JButton button = new JButton(imageIcon);

        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setToolTipText(toolTip);

        return button;
    }

    /**
     * Creates a common style check box.
     * 
     * @param text
     *            label as text.
     * @param toolTip
     *            tooltip as text.
     * 
     * @return JCheckBox object.
     */
    public JCheckBox createCheckBox(String text, String toolTip) {
        JCheckBox checkBox = new JCheckBox(text);

        checkBox.setMargin(new Insets(0, 0, 0, 0));
        checkBox.setToolTipText(toolTip);

        return checkBox;
    }

    /**
     * @return a width / height based on ratio of screen
     * 
     * @param wRatio
     *            a ratio
     * @param hRatio
     *            a ratio
     * @return a dimension that is between 0.1 and 0.9 of desktop
     *         dimension.
     */
    public static Dimension getSizeRelatedToScreen(double wRatio, double hRatio) {
        // Each ratio is clamped to 0.1..0.9 and the product is truncated. On a 1920x1080 screen,
        // ratios 0.5 and 1.2 give 960 x 972.
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();

        wRatio = (wRatio >= 0.9) ? 0.9 : wRatio;
        wRatio = (wRatio <= 0.1) ? 0.1 : wRatio;

        hRatio = (hRatio >= 0.9) ? 0.9 : hRatio;
        hRatio = (hRatio <= 0.1) ? 0.1 : hRatio;

        int width = (int) (ssize.width * wRatio);
        int height = (int) (ssize.height * hRatio);

        return new Dimension(width, height);
    }

    /**
     * Handles moving column view row up or down.
     * 
     * @param table the table on which this method is used.
     * @param direction
     *            should be MOVE_UP or MOVE_DOWN.
     */
    public static void processMoveRequest(JTable table, int direction) {
        // Requires the table model to be a GenericTableModel. Works on whole contiguous blocks of
        // selected rows, and the selection follows the moved rows.
        ListSelectionModel lsm = table.getSelectionModel();
        if (!lsm.isSelectionEmpty()) {
            int rows = table.getRowCount();
            GenericTableModel model = (GenericTableModel) table.getModel();

            int[] index = table.getSelectedRows();
            int length = index.length;
            if (length <= 0) {
                return;
            }

            // Isolate all contiguous selections of rows
            Vector fromVect = new Vector();
            Vector toVect = new Vector();
            fromVect.add(new Integer(index[0]));
            for (int i = 1; i < length; i++) {
                if ((index[i] - 1) != index[i - 1]) {
                    fromVect.add(new Integer(index[i]));
                    toVect.add(new Integer(index[i - 1]));
                }
            }
            toVect.add(new Integer(index[length - 1]));

            int size = fromVect.size();
            // Upward moves handle blocks top to bottom. A block whose first row is 0 stays where
            // it is, but later blocks still move.
            if (direction == MOVE_UP) {
                for (int i = 0; i < size; i++) {
                    int from = ((Integer) fromVect.elementAt(i)).intValue();
                    int to = ((Integer) toVect.elementAt(i)).intValue();
                    int to_upp = from - 1;
                    if (to_upp < 0) {
                        continue;
                    }
                    // The selection is cleared before the rows move and re-added one row higher,
                    // so the same rows stay selected.
                    lsm.removeSelectionInterval(from, to);
                    // Rows are shifted top first, and each one swaps past the row above it. Moving
                    // block 2..4 leaves the old row 1 at row 4.
                    for (int j = from; j <= to; j++) {
                        model.moveRow(j, j, j - 1);
                    }
                    lsm.addSelectionInterval(to_upp, to - 1);
                    table.scrollRectToVisible(table.getCellRect(to_upp, 0, true));
                }
            } else {
                // Downward moves handle blocks bottom to top, and rows within a block last row
                // first, so a moved row never lands on a row still waiting to move.
                for (int i = size - 1; i >= 0; i--) {
                    int from = ((Integer) fromVect.elementAt(i)).intValue();
                    int to = ((Integer) toVect.elementAt(i)).intValue();
                    int dwn_to = from + 1;
                    // A block that already ends on the last row is left in place. The row count
                    // was read before any move, and moves do not change it.
                    if (to + 1 >= rows) { // Can't be moved past the end
                        continue;
                    }
                    lsm.removeSelectionInterval(from, to);
                    for (int j = to; j >= from; j--) {
                        model.moveRow(j, j, j + 1);
                    }
                    lsm.addSelectionInterval(dwn_to, to + 1);
                    table.scrollRectToVisible(table.getCellRect(to + 1, 0, true));
                }
            }
        }
    }

    /**
     * It reads TC GUI preference to check if current value against expected.
     * 
     * @param session
     *            session object.
     * @param prefName
     *            preference name to look up.
     * @param expectedValue
     *            expected preference value to match.
     * 
     * @return true if current preference value matches expected value.
     */
    public static boolean isPreferenceTrue(IMANSession session, String prefName, String expectedValue) {
        boolean bChecked = false;

        if (session != null) {
            try {
                // The comparison ignores case. A null session, a null stored value or a null
                // expected value all give false, and so does a failed lookup.
                String value = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, prefName);
                bChecked = (value != null && expectedValue != null && value.equalsIgnoreCase(expectedValue));
            } catch (IMANException e) {
                MessageBox.post(e);
            }
        }
        return bChecked;
    }

    /**
     * It is used to set a preference value defined by the preference name
     * 
     * @param session
     *            session object.
     * @param prefName
     *            preference name to search.
     * @param prefValue
     *            preference value to set.
     * 
     * @return true if preference is set successfully.
     */
    public static boolean setPreference(IMANSession session, String prefName, String prefValue) {
        boolean value = false;

        if (session != null) {
            try {
                // Returns false when the session is null or the service throws. The error is
                // posted to the user rather than rethrown.
                session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_user, prefName, prefValue);
                value = true;
            } catch (IMANException e) {
                MessageBox.post(e);
                value = false;
            }
        }
        return value;
    }

    @Override
    public String toString() {
        // Gives the registry title, or "" for panels built with the session-only constructor.
        return name;
    }

    public Icon getPanelIcon() {
        return panelIcon;
    }

    /**
     * {@inheritDoc} Reloads preferences whenever pane is made visible.
     */
    public void setVisible(boolean aFlag) {
        // Preferences are reloaded every time the pane is shown, after the superclass has made it
        // visible; hiding the pane loads nothing.
        super.setVisible(aFlag);
        if (aFlag)
            loadPreferences();
    }
}
