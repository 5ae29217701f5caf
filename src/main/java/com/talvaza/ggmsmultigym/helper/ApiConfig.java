/*
 * Holds the backend base URL, overridable through the ggms.baseUrl system property, and a version
 * URL built from it.
 */
package com.talvaza.ggmsmultigym.helper;

public class ApiConfig {

    public static String baseUrl = System.getProperty("ggms.baseUrl", "https://crm.backend.example/api/");

    /**
     * Computed once when the class loads, so assigning baseUrl later leaves this value unchanged.
     */
    public static final String versionUrl = baseUrl + "/version.php?type=view";

}
