package com.ralrotix.core.common;

/**
 * Link of the SdkCommon chain (SdkCommon, LoginTypeCommon, LanguageTypeCommon, SdkUrlCommon,
 * PermissonCommon, ErrorTypeCommon) through which SdkCommon offers the endpoint addresses and the
 * error codes.
 */
public class LanguageTypeCommon extends SdkUrlCommon {
}
