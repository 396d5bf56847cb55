/*
 * Holds the server base address and two relative endpoint paths that are appended to it.
 */
package picture.time.machine.album.entity;

public class ApiConfig {

    /**
     * The album.baseUrl system property, when set, replaces the built-in default address.
     */
    public final static String baseUrl = System.getProperty("album.baseUrl", "http://203.0.113.10/m/");

    public final static String getPolicyInfo = "api/getPolicyInfo";

    public final static String queryConfigByKey = "api/queryConfigByKey";

}
