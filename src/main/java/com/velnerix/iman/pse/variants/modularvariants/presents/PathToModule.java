/*
 * Finds every module occurrence under a BOM line and pairs it with each path of occurrence names
 * that could address it. getPathsToChildModules walks the children depth first and adds each
 * non-empty occurrence name to a copied PathList. A child that has a module ends the descent on
 * that branch. It gets one PathToModule for each contiguous run of the names collected above it
 * and including it, or a single one with an empty path when no names were collected. PathList
 * holds the names and prints them joined by dots.
 */
package com.velnerix.iman.pse.variants.modularvariants.presents;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;

import java.util.ArrayList;
import java.util.Iterator;

class PathToModule {

    private IMANComponentBOMLine module;
    private PathList path;

    static PathToModule[] getPathsToChildModules(IMANComponentBOMLine bomLine)
    throws IMANException {
        // Starts the walk with an empty path and copies the result into a typed array; a line with
        // no children yields an empty array.
        ArrayList modulesAndPaths = getPathsToChildModules(bomLine, new PathList());
        PathToModule[] array = new PathToModule[modulesAndPaths.size()];
        modulesAndPaths.toArray(array);
        return array;
    }

    IMANComponentBOMLine getModule() {
        return module;
    }

    PathList getPath() {
        return path;
    }

    public String toString() {
        return "[" + path + "]" + module;
    }

    private PathToModule(IMANComponentBOMLine module, PathList path) {
        this.module = module;
        this.path = path;
    }

    private static ArrayList getPathsToChildModules(IMANComponentBOMLine bomLine, PathList aggregatedPaths)
    throws IMANException {
        ArrayList modulesAndPaths = new ArrayList();
        AIFComponentContext[] children = bomLine.getChildren();
        for (int count = 0; count < children.length; count++) {
            IMANComponentBOMLine child = (IMANComponentBOMLine) children[count].getComponent();
            String originalOccName = child.getStringProperty("bl_occurrence_name");
            // Each child gets its own copy, so names added for one sibling never leak into the
            // next sibling's path.
            PathList currentPath = new PathList(aggregatedPaths);
            if (originalOccName != null && originalOccName.length() > 0) {
                currentPath.add(originalOccName);
            }
            // Descent stops at a module, so lines below it are not searched and modules nested
            // inside another module are not reported here.
            if (child.hasModule()) {
                ArrayList possibleModulePaths = getAllPossiblePaths(currentPath);
                // Empty only when neither this child nor any line between it and the starting line
                // had an occurrence name.
                if (possibleModulePaths.size() == 0) {
                    modulesAndPaths.add(new PathToModule(child, new PathList()));
                } else {
                    for (int pathCount = 0; pathCount < possibleModulePaths.size(); pathCount++) {
                        PathList currentModulePath = (PathList) possibleModulePaths.get(pathCount);
                        modulesAndPaths.add(new PathToModule(child, currentModulePath));
                    }
                }
            } else {
                modulesAndPaths.addAll(getPathsToChildModules(child, currentPath));
            }
        }
        return modulesAndPaths;
    }

    /**
     * Collects every contiguous subpath: all leading prefixes of the path, then the same for the
     * path without its first name. For [a, b, c] this gives [a, b, c], [a, b], [a], [b, c], [b],
     * [c]. Repeated names yield repeated entries, so [x, x] gives [x, x], [x], [x].
     */
    private static ArrayList getAllPossiblePaths(PathList fullPath) {
        ArrayList resultList = new ArrayList();
        resultList.addAll(getContinuousPaths(fullPath));
        // An empty result only happens for an empty path, which ends the recursion.
        if (resultList.size() > 0) {
            resultList.addAll(getAllPossiblePaths(fullPath.pathFromSecond()));
        }
        return resultList;
    }

    /**
     * Returns the path itself followed by each shorter prefix down to one name; the first entry is
     * the passed list itself, not a copy.
     */
    private static ArrayList getContinuousPaths(PathList fullPath) {
        ArrayList resultList = new ArrayList();
        if (fullPath.size() > 0) {
            resultList.add(fullPath);
            resultList.addAll(getContinuousPaths(fullPath.pathToLastButOne()));
        }
        return resultList;
    }

    static class PathList extends ArrayList {

        PathList() {
            super();
        }

        PathList(PathList fromPath) {
            super(fromPath);
        }

        PathList pathToLastButOne() {
            PathList result = new PathList(this);
            if (result.size() > 0) {
                result.remove(result.size() - 1);
            }
            return result;
        }

        PathList pathFromSecond() {
            PathList result = new PathList(this);
            if (result.size() > 0) {
                result.remove(0);
            }
            return result;
        }

        /**
         * Joins names with dots, so [a, b] prints as a.b and an empty path prints as an empty
         * string.
         */
        public String toString() {
            String result = "";
            for (Iterator iterator = iterator(); iterator.hasNext();) {
                result += iterator.next();
                if (iterator.hasNext()) {
                    result += ".";
                }
            }
            return result;
        }

    }

}
