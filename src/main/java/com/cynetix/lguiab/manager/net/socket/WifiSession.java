/*
 * Runs the gateway session as three request/response rounds over one SocketConnection: init,
 * tunneling init and data. The public step field picks both the packet that is sent and how the
 * reply is read and checked, so it must be set, and passed to setRequestType, before each
 * sendRequest. Errors are recorded in the shared ErrorReporter and turned into exceptions that
 * carry that code's message; checked exceptions escape undeclared through sneakyThrow. The step-3
 * reply body stays in responseBody for getResponseString.
 */
package com.cynetix.lguiab.manager.net.socket;

import com.selvarel.tlv.RsaException;
import com.cynetix.lguiab.config.HostSetting;
import com.cynetix.lguiab.config.ResultCode;
import com.cynetix.lguiab.config.ServerConfig;
import com.cynetix.lguiab.manager.net.crypto.CertSigner;
import com.cynetix.lguiab.manager.net.crypto.GatewayHost;
import com.cynetix.lguiab.manager.net.socket.error.ErrorReporter;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.TextSanitizer;

import java.io.IOException;

public class WifiSession {
	
	/**
	 * SocketConnection reads this flag to decide whether header and body bytes are dumped.
	 */
	public static boolean loggingEnabled = true;
	public static String serviceAddress = "";
	public static int servicePort = 0;
	
	private SocketConnection socketClient = null;
	
	public int step = 0;
	
	private String packageName = "";
	
	private final int version = 1;
	private byte[] responseBody;
	
	/**
	 * Counts key re-requests after the step-1 key check fails; a second failure throws instead of
	 * retrying.
	 */
	private int reKeyCount = 0;
	
	public WifiSession(String packageName)
	{
		socketClient = new SocketConnection();
		this.packageName = packageName;
	}
	
	private void throwError(ResultCode error) {
		throwSocketException(error, "");
	}
	
	private void throwErrorWithDetail(ResultCode error, String str) {
		throwSocketException(error, str);
	}
	
	/**
	 * Checks the step-1 reply body with CertSigner. On a negative result it reinitialises
	 * CertSigner and repeats the step-1 exchange. That nested receiveResponse calls validateKey
	 * again, and with reKeyCount already at 1, a second negative result throws ERR_KEUINAL_RE.
	 */
	private void validateKey(byte[] data) throws RsaException, IOException {
		int keyFinalValidity = CertSigner.getInstance().readServerRecord(data);
		Logger.logDebug("[WIFI G/W][RESPONSE]keyFinalValidity ret : " + keyFinalValidity);
		
		if (keyFinalValidity < 0) {
			Logger.logDebug("[WIFI G/W][RESPONSE]keyFinalValidity fale(re Requse)");
			if (reKeyCount > 0) throwError(ResultCode.ERR_KEUINAL_RE);	// the re-request failed too
			
			CertSigner.getInstance().init(this.packageName);
			
			reKeyCount++;
			sendRequest();
			receiveResponse();
		} else {
			Logger.logDebug("[WIFI G/W][RESPONSE]keyFinalValidity success");
		}
	}
	
	/**
	 * The message is the code's text, followed by " / " and the detail only when the detail is
	 * non-empty, e.g. WIFI G/W SOCKET Exception:[msg / detail].
	 */
	private void throwSocketException(ResultCode error, String strArg) {
		String str = error.getMessage();
		
		if (!"".equals(strArg)) {
			str += (" / " + strArg);
		}
		
		throw sneakyThrow(new Exception("WIFI G/W SOCKET Exception:[" + str + "]"));
	}
	
	/**
	 * Runs the three rounds in order on one connection: CertSigner is initialised before
	 * connecting, and connect happens once, before the first request. Any failing step throws out
	 * of the method, so closeSession runs only after the data round succeeds.
	 */
	public void startSession()
	{
		Logger.logDebug(" ******** start *********");
		
		try
		{
			// Resets the shared error code so that later checks, such as the one in step 2, see
			// only errors from this session.
			ErrorReporter.getInstance().setError(ResultCode.AE_INIT);
			
			// init
			step = 1;
			socketClient.setRequestType(step);
			Logger.logDebug("[WIFI G/W][INIT]socket type : =================================|||SESSION_TYPE|||==");
			CertSigner.getInstance().init(packageName);
			
			connect();
			sendRequest();
			receiveResponse();
			
			// tunnelingInit
			step = 2;
			socketClient.setRequestType(step);
			Logger.logDebug("[WIFI G/W][INIT]socket type : =================================|||TUNNELING_INIT_TYPE|||==");
			sendRequest();
			receiveResponse();
			
			// sendData
			step = 3;
			socketClient.setRequestType(step);
			Logger.logDebug("[WIFI G/W][INIT]socket type : =================================|||TUNNELING_SENDDATA_TYPE|||==");
			sendRequest();
			receiveResponse();
			
			// close
			closeSession();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			Logger.logDebug(" ******** end *********");
		}
	}

	public void connect() {
		Logger.logDebug("[WIFI G/W][CONNECT][START]");
		
		// Host and port come from HostSetting, falling back to GatewayHost.host and 7788.
		final String ip_addr = HostSetting.host(HostSetting.GATEWAY, GatewayHost.host);
		final int port_number = HostSetting.port(HostSetting.GATEWAY, 7788);
		final int connectTimeout = 5000;		// (5초)

		boolean connected = socketClient.connect(ip_addr, port_number, connectTimeout);
		
		Logger.logDebug("[WIFI G/W][CONNECT]is Socket Connect result(true/false) : " + connected);
		
		if(connected == false) throwError(ErrorReporter.getInstance().getError());	// 에러 발생일경우 에러메세지 throwError();
	}
	
	public void sendRequest() {
		Logger.logDebug("[WIFI G/W][REQUEST][START]");
		boolean sent = socketClient.sendRequest();
		Logger.logDebug("[WIFI G/W][REQUEST]is Socket Request&write result(true/false) : " + sent);
		
		if(sent == false) throwError(ErrorReporter.getInstance().getError()); // 에러 발생했을경우 에러메세지 throwError();
	}
	
	/**
	 * Reads the reply for the current step and checks it; steps 1 and 2 use the 24-byte framed
	 * reader, and step 3 uses the raw HTTP body reader.
	 */
	public void receiveResponse() {
		try {
			Logger.logDebug("[WIFI G/W][RESPONSE][START]");
			
			SocketResponse res = null;
			boolean isSuccess = true;
			
			switch (step) {
				case 1: 		// Index 1
				case 2:			// Index 2
					res = socketClient.readResponse();
					break;
				case 3:			// Index 3
					res = socketClient.readRawResponse();
					break;
			}
			
			switch (step) {
				case 1:
					if (this.reKeyCount == 1) {
						Logger.logDebug("[WIFI G/W][RESPONSE]keyFinalValidity fale(re Requse)");
						ErrorReporter.getInstance().setError(ResultCode.ERR_KEUINAL_RE);
					}
					else
						Logger.logDebug("[WIFI G/W][RESPONSE]keyFinalValidity start [keyReChking CODE=" + this.reKeyCount + "]");
					
					validateKey(res.body);
					break;
				case 2:
					// The header flag set by readResponse marks a gateway error reply. Its
					// sanitised, trimmed body must start with four digits, e.g. "1234 msg" gives
					// code 1234, whose message is stored in ServerConfig.gatewayErrorMessage
					// before the throw.
					if (ErrorReporter.getInstance().getError() == ResultCode.ERR_RECV_HEADER_ERROR_CODE) {
						responseBody = res.body;
						// 응답 본문 앞 네 자리를 오류 코드로 사용
		            	String strData = TextSanitizer.stripSpecialChars(this.getResponseString());
		            	strData = strData.trim();
		            	
		            	strData = strData.substring(0,4);
		            	
		            	Logger.logInfo("[WIFI G/W][RESPONSE]CODE:" + strData);
		            	
		            	ServerConfig.gatewayErrorMessage = ServerConfig.getErrorMessage(Integer.valueOf(strData));
		            	isSuccess = false;
					}
					break;
				case 3: 
					// 응답에 대한 프로세서
					responseBody = res.body;
					
					// An empty data reply counts as a failure.
					if(responseBody.length == 0) {
						ErrorReporter.getInstance().setError(ResultCode.ERR_RECV_BODY_BYTE_ISZERO_NOTINT_FAIL);
						isSuccess = false;
					} else {
						String resultData = new String(responseBody, "UTF-8");
						Logger.logDebug("결과");
						Logger.logDebug(resultData);
					}
					break;
			}
			
			if(!isSuccess) {
				throwErrorWithDetail(ErrorReporter.getInstance().getError(), "");
			}
		} catch (Throwable t) {
			// Catching Throwable and rethrowing it sneakily lets the checked IOException and
			// RsaException leave a method that declares neither.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Decodes responseBody as UTF-8; any exception, a null body included, yields an empty string.
	 */
	public String getResponseString() {

		String returnString = "";

		try
		{
			returnString = new String(this.responseBody, "UTF-8");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return returnString;
	}
	
 	/**
 	 * The logged result is fixed at true, because SocketConnection.close reports problems only by
 	 * printing stack traces.
 	 */
 	public void closeSession() {
 		Logger.logDebug("[WIFI G/W][CLOSE][START]");
		socketClient.close();
		
		Logger.logDebug("[WIFI G/W][CLOSE]is Socket Close result(true/false) : " + true);
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
