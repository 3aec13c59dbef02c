/*
 * Holds static settings for the SOAP web service: a namespace, an endpoint URL built once at class
 * load from the "imailroom.server" property, a connection-string name and two tokens. Only the
 * SOAP token can be replaced at runtime, through setToken_soap.
 */
package sipl.imailroom.configuration;

public class ApplicationConfiguration {

    private static String NAMESPACE = "http://vendor.example/";

    /**
     * Moved to another server, like ServiceUrls.BASE_URL, by the system property "imailroom.server".
     */
    private static String URL = System.getProperty("imailroom.server", "https://android.vendor.example")
            + "/LocalAsmxServices/MyMailRoomWebService/MyMailRoomWebService.asmx";

    private static String CCode = "ConnectionStringName";
    private static String Token = "TOKEN_PLACEHOLDER";

    private static String Token_soap = "SOAP_TOKEN_PLACEHOLDER";


    public static String getToken_soap() {
        return Token_soap;
    }

    /**
     * The field is static, so the new token is seen by every later caller in the process.
     */
    public static void setToken_soap(String token) {
        ApplicationConfiguration.Token_soap = token;
    }


    public static String GetNameSpace() {
        return NAMESPACE;
    }

    public static String GetURL() {
        return URL;
    }

    public static String GetCCode() {
        return CCode;
    }

    public static String GetToken() {
        return Token;
    }
}
