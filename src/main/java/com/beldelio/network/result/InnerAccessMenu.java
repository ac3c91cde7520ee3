/*
 * Describes one entry of a server-sent access menu; it is Gson-mapped from JSON and Parcelable, so
 * it can be passed between Android components. Entries nest through child_menu and sub_child_menu.
 * writeToParcel flattens the whole tree recursively, and the private Parcel constructor rebuilds
 * it in the same field order. That order is a contract between the two methods: adding, removing
 * or reordering a field in one without the other shifts every later read.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InnerAccessMenu implements Parcelable {
	
	@Expose
	@SerializedName("id")
	private String id;
	
	@Expose
	@SerializedName("name")
	private String name;
	
	@Expose
	@SerializedName("nav_name")
	private String nav_name;
	
	@Expose
	@SerializedName("desc")
	private String desc;
	
	@Expose
	@SerializedName("web_url")
	private String web_url;
	
	@Expose
	@SerializedName("view_opt")
	private String view_opt;
	
	@Expose
	@SerializedName("icon_url")
	private String icon_url;
	
	/**
	 * Visibility is an int, not a boolean, and isVisible returns the raw number rather than a
	 * yes/no answer.
	 */
	@Expose
	@SerializedName("is_visible")
	private int is_visible;
	
	@Expose
	@SerializedName("place_call")
	private String place_call;

	@Expose
	@SerializedName("email")
	private String email;
	
	@Expose
	@SerializedName("child_menu")
	private List<InnerAccessMenu> child_menu;

	@Expose
	@SerializedName("sub_child_menu")
	private List<InnerAccessMenu> sub_child_menu;
	
	@Expose
	@SerializedName("topics")
	private List<InnerTopic> topics;

	/**
	 * Defaults to false when the key is missing; it crosses the Parcel as a single byte, 1 for
	 * true and 0 for false.
	 */
	@Expose
	@SerializedName("is_login_required")
	private boolean isLoginRequired;

	public List<InnerTopic> getTopics() {
		return topics;
	}

	public void setTopics(List<InnerTopic> topics) {
		this.topics = topics;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNavName() {
		return nav_name;
	}

	public void setNavName(String nav_name) {
		this.nav_name = nav_name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getWebUrl() {
		return web_url;
	}

	public void setWebUrl(String web_url) {
		this.web_url = web_url;
	}
	
	public String getViewOpt() {
		return view_opt;
	}

	public void setViewOpt(String view_opt) {
		this.view_opt = view_opt;
	}

	public String getIconUrl() {
		return icon_url;
	}

	public void setIconUrl(String icon_url) {
		this.icon_url = icon_url;
	}
	
	public int isVisible() {
		return is_visible;
	}

	public void setVisible(int is_visible) {
		this.is_visible = is_visible;
	}

	public String getPlaceCall() {
		return place_call;
	}

	public void setPlaceCall(String place_call) {
		this.place_call = place_call;
	}
	
	public List<InnerAccessMenu> getChildMenu() {
		return child_menu;
	}

	public void setChildMenu(List<InnerAccessMenu> child_menu) {
		this.child_menu = child_menu;
	}

	public List<InnerAccessMenu> getSubChildMenu() {
		return sub_child_menu;
	}

	public void setSubChildMenu(List<InnerAccessMenu> sub_child_menu) {
		this.sub_child_menu = sub_child_menu;
	}

	public boolean isLoginRequired() {
		return isLoginRequired;
	}

	public void setLoginRequired(boolean isLoginRequired) {
		this.isLoginRequired = isLoginRequired;
	}
	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * email is written before icon_url here and read back in that same order below. Nested lists
	 * go through writeList, which writes each element with its own writeToParcel, so deep menus
	 * recurse.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(nav_name);
		out.writeString(desc);
		out.writeString(web_url);
		out.writeString(view_opt);
		out.writeString(place_call);
		out.writeString(email);
		out.writeString(icon_url);
		out.writeInt(is_visible);
		out.writeList(child_menu);
		out.writeList(sub_child_menu);
		out.writeList(topics);
		out.writeByte((byte) (isLoginRequired ? 1 : 0));
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild instances, so it must
	 * keep that name and stay public.
	 */
	public static final Parcelable.Creator<InnerAccessMenu> CREATOR = new Parcelable.Creator<InnerAccessMenu>() {
		@Override
		public InnerAccessMenu createFromParcel(Parcel in) {
			return new InnerAccessMenu(in);
		}

		@Override
		public InnerAccessMenu[] newArray(int size) {
			return new InnerAccessMenu[size];
		}
	};

	/**
	 * Each list is created empty before readList fills it, so after unparceling the three list
	 * fields are never null; the class loader lets readList find the element classes.
	 */
	@SuppressWarnings("unchecked")
	private InnerAccessMenu(Parcel in) {
		id = in.readString();
		name = in.readString();
		nav_name = in.readString();
		desc = in.readString();
		web_url = in.readString();
		view_opt = in.readString();
		place_call = in.readString();
		email = in.readString();
		icon_url = in.readString();
		is_visible = in.readInt();
		
		child_menu = new ArrayList<InnerAccessMenu>();
		in.readList(child_menu, InnerAccessMenu.class.getClassLoader());
		
		sub_child_menu = new ArrayList<InnerAccessMenu>();
		in.readList(sub_child_menu, InnerAccessMenu.class.getClassLoader());
		
		topics = new ArrayList<InnerTopic>();
		in.readList(topics, InnerTopic.class.getClassLoader());

		isLoginRequired = in.readByte() != 0;
	}

	/**
	 * Public no-argument constructor for Gson and for callers that build entries by hand; unset
	 * fields keep their Java defaults.
	 */
	public InnerAccessMenu() {
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
