/*
 * Response field names, a user prefix, status codes and two service endpoints; each endpoint picks
 * its staging or production value from the manager's debug flag.
 */
package com.beldaro.chat.model;

import com.beldaro.chat.BeldaRoManager;

public class Constant {

    public final static int SUCCESS_CODE = 0;

    public final static int NO_NETWORK_CODE = 0;

    public final static int ERROR_CODE = 0;

    public final static String RESPONSE_CODE = "StatusCode";

    public final static String RESPONSE_MESSAGE = "Message";

    public final static String RESPONSE_DATA = "Data";

    public final static String USER_PREFIX = "ct";

    /**
     * Evaluated once, when the class is first initialized, so a later change to the debug flag
     * does not switch endpoints, and the manager's instance must be usable by then.
     */
    public final static String GET_CHAT_ACCOUNT = BeldaRoManager.getInstance().getIsDebug() ? "http://chatapi.staging.example:1505/api/Account/GetAccount" : "http://chatapi.prod.example/api/Account/GetAccount";

    public final static String REPORTDATA =  BeldaRoManager.getInstance().getIsDebug() ? "http://chatapi.staging.example:1505/api/account/reportdata" : "http://chatapi.prod.example/api/account/reportdata";

}
