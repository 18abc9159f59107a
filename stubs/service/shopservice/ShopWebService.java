/*
 * Stand-in for the shop's SOAP web service, which can't be had here. A small HTTPS server on
 * 127.0.0.1:443 (the app's service names point there through stubs/hosts, see README) that answers
 * the operations the app sends at /WebService.asmx, computing every reply from its own embedded H2
 * database, seeded from stubs/service/shop-seed.sql, and the request. An SMS gateway is not rebuilt:
 * a text the real service would send (a password, an OTP) is written to its log instead.
 * Run it alone with the README's command; tests start it in their own JVM with start().
 */
package shopservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShopWebService {
    public static final String DB_URL = "jdbc:h2:mem:shop;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
    public static final String LOG = "target/standin.log";
    private static final String SEED = "stubs/service/shop-seed.sql";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final DateTimeFormatter DATE_IN = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("d/MMM/yyyy").toFormatter(Locale.ENGLISH);
    private static final DateTimeFormatter DATE_OUT = DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.ENGLISH);
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpsServer server;
    private static Connection db;

    public static void main(String[] args) throws Exception {
        start();
        log("listening on https://127.0.0.1:443/WebService.asmx");
    }

    /** Loads the seed data afresh, and starts the server if it is not running yet. */
    public static synchronized void start() throws Exception {
        if (db == null) {
            db = DriverManager.getConnection(DB_URL);
        }
        try (Statement st = db.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            st.execute("RUNSCRIPT FROM '" + SEED + "'");
        }
        if (server == null) {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/WebService.asmx", ShopWebService::handle);
            https.start();
            server = https;
        }
    }

    static synchronized void log(String line) {
        System.out.println("[shop web service] " + line);
        try (PrintWriter out = new PrintWriter(new FileWriter(LOG, true))) {
            out.println(line);
        } catch (IOException e) {
            System.out.println("[shop web service] log not written: " + e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String op = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element operation = firstElement(factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0));
            op = operation.getLocalName();
            Map<String, String> p = new HashMap<String, String>();
            for (Element e = firstElement(operation); e != null; e = nextElement(e)) {
                List<String> items = new ArrayList<String>();
                for (Element item = firstElement(e); item != null; item = nextElement(item)) {
                    items.add(item.getTextContent());
                }
                p.put(e.getLocalName(), items.isEmpty() ? e.getTextContent() : String.join(",", items));
            }
            log(op + " " + p);
            String text = answer(op, p);
            body = "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + escape(text)
                    + "</" + op + "Result></" + op + "Response>";
        } catch (Exception e) {
            log(op + " fault: " + e);
            status = 500;
            body = "<soap:Fault><faultcode>soap:" + (e instanceof UnsupportedOperationException ? "Client" : "Server")
                    + "</faultcode><faultstring>" + escape(e.getMessage()) + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static synchronized String answer(String op, Map<String, String> p) throws Exception {
        db.setAutoCommit(false);
        try {
            String reply = dispatch(op, p);
            db.commit();
            return reply;
        } catch (Exception e) {
            db.rollback();
            throw e;
        } finally {
            db.setAutoCommit(true);
        }
    }

    private static String dispatch(String op, Map<String, String> p) throws Exception {
        switch (op) {
            case "SAVUserCode": return login(p.get("StrFilter"), p.get("StrCompCode").substring(5));
            case "SAVRATE": return rate();
            case "STRSCHEME": return json(rows(db.prepareStatement(p.get("StrFilter"))));
            case "SAVPAYTRANDETAIL": return accounts(p.get("StrFilter"), true);
            case "SAVPAYTRANDETAILVIEW": return accounts(p.get("StrFilter"), false);
            case "SAVINGSTRANDETAILREP": return report(p.get("StrFilter"), p.get("StrCompCode"));
            case "SAVTRANPRINTDUP": return duplicate(p.get("StrFilter").split("`"));
            case "SAVFORGETPASSWORD": return forgotPassword(p.get("StrFilter"));
            case "SAVREGISTEROTP": return registerOtp(p.get("Cell"));
            case "SAVREGISTER": return register(p.get("Cell"), p.get("ChqDate"), p.get("ChqNo"), p.get("Branch"));
            case "ONLRECEIPT": return onlineReceipt(p.get("SavNo"), p.get("UserCode"));
            case "ONLRECEIPTN": return onlineReceiptNew(p.get("SavNo"), p.get("Amount"), p.get("UserCode"));
            case "ErrUpdate": return errUpdate(p);
            case "ONLRECEIPTCHKTmp": return check(p);
            case "ONLRECEIPTSUCCESSSRRA4Tmp": return complete(p.get("SavNo"), "D");
            case "ONLRECEIPTSUCCESSSRRA4NTmp": return complete(p.get("SavNo"), "N");
            case "ONLRECEIPTFAILEDTmp": return failed(p.get("SavNo"));
            default: throw new UnsupportedOperationException("Unknown operation " + op);
        }
    }

    private static String login(String cell, String password) throws SQLException {
        List<Map<String, String>> found = rows(statement("SELECT c.CusCode Oper_Code, b.BranchCode, b.BranchName,"
                + " b.CashCounterCode, b.Node_ID, CONCAT(c.Name, '`', c.CusCode) AgentName, c.Email UserCell"
                + " FROM Customer c JOIN Branch b ON b.BranchCode = c.BranchCode WHERE c.Cell = ? AND c.Password = ?",
                cell, password));
        return found.isEmpty() ? json(row("Oper_Code", "0", "BranchName", "Invalid Cell No or Password")) : json(found);
    }

    private static String rate() throws SQLException {
        List<Map<String, String>> rates = rows(statement("SELECT TOP 1 '1' RecptNo, GRate, SRate FROM Rate ORDER BY RateDate DESC"));
        return rates.isEmpty() ? json(row("RecptNo", "0")) : json(rates);
    }

    private static String accounts(String cell, boolean openOnly) throws SQLException {
        return json(rows(statement("SELECT c.Name PName, s.Amount RAmount, COUNT(r.RecptNo) RefNo, sc.SchemeName,"
                + " s.SavNo RecIssNo, FORMATDATETIME(MAX(r.RecDate), 'dd/MMM/yyyy', 'en') RecDate"
                + " FROM Savings s JOIN Customer c ON c.CusCode = s.CusCode JOIN Scheme sc ON sc.SchemeCode = s.SchemeCode"
                + " LEFT JOIN Receipt r ON r.SavNo = s.SavNo WHERE c.Cell = ?"
                + " GROUP BY c.Name, s.Amount, sc.SchemeName, s.SavNo, sc.Installments"
                + " HAVING ? = 0 OR COUNT(r.RecptNo) < sc.Installments ORDER BY s.SavNo", cell, openOnly ? 1 : 0)));
    }

    /** The account's summary with each of its receipts dated in the range "code node!from!to". */
    private static String report(String savNo, String compCode) throws SQLException {
        String[] range = (compCode + "!!").substring(5).split("!", -1);
        List<Map<String, String>> summary = rows(statement("SELECT c.Name, c.CusCode, c.DoorNo, c.Add1, c.Add2, c.Add3,"
                + " c.Area, c.City, c.Pincode, c.Cell, sc.SchemeName, s.Amount, sc.BonusInstallments,"
                + " (SELECT COUNT(*) FROM Receipt r WHERE r.SavNo = s.SavNo) Installment,"
                + " (SELECT COALESCE(SUM(r.Amount), 0) FROM Receipt r WHERE r.SavNo = s.SavNo) TotAmount,"
                + " (SELECT COALESCE(SUM(r.Weight), 0) FROM Receipt r WHERE r.SavNo = s.SavNo) TotWeight"
                + " FROM Savings s JOIN Customer c ON c.CusCode = s.CusCode JOIN Scheme sc ON sc.SchemeCode = s.SchemeCode"
                + " WHERE CAST(s.SavNo AS VARCHAR) = ?", savNo));
        if (summary.isEmpty()) {
            return json(new ArrayList<Map<String, String>>());
        }
        Map<String, String> account = summary.get(0);
        BigDecimal paid = new BigDecimal(account.get("TotAmount"));
        BigDecimal bonus = new BigDecimal(account.get("Amount")).multiply(new BigDecimal(account.remove("BonusInstallments")));
        BigDecimal goldRate = newestGoldRate();
        account.put("CloAmount", paid.toPlainString());
        account.put("CloBonusAmt", bonus.toPlainString());
        account.put("CloTotalAmt", paid.add(bonus).toPlainString());
        account.put("CloWeight", weight(paid, goldRate).toPlainString());
        account.put("CloBonusWt", weight(bonus, goldRate).toPlainString());
        account.put("CloTotalWt", weight(paid.add(bonus), goldRate).toPlainString());
        List<Map<String, String>> receipts = rows(statement("SELECT FORMATDATETIME(r.RecDate, 'dd/MMM/yyyy', 'en') RecDate,"
                + " r.RecptNo RecIssNo, r.Amount RAmount, r.Weight, r.RefNo, r.InsNo No_Ins, r.BranchCode RBranch,"
                + " YEAR(r.RecDate) RYearControl, c.Name PName FROM Receipt r JOIN Savings s ON s.SavNo = r.SavNo"
                + " JOIN Customer c ON c.CusCode = s.CusCode WHERE CAST(r.SavNo AS VARCHAR) = ?"
                + " AND (CAST(? AS DATE) IS NULL OR r.RecDate >= ?) AND (CAST(? AS DATE) IS NULL OR r.RecDate <= ?)"
                + " ORDER BY r.RecDate, r.RecptNo", savNo, date(range[1]), date(range[1]), date(range[2]), date(range[2])));
        List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
        for (Map<String, String> receipt : receipts) {
            Map<String, String> line = new LinkedHashMap<String, String>(account);
            line.putAll(receipt);
            lines.add(line);
        }
        return json(lines);
    }

    /** One receipt for a duplicate print: "savno`date`receipt no`amount`..." of a report line. */
    private static String duplicate(String[] key) throws SQLException {
        LocalDate recDate = key.length > 2 ? parseDate(key[1]) : null;
        List<Map<String, String>> found = recDate == null ? new ArrayList<Map<String, String>>()
                : rows(statement("SELECT r.RecptNo, b.CompanyName, b.BranchName,"
                + " FORMATDATETIME(r.RecDate, 'dd/MMM/yyyy', 'en') RecDate, s.SavNo, c.Name CusName, c.Add1, c.Add2,"
                + " c.Add3, c.Area, c.City, c.Cell CellNo, sc.SchemeName, r.Rate, r.Amount, r.InsNo NoIns,"
                + " (SELECT COALESCE(SUM(p.Amount), 0) FROM Receipt p WHERE p.SavNo = r.SavNo AND p.InsNo < r.InsNo) PreAmt,"
                + " r.Amount CurAmt,"
                + " (SELECT SUM(p.Amount) FROM Receipt p WHERE p.SavNo = r.SavNo AND p.InsNo <= r.InsNo) TotAmt,"
                + " CONCAT(c.Name, '`', c.CusCode) AgentName,"
                + " (SELECT COALESCE(SUM(p.Weight), 0) FROM Receipt p WHERE p.SavNo = r.SavNo AND p.InsNo < r.InsNo) PreWt,"
                + " r.Weight CurWt,"
                + " (SELECT SUM(p.Weight) FROM Receipt p WHERE p.SavNo = r.SavNo AND p.InsNo <= r.InsNo) TotWt,"
                + " 'G' MetalCode, '' Mesg FROM Receipt r JOIN Savings s ON s.SavNo = r.SavNo"
                + " JOIN Customer c ON c.CusCode = s.CusCode JOIN Scheme sc ON sc.SchemeCode = s.SchemeCode"
                + " JOIN Branch b ON b.BranchCode = r.BranchCode"
                + " WHERE CAST(r.SavNo AS VARCHAR) = ? AND CAST(r.RecptNo AS VARCHAR) = ? AND r.RecDate = ?",
                key[0], key[2], Date.valueOf(recDate)));
        if (found.isEmpty()) {
            return refuse("Receipt Not Found ");
        }
        Map<String, String> receipt = found.get(0);
        receipt.put("AmtWords", inWords(new BigDecimal(receipt.get("Amount"))));
        return json(receipt);
    }

    private static String forgotPassword(String cell) throws SQLException {
        List<Map<String, String>> found = rows(statement("SELECT Password FROM Customer WHERE Cell = ?", cell));
        if (found.isEmpty()) {
            return refuse("Cell No " + cell + " Not Registered");
        }
        log("SMS to " + cell + ": Your password is " + found.get(0).get("Password"));
        return json(row("RecptNo", "1", "Mesg", "Password Sent to Your Cell No " + cell));
    }

    private static String registerOtp(String cell) throws SQLException {
        if (cell == null || !cell.matches("\\d{10}")) {
            return refuse("Invalid Cell No");
        }
        if (!rows(statement("SELECT CusCode FROM Customer WHERE Cell = ?", cell)).isEmpty()) {
            return refuse("Cell No " + cell + " Already Registered");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        update("MERGE INTO Otp KEY (Cell) VALUES (?, ?)", cell, code);
        log("SMS to " + cell + ": Your OTP is " + code);
        return json(row("RecptNo", "1", "Mesg", "OTP Sent to " + cell));
    }

    private static String register(String cell, String name, String email, String branch) throws SQLException {
        List<Map<String, String>> otp = rows(statement("SELECT Code FROM Otp WHERE Cell = ?", cell));
        if (otp.isEmpty()) {
            return refuse("Kindly Request the Code for " + cell + " First");
        }
        if (name == null || name.trim().isEmpty()) {
            return refuse("Kindly Enter Your Name");
        }
        Map<String, String> next = rows(statement("SELECT (SELECT MAX(CusCode) + 1 FROM Customer) CusCode,"
                + " COALESCE((SELECT BranchCode FROM Branch WHERE BranchCode = ?), (SELECT MIN(BranchCode) FROM Branch)) BranchCode",
                branch)).get(0);
        update("INSERT INTO Customer VALUES (?, ?, ?, ?, ?, '', '', '', '', '', '', '', ?)", next.get("CusCode"),
                name.trim(), cell, otp.get(0).get("Code"), email == null ? "" : email, next.get("BranchCode"));
        update("DELETE FROM Otp WHERE Cell = ?", cell);
        return json(row("RecptNo", "1", "Mesg", "Registered. Your Password is the Code Sent to " + cell));
    }

    /** A pending payment of dues: "savno`amount" items joined by ",", each an open account of the customer. */
    private static String onlineReceipt(String items, String cusCode) throws SQLException {
        if (items == null || items.isEmpty()) {
            return refuseAmount("Kindly Select the Savings to Pay");
        }
        BigDecimal total = BigDecimal.ZERO;
        Set<String> schemes = new LinkedHashSet<String>();
        for (String item : items.split(",")) {
            String[] parts = item.split("`");
            List<Map<String, String>> account = rows(statement("SELECT sc.SchemeName FROM Savings s"
                    + " JOIN Scheme sc ON sc.SchemeCode = s.SchemeCode WHERE CAST(s.SavNo AS VARCHAR) = ? AND CAST(s.CusCode AS VARCHAR) = ?"
                    + " AND (SELECT COUNT(*) FROM Receipt r WHERE r.SavNo = s.SavNo) < sc.Installments", parts[0], cusCode));
            BigDecimal amount = parts.length > 1 ? amount(parts[1]) : null;
            if (account.isEmpty()) {
                return refuseAmount("Savings No " + parts[0] + " is Not Open for Your Payment");
            }
            if (amount == null) {
                return refuseAmount("Invalid Amount for Savings No " + parts[0]);
            }
            total = total.add(amount);
            schemes.add(account.get(0).get("SchemeName"));
        }
        return pending(cusCode, "D", items, null, total, String.join(",", schemes));
    }

    /** A pending payment for a new account: "name`amount" in the scheme of that name. */
    private static String onlineReceiptNew(String item, String schemeName, String cusCode) throws SQLException {
        String[] parts = (item == null ? "" : item).split("`");
        List<Map<String, String>> scheme = rows(statement("SELECT SchemeCode, SchemeName FROM Scheme WHERE SchemeName = ?"
                + " AND ISNULL(de, '') <> 'Y' AND ISNULL(Active, '') <> 'N' AND ISNULL(HomeNewSavAllow, '') <> 'N'", schemeName));
        BigDecimal amount = parts.length > 1 ? amount(parts[1]) : null;
        if (scheme.isEmpty()) {
            return refuseAmount("Scheme " + schemeName + " is Not Open for New Savings");
        }
        if (amount == null || parts[0].trim().isEmpty()) {
            return refuseAmount("Invalid Name or Amount");
        }
        if (rows(statement("SELECT CusCode FROM Customer WHERE CAST(CusCode AS VARCHAR) = ?", cusCode)).isEmpty()) {
            return refuseAmount("Kindly Login First");
        }
        return pending(cusCode, "N", item, scheme.get(0).get("SchemeCode"), amount, scheme.get(0).get("SchemeName"));
    }

    private static String pending(String cusCode, String kind, String items, String schemeCode, BigDecimal total,
                                  String schemeNames) throws SQLException {
        String tranId = rows(statement("SELECT COALESCE(MAX(TranID), 5000) + 1 TranID FROM OnlineTran")).get(0).get("TranID");
        update("INSERT INTO OnlineTran (TranID, CusCode, Kind, Items, SchemeCode, Total, Status) VALUES (?, ?, ?, ?, ?, ?, 'P')",
                tranId, cusCode, kind, items, schemeCode, total);
        return json(row("Add1", tranId, "RecptNo", "ONL" + tranId, "SchemeName", schemeNames,
                "Amount", total.toPlainString(), "Mesg", ""));
    }

    private static String errUpdate(Map<String, String> p) throws SQLException {
        update("INSERT INTO PaymentLog (TranID, Cell, Status, Message, OrderID, PaymentID, Signature) VALUES (?, ?, ?, ?, ?, ?, ?)",
                p.get("SavNo"), p.get("Cell"), p.get("RetStatus"), p.get("RetMsg"), p.get("RetOrderID"),
                p.get("RetPaymentID"), p.get("ChqDate"));
        return json(row("RecptNo", "1", "Mesg", ""));
    }

    /** The gateway's success: a pending transaction of that total whose two signatures agree is paid. */
    private static String check(Map<String, String> p) throws SQLException {
        String signature = p.get("ChqDate");
        BigDecimal amount = amount(p.get("Amount"));
        boolean signed = signature != null && !signature.isEmpty() && signature.equals(p.get("ChqNo"));
        if (!signed || amount == null || update("UPDATE OnlineTran SET Status = 'S', OrderID = ?, PaymentID = ?"
                + " WHERE CAST(TranID AS VARCHAR) = ? AND Status = 'P' AND Total = ?",
                p.get("RetOrderID"), p.get("RetPaymentID"), p.get("SavNo"), amount) == 0) {
            return refuse("Payment of Transaction " + p.get("SavNo") + " Not Verified");
        }
        return json(row("RecptNo", "1", "Mesg", ""));
    }

    /** A paid transaction becomes receipts, on a new account first for a new savings. */
    private static String complete(String tranId, String kind) throws SQLException {
        List<Map<String, String>> tran = rows(statement("SELECT t.CusCode, t.Items, t.SchemeCode, c.BranchCode FROM OnlineTran t"
                + " JOIN Customer c ON c.CusCode = t.CusCode WHERE CAST(t.TranID AS VARCHAR) = ? AND t.Status = 'S' AND t.Kind = ?",
                tranId, kind));
        if (tran.isEmpty()) {
            return refuse("Transaction " + tranId + " is Not Paid");
        }
        Map<String, String> t = tran.get(0);
        List<String> receipts = new ArrayList<String>();
        BigDecimal rate = newestGoldRate();
        for (String item : t.get("Items").split(",")) {
            String[] parts = item.split("`");
            String savNo = parts[0];
            BigDecimal amount = amount(parts[1]);
            if (kind.equals("N")) {
                savNo = rows(statement("SELECT MAX(SavNo) + 1 SavNo FROM Savings")).get(0).get("SavNo");
                update("INSERT INTO Savings VALUES (?, ?, ?, ?, CURRENT_DATE)", savNo, t.get("CusCode"), t.get("SchemeCode"),
                        amount);
            }
            Map<String, String> next = rows(statement("SELECT (SELECT MAX(RecptNo) + 1 FROM Receipt) RecptNo,"
                    + " (SELECT COUNT(*) + 1 FROM Receipt WHERE CAST(SavNo AS VARCHAR) = ?) InsNo", savNo)).get(0);
            String recptNo = next.get("RecptNo");
            update("INSERT INTO Receipt VALUES (?, ?, CURRENT_DATE, ?, ?, ?, ?, ?, ?)", recptNo, savNo, amount, rate,
                    weight(amount, rate), next.get("InsNo"), "ONL" + tranId, t.get("BranchCode"));
            receipts.add(recptNo);
        }
        update("UPDATE OnlineTran SET Status = 'D' WHERE CAST(TranID AS VARCHAR) = ?", tranId);
        return json(row("RecptNo", "1", "Mesg", "Receipt No " + String.join(",", receipts)));
    }

    private static String failed(String tranId) throws SQLException {
        if (update("UPDATE OnlineTran SET Status = 'F' WHERE CAST(TranID AS VARCHAR) = ? AND Status = 'P'", tranId) == 0) {
            return refuse("Transaction " + tranId + " is Not Pending");
        }
        return json(row("RecptNo", "1", "Mesg", ""));
    }

    private static BigDecimal newestGoldRate() throws SQLException {
        return new BigDecimal(rows(statement("SELECT TOP 1 GRate FROM Rate ORDER BY RateDate DESC")).get(0).get("GRate"));
    }

    private static BigDecimal weight(BigDecimal amount, BigDecimal rate) {
        return amount.divide(rate, 3, RoundingMode.HALF_UP);
    }

    /** A positive amount, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate parseDate(String text) {
        try {
            return LocalDate.parse(text.trim(), DATE_IN);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Date date(String text) {
        LocalDate date = parseDate(text);
        return date == null ? null : Date.valueOf(date);
    }

    static String inWords(BigDecimal amount) {
        long rupees = amount.longValue();
        int paise = amount.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        return "Rupees " + (rupees == 0 ? "Zero" : words(rupees)) + (paise > 0 ? " and " + words(paise) + " Paise" : "") + " Only";
    }

    private static String words(long n) {
        String[] ones = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve",
                "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
        String[] tens = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};
        if (n < 20) {
            return ones[(int) n];
        }
        if (n < 100) {
            return tens[(int) (n / 10)] + (n % 10 > 0 ? " " + ones[(int) (n % 10)] : "");
        }
        long[] units = {10000000, 100000, 1000, 100};
        String[] names = {"Crore", "Lakh", "Thousand", "Hundred"};
        for (int i = 0; ; i++) {
            if (n >= units[i]) {
                return words(n / units[i]) + " " + names[i] + (n % units[i] > 0 ? " " + words(n % units[i]) : "");
            }
        }
    }

    private static PreparedStatement statement(String sql, Object... values) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            st.setObject(i + 1, values[i]);
        }
        return st;
    }

    private static int update(String sql, Object... values) throws SQLException {
        try (PreparedStatement st = statement(sql, values)) {
            return st.executeUpdate();
        }
    }

    /** Each row as its column labels and their text ("" for null). */
    private static List<Map<String, String>> rows(PreparedStatement st) throws SQLException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try (PreparedStatement query = st; ResultSet rs = query.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    String value = rs.getString(i);
                    row.put(meta.getColumnLabel(i), value == null ? "" : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String refuse(String why) {
        return json(row("RecptNo", "0", "Mesg", why));
    }

    /** A refusal of a payment: its caller reads Amount before RecptNo. */
    private static String refuseAmount(String why) {
        return json(row("RecptNo", "0", "Amount", "0", "Mesg", why));
    }

    private static String json(Map<String, String> row) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row);
        return json(rows);
    }

    private static String json(List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            String separator = "";
            for (Map.Entry<String, String> field : row.entrySet()) {
                out.append(separator).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
                separator = ",";
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstElement(Node parent) {
        Node n = parent == null ? null : parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Element e) {
        Node n = e.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}
