/*
 * Calls ServiceRequestResponse directly, with the stub server running, and checks the JSON row
 * that the stub echoes back. The tests show which service method each mix of arrays selects, that
 * every key and value is sent, how the IMEI is handled, and that a stopped server returns its
 * error as the reply.
 */
package sipl.imailroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sipl.imailroom.webservice.ServiceRequestResponse;

/** The SOAP calls, through the ksoap2 stand-in, to the stub's stored-procedure service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestResponseTest extends StubServer {

    private static JSONObject row(String reply) throws JSONException {
        // Each reply is a JSON array, and these tests read only its first row.
        return new JSONArray(reply).getJSONObject(0);
    }

    @Test
    public void theArraysGivenPickTheMethodAndAllTheyHoldIsSent() throws JSONException {
        // With no arrays, the call is the plain one, and the reply echoes the token, the
        // connection name and the procedure.
        JSONObject plain = row(ServiceRequestResponse.getJSONString("usp_GetBranches", null, null, null, null));
        assertEquals("GetTableWithoutParam", plain.getString("Method"));
        assertEquals("SOAP_TOKEN_PLACEHOLDER", plain.getString("Token"));
        assertEquals("ConnectionStringName", plain.getString("CCode"));
        assertEquals("usp_GetBranches", plain.getString("ProcedureName"));

        String[] keys = {"EmpCode", "Status"};
        // The ampersand in "OFD & RTO" comes back whole, so the value is escaped when it is sent.
        String[] values = {"E1001", "OFD & RTO"};
        JSONObject withParams = row(ServiceRequestResponse.getJSONString("usp_GetPackets", keys, values, null, null));
        assertEquals("GetTableWithParam", withParams.getString("Method"));
        assertEquals("E1001", withParams.getString("EmpCode"));
        assertEquals("OFD & RTO", withParams.getString("Status"));

        JSONObject withImages = row(ServiceRequestResponse.getJSONString("usp_SavePod", keys, values,
                new String[]{"Signature", "Photo"}, new String[]{"iVBORw0KGgo=", "/9j/4AAQ"}));
        // Adding image keys and data selects the image method, and the ordinary keys are still
        // sent with it.
        assertEquals("GetTableWithImageParam", withImages.getString("Method"));
        assertEquals("usp_SavePod", withImages.getString("ProcedureName"));
        assertEquals("E1001", withImages.getString("EmpCode"));
        // The image keys come back as numbers, not as the strings that were sent.
        assertEquals(12, withImages.getInt("Signature"));
        assertEquals(8, withImages.getInt("Photo"));

        // Keys given without values make the call return an empty string.
        assertEquals("", ServiceRequestResponse.getJSONString("usp_GetPackets", keys, null, null, null));
    }

    @Test
    public void encryptedCredentialSendsTheImeiOnlyWhenGiven() throws JSONException {
        JSONObject withImei = row(ServiceRequestResponse.getJSONGetEncryptedCredential("usp_Credential", "356938035643809"));
        assertEquals("GetEncryptedUserCredentials", withImei.getString("Method"));
        assertEquals("usp_Credential", withImei.getString("ProcedureName"));
        assertEquals("356938035643809", withImei.getString("IMEINo"));
        // An empty IMEI leaves the IMEINo key out of the request.
        assertFalse(row(ServiceRequestResponse.getJSONGetEncryptedCredential("usp_Credential", "")).has("IMEINo"));
    }

    @Test
    public void stoppedServiceGivesTheErrorsMessage() {
        server.stop();
        String reply = ServiceRequestResponse.getJSONString("usp_GetBranches", null, null, null, null);
        // The connection failure is returned as the reply text, not thrown.
        assertTrue(reply, reply.contains("refused"));
    }
}
