/*
 * Holds shared report state in static fields: a session, a registry, a current-directory string,
 * and three Hashtables of objects found for the report. Callers store values with the static
 * setters and read them back with the getters. Nothing is checked, so the session, registry and
 * directory getters return null until their setters run.
 */
package com.velnerix.cme.cmereport;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.util.Hashtable;

public class CMEReportStatic
{
    static IMANSession session = null;
    static Registry registry = null;
    static String currentDir = null;

    // Hashtables that keep track of objects we have found and determined we need
    // to report on:
    static Hashtable imanFileExists = new Hashtable();
    static Hashtable imanFileNameExists = new Hashtable();
    static Hashtable externalFileExists = new Hashtable();

    static void setSession(IMANSession aSession)
    {
        session = aSession;
    }

    static IMANSession getSession()
    {
        return session;
    }

    static void setRegistry(Registry aRegistry)
    {
        registry = aRegistry;
    }

    static Registry getRegistry()
    {
        return registry;
    }

    static void setCurrentDir(String aCurrentDir)
    {
        currentDir = aCurrentDir;
    }

    static String getCurrentDir()
    {
        return currentDir;
    }

    /**
     * Empties the current three tables in place. Anyone holding a reference from a getter sees
     * them emptied. The setters below instead swap in new table objects, and earlier references
     * keep pointing at the old ones.
     */
    static void resetFileExistsHashtables()
    {
        imanFileExists.clear();
        imanFileNameExists.clear();
        externalFileExists.clear();
    }

    static void setImanFileExists(Hashtable aHashtable)
    {
        imanFileExists = aHashtable;
    }

    static Hashtable getImanFileExists()
    {
        return imanFileExists;
    }

    static void setImanFileNameExists(Hashtable aHashtable)
    {
        imanFileNameExists = aHashtable;
    }

    static Hashtable getImanFileNameExists()
    {
        return imanFileNameExists;
    }

    static void setExternalFileExists(Hashtable aHashtable)
    {
        externalFileExists = aHashtable;
    }

    static Hashtable getExternalFileExists()
    {
        return externalFileExists;
    }
}
