/*
 * Failure inside the SDK's identifier lookups.
 */
package com.valdanor.pap.exception;

public class PapException extends Exception {
}
