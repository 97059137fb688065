/*
 * Builds the home screen from a single index request: an auto-advancing image carousel, a product
 * list, a news list and a company blurb. onCreateView finds each section's views and creates its
 * adapter, then onActivityCreated starts the load, and onloadOrHistoryDataCallback parses the
 * cached response. Each section is parsed and shown, or hidden, on its own, so one bad section
 * does not blank the others. The carousel's FlipAdapter, the page listener, the Handler and the
 * dot row all share pointSize, positon and the padded page layout. Taps on any item open a detail
 * or list activity through IntentHelper.
 */
package com.veldania.mobile_ticket.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.adapter.CommonBaseAdapter;
import com.veldania.config.UrlConfig;
import com.veldania.jndhxx.R;
import com.veldania.mobile_ticket.activity.ADDetailActivity;
import com.veldania.mobile_ticket.activity.IndexActivity;
import com.veldania.mobile_ticket.activity.NewsDetailActivity;
import com.veldania.mobile_ticket.activity.NewsListActivity;
import com.veldania.mobile_ticket.activity.ProductDetailActivity;
import com.veldania.mobile_ticket.activity.ProductsListActivity;
import com.veldania.model.IndexData_Ads;
import com.veldania.model.IndexData_Company;
import com.veldania.model.IndexData_News;
import com.veldania.model.IndexData_Products;
import com.veldania.net.AQueryHelper;
import com.veldania.net.ILoadData;
import com.veldania.service.IndexImgsService;
import com.veldania.ui.ExpandLinearLayout;
import com.veldania.ui.IndexViewPager;
import com.veldania.ui.TextWrapImageView;
import com.veldania.ui.TitleContentTextView;
import com.veldania.ui.VerticalScrollView;
import com.veldania.ui.help.IntentHelper;
import com.veldania.ui.help.LoadingHelp;
import com.veldania.ui.help.ViewHolder;
import com.veldania.util.FileUtils;
import com.veldania.util.LogDebugUtil;
import com.veldania.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment extends Fragment implements LoadingHelp.LoadingClickListener,
		ILoadData {

	public static final String TAG = "IndexFragment";
	/**
	 * Guards against overlapping requests: it is cleared when a load starts and set again at the
	 * end of the callback, so loadOrHistoryData does nothing while a request is in flight.
	 */
	private boolean isIdel;

	private Context mContext;
	private LayoutInflater mInflate;
	/**
	 * Number of real carousel items, which is also the number of indicator dots. It excludes the
	 * two wrap-around copies that FlipAdapter adds.
	 */
	protected int pointSize;
	/**
	 * Delay in milliseconds between automatic carousel advances.
	 */
	protected static final int INTERVAL = 3000;

	/**
	 * Stays null when the no-argument constructor is used. Otherwise it is handed to the scroll
	 * view and the pager so that their touch handling can take the sliding menu into account.
	 */
	private SlidingMenu slidingMenu;

	private TextWrapImageView view_company;
	private View parent_prods;
	private View parent_news;
	private IndexViewPager mViewPager;
	private ExpandLinearLayout lv_dynamicNews;
	private ExpandLinearLayout lv_dynamicProducts;
	private IndexProductsAdapter dynamicProductsAdapter;
	private IndexNewsAdapter dynamicNewsAdapter;
	private View parent_company;
	private View rl_parent;
	private LoadingHelp loadingHelp;
	private VerticalScrollView mPullToRefreshScrollView;
	private LinearLayout point_linear;
	/**
	 * Index of the dot that is currently highlighted. changePointView reads it to un-highlight the
	 * old dot, and inflateTopFlip resets it to 0 to match the first dot.
	 */
	private int positon = 0;
	private FlipAdapter mFlipAdapter;
	private int screenWidth;
	private AQuery aquery;

	/**
	 * Each message moves the carousel one page forward and wraps to page 0 past the last page.
	 * Only what = 0 is sent, which is why removeMessages(0) cancels a pending advance.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int cur = mViewPager.getCurrentItem() + 1;
			if (cur >= mViewPager.getAdapter().getCount()) {
				cur = 0;
			}
			mViewPager.setCurrentItem(cur);
		};
	};

	/**
	 * Shared by every carousel page. Each page's tag holds the data object it shows (set in
	 * FlipAdapter.instantiateItem), and this listener dispatches on the object's class and, for
	 * ads, on its type.
	 */
	private View.OnClickListener flipViewOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A product opens its detail page only when infoID is non-empty, so a blank id is
			// ignored.
			Object obj = v.getTag();
			if (obj instanceof IndexData_Products) {
				IndexData_Products prod = (IndexData_Products) obj;
				String infoId = prod.infoID;
				if (!TextUtils.isEmpty(infoId)) {
					Intent i = new Intent(mContext, ProductDetailActivity.class);
					i.putExtra("id", infoId);
					IntentHelper.startActivityWithAnim(getActivity(), i);
				}
			} else if (obj instanceof IndexData_Ads) {
				IndexData_Ads ads = (IndexData_Ads) obj;
				// Types 1 and 2 open the ad detail screen with id, type and title. Type 4 opens a
				// product list and type 6 a news list, both keyed by caseid. Type 5 opens a news
				// detail and types 3 and 7 a product detail, both keyed by chosen. Any other type
				// does nothing.
				switch (ads.type) {
				case 1:
				case 2: {
					String id = ads.id;
					if (!TextUtils.isEmpty(id)) {
						Intent i = new Intent(mContext, ADDetailActivity.class);
						i.putExtra("id", id);
						i.putExtra("TYPE", ads.type);
						i.putExtra("EMPTY_TITLE", ads.title);
						IntentHelper.startActivityWithAnim(getActivity(), i);
					}
				}
					break;
				case 4:// 产品列表
				{
					Intent intent = new Intent(mContext,
							ProductsListActivity.class);
					intent.putExtra("CID", ads.caseid);
					intent.putExtra("TITLE", ads.title);
					IntentHelper.startActivityWithAnim(getActivity(), intent);
				}
					break;
				case 6:// 新闻列表
				{
					Intent intent = new Intent(mContext, NewsListActivity.class);
					intent.putExtra("FLAG", ads.caseid);
					intent.putExtra("TITLE", ads.title);
					IntentHelper.startActivityWithAnim(getActivity(), intent);
				}
					break;
				case 5: {
					// 新闻详情
					Intent intent = new Intent(mContext, NewsDetailActivity.class);
					intent.putExtra("id",ads.chosen);
					IntentHelper.startActivityWithAnim(getActivity(), intent);
					break;
				}
				case 3:// 产品详情
				case 7: {
					// 产品详情
					Intent intent = new Intent(mContext, ProductDetailActivity.class);
					intent.putExtra("id",ads.chosen);
					IntentHelper.startActivityWithAnim(getActivity(), intent);
					break;
				}

				}
			}
		}
	};

	public IndexFragment() {
	}

	/**
	 * Keeps the menu so that onActivityCreated can wire it into the scroll view and the carousel.
	 */
	public IndexFragment(SlidingMenu sm) {
		slidingMenu = sm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflate = inflater;
		mContext = inflater.getContext();
		aquery = new AQuery(mContext);

		// ----------parent----
		View root = inflater.inflate(R.layout.index_frag, container, false);
		// The scroll view and the LoadingHelp overlay must exist before the init methods run,
		// because loading and errors are reported through loadingHelp.
		mPullToRefreshScrollView = (VerticalScrollView) root
				.findViewById(R.id.pull_refresh_scrollview);
		
		View lhroot = root.findViewById(R.id.load_root);
		loadingHelp = new LoadingHelp(lhroot, this);

		// The section init methods only find views and set up adapters; no data is shown until the
		// load callback arrives. initTopFlip calls getActivity(), so this step relies on the
		// fragment already being attached.
		initTopFlip(root);
		initCompany(root);
		initProduct(root);
		initNews(root);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs here rather than in onCreateView, after the views exist and the host activity
		// is created.
		mPullToRefreshScrollView.setSlidingIntercept(slidingMenu);

		mViewPager.setSlidingIntercept(slidingMenu);

		isIdel = true;
		// isIdel must be true before this call, otherwise the load would be skipped.
		loadOrHistoryData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending auto-advance so the Handler never moves a pager whose view has been
		// destroyed.
		handler.removeMessages(0);
	}

	/**
	 * Starts a request unless one is already pending. The completion arrives in
	 * onloadOrHistoryDataCallback with the response file, passing false as AQueryHelper's last
	 * argument.
	 */
	public void loadOrHistoryData() {

		if (isIdel) {
			isIdel = false;
			// The full-screen loading state appears only when no products are shown yet, as on a
			// first load. A reload over existing content keeps that content visible.
			if (dynamicProductsAdapter.getCount() <= 0) {
				loadingHelp.onLoading();
			}
			AQueryHelper.loadOrHistoryData(aquery, UrlConfig.INDEX_URL, this,
					false);
		}

	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {


		// Any status other than 200 shows the error state, and the old content stays as it was.
		if(status.getCode() != 200){
			loadingHelp.onError();
		}else{
			
			loadingHelp.dismiss();
			
			try {

				// The body is read from the cache file rather than from a string. A malformed root
				// or a missing "data" object throws JSONException, which leads to the error state
				// below.
				String dataStr = FileUtils.readDataFromFile(cacheFile);

				JSONObject root = new JSONObject(dataStr);
				JSONObject data = root.getJSONObject("data");
				// Each array has its own try block, so a missing "products" key just leaves the
				// list empty. An entry that fails partway keeps the items parsed before it.
				List<IndexData_Products> products = new ArrayList<IndexData_Products>();
				try {
					JSONArray productsJson = data.getJSONArray("products");
					for (int i = 0; i < productsJson.length(); i++) {
						IndexData_Products products_i = IndexData_Products
								.newInstance(productsJson.getJSONObject(i));
						products.add(products_i);
					}
				} catch (Exception e) {
					LogDebugUtil.v("JSON", e.toString());
				}
				// An empty product list hides the whole section instead of showing an empty
				// header.
				if (products.size() > 0) {
					parent_prods.setVisibility(View.VISIBLE);
					inflateProduct(products);
				} else {
					parent_prods.setVisibility(View.GONE);
				}

				List<IndexData_News> news = new ArrayList<IndexData_News>();
				try {
					JSONArray newsJson = data.getJSONArray("news");
					for (int i = 0; i < newsJson.length(); i++) {
						IndexData_News news_i = IndexData_News
								.newInstance(newsJson.getJSONObject(i));
						news.add(news_i);
					}
				} catch (Exception e) {
					LogDebugUtil.v("JSON", e.toString());
				}
				if (news.size() > 0) {
					parent_news.setVisibility(View.VISIBLE);
					inflateNews(news);
				} else {
					parent_news.setVisibility(View.GONE);
				}

				List<IndexData_Products> pagerImgs = new ArrayList<IndexData_Products>();
				try {
					JSONArray pagerImgsJson = data.getJSONArray("sliderImgs");
					for (int i = 0; i < pagerImgsJson.length(); i++) {
						IndexData_Products products_i = IndexData_Products
								.newInstance(pagerImgsJson.getJSONObject(i));
						pagerImgs.add(products_i);
					}
				} catch (Exception e) {
					LogDebugUtil.v("JSON", e.toString());
				}

				List<IndexData_Ads> pagerAds = new ArrayList<IndexData_Ads>();
				try {
					JSONArray advJson = data.getJSONArray("adv");
					for (int i = 0; i < advJson.length(); i++) {
						IndexData_Ads advs_i = IndexData_Ads
								.newInstance(advJson.getJSONObject(i));
						// Ads of type 7 are left out of the carousel, although the click handler
						// still supports that type.
						if (advs_i.type != 7) {
							pagerAds.add(advs_i);
						}
					}
				} catch (Exception e) {
					LogDebugUtil.v("JSON", e.toString());
				}
				// Ads take priority over slider images. For example, on a 1080 px wide screen the
				// ad carousel is 1080 px tall (square), while slider images get 1080 × 0.7 = 756
				// px. With neither list, the carousel is hidden.
				if (pagerAds.size() > 0) {
					rl_parent.setVisibility(View.VISIBLE);
					updateTopHeight((int) (screenWidth * 1F));
					inflateTopFlip(pagerAds);
				} else if (pagerImgs.size() > 0) {
					rl_parent.setVisibility(View.VISIBLE);
					updateTopHeight((int) (screenWidth * 0.7F));
					inflateTopFlip(pagerImgs);
				} else {
					rl_parent.setVisibility(View.GONE);
				}
				// The raw "img" array is passed to IndexImgsService as a JSON string. The service
				// is only started when the key exists.
				try {
					JSONArray imgJson = data.getJSONArray("img");
					Intent service = new Intent(mContext, IndexImgsService.class);
					service.putExtra("index_imgs", imgJson.toString());
					mContext.startService(service);
				} catch (Exception e) {
					LogDebugUtil.v("JSON", e.toString());
				}

				// If "company" is missing or fails to parse, the catch hides the section.
				try {
					IndexData_Company company = IndexData_Company
							.newInstance(data.getJSONObject("company"));
					parent_company.setVisibility(View.VISIBLE);
					inflateCompany(company);
				} catch (Exception e) {
					LogDebugUtil.v("JSON", e.toString());
					parent_company.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				// isIdel is still reset after this, so the retry button can start a new load.
				loadingHelp.onError();
			}
		}
		
		isIdel = true;
	}

	private void initProduct(View root) {

		parent_prods = root.findViewById(R.id.parent_prods);
		lv_dynamicProducts = (ExpandLinearLayout) root.findViewById(R.id.lv_dynamicProducts);
		dynamicProductsAdapter = new IndexProductsAdapter();
		lv_dynamicProducts.setAdapter(dynamicProductsAdapter);
		// The row's ViewHolder, set by IndexProductsAdapter.getView, carries the product id. Rows
		// whose id is null are not clickable targets.
		lv_dynamicProducts.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					if (holder.id != null) {
						Intent i = new Intent(getActivity(),
								ProductDetailActivity.class);
						i.putExtra("id", holder.id);
						IntentHelper.startActivityWithAnim(getActivity(), i);
					}
				}

			}
		});
	}

	public void inflateProduct(List<IndexData_Products> products) {
		dynamicProductsAdapter.setDatas(products);
		dynamicProductsAdapter.notifyDataSetChanged();
	}

	/**
	 * Product rows share the index_list_item layout with news rows. The picture container is
	 * hidden when a product has no image URL.
	 */
	public class IndexProductsAdapter extends
			CommonBaseAdapter<IndexData_Products> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.index_list_item,
						parent, false);

				holder = new ViewHolder();
				holder.tctv = (TitleContentTextView) convertView
						.findViewById(R.id.tctv);
				holder.iv_pic_parent = convertView
						.findViewById(R.id.iv_pic_parent);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			IndexData_Products products_item = (IndexData_Products) getItem(position);

			holder.tctv.setText(products_item.title, products_item.desc);
			if (!TextUtils.isEmpty(products_item.img)) {
				holder.iv_pic_parent.setVisibility(View.VISIBLE);
				aquery.id(holder.iv_pic).image(products_item.img, true, true);
			} else {
				holder.iv_pic_parent.setVisibility(View.GONE);
			}
			// The id is refreshed on every bind so that a recycled row opens the product it now
			// shows, not the one it showed before.
			holder.id = products_item.infoID;
			return convertView;
		}

	}

	private void inflateNews(List<IndexData_News> news) {
		dynamicNewsAdapter.setDatas(news);
		dynamicNewsAdapter.notifyDataSetChanged();
	}

	private void initNews(View root) {
		parent_news = root.findViewById(R.id.parent_news);
		lv_dynamicNews = (ExpandLinearLayout) root
				.findViewById(R.id.lv_dynamicNews);
		dynamicNewsAdapter = new IndexNewsAdapter();
		lv_dynamicNews.setAdapter(dynamicNewsAdapter);
		lv_dynamicNews.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					if (holder.id != null) {
						Intent i = new Intent(mContext,
								NewsDetailActivity.class);
						i.putExtra("id", holder.id);
						// Unlike product rows, news details receive an extra "exp" value of
						// "10000" along with the id.
						i.putExtra("exp", "10000");
						IntentHelper.startActivityWithAnim(getActivity(), i);
					}
				}

			}
		});
	}

	/**
	 * Binds news titles ("tit") and descriptions the same way IndexProductsAdapter binds products.
	 */
	public class IndexNewsAdapter extends CommonBaseAdapter<IndexData_News> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.index_list_item,
						parent, false);

				holder = new ViewHolder();
				holder.tctv = (TitleContentTextView) convertView
						.findViewById(R.id.tctv);
				holder.iv_pic_parent = convertView
						.findViewById(R.id.iv_pic_parent);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			IndexData_News news_item = (IndexData_News) getItem(position);
			holder.tctv.setText(news_item.tit, news_item.desc);
			if (!TextUtils.isEmpty(news_item.img)) {
				holder.iv_pic_parent.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(news_item.img)) {
					aquery.id(holder.iv_pic).image(news_item.img, true, true);
				}
			} else {
				holder.iv_pic_parent.setVisibility(View.GONE);
			}
			holder.id = news_item.id;

			return convertView;
		}

	}

	/**
	 * Carousel ad titles are cut to FLIP_TEXT_LEN characters and the company introduction to
	 * COMPANY_TEXT_LEN. Product titles in the carousel are not cut.
	 */
	public static final int FLIP_TEXT_LEN = 13;
	public static final int COMPANY_TEXT_LEN = 200;

	private void initCompany(View root) {

		parent_company = root.findViewById(R.id.parent_company);
		view_company = (TextWrapImageView) root.findViewById(R.id.tv_companySynopsis);

	}

	private void inflateCompany(IndexData_Company company) {

		// A space is appended after the truncated introduction. The logo is only set when its
		// string is non-empty.
		view_company.setText(StringUtil.subStr(company.introduction,
				COMPANY_TEXT_LEN) + " ");
		if (!TextUtils.isEmpty(company.logo)) {
			view_company.setImageBitmap(company.logo);
		}

		// Only an IndexActivity host is asked to save and show the company's app name as its
		// title.
		if (getActivity() instanceof IndexActivity) {
			((IndexActivity) getActivity())
					.saveAndChangeTitle(company.appName);
		}
	}

	/**
	 * Rebuilds the dot row and the pager for a new list. Clearing the adapter first makes the
	 * pager drop pages built from the previous list before the refilled adapter is attached.
	 */
	private void inflateTopFlip(List list) {
		if (null != list) {
			pointSize = list.size();
			point_linear.removeAllViews();
			mViewPager.setAdapter(null);
			for (int i = 0; i < list.size(); i++) {
				ImageView pointView = new ImageView(mContext);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.feature_point_cur);
				} else {
					pointView.setBackgroundResource(R.drawable.feature_point);
				}
				point_linear.addView(pointView);
			}

			int pwidth = point_linear.getWidth();
			LogDebugUtil.v("pwidth", pwidth + "");

			mFlipAdapter.setDatas(list);

			mViewPager.setAdapter(mFlipAdapter);

			// The first dot was just drawn as current, so the tracked index must be reset to 0 to
			// match it.
			positon = 0;

			// With two or more items, page 1 is the first real item, because page 0 is the
			// wrap-around copy of the last one. Auto-advance is then scheduled. A single item
			// neither scrolls nor auto-advances from here.
			if (pointSize > 1) {
				mViewPager.setCurrentItem(1, false);
				handler.sendEmptyMessageDelayed(0, INTERVAL);
			}
		}
	}

	/**
	 * Pads the list for endless swiping. For [A, B, C], data becomes [C, A, B, C, A], so getCount
	 * is 5 while pointSize is 3. A single item is stored as-is with no padding.
	 */
	public class FlipAdapter extends PagerAdapter {
		List data = new ArrayList<>();
		/**
		 * View cache parallel to data, one slot per page position. A page is inflated once and
		 * reused whenever its position is instantiated again.
		 */
		List<View> views = new ArrayList<View>();

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Both lists are cleared and refilled together, so views always has exactly one slot per
		 * entry in data.
		 */
		public void setDatas(List list) {
			data.clear();
			views.clear();
			if (list != null && list.size() > 0) {
				if (list.size() == 1) {
					data.add(list.get(0));
					views.add(null);
				} else if(list.size() > 1){
					Object f = list.get(0);
					Object e = list.get(list.size() - 1);
					data.add(e);
					views.add(null);
					for (int i = 0; i < list.size(); i++) {
						data.add(list.get(i));
						views.add(null);
					}
					data.add(f);
					views.add(null);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cached view is rebound on each call, so its text, image, click listener and tag
			// always match data at this position.
			View convertView = views.get(position);
			if (convertView == null) {
				convertView = mInflate
						.inflate(R.layout.top_flip_item, container, false);
				views.set(position, convertView);
			}

			ImageView iv = (ImageView) convertView
					.findViewById(R.id.iv_scroll);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_scroll);
			Object obj = data.get(position);
			if (obj instanceof IndexData_Products) {
				IndexData_Products prod = (IndexData_Products) obj;
				tv.setText(prod.title);
				if (!TextUtils.isEmpty(prod.img)) {
					aquery.id(iv).image(prod.img, true, true, 0,
							R.drawable.img_def);
				}
			} else if (obj instanceof IndexData_Ads) {
				IndexData_Ads ads = (IndexData_Ads) obj;
				tv.setText(StringUtil.subStr(ads.title, FLIP_TEXT_LEN));
				if (!TextUtils.isEmpty(ads.img)) {
					aquery.id(iv).image(ads.img, true, true, 0,
							R.drawable.img_def);
				}
			}

			convertView.setOnClickListener(flipViewOnclickListener);
			// The tag is what flipViewOnclickListener reads to decide where a tap goes.
			convertView.setTag(obj);
			container.addView(convertView);

			return convertView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}
	}

	private void initTopFlip(View root) {

		// The screen width is stored once here and later used by updateTopHeight to size the
		// carousel.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();

		rl_parent = root.findViewById(R.id.rl_parent);
		point_linear = (LinearLayout) root.findViewById(R.id.index_point_linear);
		mFlipAdapter = new FlipAdapter();
		mViewPager = (IndexViewPager) root.findViewById(R.id.index_flipper);
		mViewPager.setAdapter(mFlipAdapter);

		mViewPager.requestDisallowInterceptTouchEvent(true);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int page) {

				// Dot syncing and wrap-around apply only when there is more than one real item.
				if (pointSize != 1) {
					// Maps padded pages to dots. With pointSize 3 and data [C, A, B, C, A], page 0
					// and page 3 both show C, so dot 2 is lit. Page 4 shows A, so dot 0 is lit.
					// Pages 1 and 2 light dots 0 and 1.
					if (page == 0 || page == pointSize) {
						changePointView(pointSize - 1);
					} else if (page == pointSize + 1) {
						changePointView(0);
					} else {
						changePointView(page - 1);
					}
					// Landing on an edge copy triggers an unanimated jump after 100 ms to the real
					// item. In the example, page 0 jumps to page 3 (count − 2) and page 4 jumps to
					// page 1.
					if (page == 0 || page == mFlipAdapter.getCount() - 1) {

						mViewPager.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (page == 0) {
									mViewPager.setCurrentItem(mFlipAdapter
											.getCount() - 2, false);
								} else if (page == mFlipAdapter.getCount() - 1) {
									mViewPager.setCurrentItem(1, false);
								}
							}
						}, 100);

					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Any movement, whether a user drag or an automatic step, cancels the pending
				// advance.
				if (pointSize != 1) {
					handler.removeMessages(0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Each time the pager settles, a new advance is scheduled INTERVAL ms later, which
				// keeps the carousel cycling.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					handler.sendEmptyMessageDelayed(0, INTERVAL);
				}
			}
		});

	}

	/**
	 * Sets the carousel container's height in pixels and asks its parent to lay out again so the
	 * new height takes effect.
	 */
	private void updateTopHeight(int h) {

		ViewGroup.LayoutParams params = rl_parent.getLayoutParams();
		params.height = h;
		rl_parent.setLayoutParams(params);

		rl_parent.getParent().requestLayout();
	}

	/**
	 * Moves the highlight from dot positon to dot cur.
	 */
	public void changePointView(int cur) {
		View view = point_linear.getChildAt(positon);
		View curView = point_linear.getChildAt(cur);
		// Nothing happens if either index has no dot, or if cur is already the highlighted dot.
		if (view != null && curView != null && positon != cur) {
			view.setBackgroundResource(R.drawable.feature_point);
			curView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
		}
	}

	/**
	 * Called by LoadingHelp's retry action. It shows the loading state and requests the data
	 * again.
	 */
	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		loadingHelp.onLoading();
		loadOrHistoryData();
	}

}
