package com.velnerix.util;

import java.io.File;
import java.util.Vector;

public class UGSMake {
	String prependString = null;
	String directoryPath = null;
	String filterString = null;
	String objectExtension = null;
	boolean recurseDirectories = true;
	boolean rebuild = false;
	
	/**
	 * UGSMake entry point 
	 * This simply makes a listing
	 */
	public static void main(String argv[]){
		String prefix = "";
		String dir = ".";
		String fil = "*";
		String obj = null;
		boolean rebuild = false;
		boolean recurse = true;
		// With no arguments at all, usage is printed and the program exits with status 1.
		// Arguments without '=' and unknown keys are ignored.
		if(argv.length == 0){
			System.err.println("Useage: UGSMake filter=*.java obj=.class dir=com prepend=\"javac\" rebuild=true");
			System.err.println("where [filter=*.java] is the name filter to which we are filtering files on.");
			System.err.println("      [obj=.class] is the name of the corresponding filtered file to check the data modified.");
			System.err.println("      [dir=com] is the name of the directory to start interrogating from.");
			System.err.println("      [prepend=\"javac\"] is the string to prepend the filename with.");
			System.err.println("      [rebuild=true] will output the directory instead of the individual file.");
			System.err.println("      [recurse=true] search the directory structure recursivley, default is true.");
			System.err.println("");
			System.err.println("Note that [obj][prepend] and [rebuild] parameters are optional.");
			System.exit(1);
		}else{
			for (int i=0;i<argv.length;i++){
				int ind = (argv[i]).indexOf("=");
				if(ind >= 0){
					if(argv[i].substring(0,ind).equalsIgnoreCase("filter")){
						fil = argv[i].substring(ind+1);
					}else if(argv[i].substring(0,ind).equalsIgnoreCase("obj")){
						obj = argv[i].substring(ind+1);
					}else if(argv[i].substring(0,ind).equalsIgnoreCase("dir")){
						dir = argv[i].substring(ind+1);
					}else if(argv[i].substring(0,ind).equalsIgnoreCase("prepend")){
						prefix = argv[i].substring(ind+1);
					}else if(argv[i].substring(0,ind).equalsIgnoreCase("rebuild")){
						// Rebuild is on only for the value "true", ignoring case.
						rebuild = argv[i].substring(ind+1).equalsIgnoreCase("true");
					}else if(argv[i].substring(0,ind).equalsIgnoreCase("recurse")){
						// Recursion is on by default. Only "false" turns it off.
						recurse = !argv[i].substring(ind+1).equalsIgnoreCase("false");
					}
				}
			}
		}
		new UGSMake(fil, obj, dir, prefix, rebuild, recurse);
	}
	/**
	 * 
	 * UGSMake is a little utility to find directories which contain
	 * files without an object file, or where the object file was last 
	 * modified older than the actual file.
	 * 
	 * @see DirectoryEntry
	 * @see FileFilter
	 */
	/**
	 * constructs a new UGSMake object
	 * See the useage above for its definition
	 * @param filter string name of the file filter
	 * @param object string name of the object filter
	 * @param directory string name of the directory to examine
	 * @param prepend string prepend string
	 * @param rebuild boolean (either file or directory)
	 * @param recurseDirectories recurse or not?
	 **/
	public UGSMake(String filter, String object, String directory, String prepend, boolean rebuild, boolean recurseDirectories){
		prependString = prepend;
		objectExtension = object;
		directoryPath = directory;
		filterString = filter;
		this.rebuild = rebuild;
		this.recurseDirectories = recurseDirectories;
		// get the absolutePath
		File directoryEntry = new File(directory);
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
				// treated as stale.
				needsCompile = true;
				String name = file.getPath();
				int index = name.lastIndexOf(".");
				if(index > 0){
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
				if(rebuild){
					// only interested in the last dir
					String path = file.getPath();
					int ind = path.lastIndexOf(File.separator);
					// file has no path so just set the whole directory as the filter
					if(ind < 0){
						// With no separator in the path, only the prefix and the filter are
						// printed, for example "javac *.java".
						System.out.println(prependString + " " + filterString);
						break;
					// just remove the file name from the path
					}else{
						System.out.println(prependString + " " + path.substring(0,ind) + File.separator + filterString);
						// we only need the one obj
						break;
					}
				}else{
					// A null prefix prints the bare path. Otherwise a single space separates the
					// prefix and the path.
					if(prependString != null){
						System.out.println(prependString + " " + file.getPath());
					}else{
						System.out.println(file.getPath());
					}	
				}
			}
		}
		// get and scan all sub directories
		if(recurseDirectories){
			// The scan is repeated without a name pattern so that every subdirectory is found.
			node.setFilter(new FileFilter());
			node.scanFiles(1);
			vec = node.getDirectories();
			count = vec.size();
			// call recursively for each one
			for(int i=0; i<count; i++){
				DirectoryEntry d = (DirectoryEntry)vec.elementAt(i);
				UGSProcessDirectory(d);
			}
		}
	}
}
