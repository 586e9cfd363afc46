/*
 * Defines distinct int status codes as public constants for callers to compare by value.
 */
package model;

public class BuildInMemberStatus {
    public static final int NOT_LOGIN = 0;
    public static final int DEMO_MEMBER_LOGIN = 1;
    public static final int NOT_DEMO_MEMBER_LOGIN_DOMAIN_NAME_THE_SAME = 2;
    public static final int NOT_DEMO_MEMBER_LOGIN_DOMAIN_NAME_DIFFERENT = 3;
    /**
     * Negative, keeping it apart from codes 0 to 3.
     */
    public static final int KKBOX_IS_NOT_INITIALIZED = -9;

    public static final int IMSI_WITHOUT_KKBOX_ACCOUNT = 100;

}
