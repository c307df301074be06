package com.example.idol.common;

public interface CallBackAddress {
	/**
	 * Delivers the chosen province, city and district names and the district's 6-digit area code.
	 */
	public void callbackAddress(String provinceName,String cityName,String districtName,String areaCode);
}
