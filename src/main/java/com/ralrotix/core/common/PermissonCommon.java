package com.ralrotix.core.common;

/**
 * Link of the SdkCommon chain between SdkUrlCommon and ErrorTypeCommon.
 */
public class PermissonCommon extends ErrorTypeCommon {
}
