/*
 * Models a person component whose display string is its user_name property. Each setter logs its
 * entry and argument to the Journal when journaling is active. It then hands this object and the
 * value to the component's type, cast to IMANComponentPersonType, which performs the update.
 * getPersonImage finds an Image dataset named after the user name and loads its first Image file
 * into an ImageIcon. It keeps that icon in a field, so later calls return it without another
 * lookup.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.io.File;

import javax.swing.ImageIcon;

/**
Defines a component that models an IMAN person.

 */

public  class IMANComponentPerson extends IMANComponent    {

    /**
     * Property name for the the <code>"user_name"</code> attribute.
     */
    public static final String PROP_USER_NAME = "user_name" ;

    public static final String PROP_PA1 = "PA1" ;
    public static final String PROP_PA2 = "PA2" ;
    public static final String PROP_PA3 = "PA3" ;
    public static final String PROP_PA4 = "PA4" ;
    public static final String PROP_PA5 = "PA5" ;
    public static final String PROP_PA6 = "PA6" ;
    public static final String PROP_PA7 = "PA7" ;
    public static final String PROP_PA8 = "PA8" ;
    public static final String PROP_PA9 = "PA9" ;
    public static final String PROP_PA10 = "PA10" ;

    /**
     * Making user_name the toString property means the person displays by user name, and
     * getPersonImage uses that same value as the dataset name.
     */
    public IMANComponentPerson( ) {
        super( );
        this.setToStringProperty( PROP_USER_NAME ) ;
    }

    /**
     * Sets Person Name
     * @param personname user name
     */

    public void setPersonName(String personname
        ) throws IMANException

    {
        // Journal calls wrap the work only when journaling is active: startMethod, the argument
        // and endParameter come before, and endMethod after the delegated call returns. If that
        // call throws, endMethod is skipped.
        if ( Journal.assertActive() )
        {
            Journal.startMethod(
                "IMANComponentPerson.setPersonName" ) ;
            Journal.parameterIn( personname ) ;
            Journal.endParameter() ;
        }
        ((IMANComponentPersonType)componentType).setPersonName(this, personname);

        if ( Journal.assertActive() )
        {
            Journal.endMethod() ;
        }
    }

    /**
     * Sets PA1.
     */
    public void setPA1(
        String PA1 ) throws IMANException {

        // Follows the same pattern as setPersonName, and the value, null included, is passed
        // unchanged to the person type's setPA1.
        if ( Journal.assertActive() )
        {
            Journal.startMethod(
                "IMANComponentPerson.setPA1" ) ;
            Journal.parameterIn( PA1 ) ;
            Journal.endParameter() ;
        }
        ((IMANComponentPersonType)componentType).setPA1(this, PA1 ) ;

        if ( Journal.assertActive() )
        {
            Journal.endMethod() ;
        }
    }

    /**
     * Sets PA2.
     */
    public void setPA2(
        String PA2 ) throws IMANException {

        if ( Journal.assertActive() )
        {
            Journal.startMethod(
                "IMANComponentPerson.setPA2" ) ;
            Journal.parameterIn( PA2 ) ;
            Journal.endParameter() ;
        }
        ((IMANComponentPersonType)componentType).setPA2(this, PA2);

        if ( Journal.assertActive() )
        {
            Journal.endMethod() ;
        }
    }

    /**
     * Sets PA3.
     */
    public void setPA3(
        String PA3 )
        throws IMANException

    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod(
                "IMANComponentPerson.setPA3" ) ;
            Journal.parameterIn( PA3 );
            Journal.endParameter() ;
        }
        ((IMANComponentPersonType)componentType).setPA3(this, PA3);

        if ( Journal.assertActive() )
        {
            Journal.endMethod() ;
        }
    }

    /**
     * Sets PA4.
     */
    public void setPA4(
        String PA4 ) throws IMANException{

            if ( Journal.assertActive() )
            {
                Journal.startMethod(
                    "IMANComponentPerson.setPA4" ) ;
                Journal.parameterIn( PA4 ) ;
                Journal.endParameter() ;
            }
            ((IMANComponentPersonType)componentType).setPA4(this, PA4);

            if ( Journal.assertActive() )
            {
                Journal.endMethod() ;
            }

        }


    /**
     * Sets PA5.
     */
    public void setPA5(
        String PA5 ) throws IMANException {

            if ( Journal.assertActive() )
            {
                Journal.startMethod(
                    "IMANComponentPerson.setPA5" ) ;
                Journal.parameterIn( PA5 ) ;
                Journal.endParameter() ;
            }
            ((IMANComponentPersonType)componentType).setPA5(this, PA5);

            if ( Journal.assertActive() )
            {
                Journal.endMethod() ;
            }

        }


    /**
     * Sets PA6.
     */
    public void setPA6(
        String PA6 ) throws IMANException

    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod(
                "IMANComponentPerson.setPA6" ) ;
            Journal.parameterIn( PA6 ) ;
            Journal.endParameter() ;
        }
        ((IMANComponentPersonType)componentType).setPA6(this,PA6);

        if ( Journal.assertActive() )
        {
            Journal.endMethod() ;
        }
    }

    /**
     * Sets PA7.
     */
    public void setPA7(
        String PA7 ) throws IMANException

    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod(
                "IMANComponentPerson.setPA7" ) ;
            Journal.parameterIn( PA7 ) ;
            Journal.endParameter() ;
        }
        ((IMANComponentPersonType)componentType).setPA7(this,PA7);

        if ( Journal.assertActive() )
        {
            Journal.endMethod() ;
        }
    }

    /**
     * Sets PA8.
     */
    public void setPA8(
        String PA8 ) throws IMANException

    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod(
                "IMANComponentPerson.setPA8" ) ;
            Journal.parameterIn( PA8);
            Journal.endParameter() ;
        }
        ((IMANComponentPersonType)componentType).setPA8(this, PA8  );

        if ( Journal.assertActive() )
        {
            Journal.endMethod() ;
        }
    }

    /**
     * Sets PA9.
     */
    public void setPA9(
        String PA9 ) throws IMANException {

            if ( Journal.assertActive() )
            {
                Journal.startMethod(
                    "IMANComponentPerson.setPA9" ) ;

                Journal.parameterIn( PA9 ) ;
                Journal.endParameter() ;
            }
            ((IMANComponentPersonType)componentType).setPA9(this, PA9 ) ;

            if ( Journal.assertActive() )
            {
                Journal.endMethod() ;
            }

        }

    /**
     * Sets PA10.
     */
    public void setPA10(
        String PA10) throws IMANException {

            // This is the last of the ten PA setters; like the others, it passes the value on
            // without checking or trimming it.
            if ( Journal.assertActive() )
            {
                Journal.startMethod(
                    "IMANComponentPerson.setPA10" ) ;
                Journal.parameterIn( PA10 ) ;
                Journal.endParameter() ;
            }
            ((IMANComponentPersonType)componentType).setPA10(this, PA10 ) ;

            if ( Journal.assertActive() )
            {
                Journal.endMethod() ;
            }

        }

    /**
     * Holds the cached icon. It stays null until an image file is found, so a person with no image
     * file repeats the dataset lookup on every call.
     */
    private ImageIcon personImage = null;

    public ImageIcon getPersonImage() throws IMANException {

        if ( Journal.assertActive() )
        {
            Journal.startMethod( "IMANComponentPerson.getPersonImage" ) ;
            Journal.endParameter() ;
        }
        // A cached icon is returned at once, and the journal method is closed here because the
        // lookup below is skipped.
        if (personImage != null) {
            if ( Journal.assertActive() )
            {
                Journal.println( "Person image is already loaded." ) ;
                Journal.endMethod() ;
            }
            return personImage;
        }

        // The user name is the name of the dataset to search for, and the session's Image type
        // component does the search.
        String userName = getProperty(PROP_USER_NAME);
        if ( Journal.assertActive() )
        {
            Journal.println("UserName: " + userName);
        }
        IMANComponentDatasetType type =
            (IMANComponentDatasetType)getIMANSession().getTypeComponent("Image") ;

        // find is called outside the try, so an IMANException it throws propagates unwrapped. If
        // it returns null, the getFiles call below fails inside the try and is rewrapped.
        IMANComponentDataset imageDataset = type.find(userName) ;
        try
        {

            File[] personFile  = imageDataset.getFiles("Image");
            // Only the first file is used and any others are ignored. With no files, personImage
            // is still null here, so null is returned.
            if (personFile != null && personFile.length > 0) {
                if ( Journal.assertActive() )
                {
                    Journal.println( "person image file: "
                        + personFile[0].getAbsolutePath() ) ;
                }
                // The icon is built from the file's absolute path and stored in the field before
                // returning.
                personImage = new ImageIcon( personFile[0].getAbsolutePath());
            }
            else {
                if ( Journal.assertActive() )
                {
                    Journal.println( "No person image file found") ;
                }
            }
        }
        catch( Exception e )
        {
            // Any failure while reading the files is rethrown as an IMANException, and endMethod
            // is not called on this path.
            if ( Journal.assertActive() )
            {
                Journal.printStackTrace( e ) ;
            }
            throw new IMANException( e ) ;
        }

        if ( Journal.assertActive() )
        {
            Journal.endMethod() ;
        }
        // Returns the newly built icon, or null when the dataset had no Image file; only a
        // non-null icon is reused by later calls.
        return personImage;



    }

}
