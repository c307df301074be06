package com.example.idol.common;

public interface CallBackAddress {
	/**
	 * Delivers a chosen province and city as name/id pairs; ids are passed as strings.
	 */
	public void callbackAddress(String provinceName,String provinceId,String cityName,String cityId);
}
