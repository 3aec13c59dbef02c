/*
 * Picks one of three table operations from which argument arrays are null and forwards it to
 * WebServiceCall, adding the token and client code read from ApplicationConfiguration. A second
 * method fetches encrypted credentials the same way. Results come back as raw strings.
 */
package sipl.imailroom.webservice;

import android.content.Context;
import android.util.Log;

import sipl.imailroom.configuration.ApplicationConfiguration;

public class ServiceRequestResponse {
	Context context;
	public static String getJSONString(String procedureName, String[] paramKey,
			String[] paramKeyValue,String[] ImageParamKey,String[] ImageParamKeyValue) {

		String getJSONResponse = "";

		try {


			// All four null selects GetTableWithoutParam, keys and values without image arrays
			// select GetTableWithParam, and all four set selects GetTableWithImageParam; any other
			// mix, such as keys without values, sends nothing and returns the empty string.
			if (paramKey == null && paramKeyValue == null && ImageParamKey == null && ImageParamKeyValue == null) {
				getJSONResponse = WebServiceCall.WebServiceOperation("GetTableWithoutParam",ApplicationConfiguration.getToken_soap(),ApplicationConfiguration.GetCCode(), procedureName,
						null, null,null,null);
			} else if (paramKey != null && paramKeyValue != null && ImageParamKey == null && ImageParamKeyValue == null) {
				getJSONResponse = WebServiceCall.WebServiceOperation("GetTableWithParam",ApplicationConfiguration.getToken_soap(),ApplicationConfiguration.GetCCode(), procedureName,
						paramKey, paramKeyValue,null,null);
			} else if (paramKey != null && paramKeyValue != null && ImageParamKey != null && ImageParamKeyValue != null) {
				getJSONResponse = WebServiceCall.WebServiceOperation("GetTableWithImageParam",ApplicationConfiguration.getToken_soap(),ApplicationConfiguration.GetCCode(), procedureName,
						paramKey, paramKeyValue,ImageParamKey,ImageParamKeyValue);
			}

		} catch (Exception e) {
			Log.e("Error ", e.getMessage());
		}
		return getJSONResponse;
	}
	/**
	 * An empty iMEINo makes WebServiceCall leave the IMEINo element out of the request.
	 */
	public static String getJSONGetEncryptedCredential(String procedureName,
			String iMEINo) {
		return WebServiceCall.getEncryptedCredential(
				ApplicationConfiguration.getToken_soap(),
				ApplicationConfiguration.GetCCode(), procedureName, iMEINo);
	}
}
