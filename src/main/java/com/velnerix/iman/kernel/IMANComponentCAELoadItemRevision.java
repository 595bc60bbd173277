package com.velnerix.iman.kernel;

/**
 * A IMANComponentCAELoadItemRevision represents a load item revision.
 * 
 */
public class IMANComponentCAELoadItemRevision extends IMANComponentItemRevision
{
/**
 * construct an empty load item revision.
 */
public IMANComponentCAELoadItemRevision ()
{
    // Empty revision. setVaultMode below requires componentType to be an
    // IMANComponentCAELoadItemRevisionType, otherwise the cast throws ClassCastException.
    super();
}


/**
 * sets vault mode for this revision; delegates to the component type.
 *@param vaultName - the vault name
 *@param vaultLocation - the vault location
 *@param listKeyValuePairs - key/value entries for the vault
 *@param listPrimaryKeys - primary keys for the vault
 *@param vaultType - name of vault type being used
 *
 */
public void setVaultMode (String vaultName,
                          String vaultLocation,
                          String[] listKeyValuePairs,
                          java.lang.String[] listPrimaryKeys,
                          java.lang.String vaultType)
    throws IMANException 
{
    ((IMANComponentCAELoadItemRevisionType)componentType).setVaultMode
         (this,
          vaultName,
          vaultLocation,
          listKeyValuePairs,
          listPrimaryKeys,
          vaultType);

}
}
