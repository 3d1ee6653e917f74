package com.veldania.appbible.activity;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInfo;

import java.util.List;

/**
 * One cell per hot word. Cells 5, 6, 9 and 10 show an app instead when apps holds one with a
 * matching seque.
 */
final class HotWordAdapter extends BaseAdapter {
    final HotWordsSearchActivity activity;
    private List words;
    private List apps;
    private int selectedPosition;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public HotWordAdapter(HotWordsSearchActivity activity, List words, List list, ImageLoader imageLoader)
    {
        super();
        selectedPosition = 0;
        this.activity = activity;
        this.words = words;
        apps = list;
        this.imageLoader = imageLoader;
        imageOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.icon_loading)
        .showImageForEmptyUri(R.drawable.icon_loading)
        .showImageOnFail(R.drawable.icon_loading)
        .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

    private void bindAppItem(TextView tv, ImageView iv, int i)
    {
        iv.setVisibility(View.VISIBLE);
        tv.setTextColor(activity.getResources().getColor(R.color.black));
        tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tv.setText(((AppInfo)apps.get(i)).getName());
        imageLoader.displayImage(((AppInfo)apps.get(i)).getLogo(), iv, imageOptions);
    }

    @Override
    public final int getCount(){
        // The count follows words only; apps can only replace the content of existing cells.
        return words.size();
    }

    @Override
    public final Object getItem(int i){
        return words.get(i);
    }

    @Override
    public final long getItemId(int i){
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        int j;
        RelativeLayout relativelayout;
        TextView textview;
        ImageView imageview;
        Animation animation;
        // Cell 0 is always gray. Other cells cycle by i % length, so with 4 backgrounds cell 5
        // uses index 1.
        if(i != 0)
            j = HotWordsSearchActivity.selectorBackgrounds[i % HotWordsSearchActivity.selectorBackgrounds.length];
        else
            j = R.drawable.gray_selector;
        // A new view is inflated for each call, so no background or animation carries over between
        // cells.
        relativelayout = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.hotword_item, null);
        relativelayout.setBackgroundResource(j);
        textview = (TextView)relativelayout.findViewById(R.id.tvHotWord);
        imageview = (ImageView)relativelayout.findViewById(R.id.ivHotWord);
        // Cell 5 takes seque 1, cell 6 seque 2, cell 9 seque 3 and cell 10 seque 4.
        if(apps != null && (i == 5 || i == 6 || i == 9 || i == 10)){
            for(int k = 0; k<apps.size(); k++)
                switch(i)
                {
                case 5:
                    if(((AppInfo)apps.get(k)).getSeque() == 1)
                    {
                        bindAppItem(textview, imageview, k);
                       activity. searchOnly = false;
                    }
                    break;

                case 6:
                    if(((AppInfo)apps.get(k)).getSeque() == 2)
                    {
                        bindAppItem(textview, imageview, k);
                        activity.searchOnly = false;
                    }
                    break;

                case 9:
                    if(((AppInfo)apps.get(k)).getSeque() == 3)
                    {
                        bindAppItem(textview, imageview, k);
                        activity.searchOnly = false;
                    }
                    break;

                case 10:
                    if(((AppInfo)apps.get(k)).getSeque() == 4)
                    {
                        bindAppItem(textview, imageview, k);
                        activity.searchOnly = false;
                    }
                    break;
                }

            // activity.searchOnly works as a scratch flag: it is cleared when an app matched and
            // reset to true here. It must be true on entry for the word fallback to work.
            if(activity.searchOnly)
                textview.setText((CharSequence)words.get(i));
            activity.searchOnly = true;
        } else{
            textview.setText((CharSequence)words.get(i));
        }
        animation = new AlphaAnimation(0.0F, 1.0F);
        // The fade-in grows 70 ms per cell: cell 0 takes 100 ms and cell 10 takes 800 ms, giving a
        // staggered entry.
        animation.setDuration(100 + i * 70);
        relativelayout.setAnimation(animation);
        return relativelayout;
    }
}
