package com.zallanex.expandablelayout;

public final class R {
    public static final class string {

        private string() {
        }

        public static final int app_name = 2131755056;
    }

    public static final class id {

        private id() {
        }

        public static final int item_touch_helper_previous_elevation = 2131362243;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165986;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165987;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165988;
    }

    public static final class attr {

        private attr() {
        }

        public static final int expDuration = 2130968873;
        public static final int expExpandScrollTogether = 2130968874;
        public static final int expWithParentScroll = 2130968875;
        public static final int layoutManager = 2130968977;
        public static final int reverseLayout = 2130969185;
        public static final int spanCount = 2130969226;
        public static final int stackFromEnd = 2130969239;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] ExpandableLayout = new int[]{2130968873, 2130968874, 2130968875};
        public static final int ExpandableLayout_expDuration = 0;
        public static final int ExpandableLayout_expExpandScrollTogether = 1;
        public static final int ExpandableLayout_expWithParentScroll = 2;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968977, 2130969185, 2130969226, 2130969239};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
