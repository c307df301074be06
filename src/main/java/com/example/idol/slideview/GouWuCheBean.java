/*
 * Holds one cart row's data and the SlideView last bound to it; isAn false marks the row as
 * selected.
 */
package com.example.idol.slideview;

public class GouWuCheBean {

	public SlideView slideView;
	public String imageUrl;
	public String title;
	public String price;
	public String price01;
	
	public String msg;
	public String productId;
	public int freightId;
	public String time;
	public int num;
	public Boolean isAn;
	
}
