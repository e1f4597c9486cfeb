/*
 * Image carousel: a FrameLayout that holds a DDRecyclerViewPager, a TextSwitcher title bar and a
 * text indicator, all styled from a DDSlide. setDDSlide and setParentWidth must come before
 * inflate, because inflate sizes the layout from them and then calls initViews. setImages later
 * replaces the adapter data, or builds the views if the pager does not exist yet. With more than
 * one image, the adapter reports Integer.MAX_VALUE pages and maps each page modulo mCount, and the
 * first page is placed near the middle. This gives endless scrolling both ways. While the widget
 * is attached, a Handler advances one page every mAutoSwitchTime ms, and onPageChange redraws the
 * indicator and the title.
 */
package com.alsavo.baseui.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.Transformation;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.adapter.CommonRVAdapter;
import com.alsavo.baseui.recycleviewpager.DDRecyclerViewPager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.config.DDSlide;

import java.util.ArrayList;
import java.util.List;

public class NSlideImagesWidget extends FrameLayout implements DDRecyclerViewPager.OnPageChangeListener {

    /**
     * 内容
     */
    private TextSwitcher mTextSwitcher;
    /**
     * 内容布局
     */
    private LinearLayout mSlideTitleBgLayout;
    /**
     * 数据
     */
    private List<SlideImageBean> mImgs = new ArrayList<SlideImageBean>();
    /**
     * 光标索引的文字控件
     */
    private TextView cursor_point;

    /**
     * The colour strings are inserted as-is into HTML font tags in onPageChange.
     */
    private String mIndexNorBg = "#FF0000";
    private String mIndexSelBg = "#FFFFFF";
    private boolean indexGravityCenter = false;
    /**
     * 光标内容
     */
    private String mIndexContent = "●";
    /**
     * 轮播时间
     */
    private int mAutoSwitchTime = 3000;
    /**
     * Cached image count, set only in setImages. The adapter size and every modulo on page
     * positions use it.
     */
    private int mCount;

    protected int mLayoutId;
    private DDSlide mDDSlide;
    private DDRecyclerViewPager mViewPager;
    private OnItemClickListener itemClickListener;
    private CommonRVAdapter<SlideImageBean> mAdapter;
    /**
     * Corner radius passed to the image loader's corner transform.
     */
    private int radius;
    /**
     * Must be above zero before any size is computed; getViewPagerWidth throws otherwise.
     */
    private int mParentWidth;

    public NSlideImagesWidget(Context context) {
        super(context);
    }

    public NSlideImagesWidget(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setParentWidth(int parentWidth) {
        this.mParentWidth = parentWidth;
    }

    /**
     * 设置slide 样式
     */
    public void setDDSlide(DDSlide item) {
        this.mDDSlide = item;
        mIndexContent = item.indexContent;
        mIndexNorBg = item.indexNorBg.color;
        mIndexSelBg = item.indexCurBg.color;
        // rollTime is in seconds: 5 becomes 5000 ms. When isRoll is false the value is 0, which
        // turns the auto-switch timer off.
        mAutoSwitchTime = (item.isRoll ? item.rollTime * 1000 : 0);
    }

    // 获取viewPager的大小
    private int getViewPagerWidth() {
        if (mParentWidth <= 0)
            throw new RuntimeException("parent's width should beyond zero");
        // Scaled left and right margins are taken off the parent width. These same margins are
        // applied as padding in initViews.
        int width = mParentWidth - getAdapterSize(mDDSlide.marginLeft) - getAdapterSize(mDDSlide.marginRight);
        return width;
    }

    private int getViewPagerHeight() {
        int width = getViewPagerWidth();
        // Height follows the width through whScale, minus scaled top and bottom margins. For
        // example, a width of 300 with whScale 0.5 gives 150 before margins.
        int height = (int) (width * mDDSlide.whScale) - getAdapterSize(mDDSlide.marginTop) - getAdapterSize(mDDSlide.marginBottom);
        return height;
    }

    /**
     * Both overloads scale a design size through DDScreenUtils.to320.
     */
    private int getAdapterSize(int size) {
        return DDScreenUtils.to320(size);
    }

    private int getAdapterSize(String size) {
        return DDScreenUtils.to320(size);
    }

    public void inflate() {
        if (mLayoutId == 0)
            mLayoutId = R.layout.dd_widget_n_slideimages;
        // The root is added before initViews so that findViewById can reach the pager, title and
        // indicator inside it.
        final View root = DDUIApplication.getView(getContext(), mLayoutId);
        root.setLayoutParams(new FrameLayout.LayoutParams(getViewPagerWidth(), getViewPagerHeight()));
        addView(root);
        initViews();
    }

    /**
     * 设置自动切换时间
     */
    public void setAutoSwitchTime(int autoSwitchTime) {
        this.mAutoSwitchTime = autoSwitchTime;
    }

    /**
     * 设置布局ID
     */
    public void setLayoutId(int id) {
        this.mLayoutId = id;
    }

    /**
     * 获取底部背景色 文字下面的背景色
     */
    public int getBottomBarBackground() {
        if (!hasTitle())
            return 0;
        return mDDSlide.title.textBgColor.getColor();
    }

    public void setIndexPicRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Once the pager exists, only the data is swapped. Before that, initViews builds everything,
     * which needs inflate's layout to be present.
     */
    public void setImages(List<SlideImageBean> imgs) {
        mImgs = imgs;
        mCount = mImgs.size();
        if (mViewPager != null) {
            mAdapter.replaceData(imgs);
            mAdapter.notifyDataSetChanged();
        } else {
            initViews();
        }
        updateBottomBarVisibility();
    }

    /**
     * The title bar is hidden only when no image has a non-empty title.
     */
    private void updateBottomBarVisibility() {
        boolean gone = true;
        for (int i = 0; i < mImgs.size(); i++) {
            SlideImageBean slideImageBean = mImgs.get(i);
            if (!TextUtils.isEmpty(slideImageBean.title)) {
                gone = false;
                break;
            }
        }
        mSlideTitleBgLayout.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void initViews() {
        // 用margin设置padding
        setPadding(getAdapterSize(mDDSlide.marginLeft),
                getAdapterSize(mDDSlide.marginTop),
                getAdapterSize(mDDSlide.marginRight),
                getAdapterSize(mDDSlide.marginBottom));
        // mSlideTitleBgLayout is assigned before the title is set up, so its margin and padding
        // helpers find the layout.
        mSlideTitleBgLayout = (LinearLayout) findViewById(R.id.slide_title_bg_layout);
        setupTitle();
        setupViewPager();
        mSlideTitleBgLayout.setBackgroundColor(getBottomBarBackground());
        cursor_point = (TextView) findViewById(R.id.cursor_point);
        // 18 is a raw pixel bottom padding under the indicator.
        cursor_point.setPadding(0, 0, 0, 18);
    }

    private void setupViewPager() {
        mViewPager = (DDRecyclerViewPager) findViewById(R.id.viewpager);
        mViewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter = new MyAdapter(getContext()) {
            @Override
            public void convert(DDRViewHolder viewHolder,
                                final SlideImageBean slideImageBean, int position) {
                // The position is reduced modulo mCount again, so any index past the list maps
                // back to an image.
                if (mCount > 1)
                    position %= mCount;
                final ImageView imageView = (ImageView) viewHolder.itemView;
                if (mImgs == null || mImgs.size() <= 0)
                    return;

                // The image is read from mImgs at the reduced index, not from the slideImageBean
                // argument.
                final SlideImageBean imageBean = mImgs.get(position);

                Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(getContext(), radius);
                DDImageLoader.loadImage(getContext(), imageBean.imgurl, imageView, transform);
                //设置点击事件
                if (itemClickListener != null) {
                    // The click listener reports the real image index, not the virtual page
                    // number.
                    final int finalPosition = position;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onClick(imageBean, finalPosition);
                        }
                    });
                }
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // A single image gets no start-in-the-middle jump; the indicator and title are set once
        // here.
        if (mCount == 1)
            onPageChange(0);
        else {
            // This is posted so the pager has been laid out first. With still zero images there
            // is no page to start at.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCount == 0)
                        return;
                    // The middle page is rounded down to a multiple of mCount, so the first page
                    // shows image 0. For example, with mCount 4, 1073741823 leaves a remainder of
                    // 3, giving 1073741820. The large offset leaves plenty of room to scroll
                    // backwards.
                    int position = Integer.MAX_VALUE / 2;
                    int remain = position % mCount;
                    position -= remain;
                    mViewPager.initCurrentItem(position);
                }
            });
        }
        // 自动切换
        handler.removeMessages(0);
        if (mAutoSwitchTime > 0)
            handler.sendEmptyMessageDelayed(0, mAutoSwitchTime);
    }

    private boolean hasTitle() {
        // The title needs both a title config and a positive text size.
        return mDDSlide.title != null && mDDSlide.textSize > 0;
    }

    private void setupTitle() {
        if (hasTitle()) {
            // 添加TextSwitcher
            mTextSwitcher = (TextSwitcher) findViewById(R.id.title);
            // The factory styles the TextViews that the switcher alternates between when the title
            // changes.
            mTextSwitcher.setFactory(
                    new ViewSwitcher.ViewFactory() {

                        @Override
                        public View makeView() {
                            TextView tv = new TextView(getContext());
                            // 设置单行显示
                            tv.setSingleLine(true);
                            tv.setTextColor(mDDSlide.textColor.getColor());
                            tv.setIncludeFontPadding(false);
                            tv.setTextSize(mDDSlide.textSize);
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            // 是否需要设置字体加粗,默认为不加粗
                            if (mDDSlide.title.bold) {
                                TextPaint tp = tv.getPaint();
                                tp.setFakeBoldText(true);
                            }
                            // 设置阴影(方向，半径，X轴，Y轴)
                            if (mDDSlide.title.shadowEffect) {
                                TextPaint paint = tv.getPaint();
                                int dir = DDUtil.parseInt(mDDSlide.title.shadowDirection);
                                float r = mDDSlide.title.shadowRadius;
                                float x = mDDSlide.title.hOffset;
                                float y = mDDSlide.title.vOffset;
                                int color = mDDSlide.title.shadowColor.getColor();
                                // The direction picks the shadow's offset signs: 0 up-left, 1
                                // up-right, 2 down-left, 3 down-right. Any other value leaves no
                                // shadow.
                                if (dir == 0) {
                                    paint.setShadowLayer(r, -x, -y, color);
                                } else if (dir == 1) {
                                    paint.setShadowLayer(r, x, -y, color);
                                } else if (dir == 2) {
                                    paint.setShadowLayer(r, -x, y, color);
                                } else if (dir == 3) {
                                    paint.setShadowLayer(r, x, y, color);
                                }
                                invalidate();
                            }
                            return tv;
                        }
                    });

            // 设置底部文字margin
            setBottomBarMargin();

            // 设置底部文字padding
            setBottomBarPadding();
        }
    }

    /**
     * 设置底部文字padding
     */
    public void setBottomBarPadding() {
        if (mSlideTitleBgLayout != null)
            mSlideTitleBgLayout.setPadding(getAdapterSize(mDDSlide.title.paddingLeft),
                    getAdapterSize(mDDSlide.title.paddingTop),
                    getAdapterSize(mDDSlide.title.paddingRight),
                    getAdapterSize(mDDSlide.title.paddingBottom));
    }

    /**
     * 设置底部文字margin
     */
    public void setBottomBarMargin() {
        if (mSlideTitleBgLayout != null) {
            // setLayoutParams is called after changing the margins so the new margins take effect.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSlideTitleBgLayout.getLayoutParams();
            if (params != null) {
                params.setMargins(getAdapterSize(mDDSlide.title.marginLeft),
                        getAdapterSize(mDDSlide.title.marginTop),
                        getAdapterSize(mDDSlide.title.marginRight),
                        getAdapterSize(mDDSlide.title.marginBottom));
                mSlideTitleBgLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts the timer, which onDetachedFromWindow stopped.
        handler.removeMessages(0);
        if (mAutoSwitchTime > 0)
            handler.sendEmptyMessageDelayed(0, mAutoSwitchTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
    }

    /**
     * Each message advances the pager by one page and schedules the next one, forming a single
     * repeating chain of what=0 messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int item = mViewPager.getCurrentItem() + 1;
            mViewPager.setCurrentItem(item);
            // 循环定时切换
            sendEmptyMessageDelayed(0, mAutoSwitchTime);
        }
    };

    /**
     * 当页面改变的时候执行的监听事件
     */
    @Override
    public void onPageChange(int position) {
        // The virtual page becomes a real index first, for the indicator and for the title lookup
        // below, also with one image or with the indicator set to off.
        position = position % mCount;
        // 光标索引则的转换
        if (mCount > 1 && !TextUtils.isEmpty(mIndexContent)
                && !TextUtils.equals("NULL", mIndexContent)) {
            StringBuilder builder = new StringBuilder();
            // NUM--->1/3
            if (TextUtils.equals(mIndexContent, "NUM")) {
                // For example, position 1 of 3 gives "2" in the selected colour followed by "/3"
                // in the normal colour.
                builder.append("<font color='").append(mIndexSelBg).append("'>").append(position + 1).append("</font>")
                        .append("<font color='").append(mIndexNorBg).append("'>/").append(mCount).append(" </font>");
            } else {
                // 循环设置小点
                for (int i = 0; i < mCount; i++) {
                    // One symbol is emitted per image. For example, with 3 images at position 1,
                    // the middle symbol gets the selected colour.
                    builder.append("<font color='");
                    // 选中的用选中颜色，其余用普通颜色
                    builder.append(position == i ? mIndexSelBg : mIndexNorBg);
                    builder.append("'>").append(mIndexContent).append(" </font>");
                }
            }
            cursor_point.setVisibility(View.VISIBLE);
            cursor_point.setTextSize(10F);
            cursor_point.setText(Html.fromHtml(builder.toString()));
        } else {
            cursor_point.setVisibility(View.GONE);
        }

        // 根据图片设置文本
        if (mImgs != null && !mImgs.isEmpty() && position < mImgs.size()) {
            SlideImageBean imageBean = mImgs.get(position);
            // 文字为空的时候将文字bar背景设为透明
            if (TextUtils.isEmpty(imageBean.title))
                mSlideTitleBgLayout
                        .setBackgroundResource(android.R.color.transparent);
            else
                mSlideTitleBgLayout.setBackgroundColor(getBottomBarBackground());
            // 直接设置文字内容, 空的也设置, 不留上一张的文字
            if (mTextSwitcher != null)
                mTextSwitcher.setText(imageBean.title);
        }
    }

    /**
     * 设置图片的点击事件
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 图片的点击接口
     */
    public interface OnItemClickListener {
        /**
         * The position given is the real index into the image list.
         */
        void onClick(SlideImageBean item, int position);
    }

    /**
     * Each page is an image view sized to the pager's computed width and height, so mParentWidth
     * and mDDSlide must already be set.
     */
    abstract class MyAdapter extends CommonRVAdapter<SlideImageBean> {

        public MyAdapter(Context context) {
            super(context, new OnCreateViewCallback() {
                @Override
                public View onCreateView() {
                    DDImageView iv = new DDImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(new FrameLayout.LayoutParams(getViewPagerWidth(), getViewPagerHeight()));
                    return iv;
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Virtual positions are mapped to real ones before they reach the base adapter.
            return super.getItemViewType(getSafePosition(position));
        }

        @Override
        public void onBindViewHolder(DDRViewHolder holder, int position) {
            super.onBindViewHolder(holder, getSafePosition(position));
        }

        int getSafePosition(int position) {
            return position % mCount;
        }

        @Override
        public int getItemCount() {
            // More than one image reports Integer.MAX_VALUE pages for endless scrolling; zero or
            // one image reports the real count.
            return mCount > 1 ? Integer.MAX_VALUE : mCount;
        }
    }
}
