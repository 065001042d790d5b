/*
 * Key prefixes that formatKey puts before permanent and temporary object keys.
 */
package com.calnelor.phoenix.oss;

public class OssConstants {

    public static final String PERPETUAL_PRE_PATH = "perpetual";
    public static final String TEMP_PRE_PATH = "temp";
	
}
