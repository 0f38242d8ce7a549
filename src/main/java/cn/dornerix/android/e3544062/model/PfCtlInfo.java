package cn.dornerix.android.e3544062.model;

/**
 * Holds feature switches and an expiry flag with plain getters and setters.
 */
public class PfCtlInfo {
	/**
	 * The switches are boxed Integers that start as null when unset. Unboxing an unset one into an
	 * int throws NullPointerException.
	 */
	private Integer basicFunc;
	private Integer payFunc;
	private Integer ucFunc;
	private Integer freeFunc;
	private Integer voipFunc;
	private Integer attenceFunc;
	/**
	 * A primitive flag, so it reads false until setExpired is called.
	 */
	private boolean expired;

	public Integer getBasicFunc() {
		return basicFunc;
	}

	public void setBasicFunc(Integer basicFunc) {
		this.basicFunc = basicFunc;
	}

	public Integer getPayFunc() {
		return payFunc;
	}

	public void setPayFunc(Integer payFunc) {
		this.payFunc = payFunc;
	}

	public Integer getUcFunc() {
		return ucFunc;
	}

	public void setUcFunc(Integer ucFunc) {
		this.ucFunc = ucFunc;
	}

	public Integer getFreeFunc() {
		return freeFunc;
	}

	public void setFreeFunc(Integer freeFunc) {
		this.freeFunc = freeFunc;
	}

	public Integer getVoipFunc() {
		return voipFunc;
	}

	public void setVoipFunc(Integer voipFunc) {
		this.voipFunc = voipFunc;
	}

	public Integer getAttenceFunc() {
		return attenceFunc;
	}

	public void setAttenceFunc(Integer attenceFunc) {
		this.attenceFunc = attenceFunc;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

}
