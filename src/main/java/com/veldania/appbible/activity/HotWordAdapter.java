/*
 * Builds one cell for each entry of words and fades each cell in, with a duration that grows with
 * its position. Positions 5, 6, 9 and 10 can show an app instead of a word: the app whose seque is
 * 1, 2, 3 or 4 respectively gets its name and logo bound there. Within one getView call, the
 * activity's searchOnly flag records whether such an app was found, and it is set back to true
 * afterwards.
 */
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

final class HotWordAdapter extends BaseAdapter {
    final HotWordsSearchActivity activity;
    private List words;
    private List apps;
    private int selectedPosition;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public HotWordAdapter(HotWordsSearchActivity activity, List words, List apps, ImageLoader imageLoader)
    {
        super();
        selectedPosition = 0;
        this.activity = activity;
        this.words = words;
        this.apps = apps;
        this.imageLoader = imageLoader;
        // The loading drawable also covers empty and failed URIs. RGB_565 stores two bytes per
        // pixel, half of ARGB_8888, and images are cached in memory and on disk.
        imageOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.icon_loading)
        .showImageForEmptyUri(R.drawable.icon_loading)
        .showImageOnFail(R.drawable.icon_loading)
        .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

    /**
     * Turns a cell from a word into an app tile: shows the icon view, makes the text black, moves
     * it to the bottom centre under the logo, and has the image loader fetch the logo
     * asynchronously.
     */
    private void bindAppItem(TextView tv, ImageView iv, int index)
    {
        iv.setVisibility(View.VISIBLE);
        tv.setTextColor(activity.getResources().getColor(R.color.black));
        tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tv.setText(((AppInfo)apps.get(index)).getName());
        imageLoader.displayImage(((AppInfo)apps.get(index)).getLogo(), iv, imageOptions);
    }

    @Override
    public final int getCount(){
        // Only words decides the count; apps never adds cells and can only replace the text of one
        // of the four special slots.
        return words.size();
    }

    @Override
    public final Object getItem(int position){
        return words.get(position);
    }

    @Override
    public final long getItemId(int position){
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int backgroundId;
        RelativeLayout relativelayout;
        TextView textview;
        ImageView imageview;
        Animation animation;
        // Cell 0 is always gray. Other cells cycle by position % length, so with 4 backgrounds
        // cell 5 uses index 1.
        if(position != 0)
            backgroundId = HotWordsSearchActivity.selectorBackgrounds[position % HotWordsSearchActivity.selectorBackgrounds.length];
        else
            backgroundId = R.drawable.gray_selector;
        relativelayout = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.hotword_item, null);
        relativelayout.setBackgroundResource(backgroundId);
        textview = (TextView)relativelayout.findViewById(R.id.tvHotWord);
        imageview = (ImageView)relativelayout.findViewById(R.id.ivHotWord);
        // If apps is null, every cell shows its word. Each scan walks the whole list, so when two
        // apps share a seque, the later one is left in the cell.
        if(apps != null && (position == 5 || position == 6 || position == 9 || position == 10)){
            for(int k = 0; k<apps.size(); k++)
                switch(position)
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

            // The word is written only when no app matched. Resetting the flag here keeps the next
            // special cell from starting as false.
            if(activity.searchOnly)
                textview.setText((CharSequence)words.get(position));
            activity.searchOnly = true;
        } else{
            textview.setText((CharSequence)words.get(position));
        }
        animation = new AlphaAnimation(0.0F, 1.0F);
        // Durations are 100 ms for cell 0, 450 ms for cell 5 and 800 ms for cell 10, so later
        // cells finish fading in later.
        animation.setDuration(100 + position * 70);
        relativelayout.setAnimation(animation);
        return relativelayout;
    }
}
