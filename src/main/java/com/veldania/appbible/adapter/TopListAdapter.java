/*
 * Shows a ranked list of apps, where each item is a TopicApp holding an AppInfo and an editor
 * comment. getView reuses rows through a TopListHolder kept in the row tag. It fills the logo,
 * name, labelled size and download count, rating, version, badge icons and comment, and writes the
 * 1-based rank on the sort button. The download click listener is attached once per inflated row
 * and reads a DownloadItem that every bind stores in the button's tag.
 */
package com.veldania.appbible.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.custom.MyButton;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.download2.DownloadButtonListener;
import com.veldania.appbible.newbean.TopicApp;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.ViewStateUtils;
import com.veldania.appbible.view.TopListHolder;

import java.util.List;

/**
 * Elements of items must be TopicApp; getView casts each one and reads the AppInfo from it.
 */
public final class TopListAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 列表数据
	private List items;
	// 图片加载的工具类
	private ImageLoader imageLoader;
	// 列表型的下载按钮的管理类
	private DownloadManager downloadHelper;
	// 显示图片的选项
	private DisplayImageOptions displayOptions;
	// 加载界面显示的工具
	private LayoutInflater inflater;

	/**
	 * TopListAdapter的构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表数据
	 * @param loader
	 *            图片加载的工具类
	 */
	public TopListAdapter(Context context, List items, ImageLoader loader,
			DownloadManager downloadHelper) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		// The display options built next show pre_loading while loading, for an empty URI and on
		// failure, with memory and disk caching and RGB_565 bitmaps.
		this.imageLoader = loader;
		// downloadHelper是按钮点击辅助类
		this.downloadHelper = downloadHelper;
		// 显示图片的配置
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pre_loading)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.pre_loading)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.pre_loading)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 获取ListView元素的总数.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 根据所给的index获取当前条目的数据.
	 */
	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	/**
	 * 获取当前条目的id值.
	 */
	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids shift when earlier items are added or removed.
		return index;
	}

	/**
	 * 核心函数，用于显示条目的具体展示内容.
	 * 
	 * @param position
	 *            当前被显示的条目的position
	 * @param convertView
	 *            当前数据条目对应的视图对象
	 * @param parent
	 *            当前数据条目对应的父视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopListHolder holder = null;
		// On a new row the views are looked up once and kept in the holder; recycled rows skip
		// these lookups.
		if (convertView == null) {
			holder = new TopListHolder();
			// 使用ImageView类型承载应用LOGO
			convertView = inflater.inflate(R.layout.top_list_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.ivLogo);
			// 使用TextView类型承载应用名称
			holder.appName = (TextView) convertView.findViewById(R.id.tvAppName);
			// 使用TextView类型承载应用大小
			holder.sizeText = (TextView) convertView.findViewById(R.id.tvSize);
			// 使用TextView类型承载下载量
			holder.countsText = (TextView) convertView
					.findViewById(R.id.tvCounts);
			// 使用RatingBar类型承载评分信息
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rbRating);
			// 使用TextView类型显示版本号
			holder.versionText = (TextView) convertView
					.findViewById(R.id.tvVersion);
			// 使用ImageView类型承载权威标识
			holder.officialIcon = (ImageView) convertView
					.findViewById(R.id.ivOfficial);
			// 使用ImageView类型承载安全等级信息
			holder.safeIcon = (ImageView) convertView.findViewById(R.id.ivSafe);
			// 使用ImageView承载广告标识
			holder.advIcon = (ImageView) convertView.findViewById(R.id.ivAdv);
			// 使用Button类型承载下载按钮
			holder.downloadButton = (MyButton) convertView
					.findViewById(R.id.btnDownload);
			// 下载按钮添加监听
			holder.downloadButton
					.setOnClickListener(new DownloadButtonListener(
							downloadHelper, context, this));
			// 显示排名的按钮
			holder.sortButton = (Button) convertView.findViewById(R.id.btnSort);
			// 显示应用简介的TextView
			holder.summary = (TextView) convertView.findViewById(R.id.tvSummary);
			// 将此ViewHolder对象设置为convertView对象的标识，方便后面的使用
			convertView.setTag(holder);
		} else {
			// Recycled rows carry the holder set at inflation; a view inflated from another layout
			// would fail this cast.
			holder = (TopListHolder) convertView.getTag();
		}
		holder.logo.setTag(position);
		// Each bind casts the same element twice, once for the AppInfo and once for the comment.
		AppInfo appInfo = ((TopicApp) items.get(position)).getAppInfo();
		String comment = ((TopicApp) items.get(position)).getComment();
		String fullPath = appInfo.getLinkPath();
		// 获取当前条目LOGO的访问地址
		String logoUrl = appInfo.getLogo();
		// 获取当前条目的ID
		int id = appInfo.getId();
		// 获取当前条目的星级评分
		int stargrade = appInfo.getStargrade();
		// 获取当前条目应用的下载量
		int downloads = appInfo.getDownloads();
		// 获取当前条目的版本号信息（Int类型）
		int versionValue = appInfo.getVersionValue();
		// 获取当前条目的安全等级
		int securitylevel = appInfo.getSecuritylevel();
		// 获取当前条目的官方标识信息
		int official = appInfo.getOfficial();
		// 获取当前条目的广告标识
		int adver = appInfo.getAdver();
		// 对官方标识 广告标识
		// 进行正确的显示，不显示的则不放空间
		ViewStateUtils.setVisibilityByState(holder.officialIcon, official);
		ViewStateUtils.setVisibilityByState(holder.advIcon, adver);
		// 对安全等级等级进行正确的显示与处理
		ViewStateUtils.setLevelIcon(holder.safeIcon, securitylevel);
		// 获取当前条目的应用名称
		String appName = appInfo.getName();
		// 获取当前条目的应用包名
		String packageName = appInfo.getInsPack();
		// 获取当前条目应用的版本信息(String类型)
		String versionName = appInfo.getVersion();
		// 获取当前条目应用的大小信息
		String size = appInfo.getPackageSize();
		holder.sortButton.setTag(position);
		// A null or empty comment is replaced by the fallback text "小编没话说".
		holder.summary
				.setText(TextUtils.isEmpty(comment) ? "小编没话说" : comment);
		// The rank is 1-based: position 0 shows "1" and position 9 shows "10".
		if (((Integer) holder.sortButton.getTag()) == position) {
			holder.sortButton.setText(String.valueOf(position + 1));
		}
		// 页面元素和APPInfo联系起来，方便后面对按钮操作的时候将数据传进去
		DownloadItem item = new DownloadItem(id, fullPath, appName,
				packageName, 0, 0, null, 0, 0, size, versionName, versionValue,
				logoUrl, 0);
		// Rebuilt on each bind so the listener, which is shared by every app the row shows, sees
		// this row's app; only the AppInfo fields are filled, and the other arguments are 0 or
		// null.
		holder.downloadButton.setTag(item);
		// 按照应用App的描述设置Button
		ViewStateUtils.setButtonStateByApp(holder.downloadButton, appInfo);
		// 进一步设置Button里面的内容（根据当前的下载状况）
		ViewStateUtils.setDownloadButtonState(holder.downloadButton,
				id, downloadHelper);
		if (TextUtils.isEmpty(appName)) {
			holder.appName.setText(R.string.no_name);
		} else {
			holder.appName.setText(appName);
		}
		// Both texts are overwritten near the end of getView with labelled forms, so these values
		// are not what the row finally shows.
		holder.sizeText.setText(size);
		holder.countsText.setText(CommonUtil.formatCount(downloads));

		// 星级评分为原评分的2倍，这里除以2显示；-1时显示1星
		if (stargrade != -1) {
			// Integer division runs before the conversion to float: 8 gives 4 stars and 7 gives 3;
			// -1 is treated as 1 star.
			holder.ratingBar.setRating(stargrade / 2);
		} else {
			holder.ratingBar.setRating(1);
		}
		// The version label is the version string resource followed by getVersion().
		holder.versionText.setText(context.getResources().getString(
				R.string.version)
				+ appInfo.getVersion());
		// 加载logo图片
		imageLoader.displayImage(logoUrl, holder.logo, displayOptions);
		// 展示条目的描述
		holder.sizeText.setText("大小:" + size);
		// Together with the size line above, this replaces the earlier texts with labelled ones: a
		// size of "12M" becomes "大小:12M", and the formatted count gets the "下载量:" prefix.
		holder.countsText.setText("下载量:" + CommonUtil.formatCount(downloads));
		return convertView;
	}
}
