package com.ralrotix.core.config;

import java.io.Serializable;

/**
 * Share content handed unchanged to the share plug-in; each plug-in defines what it reads.
 */
public class ShareParams implements Serializable {
}
