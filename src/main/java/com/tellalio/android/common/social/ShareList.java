/*
 * Builds a list of the activities that accept a plain-text ACTION_SEND and sorts them by display
 * label, with Twitter- and Facebook-like entries moved to the top. Each one is shown as an icon
 * and label row. Callers store per-service text with setMessage and register an OnShareListener. A
 * row click goes to startShare, which picks the text by the chosen app's package name, builds an
 * explicit send intent and passes it to the listener to launch.
 */
package com.tellalio.android.common.social;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellalio.android.common.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * View for displaying share list items
 */
public class ShareList extends ListView {
	/**
	 * These are keys into the messages map; startShare chooses among them by package name, not by
	 * these values.
	 */
	public static final Integer SERVICE_GENERAL = 0;
	public static final Integer SERVICE_TWITTER = 100;
	public static final Integer SERVICE_FACEBOOK = 200;

	private OnShareListener onShareListener;
	/**
	 * Holds one message per service key, and a later setMessage for the same key replaces the
	 * earlier one.
	 */
	private HashMap<Integer, String> messages = new HashMap<Integer, String>();

	public ShareList(Context context) {
		super(context);
		init();
	}

	private void init() {
		final PackageManager pm = getContext().getPackageManager();

		// This intent only probes which apps can take a text share, since queryIntentActivities
		// matches on action and type, not on extras; it is never started.
		final Intent main = new Intent(Intent.ACTION_SEND, null);
		main.setType("text/plain");
		main.putExtra(Intent.EXTRA_SUBJECT,"Vendor Share Detection");
		main.putExtra(Intent.EXTRA_TEXT, "http://www.product.example/?hr_share_android=232");

		List<ResolveInfo> launchables = pm.queryIntentActivities(main, 0);
		Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));

		int i;

		// Each match is removed and reinserted at index 0, and the earlier entries shift up by
		// one, so the loop still visits each original entry once. Running the Twitter pass second
		// puts its matches first: sorted [A, Facebook, Twitter] becomes [Facebook, A, Twitter],
		// then [Twitter, Facebook, A]. These passes test the activity class name, while startShare
		// tests the package name.
		for(i = 0; i < launchables.size(); i++){
			if(launchables.get(i).activityInfo.name.toLowerCase().contains("facebook")){
				ResolveInfo ri = launchables.get(i);
				launchables.remove(i);
				launchables.add(0, ri);
			}

		}

		for(i = 0; i < launchables.size(); i++){
			if(launchables.get(i).activityInfo.name.toLowerCase().contains("twit")){
				ResolveInfo ri = launchables.get(i);
				launchables.remove(i);
				launchables.add(0, ri);
			}
		}

		AppAdapter adapter = new AppAdapter(getContext(), pm, launchables);

		setAdapter(adapter);
		setBackgroundColor(Color.DKGRAY);

		// The divider is one pixel high and fades from transparent to gray and back across the row
		// width.
		setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, Utils.listDividerColors));
		this.setDividerHeight(1);
		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// The adapter returns the ResolveInfo at the clicked position, in the reordered
				// order built above.
				final ResolveInfo ri = (ResolveInfo) getAdapter().getItem(position);
				startShare(ri);
				return;
			}
		});

		setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	public ShareList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// Custom setMessage (no params)
	public void setMessage(Integer service, String message) {
		messages.put(service, message);
	}

	// Custom setMessage (template/params)
	public void setMessage(Integer service, String template, String... params){
		// Params are applied with String.format, so the template "Score %s" with "10" stores
		// "Score 10". With no params the template is stored unformatted.
		if (template == null){
			throw new NullPointerException("Template must not be null!");
		}
		if (params != null && params.length != 0){
			messages.put(service, String.format(template, params));
		} else {
			messages.put(service, template);
		}
	}

	/**
	 * Builds an explicit ACTION_SEND intent for the picked activity. A package containing
	 * "facebook" gets the SERVICE_FACEBOOK text; otherwise one containing "twit" gets
	 * SERVICE_TWITTER, and any other gets SERVICE_GENERAL. A missing message falls back to a fixed
	 * default. The listener is called with no null check, so setOnShareListener must run before a
	 * row can be clicked.
	 */
	protected void startShare(ResolveInfo launchable) {
		ActivityInfo activity = launchable.activityInfo;
		ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, "");

		if (activity.applicationInfo.packageName.contains("facebook")) {
			if (messages.containsKey(SERVICE_FACEBOOK)){
				i.putExtra(Intent.EXTRA_TEXT, messages.get(SERVICE_FACEBOOK));
			} else {
				i.putExtra(Intent.EXTRA_TEXT, "http://vendor.example");
			}
		} else if (activity.applicationInfo.packageName.contains("twit")){
			if (messages.containsKey(SERVICE_TWITTER)){
				i.putExtra(Intent.EXTRA_TEXT, messages.get(SERVICE_TWITTER));
			} else {
				i.putExtra(Intent.EXTRA_TEXT, "http://vendor.example");
			}
		} else {
			if (messages.containsKey(SERVICE_GENERAL)){
				i.putExtra(Intent.EXTRA_TEXT, messages.get(SERVICE_GENERAL));
			} else {
				i.putExtra(Intent.EXTRA_TEXT, "Vendor - The Mobile Health Revolution Has Begun");
			}
		}

		// Setting the component sends the intent straight to that app instead of the system
		// chooser.
		i.setComponent(name);
		onShareListener.onItemShare(i, activity.applicationInfo.packageName, activity.name);
	}

	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}

	private static class AppAdapter extends BaseAdapter {
		/**
		 * Keeps the same list that init reordered, so rows appear in that order.
		 */
		private PackageManager pm = null;
		List<ResolveInfo> apps;
		Context context;

		AppAdapter(Context context, PackageManager pm, List<ResolveInfo> apps) {
			this.pm = pm;
			this.apps = apps;
			this.context = context;
		}

		/**
		 * Get view from the cache or create a new view.
		 * @param position Position of the element to return
		 * @param convertView Possible cached value
		 * @param parent Parent ViewGroup
		 * @return A new View element
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row this adapter creates is a ShareListItem, so a recycled convertView can be
			// cast and only its icon and label refreshed.
			ShareListItem item = (ShareListItem) convertView;
			if (item == null) {
				item = newView(parent);
			}
			item.icon.setImageDrawable(getItem(position).loadIcon(pm));
			item.title.setText(getItem(position).loadLabel(pm));
			return (item);
		}

		private ShareListItem newView(ViewGroup parent) {
			ShareListItem item = new ShareListItem(context);
			return item;
		}

		/**
		 * Return the total number of elements.
		 *@return Number of items in the current ListView
		 */
		public int getCount() {
			return (apps.size());
		}

		/**
		 * Get the item at the specified position
		 *@param position The position of the item
		 *@return The ResolveInfo found in position
		 */
		public ResolveInfo getItem(int position) {
			return (apps.get(position));
		}

		/**
		 * Get the specific ID that matches the provided position
		 *@param position The position of the item
		 *@return The ID for the view in position
		 */
		public long getItemId(int position) {
			// Positions serve as ids because the app list is not changed after init.
			return (position);
		}

		/**
		 * Class to hold data of the elements loaded into the list,.
		 * Also provides a mechanism to display the element.
		 */
		private static class ShareListItem extends LinearLayout {
			public ImageView icon;
			public TextView title;

			public ShareListItem(Context context) {
				super(context);

				// Create the elements
				icon = new ImageView(context);
				// The icon is a fixed 44dp square, converted to pixels with the cached screen
				// density.
				icon.setLayoutParams(new LinearLayout.LayoutParams(Utils.getInstance(getContext()).dp2px(44),Utils.getInstance(getContext()).dp2px(44)));

				title = new TextView(context);
				title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.f);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT
						);
				params.gravity = Gravity.CENTER_VERTICAL;
				title.setLayoutParams(params);

				// Add elements
				this.addView(icon);
				this.addView(title);
				this.setOrientation(LinearLayout.HORIZONTAL);

				int pad = Utils.getInstance(getContext()).dp2px(5);
				this.setPadding(pad, pad, pad, pad);
				this.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Interface for listening to list events
	 */
	public interface OnShareListener {
		/**
		 * shareTo receives the chosen app's package name, and name receives its activity class
		 * name.
		 */
		public void onItemShare(final Intent shareIntent, final String shareTo, final String name);
	}
}
