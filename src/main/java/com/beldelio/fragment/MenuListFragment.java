/*
 * Shows the stored access menus, except any named other_menu, in a grid and turns each tap into a
 * call on the host activity, which must implement OnMenuClickListener. initControls builds the
 * grid and fills it through updateMenuList, which clears mAccessMenuList and refills it from the
 * app preferences in setAccessMenuList. The adapter and the click handler both read that list by
 * position. A tap is routed by the menu's view option: email, call, android (child menus, topics
 * or a named screen), or a web page for any other value.
 */
package com.beldelio.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.adapter.MenuAdapter;
import com.beldelio.listener.OnMenuClickListener;
import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.network.result.InnerTopic;

import java.util.ArrayList;
import java.util.List;

public class MenuListFragment extends Fragment {
	private GridView gvHomeMenu;
	private MenuAdapter mMenuAdapter;
	/**
	 * Shared by the adapter and the click handler; it is refilled in place so the adapter keeps
	 * the same list.
	 */
	private List<InnerAccessMenu> mAccessMenuList = new ArrayList<InnerAccessMenu>();
	private Context mContext;
	private ScrollView scrollView;
	private ProgressBar pbMenu;
	private OnMenuClickListener mMenuClickCallbak;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu_list,
				container, false);

		// From Lollipop on, the host window's status bar is made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getActivity().getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		mContext = getActivity();

		initControls(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// A host Activity that does not implement OnMenuClickListener fails here with a
		// ClassCastException.
		if (activity instanceof Activity) {
			Activity a = (Activity) activity;
			try {
				mMenuClickCallbak = (OnMenuClickListener) a;
			} catch (ClassCastException e) {
				throw new ClassCastException(a.toString()
						+ " must implement OnHeadlineSelectedListener");
			}
		}
	}

	/**
	 * The list is cleared first because setAccessMenuList adds to the list it already has, and the
	 * grid is told at once, since with no stored menus setAccessMenuList returns before telling it.
	 */
	public void updateMenuList() {
		mAccessMenuList.clear();
		mMenuAdapter.notifyDataSetChanged();
		setAccessMenuList();
	}

	void initControls(View v) {
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);

		gvHomeMenu = (GridView) v.findViewById(R.id.gvHomeMenu);
		pbMenu = (ProgressBar) v.findViewById(R.id.pbMenu);

		mMenuAdapter = new MenuAdapter(mContext, mAccessMenuList);
		gvHomeMenu.setAdapter(mMenuAdapter);

		gvHomeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final InnerAccessMenu accessMenu = mAccessMenuList.get(position);
				// The host hears of every tap first, then of the specific action below.
				mMenuClickCallbak.onMenuItemClicked(accessMenu);
				if (accessMenu.getViewOpt().equals("email"))
					mMenuClickCallbak.onEmailClick(accessMenu.getEmail());
				else if (accessMenu.getViewOpt().equals("call"))
					mMenuClickCallbak.onPhoneCallClick(accessMenu.getPlaceCall());
				else if (accessMenu.getViewOpt().equals("android")) {
					// With no child menus the topics decide: none leads to a screen chosen by menu
					// name, with a dialog for unknown names; one topic with more than one
					// subtopic, or several topics, opens the topic list; one topic with at most
					// one subtopic goes straight to a content search for it.
					if (accessMenu.getChildMenu() == null || accessMenu.getChildMenu().size() == 0) {
						if (accessMenu.getTopics().size() == 0) {
							if (accessMenu.getName().equals("traffic")) {
								mMenuClickCallbak.onTrafficMenuClick();
							}
							else if (accessMenu.getName().equals("feedback")) 
							{
								mMenuClickCallbak.onFeedbackMenuClick();
							}
							else if (accessMenu.getName().equals("whats_new_today"))
							{
								mMenuClickCallbak.onWhatsNearMeClick(accessMenu.getNavName());								
							}
							else if (accessMenu.getName().equals("StockiestNearBy"))
							{
								mMenuClickCallbak.onStockiestNearByClick(accessMenu.getNavName());								
							}
							else
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setCancelable(false);
								builder.setMessage("No Menu Available")
										.setPositiveButton(
												getString(R.string.ok), null);
								AlertDialog alert = builder.create();
								alert.show();
							}
						} else if (accessMenu.getTopics().size() == 1) {
							if (accessMenu.getTopics().get(0).getSubtopics()
									.size() > 1)
								mMenuClickCallbak.onTopicListClick(
										accessMenu.getNavName(),
										(ArrayList<InnerTopic>) accessMenu
												.getTopics());
							else {
								String topicId = accessMenu.getTopics().get(0)
										.getId();
								String topicTitle = accessMenu.getTopics()
										.get(0).getName();
								boolean showMap = accessMenu.getTopics().get(0)
										.isShowMap();
								mMenuClickCallbak.onDynamicContentSearch(
										topicTitle, topicId, null, showMap);
							}
						} else {
							mMenuClickCallbak.onTopicListClick(
									accessMenu.getNavName(),
									(ArrayList<InnerTopic>) accessMenu
											.getTopics());
						}
					} else {
						// An empty nav name falls back to the description as the title of the
						// child list.
						String navName = accessMenu.getNavName().equals("") ? accessMenu.getDesc() : accessMenu.getNavName();
						mMenuClickCallbak.onChildMenuListClick(navName, accessMenu.getName(), (ArrayList<InnerAccessMenu>) accessMenu.getChildMenu());
					}
				} else
					mMenuClickCallbak.onTopicWebClick(accessMenu.getNavName(),
							accessMenu.getWebUrl());
			}
		});
		// A view made again for the same fragment (back from the back stack) finds the list filled.
		updateMenuList();
	}

	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, which leaves the result
		// 0.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	void setAccessMenuList() {
		List<InnerAccessMenu> storedMenus = UMApp.getApp().getPrefs().getMenuList();
		int visibility = View.GONE;
		// The progress bar shows while no menus are stored and hides once some are.
		if (storedMenus == null || storedMenus.size() <= 0) {
			visibility = View.VISIBLE;
		}
		pbMenu.setVisibility(visibility);

		if (storedMenus == null || storedMenus.size() == 0)
			return;

		for (InnerAccessMenu menu : storedMenus) {
			// Entries named other_menu, in any letter case, are left out of the grid.
			if (menu.getName().equalsIgnoreCase("other_menu"))
				continue;
			mAccessMenuList.add(menu);
		}
		mMenuAdapter.notifyDataSetChanged();
		UMApp.setGridViewHeightBasedOnChildren(gvHomeMenu, 3);
		// Posted so the scroll back to the top runs after the refilled grid has been laid out.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, scrollView.getTop());
			}
		});
	}
}
