/*
 * Robolectric tests for NSlideImagesWidget, an image slider with a page indicator and a title
 * switcher. It is configured by a DDSlide that Gson parses from STYLE. inflated sets the style and
 * a 640 px parent width and inflates the widget. show then adds a listener that records clicked
 * positions in clicks, sets images carrying only titles, attaches the widget to the activity and
 * idles the main looper. Auto-roll is checked by advancing the looper clock by the 2 s rollTime.
 * Each check then reads the pager's current item, the indicator text and the switcher views.
 */
package com.alsavo.baseui.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alsavo.baseui.R;
import com.alsavo.baseui.recycleviewpager.DDRecyclerViewPager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDSlide;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NSlideImagesWidgetTest {

    /**
     * Single quotes are accepted because Gson.fromJson parses leniently. The values used below
     * are: normal dots red and current dot green, a roll every 2 s, side margins of 10, top and
     * bottom margins of 5, a width-to-height scale of 0.5, and a black title background.
     */
    private static final String STYLE = "{'indexNorBg':{'color':'#ff0000'},'indexCurBg':{'color':'#00ff00'},"
            + "'isRoll':true,'rollTime':2,'marginLeft':10,'marginRight':10,'marginTop':5,'marginBottom':5,"
            + "'whScale':0.5,'textSize':14,'textColor':{'color':'#ffffff'},"
            + "'title':{'textBgColor':{'color':'#000000'},'shadowColor':{'color':'#000000'}}}";

    private Activity activity;
    /**
     * Positions passed to the item click listener, in call order. A fresh list exists for each
     * test.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NSlideImagesWidget inflated(String indexContent) {
        DDSlide slide = new Gson().fromJson(STYLE, DDSlide.class);
        // The tests use three indicator settings. A dot character gives one dot per image, NUM
        // gives a counter such as 1/3, and NULL hides the indicator.
        slide.indexContent = indexContent;
        NSlideImagesWidget widget = new NSlideImagesWidget(activity);
        widget.setDDSlide(slide);
        widget.setParentWidth(640);
        widget.inflate();
        return widget;
    }

    private static List<SlideImageBean> images(String... titles) {
        List<SlideImageBean> images = new ArrayList<>();
        for (String title : titles) {
            // Only the title is set. An empty title exercises the untitled-page case in the first
            // test.
            SlideImageBean bean = new SlideImageBean();
            bean.title = title;
            images.add(bean);
        }
        return images;
    }

    private NSlideImagesWidget show(String indexContent, String... titles) {
        NSlideImagesWidget widget = inflated(indexContent);
        widget.setItemClickListener(new NSlideImagesWidget.OnItemClickListener() {
            @Override
            public void onClick(SlideImageBean item, int position) {
                clicks.add(position);
            }
        });
        widget.setImages(images(titles));
        activity.setContentView(widget);
        // Idling lets the first layout run and the first page's indicator and title be applied.
        shadowOf(Looper.getMainLooper()).idle();
        return widget;
    }

    /** the texts of both switcher views: the last title set is one of them */
    private static String titles(NSlideImagesWidget widget) {
        TextSwitcher switcher = widget.findViewById(R.id.title);
        // The two texts are joined with a bar. "|first" means the first switcher view is empty and
        // the second holds the title.
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
    }

    @Test
    public void threeImagesLoopWithDotsTitlesAndRealIndexClicks() {
        NSlideImagesWidget widget = show("●", "first", "", "third");
        // Width is the 640 px parent less the left and right margins, each of which passes the 10
        // from STYLE through DDScreenUtils.to320.
        int width = 640 - 2 * DDScreenUtils.to320(10);
        View root = widget.getChildAt(0);
        assertEquals(width, root.getLayoutParams().width);
        // Height follows whScale: half the width, truncated to int, less the top and bottom
        // margins of 5 each after to320.
        assertEquals((int) (width * 0.5f) - 2 * DDScreenUtils.to320(5), root.getLayoutParams().height);

        TextView cursor = widget.findViewById(R.id.cursor_point);
        Spanned dots = (Spanned) cursor.getText();
        // One dot and a space for each of the three images.
        assertEquals("● ● ● ", dots.toString());
        ForegroundColorSpan[] spans = dots.getSpans(0, dots.length(), ForegroundColorSpan.class);
        // ORing in 0xff000000 forces full alpha, so only RGB is compared. The first dot, the
        // current page, has the current color and the second dot has the normal color.
        assertEquals(Color.GREEN, spans[0].getForegroundColor() | 0xff000000);
        assertEquals(Color.RED, spans[1].getForegroundColor() | 0xff000000);
        assertEquals("|first", titles(widget));

        DDRecyclerViewPager pager = widget.findViewById(R.id.viewpager);
        RecyclerView.Adapter adapter = pager.getAdapter();
        // Creates and binds a holder directly rather than scrolling there. Adapter position 4
        // belongs to image 1 (4 mod 3), so the listener must receive 1, not 4.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(pager, adapter.getItemViewType(4));
        adapter.bindViewHolder(holder, 4);
        holder.itemView.performClick();
        assertEquals(List.of(1), clicks);

        int start = pager.getCurrentItem();
        // One rollTime of 2 s moves the pager exactly one page, onto the image with the empty
        // title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(start + 1, pager.getCurrentItem());
        View titleBar = widget.findViewById(R.id.slide_title_bg_layout);
        TextSwitcher switcher = widget.findViewById(R.id.title);
        // On the untitled page the title bar turns transparent and the switcher shows empty text
        // instead of the previous title.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals("no old title on an untitled image", "", ((TextView) switcher.getCurrentView()).getText().toString());
        // A second roll reaches the third image, whose title brings back the black background from
        // STYLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Color.BLACK, ((ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals("third", ((TextView) switcher.getCurrentView()).getText().toString());
    }

    @Test
    public void imagesMayArriveAfterTheFirstLayout() {
        // The widget is laid out before it has any images; two images arrive afterwards.
        NSlideImagesWidget widget = inflated("NUM");
        activity.setContentView(widget);
        shadowOf(Looper.getMainLooper()).idle();
        widget.setImages(images("first", "second"));
        DDRecyclerViewPager pager = widget.findViewById(R.id.viewpager);
        // With more than one image the adapter reports Integer.MAX_VALUE items, so the pager can
        // keep moving forward in a loop.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getItemCount());
    }

    @Test
    public void numberIndicatorFollowsThePage() {
        NSlideImagesWidget widget = show("NUM", "first", "second", "third");
        TextView cursor = widget.findViewById(R.id.cursor_point);
        // The NUM indicator reads current/total with a trailing space: 1/3 at first, 2/3 after one
        // roll.
        assertEquals("1/3 ", cursor.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2/3 ", cursor.getText().toString());
        // After a switch, either switcher child may hold the new title, so only containment is
        // checked.
        assertTrue(titles(widget).contains("second"));
    }

    @Test
    public void oneImageNeitherLoopsNorShowsTheIndicator() {
        NSlideImagesWidget widget = show("●", "only");
        DDRecyclerViewPager pager = widget.findViewById(R.id.viewpager);
        // A single image gets an adapter of exactly one item, with no looping.
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals(View.GONE, widget.findViewById(R.id.cursor_point).getVisibility());
        int page = pager.getCurrentItem();
        // Six seconds would be three rolls at rollTime 2, yet the page stays where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page, pager.getCurrentItem());
        assertTrue(widget.findViewById(R.id.slide_title_bg_layout).getVisibility() == View.VISIBLE);
        assertTrue(titles(widget).contains("only"));

        // Three images with NULL indexContent still hide the indicator, while titles behave as
        // with dots.
        widget = show("NULL", "first", "second", "third");
        assertEquals(View.GONE, widget.findViewById(R.id.cursor_point).getVisibility());
        assertEquals("|first", titles(widget));
    }
}
