/*
 * A serializable holder for freight pricing: quantities and amounts as whole numbers, plus a list
 * of per-region entries kept as untyped maps.
 */
package com.mrwujay.cascade.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 运费规则：首件数量与金额、续件数量与金额，以及按地区另计的规则
 */
public class Freight implements Serializable {

	/**
	 * A fixed value keeps instances serialized earlier readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int exQuantity;
	private int startAmount;
	private int startQuantity;
	private int exAmount;
	/**
	 * Each entry is a key-value map whose keys this class never checks.
	 */
	private List<Map<String, Object>> regions;

	public int getExQuantity() {
		return exQuantity;
	}

	public void setExQuantity(int exQuantity) {
		this.exQuantity = exQuantity;
	}

	public int getStartAmount() {
		return startAmount;
	}

	public void setStartAmount(int startAmount) {
		this.startAmount = startAmount;
	}

	public int getStartQuantity() {
		return startQuantity;
	}

	public void setStartQuantity(int startQuantity) {
		this.startQuantity = startQuantity;
	}

	public int getExAmount() {
		return exAmount;
	}

	public void setExAmount(int exAmount) {
		this.exAmount = exAmount;
	}

	public List<Map<String, Object>> getRegions() {
		return regions;
	}

	public void setRegions(List<Map<String, Object>> regions) {
		this.regions = regions;
	}
}
