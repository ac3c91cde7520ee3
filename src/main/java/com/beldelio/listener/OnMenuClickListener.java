/*
 * Callback interface through which menu items report what the user picked: a menu entry, a child
 * menu or topic list, a web page, a phone number or email address, a nearby search, a dynamic
 * content search or one of several fixed screens. Each implementer decides what every action
 * opens.
 */
package com.beldelio.listener;

import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.network.result.InnerTopic;

import java.util.ArrayList;

public interface OnMenuClickListener {
    void onMenuItemClicked (InnerAccessMenu menu);

    void onChildMenuListClick(String title, String accessMenuName, ArrayList<InnerAccessMenu> accessChildMenuArrayList);

    void onTopicListClick(String title, ArrayList<InnerTopic> accessTopicArrayList);

    void onTopicWebClick(String title, String url);

    void onOtherTabLogin();

    void onPhoneCallClick(String phoneNo);

    void onEmailClick(String emailId);

    void onWhatsNearMeClick(String navName);
    void onStockiestNearByClick(String navName);

    void onWhatIs311Click(String title, String url);

    void onComplainListClick();
    void onDynamicContentSearch(String title, String topicId, String subTopicId, boolean isShowMap);

    void onFeedbackMenuClick();

    void onTrafficMenuClick();


}
