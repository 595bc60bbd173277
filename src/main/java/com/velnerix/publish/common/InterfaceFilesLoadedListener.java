/*
 * Callback handed the array of files that were loaded.
 */
package com.velnerix.publish.common;

import java.io.File;

public interface InterfaceFilesLoadedListener {
    public void filesLoaded(File[] listOfFilesLoaded);

}
