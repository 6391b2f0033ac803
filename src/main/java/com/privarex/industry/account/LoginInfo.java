/*
 * Lazily creates one shared holder of phone, email and name strings, each starting as "";
 * getInstance is synchronized, so concurrent first calls still create only one instance.
 */
package com.privarex.industry.account;

public class LoginInfo
{
    private static LoginInfo instance;

    private String phone = "";
    private String email = "";
    private String name = "";

    public static synchronized LoginInfo getInstance()
    {
        if (instance == null)
        {
            instance = new LoginInfo();
        }
        return instance;
    }

    public String getEmail()
    {
        return email;
    }

    public String getName()
    {
        return name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setEmail(String email)
    {
        // A null email or phone is ignored and the old value is kept, whereas setName stores null
        // as given.
        if (email != null)
        {
            this.email = email;
        }
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhone(String phone)
    {
        if (phone != null)
        {
            this.phone = phone;
        }
    }
}
