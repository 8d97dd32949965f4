// Stand-in for the Adjust SDK log level.
package com.adjust.sdk;

/**
 * Only WARN exists here; the SDK's enum has more levels, such as DEBUG and ERROR.
 */
public enum LogLevel {
    WARN
}
