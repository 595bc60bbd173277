package com.velnerix.util;

import com.velnerix.util.log.Debug;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Provides some helpful utility methods.
 */
public class Utilities {

    /**
     * Used as the level of ensureRowIsVisible, saying where the row ends up when scrolling is
     * needed. Nothing scrolls if the row is already in view.
     */
    public static final int VISIBLE_AT_TOP = 0;
    public static final int VISIBLE_AT_BOTTOM = 1;
    public static final int VISIBLE_AT_EITHER = 2;
    public static final int VISIBLE_AT_CENTRE = 3;

    /**
     * move and canMove treat any other direction as UP, and getDestinationRows does the same for
     * any value it does not know.
     */
    public static final int UP = -2;
    public static final int DOWN = -1;
    public static final int BOTTOM = 1;
    public static final int TOP = 2;

    /**
     * Created on first use and shared, so the chooser keeps its last folder between saves.
     */
    private static JFileChooser fileChooser = null;

    // Cached class objects used by parseObject
    static Class objectClass;
    /**
     * Filled on first use by parseObject through classForName.
     */
    static Class stringClass;
    static Class integerClass;
    static Class shortClass;
    static Class doubleClass;
    static Class booleanClass;
    static Class characterClass;
    static Class dateClass;


    /**
     * Checks all component on container container are recursory to see if any
     * one of them is an instance of class className.
     * Return null if not found.
     */
    public static Component getChildComponentOfClass(String className, Container container) {

        Component component = null;
        Class cls = null;

        // Get class definition first according to name
        try {
            // The class is resolved by name on every call, and an unknown name returns null.
            cls = Class.forName(className);
        }
        catch (Exception e) {
            return null;
        }

        // Class does not exit
        if (cls == null)
            return null;

        // No child component
        Component [] components = container.getComponents();
        if (components == null || components.length <= 0)
            return component;

        // Checks recursively
        Component com = null;
        // Depth first in component order. The first match wins, and the container itself is not
        // tested.
        for (int i = 0; i < components.length && component == null; i ++) {
            com = components[i];
            if (cls.isInstance(com))
                component = com;
            else if (com instanceof Container && ((Container)com).getComponentCount() > 0)
                component = getChildComponentOfClass(className, (Container)com);
            if (component != null)
                return component;
        }

        return component;
    }

    /**
     * Scrolls the pane so that the row at index of total rows is visible.
     */
    public static void ensureRowIsVisible(JScrollPane pane, int index, int total, int level) {

        // The scroll range is spread evenly over the rows that cannot be shown, using integer
        // arithmetic. ubound is the value that puts the row at the top of the view, and lbound is
        // the value that puts it at the bottom. Example: min 0, max 100, visible 20 and total 50
        // give base 80 and rowOnView 10. For index 20, ubound is 80*20/40 = 40 and lbound is 40 -
        // 9*80/40 = 22.
        JScrollBar scrollBar = pane.getVerticalScrollBar();

        // Scroll bar parameter
        int min = scrollBar.getMinimum();
        int max = scrollBar.getMaximum();
        int visible = scrollBar.getVisibleAmount();

        // Overall base unit
        int base = max - visible - min;

        // Number of row on view
        int rowOnView = total * visible / (max - min);
        // When every row fits, nothing is scrolled. Returning here also keeps total - rowOnView
        // above zero for the divisions below.
        if (rowOnView >= total)
            return;

        // Calculate new scroll bar value
        int ubound = min + base * index / (total-rowOnView);
        int lbound = ubound - (rowOnView-1) * base / (total-rowOnView);

        int oldValue = scrollBar.getValue();

        // Decide which value to set
        if(oldValue < lbound) {
            // The row is below the view. BOTTOM and EITHER scroll just enough, CENTRE goes
            // halfway, and TOP brings the row to the top.
            int newValue = (level == VISIBLE_AT_BOTTOM || level == VISIBLE_AT_EITHER) ? lbound : (level == VISIBLE_AT_CENTRE) ? (ubound+lbound)/2 : ubound;
            scrollBar.setValue(newValue);
        }
        else if(oldValue > ubound) {
            // The row is above the view. TOP and EITHER scroll just enough, CENTRE goes halfway,
            // and BOTTOM brings the row to the bottom.
            int newValue = (level == VISIBLE_AT_TOP || level == VISIBLE_AT_EITHER) ? ubound : (level == VISIBLE_AT_CENTRE) ? (ubound+lbound)/2 : lbound;
            scrollBar.setValue(newValue);
        }

        return;
    }

    /**
     * Replaces every occurrence of oldString in original with newString.
     */
    public static String replaceString(String original, String oldString, String newString) {

        if (original == null || oldString == null)
            return original;
        if (newString == null)
            newString = "";
        // When oldString and newString are equal, the original instance is returned unchanged.
        if (newString.equals(oldString))
            return original;

        String newOriginal = original;
        int oldStringLength = oldString.length();
        int newStringLength = newString.length();
        int index = newOriginal.indexOf(oldString);
        int newIndex;
        String subString = "";

        while (index >= 0) {
            // The search resumes after the inserted text, so a newString that contains oldString
            // is not replaced again. Example: replacing "a" with "aa" in "aa" gives "aaaa".
            newIndex = index + newStringLength;
            subString = (index == 0) ? "" : newOriginal.substring(0, index);
            newOriginal = subString + newString + newOriginal.substring(index + oldStringLength);
            index = newOriginal.indexOf(oldString, newIndex);
        }

        return newOriginal;
    }

    /**
     * Runs runnable on the event dispatch thread and waits for it to finish.
     */
    public static void invokeNow(Runnable runnable) throws Exception {

        // SwingUtilities.invokeAndWait throws an Error when called on the event dispatch thread,
        // so the runnable runs directly there. On other threads, an exception from the runnable
        // comes back wrapped in an InvocationTargetException.
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Places window next to the component, keeping it on the screen.
     */
    public static void setWindowLocation(java.awt.Window window, java.awt.Component component) {

        Dimension size = null;

        size = window.getSize();
        int w = size.width;
        int h = size.height;

        size = component.getSize();
        int h2 = size.height;
        int w2 = size.width;

        size = Toolkit.getDefaultToolkit().getScreenSize();
        int sw = size.width;
        int sh = size.height;

        Point location = component.getLocationOnScreen();

        // The window normally goes just below the component, left-aligned with it. If that
        // overflows the right edge of the screen, it is right-aligned with the component instead,
        // or placed at x 0 if that would be negative. Example: screen width 1024, component at x
        // 900 with width 100, window width 300 gives x = 900 + 100 - 300 = 700.
        if (location.x + w > sw) {
            if ((location.x + w2 - w) < 0)
                location.x = 0;
            else
                location.x += (w2 - w);
        }

        // When there is no room below, the window's bottom edge meets the component's top. If that
        // would be negative, y is 0.
        if (location.y + h2 + h > sh) {
            if ((location.y - h) < 0)
                location.y = 0;
            else
                location.y -= h;
        }
        else {
            location.y += h2;
        }

        window.setLocation(location);
    }

    public static java.awt.Window getCurrentWindow() {

        return getCurrentWindow( false );
    }

    public static java.awt.Frame getCurrentFrame()
    {
        return (java.awt.Frame)getCurrentWindow( true );
    }

    public static java.awt.Window getActiveOrVisibleWindowInHierarchy( java.awt.Window w )
    {
        java.awt.Window current = null;
        // Returns the focused window if there is one, else the only visible window. It returns
        // null when no window, or more than one, is visible.
        WindowInt windowInfo = new WindowInt();

        findActiveWindowInHierarchy( w, windowInfo );

        if ( null != windowInfo.activeWindow )
            current = windowInfo.activeWindow;
        else if ( 1 == windowInfo.visibleCount )
            current = windowInfo.visibleWindow;

        return current;
    }

    private static java.awt.Window getCurrentWindow( boolean forFrame )
    {
        java.awt.Frame current = null;
        java.awt.Window currentWindow = null;
        java.awt.Frame[] frames = Frame.getFrames();
        int visibleFrameCount = 0;
        WindowInt windowInfo = new WindowInt();
        java.awt.Frame visibleFrame = null;

        // Frames are scanned last to first. The first frame whose hierarchy holds a visible window
        // with a focus owner wins. current is that frame and currentWindow is the focused window,
        // which may be a dialog the frame owns.
        if ( 0 < frames.length )
        {
            for ( int i = frames.length - 1; i >= 0; i-- )
            {
                findActiveWindowInHierarchy( frames[ i ], windowInfo, true );

                if ( null != windowInfo.activeWindow )
                {
                    current = frames[ i ];
                    currentWindow = windowInfo.activeWindow;
                }
                else if ( 2 > visibleFrameCount )
                {
                    // Counting stops at two; below, only whether exactly one frame had visible
                    // windows matters.
                    if ( 0 < windowInfo.visibleCount )
                    {
                        visibleFrame = frames[ i ];
                        visibleFrameCount++;
                    }

                }

                if ( null != currentWindow )
                    break;
            }



            if ( null == currentWindow )
            {
                // With nothing focused, a single frame with visible windows is chosen.
                if ( 1 == visibleFrameCount )
                {
                    current = visibleFrame;
                    currentWindow = visibleFrame;
                }
                else if ( 2 >= frames.length )
                {
                    // With one or two frames, a frame whose class is named
                    // javax.swing.SwingUtilities$1 is never chosen.
                    if (!frames[0].getClass().getName().equals("javax.swing.SwingUtilities$1")){
                    current = frames[0];
                    currentWindow = frames[0];
                    }
                    if ( 2 == frames.length )
                    {
                        // There are 2 frames.  Which one (if either) has the Dummy JFrame?
                        if (!frames[1].getClass().getName().equals("javax.swing.SwingUtilities$1")){
                            // If both frames qualify, the choice is ambiguous and null is
                            // returned. If only the second qualifies, it is chosen.
                            current = ( null == current ) ? frames[1] : null;
                            currentWindow = current;
                        }
                    }
                }

            }
        }


        // getCurrentFrame casts this result, so with forFrame true only a Frame or null is
        // returned.
        return ( ( forFrame ) ? current : currentWindow );
    }

    private static void findActiveWindowInHierarchy( java.awt.Window w,
                                                     WindowInt windowInfo,
                                                     boolean firstCall )
    {
        // The reset keeps counts from the previous frame from carrying over when getCurrentWindow
        // reuses one holder.
        if ( firstCall )
            windowInfo.reset();

        findActiveWindowInHierarchy( w, windowInfo );
    }

    private static void findActiveWindowInHierarchy( java.awt.Window w,
                                                     WindowInt windowInfo )
    {
        java.awt.Component activeOwner = null;

        // The search is depth first over owned windows, newest first. A visible window with a
        // focus owner ends the search and discards the counts gathered so far. Otherwise each
        // visible window is counted and the last one seen is kept. Windows that are not visible
        // are still searched for owned windows.
        if ( w.isVisible() &&
            ( null != ( activeOwner = w.getFocusOwner() ) ) )
        {
            windowInfo.reset();
            windowInfo.activeWindow = w;
            return;
        }
        else if ( w.isVisible() )
        {
            windowInfo.visibleCount++;
            windowInfo.visibleWindow = w;
        }

        // Now, check any owned windows
        java.awt.Window[] ownedWins = w.getOwnedWindows();

        if ( 0 < ownedWins.length )
        {
            for ( int i = ownedWins.length - 1; i >= 0; i-- )
            {
                findActiveWindowInHierarchy( ownedWins[ i ], windowInfo );
                if ( null != windowInfo.activeWindow )
                    break;
            }
        }
    }

    /**
     * Returns the overall size relative the to size of the screen.
     */
    public static Dimension getSizeRelatedToScreen(double xPercent, double yPercent) {

        Dimension size = null;

        // Screen size
        size = Toolkit.getDefaultToolkit().getScreenSize();

        // Each percentage is clamped to the range 0.01 to 0.99. Example: a 1280x1024 screen with
        // 0.5 and 0.75 gives 640x768.
        if (xPercent >= 0.99)
            xPercent = 0.99;
        if (xPercent <= 0.01)
            xPercent = 0.01;

        if (yPercent >= 0.99)
            yPercent = 0.99;
        if (yPercent <= 0.01)
            yPercent = 0.01;

        // Dailog
        int width = (int)(size.width * xPercent);
        int height = (int)(size.height * yPercent);
        return new Dimension(width, height);
    }

    /**
     * Returns the parent JFrame of a component.
     */
    public static JFrame getParentJFrame(Component component) {

        JFrame parentFrame = null;

        Component parent = component;
        // The component itself is tested first. null means it is not inside a JFrame.
        while (parent != null && parentFrame == null) {
            if (parent instanceof JFrame)
                parentFrame = (JFrame)parent;
            else
                parent = parent.getParent();
        }

        return parentFrame;
    }

    public static Frame getParentFrame(Component component) {

        Frame parentFrame = null;

        Component parent = component;
        while (parent != null && parentFrame == null) {
            if (parent instanceof Frame)
                parentFrame = (Frame)parent;
            else
                parent = parent.getParent();
        }

        return parentFrame;
    }

    /**
     * Sets cursor to all control of a particular ancestor tree.
     */
    public static void setAncestorCursor(Component component, Cursor cursor) {

        // Component is null
        if (component == null || cursor == null)
            return;

        // Sets cursor for the component
        component.setCursor(cursor);

        // Cursor of ancestors
        Container ancestor = component.getParent();
        while (ancestor != null) {
            ancestor.setCursor(cursor);
            ancestor = ancestor.getParent();
        }
    }

    /**
     * Repaints and revalidates all ancestors, used by dynamic gui.
     */
    public static void validateAncestors(Component component) {

        // Component is null
        if (component == null)
            return;

        // Component
        component.validate();
        component.repaint();

        // Ancestors
        Container ancestor = component.getParent();
        while (ancestor != null) {
            ancestor.validate();
            ancestor.repaint();
            ancestor = ancestor.getParent();
        }
    }

    /**
     * Repaints, revalidates and packs all ancestors, used by dynamic gui.
     */
    public static void validateAndPackAncestors(Component originalComponent) {

        // Component is null
        if (originalComponent == null)
            return;
        Component component = originalComponent;
        // Component
        component.validate();
        component.repaint();

        // Ancestors
        Container ancestor = component.getParent();
        // The walk starts at the component itself when it is a Container, so it is packed too if
        // it is a JFrame or popup menu.
        if (component instanceof Container)
            ancestor = (Container) component;
        // The walk stops at an ancestor whose class is named com.velnerix.aif.AIFDesktop,
        // leaving that ancestor and everything above it untouched.
        while (ancestor != null && !ancestor.getClass().getName().equals("com.velnerix.aif.AIFDesktop")) {
            if (ancestor instanceof JFrame)
                ((JFrame)ancestor).pack();
            else if (ancestor instanceof JPopupMenu)
                ((JPopupMenu)ancestor).pack();
            ancestor.validate();
            ancestor.repaint();
            ancestor = ancestor.getParent();
        }
    }

    /**
     * Sets visibility for components in an array.
     */
    public static void setVisible(Component [] components, boolean state) {

        // Invalid component array
        if (components == null)
            return;

        for (int i = 0; i < components.length; i ++) {
            // Null entries are skipped, and only components whose state differs are changed.
            if (components[i] != null && components[i].isVisible() != state)
                components[i].setVisible(state);
        }
    }

    /**
     * Sets enabled state for components in an array.
     */
    public static void setEnabled(Component [] components, boolean state) {

        // Invalid component array
        if (components == null)
            return;

        for (int i = 0; i < components.length; i ++) {
            if (components[i] != null && components[i].isEnabled() != state)
                components[i].setEnabled(state);
        }
    }

    /**
     * Set components in a JComponent array to have the same preferred size.
     */
    public static void setSameSize(JComponent [] components, Dimension dimension) {

        // Invalid component array
        if (components == null)
            return;

        // Dimension
        if (dimension == null) {
            // With no dimension given, the widest width and the tallest height are taken
            // separately. Example: 80x20 and 60x30 give 80x30.
            dimension = new Dimension(0, 0);
            for (int i = 0; i < components.length; i ++) {
                Dimension componentSize = components[i].getPreferredSize();
                if (dimension.width < componentSize.width)
                    dimension.width = componentSize.width;
                if (dimension.height < componentSize.height)
                    dimension.height = componentSize.height;
            }
        }

        // Sets size
        for (int i = 0; i < components.length; i ++) {
            // Every component receives the same Dimension instance.
            components[i].setPreferredSize(dimension);
            components[i].revalidate();
        }
    }

    /**
     * Converts a array to a vector
     */
    public static Vector convertArrayToVector(Object [] array) {
        return convertArrayToVector(array, null, true);
    }

    /**
     * Converts a array to a vector
     */
    public static Vector convertArrayToVector(Object [] array, Vector vector, boolean needToClean) {
        // New vector
        if (vector == null)
            vector = new Vector();
        else if (needToClean)
            vector.clear();

        // Loop through all objects
        if (array != null) {
            // needToClean applies only to a vector that was passed in. Otherwise the elements are
            // appended after the existing ones.
            for (int i = 0; i < array.length; i ++)
                vector.add(array[i]);
        }

        return vector;
    }

    /**
     * Returns a string for an object array.
     */
    public static String getStringForArray(Object [] array, String separator) {

        String string = "";

        // Separator
        if (separator == null)
            separator = "";

        // Array
        if (array != null) {
            // Example: {1,2,3} with "," gives "1,2,3". A null or empty array gives "", and a null
            // separator joins with nothing.
            for (int i = 0; i < array.length; i ++)
                string = string + ((i == 0) ? "" : separator) + array[i].toString();
        }

        return string;
    }

    /**
     * Returns a string for an int array.
     */
    public static String getStringForArray(int [] array, String separator) {

        String string = "";

        // Separator
        if (separator == null)
            separator = "";

        // Array
        if (array != null) {
            for (int i = 0; i < array.length; i ++)
                string = string + ((i == 0) ? "" : separator) + array[i];
        }

        return string;
    }

    /**
     * Get the descendent array for a sorted array of rows with a direction.
     * If UP, this method needs to go from top row to bottom row
     * If DOWN, this method needs to go bottom up to the first row.
     */
    public static int [] getDestinationRows(int [] sourceRows, int totalRows, int direction) {

        // Error if rows array is null or empty
        if (sourceRows == null || sourceRows.length <= 0)
            return null;

        // Sort source row
        Arrays.sort(sourceRows);

        // Max row
        int count = sourceRows.length;
        // Rows may not pass each other or the ends of the range. For UP, each row moves up one
        // place only if the row above it is free; otherwise it stays. Example: UP with sourceRows
        // {0,1,4} gives {0,1,3}, because 0 is already at the top and 1 is blocked by 0. DOWN
        // mirrors this against maxRow - 1. maxRow is at least count, so BOTTOM never yields
        // negative rows. Example: with count 2 and totalRows 10, BOTTOM gives {8,9} and TOP gives
        // {0,1}. sourceRows is sorted in place, so the caller's array is reordered, and the result
        // matches it index for index.
        int maxRow = (totalRows < count) ? count : totalRows;
        int row = -1;
        int [] rows = new int[count];

        // TOP
        if (direction == TOP) {
            for (int i = 0; i < count; i ++)
                rows[i] = i;
        }
        // BOTTOM
        else if (direction == BOTTOM) {
            for (int i = 0; i < count; i ++)
                rows[i] = maxRow - (count - i);
        }
        // DOWN
        else if (direction == DOWN) {
            // Go from bottom up to first row
            for (int i = count - 1; i >= 0; i --) {
                // Set rows for all last source rows
                if (i == count - 1) {
                    // DOWN walks from the last row backwards, so each row is checked against the
                    // destination already chosen for the row below it.
                    if (sourceRows[i] >= maxRow - 1)
                        rows[i] = sourceRows[i];
                    else
                        rows[i] = sourceRows[i]+1;
                }
                else {
                    if (sourceRows[i]+1 >= rows[i+1])
                        rows[i] = sourceRows[i];
                    else
                        rows[i] = sourceRows[i]+1;
                }
            }
        }
        // UP
        else {
            // Go from top down to last row
            for (int i = 0; i < count; i ++) {
                // Set rows for all first source rows
                if (i == 0) {
                    // UP walks forwards, so each row is checked against the destination already
                    // chosen for the row above it.
                    if (sourceRows[i] <= 0)
                        rows[i] = 0;
                    else
                        rows[i] = sourceRows[i]-1;
                }
                else {
                    if (sourceRows[i]-1 <= rows[i-1])
                        rows[i] = sourceRows[i];
                    else
                        rows[i] = sourceRows[i]-1;
                }
            }
        }

        return rows;
    }

    /**
     * Make the table stop editing
     */
    public static boolean stopEditing(JTable table) {

        // Table
        if (table == null)
            return true;

        // Un-finished editing
        int col = table.getEditingColumn();
        // Returns false when the editor rejects its current value, so callers can stop. A column
        // without its own cell editor yields true.
        if (col >= 0) {
            TableCellEditor editor = table.getColumnModel().getColumn(col).getCellEditor();
            if (editor != null)
                return editor.stopCellEditing();
        }

        return true;
    }

    /**
     * Returns true if a set of rows can move in the given direction.
     */
    public static boolean canMove(int maxRow, int [] rows, int direction) {

        // Invalid direction
        if (direction != DOWN && direction != TOP && direction != BOTTOM)
            direction = UP;

        // Rows
        if (rows == null || rows.length <= 0)
            return false;

        // Max row
        int maxRows = 0;

        // Make sure rows is sorted ascending
        Arrays.sort(rows);

        // Removed duplicated row
        maxRows = 1;
        // Duplicates are squeezed out in the caller's array, as in move. A move is possible when
        // the comma-joined destinations differ from the sources. Example: with UP, "0,2" against
        // "0,1" means row 2 can still move.
        for (int i = 1; i < rows.length; i ++) {
            if (rows[i] != rows[maxRows-1]) {
                rows[maxRows] = rows[i];
                maxRows ++;
            }
        }

        // Only keep unique rows
        int [] finalRows = new int[maxRows];
        for (int i = 0; i < finalRows.length; i ++)
            finalRows[i] = rows[i];

        // Swap the row on table
        rows = finalRows;

        // Calculate destination rows
        int [] destinationRows = getDestinationRows(rows, maxRow, direction);

        // Source rows to string
        String sourceRowsStr = getStringForArray(rows, ",");

        // Destionation rows to string
        String destinationRowsStr = getStringForArray(destinationRows, ",");

        // Move is valid is source row is different from destiantion rows
        return (!sourceRowsStr.equals(destinationRowsStr));
    }

    /**
     * Moves those rows of a table in the given direction.
     */
    public static void move(JTable table, int [] rows, int direction, boolean selectAfterMove) {

        // Table
        if (table == null)
            return;

        // Invalid direction
        if (direction != DOWN && direction != TOP && direction != BOTTOM)
            direction = UP;

        // Stop editing if one is going on
        stopEditing(table);

        // Row indices
        if (rows == null)
            rows = table.getSelectedRows();
        if (rows == null || rows.length <= 0)
            return;

        // Max row
        int maxRow = 0;

        // Make sure rows is sorted ascending
        Arrays.sort(rows);

        // Removed duplicated row
        maxRow = 1;
        // Sorting and removing duplicates happen inside the caller's rows array, so only the first
        // maxRow slots are meaningful afterwards. Example: {3,1,3} sorts to {1,3,3} and compacts
        // to a prefix {1,3} with maxRow 2.
        for (int i = 1; i < rows.length; i ++) {
            if (rows[i] != rows[maxRow-1]) {
                rows[maxRow] = rows[i];
                maxRow ++;
            }
        }

        // Only keep unique rows
        int [] finalRows = new int[maxRow];
        for (int i = 0; i < finalRows.length; i ++)
            finalRows[i] = rows[i];

        // Swap the row on table
        rows = finalRows;

        // Calculate destination rows
        int [] destinationRows = getDestinationRows(rows, table.getRowCount(), direction);

        // Table model
        TableModel model = table.getModel();

        // Move row method
        Method method = null;

        // Get move row method for this table
        try {
            // moveRow(int,int,int) is looked up by reflection, so any model that declares it
            // works, such as DefaultTableModel. A model without it leaves the table unchanged. A
            // single move that fails is ignored, and the selection is still set to the computed
            // destinations.
            java.lang.Class [] arguments = { Integer.TYPE, Integer.TYPE, Integer.TYPE };
            method = model.getClass().getMethod("moveRow", arguments);
        }
        catch (Exception exception){}

        // Got no method to move rows
        if (method == null)
            return;

        // Moves all rows by loop through all of them
        if (direction == TOP || direction == UP) {
            // Upward moves run first to last and downward moves run last to first. That way each
            // moveRow only shifts rows that are already placed, never a source row still waiting.
            // Example: TOP with {3,5}. Moving 3 to 0 shifts rows 0-2 down by one and leaves 5
            // where it was; 5 then goes to 1.
            for (int i = 0; i < rows.length; i ++) {
                // Row changed row index
                if(rows[i] != destinationRows[i]) {
                    try {
                        // Start and end are both rows[i], so exactly one row moves to
                        // destinationRows[i].
                        method.invoke(model, new Integer[] {new Integer(rows[i]), new Integer(rows[i]), new Integer(destinationRows[i]) });
                    }
                    catch (Exception exception){}
                }
            }

            // Scroll to the first selected row
            table.scrollRectToVisible(table.getCellRect(destinationRows[0], 0, true));
        }
        else {
            // Loop through all rows backward
            for (int i = rows.length - 1; i >= 0; i --) {
                // Row changed row index
                if(rows[i] != destinationRows[i]) {
                    try {
                        method.invoke(model, new Integer[] {new Integer(rows[i]), new Integer(rows[i]), new Integer(destinationRows[i]) });
                    }
                    catch (Exception exception){}
                }
            }

            // Scroll to the last selected row
            table.scrollRectToVisible(table.getCellRect(destinationRows[destinationRows.length - 1], 0, true));
        }

        // Set selection
        if (selectAfterMove) {

            // Get selection model
            ListSelectionModel listModel = table.getSelectionModel();

            // Clear current selection
            listModel.clearSelection();

            // Keep current selection
            for (int j = 0; j < destinationRows.length; j ++)
                listModel.addSelectionInterval(destinationRows[j], destinationRows[j]);
        }
    }

    /**
     * Moves those items at indexs of a list in the given direction.
     */
    public static void move(JList list, int [] indices, int direction, boolean selectAfterMove) {

        // List
        if (list == null)
            return;

        // Invalid direction
        if (direction != DOWN && direction != TOP && direction != BOTTOM)
            direction = UP;

        // Row indices
        if (indices == null)
            indices = list.getSelectedIndices();
        if (indices == null || indices.length <= 0)
            return;

        // Max row
        int maxRows = 0;

        // Make sure rows is sorted ascending
        Arrays.sort(indices);

        // Removed duplicated row
        maxRows = 1;
        for (int i = 1; i < indices.length; i ++) {
            if (indices[i] != indices[maxRows-1]) {
                indices[maxRows] = indices[i];
                maxRows ++;
            }
        }

        // Only keep unique rows
        int [] finalRows = new int[maxRows];
        for (int i = 0; i < finalRows.length; i ++)
            finalRows[i] = indices[i];

        // Swap the row on table
        indices = finalRows;

        // Calculate destination rows
        int [] destinationIndices = getDestinationRows(indices, list.getModel().getSize(), direction);

        // Model
        DefaultListModel model = (DefaultListModel)list.getModel();

        // Moves all rows by loop through all of them
        if (direction == TOP || direction == UP) {
            // The list model must be a DefaultListModel. Each item is removed and reinserted at
            // its destination. Up moves go forwards and down moves go backwards, for the same
            // reason as in the table move.
            for (int i = 0; i < indices.length; i ++) {
                // Row changed row index
                if(indices[i] != destinationIndices[i])
                    model.insertElementAt(model.remove(indices[i]), destinationIndices[i]);
            }

            // Scroll to the first selected row
            list.ensureIndexIsVisible(destinationIndices[0]);
        }
        else {
            // Loop through all rows backward
            for (int i = indices.length - 1; i >= 0; i --) {
                // Row changed row index
                if(indices[i] != destinationIndices[i])
                    model.insertElementAt(model.remove(indices[i]), destinationIndices[i]);
            }

            // Scroll to the last selected row
            list.ensureIndexIsVisible(destinationIndices[destinationIndices.length - 1]);
        }

        // Set selection
        if (selectAfterMove) {
            // Get selection model
            ListSelectionModel listModel = list.getSelectionModel();

            // Clear current selection
            listModel.clearSelection();

            // Keep current selection
            for (int j = 0; j < destinationIndices.length; j ++)
                listModel.addSelectionInterval(destinationIndices[j], destinationIndices[j]);
        }
    }

    /**
     * Checks a set of tree paths, grouped by parent, against their destination rows.
     * All rows on the model are zero-based, and first row begins with 0.
     */
    public static boolean canMove(TreePath [] paths, int direction) {

        // Invalid direction
        if (direction != DOWN && direction != TOP && direction != BOTTOM)
            direction = UP;

        // Paths
        if (paths == null || paths.length <= 0)
            return false;

        // Group rows according to parents
        Hashtable rowGroup = new Hashtable();
        Vector vector = null;
        Object object = null;
        MutableTreeNode parent = null;
        MutableTreeNode pathNode = null;
        Integer row = null;
        int index = -1;

        // Collect selected nodes
        Vector allPathNodes = new Vector();

        // Loop through all paths to collect those same parent
        for (int i = 0; i < paths.length; i ++) {
            // Path parent
            object = paths[i].getLastPathComponent();

            // Intheritance of mutable node
            if (object instanceof MutableTreeNode) {
                // Collect nodes
                allPathNodes.add(object);
                // Node
                pathNode = (MutableTreeNode)object;
                // Path node's parent
                parent = (MutableTreeNode)pathNode.getParent();
                // Collect rows of the same parent
                if (parent != null) {
                    // Paths are grouped by parent node, because the rows are child indexes and
                    // only mean something relative to one parent. Paths whose last component is
                    // not a MutableTreeNode, or that have no parent, are ignored.
                    index = parent.getIndex(pathNode);
                    if (index >= 0) {
                        vector = (Vector)rowGroup.get(parent);
                        if (vector == null)
                            vector = new Vector();
                        vector.add(new Integer(index));
                        rowGroup.put(parent, vector);
                    }
                }
            }
        }

        // Group does not contain anything
        if (rowGroup.isEmpty())
            return false;

        // Loop through the hash table
        Enumeration elements = rowGroup.keys();
        int [] sourceRows = null;

        // Check rows for all those same parent
        while(elements.hasMoreElements()) {
            // Parent node
            parent = (MutableTreeNode)elements.nextElement();
            // Parent's rows
            vector = (Vector)rowGroup.get(parent);
            // Converting row vector to int array
            sourceRows = new int[vector.size()];
            for (int i = 0, size = vector.size(); i < size; i ++)
                sourceRows[i] = ((Integer)vector.elementAt(i)).intValue();
            // Each parent's group is checked on its own. The result is true only when every group
            // would keep all of its rows.
            Arrays.sort(sourceRows);

            // Calculate destination rows
            int [] destinationRows = getDestinationRows(sourceRows, parent.getChildCount(), direction);

            // Source rows to string
            String sourceRowsStr = getStringForArray(sourceRows, ",");

            // Destionation rows to string
            String destinationRowsStr = getStringForArray(destinationRows, ",");

            // Stop at the first group whose rows would change
            if (!sourceRowsStr.equals(destinationRowsStr))
                return false;
        }

        return true;
    }

    /**
     * Moves those paths of a tree one row position in the given direction.
     */
    public static void move(JTree tree, TreePath [] paths, int direction, boolean selectAfterMove) {

        // Tree
        if (tree == null)
            return;

        // Invalid direction
        if (direction != DOWN && direction != TOP && direction != BOTTOM)
            direction = UP;

        // Paths
        if (paths == null)
            paths = tree.getSelectionPaths();
        if (paths == null || paths.length <= 0)
            return;

        // Group rows according to parents
        Hashtable rowGroup = new Hashtable();
        Vector vector = null;
        Object object = null;
        MutableTreeNode parent = null;
        MutableTreeNode pathNode = null;
        Integer row = null;
        int index = -1;

        // Collect selected nodes
        Vector allPathNodes = new Vector();

        // Loop through all paths to collect those same parent
        for (int i = 0; i < paths.length; i ++) {
            // Path parent
            object = paths[i].getLastPathComponent();

            // Intheritance of mutable node
            if (object instanceof MutableTreeNode) {
                // Collect nodes
                allPathNodes.add(object);
                // Node
                pathNode = (MutableTreeNode)object;
                // Path node's parent
                parent = (MutableTreeNode)pathNode.getParent();
                // Collect rows of the same parent
                if (parent != null) {
                    // Rows are grouped per parent, as in canMove, so each parent's children are
                    // moved independently. The model must be a DefaultTreeModel, since moveNode
                    // casts it.
                    index = parent.getIndex(pathNode);
                    if (index >= 0) {
                        vector = (Vector)rowGroup.get(parent);
                        if (vector == null)
                            vector = new Vector();
                        vector.add(new Integer(index));
                        rowGroup.put(parent, vector);
                    }
                }
            }
        }

        // Group does not contain anything
        if (rowGroup.isEmpty())
            return;

        // Loop through the hash table
        Enumeration elements = rowGroup.keys();
        TreePath parentPath = null;
        int [] sourceRows = null;
        int [] destinationRows = null;

        // Move rows for all those same parent
        while(elements.hasMoreElements()) {
            // Parent node
            parent = (MutableTreeNode)elements.nextElement();
            // Parent's rows
            vector = (Vector)rowGroup.get(parent);
            // Converting row vector to int array
            sourceRows = new int[vector.size()];
            for (int i = 0, size = vector.size(); i < size; i ++)
                sourceRows[i] = ((Integer)vector.elementAt(i)).intValue();
            Arrays.sort(sourceRows);

            // Calculate destination rows
            destinationRows = getDestinationRows(sourceRows, parent.getChildCount(), direction);

            // Moves all rows by loop through all of them
            if (direction == TOP || direction == UP) {
                // Same order rule as the table move: forwards for TOP and UP, backwards otherwise,
                // so that earlier moves do not shift later source indexes.
                for (int i = 0; i < sourceRows.length; i ++)
                    moveNode(tree, parent, sourceRows[i], destinationRows[i]);
            }
            else {
                // Loop through all rows backward
                for (int i = sourceRows.length - 1; i >= 0; i --)
                    moveNode(tree, parent, sourceRows[i], destinationRows[i]);
            }
        }

        // Set selection
        if (selectAfterMove) {
            // Re-select all path
            tree.setSelectionPaths(paths);
        }
    }

    /**
     * Moves a node under a parent from the source row to the destination row.
     */
    public static void moveNode(JTree tree, MutableTreeNode parent, int sourceRow, int destinationRow) {

        // Tree
        if (tree == null || parent == null)
            return;

        // Invalid source or destiantion rows
        if (sourceRow < 0 || destinationRow < 0 || sourceRow == destinationRow)
            return;

        // Model
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();

        // Children count
        int childCount = parent.getChildCount();
        // Both rows are checked against the child count before removal; an out-of-range row does
        // nothing.
        if (sourceRow >= childCount || destinationRow >= childCount)
            return;

        // Node to be moved
        MutableTreeNode node = null;

        // Move first selected item up
        node = (MutableTreeNode)parent.getChildAt(sourceRow);

        // Expanded descendants and the selection state are captured before removal, because
        // removing the node from the model collapses its subtree. Both are restored after
        // reinsertion. destinationRow is an index among the siblings once the node has been taken
        // out. Example: moving child 2 to 0 puts it first, and the former children 0 and 1 become
        // 1 and 2.
        Vector expandNodes = new Vector();

        // Get expanded child nodes
        getExpandedNodes(tree, node, expandNodes);

        // Is this node selected
        boolean isSelected = tree.isPathSelected(new TreePath(model.getPathToRoot(node)));

        // Remove this node by its row: the model's own removal looks the node up by equals and
        // would take an equal sibling before it (the same object shown twice)
        parent.remove(sourceRow);
        model.nodesWereRemoved(parent, new int[] {sourceRow}, new Object[] {node});

        // Insert this node to parent
        model.insertNodeInto(node, parent, destinationRow);

        // Expand those expanded node
        if (!expandNodes.isEmpty()) {
            // Loop through and expand all nodes
            for (int i = 0, size = expandNodes.size(); i < size; i ++) {
                // Paths are rebuilt from the model after insertion, because the node now has a new
                // position under the same parent.
                tree.expandPath(new TreePath(model.getPathToRoot((TreeNode)expandNodes.elementAt(i))));
            }
        }

        // Set selection
        if (isSelected) {
            tree.addSelectionPath(new TreePath(model.getPathToRoot(node)));
        }

        // Scroll this first selected node to visible to area
        tree.scrollPathToVisible(new TreePath(model.getPathToRoot(node)));
    }

    /**
     * Get a vector of expanded nodes under a parent.
     */
    private static void getExpandedNodes(JTree tree, TreeNode parent, Vector expandNodes) {

        // Tree
        if (tree == null || parent == null)
            return;

        // Model
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();

        // Not expanded
        if (!tree.isExpanded(new TreePath(model.getPathToRoot(parent))))
            return;

        // Add this to vector
        expandNodes.add(parent);

        // Child count
        int childCount = parent.getChildCount();
        // Pre-order. Descent stops at a collapsed node, so its descendants are never reported.
        for (int i = 0; i < childCount; i ++)
            getExpandedNodes(tree, parent.getChildAt(i), expandNodes);
    }

    /**
     * Get a vector of expanded nodes under a parent.
     */
    public static TreeNode [] getExpandedNodes(JTree tree, TreeNode parent) {

        // Get expanded nodes
        Vector nodes = new Vector();
        getExpandedNodes(tree, parent, nodes);
        // Returns null when parent is not expanded.
        if (nodes.isEmpty())
            return null;

        return (TreeNode [])nodes.toArray(new TreeNode[nodes.size()]);
    }

    /**
     * Get the paths of expanded nodes under a parent.
     */
    public static TreePath [] getExpandedPaths(JTree tree, TreeNode parent) {

        // Get expanded nodes
        Vector nodes = new Vector();
        getExpandedNodes(tree, parent, nodes);
        if (nodes.isEmpty())
            return null;

        // Convert to path
        TreePath [] paths = new TreePath[nodes.size()];
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        for (int i = 0; i < paths.length; i ++)
            paths[i] = new TreePath(model.getPathToRoot((TreeNode)nodes.elementAt(i)));

        return paths;
    }

    /**
     * Fires node change action to all nodes under a parent
     */
    public static void nodesChange(DefaultTreeModel model, TreeNode parent, boolean recursive) {

        // Model and parent
        if (model == null || parent == null)
            return;

        // Fire parent's change actions
        model.nodeChanged(parent);

        // No children
        int childCount = parent.getChildCount();
        if (childCount <= 0)
            return;

        // Loop through children and let the control to deal with the change in these nodes
        for (int i = 0; i < childCount; i ++) {
            TreeNode node = parent.getChildAt(i);
            // When recursive, each child is notified by its own call. Otherwise only the direct
            // children are notified.
            if (recursive)
                nodesChange(model, node, recursive);
            else
                model.nodeChanged(parent.getChildAt(i));
        }
    }

    /**
     * Delete rows from a table
     */
    public static void deleteRows(JTable table, int [] rows, boolean selectAfterDelete) {

        // Table
        if (table == null)
            return;

        // Stop editing if one is going on
        stopEditing(table);

        // Row indices
        if (rows == null)
            rows = table.getSelectedRows();
        if (rows == null || rows.length <= 0)
            return;

        // Make sure rows are sorted ascending
        Arrays.sort(rows);

        // Minimum selected row
        int minRow = rows[0];

        // Table model
        TableModel model = table.getModel();

        // Remove row method
        Method method = null;

        // Get remove row method for this table
        try {
            // removeRow(int) is found by reflection, as moveRow is in move. Rows are removed from
            // the highest index down, so lower indexes stay valid. A removal that fails is
            // ignored.
            java.lang.Class [] arguments = { Integer.TYPE };
            method = model.getClass().getMethod("removeRow", arguments);
        }
        catch (Exception exception){}

        // Got no method to remove rows
        if (method == null)
            return;

        // Remove rows from last row to first row
        for (int i = rows.length - 1; i >= 0 ; i --) {
            // Remove row
            try {
                if (method != null)
                    method.invoke(model, new Integer[] {new Integer(rows[i])});
            }
            catch (Exception exception){}
        }

        // Set selection
        if(selectAfterDelete) {
            // The selection goes to the row that took the first deleted row's place, clamped to
            // the new last row. Nothing is selected when the table is empty. Example: deleting
            // rows 8 and 9 of 10 selects row 7.
            int totalRows = table.getRowCount();
            int newRow = minRow;
            // Set selection
            if (minRow >= totalRows)
                newRow = totalRows - 1;
            else if (minRow < 0)
                newRow = 0;
            if (newRow >= 0) {
                // Select new row
                table.setRowSelectionInterval(newRow, newRow);
                // Scroll to the new row
                table.scrollRectToVisible(table.getCellRect(newRow, 0, true));
            }
        }
    }

    /**
     * Delete rows from a list
     */
    public static void deleteRows(JList list, int []indices, boolean selectAfterDelete) {

        // List
        if (list == null)
            return;

        // Row indices
        if (indices == null)
            indices = list.getSelectedIndices();
        if (indices == null || indices.length <= 0)
            return;

        // Make sure rows are sorted ascending
        Arrays.sort(indices);

        // Minimum selected row
        int minIndex = indices[0];

        // List model
        DefaultListModel model = (DefaultListModel)list.getModel();

        // Remove rows from last row to first row
        for (int i = indices.length - 1; i >= 0 ; i --) {
            // Remove row
            model.remove(indices[i]);
        }

        // Set selection
        if(selectAfterDelete) {
            // Same selection rule as the table version. The model must be a DefaultListModel.
            int totalRows = model.getSize();
            int newRow = minIndex;
            // Set selection
            if (minIndex >= totalRows)
                newRow = totalRows - 1;
            else if (minIndex < 0)
                newRow = 0;
            if (newRow >= 0) {
                // Select new index
                list.setSelectedIndex(newRow);
                // Scroll to the new row
                list.ensureIndexIsVisible(newRow);
            }
        }
    }

    /**
     * Remove nodes from a tree.
     */
    public static void deletePaths(JTree tree, TreePath [] paths, TreePath newSelectionPath, boolean selectAfterDelete) {

        // Tree
        if (tree == null)
            return;

        // Selected paths
        if (paths == null)
            paths = tree.getSelectionPaths();
        if (paths == null || paths.length <= 0)
            return;

        // Group rows according to parents
        Hashtable rowGroup = new Hashtable();
        Vector vector = null;
        Object object = null;
        MutableTreeNode parent = null;
        MutableTreeNode pathNode = null;
        Integer row = null;
        int index = -1;

        // Collect selected nodes
        Vector allPathNodes = new Vector();

        // Loop through all paths to collect those same parent
        for (int i = 0; i < paths.length; i ++) {
            // Path parent
            object = paths[i].getLastPathComponent();

            // Intheritance of mutable node
            if (object instanceof MutableTreeNode) {
                // Collect nodes
                allPathNodes.add(object);
                // Node
                pathNode = (MutableTreeNode)object;
                // Path node's parent
                parent = (MutableTreeNode)pathNode.getParent();
                // Collect rows of the same parent
                if (parent != null) {
                    // Deleted nodes are grouped per parent by child index. allPathNodes is used
                    // later to avoid selecting a node that is being removed.
                    index = parent.getIndex(pathNode);
                    if (index >= 0) {
                        vector = (Vector)rowGroup.get(parent);
                        if (vector == null)
                            vector = new Vector();
                        vector.add(new Integer(index));
                        rowGroup.put(parent, vector);
                    }
                }
            }
        }

        // Is new selection node a part of the list
        if (newSelectionPath != null && allPathNodes.contains(newSelectionPath.getLastPathComponent()))
            newSelectionPath = null;

        // Group does not contain anything
        if (rowGroup.isEmpty())
            return;

        // Model
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();

        // Loop through the hash table
        Enumeration elements = rowGroup.keys();
        TreePath parentPath = null;
        int [] sourceRows = null;
        int [] destinationRows = null;

        // Remove rows for all those same parent
        MutableTreeNode parentWithNoChildAfterDelete = null;
        while(elements.hasMoreElements()) {
            // Parent node
            parent = (MutableTreeNode)elements.nextElement();
            // Parent's rows
            vector = (Vector)rowGroup.get(parent);
            // Converting row vector to int array
            sourceRows = new int[vector.size()];
            for (int i = 0, size = vector.size(); i < size; i ++)
                sourceRows[i] = ((Integer)vector.elementAt(i)).intValue();
            Arrays.sort(sourceRows);

            // Remove all rows by loop through all of them
            for (int i = sourceRows.length - 1; i >= 0; i --) {
                // Children are removed from the highest index down, so the indexes still waiting
                // in sourceRows keep pointing at the same children.
                model.removeNodeFromParent((MutableTreeNode)parent.getChildAt(sourceRows[i]));
            }

            // New node for selection
            int parentCount = 0;
            if (selectAfterDelete && newSelectionPath == null) {
                TreeNode newSelectNode = parent;
                // If the parent or any of its ancestors is itself among the deleted nodes, this
                // group picks no selection.
                while(newSelectNode != null && parentCount == 0) {
                    if (allPathNodes.contains(newSelectNode))
                        parentCount ++;
                    else
                        newSelectNode = newSelectNode.getParent();
                }

                // Cannot find any newSelect node yet
                // Use first child of the node
                if (parentCount == 0) {
                    int childCount = parent.getChildCount();
                    if (childCount > 0) {
                        // Child index
                        int childIndex = sourceRows[0];
                        // The selection goes to the child that took the first deleted child's
                        // place, clamped to the new last child. Example: deleting children 3 and 4
                        // from a parent left with 3 children selects child 2. Once a path is
                        // chosen, later groups do not change it.
                        if (childIndex >= childCount)
                            childIndex = childCount - 1;
                        newSelectionPath = new TreePath(model.getPathToRoot(parent.getChildAt(childIndex)));
                    }
                    else
                        parentWithNoChildAfterDelete = parent;
                }
            }
        }

        // Set selection
        if (selectAfterDelete) {
            // new select node
            if (newSelectionPath == null && parentWithNoChildAfterDelete != null)
                newSelectionPath = new TreePath(model.getPathToRoot(parentWithNoChildAfterDelete));
            // Select new node
            if (newSelectionPath != null) {
                // If no sibling was found, the last parent left childless is selected instead.
                tree.setSelectionPath(newSelectionPath);
                tree.scrollPathToVisible(newSelectionPath);
            }
        }
    }

    /**
     * Set elements for a list
     */
    public static void setListValues(JList list , Object value) {

        // Process values
        Object [] values = null;
        // Accepts an Object[], a Collection or a single value, and null just clears the list.
        // Values are added without duplicates and without selection.
        if (value instanceof Object[]) {
            values = (Object[])value;
        }
        else if (value instanceof Collection) {
            Collection col = (Collection)value;
            values = col.toArray();
        }
        else if (value != null){
            values = new Object[] { value };
        }

        // Remove all elements from the list
        DefaultListModel model = (DefaultListModel)list.getModel();
        model.removeAllElements();

        // Set elements for the list
        addElements(list, values, false, true);
    }

    /**
     * Returns list values.
     */
    public static Object [] getListValues(JList list) {

        // List
        if (list == null)
            return null;

        // List model
        DefaultListModel model = (DefaultListModel)list.getModel();
        if (model.isEmpty())
            return null;

        // Get first value
        Object firstObject = model.get(0);

        // Number of elements
        int size = model.getSize();

        // Values
        Object [] objects = (Object [])Array.newInstance(firstObject.getClass(), size);
        // The array takes the first element's class, so every element must be an instance of it.
        for (int i = 0; i < size; i ++)
            objects[i] = model.getElementAt(i);

        return objects;
    }

    /**
     * Adds an object array to a list.
     */
    public static Object [] addElements(JList list, Object [] objects, boolean keepInView, boolean checkDup) {

        // List or element is null
        if (list == null || objects == null)
            return null;

        // Returned added objects
        List addedObjects = new ArrayList();

        // Dynamic model for this list
        DefaultListModel model = (DefaultListModel)list.getModel();

        // Indexes
        int [] indexs = new int[objects.length];

        // Object to be added
        Object element = null;

        // Add objects
        for (int i = 0; i < objects.length; i ++) {
            // Need to check for duplication
            if (checkDup) {
                // This object already exists
                int index = model.indexOf(objects[i]);
                // Already in the list
                if (index >= 0) {
                    model.getElementAt(index);
                }
                // Add it to the list
                else {
                    // Duplicates are found with equals through indexOf. Only objects newly added
                    // are returned, and null when there are none.
                    model.addElement(objects[i]);
                    if (!addedObjects.contains(element = objects[i]))
                        addedObjects.add(element);
                }
            }
            else {
                model.addElement(objects[i]);
                addedObjects.add(objects[i]);
            }
            // Store index
            indexs[i] = model.indexOf(objects[i]);
        }

        // Keep elemetn in view
        if (keepInView) {
            // Sort index in order
            Arrays.sort(indexs);

            // Clear selection
            list.clearSelection();

            // Set selection index
            for (int i = 0; i < indexs.length; i ++) {
                // Every object passed is selected, including ones already present, at its first
                // index.
                if (indexs[i] >= 0) {
                    list.addSelectionInterval(indexs[i], indexs[i]);
                    // Ensure this index is visible
                    list.ensureIndexIsVisible(indexs[i]);
                }
            }
        }

        return addedObjects.isEmpty() ? null : addedObjects.toArray();
    }

    /**
     * Adds objects in an object array to a collection.
     */
    public static Object [] addElements(Collection collection, Object [] objects) {
        return addElements(collection, objects, false);
    }

    /**
     * Adds objects in an object array to a collection.
     */
    public static Object [] addElements(Collection collection, Object [] objects, boolean checkDup) {

        // List or element is null
        if (collection == null || objects == null)
            return null;

        // Returned added objects
        List addedObjects = new ArrayList();

        // Add objects
        for (int i = 0; i < objects.length; i ++) {
            // With checkDup, an object already in the collection is skipped and left out of the
            // result.
            if (!(checkDup && collection.contains(objects[i]))) {
                collection.add(objects[i]);
                addedObjects.add(objects[i]);
            }
        }

        return addedObjects.isEmpty() ? null : addedObjects.toArray();
    }

    /**
     * Removes values from a list, if values is null, remove selected values
     */
    public static Object [] removeElements(JList list, Object [] values, boolean selectAfterRemove) {

        // List is null
        if (list == null)
            return null;

        // Selected values should be removed
        if (values == null)
            values = list.getSelectedValues();

        // No values to removed at all
        if (values == null)
            return null;

        // Removed value vector
        Vector removedValues = new Vector();

        // First index
        int firstIndex = -1;

        // Dynamic model for this list
        DefaultListModel model = (DefaultListModel)list.getModel();

        // Index
        int index = -1;

        // Process all values that should be removed
        for (int i = values.length - 1; i >= 0; i --) {
            // This element existing in the list
            index = model.indexOf(values[i]);
            // Each value removes the first equal element, and values are handled last to first.
            // firstIndex is the smallest index at the moment each removal happened. It is clamped
            // to the new size before being selected.
            if (index >= 0) {
                model.removeElementAt(index);
                if (!removedValues.contains(values[i]))
                    removedValues.add(values[i]);
                // First index
                if (firstIndex < 0 || firstIndex > index)
                    firstIndex = index;
            }
        }

        // Select next value
        if (selectAfterRemove && firstIndex >= 0) {
            // Clear current selection
            list.clearSelection();

            // Get fixed first index
            if (firstIndex >= model.getSize())
                firstIndex = model.getSize() - 1;

            // Select the value at this index
            if (firstIndex >= 0)
                list.setSelectedValue(model.elementAt(firstIndex), true);
        }

        return removedValues.isEmpty() ? null : removedValues.toArray();
    }

    /**
     * Removes values from a vector.
     */
    public static Object [] removeElements(Vector vector, Object [] values) {

        // Vector or values are null
        if (vector == null || values == null)
            return null;

        // Removed value vector
        Vector removedValues = new Vector();

        // Process all values that should be removed
        Object obj = null;
        // Vector.remove drops only the first equal element, so each value removes at most one
        // element.
        for (int i = 0; i < values.length; i ++) {
            // This element existing in the vector and it is removed sussefully
            if (vector.remove(values[i]))
                removedValues.add(values[i]);
        }

        return removedValues.isEmpty() ? null : removedValues.toArray();
    }

    /**
     * Removes a certain string from a string.
     */
    public static String trimString(String original, String trimWord) {

        if (original == null || original.length() < 1)
            return original;

        // Original string
        String origString = original.trim();

        //Trim Word
        if (trimWord == null || trimWord.trim().length() < 1)
            return origString;
        trimWord = trimWord.trim();

        // Looking for last occurrence of the trim word
        int markIndex = origString.lastIndexOf(trimWord);

        // No trim word found
        if (markIndex < 0) {
            return origString;
        }
        // Detect and get tail word of the string
        if (origString.substring(markIndex).equals(trimWord)) {
            // Detect if this mark is doubled
            int doubleMarkIndex = origString.lastIndexOf(trimWord+trimWord);
            // One trailing trimWord is removed unless the string ends with it doubled. Both
            // strings are trimmed first. Example: "a.b," with "," gives "a.b", while "a,," is
            // returned unchanged.
            if (doubleMarkIndex < 0 || !origString.substring(doubleMarkIndex).equals(trimWord+trimWord))
                origString = origString.substring(0, markIndex);
        }

        return origString;
    }

    /**
     * This class contains the font names supported by a tooltip string.
     */
    static public class HTMLFont {
        // Font names
        static public final String Courier              = "Courier";
        static public final String Courier_New          = "Courier New";
        static public final String Times_New_Roman      = "Times New Roman";
        static public final String Arial                = "Arial";
        static public final String Arial_Narrow         = "Arial Narrow";
        static public final String Bookman_Old_Style    = "Bookman Old Style";
        static public final String Brush_Script_MT      = "Brush Script MT";
        static public final String DigitSmall           = "DigitSmall";
        static public final String DigitMed             = "DigitMed";
        static public final String DigtalFont           = "DigtalFont";
        static public final String Fuji                 = "Fuji";
        static public final String Georgia              = "Georgia";
        static public final String Lucida_Console       = "Lucida Console";
        static public final String Lucida               = "Lucida";
        static public final String Lucida_Handwriting   = "Lucida Handwriting";
        static public final String MingLiU              = "MingLiU";
        static public final String MS_Hei               = "MS Hei";
        static public final String MS_Serif             = "MS Serif";
        static public final String MS_Song              = "MS Song";
        static public final String QuickType            = "QuickType";
        static public final String Small_Fonts          = "Small Fonts";
        static public final String Terminal             = "Terminal";
        static public final String Verdana_Ref          = "Verdana Ref";
        static public final String Voltage              = "Voltage";
    }

    public static String getToolTipHTML(String text, int fontSize) {
        return getToolTipHTML(text, null, fontSize);
    }

    /**
     * Generates a tooltip html string.
     */
    public static String getToolTipHTML(String text, String fontFamily, int fontSize) {

        // Blank text yields an empty string, not null.
        String html = getHTMLText(text, fontFamily, fontSize);
        if (html == null || html.length() < 1)
            return "";

        return "<html><body>"+html+"</body></html>";
    }

    /**
     * Generates a html string for text, one paragraph per line,
     * using a font when necessary.
     */
    public static String getHTMLText(String text, String fontFamily, int fontSize) {

        // Invalid text
        if (text == null || text.trim().length() < 1)
            return null;
        text = text.trim();

        // Text is a HTML string already
        if (text.startsWith("<html>"))
            return text;

        // Default font size
        if (fontSize <= 0)
            fontSize = 2;

        // Informationo strings
        String info = "";

        // Font family
        if (fontFamily != null)
            fontFamily = fontFamily.trim();
        if (fontFamily == null || fontFamily.length() < 1)
            fontFamily = null;

        // New line
        StringTokenizer tokens = new StringTokenizer(text, "\n");
        // Each line becomes a paragraph. StringTokenizer skips empty lines. Example: "a\nb" with
        // size 2 and no face gives "<font size=2> <p>&nbsp a</p> <p>&nbsp b</p></font>". Text
        // starting with "<html>" is returned as it is, and a size of 0 or less becomes 2.
        while (tokens.hasMoreTokens()) {
            info = info + " <p>&nbsp "+tokens.nextToken()+"</p>";
        }

        String face = (fontFamily == null) ? "" : " face=\""+fontFamily+"\"";

        // Font
        if (info.length() > 0)
            info = "<font size="+fontSize+face+">"+info+"</font>";

        return info;
    }

    /**
     * Gets index of an object in an object array.
     */
    public static int getIndex(Object [] array, Object object, int startRow) {

        // Returns -100 for a null object, which is distinct from -1 for not found. A startRow at
        // or past the end returns -1.
        int index = -1;

        // No array to look for
        if (array == null || array.length < 0)
            return index;

        // Invalid object
        if (object == null)
            return -100;

        // Invalid start row
        if (startRow < 0)
            startRow = 0;
        if (startRow >= array.length)
            return index;

        // Looking for first match
        for (int i = startRow; i < array.length; i ++) {
            if (array[i] != null && array[i].equals(object)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Gets index of an object if object is added in alphabetic sort order.
     */
    public static int getSortedIndex(Object values, Object value, boolean checkDuplication, boolean descending){

        int index = -1;

        // No value
        if (value == null)
            return index;

        // Transfor values to a vector
        Vector vector = new Vector();
        // Values are copied into a new vector, so the caller's values are left unchanged. A JList
        // must use a DefaultListModel, and any other type adds no values. The index is that of the
        // first element equal to value after sorting. Example: {"b","d"} with "c", ascending,
        // gives 1.
        if (values instanceof Collection) {
            Collection collection = (Collection)values;
            values = collection.toArray();
        }
        else if (values instanceof JList) {
            JList listCom = (JList)values;
            DefaultListModel model = (DefaultListModel)listCom.getModel();
            values = model.toArray();
        }
        if (values instanceof Object[]) {
            Object [] objs = (Object[])values;
            for (int i = 0; i < objs.length; i ++)
                vector.add(objs[i]);
        }
        else if (values instanceof ListModel) {
            ListModel model = (ListModel)values;
            for (int i = 0, size = model.getSize(); i < size; i ++)
                vector.add(model.getElementAt(i));
        }

        // Check duplication of this object
        if (checkDuplication && vector.contains(value)) {
            // Not to add
        }
        else {
            vector.add(value);
        }

        // Sort the values
        if (!vector.isEmpty()) {
            ArraySorter.sort(vector, descending);
            index = vector.indexOf(value);
        }

        return index;
    }

    /**
     * Paints a dithered pattern of diagonal lines over a background.
     */
    public static void paintDitheredBackground(Graphics g, Component component) {

        // Dimension
        Dimension size = component.getSize();

        // Color of shadow
        g.setColor((Color)UIManager.get("controlLtHighlight"));

        // Left
        int topTo = 1;
        // Diagonal lines are drawn 2 pixels apart in the look and feel's controlLtHighlight
        // colour. The first loop covers the top-left triangle, and the later loops extend it
        // across the width and finish the bottom-right part.
        while (topTo < size.height) {
            g.drawLine(0, topTo, topTo, 0);
            topTo += 2;
        }
        // Right
        int leftTo = topTo;
        while (leftTo < size.width) {
            g.drawLine(leftTo, 0, 0, leftTo);
            leftTo += 2;
        }

        int offset = (leftTo == size.width) ? 1 : 0;
        for (int leftFrom = offset; leftFrom <= size.height; leftFrom += 2) {
            int rightTo = size.height - leftFrom;
            g.drawLine(size.width - 1, leftFrom, size.width - rightTo, size.height - 1);
        }
    }

    /**
     * Returns true if there should be no user interface, no file chooser, no user interaction
     * during this session.
     */
    public static boolean noUIRequired() {
        // Athena Registry
        int flags = 0;
        Registry registry = Registry.getRegistry("com.velnerix.aif.aif");
        // A non-empty noUI system property decides the result, and only "true" in any case counts
        // as true. Otherwise the noUI key of the "com.velnerix.aif.aif" registry is used,
        // defaulting to false.
        String systemValue = System.getProperty ("noUI", "");
        boolean noUI = (systemValue != null && systemValue.length() > 0) ?
                        Boolean.valueOf (systemValue).booleanValue() :
                        registry.getBoolean( "noUI", false );
        return noUI;
    }

    /**
     * Check if a language font is supported or not
     */
    public static java.awt.Font validateFont(String name, int style, int size, String supportingText) {

        Font font = null;
        if (name == null)
            return font;

        // If this font is a logical one
        if (name.equalsIgnoreCase("serif") || name.equalsIgnoreCase("sansserif") ||
            name.equalsIgnoreCase("monospaced") || name.equalsIgnoreCase("dialog") ||
            name.equalsIgnoreCase("dialoginput")) {
            // The logical family names are accepted without checking any characters.
            font = new Font(name, style, size);
        }
        else {
            font = new Font(name, style, size);
            // If any character of supportingText cannot be displayed, null is returned.
            // supportingText must not be null on this path.
            char [] chars = supportingText.toCharArray();
            int i = 0;
            for (i = 0; i < chars.length; i ++) {
                if(!font.canDisplay(chars[i]))
                    break;
            }
            // Was not able to display all of sample string in this font
            if (i < chars.length) {
                if (Debug.isOn("font")) {
                    System.out.println(name + " does not support the display of some characters in "+supportingText);
                    System.out.println("Font Family Name: "+font.getFamily());
                    System.out.println("Font Name: "+font.getName());
                    System.out.println("Font Face Name: "+font.getFontName());
                }
                font = null;
            }
        }

        return font;
    }

    /**
     * Paints a water mark on component by a string.
     */
    public static void paintWaterMarker(Component component, Graphics graphics, String mark, String fontName, int fontSize) {

        // Invalid mark
        if (component == null || mark == null || mark.trim().length() < 1)
            return;

        // Get graphics
        if (graphics == null)
            graphics = component.getGraphics();
        if (graphics == null)
            return;
        // graphics must be a Graphics2D. The font, transform and composite set below stay on it
        // after return.
        Graphics2D g2 = (Graphics2D)graphics;

        // Font
        Font font = null;
        // Defaults are 84 point and "TimesRoman". If the font cannot show every character of mark,
        // the current font's name is used in plain style.
        int markFontSize = fontSize < 1 ? 84 : fontSize;
        String markFontName = fontName == null ? "TimesRoman" : fontName;

        // Validate font
        font = validateFont(markFontName, Font.ITALIC, markFontSize, mark);

        // Font is not valid
        if (font == null) {
            // Only the font name is taken from the current font; style and size come from here.
            Font oriFont = g2.getFont();
            font = new Font(oriFont.getName(), Font.PLAIN, markFontSize);
        }

        g2.setFont(font);

        // Get component size
        Dimension size = component.getSize();

        // Transformation
        AffineTransform transform = AffineTransform.getTranslateInstance(size.getWidth()/2.0, size.getHeight()/2.0);
        // Rotates by -0.78 radians, about minus 45 degrees, around the component's centre.
        transform.rotate(-0.78);

        // Font ines metric
        LineMetrics lineMetrics = font.getLineMetrics(mark, g2.getFontRenderContext());

        // String bounds
        Rectangle2D rectangle = font.getStringBounds(mark, g2.getFontRenderContext());

        // Transform
        g2.transform(transform);
        // Mark is composited using opaque percentage
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.08f));

        // Draw string
        g2.drawString(mark, (float)(-rectangle.getWidth()/2.0), (float)((lineMetrics.getHeight()-lineMetrics.getDescent())*0.3));
    }

    /**
     * Sort values of a list in alphabetic or any descending order.
     */
    public static void sortList(JList list, boolean keepSelection, boolean descending) {

        // Invalid list
        if (list == null)
            return;

        // Model
        DefaultListModel model = (DefaultListModel)list.getModel();

        // Keep selected values for the list
        Object [] selectedValues = list.getSelectedValues();
        // The selection is kept as a set of values, not indexes, because sorting moves the items.
        // The model must be a DefaultListModel.
        Set selectedSet = new HashSet();
        if (keepSelection && selectedValues != null) {
            for (int i = 0; i < selectedValues.length; i ++)
                selectedSet.add(selectedValues[i]);
        }

        // Sort the list values
        Object [] values = model.toArray();
        ArraySorter.sort(values, descending);

        // Fill up the list
        model.removeAllElements();
        for (int i = 0; i < values.length; i ++)
            model.addElement(values[i]);

        // Add selection interval to the list
        int index = -1;
        selectedValues = selectedSet.toArray();
        int size = model.getSize();
        for (int i = 0; i < selectedValues.length; i ++) {
            // Index for this object
            index = model.indexOf(selectedValues[i]);
            if (index >= 0 && index < size) {
                list.addSelectionInterval(index, index);
                list.scrollRectToVisible(list.getCellBounds(index, index));
            }
        }
    }

    /**
     * Create an instance of a class with an object array as parameter list
     * to its constructor.
     */
    public static Object createObject(String className, Object [] parameters) throws Exception{
        // Default parameter types
        Class [] types = new Class[0];

        // Parameter types
        if (parameters != null) {
            // Types come from the runtime classes of the arguments, and getConstructor needs an
            // exact match, so an Integer argument does not find an int constructor. A null element
            // throws NullPointerException at getClass.
            types = new Class[parameters.length];
            for (int i = 0; i < parameters.length; i ++)
                types[i] = parameters[i].getClass();
        }

        // Invoke method
        return createObject(className, types, parameters);
    }

    /**
     * Create an instance of a class with an object array as parameter list
     * to its constructor.
     */
    public static Object createObject(String className, Class [] parameterTypes, Object [] parameters) throws Exception {

        // Invalid class name
        if (className == null || className.trim().length() == 0)
            throw new Exception("No class name is defined");

        // Get the class
        Object obj = null;
        Class cls = Class.forName(className.trim());

        // Get constructor for parameters
        if (parameterTypes == null)
            parameterTypes = new Class[0];
        Constructor constructor = cls.getConstructor(parameterTypes);

        // Create new instance
        return constructor.newInstance(parameters);
    }

    /**
     * Invoke a method for an object with parameter list.
     */
    public static Object invokeMethod(Object target, String methodName, Object [] parameters) throws Exception {

        // Default parameter types
        Class[] types = new Class[0];

        // Parameter types
        if (parameters != null && parameters.length >= 1) {
            // Same exact-type lookup as createObject. An empty array is treated like null.
            types = new Class[parameters.length];
            for (int i = 0; i < parameters.length; i ++)
                types[i] = parameters[i].getClass();
        }

        // Invoke method
        return invokeMethod(target, methodName, types, parameters);
    }

    /**
     * Invoke a method for an object with parameter list.
     */
    public static Object invokeMethod(Object instance, String methodName, Class [] parameterTypes, Object [] parameters) throws Exception {

        // Instance or method name is null
        if (instance == null || methodName == null || methodName.trim().length() < 1)
            throw new NullPointerException("Instance or method name is null");

        // Process method name
        methodName = methodName.trim();

        // Default parameter types
        if (parameterTypes == null)
            parameterTypes = new Class[0];

        // Target of the invocation
        Object sprint = instance;

        // Class and method
        Class cls = null;
        // A String containing a dot after its first character is taken as a class name. The string
        // itself is still passed as the receiver, so only static methods of that class can be
        // invoked this way.
        if (instance instanceof String && ((String)instance).indexOf(".") > 0)
            cls = Class.forName((String)instance);
        else
            cls = instance.getClass();

        // Look up the method
        Method method = cls.getMethod(methodName, parameterTypes);
        if (method == null)
            throw new Exception("Method \""+methodName+"\" does not exits in class "+instance.getClass().getName()+".");

        return method.invoke(sprint, parameterTypes == null ? new Object[0] : parameters);
    }

    /**
     * Invoke method with class name, constructor argements, method name and method argements.
     */
    public static Object invokeMethod(String className, Object [] arguments, String methodName, Object [] parameters) throws Exception{
        return invokeMethod(createObject(className, arguments), methodName, parameters);
    }

    /**
     * Judege if a class is loaded alreay.
     */
    public static boolean isClassLoaded(String className) {

        try {
            // Class.forName loads and initializes the class if it can, so this is true for any
            // class the loader can find, not only one already loaded.
            Class c = Class.forName(className);
        }
        catch(Exception exception) {
            return false;
        }

        return true;
    }

    /**
     * Converts an inputstreal to a string
     */
    public static String getInputStreamString(InputStream in) throws IOException {

        // Buffered stream
        InputStream stream = null;
        stream = new BufferedInputStream(in);

        // Write text into string buffer
        StringBuffer stringBuffer = null;
        stringBuffer = new StringBuffer();

        // Process the stream character by character
        int c = -1;
        // Each byte becomes one char with no charset decoding, so only single-byte text comes
        // through unchanged. The stream is not closed here.
        while ((c = stream.read()) != -1) {
            stringBuffer.append((char)c);
        }

        return stringBuffer.toString();
    }

    /**
     * Compares two object for equalness, including object array or collections.
     */
    public static boolean isEqual(Object object1, Object object2) {

        boolean isSame = false;

        // Both are object arrays
        if (object1 instanceof Object[]) {
            // Arrays are compared element by element, in order, recursing into nested arrays and
            // collections.
            if (object2 instanceof Object[]) {
                Object [] array1 = (Object[])object1;
                Object [] array2 = (Object[])object2;
                // Same length
                if (array1.length == array2.length) {
                    isSame = true;
                    for (int i = 0, length = array1.length; isSame && i < length; i ++) {
                        isSame = isEqual(array1[i], array2[i]);
                    }
                }
            }
        }
        // Have both collections
        else if (object1 instanceof Collection) {
            if (object2 instanceof Collection) {
                // Collections are compared in their iteration order through toArray.
                Collection set1 = (Collection)object1;
                Collection set2 = (Collection)object2;
                // Same size
                if (set1.size() == set2.size())
                    isSame = isEqual(set1.toArray(), set2.toArray());
            }
        }
        // Compare directly
        else if (object2 instanceof Object[]){
            // Do nothing here
        }
        else {
            // Two null objects
            if (object1 == null && object2 == null)
                isSame = true;
            else if (object1 != null && object2 != null)
                isSame = object1.equals(object2);
        }

        // An array against a non-array is false, and two nulls are equal.
        return isSame;
    }

    /**
     * Compares two object for equalness, including object array or collections.
     * If they are arrays or collections, compare the elements regardless order.
     */
    public static boolean isSame(Object object1, Object object2) {

        boolean isSame = false;
        Object [] array1 = null;
        Object [] array2 = null;

        // Convert collections to object array
        if (object1 instanceof java.util.Collection) {
            java.util.Collection col = (java.util.Collection)object1;
            object1 = array1 = col.toArray();
        }
        if (object2 instanceof java.util.Collection) {
            java.util.Collection col = (java.util.Collection)object2;
            object2 = array2 = col.toArray();
        }

        // Both are object array
        if (object1 instanceof Object[] && object2 instanceof Object[]) {
            // Convert array1 to a vector
            Vector vector1 = convertArrayToVector((Object [])object1);
            array2 = (Object [])object2;
            isSame = true;
            // Order is ignored but counts matter: each element of the second array removes one
            // equal element from a copy of the first. Example: {a,b,a} against {a,a,b} is true,
            // and {a,b} against {a,a} is false.
            for (int i = array2.length - 1; isSame && i >= 0; i --) {
                isSame = vector1.remove(array2[i]);
            }
            isSame = isSame && vector1.isEmpty();
        }
        // Compare directly
        else {
            isSame = isEqual(object1, object2);
        }

        return isSame;
    }

    /**
     * Checks if an object is an element of an object array.
     */
    public static boolean contains(Object object, Object [] objects) {

        // Invalid object or objects
        if (object == null || objects == null)
            return false;

        // Contains a object or not
        boolean contains = false;
        Object element = null;

        // Loop through all elements in the array
        for (int i = 0, size = objects.length; !contains && i < size; i ++) {
            element = objects[i];
            // Object is not null, and comparason can be performed
            if (element != null) {
                // Matches by identity or equals. Null elements are skipped, and a null object is
                // never found.
                contains = element == object || element.equals(object);
            }
        }

        return contains;
    }

    public static File saveStringToFile(Frame frame, Object value, Object fileName) {
        // Invalid value given
        if (value == null)
            return null;

        // A file object
        File file = null;

        // Process the file
        if (fileName instanceof File) {
            // A File is used as given, and anything else is used through its toString as a path.
            // Without a name, a file chooser shared by all calls asks for one, and cancelling
            // returns null.
            file = (File)fileName;
        }
        else if (fileName != null && fileName.toString() != null) {
            file = new File(fileName.toString());
        }
        // User should choose a file name
        else {
            if (fileChooser == null)
                fileChooser = new JFileChooser();
            if (fileChooser.showSaveDialog(frame) == fileChooser.APPROVE_OPTION)
                file = fileChooser.getSelectedFile().getAbsoluteFile();
        }

        // Got a file to write to
        if (file != null) {
            FileWriter writer = null;
            try {
                // Written in the platform's default charset. A failure is posted to the user, and
                // the file is still returned.
                writer = new FileWriter(file);
                // Write the content
                writer.write(value.toString());
                // Clean and close
                writer.flush();
                writer.close();
            }
            catch (Exception exception) {
                // Alert user a error occurs
                MessageBox.post(exception);
            }
            finally {
                if (writer != null) {
                    try {
                        writer.close();
                    }
                    catch (IOException ioException) {}
                }
            }
        }

        return file;
    }

    /**
     * wrapper for Cookie, get a string value from a cookie.
     */
    public static String getCookie(String cookieName, String key, boolean isSystemKey) {

        String str = null;

        // Any failure yields null.
        try {

            // Open the cookie
            Cookie cookie = Cookie.getCookie(cookieName, isSystemKey);

            // Get the value stored under the key
            str = cookie.getString(key);

            // Clean
            cookie.close();
        }
        catch(Exception exception){
        }

        return str;
    }

    /**
     * wrapper for Cookie, save a string value to a cookie.
     */
    public static void setCookie(String cookieName, boolean isSystemKey, String key, String value) {

        // Any failure is ignored.
        try {
            // Open the cookie
            com.velnerix.util.Cookie cookie = com.velnerix.util.Cookie.getCookie(cookieName, isSystemKey);

            cookie.setString(key, value);

            // Clean
            cookie.close();
        }
        catch(Exception exception){
        }
    }

    /**
     * Looking for key by matching its value.
     */
    public static Object getValueKey(Hashtable hashTable, Object value) {

        // Invalid object
        if (value == null || hashTable == null)
            return null;

        // Keys from table
        Enumeration keys = hashTable.keys();

        // Key found
        Object key = null;

        // Get key
        while (key == null && keys.hasMoreElements()) {
            // Hashtable enumeration order is not insertion order, so when several keys map to the
            // value, which one is returned is not fixed.
            Object hashKey = keys.nextElement();
            if (hashKey != null) {
                Object hashValue = hashTable.get(hashKey);
                if (hashValue != null && hashValue.equals(value))
                    key = hashKey;
            }
        }

        return key;
    }

    /**
     * Find all keys that match value.
     */
    public static Object [] getValueKeys(Hashtable hashTable, Object value) {

        // Invalid object
        if (value == null || hashTable == null)
            return null;

        // All keys
        List list = new ArrayList();

        // Keys from table
        Enumeration keys = hashTable.keys();

        // Get key
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (key != null) {
                Object hashValue = hashTable.get(key);
                if (hashValue != null && hashValue.equals(value))
                    list.add(key);
            }
        }

        // Final object
        Object [] objects = null;
        if (!list.isEmpty())
            objects = list.toArray();

        return objects;
    }

    /**
     * Adds two int array together into a large array.
     */
    public static int [] combineArray(int [] array1, int [] array2) {

        // Invalid array 1 or 2
        if (array1 == null || array2 == null)
            return (array1 == null) ? array2 : array1;

        // Combined array
        int [] array = new int[array1.length + array2.length];
        // When either array is null, the other is returned itself, not a copy.
        System.arraycopy(array1, 0, array, 0, array1.length);
        System.arraycopy(array2, 0, array, array1.length, array2.length);

        return array;
    }

    /**
     * Adds all elements of an object array to another object array.
     */
    public static Object [] combineArray(Object [] array, Object ele) {

        // Invalid array or element: return the other one as an array
        if (array == null || ele == null) {
            // With one side null, the other comes back as an array. An Object[] is returned as it
            // is, and a single object is wrapped in a one-element array of its own class.
            Object single = (array == null) ? ele : array;
            if (single == null)
                return null;
            if (single instanceof Object[])
                return (Object[])single;
            Class singleClass = single.getClass();
            if (singleClass.isArray())
                singleClass = singleClass.getComponentType();
            Object [] objects = (Object[])Array.newInstance(singleClass, 1);
            objects[0] = single;
            return objects;
        }

        // Array class
        Class cls1 = array.getClass();
        Class cls2 = ele.getClass();

        // Not array classes
        if (cls1.isArray())
            cls1 = cls1.getComponentType();
        if (cls2.isArray())
            cls2 = cls2.getComponentType();

        // Same class
        Class mainClass = null;
        // The result keeps the element type only when both sides share it. Example: a String[] of
        // 3 plus "x" gives a String[] of 4, and mixed types give an Object[].
        if (cls1.equals(cls2))
            mainClass = cls1;

        // Element
        Object [] com = null;
        // An Object[] element is concatenated. Example: {"a"} plus {"b","c"} gives {"a","b","c"}.
        // Anything else is appended as one element.
        com = ele instanceof Object[] ? (Object[])ele : null;

        // Array size
        int maxSize = array.length + (com == null ? 1 : com.length);

        // Combined array
        Object [] objects = mainClass == null ? new Object[maxSize] : (Object[])Array.newInstance(mainClass, maxSize);

        // First array
        System.arraycopy(array, 0, objects, 0, array.length);
        if ((com instanceof Object[])) {
            // Object array
            System.arraycopy(com, 0, objects, array.length, com.length);
        }
        else {
            objects[maxSize - 1] = ele;
        }

        return objects;
    }

    /**
     * Remove all elements of an object or object array/collection from another object or another array/collection.
     */
    public static Object minusArrayOrCollection(Object fromZ, Object whichZ) {

        // Invalid object
        if (fromZ == null || whichZ == null)
            return fromZ;

        // Object collection
        Collection collection = null;

        // Convert fromZ to a collection of objects
        if (fromZ instanceof Collection)
            collection = (Collection)fromZ;
        else if (fromZ instanceof Object[]) {
            // A Collection fromZ is changed in place and returned as the same object.
            collection = new ArrayList();
            addElements(collection, (Object[])fromZ);
        }
        else if (fromZ != null) {
            collection = new ArrayList();
            collection.add(fromZ);
        }

        // Should remove collection
        Collection waitForRemove = null;

        // Convert which Z to collection
        if (whichZ instanceof Collection)
            waitForRemove = (Collection)whichZ;
        else if (whichZ instanceof Object[]) {
            waitForRemove = new ArrayList();
            addElements(waitForRemove, (Object[])whichZ);
        }
        else if (whichZ != null) {
            waitForRemove = new ArrayList();
            waitForRemove.add(whichZ);
        }

        // Nothing to minus at all
        if (collection == null || waitForRemove == null)
            return fromZ;

        // Remove all objects to be removed
        collection.removeAll(waitForRemove);

        // Input in collection
        if (fromZ instanceof Collection)
            return collection;

        // Input in object array
        if (fromZ instanceof Object[]) {
            // Object array
            int size = collection.size();
            // For array input, a new array of the original component type is returned, or null
            // when nothing remains.
            if (size == 0)
                return null;
            Object [] originalObjectZ = (Object[])fromZ;
            Class componentClass = originalObjectZ.getClass().getComponentType();
            Object [] finalObjects = (Object[])Array.newInstance(componentClass, size);
            finalObjects = collection.toArray(finalObjects);
            return finalObjects;
        }
        else {
            // A single object comes back if it was not removed, and null if it was.
            if (fromZ != null && collection.size() == 1)
                return fromZ;
            else
                return null;
        }
    }

    /**
     * Gets the index of an object in an array or collection. Return -1 if not found.
     */
    public static int getIndex(Object array, Object value) {

        int index = -1;

        // Array from object
        Object [] objects = null;

        // Convert array
        if (array instanceof Object[])
            objects = (Object[])array;
        else if (array instanceof Collection)
            objects = ((Collection)array).toArray();

        // Looking for index
        if (objects != null) {
            // Elements
            Object ele = null;
            // Loop through all of them
            for (int k = 0; index == -1 && k < objects.length; k ++) {
                // A null value matches the first null element.
                ele = objects[k];
                if (ele == null && value == null) {
                    index = k;
                }
                else if (ele != null && value != null && ele.equals(value)) {
                    index = k;
                }
            }
        }

        return index;
    }

    /**
     * Finds all elements in an array according to the given condition.
     */
    public static Object [] findByCondition(Object [] objects, InterfaceCondition condition) {

        // Invalid objects or condition
        if (objects == null || condition == null)
            return null;

        // Elements
        List list = new ArrayList();
        // The result has the input's component type, and null is returned when nothing matches.
        int length = objects.length;

        // Check one by one
        for (int i = 0; i < length; i ++)
            if (condition.checkCondition(objects[i]))
                list.add(objects[i]);

        // Array combined
        if (!list.isEmpty())
            return list.toArray((Object[])Array.newInstance(objects.getClass().getComponentType(), list.size()));

        return null;
    }

    /**
     * Testing scenario
     */
    public static void main(String[] args) {

        String [] array1 = new String[3];
        array1[0] = "aa";
        array1[1] = "bb";
        array1[2] = "cc";
        String ele = "aaaaaaaa";
        Object [] array = combineArray(array1, ele);

        int [] array2 = { 1, 2, 3 };
        int [] array3 = { 4, 5, 67, 8, 9 };
        int [] inta = combineArray(array2, array3);

        // Are they equal?
        System.out.println("Equal ? "+isEqual(array, inta));
    }

    /**
     *  Finds the largest preferred size for the provided components.  Then all components are set to that size.
     *  @param components The JComponent array of components that need to be set to the same (largest?) size.
     */
    public static void makeSameSize(JComponent[] components) {
        // Make sure the components were provided
        if(null != components && 1 < components.length) { // There is just 1 component.  Nothing to "Make same size" on.
            // At least 2 components were provided
            java.awt.Dimension dimension = new java.awt.Dimension(components[0].getPreferredSize());

            // Fewer than two components does nothing. The shared size starts as a copy of the
            // first component's preferred size, and every component receives that same instance.
            int max = components.length;
            int width = dimension.width;
            int height = dimension.height;
            for(int i = 1; i < max; i++) {
                height = Math.max(height, components[i].getPreferredSize().height);
                width = Math.max(width, components[i].getPreferredSize().width);
            }

            dimension.width = width;
            dimension.height = height;
            for(int i = 0; i < max; i++) {
                components[i].setPreferredSize(dimension);
            }
        }
    }

    /**
     *  Sets the component and all of its contained component to the same value.
     *  @param component The Component to be enabled or disabled along with all of its children.
     *  @param value This value that is used to set the value of the component -- and all of its subcomponents.
     */
    public static void setEnabled(Component component, boolean value) {
        // Split panes, scroll panes, tabbed panes and scroll bars keep their own state, but their
        // children are still enabled or disabled.
        if(!(component instanceof JSplitPane) &&
            !(component instanceof JScrollPane) &&
            !(component instanceof JTabbedPane) &&
            !(component instanceof JScrollBar)) {
            component.setEnabled(value);
        }

        if(component instanceof Container) {
            Component[] components = ((Container)component).getComponents();
            if(null != components) {
                for(int i = 0; i < components.length; i++) {
                    setEnabled(components[i], value);
                }
            }
        }
    }

    /**
     *  Returns a parsed object according to the given type.
     *  @param value The value to be parsed.
     *  @param type Class The Class to be returned (i.e. java.lang.Integer.class, java.lang.String.class)
     *  @return Return A fully defined object that conforms to the type provided.
     *  @exception Exception Errors will be thrown for NumberFormatException, etc.
     */
    public static Object parseObject(Object value, Class type) throws Exception {
        Object parsedValue = null;
        if(null != value && null != type) {
            // Class objects are cached lazily in the static fields. When type is Object, or value
            // already has exactly that class, value is returned as it is. Primitive types give
            // their wrapper object, and any type not listed gives null.
            String tempString = null;

            // Has to not be of the Object class and not be the same class as the value's class
            if(!type.equals(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass) &&
                !(value.getClass().equals(type))) {
                // 'value' is of an unknown class type
                tempString = value.toString();
                if(null != tempString && null != type) {
                    if(type.equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
                        parsedValue = tempString;
                    } else if(type.equals(integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass) || type.equals(java.lang.Integer.TYPE)) {
                        // Non-numeric text throws NumberFormatException.
                        parsedValue = new Integer(Integer.parseInt(tempString));
                    } else if(type.equals(shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass) || type.equals(java.lang.Short.TYPE)) {
                        parsedValue = Short.valueOf(tempString);
                    } else if(type.equals(doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass) || type.equals(java.lang.Double.TYPE)) {
                        parsedValue = new Double(Double.parseDouble(tempString));
                    } else if(type.equals(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass) || type.equals(java.lang.Boolean.TYPE)) {
                        // True for "true", "yes", "1", "t" or "y" in any case. Any other text is
                        // false and never throws.
                        parsedValue = (tempString != null && (tempString.equalsIgnoreCase("true") || tempString.equalsIgnoreCase("yes") || tempString.equalsIgnoreCase("1") || tempString.equalsIgnoreCase("t") || tempString.equalsIgnoreCase("y"))) ? Boolean.TRUE : Boolean.FALSE;
                    } else if(type.equals(characterClass == null ? (characterClass = classForName("java.lang.Character")) : characterClass) || type.equals(java.lang.Character.TYPE)) {
                        // Takes the first character, so an empty string throws
                        // StringIndexOutOfBoundsException.
                        parsedValue = new Character(tempString.charAt(0));
                    } else if(type.equals(dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass)) {
                        // Parsed with the default locale's date format, and throws ParseException
                        // on mismatch.
                        parsedValue = DateFormat.getDateInstance().parse(tempString);
                    }
                }
            } else {
                // Already of the requested type, or any Object is accepted
                parsedValue = value;
            }
        }

        return parsedValue;
    }

    /**
     *  Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     *  @param className The String name of the Class to be returned for the className.
     *  @return value The Class that was found.
     */
    static Class classForName(String className) {
      Class value = null;
        try {
            // A missing class is rethrown as an Error, so this can be used inside expressions
            // without a try block.
            value = Class.forName(className);
        } catch(ClassNotFoundException cnfe) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            ncdfe.initCause(cnfe);
            throw ncdfe;
        }
      return value;
    }
   /* Keeps track of the visible and active windows on the Desktop */
    private static class WindowInt
    {
        /**
         * Holds the result of one hierarchy search: the focused window, or else the number of
         * visible windows and the last one seen.
         */
        private java.awt.Window activeWindow, visibleWindow;
        private int visibleCount;

        WindowInt()
        {
            visibleCount = 0;
            activeWindow = null;
            visibleWindow = null;
        }

        private void reset()
        {
            activeWindow = null;
            visibleWindow = null;
            visibleCount = 0;
        }
    }  // End ... WindowInt


}
