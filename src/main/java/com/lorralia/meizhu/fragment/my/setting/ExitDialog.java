/*
 * Shows a bottom-anchored logout confirmation with two buttons, both wired to this dialog's
 * onClick. Tapping the logout button sends the saved token and jti to the logout request. A
 * response whose status is "200" sets mEncher to true and calls close(). The server's message is
 * shown as a toast whatever the status, and a failed request shows a message built by
 * ExceptionHandle. The cancel button only calls close(), so mEncher stays false.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;
import com.lorralia.meizhu.bean.register.ResultBean;
import com.lorralia.meizhu.http.RetrofitUtils;
import com.lorralia.meizhu.utils.ExceptionHandle;
import com.lorralia.meizhu.utils.SPUtils;
import com.lorralia.meizhu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * 退出登录
 */
public class ExitDialog extends BaseDialog {
	/**
	 * true 已成功退出登录
	 */
	public boolean mEncher;



	public ExitDialog() {
		super(R.layout.exit_dialog);
	}

	@Override
	protected void adjustLayoutParams(WindowManager.LayoutParams lp) {
		// Full screen width with height fitted to the content, so the dialog spans the bottom
		// edge.
		lp.width= WindowManager.LayoutParams.MATCH_PARENT;
		lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;

		// Dims the screen behind to 60%, pins the window to the bottom and applies the AnimBottom
		// window animation.
		lp.dimAmount = 0.6f;
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.AnimBottom;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The buttons are looked up in the view the base class inflates from R.layout.exit_dialog.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View exit_login = view.findViewById(R.id.exit_login);
		exit_login.setOnClickListener(this);
		View cancle = view.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		//退出登录
		if (v.getId() == R.id.exit_login) {
			// The dialog stays open while the request runs and only closes from the success
			// branch.
			RetrofitUtils.getInstance().
					getUserLogout(SPUtils.getToken(getContext()),SPUtils.getJti(getContext())).
					subscribe(new Consumer<ResultBean>() {
						@Override
						public void accept(ResultBean codeBean) throws Exception {
							// Any status other than "200" leaves mEncher false and the dialog
							// open.
							if (codeBean.getStatus().equals("200")){
								mEncher = true;
								close();
							}
							ToastUtil.showLong(getContext(),codeBean.getMessage());
							
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							// The error path leaves mEncher unchanged and the dialog open.
							ToastUtil.showLong(getContext(), ExceptionHandle.handleException(getContext(),throwable).message);
						}
					});

		}
		else if(v.getId()==R.id.cancle){
			//消失
			 close();
		}
	}
}
