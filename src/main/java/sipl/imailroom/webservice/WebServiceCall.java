/*
 * Sends SOAP 1.1 requests with ksoap2 to the configured URL and returns the reply as a string.
 * WebServiceOperation always sends Token, CCode and ProcedureName, then adds each non-null array
 * as a nested list; getEncryptedCredential adds an optional IMEINo instead. Both store the reply
 * or a failed call's error message in the shared JSONRESPONSE field before returning it.
 */
package sipl.imailroom.webservice;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import sipl.imailroom.configuration.ApplicationConfiguration;

public class WebServiceCall {

	/**
	 * Read once when the class loads, so later changes to the configuration values do not reach
	 * these fields.
	 */
	private static String NAMESPACE = ApplicationConfiguration.GetNameSpace();
	private static String URL = ApplicationConfiguration.GetURL();
	/**
	 * The SOAPAction header is this namespace with the operation name appended directly, with no
	 * separator added.
	 */
	private static String SOAP_ACTION = ApplicationConfiguration.GetNameSpace(); 
	/**
	 * Shared by every call of both methods, which are synchronized so that each returns its own
	 * call's result.
	 */
	private static String JSONRESPONSE = "";

	/**
	 * methodName names the operation and each null array is simply left out of the request; the
	 * reply string, or a failed call's exception message, is returned.
	 */
	public static synchronized String WebServiceOperation(String methodName,String token, String cCode,String procedureName,
             String[] paramKey, String[] paramKeyValue,String[] ImageParamKey,String[] ImageParamKeyValue)
	{   
		try{
			SoapObject request = new SoapObject(NAMESPACE, methodName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Serializes the request in the form .NET web services expect.
			envelope.dotNet=true;

			// Token, CCode and ProcedureName go first, in this order, since elements are written
			// in the order they are added.
			PropertyInfo tokenProperty = new PropertyInfo();
			tokenProperty.setName("Token");
			tokenProperty.setValue(token);
			tokenProperty.setType(String.class);
			request.addProperty(tokenProperty);

			PropertyInfo cCodeProperty = new PropertyInfo();
			cCodeProperty.setName("CCode");
			cCodeProperty.setValue(cCode);
			cCodeProperty.setType(String.class);
			request.addProperty(cCodeProperty);

			PropertyInfo procedureNameProperty = new PropertyInfo();
			procedureNameProperty.setName("ProcedureName");
			procedureNameProperty.setValue(procedureName);
			procedureNameProperty.setType(String.class);
			request.addProperty(procedureNameProperty);

			if (paramKey!=null)
			{
				// Each array becomes one container element holding a "string" child per entry in
				// array order, so {"A","B"} yields two string children; nothing checks that
				// paramKey and paramKeyValue have the same length.
				SoapObject paramKeyList = new SoapObject(NAMESPACE, "ParamKey");

				for(String value: paramKey)
				{
					PropertyInfo entry = new PropertyInfo();
					entry.setName("string");
					entry.setValue(value);
					entry.setType(String.class);
					paramKeyList.addProperty(entry);
				}	
				request.addSoapObject(paramKeyList);

				PropertyInfo paramKeyProperty = new PropertyInfo();
				paramKeyProperty.setName("ParamKey");
				paramKeyProperty.setValue(paramKeyList);
				paramKeyProperty.setType(String.class);
				request.addProperty(paramKeyProperty);	
			}

			if (paramKeyValue!=null)
			{
				SoapObject paramKValueList = new SoapObject(NAMESPACE, "ParamKValue");

				for(String value: paramKeyValue)
				{
					PropertyInfo entry = new PropertyInfo();
					entry.setName("string");
					entry.setValue(value);
					entry.setType(String.class);
					paramKValueList.addProperty(entry);
				}
				request.addSoapObject(paramKValueList);


				PropertyInfo paramKValueProperty = new PropertyInfo();
				paramKValueProperty.setName("ParamKValue");
				paramKValueProperty.setValue(paramKValueList);
				paramKValueProperty.setType(String.class);
				request.addProperty(paramKValueProperty);

			}

			// Image keys and values are sent as strings, the same way as the plain parameters
			// above.
			if (ImageParamKey != null) {
				SoapObject paramImageKeyList = new SoapObject(NAMESPACE,
						"ParamImageKey");
				for (String value : ImageParamKey) {
					PropertyInfo entry = new PropertyInfo();
					entry.setName("string");
					entry.setValue(value);
					entry.setType(String.class);
					paramImageKeyList.addProperty(entry);
				}
				request.addSoapObject(paramImageKeyList);

				PropertyInfo paramImageKeyProperty = new PropertyInfo();
				paramImageKeyProperty.setName("ParamImageKey");
				paramImageKeyProperty.setValue(paramImageKeyList);
				paramImageKeyProperty.setType(String.class);
				request.addProperty(paramImageKeyProperty);
			}

			if (ImageParamKeyValue != null) {
				SoapObject paramImageKeyValueList = new SoapObject(NAMESPACE,
						"ParamImageKeyValue");
				for (String value : ImageParamKeyValue) {
					PropertyInfo entry = new PropertyInfo();
					entry.setName("string");
					entry.setValue(value);
					entry.setType(String.class);
					paramImageKeyValueList.addProperty(entry);
				}
				request.addSoapObject(paramImageKeyValueList);

				PropertyInfo paramImageKeyValueProperty = new PropertyInfo();
				paramImageKeyValueProperty.setName("ParamImageKeyValue");
				paramImageKeyValueProperty.setValue(paramImageKeyValueList);
				paramImageKeyValueProperty.setType(String.class);
				request.addProperty(paramImageKeyValueProperty);
			}


			(new MarshalBase64()).register(envelope);
			// MarshalBase64, registered just above, would encode byte[] values as base64, though
			// every value added here is a string.
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			try {
				// For example, methodName GetTableWithParam gives a SOAPAction of the namespace
				// followed by GetTableWithParam.
				androidHttpTransport.call((SOAP_ACTION + methodName), envelope);
				// The reply must be a single primitive value; any other response type fails the
				// cast and lands in the catch below.
				JSONRESPONSE = ((SoapPrimitive) envelope.getResponse())
						.toString();
			} catch (Exception e) {
				// A network, fault or cast failure returns the exception's message as if it were
				// the reply, so callers get error text in the same string they would parse.
				JSONRESPONSE = e.getMessage();
				Log.e("WebServiceOperation", e.getMessage());
			}

		}catch(Exception e)
		{
			// Errors while building the request are only logged, at info level.
			Log.i("WebServiceOperation", e.getMessage());
		}

		return JSONRESPONSE;
	}

	/**
	 * Same envelope setup as WebServiceOperation, but always calls GetEncryptedUserCredentials and
	 * takes no array parameters.
	 */
	public static synchronized String getEncryptedCredential(String token, String cCode,
			String procedureName, String iMEINo) {
		try {
			SoapObject soapobject = new SoapObject(NAMESPACE,
					"GetEncryptedUserCredentials");

			SoapSerializationEnvelope soapenvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapenvelope.dotNet = true;

			PropertyInfo utoken = new PropertyInfo();
			utoken.setName("Token");
			utoken.setValue(token);
			utoken.setType(String.class);
			soapobject.addProperty(utoken);

			PropertyInfo ccode = new PropertyInfo();
			ccode.setName("CCode");
			ccode.setValue(cCode);
			ccode.setType(String.class);
			soapobject.addProperty(ccode);

			PropertyInfo lprocedureName = new PropertyInfo();
			lprocedureName.setName("ProcedureName");
			lprocedureName.setValue(procedureName);
			lprocedureName.setType(String.class);
			soapobject.addProperty(lprocedureName);

			// IMEINo is sent only when iMEINo is non-empty; an empty string leaves the element out
			// entirely.
			if (!iMEINo.equalsIgnoreCase("")) {
				PropertyInfo lImeiNo = new PropertyInfo();
				lImeiNo.setName("IMEINo");
				lImeiNo.setValue(iMEINo);
				lImeiNo.setType(String.class);
				soapobject.addProperty(lImeiNo);
			}
			(new MarshalBase64()).register(soapenvelope);
			soapenvelope.setOutputSoapObject(soapobject);
			HttpTransportSE httptransportse = new HttpTransportSE(URL);
			try {
				httptransportse.call((SOAP_ACTION
						+ "GetEncryptedUserCredentials"), soapenvelope);
				JSONRESPONSE = ((SoapPrimitive) soapenvelope.getResponse())
						.toString();
			} catch (Exception e) {
				JSONRESPONSE = e.getMessage();
				Log.e("WebServiceOperation", e.getMessage());
			}

		} catch (Exception e) {
			Log.i("WebServiceOperation", e.getMessage());
		}
		return JSONRESPONSE;
	}
}
