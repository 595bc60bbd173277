/*
 * Public-field CORBA IDL entity carrying a session's group, role, volume, work context and
 * project, each as raw bytes with a matching type field, plus boolean flags.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class userSessionInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] group;
    public byte[] groupType;
    public byte[] role;
    public byte[] roleType;
    public byte[] volume;
    public byte[] volumeType;
    public boolean bypass;
    public boolean journaling;
    public boolean appJournaling;
    public boolean secJournaling;
    public boolean admJournaling;
    public boolean priviledged;
    public byte[] workContext;
    public byte[] workContextType;
    public byte[] project;
    public byte[] projectType;

    /**
     * Fields start null or false until assigned.
     */
    public userSessionInfo_s()
    {
    }
}
