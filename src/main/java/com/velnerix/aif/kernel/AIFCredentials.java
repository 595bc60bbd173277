package com.velnerix.aif.kernel;

/**
 * The user name and password a session logged in with, kept so that the session can log in
 * again (for example when it resumes after a suspension).
 */
public class AIFCredentials
{
    private String userName;
    private String password;

    public AIFCredentials(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
