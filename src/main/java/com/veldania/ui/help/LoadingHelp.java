/*
 * The root view passed in must contain load_progress and load_tip. Each show call records whether
 * the state is an error, and a tap on the root reaches the listener only in that state. dismiss
 * clears the error flag and hides the overlay.
 */
package com.veldania.ui.help;

import android.view.View;
import android.widget.TextView;

import com.veldania.jndhxx.R;

/**
 * 加载帮助类: shows a progress view, an error tip that retries when tapped, or another tip, over
 * the content; dismiss hides it.
 */
public class LoadingHelp implements View.OnClickListener {

	public interface LoadingClickListener {
		void onLoadFromError(LoadingHelp loadingHelp);
	}

	private View root;
	private View progress;
	private TextView tip;
	private LoadingClickListener listener;
	private boolean isError;

	public LoadingHelp(View root, LoadingClickListener listener) {
		this.root = root;
		this.listener = listener;
		progress = root.findViewById(R.id.load_progress);
		tip = (TextView) root.findViewById(R.id.load_tip);
		// The whole overlay is the tap target, not just the tip text.
		root.setOnClickListener(this);
	}

	public void onLoading() {
		show(true, R.string.loading, false);
	}

	public void onError() {
		show(false, R.string.load_error, true);
	}

	public void showOtherTipNoProgress(int strId) {
		show(false, strId, false);
	}

	public void dismiss() {
		isError = false;
		root.setVisibility(View.GONE);
	}

	private void show(boolean withProgress, int strId, boolean error) {
		isError = error;
		root.setVisibility(View.VISIBLE);
		// Only the loading state shows the progress view; the error tip and other tips hide it.
		progress.setVisibility(withProgress ? View.VISIBLE : View.GONE);
		tip.setText(strId);
	}

	@Override
	public void onClick(View v) {
		if (isError && listener != null) {
			listener.onLoadFromError(this);
		}
	}
}
