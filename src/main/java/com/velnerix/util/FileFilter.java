package com.velnerix.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

/**
 * Provides a filter accepting files that match a given pattern.
 * <p>
 */
public class FileFilter implements FilenameFilter {
   
	/**
	 * acceptBefore and acceptAfter record a leading or trailing '*'; tokens holds the fixed text
	 * between stars.
	 */
	private boolean    acceptAll        = false;
    private boolean    acceptAfter      = false;
    private boolean    acceptBefore     = false;
    private String[]   tokens           = null;
   
    /**
     * Creates a filter that accepts all files.
     */
    public FileFilter() {
        setFilter(null);
    }
    
    /**
     * Creates a filter that accepts files matching the given pattern. The pattern uses wildcard characters, either before,
     * after, or on both sides of the (remaining) pattern. For example, *.doc.* and *MMM* are valid patterns.
     * @param pattern String
     */
    public FileFilter(String pattern) {
        setFilter(pattern);
    }
    
    /*
     * @see java.io.FilenameFilter#accept(File, String)
     */
    public boolean accept(File dir, String name) {
        // Check for a complete accept.
        if(acceptAll) {
            return true;
        }
        
        // If the filename does not start with the first section of the pattern (before any wild card characters) and ignore
        // the leading wild card character is not used, no way does filename match pattern.
        if(!acceptBefore) {
            // Without a leading '*', the name must begin with the first fixed section.
            if(!name.startsWith(this.tokens[0])) {
                return(false);
            }
        }
        
        // Step through the remaining tokens. nextStart will refer to the start of the character after the token found the
        // last time. A nextStart character index of -1, means a fixed section of the pattern was not found (no way could the
        // filename match the pattern) and is the reason for the failure. A nextStart value < error is equivalent to sections
        // of the pattern being found in reverse order (no way could the filename match the pattern).
        // Note that this is NOT a regular expression. It does not handle ? or character list patterns or anything else that
        // really requires the full form of regular expressions. Each * specifies a range of zero or more characters to be
        // ignored and thus not compared.
        int nextStart = 0;
        int error     = 0;

        for(int index = 0; index < this.tokens.length; index++) {
            // Each section is searched from the end of the previous match, so sections must appear
            // in pattern order without overlapping. Example: "ab*b" on "ab" finds "ab" at 0, then
            // finds no "b" from index 2 and fails.
            nextStart = name.indexOf(this.tokens[index], nextStart);
            if(nextStart == -1 || nextStart < error) {
            	return(false);
            }
            error     = nextStart;
            nextStart = nextStart + this.tokens[index].length();
        }

        // If the filename ends in the last section of the pattern (before any wild card characters) or the ignore trailing
        // wild card character is used, then filename matches pattern.
        if(!this.acceptAfter && !this.acceptBefore && this.tokens.length == 1) {
            return(name.equals(this.tokens[0]));
        }
        return(this.acceptAfter ? true : name.endsWith(this.tokens[this.tokens.length - 1]));
    }

    /**
     * Sets the pattern used to filter files.
     * @param pattern String
     */
	private void setFilter(String pattern) {
        String         text   = null;
        StringTokenizer parser = null;
        
        int index = 0;
        
        // A null pattern accepts every name.
        if(pattern == null) {
            acceptAll = true;
        }
        else {
            text = pattern;
            
            // Check for a leading *. Cuts right to the chase when determining if filename matches pattern.
            if(text.startsWith("*")) {
                acceptBefore = true;
            }
            
            // Check for an ending *. Cuts right to the chase when determining if filename matches pattern.
            if(text.endsWith("*")) {
                acceptAfter = true;
            }
            
            // Tokenize the pattern based on *. Each token represents a fixed section of the pattern (the area between the
            // wild card characters), that has to appear in the filename.
            parser  = new StringTokenizer(text, "*", false);
            tokens = new String[parser.countTokens()];
            
            while(parser.hasMoreTokens()) {
                tokens[index++] = parser.nextToken();
            }
            
            // A pattern made only of '*' has no fixed sections and accepts every name.
            if(index == 0) {
                acceptAll = true;
            }
        }
    }
}
