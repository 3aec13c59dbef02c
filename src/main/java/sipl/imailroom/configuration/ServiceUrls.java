package sipl.imailroom.configuration;

public class ServiceUrls {

    /**
     * The system property "imailroom.server" (scheme, host and port, e.g. http://127.0.0.1:8080)
     * moves the service to another server, such as the stub in stubs/; it is read once, here.
     */
    public static final String BASE_URL = System.getProperty("imailroom.server",
            "https://webappsprd.customer.example") + "/imailroom/api/IMailRoomService";
    /**
     * Each endpoint is BASE_URL plus a fixed path, so changing BASE_URL moves all of them
     * together.
     */
    public static final String GET_BRANCH_LIST = BASE_URL + "/getBranchList";
    public static final String GET_USER_CREDENTIALS = BASE_URL + "/getUserCredentials";
    public static final String GET_PACKETS = BASE_URL + "/getPackets";
    public static final String GET_PACKET_STATUS = BASE_URL + "/getPacketStatus";
    public static final String POST_INSERT_POD_ENTRY = BASE_URL + "/insertPODEntry";

}
