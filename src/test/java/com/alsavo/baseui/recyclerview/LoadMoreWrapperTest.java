/*
 * Robolectric tests for LoadMoreWrapper, which adds one footer row after an inner RecyclerView
 * adapter and calls an OnLoadMoreListener. Each test gets a fresh activity holding a RecyclerView
 * with a LinearLayoutManager. It wraps an Inner adapter through wrap, whose listener only counts
 * calls in loads. It then scrolls, idling the main looper so layout and scroll callbacks run
 * before each assert. The footer's view type and contents show the wrapper's state: loading, no
 * more, or a tap hint on a short list.
 */
package com.alsavo.baseui.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreWrapperTest {

    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Counts onLoadMore calls. It starts at zero in every test because JUnit builds a new instance
     * for each test method.
     */
    private int loads;

    /** rows of 100 px whose view type is position % 2 */
    static class Inner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        Inner(int count) {
            this.count = count;
        }

        @Override
        public int getItemViewType(int position) {
            // Alternates 0 and 1, so the tests can check that the wrapper passes inner types
            // through: position 3 gives 1 and position 28 gives 0.
            return position % 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed 100 px height makes 30 rows (3000 px) run far past the window, while 2 rows
            // (200 px) leave empty space below them.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 100));
            return new DDRViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the list has a window to
        // lay out in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
    }

    /**
     * Idles after setAdapter so the first layout has happened before a test reads view types, the
     * footer or the load count.
     */
    private LoadMoreWrapper wrap(Inner inner) {
        LoadMoreWrapper wrapper = new LoadMoreWrapper(activity, inner);
        wrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        recyclerView.setAdapter(wrapper);
        idle();
        return wrapper;
    }

    private void idle() {
        // Runs every main-looper task that is due now, including layout passes and anything the
        // wrapper posts. The looper clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View footer(LoadMoreWrapper wrapper) {
        // The footer is always the last adapter position. findViewHolderForAdapterPosition finds
        // it only after a layout has placed it on screen, hence the idle before the lookup.
        recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
        idle();
        return recyclerView.findViewHolderForAdapterPosition(wrapper.getItemCount() - 1).itemView;
    }

    private void scrollToEnd() {
        // 100000 px is far more than any list here. RecyclerView stops the scroll at the end, so
        // this always lands on the footer.
        recyclerView.scrollBy(0, 100000);
        idle();
    }

    @Test
    public void scrollingToTheEndLoadsOnceUntilComplete() {
        LoadMoreWrapper wrapper = wrap(new Inner(30));
        // 30 inner rows plus one footer, which sits at position 30.
        assertEquals(31, wrapper.getItemCount());
        assertEquals(1, wrapper.getItemViewType(3));
        assertEquals(LoadMoreWrapper.ITEM_TYPE_LOAD_MORE_VIEW, wrapper.getItemViewType(30));
        assertEquals(0, loads);

        scrollToEnd();
        // The footer coming into view fires the listener exactly once.
        assertEquals(1, loads);
        RelativeLayout loading = (RelativeLayout) footer(wrapper);
        assertEquals("加载中...", ((TextView) loading.getChildAt(0)).getText().toString());
        assertTrue(loading.getChildAt(1) instanceof ProgressBar);
        // Moving up three rows and back brings the footer into view again. While the wrapper is
        // still loading, that must not fire a second load.
        recyclerView.scrollBy(0, -300);
        scrollToEnd();
        assertEquals("no second load while loading", 1, loads);

        // After showLoadComplete the footer takes the no-more type, yet reaching the end again
        // still calls the listener, taking loads to 2.
        wrapper.showLoadComplete();
        idle();
        assertEquals(LoadMoreWrapper.ITEM_TYPE_NO_MORE_VIEW, wrapper.getItemViewType(30));
        recyclerView.scrollBy(0, -300);
        scrollToEnd();
        assertEquals(2, loads);

        // disableLoadMore removes the footer row, so the count falls back to the inner 30 and
        // later scrolls don't call the listener.
        wrapper.disableLoadMore();
        assertEquals(30, wrapper.getItemCount());
        assertEquals(0, wrapper.getItemViewType(28));
        recyclerView.scrollBy(0, -300);
        scrollToEnd();
        assertEquals(2, loads);
    }

    @Test
    public void shortListShowsATapToLoadHint() {
        LoadMoreWrapper wrapper = wrap(new Inner(2));
        // Two rows don't fill the window. After enableLoadMore(true), the footer has the
        // empty-space type instead of the loading type, and nothing has loaded yet.
        wrapper.enableLoadMore(true);
        idle();
        assertEquals(LoadMoreWrapper.ITEM_TYPE_EXIST_EMPTY_SPACE, wrapper.getItemViewType(2));
        TextView hint = (TextView) footer(wrapper);
        assertEquals("点我查看更多", hint.getText().toString());
        assertEquals(0, loads);
        // On a short list the tap is what calls the listener, and it switches the footer to the
        // loading type.
        hint.performClick();
        assertEquals(1, loads);
        assertEquals(LoadMoreWrapper.ITEM_TYPE_LOAD_MORE_VIEW, wrapper.getItemViewType(2));
        idle();

        // enabled again on the same short list: the hint comes back
        wrapper.enableLoadMore(true);
        idle();
        assertEquals(LoadMoreWrapper.ITEM_TYPE_EXIST_EMPTY_SPACE, wrapper.getItemViewType(2));
    }
}
