package com.velnerix.util;

import java.io.File;
import java.util.Vector;

public class UGSList {
	String prependString = null;
	String appendString = null;
	String directoryPath = null;
	String filterString = null;
	String objectExtension = null;
	boolean recurseDirectories = false;
	boolean directoryMode = false;
	
	/**
	 * UGSList entry point 
	 * This simply lists files in the directory or command line specified
	 */
	public static void main(String argv[]){
		String prefix = "";
		String append = "";
		String dir = ".";
		String fil = "*";
		String obj = null;
		boolean mode = false;
		boolean recurse = false;
		boolean help = false;
		
		for (int i=0;i<argv.length;i++){
			// Arguments without '=' are ignored, except "help". "help" stops parsing at once.
			int ind = (argv[i]).indexOf("=");
			if(ind < 0){
				if(argv[i].equalsIgnoreCase("help")){
					help = true;
					break;
				}
			}else{
				// Keys are matched ignoring case. Unknown keys are ignored, and a repeated key
				// keeps its last value.
				if(argv[i].substring(0,ind).equalsIgnoreCase("filter")){
					fil = argv[i].substring(ind+1);
				}else if(argv[i].substring(0,ind).equalsIgnoreCase("obj")){
					obj = argv[i].substring(ind+1);
				}else if(argv[i].substring(0,ind).equalsIgnoreCase("dir")){
					dir = argv[i].substring(ind+1);
				}else if(argv[i].substring(0,ind).equalsIgnoreCase("prepend")){
					prefix = argv[i].substring(ind+1);
				}else if(argv[i].substring(0,ind).equalsIgnoreCase("append")){
					append = argv[i].substring(ind+1);
				}else if(argv[i].substring(0,ind).equalsIgnoreCase("mode")){
					// Any value other than "dir" selects file mode.
					mode = argv[i].substring(ind+1).equalsIgnoreCase("dir");
				}else if(argv[i].substring(0,ind).equalsIgnoreCase("recurse")){
					// Recursion is off by default here. Any value except "false" turns it on.
					recurse = !argv[i].substring(ind+1).equalsIgnoreCase("false");
				}else if(argv[i].substring(0,ind).equalsIgnoreCase("help")){
					help = !argv[i].substring(ind+1).equalsIgnoreCase("false");
				}
			}
		}
		if(help){
			System.err.println("Useage: UGSList filter=*.java obj=.class dir=com prepend=\"javac \" mode=dir");
			System.err.println("where [filter=*.java] is the name filter to which we are filtering files on.");
			System.err.println("      [obj=.class] is the name of the corresponding filtered file to check the data modified.");
			System.err.println("      [dir=com] is the name of the directory to start interrogating from.");
			System.err.println("      [prepend=\"javac\"] is the string to prepend the listing with.");
			System.err.println("      [append=\"*.java\"] is the string to append the listing with.");
			System.err.println("      [mode=file|dir] will output the individual file listing (default) or directory.");
			System.err.println("      [recurse=true] search the directory structure recursivley, default is true.");
			System.err.println("      [help] this listing.");
			System.err.println("");
			System.err.println("Note all parameters are optional.");
			// Usage is printed to stderr and the program exits with status 1 without listing
			// anything.
			System.exit(1);
		}
		
		
		// All the work runs inside the constructor. The instance is not kept.
		new UGSList(fil, obj, dir, prefix, append, mode, recurse);
	}
	/**
	 * 
	 * UGSList is a little utility to find directories which contain
	 * files without an object file, or where the object file was last 
	 * modified older than the actual file.
	 * 
	 * @see DirectoryEntry
	 * @see FileFilter
	 */
	/**
	 * constructs a new UGSList object
	 * See the useage above for its definition
	 * @param filter string name of the file filter
	 * @param object string name of the object filter
	 * @param directory string name of the directory to examine
	 * @param prepend string prepend string
	 * @param append string append string
	 * @param directoryMode list directories instead of files
	 * @param recurseDirectories recurse or not?
	**/
	public UGSList(String filter, String object, String directory, String prepend, String append, boolean directoryMode, boolean recurseDirectories){
		prependString = prepend;
		appendString = append;
		objectExtension = object;
		directoryPath = directory;
		filterString = filter;
		this.directoryMode = directoryMode;
		this.recurseDirectories = recurseDirectories;
		// get the absolutePath
		File directoryEntry = new File(directory);
		String path = directoryEntry.getAbsolutePath();
		if(path.endsWith(".")){
			// For the default "." the absolute path ends in separator plus dot, and both
			// characters are removed. For example, "/work/." becomes "/work".
			path = path.substring(0,path.length()-2);
			directoryEntry = new File(path);
		}
		DirectoryEntry node = new DirectoryEntry(directoryEntry.getAbsolutePath());
		// path must exist and be a directory!
		UGSProcessDirectory(node);
	}
	/**
	 * processes each directory looking for files and checking if the 
	 * filters and objects match and files need building or directories list
	 * @param node the DirectoryEntry to check.
	 **/
	private void UGSProcessDirectory(DirectoryEntry node){
		// set the filter to the filter set by the user
		node.setFilter(new FileFilter(filterString));
		// scan ALL files
		node.scanFiles(1);
		// find all the files which match if any
		Vector vec = node.getFiles();
		int count = vec.size();
		File file = null;
		File objectFile = null;
		// With no object extension, every file that matches the filter is printed.
		boolean needsCompile = (objectExtension == null) ? true : false;
		// get the list of files in the session and build them 
		for(int i=0; i<count; i++){
			file = (File)vec.elementAt(i);
			// check for file changes
			if(objectExtension != null){
				// Reset for each file. A path with no dot after its first character is always
				// treated as needing a build.
				needsCompile = true;
				String name = file.getPath();
				int index = name.lastIndexOf(".");
				if(index > 0){
					// "src/A.java" with obj ".class" is checked against "src/A.class".
					name = name.substring(0,index) + objectExtension;
					// check the modified date on the object file
					objectFile = new File(name);
					// The object file must be strictly newer. Equal timestamps still count as
					// stale.
					if(objectFile.exists() && (file.lastModified() < objectFile.lastModified())){ // object file exists
						needsCompile = false;
					}
				}
			}
			if(needsCompile){
				printPath(file);
				// In directory mode one stale file is enough, so each directory prints at most
				// once.
				if(directoryMode){
					// we only need one directory to know it has to be built
					break;
				}
			}
		}
		needsCompile = false;
		// in directory mode without object files the sub directories are listed too
		if(directoryMode && objectExtension == null){
			needsCompile = true;
		}
		if(recurseDirectories || needsCompile){
			// get and scan all sub directories
			node.setFilter(new FileFilter());
			node.scanFiles(1);
			vec = node.getDirectories();
			count = vec.size();
			// call recursively for each one
			for(int i=0; i<count; i++){
				DirectoryEntry d = (DirectoryEntry)vec.elementAt(i);
				if(needsCompile){
					// Subdirectories are printed even when recursion is off.
					printPath(d);
				}
				if(recurseDirectories){
					UGSProcessDirectory(d);
				}
			}
		}
	}
	/**
	 * simply does the file printing
	 * @param file the file or directory to print
	**/
	public void printPath(File file){	
		String path = file.getPath();
		// mode directory specified
		if(directoryMode){
			// only interested in the last dir
			int ind = path.lastIndexOf(File.separator);
			// just set the whole directory as the filter
			if(ind < 0){
				// The prefix and suffix are joined without any added space.
				System.out.println(prependString + path + appendString);
			// take the dir of the file
			}else{
				// must show file dir or if it is a directory just show the dir
				if(file instanceof DirectoryEntry){
					// A DirectoryEntry prints its whole path, while a file prints its parent
					// directory. For example, "/w/src/A.java" prints "/w/src".
					System.out.println(prependString + path + appendString);
				}else{
					System.out.println(prependString + path.substring(0,ind) + appendString);
				}
			}
		// filename mode
		}else{
			System.out.println(prependString + path + appendString);
		}	
	}
}
