/*
 * Feeds a grid with up to ten downloadable apps. Each row shows the app's icon, loaded by xUtils
 * BitmapUtils, and a marker text when the app's download url equals a path stored in the local
 * database. The stored paths are read once in the constructor, so paths saved later are not
 * reflected until a new adapter is built.
 */
package cn.zalrabex.scene.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.scene.activity.R;
import cn.zalrabex.scene.db.SQLiteUtils;
import cn.zalrabex.scene.vo.AppPath;
import cn.zalrabex.scene.vo.DownloadAppInfo;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ContentAdapter extends BaseAdapter {

	private Context context;
	private List<DownloadAppInfo> list;
	/**
	 * Holds the holder of the row bound last; getView reassigns it on every call.
	 */
	ItemHolder holder;
	private List<AppPath> pathList;

	private BitmapUtils utils;

	public ContentAdapter(Context context, List<DownloadAppInfo> list) {
		this.context = context;
		this.list = list;

		if (utils == null) {
			utils = new BitmapUtils(context);
		}

		pathList = new SQLiteUtils(context).query();

	}

	public void configBit() {
	}

	@Override
	public int getCount() {
		// at most 10 items are shown
		if (list == null) {
			return 0;
		} else {
			return Math.min(list.size(), 10);
		}
	}

	@Override
	public Object getItem(int position) {
		if (list == null) {
			return 0;
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Holders are reused with recycled views, so the marker text is reset below.
			holder = new ItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.content_gridview_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.content_gridview_item_img);
			holder.desc = (TextView) convertView
					.findViewById(R.id.content_gridview_item_schedule);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// mark apps whose download url is already stored locally
		String path = list.get(position).getDownUrl();
		// A row whose download url matches a stored path gets the marker text; others none.
		holder.desc.setText("");
		// Every stored path is compared; a later match only writes the same text again.
		for (AppPath ap : pathList) {
			if (ap.getPath().equals(path)) {
				holder.desc.setText("\ufffd\u0470\ufffd\u05f0");
			}
		}
		String icon = list.get(position).getIcon();
		if (icon.contains("\\")) {
			icon = icon.replace("\\", "");
		}
		Log.i("url", icon);
		// BitmapUtils loads the icon into the row's ImageView from the cleaned url.
		utils.display(holder.img, icon);
		return convertView;
	}

	class ItemHolder {
		TextView desc;
		ImageView img;
	}
}
