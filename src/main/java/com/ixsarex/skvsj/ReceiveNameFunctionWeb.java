/*
 * Sends SOAP 1.1 calls in .NET style to a web service and returns each reply as a string. Every
 * method builds a request element named after MainActivity.Strfunction and adds its string
 * arguments as named child properties. It wraps the request in an envelope, posts it to the
 * address in MainActivity.StrWebAddress and converts the result with String.valueOf. The operation
 * name and SOAP action are fixed when the object is constructed, so MainActivity.Strfunction must
 * be set before the instance is created; the address is reread on every call. An Exception raised
 * while calling or reading the reply is not thrown on: its text is returned in place of a reply,
 * so callers can tell failure from success only by the string's content.
 */
package com.ixsarex.skvsj;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ReceiveNameFunctionWeb {

    /**
     * Namespace given to the request element and used as the prefix of SOAP_ACTION; the element is
     * qualified with it, so it has to agree with the namespace the service expects.
     */
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    /**
     * Built once per instance from MainActivity.Strfunction. For example, if Strfunction is "X"
     * when the object is made, every method sends the namespace string with "X" appended as its
     * action, even if Strfunction changes later.
     */
    public final String SOAP_ACTION = "http://tempuri.org/"+MainActivity.Strfunction;
    /**
     * Also read once at construction; it names the request element, so for a given instance the
     * element name and the action refer to the same operation.
     */
    public final String OPERATION_NAME = MainActivity.Strfunction;


    /**
     * Not final: each method overwrites it from MainActivity.StrWebAddress on entry, so the value
     * captured here only matters until the first call.
     */
    public String SOAP_ADDRESS = MainActivity.StrWebAddress;

    /**
     * Sends the three filter arguments as one request and returns the service's reply, or the
     * exception text if the call fails.
     */
    public String CallQry(String StrFilter, String StrCompCode, String CashCounterName) {

        // Only refreshes the field; the transport below is given MainActivity.StrWebAddress
        // directly, so this method never reads SOAP_ADDRESS itself.
        SOAP_ADDRESS = MainActivity.StrWebAddress;

        // Each property added below becomes a child element of this one, written in the order
        // added and under the given name; the names have to match the service's parameter names
        // exactly, including case.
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




        // Version 1.1 envelope; dotNet makes ksoap2 write the parameters in the
        // namespace-qualified form that ASP.NET services read, and without it the service may see
        // the parameters as missing.
        SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sse.dotNet = true;
        sse.setOutputSoapObject(request);

        // A new transport is built per call, so the instance keeps no connection state between
        // calls.
        HttpTransportSE httpTransportSE = new HttpTransportSE(MainActivity.StrWebAddress);
        Object response = null;


        try {
            // Blocking network I/O, which Android does not allow on the main thread; the callers
            // in this document therefore invoke these methods from a Thread subclass.
            httpTransportSE.call(SOAP_ACTION, sse);
            // The body's result is a primitive for a simple return value or a SoapObject for a
            // structured one; a SOAP fault reply is thrown here as an exception instead.
            response = sse.getResponse();
        }
        catch (Exception e) {
            // Any Exception, whether a fault, a network error or a parse error, becomes its
            // toString text and is returned like a reply.
            response = e.toString();
        }


        // A primitive or structured reply is flattened into one string here; a reply without a
        // result gives "null".
        return String.valueOf(response);
    }


    /**
     * Sends all 28 arguments as one request and returns the reply or exception text. Elements go
     * out in the add order below, SavNo first and StrCompCode second, which differs from the
     * parameter order.
     */
    public String CallSavMaster(String StrCompCode, String SavNo, String Flag, String ChqDate, String ChqNo,String CashCounterCode,
                                String Node_Id,String Amount,String Name,String Cell,String EntMode,String UserCode,String Branch,
                                String WDSName,String DoorNo,String Add1,String Add2,String Add3,String Area,String City,String Pincode,
                                String Phone,String Email,String AgentName,String SchemeName,String FrDay,String ToDay,String StrAgentName) {

        // Unlike CallQry, this method passes SOAP_ADDRESS to the transport, so this refresh is
        // what makes a changed MainActivity.StrWebAddress take effect.
        SOAP_ADDRESS = MainActivity.StrWebAddress;

        final SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);


        // Arguments pass through unchanged, null included; nothing is checked or formatted here,
        // so dates and amounts must already be in the text form the service parses.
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

        // The element is named CashCountercode with a lower-case c, not after the parameter; the
        // service sees this spelling.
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

        // AgentName and the later StrAgentName go out as two separate elements, each taken from
        // its own argument.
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

        // Envelope set up the same way as in CallQry.
        SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sse.dotNet = true;
        sse.setOutputSoapObject(request);

        // Endpoint taken from the field refreshed on entry.
        HttpTransportSE httpTransportSE = new HttpTransportSE(SOAP_ADDRESS);
        Object response = null;


        try {
            httpTransportSE.call(SOAP_ACTION, sse);
            response = sse.getResponse();
        }
        catch (Exception e) {
            // As in CallQry, failure text is returned, not thrown.
            response = e.toString();
        }


        return String.valueOf(response);
    }

    /**
     * Sends 19 arguments and returns the reply or exception text. The first 13 are the ones
     * CallSavMaster starts with; StrAgentName and the five values RetOrderID through OrderID
     * follow.
     */
    public String CallSavTran(String StrCompCode, String SavNo, String Flag, String ChqDate, String ChqNo,String CashCounterCode,
                              String Node_Id,String Amount,String Name,String Cell,String EntMode,String UserCode,String Branch,
                              String StrAgentName,String RetOrderID,String RetPaymentID,String RetStatus,String RetMsg,String OrderID) {

        // Needed because the transport below reads this field.
        SOAP_ADDRESS = MainActivity.StrWebAddress;

        final SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);


        // SavNo is sent here as a single string; ReceiveNameFunctionWebArray has the form that
        // takes many.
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

        // Same lower-case wire name CashCountercode as in CallSavMaster.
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

        // StrAgentName comes right after Branch here, ahead of the five trailing values.
        PropertyInfo pi11 = new PropertyInfo();///StrAgentName
        pi11.setName("StrAgentName");
        pi11.setValue(StrAgentName);
        request.addProperty(pi11);

        PropertyInfo pi12 = new PropertyInfo();///RetOrderID
        pi12.setName("RetOrderID");
        pi12.setValue(RetOrderID);
        request.addProperty(pi12);

        PropertyInfo pi13 = new PropertyInfo();///RetPaymentID
        pi13.setName("RetPaymentID");
        pi13.setValue(RetPaymentID);
        request.addProperty(pi13);

        PropertyInfo pi14 = new PropertyInfo();///RetStatus
        pi14.setName("RetStatus");
        pi14.setValue(RetStatus);
        request.addProperty(pi14);

        PropertyInfo pi15 = new PropertyInfo();///RetMsg
        pi15.setName("RetMsg");
        pi15.setValue(RetMsg);
        request.addProperty(pi15);

        PropertyInfo pi16 = new PropertyInfo();///OrderID
        pi16.setName("OrderID");
        pi16.setValue(OrderID);
        request.addProperty(pi16);

        SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sse.dotNet = true;
        sse.setOutputSoapObject(request);

        // Endpoint taken from the field refreshed on entry.
        HttpTransportSE httpTransportSE = new HttpTransportSE(SOAP_ADDRESS);
        Object response = null;


        try {
            httpTransportSE.call(SOAP_ACTION, sse);
            response = sse.getResponse();
        }
        catch (Exception e) {
            // When SavTranLocal is the caller, this text ends up in MainActivity.rslt unchanged.
            response = e.toString();
        }


        return String.valueOf(response);
    }


}
