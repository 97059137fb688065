/*
 * Base for pull-to-refresh list screens. onCreateView inflates pull_list and routes the list's
 * refresh and row-click events to this fragment. It also wraps the load_root overlay in a
 * LoadingHelp whose error taps come back through onLoadFromError. Subclasses implement these
 * callbacks and use mPullToRefreshListView and loadingHelp once the view exists.
 */
package com.veldania.mobile_ticket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldania.jndhxx.R;
import com.veldania.ui.help.LoadingHelp;

/**
 * A pull-to-refresh list with a loading view; subclasses load the pages and handle the pulls and
 * row clicks.
 */
public abstract class PullToRefreshListFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		LoadingHelp.LoadingClickListener {

	protected PullToRefreshListView mPullToRefreshListView;
	protected Context mContext;
	protected LoadingHelp loadingHelp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set only here, so mContext is null until the view has been created.
		mContext = getActivity();
		View root = inflater.inflate(R.layout.pull_list, container, false);
		mPullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
		// BOTH allows a pull down at the top and a pull up at the bottom, so both methods of
		// OnRefreshListener2 get called.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		loadingHelp = new LoadingHelp(root.findViewById(R.id.load_root), this);
		return root;
	}
}
