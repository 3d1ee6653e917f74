/*
 * Binds a list of AppInfo entries to search-result rows for a ListView. getView reuses each row
 * through an ExtraInfoHolder kept in the row's tag. It then fills the logo, name, size, download
 * count, rating, version, badge icons, intro and fee text from the AppInfo at that index. A
 * comma-separated recommendDesc is split into up to three "label:number" parts, and each is shown
 * through bindCountText with its number halved. The download click listener is attached only once
 * per inflated row and receives this adapter, while each bind stores a fresh DownloadItem in the
 * button's tag.
 */
package com.veldania.appbible.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ViewStateUtils;
import com.veldania.appbible.view.ExtraInfoHolder;

import java.util.List;

/**
 * 搜索结果显示列表的适配器
 * 
 */
public final class SearchResultAdapter extends BaseAdapter {
	private Resources resources;
	private Context context;
	/**
	 * Raw list shared with the caller by reference; getView casts each element to AppInfo, so an
	 * element of any other type fails with ClassCastException when its row is drawn.
	 */
	private List items;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Set true in the constructor; when false, getView gives every row the plain item_selector
	 * background and hides the recommend icon whatever the spreadFlag.
	 */
	private boolean highlightSpread;
	private DownloadManager downloadHelper;
	private LayoutInflater inflater;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            所在的Activity的环境
	 * @param dataList
	 *            所要展示的数据的集合
	 * @param imageLoader
	 *            图片解析的工具ImageLoader对象
	 * @param downloadHelper
	 *            下载辅助类DownloadManager的对象
	 */
	public SearchResultAdapter(Context context, List dataList,
			ImageLoader imageLoader, DownloadManager downloadHelper) {
		this.context = context;
		this.items = dataList;
		this.imageLoader = imageLoader;
		this.highlightSpread = true;
		this.resources = this.context.getResources();
		this.downloadHelper = downloadHelper;
		// 显示图片的配置
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_loading)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_loading)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 推荐应用描述批量设置
	 * 
	 * 
	 * @param tv
	 *            单个TextView
	 * @param content
	 *            类似于这样 一句话描述:79，用冒号分割,前半部分为描述，后半部分为值
	 */
	private static void bindCountText(TextView tv, String content) {
		// Empty or null content, content without exactly one colon ("a:b:c" or "a:"), or a value
		// that is not a plain integer hides the TextView, so a recycled row never keeps the text of
		// the item it showed before.
		tv.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(content)) {
			// The colon is escaped for the regex split; an empty title still counts, so ":79"
			// splits into "" and "79" and shows ":40".
			String[] parts = content.split("\\:");
			if (parts.length == 2) {
				String title = parts[0];
				int count;
				try {
					// Integer.valueOf accepts an optional sign but no spaces, so " 79" throws and
					// the view stays hidden.
					count = Integer.valueOf(parts[1]);
				} catch (NumberFormatException e) {
					return;
				}
				if (count == 0) {
					tv.setVisibility(View.GONE);
				} else {
					// Worked example: "好评:79" gives title "好评" and count 79, shown as "好评:40"
					// since (79+1)/2 = 40; a count of 1 shows 1, and a count of 2 also shows 1.
					tv.setVisibility(View.VISIBLE);
					/*
					 * 该值除以2并四舍五入
					 */
					tv.setText(title + ":" + (count + 1) / 2);
				}
			}
		}
	}

	/**
	 * 获取数据条目的总数.
	 */
	@Override
	public int getCount() {
		// Reads the shared list directly, so changes the caller makes to it show up in the count.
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
		// The id is the position, not the app id, so it changes whenever items are inserted or
		// removed before this one.
		return index;
	}

	/**
	 * 核心函数，用于显示条目的具体展示内容.
	 * 
	 * @param index
	 *            当前被显示的条目的索引
	 * @param srcView
	 *            当前数据条目对应的视图对象
	 * @param parentView
	 *            当前数据条目对应的父视图
	 */
	@Override
	public View getView(int index, View srcView, ViewGroup parentView) {
		ExtraInfoHolder holder = null;
		if (srcView == null) {
			holder = new ExtraInfoHolder();
			// Inflating with a null parent means the root element's layout_ attributes in
			// search_result_item are not applied.
			srcView = inflater.inflate(R.layout.search_result_item, null);
			holder.extraContainer = (LinearLayout) srcView
					.findViewById(R.id.llListBg);
			// 应用LOGO
			holder.logo = (ImageView) srcView.findViewById(R.id.ivLogo);
			// 应用名称
			holder.appName = (TextView) srcView.findViewById(R.id.tvAppName);
			// 应用大小
			holder.sizeText = (TextView) srcView.findViewById(R.id.tvSize);
			// 下载量
			holder.countsText = (TextView) srcView.findViewById(R.id.tvCounts);
			// 评分
			holder.ratingBar = (RatingBar) srcView.findViewById(R.id.rbRating);
			// 版本号
			holder.versionText = (TextView) srcView.findViewById(R.id.tvVersion);
			// 官方认证
			holder.officialIcon = (ImageView) srcView.findViewById(R.id.ivOfficial);
			// 推荐
			holder.recommendIcon = (ImageView) srcView.findViewById(R.id.ivRecommend);
			// 安全
			holder.safeIcon = (ImageView) srcView.findViewById(R.id.ivSafe);
			// 广告标识
			holder.advIcon = (ImageView) srcView.findViewById(R.id.ivAdv);
			// 动作性按钮
			holder.downloadButton = (MyButton) srcView.findViewById(R.id.btnDownload);
			// 下面的一个集合描述
			holder.container = (LinearLayout) srcView
					.findViewById(R.id.llCommContainer);
			holder.title = (TextView) srcView.findViewById(R.id.tvComm1);
			holder.subtitle = (TextView) srcView.findViewById(R.id.tvComm2);
			holder.size = (TextView) srcView.findViewById(R.id.tvComm3);
			// 简介
			holder.version = (TextView) srcView.findViewById(R.id.tvIntro);
			// 免费
			holder.date = (TextView) srcView.findViewById(R.id.tvFree);
			// The listener is created once per inflated row and stays through recycling; since the
			// same row later shows other apps, per-app data reaches it only through the button tag
			// refreshed on each bind.
			holder.downloadButton.setOnClickListener(new DownloadButtonListener(
					downloadHelper, context, this));
			srcView.setTag(holder);
		} else {
			// Recycled rows carry the holder set at inflation; a convertView inflated from another
			// layout would fail this cast.
			holder = (ExtraInfoHolder) srcView.getTag();
		}
		// 应用信息
		AppInfo appInfo = (AppInfo) items.get(index);
		// 推广应用高亮显示
		if (highlightSpread) {
			int spreadFlag = appInfo.getSpreadFlag();
			// Value 2 marks a promoted app, which gets the highlight background plus the recommend
			// icon; every branch sets both views, so a recycled row never keeps an earlier item's
			// highlight.
			if (spreadFlag == 2) {
				holder.extraContainer
						.setBackgroundResource(R.drawable.item_selector2);
				holder.recommendIcon.setVisibility(View.VISIBLE);
			} else {
				holder.extraContainer
						.setBackgroundResource(R.drawable.item_selector);
				holder.recommendIcon.setVisibility(View.GONE);
			}
		} else {
			holder.extraContainer
					.setBackgroundResource(R.drawable.item_selector);
			holder.recommendIcon.setVisibility(View.GONE);
		}
		// 获取当前条目的全部信息：全路径，logo地址，名称，包名，版本号，大小，描述，推荐描述，是否免费，
		String fullPath = appInfo.getLinkPath();
		String logoUrl = appInfo.getLogo();
		String appName = appInfo.getName();
		String packageName = appInfo.getInsPack();
		String versionName = appInfo.getVersion();
		String size = appInfo.getPackageSize();
		String desc = appInfo.getDesc();
		String recommendDesc = appInfo.getRecommendDesc();
		boolean free = appInfo.isFree();
		String feeDesc = appInfo.getFeeDesc();
		int id = appInfo.getId();
		int stargrade = appInfo.getStargrade();
		int downloads = appInfo.getDownloads();
		int versionValue = appInfo.getVersionValue();
		int securitylevel = appInfo.getSecuritylevel();
		int official = appInfo.getOfficial();
		int adver = appInfo.getAdver();
		// 对官方，广告标识以及安全等级进行处理
		ViewStateUtils.setVisibilityByState(holder.officialIcon, official);
		ViewStateUtils.setVisibilityByState(holder.advIcon, adver);
		ViewStateUtils.setLevelIcon(holder.safeIcon, securitylevel);
		// 对描述内容进行格式化处理
		if (TextUtils.isEmpty(desc)) {
			// Null or empty descriptions show the placeholder intro instead of an empty one.
			holder.version.setText("简介：无");
		} else {
			holder.version.setText("简介：" + desc);
		}
		Logger.e("SearchResultListAdapter", "name=" + appName + ",recomDesc="
				+ recommendDesc);
		if (TextUtils.isEmpty(recommendDesc)) {
			holder.container.setVisibility(View.GONE);
		} else {
			// The container is made visible before parsing; bindCountText may still hide all three
			// texts, which leaves the container visible but empty.
			holder.container.setVisibility(View.VISIBLE);
			// Example: "热度:79,好评:10" gives two parts, so the title shows "热度:40", the subtitle
			// shows "好评:5" and the third text is hidden. String.split drops trailing empty parts,
			// so a value made only of commas yields no parts and reaches case 0.
			String[] descParts = recommendDesc.split("\\,");
			int length = descParts.length;
			switch (length) {
			case 0:
				holder.container.setVisibility(View.GONE);
				break;
			case 1:
				bindCountText(holder.title, descParts[0]);
				// Unused texts are hidden explicitly because a recycled row may have shown them
				// for an earlier item.
				holder.subtitle.setVisibility(View.GONE);
				holder.size.setVisibility(View.GONE);
				break;
			case 2:
				bindCountText(holder.title, descParts[0]);
				bindCountText(holder.subtitle, descParts[1]);
				holder.size.setVisibility(View.GONE);
				break;
			case 3:
				bindCountText(holder.title, descParts[0]);
				bindCountText(holder.subtitle, descParts[1]);
				bindCountText(holder.size, descParts[2]);
				break;
			default:
				// With more than three parts, only the first three are shown and the rest are
				// ignored.
				bindCountText(holder.title, descParts[0]);
				bindCountText(holder.subtitle, descParts[1]);
				bindCountText(holder.size, descParts[2]);
				break;
			}

		}
		// The fee label appears only for paid apps with a non-empty fee description, prefixed with
		// "收费:".
		if (free) {
			holder.date.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(feeDesc)) {
				holder.date.setVisibility(View.GONE);
			} else {
				holder.date.setVisibility(View.VISIBLE);
				holder.date.setText("收费:" + feeDesc);
			}
		}
		// 页面元素和APPInfo联系起来，方便后面对按钮操作的时候将数据传进去
		DownloadItem item = new DownloadItem(id, fullPath, appName,
				packageName, 0, 0, null, 0, 0, size, versionName, versionValue,
				logoUrl, 0);
		// Rebuilt on every bind so the button's listener sees this row's app; only id, link path,
		// name, package, size, version name and value, and logo come from AppInfo, and the other
		// arguments are 0 or null.
		holder.downloadButton.setTag(item);
		// 设置按钮的初始可见状态
		ViewStateUtils.setButtonStateByApp(holder.downloadButton, appInfo);
		// 设置Button对应的样式 根据下载情况
		ViewStateUtils.setDownloadButtonState(holder.downloadButton, id,
				downloadHelper);
		// 对单一内容进行展示
		if (TextUtils.isEmpty(appName)) {
			// A null or empty name falls back to the no_name string resource.
			holder.appName.setText(R.string.no_name);
		} else {
			holder.appName.setText(appName);
		}
		holder.sizeText.setText(size);
		holder.countsText.setText(CommonUtil.formatCount(downloads));
		// The raw stargrade is used as progress, so how many stars fill depends on the RatingBar's
		// max and step in the layout.
		holder.ratingBar.setProgress(stargrade);
		holder.versionText.setText(resources.getString(R.string.version)
				+ appInfo.getVersion());
		// Loading, an empty URI and a failed load all show icon_loading, so a recycled row's old
		// logo is replaced at once; results are cached in memory and on disk as RGB_565 bitmaps.
		imageLoader.displayImage(logoUrl, holder.logo, displayOptions);
		return srcView;
	}
}
/**
 * 对于数据的立体展示，在appinfo的基础上一个列表增加4个展示条目 a.应用LOGO(ivLogo) b.应用名称(tvAppName)
 * c.应用大小(tvSize) d.下载量(tvCounts) e.评分(rbRating) f.版本号(tvVersion)
 * g.官方认证(ivOfficial) h.推荐(ivRecommend) i.安全(ivSafe) j.广告标识(ivAdv) k.动作性按钮(btnDownload)
 * l.下面的一个集合描述 <1>(llCommContainer) <2>(tvComm1) <3>(tvComm2) <4>(tvComm3)
 * m.简介(tvIntro) n.免费(tvFree) o.常用加载图片：icon_loading
 * 
 */
