package sipl.imailroom.configuration;

public class ServiceUrls {

    public static final String BASE_URL = "https://webappsprd.customer.example/imailroom/api/IMailRoomService";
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
