/*
 * Same SOAP client as ReceiveNameFunctionWeb, with the same fields, CallQry and CallSavMaster, but
 * CallSavTran here takes many SavNo values at once. It packs the array into an ArrayOfString
 * element of "string" items, the shape a .NET string[] parameter reads. It sends 14 values,
 * leaving out the five trailing values of the single form. As in the other class, the operation
 * name is fixed at construction from MainActivity.Strfunction and the address is reread from
 * MainActivity.StrWebAddress on each call. An Exception thrown inside the call's try comes back as
 * its text rather than being thrown on.
 */
package com.ixsarex.skvsj;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ReceiveNameFunctionWebArray {

    /**
     * Namespace for the request element and prefix of the action; it has to agree with what the
     * service expects.
     */
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    /**
     * Fixed at construction from MainActivity.Strfunction, so the instance has to be created after
     * that field is set.
     */
    public final String SOAP_ACTION = "http://tempuri.org/"+MainActivity.Strfunction;
    /**
     * Read at the same moment as SOAP_ACTION, so the element name and the action agree for an
     * instance.
     */
    public final String OPERATION_NAME = MainActivity.Strfunction;

    /**
     * Overwritten from MainActivity.StrWebAddress on entry to every method.
     */
    public String SOAP_ADDRESS = MainActivity.StrWebAddress;



    /**
     * Its transport is given MainActivity.StrWebAddress directly rather than SOAP_ADDRESS; returns
     * the reply or exception text.
     */
    public String CallQry(String StrFilter, String StrCompCode, String CashCounterName) {

        SOAP_ADDRESS = MainActivity.StrWebAddress;

        // Child elements follow in add order, with names that must match the service's parameters
        // exactly.
        final SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);


        PropertyInfo pi1 = new PropertyInfo();///StrFilter
        pi1.setName("StrFilter");
        pi1.setValue(StrFilter);
        request.addProperty(pi1);

        PropertyInfo pi2 = new PropertyInfo();///StrCompCode
        pi2.setName("StrCompCode");
        pi2.setValue(StrCompCode);
        request.addProperty(pi2);

        PropertyInfo pi3 = new PropertyInfo();///CashCounterName
        pi3.setName("CashCounterName");
        pi3.setValue(CashCounterName);
        request.addProperty(pi3);




        // dotNet selects the namespace-qualified parameter form that ASP.NET services read.
        SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sse.dotNet = true;
        sse.setOutputSoapObject(request);

        HttpTransportSE httpTransportSE = new HttpTransportSE(MainActivity.StrWebAddress);
        Object response = null;


        try {
            // Blocking network call, which is why the callers run it on a worker Thread.
            httpTransportSE.call(SOAP_ACTION, sse);
            response = sse.getResponse();
        }
        catch (Exception e) {
            // Any Exception, including a SOAP fault thrown by getResponse, becomes returned text.
            response = e.toString();
        }


        return String.valueOf(response);
    }


    /**
     * Sends 28 arguments with SavNo first, then StrCompCode, then the rest in parameter order.
     */
    public String CallSavMaster(String StrCompCode, String SavNo, String Flag, String ChqDate, String ChqNo,String CashCounterCode,
                                String Node_Id,String Amount,String Name,String Cell,String EntMode,String UserCode,String Branch,
                                String WDSName,String DoorNo,String Add1,String Add2,String Add3,String Area,String City,String Pincode,
                                String Phone,String Email,String AgentName,String SchemeName,String FrDay,String ToDay,String StrAgentName) {

        SOAP_ADDRESS = MainActivity.StrWebAddress;

        final SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);


        PropertyInfo pi0 = new PropertyInfo();///SavNo
        pi0.setName("SavNo");
        pi0.setValue(SavNo);
        request.addProperty(pi0);

        PropertyInfo pi01 = new PropertyInfo();///StrCompCode
        pi01.setName("StrCompCode");
        pi01.setValue(StrCompCode);
        request.addProperty(pi01);

        PropertyInfo pi02 = new PropertyInfo();///Flag
        pi02.setName("Flag");
        pi02.setValue(Flag);
        request.addProperty(pi02);


        PropertyInfo pi1 = new PropertyInfo();///ChqDate
        pi1.setName("ChqDate");
        pi1.setValue(ChqDate);
        request.addProperty(pi1);

        PropertyInfo pi2 = new PropertyInfo();///ChqNo
        pi2.setName("ChqNo");
        pi2.setValue(ChqNo);
        request.addProperty(pi2);

        // The wire name is CashCountercode, with a lower-case c.
        PropertyInfo pi3 = new PropertyInfo();///CashCountercode
        pi3.setName("CashCountercode");
        pi3.setValue(CashCounterCode);
        request.addProperty(pi3);

        PropertyInfo pi4 = new PropertyInfo();///Node_Id
        pi4.setName("Node_Id");
        pi4.setValue(Node_Id);
        request.addProperty(pi4);

        PropertyInfo pi5 = new PropertyInfo();///Amount
        pi5.setName("Amount");
        pi5.setValue(Amount);
        request.addProperty(pi5);

        PropertyInfo pi6 = new PropertyInfo();///Name
        pi6.setName("Name");
        pi6.setValue(Name);
        request.addProperty(pi6);

        PropertyInfo pi7 = new PropertyInfo();///Cell
        pi7.setName("Cell");
        pi7.setValue(Cell);
        request.addProperty(pi7);

        PropertyInfo pi8 = new PropertyInfo();///EntMode
        pi8.setName("EntMode");
        pi8.setValue(EntMode);
        request.addProperty(pi8);

        PropertyInfo pi9 = new PropertyInfo();///UserCode
        pi9.setName("UserCode");
        pi9.setValue(UserCode);
        request.addProperty(pi9);

        PropertyInfo pi10 = new PropertyInfo();///Branch
        pi10.setName("Branch");
        pi10.setValue(Branch);
        request.addProperty(pi10);

        PropertyInfo pi11 = new PropertyInfo();///WDSName
        pi11.setName("WDSName");
        pi11.setValue(WDSName);
        request.addProperty(pi11);

        PropertyInfo pi12 = new PropertyInfo();///DoorNo
        pi12.setName("DoorNo");
        pi12.setValue(DoorNo);
        request.addProperty(pi12);

        PropertyInfo pi13 = new PropertyInfo();///Add1
        pi13.setName("Add1");
        pi13.setValue(Add1);
        request.addProperty(pi13);

        PropertyInfo pi14 = new PropertyInfo();///Add2
        pi14.setName("Add2");
        pi14.setValue(Add2);
        request.addProperty(pi14);

        PropertyInfo pi15 = new PropertyInfo();///Add3
        pi15.setName("Add3");
        pi15.setValue(Add3);
        request.addProperty(pi15);

        PropertyInfo pi16 = new PropertyInfo();///Area
        pi16.setName("Area");
        pi16.setValue(Area);
        request.addProperty(pi16);

        PropertyInfo pi17 = new PropertyInfo();///City
        pi17.setName("City");
        pi17.setValue(City);
        request.addProperty(pi17);

        PropertyInfo pi18 = new PropertyInfo();///Pincode
        pi18.setName("Pincode");
        pi18.setValue(Pincode);
        request.addProperty(pi18);

        PropertyInfo pi19 = new PropertyInfo();///Phone
        pi19.setName("Phone");
        pi19.setValue(Phone);
        request.addProperty(pi19);

        PropertyInfo pi20 = new PropertyInfo();///Email
        pi20.setName("Email");
        pi20.setValue(Email);
        request.addProperty(pi20);

        PropertyInfo pi21 = new PropertyInfo();///AgentName
        pi21.setName("AgentName");
        pi21.setValue(AgentName);
        request.addProperty(pi21);

        PropertyInfo pi22 = new PropertyInfo();///SchemeName
        pi22.setName("SchemeName");
        pi22.setValue(SchemeName);
        request.addProperty(pi22);

        PropertyInfo pi23 = new PropertyInfo();///FrDay
        pi23.setName("FrDay");
        pi23.setValue(FrDay);
        request.addProperty(pi23);

        PropertyInfo pi24 = new PropertyInfo();///ToDay
        pi24.setName("ToDay");
        pi24.setValue(ToDay);
        request.addProperty(pi24);

        PropertyInfo pi25 = new PropertyInfo();///StrAgentName
        pi25.setName("StrAgentName");
        pi25.setValue(StrAgentName);
        request.addProperty(pi25);

        SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sse.dotNet = true;
        sse.setOutputSoapObject(request);

        // Uses the field refreshed on entry as the endpoint.
        HttpTransportSE httpTransportSE = new HttpTransportSE(SOAP_ADDRESS);
        Object response = null;


        try {
            httpTransportSE.call(SOAP_ACTION, sse);
            response = sse.getResponse();
        }
        catch (Exception e) {
            response = e.toString();
        }


        return String.valueOf(response);
    }

    /**
     * Sends 14 values: the SavNo array packed into one element, then 13 single strings. Returns
     * the reply or exception text. The packing happens before the try, so a null array throws
     * NullPointerException to the caller instead of being returned as text.
     */
    public String CallSavTran(String StrCompCode, String[] SavNo, String Flag, String ChqDate, String ChqNo,String CashCounterCode,
                              String Node_Id,String Amount,String Name,String Cell,String EntMode,String UserCode,String Branch,
                              String StrAgentName) {

        SOAP_ADDRESS = MainActivity.StrWebAddress;

        final SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);


        PropertyInfo pi0 = new PropertyInfo();///SavNo
        pi0.setName("SavNo");
        // The serializer can't write a raw array, so each SavNo goes as one "string" item of an
        // ArrayOfString, as a .NET service reads a string[].
        SoapObject SavNos = new SoapObject(WSDL_TARGET_NAMESPACE,"ArrayOfString");
        // Items keep array order. For example, {"A","B"} gives two string children, A then B, and
        // an empty array gives an ArrayOfString with no children.
        for (String StrSavNo : SavNo) {
            SavNos.addProperty("string", StrSavNo);
        }
        // The SavNo element takes the SoapObject as its value, so its content is the nested string
        // items rather than a single text value.
        pi0.setValue(SavNos);
        request.addProperty(pi0);

        // The remaining elements are added in the same order as in CallSavMaster, up to Branch.
        PropertyInfo pi01 = new PropertyInfo();///StrCompCode
        pi01.setName("StrCompCode");
        pi01.setValue(StrCompCode);
        request.addProperty(pi01);

        PropertyInfo pi02 = new PropertyInfo();///Flag
        pi02.setName("Flag");
        pi02.setValue(Flag);
        request.addProperty(pi02);


        PropertyInfo pi1 = new PropertyInfo();///ChqDate
        pi1.setName("ChqDate");
        pi1.setValue(ChqDate);
        request.addProperty(pi1);

        PropertyInfo pi2 = new PropertyInfo();///ChqNo
        pi2.setName("ChqNo");
        pi2.setValue(ChqNo);
        request.addProperty(pi2);

        PropertyInfo pi3 = new PropertyInfo();///CashCountercode
        pi3.setName("CashCountercode");
        pi3.setValue(CashCounterCode);
        request.addProperty(pi3);

        PropertyInfo pi4 = new PropertyInfo();///Node_Id
        pi4.setName("Node_Id");
        pi4.setValue(Node_Id);
        request.addProperty(pi4);

        PropertyInfo pi5 = new PropertyInfo();///Amount
        pi5.setName("Amount");
        pi5.setValue(Amount);
        request.addProperty(pi5);

        PropertyInfo pi6 = new PropertyInfo();///Name
        pi6.setName("Name");
        pi6.setValue(Name);
        request.addProperty(pi6);

        PropertyInfo pi7 = new PropertyInfo();///Cell
        pi7.setName("Cell");
        pi7.setValue(Cell);
        request.addProperty(pi7);

        PropertyInfo pi8 = new PropertyInfo();///EntMode
        pi8.setName("EntMode");
        pi8.setValue(EntMode);
        request.addProperty(pi8);

        PropertyInfo pi9 = new PropertyInfo();///UserCode
        pi9.setName("UserCode");
        pi9.setValue(UserCode);
        request.addProperty(pi9);

        PropertyInfo pi10 = new PropertyInfo();///Branch
        pi10.setName("Branch");
        pi10.setValue(Branch);
        request.addProperty(pi10);

        // Last element; RetOrderID, RetPaymentID, RetStatus, RetMsg and OrderID are not sent in
        // this form.
        PropertyInfo pi25 = new PropertyInfo();///StrAgentName
        pi25.setName("StrAgentName");
        pi25.setValue(StrAgentName);
        request.addProperty(pi25);

        SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sse.dotNet = true;
        sse.setOutputSoapObject(request);

        // Endpoint read from the field refreshed on entry.
        HttpTransportSE httpTransportSE = new HttpTransportSE(SOAP_ADDRESS);
        Object response = null;


        try {
            httpTransportSE.call(SOAP_ACTION, sse);
            response = sse.getResponse();
        }
        catch (Exception e) {
            // Only failures inside the try reach this text; a failure while packing the array
            // above is thrown instead.
            response = e.toString();
        }


        return String.valueOf(response);
    }



}
