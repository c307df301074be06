/*
 * Holds one product row's data and the SlideView last bound to it.
 */
package com.example.idol.slideview;

public class ShouCangBean {

	public SlideView slideView;
	public String imageUrl;
	public String productName;
	public String price;
	public String saleprice;
	public String productId;
}
