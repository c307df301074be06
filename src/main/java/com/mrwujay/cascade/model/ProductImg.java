/*
 * Pairs an image URL with its display position. displayOrder is an Integer, so it may be null.
 */
package com.mrwujay.cascade.model;

/**
 * 商品轮播图片及其显示顺序
 */
public class ProductImg {

	private String imgUrl;
	private Integer displayOrder;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}
}
