package com.cynetix.lguiab.manager.net.crypto;

import com.selvarel.tlv.RsaException;
import com.selvarel.tlv.SecureSession;
import com.cynetix.lguiab.config.ResultCode;
import com.cynetix.lguiab.manager.net.socket.error.ErrorReporter;

import java.io.IOException;

public class CertSigner {

	/**
	 * Stays null until init is called, so encrypt and readServerRecord throw NullPointerException
	 * before that.
	 */
	private SecureSession cipher = null;
	private byte[] clientHello = null;

        private static volatile CertSigner instance = null;
	 
	private CertSigner(){
	}

         /**
          * Double-checked locking; the volatile field makes the instance fully built before
          * another thread can see it.
          */
         public static CertSigner getInstance(){
                 if ( instance == null ) {
                        synchronized ( CertSigner.class ) {
                                if ( instance == null){
                                        instance = new CertSigner();
                                }
                        }
                }
            return instance;
         }

	/**
	 * data를 암호화 합니다.
	 * @param plainTxt 암호화 할 데이터.
	 * @return 암호화 된 데이터.
	 * @throws RsaException 암호처리 과정 중 에러 발생 시 예외 던집니다.
	 */
	public byte[] encrypt(String plainTxt) throws RsaException {
		byte[] data = null;
		try {
			data = cipher.encryptRecord(plainTxt.getBytes());
		} catch (Exception e) {
			ErrorReporter.getInstance().setError(ResultCode.ERR_ENCRYPT);
			// The error is reported first and then the same exception is rethrown, so callers
			// still see the failure.
			throw e;
		} 
		return data;
	}

	
	/**
	 * 서버에서 받은 데이터를 처리하는 함수
	 * @param record
	 * @return 처리 결과
	 * @throws RsaException
	 * @throws IOException
	 */
	public int readServerRecord(byte[] record) throws RsaException, IOException {
		int result = 0;
		
		try {
			// The whole array is read starting at offset 0.
			result = cipher.readRecord(record, 0);
		} catch (Exception e) {
			ErrorReporter.getInstance().setError(ResultCode.ERR_KEYINAL);
			throw e;
		} 
		return result;
	}
	
	/**
	 * init SecureSession  Cert file load...
	 * @param packageName
	 */
	public void init(String packageName){
                // The path has no leading slash, so it resolves against the working directory.
                cipher = new SecureSession("data/data/" + packageName + "/signCert.der");
                clientHello = cipher.buildClientHello();
	}
	
	public byte[] getClientHello(){
		return clientHello;
	}

	public int getClientHelloLength(){
		return this.clientHello.length;
	}
}
