package com.cynetix.lguiab.request;

import java.text.SimpleDateFormat;

public class Timestamps{

	/**
	 * 년월일시분초 형식으로 날짜 가져오기
	 * @return
	 */
	public static String formatNow(){
		
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss"); 
		long time = System.currentTimeMillis(); 
		
		return sdfNow.format(time);
	}
	
	/**
	 * millisecond 를 second 로 변환하여 가져오기
	 * @return
	 */
	public static long epochSeconds(){
		
		return System.currentTimeMillis()/1000l;
	}
	
}
