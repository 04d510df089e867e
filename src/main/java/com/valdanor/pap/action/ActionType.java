/*
 * The actions the SDK reports.
 */
package com.valdanor.pap.action;

public enum ActionType {
    ACTIVATE,
    REGISTER
}
