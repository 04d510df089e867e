/*
 * One request that runs once when executed.
 */
package com.valdanor.pap.network.spi;

import com.valdanor.pap.network.HttpResponse;

import java.io.IOException;

public interface Call {

    HttpResponse execute() throws IOException;
}
