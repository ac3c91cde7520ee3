package com.beldelio.listener;

import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.network.result.InnerTopic;

import java.util.ArrayList;

/**
 * Callbacks from the menu screens to their host. Each method stands for one kind of menu action,
 * carrying the ids and lists that action needs.
 */
public interface OnMenuClickListener {
    void onMenuItemClicked (InnerAccessMenu InnerAccessMenu);

    void onChildMenuListClick(String idMenu, String titleMenu, ArrayList<InnerAccessMenu> accessChildMenuArrayList);

    void onTopicListClick(String idTopic, ArrayList<InnerTopic> accessTopicArrayList);

    void onTopicWebClick(String idTopic, String url);

    void onOtherTabLogin();

    void onPhoneCallClick(String phoneNo);

    void onEmailClick(String emailId);

    void onWhatsNearMeClick(String idMenu);
    void onStockiestNearByClick(String idMenu);

    void onWhatIs311Click(String idMenu, String url);

    void onComplainListClick();
    void onDynamicContentSearch(String id, String type, String searchType, boolean isInternal);

    void onFeedbackMenuClick();

    void onTrafficMenuClick();


}
