package model;

/**
 * This class is used to check the current login status of a user
 */
public class LoginStatus {

    /**
     * These values reuse 0 to 2 from BuildInMemberStatus, so keep the two sets apart.
     */
    public static final int NOT_LOGIN = 0;
    public static final int LOGIN_AUTH = 1;
    public static final int LOGIN_UNAUTH = 2;
}
