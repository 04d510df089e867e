/*
 * Result of a report request: status (see ResponseStatus), the server's message and its data.
 */
package com.pelnotec.xinstall.model;

public class HttpResponse {
    public int status;
    public String message;
    public String data;
}
