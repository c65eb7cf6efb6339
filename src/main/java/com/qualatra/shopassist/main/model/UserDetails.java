package com.qualatra.shopassist.main.model;

/**
 * The answer of both endpoints, read by Gson: the account endpoint fills Result, Message, Role,
 * UserID, AccessToken and Error; the procedure endpoint fills Code, Message and Data, a JSON text of
 * result sets.
 */
public class UserDetails {
    String Result, Message, Role, UserID, AccessToken, Code, Data, Error;

    public String getResult() {
        return Result;
    }

    public String getMessage() {
        return Message;
    }

    public String getRole() {
        return Role;
    }

    public String getUserID() {
        return UserID;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public String getCode() {
        return Code;
    }

    public String getData() {
        return Data;
    }

    public String getError() {
        return Error;
    }
}
