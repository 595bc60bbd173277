/*
 * Holds a property file in memory as an ordered list of line objects, so values can be read and
 * edited while comments and line order survive a rewrite. A line becomes a Key when its first '='
 * comes before any '#', and a Comment otherwise. The constructor loads the list, and the getters
 * scan it from the front and convert the first match to text, numbers, booleans or arrays. The
 * setters change a matching Key in place or append a new one, and nothing reaches disk until
 * close() rewrites the whole file. checkExistence is a separate static helper that can let the
 * user pick a replacement file.
 */
package com.velnerix.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Parses and updates an individual property file.
 * 
 */
public class PropertyFile extends File {
    /**
     * Key and Comment objects in file order; close() writes each element's toString() as one line,
     * so list order is output order.
     */
    private LinkedList fileContents;
    /**
     * getTimeKey writes stamps with this format and the dated getStringArray parses them back, so
     * dated keys are only found when both use the same format.
     */
    protected DateFormat dateFormat; 
    
    public PropertyFile(String filename) {
        super(filename);
        dateFormat = (new DateButton()).getDateFormat();
        
        // A load failure is swallowed; loadContents creates the empty list before opening the
        // reader, so a missing file leaves an empty set that close() will later write out as a new
        // file.
        try {
            loadContents();
        } catch (Exception e) {   
        }
    }

    public String getString(String keyname) {
        String value = null;
        
        // Keys are compared exactly and never trimmed, so a line "size = 5" is stored under "size
        // " with value " 5"; if a key appears twice, the first one wins.
        ListIterator iter = fileContents.listIterator();
        while (iter.hasNext()) {
            Object nextLine = iter.next();
            if (nextLine instanceof Key) {
                String name = ((Key)nextLine).getKey();
                if (name.equals(keyname)) {
                    value = ((Key)nextLine).getValue();
                    break;
                }
            }
        }
        
        return value;
    }
    
    public void setString(String key, int value) {
        if (key != null) {
            setString(key, "" + value);
        }
    }
    
    /**
     * Gives 0 when the key is absent or not an integer; parseInt does not trim, so a value like "
     * 5" also gives 0.
     */
    public int getNumber(String key) {
        int value = 0;
        String stringValue = getString(key);
        if (stringValue != null) {
            try {
                value = Integer.parseInt(stringValue);
            }catch (Exception e) {
                // too bad...
            }
        }
        return value;
    }
    
    public int getNumber(String key, int defaultValue) {
        int value = defaultValue;
        String stringValue = getString(key);
        if (stringValue != null) {
            try {
                value = Integer.parseInt(stringValue);
            }catch (Exception e) {
                // too bad...
            }
        }
        return value;
    }

    public boolean getBooleanTrue(String key) {
        return getBooleanTrue(key, null);
    }
    
    public boolean getBooleanTrue(String key, String equalTo) {
        boolean value = false;
        String stringValue = getString(key);
        
        // A missing or blank value is false. With equalTo, both sides are trimmed and compared
        // case-sensitively, so "on" matches "on" but "On" does not. Otherwise only true, t, yes, y
        // or 1, in any case, count as true.
        if ((stringValue != null) && (stringValue.trim().length() > 0)) {
            // but, if we have a comparison object
            if ((equalTo != null) && (equalTo.trim().length() > 0)) {
                value = stringValue.trim().equals(equalTo.trim());
            } else {
                stringValue = stringValue.trim().toLowerCase();
                
                if ((stringValue.equalsIgnoreCase("true")) ||
                    (stringValue.equalsIgnoreCase("t")) ||
                    (stringValue.equalsIgnoreCase("yes")) ||
                    (stringValue.equalsIgnoreCase("y")) ||
                    (stringValue.equalsIgnoreCase("1"))) 
            
                    value = true;
            }
        }
        return value;
    }

    public boolean getBooleanFalse(String key) {
        return getBooleanFalse(key, null);
    }
    
    public boolean getBooleanFalse(String key, String equalTo) {
        // Mirrors getBooleanTrue but starts true, so a missing, blank or unrecognised value reads
        // as true; only a matching equalTo, or false, f, no, n or 0, gives false.
        boolean value = true;
        String stringValue = getString(key);
        
        if ((stringValue != null) && (stringValue.trim().length() > 0)) {
            // but, if we have a comparison object
            if ((equalTo != null) && (equalTo.trim().length() > 0)) {
                value = !stringValue.trim().equals(equalTo.trim());
            } else {
                stringValue = stringValue.trim().toLowerCase();
                
                if ((stringValue.equalsIgnoreCase("false")) ||
                    (stringValue.equalsIgnoreCase("f")) ||
                    (stringValue.equalsIgnoreCase("no")) ||
                    (stringValue.equalsIgnoreCase("n")) ||
                    (stringValue.equalsIgnoreCase("0"))) 
            
                    value = false;
            }
        }
        return value;
    }

    public double getDoubleNumber(String key) {
        double value = 0;
        String stringValue = getString(key);
        if (stringValue != null) {
            try {
                // Double.valueOf ignores surrounding blanks, unlike the integer getters; absent or
                // unparsable text gives 0.
                value = (Double.valueOf(stringValue)).doubleValue();
            }catch (Exception e) {}
        }
        return value;
    }

    public String[] getStringArray(String key) {
        String[] array = null;
        String stringValue = getString(key);
        if (stringValue != null) {
            // StringTokenizer drops empty tokens, so "a,,b" gives {"a", "b"}; a value with no
            // tokens returns null rather than an empty array.
            StringTokenizer tk = new StringTokenizer(stringValue, ",");
            int count = tk.countTokens();
            if (count > 0) {                
                array = new String[count];
                for (int i = 0; i < count; i++) {
                    String entry = tk.nextToken();
                    array[i] = entry.trim();
                }
            }
        }
        
        return array;
    }

    public String[] getStringArray(String key, String delimiter) {
        String[] array = null;
        String stringValue = getString(key);
        if (stringValue != null) {
            String token = ",";
            // StringTokenizer treats each character of the delimiter as a separator, so ";|"
            // splits "a;b|c" into three entries; a null or blank delimiter falls back to a comma.
            if ((delimiter != null) && (delimiter.trim().length() > 0)) {
                token = delimiter;
            }
            StringTokenizer tk = new StringTokenizer(stringValue, token);
            int count = tk.countTokens();
            if (count > 0) {
                array = new String[count];
                for (int i = 0; i < count; i++) {
                    array[i] = tk.nextToken().trim();
                }
            }
        }
        
        return array;
    }
    
    public int[] getIntArray(String key) {
        int[] array = null;
        String stringValue = getString(key);
        if (stringValue != null) {
            StringTokenizer tk = new StringTokenizer(stringValue, ",");
            int count = tk.countTokens();
            if (count > 0) {                
                array = new int[count];
                for (int i = 0; i < count; i++) {
                    String entry = tk.nextToken().trim();
                    // A non-integer entry leaves its slot at the default 0, so "1,x,3" gives {1,
                    // 0, 3} and the length still equals the token count.
                    try {
                        Integer value = Integer.valueOf(entry);
                        array[i] = value.intValue();
                    } catch (Exception e) {}
                }
            }
        }
        
        return array;
    }
    
    public double[] getDoubleArray(String key) {
        double[] array = null;
        String stringValue = getString(key);
        if (stringValue != null) {
            StringTokenizer tk = new StringTokenizer(stringValue, ",");
            int count = tk.countTokens();
            if (count > 0) {                
                array = new double[count];
                for (int i = 0; i < count; i++) {
                    String entry = tk.nextToken().trim();
                    try {
                        Double value = Double.valueOf(entry);
                        array[i] = value.doubleValue();
                    } catch (Exception e) {
                        array[i] = 0;
                    }
                }
            }
        }
        
        return array;
    }
    
    /**
     * Merges the values of dated keys named key + "@@" + stamp, as written by the time-stamped
     * setters, whose stamp falls inside the range.
     */
    public String[] getStringArray(String key, Date startDate, Date endDate) {
        Vector v = new Vector();
        
        ListIterator iter = fileContents.listIterator();
        while (iter.hasNext()) {
            Object nextLine =  iter.next();
            if (nextLine instanceof Key) {
                String name = ((Key)nextLine).getKey();
                // The name is split at its first "@@"; names without "@@" are skipped.
                int thisat =  name.indexOf("@@");
                if (thisat >= 0) {
                    if (key.equals(name.substring(0, thisat))) {
                        try {
                            Date timeStamp = dateFormat.parse(name.substring(thisat + 2));
                            // Both bounds are exclusive: a stamp equal to startDate or endDate is
                            // left out.
                            if ((timeStamp.after(startDate)) && (timeStamp.before(endDate))) {
                                String value = ((Key)nextLine).getValue();
                                StringTokenizer tk = new StringTokenizer(value, ",");
                                while (tk.hasMoreTokens()) {
                                    String token = tk.nextToken().trim();
                                    // Tokens from all matching keys are merged with duplicates
                                    // dropped, and they keep the order in which they first appear.
                                    if (!v.contains(token)) {
                                        v.add(token);
                                    }
                                }
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    } 
                }
            }
        }
        
        int size = v.size();
        
        // Null, not an empty array, when nothing was collected; an unparsable stamp only prints a
        // trace and skips that key.
        return (size == 0 ? null : (String[])v.toArray(new String[size]));
    }
    
    // always returns null
    public Font getFont(String keyname) {
        return null;
    }
    
    // always returns null
    public Color getColor(String keyname) {
        return null;
    }
    

    // returns whether a key exists 
    public boolean isKeyDefined(String keyname) {
        boolean found = false;
        
        ListIterator iter = fileContents.listIterator();
        while (iter.hasNext()) {
            Object nextLine = iter.next();
            if (nextLine instanceof Key) {
                String name = ((Key)nextLine).getKey();
                if (name.equals(keyname)) {
                    found = true;
                    break;
                }
            }
        }
        
        return found;
    }
    
    // gets the first key whose value equals the given value (case sensitive)
    public String getValueKey(String value) {
        String key = null;
        
        // A null or blank value returns null without a scan; otherwise stored values must match
        // exactly, untrimmed.
        if ((value != null) && (value.trim().length() > 0)) {
            ListIterator iter = fileContents.listIterator();
            while (iter.hasNext()) {
                Object nextLine = iter.next();
                if (nextLine instanceof Key) {
                    String aValue = ((Key)nextLine).getValue();
                    if ((aValue != null) && (aValue.equals(value))) {
                        key = ((Key)nextLine).getKey();
                        break;
                    }
                }
            }
        }
        
        return key;
    }

    public void setString(String keyName, String value) {
        // The same pair goes to Registry.setString before the in-memory list is touched.
        Registry.setString(keyName, value);
        
        ListIterator iter = fileContents.listIterator();
        while (iter.hasNext()) {
            Object nextLine = iter.next();
            if ((nextLine instanceof Key)) {
                Key thisLine = (Key)nextLine;
                // Only the first Key with this name is updated, and its end-of-line comment is
                // kept.
                if (keyName.equals(thisLine.getKey())) {
                    thisLine.setValue(value);
                    return;
                }
            }
        }
    
        //apparently, we didn't find the string so add it
        fileContents.add(new Comment());
        fileContents.add(new Key(keyName, value));
    }
    
    public void setString(String keyName, Date timeStamp, String value) {
        setString(getTimeKey(keyName, timeStamp), value);
    }

    public void setStringArray(String keyName, String[] value) {
        StringBuffer buffer = new StringBuffer();
        if (value != null) {
            // Elements are joined with ',' and no spaces, and a null array stores an empty value;
            // an element that itself contains a comma reads back as several entries.
            for (int i = 0; i < value.length; i++) {
                buffer.append(value[i]);
                if (i + 1 < value.length)
                    buffer.append(',');
            }
        }
        setString(keyName, buffer.toString());
    }

    public void setObjectArray(String keyName, Object[] value) {
        String text = "";
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                // Concatenation turns each element into text, so a null element is stored as
                // "null".
                text = text + value[i];
                if (i + 1 < value.length)
                    text = text + ',';
            }
        }
        setString(keyName, text);
    }

    
    public void setStringArray(String keyName, Date timeStamp, String[] value) {
        setStringArray(getTimeKey(keyName, timeStamp), value);
    }
    

    /**
     * For keyName "visits" this gives "visits@@" followed by the formatted stamp, which the dated
     * getStringArray splits apart again at "@@".
     */
    protected String getTimeKey(String keyName, Date timeStamp) {
        StringBuffer key = new StringBuffer();
        key.append(keyName); 
        key.append("@@"); 
        key.append(dateFormat.format(timeStamp));
        return key.toString();
    }
    
    public void setStringArray(String pattern, LinkedList value) {
    }
    
    public void removeKey(String key) {
        ListIterator iter = fileContents.listIterator();
        Object prevLine = null;
        while (iter.hasNext()) {
            Object nextLine = iter.next();
            if (nextLine instanceof Key) {
                Key thisLine = (Key)nextLine;
                if (key.equals(thisLine.getKey())) {
                    // Removal goes through the list, not the iterator, and the method returns at
                    // once, so the iterator is never used after the list changes.
                    fileContents.remove(thisLine);
                    // The line above is removed whenever it is a Comment, whether it is the blank
                    // line setString added or a text comment read from the file.
                    if (prevLine instanceof Comment)
                        fileContents.remove(prevLine);
                    return;
                }
            }
            prevLine = nextLine;
        }
    }
    
    public String[] getKeysContain(String pattern) {
        HashSet set = new HashSet();
        ListIterator iter = fileContents.listIterator();
        while (iter.hasNext()) {
            Object nextLine = iter.next();
            if (nextLine instanceof Key) {
                Key thisLine = (Key)nextLine;
                // A null pattern matches every key; a HashSet collapses duplicates and leaves the
                // order unspecified, and null is returned when nothing matches.
                if ((pattern == null) || (thisLine.getKey().indexOf(pattern) >= 0)){
                    set.add(thisLine.getKey());
                }
            }
        }
        
        int size = set.size();
        
        return (size > 0) ? (String[])set.toArray(new String[size]) : null;
    }
    
    public void removeKeyStartsWith(String key) {
        ListIterator iter = fileContents.listIterator();
        Object prevLine = null;
        while (iter.hasNext()) {
            Object nextLine = iter.next();
            if (nextLine instanceof Key) {
                Key thisLine = (Key)nextLine;
                if (thisLine.getKey().startsWith(key)) {
                    // remove through the iterator so the loop can continue
                    iter.remove();
                    if (prevLine instanceof Comment) {
                        // After the key is removed, previous() steps back onto the Comment so the
                        // second remove drops it; the next next() resumes after the removed key.
                        iter.previous();
                        iter.remove();
                    }
                }
            }
            // Once a key is removed, prevLine is that Key, not a Comment, so the following line's
            // check cannot drop anything extra.
            prevLine = nextLine;
        }
    }
    
    public void clear() {
        fileContents.clear();
    }    
    
    public LinkedList getContent() {
        // The live list, not a copy; changes made through it are written by close().
        return fileContents;
    }
    
    // closes the file and saves contents for later use.
    public void close() throws Exception {
        // FileWriter replaces the whole file; lines are joined with "\n", and no newline follows
        // the last line.
        FileWriter writer = new FileWriter((File)this);
        BufferedWriter bWriter = new BufferedWriter(writer);
        StringBuffer buffer = new StringBuffer();

        ListIterator iter = fileContents.listIterator();
        while (iter.hasNext()) {
            buffer.append(iter.next().toString());
            if (iter.hasNext()) {
                buffer.append("\n");
            }
        }
        
        String text = buffer.toString();
        bWriter.write(buffer.toString(), 0, text.length());        
        bWriter.close();
    }

    // loads the file contents into a representative form.
    private void loadContents() throws Exception {
        fileContents = new LinkedList();
        
        FileReader reader = new FileReader((File)this);
        BufferedReader reader2 = new BufferedReader(reader);
        String line = null;
        
        try {
        while ((line = reader2.readLine()) != null) {
            // "a=b#c" becomes a Key, while "#a=b", "title" and blank lines become Comments kept
            // verbatim.
            int equalPos = line.indexOf('=');
            int commentPos = line.indexOf('#');
            
            if (equalPos >= 0) {
                if (commentPos >= 0) {
                    if (equalPos < commentPos) {
                        fileContents.add(new Key(line));
                    } else {
                        fileContents.add(new Comment(line));
                    }
                } else {
                    fileContents.add(new Key(line));
                }
            } else {
                fileContents.add(new Comment(line));
            }
        }
        
        } finally {
            // The reader is closed even when reading fails, and whatever was parsed stays in the
            // list.
            reader2.close();
        }
    }

    /**
     * Returns the named file if it exists, and null when it does not and interactive is false.
     * Otherwise it shows a warning and then a chooser limited to .properties files, and returns
     * the pick, or null on cancel.
     */
    public static File checkExistence(String filename, boolean interactive, Frame pickParent) {
        File ourFile = new File(filename);
                        
        if (ourFile.exists()) {
            return ourFile;
        } else {
            if (interactive) {
                // create a message and a filter
                Registry dynResource = Registry.getRegistry("com.velnerix.util.util");
                StringBuffer messageText = new StringBuffer();
                messageText.append(dynResource.getString("fileNotFound.MSG"));
                messageText.append(" ");
                messageText.append(ourFile.getName());
                messageText.append(".\n");
                messageText.append(dynResource.getString("selectFile.MSG"));
                
                MessageBox.post(pickParent, messageText.toString(), dynResource.getString("fileNotFound.TITLE"), MessageBox.WARNING);
        
                JFileChooser chooser = new JFileChooser();
                chooser.setFileFilter(new PropertyFileFilter());
                StringBuffer dialogTitle = new StringBuffer();
                dialogTitle.append(dynResource.getString("selectFile.TITLE"));
                dialogTitle.append(" ");
                dialogTitle.append(ourFile.getName());
                chooser.setDialogTitle(dialogTitle.toString());
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int response = chooser.showOpenDialog(pickParent);
                
                return (response == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
            } else {
                return null;
            }
        }
    }
    
    /**
     * One key=value line, holding its untrimmed parts so it can be written back.
     */
    private class Key {
        private String key, value, endOfLineComment;
        
        public Key(String fromLine) {
            // Splits at the first '=', so "url=a=b" has value "a=b"; the value stops at the first
            // '#' after that, and the rest without '#' becomes endOfLineComment.
            int pos = fromLine.indexOf('=');
            key = fromLine.substring(0, pos);
            String oValue = fromLine.substring(pos + 1);
            int commentPos = oValue.indexOf('#');
            if (commentPos >= 0) {
                value = oValue.substring(0, commentPos);
                endOfLineComment = oValue.substring(commentPos + 1);
            } else {
                value = oValue;
                endOfLineComment = "";
            }
        }
        
        /**
         * endOfLineComment stays null here; toString treats null like empty and writes no '#'.
         */
        public Key(String keyName, String value) {
            this.key = keyName;
            this.value = value;
        }
        
        public String getKey() {
            return key;
        }
        
        public String getValue() {
            return value;
        }
        
        public String getEndOfLineComment() {
            return endOfLineComment;
        }
        
        public void setKey(String key) {
            this.key = key;
        }
        
        public void setValue(String value) {
            this.value = value;
        }
        
        public void setComment(String endOfLineComment) {
            this.endOfLineComment = endOfLineComment;
        }
        
        public String toString() {
            String string = null;
            
            // The '#' part is added only for a non-empty comment, so a line read as "a=b#" is
            // written back as "a=b".
            if ((endOfLineComment != null) && (endOfLineComment.length() > 0)) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(key);
                buffer.append("=");
                buffer.append(value);
                buffer.append("#");
                buffer.append(endOfLineComment);
                string = buffer.toString();
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append(key);
                buffer.append("=");
                buffer.append(value);
                string = buffer.toString();
            }
            
            return string;
        }
    }
        
    /**
     * A non-key line, written back exactly as read.
     */
    private class Comment {
        private String comment;
        
        public Comment() {
            comment = "";
        }
        
        public Comment(String comment) {
            this.comment = comment;
        }
        
        public String toString() {
            return comment;
        }
    }
    
    private static class PropertyFileFilter extends FileFilter {
        public boolean accept(File file) {
            if (file == null) {
                return false;
            } else if (file.isDirectory()) {
                // Directories are accepted so the chooser can open them.
                return true;
            } else {
                String filename = file.getName();
                int pos = filename.lastIndexOf('.');
                String extension = "";
                
                // Only text after the last '.' counts, and a dot at the first or last position
                // gives no extension: "app.PROPERTIES" passes, but ".properties" and "app." do
                // not.
                if ((pos > 0) && (pos < filename.length() - 1)) {
                    extension = filename.substring(pos + 1).toLowerCase();
                }
                
                return extension.equalsIgnoreCase("properties");
            }
        }
        
        public String getDescription() {
            Registry dynResource = Registry.getRegistry("com.velnerix.util.util");
            return dynResource.getString("propertyFileDescription");
        } 
    }
}
