package app.status;

import app.lifecycle.StatusInfo;
import com.netflix.mediaclient.android.app.Status;

public final class ServiceResult {
	public final Status status;
	public final String message;
	public final String detail;
	public final FailureInfo cipher;
	public final ActionMessage handler;
	public final Double ratio;

	public ServiceResult(StatusInfo status, String message, String detail, FailureInfo cipher, ActionMessage handler, Double ratio) {
		this.status = status;
		this.message = message;
		this.detail = detail;
		this.cipher = cipher;
		this.handler = handler;
		this.ratio = ratio;
	}
}
