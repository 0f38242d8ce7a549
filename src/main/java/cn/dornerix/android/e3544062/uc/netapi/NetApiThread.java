/*
 * Base for the network threads. run() notifies the listener, calls the subclass's getWebService,
 * and routes the integer result to a success or failure callback. Subclasses set threadKey, and
 * returnObj when they have one, inside getWebService, so both are ready by the time run reads
 * them.
 */
package cn.dornerix.android.e3544062.uc.netapi;

import cn.dornerix.ebdoor.w.uc.bean.User;

/**
 * @名称：NetApiThread
 * @描述：所有网络访问的底线Thread
 */
public class NetApiThread extends Thread {
	/**
	 * Subclasses start from this code so that a caught exception ends as a failure. It differs
	 * from 0, the value run treats as success.
	 */
	protected static final int RETURN_CODE_NET_ERROR = -99;// 客户端返回错误码
	private NetApiThreadListener tListener;
	private String threadKey;
	private User mLoginUser;// 当前已登陆用户
	private Object returnObj;

	public interface NetApiThreadListener {
		public void onNetApiStart();

		public void onNetApiSuccess(String threadKey, Object success);

		public void onNetApiFail(String threadKey, int failCode);
	}

	public NetApiThreadListener gettListener() {
		return tListener;
	}

	public void settListener(NetApiThreadListener tListener) {
		this.tListener = tListener;
	}

	/**
	 * Subclasses override this. A return of 0 leads to onNetApiSuccess, and any other value is
	 * passed to onNetApiFail as the fail code.
	 */
	protected int getWebService() {
		return 0;
	};

	@Override
	public void run() {
		super.run();
		// tListener is used without a null check, so settListener must be called before start().
		// All three callbacks run on this worker thread.
		tListener.onNetApiStart();
		int ret = getWebService();
		if (ret == 0) {
			tListener.onNetApiSuccess(threadKey, returnObj);
		} else {
			tListener.onNetApiFail(threadKey, ret);
		}
	}

	public User getmLoginUser() {
		return mLoginUser;
	}

	public void setmLoginUser(User mLoginUser) {
		this.mLoginUser = mLoginUser;
	}

	public Object getReturnObj() {
		return returnObj;
	}

	public void setReturnObj(Object returnObj) {
		this.returnObj = returnObj;
	}

	public String getThreadKey() {
		return threadKey;
	}

	public void setThreadKey(String threadKey) {
		this.threadKey = threadKey;
	}

}
