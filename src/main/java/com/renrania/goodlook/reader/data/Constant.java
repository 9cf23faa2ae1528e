/*
 * Collects the request codes passed with runtime permission requests. Each value from 100 to 106
 * is distinct, so a single result callback can tell which request (phone state, storage, or one of
 * several SMS flows) has come back.
 */
package com.renrania.goodlook.reader.data;

public class Constant {
    public static final int PERMISSION_REQUEST_CODE_READ_PHONE_STATE =100;
    public static final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE =101;
    public static final int PERMISSION_REQUEST_CODE_SEND_SMS_FOR_LOGIN=102;
    public static final int PERMISSION_REQUEST_CODE_SEND_SMS_FOR_BIND=103;
    public static final int PERMISSION_REQUEST_CODE_SEND_SMS_FOR_MANUAL_BIND=104;
    public static final int PERMISSION_REQUEST_CODE_SEND_SMS_FOR_LOGIN_IN_SINGLE_BOOK=105;
    public static final int PERMISSION_REQUEST_CODE_READ_SMS_FOR_PAY=106;
}
