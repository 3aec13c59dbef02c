/*
 * Plain data holder for one packet: barcode, consignee and consignor details, status, runsheet and
 * receipt date and time, city and state as strings, plus an int position and a checkbox flag.
 */
package sipl.imailroom.properties;

public class PacketInfo {
	public String BarCode;
	public String ConsigneeName;
	public String ConsigneeDepartmentName;
	public String ConsigneeAddress1;
	public String ConsigneeAddress2;
	public String Consignor;
	public String ConsignorCity;
	public String PktStatus;
	public String RunSheetDate;
	public String IDNo;
	public String RunsheetID;
	public String RunsheetNo;
	public String RcDate;
	public String RcTime;
	public String CityName;
	public String StateName;
	public int position;
	public boolean checkBoxState;
}
