/*
 * Status values of HttpResponse: the envelope's code 0, a bare HTTP 200, HTTP 588 (reporting
 * switched off for the app) and no connection.
 */
package com.pelnotec.xinstall.net;

public class ResponseStatus {
    public static final int SUCCESS = 0;
    public static final int RESP200 = 200;
    public static final int RESP588 = 588;
    public static final int RESPUNCONNECT = -1;
}
